package com.veltera.gui.client.awt;

import com.veltera.gui.Constants;
import com.veltera.gui.Events;
import com.veltera.gui.ParamElementWindowLocation;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.KeyboardBuffer;
import com.veltera.gui.client.LocalFontCmp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.ArrayList;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;

/**
 * Modal message box shown from the runtime: the constructor builds the dialog, blocks in
 * setVisible(true) until a button, Escape or window close hides it, and the choice is sent back as
 * an event with id 22. The many empty or constant methods below satisfy the window interface for a
 * box that has no cells, menus or layout of its own.
 */
public class RemoteMessageBox extends RemoteBaseGUIWindow 
implements Constants, ActionListener, WindowListener, KeyListener , BaseRemoteObject
{
  public final String rcsid ="$Id: RemoteMessageBox.java,v 1.25 2009/03/13 11:02:40 devone Exp $";

  int CENTER=1;
  LocalFontCmp font;
  Dialog msgbox = null;
  Panel buttonPanel = new Panel();
  int Return=0;
  Image imageCanvas = null;
  String closeWindow = "ok";
  RemoteDisplayWindow parentWindow;
  /**
   * Shared by every box that has no parent window. It is never shown, so its bounds are 0x0, which
   * setDefaultLocation treats as the whole screen.
   */
  static Frame defaultFrame = new Frame();
  private Button cancelButton;
  /**
   * Buttons in the order they were added; keyPressed scans this list for letter shortcuts.
   */
  private ArrayList buttonList = new ArrayList ();
	
  public RemoteMessageBox(GuiFactoryImpl gf,
			  Events evt,
			  int wId,
			  int fontId,
			  String text,
			  String title,
			  int type,
			  int icon,
			  int btnDefault)
  {
    super(gf);
    this.events = evt;
    // wId and fontId are ids known to the client; a missing parent window falls back to the shared
    // hidden defaultFrame as owner.
    this.parentWindow=(RemoteDisplayWindow)gf.getClient().getId(wId);
    this.font=(LocalFontCmp) gf.getClient().getId(fontId);
    if (this.parentWindow != null)
    {
      BorderedFrame parWin = this.parentWindow.getMainWindow();
      // The parent is enabled before it becomes the owner of the modal dialog.
      parWin.setEnabled(true);
      
      msgbox = new Dialog(parWin.getWindow(), title, Dialog.ModalityType.APPLICATION_MODAL);
    }
    else
    	msgbox = new Dialog(defaultFrame, title, true);

    // Focus traversal keys are turned off so Tab and Shift+Tab reach keyPressed, which moves focus
    // between the buttons itself.
    ScreenUtility.disableFocusTraversalKeys(msgbox);
    msgbox.addWindowListener(this);
    msgbox.addKeyListener(this);
  
    msgbox.setLayout(new BorderLayout(5,5));
    Button okButton = null;
    Button yesButton = null;
    Button noButton = null;
    boolean isQuestionBox = false;
    // Type 2 is yes/no, 3 is ok/cancel, 4 is yes/no/cancel, and any other value gives a single ok.
    // closeWindow is the command sent when the window is closed or Escape is pressed.
    switch(type)
    {
	    default:
	    	okButton = addButton("ok");
	    	this.buttonList.add(okButton);
	    	closeWindow = "ok";
	    	break;

	    case 2:
	    	yesButton = addButton("yes");
	    	buttonList.add(yesButton);
	    	noButton = addButton("no");
	    	buttonList.add(noButton);
	    	closeWindow = "no";
	    	isQuestionBox = true;
	    	break;

	     case 3:
	    	// The ok button goes into yesButton, so focus falls back to it through the yesButton
	    	// branches below.
	    	yesButton = addButton("ok");
	    	this.buttonList.add(yesButton);
	    	cancelButton = addButton("cancel");
	    	this.buttonList.add(cancelButton);
	    	closeWindow = "cancel";
	    	break;

	     case 4:	
	    	yesButton = addButton("yes");
	    	this.buttonList.add(yesButton);
	    	noButton = addButton("no");
	    	this.buttonList.add(noButton);
	    	cancelButton = addButton("cancel");
	    	this.buttonList.add(cancelButton);
	    	closeWindow = "cancel";
	    	isQuestionBox = true;
    }
    
    // Only types 2 and 4 set isQuestionBox, so the default icon for them is the question image.
    imageCanvas = loadIcon(icon, isQuestionBox);
    // The icon is drawn left of the text, one line of the message a row, centred.
    Panel messagePanel = new Panel(new BorderLayout(5, 0));
    // The image is loaded fully before pack(), so the canvas below reports its real size; while an
    // image is still loading AWT gives -1 for width and height.
    if (this.imageCanvas != null) {
    	final Image img = imageCanvas;
    	MediaTracker tracker = new MediaTracker(msgbox);
    	tracker.addImage(img, 0);
    	try {
    		tracker.waitForID(0);
    	} catch (InterruptedException e) {
    		// The interrupt flag is restored, and the box is still built with whatever part of the
    		// image has loaded.
    		Thread.currentThread().interrupt();
    	}
    	messagePanel.add("West", new Canvas() {
    		public Dimension getPreferredSize() {
    			// Math.max keeps the preferred size at least 1x1 when the size is still unknown
    			// (-1) or the image failed to load.
    			return new Dimension(Math.max(img.getWidth(this), 1), Math.max(img.getHeight(this), 1));
    		}
    		public void paint(Graphics g) {
    			g.drawImage(img, 0, 0, this);
    		}
    	});
    }
    // One label per line, so "a\n\nb" gives three rows with an empty middle row; String.split
    // drops trailing empty strings, so trailing newlines add no rows.
    String[] msgLines = text.split("\n");
    // One column with a row per line, so every line gets the same height.
    Panel textPanel = new Panel(new GridLayout(msgLines.length, 1));
    for (int i = 0; i < msgLines.length; i++) {
    	Label lbl = new Label(msgLines[i], Label.CENTER);
    	// font comes from fontId with no null check, so fontId must name a font the client knows.
    	lbl.setFont(font.getFont());
    	textPanel.add(lbl);
    }
    messagePanel.add("Center", textPanel);
    
    msgbox.add("Center", messagePanel);
    msgbox.add("South", buttonPanel);
    
    // fixed-size side padding around the message
    class MyFill extends Panel {
   	private static final long serialVersionUID = 1L;

			public Dimension getPreferredSize() {
        return new Dimension(35,60);
      }
    }
    MyFill rFill = new MyFill();
    MyFill lFill = new MyFill();

    msgbox.add("East", rFill);
    msgbox.add("West", lFill);
    
    // The keyboard buffer stays off while the modal dialog is up; setVisible(true) blocks until
    // the box is hidden, then the buffer is turned back on.
    KeyboardBuffer.setBufferOff();
    msgbox.pack();
    // Centering needs the packed size, so it must run after pack().
    setDefaultLocation();
    
    // btnDefault 2 prefers no and 3 prefers cancel; each falls back to ok and then yes when the
    // box has no such button.
    switch(btnDefault)
    {
			case 2: if (noButton != null) 
				noButton.requestFocus();
			else if (okButton != null)
				okButton.requestFocus();
			else if (yesButton != null)
				yesButton.requestFocus();
			break;
			
			case 3: if (cancelButton != null) 
				cancelButton.requestFocus();
			else if (okButton != null)
				okButton.requestFocus();
			else if (yesButton != null)
				yesButton.requestFocus();
			break;
			
			default: if (okButton != null) 
				okButton.requestFocus();
			else if (yesButton != null)
				yesButton.requestFocus();
    }
   	// The size is fixed after pack, so the centred position from setDefaultLocation stays valid.
   	msgbox.setResizable(false);
    msgbox.setVisible(true);
    KeyboardBuffer.setBufferOn();
  }
	
      
  /**
   * Centers the box over its owner and clamps it to at least 0,0. An owner with zero size, such as
   * the hidden default frame, is treated as the full screen; for a 1920x1080 screen and a 400x150
   * box the result is 760,465.
   */
  private void setDefaultLocation() {
		// For a Dialog the parent is its owner: the parent's main window or defaultFrame.
		Container rw = msgbox.getParent();
		if (null != rw) {
			Rectangle rwBounds = rw.getBounds(null);
			if (0 == rwBounds.height && 0 == rwBounds.width) {
				Dimension sz = Toolkit.getDefaultToolkit().getScreenSize();
				rwBounds.x = rwBounds.y;
				rwBounds.height = sz.height;
				rwBounds.width = sz.width;
			}
			Dimension sz = msgbox.getSize();
			// A box wider or taller than its owner gives a negative offset, which is clamped to 0
			// just below.
			int startX = rwBounds.x + ((rwBounds.width - sz.width) / 2);
			if (startX < 0) {
				startX = 0;
			}
			int startY = rwBounds.y + ((rwBounds.height - sz.height) / 2);
			if (startY < 0) {
				startY = 0;
			}
			msgbox.setLocation(startX,startY);
		}
	}

	/**
	 * The label comes from the message table under cmd. getMnemonicChar may take the mnemonic
	 * marker out of sb, and a negative result means there is no mnemonic. cmd stays the action
	 * command that actionPerformed maps.
	 */
	public Button addButton(String cmd)
	{
		// cmd is also the lookup key in the message table, so every command used here needs an
		// entry there.
		String text = gf.getMessages().getMessage(cmd);
		StringBuffer sb = new StringBuffer(text);
		int c = ScreenUtility.getMnemonicChar(sb);
		text = sb.toString();
		// AWT buttons show no mnemonic; the key letter still picks the button in keyPressed.
		Button button = new Button(text);
		button.setActionCommand(cmd);
		button.addActionListener(this);
		// Each button gets the key listener too, so Enter, arrows, Tab and letters reach
		// keyPressed while a button has focus.
		button.addKeyListener(this);
		buttonPanel.add(button);
		return button;
	}

  /**
   * ok and yes both report 1, no reports 2 and cancel reports 3. An unknown command sends nothing
   * but still hides the box. An IOException while firing is dropped.
   */
  public void actionPerformed(ActionEvent evt)
  {
	// -1 marks a command with no reply.
	int commandId = -1;
	String command = evt.getActionCommand();
	if (command.equals("ok"))
		commandId = 1;
	else if (command.equals("yes"))
		commandId = 1;
	else if (command.equals("no"))
		commandId = 2;
 	else if (command.equals("cancel"))
		commandId = 3;
	if (commandId != -1)
	{	
      try {
        events.fireevent(new RemoteRecordAccept(
            22,
            commandId,
            0
          ));
      } catch (IOException e) {
      }
	}
    // Hiding the modal dialog lets the blocked setVisible(true) in the constructor return.
    msgbox.setVisible(false);
  }

  public void destroy () {
    msgbox.dispose();
  }
  
  // WindowListener methods
  public void windowActivated(WindowEvent evt) {
  }
  public void windowClosed(WindowEvent evt) {
  }
  public void windowClosing(WindowEvent evt) {
	// Closing from the title bar reports closeWindow, for example "no" in a yes/no box.
	fireCloseRequested();
  }
  public void windowDeactivated(WindowEvent evt) {
  }
  public void windowDeiconified(WindowEvent evt) {
  }
  public void windowIconified(WindowEvent evt) {
  }
  public void windowOpened(WindowEvent evt) {
  }
	
  public void keyTyped(KeyEvent evt) {
  }
  
  public void keyPressed(KeyEvent evt) {
		Component src = (Component) evt.getSource();
		ActionEvent event;
		switch (evt.getKeyCode()) {
			case KeyEvent.VK_ESCAPE:
				// Escape closes the box only when it has a cancel button; then closeWindow is
				// "cancel", so cancel is reported.
				if (cancelButton != null)
					fireCloseRequested();
				break;
			// Arrow keys move focus between the buttons in the order they were added.
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_UP:
				src.transferFocusBackward();
				break;
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_DOWN:
				src.transferFocus();
				break;
			case KeyEvent.VK_TAB:
				if (evt.isShiftDown()) {
					src.transferFocusBackward();
				} else {
					src.transferFocus();
				}
				break;
			case KeyEvent.VK_ENTER:
				// The source is cast to Button. Enter pressed while the dialog itself has focus,
				// not a button, throws ClassCastException.
				event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, 
                                ((Button)evt.getSource()).getActionCommand());
				actionPerformed(event);
				break;
			default:
				// A typed key fires every button whose label starts with that letter, ignoring
				// case. With yes and no both fired, the box reports twice.
				char c = Character.toLowerCase(evt.getKeyChar());
				// The labels come from the message table, so the shortcut letter is the first
				// letter of the shown text, not of the command.
				for (int i = 0; i < this.buttonList.size(); i++) {
					Button button = (Button)this.buttonList.get(i);
					String buttonText = button.getLabel().toLowerCase();
					if (buttonText.length() > 0 && c == buttonText.charAt(0)) {
						event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, button.getActionCommand());
						actionPerformed(event);
					}
				}
		}
	}
	
	public void keyReleased(KeyEvent evt) {
	}

	/**
	 * Reports the close command set for this box type, the same as pressing that button.
	 */
	private void fireCloseRequested() {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, closeWindow);
        actionPerformed(event);
	}


  /**
   * Unlike destroy, this hides the box first, which also ends the blocked setVisible(true) if it
   * is still showing.
   */
  public void dispose() {
    msgbox.setVisible(false);
    msgbox.dispose();
  }
  public Events getEvents() {
    return events;
  }

  public void handleResponse(int eventAction, RemoteRecordAccept rra) {
  }
  public void handleResponse(int eventAction, RemoteRecordAccept rra,boolean isInline) {
  }
  /**
   * True from the moment the constructor has made the dialog.
   */
  public boolean isInitialized() {
    return msgbox != null;
  }
  public void add(int controlID) {
  }
  public void add(int controlID, int writeToDisplay) {
  }
  public Color getBackground() {
    return null;
  }
  public int getBackgroundIdx() {
    return -1;
  }
  public Rectangle getMainBounds() {
    return null;
  }
  public Rectangle getBounds() {
    return null;
  }
  public boolean getBoxed() {
    return false;
  }
  public int getCellHeight() {
    return 0;
  }
  public float getCellHeightF() {
    return 0;
  }
  public int getCellWidth() {
    return 0;
  }
  public float getCellWidthF() {
    return 0;
  }
  public int getFont() {
    return 0;
  }
  public Color getForeground() {
    return null;
  }
  public int getForegroundIdx() {
    return -1;
  }
  public Insets getInsets() {
    return null;
  }
  public int getMenu() {
    return 0;
  }
  public String getTitle() {
    return null;
  }
  public boolean getWrap() {
    return false;
  }
  public boolean isGraphical() {
    return false;
  }
  public boolean isMainApplicationWindow() {
    return false;
  }
  public void remove(int controlID) {
  }
  public void remove(int controlID,boolean erase) 
  {
  }
  public void setActiveWindow(boolean b) {
  }
  public void setAutoResize(boolean f) {
  }
  public void setBackground(int R, int G, int B) {
  }
  public void setBackgroundIdx(int idx) {
  }
  public void setCellHeight(float ch) {
  }
  public void setCellHeight(String fontName, int fontStyle, int fontSize) {
  }
  public void setCellWidth(float cw) {
  }
  public void setCellWidth(String fontName, int fontStyle, int fontSize) {
  }
  public void setDefaultLocation(int ownerWindowID) {
  }
  public void setFont(int fontId) {
  }
  public int setFont(String name, int style, int size) {
    return 0;
  }
  public void setForeground(int R, int G, int B) {
  }
  public void setForegroundIdx(int idx) {
  }
  public void setLocation(int x, int y) {
  }
  public void setMaxHeight(int mh) {
  }
  public void setMaxLines(int maxLines) {
  }
  public void setMaxSize(int maxSize) {
  }
  public void setMaxWidth(int mw) {
  }
  public void setMenu(int menuID) {
  }
  public void setMinHeight(int mh) {
  }
  public void setMinLines(int minLines) {
  }
  public void setMinSize(int minSize) {
  }
  public void setMinWidth(int mw) {
  }
  public void setOffsetToolbar(int ot) {
  }
  public void setPopupArea() {
  }
  public void setResizable(boolean b) {
  }
  public void setScroll(boolean dir) {
  }
  public void setSize(float cols, float lines) {
  }
  public void setTitle(String t) {
  }
  public void setVisible(boolean visible) {
  }

	public void setEnabled(boolean enabled) {
	}

  public void setWithSystemMenu(boolean flag) {
  }
  public void toFront() {
  }
  
  private Image loadIcon(int i, boolean ques)
  {
  	String iconName;
  	
  	// Icon 2 is a warning and 3 an error; any other value gives the question or information image.
  	switch(i)
  	{
  	 	case 2:
  		iconName = "Warn.gif";
  		break;
  	
  		case 3:
  		iconName = "Error.gif";
  		break;
  	
  		default:
  		if (ques)
  			iconName = "Question.gif";
  		else
  			iconName = "Inform.gif";
  	}	
		
	// The icon name is resolved relative to this class's package.
	return Toolkit.getDefaultToolkit().createImage(getClass().getResource(iconName));
  }
  
  public void setTitlePosition(int t) {
  }
  /**
   * The switch has no cases, so every value is ignored.
   */
  public void setAction(float cv) {
    switch ((int)cv) {
    }
    return;
  }
  public void setTitleBar(boolean b) {
  }
  public void paramsetLocation(ParamElementWindowLocation pwl)
  {
  }
  public void setStyle(int s) 
  {
  }
  public void unsetStyle(int s) 
  {
  }
  
  public void addMnemonic(char c, RemoteBaseGUIControl comp) {}
  public void removeMnemonic(RemoteBaseGUIControl comp) {}
  
}
