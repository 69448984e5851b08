/*
 * Edits one fixed-width field on a character terminal by turning AWT key events into changes to a
 * character buffer and redrawing that buffer through the terminal model. The inner buffer holds
 * the characters, the count of meaningful ones, and the cursor both as a character index and as a
 * screen column, because double-width characters take two columns. initialize must run first: it
 * binds the terminal, clips the field to the terminal width and installs the key listener. Gaining
 * focus saves the terminal colours and draws the field; check validates, applies zero fill,
 * redraws without prompts and restores those colours.
 */
package com.veltera.gui.client;

import com.veltera.gui.CobolFocusEvent;
import com.veltera.gui.PicobolTextEvent;
import com.veltera.gui.PicobolTextListener;
import com.veltera.gui.VirtualKeyboard;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Method;

/**
 * <p>Title: Acceptcobol</p>
 * <p>Description: Base accept data editing class</p>
 */
public class TerminalAccept extends java.awt.Component implements PicobolWidget
{
    private static final char UNDERSCORE_CHAR = '_';
    private InpData inp;
    private Terminal tt;
    private TerminalModel tm;
    /**
     * Screen column and line of the field's first cell; caret and cursor positions add the
     * buffer's column offset to these.
     */
    private int col;
    private int line;
    private java.awt.Dimension size;
    private boolean isNumeric;
    /**
     * Bit set of display attributes passed to the terminal model; the underline, bold, noecho and
     * blink setters each set or clear one bit.
     */
    private int attr;
    private boolean autoTermination;
    private PicobolTextListener listener;
    private boolean activeAccept;
    private boolean update;
    private boolean prompt;
    private char promptChar;
    private boolean upper;
    private boolean lower;
    private boolean full;
    private boolean required;
    private boolean zeroFill;
    /**
     * Terminal background and attribute saved on focus gain or by saveBGandAttr; -1 means nothing
     * is saved, so check restores only values that were actually captured.
     */
    private int savebackcolor = -1;
    private int savetermattr = -1;
    private Justification just;
    private AbstractGuiFactoryImpl gf;

    public final String rcsid = "$Id: TerminalAccept.java,v 1.43 2009/04/09 09:03:17 devuser Exp $";

    /**
    * The last promptChar.
    * @see #promptChar
    **/
    private char promptCharOrig;

    /**
    * Private class to implements accept clauses data
    */
    private class InpData {
        private static final char NOECHO_CHAR = '*';
        private char[] data;        /* Acceped data                          */
        private int len;            /* data length                           */
        /**
         * Characters before maxIdx form the value getValue returns; cells from maxIdx to len hold
         * fill that getData overwrites with prompt characters or spaces.
         */
        private int maxIdx;         /* maximum index                         */
        private int idx;            /* current index into data stored        */
        /**
         * col differs from idx when double-width characters come before the cursor: two such
         * characters give idx 2 and col 4.
         */
        private int col;            /* current column into data stored       */
        /**
         * Set when a numeric field gains focus, so the next typed character first clears the
         * buffer.
         */
        private boolean selectedAll;
        private boolean insMode;

        public void setSelectedAll(boolean selectedAll) {
            this.selectedAll = selectedAll;
        }

        /**
         * Set accept lenght
         */
        public void setLen(int len) {
            this.len = len;
            if (data != null) {
                if (len != data.length) {
                    char[] od = data;
                    data = new char[len];
                    int i = len <= od.length ? len : od.length;
                    while (--i >= 0)
                        data[i] = od[i];
                }
            } else
                data = new char[len];
        }

        /**
         * Set initial value and maxIdx
         */
        public void setValue(String val) {
            // Trailing spaces do not count toward maxIdx. With len 6 and "AB  ", ml starts at 4,
            // the scan stops at 'B', maxIdx becomes 2 and only "AB" is copied. A value longer than
            // len is cut to len, and the cursor idx and col are left unchanged.
            if (val != null && val.length() > 0) {
                // If data is null use the string length as data lenght.
                if (data == null) {
                    setLen(val.length());
                }
                char[] ini = val.toCharArray();
                int ml = (len <= ini.length ? len : ini.length);
                for (int i = ml; i < len; i++)
                    data[i] = ' ';
                for (--ml; ml >= 0 && ini[ml] == ' '; ml--);
                maxIdx = ++ml;
                for (--ml; ml >= 0; ml--)
                    data[ml] = ini[ml];
            } else {
                // A null or empty value blanks the whole buffer.
                for (int i = 0; i < len; i++)
                    data[i] = ' ';
                // avoid to stay with a previous maxIdx
                maxIdx = 0;
            }
        }

