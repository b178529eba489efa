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

    public WaitDialog(Object caller, String title, String msg, boolean show) {
        this.owner = caller;
        this.title = title;
        this.message = msg;
        if (show) {
            show();
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (this.dialog != null) {
            this.dialog.setTitle(title);
        }
    }

    public void setMessage(String msg) {
        this.message = msg;
        if (this.label != null) {
            this.label.setText(msg);
        }
    }

    public void show() {
        // Each call creates a new hidden owner Frame and a new Dialog; hide closes the earlier ones
        // first.
        hide();
        this.dialog = new Dialog(new Frame(), this.title, false);
        this.label = new Label(this.message);
        this.dialog.add("Center", this.label);
        this.dialog.setSize(500, 500);
        this.dialog.setResizable(true);
        // pack replaces the 500x500 size with the label's preferred size.
        this.dialog.pack();
        this.dialog.toFront();
        Dimension dim = this.dialog.getParent().getToolkit().getScreenSize();
        // The window's centre is placed at the middle of the screen.
        this.dialog.setLocation((dim.width - this.dialog.getWidth()) / 2, (dim.height - this.dialog.getHeight()) / 2);
        this.dialog.show();
    }

    /**
     * Updates the window in place when it exists, otherwise shows it.
     */
    public void updateOrShow(String title, String msg) {
        if (this.dialog != null) {
            setTitle(title);
            setMessage(msg);
            return;
        }
        this.message = msg;
        this.title = title;
        show();
    }

    /**
     * Disposes the dialog and its owner Frame and drops the reference, so a later updateOrShow
     * shows a new one.
     */
    public void hide() {
        if (this.dialog != null) {
            this.dialog.setVisible(false);
            this.dialog.dispose();
            this.dialog.getOwner().dispose();
            this.dialog = null;
        }
    }
}
