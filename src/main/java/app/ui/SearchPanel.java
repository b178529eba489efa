package app.ui;

import app.classinfo.ClassRepository;
import app.classinfo.NameCollector;

import app.util.JavaSourceFilter;
import app.util.FileTreeScanner;
import app.util.JavaLexer;
import app.util.ProgressListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Vector;

/**
 *
 * Implements the search functionality.
 *
 */
class SearchPanel
    extends JPanel
    implements ActionListener
{

    // vector with SearchResult-s
    private Vector results = new Vector();
    /**
     * Holds the same SearchResult objects, in the same order, as the results vector. The click
     * handler maps a selected row back to its SearchResult by index.
     */
    private JList resultList = new JList();

    private SourceView sourceView;
    private JTabbedPane tabs;

    /**
     * Set by readFileBytes to the length reported for the file just read. The search loop uses it
     * as the number of valid bytes in the shared buffer, because the buffer may be longer than the
     * file.
     */
    private long fileLength;
    /**
     * Starting size of the reusable read buffer. readFileBytes raises it to the largest file seen
     * so far, and it never shrinks.
     */
    private int bufferSize = 110 * 1024;
    private byte[] buffer = new byte[bufferSize];
    /**
     * One lexer instance is reused for every file. Each file is loaded with setBuffer, and the
     * comment-skipping flags are reset at the start of each search.
     */
    private JavaLexer lexer = new JavaLexer();

    private ProgressListener progress;
    private SearchThread searchThread;
    private JavaSourceFilter sourceFilter = new JavaSourceFilter();

    private JPanel parentPanel;
    private JFrame frame;

    // GUI elements
    private JPanel optionsPanel;
    private JButton findButton = new JButton();
    private JButton closeButton = new JButton();
    private JButton stopButton = new JButton();
    private GridBagLayout gridLayout = new GridBagLayout();
    private JCheckBox matchCaseBox = new JCheckBox();
    private JCheckBox matchExactBox = new JCheckBox();
    private JTextField findField = new JTextField();
    private JLabel findLabel = new JLabel();
    private JCheckBox lineCommentBox = new JCheckBox();
    private JCheckBox blockCommentBox = new JCheckBox();
    private JCheckBox sourceCodeBox  = new JCheckBox();
    private JLabel dirLabel = new JLabel();
    private JComboBox dirCombo = new JComboBox();
    private JCheckBox classFilesBox = new JCheckBox();

    // provides the list of source directories
    private ClassRepository context;

    public SearchPanel(JPanel panel, JFrame frame, ClassRepository repository, ProgressListener monitor) {
        this.frame = frame;
        parentPanel = panel;
        context = repository;
        progress = monitor;

        setDoubleBuffered(true);
        setLayout(new BorderLayout());
        setBackground(SystemColor.control);

        optionsPanel = createOptionsPanel();

        // Create the panels that the JTabbedPane manages.
        sourceView = new SourceView(this);

        // create a tabbed pane
        tabs = createTabbedPane(optionsPanel, "  Find String Options  ",
                                resultList, "  Results found  ",
                                sourceView, "  Source View  ");

        // load list of directories in the combo-box
        loadDirectories();

        // set minimum sizes for all components
        optionsPanel.setMinimumSize(new java.awt.Dimension(10, 10));
        resultList.setMinimumSize(new java.awt.Dimension(10, 10));
        sourceView.setMinimumSize(new java.awt.Dimension(10, 10));
        tabs.setMinimumSize(new java.awt.Dimension(10, 10));

        // clicking on entries in the results list makes the source
        // to be displayed in the source panel
        addClickListener(resultList);

        add(tabs, BorderLayout.CENTER);

        // paint all stuff
        this.paintAll(this.getGraphics());
    }

    void addClickListener(JList list) {
        list.addMouseListener(new ResultClickHandler());
    }

    private final class ResultClickHandler extends MouseAdapter {
        public ResultClickHandler() {
            super();
        }

        public void mouseClicked(MouseEvent event) {
            // Only a double click opens the source. A single click just changes the selection.
            if (event.getClickCount() != 2) {
                return;
            }

            // pick the selected file
            int selectedIndex = resultList.getSelectedIndex();
            if (selectedIndex < 0) {
                return;
            }

            // The selected row index is used directly as an index into results. This relies on
            // resultList having been filled from that same vector.
            SearchResult result = (SearchResult)results.elementAt(selectedIndex);
            if (result == null) {
                return;
            }

            // set busy cursor
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // show file source
            sourceView.loadFile(result.getFile(), result.getOffset());

            // select line
            sourceView.selectLine(result.getLineNumber());

            // update the source panel
            sourceView.repaint();

            // set default cursor
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            // change the selected tab to the source panel
            tabs.setSelectedIndex(2);
        }
    }

    /**
     * Loads the source directories into the directory combo box.
     */
    private void loadDirectories() {
        // Entries from getSourceDirectories are added to the directory combo box as they are. The combo
        // box is editable, so the user can also type a directory that is not in the list.
        NameCollector importFileInfo = context.getImportFileInfo();
        if (importFileInfo != null) {
            // add names of all source directories to the source combobox
            Vector dirs = importFileInfo.getSourceDirectories();
            if (dirs != null) {
                for (int i = 0; i < dirs.size(); i++) {
                    dirCombo.addItem(dirs.elementAt(i));
                }

            }
        }

        // by default search in all locations
        lineCommentBox.setSelected(true);
        blockCommentBox.setSelected(true);
        sourceCodeBox.setSelected(true);
    }

    /**
     * Simple tabbed pane.
     */
    private JTabbedPane createTabbedPane(JComponent panel1, String title1,
                                         JComponent panel2, String title2,
                                         JComponent panel3, String title3)
    {
        JTabbedPane tabbedPane = new JTabbedPane();

        tabbedPane.setBackground(SystemColor.control);
        tabbedPane.setDoubleBuffered(true);
        tabbedPane.setBorder(new BevelBorder(BevelBorder.LOWERED));

        tabbedPane.add(new JScrollPane(panel1), title1);
        tabbedPane.add(new JScrollPane(panel2), title2);
        // The source view is added without a JScrollPane wrapper because SourceView is already a
        // JScrollPane.
        tabbedPane.add(panel3, title3);

        tabbedPane.setBackground(SystemColor.control);
        tabbedPane.setMinimumSize(new java.awt.Dimension(10, 10));

        // set colors
        panel1.setBackground(SystemColor.control);
        panel2.setBackground(SystemColor.control);

        return tabbedPane;
    }

    /**
     * Internal implementation, lists options panel.
     */
    private JPanel createOptionsPanel() {
        JPanel panel = new JPanel();
        // This local layout replaces the one set on the previous line. The panel therefore ends up
        // with its own GridBagLayout, and the field gridLayout is left unused by it.
        GridBagLayout gridLayout = new GridBagLayout();

        panel.setLayout(this.gridLayout);
        findButton.setText("Find");
        closeButton.setText("Close");
        matchCaseBox.setText("Match Case");
        matchExactBox.setText("Match Exact");
        findField.setText("");
        findLabel.setText("Find What :");
        lineCommentBox.setText("Find in // Comments");
        blockCommentBox.setText("Find in /* Comments");
        sourceCodeBox.setText("Find in Source Code");
        dirLabel.setText("Select a Source Dir:");
        classFilesBox.setText("Find in .class files");
        stopButton.setText("Stop");
        findButton.addActionListener(this);
        stopButton.addActionListener(this);
        closeButton.addActionListener(this);
        dirCombo.setEditable(true);

        panel.setLayout(gridLayout);
        panel.add(findButton, new GridBagConstraints(0,6,1,1,0.0,0.0
        ,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
        panel.add(stopButton, new GridBagConstraints(2,6,1,1,0.0,0.0
        ,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
        panel.add(matchCaseBox, new GridBagConstraints(0,3,2,1,0.0,0.0
        ,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
        panel.add(matchExactBox, new GridBagConstraints(2,3,1,1,0.0,0.0
        ,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
        // An internal x padding of 55 widens the text field beyond its preferred width. The same
        // is done for the directory combo box.
        panel.add(findField, new GridBagConstraints(1,2,3,1,0.0,0.0
        ,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0), 55,0));
        panel.add(findLabel, new GridBagConstraints(0,2,1,1,0.0,0.0
        ,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
        panel.add(lineCommentBox, new GridBagConstraints(2,4,1,1,0.0,0.0
        ,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
        panel.add(blockCommentBox, new GridBagConstraints(0,4,1,1,0.0,0.0
        ,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
        panel.add(sourceCodeBox, new GridBagConstraints(0,5,1,1,0.0,0.0
        ,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
        panel.add(dirLabel, new GridBagConstraints(0,0,1,1,0.0,0.0
        ,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
        panel.add(dirCombo, new GridBagConstraints(2,0,3,1,0.0,0.0
        ,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0), 55,0));
        panel.add(classFilesBox, new GridBagConstraints(2,5,1,1,0.0,0.0
        ,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
        panel.add(closeButton, new GridBagConstraints(3,6,1,1,0.0,0.0
        ,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));

        return panel;
    }

    public void actionPerformed(ActionEvent event) {
       JButton button = (JButton)event.getSource();

       // The buttons are compared by identity. This listener is only registered on these three
       // buttons, so the cast to JButton above holds.
       if (closeButton == button) {
         // clear the contents of this panel
           parentPanel.removeAll();
           parentPanel.repaint();
       }

       if (findButton == button) {
        // A search still running is stopped first, since the searches share the lexer and buffer.
        if (searchThread != null && searchThread.isAlive()) {
         searchThread.stop();
        }
        // Old results are cleared before the new thread starts. Otherwise a previous search's
        // matches would remain mixed with the new ones.
        results.removeAllElements();
        resultList.setListData(results);

        // start the find thread
        searchThread = new SearchThread();
        searchThread.start();
       }

       if (stopButton == button) {
        // The search thread is only stopped while it is still running. Pressing Stop with no
        // search, or after a search has finished, does nothing.
        if (searchThread != null && searchThread.isAlive()) {
         // stop the search thread
         searchThread.stop();
        }
       }
    }

    /**
     * Displays an error message to user
     */
    public void showError(String message) {
        JOptionPane.showMessageDialog(frame, message, "Error",
        JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Searches the files under the given directory for the given string.
     */
    private void search(File baseDir, String stringToFind, boolean caseSensitive, boolean exactMatch,
                        boolean inBlockComments, boolean inLineComments, boolean inSource, boolean inClassFiles,
                        Handler handler, ProgressListener progress)
    {
        // Get a list of files under the baseDir
        FileTreeScanner scanner = new FileTreeScanner(baseDir.getAbsolutePath(), sourceFilter);
        Vector dirs = new Vector();
        Vector files = new Vector();
        String sourceFile = null;
        String sourceDir = null;
        byte[] buffer = null;
        int tokenType;
        String tokenValue = null;
        boolean inComment = false;

        // token index
        int tokenOffset;
        int lineNumber;

        // lowercase the search string
        if (!caseSensitive) {
           stringToFind = stringToFind.toLowerCase();
        }
        // skip tokens ?
        lexer.setSkipBlockComments(!inBlockComments);
        lexer.setSkipLineComments(!inLineComments);

        // The two vectors are filled in parallel, so dirs[i] is the directory of files[i].
        scanner.collectFiles(dirs, files);
        int numberOfFiles = files.size();

        // Check if the progress listener is passed
        if (progress != null) {
            // set the total files count
            progress.setProgressMax(numberOfFiles);
        }

        // scan all files
        for (int i = 0; i < numberOfFiles; i++) {
            sourceFile = (String)files.elementAt(i);
            sourceDir = (String)dirs.elementAt(i);
            inComment = false;

            // Check if the progress listener is passed
            if (progress != null) {
             progress.advanceProgress(new StringBuffer("Searching ").append(sourceFile)
                                                              .toString());
            }

            // scan java sources on by one
            File sourceHandle = new File(sourceDir, sourceFile);

            buffer = readFileBytes(sourceHandle);
            if (buffer == null) {
                continue;
            }

            // skip if fileLength is < 1
            if (fileLength < 1) {
                continue;
            }

            // The shared buffer can be larger than this file, so the lexer is limited to
            // fileLength bytes.
            lexer.setBuffer(buffer, (int)fileLength);

            for (;;) {
                try {
                    tokenType = lexer.nextToken();
                }
                catch (Exception error) {
                    error.printStackTrace();
                    break;
                }

                // end of input
                if (tokenType == -1) {
                   break;
                }

                tokenValue = null;

                // token with a string value
                if (tokenType == -3) {
                 tokenValue = lexer.stringValue;
                }
                else {
                 // token with a numeric value
                 if (tokenType == -2) {
                  tokenValue = Double.toString(lexer.numberValue);
                 }
                 else {
                  // Type 10 is a newline character, and newline tokens are never matched.
                  if (tokenType == 10) {
                   continue;
                  }
                 }
                }

                if (tokenValue != null) {
                 // check if this word matches the searched words
                 if (tokenValue.equals("/*") || tokenValue.equals("/**")) {
                     inComment = true;
                 }
                 else if (tokenValue.equals("*/")) {
                     inComment = false;
                 }

                 if (inSource || inComment || lexer.isInLineComment()) {
                  if (!caseSensitive) {
                   tokenValue = tokenValue.toLowerCase();
                  }

                  if (exactMatch) {
                   if (tokenValue.equals(stringToFind)) {
                    tokenOffset = lexer.getTokenOffset();
                    lineNumber = lexer.getLineNumber();

                    // create search result
                    SearchResult result = new SearchResult(sourceHandle, lineNumber,
                                                           tokenOffset, stringToFind.length());

                    // send the result to user callback
                    handler.handle(result);
                   }
                  }
                  else {
                   if (tokenValue.indexOf(stringToFind) >= 0) {
                    tokenOffset = lexer.getTokenOffset();
                    lineNumber = lexer.getLineNumber();

                    // create search result
                    SearchResult result = new SearchResult(sourceHandle, lineNumber,
                                                           tokenOffset, stringToFind.length());

                    // send the result to user callback
                    handler.handle(result);
                   }
                  }
                 }
                }
            }
        }

        if (progress != null) {
            progress.reportCommandComplete();
        }
    }

    /**
     * Reads the specified file content.
     */
    private byte[] readFileBytes(File fileName) {
        // open the specified file
        FileInputStream file = null;

        try {
            file = new FileInputStream(fileName);
        }
        catch (FileNotFoundException notFound) {
            System.out.println(new StringBuffer("Input file: ").append(fileName.getAbsolutePath())
                                                               .append(" not found.").toString());
            return null;
        }

        // read the whole file contents in the buffer
        fileLength = 0;

        try {
            // available() is taken as the whole file length. The file is then read with a single
            // read call, and no loop checks how many bytes actually arrived.
            fileLength = file.available();
        }
        catch (Exception error) {
            error.printStackTrace();
            return null;
        }

        // check the buffer size, and resize if not enough
        if (bufferSize < fileLength) {
            // Example: with the default buffer of 110 * 1024 = 112640 bytes, a 200000-byte file
            // replaces the buffer with a new 200000-byte array. That larger buffer is kept for
            // later files.
            bufferSize = (int)fileLength;
            buffer = new byte[bufferSize];
        }

        try {
            file.read(buffer, 0, (int)fileLength);
            file.close();
            file = null;
        }
        catch (Exception error) {
            error.printStackTrace();
            return null;
        }

        // The returned array is the shared field buffer, not a copy. Only its first fileLength
        // bytes belong to this file.
        return buffer;
    }

    /**
     * This class holds all attributes telling where the specified string has been found.
     */
    class SearchResult {
        /**
         * A plain value object. Its fields are set only by the constructor.
         */
        private File file;
        private int lineNumber;
        private int offset;
        private int length;

        public File getFile() {
         return file;
        }

        public int getLineNumber() {
         return lineNumber;
        }

        public int getOffset() {
         return offset;
        }

        public int getLength() {
         return length;
        }

        public SearchResult(File file, int lineNumber, int offset, int length) {
         this.file = file;
         this.lineNumber = lineNumber;
         this.offset = offset;
         this.length = length;
        }

        /**
         * This text is what the results list displays, in the form "/abs/path::lineNumber".
         */
        public String toString() {
         return new StringBuffer(file.getAbsolutePath()).append("::")
                                                        .append(lineNumber).toString();
        }
    } /* End of inner class: SearchResult */

    /**
     * Searching thread.
     */
    class SearchThread
        extends Thread
        implements Handler
    {

        public SearchThread() {
            super();
        }

        /**
         * Adds a found result to the results list.
         */
        public void handle(Object result) {
            // Each match replaces the list's whole data with the shared results vector, so the
            // list shows every match so far.
            results.addElement(result);
            resultList.setListData(results);
        }

        /**
         * The search runs, issuing user callbacks of the way, whenever anything
         * is found on the way.
         */
        public void run() {
            // get enterred search parameters

            String sourceDirectory = (String)dirCombo.getSelectedItem();
            if ((sourceDirectory == null) || (sourceDirectory.length() < 1)) {
                showError("Invalid search directory.");
                return;
            }

            // check if the search directory exists
            File baseDir = new File(sourceDirectory);
            if (!baseDir.exists() || !baseDir.isDirectory()) {
                showError(new StringBuffer("Invalid search directory: ").append(sourceDirectory)
                                                                         .toString());
                return;
            }

            String stringToFind = findField.getText();
            // The search string must be at least two characters long. An empty or single-character
            // string is refused.
            if ((stringToFind == null) || (stringToFind.length() < 2)) {
                showError(new StringBuffer("Invalid search string: ").append(stringToFind).toString());
                return;
            }

            boolean caseSensitive = matchCaseBox.isSelected();
            boolean exactMatch = matchExactBox.isSelected();
            boolean inBlockComments = blockCommentBox.isSelected();
            boolean inLineComments = lineCommentBox.isSelected();
            boolean inClassFiles = classFilesBox.isSelected();
            boolean inSource  = sourceCodeBox.isSelected();

            // search the whole sources tree
            search(baseDir, stringToFind, caseSensitive, exactMatch,
                   inBlockComments, inLineComments, inSource, inClassFiles, this, progress);
        }

    } /* End of inner class: SearchThread */
}
