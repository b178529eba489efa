/*
 * Lets the user find and view HTML documentation pages found under the directories that the
 * repository lists as HTML imports. loadPaths scans those directories once and fills two parallel
 * vectors: the full paths shown in the list and their lower-cased search keys, where index i in
 * one matches index i in the other. Each key release in the keyword field starts a new
 * SearchThread, which filters the list by substring match on the keys. Picking a list entry or
 * activating a link both go through loadUrl. loadUrl keeps the list selection in step with the
 * current page and hands the fetch to a PageLoader on its own thread.
 */
package app.ui;

import app.classinfo.ClassRepository;
import app.classinfo.DirtyStringList;

import app.util.FileTreeScanner;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.WrappedPlainView;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.URL;
import java.util.Vector;

public class DocBrowserPanel extends JPanel implements ListSelectionListener, HyperlinkListener {
  
  /**
   * Full paths shown in the list. It is null until loadPaths finds something and is reset to null
   * by reload.
   */
  private Vector paths;
  /**
   * Lower-cased copy of each entry of paths at the same index, so searching ignores case.
   */
  private Vector searchKeys;
  private HtmlFileFilter filter = new HtmlFileFilter();
  /**
   * Page last sent to loadUrl; valueChanged compares against it so that reselecting the current
   * page does nothing.
   */
  private String currentPath;
  private boolean navigatedByLink;
  
  private JTextField keywordField = new JTextField();
  private JLabel keywordLabel = new JLabel("Enter keyword:");
  private JEditorPane viewer = new JEditorPane();
  private JList entryList = new JList();
  private SearchThread searchThread = new SearchThread();
  private DirtyStringList docSource;
  /**
   * Thread running the current PageLoader, stopped before a new load so only the latest request
   * keeps running.
   */
  protected Thread loadThread;
  private JPanel listPanel = new JPanel();
  
  private JPanel parentPanel;
  private JFrame frame;
  
  private ClassRepository model;

  /**
   * Runs one search off the event thread. setKeyword must be called before start; it lower-cases
   * the keyword to compare with the lower-cased keys.
   */
  class SearchThread extends Thread  {
    
    private String keyword;
    
    public void setKeyword(String key)  {
      keyword = key.toLowerCase();
    }
    
    public void run() {
      
      frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // A search typed before any paths were found retries the directory scan first.
      if (paths == null)
	loadPaths();
      // Example: keyword "util" matches key "/docs/api/util/list.html", and the path at the same
      // index, in its original case, is added.
      Vector matchedPaths = matchEntries(searchKeys, keyword);
      // null only when searchKeys is null, i.e. no paths exist; the list then keeps its content.
      if (matchedPaths != null)
	entryList.setListData(matchedPaths);
      parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      // Forces the list to be painted at once rather than waiting for a queued repaint.
      listPanel.paintAll(listPanel.getGraphics());
    }
    
    /**
     * Relies on keys and paths having equal length. An empty result is returned as an empty
     * vector, which empties the list.
     */
    private Vector matchEntries(Vector keys, String target)  {
      
      if (keys == null)
	return null;
      Vector matchedPaths = new Vector();
      int size = keys.size();
      for (int i=0; i<size; i++)  {
	if (((String)keys.elementAt(i)).indexOf(target) >= 0)
	  matchedPaths.addElement((String)paths.elementAt(i));
      }
      return matchedPaths;
    }
  }

  class SearchKeyListener implements KeyListener  {
    
    public void keyPressed(KeyEvent e)  {}

    /**
     * An empty field starts no search, so clearing it leaves the last result shown. Otherwise a
     * new thread is made each time because a thread can be started only once.
     */
    public void keyReleased(KeyEvent e)  {
      String text = keywordField.getText();
      if ((text == null) || (text.length() < 1))
	return;

      try {
	if (searchThread.isAlive())
	  searchThread.stop();
      } catch (Exception ex)  {
      }
      searchThread = new SearchThread();
      searchThread.setKeyword(text);
      searchThread.start();
    }
    
    public void keyTyped(KeyEvent e)  {}
  }

