/*
 * Wraps one ZK input, a Datebox or a Timebox picked at construction, behind a Swing-like API of
 * dates, colours, fonts, bounds and visibility. Style changes made while the input is hidden are
 * queued in StyleTot. They are flushed on the next setVisible(true), or on the next style change
 * made while the input is visible. The Datebox constraint built from the min/max dates is applied
 * right away only when nothing is queued, so calling setVisible(true) after setup is what brings
 * pending style and limits into effect. Listener, tooltip and selection calls leave the input
 * untouched.
 */
package com.veltera.gui.client.zk;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Date;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Timebox;
import org.zkoss.zul.impl.InputElement;

public class ZKDateEntry implements ZKConstants {
	
	/**
	 * Datebox that getInputComponent can hand out as a PicobolWidget; its PicobolWidget methods
	 * return fixed values (null, false or true) and leave the box unchanged, so the outer class
	 * styles and sizes the box through ZK calls instead.
	 */
	private class MyDateBox extends Datebox implements PicobolWidget {
		public MyDateBox() {
			super();
		}

		public void destroy() {
		}

		public Component getImageComponent() {
			return null;
		}

		public void setActiveAccept(boolean value) {
		}

		public boolean getActiveAccept() {
			return false;
		}

		public void setSelfAct(boolean value) {
		}

		public boolean getSelfAct() {
			return false;
		}

		public void setBackground(Color value) {
		}

		public void setForeground(Color value) {
		}

		public void setEnabled(boolean value) {
		}

		public void requestFocus() {
		}

		public void setSize(int w, int h) {
		}

		public void setSize(Dimension value) {
		}

		public Dimension getSize() {
			return null;
		}

		public void setBounds(int x, int y, int width, int height) {
		}

		public Rectangle getBounds() {
			return null;
		}

		public void setLocation(int x, int y) {
		}

		public void setFont(Font f) {
		}

		public boolean isEnabled() {
			return true;
		}

		public Color getForeground() {
			return null;
		}

		public Color getBackground() {
			return null;
		}

		public void setFontCmp(LocalFontCmp f) {
		}

	}
	
	/**
	 * Timebox counterpart of MyDateBox with the same fixed-value PicobolWidget methods, used when
	 * the entry is built for times.
	 */
	private class MyTimeBox extends Timebox implements PicobolWidget {

		public MyTimeBox() {
			super();
		}

		public void destroy() {
		}

		public Component getImageComponent() {
			return null;
		}

		public void setActiveAccept(boolean value) {
		}

		public boolean getActiveAccept() {
			return false;
		}

		public void setSelfAct(boolean value) {
		}

		public boolean getSelfAct() {
			return false;
		}

		public void setBackground(Color value) {
		}

		public void setForeground(Color value) {
		}

		public void setEnabled(boolean value) {
		}

		public void requestFocus() {
		}

		public void setSize(int w, int h) {
		}

		public void setSize(Dimension value) {
		}

		public Dimension getSize() {
			return null;
		}

		public void setBounds(int x, int y, int width, int height) {
		}

		public Rectangle getBounds() {
			return null;
		}

		public void setLocation(int x, int y) {
		}

		public void setFont(Font f) {
		}
		public boolean isEnabled() {
			return true;
		}

		public Color getForeground() {
			return null;
		}

		public Color getBackground() {
			return null;
		}

		public void setFontCmp(LocalFontCmp f) {
		}

	}
	
	private boolean fireEvents = true;
	private Date oldDate;
	// style accumulated while the component is not visible yet
	private String StyleTot="";
	private Color fg;
	private Color bg;
	private boolean showNone;
	/**
	 * Either a MyDateBox or a MyTimeBox; each cast to Datebox or Timebox below relies on styletime
	 * matching the type created in the constructor.
	 */
	private InputElement datetimebx;
	private boolean styletime;
	/**
	 * Bounds for the Datebox constraint; null means unbounded on that side.
	 */
	private java.util.Date mindate, maxdate;
	
	/**
	 * ts true selects a time box. StyleTot starts non-empty, so the absolute positioning is
	 * applied at the first show, and until then the min/max setters keep their dates without
	 * building a constraint.
	 */
	public ZKDateEntry(boolean ts) {
		StyleTot = "position:absolute;"; 
		this.styletime = ts;
		if(!ts){
			datetimebx = (InputElement)new MyDateBox();
		} else { 
			datetimebx = (InputElement)new MyTimeBox();
		}
		datetimebx.setReadonly(false);
	}
	
	public void setRightAlignment (boolean flg) {
		if (flg) intsetStyle("text-align:right;"); else intsetStyle("text-align:left;");
	}

