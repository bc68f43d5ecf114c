package it.norrofen.httptester;

import com.meterware.httpunit.WebConversation;

import it.norrofen.httptester.event.HttpTestEventListener;

import java.util.Map;

import junit.framework.Test;

import org.apache.log4j.Category;

/**
 * JunitHelper is the base class for use with JUnit.
 * <code>getTestCase</code> methods allow to create a JUnit TestCase to pass
 * to JUnit framework (for example using JUnit TestRunner) to test the application.
 */
public class JunitHelper {

    private static Category cat = Category.getInstance(JunitHelper.class);

	Class testClass;
	String navigationFile;

	/**
	 * Instances are created only through the static getTestCase methods.
	 */
	private JunitHelper(Class testClass, String navigationFile){
		this.testClass = testClass;
		this.navigationFile = navigationFile;
	}

  /**
   *
   * <code>getTestCase.</code>
   *
   * @param testClass the Class whose ClassLoader looks for the navigation
   * file specified
   * @param navigationFile the file with the description of the Simulated
   * Web Navigation, with path relative to the specified Class
   * @return a JUnit TestCase that can be passed to the Junit framework.
   */
	public static Test getTestCase(Class testClass, String navigationFile){
		// The returned Test is always an HttpTestCase, and the other overloads rely on that cast.
		return (new JunitHelper(testClass, navigationFile)).getTestCase();
	}

	public static Test getTestCase(Class testClass, String navigationFile, WebConversation webConversation){
		HttpTestCase HTC = (HttpTestCase)getTestCase(testClass, navigationFile);
		// The given conversation is then reused by testNode instead of a new one being created.
		HTC.addWebConversation(webConversation);
		return HTC;
	}

  /**
   *
   * <code>getTestCase.</code>
   *
   * @param testClass the Class whose ClassLoader looks for the navigation
   * file specified
   * @param navigationFile the file with the description of the Simulated
   * Web Navigation, with path relative to the specified Class
   * @param l the event listener that
   * gets notified When the JUnit TestCase is started and ended
   * @return a JUnit TestCase that can be passed to the Junit framework.
   */
	public static Test getTestCase(Class testClass, String navigationFile, HttpTestEventListener l){
		HttpTestCase HTC = (HttpTestCase)getTestCase(testClass, navigationFile);
		HTC.addHttpTestEventLister(l);
		return HTC;
	}

  /**
   *
   * <code>getTestCase.</code>
   *
   * @param testClass the Class whose ClassLoader looks for the navigation
   * file specified
   * @param navigationFile the file with the description of the Simulated
   * Web Navigation, with path relative to the specified Class
   * @param l the event listener that
   * gets notified When the JUnit TestCase is started and ended
   * @param initialVariables the Variables/Values initial pairs
   * @return a JUnit TestCase that can be passed to the Junit framework.
   */
	public static Test getTestCase(Class testClass, String navigationFile, HttpTestEventListener l, Map initialVariables){
		HttpTestCase HTC = (HttpTestCase)getTestCase(testClass, navigationFile, l);
		// This must be set before JUnit calls setUp, because setUp is where these variables are
		// applied to the tree.
		HTC.setInitialVariables(initialVariables);
		return HTC;
	}

	private Test getTestCase(){
		HttpTestCase HTC = new HttpTestCase();

		HTC.setTestClass(testClass);
		HTC.setNavigationFile(navigationFile);
		return HTC;
	}

    /**
     * Removes the last four characters of the navigation file name. For example, "nav.xml" becomes
     * "nav". A name shorter than four characters throws StringIndexOutOfBoundsException, and a
     * class in the default package (no dot) fails on substring(0, -1).
     */
    private String buildClassName(){
	    int index = testClass.getName().lastIndexOf('.');
	    String packageName = testClass.getName().substring(0, index);
	    String className = navigationFile.substring(0, navigationFile.length()-4);
	    cat.debug("package:"+packageName);
	    cat.debug("packageName:"+className);
	    return packageName+"."+className;
    }

	private String buildMethodName(){
		return navigationFile.substring(0, navigationFile.length()-4);
	}
}
