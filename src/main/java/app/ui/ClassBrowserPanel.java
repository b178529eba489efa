/*
 * Shows a package's types of one kind (interface, class or exception) as a sorted list, and shows
 * the chosen type's details and source. Choosing a package or kind rebuilds the name list from the
 * repository. A click in the list reaches DetailPanel, which looks the type up and fills a tabbed
 * pane of related types and members above a SourceView. Tab selections go through
 * SelectionDispatcher, which shares pendingHistory with flush. Related-type picks swap the source
 * view and set the flag; member picks first reload currentDoc's source if the flag is set, then
 * select the member's line.
 */
package app.ui;

import app.classinfo.FieldInfo;
import app.classinfo.ConstructorSignature;
import app.classinfo.ClassRepository;
import app.classinfo.ClassInfo;
import app.classinfo.MethodInfo;
import app.classinfo.TreeItem;

import app.util.FileUtil;
import app.util.QuickSort;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Vector;

/**
 * A Main panel of the class browser contains widgets for package names, 
 * interface, class, & exception types & for the class list.
 */
public class ClassBrowserPanel extends JPanel
	implements ActionListener, ChangeFlusher {
		
	private JPanel parentPanel;
	private JFrame frame;
    private ClassRepository repository;
    private boolean pendingHistory = false;
    private String selectedPackage;
    private String selectedClass;    
    private String []packageNames;
    private String []classNames;
    private ClassInfo currentDoc;
    private SourceView navigator;
    /**
     * Built during field initialisation, before the constructor body runs, so the navigator field
     * that DetailPanel's constructor assigns already exists when createPanel and the listeners use
     * it.
     */
    private DetailPanel detailPanel = new DetailPanel(this);
    private JList classList;
    private JComboBox packageBox;
	private JRadioButton interfaceButton = new JRadioButton("Interface");
	private JRadioButton classButton = new JRadioButton("Class");
	private JRadioButton exceptionButton = new JRadioButton("Exception");
    // 0 = interface, 1 = exception, 2 = class
    private int selectedKind = ClassInfo.KIND_CLASS;
    private JSplitPane splitPane;
    private static final boolean ENABLED = true;

    /**
     * Constructor
     * @param frame Parent frame.
	 */
    public ClassBrowserPanel(JPanel panel, JFrame frame,
		ClassRepository repository) {
		// double buffered 
		setDoubleBuffered(true);
		// border layout containing the panel
		setLayout(new BorderLayout());
		this.setBackground(SystemColor.control);
		this.parentPanel = panel;	
		this.frame = frame;
		this.repository = repository;
		// The wait cursor spans createPanel because it queries the repository for package and type
		// names before anything is shown.
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		createPanel();
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));	
		paintAll(getGraphics());	
    }
    
    /** 
     * Display error.
     * @param text Error text.
     */
    public void showError(String text) {
		JOptionPane.showMessageDialog(frame, text,
			"Error", JOptionPane.ERROR_MESSAGE);    	
    }
	    
    /**
     * Create the panel.
     */
    private void createPanel() {
		JPanel radioPanel = new JPanel();
		ButtonGroup classGroup = new ButtonGroup();
		classGroup.add(interfaceButton);
		classGroup.add(classButton);
		classGroup.add(exceptionButton);
		interfaceButton.addActionListener(this);
		classButton.addActionListener(this);
		exceptionButton.addActionListener(this);
		radioPanel.setDoubleBuffered(true);
		radioPanel.setLayout(new BorderLayout());
		radioPanel.setBackground(SystemColor.control);
		radioPanel.add(interfaceButton, BorderLayout.WEST);
		radioPanel.add(classButton, BorderLayout.CENTER);
		radioPanel.add(exceptionButton, BorderLayout.EAST);

		// package names
		packageNames = repository.getPackageNames();
		// A null package array leaves an empty combo; selectedPackage then stays null and is
		// passed to getTypeNames as is.
		if(packageNames!=null) {
		    packageBox = new JComboBox(FileUtil.toVector(packageNames));
		} else {
		    packageBox = new JComboBox();
		}
		
		packageBox.setEditable(false);
		packageBox.setPreferredSize(new Dimension(300, 20));
		packageBox.setLightWeightPopupEnabled(true);
		packageBox.addActionListener(this);
		JPanel selectionPanel = new JPanel();
		selectionPanel.setLayout(new BorderLayout());
		selectionPanel.add(packageBox, BorderLayout.WEST);
		selectionPanel.add(radioPanel, BorderLayout.EAST);
		// The first package becomes the initial selection, matching the initial KIND_CLASS kind
		// that classButton reflects below.
		if(packageNames!=null && packageNames.length>0) {
		    selectedPackage = packageNames[0];
		}
		classNames = repository.getTypeNames(selectedPackage, selectedKind);
		if(classNames!=null) {
		    String []sortArray = classNames;
		    if(sortArray!=null) {
			// Sorts the array held by classNames in place over the index range 0 to length-1, so
			// the list shows names in sorted order.
			QuickSort.sortStringRange(sortArray, 0, sortArray.length-1);
		    }
		}
		
		if(classNames!=null) {
		    // classList is created before the combo's selection is set, because actionPerformed,
		    // the combo's listener, uses classList.
		    classList = new JList(classNames);
		    packageBox.getModel().setSelectedItem(selectedPackage);
			// The radio group gets a selection only when names were found; with a null result no
			// kind button is selected.
			classButton.setSelected(true);
		} else {
		    classList = new JList();
		}
		// Class-list selections go to DetailPanel.valueChanged, which loads the chosen type's
		// details and source.
		classList.addListSelectionListener(detailPanel);
		classList.setBackground(SystemColor.control);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
		    new JScrollPane(classList), detailPanel);
		splitPane.setContinuousLayout(true);
		splitPane.setPreferredSize(new Dimension(400, 400));
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerSize(4);

		add(selectionPanel, BorderLayout.NORTH);		
		add(splitPane, BorderLayout.CENTER);
    }

	/**
	 * Perform action.
	 * Check the button selections, pay special attn to "packages".
	 */
	public void actionPerformed(ActionEvent e) {
	    // One handler serves the combo and all three radio buttons: it updates the package or kind
	    // from the source. It then always rebuilds the list from the pair. For example, clicking
	    // Interface with package P queries getTypeNames(P, KIND_INTERFACE).
	    if(e.getSource()==packageBox) {	    
		selectedPackage = (String)packageBox.getSelectedItem();
	    }
		if(e.getSource()==interfaceButton) {
			selectedKind=ClassInfo.KIND_INTERFACE;
		}
		if(e.getSource()==classButton) {
			selectedKind=ClassInfo.KIND_CLASS;
		}
		if(e.getSource()==exceptionButton) {
			selectedKind=ClassInfo.KIND_EXCEPTION;
		}			
	    classNames = repository.getTypeNames(
		selectedPackage, selectedKind);
        if(classNames!=null) {
	    String []sortArray = classNames;
	    if(sortArray!=null) {
			QuickSort.sortStringRange(sortArray, 0, sortArray.length-1);
	    }
	    classList.setListData(classNames);
	} else {
	    // A null result clears the list with an empty Vector rather than keeping the previous
	    // package's names.
	    classList.setListData(new Vector());
	}
	classList.repaint();
    }

    /**
     * Show a class based on the tree item.
     * @param treeItem the tree item to use.
     */
    public void showSearchResult(TreeItem treeItem) {
		// collect some info from the tree item
		ClassInfo item = treeItem.getNode();
		// Only the node is checked. The line from getLineNumber is applied after showClass has loaded
		// the source.
		if( item==null ) {
	    	// No lookup is attempted without a node, so the view keeps what it showed before.
	    	showError("Failed to extract jor outof search result.");
	    	return;
		}
		// show the class
		showClass(item.getPackageName(), item.getSimpleName(), item.getKind());
		// go to the line saved in the tree item
		int line = treeItem.getLineNumber();
		// Runs after showClass because showClass loads the type's source into navigator; the saved
		// line is then selected in that source.
		navigator.selectLine(line);
    }

    /**
     * Show a class.
     */
    public void showClass(String packageName, String className, int selectedKind) {    	
		// These fields are stored first so later class-list clicks, which read selectedPackage and
		// selectedKind, resolve against the shown class.
		this.selectedPackage = packageName;
		this.selectedClass = className;
		this.selectedKind = selectedKind;
	
		if(selectedKind==ClassInfo.KIND_INTERFACE) {
			interfaceButton.setSelected(true);
		} 
		else if(selectedKind==ClassInfo.KIND_CLASS) {
			classButton.setSelected(true);
		} else {
			// Any kind other than interface or class selects the Exception button.
			exceptionButton.setSelected(true);
		}   	
		packageBox.getModel().setSelectedItem(selectedPackage);
		classNames = repository.getTypeNames(selectedPackage, selectedKind);
		if(classNames!=null) {
		    String []sortArray = classNames;
		    if(sortArray!=null) {
			QuickSort.sortStringRange(sortArray, 0, sortArray.length-1);
		    }
		    classList.setListData(classNames);
		} else {
		    classList.setListData(new Vector());
		}    	
		// Selects and scrolls to the name; if the selection changes, detailPanel's listener is
		// notified too. The explicit lookup below still shows the document when the name was
		// already selected.
		classList.setSelectedValue(className, true);
    	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// load detail of the selected class
		ClassInfo item = repository.lookupByNameAndKind(selectedPackage, this.selectedClass, selectedKind);
		// When the type is not found, only the cursor is restored; the tabs and source keep their
		// previous contents.
		if( item==null ) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		// display the details of the class and the source code
		if (detailPanel != null) {
		    detailPanel.showDoc(item);
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		repaint();
    }
    
    /**
     * Inner panel class used to show the hierarchy, members methods,
     * fields etc.
     */
	class DetailPanel extends JPanel implements ListSelectionListener {

	    // handles selections in the tab lists
		private SelectionDispatcher selectionDispatcher = 
		    new SelectionDispatcher();
		// list panels
		private JList inheritanceList;
		private JScrollPane inheritanceScroll;		
		private JList baseInterfacesList;
		private JScrollPane baseInterfacesScroll;
		private JList implementorsList;
		private JScrollPane implementorsScroll;		
		private JList extendersList;
		private JScrollPane extendersScroll;
		private JList constructorsList;
		private JScrollPane constructorsScroll;		
		private JList methodsList;
		private JScrollPane methodsScroll;		
		private JList fieldsList;
		private JScrollPane fieldsScroll;
		private JTabbedPane tabbedPane;
		private JList internalTypesList;
		private JScrollPane internalTypesScroll;
		/**
		 * The ChangeFlusher, here the outer panel, is handed on to TypeDetailDialog when an inner
		 * type is opened.
		 */
		private ChangeFlusher listener;
		 
		/**
		 * Constructor.
		 */
		DetailPanel(ChangeFlusher listener) {
			this.listener = listener;
			setDoubleBuffered(true);
			setLayout(new BorderLayout());
			setBackground(SystemColor.control);
			// top-level panel in the lower right
			tabbedPane = new JTabbedPane();
			// source browser panel
			navigator = new SourceView(this);
			JSplitPane infoSplitPane = new JSplitPane(
				JSplitPane.VERTICAL_SPLIT,
			    new JScrollPane(tabbedPane), navigator);		
			infoSplitPane.setContinuousLayout(true);
			infoSplitPane.setPreferredSize(new Dimension(400, 400));
			infoSplitPane.setMinimumSize(new Dimension(10, 10));
			infoSplitPane.setDividerLocation(0.5);
			// Extra space on resize is split evenly between the tabs and the source view.
			infoSplitPane.setResizeWeight(0.5);
			infoSplitPane.setOneTouchExpandable(true);
			infoSplitPane.setDividerSize(4);

			// add subcomponents to visual panel
			add(infoSplitPane, BorderLayout.CENTER);
		}

		/**
		 * Format details
		 */
		void showDoc(ClassInfo item) {
			// clear the tabs
			tabbedPane.removeAll();
			// show the source and record the new document item
			navigator.showSource(item);
			// currentDoc is the type the dispatcher resolves base interfaces, implementors and
			// extenders against. It is also the source restored before member lines are selected.
			currentDoc = item;
			// retrieve items to display
			String []baseInterfaces = item.getInterfaceNames();
			item.getOuterName();
			String superClass = item.getSuperName();
			item.getQualifiedName();
			Vector implementors = item.getImplementors();
			Vector extenders = item.getExtenders();
			ConstructorSignature []constructors = item.getConstructors();
			MethodInfo []methods = item.getMethods();
			FieldInfo []fields = item.getFields();
			ClassInfo []innerClasses = item.getInnerClasses();
			// cycle through
			if( baseInterfaces!=null ) {	
				tabbedPane.add(buildBaseInterfacesPanel(baseInterfaces), "  Base Interfaces  ");
			}
			// The tab appears only when a super name exists, but its content is the full chain
			// from repository.getHierarchy.
			if( superClass!=null ) {
				tabbedPane.add(buildInheritancePanel(item), "  Inheritance  ");
			}
			if( implementors!=null ) {
				tabbedPane.add(buildImplementorsPanel(implementors), "  Implementors  ");
			}
			if( extenders!=null ) {
				tabbedPane.add(buildExtendersPanel(extenders), "  Extenders  ");
			}
			if( constructors!=null ) {
				tabbedPane.add(buildConstructorsPanel(constructors), "  Constructors  ");
			}
			if( methods!=null ) {
				tabbedPane.add(buildMethodsPanel(methods), "  Methods  ");
			}
			if( fields!=null ) {
				tabbedPane.add(buildFieldsPanel(fields), "  Fields  ");
			}
			if( innerClasses!=null ) {
				tabbedPane.add(buildInternalTypesPanel(innerClasses), "  Internal Types  ");
			}
			// repaint
			splitPane.paintAll(splitPane.getGraphics());
		}

		/**
		 * Build a list panel containing the inheritance info.
		 */
		JComponent buildInheritancePanel(ClassInfo item) {
			// Each build method creates its list and scroll pane once, adding the dispatcher then.
			// Later calls only swap the data, so listeners are never added twice and the same
			// scroll pane is returned.
			Vector members = repository.getHierarchy(item);
			if( inheritanceList==null ) {
				inheritanceList = new JList(members);
				inheritanceList.setBackground(SystemColor.control);
				inheritanceList.addListSelectionListener(selectionDispatcher);
				inheritanceScroll = new JScrollPane(inheritanceList);
				inheritanceScroll.setBackground(SystemColor.control);
			} 
			else {
				inheritanceList.setListData(members);
			}
			return inheritanceScroll;
		}

		/**
		 * Build a list panel containing the base interfaces info.
		 */
		JComponent buildBaseInterfacesPanel(String []items) {
			if( baseInterfacesList==null ) {
				baseInterfacesList = new JList(items);
				baseInterfacesList.setBackground(SystemColor.control);
				baseInterfacesList.addListSelectionListener(selectionDispatcher);
				baseInterfacesScroll = new JScrollPane(baseInterfacesList);
				baseInterfacesScroll.setBackground(SystemColor.control);
			} 
			else {
				baseInterfacesList.setListData(items);
			}
			return baseInterfacesScroll;
		}

		/**
		 * Build a list panel containing the implementor info.
		 */
		JComponent buildImplementorsPanel(Vector implementors) {
			if( implementorsList==null ) {
				implementorsList = new JList(implementors);
				implementorsList.setBackground(SystemColor.control);
				implementorsList.addListSelectionListener(selectionDispatcher);
				implementorsScroll = new JScrollPane(implementorsList);
				implementorsScroll.setBackground(SystemColor.control);
			} 
			else {
				implementorsList.setListData(implementors);
			}
			return implementorsScroll;
		}

		/**
		 * Build a list panel containing the extender info.
		 */
		JComponent buildExtendersPanel(Vector extenders) {
			if( extendersList==null ) {
				extendersList	= new JList(extenders);
				extendersList.addListSelectionListener(selectionDispatcher);
				extendersList.setBackground(SystemColor.control);
				extendersScroll = new JScrollPane(extendersList);
				extendersScroll.setBackground(SystemColor.control);
			} 
			else {
				extendersList.setListData(extenders);
			}
			return extendersScroll;
		}

		/**
		 * Build a list panel containing the constructor info.
		 *
		 */
		JComponent buildConstructorsPanel(ConstructorSignature []constructors) {
			if( constructorsList==null ) {
				constructorsList = new JList(constructors);
				constructorsList.setBackground(SystemColor.control);
				constructorsList.addListSelectionListener(selectionDispatcher);
				constructorsScroll = new JScrollPane(constructorsList);
				constructorsScroll.setBackground(SystemColor.control);
			} 
			else {
				constructorsList.setListData(constructors);
			}
			return constructorsScroll;
		}

		/**
		 * Build a list panel containing the method info.
		 */
		JComponent buildMethodsPanel(MethodInfo []methods) {
			if( methodsList==null ) {
				methodsList = new JList(methods);
				methodsList.addListSelectionListener(selectionDispatcher);
				methodsList.setBackground(SystemColor.control);
				methodsScroll = new JScrollPane(methodsList);
				methodsScroll.setBackground(SystemColor.control);
			} 
			else {
				methodsList.setListData(methods);
			}
			return methodsScroll;
		}

		/**
		 * Build a list panel containing the field info.
		 */
		JComponent buildFieldsPanel(FieldInfo []fields) {
			if( fieldsList==null ) {
				fieldsList = new JList(fields);
				fieldsList.setBackground(SystemColor.control);
				fieldsList.addListSelectionListener(selectionDispatcher);
				fieldsScroll = new JScrollPane(fieldsList);
				fieldsScroll.setBackground(SystemColor.control);
			} 
			else {
				fieldsList.setListData(fields);
			}
			return fieldsScroll;
		}

		/**
		 * Build a list panel containing the inner type info.
		 */
		JComponent buildInternalTypesPanel(ClassInfo []innerClasses) {
			if( internalTypesList==null ) {
				internalTypesList = new JList(innerClasses);
				internalTypesList.addListSelectionListener(selectionDispatcher);
				internalTypesList.setBackground(SystemColor.control);
				internalTypesScroll = new JScrollPane(internalTypesList);
				internalTypesScroll.setBackground(SystemColor.control);
			} 
			else {
				internalTypesList.setListData(innerClasses);
			}
			return internalTypesScroll;
		}

		/**
		 * Called when selection on the list box is changed.  Shows info about 
		 * the highlighted entry.
		 */
		public void valueChanged(ListSelectionEvent e) {
		    // Skips intermediate events during a drag so the lookup runs once per settled
		    // selection.
		    if(e.getValueIsAdjusting()) {
		        return;
		    }
	    	// classList holds type-name strings, so the cast matches what createPanel and
	    	// actionPerformed put there.
	    	String classToLoad = (String)classList.getSelectedValue();
	    	if(classToLoad==null) {
	        	return;
	    	}
	    	// load detail of the selected class
			ClassInfo item = repository.lookupByNameAndKind(selectedPackage, classToLoad, selectedKind);
			if( item==null ) {
				// report the failure
				System.out.println("Failed to load: " + selectedPackage + ":" + classToLoad + ":" + selectedKind);
				// On a failed lookup the tabs are cleared but the source view keeps the previous
				// type.
				tabbedPane.removeAll();				
				return;
			}	
    		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// display the details of the class and the source code
			if (detailPanel != null) {
			    detailPanel.showDoc(item);
			}
		    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		
		/**
		 * Inner class to handle the selections from the list boxes.
		 */
		class SelectionDispatcher implements ListSelectionListener {		
			
		    /**
		     * Called when the user makes a selection in the tabbed panes.
		     */
		    public void valueChanged(ListSelectionEvent e) {
		        // Ignores adjusting events; source identity then picks which tab list fired, and
		        // each branch returns early on an empty selection.
		        if(e.getValueIsAdjusting()) {
		            return;
		        }
			Object source = e.getSource();
			if(source==null) {
			    return;
			}
			if(source==baseInterfacesList) {
				String base = (String)(baseInterfacesList.getSelectedValue());
				if(base==null) {
					return;
				}
				// Base interfaces are listed as names, so the repository resolves the name
				// relative to currentDoc before its source can be shown.
				ClassInfo info = repository.findBaseInterface(currentDoc, base);
				if(info==null) {
				    return;
				}
				navigator.showSource(info);
				// Marks that navigator now shows a type other than currentDoc, so the next member
				// selection reloads currentDoc first.
				pendingHistory = true;
			}
		    else if(source==inheritanceList) {    	
	        	// The hierarchy list holds ClassInfo objects directly, so no repository lookup is
	        	// needed.
	        	ClassInfo item = (ClassInfo)inheritanceList.getSelectedValue();
				if( item==null ) {
				    return;
				}
				navigator.showSource(item);
				pendingHistory = true;
		    }
		    else if(source==implementorsList) {
	        	String item = (String)implementorsList.getSelectedValue();
				if( item==null ) {
				    return;
				}
				ClassInfo info = repository.findImplementor(currentDoc, item);
				if(info==null) {
	        	    return;
				}
				navigator.showSource(info);
				pendingHistory = true;
				
		    }                
		    else if(source==extendersList) {
	        	String item = (String)extendersList.getSelectedValue();
				if( item==null ) {
				    return;
				}
				ClassInfo info = repository.findExtender(currentDoc, item);
				if(info==null) {
				    return;
				}
				navigator.showSource(info);
				pendingHistory = true;
			}
	        else if(source==constructorsList) {
		           ConstructorSignature item = (ConstructorSignature)constructorsList.getSelectedValue();
			   if(item==null) {
			       return;
			   }
			   // Member line numbers refer to currentDoc's source; if another type's source is
			   // showing, it is swapped back before selecting the line.
			   if(pendingHistory) {
			       navigator.showSource(currentDoc);
			       pendingHistory = false;
			   }
			   int nLine = item.getLineNumber();
			   navigator.selectLine(nLine);
		    }
	            else if(source==methodsList) {
	        	    MethodInfo item  = (MethodInfo)methodsList.getSelectedValue();
				if( item==null ) {
					return;
				}
			    if( pendingHistory ) {
			        navigator.showSource(currentDoc);
			        pendingHistory = false;
			    }
			    int nLine = item.getLineNumber();
			    navigator.selectLine(nLine);
	            }
	            else if(source==fieldsList) {
	        	    FieldInfo item  = (FieldInfo)fieldsList.getSelectedValue();
				if( item==null ) {
					return;
				}
			    if( pendingHistory ) {
			        navigator.showSource(currentDoc);
			        pendingHistory = false;
			    }
			    int nLine = item.getLineNumber();
			    navigator.selectLine(nLine);
	            }
	            else if(source==internalTypesList) {
	                ClassInfo item  = (ClassInfo)internalTypesList.getSelectedValue();
			if( item==null ) {
				return;
			}
		    if( pendingHistory ) {
		        navigator.showSource(currentDoc);
		        pendingHistory = false;
		    }
		    // For inner types, getLineNumber is used as the line to select.
		    int nLine = item.getLineNumber();
		    navigator.selectLine(nLine);
		    // open a detail dialog for the selected inner type
		    if( item!=null ) {
				// Besides selecting the inner type's line, opens a dialog for it, passing the
				// outer panel as ChangeFlusher along with frame, repository and navigator.
				TypeDetailDialog dialog = new TypeDetailDialog(frame, item, repository, listener, navigator);
				dialog.show();
			}
	            }
		}
		
	    }
	}

	/**
	 * Show the given class in the source view.
	 */
    public void flush(ClassInfo item) {
	// Same effect as picking a related type in a tab: shows the given type's source and sets
	// pendingHistory. The next constructor, method, field or inner-type selection therefore
	// returns to currentDoc's source.
	navigator.showSource(item);
	pendingHistory = true;
    }
}
