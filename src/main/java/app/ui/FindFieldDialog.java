/*
 * Modal search dialog for fields: the user picks a package from the repository, ticks at least one
 * of interfaces, classes and exceptions, types part of a field name and presses Enter.
 * FieldSearchPanel then gets the fields of that package in the ticked categories from
 * ClassRepository.searchFields and keeps the entries whose name contains the typed text, ignoring
 * case. A double-click or OK stores the selected entry in selectedField and disposes the dialog,
 * Cancel stores null, and the caller reads it through getSelectedField. During the search,
 * progress calls rewrite the dialog title.
 */
package app.ui;

import app.classinfo.ClassRepository;
import app.classinfo.FieldInfo;
import app.classinfo.TreeItem;

import app.util.FileUtil;
import app.util.ProgressListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

class FindFieldDialog extends JDialog {
    private ClassRepository index;
    private JFrame frame;
    private JPanel panel;
    private TreeItem selectedField;
    private String[] packages;
    private String selectedPackage;
    private String searchText;
    private JCheckBox interfaceBox = new JCheckBox("Interface");
    private JCheckBox classBox = new JCheckBox("Class");
    private JCheckBox exceptionBox = new JCheckBox("Exception");
    private JPanel contentPanel = new JPanel();
    private JTextField nameField = new JTextField();
    private JList resultList = new JList();
    private JPanel resultPanel = new JPanel();

