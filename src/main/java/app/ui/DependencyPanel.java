/*
 * Shows the packages of a ClassRepository in a list beside a tree of the types each package
 * references, with a source view for whichever type is picked in that tree. Picking a list entry
 * stores it in `selected` and asks the inner TreePanel to rebuild. TreePanel collects and sorts
 * the package's ClassInfo references, caches them under the package name, and builds a tree of
 * each type with its extenders and implementors. Picking a tree node turns the node label back
 * into a ClassInfo, using that cache for simple names and the repository for dotted names, and
 * passes it to SourceView. The field `tree` is shared and replaced each time a tree pane is built.
 */
package app.ui;

import app.classinfo.ClassInfo;
import app.classinfo.ClassRepository;

import app.util.QuickSort;
import app.util.ProgressListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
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
 * The "file" (i.e. collection of classes) dependency panel
 */

class DependencyPanel  extends JPanel 
                              implements ListSelectionListener
{
	/**
	 * Used only to show and clear the wait cursor around slow work, alongside the frame.
	 */
	private JPanel         parent;
    private JFrame         frame;
    private ClassRepository  model;

    private ProgressListener progressListener;
    private JList     list;
    private JTree     tree;

    /**
     * Maps a package name to its sorted Vector of ClassInfo; showPackage writes it, tree selection
     * reads the entry for `selected`, and no shown code removes entries.
     */
    private Hashtable cache = new Hashtable();

    /**
     * Last package picked in the list; tree selection reads the cache with this key, so it has to
     * name the package whose tree is on screen.
     */
    private String selected;
    private String[] names;

    private Vector   types;

    // The 'details' or 'source view'
    private SourceView details = new SourceView(this);

	// The TreePanel a class-level dependency 'tree view'
    private TreePanel      treePanel = new TreePanel();

    // Class Constructor
    public DependencyPanel(JPanel parent,JFrame frame,ClassRepository model,ProgressListener progressListener)
    {
        this.model   = model;
        this.parent  = parent;
        this.frame   = frame;

        this.progressListener = progressListener;

        // The wait cursor covers buildLayout, which fetches every package name from the
        // repository.
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        setDoubleBuffered(true);
        setLayout(new BorderLayout());
        setBackground(SystemColor.control);
        buildLayout();

        frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    // Default class methods follow ...................

    /**
     * Construct the initial generic panel layout
     */

    private void  buildLayout()
    {
        // A null result gives an empty list instead of failing in the JList constructor.
        names = model.getPackageNames();
        if(names == null) {
        	list  = new JList();
        } else {
        	list = new JList(names);
        }
    	// Registering this panel makes list picks drive the tree through
    	// valueChanged(ListSelectionEvent).
    	list.addListSelectionListener(this);
    	list.setBackground(SystemColor.control);

        JScrollPane  first  = new JScrollPane(list);
        first.setMinimumSize(new Dimension(100, 10));
		first.setBackground(SystemColor.control);

        treePanel.setMinimumSize(new Dimension(10, 10));
        treePanel.setBackground(SystemColor.control);
        JScrollPane  second = new JScrollPane(treePanel);
        second.setMinimumSize(new Dimension(10, 10));
        second.setBackground(SystemColor.control);

        JSplitPane  split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,first,second);
        split.setContinuousLayout(true);
        split.setOneTouchExpandable(true);
        split.setDividerLocation(0.5);
        split.setDividerSize(4);
        add(split, BorderLayout.CENTER);
    }

    /**
     * List Selection Handler
     */

    public void valueChanged(ListSelectionEvent event) 
    {
    	// Intermediate events during a drag are skipped, so the tree is rebuilt only once per
    	// finished selection.
    	if(event.getValueIsAdjusting()) return;

        String p = (String) list.getSelectedValue();
        // A cleared selection gives null; the old tree and `selected` then stay as they are.
        if(p == null) return;
        // `selected` is set before the tree is rebuilt, so later tree picks look in the cache
        // entry for this package.
        selected = p;

        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Paint the new 'tree'
        treePanel.showPackage(p);
        // Paints the panel at once, while the wait cursor is still showing.
        treePanel.paintAll(treePanel.getGraphics());

        parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    // Error Msg Processor............
    public void showError(String msg)
    {
        JOptionPane.showMessageDialog(frame, msg, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * The Tree Panel to display the type dependency tree
     */
    class TreePanel extends JPanel implements TreeCellRenderer, TreeSelectionListener
    {
        private JSplitPane       splitPane;

        public TreePanel()
        {
            setDoubleBuffered(true);
            setLayout(new BorderLayout());
            setBackground(SystemColor.control);

            // build tree pane and details
            JScrollPane  treeScroller = buildTreePane(new DefaultMutableTreeNode("Empty"));
            tree.setToolTipText("Select a Package in the list box");
            // `details` is already set here because its field is declared before `treePanel`, and
            // field initializers run in declaration order.
            details.setToolTipText("Select a Package in the list box");

            splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, treeScroller, details);
            splitPane.setContinuousLayout(true);
            splitPane.setPreferredSize(new Dimension(400, 100));
            splitPane.setOneTouchExpandable(true);
            splitPane.setDividerSize(4);

            setLayout(new BorderLayout());
            add(splitPane, BorderLayout.CENTER);
        }

        /**
         * Each node is drawn as a plain label of its toString text; the selected, expanded, leaf
         * and focus flags are not used.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                      boolean expanded, boolean leaf, int row, boolean hasFocus) 
        {
            Component  view = new JLabel(value.toString());
            view.setBackground(SystemColor.control);
            return view;
        }

        /**
         * Show the selected package in the tree pane
         *
         * @param pkg the selected package name
         */

        void showPackage(String pkg)
        {
            // Elements are cast to ClassInfo below. If the result is null, an error is shown and
            // both the on-screen tree and the cache are left unchanged.
            Vector types = model.collectReferences(pkg,null);
            if(types == null) {
               showError(pkg+" does not contain any base types.");
               return;
            }

            if((types != null) && (types.size() >= 1)) {
		        // Sorts the whole Vector in place over indices 0 to size-1, so the tree and the
		        // cached Vector share one order.
		        QuickSort.sortVectorRange(types,0,types.size()-1);
            }

            // Cache this off
            cache.put(pkg, types);

            // Add the top level nodes
            DefaultMutableTreeNode root = new DefaultMutableTreeNode(pkg);
            // Each type becomes a child labelled only by its simple name. Tree selection maps that
            // label back through the cache, so if two types share a simple name, both resolve to
            // the first one in sorted order.
            for(int k=0; k<types.size(); k++) {
                ClassInfo      info     = (ClassInfo) types.elementAt(k);
                String         typeName = info.getSimpleName();
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(typeName);

                // Add the extends nodes and implements nodes
                addTypeNodes(node, info);
                root.add(node);
            }

            // Layout the nodes in the split pane
            JScrollPane  treeScroller = buildTreePane(root);
            // Swaps in a new scroller around a new JTree. The old tree is dropped instead of
            // having its model reset.
            splitPane.setTopComponent(treeScroller);
			splitPane.repaint();
        }

        /**
         * Add node controls for the types: extends and implements
         * 
         * @param node the DefaultMutableTreeNode class node
         * @param info the ClassInfo for the current type
         */

        private void addTypeNodes(DefaultMutableTreeNode node, ClassInfo info)
        {
            // Extenders and implementors are read as Vectors of String names. A null or empty
            // Vector adds no group node.
            if(info == null) return;

            // 'EXTENSIONS' -- build here ---------------
            Vector  extensions = info.getExtenders();
            if((extensions != null) && (extensions.size() > 0)) {
                // Group labels hold no dot and match no cached simple name, so picking them shows
                // nothing.
                DefaultMutableTreeNode subnode = new DefaultMutableTreeNode("Extenders");
                // Sort
		        if((extensions != null) && (extensions.size() >= 1)) {
        		    // Sorts the Vector returned by getExtenders in place before its names are
        		    // added.
        		    QuickSort.sortVectorRange(extensions,0,extensions.size()-1);
                }

                // Load nodes
                for(int k=0; k<extensions.size(); k++) {
                  String  name = (String) extensions.elementAt(k);
                  subnode.add(new DefaultMutableTreeNode(name));
                }
                node.add(subnode);
            }

            // 'IMPLEMENTS' -- build here ---------------
            Vector  implementors = info.getImplementors();
            if((implementors != null) && (implementors.size() > 0)) {
               // Built the same way as the Extenders group, from getImplementors.
               DefaultMutableTreeNode subnode = new DefaultMutableTreeNode("Implementors");
               // Sort
		        if((implementors != null) && (implementors.size() >= 1)) {
                  QuickSort.sortVectorRange(implementors,0,implementors.size()-1);
                }
                for(int k=0; k<implementors.size(); k++) {
                  String  name = (String) implementors.elementAt(k);
                  subnode.add(new DefaultMutableTreeNode(name));
                }
                node.add(subnode);
            }
        }

        /**
         * Build a tree
         *
         * @param root a DefaultMutableTreeNode
         *
         * @return a JScrollPane with this tree
         */

        private JScrollPane  buildTreePane(DefaultMutableTreeNode root)
        {
            // Every call makes a new JTree with this panel as renderer and selection listener, and
            // stores it in the outer `tree` field.
            tree = new JTree(root);
            tree.setCellRenderer(this);
            tree.setRootVisible(true);
            tree.setShowsRootHandles(true);
            tree.setBackground(SystemColor.control);
            tree.setToolTipText("Dependencies View");
            tree.addTreeSelectionListener(this);
            tree.setMinimumSize(new Dimension(10, 10));
            tree.setEditable(false);
            // Single selection keeps valueChanged working on exactly one path.
            tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            JScrollPane  treeScroller = new JScrollPane(tree);
            treeScroller.setMinimumSize(new Dimension(10, 10));
            treeScroller.setBackground(SystemColor.control);
            return treeScroller;
        }

        /**
         * Listener for tree selection events (in this case; showing the details)
         *
         * @param e  a valid TreeSelectionEvent 
         */

        public void valueChanged(TreeSelectionEvent e)
        {
            if(e == null) return;
            TreePath  path = e.getPath();
            if(path == null) return;
            // The last element of the path is the picked node, and its toString is the label
            // shown.
            Object[]  values = path.getPath();
            if(values == null) return;

            // Make sure we have a name
            String         name = values[values.length-1].toString();
            // Look for dotted prefix
            ClassInfo type       = null;
            // A label with no dot is treated as a simple name from showPackage and searched in the
            // cache. A dotted label goes to lookupByName, so "Foo" scans the cached Vector while
            // "a.b.Foo" asks the repository.
            if(name.indexOf('.') < 0) {
            	Vector   types   = (Vector) cache.get(selected);
            	if(types == null) {
            	   showError("Failed to locate : "+name);
                   return; 
                 }
				for(int k=0; k<types.size(); k++) {
					type = (ClassInfo) types.elementAt(k);	
					if(type == null) continue;
					if(name.equals(type.getSimpleName())) {
						break;
					}
					// Reset after each miss, so a loop that finds no match ends with type null.
					type = null;
				}
            } else {
                type = model.lookupByName(name);
            }
            // An unresolved name returns without a message.
            if(type == null) return;

            // Otherwise show the type details
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            details.showSource(type);
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
