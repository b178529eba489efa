package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.text.JTextComponent;

/**
 * Test helper: finds menu items and components in the window, and answers the modal dialogs that
 * a command opens, as the user would.
 */
public class UiDriver {

	/**
	 * Menu items are matched by their text. Returns null when no menu or item matches, so a caller
	 * chaining doClick fails at once.
	 */
	public static JMenuItem item(JFrame frame, String menu, String text) {
		JMenuBar bar = frame.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu m = bar.getMenu(i);
			if (!m.getText().equals(menu))
				continue;
			// getItem gives null for entries that are not menu items, such as separators, so those
			// are skipped.
			for (int j = 0; j < m.getItemCount(); j++)
				if (m.getItem(j) != null && m.getItem(j).getText().equals(text))
					return m.getItem(j);
		}
		return null;
	}

	public static JMenu menu(JFrame frame, String text) {
		JMenuBar bar = frame.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (bar.getMenu(i).getText().equals(text))
				return bar.getMenu(i);
		return null;
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 300 times, 100 ms apart, for about 30 s in all.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		// Checks once more, so a condition that turns true on the last try does not count as a
		// time-out.
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}

	/**
	 * Waits for a showing dialog other than owner, puts text into its first text field when text
	 * is given, and presses its button labelled button.
	 */
	public static void answer(String text, String button) throws InterruptedException {
		// A lambda cannot assign a local variable, so this one-slot array keeps the dialog it
		// finds.
		Window[] found = new Window[1];
		waitFor(() -> (found[0] = dialog()) != null);
		if (text != null)
			((JTextComponent) find(found[0], JTextComponent.class, null)).setText(text);
		((AbstractButton) find(found[0], AbstractButton.class, button)).doClick();
		// Waiting for the dialog to hide keeps the next answer from finding this same dialog
		// again.
		waitFor(() -> !found[0].isShowing());
	}

	/**
	 * Any showing window that is not a JFrame counts, file dialogs included, and the first one
	 * listed wins.
	 */
	private static Window dialog() {
		for (Window w : Window.getWindows())
			if (w.isShowing() && !(w instanceof JFrame))
				return w;
		return null;
	}

	/**
	 * First component of the class under root, depth first; with text, only a button showing it.
	 */
	public static Component find(Container root, Class type, String text) {
		for (Component c : root.getComponents()) {
			// When text is given, every component of the type must be an AbstractButton, or the
			// cast fails.
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
				return c;
			if (c instanceof Container) {
				Component inner = find((Container) c, type, text);
				if (inner != null)
					return inner;
			}
		}
		return null;
	}

	/**
	 * Waits for the running command to end, since the window drops a command given meanwhile.
	 */
	public static void idle() throws InterruptedException {
		waitFor(() -> !running(SourceExplorer.CommandThread.class));
	}

	public static boolean running(Class type) {
		// getAllStackTraces lists the threads that are live at the moment of the call.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (type.isInstance(t) && t.isAlive())
				return true;
		return false;
	}

	public static void onEdt(Runnable r) throws Exception {
		// Blocks until r has run on the event thread. Calling it from the event thread itself
		// throws.
		EventQueue.invokeAndWait(r);
	}

	/**
	 * Presses the button showing the text under root, on the event thread.
	 */
	public static void press(Container root, String text) throws Exception {
		AbstractButton b = (AbstractButton) find(root, AbstractButton.class, text);
		onEdt(() -> b.doClick());
	}

	public static Vector items(JList list) {
		Vector v = new Vector();
		for (int i = 0; i < list.getModel().getSize(); i++)
			v.addElement(list.getModel().getElementAt(i));
		return v;
	}
}
