/*
 * Runs navigations with HttpTestCaseSimple in this JVM against the per-test message server. A
 * navigation is an XML resource found next to a class, plus the variables map from variables()
 * that points it at the server; testNode then runs it. Results are read back through the server's
 * request list and stored messages, getResultVariables, the pages written under HTML_DIR, and a
 * session passed from one navigation to the next link by link.
 */
package it.norrofen.httptester;

import it.norrofen.httptester.exception.SystemException;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

public class HttpTestCaseSimpleTest extends MessageServerSupport {

    public void testExampleSendsAndReadsBackTheMessage() throws Exception {
        HttpTestCaseSimple test = new HttpTestCaseSimple(TestJunitHelper.class, "testInviaMessaggio.xml", variables());
        test.testNode();
        assertEquals("1", test.getResultVariables().get("id"));
        assertEquals(Arrays.asList(new String[] {"GET /messaggi", "POST /messaggi/invia", "GET /messaggi/leggi"}),
            server.getRequests());
        assertEquals("Messaggio di prova", message(1)[1]);
    }

    public void testFailingRuleNamesTheNodeAndWritesThePages() throws Exception {
        // Each tempDir call makes a fresh folder, so the pages of the two runs below are counted
        // apart.
        File kept = new File(tempDir(), "html/kept");
        HttpTestCaseSimple test = new HttpTestCaseSimple(getClass(), "regolaFallita.xml", variables());
        test.setProperty("HTML_DIR", kept.getPath());
        try {
            test.testNode();
            fail();
        } catch (SystemException e) {
            assertEquals("invia", e.getErrorNode());
        }
        // A failing run leaves the page of apri under a name prefixed with the test class, and the
        // page of invia, the failing node, under its own name.
        assertTrue(new File(kept, "HttpTestCaseSimpleTest_apri.html").exists());
        assertTrue(new File(kept, "invia.html").exists());

        File all = new File(tempDir(), "html/all");
        test = new HttpTestCaseSimple(TestJunitHelper.class, "testInviaMessaggio.xml", variables());
        test.setProperty("HTML_DIR", all.getPath());
        // With CREATE_ALL_FILE_HTML=1 a run that passes still writes pages: one file for each of
        // the example's three requests.
        test.setProperty("CREATE_ALL_FILE_HTML", "1");
        test.testNode();
        assertEquals(3, all.list().length);
    }

    /**
     * The first two messages are checked on their first two fields only. The third is checked on
     * all four, with an empty first field.
     */
    public void testParametersUploadAndAuthentication() throws Exception {
        new HttpTestCaseSimple(getClass(), "parametri.xml", variables()).testNode();
        assertEquals(Arrays.asList(new String[] {"mario", "in linea"}), Arrays.asList(message(1)).subList(0, 2));
        assertEquals(Arrays.asList(new String[] {"luigi", "da file"}), Arrays.asList(message(2)).subList(0, 2));
        assertEquals(Arrays.asList(new String[] {"", "con allegato", "nota.txt", "contenuto della nota"}),
            Arrays.asList(message(3)));
    }

    public void testRulesAndVariables() throws Exception {
        // The navigation has to take "da sistema" from this system property, as message 2 shows.
        // The finally removes it so that later tests in this JVM don't see it.
        System.setProperty("testo", "da sistema");
        try {
            HttpTestCaseSimple test = new HttpTestCaseSimple(getClass(), "variabili.xml", variables());
            test.setProperty("CLEAN_RESPONSE_TO_SPECIAL_CHARACTER", "1");
            test.testNode();
            Map result = test.getResultVariables();
            assertEquals("1", result.get("primo"));
            assertEquals("2", result.get("terzo"));
            assertEquals("Mario", result.get("nome"));
            assertEquals("Mario Rossi", result.get("nomeCompleto"));
            assertEquals("elenco", result.get("titolo"));
            assertEquals("Mario", result.get("regexpMittente"));
            assertEquals("Mario", result.get("regexp"));
            assertEquals(Arrays.asList(new String[] {"Mario Rossi", "da sistema", "", ""}), Arrays.asList(message(2)));
        } finally {
            System.getProperties().remove("testo");
        }
    }

    /**
     * A definition plus a data file produce two messages in one testNode call.
     */
    public void testDefinitionDataRunsOncePerTest() throws Exception {
        new HttpTestCaseSimple(getClass(), "definizione.xml", "dati.xml", variables()).testNode();
        assertEquals(2, server.getMessages().size());
        assertEquals(Arrays.asList(new String[] {"mario", "primo"}), Arrays.asList(message(1)).subList(0, 2));
        assertEquals(Arrays.asList(new String[] {"luigi", "secondo"}), Arrays.asList(message(2)).subList(0, 2));

        // The same navigation is given as an absolute file path instead of a resource name. The
        // server keeps its messages for the whole test, so the count goes from 2 to 4.
        String navigation = new File(getClass().getResource("definizione.xml").toURI()).getPath();
        new HttpTestCaseSimple(getClass(), navigation, "dati.xml", variables()).testNode();
        assertEquals(4, server.getMessages().size());
    }

    public void testLinkByLinkInASharedSession() throws Exception {
        HttpTestCaseSimple first = new HttpTestCaseSimple(getClass(), "elenco.xml", variables());
        assertEquals(1, first.getLinksNumber());
        // executeLink runs a single link and returns the session it used.
        WebNavigationSession session = first.executeLink(first.getXmlLink(0));

        // This constructor takes a session instead of a map, so the server variable is added
        // afterwards. The second link runs in the first one's session, which assertSame confirms,
        // and both GETs are recorded.
        HttpTestCaseSimple second = new HttpTestCaseSimple(getClass(), "elencoSenzaAuth.xml", session);
        second.addVariables(variables());
        assertSame(session, second.executeLink(second.getXmlLink(0)));
        assertEquals(Arrays.asList(new String[] {"GET /messaggi/elenco", "GET /messaggi/elenco"}), server.getRequests());
    }
}
