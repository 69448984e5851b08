/*
 * Translates AWT key events and pseudo-coded mouse events into integer event types, using a table
 * of named virtual keys whose behaviour is set at run time from text definitions. modifyKey parses
 * a key name with optional ^ (shift), * (ctrl) and @ (alt) prefixes plus whitespace-separated
 * settings. It writes those settings into the type of the base key, or of a per-modifier variant
 * that it creates on first use. mapKey finds the key for an event code, picks the variant matching
 * the held modifiers and returns its type, optionally rewriting the event's character or consuming
 * function-key events. Hot key texts are kept in a separate table keyed by modifier prefix and
 * type, and are read back through getHotKey.
 */
package com.veltera.gui.client;

import com.veltera.gui.VirtualKeyboard;
import com.veltera.rts.Config;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Each type value packs several fields, as the masks used below show: the low 16 bits hold a
 * termination or exception number, 0xf0000 holds an edit action, 0xf00000 holds a category (0
 * data, 0x100000 exception, 0x200000 termination, 0x400000 hotkey), and the top byte is left
 * untouched by modifyKey.
 */
public class RemoteVirtualKeyboard extends VirtualKeyboard {

	public final String rcsid = "$Id: RemoteVirtualKeyboard.java,v 1.13 2008/07/30 14:54:26 devuser Exp $";

    // Pseudo key codes used to map mouse events through mapMouseEvent
    public static final int MOUSE_MOVED   = 10001;
    public static final int LEFT_DOWN   = 10002;
    public static final int LEFT_UP     = 10003;
    public static final int LEFT_DOUBLE = 10004;
    public static final int MIDDLE_DOWN   = 10005;
    public static final int MIDDLE_UP     = 10006;
    public static final int MIDDLE_DOUBLE = 10007;
    public static final int RIGHT_DOWN   = 10008;
    public static final int RIGHT_UP     = 10009;
    public static final int RIGHT_DOUBLE = 10010;


    /**
     * One configurable key: its lookup name, an optional substitute character, its packed event
     * type, and lazily created variants for each modifier combination.
     */
    public class VirtualKey {
	/**
	 * Name under which the key is registered in mKeyHash; variants copy it from their base key.
	 */
	private String description;
	/**
	 * Character written into a KeyEvent by mapKey when non-zero; 0 means the event's own character
	 * is kept.
	 */
	private int    value;
	private int    type;
        /**
         * When true, mapKey returns T_INVA for this key instead of its type.
         */
        private boolean invalid;
        /**
         * Modifier variants stay null until modifyKey configures that combination; mapKey falls
         * back to the base key while a variant is null.
         */
        private VirtualKey shift;
        private VirtualKey ctrl;
        private VirtualKey shiftCtrl;
        private VirtualKey alt;
        private VirtualKey altShift;
        private VirtualKey altCtrl;
        private VirtualKey altShiftCtrl;

	/**
	 * Used both for the named keys and for modifier variants, which start as copies of the base
	 * key's name and type with value 0 and invalid false.
	 */
	private VirtualKey(String d, int t) {
	    description=d;
	    type=t;
	}

        /**
         * Used only for the letter and digit keys.
         */
        private VirtualKey(char c) {
            description=c+"";
            // the character is kept in the high byte of the type
            type=(c<<24|0x80000000)&~0xffffff;
            value=c;
        }
		
    }

    /**
     * Variant that registers itself as the shift variant of the given key when constructed, so it
     * needs no separate assignment.
     */
    private class VirtualKeyShift extends VirtualKey {
        VirtualKeyShift(VirtualKey sh, int t) {
            super(sh.description, t);
            sh.shift = this;
        }
    }

