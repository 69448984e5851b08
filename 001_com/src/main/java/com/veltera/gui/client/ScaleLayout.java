/*
 * Scales each child's position and size by the ratio of the container's current size to origSize.
 * That ratio is computed in layoutContainer before delegating to the getNew methods. It also maps
 * control-type names to integers: a constructor settings string overrides a built-in table, and
 * getDefaultLayoutData resolves names against both.
 */
package com.veltera.gui.client;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ScaleLayout extends VelteraLayout implements ControlTypes {

	public static final String rcsid = "$Id: ScaleLayout.java,v 1.2 2008/02/25 09:30:52 gianni Exp $";
	
	/**
	 * The table is shared by all instances and keyed by lowercase type name. Per-instance entries
	 * in cTypeLayoutDatas take precedence over it.
	 */
	private static Hashtable defLayoutDatas;
	static {
		defLayoutDatas = new Hashtable();
		defLayoutDatas.put("bar",			new Integer(102));
		defLayoutDatas.put("bitmap",		new Integer(102));
		defLayoutDatas.put("checkbox",		new Integer(102));
		defLayoutDatas.put("combobox",		new Integer(107));
		defLayoutDatas.put("dateentry",		new Integer(102));
		defLayoutDatas.put("entryfield",	new Integer(107));
		defLayoutDatas.put("textarea",		new Integer(187));
		defLayoutDatas.put("spinner",		new Integer(102));
		defLayoutDatas.put("frame",			new Integer(187));
		defLayoutDatas.put("grid",			new Integer(187));
		defLayoutDatas.put("javabean",		new Integer(102));
		defLayoutDatas.put("label",			new Integer(102));
		defLayoutDatas.put("listbox",		new Integer(187));
		defLayoutDatas.put("pushbutton",	new Integer(102));
		defLayoutDatas.put("radiobutton",	new Integer(102));
		defLayoutDatas.put("hscrollbar",	new Integer(107));
		defLayoutDatas.put("vscrollbar",	new Integer(182));
		defLayoutDatas.put("hslider",		new Integer(107));
		defLayoutDatas.put("vslider",		new Integer(182));
		defLayoutDatas.put("tab",			new Integer(187));
		defLayoutDatas.put("treeview",		new Integer(187));
		defLayoutDatas.put("webbrowser",	new Integer(187));
	}
	private Hashtable cTypeLayoutDatas = new Hashtable();

	private float widthPerc;
	private float heightPerc;

	public ScaleLayout(Container container) {
		this(container, null);
	}

	/**
	 * Tokens are split on commas and spaces, and each must contain '=' at neither its first nor
	 * its last position. Example: "Label=5, grid=x,=3" stores label→5. It skips grid because the
	 * value is not a number, and "=3" because the key is empty. Keys are lowercased, and a later
	 * duplicate replaces an earlier one.
	 */
	public ScaleLayout(Container container, String defaultSettings) {
		super(container);
		if (defaultSettings != null) {
			StringTokenizer st = new StringTokenizer(defaultSettings, ", ");
			while (st.hasMoreTokens()) {
				String tk = st.nextToken();
				int idx;
				if ((idx = tk.indexOf('=')) > 0 && idx < tk.length() - 1) {
					try {
						cTypeLayoutDatas.put(
								tk.substring(0, idx).toLowerCase(),
								Integer.valueOf(tk.substring(idx + 1)));
					} catch (NumberFormatException e) {
						;
					}
				}
			}
		}
	}

	protected void layoutContainer(Dimension currSize) {
		// Float division: origSize 400 wide and current 600 gives 1.5. A zero original dimension
		// yields Infinity or NaN rather than an exception.
		widthPerc = (float) currSize.width / origSize.width;
		heightPerc = (float) currSize.height / origSize.height;
		super.layoutContainer(currSize);
	}

	protected int getNewWidth(Rectangle origBounds) {
		// The cast truncates toward zero, so width 101 at 1.5 (151.5) becomes 151.
		return (int) (origBounds.width * widthPerc);
	}

	protected int getNewHeight(Rectangle origBounds) {
		return (int) (origBounds.height * heightPerc);
	}

	protected int getNewX(Rectangle origBounds) {
		return (int) (origBounds.x * widthPerc);
	}

	protected int getNewY(Rectangle origBounds) {
		return (int) (origBounds.y * heightPerc);
	}

    public int getDefaultLayoutData(String controltype) {
		// Returns 0 for a type found in neither table. It also returns 0 for a null name, because
		// the NullPointerException is caught.
		try {
			controltype = controltype.toLowerCase();
			Object o = cTypeLayoutDatas.get(controltype);
			if (o != null)
				return Integer.parseInt(o.toString());
			else {
				o = defLayoutDatas.get(controltype);
				if (o == null)
					return 0;
				return Integer.parseInt(o.toString());
			}
		} catch (Exception e) {
			return 0;
		}
	}

}
