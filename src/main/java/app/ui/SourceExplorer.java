/*
 * Builds the main window's menu bar and a content area with a status bar, then routes menu
 * commands to the workspace (ClassRepository), its import manager or one of several lazily created
 * view panels. actionPerformed handles Exit and Diagrams directly on the event thread. Any other
 * command runs on a background CommandThread, and a new command is dropped while one is still
 * running. The inner ProgressReporter turns import, link, save and progress callbacks into status
 * label text, progress bar moves and log panel lines. After a command, refreshMenus enables or
 * disables menus from the workspace state, and imports discard cached views so they are rebuilt
 * from the new data.
 */
package app.ui;

import app.classinfo.ClassRepository;
import app.classinfo.CodeEmitter;
import app.classinfo.DirtyStringList;
import app.classinfo.TreeItem;
import app.classinfo.ViewSettings;

import app.util.ProgressListener;

import app.importer.ScanListener;
import app.importer.ImportManager;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Acts as the ProgressListener for callers that hold the panel itself. setProgressMax and
 * reportCommandComplete delegate to progressReporter, while advanceProgress moves the shared
 * progressBar directly.
 */
public class SourceExplorer extends JPanel implements ActionListener, ProgressListener {

	private JMenuBar menuBar = new JMenuBar();
	private JMenu fileMenu = new JMenu("File");
	private JMenu importMenu = new JMenu("Import");
	private JMenu viewsMenu = new JMenu("Views");
	private JMenu smartFindMenu = new JMenu("Smart Find");
	private JMenu queriesMenu = new JMenu("Queries");
	private JMenu toolsMenu = new JMenu("Tools");
	private JMenu styleMenu = new JMenu("Style");
	private JMenu helpMenu = new JMenu("Help");
	
	private JLabel statusLabel = new JLabel("Status Bar:");
	private JPanel statusPanel = new JPanel();
	private JPanel contentPanel = new JPanel();

	/**
	 * Records the view panel most recently placed in contentPanel; both the view commands and
	 * ViewSwitcher assign it.
	 */
	private Object currentView;

	/**
	 * Maps each menu label to its JMenuItem so refreshMenus can enable or disable items by label.
	 * The same label is the action command compared in handleCommand, so renaming an item means
	 * changing every string that names it.
	 */
	private Hashtable menuItems = new Hashtable();

	private JFrame frame;
	private ClassRepository workspace;

	/**
	 * Mirrors workspace.hasPackages(); refreshMenus recomputes it every time it runs.
	 */
	private boolean dataLoaded = false;

	private JProgressBar progressBar = new JProgressBar();

	private ImportManager importer;
	private DirtyStringList docSources;
	private ViewSettings settings;
	private FileDialog fileDialog;
	/**
	 * Non-null while a command is running. actionPerformed treats it as a busy flag, and
	 * CommandThread.run clears it in its finally block.
	 */
	private CommandThread commandThread;

	private ProgressReporter progressReporter = new ProgressReporter(); //global progress reporter.
	/**
	 * Receives warnings and parse errors from ProgressReporter. startProgress clears it and makes
	 * it the only component in the content area.
	 */
	private LogPanel logPanel = new LogPanel(this);

	// views;
	private PackageBrowser filesView;
	/**
	 * Each view is built on its first request and reused until clearViews drops it. clearViews
	 * resets only some of these fields, so the others keep their instance across imports.
	 */
	private PackageView packagesView;
	private ClassBrowserPanel typeView;
	private DocBrowserPanel javaDocsView;
	private ImportTreePanel importsView;
	private DependencyTreePanel dependenciesView;
	private DependencyPanel inheritanceView;
	private SearchPanel stringView;

	/**
	 * Find dialogs are cached the same way and are also dropped by clearViews after imports.
	 */
	private FindPackageDialog packageDialog;
	private FindTypeDialog  typeDialog;
	private FindMethodDialog methodDialog;
	private FindFieldDialog fieldDialog;

	/**
	 * frame and ws must be non-null, because buildUi installs the menu bar on the frame and the
	 * workspace is queried at once. buildUi must run before refreshMenus: until buildUi fills
	 * menuItems, setMenuItemEnabled finds nothing and silently changes nothing.
	 */
	public SourceExplorer(JFrame parent, ClassRepository ws)  {
		frame = parent;
		workspace = ws;

		dataLoaded = workspace.hasPackages();
		settings = workspace.getUserPrefs();
		buildUi();
		refreshMenus();
	}

