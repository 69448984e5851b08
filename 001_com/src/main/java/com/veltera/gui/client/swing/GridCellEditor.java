/*
 * Edits one cell of a grid view in Swing, either in a shared text field or in a control embedded
 * in the cell, and reports each ending to the parent view instead of writing the model directly.
 * getTableCellEditorComponent records the cell, row and column and prepares the editor. Key
 * listeners and the private document check every character against the column's data type through
 * the parent. Exit keys store a finish reason on the parent before fireEditingStopped or
 * fireEditingCanceled sends MSG_FINISH_ENTRY or MSG_CANCEL_ENTRY. A stop runs only while editstate
 * is 1, which callers set through setState, and each stop sets it back to CHECK_DATA_TYPE_OK.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.Constants;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.LocalFontCmp;
import com.veltera.rts.GuiDef;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.undo.UndoManager;

//------------------------------------------------------------
//------------------------------------------------------------
/**
 * The GridCellEditor is defined to overcome some limitations of the native
 * DefaultCellEditor class.<br>
 * The default cell editor aims to be very daring when, upon receiving a event of the type
 * Action Listener, it forces a call to the method stopCellEditing(), that brings about
 * an assignment of the edited value to the model. This could be not what we want.
 */


class GridCellEditor
    extends DefaultCellEditor
    implements Constants, GridConstant
{
    public final String rcsid = "$Id: GridCellEditor.java,v 1.24 2009/04/07 08:08:25 devuser Exp $";

    /**
     * Result codes of parent.charInDataType: AUTOTERMINATE accepts the character and ends the edit
     * at once with finish reason -8, FAIL rejects it with a beep, OK accepts it.
     */
    static final int CHECK_DATA_TYPE_AUTOTERMINATE = 0;
    static final int CHECK_DATA_TYPE_FAIL			 = 1;
    static final int CHECK_DATA_TYPE_OK			 = 2;

    //--------------------------------------------------------------
    // Members
    GridCell jtf = null;
    /**
     * Grid view that validates characters, holds the finish reason and receives the sendRet
     * messages for this editor.
     */
    GridViewS parent;
    /**
     * View row and column of the cell being edited, set by getTableCellEditorComponent and -1
     * before the first edit; the row sent to the parent is edRow plus the number of column heading
     * rows.
     */
    int edRow = -1, edCol = -1;
    /**
     * Key event that caused the pending stop; fireEditingStopped passes it to the parent in place
     * of its argument and clears it, and a cancel also clears it.
     */
    KeyEvent saveKeyEventLoc;
    /**
     * Text field given to the constructor; editorComponent is set back to it whenever a cell has
     * no embedded component, and the popup actions and MyDocument always work on it.
     */
    JComponent editorComponentOrig;

    // Undo and redo section
    UndoManager um;
    private JPopupMenu defaultPopup;
    private JMenuItem undo;
    private JMenuItem redo;
    private JMenuItem cut;
    private JMenuItem copy;
    private JMenuItem paste;
    private JMenuItem delete;
    private JMenuItem selectAll;
    /**
     * fireEditingStopped and getCellEditorValue act only while this is 1; it is set through
     * setState, or forced to 1 for an auto-terminating first character.
     */
    private int editstate;
    /**
     * Text kept by setrestoreCellValue and written back into the current cell by
     * gorestoreCellValue.
     */
    private String restoreCellValue;
    /**
     * One listener instance shared by the text field and every embedded component, so removing it
     * before adding it never leaves duplicates.
     */
    private KeyAdapter myEditorListener;

    // Constructors ---------------------------------------------
    public GridCellEditor(GridViewS parentView, JTextField textField)
    {
	// The check box only satisfies the superclass constructor; editorComponent is then pointed at
	// the text field, and this class overrides the methods that supply the editor component and
	// its value.
	super(new JCheckBox());
	parent = parentView;
	editorComponent = textField;
	editorComponentOrig = textField;
	// Il campo di editing usa una classe Document DEDICATA a questa componente.
	textField.setDocument(new MyDocument());
	// DefaultCellEditor starts editing on a mouse event only after this many clicks, so in
	// practice editing is started by keys or program calls, not clicks.
	setClickCountToStart(20);
	addMyEditorListener(textField);

	// Listener volutamente vuoto: l'action non provoca alcuna azione
	textField.addActionListener(new ActionListener()
	    {
		// Enter is handled in keyPressed instead, which sets finish reason -6 before stopping.
		public void actionPerformed(ActionEvent e)
		{
		}
	    });

	// Undo and redo section
	um = new UndoManager();
	// Programmatic setText calls also pass through the document and are recorded, so Undo can
	// revert text placed when editing began.
	textField.getDocument().addUndoableEditListener(um);

	// Popup menu
	textField.addMouseListener(new PopupListener());
	// Builds the menu now; each later call also refreshes which items are enabled.
	getDefaultPopup();
    }

    /**
     * Attaches the shared key listener to the text field or to an embedded component.
     */
    private void addMyEditorListener(JComponent jc)
    {
	if (myEditorListener == null)
	    myEditorListener = new KeyAdapter()
	    {
		// Checks printable characters only when the cell has no embedded component, because such a
		// control edits its own value.
		public void keyTyped(KeyEvent e)
		{
		    int offset, offsetstart;
		    int offsetend, textnosel;
		    RemoteBaseGUIControl rbgc = null;

		    // Primo controllo: se la nuova dimensione del campo
		    // può contenere il nuovo carattere, altrimenti il
		    // campo rimane invariato
		    char comp = e.getKeyChar();
		    if ((Character.isLetterOrDigit(comp) ||
			 comp == '+' ||
			 comp == '-' ||
			 comp == '.' ||
			 comp == ',' ||
			 comp == '$' ||
			 comp == '*' ||
			 comp == '/' ||
			 comp == '%' ||
			 comp == ' ') && jtf != null &&
			!((jtf != null) && (((rbgc = jtf.getCellEditor()) != null) &&
					    (rbgc.getComponent() != null))))
		    {
			offset = 0;
			offsetstart = 0;
			offsetend = 0;
			textnosel = 0;
			if (((JTextField) editorComponent).getText() != null)
			{
			    offset = ((JTextField) editorComponent).getText().length();
			    offsetstart = ((JTextField) editorComponent).getSelectionStart();
			    offsetend = ((JTextField) editorComponent).getSelectionEnd();
			    // The typed character replaces the selection, so the length without it is used:
			    // text "12345" with selection 1 to 3 gives offsetstart 1 and textnosel 5 - 2 = 3.
			    textnosel = offset - (offsetend - offsetstart);
			}

			int rc = parent.charInDataType(jtf.getColumn(),
						       e.getKeyChar(), offsetstart, textnosel, true);
			// Consuming the event keeps the rejected character out of the field.
			if (rc == CHECK_DATA_TYPE_FAIL)
			{
			    Toolkit.getDefaultToolkit().beep();
			    e.consume();
			    return;
			}
			else
			{
			    // Changing the key char converts the case before the field inserts it; the
			    // upper-case rule wins over the lower-case rule.
			    if (parent.charInDataTypeUpper(jtf.getColumn(),
							   offsetstart, textnosel))
			    {
				e.setKeyChar(Character.toUpperCase(comp));
			    }
			    else
				if (parent.charInDataTypeLower(jtf.getColumn(),
							       offsetstart, textnosel))
			    {
				e.setKeyChar(Character.toLowerCase(comp));
			    }
			}
		    }


		}

		// Alt combinations are passed to the parent first and then handled like any other key.
		public void keyPressed(KeyEvent e)
		{
		    if (e.isAltDown())
		    {
			parent.keyPressed(e);
		    }
		    RemoteBaseGUIControl rbgc = null;
		    if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
		    {
			// The parent gets reason -5 before the cancel message is sent.
			parent.setFinishReason(String.valueOf(-5));
			fireEditingCanceled();
		    }
		    else
		    if ((e.getKeyCode() != KeyEvent.VK_SHIFT)      &&
			(e.getKeyCode() != KeyEvent.VK_LEFT)       &&
			(e.getKeyCode() != KeyEvent.VK_RIGHT)      &&
                   (e.getKeyCode() != KeyEvent.VK_BACK_SPACE) &&
			(e.getKeyCode() != KeyEvent.VK_HOME)       &&
			(e.getKeyCode() != KeyEvent.VK_END)        &&
			(e.getKeyCode() != KeyEvent.VK_SPACE) 	   &&
			(e.getKeyCode() != KeyEvent.VK_CAPS_LOCK)  &&
                 (e.getKeyCode() != KeyEvent.VK_DELETE)    &&
			!Character.isLetterOrDigit(e.getKeyChar()) &&
			e.getKeyChar() == KeyEvent.CHAR_UNDEFINED)
		    {
			// Reached only by keys with no character that are not cursor or editing keys, such as
			// arrows, page keys and F1 to F20; Tab and Enter carry a key char, so they use the
			// branches further below.
			switch (e.getKeyCode())
			{
			case KeyEvent.VK_TAB :
			    // SOLO se e' un controllo, perche', se invece
			    // e' un campo, l'uscita dal tab la gestisce
			    // il remotegrid
			    if ((jtf != null) &&
				(((rbgc = jtf.getCellEditor()) != null) && (rbgc.getComponent() == null)))
			    {
				parent.setFinishReason(String.valueOf(-7));
			    }
			    break;
			case KeyEvent.VK_ENTER :
			    parent.setFinishReason(String.valueOf(-6));
			    break;
			case KeyEvent.VK_PAGE_DOWN :
			case KeyEvent.VK_PAGE_UP :
			case KeyEvent.VK_UP :
			case KeyEvent.VK_DOWN :
			    // Arrow and page keys keep the event so that the stop that follows sends it to the
			    // parent.
			    saveKeyEventLoc = e;
			    parent.setFinishReason(String.valueOf(-4));
			    break;
			case KeyEvent.VK_F1 :
			    parent.setFinishReason("1");
			    // F1 to F20 set their own number as the reason and stop at once with this event.
			    fireEditingStopped(e);
			    break;
			case KeyEvent.VK_F2 :
			    parent.setFinishReason("2");
			    fireEditingStopped(e);
			    break;
			case KeyEvent.VK_F3 :
			    parent.setFinishReason("3");
			    fireEditingStopped(e);
			    break;
			case KeyEvent.VK_F4 :
			    parent.setFinishReason("4");
			    fireEditingStopped(e);
			    break;
			case KeyEvent.VK_F5 :
			    parent.setFinishReason("5");
			    fireEditingStopped(e);
			    break;
			case KeyEvent.VK_F6 :
			    parent.setFinishReason("6");
			    fireEditingStopped(e);
			    break;
			case KeyEvent.VK_F7 :
			    parent.setFinishReason("7");
			    fireEditingStopped(e);
			    break;
			case KeyEvent.VK_F8 :
			    parent.setFinishReason("8");
			    fireEditingStopped(e);
			    break;
			case KeyEvent.VK_F9 :
			    parent.setFinishReason("9");
			    fireEditingStopped(e);
			    break;
			case KeyEvent.VK_F10 :
			    parent.setFinishReason("10");
			    fireEditingStopped(e);
			    break;
			case KeyEvent.VK_F11 :
			    parent.setFinishReason("11");
			    fireEditingStopped(e);
			    break;
			case KeyEvent.VK_F12 :
			    parent.setFinishReason("12");
			    fireEditingStopped(e);
			    break;
			case KeyEvent.VK_F13 :
			    parent.setFinishReason("13");
			    fireEditingStopped(e);
			    break;
			case KeyEvent.VK_F14 :
			    parent.setFinishReason("14");
			    fireEditingStopped(e);
			    break;
			case KeyEvent.VK_F15 :
			    parent.setFinishReason("15");
			    fireEditingStopped(e);
			    break;
			case KeyEvent.VK_F16 :
			    parent.setFinishReason("16");
			    fireEditingStopped(e);
			    break;
			case KeyEvent.VK_F17 :
			    parent.setFinishReason("17");
			    fireEditingStopped(e);
			    break;
			case KeyEvent.VK_F18 :
			    parent.setFinishReason("18");
			    fireEditingStopped(e);
			    break;
			case KeyEvent.VK_F19 :
			    parent.setFinishReason("19");
			    fireEditingStopped(e);
			    break;
			case KeyEvent.VK_F20 :
			    parent.setFinishReason("20");
			    fireEditingStopped(e);
			    break;
			default:
			    break;
			}
			// In a cell whose control has no component, any such key except Alt and Ctrl ends the
			// edit. After an F key has already stopped it, editstate is no longer 1, so this call
			// returns at once.
			if ((e.getKeyCode() != KeyEvent.VK_ALT) &&
			    (e.getKeyCode() != KeyEvent.VK_CONTROL))
			{
			    if ((jtf != null) &&
				(((rbgc = jtf.getCellEditor()) != null) && (rbgc.getComponent() == null)))
			    {
				saveKeyEventLoc = e;
				fireEditingStopped();
			    }
			}
		    }
		    else
		    if (e.getKeyCode() == KeyEvent.VK_TAB)
		    {
			parent.setFinishReason(String.valueOf(-7));
			saveKeyEventLoc = e;
			if ((jtf != null) &&
			    (((rbgc = jtf.getCellEditor()) != null) && (rbgc.getComponent() == null)))

			{
			    fireEditingStopped();
			}
		    }
		    else
			if (e.getKeyCode() == KeyEvent.VK_ENTER)
			{
			    parent.setFinishReason(String.valueOf(-6));
			    fireEditingStopped();
			}
		}
	    };
	jc.removeKeyListener(myEditorListener);
	jc.addKeyListener(myEditorListener);
    }

    // --------------------------------------------------------
    protected void fireEditingCanceled()
    {
	// Tells the table listeners first, then drops any saved key and sends the cancel, regardless
	// of editstate. With edRow 3 and two heading rows the parent receives row 5.
	super.fireEditingCanceled();
	saveKeyEventLoc = null;
	parent.getAbsoluteRowNoHeaderModel(edRow);
	parent.sendRet(GuiDef.MSG_CANCEL_ENTRY, edCol, edRow + parent.getNumColHeadings(), true);
    } // fireEditingCanceled()


    //---------------------------------------------------
    public void superfireEditingStopped()
    {
	// Notifies the table listeners without sending anything to the parent and points
	// editorComponent back at the text field for the next cell.
	super.fireEditingStopped();
	editorComponent = editorComponentOrig;
    }

    protected void fireEditingStopped() {
	// A stop with no triggering event.
	this.fireEditingStopped(null);
    }

    //---------------------------------------------------
    public void fireEditingStopped(Object correspondingevent)
    {
	// A second stop in a row returns here, because each stop sets editstate to OK.
	if (editstate != 1)
	{
	    return;
	}

	// The keyboard stays off until getTableCellEditorComponent enables it for the next text-field
	// edit.
	parent.disableKeyboard();
	if (jtf != null)
	{
	    // Called for its effect: it copies the edited text into the cell and lets the parent check
	    // the insertion. It must run before setState, because it does nothing unless editstate is
	    // 1.
	    getCellEditorValue();
	}

	setState(CHECK_DATA_TYPE_OK);

	parent.getModel().convertColumnIndexToModel(edCol);
	parent.getAbsoluteRowNoHeaderModel(edRow);

	// A saved key event takes the place of the argument, and a saved Delete key ends the edit
	// without any finish message. Table listeners are not notified here; superfireEditingStopped
	// does that.
	if (saveKeyEventLoc != null)
	{
	    if (saveKeyEventLoc.getKeyCode() != KeyEvent.VK_DELETE)
	    {
		parent.sendRet(GuiDef.MSG_FINISH_ENTRY, edCol, edRow + parent.getNumColHeadings(), true, true,
			       saveKeyEventLoc);
	    }
	    saveKeyEventLoc = null;
	}
	else
	    parent.sendRet(GuiDef.MSG_FINISH_ENTRY, edCol, edRow + parent.getNumColHeadings(), true, true,
			   correspondingevent);
    }

    // Cell Editor value
    //---------------------------------------------------
    public Object getCellEditorValue()
    {
	// Outside an active edit the cell is returned as it is.
	if (editstate != 1)
	    return jtf;

	String value = null;
	RemoteBaseGUIControl rbgc = jtf.getCellEditor();
	if (rbgc != null)
	{
	    // A cell editor on the cell supplies the value even when it has no component of its own.
	    value = rbgc.getValue();
	}
	else
	{
	    // CELL EDITOR NON PRESENTE NELLA CELLA
	    value = ((JTextField) editorComponent).getText();
	}

	jtf.setTextNoTrim(value);
	// Procedura di preventivo inserimento elemento in griglia
	parent.gestEditorInsertionValue(jtf, edRow, edCol);
	// Returns the GridCell itself, now holding the edited text, not a String.
	return jtf;

    } // getCellEditorValue()

    // ----------------------------------------------------------
    public Component getTableCellEditorComponent(JTable table, Object value,
						 boolean isSelected, int row, int column)
    {
	String txt = null;
	int go = -1;

	// value must be a GridCell; the text-field path below also needs it to be non-null.
	jtf = (GridCell) value;
	edRow = row;
	edCol = column;

	RemoteBaseGUIControl rbgc = null;
	// Embedded control path: the control gets the parent window, the cell text or "" as its value,
	// and this class's key listener in place of its own. It returns early, so font, alignment and
	// auto-terminate handling do not apply.
	if (jtf != null && ((rbgc = jtf.getCellEditor()) != null) &&
	    rbgc.getComponent() != null)
	{
	    rbgc.setParentWindow(parent.parent.getParentWindowId());
	    rbgc.setActiveAccept(true, (ArrayList) null);

	    if (((GridCell) value).getText() != null)
	    {
		rbgc.setValue(((GridCell) value).getText());
	    }
	    else
	    {
		rbgc.setValue("");
	    }
	    JComponent jcc = (JComponent) rbgc.getComponent();
	    rbgc.getComponent().removeKeyListener(rbgc);
	    // Tutte le volte che si attribuisce un component, gli
	    // va aggiunto il keyListener della classe per gestire
	    // in maniera opportuna inizio e fine editing
	    if (jcc instanceof PicobolGrid)
	    {
		// Inserisco il listener alla tabella interna della griglia
		addMyEditorListener(((PicobolGrid) jcc).getJTable());
	    } else {
		addMyEditorListener(jcc);
	    }

	    editorComponent = jcc;
	    return jcc;
	}

	// A previous cell may have left an embedded component as the editor.
	editorComponent = editorComponentOrig;
	int cc = parent.getModel().convertColumnIndexToModel(edCol);
	// With no text that began the entry, the whole cell text is shown selected, so the first typed
	// character replaces it.
	if (((GridCell) value).getTextBeginEntry() == null)
	{
	    if (((GridCell) value).getText() != null)
	    {
		txt = new String(((GridCell) value).getText());
	    }
	    else
		txt = new String("");

	    parent.enableKeyboard();
	    ((JTextField) editorComponent).setText(getTextAlign(txt, (GridCell) value, cc));
	    ((JTextField) editorComponent).selectAll();
	}
	else
	{
	    // The text that started the edit is used once and then cleared. A single character is
	    // checked at position 0, and longer text counts as OK without checks.
	    txt = new String(((GridCell) value).getTextBeginEntry());
	    ((GridCell) value).setTextBeginEntry(null);
	    if (txt.length() == 1)
	    {
		go = parent.charInDataType(cc, txt.charAt(0), 0, 0, true);
	    }
	    else
	    {
		go = 2;
	    }
	    if (go == CHECK_DATA_TYPE_FAIL)
	    {
		// Example: if the column rejects the starting 'a', the field shows " " with the caret at
		// 0.
		txt = " ";
		Toolkit.getDefaultToolkit().beep();
	    }
	    else
	    {
		if (parent.charInDataTypeUpper(cc, 0, 0))
		{
		    txt = txt.toUpperCase();
		}
		else
		if (parent.charInDataTypeLower(cc, 0, 0))
		{
		    txt = txt.toLowerCase();
		}
	    }
	    parent.enableKeyboard();
	    ((JTextField) editorComponent).setText(getTextAlign(txt, (GridCell) value, cc));
	    if (txt.length() == 1 && txt.equalsIgnoreCase(" "))
		((JTextField) editorComponent).setCaretPosition(0);
	    else
		((JTextField) editorComponent).setCaretPosition(txt.length());
	}

	((JTextField) editorComponent).setFont(table.getFont());
	// Cell fonts are looked up by model row plus heading rows and model column; a cell font
	// overrides the table font.
	int rr = parent.getModel().convertRowIndexToModel(row);
	LocalFontCmp lfc = parent.getCellFont((GridCell)value, (rr+parent.getNumColHeadings()), cc);
	if (lfc != null)
	{
	    ((JTextField) editorComponent).setFont(lfc.getFont());
	}
	else
	{
	    ((JTextField) editorComponent).setFont(table.getFont());
	}

	// When the starting character alone ends the field, editstate is forced to 1 so the stop goes
	// through, and null is returned instead of an editor component.
	if (go == CHECK_DATA_TYPE_AUTOTERMINATE)
	{
	    editstate = 1;
	    parent.setFinishReason(String.valueOf(-8));
	    fireEditingStopped();
	    return null;
	}

	return editorComponent;
    }


    //---------------------------------------------------
    private String getTextAlign(String txt, GridCell value, int column)
    {
	String Return = null;
	String align = null;

	if ((align = parent.getAlignmentCell(value, column)) == null)
	{
	    ((JTextField) editorComponent).setHorizontalAlignment(JTextField.LEADING);
	    Return = txt;
	}
	else
	{
	    if (align.startsWith("R") || align.startsWith("r"))
	    {
		((JTextField) editorComponent).setHorizontalAlignment(JTextField.RIGHT);
		if (txt != null)
		{
		    Return = ScreenUtility.rightTrim(txt);
		}
	    }
	    else
		if (align.startsWith("L") || align.startsWith("l") ||
		    align.startsWith("H") || align.startsWith("h"))
	    {
		((JTextField) editorComponent).setHorizontalAlignment(JTextField.LEFT);
		if (txt != null)
		{
		    Return = ScreenUtility.rightTrim(txt);
		}
	    }
	    else
		if (align.startsWith("C") || align.startsWith("c"))
	    {
		((JTextField) editorComponent).setHorizontalAlignment(JTextField.CENTER);
		Return = ScreenUtility.rightTrim(txt);
	    }
	    else
	    {
		((JTextField) editorComponent).setHorizontalAlignment(JTextField.LEADING);
		Return = txt;
	    }
	} // if ((align = parent.getAlignmentCell(value, column)) == null)

	return Return;

    }

    /**
     * Checks both press and release because platforms differ on which of the two is the popup
     * trigger.
     */
    class PopupListener
	extends MouseAdapter
    {
	public void mousePressed(MouseEvent e)
	{
	    if (e.isPopupTrigger())
		getDefaultPopup().show(e.getComponent(), e.getX(), e.getY());
	}

	public void mouseReleased(MouseEvent e)
	{
	    if (e.isPopupTrigger())
		getDefaultPopup().show(e.getComponent(), e.getX(), e.getY());
	}
    }

    /**
     * Document of the original text field; every insertion, including paste and setText, is
     * filtered through the column's data-type rules.
     */
    private class MyDocument extends PlainDocument 
    {
	public void remove(int offs, int len) throws BadLocationException
	{
	    super.remove( offs, len );
	}
	
	/**
	 * Replaces all text through the superclass methods, so this class's character filter is
	 * skipped; the caret ends at the end, and a bad location is ignored.
	 */
	public void setAllText(String t)
	{
	    try 
	    {
		super.remove(0,getLength());
		super.insertString(0, t, null);
		((JTextField)editorComponentOrig).setCaretPosition(getLength());
	    }
	    catch (BadLocationException ble)
	    {
		;
	    }
	}

	/**
	 * Checks each character at offset offs+i. A rejected one beeps and is left out while the loop
	 * goes on with the rest, so if the column rejects 'a', pasting "12a4" inserts "124". A cell
	 * must be current, since its column is read for every character.
	 */
	public void insertString(int offs, String text, AttributeSet attributes)
	throws BadLocationException
	{
	    boolean go = true;
	    int ret = -1;
	    String newStr = "";
	    
	    for (int i = 0; go = i < text.length(); i++)
	    {
		char comp = text.charAt(i);
		ret = parent.charInDataType(jtf.getColumn(), comp, offs+i, offs+i, false);
		if (ret == CHECK_DATA_TYPE_FAIL)
		{
		    Toolkit.getDefaultToolkit().beep();
		    go = false;
		}
		else
		if (parent.charInDataTypeUpper(jtf.getColumn(), offs+i, offs+i))
		{
		    newStr += Character.toUpperCase(comp);
		}
		else
		if (parent.charInDataTypeLower(jtf.getColumn(), offs+i, offs+i))
		{
		    newStr += Character.toLowerCase(comp);
		}
		else
		{
		    newStr += comp;
		}
	    }
	    // An insertion with no accepted characters inserts nothing. Auto-termination depends only
	    // on the result for the last character.
	    if (newStr.length() > 0)
	    {
		super.insertString( offs, newStr, attributes );
	    	if (ret == CHECK_DATA_TYPE_AUTOTERMINATE)
		{
		    parent.setFinishReason(String.valueOf(-8));
		    fireEditingStopped();
		}
	    }
	}
    }
	
    //-----------------------------------------------------
    private JPopupMenu getDefaultPopup()
    {
	if (defaultPopup == null)
	{
	    defaultPopup = new JPopupMenu();
	    undo = new JMenuItem("Undo");
	    undo.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    if (um.canUndo())
		    {
			um.undo();
		    }
		}
	    });
	    defaultPopup.add(undo);
	    redo = new JMenuItem("Redo");
	    redo.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    if (um.canRedo())
		    {
			um.redo();
		    }
		}
	    });
	    defaultPopup.add(redo);
	    defaultPopup.addSeparator();
	    cut = new JMenuItem("Cut");
	    cut.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    ((JTextField)editorComponentOrig).cut();
		}
	    });
	    defaultPopup.add(cut);
	    copy = new JMenuItem("Copy");
	    copy.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    ((JTextField)editorComponentOrig).copy();
		}
	    });
	    defaultPopup.add(copy);
	    paste = new JMenuItem("Paste");
	    paste.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    ((JTextField)editorComponentOrig).paste();
		}
	    });
	    defaultPopup.add(paste);
	    delete = new JMenuItem("Delete");
	    delete.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    ((JTextField)editorComponentOrig).replaceSelection("");
		}
	    });
	    defaultPopup.add(delete);
	    defaultPopup.addSeparator();
	    selectAll = new JMenuItem("Select all");
	    selectAll.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    ((JTextField)editorComponentOrig).selectAll();
		}
	    });
	    defaultPopup.add(selectAll);
	}

	int textLen = ((JTextField)editorComponentOrig).getText().length();
	boolean hasSel = ((JTextField)editorComponentOrig).getSelectionStart() != ((JTextField)editorComponentOrig).getSelectionEnd();
	boolean isEditable = ((JTextField)editorComponentOrig).isEditable();

	undo.setEnabled(isEditable && um.canUndo());
	redo.setEnabled(isEditable && um.canRedo());
	cut.setEnabled(isEditable && hasSel);
	copy.setEnabled(hasSel);
	paste.setEnabled(isEditable && canPaste());
	delete.setEnabled(isEditable && hasSel);
	selectAll.setEnabled(textLen > 0);

	return defaultPopup;
    }

    /**
     * True only when the system clipboard holds data that can be read as a string.
     */
    public static boolean canPaste() {
        Transferable trans =
            Toolkit.getDefaultToolkit().getSystemClipboard().getContents(JTextField.class);
        return trans != null && trans.isDataFlavorSupported(DataFlavor.stringFlavor);
    }

    //-----------------------------------------------------
    public Object getCellEditorControl()
    {
	return jtf;
    }

    //-----------------------------------------------------
    public void setCellEditorValue(String s)
    {
	RemoteBaseGUIControl rbgc = null;

	if (jtf != null && ((rbgc = jtf.getCellEditor()) != null))
	{
	    rbgc.setValue(s);
	}
	else
	{
	    if (editorComponent != null && editorComponent == editorComponentOrig)
	    {
		((JTextField) editorComponent).setText(s);
	    }
	}
    }

    //-----------------------------------------------------
    public void setState(int s)
    {
      editstate = s;
    }

    //-----------------------------------------------------
    public int getState()
    {
      return editstate;
    }

    //-----------------------------------------------------
    public void gorestoreCellValue()
    {
      if (jtf != null)
        jtf.setText(restoreCellValue);
    }

    //-----------------------------------------------------
    public void setrestoreCellValue(String s)
    {
      restoreCellValue = s;
    }

    //-----------------------------------------------------
    public int getRow()
    {
      return edRow;
    }

    //-----------------------------------------------------
    public int getCol()
    {
      return edCol;
    }

    //-----------------------------------------------------
    public void setCellEditorControl(GridCell o)
    {
	RemoteBaseGUIControl rbgced = null;
	if (jtf != null)
	{
	    rbgced = jtf.getCellEditor();
	}
	jtf = o;
	if (rbgced != null && jtf != null)
	{
	    jtf.setCellEditor(rbgced);
	}
    }
}