    private VirtualKey vkEnter  =new VirtualKey("enter",     18874381);
    private VirtualKey vkTab    =new VirtualKey("tab",       35848201);
    /**
     * Reachable only as vkTab.shift, since it is not listed in mKeyArray and so cannot be looked
     * up by name.
     */
    private VirtualKey shTab    =new VirtualKeyShift
                                        (vkTab,
                                         262144);
    private VirtualKey vkBcksp  =new VirtualKey("backspace", 51118080);
    private VirtualKey vkEnd    =new VirtualKey("end",       67239936);
    private VirtualKey vkHome   =new VirtualKey("home",      83951616);
    private VirtualKey vkInsert =new VirtualKey("insert",    101515264);
    private VirtualKey vkDelete =new VirtualKey("delete",    118161408);
    private VirtualKey vkClear  =new VirtualKey("clear",     135135232);
    private VirtualKey vkHelp   =new VirtualKey("help",      152043610);
    private VirtualKey vkLeft   =new VirtualKey("left",      168361984);
    private VirtualKey vkRight  =new VirtualKey("right",     185204736);
    private VirtualKey vkUp     =new VirtualKey("up",        202637364);
    private VirtualKey vkDown   =new VirtualKey("down",      219349045);
    private VirtualKey vkPageUp =new VirtualKey("pageup",    236388419);
    private VirtualKey vkPageDown  =new VirtualKey("pagedown",  253231172);
    private VirtualKey vkF1     =new VirtualKey("f1",        269484033);
    private VirtualKey vkF2     =new VirtualKey("f2",        286261250);
    private VirtualKey vkF3     =new VirtualKey("f3",        303038467);
    private VirtualKey vkF4     =new VirtualKey("f4",        319815684);
    private VirtualKey vkF5     =new VirtualKey("f5",        336592901);
    private VirtualKey vkF6     =new VirtualKey("f6",        353370118);
    private VirtualKey vkF7     =new VirtualKey("f7",        370147335);
    private VirtualKey vkF8     =new VirtualKey("f8",        386924552);
    private VirtualKey vkF9     =new VirtualKey("f9",        403701769);
    private VirtualKey vkF10    =new VirtualKey("f10",       420478986);
    private VirtualKey vkF11    =new VirtualKey("f11",       437256203);
    private VirtualKey vkF12    =new VirtualKey("f12",       454033420);
    private VirtualKey vkF13    =new VirtualKey("f13",       470810637);
    private VirtualKey vkF14    =new VirtualKey("f14",       487587854);
    private VirtualKey vkF15    =new VirtualKey("f15",       504365071);
    private VirtualKey vkF16    =new VirtualKey("f16",       521142288);
    private VirtualKey vkF17    =new VirtualKey("f17",       537919505);
    private VirtualKey vkF18    =new VirtualKey("f18",       554696722);
    private VirtualKey vkF19    =new VirtualKey("f19",       571473939);
    private VirtualKey vkF20    =new VirtualKey("f20",       588251156);
    private VirtualKey vkEscape =new VirtualKey("escape",    605028379);
    private VirtualKey vkPause  =new VirtualKey("pause",     621871103);
    private VirtualKey vkDivide =new VirtualKey("divide",    637534208);
    private VirtualKey vkMultiply  =new VirtualKey("multiply",  654311424);
    private VirtualKey vkSubtract  =new VirtualKey("subtract",  671088640);
    private VirtualKey vkAdd    =new VirtualKey("add",       687865856);
    private VirtualKey vkDecimal=new VirtualKey("decimal",   704643072);
    private VirtualKey vkNumpad0=new VirtualKey("numpad0",   721420288);
    private VirtualKey vkNumpad1=new VirtualKey("numpad1",   738197504);
    private VirtualKey vkNumpad2=new VirtualKey("numpad2",   754974720);
    private VirtualKey vkNumpad3=new VirtualKey("numpad3",   771751936);
    private VirtualKey vkNumpad4=new VirtualKey("numpad4",   788529152);
    private VirtualKey vkNumpad5=new VirtualKey("numpad5",   805306368);
    private VirtualKey vkNumpad6=new VirtualKey("numpad6",   822083584);
    private VirtualKey vkNumpad7=new VirtualKey("numpad7",   838860800);
    private VirtualKey vkNumpad8=new VirtualKey("numpad8",   855638016);
    private VirtualKey vkNumpad9=new VirtualKey("numpad9",   872415232);
    private VirtualKey mMoved    = new VirtualKey("mmov", 890241104);
    private VirtualKey mLeftDown = new VirtualKey("mldw", 907018321);
    private VirtualKey mLeftUp   = new VirtualKey("mlup", 923795538);
    private VirtualKey mLeftDouble=new VirtualKey("mldc", 940572755);
    private VirtualKey mMiddleDown= new VirtualKey("mmdw", 957349972);
    private VirtualKey mMiddleUp  = new VirtualKey("mmup", 974127189);
    private VirtualKey mMiddleDouble=new VirtualKey("mmdc", 990904406);
    private VirtualKey mRightDown  = new VirtualKey("mrdw", 1007681623);
    private VirtualKey mRightUp    = new VirtualKey("mrup", 1024458840);
    private VirtualKey mRightDouble=new VirtualKey("mrdc", 1041236057);

