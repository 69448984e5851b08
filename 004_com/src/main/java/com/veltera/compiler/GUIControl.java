/*
 * Parses the GUI-control part of a screen item and turns it into generated Java code.
 * loadGraphicalControl first sets the control type from the control word. loadGUIControl, or
 * repeated tokenIsAttrScreen calls, then take styles, properties and ordinary screen attributes
 * from the shared TokenManager. Styles go to controlStyles, properties to controlProperties, and
 * everything else, including the title, to a ScreenAttribute. The static word lists decide which
 * styles and properties each control type accepts and, when Pcc.GUI_WD2_UNSUPPORTED_LOG is set,
 * which ones draw a warning. After parsing, check validates property expressions, and the header
 * and tail methods emit the factory call and the chained Style, Prop, PropLength and PropGiving
 * calls.
 */
package com.veltera.compiler;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Holds the parse state of one control: type, name token, styles, properties and the
 * ScreenAttribute. Every style and property lookup branches on graphicControlType, which stays -1
 * until loadGraphicalControl finds a control word. That call, or tokenIsAttrScreen or
 * tokenIsTitleVar, must also run before any method that reads tm, since tm is only assigned by
 * those entry points.
 */
public class GUIControl implements CobolToken, ErrorsNumbers, ControlsType
{

	/**
	 * One property value, held in one of three forms: a literal Token, a VariableName, or an
	 * Expression. Which form is set depends on which constructor built it, and the other two
	 * getters return null. getGraphicalScreenCodeTail tests the token first, then the variable
	 * name, then the expression. isRgb records that the word RGB preceded this value; the emitted
	 * property key then ends in "-RGB".
	 */
	private class PropElementValue
	{
		private VariableName vnProp;
		private Token tkProp;
		private Expression exprProp;
		private boolean isRgb;

		/**
		 * Each constructor fills only one of the three value fields and the RGB flag, so a value
		 * never carries two forms at once.
		 */
		public PropElementValue(Token tk, boolean rgb)
		{
			tkProp = tk;
			isRgb = rgb;
		}

		public PropElementValue(VariableName vn, boolean rgb)
		{
			vnProp = vn;
			isRgb = rgb;
		}

		public PropElementValue(Expression expr, boolean rgb)
		{
			exprProp = expr;
			isRgb = rgb;
		}

		public VariableName getVariableName()
		{
			return vnProp;
		}

		public Token getToken()
		{
			return tkProp;
		}

		public Expression getExpression()
		{
			return exprProp;
		}

		public boolean isRgb()
		{
			return isRgb;
		}
	}

	/**
	 * One parsed property clause. key is one of three things: the upper-cased property word as a
	 * String, the raw Token named after token 646, or a VariableName built from that token. value
	 * has one entry for a single value, or one per item for a parenthesised list. tabmul,
	 * varLength and varGiving stay null unless the clause set them.
	 */
	private class PropElement
	{
		private Object key;

		/**
		 * Never null when built by putProperties, but it can have zero entries when a list closes
		 * with no items.
		 */
		private PropElementValue[] value;

		/**
		 * Holds the upper-cased table word (token 580 or 771). putProperties sets it only for a
		 * single variable value; list clauses always pass null.
		 */
		private Object tabmul;

		/**
		 * Set by putPropertiesLENGTH to either the numeric literal Token or a VariableName.
		 */
		private Object varLength;

		/**
		 * Set by putPropertiesGIVING; always a VariableName when present, which
		 * getGraphicalScreenCodeTail relies on when it casts it.
		 */
		private Object varGiving;

		public PropElement(Object k, PropElementValue[] v, Object tm)
		{
			key = k;
			value = v;
			tabmul = tm;
		}

		/**
		 * Wraps a single value in a one-element array, so emitting code can always loop over
		 * getValue.
		 */
		public PropElement(Object k, PropElementValue v, Object tm)
		{
			this(k, new PropElementValue[] { v }, tm);
		}

		public void setKey(Object k)
		{
			key = k;
		}

		public Object getKey()
		{
			return key;
		}

		public void setValue(PropElementValue[] v)
		{
			value = v;
		}

		public PropElementValue[] getValue()
		{
			return value;
		}

		public void setTabmul(Object tm)
		{
			tabmul = tm;
		}

		public Object getTabmul()
		{
			return tabmul;
		}

		public void setVarGiving(Object vg)
		{
			varGiving = vg;
		}

		public Object getVarGiving()
		{
			return varGiving;
		}

		public void setVarLength(Object vl)
		{
			varLength = vl;
		}

		public Object getVarLength()
		{
			return varLength;
		}
	}

	/**
	 * Keeps property clauses in the order they were parsed, which is also the order their Prop
	 * calls are emitted.
	 */
	private class PropElementList
	{
		private Vector propList;

		public PropElementList()
		{
			propList = new Vector();
		}

		public void put(PropElement pe)
		{
			propList.addElement(pe);
		}

		/**
		 * Returns null for an index out of range instead of throwing, because any exception from
		 * elementAt or the cast is caught; the getters below follow the same pattern. Callers loop
		 * from 0 to size() - 1, so the normal path never reaches it.
		 */
		public Object getKey(int idx)
		{
			try
			{
				return ((PropElement) propList.elementAt(idx)).getKey();
			}
			catch (Exception e)
			{
				return null;
			}
		}

		public PropElementValue[] getValue(int idx)
		{
			try
			{
				return ((PropElement) propList.elementAt(idx)).getValue();
			}
			catch (Exception e)
			{
				return null;
			}
		}

		public Object getTabMul(int idx)
		{
			try
			{
				return ((PropElement) propList.elementAt(idx)).getTabmul();
			}
			catch (Exception e)
			{
				return null;
			}
		}

		public Object getVarGiving(int idx)
		{
			try
			{
				return ((PropElement) propList.elementAt(idx)).getVarGiving();
			}
			catch (Exception e)
			{
				return null;
			}
		}

		public Object getVarLength(int idx)
		{
			try
			{
				return ((PropElement) propList.elementAt(idx)).getVarLength();
			}
			catch (Exception e)
			{
				return null;
			}
		}

		public PropElement get(int idx)
		{
			try
			{
				return (PropElement) propList.elementAt(idx);
			}
			catch (Exception e)
			{
				return null;
			}
		}

		public int size()
		{
			return propList.size();
		}
	}

	/**
	 * A control word's position plus one is its control type number. For example, "LIST-BOX" at
	 * index 6 gives type 7. loadGraphicalControl uses this to turn a word into a type, and the
	 * warning methods use elementAt(type - 1) to turn a type back into a word, so the order of
	 * these additions must not change.
	 */
	public static final Vector nameControlWords;

	public final String rcsid = "$Id: GUIControl.java,v 1.73 2008/06/16 13:15:15 devuser Exp $";

	/**
	 * Styles accepted for each control type that containsStyle knows. An unrecognised type (the
	 * default branch) accepts none of them.
	 */
	public static final Vector globalStyleWords;

	/**
	 * Properties accepted for any control type, including an unrecognised one, through the default
	 * branch of containsProperty.
	 */
	public static final Vector globalPropertyWords;

	/**
	 * Global words that only draw a warning when Pcc.GUI_WD2_UNSUPPORTED_LOG is set. They stay
	 * accepted through globalStyleWords and globalPropertyWords.
	 */
	public static final Vector globalUnsupportedWD2StyleWords;

	public static final Vector globalUnsupportedWD2PropertiesWords;

	/**
	 * Per-type style lists. containsStyle accepts a word when it appears here or in
	 * globalStyleWords for the current type. Bitmap has no style list of its own, so only global
	 * styles apply to it.
	 */
	public static final Vector labelStyleWords;

	public static final Vector entryFieldStyleWords;

	public static final Vector pushButtonStyleWords;

	public static final Vector checkBoxStyleWords;

	public static final Vector radioButtonStyleWords;

	public static final Vector comboBoxStyleWords;

	public static final Vector listBoxStyleWords;

	public static final Vector frameStyleWords;

	public static final Vector tabStyleWords;

	public static final Vector gridStyleWords;

	public static final Vector treeStyleWords;

	public static final Vector statusBarStyleWords;

	public static final Vector barStyleWords;

	public static final Vector webBrowserStyleWords;

	public static final Vector scrollBarStyleWords;

	public static final Vector sliderStyleWords;

	public static final Vector javaBeanStyleWords;

	public static final Vector dateEntryStyleWords;

	/**
	 * Per-type property lists, checked by containsProperty together with globalPropertyWords. The
	 * same word, such as BITMAP-NUMBER, may appear in several lists because each type is looked up
	 * separately.
	 */
	public static final Vector labelPropertiesWords;

	public static final Vector entryFieldPropertiesWords;

	public static final Vector pushButtonPropertiesWords;

	public static final Vector checkBoxPropertiesWords;

	public static final Vector radioButtonPropertiesWords;

	public static final Vector comboBoxPropertiesWords;

	public static final Vector listBoxPropertiesWords;

	public static final Vector framePropertiesWords;

	public static final Vector bitmapPropertiesWords;

	public static final Vector tabPropertiesWords;

	public static final Vector gridPropertiesWords;

	public static final Vector treePropertiesWords;

	public static final Vector statusBarPropertiesWords;

	public static final Vector barPropertiesWords;

	public static final Vector webBrowserPropertiesWords;

	public static final Vector scrollBarPropertiesWords;

	public static final Vector sliderPropertiesWords;

	public static final Vector javaBeanPropertiesWords;

	public static final Vector dateEntryPropertiesWords;

	// gestisce le proprieta' che permettono di essere usate come RGB (e.g.
	// RGB <colore>)
	// per ogni proprieta' associa il tipo controllo che la supporta
	public static final Hashtable rgbSpecialProperties;

	// Not yet implemented words

	public static final Vector labelUnsupportedWD2StyleWords;

	/**
	 * Per-type style lists that checkControlStyle consults only when the log flag is on. A match
	 * adds a warning but does not stop the style from being recorded.
	 */
	public static final Vector entryFieldUnsupportedWD2StyleWords;

	public static final Vector pushButtonUnsupportedWD2StyleWords;

	public static final Vector checkBoxUnsupportedWD2StyleWords;

	public static final Vector radioButtonUnsupportedWD2StyleWords;

	public static final Vector comboBoxUnsupportedWD2StyleWords;

	public static final Vector listBoxUnsupportedWD2StyleWords;

	public static final Vector frameUnsupportedWD2StyleWords;

	public static final Vector tabUnsupportedWD2StyleWords;

	public static final Vector gridUnsupportedWD2StyleWords;

	public static final Vector treeUnsupportedWD2StyleWords;

	public static final Vector javaBeanUnsupportedWD2StyleWords;

	public static final Vector dateEntryUnsupportedWD2StyleWords;

	public static final Vector barUnsupportedWD2StyleWords;

	/**
	 * Per-type property lists for checkControlProperty. The label and tab lists are filled with no
	 * words, so for those types only global property words can draw a warning.
	 */
	public static final Vector labelUnsupportedWD2PropertiesWords;

	public static final Vector bitmapUnsupportedWD2PropertiesWords;

	public static final Vector entryFieldUnsupportedWD2PropertiesWords;

	public static final Vector pushButtonUnsupportedWD2PropertiesWords;

	public static final Vector checkBoxUnsupportedWD2PropertiesWords;

	public static final Vector radioButtonUnsupportedWD2PropertiesWords;

	public static final Vector comboBoxUnsupportedWD2PropertiesWords;

	public static final Vector listBoxUnsupportedWD2PropertiesWords;

	public static final Vector frameUnsupportedWD2PropertiesWords;

	public static final Vector tabUnsupportedWD2PropertiesWords;

	public static final Vector gridUnsupportedWD2PropertiesWords;

	public static final Vector treeUnsupportedWD2PropertiesWords;

	public static final Vector javaBeanUnsupportedWD2PropertiesWords;

	public static final Vector dateEntryUnsupportedWD2PropertiesWords;

	/**
	 * Read both by containsProperty, which accepts these words for a web browser, and by
	 * checkControlProperty, which warns about them only when the log flag is off.
	 */
	public static final Vector webBrowserUnsupportedPropertiesWords;

