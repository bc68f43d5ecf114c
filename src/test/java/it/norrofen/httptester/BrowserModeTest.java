/*
 * Runs BrowserModeRun in its own JVM, with these two keys changed in HttpTester.properties.
 */
package it.norrofen.httptester;

public class BrowserModeTest extends MessageServerSupport {

    public void testBrowserMode() throws Exception {
        assertPassesIn(settings(new String[] {"JIFFIE_VERSION", "1", "NUMERO_TENTATIVI_PAGINA_ERRORE", "2"}),
            BrowserModeRun.class);
    }
}
