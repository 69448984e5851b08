package com.veltera.gui.client.zk;

import com.veltera.gui.VirtualKeyboard;
import com.veltera.rts.Config;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Label;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class implements the basic structure associated to keyboard.<br>
 * It is used in remote environment to customize java events associate
 * to html components.<br>
 * Keys can be customized through <code>modifyKey</code>; when a
 * <code>MyKeyEvent</code> is received, method <code>mapKey</code>
 * translates it into the configured behaviour.
 */
public class RemoteVirtualKeyboard extends VirtualKeyboard
{
	public final String rcsid =
		"$Id: RemoteVirtualKeyboard.java,v 1.13 2008/07/30 14:54:26 devuser Exp $";

	public static final int MOUSE_MOVED = 10001;
	public static final int LEFT_DOWN = 10002;
	public static final int LEFT_UP = 10003;
	public static final int LEFT_DOUBLE = 10004;
	public static final int MIDDLE_DOWN = 10005;
	public static final int MIDDLE_UP = 10006;
	public static final int MIDDLE_DOUBLE = 10007;
	public static final int RIGHT_DOWN = 10008;
	public static final int RIGHT_UP = 10009;
	public static final int RIGHT_DOUBLE = 10010;

	private VirtualKey vkEnter;
	private VirtualKey vkTab;
	private VirtualKey vkBcksp;
	private VirtualKey vkEnd;
	private VirtualKey vkHome;
	private VirtualKey vkInsert;
	private VirtualKey vkDelete;
	private VirtualKey vkClear;
	private VirtualKey vkHelp;
	private VirtualKey vkLeft;
	private VirtualKey vkRight;
	private VirtualKey vkUp;
	private VirtualKey vkDown;
	private VirtualKey vkPageUp;
	private VirtualKey vkPageDown;
	private VirtualKey vkF1;
	private VirtualKey vkF2;
	private VirtualKey vkF3;
	private VirtualKey vkF4;
	private VirtualKey vkF5;
	private VirtualKey vkF6;
	private VirtualKey vkF7;
	private VirtualKey vkF8;
	private VirtualKey vkF9;
	private VirtualKey vkF10;
	private VirtualKey vkF11;
	private VirtualKey vkF12;
	private VirtualKey vkF13;
	private VirtualKey vkF14;
	private VirtualKey vkF15;
	private VirtualKey vkF16;
	private VirtualKey vkF17;
	private VirtualKey vkF18;
	private VirtualKey vkF19;
	private VirtualKey vkF20;
	private VirtualKey vkEscape;
	private VirtualKey vkPause;
	private VirtualKey vkDivide;
	private VirtualKey vkMultiply;
	private VirtualKey vkSubtract;
	private VirtualKey vkAdd;
	private VirtualKey vkDecimal;
	private VirtualKey vkNumpad0;
	private VirtualKey vkNumpad1;
	private VirtualKey vkNumpad2;
	private VirtualKey vkNumpad3;
	private VirtualKey vkNumpad4;
	private VirtualKey vkNumpad5;
	private VirtualKey vkNumpad6;
	private VirtualKey vkNumpad7;
	private VirtualKey vkNumpad8;
	private VirtualKey vkNumpad9;
	private VirtualKey mMoved;
	private VirtualKey mLeftDown;
	private VirtualKey mLeftUp;
	private VirtualKey mLeftDouble;
	private VirtualKey mMiddleDown;
	private VirtualKey mMiddleUp;
	private VirtualKey mMiddleDouble;
	private VirtualKey mRightDown;
	private VirtualKey mRightUp;
	private VirtualKey mRightDouble;

  /**
   * Utility class containing all information associated to special key like CTRL/SHIFT/ALT/CTRL-SHIFT ....<br>
   * In general when modifing a keyboard mapping, this class contains all information necessary to create and map a 
   * behaviour of a simple key
   */
  public class VirtualKey 
  {
	/**
	 * Key description
	 */
	private String description;
    
	/**
	 * Character written into the key event when the key is mapped (0 = none)
	 */
	private int value;
    
	/**
	 * Encoded behaviour of the key: kind (data, exception, termination, invalid, hotkey),
	 * edit action and associated value
	 */
	private int type;
    
	/**
	 * If <code>true</code> the key is mapped as invalid
	 */
	private boolean invalid;
    
	/**
	 * Associated key when pressed en combination with a shift-key (=this key + SHIFT)
	 */
	private VirtualKey shift;
    
	/**
	 * Associated key when pressed in combination with a ctrl-key (= this key + CTRL)
	 */
	private VirtualKey ctrl;
    
