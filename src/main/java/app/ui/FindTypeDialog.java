/*
 * A modal dialog lets the user pick an interface, class or exception name from the repository. The
 * constructor loads and sorts the three name lists, makes lower-case copies for case-insensitive
 * search, lays out radio buttons, a search field, a result list and OK/Cancel buttons, then
 * centres itself on the frame. The radio buttons set filterMode, which decides the list that the
 * search field filters and that refreshList shows. OK or a double click stores selectedType and
 * Cancel clears it, and each closes the dialog; getShortName and getPackageName then split that
 * name.
 */
package app.ui;

import app.classinfo.ClassInfo;
import app.classinfo.ClassRepository;

import app.util.FileUtil;
import app.util.QuickSort;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * Dialog for helping user to find information about a class.
 */

class FindTypeDialog extends JDialog {
	private ClassRepository repository;
	private JFrame frame;
	private JPanel parentPanel;
	/**
	 * Set from the list selection by OK or a double click, and cleared by Cancel; it stays null if
	 * nothing was chosen or the selection was empty.
	 */
	private String selectedType;
	private JRadioButton interfaceButton = new JRadioButton("Interface");
	private JRadioButton classButton = new JRadioButton("Class");
	private JRadioButton exceptionButton = new JRadioButton("Exception");

	/**
	 * Filter considitons. 0=interface, 1=exception, 2=class (any )
	 */
	private int filterMode = ClassInfo.KIND_CLASS;
	/**
	 * Each lower-case vector below is read index by index against one of these: the search loop
	 * matches at index i of the lower-case vector and adds index i of the original, so the two
	 * must line up.
	 */
	private Vector interfaces, classes, exceptions;
	private Vector lowerInterfaces, lowerClasses, lowerExceptions;
	private JPanel contentPanel = new JPanel();
	private JTextField searchField = new JTextField();
	private JList resultList = new JList();
	private JPanel listPanel = new JPanel();

	/**
	 * Constructs this object.
	 * 
	 * @param panel
	 *            Refence to parent panel.
	 * @param fm
	 *            Parent window frame.
	 * @param repo
	 *            Repository of class information.
	 */

	public FindTypeDialog(JPanel panel, JFrame fm, ClassRepository repo) {
		// The true argument makes the dialog modal, so a caller's setVisible(true) returns only
		// once one of the listeners below hides and disposes it.
		super(fm, "Find Type", true);
		parentPanel = panel;
		frame = fm;
		repository = repo;
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); // Set
																			// the
	// cursor as
	// busy.
	parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		this.addWindowListener(new WindowCloseListener());
		interfaces = repository.getAllInterfaceNames();
		classes = repository.getAllClassNames();
		exceptions = repository.getAllExceptionNames();

		// Sorting runs only on a non-empty list, because the last index passed is size() - 1,
		// which would be -1 for an empty vector.
		if (interfaces != null && interfaces.size() >= 1) {
			QuickSort
					.sortVectorRange(interfaces, 0, interfaces.size() - 1); // Sort
																			// in
																			// place.
		}

		if (classes != null && classes.size() >= 1) {
			QuickSort.sortVectorRange(classes, 0, classes.size() - 1); // Sort
																		// in
																		// place.
		}

		if (exceptions != null && exceptions.size() >= 1) {
			QuickSort.sortVectorRange(exceptions, 0, exceptions.size() - 1); // Sort
																				// in
																				// place.
		}

