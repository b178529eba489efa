/*
 * Checks the licence check on a directory without a licence file, then the main window's menus and
 * how the Views and Smart Find menus follow import, removal and re-import of sources. The files
 * helper opens the Files view, selects the first package and reads back the sorted file names from
 * its table.
 */
package app.ui;

import static org.junit.Assert.*;

import java.awt.Container;
import java.io.File;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;

import org.junit.Test;

import app.classinfo.LicenseFile;
import app.classinfo.TestWorkspace;

public class StartTest {

	@Test
	public void licenceCheckRefusesDirectoryWithoutLicenceFile() throws Exception {
		File dir = TestWorkspace.newDir();
		// The directory exists but holds no licence file, so the check reports a read error; a
		// path that does not exist reports an invalid directory instead.
		assertEquals(LicenseFile.ERROR_LICENSE_READ, LicenseFile.checkLicense(dir.getAbsolutePath()));
		assertEquals(LicenseFile.ERROR_INVALID_DIR, LicenseFile.checkLicense(new File(dir, "none").getPath()));
	}

	@Test
	public void windowOpensWithMenusThatFollowTheWorkspace() throws Exception {
		File src = TestWorkspace.newDir();
		TestWorkspace.write(src, "p/A.java", "package p;\npublic class A {}\n");
		// The window opens over a fresh, empty workspace kept apart from src, so Views and Smart
		// Find start disabled.
		JFrame frame = Main.openWindow(TestWorkspace.newDir().getAbsolutePath());
		try {
			assertEquals("Source Explorer for Java v0.1", frame.getTitle());
			assertEquals(8, frame.getJMenuBar().getMenuCount());
			assertEquals(UiDriver.menu(frame, "File").getItem(3), UiDriver.item(frame, "File", "Save Log to file"));
			assertEquals(UiDriver.menu(frame, "Import").getItem(4), UiDriver.item(frame, "Import", "Java Class File"));
			assertFalse(UiDriver.menu(frame, "Views").isEnabled());
			assertFalse(UiDriver.menu(frame, "Smart Find").isEnabled());

			UiDriver.item(frame, "Import", "Java Source Files").doClick();
			UiDriver.answer(src.getAbsolutePath(), "OK");
			// The import ends on its own thread, so the test polls until Views turns on rather
			// than checking at once.
			UiDriver.waitFor(() -> UiDriver.menu(frame, "Views").isEnabled());
			assertTrue(UiDriver.menu(frame, "Smart Find").isEnabled());
			assertTrue(UiDriver.item(frame, "File", "Re-Import All").isEnabled());
			assertEquals("[A.java]", files(frame));
			// B.java is written after the import, so only a later re-import can list it.
			TestWorkspace.write(src, "p/B.java", "package p;\npublic class B {}\n");

			UiDriver.item(frame, "File", "Remove All Data").doClick();
			UiDriver.waitFor(() -> !UiDriver.menu(frame, "Views").isEnabled());
			assertFalse(UiDriver.item(frame, "File", "Remove All Data").isEnabled());
			// Re-Import All reads the source directory again; finding B.java proves it reused the
			// path given to the first import.
			UiDriver.item(frame, "File", "Re-Import All").doClick();
			UiDriver.waitFor(() -> UiDriver.menu(frame, "Views").isEnabled());
			// the Files view is built anew from the re-imported data
			assertEquals("[A.java, B.java]", files(frame));
		} finally {
			frame.dispose();
		}
	}

	/** Views > Files with package p chosen: the file names of its table, sorted. */
	private static String files(JFrame frame) throws Exception {
		Container view = (Container) ViewFixture.show(frame, "Views", "Files", PackageBrowser.class);
		JList packages = (JList) UiDriver.find(view, JList.class, null);
		JTable table = (JTable) UiDriver.find(view, JTable.class, null);
		UiDriver.onEdt(() -> {
			packages.clearSelection();
			// Clearing first makes selecting row 0 a real change, so the table refills even when
			// row 0 was already selected.
			packages.setSelectedIndex(0);
		});
		// A TreeSet sorts and drops duplicates, so the table's row order does not matter.
		TreeSet names = new TreeSet();
		UiDriver.onEdt(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				names.add(table.getValueAt(r, 0));
		});
		return names.toString();
	}
}