	/**
	 * Associated key when pressed in combination with a shift&ctrl-key (=this key + SHIFT + CTRL)
	 */
	private VirtualKey shiftCtrl;
	
    /**
     * Associated key when pressed in combination with a alt-key (= this key + ALT)
     */
    private VirtualKey alt;
    
    /**
     * Associated key when pressed in combination with a alt&shift-key (=this key + SHIFT + ALT)
     */
    private VirtualKey altShift;
    
    /**
     * Associated key when pressed in combination with a alt&ctrl-key (= this key + CTRL + ALT)
     */
    private VirtualKey altCtrl;
    
    /**
     * Associated key when pressed in combination with a alt&shift&ctrl-key (=this key + SHIFT + CTRL + ALT)
     */
    private VirtualKey altShiftCtrl;
	
	private VirtualKey(String d, int t)
	{
	    description = d;
	    type        = t;
	}
    
	/**
	 * Designed to obtain a default behaviour related to character
	 */
	private VirtualKey(char c)
	{
	    description = "" + c;
	    // Packs the character into bits 24..31 and sets bit 31, clearing the low 24 bits so the
	    // key has data kind (bits 20..23 zero) and no edit action; for 'A' (0x41) the result is
	    // 0xC1000000.
	    type        = (c << 24 | 0x80000000) & ~0xffffff;
	    value       = c;
	}
  }
  
  /**
   * Key registered as the shift variant of another key.
   */
  private class VirtualKeyShift extends VirtualKey
  {
	VirtualKeyShift(VirtualKey sh, int t)
	{
	    super(sh.description, t);
	    sh.shift = this;
	}
  }

  
  /**
   * <pre>Define virtual key behaviour</pre>
   */
  private VirtualKey[] mKeyArray = {
	vkEnter        = new VirtualKey("enter"   , 0x0120000D),
    vkTab          = new VirtualKey("tab"     , 0x02230009),
    vkBcksp        = new VirtualKey("backspace" , 0x030C0000),
    vkEnd          = new VirtualKey("end"     , 0x04020000),
    vkHome         = new VirtualKey("home"    , 0x05010000),
    vkInsert       = new VirtualKey("insert"  , 0x060D0000),
    vkDelete       = new VirtualKey("delete"  , 0x070B0000),
    vkClear        = new VirtualKey("clear"   , 0x080E0000),
    vkHelp         = new VirtualKey("help"    , 0x0910005A),
    vkLeft         = new VirtualKey("left"    , 0x0A090000),
    vkRight        = new VirtualKey("right"   , 0x0B0A0000),
    vkUp           = new VirtualKey("up"      , 0x0C150034),
    vkDown         = new VirtualKey("down"    , 0x0D160035),
    vkPageUp       = new VirtualKey("pageup"  , 0x0E170043),
    vkPageDown     = new VirtualKey("pagedown", 0x0F180044),
    vkF1           = new VirtualKey("f1"      , 0x10100001),
    vkF2           = new VirtualKey("f2"      , 0x11100002),
    vkF3           = new VirtualKey("f3"      , 0x12100003),
    vkF4           = new VirtualKey("f4"      , 0x13100004),
    vkF5           = new VirtualKey("f5"      , 0x14100005),
    vkF6           = new VirtualKey("f6"      , 0x15100006),
    vkF7           = new VirtualKey("f7"      , 0x16100007),
    vkF8           = new VirtualKey("f8"      , 0x17100008),
    vkF9           = new VirtualKey("f9"      , 0x18100009),
    vkF10          = new VirtualKey("f10"     , 0x1910000A),
    vkF11          = new VirtualKey("f11"     , 0x1A10000B),
    vkF12          = new VirtualKey("f12"     , 0x1B10000C),
    vkF13          = new VirtualKey("f13"     , 0x1C10000D),
    vkF14          = new VirtualKey("f14"     , 0x1D10000E),
    vkF15          = new VirtualKey("f15"     , 0x1E10000F),
    vkF16          = new VirtualKey("f16"     , 0x1F100010),
    vkF17          = new VirtualKey("f17"     , 0x20100011),
    vkF18          = new VirtualKey("f18"     , 0x21100012),
    vkF19          = new VirtualKey("f19"     , 0x22100013),
    vkF20          = new VirtualKey("f20"     , 0x23100014),
    vkEscape       = new VirtualKey("escape"  , 0x2410001B),
    vkPause        = new VirtualKey("pause"   , 0x2510FFFF),
    vkDivide       = new VirtualKey("divide"  , 0x26000000),
    vkMultiply     = new VirtualKey("multiply", 0x27000000),
    vkSubtract     = new VirtualKey("subtract", 0x28000000),
    vkAdd          = new VirtualKey("add"     , 0x29000000),
    vkDecimal      = new VirtualKey("decimal" , 0x2A000000),
    vkNumpad0      = new VirtualKey("numpad0" , 0x2B000000),
    vkNumpad1      = new VirtualKey("numpad1" , 0x2C000000),
    vkNumpad2      = new VirtualKey("numpad2" , 0x2D000000),
    vkNumpad3      = new VirtualKey("numpad3" , 0x2E000000),
    vkNumpad4      = new VirtualKey("numpad4" , 0x2F000000),
    vkNumpad5      = new VirtualKey("numpad5" , 0x30000000),
    vkNumpad6      = new VirtualKey("numpad6" , 0x31000000),
    vkNumpad7      = new VirtualKey("numpad7" , 0x32000000),
    vkNumpad8      = new VirtualKey("numpad8" , 0x33000000),
    vkNumpad9      = new VirtualKey("numpad9" , 0x34000000),
    mMoved         = new VirtualKey("mmov"    , 0x35100050),
    mLeftDown      = new VirtualKey("mldw"    , 0x36100051),
    mLeftUp        = new VirtualKey("mlup"    , 0x37100052),
    mLeftDouble    = new VirtualKey("mldc"    , 0x38100053),
    mMiddleDown    = new VirtualKey("mmdw"    , 0x39100054),
    mMiddleUp      = new VirtualKey("mmup"    , 0x3A100055),
    mMiddleDouble  = new VirtualKey("mmdc"    , 0x3B100056),
    mRightDown     = new VirtualKey("mrdw"    , 0x3C100057),
    mRightUp       = new VirtualKey("mrup"    , 0x3D100058),
    mRightDouble   = new VirtualKey("mrdc"    , 0x3E100059)
  };
  