    /**
     * Every key that modifyKey can address by name; the mouse entries use the short names given
     * above.
     */
    private VirtualKey[] mKeyArray={vkEnter, vkTab, vkBcksp, vkEnd, vkHome,
                                    vkInsert, vkDelete, vkClear, vkHelp, 
                                    vkLeft, vkRight, vkUp, vkDown,
                                    vkPageUp, vkPageDown,
                                    vkF1,  vkF2,  vkF3,  vkF4,  vkF5, 
				    vkF6,  vkF7,  vkF8,  vkF9,  vkF10,
                                    vkF11, vkF12, vkF13, vkF14, vkF15,
                                    vkF16, vkF17, vkF18, vkF19, vkF20,
                                    vkEscape,  vkPause, vkDivide, vkMultiply,
                                    vkSubtract, vkAdd, vkDecimal, vkNumpad0,
                                    vkNumpad1, vkNumpad2, vkNumpad3, vkNumpad4,
                                    vkNumpad5, vkNumpad6, vkNumpad7, vkNumpad8,
                                    vkNumpad9, mMoved, mLeftDown, mLeftUp, mLeftDouble,
                                    mMiddleDown, mMiddleUp, mMiddleDouble, 
                                    mRightDown, mRightUp, mRightDouble};
    /**
     * Maps each description in mKeyArray to its key, filled once in the constructor.
     */
    private Hashtable mKeyHash;
    /**
     * Hot key text by getKey string; entries are added and removed by hotkey= settings.
     */
    private Hashtable hotKeys;
    /**
     * Letter and digit keys are not returned by findKey; modifyKey reaches them only for ctrl
     * names, and mapKey only in its ctrl fallback.
     */
    private VirtualKey[] letters;
    private VirtualKey[] digits;
    /**
     * Low part of the value returned by getAutoTerminated, set through the kbd_auto_return
     * definition.
     */
    private int autoterminatedvalue;
    /**
     * May be null, as in main; mapKey(KeyEvent) then treats the system-keys property as false.
     */
    private AbstractGuiFactoryImpl gf;

    public RemoteVirtualKeyboard(AbstractGuiFactoryImpl g) {
	gf=g;
        mKeyHash=new Hashtable(mKeyArray.length);
	// Descriptions are distinct, so the loop direction does not change the resulting table.
	for (int i=mKeyArray.length-1; i>=0; i--) {
	    mKeyHash.put(mKeyArray[i].description, mKeyArray[i]);
	}
        // Makes the keypad decimal key produce a comma. This call must come after mKeyHash is
        // built; it works before hotKeys, letters and digits exist only because a plain name with
        // data= touches none of them.
        modifyKey("decimal", "data=,");
        hotKeys=new Hashtable();
        letters=new VirtualKey[26];
        for (int i=0; i<26; i++)
            letters[i]=new VirtualKey((char) ('A'+i));
        digits=new VirtualKey[10];
        for (int i=0; i<10; i++)
            digits[i]=new VirtualKey((char) ('0'+i));
    }

