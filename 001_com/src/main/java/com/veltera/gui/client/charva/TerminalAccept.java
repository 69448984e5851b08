/*
 * Implements one editable input field on the character terminal. initialize ties it to a Terminal,
 * fixes its screen position, clips its width and registers the field as its own key and focus
 * listener. Typed text lives in the inner InpData buffer, which tracks the cursor both as a
 * character index and as a screen column, so double-width characters move the caret by two. Key
 * presses are mapped through the virtual keyboard into editing actions or characters, redrawn
 * through the shared TerminalModel, and a PicobolTextListener is told when input ends. focusGained
 * saves the model's colour and attribute, and check validates the entry and restores them.
 */
package com.veltera.gui.client.charva;

import charva.awt.Color;
import charva.awt.Component;
import charva.awt.Container;
import charva.awt.Dimension;
import charva.awt.Point;
import charva.awt.Toolkit;
import charva.awt.event.AWTEvent;
import charva.awt.event.FocusEvent;
import charva.awt.event.FocusListener;
import charva.awt.event.KeyEvent;
import charva.awt.event.KeyListener;
import charva.awt.event.MouseEvent;

import com.veltera.gui.CobolFocusEvent;
import com.veltera.gui.VirtualKeyboard;
import com.veltera.gui.client.CsProperty;
import com.veltera.gui.client.Justification;

public class TerminalAccept extends Component implements PicobolWidget, KeyListener, FocusListener {
	
	public final String rcsid = "$Id$"; //$NON-NLS-1$

	/**
	 * Fixed-capacity edit buffer: len is the capacity, maxIdx the count of meaningful characters
	 * with trailing blanks excluded, idx the cursor index and col the cursor's screen offset.
	 */
	private class InpData {
		private static final char NOECHO_CHAR='*';
		private char data[];
		private int len;
		private int maxIdx;
		private int idx;
		private int col;
		private boolean selectedAll;
		private boolean insMode;	// insertmode
		
		public void setSelectedAll(boolean b) {
			selectedAll=b;
		}
		
		/**
		 * Resizing keeps the leading characters that fit, e.g. shrinking from 10 to 4 keeps the
		 * first four.
		 */
		public void setLen(int len) {
			this.len=len;
			if(data!=null){
				if(len!=data.length){
					char oldData[]=data;
					data=new char[len];
					int i=(len<=oldData.length?len:oldData.length);
					while(--i>=0) {
						data[i]=oldData[i];
					}
				}
			} else {
				data=new char[len];
			}
		}

		/**
		 * Trailing blanks are not counted: with len 5 and "AB  " maxIdx becomes 2, so getValue
		 * returns "AB". Null or empty input blanks a buffer that must already exist. The cursor is
		 * not moved.
		 */
		public void setValue(String val) {
			if(val!=null&&val.length()>0){
				if(data==null) {
					setLen(val.length());
				}
				char ini[]=val.toCharArray();
				int ml=(len<=ini.length?len:ini.length);
				for(int i=ml;i<len;i++) {
					data[i]=' ';
				}
				for(ml--;ml>=0&&ini[ml]==' ';ml--) {}
				maxIdx=++ml;
				for(ml--;ml>=0;ml--) {
					data[ml]=ini[ml];
				}
			} else {
				for(int i=0;i<len;i++) {
					data[i]=' ';
				}
				maxIdx=0;
			}
		}

		public String getValue() {
			return new String(data,0,maxIdx);
		}

		/**
		 * Only cursor and length reset; old characters stay in data but readers stop at maxIdx or
		 * overwrite the tail.
		 */
		public void clear() {
			idx=0;
			col=0;
			maxIdx=0;
		}
		