  /**
   * Field initializers run in textual order, so vkTab is already set here; this constructor also
   * stores itself as vkTab.shift, giving shift+tab the edit action 0x40000 with no index byte.
   */
  private VirtualKey  vkShTab = new VirtualKeyShift(vkTab, 0x40000);
  
  /**
   * Filled by the constructor with every entry of mKeyArray under its description; modifyKey looks
   * names up here, so they must match these descriptions exactly and in lower case.
   */
  private Hashtable mKeyHash = new Hashtable(mKeyArray.length); 
  
  private Hashtable hotKeys;    // hashtable of keys => hot key commands
  
  private VirtualKey[] letters; // CTRL keys 
  private VirtualKey[] digits; // CTRL keys
  
  private int autoterminatedvalue;   //Auto terminate value
  
  //==================  C O N S T R U C T O R ======================
  
  /**
   * Simply fill <code>mKeyHash</code> with all keyboard available.
   * By default those key will describe a corresponding  behaviour related to original Java Key event<br>
   * by <code>mKeyArray</code>.
   */
  public RemoteVirtualKeyboard()
  {
	// Runs after all field initializers, so mKeyArray and mKeyHash already exist. Descriptions are
	// unique, so the order of insertion does not matter.
	int i = mKeyArray.length - 1;
	while (i >= 0) {
	  mKeyHash.put(mKeyArray[i].description, mKeyArray[i]);
	  i--;
	}

	// decimal key produces a comma
	modifyKey("decimal", "data=,");

	hotKeys = new Hashtable();
	
	// Default keys for CTRL plus a letter or digit, used when modifyKey is given a one-character
	// name with a ctrl prefix and when mapKey falls back for codes that findKey does not know.
	letters = new VirtualKey[26];
	for (i=0; i<26; i++) {
	  letters[i] = new VirtualKey((char)('A'+i));
	}

	digits = new VirtualKey[10];
	for (i=0; i<10; i++) {
	  digits[i] = new VirtualKey((char)('0'+i));
	}

  }

  //==================== F I N D   K E Y =========================
  