	/**
	 * Stores the date and pushes it into whichever box styletime selects; a later getDate
	 * overwrites oldDate with what the box then holds.
	 */
	public void setDate(Date date) {
		fireEvents = false;
		this.oldDate = date;
		if (!styletime) ((Datebox)datetimebx).setValue(date); else ((Timebox)datetimebx).setValue(date);
	}

	public Date getDate() {
		if (!styletime)	oldDate =  ((Datebox)datetimebx).getValue(); else oldDate = ((Timebox)datetimebx).getValue();
		return oldDate;
	}

	/**
	 * The constraint is rebuilt at once only when no style is queued; otherwise setVisible(true)
	 * builds it after flushing the style.
	 */
	public void setMaxSelectableDate(Date date) {
		maxdate = date;
		if (StyleTot.length() == 0) loadConstraint();
	}

	public void setMinSelectableDate(Date date) {
		mindate =date;
		if (StyleTot.length() == 0) loadConstraint();
	}

	public void setDateFormatString(String dfString) {
		if(!styletime) ((Datebox)datetimebx).setFormat(dfString);	
	}

	public void setButtonVisible(boolean flg) {
		if(!styletime) ((Datebox)datetimebx).setButtonVisible(flg);
	}

	public void selectAll() {
	}

	public boolean isEnabled() {
		return !datetimebx.isDisabled();
	}

	public void setEnabled(boolean flg) {
		datetimebx.setDisabled(!flg);
	}

	/**
	 * Showing replaces the box's style with the queued StyleTot, whereas intsetStyle appends, and
	 * then rebuilds the constraint so limits set while style was queued take effect; hiding only
	 * changes visibility.
	 */
	public boolean setVisible(boolean flg) {
		if (flg){
			if (StyleTot.length() > 0) {
				datetimebx.setStyle(StyleTot);
				StyleTot = "";
			}
			loadConstraint();
		} 
		return datetimebx.setVisible(flg);
	}

	public void requestFocus() {
		datetimebx.focus();
	}

	public void addMouseListener(MouseListener l) {
	}

	public void removeMouseListener(MouseListener l) {
	}

	public void addKeyListener(KeyListener l) {
	}

	public void removeKeyListener(KeyListener l) {
	}

	public void setToolTipText(String toolTipText) {
	}

	public void setShowNone(boolean showNoneMenuItem) {
	}

	public boolean isShowNone() {
		return showNone; 
	}

	public boolean isShowNoneChecked() {
		return !isShowNone();
	}

	public void setShowNoneChecked(boolean flg) {
		if(isShowNone());
	}

	public void setSize(Dimension dim) {
		if(dim!=null) setSize(dim.width,dim.height);
	}

	/**
	 * Only the width is written, as "<w>px", and only for a date box; the height is not used, so a
	 * time box keeps its own size.
	 */
	public void setSize(int w, int h) {
		if (!styletime) datetimebx.setWidth(ZkUtility.intToStrSFX(w,"px"));
	}

	/**
	 * Left and top are written as pixel strings, which place the box because the constructor's
	 * queued style sets absolute positioning.
	 */
	public void setLocation(int x, int y) {
			datetimebx.setLeft(ZkUtility.intToStrSFX(x,"px"));
			datetimebx.setTop(ZkUtility.intToStrSFX(y,"px"));
	}

	public void setBounds(int x, int y, int w, int h) {
		setLocation(x,y);
		setSize(w,h);
	}

	/**
	 * Width and height come from the strings last set on the box, converted back to integers by
	 * stripping the px suffix.
	 */
	public Dimension getSize() {
		Dimension Return = null;
		String dimw = datetimebx.getWidth();
		String dimh = datetimebx.getHeight();
		Return = new Dimension(ZkUtility.strSFXToInt(dimw,"px"),ZkUtility.strSFXToInt(dimh,"px"));
		return Return;
	}

	public Rectangle getBounds() {
		Rectangle Return = null;
		String dimt = datetimebx.getTop();
		String diml = datetimebx.getLeft();
		String dimw = datetimebx.getWidth();
		String dimh = datetimebx.getHeight();
		Return = new Rectangle(ZkUtility.strSFXToInt(diml,"px"),ZkUtility.strSFXToInt(dimt,"px"),ZkUtility.strSFXToInt(dimw,"px"),ZkUtility.strSFXToInt(dimh,"px"));
		return Return; 
	}

