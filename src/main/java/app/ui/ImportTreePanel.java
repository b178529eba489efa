/*
 * Shows the repository's imported inputs as a tree whose root holds seven fixed group nodes, one
 * per kind of import. Each group lists the names from the matching collector vector, or from the
 * HTML import list for the Java doc group. Under each name, the entries that the import node table
 * stores for that name are sorted and added as children, recursively. The panel is its own cell
 * renderer and draws every row as a plain label.
 */
package app.ui;

import app.classinfo.ClassRepository;
import app.classinfo.DirtyStringList;
import app.classinfo.NameCollector;
import app.classinfo.VectorMap;

import app.util.QuickSort;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.SystemColor;
import java.util.Hashtable;
import java.util.Vector;

public class ImportTreePanel extends JPanel implements TreeCellRenderer  {
    
    private static final String sourcesDirLabel = "Sources Dir.";
    private static final String sourceFilesLabel = "Source Files";
    private static final String classDirLabel = "Class Dir.";
    private static final String zipJarLabel = "Zip/Jar Files";
    private static final String javaDocDirLabel = "Java Doc. Dir.";
    private static final String dynamicLibsLabel = "Dynamic Libraries";
    private static final String systemLibsLabel = "System Libraries";
    
    private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Imported Data");
 
    private DefaultMutableTreeNode sourcesDirNode = new DefaultMutableTreeNode(sourcesDirLabel);
    private DefaultMutableTreeNode sourceFilesNode = new DefaultMutableTreeNode(sourceFilesLabel);
    
    private DefaultMutableTreeNode classDirNode = new DefaultMutableTreeNode(classDirLabel);
    private DefaultMutableTreeNode zipJarNode = new DefaultMutableTreeNode(zipJarLabel);
    
    private DefaultMutableTreeNode javaDocDirNode = new DefaultMutableTreeNode(javaDocDirLabel);
    
    private DefaultMutableTreeNode dynamicLibsNode = new DefaultMutableTreeNode(dynamicLibsLabel);
    private DefaultMutableTreeNode systemLibsNode = new DefaultMutableTreeNode(systemLibsLabel);
    
    private JPanel parentPanel;
    private JFrame frame;
    
    private ClassRepository model;
    private JTree tree;
    /**
     * Maps a name to a Vector of child names; null when the model has no node info.
     */
    private Hashtable importData;
    
    /**
     * The wait cursor covers buildTree, which reads and sorts all import data.
     */
    public ImportTreePanel(JPanel parentPanel, JFrame frame, ClassRepository mdl) {
	
	model = mdl;
	this.parentPanel = parentPanel;
        this.frame = frame;
	this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	
        setDoubleBuffered(true);
        setLayout(new BorderLayout());
        setBackground(SystemColor.control);
        
	buildTree();

	parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    private void buildTree() {
	
	// The group nodes are filled from the collector accessors; a null collector or source list
	// fails here.
	NameCollector nameCollector = model.getImportFileInfo();
	VectorMap attribs = model.getImportNodeInfo();
	DirtyStringList htmlImports = model.getHtmlImportInfo();
	
	// Must be set before the addNodes calls, which read it to find children.
	if (attribs != null) importData = attribs.getTable();
	
        Vector sourceFilesVector = nameCollector.getSourceFiles();
        Vector sourcesDirVector = nameCollector.getSourceDirectories();
        Vector classDirVector = nameCollector.getClassDirectories();
        Vector zipJarVector = nameCollector.getArchives();
        Vector dynamicLibsVector = nameCollector.getDynamicLibraries();
        Vector systemLibsVector = nameCollector.getSystemLibraries();
        Vector javaDocDirVector = htmlImports.getItems();

	addNodes(sourcesDirNode, sourcesDirVector);
	addNodes(sourceFilesNode, sourceFilesVector);
	addNodes(classDirNode, classDirVector);
	addNodes(zipJarNode, zipJarVector);
	
	addNodes(dynamicLibsNode, dynamicLibsVector);
	addNodes(systemLibsNode, systemLibsVector);
	addNodes(javaDocDirNode, javaDocDirVector);
	
	// The groups appear in this order under the root, which differs from the order they were
	// filled in.
	rootNode.add(sourcesDirNode);
	rootNode.add(sourceFilesNode);
	rootNode.add(classDirNode);
	rootNode.add(zipJarNode);
	rootNode.add(javaDocDirNode);
	rootNode.add(dynamicLibsNode);
	rootNode.add(systemLibsNode);
        
        // The tree uses this panel as its renderer and allows one selected node at a time.
        tree = new JTree(rootNode);
        tree.setCellRenderer(this);
        tree.setRootVisible(true);
        tree.setShowsRootHandles(true);
        tree.setBackground(SystemColor.control);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	
        JScrollPane treeScroller = new JScrollPane(tree);
        treeScroller.setBackground(SystemColor.control);    
	if (treeScroller != null) add(treeScroller, BorderLayout.CENTER);
    }
    
    /**
     * Maps a group label to its node, or null for a null or unknown label.
     */
    private DefaultMutableTreeNode nodeForLabel(String label)  {
	if (label == null) return null;
	if (label.equals(sourcesDirLabel)) return sourcesDirNode;
	if (label.equals(sourceFilesLabel)) return sourceFilesNode;
	if (label.equals(classDirLabel)) return classDirNode;
	if (label.equals(zipJarLabel)) return zipJarNode;
	if (label.equals(javaDocDirLabel)) return javaDocDirNode;
	if (label.equals(dynamicLibsLabel)) return dynamicLibsNode;
	if (label.equals(systemLibsLabel)) return systemLibsNode;
	
	return null;
    }
    
    /**
     * The vector found for a name is sorted in place with QuickSort.sortVectorRange over its full
     * range, 0 to size-1. It is then expanded the same way, so a child name that is also a table
     * key gets its own children. No name may lead back to itself through the table, or the
     * recursion never ends.
     */
    private void addNodes(DefaultMutableTreeNode node, Vector nodeData) {
	
	if (nodeData == null) return;
	
	int sz = nodeData.size();
	for (int i=0; i<sz; i++) {
	    String label = (String)nodeData.elementAt(i);
            DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(label);
            if (importData != null)  {
		Vector nodeVector = (Vector) importData.get(label);
		if (nodeVector != null) {
		    if ((nodeVector != null) && (nodeVector.size() >= 1))
			QuickSort.sortVectorRange(nodeVector, 0, nodeVector.size()-1);
		    addNodes(newNode, nodeVector);
		}
	    } else  {
		// Without a node table each name becomes a leaf, and this message is printed once per
		// name.
		System.out.println("Failed to access import node data.");
	    }
	    node.add(newNode);
        }
    }
    
    public java.awt.Component getTreeCellRendererComponent(JTree jtree, Object value,	
	    boolean selected, boolean expanded,	boolean leaf, int row, boolean hasFocus) {
        
        // The selected, expanded and focus flags are not used, so every row looks the same
        // whatever its state.
        Component comp = new JLabel(value.toString());
        comp.setBackground(SystemColor.control);
        return comp;
    }
}