  /**
   * Private function used to return the associated <code>VirtualKey</code> related to a corresponding keycode
   * on keyboard.<br>
   * The function will analyze the code and described Java Key code and will return what type of action 
   * is needed to manage key event
   * 
   * @param keyCode as normal key
   * @return the value corresponding to keycode
   */
  private VirtualKey findKey(int keyCode)
  {
    switch (keyCode) {

      case KeyEvent.VK_ENTER:
        return vkEnter;
      case KeyEvent.VK_TAB:
        return vkTab;
      case KeyEvent.VK_BACK_SPACE:
        return vkBcksp;
      case KeyEvent.VK_PAUSE:
        return vkPause; 
      case KeyEvent.VK_HOME:
        return vkHome;
      case KeyEvent.VK_INSERT:
        return vkInsert;
      case KeyEvent.VK_DELETE:
        return vkDelete;
      case KeyEvent.VK_HELP:
        return vkHelp;
      case KeyEvent.VK_ESCAPE:
        return vkEscape;
      case KeyEvent.VK_PAGE_UP:
        return vkPageUp;
      case KeyEvent.VK_PAGE_DOWN:
        return vkPageDown;
      case KeyEvent.VK_END:
        return vkEnd;

      case KeyEvent.VK_F1:
        return vkF1;
      case KeyEvent.VK_F2:
        return vkF2;
      case KeyEvent.VK_F3:
        return vkF3;
      case KeyEvent.VK_F4:
        return vkF4;
      case KeyEvent.VK_F5:
        return vkF5;
      case KeyEvent.VK_F6:
        return vkF6;
      case KeyEvent.VK_F7:
        return vkF7;
      case KeyEvent.VK_F8:
        return vkF8;
      case KeyEvent.VK_F9:
        return vkF9;
      case KeyEvent.VK_F10:
        return vkF10;
      case KeyEvent.VK_F11:
        return vkF11;
      case KeyEvent.VK_F12:
        return vkF12;

      case KeyEvent.VK_UP:
      // Keypad arrow codes map to the same keys as the main arrows, so customizing one customizes
      // both.
      case 0xe0: // VK_KP VK_UP
        return vkUp;
      case KeyEvent.VK_DOWN:
      case 0xe1: // VK_KP VK_DOWN
        return vkDown;
      case KeyEvent.VK_LEFT:
      case 0xe2: // VK_KP VK_LEFT
        return vkLeft;
      case KeyEvent.VK_RIGHT:
      case 0xe3: // VK_KP VK_RIGHT
        return vkRight;

      case KeyEvent.VK_DIVIDE:
    	return vkDivide;
      case KeyEvent.VK_MULTIPLY:
        return vkMultiply;
      case KeyEvent.VK_SUBTRACT:
        return vkSubtract;
      case KeyEvent.VK_ADD:
        return vkAdd;
      case KeyEvent.VK_DECIMAL:
        return vkDecimal;
      case KeyEvent.VK_NUMPAD0:
        return vkNumpad0;
      case KeyEvent.VK_NUMPAD1:
        return vkNumpad1;
      case KeyEvent.VK_NUMPAD2:
        return vkNumpad2;
      case KeyEvent.VK_NUMPAD3:
        return vkNumpad3;
      case KeyEvent.VK_NUMPAD4:
        return vkNumpad4;
      case KeyEvent.VK_NUMPAD5:
        return vkNumpad5;
      case KeyEvent.VK_NUMPAD6:
        return vkNumpad6;
      case KeyEvent.VK_NUMPAD7:
        return vkNumpad7;
      case KeyEvent.VK_NUMPAD8:
        return vkNumpad8;
      case KeyEvent.VK_NUMPAD9:
        return vkNumpad9;

      //=========== MOUSE =============
      case MOUSE_MOVED:
        return mMoved;
      case LEFT_DOWN:
        return mLeftDown;
      case LEFT_UP:
        return mLeftUp;
      case LEFT_DOUBLE:
        return mLeftDouble;
      case MIDDLE_DOWN:
        return mMiddleDown;
      case MIDDLE_UP:
        return mMiddleUp;
      case MIDDLE_DOUBLE:
        return mMiddleDouble;
      case RIGHT_DOWN:
        return mRightDown;
      case RIGHT_UP:
        return mRightUp;
      case RIGHT_DOUBLE:
        return mRightDouble;

      // Callers treat null as "not a named key"; mapKey then tries the CTRL letter and digit
      // tables.
      default:
        return null;
    }
  }

  
  //=============== M O D I F Y    K E Y ===============
  
