/*
 * A panel with one button that shows and hides a popup window listing ChoiceItem entries stacked
 * in a one-column grid. Entries are filled by calling setItemCount and then addItem; addItem keeps
 * windowWidth as the widest entry and windowHeight as the sum of entry heights. performComboAction
 * builds the popup on first use, hooking ComboListener to the enclosing frame and to this panel,
 * and PopupWindowListener to the popup, so moving, resizing, hiding, closing or iconifying hides
 * it again. setItemCount throws away the popup and its panel, so the next toggle builds a fresh
 * popup around the new panel.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.event.awt.ImageButtonEvent;
import de.galranex.event.awt.ImageButtonEventListener;
import de.galranex.vip.contentviewer.annotation.Bookmark;
import de.galranex.vip.contentviewer.localization.CoViMessage;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

/**
 * A button that opens a popup window listing choice items
 * (e.g. bookmarks) below itself.
 */

public class CoviComboBox extends Panel implements ActionListener, ImageButtonEventListener
{
 
 //Fields
 private Vector panels;
 /**
  * Stays -1 when the no-argument constructor is used; only the int constructor sets it.
  */
 public int appletKey = -1;
 protected ComboPopup popup;
 protected int listSize;
 protected Frame frame;
 protected ComboListener listener;
 protected PopupWindowListener popupListener ;
 transient ActionListener actionListener;
 private String command;
 protected GoodPanel panel;
  
 public int windowWidth ;
 public int windowHeight ;
 private int itemCount;
 private boolean debugH=false;

 
 /**
  * Builds the toggle button and six sample entries; setItemCount(6) runs first so the grid has six
  * rows before addItem fills them.
  */
 public CoviComboBox()
 {
  panels = new Vector();
  panel = null;
  popup = null;
  listSize = 0;
  frame = null;
  listener =null;
  command = "";
  popupListener = null;
  actionListener =null;
  windowWidth = 0;     
  windowHeight = 0;
  itemCount = 0;
  panel =new GoodPanel(this,this);

  setLayout(new BorderLayout());
  Button button= new Button(CoViMessage.getString("&L#BOOKMARKS"));
  button.addActionListener(this);
  button.setActionCommand("popup");
  add(button,BorderLayout.CENTER);
  
  setItemCount(6);
  addItem(null,Color.white, 1, "hello", 0);
  addItem(null,Color.yellow, 1, "there", 1);
  addItem(null,Color.white, 1, "hello", 2);
  addItem(null,Color.green, 1, "Highlight note page 7", 3);
  addItem(null,Color.white, 1, "hello", 0);
  addItem(null,Color.black, 1, "there", 1);

 }

 /**
  * Adds no button and leaves panel null, so setItemCount must run before any addItem call here.
  */
 public CoviComboBox(int a)
 {
  panels = new Vector();
  panel = null;
  popup = null;
  listSize = 0;
  frame = null;
  listener =null;
  command = "";
  popupListener = null;
  actionListener =null;
  windowWidth = 0;     
  windowHeight = 0;
  itemCount=0;  
  appletKey = a;
 }



 /**
  * Hides and drops the current popup, then starts a new GoodPanel with a GridLayout of count rows,
  * e.g. count 6 gives six rows. The width and height totals restart at zero so the next popup is
  * sized from the new entries only.
  */
 public void setItemCount(int count)
 {
 	hidePopup();
 	popup = null;

  panel = null;
  panel =new GoodPanel(this,this);
  itemCount=count;
  panel.setCanvasCount(itemCount);
  panel.removeAll();
  windowWidth = 0;     
  windowHeight = 0;
 }
 public void addItem(Bookmark mark, Color color,int page,String text,int type)
 {
	 ChoiceItem c= new ChoiceItem(this,mark, color,page,text,type);
  
	 panel.addPanel(c);
	 // Width keeps the maximum and height the sum: entries of 120x20 and 150x20 give windowWidth
	 // 150 and windowHeight 40.
	 if(c.getSize().width >windowWidth)windowWidth = c.getSize().width;
	 windowHeight += c.getSize().height ;
 }

  public void setActionCommand(String command)
 {
  this.command = command;
 }

 public String getActionCommand()
 {
  return command;
 }

  /**
   * AWTEventMulticaster chains the listeners; the field stays null until the first one is added.
   */
  public synchronized void addActionListener(ActionListener al)
 {
  actionListener = AWTEventMulticaster.add(actionListener, al);

	}

 public synchronized void removeActionListener(ActionListener al)
 {
  actionListener = AWTEventMulticaster.remove(actionListener, al);
 }



