/*
 * Runs TestLauncher in a child JVM and judges it by its exit status and console output. launch
 * writes launcher.properties in a fresh folder, which becomes the child's working directory. That
 * file sends the statsCategory log to the console with a "STATS " prefix and names the navigation
 * by absolute path. The first run is expected to exit with 0, a failing navigation with 1.
 */
package it.norrofen.httptester;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

public class TestLauncherTest extends MessageServerSupport {

    /** Runs TestLauncher in its own JVM, as its System.exit would end this one. */
    private int launch(String navigation, StringBuffer output) throws Exception {
        Properties launcher = new Properties();
        launcher.setProperty("log4j.category.statsCategory", "INFO, stats");
        launcher.setProperty("log4j.appender.stats", "org.apache.log4j.ConsoleAppender");
        launcher.setProperty("log4j.appender.stats.layout", "org.apache.log4j.PatternLayout");
        launcher.setProperty("log4j.appender.stats.layout.ConversionPattern", "STATS %m%n");
        // An absolute path, because the child runs in the temporary folder, not here.
        launcher.setProperty("it.norrofen.httptester.TestLauncher.xmlFile",
            new File(getClass().getResource(navigation).toURI()).getPath());
        File dir = tempDir();
        OutputStream out = new FileOutputStream(new File(dir, "launcher.properties"));
        launcher.store(out, null);
        out.close();
        // The relative name works because java() starts the child with dir as its working
        // directory.
        return java(dir, new String[] {TestLauncher.class.getName(), "launcher.properties"}, output);
    }

    public void testLauncher() throws Exception {
        StringBuffer output = new StringBuffer();
        assertEquals(output.toString(), 0, launch("testInviaMessaggio.xml", output));
        assertEquals(1, server.getMessages().size());
        String[] nodes = {"apri", "invia", "leggi"};
        for (int i = 0; i < nodes.length; i++) {
            // (?s) lets .* span lines. Each node needs a whole line like "STATS HttpNode: url=apri
            // visited,12,340": two digit groups ending at a newline.
            assertTrue(output.toString(), output.toString().matches("(?s).*STATS HttpNode: url=" + nodes[i] + " visited,\\d+,\\d+\n.*"));
        }

        output = new StringBuffer();
        assertEquals(output.toString(), 0, launch("multithread.xml", output));
        // The server keeps its messages across launches, so 3 means the multithread run added 2 to
        // the first run's 1.
        assertEquals(3, server.getMessages().size());

        // A failing navigation gives exit status 1, not 0.
        assertEquals(1, launch("regolaFallita.xml", new StringBuffer()));
    }
}
