/*
 * Shows a text file read-only in a modal dialog and asks the user to accept it or not. Accept only
 * closes the dialog. Do not accept, closing the window, a missing file or any load error ends the
 * whole program with System.exit(0). The constructor reads the whole file into a scrolling text
 * area and builds the layout, and one DismissListener serves both buttons and the window.
 */
package app.ui;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;

public class FileViewDialog extends JDialog {
    private JPanel contentPanel = new JPanel();
    private JTextArea textArea = new JTextArea();
    private JButton acceptButton = new JButton("Accept");
    private JButton rejectButton = new JButton("Do not accept");

    /**
     * One listener handles both buttons and the window close. The dialog is disposed before any
     * exit, so it disappears either way.
     */
    class DismissListener extends WindowAdapter implements ActionListener {
        DismissListener() {
        }

        public void actionPerformed(ActionEvent e) {
            FileViewDialog.this.dispose();
            JButton button = (JButton) e.getSource();
            // Only the reject button exits. The accept button, or any other source, just leaves
            // the dialog disposed and returns control to the code that showed it.
            if (button != FileViewDialog.this.acceptButton && button == FileViewDialog.this.rejectButton) {
                System.exit(0);
            }
        }

        public void windowClosing(WindowEvent e) {
            FileViewDialog.this.dispose();
            System.exit(0);
        }
    }

    public FileViewDialog(JFrame parent, String path, String name) {
        // The dialog is modal, so showing it blocks the caller until a button or a window close
        // ends it.
        super(parent, true);
        setTitle("Source Explorer for Java v0.1");
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(this.acceptButton, "Center");
        buttonPanel.add(this.rejectButton, "East");
        DismissListener dlgListener = new DismissListener();
        this.acceptButton.addActionListener(dlgListener);
        this.rejectButton.addActionListener(dlgListener);
        addWindowListener(dlgListener);
        this.textArea.setEditable(false);
        this.textArea.setMaximumSize(new Dimension(100, 100));
        this.contentPanel.setMaximumSize(new Dimension(100, 100));
        try {
            File file = new File(path, name);
            if (!file.exists()) {
                System.out.println(new StringBuffer("Could not open ").append(name).toString());
                System.exit(0);
            }
            FileInputStream fs = new FileInputStream(file);
            // The buffer is sized from available() and filled by one read. new String decodes the
            // bytes with the platform default charset.
            byte[] buff = new byte[fs.available()];
            fs.read(buff);
            this.textArea.setText(new String(buff));
            // Moves the caret back to the start so the view opens at the top of the text.
            this.textArea.setCaretPosition(0);
            this.textArea.setBackground(SystemColor.control);
        } catch (Exception ex) {
            System.out.println(new StringBuffer("Caught an exception while loading ").append(path).append(File.separator).append(name).toString());
            System.exit(0);
        }
        this.contentPanel.setLayout(new BorderLayout());
        this.contentPanel.setDoubleBuffered(true);
        this.contentPanel.setBackground(SystemColor.control);
        this.contentPanel.add(new JScrollPane(this.textArea), "Center");
        this.contentPanel.add(buttonPanel, "South");
        setBackground(SystemColor.control);
        getContentPane().add(this.contentPanel);
        pack();
        // Replaces the size pack just computed with a fixed 600 by 400 window.
        setSize(600, 400);
        setLocation(300, 200);
    }
}
