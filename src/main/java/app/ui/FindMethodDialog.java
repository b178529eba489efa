/*
 * A modal dialog that finds methods by name inside one chosen package. SearchPanel checks the
 * typed text, the package and at least one ticked category, then asks the ClassRepository for that
 * package's methods. It keeps the methods whose name contains the text, ignoring case, and lists
 * them in resultList. OK or a double click stores the selected TreeItem in selectedMethod and
 * disposes the dialog, while Cancel clears it; callers read the result through getChosenMethod.
 * While the scan runs, SearchPanel shows progress in the dialog title.
 */
package app.ui;

import app.classinfo.ClassRepository;
import app.classinfo.MethodInfo;
import app.classinfo.TreeItem;

import app.util.FileUtil;
import app.util.ProgressListener;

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

/*
	Modal dialog that searches the methods of a selected package by name.
*/
class FindMethodDialog
	extends JDialog
{
	private ClassRepository repository;
	private JFrame owner;
	private JPanel parentPanel;
	/**
	 * The dialog's result, written only by DialogListener; it is null after Cancel, after closing
	 * the window, or when nothing in the list was selected.
	 */
	private TreeItem selectedMethod;
	/**
	 * Loaded once in the constructor; SearchPanel builds its combo from this array, so it must be
	 * set before new SearchPanel() runs.
	 */
	private String packages[];
	private String selectedPackage;
	/**
	 * Holds the typed text in lower case; it is set on each search and compared against lowered
	 * method names.
	 */
	private String searchText;

	private JCheckBox interfacesBox = new JCheckBox("Interface");
	private JCheckBox classesBox = new JCheckBox("Class");
	private JCheckBox exceptionsBox = new JCheckBox("Exception");
	private JPanel contentPanel = new JPanel();
	private JTextField methodField = new JTextField();
	private JList resultList = new JList();
	private JPanel resultPanel = new JPanel();

	public FindMethodDialog(JPanel parent,JFrame app,ClassRepository repository)
	{
		// The third argument, true, makes the dialog modal to its owner frame.
		super(app,"Find Method",true);
		this.parentPanel = parent;
		this.owner = app;
		this.repository = repository;
		packages = repository.getPackageNames();
		// With no package names the constructor shows the error and returns before any component
		// is added to the dialog.
		if(packages == null)
		{
			showError("There are no packages to search...");
			return;
		}
		// The wait cursor covers the building of the components and is reset to the default at the
		// end of the constructor.
		owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		this.addWindowListener(new WindowCloser());

		resultList.setBackground(SystemColor.control);
		// One listener class serves both double clicks on the list and the two buttons; each
		// registration gets its own instance holding this dialog.
		resultList.addMouseListener(new DialogListener(this));

		resultPanel.setLayout(new BorderLayout());
		resultPanel.add(new JScrollPane(resultList),"Center");
		resultPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		JPanel bPanel = new JPanel();
		bPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		bPanel.setBackground(SystemColor.control);
		bPanel.setPreferredSize(new Dimension(200,20));
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		bPanel.setLayout(new BorderLayout());
		bPanel.add(ok,"Center");
		bPanel.add(cancel,"East");
		// The buttons are told apart by their label text, so renaming "OK" or "Cancel" would
		// silently break actionPerformed.
		ok.addActionListener(new DialogListener(this));
		cancel.addActionListener(new DialogListener(this));

		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBackground(SystemColor.control);
		contentPanel.add(new SearchPanel(),"North");
		contentPanel.add(resultPanel,"Center");
		contentPanel.add(bPanel,"South");

		this.getContentPane().add(contentPanel,"Center");

		// Offsets the dialog by a tenth of the owner's size; an owner at (100,50) sized 800x600
		// puts it at (180,110).
		Rectangle bounds = owner.getBounds();
		this.setLocation(bounds.x + (bounds.width/10),bounds.y + (bounds.height/10));
		this.pack();

		owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void showError(String msg)
	{
		JOptionPane.showMessageDialog(owner,msg,"Error",JOptionPane.ERROR_MESSAGE);
	}

	public TreeItem getChosenMethod()  { return selectedMethod; }

	class DialogListener extends MouseAdapter implements ActionListener
	{
		private JDialog dialog;

		public DialogListener(JDialog d)  { this.dialog = d; }

		public void mouseClicked(MouseEvent e)
		{
			if(e.getClickCount() == 2)
			{
				// JList returns null here when no row is selected, so a double click with no
				// selection closes the dialog with no result.
				selectedMethod = (TreeItem)resultList.getSelectedValue();
				dialog.setVisible(false);
				dialog.dispose();
			}
		}

		public void actionPerformed(ActionEvent event)
		{
			// The source is cast to JButton because only the OK and Cancel buttons register this
			// listener.
			String command = ((JButton)event.getSource()).getText();
			if(command == null) 	return;
			if(dialog == null)	return;
			if(command.equals("Cancel"))
			{
				dialog.setVisible(false);
				dialog.dispose();
				// Cancel discards any earlier choice so getChosenMethod reports nothing.
				selectedMethod = null;
			}
			else if(command.equals("OK"))
			{
				selectedMethod = (TreeItem)resultList.getSelectedValue();
				dialog.setVisible(false);
				dialog.dispose();
			}
		}
	}

	protected final class WindowCloser extends WindowAdapter
	{
		public void windowClosing(WindowEvent event)
		{
			// Closing from the window frame only hides and disposes the dialog, leaving
			// selectedMethod untouched.
			JDialog d = (JDialog)event.getSource();
			if(d != null) d.setVisible(false);
			d.dispose();
		}
	}

	public class SearchPanel
		extends JPanel
		implements ActionListener,ProgressListener
	{
		GridBagLayout layout = new GridBagLayout();

		JComboBox packageCombo = new JComboBox();
		JLabel packageLabel = new JLabel();
		/**
		 * These checkboxes and this text field belong to the panel and hide the same-named outer
		 * fields; the search reads only these.
		 */
		JCheckBox interfacesBox = new JCheckBox();
		JCheckBox classesBox = new JCheckBox();
		JCheckBox exceptionsBox = new JCheckBox();
		JLabel methodLabel = new JLabel();
		JTextField methodField = new JTextField();

		private TreeItem selectedMethod;

		public SearchPanel()
		{
			// Replaces the empty combo with one filled from the outer packages array, before
			// layoutComponents adds it to the grid.
			packageCombo = new JComboBox(FileUtil.toVector(packages));
			try
			{
				// Layout failures are printed and swallowed, so the dialog still opens with
				// whatever was added.
				layoutComponents();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// Pressing Enter in the method field fires actionPerformed, which runs the search.
			methodField.addActionListener(this);
			methodField.setToolTipText("Press Enter to start search");
		}

		public TreeItem getSelectedMethod()  { return selectedMethod; }

		public void actionPerformed(ActionEvent event)
		{
			// Old results are cleared first, so after any validation error below the list stays
			// empty.
			resultList.setListData(new Vector());
			resultList.repaint();

			searchText = methodField.getText();
			if(searchText == null)
			{
				showError("Enter method name to find");
				return;
			}
			if(searchText.length() < 1)
			{
				showError("Enter method name to find");
				return;
			}
			// Matching ignores case: both the typed text and each method name are lowered before
			// comparing.
			searchText = searchText.toLowerCase();

			selectedPackage = (String)packageCombo.getSelectedItem();
			if(selectedPackage == null)
			{
				showError("Select a package to search");
				return;
			}
			if(selectedPackage.length() < 1)
			{
				showError("Select a package to search");
				return;
			}
			// The three flags are passed straight to searchMethods to choose which kinds of types
			// are scanned.
			boolean interfaces = interfacesBox.isSelected();
			boolean classes = classesBox.isSelected();
			boolean exceptions = exceptionsBox.isSelected();
			if(!interfaces && !classes && !exceptions)
			{
				showError("Select a category to search: I,C,E");
				return;
			}
			owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// This panel is passed as the progress listener, so the scan updates the dialog title
			// through setProgressMax and advanceProgress.
			Vector methods = repository.searchMethods(selectedPackage,
				interfaces,classes,exceptions,this);
			// The title is restored as soon as the scan returns, before filtering, so progress
			// text does not outlast the search.
			reportCommandComplete();
			if(methods == null )
			{
				owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				showError("Failed to list methods in " + selectedPackage);
				return;
			}
			// Matches keep the order in which searchMethods returned them.
			Vector filteredMethods = new Vector();
			MethodInfo mi = null;
			int len = methods.size();
			TreeItem item = null;
			for(int i=0; i<len; ++i)
			{
				item = (TreeItem)methods.elementAt(i);
				// Entries with no item, no MethodInfo value or no getName text are skipped rather
				// than failing the search.
				if(item == null) continue;
				mi = (MethodInfo)item.getValue();
				if(mi == null) continue;
				String methodName = mi.getName();
				if(methodName == null) continue;
				// A substring match, so "get" finds every method whose getName text contains it
				// anywhere.
				if(methodName.toLowerCase().indexOf(searchText) >= 0)
					filteredMethods.addElement(item);
			}
			// Replaces the whole list model with the matches; an empty Vector shows an empty list.
			resultList.setListData(filteredMethods);
			owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			this.repaint();
		}

		public void reportStatus(String s)
		{
			// Null messages are ignored and the title keeps its last text.
			if(s == null) return;
			FindMethodDialog.this.setTitle(s);
		}

		public void setProgressMax(int num)
		{
			// For example, num 42 sets the title "Processing 42 objects...".
			FindMethodDialog.this.setTitle(
				"Processing " + num + " objects...");
		}

		public void advanceProgress(String msg)
		{
			if(msg == null) return;
			FindMethodDialog.this.setTitle(msg);
		}

		public void reportCommandComplete()
		{
			// Puts back the title given in the dialog's constructor.
			FindMethodDialog.this.setTitle("Find Method");
		}

		void layoutComponents()
			throws Exception
		{
			this.setLayout(layout);
			packageLabel.setText("Select a package:");
			// The trailing spaces pad the labels so the three checkboxes line up in their columns.
			interfacesBox.setText("Interfaces    ");
			classesBox.setText("Classes           ");
			exceptionsBox.setText("Exceptions");
			methodLabel.setText("Enter method name:  ");
			methodField.setText("");

			// Arguments are gridx, gridy, gridwidth, gridheight, weights, anchor, fill, insets,
			// ipadx and ipady; the combo starts in column 1 of row 0 and spans two columns and two
			// rows, with 76 extra pixels of width.
			this.add(packageCombo,
				new GridBagConstraints(1,0,2,2,0,0,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(0,0,0,0),76,0));
			this.add(packageLabel,
				new GridBagConstraints(0,0,1,1,0,0,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(0,0,0,0),0,0));
			// Row 2 holds the three category boxes in columns 0 to 2, under the two rows taken by
			// the package label and combo.
			this.add(interfacesBox,
				new GridBagConstraints(0,2,1,1,0,0,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(0,0,0,0),0,0));
			this.add(classesBox,
				new GridBagConstraints(1,2,1,1,0,0,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(0,0,0,0),0,0));
			this.add(exceptionsBox,
				new GridBagConstraints(2,2,1,1,0,0,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(0,0,0,0),0,0));
			this.add(methodLabel,
				new GridBagConstraints(0,3,1,1,0,0,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(0,0,0,0),0,0));
			// The method field spans columns 1 and 2 of row 3, matching the combo's width.
			this.add(methodField,
				new GridBagConstraints(1,3,2,1,0,0,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(0,0,0,0),0,0));

		}
	}
}