		// The lower-case copies are made after sorting, so the search listener can map a match
		// back to the original at the same index.
		lowerInterfaces = FileUtil.lowerCaseVector(interfaces);
		lowerClasses = FileUtil.lowerCaseVector(classes);
		lowerExceptions = FileUtil.lowerCaseVector(exceptions);
		{
			// The three radio buttons share one group, so only one can be on. None is selected at
			// first, even though filterMode starts as the class kind, and the result list stays
			// empty until a button or a key event fills it.
			JPanel radioPanel1 = new JPanel();
			ButtonGroup typeGroup = new ButtonGroup();
			typeGroup.add(interfaceButton);
			typeGroup.add(classButton);
			typeGroup.add(exceptionButton);
			ActionListener typeSelectionListener = new TypeFilterListener();
			interfaceButton.addActionListener(typeSelectionListener);
			classButton.addActionListener(typeSelectionListener);
			exceptionButton.addActionListener(typeSelectionListener);
			radioPanel1.setDoubleBuffered(true);
			radioPanel1.setLayout(new BorderLayout());
			radioPanel1.setBackground(SystemColor.control);
			radioPanel1.add(interfaceButton, "West");
			radioPanel1.add(classButton, "Center");
			radioPanel1.add(exceptionButton, "East");
			JPanel panel1 = new JPanel();
			panel1.setLayout(new BorderLayout());
			JLabel label = new JLabel("Enter string:  ");
			panel1.setBackground(SystemColor.control);
			panel1.add(radioPanel1, "North");
			panel1.add(label, "West");
			panel1.add(searchField, "Center");
			// Typing in this field narrows the result list with each key release.
			searchField.addKeyListener(new SearchKeyListener());
			JPanel dialogButtons = new JPanel();
			dialogButtons.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			JButton okButton = new JButton("OK"), cancelButton = new JButton("Cancel");
			dialogButtons.setLayout(new BorderLayout());
			dialogButtons.add(okButton, "Center");
			dialogButtons.add(cancelButton, "East");
			// One listener class serves both buttons and the list: the buttons reach its
			// actionPerformed, and mouse clicks on the list reach its mouseClicked.
			okButton.addActionListener(new DialogButtonListener(this));
			cancelButton.addActionListener(new DialogButtonListener(this));
			resultList.setBackground(SystemColor.control);
			resultList.addMouseListener(new DialogButtonListener(this));
			dialogButtons.setBackground(SystemColor.control);
			searchField.setPreferredSize(new Dimension(200, 20));
			dialogButtons.setPreferredSize(new Dimension(200, 20));
			contentPanel.setLayout(new BorderLayout());
			contentPanel.setBackground(SystemColor.control);
			listPanel.setLayout(new BorderLayout());
			listPanel.add(new JScrollPane(resultList), "Center");
			listPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			contentPanel.add(panel1, "North");
			contentPanel.add(listPanel, "Center");
			contentPanel.add(dialogButtons, "South");
			getContentPane().add(contentPanel, "Center");
		}

