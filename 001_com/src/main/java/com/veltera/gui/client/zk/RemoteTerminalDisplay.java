/*
 * Holds a text value for a temporary, non-input control that draws nothing itself: layout, style
 * and image setters do nothing, height is one and width is the requested width. When the control
 * is made visible and its value is a complete script element, the element body is run in the
 * browser through ZK's Clients.evalJavaScript.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.CobolFocusEvent;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.client.VelteraLayout;

import java.awt.Dimension;
import java.awt.Rectangle;

import org.zkoss.zk.ui.util.Clients;

public class RemoteTerminalDisplay extends RemoteBaseGUIControl {
	public final String rcsid = "$Id: RemoteTerminalDisplay.java,v 1.23 2009/04/17 08:16:45 asmith Exp $";
	private String value;
    
    public RemoteTerminalDisplay(GuiFactoryImpl gf) {
        super(gf);
        temporary = true;
    }

	public void initialize() {
		intInitialize();
	}

	protected void intFocusGained() {
	}

	public void displayProp() {
	}

    public int getGUIControlHeight(float height) {
        return 1;
    }

    public int getGUIControlWidth(float width) {
        return (int) width;
    }

	public float getDefaultWidth() {
		return 0;
	}

	public float getDefaultHeight() {
		return 0;
	}

	public String getTitle() {
		return "";
	}

	public String getValue() {
		return value;
	}

	public void setTitle(String t) {
        // A title is stored as the value, so it is handled the same way when the control is shown.
        setValue(t);
	}

	public boolean isSelfAct() {
		return false;
	}

	public void setBorder(boolean t) {
	}

    public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {
    }

	public void setElementAt(int[] idxs){
	}

	public String setValue(String v) {
		value = v;
		return null;
	}

	public void setRowsCols(float rows, float cols) {
	}

	public void setRows(float rows) {
	}

	public void setCols(float cols) {
	}
	
    /**
     * Must return true only if the control allow the user to insert data.
     * Normally all the GUI controls except labels are input fields.
     */
    public boolean isInputField() {
        return false;
    }

    public void handleResponse(int msgerr, int msgid) {
    }

    public void handleResponse(int eventAction, RemoteRecordAccept rra) {
    }
    
    public boolean isVisible() {
		return true;
	}
    
    public void setVisible(boolean b) {
		// Nothing happens when hiding or when the value is null or empty.
		if (b && value != null && value.length() > 0) {
			int idx = 0;
			String valueOK = "";
			String valueTest = value.trim().toUpperCase();
			// a value wrapped in <script ...>...</script> has its body run on the client
			if ((valueTest.startsWith("<SCRIPT ") || valueTest.startsWith("<SCRIPT>")) && (idx = valueTest.indexOf('>')) > 0) {
				// idx is found in the upper-cased trimmed copy and used to cut the trimmed
				// original right after the opening tag.
				valueOK = value.trim().substring(idx + 1);
				// The nine characters of the closing tag are cut off, and the body runs only when
				// that tag is present; "<script>f()</script>" runs "{f()}".
				if (valueTest.length() > 9 && valueTest.endsWith("</SCRIPT>")) {
					valueOK = valueOK.substring(0, valueOK.length() - 9);
					Clients.evalJavaScript("{" + valueOK + "}");
				}
			}
		}
	}

    public void setStyle(int s, boolean set) {
    }

    public void focusGained(CobolFocusEvent cfe) {
    }

    public void focusLost(CobolFocusEvent cfe) {
    }

    public Rectangle getBounds() {
        // Bounds come from the position and size fields held by the base control.
        return new Rectangle(x, y, width, height);
    }

	protected float paramgetDefaultHeight(ParamElementSize ps, int origHeight) {
        return super.paramgetDefaultHeight(ps, origHeight);
    }

    protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
        return 0;
    }

    public Dimension loadDimension0() {
        return null;
    }

    protected void clear() {
		// With the value cleared, a later setVisible(true) runs nothing.
		value = null;
	}

	protected int getLayoutData(VelteraLayout l) {
		return 0;
	}

	public String getType() {
		return "terminaldisplay";
	}
	
}
