package app.ui;

import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;

import app.classinfo.DataManager;
import app.classinfo.TestWorkspace;

/**
 * Test helper: a workspace with two packages of sources and a doc directory imported as the window
 * imports them, and the window opened over it.
 */
public class ViewFixture {

	public final File sources;
	public final File docs;
	public final JFrame frame;

	public ViewFixture() throws Exception {
		sources = TestWorkspace.newDir();
		// The sources refer across both packages: Box uses b.Store, Store uses a.Shape, and
		// FullException extends a.BoxException.
		TestWorkspace.write(sources, "a/Shape.java", "package a;\n\n/** A shape. */\npublic interface Shape {\n  double area();\n}\n");
		TestWorkspace.write(sources, "a/Box.java", "package a;\n\nimport b.Store;\n\npublic class Box implements Shape {\n"
				+ "  private int width;\n  public Box(int w) { width = w; }\n  public double area() { return width * width; }\n"
				+ "  void fill(Store store) { store.put(this); }\n}\n");
		TestWorkspace.write(sources, "a/Crate.java", "package a;\n\npublic class Crate extends Box {\n  int lid;\n"
				+ "  public Crate() { super(1); }\n  // a lid: \"Sealed\" when closed\n  public void seal() { lid = 1; }\n}\n");
		TestWorkspace.write(sources, "a/BoxException.java", "package a;\n\npublic class BoxException extends Exception {\n}\n");
		TestWorkspace.write(sources, "b/Store.java", "package b;\n\nimport a.Shape;\n\npublic class Store {\n"
				+ "  protected Shape last;\n  public void put(Shape shape) { last = shape; }\n}\n");
		TestWorkspace.write(sources, "b/FullException.java", "package b;\n\nimport a.BoxException;\n\n"
				+ "public class FullException extends BoxException {\n}\n");
		docs = TestWorkspace.newDir();
		// Index links to Guide, so the doc directory holds a linked page as well as a plain one.
		TestWorkspace.write(docs, "Index.html", "<html><body><a href=\"Guide.html\">guide</a></body></html>");
		TestWorkspace.write(docs, "Guide.html", "<html><body>The Guide</body></html>");

		File dir = TestWorkspace.newDir();
		DataManager workspace = TestWorkspace.open(dir);
		Vector parsed = workspace.getImportManager().importSourceDirectory(sources);
		workspace.commitImport(parsed, sources.getAbsolutePath(), TestWorkspace.quiet());
		workspace.getHtmlImportInfo().add(docs.getAbsolutePath());
		// The window gets only the directory path, so the import is saved before it opens.
		workspace.saveAll();
		frame = Main.openWindow(dir.getAbsolutePath());
	}

	/** show on the fixture's window. */
	public Object show(String menu, String item, Class view) throws InterruptedException {
		return show(frame, menu, item, view);
	}

	/**
	 * Runs a menu command and waits for a component of the given class to show in the window and
	 * for the command to end.
	 */
	public static Object show(JFrame frame, String menu, String item, Class view) throws InterruptedException {
		// The window drops a command given while another runs.
		UiDriver.idle();
		UiDriver.item(frame, menu, item).doClick();
		UiDriver.waitFor(() -> UiDriver.find(frame.getContentPane(), view, null) != null);
		// The view can show before the command that built it has ended.
		UiDriver.idle();
		// Looks the view up again after the command ends and returns it, or null if it is gone by
		// then.
		return UiDriver.find(frame.getContentPane(), view, null);
	}
}
