/*
 * Checks the JUnit Test objects that JunitHelper.getTestCase builds from a navigation. Each case
 * runs the Test into a fresh TestResult through failure() and compares the message it reports. A
 * listener appends each starting and ending event to a list; JUnit makes a new instance for each
 * test method, so the list starts empty in every case.
 */
package it.norrofen.httptester;

import com.meterware.httpunit.WebConversation;

import it.norrofen.httptester.event.HttpTestEvent;
import it.norrofen.httptester.event.HttpTestEventListener;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestFailure;
import junit.framework.TestResult;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class JunitHelperTest extends MessageServerSupport {

    private List events = new ArrayList();

    private HttpTestEventListener listener = new HttpTestEventListener() {
        public void testStarting(HttpTestEvent event) {
            events.add(event);
        }

        public void testEnding(HttpTestEvent event) {
            events.add(event);
        }
    };

    /**
     * Gives null on success. Otherwise it gives the message of the first failure, or the first
     * error when there are no failures, so assertion failures take precedence.
     */
    private String failure(Test test) {
        TestResult result = new TestResult();
        test.run(result);
        if (result.wasSuccessful()) {
            return null;
        }
        TestFailure failure = (TestFailure) (result.failureCount() > 0 ? result.failures() : result.errors()).nextElement();
        return failure.exceptionMessage();
    }

    public void testExampleTellsTheListenerAndEndsWithTheLastNodeVariables() {
        assertNull(failure(JunitHelper.getTestCase(TestJunitHelper.class, "testInviaMessaggio.xml", listener, variables())));
        assertEquals(1, server.getMessages().size());
        // One run gives exactly two events, STARTING then ENDING. The ending event's status map
        // still holds the server variable from the map passed in.
        assertEquals(2, events.size());
        assertEquals(HttpTestEvent.STARTING, ((HttpTestEvent) events.get(0)).getType());
        HttpTestEvent end = (HttpTestEvent) events.get(1);
        assertEquals(HttpTestEvent.ENDING, end.getType());
        assertEquals("localhost:" + server.getPort(), end.getStatus().get("server"));
    }

    public void testFailures() {
        assertEquals("Test failed. Current node \"invia\"",
            failure(JunitHelper.getTestCase(getClass(), "regolaFallita.xml", listener, variables())));
        assertEquals("assente.xml fallito: SystemException encapsulating: InputStream cannot be null",
            failure(JunitHelper.getTestCase(getClass(), "assente.xml", listener, variables())));
        // These counts are totals over both runs in this test: two server requests and three
        // events.
        assertEquals(2, server.getRequests().size());
        assertEquals(3, events.size());
    }

    public void testGivenWebConversationIsUsed() {
        WebConversation conversation = new WebConversation();
        // The same credentials that setUp gives the server.
        conversation.setAuthorization("admin", "segreta");
        // These overloads take no variables map, so the server address comes from a system
        // property. The finally removes it.
        System.setProperty("server", "localhost:" + server.getPort());
        try {
            // Without the authorised conversation the same navigation fails; with it, it passes.
            assertNotNull(failure(JunitHelper.getTestCase(getClass(), "elencoSenzaAuth.xml")));
            assertNull(failure(JunitHelper.getTestCase(getClass(), "elencoSenzaAuth.xml", conversation)));
        } finally {
            System.getProperties().remove("server");
        }
    }

    public void testExampleSuite() {
        System.setProperty("server", "localhost:" + server.getPort());
        try {
            assertNull(failure(TestJunitHelper.suite()));
            assertEquals("Messaggio di prova", message(1)[1]);
        } finally {
            System.getProperties().remove("server");
            // Resets the root category to WARN, so later tests in this JVM log at that level
            // whatever the suite set.
            Category.getRoot().setPriority(Priority.WARN);
        }
    }
}
