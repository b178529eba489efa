package app.ui;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;

/**
 * Lazily built, non-modal AWT message window. Title and message can be set before or after it is
 * shown.
 */
public class WaitDialog {
    private String message = "Please wait...";
    private String title = "Message Screen";
    private Dialog dialog;
    private Label label;
    private Object owner;

    public WaitDialog() {
    }

    public WaitDialog(Object caller, String title2, String msg, boolean show) {
        this.owner = caller;
        this.title = title2;
        this.message = msg;
        if (show) {
            show();
        }
    }

    public void setTitle(String msg) {
        this.title = msg;
        if (this.dialog != null) {
            this.dialog.setTitle(msg);
        }
    }

    public void setMessage(String msg) {
        this.message = msg;
        if (this.label != null) {
            this.label.setText(msg);
        }
    }

    public void show() {
        // Each call creates a new hidden owner Frame and a new Dialog. Calling show twice leaves
        // the first dialog open and unreferenced.
        this.dialog = new Dialog(new Frame(), this.title, false);
        this.label = new Label(this.message);
        this.dialog.add("Center", this.label);
        this.dialog.setSize(500, 500);
        this.dialog.setResizable(true);
        // pack replaces the 500x500 size with the label's preferred size.
        this.dialog.pack();
        this.dialog.toFront();
        Dimension dim = this.dialog.getParent().getToolkit().getScreenSize();
        // The top-left corner, not the centre, is placed at the middle of the screen; e.g. on
        // 1920x1080 it sits at (960,540).
        this.dialog.setLocation(dim.width / 2, dim.height / 2);
        this.dialog.show();
    }

    /**
     * Updates the window in place when it exists, otherwise shows it.
     */
    public void updateOrShow(String tl, String msg) {
        if (this.dialog != null) {
            setTitle(tl);
            setMessage(msg);
            return;
        }
        this.message = msg;
        this.title = tl;
        show();
    }

    /**
     * Disposing keeps the reference, so a later updateOrShow updates the disposed dialog instead
     * of creating a new one.
     */
    public void hide() {
        if (this.dialog != null) {
            this.dialog.setVisible(false);
            this.dialog.dispose();
        }
    }
}