 /**
  * Nothing is sent while no listener is registered; the command is "" unless setActionCommand
  * changed it.
  */
 protected void fireActionEvent()
 {
  if (actionListener != null)
  {
  	ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
  	actionListener.actionPerformed(ae);        
  }
 }




 /**
  * Walks up the parents until it reaches a Frame. If there is none, w becomes null, the loop calls
  * getParent on null, and the caught NullPointerException turns into a null result.
  */
 Frame getFrame()
 {
  Container w = this;
  try{
    while (!(w instanceof Frame)) {w = w.getParent();}
    return (Frame)w;
  }
  catch(NullPointerException npe ){return null;}
 }



 protected void hidePopup()
 {
  
	  if(debugH)System.out.println("CoviComboBox:: hidePopup");
  // A null popup is ignored, which happens before the first toggle and after setItemCount.
  if (popup!=null && popup.isShowing()) popup.setVisible(false);

 }
 
 

 protected void showPopup()
 {
	 if(debugH)System.out.println("CoviComboBox:: showPopup");

 	 if (popup!=null && !popup.isShowing()){ 
	  	popup.setVisible(true);
		 popup.show(); 
	 	popup.toFront(); 
	 }
 }


 public void performComboAction() {

	 /*
	  * Create the popup on first use and register the listeners that
	  * hide it when the parent frame or this component changes
	  */

	 if (popup == null) {
		 frame = getFrame();
		 listener = new ComboListener(this) ;
		 popupListener = new PopupWindowListener(this) ;
		 if (frame ==null) {
			 /*
			  * If there is no frame we create one frame on the fly , for positioning
			  * of pop-up menu
			  */
			 frame = new Frame();
		 } else {
			 /*
			  * We add the listener to the parent frame, so the pop-up menu
			  * is closed when the frame is moved, resized, closed or iconified
			  */
			 frame.addComponentListener(listener);
			 frame.addWindowListener(listener);
		 }
		 popup = new ComboPopup(this, panel,frame,this);

		 popup.addWindowListener(popupListener);

		 this.addComponentListener(listener);
	 }

	 // The position is worked out again on every toggle, because the combo may have moved since
	 // the popup was built.
	 popup.updateLocation(this);

	 // Each call flips visibility, so a second click on the button closes the popup.
	 if (popup.isShowing()) {
		 // in case we are showing hide
		 if(debugH)System.out.println("CoviComboBox::actionPerformed  - showPopup");
		 hidePopup();
	 } else {
		 if(debugH)System.out.println("CoviComboBox::actionPerformed  - hidePopup");

		 // in case we are hiding , showing
		 showPopup();
	 }
 }



 
 /**
  * Only the button's "popup" command opens the popup; any other command is ignored.
  */
 public void actionPerformed(ActionEvent evt) {
	 String command = evt.getActionCommand();
	 if ( command.equals("popup"))
	 {
	  performComboAction();
	 }
 }
 
    public void buttonPressed(ImageButtonEvent event)
    {
    	// a click on the image button toggles the popup
    	performComboAction();
    }

    public void buttonStateChanged(ImageButtonEvent e){
    	if(debugH)System.out.println("BookmarkToolbar::The buttonStateChanged event for the image button in Button Panel caught.");
     
    }

    public void mouseClicked(ImageButtonEvent   e){
     if(debugH)System.out.println("BookmarkToolbar::The mouseClicked event for the image button in Button Panel caught.");
    
    }
    






 /**
  * A Window owned by the frame that holds the combo's current GoodPanel. setSize uses the stored
  * totals, but pack() at the end resizes the window to the panel's preferred size.
  */
 class ComboPopup extends Window
 {
  protected GoodPanel newPanel;
  protected CoviComboBox combo;
  Panel p;


 	public ComboPopup(CoviComboBox box,  GoodPanel panel, Frame parent,CoviComboBox combo)
 	{
  	super(parent);
  	newPanel = null;
  	this.combo = null;
    p= new Panel();
    this.combo = combo;
  	   // The combo's own panel replaces the empty Panel made just above, so the popup shows
  	   // whatever entries that panel holds.
  	   p =panel ;
  	
  	   p.setVisible(true);
	   add(p);
	   setSize(combo.windowWidth,combo.windowHeight);
  	 
	   validate();
	   updateLocation(combo);
	   
	   pack();
 	}

 /**
  * Offsets the popup 5 pixels right and 6 pixels below the combo's bottom edge. A combo at screen
  * (100,200) that is 25 high puts the popup at (105,231).
  */
 public void updateLocation(CoviComboBox parent)
 {
  // place the popup just below the combo box
  setLocation(parent.getLocationOnScreen().x + 5,
                parent.getLocationOnScreen().y+parent.getSize().height+6);  
 }
}


/**
 * Hides the popup whenever the frame or the combo is resized, moved, hidden, closed or iconified.
 * Once stop() has run, stopped is true and every handler skips the call on the cleared combo.
 */
class ComboListener implements ComponentListener,WindowListener {
	