	/**
	 * Called by the constructor and by CommandThread after a command finishes, so menu state
	 * follows whatever the command changed in the workspace.
	 */
	void refreshMenus() {

		dataLoaded = workspace.hasPackages();

		// disable items to be implemented..
		setMenuItemEnabled("Importers", false);
		setMenuItemEnabled("Cross References", false);
		setMenuItemEnabled("Query Type", false);
		setMenuItemEnabled("Query Method", false);
		setMenuItemEnabled("Query Field", false);
		setMenuItemEnabled("Reports", false);
		setMenuItemEnabled("Software Metrics", false);
		setMenuItemEnabled("Type Usage details", false);
		setMenuItemEnabled("Module Diagrams", false);


		// Whole menus that need loaded data are disabled as a group until the workspace reports
		// hasPackages.
		viewsMenu.setEnabled(dataLoaded);
		smartFindMenu.setEnabled(dataLoaded);
		queriesMenu.setEnabled(dataLoaded);
		toolsMenu.setEnabled(dataLoaded);


		// Re-Import All is enabled only while getImportFileInfo() has names and is disabled otherwise.
		if(workspace.getImportFileInfo().hasNames() ) {
			setMenuItemEnabled("Re-Import All", true);
		}
		else {
			setMenuItemEnabled("Re-Import All", false);
		}

		// The File menu itself stays enabled, but these two items follow dataLoaded, so with no
		// packages only importing, saving the log and Exit remain usable there.
		setMenuItemEnabled("Load All Imported Data", dataLoaded);
		setMenuItemEnabled("Remove All Data", dataLoaded);
	}

	/**
	 * An unknown or misspelt label is ignored without error, so a typo here silently disables
	 * nothing.
	 */
	private void setMenuItemEnabled(String name, boolean value) {
		JMenuItem item = (JMenuItem) menuItems.get(name);
		if(item != null)
			item.setEnabled(value);
	}


	/**
	 * A JMenuItem's default action command is its text, which is why handleCommand can switch on
	 * the label. Labels such as "Java Docs" (import) and "Java Docs." (view) differ only by a
	 * trailing period and must stay distinct, because they share one map and one command switch.
	 */
	private void addMenuItem(JMenu menu, String string) {
		JMenuItem item = new JMenuItem(string);
		menu.add(item);
		item.addActionListener(this);
		menuItems.put(string, item);
	}

