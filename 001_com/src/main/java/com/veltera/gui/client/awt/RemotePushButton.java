package com.veltera.gui.client.awt;

import com.veltera.gui.CobolFocusEvent;
import com.veltera.gui.Constants;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A push button control. Clicking it stops the window timer and queues an event that carries all
 * of the window's data values.
 */
public class RemotePushButton extends RemoteBaseGUIControl implements Constants
{
  public final String rcsid = "$Id: RemotePushButton.java,v 1.34 2009/04/03 08:43:16 devuser Exp $";
  public static final int BORDER_SZ_PX         = 8;
  public static final int BORDER_LN_PX         = 8;
  public static final int DEFAULT_TEXTBUTTON_WIDTH = 8;

boolean noAutoDef;
boolean defaultButton;
boolean escapeButton;
boolean selfAct;
boolean flat;
String              title;
float               rows;

int bitmapNumber;
int bitmapDisabled;
int bitmapPressed;
int bitmapRollover;
int bitmapWidth;
boolean multiline;
int titlePosition;

public RemotePushButton(GuiFactoryImpl gf)
{
	super(gf);
}

protected void intFocusGained() {}

public void setRowsCols(float r, float c)
{
	rows = r;
}

public void setTitle(String t)
{
	title = t;
	if (guiComponent != null && t != null)
	{
		PicobolButton pb = (PicobolButton)guiComponent;
		pb.setTitle(t);
		if (pb.getMnemonicChar() > '\0' && parentWindow != null)
		{
			parentWindow.removeMnemonic(this);
			parentWindow.addMnemonic(pb.getMnemonicChar(), this); 
		}
	}
}

public void setBorder(boolean v) {}

/**
 * Bitmap buttons take the height as pixels; text buttons use font height times lines plus an 8 px
 * border, e.g. 1.5 lines of a 14 px font give 21 + 8 = 29.
 */
public int getGUIControlHeight(float h)
{
	int Return = 0;
	if (bitmapStyle)
	{
		Return = (int)h;
	}
        else
        if (font != null)
        {
	  Return = ((int)(font.getHeight() * h)) + BORDER_SZ_PX;
        }
	return Return;
}

/**
 * Text buttons use font width times columns plus the 8 px border, e.g. 10 columns of a 7 px font
 * give 70 + 8 = 78.
 */
public int getGUIControlWidth(float w)
{
	int Return = 0;
	if (bitmapStyle)
	{
		Return = (int)w;
	}
        else
        if (font != null)
        {
	  Return = ((int)(font.getWidth() * w)) + BORDER_SZ_PX;
        }
	return Return;
}

/**
 * 16 by 15 for bitmap buttons, which getGUIControlWidth and getGUIControlHeight take as pixels;
 * otherwise 8 columns by 1 line.
 */
public float getDefaultWidth()
{
	if (bitmapStyle)
		return 16f;
	return (float)DEFAULT_TEXTBUTTON_WIDTH;
}

public float getDefaultHeight()
{
	if (bitmapStyle)
		return 15f;
	return 1f;
}

public String getTitle()
{
	return title;
}

public String getValue()
{
	return title;
}

private void setDefaultButton(boolean t)
{
	defaultButton = t;
	if (t && parentWindow != null)
		parentWindow.setDefaultButton(this);
}

private void setEscapeButton(boolean t)
{
	escapeButton = t;
	if (t && parentWindow != null)
		parentWindow.setEscapeButton(this);
}

/**
 * Before initialize the component is null and only the fields are set; initialize later copies
 * them to the component. Bits 4 and 8 call this method again with bits 1 and 2.
 */
public void setStyle(int s, boolean set)
{
	PicobolButton pb = (PicobolButton)guiComponent;
	// Bit 4 implies bit 1 and bit 8 implies bit 2, so an OK or CANCEL style also sets default or
	// escape handling; an empty title becomes "OK" or "CANCEL" only when the style is being set.
	if ((s & 4) == 4)
	{
		if (set && (title == null || title.length() == 0))
			setTitle("OK");
		setStyle(1, set);
	}
	if ((s & 8) == 8)
	{
		if (set && (title == null || title.length() == 0))
			setTitle("CANCEL");
		setStyle(2, set);
	}
	if ((s & 1) == 1)
		setDefaultButton(set);
	if ((s & 2) == 2)
		setEscapeButton(set);
	// Bit 0x10 keeps focus from making this button the temporary default; see focusGained.
	if ((s & 0x10) == 0x10)
		noAutoDef = set;
	if ((s & 0x20) == 0x20)
	{
		multiline = set;
		if (pb != null)
			pb.setMultiline(set);
	}
	if ((s & 0x400000) == 0x400000)
	{
		selfAct = set;
                if (getComponent() != null)
                  getComponent().setSelfAct(set);
	}
        // Check if the button has to display the image passed
	if ((s & 0x8000) == 0x8000)
        {
          bitmapStyle = set;
          if (pb != null)
            pb.setHasBitmap(set);
        }
        if ((s & 0x800) == 0x800)
        {
          flat = set;
          if (pb != null)
            pb.setFlat(set);
        }
}

public String setProp(Integer key, String value, int length) 
{
	// "1" means the value was applied and "0" that it could not be parsed.
	String Return = "0";
        int intValue = -1;
        boolean error = false;
        try
        {
          // Values such as "3.0" are accepted and truncated to 3; an unparsable value leaves the
          // field unchanged and the property reports "0".
          intValue = (int)Float.parseFloat(value);
        }
        catch (NumberFormatException e)
        {
          error = true;
        }
        
	PicobolButton pb = (PicobolButton)guiComponent;
        switch (key.intValue())
        {
	  // Keys 7 and 12 both set the normal bitmap number.
	  case ParamsValues.A_BITMAP_DEFAULT:
          case ParamsValues.A_BITMAP_NUMBER: 
		if (!error)
		{		
			bitmapNumber = intValue;
			if (pb != null)
				pb.setBitmapNumber(bitmapNumber);
			Return = "1";
		}
		break;
	  case ParamsValues.A_BITMAP_DISABLED:
		if (!error)
		{		
			bitmapDisabled = intValue;
			if (pb != null)
				pb.setBitmapDisabled(bitmapDisabled);
			Return = "1";
		}
		break;
	  case ParamsValues.A_BITMAP_PRESSED:
		if (!error)
		{		
			bitmapPressed = intValue;
			if (pb != null)
				pb.setBitmapPressed(bitmapPressed);
			Return = "1";
		}
		break;
	  case ParamsValues.A_BITMAP_ROLLOVER:    
		if (!error)
		{		
			bitmapRollover = intValue;
			if (pb != null)
				pb.setBitmapRollover(bitmapRollover);
			Return = "1";
		}
		break;
	  case ParamsValues.A_BITMAP_WIDTH: 
		if (!error)
		{		
			bitmapWidth = intValue;
			if (pb != null)
				pb.setBitmapWidth(bitmapWidth);
			Return = "1";
		}
		break;
	  case ParamsValues.A_TITLE_POSITION: 
		if (!error)
		{		
			titlePosition = intValue;
			if (pb != null)
				pb.setTitlePosition(titlePosition);
			Return = "1";
		}
		break;		
	  // Unhandled keys go to the base class, whose result is returned directly.
	  default:
		return super.setProp(key, value, length);
        }
	return Return;
}

public void displayProp() 
{
	
}

public boolean isInputField()
{
	return true;
}

public boolean isSelfAct()
{
	// Once the component exists its setting wins over the stored flag.
	if (guiComponent != null)
		return guiComponent.getSelfAct();
	return selfAct;
}

public void setElementAt(int[] idxs)
{
	
}

public String setValue(String v)
{
	setTitle(v);
	// The value of a button is its title; nothing is returned.
	return null;
}

public void focusGained(CobolFocusEvent cfe)
{
	// Unless the button is marked no-auto-default or is already the fixed default, focusing it
	// makes it the window's temporary default button; focus that arrives by a goto does not.
	RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
	if (rdw != null && !cfe.isGoto() 
            && !noAutoDef && !defaultButton)
		rdw.setTemporaryDefaultButton(this);
	super.focusGained(cfe);
}

public void focusLost(CobolFocusEvent cfe)
{
	RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
	// Only the button that currently holds the temporary default clears it, so losing focus never
	// removes another button's claim.
	if (rdw != null && rdw.getTemporaryDefaultButton() == this)
		rdw.setTemporaryDefaultButton(null);
	super.focusLost(cfe);
}

public void initialize()
{
	// Runs once; a second call leaves the existing component alone.
	if (guiComponent != null)
		return;

	guiComponent = new PicobolButton();
	PicobolButton pb = (PicobolButton)guiComponent;

	pb.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			if ((RemoteDisplayWindow)parentWindow != null)
				((RemoteDisplayWindow)parentWindow).stopTimer();
			RemoteRecordAccept rra = new RemoteRecordAccept(16,
															17,
															e.getID());
			rra.setAllData(loadAllWindowDataValue());
			CobolEventCouple cc = 
			new CobolEventCouple(RemotePushButton.this,
							   rra);
			pushEvent(cc);
		}
	});

	super.intInitialize();
	// Two or more rows force multiline even when the multiline style bit was never set.
	pb.setMultiline(multiline || rows >= 2);
	pb.setHasBitmap(bitmapStyle);
	
	if (titlePosition > 0)
		pb.setTitlePosition(titlePosition);
	// The title goes through setTitle so the mnemonic is registered with the window once the
	// component exists.
	if (title != null)
		setTitle(title);
	// Bitmap settings made before the component existed are applied now.
	pb.setBitmapWidth(bitmapWidth);
	pb.setBitmapNumber(bitmapNumber);
	pb.setBitmapDisabled(bitmapDisabled);
	pb.setBitmapRollover(bitmapRollover);
	pb.setBitmapPressed(bitmapPressed);

	guiComponent.addKeyListener(this);
	guiComponent.setSelfAct(selfAct);
	// parentWindow is used without a null check here, unlike setDefaultButton.
	if (defaultButton)
		parentWindow.setDefaultButton(this);
	if (escapeButton)
		parentWindow.setEscapeButton(this);
        
        pb.setFlat(flat);
}