		// Centers the packed dialog on the frame. With a frame at x=100, width 800 and a dialog
		// width of 200, x becomes 100 + 400 - 100 = 400.
		this.pack();
		Rectangle r = frame.getBounds();
		Rectangle r2 = this.getBounds();
		this.setLocation((r.x + r.width / 2) - r2.width / 2,
				(r.y + r.height / 2) - r2.height / 2);
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); // Set
																			// the
																			// cursor
																			// as
																			// regular.
		parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Returns short name of selected type (without package qualifier).
	 */

	public String getShortName() {
		if (selectedType == null)
			return null;
		// The last dot splits package from type, e.g. "app.ui.Foo" gives index 6 and returns
		// "Foo"; a name with no dot is returned whole.
		int index = selectedType.lastIndexOf('.');

		if (index < 0)
			return selectedType;

		return selectedType.substring(index + 1, selectedType.length());
	}

	/**
	 * Returns package part of selected type, or null if it has none.
	 */

	public String getPackageName() {
		if (selectedType == null)
			return null;
		// For "app.ui.Foo" the last dot is at index 6 and "app.ui" is returned; a name with no dot
		// has no package part, so null is returned.
		int index = selectedType.lastIndexOf('.');

		if (index < 0)
			return null;

		return selectedType.substring(0, index);
	}

	/**
	 * Return filter mode flag interface=0,exception=1,class=2. Initially=2
	 */

	public int getFilterMode() {
		return filterMode;
	}

	/**
	 * Reload lists for classes, interfaces and exceptions. Should be
	 * called wen repository has changed.
	 */

	public void reloadLists() {
		// Unlike the constructor, these vectors are stored as the repository returns them, and the
		// result list keeps its data until the next filter or key event.
		interfaces = repository.getAllInterfaceNames();
		classes = repository.getAllClassNames();
		exceptions = repository.getAllExceptionNames();
		lowerInterfaces = FileUtil.lowerCaseVector(interfaces);
		lowerClasses = FileUtil.lowerCaseVector(classes);
		lowerExceptions = FileUtil.lowerCaseVector(exceptions);
	}

	/**
	 * Shows the full, unfiltered list for the current filterMode; it is called when the search
	 * text becomes empty.
	 */
	private void refreshList() {
		if (filterMode == ClassInfo.KIND_CLASS) {
			resultList.setListData(classes);
		}

		if (filterMode == ClassInfo.KIND_INTERFACE)

			resultList.setListData(interfaces);

		if (filterMode == ClassInfo.KIND_EXCEPTION)
			resultList.setListData(exceptions);
		// Painting with the panel's own Graphics redraws the list at once rather than waiting for
		// a queued repaint.
		listPanel.paintAll(listPanel.getGraphics());
	}

	protected final class WindowCloseListener extends WindowAdapter {
		public void windowClosing(WindowEvent evt) {
			JDialog dialog = (JDialog) evt.getSource();

			if (dialog != null) {
				dialog.setVisible(false);
			}

			dialog.dispose();
		}
	}

	/**
	 * Closes the dialog when the user chooses or cancels, recording the choice in selectedType
	 * before disposing.
	 */
	class DialogButtonListener extends MouseAdapter implements ActionListener {
		private JDialog dialog;

		/**
		 * Construct dialog button listener.
		 * 
		 * @param d
		 *            Dialog from wich the event gerates.
		 */

		public DialogButtonListener(JDialog d) {
			dialog = d;
		}

		public void mouseClicked(MouseEvent e) {
			// Only a double click counts as a choice; a single click just selects the row in the
			// list.
			if (e.getClickCount() == 2) {
				selectedType = (String) resultList.getSelectedValue();
				dialog.setVisible(false);
				dialog.dispose();
			}
		}

		public void actionPerformed(ActionEvent evt) {
			// The source is cast to JButton, and the branch is chosen by its text, so only buttons
			// labelled exactly "OK" or "Cancel" do anything.
			JButton b = (JButton) evt.getSource();

			String label = b.getText();

			if (label == null) {
				return;
			}

			if (dialog == null) {
				return;
			}

			if (label.equals("Cancel")) {
				dialog.setVisible(false);
				dialog.dispose();
				selectedType = null;
				return;
			}

			if (label.equals("OK")) {
				// getSelectedValue gives null when no row is selected, so OK with an empty
				// selection closes the dialog with no type chosen.
				selectedType = (String) resultList.getSelectedValue();
				dialog.setVisible(false);
				dialog.dispose();
			}
		}
	}

	class SearchKeyListener implements KeyListener {
		public void keyPressed(KeyEvent evt) {
		}

		public void keyTyped(KeyEvent evt) {
		}

		/**
		 * Works on key release, so the text already includes the character just typed.
		 */
		public void keyReleased(KeyEvent evt) {
			String s = searchField.getText();

			if (s == null || s.length() < 1) {
				refreshList();
				return;
			}
			// Matching is a case-insensitive substring test: "str" matches "java.lang.String"
			// because the lower-case form "java.lang.string" contains it.
			s = s.toLowerCase();

			Vector newList = new Vector();

			// Only the list for the current filterMode is searched, so a name of another kind
			// never appears here.
			if (filterMode == ClassInfo.KIND_CLASS) {

				for (int i = 0; i < lowerClasses.size(); i++) {
					if (((String) lowerClasses.elementAt(i)).indexOf(s) >= 0) {
						newList.addElement(classes.elementAt(i));
					}
				}
			}

			if (filterMode == ClassInfo.KIND_INTERFACE) {
				for (int i = 0; i < lowerInterfaces.size(); i++) {
					if (((String) lowerInterfaces.elementAt(i)).indexOf(s) >= 0) {
						newList.addElement(interfaces.elementAt(i));
					}
				}
			}

			if (filterMode == ClassInfo.KIND_EXCEPTION) {
				for (int i = 0; i < lowerExceptions.size(); i++) {
					if (((String) lowerExceptions.elementAt(i)).indexOf(s) >= 0) {
						newList.addElement(exceptions.elementAt(i));
					}
				}
			}

			resultList.setListData(newList);
			listPanel.paintAll(listPanel.getGraphics());
		}
	}

	class TypeFilterListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Choosing a kind shows that kind's whole list; any text in the search field is not
			// applied until the next key release.
			if (evt.getSource() == interfaceButton) {
				filterMode = ClassInfo.KIND_INTERFACE;
				resultList.setListData(interfaces);
			}

			if (evt.getSource() == classButton) {
				filterMode = ClassInfo.KIND_CLASS;
				resultList.setListData(classes);
			}

			if (evt.getSource() == exceptionButton) {
				filterMode = ClassInfo.KIND_EXCEPTION;
				resultList.setListData(exceptions);
			}

			listPanel.paintAll(listPanel.getGraphics());
		}
	}

} // End of 'FindTypeDialog' class.