        /**
         * Return a string with maxIdx chars from the begin of accepted data
         */
        public String getValue() {
            return new String(data, 0, maxIdx);
        }

        /**
         * Reset all values
         */
        public void clear() {
            idx = col = maxIdx = 0;
        }

        /**
         * Add a char to accepted data.<p>
         * If idx < len the char is stored into data[idx] and idx is incremented,
         * otherwise the char replaces the last one without increment idx
         * @return true if idx < len or false)
         */
        public boolean addch(char ch) {
            // After a select-all, the first typed character replaces the whole value.
            if (selectedAll) {
                clear();
                selectedAll = false;
            }
            if (idx < len) {
                // Insert mode shifts the tail right by one place; in a full field the last
                // character drops off. Example: len 5, "AB", idx 1: typing 'X' moves 'B' to index
                // 2, stores 'X' at index 1 and gives "AXB" with maxIdx 3.
                if (insMode) {
                    int i = maxIdx < len ? maxIdx : maxIdx - 1;
                    for (; i > idx; i--)
                        data[i] = data[i - 1];
                    if (maxIdx < len)
                        maxIdx++;
                }
                data[idx] = ch;
                if (idx < len) {
                    idx++;
                	col += (tm.dblWidth(ch)) ? 2 : 1;
                }
                // Typing past maxIdx, which is possible in update mode where right() may run to
                // len-1, blanks the gap. Example: maxIdx 2 and idx 4; after storing at index 4,
                // indices 2 and 3 become spaces and maxIdx becomes 5.
                if (idx > maxIdx) {
                    for (int i = idx - 2 ; i >= maxIdx; i--)
                        data[i] = ' ';
                    maxIdx = idx;
                }
                return true;
            }
            // At the end of the field idx stays at len and the last character is overwritten.
            if (idx > 0)
                data[idx - 1] = ch;
            return false;
        }

        /**
         * Return true if cursor position is at end of field
         */
        public boolean isAtEnd() {
            return (idx == len);
        }

        /**
         * Delete a char from the current cursor position.<p>
         * Reset select all.
         */
        public void delcur() {
            selectedAll = false;
            // Shifts the following characters left and blanks the freed last slot; the cursor
            // steps back only if it now lies beyond the shortened value.
            if (idx < maxIdx) {
                for (int i = idx + 1; i < maxIdx; i++)
                    data[i - 1] = data[i];
                if (maxIdx > 0)
                    data[--maxIdx] = ' ';
                if (idx > maxIdx) {
                	col -= (tm.dblWidth(data[idx])) ? 2 : 1;
                    idx--;
                }
            }
        }

        /**
         * Delete a char to the left of current position.
         * Reset select all.
         */
        public boolean delch() {
            selectedAll = false;
            // col is reduced before idx moves, using the width of the character being removed.
            // Beyond maxIdx the cursor just steps back over blank space without shortening the
            // value.
            if (idx > 0) {
                col -= (tm.dblWidth(data[idx - 1])) ? 2 : 1;
                if (idx > maxIdx)
                    idx--;
                else {
                    for (int i = idx; i < maxIdx; i++)
                        data[i - 1] = data[i];
                    data[--maxIdx] = ' ';
                    --idx;
                }
                return true;
            }
            return false;
        }

        /**
         * Move cursor left to one position if possible.<p>
         * Reset select all.
         */
        public boolean left() {
            selectedAll = false;
            if (idx > 0) {
            	col -= (tm.dblWidth(data[idx - 1])) ? 2 : 1;
                idx--;
                return true;
            }
            return false;
        }

        /**
         * Move cursor right to one position if possible.<p>
         * Reset select all.
         */
        public boolean right() {
            selectedAll = false;
            // In update mode the cursor may move over blank cells up to the last cell; otherwise
            // it stops just after the last meaningful character.
            if (idx < (update ? len - 1 : maxIdx)) {
                col += (tm.dblWidth(data[idx])) ? 2 : 1;
                idx++;
                return true;
            }
            return false;
        }

