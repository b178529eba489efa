package app.ui;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.SystemColor;

/**
 * This class implements the log output panel.
 */
public class LogPanel
    extends JPanel
{
    // log messages visualied in this class
    private JTextArea logArea;

    /**
     * Stored but not used by any code in this class.
     */
    private JPanel parentPanel;

    public LogPanel(JPanel parentPanel) {
        // init the new instance of this object
        this.parentPanel = parentPanel;

        this.setLayout(new BorderLayout());
        // Only the scroll pane is added, in the center of a BorderLayout, so the log area fills
        // the whole panel.
        setDoubleBuffered(true);

        // setup the status text area
        logArea = new JTextArea("This window contains Server log:");
        logArea.setLineWrap(true);
        logArea.setFont(new Font("Helvetica", Font.PLAIN, 14));
        logArea.setEditable(false);
        logArea.setBackground(SystemColor.control);

        JScrollPane scrollPane = new JScrollPane(logArea);
        scrollPane.setAlignmentX(LEFT_ALIGNMENT);
        scrollPane.setBackground(SystemColor.control);

        // add components to this panel
        this.add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Returns the text contents of the log area.
     */
    public String getLog() {
        // logArea is always set in the constructor. This check only covers a call made before
        // construction has finished.
        if (logArea == null) {
            return "";
        }

        return logArea.getText();
    }

    /**
     * Append a given text string to the text area.
     *
     * @param text - string appended to the log
     */
    public void appendLine(String text) {
        // appendLine puts the text on its own line by adding a newline both before and after it.
        // appendText adds only the leading newline, so text appended later runs on from the end of
        // this text.
        logArea.append("\n");
        logArea.append(text);
        logArea.append("\n");
    }

    /**
     * Append a given text string to the text area.
     *
     * @param text - string appended to the log
     */
    public void appendText(String text) {
        logArea.append("\n");
        logArea.append(text);
    }

    /**
     * Clear the log area.
     */
    public void clear() {
        logArea.setText("");
    }

}
