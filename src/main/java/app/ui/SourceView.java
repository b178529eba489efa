package app.ui;

import app.classinfo.ClassInfo;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * This class implements the simple source view.
 */
class SourceView
    extends JScrollPane
{
    private JTextArea textArea;

    private boolean autoScroll = true;
    private String sourceDir;
    private String sourceFileName;
    private ClassInfo info;

    public SourceView(JPanel view) {
        // The given panel becomes the initial viewport view. It is replaced below when the text
        // area is added to the viewport.
        super(view, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        textArea = new JTextArea("Source Window");

        // setup
        this.setBackground(SystemColor.control);
        this.setDoubleBuffered(true);
        this.setToolTipText("Source View");
        // This is overridden a few lines down. Line wrapping is left off so that long source lines
        // scroll horizontally.
        textArea.setLineWrap(true);
        textArea.setFont(new Font("Helvetica", Font.PLAIN, 14));
        textArea.setEditable(false);
        textArea.setBackground(SystemColor.control);
        textArea.setLineWrap(false);
        this.setAlignmentX(LEFT_ALIGNMENT);

        this.getViewport().add(textArea, BorderLayout.CENTER);
        this.setMinimumSize(new java.awt.Dimension(10, 10));
    }

    /**
     * Shows the source of the given type.
     */
    void showSource(ClassInfo info) {
        if (info == null) {
            return;
        }

        // clear out the text area; the shown selection goes first, since a text change off the
        // event thread while the selection is highlighted can deadlock with its repaint.
        textArea.setCaretPosition(0);
        textArea.setText("");

        if (info.isFromClass()) {
            // Printed text goes to the text area through TextAreaWriter's print and println. The
            // System.out stream only satisfies the PrintWriter constructor.
            info.printSource(new TextAreaWriter(System.out));
            textArea.setCaretPosition(0);
        }
        else {
            showFile(info.getSourceDir(), info.getFullName());
            selectLine(info.getLineNumber());
        }

        this.info = info;
    }

    /**
     * Shows the specified file in the text area.
     */
    public void showFile(String sourceDir, String fileName) {
        showFileAt(sourceDir, fileName, 0);
    }

    /**
     * Load the specified file into the source window.
     */
    public void loadFile(File file, int position) {
        // open the specified file and load it into the text area
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            // available() is taken as the whole file length, and the bytes are decoded with the
            // platform default charset.
            byte[] bytes = new byte[stream.available()];
            stream.read(bytes);
            String source = new String(bytes);
            textArea.setText(source);
            // The position is a byte offset used as a character index. Both counts agree only when
            // every character decodes from a single byte.
            textArea.setCaretPosition(position);
        }
        catch (Exception error) {
            System.out.println(new StringBuffer("Caught an exception while loading source for ")
                                               .append(file.getAbsolutePath()).toString());
            return;
        }
        finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            }
            catch (Exception error) {
            }
        }
    }

    /**
     * Show the source file for from the specified position.
     */
    private void showFileAt(String sourceDir, String sourceFileName, int position) {
        // remember the shown file
        this.sourceDir = sourceDir;
        this.sourceFileName = sourceFileName;

        File file = new File(sourceDir, sourceFileName);
        if (!file.exists()) {
            System.out.println(new StringBuffer("Selected file could not be opened ")
                                               .append(sourceFileName).toString());
            return;
        }

        loadFile(file, position);
    }

    /**
     * This method takes the string that contains tab characters as input
     * and translates it into a string containing four spaces for each tab.
     *
     * @param input - the string to expand
     * @return the string with tabs replaced by spaces
     */
    private String expandTabs(String input) {
        if (input == null) {
            return "";
        }

        int length = input.length();
        StringBuffer output = new StringBuffer(length);
        char[] sourceChars = new char[length];
        char c;

        input.getChars(0, length, sourceChars, 0);

        for (int i = 0; i < length; i++) {
            c = sourceChars[i];

            if (c != '\t') {
                output.append(c);
                continue;
            }

            output.append("    ");
        }
        return output.toString();
    }

    /**
     * Selects the specified text line in the source window.
     *
     * @param lineNumber - line number to highlight [1..n-1]
     */
    public void selectLine(int lineNumber) {
        // The caret is moved to the start for a line below 1, but the method does not return here.
        // The loop below still runs.
        if (lineNumber < 1) {
            textArea.setCaretPosition(0);
        }

        String text = textArea.getText();
        int length = text.length();
        int currentStart = -1;
        int previousStart = -1;
        int i = 0;

        // count down the line ends until the requested line is reached
        while (i < length) {
            if (text.charAt(i) == '\n') {
                previousStart = currentStart;
                currentStart = i + 1;
                // The count reaches zero at the newline that begins the requested line.
                // currentStart then points just past that newline.
                lineNumber--;
            }

            if (lineNumber != 0) {
                i++;
                continue;
            }

            // position caret to the end
            textArea.setCaretPosition(i);

            // The selection runs from the start of the previous line to the newline that starts
            // the requested line. Example: for text "a\nb\nc" and lineNumber 2, the second newline
            // is at index 3, previousStart is 2, and characters 2 to 3 ("b") are selected.
            if ((i >= 0) && (currentStart >= 0)) {
             textArea.setSelectionStart(previousStart);
             textArea.setSelectionEnd(i);
             textArea.getCaret().setSelectionVisible(true);
             return;
            }
            break;
        }
    }

    /**
     * PrintWriter that appends the printed text to the text area.
     */
    class TextAreaWriter
        extends PrintWriter
    {
        public TextAreaWriter(OutputStream output) {
            super(output);
        }

        public void print(String text) {
            textArea.append(text);
        }

        public void println(String line) {
            textArea.append(line);
            textArea.append("\n");
        }
    }
}
