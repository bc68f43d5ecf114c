/*
 * Runs browser-mode navigations with HttpTestCaseSimple against the message server that
 * MessageServerSupport starts for each test, then checks the server's ordered request list, its
 * stored messages or the result variables. The settings these cases need come only from the
 * HttpTester.properties that BrowserModeTest writes and puts first on the class path of the JVM it
 * starts. A navigation that fails surfaces as a SystemException whose getErrorNode gives the name
 * of the node that failed.
 */
package it.norrofen.httptester;

import it.norrofen.httptester.exception.SystemException;

import java.util.Arrays;

/**
 * Browser mode cases, run by BrowserModeTest in a JVM whose HttpTester.properties says
 * JIFFIE_VERSION=1 and NUMERO_TENTATIVI_PAGINA_ERRORE=2.
 */
public class BrowserModeRun extends MessageServerSupport {

    /**
     * The example has three requests in this order, and the single stored message has empty third
     * and fourth fields.
     */
    public void testExampleFillsTheFormAndClicksTheLink() throws Exception {
        HttpTestCaseSimple test = new HttpTestCaseSimple(TestJunitHelper.class, "testInviaMessaggio.xml", variables());
        test.testNode();
        assertEquals("1", test.getResultVariables().get("id"));
        assertEquals(Arrays.asList(new String[] {"httptester", "Messaggio di prova", "", ""}), Arrays.asList(message(1)));
        assertEquals(Arrays.asList(new String[] {"GET /messaggi", "POST /messaggi/invia", "GET /messaggi/leggi"}),
            server.getRequests());
    }

    /**
     * Exactly two requests: the frame's page is fetched after the outer page.
     */
    public void testIframeIsRead() throws Exception {
        new HttpTestCaseSimple(getClass(), "iframe.xml", variables()).testNode();
        assertEquals(Arrays.asList(new String[] {"GET /", "GET /messaggi"}), server.getRequests());
    }

    /**
     * Two messages are put on the server before the run. Only the presence of a GET
     * /messaggi/leggi is checked, not its count or position.
     */
    public void testLinkWithParameterIsClickedAndTheNewPageRead() throws Exception {
        server.getMessages().add(new String[] {"mario", "primo", "", ""});
        server.getMessages().add(new String[] {"luigi", "secondo", "", ""});
        new HttpTestCaseSimple(getClass(), "collegamento.xml", variables()).testNode();
        assertTrue(server.getRequests().contains("GET /messaggi/leggi"));
    }

    /**
     * Only the first stored message is checked, against all four of its fields.
     */
    public void testFormIsChosenByItsValuesAndRadioAndCheckboxSet() throws Exception {
        new HttpTestCaseSimple(getClass(), "rapidi.xml", variables()).testNode();
        assertEquals(Arrays.asList(new String[] {"luigi", "secondo", "", ""}), Arrays.asList(message(1)));
    }

    public void testFailingRuleNamesTheNode() throws Exception {
        // fail() throws an AssertionFailedError, which this catch does not take, so a navigation
        // that passes still fails the test.
        try {
            new HttpTestCaseSimple(getClass(), "regolaFallita.xml", variables()).testNode();
            fail();
        } catch (SystemException e) {
            assertEquals("invia", e.getErrorNode());
        }
    }

    /**
     * With the setting of 2 from BrowserModeTest, the POST appears twice in a row. Going back
     * between the two attempts adds no entry of its own to the request list.
     */
    public void testErrorPageIsRetriedAfterBack() throws Exception {
        try {
            new HttpTestCaseSimple(getClass(), "testoVuoto.xml", variables()).testNode();
            fail();
        } catch (SystemException e) {
            assertEquals("invia", e.getErrorNode());
        }
        assertEquals(Arrays.asList(new String[] {"GET /messaggi", "POST /messaggi/invia", "POST /messaggi/invia"}),
            server.getRequests());
    }
}