	/**
	 * Builds every word list and the RGB table once, at class load. The shown code only reads them
	 * afterwards, using exact, case-sensitive indexOf lookups, so callers upper-case tags before
	 * looking them up.
	 */
	static
	{
		// The order here fixes the type numbers used throughout the class; see nameControlWords.
		nameControlWords = new Vector();
		nameControlWords.addElement("LABEL");
		nameControlWords.addElement("ENTRY-FIELD");
		nameControlWords.addElement("PUSH-BUTTON");
		nameControlWords.addElement("CHECK-BOX");
		nameControlWords.addElement("RADIO-BUTTON");
		nameControlWords.addElement("SCROLL-BAR");
		nameControlWords.addElement("LIST-BOX");
		nameControlWords.addElement("COMBO-BOX");
		nameControlWords.addElement("FRAME");
		nameControlWords.addElement("TAB-CONTROL");
		nameControlWords.addElement("BAR");
		nameControlWords.addElement("GRID");
		nameControlWords.addElement("BITMAP");
		nameControlWords.addElement("TREE-VIEW");
		nameControlWords.addElement("WEB-BROWSER");
		nameControlWords.addElement("OLE");
		nameControlWords.addElement("STATUS-BAR");
		nameControlWords.addElement("SLIDER");
		nameControlWords.addElement("JAVA-BEAN");
		nameControlWords.addElement("DATE-ENTRY");
		// Global styles; each must also appear in the matching global unsupported list to draw a
		// warning.
		globalStyleWords = new Vector();
		globalStyleWords.addElement("FLAT");
		globalStyleWords.addElement("HEIGHT-IN-CELLS");
		globalStyleWords.addElement("NO-TAB");
		globalStyleWords.addElement("OVERLAP-LEFT");
		globalStyleWords.addElement("OVERLAP-TOP");
		globalStyleWords.addElement("PERMANENT");
		globalStyleWords.addElement("TEMPORARY");
		globalStyleWords.addElement("WIDTH-IN-CELLS");
		// EVENT-LIST and EXCLUDE-EVENT-LIST appear here and in the java-bean list, so they are
		// accepted for every control type.
		globalPropertyWords = new Vector();
		globalPropertyWords.addElement("HINT");
		globalPropertyWords.addElement("LAYOUT-DATA");
		globalPropertyWords.addElement("MAX-HEIGHT");
		globalPropertyWords.addElement("MIN-HEIGHT");
		globalPropertyWords.addElement("MAX-WIDTH");
		globalPropertyWords.addElement("MIN-WIDTH");
		globalPropertyWords.addElement("EVENT-LIST");
		globalPropertyWords.addElement("EXCLUDE-EVENT-LIST");
		globalPropertyWords.addElement("CSS-STYLE-NAME");
		labelStyleWords = new Vector();
		labelStyleWords.addElement("LEFT");
		labelStyleWords.addElement("RIGHT");
		labelStyleWords.addElement("CENTER");
		labelStyleWords.addElement("CENTERED");
		labelStyleWords.addElement("VERTICAL");
		labelStyleWords.addElement("TOP");
		labelStyleWords.addElement("BOTTOM");
		labelStyleWords.addElement("NO-KEY-LETTER");
		labelStyleWords.addElement("TRANSPARENT");
		labelPropertiesWords = new Vector();
		labelPropertiesWords.addElement("LABEL-OFFSET");
		entryFieldStyleWords = new Vector();
		// A single token spelled 3-D matches this entry directly. is3D handles the same style when
		// the scanner splits it into the three tokens 3, 45 and D.
		entryFieldStyleWords.addElement("3-D");
		entryFieldStyleWords.addElement("AUTO");
		entryFieldStyleWords.addElement("AUTO-SPIN");
		entryFieldStyleWords.addElement("BOXED");
		entryFieldStyleWords.addElement("CENTERED");
		entryFieldStyleWords.addElement("CENTER");
		entryFieldStyleWords.addElement("LEFT");
		entryFieldStyleWords.addElement("LOWER");
		entryFieldStyleWords.addElement("MULTILINE");
		entryFieldStyleWords.addElement("NO-AUTOSEL");
		entryFieldStyleWords.addElement("NO-BOX");
		entryFieldStyleWords.addElement("NOTIFY-CHANGE");
		entryFieldStyleWords.addElement("NUMERIC");
		entryFieldStyleWords.addElement("READ-ONLY");
		entryFieldStyleWords.addElement("RIGHT");
		entryFieldStyleWords.addElement("SECURE");
		entryFieldStyleWords.addElement("SPINNER");
		entryFieldStyleWords.addElement("UPPER");
		entryFieldStyleWords.addElement("USE-RETURN");
		entryFieldStyleWords.addElement("USE-TAB");
		entryFieldStyleWords.addElement("VSCROLL");
		entryFieldStyleWords.addElement("VSCROLL-BAR");
		entryFieldStyleWords.addElement("EMPTY-CHECK");
		entryFieldStyleWords.addElement("PROPOSALS-UNSORTED");
		entryFieldPropertiesWords = new Vector();
		entryFieldPropertiesWords.addElement("ACTION");
		entryFieldPropertiesWords.addElement("AUTO-DECIMAL");
		entryFieldPropertiesWords.addElement("CURSOR");
		entryFieldPropertiesWords.addElement("CURSOR-COL");
		entryFieldPropertiesWords.addElement("CURSOR-ROW");
		entryFieldPropertiesWords.addElement("MAX-LINES");
		entryFieldPropertiesWords.addElement("MAX-TEXT");
		entryFieldPropertiesWords.addElement("MAX-VAL");
		entryFieldPropertiesWords.addElement("MIN-VAL");
		entryFieldPropertiesWords.addElement("SELECTION-TEXT");
		entryFieldPropertiesWords.addElement("SELECTION-START");
		entryFieldPropertiesWords.addElement("SELECTION-START-ROW");
		entryFieldPropertiesWords.addElement("SELECTION-START-COL");
		entryFieldPropertiesWords.addElement("FORMAT-STRING");
		entryFieldPropertiesWords.addElement("FILL-CHAR");
		entryFieldPropertiesWords.addElement("FORMAT-TYPE");
		entryFieldPropertiesWords.addElement("PROPOSAL");
		entryFieldPropertiesWords.addElement("RESET-PROPOSALS");
		entryFieldPropertiesWords.addElement("PROPOSAL-TO-DELETE");
		entryFieldPropertiesWords.addElement("PROPOSAL-INDEX");
		entryFieldPropertiesWords.addElement("VISIBLE-PROPOSAL-COUNT");
		entryFieldPropertiesWords.addElement("PROPOSAL-DELAY");
		pushButtonStyleWords = new Vector();
		pushButtonStyleWords.addElement("BITMAP");
		pushButtonStyleWords.addElement("CANCEL-BUTTON");
		pushButtonStyleWords.addElement("DEFAULT-BUTTON");
		pushButtonStyleWords.addElement("ESCAPE-BUTTON");
		pushButtonStyleWords.addElement("FRAMED");
		pushButtonStyleWords.addElement("NO-AUTO-DEFAULT");
		pushButtonStyleWords.addElement("OK-BUTTON");
		pushButtonStyleWords.addElement("SELF-ACT");
		pushButtonStyleWords.addElement("SQUARE");
		pushButtonStyleWords.addElement("UNFRAMED");
		pushButtonStyleWords.addElement("MULTILINE");
		pushButtonPropertiesWords = new Vector();
		pushButtonPropertiesWords.addElement("BITMAP-NUMBER");
		pushButtonPropertiesWords.addElement("BITMAP-DEFAULT");
		pushButtonPropertiesWords.addElement("BITMAP-DISABLED");
		pushButtonPropertiesWords.addElement("BITMAP-ROLLOVER");
		pushButtonPropertiesWords.addElement("BITMAP-PRESSED");
		pushButtonPropertiesWords.addElement("BITMAP-HANDLE");
		pushButtonPropertiesWords.addElement("EXCEPTION-VALUE");
		pushButtonPropertiesWords.addElement("TERMINATION-VALUE");
		pushButtonPropertiesWords.addElement("TITLE-POSITION");
		pushButtonPropertiesWords.addElement("BITMAP-WIDTH");
		checkBoxStyleWords = new Vector();
		checkBoxStyleWords.addElement("BITMAP");
		checkBoxStyleWords.addElement("FRAMED");
		checkBoxStyleWords.addElement("UNFRAMED");
		checkBoxStyleWords.addElement("SQUARE");
		checkBoxStyleWords.addElement("SELF-ACT");
		checkBoxStyleWords.addElement("NOTIFY");
		checkBoxStyleWords.addElement("LEFT-TEXT");
		checkBoxStyleWords.addElement("MULTILINE");
		checkBoxStyleWords.addElement("VTOP");
		checkBoxPropertiesWords = new Vector();
		checkBoxPropertiesWords.addElement("BITMAP-NUMBER");
		checkBoxPropertiesWords.addElement("BITMAP-DEFAULT");
		checkBoxPropertiesWords.addElement("BITMAP-DISABLED");
		checkBoxPropertiesWords.addElement("BITMAP-ROLLOVER");
		checkBoxPropertiesWords.addElement("BITMAP-PRESSED");
		checkBoxPropertiesWords.addElement("BITMAP-ROLLOVER-SELECTED");
		checkBoxPropertiesWords.addElement("BITMAP-SELECTED");
		checkBoxPropertiesWords.addElement("BITMAP-HANDLE");
		checkBoxPropertiesWords.addElement("TERMINATION-VALUE");
		checkBoxPropertiesWords.addElement("EXCEPTION-VALUE");
		checkBoxPropertiesWords.addElement("TITLE-POSITION");
		checkBoxPropertiesWords.addElement("BITMAP-WIDTH");
		radioButtonStyleWords = new Vector();
		radioButtonStyleWords.addElement("NO-GROUP-TAB");
		radioButtonStyleWords.addElement("BITMAP");
		radioButtonStyleWords.addElement("FRAMED");
		radioButtonStyleWords.addElement("UNFRAMED");
		radioButtonStyleWords.addElement("SQUARE");
		radioButtonStyleWords.addElement("SELF-ACT");
		radioButtonStyleWords.addElement("NOTIFY");
		radioButtonStyleWords.addElement("LEFT-TEXT");
		radioButtonStyleWords.addElement("MULTILINE");
		radioButtonStyleWords.addElement("VTOP");
		radioButtonPropertiesWords = new Vector();
		radioButtonPropertiesWords.addElement("BITMAP-NUMBER");
		radioButtonPropertiesWords.addElement("BITMAP-DEFAULT");
		radioButtonPropertiesWords.addElement("BITMAP-DISABLED");
		radioButtonPropertiesWords.addElement("BITMAP-ROLLOVER");
		radioButtonPropertiesWords.addElement("BITMAP-PRESSED");
		radioButtonPropertiesWords.addElement("BITMAP-ROLLOVER-SELECTED");
		radioButtonPropertiesWords.addElement("BITMAP-SELECTED");
		radioButtonPropertiesWords.addElement("BITMAP-HANDLE");
		radioButtonPropertiesWords.addElement("TERMINATION-VALUE");
		radioButtonPropertiesWords.addElement("EXCEPTION-VALUE");
		radioButtonPropertiesWords.addElement("GROUP");
		radioButtonPropertiesWords.addElement("GROUP-VALUE");
		radioButtonPropertiesWords.addElement("TITLE-POSITION");
		radioButtonPropertiesWords.addElement("BITMAP-WIDTH");
		comboBoxStyleWords = new Vector();
		comboBoxStyleWords.addElement("DROP-DOWN");
		comboBoxStyleWords.addElement("STATIC-LIST");
		comboBoxStyleWords.addElement("DROP-LIST");
		comboBoxStyleWords.addElement("UNSORTED");
		comboBoxStyleWords.addElement("3-D");
		comboBoxStyleWords.addElement("LOWER");
		comboBoxStyleWords.addElement("UPPER");
		comboBoxStyleWords.addElement("NOTIFY-DBLCLICK");
		comboBoxStyleWords.addElement("NOTIFY-SELCHANGE");
		comboBoxStyleWords.addElement("BOXED");
		comboBoxStyleWords.addElement("NO-BOX");
		comboBoxStyleWords.addElement("NO-AUTOSEL");
		comboBoxPropertiesWords = new Vector();
		comboBoxPropertiesWords.addElement("MAX-TEXT");
		comboBoxPropertiesWords.addElement("ITEM-TO-ADD");
		comboBoxPropertiesWords.addElement("MASS-UPDATE");
		comboBoxPropertiesWords.addElement("RESET-LIST");
		comboBoxPropertiesWords.addElement("ITEM-TO-DELETE");
		comboBoxPropertiesWords.addElement("INSERTION-INDEX");
		comboBoxPropertiesWords.addElement("TERMINATION-VALUE");
		comboBoxPropertiesWords.addElement("EXCEPTION-VALUE");
		comboBoxPropertiesWords.addElement("BITMAP-NUMBER");
		comboBoxPropertiesWords.addElement("BITMAP-WIDTH");
		comboBoxPropertiesWords.addElement("BITMAP-HANDLE");
		comboBoxPropertiesWords.addElement("QUERY-INDEX");
		comboBoxPropertiesWords.addElement("ITEM-VALUE");
		comboBoxPropertiesWords.addElement("ITEM");
		comboBoxPropertiesWords.addElement("ITEM-TEXT");
		frameStyleWords = new Vector();
		frameStyleWords.addElement("HEAVY");
		frameStyleWords.addElement("VERY-HEAVY");
		frameStyleWords.addElement("ALTERNATE");
		frameStyleWords.addElement("RAISED");
		frameStyleWords.addElement("LOWERED");
		frameStyleWords.addElement("ENGRAVED");
		frameStyleWords.addElement("RIMMED");
		frameStyleWords.addElement("FULL-HEIGHT");
		framePropertiesWords = new Vector();
		framePropertiesWords.addElement("HIGH-COLOR");
		framePropertiesWords.addElement("LOW-COLOR");
		framePropertiesWords.addElement("FILL-COLOR");
		framePropertiesWords.addElement("FILL-PERCENT");
		framePropertiesWords.addElement("FILL-COLOR2");
		framePropertiesWords.addElement("TITLE-POSITION");
		bitmapPropertiesWords = new Vector();
		bitmapPropertiesWords.addElement("BITMAP-HANDLE");
		bitmapPropertiesWords.addElement("BITMAP-NUMBER");
		bitmapPropertiesWords.addElement("BITMAP-START");
		bitmapPropertiesWords.addElement("BITMAP-END");
		bitmapPropertiesWords.addElement("BITMAP-TIMER");
		bitmapPropertiesWords.addElement("TRANSPARENT-COLOR");
		listBoxStyleWords = new Vector();
		listBoxStyleWords.addElement("UNSORTED");
		listBoxStyleWords.addElement("PAGED");
		listBoxStyleWords.addElement("NO-BOX");
		listBoxStyleWords.addElement("BOXED");
		listBoxStyleWords.addElement("3-D");
		listBoxStyleWords.addElement("NOTIFY-DBLCLICK");
		listBoxStyleWords.addElement("NOTIFY-SELCHANGE");
		listBoxStyleWords.addElement("NO-SEARCH");
		listBoxStyleWords.addElement("LOWER");
		listBoxStyleWords.addElement("UPPER");
		listBoxStyleWords.addElement("PAGED-BTN-1");
		listBoxPropertiesWords = new Vector();
		listBoxPropertiesWords.addElement("ITEM-TO-ADD");
		listBoxPropertiesWords.addElement("RESET-LIST");
		listBoxPropertiesWords.addElement("MASS-UPDATE");
		listBoxPropertiesWords.addElement("ITEM-TO-DELETE");
		listBoxPropertiesWords.addElement("INSERTION-INDEX");
		listBoxPropertiesWords.addElement("SEARCH-TEXT");
		listBoxPropertiesWords.addElement("DATA-COLUMNS");
		listBoxPropertiesWords.addElement("DISPLAY-COLUMNS");
		listBoxPropertiesWords.addElement("ALIGNMENT");
		listBoxPropertiesWords.addElement("SEPARATION");
		listBoxPropertiesWords.addElement("DIVIDERS");
		listBoxPropertiesWords.addElement("SELECTION-INDEX");
		listBoxPropertiesWords.addElement("THUMB-POSITION");
		listBoxPropertiesWords.addElement("QUERY-INDEX");
		listBoxPropertiesWords.addElement("ITEM-VALUE");
		listBoxPropertiesWords.addElement("TERMINATION-VALUE");
		listBoxPropertiesWords.addElement("EXCEPTION-VALUE");
		listBoxPropertiesWords.addElement("SORT-ORDER");
		listBoxPropertiesWords.addElement("MOUSE-WHEEL-SCROLL");
		tabStyleWords = new Vector();
		tabStyleWords.addElement("MULTILINE");
		tabStyleWords.addElement("BUTTONS");
		tabStyleWords.addElement("FIXED-WIDTH");
		tabStyleWords.addElement("VERTICAL");
		tabStyleWords.addElement("BOTTOM");
		tabStyleWords.addElement("HOT-TRACK");
		tabStyleWords.addElement("FLAT-BUTTONS");
		tabStyleWords.addElement("NO-DIVIDERS");
		tabStyleWords.addElement("TEXT-NOROTATE");
		tabPropertiesWords = new Vector();
		tabPropertiesWords.addElement("TAB-TO-ADD");
		tabPropertiesWords.addElement("TAB-TO-DELETE");
		tabPropertiesWords.addElement("RESET-TABS");
		tabPropertiesWords.addElement("BITMAP-HANDLE");
		tabPropertiesWords.addElement("BITMAP-WIDTH");
		tabPropertiesWords.addElement("BITMAP-NUMBER");
		tabPropertiesWords.addElement("TAB-INDEX");
		tabPropertiesWords.addElement("TAB-TEXT");
		tabPropertiesWords.addElement("INSERTION-INDEX");
		tabPropertiesWords.addElement("TAB-ENABLED");
		gridStyleWords = new Vector();
		gridStyleWords.addElement("3-D");
		gridStyleWords.addElement("ADJUSTABLE-COLUMNS");
		gridStyleWords.addElement("ADJUSTABLE-ROWS");
		gridStyleWords.addElement("BOXED");
		gridStyleWords.addElement("CENTERED-HEADINGS");
		gridStyleWords.addElement("COLUMN-HEADINGS");
		gridStyleWords.addElement("HSCROLL");
		gridStyleWords.addElement("NO-BOX");
		gridStyleWords.addElement("PAGED");
		gridStyleWords.addElement("REORDERING-COLUMNS");
		gridStyleWords.addElement("ROW-HEADINGS");
		gridStyleWords.addElement("SORTABLE-COLUMNS");
		gridStyleWords.addElement("TILED-HEADINGS");
		gridStyleWords.addElement("USE-TAB");
		gridStyleWords.addElement("VSCROLL");
		gridPropertiesWords = new Vector();
		gridPropertiesWords.addElement("ACTION");
		gridPropertiesWords.addElement("ALIGNMENT");
		gridPropertiesWords.addElement("BITMAP");
		gridPropertiesWords.addElement("BITMAP-NUMBER");
		gridPropertiesWords.addElement("BITMAP-TRAILING");
		gridPropertiesWords.addElement("BITMAP-WIDTH");
		gridPropertiesWords.addElement("CELL-COLOR");
		gridPropertiesWords.addElement("CELL-DATA");
		gridPropertiesWords.addElement("CELL-FONT");
		gridPropertiesWords.addElement("CELL-HINT");
		gridPropertiesWords.addElement("COLUMN-COLOR");
		gridPropertiesWords.addElement("COLUMN-DIVIDERS");
		gridPropertiesWords.addElement("COLUMN-FONT");
		gridPropertiesWords.addElement("CURSOR-COLOR");
		gridPropertiesWords.addElement("CURSOR-FRAME-WIDTH");
		gridPropertiesWords.addElement("CURSOR-X");
		gridPropertiesWords.addElement("CURSOR-Y");
		gridPropertiesWords.addElement("DATA-COLUMNS");
		gridPropertiesWords.addElement("DATA-TYPES");
		gridPropertiesWords.addElement("DISPLAY-COLUMNS");
		gridPropertiesWords.addElement("DIVIDER-COLOR");
		gridPropertiesWords.addElement("DRAG-COLOR");
		gridPropertiesWords.addElement("END-COLOR");
		gridPropertiesWords.addElement("ENTRY-REASON");
		gridPropertiesWords.addElement("FILE-POS");
		gridPropertiesWords.addElement("FINISH-REASON");
		gridPropertiesWords.addElement("PROTECTION");
		gridPropertiesWords.addElement("COLUMN-PROTECTION");
		gridPropertiesWords.addElement("ROW-PROTECTION");
		gridPropertiesWords.addElement("CELL-PROTECTION");
		gridPropertiesWords.addElement("CELL-CURRENT-COLOR");
		gridPropertiesWords.addElement("CELL-CURRENT-FONT");
		gridPropertiesWords.addElement("CELL-CURRENT-PROTECTION");
		gridPropertiesWords.addElement("CELL-CURRENT-BACKGROUND-COLOR");
		gridPropertiesWords.addElement("CELL-CURRENT-FOREGROUND-COLOR");
		gridPropertiesWords.addElement("HEADING-COLOR");
		gridPropertiesWords.addElement("HEADING-DIVIDER-COLOR");
		gridPropertiesWords.addElement("HEADING-FONT");
		gridPropertiesWords.addElement("HIDDEN-DATA");
		gridPropertiesWords.addElement("HSCROLL-POS");
		gridPropertiesWords.addElement("INSERT-ROWS");
		gridPropertiesWords.addElement("INSERTION-INDEX");
		gridPropertiesWords.addElement("LAST-ROW");
		gridPropertiesWords.addElement("MASS-UPDATE");
		gridPropertiesWords.addElement("NUM-COL-HEADINGS");
		gridPropertiesWords.addElement("NUM-ROWS");
		gridPropertiesWords.addElement("RECORD-DATA");
		gridPropertiesWords.addElement("RECORD-TO-ADD");
		gridPropertiesWords.addElement("RECORD-TO-DELETE");
		gridPropertiesWords.addElement("REGION-COLOR");
		gridPropertiesWords.addElement("REORDERING-COL-INDEX");
		gridPropertiesWords.addElement("RESET-GRID");
		gridPropertiesWords.addElement("ROW-COLOR");
		gridPropertiesWords.addElement("ROW-COLOR-PATTERN");
		gridPropertiesWords.addElement("ROW-DIVIDERS");
		gridPropertiesWords.addElement("ROW-FONT");
		gridPropertiesWords.addElement("SEARCH-OPTIONS");
		gridPropertiesWords.addElement("SEARCH-TEXT");
		gridPropertiesWords.addElement("SEPARATION");
		gridPropertiesWords.addElement("SORT-DATA");
		gridPropertiesWords.addElement("START-X");
		gridPropertiesWords.addElement("START-Y");
		gridPropertiesWords.addElement("VIRTUAL-WIDTH");
		gridPropertiesWords.addElement("VPADDING");
		gridPropertiesWords.addElement("VSCROLL-POS");
		gridPropertiesWords.addElement("X");
		gridPropertiesWords.addElement("Y");
		gridPropertiesWords.addElement("CELL-BACKGROUND-COLOR");
		gridPropertiesWords.addElement("CELL-FOREGROUND-COLOR");
		gridPropertiesWords.addElement("COLUMN-BACKGROUND-COLOR");
		gridPropertiesWords.addElement("COLUMN-FOREGROUND-COLOR");
		gridPropertiesWords.addElement("CURSOR-BACKGROUND-COLOR");
		gridPropertiesWords.addElement("CURSOR-FOREGROUND-COLOR");
		gridPropertiesWords.addElement("DRAG-BACKGROUND-COLOR");
		gridPropertiesWords.addElement("DRAG-FOREGROUND-COLOR");
		gridPropertiesWords.addElement("HEADING-BACKGROUND-COLOR");
		gridPropertiesWords.addElement("HEADING-FOREGROUND-COLOR");
		gridPropertiesWords.addElement("REGION-BACKGROUND-COLOR");
		gridPropertiesWords.addElement("REGION-FOREGROUND-COLOR");
		gridPropertiesWords.addElement("ROW-BACKGROUND-COLOR");
		gridPropertiesWords.addElement("ROW-FOREGROUND-COLOR");
		gridPropertiesWords.addElement("ROW-CURSOR-COLOR");
		gridPropertiesWords.addElement("ROW-CURSOR-BACKGROUND-COLOR");
		gridPropertiesWords.addElement("ROW-CURSOR-FOREGROUND-COLOR");
		gridPropertiesWords.addElement("ROW-BACKGROUND-COLOR-PATTERN");
		gridPropertiesWords.addElement("ROW-FOREGROUND-COLOR-PATTERN");
		gridPropertiesWords.addElement("COLUMN-HIDING");
		gridPropertiesWords.addElement("ROW-HIDING");
		gridPropertiesWords.addElement("MOUSE-WHEEL-SCROLL");
		treeStyleWords = new Vector();
		treeStyleWords.addElement("3-D");
		treeStyleWords.addElement("BOXED");
		treeStyleWords.addElement("BUTTONS");
		treeStyleWords.addElement("LINES-AT-ROOT");
		treeStyleWords.addElement("NO-BOX");
		treeStyleWords.addElement("SHOW-LINES");
		treeStyleWords.addElement("SHOW-SEL-ALWAYS");
		treePropertiesWords = new Vector();
		treePropertiesWords.addElement("BITMAP-HANDLE");
		treePropertiesWords.addElement("BITMAP-NUMBER");
		treePropertiesWords.addElement("BITMAP-WIDTH");
		treePropertiesWords.addElement("ENSURE-VISIBLE");
		treePropertiesWords.addElement("EXPAND");
		treePropertiesWords.addElement("HAS-CHILDREN");
		treePropertiesWords.addElement("HIDDEN-DATA");
		treePropertiesWords.addElement("ITEM");
		treePropertiesWords.addElement("ITEM-TEXT");
		treePropertiesWords.addElement("ITEM-TO-ADD");
		treePropertiesWords.addElement("ITEM-TO-DELETE");
		treePropertiesWords.addElement("ITEM-TO-EMPTY");
		treePropertiesWords.addElement("NEXT-ITEM");
		treePropertiesWords.addElement("PARENT");
		treePropertiesWords.addElement("PLACEMENT");
		treePropertiesWords.addElement("RESET-LIST");
		treePropertiesWords.addElement("MASS-UPDATE");
		treePropertiesWords.addElement("ACTION");
		// parole segnalate come non supportate quando Pcc.GUI_WD2_UNSUPPORTED_LOG e' attivo
		globalUnsupportedWD2StyleWords = new Vector();
		globalUnsupportedWD2StyleWords.addElement("FLAT");
		globalUnsupportedWD2StyleWords.addElement("NO-TAB");
		globalUnsupportedWD2StyleWords.addElement("OVERLAP-LEFT");
		globalUnsupportedWD2StyleWords.addElement("OVERLAP-TOP");
		globalUnsupportedWD2PropertiesWords = new Vector();
		globalUnsupportedWD2PropertiesWords.addElement("MAX-HEIGHT");
		globalUnsupportedWD2PropertiesWords.addElement("MIN-HEIGHT");
		globalUnsupportedWD2PropertiesWords.addElement("MAX-WIDTH");
		globalUnsupportedWD2PropertiesWords.addElement("MIN-WIDTH");
		labelUnsupportedWD2StyleWords = new Vector();
		labelUnsupportedWD2StyleWords.addElement("TRANSPARENT");
		labelUnsupportedWD2StyleWords.addElement("VERTICAL");
		labelUnsupportedWD2PropertiesWords = new Vector();
		entryFieldUnsupportedWD2StyleWords = new Vector();
		entryFieldUnsupportedWD2StyleWords.addElement("AUTO");
		entryFieldUnsupportedWD2StyleWords.addElement("AUTO-SPIN");
		entryFieldUnsupportedWD2StyleWords.addElement("NO-AUTOSEL");
		entryFieldUnsupportedWD2StyleWords.addElement("NO-BOX");
		entryFieldUnsupportedWD2StyleWords.addElement("NUMERIC");
		entryFieldUnsupportedWD2StyleWords.addElement("USE-RETURN");
		entryFieldUnsupportedWD2StyleWords.addElement("USE-TAB");
		entryFieldUnsupportedWD2StyleWords.addElement("VSCROLL");
		entryFieldUnsupportedWD2StyleWords.addElement("VSCROLL-BAR");
		entryFieldUnsupportedWD2StyleWords.addElement("EMPTY-CHECK");
		entryFieldUnsupportedWD2StyleWords.addElement("PROPOSALS-UNSORTED");
		entryFieldUnsupportedWD2PropertiesWords = new Vector();
		entryFieldUnsupportedWD2PropertiesWords.addElement("ACTION");
		entryFieldUnsupportedWD2PropertiesWords.addElement("AUTO-DECIMAL");
		entryFieldUnsupportedWD2PropertiesWords.addElement("CURSOR");
		entryFieldUnsupportedWD2PropertiesWords.addElement("CURSOR-COL");
		entryFieldUnsupportedWD2PropertiesWords.addElement("CURSOR-ROW");
		entryFieldUnsupportedWD2PropertiesWords.addElement("MAX-LINES");
		entryFieldUnsupportedWD2PropertiesWords.addElement("MAX-VAL");
		entryFieldUnsupportedWD2PropertiesWords.addElement("MIN-VAL");
		entryFieldUnsupportedWD2PropertiesWords.addElement("SELECTION-TEXT");
		entryFieldUnsupportedWD2PropertiesWords.addElement("SELECTION-START");
		entryFieldUnsupportedWD2PropertiesWords.addElement("SELECTION-START-ROW");
		entryFieldUnsupportedWD2PropertiesWords.addElement("SELECTION-START-COL");
		entryFieldUnsupportedWD2PropertiesWords.addElement("FORMAT-STRING");
		entryFieldUnsupportedWD2PropertiesWords.addElement("FORMAT-TYPE");
		entryFieldUnsupportedWD2PropertiesWords.addElement("FILL-CHAR");
		entryFieldUnsupportedWD2PropertiesWords.addElement("PROPOSAL");
		entryFieldUnsupportedWD2PropertiesWords.addElement("RESET-PROPOSALS");
		entryFieldUnsupportedWD2PropertiesWords.addElement("PROPOSAL-TO-DELETE");
		entryFieldUnsupportedWD2PropertiesWords.addElement("PROPOSAL-INDEX");
		entryFieldUnsupportedWD2PropertiesWords.addElement("VISIBLE-PROPOSAL-COUNT");
		entryFieldUnsupportedWD2PropertiesWords.addElement("PROPOSAL-DELAY");
		pushButtonUnsupportedWD2StyleWords = new Vector();
		pushButtonUnsupportedWD2StyleWords.addElement("FRAMED");
		pushButtonUnsupportedWD2StyleWords.addElement("SQUARE");
		pushButtonUnsupportedWD2StyleWords.addElement("UNFRAMED");
		pushButtonUnsupportedWD2StyleWords.addElement("MULTILINE");
		pushButtonUnsupportedWD2PropertiesWords = new Vector();
		pushButtonUnsupportedWD2PropertiesWords.addElement("TITLE-POSITION");
		pushButtonUnsupportedWD2PropertiesWords.addElement("BITMAP-PRESSED");
		pushButtonUnsupportedWD2PropertiesWords.addElement("BITMAP-WIDTH");
		checkBoxUnsupportedWD2StyleWords = new Vector();
		checkBoxUnsupportedWD2StyleWords.addElement("FRAMED");
		checkBoxUnsupportedWD2StyleWords.addElement("UNFRAMED");
		checkBoxUnsupportedWD2StyleWords.addElement("SQUARE");
		checkBoxUnsupportedWD2StyleWords.addElement("LEFT-TEXT");
		checkBoxUnsupportedWD2StyleWords.addElement("MULTILINE");
		checkBoxUnsupportedWD2StyleWords.addElement("VTOP");
		checkBoxUnsupportedWD2StyleWords.addElement("FLAT");
		checkBoxUnsupportedWD2PropertiesWords = new Vector();
		checkBoxUnsupportedWD2PropertiesWords.addElement("BITMAP-PRESSED");
		checkBoxUnsupportedWD2PropertiesWords.addElement("TITLE-POSITION");
		radioButtonUnsupportedWD2StyleWords = new Vector();
		radioButtonUnsupportedWD2StyleWords.addElement("NO-GROUP-TAB");
		radioButtonUnsupportedWD2StyleWords.addElement("FRAMED");
		radioButtonUnsupportedWD2StyleWords.addElement("UNFRAMED");
		radioButtonUnsupportedWD2StyleWords.addElement("SQUARE");
		radioButtonUnsupportedWD2StyleWords.addElement("LEFT-TEXT");
		radioButtonUnsupportedWD2StyleWords.addElement("MULTILINE");
		radioButtonUnsupportedWD2StyleWords.addElement("VTOP");
		radioButtonUnsupportedWD2StyleWords.addElement("FLAT");
		radioButtonUnsupportedWD2PropertiesWords = new Vector();
		radioButtonUnsupportedWD2PropertiesWords.addElement("BITMAP-PRESSED");
		radioButtonUnsupportedWD2PropertiesWords.addElement("TITLE-POSITION");
		comboBoxUnsupportedWD2StyleWords = new Vector();
		comboBoxUnsupportedWD2StyleWords.addElement("STATIC-LIST");
		comboBoxUnsupportedWD2StyleWords.addElement("DROP-LIST");
		comboBoxUnsupportedWD2StyleWords.addElement("3-D");
		comboBoxUnsupportedWD2StyleWords.addElement("NOTIFY-DBLCLICK");
		comboBoxUnsupportedWD2StyleWords.addElement("NO-BOX");
		comboBoxUnsupportedWD2StyleWords.addElement("NO-AUTOSEL");
		comboBoxUnsupportedWD2PropertiesWords = new Vector();
		comboBoxUnsupportedWD2PropertiesWords.addElement("MAX-TEXT");
		comboBoxUnsupportedWD2PropertiesWords.addElement("MASS-UPDATE");
		frameUnsupportedWD2StyleWords = new Vector();
		frameUnsupportedWD2StyleWords.addElement("ALTERNATE");
		frameUnsupportedWD2StyleWords.addElement("FULL-HEIGHT");
		frameUnsupportedWD2PropertiesWords = new Vector();
		frameUnsupportedWD2PropertiesWords.addElement("HIGH-COLOR");
		frameUnsupportedWD2PropertiesWords.addElement("LOW-COLOR");
		frameUnsupportedWD2PropertiesWords.addElement("FILL-COLOR");
		frameUnsupportedWD2PropertiesWords.addElement("FILL-COLOR2");
		frameUnsupportedWD2PropertiesWords.addElement("FILL-PERCENT");
		bitmapUnsupportedWD2PropertiesWords = new Vector();
		bitmapUnsupportedWD2PropertiesWords.addElement("BITMAP-START");
		bitmapUnsupportedWD2PropertiesWords.addElement("BITMAP-END");
		bitmapUnsupportedWD2PropertiesWords.addElement("BITMAP-TIMER");
		listBoxUnsupportedWD2StyleWords = new Vector();
		listBoxUnsupportedWD2StyleWords.addElement("NO-BOX");
		listBoxUnsupportedWD2StyleWords.addElement("3-D");
		listBoxUnsupportedWD2PropertiesWords = new Vector();
		listBoxUnsupportedWD2PropertiesWords.addElement("SEARCH-TEXT");
		listBoxUnsupportedWD2PropertiesWords.addElement("THUMB-POSITION");
		listBoxUnsupportedWD2PropertiesWords.addElement("SORT-ORDER");
		listBoxUnsupportedWD2PropertiesWords.addElement("MOUSE-WHEEL-SCROLL");
		tabUnsupportedWD2StyleWords = new Vector();
		tabUnsupportedWD2StyleWords.addElement("BUTTONS");
		tabUnsupportedWD2StyleWords.addElement("BOTTOM");
		tabUnsupportedWD2StyleWords.addElement("FIXED-WIDTH");
		tabUnsupportedWD2StyleWords.addElement("FLAT-BUTTONS");
		tabUnsupportedWD2StyleWords.addElement("HOT-TRACK");
		tabUnsupportedWD2StyleWords.addElement("MULTILINE");
		tabUnsupportedWD2StyleWords.addElement("NO-DIVIDERS");
		tabUnsupportedWD2StyleWords.addElement("TEXT-NOROTATE");
		tabUnsupportedWD2PropertiesWords = new Vector();
		treeUnsupportedWD2StyleWords = new Vector();
		treeUnsupportedWD2StyleWords.addElement("3-D");
		treeUnsupportedWD2StyleWords.addElement("BUTTONS");
		treeUnsupportedWD2StyleWords.addElement("LINES-AT-ROOT");
		treeUnsupportedWD2StyleWords.addElement("NO-BOX");
		treeUnsupportedWD2StyleWords.addElement("SHOW-SEL-ALWAYS");
		treeUnsupportedWD2PropertiesWords = new Vector();
		treeUnsupportedWD2PropertiesWords.addElement("ENSURE-VISIBLE");
		treeUnsupportedWD2PropertiesWords.addElement("EXPAND");
		treeUnsupportedWD2PropertiesWords.addElement("NEXT-ITEM");
		treeUnsupportedWD2PropertiesWords.addElement("MASS-UPDATE");
		treeUnsupportedWD2PropertiesWords.addElement("ACTION");
		gridUnsupportedWD2StyleWords = new Vector();
		gridUnsupportedWD2StyleWords.addElement("3-D");
		gridUnsupportedWD2StyleWords.addElement("ADJUSTABLE-ROWS");
		gridUnsupportedWD2StyleWords.addElement("NO-BOX");
		gridUnsupportedWD2StyleWords.addElement("REORDERING-COLUMNS");
		gridUnsupportedWD2PropertiesWords = new Vector();
		gridUnsupportedWD2PropertiesWords.addElement("CURSOR-FRAME-WIDTH");
		gridUnsupportedWD2PropertiesWords.addElement("DRAG-BACKGROUND-COLOR");
		gridUnsupportedWD2PropertiesWords.addElement("DRAG-COLOR");
		gridUnsupportedWD2PropertiesWords.addElement("DRAG-FOREGROUND-COLOR");
		gridUnsupportedWD2PropertiesWords.addElement("END-COLOR");
		gridUnsupportedWD2PropertiesWords.addElement("ENTRY-REASON");
		gridUnsupportedWD2PropertiesWords.addElement("FINISH-REASON");
		gridUnsupportedWD2PropertiesWords.addElement("HEADING-DIVIDER-COLOR");
		gridUnsupportedWD2PropertiesWords.addElement("HSCROLL-POS");
		gridUnsupportedWD2PropertiesWords.addElement("NUM-COL-HEADINGS");
		gridUnsupportedWD2PropertiesWords.addElement("REORDERING-COL-INDEX");
		gridUnsupportedWD2PropertiesWords.addElement("ROW-DIVIDERS");
		gridUnsupportedWD2PropertiesWords.addElement("ROW-HIDING");
		gridUnsupportedWD2PropertiesWords.addElement("ROW-HEIGHT");
		gridUnsupportedWD2PropertiesWords.addElement("VSCROLL-POS");
		gridUnsupportedWD2PropertiesWords.addElement("MOUSE-WHEEL-SCROLL");
		javaBeanUnsupportedWD2StyleWords = new Vector();
		javaBeanUnsupportedWD2StyleWords.addElement("HAS-BITMAPS");
		javaBeanUnsupportedWD2StyleWords.addElement("HSCROLL");
		javaBeanUnsupportedWD2StyleWords.addElement("VSCROLL");
		javaBeanUnsupportedWD2StyleWords.addElement("NO-BOX");
		javaBeanUnsupportedWD2StyleWords.addElement("BOXED");
		javaBeanUnsupportedWD2StyleWords.addElement("3-D");
		javaBeanUnsupportedWD2StyleWords.addElement("USE-RETURN");
		javaBeanUnsupportedWD2StyleWords.addElement("USE-ALT");
		javaBeanUnsupportedWD2PropertiesWords = new Vector();
		javaBeanUnsupportedWD2PropertiesWords.addElement("BITMAP-HANDLE");
		javaBeanUnsupportedWD2PropertiesWords.addElement("BITMAP-WIDTH");
		dateEntryUnsupportedWD2StyleWords = new Vector();
		dateEntryUnsupportedWD2StyleWords.addElement("NO-F4");
		dateEntryUnsupportedWD2StyleWords.addElement("RIGHT-ALIGN");
		dateEntryUnsupportedWD2StyleWords.addElement("SHORT-DATE");
		dateEntryUnsupportedWD2StyleWords.addElement("NO-UPDOWN");
		dateEntryUnsupportedWD2StyleWords.addElement("SHOW-NONE");
		dateEntryUnsupportedWD2StyleWords.addElement("SPINNER");
		dateEntryUnsupportedWD2StyleWords.addElement("DECORATION-BACKGROUND-VISIBLE");
		dateEntryUnsupportedWD2StyleWords.addElement("DECORATION-BORDERS-VISIBLE");
		dateEntryUnsupportedWD2StyleWords.addElement("WEEK-OF-YEAR-VISIBLE");
		dateEntryUnsupportedWD2PropertiesWords = new Vector();
		dateEntryUnsupportedWD2PropertiesWords.addElement("CALENDAR-FONT");
		dateEntryUnsupportedWD2PropertiesWords.addElement("BITMAP-HANDLE");
		dateEntryUnsupportedWD2PropertiesWords.addElement("BITMAP-WIDTH");
		dateEntryUnsupportedWD2PropertiesWords.addElement("BITMAP-NUMBER");
		dateEntryUnsupportedWD2PropertiesWords.addElement("DECORATION-BACKGROUND");
		dateEntryUnsupportedWD2PropertiesWords.addElement("SUNDAY-FOREGROUND");
		dateEntryUnsupportedWD2PropertiesWords.addElement("WEEKDAY-FOREGROUND");
		dateEntryUnsupportedWD2PropertiesWords.addElement("MAXDAY-CHARACTERS");
		barUnsupportedWD2StyleWords = new Vector();
		barUnsupportedWD2StyleWords.addElement("DOTTED");
		barUnsupportedWD2StyleWords.addElement("DASHED");
		barUnsupportedWD2StyleWords.addElement("DOT-DASH");
		// Every bar style is also in barUnsupportedWD2StyleWords, so with the log flag on each
		// accepted bar style also produces a warning.
		barStyleWords = new Vector();
		barStyleWords.addElement("DOTTED");
		barStyleWords.addElement("DASHED");
		barStyleWords.addElement("DOT-DASH");
		barPropertiesWords = new Vector();
		barPropertiesWords.addElement("WIDTH");
		barPropertiesWords.addElement("COLORS");
		barPropertiesWords.addElement("SHADING");
		barPropertiesWords.addElement("POSITION-SHIFT");
		barPropertiesWords.addElement("TRAILING-SHIFT");
		barPropertiesWords.addElement("LEADING-SHIFT");
		webBrowserStyleWords = new Vector();
		webBrowserStyleWords.addElement("USE-RETURN");
		webBrowserStyleWords.addElement("USE-TAB");
		webBrowserStyleWords.addElement("USE-ALT");
		webBrowserStyleWords.addElement("NO-MSG-BEFORE-NAVIGATE");
		webBrowserPropertiesWords = new Vector();
		webBrowserPropertiesWords.addElement("GO-BACK");
		webBrowserPropertiesWords.addElement("GO-FORWARD");
		webBrowserPropertiesWords.addElement("GO-HOME");
		webBrowserPropertiesWords.addElement("GO-SEARCH");
		webBrowserPropertiesWords.addElement("REFRESH");
		webBrowserPropertiesWords.addElement("STOP-BROWSER");
		webBrowserPropertiesWords.addElement("BUSY");
		webBrowserPropertiesWords.addElement("NAVIGATE-URL");
		webBrowserPropertiesWords.addElement("STATUS-TEXT");
		webBrowserPropertiesWords.addElement("PROGRESS");
		webBrowserPropertiesWords.addElement("MAX-PROGRESS");
		webBrowserPropertiesWords.addElement("PRINT");
		webBrowserPropertiesWords.addElement("PRINT-NO-PROMPT");
		webBrowserPropertiesWords.addElement("SAVE-AS");
		webBrowserPropertiesWords.addElement("SAVE-AS-NO-PROMPT");
		webBrowserPropertiesWords.addElement("FILE-NAME");
		// None of these words are in webBrowserPropertiesWords, yet containsProperty still accepts
		// them for a web browser, with a warning from checkControlProperty.
		webBrowserUnsupportedPropertiesWords = new Vector();
		webBrowserUnsupportedPropertiesWords.addElement("CLEAR-SELECTION");
		webBrowserUnsupportedPropertiesWords.addElement("COPY-SELECTION");
		webBrowserUnsupportedPropertiesWords.addElement("CUSTOM-PRINT-TEMPLATE");
		webBrowserUnsupportedPropertiesWords.addElement("PAGE-SETUP");
		webBrowserUnsupportedPropertiesWords.addElement("PRINT-PREVIEW");
		webBrowserUnsupportedPropertiesWords.addElement("PROPERTIES");
		webBrowserUnsupportedPropertiesWords.addElement("SELECT-ALL");
		webBrowserUnsupportedPropertiesWords.addElement("TYPE");
		statusBarStyleWords = new Vector();
		statusBarStyleWords.addElement("GRIP");
		statusBarPropertiesWords = new Vector();
		statusBarPropertiesWords.addElement("PANEL-INDEX");
		statusBarPropertiesWords.addElement("PANEL-STYLE");
		statusBarPropertiesWords.addElement("PANEL-TEXT");
		statusBarPropertiesWords.addElement("PANEL-WIDTHS");
		statusBarPropertiesWords.addElement("PANEL-BITMAP");
		statusBarPropertiesWords.addElement("PANEL-ALIGNMENT");
		statusBarPropertiesWords.addElement("PANEL-BITMAP-ALIGNMENT");
		statusBarPropertiesWords.addElement("PANEL-BITMAP-NUMBER");
		statusBarPropertiesWords.addElement("PANEL-BITMAP-WIDTH");
		statusBarPropertiesWords.addElement("PANEL-COLOR");
		statusBarPropertiesWords.addElement("PANEL-FOREGROUND-COLOR");
		statusBarPropertiesWords.addElement("PANEL-BACKGROUND-COLOR");
		scrollBarStyleWords = new Vector();
		scrollBarStyleWords.addElement("HORIZONTAL");
		scrollBarStyleWords.addElement("TRACK-THUMB");
		scrollBarPropertiesWords = new Vector();
		scrollBarPropertiesWords.addElement("MIN-VAL");
		scrollBarPropertiesWords.addElement("MAX-VAL");
		scrollBarPropertiesWords.addElement("PAGE-SIZE");
		sliderStyleWords = new Vector();
		sliderStyleWords.addElement("HORIZONTAL");
		sliderStyleWords.addElement("INVERTED");
		sliderStyleWords.addElement("SHOW-TICKS");
		sliderStyleWords.addElement("SHOW-LABELS");
		sliderPropertiesWords = new Vector();
		sliderPropertiesWords.addElement("MAX-VAL");
		sliderPropertiesWords.addElement("MIN-VAL");
		sliderPropertiesWords.addElement("PAGE-SIZE");
		sliderPropertiesWords.addElement("MAJOR-TICK-SPACING");
		sliderPropertiesWords.addElement("MINOR-TICK-SPACING");
		sliderPropertiesWords.addElement("LABELS-INCREMENT");
		javaBeanStyleWords = new Vector();
		javaBeanStyleWords.addElement("HAS-BITMAPS");
		javaBeanStyleWords.addElement("HSCROLL");
		javaBeanStyleWords.addElement("VSCROLL");
		javaBeanStyleWords.addElement("NO-BOX");
		javaBeanStyleWords.addElement("BOXED");
		javaBeanStyleWords.addElement("3-D");
		javaBeanStyleWords.addElement("USE-RETURN");
		javaBeanStyleWords.addElement("USE-TAB");
		javaBeanStyleWords.addElement("USE-ALT");
		javaBeanPropertiesWords = new Vector();
		javaBeanPropertiesWords.addElement("EVENT-LIST");
		javaBeanPropertiesWords.addElement("EXCLUDE-EVENT-LIST");
		javaBeanPropertiesWords.addElement("CLSID");
		javaBeanPropertiesWords.addElement("BITMAP-HANDLE");
		javaBeanPropertiesWords.addElement("BITMAP-WIDTH");
		javaBeanPropertiesWords.addElement("INIT-PARAMS");
		javaBeanPropertiesWords.addElement("INIT-SIGNATURE");
		dateEntryStyleWords = new Vector();
		dateEntryStyleWords.addElement("NO-F4");
		dateEntryStyleWords.addElement("NOTIFY-CHANGE");
		dateEntryStyleWords.addElement("RIGHT-ALIGN");
		dateEntryStyleWords.addElement("TIME");
		dateEntryStyleWords.addElement("LONG-DATE");
		dateEntryStyleWords.addElement("CENTURY-DATE");
		dateEntryStyleWords.addElement("SHORT-DATE");
		dateEntryStyleWords.addElement("NO-UPDOWN");
		dateEntryStyleWords.addElement("SHOW-NONE");
		dateEntryStyleWords.addElement("SPINNER");
		dateEntryStyleWords.addElement("DECORATION-BACKGROUND-VISIBLE");
		dateEntryStyleWords.addElement("DECORATION-BORDERS-VISIBLE");
		dateEntryStyleWords.addElement("WEEK-OF-YEAR-VISIBLE");
		dateEntryStyleWords.addElement("SELF-ACT");
		dateEntryPropertiesWords = new Vector();
		dateEntryPropertiesWords.addElement("CALENDAR-FONT");
		dateEntryPropertiesWords.addElement("DISPLAY-FORMAT");
		dateEntryPropertiesWords.addElement("VALUE-FORMAT");
		dateEntryPropertiesWords.addElement("BITMAP-HANDLE");
		dateEntryPropertiesWords.addElement("BITMAP-WIDTH");
		dateEntryPropertiesWords.addElement("BITMAP-NUMBER");
		dateEntryPropertiesWords.addElement("DECORATION-BACKGROUND");
		dateEntryPropertiesWords.addElement("SUNDAY-FOREGROUND");
		dateEntryPropertiesWords.addElement("WEEKDAY-FOREGROUND");
		dateEntryPropertiesWords.addElement("MAX-VAL");
		dateEntryPropertiesWords.addElement("MIN-VAL");
		dateEntryPropertiesWords.addElement("MAXDAY-CHARACTERS");

		// GESTIONE PROPRIETA' RGB DEI CONTROLLI

		rgbSpecialProperties = new Hashtable();
		// grid-control
		rgbSpecialProperties.put("CELL-BACKGROUND-COLOR", new Integer(12));
		// allowsRgb compares each Integer value here with graphicControlType. Each property name
		// therefore permits the RGB form for exactly one control type and is rejected with
		// E_UNEXPECTED_TOKEN for any other.
		rgbSpecialProperties.put("CELL-FOREGROUND-COLOR", new Integer(12));
		rgbSpecialProperties.put("COLUMN-BACKGROUND-COLOR", new Integer(12));
		rgbSpecialProperties.put("COLUMN-FOREGROUND-COLOR", new Integer(12));
		rgbSpecialProperties.put("CURSOR-BACKGROUND-COLOR", new Integer(12));
		rgbSpecialProperties.put("CURSOR-FOREGROUND-COLOR", new Integer(12));
		rgbSpecialProperties.put("DRAG-BACKGROUND-COLOR", new Integer(12));
		rgbSpecialProperties.put("DRAG-FOREGROUND-COLOR", new Integer(12));
		rgbSpecialProperties.put("DIVIDER-COLOR", new Integer(12));
		rgbSpecialProperties.put("END-COLOR", new Integer(12));
		rgbSpecialProperties.put("HEADING-BACKGROUND-COLOR", new Integer(12));
		rgbSpecialProperties.put("HEADING-DIVIDER-COLOR", new Integer(12));
		rgbSpecialProperties.put("HEADING-FOREGROUND-COLOR", new Integer(12));
		rgbSpecialProperties.put("REGION-BACKGROUND-COLOR", new Integer(12));
		rgbSpecialProperties.put("REGION-FOREGROUND-COLOR", new Integer(12));
		rgbSpecialProperties.put("ROW-BACKGROUND-COLOR", new Integer(12));
		rgbSpecialProperties.put("ROW-FOREGROUND-COLOR", new Integer(12));
		rgbSpecialProperties.put("ROW-CURSOR-BACKGROUND-COLOR", new Integer(12));
		rgbSpecialProperties.put("ROW-CURSOR-FOREGROUND-COLOR", new Integer(12));
		rgbSpecialProperties.put("ROW-BACKGROUND-COLOR-PATTERN", new Integer(12));
		rgbSpecialProperties.put("ROW-FOREGROUND-COLOR-PATTERN", new Integer(12));
		// bar-control
		rgbSpecialProperties.put("COLORS", new Integer(11));
		// frame-control
		rgbSpecialProperties.put("HIGH-COLOR", new Integer(9));
		rgbSpecialProperties.put("LOW-COLOR", new Integer(9));
		rgbSpecialProperties.put("FILL-COLOR", new Integer(9));
		rgbSpecialProperties.put("FILL-COLOR2", new Integer(9));
		// date-entry-control
		rgbSpecialProperties.put("DECORATION-BACKGROUND", new Integer(20));
		rgbSpecialProperties.put("SUNDAY-FOREGROUND", new Integer(20));
		rgbSpecialProperties.put("WEEKDAY-FOREGROUND", new Integer(20));
		// statusbar-control
		rgbSpecialProperties.put("PANEL-FOREGROUND-COLOR", new Integer(17));
		rgbSpecialProperties.put("PANEL-BACKGROUND-COLOR", new Integer(17));
	}

