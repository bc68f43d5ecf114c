/*
 * Runs TreeDomNodeWrapperInit's main in a child JVM and checks its console output. The working
 * directory holds a two-link navigation file written by the test.
 */
package it.norrofen.httptester.internal;

import it.norrofen.httptester.MessageServerSupport;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

public class TreeDomNodeWrapperInitTest extends MessageServerSupport {

    public void testMainPrintsTheFileItNames() throws Exception {
        File dir = tempDir();
        // The name keeps its backslashes. Where these are not path separators, the result is a
        // single file inside dir, the child's working directory.
        Writer navigation = new FileWriter(new File(dir, "C:\\temp\\navigation.xml"));
        navigation.write("<link name=\"apri\" url=\"http://localhost/messaggi\" requestType=\"GET\">"
            + "<link name=\"invia\" url=\"http://localhost/messaggi/invia\" requestType=\"POST\">"
            + "<parameter name=\"testo\" value=\"ciao\"/></link></link>");
        navigation.close();
        StringBuffer output = new StringBuffer();
        java(dir, new String[] {TreeDomNodeWrapperInit.class.getName()}, output);
        // The output must include the GET line for the first link, "Entro", a Value line printing
        // a String array, and "FINE".
        assertTrue(output.toString(), output.toString().matches(
            "(?s).*GET: GET URL: http://localhost/messaggi\nEntro\nValue: \\[Ljava.lang.String;.*\nFINE\n.*"));
    }
}
