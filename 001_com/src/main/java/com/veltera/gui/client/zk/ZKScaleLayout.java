/*
 * Lays out a frame's controls by scaling each bound by the ratio of current to original frame
 * size. Per-control-type default layout values come from a settings string given to the
 * constructor, then from a shared static table, then 0. layoutContainer computes both ratios
 * before delegating, so the base class's pass uses them in the getNew methods.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.client.ControlTypes;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This layout manager scales the controls on a frame whose size is changed
 */

public class ZKScaleLayout extends ZKVelteraLayout implements ControlTypes {



	/**
	 * The RCS identifier.
	 */
	public static final String rcsid =
			"$Id: ZKScaleLayout.java,v 1.2 2008/02/25 09:30:52 asmith Exp $";
	
	/**
	 * Built-in defaults shared by every instance, keyed by lowercase control type; constructor
	 * settings take precedence.
	 */
	private static Hashtable defLayoutDatas = new Hashtable();

	static {
		defLayoutDatas.put("bar", new Integer(102));
		defLayoutDatas.put("bitmap", new Integer(102));
		defLayoutDatas.put("checkbox", new Integer(102));
		defLayoutDatas.put("combobox", new Integer(107));
		defLayoutDatas.put("dateentry", new Integer(102));
		defLayoutDatas.put("entryfield", new Integer(107));
		defLayoutDatas.put("textarea", new Integer(187));
		defLayoutDatas.put("spinner", new Integer(102));
		defLayoutDatas.put("frame", new Integer(187));
		defLayoutDatas.put("grid", new Integer(187));
		defLayoutDatas.put("javabean", new Integer(102));
		defLayoutDatas.put("label", new Integer(102));
		defLayoutDatas.put("listbox", new Integer(187));
		defLayoutDatas.put("pushbutton", new Integer(102));
		defLayoutDatas.put("radiobutton", new Integer(102));
		defLayoutDatas.put("hscrollbar", new Integer(107));
		defLayoutDatas.put("vscrollbar", new Integer(182));
		defLayoutDatas.put("hslider", new Integer(107));
		defLayoutDatas.put("vslider", new Integer(182));
		defLayoutDatas.put("tab", new Integer(187));
		defLayoutDatas.put("treeview", new Integer(187));
		defLayoutDatas.put("webbrowser", new Integer(187));
	}

	/**
	 * Per-instance overrides parsed from the constructor's settings string.
	 */
	private Hashtable cTypeLayoutDatas = new Hashtable();
		private float widthPerc;
	private float heightPerc;

	/**
	 * Class constructor
	 *
	 * @param        container content pane
	 * @param        defaultSettings comma or space separated "type=value" pairs
	 */
	public ZKScaleLayout(BorderedFrame container, String defaultSettings) {
		super(container);
		if (defaultSettings != null) {
			// Tokens are split on commas and spaces, so "Label=5, grid=10" maps label to 5 and
			// grid to 10. A token needs an '=' that is neither first nor last, so "=5" and "x="
			// are skipped; non-integer values are dropped silently, and a repeated key keeps its
			// last value.
			StringTokenizer tokenizer = 
					new StringTokenizer(defaultSettings, ", ");
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				int idx;
				if ( (idx = token.indexOf('=')) > 0 &&
					idx < token.length() - 1) {
					try {
						cTypeLayoutDatas.put(
						token.substring(0, idx).toLowerCase(),
						Integer.valueOf(token.substring(idx + 1)));
					} catch (NumberFormatException ex) {
					}
				}
			}
		}
	}

	protected void layoutContainer(Dimension currSize) {
		// Float division; an original dimension of 0 gives an infinite or NaN ratio. Example: 400
		// to 600 gives 1.5.
		widthPerc = (float) currSize.width / origSize.width;
		heightPerc = (float) currSize.height / origSize.height;
		super.layoutContainer(currSize);
	}

	protected int getNewWidth(Rectangle origBounds) {
		// Truncates toward zero: width 33 at ratio 1.5 gives 49.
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

	/**
	 * The lookup ignores case because both keys and argument are lowercased. A null type, like an
	 * unknown one, gives 0 because the exception is caught.
	 */
	public int getDefaultLayoutData(String controltype) {
		try {
			controltype = controltype.toLowerCase();
			Object value = cTypeLayoutDatas.get(controltype);
			if (value != null) {
				return Integer.parseInt(value.toString());
			}
			value = defLayoutDatas.get(controltype);
			if (value == null) {
				return 0;
			}
			return Integer.parseInt(value.toString());
		} catch (Exception ex) {
			return 0;
		}
	}
}
