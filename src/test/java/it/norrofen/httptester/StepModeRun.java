/*
 * Runs a step navigation on a worker thread while the test thread inspects the window that the
 * navigation opens. The test polls every frame on the event thread until the window's button is
 * enabled and its label reads "secondo". It then checks that the second message is not sent before
 * a click. Finally it clicks the button on the event thread and waits for the worker to finish.
 */
package it.norrofen.httptester;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Step mode case, run by StepModeTest in a JVM whose HttpTester.properties says
 * JIFFIE_NON_CONTINUO=1.
 */
public class StepModeRun extends MessageServerSupport {

    /**
     * Set by find on the event thread inside invokeAndWait, and read by the test thread after that
     * call returns.
     */
    private AbstractButton button;
    private String label;

    public void testSecondRootLinkWaitsForTheButton() throws Exception {
        final HttpTestCaseSimple test = new HttpTestCaseSimple(getClass(), "passoPasso.xml", variables());
        // An anonymous class can capture only final locals, so the worker's exception is handed
        // out through this one-slot array.
        final Exception[] failure = new Exception[1];
        Thread run = new Thread() {
            public void run() {
                try {
                    test.testNode();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        };
        run.start();
        // At most 200 rounds of 100 ms, about 20 s, for the window to show the second link with
        // the button enabled.
        for (int i = 0; i < 200 && !(button != null && button.isEnabled() && "secondo".equals(label)); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    Frame[] frames = Frame.getFrames();
                    for (int i = 0; i < frames.length; i++) {
                        find(frames[i]);
                    }
                }
            });
        }
        assertEquals("secondo", label);
        // Half a second later there is still one message and the worker is alive, so the worker is
        // waiting for the click.
        Thread.sleep(500);
        assertEquals(1, server.getMessages().size());
        assertTrue(run.isAlive());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // doClick runs the button's listeners on the event thread, just as a real press
                // would.
                button.doClick();
            }
        });
        // The 20 s limit keeps the test from hanging; if the worker is still running after it, the
        // count check below fails.
        run.join(20000);
        assertNull(failure[0]);
        assertEquals(2, server.getMessages().size());
        assertEquals("secondo", message(2)[1]);
    }

    /**
     * Depth-first over the component tree. It keeps the last button and last label seen across all
     * frames and does not look inside a button.
     */
    private void find(Component component) {
        if (component instanceof AbstractButton) {
            button = (AbstractButton) component;
        } else if (component instanceof JLabel) {
            label = ((JLabel) component).getText();
        } else if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++) {
                find(children[i]);
            }
        }
    }
}
