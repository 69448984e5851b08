package com.veltera.gui;

/*
 * Class that defines a virtual keyboard as an extension of the COBOL 
 * enhanced accept (CFUNC).
 */
public class VirtualKeyboard {
    /**
     * Keystroke events are ints built from disjoint bit fields, so + and | give the same result
     * when combining them.
     */
    public final String rcsid = "$Id: VirtualKeyboard.java,v 1.11 2008/07/30 14:53:37 devuser Exp $";

	public static final char SHIFT_CHAR = '^';
	public static final char CTRL_CHAR = '*';
	public static final char ALT_CHAR = '@';
	/** Mask to get the code */
	public static final int C_MASK = 0x00FFFF;

	/** Editing key codes occurs when CFUNC=N or DETAIL of event is
	 *  EVENT-KEYS-EDIT. Masks:
	 *   E_... = has effect in every rt call status
	 *  CANONICAL CODES */
	/** No editing is performed actually ... */
	public static final int E_NULL = 0x00000;
	/** Just started editing, focus is the first field */
	public static final int E_FIRS = 0x10000;
	/** Editing terminated with last field change (TAB down, BTAB up) */
	public static final int E_LAST = 0x20000;
	/** Like an end key is been pressed (escape included) */
	public static final int E_NEXT = 0x30000;
	/** Like a back key is been pressed. User avoid the change */
	public static final int E_PREV = 0x40000;
	/** Non edit keys (arrows and PG's */
	public static final int E_UP   = 0x50000;
	public static final int E_DOWN = 0x60000;
	public static final int E_PGUP = 0x70000;
	public static final int E_PGDW = 0x80000;
	/** Highest screen editing code */
	public static final int E_MAXS = 0x80000;
	/**
	 * Codes from here on (0x90000-0xE0000) lie above E_MAXS, so isFieldEditing counts them as
	 * field editing; E_FIRS..E_PGDW are screen editing.
	 */
	public static final int E_LEFT = 0x90000;
	public static final int E_RIGH = 0xA0000;
	public static final int E_DELE = 0xB0000;
	public static final int E_BKSP = 0xC0000;
	public static final int E_INSR = 0xD0000;
	public static final int E_CLEA = 0xE0000;
	/** Editing code mask */
	public static final int E_MASK = 0xF0000;

	/** Data on your code for rt based processing, interpret the below */
	public static final int T_DATA = 0x000000;
	/** Exception (data dependant). Interpret the following.
	 *  They are produced in any moment of data edit status. 
	 *  Exceptions defaults to terminations */
	public static final int T_EXCP = 0x100000;
	/** Termination (data dependant). Interpret the following 
	 *  They are produced in any moment of data edit status. */
	public static final int T_TERM = 0x200000;
	/** Invalid terminator, expanded interpretation */
	public static final int T_INVA = 0x300000;
	/** Hotkey */
    public static final int T_HOTK = 0x400000;
	/** Termination, exception, data mask */
	public static final int T_MASK = 0xF00000;
	
	/**
	 * Layout: bits 0-15 code (C_MASK), 16-19 editing (E_MASK), 20-23 type (T_MASK), 24-30 I_ key,
	 * 31 I_CHAR; TE_MSK = 0xF00000 | 0xF0000 = 0xFF0000.
	 */
	public static final int TE_MSK = T_MASK | E_MASK;