  /**
   * Customizes the behaviour of a key.<br> 
   * The name may be prefixed by '^' (shift), '*' (ctrl) and '@' (alt); the values are
   * space separated settings (edit=, termination=, exception=, data=, invalid=, hotkey=).
   * The name "kbd_auto_return" sets the auto terminate value instead.
   * 
   * @param name key name, optionally prefixed
   * @param values settings for the key
   * @return <code>true</code> if the key was found and modified
   */
  public boolean modifyKey(String name, String values)
  {
	boolean result = false;
	// Special name handled before any prefix parsing. A value that does not parse as an integer
	// sets the auto terminate value to 0.
	if (name.equals("kbd_auto_return")) 
	{
	int kdbar = 0;
		try 
		{
			kdbar = Integer.parseInt(values);
		}
		catch (Exception ex) 
		{
		}
		setAutoTerminatedValue(kdbar);
		return true;
	}

	// get real name
    boolean ctrl = false;
    boolean shift = false;
    boolean alt = false;

    char c;

    // Is there prefix ?
    if (((c = name.charAt(0)) == '^') || (c == '*') || (c == '@')) {
      if (c == '^') {
        shift = true;
      } else if (c == '*') {
        ctrl = true;
      } else {
        alt = true;
      }

      // Is there second prefix
      if (((c = name.charAt(1)) != '^') && (c != '*') && (c != '@')) {
        name = name.substring(1);
      } else {
        if (c == '^') {
          shift = true;
        } else if (c == '*') {
          ctrl = true;
        } else {
          alt = true;
        }

        if (((c = name.charAt(2)) != '^') && (c != '*') && (c != '@')) {
          name = name.substring(2);
        } else {
          if (c == '^') {
            shift = true;
          } else if (c == '*') {
            ctrl = true;
          } else {
            alt = true;
          }

          name = name.substring(3);
        }
      }
    }

    VirtualKey k;
    // A single character with ctrl selects the letters or digits table; lowercase letters are
    // upper-cased first, so "*a" and "*A" address the same key.
    if (name.length() == 1 && ctrl) {
      c = Character.toUpperCase(name.charAt(0));
      if (c >= 'A' && c <= 'Z') {
        k = letters[c - 'A'];
      } else if (c >= '0' && c <= '9') {
        k = digits[c - '0'];
      } else {
        k = (VirtualKey) mKeyHash.get(name);
      }
    } else {
      // default
      k = (VirtualKey) mKeyHash.get(name);
    }

    if (k != null) {
      // The variant for the modifier combination is created on first use as a copy of the base
      // key's description and type; its value and invalid flag start unset, and later calls reuse
      // the same variant.
      if (ctrl || shift || alt) {
        if (ctrl && shift && alt) {
          if (k.altShiftCtrl == null) {
            k.altShiftCtrl = 
              new VirtualKey(k.description, k.type);
          }
          k = k.altShiftCtrl;
        } else if (ctrl && shift) {
          if (k.shiftCtrl == null) {
            k.shiftCtrl = 
              new VirtualKey(k.description, k.type);
          }
          k = k.shiftCtrl;
        } else if (ctrl && alt) {
          if (k.altCtrl == null) {
            k.altCtrl = 
              new VirtualKey(k.description, k.type);
          }
          k = k.altCtrl;
        } else if (shift && alt) {
          if (k.altShift == null) {
            k.altShift = 
              new VirtualKey(k.description, k.type);
          }
          k = k.altShift;
        } else if (ctrl) {
          if (k.ctrl == null) {
            k.ctrl = 
              new VirtualKey(k.description, k.type);
          }
          k = k.ctrl;
        } else if (alt) {
          if (k.alt == null) {
            k.alt = 
              new VirtualKey(k.description, k.type);
          }
          k = k.alt;
        } else {
          if (k.shift == null) {
            k.shift = 
              new VirtualKey(k.description, k.type);
          }
          k = k.shift;
        }
      }    	  
      
 		// Clears the kind and edit action (bits 16..23) while keeping the index byte and the low
 		// 16-bit value, so settings not given again revert to data with no edit action.
 		k.type &= ~TE_MSK; // reset to default

 		// Two tokenizers run in step over the original and the lower-cased text: keywords are
 		// matched case-insensitively, while data characters and hotkey commands keep their
 		// original case. Lower-casing does not change whitespace, so both produce the same number
 		// of tokens.
 		StringTokenizer stOc = new StringTokenizer(values);
	    
 		// work underlying lowercase to find tokens
		values = values.toLowerCase();
		StringTokenizer stLc = new StringTokenizer(values);
 
		String sOc;
  	    String sLc;
		while (stOc.hasMoreTokens()) {
		  sOc = stOc.nextToken();
		  sLc = stLc.nextToken();
  	  
		  if (sLc.startsWith("edit=")) {
	        if(sLc.length() > 5)
	        {
		  	    String subLc = sLc.substring(5);
	            if (subLc.equals("first")) {
	              // Each edit action replaces only bits 16..19; an unknown word leaves the current
	              // edit action unchanged, and an empty "edit=" clears it.
	              k.type = (k.type &~ E_MASK) | E_FIRS;
	            } else if (subLc.equals("last")) {
	              k.type = (k.type &~ E_MASK) | E_LAST;
	            } else if (subLc.equals("next")) {
	              k.type = (k.type &~ E_MASK) | E_NEXT;
	            } else if (subLc.equals("previous")) {
	              k.type = (k.type &~ E_MASK) | E_PREV;
	            } else if (subLc.equals("up")) {
	              k.type = (k.type &~ E_MASK) | E_UP;
	            } else if (subLc.equals("down")) {
	              k.type = (k.type &~ E_MASK) | E_DOWN;
	            } else if (subLc.equals("pageup")) {
	              k.type = (k.type &~ E_MASK) | E_PGUP;
	            } else if (subLc.equals("pagedown")) {
	              k.type = (k.type &~ E_MASK) | E_PGDW;
	            } else if (subLc.equals("left")) {
	              k.type = (k.type &~ E_MASK) | E_LEFT;
	            } else if (subLc.equals("right")) {
	              k.type = (k.type &~ E_MASK) | E_RIGH;
	            } else if (subLc.equals("backspace")) {
	              k.type = (k.type &~ E_MASK) | E_BKSP;
	            } else if (subLc.equals("insert")) {
	              k.type = (k.type &~ E_MASK) | E_INSR;
	            } else if (subLc.equals("delete")) {
	              k.type = (k.type &~ E_MASK) | E_DELE;
	            } else if (subLc.equals("clear")) {
	              k.type = (k.type &~ E_MASK) | E_CLEA;
	            }
	        } else {
	              k.type = k.type &~ E_MASK;
	        }
		  } else if (sLc.startsWith("termination=")) {
	        // get termination value here
	        if(sLc.length() > 12)
	        {
		  	    String subLc = sLc.substring(12);
	            try {
	              int t = Integer.parseInt(subLc);
	              // A negative value is ignored. A value above 0xffff is not masked, so its upper
	              // bits would run into the kind and edit fields.
	              if (t >= 0) {
	                k.type |= T_TERM;
	                // Also overwrites any previous exception value, so the last termination or
	                // exception setting wins.
	                k.type = (k.type &~ C_MASK) | t;
	              }
	            } catch (NumberFormatException nfe) {
	              // invalid termination - skip
	            }
	        }
		  } else if (sLc.startsWith("exception=")) {
	        // get exception value here
	        if(sLc.length() > 10)
	        {
		  	    String subLc = sLc.substring(10);
	            try {
	              int t = Integer.parseInt(subLc);
	              if (t >= 0) {
	                k.type |= T_EXCP;
	                k.type = (k.type &~ C_MASK) | t;
	              }
	            } catch (NumberFormatException nfe) {
	              // invalid exception - skip
	            }
	        }
		  } else if (sLc.startsWith("data=")) {
	            if(sOc.length() > 5)
		        {
	      	      // Only the first character after "data=" is used, taken from the original-case
	      	      // token; "data=ab" stores 'a'.
	      	      k.value =  sOc.charAt(5);
		        }
		  } else if (sLc.startsWith("invalid=")) {
	        // get invalid flag here
	        if(sLc.length() > 8)
	        {
		  	    String subLc = sLc.substring(8);
	            k.invalid = Config.isTrue(subLc);
	        }
		  } else if (sLc.startsWith("hotkey=")) {
	        if(sLc.length() > 7)
	        {
	          // Turns the key into a hotkey. The command is registered under the type after this
	          // change, so getHotKey must be called with the same full type and modifier flags.
	          k.type &= ~TE_MSK;
	          k.type |= T_HOTK;
	          // value is the hot key command (original case)
	          hotKeys.put(getKey(k.type, shift, ctrl, alt), sOc.substring(7));
	        } else {
	          // An empty "hotkey=" clears the kind and removes the entry by the resulting type,
	          // which differs from the type used when the hotkey was added, so the old entry can
	          // stay in hotKeys.
	          k.type &= ~T_MASK;
	          hotKeys.remove(getKey(k.type, shift, ctrl, alt));
	        }
		  }
		} // end loop

        result = true;
    }
    
    return result;
   }

   
   /**
    * Builds the hotKeys lookup key as modifier prefixes in the fixed order ^ * @ followed by the
    * decimal type, for example "^*" + type for shift+ctrl.
    */
   private String getKey(int type, boolean shift, boolean ctrl, boolean alt)
   {
	 StringBuffer key = new StringBuffer();
	 if (shift) {
	   key.append('^');
	 }
	 if (ctrl) { 
	   key.append('*');
	 }
	 if (alt) { 
	   key.append('@');
	 }
	 key.append(type);
	  
	 return key.toString();
    }
   
   
   /**
    * Sets type and value of the key bound to the given key code;
    * zero values leave the current ones unchanged.
    */
   private boolean modifyKey(int keyCode, int type, char value)
   {
	  VirtualKey vk = findKey(keyCode);
	  if (vk != null) {
	    // Zero is read as "not given", so this method cannot set a type or value to zero.
	    if (type != 0) {
          vk.type = type;
	    }
	    if (value != '\0') {
	      vk.value = value;
	    }
	    return true;
	  }
	  return false;
    }

