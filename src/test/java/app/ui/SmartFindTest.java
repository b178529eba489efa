/*
 * Drives the Smart Find commands Package, Type, Method, Field and String over a shared
 * ViewFixture, choosing entries in each finder and checking that the choice opens in the right
 * view with the right line selected. Dialogs are opened from the menu and then found among the
 * showing windows; widgets are set on the event thread through onEdt, and results are awaited with
 * UiDriver.waitFor. The String finder tests wait for SearchPanel.SearchThread to stop before
 * reading results. Tests that import or remove data use a frame or workspace of their own, so the
 * shared fixture keeps packages a and b.
 */
package app.ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.classinfo.DataManager;
import app.classinfo.TestWorkspace;
import app.classinfo.TreeItem;
import app.util.ProgressListener;

import static app.ui.UiDriver.*;

public class SmartFindTest {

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
	public void packageFinderShowsPackagesViewOnChosenPackage() throws Exception {
		// The finder lists packages a and b; choosing b and pressing OK records the name and opens
		// a PackageView on b, whose type lists fill later, so the test waits for one holding just
		// Store.
		FindPackageDialog dialog = (FindPackageDialog) open("Package", FindPackageDialog.class);
		JList list = (JList) UiDriver.find(dialog.getContentPane(), JList.class, null);
		assertEquals("[a, b]", items(list).toString());
		onEdt(() -> list.setSelectedValue("b", true));
		press(dialog, "OK");
		assertEquals("b", dialog.getSelectedName());
		UiDriver.waitFor(() -> UiDriver.find(fixture.frame.getContentPane(), PackageView.class, null) != null);
		PackageView view = (PackageView) UiDriver.find(fixture.frame.getContentPane(), PackageView.class, null);
		assertEquals("b", ((JList) UiDriver.find(view, JList.class, null)).getSelectedValue());
		UiDriver.waitFor(() -> all(view, JList.class).stream().anyMatch(l -> items((JList) l).toString().equals("[Store]")));
	}

	@Test
	public void typeFinderShowsChosenType() throws Exception {
		FindTypeDialog dialog = (FindTypeDialog) open("Type", FindTypeDialog.class);
		// The Exception button narrows the list to exception types from both packages; typing Full
		// then narrows it by name to one.
		press(dialog, "Exception");
		JList list = (JList) UiDriver.find(dialog.getContentPane(), JList.class, null);
		assertEquals("[a.BoxException, b.FullException]", items(list).toString());
		type(dialog, "Full");
		assertEquals("[b.FullException]", items(list).toString());
		onEdt(() -> list.setSelectedValue("b.FullException", true));
		press(dialog, "OK");
		// The short name leaves out the package; the type view's package combo shows b and its
		// source shows the class.
		assertEquals("FullException", dialog.getShortName());
		ClassBrowserPanel view = typeView();
		UiDriver.waitFor(() -> source(view).getText().contains("class FullException"));
		assertEquals("b", ((JComboBox) UiDriver.find(view, JComboBox.class, null)).getSelectedItem());
	}

	@Test
	public void methodFinderShowsMethodLine() throws Exception {
		FindMethodDialog dialog = (FindMethodDialog) open("Method", FindMethodDialog.class);
		// Package a's classes are searched for SEAL in upper case; the single hit is Crate's seal
		// method, so the match ignores case.
		JList list = search(dialog, "a", "Classes", "SEAL");
		assertEquals(1, list.getModel().getSize());
		onEdt(() -> list.setSelectedIndex(0));
		press(dialog, "OK");
		TreeItem chosen = dialog.getChosenMethod();
		assertEquals("a.Crate", chosen.getNode().getQualifiedName());
		ClassBrowserPanel view = typeView();
		// The type view must select the method's line in Crate's source, with the caret keeping
		// that selection visible.
		waitForSelection(view, "  public void seal() { lid = 1; }");
		assertTrue(source(view).getCaret().isSelectionVisible());
	}