    public FindFieldDialog(JPanel parentPanel, JFrame parentFrame, ClassRepository indexer) {
        super(parentFrame, "Find Field", true);
        panel = parentPanel;
        frame = parentFrame;
        index = indexer;
        packages = index.getPackageNames();
        // getPackageNames returning null ends construction after the error box, before any
        // component is added, so the dialog stays empty and the cursors are never changed.
        if (packages == null) {
            showError("There are no packages to search...");
            return;
        }
        // Both cursors are reset at the end of construction.
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        addWindowListener(new DialogCloseListener());
        resultList.setBackground(SystemColor.control);
        // Double-clicking a result goes through the same ButtonListener class as the buttons: it
        // selects the clicked entry and closes the dialog.
        resultList.addMouseListener(new ButtonListener(this));
        resultPanel.setLayout(new BorderLayout());
        resultPanel.add(new JScrollPane(resultList), "Center");
        resultPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        buttonPanel.setBackground(SystemColor.control);
        buttonPanel.setPreferredSize(new Dimension(200, 20));
        AbstractButton okButton = new JButton("OK");
        AbstractButton cancelButton = new JButton("Cancel");
        buttonPanel.setLayout(new BorderLayout());
        buttonPanel.add(okButton, "Center");
        buttonPanel.add(cancelButton, "East");
        // Each button gets its own ButtonListener, which tells OK from Cancel by the button's
        // text.
        okButton.addActionListener(new ButtonListener(this));
        cancelButton.addActionListener(new ButtonListener(this));
        contentPanel.setLayout(new BorderLayout());
        contentPanel.setBackground(SystemColor.control);
        contentPanel.add(new FieldSearchPanel(), "North");
        contentPanel.add(resultPanel, "Center");
        contentPanel.add(buttonPanel, "South");
        getContentPane().add(this.contentPanel, "Center");
        Rectangle pr = parentFrame.getBounds();
        // Places the dialog a tenth of the parent's size in from the parent's top-left corner. A
        // parent at (100, 50) sized 800 by 600 puts the dialog at (180, 110).
        setLocation(pr.x + (pr.width / 10), pr.y + (pr.height / 10));
        pack();
        this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        this.panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void showError(String msg) {
        JOptionPane.showMessageDialog(this.frame, msg, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Closing from the title bar hides and disposes the dialog without touching selectedField. It
     * keeps whatever an earlier dismissal stored, which is null by default.
     */
    protected final class DialogCloseListener extends WindowAdapter {
        public void windowClosing(WindowEvent e) {
            JDialog dlg = (JDialog) e.getSource();
            if (dlg != null) {
                dlg.setVisible(false);
            }
            dlg.dispose();
        }
    }

    /**
     * GridBagConstraints filled in a single call. padX and padY become internal padding (ipadx,
     * ipady), not outer margins, which come from ins.
     */
    class GridConstraints extends GridBagConstraints {
        public GridConstraints(int col, int row, int width, int height, double wx, double wy, int anchor, int fill, Insets ins, int padX, int padY) {
            this.gridx = col;
            this.gridy = row;
            this.gridwidth = width;
            this.gridheight = height;
            this.fill = fill;
            this.ipadx = padX;
            this.ipady = padY;
            this.insets = ins;
            this.anchor = anchor;
            this.weightx = wx;
            this.weighty = wy;
        }

        /**
         * Gives only grid position and span, for example ": 1,0,2,2" for the package box.
         */
        public String toString() {
            return ": " + this.gridx + "," + this.gridy + "," + this.gridwidth + "," + this.gridheight;
        }
    }

    /**
     * Search form and progress sink in one. It is the ProgressListener passed to searchFields, so
     * the repository's status messages land in the dialog title.
     */
    public class FieldSearchPanel extends JPanel implements ActionListener, ProgressListener {
        GridBagLayout layout = new GridBagLayout();
        JComboBox packageBox = new JComboBox();
        JLabel packageLabel = new JLabel();
        JCheckBox interfaceCheck = new JCheckBox();
        JCheckBox classCheck = new JCheckBox();
        JCheckBox exceptionCheck = new JCheckBox();
        JLabel fieldLabel = new JLabel();
        JTextField nameInput = new JTextField();
        private TreeItem selected;

        public FieldSearchPanel() {
            // Replaces the empty combo box from the field initializer with one that lists the
            // repository's package names.
            this.packageBox = new JComboBox(FileUtil.toVector(FindFieldDialog.this.packages));
            try {
                // A layout failure is only printed. The panel is still used with whatever
                // components were added before the failure.
                buildLayout();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Pressing Enter in the name field is the only thing that starts a search.
            this.nameInput.addActionListener(this);
            this.nameInput.setToolTipText("Press Enter to start search");
        }

        public void actionPerformed(ActionEvent e) {
            // The old results are cleared first, so they are gone even when a check below fails.
            FindFieldDialog.this.resultList.setListData(new Vector());
            FindFieldDialog.this.resultList.repaint();
            FindFieldDialog.this.searchText = this.nameInput.getText();
            if (FindFieldDialog.this.searchText == null || FindFieldDialog.this.searchText.length() < 1) {
                FindFieldDialog.this.showError("Enter Field name to find");
                return;
            }
            // The text is lowercased here and compared with lowercased names below, which makes
            // the match case-insensitive.
            FindFieldDialog.this.searchText = FindFieldDialog.this.searchText.toLowerCase();
            FindFieldDialog.this.selectedPackage = (String) this.packageBox.getSelectedItem();
            if (FindFieldDialog.this.selectedPackage == null || FindFieldDialog.this.selectedPackage.length() < 1) {
                FindFieldDialog.this.showError("Select a package to search");
                return;
            }
            boolean searchInterfaces = this.interfaceCheck.isSelected();
            boolean searchClasses = this.classCheck.isSelected();
            boolean searchExceptions = this.exceptionCheck.isSelected();
            // At least one category must be ticked, because with all three unticked there is
            // nothing to search.
            if (!searchInterfaces && !searchClasses && !searchExceptions) {
                FindFieldDialog.this.showError("Select a category to search: I,C,E");
                return;
            }
            // Sets the wait cursor on the frame, the outer panel and this panel. Both later exits
            // from this method set all three back to the default cursor.
            FindFieldDialog.this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            FindFieldDialog.this.panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // searchFields reports progress through this panel, which can rewrite the title during
            // the scan. reportCommandComplete restores it afterwards whether or not the scan succeeded.
            Vector fields = FindFieldDialog.this.index.searchFields(FindFieldDialog.this.selectedPackage, searchInterfaces, searchClasses, searchExceptions, this);
            reportCommandComplete();
            // Null signals that the listing failed. An empty vector instead falls through and
            // yields an empty result list.
            if (fields == null) {
                FindFieldDialog.this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                FindFieldDialog.this.panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                FindFieldDialog.this.showError(new StringBuffer("Failed to list Fields in ").append(FindFieldDialog.this.selectedPackage).toString());
                return;
            }
            Vector matched = new Vector();
            TreeItem ti = null;
            FieldInfo finfo = null;
            int cnt = fields.size();
            for (int j = 0; j < cnt; j++) {
                ti = (TreeItem) fields.elementAt(j);
                // Null entries and entries without a value are skipped. Any other value must be a
                // FieldInfo, or the cast throws.
                if (ti != null && (finfo = (FieldInfo) ti.getValue()) != null) {
                    String member = finfo.getName();
                    // Substring test: searching "Count" becomes "count", which matches a field
                    // named maxCOUNT because "maxcount" contains it at index 3.
                    if (member != null && member.toLowerCase().indexOf(FindFieldDialog.this.searchText) >= 0) {
                        matched.addElement(ti);
                    }
                }
            }
            // Matched entries keep their repository order, and the list renders each TreeItem
            // through its toString.
            FindFieldDialog.this.resultList.setListData(matched);
            FindFieldDialog.this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            FindFieldDialog.this.panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            repaint();
        }

        public TreeItem getResult() {
            return this.selected;
        }

        /**
         * Null messages are ignored, so the title keeps its last text. advanceProgress below
         * behaves the same way.
         */
        public void reportStatus(String s) {
            if (s != null) {
                FindFieldDialog.this.setTitle(s);
            }
        }

        /**
         * For a count of 42 the title reads "Processing 42 objects...".
         */
        public void setProgressMax(int count) {
            FindFieldDialog.this.setTitle(new StringBuffer("Processing ").append(count).append(" objects...").toString());
        }

        public void advanceProgress(String msg) {
            if (msg != null) {
                FindFieldDialog.this.setTitle(msg);
            }
        }

        public void reportCommandComplete() {
            FindFieldDialog.this.setTitle("Find Field");
        }

        /**
         * Uses a GridBagLayout. Row 0 holds the package label in column 0, and the package box
         * spans columns 1-2 and rows 0-1 with 76 pixels of extra internal width. Row 2 holds the
         * three checkboxes in columns 0 to 2. Row 3 holds the field label in column 0 and the name
         * input across columns 1-2. Anchor 10 is GridBagConstraints.CENTER and fill 1 is BOTH.
         */
        void buildLayout() throws Exception {
            setLayout(this.layout);
            this.packageLabel.setText("Select a package:");
            this.interfaceCheck.setText("Interfaces    ");
            this.classCheck.setText("Classes           ");
            this.exceptionCheck.setText("Exceptions");
            this.fieldLabel.setText("Enter Field name:  ");
            this.nameInput.setText("");
            add(this.packageBox, new GridConstraints(1, 0, 2, 2, 0.0d, 0.0d, 10, 1, new Insets(0, 0, 0, 0), 76, 0));
            add(this.packageLabel, new GridConstraints(0, 0, 1, 1, 0.0d, 0.0d, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
            add(this.interfaceCheck, new GridConstraints(0, 2, 1, 1, 0.0d, 0.0d, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
            add(this.classCheck, new GridConstraints(1, 2, 1, 1, 0.0d, 0.0d, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
            add(this.exceptionCheck, new GridConstraints(2, 2, 1, 1, 0.0d, 0.0d, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
            add(this.fieldLabel, new GridConstraints(0, 3, 1, 1, 0.0d, 0.0d, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
            add(this.nameInput, new GridConstraints(1, 3, 2, 1, 0.0d, 0.0d, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
        }
    }

    /**
     * Returns null after Cancel. It is also null after OK or a double-click made with no list
     * entry selected, since getSelectedValue then returns null.
     */
    public TreeItem getSelectedField() {
        return this.selectedField;
    }

    /**
     * One class serves two roles: it is a MouseListener on resultList and the ActionListener of OK
     * and Cancel. dialog is the window it closes.
     */
    class ButtonListener extends MouseAdapter implements ActionListener {
        private JDialog dialog;

        public ButtonListener(JDialog dialog) {
            this.dialog = dialog;
        }

        public void mouseClicked(MouseEvent e) {
            // Only a click count of exactly two selects and closes. Single clicks just change the
            // list selection.
            if (e.getClickCount() == 2) {
                FindFieldDialog.this.selectedField = (TreeItem) FindFieldDialog.this.resultList.getSelectedValue();
                this.dialog.setVisible(false);
                this.dialog.dispose();
            }
        }

        public void actionPerformed(ActionEvent e) {
            // The source is cast to JButton, so this listener must only be attached to buttons.
            // Renaming a button's text would stop it matching below.
            String cmd = ((JButton) e.getSource()).getText();
            if (cmd == null) {
                return;
            }
            if (this.dialog == null) {
                return;
            }
            if (cmd.equals("Cancel")) {
                this.dialog.setVisible(false);
                this.dialog.dispose();
                // Cancel clears any selection, even one stored by an earlier OK.
                FindFieldDialog.this.selectedField = null;
            } else if (cmd.equals("OK")) {
                FindFieldDialog.this.selectedField = (TreeItem) FindFieldDialog.this.resultList.getSelectedValue();
                this.dialog.setVisible(false);
                this.dialog.dispose();
            }
        }
    }
}
