/*
 * Builds and drives the Swing panel of a source-level COBOL debugger. The panel holds a toolbar, a
 * syntax-coloured source view with a breakpoint gutter and line numbers, an output area with a
 * command line, and tabs for the perform stack, monitors, breakpoints, threads and variable trees.
 * User actions become text commands passed to GraphDebugger.setTextCommand or sent straight to
 * DebuggerInvoker, and the debugger pushes state back through setters such as setCurrentLine,
 * setBreakpoints, setMonitors, setParStack, setThreads, setTree and setMemory. Each loaded source
 * is cached as a TextFileObj in textFiles with its own scrolled list, shown as one card of
 * previewPanel, and tFile, previewArea, previewModel and previewRenderer are rebound to the card
 * in view by buildList and getFile. Colours and fonts live in static fields first read from
 * Settings, so a setter changes them for every instance while only restyling this panel's own
 * components.
 */
package com.veltera.debugger;

import com.veltera.compiler.CobolToken;
import com.veltera.compiler.PreProcessor;
import com.veltera.compiler.Token;
import com.veltera.compiler.TokenList;
import com.veltera.debugger.dialogs.AcceptVariableDialog;
import com.veltera.debugger.dialogs.BreakpointDialog;
import com.veltera.debugger.dialogs.FindDialog;
import com.veltera.debugger.dialogs.MonitorDialog;
import com.veltera.debugger.tree.Tree;
import com.veltera.debugger.tree.TreeNode;
import com.veltera.debugger.tree.UserObject;
import com.veltera.gui.IsguiWorker;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DebugPanel extends JPanel {
	public final String rcsid = "$Id: DebugPanel.java,v 1.81 2009/03/17 10:16:00 devuser Exp $";
	private static final long serialVersionUID = 123L;
	public static final float DEFAULT_OUTPUT_DIV = 0.7f;

	// dimensions
	private static final Dimension BTN_SIZE = new Dimension (25, 25);
	/**
	 * Width in pixels of the breakpoint gutter at the left of each source row. Mouse presses whose
	 * x is below it toggle a breakpoint, and every x offset into the text (cursor, highlights,
	 * word lookup under the mouse) subtracts it together with numberColumnLen.
	 */
	private static final int BP_WIDTH = 20;
	/**
	 * Gap in pixels between the right-aligned line number and the start of the text; it is also
	 * added into preferredPreviewWidth so the longest line is not clipped.
	 */
	private static final int NUMBER_COLUMN_PAD = 2;

	// keywords & statements
	private static final Hashtable statements = new Hashtable();
	private static final Hashtable keywords = new Hashtable();
	static {
		// Splits every token description from CobolToken into statements or keywords according to
		// the parallel isStat flag. Both tables map the text to itself and are only used as sets:
		// checkWord uses them to reject reserved words as variable names, and the renderer uses
		// them to pick statement or keyword colours. The two extra entries make "::" and ":>"
		// count as statements as well.
		for (int i = 0; i < CobolToken.tokDesc.length; i++) {
			if (CobolToken.isStat [i]) {
				statements.put(CobolToken.tokDesc [i], CobolToken.tokDesc [i]);
			} else {
				keywords.put(CobolToken.tokDesc [i], CobolToken.tokDesc [i]);
			}
		}
		statements.put("::", "::");
		statements.put(":>", ":>");
	}

	// GUI elements attributes
	private static Font previewFont;
	/**
	 * Kept equal to previewFont's size by setSourceFont and returned by getSourceFontSize, so
	 * callers can step the size up or down from the current value.
	 */
	private static int currentFontSize;
	private static FontMetrics previewMetrics;
	/**
	 * Pixel width of the line-number column, derived in initNumberColumnLen from the digit count
	 * of the current file's line count; every text x offset depends on it.
	 */
	private static int numberColumnLen;
	/**
	 * Width DebugList reports as its preferred width so the scroll pane can scroll horizontally up
	 * to the longest line; zero means JList's own preferred size is used.
	 */
	private static int preferredPreviewWidth;
	private static Color sourceBackground;
	private static Color sourceForeground;
	private static Color highBackground;
	private static Color highForeground;
	private static Color selBackground;
	private static Color commentForeground;
	private static Color keywordForeground;
	private static Color stringForeground;
	private static Color numberForeground;
	private static Color stmtForeground;
	private static Color levnumForeground;
	private static Color figconsForeground;
	private static Color bpLineBackground;
	private static Color copyBackground;
	private static Color lineNumberBackground;
	private static Color lineNumberForeground;
	private static Color currLineBackground;
	private static Color bpColBackground;

	private static Font tipFont;
	private static Color tipBackground;
	private static Color tipForeground;

	private static Font perfStackFont;
	private static Color perfStackBackground;
	private static Color perfStackForeground;
	private static Color perfStackSelBackground;
	private static Color perfStackSelForeground;

	private static Font bpListFont;
	private static Color bpListBackground;
	private static Color bpListForeground;
	private static Color bpListSelBackground;
	private static Color bpListSelForeground;

	private static Font monListFont;
	private static Color monListBackground;
	private static Color monListForeground;
	private static Color monListSelBackground;
	private static Color monListSelForeground;

	private static Font threadRadioFont;
	private static Color threadRadioBackground;
	private static Color threadRadioForeground;

	private static Font disTreeFont;
	private static Color disTreeBackground;
	private static Color disTreeForeground;
	private static Color disTreeSelBackground;
	private static Color disTreeSelForeground;

	private static Font outputFont;
	private static Color outputBackground;
	private static Color outputForeground;
	private static Color outputSelBackground;
	private static Color outputSelForeground;

	private static Font inputFont;
	private static Color inputBackground;
	private static Color inputForeground;
	private static Color inputSelBackground;
	private static Color inputSelForeground;

	// icons
	private static Image breakpointImage;
	private static Image currlineImage;
	private static Image disbreakpointImage;
	/**
	 * Pixel heights of the breakpoint and current-line icons, used only to center the icons
	 * vertically inside a row in DebugListCellRenderer.updateFontSettings.
	 */
	private static final int BP_IMG_HEIGHT = 9;
	private static final int CL_IMG_HEIGHT = 12;

	// tab titles
	private static final String PERF_STACK_TITLE = "Perform stack";
	private static final String BREAKPOINTS_TITLE = "Breakpoints";
	private static final String THREADS_TITLE = "Threads";
	private static final String MONITORS_TITLE = "Monitors";

	// shared fonts
	public final static Font SMALL_FONT = new Font("sansserif", Font.PLAIN,
			GraphUtilities.getFontSize(8));
	public final static Font MEDIUM_FONT = SMALL_FONT.deriveFont(
			GraphUtilities.getFontSize(9));

	// initialize global attributes
	static {
		// Reads each colour and font once per class load, keyed by display category names. The
		// setters below overwrite these statics without writing back to Settings (except the font
		// size setter), so panels created later in the same run start from the changed values.
		previewFont = Settings.getFont("Source code");
		currentFontSize = previewFont.getSize();
		sourceBackground = Settings.getBackground("Source code");
		sourceForeground = Settings.getForeground("Source code");
		highBackground = Settings.getBackground("Highlighted by search");
		highForeground = Settings.getForeground("Highlighted by search");
		selBackground = Settings.getBackground("Selected source");
		commentForeground = Settings.getForeground("Comments");
		keywordForeground = Settings.getForeground("Keywords");
		stringForeground = Settings.getForeground("String literals");
		numberForeground = Settings.getForeground("Numeric literals");
		stmtForeground = Settings.getForeground("Statements");
		levnumForeground = Settings.getForeground("Level numbers");
		figconsForeground = Settings.getForeground("Figurative constants");
		bpLineBackground = Settings.getBackground("Breakpoint line");
		copyBackground = Settings.getBackground("Copy source");
		lineNumberBackground = Settings.getBackground("Line-number column");
		lineNumberForeground = Settings.getForeground("Line-number column");
		currLineBackground = Settings.getBackground("Current line");
		bpColBackground = Settings.getBackground("Breakpoint column");

		tipFont = Settings.getFont("Display-variable tooltip");
		tipBackground = Settings.getBackground("Display-variable tooltip");
		tipForeground = Settings.getForeground("Display-variable tooltip");

		perfStackFont = Settings.getFont("Perform stack");
		perfStackBackground = Settings.getBackground("Perform stack");
		perfStackForeground = Settings.getForeground("Perform stack");
		perfStackSelBackground = Settings.getBackground(
				"Perform stack [selected item]");
		perfStackSelForeground = Settings.getForeground(
				"Perform stack [selected item]");

		bpListFont = Settings.getFont("Breakpoint list");
		bpListBackground = Settings.getBackground("Breakpoint list");
		bpListForeground = Settings.getForeground("Breakpoint list");
		bpListSelBackground = Settings.getBackground(
				"Breakpoint list [selected item]");
		bpListSelForeground = Settings.getForeground(
				"Breakpoint list [selected item]");

		monListFont = Settings.getFont("Monitor list");
		monListBackground = Settings.getBackground("Monitor list");
		monListForeground = Settings.getForeground("Monitor list");
		monListSelBackground = Settings.getBackground(
				"Monitor list [selected item]");
		monListSelForeground = Settings.getForeground(
				"Monitor list [selected item]");

		threadRadioFont = Settings.getFont("Thread list");
		threadRadioBackground = Settings.getBackground("Thread list");
		threadRadioForeground = Settings.getForeground("Thread list");

		disTreeFont = Settings.getFont("Display tree area");
		disTreeBackground = Settings.getBackground("Display tree area");
		disTreeForeground = Settings.getForeground("Display tree area");
		disTreeSelBackground = Settings.getBackground(
				"Display tree area [selected node]");
		disTreeSelForeground = Settings.getForeground(
				"Display tree area [selected node]");

		outputFont = Settings.getFont("Output area");
		outputBackground = Settings.getBackground("Output area");
		outputForeground = Settings.getForeground("Output area");
		outputSelBackground = Settings.getBackground(
				"Output area [selected text]");
		outputSelForeground = Settings.getForeground(
				"Output area [selected text]");

		inputFont = Settings.getFont("Line command");
		inputBackground = Settings.getBackground("Line command");
		inputForeground = Settings.getForeground("Line command");
		inputSelBackground = Settings.getBackground(
				"Line command [selected text]");
		inputSelForeground = Settings.getForeground(
				"Line command [selected text]");
	}

	// internal state attributes
	private int lastPosForVarSearch = 0;
	private GraphDebugger graphDebug;
	/**
	 * Source file of the program the panel was opened with, or empty when the debug info was
	 * missing or carried an error. unload never removes this file, and changeFile enables
	 * unloading only while another file is shown.
	 */
	private String mainProgram;
	/**
	 * Cache of loaded sources keyed by Filename, each value a TextFileObj holding the parsed file,
	 * its scroll pane card, its load time and its listing flag; getFile consults it before
	 * building anything.
	 */
	private Hashtable textFiles = new Hashtable();
	/**
	 * Parameters of the last search, kept so repeatFind and the Find next button rerun it, and
	 * read by the renderer to decide whether case and hyphen folding apply when drawing
	 * highlights.
	 */
	private FindDialog.FindParam fparam;
	/**
	 * Text painted with the highlight colours on the selected row; set by a successful find or by
	 * a double-click that displays a variable.
	 */
	private String highlightedWord;
	String highlightedVar;
	/**
	 * The TextFile in view. It maps list rows to source lines for breakpoints, run-to and jump,
	 * and is replaced by getFile, load and changeFile, so code that holds it across a file switch
	 * sees the old file.
	 */
	TextFile tFile;
	/**
	 * Variable tooltip currently on screen, or null; restartTimer hides it as soon as the mouse
	 * moves over the source.
	 */
	private Popup tipPopup;
	/**
	 * One-shot timer restarted on each mouse movement over the source; when the mouse rests for
	 * its delay it fires TipAction.
	 */
	private Timer tipTimer;

	// GUI attributes
	private JToolBar toolbar;
	private JButton btnRun;
	private JButton btnStepInto;
	private JButton btnOutPar;
	private JButton btnOutProg;
	private JButton btnNext;
	private JButton btnStepTo;
	JButton btnJump;
	private JButton btnFindNext;
	private JButton btnContinue;
	private JButton btnSuspend;
	private JButton btnStop;
	JCheckBox btnAutoStep;
	private JLabel warnLbl = new JLabel ();
	private JSpinner autoStepDelay;
	/**
	 * Separators that end a name when getWord scans forward from the cursor. displayVarsOnSelLine
	 * and getVariablesOnSelectedLine also skip any position holding one of these characters when
	 * looking for the next word.
	 */
	private static final String TAIL_DELIM_STRING = " =():\".,";
	/**
	 * Separators used when getWord scans backward from the cursor; unlike the forward set it lacks
	 * ')' and '.', so those characters stay inside the head token.
	 */
	private static final String HEAD_DELIM_STRING = " =(:\",";
	/**
	 * Drop-down of loaded file base names: getNewFile adds an entry, unload removes one, and
	 * choosing an entry switches the source view through changeFile. Its tooltip repeats the
	 * selected entry so names cut off by the fixed width can still be read.
	 */
	private JComboBox fileChooser = new JComboBox ()
	{
		private static final long serialVersionUID = 123L;
		{
			setToolTipText(""); // Enable tooltip
		}
		// Returns the selected entry's text as tooltip, or null when nothing is selected so no
		// tooltip appears.
		public String getToolTipText (MouseEvent e)
		{
			Object i;
			if ((i = getSelectedItem ()) != null) {
				return i.toString ();
			}
			return null;
		}
	};
	private JPanel outputArea;
	JSplitPane outputSplitPane;
	private JTextArea textOutput;
	private JScrollPane scrollTextOutput;
	JTextField lineCommand;
	private JSplitPane mainSplitPane;
	private JPanel previewPanel;
	private CardLayout previewLayout = new CardLayout ();
	private JList previewArea;
	private JScrollPane scrollPreviewArea;
	private DebugListModel previewModel;
	private DebugListCellRenderer previewRenderer;
	private JTabbedPane rightTabbedPane;

	private JList breakpointList;
	private JScrollPane breakpointPanel;
	private DefaultListModel breakpointModel = new DefaultListModel ();

	private JList callStackList;
	private JPanel callStackNoInfoPanel;
	private JPanel callStackPanel;
	private CardLayout callStackLayout = new CardLayout ();
	private DefaultListModel callStackModel = new DefaultListModel ();

	private JList monitorList;
	private JScrollPane monitorPanel;
	private DefaultListModel monitorModel = new DefaultListModel ();

	private JScrollPane threadScrollPane;
	private JPanel threadPanel;
	private JPanel threadNoInfoPanel;
	private CardLayout threadLayout = new CardLayout ();

	private JProgressBar memoryView;

	private JMenuItem listCopyItem;
	private JMenuItem currLineItem;
	private JMenuItem gotoItem;
	private JMenuItem contItem;
	private JMenuItem suspItem;
	private JMenuItem stepIntoItem;
	private JMenuItem stepOverItem;
	private JMenuItem runToItem;
	private JMenuItem outParItem;
	private JMenuItem outProgItem;
	private JMenuItem toggleBrItem;
	private JMenuItem quickWatItem;
	private JMenuItem lineCommandCopyItem;
	private JMenuItem textOutputCopyItem;
	private JPopupMenu listPopup;
	private Point quickWatchPoint;
	/**
	 * List row of the current execution line, or -1 when there is none; the renderer marks it with
	 * the arrow icon and the current-line background, and goTo only marks rows current while it is
	 * -1.
	 */
	private int currLine;
	/**
	 * Character offset of the text cursor in the selected row; forward find searches from it and
	 * backward find searches only the text before it.
	 */
	private int cursorColumn;
	/**
	 * Pixel x of the vertical cursor drawn by drawCursor, kept in step with cursorColumn by
	 * setCursorColumn and reset to the text start by a from-top search.
	 */
	private int cursorX;

	/**
	 * Selected row, used as anchor for find, run-to, jump, keyboard navigation and the display of
	 * variables on the line; -1 when nothing is selected.
	 */
	private int selLine;
	/**
	 * The two ends of the copy range, in either order, -1 when unset. setSelectedLine collapses
	 * both to the new row, while shift-clicks, shift-keys and mouse drags move only endDragLine.
	 */
	private int startDragLine = -1;
	private int endDragLine = -1;
	/**
	 * Name of the file in view as given by Filename.getOrigName; the combo box handler compares
	 * its entry with it to avoid reloading the file already shown.
	 */
	private String currFile = "";

	private JPopupMenu lineCommandPopup;
	private JPopupMenu textOutputPopup;

	/**
	 * Shared by every thread radio button, whose component name is the thread name. A thread
	 * switch is only sent while graphDebug.processing is false; when GraphDebugger.isWPDebugging()
	 * is true the name is also stored on GraphDebugger before the command is sent.
	 */
	ActionListener threadActionListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e) {
			AbstractButton src = (AbstractButton)e.getSource();
			if (!graphDebug.processing) { 
				if(GraphDebugger.isWPDebugging())
					graphDebug.setCurrentThreadName(src.getName());
				graphDebug.setTextCommand("thread " + src.getName());
			}
		}
	};
	/**
	 * VarTree instances behind the variable tabs, kept at the same front positions as their tabs
	 * in rightTabbedPane; the display-tree font and colour setters, refreshVariables and
	 * clearTrees walk it.
	 */
	private Vector vartreeList = new Vector();

	/**
	 * Radio buttons built by the last setThreads call, or null when there were no threads; kept so
	 * the thread-list font and colour setters can restyle them.
	 */
	private JRadioButton[] threadrbs;
	private TipAction tipAction = new TipAction ();

	/**
	 * Order matters: previewPanel must exist before getFile, which adds the file's card to it and,
	 * through buildList, creates previewArea and previewMetrics. buildPopup and buildPanel then
	 * create the surrounding widgets, and only afterwards are the number column and preferred
	 * width sized from the loaded file and font metrics. Info that carries an error string is
	 * treated like no info, so the main program name becomes empty.
	 */
	public DebugPanel (GraphDebugger gd, DebugResponse.DebugInfo dInfo,
			boolean listing)
	{
		mainProgram = dInfo != null && dInfo.getErrorString() == null
				? dInfo.getSourcefile () : "";
		graphDebug = gd;
		setDoubleBuffered(true);
		previewPanel = new JPanel (previewLayout); // required by getFile()
		tFile = getFile (dInfo, new Filename (mainProgram), listing, true);
		currFile = mainProgram;
		buildPopup ();
		buildPanel ();
		initNumberColumnLen ();
		setPreferredListWidth ();
	}

	/**
	 * Joins the rows from startDragLine to endDragLine inclusive, in either order, with
	 * GraphDebugger.eol between rows but not after the last; gives an empty string when no range
	 * is set. A drag from row 7 up to row 5 yields rows 5, 6 and 7 as three lines.
	 */
	private String getSelection ()
	{
		StringBuffer result = new StringBuffer();
		int start = startDragLine;
		int end = endDragLine;
		if (start >= 0) { 
			if (end < start) { // inverted selection
				start = endDragLine;
				end = startDragLine;
			}
			for (int i = start; i <= end; i++) {
				result.append(previewModel.getElementAt(i));
				if (i < end) {
					result.append(GraphDebugger.eol);
				}
			}
		}
		return result.toString();
	}

	/**
	 * Puts the selected source rows on the system clipboard; nothing is copied when the range is
	 * empty. The lock on previewArea is the same one taken by the command-line and output-area
	 * copy handlers.
	 */
	private void copy ()
	{
		synchronized (previewArea) {
			String selection = getSelection ();
			if (selection != null && selection.length () > 0) {
				Clipboard clipboard = getToolkit ().getSystemClipboard ();
				StringSelection clipString = new StringSelection (selection);
				clipboard.setContents (clipString, clipString);
			}
		}
	}

	/**
	 * Creates three context menus: the source-view menu, whose stepping items start disabled until
	 * setEnabledAll switches them, and one-item Copy menus for the command line and the output
	 * area. The items are fields so setEnabledAll can reach them, and their handlers read selLine,
	 * tFile and quickWatchPoint at the moment of the click.
	 */
	private void buildPopup ()
	{

		listPopup = new JPopupMenu ();
		listCopyItem = new JMenuItem ("Copy");
		listCopyItem.addActionListener (new ActionListener () // copy
		{
			public void actionPerformed (ActionEvent e) {
				copy ();
			}
		});
		listPopup.add (listCopyItem);

		listPopup.addSeparator (); // -----------------------------------------

		currLineItem = new JMenuItem ("Current line");
		currLineItem.addActionListener (new ActionListener ()
		{
			public void actionPerformed (ActionEvent e) {
				select ();
			}
		});
		listPopup.add (currLineItem);

		gotoItem = new JMenuItem ("Go to");
		gotoItem.addActionListener (new ActionListener ()
		{
			public void actionPerformed (ActionEvent e) {
				graphDebug.showGotoDialog ();
			}
		});
		listPopup.add (gotoItem);

		listPopup.addSeparator (); // -----------------------------------------

		contItem = new JMenuItem ("Continue");
		contItem.addActionListener
		(new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				graphDebug.setTextCommand ("continue");
			}
		});
		listPopup.add (contItem);
		contItem.setEnabled (false);

		suspItem = new JMenuItem ("Pause");
		suspItem.addActionListener
		(new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				graphDebug.setTextCommand ("pause");
			}
		});
		listPopup.add (suspItem);

		suspItem.setEnabled (false);

		stepIntoItem = new JMenuItem ("Step into");
		stepIntoItem.addActionListener ( new ActionListener ()
		{
			public void actionPerformed (ActionEvent e) {
				graphDebug.setTextCommand ("step");
			}
		});
		listPopup.add (stepIntoItem);

		stepIntoItem.setEnabled (false);

		stepOverItem = new JMenuItem ("Step over");
		stepOverItem.addActionListener ( new ActionListener ()
		{
			public void actionPerformed (ActionEvent e) {
				graphDebug.setTextCommand ("next");
			}
		});
		listPopup.add (stepOverItem);

		stepOverItem.setEnabled (false);

		outParItem = new JMenuItem ("Step out paragraph");
		outParItem.addActionListener ( new ActionListener ()
		{
			public void actionPerformed (ActionEvent e) {
				graphDebug.setTextCommand ("outpar");
			}
		});
		listPopup.add (outParItem);

		outParItem.setEnabled (false);

		outProgItem = new JMenuItem ("Step out program");
		outProgItem.addActionListener ( new ActionListener ()
		{
			public void actionPerformed (ActionEvent e) {
				graphDebug.setTextCommand ("outprog");
			}
		});
		listPopup.add (outProgItem);

		outProgItem.setEnabled (false);

		runToItem = new JMenuItem ("Run to selected line");
		runToItem.addActionListener ( new ActionListener ()
		{
			public void actionPerformed (ActionEvent e) {
				graphDebug.runToSelectedLine (selLine, tFile);
			}
		});
		listPopup.add (runToItem);

		runToItem.setEnabled (false);

		listPopup.addSeparator (); // -----------------------------------------

		toggleBrItem = new JMenuItem ("Toggle breakpoint");
		toggleBrItem.addActionListener ( new ActionListener ()
		{
			public void actionPerformed (ActionEvent e) {
				// quickWatchPoint is the point of the right-click that opened the menu, so the
				// toggled row is the one under the mouse rather than the selected row.
				if (quickWatchPoint != null) {
					int row = previewArea.locationToIndex (quickWatchPoint);
					if (row >= 0) {
						graphDebug.toggleBreakpoint (row, tFile, isBreakpoint (row));
					}
				}
			}
		});
		listPopup.add (toggleBrItem);

		listPopup.addSeparator (); // -----------------------------------------

		// Each activation shows the next variable of the selected row, because
		// displayVarsOnSelLine remembers where its previous search ended.
		JMenuItem displayOnLineItem = new JMenuItem ("Display variables on selected line", KeyEvent.VK_Y);
		listPopup.add (displayOnLineItem).addActionListener (new ActionListener ()
		{
			public void actionPerformed (ActionEvent e) {
				displayVarsOnSelLine ();
			}
		});
		displayOnLineItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_F2, 0));

		listPopup.addSeparator (); // -----------------------------------------

		quickWatItem = new JMenuItem ("Quick watch");
		quickWatItem.addActionListener (new ActionListener ()
		{
			public void actionPerformed (ActionEvent e) {
				// Without a recorded right-click point the dialog gets no variable name, but it
				// still receives the names of all variables the debugger knows on the selected
				// row.
				String varname = null;
				if (quickWatchPoint != null)
					varname = getWord (quickWatchPoint);
				graphDebug.showQuickWatchDialog (varname, getVariablesOnSelectedLine ());
			}
		});
		listPopup.add (quickWatItem);
		quickWatItem.setEnabled (false);

		GraphUtilities.setMenuFont (listPopup, GraphDebugger.menuFont);

		// Line command popup menu

		lineCommandPopup = new JPopupMenu ();
		lineCommandCopyItem = new JMenuItem ("Copy");
		lineCommandCopyItem.addActionListener (new ActionListener () // copy
		{
			public void actionPerformed (ActionEvent e) {
				synchronized (previewArea) {
					String selection = lineCommand.getSelectedText ();
					if (selection != null && selection.length () > 0) {
						Clipboard clipboard = getToolkit ().getSystemClipboard ();
						StringBuffer selectedText = new StringBuffer ();    
						selectedText.append (selection);
						StringSelection clipString = new StringSelection (
								selectedText.toString ());
						clipboard.setContents (clipString, clipString);
					}
				}
			}
		});
		lineCommandPopup.add (lineCommandCopyItem);

		// Text output popup menu

		textOutputPopup = new JPopupMenu ();
		textOutputCopyItem = new JMenuItem ("Copy");
		textOutputCopyItem.addActionListener (new ActionListener () // copy
		{
			public void actionPerformed (ActionEvent e) {
				synchronized (previewArea) {
					String selection = textOutput.getSelectedText ();
					if (selection != null && selection.length () > 0) {
						Clipboard clipboard = getToolkit ().getSystemClipboard ();
						StringBuffer selectedText = new StringBuffer ();    
						selectedText.append (selection);
						StringSelection clipString = new StringSelection (
								selectedText.toString ());
						clipboard.setContents (clipString, clipString);
					}
				}
			}
		});
		textOutputPopup.add (textOutputCopyItem);
	}

	/**
	 * Lays out the toolbar at the top and a vertical split with the source cards above and, below,
	 * a horizontal split of output area plus command line on the left and the tab pane on the
	 * right. The tooltip timer is created last, with an 800 ms delay and no repeat.
	 */
	private void buildPanel () 
	{
		setLayout (new BorderLayout (1, 1));

		// toolbar
		buildToolBar ();
		add (toolbar, BorderLayout.NORTH);

		mainSplitPane = new JSplitPane (JSplitPane.VERTICAL_SPLIT);
		mainSplitPane.setOneTouchExpandable (true);
		add (mainSplitPane, BorderLayout.CENTER);

		outputArea = new JPanel ();
		outputArea.setLayout (new BorderLayout (1, 1));
		textOutput = new JTextArea ();
		textOutput.setFont (outputFont);
		textOutput.setBackground (outputBackground);
		textOutput.setForeground (outputForeground);
		textOutput.setCaretColor (outputForeground);
		textOutput.setSelectionColor (outputSelBackground);
		textOutput.setSelectedTextColor (outputSelForeground);

		textOutput.setEditable (false);
		textOutput.setLineWrap (true);
		textOutput.setWrapStyleWord (true);
		textOutput.addMouseListener (new MouseAdapter ()
		{
			public void mouseReleased(MouseEvent e) { 
				if (e.isPopupTrigger ()) {
					textOutputPopup.show (textOutput, e.getX(), e.getY());
				}
			}

			public void mousePressed(MouseEvent e) { 
				if (e.isPopupTrigger ()) {
					textOutputPopup.show (textOutput, e.getX(), e.getY());
				}
			}
		});

		scrollTextOutput = new JScrollPane (textOutput);
		scrollTextOutput.getVerticalScrollBar ().setFocusable (false);
		scrollTextOutput.getHorizontalScrollBar ().setFocusable (false);
		// Preferred height fixed at 25 pixels while the width follows the layout.
		lineCommand = new JTextField() {
			private static final long serialVersionUID = 123L;

			public Dimension getPreferredSize() {
				return new Dimension(super.getPreferredSize().width, 25);
			}
		};
		// What Enter does depends on graphDebug.processing. While processing, text starting with
		// "p" (such as pause) is sent as a debugger command. When GraphDebugger.isWPDebugging() is
		// true, text starting with "ex" is also sent and anything else is dropped; otherwise
		// anything else goes to the program as input through DebuggerInvoker.putInput. When not
		// processing, the trimmed text is a debugger command. The field is cleared in each case.
		lineCommand.addActionListener (new ActionListener () // line command
		{
			public void actionPerformed (ActionEvent e) {
				if (graphDebug.processing == true){
					if(GraphDebugger.isWPDebugging()) {
						if(lineCommand.getText().toLowerCase().trim().startsWith("pause".substring(0, 1))){
							graphDebug.setTextCommand(lineCommand.getText().trim());
						} else if(lineCommand.getText().toLowerCase().trim().startsWith("exit".substring(0, 2))) {
							graphDebug.setTextCommand(lineCommand.getText().trim());
						}
					} else {
						if( lineCommand.getText().toLowerCase().trim().startsWith("pause".substring(0, 1))){
							graphDebug.setTextCommand(lineCommand.getText().trim());
						} else {
							DebuggerInvoker.putInput (e.getActionCommand ());
						}
					}
				} else {
					graphDebug.setTextCommand (lineCommand.getText().trim());
				}
				lineCommand.setText("");
			}
		});
		// Lets the source view be navigated from the keyboard while focus stays in the command
		// field. Without Shift the keys move the selection through select; with Shift, Up, Down
		// and the page keys move only endDragLine to extend the copy range.
		lineCommand.addKeyListener (new KeyAdapter ()
		{
			public void keyPressed (KeyEvent e) {
				int idx;
				int idx1;
				int lvidx;
				int fvidx;
				switch (e.getKeyCode()) {
				// A page is the span of currently visible rows: with rows 40 to 70 visible, Page
				// Up goes to row 10 (clamped at 0), and Page Down from the same view goes to row
				// 100 (clamped at the last row).
				case KeyEvent.VK_PAGE_UP:
					lvidx = previewArea.getLastVisibleIndex();
					fvidx = previewArea.getFirstVisibleIndex();
					fvidx = fvidx - (lvidx - fvidx);
					idx1 = Math.max (0, fvidx); // previous page

				if (e.isShiftDown()) {
					endDragLine = idx1;
					// make sure first item is visible
					ensureVisible(endDragLine);
					previewArea.repaint();
				} else {
					select (idx1, 0);
				}
				break;
				case KeyEvent.VK_PAGE_DOWN:
					lvidx = previewArea.getLastVisibleIndex();
					fvidx = previewArea.getFirstVisibleIndex();
					lvidx = lvidx + (lvidx - fvidx);
					idx1 = Math.min (lvidx, previewModel.getSize() - 1); // next page
				if (e.isShiftDown()) {
					endDragLine = idx1;
					ensureVisible(endDragLine);
					previewArea.repaint();
				} else {
					select (idx1, 0);
				}
				break;
				case KeyEvent.VK_HOME:   
					select (0, 0);
					break;
				case KeyEvent.VK_END:    
					select (previewModel.getSize() - 1, 0);
					break;
				// Up and Down clamp at the first and last row; with Shift they step from
				// endDragLine, without it from selLine.
				case KeyEvent.VK_UP:
					if (e.isShiftDown()) {
						idx = Math.max (0, endDragLine - 1);
						endDragLine = idx;
						ensureVisible(endDragLine);
						previewArea.repaint();
					} else {
						idx = Math.max (0, selLine - 1);
						select (idx, 0);
					}
					break;
				case KeyEvent.VK_DOWN:
					if (e.isShiftDown()) {
						idx = Math.min (endDragLine + 1,
								previewModel.getSize() - 1);
						endDragLine = idx;
						ensureVisible(endDragLine);
						previewArea.repaint();
					} else {
						idx1 = Math.min (selLine + 1,
								previewModel.getSize() - 1);
						select (idx1, 0);
					}                  
					break;
				default:
					break;
				}
			}
		});

		lineCommand.setFont (inputFont);
		lineCommand.setBackground (inputBackground);
		lineCommand.setForeground (inputForeground);
		lineCommand.setCaretColor (inputForeground);
		lineCommand.setSelectionColor (inputSelBackground);
		lineCommand.setSelectedTextColor (inputSelForeground);
		lineCommand.addMouseListener (new MouseAdapter ()
		{

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger ()) {
					lineCommandPopup.show (lineCommand, e.getX(), e.getY());
				}
			}

			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger ()) {
					lineCommandPopup.show (lineCommand, e.getX(), e.getY());
				}
			}
		});

		outputSplitPane = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT);
		outputSplitPane.setOneTouchExpandable (true);

		// monitors
		monitorList = new JList (monitorModel);
		monitorList.setEnabled (true);
		monitorList.setToolTipText ("Type 'Canc' to delete the selected monitor");
		monitorList.setFont (monListFont);
		monitorList.setBackground (monListBackground);
		monitorList.setForeground (monListForeground);
		monitorList.setSelectionBackground (monListSelBackground);
		monitorList.setSelectionForeground (monListSelForeground);
		monitorList.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);

		// popup
		JPopupMenu monitorPopup = new JPopupMenu ();
		JMenuItem monModifyItem = new JMenuItem ("Modify");
		monModifyItem.addActionListener (new ActionListener ()
		{
			public void actionPerformed (ActionEvent e) {
				Watch w = (Watch) monitorList.getSelectedValue ();
				// A monitor can be edited while the program runs, or at any time when the watch
				// has an environment property; otherwise the item does nothing. The dialog builds
				// the command text and nothing is sent when it returns null.
				if (w != null && (graphDebug.running || w.getEnvProperty () != null)) {
					MonitorDialog md = new MonitorDialog (graphDebug,
							graphDebug.jframe, "Set monitor", true, w, graphDebug.running);
					md.setVisible (true);
					String cmd = md.getCommandString ();
					if (cmd != null) {
						graphDebug.setTextCommand (cmd);
					}
				}
			}
		});
		monitorPopup.add (monModifyItem);
		JMenuItem monDeleteItem = new JMenuItem ("Delete");
		monDeleteItem.addActionListener (new ActionListener ()
		{
			public void actionPerformed (ActionEvent e) {
				Watch selItem = (Watch) monitorList.getSelectedValue ();
				if (selItem != null) {
					// Deletion goes to the debugger as the command text the watch builds for
					// itself; the list model is not changed here.
					graphDebug.setTextCommand (selItem.getDebugDelCommand ());
				}
			}
		});
		monitorPopup.add (monDeleteItem);
		GraphUtilities.setMenuFont (monitorPopup, GraphDebugger.menuFont);

		// add key listener
		monitorList.addKeyListener (new KeyAdapter ()
		{
			public void keyPressed (KeyEvent e) {
				// The Delete key acts like the popup's Delete item on the selected monitor.
				if (e.getKeyCode () == KeyEvent.VK_DELETE) {
					Watch selItem = (Watch) monitorList.getSelectedValue ();
					if (selItem != null) {
						graphDebug.setTextCommand (selItem.getDebugDelCommand ());
					}
				}
			}
		});

		// add mouse listener
		monitorList.addMouseListener (new MouseAdapter ()
		{
			private void maybeShowPopup (MouseEvent e) {
				if (e.isPopupTrigger ()) {
					monitorPopup.show (monitorList, e.getX (), e.getY ());
				}
			}

			public void mousePressed (MouseEvent e) {
				maybeShowPopup (e);
			}

			public void mouseReleased (MouseEvent e) {
				maybeShowPopup (e);
			}
		});

		monitorPanel = new JScrollPane (monitorList);
		// When GraphDebugger.isWPDebugging() is true the monitors tab is still added, but its
		// content is hidden.
		if(GraphDebugger.isWPDebugging()) {
			monitorPanel.setVisible (false);
		}
		outputSplitPane.setLeftComponent (outputArea);
		rightTabbedPane = new JTabbedPane();
		rightTabbedPane.setTabLayoutPolicy (JTabbedPane.WRAP_TAB_LAYOUT);
		rightTabbedPane.setFont (MEDIUM_FONT);

		// call stack
		callStackList = new JList (callStackModel);
		callStackList.setToolTipText ("Double click to go to paragraph line");
		callStackList.addMouseListener (new MouseAdapter ()
		{
			// Double-clicking a perform stack entry shows its line, first loading that program's
			// source from the debugger when it differs from the file in view. The last list entry
			// is treated specially: clicking another entry of the same program passes the last
			// entry's line as lastline, and clicking the last entry itself passes true; goTo only
			// uses either while no current line is set.
			public void mouseClicked (MouseEvent e) {
				if (e.getClickCount () == 2) {
					ParagraphObject po = (ParagraphObject)
							callStackList.getSelectedValue ();
					if (po != null) {
						String currProg = tFile.getClassName ();
						if (!currProg.equals (po.getProgName ())) {
							DebugResponse dResp = DebuggerInvoker.getInfo
									(po.getProgName (), graphDebug.processing);
							DebugResponse.DebugInfo dInfo = dResp.getInfo ();
							if (dInfo != null) {
								String fn = dInfo.getSourcefile () != null ?
										dInfo.getSourcefile () : "";
										tFile = load (dInfo, new Filename (fn), true);
							}
						}
						// add a selection of the calling paragraph and scroll more lines down
						ListModel lm = callStackList.getModel ();
						int lsize = lm.getSize ();
						ParagraphObject polast = null;
						int lastline = -1;
						if (lsize > 0) {
							polast = (ParagraphObject) lm.getElementAt (lsize - 1);
							if (polast != null && po != polast   
									&& po.getProgName().equals (polast.getProgName ())) {
								lastline = polast.getLine ();
							}
						}
						goTo (po.getLine (), null, new Filename (po.getFile ()), 
								po.getFileIndex (), po == polast, lastline);
					}
				}
			}
		});

		callStackList.setFont (perfStackFont);
		callStackList.setBackground (perfStackBackground);
		callStackList.setForeground (perfStackForeground);
		callStackList.setSelectionBackground (perfStackSelBackground);
		callStackList.setSelectionForeground (perfStackSelForeground);
		callStackList.getSelectionModel ().setSelectionMode (
				ListSelectionModel.SINGLE_SELECTION);

		// call stack panel
		callStackPanel = new JPanel (callStackLayout);
		callStackNoInfoPanel = new NoInfoPanel (perfStackBackground,
				perfStackForeground, perfStackFont);
		callStackPanel.add (callStackNoInfoPanel, "EMPTY-PANEL");
		callStackPanel.add (new JScrollPane (callStackList), "CALL-STACK-LIST");

		// breakpoints tab
		JPopupMenu breakpointPopup = new JPopupMenu ();
		JMenuItem bpModifyItem = new JMenuItem("Modify");
		bpModifyItem.addActionListener(new ActionListener ()
		{
			public void actionPerformed (ActionEvent e) {
				Breakpoint bp = (Breakpoint)breakpointList.getSelectedValue();
				if (bp != null ) {
					// A breakpoint with a monitor can only be edited while the debugger runs; a
					// plain breakpoint can be edited at any time.
					if (bp.getMonitor() == null || graphDebug.running) {
						// Modify
						BreakpointDialog bd = new BreakpointDialog (
								graphDebug.jframe, "Set breakpoint", true,
								bp, graphDebug.running);
						bd.setVisible (true);
						String cmd = bd.getCommandString ();
						if (cmd != null) {
							graphDebug.setTextCommand (cmd);
						}
					} else {
						// message
						JOptionPane.showMessageDialog(graphDebug.jframe,
								"Cannot modify a conditional breakpoint when the debugger is not " +
								"running", graphDebug.jframe.getTitle(),
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		breakpointPopup.add (bpModifyItem);

		JMenuItem bpDeleteItem = new JMenuItem("Delete");
		bpDeleteItem.addActionListener(new ActionListener ()
		{
			public void actionPerformed (ActionEvent e) {
				Breakpoint bp = (Breakpoint)breakpointList.getSelectedValue();
				if (bp != null) {
					deleteBreakpoint (bp);
				}
			}
		});
		breakpointPopup.add (bpDeleteItem);
		GraphUtilities.setMenuFont (breakpointPopup, GraphDebugger.menuFont);

		breakpointList = new JList (breakpointModel);
		breakpointList.setToolTipText
		("Type 'Canc' to delete the selected breakpoint");
		breakpointList.setFont (bpListFont);
		breakpointList.setBackground (bpListBackground);
		breakpointList.setForeground (bpListForeground);
		breakpointList.setSelectionBackground (bpListSelBackground);
		breakpointList.setSelectionForeground (bpListSelForeground);
		breakpointList.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);

		// add key listener
		breakpointList.addKeyListener (new KeyAdapter ()
		{
			public void keyPressed (KeyEvent e) {
				if (e.getKeyCode () == KeyEvent.VK_DELETE) {
					Breakpoint bp = (Breakpoint)breakpointList.getSelectedValue();
					if (bp != null) {
						deleteBreakpoint (bp);
					}
				}
			}
		});

		// add mouse listener
		breakpointList.addMouseListener (new MouseAdapter ()
		{
			// Double-clicking a breakpoint opens its source at the breakpoint's line, or at its
			// paragraph when the line is 0 or less. A breakpoint of another program loads that
			// program's source, from debugger info when the debugger returns some and otherwise by
			// the file named in the breakpoint.
			public void mouseClicked (MouseEvent e) {
				if (e.getClickCount () == 2) {
					Breakpoint bp = (Breakpoint)breakpointList.getSelectedValue();
					if (bp != null) {
						String currProg = tFile.getClassName ();
						if (!currProg.equals (bp.getProgram ())) {
							DebugResponse dResp = DebuggerInvoker.getInfo
									(bp.getProgram (), graphDebug.processing);
							DebugResponse.DebugInfo dInfo = dResp.getInfo ();
							if (dInfo != null) {
								String fn = dInfo.getSourcefile () != null ?
										dInfo.getSourcefile () : "";
										tFile = load (dInfo, new Filename (fn), true);
							} else {
								tFile = load (null, new Filename (bp.getFile ()), 
										false);
							}
						}
						goTo (bp.getLine (), bp.getParagraph (), new Filename (bp.getFile ()),
								bp.getFileIndex ());
					}
				}
			}
			private void maybeShowPopup (MouseEvent e) {
				if (e.isPopupTrigger ()) {
					breakpointPopup.show (breakpointList, e.getX (), e.getY ());
				}
			}
			public void mousePressed (MouseEvent e) {
				maybeShowPopup (e);
			}
			public void mouseReleased (MouseEvent e) {
				maybeShowPopup (e);
			}
		});
		breakpointPanel = new JScrollPane();
		breakpointPanel.setViewportView(breakpointList);        

		// threads panel
		threadPanel = new JPanel (threadLayout);
		threadNoInfoPanel = new NoInfoPanel (threadRadioBackground,
				threadRadioForeground, threadRadioFont);
		threadPanel.add (threadNoInfoPanel, "EMPTY-PANEL");
		threadScrollPane = new JScrollPane ();
		threadScrollPane.getViewport().setBackground (threadRadioBackground);
		// One scroll click moves by one line of the thread-list font.
		threadScrollPane.getVerticalScrollBar()
		.setUnitIncrement(threadScrollPane.getFontMetrics (threadRadioFont).getHeight());
		threadPanel.add(threadScrollPane, "THREAD-LIST");

		// The select...Tab methods find these tabs by title, because variable trees are later
		// inserted in front of them at index 0 and would shift any fixed index.
		rightTabbedPane.add(PERF_STACK_TITLE, callStackPanel);
		rightTabbedPane.add (MONITORS_TITLE, monitorPanel);
		rightTabbedPane.add(BREAKPOINTS_TITLE, breakpointPanel);
		rightTabbedPane.add (THREADS_TITLE, threadPanel);

		outputSplitPane.setRightComponent (rightTabbedPane);
		outputSplitPane.setDividerSize(7);
		outputArea.add (lineCommand, BorderLayout.SOUTH);
		outputArea.add (scrollTextOutput, BorderLayout.CENTER);
		mainSplitPane.setTopComponent (previewPanel);
		mainSplitPane.setBottomComponent (outputSplitPane);

		// init timer
		tipTimer = new Timer (800, tipAction);
		tipTimer.setRepeats (false);
	}

	// Helper methods
	private void deleteBreakpoint (Breakpoint bp)
	{
		String cmd = "clear ";
		if (bp.getParagraph () != null) {
			cmd += bp.getParagraph ();
		} else {
			cmd += bp.getLine ();
		}
		if (bp.getFile () != null) {
			cmd += " \"" + bp.getFile () + "\"";
		}
		if (bp.getFileIndex () >= 0) {
			cmd += (" -fi " + bp.getFileIndex ());
		}
		if (bp.getProgram () != null) {
			cmd += (" " + bp.getProgram ());
		}
		graphDebug.setTextCommand (cmd);
	}

	// Setter methods.
	// ---------------------------------------------------------

	public int getSourceFontSize ()
	{
		return currentFontSize;
	}

	/**
	 * Accepts sizes from 9 to 20 points and ignores others. The derived font is applied to the
	 * view and also stored in Settings, unlike the other setters, which only keep their value in
	 * the statics for this run.
	 */
	public void setSourceFontSize (int size) 
	{
		if (size >= 9 && size <= 20) {
			Font newFont = previewFont.deriveFont ((float) size);
			setSourceFont (newFont);
			Settings.setFont("Source code", newFont);
			previewArea.repaint();
		}
	}

	/**
	 * Order matters: previewMetrics must be refreshed before initNumberColumnLen and the renderer
	 * update, which both measure with it, and the fixed cell height of font height plus 2 matches
	 * the renderer's prefHeight. Only the list in view changes; a cached list picks up the font
	 * when getFile shows it again.
	 */
	public void setSourceFont (Font f) 
	{
		currentFontSize = f.getSize ();
		previewFont = f;
		previewMetrics = previewArea.getFontMetrics (previewFont);
		initNumberColumnLen ();
		previewRenderer.updateFontSettings (previewMetrics);
		previewArea.setFont (previewFont);
		previewArea.setFixedCellHeight (previewMetrics.getHeight() + 2);
		setPreferredListWidth ();
	}

	public void setSourceBackground (Color c) 
	{
		sourceBackground = c;
		previewArea.setBackground (c);
	}

	public void setSourceForeground (Color c) 
	{
		sourceForeground = c;
		previewArea.setForeground (c);
	}

	/**
	 * Colour-only setters just repaint, because the renderer reads these static colours each time
	 * it paints a row.
	 */
	public void setHighBackground (Color c) 
	{
		highBackground = c;
		previewArea.repaint ();
	}

	public void setHighForeground (Color c) 
	{
		highForeground = c;
		previewArea.repaint ();
	}

	public void setSelectedBackground (Color c) 
	{
		selBackground = c;
		previewArea.repaint ();
	}

	public void setCommentForeground (Color c) 
	{
		commentForeground = c;
		previewArea.repaint ();
	}

	public void setKeywordForeground (Color c) 
	{
		keywordForeground = c;
		previewArea.repaint ();
	}

	public void setStringForeground (Color c) 
	{
		stringForeground = c;
		previewArea.repaint ();
	}

	public void setNumberForeground (Color c) 
	{
		numberForeground = c;
		previewArea.repaint ();
	}

	public void setStatementForeground (Color c) 
	{
		stmtForeground = c;
		previewArea.repaint ();
	}

	public void setLevelNumberForeground (Color c) 
	{
		levnumForeground = c;
		previewArea.repaint ();
	}

	public void setFigurativeConstantForeground (Color c) 
	{
		figconsForeground = c;
		previewArea.repaint ();
	}

	public void setBreakpointBackground (Color c) 
	{
		bpLineBackground = c;
		previewArea.repaint ();
	}

	public void setCopyBackground  (Color c) 
	{
		copyBackground = c;
		previewArea.repaint ();
	}

	public void setLNBackground  (Color c) 
	{
		lineNumberBackground = c;
		previewArea.repaint ();
	}

	public void setLNForeground (Color c) 
	{
		lineNumberForeground = c;
		previewArea.repaint ();
	}

	public void setCurrLineBackground (Color c) 
	{
		currLineBackground = c;
		previewArea.repaint ();
	}

	public void setBPColBackground (Color c) 
	{
		bpColBackground = c;
		previewArea.repaint ();
	}

	/**
	 * Takes effect on the next tooltip, since TipAction builds each tooltip label from these
	 * statics.
	 */
	public void setTipFont (Font f)
	{
		tipFont = f;
		// no repaint()
	}

	public void setTipBackground (Color c)
	{
		tipBackground = c;
		// no repaint()
	}

	public void setTipForeground (Color c)
	{
		tipForeground = c;
		// no repaint()
	}

	public void setPSFont (Font f)
	{
		perfStackFont = f;
		callStackList.setFont (f);
		callStackNoInfoPanel.setFont (f);
	}

	public void setPSBackground (Color c)
	{
		perfStackBackground = c;
		callStackList.setBackground (c);
		callStackNoInfoPanel.setBackground (c);
	}

	public void setPSForeground (Color c)
	{
		perfStackForeground = c;
		callStackList.setForeground (c);
		callStackNoInfoPanel.setForeground (c);
	}

	public void setPSSelBackground (Color c)
	{
		perfStackSelBackground = c;
		callStackList.setSelectionBackground (c);
	}

	public void setPSSelForeground (Color c)
	{
		perfStackSelForeground = c;
		callStackList.setSelectionForeground (c);
	}

	public void setBPLFont (Font f)
	{
		bpListFont = f;
		breakpointList.setFont (f);
	}

	public void setBPLBackground (Color c)
	{
		bpListBackground = c;
		breakpointList.setBackground (c);
	}

	public void setBPLForeground (Color c)
	{
		bpListForeground = c;
		breakpointList.setForeground (c);
	}

	public void setBPLSelBackground (Color c)
	{
		bpListSelBackground = c;
		breakpointList.setSelectionBackground (c);
	}

	public void setBPLSelForeground (Color c)
	{
		bpListSelForeground = c;
		breakpointList.setSelectionForeground (c);
	}

	public void setMLFont (Font f)
	{
		monListFont = f;
		monitorList.setFont (f);
	}

	public void setMLBackground (Color c)
	{
		monListBackground = c;
		monitorList.setBackground (c);
	}

	public void setMLForeground (Color c)
	{
		monListForeground = c;
		monitorList.setForeground (c);
	}

	public void setMLSelBackground (Color c)
	{
		monListSelBackground = c;
		monitorList.setSelectionBackground (c);
	}

	public void setMLSelForeground (Color c)
	{
		monListSelForeground = c;
		monitorList.setSelectionForeground (c);
	}

	/**
	 * Restyles the current radio buttons, if any; buttons made by later setThreads calls read the
	 * static directly.
	 */
	public void setTLFont (Font f)
	{
		threadRadioFont = f;
		threadNoInfoPanel.setFont (f);
		if (threadrbs != null) {
			for(int i = 0; i < threadrbs.length; i++) {
				threadrbs[i].setFont (f);
			}
		}
		threadScrollPane.getVerticalScrollBar ().setUnitIncrement
		(threadScrollPane.getFontMetrics (threadRadioFont).getHeight ());

	}

	/**
	 * The viewport's view is the panel of radio buttons, or an empty label when there are no
	 * threads, so it is recoloured too, along with the no-information card.
	 */
	public void setTLBackground (Color c)
	{
		threadRadioBackground = c;
		if (threadrbs != null) {
			for(int i = 0; i < threadrbs.length; i++) {
				threadrbs[i].setBackground (c);
			}
		}

		threadScrollPane.getViewport().setBackground (c);
		Component view = threadScrollPane.getViewport().getView ();
		if (view != null) {
			view.setBackground (c);
		}
		threadNoInfoPanel.setBackground (c);
	}

	public void setTLForeground (Color c)
	{
		threadRadioForeground = c;
		threadNoInfoPanel.setForeground (c);
		if (threadrbs != null) {
			for(int i = 0; i < threadrbs.length; i++) {
				threadrbs[i].setForeground (c);
			}
		}
	}

	/**
	 * Applies to every open variable tree; trees created later read disTreeFont in setTree.
	 */
	public void setDTFont (Font f)
	{
		disTreeFont = f;
		Enumeration e = vartreeList.elements ();
		while (e.hasMoreElements()) {
			((JTree) e.nextElement()).setFont (f);
		}
	}

	public void setDTBackground (Color c)
	{
		disTreeBackground = c;
		Enumeration e = vartreeList.elements ();
		while (e.hasMoreElements()) {
			((JTree) e.nextElement()).setBackground (c);
		}
	}

	public void setDTForeground (Color c)
	{
		disTreeForeground = c;        
		Enumeration e = vartreeList.elements ();
		while (e.hasMoreElements()) {
			((JTree) e.nextElement()).setForeground (c);
		}
	}

	/**
	 * Selection colours are read by each VarTree's cell renderer while painting, so a repaint is
	 * enough.
	 */
	public void setDTSelBackground (Color c)
	{
		disTreeSelBackground = c;
		Enumeration e = vartreeList.elements();
		while (e.hasMoreElements()) {
			((JTree) e.nextElement()).repaint ();
		}
	}

	public void setDTSelForeground (Color c)
	{
		disTreeSelForeground = c;        
		Enumeration e = vartreeList.elements ();
		while (e.hasMoreElements()) {
			((JTree) e.nextElement()).repaint ();
		}
	}

	public void setOutputFont (Font f)
	{
		outputFont = f;
		textOutput.setFont (f);
	}

	public void setOutputBackground (Color c)
	{
		outputBackground = c;
		textOutput.setBackground (c);
	}

	public void setOutputForeground (Color c)
	{
		outputForeground = c;
		textOutput.setForeground (c);
		textOutput.setCaretColor (c);
	}

	public void setOutputSelBackground (Color c)
	{
		outputSelBackground = c;
		textOutput.setSelectionColor (c);
	}

	public void setOutputSelForeground (Color c)
	{
		outputSelForeground = c;
		textOutput.setSelectedTextColor (c);
	}

	public void setInputFont (Font f)
	{
		inputFont = f;
		lineCommand.setFont (f);
	}

	public void setInputBackground (Color c)
	{
		inputBackground = c;
		lineCommand.setBackground (c);
	}

	public void setInputForeground (Color c)
	{
		inputForeground = c;
		lineCommand.setForeground (c);
		lineCommand.setCaretColor (c);
	}

	public void setInputSelBackground (Color c)
	{
		inputSelBackground = c;
		lineCommand.setSelectionColor (c);
	}

	public void setInputSelForeground (Color c)
	{
		inputSelForeground = c;
		lineCommand.setSelectedTextColor (c);
	}

	/**
	 * Proportional divider positions have no effect on a split pane that is not yet realized on
	 * screen, so they are applied each time the panel becomes visible: 80% of the height for the
	 * source view and 70% of the bottom width for the output area.
	 */
	public void setVisible (boolean v) 
	{
		super.setVisible (v);
		if (v) {
			mainSplitPane.setDividerLocation (0.8f);
			outputSplitPane.setDividerLocation (0.7f);
		}
	}

	/**
	 * Looks the tab up by title because variable tabs are inserted in front and shift indices;
	 * does nothing when no tab has that title.
	 */
	protected void selectBreakpointsTab ()
	{
		int idx;
		if ((idx = rightTabbedPane.indexOfTab (BREAKPOINTS_TITLE)) >= 0) {
			rightTabbedPane.setSelectedIndex (idx);
		}
	}

	protected void selectThreadsTab ()
	{
		int idx;
		if ((idx = rightTabbedPane.indexOfTab (THREADS_TITLE)) >= 0) {
			rightTabbedPane.setSelectedIndex (idx);
		}
	}

	protected void selectMonitorsTab ()
	{
		int idx;
		if ((idx = rightTabbedPane.indexOfTab (MONITORS_TITLE)) >= 0) {
			rightTabbedPane.setSelectedIndex (idx);
		}
	}

	protected void selectPerformStackTab ()
	{
		int idx;
		if ((idx = rightTabbedPane.indexOfTab (PERF_STACK_TITLE)) >= 0) {
			rightTabbedPane.setSelectedIndex (idx);
		}
	}

	/**
	 * Toolbar buttons are made non-focusable so clicking them does not take keyboard focus from
	 * the command field.
	 */
	private JButton buildButton (ImageIcon icon, String toolTipText,
			boolean enabled, ActionListener listener)
	{
		JButton btn = new JButton (icon);
		btn.setFocusable(false);
		btn.addActionListener (listener);
		btn.setToolTipText (toolTipText);
		btn.setEnabled (enabled);
		return btn;
	}

	/**
	 * Loads toolbar icons from resources beside this class, using connect and disconnect icons and
	 * labels when graphDebug.remote is set. It also loads the gutter images into the static
	 * fields. Buttons that only apply at a stopped line start disabled and are switched by
	 * setEnabledAll and setRunCommandsButtonsEnabled.
	 */
	private void buildToolBar () 
	{
		toolbar = new JToolBar ();

		ImageIcon run = graphDebug.remote ?
				new ImageIcon (getToolkit().getImage(getClass ().getResource("connect.gif")))
				: new ImageIcon (getToolkit().getImage (getClass ().getResource("rundebug.gif")));
				ImageIcon cont = new ImageIcon (getToolkit().getImage (getClass ().getResource("continue.gif")));
				ImageIcon susp = new ImageIcon (getToolkit().getImage (getClass ().getResource("suspend.gif")));
				ImageIcon stepOver = new ImageIcon (getToolkit().getImage (getClass ().getResource("stepover.gif")));
				ImageIcon stepInto = new ImageIcon (getToolkit().getImage (getClass ().getResource("stepinto.gif")));
				ImageIcon stepOut = new ImageIcon (getToolkit().getImage (getClass ().getResource("stepout.gif")));
				ImageIcon stepOutProg = new ImageIcon (getToolkit().getImage (getClass ().getResource("stepoutprog.gif")));
				ImageIcon runTillCurs = new ImageIcon (getToolkit().getImage (getClass ().getResource("runtilcurs.gif")));
				ImageIcon jump = new ImageIcon (getToolkit().getImage (getClass ().getResource("jump.gif")));
				ImageIcon stopDebug = graphDebug.remote ?
						new ImageIcon (getToolkit().getImage (getClass ().getResource("disconnect.gif")))
						: new ImageIcon (getToolkit().getImage (getClass ().getResource("stop.gif")));
						ImageIcon findNext = new ImageIcon (getToolkit().getImage (getClass ().getResource("find.gif")));
						ImageIcon autoStep = new ImageIcon (getToolkit().getImage (getClass ().getResource("autostep.gif")));

						// get icons
						breakpointImage = Toolkit.getDefaultToolkit().getImage (
								DebugPanel.class.getResource("breakpoint.gif"));
						// The disabled-breakpoint icon is a greyed copy of the breakpoint icon
						// rather than a separate image file.
						disbreakpointImage = GrayFilter.createDisabledImage (breakpointImage);
						currlineImage = Toolkit.getDefaultToolkit().getImage (
								DebugPanel.class.getResource("currline.gif"));

						// Blocks until the three gutter images are loaded so rows are not painted
						// before the icons exist; an interrupt ends the wait early and restores
						// the thread's interrupt flag.
						MediaTracker mt = new MediaTracker (this);
						mt.addImage (breakpointImage, 0);
						mt.addImage (disbreakpointImage, 1);
						mt.addImage (currlineImage, 2);

						try {
							mt.waitForAll ();
						} catch (InterruptedException e) {
							Thread.currentThread ().interrupt ();
						}

						// FlowLayout for toolbar
						toolbar.setLayout (new FlowLayout (FlowLayout.LEFT, 4, 3));

						// Memory view
						UIManager.put ("ProgressBar.selectionForeground", Color.blue);
						// The bar starts with range 0..1 and no text; setMemory later replaces
						// range and label with kilobyte values. A press sends the gc command.
						memoryView = new JProgressBar ();
						memoryView.setPreferredSize (new Dimension (100, 23));
						memoryView.setFont (SMALL_FONT);
						memoryView.setOrientation (JProgressBar.HORIZONTAL);
						memoryView.setMinimum (0);
						memoryView.setMaximum (1);
						memoryView.setBackground (Color.white);
						memoryView.setForeground (Color.green);
						memoryView.setValue (0);
						memoryView.setString ("");
						memoryView.setToolTipText ("Click to force garbage collector");
						memoryView.setStringPainted (true);
						memoryView.setBorderPainted (true);
						memoryView.setEnabled (false);
						memoryView.addMouseListener (new MouseAdapter ()
						{
							public void mouseEntered (MouseEvent evt) {
								memoryView.setBorder
								(BorderFactory.createLineBorder (Color.white));
							}

							public void mouseExited (MouseEvent evt) {
								memoryView.setBorder
								(BorderFactory.createLineBorder (Color.black));
							}

							public void mousePressed (MouseEvent evt) {
								graphDebug.setTextCommand ("gc");
								memoryView.setBorder (BorderFactory.createLineBorder (Color.black));
							}
						});
						toolbar.add (memoryView);

						// file chooser
						fileChooser.setFocusable(false);
						fileChooser.setFont (new Font ("sansserif", Font.PLAIN, 12));
						fileChooser.setPreferredSize (new Dimension(180, BTN_SIZE.height));
						// Choosing a different entry switches to that file through changeFile with
						// a reload, so getFile can rebuild a file changed on disk, and with error
						// messages shown.
						fileChooser.addActionListener (new ActionListener ()
						{
							public void actionPerformed (ActionEvent evt) {
								Object selItem = ((JComboBox) evt.getSource ()).getSelectedItem ();
								if (selItem != null) {
									String file = selItem.toString ();
									if (!currFile.equals (file)) {
										changeFile (true, new Filename (file), true);
									}
								}
							}
						});
						toolbar.add (fileChooser);

						// toolbar
						toolbar.setLayout (new FlowLayout (FlowLayout.LEFT, 3, 0));
						btnFindNext = buildButton (findNext, "Find next", true,
								new ActionListener () {
							public void actionPerformed (ActionEvent e) {
								repeatFind ();
							}
						});
						toolbar.add (btnFindNext);

						btnRun = buildButton (run, graphDebug.remote ? "Connect" : "Run", true,
								new ActionListener () {
							public void actionPerformed (ActionEvent e) {
								// Run sends GraphDebugger.chainingString after the run command
								// word.
								graphDebug.setTextCommand ("run "
										+ GraphDebugger.chainingString);
							}
						});
						toolbar.add (btnRun);

						btnStop = buildButton (stopDebug,
								graphDebug.remote ? "Disconnect" : "Finish session",
										false, new ActionListener () {
							public void actionPerformed (ActionEvent e) {
								// While graphDebug.processing is true the user must confirm,
								// quitCmdExecuted is set and the session ends directly through
								// DebuggerInvoker.exitDebug; otherwise a plain quit command is
								// sent.
								if (graphDebug.processing) {
									if (graphDebug.showConfirmQuitDialog ()) {
										graphDebug.quitCmdExecuted = true;
										DebuggerInvoker.exitDebug ();
									}
								} else {
									graphDebug.setTextCommand ("quit");
								}
							}
						});
						toolbar.add (btnStop);

						btnContinue= buildButton (cont, "Continue", false,
								new ActionListener () {
							public void actionPerformed (ActionEvent e) {
								graphDebug.setTextCommand ("continue");
							}
						});
						toolbar.add (btnContinue);

						btnSuspend = buildButton (susp, "Pause", false,
								new ActionListener () {
							public void actionPerformed(ActionEvent e) {
								graphDebug.setTextCommand ("pause");
							}
						});
						toolbar.add (btnSuspend);

						btnStepInto = buildButton (stepInto, "Step into", false,
								new ActionListener () {
							public void actionPerformed (ActionEvent e) {
								graphDebug.setTextCommand ("step");
							}
						});
						toolbar.add (btnStepInto);

						btnNext = buildButton (stepOver, "Step over", false,
								new ActionListener () {
							public void actionPerformed (ActionEvent e) {
								graphDebug.setTextCommand ("next");
							}
						});
						toolbar.add (btnNext);

						btnOutPar = buildButton (stepOut, "Step out paragraph", false,
								new ActionListener () {
							public void actionPerformed (ActionEvent e) {
								graphDebug.setTextCommand ("outpar");
							}
						});
						toolbar.add (btnOutPar);

						btnOutProg = buildButton (stepOutProg, "Step out program", false,
								new ActionListener () {
							public void actionPerformed (ActionEvent e) {
								graphDebug.setTextCommand ("outprog");
							}
						});
						toolbar.add (btnOutProg);

						btnStepTo = buildButton (runTillCurs, "Run to selected line", false,
								new ActionListener () {
							public void actionPerformed (ActionEvent e) {
								// Run till line
								CobolRef ref = tFile.toCobolLine (selLine);
								String cmd = "to " + ref.lineNo () + " \""
										+ ref.filename () + "\"";
								if (ref.getFileIndex () >= 0) {
									cmd += (" -fi " + ref.getFileIndex ());
								}
								graphDebug.setTextCommand (cmd);
							}
						});
						toolbar.add (btnStepTo);

						btnJump = buildButton (jump, "Jump to selected line", false,
								new ActionListener () {
							public void actionPerformed (ActionEvent e) {
								// Unlike Run to, the row is translated with getBPArgs, the file
								// name is not quoted and -fi is always added.
								int row = getSelectedLine ();
								if (row >= 0) {
									CobolRef ref = tFile.getBPArgs (row);
									graphDebug.setTextCommand ("jump " + ref.lineNo ()
											+ " " + ref.filename () + " " + "-fi"
											+ " " + ref.getFileIndex ());
								}
							}
						});
						toolbar.add (btnJump);

						btnAutoStep = new JCheckBox(autoStep);
						btnAutoStep.setFocusable(false);
						btnAutoStep.setPreferredSize (BTN_SIZE);
						btnAutoStep.setBorderPainted (true);
						btnAutoStep.setBorder (BorderFactory.createRaisedBevelBorder ());
						btnAutoStep.addItemListener (new ItemListener ()
						{
							// The lowered border shows the checkbox as a pressed toggle; checking
							// it starts GraphDebugger's autostep and unchecking stops it.
							public void itemStateChanged (ItemEvent e) {
								if (e.getStateChange() == ItemEvent.SELECTED) {
									((JCheckBox) e.getSource ()).setBorder (
											BorderFactory.createLoweredBevelBorder ());
									graphDebug.startAutostep ();
								} else {
									((JCheckBox) e.getSource ()).setBorder (
											BorderFactory.createRaisedBevelBorder ());
									graphDebug.stopAutostep ();
								}
							}
						});
						btnAutoStep.setToolTipText ("Autostep");
						toolbar.add (btnAutoStep);
						// Delay in seconds from 0.1 to 3.0 in steps of 0.1, starting at 1.0; the
						// text field is read-only so only the arrows change it.
						SpinnerNumberModel spinModel = new SpinnerNumberModel (
								1.0, 0.1, 3.0, 0.1);
						autoStepDelay = new JSpinner(spinModel);
						JSpinner.NumberEditor editor = new JSpinner.NumberEditor (
								autoStepDelay);
						editor.getTextField ().setEditable (false);
						editor.getTextField ().setFont (new Font ("sansserif", 
								Font.PLAIN, 9));
						editor.getTextField ().setBackground (Color.white);
						autoStepDelay.setEditor(editor);
						autoStepDelay.addChangeListener (new ChangeListener ()
						{
							public void stateChanged(ChangeEvent e) {
								// Converts seconds to milliseconds for the autostep timer's
								// initial delay: 1.5 becomes 1500.
								int d = (int) (
										1000 * ((Double) autoStepDelay.getValue()).doubleValue());
								graphDebug.autoStepTimer.setInitialDelay (d);
							}
						});
						autoStepDelay.setPreferredSize (new Dimension (50, 25));
						editor.getTextField().setToolTipText("Autostep delay");
						toolbar.add(autoStepDelay);

						// Red mark that getFile shows when source files are newer than the debug
						// info; its tooltip lists those files.
						warnLbl.setText ("!");
						warnLbl.setHorizontalAlignment (SwingConstants.CENTER);
						warnLbl.setFont (new Font ("sanserif", Font.BOLD, 20));
						warnLbl.setForeground (Color.red);
						toolbar.add (warnLbl);
	}

	/**
	 * Maps a mouse point to its row and to a character offset by removing the gutter and number
	 * column from x, then extracts the name at that offset including the part before it. Gives
	 * null when the offset falls outside the row's text.
	 */
	private String getWord (Point p)
	{
		int row = previewArea.locationToIndex (p);
		String line = tFile.getLine (row, false);
		int cp = GraphUtilities.pixelsToOffset (previewMetrics, line,
				p.x - BP_WIDTH - numberColumnLen);
		return getWord (line, cp, true);
	}

	/**
	 * Extracts the data name around offset cp. The forward scan takes the token at cp plus
	 * trailing blanks, an OF or IN qualifier with its name, and up to two parenthesised groups;
	 * the optional backward scan adds the non-separator token ending just before cp. "MOVE A OF B
	 * TO C" with cp on A gives "A OF B", and "CUSTOMER-NAME" with cp 4 gives "CUST" plus
	 * "OMER-NAME". The result can end in blanks, so callers trim it.
	 */
	private static String getWord (String str, int cp, boolean getHead)
	{ 
		if (cp >= 0 && cp < str.length()) {
			String head = "";
			String tail = "";
			// parse forward
			String delimString = TAIL_DELIM_STRING;
			char[] delims = delimString.toCharArray();
			StringTokenizer st = new StringTokenizer (str.substring(cp),
					delimString, true);
			String tk = null;
			if (st.hasMoreTokens()) {
				tk = st.nextToken ();
				boolean ok = true;
				// The first token is kept only if it is not a separator, so with the cursor on a
				// blank or a parenthesis the tail starts empty.
				for (int i = 0; i < delims.length && ok; i++) {
					ok &= (delims [i] != tk.charAt (0));
				}
				if (ok) {
					tail = tk; // no whitespace/separator
				}
			}
			// trailing blanks
			while (st.hasMoreTokens()) {
				tk = st.nextToken ();
				if (tk.equals (" ")) {
					tail = tail + tk;
				} else {
					break;
				}
			}
			// compound names (1)
			if (tk != null &&
					(tk.equalsIgnoreCase ("of") || tk.equalsIgnoreCase ("in"))) {
				// tk here is the first non-blank token after the name, so the qualifier test sees
				// OF or IN even after several blanks; the qualifier's name and the blanks before
				// it are appended too.
				tail += tk;
				// blanks up to the qualifier name
				while (st.hasMoreTokens()) {
					tk = st.nextToken ();
					tail += tk;
					if (!tk.equals (" ")) {
						break;
					}
				}
				// next token
				if (st.hasMoreTokens()) {
					tk = st.nextToken ();
				} else {
					tk = null;
				}
			}
			// arrays (1)
			if (tk != null && tk.equals ("(")) {
				// openPar counts nesting so "T(I(2))" is taken whole; the loop ends at the
				// matching ")" or at the end of the text.
				int openPar = 1;
				tail += tk;
				while (st.hasMoreTokens()) {
					tk = st.nextToken ();
					tail += tk;
					if (tk.equals ("(")) {
						openPar ++;
					}
					if (tk.equals (")")) {
						if (openPar > 1) {
							openPar--;
						} else {
							break;
						}
					}
				}
				if (st.hasMoreTokens()) {
					tk = st.nextToken ();
				} else {
					tk = null;
				}
			}
			// arrays (2)
			if (tk != null && tk.equals ("(")) {
				// A second group right after the first, such as "X(I)(1:3)", is taken the same
				// way; no token is read after it.
				int openPar = 1;
				tail += tk;
				while (st.hasMoreTokens()) {
					tk = st.nextToken ();
					tail += tk;
					if (tk.equals ("(")) {
						openPar ++;
					}
					if (tk.equals (")")) {
						if (openPar > 1) {
							openPar--;
						} else {
							break;
						}
					}
				}
			}
			if (getHead) {
				// parse backwards
				delimString = HEAD_DELIM_STRING;
				delims = delimString.toCharArray();
				// Backward side: the text before cp is split with HEAD_DELIM_STRING and only its
				// last token is used, and only if it is not a separator.
				st = new StringTokenizer (str.substring(0, cp), delimString, true);
				int ct = st.countTokens ();
				if (ct > 0) {
					// skip to last token
					for (int i = 0; i < ct - 1; i++) {
						st.nextToken ();
					}

					tk = st.nextToken ();
					boolean ok = true;
					for (int i = 0; i < delims.length && ok; i++) {
						ok &= (delims [i] != tk.charAt (0));
					}
					if (ok) {
						head = tk;
					}
				}
			}
			return head + tail;
		}
		return null;
	}

	/**
	 * True for 1 through 49 and for 66, 77, 78 and 88; the renderer uses it to colour an integer
	 * that opens a line as a level number.
	 */
	public static boolean isLevelNumber (int num) 
	{
		return (num >= 1 && num <= 49) 
				|| num == 66 || num == 77 || num == 78 || num == 88;
	}

	/**
	 * Sends "display <word>" through DebuggerInvoker.processCommand and returns the debugger's
	 * response; a null or empty word gives null without contacting the debugger.
	 */
	private DebugResponse displayVar (String word)
	{
		if (word != null && word.length () > 0) {
			return DebuggerInvoker.processCommand ("display " + word);
		}
		return null;                
	}

	/**
	 * The width is the digit count of the line count times the width of "0" plus 4 pixels: 1234
	 * lines with a 7-pixel digit give 32. A file with no lines keeps the previous width.
	 * previewMetrics must already be set.
	 */
	private void initNumberColumnLen ()
	{
		if (tFile.getNumLines() > 0) {
			numberColumnLen = String.valueOf(tFile.getNumLines()).length()
					* previewMetrics.stringWidth("0") + 4;
		}
	}

	/**
	 * Preferred width is the width of the longest line plus gutter, number column and pad; skipped
	 * until both a file and font metrics exist.
	 */
	private void setPreferredListWidth ()
	{
		if (tFile != null && previewMetrics != null) {
			preferredPreviewWidth = 
					previewMetrics.stringWidth(tFile.getLongestLine())
					+ BP_WIDTH + numberColumnLen + NUMBER_COLUMN_PAD;
		}
	}

	/**
	 * Saves the current line into the file being left, optionally reloads the new one through
	 * getFile, then resizes the columns and restores the current line the new file had saved.
	 */
	private void changeFile (boolean reloadTextFile, Filename file,
			boolean showErrorMsg)
	{
		currFile = file.getOrigName ();
		// Unloading is offered in GraphDebugger only while a file other than the main program is
		// shown.
		graphDebug.setUnloadEnabled (!currFile.equals (mainProgram));
		if (tFile != null) {
			tFile.setCurrLine (currLine);
		}
		if (reloadTextFile) {
			tFile = getFile (null, file, false, showErrorMsg); // Sets tFile
		}
		initNumberColumnLen ();
		setPreferredListWidth ();
		setCurrentLine (tFile.getCurrLine ());
	}

	/**
	 * Clears the current and selected rows; setSelectedLine(-1) also sets both ends of the copy
	 * range to -1.
	 */
	void resetIdxs ()
	{
		currLine = -1;
		setSelectedLine (-1);
	}

	/**
	 * Parses a typed find command and runs find with the given direction and from-top flags. With
	 * fewer than two tokens only a usage line naming the command word is printed.
	 */
	public void doFind (final String cmd, final boolean backSearch,
			final boolean fromTop)
	{
		new IsguiWorker (false) {
			public void launch ()
			{
				StringTokenizer st = new StringTokenizer (cmd);
				if (st.countTokens () < 2) {
					outputResult ("- usage " + st.nextToken () + " text"
							+ GraphDebugger.eol);
				} else {
					// This call skips the command word; nextToken with a newline delimiter then
					// returns the rest of the line, so "find MOVE WS-A" searches for "MOVE WS-A"
					// with its inner blank.
					String text = st.nextToken ();
					// the rest of the line is the text to search
					text = st.nextToken ("\n").trim ();
					fparam = new FindDialog.FindParam (
							text, false, false, backSearch, true,
							fromTop, false);
					find (fparam);
				}                        
			}
		}.start ();
	}

	/**
	 * Does nothing until a first search has set fparam.
	 */
	public void repeatFind ()
	{
		if (fparam != null) {
			find (fparam);                    
		}
	}

	/**
	 * Searches tFile from the selected row and cursor column. On a hit it sets highlightedWord and
	 * selects the row with the cursor just after the match, which lets the next forward search
	 * move on. Without matchCase the pattern is uppercased and the rows are fetched with getLine's
	 * second argument true; without matchMinusUnderscore underscores in the pattern become
	 * hyphens. A miss shows a message dialog.
	 */
	public void find (final FindDialog.FindParam fp)
	{
		new IsguiWorker (false) {
			public void launch ()
			{
				// save search in drop-down list
				graphDebug.findDialog.addItemToSearchList (fp.toSearch);

				// parameters
				fparam = fp;
				int len = fparam.toSearch.length ();
				// A from-top search starts at row 0, column 0 once; the flag is cleared so
				// repeatFind then continues from the hit.
				if (fparam.searchFromTop) {
					fparam.searchFromTop = false;
					setSelectedLine (0);
					setCursorColumn (0, selLine);
					cursorX = BP_WIDTH + numberColumnLen;
				}

				String match;
				boolean mCase;
				boolean mMinusUnderscore;
				if (fparam.matchCase) {
					match = fparam.toSearch; mCase = false;
				} else {
					match = fparam.toSearch.toUpperCase (); mCase = true;
				}
				mMinusUnderscore = fparam.matchMinusUnderscore;
				if (!mMinusUnderscore) {
					match = match.replaceAll("_", "-");
				}

				if (fparam.backSearch) {
					// Backward search looks only before the cursor. A match ending exactly at the
					// cursor is the previous hit, so it is cut off and the search repeats: in "A B
					// A" with the cursor at 5 the first lastIndexOf gives 4, which ends at 5, so
					// the search runs again on "A B " and finds 0.
					String s = tFile.getLine (selLine, mCase, mMinusUnderscore);
					if (cursorColumn < s.length())
						s = s.substring (0, cursorColumn);
					int rc = s.lastIndexOf (match);
					if (rc >= 0 && rc + match.length () == s.length()) {
						s = s.substring (0, s.length() - match.length());
						rc = s.lastIndexOf (match);
					}
					if (rc >= 0) {
						if (!fparam.wholeWords || isWholeWord (s, rc, len)) {
							highlightedWord = match;
							select (selLine, rc + len);
							return;
						}
					}
					{
						// search previous lines                    
						for (int i = selLine - 1; i >= 0; i--) {
							s = tFile.getLine (i, mCase, mMinusUnderscore);
							if ((rc = s.lastIndexOf (match)) >= 0) {
								if (!fparam.wholeWords
										|| isWholeWord (s, rc, len)) {
									highlightedWord = match;
									select (i, rc + len);
									return;
								}
							}
						}

						// search from bottom of file to selectedLine
						// (only if wrap around is active)
						if (fparam.wrapSearch) {
							// The wrap pass runs from the last row back down to the selected row,
							// including it, so a match after the cursor on that row is found last.
							for (int i = tFile.getNumLines() - 1; i >= selLine; i--) {
								s = tFile.getLine (i, mCase, mMinusUnderscore);
								if ((rc = s.lastIndexOf (match)) >= 0) {
									if (!fparam.wholeWords
											|| isWholeWord (s, rc, len)) {
										highlightedWord = match;
										select (i, rc + len);
										return;
									}
								}
							}
						}
					}
					JOptionPane.showMessageDialog (
							graphDebug.jframe, "'" + fparam.toSearch + "' not found",
							"Find", JOptionPane.INFORMATION_MESSAGE);
				} else { // search forward
					String s = tFile.getLine (selLine, mCase, mMinusUnderscore);
					// Forward search starts at cursorColumn on the selected row, then scans the
					// following rows from column 0.
					int rc = s.indexOf (match, cursorColumn);

					if (rc >= 0) {
						if (!fparam.wholeWords || isWholeWord (s, rc, len)) {
							highlightedWord = match;
							select (selLine, rc + len);
							return;
						}
					}
					{
						for (int i = selLine + 1; i < tFile.getNumLines(); i++) {
							s = tFile.getLine (i, mCase, mMinusUnderscore);
							if ((rc = s.indexOf (match)) >= 0) {
								if (!fparam.wholeWords
										|| isWholeWord(s, rc, len)) {
									highlightedWord = match;
									select (i, rc + len);
									return;
								}
							}
						}
						if (fparam.wrapSearch) {
							// The wrap pass goes from row 0 up to and including the selected row.
							for (int i = 0; i <= selLine; i++) {
								s = tFile.getLine (i, mCase, mMinusUnderscore);
								if ((rc = s.indexOf (match)) >= 0) {
									if (!fparam.wholeWords
											|| isWholeWord(s, rc, len)) {
										highlightedWord = match;
										select (i, rc + len);
										return;
									}
								}
							}
						}
					}
					highlightedWord = null;
					JOptionPane.showMessageDialog (
							graphDebug.jframe, "'" + fparam.toSearch + "' not found",
							"Find", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}.start ();
	}

	String getHighlightedWord ()
	{
		return highlightedWord;
	}

	/**
	 * A match counts as a whole word when the characters before and after it are not letters,
	 * digits, '-' or '_'; a match at column 0 treats the missing character before it as a blank.
	 */
	boolean isWholeWord (String s, int rc, int len)
	{
		char ch;
		if (rc == 0) {
			ch = ' '; // Border case
		} else {
			ch = s.charAt (rc - 1);
		}
		if (!Character.isLetterOrDigit (ch) && ch != '-' && ch != '_') { // Is a whole word
			// Check word after match
			if (rc + len < s.length ()) {
				ch = s.charAt (rc + len);
			}
			if (!Character.isLetterOrDigit (ch) && ch != '-' && ch != '_') {
				return true; // Is a whole word
			}
			return false; // Is a subword
		} else {
			return false; // Is a subword
		}
	}

	/**
	 * Switches the view to another file: stores the current line into the old file, fetches or
	 * builds the new one and clears its current line, because changeFile writes currLine, now -1,
	 * into the new file before reading it back. The combo box is then set to the new base name.
	 */
	public TextFile load (DebugResponse.DebugInfo dInfo, Filename newFile, boolean listing)
	{
		tFile.setCurrLine (currLine);
		tFile = getFile (dInfo, newFile, listing, true); // Sets tFile   
		currLine = -1;
		changeFile (false, newFile, false);
		fileChooser.setSelectedItem (newFile.getBaseName());
		return tFile;
	}

	public void unload ()
	{
		unload (tFile);
	}

	/**
	 * Drops a file from the cache and the combo box; the main program is never unloaded.
	 */
	void unload (TextFile tf)
	{
		if (!tf.getFilename().equals (mainProgram)) {
			textFiles.remove (new Filename (tf.getFilename()));
			fileChooser.removeItem (new Filename (tf.getFilename()).getBaseName());
		}
	}

	public void goTo (int line, String par, Filename file, int fileIndex)
	{
		goTo (line, par, file, fileIndex, false, -1);
	}

	/**
	 * Converts a source line, or a paragraph name when line is 0 or less, into a list row and
	 * selects it; an unknown paragraph leaves the view unchanged. While no current line is set the
	 * caller can also mark rows current: islastparagraph makes the target row current, and a
	 * positive lastline marks that line's row current without scrolling to it.
	 */
	public void goTo (int line, String par, Filename file, int fileIndex,
			boolean islastparagraph, int lastline)
	{
		int gotoLine = -1;
		if (line > 0) {
			gotoLine = tFile.toListingLine(line, file, fileIndex);
		} else {
			CobolRef ref = tFile.paragraphToLine (par.trim ());
			if (ref != null) {
				gotoLine = tFile.toListingLine(ref.lineNo (),
						new Filename (ref.filename()), ref.getFileIndex());
			}
		}
		if (gotoLine >= 0) {
			if (currLine == -1) { // no current line
				if (islastparagraph) {
					// add a selection of the calling paragraph
					setCurrentLine (gotoLine);
				}
				if (lastline > 0) {
					// mark the last paragraph line as current
					int tmpgotoLine = tFile.toListingLine(lastline, file,
							fileIndex);
					if (tmpgotoLine >= 0) {
						setCurrentLine (tmpgotoLine, false);
					}
				}
			}
			select (gotoLine, 0);
		}
	}

	public TextFile getFile()
	{
		return tFile;
	}

	/**
	 * Cache entry for one loaded source: the parsed file, the scroll pane holding its list, the
	 * load time compared against file modification times, and whether it was loaded as a listing.
	 */
	private static class TextFileObj {
		TextFile tf;
		JScrollPane sp;
		long timestamp;
		boolean listing;
	}
	
	/**
	 * Builds and caches a TextFile; with an empty base name it is made from the debug info's error
	 * string instead of a file. A file with lines gets its own list card and combo entry and is
	 * shown when other cards exist. Missing files are reported only when showErrorMsg is set, and
	 * the entry is cached even when it has no lines.
	 */
	private TextFileObj getNewFile (String baseName, DebugResponse.DebugInfo dInfo,
			Filename filename, boolean listing, boolean showErrorMsg)
	{
		TextFileObj tfo = new TextFileObj ();
		if (baseName.length () > 0) {
			tfo.tf = new TextFile (dInfo, filename, listing, true);
		} else {
			tfo.tf = new TextFile (dInfo != null ? dInfo.getErrorString() : null);
		}
		tfo.timestamp = System.currentTimeMillis ();
		tfo.listing = listing;
		textFiles.put (filename, tfo);

		// Check if file is valid
		String [] fnf = tfo.tf.getFilesNotFound();
		if (tfo.tf.getNumLines() > 0) {
			if (fnf.length > 0 && showErrorMsg) {
				showFileNotFoundErrorMessage (fnf);
			}
			buildList (tfo);
			fileChooser.addItem (baseName);
			setSourceBackground (sourceBackground);
			setSourceForeground (sourceForeground);

			// show it if other files are already loaded
			if (previewPanel.getComponentCount() > 1) {
				// With more than one card the new file is brought to front; a lone card is already
				// shown by CardLayout.
				previewLayout.show (previewPanel, baseName);
			}                
		} else {
			if (showErrorMsg) {
				showFileNotFoundErrorMessage (fnf);
			}
			// If this empty file is the only cache entry no list exists yet, so previewArea gets
			// an empty DebugList and is not left null.
			if (textFiles.size () == 1) {
				previewArea = new DebugList ();
			}
		}
		return tfo;
	}
	
	/**
	 * True when none of the files whose path resolves was modified at or after the cache time;
	 * files whose path cannot be resolved are ignored.
	 */
	private boolean checkTimestamp (Filename[] filenames, long timestamp)
	{
		for (int i = 0; i < filenames.length; i++) {
			String path = FileLoader.getAbsolutePath (filenames [i].getOrigName ());
			if (path != null && new File (path).lastModified () >= timestamp) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Lists the files of tf that exist and were modified after the compile time carried in dInfo;
	 * with no info or a time of 0 or less the list is empty.
	 */
	private String [] getUnsynchFiles (TextFile tf, DebugResponse.DebugInfo dInfo)
	{
		Vector unsynchFileList = new Vector ();
		if (dInfo != null && dInfo.getTimestamp () > 0) {
			Filename[] filenames = tf.getFilenames ();
			for (int i = 0; i < filenames.length; i++) {
				String origName = filenames [i].getOrigName (); 
				String path = FileLoader.getAbsolutePath (origName);
				if (path != null) {
					File f = new File (path);
					if (f.exists () && f.lastModified () > dInfo.getTimestamp ()) {
						unsynchFileList.addElement (origName);
					}
				}
			}	
		}
		String [] unsynch = new String [unsynchFileList.size ()];
		unsynchFileList.toArray (unsynch);
		return unsynch;
	}
	
	/**
	 * Returns the cached TextFile for filename, building it on first use or rebuilding it when any
	 * of its files changed after it was cached. Reusing an entry rebinds previewArea, previewModel
	 * and previewRenderer to its list and reapplies colours and font, which the shared statics may
	 * have changed while it was hidden. Finally the warning mark is shown with the files newer
	 * than the debug info, or hidden.
	 */
	private TextFile getFile (DebugResponse.DebugInfo dInfo, Filename filename,
			boolean listing, boolean showErrorMsg)
	{
		TextFileObj tfo = null;
		String baseName = filename.getBaseName ();
		tfo = (TextFileObj) textFiles.get (filename);
		if (tfo == null) {
			// Create a new entry in the list
			tfo = getNewFile (baseName, dInfo, filename, listing, showErrorMsg);
		} else {
			// Rebuild case: the stale entry leaves the cache and the combo box, a listing without
			// given info asks the debugger for its class's info again, and the new entry keeps the
			// old listing flag.
			if (!checkTimestamp (tfo.tf.getFilenames (), tfo.timestamp)) {
				// File modified from last load - Create a new entry in the list
				unload (tfo.tf);
				if (dInfo == null && tfo.listing) {
					DebugResponse dResp = DebuggerInvoker.getInfo
						(tfo.tf.getClassName(), graphDebug.processing);
					if (dResp != null) {
						dInfo = dResp.getInfo ();
					}
				}
				tfo = getNewFile (baseName, dInfo, filename, tfo.listing,
						showErrorMsg);
			} else {
				String [] fnf = tfo.tf.getFilesNotFound();
				// Check if file is valid
				if (tfo.tf.getNumLines() > 0) {
					if (fnf.length > 0 && showErrorMsg) {
						showFileNotFoundErrorMessage (fnf);	
					}
					scrollPreviewArea = tfo.sp;	
					previewArea = (JList) scrollPreviewArea.getViewport()
					.getView();
					previewModel = (DebugListModel) previewArea.getModel();
					previewRenderer = (DebugListCellRenderer) previewArea
					.getCellRenderer();
					setSourceBackground (sourceBackground);
					setSourceForeground (sourceForeground);
					if (!previewArea.getFont().equals (previewFont)) {
						setSourceFont (previewFont);
					}
					previewLayout.show (previewPanel, baseName); 
				} else if (showErrorMsg) {
					showFileNotFoundErrorMessage (fnf);
				}
			}
		}
		String [] unsynchFiles = null;
		if (dInfo != null) {
			unsynchFiles = getUnsynchFiles (tfo.tf, dInfo);
		}
		if (unsynchFiles != null && unsynchFiles.length > 0) {
			warnLbl.setVisible (true);
			// Builds an HTML tooltip; for one file it reads: File 'a.cbl', a line break, then: has
			// been modified since last compilation!
			StringBuffer msg = new StringBuffer ("<html>");
			if (unsynchFiles.length == 1) {
				msg.append ("File");
			} else {
				msg.append ("Files");
			}
			if (unsynchFiles.length == 1) {
				msg.append (" '" + unsynchFiles [0] + "'");
			} else {
				for (int i = 0; i < unsynchFiles.length; i++) {
					msg.append (", ");
					msg.append ("   '" + unsynchFiles [i] + "'");
				}
			}
			msg.append ("<br>");
			if (unsynchFiles.length == 1) {
				msg.append (" has");
			} else {
				msg.append (" have");
			}
			msg.append (" been modified since last compilation!");
			warnLbl.setToolTipText (msg.toString ());
		} else {
			warnLbl.setVisible (false);
			warnLbl.setToolTipText (null);
		}
		return tfo.tf;
	}

	/**
	 * Names the missing files and the setting where their directories must be listed; the setting
	 * named differs when GraphDebugger.isWPDebugging() is true.
	 */
	private void showFileNotFoundErrorMessage (String [] filenames)
	{
				StringBuffer msg = new StringBuffer ();
				if (filenames.length == 1) {
					msg.append ("File");
				} else {
					msg.append ("Files");
				}
				msg.append (" not found:");
				if (filenames.length == 1) {
					msg.append (" '" + filenames [0] + "'");
				} else {
					for (int j = 0; j < filenames.length; j++) {
						msg.append (GraphDebugger.eol);
						msg.append ("   '" + filenames [j] + "'");
					}
				}
				msg.append (GraphDebugger.eol);
				msg.append ("Make sure the directory containing ");
				if (filenames.length == 1) {
					msg.append ("this file");
				} else {
					msg.append ("these files");
				}
				msg.append (" is listed");
				msg.append (GraphDebugger.eol);
				if(GraphDebugger.isWPDebugging())
					msg.append ("in vcobol.debug.code_prefix");
				else
					msg.append ("in CLASSPATH or veltera.debug.code_prefix");
				JOptionPane.showMessageDialog (previewArea, msg.toString (),
						"ERROR", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Maps the row to a source reference and looks for an equal Breakpoint in the list model, so
	 * matching depends on Breakpoint's equality; gives null when the row has no reference or the
	 * list is empty. The renderer calls it twice for each painted row.
	 */
	private Breakpoint getBreakpoint (int row)
	{
		CobolRef ref = tFile.getBPArgs (row);
		if (ref != null && breakpointModel != null
				&& breakpointModel.size () != 0) {
			Breakpoint target = new Breakpoint (ref);
			int idx;
			if ((idx = breakpointModel.indexOf (target)) >= 0) {
				return (Breakpoint) breakpointModel.elementAt(idx);                       
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	boolean isBreakpoint (int row)
	{
		return getBreakpoint (row) != null;                
	}

	/**
	 * Creates the model, DebugList, renderer and scroll pane for one file and registers the pane
	 * as a card named by the file's base name. The mouse handler covers dragging, tooltips, the
	 * context menu, gutter clicks, cursor placement and double-click navigation.
	 */
	private void buildList (TextFileObj tfo)
	{
		previewModel = new DebugListModel ();
		loadList (tfo.tf, previewModel);
		previewArea = new DebugList ();
		MouseInputAdapter mouseAdapt = new MouseInputAdapter()
		{        
			// mouse drag
			public void mouseDragged (MouseEvent e)
			{
				// Dragging moves only the end of the copy range; the press that began the drag set
				// both ends.
				endDragLine = previewArea.locationToIndex (e.getPoint ());
				repaint ();
			}

			public void mouseMoved (MouseEvent me)
			{
				// Each movement restarts the tooltip delay, so a tooltip appears only when the
				// mouse rests.
				restartTimer (me.getPoint ());
			}

			// mouse release
			public void mouseReleased(MouseEvent e)
			{ 
				// The point is kept for the menu items that act on the clicked row or word.
				if (e.isPopupTrigger ()) {
					quickWatchPoint = e.getPoint ();
					listPopup.show (previewArea, e.getX(), e.getY());
				}
			}

			// mouse press
			public void mousePressed(MouseEvent e) 
			{ 
				if (e.isPopupTrigger ()) {
					quickWatchPoint = e.getPoint ();
					listPopup.show (previewArea, e.getX(), e.getY());
					return;
				} else {
					int row = previewArea.locationToIndex (e.getPoint ());
					// A press in the gutter sends break when the row has no breakpoint and clear
					// when it has one, for example: break 120 "prog.cbl" -fi 2 PROG. A press in
					// the number column changes neither breakpoints nor cursor; a press over the
					// text puts the cursor at the character under the mouse.
					if (e.getX() < BP_WIDTH) {
						CobolRef ref = tFile.getBPArgs (row);
						String cmd = isBreakpoint (row) ? "clear" : "break";
						cmd += (" " + ref.lineNo () + " \"" + ref.filename() + "\"");
						if (ref.getFileIndex () >= 0) {
							cmd += (" -fi " + ref.getFileIndex ());
						}
						if (ref.progname () != null) {
							cmd = cmd + (" " + ref.progname ());
						}                       
						graphDebug.setTextCommand (cmd);
					} else if (e.getX() > numberColumnLen + BP_WIDTH) {
						String line = tFile.getLine (row, false);
						// relative pixels, to start of a line
						setCursorColumn (GraphUtilities.pixelsToOffset (previewMetrics, line, e.getX() - BP_WIDTH - numberColumnLen), row);
					}
					// A left press with Shift extends the copy range to the pressed row; without
					// Shift it selects the row and collapses the range.
					if (e.getButton () == MouseEvent.BUTTON1) {
						if (e.isShiftDown()) {
							endDragLine = previewArea.locationToIndex (e.getPoint ());
							repaint ();
						} else {
							setSelectedLine (previewArea.locationToIndex (e.getPoint ()));
						}
					}
				}
				repaint (); // reset copy selection
			}

			// mouse click
			public void mouseClicked (MouseEvent e) 
			{ 
				// When graphDebug.running is false or graphDebug.processing is true, the
				// double-clicked word is treated as a paragraph name. Otherwise it is displayed:
				// return codes 0 and 22 highlight it and code 0 also prints the result, code 25
				// highlights the part before '(', and any other code falls back to paragraph
				// navigation.
				if (e.getClickCount () == 2) { // double click
					String word = getWord (e.getPoint ());
					if (word != null && word.length () > 0) {
						if (graphDebug.running == false || graphDebug.processing) {
							goTo (0, word, null, -1);
						} else { // display
							restartTimer (e.getPoint ());
							word = word.trim ();
							DebugResponse resp = displayVar (word);
							if (resp != null) {
								switch (resp.getReturnCode ()) {
								case 0: // ok
								case 22:
									highlightedVar = word;
								highlightedWord = word;
								previewArea.repaint ();
								if (resp.getReturnCode () == 0) {
									outputResult (resp.getMessage ()
											+ GraphDebugger.eol);
								}
								break;
								case 25:
									highlightedWord = highlightedVar =
											word.substring (0, word.indexOf ('('));
									previewArea.repaint ();
									break;
									default:
										goTo (0, word, null, -1);
										break;
								}
							} else {
								goTo (0, word, null, -1);
							}
						}
					}
				}
				// Focus goes back to the command field after each click so typing lands there.
				lineCommand.requestFocus();
			}
		};
		previewArea.addMouseMotionListener (mouseAdapt);

		previewArea.addMouseListener (mouseAdapt);                
		previewArea.setModel (previewModel);
		previewArea.setFont (previewFont);
		// Only the first list creates the metrics; later lists reuse them until setSourceFont
		// replaces them.
		if (previewMetrics == null) {
			previewMetrics = previewArea.getFontMetrics (previewFont);
		}
		previewRenderer = new DebugListCellRenderer (previewMetrics);
		previewArea.setCellRenderer (previewRenderer);
		previewArea.setFixedCellHeight (previewMetrics.getHeight() + 2);

		scrollPreviewArea = new JScrollPane(previewArea);
		scrollPreviewArea.getVerticalScrollBar().setFocusable(false);
		scrollPreviewArea.getHorizontalScrollBar().setFocusable(false);
		scrollPreviewArea.getVerticalScrollBar ()
		.setUnitIncrement(previewArea.getFixedCellHeight());

		// The pane is stored in the cache entry so getFile can show and rebind it later.
		tfo.sp = scrollPreviewArea;
		previewPanel.add (scrollPreviewArea, new Filename (
				tfo.tf.getFilename ()).getBaseName ());
	}

	/**
	 * Fills the fixed-size model with one Line per row: the source line number, the text, and
	 * whether the file index is above 0, which the renderer shows with the copy background. Rows
	 * without a source reference stay null.
	 */
	private void loadList (TextFile tf, DebugListModel lm)
	{
		int n = tf.getNumLines ();
		lm.allocate (n);
		for (int i = 0; i < n; i++) {
			CobolRef cb = tf.toCobolLine (i);
			if (cb != null) {
				Line ln = new Line  (
						cb.lineNo(), tf.getLine (i, false),
						cb.getFileIndex () > 0);
				lm.add (ln, i);
			}
		}
	}

	/**
	 * Replaces the list with the given breakpoints, clearing it for null, and repaints the source
	 * so gutter icons and row backgrounds follow.
	 */
	public void setBreakpoints (final Breakpoint[] bps)
	{
		new IsguiWorker (false) {
			public void launch ()
			{
				breakpointModel.removeAllElements();
				if (bps != null) {
					for (int i = 0; i < bps.length; i++) {
						breakpointModel.addElement (bps [i]);
					}
				}
				previewArea.repaint ();
			}
		}.start ();
	}

	/**
	 * Redirects the process-wide System.out into the output area, so anything printed afterwards
	 * by any code appears there.
	 */
	public void overwriteSysOut ()
	{
		System.setOut (new PrintStream (new DebugOutputStream (textOutput)));
	}

	/**
	 * Each candidate word passes checkWord and is sent as a display command; the search position
	 * moves past the word whether or not the debugger knows it. A null from getWord ends the scan
	 * without a message.
	 */
	void displayVarsOnSelLine ()
	{
		if (selLine < 0) {
			return; // Selection outside valid range
		}
		String selectedLine = tFile.getLine (selLine, false);
		// Each call shows the next variable on the line, starting from lastPosForVarSearch and
		// wrapping to column 0 at the end of the line. The "no variables" message appears only
		// after a full pass over the line finds nothing, so a wrap after an earlier hit does not
		// report an empty line.
		boolean initialPosIsZero = lastPosForVarSearch == 0;
		while (true) {
			if (lastPosForVarSearch >= selectedLine.length()) {
				lastPosForVarSearch = 0;
				if (initialPosIsZero) {
					outputResult ("No variables found on selected line"
							+ GraphDebugger.eol);
					return;
				}
				initialPosIsZero = true;
			}
			if (TAIL_DELIM_STRING.indexOf
					(selectedLine.charAt(lastPosForVarSearch)) == -1) {
				String word = getWord (selectedLine, lastPosForVarSearch, false);
				if (word == null) {
					return;
				} else {
					word = word.trim();
					if (checkWord (word)) {
						lastPosForVarSearch += word.length ();
						DebugResponse resp = displayVar (word);
						if (resp != null && resp.getReturnCode () == 0) {
							String msg = "+ " + resp.getVarName() + " = "
									+ resp.getVarValue() + GraphDebugger.eol;
							outputResult (msg);
							return;
						}
					}
				}
			}
			lastPosForVarSearch++;
		}
	}

	/**
	 * Scans the whole selected row once, sending a display command for each candidate word and
	 * keeping the names answered with code 0. Names are inserted at the front, so the last
	 * variable on the row comes first; null without a selected row.
	 */
	String [] getVariablesOnSelectedLine() {
		if (selLine < 0)
			return null; // Selection outside valid range
		String selectedLine = tFile.getLine (selLine, false);
		int pos = 0;
		ArrayList result = new ArrayList();
		while(pos < selectedLine.length()) {
			if (TAIL_DELIM_STRING.indexOf
					(selectedLine.charAt(pos)) == -1) {
				String word = getWord (selectedLine, pos, false);
				if (word != null) {
					word = word.trim();
					if (checkWord (word)) {
						pos += word.length ();
						DebugResponse resp = displayVar (word);
						if (resp != null && resp.getReturnCode () == 0)
							result.add(0, resp.getVarName());
					}
				}
			}
			pos++;
		}
		String[] names = new String[result.size()];
		result.toArray(names);
		return names;
	}

	/**
	 * Accepts a word only if its uppercase form is neither a keyword nor a statement and it holds
	 * at least one letter or digit; an empty word is rejected.
	 */
	private static boolean checkWord (String word)
	{
		int len = word.length ();
		if (len == 0) {
			return false;
		}
		String wordUp = word.toUpperCase ();
		if (keywords.get (wordUp) == null && statements.get (wordUp) == null) {
			for (int i = 0; i < len; i++) {
				char c = word.charAt (i);
				if (Character.isLetter (c) || Character.isDigit (c)) { // do not enter if all delims
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Appends the text and moves the caret to the end so the output area scrolls to the newest
	 * text.
	 */
	public void outputResult (final String str)
	{
		new IsguiWorker (false) {
			public void launch ()
			{
				textOutput.append (str);
				textOutput.setCaretPosition (textOutput.getDocument().getLength());
			}
		}.start ();
	}

	public void selectLast ()
	{
		select (tFile.getNumLines () - 1, 0);               
	}

	public void select ()
	{
		// select the current line
		select (currLine, 0);        
	}

	/**
	 * Selects a row, puts the cursor at character cp, scrolls the row into view and repaints.
	 */
	public void select (int line, int cp)
	{
		setSelectedLine (line);
		setCursorColumn (cp, line);

		// make sure selLine is visible
		ensureVisible (line);
		previewArea.repaint ();
	}

	/**
	 * Only a change of row resets the copy range to that row and restarts the per-row variable
	 * search; selecting the same row again keeps both.
	 */
	void setSelectedLine (int sl) 
	{   
		if (selLine != sl) {
			endDragLine = sl;
			startDragLine = sl;
			selLine = sl;
			lastPosForVarSearch = 0;
		}
	}

	int getSelectedLine() {
		return selLine;
	}

	/**
	 * Cursor x is the gutter plus number column plus the width of the row's first cc characters:
	 * cc 4 on "MOVE A" adds the width of "MOVE".
	 */
	private void setCursorColumn (int cc, int line)
	{
		cursorColumn = cc;
		cursorX = BP_WIDTH + numberColumnLen;
		if (cc > 0) {
			cursorX += previewMetrics.stringWidth (tFile.getLine(line, false).substring (0, cc));
		}
	}

	private void ensureVisible (final int idx)
	{
		new IsguiWorker (true) {
			public void launch ()
			{
				previewArea.ensureIndexIsVisible (idx);
			}
		}.start ();
	}

	/**
	 * Hides any visible tooltip, records the new mouse point when one is given, and restarts the
	 * one-shot tooltip timer.
	 */
	private void restartTimer (final Point p)
	{
		new IsguiWorker (false) {
			public void launch ()
			{
				if (tipPopup != null) { // as soon as the mouse moves it is no longer valid
					tipPopup.hide ();
					tipPopup = null;
				}       
				if (p != null) {
					tipAction.setMousePos (p);
				}                
				tipTimer.restart ();
			}
		}.start ();
	}

	public void setCurrentLine (int l)
	{
		setCurrentLine (l, true);
	}
	
	/**
	 * Makes row l both current and selected. When it lies below the visible rows, the row scrolled
	 * to is a page further down so the current line lands near the top: with rows 0 to 30 visible
	 * and l = 50 the view scrolls to row 79 (50 + 29), clamped at the last row. ensurevis false
	 * leaves scrolling alone.
	 */
	public void setCurrentLine (int l, boolean ensurevis)
	{
		int newLine = l;
		currLine = newLine;
		setSelectedLine (newLine);

		// check if currLine is visible            
		int svidx = previewArea.getFirstVisibleIndex ();
		int lvidx = previewArea.getLastVisibleIndex();
		if (lvidx > 0 && currLine >= lvidx + 1) {
			newLine = Math.min (newLine + (lvidx - svidx - 1),
					previewModel.getSize() - 1);
		}
		if (ensurevis) {
			ensureVisible (newLine);
		}
		setCursorColumn (0, newLine);
		previewArea.repaint ();
	}

	public int getCurrentLine ()
	{
		return currLine;
	}

	void repaintSource ()
	{
		previewArea.repaint ();
	}

	public void clearOutput()
	{
		new IsguiWorker (false) {
			public void launch ()
			{
				textOutput.setText ("");
			}
		}.start ();
	}

	/**
	 * With en true the perform stack and thread tabs show their lists, stepping buttons and menu
	 * items turn on, Pause turns off and Jump needs canJump as well; en false does the reverse,
	 * with the Pause button enabled only while graphDebug.running is set. When
	 * GraphDebugger.isWPDebugging() is true, en true also disables Run.
	 */
	public void setEnabledAll (boolean en, boolean canJump)
	{
		// call stack & threads - remove label if enabled
		if (en) {
			callStackLayout.last (callStackPanel);
			threadLayout.last (threadPanel);
		} else {
			callStackLayout.first (callStackPanel);
			threadLayout.first (threadPanel);
		}                
		btnStepInto.setEnabled (en);
		btnNext.setEnabled (en);
		btnContinue.setEnabled (en);
		btnSuspend.setEnabled (!en && graphDebug.running);
		btnJump.setEnabled (en && canJump);
		btnOutPar.setEnabled (en);
		btnOutProg.setEnabled (en);
		btnStepTo.setEnabled (en);

		contItem.setEnabled (en);
		suspItem.setEnabled (!en);        
		stepIntoItem.setEnabled (en);
		stepOverItem.setEnabled (en);
		runToItem.setEnabled (en);
		outParItem.setEnabled (en);
		outProgItem.setEnabled (en);
		quickWatItem.setEnabled (en);
		if(GraphDebugger.isWPDebugging()){
			if(en)
				btnRun.setEnabled(false);
		}
	}

	/**
	 * Run and Stop are set to opposite states.
	 */
	void setRunQuitEnabled (boolean b)
	{
		btnRun.setEnabled (!b);
		btnStop.setEnabled (b);
	}

	/**
	 * Turns the run-control buttons and the memory bar on or off together; Run takes the opposite
	 * state.
	 */
	public void setRunCommandsButtonsEnabled (boolean b, boolean canJump)
	{
		btnRun.setEnabled (!b);
		btnStop.setEnabled (b);

		btnContinue.setEnabled (b);
		btnSuspend.setEnabled (b);
		btnJump.setEnabled (b && canJump);
		btnNext.setEnabled (b);
		btnOutPar.setEnabled (b);
		btnOutProg.setEnabled (b);
		btnStepInto.setEnabled (b);
		btnStepTo.setEnabled (b);
		memoryView.setEnabled (b);
	}

	/**
	 * Removes each variable tab by its title, which is the variable name, then forgets all trees.
	 */
	void clearTrees ()
	{
		Enumeration e = vartreeList.elements ();
		while (e.hasMoreElements()) {
			VarTree jtree = (VarTree) e.nextElement ();
			int idx;
			if ((idx = rightTabbedPane.indexOfTab (jtree.getName ())) >= 0) {
				rightTabbedPane.remove (idx);
			}
		}
		vartreeList.clear ();
	}

	public void setAutostepState (final boolean b)
	{
		new IsguiWorker (false) {
			public void launch ()
			{
				btnAutoStep.setSelected (b);
			}
		}.start ();        
	}

	/**
	 * Copies the list contents into new arrays, so later list changes do not alter what was
	 * returned.
	 */
	public Watch[] getMonitors ()
	{
		Object[] mons = monitorModel.toArray ();
		Watch[] watches = new Watch [mons.length];
		System.arraycopy (mons, 0, watches, 0, mons.length);
		return watches;
	}

	public Breakpoint[] getBreakpoints ()
	{
		Object[] bps = breakpointModel.toArray ();
		Breakpoint[] breakpoints = new Breakpoint [bps.length];
		System.arraycopy (bps, 0, breakpoints, 0, bps.length);
		return breakpoints;
	}

	public boolean hasBreakpoints()
	{
		return breakpointModel.size() > 0;
	}

	public boolean hasMonitors()
	{
		return monitorModel.size() > 0;
	}

	/**
	 * Replaces the monitor list with the watches in sorted order; Arrays.sort reorders the
	 * caller's array in place and needs the watches to be mutually comparable.
	 */
	public void setMonitors (final Watch[] ws)
	{
		new IsguiWorker (false) {
			public void launch ()
			{
				monitorModel.removeAllElements ();
				if (ws != null) {
					Arrays.sort (ws);
					for (int i = 0; i < ws.length; i++) {
						monitorModel.addElement (ws [i]);
					}
				}
			}
		}.start ();        
	}

	/**
	 * Marks every monitor inactive and repaints so the list shows the change.
	 */
	public void disableMonitors ()
	{
		new IsguiWorker (false) {
			public void launch ()
			{
				Enumeration e = monitorModel.elements ();
				while (e.hasMoreElements()) {
					((Watch) e.nextElement ()).setActive (false);
				}
				monitorList.repaint ();
			}
		}.start ();        
	}

	/**
	 * Replaces the perform stack and scrolls to its last entry, the one the double-click handler
	 * treats specially.
	 */
	public void setParStack (final ParagraphObject[] parStack)
	{
		// display paragraph stack        
		new IsguiWorker (false) {
			public void launch ()
			{
				callStackModel.removeAllElements ();
				if (parStack != null) {
					for (int i = 0; i < parStack.length; i++) {
						callStackModel.addElement (parStack [i]);
					}                    
					callStackList.ensureIndexIsVisible(callStackModel.size()-1); // last
				} 
			}
		}.start ();
	}

	/**
	 * Re-queries each open variable tree, adding -x for hex trees, e.g. display -tree -x WS-REC,
	 * and passes successful results to setTree, which updates the tab whose name matches.
	 */
	void refreshVariables ()
	{
		Enumeration en = vartreeList.elements ();
		while (en.hasMoreElements()) {
			VarTree vt = (VarTree) en.nextElement ();
			StringBuffer cmd = new StringBuffer ();
			cmd.append ("display");
			cmd.append (" ");
			cmd.append ("-tree");
			cmd.append (" ");
			if (vt.isHex()) { // Hex
				cmd.append ("-x");
				cmd.append (" ");
			}
			cmd.append (vt.getName()); // tabname = varname

			// send command to debugger server
			DebugResponse r = DebuggerInvoker.processCommand (cmd.toString ());
			if (r.getReturnCode () == 0) {  
				setTree (r.getTree ());
			}
		}
	}

	// Builds or refreshes a variable tab from a 'display -tree' result
	public void setTree (final Tree tree)
	{
		// An existing tab is found by case-insensitive match on the root variable name and
		// refreshed in place; otherwise a new tab with its own menu is inserted first and
		// selected.
		if (tree == null) {
			return;
		}            
		// contains all the data
		final TreeNode rootNode = tree.getRoot ();

		// get var name
		final String tabName = rootNode.getVarName ();

		// refresh existing tree
		VarTree vt = null;
		Enumeration en = vartreeList.elements ();
		while (en.hasMoreElements()) {
			VarTree tmp = (VarTree) en.nextElement ();
			if (tmp.getName().equalsIgnoreCase (tabName)) {
				vt = tmp;
				break;
			}
		}

		// Expanded paths are collected before model.reload, which collapses the tree, and expanded
		// again afterwards. The hex flag is set outside the worker.
		if (vt != null) { // minimal update
			final VarTree jtree = vt;
			jtree.setHex (tree.isHex());
			new IsguiWorker (false) {
				public void launch ()
				{   
					DefaultTreeModel model = (DefaultTreeModel) jtree.getModel();                    
					DefaultMutableTreeNode root = (DefaultMutableTreeNode)
							model.getRoot();
					GraphUtilities.refreshChildren (model, root, rootNode, jtree.isHex());
					Enumeration expPaths = jtree.getExpandedDescendants (new TreePath (root));
					model.reload ();
					// restore previous expanded state
					if (expPaths != null) {
						while (expPaths.hasMoreElements()) {
							jtree.expandPath((TreePath) expPaths.nextElement ());
						}                                
					}                    
				}
			}.start ();                
		} else { 
			new IsguiWorker (false) {
				public void launch ()
				{
					// The root is hidden, so each top-level item of the result shows as a
					// root-level node with a handle.
					DefaultMutableTreeNode root = new DefaultMutableTreeNode (
							new UserObject ("root", null));
					GraphUtilities.addChildren (root, rootNode, tree.isHex());
					// create tree 
					final VarTree jtree = new VarTree (root, tabName, tree.isHex());
					JScrollPane treePanel = new JScrollPane(jtree);
					jtree.setFont (disTreeFont);
					jtree.setBackground (disTreeBackground);
					jtree.setForeground (disTreeForeground);

					// popup
					JPopupMenu ppm = new JPopupMenu ();
					// expand
					JMenuItem expItem = new JMenuItem ("Expand all");
					expItem.addActionListener(new ActionListener () 
					{
						public void actionPerformed (ActionEvent e) {
							GraphUtilities.expandTree (jtree, root);
						}
					});
					expItem.setFont (MEDIUM_FONT);
					ppm.add (expItem);
					// collapse
					JMenuItem colItem = new JMenuItem ("Collapse all");
					colItem.addActionListener(new ActionListener () 
					{
						public void actionPerformed (ActionEvent e) {
							GraphUtilities.collapseTree (jtree, root);
						}
					});
					colItem.setFont (MEDIUM_FONT);
					ppm.add (colItem);
					ppm.addSeparator ();
					// refresh
					JMenuItem refItem = new JMenuItem("Refresh tree");
					refItem.addActionListener(new ActionListener () 
					{
						public void actionPerformed (ActionEvent e) {
							graphDebug.setTextCommand ("display -tree " +
									(jtree.isHex() ? " -x " : "") + tabName);
						}
					});
					refItem.setFont (MEDIUM_FONT);
					ppm.add (refItem);
					// change value
					JMenuItem changeItem = new JMenuItem("Change value");
					changeItem.addActionListener(new ActionListener ()
					{
						public void actionPerformed (ActionEvent e) {
							// Only leaves can be changed. The current value, fetched in hex when
							// the node is hex, is offered as the dialog default, and nothing is
							// sent when the dialog returns no command.
							DefaultMutableTreeNode n = (DefaultMutableTreeNode)
									jtree.getLastSelectedPathComponent();
							if (n != null && n.isLeaf ()) {
								UserObject uo = (UserObject) n.getUserObject ();
								String varname = GraphUtilities.nodeToVarname (n);
								String defvalue = null;
								// display var
								String cmd = "display";                                
								if (uo.isHex()) {
									cmd += " -x";
								}
								cmd += (" " + varname);
								DebugResponse resp = DebuggerInvoker.processCommand (cmd);
								if (resp != null && resp.getReturnCode () == 0) {
									defvalue = resp.getVarValue ().trim ();
								}
								AcceptVariableDialog avd = new AcceptVariableDialog (
										graphDebug.jframe, "Modify variable", true, 
										varname, defvalue, null, uo.isHex());
								avd.setVisible (true);
								cmd = avd.getCommandString ();
								if (cmd != null) {
									graphDebug.setTextCommand (cmd);
								}
							}
						}
					});
					changeItem.setFont (MEDIUM_FONT);
					ppm.add(changeItem);
					ppm.addSeparator ();
					// close
					JMenuItem delItem = new JMenuItem ("Close tab");
					delItem.addActionListener(new ActionListener ()
					{
						// Closing removes the tab and drops its tree from vartreeList, so
						// refreshVariables no longer queries it.
						public void actionPerformed (ActionEvent e) {
							rightTabbedPane.remove (treePanel);
							vartreeList.remove (treePanel.getViewport().getView ());
						}
					});
					delItem.setFont (MEDIUM_FONT);
					ppm.add (delItem);
					// popup listener
					jtree.addMouseListener(new MouseAdapter() 
					{
						public void mousePressed(MouseEvent e) 
						{ 
							maybeShowPopup (e);
						}

						public void mouseReleased(MouseEvent e) 
						{
							maybeShowPopup (e);
						}

						private void maybeShowPopup (MouseEvent e) 
						{
							// Change value is disabled when the selected node has children,
							// matching the leaf-only check in its handler.
							if (e.isPopupTrigger()) {
								ppm.show (e.getComponent (), e.getX (), e.getY ());
								// last selection
								DefaultMutableTreeNode n = (DefaultMutableTreeNode)
										jtree.getLastSelectedPathComponent();
								if (n != null && !n.isLeaf ()) {
									changeItem.setEnabled (false);
								} else {
									changeItem.setEnabled (true);
								}
							}
						}

					});
					// Tab, tree list and selection all use index 0, keeping vartreeList in tab
					// order with the newest variable first.
					rightTabbedPane.insertTab (tabName, null, treePanel, null, 0); // first
					vartreeList.add (0, jtree); // first
					rightTabbedPane.setSelectedIndex (0); // first
				}
			}.start ();                
		}
	}

	/**
	 * Rebuilds the thread tab as a column of radio buttons in one group, each named after its
	 * thread. The current thread is matched by name when GraphDebugger.isWPDebugging() is true and
	 * by equals otherwise, then selected and scrolled into view. A null array shows an empty label
	 * instead.
	 */
	public void setThreads (final ThreadObject[] threads, final ThreadObject currThread)
	{
		threadrbs = null;
		if (threads != null) {
			JRadioButton selected = null;
			JPanel tp = new JPanel ();
			tp.setLayout (new BoxLayout (tp, BoxLayout.Y_AXIS));
			tp.setBackground (threadRadioBackground);
			// radio buttons
			ButtonGroup bg = new ButtonGroup ();
			threadrbs = new JRadioButton [threads.length];

			for(int i = 0; i < threads.length; i++) {
				threadrbs [i] = new JRadioButton (threads [i].toString ());

				threadrbs [i].setName(threads [i].getName());
				bg.add (threadrbs [i]);
				tp.add (threadrbs [i]);
				threadrbs [i].setFont (threadRadioFont);
				threadrbs [i].setBackground (threadRadioBackground);
				threadrbs [i].setForeground (threadRadioForeground);
				threadrbs [i].addActionListener (threadActionListener);

			}
			if(GraphDebugger.isWPDebugging()) {
				for(int i = 0; i < threads.length; i++) {
					if(threads[i].getName().equals(currThread.getName())) {
						selected = threadrbs [i];
						selected.setSelected (true);
						break;
					}
				}
			} else {
				for (int i = 0; i < threads.length; i++) {
					if (threads [i].equals (currThread)) {
						selected = threadrbs [i];
						selected.setSelected (true);
						break;
					}
				}
			}
			// set panel in scrollpane
			threadScrollPane.setViewportView (tp);
			threadScrollPane.getViewport().getView().setBackground(threadRadioBackground);
			// doLayout gives the buttons their bounds before scrollRectToVisible uses them.
			tp.doLayout ();
			// scroll to selected radio button
			if (selected != null) {
				tp.scrollRectToVisible (selected.getBounds ());
			}
			// repaint
			if (rightTabbedPane.getSelectedComponent () == threadScrollPane) {
				threadScrollPane.repaint ();
			}
		} else { 
			threadScrollPane.setViewportView (new JLabel ());            
			threadScrollPane.getViewport().getView().setBackground(threadRadioBackground);
		}
	}

	/**
	 * Shows byte counts as megabytes in decimal units, the part after the point being whole
	 * thousands of bytes: a total of 256,500,000 shows as 256.500. The bar itself counts
	 * kilobytes; a total of 0 or less resets it to an empty 0..1 range.
	 */
	public void setMemory (final long tot, final long free)
	{
		new IsguiWorker (false) {
			public void launch ()
			{
				// set tooltip
				if (tot > 0L) {
					StringBuffer tipText = new StringBuffer ();
					tipText.append ("<html>Total memory: ");
					long used = tot - free;
					long totM = tot / 1000000;
					tipText.append (totM);
					tipText.append (".");
					tipText.append ((tot % 1000000) / 1000);
					tipText.append ("Mb<br>");
					tipText.append ("Used memory: ");
					long usedM = used / 1000000;
					tipText.append (usedM);
					tipText.append (".");
					tipText.append ((used % 1000000) / 1000);
					tipText.append ("Mb<br>");
					tipText.append ("Free memory: ");
					long freeM = free / 1000000;
					tipText.append (freeM);
					tipText.append (".");
					tipText.append ((free % 1000000) / 1000);
					tipText.append ("Mb<br>");
					tipText.append ("Click to force garbage collector<html>");
					// set string + tooltip
					StringBuffer memStr = new StringBuffer ();
					memStr.append (usedM);
					memStr.append (".");
					memStr.append ((used % 1000000) / 1000);
					memStr.append ("/");
					memStr.append (totM);
					memStr.append (".");
					memStr.append ((tot % 1000000) / 1000);
					memStr.append ("Mb");
					memoryView.setString (memStr.toString ());
					// graphics, in kilobytes so that large heaps fit in an int
					memoryView.setMaximum ((int) (tot / 1000L));
					memoryView.setValue ((int) (used / 1000L));
					memoryView.setToolTipText (tipText.toString ());
				} else {
					memoryView.setValue (0);
					memoryView.setMaximum (1);
					memoryView.setString ("");
					memoryView.setToolTipText (
							"Click to force garbage collector");
				}
			}
		}.start ();        
	}

	public void setInitFocus ()
	{
		lineCommand.requestFocus ();
	}

	/**
	 * Returns the current file name in double quotes; the row argument does not change the result.
	 */
	public String menuBPintoCMD (int row)
	{
		return "\"" + tFile.getFilename() +"\"";
	}

	/**
	 * Sets the tooltip delay in milliseconds and restarts the timer so the new delay applies at
	 * once.
	 */
	public void setPTimer (int t)
	{
		tipTimer.setInitialDelay (t);
		tipTimer.restart (); // apply on-the-fly
	}

	/**
	 * Runs when the tooltip timer fires after the mouse rests on the source. It queries the
	 * debugger only while graphDebug.running is set, graphDebug.processing is not and the context
	 * menu is closed, then shows the variable's name and value in a popup 20 pixels above the
	 * pointer.
	 */
	private class TipAction implements ActionListener {
		private Point mousePos;

		void setMousePos (Point p) {
			mousePos = p;
		}

		/**
		 * Wraps text into at most maxRows lines of maxCols characters inside an HTML pre block;
		 * text that does not fit is dropped and "..." is added. With 120 and 10, a 300-character
		 * message gives lines of 120, 120 and 60, and a 1300-character one gives nine full lines
		 * and the ellipsis.
		 */
		private String split (String s, int maxCols, int maxRows)
		{
			StringBuffer sb = new StringBuffer (s.length ()); // initial capacity
			sb.append ("<html><pre>");
			int i = 1;
			// split in lines of "maxCols" length
			while (maxCols < s.length () && i < maxRows) {
				sb.append (s.substring (0, maxCols) + "\n");
				s = s.substring (maxCols);
				i++;
			}
			// process last line
			if (s.length () <= maxCols) {
				sb.append (s);
			}
			sb.append ("</pre>");
			if (s.length () > maxCols) {
				sb.append ("...");
			}
			sb.append ("</html>");
			return sb.toString ();
		}

		public void actionPerformed (ActionEvent e) {
			if (mousePos != null && graphDebug.running
					&& !graphDebug.processing && !listPopup.isVisible()) {
				String tipText = null;
				String word = getWord (mousePos);
				if (word != null) {
					word = word.trim ();
					DebugResponse resp = displayVar (word);
					if (resp != null && resp.getReturnCode () == 0) {
						String msg = "" + resp.getVarName () + " = " +
								resp.getVarValue ();
						// split tipText into lines
						tipText = split (msg, 120, 10);
					}
				}
				if (tipText != null) {
					JLabel tipLabel = new JLabel (tipText);
					tipLabel.setOpaque (true);
					tipLabel.setBorder (BorderFactory.createCompoundBorder (
							BorderFactory.createLineBorder (Color.black),
							BorderFactory.createEmptyBorder (1, 1, 1, 1)));
					tipLabel.setFont (tipFont);
					tipLabel.setBackground (tipBackground);
					tipLabel.setForeground (tipForeground);
					// The popup needs screen coordinates, so the list's screen position is added
					// to the mouse point, which is relative to the list.
					Point loconscr = previewArea.getLocationOnScreen ();
					tipPopup = PopupFactory.getSharedInstance ().getPopup (null,
							tipLabel, mousePos.x + loconscr.x, mousePos.y +
							loconscr.y - 20 /* above mouse */);
					tipPopup.show ();
				}
			}
		}
	}
	
	/**
	 * Tree for one variable tab. Its name is the variable name, used as tab title and in refresh
	 * commands, and its hex flag decides whether refreshes ask for hex output. The cell renderer
	 * drops icons and reads the display-tree colour statics at each paint, so colour setters only
	 * need a repaint.
	 */
	private static class VarTree extends JTree {

		private static final long serialVersionUID = 123L;
		String name;
		boolean isHex;
		final Insets insets = new Insets(2, 1, 1, 1);

		VarTree (DefaultMutableTreeNode root, String name, boolean hex)
		{
			this.name = name;
			isHex = hex;
			// create model for this JTree
			setModel (new DefaultTreeModel (root));
			setCellRenderer (new DefaultTreeCellRenderer ()
			{
				private static final long serialVersionUID = 123L;

				public Component getTreeCellRendererComponent (JTree tree,
						Object value, boolean sel, boolean expanded, boolean leaf,
						int row, boolean hasFocus) 
				{
					super.getTreeCellRendererComponent (tree, value, sel,
							expanded, leaf, row, hasFocus);
					setIcon (null); 
					setOpaque (true);
					if (sel) {
						setBackground (disTreeSelBackground);
						setForeground (disTreeSelForeground);
					} else {
						setBackground (disTreeBackground);
						setForeground (disTreeForeground);                                
					}
					doLayout ();
					return this;
				}
			});
			setRootVisible (false); // not visible
			setShowsRootHandles (true); // but children are
		}

		public String getName ()
		{
			return name;
		}

		public Insets getInsets ()
		{
			return insets;
		}

		void setHex (boolean h)
		{
			isHex = h;
		}

		boolean isHex ()
		{
			return isHex;
		}
	}

	/**
	 * Fixed-size list model over an array: allocate sets the size and add fills one slot. Indexes
	 * past the end give null and no change events are fired, so buildList fills a model before
	 * setting it on a list.
	 */
	private static class DebugListModel extends AbstractListModel
	{
		private static final long serialVersionUID = 123L;
		private Line[] delegate;

		public Object getElementAt (int index)
		{      
			if (delegate != null && index < delegate.length) {
				return delegate[index];
			} else {
				return null;
			}
		}

		public int getSize ()
		{
			int count = 0;
			if (delegate != null) {
				count = delegate.length;
			} 
			return count;
		}

		public void allocate (int size)
		{
			delegate = new Line [size];
		}

		public void add (Line l, int index)
		{
			if (delegate != null && index < delegate.length) {
				delegate [index] = l;
			}
		}
	}

	/**
	 * One component paints every row: getListCellRendererComponent stores the row's text, number,
	 * index and background and returns itself, then paint draws gutter icons, the number column
	 * and coloured tokens. Rows are the font height plus 2 pixels high.
	 */
	private class DebugListCellRenderer extends JPanel
	implements ListCellRenderer
	{
		private static final long serialVersionUID = 123L;
		private int index;
		private String line;
		private int lineNo;
		private int prefHeight;
		private FontMetrics metrics;
		private int baseline;
		private final int imageX = 5;
		private int bpImageY = 3;
		private int clImageY = 3;

		public DebugListCellRenderer (FontMetrics fm) 
		{
			setLayout (null);
			updateFontSettings (fm);
		}

		/**
		 * Icon y positions center the icons in the row: a font height of 15 gives a row of 17, a
		 * breakpoint icon at y 4 and a current-line icon at y 2.
		 */
		public void updateFontSettings (FontMetrics fm) 
		{
			metrics = fm;
			baseline = fm.getAscent();
			prefHeight = fm.getHeight() + 2;
			// center breakpoint image
			bpImageY = Math.max ((prefHeight - BP_IMG_HEIGHT) / 2, 0);
			// center current line image
			clImageY = Math.max ((prefHeight - CL_IMG_HEIGHT) / 2, 0);
		}

		/**
		 * Paints every occurrence of highlightedWord on the selected row. Case and the
		 * hyphen/underscore pair are folded as the last search was set up, but the drawn text and
		 * its x position come from the unmodified row text.
		 */
		private void drawHighlight (Graphics g)
		{
			String compareWord = highlightedWord;
			// paint highlighted words
			if (index == selLine && compareWord != null) {
				String compareLine = line;
				if (fparam != null && !fparam.matchMinusUnderscore) {
					compareWord = compareWord.replaceAll ("-", "_");
					compareLine = compareLine.replaceAll ("-", "_");
				}
				if (fparam != null && !fparam.matchCase) {
					compareWord = compareWord.toUpperCase();
					compareLine = compareLine.toUpperCase();
				}
				int idx, startX;
				final int PAD = BP_WIDTH + numberColumnLen;
				for (int fromIdx = 0;
						(idx = compareLine.indexOf (compareWord, fromIdx)) >= 0;
						fromIdx = idx + compareWord.length ()) {
					g.setColor (highBackground);
					startX = PAD + metrics.stringWidth (line.substring (0, idx));
					String highstr = line.substring(idx, idx + highlightedWord.length());
					g.fillRect(startX, 0,
							metrics.stringWidth(highstr), prefHeight);
					g.setColor (highForeground);
					g.drawString (highstr,
							startX, baseline);
				}
			}
		}

		/**
		 * Draws the row left to right: gutter with current-line and breakpoint icons, the
		 * right-aligned line number, the row background, then the text token by token in colours
		 * chosen from token numbers, and finally highlights and the cursor.
		 */
		public void paint (Graphics g)
		{
			int color = 0;
			int beg = 0;
			int end = 0;
			int offs = 0;
			int diff = 0;
			int startX = BP_WIDTH + numberColumnLen;

			// fill area before columns
			g.setColor (bpColBackground);
			g.fillRect (0, 0, BP_WIDTH, prefHeight);
			// check if current line
			if (index == currLine) {
				g.drawImage (currlineImage, imageX, clImageY, null);
			}

			Breakpoint bp;
			if ((bp = getBreakpoint (index)) != null) {
				// draw breakpoint icon
				g.drawImage (bp.isEnabled () ? breakpointImage : disbreakpointImage,
						imageX, bpImageY, null);
			}

			// draw line number
			g.setColor (lineNumberBackground);
			g.fillRect (BP_WIDTH, 0, numberColumnLen, prefHeight);
			g.setColor (lineNumberForeground);
			String lineNoStr = "" + lineNo;
			// The number is right-aligned so it ends NUMBER_COLUMN_PAD pixels before the text
			// starts.
			g.drawString (lineNoStr, startX  - NUMBER_COLUMN_PAD -
					metrics.stringWidth(lineNoStr), baseline);         
			g.setColor (getBackground()); // line background
			g.fillRect (startX, 0,
					DebugPanel.this.previewArea.getWidth() - startX, prefHeight);
			// parse line
			int format = Settings.getSourceFormat ();
			boolean isComment = false;
			boolean firstToken = true;
			TokenList tl = PreProcessor.tokenizer 
			(new StringBuffer (line), '.', true, null);
			// Tokens come with their separators, and startX advances by the width of each drawn
			// piece, so the text lines up with the cursor and highlight positions measured from
			// the same metrics.
			Token tk = tl.getFirstWithSep ();
			while (tk != null) {
				String word = tk.getWord ();
				offs = tk.getOffset ();
				// end is where the previous piece stopped. A non-negative diff means this token
				// starts at or before that point, so only its part from there on is drawn; a
				// negative diff means a gap, drawn first in the plain colour. With a previous
				// token ending at 4 and one spanning 6 to 10, characters 4 to 6 are drawn plain
				// and 6 to 10 coloured.
				diff = end - offs;
				end = Math.min (line.length(), offs + word.length());
				String strLine;
				if (diff >= 0) {
					beg = Math.min (end, offs + diff);
					strLine = line.substring (beg, end);
				} else {
					beg = Math.min (offs, offs + diff);
					strLine = line.substring (beg, offs);
					g.setColor (sourceForeground);
					g.drawString (strLine, startX, baseline);
					startX += metrics.stringWidth (strLine);
					strLine = line.substring (offs, end);
				}
				if (strLine.length() != 0) {
					// check for comment
					if (isComment) {
						// Once a comment has begun, each later piece of the row takes the comment
						// colour.
						color = 0x99;
					} else { // check for token
						// color is a code local to this method that the switch below maps to a
						// colour static. Every non-blank token clears firstToken, so only an
						// integer that opens the row can take the level-number colour; the listed
						// token numbers take the figurative-constant colour.
						switch (tk.getToknum ()) {
						case 565:
						case 566:
						case 590:
						case 649:
						case 650:
						case 724:
						case 725:
						case 835:
						case 837:
						case 838: // figurative constants
							color = 0x05; firstToken = false;
							break;
						case CobolToken.NONNUMERIC: // string literal
							color = 0x01; firstToken = false;
						break;
						case CobolToken.INTEGER: // integer literal
							if (firstToken && isLevelNumber (Integer.parseInt (strLine))) {
								color = 0x04;
							} else {
								color = 0x02;
							}
						firstToken = false;
						break;
						case 10016:
							// Tokens of this kind that start with "*>" or "|" take the comment
							// colour for their own text only; other ones are drawn plain.
							if (strLine.startsWith ("*>") || strLine.startsWith ("|")) {
								color = 0x99; firstToken = false;
							} else {
								if (strLine.trim().length() > 0) {
									firstToken = false;
								}
								color = 0xFF;
							}
						break;
						case CobolToken.DECIMAL: // numeric literal
							color = 0x02; firstToken = false;
							break;
						default:
							// An asterisk starts a comment for the rest of the row when the source
							// format setting is 1 and it sits at offset 6, or the setting is 2 and
							// it sits at offset 0; anywhere else it is plain text.
							if (tk.getToknum () == 42) { // asterisk
								if (format == 1 && tk.getOffset () == 6
										|| format == 2 && tk.getOffset () == 0) {
									color = 0x99; isComment = true;
								} else {
									color = 0xFF;
								}
							} else if (statements.get (word) != null) {
								color = 0x03;
							} else if (keywords.get (word) != null) {
								color = 0x07;
							} else {
								color = 0xFF;
							}                    
							firstToken = false;
							break;
						}
					}                                           
					switch (color) {
					case 0xFF: g.setColor (sourceForeground); break;
					case 0x01: g.setColor (stringForeground); break;
					case 0x02: g.setColor (numberForeground); break; // non-level numbers
					case 0x03: g.setColor (stmtForeground); break;
					case 0x04: g.setColor (levnumForeground); break; // level numbers
					case 0x05: g.setColor (figconsForeground); break;
					case 0x07: g.setColor (keywordForeground); break;
					case 0x99: g.setColor (commentForeground); break;
					}
					g.drawString (strLine, startX, baseline); 
					startX += metrics.stringWidth (strLine);                                  
				}
				tk = tl.getNextWithSep ();
			}
			// Text after the last token, if any, is drawn in the plain colour.
			if (end < line.length ()) {
				g.setColor (sourceForeground); // not defined inside loop
				g.drawString (line.substring (end), startX, baseline);
			}
			// draw eventually highlights
			drawHighlight (g);
			// draw eventually vertical cursor
			drawCursor (g);
		}

		// draw vertical cursor
		private void drawCursor (Graphics g)
		{
			// The cursor is a vertical line at cursorX, drawn on the selected row only.
			if (index == selLine) {
				g.setColor (getForeground());
				g.drawLine (cursorX, 0, cursorX, g.getClipBounds().height);
			}
		}

		/**
		 * Background precedence: current line, then a breakpoint row (darker when the breakpoint
		 * is disabled), then the selected row or copy range in either direction, then rows from a
		 * file index above 0, then the normal background.
		 */
		public Component getListCellRendererComponent (JList list,
				Object value, 
				int index,
				boolean isSelected,
				boolean cellHasFocus)
		{
			Line myvalue = (Line)value;
			this.lineNo = myvalue.lineNo;

			setForeground (sourceForeground); // defined for renderer

			line = myvalue.lineStr;
			// eventually set current line
			if (index == currLine) {
				setBackground (currLineBackground); 
			} else {
				// check if breakpoint in current file
				Breakpoint bp;
				if ((bp = getBreakpoint (index)) != null) {
					if (bp.isEnabled()) {
						setBackground (bpLineBackground);
					} else {
						setBackground (bpLineBackground.darker());
					}
				} else if (index == selLine
						|| (index >= startDragLine &&  index <= endDragLine)
						|| (index >= endDragLine &&  index <= startDragLine)) {
					setBackground (selBackground);
				} else if (myvalue.isLineOfCopy) {
					setBackground (copyBackground);
				} else {
					setBackground (sourceBackground);
				}
			}
			this.index = index;
			return this;
		}
	}

	/**
	 * List whose preferred width comes from the longest line so the scroll pane scrolls
	 * horizontally, and whose getSelectedValues returns the text of the drag range instead of
	 * JList's own selection.
	 */
	private class DebugList extends JList
	{
		private static final long serialVersionUID = 123L;

		public Dimension getPreferredSize()
		{
			if (preferredPreviewWidth > 0) {
				return new Dimension(preferredPreviewWidth,
						super.getPreferredSize().height);
			} else {
				return super.getPreferredSize();
			}
		}

		public Object[] getSelectedValues()
		{
			int start = startDragLine;
			int end = endDragLine;

			if (start < 0 || end < 0) {
				return new Object[0];
			}                        
			if (start > end) { // inverted selection
				start = endDragLine;
				end = startDragLine;
			}
			Object[] values = new Object[end - start + 1];
			for (int i = start, j = 0; i <= end; i++, j++) {
				values[j] = previewModel.getElementAt(i).toString();
			}
			return values;
		}
	}

	/**
	 * One source row; toString gives its text, which getSelection and getSelectedValues rely on.
	 */
	private static class Line
	{
		int lineNo;
		String lineStr;
		boolean isLineOfCopy;

		Line (int l, String ls, boolean b)
		{
			lineNo = l;
			lineStr = ls;
			isLineOfCopy = b;
		}

		public String toString() 
		{
			return lineStr;
		}
	}

	/**
	 * Placeholder card showing "<no information>" on the perform stack and thread tabs.
	 */
	private static class NoInfoPanel extends JPanel {
		JLabel lbl;
		private static final long serialVersionUID = 123L;        

		NoInfoPanel (Color back, Color fore, Font f)
		{
			super (new FlowLayout ());
			setBackground (back); 
			lbl = new JLabel ("<no information>");
			lbl.setForeground (fore);
			add (lbl);
			lbl.setFont (f);
		}

		/**
		 * After construction the foreground and font go to the label, so the perform-stack and
		 * thread-list setters restyle its text; JPanel's constructor calls these before the label
		 * exists, and then they fall through to JPanel.
		 */
		public void setForeground (Color c)
		{
			if (lbl == null) {
				super.setForeground (c); // called by super
			} else {
				lbl.setForeground (c);                
			}
		}

		public void setFont (Font f)
		{
			if (lbl == null) {
				super.setFont (f); // called by super
			} else {
				lbl.setFont (f);                
			}                
		}
	}
}
