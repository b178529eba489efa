/*
 * Modal dialog that lists the repository's package names and narrows them to those containing the
 * typed text, ignoring case. The constructor loads the names and their lower-case copies through
 * reloadNames and centres the dialog on the frame. FilterKeyListener rebuilds the list from those
 * arrays on each key release. OK or a double-click stores the selected list value in `selection`,
 * while Cancel clears it. Both close the dialog, so a caller blocked in setVisible(true) can then
 * read getSelectedName.
 */
package app.ui;

import app.classinfo.ClassRepository;

import app.util.FileUtil;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

class FindPackageDialog extends JDialog
{   
  private ClassRepository model;
  private JFrame          frame;
  private JPanel          parent;
  private JPanel          content = new JPanel();
  private JTextField      filter  = new JTextField();
  private JList           list;
  /**
   * Stays null until OK or a double-click; Cancel sets it back to null, and closing the window
   * leaves it unchanged.
   */
  private String          selection;
  private String[]        names;
  /**
   * Lower-case copy of names at the same indices, so a match at k maps back to names[k].
   */
  private String[]        lowerNames;

  public FindPackageDialog(JPanel parent, JFrame frame,  ClassRepository model)
  {
    super(frame, "Find Package", true);

    addWindowListener(new CloseListener());
    this.parent = parent;
    this.frame = frame;
	this.model = model;
    reloadNames();
    list = new JList(FileUtil.toVector(names));

    JPanel         top    = new JPanel();
    top.setLayout(new BorderLayout());
    JLabel         topLabel = new JLabel("Enter string:  ");
    top.setBackground(SystemColor.control);
    top.add(topLabel, BorderLayout.WEST);
    top.add(filter,   BorderLayout.CENTER);
    filter.addKeyListener(new FilterKeyListener());

    JPanel            bottom = new JPanel();
    bottom.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    JButton           ok     = new JButton("OK");
    JButton           cancel = new JButton("Cancel");
    bottom.setLayout(new BorderLayout());
    bottom.add(ok, BorderLayout.CENTER);
    bottom.add(cancel, BorderLayout.EAST);
    // One listener class serves both buttons and the list. actionPerformed tells the buttons apart
    // by their text, so renaming a button changes its behaviour.
    ok.addActionListener(new ResultListener(this));
    cancel.addActionListener(new ResultListener(this));
    list.setBackground(SystemColor.control);
    bottom.setBackground(SystemColor.control);
    list.addMouseListener(new ResultListener(this));

    filter.setPreferredSize(new Dimension(200, 20));
    bottom.setPreferredSize(new Dimension(200, 20));

    content.setLayout(new BorderLayout());
    content.setBackground(SystemColor.control);
    JPanel            middle = new JPanel();
    middle.setLayout(new BorderLayout());
    middle.add(new JScrollPane(list), BorderLayout.CENTER);
    middle.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    content.add(top, BorderLayout.NORTH);
    content.add(middle,BorderLayout.CENTER);
    content.add(bottom, BorderLayout.SOUTH);
    getContentPane().add(content, BorderLayout.CENTER);
	
    // Centring uses the dialog bounds taken after pack(). For example, a 600x400 frame at
    // (100,100) and a 200x100 dialog give the location (300,250).
    pack();
    Rectangle mainBounds = frame.getBounds();
    Rectangle bounds     = getBounds();
	int       x          = mainBounds.x + (mainBounds.width/2) - (bounds.width/2);
    int       y          = mainBounds.y + (mainBounds.height/2)- (bounds.height/2);
    setLocation(x,y);
  }

  public String getSelectedName()
  {
  	return selection;
  }

  public void  reloadNames()
  {
  	// lowerNames is rebuilt with names, so the filter matches the new names at the same index.
  	names  = model.getPackageNames();
  	// With null names, lowerNames stays null and the filter falls back to listing names as is.
  	// Reloading does not refresh the visible list until the next key release.
  	lowerNames = null;
  	if(names != null) {
  	  lowerNames = new String[names.length];
  	  for(int k=0; k<names.length; k++) {
  	  	lowerNames[k] = names[k].toLowerCase();
  	  }
  	}
  }

  /**
   *  Window listener to close the info window if the user clicks
   *  on the 'close' button
   */

  protected final class CloseListener extends WindowAdapter
  {
	    public void  windowClosing(WindowEvent event) 
	    {
	        JDialog  dialog = (JDialog) event.getSource();
	        if(dialog  != null) dialog.setVisible(false);
	        dialog.dispose();
	    }
  }

  // **************************************************************
  //
  //        Selection Listener Interface 
  //
  // **************************************************************

  class ResultListener extends MouseAdapter  implements ActionListener
  {
  	private JDialog dialog;
	public ResultListener(JDialog dialog)
	{
	  this.dialog = dialog;
	}
	
	public void mouseClicked(MouseEvent event)
	{
	  // Any mouse button counts; if nothing is selected, selection becomes null.
	  if(event.getClickCount() == 2) { // any button for now
	     selection = (String) list.getSelectedValue();
	     dialog.setVisible(false);
	     dialog.dispose();
	  }	
	}

	public void  actionPerformed(ActionEvent event)
	{
		// The cast holds because only the OK and Cancel buttons register this as an
		// ActionListener.
		String label = ((JButton)event.getSource()).getText();
		
		if(label == null) return;
		if(dialog == null) return;
		
		if(label.equals("Cancel")) {
			dialog.setVisible(false);
			dialog.dispose();
			selection = null;
			
		} else if(label.equals("OK")) {
		   selection = (String) list.getSelectedValue();
           dialog.setVisible(false);
           dialog.dispose();
		}
	}
  }

  // ***** Key Listener for the text widget *******

  class FilterKeyListener implements KeyListener
  {
  	 public void keyReleased(KeyEvent event)
  	 {
  	 	  String text = filter.getText();
  	 	  // Empty text restores the full list.
  	 	  if((text == null) || (text.length() < 1)) {
          	list.setListData(names);
            list.repaint();
  	      } else {
  	      	if((lowerNames != null) && (lowerNames.length >= 1)) {
  	      	  // Capacity is the full list size, the most matches possible.
  	      	  Vector  data        = new Vector(lowerNames.length); // size of original list
			  String  lowerText   = text.toLowerCase();
			  for(int k=0; k<lowerNames.length; k++) {
			  	// Substring match on lower-cased text. For example, "UI" becomes "ui" and matches
			  	// "app.ui", and names[k] is added in its original case.
			  	if(lowerNames[k].indexOf(lowerText) >=0) {
			  	  data.addElement(names[k]);
			  	}
			  }
			  list.setListData(data);
			  list.repaint();
            } else {
          	  list.setListData(names);
              list.repaint();
            }
  	     }
  	 }

     public void keyPressed(KeyEvent event) {}
  	 public void keyTyped(KeyEvent event)   {}
  }
}
