package app.ui;

import app.classinfo.ImporterIndex;
import app.classinfo.ClassRepository;
import app.classinfo.ClassInfo;

import app.util.QuickSort;
import app.util.ProgressListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Panel responsible for exploring dependencies as a tree.
 */
class DependencyTreePanel extends JPanel implements TreeCellRenderer, TreeSelectionListener
{

private DefaultMutableTreeNode rootNode=new DefaultMutableTreeNode("All Packages");
private ImporterIndex dependencyGraph;
private ProgressListener progressMonitor;

/**
 * Reference to parent panel.
 */

private JPanel parentPanel;
private JFrame frame;
private ClassRepository repository;
private JTree tree;
private Hashtable lookup;
private String[] packageNames;
private Vector  packageList;

/**
 * The panel responsible for viewing source preview.
 */

private SourceView detailPanel=new SourceView(this);




// -----------------------------------------------------------------
// Constructors
// -----------------------------------------------------------------


public DependencyTreePanel(JPanel pnl,JFrame fm,ClassRepository repo,ProgressListener mon)
{
repository=repo;
parentPanel=pnl;
frame=fm;
progressMonitor=mon;


// Busy cursor on both frame and parent panel while the tree is built, restored once construction
// ends.
frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); // Set the cursor as busy.
parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));


this.setDoubleBuffered(true);
this.setLayout(new BorderLayout());
this.setBackground(SystemColor.control);

// The progress monitor must be set before buildTree, which reports each processed name to it.
progressMonitor.reportStatus("Finding dependecies...");
buildTree();

frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); // Set the cursor as regular.
parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
}



// -----------------------------------------------------------------
// Methods
// -----------------------------------------------------------------

private void buildTree()
{
// With no names the method returns before the tree and split pane are created, leaving the panel
// empty.
packageNames=repository.getPackageNames();
if(packageNames==null || packageNames.length<1) return;
packageList=app.util.FileUtil.toVector(packageNames);
// When this is null no child nodes are added, but the tree is still built showing only the root.
dependencyGraph=repository.getImportTable();
if(dependencyGraph!=null)
{
// One progress step per top-level name.
progressMonitor.setProgressMax(packageNames.length);

for(int i=0;i<packageNames.length;i++)
{
progressMonitor.advanceProgress(new StringBuffer("Processing ").append(packageNames[i]).toString());
addPackageNode(rootNode,packageNames[i]);
} // End of 'for(int i=0;i<packageNames.length;i++)'.
progressMonitor.reportCommandComplete();
} // End of 'if(dependencyGraph!=null)'.
tree=new JTree(rootNode);
tree.setCellRenderer(this);
tree.setRootVisible(true);
tree.setShowsRootHandles(true);
tree.setBackground(SystemColor.control);
tree.setToolTipText("Dependencies View");
tree.addTreeSelectionListener(this);
tree.setMinimumSize(new Dimension(10,10));

tree.setEditable(false);
TreeSelectionModel selectionModel=tree.getSelectionModel();
// Single selection keeps valueChanged working from one path at a time.
selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

JScrollPane scrollPane= new JScrollPane(tree);
scrollPane.setMinimumSize(new Dimension(10,10));
scrollPane.setBackground(SystemColor.control);

detailPanel.setPreferredSize(new Dimension(100,100));
detailPanel.setMinimumSize(new Dimension(10,10));

JSplitPane splitPane=new JSplitPane(JSplitPane.VERTICAL_SPLIT,scrollPane,detailPanel);
splitPane.setContinuousLayout(true);
splitPane.setMinimumSize(new Dimension(10,10));
// The tree takes 60% of the height and the source view the rest.
splitPane.setDividerLocation(0.6);
splitPane.setResizeWeight(0.6);
splitPane.setOneTouchExpandable(true);
splitPane.setDividerSize(4);
this.add(splitPane,"Center");

} // End of 'DependencyTreePanel.buildTree(){ ... }'.

/**
 * Add a node for the given name to the tree, with one child node
 * for each of its importers.
 * 
 * @param root Current tree root.
 * @param packageName Name of the node to add.
 */

private void addPackageNode(DefaultMutableTreeNode root, String packageName)
{
if(packageName==null) return;
if(dependencyGraph==null) return;

DefaultMutableTreeNode packageNode=new DefaultMutableTreeNode(packageName);
// Null importers means no node at all is added for this name; an empty vector gives a node with no
// children.
Vector importers=dependencyGraph.getImporters(packageName);
if(importers==null) return;

if(importers!=null && importers.size()>=1)
{
// Sorts the vector returned by getImporters in place, so the child nodes appear in sorted order.
QuickSort.sortVectorRange(importers,0,importers.size()-1); // Sort in place.
} // End of 'if(importers!=null && importers.size()>=1)'.

int nImporters=importers.size();
String importerName;

for(int i=0;i<nImporters;i++)
{
importerName=(String)importers.elementAt(i);
packageNode.add(new DefaultMutableTreeNode(importerName));
} // End of 'for(int i=0;i<nImporters;i++)'.
// The node is attached only after all of its children are added.
root.add(packageNode); // Register packageNode with root.
} // End of 'DependencyTreePanel.addPackageNode(){ ... }'.

/**
 * Called whenever the value of the selection changes; shows the
 * selected type in the detail panel.
 * @see TreeSelectionListener
 */

public void valueChanged(TreeSelectionEvent e)
{
// The node selected is e.getPath();
if(e==null) return;
// The selected node is the last element of the path.
TreePath path=e.getPath();
if(path==null) return;
Object[] nodePath=path.getPath();
if(nodePath==null) return;
if(packageList==null) return;

// The location selected is the end of the path.

String selectedName=nodePath[nodePath.length-1].toString();

// Names found in packageList are top-level nodes and show no source; only importer child nodes and
// other names the repository knows are shown.
if(packageList.indexOf(selectedName)>=0) return; // Top-level nodes are not shown.

ClassInfo info=repository.lookupByName(selectedName);

if(info==null) return;

// Busy cursor while the source view loads.
frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
detailPanel.showSource(info);
frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

} // End of 'DependencyTreePanel.valueChanged(){ ...}'.

/**
 
 * @see TreeCellRenderer
 */

public Component getTreeCellRendererComponent(JTree tree,Object value,boolean selected,boolean expanded,boolean leaf,int row,boolean hasFocus)
{
// A fresh label is built for every cell; it shows only the node text and does not mark selection
// or focus.
JLabel label=new JLabel(value.toString());
label.setBackground(SystemColor.control);
return label;
} // End of 'DependencyTreePanel.getTreeCellRendererComponent(){ ... }'.

} // End of 'DependecyTreePanel' class.
