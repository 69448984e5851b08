/*
 * Implements a text entry control for a remote GUI client, backed by a Swing PicobolEntryField.
 * Styles, sizes, properties and values arrive through setStyle, setRowsCols, setProp and setValue
 * and are kept in fields. entryFieldInit later reads those fields to choose the component's
 * constructor and copy the settings onto it. Once the component exists, most setters also apply
 * their change to it directly. Key presses, text changes, spin actions and auto-termination become
 * events pushed to the runtime, and focus loss validates numeric ranges and required input. A
 * proposal list, kept sorted or in insertion order, is shown as an autocomplete popup after a
 * timer delay, and configured focus colors are swapped in and out as focus moves.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.CobolFocusEvent;
import com.veltera.gui.IsguiWorker;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.PicobolTextEvent;
import com.veltera.gui.PicobolTextListener;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.VirtualKeyboard;
import com.veltera.gui.client.CsProperty;
import com.veltera.rts.Factory;
import com.veltera.rts.GuiDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;

/**
 * Settings stay in plain fields until initialize creates guiComponent, so properties may be set
 * before or after creation.
 */
public class RemoteEntryField  extends RemoteBaseGUIControl
{
	public final String rcsid = "$Id: RemoteEntryField.java,v 1.68 2008/10/30 08:52:31 devuser Exp $";
	
	/**
	 * Pixels added to the width for the field's border and padding; setSize subtracts them again
	 * when deriving maxText.
	 */
	private final static int DEFAULT_WIDTH_INSETS  		= 10;
	/**
	 * Pixels added to the height when the field is boxed.
	 */
	private final static int DEFAULT_HEIGHT_INSETS 		= 6;
	/**
	 * Extra height added when a vertical scrollbar is present.
	 */
	private final static int DEFAULT_SCROLLBAR_INSETS 	= 3;
	private final static int DEFAULT_ALIGNMENT	= SwingConstants.LEFT;
	
	/**
	 * Set by style bit 0x20, or by getGUIControlHeight when the height is 2 rows or more. It
	 * decides whether entryFieldInit builds a text area, and it turns off proposals and alignment
	 * changes.
	 */
	private boolean  multiline			= false;

	private boolean  isNumeric			= false;
	private int      autoDecimal		= 0;
	private boolean  autoTermination	= false;
	private boolean  notifyChange		= false;
	private boolean  lower		= false;
	private boolean  upper		= false;
	private boolean  useReturn	= false;
	private boolean  useTab		= false;
	private boolean  readOnly		= false;
	private boolean  secure		= false;
	private boolean  noautosel	= false;
	private boolean  spinner		= false;
	private boolean  autoSpin		= false;
	private boolean	 boxed			= false;
	private boolean	 noBox			= false;
	private boolean	 _3d			= false;
	private boolean  noEcho	= false;
	private boolean  required   = false;
	
	/**
	 * When true and the field is multiline, getValue puts a line break at each visual line end.
	 */
	private boolean valueMultiple = false;
	
	private PicobolTextListener textListener;
	
	/**
	 * -1 means no limit has been set yet. setRowsCols or setSize then derive one, getProp reports
	 * it as 0, and entryFieldInit passes 0 to the component.
	 */
	protected int maxText 		= -1;
	private int maxLines;
	private int cursorPos = 0;
	private int cursorRowPos = 0;
	private int cursorColPos = 0;
	private int selStart = 0;
	private int selStartRow = 0;
	private int selStartCol = 0;
	private String selectionText	= "";
	/**
	 * Rows and columns are clamped to at least 1 and are used only to build the multiline
	 * component.
	 */
	private float rows;
	private float cols;
	private boolean hasVScrollbar;
	private String textValue = "";
	private int action;
	private int alignment 		= DEFAULT_ALIGNMENT;
	private int maxValue;
	private int minValue;
	private String formatString;
	private char fillChar = ' ';
	private int formatType;
	
	protected int widthInset;
	protected int heightInset;
	
	/**
	 * Proposal strings for autocomplete, in sorted order unless proposalsUnsorted is set or
	 * proposalIndex forces a position.
	 */
	private Vector proposals      		= new Vector();
	/**
	 * A 1-based position used by addProposal and by getProp(A_PROPOSAL); 0 means no position.
	 */
	private int    proposalIndex 		= 0;
	private int    visibleProposalCount = 5;
	private boolean proposalsUnsorted  = false;
	private JPopupMenu proposalPopup;
	private JList proposalList;
	/**
	 * The text the user typed before browsing proposals; it is restored when the selection moves
	 * past either end of the list.
	 */
	private String currText;
	private DefaultListModel matchingProposals;
	/**
	 * A one-shot delay between typing and showing the proposal popup; its initial delay can be
	 * changed through A_PROPOSAL_DELAY.
	 */
	private Timer proposalTimer;
	
	private PropertyChangeListener pcListener;
	
	/**
	 * Palette indexes for the colors used while the field has focus; -1 means none is configured.
	 */
	private int configBcolor = -1;
	private int configFcolor = -1;
	
	private boolean useDefaultBorderWithBoxedStyle;
	
	/**
	 * The colors in effect before setconfigBF applied the configured ones, so restoreBF can put
	 * them back.
	 */
	private Color savebg = null;
	private Color savefg = null;