public void setImage(int viewWidth, int viewHeight, int imageId, int strip)
{
    Rectangle r = getBounds();
    // The sizes passed in are replaced by the control's current bounds, already reduced by
    // getBounds for bitmap buttons.
    viewWidth = r.width;
    viewHeight = r.height;

	// A zero width means the control has no size yet, and text buttons take no image.
	if (viewWidth != 0 && bitmapStyle)
	{
		Image image = getLocalImage(imageId);
		// A zero bitmap width means one image fills the whole view width; the value is then kept
		// for later calls.
		if (bitmapWidth == 0)
			bitmapWidth = viewWidth;
		PicobolButton pb = (PicobolButton)guiComponent;
		if (guiComponent != null)
			pb.setImage(image, bitmapWidth, viewHeight);
	}


}

protected void processMnemonic(char c)
{
	super.processMnemonic(c);
	final PicobolButton pb = (PicobolButton)guiComponent;
	if (pb != null)
	{
		// doClick(100) holds the pressed look for 100 ms and blocks its caller, so it runs on a
		// separate thread to keep the mnemonic handler from stalling for that time.
		Thread t = new Thread()
		{
			public void run()
			{
				pb.doClick(100);
			}
		};
		t.start();
	}	
}

public void destroy()
{
	// The window's default and escape references are removed before the base class tears the
	// control down.
	if (parentWindow != null)
	{
		if (defaultButton)
			parentWindow.removeDefaultButton(this);
		if (escapeButton)
			parentWindow.removeEscapeButton(this);
	}
	super.destroy();
}

