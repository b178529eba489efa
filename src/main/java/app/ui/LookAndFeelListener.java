/*
 * Switches the Swing look and feel when a radio menu item is selected. The item's text picks one
 * of three look-and-feel class names, which is installed and then applied to every component of
 * the frame with updateComponentTreeUI. Any other text changes nothing. A failed switch disables
 * that item, and only the unsupported case falls back to the cross-platform look and feel.
 */
package app.ui;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import java.awt.Cursor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class LookAndFeelListener implements ItemListener {
    private JPanel panel;
    private JFrame frame;

    public LookAndFeelListener(JPanel p, JFrame f) {
        this.panel = p;
        this.frame = f;
    }

    public void itemStateChanged(ItemEvent event) {
        JRadioButtonMenuItem radio = (JRadioButtonMenuItem) event.getSource();
        if (radio == null) {
            return;
        }
        // Deselection events from the radio group are ignored, so each switch runs once.
        if (radio.isSelected()) {
            String towhat = radio.getText();
            // The panel gets the wait cursor until the change is done.
            this.panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                if (towhat.equals("Windows Style UI")) {
                    UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
                    SwingUtilities.updateComponentTreeUI(this.frame);
                } else if (towhat.equals("Motif Style UI")) {
                    UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
                    SwingUtilities.updateComponentTreeUI(this.frame);
                } else if (towhat.equals("Metal Style UI")) {
                    UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
                    SwingUtilities.updateComponentTreeUI(this.frame);
                }
            } catch (UnsupportedLookAndFeelException e) {
                // Disabling the item stops the user from choosing the failed look and feel again.
                radio.setEnabled(false);
                System.err.println(new StringBuffer("Unsupported LookAndFeel: ").append(radio.getText()).toString());
                try {
                    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                    SwingUtilities.updateComponentTreeUI(this.frame);
                } catch (Exception ex) {
                    System.err.println(new StringBuffer("Could not load LookAndFeel: ").append(ex).toString());
                }
            } catch (Exception e2) {
                radio.setEnabled(false);
                System.err.println(new StringBuffer("Could not load LookAndFeel: ").append(radio.getText()).toString());
            }
            this.panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
