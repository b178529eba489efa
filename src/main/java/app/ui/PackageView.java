/*
 * Shows a package browser: package names on the left and, on the right, tabs of interface, class
 * and exception names above a SourceView. Selecting a package asks the ClassRepository for its
 * ResourceCache, sorts its three name vectors and refills the tabs. Clicking an entry, or
 * releasing a key on it, looks it up in the current cache and shows its source, while a double
 * click hands the package, name and kind to the navigator instead. The handlers share
 * currentPackage and selectedPackage, which valueChanged and showPackage keep current.
 */
package app.ui;

import app.classinfo.ClassRepository;
import app.classinfo.ClassInfo;
import app.classinfo.ResourceCache;

import app.util.QuickSort;


import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

class PackageView extends JPanel 
		   implements ListSelectionListener 
{

   /**
    * The collaborators are stored before the view is built, because building it selects the first
    * package and so runs valueChanged, which uses frame and database straight away.
    */
   PackageView(JPanel parentPanel,
               JFrame frame,
	       ClassRepository database,
	       SourceExplorer.ViewListener navigator)
   {
      this.setDoubleBuffered(true);
      this.setLayout(new BorderLayout());
      this.setBackground(SystemColor.control);

      this.parentPanel = parentPanel;
      this.frame = frame;
      this.database = database;
      this.navigator = navigator;

      setToolTipText("Packages View");

      frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      JComponent comp = buildPackageView();
      this.add(comp, BorderLayout.CENTER);
      
      frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

      paintAll(this.getGraphics());
   }

   public void showError(String message)
   {
      JOptionPane.showMessageDialog(frame, 
                                    message, 
                                    "Error", 
                                    JOptionPane.ERROR_MESSAGE);
   }

   /**
    * packageList has to exist before the TabsPanel is created, since the TabsPanel constructor
    * selects its first entry and that selection reads packageList.
    */
   private JComponent buildPackageView()
   {
     // A null result means no packages; the view is then built on an empty list, with nothing
     // selected.
     packageNames = database.getPackageNames();
     if (packageNames == null) {
      showError("There are no packages in the import database.");
      packageNames = new String[0];
     }

     packageList = new JList(packageNames);
     packageList.addListSelectionListener(this);
     packageList.setBackground(SystemColor.control);
     
     JScrollPane listScroller = new JScrollPane(packageList);
     listScroller.setMinimumSize(new Dimension(100, 10));
     listScroller.setBackground(SystemColor.control);

     TabsPanel tabsPanel = new TabsPanel();
     tabsPanel.setMinimumSize(new Dimension(10, 10));
     tabsPanel.setBackground(SystemColor.control);

     JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
					   listScroller,
					   tabsPanel);
     split.setContinuousLayout(true);
     split.setPreferredSize(new Dimension(400,100));
     split.setOneTouchExpandable(true);
     split.setDividerSize(4);
     return split;
  }

   /**
    * Selecting the name fires valueChanged, which loads and shows that package; true scrolls the
    * list so the entry is visible.
    */
   public void selectPackage(String name)
   {
      packageList.setSelectedValue(name, true);
   }

   public void valueChanged(ListSelectionEvent event)
   {
      // Intermediate events sent while the selection is still moving are skipped, so a package is
      // loaded once per settled choice.
      if (event.getValueIsAdjusting())
	 return;

      String pkgName = (String)packageList.getSelectedValue();
      if (pkgName == null) {
	 showError("valueChanged:ListSelectionEvent::Got a null package name.");
	 return;
      }

      frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // The lookup result may be null, and showPackage then leaves the tabs unchanged, so the
      // package their entries come from stays current.
      ResourceCache pkg = database.getPackageCache(pkgName);
      if (pkg != null)
	 currentPackage = pkg;
      showPackage(pkg);
      
      repaint();
      frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }
   
   void showPackage(ResourceCache pkg)
   {
      if (pkg == null)
	 return;

      Vector ints = pkg.getInterfaceNames();
      Vector clss = pkg.getClassNames();
      Vector exc  = pkg.getExceptionNames();

      // The last index, size - 1, is passed as the end of the range, so five names give 0 and 4;
      // the size check keeps an empty vector from giving 0 and -1. Sorting comes before the
      // already-showing check, so it runs on every call.
      if (ints != null && ints.size() >= 1)
	 QuickSort.sortVectorRange(ints, 0, ints.size() - 1);

      if (clss != null && clss.size() >= 1)
	 QuickSort.sortVectorRange(clss, 0, clss.size() - 1);

      if (exc != null && exc.size() >= 1)
	 QuickSort.sortVectorRange(exc, 0, exc.size() - 1);

      // Don't bother showing it if it's already showing.
      String selectedName = (String)packageList.getSelectedValue();
      // On the first call selectedPackage is still null and the check is skipped.
      if (selectedPackage != null && selectedName.equals(selectedPackage))
	 return;
      
      // Kept both for the check above and as the package name the double-click handler passes to
      // the navigator.
      selectedPackage = selectedName;

      boolean noInts = true;
      boolean noCls  = true;
      boolean noExc  = true;

      // A missing or empty vector leaves that list's old data in place, but its tab is removed
      // below, so those entries are not shown.
      if (ints != null && ints.size() > 0) {
	 interfaceList.setListData(ints);
	 noInts = false;
      }
      
      if (clss != null && clss.size() > 0) {
	 classList.setListData(clss);
	 noCls = false;
      }

      if (exc != null && exc.size() > 0) {
	 exceptionList.setListData(exc);
	 noExc = false;
      }
      
      // With entries of all three kinds the titles are padded with spaces; otherwise only the
      // non-empty kinds get a tab, with plain titles. A package holding only classes ends with one
      // Classes tab, and one with none of the three ends with no tabs at all.
      if (!noInts && !noCls && !noExc) 
      {
	 tabs.removeAll();
	 tabs.add(interfacesScroll, "  Interfaces  ");
	 tabs.add(classesScroll, "  Classes  ");
	 tabs.add(exceptionsScroll, "  Exceptions  ");
      }
      else {
	 tabs.removeAll();
	 if (!noInts) tabs.add(interfacesScroll, "Interfaces");
	 if (!noCls) tabs.add(classesScroll, "Classes");
	 if (!noExc) tabs.add(exceptionsScroll, "Exceptions");
      }

      tabs.repaint();
   }

   void addMouseHandler(JList list)
   {
      list.addMouseListener(new ListClickHandler());
   }

   void addKeyHandler(JList list)
   {
      list.addKeyListener(new ListKeyHandler());
   }

   /**
    * Its constructor writes the outer tabs, scroll-pane and detailPanel fields, which
    * valueChanged, showPackage and the list handlers all use.
    */
   class TabsPanel extends JPanel {
   
      TabsPanel() {
  	 this.setDoubleBuffered(true);
  	 this.setLayout(new BorderLayout());
	 this.setBackground(SystemColor.control);

	 // Created first, because the split below and the selection of the first package both need
	 // tabs and its scroll panes.
	 tabs = createTabs();
	 
	 PackageView.this.detailPanel = 
	    new SourceView(this);
	 
	 JSplitPane split = new 
	    JSplitPane(JSplitPane.VERTICAL_SPLIT, 
		       tabs, 
		       PackageView.this.detailPanel);
	 split.setContinuousLayout(true);
	 split.setPreferredSize(new Dimension(400,400));
	 split.setMinimumSize(new Dimension(10,10));
	 split.setDividerLocation(0.5);
	 split.setOneTouchExpandable(true);
	 split.setDividerSize(4);
	 this.add(split, BorderLayout.CENTER);

	 addMouseHandler(PackageView.this.interfaceList);
	 addKeyHandler(PackageView.this.interfaceList);

	 addMouseHandler(PackageView.this.classList);
	 addKeyHandler(PackageView.this.classList);

	 addMouseHandler(PackageView.this.exceptionList);
  	 addKeyHandler(PackageView.this.exceptionList);

	 // The first package is selected in packageList, which shows it through valueChanged.
	 if (packageNames != null && packageNames.length > 0) {
	    packageList.setSelectedIndex(0);
	 }
      }
      
      /**
       * The three lists exist from their field initializers; their scroll panes are kept in fields
       * so showPackage can remove and re-add them as tabs. All three tabs start present.
       */
      JTabbedPane createTabs() {
 	 JTabbedPane p = new JTabbedPane();
	 p.setBackground(SystemColor.control);
 	 p.setDoubleBuffered(true);
 	 p.setBorder(new BevelBorder(BevelBorder.LOWERED));
 	 
 	 interfacesScroll = new JScrollPane(interfaceList);
 	 p.add(interfacesScroll, "Interfaces");
 	 
 	 classesScroll = new JScrollPane(classList);
 	 p.add(classesScroll, "Classes");

 	 exceptionsScroll = new JScrollPane(exceptionList);
 	 p.add(exceptionsScroll, "Exceptions");

	 p.setBackground(SystemColor.control);
	 p.setMinimumSize(new Dimension(10, 10));

	 interfaceList.setBackground(SystemColor.control);
	 classList.setBackground(SystemColor.control);
	 exceptionList.setBackground(SystemColor.control);

 	 return p;
      }
   }
   
   /**
    * The list the event came from decides the kind passed on; it stays -1 only if the source is
    * none of the three entry lists.
    */
   private final class ListClickHandler extends MouseAdapter {
      
      public void mouseClicked(MouseEvent event) 
      {
 	 JList list = (JList)event.getSource();
	 String clsName = (String)list.getSelectedValue();
	 if (clsName == null) return;
	 int type = -1;
	 if (list.equals(PackageView.this.interfaceList))
	    type = ClassInfo.KIND_INTERFACE;
	 else if (list.equals(PackageView.this.classList))
	    type = ClassInfo.KIND_CLASS;
	 else if (list.equals(PackageView.this.exceptionList))
	    type = ClassInfo.KIND_EXCEPTION;

	 // A double click opens the type view through the navigator instead of showing source. Swing
	 // delivers its first click with a count of 1, so the source has already been shown by the
	 // path below.
	 if (event.getClickCount() == 2) {
	    PackageView.this.navigator.showTypeView(selectedPackage, clsName, type);
	    return;
	 }
	 
 	 // Looks the name up in the cache of the last package that loaded, which is the package whose
 	 // entries fill the tabs.
 	 ClassInfo info = PackageView.this.currentPackage.findEntry(clsName, type);
	 PackageView.this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	 PackageView.this.detailPanel.showSource(info);
	 PackageView.this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
   }

   /**
    * Keyboard counterpart of ListClickHandler: any released key, such as an arrow that moves the
    * selection, shows the source of the selected entry. It has no double-click path and puts the
    * wait cursor on parentPanel rather than on the frame.
    */
   private final class ListKeyHandler extends KeyAdapter {
      public void keyReleased(KeyEvent event) {
 	 JList list = (JList)event.getSource();
	 String clsName = (String)list.getSelectedValue();
	 if (clsName == null) return;
	 int type = -1;
	 if (list.equals(PackageView.this.interfaceList))
	    type = ClassInfo.KIND_INTERFACE;
	 else if (list.equals(PackageView.this.classList))
	    type = ClassInfo.KIND_CLASS;
	 else if (list.equals(PackageView.this.exceptionList))
	    type = ClassInfo.KIND_EXCEPTION;
	 
 	 ClassInfo info = PackageView.this.currentPackage.findEntry(clsName, type);
	 PackageView.this.parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	 PackageView.this.detailPanel.showSource(info);
	 PackageView.this.parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
   }

   //
   //   Private data elements
   //
   //**********************************************************************
   
   private ClassRepository  database;
   private JList     interfaceList    = new JList();
   private JList     classList        = new JList();
   private JList     exceptionList    = new JList();
   private JList     packageList;
   /**
    * The last non-null cache returned by the repository; the click and key handlers look names up
    * in it.
    */
   private ResourceCache currentPackage;
   private JPanel    parentPanel;
   private JFrame    frame;
   private JScrollPane interfacesScroll;
   private JScrollPane classesScroll;
   private JScrollPane exceptionsScroll;
   private JTabbedPane tabs;
   private SourceView detailPanel;
   private String[]  packageNames;
   private TabsPanel panel;
   private String    selectedPackage;
   private SourceExplorer.ViewListener navigator;
   private Hashtable         cache = new Hashtable();
}