	/**
	 * Builds the proposal timer and reads the focus colors and border style from the client
	 * properties. It registers a listener that destroy removes again.
	 */
	public RemoteEntryField(GuiFactoryImpl gf)
	{
		super(gf);
		
		proposalTimer = new Timer(500, new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				showProposalPopup(((EntryField)guiComponent).getText());
			}
		});
		// Because the timer does not repeat, it fires once after typing pauses; textChanged
		// restarts it on each change.
		proposalTimer.setRepeats(false);

		configBcolor = gf.getCsProperty().get(CsProperty.CURR_EF_BCOLOR, -1);
		configFcolor = gf.getCsProperty().get(CsProperty.CURR_EF_FCOLOR, -1);
		useDefaultBorderWithBoxedStyle = gf.getCsProperty().get(CsProperty.NATIVE_STYLE, false);
		
		// Keeps the two focus colors in step with later property changes. Only these two keys are
		// watched, so a change to NATIVE_STYLE after construction is not picked up.
		gf.getCsProperty().addPropertyChangeListener(
			pcListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt)
				{
					String key = evt.getPropertyName();
					if (key.equals(CsProperty.CURR_EF_BCOLOR)) {
						configBcolor = gf.getCsProperty().get(key, -1);
					} else if (key.equals(CsProperty.CURR_EF_FCOLOR)) {
						configFcolor = gf.getCsProperty().get(key, -1);
					}
				}
			}
		);
			
	}

	
	/**
	 * Returns early for keys the text component handles itself, so they never reach
	 * super.keyPressed. Other keys fall through to the base class, which handles them as runtime
	 * keys.
	 */
	public void keyPressed(KeyEvent e)
	{
		// Stops the parent window's timer on every key press, before any key is filtered.
		if (parentWindow != null) {
			((RemoteDisplayWindow)parentWindow).stopTimer();
		}
		
    	switch (e.getKeyCode()) {
    	
		case KeyEvent.VK_TAB:
		{
			// With use-tab set, Tab stays inside the field.
			if (useTab) return;
			break;
		}
    	case KeyEvent.VK_ENTER:
		{
    		// Enter first closes a visible proposal popup. In that case it goes on to the base
    		// class only when use-tab is off.
    		if (proposalPopup != null && proposalPopup.isVisible()) {
    			proposalPopup.setVisible(false);
    			if (useTab) return;
    		} else if (multiline && useReturn) {
        		return;
    		}
    		break;
		}
    	case KeyEvent.VK_PAGE_UP :
		case KeyEvent.VK_PAGE_DOWN :
		{
			if (multiline) return;
			break;
		}
		// When proposals are allowed, Up and Down browse the popup, or open it for the current
		// text. In a multiline field they move within the text.
		case KeyEvent.VK_UP :
		{
			if (allowProposals()) {
				if (proposalPopup != null && proposalPopup.isVisible()) {
					selectItemUp();
				} else {
					showProposalPopup(((EntryField)guiComponent).getText());
				}
				return;
			}
			if (multiline) return;
			break;
		}
		case KeyEvent.VK_DOWN :
		{
			if (allowProposals()) {
				if (proposalPopup != null && proposalPopup.isVisible()) {
					selectItemDown();
				} else {
					showProposalPopup(((EntryField)guiComponent).getText());
				}
				return;
			}
			if (multiline) return;
			break;
		}
		// Editing and caret keys are always left entirely to the component.
		case KeyEvent.VK_DELETE:
    	case KeyEvent.VK_BACK_SPACE :
		case KeyEvent.VK_HOME :
		case KeyEvent.VK_END :
		case KeyEvent.VK_LEFT :
		case KeyEvent.VK_RIGHT :
		{
			return;
		}
		case KeyEvent.VK_X:
		case KeyEvent.VK_C:
		case KeyEvent.VK_V:
		case KeyEvent.VK_Y:
		case KeyEvent.VK_Z:
		{
			// Ctrl with X, C, V, Y or Z is kept for the component's clipboard and undo; the plain
			// letters fall through.
			if (e.isControlDown()) return;
			break;
		}
    	default:
    		break;
    	}
    	super.keyPressed(e);
	}
	    
    /**
     * Returns false to keep focus in this field when validation fails. Focus colors are restored
     * first unless focus stays here, and validation is skipped when the control receiving focus
     * reports itself as self-acting.
     */
    protected boolean requestFocusLostComponent(RemoteBaseGUIControl opposite)
    {
    	if (opposite != this) restoreBF();
    	if (opposite != null) {
    		boolean selfAct = opposite.isSelfAct();
    		if (selfAct) return true;
    	}
    	
    	if (!check()) return false;
    	
    	return true;
    }
    
    /**
     * Validates the current text, showing an error dialog on failure, and pads auto-decimal input
     * on success. A numeric field with a min or max set returns right after the range test, so
     * auto-decimal padding runs only on the required and unrestricted paths. Example with
     * autoDecimal 2: "12.5" has its separator at index 2, so diff = 4-1-2-2 = -1 and one '0' is
     * appended, giving "12.50"; "12" has no separator and becomes "12.00".
     */
    private boolean check()
    {
    	PicobolEntryField tf = (PicobolEntryField) guiComponent;
    	if (tf == null) return true;
    	String errorMessage = null;
    	String text = tf.getText();
    	boolean ok = true;
        // A min and max of both 0 means no range is set; entryFieldInit treats the pair the same
        // way.
        if (isNumeric && (minValue!=0 || maxValue!=0)){
        	double n = 0;
        	// Text that does not parse leaves n at 0. For example, an empty field with a minimum
        	// of 1 fails the range test.
        	try {
        		// locale dependent: e.g. 1,50 instead of 1.50
        		n = Double.parseDouble(text.replace(',','.'));
        	} catch(NumberFormatException nfe){}
            if(n < minValue || n > maxValue) {
            	errorMessage = Factory.getSysMsg("ef_out_of_range_msg_part1")+" "+minValue+" "+
            	Factory.getSysMsg("ef_out_of_range_msg_part2")+" "+maxValue;
            	
    			JOptionPane.showMessageDialog(null, 
    					errorMessage, 
    					Factory.getSysMsg("ef_error_msg_title"), 
    					JOptionPane.ERROR_MESSAGE);
    			
    			ok = false;
    		}
            return ok;
    	} else if (required) {
    		if (tf.getText().length() == 0) {
    			errorMessage = Factory.getSysMsg("ef_input_required_msg");
    			JOptionPane.showMessageDialog(null, 
    					errorMessage, 
    					Factory.getSysMsg("ef_error_msg_title"), 
    					JOptionPane.ERROR_MESSAGE);
    			ok = false;
    		}
    	}
    	if (ok) {
    		if (autoDecimal > 0) {
    			int idx = text.indexOf('.');
    			if (idx == -1) idx = text.indexOf(',');
    			if (idx > -1) {
    				int diff = text.length() - 1 - idx - autoDecimal;
    				if (diff < 0) {
    					tf.setAllText(text + ScreenUtility.getAll('0', -diff));
    				}
    			} else {
    				tf.setAllText(text + "." + ScreenUtility.getAll('0', autoDecimal));
    			}
    		}
    	}
    	return ok;
    } 

	public float getDefaultWidth() 
	{
	    // The default size is 8 columns by 1 row.
	    return 8;  
    }
	
	public float getDefaultHeight()
	{
		return 1;
	}
	
	
	/**
	 * A goto focus applies the configured colors. An ordinary focus gain selects all text unless
	 * no-auto-select is set or this field was the previous focus owner. The previous-owner check
	 * keeps the caret where it was after a change notification, since textChanged records this
	 * field as previous owner.
	 */
	public void focusGained(CobolFocusEvent cfe)
	{
		RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
		if (cfe.isGoto()) setconfigBF();
		
		if (!cfe.isGoto() && rdw != null && guiComponent != null)
			if (!noautosel && rdw.getPreviousFocusOwner() != this)
				(new SwingWorker(false) {
					public void launch()
					{
						((PicobolEntryField)guiComponent).selectAll();
					}
				}).start();
		super.focusGained(cfe);
	}

	/**
	 * Restores the colors and clears any selection when focus has really left this field, not just
	 * for a goto.
	 */
	public void focusLost(CobolFocusEvent cfe)
	{
		restoreBF();
		if (!cfe.isGoto() && guiComponent != null && parentWindow !=null &&
				((RemoteDisplayWindow)parentWindow).getFocusOwner() != this) {
			final PicobolEntryField ef = (PicobolEntryField)guiComponent;
			(new IsguiWorker(false) {
				public void launch()
				{
					if (ef.getSelectedText().length() > 0) {
						ef.select(0,0);
					}
				}
			}).start();
		}
		super.focusLost(cfe);
	}
	protected void intFocusGained()
	{
		// Internal focus gain only applies the configured colors.
		setconfigBF();
	}
	
	public void displayProp()
	{
	}

	/**
	 * Returns the pixel height for h rows and records heightInset for setSize. Example: font
	 * height 16 and h = 1, boxed, gives 16 + 6 = 22, or 25 with a scrollbar. A value of h of 2 or
	 * more also switches the field to multiline.
	 */
	public int getGUIControlHeight(float h)
	{
		int result = (int)(font.getHeight()*h);
		if (!noBox) {
    		heightInset = DEFAULT_HEIGHT_INSETS;
    		result += heightInset;
    	}
    	if (hasVScrollbar) {
    		heightInset += DEFAULT_SCROLLBAR_INSETS;
    		result += DEFAULT_SCROLLBAR_INSETS;
    	}
    	if (h >= 2) {
    		multiline = true;
    	}
    	return result;
	}

	/**
	 * Returns the pixel width for width columns. Example: font width 8 and width 8 give 64 + 10 =
	 * 74, plus 15 each for a scrollbar or a spinner.
	 */
	public int getGUIControlWidth(float width)
	{
		int result = 0;
		result = (int)(font.getWidth()*width);
		widthInset = DEFAULT_WIDTH_INSETS;
   		result += widthInset;
   		if (hasVScrollbar) {
   			result += 15;
   		}
   		if (spinner) {
   			result += 15;
   		}
		return result;
	}

	/**
	 * Cursor and selection-start values are refreshed from the component and reported 1-based.
	 */
	public String getProp(int key)
	{
		PicobolEntryField tc = (PicobolEntryField) guiComponent;
		switch (key) {
		case ParamsValues.A_CURSOR_COL:
			updateCursorProps();
			return ""+cursorColPos;
		case ParamsValues.A_CURSOR:
			updateCursorProps();
			return ""+cursorPos;
		case ParamsValues.A_CURSOR_ROW:
			updateCursorProps();
			return ""+cursorRowPos;
		case ParamsValues.A_MAX_TEXT:
			return ""+(maxText == -1 ? 0 : maxText);
		case ParamsValues.A_SELECTION_START_COL:
			updateSelectionStartProps();
			return ""+selStartCol;
		case ParamsValues.A_SELECTION_START:
			updateSelectionStartProps();
			return ""+selStart;
		case ParamsValues.A_SELECTION_START_ROW:
			updateSelectionStartProps();
			return ""+selStartRow;
		case ParamsValues.A_SELECTION_TEXT:
			return tc.getSelectedText();
	    case ParamsValues.A_PROPOSAL:
			// proposalIndex is 1-based, so an index of 0 or one past the list returns an empty
			// string.
			if (proposalIndex <= 0 || proposalIndex > proposals.size()) return "";
			return proposals.elementAt(proposalIndex - 1).toString();
	    case ParamsValues.A_PROPOSAL_INDEX:
	    	return ""+proposalIndex;
	    case ParamsValues.A_VISIBLE_PROPOSAL_COUNT:
			return ""+visibleProposalCount;
	    case ParamsValues.A_PROPOSAL_DELAY:
			return ""+proposalTimer.getInitialDelay();
		default:
			return super.getProp(key);
		}
	}

	public String getTitle()
	{
		return null;
	}

	/**
	 * Reads the text through a worker. With valueMultiple in a multiline field, it rebuilds the
	 * text so each visual line ends with '\n'. Example: "helloworld" wrapped as line offsets [0,4]
	 * and [5,9] becomes "hello\nworld"; no break is added after the last line or where one is
	 * already present.
	 */
	public String getValue()
	{
		if (guiComponent == null) {
			return "";
		}
		final PicobolEntryField ef = (PicobolEntryField)guiComponent;
		// A one-element array lets the anonymous worker hand its result back to this method.
		final String[] txt = new String[1];
		(new SwingWorker(true) {
			public void launch()
			{
				String text = getText();
				if (multiline && valueMultiple && text.length() > 0) {
					int[][] offs = ef.getLineOffsets();
					StringBuffer buf = new StringBuffer();
					for (int i = 0; i < offs.length; i++) {
						if (offs[i][0] < text.length()) {
							buf.append(text.substring(offs[i][0], Math.min(text.length(), offs[i][1] + 1)));
							if (buf.charAt(buf.length() - 1) != '\n' && i < offs.length - 1) {
								buf.append('\n');
							}
						}
					}
					text = buf.toString();
				}
				txt[0] = text;
			}
		}).start();
		return txt[0];
	}

	private String getText()
	{
		if (guiComponent == null) {
			return "";
		}
		return ((PicobolEntryField)guiComponent).getText();
	}

	public void initialize()
	{
		// Creates the component only once; later calls do nothing.
		if (guiComponent == null) {
			entryFieldInit();
		}
	}

	/**
	 * Picks the constructor: a text area sized by rows and cols for multiline, a spinner, or a
	 * formatted field using formatType, formatString and fillChar. It then copies every stored
	 * setting onto the new component, attaches the text listener, and applies the initial value
	 * last.
	 */
	void entryFieldInit()
	{
		PicobolEntryField tf = null;
		// The stored value is right-trimmed now and applied through setValue only after
		// intInitialize, when the component is fully set up.
		String v = ScreenUtility.rightTrim(textValue);
		if(multiline)
		{
			guiComponent = new PicobolEntryField(gf, true,
					                             v,
					                             (int)rows, (int)cols );														
			if (hasVScrollbar) {
				((PicobolEntryField)guiComponent).addVerticalScrollBar();
			}
		}
		else
		{
			if (spinner) {
				guiComponent = new PicobolEntryField(gf, true);
				((PicobolEntryField)guiComponent).setAutoSpin(autoSpin);
			} else {
				guiComponent = new PicobolEntryField(gf, formatType, formatString, fillChar);
			}
			((PicobolEntryField)guiComponent).setHorizontalAlignment(alignment);
		}
		
		if (popupListener == null) {
			popupListener = new PopupListener(this);
		}
		
		guiComponent.addKeyListener(this);

		tf = (PicobolEntryField)guiComponent;
		tf.setNumeric(isNumeric);
		tf.setMaxText(maxText < 0 ? 0 : maxText);
		tf.setLower(lower);
		tf.setUpper(upper);
		tf.setSecure(secure);
		tf.setNoEcho(noEcho);
		tf.setReadOnly(readOnly);
		tf.setAuto(autoTermination);
		tf.setMaxLines(maxLines);
		tf.setUseTab(useTab);
		tf.setUseReturn(useReturn);
		
		if (maxValue != 0 || minValue != 0) {
			tf.setMaxValue(maxValue);
			tf.setMinValue(minValue);
		}
		// The 3D style wins. Otherwise, when the factory draws fields unboxed by default, only the
		// boxed flag adds a border; when it boxes them by default, only the no-box flag removes
		// it.
		if (_3d) {
			set3DStyle();
		} else {
			if (gf.getFieldsUnboxed()) {
				if (boxed) {
					setBoxedStyle();
				} else {
					setNoboxStyle();
				}
			} else {
				if (noBox) {
					setNoboxStyle();
				} else {
					setBoxedStyle();
				}
			}
		}
		
		// The text listener drives proposals, change notification and auto-decimal advance, and
		// forwards spin and termination events to the runtime.
		tf.addTextListener(textListener = new PicobolTextListener() {
			public void textChanged(PicobolTextEvent e)
			{
				if (allowProposals()) {
					// A visible popup is refreshed at once; otherwise the timer restarts, so the
					// popup appears only after a pause in typing.
					if (proposalPopup != null && proposalPopup.isVisible()) {
						showProposalPopup(((EntryField)guiComponent).getText());
					} else {
						proposalTimer.restart();
					}
				}
				if (notifyChange) {
					CobolEventCouple cc = new CobolEventCouple(RemoteEntryField.this, 
							new RemoteRecordAccept(6,
									96,
									GuiDef.NTF_CHANGED,
									(short)(e.getCaretPosition() + 1),
									0,
									true,
									true,
									true));
					// Marks this field as previous focus owner, so the next focus gain does not
					// select all and loadcursor does not move the caret to 0.
					if (parentWindow != null) {
						((RemoteDisplayWindow)parentWindow).setPreviousFocusOwner(RemoteEntryField.this);
					}
					pushEvent(cc);
				}
				// Once the decimal part has autoDecimal digits, simulates the standard next key to
				// leave the field. Example with autoDecimal 2: "3.14" gives diff = 4-1-1-2 = 0,
				// which triggers it.
				if (autoDecimal > 0) {
					PicobolEntryField ef = (PicobolEntryField)guiComponent;
					String t = ef.getText();
					int idx = t.indexOf('.');
					if (idx == -1) idx = t.indexOf(',');
					if (idx > -1) {
						int diff = t.length() - 1 - idx - autoDecimal;
						if (diff >= 0) {
							intKeyPressed(VirtualKeyboard.getStandardNext(), true, null);
						}
					}
				}
			}
			// Each spin step pushes its event to the runtime, and a spinner field also goes
			// through handleMouseClicked.
			public void valueIncrementing(PicobolTextEvent e)
			{
				CobolEventCouple cc = new CobolEventCouple(RemoteEntryField.this, 
						new RemoteRecordAccept(6,
								96,
								GuiDef.MSG_SPIN_UP,
								false,
								false,
								true));
				pushEvent(cc);
				if (spinner) {
					handleMouseClicked();
				}
			}
			public void valueDecrementing(PicobolTextEvent e)
			{
				CobolEventCouple cc = new CobolEventCouple(RemoteEntryField.this, 
						new RemoteRecordAccept(6,
								96,
								GuiDef.MSG_SPIN_DOWN,
								false,
								false,
								true));
				pushEvent(cc);
				if (spinner) {
					handleMouseClicked();
				}
			}
			// Auto-termination from the component is sent as the virtual keyboard's
			// auto-terminated key.
			public void inputTerminated(PicobolTextEvent e)
			{
				intKeyPressed(gf.getRemoteVirtualKeyboard().getAutoTerminated(), true, null);
			}
			public void inputTerminated(KeyEvent e)
			{
				// A terminating key press is sent as the key mapped by the virtual keyboard.
				intKeyPressed(gf.getRemoteVirtualKeyboard().mapKey(e), false, null);
			}
		});
		
		super.intInitialize();

		if (v.length() > 0) {
			setValue(v);
		}
	}
	
	public boolean isSelfAct()
	{
		return false;
	}
	
	private boolean allowProposals()
	{
		// Proposals are shown only for a plain single-line field that has at least one proposal:
		// not auto-decimal, read-only, secure, no-echo, spinner or formatted.
		return proposals.size() > 0 && !multiline && autoDecimal == 0 
			   && !readOnly && !secure && !spinner && !autoSpin &&!noEcho && formatString == null;
	}
	
	/**
	 * The listener is detached while setText runs, so moving the selection neither refreshes the
	 * popup nor sends change events. Stepping past the last item returns to the typed text, so the
	 * order cycles typed, 0, 1, ... last, typed.
	 */
	private void selectItemDown()
	{
		EntryField ef = (EntryField)guiComponent;
		ef.removeTextListener(textListener);
		int selIdx = proposalList.getSelectedIndex();
		if (selIdx < matchingProposals.getSize() - 1) {
			selectItemAt(selIdx + 1);
		} else {
			selectItemAt(-1);
		}
		ef.addTextListener(textListener);
	}

	/**
	 * With no selection, Up jumps to the last item; from the first item it returns to the typed
	 * text.
	 */
	private void selectItemUp()
	{
		EntryField ef = (EntryField)guiComponent;
		ef.removeTextListener(textListener);
		int selIdx = proposalList.getSelectedIndex();
		if (selIdx < 0) {
			selectItemAt(matchingProposals.getSize() - 1);
		} else if (selIdx > 0) {
			selectItemAt(selIdx - 1);
		} else {
			selectItemAt(-1);
		}
		ef.addTextListener(textListener);
	}

	/**
	 * An index of 0 or more copies that proposal into the field; -1 clears the list selection and
	 * restores currText.
	 */
	private void selectItemAt(int selIdx)
	{
		EntryField ef = (EntryField)guiComponent;
		if (selIdx >= 0) {
			proposalList.setSelectedIndex(selIdx);
			proposalList.ensureIndexIsVisible(selIdx);
			ef.setText(matchingProposals.elementAt(selIdx).toString());
		} else {
			proposalList.getSelectionModel().clearSelection();
			ef.setText(currText);
		}
	}
	
	/**
	 * Builds a new popup of proposals that start with the text, ignoring case. Example: proposals
	 * "Paris", "parma" and "Rome" with text "par" give "Paris" and "parma". Empty text or no match
	 * hides any visible popup. The popup is as wide as the field, shows at most
	 * visibleProposalCount rows, and opens just below the field. Focus is then requested back so
	 * typing continues in the field.
	 */
	private void showProposalPopup(String text)
	{
		if (text.length() == 0) {
			if (proposalPopup != null && proposalPopup.isVisible()) {
				proposalPopup.setVisible(false);
			}
			return;
		}
		final EntryField ef = (EntryField)guiComponent;
		
		currText = text;
		matchingProposals = new DefaultListModel();
		int s = proposals.size();
		text = text.toLowerCase();
		for (int i = 0; i < s; i++) {
			String p = proposals.elementAt(i).toString();
			if (p.toLowerCase().startsWith(text)) {
				matchingProposals.addElement(p);
			}
		}
		if (matchingProposals.size() == 0) {
			if (proposalPopup != null && proposalPopup.isVisible()) {
				proposalPopup.setVisible(false);
			}
			return;
		}

		proposalPopup = new JPopupMenu();
		proposalPopup.setLayout(new GridLayout(1, 0));
		proposalList = new JList(matchingProposals);
		proposalList.setForeground(ef.getForeground());
		proposalList.setBackground(ef.getBackground());
		proposalList.setFont(font.getFont());
		// Pressing an item copies it into the field with the text listener still attached, so the
		// usual change handling runs, and then closes the popup.
		proposalList.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e)
			{
				int idx = proposalList.locationToIndex(e.getPoint());
				if (idx >= 0) {
					ef.setText(matchingProposals.elementAt(idx).toString());
				}
				proposalPopup.setVisible(false);
			}
		});
		int rowCount = Math.min(matchingProposals.size(), visibleProposalCount);
		proposalList.setVisibleRowCount(rowCount);
		proposalList.setFixedCellHeight(font.getHeight());
		JScrollPane sp = new JScrollPane(proposalList);
		Insets spIns = sp.getInsets();
		sp.setPreferredSize(new Dimension(ef.getWidth(), 
				rowCount * font.getHeight() + spIns.top + spIns.bottom));
		proposalPopup.add(sp);
		proposalPopup.show(ef, 0, ef.getHeight() + 1);
		ef.requestFocus();
	}
	
	/**
	 * A static helper that places the border on the component; the public setBorder(boolean) above
	 * it is an empty override.
	 */
	private static void setBorder(PicobolEntryField ef, Border border)
	{
		ef.setBorder(border);
	}

	public void setBorder(boolean t)
	{
		
	}

	public void setElementAt(int[] idxs)
	{
	}

	public void setImage(int viewWidth, int viewHeight, int imageId, int strip)
	{
	}

	/**
	 * The array form handles only A_PROPOSAL: it replaces the whole list, inserting each entry
	 * through addProposal so ordering rules apply. It returns "1" on success and "0" otherwise.
	 */
	public String setProp(Integer key, String[] values) 
	{
		String result = "0";
		if (values == null) return result;
		if (key.intValue() == ParamsValues.A_PROPOSAL) {
			resetProposals();
			for (int i = 0; i < values.length; i++) {
				addProposal(values[i]);
			}
			result = "1";
		}
		return result;
	}
	
	/**
	 * The value is parsed as a float and truncated, so "12.7" gives 12. A parse failure makes the
	 * numeric keys return "0" without change. Fill char, format, selection text, proposal and
	 * value-multiple keys do not depend on the parse.
	 */
	public String setProp(Integer key, String value, int length)  
	{
		String result = "0";
		int intValue = -1;
		boolean error = false;
		PicobolEntryField tf = (PicobolEntryField)guiComponent;
		
		try  {
			intValue = (int)Float.parseFloat(value);
		} catch(NumberFormatException e) {
			error = true;
		}
		
		switch(key) {
		case ParamsValues.A_ACTION:

			if (!error) {
				setAction(intValue);
				result = "1";
			}
			break;
		case ParamsValues.A_AUTO_DECIMAL:
			
			if (!error) {
				// numeric + auto-termination
				setStyle(147456, true);
				autoDecimal = intValue;
				result = "1";
			}
			break;
		case ParamsValues.A_MAX_VAL:
			
			if (!error) {
				maxValue = intValue;
				if (tf != null) tf.setMaxValue(maxValue);
				result = "1";
			}
			break;
		case ParamsValues.A_MIN_VAL:
			
			if (!error) {
				minValue = intValue;
				if (tf != null) tf.setMinValue(minValue);
				result = "1";
			}
			break;
		case ParamsValues.A_FILL_CHAR: 
			if (value.length() > 0) {
				fillChar = value.charAt(0);
				if (tf != null) tf.setFillChar(fillChar);
				result = "1";
			}
			break;
		case ParamsValues.A_CURSOR_COL:
			if (!error) {
				cursorColPos = intValue;
				setCursorRowColPos();
				result = "1";
			}
			break;
		case ParamsValues.A_CURSOR:
			if (!error) {
				cursorPos = intValue;
				// A cursor value of -1 selects all text; other values go through setCursorPos.
				if (cursorPos == -1 && tf != null) {
					tf.selectAll();
				} else {
					setCursorPos();
				}
				result = "1";
			}
			break;
		case ParamsValues.A_CURSOR_ROW: 
			if (!error) {
				// The row is only stored. It takes effect when a column is set afterwards or when
				// loadcursor runs, so the row must be sent before the column.
				cursorRowPos = intValue;
				result = "1";
			}
			break;		
		case ParamsValues.A_FORMAT_STRING: 
			formatString = value;
			if (tf != null) tf.setFormatString(ScreenUtility.rightTrim(formatString));
			result = "1";
			break;		
		case ParamsValues.A_FORMAT_TYPE: 
			value = value.trim();
			// Maps the format type name to the component's numeric form: NUMERIC is 1, DATE is 2,
			// anything else is 0.
			if (value.equals("NUMERIC")) {
				formatType = 1;
			} else if (value.equals("DATE")) {
				formatType = 2;
			} else {
				formatType = 0;
			}
			if (tf != null) tf.setFormatType(formatType);
			result = "1";
			break;		
		case ParamsValues.A_SELECTION_TEXT:
			selectionText = value;
			if (tf != null) tf.replaceSelection(selectionText);
			result = "1";
			break;
		case ParamsValues.A_MAX_LINES:
			maxLines = intValue;
			if (tf != null) tf.setMaxLines(maxLines);
			result = "1";
			break;
		case ParamsValues.A_VALUE_MULTIPLE:
			// Only a value reading "true", ignoring case, enables it. This key always returns "0".
			valueMultiple = Boolean.valueOf(value).booleanValue();
			break;
		case ParamsValues.A_MAX_TEXT:
			if (!error) {
				maxText = intValue;
				if (tf != null) tf.setMaxText(maxText);
				result = "1";
			}
			break;
	    case ParamsValues.A_PROPOSAL:
			addProposal(value);
			result = "1";
			break;
	    case ParamsValues.A_RESET_PROPOSALS:
			if (intValue != 0 && !error) {
				resetProposals();
				result = "1";
			}
	    	break;
	    case ParamsValues.A_PROPOSAL_TO_DELETE:
			// The property value is a 1-based proposal number, converted to the 0-based index
			// removeProposal expects.
			if (intValue > 0 && !error) {
				if (removeProposal(intValue - 1)) {
					result = "1";
				};
			}
	    	break;
	    case ParamsValues.A_PROPOSAL_INDEX:
			// Zero is ignored; a negative value sets the position to 0.
			if (intValue != 0 && !error) {
				proposalIndex = Math.max(0, intValue);
				result = "1";
			}
	    	break;
	    case ParamsValues.A_VISIBLE_PROPOSAL_COUNT :
			// Zero is ignored; negative values become 1.
			if (intValue != 0 && !error) {
				visibleProposalCount = Math.max(1, intValue);
				result = "1";
			}
	    	break;
	    case ParamsValues.A_PROPOSAL_DELAY:
			// The delay is in milliseconds. Zero is ignored and negative values become 0.
			if (intValue != 0 && !error) {
				proposalTimer.setInitialDelay(Math.max(0, intValue));
				result = "1";
			}
	    	break;
		default:
			return super.setProp(key, value, length);
		}
		return result;
	}

	/**
	 * Codes 1 to 7 map to cut, copy, paste, delete selection, undo, redo and select all. Cut and
	 * copy need a selection, and paste, undo and redo are checked on EntryField first. Other codes
	 * go to the base class.
	 */
	protected void setAction(int actionValue)
	{
		action = actionValue;
		PicobolEntryField tf = (PicobolEntryField)guiComponent;
		if (tf == null) return;
		switch (action) {
		case 1:
			if (tf.hasSelection())
				tf.cut();
			break;
		case 2:
			if(tf.hasSelection())
				tf.copy();
			break;
		case 3:
			if (EntryField.canPaste())
				tf.paste();
			break;
		case 4:
			tf.replaceSelection("");
			break;
		case 5:
			if (EntryField.canUndo())
				EntryField.undo();
			break;
		case 6:
			if (EntryField.canRedo())
				EntryField.redo();
			break;
		case 7:
			tf.selectAll();
			break;
		default:
			super.setAction(actionValue);
			break;
		}			
	}

	/**
	 * Clamps rows and cols to at least 1. The first call with positive sizes also derives maxText
	 * from the truncated values, so 2.5 rows by 40 cols give 80.
	 */
	public void setRowsCols(float r, float c)
	{
		if (r < 1) {
			rows = 1;
		} else {
			rows = r;
		}
		if (c < 1) {
			cols = 1;
		} else {
			cols = c;
		}
		if (maxText == -1 && r > 0 && c > 0) {
			maxText = (int)r * (int)c;
		}
	}
	
	public void setCols(float c)
	{
		// Keeps the current rows when only the columns change.
		setRowsCols(rows, c);
	}
	
	public void setRows(float r)
	{
		setRowsCols(r, cols);
	}
	
	/**
	 * Each flag tested below is set or cleared by set and, where the component exists, applied to
	 * it at once. A mask with several bits needs all of them, so 0xe0 needs 0x20, 0x40 and 0x80
	 * together. The alignment bits are tested before the multiline bit, so they see multiline as
	 * it was before this call.
	 */
	public void setStyle(int s, boolean set)
	{
		PicobolEntryField tc = (PicobolEntryField) guiComponent;
		if ((s & 0xe0) == 0xe0) {
			hasVScrollbar = set;
		}
		if ((s & 0x20000) == 0x20000) {
			isNumeric = set;
			if (tc != null) tc.setNumeric(isNumeric);
		}
		if ((s & 0x4000) == 0x4000) {
			autoTermination = set;
			if (tc != null && !multiline) tc.setAuto(autoTermination);
		}
		if ((s & 0x8000) == 0x8000) {
			notifyChange = set;
		}
		if ((s & 0x800) == 0x800) {
			lower = set;
			if (tc != null) {
				tc.setLower(lower);
			}
		}
		if ((s & 0x400) == 0x400) {
			upper = set;
			if (tc != null) {
				tc.setUpper(upper);
			}
		}
		if ((s & 0x100) == 0x100){
			useReturn = set;
			if (tc != null) {
				tc.setUseReturn(useReturn);
			}
		}
		if ((s & 0x200) == 0x200) {
			useTab = set;
			if (tc != null) {
				tc.setUseTab(useTab);
			}
		}
		if ((s & 0x2000) == 0x2000) {
			readOnly = set;
			if (tc != null) {
				tc.setReadOnly(readOnly);
			}
		}
		if ((s & 0x10000) == 0x10000) {
			secure = set;
			if (tc != null && !multiline) {
				tc.setSecure(secure);
			}
		}
		if ((s & 0x100000) == 0x100000) {
			proposalsUnsorted = set;
		}
		if ((s & 0x1000) == 0x1000) {
			noautosel = set;
		}
		if ((s & 4) == 4 && !multiline) {
			if (set) {
				alignment = SwingConstants.CENTER;
			} else {
				alignment = DEFAULT_ALIGNMENT;
			}
			if (tc != null && !multiline) tc.setHorizontalAlignment(alignment);
		}
		if ((s & 2) == 2 && !multiline) {
			if (set) {
				alignment = SwingConstants.RIGHT;
			} else {
				alignment = DEFAULT_ALIGNMENT;
			}
			if (tc != null && !multiline) tc.setHorizontalAlignment(alignment);
		}
		if ((s & 1) == 1 && !multiline) {
			if (set) {
				alignment = DEFAULT_ALIGNMENT;
			} else {
				alignment = DEFAULT_ALIGNMENT;
			}
			if (tc != null) tc.setHorizontalAlignment(alignment);
		}
		if ((s & 0x20) == 0x20) {
			multiline = set;
		}
		if ((s & 0x40000) == 0x40000) {
			spinner = set;
		}
		if ((s & 0x40040) == 0x40040) {
			autoSpin = set;
			if (tc != null && !multiline) {
				tc.setAutoSpin(set);
			}
		}
		// Setting a border flag changes the border now. Clearing it only records the flag for
		// entryFieldInit.
		if ((s & 8) == 8) {
			boxed = set;
			if (set) setBoxedStyle();
		}
		if ((s & 0x10) == 0x10) {
			noBox = set;
			if (set) setNoboxStyle();
		}
		if ((s & 0x2000000) == 0x2000000) {
			_3d = set;
			if (set) set3DStyle();
		}
		if ((s & 0x80000) == 0x80000 || (s & 0x100000) == 0x100000) {
			required = set;
		}
	}

	public void setTitle(String v)
	{
	}
	
	/**
	 * The native style keeps the component's default border; otherwise a dark gray line border is
	 * used.
	 */
	protected void setBoxedStyle()
	{
		PicobolEntryField tf = (PicobolEntryField)guiComponent;
		if (tf != null) {
			Border border;
			if (useDefaultBorderWithBoxedStyle) {
				border = tf.getDefaultBorder();
			} else {
				border = BorderFactory.createLineBorder(Color.darkGray);
			}
			setBorder(tf, border);
		}	
	}

	protected void setNoboxStyle() 
	{
		PicobolEntryField tf = (PicobolEntryField)guiComponent;
		if (tf != null) {
			setBorder(tf, null);
		}
	}

	private void set3DStyle()
	{
		PicobolEntryField tf = (PicobolEntryField)guiComponent;
		if (tf != null) {
			// "not transparent" Bevel border
			setBorder(tf, BorderFactory.createLoweredBevelBorder());
		}
	}
	
	/**
	 * Stores the raw value for entryFieldInit. It returns and shows the text right-trimmed and cut
	 * at the first low value, for example "ABC   " becomes "ABC". The cursor is repositioned after
	 * the text is set.
	 */
	public String setValue(String val)
	{
		textValue = val;
		val = ScreenUtility.rightTrim(val);
		final String v = ScreenUtility.truncAtFirstLowValue(val);
		if (guiComponent != null) {
			(new SwingWorker(true) {
				public void launch()
				{
					((PicobolEntryField)guiComponent).setAllText(v);
					loadcursor();
				}
			}).start();

		}
		return v;
	}

	/**
	 * Right-trimmed blank values are dropped. A positive proposalIndex inserts at that 1-based
	 * position, or appends when it is beyond the end; otherwise the entry is appended when
	 * unsorted, or inserted before the first entry it does not exceed, ignoring case. Example:
	 * ["apple","Cherry"] plus "banana" gives ["apple","banana","Cherry"], and an equal entry goes
	 * before the existing one.
	 */
	private void addProposal(String prop)
	{
		if (prop == null) return;
		prop = ScreenUtility.rightTrim(prop);
		if (prop.length() == 0) return;
		if (proposalIndex > 0) {
			if (proposalIndex <= proposals.size()) {
				proposals.add(proposalIndex - 1, prop);
			} else {
				proposals.addElement(prop);
			}
		} else if (proposalsUnsorted) {
			proposals.addElement(prop);
		} else {
			int s = proposals.size();
			for (int i = 0; i < s; i++) {
				String p = proposals.elementAt(i).toString();
				if (prop.compareToIgnoreCase(p) <= 0) {
					proposals.add(i, prop);
					return;
				}
			}
			proposals.addElement(prop);
		}
	}

	private boolean removeProposal(int idx)
	{
		// The index is 0-based; out-of-range indexes return false.
		if (idx >= 0 && idx < proposals.size()) {
			proposals.removeElementAt(idx);
			return true;
		}
		return false;
	}

	private void resetProposals()
	{
		proposals.clear();
	}
	
	/**
	 * Detaches the property and text listeners so this control no longer receives their callbacks.
	 */
	public void destroy() 
	{
		if (gf != null && gf.getCsProperty() != null) {
			gf.getCsProperty().removePropertyChangeListener(pcListener);
		}
		pcListener = null;
		PicobolEntryField tf = (PicobolEntryField)guiComponent;
		if (tf != null) {
			tf.removeTextListener(textListener);
		}
		textListener = null;
		
		super.destroy();
	}

	public void handleResponse(int eventAction,int eventId)
	{
	}
	
	/**
	 * For auto-spin fields, a spin up or spin down answered by the runtime refreshes the
	 * component's value, except when eventAction is 4.
	 */
	public void handleResponse(int eventAction,RemoteRecordAccept rra)
	{
		PicobolEntryField ef = (PicobolEntryField)guiComponent;
		if (( rra.getEventType() == GuiDef.MSG_SPIN_UP || 
			  rra.getEventType() == GuiDef.MSG_SPIN_DOWN  ) 
			  && autoSpin && eventAction != 4) {
			
			ef.updateValue();
		}
	}

	/**
	 * Converts the 1-based cursorRowPos and cursorColPos into the 1-based cursorPos using the
	 * component's line offsets. Row 0 goes to the start, a row past the last goes after the last
	 * line's end, and a column past the line length stops at the line end. Example: lines [0,5]
	 * and [6,10] with row 2 and column 3 give 6 + 3 = 9, which is caret 8.
	 */
	private void setCursorRowColPos()
	{
		int currLine;
		int currLineLen;
		PicobolEntryField tf = (PicobolEntryField)guiComponent;
		if (tf == null) return;
		if (cursorRowPos == 0) {
			cursorPos = 0;
			setCursorPos();
			return;
		}
		int[][] rowIdxs = tf.getLineOffsets();
		if (rowIdxs.length == 0) return;
		cursorPos = 1;
		currLine = 0;
		if (cursorRowPos > rowIdxs.length) {
			currLine = rowIdxs.length - 1;
			cursorPos = rowIdxs[currLine][1] + 1;
		} else {
			if (cursorRowPos > 0) {
				currLine = cursorRowPos - 1;
				cursorPos = rowIdxs[currLine][0];
			}
			currLineLen = rowIdxs[currLine][1] - rowIdxs[currLine][0];
			if (cursorColPos > currLineLen) {
				cursorPos += currLineLen + 1;
			} else if (cursorColPos > 0){
				cursorPos += cursorColPos;
			} else {
				// Column 0 counts as column 1.
				cursorPos++;
			}
		}
		setCursorPos();
	}
	
	/**
	 * Moves the caret to the 1-based cursorPos, treating 0 as 1. An out-of-range position puts the
	 * caret at the end of the text.
	 */
	private void setCursorPos()
	{
		if (cursorPos == 0) {
			cursorPos = 1;
		}
		PicobolEntryField tf = (PicobolEntryField)guiComponent;
		if (tf != null) {
			try{
				tf.setCaretPosition(cursorPos-1);
			} catch(IllegalArgumentException e) {
				tf.setCaretPosition(tf.getText().length());
			}
		}
	}

	/**
	 * Derives the 1-based position, row and column from the caret. The row is the first line whose
	 * end offset is not below the caret, and the column is the caret minus the previous line's
	 * end. Example: lines [0,5] and [6,10] with caret 8 give row 2 and column 8 - 5 = 3.
	 */
	private void updateCursorProps()
	{
		(new SwingWorker(true) {
			public void launch()
			{
				PicobolEntryField tf = (PicobolEntryField)guiComponent;
				if (tf == null) return;
				int curLine = 0;
				int cp = tf.getCaretPosition();
				cursorPos = cp + 1;
				int[][] rowIdxs = tf.getLineOffsets();
				int i = 0;
				while (i < rowIdxs.length && cp > rowIdxs[i][1]) {
					i++;
					curLine++;
				}
				cursorRowPos = curLine + 1;
				cursorColPos = cp;	
				if (curLine > 0) {
					cursorColPos -= rowIdxs[curLine - 1][1];
				} else {
					cursorColPos++; 						
				}	
			}
		}).start();
	}
	
	/**
	 * Uses the selection's anchor rather than its lower bound: when the caret sits at the
	 * selection start, the last selected character is used instead. Row and column are then
	 * computed as in updateCursorProps, and all three values are 0 when there is no selection.
	 */
	private void updateSelectionStartProps()
	{
		PicobolEntryField tf = (PicobolEntryField)guiComponent;
		if (tf == null) return;
		if (tf.hasSelection()) {
			int st = tf.getSelectionStart();
			if (st == tf.getCaretPosition()) st = tf.getSelectionEnd() - 1;
			selStart = st + 1;
			int curLine = 0;
			int[][] rowIdxs = tf.getLineOffsets();
			int i = 0;
			while (i < rowIdxs.length && st > rowIdxs[i][1]) {
				i++;
				curLine++;
			}
			selStartRow = curLine + 1;
			selStartCol = st;	
			if (curLine > 0) {
				selStartCol -= rowIdxs[curLine - 1][1];
			} else {
				selStartCol++; 						
			}
		} else {
			selStartRow = 0;
			selStartCol = 0;
			selStart = 0;
		}
	}
	
	/**
	 * Reapplies the stored cursor each time the field is shown.
	 */
	public void setVisible(boolean b)
	{
		super.setVisible(b);
		if (b) {
			loadcursor();
		}
	}

	/**
	 * Derives maxText from the pixel size if it is still unset. Example: w 170, width inset 10 and
	 * font width 8 give 20 columns; h 22, height inset 6 and font height 16 give 1 line, so
	 * maxText is 20. A result of 0 lines counts as 1.
	 */
	public void setSize(int w, int h, boolean setOnComp)
	{
		super.setSize(w, h, setOnComp);
		if (maxText == -1) {
			int lines = (h - heightInset) / font.getHeight();
			if (lines == 0) lines = 1;
			maxText = (w - widthInset) / font.getWidth() * lines;
		}
	}
	
	public boolean isInputField()
	{
		return true;
	}
	
	/**
	 * Uses ps.sizes when positive, otherwise the first of ccPIClen, ccOlen and ccIlen that is not
	 * -1, and falls back to the base class.
	 */
	protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth)
	{
		if (ps.sizes > 0) return ps.sizes;
		if (ps.ccPIClen != -1) return ps.ccPIClen;
		if (ps.ccOlen != -1) return ps.ccOlen;
		if (ps.ccIlen != -1) return ps.ccIlen;
		return super.paramgetDefaultWidth(ps, origWidth);
	}
	
	/**
	 * An explicit row or column takes priority, then an explicit position. Without either, the
	 * caret moves to 0 unless this field was the previous focus owner. validate runs first so the
	 * line offsets match the current layout.
	 */
	private void loadcursor()
	{
		if (guiComponent != null) {
			if (cursorRowPos > 0 || cursorColPos > 0) {  
				guiComponent.validate();
				setCursorRowColPos();
			} else {
				if(cursorPos > 0) {
					guiComponent.validate();
					setCursorPos();
				}else{
					if (parentWindow != null && ((RemoteDisplayWindow)parentWindow).getPreviousFocusOwner() != this) {
						(new SwingWorker(true) {
							public void launch()
							{
								((PicobolEntryField)guiComponent).setCaretPosition(0);
							}
						}).start();
					}
				}
			}
		}
	}
	
	public String getType()
	{
		// Multiline is checked first, so a multiline spinner reports as "textarea".
		if (multiline) return "textarea";
		if (spinner) return "spinner";
		return "entryfield";
	}
	
	/**
	 * Saves the current colors before applying the configured ones. restoreBF depends on these
	 * saved values, so the two must be called in pairs: goto focus or internal focus applies, and
	 * focus loss restores.
	 */
	private void setconfigBF() {
		if (guiComponent != null) {
			if (configBcolor != -1) {
				savebg = guiComponent.getBackground();
				guiComponent.setBackground(gf.getRemotePalette().getDefaultColor(configBcolor));			
			}
			if (configFcolor != -1) {
				savefg = guiComponent.getForeground();
				guiComponent.setForeground(gf.getRemotePalette().getDefaultColor(configFcolor));			
			}
		}
	}
	
	private void restoreBF() {
		if (guiComponent != null) {
			// Nothing is restored until a color has been saved, so calling restore before any
			// focus gain leaves the colors unchanged.
			if (configBcolor != -1 && savebg != null) {
				guiComponent.setBackground(savebg);
			}
			if (configFcolor != -1 && savefg != null) {
				guiComponent.setForeground(savefg);
			}
		}
	}
}