  /**
   * The wait cursor covers buildUI, which may scan the import directories through loadPaths.
   */
  public DocBrowserPanel(JPanel parent, JFrame parentFrame, ClassRepository mdl) {

    setDoubleBuffered(true);
    setLayout(new BorderLayout());
    setBackground(SystemColor.control);
    
    parentPanel = parent;
    frame = parentFrame;
    model = mdl;
    parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    
    buildUI();
    
    parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
  
  private void buildUI()  {
    
    keywordLabel.setMaximumSize(new Dimension(50, 10));
    keywordField.addKeyListener(new SearchKeyListener());
    JPanel topPanel = new JPanel();
    topPanel.setLayout(new BorderLayout());
    topPanel.add(keywordLabel, BorderLayout.WEST);
    topPanel.add(keywordField, BorderLayout.CENTER);
    add(topPanel, BorderLayout.NORTH);
    
    listPanel.setLayout(new BorderLayout());
    entryList.addListSelectionListener(this);
    entryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane listScroller = new JScrollPane(entryList);
    listPanel.add(listScroller, BorderLayout.CENTER);
    
    listPanel.setBackground(SystemColor.control);
    entryList.setBackground(SystemColor.control);
    viewer.setBackground(SystemColor.control);
    
    viewer.setEditable(false);
    viewer.setContentType("text/html");
    viewer.addHyperlinkListener(this);
    
    JScrollPane viewerScroller = new JScrollPane(viewer);
    JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, listPanel, viewerScroller);
    splitter.setContinuousLayout(true);
    splitter.setOneTouchExpandable(true);
    splitter.setDividerSize(4);
    
    // Fills the list with every page found before any keyword is typed.
    loadPaths();
    if (paths != null)
      entryList.setListData(paths);
    
    add(splitter, BorderLayout.CENTER);
  }
  
  /**
   * Returns at once when paths is already set, so only reload forces a rescan. Without import info
   * or items, paths stays null and the list stays empty.
   */
  void loadPaths()  {
    
    if (paths != null)
      return;
    docSource = model.getHtmlImportInfo();
    if (docSource == null)
      return;
    Vector retrievedPaths = docSource.getItems();
    if (retrievedPaths == null)
      return;
    
    Vector files = new Vector();
    Vector dirs = new Vector();
    int sz = retrievedPaths.size();
    for (int i=0; i<sz; i++)  {
      String currentPath = (String)retrievedPaths.elementAt(i);
      FileTreeScanner scanner = new FileTreeScanner(currentPath, filter);
      // Appends to dirs and files in step, so entry i of dirs is the directory of entry i of
      // files.
      scanner.collectFiles(dirs, files);
    }
    
    paths = new Vector();
    searchKeys = new Vector();
    sz = dirs.size();

    for (int i=0; i<sz; i++)  {
      String dir = (String)dirs.elementAt(i);
      String path = (String)files.elementAt(i);
      // Example: dir "/Docs/api" and file "Index.html" give path "/Docs/api/Index.html" and key
      // "/docs/api/index.html".
      String fullPath = dir + File.separator + path;
      String fullKey = dir.toLowerCase() + File.separator + path.toLowerCase();
      paths.addElement(fullPath);
      searchKeys.addElement(fullKey);
    }
  }
  