public void setEnabled(boolean en)
{
	super.setEnabled(en);
	// After the change the window updates the default or escape button this control holds.
	if (parentWindow != null)
	{
		if (defaultButton)
			parentWindow.updateDefaultButton();
		if (escapeButton)
			parentWindow.updateEscapeButton();
	}
}

public void setVisible(boolean en)
{
	super.setVisible(en);
	if (parentWindow != null)
	{
		if (defaultButton)
			parentWindow.updateDefaultButton();
		if (escapeButton)
			parentWindow.updateEscapeButton();
	}
}

public void handleResponse(int eventAction, RemoteRecordAccept rra) {}

public void setCols(float cols) {}

public void setRows(float cols) {}

public void setSize(int w, int h, boolean setOnComp)
{
	width = w;
	height = h;
	if (guiComponent != null && setOnComp)
	{
		updateLayoutManager();
		guiComponent.setSize(width, height);
	}
}

public Rectangle getRealBounds()
{
    Rectangle Return = null;
    if (guiComponent != null)
      Return = guiComponent.getBounds();
    else
      Return = new Rectangle(x, y, width, height);
    return Return;
}

/**
 * With neither size in pixels, a 100x30 bitmap button reports 92x23.
 */
public Rectangle getBounds()
{
  Rectangle r = getRealBounds();
  
  /* codice inserito in modo che in pixel l'altezza definisca
   * esattamente l'altezza (di visualizzazione) del controllo
   */
  if (bitmapStyle)
  {
	  if (!sizesInPixel)
		  r.width -= BORDER_SZ_PX;
	  if (!linesInPixel)
		  r.height -= 7;
  }
  return r;
}

/**
 * An explicit size in the parameter wins over the defaults.
 */
protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth)
{
	if (ps.sizes > 0)
		return ps.sizes;
	if (bitmapStyle)
		return 16f;
	return (float)DEFAULT_TEXTBUTTON_WIDTH;
}

protected float paramgetDefaultHeight(ParamElementSize ps, int origHeight)
{
	if (bitmapStyle)
		return 15f;
	return super.paramgetDefaultHeight(ps, origHeight);
}

public String getType()
{
	return "pushbutton";
}

public boolean canBecomeDefaultButton()
{
  RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
  // True for any button in a window unless it has no-auto-default and is not the fixed default.
  return rdw != null && (!noAutoDef && !defaultButton || defaultButton);
}

}
