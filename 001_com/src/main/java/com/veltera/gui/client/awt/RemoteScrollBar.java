package com.veltera.gui.client.awt;

import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;

import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;

/**
 * Scroll bar control of the AWT client, over a PicobolScrollBar, as the swing RemoteScrollBar is.
 */
public class RemoteScrollBar extends RemoteBaseGUIControl
{
	public final String rcsid="$Id$";
    private int minValue=0;
    private int maxValue=100;
    private int pageSize=0;
    private boolean horizontalStyle;
    /**
     * The initializer reads minValue, so minValue must stay declared above this line. scrollValue
     * holds the last value the program set, not the user's position.
     */
    private int scrollValue = this.minValue;

    public RemoteScrollBar(GuiFactoryImpl gf)
    {
        super(gf);
    }

	public void displayProp()
	{
	}

	/**
	 * A horizontal bar defaults to 1.5 lines high and a vertical one to 2.7 cells wide. The other
	 * dimension is 0 and is filled in by setVisible.
	 */
	public float getDefaultHeight()
	{
		if(horizontalStyle)
		    return 1.5f;
		return 0;
	}

	public float getDefaultWidth()
	{
		if(horizontalStyle)
		    return 0;
		return 2.7f;
	}

	/**
	 * Without a font, 20 px is used.
	 */
	public int getGUIControlHeight(float height)
	{
		if(font != null)
			return (int)(font.getHeight()*height);
		return 20;
	}

	public int getGUIControlWidth(float width)
	{
		if(font != null)
			return (int)(font.getWidth()*width);
		return 20;
	}

	public String getTitle()
	{
		return "";
	}

	/**
	 * Returns the component's current value, or "" before initialize.
	 */
	public String getValue()
	{
		if(guiComponent == null)
			return "";
		return Integer.toString(((PicobolScrollBar)guiComponent).getValue());
	}

	public void initialize()
	{
		if(guiComponent != null)
		{
			return;
		}

		guiComponent = new PicobolScrollBar();
		guiComponent.addKeyListener(this);
		PicobolScrollBar sb = (PicobolScrollBar)guiComponent;
        // Orientation is applied before intInitialize so the base setup sees the final layout.
        // Range, page and value come after it; an AWT scroll bar's maximum includes the page,
        // which it takes as at least 1, so MAX-VAL stays reachable with a page size of 0.
        // Unlike a swing scroll bar, an AWT one reports only the user's moves.
        setHorizontal(horizontalStyle);
		super.intInitialize();

        sb.setValues(scrollValue, pageSize, minValue, maxValue + Math.max(pageSize, 1));
		sb.addAdjustmentListener(
		    new AdjustmentListener()
			{
            	public void adjustmentValueChanged(AdjustmentEvent e)
                {
            	    responseOnAction(e.getValue());
				}
	        });
	 }

	public void keyPressed(KeyEvent ke)
	{
		// Scrolling keys are consumed here so the scrollbar handles them itself instead of the
		// generic key handling.
		switch(ke.getKeyCode())
		{
		case KeyEvent.VK_UP:
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_PAGE_UP:
		case KeyEvent.VK_PAGE_DOWN:
		case KeyEvent.VK_HOME:
		case KeyEvent.VK_END:
			return;
		}
		super.keyPressed(ke);
	}

	 private void responseOnAction(int val)
	 {
         ((RemoteDisplayWindow)parentWindow).stopTimer();
         // An event is sent only when the new value differs from the last value the program set.
         // scrollValue is not updated here, so repeated user moves each send an event.
         if(val != scrollValue)
         {
             CobolEventCouple cc = new CobolEventCouple(this,
                     new RemoteRecordAccept(7, 0, 16389, (short)0, val, false, false, true));
             pushEvent(cc);
         }
	 }

    public boolean isSelfAct()
    {
        return false;
    }

	public void setBorder(boolean t)
	{
	}

	public void setElementAt(int[] idxs)
	{
	}

