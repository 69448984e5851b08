/*
 * Translates terminal key codes and MOUSE_* codes into packed int action codes, using per-key
 * settings given as text. Named keys, plus letters and digits for ctrl settings, are VirtualKey
 * objects whose type packs a key index in the top byte, a category (data, exception, termination,
 * invalid, hotkey) in bits 20–23, an edit action in bits 16–19 and a code in the low 16 bits.
 * modifyKey parses a name with optional modifier marks and a list of setting tokens, then writes
 * them into a base key or a lazily created modifier variant. mapKey finds the key for a code,
 * picks a variant from the modifiers, and returns its type, possibly rewriting the event's
 * character. Hot keys are kept as text under a modifier prefix plus type and read back with
 * getHotKey.
 */
package com.veltera.gui.client.charva;

import com.veltera.gui.VirtualKeyboard;
import com.veltera.rts.Config;

import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class RemoteVirtualKeyboard extends VirtualKeyboard {
	public final String rcsid = "$Id$";
	
	/**
	 * Mouse codes that findKey accepts in place of a terminal key code; each selects one of the m*
	 * keys, so mouse actions pass through mapKey like keys.
	 */
	public final static int MOUSE_MOVED = 10001;
	public final static int LEFT_DOWN = 10002;
	public final static int LEFT_UP = 10003;
	public final static int LEFT_DOUBLE = 10004;
	public final static int MIDDLE_DOWN = 10005;
	public final static int MIDDLE_UP = 10006;
	public final static int MIDDLE_DOUBLE = 10007;
	public final static int RIGHT_DOWN = 10008;
	public final static int RIGHT_UP = 10009;
	public final static int RIGHT_DOUBLE = 10010;

	/**
	 * Per-key mapping entry. The seven modifier fields are variants that modifyKey creates and
	 * mapKey prefers when their modifiers are present; when a variant is missing, mapKey falls
	 * back to this key.
	 */
	public class VirtualKey {
		/**
		 * Key of mKeyHash, and so the name used in modifyKey settings; variants copy it.
		 */
		private String description;
		/**
		 * When nonzero, mapKey writes this into the event as both key char and key code; zero
		 * leaves the event unchanged.
		 */
		private int value;
		private int type;
		/**
		 * When set, mapKey returns the invalid category 0x300000 instead of the type.
		 */
		private boolean invalid;

		private VirtualKey shift;
		private VirtualKey ctrl;
		private VirtualKey shiftCtrl;
		private VirtualKey alt;
		private VirtualKey altShift;
		private VirtualKey altCtrl;
		private VirtualKey altShiftCtrl;

		/**
		 * Variants are built with this; it copies the description and current type, but not value
		 * or invalid.
		 */
		private VirtualKey(String d, int t) {
			description = d;
			type = t;
		}

		private VirtualKey(char c) {
			description = "" + c;
			// The top byte is 0x80 plus the character and the low 24 bits are zero, so the key
			// maps as data: 'A' gives 0xC1000000 with value 65. These top bytes (0xB0–0xDA) differ
			// from the named keys' 0x01–0x3E.
			type = (c << 24 | 0x80000000) & (~0xFFFFFF);
			value = c;
		}
	}

	private class VirtualKeyShift extends VirtualKey {
		/**
		 * Builds a shift variant with the given type and links it as sh.shift right away, so it
		 * applies without any settings call.
		 */
		VirtualKeyShift(VirtualKey sh, int t) {
			super(sh.description, t);
			sh.shift = this;
		}
	}

	/**
	 * The top byte of each type is a sequence number; the rest is the default setting. Enter's
	 * 0x120000d is category 0x200000 (termination), code 13, no edit action; up's 0xc150034 is
	 * category 0x100000 (exception), edit 0x50000, code 0x34.
	 */
	private VirtualKey vkEnter = new VirtualKey("enter", 0x120000d);
	private VirtualKey vkTab = new VirtualKey("tab", 0x2230009);
	private VirtualKey vkBcksp = new VirtualKey("backspace", 0x30c0000);
	private VirtualKey vkEnd = new VirtualKey("end", 0x4020000);
	private VirtualKey vkHome = new VirtualKey("home", 0x5010000);
	private VirtualKey vkInsert = new VirtualKey("insert", 0x60d0000);
	private VirtualKey vkDelete = new VirtualKey("delete", 0x70b0000);
	private VirtualKey vkClear = new VirtualKey("clear", 0x80e0000);
	private VirtualKey vkHelp = new VirtualKey("help", 0x910005a);
	private VirtualKey vkLeft = new VirtualKey("left", 0xa090000);
	private VirtualKey vkRight = new VirtualKey("right", 0xb0a0000);
	private VirtualKey vkUp = new VirtualKey("up", 0xc150034);
	private VirtualKey vkDown = new VirtualKey("down", 0xd160035);
	private VirtualKey vkPageUp = new VirtualKey("pageup", 0xe170043);
	private VirtualKey vkPageDown = new VirtualKey("pagedown", 0xf180044);
	private VirtualKey vkF1 = new VirtualKey("f1", 0x10100001);
	private VirtualKey vkF2 = new VirtualKey("f2", 0x11100002);
	private VirtualKey vkF3 = new VirtualKey("f3", 0x12100003);
	private VirtualKey vkF4 = new VirtualKey("f4", 0x13100004);
	private VirtualKey vkF5 = new VirtualKey("f5", 0x14100005);
	private VirtualKey vkF6 = new VirtualKey("f6", 0x15100006);
	private VirtualKey vkF7 = new VirtualKey("f7", 0x16100007);
	private VirtualKey vkF8 = new VirtualKey("f8", 0x17100008);
	private VirtualKey vkF9 = new VirtualKey("f9", 0x18100009);
	private VirtualKey vkF10 = new VirtualKey("f10", 0x1910000a);
	private VirtualKey vkF11 = new VirtualKey("f11", 0x1a10000b);
	private VirtualKey vkF12 = new VirtualKey("f12", 0x1b10000c);
	private VirtualKey vkF13 = new VirtualKey("f13", 0x1c10000d);
	private VirtualKey vkF14 = new VirtualKey("f14", 0x1d10000e);
	private VirtualKey vkF15 = new VirtualKey("f15", 0x1e10000f);
	private VirtualKey vkF16 = new VirtualKey("f16", 0x1f100010);
	private VirtualKey vkF17 = new VirtualKey("f17", 0x20100011);
	private VirtualKey vkF18 = new VirtualKey("f18", 0x21100012);
	private VirtualKey vkF19 = new VirtualKey("f19", 0x22100013);
	private VirtualKey vkF20 = new VirtualKey("f20", 0x23100014);
	private VirtualKey vkEscape = new VirtualKey("escape", 0x2410001b);
	private VirtualKey vkPause = new VirtualKey("pause", 0x2510ffff);
	/**
	 * Keypad keys default to the data category with no value, so mapKey returns the type and
	 * leaves the event untouched.
	 */
	private VirtualKey vkDivide = new VirtualKey("divide", 0x26000000);
	private VirtualKey vkMultiply = new VirtualKey("multiply", 0x27000000);
	private VirtualKey vkSubtract = new VirtualKey("subtract", 0x28000000);
	private VirtualKey vkAdd = new VirtualKey("add", 0x29000000);
	private VirtualKey vkDecimal = new VirtualKey("decimal", 0x2a000000);
	private VirtualKey vkNumpad0 = new VirtualKey("numpad0", 0x2b000000);
	private VirtualKey vkNumpad1 = new VirtualKey("numpad1", 0x2c000000);
	private VirtualKey vkNumpad2 = new VirtualKey("numpad2", 0x2d000000);
	private VirtualKey vkNumpad3 = new VirtualKey("numpad3", 0x2e000000);
	private VirtualKey vkNumpad4 = new VirtualKey("numpad4", 0x2f000000);
	private VirtualKey vkNumpad5 = new VirtualKey("numpad5", 0x30000000);
	private VirtualKey vkNumpad6 = new VirtualKey("numpad6", 0x31000000);
	private VirtualKey vkNumpad7 = new VirtualKey("numpad7", 0x32000000);
	private VirtualKey vkNumpad8 = new VirtualKey("numpad8", 0x33000000);
	private VirtualKey vkNumpad9 = new VirtualKey("numpad9", 0x34000000);

	/**
	 * Mouse keys default to the exception category, with codes 0x50 to 0x59 in the low bits.
	 */
	private VirtualKey mMoved = new VirtualKey("mmov", 0x35100050);
	private VirtualKey mLeftDown = new VirtualKey("mldw", 0x36100051);
	private VirtualKey mLeftUp = new VirtualKey("mlup", 0x37100052);
	private VirtualKey mLeftDouble = new VirtualKey("mldc", 0x38100053);
	private VirtualKey mMiddleDown = new VirtualKey("mmdw", 0x39100054);
	private VirtualKey mMiddleUp = new VirtualKey("mmup", 0x3a100055);
	private VirtualKey mMiddleDouble = new VirtualKey("mmdc", 0x3b100056);
	private VirtualKey mRightDown = new VirtualKey("mrdw", 0x3c100057);
	private VirtualKey mRightUp = new VirtualKey("mrup", 0x3d100058);
	private VirtualKey mRightDouble = new VirtualKey("mrdc", 0x3e100059);

	/**
	 * Each entry is reachable by description through mKeyHash. vkShTab is not listed, so settings
	 * reach it only as the "^tab" shift variant of vkTab. Fields initialize in text order, so
	 * every key used here must be declared above.
	 */
	private VirtualKey[] mKeyArray = {
			vkEnter, vkTab, vkBcksp, vkEnd, vkHome, vkInsert, vkDelete,
			vkClear, vkHelp, vkLeft, vkRight, vkUp, vkDown, vkPageUp, vkPageDown,
			vkF1, vkF2, vkF3, vkF4, vkF5, vkF6, vkF7, vkF8, vkF9, vkF10, vkF11,
			vkF12, vkF13, vkF14, vkF15, vkF16, vkF17, vkF18, vkF19, vkF20,
			vkEscape, vkPause, vkDivide, vkMultiply, vkSubtract, vkAdd,
			vkDecimal, vkNumpad0, vkNumpad1, vkNumpad2, vkNumpad3, vkNumpad4, 
			vkNumpad5, vkNumpad6, vkNumpad7, vkNumpad8, vkNumpad9,
			mMoved, mLeftDown, mLeftUp, mLeftDouble, mMiddleDown, mMiddleUp,
			mMiddleDouble, mRightDown, mRightUp, mRightDouble
	};

	/**
	 * Shift variant of tab with edit action 0x40000 (previous) and no category; findKey also
	 * returns it directly for the back-tab code 353.
	 */
	private VirtualKey vkShTab = new VirtualKeyShift(vkTab, 0x40000);

	/**
	 * Must stay below mKeyArray, whose length sizes it.
	 */
	private Hashtable mKeyHash = new Hashtable(mKeyArray.length);
	/**
	 * Hot-key text, keyed by getKey's modifier prefix plus type.
	 */
	private Hashtable hotKeys;
	/**
	 * Ctrl targets for one-character names. They are not in mKeyHash, so only ctrl settings and
	 * unmapped control codes reach them.
	 */
	private VirtualKey letters[], digits[];
	/**
	 * Low bits of getAutoTerminated; 0 until kbd_auto_return is set.
	 */
	private int autoterminatedvalue;

	public RemoteVirtualKeyboard () {
		int i;
		// With distinct descriptions the loop order has no effect; on a duplicate, the lower index
		// would win because it is put last.
		for (i = mKeyArray.length - 1; i >= 0; i--) {
			mKeyHash.put(mKeyArray[i].description, mKeyArray[i]);
		}
		// Runs before hotKeys exists, which works only because a data= setting never touches it.
		// Gives the keypad decimal key the value ',', so mapKey turns it into a comma in the
		// event.
		modifyKey("decimal", "data=,");
		hotKeys = new Hashtable();

		letters = new VirtualKey[26];
		for (i = 0; i < 26; i++) {
			letters[i] = new VirtualKey((char)('A' + i));
		}
		digits = new VirtualKey[10];
		for (i = 0; i < 10; i++) {
			digits[i] = new VirtualKey((char)('0' + i));
		}
	}

	// maps terminal (curses) key codes and mouse codes to their virtual keys
	private VirtualKey findKey(int key) {
		// Unlisted codes return null, which mapKey handles through its control-character branch or
		// as 0.
		switch (key) {
			case 9: return vkTab;
			case 27: return vkEscape;
			case 258: return vkDown;
			case 259: return vkUp;
			case 260: return vkLeft;
			case 261: return vkRight;
			case 262: return vkHome;
			case 360: return vkEnd;
			case 263: return vkBcksp;
			case 330: return vkDelete;
			case 331: return vkInsert;
			case 339: return vkPageUp;
			case 338: return vkPageDown;
			case 343: return vkEnter;
			// Returns the shift variant itself; mapKey then also takes the shifted path for this
			// code.
			case 353: return vkShTab;
			case 265: return vkF1;
			case 266: return vkF2;
			case 267: return vkF3;
			case 268: return vkF4;
			case 269: return vkF5;
			case 270: return vkF6;
			case 271: return vkF7;
			case 272: return vkF8;
			case 273: return vkF9;
			case 274: return vkF10;
			case 275: return vkF11;
			case 276: return vkF12;
			case MOUSE_MOVED: return mMoved;
			case LEFT_DOWN: return mLeftDown;
			case LEFT_UP: return mLeftUp;
			case LEFT_DOUBLE: return mLeftDouble;
			case MIDDLE_DOWN: return mMiddleDown;
			case MIDDLE_UP: return mMiddleUp;
			case MIDDLE_DOUBLE: return mMiddleDouble;
			case RIGHT_DOWN: return mRightDown;
			case RIGHT_UP: return mRightUp;
			case RIGHT_DOUBLE: return mRightDouble;
			default: return null;
		}
	}

	/**
	 * Applies one setting line: name selects a key, and values is a whitespace-separated list of
	 * edit=, termination=, exception=, data=, invalid= and hotkey= tokens. Returns true when a key
	 * was found, false otherwise; for example ("^tab", "edit=next") changes back-tab.
	 */
	public boolean modifyKey(String name, String values) {
		VirtualKey k;
		boolean result = false;

		// Not a key: sets the auto-termination code, using 0 when the text is not an integer.
		if (name.equals("kbd_auto_return")) {
			int kdbar = 0;
			try {
				kdbar = Integer.parseInt(values); 
			} catch (Exception ex){
			}
			setAutoTerminatedValue(kdbar);
			return true;
		}
		boolean ctrl = false, shift = false, alt = false;
		char c;
		// Strips up to three leading modifier marks in any order (^ shift, * ctrl, @ alt), so
		// "^*f5" sets shift and ctrl with name "f5". An empty name, or one of only one or two
		// marks, throws StringIndexOutOfBoundsException; three marks alone leave an empty name
		// that matches nothing.
		if ((c = name.charAt(0)) == '^' || c == '*' || c == '@') {
			if (c == '^') shift = true;
			else if (c == '*') ctrl = true;
			else alt = true;
			if ((c = name.charAt(1)) == '^' || c == '*' || c == '@') {
				if (c == '^') shift = true;
				else if (c == '*') ctrl = true;
				else alt = true;
				if ((c = name.charAt(2)) != '^' && c != '*' && c != '@')
					name = name.substring(2);
				else {
					if (c == '^') shift = true;
					else if (c == '*') ctrl = true;
					else alt = true;
					name = name.substring(3);
				}
			} else
				name = name.substring(1);
		}
		// Only ctrl with a single character reaches the letters and digits tables, uppercased
		// first, so "*c" and "*C" both set letters[2]. Other names go to the case-sensitive
		// description lookup.
		if (name.length() == 1 && ctrl) {
			c = Character.toUpperCase(name.charAt(0));
			if (c >= 'A' && c <= 'Z')
				k = letters[c - 'A'];
			else if (c >= '0' && c <= '9')
				k = digits[c - '0'];
			else
				k = (VirtualKey)mKeyHash.get(name);
		} else
			k = (VirtualKey)mKeyHash.get(name);
		if (k != null) {
			// Picks, or lazily creates, the variant for the exact modifier combination; a new
			// variant starts from the base key's current type and description, with no value and
			// not invalid.
			if (ctrl || shift || alt) {
				if (ctrl && shift && alt) {
					if (k.altShiftCtrl == null) k.altShiftCtrl = new VirtualKey(k.description, k.type);
					k = k.altShiftCtrl;
				} else if (ctrl && shift) {
					if (k.shiftCtrl == null) k.shiftCtrl = new VirtualKey(k.description, k.type);
					k = k.shiftCtrl;
				} else if (ctrl && alt) {
					if (k.altCtrl == null) k.altCtrl = new VirtualKey(k.description, k.type);
					k = k.altCtrl;
				} else if (shift && alt) {
					if (k.altShift == null) k.altShift = new VirtualKey(k.description, k.type);
					k = k.altShift;
				} else if (ctrl) {
					if (k.ctrl == null) k.ctrl = new VirtualKey(k.description, k.type);
					k = k.ctrl;
				} else if (alt) {
					if (k.alt == null) k.alt = new VirtualKey(k.description, k.type);
					k = k.alt;
				} else if (shift) {
					if (k.shift == null) k.shift = new VirtualKey(k.description, k.type);
					k = k.shift;
				}
			}
			// Clears category and edit bits so each call rebuilds them from its tokens alone; the
			// top byte and low code stay. Enter's 0x0120000d becomes 0x0100000d, and
			// "termination=13" restores 0x0120000d.
			k.type &= ~0xff0000;
			// Two tokenizers over the same text: lc matches keywords without regard to case, while
			// oc keeps the original case for data= characters and hotkey= text.
			StringTokenizer oc = new StringTokenizer(values);
			values = values.toLowerCase();
			StringTokenizer lc = new StringTokenizer(values);
			while (oc.hasMoreTokens()) {
				String sOc = oc.nextToken();
				String sLc = lc.nextToken();
				// An empty edit= clears the edit bits; an unrecognized value leaves them as they
				// are.
				if (sLc.startsWith("edit=")) {
					if (sLc.length() > 5) {
						String subLc = sLc.substring(5);
						if (subLc.equals("first"))
							k.type = (k.type & ~0xf0000) | 0x10000;
						else if (subLc.equals("last"))
							k.type = (k.type & ~0xf0000) | 0x20000;
						else if (subLc.equals("next"))
							k.type = (k.type & ~0xf0000) | 0x30000;
						else if (subLc.equals("previous"))
							k.type = (k.type & ~0xf0000) | 0x40000;
						else if (subLc.equals("up"))
							k.type = (k.type & ~0xf0000) | 0x50000;
						else if (subLc.equals("down"))
							k.type = (k.type & ~0xf0000) | 0x60000;
						else if (subLc.equals("pageup"))
							k.type = (k.type & ~0xf0000) | 0x70000;
						else if (subLc.equals("pagedown"))
							k.type = (k.type & ~0xf0000) | 0x80000;
						else if (subLc.equals("left"))
							k.type = (k.type & ~0xf0000) | 0x90000;
						else if (subLc.equals("right"))
							k.type = (k.type & ~0xf0000) | 0xa0000;
						else if (subLc.equals("backspace"))
							k.type = (k.type & ~0xf0000) | 0xc0000;
						else if (subLc.equals("insert"))
							k.type = (k.type & ~0xf0000) | 0xd0000;
						else if (subLc.equals("delete"))
							k.type = (k.type & ~0xf0000) | 0xb0000;
						else if (subLc.equals("clear"))
							k.type = (k.type & ~0xf0000) | 0xe0000;
					} else
						k.type &= ~0xf0000;
				} else if (sLc.startsWith("termination=")) {
					// A negative or non-numeric code is ignored; otherwise the termination bit is
					// set and the low 16 bits are replaced by the code.
					if (sLc.length() > 12) {
						String subLc = sLc.substring(12);
						try {
							int t = Integer.parseInt(subLc);
							if (t >= 0) {
								k.type |= 0x200000;
								k.type = (k.type & ~0xffff) | t;
							}
						} catch (NumberFormatException e) {
						}
					}
				} else if (sLc.startsWith("exception=")) {
					// Same as termination=, but with the exception category bit.
					if (sLc.length() > 10) {
						String subLc = sLc.substring(10);
						try {
							int t = Integer.parseInt(subLc);
							if (t >= 0) {
								k.type |= 0x100000;
								k.type = (k.type & ~0xffff) | t;
							}
						} catch (NumberFormatException e) {
						}
					}
				} else if (sLc.startsWith("data=")) {
					// Only the first character after data= is used, in its original case; an empty
					// data= leaves value unchanged.
					if (sOc.length() > 5)
						k.value = sOc.charAt(5);
				} else if (sLc.startsWith("invalid=")) {
					if (sLc.length() > 8) {
						String subLc = sLc.substring(8);
						// Config.isTrue decides the flag; an empty invalid= leaves it unchanged.
						k.invalid = Config.isTrue(subLc);
					}
				} else if (sLc.startsWith("hotkey=")) {
					// A non-empty hotkey= sets category 0x400000, dropping any edit action, and
					// stores the text after it under getKey of the new type and the name's
					// modifiers. An empty one clears the category and removes the entry for the
					// cleared type.
					if (sLc.length() > 7) {
						k.type = (k.type & ~0xff0000) | 0x400000;
						hotKeys.put(getKey(k.type, shift, ctrl, alt), sOc.substring(7));
					} else {
						k.type &= ~0xf00000;
						hotKeys.remove(getKey(k.type, shift, ctrl, alt));
					}
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Puts the marks in the fixed order ^ * @, then the decimal type: shift and ctrl with type
	 * 0x400005 give "^*4194309". Storing and getHotKey both build keys this way, so a lookup needs
	 * the same type and flags.
	 */
	private String getKey(int type, boolean shift, boolean ctrl, boolean alt) {
		StringBuffer key = new StringBuffer();
		if (shift) key.append('^');
		if (ctrl) key.append('*');
		if (alt) key.append('@');
		key.append(type);
		return key.toString();
	}

	/**
	 * Overwrites a mapped key's type and value, where zero keeps the current one; returns false
	 * for a code findKey does not know.
	 */
	private boolean modifyKey(int key, int type, char value) {
		boolean result = false;
		VirtualKey vk = findKey(key);
		if (vk != null) {
			result = true;
			if (type != 0)
				vk.type = type;
			if (value != 0)
				vk.value = value;
		}
		return result;
	}

	/**
	 * Invalid keys return 0x300000 without touching the event. Otherwise a nonzero value is
	 * written into the caller's event before the type is returned.
	 */
	private int mapKey(VirtualKey vk, MyKeyEvent ie) {
		if (vk.invalid)
			return 0x300000;

		if (vk.value != 0 && ie instanceof MyKeyEvent) {
			MyKeyEvent ke = ie;
			ke.setKeyChar((char)vk.value);
			ke.setKeyCode(vk.value);
		}
		return vk.type;
	}

	/**
	 * Returns -1 for every event; mouse actions are mapped through mapKey with the MOUSE_* codes
	 * instead.
	 */
	public int mapMouseEvent(MouseEvent me, int code) {
		return -1;
	}

	public int mapKey(MyKeyEvent ke) {
		return mapKey(ke, ke.getKeyCode());
	}

	/**
	 * Decides ctrl from the code alone, not from event modifiers: any code below 32 counts, so tab
	 * (9) and escape (27) take a ctrl variant when one exists.
	 */
	private boolean isControlDown(int keyCode) {
		if (keyCode < 32)
			return true;
		
		return false;
	}
	
	/**
	 * Checks shift or the back-tab code first, then ctrl, then alt, and each branch falls back to
	 * the base key when the wanted variant is absent. Since ctrl comes from isControlDown, ctrl
	 * variants of named keys apply only to tab and escape. Unmapped codes that are not control
	 * characters, and control characters with alt down, return 0.
	 */
	public int mapKey(MyKeyEvent ke, int keyCode) {
		int result = 0;
		VirtualKey vk = findKey(keyCode);

		if (vk != null) {
			// 353 is the back-tab key, handled as shifted
			if (ke.isShiftDown() || keyCode == 353) {
				if (isControlDown(keyCode)) {
					if (ke.isAltDown()) {
						if (vk.altShiftCtrl != null)
							result = mapKey(vk.altShiftCtrl, ke);
						else
							result = mapKey(vk, ke);
					} else if (vk.shiftCtrl != null)
						result = mapKey(vk.shiftCtrl, ke);
					else
						result = mapKey(vk, ke);
				} else if (ke.isAltDown()) {
					if (vk.altShift != null)
						result = mapKey(vk.altShift, ke);
					else
						result = mapKey(vk, ke);
				} else if (vk.shift != null)
					result = mapKey(vk.shift, ke);
				else
					result = mapKey(vk, ke);
			} else if (isControlDown(keyCode)) {
				if (ke.isAltDown()) {
					if (vk.altCtrl != null)
						result = mapKey(vk.altCtrl, ke);
					else
						result = mapKey(vk, ke);
				} else if (vk.ctrl != null)
					result = mapKey(vk.ctrl, ke);
				else
					result = mapKey(vk, ke);
			} else if (ke.isAltDown()) {
				if (vk.alt != null)
					result = mapKey(vk.alt, ke);
				else
					result = mapKey(vk, ke);
			} else
				result = mapKey(vk, ke);
		} else if (isControlDown(keyCode) && ke.isAltDown() == false) {
			if (ke instanceof MyKeyEvent) {
				// The terminal sends a ctrl letter as its control character, the letter less '@',
				// e.g. 3 for 'C'.
				int code = ke.getKeyCode() + '@';
				// Ctrl letters without a ctrl variant become exception codes equal to the control
				// character: ctrl-C (3) gives 0x100003, and 13 gives 0x10000d. Codes 0 and 28 to
				// 31 fall outside the letters and yield 0.
				if (code >= 'A' && code <= 'Z') {
					vk = letters[code - 'A'];
					if (vk.ctrl == null)
						result = 0x100000 | (code - 'A' + 1);
					else
						result = mapKey(vk.ctrl, ke);
				} else if (code >= '0' && code <= '9') {
					vk = digits[code - '0'];
					if (vk.ctrl == null)
						result = 0;
					else
						result = mapKey(vk.ctrl, ke);
				} else
					result = 0;
			} else
				result = 0;
		}

		return result;
	}

	/**
	 * Renders a type as its category with the low code, then its edit action. Edit values from
	 * first to previous, and 0xf0000, print a name or number; others leave "edit=" empty. Up's
	 * default 0xc150034 gives "exception=52, edit="; a hot key prints its raw category, as in
	 * "4194304,5".
	 */
	public String toString(int type) {
		StringBuffer result = new StringBuffer();
		switch (type & 0xf00000) {
			case 0x100000:
				result.append("exception=" + (type & 0xffff));
				break;
			case 0x200000:
				result.append("termination=" + (type & 0xffff));
				break;
			case 0x300000:
				result.append("invalid");
				break;
			case 0:
				result.append("data");
				break;
			default:
				result.append(type & 0xf00000).append(',').append(type & 0xffff);
				break;
		}
		result.append(", edit=");
		switch (type & 0xf0000) {
			case 0x0:
				result.append("null");
				break;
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
				result.append(type & 0xf0000);
				break;
			default:
				break;
		}
		return result.toString();
	}

	/**
	 * Returns null when no hot key is stored for that code and those modifiers.
	 */
	public String getHotKey(int code, boolean shift, boolean ctrl, boolean alt) {
		return (String)hotKeys.get(getKey(code, shift, ctrl, alt));
	}

	/**
	 * Category termination with edit action next (0x30000), with the configured value as code: 13
	 * gives 0x23000d, which toString shows as "termination=13, edit=next".
	 */
	public int getAutoTerminated () {
		return 0x230000 | autoterminatedvalue;
	}

	public void setAutoTerminatedValue (int i) {
		autoterminatedvalue = i;
	}
}