	/**
	 * Shared token cursor. It is reassigned by every public parsing entry point and then used by
	 * all the private helpers.
	 */
	TokenManager tm;

	Errors error;

	Pcc pc;

	/**
	 * Stays -1 when the item has no control word; isGraphicControlType, getScreenCodeType and the
	 * header's parent test all rely on that sentinel.
	 */
	int graphicControlType = -1; // INDICA IL TIPO DI CONTROLLO ... Default == NESSUNO

	/**
	 * Token number that introduces a property value. The constructor sets it to 518 or 537, and it
	 * is also passed to ScreenAttribute so both parsers agree on it.
	 */
	int toknumValueIS_IN = 537;

	Token value;

	Token name;

	/**
	 * Style words in the spelling written in the source. A leading "!" marks a style negated with
	 * NOT, which getControlStyleScreenCodeTail turns into an UnsetStyle call.
	 */
	Vector controlStyles;

	PropElementList controlProperties;

	/**
	 * Parses and stores everything that is not a control style or property, including the title.
	 * It is created once in the constructor, so later null checks on it never fail for objects
	 * built here.
	 */
	ScreenAttribute sa;

	Token keyWord;

	/**
	 * Same as the full constructor with both occl flags false.
	 */
	public GUIControl(Pcc pcc, TokenManager tokens, Errors errors, Token controlName,
			Token kw, short screenType) throws GeneralErrorException,
			EndOfProgramException
	{
		this(pcc, tokens, errors, controlName, kw, false, false, screenType);
	}