	CoviComboBox combo ;
	boolean stopped ;
 public void stop()
 {
  stopped = true;
  combo = null;
 }

 public void componentResized(ComponentEvent e)
 {
  if(debugH)System.out.println("CoviComboBox::componentResized ");
  if (!stopped) combo.hidePopup();
 }

 public void componentMoved(ComponentEvent e)
 {
  if(debugH)System.out.println("CoviComboBox::componentMoved ");
  if (!stopped)
  {
    combo.hidePopup();
    // After hiding, it also moves the popup to the combo's new place so the next show lines up.
    if (combo.popup != null) combo.popup.updateLocation(combo);
  }
 }

 public void componentShown(ComponentEvent e)
 {
  if(debugH)System.out.println("CoviComboBox::componentShown ");
 }

 public void componentHidden(ComponentEvent e)
 {
  if(debugH)System.out.println("CoviComboBox::componentHidden ");
  if (!stopped) combo.hidePopup();
 }

	public void windowOpened(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) 
	{
		  if (!stopped)combo. hidePopup();
	}

	public void windowClosed(WindowEvent e) 
	{
		  if (!stopped) combo.hidePopup();
	}

	public void windowIconified(WindowEvent e) 
	{
		  if (!stopped) combo.hidePopup();
	}

	public void windowDeiconified(WindowEvent e) {
	
	}

	public void windowActivated(WindowEvent e) {
		 if(debugH)System.out.println("CoviComboBox::windowActivated ");
		
	}

	public void windowDeactivated(WindowEvent e) {
		 if(debugH)System.out.println("CoviComboBox::windowDeActivated ");
		
	}
	
	ComboListener( CoviComboBox combo)
	{
		this.combo = null;

		this.combo = combo;
		stopped = false;
		
	}
	
}


/**
 * Watches the popup window itself. Losing focus, e.g. a click outside it, hides the popup.
 */
class PopupWindowListener implements WindowListener {
	
	CoviComboBox combo ;
	boolean stopped ;
 public void stop()
 {
  stopped = true;
  combo = null;
 }

 

	public void windowOpened(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) 
	{
		 
		  if (!stopped)combo. hidePopup();
	}

	public void windowClosed(WindowEvent e) 
	{
		  
		  if (!stopped) combo.hidePopup();
	}

	public void windowIconified(WindowEvent e) 
	{
		  if (!stopped) combo.hidePopup();
	}

	public void windowDeiconified(WindowEvent e) {
	
	}

	public void windowActivated(WindowEvent e) {
		 if(debugH)System.out.println("CoviComboBox::windowActivated ");
		
	}

	public void windowDeactivated(WindowEvent e) {
		 if(debugH)System.out.println("CoviComboBox::windowDeActivated ");
	  combo.hidePopup();
		
	}
	
	PopupWindowListener( CoviComboBox combo)
	{
		this.combo = null;

		this.combo = combo;
		stopped = false;
		
	}
	
}

/**
 * A static nested panel whose GridLayout has one column and count rows; setCanvasCount must come
 * before addPanel so the rows exist.
 */
static class GoodPanel extends Panel
{
	CoviComboBox parent;
	int count;

	int max(int a, int b){ return a<b?b:a;}
	public void setCanvasCount(int count)
	{
		this.count= count;
		this.removeAll();
		setLayout(new GridLayout(count,1));
	}

	public void addPanel(Canvas panel)
	{
		
		add(panel);
	}


	GoodPanel(CoviComboBox box,  CoviComboBox parent)
	{
		this.parent = null;
		count= 0;
		this.parent = parent;
	}
}

/**
 * Test harness: the no-argument constructor already adds six entries, then setItemCount(6)
 * replaces them with a fresh panel holding the same six.
 */
public static void main(String args[])
 {
  Frame f = new Frame("test");
  CoviComboBox combo=new CoviComboBox();
  f.add(combo);
  combo.setItemCount(6);
  combo.addItem(null,Color.white, 1, "hello", 0);
  combo.addItem(null,Color.yellow, 1, "there", 1);
  combo.addItem(null,Color.white, 1, "hello", 2);
  combo.addItem(null,Color.green, 1, "Highlight note page 7", 3);
  combo.addItem(null,Color.white, 1, "hello", 0);
  combo.addItem(null,Color.black, 1, "there", 1);
  f.pack();
  f.show();
 }

}