	/** Data & Invalid terminator mask, helper */
	public static final int I_ENTER 	=0x01000000;
	public static final int I_TAB 		=0x02000000;
	public static final int I_BACKSPACE	=0x03000000;
	public static final int I_END		=0x04000000;
	public static final int I_HOME		=0x05000000;
	public static final int I_INSERT	=0x06000000;
	public static final int I_DELETE	=0x07000000;
	public static final int I_CLEAR		=0x08000000;
	public static final int I_HELP		=0x09000000;
	public static final int I_LEFT		=0x0A000000;
	public static final int I_RIGHT		=0x0B000000;
	public static final int I_UP		=0x0C000000;
	public static final int I_DOWN		=0x0D000000;
	public static final int I_PAGEUP	=0x0E000000;
	public static final int I_PAGEDOWN	=0x0F000000;
	public static final int I_F1		=0x10000000;
	public static final int I_F2		=0x11000000;
	public static final int I_F3		=0x12000000;
	public static final int I_F4		=0x13000000;
	public static final int I_F5		=0x14000000;
	public static final int I_F6		=0x15000000;
	public static final int I_F7		=0x16000000;
	public static final int I_F8		=0x17000000;
	public static final int I_F9		=0x18000000;
	public static final int I_F10		=0x19000000;
	public static final int I_F11		=0x1A000000;
	public static final int I_F12		=0x1B000000;
	public static final int I_F13		=0x1C000000;
	public static final int I_F14		=0x1D000000;
	public static final int I_F15		=0x1E000000;
	public static final int I_F16		=0x1F000000;
	public static final int I_F17		=0x20000000;
	public static final int I_F18		=0x21000000;
	public static final int I_F19		=0x22000000;
	public static final int I_F20		=0x23000000;
	public static final int I_ESCAPE 	=0x24000000;
	public static final int I_PAUSE 	=0x25000000;
	public static final int I_DIVIDE	=0x26000000;
	public static final int I_MULTIPLY  =0x27000000;
	public static final int I_SUBTRACT  =0x28000000;
	public static final int I_ADD		=0x29000000;
	public static final int I_DECIMAL   =0x2A000000;
	public static final int I_NUMPAD0	=0x2B000000;
	public static final int I_NUMPAD1	=0x2C000000;
	public static final int I_NUMPAD2	=0x2D000000;
	public static final int I_NUMPAD3	=0x2E000000;
	public static final int I_NUMPAD4	=0x2F000000;
	public static final int I_NUMPAD5	=0x30000000;
	public static final int I_NUMPAD6	=0x31000000;
	public static final int I_NUMPAD7	=0x32000000;
	public static final int I_NUMPAD8	=0x33000000;
	public static final int I_NUMPAD9	=0x34000000;
	public static final int I_MMOV     	=0x35000000; 
	public static final int I_MLDW     	=0x36000000;
	public static final int I_MLUP     	=0x37000000;
	public static final int I_MLDC     	=0x38000000;
	public static final int I_MMDW     	=0x39000000;
	public static final int I_MMUP     	=0x3A000000;
	public static final int I_MMDC     	=0x3B000000;
	public static final int I_MRDW     	=0x3C000000;
	public static final int I_MRUP     	=0x3D000000;
	/**
	 * I_ key codes step by 0x01000000 and stay below bit 31. I_CHAR is the int literal 0x80000000,
	 * which is negative (Integer.MIN_VALUE), so I_MASK = I_CHAR + 0x7F000000 = 0xFF000000
	 * (-16777216).
	 */
	public static final int I_MRDC     	=0x3E000000;
    /** Character standard replacement code, use the low 2 byte as char 
     *  code. */
    public static final int I_CHAR = 0x80000000;
    /**
     * Mask to get the type of event.
     */
    public static final int I_MASK = I_CHAR + 0x7F000000;
    
    // Virtual key codes
    /**
     * Key to return the ENTER key
     */
    public static final int ENTER       = 13;
    /**
     * Key to return the TAB key
     */
    public static final int TAB         = 9;
    /**
     * Key to return the help key
     */
    public static final int HELP        = 90;
    /**
     * Key to return the arrow ^.
     */
    public static final int UP          = 52;
    /**
     * Key to return the arrow ..
     */
    public static final int DOWN        = 53;
    /**
     * Key to return the Page up key
     */
    public static final int PAGE_UP     = 67;
    /**
     * Key to return the Page down key
     */
    public static final int PAGE_DOWN   = 68;
    /**
     * Key to return the Escape key.
     */
    public static final int ESCAPE      = 27;
    /**
     * Key to return the PAUSE key.
     */
    public static final int PAUSE       = 65535;
    /**
     * Function key
     */
    public static final int F1          = 01;
    /**
     * Function key
     */
    public static final int F2          = 02;
    /**
     * Function key
     */
    public static final int F3          = 03;
    /**
     * Function key
     */
    public static final int F4          = 04;
    /**
     * Function key
     */
    public static final int F5          = 05;
    /**
     * Function key
     */
    public static final int F6          = 06;
    /**
     * Function key
     */
    public static final int F7          = 07;
    /**
     * Function key
     */
    public static final int F8          = 8;
    /**
     * Function key
     */
    public static final int F9          = 9;
    /**
     * Function key
     */
    public static final int F10         = 10;
    /**
     * Function key
     */
    public static final int F11         = 11;
    /**
     * Function key
     */
    public static final int F12         = 12;
    
    
	