    /**
     * Get the virtual key corresponding to the specified key code.
     * @return the virtual key, null if not found.
     */
    private VirtualKey findKey(int keyCode) {
        switch(keyCode) {
        case KeyEvent.VK_ENTER:     return vkEnter;
        case KeyEvent.VK_TAB:       return vkTab;
        case KeyEvent.VK_BACK_SPACE:return vkBcksp;
        case KeyEvent.VK_END:       return vkEnd;
        case KeyEvent.VK_HOME:      return vkHome;
        case KeyEvent.VK_INSERT:    return vkInsert;
        case KeyEvent.VK_DELETE:    return vkDelete;
        case KeyEvent.VK_HELP:      return vkHelp;
        case KeyEvent.VK_LEFT:      return vkLeft;
        case KeyEvent.VK_RIGHT:     return vkRight;
        case KeyEvent.VK_UP:        return vkUp;
        case KeyEvent.VK_DOWN:      return vkDown;
        case KeyEvent.VK_PAGE_UP:   return vkPageUp;
        case KeyEvent.VK_PAGE_DOWN: return vkPageDown;
        case KeyEvent.VK_F1:        return vkF1;
        case KeyEvent.VK_F2:        return vkF2;
        case KeyEvent.VK_F3:        return vkF3;
        case KeyEvent.VK_F4:        return vkF4;
        case KeyEvent.VK_F5:        return vkF5;
        case KeyEvent.VK_F6:        return vkF6;
        case KeyEvent.VK_F7:        return vkF7;
        case KeyEvent.VK_F8:        return vkF8;
        case KeyEvent.VK_F9:        return vkF9;
        case KeyEvent.VK_F10:       return vkF10;
        case KeyEvent.VK_F11:       return vkF11;
        case KeyEvent.VK_F12:       return vkF12;
        case KeyEvent.VK_ESCAPE:    return vkEscape;
        case KeyEvent.VK_PAUSE:     return vkPause;
        case KeyEvent.VK_DIVIDE:    return vkDivide;
        case KeyEvent.VK_MULTIPLY:  return vkMultiply;
        case KeyEvent.VK_SUBTRACT:  return vkSubtract;
        case KeyEvent.VK_ADD:       return vkAdd;
        case KeyEvent.VK_DECIMAL:   return vkDecimal;
        case KeyEvent.VK_NUMPAD0:   return vkNumpad0;
        case KeyEvent.VK_NUMPAD1:   return vkNumpad1;
        case KeyEvent.VK_NUMPAD2:   return vkNumpad2;
        case KeyEvent.VK_NUMPAD3:   return vkNumpad3;
        case KeyEvent.VK_NUMPAD4:   return vkNumpad4;
        case KeyEvent.VK_NUMPAD5:   return vkNumpad5;
        case KeyEvent.VK_NUMPAD6:   return vkNumpad6;
        case KeyEvent.VK_NUMPAD7:   return vkNumpad7;
        case KeyEvent.VK_NUMPAD8:   return vkNumpad8;
        case KeyEvent.VK_NUMPAD9:   return vkNumpad9;
        case KeyEvent.VK_KP_DOWN:   return vkDown;
        case KeyEvent.VK_KP_LEFT:   return vkLeft;
        case KeyEvent.VK_KP_RIGHT:  return vkRight;
        case KeyEvent.VK_KP_UP:     return vkUp;

        // The pseudo mouse codes are matched in the same switch as AWT key codes, so they must not
        // equal any VK value handled above.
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

        default:
        }
        // Letters, digits and unlisted codes return null here; mapKey(InputEvent, int) handles
        // ctrl letters and digits separately.
        return null;
    }