	private void buildUi() {

		addMenuItem(fileMenu, "Load All Imported Data");
		addMenuItem(fileMenu, "Re-Import All");
		addMenuItem(fileMenu, "Remove All Data");
		addMenuItem(fileMenu, "Save Log to file");
		addMenuItem(fileMenu, "Exit");

		addMenuItem(importMenu, "Java Source Files");
		addMenuItem(importMenu, "Java Class Files.");
		addMenuItem(importMenu, "Java ZIP/Jar File");
		addMenuItem(importMenu, "Java Source File");
		addMenuItem(importMenu, "Java Class File");
		addMenuItem(importMenu, "Java Docs");
		addMenuItem(importMenu, "Load Dynamic Library");
		addMenuItem(importMenu, "Load System Library");

		addMenuItem(viewsMenu, "Files");
		addMenuItem(viewsMenu, "Packages");
		addMenuItem(viewsMenu, "I/C/E");
		addMenuItem(viewsMenu, "Inheritance");
		addMenuItem(viewsMenu, "Dependencies");
		addMenuItem(viewsMenu, "Java Docs.");
		addMenuItem(viewsMenu, "Imports");
		addMenuItem(viewsMenu, "Diagrams");

		addMenuItem(smartFindMenu, "Package");
		addMenuItem(smartFindMenu, "Type");
		addMenuItem(smartFindMenu, "Method");
		addMenuItem(smartFindMenu, "Field");
		addMenuItem(smartFindMenu, "String");
		addMenuItem(smartFindMenu, "Importers");
		addMenuItem(smartFindMenu, "Cross References");

		addMenuItem(queriesMenu, "Query Type");
		addMenuItem(queriesMenu, "Query Method");
		addMenuItem(queriesMenu, "Query Field");


		addMenuItem(toolsMenu, "Reports");
		addMenuItem(toolsMenu, "Software Metrics");
		addMenuItem(toolsMenu, "Type Usage details");
		addMenuItem(toolsMenu, "Module Diagrams");

		addMenuItem(helpMenu, "Readme");
		addMenuItem(helpMenu, "About");

		// The group makes the three style items mutually exclusive. Their changes go to the
		// LookAndFeelListener as item events, not to actionPerformed.
		ButtonGroup group = new ButtonGroup();
		LookAndFeelListener lafListener = new LookAndFeelListener(this, frame);
			
		JMenu lookAndFeelMenu = new JMenu("Style");

		JRadioButtonMenuItem withWindowsItem = new JRadioButtonMenuItem("Windows Style UI");
		styleMenu.add(withWindowsItem);
		// Pre-selects the item whose name matches the current look and feel.
		withWindowsItem.setSelected(UIManager.getLookAndFeel().getName().equals("Windows"));
		withWindowsItem.addItemListener(lafListener);
		withWindowsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, ActionEvent.ALT_MASK));

		JRadioButtonMenuItem withMotifItem = new JRadioButtonMenuItem("Motif Style UI");
		styleMenu.add(withMotifItem);
		withMotifItem.setSelected(UIManager.getLookAndFeel().getName().equals("CDE/Motif"));
		withMotifItem.addItemListener(lafListener);
		withMotifItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, ActionEvent.ALT_MASK));

		JRadioButtonMenuItem withMetalItem = new JRadioButtonMenuItem("Metal Style UI");
		styleMenu.add(withMetalItem);
		withMetalItem.setSelected(UIManager.getLookAndFeel().getName().equals("Metal"));
		withMetalItem.addItemListener(lafListener);
		withMetalItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, ActionEvent.ALT_MASK));
		// The listener is already attached, so this call fires an item event to lafListener when
		// Metal was not already selected. Because the buttons join the group only afterwards, and
		// ButtonGroup.add deselects a selected button when the group already has a selection, the
		// first selected item in add order (Windows, Motif, Metal) ends up checked.
		withMetalItem.setSelected(true);

		group.add(withWindowsItem);
		group.add(withMotifItem);
		group.add(withMetalItem);

		// The style items are registered under their labels too, so they can be looked up like the
		// other items, although their actions go through lafListener.
		menuItems.put("Windows Style UI", withWindowsItem);
		menuItems.put("Motif Style UI", withMotifItem);
		menuItems.put("Metal Style UI", withMetalItem);


		menuBar.add(fileMenu);
		menuBar.add(importMenu);
		menuBar.add(viewsMenu);
		menuBar.add(smartFindMenu);
		menuBar.add(queriesMenu);
		menuBar.add(toolsMenu);
		menuBar.add(styleMenu);
		menuBar.add(helpMenu);

		// Installs the menu bar on the parent frame rather than on this panel.
		frame.setJMenuBar(menuBar);

		contentPanel.setAlignmentX(LEFT_ALIGNMENT);
		contentPanel.setBackground(SystemColor.control);
		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		contentPanel.setDoubleBuffered(true);
		contentPanel.setMinimumSize(new Dimension(40,40));
		contentPanel.setPreferredSize(new Dimension(600,400));

		statusPanel.setLayout(new BorderLayout());
		statusPanel.setMinimumSize(new Dimension(20, 20));
		statusPanel.setPreferredSize(new Dimension(600, 20));

		statusLabel.setMinimumSize(new Dimension(20, 20));
		statusLabel.setPreferredSize(new Dimension(600, 20));

		statusPanel.add(statusLabel, BorderLayout.WEST);
		// The bar is configured here but not added. ProgressReporter adds it to the status panel's
		// east side only while a progress run is shown.
		progressBar.setBorderPainted(true);

		JPanel panel1 = new JPanel();
		setBackground(SystemColor.control);
		setLayout(new BorderLayout());
		setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		setDoubleBuffered(true);

		add(contentPanel, BorderLayout.CENTER);
		add(statusPanel, BorderLayout.SOUTH);
	}


	/**
	 * Runs on the event dispatch thread. Only Exit and Diagrams are answered here; every other
	 * command is handed to a background thread so long imports do not block the window.
	 */
	public void actionPerformed(ActionEvent evt) {
		if(evt == null)
			return;
		String cmd = evt.getActionCommand();
		// Exit is handled inline, so it works even while another command is busy.
		if( cmd.equals("Exit") ) {
			frame.setVisible(false);
            
			// Stops a running command before window bounds and workspace data are saved.
			if(commandThread != null && commandThread.isAlive()) {
							try {
								    commandThread.stop();
							    } catch (Exception ex) {}        
            }

			// Window bounds go into the preferences before saveAll, so they are written out with
			// the rest of the workspace.
			Rectangle rect = frame.getBounds();
			ViewSettings ps = workspace.getUserPrefs();
			if(ps != null && rect != null)
				ps.setBounds(rect);

			workspace.saveAll();
			System.exit(0);
		}
		else if( cmd.equals("Diagrams") ) {
			showUnderConstruction();
			return;
		}

		// Busy guard: a menu choice made while a command runs is dropped, not queued.
		if(commandThread != null )
			return;

		// Each accepted command gets a new thread, which clears commandThread when it ends.
		commandThread = new CommandThread(evt);
		commandThread.start();
	}

	/**
	 * Runs on CommandThread. Exceptions are printed and swallowed here, and early returns for
	 * cancelled dialogs end the method normally. In both cases CommandThread still refreshes the
	 * menus afterwards.
	 */
	private void handleCommand(ActionEvent evt) {

		String cmd = evt.getActionCommand();

		// Clears the previous command's status text before this command reports its own.
		statusLabel.setText("");

		try {
			if( cmd.equals("Load All Imported Data") ) {
				workspace.loadAll(progressReporter);
			}
			else if( cmd.equals("Re-Import All") ) {
				if(logPanel != null)
					logPanel.clear();
				// progressReporter fills both listener roles that reimportAll takes. The log is
				// cleared first, and the views are dropped afterwards so they reload the new data.
				workspace.reimportAll(progressReporter, progressReporter);
				clearViews();
			}
			else if( cmd.equals("Remove All Data") ) {
				workspace.removeAllData(progressReporter);
			}
			else if(cmd.equals("Save Log to file")) {
				String content =logPanel.getLog();
				// A null result means the save dialog was cancelled, and nothing is written.
				File  file = chooseSaveFile();
				if(file == null)
					return;
				FileOutputStream fio = null;
				try {
					fio = new FileOutputStream(file);
					DataOutputStream out = new DataOutputStream(fio);
					// writeChars writes each char as two big-endian bytes with no byte-order mark;
					// for example, the log "ab" becomes the four bytes 00 61 00 62.
					out.writeChars(content);
					out.close();
					out = null;
					fio = null;
				} catch (Exception ex) {
					ex.printStackTrace();
					showError("Failed to write log to "+file.getAbsolutePath());
					// out.close() also closes fio, and fio is set to null after success, so this
					// close runs only when writing failed with the stream still open.
					if(fio != null)
						try { fio.close(); } catch (Exception e) {}
				}
			}
			else if( cmd.equals("Files") ) {
				// Every view command follows one pattern: create the view if it is missing, make
				// it the only child of contentPanel, repaint at once through paintAll and record
				// it as currentView. Files and Packages receive contentPanel and a ViewSwitcher;
				// the other views receive this panel.
				if(filesView == null) 
					filesView = new PackageBrowser(contentPanel, frame, workspace, new ViewSwitcher());
				contentPanel.removeAll();
				contentPanel.add(filesView, BorderLayout.CENTER);
				contentPanel.paintAll(contentPanel.getGraphics());
				currentView = filesView;
			}
			else if( cmd.equals("Packages") ) {
				if(packagesView == null) 
					packagesView = new PackageView(contentPanel, frame, workspace, new ViewSwitcher());
				contentPanel.removeAll();
				contentPanel.add(packagesView, BorderLayout.CENTER);
				contentPanel.paintAll(contentPanel.getGraphics());
				currentView = packagesView;
			}
			else if( cmd.equals("I/C/E") ) {
				// Here typeView is built with this panel, whereas Type, Method, Field and
				// ViewSwitcher build it with contentPanel. Whichever path runs first decides the
				// argument, because later calls reuse the instance.
				if(typeView == null) 
					typeView = new ClassBrowserPanel(this, frame, workspace);
				contentPanel.removeAll();
				contentPanel.add(typeView, BorderLayout.CENTER);
				contentPanel.paintAll(contentPanel.getGraphics());
				currentView = typeView;
			}
			else if( cmd.equals("Inheritance") ) {
				if(inheritanceView == null) 
					inheritanceView = new DependencyPanel(this, frame, workspace, progressReporter);
				contentPanel.removeAll();
				contentPanel.add(inheritanceView, BorderLayout.CENTER);
				contentPanel.paintAll(contentPanel.getGraphics());
				currentView = inheritanceView;
			}
			else if( cmd.equals("Dependencies") ) {
				if(dependenciesView == null)
					dependenciesView = new DependencyTreePanel(this, frame, workspace, progressReporter);
				contentPanel.removeAll();
				contentPanel.add(dependenciesView, BorderLayout.CENTER);
				contentPanel.paintAll(contentPanel.getGraphics());
				currentView = dependenciesView;
			}
			else if(cmd.equals("Java Docs.")) {
				if(javaDocsView == null)
					javaDocsView = new DocBrowserPanel(this, frame, workspace);
				contentPanel.removeAll();
				contentPanel.add(javaDocsView, BorderLayout.CENTER);
				contentPanel.paintAll(contentPanel.getGraphics());
				currentView = javaDocsView;
			}
			else if(cmd.equals("Imports")) {
				if(importsView == null)
					importsView = new ImportTreePanel(this, frame, workspace);
				contentPanel.removeAll();
				contentPanel.add(importsView, BorderLayout.CENTER);
				contentPanel.paintAll(contentPanel.getGraphics());
				currentView = importsView;
			}

			else if(cmd.equals("Java Source Files")) {

				// The import manager is fetched once and keeps progressReporter as its listener.
				// clearViews does not reset it, so it persists across commands.
				if(importer == null) {
					importer = workspace.getImportManager();
					importer.setListener(progressReporter);
				}
				Vector v = null;
				String path = null;
				// Re-prompts until the path names a readable directory. Cancel or an empty entry
				// returns with nothing imported.
				while(true) {
					path = JOptionPane.showInputDialog("Enter Java Source Directory:");
					if(path == null || path.length()  < 1)
						return;
					if(validateDirectory(path))
						break;
				}
				// Swaps the content area to the cleared log panel and shows the bar before
				// scanning, so scan messages appear as they arrive.
				progressReporter.startProgress();
			    v = importer.importSourceDirectory(new File(path));
				// commitImport records the imported items together with the path they came from.
				workspace.commitImport(v, path, progressReporter);
				// Dropped views are rebuilt from the new data the next time they are requested.
				clearViews();
			}
			else if(cmd.equals("Java Class Files.")) {

				if(importer == null) {
					importer = workspace.getImportManager();
					importer.setListener(progressReporter);
				}
				Vector v = null;
				String path = null;
				while(true) {
					path = JOptionPane.showInputDialog("Enter Java Classes Directory:");
					if(path == null || path.length()  < 1)
						return;
					if(validateDirectory(path))
						break;
				}
				progressReporter.startProgress();
			    // This importer takes the directory path as a String, whereas
			    // importSourceDirectory takes a File.
			    v = importer.importClassDirectory(path);
				workspace.commitImport(v, path, progressReporter);
				clearViews();
			}
			else if(cmd.equals("Java ZIP/Jar File")) {
				if(importer == null) {
					importer = workspace.getImportManager();
					importer.setListener(progressReporter);
				}
				File selectedFile = null;
				// chooseExistingFile already rejects missing, unreadable and directory choices by
				// returning null, which ends the command here. The loop only re-opens the dialog
				// when validateFile rejects a choice that passed those checks, such as a path that
				// exists but is not a regular file.
				while(true) {
					selectedFile = chooseExistingFile();
					if(selectedFile == null)
						return;
					if(validateFile(selectedFile))
						break;
				}
				String path = selectedFile.getAbsolutePath();
				progressReporter.startProgress();
			    Vector v = importer.importArchive(path);
				workspace.commitImport(v, path, progressReporter);
				clearViews();
			}
			else if(cmd.equals("Java Source File")) {

				if(importer == null) {
					importer = workspace.getImportManager();
					importer.setListener(progressReporter);
				}
				Vector v = null;
				File selectedFile = null;
				while(true) {
					selectedFile = chooseExistingFile();
					if(selectedFile == null)
						return;
					if(validateFile(selectedFile))
						break;
				}
				progressReporter.startProgress();
			    v = importer.importJavaSourceFile(selectedFile);
				workspace.commitImport(v,selectedFile.getAbsolutePath(), progressReporter);
				clearViews();
			}
			else if(cmd.equals("Java Class File")) {

				if(importer == null) {
					importer = workspace.getImportManager();
					importer.setListener(progressReporter);
				}

				// There is no retry loop here: one failed check ends the command.
				File selectedFile = chooseExistingFile();
				if(selectedFile == null)
					return;
				if(validateFile(selectedFile) == false)
					return;

				progressReporter.startProgress();
			    Vector v = importer.importJavaClassFile(selectedFile.getAbsolutePath());
				workspace.commitImport(v,selectedFile.getAbsolutePath(), progressReporter);
				clearViews();
			}
			else if(cmd.equals("Java Docs")) {

				if(docSources == null)
					docSources = workspace.getHtmlImportInfo();
				String path = null;
				while(true) {
					path = JOptionPane.showInputDialog("Enter Java Source Directory:");
					if(path == null || path.length()  < 1)
						return;
					if(validateDirectory(path))
						break;
				}

			    // The chosen path is appended to the list that getHtmlImportInfo returns at this
			    // point, not to the cached docSources reference.
			    DirtyStringList docDirs = workspace.getHtmlImportInfo();
				if(docDirs != null)
					docDirs.add(path);
				// Only an existing docs view needs reloading; one created later reads the updated
				// list when it is built.
				if(javaDocsView != null)
					javaDocsView.reload();

			}

			else if(cmd.equals("Load Dynamic Library")) {
				File selectedFile = null;
				while(true) {
					selectedFile = chooseExistingFile();
					if(selectedFile == null)
						return;
					if(validateFile(selectedFile))
						break;
				}
				// This call and the System Library one differ only in the boolean passed to
				// loadFile.
				workspace.loadFile(selectedFile, false, progressReporter);
			}
			else if(cmd.equals("Load System Library")) {
				File selectedFile = null;
				while(true) {
					selectedFile = chooseExistingFile();
					if(selectedFile == null)
						return;
					if(validateFile(selectedFile))
						break;
				}
				workspace.loadFile(selectedFile, true, progressReporter);
			}
			else if(cmd.equals("Package")) {
				if(packageDialog == null)
					packageDialog = new FindPackageDialog(this,frame,workspace);
				packageDialog.show();
				// The choice is read right after show() returns; null ends the command with the
				// current view unchanged.
				String  name = packageDialog.getSelectedName();
				if(name == null)
					return;
				if(packagesView == null) 
					packagesView = new PackageView(contentPanel, frame, workspace, new ViewSwitcher());
				contentPanel.removeAll();
				contentPanel.add(packagesView, BorderLayout.CENTER);
				packagesView.selectPackage(name);
				// Repaints the whole frame, not only the content panel, after the package is
				// selected.
				frame.paintAll(frame.getGraphics());
				currentView = packagesView;
			}
			else if(cmd.equals("Type")) {
				if(typeDialog == null)
					typeDialog = new FindTypeDialog(this,frame,workspace);
				typeDialog.show();
				String name =  typeDialog.getShortName();
				if(name == null)
					return;
				if(typeView == null)
					typeView = new ClassBrowserPanel(contentPanel, frame, workspace);
				contentPanel.removeAll();
				contentPanel.add(typeView, BorderLayout.CENTER);
				// The dialog's filter mode is passed on to showClass as its kind argument.
				int filter =typeDialog.getFilterMode();
				String pkg = typeDialog.getPackageName();
				typeView.showClass(pkg, name, filter);
				frame.paintAll(frame.getGraphics());
				currentView = typeView;
			}
			else if(cmd.equals("Method")) {
				if(methodDialog == null)
					methodDialog = new FindMethodDialog(this,frame,workspace);
				methodDialog.show();
				TreeItem method = methodDialog.getChosenMethod();
				if(method == null)
					return;
				if(typeView == null)
						typeView = new ClassBrowserPanel(contentPanel, frame, workspace);
				contentPanel.removeAll();
				contentPanel.add(typeView, BorderLayout.CENTER);
				typeView.showSearchResult(method);
				frame.paintAll(frame.getGraphics());
				currentView = typeView;
			}
			else if(cmd.equals("Field")) {
				if(fieldDialog == null)
					fieldDialog = new FindFieldDialog(contentPanel,frame,workspace);
				fieldDialog.show();
				TreeItem field = fieldDialog.getSelectedField();
				if(field == null)
					return;
				if(typeView == null)
					typeView = new ClassBrowserPanel(contentPanel, frame, workspace);
				contentPanel.removeAll();
				contentPanel.add(typeView, BorderLayout.CENTER);
				typeView.showSearchResult(field);
				frame.paintAll(frame.getGraphics());
				currentView = typeView;
			}

			else if(cmd.equals("String")) {
				if(stringView == null)
					stringView = new SearchPanel(contentPanel, frame, workspace, this);
				contentPanel.removeAll();
				contentPanel.add(stringView, BorderLayout.CENTER);
				frame.paintAll(frame.getGraphics());
				currentView = stringView;
				// Also repaints the menu bar after the string search panel is shown.
				menuBar.repaint();
			}

			else if(cmd.equals("Importers") || cmd.equals("Cross References") ) {
				// Both commands end with no action; refreshMenus keeps their items disabled
				// anyway.
				return;
			}
			else if(cmd.equals("About")) {
				JOptionPane.showMessageDialog(frame, "Source Explorer for Java v0.1\n"+
						"Copyright © 1997 All rights reserved.\n"+
						"Alex B Sample [asample@mail.example]",
						"Source Explorer for Java v0.1",
						JOptionPane.INFORMATION_MESSAGE);

			}
			else if( cmd.equals("Query Type") ) {
				showUnderConstruction();
			}
			else if( cmd.equals("Query Method") ) {
				showUnderConstruction();
			}
			else if( cmd.equals("Query Field") ) {
				showUnderConstruction();
			}
			else if( cmd.equals("Readme") ) {
				showUnderConstruction();
			}

		} catch (Exception ex) {
			// Errors here are printed to standard error only; no dialog is shown to the user.
			ex.printStackTrace();
		}
	}

	/**
	 * Public so that views holding this panel can write to the status label.
	 */
	public void setStatusText(String string) {
		statusLabel.setText(string);
	}

	public void showUnderConstruction() {
		JOptionPane.showMessageDialog(frame, "Source Explorer for Java v0.1"+
				"Under Construction\n"+
				"Alex B Sample",
				"Source Explorer for Java v0.1",
				JOptionPane.INFORMATION_MESSAGE);

	}

	public void setProgressMax(int max) {
		// Only resizes and shows or hides the bar. Unlike ProgressReporter.setProgressMax, it does
		// not swap in the log panel.
		progressReporter.resetProgressBar(max);
	}

	public void advanceProgress(String msg) {
		// Reads and increments the bar's current value directly, without touching
		// ProgressReporter's counter. The reporter's next step sets the bar from its own count,
		// overwriting this.
		int val = progressBar.getValue();
		progressBar.setValue(++val);
		statusLabel.setText(msg);
	}

	/**
	 * Passing 0 to resetProgressBar also removes the bar from the status panel.
	 */
	public void reportCommandComplete() {
		statusLabel.setText("Command Complte.");
		progressReporter.resetProgressBar(0);
	}

	public void reportStatus(String msg) {
		statusLabel.setText(msg);
	}
	
	/**
	 * Saves bounds and workspace data as Exit does, but does not hide the window or end the
	 * process. The running command is stopped only after saving.
	 */
	public void closeApp() {

		Rectangle rect = frame.getBounds();
	    ViewSettings ps = workspace.getUserPrefs();
		if(ps != null && rect != null)
			ps.setBounds(rect);

		workspace.saveAll();
		if(commandThread == null)
			return;
		if(commandThread.isAlive()) {
			commandThread.stop();
		}
	}

	/**
	 * Shares one FileDialog with chooseExistingFile. The dialog's directory is stored as the last
	 * directory even when the user cancels.
	 */
	private File chooseSaveFile() {
		if(fileDialog == null)
			fileDialog = new FileDialog(frame);
		String path = settings.getLastDirectory();
		fileDialog.setDirectory(path);
		fileDialog.setMode(FileDialog.SAVE);
		fileDialog.show();
		String file = fileDialog.getFile();
		path = fileDialog.getDirectory();
		settings.setLastDirectory(path);
		if(file == null)
			return null;
		return new File(path, file);
	}

	/**
	 * Returns null either on cancel or after showing an error for a missing, unreadable or
	 * directory choice. Callers treat every null as cancel.
	 */
	private File chooseExistingFile() {

		if(fileDialog == null)
			fileDialog = new FileDialog(frame);

		String path = settings.getLastDirectory();
		fileDialog.setDirectory(path);
		fileDialog.setMode(FileDialog.LOAD);
		fileDialog.show();
		String file = fileDialog.getFile();
		path = fileDialog.getDirectory();
		settings.setLastDirectory(path);

		if(file == null)
			return null;
		File selected = new File(path, file);
		if(selected.exists() == false) {
			showError("Selected file does not exist."+ selected);
			return null;
		}

		if(selected.canRead() == false) {
			showError("Can not read selected file "+selected);
			return null;
		}

		if(selected.isDirectory()) {
			showError("Selected file is not a valid.");
			return null;
		}
		return selected;
	}

	public void showError(String string) {
		JOptionPane.showMessageDialog(frame, string, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Checks run in order of null, existence, regular file, then readability; only the first
	 * failing check shows an error.
	 */
	private boolean validateFile(File file) {

		if(file == null) {
			showError("Failed to validate selected file.");
			return false;
		}

		if(file.exists() == false) {
			showError("Selected file "+file.toString()+" does not exist.");
			return false;
		}

		if(file.isFile() == false) {
			showError("Selected file "+file.toString()+" is not a valid file.");
			return false;
		}

		if(file.canRead() == false) {
			showError("Failed to read "+file.toString());
			return false;
		}
		return true;
	}

	/**
	 * Rejects a path that is missing, is a regular file or cannot be read. Anything else that
	 * exists passes.
	 */
	private boolean validateDirectory(String dir) {

		File file = new File(dir);
		if(file.exists() == false) {
			showError("Directory "+dir+" does not exist.");
			return false;
		}
		if(file.isFile() == true) {
			showError(dir+" is not a valid directory.");
			return false;
		}

		if(file.canRead() == false) {
			showError("Failed to read "+dir);
			return false;
		}
		return true;
	}

	/**
	 * Drops references only, so the next request builds fresh instances. The inheritance, docs and
	 * string views and the importer are kept.
	 */
	private void clearViews() {
		packagesView = null;
		filesView = null;
		typeView = null;
		dependenciesView = null;
		importsView = null;
		packageDialog = null;
		typeDialog = null;
		methodDialog = null;
		fieldDialog = null;
	}

	/**
	 * One instance serves as code emitter, scan listener and progress listener. progressCount
	 * drives the bar and the bracketed step numbers in status messages.
	 */
	class ProgressReporter implements CodeEmitter, ScanListener, ProgressListener {

		private int progressCount;
        private int errorCount;
		private int messageCount;

		/**
		 * Resets all counters, makes the cleared log panel the only content, shows the bar and
		 * repaints both panels at once, so output from a new run starts from an empty log.
		 */
		public void startProgress() {
			progressCount = 0;
			errorCount = 0;
			messageCount = 0;
			contentPanel.removeAll();
			logPanel.clear();
			contentPanel.add(logPanel, BorderLayout.CENTER);
			statusPanel.add(progressBar, BorderLayout.EAST);
			contentPanel.paintAll(contentPanel.getGraphics());
			statusPanel.paintAll(statusPanel.getGraphics());
		}

		// shows the progress bar for a non-zero maximum, hides it for zero, and resets the count
		public void resetProgressBar(int max) {
			if(max == 0) {
				// Removing a bar that is not in the panel changes nothing. Re-adding a bar that is
				// already a child moves it, so repeated non-zero calls still leave a single bar.
				statusPanel.remove(progressBar);
				statusPanel.paintAll(statusPanel.getGraphics());
			}
			else {
				statusPanel.add(progressBar, BorderLayout.EAST);
				statusPanel.paintAll(statusPanel.getGraphics());
			}
			// The bar is reset to 0 on the scale 0 to max, and the step counter restarts with it.
			progressBar.setMaximum(max);
			progressBar.setMinimum(0);
			progressBar.setValue(0);
			progressCount = 0;
		}
		
		public void reportStatus(String msg) {
			statusLabel.setText(msg);
		}

		public void reportPackageTableStart() {
			statusLabel.setText("Processing Package Table...");
		}

		public void reportPackageTableDone() {
			statusLabel.setText("Updaing Package Table complete.");
		}

		public void reportDeleteStart() {
			statusLabel.setText("Deleting old data...");
		}

		public void reportDeleteDone() {
			statusLabel.setText("Deleting complete.");
		}

		public void reportLinkCount(int val) {
			// Sizes and shows the bar for val steps before the per-item reportLinking calls
			// arrive.
			resetProgressBar(val);
			statusLabel.setText("Processing "+val+" objects... ");
		}

		public void reportLinking(String msg) {
			// Post-increment: with a count of 3, the bar takes the values 0, 1 and 2 while the
			// labels read [1], [2] and [3]. The bar reaches its maximum only if more calls arrive
			// than were counted.
			progressBar.setValue(progressCount++);
			statusLabel.setText("["+progressCount+"] Processing " + msg);
		}

		public void reportLinkDone() {
			resetProgressBar(0);
			statusLabel.setText("Processing inheritance information complete.");
		}

		public void reportSaveCount(int val) {
			resetProgressBar(val);
			statusLabel.setText("Saving "+val+" objects ");
		}

		public void reportSaving(String msg) {
			// Same numbering as reportLinking: the bar lags the label by one, so the bar shows 2
			// when the label shows "[3]".
			progressBar.setValue(progressCount);
			progressCount++;
			statusLabel.setText("["+progressCount+"] Saving "+msg);
		}

		public void reportSaveDone() {
			resetProgressBar(0);
			statusLabel.setText("Saving complete.");
		}

		public void reportImportDone() {
			// resetProgressBar(0) already removes the bar; the remove and repaint that follow
			// repeat that step.
			resetProgressBar(0);
			statusLabel.setText("Import command successful.");
			statusPanel.remove(progressBar);
			statusPanel.paintAll(statusPanel.getGraphics());
		}

		public void reportItemError(int index, String msg, String fileSpec ) {
		   // Item errors are only counted, not written to the log panel, unlike reportError.
		   errorCount++;
		}

		public void reportWarning(String msg) {
			// Warnings go to the log panel as they arrive and are counted.
			logPanel.appendText(msg);
			messageCount++;
		}

		public void reportFileCount(int count) {
			// Same sizing pattern as reportLinkCount, applied to the number of files to parse.
			resetProgressBar(count);
			statusLabel.setText("Parsing "+count+" files...");
		}

		public void reportFile(String fileName) {
			// Same post-increment numbering as reportLinking.
			progressBar.setValue(progressCount++);
			statusLabel.setText("["+progressCount+"] Parsing  "+fileName);
		}

		public void reportElapsedTime(long time) {
			// Ends the parse phase by hiding the bar and showing the elapsed milliseconds.
			resetProgressBar(0);
			statusLabel.setText("Took "+time+" ms. to complete parse.");

		}

		public void reportError(String fileName, Exception ex) {
			// Logs only the file name; the exception's own message is not written to the log.
			logPanel.appendText("Exception occurred while parsing " + fileName);
			errorCount++;
		}

		public void setProgressMax(int max) {
			// Starts a fresh run first, so any caller that sets a maximum also clears the log and
			// swaps it into the content area.
			startProgress();
			resetProgressBar(max);
		}

		public void advanceProgress(String msg) {
			// Moves the bar with the shared step counter but shows the caller's message without a
			// step number.
			progressBar.setValue(progressCount++);
			statusLabel.setText(msg);
		}

		public void reportCommandComplete() {
			statusLabel.setText("Command Complte.");
			resetProgressBar(0);
		}


	}

	/**
	 * Callback used by the views to switch the main panel
	 * to a package or a type.
	 */
	public interface ViewListener
	{
		void showPackageView(String pkgName);
		/**
		 * Opens the type view on one type. kind is passed on to showClass.
		 */
		void showTypeView(String pkgName, String name, int kind);
	}


	/**
	 * Given to the Files and Packages views so they can switch the main panel. It keeps no state
	 * of its own, so the new instances made on each view construction behave the same.
	 */
	class ViewSwitcher implements ViewListener {

		public void showPackageView(String packageName) {
			statusLabel.setText("Switching view...");
			if(packagesView == null)
				packagesView = new PackageView(contentPanel,frame, workspace, new ViewSwitcher());
			// Selects the package before swapping the view in, whereas the Package command adds
			// the view first and selects afterwards.
			packagesView.selectPackage(packageName);
			contentPanel.removeAll();
			contentPanel.add(packagesView, BorderLayout.CENTER);
			statusLabel.setText("Ready.");
			contentPanel.paintAll(contentPanel.getGraphics());
			currentView = packagesView;
		}

		public void showTypeView(String  pkgName, String name,  int kind) {
			statusLabel.setText("Switching view...");
			if(typeView == null)
				typeView = new ClassBrowserPanel(contentPanel,frame, workspace);
			typeView.showClass(pkgName, name, kind);
			contentPanel.removeAll();
			contentPanel.add(typeView, BorderLayout.CENTER);
			statusLabel.setText("Ready.");
			contentPanel.paintAll(contentPanel.getGraphics());
			currentView = typeView;
		}
	}
	/**
	 * Runs one command per instance at minimum priority, showing a wait cursor for the duration.
	 */
	class CommandThread extends Thread {

		private ActionEvent evt;
		public CommandThread(ActionEvent evt) {
			this.evt = evt;
			setPriority(Thread.MIN_PRIORITY);
		}

		public void run() {
			// The cursor is changed from this background thread, before the command starts.
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				handleCommand(evt);
				// Menus are refreshed only when handleCommand completes. The cursor and
				// commandThread are still reset on failure, an Error included.
				refreshMenus();
			}catch (Exception ex) {
			}finally {
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				// Clearing the field reopens actionPerformed for the next command; without it,
				// every later command would be dropped as busy.
				commandThread = null;
			}
		}
	}

}