	public void setImage(int viewWidth, int viewHeight, int imageId,
			int strip)
	{
	}

	public String setProp(Integer key, String value, int length)
	{
        PicobolScrollBar sb = (PicobolScrollBar)guiComponent;
		String result = "0";
		int intValue = -1;
		boolean error = false;
		try
		{
			intValue = Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			error = true;
		}

	    switch (key.intValue())
		{
		case ParamsValues.A_MIN_VAL:
			if(!error)
		    {
				minValue = intValue;
                if(sb!= null)
                    sb.setMinimum(minValue);
	            result = "1";
		    }
			break;
		case ParamsValues.A_MAX_VAL:
			if(!error)
		    {
				maxValue = intValue;
                // The page is added on top of MAX-VAL. For example, MAX-VAL 100 with page size 10
                // gives an AWT maximum of 110, and with page size 0 gives 101.
                if(sb!= null)
                    sb.setMaximum(maxValue + Math.max(pageSize, 1));
	            result = "1";
		    }
			break;
		case ParamsValues.A_PAGE_SIZE:
			if(!error)
		    {
				pageSize = intValue;
                // setValues changes page size and maximum together and keeps the current position.
                if(sb!= null)
                    sb.setValues(sb.getValue(), pageSize, minValue,
                            maxValue + Math.max(pageSize, 1));
	            result = "1";
		    }
			break;
		default:
			return super.setProp(key, value, length);
		}
	    return result;
	}

	public void setRowsCols(float r, float c)
	{
	}

	public void setStyle(int s, boolean set)
	{
		if((s & 0x1) == 0x1)
			setHorizontal(set);
	}

	public void setTitle(String v)
	{
	}

	private void setHorizontal(boolean h)
	{
	    horizontalStyle = h;
        PicobolScrollBar sb = (PicobolScrollBar)guiComponent;
		if(sb != null)
		    sb.setOrientation(horizontalStyle ? Scrollbar.HORIZONTAL : Scrollbar.VERTICAL);
	}

	/**
	 * scrollValue is updated before the component, because responseOnAction and handleResponse
	 * compare against it. Non-numeric text changes neither.
	 */
	public String setValue(String v)
	{
		try
		{
			scrollValue = Integer.parseInt(v.trim());
		}
		catch(NumberFormatException e)
		{
			return null;
		}
		setValue(scrollValue);

		return null;
	}

	private void setValue(int v)
	{
	    if(guiComponent != null)
	        ((PicobolScrollBar)guiComponent).setValue(v);
	}

	public void handleResponse(int eventAction, RemoteRecordAccept rra)
	{
	    PicobolScrollBar sb = (PicobolScrollBar)guiComponent;
	    // After the program's response the bar is pushed back to the program's value, undoing a
	    // user move the program did not accept.
	    if(sb != null && sb.getValue() != scrollValue)
	        sb.setValue(scrollValue);
	}

	protected void intFocusGained()
	{
	}

	public void setVisible(boolean v)
	{
		super.setVisible(v);
		if(v)
		{
			// A zero dimension is filled to the parent's far edge, e.g. a window 400 px wide with
			// x=380 gives width 20.
			if(parentWindow != null && (width == 0 || height == 0))
			{
				Rectangle r = ((RemoteDisplayWindow)parentWindow).getBounds();
				if(width == 0) width = r.width - x;
				if(height == 0) height = r.height - y;
				setSize(width, height);
			}
			// The AWT peer shows its window as soon as it is made and paints it then, but takes
			// the size it draws in only when the bar is validated, which nothing does in a window
			// already shown: so the bar is validated and painted again once shown.
			if(guiComponent != null)
			{
				guiComponent.validate();
				guiComponent.repaint();
			}
		}
	}

	public boolean isInputField()
	{
		return true;
	}

	public String getType()
	{
		if(horizontalStyle)
		    return "hscrollbar";
		return "vscrollbar";
	}
}
