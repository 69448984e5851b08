package com.veltera.gui.server;

import com.veltera.gui.ParamsValues;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.ICobolVar;

import java.io.IOException;
import java.util.Hashtable;

public class CobolGUILabel extends BaseGUIControl {
    public final String rcsid = "$Id: CobolGUILabel.java,v 1.23 2008/09/17 13:31:31 devuser Exp $";
    boolean noKeyLetter;
    boolean vertical;

	/**
	 * Property index  
	 */
	public static final int  
	LP_LABEL_OFFSET = 1;   

	/**
	 * Holds the last LABEL-OFFSET sent to the peer. -1 means none has been sent yet.
	 */
	private int clsentLABEL_OFFSET = -1;
	
	private static final Hashtable propIdxs = new Hashtable();
	static {
		propIdxs.put(new Integer(LP_LABEL_OFFSET), "LABEL-OFFSET");
	}
    /**
     * Constructor  
     * @param n String name
     * @param parent parent ICobolVar
     * @param env CobolGUIEnvironment
     */
	public CobolGUILabel(String n,ICobolVar parent,CobolGUIEnvironment env) {
		super(n,parent,env);
		controlPeerType=LABEL;
	}
	/**
	 * No component properties to display.
	 */
	protected void componentDisplayProp() {
		
	}
	/**
	 * set a particular property  
	 * @param key the property key
	 * @param values the values to set
	 * @param haveGiving if this method has been called by a Cobol statement with a GIVING phrase
	 * @return a peer update string
	 */
	protected String componentsetProp(int key,String[] values,boolean haveGiving) {		
		try {
			return controlPeersetProp(key,values,haveGiving);
		} catch (IOException ex) {
		    ScreenUtility.handleIOException(ex);
		}
		return "0";
	}
	/**
	 * set a particular property  
	 * @param key the property key
	 * @param valCV the value to set
	 * @param length value length
	 * @param haveGiving if this method has been called by a Cobol statement with a GIVING phrase
	 * @return a peer update string
	 */
	protected String componentsetProp(int key,ICobolVar valCV,int length,boolean haveGiving) {		
		try {
			return controlPeersetProp(key,valCV,length,haveGiving);
		} catch (IOException ex) {
		    ScreenUtility.handleIOException(ex);
		}
		return "0";
	}

	/**
	 * Set the desired style via the Style string <code>style</code>. 
	 * @param style the style string
	 */
	protected void componentsetStyle(String style) throws IOException {
		if (style.equalsIgnoreCase("RIGHT") ||
		    style.equalsIgnoreCase("LEFT")  ||
		    style.equalsIgnoreCase("CENTER") ||
		    style.equalsIgnoreCase("CENTERED")) {
			// alignment styles exclude each other: clear the previous one
			styleoneset &= ~7;             
			// Bits 1, 2 and 4 are LEFT, RIGHT and CENTER, so mask 7 removes any earlier alignment
			// before the new one is added.
			savestyleoneset &= ~7;
		} else if (style.equalsIgnoreCase("NO-KEY-LETTER")) {
			noKeyLetter=true;
		} else if (style.equalsIgnoreCase("VERTICAL") ||
		    	   style.equalsIgnoreCase("TOP")  ||
		    	   style.equalsIgnoreCase("BOTTOM")) {
			vertical=true;
		}
		
		// Every style, recognised or not, is still forwarded to the peer.
		controlPeersetStyle(style);
	}
	/**
	 * Set the component style from stylesset integer
	 */
	protected void componentsetStyle() {
		// These bits match getStyleNumber: 8 is NO-KEY-LETTER, and 0x100, 0x200 and 0x1000 are
		// TOP, BOTTOM and VERTICAL. Each flag is only ever set here, never cleared.
		if ((styleoneset&8)==8) {
			noKeyLetter=true;
		} 
		if (((styleoneset&0x1000)==0x1000)	||
		    ((styleoneset&0x100)==0x100)  			||
		    ((styleoneset&0x200)==0x200)) {
			vertical=true;
		}
		
	}