	/**
	 * The colour is kept for getBackground even when null, but a null adds no style, so an earlier
	 * background fragment stays in the box's style.
	 */
	public void setBackground(java.awt.Color color) {
		bg = color;
		if (color != null) intsetStyle("background:"+ZkUtility.intToStrHEX(color)+";");
	}

	public void setForeground(java.awt.Color color) {
		fg = color;
		if (color != null) intsetStyle("color:"+ZkUtility.intToStrHEX(color)+";");
	}

	public Color getBackground() {
			return bg;
	}

	public Color getForeground() {
		return fg;
	}

	public void setFont(java.awt.Font font) {
		if (font != null) intsetStyle(ZkUtility.fontToStr(font));
	}

	/**
	 * While visible the fragment, with any pending StyleTot, is appended to the widget's current
	 * style. While hidden it is appended to StyleTot, so repeated calls accumulate until the next
	 * show.
	 */
	protected void intsetStyle(String style) {
		// Reading the current style first keeps earlier fragments; a null style on a fresh box is
		// treated as empty.
		if (isVisible()) {
			String cur = datetimebx.getStyle();
			datetimebx.setStyle((cur != null ? cur : "") + StyleTot + style);
			StyleTot = "";
		} else {
			StyleTot += style;
		}
	}

	public boolean isVisible() {
		return datetimebx.isVisible();
	}

	public void invalidate() {
		datetimebx.invalidate();
	}

	/**
	 * The cast holds because both inner box classes implement PicobolWidget.
	 */
	public PicobolWidget getInputComponent() {
		return (PicobolWidget)datetimebx;
	}

	public void setSclass(String clas) {
		datetimebx.setSclass(clas);
	}

	public void setZclass(String clas) {
		datetimebx.setZclass(clas);
	}
	
	// builds the Datebox constraint (dates as yyyyMMdd) from the min/max selectable dates
	private void loadConstraint(){
		// A time box never gets a constraint, and with both bounds null any constraint already on
		// the box is left as it is.
		if (!styletime) {
			if (mindate != null || maxdate != null){
				String strconstr = "";
				String strmin = "";
				String strMMmin = "";
				String strDDmin = "";
				String strmax = "";
				String strMMmax = "";
				String strDDmax = "";
				java.util.Calendar clmin = null;
				java.util.Calendar clmax = null;
				if(mindate != null){
					clmin = java.util.Calendar.getInstance();
					clmin.setTime(mindate);
					// Calendar.MONTH is zero-based, so one is added, and months and days below ten
					// get a leading zero; month index 2 and day 7 yield "03" and "07", giving the
					// year followed by 0307.
					if ((clmin.get(java.util.Calendar.MONTH)+1)<10) strMMmin = "0"+(new Integer(clmin.get(java.util.Calendar.MONTH)+1)).toString();
					else strMMmin = (new Integer(clmin.get(java.util.Calendar.MONTH)+1)).toString();
					if (clmin.get(java.util.Calendar.DAY_OF_MONTH)<10) strDDmin = "0" + (new Integer(clmin.get(java.util.Calendar.DAY_OF_MONTH))).toString();
					else strDDmin = (new Integer(clmin.get(java.util.Calendar.DAY_OF_MONTH))).toString();
					strmin =(new Integer(clmin.get(java.util.Calendar.YEAR))).toString() + strMMmin + strDDmin;
				}
				if(maxdate != null){
					clmax = java.util.Calendar.getInstance();
					clmax.setTime(maxdate);
					if ((clmax.get(java.util.Calendar.MONTH)+1)<10) strMMmax = "0"+(new Integer(clmax.get(java.util.Calendar.MONTH)+1)).toString();
					else strMMmax = (new Integer(clmax.get(java.util.Calendar.MONTH)+1)).toString();
					if (clmax.get(java.util.Calendar.DAY_OF_MONTH)<10) strDDmax = "0" + (new Integer(clmax.get(java.util.Calendar.DAY_OF_MONTH))).toString();
					else strDDmax = (new Integer(clmax.get(java.util.Calendar.DAY_OF_MONTH))).toString();
					strmax =(new Integer(clmax.get(java.util.Calendar.YEAR))).toString() + strMMmax + strDDmax;
				}
				// Both bounds give "between <min> and <max>", only a minimum gives "after <min>",
				// and only a maximum gives "before <max>".
				if(mindate != null && maxdate != null) strconstr = "between " + strmin + " and " + strmax;
				else if (mindate != null) strconstr = "after " + strmin;
				else if (maxdate != null) strconstr = "before " + strmax;
				if (strconstr.length() > 0) ((Datebox)datetimebx).setConstraint(strconstr);
			}
		}
	}
}
