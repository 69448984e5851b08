/*
 * Adapts a ZK input element to a Swing-style entry field API, so callers can place, size, color,
 * fill and read a field through familiar methods. The private constructor picks one inner widget:
 * a multi-line Textbox, a single-line Textbox or a Spinner. Most public methods forward to that
 * widget, casting to its concrete class or to PicobolWidget. Style is kept as CSS fragments in
 * fields of the outer object, which the inner widgets write. StyleTot collects fragments until
 * setVisible(true) or a rebuild, and modifyBF rebuilds the whole style from the fragments.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.PicobolTextListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.SpinnerNumberModel;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.HtmlBasedComponent;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Spinner;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.impl.InputElement;

public class ZKEntryField implements ZKConstants{
	
	public final String rcsid = "$Id: EntryField.java,v 1.37 2008/05/26 10:36:42 devuser Exp $";
	
	/**
	 * Format type codes. getFormatType reports formatType, which is initialised to
	 * MASK_FORMAT_TYPE.
	 */
	public static final int MASK_FORMAT_TYPE = 0;
	public static final int NUMBER_FORMAT_TYPE = 1;
	public static final int DATE_FORMAT_TYPE = 2;
	
	private int formatType = MASK_FORMAT_TYPE;
	private boolean fireEvents = true;
	private boolean upper, lower, numeric;
	private boolean useTab;
	private boolean useReturn;
	private boolean auto;
	private boolean autoSpin;
	private boolean noEcho;
	private int maxText;
	private int maxLines;
	private PicobolTextListener listener;
	/**
	 * The one ZK widget this field wraps, chosen in the private constructor. Each inner widget
	 * class also implements PicobolWidget, which the positioning, focus and color methods cast to.
	 */
	protected InputElement textComponent;
	private Spinner spinner;
	private int lastKeyCode;
	private boolean multiline;
	/**
	 * value is stepped by updateValue. minVal and maxVal come from setMinValue and setMaxValue,
	 * and both being zero counts as no range (see areMaxMinValueSet).
	 */
	private double value,minVal,maxVal;
	private boolean increment;
	private SpinnerNumberModel spinnerModel;
	private int[][] lineOffsets;
	private boolean undoListenerInstalled;
	/**
	 * While this is null, getText, setText and the case, alignment, read-only and length setters
	 * reach single-line widgets. A non-null value makes them skip those widgets.
	 */
	private String formatter;
	private GuiFactoryImpl gf;
	/**
	 * Pending CSS for the widget, starting with the absolute-position rule. Fragments are appended
	 * while the widget is hidden and by the case, alignment and border setters. setVisible(true)
	 * writes it as the whole style and then empties it, and intsetStyle empties it after a
	 * rebuild.
	 */
	private String StyleTot = "position:absolute;";
	private Color fg;
	private Color bg;
	/**
	 * Fixed at construction. Together with multiline they decide which inner class the casts in
	 * the public methods expect.
	 */
	private boolean isspinner;
	private boolean isnumeric;
	/**
	 * Latest CSS fragment per property, written by the inner widgets and by setBorder. modifyBF
	 * joins the non-null ones into the full style.
	 */
	private String styleFG=null;
	private String styleBG=null;
	private String styleFONT=null;
	private String styleBORDER=null;
	private String styleUPLOW=null;
	private String styleALIGN=null;
	
	/**
	 * Delegates with multiline and spinner off, so a single-line Textbox with zero columns is
	 * created. The private constructor does not store fType, formatString or fillchar.
	 */
	public ZKEntryField(GuiFactoryImpl gfi, int fType, String formatString, char fillchar) {
		this(gfi, false, false, false, "", 0, 0, fType, formatString, fillchar);
	}
	
	/**
	 * When multiline is true, text and rows go to the multi-line widget. Otherwise a single-line
	 * Textbox is built and text is not used, because only the multi-line branch takes it.
	 */
	public ZKEntryField(GuiFactoryImpl gfi, boolean multiline, String text, int rows, int columns) {
		this(gfi, multiline, false, false, text, rows, columns, -1, null, (char)0);
	}
	
	public ZKEntryField(GuiFactoryImpl gfi, boolean isSpinner) {
		this(gfi, false, isSpinner, false, "", 0, 0, -1, null, (char)0);
	}
	
	/**
	 * Builds a single-line Textbox. isNumeric is recorded and read only by setSecure.
	 */
	public ZKEntryField(GuiFactoryImpl gfi, boolean isSpinner, boolean isNumeric) {
		this(gfi, false, false, isNumeric, "", 0, 0, -1, null, (char)0);
	}
	
	/**
	 * multiline takes priority over isSpinner. columns reaches the single-line widgets, whose
	 * constructors ignore it, and rows applies to the multi-line widget only when above zero.
	 */
	private ZKEntryField(GuiFactoryImpl gfi, boolean multiline, boolean isSpinner, boolean isNumeric, String text, int rows, int columns, int fType, String formatString, char fillchar) {
		gf= gfi;
		isspinner= isSpinner;
		isnumeric= isNumeric;
		this.multiline = multiline;
		if (multiline) {
			textComponent = new MultiLineEntryFieldComponent(text, rows, columns);
		} else {
			if (!isspinner){
				textComponent =  new MonoLineEntryFieldComponent(columns);
			}else{
				textComponent =  new SpinnerMonoLineEntryFieldComponent(columns);
			}
		}
	}
	
	
	/**
	 * Holds a single listener, so a second call replaces the first.
	 */
	public void addTextListener(PicobolTextListener l) {
		listener = l;
	}

	public void removeTextListener(){
		listener = null;
	}

	/**
	 * A zero/zero pair counts as no range. For example, min 0 and max 10 gives true, while min 0
	 * and max 0 gives false even when both were set on purpose.
	 */
	private boolean areMaxMinValueSet(){
		return (maxVal!=0 || minVal !=0);
	}
	
	/**
	 * Turning upper on clears lower and makes the widget record an uppercase text-transform
	 * fragment. Passing false only clears the flag and leaves any earlier fragment in place. The
	 * fragment goes into StyleTot, so it shows at the next setVisible(true) or style rebuild, not
	 * at once.
	 */
	public void setUpper(boolean b) {
		upper = b;
		if (upper) {
			lower = !upper;
 			if (textComponent != null) {
				if (multiline) {
					((MultiLineEntryFieldComponent) textComponent).setUpper();
				} else {
					if (formatter == null)
						if (isspinner)
							((SpinnerMonoLineEntryFieldComponent) textComponent).setUpper();
						else
							((MonoLineEntryFieldComponent) textComponent).setUpper();
				}
			} 
		}
	}
	
	/**
	 * Mirror of setUpper for lowercase. Both write the same styleUPLOW field, so whichever is
	 * called last decides the fragment.
	 */
	public void setLower(boolean b) {
		lower = b;
		if (lower) {
			upper = !lower;
			if (textComponent != null) {
				if (multiline) {
					((MultiLineEntryFieldComponent) textComponent).setLower();
				} else {
					if (formatter == null)
						if (isspinner)
							((SpinnerMonoLineEntryFieldComponent) textComponent).setLower();
						else
							((MonoLineEntryFieldComponent) textComponent).setLower();
				}
			} 
		}
	}
	
	public void setNumeric(boolean b) {
	}
	
	public void setUseTab(boolean b) {
		useTab = b;
	}
	
	
	/**
	 * Spinner widgets and single-line fields with a formatter are left as they are.
	 */
	public void setReadOnly(boolean b) {
		if (textComponent != null) {
			if (multiline) {
				((MultiLineEntryFieldComponent) textComponent).setReadonly(b);
			} else {
				if (formatter == null && !isspinner)
					((MonoLineEntryFieldComponent) textComponent).setReadonly(b);
			}
		}
	}
	
	/**
	 * The limit is stored even when no widget takes it, so getMaxText still reports it for a
	 * spinner.
	 */
	public void setMaxText(int maxText) {
		this.maxText = maxText;
		if (textComponent != null) {
			if (multiline) {
				((MultiLineEntryFieldComponent) textComponent).setMaxlength( maxText);
			} else {
				if (formatter == null && !isspinner)
					((MonoLineEntryFieldComponent) textComponent).setMaxlength( maxText);
			}
		} 
	}
	
	public int getMaxText() {
		return maxText;
	}
	
	public void setMaxLines(int l) {
		this.maxLines = l ;
	}
	
	public void setAuto(boolean auto) {
		this.auto = auto;
	}
	
	public void setAutoSpin(boolean autoSpin) {
		this.autoSpin = autoSpin;
	}
	
	public boolean isUpper() {
		return upper;
	}
	
	public boolean isLower() {
		return lower;
	}
	
	public void setUseReturn(boolean ur) {
		useReturn = ur;
	}
	
	public boolean useReturn() {
		return useReturn;
	}
	
	public boolean useTab() {
		return useTab;
	}
	
	
	/**
	 * In ZK an InputElement is an HtmlBasedComponent, so this cast holds for every inner widget.
	 */
	public void setTooltiptext(String tt) {
		if (textComponent != null){
			((HtmlBasedComponent)	textComponent).setTooltiptext(tt);
		}
	}
	
	/**
	 * Only a plain single-line Textbox can be masked, by setting its input type to password.
	 * Passing false leaves the type as it is.
	 */
	public void setSecure(boolean b) {
		if (!multiline && formatter == null && !isnumeric && !isspinner){
			MonoLineEntryFieldComponent tf = (MonoLineEntryFieldComponent) textComponent;
			if (b) tf.setType("password");
			
		}
	}
	
	public void setNoEcho(boolean b) {
		noEcho = b;
		if (noEcho) {
		}
	}

	/**
	 * The multi-line text is always read. When a formatter is set, single-line fields return an
	 * empty string instead of reading the widget.
	 */
	public String getText() {
		if (multiline) {
			return ((MultiLineEntryFieldComponent) textComponent).getText();
		} else {
			if (formatter == null)
				if (!isspinner)
					return ((MonoLineEntryFieldComponent) textComponent).getText();
				else
					return ((SpinnerMonoLineEntryFieldComponent) textComponent).getText();
			else
				return "";
		}
	}
	
	public boolean isEditValid() {
			return true;
	}
	
	public int getCaretPosition() {
		return 0;
	}
	public String getSelectedText() {
			return "";
	}
	
	public void selectAll() {
	}
	
	
	/**
	 * Skipped when a formatter is set. A WrongValueException from the widget is printed to
	 * standard output and not rethrown, so the caller sees no error.
	 */
	public void setText(String t) {
		try {
			if (formatter == null) {
				if (textComponent != null){
					textComponent.setRawValue(t);
				}
			}
		} catch(WrongValueException wve) {
			System.out.println("ZKEntryField:"+wve);
		}
	}
	
	
	/**
	 * Follows the same path as setText: a raw value on the widget, with a WrongValueException
	 * printed only.
	 */
	public void setAllText(String t) {
		try {
			if (formatter == null) {
				if (textComponent != null){
					textComponent.setRawValue(t);
				}
			}
		} catch(WrongValueException wve) {
			System.out.println("ZKEntryField:"+wve);
		}
	}
	
	
	public void copy() {
	}

	public void cut() {
	}

	public void paste() {
		
	}
	
	public void select(int begin, int length) {
	}

	public void replaceSelection(String newText) {
	}

	public void setCaretPosition(int p) {
	}
	
	public boolean isEditable() {
			return true;
	}
	public void setFocusable(boolean b) {
	}
	
	/**
	 * PicobolWidget.requestFocus calls myfocus, which reaches ZK's focus(). The widgets' own
	 * focus() override does nothing, so this is the path that actually moves focus.
	 */
	public void requestFocus() {
		if (textComponent != null)
		((PicobolWidget)textComponent).requestFocus();
	}
	
	/**
	 * The first setVisible(true) writes StyleTot, which starts with the absolute-position rule, as
	 * the widget's style and then empties it, so fragments queued earlier are applied once. The
	 * return value is whatever the ZK component's setVisible returns, or false when there is no
	 * widget.
	 */
	public boolean setVisible(boolean b){
		if (b && StyleTot.length()>0){
			if (textComponent != null){
				textComponent.setStyle(StyleTot);
				StyleTot="";
			}
		}
		boolean Return= false;
		if (textComponent != null) 
			Return = textComponent.setVisible(b);
		return Return;
	}
	
	/**
	 * Moves value by one in the direction given by increment and writes it back as text. Whole
	 * numbers lose the fraction: 4.0 becomes "4", while 2.5 stays "2.5". minVal and maxVal are not
	 * consulted here.
	 */
	public void updateValue() {
		if (spinner!=null){
			String txt="";
			if (increment) value++;
			else value--;
			if (Math.ceil(value) == value)
				txt+=(long)value;
			else
				txt+=value;

			setText(txt);
		}
	}
	/**
	 * The int bound is widened to double. See areMaxMinValueSet for how a zero/zero pair is
	 * treated.
	 */
	public void setMaxValue(int max){
		maxVal=max;
	}
	public void setMinValue(int min){
		minVal=min;
	}
	
	/**
	 * Alignment becomes a text-align fragment queued in StyleTot, shown at the next
	 * setVisible(true) or rebuild, like the case fragments.
	 */
	public void setHorizontalAlignment(String s) {
		if (textComponent != null){
			if (multiline) {
				((MultiLineEntryFieldComponent) textComponent).setAlign(s);
			} else {
				if (formatter == null)
					if (isspinner)
						((SpinnerMonoLineEntryFieldComponent) textComponent).setAlign(s);
					else
						((MonoLineEntryFieldComponent) textComponent).setAlign(s);
			}
		} 
	}
	
	
	public void addVerticalScrollBar() {
	}

	public int getLineCount() {
		return 1;
	}

	public int getLineStartOffset(int idx) {
		return 0;
	}

	public int getLineEndOffset(int idx) {
		return getText().length();
	}
	
	/**
	 * For example, the text "abc" gives {{0, 3}}.
	 */
	public int[][] getLineOffsets() {
		return new int[][] { { 0, getText().length() } };
	}
	
	public void setFormatType(int fType) {
	}
	
	public int getFormatType() {
		return formatType;
	}
	
	public void setFormatString(String s) {
	}
	
	public String getFormatString() {
		return null;
	}
	
	public void setFillChar(char c) {
	}
	
	public char getFillChar() {
		return (char)0;
	}
	
	public static void undo() {
	}
	

	public static void redo() {
	}

	public static boolean canUndo() {
		return false;
	}
	
	public static boolean canRedo() {
		return false;
	}
	
	
	/**
	 * All inner widget classes implement PicobolWidget, so the cast holds for whichever one was
	 * built.
	 */
	public PicobolWidget getTextComponent() {
		return (PicobolWidget)textComponent;
	}

	public void setSize(Dimension d) {
		if (textComponent != null)
		((PicobolWidget)textComponent).setSize(d);
	}
	
	public void setSize(int w, int h) {
		if (textComponent != null)
		((PicobolWidget)textComponent).setSize(w, h);
	}
	
	public void setLocation(int x, int y) {
		if (textComponent != null)
		((PicobolWidget)textComponent).setLocation(x, y);
	}

	public void setBounds(int x, int y, int w, int h) {
		if (textComponent != null)
		((PicobolWidget)textComponent).setBounds(x, y, w, h);
	}
	
	/**
	 * Without a widget the size is 0x0. Otherwise it is parsed back from the widget's px width and
	 * height strings.
	 */
	public java.awt.Dimension getSize() {
		if (textComponent != null)
		return ((PicobolWidget)textComponent).getSize();
		else 
		return new Dimension(0, 0);
	}

	
	public java.awt.Rectangle getBounds() {
		if (textComponent != null)
		return ((PicobolWidget)textComponent).getBounds();
		else
			return new Rectangle(0,0,0,0);
	}
	
	/**
	 * Stores the color in bg, which both this class and the widgets' getBackground return. The
	 * widget turns a non-null color into a background fragment, while null only updates bg.
	 */
	public void setBackground(java.awt.Color c) {
		bg = c;
		((PicobolWidget)textComponent).setBackground(c);
	}

	/**
	 * Same split as setBackground: fg is always stored, and only a non-null color becomes a color
	 * fragment.
	 */
	public void setForeground(java.awt.Color c) {
		fg = c;
		if (textComponent != null)
		((PicobolWidget)textComponent).setForeground(c);
		
	}

	public java.awt.Color getBackground() {
		return bg;
	}

	public java.awt.Color getForeground() {
		return fg;
	}
	
	/**
	 * The font is not kept here. The widget converts it into styleFONT and applies it through
	 * intsetStyle.
	 */
	public void setFont(java.awt.Font f) {
		if (textComponent != null)
			((PicobolWidget) textComponent).setFont(f);

	}
	

	/**
	 * Enabled is the inverse of ZK's disabled flag, and a field without a widget reports not
	 * enabled.
	 */
	public boolean isEnabled() {
		if (textComponent != null)
			return !textComponent.isDisabled();
		else
			return false;
	}

	public void setEnabled(boolean b) {
		if (textComponent != null)
			textComponent.setDisabled(!b);
	}
	
	public boolean isVisible() {
		return textComponent.isVisible();
	}

	/**
	 * Active-accept is kept in the widget's own activate flag. getActiveAccept reports false when
	 * there is no widget.
	 */
	public void setActiveAccept(boolean b) {
		if (textComponent != null)
		((PicobolWidget)textComponent).setActiveAccept(b);
	}
	public boolean getActiveAccept(){
		if (textComponent != null)
		return ((PicobolWidget)textComponent).getActiveAccept();
		else
		return false;
	}
	
	/**
	 * The border fragment is queued in StyleTot even while the widget is visible, so it shows at
	 * the next setVisible(true) or modifyBF call.
	 */
	public void setBorder(String b){
		styleBORDER=b;
		StyleTot +=b;
	}

	public void invalidate() {
		textComponent.invalidate();
	}
	
	/**
	 * Replaces the whole inline style with "position:absolute;" followed by each non-null fragment
	 * in border, font, background, foreground, case and alignment order. For example, if only
	 * styleALIGN is "text-align:right;", the style becomes "position:absolute;text-align:right;".
	 */
	public void modifyBF(){
		String st= "position:absolute;";
		if (styleBORDER != null) st+=styleBORDER;
		if (styleFONT != null) st+=styleFONT;
		if (styleBG != null) st+=styleBG;
		if (styleFG != null) st+=styleFG;
		if (styleUPLOW != null) st+=styleUPLOW;
		if (styleALIGN != null) st+=styleALIGN;
		textComponent.setStyle(st);
	}
	
	/**
	 * Shared check hook. Every widget here returns its argument unchanged.
	 */
	private interface EntryFieldComponent {
		public String check(String string);
	}
	
	/**
	 * Spinner-backed widget. As a non-static inner class it writes the outer object's style
	 * fragments and StyleTot directly.
	 */
	private class SpinnerMonoLineEntryFieldComponent extends Spinner implements PicobolWidget ,EntryFieldComponent{
		public SpinnerMonoLineEntryFieldComponent(){
			super();
		}
		public SpinnerMonoLineEntryFieldComponent(int cols){
			super();
		}
		/**
		 * setFocus and focus do nothing, so focus is only given through requestFocus, which
		 * reaches ZK's focus() via myfocus.
		 */
		public void setFocus(boolean b) {
		}
		
		public void focus(){
		}
		
		public void myfocus() {
			super.focus();
		}

		public String check(String str) {
			return str;
		}
		
		private boolean isDigit(char c) {
			return (Character.isDigit(c) || c == '-' || c == '+' || c == '.' || c == ',' || c == ' ' || c == '/');
		}
		
		private String GetText() {
			return super.getText();
		}	
		
		/**
		 * Per-widget flag behind getActiveAccept and setActiveAccept.
		 */
		private boolean activate;
		
		public boolean getSelfAct() {
			return false;
		}
		
		public boolean getActiveAccept() {
			return activate;
		}
		
		public void setActiveAccept(boolean b) {
			activate = b;
		}
		
		public void setSelfAct(boolean b) {
		}
		
		public void setSize(Dimension d) {
			if (d != null){
				setSize(d.width,d.height);
			}
		}
		/**
		 * Width and height are not applied for the spinner, so setBounds only moves it, and
		 * getSize parses whatever width and height ZK already holds.
		 */
		public void setSize(int w, int h) {
		}
		
		/**
		 * Coordinates become px-suffixed left and top strings through ZkUtility.
		 */
		public void setLocation(int x, int y) {
			setLeft(ZkUtility.intToStrSFX(x, "px"));
			setTop(ZkUtility.intToStrSFX(y, "px"));
		}
		
		public void setBounds(int x, int y, int w, int h) {
			setLocation(x, y);
			setSize(w, h);
		}
		
		/**
		 * Parses the px width and height strings back into ints through ZkUtility.
		 */
		public java.awt.Dimension getSize() {
			Dimension Return = null;
			String dimw = getWidth();
			String dimh = getHeight();
			Return = new Dimension(ZkUtility.strSFXToInt(dimw, "px"),
					ZkUtility.strSFXToInt(dimh, "px"));
			return Return;
		}
		
		public java.awt.Rectangle getBounds() {
			java.awt.Rectangle Return = null;
			String dimt = getTop();
			String diml = getLeft();
			String dimw = getWidth();
			String dimh = getHeight();
			Return = new Rectangle(ZkUtility.strSFXToInt(diml, "px"),
					ZkUtility.strSFXToInt(dimt, "px"), ZkUtility.strSFXToInt(dimw, "px"),
					ZkUtility.strSFXToInt(dimh, "px"));
			return Return;
		}
		
		/**
		 * The fragment field is written before intsetStyle runs so that modifyBF, which reads the
		 * fields, already sees the new color.
		 */
		public void setBackground(java.awt.Color c) {
			if (c != null) {
				styleBG = "background:" + ZkUtility.intToStrHEX(c) + ";";
				intsetStyle(styleBG);
			}
		}
		
		public void setForeground(java.awt.Color c) {
			if (c != null) {
				styleFG = "color:" + ZkUtility.intToStrHEX(c) + ";";
				intsetStyle(styleFG);
			}
		}
		
		/**
		 * Returns the outer bg set by ZKEntryField.setBackground, not a value read from the style.
		 */
		public java.awt.Color getBackground() {
			return bg;
		}
		
		public java.awt.Color getForeground() {
			return fg;
		}
		
		public void setFont(java.awt.Font f) {
			if (f != null)
			{
				styleFONT = ZkUtility.fontToStr(f);
				intsetStyle(styleFONT);
			}
		}
		
		/**
		 * Style changes made while the widget is visible rebuild its whole style through modifyBF
		 * and reset StyleTot. While hidden they are appended to StyleTot, and setVisible(true)
		 * applies them later.
		 */
		protected void intsetStyle(String st)
		{
			if (isVisible())
			{
				modifyBF();
				StyleTot="";
			}
			else
			{
				StyleTot+= st ;
			}
		}
		
		public boolean isEnabled() {
			return !isDisabled();
		}

		public void setEnabled(boolean b) {
			setDisabled(!b);
		}

		public void requestFocus() {
			myfocus();
		}
		public Component getImageComponent() {
			return null;
		}
		
		/**
		 * Records the case fragment and queues it in StyleTot without checking visibility, unlike
		 * the color and font setters.
		 */
		public void setUpper() {
			styleUPLOW = "text-transform:uppercase;";
			StyleTot +="text-transform:uppercase;";
		}

		public void setLower(){
			styleUPLOW = "text-transform:lowercase;";
			StyleTot  +="text-transform:lowercase;";
		}

		/**
		 * For example, al = "right" gives "text-align:right;".
		 */
		public void setAlign(String al){
			styleALIGN= "text-align:"+al+";";
			StyleTot += "text-align:"+al+";";
		}
		
		public void destroy() {	}

		public void setFontCmp(LocalFontCmp lfc) {
		}
		
	}
	/**
	 * Intbox-backed widget with the same members as the others. Unlike the spinner, it applies
	 * width and height.
	 */
	private class NumericMonoLineEntryFieldComponent extends Intbox implements PicobolWidget ,EntryFieldComponent{
		public NumericMonoLineEntryFieldComponent(){
			super();
		}
		public NumericMonoLineEntryFieldComponent(int cols){
			super();
		}
		public void setFocus(boolean b) {
		}
		
		public void focus(){
		}
		
		public void myfocus() {
			super.focus();
		}

		public String check(String str) {
			return str;
		}
		
		private boolean isDigit(char c) {
			return (Character.isDigit(c) || c == '-' || c == '+' || c == '.' || c == ',' || c == ' ' || c == '/');
		}
		
		private String GetText() {
			return super.getText();
		}	
		
		private boolean activate;
		
		public boolean getSelfAct() {
			return false;
		}
		
		public boolean getActiveAccept() {
			return activate;
		}
		
		public void setActiveAccept(boolean b) {
			activate = b;
		}
		
		public void setSelfAct(boolean b) {
		}
		
		public void setSize(Dimension d) {
			if (d != null){
				setSize(d.width,d.height);
			}
		}
		/**
		 * Both values become px-suffixed width and height, so setBounds both moves and sizes this
		 * widget.
		 */
		public void setSize(int w, int h) {
			setWidth(ZkUtility.intToStrSFX(w,"px"));
			setHeight(ZkUtility.intToStrSFX(h,"px"));
		}
		
		public void setLocation(int x, int y) {
			 setLeft(ZkUtility.intToStrSFX(x,"px"));
			 setTop(ZkUtility.intToStrSFX(y,"px"));
		}
		
		public void setBounds(int x, int y, int w, int h) {
			setLocation(x, y);
			setSize(w, h);
		}
		
		public java.awt.Dimension getSize() {
			Dimension Return = null;
			String dimw = getWidth();
			String dimh = getHeight();
			Return = new Dimension(ZkUtility.strSFXToInt(dimw, "px"),
					ZkUtility.strSFXToInt(dimh, "px"));
			return Return;
		}
		
		public java.awt.Rectangle getBounds() {
			java.awt.Rectangle Return = null;
			String dimt = getTop();
			String diml = getLeft();
			String dimw = getWidth();
			String dimh = getHeight();
			Return = new Rectangle(ZkUtility.strSFXToInt(diml, "px"),
					ZkUtility.strSFXToInt(dimt, "px"), ZkUtility.strSFXToInt(dimw, "px"),
					ZkUtility.strSFXToInt(dimh, "px"));
			return Return;
		}
		
		public void setBackground(java.awt.Color c) {
			if (c != null) {
				styleBG = "background:" + ZkUtility.intToStrHEX(c) + ";";
				intsetStyle(styleBG);
			}
		}
		
		public void setForeground(java.awt.Color c) {
			if (c != null) {
				styleFG = "color:" + ZkUtility.intToStrHEX(c) + ";";
				intsetStyle(styleFG);
			}
		}
		
		public java.awt.Color getBackground() {
			return bg;
		}
		
		public java.awt.Color getForeground() {
			return fg;
		}
		
		public void setFont(java.awt.Font f) {
			if (f != null)
			{
				styleFONT = ZkUtility.fontToStr(f);
				intsetStyle(styleFONT);
			}
		}
		
		/**
		 * Same split as the spinner's intsetStyle: rebuild and clear StyleTot when visible, append
		 * the fragment when hidden.
		 */
		protected void intsetStyle(String st)
		{
			if (isVisible())
			{
				modifyBF();
				StyleTot="";
			}
			else
			{
				StyleTot+= st ;
			}
		}
		
		public boolean isEnabled() {
			return !isDisabled();
		}

		public void setEnabled(boolean b) {
			setDisabled(!b);
		}

		public void requestFocus() {
			myfocus();
		}
		public Component getImageComponent() {
			return null;
		}
		
		public void setUpper() {
			styleUPLOW = "text-transform:uppercase;";
			StyleTot +="text-transform:uppercase;";
		}

		public void setLower(){
			styleUPLOW = "text-transform:lowercase;";
			StyleTot  +="text-transform:lowercase;";
		}

		public void setAlign(String al){
			styleALIGN= "text-align:"+al+";";
			StyleTot += "text-align:"+al+";";
		}
		
		public void destroy() {	}

		public void setFontCmp(LocalFontCmp lfc) {
		}
		
	}
	/**
	 * Plain single-line Textbox. On the single-line path it is the only widget that setReadOnly,
	 * setMaxText and setSecure reach.
	 */
	private class MonoLineEntryFieldComponent extends Textbox implements PicobolWidget ,EntryFieldComponent{
		public MonoLineEntryFieldComponent(){
			super();
		}
		/**
		 * cols is not used; width is given later through setSize.
		 */
		public MonoLineEntryFieldComponent(int cols){
			super();
		}
		public void setFocus(boolean b) {
		}
		
		public void focus(){
		}
		
		public void myfocus() {
			super.focus();
		}

		public String check(String str) {
			return str;
		}
		
		private boolean isDigit(char c) {
			return (Character.isDigit(c) || c == '-' || c == '+' || c == '.' || c == ',' || c == ' ' || c == '/');
		}
		
		private String GetText() {
			return super.getText();
		}	
		
		private boolean activate;
		
		public boolean getSelfAct() {
			return false;
		}
		
		public boolean getActiveAccept() {
			return activate;
		}
		
		public void setActiveAccept(boolean b) {
			activate = b;
		}
		
		public void setSelfAct(boolean b) {
		}
		
		public void setSize(Dimension d) {
			if (d != null){
				setSize(d.width,d.height);
			}
		}
		public void setSize(int w, int h) {
			setWidth(ZkUtility.intToStrSFX(w,"px"));
			setHeight(ZkUtility.intToStrSFX(h,"px"));
		}
		
		public void setLocation(int x, int y) {
			 setLeft(ZkUtility.intToStrSFX(x,"px"));
			 setTop(ZkUtility.intToStrSFX(y,"px"));
		}
		
		public void setBounds(int x, int y, int w, int h) {
			setLocation(x, y);
			setSize(w, h);
		}
		
		public java.awt.Dimension getSize() {
			Dimension Return = null;
			String dimw = getWidth();
			String dimh = getHeight();
			Return = new Dimension(ZkUtility.strSFXToInt(dimw, "px"),
					ZkUtility.strSFXToInt(dimh, "px"));
			return Return;
		}
		
		public java.awt.Rectangle getBounds() {
			java.awt.Rectangle Return = null;
			String dimt = getTop();
			String diml = getLeft();
			String dimw = getWidth();
			String dimh = getHeight();
			Return = new Rectangle(ZkUtility.strSFXToInt(diml, "px"),
					ZkUtility.strSFXToInt(dimt, "px"), ZkUtility.strSFXToInt(dimw, "px"),
					ZkUtility.strSFXToInt(dimh, "px"));
			return Return;
		}
		
		public void setBackground(java.awt.Color c) {
			if (c != null) {
				styleBG = "background:" + ZkUtility.intToStrHEX(c) + ";";
				intsetStyle(styleBG);
			}
		}
		
		public void setForeground(java.awt.Color c) {
			if (c != null) {
				styleFG = "color:" + ZkUtility.intToStrHEX(c) + ";";
				intsetStyle(styleFG);
			}
		}
		
		public java.awt.Color getBackground() {
			return bg;
		}
		
		public java.awt.Color getForeground() {
			return fg;
		}
		
		public void setFont(java.awt.Font f) {
			if (f != null)
			{
				styleFONT = ZkUtility.fontToStr(f);
				intsetStyle(styleFONT);
			}
		}
		
		protected void intsetStyle(String st)
		{
			if (isVisible())
			{
				modifyBF();
				StyleTot="";
			}
			else
			{
				StyleTot+= st ;
			}
		}
		
		public boolean isEnabled() {
			return !isDisabled();
		}

		public void setEnabled(boolean b) {
			setDisabled(!b);
		}

		public void requestFocus() {
			myfocus();
		}
		public Component getImageComponent() {
			return null;
		}
		
		public void setUpper() {
			styleUPLOW = "text-transform:uppercase;";
			StyleTot +="text-transform:uppercase;";
		}

		public void setLower(){
			styleUPLOW = "text-transform:lowercase;";
			StyleTot  +="text-transform:lowercase;";
		}

		public void setAlign(String al){
			styleALIGN= "text-align:"+al+";";
			StyleTot += "text-align:"+al+";";
		}
		
		public void destroy() {	}

		public void setFontCmp(LocalFontCmp lfc) {
		}
		
	}
	/**
	 * Textbox switched to multi-line. setUpper, setLower, setReadOnly, setMaxText and
	 * setHorizontalAlignment reach it whatever the formatter is.
	 */
	private class MultiLineEntryFieldComponent extends Textbox implements PicobolWidget, EntryFieldComponent {
		
		public MultiLineEntryFieldComponent() {
			super();
			setMultiline(true);
		}
		
		/**
		 * rows of zero or less keep ZK's default row count, and cols is not used.
		 */
		public MultiLineEntryFieldComponent(String text, int rows, int cols) {
			super(text);
			setMultiline(true);
			if (rows>0)setRows(rows);
		}
		
		public void setFocus(boolean b) {
		}
		
		public void focus(){
		}
		
		public void myfocus() {
			super.focus();
		}

		public String check(String str) {
			return str;
		}
		public boolean getSelfAct() {
			return false;
		}
		
		private boolean activate;
		
		public boolean getActiveAccept() {
			return activate;
		}
		
		public void setActiveAccept(boolean b) {
			activate = b;
		}
		
		public void setSelfAct(boolean b) {
		}

		public void setSize(Dimension d) {
			if (d != null){
				setSize(d.width,d.height);
			}
		}
		/**
		 * Width and height are applied in px, as for the single-line Textbox.
		 */
		public void setSize(int w, int h) {
			setWidth(ZkUtility.intToStrSFX(w,"px"));
			setHeight(ZkUtility.intToStrSFX(h,"px"));
		}
		
		public void setLocation(int x, int y) {
			 setLeft(ZkUtility.intToStrSFX(x,"px"));
			 setTop(ZkUtility.intToStrSFX(y,"px"));
		}

		public void setBounds(int x, int y, int w, int h) {
			setLocation(x, y);
			setSize(w, h);
		}
		
		public java.awt.Dimension getSize() {
			Dimension Return = null;
			String dimw = getWidth();
			String dimh = getHeight();
			Return = new Dimension(ZkUtility.strSFXToInt(dimw, "px"),
					ZkUtility.strSFXToInt(dimh, "px"));
			return Return;
		}
		
		public java.awt.Rectangle getBounds() {
			java.awt.Rectangle Return = null;
			String dimt = getTop();
			String diml = getLeft();
			String dimw = getWidth();
			String dimh = getHeight();
			Return = new Rectangle(ZkUtility.strSFXToInt(diml, "px"),
					ZkUtility.strSFXToInt(dimt, "px"), ZkUtility.strSFXToInt(dimw, "px"),
					ZkUtility.strSFXToInt(dimh, "px"));
			return Return;
		}
		
		public void setBackground(java.awt.Color c) {
			if (c != null) {
				styleBG = "background:" + ZkUtility.intToStrHEX(c) + ";";
				intsetStyle(styleBG);
			}
		}
		
		public void setForeground(java.awt.Color c) {
			if (c != null) {
				styleFG = "color:" + ZkUtility.intToStrHEX(c) + ";";
				intsetStyle(styleFG);
			}
		}
		
		public java.awt.Color getBackground() {
			return bg;
		}
		
		public java.awt.Color getForeground() {
			return fg;
		}
		
		public void setFont(java.awt.Font f) {
			if (f != null)
			{
				styleFONT = ZkUtility.fontToStr(f);
				intsetStyle(styleFONT);
			}
		}
		
		/**
		 * Rebuilds and clears StyleTot when visible and appends the fragment when hidden, like the
		 * other widgets.
		 */
		protected void intsetStyle(String st)
		{
			if (isVisible())
			{
				modifyBF();
				StyleTot="";
			}
			else
			{
				StyleTot+= st ;
			}
		}
		
		public boolean isEnabled() {
			return !isDisabled();
		}

		public void setEnabled(boolean b) {
			setDisabled(!b);
		}

		public void requestFocus() {
			myfocus();
		}
		
		public Component getImageComponent() {
			return null;
		}
		
		
		/**
		 * Queued in StyleTot like the single-line case setters, so it shows at the next
		 * setVisible(true) or rebuild.
		 */
		public void setUpper() {
			styleUPLOW = "text-transform:uppercase;";
			StyleTot +="text-transform:uppercase;";
		}

		public void setLower(){
			styleUPLOW = "text-transform:lowercase;";
			StyleTot  +="text-transform:lowercase;";
		}

		/**
		 * For example, al = "center" gives "text-align:center;", which is also stored in
		 * styleALIGN for later rebuilds.
		 */
		public void setAlign(String al){
			styleALIGN= "text-align:"+al+";";
			StyleTot += "text-align:"+al+";";
		}
		
		public void destroy() {	}

		public void setFontCmp(LocalFontCmp lfc) {
		}
		
	}
	
}