	public GUIControl(Pcc pcc, TokenManager tokens, Errors errors, Token controlName,
			Token kw, boolean occl1, boolean occl2, short screenType)
			throws GeneralErrorException, EndOfProgramException
	{
		keyWord = kw;
		name = controlName;
		pc = pcc;
		error = errors;
		controlStyles = new Vector();
		controlProperties = new PropElementList();
		// After keyword token 528 the value token is 518 instead of 537. With 518, putProperties
		// rejects literals, ZERO, lists and non-variable value starts with E_UNEXPECTED_TOKEN.
		if (keyWord != null && keyWord.getToknum() == 528)
		{
			toknumValueIS_IN = 518;
		}
		else
		{
			toknumValueIS_IN = 537;
		}
		sa = new ScreenAttribute(pc, tokens, errors, toknumValueIS_IN, occl1, occl2,
				screenType);
		// Marks the attribute parser as working for a GUI control before any attribute is read.
		sa.setIsguicontrol(true);
	}

	public void loadGUIControl(TokenManager tokens) throws GeneralErrorException,
			EndOfProgramException
	{
		boolean go = true;
		Token tk;
		tm = tokens;
		// Each pass peeks one token and hands it to tokenIsAttrScreen. That method consumes what
		// it recognises and leaves the following token already read, and the unget puts it back so
		// the next getToken sees it. The loop stops when tokenIsAttrScreen returns false, leaving
		// the unrecognised token back in the stream for the caller, or when the stream yields
		// null.
		while (go && (tk = tm.getToken()) != null)
		{
			go = tokenIsAttrScreen(tk, tm);
			tm.ungetToken();
		}
	}