	@Test
	public void fieldFinderShowsFieldLine() throws Exception {
		FindFieldDialog dialog = (FindFieldDialog) open("Field", FindFieldDialog.class);
		// Last finds the field last of b.Store, so field names are matched ignoring case as well.
		JList list = search(dialog, "b", "Classes", "Last");
		assertEquals(1, list.getModel().getSize());
		onEdt(() -> list.setSelectedIndex(0));
		press(dialog, "OK");
		assertEquals("b.Store", dialog.getSelectedField().getNode().getQualifiedName());
		ClassBrowserPanel view = typeView();
		waitForSelection(view, "  protected Shape last;");
	}

	@Test
	public void stringFinderOpensHitInSourceView() throws Exception {
		SearchPanel panel = showSearch();
		// The directory combo starts on the fixture's source directory.
		JComboBox dirs = (JComboBox) UiDriver.find(panel, JComboBox.class, null);
		assertEquals(fixture.sources.getAbsolutePath(), dirs.getSelectedItem());
		JList results = find(panel, "sealed");
		// Results read path::line; sealed finds the Crate.java comment holding "Sealed", so this
		// search ignores case too.
		assertEquals("[" + new File(fixture.sources, "a/Crate.java").getAbsolutePath() + "::6]", items(results).toString());
		// A double click on the hit switches the panel to tab 2 and selects that line in its
		// source view.
		doubleClick(results, 0);
		assertEquals(2, ((JTabbedPane) UiDriver.find(panel, JTabbedPane.class, null)).getSelectedIndex());
		assertEquals("  // a lid: \"Sealed\" when closed", source(panel).getSelectedText());
	}

	@Test
	public void stringFinderSearchesLineCommentsAlone() throws Exception {
		SearchPanel panel = showSearch();
		try {
			// With source code and block comments off, only line comments are searched, so lid
			// gives the comment hit ::6 and not the code in seal that uses lid. The finally block
			// turns both boxes back on for the later tests that share this panel.
			check(panel, "Find in Source Code", false);
			check(panel, "Find in /* Comments", false);
			assertEquals("[::6]", lines(find(panel, "lid")));
		} finally {
			check(panel, "Find in Source Code", true);
			check(panel, "Find in /* Comments", true);
		}
	}

	@Test
	public void stringFinderFindPressedAgainStopsTheSearchStillRunning() throws Exception {
		// the first search waits at its first file until a later one completes
		Thread[] first = new Thread[1];
		// The proxy blocks the first thread that reports a step, and every later step it reports,
		// until some search reports completion. The first search is held at its first file; find
		// then presses Find again and waits until no SearchThread runs at all, so the test ends
		// only after the first search, released by the second one's completion, has stopped too,
		// and the list must hold the single hit.
		CountDownLatch completed = new CountDownLatch(1);
		ProgressListener progress = (ProgressListener) Proxy.newProxyInstance(ProgressListener.class.getClassLoader(),
				new Class[] { ProgressListener.class }, (proxy, method, args) -> {
					if (method.getName().equals("advanceProgress") && first[0] == null)
						first[0] = Thread.currentThread();
					if (method.getName().equals("advanceProgress") && first[0] == Thread.currentThread())
						completed.await();
					if (method.getName().equals("reportCommandComplete"))
						completed.countDown();
					return null;
				});
		// The panel is built over an empty workspace with the blocking listener, so its searches
		// run through it.
		SearchPanel panel = new SearchPanel(new JPanel(), fixture.frame, TestWorkspace.open(TestWorkspace.newDir()), progress);
		onEdt(() -> ((JComboBox) UiDriver.find(panel, JComboBox.class, null)).setSelectedItem(fixture.sources.getAbsolutePath()));
		onEdt(() -> ((JTextField) UiDriver.find(panel, JTextField.class, null)).setText("sealed"));
		press(panel, "Find");
		// The second search starts only once the first is blocked in advanceProgress.
		UiDriver.waitFor(() -> first[0] != null);
		assertEquals(1, find(panel, "sealed").getModel().getSize());
	}

