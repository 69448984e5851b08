package com.veltera.gui.server;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import com.veltera.gui.Navigable;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.CobValue;
import com.veltera.rts.Handle;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolVar;
import java.awt.Font;
import java.io.IOException;
import java.util.Vector;

public abstract class BaseGUIControl implements Constants, Cloneable,
        RuntimeErrorsNumbers,Handle,Navigable
{
	int controlPeerType;
	private int operationTime;

	BaseGUIControl parentControl;


	DisplayWindow parentWindow;

    private DisplayToolBar parentToolBar;
    private SubWindow parentSubwindow;

	protected float atLine = -1;
	protected float atColumn= -1;

	private CobValue atLineCV;
	private CobValue atColumnCV;


	private boolean changeAtLine =true;
	private boolean changeAtColumn=true;

	float sizes;
	private CobValue sizesCV;
	boolean changeSizes;
	private float csize;

	float lines;
	private CobValue linesCV;
	private boolean changeLines;
	private float clines;

	String title;

	private String key;
	private CobValue keyCV;

	ColorCmp color;
	int colorint=-1;
	private CobValue colorCV;
	private CobValue colorBackgroundCV;
	private CobValue colorForegroundCV;

	FontCmp font;
	private CobValue fontCV;

	private boolean changeVisible=true;
	private boolean visible=true;
	private CobValue visibleCV;

	private CobValue reverseCV;
	String name;

	/**
	 * This flag holds the specification for expressing
	 * the sizes attribute in pixels instead of standard cell units.
	 */
	private boolean sizesInPixel;

	/**
	 * This flag holds the specification for expressing
	 * the lines attribute in pixels instead of standard cell units.
	 */
	private boolean linesInPixel;

	/**
	 * This flag holds the specification for expressing
	 * the sizes attribute in cells instead of standard character units.
	 */
	private boolean sizesInCells;

	/**
	 * This flag holds the specification for expressing
	 * the lines attribute in cells instead of standard character units.
	 */
	private boolean linesInCells;


    /**
     * This class keeps record for the Group Attributes.
     */
    public class GroupAttributes
    {
        boolean signMinus;
        boolean signPlus;
        Object  value;
        String  name;
        public GroupAttributes(String n, boolean sp, boolean sm, Object v){
            signPlus=sp; signMinus=sm; value=v; name=n;
        }
        public GroupAttributes(String n, Object v){
        	this(n, false,false,v);
        }
    } //GroupAttributes


	private Vector vectOffsetCol = null;
	private boolean notaddcolattr = true;
	private float relocAtLine;
	private float relocAtColumn;
	private boolean changeDimension;
	private int colorforeground;
	private int colorbackground;
	private boolean reverse;
	private boolean blankscreencolor;

	// -1 means that no updated value is available
	private float sizesupdated = -1;
	private float linesupdated = -1;
	private float atlineupdated = -1;
	private float atcolumnupdated = -1;

/**
 * This method returns the AtLine attribute of the control.
 *
 * @return The AtLine attribute.
 */
	public float getAtLine(){
		// An updated value other than -1 wins over both the variable and the stored field.
		if(atlineupdated != -1){
			return atlineupdated;
		}
		// A bound variable is re-read on every call and overwrites atLine.
		if(atLineCV!=null){
			atLine=atLineCV.tofloat();
		}
		return atLine;
	}


	/**
	 * This method sets a new value for the AtColumn attribute of a control.
	 *
	 * @param ac The value to use for the AtColumn of the control.
	 *
	 * @return Handle to the called control.
	 */

	public BaseGUIControl setAtColumn(float ac){

		atColumn=ac;
		changeAtColumn=true;

		// With operationTime 0 the column is also queued in vectOffsetCol under this control's
		// name.
		if(operationTime==0){
			vectOffsetCol.add(new GroupAttributes(this.name,new Float(ac)));
			notaddcolattr=false;
		}
		return this;
	}

	public float getLine(){
		return controlPeergetLine();
	}

	public float getColumn(){
		return controlPeergetColumn();
	}

	public float getWidth(){
		return controlPeergetSizes();
	}

	public float getHeight(){
		return controlPeergetLines();
	}

	public BaseGUIControl setAtColumn(CobolVar ac){
		return setAtColumn((CobValue)ac);
	}


	public BaseGUIControl setAtColumn(CobValue ac){
		// With operationTime 0 the variable is kept for later evaluation. Otherwise it is
		// converted now, and a null value changes nothing but the change flag.
		if (operationTime == 0){
			atColumnCV=ac;

			vectOffsetCol.add(new GroupAttributes(this.name,ac));
			notaddcolattr = false;
		} else if(ac!=null){

			setAtColumn(ac.tofloat());
		}
		changeAtColumn = true;
		return this;
	}

	public BaseGUIControl getAtColumn(CobolVar al){
		return getAtColumn((CobValue)al);
	}

	/**
	 * With operationTime 4 the column is read from the peer and made relative to the parent
	 * subwindow. For example, a subwindow at column 5 and a peer column of 12 give 12 - 4 = 8. A
	 * missing subwindow, or one at column 0 or less, gives no adjustment.
	 */
	public BaseGUIControl getAtColumn(CobValue al){
		if(operationTime==4){
		// Subwindow column minus one, or 0 when there is nothing to subtract.
		float pSWAtCol = parentSubwindow != null && parentSubwindow.getAtColumn() > 0 ?
                 parentSubwindow.getAtColumn()-1:0;
		al.ieval().set(getColumn()-pSWAtCol);
		}
		else al.ieval().set(atColumn);
		return this;
	}

	public float getAtColumn(){
		if(atcolumnupdated != -1){
			return atcolumnupdated;
		}
		if(atColumnCV!=null) atColumn=atColumnCV.tofloat();
		return atColumn;
	}

	public BaseGUIControl relocLocation(float l, float c){
		relocAtLine(l);
		relocAtColumn(c);
		return this;
	}

	/**
	 * Splits a packed row/column number on its last two digits. For example, 1205 gives line 12,
	 * column 5.
	 */
	public BaseGUIControl relocLocationAt(float rowCol) {
		relocAtLine((int) (rowCol/100f));
		relocAtColumn((int) (rowCol%100f));
		return this;
	}

	public BaseGUIControl relocLocationAt(CobolVar rowCol) {
		return relocLocationAt((ICobolVar)rowCol);
	}

	public BaseGUIControl relocLocationAt(ICobolVar rowCol) {
		relocLocationAt(rowCol.toString(), false, false);
		return this;
	}

	/**
	 * The divisor depends on the text length, not the value. Up to 4 characters divides by 100
	 * ("1205" gives 12, 5), 5 or 6 characters by 1000 ("012005" gives 12, 5), and pixel mode by
	 * 10000 (1000020 gives 100, 20). Longer non-pixel text, or text that does not parse, leaves
	 * the location unchanged.
	 */
	public BaseGUIControl relocLocationAt(String rowcol, boolean inpixel, boolean incell){
		int div=0;
		float frowcol=0;
		boolean error=false;
		try{
			// Any fractional part is dropped before splitting, so "1205.9" is treated as 1205.
			frowcol=(int)Float.parseFloat(rowcol);
		}catch(NumberFormatException e){
		    error=true;
		}
		if(!error){
			if(inpixel) div=10000;
			else {
				if(rowcol.length()<=4) div=100;
				else if(rowcol.length()<=6) div=1000;
			}
			if(div>0){
				relocAtLine((int) (frowcol/div));
				relocAtColumn((int) (frowcol%div));
				if(inpixel){
					setAtLineInPixel(true);
					setAtColumnInPixel(true);
				}
				else if(incell){
				    setAtLineInCell(true);
					setAtColumnInCell(true);
				}
			}
		}
		return this;
	}

	public BaseGUIControl relocAtLine(float al){

		changeAtLine = true;
		// Stored 0-based: a 1-based line of 1 becomes 0.
		relocAtLine = al-1;
		return this;
	}

	public BaseGUIControl relocAtLine(CobolVar al){
		return relocAtLine((ICobolVar)al);
	}

	public BaseGUIControl relocAtLine(ICobolVar al){
		relocAtLine(al.tofloat());
		return this;
	}

	public BaseGUIControl relocAtColumn(float al){
		changeAtColumn = true;
		// Stored 0-based, like relocAtLine.
		relocAtColumn = al-1;
		return this;
	}

	public BaseGUIControl relocAtColumn(CobolVar al){
		return relocAtColumn((ICobolVar)al);
	}

	public BaseGUIControl relocAtColumn(ICobolVar al){
		relocAtColumn(al.tofloat());
		return this;
	}

	public void setRelocAtLine( float c) {
		relocAtLine=c;
	}
	public float getRelocAtLine( ){
		return relocAtLine;
	}

	public void setRelocAtColumn( float c) {
		relocAtColumn=c;
	}
	public float getRelocAtColumn( ){
		return relocAtColumn;
	}


	public BaseGUIControl setLines(float nl) {
		// The flags are raised only when the value really differs. The CobValue overload raises
		// them unconditionally.
		if(lines != nl) {
			lines = nl;
			changeLines = true;
			changeDimension = true;

		}
		return this;
	}

	public BaseGUIControl setLines(CobolVar nl) {
		return setLines((com.veltera.rts.CobValue)nl);
	}

	public BaseGUIControl setLines(CobValue nl) {
		changeLines = true;
		changeDimension = true;
		if (operationTime == 0)
			linesCV = nl;
		else if(nl!=null) setLines(nl.tofloat());
		return this;
	}


	public BaseGUIControl setLinesInPixel(boolean b){
		 linesInPixel=b;
		 return this;
	}
	public BaseGUIControl setLinesInPixel(float nl) {
		linesInPixel=true;
		return setLines(nl);
	}

	public BaseGUIControl setLinesInPixel(CobolVar nl) {
		return setLinesInPixel((com.veltera.rts.CobValue)nl);
	}

	public BaseGUIControl setLinesInPixel(CobValue nl) {
		linesInPixel=true;
		return setLines(nl);
	}

	public BaseGUIControl setLinesInCell(boolean b){
		linesInCells=b;
		return this;
	}


	public BaseGUIControl setSizes(float nl) {
		if (sizes != nl) {
			sizes = nl;
			changeSizes = true;
			changeDimension = true;

		}

		return this;
	}

	public BaseGUIControl setSizes(CobolVar nl) {
		return setSizes((com.veltera.rts.CobValue)nl);
	}

	public BaseGUIControl setSizes(CobValue nl) {
		changeSizes = true;
		changeDimension = true;
		if(operationTime == 0)
			sizesCV = nl;
		else if(nl!=null) setSizes(nl.tofloat());
		return this;
	}


	public BaseGUIControl setSizesInPixel(boolean b){
		 sizesInPixel=b;
		 return this;
	}
	public BaseGUIControl setSizesInPixel(float nl) {
		sizesInPixel=true;
	  	return setSizes(nl);
	}

	public BaseGUIControl setSizesInPixel(CobolVar nl) {
		return setSizesInPixel((com.veltera.rts.CobValue)nl);
	}

	public BaseGUIControl setSizesInPixel(CobValue nl) {
		sizesInPixel=true;
		return setSizes(nl);
	}

	public BaseGUIControl setSizesInCell(boolean b){
		sizesInCells=b;
		return this;
	}

    public BaseGUIControl setMinHeight(CobolVar jc) {
        return setMinHeight((com.veltera.rts.CobValue)jc);
    }

    public BaseGUIControl setMinHeight(CobValue jc) {
        return this;
    }

    public BaseGUIControl setMinHeight(float jc) {
        return this;
    }


    public BaseGUIControl setMaxHeight(CobolVar jc) {
        return setMaxHeight((com.veltera.rts.CobValue)jc);
    }

    public BaseGUIControl setMaxHeight(CobValue jc) {
        return this;
    }

    public BaseGUIControl setMaxHeight(float jc) {
        return this;
    }


    public BaseGUIControl setMinWidth(CobolVar jc) {
        return setMinWidth((com.veltera.rts.CobValue)jc);
    }

    public BaseGUIControl setMinWidth(CobValue jc) {
        return this;
    }

    public BaseGUIControl setMinWidth(float jc) {
        return this;
    }


    public BaseGUIControl setMaxWidth(CobolVar jc) {
        return setMaxWidth((com.veltera.rts.CobValue)jc);
    }

    public BaseGUIControl setMaxWidth(CobValue jc) {
        return this;
    }

    public BaseGUIControl setMaxWidth(float jc) {
        return this;
    }


    public BaseGUIControl setLayoutData(CobolVar jc) {
        return setLayoutData((com.veltera.rts.CobValue)jc);
    }

    public BaseGUIControl setLayoutData(CobValue jc) {
        return this;
    }

	public BaseGUIControl getSizes(CobolVar cv, boolean inC, boolean inP) {
		return getSizes((CobValue)cv,inC,inP);
	}

	public BaseGUIControl getSizes(CobValue cv, boolean inC, boolean inP) {
		if(operationTime==4){
			cv.ieval().set( controlPeergetSizes() );

		}
		else cv.ieval().set(sizes);
		return this;
	}

	public BaseGUIControl getLines(CobolVar cv, boolean inC, boolean inP) {
		return getLines((CobValue)cv,inC,inP);
	}

	public BaseGUIControl getLines(CobValue cv, boolean inC, boolean inP) {
		if(operationTime==4 ){
			cv.ieval().set( controlPeergetLines() );
		}
		else cv.ieval().set(lines);
		return this;
	}

	public float getSizes() {
		if(sizesupdated !=-1){
			return sizesupdated;
		}
		// Same rule as getLines: the change flags follow only a real change.
		if(sizesCV!=null) setSizes(sizesCV.tofloat());
		return sizes;
	}

	public float getLines() {
		if(linesupdated !=-1){
			return linesupdated;
		}
		// Evaluating the bound variable goes through setLines, so the change flags are raised only
		// if the value moved.
		if(linesCV!=null) setLines(linesCV.tofloat());
		return lines;
	}


	public BaseGUIControl setCSize(float nl) {
		csize = nl;
	   	 return this;
	}
	 public float getCSize(){
		 return csize;
	 }

	public BaseGUIControl setCLines(float nl) {
		clines = nl;
	  	return this;
	}
	public float getCLines(){
		return clines;
	}

	/**
	 * For a valid remote control the title is refreshed from the peer. On IOException the cached
	 * title is returned.
	 */
	public String getTitle() {
		if(isValidRemoteControl()){
            try{
                title=controlPeergetTitle();
            }catch(IOException ioe){
                ScreenUtility.handleIOException(ioe);
            }
		}
		return title;
	}


	public BaseGUIControl getTitle(CobolVar t) {
		return getTitle((CobValue)t);
	}

	public BaseGUIControl getTitle(CobValue t) {
		String s;
		// A null title leaves the target variable untouched.
		if((s=getTitle())!=null) t.ieval().set(s);
		return this;
	}

	public BaseGUIControl setKey(CobolVar nl) {
		return setKey((com.veltera.rts.CobValue)nl);
	}

	public BaseGUIControl setKey(CobValue nl) {
		if(operationTime == 0)
			keyCV = nl;
		else if(nl!=null) setKey(nl.toString());
		return this;
	}

	public BaseGUIControl setKey(String nl) {

	 key = nl;
  	 return this;
	 }

	public String  getKey(){
		// A bound key variable is read on every call and wins over the stored string.
		if(keyCV!=null) return  keyCV.toString();
    	return key;
	}


    public int getColor(){
		return colorint;
    }

	public BaseGUIControl getColor(CobolVar cv) {
	 	return getColor((CobValue)cv);
	}

	public BaseGUIControl getColor(CobValue cv) {
		// Only positive colours are written, so the default -1 leaves the target unchanged.
		if(colorint>0) cv.ieval().set(colorint);
		return this;
	}

	public BaseGUIControl getColorBackground(CobolVar cv) {
		return getColorBackground((CobValue)cv);
	}

	public BaseGUIControl getColorBackground(CobValue cv) {
		cv.ieval().set(getBackground());
		return this;
	}

	public BaseGUIControl getColorForeground(CobolVar cv) {
		return getColorForeground((CobValue)cv);
	}

	public BaseGUIControl getColorForeground(CobValue cv) {
		cv.ieval().set(getForeground());
		return this;
	}
    public BaseGUIControl setColor(int c){
		// Zero is ignored and keeps the previous colour and colorint.
		if(c!=0){
			colorint=c;

			color = new ColorCmp(c);
			// With operationTime 8 the freshly built colour never carries the protected attribute.
			if(operationTime==8){
				color.setProtectedAttribute(false);
			}
		}
		return this;
	}

	public BaseGUIControl setColor(ColorCmp color) {
		 this.color = color;
		 return this;
	}

	public BaseGUIControl setColor(CobolVar color) {
		return setColor((CobValue)color);
	}

	public BaseGUIControl setColor(CobValue color) {
		if (operationTime == 0)
			colorCV = color;
		else if(color!=null) setColor(color.toint());
		return this;
	}

	void setBackground(int cc){
		color.setBackground(cc);
	}

	public BaseGUIControl setColorBackground(int c) {
		// RGB values go to the RGB slot, other values to the indexed background. colorbackground
		// keeps the raw value either way.
		if(ColorCmp.isRGB(c)) setColorBackRGB(c);
		else color.setBackground(c);
		colorbackground=c;
		return this;
	}

	public BaseGUIControl setColorBackground(CobolVar color) {
		return setColorBackground((CobValue)color);
	}

	public BaseGUIControl setColorBackground(CobValue color) {
		if (operationTime == 0) colorBackgroundCV = color;
        else if(color!=null) setColorBackground(color.toint());
		return this;

	}

	public BaseGUIControl setColorBackRGB(int c) {
		color.setBackRGB(c);
		return this;
	}

	public BaseGUIControl setColorBackRGB(CobolVar c) {
		return setColorBackRGB((CobValue)c);
	}

    public BaseGUIControl setColorBackRGB(CobValue c) {
		if (operationTime == 0){
			colorBackgroundCV = c;
			// Clears any RGB background until the stored variable is evaluated.
			color.setBackRGB(0);
		}
        else if(c!=null) setColorBackRGB(c.toint());
        return this;
	}


	public BaseGUIControl setColorForeground(int c) {
		if(ColorCmp.isRGB(c)) setColorForeRGB(c);
		else color.setForeground(c);
		colorforeground=c;
		return this;
	}

	public BaseGUIControl setColorForeground(CobolVar color) {
		return setColorForeground((CobValue)color);
	}

    public BaseGUIControl setColorForeground(CobValue color) {
		if (operationTime == 0) colorForegroundCV = color;
        else if(color!=null) setColorForeground(color.toint());
        return this;
	}

	public BaseGUIControl setColorForeRGB(int c) {
		color.setForeRGB(c);
		return this;
	}

	public BaseGUIControl setColorForeRGB(CobolVar c) {
		return setColorForeRGB((CobValue)c);
	}

    public BaseGUIControl setColorForeRGB(CobValue c) {
		if (operationTime == 0){
			colorForegroundCV = c;
			// Clears any RGB foreground until the stored variable is evaluated.
			color.setForeRGB(0);
		}
        else if(c!=null) setColorForeRGB(c.toint());
        return this;
	}


    public boolean isProtectedField(){
		ColorCmp temp = null;
		boolean result=false;
		// A numeric colour variable is decoded fresh and takes precedence over the cached color
		// object.
		if(colorCV!=null && colorCV.ieval() instanceof INumericVar)
			temp=new ColorCmp(((INumericVar)colorCV.ieval()).integer());
		else
			if(color!=null){
				temp=color;
			}
		if(temp!=null) result=temp.getProtectedAttribute();
		return result;
    }

/**
 * This method returns the direct parent window.
 *
 * @return the direct parent window.
 */
	BaseGUIWindow getDirectParent(){
		BaseGUIWindow result;
		// Precedence is subwindow, then toolbar, then window.
		if(parentSubwindow!=null){
			result=parentSubwindow;
		}
		else if(parentToolBar!=null){
			result=parentToolBar;
		}
		else {
			result=parentWindow;
		}
		return result;
	}


	/**
	 * This method asks the parent control or the parent window for the
	 * high intensity color in foreground. The search will continue until
	 * an intensity flag properly set will be found.
	 *
	 * @return the high intensity flag in foreground to use.
	 */
	boolean getForeHighlight()
	{
		// Requires color to be non-null. The lookup goes to own flag, then parent control, then
		// direct parent, then false.
		if(color.isForeIntensitySet()){
			return color.getForeHighIntensity();
		}
		else{
			if(parentControl!=null){
				return parentControl.getForeHighlight();
			}
			
			if(getDirectParent()!=null){
				return getDirectParent().getForeHighlight();
			}
			return false;
		}
	}



	/**
	 * This method asks the parent control or the parent window for the
	 * high intensity color in background. The search will continue until
	 * an intensity flag properly set will be found.
	 *
	 * @return the high intensity flag in background to use.
	 */
	boolean getBackHighlight() {
		if (color.isBackIntensitySet()) {
			return color.getBackHighIntensity();
		}
		else{
			if(parentControl!=null){
				return parentControl.getBackHighlight();
			}				
			if(getDirectParent()!=null){
				return getDirectParent().getBackHighlight();
			}
			return false;
		}
	}



	/**
	 * This method asks the parent control or the parent window for the
	 * base color to use in foreground. The search will continue until
	 * a properly set color will be found. If no parent is found the
	 * default color is returned.
	 *
	 * @return the base color to use in foreground.
	 */
	int myGetForeground() {
		// A reversed direct parent swaps the pair, so this control's own background is returned as
		// its foreground.
		if(color.isForegroundSet()){
			if(getDirectParent()!=null && getDirectParent().getColor().getReverse()){
				return color.getBackground();
			}
			return color.getForeground();
		}
		else{
			int result;
			// A parent control's colour is used only when it is 0 or more; otherwise the direct
			// parent decides, and with no parent the result is 0.
			if(parentControl!=null && (result=parentControl.getForeground())>=0){
				return result;
			}
			else if(getDirectParent()!=null){
				return getDirectParent().getForeground();
			}
			return 0;
		}
	}


	/**
	 * This method asks the parent control or the parent window for the
	 * base color to use in background. The search will continue until
	 * a properly set color will be found. If no parent is found the
	 * default color is returned.
	 *
	 * @return the base color to use in background.
	 */
	int myGetBackground() {
		if(color.isBackgroundSet()){
			if(getDirectParent()!=null && getDirectParent().getColor().getReverse()){
				return color.getForeground();
			}
			else return color.getBackground();
		}
		else{
			int result;
			if(parentControl !=null && (result=parentControl.getBackground())>=0){
				return result;
			}

			if(getDirectParent()!=null){
				return getDirectParent().getBackground();
			}
			return 0;
		}

	}


	/**
	 * This method asks the parent control or the parent window for the
	 * base color to use in foreground. The search will continue until
	 * a properly set color will be found. If no parent is found the
	 * default color is returned.
	 *
	 * @return the base color to use in foreground.
	 */
	public int getForeground() {
		// Own reverse swaps the pair. Combined with a reversed direct parent the two swaps cancel:
		// getForeground then returns color.getForeground().
		if(color.getReverse()) return myGetBackground();
	return myGetForeground();
	}

	/**
	 * This method asks the parent control or the parent window for the
	 * base color to use in background. The search will continue until
	 * a properly set color will be found. If no parent is found the
	 * default color is returned.
	 *
	 * @return the base color to use in background.
	 */
	public int getBackground() {
		if(color.getReverse()) return myGetForeground();
		return myGetBackground();
	}



	public void checkColorVars(){
		// A colour variable of 0 is skipped, matching setColor(int).
		if(colorCV!=null && colorCV.ieval() instanceof INumericVar &&
		   (colorCV.toint() != 0)) {
			color.setColor(((INumericVar)colorCV.ieval()).integer());
			colorint = colorCV.toint();
		}

		if(colorForegroundCV!=null && colorForegroundCV.ieval() instanceof INumericVar ){
			colorforeground=((INumericVar)colorForegroundCV.ieval()).integer();
			color.setForeground( colorforeground );
		}

		if(colorBackgroundCV!=null && colorBackgroundCV.ieval() instanceof INumericVar ){
			colorbackground=((INumericVar)colorBackgroundCV.ieval()).integer();
			color.setBackground( colorbackground );
		}

		// Reverse is only ever switched on here. A value other than 1 keeps the previous state.
		// reverseCV must be an INumericVar, because it is cast directly.
		if(reverseCV!=null &&
				((INumericVar)reverseCV).integer()==1){
			color.setReverse(true);
			reverse=true;
		}

	}

	/**
	 * This method is used to initialize the color var of the control at runtime.
	 *
	 */
	public void displaysetColor() {
		// Order matters. Parent window colours are mapped first, then the bound variables override
		// them, and only then is the result copied up or sent to the peer.
		color.evalColorMap(parentWindow.getColor());
		checkColorVars();
		// With blankscreencolor set, the direct parent takes this control's colour, so
		// getDirectParent() must not be null.
		if(blankscreencolor)getDirectParent().setColor(color);
		loadsetColor();

	}

	public void loadsetColor() {
	    // A peer type of 0 gets no colour update.
	    if(controlPeerType == 0) return;
	    if (isValidRemoteControl()) {
	        try{
               	int fg = getForeground();
            	// Integer.MIN_VALUE is treated as "no colour", so that side is not sent.
            	if(fg>Integer.MIN_VALUE)
				controlPeersetColorForegroundIdx(
					ColorCmp.getRealColor(fg,getForeHighlight()));
				
               	int bg = getBackground();
               	if(bg>Integer.MIN_VALUE)
               		controlPeersetColorBackgroundIdx(
               				ColorCmp.getRealColorBack(bg,getBackHighlight()));
	        }catch(IOException ioe){
	            ScreenUtility.handleIOException(ioe);
	        }
		}
   	}


	public FontCmp  getFont(){
		return font;
	}

	/**
	 * The font comes from the font variable's handle if it holds a FontCmp. A plain Font handle is
	 * an error. Otherwise it comes from the window's control font, then the direct parent's font.
	 * fontCV must evaluate to an INumericVar.
	 */
	public void displaysetFont() throws IOException {
	    if(fontCV!=null){
	        INumericVar fontv=(INumericVar)fontCV.ieval();
    	    if(fontv.getOId() instanceof FontCmp)  font=
				(FontCmp) fontv.getOId();
    	     else if(fontv.getOId() instanceof Font) throw new
			 VelteraRuntimeException(3,"UserHandles.getId() returns Font");
    	}
		// A font already set is never replaced by inherited ones.
		if(font==null){
    		BaseGUIWindow w=getParentBGW();
    		if(w!=null) font=w.getControlFont();
    		if(font==null && getDirectParent()!=null) font=getDirectParent().getFont();
		}
		if(font!=null && isValidRemoteControl()){
		    controlPeersetFont(font.getFontId(false));
    	}
	}

	public BaseGUIControl getVisible(CobolVar vis)
	{
	  	return getVisible((CobValue)vis);
	}

	public BaseGUIControl getVisible(CobValue vis)
	{
		// Reports the stored flag as 1 or 0 and does not consult visibleCV.
		if(visible) vis.ieval().set(1);
		else vis.ieval().set(0);
		return this;
	}

	public BaseGUIControl setVisible(float visibled)
	{
		 changeVisible=true;
		 // Any non-zero value, negative ones included, makes the control visible.
		 if(visibled==0){
			 visible=false;
		 }else{
			 visible=true;
		 }
		 return this;
	}


	public boolean isVisible(){
		if(visibleCV!=null){
			return visibleCV.toint() != 0;
		}
		return visible;
	}

	public BaseGUIControl setVisible(CobolVar v) {
		return setVisible((CobValue)v);
	}

    public BaseGUIControl setVisible(CobValue v) {
		changeVisible=true;
		// With operationTime 0 the variable is kept and read later by isVisible and
		// displaysetVisible.
		if(operationTime == 0)
			visibleCV = v;
		else if(v!=null) setVisible(v.tofloat());
        return this;
	}

	public BaseGUIControl setVisible(boolean v) {
		changeVisible=true;
		visible=v;
		return this;
	}


	/**
	 * This method is used to initialize the visible var of the control at runtime.
	 *
	 * @throws IOException
	 */
	public void displaysetVisible(ParamVector param) throws IOException {
		int value=-1;
		// The bound variable, when present, overrides the stored flag before the peer is updated.
		// Without one the current flag is sent as is.
		if(visibleCV!=null) {
			value=visibleCV.toint();
			if(value==0){
				visible=false;
			}else{
				visible=true;
			}
		}
		if(isValidRemoteControl()){
		   controlPeersetVisible(visible,param);
		}

	}

}
