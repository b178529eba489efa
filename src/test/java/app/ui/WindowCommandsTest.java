/*
 * Drives window commands that open a file dialog or change the look and feel, and checks what each
 * leaves behind: the cursor, the menus, the look and feel or a written file. The pick helper waits
 * for the file dialog, sets the chosen file in it and hides it, as a user choosing a file would.
 */
package app.ui;

import static org.junit.Assert.*;

import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;

import javax.swing.JFrame;

import org.junit.Test;

import app.classinfo.TestWorkspace;

public class WindowCommandsTest {

	/**
	 * Waits for the file dialog and picks the file in it, as the user would.
	 */
	private static FileDialog pick(File file) throws InterruptedException {
		// A one-slot array lets the polling lambda hand the dialog it found back to this method.
		FileDialog[] found = new FileDialog[1];
		UiDriver.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof FileDialog && w.isShowing())
					found[0] = (FileDialog) w;
			return found[0] != null;
		});
		found[0].setDirectory(file.getParent());
		found[0].setFile(file.getName());
		// Hiding the dialog ends its modal wait, so the command then reads the directory and file
		// set just before.
		found[0].setVisible(false);
		return found[0];
	}

	@Test
	public void loadLibraryLoadsByPathAndAFailedLoadLeavesTheWindowListening() throws Exception {
		File notLibrary = TestWorkspace.write(TestWorkspace.newDir(), "plain.txt", "not a library");
		// A library file under the running JDK's lib directory.
		File library = new File(System.getProperty("java.home"), "lib/libattach.so");
		JFrame frame = Main.openWindow(TestWorkspace.newDir().getAbsolutePath());
		try {
			UiDriver.item(frame, "Import", "Load System Library").doClick();
			pick(notLibrary);
			// The cursor's return to default shows the failed load has finished and the window
			// takes commands again.
			UiDriver.waitFor(() -> frame.getCursor().getType() == Cursor.DEFAULT_CURSOR);

			UiDriver.item(frame, "Import", "Load System Library").doClick();
			pick(library);
			UiDriver.waitFor(() -> UiDriver.item(frame, "File", "Re-Import All").isEnabled());
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void styleChangeLeavesNoWaitCursor() throws Exception {
		JFrame frame = Main.openWindow(TestWorkspace.newDir().getAbsolutePath());
		try {
			UiDriver.item(frame, "Style", "Motif Style UI").doClick();
			assertEquals("CDE/Motif", javax.swing.UIManager.getLookAndFeel().getName());
			// After the style change the content pane holds the default cursor, not a wait cursor.
			assertEquals(Cursor.DEFAULT_CURSOR, frame.getContentPane().getCursor().getType());
			UiDriver.item(frame, "Style", "Metal Style UI").doClick();
			assertEquals("Metal", javax.swing.UIManager.getLookAndFeel().getName());
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void saveLogWritesTheLogToTheChosenFile() throws Exception {
		File log = new File(TestWorkspace.newDir(), "session.log");
		JFrame frame = Main.openWindow(TestWorkspace.newDir().getAbsolutePath());
		try {
			UiDriver.item(frame, "File", "Save Log to file").doClick();
			// The command opened its file dialog in save mode.
			assertEquals(FileDialog.SAVE, pick(log).getMode());
			UiDriver.waitFor(() -> log.exists());
		} finally {
			frame.dispose();
		}
	}
}