	protected void initialize() {
		super.initialize();
	}
    protected String getPropName(int propId) {
    	String Return=(String)propIdxs.get(new Integer(propId));
    	// An unknown property id gives an empty name rather than null.
    	if (Return==null) Return="";
    	return Return;
    }
    protected String[] getStyleName(int style) {
    	String[] sReturn=super.getStyleName(style);
    	java.util.Vector v=new java.util.Vector();
    	
		// The label's own style names come first, followed by the names from the superclass. For
		// example, style 6 gives RIGHT, CENTER and then the inherited names.
		if ((style&2)==2) v.add("RIGHT");
		if ((style&1)==1) v.add("LEFT");
		if ((style&4)==4) v.add("CENTER");
		if ((style&8)==8) v.add("NO-KEY-LETTER");
		if ((style&0x10)==0x10) v.add("TRANSPARENT");
		
    	String[] Return=new String[v.size()+sReturn.length];
		v.toArray(Return);
    	System.arraycopy(sReturn, 0, Return, v.size(), sReturn.length);
    	return Return;
    }
    protected int getStyleNumber(String s) {
    	if (s.equalsIgnoreCase("RIGHT")) return 2;
    	if (s.equalsIgnoreCase("LEFT")) return 1;
    	// CENTERED is an alias that maps to the same bit as CENTER.
    	if (s.equalsIgnoreCase("CENTER")|| s.equalsIgnoreCase("CENTERED")) return 4;
    	if (s.equalsIgnoreCase("NO-KEY-LETTER")) return 8;
    	if (s.equalsIgnoreCase("TRANSPARENT")) return 16;
		if (s.equalsIgnoreCase("TOP")  ) return 256;
		if (s.equalsIgnoreCase("BOTTOM")) return 512;
		if (s.equalsIgnoreCase("VERTICAL")) return 4096;		
    	return super.getStyleNumber(s);
    }
    protected int getTerminationValue() {
		return 0;
	}		
    protected int getExceptionValue() {
		return 0;
	}
	
    public BaseGUIControl setFrom( com.veltera.rts.ICobolVar jc, String tableOrMultiple
			) {
    	// This cast assumes every ICobolVar passed in is a CobValue. Any other type throws
    	// ClassCastException.
    	return setFrom((com.veltera.rts.CobValue)jc,tableOrMultiple);
    }
public BaseGUIControl setFrom( com.veltera.rts.CobValue jc, String tableOrMultiple
			) {
    	super.setFrom(jc, tableOrMultiple);
    	// Both the FROM and USING forms copy the value into the title, so the label shows its
    	// bound data.
    	setTitle(jc);
    	return this;
    }
    public BaseGUIControl setUsing( com.veltera.rts.ICobolVar jc, String tableOrMultiple, com.veltera.rts.ICobolVar len
			){
    	return setUsing((com.veltera.rts.CobValue)jc, tableOrMultiple, (com.veltera.rts.CobValue)len);
    }
	
public BaseGUIControl setUsing( com.veltera.rts.CobValue jc, String tableOrMultiple, com.veltera.rts.CobValue len
				) {
    	super.setUsing(jc, tableOrMultiple, len);
    	setTitle(jc);
    	return this;
    }
	
    public BaseGUIControl modifyTitle(String t) {
    	setTitle(t);
    	super.modifyTitle(title);
    	return this;
    }
    public BaseGUIControl setTitle(String t) {
    	// When labelRtrim is on, trailing spaces are removed from the title, as COBOL fields are
    	// space-padded.
    	if (statusEnv.labelRtrim) title=ScreenUtility.rightTrim(t); else title=t;
    	return this;
    }
	String valuateValue(com.veltera.rts.CobValue cv){
		String tmp=super.valuateValue(cv);
		String Return=tmp;
		if (statusEnv.labelRtrim) Return=ScreenUtility.rightTrim(tmp);
		return Return;
	}
    public String controlPeersetProp(int key, String value, int length,boolean haveGiving) throws IOException {
    	int intValue=-1;
    	boolean error=false; 
    	boolean send=false;
    	boolean sendint=false;

    	try {
    		// Parsing as float and truncating accepts values like "3.7", which becomes 3. Any
    		// non-numeric text sets error, so key 133 is then never sent.
    		intValue = (int)Float.parseFloat(value);    		
    	} catch(NumberFormatException e) {
    		error=true;
    	}
    	
		switch (key) {
		// Key 133 is the label offset. It is sent as an int only when it parses and differs from
		// the last value sent, so repeating the same offset costs no peer update.
		case ParamsValues.A_LABEL_OFFSET:
			// label offset: send only when it changes
			if (!error && clsentLABEL_OFFSET != intValue) {
				clsentLABEL_OFFSET=intValue;
				sendint=true;
			}
    		break;
		default:
			send=true;
		}
		
		// Returning "0" tells the caller that nothing was sent to the peer.
		if (!send && !sendint) return "0";
		
		// A GIVING phrase needs the string form of the call, so the int shortcut is used only
		// without one.
		if (sendint && !haveGiving) 
			return super.controlPeersetProp(key,intValue);
		
		return super.controlPeersetProp(key, value, length,haveGiving);
    }
    public String controlPeergetProp(int key) throws IOException {
    	return super.controlPeergetProp(key);
    }
    public void destroy() {
    	super.destroy();
		// Resetting the cache means the first offset set after destroy is always sent again, even
		// if it equals the old one.
		clsentLABEL_OFFSET = -1;
    }
}