    /**
     * Modify the association between a virtual key and it's behaviour
     */
    public boolean modifyKey(String name, String values) {
        // Returns true only when the name resolves to a key; unknown names change nothing and
        // return false.
        boolean result=false;
	// Special name that sets the auto-termination value instead of a key; a non-numeric value
	// silently becomes 0.
	if (name.equals("kbd_auto_return")) {
	    String s=values;
	    int kdbar= 0;
	    try {
                kdbar= Integer.parseInt(s);
	    } catch (Exception ex) {
	    }
	    setAutoTerminatedValue(kdbar);
	    return true;
	}
        boolean ctrl=false;
        boolean shift=false;
        boolean alt=false;
        char c;
        // Up to three leading prefix characters are read in any order and then stripped. For
        // example "*^f1" sets ctrl and shift and leaves "f1". The name must not be empty, and a
        // name made only of prefixes throws when the next character is read.
        if ((c=name.charAt(0))=='^' || c=='*' || c=='@') {
            if (c=='^') {
                shift=true;
            } else if (c=='*') {
                ctrl=true;
            } else {
                alt=true;
            }
            if ((c=name.charAt(1))=='^' || c=='*' || c=='@') {
                if (c=='^') {
                    shift=true;
                } else if (c=='*') {
                    ctrl=true;
                } else {
                    alt=true;
                }
                if ((c=name.charAt(2))=='^' || c=='*' || c=='@') {
                    if (c=='^') {
                        shift=true;
                    } else if (c=='*') {
                        ctrl=true;
                    } else {
                        alt=true;
                    }
                    name=name.substring(3);
                } else {
                    name=name.substring(2);
                }
            } else {
                name=name.substring(1);
            }
        }
	VirtualKey k;
        // A single character with ctrl selects the letter or digit table, case-insensitively, so
        // "*c" and "*C" both reach letters[2]; any other name is looked up exactly as written.
        if (name.length()==1 && ctrl) {
            c=Character.toUpperCase(name.charAt(0));
            if (c>='A' && c<='Z') {
                k=letters[c-'A'];
            } else if (c>='0' && c <='9') {
                k=digits[c-'0'];
            } else {
                k=(VirtualKey)mKeyHash.get(name);
            }
        } else {
            k=(VirtualKey)mKeyHash.get(name);
        }
	if (k!=null) {
            // The variant for the exact modifier combination is created on first use as a copy of
            // the base key's name and type. Settings then go to the variant and leave the base key
            // as it was.
            if (ctrl || shift || alt) {
                if (ctrl && shift && alt) {
                    if (k.altShiftCtrl==null)
                        k.altShiftCtrl=new VirtualKey(k.description, k.type);
                    k=k.altShiftCtrl;
                } else if (ctrl && shift) {
                    if (k.shiftCtrl==null)
                        k.shiftCtrl=new VirtualKey(k.description, k.type);
                    k=k.shiftCtrl;
                } else if (ctrl && alt) {
                    if (k.altCtrl==null)
                        k.altCtrl=new VirtualKey(k.description, k.type);
                    k=k.altCtrl;
                } else if (shift && alt) {
                    if (k.altShift==null)
                        k.altShift=new VirtualKey(k.description, k.type);
                    k=k.altShift;
                } else if (ctrl) {
                    if (k.ctrl==null)
                        k.ctrl=new VirtualKey(k.description, k.type);
                    k=k.ctrl;
                } else if (alt) {
                    if (k.alt==null)
                        k.alt=new VirtualKey(k.description, k.type);
                    k=k.alt;
                } else if (shift) {
                    if (k.shift==null)
                        k.shift=new VirtualKey(k.description, k.type);
                    k=k.shift;
                }
            }
	    // Clears the category and edit fields before the settings are applied, so each definition
	    // replaces these fields rather than adding to them; the low 16 bits survive until a
	    // termination= or exception= setting.
	    k.type&=~0xff0000;
	    // Two tokenizers run in step over the original and lower-cased text: setting names match
	    // case-insensitively, while data= and hotkey= keep the case of their values.
	    StringTokenizer stOc=new StringTokenizer(values);
            values=values.toLowerCase();
	    StringTokenizer stLc=new StringTokenizer(values);
	    while (stOc.hasMoreTokens()) {
		String sOc=stOc.nextToken();
		String sLc=stLc.nextToken();
		// Each edit word sets the 0xf0000 field; an unknown word leaves the field unchanged, and a
		// bare "edit=" clears it.
		if (sLc.startsWith("edit=")) {
		    if (sLc.length()>5) {
			String subLc=sLc.substring(5);
			if (subLc.equals("first")) {
			    k.type=(k.type&~0xf0000)|0x10000;
			} else if (subLc.equals("last")) {
			    k.type=(k.type&~0xf0000)|0x20000;
			} else if (subLc.equals("next")) {
			    k.type=(k.type&~0xf0000)|0x30000;
			} else if (subLc.equals("previous")) {
			    k.type=(k.type&~0xf0000)|0x40000;
			} else if (subLc.equals("up")) {
			    k.type=(k.type&~0xf0000)|0x50000;
			} else if (subLc.equals("down")) {
			    k.type=(k.type&~0xf0000)|0x60000;
			} else if (subLc.equals("pageup")) {
			    k.type=(k.type&~0xf0000)|0x70000;
			} else if (subLc.equals("pagedown")) {
			    k.type=(k.type&~0xf0000)|0x80000;
			} else if (subLc.equals("left")) {
			    k.type=(k.type&~0xf0000)|0x90000;
			} else if (subLc.equals("right")) {
			    k.type=(k.type&~0xf0000)|0xa0000;
			} else if (subLc.equals("backspace")) {
			    k.type=(k.type&~0xf0000)|0xc0000;
			} else if (subLc.equals("insert")) {
			    k.type=(k.type&~0xf0000)|0xd0000;
			} else if (subLc.equals("delete")) {
			    k.type=(k.type&~0xf0000)|0xb0000;
			} else if (subLc.equals("clear")) {
			    k.type=(k.type&~0xf0000)|0xe0000;
			}
		    } else {
			k.type&=~0xf0000;
		    }
		} else if (sLc.startsWith("termination=")) {
		    // A negative or non-numeric number is ignored. Only the low 16 bits are cleared before
		    // the OR, so the number is expected to fit in 0..65535.
		    if (sLc.length()>12) {
			String subLc=sLc.substring(12);
			try {
			    int t=Integer.parseInt(subLc);
			    if (t>=0) {
				k.type|=0x200000;
				k.type=(k.type&~0xffff)|t;
			    }
			} catch (NumberFormatException ex) {;}
		    }
		} else if (sLc.startsWith("exception=")) {
		    // Same handling as termination=, but with the exception category bit.
		    if (sLc.length()>10) {
			String subLc=sLc.substring(10);
			try {
			    int t=Integer.parseInt(subLc);
			    if (t>=0) {
				k.type|=0x100000;
				k.type=(k.type&~0xffff)|t;
			    }
			} catch (NumberFormatException ex) {;}
		    }
		} else if (sLc.startsWith("data=")) {
		    // Takes the first character after "data=" from the original-case token; "data=," in
		    // the constructor gives ','.
		    if (sOc.length()>5) {
			k.value=sOc.charAt(5);
		    }
		} else if (sLc.startsWith("invalid=")) {
		    if (sLc.length()>8) {
			String subLc=sLc.substring(8);
                        k.invalid=Config.isTrue(subLc);
		    }
                } else if (sLc.startsWith("hotkey=")) {
                    // The table key is built from k.type as it stands when this token is read, so
                    // later tokens in the same definition that change the type also change what
                    // getHotKey must be given to find the text.
                    if (sLc.length()>7) {
                        k.type=(k.type&~0xff0000)|0x400000;
                        hotKeys.put(getKey(k.type, shift, ctrl, alt),
                                    sOc.substring(7));
                    } else {
                        // An empty hotkey= clears the category and removes the entry keyed by the
                        // resulting type and the modifier prefix.
                        k.type&=~0xf00000;
                        hotKeys.remove(getKey(k.type, shift, ctrl, alt));
                    }
		}
	    }
            result=true;
	}
        return result;
    }

