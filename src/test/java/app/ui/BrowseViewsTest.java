/*
 * Drives the Files, Packages, Imports and Java Docs. views through Swing events on a shared
 * ViewFixture, checking what each list, table, tree and editor pane shows after clicks, key
 * presses and typing. Events and most reads go through SwingUtilities.invokeAndWait, directly or
 * in the helpers at the end, so the test thread sees the state after the event thread has handled
 * them. A double click is checked by waiting for the view it opens to appear in the frame's
 * content pane. The two tests that need other data use a workspace or fixture of their own, so the
 * shared fixture keeps its packages a and b.
 */
package app.ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.classinfo.DataManager;
import app.classinfo.TestWorkspace;

import static app.ui.UiDriver.items;

/**
 * Views > Files, Packages, Imports and Java Docs. over the fixture, driven as the user drives them.
 */
public class BrowseViewsTest {

	/**
	 * Built once before the first test and shared by all of them; its frame is disposed after the
	 * last one.
	 */
	private static ViewFixture fixture;

	@BeforeClass
	public static void open() throws Exception {
		fixture = new ViewFixture();
	}

	@AfterClass
	public static void close() {
		fixture.frame.dispose();
	}

	@Test
	public void filesListsThePackageFilesAndImportersAndDoubleClickOpensPackages() throws Exception {
		// The view is opened by its menu path and returned as its class; the first JList found in
		// it is the package list, holding a and b in that order.
		PackageBrowser view = (PackageBrowser) fixture.show("Views", "Files", PackageBrowser.class);
		JList packages = (JList) UiDriver.find(view, JList.class, null);
		assertEquals(List.of("a", "b"), items(packages));

		// A single click, count 1, on row 0 selects package a and fills the file table and the
		// importer list from it.
		click(packages, 0, 1);
		JTable table = (JTable) UiDriver.find(view, JTable.class, null);
		// Columns 0, 1 and 3 of each row are joined on the event thread into strings such as
		// "Shape.java 6 true"; column 2 is not checked.
		List<String> rows = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				rows.add(table.getValueAt(r, 0) + " " + table.getValueAt(r, 1) + " " + table.getValueAt(r, 3));
		});
		assertEquals(List.of("Shape.java 6 true", "Box.java 10 false", "Crate.java 8 false", "BoxException.java 4 false"), rows);
		// at the window's default bounds the table shows its rows
		assertTrue(visibleHeight(table) >= rows.size() * table.getRowHeight());
		// The importer list lies inside the DetailsPanel, so the search is narrowed to that panel
		// first; otherwise find would return the package list again.
		JList importers = (JList) UiDriver.find((Container) UiDriver.find(view, PackageBrowser.DetailsPanel.class, null), JList.class, null);
		assertEquals(List.of("b.FullException", "b.Store"), items(importers));

		// With count 2 the helper sends a click of count 1 and then one of count 2, so row 1,
		// package b, is selected and then double-clicked, which brings up a PackageView.
		click(packages, 1, 2);
		UiDriver.waitFor(() -> UiDriver.find(fixture.frame.getContentPane(), PackageView.class, null) != null);
		PackageView packagesView = (PackageView) UiDriver.find(fixture.frame.getContentPane(), PackageView.class, null);
		assertEquals("b", ((JList) UiDriver.find(packagesView, JList.class, null)).getSelectedValue());
		assertEquals(List.of("Classes", "Exceptions"), titles((JTabbedPane) UiDriver.find(packagesView, JTabbedPane.class, null)));
	}

	@Test
	public void packagesShowsTheSourceOfTheChosenTypeAndDoubleClickOpensIce() throws Exception {
		PackageView view = (PackageView) fixture.show("Views", "Packages", PackageView.class);
		// Row 0 is package a; its tabs are read once the click has been handled on the event
		// thread.
		click((JList) UiDriver.find(view, JList.class, null), 0, 1);
		JTabbedPane tabs = (JTabbedPane) UiDriver.find(view, JTabbedPane.class, null);
		assertEquals(List.of("  Interfaces  ", "  Classes  ", "  Exceptions  "), titles(tabs));
		// Tab 1 is the Classes tab; its list is searched inside that tab's own component, since
		// each tab holds a list of its own.
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(1));
		JList classes = (JList) UiDriver.find((Container) tabs.getComponentAt(1), JList.class, null);
		assertEquals(List.of("Box", "Crate"), items(classes));
		JTextArea source = (JTextArea) UiDriver.find(view, JTextArea.class, null);

		// Selecting Box loads its source and selects the line of its class declaration; the handle
		// count of zero checks that no handle on Box.java is left open after the load.
		click(classes, 0, 1);
		assertTrue(source.getText().contains("void fill(Store store)"));
		assertEquals(0, openHandles(new File(fixture.sources, "a/Box.java")));
		assertEquals("public class Box implements Shape {", source.getSelectedText());

		// the arrow key moves the selection and shows the newly selected type
		SwingUtilities.invokeAndWait(() -> {
			// Both pressed and released are sent to the list, so its key handling moves the
			// selection one row down, from Box to Crate, and the source view follows.
			classes.dispatchEvent(new KeyEvent(classes, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
			classes.dispatchEvent(new KeyEvent(classes, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
		});
		assertEquals("Crate", classes.getSelectedValue());
		assertEquals("public class Crate extends Box {", source.getSelectedText());

		// Double-clicking row 1, Crate, opens a ClassBrowserPanel with Crate selected and its
		// Class radio button on.
		click(classes, 1, 2);
		UiDriver.waitFor(() -> UiDriver.find(fixture.frame.getContentPane(), ClassBrowserPanel.class, null) != null);
		ClassBrowserPanel ice = (ClassBrowserPanel) UiDriver.find(fixture.frame.getContentPane(), ClassBrowserPanel.class, null);
		assertEquals("Crate", ((JList) UiDriver.find(ice, JList.class, null)).getSelectedValue());
		assertTrue(((JRadioButton) UiDriver.find(ice, JRadioButton.class, "Class")).isSelected());
	}

	@Test
	public void filesAndPackagesBuildOverAWorkspaceWithNoPackages() throws Exception {
		// A workspace over a fresh empty directory has no packages, so both views are built over
		// empty data.
		DataManager empty = TestWorkspace.open(TestWorkspace.newDir());
		PackageBrowser files = new PackageBrowser(new JPanel(), fixture.frame, empty, null);
		JList none = (JList) UiDriver.find(files, JList.class, null);
		assertEquals(List.of(), items(none));
		// A double click at (5, 5) hits no row, since the list is empty.
		SwingUtilities.invokeAndWait(() -> mouse(none, 5, 5, 2));
		PackageView[] packages = new PackageView[1];
		// The view is built with invokeLater rather than invokeAndWait, so the test thread stays
		// free to answer with OK; waitFor then holds until the constructor has returned.
		SwingUtilities.invokeLater(() -> packages[0] = new PackageView(new JPanel(), fixture.frame, empty, null));
		UiDriver.answer(null, "OK");
		UiDriver.waitFor(() -> packages[0] != null);
		assertEquals(List.of(), items((JList) UiDriver.find(packages[0], JList.class, null)));
	}

	@Test
	public void packagesKeepsShowingItsTypesWhenThePickedPackageIsGone() throws Exception {
		// A fixture of its own is used, because Remove All Data empties the workspace the shared
		// fixture's tests rely on.
		ViewFixture own = new ViewFixture();
		try {
			PackageView view = (PackageView) own.show("Views", "Packages", PackageView.class);
			// the workspace is emptied under the view, so package b is no longer found
			UiDriver.item(own.frame, "File", "Remove All Data").doClick();
			UiDriver.idle();
			// Row 1 still names b in the list, so the click asks for a package the workspace no
			// longer has; the Classes tab must go on listing Box and Crate, and selecting Box must
			// still work.
			click((JList) UiDriver.find(view, JList.class, null), 1, 1);
			JTabbedPane tabs = (JTabbedPane) UiDriver.find(view, JTabbedPane.class, null);
			JList classes = (JList) UiDriver.find((Container) tabs.getComponentAt(1), JList.class, null);
			assertEquals(List.of("Box", "Crate"), items(classes));
			click(classes, 0, 1);
		} finally {
			own.frame.dispose();
		}
	}

	@Test
	public void importsListsTheRecordedImportsAndThePackagesEachBrought() throws Exception {
		ImportTreePanel view = (ImportTreePanel) fixture.show("Views", "Imports", ImportTreePanel.class);
		TreeModel tree = ((JTree) UiDriver.find(view, JTree.class, null)).getModel();
		Object root = tree.getRoot();
		// Child 0 of the root is the sources node, with the fixture's source directory below it
		// and packages a and b below that; child 4 is the Java doc directory node.
		Object sourcesDir = tree.getChild(root, 0);
		assertEquals("Sources Dir.", sourcesDir.toString());
		Object dir = tree.getChild(sourcesDir, 0);
		assertEquals(fixture.sources.getAbsolutePath(), dir.toString());
		assertEquals("a", tree.getChild(dir, 0).toString());
		assertEquals("b", tree.getChild(dir, 1).toString());
		Object docDir = tree.getChild(root, 4);
		assertEquals("Java Doc. Dir.", docDir.toString());
		assertEquals(fixture.docs.getAbsolutePath(), tree.getChild(docDir, 0).toString());
	}

	@Test
	public void javaDocsShowsThePickedPageFollowsItsLinkAndFiltersByKeyword() throws Exception {
		DocBrowserPanel view = (DocBrowserPanel) fixture.show("Views", "Java Docs.", DocBrowserPanel.class);
		JList pages = (JList) UiDriver.find(view, JList.class, null);
		// Pages are listed by absolute path, Index.html before Guide.html.
		String index = new File(fixture.docs, "Index.html").getAbsolutePath();
		String guide = new File(fixture.docs, "Guide.html").getAbsolutePath();
		assertEquals(List.of(index, guide), items(pages));

		JEditorPane viewer = (JEditorPane) UiDriver.find(view, JEditorPane.class, null);
		// Clicking Index.html loads it into the editor pane; the test waits until the shown text
		// holds the word guide, where the link is.
		click(pages, 0, 1);
		UiDriver.waitFor(() -> text(viewer).contains("guide"));

		// the user clicks the link in the shown page
		Rectangle link = viewer.modelToView(text(viewer).indexOf("guide") + 2);
		// modelToView, two characters into that word, gives a rectangle inside the link; a click
		// at its vertical middle follows the link, which loads Guide.html and selects it in the
		// page list.
		SwingUtilities.invokeAndWait(() -> mouse(viewer, link.x, link.y + link.height / 2, 1));
		UiDriver.waitFor(() -> text(viewer).contains("The Guide"));
		assertEquals(guide, pages.getSelectedValue());
		// the loads end with the viewer no longer busy
		UiDriver.waitFor(() -> viewer.getCursor().getType() != Cursor.WAIT_CURSOR);

		// The keyword is set and a key release is sent, as typing does; the upper-case GUIDE still
		// leaves only Guide.html, so the filter ignores case.
		JTextField keyword = (JTextField) UiDriver.find(view, JTextField.class, null);
		SwingUtilities.invokeAndWait(() -> {
			keyword.setText("GUIDE");
			keyword.dispatchEvent(new KeyEvent(keyword, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_E, 'E'));
		});
		UiDriver.waitFor(() -> pages.getModel().getSize() == 1);
		assertEquals(guide, pages.getModel().getElementAt(0));
	}

	/**
	 * Reads the visible rectangle on the event thread; the one-element array carries the value out
	 * of the lambda.
	 */
	static int visibleHeight(JComponent c) throws Exception {
		int[] height = new int[1];
		SwingUtilities.invokeAndWait(() -> height[0] = c.getVisibleRect().height);
		return height[0];
	}

	/**
	 * The handles this process holds open on the file, as Linux lists them under /proc/self/fd.
	 */
	private static int openHandles(File file) throws IOException {
		// Each entry of /proc/self/fd is a link to what that descriptor refers to; it is compared
		// with the file's real path, so a symbolic link in the temporary path cannot hide a match.
		// A descriptor closed between listing and reading throws and is skipped.
		int open = 0;
		for (File fd : new File("/proc/self/fd").listFiles())
			try {
				if (Files.readSymbolicLink(fd.toPath()).equals(file.toPath().toRealPath()))
					open++;
			} catch (IOException closedMeanwhile) {
			}
		return open;
	}

	private static List<String> titles(JTabbedPane tabs) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++)
			titles.add(tabs.getTitleAt(i));
		return titles;
	}

	/**
	 * Returns an empty string when the document cannot be read, so the waitFor conditions that
	 * call it simply keep polling.
	 */
	private static String text(JEditorPane pane) {
		try {
			return pane.getDocument().getText(0, pane.getDocument().getLength());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Clicks the row count times with the left button, as the mouse does.
	 */
	private static void click(JList list, int row, int count) throws Exception {
		// Each pass of the loop carries the next click count, so count 2 sends a single click and
		// then a double click at the same point, as a real double click does; the point is five
		// pixels into the cell, at its vertical middle.
		SwingUtilities.invokeAndWait(() -> {
			Rectangle cell = list.getCellBounds(row, row);
			for (int c = 1; c <= count; c++)
				mouse(list, cell.x + 5, cell.y + cell.height / 2, c);
		});
	}

	/**
	 * Pressed, released and clicked share one time stamp and click count, as for a single click of
	 * the left button; only the pressed event carries the button-down modifier.
	 */
	private static void mouse(Component target, int x, int y, int clickCount) {
		long now = System.currentTimeMillis();
		target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, clickCount, false, MouseEvent.BUTTON1));
		target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_RELEASED, now, 0, x, y, clickCount, false, MouseEvent.BUTTON1));
		target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_CLICKED, now, 0, x, y, clickCount, false, MouseEvent.BUTTON1));
	}
}
