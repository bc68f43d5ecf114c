package it.norrofen.httptester.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;

/**
 * Finestra della navigazione passo passo (JIFFIE_NON_CONTINUO=1): mostra il prossimo link
 * e lo naviga alla pressione del pulsante, notificando chi attende su click.
 */
public class SwingApplication {

    /**
     * One logging category for the class; both failures of building the window are logged under
     * it.
     */
    private static Category cat = Category.getInstance(SwingApplication.class);

    /**
     * One window per JVM: another createAndShowGUI call replaces these fields, and the old window
     * stays open.
     */
    private static JFrame frame;
    private static JLabel linkLabel;
    private static JButton buttonNavigate;

    /**
     * Returns with the window built and shown, so the button can be used at once.
     */
    public static void createAndShowGUI(final Object click) {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frame = new JFrame("httptester");
                    // Closing the window does not end the JVM, but after that nothing can press
                    // the button and notify the waiting side.
                    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                    // A single space rather than "" gives the label a height when the frame is
                    // packed.
                    linkLabel = new JLabel(" ");
                    buttonNavigate = new JButton("Naviga");
                    buttonNavigate.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // notify needs the monitor of click, or it throws
                            // IllegalMonitorStateException. It wakes one waiting thread, and a
                            // press while no thread waits is lost.
                            synchronized (click) {
                                click.notify();
                            }
                        }
                    });
                    frame.getContentPane().add(linkLabel, BorderLayout.CENTER);
                    frame.getContentPane().add(buttonNavigate, BorderLayout.SOUTH);
                    frame.pack();
                    frame.setVisible(true);
                }
            });
        } catch (InterruptedException e) {
            // The method still returns normally here, so the fields may be null when the other
            // methods use them.
            cat.error("Errore nella creazione della finestra", e);
        } catch (InvocationTargetException e) {
            cat.error("Errore nella creazione della finestra", e);
        }
    }

    // The waiting side holds the click monitor around setLinkText, so none of these waits for
    // the event thread: a press in between would block on that monitor.
    public static void disableButtonNavigate() {
        setButtonEnabled(false);
    }

    public static void enableButtonNavigate() {
        setButtonEnabled(true);
    }

    public static void setLinkText(final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                linkLabel.setText(text);
                // Repacks so the window grows or shrinks to fit the new link text.
                frame.pack();
            }
        });
    }

    /**
     * Runs on the event thread. The event queue runs in order, so enable and disable calls take
     * effect in the order they were made.
     */
    private static void setButtonEnabled(final boolean enabled) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                buttonNavigate.setEnabled(enabled);
            }
        });
    }
}
