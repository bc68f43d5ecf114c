package it.norrofen.httptester;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import junit.framework.TestCase;

import messaggi.MessageServer;

/**
 * Starts the stand-in web application on a free port for each test.
 */
public abstract class MessageServerSupport extends TestCase {

    protected MessageServer server;

    protected void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which getPort then reports. The credentials
        // are the ones the navigations and tests use.
        server = new MessageServer(0, "admin", "segreta");
    }

    protected void tearDown() throws Exception {
        // Stopped after each test, so every test starts with no messages and no requests.
        server.stop();
    }

    /** The variables that point a navigation at the server. */
    protected Map variables() {
        Map variables = new HashMap();
        variables.put("server", "localhost:" + server.getPort());
        return variables;
    }

    protected String[] message(int id) {
        // Message ids start at 1: message(1) is at index 0.
        return (String[]) server.getMessages().get(id - 1);
    }

    protected File tempDir() throws Exception {
        File dir = Files.createTempDirectory("httptester").toFile();
        // deleteOnExit removes the folder only if it is empty when the JVM exits.
        dir.deleteOnExit();
        return dir;
    }

    /**
     * A folder holding HttpTester.properties: the shipped one with these keys changed, to go
     * first on a class path.
     */
    protected File settings(String[] keysAndValues) throws Exception {
        Properties settings = new Properties();
        // A missing HttpTester.properties gives a null stream, and Properties.load then throws
        // NullPointerException.
        settings.load(getClass().getClassLoader().getResourceAsStream("HttpTester.properties"));
        // Keys and values alternate. An odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            settings.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        File dir = tempDir();
        OutputStream out = new FileOutputStream(new File(dir, "HttpTester.properties"));
        settings.store(out, null);
        out.close();
        return dir;
    }

    /**
     * Runs a JVM in dir, with dir first on the test class path and server pointing at this
     * test's server; its output goes to output. Returns its exit status.
     */
    protected int java(File dir, String[] args, StringBuffer output) throws Exception {
        List command = new ArrayList();
        // Uses the same Java installation as this JVM.
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        // dir goes first so that its HttpTester.properties shadows the shipped one. Under Maven
        // Surefire the test class path comes from surefire.test.class.path.
        command.add(dir.getPath() + File.pathSeparator
            + System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
        command.add("-Dserver=localhost:" + server.getPort());
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout means that reading one stream cannot stall the child on a
        // full, unread stderr pipe.
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        InputStream in = process.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream. It never returns 0 here because the buffer is
        // not empty.
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        output.append(bytes.toString());
        // Waits only after the output is fully read. The child could block on a full pipe before
        // then.
        return process.waitFor();
    }

    /** Runs the tests of a JUnit class in a JVM started with settings first on its class path. */
    protected void assertPassesIn(File settings, Class tests) throws Exception {
        StringBuffer output = new StringBuffer();
        int status = java(settings, new String[] {"junit.textui.TestRunner", tests.getName()}, output);
        // The child's output is the message, so a failure shows what the child printed.
        assertEquals(output.toString(), 0, status);
    }
}
