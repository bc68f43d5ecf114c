/*
 * Builds a JUnit suite whose single test comes from JunitHelper.getTestCase for this class and
 * testInviaMessaggio.xml.
 */
package it.norrofen.httptester;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class TestJunitHelper extends TestCase {

  public TestJunitHelper( String name ) {
    super( name );
  }

  public static Test suite() {
    // Root logging goes to the console at DEBUG level before the suite is built.
    BasicConfigurator.configure();
    Category.getRoot().setPriority(Priority.DEBUG);
    TestSuite suite = new TestSuite( "Customer web test" );

    suite.addTest( JunitHelper.getTestCase( TestJunitHelper.class,
        "testInviaMessaggio.xml") );

    return( suite );
  }
}