    /**
     * Builds the hot key table key with prefixes in the fixed order ^, * and @, followed by the
     * decimal type. Shift and ctrl with type 5 give "^*5", whichever order the prefixes had in the
     * definition.
     */
    private String getKey(int type, boolean shift, boolean ctrl, boolean alt) {
        StringBuffer key=new StringBuffer();
        if (shift)
            key.append('^');
        if (ctrl)
            key.append('*');
        if (alt)
            key.append('@');
        key.append(type);
        return key.toString();
    }

    /**
     * Modify the association between a virtual key and it's behaviour
     */
    private boolean modifyKey(int keyCode, int type, char value) {
	// Changes only the base key found by code; a type or value of 0 means that field is left
	// unchanged.
	VirtualKey vk=findKey(keyCode);
	if (vk!=null) {
	    if (type!=0)  vk.type =type;
	    if (value!=0) vk.value=value;
	    return true;
	}
	return false;
    }

    /**
     * Get the event type of the specified virtual key, applying its data
     * character to the key event if one is set.
     * @return the event type of the virtual key.
     */
    private int mapKey(VirtualKey vk, InputEvent ie) {
        // The invalid flag takes priority over both the substitute character and the type.
        if (vk.invalid) {
            return T_INVA;
        }
        // The substitute is written into the event itself, so later listeners see the new
        // character. A MouseEvent is never altered.
        if (vk.value!=0 && ie instanceof KeyEvent) {
            KeyEvent ke=(KeyEvent) ie;
            ke.setKeyChar((char) vk.value);
	    ke.setKeyCode(vk.value);
        }
	// The full packed type is returned; callers split it with the masks described on the class.
	return vk.type;
    }
                