  // ================= M A P  K E Y =================
  
  /**
   * This method is used to map a virtual key in underlying function.
   * If the key was custumized with a data value, the character is written into the key event<br>
   * 
   * @param vk virtual key to map
   * @param ie original key event 
   * @return the type of the key, or the invalid type if the key is invalid
   */
  private int mapKey(VirtualKey vk, MyKeyEvent ie)
  {
    // An invalid key reports the invalid kind alone, with no index, edit action or value, and
    // leaves the event unchanged.
    if (vk.invalid) {
      return T_INVA;
    }
    
    // A mapped character replaces both the key char and the key code of the event, so later
    // handlers see the substituted character.
    if (vk.value != 0 && ie instanceof MyKeyEvent) {
	  MyKeyEvent ke = ie;
      ke.setKeyChar((char) vk.value);
      ke.setKeyCode(vk.value);
    }
    return vk.type;
  }

  
  public int oomapMouseEvent(MouseEvent me, int code)
  {
    return 1;
  }

  //======== MAP KEY / STRING =========

  public int mapKey(MyKeyEvent ke)
  {
    int result = mapKey(ke, ke.getKeyCode());
    // The inner switch has no cases, so this block has no effect on the result.
    switch(result & T_MASK) {
      case T_EXCP: // exception
      case T_HOTK: // hotkey
         switch (result & ~0xffffff) {
         }
    }
    return result;
  }

  
  /**
   * Discriminate among differents cases of pressed key (SHIFT, CTRL, ALT).<br>
   * All special cases are checked and when found we simply call <code>mapKey(vk, ke)</code>.<br>
   * In case there aren't further combination keys the algorithm simply reduced to simple mapKey(vk, ke). 
   * 
   * @param ke
   * @param keyCode
   * @return
   */
  public int mapKey(MyKeyEvent ke, int keyCode)
  {
	int result;
	
    VirtualKey vk = findKey(keyCode);
    if (vk != null) {
      // The exact modifier combination is checked first; when no variant is registered for it, the
      // base key is used rather than a variant with fewer modifiers, so, for example, shift+ctrl
      // does not fall back to the shift variant.
      if (ke.isShiftDown()) {
        if (ke.isControlDown()) {
            if (ke.isAltDown()) {
                if (vk.altShiftCtrl != null) {
                  result = mapKey(vk.altShiftCtrl, ke);
                } else {
                  result = mapKey(vk, ke);
                }            	
            } else {
                if (vk.shiftCtrl != null) {
                    result = mapKey(vk.shiftCtrl, ke);
                } else {
                    result = mapKey(vk, ke);
                }
            }
        } else {
            if (ke.isAltDown()) {
                if (vk.altShift != null) {
                  result = mapKey(vk.altShift, ke);
                } else {
                  result = mapKey(vk, ke);
                }            	
            } else {
                if (vk.shift != null) {
                    result = mapKey(vk.shift, ke);
                } else {
                    result = mapKey(vk, ke);
                }
            }
        }
      } else {
        if (ke.isControlDown()) {
            if (ke.isAltDown()) {
                if (vk.altCtrl != null) {
                  result = mapKey(vk.altCtrl, ke);
                } else {
                  result = mapKey(vk, ke);
                }            	
            } else {
                if (vk.ctrl != null) {
                    result = mapKey(vk.ctrl, ke);
                } else {
                  result = mapKey(vk, ke);
                }
            }
        } else if (ke.isAltDown()) {
            if (vk.alt != null) {
                result = mapKey(vk.alt, ke);
            } else {
                result = mapKey(vk, ke);
            }
        } else {
          result = mapKey(vk, ke);
        }
      }
    } else {
      // map oemtranslated character
      if (ke.isControlDown() && !ke.isAltDown()) {
        if (ke instanceof MyKeyEvent) {
          int code = ke.getKeyCode();
          // The raw key code is used because for letters and digits the AWT virtual key codes
          // equal the uppercase ASCII codes.
          if (code >= 'A' && code <= 'Z') {
            vk = letters[code - 'A'];
            // get char value
            if (vk.ctrl == null) {
              // no corresponding value: exception 1..26 for CTRL-A..CTRL-Z
              result = T_EXCP | (1 + (code - 'A'));
            } else {
              result = mapKey(vk.ctrl, ke);
            }
          } else if (code >= '0' && code <= '9') {
            vk = digits[code - '0'];
            if (vk.ctrl == null) {
              // no corresponding value 
              result = 0;
            } else {
              result = mapKey(vk.ctrl, ke);
            }
          } else {
            result = 0;
          }
        } else {
          result = 0;
        }
      } else {
        // nothing
          result = 0;
      }
    }

    return result;
  }
 
