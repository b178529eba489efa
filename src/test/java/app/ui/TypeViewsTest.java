/*
 * Runs the type views against one shared window and checks what each list, tab, tree and dialog
 * shows and which source text it selects. The helpers below find a list by tab title or a tree
 * node by its text, select it on the event thread and render lists and trees as strings for the
 * checks. Each test opens its view through the Views menu and waits for the window's running
 * command to end before it reads the view.
 */
package app.ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.classinfo.TestWorkspace;

import static app.ui.UiDriver.*;

/**
 * The I/C/E view with its detail dialog, the Inheritance view and the Dependencies view, run
 * from the Views menu over the fixture plus a package c imported through the window (a plain
 * class Outer with an inner class Inner extends a.Box implements Shape, and c.Sub extends the
 * imported inner class).
 */
public class TypeViewsTest {

	/**
	 * Made once for the class and shared by all tests, so each test chooses its own package and
	 * view and leaves the data as it found it.
	 */
	private static ViewFixture fixture;

	@BeforeClass
	public static void open() throws Exception {
		fixture = new ViewFixture();
		File src = TestWorkspace.newDir();
		TestWorkspace.write(src, "c/Outer.java", "package c;\n\nimport a.Shape;\n\npublic class Outer {\n  int x;\n"
				+ "  class Inner extends a.Box implements Shape {\n    Inner() { super(2); }\n    void go() {}\n  }\n}\n");
		TestWorkspace.write(src, "c/Sub.java", "package c;\n\nimport c.Outer.Inner;\n\npublic class Sub extends Inner {\n}\n");
		// Nothing waits here for the import to end; each show call first waits until no command
		// thread is running.
		UiDriver.item(fixture.frame, "Import", "Java Source Files").doClick();
		UiDriver.answer(src.getAbsolutePath(), "OK");
	}

	@AfterClass
	public static void close() {
		fixture.frame.dispose();
	}

	@Test
	public void typeViewListsTypesAndFollowsTabClicks() throws Exception {
		ClassBrowserPanel view = (ClassBrowserPanel) show("I/C/E", ClassBrowserPanel.class);
		JComboBox packages = (JComboBox) UiDriver.find(view, JComboBox.class, null);
		JList types = classList(view);
		assertEquals("[a, b, c]", entries(packages).toString());
		onEdt(() -> packages.setSelectedItem("a"));
		// Pressing Class leaves only classes, so the interface Shape and BoxException drop out of
		// package a, leaving [Box, Crate].
		press(view, "Class");
		assertEquals("[Box, Crate]", items(types).toString());

		onEdt(() -> types.setSelectedValue("Crate", true));
		JTabbedPane tabs = (JTabbedPane) UiDriver.find(view, JTabbedPane.class, null);
		assertEquals("[Inheritance, Constructors, Methods, Fields]", titles(tabs).toString());
		JList selectedTab = (JList) UiDriver.find((Container) tabs.getSelectedComponent(), JList.class, null);
		// The selected tab's list must show at least three rows.
		assertTrue(BrowseViewsTest.visibleHeight(selectedTab) >= 3 * selectedTab.getCellBounds(0, 0).height);
		select(tab(tabs, "Inheritance"), "a.Box");
		assertTrue(source(view).getText().contains("public class Box implements Shape"));
		select(tab(tabs, "Methods"), 0);
		// The method row selects its whole source line, leading spaces included.
		assertEquals("  public void seal() { lid = 1; }", source(view).getSelectedText());

		// the chain crosses packages: b.FullException extends a.BoxException
		onEdt(() -> packages.setSelectedItem("b"));
		press(view, "Exception");
		assertEquals("[FullException]", items(types).toString());
		onEdt(() -> types.setSelectedIndex(0));
		// The chain runs from the topmost supertype down to the chosen type.
		assertEquals("[a.BoxException, b.FullException]", items(tab(tabs, "Inheritance")).toString());
		select(tab(tabs, "Inheritance"), "a.BoxException");
		assertTrue(source(view).getText().contains("public class BoxException extends Exception"));
	}

	@Test
	public void internalTypeOpensDetailDialogOnItsLinks() throws Exception {
		ClassBrowserPanel view = (ClassBrowserPanel) show("I/C/E", ClassBrowserPanel.class);
		onEdt(() -> ((JComboBox) UiDriver.find(view, JComboBox.class, null)).setSelectedItem("c"));
		onEdt(() -> classList(view).setSelectedValue("Outer", true));
		JTabbedPane tabs = (JTabbedPane) UiDriver.find(view, JTabbedPane.class, null);
		select(tab(tabs, "Internal Types"), 0);
		assertEquals("  class Inner extends a.Box implements Shape {", source(view).getSelectedText());

		// Scanning all windows finds the dialog that selecting the internal type opened; if
		// several are showing, the last one found is used.
		TypeDetailDialog dialog = null;
		for (Window w : Window.getWindows())
			if (w instanceof TypeDetailDialog && w.isShowing())
				dialog = (TypeDetailDialog) w;
		try {
			// The title uses the binary name, with $ between the outer and inner class.
			assertEquals("c.Outer$Inner", dialog.getTitle());
			JTabbedPane detail = (JTabbedPane) UiDriver.find(dialog.getContentPane(), JTabbedPane.class, null);
			// the inner type of a class without supertypes is linked to its own supertypes
			assertEquals("[a.Box, c.Outer$Inner]", items(tab(detail, "Inheritance")).toString());
			// c.Sub extends the inner type through its import
			select(tab(detail, "Extenders"), "c.Sub");
			// The dialog's links show their source in the view's text area, not in the dialog.
			assertTrue(source(view).getText().contains("public class Sub extends Inner"));
			select(tab(detail, "Methods"), 0);
			assertEquals("    void go() {}", source(view).getSelectedText());
		} finally {
			dialog.dispose();
		}
	}