    /**
     * Map a <code>MouseEvent</code> to an INTO <b>event</b>.
     * @return the mapped event type.
     */
    public int mapMouseEvent(MouseEvent me, int code) {
        // MouseEvent is an InputEvent, so the modifier variant selection of mapKey(InputEvent,
        // int) applies to the pseudo mouse codes as well.
        return mapKey(me, code);
    }

    /**
     * Map a <code>KeyEvent</code> to an INTO <b>event</b>.
     * @return the mapped event type.
     */
    public int mapKey(KeyEvent ke) {
        int result=mapKey(ke, ke.getKeyCode());
        // Only results in the exception or hotkey category whose top byte falls in the listed
        // range may be consumed.
        switch (result&0xf00000) {
        case 0x100000:
        case 0x400000:
            // function keys F1 to F20
            switch (result&~0xffffff) {
            case 0x10000000:
            case 0x11000000:
            case 0x12000000:
            case 0x13000000:
            case 0x14000000:
            case 0x15000000:
            case 0x16000000:
            case 0x17000000:
            case 0x18000000:
            case 0x19000000:
            case 0x1a000000:
            case 0x1b000000:
            case 0x1c000000:
            case 0x1d000000:
            case 0x1e000000:
            case 0x1f000000:
            case 0x20000000:
            case 0x21000000:
            case 0x22000000:
            case 0x23000000:
                // With no factory, or with the system-keys property false, the event is consumed
                // so that other AWT handling skips it; setting the property lets these keys pass
                // on.
                if (gf==null
                    || !gf.getCsProperty().get(CsProperty.SYSTEM_KEYS,
                                               false)) {
                    ke.consume();
                }
                break;
            }
        }
        return result;
    }

    /**
     * Map an <code>InputEvent</code> with the given key code to an INTO <b>event</b>.
     * @return the mapped event type.
     */
    public int mapKey(InputEvent ke, int keyCode) {
        // Returns 0 when no key or fallback applies.
        int result=0;
        VirtualKey vk=findKey(keyCode);
	if (vk!=null) {
            // The variant is chosen from the exact modifier state, and a missing variant falls
            // back to the base key, never to a partial combination. For example, shift+ctrl with
            // only a ctrl variant uses the base key.
            if (ke.isShiftDown()) {
                if (ke.isControlDown()) {
                    if (ke.isAltDown()) {
                        if (vk.altShiftCtrl!=null) {
                            result=mapKey(vk.altShiftCtrl, ke);
                        } else {
                            result=mapKey(vk, ke);
                        }
                    } else {
                        if (vk.shiftCtrl!=null) {
                            result=mapKey(vk.shiftCtrl, ke);
                        } else {
                            result=mapKey(vk, ke);
                        }
                    }
                } else {
                    if (ke.isAltDown()) {
                        if (vk.altShift!=null) {
                            result=mapKey(vk.altShift, ke);
                        } else {
                            result=mapKey(vk, ke);
                        }
                    } else {
                        if (vk.shift!=null) {
                            result=mapKey(vk.shift, ke);
                        } else {
                            result=mapKey(vk, ke);
                        }
                    }
                }
            } else {
                if (ke.isControlDown()) {
                    if (ke.isAltDown()) {
                        if (vk.altCtrl!=null) {
                            result=mapKey(vk.altCtrl, ke);
                        } else {
                            result=mapKey(vk, ke);
                        }
                    } else {
                        if (vk.ctrl!=null) {
                            result=mapKey(vk.ctrl, ke);
                        } else {
                            result=mapKey(vk, ke);
                        }
                    }
                } else {
                    if (ke.isAltDown()) {
                        if (vk.alt!=null) {
                            result=mapKey(vk.alt, ke);
                        } else {
                            result=mapKey(vk, ke);
                        }
                    } else {
                        result=mapKey(vk, ke);
                    }
                }

            }
        } else if (ke.isControlDown() && !ke.isAltDown()) {
            // Fallback for keys without an entry, used only with ctrl held and alt up, whatever
            // the shift state. A letter without a configured ctrl variant yields its alphabet
            // position in the exception category: Ctrl+C gives 3|0x100000 = 0x100003. A digit
            // yields 0 unless its ctrl variant exists.
            int code;
            if (ke instanceof KeyEvent
                && (code=((KeyEvent) ke).getKeyCode())>=KeyEvent.VK_A
                && code<=KeyEvent.VK_Z) {
                // VK_A to VK_Z are consecutive codes, so the difference indexes letters directly;
                // the same holds for VK_0 to VK_9 and digits.
                vk=letters[code-KeyEvent.VK_A];
                if (vk.ctrl==null) {
                    result=(code-KeyEvent.VK_A+1)|0x100000;
                } else {
                    result=mapKey(vk.ctrl, ke);
                }
            } else if (ke instanceof KeyEvent
                       && (code=((KeyEvent) ke).getKeyCode())>=KeyEvent.VK_0
                       && code<=KeyEvent.VK_9) {
                vk=digits[code-KeyEvent.VK_0];
                if (vk.ctrl!=null) {
                    result=mapKey(vk.ctrl, ke);
                }
            }

        }
	return result;
    }