		/**
		 * A pending select-all empties the field first, so the typed character replaces it. In
		 * insert mode text right of the cursor shifts one place, and on a full buffer the last
		 * character falls off. Typing past the text fills the gap with blanks. In the last slot
		 * the final character is overwritten and false returned, e.g. len 3 holding "ABC" with idx
		 * 3 becomes "ABD".
		 */
		public boolean addch(char c) {
			if(selectedAll) {
				clear();
				selectedAll=false;
			}
			if(idx<len) {
				if(insMode) {
					for(int i=(maxIdx<len?maxIdx:maxIdx-1);i>idx;i--){
						data[i]=data[i-1];
					}
					if(maxIdx<len) {
						maxIdx++;
					}
				}
				data[idx]=c;
				if(idx<len) {
					idx++;
					col=col+(tm.dblWidth(c)?2:1);
				}
				if(idx>maxIdx) {
					for(int i=idx-2;i>=maxIdx;i--) {
						data[i]=' ';
					}
					maxIdx=idx;
				}
			} else {
				if(idx>0) {
					data[idx-1]=c;
				}
				return false;
			}
			return true;
		}

		public boolean isAtEnd() {
			return idx==len;
		}

		/**
		 * Shifts the rest of the text left over the cursor character and blanks the freed slot;
		 * does nothing when the cursor is at or past the end of the text.
		 */
		public void delcur() {
			this.selectedAll=false;
			if(idx<maxIdx) {
				for(int i=idx+1;i<maxIdx;i++) {
					data[i-1]=data[i];
				}
				if(maxIdx>0) {
					data[--maxIdx]=' ';
				}
				if(idx>maxIdx){
					col=col-(tm.dblWidth(data[idx])?2:1);
					idx--;
				}
			}
		}
		
		/**
		 * Backspace: beyond the text the cursor only moves; otherwise the text from the cursor
		 * shifts left one place. False at the field start.
		 */
		public boolean delch() {
			this.selectedAll=false;
			if (idx>0) {
				col=col-(tm.dblWidth(data[idx-1])?2:1);
				if(idx>maxIdx) {
					idx--;
				} else {
					for(int i=idx;i<maxIdx;i++) {
						data[i-1]=data[i];
					}
					idx--;
					data[--maxIdx]=' ';
				}
				return true;
			} else {
				return false;
			}
		}
		
		public boolean left() {
			this.selectedAll=false;
			if(idx>0) {
				col=col-(tm.dblWidth(data[idx-1])?2:1);
				idx--;
				return true;
			} else {
				return false;
			}
		}
		
		public boolean right() {
			this.selectedAll=false;
			// In update mode the cursor may cross blank slots up to the last one; otherwise it
			// stops at the end of the text.
			if(idx<(update?len-1:maxIdx)) {
				col=col+(tm.dblWidth(data[idx])?2:1);
				idx++;
				return true;
			} else {
				return false;
			}
		}

		public boolean home() {
			this.selectedAll=false;
			boolean ret=(idx!=0);
			idx=0;
			col=0;
			return ret;
		}
		
		/**
		 * Cursor goes just after the text, or onto the last character when the field is full; col
		 * is then summed from the start.
		 */
		public boolean end() {
			boolean ret;
			this.selectedAll=false;
			if(maxIdx==len) {
				ret=(idx!=maxIdx-1);
				idx=maxIdx-1;
			} else {
				ret=(idx!=maxIdx);
				idx=maxIdx;
			}
			col=0;
			for(int i=0;i<idx;i++) {
				col=col+(tm.dblWidth(data[i])?2:1);
			}
			return ret;
		}
		
		/**
		 * The cursor first walks forward by retyping the characters already there, control
		 * characters and DEL becoming blanks, which extends the text to offs; if offs lies inside
		 * the text, idx and col are then set directly.
		 */
		public void setOffset(int offs) {
			if(offs>0) {
				while(idx<len&&idx<offs) {
					if(data[idx]<' '||data[idx]==127) {
						this.addch(' ');
					} else {
						this.addch(data[idx]);
					}
				}
			}
			if(maxIdx>0&&offs<maxIdx) {
				idx=offs;
				col=0;
				for(int i=0;i<idx;i++) {
					col=col+(tm.dblWidth(data[i])?2:1);
				}
			}
		}
		
		public int getOffset() {
			return col;
		}
		