  //=================== T O   S T R I N G ===========================
  
  /**
   * Describes an encoded key type (used for debugging).
   * 
   * @param type encoded key type
   * @return kind and edit action of the key in string format
   */
  public String toString(int type)
  {
    StringBuffer sb = new StringBuffer();
    
    // Decodes the kind from bits 20..23; a hotkey (0x400000) falls to the default and prints the
    // raw kind and value.
    switch (type & T_MASK) 
    {
      case 0: // data
        sb.append("data");
        break;
        
      case T_EXCP: // exception
        sb.append("exception=").append(type & C_MASK);
        break;
        
      case T_TERM: // termination
        sb.append("termination=").append(type & C_MASK);
        break;

      case T_INVA:
        sb.append("invalid");
        break;
        
      default:
        sb.append(""+(type & T_MASK)).append(",").append((type & C_MASK));
        break;
    }
    
	sb.append(", edit=");
    // Only edit actions 0 to 4 and 0xf0000 are named; any other edit action adds nothing after
    // "edit=".
    switch (type & E_MASK) {

      case 0:
          sb.append("null");
          break;

      case E_FIRS:
          sb.append("first");
          break;

      case E_LAST:
          sb.append("last");
          break;

      case E_NEXT:
          sb.append("next");
          break;

      case E_PREV:
          sb.append("prev");
          break;

      case 0xf0000:
          sb.append((type & 0xf0000));
          break;

      default:
          break;
    }
    
    return sb.toString();

  }

  
  public String getHotKey(int code, boolean shift, boolean ctrl,
    boolean alt) {
	return (String) hotKeys.get(getKey(code, shift, ctrl, alt));
  }