  public void valueChanged(ListSelectionEvent evt)  {
    
    // Skips the intermediate events fired while a selection is still being changed.
    if (evt.getValueIsAdjusting())
      return;

    // The page already current is not loaded again; loadUrl selects its page in the list.
    String path = (String)entryList.getSelectedValue();
    if ((path == null) || path.equals(currentPath))
      return;
    
    File file = new File(path);
    if (file == null)
      return;
    
    // Set before loading; loadUrl then replaces it with the file part of the built URL.
    currentPath = path;
    frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    loadFile(file);
    parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
  
  /**
   * The viewer fires this for every hyperlink event type; only an activated link loads its url.
   */
  public void hyperlinkUpdate(HyperlinkEvent evt)  {
    if (evt.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
      return;
    
    navigatedByLink = true;
    URL url = evt.getURL();
    loadUrl(url);
    // After a link the keyword text is selected and focused, so the next typing replaces it and
    // starts a new search.
    keywordField.selectAll();
    keywordField.requestFocus();
  }
  
  /**
   * Builds a file URL from the absolute path. If that fails, an error is shown and loadUrl gets
   * null, which clears the viewer.
   */
  public void loadFile(File file)  {
    
    URL url = null;
    
    if (file != null) {
      try  {
	url = new URL("file", null, file.getAbsolutePath());
      } catch(Exception fe)  {
	fe.printStackTrace();
	showError("Failed to find " + file.getAbsolutePath());
      }
    }
    loadUrl(url);
  }
  
  /**
   * Same as loadFile but uses the path exactly as given.
   */
  public void loadPath(String path)  {
    
    URL url = null;
    if (path != null) {
      try  {
	url = new URL("file", null, path);
      } catch(Exception fe)  {
	fe.printStackTrace();
	showError("Failed to find " + path);
      }
    }
    loadUrl(url);
  }
  
  public void loadUrl(URL url)  {
    
    Cursor cursor, newCursor;
    PageLoader loader;
    
    try  {
      // Stops any load still running so its page cannot replace the one requested now.
      if (loadThread != null)  {
	loadThread.stop();
	loadThread = null;
      }
      
      if (url == null)  {
	currentPath = null;
	// A null URL switches the viewer to plain text and empties it.
	viewer.setEditorKit(new PlainEditorKit());
	viewer.setText("");
      } else  {
	currentPath = url.getFile();
	// A busy cursor is never the one to restore: the panel's, inherited during a list pick, or
	// the one a loader still running has set. null lets the viewer take its parent's again.
	cursor = (viewer.getCursor().getType() == Cursor.WAIT_CURSOR) ? null : viewer.getCursor();
	newCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	viewer.setCursor(newCursor);
	// The list is synced only when the page is not already selected there. The selection event
	// this causes finds the page current and loads nothing more.
	if (!currentPath.equals(entryList.getSelectedValue()))  {
	  entryList.clearSelection();
	  entryList.setSelectedValue(currentPath, true);
	}
	// The loader gets a fresh label not placed in any container, so its status text is not shown.
	loader = new PageLoader(viewer, url, cursor, new JLabel());
	loadThread = new Thread(loader);
	loadThread.start();
	navigatedByLink = false;
      }
      
    } catch (Exception e)  {
           
      // Any exception in the steps above ends here, naming the file or, for a null URL, reporting
      // that none is available.
      if (url != null)
	showError("Failed to load " + url.getFile());
      else
	showError("No File Available");
    }
  }
  
  public void showError(String message) {
    JOptionPane.showMessageDialog(frame, message, "Error", JOptionPane.ERROR_MESSAGE);
  }
  
  /**
   * Editor kit that serves as its own view factory, laying text out in WrappedPlainView so lines
   * wrap to the viewer's width.
   */
  class PlainEditorKit extends DefaultEditorKit implements ViewFactory {
    
    public ViewFactory getViewFactory() {
      return this;
    }
    
    public View create(Element elem) {
      return new WrappedPlainView(elem);
    }
  }
  
  /**
   * run executes twice. First, on loadThread, it loads the page. Then, queued with invokeLater
   * after url is cleared, it runs on the event thread and sets the saved cursor back on the pane.
   */
  public class PageLoader implements Runnable  {
    
    JEditorPane pane;
    URL url;
    Cursor cursor;
    JLabel statusLabel;
    
    PageLoader(JEditorPane pane, URL url, Cursor cursor, JLabel statusLabel) {
      this.pane = pane;
      this.url = url;
      this.cursor = cursor;
      this.statusLabel = statusLabel;
    }
    
    public void run() {
      
      try {
	if (url == null) {
	  pane.setCursor(cursor);
	  if (statusLabel != null)
	    statusLabel.setText("Load Failed.");
	} else {
	  // Kept so a failed setPage can put the previous page back.
	  Document doc = pane.getDocument();
	  try {
	    pane.setPage(url);
	    // Scrolls to the top of the newly loaded page.
	    pane.scrollRectToVisible(new Rectangle(0,0,10,10));
	  } catch (Exception e) {
	    pane.setDocument(doc);
	  } finally {
	    statusLabel.setText(url.getFile());
	    // the queued second pass sees no url and restores the cursor
	    url = null;
	    statusLabel = null;
	    SwingUtilities.invokeLater(this);
	  }
	}
      } catch (Exception e) { }
      try  {
	// Repaints the viewer after each of the two passes.
	viewer.repaint();
      } catch(Exception pe)  {}
    }
  }
  
  /**
   * Drops the cached paths and keys, reads the directories again from the model and refills the
   * list. If nothing is found, the list keeps its old entries.
   */
  public void reload() {
    docSource = null;
    paths = null;
    searchKeys = null;
    loadPaths();
    if (paths != null)
      entryList.setListData(paths);
    paintAll(getGraphics());
  }
}