		/**
		 * Fills the unused tail with the prompt character or blanks and returns the buffer itself.
		 */
		public char[] getData(boolean prmpt) {
			if (prmpt) {
				for(int i=maxIdx;i<len;i++) {
					data[i]=promptChar;
				}
			} else {
				for(int i=maxIdx;i<len;i++) {
					data[i]=' ';
				}
			}
			return data;
		}
		
		/**
		 * Each typed character becomes an asterisk and the rest blanks; data is left untouched.
		 */
		public char[] getNoEchoData() {
			char[] result=new char[data.length];
			int i;
			for (i=0;i<maxIdx;i++) {
				result[i]=NOECHO_CHAR;
			}
			for (;i<len;i++) {
				result[i]=' ';
			}
			return result;
		}
		
	}
		
	
	private InpData inp;
	private Terminal tt;
	private TerminalModel tm;
	/**
	 * Field origin in character cells; length is the width after clipping to the terminal.
	 */
	private int col;
	private int line;
	private int length;
	private Dimension size;
	private boolean isNumeric;
	/**
	 * Attribute bits set by setUnderline, setBold, setNoEcho and setBlink and applied through
	 * tm.setAttr.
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
	 * -1 means nothing saved; focusGained fills these and check puts them back on the model.
	 */
	private int savebackcolor=-1;
	private int savetermattr=-1;
	private Justification just;
	private GuiFactoryImpl gf;

	public TerminalAccept(GuiFactoryImpl gf) {
		inp=new InpData();
		promptChar = gf.getCsProperty().get(CsProperty.SCREEN_PROMPT, '_');
		this.gf = gf;
	}
	
	public void repaint() {
		repaint(true);
	}
	
	private void repaint(boolean cursorOn) {
		if(tm!=null){
			// When the cursor has passed the last slot the caret goes one column back so it stays
			// on the field's last cell.
			if (cursorOn&&isVisible()) {
				if(inp.isAtEnd()) {
					tm.setCaretAt(col+inp.col-1,line,this);
				} else {
					tm.setCaretAt(col+inp.col,line,this);
				}
			} else {
				tm.unsetCaret(this);
			}
		}
		if (tt != null) {
			tt.repaint();
		}
	}

	public void display(boolean prmpt) {
		display(prmpt,true);
	}
	
	/**
	 * Prompt characters appear only when prompting is on and prmpt is true; justification applies
	 * only without prmpt, which also decides whether the caret is shown. Zero-width fields draw
	 * nothing.
	 */
	public void display(boolean prmpt,boolean changeattr) {
		if (length==0) {
			return;
		}
		tm.move(col,line);
		if (changeattr) {
			tm.setAttr(attr);
			tm.setBackColor(getBackground());
			tm.setForeColor(getForeground());
		}
		if (just != null && !prmpt) {
			tm.addstr(just.get(inp.getData(prompt&prmpt)));
		} else {
			tm.addstr(inp.getData(prompt&prmpt));
		}
		repaint(prmpt);
	}

	public void initialize(Terminal this_terminal, int column, int line, String defval, int dim) {

		String javaVersion=System.getProperty("java.version"); //$NON-NLS-1$
		// Throws if the first three chars of the java.version property are not a number.
		if(javaVersion.length()>=3) {
			Double.parseDouble(javaVersion.substring(0,3)); 
		}
		
		this.col=column;
		this.line=line;
		this.length=dim;

		this.tt = this_terminal;
		tm=tt.getTerminalModel();
		int tmWidth=tm.getWidth();
		// clip the field to the terminal width
		int len;
		// Example: on an 80-column terminal, column 75 with dim 10 gives length 5; column 80 or
		// more gives 0 and a 1-pixel-wide size.
		if(this.col+dim<=tmWidth) {
			len=dim;
		} else {
			if(tmWidth>col) {
				len=tmWidth-col;
			} else {
				len=0;
			}
		}
		this.length=len;
		if(len==0){
			size=new Dimension(1,tm.getCharDim().height);
		} else {
			size=new Dimension(tm.getCharDim().width*len,tm.getCharDim().height);
		}
		// The buffer is sized before the default is loaded, since setValue writes into it.
		inp.setLen(len);
		if(defval!=null&&defval.length()>=0) {
			inp.setValue(defval);
		}
		// i comandi relativi alla tastiera sono forniti tramite la keylistener
		addKeyListener(this);
		// permette alla componente di ricevere gli eventi di focus
		addFocusListener(this);
		
	}
	