  /**
   * Manual test harness that shows, in a label, how typed keys are mapped.
   */
  public static void main(String[] argv)
  {
    final RemoteVirtualKeyboard vk = new RemoteVirtualKeyboard(); 

    Frame frame = new Frame("Test keyboard");
    final Label lab = new Label("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
    frame.add(lab);

    // Clears the default focus traversal keys so that Tab and Shift+Tab reach the key listener
    // instead of moving focus.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
    KeyboardFocusManager.getCurrentKeyboardFocusManager().setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);

    frame.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent ke)
      {
        MyKeyEvent mke = new MyKeyEvent();
        mke.setKeyChar(ke.getKeyChar());
        mke.setKeyCode(ke.getKeyCode());
        mke.setShiftDown(ke.isShiftDown());
        mke.setControlDown(ke.isControlDown());
        mke.setAltDown(ke.isAltDown());
        vk.mapKey(mke);
      }
      public void keyTyped(KeyEvent ke)
      {
        MyKeyEvent mke = new MyKeyEvent();
        mke.setKeyChar(ke.getKeyChar());
        mke.setKeyCode(ke.getKeyCode());
        mke.setShiftDown(ke.isShiftDown());
        mke.setControlDown(ke.isControlDown());
        mke.setAltDown(ke.isAltDown());
        int vkc = vk.mapKey(mke);
        lab.setText(vk.toString(vkc) + ",char='" + mke.getKeyChar() + "'");
      }
      public void keyReleased(KeyEvent ke)
      {
      } });
    frame.pack();
    frame.setVisible(true);
  }

public int getAutoTerminated() {
	// Reports the auto terminate value as a termination (0x200000) with edit action 3 (0x30000) in
	// the same encoding as key types; a value above 0xffff would spill into those fields.
	return 0x230000 | autoterminatedvalue;
}

public void setAutoTerminatedValue(int i) {
	autoterminatedvalue = i;
}

}
