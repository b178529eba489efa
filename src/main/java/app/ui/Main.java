package app.ui;

import app.classinfo.DataManager;
import app.classinfo.LicenseFile;
import app.util.UiText;

import javax.swing.JFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Starts the explorer: the licence in the working directory is checked first, then the main
 * window is opened over the workspace there.
 */
public class Main {

	public static void main(String[] args) {
		String dir = System.getProperty("user.dir");
		int result = LicenseFile.checkLicense(dir);
		// Any result other than SUCCESS ends the process with status 1 before a window or
		// workspace is made.
		if(result != LicenseFile.SUCCESS) {
			LicenseFile.reportError(result);
			System.exit(1);
		}
		openWindow(dir);
	}

	/**
	 * Opens the main window over the workspace in dir; closing it saves the workspace and exits.
	 */
	static JFrame openWindow(String dir) {
		DataManager workspace = new DataManager();
		workspace.initDirectory(dir);
		JFrame frame = new JFrame(UiText.APP_TITLE);
		final SourceExplorer explorer = new SourceExplorer(frame, workspace);
		frame.setContentPane(explorer);
		// The window opens where the saved user preferences of this workspace place it.
		frame.setBounds(workspace.getUserPrefs().getBounds());
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// closeApp runs before exit, so the workspace is saved before the process ends.
				explorer.closeApp();
				System.exit(0);
			}
		});
		frame.setVisible(true);
		return frame;
	}
}