	/**
	 * Sets the control type from tk and, when tk names a control, consumes it along with an
	 * optional title. Returns the type number, or -1 when tk is not a control word; in that case
	 * nothing is consumed and parent is left untouched.
	 */
	int loadGraphicalControl(Token tk, VariableDeclaration parent, TokenManager tokens)
			throws GeneralErrorException, EndOfProgramException
	{
		tm = tokens;
		// The numeric form: token 595 followed by an integer that is taken directly as the type
		// number.
		if (tk.getToknum() == 595)
		{
			tk = remgetToken(tk);
			// SE INSERITO NON INT DA ERRORE

			if (tk.getToknum() == Token.INTEGER)
			{
				graphicControlType = Integer.parseInt(tk.getWord());
				// Only 1 to 17 are accepted as a number. For example, 18 raises E_UNKNOWN_OBJECT,
				// and a non-integer raises E_POS_INT_REQ.
				if (graphicControlType < 1 || graphicControlType > 17)
				{
					throw new GeneralErrorException(E_UNKNOWN_OBJECT, S_S_ERROR,
							tk, tk.getWord(), error);
				}
			}
			else
			{
				throw new GeneralErrorException(E_POS_INT_REQ, S_S_ERROR,
						tk, tk.getWord(), error);
			}
		}
		else if (tk.getToknum() == 544)
		{
			graphicControlType = T_LABEL;
		}
		else if (tk.getToknum() == 770
				|| tk.getWord().toUpperCase().equalsIgnoreCase("TAB-CONTROL"))
		{
			graphicControlType = T_TAB;
		}
		else if (tk.getToknum() == 501)
		{
			graphicControlType = T_GRID;
		}
		else
		{
			// A word not caught above is looked up by position. "Grid" upper-cases to GRID at
			// index 11 and becomes type 12; an unknown word gives -1 and stays -1, since the
			// increment is skipped.
			String tag = tk.getWord().toUpperCase();
			graphicControlType = nameControlWords.indexOf(tag);
			if (graphicControlType >= 0)
			{
				graphicControlType++; // cosi' il numero tipo controllo viene dato
				// correttamente
			}
		}

		if (graphicControlType >= 0)
		{
			boolean titlefound = false;
			// Runs before any token is consumed, so the warning points at the control word itself.
			checkControlType(tk);
			// parent is cast without a type test, so a non-null parent passed here must be a
			// VariableDeclarationScreen.
			if (parent != null)
			{
				((VariableDeclarationScreen) parent).hasGraphicalControl = true;
			}
			// Removes the control word, or the type integer in the numeric form, and reads the
			// token after it.
			tk = remgetToken(tk);
			// An explicit token 784 makes the title mandatory: without a literal or variable
			// afterwards an ExpectedFoundException reports that a literal was expected.
			if (tk.getToknum() == 784)
			{
				tk = remgetToken(tk);
				titlefound = true;
			}
			// An optional value token (518 or 537) or token 61 may sit between the control word
			// and the title, and is dropped.
			if (tk.getToknum() == toknumValueIS_IN || tk.getToknum() == 61)
			{
				tk = remgetToken(tk);
			}
			if (tk.getToknum() == Token.NONNUMERIC)
			{
				sa.setTitle(tk);
				tk = remgetToken(tk);
			}
			else if (tk.getToknum() == Token.VARIABLE)
			{
				// A name right after the control word is taken as the title only if it is not a
				// style, property or 3-D. Those checks consume the word themselves when they
				// match, so nothing more is done here in that case.
				if (isControlStyle(tk, false) || isSpecialProperties(tk)
						|| is3D(tk))
				{
					// gia' consumato come stile o proprieta'
				}
				else
				{
					// The title name is parsed first, which also runs the dimension check, and
					// only then is the current token removed.
					sa.setTitle(localVariableNameGet());
					tk = remgetToken(tk);
				}
			}
			else
			{
				if (titlefound)
				{
					throw new ExpectedFoundException(tk, error, "literal");
				}
			}
		}

		return graphicControlType;
	}

	private VariableName localVariableNameGet() throws GeneralErrorException,
			EndOfProgramException
	{
		return localVariableNameGet(false, true);
	}

	/**
	 * VariableName.get reads the name from the token stream itself, so the already-read current
	 * token is pushed back first. When istable is true, the ScreenAttribute dimension check is
	 * skipped, because the caller has a table clause and checks dimensions differently.
	 */
	private VariableName localVariableNameGet(boolean istable, boolean checkname)
			throws GeneralErrorException, EndOfProgramException
	{
		tm.ungetToken();
		// ATT:
		// non passare par e tablehandler in quanto
		// la verifica va fatta in checkDimension
		VariableName result = VariableName.get(tm, error, null, pc, false, true, checkname);
		if (sa != null && !istable)
			{
			sa.checkDimension(result);
			}
		return result;
	}

	public boolean isGraphicControlType()
	{
		// True once loadGraphicalControl, or setGraphicControlType with a value other than -1, has
		// set a type.
		return graphicControlType != -1;
	}

	/**
	 * Consumes tk and reads the following token. Tokens consumed this way are asked to be removed
	 * from the TokenManager, while getToken and ungetToken calls only move the cursor, which is
	 * how this class looks ahead without consuming.
	 */
	private Token remgetToken(Token tk) throws GeneralErrorException, EndOfProgramException
	{
		tm.removeToken(tk);
		tk = tm.getToken();
		return tk;
	}

	/**
	 * Upper-cases the name before the lookup, so "colors" and "COLORS" behave alike. A name
	 * missing from rgbSpecialProperties, or mapped to another type, gives false.
	 */
	private boolean allowsRgb(String propName, int controlType)
	{
		Integer rgbType = (Integer) rgbSpecialProperties.get(propName.toUpperCase());
		return rgbType != null && rgbType.intValue() == controlType;
	}