	public void keyPressed(KeyEvent e) {

		if (length==0) {
			return;
		}
		// The key is copied into a MyKeyEvent for the virtual keyboard; editing() picks out cursor
		// and delete functions from the mapped code.
		MyKeyEvent eawt = new MyKeyEvent(); 
		eawt.setKeyChar(e.getKeyChar());
		eawt.setKeyCode(e.getKeyCode());
		int cobFun=gf.getMyRemoteVirtualKeyboard().mapKey(eawt,e.getKeyCode());
		int editingvalue = VirtualKeyboard.editing(cobFun);
		// check editing keys  
		switch (editingvalue) {
			// Movement keys leave insert mode; when the cursor cannot move, a key that is also an
			// exception ends input through the listener.
			case VirtualKeyboard.E_FIRS: // home
				resetInsMode(); // Set cursor to begin field
				if (inp.home()) {
					repaint();
				} else if (VirtualKeyboard.exception(cobFun)>=0) {
					listener.inputTerminated(e);
				}
				break;
			case VirtualKeyboard.E_LAST: // end
				resetInsMode();
				if (inp.end()) {
					repaint();
				} else if (VirtualKeyboard.exception(cobFun)>=0) {
					listener.inputTerminated(e);
				}
				break;
			case VirtualKeyboard.E_LEFT: // left
				resetInsMode();
				if (inp.left()) {
					repaint();
				} else if (VirtualKeyboard.exception(cobFun)>=0) {
					listener.inputTerminated(e);
				}
				break;
			case VirtualKeyboard.E_RIGH: // right
				resetInsMode();
				if (inp.right()) {
					repaint();
				} else if (VirtualKeyboard.exception(cobFun)>=0) {
					listener.inputTerminated(e);
				}
				break;
			// Delete always redraws, then also ends input for an exception key.
			case VirtualKeyboard.E_DELE: // delete current char
				inp.delcur();
				display(true);
				if (VirtualKeyboard.exception(cobFun)>=0) {
					listener.inputTerminated(e);
				}
				break;
			case VirtualKeyboard.E_BKSP: // delete previous char
				if(inp.delch()) {
					display(true);
				} else if (VirtualKeyboard.exception(cobFun)>=0) {
					listener.inputTerminated(e);
				}				
				break;
			case VirtualKeyboard.E_INSR: // toggle insert mode
				toggleInsMode();
				repaint(); // Refresh the cursor
				if (VirtualKeyboard.exception(cobFun)>=0) {
					listener.inputTerminated(e);
				}
				break;
		}
		// se e'un carattere sullo schermo
		if (!e.isActionKey()&&editingvalue==0) {
			char ch=e.getKeyChar();
			if(e.getKeyCode()==32) {
				ch=' ';
			} else {
	            ch=Toolkit.getDefaultToolkit().key2ASCII(e.getKeyCode()).charAt(0);
			}
			if (isNumeric) {
				// Numeric fields accept digits, blank and , . - /; anything else beeps, except two
				// code points dropped silently.
				if (!Character.isDigit(ch)&&ch!=','&&ch!='.'&&ch!='-'&&ch!='/'&&ch!=' ') {
					if(ch!='\u0107'&&ch!='\u014a'){
						Toolkit.getDefaultToolkit().beep();
					}
				} else {
					inp.addch(ch);
					display(true);
				}
			} else {
				if(ch < ' ' || ch == 127) {
					// Discard invalid chars
				} else {
					// Field case flags win over keyboard flags, and upper wins over lower.
					if(upper||gf.getKdbUpper()) {
						inp.addch(Character.toUpperCase(ch));
					} else if(lower||gf.getKdbLower()){
						inp.addch(Character.toLowerCase(ch));
					} else {
						inp.addch(ch);
					}
					display(true);
				}
			}
			// With auto termination, filling the last slot runs check and ends input.
			if (autoTermination && inp.idx == inp.len) {
				check();
				listener.inputTerminated(new PicobolTextEvent(this, PicobolTextEvent.INPUT_TERMINATED));
			}
		}
	}