	@Test
	public void inheritanceViewShowsExtendersAndImplementorsPerPackage() throws Exception {
		DependencyPanel view = (DependencyPanel) show("Inheritance", DependencyPanel.class);
		JList packages = (JList) UiDriver.find(view, JList.class, null);
		assertEquals("[a, b, c]", items(packages).toString());
		onEdt(() -> packages.setSelectedValue("a", true));
		JTree tree = (JTree) UiDriver.find(view, JTree.class, null);
		// Each type lists its extenders or implementors under a group node, so c.Outer$Inner shows
		// up both under Box and under Shape.
		assertEquals("a[Box[Extenders[a.Crate, c.Outer$Inner]], BoxException[Extenders[b.FullException]], "
				+ "Shape[Implementors[a.Box, c.Outer$Inner]]]", text(tree.getModel().getRoot()));
		select(tree, "a.Crate");
		assertTrue(source(view).getText().contains("public class Crate extends Box"));
		// the expanded tree scrolls to its last row
		Rectangle last = tree.getRowBounds(tree.getRowCount() - 1);
		// The tree's preferred height covers its last row, so a scroll pane around it can reach
		// that row.
		assertTrue(tree.getPreferredSize().height >= last.y + last.height);
	}

	@Test
	public void dependenciesViewListsImportersPerPackage() throws Exception {
		DependencyTreePanel view = (DependencyTreePanel) show("Dependencies", DependencyTreePanel.class);
		JTree tree = (JTree) UiDriver.find(view, JTree.class, null);
		// Each package lists the types that import from it: b.Store and c.Outer import a.Shape,
		// a.Box imports b.Store, and c.Sub imports c.Outer.Inner from its own package.
		assertEquals("All Packages[a[b.FullException, b.Store, c.Outer], b[a.Box], c[c.Sub]]", text(tree.getModel().getRoot()));
		assertTrue(BrowseViewsTest.visibleHeight(tree) >= 3 * tree.getRowBounds(0).height);
		select(tree, "b.Store");
		assertTrue(source(view).getText().contains("public class Store"));
	}

	// ---- helpers

	private static Component show(String item, Class type) throws Exception {
		return (Component) fixture.show("Views", item, type);
	}

	/** The type list: the first list of the view, left of the details. */
	private static JList classList(ClassBrowserPanel view) {
		return (JList) UiDriver.find(view, JList.class, null);
	}

	private static JTextArea source(Container view) {
		return (JTextArea) UiDriver.find(view, JTextArea.class, null);
	}

	/**
	 * Titles are trimmed before comparing, so padded tab titles still match; an unknown title
	 * fails and lists the titles there are.
	 */
	private static JList tab(JTabbedPane tabs, String title) {
		for (int i = 0; i < tabs.getTabCount(); i++)
			if (tabs.getTitleAt(i).trim().equals(title))
				return (JList) UiDriver.find((Container) tabs.getComponentAt(i), JList.class, null);
		throw new AssertionError("no tab " + title + " in " + titles(tabs));
	}

	private static Vector titles(JTabbedPane tabs) {
		Vector v = new Vector();
		for (int i = 0; i < tabs.getTabCount(); i++)
			v.addElement(tabs.getTitleAt(i).trim());
		return v;
	}

	/** Selects the row showing the text. */
	private static void select(JList list, String text) throws Exception {
		// Rows are matched by their toString, and the first match is selected.
		Vector v = items(list);
		for (int i = 0; i < v.size(); i++)
			if (v.elementAt(i).toString().equals(text)) {
				select(list, i);
				return;
			}
		throw new AssertionError("no " + text + " in " + v);
	}

	/**
	 * Clearing first makes reselecting the same row fire a selection change.
	 */
	private static void select(JList list, int row) throws Exception {
		onEdt(() -> {
			list.clearSelection();
			list.setSelectedIndex(row);
		});
	}

	/** Selects the tree node showing the text, as a click on it does. */
	private static void select(JTree tree, String text) throws Exception {
		// The enumeration visits children before their parents, and the first node whose text
		// matches is selected.
		java.util.Enumeration e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.toString().equals(text)) {
				onEdt(() -> tree.setSelectionPath(new TreePath(node.getPath())));
				return;
			}
		}
		throw new AssertionError("no node " + text);
	}

	/** A tree as name[children, ...]. */
	private static String text(Object root) {
		// A leaf is just its text; any other node is its text followed by its children in
		// brackets, as in Extenders[a.Crate, c.Outer$Inner].
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) root;
		if (node.getChildCount() == 0)
			return node.toString();
		Vector children = new Vector();
		for (int i = 0; i < node.getChildCount(); i++)
			children.addElement(text(node.getChildAt(i)));
		return node + children.toString();
	}

	private static Vector entries(JComboBox box) {
		Vector v = new Vector();
		for (int i = 0; i < box.getItemCount(); i++)
			v.addElement(box.getItemAt(i));
		return v;
	}

}