	// Object key deve essere qualsiasi termine che definisce una proprieta'
	// fra quelle presenti nella lista delle globali e dei diversi controlli
	private Token putProperties(Object tktmp, Token tk) throws GeneralErrorException,
			EndOfProgramException
	{
		// Parses one property clause whose name token tk is current, and returns the first token
		// after the clause, read but not removed. The clause has these parts in order: an optional
		// RGB, an optional 277 or value or 61 token, an optional table token 580 or 771, then
		// either a list opened by token 40 or a single value, then optional LENGTH and GIVING
		// clauses (tokens 549 and 498). The key is tktmp: only a String key may use RGB, and a
		// variable Token key is turned into a VariableName. A successful call adds one PropElement
		// to controlProperties.
		Token tktemp, tktabmul = null;
		boolean listprop = false;

		boolean isexpr;
		String strtabmul;
		PropElement propElement;

		VariableName tktmpVN = null;
		Object tktmpPUT = tktmp;// se VariableName viene settato con tale, altrimenti
		// Token
		VariableName vProp = null;
		Token attrPROP = null;
		Expression exprProp = null;
		isexpr = false;
		strtabmul = null;
		tktemp = null;
		propElement = null;

		boolean isRGB = false;

		// se tktmp e' un nome di variabile, crea tktmpVN e lo assegna a tktmpPUT

		if (tktmp instanceof Token && ((Token) tktmp).getToknum() == Token.VARIABLE)
		{
			// A key that is neither a known constant nor a constant variable is parsed as a full
			// data name, with the ScreenAttribute dimension check. A constant is wrapped as a
			// one-token VariableName and checked against pc. Either way the stored key becomes
			// that VariableName.
			if (tm.getConstant(((Token) tktmp).getWord()) == null
					&& tm.getConstVar(((Token) tktmp).getWord()) == null)
			{
				tktmpVN = localVariableNameGet();
			}
			else
			{
				VariableName vn = new VariableName((Token) tktmp);
				vn.check(pc);
				tktmpVN = vn;
			}
			tktmpPUT = tktmpVN;
		}

		// Drops the property name, so tk now holds whatever follows it: RGB, a value token, or the
		// value itself.
		tk = remgetToken(tk);
		TokenManager.Marker mkcUsername = null;
		// RGB is valid only when the key is a String tag allowed by allowsRgb for this control
		// type. A Token or VariableName key after token 646 always fails here with
		// E_UNEXPECTED_TOKEN.
		if (tk.getWord().equalsIgnoreCase("RGB"))
		{
			if (!(tktmp instanceof String)
					|| !allowsRgb((String) tktmp, graphicControlType))
			{
				throw new GeneralErrorException(E_UNEXPECTED_TOKEN,
						S_S_ERROR, tk, tk.getWord(), error);
			}
			Token tmp;
			// Peeks the token after RGB: a data name there raises E_NUM_VALUE_EXPECTED, so RGB
			// must be followed by a literal or an expression start. The peeked token is then
			// pushed back and RGB itself is removed.
			if ((tmp = tm.getToken()).getToknum() == Token.VARIABLE)
			{
				throw new GeneralErrorException(E_NUM_VALUE_EXPECTED, S_S_ERROR,
						tmp, tmp.getWord(), error);
			}
			tm.ungetToken();
			tk = remgetToken(tk);
			isRGB = true;
		}

		if (tk.getToknum() == 277 || tk.getToknum() == toknumValueIS_IN
				|| tk.getToknum() == 61)
		{
			tk = remgetToken(tk);
		}
		// ATT si suppone che non si possano specificare piu' tabelle
		if ((tk.getToknum() == 580 || tk.getToknum() == 771))
		{
			// The table word is kept as a Token so the single-value path can store its upper-cased
			// text as tabmul and require a one-dimensional variable.
			tktabmul = tk;
			tk = remgetToken(tk);
		}
		// Token 40 starts a list of values. Each item may carry its own RGB, and each becomes one
		// PropElementValue in the same PropElement.
		if (tk.getToknum() == 40)
		{
			// SE INDICIZZATA NO LISTA
			if (toknumValueIS_IN == 518)
			{
				// Lists are not allowed after keyword token 528 (value token 518).
				throw new GeneralErrorException(E_UNEXPECTED_TOKEN,
						S_S_ERROR, tk, tk.getWord(), error);
			}
			LinkedList valuePropList = new LinkedList();
			tk = remgetToken(tk);
			listprop = true;
			// The list ends at token 41 or token 10006. Only 41 is consumed afterwards; 10006 is
			// left as the returned token.
			while (tk.getToknum() != 41 && tk.getToknum() != 10006)
			{
				boolean localIsRgb = false;
				// Per-item RGB follows the same rules as the clause-level one, but sets only this
				// item's flag.
				if (tk.getWord().equalsIgnoreCase("RGB"))
				{
					if (!(tktmp instanceof String)
							|| !allowsRgb((String) tktmp, graphicControlType))
					{
						throw new GeneralErrorException(E_UNEXPECTED_TOKEN,
								S_S_ERROR, tk, tk.getWord(), error);
					}
					Token tmp;
					if ((tmp = tm.getToken()).getToknum() == Token.VARIABLE)
					{
						throw new GeneralErrorException(E_NUM_VALUE_EXPECTED,
								S_S_ERROR, tmp, tmp.getWord(), error);
					}
					tm.ungetToken();
					tk = remgetToken(tk);
					localIsRgb = true;
				}
				if (tk.getToknum() == Token.DECIMAL
						|| tk.getToknum() == Token.INTEGER
						|| tk.getToknum() == Token.NONNUMERIC)
				{
					attrPROP = tk;
					tktemp = tk;
				}
				else
				{
					if (tk.getToknum() == Token.VARIABLE)
					{
						// The marker records where the variable began. If an operator follows, the
						// whole variable text can be rewound and parsed again as an expression.
						mkcUsername = tm.getMarker();
						tm.setMarker(mkcUsername); // non va deleted
						// Passing true when a table word was given skips the ScreenAttribute
						// dimension check for list items.
						vProp = localVariableNameGet(tktabmul != null, true);
						tktemp = tk; // salvo tk prima chiamata localVariableName
					}
					else
					{
						isexpr = true;
					}
				}
				if (!isexpr)
				{
					// One-token lookahead decides the item's form. Anything other than 43, 45, 42
					// or 47 ends a plain literal or variable item; one of those four means the
					// value continues, so it is reparsed as an Expression.
					tk = tm.getToken();// token successivo al valore
					if (tk.getToknum() != 43 && tk.getToknum() != 45
							&& tk.getToknum() != 42 && tk.getToknum() != 47)
					{
						if (vProp != null)
						{
							valuePropList.addLast(new PropElementValue(vProp, localIsRgb));
						}
						else if (attrPROP != null)
						{
							valuePropList.addLast(new PropElementValue(attrPROP, localIsRgb));
						}

						vProp = null;
						attrPROP = null;
						// Pushes back the lookahead, removes the item's first token (tktemp) and
						// reads on, so tk again holds the token after the item.
						tm.ungetToken();
						tk = remgetToken(tktemp);
					}
					else
					{
						// A literal has read only one extra token, so one unget suffices. A
						// variable may span several tokens, so the cursor returns to its marker.
						isexpr = true;
						if (mkcUsername != null)
						{
							tm.rewindToMarker(mkcUsername);
						}
						else
						{
							tm.ungetToken();
						}
						vProp = null;
						attrPROP = null;
					}
				}
				if (isexpr)
				{
					// The Expression parser starts at tk, so the current token is pushed back
					// first. The marker mkl then allows every token the expression used to be
					// removed in one step at removeToMarker.
					tm.ungetToken();
					TokenManager.Marker mkl = tm.getMarker();
					tm.setMarker(mkl);
					int[] openParl =
					{ 0 };
					exprProp = new Expression(openParl, tk, sa.par, pc, tm, error);
					// openParl counts parentheses the expression opened but did not close. Any
					// non-zero count is reported as E_UNBALANCED_PARENTHESIS, and a type 0 or
					// empty expression is rejected as well.
					if (openParl[0] != 0)
					{
						throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS, S_S_ERROR, tk,
								tk.getWord(), error);
					}
					if (exprProp.getType() == 0) // Verificare la GroupVar
					{
						throw new GeneralErrorException(E_UNEXPECTED_TOKEN,
								S_S_ERROR, tk, tk.getWord(), error);
					}
					if (exprProp.isVoid())
					{
						throw new GeneralErrorException(E_SYNTAX_ERROR,
								S_S_ERROR, tk, tk.getWord(), error);
					}

					valuePropList.addLast(new PropElementValue(exprProp, localIsRgb));
					exprProp = null;
					isexpr = false;
					tm.removeToMarker(mkl);
					tk = tm.getToken();// token successivo all'espressione
				}
			}
			// Consumes the closing token 41 when present; the PropElement is built either way.
			if (tk.getToknum() == 41)
			{
				tk = remgetToken(tk);
			}
			PropElementValue[] propList = new PropElementValue[valuePropList.size()];
			valuePropList.toArray(propList);
			// List clauses are always stored without a table word, even when one was read above.
			propElement = new PropElement(tktmpPUT, propList, null);
			controlProperties.put(propElement);
		}
		else
		{
			// A literal single value is stored as the Token itself and emitted later through
			// getCodeLiteral.
			if (tk.getToknum() == Token.DECIMAL
					|| tk.getToknum() == Token.INTEGER
					|| tk.getToknum() == Token.NONNUMERIC)
			{
				if (toknumValueIS_IN == 518)
				{
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN,
							S_S_ERROR, tk, tk.getWord(), error);
				}
				attrPROP = tk;
				tktemp = tk;
			}
			else
			{
				// Token 589 and any token whose isZero is true are both normalised to the same
				// integer literal. The replacement keeps the original line, offset and file name
				// so later messages point at the source.
				if (tk.getToknum() == 589 || tk.isZero())
				{
					if (toknumValueIS_IN == 518)
					{
						throw new GeneralErrorException(E_UNEXPECTED_TOKEN,
								S_S_ERROR, tk, tk.getWord(), error);
					}
					// il valore zero viene memorizzato come letterale intero "0"
					Token tt = new Token(Token.INTEGER, "0", tk.getFLN(), tk.getOffset(), tk
							.getFileName());
					attrPROP = tt;
					tktemp = tk;
				}
				else
				{
					if (tk.getToknum() == Token.VARIABLE)
					{
						// Unlike the list path, the name is parsed directly here so that the table
						// check below can run instead of the ScreenAttribute one.
						mkcUsername = tm.getMarker();
						tm.setMarker(mkcUsername);
						tm.ungetToken();
						vProp = VariableName.get(tm, error, null, pc, false, true, true);
						// With a table word the variable must be declared with one dimension; for
						// example, a two-dimensional table raises E_TABLE_ONLY_1_DIM.
						if (tktabmul != null)
						{
							VariableDeclaration vd = vProp.getVarDecl();
							if (!vd.checkDimension(1))
							{
								throw new GeneralErrorException(E_TABLE_ONLY_1_DIM,
										S_S_ERROR, vProp.getNameToken(), vProp.getNameToken()
												.getWord(), error);
							}
						}
						else if (sa != null)
						{
							sa.checkDimension(vProp);
						}
						tktemp = tk; // salvo tk prima chiamata VariableName.get
					}
					else
					{
						// bisogna intanto che non si sia usato IN LINKAGE ...
						if (toknumValueIS_IN == 518)
						{
							throw new GeneralErrorException(E_UNEXPECTED_TOKEN,
									S_S_ERROR, tk, tk.getWord(), error);
						}
						isexpr = true;
					}
				}
			}
			if (!isexpr)
			{
				// Same operator lookahead as in the list path: tokens 43, 45, 42 and 47 turn the
				// value into an expression.
				tk = tm.getToken();// token successivo al valore
				if (tk.getToknum() != 43 && tk.getToknum() != 45
						&& tk.getToknum() != 42 && tk.getToknum() != 47)
				{
					if (vProp != null)
					{
						// Only a variable value records the table word; a literal value always
						// gets a null tabmul.
						strtabmul = null;
						if (tktabmul != null)
						{
							strtabmul = tktabmul.getWord().toUpperCase();
						}
						propElement = new PropElement(tktmpPUT, new PropElementValue(vProp,
								isRGB), strtabmul);
						controlProperties.put(propElement);
					}
					else if (attrPROP != null)
					{
						propElement = new PropElement(tktmpPUT, new PropElementValue(attrPROP,
								isRGB), null);
						controlProperties.put(propElement);
					}
					vProp = null;
					attrPROP = null;
					tm.ungetToken();
					tk = remgetToken(tktemp);
				}
				else
				{
					isexpr = true;
					if (mkcUsername != null)
					{
						tm.rewindToMarker(mkcUsername);
					}
					else
					{
						tm.ungetToken();
					}
					vProp = null;
					attrPROP = null;
				}
			}
			if (isexpr)
			{
				// Builds the expression from the pushed-back first token. The same balance, type
				// and emptiness checks as for list items apply before the single PropElement is
				// stored.
				tm.ungetToken();
				TokenManager.Marker mkl = tm.getMarker();
				tm.setMarker(mkl);
				int[] openParl =
				{ 0 };
				exprProp = new Expression(openParl, tk, sa.par, pc, tm, error);
				if (openParl[0] != 0)
				{
					throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS, S_S_ERROR, tk, tk
							.getWord(), error);
				}
				if (exprProp.getType() == 0) // Verificare la GroupVar
				{
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN,
							S_S_ERROR, tk, tk.getWord(), error);
				}
				if (exprProp.isVoid())
				{
					throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, tk,
							tk.getWord(), error);
				}
				propElement = new PropElement(tktmpPUT, new PropElementValue(exprProp,
						isRGB), null);
				controlProperties.put(propElement);
				exprProp = null;
				isexpr = false;
				tm.removeToMarker(mkl);
				tk = tm.getToken();// token successivo all'espressione
			}

		}
		// LENGTH and GIVING may come in either order, each at most once. Both write into the
		// PropElement just stored, so they must follow a value in the same clause.
		if (tk.getToknum() == 549)
		{
			tk = putPropertiesLENGTH(tk, propElement);
			if (tk.getToknum() == 498)
			{
				tk = putPropertiesGIVING(tk, propElement);
			}
		}
		else if (tk.getToknum() == 498)
		{
			tk = putPropertiesGIVING(tk, propElement);
			if (tk.getToknum() == 549)
			{
				tk = putPropertiesLENGTH(tk, propElement);
			}
		}
		return tk;
	}

	// riconosce se dopo una variabile vi e' LENGTH oppure lunghezze
	private Token putPropertiesLENGTH(Token tk, PropElement propElement)
			throws GeneralErrorException, EndOfProgramException
	{
		// Drops the LENGTH keyword and an optional 277, value or 61 token. The length is then
		// either a numeric literal or a data name; anything else raises ExpectedFoundException.
		tk = remgetToken(tk);
		if (tk.getToknum() == 277 || tk.getToknum() == toknumValueIS_IN
				|| tk.getToknum() == 61)
		{
			tk = remgetToken(tk);
		}
		if (tk.getToknum() == Token.DECIMAL || tk.getToknum() == Token.INTEGER)
		{
			// A literal length is kept as its Token, and getGraphicalScreenCodeTail emits it with
			// getCodeLiteral.
			propElement.setVarLength(tk);
			tk = remgetToken(tk);
		}
		else if (tk.getToknum() == Token.VARIABLE)
		{
			propElement.setVarLength(localVariableNameGet());
			tk = remgetToken(tk);
		}
		else
		{
			throw new ExpectedFoundException(tk, error, "literal");
		}
		return tk;
	}

	// riconosce se dopo LENGTH vi e' GIVING
	private Token putPropertiesGIVING(Token tk, PropElement propElement)
			throws GeneralErrorException, EndOfProgramException
	{
		// Drops the GIVING keyword; only a data name may follow, and it is parsed with the
		// ScreenAttribute dimension check.
		tk = remgetToken(tk);
		if (tk.getToknum() == Token.VARIABLE)
		{
			propElement.setVarGiving(localVariableNameGet());
			tk = remgetToken(tk);
		}
		else
		{
			throw new ExpectedFoundException(tk, error, "literal");
		}
		return tk;
	}

	public int getGraphicControlType()
	{
		return graphicControlType;
	}

	void setGraphicControlType(int g)
	{
		graphicControlType = g;
	}

	/**
	 * Tries to read tk as a property of the current control type, consuming the whole clause on
	 * success. A leading token 646 forces any following word to be a property, even one missing
	 * from the lists, and in that case the raw token becomes the key. Returns true when a clause
	 * was consumed, or when token 646 was present.
	 */
	boolean isSpecialProperties(Token tk) throws GeneralErrorException,
			EndOfProgramException
	{
		boolean result = false;
		boolean ReturnProperty = false;
		Token tktmp = null;
		// Token 646 is consumed before the tag is taken, so tag and tktmp refer to the word after
		// it.
		if (tk.getToknum() == 646)
		{
			tk = remgetToken(tk);
			ReturnProperty = true;
		}
		tktmp = tk;
		String tag = tk.getWord().toUpperCase();

		// Warnings are issued before the membership test, so an unsupported word is reported even
		// when the lists accept it.
		checkControlProperty(tag, tk, graphicControlType, error);

		// A listed word is stored under its upper-cased String form, which is the only key kind
		// that allows RGB values.
		result = containsProperty(tag, graphicControlType);
		if (result)
		{
			tk = putProperties(tag, tk);
		}
		else
		{
			// An unlisted word after 646 is stored as its Token, so a data name there becomes a
			// VariableName key and its value is still parsed by putProperties.
			if (ReturnProperty)
			{
				tk = putProperties(tktmp, tk);
			}
		}
		return (result || ReturnProperty);
	}

	/**
	 * Static, so it can be used without an instance. Each recognised type accepts
	 * globalPropertyWords plus its own list, and an unrecognised type accepts only the global
	 * words. For example, "ITEM-TO-ADD" is accepted for a list box but not for a label.
	 */
	static boolean containsProperty(String tag, int graphicControlType)
	{
		switch (graphicControlType)
		{
		case T_LABEL:
			if (globalPropertyWords.indexOf(tag) != -1
					|| labelPropertiesWords.indexOf(tag) != -1)
			{
				return true;
			}
			break;
		case T_ENTRY_FIELD:
			if (globalPropertyWords.indexOf(tag) != -1
					|| entryFieldPropertiesWords.indexOf(tag) != -1)
			{
				return true;
			}
			break;
		case T_PUSH_BUTTON:
			if (globalPropertyWords.indexOf(tag) != -1
					|| pushButtonPropertiesWords.indexOf(tag) != -1)
			{
				return true;
			}
			break;
		case T_CHECK_BOX:
			if (globalPropertyWords.indexOf(tag) != -1
					|| checkBoxPropertiesWords.indexOf(tag) != -1)
			{
				return true;
			}
			break;
		case T_RADIO_BUTTON:
			if (globalPropertyWords.indexOf(tag) != -1
					|| radioButtonPropertiesWords.indexOf(tag) != -1)
			{
				return true;
			}
			break;
		case T_SCROLL_BAR:
			if (globalPropertyWords.indexOf(tag) != -1
					|| scrollBarPropertiesWords.indexOf(tag) != -1)
			{
				return true;
			}
			break;
		case T_LIST_BOX:
			if (globalPropertyWords.indexOf(tag) != -1
					|| listBoxPropertiesWords.indexOf(tag) != -1)
			{
				return true;
			}
			break;
		case T_COMBO_BOX:
			if (globalPropertyWords.indexOf(tag) != -1
					|| comboBoxPropertiesWords.indexOf(tag) != -1)
			{
				return true;
			}
			break;
		case T_FRAME:
			if (globalPropertyWords.indexOf(tag) != -1
					|| framePropertiesWords.indexOf(tag) != -1)
			{
				return true;
			}
			break;
		case T_TAB:
			if (globalPropertyWords.indexOf(tag) != -1
					|| tabPropertiesWords.indexOf(tag) != -1)
			{
				return true;
			}
			break;
		case T_BAR:
			if (globalPropertyWords.indexOf(tag) != -1
					|| barPropertiesWords.indexOf(tag) != -1)
			{
				return true;
			}
			break;
		case T_GRID:
			if (globalPropertyWords.indexOf(tag) != -1
					|| gridPropertiesWords.indexOf(tag) != -1)
			{
				return true;
			}
			break;
		case T_BITMAP:
			if (globalPropertyWords.indexOf(tag) != -1
					|| bitmapPropertiesWords.indexOf(tag) != -1)
			{
				return true;
			}
			break;
		case T_TREE_VIEW:
			if (globalPropertyWords.indexOf(tag) != -1
					|| treePropertiesWords.indexOf(tag) != -1)
			{
				return true;
			}
			break;
		// The web browser also accepts its unsupported words, which checkControlProperty reports
		// separately.
		case T_WEB_BROWSER:
			if (globalPropertyWords.indexOf(tag) != -1
					|| webBrowserPropertiesWords.indexOf(tag) != -1
					|| webBrowserUnsupportedPropertiesWords.indexOf(tag) != -1)
			{
				return true;
			}
			break;
		case T_SLIDER:
			if (globalPropertyWords.indexOf(tag) != -1
					|| sliderPropertiesWords.indexOf(tag) != -1)
			{
				return true;
			}
			break;
		case T_STATUS_BAR:
			if (globalPropertyWords.indexOf(tag) != -1
					|| statusBarPropertiesWords.indexOf(tag) != -1)
			{
				return true;
			}
			break;
		case T_JAVA_BEAN:
			if (globalPropertyWords.indexOf(tag) != -1
					|| javaBeanPropertiesWords.indexOf(tag) != -1)
			{
				return true;
			}
			break;
		case T_DATE_ENTRY:
			if (globalPropertyWords.indexOf(tag) != -1
					|| dateEntryPropertiesWords.indexOf(tag) != -1)
			{
				return true;
			}
			break;
		default:
			if (globalPropertyWords.indexOf(tag) != -1)
			{
				return true;
			}
			break;
		}
		return false;
	}

	// riconosce lo stile 3-D scritto come i token 3 - D
	boolean is3D(Token tk) throws GeneralErrorException, EndOfProgramException
	{
		// Recognises 3-D written as the three tokens 3, 45 and D, with tk being the 3. On a match
		// all three are removed and "3-D" is recorded as a style. Otherwise the cursor is restored
		// so tk is still current and nothing is consumed.
		boolean result = false;
		Token minusToken = null;
		Token DToken = null;
		if (tk.getToknum() == Token.INTEGER && tk.getWord().equals("3"))
		{
			minusToken = tm.getToken();
			// The token after 3 is only peeked; if it is not 45 one unget restores the position.
			if (minusToken.getToknum() != 45)
			{
				// invalid style / property value
				tm.ungetToken();
			}
			else
			{
				DToken = tm.getToken();
				// A null or non-D third token means two tokens were peeked, so two ungets restore
				// the position.
				if (DToken == null || !DToken.getWord().equalsIgnoreCase("D"))
				{
					// invalid style / property value
					tm.ungetToken();
					tm.ungetToken();
				}
				else
				{
					// The two peeks moved the cursor past D. Stepping back first lets the three
					// removals run from 3 forward, each reading the next token, so afterwards tk
					// holds the token after D.
					tm.ungetToken();
					tm.ungetToken();

					tk = remgetToken(tk);
					tk = remgetToken(minusToken);
					tk = remgetToken(DToken);

					controlStyles.addElement("3-D");
					result = true;
				}
			}
		}
		return result;
	}

	// verifica se token e' dentro la lista styles
	boolean isControlStyle(Token tk, boolean not) throws GeneralErrorException,
			EndOfProgramException
	{
		// Records and consumes tk when it is a style of the current type. When not is true, the
		// word is stored with a leading "!" so the tail emits UnsetStyle instead of Style.
		boolean result = false;
		result = containsStyle(tk, graphicControlType, error);
		if (result)
		{
			if (not)
			{
				// The style keeps the spelling written in the source; only the lookup in
				// containsStyle is upper-cased.
				controlStyles.addElement("!" + tk.getWord());
			}
			else
			{
				controlStyles.addElement(tk.getWord());
			}
			// The token after the style is read and left current, which tokenIsAttrScreen and its
			// caller push back.
			remgetToken(tk);
		}
		return result;
	}

	/**
	 * Static check of one word against the style lists. It first issues the WD2 warnings and, for
	 * some combo-box and tab styles, an unsupported-feature warning. Unlike containsProperty, an
	 * unrecognised type returns false even for global styles.
	 */
	static boolean containsStyle(Token tk, int graphicControlType, Errors error)
	{
		String tag = tk.getWord().toUpperCase();
		checkControlStyle(tag, tk, graphicControlType, error);
		switch (graphicControlType)
			{
		case T_LABEL:
			if (globalStyleWords.indexOf(tag) != -1
					|| labelStyleWords.indexOf(tag) != -1)
				{
					return true;
				}
			break;
		case T_ENTRY_FIELD:
			if (globalStyleWords.indexOf(tag) != -1
					|| entryFieldStyleWords.indexOf(tag) != -1)
				{
					return true;
				}
			break;
		case T_PUSH_BUTTON:
			if (globalStyleWords.indexOf(tag) != -1
					|| pushButtonStyleWords.indexOf(tag) != -1)
				{
					return true;
				}
			break;
		case T_CHECK_BOX:
			if (globalStyleWords.indexOf(tag) != -1
					|| checkBoxStyleWords.indexOf(tag) != -1)
				{
					return true;
				}
			break;
		case T_RADIO_BUTTON:
			if (globalStyleWords.indexOf(tag) != -1
					|| radioButtonStyleWords.indexOf(tag) != -1)
				{
					return true;
				}
			break;
		case T_SCROLL_BAR:
			if (globalStyleWords.indexOf(tag) != -1
					|| scrollBarStyleWords.indexOf(tag) != -1)
				{
					return true;
				}
			break;
		case T_LIST_BOX:
			if (globalStyleWords.indexOf(tag) != -1
					|| listBoxStyleWords.indexOf(tag) != -1)
				{
					return true;
				}
			break;
		case T_COMBO_BOX:
			// STATIC-LIST is warned about but still accepted, since the membership test below also
			// runs.
			if (tag.equals("STATIC-LIST"))
				{
					error.print(E_UNSUPPORTED_FEATURE, S_WARNING, tk,
							"STATIC-LIST combo-box style");
				}
			if (globalStyleWords.indexOf(tag) != -1
					|| comboBoxStyleWords.indexOf(tag) != -1)
				{
					return true;
				}
			break;
		case T_FRAME:
			if (globalStyleWords.indexOf(tag) != -1
					|| frameStyleWords.indexOf(tag) != -1)
				{
					return true;
				}
			break;
		case T_TAB:
			// These five tab styles draw a warning and are still accepted. HOT-TRACK, for example,
			// is in tabStyleWords, so true is returned after the message.
			if (tag.equals("HOT-TRACK"))
				{
					error.print(E_UNSUPPORTED_FEATURE, S_WARNING, tk,
							"HOT-TRACK tab control style");
				}
			else if (tag.equals("FLAT-BUTTONS"))
				{
					error.print(E_UNSUPPORTED_FEATURE, S_WARNING, tk,
							"FLAT-BUTTONS tab control style");
				}
			else if (tag.equals("NO-DIVIDERS"))
				{
					error.print(E_UNSUPPORTED_FEATURE, S_WARNING, tk,
							"NO-DIVIDERS tab control style");
				}
			else if (tag.equals("FIXED-WIDTH"))
				{
					error.print(E_UNSUPPORTED_FEATURE, S_WARNING, tk,
							"FIXED-WIDTH tab control style");
				}
			else if (tag.equals("BUTTONS"))
				{
					error.print(E_UNSUPPORTED_FEATURE, S_WARNING, tk,
							"BUTTONS tab control style");
				}
			if (globalStyleWords.indexOf(tag) != -1
					|| tabStyleWords.indexOf(tag) != -1)
				{
					return true;
				}
			break;
		case T_BAR:
			if (globalStyleWords.indexOf(tag) != -1
					|| barStyleWords.indexOf(tag) != -1)
				{
					return true;
				}
			break;
		case T_GRID:
			if (globalStyleWords.indexOf(tag) != -1
					|| gridStyleWords.indexOf(tag) != -1)
				{
					return true;
				}
			break;
		// Bitmaps accept only the global styles.
		case T_BITMAP:
			if (globalStyleWords.indexOf(tag) != -1)
				{
					return true;
				}
			break;
		case T_TREE_VIEW:
			if (globalStyleWords.indexOf(tag) != -1
					|| treeStyleWords.indexOf(tag) != -1)
				{
					return true;
				}
			break;
		case T_WEB_BROWSER:
			if (globalStyleWords.indexOf(tag) != -1
					|| webBrowserStyleWords.indexOf(tag) != -1)
				{
					return true;
				}
			break;
		case T_SLIDER:
			if (globalStyleWords.indexOf(tag) != -1
					|| sliderStyleWords.indexOf(tag) != -1)
				{
					return true;
				}
			break;
		case T_STATUS_BAR:
			if (globalStyleWords.indexOf(tag) != -1
					|| statusBarStyleWords.indexOf(tag) != -1)
				{
					return true;
				}
			break;
		case T_JAVA_BEAN:
			if (globalStyleWords.indexOf(tag) != -1
					|| javaBeanStyleWords.indexOf(tag) != -1)
				{
					return true;
				}
			break;
		case T_DATE_ENTRY:
			if (globalStyleWords.indexOf(tag) != -1
					|| dateEntryStyleWords.indexOf(tag) != -1)
				{
					return true;
				}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * One step of the attribute loop, tried in this order: NOT with a style, a style, a property
	 * or 3-D, an ordinary screen attribute, and finally an untitled literal taken as the title.
	 * Styles are tried before properties, so a word listed as both for the same type is recorded
	 * as a style. Returns false when nothing matched, which ends loadGUIControl's loop.
	 */
	public boolean tokenIsAttrScreen(Token tk, TokenManager tokens)
			throws GeneralErrorException, EndOfProgramException
	{
		boolean result = true;
		boolean seqtoken = false;
		Token not = null;
		tm = tokens;
		// NOT, with an optional WITH after it, must be followed by a style of this control; the
		// style is stored with a "!" prefix.
		if (tk.getToknum() == Token.NOT)// NOT
		{
			not = tk;
			tk = tm.getToken();
			if (tk != null && tk.getToknum() == Token.WITH)// STYLE OPTIONAL
			{
				tk = tm.getToken();
			}
			boolean iscs = isControlStyle(tk, true);
			tm.ungetToken();
			if (iscs)
			{
				// The style is already removed. The two ungets step back past the token read after
				// it, so the next getToken returns the token written before the style, the NOT
				// when no WITH was written, and remgetToken then removes it as well.
				tm.ungetToken();// 2 unget
				tk = tm.getToken();// just to store
				tk = remgetToken(tk);
				return true;// continue with loop
			}
			else
			{
				// Before returning false, the candidate has been pushed back; the caller's unget
				// then returns NOT to the stream for the outer parser.
				return false;
			}
		}
		// STYLE OPTIONAL
		if (tk != null && tk.getToknum() == Token.WITH)
		{
			tk = tm.getToken();
		}
		if (isControlStyle(tk, not != null))
		{
			result = true;
		}
		else
		{
			if (not != null)
			{
				throw new UnexpectedTokenException(not, error);
			}
			else 
			{
				// Property clauses and the split 3-D form are tried only after styles have failed.
				if (isSpecialProperties(tk) || is3D(tk))
				{
					result = true;
				}
				else
				{
					// Everything else is delegated to the ScreenAttribute parser, which receives
					// the keyword and control type so it can apply control-specific rules.
					if (sa.tokenIsAttrScreen(tk, tokens, keyWord, graphicControlType))
					{
						result = true;
					}
					else
					{
						result = false;
						// Only the first unrecognised nonnumeric literal can become the title.
						// Once a title exists, a further literal is not consumed and ends the
						// attribute loop.
						if (!sa.haveTitle() && tk.getToknum() == Token.NONNUMERIC)
						{
							sa.setTitle(tk);
							tk = remgetToken(tk);
							result = true;
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Peeks one token and, if it is a data name that is not a style, property, 3-D or screen
	 * attribute, and no title is set yet, makes it the title. Returns false in every branch, so
	 * callers see the result only through the ScreenAttribute title.
	 */
	public boolean tokenIsTitleVar(TokenManager tokens) throws GeneralErrorException,
			EndOfProgramException
	{
		tm = tokens;
		Token tk = tm.getToken();
		boolean result = false;
		if (tk != null)
		{
			// The style, property and 3-D checks consume tokens when they match, so the unget here
			// pushes back the token after what they consumed, not the original peek.
			if (isControlStyle(tk, false) || isSpecialProperties(tk) || is3D(tk)
					|| sa.allTokenIsAttrScreen(tk, tokens, keyWord, graphicControlType, false))
			{
				tm.ungetToken();
			}
			else if (tk.getToknum() == Token.VARIABLE && !sa.haveTitle())
			{
				// The name is parsed with the dimension check before its first token is removed;
				// the unget then leaves the following token for the caller.
				sa.setTitle(localVariableNameGet());
				tk = remgetToken(tk);
				tm.ungetToken();
			}
			else
			{
				tm.ungetToken();
			}
		}
		return result;
	}

	/**
	 * Validates every expression-valued property, then the screen attributes. Frames skip both
	 * steps entirely, including the ScreenAttribute check.
	 */
	void check(Paragraph par) throws GeneralErrorException
	{
		if (graphicControlType == T_FRAME) 
			{
				return;
			}
		int size = controlProperties.size();
		for (int idx = 0; idx < size; idx++)
		{
			PropElementValue[] valueList = controlProperties.getValue(idx);
			Expression expr;
			// Literal and variable values have no separate check here; only Expression values are
			// checked.
			for (int i = 0; i < valueList.length; i++)
			{
				if ((expr = valueList[i].getExpression()) != null)
				{
					expr.check();
				}
			}
		}
		if (sa != null)
		{
			sa.check(par);
		}
	}

	/**
	 * Builds the factory call that creates the control: a name argument and then a parent
	 * argument. With no parent it passes a null BaseGUIControl. With no name, it passes a null
	 * String as the name argument.
	 */
	public StringBuffer getGraphicalScreenCodeHeader(VariableDeclaration parent,
			String univName)
	{
		// The factory method chosen by the control type is opened first; an unrecognised type
		// appends nothing, so the text starts directly with the name argument. For example, grid
		// control G1 whose parent P is a plain screen item produces ScrFactory.getGUIGrid("G1",
		// <unique name of P>).
		StringBuffer result = new StringBuffer();
		switch (graphicControlType)
		{
		case T_LABEL:
			result.append("ScrFactory.getGUILabel(");
			break;
		case T_ENTRY_FIELD:
			result.append("ScrFactory.getGUIEntryField(");
			break;
		case T_PUSH_BUTTON:
			result.append("ScrFactory.getGUIPushButton(");
			break;
		case T_CHECK_BOX:
			result.append("ScrFactory.getGUICheckBox(");
			break;
		case T_RADIO_BUTTON:
			result.append("ScrFactory.getGUIRadioButton(");
			break;
		case T_SCROLL_BAR:
			result.append("ScrFactory.getGUIScrollBar(");
			break;
		case T_LIST_BOX:
			result.append("ScrFactory.getGUIListBox(");
			break;
		case T_COMBO_BOX:
			result.append("ScrFactory.getGUIComboBox(");
			break;
		case T_FRAME:
			result.append("ScrFactory.getGUIFrame(");
			break;
		case T_TAB:
			result.append("ScrFactory.getGUITab(");
			break;
		case T_BAR:
			result.append("ScrFactory.getGUIBar(");
			break;
		case T_GRID:
			result.append("ScrFactory.getGUIGrid(");
			break;
		case T_BITMAP:
			result.append("ScrFactory.getGUIBitmap(");
			break;
		case T_TREE_VIEW:
			result.append("ScrFactory.getGUITreeView(");
			break;
		case T_WEB_BROWSER:
			result.append("ScrFactory.getGUIWebBrowser(");
			break;
		case T_SLIDER:
			result.append("ScrFactory.getGUISlider(");
			break;
		case T_STATUS_BAR:
			result.append("ScrFactory.getGUIStatusBar(");
			break;
		case T_JAVA_BEAN:
			result.append("ScrFactory.getGUIJavaBean(");
			break;
		case T_DATE_ENTRY:
			result.append("ScrFactory.getGUIDateEntry(");
			break;
		default:
			break;
		}

		// univName, when given, replaces the control's own word as the quoted name argument.
		if (name != null)
		{
			if (univName != null)
			{
				result.append("\"" + univName + "\"");
			}
			else
			{
				result.append("\"" + name.getWord() + "\"");
			}
		}
		else
		{
			result.append("(String)null");
		}
		if (parent != null)
		{
			if (parent instanceof VariableDeclarationScreen)
			{
				VariableDeclarationScreen vds = (VariableDeclarationScreen) parent;
				// When the parent screen item is itself a GUI control, the new control is attached
				// to the declaration returned by getGrandPa instead of the parent.
				if (vds.getGuiControl() != null
						&& vds.getGuiControl().getGraphicControlType() != -1)
				{
					VariableDeclaration pp = parent.getGrandPa();
					result.append(", " + pp.getDeclUnivoqueName());
				}
				else
				{
					result.append(", " + parent.getDeclUnivoqueName());
				}
			}
			else
			{
				result.append(", " + parent.getDeclUnivoqueName());
			}
		}
		else
		{
			result.append(", (BaseGUIControl)null");
		}

		result.append(")");
		return result;
	}

	/**
	 * Emits one chained call per recorded style, in parse order. For example, styles MULTILINE and
	 * !3-D with prefix ".set" give .setStyle("MULTILINE").setUnsetStyle("3-D").
	 */
	public StringBuffer getControlStyleScreenCodeTail(String prefix)
	{
		StringBuffer result = new StringBuffer();
		Enumeration e = controlStyles.elements();
		while (e.hasMoreElements())
		{
			String str;
			// The "!" prefix is set only by isControlStyle for negated styles; it is stripped
			// before the style name is written.
			if ((str = (String) e.nextElement()).charAt(0) == '!')
			{
				result.append(prefix + "UnsetStyle(\"" + str.substring(1) + "\")");
			}
			else
			{
				result.append(prefix + "Style(\"" + str + "\")");
			}
		}
		return result;
	}

	public StringBuffer getGraphicalScreenCodeTail(Token kk, String prefix)
	{
		return getGraphicalScreenCodeTail(kk, prefix, true);
	}

	/**
	 * Appends the screen attribute code first, then, for each property clause in order, any
	 * PropLength and PropGiving calls followed by one Prop call per value. Uses tm for literal
	 * code, so a parsing entry point must have set tm before this runs.
	 */
	public StringBuffer getGraphicalScreenCodeTail(Token kk, String prefix, boolean lb)
	{
		StringBuffer result = new StringBuffer();
		result.append(sa.getGraphicalScreenAttributeCode(kk, prefix, lb));
		int size = controlProperties.size();
		for (int idx = 0; idx < size; idx++)
		{
			Object key = controlProperties.getKey(idx);
			PropElementValue[] valueList = controlProperties.getValue(idx);
			Object objlength = controlProperties.getVarLength(idx);
			Object objgiving = controlProperties.getVarGiving(idx);

			String strkey = null;
			String strkeytmp = null;
			// String keys are quoted and upper-cased. strkey keeps the opening quote without the
			// closing one, so each value can add its own "-RGB" suffix before closing the quote.
			if (key instanceof String)
			{
				strkey = strkeytmp = "\"" + ((String) key).toUpperCase();
				// LENGTH and GIVING use the first value's RGB flag for their key; the loop below
				// recomputes the key for each value.
				if (valueList[0].isRgb())
				{
					strkeytmp = strkeytmp + "-RGB";
				}
				strkeytmp = strkeytmp + "\"";
			}
			else if (key instanceof Token)
			{
				strkey = strkeytmp = tm.getCodeLiteral((Token) key);
			}
			else if (key instanceof VariableName)
			{
				strkey = strkeytmp = ((VariableName) key).getCode();
			}
			// A literal length is emitted through getCodeLiteral, and a variable length through
			// printVariableName, so both reach the runtime as values rather than names.
			if (objlength != null)
			{
				if (objlength instanceof String)
				{
					result.append(prefix + "PropLength(" + strkeytmp + ", \""
							+ ((String) objlength).toUpperCase() + "\")");
				}
				else if (objlength instanceof VariableName)
				{
					result.append(prefix + "PropLength(" + strkeytmp + ", "
							+ sa.printVariableName((VariableName) objlength) + ")");
				}
				else if (objlength instanceof Token)
				{
					result.append(prefix + "PropLength(" + strkeytmp + ", "
							+ tm.getCodeLiteral((Token) objlength) + ")");
				}
			}
			if (objgiving != null)
			{
				result.append(prefix + "PropGiving(" + strkeytmp + ", "
						+ sa.printVariableName((VariableName) objgiving) + ")");
			}

			// Each value of a list gets its own Prop call with the same key. For example, COLORS
			// with RGB 255 and prefix ".set" gives .setProp("COLORS-RGB", <literal code of 255>).
			for (int i = 0; i < valueList.length; i++)
			{
				strkeytmp = strkey;
				if (key instanceof String)
				{
					if (valueList[i].isRgb())
					{
						strkeytmp = strkeytmp + "-RGB";
					}
					strkeytmp = strkeytmp + "\"";
				}

				result.append(prefix + "Prop(");
				// For the ACTION property under .set or .modify, the screen special-names code is
				// inserted as an extra first argument. The test compares the closed key, so it
				// matches only a plain, non-RGB ACTION key.
				if ((prefix.equalsIgnoreCase(".set") 
						|| prefix.equalsIgnoreCase(".modify"))
						&& strkeytmp.equalsIgnoreCase("\"ACTION\""))
				{
					result.append(pc.getCodeScreenSpecialNames());
				}
				result.append(strkeytmp + ", ");

				Token tk;
				if ((tk = valueList[i].getToken()) != null)
				{
					result.append(tm.getCodeLiteral(tk));
				}
				else
				{
					VariableName vn;
					if ((vn = valueList[i].getVariableName()) != null)
					{
						result.append(sa.printVariableName(vn));
					}
					else
					{
						Expression expr;
						// An expression value is emitted as an 18-digit numeric literal built from
						// the expression's intValue cast to long.
						if ((expr = valueList[i].getExpression()) != null)
						{
							result
									.append("Factory.getNumLiteral((long)(" + expr.getCode()
											+ ".intValue()), 18, 0, false)");
						}
					}
				}
				// The table word is appended to every value's call of the clause, upper-cased and
				// quoted.
				Object tabmul = controlProperties.getTabMul(idx);
				if (tabmul != null)
				{
					result.append(" ," + "\"" + ((String) tabmul).toUpperCase() + "\"");
				}
				result.append(")");
			}
		}
		return result;
	}

	/**
	 * Returns "GUI" plus the control's class-name part, for example "GUIGrid" for a grid. An item
	 * with no control type (-1) takes the ScreenAttribute header type built from the picture,
	 * child count and display flag.
	 */
	String getScreenCodeType(Token kk, char[] picture, int nChilds, boolean isdispgrph)
	{
		StringBuffer result = new StringBuffer();
		if (graphicControlType != -1)
		{
			result.append("GUI");
		}
		switch (graphicControlType)
			{
		case T_LABEL:
			result.append("Label");
			break;
		case T_ENTRY_FIELD:
			result.append("EntryField");
			break;
		case T_PUSH_BUTTON:
			result.append("PushButton");
			break;
		case T_CHECK_BOX:
			result.append("CheckBox");
			break;
		case T_RADIO_BUTTON:
			result.append("RadioButton");
			break;
		case T_SCROLL_BAR:
			result.append("ScrollBar");
			break;
		case T_LIST_BOX:
			result.append("ListBox");
			break;
		case T_COMBO_BOX:
			result.append("ComboBox");
			break;
		case T_FRAME:
			result.append("Frame");
			break;
		case T_TAB:
			result.append("Tab");
			break;
		case T_BAR:
			result.append("Bar");
			break;
		case T_GRID:
			result.append("Grid");
			break;
		case T_BITMAP:
			result.append("Bitmap");
			break;
		case T_TREE_VIEW:
			result.append("TreeView");
			break;
		case T_WEB_BROWSER:
			result.append("WebBrowser");
			break;
		case T_SLIDER:
			result.append("Slider");
			break;
		case T_STATUS_BAR:
			result.append("StatusBar");
			break;
		case T_JAVA_BEAN:
			result.append("JavaBean");
			break;
		case T_DATE_ENTRY:
			result.append("DateEntry");
			break;
		default:
			// caso del tipo base SCREEN
			result.append(sa.getScreenAttributeCodeHeaderType(picture, nChilds,
					isdispgrph));
			break;
		}

		return result.toString();
	}

	/**
	 * Each of these four reports whether the ScreenAttribute parsed the matching procedure clause,
	 * by testing its first-procedure field for null.
	 */
	public boolean hasProcedureAfter()
	{
		return sa.attrAFTER_p1 != null;
	}

	public boolean hasProcedureBefore()
	{
		return sa.attrBEFORE_p1 != null;
	}

	public boolean hasProcedureEvent()
	{
		return sa.attrEVENT_p1 != null;
	}

	public boolean hasProcedureException()
	{
		return sa.attrEXCEPTION_p1 != null;
	}

	/**
	 * The title lives only in the ScreenAttribute, so titles set here, in loadGraphicalControl or
	 * in tokenIsAttrScreen all end up in the same place.
	 */
	public void setTitle(Token t)
	{
		sa.setTitle(t);
	}

	/**
	 * Delegates only when the ScreenAttribute exists; otherwise the call does nothing.
	 */
	public void setIndexXY(int x, int y)
	{
		if (sa != null)
		{
			sa.setIndexXY(x, y);
		}
	}

	/**
	 * Prints the type, name, styles and property keys and values to standard output.
	 */
	private void debug()
	{
		if (graphicControlType != -1)
		{
			System.out.println("Graphic Control Type [" + graphicControlType + "]");
		}
		System.out.println("var [" + name + "]");
		Enumeration e = controlStyles.elements();
		while (e.hasMoreElements())
		{
			System.out.println("STYLE [" + (String) e.nextElement() + "]");
		}
		int size = controlProperties.size();
		for (int idx = 0; idx < size; idx++)
		{
			// Assumes every key is a String, which holds only for clauses stored from listed
			// property words.
			String key = (String) controlProperties.getKey(idx);
			System.out.println("PROPERTIES [" + key + "] VALUE ["
					+ controlProperties.getValue(idx) + "]");
		}
	}

	/**
	 * With the log flag on, warns once per control whose type is in the listed cases, naming it by
	 * its word from nameControlWords. For example, type 6 is reported as SCROLL-BAR control when
	 * that is one of the listed cases.
	 */
	private void checkControlType(Token tk)
	{
		if (Pcc.GUI_WD2_UNSUPPORTED_LOG)
			{
				switch (graphicControlType)
					{
				case -1:
				case T_SCROLL_BAR:
				case T_WEB_BROWSER:
				case T_OLE:
				case T_STATUS_BAR:
				case T_SLIDER:
					error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, tk,
							nameControlWords.elementAt(graphicControlType - 1) + " control");
					break;
				default:
					break;
				}
			}
		}

	// contrariamente a store non elimina bensi controlla ...
	static void checkControlStyle(String tag, Token tk, int graphicControlType,
			Errors error)
	{
		// A global match and a per-type match set the same flag, so a word in both lists still
		// produces a single warning.
		boolean writeLog = false;
		if (Pcc.GUI_WD2_UNSUPPORTED_LOG)
			{
				// Scroll bars, web browsers, sliders, status bars and bitmaps have no per-type
				// case below, so only global unsupported styles are reported for them.
				if (globalUnsupportedWD2StyleWords.indexOf(tag) != -1)
				{
					writeLog = true;
				}
				switch (graphicControlType)
					{
				case T_LABEL:
					if (labelUnsupportedWD2StyleWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_ENTRY_FIELD:
					if (entryFieldUnsupportedWD2StyleWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_PUSH_BUTTON:
					if (pushButtonUnsupportedWD2StyleWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_CHECK_BOX:
					if (checkBoxUnsupportedWD2StyleWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_RADIO_BUTTON:
					if (radioButtonUnsupportedWD2StyleWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_LIST_BOX:
					if (listBoxUnsupportedWD2StyleWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_COMBO_BOX:
					if (comboBoxUnsupportedWD2StyleWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_FRAME:
					if (frameUnsupportedWD2StyleWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_TAB:
					if (tabUnsupportedWD2StyleWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_BAR:
					if (barUnsupportedWD2StyleWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_GRID:
					if (gridUnsupportedWD2StyleWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_TREE_VIEW:
					if (treeUnsupportedWD2StyleWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_JAVA_BEAN:
					if (javaBeanUnsupportedWD2StyleWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_DATE_ENTRY:
					if (dateEntryUnsupportedWD2StyleWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				default:
					break;
				}
				// The message uses the upper-cased word and the control's name from
				// nameControlWords, for example "VTOP in CHECK-BOX control".
				if (writeLog)
				{
					error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, tk, tk
							.getWord().toUpperCase()
							+ " in " + nameControlWords.elementAt(graphicControlType - 1)
							+ " control");
				}
			}
		}

	/**
	 * Same scheme as checkControlStyle, applied to property words. The web-browser unsupported
	 * list is consulted only when the log flag is off, and then produces an E_UNSUPPORTED_FEATURE
	 * warning instead of E_UNSUPPORTED_FROM_WD2.
	 */
	static void checkControlProperty(String tag, Token tk, int graphicControlType,
			Errors error)
	{
		boolean writeLog = false;
		if (Pcc.GUI_WD2_UNSUPPORTED_LOG)
			{
				if (globalUnsupportedWD2PropertiesWords.indexOf(tag) != -1)
				{
					writeLog = true;
				}
				switch (graphicControlType)
					{
				case T_LABEL:
					if (labelUnsupportedWD2PropertiesWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_ENTRY_FIELD:
					if (entryFieldUnsupportedWD2PropertiesWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_PUSH_BUTTON:
					if (pushButtonUnsupportedWD2PropertiesWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_CHECK_BOX:
					if (checkBoxUnsupportedWD2PropertiesWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_RADIO_BUTTON:
					if (radioButtonUnsupportedWD2PropertiesWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_LIST_BOX:
					if (listBoxUnsupportedWD2PropertiesWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_COMBO_BOX:
					if (comboBoxUnsupportedWD2PropertiesWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_FRAME:
					if (frameUnsupportedWD2PropertiesWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_TAB:
					if (tabUnsupportedWD2PropertiesWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_GRID:
					if (gridUnsupportedWD2PropertiesWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_BITMAP:
					if (bitmapUnsupportedWD2PropertiesWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_TREE_VIEW:
					if (treeUnsupportedWD2PropertiesWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_JAVA_BEAN:
					if (javaBeanUnsupportedWD2PropertiesWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				case T_DATE_ENTRY:
					if (dateEntryUnsupportedWD2PropertiesWords.indexOf(tag) != -1)
						{
							writeLog = true;
						}
					break;
				default:
					break;
				}
				if (writeLog)
				{
					error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, tk, tk
							.getWord().toUpperCase()
							+ " in " + nameControlWords.elementAt(graphicControlType - 1)
							+ " control");
				}
			}
		else if (graphicControlType == T_WEB_BROWSER
				&& webBrowserUnsupportedPropertiesWords.indexOf(tag) != -1)
			{
				// Warns but does not reject; containsProperty still accepts these words for a web
				// browser.
				error.print(E_UNSUPPORTED_FEATURE, S_WARNING, tk, tk
						.getWord().toUpperCase()
						+ " in " + nameControlWords.elementAt(graphicControlType - 1)
						+ " control");
			}
		}

	}
