package app.classinfo;

import java.awt.Font;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Saved settings (window bounds, font, text) of a view 
 * @see ClassInfo
 */
public class ViewSettings implements Serializable {
	private static final long serialVersionUID = 3280609224492733877L;
	/** Directory the file dialogs last showed */
	private String text;
	/** Font to be used in the view */
	private Font font;
	/** Bounds for the window */
	private Rectangle bounds;
	/** Page number to show text */
	private int pageIndex;
	/** Page count for the window */
	private int pageTotal;
	
	/** True if any of the above has changed */
	private boolean modified = false;
	
	/**
	 * Creates view settings with no text. 
	 */
	public ViewSettings() {		
	}
	
	/**
	 * True if any of the setting has changed.
	 */
	public boolean isModified() {
		return modified;
	}
	
	/**
	 * Clears the modified status of the object.
	 */
	public void clearModified() {
		// Only the flag is reset; the stored text, font and bounds are kept.
		modified = false;
	}
	
	/**
	 * Initializes the viewsetting with the supplied directory. 
	 */
	public ViewSettings(String directory) {
		// modified is left false here, so a newly built settings object with text does not count
		// as changed.
		this.text = directory;
	}
	
	/**
	 * Sets the directory the file dialogs last showed.
	 */
	public void setLastDirectory(String directory) {
		this.text = directory;
		modified = true;
	}
	
	/**
	 * Returns the directory the file dialogs last showed.
	 * @return String
	 */
	public String getLastDirectory() {
		return text;
	}

	/**
	 * Returns the saved font for the view settings
	 */
	public Font getFont() {
		return font;
	}
	
	/**
	 * Sets the font to the supplied font.
	 */
	public void setFont(Font font) {
		this.font = font;
		modified = true;
	}

	/**
	 * Sets the bounds of the viewsetting.
	 */
	public void setBounds(Rectangle rectangle) {
		this.bounds = rectangle;
		modified = true;
	}
	
	/**
	 * Returns the saved bounds of the viewsetting. Return a non-null
	 * Rectangle object if the bounds was null.
	 */
	public Rectangle getBounds() {
		// The default 600x400 rectangle is built fresh on each call and is not stored, so bounds
		// stays null and modified stays false until setBounds is called.
		if(this.bounds==null)
			return new Rectangle(600,400);
		return bounds;
	}

}