	/**
	 * Return the effective termination undependently from its classification.
	 * @param cobFun
	 * @return the termination. When the function is not a terminatio return -1.
	 */
	public static final int termination(int cobFun) {
		// T_INVA (0x300000) contains this bit, so invalid terminators also pass. The result is the
		// low 16 bits (0..65535), so -1 cannot collide with a real code.
		if ((cobFun & T_TERM) != 0)
			return cobFun & C_MASK;
		return -1;
	}

	/**
	 * Return the effective exception undependently from its classification.
	 * @param cobFun
	 * @return the exception. When the function is not an exception return -1.
	 */
	public static final int exception(int cobFun) {
		// T_INVA (0x300000) also carries this bit and so passes here too.
		if ((cobFun & T_EXCP) != 0)
			return cobFun & C_MASK;
		return -1;
	}
	
	/**
	 * Return the effective editing function undependently from its classification.
	 * @param cobFun
	 * @return the E_ constant.
	 */
	public static final int editing(int cobFun) {
		// Returns E_NULL (0) when no editing code is set; otherwise a multiple of 0x10000 up to
		// 0xF0000.
		return cobFun & E_MASK;
	}
	
	/**
	 * Return true when the COBOL termination representes an editing function.
	 * @param cobFun
	 * @return true when the COBOL termination represents an editing action
	 */
	public static final boolean isFieldEditing(int cobFun) {
		// Matches E_LEFT..E_CLEA and also 0xF0000, which has no constant.
		int x = cobFun & E_MASK;
		// field editing codes are above E_MAXS
		return x > E_MAXS;
	}

	/**
	 * Return true when the COBOL termination representes a screen editing function.
	 * @param cobFun
	 * @return true when the COBOL termination represents an screen editing action.
	 */
	public static final boolean isScreenEditing(int cobFun) {
		// Matches E_FIRS..E_PGDW, i.e. 0x10000-0x80000; E_NULL is excluded.
		int x = cobFun & E_MASK;
		// the editing return a code > E_NULL && <= E_MAXS 
		return x > E_NULL && x <= E_MAXS;
	}
	
	/**
	 * Return true when the COBOL termination is a termination (field dependant)
	 * instead of exception (screen dependant).
	 * @param cobFun
	 * @return true when the COBOL termination is field dependant.
	 */
	public static final boolean isTermination(int cobFun) {
		// Any type with bit 0x200000 passes, T_INVA included, unless the editing field holds a
		// field-editing code. Example: getStandardNext() = 0x230009 gives true.
		return (cobFun & T_TERM) == T_TERM && !isFieldEditing(cobFun);
	}
	
	/**
	 * Return true when the COBOL termination is bo a screen dependant excpetion.
	 * @param cobFun
	 * @return true when the COBOL termination is screen dependant
	 */
	public static final boolean isException(int cobFun) {
		// As with isTermination, T_INVA passes because it contains the T_EXCP bit.
		return (cobFun & T_EXCP) == T_EXCP && !isFieldEditing(cobFun);
	}
	
	/**
	 * Return true when the event is one of INVALID_CHARACTER NONDISPLAY_CHAR.
	 * @param cobFun
	 * @return true when the COBOL termination is INVALID
	 */
	public static final boolean isInvalid(int cobFun) {
		// Both type bits must be set; plain T_TERM or T_EXCP gives false.
		return (cobFun & T_INVA) == T_INVA;
	}
	
    /**
     * Return true when the event is a hotkey
     * @param cobFun
     * @return true when the COBOL termination is HOTKEY
     */
    public static final boolean isHotkey(int cobFun) {
        // Only bit 0x400000 is tested, so T_INVA (0x300000) gives false.
        return (cobFun & T_HOTK) == T_HOTK;
    }

    /**
     * Return the standard key for next field
     */
    public static int getStandardNext() {
        // 9 + 0x200000 + 0x30000 = 0x230009; termination() of it gives 9 and editing() gives
        // E_NEXT.
        return TAB + T_TERM + E_NEXT;
    }
}