        /**
         * Move cursor at the begin of field.<p>
         * Reset select all.
         */
        public boolean home() {
            selectedAll = false;
            // Returns whether the cursor actually moved, so the caller repaints only on a change
            // and can otherwise report an exception key.
            boolean Return = (idx != 0);
			idx = 0;
			col = 0;
            return Return;
        }

        /**
         * Move cursor at the end of field.<p>
         * Reset select all.
         */
        public boolean end() {
            selectedAll = false;
            boolean Return;
            // A full field leaves the cursor on its last character rather than at idx == len; col
            // is then recomputed from the widths of the characters before idx.
            if (maxIdx == len && len > 0) {
                Return = (idx != maxIdx - 1);
                idx = maxIdx - 1;
            } else {
                Return = (idx != maxIdx);
                idx = maxIdx;
            }
        	col = 0;
        	for (int i = 0; i < idx; i++)
        	    col += (tm.dblWidth(data[i])) ? 2 : 1;
            return Return;
        }

        /**
         * Set cursor position.<p>
         * If offs > 0 the data is filled up to offs first.
         */
        public void setOffset(int offs) {
            // Before positioning, cells up to offs are committed through addch, with any control
            // character or DEL turned into a space, so maxIdx grows to cover them. The cursor is
            // then placed at offs only when offs lies inside the value.
            if (offs > 0) {
                while (idx < len && idx < offs)
                {
                    if (data[idx] >= ' ' && data[idx] != (char)127)
                        addch(data[idx]);
                    else
                        addch(' ');
                }
            }
            if (maxIdx > 0 && offs < maxIdx) {
                idx = offs;
                col = 0;
                for (int i = 0; i < idx; i++)
                    col += (tm.dblWidth(data[i])) ? 2 : 1;
            }
        }

        /**
         * Return the current position.
         */
        public int getOffset() {
            // Returns the screen column, not the character index, so callers add it to the field's
            // own column.
            return col;
        }

        /**
         * Return stored data to be displayed.<p>
         * If prmpt fill data[maxIdx] to data[len] with promptChar
         * else fill data[maxIdx] to data[len] with ' ').
         */
        public char[] getData(boolean prmpt) {
            // Writes the fill into the buffer itself and returns that same array, not a copy.
            if (prmpt) for (int i = maxIdx; i < len; i++)
                data[i] = promptChar;
            else for (int i = maxIdx; i < len; i++)
                data[i] = ' ';
            return data;
        }

        /**
         * Return stored data for noecho mode.
         */
        public char[] getNoEchoData() {
            // Masks each entered character with '*' and blanks the rest, in a new array so the
            // buffer is untouched.
            char[] Return = new char[data.length];
            int i;
            for (i = 0; i < maxIdx; i++)
                Return[i] = NOECHO_CHAR;
            for (; i < len; i++)
                Return[i] = ' ';
            return Return;
        }
    }

    /**
     * Initialize TerminalAccept
     */
    public TerminalAccept(AbstractGuiFactoryImpl gf) {
        inp = new InpData();
        // The prompt character comes from the SCREEN_PROMPT property, with underscore as the
        // default, and is copied into promptCharOrig so setUnderline(false) can restore it.
        promptChar = gf.getCsProperty().get(CsProperty.SCREEN_PROMPT,
                UNDERSCORE_CHAR);
        promptCharOrig = promptChar;
        this.gf = gf;
    }

    public void repaint() {
        repaint(true);
    }

    /**
     * Refresh accept data onto screen.<p>
     * If cursorOn is true and the component is visible place the caret,
     * otherwise remove it.
     */
    private void repaint(boolean cursorOn) {
        // At the end of a full field the caret is drawn one column back, on the last cell, because
        // idx == len would place it past the field.
        if (cursorOn && isVisible()) {
            if (inp.isAtEnd()) {
                tm.setCaretAt(col + inp.col - 1, line, this);				
            } else {
                tm.setCaretAt(col + inp.col, line, this);
            }
        }else {
			tm.unsetCaret(this);
		}
        tt.repaint();
    }

    /**
     * Reset data values.
     */
    public void clear() {
        if (inp != null)
        	inp.clear();
    }

    /**
     * Display accepted data and repaint cursor position.
     */
    public void display(boolean prmpt) {
        display(prmpt, true);
    }

