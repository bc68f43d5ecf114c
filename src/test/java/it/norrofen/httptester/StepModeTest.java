package it.norrofen.httptester;

/**
 * Opens a window: needs a display (xvfb-run).
 */
public class StepModeTest extends MessageServerSupport {

    public void testStepMode() throws Exception {
        // Its own JVM, which reads JIFFIE_NON_CONTINUO=1 from its own settings file.
        assertPassesIn(settings(new String[] {"JIFFIE_NON_CONTINUO", "1"}), StepModeRun.class);
    }
}
