package app.ui;

import app.classinfo.ImporterIndex;
import app.classinfo.ClassRepository;

import app.util.QuickSort;


import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Left half lists the repository's package names. Right half shows the files and importers of the
 * selected package. Double-clicking a package asks the listener for a package view.
 */
class PackageBrowser
    extends JPanel
    implements ListSelectionListener,
    MouseListener {
  PackageBrowser(JPanel parent,
                 JFrame frame,
                 ClassRepository repository,
                 SourceExplorer.ViewListener listener) {
    source = repository;
    parentPanel = parent;
    this.frame = frame;
    this.listener = listener;
    // Read once here. When it is null, a selection sets an empty importers list.
    this.importIndex = source.getImportTable();

    // Wait cursors stay on while the panels are built. If construction throws, they are not reset.
    parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    setDoubleBuffered(true);
    setLayout(new BorderLayout());
    setBackground(SystemColor.control);
    JSplitPane splitPane = createSplitPane();
    add(splitPane, "Center");
    // Paints at once so the content shows before the cursors are reset.
    paintAll(getGraphics());

    parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  private JSplitPane createSplitPane() {
    // Initialize the source package list.
    packageNames = source.getPackageNames();
    // JList rejects a null array, so null becomes an empty list.
    if (packageNames == null) {
      packageNames = new String[0];
    }

    // Package names on the left half
    packageList = new JList(packageNames);
    packageList.addListSelectionListener(this);
    packageList.addMouseListener(this);
    packageList.setBackground(SystemColor.control);
    packageList.setMinimumSize(new Dimension(200, 10));

    // Package Information is on the left half
    JScrollPane jScrollPane1 = new JScrollPane(packageList);
    jScrollPane1.setMinimumSize(new Dimension(200, 10));
    jScrollPane1.setBackground(SystemColor.control);

    // Building this panel assigns fileTable, tableScroll and splitPane. It must happen before any
    // selection reaches valueChanged, which uses them.
    DetailsPanel jPanel2 = new DetailsPanel(this);
    jPanel2.setMinimumSize(new Dimension(10, 10));
    jPanel2.setBackground(SystemColor.control);

    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                          jScrollPane1,
                                          jPanel2);
    splitPane.setContinuousLayout(true);
    splitPane.setOneTouchExpandable(true);
    splitPane.setDividerLocation(0.5);
    splitPane.setDividerSize(4);
    return splitPane;
  }

  /**
   * Table model listing the files of the selected package.
   */
  class FileTableModel
      extends AbstractTableModel {
    /**
     * A new model is made for each selection, so its cells start null. They are then taken from
     * the cache for the current package.
     */
    FileTableModel() {
    }

    public int getColumnCount() {
      return COLUMN_NAMES.length;
    }

    public String getColumnName(int columnIndex) {
      return COLUMN_NAMES[columnIndex];
    }

    public int getRowCount() {
      if (selectedPackage == null) {
        return 0;
      }
      // Asks the repository on every call; nothing is cached here.
      return source.countFiles(selectedPackage);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      if (selectedPackage == null) {
        return null;
      }

      //
      // Create the elements matrix only when requested
      //
      if (cells == null) {
        //
        // Check in the cache if elements already exist...
        //
        cells = (Object[][]) cache.get(selectedPackage);

        //
        // Create from scratch
        //
        if (cells == null) {
          // Sized by the file count when the package is first shown. It is kept in the cache under
          // the package name for the life of this browser.
          cells = new Object[source.countFiles(selectedPackage)][
              COLUMN_NAMES.length];
          cache.put(selectedPackage, cells);
        }
      }

      //
      // Get it from the cache
      //
      if (cells[rowIndex][columnIndex] == null) {
        // Cells are filled on first view, one repository call each. A null result is requested
        // again on each paint, since null marks an unfilled cell.
        cells[rowIndex][columnIndex] =
            source.getColumnValue(selectedPackage, rowIndex,
                                columnIndex);
      }

      return cells[rowIndex][columnIndex];
    }

    private Object[][] cells;
  }

  public void valueChanged(ListSelectionEvent e) {
    // Skips intermediate events while the selection is still changing and acts once it settles.
    if (e.getValueIsAdjusting()) {
      return;
    }

    // Get the selected package name
    selectedPackage = (String) packageList.getSelectedValue();
    // A cleared selection gives null. The table and importers keep showing the previous package.
    if (selectedPackage == null) {
      System.out.println("Got a null package name.");
      return;
    }

    // Create a toolTip
    importersList.setToolTipText("Importers of the selected package");;

    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    this.parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // Needs to be called after every package selection
    fileTable.setModel(new FileTableModel());
    if (selectedPackage == null) {
      fileTable.setToolTipText(
          "Select a package to create file view table.");
    }
    else {
      fileTable.
          setToolTipText("Information about files in the selected package");
    }

    // populate scroll content list
    if (importIndex != null) {
      // When the index returns null, the list keeps the previous package's importers.
      Vector importers = importIndex.getImporters(selectedPackage);
      if (importers != null) {
        if (importers != null && importers.size() >= 1) {
          QuickSort.sortVectorRange(importers, 0, importers.size() - 1);
        }
        importersList.setListData(importers);
      }
    }
    else {
      importersList.setListData(new Vector());
    }

    // Limit the table scroll pane to the size of the table
    Dimension minSize = new Dimension();
    // Caps the scroll pane at the table's size at this moment.
    fileTable.getSize(minSize);
    tableScroll.setMaximumSize(minSize);
    tableScroll.setMinimumSize(new Dimension(10, 10));

    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    this.parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    paintAll(getGraphics());
  }

  /**
   * Double clicking the list of packages
   */
  public void mouseClicked(MouseEvent me) {

    // Single clicks are left to the selection listener; only a double click opens a view.
    if (me.getClickCount() != 2) {
      return;
    }

    // Set the corresponding package name
    int index = packageList.locationToIndex(me.getPoint());
    ListModel model = packageList.getModel();
    if (model == null || index < 0) {
      return;
    }
    String name = (String) model.getElementAt(index);
    if (name == null) {
      return;
    }

    // Display package view
    listener.showPackageView(name);
  }

  /**
   *
   * @param me MouseEvent
   */
  public void mousePressed(MouseEvent me) {
  }

  /**
   *
   * @param me MouseEvent
   */
  public void mouseReleased(MouseEvent me) {
  }

  /**
   *
   * @param me MouseEvent
   */
  public void mouseEntered(MouseEvent me) {
  }

  /**
   *
   * @param me MouseEvent
   */
  public void mouseExited(MouseEvent me) {
  }

  /**
   * Create the table with headers
   */
  JTable createFileTable() {
    // Create table
    JTable table = new JTable(new FileTableModel());
    // Runs before any selection, so the tooltip starts as the "Select a package" text.
    configureTable(table);
    tableScroll = new JScrollPane(table);
    return table;
  }

  /**
   * set table properties
   */
  void configureTable(JTable table) {
    table.setBackground(SystemColor.control);
    table.setRowHeight(20);
    table.setRowSelectionAllowed(false);
    table.setColumnSelectionAllowed(false);
    table.setMinimumSize(new Dimension(10, 10));
    table.setCellEditor(null);
    table.setCellSelectionEnabled(false);
    table.setSelectionMode(
        ListSelectionModel.SINGLE_SELECTION);
    table.setShowGrid(true);
    table.setShowHorizontalLines(true);
    table.setShowVerticalLines(true);
    table.sizeColumnsToFit(true);

    // Create a toolTip
    if (selectedPackage == null) {
      table.setToolTipText("Select a package to create file view table.");
      return;
    }

    table.
        setToolTipText("Information about files in the selected package");
  }

  /**
   * Table column names.
   */
  private static final String[] COLUMN_NAMES = {
      "File Name", "# Lines/# Bytes",
      "Date", "Is Interface"};

  /**
   * Information about the package - one for each package.
   */
  private JTable fileTable;

  /**
   * List of import - one for each package;
   */
  private JList importersList = new JList();

  /**
   * Parent Panel
   */
  private JPanel parentPanel;

  /**
   * Right half: the file table above the list of importers.
   */
  class DetailsPanel
      extends JPanel {
    DetailsPanel(JPanel outer) {
      super();
      setDoubleBuffered(true);
      setLayout(new BorderLayout());
      setBackground(SystemColor.control);

      // Refresh the table outside. Creating a new table model
      fileTable = createFileTable();

      // File table on the top half
      JScrollPane fileTableScroll = new JScrollPane(fileTable);
      fileTableScroll.setBackground(SystemColor.control);

      // Limit the table scroll pane to the size of the table
      Dimension minSize = new Dimension();
      fileTable.getSize(minSize);
      fileTableScroll.setMaximumSize(minSize);
      fileTableScroll.setMinimumSize(new Dimension(10, 10));

      // List of importers of the selected package
      importersList.setBackground(SystemColor.control);

      // Create a toolTip
      if (selectedPackage == null) {
        importersList.setToolTipText(
            "Select a package to create file view table.");
      }
      else {
        importersList.setToolTipText("Importers of the selected package");
      }

      splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                                 fileTableScroll,
                                 new JScrollPane(importersList));
      splitPane.setContinuousLayout(true);
      splitPane.setPreferredSize(new Dimension(400, 400));
      splitPane.setMinimumSize(new Dimension(10, 10));
      splitPane.setDividerLocation(0.4);
      // Gives the file table 40% of any added height when the panel grows.
      splitPane.setResizeWeight(0.4);
      splitPane.setDividerSize(4);
      add(splitPane, "Center");
    }
  }

  /**
   * Table scroll container of the Package detail info table
   */
  private JScrollPane tableScroll;

  /**
   * For resizing the content panel
   */
  private JSplitPane splitPane;

  /**
   * Name of source packages
   */
  private String[] packageNames;

  /**
   * Current package that is selected by the user
   */
  private String selectedPackage;

  /**
   * Source component.
   */
  private ClassRepository source;

  /**
   *  current frame
   */
  private JFrame frame;

  /**
   * List of source package names.
   */
  private JList packageList;

  /**
   * Cache of cells for the file table
   */
  private Hashtable cache = new Hashtable();

  /**
   * Receives requests to show a package view.
   */
  private SourceExplorer.ViewListener listener;

  /**
   * Importer Index;
   */
  private ImporterIndex importIndex;

}