    /**
     * Renders a packed type for display. For example, 0x200005 gives "termination=5, edit=null",
     * and an unlisted category such as 0x400000 with number 7 gives "4194304,7" followed by its
     * edit text.
     */
    public String toString(int type) {
        StringBuffer result=new StringBuffer();
        switch (type&0xf00000) {
        case 0:
            result.append("data");
            break;
        case 0x100000:
            result.append("exception="+(type&0xffff));
            break;
        case 0x200000:
            result.append("termination="+(type&0xffff));
            break;
        case 0x300000:
            result.append("invalid");
            break;
        default:
            result.append((type&0xf00000)+","+(type&0xffff));
            break;
        }
        result.append(", edit=");
        // Only some edit values have labels here; an edit value not listed leaves nothing after
        // "edit=".
        switch (type&0xf0000) {
        case 0x10000:
            result.append("first");
            break;
        case 0x20000:
            result.append("last");
            break;
        case 0x30000:
            result.append("next");
            break;
        case 0x40000:
            result.append("prev");
            break;
        case 0xf0000:
            result.append((type&0xf0000)+"");
            break;
        case 0:
            result.append("null");
            break;
        }
        return result.toString();
    }

    /**
     * The code must be the full packed type stored by the hotkey= setting, category bits included,
     * such as a value returned by mapKey; returns null if no text is stored.
     */
    public String getHotKey(int code, boolean shift, boolean ctrl, boolean alt) {
        return (String) hotKeys.get(getKey(code, shift, ctrl, alt));
    }

    /**
     * Manual test window: key events are mapped, and the result of each typed key is shown as text
     * in a label.
     */
    public static void main(String[] argv) {
        final RemoteVirtualKeyboard vk=new RemoteVirtualKeyboard(null);
        java.awt.Frame frame=new java.awt.Frame("Test keyboard");
        final java.awt.Label lab=new
            java.awt.Label("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        frame.add(lab);
        // Removing the focus traversal keys lets Tab and shift+Tab reach the key listener instead
        // of moving focus.
        java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().
            setDefaultFocusTraversalKeys
            (java.awt.KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
             java.util.Collections.EMPTY_SET);
        java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().
            setDefaultFocusTraversalKeys
            (java.awt.KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
             java.util.Collections.EMPTY_SET);
        frame.
            addKeyListener(new java.awt.event.KeyListener() {
                    // Mapped on press only for its effects, such as consuming function-key events,
                    // since no factory is given.
                    public void keyPressed(KeyEvent ke) {
                        vk.mapKey(ke);
                    }
                    public void keyTyped(KeyEvent ke) {
                        int vkc=vk.mapKey(ke);
                        lab.setText(vk.toString(vkc)+",char='"
                                    +ke.getKeyChar()+"'");
                    }
                    public void keyReleased(KeyEvent ke) {}
                });
        frame.pack();
        frame.setVisible(true);

    }

    /**
     * Combines the termination category with edit code 0x30000, the value modifyKey assigns to
     * "next". With kbd_auto_return=7 the result is 0x230007, shown by toString as "termination=7,
     * edit=next".
     */
    public int getAutoTerminated() {
        return 0x230000|autoterminatedvalue;
    }

    /**
     * The value is stored as given with no range check, and getAutoTerminated ORs it straight into
     * the type.
     */
    public void setAutoTerminatedValue(int i) {
        autoterminatedvalue = i;
    }
}
