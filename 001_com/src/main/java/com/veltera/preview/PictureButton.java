/*
 * An AWT canvas that shows an image, or a rectangular part of it, as a button driven by the mouse,
 * the Enter and Space keys, and focus changes. processEvent updates the shared pressed, isOn and
 * mouseEntered flags and repaints. On release it calls fireEvent, which sends an ItemEvent in
 * bistate mode and an ActionEvent otherwise. updateImage blocks until the image has loaded and
 * then sets the preferred size that getPreferredSize returns. A flat button draws its border only
 * while rolled over or pressed.
 */
package com.veltera.preview;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.AlphaComposite;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class PictureButton extends Canvas implements ItemSelectable {
	public final String rcsid = "$Id: PictureButton.java,v 1.2 2006/08/31 08:38:30 devuser Exp $";
	//--VELTERA-- PUBLIC

	// IMAGE TO DISPLAY
	private Image image=null;

	// if true, button is flat, else is round
	private boolean flat;

	// if true, button can be either up or down and pressing on it a
	// different event is generated
	private boolean bistate;

	// currently displayed portion of image
	private Rectangle imagePortion;

	private ActionListener actionListener;
	private ItemListener itemListener;
	private FocusListener focusListener;
	private String actionCommand;

	// pressed look and toggle state
	private boolean pressed,isOn;

	// true while the flat button shows its rollover border
	private boolean mouseEntered;

	// image tracker for multimedia load control
	private MediaTracker mt;

	//suggested preferred dimension for this button
	private Dimension preferredSize;

	public PictureButton(Image image){
		this(image,null,false,false);
	}

	public PictureButton(Image image, Rectangle imagePortion){
		this(image,imagePortion,false,false);
	}

	public PictureButton(Image image, Rectangle imagePortion, boolean flat){
		this(image,imagePortion,flat,false);
	}

	public PictureButton(Image image,boolean flat){
		this(image,null,flat,false);
	}

	public PictureButton(Image image,boolean flat, boolean bistate){
		this(image,null,flat,bistate);
	}
	/**
	 * The MediaTracker must exist before updateImage runs, since updateImage uses it. enableEvents
	 * makes processEvent receive these events even when no listener is registered.
	 */
	public PictureButton(Image img, Rectangle imagePortion, boolean flat,boolean bistate) {
		this.flat=flat;
		this.bistate=bistate;
		this.imagePortion=imagePortion;

		mt=new MediaTracker(this);

		if (img!=null)
			updateImage(img);

		//enable events for this component
		enableEvents(AWTEvent.FOCUS_EVENT_MASK|
		AWTEvent.KEY_EVENT_MASK|
		AWTEvent.MOUSE_EVENT_MASK);
	}

	/**
	 * The old image is dropped from tracker ID 0 so waitForAll waits only for the new one,
	 * blocking the calling thread. If interrupted, the interrupt flag is restored and sizing
	 * continues anyway.
	 */
	public void updateImage(Image img) {
		if (image!=null)
			mt.removeImage(image,0);

		mt.addImage(img,0);
		image=img;

		try {
			mt.waitForAll();
		} catch (InterruptedException e) {
			System.err.println("Error "+e);
			e.printStackTrace();
            Thread.currentThread().interrupt();
		};

		// Two extra pixels leave a one-pixel border on each side: a 16x16 image, or a 16x16
		// portion, gives an 18x18 preferred size.
		int ins=2;
		if (preferredSize==null)
			preferredSize=new Dimension();
		if (imagePortion==null)
			preferredSize.setSize(image.getWidth(null)+ins,image.getHeight(null)+ins);
		else
			preferredSize.setSize(imagePortion.width+ins,imagePortion.height+ins);

		repaint();
	}

	public void paint(Graphics g) {
		Graphics2D g2d=(Graphics2D)g;

		int width=getSize().width;
		int height=getSize().height;
		// Pressing shifts the picture one pixel right and down, so it looks sunk.
		final int inset=pressed?1:0;

		g.setClip(0,0,width,height);

		//draw border
		if (!flat || 
			(flat && mouseEntered)||
			pressed)
			g2d.draw3DRect(0,0,width-1,height-1,!pressed);

		//if disabled, transform the graphics context to grey out picture
		if (!isEnabled())
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.3f));

		//if imagePortion is not null, translate to obtain clip
		if (imagePortion!=null)
			g2d.translate(-imagePortion.x,-imagePortion.y);

		//draw image if not null
		if (image != null) {
			// The centering offset is added after the translation. For a portion at (32,0) sized
			// 16x16 in an 18x18 button, x=(18-16)/2=1, so the image is drawn at 1-32 and the
			// portion lands at pixel 1. The clip set above hides the rest.
			int x=(getSize().width-(imagePortion!=null?imagePortion.width:image.getWidth(null)))/2+inset;
			int y=(getSize().height-(imagePortion!=null?imagePortion.height:image.getHeight(null)))/2+inset;
			g2d.drawImage(image,x,y,this);
		}
	}

	/**
	 * Falls back to the current size only while no image has been set.
	 */
	public Dimension getPreferredSize() {
		if (preferredSize!=null)
			return preferredSize;
		else
			return getSize();
	}

	public boolean getState() {
		if (bistate)
			return isOn;
		else
			return false;
	}

	/**
	 * Ignored unless bistate, and fires no event.
	 */
	public void setState(boolean s) {
		if (bistate) {
			isOn=s;
			pressed=s;
			repaint();
		}
	}

	public void setEnabled(boolean value) {
		boolean preStatus=isEnabled();
		super.setEnabled(value);
		// Clears the rollover state so a disabled flat button loses its border. Repainting happens
		// only when the enabled state actually changes.
		if (!value)
			mouseEntered=false;
		if (value!=preStatus)
			repaint();
	}

	public void processEvent(AWTEvent e) {
		int ID=e.getID();
		switch(ID) {
		// Enter and Space fall through to the release case, so they toggle or fire just like a
		// click.
		case KeyEvent.KEY_RELEASED:
			{
				// only ENTER and SPACE act like a mouse release
				int keyID=((KeyEvent)e).getKeyCode();
				if (keyID!=KeyEvent.VK_ENTER && keyID!=KeyEvent.VK_SPACE)
					break;
			}
		case MouseEvent.MOUSE_RELEASED:
			// In bistate mode the pressed look follows isOn, so the button stays down while on.
			if (bistate) {
				isOn=!isOn;
				if (isOn)
					pressed=true;
				else
					pressed=false;
			} else
				pressed=false;
			repaint();
			fireEvent();
			break;
		case MouseEvent.MOUSE_PRESSED:
			if (bistate) {
				// A button that is already on is already pressed.
				if (!isOn)
					pressed=true;
			} else
				pressed=true;
			repaint();
			break;
		// Focus shows the rollover border by falling through to MOUSE_ENTERED, unless the mouse
		// already did so.
		case FocusEvent.FOCUS_GAINED:
			if (mouseEntered)
				break;
		case MouseEvent.MOUSE_ENTERED:
			if (flat) {
				mouseEntered=true;
				repaint();
			}
			break;
		case FocusEvent.FOCUS_LOST:
			// Focus loss clears the rollover only when it is shown, by falling through to
			// MOUSE_EXITED.
			if (!mouseEntered)
				break;
		case MouseEvent.MOUSE_EXITED:
			if (flat) {
				mouseEntered=false;
				repaint();
			}
			break;
		}
		// Still dispatches the event to listeners registered through Component.
		super.processEvent(e);
	}

	public void setActionCommand(String actionCommand) {
		this.actionCommand = actionCommand;
	}

	public void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	public void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	public void addItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.add(itemListener, l);
	}

	public void removeItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.remove(itemListener, l);
	}

	public Object[] getSelectedObjects() {
		 return new Object[]{this};
	}

	private void fireEvent() {
		if (bistate) {
			if (itemListener != null) {
				ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this,isOn?ItemEvent.SELECTED:ItemEvent.DESELECTED);
				itemListener.itemStateChanged(event);
			}
		} else {
			if (actionListener != null) {
				// The command is null until setActionCommand is called.
				ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,actionCommand);
				actionListener.actionPerformed(event);
			}
		}
	}

}