    /**
     * Display data
     */
    public void display(boolean prmpt, boolean changeattr) {
        // Redraws from the field origin. Prompt characters appear only when the prompt clause is
        // set and prmpt is true, and justification is applied only to the prompt-free display.
        // prmpt is also passed as the cursor flag, so display(false) removes the caret.
        tm.move(col, line);
        if( changeattr ) {
            tm.setAttr(this.attr);
            tm.setBackColor(this.getBackground());
            tm.setForeColor(this.getForeground());
        }
        if (just != null && prmpt == false) {
            tm.addstr(just.get(inp.getData(prompt & prmpt)));
        } else {
            tm.addstr(inp.getData(prompt & prmpt));
        }
        repaint(prmpt);
    }

    /**
     * Initialize TerminalAccept Component
     */
    public void initialize(final Terminal t, int c, int l, String iniVal, int ll) {
        // On runtimes whose version string starts with 1.4 or higher, focus is enabled through
        // reflection; any failure is printed and initialization continues.
        String javaVersion = System.getProperty("java.version");
        double ver = Double.parseDouble(javaVersion.substring(0, Math.min(3, javaVersion.length())));
        if (ver >= 1.4) {
            try {
                Class[] params = new Class[1];
                params[0] = boolean.class;
                Method m = Terminal.class
                    .getMethod("setFocusable", params);
                m.invoke(this, new Boolean(true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int len = 0;
        col = c;
        line = l;
        tt = t;
        tm = t.getTerminalModel();
        int tmWidth = tm.getWidth();
        // Clips the field to the terminal width. With width 80, column 75 and length 10 the field
        // gets 5 cells; a field starting at or beyond column 80 gets 0 cells and a one-pixel-wide
        // size.
        len = ((col + ll) <= tmWidth) ?
            ll : (tmWidth > col) ? (tmWidth - col) : 0;
        if (len == 0)
            size = new java.awt.Dimension(1,tm.getCharDim().height);
        else
            size = new java.awt.Dimension(
                tm.getCharDim().width * len, tm.getCharDim().height);
        inp.setLen(len);
        if (iniVal != null && iniVal.length() >= 0) {
            inp.setValue(iniVal);
        }

        addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
                char ch = e.getKeyChar();
                // Numeric fields accept digits and the separators , . - / and space. Backspace (8)
                // and DEL (127) pass silently because keyPressed handles them; any other character
                // beeps.
                if (isNumeric) {
                    if (Character.isDigit(ch)
                        || ch == ',' || ch == '.'
                        || ch == '-' || ch == '/'
                        || ch == ' '
                    ) {
                        inp.addch(ch);
                        display(true);
                    } else {
                        // numeric accept. only numbers must be valid. then
                        // for all other chars don't beep if backspace or delete.
                        if (ch != 8 && ch != 127)
                            java.awt.Toolkit.getDefaultToolkit().beep();
                    }
                } else {
                    if (ch >= ' ' && ch != 127) {
                        // check for alt-key and zenkaku text entry
                        if (!e.isAltDown() || ch >= 127) {
                        if (upper || gf.getKdbUpper()) {
                            inp.addch(Character.toUpperCase(ch));
                        } else {
                            if (lower || gf.getKdbLower()) {
                                inp.addch(Character.toLowerCase(ch));
                            } else {
                                inp.addch(ch);
                            }
                        }
                        }
                        display(true);
                    } 
                }
                // With auto termination, filling the last cell runs check, which applies zero fill
                // and restores colours, and then reports termination to the listener.
                if (autoTermination && inp.idx == inp.len) {
                    check();
                    listener.inputTerminated(
                        new PicobolTextEvent(TerminalAccept.this,
                            PicobolTextEvent.INPUT_TERMINATED));
                }
            }

            public void keyPressed(KeyEvent e) {
                // The remote virtual keyboard maps the key to a function code; editing() picks the
                // edit action, and exception() >= 0 marks a key that also ends the accept.
                int cobFun = gf.getRemoteVirtualKeyboard().mapKey(e,
                        e.getKeyCode());
                switch (VirtualKeyboard.editing(cobFun)) {
                case VirtualKeyboard.E_LEFT: // left
                    // Cursor moves leave insert mode. When the move cannot happen because the
                    // cursor is already at the edge, an exception key is passed on to the listener
                    // instead.
                    resetInsMode();
                    if (inp.left())
                        repaint();
                    else if (VirtualKeyboard.exception(cobFun) >= 0) {
                        // notify exception
                        listener.inputTerminated(e);
                    }
                    break;
                case VirtualKeyboard.E_RIGH: // right
                    resetInsMode();
                    if (inp.right())
                        repaint();
                    else if (VirtualKeyboard.exception(cobFun) >= 0) {
                        // notify exception
                        listener.inputTerminated(e);
                    }
                    break;
                case VirtualKeyboard.E_FIRS: // begin of line
                    resetInsMode();
                    if (inp.home())
                        repaint();
                    else if (VirtualKeyboard.exception(cobFun) >= 0) {
                        // notify exception
                        listener.inputTerminated(e);
                    }
                    break;
                case VirtualKeyboard.E_LAST: // end of line
                    resetInsMode();
                    if (inp.end())
                        repaint();
                    else if (VirtualKeyboard.exception(cobFun) >= 0) {
                        // notify exception
                        listener.inputTerminated(e);
                    }
                    break;
                case VirtualKeyboard.E_DELE: // delete
                    // Delete always redraws, and also reports to the listener when the key carries
                    // an exception.
                    inp.delcur();
                    display(true);
                    if (VirtualKeyboard.exception(cobFun) >= 0) {
                        // notify exception
                        listener.inputTerminated(e);
                    }
                    break;
                case VirtualKeyboard.E_BKSP: // backspace
                    if (inp.delch())
                        display(true);
                    else if (VirtualKeyboard.exception(cobFun) >= 0) {
                        // notify exception
                        listener.inputTerminated(e);
                    }
                    break;
                case VirtualKeyboard.E_INSR: // insert
                    // Toggling also switches the terminal's insert-style cursor and clears any
                    // select-all.
                    toggleInsMode();
                    repaint();
                    if (VirtualKeyboard.exception(cobFun) >= 0) {
                        // notify exception
                        listener.inputTerminated(e);
                    }
                    break;
                default:
                    break;
                }
            }

            public void keyReleased(KeyEvent e) {
            }
        });
    }

    public void addTextListener(PicobolTextListener l) {
        listener = l;
    }

    public void removeTextListener() {
        listener = null;
    }

    public void setUnderline(boolean underline) {
        if (underline) {
            // Underline already marks the empty cells, so an underscore prompt is replaced by a
            // space. Turning underline off restores the prompt character read in the constructor,
            // not one set later through setPromptChar.
            if (promptChar == UNDERSCORE_CHAR) {
                promptChar = ' ';
            }
            attr |= 0x1000000;
        } else {
            attr &= ~0x1000000;
            promptChar = promptCharOrig;
        }
    }

    public void setBold(boolean bold) {
        if (bold) {
            attr |= 0x2000000;
        } else {
            attr &= ~0x2000000;
        }
    }

    public void setNoEcho(boolean noecho) {
        if (noecho) {
            attr |= 0x10000000;
        } else {
            attr &= ~0x10000000;
        }
    }

    public void setBlink(boolean blink) {
        if (blink) {
            attr |= 0x8000000;
        } else {
            attr &= ~0x8000000;
        }
    }

    public void setAuto(boolean auto) {
        autoTermination = auto;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setPrompt(boolean  prompt) {
        this.prompt = prompt;
    }

    public void setPromptChar(char promptChar) {
        this.promptChar = promptChar;
    }

    public void setLower(boolean lower) {
        this.lower = lower;
    }

    public void setUpper(boolean upper) {
        this.upper = upper;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setZeroFill(boolean zeroFill) {
        this.zeroFill = zeroFill;
    }

    /**
     * Saves the terminal background and attribute so check or restoreBGandAttr can put them back.
     * Content is drawn only in update or prompt mode, and a numeric field is marked select-all so
     * the first digit replaces the old value.
     */
    public void focusGained(CobolFocusEvent e) {
        tm.move(col, line);
        savebackcolor = tm.getBackColor();
        savetermattr = tm.getTermAttr();
        tm.setAttr(attr);
        tm.setBackColor(getBackground());
        tm.setForeColor(getForeground());
        if( update || prompt )
            tm.addstr(inp.getData(prompt));
        tm.move(col + inp.idx, line);
        tm.setCaretAt(col + inp.col, line, this);
        if (isNumeric) {
            inp.setSelectedAll(true);
        }
        tt.repaint();
    }

    public void focusLost(CobolFocusEvent e) {
        tm.unsetCaret(this);
        // Losing focus returns the cursor to the field start and drops insert mode.
        inp.col = inp.idx = 0;
        resetInsMode();
        tt.repaint();
    }

    public void setActiveAccept(boolean a) {
        activeAccept = a;
    }

    public void asyncProcessEvent(AWTEvent event) {
    }

    public boolean getActiveAccept() {
        return activeAccept;
    }

    public void setSelfAct(boolean b) { }

    public boolean getSelfAct() {
        return false;
    }

    /**
     * Requested sizes are ignored; the component always takes the size computed in initialize, or
     * 1 by 1 before initialize runs.
     */
    public void setSize(int w, int h) {
        if (size != null)
            super.setSize(size.width, size.height);
        else
            super.setSize(1, 1);
    }

    public void setLocation(int x, int y) {
        super.setLocation(x, y);
    }

    public void setBounds(int x, int y, int width, int height) {
        if (size != null)
            super.setBounds(x, y, size.width, size.height);
        else
            super.setBounds(x, y, 1, 1);
    }

    /**
     * display(false) draws the new value without prompt characters and removes the caret.
     */
    public void setValue(String val) {
        inp.setValue(val);
        display(false);
    }

    public String getValue() {
        return inp.getValue();
    }

    public void setNumeric(boolean n) {
        isNumeric = n;
    }

    public void setCursorPos(int crs) {
        if (update && crs > 0) {
            if ((crs >> 16) - 1 == line && (crs & 0xffff) - 1 >= col)
                inp.setOffset((crs & 0xffff) - 1 - col);
        }
    }

    public void setJustification(Justification j) {
        this.just = j;
    }

    /**
     * @return Insert line position in the high word and Cursor column position
     *         in the low word.
     */
    public int getCursorPos() {
        return ((line + 1) << 16) | (col + inp.getOffset() + 1);
    }

    /**
     * Returns null on success or a message on failure. An empty field fails required, and a full
     * field left empty or filled to the end passes the full check.
     */
    public String check() {
        if (required && inp.maxIdx == 0) {
            return "Entry required";
        } else {
            if (full && inp.idx != inp.len && inp.maxIdx != inp.len && inp.idx != 0)
                return "Entry must be filled";
        }
        // Zero fill moves to the end of the value and appends '0' until the buffer is full, so
        // "42" in a 4-cell field becomes "4200".
        if (zeroFill) {
            inp.end();
            while (inp.maxIdx < inp.len)
                inp.addch('0');
        }
        //remove prompt characters if any
        display(false);
        // Restores colours saved on focus gain or by saveBGandAttr, then resets the markers so a
        // second check restores nothing.
        if (savebackcolor != -1) {
            tm.setBackColor(savebackcolor);
            savebackcolor = -1;
        }
        if (savetermattr != -1) {
            tm.setTermAttr(savetermattr);
            savetermattr = -1;
        }
        return null;
    }

    /**
     * Switching one on calls the other with false; neither stores a value here, and the case
     * conversion in keyTyped reads gf.getKdbUpper and gf.getKdbLower.
     */
    public void setKdbUpper(boolean upper) {
        if (upper) {
            setKdbLower(false);
        }
    }

    public void setKdbLower(boolean lower) {
        if (lower) {
            setKdbUpper(false);
        }
    }

    /**
     * Called before cursor moves and on focus loss, so insert mode does not outlast a navigation
     * key.
     */
    private void resetInsMode() {
        if (inp.insMode)
            toggleInsMode();
    }

    private void toggleInsMode() {
        inp.insMode = !inp.insMode;
        // The terminal model's insertCursor mirrors the buffer's mode so the caret shape follows
        // it.
        tm.insertCursor = inp.insMode;
        inp.selectedAll = false;
    }

    public void saveBGandAttr() {
        savebackcolor = tm.getBackColor();
        savetermattr = tm.getTermAttr();
    }

    /**
     * Writes back whatever saveBGandAttr stored and marks both values as unsaved.
     */
    public void restoreBGandAttr() {
        tm.setBackColor(savebackcolor);
        tm.setTermAttr(savetermattr);
        savebackcolor = -1;
        savetermattr = -1;
    }
}