	public void keyTyped(KeyEvent e) {
		// Typed events take the same path as presses.
		keyPressed(e);
	}

	public void keyReleased(KeyEvent e) {}
	
	public void addTextListener(PicobolTextListener l) {
		listener = l;
	}
	
	public void removeTextListener() {
		listener = null;
	}
	
	public void setUnderline(boolean b) {
		if (b) {
			attr|=0x1000000;
		} else {
			attr&=~0x1000000;
		}
	}
	
	public void setBold(boolean b) {
		if (b) {
			attr|=0x2000000;
		} else {
			attr&=~0x2000000;
		}
	}
	
	public void setNoEcho(boolean b) {
		if (b) {
			attr|=0x10000000;
		} else {
			attr&=~0x10000000;
		}
	}
	
	public void setBlink(boolean b) {
		if (b) {
			attr|=0x8000000;
		} else {
			attr&=~0x8000000;
		}
	}
	
	public void setAuto(boolean b)  {
		autoTermination = b;
	}
	
	public void setUpdate(boolean b) {
		update = b;
	}

	public void setPrompt(boolean b) {
		prompt = b;
	}
	
	public void setPromptChar(char c) {
		promptChar=c;
	}
	
	public void setLower(boolean b) {
		lower=b;
	}
	
	public void setUpper(boolean b) {
		upper=b;
	}
	
	public void setFull(boolean b) {
		full=b;
	}
	
	public void setRequired(boolean b) {
		required=b;
	}
	
	public void setZeroFill(boolean b) {
		zeroFill=b;
	}
	
	public void focusGained(CobolFocusEvent e) {
		
		if (length==0) {
			return;
		}
		tm.move(col,line);
		// The model's colour and attribute are saved before the field's own are applied, so check
		// can restore them.
		savebackcolor = tm.getBackColor();
    	savetermattr = tm.getTermAttr();
		tm.setAttr(attr);
		tm.setBackColor(getBackground());
		tm.setForeColor(getForeground());
		if(update||prompt) {
			tm.addstr(inp.getData(prompt));
		}
		tm.move(col+inp.idx,line);
		tm.setCaretAt(col+inp.col,line,this);
		// Numeric fields start selected, so the first typed character replaces the value.
		if(isNumeric){
			inp.setSelectedAll(true);
		}
		tt.repaint();
	}
	
	public void focusLost(CobolFocusEvent e) {
		
		if (length==0) {
			return;
		}
		this.tm.unsetCaret(this);
		// Each new focus starts editing at the first character, outside insert mode.
		inp.col=inp.idx=0;
		resetInsMode();
		tt.repaint();
	}
		
	public void setActiveAccept(boolean b) {
		activeAccept = b;
	}
	
	public void asyncProcessEvent(AWTEvent e) {
		;
	}

	protected void processEvent(AWTEvent evt) {
		if (evt instanceof KeyEvent) {
			processKeyEvent((KeyEvent) evt);
		} else if (evt instanceof FocusEvent) {
			processFocusEvent((FocusEvent) evt);
		} else if (evt instanceof MouseEvent) {
			processMouseEvent((MouseEvent) evt);
		}
	}	
	
	public boolean getActiveAccept() {
		return activeAccept;
	}
	
	public void setSelfAct(boolean b) {}
	
	public boolean getSelfAct() { return false; }
	
	public void setSize(int  w, int h) {
	}
	
	public void setLocation(int  x, int y) {
		super.setLocation(x,y);
	}

	/**
	 * Requested width and height are ignored in favour of the pixel size from initialize, or 1x1
	 * before it.
	 */
	public void setBounds(int  x, int y, int w, int h) {
		if(size!=null) {
			super.setBounds(x, y, size.width, size.height);
		} else { 
			super.setBounds(x, y, 1, 1);
		}
	}