	@Test
	public void findersListPackagesImportedAfterTheirFirstUse() throws Exception {
		// A frame of its own, because the import below adds package c.
		JFrame frame = new ViewFixture().frame;
		try {
			// Both finders are opened and cancelled once before the import, so their second
			// opening shows whether they take in the package imported after their first use.
			press(open(frame, "Package", FindPackageDialog.class), "Cancel");
			press(open(frame, "Method", FindMethodDialog.class), "Cancel");
			File more = TestWorkspace.newDir();
			TestWorkspace.write(more, "c/Lid.java", "package c;\n\npublic class Lid {\n  int size;\n}\n");
			idle();
			UiDriver.item(frame, "Import", "Java Source Files").doClick();
			// The new directory is given as the answer and confirmed with OK.
			UiDriver.answer(more.getAbsolutePath(), "OK");
			FindPackageDialog packages = (FindPackageDialog) open(frame, "Package", FindPackageDialog.class);
			assertEquals("[a, b, c]", items((JList) UiDriver.find(packages.getContentPane(), JList.class, null)).toString());
			press(packages, "Cancel");
			FindMethodDialog methods = (FindMethodDialog) open(frame, "Method", FindMethodDialog.class);
			// The method finder's package combo now holds three entries.
			assertEquals(3, ((JComboBox) UiDriver.find(methods.getContentPane(), JComboBox.class, null)).getItemCount());
			press(methods, "Cancel");
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void packageFinderFiltersNamesReloadedAfterAnImport() throws Exception {
		// The dialog is built over a's and b's packages; c is added afterwards and reloadNames is
		// called before filtering, and typing C, upper case, leaves only c.
		DataManager workspace = add(TestWorkspace.open(TestWorkspace.newDir()), fixture.sources);
		FindPackageDialog dialog = new FindPackageDialog(new JPanel(), fixture.frame, workspace);
		File more = TestWorkspace.newDir();
		TestWorkspace.write(more, "c/Lid.java", "package c;\n\npublic class Lid {\n}\n");
		add(workspace, more);
		dialog.reloadNames();
		type(dialog, "C");
		assertEquals("[c]", items((JList) UiDriver.find(dialog.getContentPane(), JList.class, null)).toString());
	}

	@Test
	public void methodFinderResetsCursorsWhenItsPackageIsGone() throws Exception {
		DataManager workspace = add(TestWorkspace.open(TestWorkspace.newDir()), fixture.sources);
		JPanel panel = new JPanel();
		// The dialog is built while packages exist; removing all data then leaves package a
		// unknown to the search below.
		FindMethodDialog dialog = new FindMethodDialog(panel, fixture.frame, workspace);
		workspace.removeAllData(null);
		// The search runs on its own thread, so the test thread stays free to answer with OK;
		// after it ends, neither the frame nor the panel may keep the wait cursor.
		Thread search = new Thread(() -> {
			try {
				search(dialog, "a", "Classes", "seal");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		search.start();
		UiDriver.answer(null, "OK");
		search.join();
		assertEquals(Cursor.DEFAULT_CURSOR, fixture.frame.getCursor().getType());
		assertEquals(Cursor.DEFAULT_CURSOR, panel.getCursor().getType());
	}

	// ---- helpers

	/** Puts the text into the dialog's first text field and releases a key there, as typing does. */
	private static void type(JDialog dialog, String text) throws Exception {
		// Each key listener is called directly with a release event rather than dispatching one,
		// so the dialog's filter runs as after a typed key.
		JTextField field = (JTextField) UiDriver.find(dialog.getContentPane(), JTextField.class, null);
		onEdt(() -> {
			field.setText(text);
			for (KeyListener l : field.getKeyListeners())
				l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
		});
	}

	/** Imports the source directory into the workspace as the window does. */
	private static DataManager add(DataManager workspace, File sources) {
		// The result of importSourceDirectory is committed under the directory's absolute path,
		// with the silent CodeEmitter from TestWorkspace.quiet.
		workspace.commitImport(workspace.getImportManager().importSourceDirectory(sources), sources.getAbsolutePath(), TestWorkspace.quiet());
		return workspace;
	}

	private static SearchPanel showSearch() throws Exception {
		return (SearchPanel) fixture.show("Smart Find", "String", SearchPanel.class);
	}

	/** Types the text, presses Find and waits for the search thread to end; returns the result list. */
	private static JList find(SearchPanel panel, String text) throws Exception {
		JTextField field = (JTextField) UiDriver.find(panel, JTextField.class, null);
		onEdt(() -> field.setText(text));
		press(panel, "Find");
		// Returns only once no SearchThread is running, so the result list is complete.
		UiDriver.waitFor(() -> !running(SearchPanel.SearchThread.class));
		return (JList) UiDriver.find(panel, JList.class, null);
	}

	private static void check(Container root, String text, boolean on) throws Exception {
		AbstractButton box = (AbstractButton) UiDriver.find(root, AbstractButton.class, text);
		onEdt(() -> box.setSelected(on));
	}

	/** The results as "::line" entries, file names left out. */
	private static String lines(JList list) {
		Vector v = items(list);
		// The greedy pattern drops everything through the last "::", so a result such as
		// /x/a/Crate.java::6 becomes ::6.
		for (int i = 0; i < v.size(); i++)
			v.setElementAt(v.elementAt(i).toString().replaceAll("^.*::", "::"), i);
		return v.toString();
	}

	private static Window open(String item, Class type) throws Exception {
		return open(fixture.frame, item, type);
	}

	/** Runs the Smart Find command and returns its dialog once it shows. */
	private static Window open(JFrame frame, String item, Class type) throws Exception {
		idle();
		UiDriver.item(frame, "Smart Find", item).doClick();
		Window[] found = new Window[1];
		// Polls every window for a showing one of the wanted class; the assignment inside the
		// return records it and yields true, ending the wait.
		UiDriver.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return (found[0] = w) != null;
			return false;
		});
		return found[0];
	}

	/** Picks the package and kind, types the name and presses Enter; returns the result list. */
	private static JList search(JDialog dialog, String pkg, String kind, String name) throws Exception {
		Container root = dialog.getContentPane();
		JComboBox combo = (JComboBox) UiDriver.find(root, JComboBox.class, null);
		JTextField field = (JTextField) UiDriver.find(root, JTextField.class, null);
		onEdt(() -> {
			// Kind buttons are matched on their trimmed text; postActionEvent fires the field's
			// action listeners as pressing Enter does, which starts the search.
			combo.setSelectedItem(pkg);
			for (Object c : all(root, AbstractButton.class))
				if (((AbstractButton) c).getText().trim().equals(kind))
					((AbstractButton) c).setSelected(true);
			field.setText(name);
			field.postActionEvent();
		});
		return (JList) UiDriver.find(root, JList.class, null);
	}

	private static ClassBrowserPanel typeView() throws Exception {
		UiDriver.waitFor(() -> UiDriver.find(fixture.frame.getContentPane(), ClassBrowserPanel.class, null) != null);
		return (ClassBrowserPanel) UiDriver.find(fixture.frame.getContentPane(), ClassBrowserPanel.class, null);
	}

	private static JTextArea source(Container view) {
		return (JTextArea) UiDriver.find(view, JTextArea.class, null);
	}

	/** Waits for the source view of the type view to show the given line selected. */
	private static void waitForSelection(ClassBrowserPanel view, String line) throws Exception {
		try {
			// When the wait gives up, the assertion is repeated so that the failure names both the
			// expected and the selected text.
			UiDriver.waitFor(() -> line.equals(source(view).getSelectedText()));
		} catch (AssertionError e) {
			assertEquals(line, source(view).getSelectedText());
		}
	}

	/**
	 * Collects matching components depth first, a parent before its children; a container that
	 * matches is searched inside as well.
	 */
	private static Vector all(Container root, Class type) {
		Vector found = new Vector();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.addElement(c);
			if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}

	private static void doubleClick(JList list, int row) throws Exception {
		onEdt(() -> {
			// The row is selected directly first, because only the clicked event with count 2 is
			// sent and no press that would select it.
			list.setSelectedIndex(row);
			Rectangle r = list.getCellBounds(row, row);
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					r.x + 1, r.y + 1, 2, false, MouseEvent.BUTTON1));
		});
	}

}