	public void setValue(String v) {
		inp.setValue(v);
		display(false);
	}
	
	/**
	 * Unlike setValue, this redraws without reapplying the field's attributes and colours.
	 */
	public void refreshValue(String v) {
		inp.setValue(v);
		display(false,false);		
	}
	
	public String getValue() {
		return inp.getValue();
	}
	
	public void setNumeric(boolean b) {
		isNumeric=b;
	}

	public void setCursorPos(int crs) {
		if(update&&crs>0&&(crs>>16)-1==line&&(crs&0xFFFF)-1>=col) {
			inp.setOffset((crs&0xFFFF)-1-col);
		}
	}
	
	public void setJustification(Justification j){
		this.just=j;
	}
	
	public int getCursorPos() {
		return ((line+1)<<16)|(col+inp.getOffset()+1);
	}

	/**
	 * Returns the first failed rule's message, or null. Full fails when entry stopped partway,
	 * e.g. 2 of 5 slots typed with the cursor at 2; a cursor still at 0 passes. Zero fill appends
	 * '0' after the text, so "12" in 5 slots becomes "12000". The field is then redrawn without
	 * prompt and the saved colour and attribute restored once.
	 */
	public String check() {
		if(length==0) return null;
		if(required) {
			// An empty field fails required.
			if(inp.maxIdx==0){
				return "Entry required";
			}
		}
		if(full) {
			if(inp.idx!=inp.len&&inp.maxIdx!=inp.len){
				if(inp.idx!=0) {
					return "Entry must be filled";
				}
			}
		}
		if(zeroFill) {
			inp.end();
			while(inp.maxIdx<inp.len) {
				inp.addch('0');
			}
		}
		display(false);
		
		if(savebackcolor!=-1) {
			tm.setBackColor(savebackcolor);
			savebackcolor=-1;
		}
		if(savetermattr!=-1) {
			tm.setTermAttr(savetermattr);
			savetermattr=-1;
		}
		return null;
	}
	
	/**
	 * The setters only clear each other with false, so the mutual calls stop after one step.
	 */
	public void setKdbUpper(boolean b){
		if(b){
			setKdbLower(false);
		}
	}

	public void setKdbLower(boolean b){
		if(b){
			setKdbUpper(false);
		}
	}
	
	public void debug(int i){
	}

	public Dimension minimumSize() {
		return new Dimension(0,0);
	}

	/**
	 * The field reports no size of its own; its screen extent comes from setBounds.
	 */
	public int getHeight(){
		return 0;
	}

	public int getWidth(){
		return 0;
	}

	public Dimension getSize(){
		return new Dimension(0,0);
	}

	public void draw(){
	}

	public void setSize(Dimension dim) {
	}

	public void setLocation(Point point) {
	}

	public void setForeground(Color color) {
		super.setForeground(color);
	}

	public void setBackground(Color color) {
		super.setBackground(color);
	}

	public void setParent(Container container) {
		// A null container is ignored, leaving the parent unchanged.
		if(container != null) {
			super.setParent(container);
		}
	}
	
	public void focusLost(FocusEvent fe){
	}

	public void focusGained(FocusEvent fe) {
	}

	private void resetInsMode() {
		if(inp.insMode) toggleInsMode();
	}
	
	/**
	 * The mode is mirrored into the model's insertCursor flag, and select-all is dropped so typing
	 * inserts rather than replacing the value.
	 */
	private void toggleInsMode() {
		inp.insMode=!inp.insMode;
		tm.insertCursor = inp.insMode;
		inp.selectedAll = false;
	}

	public void saveBGandAttr() {
		savebackcolor = tm.getBackColor();
    	savetermattr = tm.getTermAttr();
	}

	/**
	 * Writes the saved values back and marks them unsaved with -1.
	 */
	public void restoreBGandAttr() {
		tm.setBackColor(savebackcolor);
		tm.setTermAttr(savetermattr);
		savebackcolor=-1;
		savetermattr=-1;
	}
	
}
