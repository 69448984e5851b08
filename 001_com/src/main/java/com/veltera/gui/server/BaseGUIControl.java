package com.veltera.gui.server;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import com.veltera.gui.LocLinkedList;
import com.veltera.gui.Navigable;
import com.veltera.gui.ParamElementLocation;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamVector;
import com.veltera.rts.CobValue;
import com.veltera.rts.Factory;
import com.veltera.rts.GuiDef;
import com.veltera.rts.Handle;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraModule;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.UserHandles;
import com.veltera.types.CobolVar;
import java.util.Vector;
import com.veltera.gui.ParamElementInt;
import com.veltera.gui.ParamElementIntArrayInt;
import com.veltera.gui.ParamElementVector;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import java.io.IOException;
import com.veltera.rts.INumericVar;
import com.veltera.rts.VelteraRuntimeException;
import java.awt.Font;
import com.veltera.gui.ParamElementIntString;
import com.veltera.rts.Functions;
import com.veltera.rts.IPicAlphaEdit;
import com.veltera.rts.IPicNumEdit;
import com.veltera.types.CobolNum;
import java.awt.event.KeyEvent;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.VelteraCall;
import com.veltera.gui.ParamElementArrayFloat;
import com.veltera.gui.ParamElementFloat;
import com.veltera.gui.ParamElementIntInt;
import com.veltera.gui.ParamElementVectorTD;
import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamsValues;
import java.util.ListIterator;
import com.veltera.gui.ParamElementProp;
import com.veltera.types.NumericVar;
import java.util.LinkedList;
import java.util.StringTokenizer;
import com.veltera.gui.ParamElementBoolean;
import com.veltera.gui.ParamElementImage;
import com.veltera.gui.ParamElementIntBoolean;
import com.veltera.gui.ParamElementPropArrayInt;
import com.veltera.gui.ParamElementPropArrayString;
import com.veltera.gui.ParamElementPropInt;
import com.veltera.gui.ParamElementPropRet;
import com.veltera.gui.ParamElementPropString;
import com.veltera.gui.ParamElementString;
import java.util.Enumeration;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.ParamElementChar;
import com.veltera.gui.ParamElementDISPLAY;
import com.veltera.gui.RemoteChangeFocusEvent;

public abstract class BaseGUIControl implements Constants, Cloneable, RuntimeErrorsNumbers,
		Handle, Navigable {

	public final String rcsid = "$Id: BaseGUIControl.java,v 1.293 2009/04/09 09:35:36 devuser Exp $";
	private int sendparenttoolbarID;
	private int sendstyleset = 0, sendstyleunset = 0;
	private int sendfont = -1;
	private boolean sendborder;
	private int sendforeidx = -1, sendbackidx = -1;
	private boolean sendenabled;
	private int sendpopupmenu;
	private String sendtitle;

	static final float DEFAULT_BITMAP_WIDTH = 16;
	static final float DEFAULT_BITMAP_HEIGHT = 15;

	/**
	 * Operation times
	 */
	static final int DECLARATION_TIME = 0;
	static final int ACCEPT_TIME = 1;
	static final int DISPLAY_TIME = 2;
	static final int INQUIRE_TIME = 4;
	public static final int MODIFY_TIME = 8; 

	/**
	 * Used for size nd line properties
	 */
	static final int UNIT_DEFAULT = 0;
	static final int UNIT_PIXEL   = 1;
	static final int UNIT_CELL    = 2;

	/**
	 * Types of GUI controls
	 */
	static final int NULL_TYPE       =  0; 
	static final int LABEL           =  1; 
	static final int ENTRY_FIELD     =  2; 
	static final int PUSH_BUTTON     =  3; 
	static final int CHECK_BOX       =  4; 
	static final int RADIO_BUTTON    =  5; 
	static final int SCROLL_BAR      =  6; 
	static final int LIST_BOX        =  7; 
	static final int COMBO_BOX       =  8; 
	static final int FRAME           =  9; 
	static final int TAB             = 10; 
	static final int BAR             = 11; 
	static final int GRID            = 12; 
	static final int BITMAP          = 13; 
	static final int TREE_VIEW       = 14; 
	static final int WEB_BROWSER     = 15; 
	static final int OLE             = 16;
	static final int STATUS_BAR      = 17;
	static final int DATE_ENTRY      = 18;
	static final int TERMINAL_ACCEPT = 19;
	static final int TERMINAL_DISPLAY= 20;
	static final int SLIDER          = 21;
	static final int JAVA_BEAN       = 22;

	/**
	 * CONSTANTS[i] is the numeric literal i, for i from 0 to 9.
	 */
	static final CobValue [] CONSTANTS = {
		Factory.getNumLiteral(0L,1,0,false), 
		Factory.getNumLiteral(1L,1,0,false), 
		Factory.getNumLiteral(2L,1,0,false), 
		Factory.getNumLiteral(3L,1,0,false),
		Factory.getNumLiteral(4L,1,0,false),
		Factory.getNumLiteral(5L,1,0,false),
		Factory.getNumLiteral(6L,1,0,false),
		Factory.getNumLiteral(7L,1,0,false),
		Factory.getNumLiteral(8L,1,0,false),
		Factory.getNumLiteral(9L,1,0,false)
	};

	/**
	 * index of this control in nativeGUIContolList 
	 */
	protected int controlPeerServerId, controlPeerServerIdTerminalDisplay,
	controlPeerServerIdHG;
	/**
	 * type of this gui control
	 */
	int controlPeerType;
	/**
	 * the current control can be an input field, i.e., its can be associated 
	 * with a cobol variable
	 */
	protected boolean isInputField;   
	/**
	 * the control can run a procedure in return of an event 
	 */
	protected boolean isEventGenerator;

	private int operationTime;

	//per le clone
	private boolean isclone;
	private BaseGUIControl lastClone;

	private BaseGUIControl bgcCloneSource;

	/**
	 * control properties list
	 */
	protected PropElementList   controlProperties;

	Object                      lastPropLength;
	Object                      lastPropGiving;
	/**
	 * parent control (=null if its parent is window)
	 */
	BaseGUIControl              parentControl;

	private BaseGUIControl      parentControlOrig;

	ICobolVar                   parentControlCV;

	private int                      indexInParentControl; // indice posizione di this nel parent control class
	/**
	 * serve per i radio-button o grid che si aggiornano al cambiamento di this
	 */
	private Object                   previousBGC;


	LocLinkedList            childGraphics;

	DisplayWindow               parentWindow;
	private DisplayToolBar      parentToolBar;
	private SubWindow           parentSubwindow;
	CobolGUIEnvironment         statusEnv;
	private int controlValue;
	private int screenCntrlVal;
	private boolean activeDisplay;
	private boolean activeAccept;
	/**
	 * true = draw border around control
	 */
	private boolean border;
	private boolean changeBorder;
	int                         indexInCobolVar = -1; //indice di this in CobolVarGUI

	private int index = -1;   //indice in this.parentControl
	/**
	 * line position but ignored when = -1 !!
	 */
	protected float  atLine = -1; // posizone riga
	/**
	 * column position but ignored when = -1 !!
	 */

	protected float  atColumn = -1; // posizione colonna

	private CobValue atLineCV;
	private CobValue atColumnCV;
	private boolean changeAtLine = true;
	private boolean changeAtColumn = true;
	boolean initialsizesiszero;
	float sizes;
	private CobValue sizesCV;
	boolean changeSizes;

	private float addsizes;
	private CobValue addsizesCV;
	private float subsizes;
	private CobValue subsizesCV;

	private float csize;

	float lines;
	private CobValue linesCV;
	private boolean changeLines;
	private Vector vectAddLines;
	private Vector vectSubLines;
	private Vector vectAddColumns;
	private Vector vectSubColumns;

	private float clines;
	String title;
	private CobValue titleCV;
	private String key;
	private CobValue keyCV;

	ColorCmp color;
	int colorint = -1;
	private CobValue colorCV, colorBackgroundCV, colorForegroundCV;
	private CobValue valueCV;
	private boolean changeValue;
	FontCmp font;
	private CobValue fontCV;
	private CobolGUIMenu menu;
	private CobValue menuCV;
	private ColorCmp video;
	private boolean changeVisible = true;
	private boolean visible = true;
	private CobValue visibleCV;
	private boolean changeEnable;
	private boolean enable = true;
	private CobValue enableCV;
	private int style;
	private int styleType;
	private CobValue styleTypeCV;
	protected int styleoneset, modifystyleoneset, modifystyleoneunset, styleoneunset, savestyleoneset, savestyleoneunset;
	private boolean changeStyle = true;
	private int id;
	private CobValue idCV;
	private int helpId;
	private CobValue helpIdCV;
	private String controlStr;
	protected ProcedureObject    eventProc;
	private ProcedureObject afterProc, beforeProc, exceptionProc;
	protected boolean auto;
	private boolean noEcho;
	private boolean full;
	private boolean required;
	private boolean zeroFill;
	private boolean underline;
	private boolean blink;
	private boolean all;
	private CobValue reverseCV;
	private boolean reverse;
	private boolean beep;
	/**
	 * se un controllo temporaneo viene ignorato perche` la somma delle proprieta` temporanee
	 * e` vuota e non e` presente FROM
	 */
	boolean temporary;
	/**
	 * se un controllo permanente e` presente solo come STRING
	 */
	boolean permanent;
	private int erase;
	protected boolean noTab;
	private boolean prompt;
	private boolean update;

	private int scrollLines;

	boolean multipleI, multipleO, multipleOMODIFY;

	private CobValue cobolComponentI, saveCCI;
	private CobValue cobolComponentO;
	private CobValue cobolComponentOMODIFY;
	private CobValue cobolLENGTHComponentI;
	private CobValue cobolLENGTHComponentO;
	private CobValue cobolLENGTHComponentOMODIFY;
	private CobValue cobolComponentPicture;
	private ICobolVar temporaryPicture;
	
	String name;

	boolean isInToolBar;
	private boolean atColumnInPixel;
	private boolean sizesInPixel;
	private boolean linesInPixel;
	private boolean sizesInCells;
	private boolean linesInCells;
	/**
	 * informa la BaseGUIWindow che lo stile mENABLED va iniziale con mSETENABLED
	 * e non segue il controllo
	 */
	protected boolean bitmapStyle;
	private Vector vectOffsetLine = null;
	private int indexInVectOffsetLine = -1;
	private Vector vectOffsetCol = null;
	private int indexInVectOffsetCol = -1;
	private boolean notaddlineattr = true;
	private boolean notaddcolattr = true;

	private float relocAtLine, relocAtColumn;

	private boolean isControlEditor;

	private BaseGUIControl containerControl;

	protected String strValue;


	private CobValue handle;

	private boolean changeErase;

	private boolean changeDimension;

	private boolean changeScreenAttribute;

	private int colorforeground;

	private int colorbackground;

	private boolean autoadvancingline;

	private boolean noadvancing;

	protected boolean isInitialized;
	protected boolean isInitializedVisible0;

	protected boolean loadparams;

	protected ParamVector paramCS;

	int numchilderased = 0;

	private String bcolor;
	private String fcolor;
	protected boolean selfActValue;
	protected boolean enabledValue;
	protected boolean visibleValue;
	protected boolean focusableValue;

	private ParamElementLocation sendpParamLocation;

	private ParamElementSize sendpParamSize;

	private boolean samelocation = false;
	private boolean samesize = false;
	private boolean sameall = false;
	private boolean samevisible = false;

	private boolean containsTE;
	private boolean containsCTRL;
	private boolean containsJB;

	protected String valueout;
	private String valueoutvisible0;
	public String valueaccept;
	protected Vector propwithGiving;

	private String clsentHINT = null;
	private int atX = -1, atY = -1;

	protected boolean propmustbeload;

	private boolean blankscreencolor;
	private ParamVector paramCSvisible0 = null;
	private ParamVector paramCSvisible0prop = null;

	protected boolean destroyed;
	protected BaseGUIControl TAcorresponding;

	private float sizesupdated = -1;
	private float linesupdated = -1;
	private float atlineupdated = -1;
	private float atcolumnupdated = -1;
	private String titleupdated;

	private int clsentINFO;

	protected boolean skipnextclicked;

	private int x, y, width,distance,distanceY;

	private int[] indexOccurs;
	private int index1inoccurs = -1,index2inoccurs = -1;
	private BaseGUIControlArray parentArray = null;

	public static long tot = 0L;
	private boolean free = true;

	// cached Class objects looked up through class$
	static Class class$com$veltera$rts$UserHandles;
	static Class class$com$veltera$gui$server$ServerMenuManager;

	// Loads a class by name, turning a missing class into a NoClassDefFoundError.
	static Class class$(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	public void setTAcorresponding(BaseGUIControl bgc) {
		TAcorresponding = bgc;
	}

	public BaseGUIControl getTAcorresponding() {
		return TAcorresponding;
	}
	
	/**
	 * Resets the state every control drops on clear, TerminalEmulation included. It also releases
	 * the handles of this control and its clone source.
	 */
	protected void baseclear() {
		controlPeerServerId = 0;
		controlPeerServerIdTerminalDisplay = 0;

		lastClone = null;

		lastPropLength = null;
		lastPropGiving = null;

		parentControl = null;

		parentControlCV = null;


		parentWindow = null;
		parentToolBar = null;
		parentSubwindow = null;

		strValue = null;

		// The parameter lists are emptied before the references are dropped, so any other holder
		// of the same ParamVector also sees it empty.
		if (paramCSvisible0 != null) {
			paramCSvisible0.removeAllElements();
			paramCSvisible0 = null;
		}

		if (paramCSvisible0prop != null) {
			paramCSvisible0prop.removeAllElements();
			paramCSvisible0prop = null;
		}

		clearChange();
		clearParam();
		// Handles are released only when a UserHandles instance exists for the current thread. The
		// clone source is released along with this control before the link to it is dropped.
		UserHandles uh = (UserHandles)VelteraSystem.getIfExists(class$com$veltera$rts$UserHandles==null?(class$com$veltera$rts$UserHandles = class$("com.veltera.rts.UserHandles")):class$com$veltera$rts$UserHandles,
				Thread.currentThread());
		if (uh != null) {
			UserHandles.free(this);
			if (bgcCloneSource != null) UserHandles.free(bgcCloneSource);
		}


		bgcCloneSource  = null;
		
		TAcorresponding = null;
		clsentINFO = -1;
		skipnextclicked = false;
	}

	protected void clearParam () {
		clearParam(true);
	}
	
	/**
	 * With clearGiving false, paramCS is emptied but propwithGiving keeps its elements.
	 */
	protected void clearParam (boolean clearGiving) {
		if (paramCS != null) paramCS.removeAllElements(); 
		if (clearGiving)
		if (propwithGiving != null) propwithGiving.removeAllElements();
	}
	
	/**
	 * Returns every flag to its field default. Position, visibility and style are marked as
	 * changed and everything else as unchanged, so a cleared control is treated as needing its
	 * position, visibility and style again.
	 */
	protected void clearChange () {
		changeBorder = false;
		changeAtLine = true;
		changeAtColumn = true;
		changeSizes = false;
		changeLines = false;
		changeValue = false;
		changeVisible = true;
		changeEnable = false;
		changeStyle = true;
		changeErase = false;
		changeDimension = false;
		changeScreenAttribute = false;
	}

	/**
	 * Copies layout, appearance, data bindings and change flags from source. The Vector fields and
	 * indexOccurs are copied, so later edits to either control stay separate. CobValue, ColorCmp,
	 * FontCmp and menu references are shared with source. Parent links, procedures, handle,
	 * border, saveCCI and the OMODIFY components and flag are not copied.
	 */
	public void copyAttribute(BaseGUIControl source) {

		name = source.name;
		atLineCV = source.atLineCV;
		atLine = source.atLine;
		atColumnCV = source.atColumnCV;
		atColumn = source.atColumn;


		sizesCV = source.sizesCV;
		sizes  = source.sizes;

		addsizesCV = source.addsizesCV;
		addsizes  = source.addsizes;

		subsizesCV = source.subsizesCV;
		subsizes  = source.subsizes;

		linesCV = source.linesCV;
		lines = source.lines;


		if (source.vectAddLines != null)
		vectAddLines = (Vector)source.vectAddLines.clone();
		if (source.vectSubLines != null)
		vectSubLines = (Vector)source.vectSubLines.clone();

		if (source.vectAddColumns != null)
		vectAddColumns = (Vector)source.vectAddColumns.clone();
		if (source.vectSubColumns != null)		
		vectSubColumns = (Vector)source.vectSubColumns.clone();

		keyCV = source.keyCV;
		key = source.key;

		colorCV = source.colorCV;
		color = source.color;

		colorBackgroundCV = source.colorBackgroundCV;

		colorbackground  = source.colorbackground;
		colorForegroundCV = source.colorForegroundCV;
		colorforeground = source.colorforeground;
		valueCV = source.valueCV;
		
		fontCV = source.fontCV;
		font = source.font;
		
		menuCV = source.menuCV;
		menu = source.menu;
		
		video = source.video;
		visibleCV = source.visibleCV;
		visible = source.visible;
		enableCV = source.enableCV;
		enable = source.enable;
		
		style = source.style;
		styleTypeCV = source.styleTypeCV;
		styleType = source.styleType;
		
		idCV = source.idCV;
		id = source.id;
		helpIdCV = source.helpIdCV;
		helpId = source.helpId;
		controlStr = source.controlStr;

		reverseCV = source.reverseCV;
		reverse = source.reverse;
		cobolComponentI = source.cobolComponentI;
		cobolComponentO = source.cobolComponentO;

		cobolLENGTHComponentI = source.cobolLENGTHComponentI;
		cobolLENGTHComponentO = source.cobolLENGTHComponentO;
		cobolComponentPicture = source.cobolComponentPicture;

		multipleI = source.multipleI;
		multipleO = source.multipleO;

		indexInCobolVar = source.indexInCobolVar; //indice posizione in cobolvargui
		index = source.index; // posizione in quel control class

		index1inoccurs = source.index1inoccurs;
		index2inoccurs = source.index2inoccurs;
		if (source.indexOccurs != null) {
			indexOccurs = new int[source.indexOccurs.length];
			for (int i=0; i < source.indexOccurs.length; i++) indexOccurs[i] = source.indexOccurs[i];
		}
		temporaryPicture = source.temporaryPicture; 

		if (source.vectOffsetLine != null)
		vectOffsetLine = (Vector)source.vectOffsetLine.clone();
		if (source.vectOffsetCol != null)		
		vectOffsetCol = (Vector)source.vectOffsetCol.clone();

		titleCV = source.titleCV;
		title = source.title;

		auto = source.auto;
		noEcho = source.noEcho;
		full = source.full;
		required = source.required;
		zeroFill = source.zeroFill;
		underline = source.underline;
		blink = source.blink;
		all = source.all;
		erase = source.erase;
		beep = source.beep;
		noTab = source.noTab;
		prompt = source.prompt;
		update = source.update;
		scrollLines = source.scrollLines;
		autoadvancingline = source.autoadvancingline;
		noadvancing = source.noadvancing;
		bcolor = source.bcolor;
		fcolor = source.fcolor;

		containsTE = source.containsTE;
		containsCTRL = source.containsCTRL;
		containsJB = source.containsJB;
		valueout = source.valueout;
		valueaccept = source.valueaccept;

		blankscreencolor = source.blankscreencolor;

		changeBorder = source.changeBorder;
		changeAtLine = source.changeAtLine;
		changeAtColumn = source.changeAtColumn;
		changeSizes = source.changeSizes;
		changeLines = source.changeLines;
		changeValue = source.changeValue;
		changeVisible = source.changeVisible;
		changeEnable = source.changeEnable;
		changeStyle = source.changeStyle;
		changeErase = source.changeErase;
		changeDimension = source.changeDimension;
		changeScreenAttribute = source.changeScreenAttribute;

	}

	/**
	 * TerminalEmulation instances keep all their references here and only go through baseclear. A
	 * temporary control also keeps its handle.
	 */
	protected void clear () {

		if (!(this instanceof TerminalEmulation)){

			sendpParamLocation = null;

			// Detaches this control from its clone source, so the source no longer points to a
			// cleared clone.
			if(bgcCloneSource != null) bgcCloneSource.lastClone = null;

			controlProperties = null;
			previousBGC  = null;

			childGraphics = null;

			statusEnv = null;

			atLineCV = null;
			atColumnCV = null;

			sizesCV = null;

			addsizesCV = null;

			subsizesCV = null;

			linesCV = null;

			vectAddLines = null;
			vectSubLines = null;

			vectAddColumns = null;
			vectSubColumns = null;


			keyCV = null;


			color = null;
			colorCV = null;

			colorBackgroundCV = null;
			colorForegroundCV = null;

			valueCV = null;

			font = null;		
			fontCV = null;

			menu = null;
			menuCV = null;
			video = null;
			visibleCV = null;
			enableCV = null;

			styleTypeCV = null;

			idCV = null;
			helpIdCV = null;
			controlStr = null;
			eventProc = null;

			afterProc = null;
			beforeProc = null;
			exceptionProc = null;

			reverseCV = null;

			cobolComponentI = null;
			saveCCI = null;
			cobolComponentO = null;

			cobolComponentOMODIFY = null;

			cobolLENGTHComponentI = null;
			cobolLENGTHComponentO = null;

			cobolLENGTHComponentOMODIFY = null;
			cobolComponentPicture = null;
			temporaryPicture = null;

			vectOffsetLine = null;
			vectOffsetCol = null;
			containerControl = null;

			titleCV = null;

			if(!temporary) handle = null;

		} // end (if !TerminalEmulation)


		baseclear();
	}

	/**
	 * Every public constructor runs through here, so color starts as a new ColorCmp; clear later
	 * sets it to null.
	 */
	private BaseGUIControl(){
		super();
		color = new ColorCmp(true);
	}

	public BaseGUIControl(String n, CobolVar parent, CobolGUIEnvironment env){
		this(n,(ICobolVar)parent,env);
	}
	public BaseGUIControl(String n, ICobolVar parent, CobolGUIEnvironment env){
		this( );
		name = n;
		statusEnv = env;
		parentControlCV = parent; // variabile per individualre appartenenza controllo GUI
	}

	/**
	 * Computes the line and column of a control placed relative to earlier group entries. Each
	 * result stays -1 when its AT value is set, when its vector has one entry or fewer, or when
	 * the control is neither a TerminalEmulation nor a clone whose source has a parent control.
	 * vectOffsetLine and vectOffsetCol must be non-null whenever those other conditions hold,
	 * since size() is read on them directly.
	 */
	public float[] loadOffset(BaseGUIWindow bgw, Vector srvids) {

		float Returnline = -1;
		float Returncol = -1;
		float temp = 0;
		GroupAttributes ga = null;
		int i=0, j=0;

		//--------------------- LINE -------------------------
		if((   (bgcCloneSource != null && bgcCloneSource.parentControl != null) || 
				(this instanceof TerminalEmulation)
		)           &&
		getAtLine() == -1 && vectOffsetLine.size() > 1) {
			// Walks back from the entry before this control. Signed entries add or subtract, and
			// the first unsigned entry is absolute and ends the walk. Null entries and null values
			// are skipped. Example: entries [5, +2, -1] with this control at index 3 give -1, then
			// 1, then 6.
			Returnline = 0;
			for ( i = indexInVectOffsetLine - 1; i >= 0; i--) {
				ga = (GroupAttributes)vectOffsetLine.elementAt(i);
				if(ga == null || ga.value == null)
				continue;
				temp = 0;
				// Offset values are held either as Float or as CobValue; any other type fails the
				// cast.
				if(ga.value instanceof Float)
				temp = ((Float)ga.value).floatValue();
				else
					temp = ((CobValue)ga.value).tofloat();
				if(ga.signMinus)
					Returnline -= temp;
				else if(ga.signPlus)
					Returnline += temp;
				else 
				{ // absolute offset: stop here
					Returnline += temp;
					break;
				}
			}
		}


		//-------------------- COL -------------------------
		if((   (bgcCloneSource != null && bgcCloneSource.parentControl != null) || 
				(this instanceof TerminalEmulation)
		)           &&
		getAtColumn() == -1 && vectOffsetCol.size() > 1) {
			// Column offsets carry a one-position adjustment: a plus entry adds value - 1 and a
			// minus entry subtracts value + 1. Example: entries [10, +3] with this control at
			// index 2 give 2, then 12, before the widths of the preceding controls are added.
			int widthprec = 0; // width precedente
			Returncol = 0;
			for ( j = indexInVectOffsetCol - 1; j >= 0; j--) {
				ga = (GroupAttributes)vectOffsetCol.elementAt(j);
				if(ga == null || ga.value == null)
				continue;
				temp = 0;
				if(ga.value instanceof Float)
				temp = ((Float)ga.value).floatValue();
				else
					temp = ((CobValue)ga.value).tofloat();
				if(ga.signMinus)
					Returncol -= temp + 1; 
				else if(ga.signPlus)
					Returncol += temp - 1;
				else 
				{ // absolute offset: stop here
					Returncol += temp;
					break;
				}
			}
			// j is -1 when the walk found no absolute entry; clamping it to 0 makes getWidthPrec
			// start from the first entry.
			if(j<0) j= 0;
			Returncol += bgw.getWidthPrec(this, j, indexInVectOffsetCol - 1, srvids);// calcola la distanza 
			// dal primo controllo al controllo
		}
		// Index 0 holds the line and index 1 the column.
		return new float[] {Returnline, Returncol};
	}

	public Vector getvectOffsetLine() {
		return vectOffsetLine;
	}

	public Vector getvectOffsetCol() {
		return vectOffsetCol;
	}

	public String getName(){ return name;}


	/**
	 * Floors rather than truncates, so negative values move down: 2.7 gives 2, -0.5 gives -1.
	 */
	private static int roundToPix(double x) {
		return (int)Math.floor(x);
	}

	public boolean hasEventProc() {
		return (eventProc != null);
	}

	public boolean hasAfterProc() {
		return (afterProc != null);
	}
	public boolean hasBeforeProc() {
		return (beforeProc != null);
	}
	public boolean hasExceptionProc() {
		return (exceptionProc != null);
	}

	public BaseGUIControl setEventProc(VelteraModule prog, int start, int end) {
		return setEventProc(prog, start, end, (ICobolVar)null);
	}
	
	public BaseGUIControl setEventProc(VelteraModule prog, int start, int end, CobolVar eS) {
		return setEventProc(prog, start, end, (ICobolVar)eS);
	}

	/**
	 * The procedure is recorded only for controls that generate events; on other controls the call
	 * changes nothing. A negative start removes any existing procedure. Returns this so calls can
	 * be chained.
	 */
	public BaseGUIControl setEventProc(VelteraModule prog, int start, int end, ICobolVar eS) {
		if (isEventGenerator) {
			if (start >= 0)
				eventProc = new ProcedureObject(prog, start, end, eS);
			else eventProc = null;
		}
		return this;
	}

	public ProcedureObject getEventProc(){
		return eventProc;
	}

	/**
	 * Only input fields keep an after procedure. A negative start removes it, and other controls
	 * ignore the call.
	 */
	public BaseGUIControl setAfterProc(VelteraModule prog, int start, int end) {
		if (isInputField) { 
			if (start >= 0)
				afterProc = new ProcedureObject(prog, start, end);
			else afterProc = null;
		}
		return this;
	}

	public ProcedureObject getAfterProc(){
		return afterProc;
	}
	/**
	 * Same rule as the after procedure: input fields only, and a negative start removes it.
	 */
	public BaseGUIControl setBeforeProc(VelteraModule prog, int start, int end) {
		if (isInputField) {
			if (start >= 0)
				beforeProc = new ProcedureObject(prog, start, end);
			else beforeProc = null;
		}
		return this;
	}

	public ProcedureObject getBeforeProc(){
		return beforeProc;
	}
	/**
	 * Same rule as the after procedure: input fields only, and a negative start removes it.
	 */
	public BaseGUIControl setExceptionProc(VelteraModule prog, int start, int end) {
		if (isInputField){
			if (start >= 0)
				exceptionProc = new ProcedureObject(prog, start, end);
			else exceptionProc = null;
		}
		return this;
	}

	public ProcedureObject getExceptionProc(){
		return exceptionProc;
	}

	/**
	 * An entry of the offset vectors read by loadOffset. signPlus or signMinus marks a relative
	 * offset; neither marks an absolute position.
	 */
	public class GroupAttributes {		


		boolean signMinus, signPlus;
		Object value;
		String name;

		public GroupAttributes(String n, boolean sp, boolean sm, Object v) {
			signPlus = sp;
			signMinus = sm;
			value = v;
			name = n;
		}

		/**
		 * Builds an absolute entry, one with neither sign set.
		 */
		public GroupAttributes(String n, Object v) {
			this(n, false /*pos*/, false /*neg*/, v);
		} 
	}

    /**
     * Returns the exception procedure to run for the given accept status.
     */
    public ProcedureObject getExceptionProc(CobolRecordAccept cra) {
        // For a self-acting control, the procedure comes from the control named by the accept
        // status. Without one, this control is used only when its window has an active control.
        // Otherwise the own exception procedure applies only to an exception or
        // generated-exception status. Null means none.
        ProcedureObject result = null;
        if (isSelfAct()) {
            BaseGUIControl controlFrom = cra.getControlFROM();
            if (controlFrom == null) {
                if (parentWindow != null) {
                    controlFrom = this;
                    if (parentWindow.getActiveControl() == null) {
                        controlFrom = null;
                    }
                }
            }
            if (controlFrom != null) {
                result = controlFrom.getExceptionProc();
            }
        } else if (cra.isException() || cra.getExceptionGenerated()) {
            result = exceptionProc;
        }
        return result;
    }

    public ProcedureObject getProc(CobolRecordAccept cra) {
        ProcedureObject result = null;
        // The event procedure is returned only for event statuses; otherwise the result is null.
        if (cra.isEvent()) {
            result = eventProc;
        }
        return result;
    }

    public ProcedureObject getProc(CobolAcceptEvent evt) {
        CobolRecordAccept cra = evt.getAcceptStatus();
        return getProc(cra);
    }

    public int getComponentType() {
        return controlPeerType;
    }

    public void setActiveDisplay(boolean al) {
        activeDisplay = al;
        // Turning display on also resets the updated-attribute tracking.
        if (al) {
            resetUpdatedAttributes();
        }
    }

    public boolean getActiveDisplay() {
        return activeDisplay;
    }

    public void intsetActiveAccept(boolean al) {
        activeAccept = al;
    }

    public void setActiveAccept(boolean al) {
        setActiveAccept(null, al, (ParamVector) null);
    }

    void setScreenInterfaceVars(CobolVar ks, CobolVar sC, CobolVar es,
            BeanContainer beanCnt) {
        setScreenInterfaceVars((ICobolVar) ks, (ICobolVar) sC, (ICobolVar) es,
                beanCnt);
    }

    /**
     * No-op by default; the CobolVar overload only casts and forwards here.
     */
    void setScreenInterfaceVars(ICobolVar ks, ICobolVar sC, ICobolVar es,
            BeanContainer beanCnt) {
        // empty by default
    }

    public int fireJavaBeanEvent(RemoteRecordAccept rra) {
        return 0;
    }

    /**
     * Turn the control active or not.
     * 
     * @param al
     *            The new state of the accept.
     * 
     * @param parent
     *            parent of this control for accept activation.
     */
    public void setActiveAccept(BaseGUIControl parent, boolean al,
            ParamVector param) {
        // && binds tighter than ||, so the peer is used for a valid remote control, or for type 0
        // with no parent; any other control is forced inactive without telling the peer.
        if (isValidRemoteControl() || controlPeerType == NULL_TYPE && parent == null) {
            // The peer is notified only when the state actually changes, so repeated calls with
            // the same flag send nothing.
            if (activeAccept != al) {
                activeAccept = al;
                try {
                    controlPeersetActiveAccept(parent, activeAccept, param);
                } catch (IOException e) {
                    ScreenUtility.handleIOException(e);
                }
            }
        } else {
            activeAccept = false;
        }
        // Runs on every deactivation, including when the control was already inactive or not
        // eligible.
        if (!al) {
            skipnextclicked = false;
            restoreCobolComponentI();
        }
    }

    /**
     * Returns true if the accept is active.
     */
    public boolean getActiveAccept() {
        return activeAccept;
    }

    protected ICobolVar getCobolComponent(int type) {
        // 0 selects the input variable; every other value selects the output one.
        if (type == 0) {
            return getCobolComponentI();
        }
        return getCobolComponentO();
    }

    /**
     * Set the picture attribute on a variable using the component.
     */
    public void setCobolComponentPicture(CobolVar cv) {
        setCobolComponentPicture((CobValue) cv);
    }

    /**
     * Set the picture attribute on a variable using the component.
     */
    public void setCobolComponentPicture(CobValue cv) {
        cobolComponentPicture = cv;
    }

    /**
     * Returns the picture attribute on a variable using the component.
     */
    public ICobolVar getCobolComponentPicture() {
        // Null when no picture variable has been set.
        return cobolComponentPicture != null ? cobolComponentPicture.ieval()
                : null;
    }

    /**
     * Set the identifier for this component.
     * 
     * @param id
     *            the id.
     */
    public BaseGUIControl setId(float id) {
        // The cast truncates toward zero: 3.9 gives 3 and -1.5 gives -1.
        this.id = (int) id;
        return this;
    }

    /**
     * Set the identifier for this component.
     * 
     * @param i
     *            the id.
     */
    public BaseGUIControl setId(int i) {
        id = i;
        return this;
    }

    /**
     * Set the identifier for this component.
     * 
     * @param i
     *            the id.
     */
    public BaseGUIControl setId(CobolVar i) {
        return setId((CobValue) i);
    }

    /**
     * Set the identifier for this component.
     * 
     * @param i
     *            the id.
     */
    public BaseGUIControl setId(CobValue i) {
        // The variable is kept so getId can re-read it, and the id is also taken from its current
        // value now.
        idCV = i;
        setId(idCV.toint());
        return this;
    }

    public BaseGUIControl getId(CobolVar cv) {
        return getId((CobValue) cv);
    }

    public BaseGUIControl getId(CobValue cv) {
        // Writes the current id, re-read from any bound variable, into cv.
        cv.ieval().set(getId());
        return this;
    }

    /**
     * gets the identifier for this component.
     * 
     * @return the id.
     */
    public int getId() {
        // When an id variable is bound, the id is re-read from it on every call, so it follows
        // later changes to that variable; intGetId returns the cached value without re-reading.
        if (idCV != null) {
            setId(idCV.toint());
        }
        return id;
    }

    private void displaysetID() {
        // Fills the id from the variable only when no numeric id has been set yet (id is 0).
        if (id == 0 && idCV != null) {
            setId(idCV.toint());
        }
    }

    /**
     * gets the identifier for this component. Used internally reduce
     * calculation.
     * 
     * @return the id.
     */
    int intGetId() {
        return id;
    }

    public ICobolVar getIdCV() {
        return idCV != null ? idCV.ieval() : null;
    }

    /**
     * Save the control value.
     * 
     * @param i
     *            The value for this control
     */
    public BaseGUIControl setControlValue(int i) {
        controlValue = i;
        return this;
    }

    public int getControlValue() {
        return controlValue;
    }

    public int getScreenCntrlVal() {
        return screenCntrlVal;
    }

    public void setScreenCntrlVal(int i) {
        screenCntrlVal = i;
    }

    /**
     * Set the output cobol component.
     * 
     * @param jc
     *            the cobol component
     */
    public BaseGUIControl setFrom(CobolVar jc) {
        return setFrom((CobValue) jc);
    }

    /**
     * Set the output cobol component.
     * 
     * @param jc
     *            the cobol component
     */
    public BaseGUIControl setFrom(CobValue jc) {
        setFrom(jc, "NO_TABLE");
        return this;
    }

    public BaseGUIControl setFrom(CobolVar jc, String tableOrMultiple) {
        return setFrom((CobValue) jc, tableOrMultiple);
    }

    public BaseGUIControl setFrom(CobValue jc, String tableOrMultiple) {
        boolean tabmul = false;
        // Only "TABLE" or "MULTIPLE", in any case, mark the binding as table-or-multiple;
        // "NO_TABLE" and any other text do not. A null mode throws NullPointerException.
        if (tableOrMultiple.equalsIgnoreCase("TABLE")
                || tableOrMultiple.equalsIgnoreCase("MULTIPLE")) {
            tabmul = true;
        }
        cobolComponentO = jc;
        multipleO = tabmul;
        return this;
    }

    public BaseGUIControl setTo(CobolVar jc) {
        return setTo((CobValue) jc);
    }

    public BaseGUIControl setTo(CobValue jc) {
        setTo(jc, "NO_TABLE");
        return this;
    }

    public BaseGUIControl setTo(CobolVar jc, String tableOrMultiple) {
        return setTo((CobValue) jc, tableOrMultiple);
    }

    public BaseGUIControl setTo(CobValue jc, String tableOrMultiple) {
        boolean tabmul = false;
        // The same mode rule as setFrom, applied to the input side.
        if (tableOrMultiple.equalsIgnoreCase("TABLE")
                || tableOrMultiple.equalsIgnoreCase("MULTIPLE")) {
            tabmul = true;
        }
        cobolComponentI = jc;
        multipleI = tabmul;
        return this;
    }

    public BaseGUIControl setUsing(CobolVar jc, String tableOrMultiple) {
        return setUsing((CobValue) jc, tableOrMultiple);
    }

    public BaseGUIControl setUsing(CobValue jc, String tableOrMultiple) {
        setUsing(jc, tableOrMultiple, (CobValue) null);
        return this;
    }

    public BaseGUIControl setUsing(CobolVar jc, String tableOrMultiple,
            CobolVar len) {
        return setUsing((CobValue) jc, tableOrMultiple, (CobValue) len);
    }

    public BaseGUIControl setUsing(CobValue jc, String tableOrMultiple,
            CobolVar len) {
        return setUsing(jc, tableOrMultiple, (CobValue) len);
    }

    public BaseGUIControl setUsing(CobolVar jc, String tableOrMultiple,
            CobValue len) {
        return setUsing((CobValue) jc, tableOrMultiple, len);
    }

    /**
     * Routes a USING variable by operation time. At operation time 8 it fills only the
     * modify-output slots. On a non-clone whose last clone is alive and attached to a window, it
     * acts on that clone. Otherwise it binds the same variable and length to both input and
     * output.
     */
    public BaseGUIControl setUsing(CobValue jc, String tableOrMultiple,
            CobValue len) {
        // multipleOMODIFY is only ever set to true here and never reset, so a later call with a
        // non-table mode leaves it true.
        if (operationTime == MODIFY_TIME) {
            cobolComponentOMODIFY = jc;
		    // A non-final variable is copied into temporaryPicture; a final one clears it, so no
		    // copy from an earlier modify survives.
		    if (!jc.isFinal()) {
		        temporaryPicture = jc.ieval().intICopy();
		    } else {
		        temporaryPicture = null;
		    }
		    cobolLENGTHComponentOMODIFY = len;
            if (tableOrMultiple.equalsIgnoreCase("TABLE")
                    || tableOrMultiple.equalsIgnoreCase("MULTIPLE")) {
                multipleOMODIFY = true;
            }
        } else if (!isClone() && getLastClone() != null
                && !getLastClone().isDestroyed()
                && getLastClone().getParentBGW() != null) {
            // With a handle, the clone takes the same operation time and binding and rebuilds its
            // size parameters. The result is then queued on the clone's parent window as element
            // 1026, carrying the clone's peer id.
            if (handle != null) {
                BaseGUIControl bgclc = getLastClone();
                bgclc.setOperationTime(operationTime);
                bgclc.setUsing(jc, tableOrMultiple, len);
                // loadparams must be true around displaysetSize so its parameters land in paramCS;
                // it is reset right after so later calls do not add to this batch.
                bgclc.loadparams = true;
                bgclc.displaysetSize();
                bgclc.loadparams = false;
                bgclc.getParentBGW().getParamCSWindow()
                        .addElement(
                                new ParamElementVector(ParamsValues.P_C_VECTOR_PARAM,
                                        bgclc.controlPeerServerId, bgclc.paramCS));
            } else if (jc == null || jc == cobolComponentI) {
                return this;
            } else {
                BaseGUIControl bgclc = getLastClone();
                if (bgclc != null) {
                    // The clone's previous input variable is kept in saveCCI before being
                    // replaced.
                    bgclc.saveCCI = bgclc.cobolComponentI;
                    bgclc.cobolComponentI = jc;
				}
            }
        } else {
            boolean tabmul = false;
            if (tableOrMultiple.equalsIgnoreCase("TABLE")
                    || tableOrMultiple.equalsIgnoreCase("MULTIPLE")) {
                tabmul = true;
            }
            cobolComponentI = jc;
            cobolComponentO = jc;
		    cobolLENGTHComponentI = len;
		    cobolLENGTHComponentO = len;
            multipleI = tabmul;
            multipleO = tabmul;
        }
        return this;
    }

    /**
     * Get the auto parameter.
     * 
     * @return true if the auto parameter is set.
     */
    public boolean getAuto() {
        return auto;
    }

    /**
     * Set the auto parameter on the component.
     * 
     * @param flag
     *            if true set the parameter.
     */
    public BaseGUIControl setAuto(boolean flag) {
        auto = flag;
        return this;
    }

    /**
     * Get the noecho parameter.
     * 
     * @return true if the noecho parameter is set.
     */
    public boolean getNoecho() {
        return noEcho;
    }

    public boolean getFull() {
        return full;
    }

    public boolean getRequired() {
        return required;
    }

    public boolean getZeroFill() {
        return zeroFill;
    }

    /**
     * Set the noecho parameter on the component.
     * 
     * @param flag
     *            if true set the parameter.
     */
    public BaseGUIControl setNoecho(boolean flag) {
        noEcho = flag;
        return this;
    }

    public BaseGUIControl modifyNoecho(boolean flag) {
        return setNoecho(flag);
    }

    public BaseGUIControl setFull(boolean flag) {
        full = flag;
        return this;
    }

    public BaseGUIControl setRequired(boolean flag) {
        // Raises changeStyle, unlike the other flag setters here.
        changeStyle = true;
        required = flag;
        return this;
    }

    public BaseGUIControl setZeroFill(boolean flag) {
        zeroFill = flag;
        return this;
    }

    public BaseGUIControl setUnderline(boolean flag) {
        underline = flag;
        return this;
    }

    public boolean getUnderline() {
        return underline;
    }

    public BaseGUIControl setBlink(boolean flag) {
        blink = flag;
        return this;
    }

    public boolean getBlink() {
        return blink;
    }

    public BaseGUIControl setAll(boolean flag) {
        all = flag;
        return this;
    }

    public boolean getAll() {
        return all;
    }

    public boolean getUpdate() {
        // An update is reported only when an output variable is bound.
        return update && cobolComponentO != null;
    }

    public BaseGUIControl setUpdate(boolean flag) {
        update = flag;
        return this;
    }

    public BaseGUIControl setDefault(CobolVar cv) {
        return setDefault((CobValue) cv);
    }

    public BaseGUIControl setDefault(CobValue cv) {
        // Update is turned on even when cv is null; the output variable already bound then stays.
        setUpdate(true);
        if (cv != null) {
            cobolComponentO = cv;
        }
        return this;
    }

    public BaseGUIControl setReverse(float rev) {
        // Any non-zero value, negative included, turns reverse on.
        if (rev == 0) {
            setReverse(false);
        } else {
            setReverse(true);
        }
        return this;
    }

    public BaseGUIControl setReverse(CobolVar v) {
        return setReverse((CobValue) v);
    }

    public BaseGUIControl setReverse(CobValue v) {
        // At operation time 0 the variable is only kept in reverseCV. Later calls convert it
        // immediately, and null leaves reverse unchanged.
        if (operationTime == DECLARATION_TIME) {
            reverseCV = v;
        } else {
            if (v != null) {
                setReverse(v.tofloat());
            }
        }
        return this;
    }

    public BaseGUIControl setReverse(boolean flag) {
        // color must already be set, since the flag is also pushed into it.
        color.setReverse(flag);
        reverse = flag;
        return this;
    }

    public BaseGUIControl setBeep(boolean flag) {
        beep = flag;
        return this;
    }

    public BaseGUIControl setEraseEol() {
        erase = 2;
        changeErase = true;
        return this;
    }

    public BaseGUIControl setEraseEos() {
        erase = 1;
        changeErase = true;
        return this;
    }

    public BaseGUIControl setEraseScreen() {
        erase = 3;
        changeErase = true;
        return this;
    }

    public BaseGUIControl setErase(int flag) {
        // The change flag is raised only when the value differs. setEraseEol, setEraseEos and
        // setEraseScreen always raise it, storing 2, 1 and 3.
        if (flag != erase) {
            erase = flag;
            changeErase = true;
        }
        return this;
    }

    public int getErase() {
        return erase;
    }

    public BaseGUIControl setScroll(boolean down, CobolVar lines) {
        return setScroll(down, (CobValue) lines);
    }

    public BaseGUIControl setScroll(boolean down, CobValue lines) {
        // A null count scrolls one line. Direction is kept in the sign, so down with 3 lines gives
        // -3.
        if (lines == null) {
            scrollLines = 1;
        } else {
            scrollLines = lines.toint();
        }
        if (down) {
            scrollLines = -scrollLines;
        }
        return this;
    }

    public void displaysetErase() {
        // Erase wins over scroll: a scroll parameter is emitted only when erase is 0. Parameters
        // are added only while loadparams is set; a missing loadparams prints a warning for erase
        // and is silently skipped for scroll.
        if (erase > 0) {
            if (loadparams) {
                int[] arrayfield = null;
                arrayfield = getDirectParent().loadEraseField(this);
                paramCS.add(new ParamElementIntArrayInt(
                        ParamsValues.P_W_ERASE_FIELDS, erase, arrayfield));
			} else {
				System.out.println(new StringBuffer().append("WARNING params out displaysetErase() [").append(name).append("]").toString());
			}
        } else if (scrollLines != 0) { // scroll
            if (loadparams) {
                paramCS.add(new ParamElementInt(ParamsValues.P_W_SCROLL, scrollLines));
            }
        }
        // Cleared even when nothing was queued, so a pending change is dropped rather than
        // retried.
        changeErase = false;
    }

    public BaseGUIControl setTab(boolean flag) {
        return this;
    }

    public boolean getPrompt() {
        return prompt;
    }

    public BaseGUIControl setPrompt(boolean flag) {
        prompt = flag;
        return this;
    }

    public BaseGUIControl setPromptChar(char pch) {
        return this;
    }

    public BaseGUIControl setAtLineInPixel(boolean b) {
        return this;
    }

    public BaseGUIControl setAtColumnInPixel(boolean b) {
        atColumnInPixel = b;
        return this;
    }

    public BaseGUIControl setAtLineInCell(boolean b) {
        return this;
    }

    public BaseGUIControl setAtColumnInCell(boolean b) {
        return this;
    }

    public BaseGUIControl addLine(CobolVar al) {
        return addLine((CobValue) al);
    }

    public BaseGUIControl addLine(CobValue al) {
        // At operation time 0 the variable itself is stored, so its value is read when the offsets
        // are summed; the entry also goes into the line offset list. At other times the current
        // value is converted now.
        if (operationTime == DECLARATION_TIME) {
            if (vectAddLines == null) {
                vectAddLines = new Vector();
            }
            vectAddLines.add(al);
            vectOffsetLine.add(new GroupAttributes(name, true, false, al));
            notaddlineattr = false;
        } else {
            if (al != null) {
                addLine(al.tofloat());
            }
        }
        changeAtLine = true;
        return this;
    }

    /**
     * Outside operation time 0 only the change flag is set and no offset is recorded.
     */
    public BaseGUIControl addLine(float al) {
        changeAtLine = true;
        if (operationTime == DECLARATION_TIME) {
            if (vectAddLines == null) {
                vectAddLines = new Vector();
            }
            vectAddLines.add(new Float(al));
            vectOffsetLine.add(new GroupAttributes(name, true, false,
                    new Float(al)));
            notaddlineattr = false;
        }
        return this;
    }

    public float getAddLines() {
        float result = 0;
        // Floats are summed as stored and variables are read at call time; with no offsets the
        // result is 0. For example, a stored 2 plus a variable holding 3 gives 5.
        for (int i = 0; vectAddLines != null && i < vectAddLines.size(); i++) {
            Object o = vectAddLines.elementAt(i);
            if (o instanceof Float) {
                result = result + ((Float) o).floatValue();
            } else {
                result = result + ((CobValue) o).tofloat();
            }
        }
        return result;
    }

    public BaseGUIControl subLine(CobolVar al) {
        return subLine((CobValue) al);
    }

    public BaseGUIControl subLine(CobValue al) {
        if (operationTime == DECLARATION_TIME) {
            if (vectSubLines == null) {
                vectSubLines = new Vector();
            }
            vectSubLines.add(al);
            vectOffsetLine.add(new GroupAttributes(name, false, true, al));
            notaddlineattr = false;
        } else {
            if (al != null) {
                subLine(al.tofloat());
            }
        }
        changeAtLine = true;
        return this;
    }

    public BaseGUIControl subLine(float al) {
        if (operationTime == DECLARATION_TIME) {
            if (vectSubLines == null) {
                vectSubLines = new Vector();
            }
            vectSubLines.add(new Float(al));
            vectOffsetLine.add(new GroupAttributes(name, false, true,
                    new Float(al)));
            notaddlineattr = false;
        }
        changeAtLine = true;
        return this;
    }

    public float getSubLines() {
        float result = 0;
        for (int i = 0; vectSubLines != null && i < vectSubLines.size(); i++) {
            Object o = vectSubLines.elementAt(i);
            if (o instanceof Float) {
                result = result + ((Float) o).floatValue();
            } else {
                result = result + ((CobValue) o).tofloat();
            }
        }
        return result;
    }

    public BaseGUIControl addColumn(CobolVar al) {
        return addColumn((CobValue) al);
    }

    public BaseGUIControl addColumn(CobValue al) {
        if (operationTime == DECLARATION_TIME) {
            if (vectAddColumns == null) {
                vectAddColumns = new Vector();
                manageSCREEN_COL_PLUS_BASE();
            }
            vectAddColumns.add(al);
            vectOffsetCol.add(new GroupAttributes(name, true, false, al));
            notaddcolattr = false;
        } else {
            if (al != null) {
                addColumn(al.tofloat());
            }
        }
        changeAtColumn = true;
        return this;
    }

    public BaseGUIControl addColumn(float al) {
    changeAtColumn = true;
        if (operationTime == DECLARATION_TIME) {
            if (vectAddColumns == null) {
                vectAddColumns = new Vector();
                manageSCREEN_COL_PLUS_BASE();
            }
            vectAddColumns.add(new Float(al));
            vectOffsetCol.add(new GroupAttributes(name, true, false,
                    new Float(al)));
            notaddcolattr = false;
        }
        return this;
    }

    private void manageSCREEN_COL_PLUS_BASE() {
        // Runs only when the add-column vector is first created. With a column-plus base of 0, an
        // extra offset of 1 goes in first, so addColumn(4) then sums to 5. Without an environment
        // nothing is added.
        if (statusEnv != null && statusEnv.getScreenColPlusBase() == 0) {
            vectAddColumns.add(new Float(1));
            vectOffsetCol.add(new GroupAttributes(name, true, false,
                    new Float(1)));
        }
    }

    public float getAddColumn() {
        float result = 0;
        for (int i = 0; vectAddColumns != null && i < vectAddColumns.size(); i++) {
            Object o = vectAddColumns.elementAt(i);
            if (o instanceof Float) {
                result = result + ((Float) o).floatValue();
            } else {
                result = result + ((CobValue) o).tofloat();
            }
        }
        return result;
    }

    public BaseGUIControl subColumn(CobolVar al) {
        return subColumn((CobValue) al);
    }

    public BaseGUIControl subColumn(CobValue al) {
        if (operationTime == DECLARATION_TIME) {
            if (vectSubColumns == null) {
                vectSubColumns = new Vector();
            }
            vectSubColumns.add(al);
            vectOffsetCol.add(new GroupAttributes(name, false, true, al));
            notaddcolattr = false;
        } else {
            if (al != null) {
                subColumn(al.tofloat());
            }
        }
        changeAtColumn = true;
        return this;
    }

    public BaseGUIControl subColumn(float al) {
    changeAtColumn = true;
        if (operationTime == DECLARATION_TIME) {
            if (vectSubColumns == null) {
                vectSubColumns = new Vector();
            }
            vectSubColumns.add(new Float(al));
            vectOffsetCol.add(new GroupAttributes(name, false, true,
                    new Float(al)));
            notaddcolattr = false;
        }
        return this;
    }

    public float getSubColumn() {
        float result = 0;
        for (int i = 0; vectSubColumns != null && i < vectSubColumns.size(); i++) {
            Object o = vectSubColumns.elementAt(i);
            if (o instanceof Float) {
                result = result + ((Float) o).floatValue();
            } else {
                result = result + ((CobValue) o).tofloat();
            }
        }
        return result;
    }

    public BaseGUIControl setAtLine(float al) {
        atLine = al;
        changeAtLine = true;
        if (operationTime == DECLARATION_TIME) {
            vectOffsetLine.add(new GroupAttributes(name, new Float(al)));
            notaddlineattr = false;
        }
        return this;
    }

    public BaseGUIControl setAtLine(CobolVar al) {
        return setAtLine((CobValue) al);
    }

    public BaseGUIControl setAtLine(CobValue al) {
        // At operation time 0 the variable is kept and atLine is left unchanged. At other times
        // its value is converted and stored now, and null is ignored.
        if (operationTime == DECLARATION_TIME) {
			atLineCV = al;
			vectOffsetLine.add(new GroupAttributes(name, al));
			notaddlineattr = false;
		} else {
			if (al != null) {
				setAtLine(al.tofloat());
			}
		}
        changeAtLine = true;
        return this;
    }

    public BaseGUIControl getAtLine(CobolVar al) {
        return getAtLine((CobValue) al);
    }

    public BaseGUIControl getAtLine(CobValue al) {
        // At operation time 4 the line is reported relative to the parent subwindow: with
        // getLine() at 10 and a subwindow at line 3, the result is 10 - 2 = 8. Without a
        // subwindow, or with one at line 0 or below, nothing is subtracted.
        if (operationTime == INQUIRE_TIME) {
            float pSWAtLine = (parentSubwindow != null && parentSubwindow
                    .getAtLine() > 0) ? parentSubwindow.getAtLine() - 1 : 0;
            al.ieval().set(getLine() - pSWAtLine);
        } else {
            // Otherwise the stored start line is returned, which is -1 until set.
            al.ieval().set(atLine);
        }
        return this;
    }

/**
 * This method returns the AtLine attribute of the control.
 *
 * @return The AtLine attribute.
 */
	public float getAtLine(){
		// An updated value other than -1 wins over both the variable and the stored field.
		if(atlineupdated != -1){
			return atlineupdated;
		}
		// A bound variable is re-read on every call and overwrites atLine.
		if(atLineCV!=null){
			atLine=atLineCV.tofloat();
		}
		return atLine;
	}


	/**
	 * This method sets a new value for the AtColumn attribute of a control.
	 *
	 * @param ac The value to use for the AtColumn of the control.
	 *
	 * @return Handle to the called control.
	 */

	public BaseGUIControl setAtColumn(float ac){

		atColumn=ac;
		changeAtColumn=true;

		// With operationTime 0 the column is also queued in vectOffsetCol under this control's
		// name.
		if(operationTime==DECLARATION_TIME){
			vectOffsetCol.add(new GroupAttributes(this.name,new Float(ac)));
			notaddcolattr=false;
		}
		return this;
	}

	public float getLine(){
		return controlPeergetLine();
	}

	public float getColumn(){
		return controlPeergetColumn();
	}

	public float getWidth(){
		return controlPeergetSizes();
	}

	public float getHeight(){
		return controlPeergetLines();
	}

	public BaseGUIControl setAtColumn(CobolVar ac){
		return setAtColumn((CobValue)ac);
	}


	public BaseGUIControl setAtColumn(CobValue ac){
		// With operationTime 0 the variable is kept for later evaluation. Otherwise it is
		// converted now, and a null value changes nothing but the change flag.
		if (operationTime == DECLARATION_TIME){
			atColumnCV=ac;

			vectOffsetCol.add(new GroupAttributes(this.name,ac));
			notaddcolattr = false;
		} else if(ac!=null){

			setAtColumn(ac.tofloat());
		}
		changeAtColumn = true;
		return this;
	}

	public BaseGUIControl getAtColumn(CobolVar al){
		return getAtColumn((CobValue)al);
	}

	/**
	 * With operationTime 4 the column is read from the peer and made relative to the parent
	 * subwindow. For example, a subwindow at column 5 and a peer column of 12 give 12 - 4 = 8. A
	 * missing subwindow, or one at column 0 or less, gives no adjustment.
	 */
	public BaseGUIControl getAtColumn(CobValue al){
		if(operationTime==INQUIRE_TIME){
		// Subwindow column minus one, or 0 when there is nothing to subtract.
		float pSWAtCol = parentSubwindow != null && parentSubwindow.getAtColumn() > 0 ?
                 parentSubwindow.getAtColumn()-1:0;
		al.ieval().set(getColumn()-pSWAtCol);
		}
		else al.ieval().set(atColumn);
		return this;
	}

	public float getAtColumn(){
		if(atcolumnupdated != -1){
			return atcolumnupdated;
		}
		if(atColumnCV!=null) atColumn=atColumnCV.tofloat();
		return atColumn;
	}

	public BaseGUIControl relocLocation(float l, float c){
		relocAtLine(l);
		relocAtColumn(c);
		return this;
	}

	/**
	 * Splits a packed row/column number on its last two digits. For example, 1205 gives line 12,
	 * column 5.
	 */
	public BaseGUIControl relocLocationAt(float rowCol) {
		relocAtLine((int) (rowCol/100f));
		relocAtColumn((int) (rowCol%100f));
		return this;
	}

	public BaseGUIControl relocLocationAt(CobolVar rowCol) {
		return relocLocationAt((ICobolVar)rowCol);
	}

	public BaseGUIControl relocLocationAt(ICobolVar rowCol) {
		relocLocationAt(rowCol.toString(), false, false);
		return this;
	}

	/**
	 * The divisor depends on the text length, not the value. Up to 4 characters divides by 100
	 * ("1205" gives 12, 5), 5 or 6 characters by 1000 ("012005" gives 12, 5), and pixel mode by
	 * 10000 (1000020 gives 100, 20). Longer non-pixel text, or text that does not parse, leaves
	 * the location unchanged.
	 */
	public BaseGUIControl relocLocationAt(String rowcol, boolean inpixel, boolean incell){
		int div=0;
		float frowcol=0;
		boolean error=false;
		try{
			// Any fractional part is dropped before splitting, so "1205.9" is treated as 1205.
			frowcol=(int)Float.parseFloat(rowcol);
		}catch(NumberFormatException e){
		    error=true;
		}
		if(!error){
			if(inpixel) div=10000;
			else {
				if(rowcol.length()<=4) div=100;
				else if(rowcol.length()<=6) div=1000;
			}
			if(div>0){
				relocAtLine((int) (frowcol/div));
				relocAtColumn((int) (frowcol%div));
				if(inpixel){
					setAtLineInPixel(true);
					setAtColumnInPixel(true);
				}
				else if(incell){
				    setAtLineInCell(true);
					setAtColumnInCell(true);
				}
			}
		}
		return this;
	}

	public BaseGUIControl relocAtLine(float al){

		changeAtLine = true;
		// Stored 0-based: a 1-based line of 1 becomes 0.
		relocAtLine = al-1;
		return this;
	}

	public BaseGUIControl relocAtLine(CobolVar al){
		return relocAtLine((ICobolVar)al);
	}

	public BaseGUIControl relocAtLine(ICobolVar al){
		relocAtLine(al.tofloat());
		return this;
	}

	public BaseGUIControl relocAtColumn(float al){
		changeAtColumn = true;
		// Stored 0-based, like relocAtLine.
		relocAtColumn = al-1;
		return this;
	}

	public BaseGUIControl relocAtColumn(CobolVar al){
		return relocAtColumn((ICobolVar)al);
	}

	public BaseGUIControl relocAtColumn(ICobolVar al){
		relocAtColumn(al.tofloat());
		return this;
	}

	public void setRelocAtLine( float c) {
		relocAtLine=c;
	}
	public float getRelocAtLine( ){
		return relocAtLine;
	}

	public void setRelocAtColumn( float c) {
		relocAtColumn=c;
	}
	public float getRelocAtColumn( ){
		return relocAtColumn;
	}


	public BaseGUIControl setLines(float nl) {
		// The flags are raised only when the value really differs. The CobValue overload raises
		// them unconditionally.
		if(lines != nl) {
			lines = nl;
			changeLines = true;
			changeDimension = true;

		}
		return this;
	}

	public BaseGUIControl setLines(CobolVar nl) {
		return setLines((com.veltera.rts.CobValue)nl);
	}

	public BaseGUIControl setLines(CobValue nl) {
		changeLines = true;
		changeDimension = true;
		if (operationTime == DECLARATION_TIME)
			linesCV = nl;
		else if(nl!=null) setLines(nl.tofloat());
		return this;
	}


	public BaseGUIControl setLinesInPixel(boolean b){
		 linesInPixel=b;
		 return this;
	}
	public BaseGUIControl setLinesInPixel(float nl) {
		linesInPixel=true;
		return setLines(nl);
	}

	public BaseGUIControl setLinesInPixel(CobolVar nl) {
		return setLinesInPixel((com.veltera.rts.CobValue)nl);
	}

	public BaseGUIControl setLinesInPixel(CobValue nl) {
		linesInPixel=true;
		return setLines(nl);
	}

	public BaseGUIControl setLinesInCell(boolean b){
		linesInCells=b;
		return this;
	}


	public BaseGUIControl setSizes(float nl) {
		if (sizes != nl) {
			sizes = nl;
			changeSizes = true;
			changeDimension = true;

		}

		return this;
	}

	public BaseGUIControl setSizes(CobolVar nl) {
		return setSizes((com.veltera.rts.CobValue)nl);
	}

	public BaseGUIControl setSizes(CobValue nl) {
		changeSizes = true;
		changeDimension = true;
		if(operationTime == DECLARATION_TIME)
			sizesCV = nl;
		else if(nl!=null) setSizes(nl.tofloat());
		return this;
	}


	public BaseGUIControl setSizesInPixel(boolean b){
		 sizesInPixel=b;
		 return this;
	}
	public BaseGUIControl setSizesInPixel(float nl) {
		sizesInPixel=true;
	  	return setSizes(nl);
	}

	public BaseGUIControl setSizesInPixel(CobolVar nl) {
		return setSizesInPixel((com.veltera.rts.CobValue)nl);
	}

	public BaseGUIControl setSizesInPixel(CobValue nl) {
		sizesInPixel=true;
		return setSizes(nl);
	}

	public BaseGUIControl setSizesInCell(boolean b){
		sizesInCells=b;
		return this;
	}

    public BaseGUIControl setMinHeight(CobolVar jc) {
        return setMinHeight((com.veltera.rts.CobValue)jc);
    }

    public BaseGUIControl setMinHeight(CobValue jc) {
        return this;
    }

    public BaseGUIControl setMinHeight(float jc) {
        return this;
    }


    public BaseGUIControl setMaxHeight(CobolVar jc) {
        return setMaxHeight((com.veltera.rts.CobValue)jc);
    }

    public BaseGUIControl setMaxHeight(CobValue jc) {
        return this;
    }

    public BaseGUIControl setMaxHeight(float jc) {
        return this;
    }


    public BaseGUIControl setMinWidth(CobolVar jc) {
        return setMinWidth((com.veltera.rts.CobValue)jc);
    }

    public BaseGUIControl setMinWidth(CobValue jc) {
        return this;
    }

    public BaseGUIControl setMinWidth(float jc) {
        return this;
    }


    public BaseGUIControl setMaxWidth(CobolVar jc) {
        return setMaxWidth((com.veltera.rts.CobValue)jc);
    }

    public BaseGUIControl setMaxWidth(CobValue jc) {
        return this;
    }

    public BaseGUIControl setMaxWidth(float jc) {
        return this;
    }


    public BaseGUIControl setLayoutData(CobolVar jc) {
        return setLayoutData((com.veltera.rts.CobValue)jc);
    }

    public BaseGUIControl setLayoutData(CobValue jc) {
        return this;
    }

	public BaseGUIControl getSizes(CobolVar cv, boolean inC, boolean inP) {
		return getSizes((CobValue)cv,inC,inP);
	}

	public BaseGUIControl getSizes(CobValue cv, boolean inC, boolean inP) {
		if(operationTime==INQUIRE_TIME){
			cv.ieval().set( controlPeergetSizes() );

		}
		else cv.ieval().set(sizes);
		return this;
	}

	public BaseGUIControl getLines(CobolVar cv, boolean inC, boolean inP) {
		return getLines((CobValue)cv,inC,inP);
	}

	public BaseGUIControl getLines(CobValue cv, boolean inC, boolean inP) {
		if(operationTime==INQUIRE_TIME ){
			cv.ieval().set( controlPeergetLines() );
		}
		else cv.ieval().set(lines);
		return this;
	}

	public float getSizes() {
		if(sizesupdated !=-1){
			return sizesupdated;
		}
		// Same rule as getLines: the change flags follow only a real change.
		if(sizesCV!=null) setSizes(sizesCV.tofloat());
		return sizes;
	}

	public float getLines() {
		if(linesupdated !=-1){
			return linesupdated;
		}
		// Evaluating the bound variable goes through setLines, so the change flags are raised only
		// if the value moved.
		if(linesCV!=null) setLines(linesCV.tofloat());
		return lines;
	}


	public BaseGUIControl setCSize(float nl) {
		csize = nl;
	   	 return this;
	}
	 public float getCSize(){
		 return csize;
	 }

	public BaseGUIControl setCLines(float nl) {
		clines = nl;
	  	return this;
	}
	public float getCLines(){
		return clines;
	}

	/**
	 * For a valid remote control the title is refreshed from the peer. On IOException the cached
	 * title is returned.
	 */
	public String getTitle() {
		if(isValidRemoteControl()){
            try{
                title=controlPeergetTitle();
            }catch(IOException ioe){
                ScreenUtility.handleIOException(ioe);
            }
		}
		return title;
	}


	public BaseGUIControl getTitle(CobolVar t) {
		return getTitle((CobValue)t);
	}

	public BaseGUIControl getTitle(CobValue t) {
		String s;
		// A null title leaves the target variable untouched.
		if((s=getTitle())!=null) t.ieval().set(s);
		return this;
	}

	public BaseGUIControl setKey(CobolVar nl) {
		return setKey((com.veltera.rts.CobValue)nl);
	}

	public BaseGUIControl setKey(CobValue nl) {
		if(operationTime == DECLARATION_TIME)
			keyCV = nl;
		else if(nl!=null) setKey(nl.toString());
		return this;
	}

	public BaseGUIControl setKey(String nl) {

	 key = nl;
  	 return this;
	 }

	public String  getKey(){
		// A bound key variable is read on every call and wins over the stored string.
		if(keyCV!=null) return  keyCV.toString();
    	return key;
	}


    public int getColor(){
		return colorint;
    }

	public BaseGUIControl getColor(CobolVar cv) {
	 	return getColor((CobValue)cv);
	}

	public BaseGUIControl getColor(CobValue cv) {
		// Only positive colours are written, so the default -1 leaves the target unchanged.
		if(colorint>0) cv.ieval().set(colorint);
		return this;
	}

	public BaseGUIControl getColorBackground(CobolVar cv) {
		return getColorBackground((CobValue)cv);
	}

	public BaseGUIControl getColorBackground(CobValue cv) {
		cv.ieval().set(getBackground());
		return this;
	}

	public BaseGUIControl getColorForeground(CobolVar cv) {
		return getColorForeground((CobValue)cv);
	}

	public BaseGUIControl getColorForeground(CobValue cv) {
		cv.ieval().set(getForeground());
		return this;
	}
    public BaseGUIControl setColor(int c){
		// Zero is ignored and keeps the previous colour and colorint.
		if(c!=0){
			colorint=c;

			color = new ColorCmp(c);
			// With operationTime 8 the freshly built colour never carries the protected attribute.
			if(operationTime==MODIFY_TIME){
				color.setProtectedAttribute(false);
			}
		}
		return this;
	}

	public BaseGUIControl setColor(ColorCmp color) {
		 this.color = color;
		 return this;
	}

	public BaseGUIControl setColor(CobolVar color) {
		return setColor((CobValue)color);
	}

	public BaseGUIControl setColor(CobValue color) {
		if (operationTime == DECLARATION_TIME)
			colorCV = color;
		else if(color!=null) setColor(color.toint());
		return this;
	}

	void setBackground(int cc){
		color.setBackground(cc);
	}

	public BaseGUIControl setColorBackground(int c) {
		// RGB values go to the RGB slot, other values to the indexed background. colorbackground
		// keeps the raw value either way.
		if(ColorCmp.isRGB(c)) setColorBackRGB(c);
		else color.setBackground(c);
		colorbackground=c;
		return this;
	}

	public BaseGUIControl setColorBackground(CobolVar color) {
		return setColorBackground((CobValue)color);
	}

	public BaseGUIControl setColorBackground(CobValue color) {
		if (operationTime == DECLARATION_TIME) colorBackgroundCV = color;
        else if(color!=null) setColorBackground(color.toint());
		return this;

	}

	public BaseGUIControl setColorBackRGB(int c) {
		color.setBackRGB(c);
		return this;
	}

	public BaseGUIControl setColorBackRGB(CobolVar c) {
		return setColorBackRGB((CobValue)c);
	}

    public BaseGUIControl setColorBackRGB(CobValue c) {
		if (operationTime == DECLARATION_TIME){
			colorBackgroundCV = c;
			// Clears any RGB background until the stored variable is evaluated.
			color.setBackRGB(0);
		}
        else if(c!=null) setColorBackRGB(c.toint());
        return this;
	}


	public BaseGUIControl setColorForeground(int c) {
		if(ColorCmp.isRGB(c)) setColorForeRGB(c);
		else color.setForeground(c);
		colorforeground=c;
		return this;
	}

	public BaseGUIControl setColorForeground(CobolVar color) {
		return setColorForeground((CobValue)color);
	}

    public BaseGUIControl setColorForeground(CobValue color) {
		if (operationTime == DECLARATION_TIME) colorForegroundCV = color;
        else if(color!=null) setColorForeground(color.toint());
        return this;
	}

	public BaseGUIControl setColorForeRGB(int c) {
		color.setForeRGB(c);
		return this;
	}

	public BaseGUIControl setColorForeRGB(CobolVar c) {
		return setColorForeRGB((CobValue)c);
	}

    public BaseGUIControl setColorForeRGB(CobValue c) {
		if (operationTime == DECLARATION_TIME){
			colorForegroundCV = c;
			// Clears any RGB foreground until the stored variable is evaluated.
			color.setForeRGB(0);
		}
        else if(c!=null) setColorForeRGB(c.toint());
        return this;
	}


    public boolean isProtectedField(){
		ColorCmp temp = null;
		boolean result=false;
		// A numeric colour variable is decoded fresh and takes precedence over the cached color
		// object.
		if(colorCV!=null && colorCV.ieval() instanceof INumericVar)
			temp=new ColorCmp(((INumericVar)colorCV.ieval()).integer());
		else
			if(color!=null){
				temp=color;
			}
		if(temp!=null) result=temp.getProtectedAttribute();
		return result;
    }

/**
 * This method returns the direct parent window.
 *
 * @return the direct parent window.
 */
	BaseGUIWindow getDirectParent(){
		BaseGUIWindow result;
		// Precedence is subwindow, then toolbar, then window.
		if(parentSubwindow!=null){
			result=parentSubwindow;
		}
		else if(parentToolBar!=null){
			result=parentToolBar;
		}
		else {
			result=parentWindow;
		}
		return result;
	}


	/**
	 * This method asks the parent control or the parent window for the
	 * high intensity color in foreground. The search will continue until
	 * an intensity flag properly set will be found.
	 *
	 * @return the high intensity flag in foreground to use.
	 */
	boolean getForeHighlight()
	{
		// Requires color to be non-null. The lookup goes to own flag, then parent control, then
		// direct parent, then false.
		if(color.isForeIntensitySet()){
			return color.getForeHighIntensity();
		}
		else{
			if(parentControl!=null){
				return parentControl.getForeHighlight();
			}
			
			if(getDirectParent()!=null){
				return getDirectParent().getForeHighlight();
			}
			return false;
		}
	}



	/**
	 * This method asks the parent control or the parent window for the
	 * high intensity color in background. The search will continue until
	 * an intensity flag properly set will be found.
	 *
	 * @return the high intensity flag in background to use.
	 */
	boolean getBackHighlight() {
		if (color.isBackIntensitySet()) {
			return color.getBackHighIntensity();
		}
		else{
			if(parentControl!=null){
				return parentControl.getBackHighlight();
			}				
			if(getDirectParent()!=null){
				return getDirectParent().getBackHighlight();
			}
			return false;
		}
	}



	/**
	 * This method asks the parent control or the parent window for the
	 * base color to use in foreground. The search will continue until
	 * a properly set color will be found. If no parent is found the
	 * default color is returned.
	 *
	 * @return the base color to use in foreground.
	 */
	int myGetForeground() {
		// A reversed direct parent swaps the pair, so this control's own background is returned as
		// its foreground.
		if(color.isForegroundSet()){
			if(getDirectParent()!=null && getDirectParent().getColor().getReverse()){
				return color.getBackground();
			}
			return color.getForeground();
		}
		else{
			int result;
			// A parent control's colour is used only when it is 0 or more; otherwise the direct
			// parent decides, and with no parent the result is 0.
			if(parentControl!=null && (result=parentControl.getForeground())>=0){
				return result;
			}
			else if(getDirectParent()!=null){
				return getDirectParent().getForeground();
			}
			return 0;
		}
	}


	/**
	 * This method asks the parent control or the parent window for the
	 * base color to use in background. The search will continue until
	 * a properly set color will be found. If no parent is found the
	 * default color is returned.
	 *
	 * @return the base color to use in background.
	 */
	int myGetBackground() {
		if(color.isBackgroundSet()){
			if(getDirectParent()!=null && getDirectParent().getColor().getReverse()){
				return color.getForeground();
			}
			else return color.getBackground();
		}
		else{
			int result;
			if(parentControl !=null && (result=parentControl.getBackground())>=0){
				return result;
			}

			if(getDirectParent()!=null){
				return getDirectParent().getBackground();
			}
			return 0;
		}

	}


	/**
	 * This method asks the parent control or the parent window for the
	 * base color to use in foreground. The search will continue until
	 * a properly set color will be found. If no parent is found the
	 * default color is returned.
	 *
	 * @return the base color to use in foreground.
	 */
	public int getForeground() {
		// Own reverse swaps the pair. Combined with a reversed direct parent the two swaps cancel:
		// getForeground then returns color.getForeground().
		if(color.getReverse()) return myGetBackground();
	return myGetForeground();
	}

	/**
	 * This method asks the parent control or the parent window for the
	 * base color to use in background. The search will continue until
	 * a properly set color will be found. If no parent is found the
	 * default color is returned.
	 *
	 * @return the base color to use in background.
	 */
	public int getBackground() {
		if(color.getReverse()) return myGetForeground();
		return myGetBackground();
	}



	public void checkColorVars(){
		// A colour variable of 0 is skipped, matching setColor(int).
		if(colorCV!=null && colorCV.ieval() instanceof INumericVar &&
		   (colorCV.toint() != 0)) {
			color.setColor(((INumericVar)colorCV.ieval()).integer());
			colorint = colorCV.toint();
		}

		if(colorForegroundCV!=null && colorForegroundCV.ieval() instanceof INumericVar ){
			colorforeground=((INumericVar)colorForegroundCV.ieval()).integer();
			color.setForeground( colorforeground );
		}

		if(colorBackgroundCV!=null && colorBackgroundCV.ieval() instanceof INumericVar ){
			colorbackground=((INumericVar)colorBackgroundCV.ieval()).integer();
			color.setBackground( colorbackground );
		}

		// Reverse is only ever switched on here. A value other than 1 keeps the previous state.
		// reverseCV must be an INumericVar, because it is cast directly.
		if(reverseCV!=null &&
				((INumericVar)reverseCV).integer()==1){
			color.setReverse(true);
			reverse=true;
		}

	}

	/**
	 * This method is used to initialize the color var of the control at runtime.
	 *
	 */
	public void displaysetColor() {
		// Order matters. Parent window colours are mapped first, then the bound variables override
		// them, and only then is the result copied up or sent to the peer.
		color.evalColorMap(parentWindow.getColor());
		checkColorVars();
		// With blankscreencolor set, the direct parent takes this control's colour, so
		// getDirectParent() must not be null.
		if(blankscreencolor)getDirectParent().setColor(color);
		loadsetColor();

	}

	public void loadsetColor() {
	    // A peer type of 0 gets no colour update.
	    if(controlPeerType == NULL_TYPE) return;
	    if (isValidRemoteControl()) {
	        try{
               	int fg = getForeground();
            	// Integer.MIN_VALUE is treated as "no colour", so that side is not sent.
            	if(fg>Integer.MIN_VALUE)
				controlPeersetColorForegroundIdx(
					ColorCmp.getRealColor(fg,getForeHighlight()));
				
               	int bg = getBackground();
               	if(bg>Integer.MIN_VALUE)
               		controlPeersetColorBackgroundIdx(
               				ColorCmp.getRealColorBack(bg,getBackHighlight()));
	        }catch(IOException ioe){
	            ScreenUtility.handleIOException(ioe);
	        }
		}
   	}


	public FontCmp  getFont(){
		return font;
	}

	/**
	 * The font comes from the font variable's handle if it holds a FontCmp. A plain Font handle is
	 * an error. Otherwise it comes from the window's control font, then the direct parent's font.
	 * fontCV must evaluate to an INumericVar.
	 */
	public void displaysetFont() throws IOException {
	    if(fontCV!=null){
	        INumericVar fontv=(INumericVar)fontCV.ieval();
    	    if(fontv.getOId() instanceof FontCmp)  font=
				(FontCmp) fontv.getOId();
    	     else if(fontv.getOId() instanceof Font) throw new
			 VelteraRuntimeException(RTE_INTERNAL_ERROR,"UserHandles.getId() returns Font");
    	}
		// A font already set is never replaced by inherited ones.
		if(font==null){
    		BaseGUIWindow w=getParentBGW();
    		if(w!=null) font=w.getControlFont();
    		if(font==null && getDirectParent()!=null) font=getDirectParent().getFont();
		}
		if(font!=null && isValidRemoteControl()){
		    controlPeersetFont(font.getFontId(false));
    	}
	}

	public BaseGUIControl getVisible(CobolVar vis)
	{
	  	return getVisible((CobValue)vis);
	}

	public BaseGUIControl getVisible(CobValue vis)
	{
		// Reports the stored flag as 1 or 0 and does not consult visibleCV.
		if(visible) vis.ieval().set(1);
		else vis.ieval().set(0);
		return this;
	}

	public BaseGUIControl setVisible(float visibled)
	{
		 changeVisible=true;
		 // Any non-zero value, negative ones included, makes the control visible.
		 if(visibled==0){
			 visible=false;
		 }else{
			 visible=true;
		 }
		 return this;
	}


	public boolean isVisible(){
		if(visibleCV!=null){
			return visibleCV.toint() != 0;
		}
		return visible;
	}

	public BaseGUIControl setVisible(CobolVar v) {
		return setVisible((CobValue)v);
	}

    public BaseGUIControl setVisible(CobValue v) {
		changeVisible=true;
		// With operationTime 0 the variable is kept and read later by isVisible and
		// displaysetVisible.
		if(operationTime == DECLARATION_TIME)
			visibleCV = v;
		else if(v!=null) setVisible(v.tofloat());
        return this;
	}

	public BaseGUIControl setVisible(boolean v) {
		changeVisible=true;
		visible=v;
		return this;
	}


	/**
	 * This method is used to initialize the visible var of the control at runtime.
	 *
	 * @throws IOException
	 */
	public void displaysetVisible(ParamVector param) throws IOException {
		int value=-1;
		// The bound variable, when present, overrides the stored flag before the peer is updated.
		// Without one the current flag is sent as is.
		if(visibleCV!=null) {
			value=visibleCV.toint();
			if(value==0){
				visible=false;
			}else{
				visible=true;
			}
		}
		if(isValidRemoteControl()){
		   controlPeersetVisible(visible,param);
		}

	}

	public static class MyString
	{
		public final String data;
		public final boolean numeric;
		public MyString(String d, boolean num) { data = d; numeric = num; }
		public String toString() { return data; }
	}

	public BaseGUIControl setHelpId(float helpId) {
		this.helpId = (int)helpId;
		return this;
	}
	public BaseGUIControl setHelpId(CobolVar cv) {
		return setHelpId((CobValue)cv);
	}
	public BaseGUIControl setHelpId(CobValue cv) {
		// Before operation time the variable itself is kept and read again later; afterwards it is
		// converted at once. A null variable is then ignored.
		if (operationTime == DECLARATION_TIME) {
			helpIdCV = cv;
		} else if (cv != null) {
			setHelpId(cv.toint());
		}
		return this;
	}
	public BaseGUIControl getHelpId(CobolVar cv) {
		return getHelpId((CobValue)cv);
	}
	public BaseGUIControl getHelpId(CobValue cv) {
		cv.ieval().set(getHelpId());
		return this;
	}
	public int getHelpId() {
		// A bound variable is re-read on every call and overwrites any literal help id set since.
		if (helpIdCV != null) setHelpId(helpIdCV.toint());
		return(helpId);
	}
	public BaseGUIControl modifyHelpId(float helpId) {
		setHelpId(helpId);
		return this;		
	}
	public BaseGUIControl modifyHelpId(CobolVar cv) {
		return modifyHelpId((CobValue)cv);
	}
	public BaseGUIControl modifyHelpId(CobValue cv_helpId) {
		if (cv_helpId != null) {
			setHelpId(cv_helpId.toint());
		}
		return this;
	}
	protected BaseGUIControl getPreviousControl(BaseGUIControl bgc) {
		BaseGUIControl Return = null;
		int idx = -1;
		if (childGraphics != null)
		{
			synchronized(childGraphics)
			{
				idx = childGraphics.indexOf(bgc);
				// Returns null when the control is first, absent, or there is no child list;
				// lookup and get share one lock so the index stays valid.
				if (idx > 0) 
				{
					Return = (BaseGUIControl)childGraphics.get(idx-1);
				}
			}
		}
		return Return;
	}
	public void displaysetLocation() throws IOException
	{
		if(loadparams)
			paramdisplaysetLocation();
		else System.out.println("WARNING params out displaysetLocation() ["+name+"]");
	}
	private void paramdisplaysetLocation() throws IOException
	{
		ParamElementLocation pl = new ParamElementLocation(ParamsValues.P_C_LOCATION);
		pl.atLineCV     =  (atLineCV != null);
		pl.atColumnCV   =  (atColumnCV != null);
		pl.getAtLine    =  getAtLine();
		pl.getAtColumn  =  getAtColumn();
		pl.addsublines  =  getAddLines() - getSubLines();
		pl.addsubcolumns=  getAddColumn() - getSubColumn();
		pl.relocAtLine  =  relocAtLine;
		pl.relocAtColumn=  relocAtColumn;
		pl.changeAtLine =  changeAtLine;
		pl.changeAtColumn=  changeAtColumn;
		pl.atLineInPixel = atColumnInPixel;
		pl.atColumnInPixel = atColumnInPixel;
		pl.autoadvancingline = autoadvancingline;
		// Auto-advance with column 0 and line -1 is sent as column -1, with auto-advance switched
		// off.
		if(autoadvancingline && pl.getAtColumn == 0 && pl.getAtLine==-1f)
		{
			pl.getAtColumn = -1;
			pl.autoadvancingline = false;
		}
		pl.noadvancing = noadvancing;

		pl.isInToolBar = isInToolBar;
		// Only positive subwindow coordinates are used as offsets; anything else counts as 0.
		pl.parentSWgetAtLine = (parentSubwindow != null && parentSubwindow.getAtLine()>0? 
								parentSubwindow.getAtLine(): 0);
		pl.parentSWgetAtColumn = (parentSubwindow != null && parentSubwindow.getAtColumn()>0? 
								parentSubwindow.getAtColumn(): 0);

				
		// Terminal emulation always reports both coordinates as changed. Other controls copy the
		// flags into pl first and then clear them, so only the first send after a change carries
		// them.
		if(this instanceof TerminalEmulation)
		{
			pl.changeAtLine = true;
			pl.changeAtColumn = true;
		} 
		else
		{
			changeAtColumn = false;
			changeAtLine   = false;
		}

		// Compared with the last location recorded on the clone source. A match only sets
		// samelocation; the element is still queued below either way.
		if(getCloneSource() != null)
		{
			if(getCloneSource().sendpParamLocation == null)
				getCloneSource().sendpParamLocation = new ParamElementLocation(ParamsValues.P_C_LOCATION);
			if(!pl.isEqual(getCloneSource().sendpParamLocation))
				pl.copyinto(getCloneSource().sendpParamLocation);
			else
			{
   				samelocation = true; // no command for relocation
			}
		}
		paramCS.addElement(pl);
	}
	public String displaysetTitle(CobolVar picture) {
		return displaysetTitle((ICobolVar)picture);
	}
	public String displaysetTitle(ICobolVar picture) {
		// A pending titleupdated takes precedence over everything; setTitle(String) clears it.
		if (titleupdated != null) return titleupdated;
		if (titleCV != null) {
			ICobolVar tcv = titleCV.ieval();
			if (picture != null)
			{
				if (picture instanceof INumericVar) {
					tcv.moveTo((INumericVar)picture);
				} else if (picture instanceof IPicNumEdit) {
					tcv.moveTo((IPicNumEdit)picture);
				} else if (picture instanceof IPicAlphaEdit) {
					// Skips the move when the title variable is the picture itself.
					if (tcv != picture) tcv.moveTo((IPicAlphaEdit)picture);
				} else {
					tcv.moveTo(picture);
				}
				title = picture.toString();
				if (!(this instanceof TerminalEmulation)) {
					if (picture instanceof INumericVar
						|| picture instanceof IPicNumEdit) {
						// trim numeric values for standard fields
						title = title.trim();
					}
				}
			} else {
				title = tcv.toString();
			}
		}
		if (title != null) {
			setTitle(title);
		}
		return title;
	}
	public void displaysetMenu() throws IOException
	{
		modifyMenu(menuCV);
	}
	public void displaysetValue() throws IOException
	{
		displaysetValue(cobolComponentPicture);
	}
	public void displaysetValue(CobolVar picture) throws IOException {
		displaysetValue((CobValue)picture);
	}
	public void displaysetValue(ICobolVar picture) throws IOException {
		displaysetValue((CobValue)picture);
	}
	public void displaysetValue(CobValue picture) throws IOException
	{
		String v = valuateValue(picture);
		// Sent when the control is terminal emulation, or the value differs from strValue or from
		// valueout. Repeating an unchanged value sends nothing.
		if(v != null && (isTerminalEmulation()
				|| (strValue==null || !v.equals(strValue)) || !v.equals(valueout))) 
			controlPeersetValue(v);
	}

	/**
	 * Joins occurrences 1 through the last non-blank one with the platform line separator, each
	 * right-trimmed and edited through the picture if there is one. Five occurrences with the last
	 * two blank give three lines.
	 */
	private String getMulValue(ICobolVar value) {
		StringBuffer text = new StringBuffer();
		int[] dimensions = value.getDimensions();
		String eol = 	System.getProperty("line.separator", "\n");
		if (dimensions != null) {
			int l = getLastIdx(value, dimensions[0]);
			for (int i = 1; i <= l; i++) {
				ICobolVar elem = value.intIAt(new int[]{i});
				if (i > 1) text.append(eol);
				if (cobolComponentPicture != null) {
					if (cobolComponentPicture.ieval() instanceof INumericVar) {
						elem.moveTo((INumericVar)cobolComponentPicture.ieval());
					} else if (cobolComponentPicture.ieval() instanceof IPicNumEdit) {
						elem.moveTo((IPicNumEdit)cobolComponentPicture.ieval());
					} else if (cobolComponentPicture.ieval() instanceof IPicAlphaEdit) {
						elem.moveTo((IPicAlphaEdit)cobolComponentPicture.ieval());
					} else {
						elem.moveTo(cobolComponentPicture.ieval());
					}
					text.append(ScreenUtility.rightTrim(cobolComponentPicture.toString()));
				} else {
					text.append(ScreenUtility.rightTrim(elem.toString()));
				}
			}
		}
		return text.toString();
	}
	// index of the last non-blank occurrence, 0 if all are blank
	private int getLastIdx(ICobolVar value, int len)
	{
		int i;
		// If every occurrence is blank the loop ends with i at 0.
		for(i=len;i>=1; i--)
		{
			if(value.intIAt(new int[]{i}).toString().trim().length()>0)
				return i;
		}
		return i;
	}
	protected void displaysetSize()
	{
		if(loadparams)
			paramdisplaysetSize(lines, sizes, ParamsValues.P_C_SIZE);
		else System.out.println("WARNING params out displaysetSize() ["+name+"]");
	}
	private void paramdisplaysetSize(float l, float s, int type)
	{
		ParamElementSize paramSize = new ParamElementSize((short)type);
		paramSize.lines 	= l;
		paramSize.sizes 	= s;
		paramSize.getsizes     = getSizes();
		paramSize.getlines     = getLines();
		paramSize.change    = (changeLines || changeSizes);
		paramSize.sizesInPixel= sizesInPixel;
		paramSize.linesInPixel= linesInPixel;
		paramSize.sizesInCells= sizesInCells;
		paramSize.linesInCells= linesInCells;
		// -1 marks a component that is not bound.
		paramSize.ccOlen   = -1;
		paramSize.ccIlen   = -1;
		paramSize.ccPIClen = -1;
		// The title is computed and sent only for the 1015 element type.
		if(type == ParamsValues.P_C_SIZE)
		{
			String t = displaysetTitle(getCobolComponentPicture());
			if ((t != null && sendtitle == null)
					||  (t == null && sendtitle != null)
					||  (t != null && sendtitle != null && !t.equals(sendtitle))) {
				sendtitle = t;
			}
			paramSize.title = t;
		}
		if (cobolComponentO != null)
			paramSize.ccOlen = videoLen(cobolComponentO);
		if (cobolComponentI != null)
			paramSize.ccIlen = videoLen(cobolComponentI);
		if (cobolComponentPicture != null)
			paramSize.ccPIClen = videoLen(cobolComponentPicture);
		// send only when the size differs from the last one sent
		if(isTerminalEmulation() 
			|| sendpParamSize == null
			|| !(samesize = sendpParamSize.isEqual(paramSize)))
		{
			paramCS.addElement(paramSize);
			sendpParamSize = new ParamElementSize((short)type);
			paramSize.copyinto(sendpParamSize);
		}
		// Cleared even when nothing was queued.
		changeDimension = false;
	}
	public BaseGUIControl getEnabled(CobolVar enabled) {
		return getEnabled((CobValue)enabled);
	}
	public BaseGUIControl getEnabled(CobValue enabled)
	{
		if(enable) 
			enabled.ieval().set(1);
		else 
			enabled.ieval().set(0);
		return this;
	}
	public boolean getEnabled() {
		return enable;
	}
	public BaseGUIControl setEnabled(float enabled)
	{
		changeEnable = true;
		// Any nonzero value enables, so 0.5 counts as enabled.
		if (enabled == 0) enable = false;
		else enable = true;
		return this;
	}	
	public BaseGUIControl setEnabled(boolean enabled)
	{
		changeEnable = true;
		enable = enabled;
		return this;
	}	
	public BaseGUIControl setEnabled(CobolVar enabled) {
		return setEnabled((CobValue)enabled);
	}
	public BaseGUIControl setEnabled(CobValue enabled)
	{
		// The change is flagged even when the variable is only stored for later.
		changeEnable = true;
		if (operationTime == DECLARATION_TIME)
		{
			enableCV = enabled;
		} 
		else if (enabled != null) {
			setEnabled(enabled.tofloat());
		}
		return this;
	}

	public void displaysetEnabled() throws IOException
	{
		int value = -1;
			
		// A numeric bound variable overrides enable; a non-numeric one falls back to the stored
		// flag.
		if(enableCV != null && enableCV.ieval() instanceof INumericVar)
		{
			value = ((INumericVar)enableCV.ieval()).integer(); 
			if(value == 0)
				controlPeersetEnabled(false);
			else
				controlPeersetEnabled(true);
		}
		else
		{
			controlPeersetEnabled(enable);
		}
		changeEnable = false;
	}
	public int getDefaultBackground()
	{
		return (getParentBGW().getBackground());	
	}
	public CobolRecordAccept controlEvent(CobolRecordAccept cra)
	{
	    CobolRecordAccept Return = null;
	
	    // Codes 17 and 18 count as clicks; 20, 23 and 24 as focus gained. Any other code returns
	    // null.
	    switch(cra.getEventType()) 
	    {
	    case 17: 
	    case 18:
	    {
	        Return = controlClicked(cra);
	        break;
	    }
	    case 20: 
	    case 23: 
	    case 24: 
	    
	      Return = controlFocusGained(cra);
	      break;
	    default: 
	    break;
	    }
	    return Return;
	}
	public CobolRecordAccept controlClicked(CobolRecordAccept cra) { return null; }
	public CobolRecordAccept controlFocusGained(CobolRecordAccept cra)
	{
		CobolRecordAccept Return = null;
	    // Handled here only without self-activation, and either with no active accept or with an
	    // accept that has no control attached.
	    if((getActiveAccept() == false && isSelfAct() == false)
			||  (getActiveAccept() == true && isSelfAct() == false 
						&& ((cra.getAcceptBGC() == null))
				 )
		)
	    {
			if(parentWindow != null)
			{
				parentWindow.preserveFocusCurrent(this);		
    			
				// Protected fields pass a different code from editable ones.
				Return = parentWindow.tubo( (isProtectedField())?27:12,
              						  		parentWindow.getActiveControl(),false,
              								new CobolRecordAccept(5,GuiDef.W_EVENT,3,this,false,false,true),
              								-1,false,false);
			}
             
	    }
	    else if(parentWindow != null && parentWindow == statusEnv.getGlobActiveWindow())
	    {
	    	parentWindow.getActiveControl();
	    	if (isSelfAct())
	    	{
	    		return Return;
	    	}
	    	Return = parentWindow.tubo(9,
	    								this,false,
	    								new CobolRecordAccept(5,GuiDef.W_EVENT,3,this,false,false,true),
	    								-1,false,true);
	    }
	    return Return;
	}
	protected void displayInfo(KeyEvent e,String s) {
        String newline = "\n";
        char c = e.getKeyChar();
        int keyCode = e.getKeyCode();
        int modifiers = e.getModifiers();
        String tmpString;
        String keyString;
        String tempString;
        String charString;
        String modString;

        // You should only rely on the key char if the event
        // is a key typed event.
        if (Character.isISOControl(c)) {
            keyString = "key character = (an unprintable control character)";
        } else {
            charString = "key character = '" + c + "'";
        }
        tempString = "key code = " + keyCode
                                   + " ("
                                   + KeyEvent.getKeyText(keyCode)
                                   + ")";

        keyString = tempString;
        modString = "modifiers = " + modifiers;
        tmpString = KeyEvent.getKeyModifiersText(modifiers);
        if (tmpString.length() > 0) {
            modString += " (" + tmpString + ")";
        } else {
            modString += " (no modifiers)";
        }
    }

	public BaseGUIControl setBorder(boolean t)
	{
		// The flag is raised only on a real change, so displaysetBorder sends nothing for a
		// repeated value.
		if(border != t)
		{
			border = t;
			changeBorder = true;
		}
		return this;
	}
	private void displaysetBorder() throws IOException
	{
		if(changeBorder)
			controlPeersetBorder(border);
		changeBorder = false;
	}
	public BaseGUIControl setTitlePosition(int tbclr)
	{
	    // Out-of-range positions are ignored without error.
	    if (tbclr >= 0 && tbclr < CONSTANTS.length)
	    {
	        setProp("TITLE-POSITION", CONSTANTS[tbclr]);
		}
		return this;
	}
	public BaseGUIControl setTitle(CobolVar t) {
		return setTitle((CobValue)t);
	}
	public BaseGUIControl setTitle(CobValue t) {
		if (operationTime == DECLARATION_TIME) {
			titleCV = t;
		} else if (t != null) {
			setTitle(t.toString());
		}
		return this;
	}
	public BaseGUIControl setTitle(String t)
	{
		titleupdated = null;
		// Terminal emulation keeps its title, but titleupdated is still cleared.
		if(!isTerminalEmulation())
			title = ScreenUtility.rightTrim(t);
		return this;
	}
	public BaseGUIControl setSize(CobolVar height, CobolVar width) {
		return setSize((CobValue)height, (CobValue)width);
	}
	public BaseGUIControl setSize(CobValue height, CobValue width) {
		setLines(height);
		setSizes(width);
		return this;
	}
	public BaseGUIControl setSize(float height, float width)
	{
		setSizes(width);
		setLines(height);
		return this;
	}
	
	/**
	 * Numeric targets parse the text as a number, numeric-edited ones also accept their currency
	 * character, and all other targets keep the text unchanged. Each parse honours
	 * decimal-point-comma.
	 */
	public static MyString convertValue(String val, CobValue v) {
		ICobolVar cv = v.ieval();
		if (cv instanceof INumericVar) {
			return new MyString(Functions.numVal(val, cv.isDecimalPointComma()).toString(), true);
		} else if (cv instanceof IPicNumEdit) {
			return new MyString(Functions.numValC(val, cv.isDecimalPointComma(), ((IPicNumEdit)cv).getCurrencyChar()).toString(), true);
		} else {
			return new MyString(val, false);
		}
	}

	MyString movetoCobolVar(int idx, String v) {
		String val =v; 
		int leng=0;
		// A positive length no longer than the input truncates it: length 3 turns "ABCDE" into
		// "ABC". Zero, or a length beyond the input, keeps the whole string.
		if (cobolLENGTHComponentI != null) {
			leng = cobolLENGTHComponentI.toint();
			if (leng>0 && leng<=v.length()) val = v.substring(0, leng);
		}
		MyString tmp = convertValue(val, cobolComponentPicture != null ? cobolComponentPicture : cobolComponentI);
		ICobolVar destVar = null;
		// indexOccurs wins when the input variable has dimensions. Otherwise idx > 0 picks that
		// occurrence, and idx <= 0 uses the whole variable.
		if (indexOccurs != null && cobolComponentI.ieval().getDimensions() != null) {
			destVar = cobolComponentI.ieval().intIAt(indexOccurs);
		} else {
			destVar = idx > 0 ?
					cobolComponentI.ieval().intIAt(new int[]{idx}) :
						cobolComponentI.ieval();
		}
		// The value passes through the picture first so its editing applies. A numeric-edited
		// picture is then de-edited into a numeric destination with no currency character.
		if (cobolComponentPicture != null) {
			if (cobolComponentPicture.ieval() instanceof INumericVar
					|| cobolComponentPicture.ieval() instanceof IPicNumEdit) {
				cobolComponentPicture.ieval().set(new CobolNum(tmp.data, cobolComponentPicture.isDecimalPointComma()));
			} else {
				cobolComponentPicture.ieval().set(tmp.data);
			}
			if (cobolComponentPicture.ieval() instanceof IPicNumEdit) {

				if (destVar instanceof INumericVar) {
					destVar.set(Functions.numValC(cobolComponentPicture.toString(), cobolComponentPicture.isDecimalPointComma(), '\0').num());
				} else if (destVar instanceof IPicNumEdit) {
					destVar.set(Functions.numValC(cobolComponentPicture.toString(), cobolComponentPicture.isDecimalPointComma(), ((IPicNumEdit)cobolComponentPicture).getCurrencyChar()).num());
				} else {
					destVar.setValue(cobolComponentPicture.ieval());
				}
			} else {
				destVar.setValue(cobolComponentPicture.ieval());
			}
		} else {
			if (tmp.numeric) {
				destVar.set(new CobolNum(tmp.data, destVar.isDecimalPointComma()));
			} else {
				destVar.set(tmp.data);
			}
		}
		return tmp;
	}

	public void refreshDisplayedValue(String val, CobolVar tmp) {
		refreshDisplayedValue(val, (CobValue)tmp);
	}
    public void refreshDisplayedValue(String val, CobValue tmp) {
    	if (tmp.ieval() instanceof INumericVar) {
    		refreshDisplayedValue(val, new MyString(tmp.toString(), true), null);
    	} else if (tmp.ieval() != null) {
    		refreshDisplayedValue(val, new MyString(tmp.toString(), false), null);
    	} else {
    		refreshDisplayedValue(val, (MyString)null, null);
    	}
    }
	public void refreshDisplayedValue(String val, CobolVar tmp, ParamVector pv) {
		refreshDisplayedValue(val, (CobValue)tmp, pv);
	}
    public void refreshDisplayedValue(String val, CobValue tmp, ParamVector pv) {
		if (tmp.ieval() instanceof INumericVar) {
			refreshDisplayedValue(val, new MyString(tmp.toString(), true), pv);
		} else if (tmp.ieval() != null) {
			refreshDisplayedValue(val, new MyString(tmp.toString(), false), pv);
		} else {
			refreshDisplayedValue(val, (MyString)null, pv);
		}
    }
    /**
     * Only control types 1, 2, 3, 8 and 19 are refreshed; all others return at once.
     * Multiple-value controls, secure or formatted entry fields, and drop-list combo boxes are
     * also left untouched.
     */
    public void refreshDisplayedValue(String val, MyString tmp, ParamVector pv) {
    	switch(controlPeerType) {
    	case LABEL:
    	case PUSH_BUTTON:
    	case TERMINAL_ACCEPT:
    		if (multipleI) {
    			return;
    		}
    		break;
    	case ENTRY_FIELD: {
    		CobolGUIEntryField ef = (CobolGUIEntryField)this;
    		if (ef.isSecure() || multipleI 
    				|| ef.getFormatString() != null) {
    			return;
    		}
    		break;
    	}
    	case COMBO_BOX: {
    		CobolGUIComboBox cmb = (CobolGUIComboBox)this;
    		if (cmb.isDropList()) {
        		return;	
    		}
    		break;
    	}
    	default:
    		return;
    	}
		// A temporary picture overrides the component picture.
		ICobolVar picture = temporaryPicture != null
			? temporaryPicture
			: getCobolComponentPicture();
		String screenValue = null;
		if(picture!=null)
		{
			if (picture instanceof IPicAlphaEdit)
			{
				// Alpha-edited pictures take the raw val bytes in the platform charset; the other
				// pictures take tmp.data.
				byte[] src = val.toString().getBytes();
				picture.set(src, 0, src.length, true);
			}
			else if(picture instanceof IPicNumEdit) picture.set(new CobolNum(tmp.data, picture.isDecimalPointComma()));
			else
			{
				if (tmp.numeric) {
					picture.set(new CobolNum(tmp.data, picture.isDecimalPointComma()));
				} else {
					picture.set(tmp.data);
				}
			}

			screenValue = picture.toString();
		} 
		else if(cobolComponentI!=null) 
		{
			if (indexOccurs != null
					&& cobolComponentI.ieval().getDimensions() != null) {
				screenValue = cobolComponentI.ieval().intIAt(indexOccurs).toString();
			} else {
				screenValue = cobolComponentI.toString();
			}
		}
		if(screenValue!=null)
		{
			// Numeric values are trimmed before display.
			if (tmp != null && tmp.numeric) {
				screenValue = screenValue.trim();
			}
			// With a ParamVector the update is queued as element 1062 instead of sent now; a
			// failed direct send goes to the shared IOException handler.
			if (pv != null) {
				pv.addElement(new ParamElementIntString(ParamsValues.P_C_REFRESH_VALUE,
						                                controlPeerServerId,
						                                screenValue));
			} else {
				try {
					getParentBGW().controlsetValue(controlPeerServerId,screenValue);
				} catch (IOException ex) {
	                ScreenUtility.handleIOException(ex);
				}
			}
			// Records the last shown text, which displaysetValue compares against to skip
			// redundant sends.
			strValue = screenValue;
		}
    }

    /**
     * Copies strValue into the bound COBOL item and returns strValue unchanged. A single item goes
     * to indexInCobolVar. A MULTIPLE item is filled one line per element, and tmp, when given,
     * receives the result of each move by position.
     */
    String analyzeData(MyString[] tmp) {
        if (multipleI == false) {
            MyString ret = movetoCobolVar(indexInCobolVar, strValue);
            if (tmp != null && tmp.length > 0) {
                tmp[0] = ret;
            }
        } else {
            MyString ret;
            String temp = null;
            int indice = 1;
            int dimensions[] = getCobolComponentI().getDimensions();
            int maxindice = dimensions[0];
            String loclines[] = removeEol(strValue);
            // Lines go to elements 1..dimensions[0] in order, and surplus lines are dropped. With
            // 2 lines and 4 elements, elements 1 and 2 get the lines and elements 3 and 4 get a
            // space.
            for (int k = 0; loclines != null && k < loclines.length
                    && indice <= maxindice; k++, indice++) {
                temp = loclines[k];
                ret = movetoCobolVar(indice, temp);
                if (tmp != null && k < tmp.length) {
                    tmp[k] = ret;
                }
            }
            // Move spaces to all remaining items that don't have a line
            for (; indice <= maxindice; indice++) {
                ret = movetoCobolVar(indice, " ");
                // The guard allows indice up to tmp.length because element indice lands in slot
                // indice - 1; a 3-slot array therefore takes elements 1 to 3.
                if (tmp != null && indice <= tmp.length) {
                    tmp[indice - 1] = ret;
                }
            }
        }
        return strValue;
    }

    String getAllData() {
        return getAllData((MyString[]) null);
    }

    public void setStrValue(String s) {
        strValue = s;
    }

    String getAllData(MyString[] tmp) {
        // When the parent window holds the data of all its controls, this control is loaded from
        // that data instead of querying the peer, and strValue is returned as it then stands.
        if (parentWindow.getAllData() != null) {
            parentWindow.loadGetValueControls(parentWindow.getAllData(),
                    this, tmp);
        } else {
            // A peer I/O failure yields null. The value is only spread into the COBOL item while
            // it is both displayed and accepted.
            try {
                strValue = controlPeergetValue();
            } catch (IOException ioe) {
                ScreenUtility.handleIOException(ioe);
                return null;
            }
            if (cobolComponentI != null && getActiveDisplay()
                    && getActiveAccept()) {
                return analyzeData(tmp);
            }
        }
        return strValue;
    }

    public boolean isSelfAct() {
        // Without a valid remote control this is always false, whatever selfActValue holds.
        if (!isValidRemoteControl()) {
            return false;
        }
        return selfActValue;
    }

    public BaseGUIControl getUsing(CobolVar cv, String tabmul) {
        return getUsing((CobValue) cv, tabmul);
    }

    public BaseGUIControl getUsing(CobValue cv, String tabmul) {
        getUsing(cv, tabmul, null);
        return this;
    }

    public BaseGUIControl getUsing(CobolVar cv, String tabmul, CobolVar len) {
        return getUsing((CobValue) cv, tabmul, (CobValue) len);
    }

    public BaseGUIControl getUsing(CobValue cv, String tabmul, CobValue len) {
        getValue(cv, tabmul, len);
        return this;
    }

    public String getValue() {
        try {
            strValue = controlPeergetValue();
        } catch (IOException ioe) {
            ScreenUtility.handleIOException(ioe);
        }
        // Callers get "" rather than null, so length() is always usable. After an I/O failure,
        // strValue keeps its previous value.
        if (strValue == null) {
            return "";
        }
        return strValue;
    }

    public BaseGUIControl getValue(CobolVar cv, String tabmul, CobolVar lenCV) {
        return getValue((CobValue) cv, tabmul, (CobValue) lenCV);
    }

    public BaseGUIControl getValue(CobValue cv, String tabmul, CobValue lenCV) {
        String val = getValue();

        ICobolVar destVar = null;
        if (lenCV != null) {
            // The length stored is that of the whole value, before it is split into lines.
            lenCV.ieval().set(val.length());
        }
        // A null tabmul, or anything other than TABLE or MULTIPLE in any case, means a plain move
        // of the whole value.
        if (tabmul == null || !(tabmul.equalsIgnoreCase("TABLE")
                || tabmul.equalsIgnoreCase("MULTIPLE"))) {
            destVar = cv.ieval();
            moveToCobolVarSimple(val, cv, destVar);
        } else {
            int indice = 1;
            int dimensions[] = cv.ieval().getDimensions();
            int maxindice = dimensions[0];
            String loclines[] = removeEol(val);
            for (int k = 0; loclines != null && k < loclines.length
                    && indice <= maxindice; k++, indice++) {
                destVar = cv.ieval().intIAt(new int[] { indice });
                moveToCobolVarSimple(loclines[k], cv, destVar);
            }
            // Move spaces to all remaining elements
            for (; indice <= maxindice; indice++) {
                destVar = cv.ieval().intIAt(new int[] { indice });
                moveToCobolVarSimple(" ", cv, destVar);
            }
        }
        return this;
    }

    public void setValue(String v) {
        try {
            if (getParentBGW() == null) {
                strValue = v;
            } else {
                // With a parent window, strValue becomes what the peer returns, which may differ
                // from v. Without one, v is only kept locally.
                strValue = getParentBGW().controlsetValue(
                        controlPeerServerId, v);
            }
        } catch (IOException ioe) {
            ScreenUtility.handleIOException(ioe);
        }
    }

    public BaseGUIControl getMinHeight(CobolVar jc) {
        return getMinHeight((CobValue) jc);
    }

    public BaseGUIControl getMinHeight(CobValue jc) {
        return this;
    }

    public BaseGUIControl getMaxHeight(CobolVar jc) {
        return getMaxHeight((CobValue) jc);
    }

    public BaseGUIControl getMaxHeight(CobValue jc) {
        return this;
    }

    public BaseGUIControl getMinWidth(CobolVar jc) {
        return getMinWidth((CobValue) jc);
    }

    public BaseGUIControl getMinWidth(CobValue jc) {
        return this;
    }

    public BaseGUIControl getMaxWidth(CobolVar jc) {
        return getMaxWidth((CobValue) jc);
    }

    public BaseGUIControl getMaxWidth(CobValue jc) {
        return this;
    }

    public BaseGUIControl setPropLength(CobolVar key, String value) {
        return setPropLength((CobValue) key, value);
    }

    public BaseGUIControl setPropLength(CobValue key, String value) {
        // The key is ignored. The value only waits to be attached to the next property stored.
        lastPropLength = value;
        return this;
    }

    public BaseGUIControl setPropLength(String key, String value) {
        lastPropLength = value;
        return this;
    }

    public BaseGUIControl setPropLength(CobolVar key, CobolVar value) {
        return setPropLength((CobValue) key, (CobValue) value);
    }

    public BaseGUIControl setPropLength(CobValue key, CobValue value) {
        lastPropLength = value;
        return this;
    }

    public BaseGUIControl setPropLength(String key, CobolVar value) {
        return setPropLength(key, (CobValue) value);
    }

    public BaseGUIControl setPropLength(String key, CobValue value) {
        lastPropLength = value;
        return this;
    }

    public BaseGUIControl setPropGiving(String key, CobolVar value) {
        return setPropGiving(key, (CobValue) value);
    }

    public BaseGUIControl setPropGiving(String key, CobValue value) {
        lastPropGiving = value;
        return this;
    }

    public BaseGUIControl setPropGiving(CobolVar key, CobolVar value) {
        return setPropGiving((CobValue) key, (CobValue) value);
    }

    public BaseGUIControl setPropGiving(CobValue key, CobValue value) {
        lastPropGiving = value;
        return this;
    }

    public BaseGUIControl setProp(CobolVar key, CobolVar value) {
        return setProp((CobValue) key, (CobValue) value);
    }

    public BaseGUIControl setProp(CobValue key, CobValue value) {
        setPropLocal(key, value, false, lastPropLength, lastPropGiving);
        return this;
    }

    public BaseGUIControl setProp(CobolVar ks, CobolVar sC, CobolVar eS,
            BaseGUIControl bgc, CobolVar key, CobolVar value) {
        return setProp(ks, sC, eS, bgc, (CobValue) key, (CobValue) value);
    }

    public BaseGUIControl setProp(CobolVar ks, CobolVar sC, CobolVar eS,
            BaseGUIControl bgc, CobValue key, CobValue value) {
        setPropLocal(ks, sC, eS, key, value, false, lastPropLength,
                lastPropGiving);
        return this;
    }

    public BaseGUIControl setProp(ICobolVar ks, ICobolVar sC, ICobolVar eS,
            BaseGUIControl bgc, CobValue key, CobValue value) {
        setPropLocal(ks, sC, eS, key, value, false, lastPropLength,
                lastPropGiving);
        return this;
    }

    public BaseGUIControl setProp(String key, CobolVar value) {
        return setProp(key, (CobValue) value);
    }

    public BaseGUIControl setProp(String key, CobValue value) {
        // Only this String-key overload raises the bitmap-handle bit. A CobValue key naming
        // BITMAP-HANDLE does not.
        if (key.equalsIgnoreCase("BITMAP-HANDLE")) {
            styleoneset |= 0x00008000; // Add the set of bitmap_handle
        }
        setPropLocal(key, value, false, lastPropLength, lastPropGiving);
        return this;
    }

    public BaseGUIControl setProp(CobolVar ks, CobolVar sC, CobolVar eS,
            BaseGUIControl bgc, String key, CobolVar value) {
        return setProp(ks, sC, eS, bgc, key, (CobValue) value);
    }

    public BaseGUIControl setProp(CobolVar ks, CobolVar sC, CobolVar eS,
            BaseGUIControl bgc, String key, CobValue value) {
        setPropLocal(ks, sC, eS, key, value, false, lastPropLength,
                lastPropGiving);
        return this;
    }

    public BaseGUIControl setProp(ICobolVar ks, ICobolVar sC, ICobolVar eS,
            BaseGUIControl bgc, String key, CobValue value) {
        setPropLocal(ks, sC, eS, key, value, false, lastPropLength,
                lastPropGiving);
        return this;
    }

    public BaseGUIControl setProp(String key, CobolVar value, String tabMul) {
        return setProp(key, (CobValue) value, tabMul);
    }

    public BaseGUIControl setProp(CobValue key, CobValue value,
            String tableOrMultiple) {
        boolean tabmul = false;
        // tableOrMultiple must not be null. Any value other than TABLE or MULTIPLE stores a plain
        // property.
        if (tableOrMultiple.equalsIgnoreCase("TABLE")
                || tableOrMultiple.equalsIgnoreCase("MULTIPLE")) {
            tabmul = true;
        }
        setPropLocal(key, value, tabmul, lastPropLength, lastPropGiving);
        return this;
    }

    public BaseGUIControl setProp(String key, CobValue value,
            String tableOrMultiple) {
        boolean tabmul = false;
        if (tableOrMultiple.equalsIgnoreCase("TABLE")
                || tableOrMultiple.equalsIgnoreCase("MULTIPLE")) {
            tabmul = true;
        }
        setPropLocal(key, value, tabmul, lastPropLength, lastPropGiving);
        return this;
    }

    protected void setPropLocal(Object k, Object v, boolean t, Object l,
            Object g) {
        // Only properties stored at operation time 0 can raise propmustbeload. Once true, it stays
        // true.
        if (operationTime == DECLARATION_TIME && propmustbeload == false) {
            propmustbeload = checkIfPropMustBeLoad(k);
        }

        PropElement pe = new PropElement(operationTime, k, v, t, l, g);

        // Reset last property length after storing it
        lastPropLength = null;
        lastPropGiving = null;

        if (controlProperties == null) {
            controlProperties = new PropElementList();
        }
        controlProperties.add(k, pe);
    }

    protected void setPropLocal(CobolVar ks, CobolVar sC, CobolVar eS,
            Object k, Object v, boolean t, Object l, Object g) {
        setPropLocal((ICobolVar) ks, (ICobolVar) sC, (ICobolVar) eS, k, v, t,
                l, g);
    }

    protected void setPropLocal(ICobolVar ks, ICobolVar sC, ICobolVar eS,
            Object k, Object v, boolean t, Object l, Object g) {
        PropElement pe = new PropElement(ks, sC, eS, operationTime, k, v, t, l,
                g);

        // Reset last property length after storing it
        lastPropLength = null;
        lastPropGiving = null;

        if (controlProperties == null) {
            controlProperties = new PropElementList();
        }
        controlProperties.add(k, pe);
    }

    public BaseGUIControl setStyle(CobolVar s) {
        return setStyle((CobValue) s);
    }

    public BaseGUIControl setStyle(CobValue s) {
        // nothing
        return this;
    }

    public BaseGUIControl setNoadvancing(boolean b) {
        noadvancing = b;
        return this;
    }

    public BaseGUIControl setAutoAdvancingLine() {
        autoadvancingline = true;
        return this;
    }

    public BaseGUIControl setStyle(String s) {
        // A null or empty style name is ignored. The cell styles only set flags and add no style
        // bits.
        if (s == null || s.length() == 0) {
            return this;
        }
        if (s.equalsIgnoreCase("WIDTH-IN-CELLS")) {
            sizesInCells = true;
        } else if (s.equalsIgnoreCase("HEIGHT-IN-CELLS")) {
            linesInCells = true;
        } else if (s.equalsIgnoreCase("TEMPORARY")) {
            // TEMPORARY is ignored once PERMANENT has been set. Its bit is only raised for a typed
            // peer outside terminal emulation.
            if (!permanent) {
                temporary = true;
                if (controlPeerType > 0 && !isTerminalEmulation()) {
                    styleoneset |= 0x20000000;
                }
            }
        } else if (s.equalsIgnoreCase("PERMANENT")) {
            permanent = true;
            temporary = false;
            // Clear the temporary bit and set the permanent one
            styleoneset &= 0xdfffffff;
            savestyleoneset &= 0xdfffffff;
            styleoneset |= 0x40000000;
        } else if (s.equalsIgnoreCase("NO-TAB")) {
            noTab = true;
            styleoneset |= 0x10000000; // Add the set of no-tab
        } else {
            changeStyle = true;
            // REQUIRED sets the 0x100000 bit in addition to its own style number.
            if (s.equalsIgnoreCase("REQUIRED")) {
                setRequired(true);
                styleoneset |= 0x100000;
            }
            styleoneset |= getStyleNumber(s);
        }
        return this;
    }

    public BaseGUIControl getStyleType(CobolVar st) {
        return getStyleType((CobValue) st);
    }

    public BaseGUIControl getStyleType(CobValue st) {
        st.ieval().set(styleoneset);
        return this;
    }

    public BaseGUIControl setStyleType(float st) {
        setStyleType((int) st);
        return this;
    }

    public BaseGUIControl setStyleType(int st) {
        styleType = st;
        // Bits are only ever ORed in, so a new style type never clears bits already set.
        styleoneset |= st;
        changeStyle = true;
        return this;
    }

    public BaseGUIControl setStyleType(CobolVar st) {
        return setStyleType((CobValue) st);
    }

    public BaseGUIControl setStyleType(CobValue st) {
        // At operation time 0 the variable itself is kept and read later. After that, its current
        // value is applied at once.
        if (operationTime == DECLARATION_TIME) {
            styleTypeCV = st;
        } else if (st != null) {
            setStyleType(st.toint());
        }
        return this;
    }

    public BaseGUIControl setLocation(float row, float col) {
        setAtLine(row);
        setAtColumn(col);
        return this;
    }

    public BaseGUIControl setLocationAt(float rowCol) {
        // Integer split of RRCC: 1205 gives line 12 and column 5.
        setAtLine((int) (rowCol / 100));
        setAtColumn((int) (rowCol % 100));
        return this;
    }

    public BaseGUIControl setLocationAt(CobolVar rowCol) {
        return setLocationAt((CobValue) rowCol);
    }

    public BaseGUIControl setLocationAt(CobValue rowCol) {
        int div = 0;
        float frowcol = 0;
        boolean error = false;
        try {
            frowcol = (int) Float.parseFloat(rowCol.toString());
        } catch (NumberFormatException e) {
            error = true;
        }
        if (!error) {
            int len = rowCol.ieval().getLength();
            // The divisor follows the field length. Up to 4 digits means RRCC, so 1205 gives line
            // 12, column 5. Five or six digits means a 3-digit column, so 012034 gives line 12,
            // column 34. Longer fields and non-numeric text leave the location unchanged.
            if (len <= 4) {
                div = 100;
            } else if (len <= 6) {
                div = 1000;
            }
            if (div > 0) {
                setAtLine((int) (frowcol / div));
                setAtColumn((int) (frowcol % div));
            }
        }
        return this;
    }

    public BaseGUIControl setLocationAt(String rowcol, boolean inpixel,
            boolean incell) {
        int div = 0;
        float frowcol = 0;
        boolean error = false;
        try {
            frowcol = (int) Float.parseFloat(rowcol);
        } catch (NumberFormatException e) {
            error = true;
        }
        if (!error) {
            // In pixels the last four digits are always the column, whatever the length. For
            // example, 1200045 gives line 120 and column 45.
            if (inpixel) {
                div = 10000;
            } else {
                int len = rowcol.length();
                if (len <= 4) {
                    div = 100;
                } else if (len <= 6) {
                    div = 1000;
                }
            }
            if (div > 0) {
                setAtLine((int) (frowcol / div));
                setAtColumn((int) (frowcol % div));
                if (inpixel) {
                    setAtLineInPixel(true);
                    setAtColumnInPixel(true);
                } else if (incell) {
                    setAtLineInCell(true);
                    setAtColumnInCell(true);
                }
            }
        }
        return this;
    }

    public BaseGUIControl setFont(FontCmp font) {
        this.font = font;
        return this;
    }

    public BaseGUIControl setFont(CobolVar cv) {
        return setFont((CobValue) cv);
    }

    public BaseGUIControl setFont(CobValue cv) {
        if (cv != null && cv.ieval() instanceof IObjectVar) {
            // At operation time 0 the font variable is deferred. Later, only an object holding a
            // FontCmp changes the font.
            if (operationTime == DECLARATION_TIME) {
                fontCV = cv;
            } else {
                if (((IObjectVar) cv.ieval()).getOId() != null
                        && ((IObjectVar) cv.ieval()).getOId() instanceof FontCmp) {
                    FontCmp fc = (FontCmp) ((IObjectVar) cv).getOId();
                    if (fc != null) {
                        setFont(fc);
                    }
                }
            }
        }
        return this;
    }

    public BaseGUIControl setMenu(CobolGUIMenu menu) {
        this.menu = menu;
        return this;
    }

    public BaseGUIControl setMenu(CobolVar cv) {
        return setMenu((CobValue) cv);
    }

    public BaseGUIControl setMenu(CobValue cv) {
        // Only a numeric variable is kept, as a handle reference. Any other kind is silently
        // ignored.
        if (cv.ieval() instanceof INumericVar) {
            menuCV = cv;
        }
        return this;
    }

    public BaseGUIControl getMenu(CobolVar dest) {
        return getMenu((CobValue) dest);
    }

    public BaseGUIControl getMenu(CobValue dest) {
        // Without a stored menu variable the destination receives 0.
        if (menuCV != null) {
            menuCV.ieval().moveTo(dest.ieval());
        } else {
            dest.ieval().set(0);
        }
        return this;
    }

    public BaseGUIControl modifyMenu(CobolGUIMenu m) {
        // Only popup menus (type 2) are accepted
        if (m != null && m.getType() != 2) {
            return this;
        }
        // The previous menu is detached from the window before being replaced, so it no longer
        // refers to this control's window.
        if (menu != null && menu != m) {
            menu.setParentWindow(null);
        }
        if (isValidRemoteControl()) {
            if (m != null) {
                controlPeersetPopupMenu(m.getControlPeerServerId());
                m.setParentWindow(parentWindow);
            } else {
                // -1 tells the peer that the control has no popup menu.
                controlPeersetPopupMenu(-1);
            }
        }
        // The field is updated even when there is no valid remote control, so the menu is still
        // known locally.
        menu = m;
        return this;
    }

    public BaseGUIControl modifyMenu(CobolVar cv) {
        return modifyMenu((CobValue) cv);
    }

    public BaseGUIControl modifyMenu(CobValue c) {
        if (c != null) {
            ICobolVar cv = c.ieval();
            Object id = null;
            // An object variable holds the menu directly. A numeric variable is a user handle,
            // resolved only when the thread has a handle registry. Anything that is not a
            // CobolGUIMenu is ignored.
            if (cv instanceof IObjectVar) {
                id = ((IObjectVar) cv).getOId();
            } else if (cv instanceof INumericVar) {
                UserHandles uh = (UserHandles) VelteraSystem
                        .getIfExists(UserHandles.class, Thread.currentThread());
                if (uh != null) {
                    id = UserHandles.getId(cv.toint());
                }
            }
            if (id != null && id instanceof CobolGUIMenu) {
                modifyMenu((CobolGUIMenu) id);
            }
        }
        return this;
    }

    private void unsetStyle(String s) {
        // If the component call fails, none of the style masks are touched.
        try {
            componentunsetStyle(s);
            int usvalue;
            usvalue = getStyleNumber(s);
            // REQUIRED also carries the 0x100000 bit, mirroring setStyle.
            if (s.equalsIgnoreCase("REQUIRED")) {
                setRequired(false);
                usvalue |= 0x100000;
            }
            styleoneunset |= usvalue;
            styleoneset &= ~usvalue; // Remove the set of Style
            sendstyleset = styleoneset;
        } catch (IOException ioe) {
            ScreenUtility.handleIOException(ioe);
        }
    }

    public BaseGUIControl modifyUnsetStyle(String s) {
        int usvalue;
        // styleoneunset is zeroed so that unsetStyle adds only this style's bits, which are merged
        // into modifystyleoneunset. The saved mask is then restored, so only the styleoneset
        // clearing stays in effect.
        savestyleoneunset = styleoneunset;
        styleoneunset = 0;
        unsetStyle(s);
        usvalue = getStyleNumber(s);
        styleoneunset |= usvalue;
        modifystyleoneunset |= styleoneunset;
        styleoneunset = savestyleoneunset;
        return this;
    }

    public BaseGUIControl modifyUnsetStyle(CobolVar s) {
        return modifyUnsetStyle((CobValue) s);
    }

    public BaseGUIControl modifyUnsetStyle(CobValue s) {
        modifyUnsetStyle(s.toString());
        return this;
    }

    public BaseGUIControl modifyStyle(String s) {
        try {
            int usvalue;
            // styleoneset is zeroed so that setStyle leaves only the bits of this style, which are
            // collected into modifystyleoneset. The accumulated mask is restored afterwards.
            savestyleoneset = styleoneset;
            styleoneset = 0;

            setStyle(s);
            componentsetStyle(s);
            usvalue = getStyleNumber(s);
            styleoneset |= usvalue;
            styleoneunset &= ~usvalue; // Remove the unset of Style
            sendstyleunset = styleoneunset;
            modifystyleoneset |= styleoneset;
            styleoneset = savestyleoneset;
        } catch (IOException ioe) {
            ScreenUtility.handleIOException(ioe);
        }
        return this;
    }

    public BaseGUIControl modifyStyle(CobolVar s) {
        return modifyStyle((CobValue) s);
    }

    public BaseGUIControl modifyStyle(CobValue s) {
        modifyStyle(s.toString());
        return this;
    }

    public BaseGUIControl modifyStyleType(float st) {
        modifyStyleType((int) st);
        return this;
    }

    public BaseGUIControl modifyStyleType(int st) {
        // Unlike setStyleType, this only touches the modify mask and leaves styleoneset as it is.
        styleType = st;
        changeStyle = true;
        modifystyleoneset |= st;
        return this;
    }

    public BaseGUIControl modifyStyleType(CobolVar st) {
        return modifyStyleType((CobValue) st);
    }

    public BaseGUIControl modifyStyleType(CobValue st) {
        modifyStyleType(st.toint());
        return this;
    }

    public BaseGUIControl modifyEventProc(VelteraModule prog, int start,
            int end) {
        return modifyEventProc(prog, start, end, null);
    }

    public BaseGUIControl modifyEventProc(VelteraModule prog, int start,
            int end, CobolVar eS) {
        return modifyEventProc(prog, start, end, (ICobolVar) eS);
    }

    public BaseGUIControl modifyEventProc(VelteraModule prog, int start,
            int end, ICobolVar eS) {
        // The event procedure must be registered before putControlInfo sends the control
        // information.
        setEventProc(prog, start, end, eS);
        putControlInfo();
        return this;
    }

    public BaseGUIControl modifyEventProc(VelteraCall prog, int start, int end) {
        return modifyEventProc(prog, start, end, null);
    }

    public BaseGUIControl modifyEventProc(VelteraCall prog, int start, int end,
            CobolVar eS) {
        return modifyEventProc(prog, start, end, (ICobolVar) eS);
    }


	/**
	 * Changes the event procedure or paragraph of the object.
	 * <p>
	 * Equivalent to <code>CHANGE-EVENT-PROCEDURE</code>.
	 *
	 * @param prog the veltera program to call
	 * @param start the starting paragraph in prog to call
	 * @param end the ending paragraph in prog to call
	 * @param eS exception status variable, containing an <code>integer number</code>
	 * @return this object
	 */
	public BaseGUIControl modifyEventProc(VelteraCall prog, int start, int end, ICobolVar eS) {
		// setEventProc runs first. putControlInfo then runs whether or not the control is remote,
		// unlike most changes in this class.
		setEventProc(prog, start, end, eS);
		putControlInfo();
		return this;
	} 

	/**
	 * Changes an attribute of an table/multiple selection list-box.
	 * <p>
	 * Equivalent to <code>CHANGE-IVALUE-FROM</code>.
	 *
	 * @param jc <code>CobolVar table/cmp component</code>, the component that contains the table
	 * @return this object
	 */
	public BaseGUIControl modifyFrom(CobolVar jc) {
		// The cast only selects the CobValue overload. Every CobolVar overload in this class
		// follows the same pattern.
		return modifyFrom((CobValue)jc);
	}

	/**
	 * Changes an attribute of an table/multiple selection list-box.
	 * <p>
	 * Equivalent to <code>CHANGE-IVALUE-FROM</code>.
	 *
	 * @param jc <code>CobolVar table/cmp component</code>, the component that contains the table
	 * @return this object
	 */
	public BaseGUIControl modifyFrom(CobValue jc) {
		// NO_TABLE matches neither TABLE nor MULTIPLE, so this call leaves multipleOMODIFY as it
		// was.
		this.modifyFrom(jc,"NO_TABLE");
		return this;
	}

	/**
	 * Changes an attribute of an table/multiple selection list-box.
	 * <p>
	 * Equivalent to <code>CHANGE-IVALUE-FROM</code>.
	 *
	 * @param jc <code>CobolVar table/cmp component</code>, the component that contains the table
	 * @param tableOrMultiple <code>String</code>, "TABLE" or "MULTIPLE" value
	 * @return this object
	 */
	public BaseGUIControl modifyFrom(CobolVar jc, String tableOrMultiple) {
		return modifyFrom((CobValue)jc,tableOrMultiple);
	}

	/**
	 * Changes an attribute of an table/multiple selection list-box.
	 * <p>
	 * Equivalent to <code>CHANGE-IVALUE-FROM</code>.
	 *
	 * @param jc <code>CobolVar table/cmp component</code>, the component that contains the table
	 * @param tableOrMultiple <code>String</code>, "TABLE" or "MULTIPLE" value
	 * @return this object
	 */
	public BaseGUIControl modifyFrom(CobValue jc, String tableOrMultiple) {

		cobolComponentOMODIFY = jc;

		// Cleared before the redisplay. modifyUsing later passes whatever temporaryPicture holds
		// at that time to displaysetValue.
		temporaryPicture = null;

		// tableOrMultiple must not be null. The flag is only ever raised in this class, so a value
		// other than TABLE or MULTIPLE leaves an earlier true in place.
		if((tableOrMultiple.equalsIgnoreCase("TABLE") 
				|| tableOrMultiple.equalsIgnoreCase("MULTIPLE"))) {       	
			multipleOMODIFY = true;
		}        
		try {
			// The value is redisplayed with no picture. An IOException is handed to
			// ScreenUtility.handleIOException instead of propagating.
			displaysetValue(null);
		} catch(IOException ioe) {
			ScreenUtility.handleIOException(ioe);
		}
		return this;
	}

	/**
	 * Changes an attribute of a table/multiple selection list-box, or of a text coloring control.
	 * <p>
	 * Equivalent to <code>CHANGE-USING</code>.
	 *
	 * @param c the <code>CobolVar variable</code>, the variable to receive or provide further values
	 * @param tabmul a <code>String</code> containing "INDEX" or "TABLE" for addressing the
	 * current value by the variable.
	 * @return this object
	 */
	public BaseGUIControl modifyUsing(CobolVar c, String tabmul) {
		return modifyUsing((CobValue)c,tabmul);
	}

	/**
	 * Changes an attribute of an table/multiple selection list-box. 
	 * <br>See also {@link #modifyUsing(CobolVar, String)}
	 *
	 * @param c the <code>CobValue variable</code>, the variable to receive or provide further values
	 * for the multiple-list-box table
	 * @param tabmul a <code>String</code> containing "INDEX" or "TABLE" for addressing the
	 * current value by the variable.
	 * @return this object
	 */
	public BaseGUIControl modifyUsing(CobValue c, String tabmul) {
		modifyUsing(c,tabmul,null);
		return this;
	}

	/**
	 * Changes an attribute of a control using the passed variable and length.
	 * <br>See also {@link #modifyUsing(CobolVar, String, CobolVar)}
	 *
	 * @param c the <code>CobolVar variable</code>, the variable to receive or provide values
	 * @param tabmul a <code>String</code> describing how the variable is addressed
	 * @param len the length to be used in the passed variable
	 * @return this object
	 */
	public BaseGUIControl modifyUsing(CobolVar c, String tabmul, CobolVar len) {
		return modifyUsing((CobValue)c, tabmul, (CobValue)len);
	}

	/**
	 * Changes an attribute of a control using the passed variable and length.
	 * <br>See also {@link #modifyUsing(CobolVar, String)}
	 *
	 * @param c the <code>CobValue variable</code>, the variable to receive or provide values
	 * @param tabmul a <code>String</code> describing how the variable is addressed
	 * @param len the length to be used in the passed variable
	 * @return this object
	 */
	public BaseGUIControl modifyUsing(CobValue c, String tabmul, CobValue len) {
		// setUsing runs first so that displaysetValue works with the new variable, addressing mode
		// and length.
		setUsing(c, tabmul, len);
		try {
			// After a modifyFrom call this is null, because modifyFrom clears temporaryPicture.
			displaysetValue(temporaryPicture);
		} catch(IOException ioe) {
			ScreenUtility.handleIOException(ioe);
		}
		return this;
	}

	/**
	 * Changes the title of this object (label text, browser tab title, 
	 * information box title, notebook tab title).
	 * <p>
	 * Equivalent to <code>CHANGE-TITLE</code>.
	 *
	 * @param t the new title
	 * @return this object
	 */
	public BaseGUIControl modifyTitle(CobolVar t) {
		return modifyTitle((CobValue)t);
	}

	/**
	 * Changes the title of this object (label text, browser tab title, 
	 * information box title, notebook tab title).
	 * <p>
	 * Equivalent to <code>CHANGE-TITLE</code>.
	 *
	 * @param t the new title
	 * @return this object
	 */
	public BaseGUIControl modifyTitle(CobValue t) {
		// t must not be null. Its string form goes through the String overload, which trims it and
		// updates the peer.
		modifyTitle(t.toString());
		return this;
	}

	/**
	 * Changes the title of this object (label text, browser tab title, 
	 * information box title, notebook tab title).
	 * <p>
	 * Equivalent to <code>CHANGE-TITLE</code>.
	 *
	 * @param t the new title
	 * @return this object
	 */
	public BaseGUIControl modifyTitle(String t) {
		try {
			// The title passes through rightTrim before it is kept. The local title changes even
			// when there is no remote control.
			title = ScreenUtility.rightTrim(t);    	
			if(isValidRemoteControl()) {	          	  
				// titleupdated is set before the peer call, so it already holds the new title if
				// that call throws.
				titleupdated = title;
				controlPeersetTitle(title);
			}
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
		}
		return this;
	}
	
    /**
     * Records the length of the value of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-LENGTH</code>.
     *
     * @param key an expression of type <code>String</code> whose value is the name of the property item
     * @param value an expression of data category <code>Numeric</code>, which indicates
     * the length of this item
     * @return this object
     */
    public BaseGUIControl modifyPropLength(CobolVar key, CobolVar value) {
    	return modifyPropLength((CobValue)key,(CobValue)value);
    }
    
    /**
     * Records the length of the value of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-LENGTH</code>.
     *
     * @param key an expression of type <code>String</code> whose value is the name of the property item
     * @param value an expression of data category <code>Numeric</code>, which indicates
     * the length of this item
     * @return this object
     */
    public BaseGUIControl modifyPropLength(CobValue key, CobValue value) {
    	// The key is not used. Only the last value is kept, whatever property it was given for.
    	lastPropLength=value;
		return this;
    }
    
    /**
     * Records the length of the value of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-LENGTH</code>.
     *
     * @param key name of the property item
     * @param value an expression of data category <code>Numeric</code>, which indicates
     * the length of this item
     * @return this object
     */
    public BaseGUIControl modifyPropLength(String key, CobolVar value) {
    	return modifyPropLength(key,(CobValue)value);
    }
    
    /**
     * Records the length of the value of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-LENGTH</code>.
     *
     * @param key name of the property item
     * @param value an expression of data category <code>Numeric</code>, which indicates
     * the length of this item
     * @return this object
     */
    public BaseGUIControl modifyPropLength(String key, CobValue value) {
    	// The key is not used here either, and each call overwrites the value kept by the previous
    	// one.
    	lastPropLength = value;
		return this;
    }
    
    /**
     * Records the giving variable of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-GIVING</code>.
     *
     * @param key an expression of type <code>String</code> whose value is the name of the property item
     * @param value the giving variable of this item
     * @return this object
     */
    public BaseGUIControl modifyPropGiving(String key, CobolVar value) {
    	return modifyPropGiving(key,(CobValue)value);
    }
        
    /**
     * Records the giving variable of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-GIVING</code>.
     *
     * @param key an expression of type <code>String</code> whose value is the name of the property item
     * @param value the giving variable of this item
     * @return this object
     */
    public BaseGUIControl modifyPropGiving(String key, CobValue value) {
    	// The key is not used. Only the last giving variable is kept, for whichever property it
    	// was given.
    	lastPropGiving = value;
		return this;
    }

    /**
     * Records the giving variable of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-GIVING</code>.
     *
     * @param key an expression of type <code>String</code> whose value is the name of the property item
     * @param value the giving variable of this item
     * @return this object
     */
    public BaseGUIControl modifyPropGiving(CobolVar key, CobolVar value) {
    	return modifyPropGiving((CobValue)key,(CobValue)value);
    }	

    /**
     * Records the giving variable of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-GIVING</code>.
     *
     * @param key an expression of type <code>String</code> whose value is the name of the property item
     * @param value the giving variable of this item
     * @return this object
     */
    public BaseGUIControl modifyPropGiving(CobValue key, CobValue value) {
    	// Same as the String-key form: the key is not used and the last value wins.
    	lastPropGiving = value;
		return this;
    }
    
    /**
     * Changes the value of an item in the property list of this object.
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY</code>.
     *
     * @param key an expression, whose value is the name of this item
     * @param value an expression of data category <code>Alphanumeric</code>, 
     * whose value is the value of this
     * @return this object
     */
    public BaseGUIControl modifyProp(CobolVar key, CobolVar value) {
    	return modifyProp((CobValue)key,(CobValue)value);
    }
    
    /**
     * Changes the value of an item in the property list of this object.
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY</code>.
     *
     * @param key an expression, whose value is the name of this item
     * @param value an expression of data category <code>Alphanumeric</code>, 
     * whose value is the value of this
     * @return this object
     */
    public BaseGUIControl modifyProp(CobValue key, CobValue value) {
    	setProp(key,value);
		return this;
    }
    

    /**
     * Changes the value of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-BOUNDED</code>.
     *
     * @param ks variable of numeric type which is the length of the "key" string
     * @param sC variable of numeric type which is the length of the value string
     * @param eS exception status variable, containing an <code>integer number</code>
     * @param bgc the related control
     * @param key name of the property item
     * @param value an expression of data category <code>Alphanumeric</code>
     * @return this object
     */
    public BaseGUIControl modifyProp(CobolVar ks, CobolVar sC, CobolVar eS, BaseGUIControl bgc, CobolVar key, CobolVar value) {
    	return modifyProp(ks,sC,eS,bgc,(CobValue)key,(CobValue)value);
    }
    
    
    /**
     * Changes the value of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-BOUNDED</code>.
     *
     * @param ks variable of numeric type which is the length of the "key" string
     * @param sC variable of numeric type which is the length of the value string
     * @param eS exception status variable, containing an <code>integer number</code>
     * @param bgc the related control
     * @param key name of the property item
     * @param value an expression of data category <code>Alphanumeric</code>
     * @return this object
     */
    public BaseGUIControl modifyProp(CobolVar ks, CobolVar sC, CobolVar eS, BaseGUIControl bgc, CobValue key, CobValue value) {
    	setProp(ks, sC, eS, bgc, key, value);
		return this;
    }

    /**
     * Changes the value of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-BOUNDED</code>.
     *
     * @param ks variable of numeric type which is the length of the "key" string
     * @param sC variable of numeric type which is the length of the value string
     * @param eS exception status variable, containing an <code>integer number</code>
     * @param bgc the related control
     * @param key name of the property item
     * @param value an expression of data category <code>Alphanumeric</code>
     * @return this object
     */
    public BaseGUIControl modifyProp(ICobolVar ks, ICobolVar sC, ICobolVar eS, BaseGUIControl bgc, CobValue key, CobValue value) {
    	setProp(ks,sC,eS,bgc,key,value);
		return this;
    }

    
    /**
     * Changes the value of an item in the property list of this object.
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY</code>.
     *
     * @param key name of the property item
     * @param value of expression of data category <code>Alphanumeric</code>, 
     * whose value is the value of this item
     * @return this object
     */
    public BaseGUIControl modifyProp(String key, CobolVar value) {
    	return modifyProp(key,(CobValue)value);
    }

    /**
     * Changes the value of an item in the property list of this object.
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY</code>.
     *
     * @param key name of the property item
     * @param value of expression of data category <code>Alphanumeric</code>, 
     * whose value is the value of this item
     * @return this object
     */
    public BaseGUIControl modifyProp(String key, CobValue value) {
    	setProp(key,value);
    	return this;
    }

    /**
     * Changes the value of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-BOUNDED</code>.
     *
     * @param ks variable of type <code>numeric</code> related to the length 
     *           of the property name item
     * @param sC variable of type <code>numeric</code> related to the length of the "value"
     * @param eS exception status variable, containing an <code>integer number</code>
     * @param bgc the related control
     * @param key name of the property item
     * @param value variable of data category <code>Alphanumeric</code>
     * @return this object
     */
    public BaseGUIControl modifyProp(CobolVar ks, CobolVar sC, CobolVar eS, BaseGUIControl bgc, String key, CobolVar value) {
    	return modifyProp(ks,sC,eS,bgc,key,(CobValue)value);
    }

    /**
     * Changes the value of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-BOUNDED</code>.
     *
     * @param ks variable of type <code>numeric</code> related to the length 
     *           of the property name item
     * @param sC variable of type <code>numeric</code> related to the length of the "value"
     * @param eS exception status variable, containing an <code>integer number</code>
     * @param bgc the related control
     * @param key name of the property item
     * @param value variable of data category <code>Alphanumeric</code>
     * @return this object
     */
    public BaseGUIControl modifyProp(CobolVar ks, CobolVar sC, CobolVar eS, BaseGUIControl bgc, String key, CobValue value) {
    	setProp(ks,sC,eS,bgc,key,value);
		return this;
    }

    /**
     * Changes the value of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-BOUNDED</code>.
     *
     * @param ks variable of type <code>numeric</code> related to the length 
     *           of the property name item
     * @param sC variable of type <code>numeric</code> related to the length of the "value"
     * @param eS exception status variable, containing an <code>integer number</code>
     * @param bgc the related control
     * @param key name of the property item
     * @param value variable of data category <code>Alphanumeric</code>
     * @return this object
     */
    public BaseGUIControl modifyProp(ICobolVar ks, ICobolVar sC, ICobolVar eS, BaseGUIControl bgc, String key, CobValue value) {
    	setProp(ks,sC,eS,bgc,key,value);
		return this;
    }


    /**
     * Changes the value of an item in the property list. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY</code>.
     * 
     * @param key name of the property item
     * @param value of expression of data category <code>Handle Of</code>, 
     * whose value is the value of this item
     * @param tableOrMultipleHandle "TABLE" or "MULTIPLE" value
     * @return this object
     */
    public BaseGUIControl modifyProp(CobolVar key, CobolVar value, String tableOrMultipleHandle) {
    	return modifyProp((CobValue)key,(CobValue)value,tableOrMultipleHandle);
    }
    
    /**
     * Changes the value of an item in the property list. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY</code>.
     * 
     * @param key name of the property item
     * @param value of expression of data category <code>Handle Of</code>, 
     * whose value is the value of this item
     * @param tableOrMultipleHandle "TABLE" or "MULTIPLE" value
     * @return this object
     */
    public BaseGUIControl modifyProp(CobValue key, CobValue value, String tableOrMultipleHandle) {
    	setProp(key,value,tableOrMultipleHandle);
		return this;
    }
    
    /**
     * Changes the value of an item in the property list. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY</code>.
     * 
     * @param key name of the property item
     * @param value of expression of data category <code>Handle Of</code>, 
     * whose value is the value of this item
     * @param tableOrMultipleHandle "TABLE" or "MULTIPLE" value
     * @return this object
     */
    public BaseGUIControl modifyProp(String key, CobolVar value, String tableOrMultipleHandle) {
    	return modifyProp(key,(CobValue)value, tableOrMultipleHandle);
    }

    /**
     * Changes the value of an item in the property list. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY</code>.
     * 
     * @param key name of the property item
     * @param value of expression of data category <code>Handle Of</code>, 
     * whose value is the value of this item
     * @param tableOrMultipleHandle "TABLE" or "MULTIPLE" value
     * @return this object
     */
    public BaseGUIControl modifyProp(String key, CobValue value, String tableOrMultipleHandle) {
    	setProp(key,value,tableOrMultipleHandle);
		return this;
    }
    	
    /**
     * Changes the color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR</code>.
     *
     * @param color data of type <code>Handle Of Color</code>, the new color of the object
     * @return this object
     */
    public BaseGUIControl modifyColor(CobolVar color) {
    	return modifyColor((CobValue)color);
    }    
    
    /**
     * Changes the color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR</code>.
     *
     * @param color data of type <code>Handle Of Color</code>, the new color of the object
     * @return this object
     */
    public BaseGUIControl modifyColor(CobValue color) {
    	modifyColor(color.toint());
		return this;
    }    
    
    /**
     * Changes the color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR</code>.
     *
     * @param c the new color of the object
     * @return this object
     */
    public BaseGUIControl modifyColor(int c) {
    	setColor(c);
    	loadsetColor();
		return this;
    }

    /**
     * Changes the <b>foreground</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-FOREGROUND</code>.
     *
     * @param c data of type <code>Handle Of Color</code>, the new foreground color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorForeground(CobolVar c) {
    	return modifyColorForeground((CobValue)c);
    }
    
    /**
     * Changes the <b>foreground</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-FOREGROUND</code>.
     *
     * @param c data of type <code>Handle Of Color</code>, the new foreground color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorForeground(CobValue c) {
    	modifyColorForeground(c.toint());
		return this;
    }

    /**
     * Changes the <b>foreground</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-FOREGROUND</code>.
     *
     * @param c the new foreground color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorForeground(int c) {
    	try {
    		// The local color changes first, even without a remote control. color must be non-null
    		// before any color change.
    		color.setForeground(c);
    		if (isValidRemoteControl()) {
    			// The peer gets the index read back from color and mapped by getRealColor with the
    			// current foreground highlight, not the raw argument.
    			int fore = color.getForeground();
    			controlPeersetColorForegroundIdx(ColorCmp.getRealColor(fore,getForeHighlight())); 
    		}
    	} catch (IOException ioe) {
    		ScreenUtility.handleIOException(ioe);
		}
		return this;
    }

    /**
     * Changes the <b>background</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-BACKGROUND</code>.
     *
     * @param c data of type <code>Handle Of Color</code>, the new background color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorBackground(CobolVar c) {
    	return modifyColorBackground((CobValue)c);
    }
    
    /**
     * Changes the <b>background</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-BACKGROUND</code>.
     *
     * @param c data of type <code>Handle Of Color</code>, the new background color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorBackground(CobValue c) {
    	modifyColorBackground(c.toint());
		return this;
    }

    /**
     * Changes the <b>background</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-BACKGROUND</code>.
     *
     * @param c the new background color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorBackground(int c) {
    	try {
    		// The local background changes first, even without a remote control, and color must be
    		// non-null.
    		color.setBackground(c);
    		if (isValidRemoteControl()) {
    			// The peer gets the stored background index mapped by getRealColorBack with the
    			// current background highlight.
    			int back = color.getBackground();
    			controlPeersetColorBackgroundIdx(ColorCmp.getRealColorBack(back,getBackHighlight()));
    		}
    	} catch (IOException ioe) {
    		ScreenUtility.handleIOException(ioe);
		}
		return this;
    }

    /**
     * Changes the <b>foreground</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-FOREGROUND-RGB</code>.
     *
     * @param c data of type <code>Numeric Integer</code>, the new foreground color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorForeRGB(CobolVar c) {
    	return modifyColorForeRGB((CobValue)c);
    }
    
    /**
     * Changes the <b>foreground</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-FOREGROUND-RGB</code>.
     *
     * @param c data of type <code>Numeric Integer</code>, the new foreground color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorForeRGB(CobValue c) {
    	modifyColorForeRGB(c.toint());
		return this;
    }

    /**
     * Changes the <b>foreground</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-FOREGROUND-RGB</code>.
     *
     * @param c the new foreground color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorForeRGB(int c) {
    	try {
    		// The RGB value is stored in color, but the peer is sent the foreground index read
    		// back afterwards and mapped as in modifyColorForeground.
    		color.setForeRGB(c);
    		if (isValidRemoteControl()) {
    			int fore = color.getForeground();
    			controlPeersetColorForegroundIdx(ColorCmp.getRealColor(fore,getForeHighlight()));
    		}
    	} catch (IOException ioe) {
    		ScreenUtility.handleIOException(ioe);
		}
    	return this;
    }

    /**
     * Changes the <b>background</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-BACKGROUND-RGB</code>.
     *
     * @param c data of type <code>Numeric Integer</code>, the new background color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorBackRGB(CobolVar c) {
    	return modifyColorBackRGB((CobValue)c);
    }
    
    /**
     * Changes the <b>background</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-BACKGROUND-RGB</code>.
     *
     * @param c data of type <code>Numeric Integer</code>, the new background color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorBackRGB(CobValue c) {
    	modifyColorBackRGB(c.toint());
		return this;
    }

    /**
     * Changes the <b>background</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-BACKGROUND-RGB</code>.
     *
     * @param c the new background color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorBackRGB(int c) {
    	try {
    		// The RGB value is stored in color, but the peer is sent the background index read
    		// back afterwards and mapped as in modifyColorBackground.
    		color.setBackRGB(c);
    		if (isValidRemoteControl()) {
    			int back = color.getBackground();
    			controlPeersetColorBackgroundIdx(ColorCmp.getRealColorBack(back,getBackHighlight()));
    		}
	    } catch (IOException ioe) {
	    	ScreenUtility.handleIOException(ioe);
		}
		return this;
    }

    /**
     * Changes the value of the width of an object.
     * <p>
     * Equivalent to <code>CHANGE-SIZE</code>.
     *
     * @param w the new width of the object
     * @return this object
     */
    public BaseGUIControl modifySizes(float w) {
   		return modifySizes(w,sizesInPixel,sizesInCells);
    }
    
    /**
     * Changes the value of the width of an object.
     * <p>
     * Equivalent to <code>CHANGE-SIZE</code>.
     *
     * @param w the new width of the object
     * @param inC true if in cells
     * @param inP true if in pixels
     * @return this object
     */
    public BaseGUIControl modifySizes(float w, boolean inC, boolean inP) {
		// setSizes and the unit flags run only while changeSizes is false. The unit flags are only
		// ever set to true here, so passing false never clears a unit chosen earlier.
		if (!changeSizes) { // if it has not been set at class creation time
		    setSizes(w);
		    if (inP) {
	    		setSizesInPixel(true);
		    }
		    if (inC) {
	    		setSizesInCell(true);
		    }
		}
		// When remote, sizesupdated always takes the new width, but sizes is overwritten only if
		// the width is not bound to a CobValue.
		if (isValidRemoteControl()) {
    		sizesupdated = w;
			if (sizesCV==null) {
			    sizes = w;
			}
			// The peer receives the current height along with the new width, so lines must already
			// hold the height to keep.
			paramdisplaysetSize(lines,w,ParamsValues.P_C_MODIFY_SIZES);
		}		
	    return this;
    }
    
    /**
     * Changes the value of the width of an object.
     * <p>
     * Equivalent to <code>CHANGE-SIZE</code>.
     *
     * @param nl data of type <code>Float Of</code>, the new width of the object
     * @param inC true if in cells
     * @param inP true if in pixels
     * @return this object
     */
    public BaseGUIControl modifySizes(CobolVar nl, boolean inC, boolean inP) {
    	return modifySizes((CobValue)nl, inC, inP);
    }
    
    /**
     * Changes the value of the width of an object.
     * <p>
     * Equivalent to <code>CHANGE-SIZE</code>.
     *
     * @param nl data of type <code>Float Of</code>, the new width of the object
     * @param inC true if in cells
     * @param inP true if in pixels
     * @return this object
     */
    public BaseGUIControl modifySizes(CobValue nl, boolean inC, boolean inP) {
    	// The variable is read once with tofloat, so later changes to it do not reach the control
    	// through this call.
    	modifySizes(nl.tofloat(), inC, inP);
		return this;
    }

    /**
     * Changes the value of the height of an object.
     * <p>
     * Equivalent to <code>CHANGE-LINE</code>.
     *
     * @param h the new height of the object
     * @return this object
     */
    public BaseGUIControl modifyLines(float h) {
    	return modifyLines(h,linesInPixel,linesInCells);
    }
    
    
    /**
     * Changes the value of the height of an object.
     * <p>
     * Equivalent to <code>CHANGE-LINE</code>.
     *
     * @param h the new height of the object
     * @param inC true if in cells
     * @param inP true if in pixels
     * @return this object
     */
    public BaseGUIControl modifyLines(float h, boolean inC, boolean inP) {
    	// setLines and the unit flags run only while changeLines is false. Passing false for a
    	// unit never clears one set earlier.
    	if (!changeLines) {  // if it has not been set at class creation time
    		setLines(h);
    		if (inP) {
       	    	setLinesInPixel(true);
    		}
    		if (inC) {
    			setLinesInCell(true);
    		}
    	}
    	// When remote, linesupdated always takes the new height, but lines is overwritten only if
    	// the height is not bound to a CobValue.
    	if (isValidRemoteControl()) {
    		linesupdated = h;
    		if (linesCV==null) {
    	        lines = h;
    		}
    		// This mirrors modifySizes: the new height is sent together with the current sizes
    		// value.
    		paramdisplaysetSize(h,sizes,ParamsValues.P_C_MODIFY_LINES);
    	}	    		
    	
    	return this;
    }


    /**
     * Changes the value of the height of an object.
     * <p>
     * Equivalent to <code>CHANGE-LINE</code>.
     *
     * @param nl data of type <code>Float Of</code>, the new height of the object
     * @param inC true if in cells
     * @param inP true if in pixels
     * @return this object
     */
    public BaseGUIControl modifyLines(CobolVar nl, boolean inC, boolean inP) {
    	return modifyLines((CobValue)nl, inC, inP);
    }

    /**
     * Changes the value of the height of an object.
     * <p>
     * Equivalent to <code>CHANGE-LINE</code>.
     *
     * @param nl data of type <code>Float Of</code>, the new height of the object
     * @param inC true if in cells
     * @param inP true if in pixels
     * @return this object
     */
    public BaseGUIControl modifyLines(CobValue nl, boolean inC, boolean inP) {
        modifyLines(nl.tofloat(), inC, inP);
		return this;
    }

    
    /**
     * Changes the value of the width and height of an object.
     * <p>
     * Equivalent to <code>CHANGE-SIZE</code>.
     * <p>
     * Equivalent to <code>CHANGE-LINE</code>.
     *
     * @param w data of type <code>Float Of</code>, the new width of the object
     * @param h data of type <code>Float Of</code>, the new height of the object
     * @return this object
     */
    public BaseGUIControl modifySize(CobolVar w, CobolVar h) {
    	return modifySize((CobValue)w,(CobValue)h);
    }
    
    /**
     * Changes the value of the width and height of an object.
     * <p>
     * Equivalent to <code>CHANGE-SIZE</code>.
     * <p>
     * Equivalent to <code>CHANGE-LINE</code>.
     *
     * @param w data of type <code>Float Of</code>, the new width of the object
     * @param h data of type <code>Float Of</code>, the new height of the object
     * @return this object
     */
    public BaseGUIControl modifySize(CobValue w, CobValue h) {
    	// Both variables are read once with tofloat, width first, and a null argument throws.
    	modifySize(w.tofloat(), h.tofloat());
		return this;
    }

    /**
     * Changes the value of the width and height of an object.
     * <p>
     * Equivalent to <code>CHANGE-SIZE</code>.
     * <p>
     * Equivalent to <code>CHANGE-LINE</code>.
     *
     * @param w the new width of the object
     * @param h the new height of the object
     * @return this object
     */
    public BaseGUIControl modifySize(float w, float h) {
    	// Unlike modifySizes and modifyLines, no unit flag is touched here, so the existing pixel
    	// or cell setting stays.
    	if (!changeSizes) {  // it has not been set at class creation time
            setSizes(w);
    	}
    	if (!changeLines) { // it has not been set at class creation time
            setLines(h);
    	}
    	
		// Both fields are updated before the single peer call, and each bound dimension keeps its
		// CobValue as the source.
		if (isValidRemoteControl()) {
			linesupdated = h;
			if (linesCV==null) {
			    lines = h;
			}	    		
			sizesupdated = w;
			if (sizesCV==null) {
			    sizes = w;
			}	    		
			// One call carries height and width together instead of two separate size changes.
			paramdisplaysetSize(h,w,ParamsValues.P_C_MODIFY_SIZE);
		} 		
		
		return this;
    }
    
    /**
     * Changes the line-number at which the object is to be placed.
     * <p>
     * Equivalent to <code>CHANGE-AT-LINE</code>.
     *
     * @param l the new line-number
     * @return this object
     */
    public BaseGUIControl modifyAtLine(CobolVar l) {
    	return modifyAtLine((CobValue)l);
    }
    
    /**
     * Changes the line-number at which the object is to be placed.
     * <p>
     * Equivalent to <code>CHANGE-AT-LINE</code>.
     *
     * @param l the new line-number
     * @return this object
     */
    public BaseGUIControl modifyAtLine(CobValue l) {
    	// The variable is read once with tofloat and then follows the float overload's 0-based
    	// rule.
    	modifyAtLine(l.tofloat());
		return this;
    }

    /**
     * Changes the line-number of an object.
     * <p>
     * Equivalent to <code>CHANGE-AT-LINE</code>.
     *
     * @param fac the new line-number
     * @return this object
     */
    public BaseGUIControl modifyAtLine(float fac) {
    	// The flag is raised here only while isInitializedVisible0 is false. Once that is true,
    	// only the remote branch raises it, and only when AT LINE is unbound.
    	if (!isInitializedVisible0) {
    		changeAtLine = true;
    	}
    	// Positions go to the peer 0-based but are recorded 1-based. For 5, the peer gets 4 while
    	// atlineupdated and atLine become 5. Values of 0 or below are sent as given.
    	if (fac>0) {
    		fac--;
    	}
		if (isValidRemoteControl()) {
			// Recorded 1-based even when AT LINE is bound to a CobValue, so for 5 this holds 5.
			atlineupdated = fac+1;
	    	// When AT LINE is bound to a CobValue, atLine is left unchanged and only atlineupdated
	    	// records the new position.
	    	if (atLineCV==null) {
	    	    atLine = fac+1;
	    	    changeAtLine = true;
	    	}	    		
			// The change is only appended to paramCS here, and this method sends nothing itself.
			// The queued value is the 0-based one.
			paramCS.addElement(new ParamElementFloat(ParamsValues.P_C_MODIFY_AT_LINE,fac));
		} 		
		
		return this;
    }
    
    /**
     * Changes the column-number at which the object is to be placed.
     * <p>
     * Equivalent to <code>CHANGE-AT-COL</code>.
     *
     * @param l the new column-number
     * @return this object
     */
    public BaseGUIControl modifyAtColumn(CobolVar l) {
    	return modifyAtColumn((CobValue)l);
    }
    
    /**
     * Changes the column-number at which the object is to be placed.
     * <p>
     * Equivalent to <code>CHANGE-AT-COL</code>.
     *
     * @param l the new column-number
     * @return this object
     */
    public BaseGUIControl modifyAtColumn(CobValue l) {
    	modifyAtColumn(l.tofloat());
		return this;
    }

    /**
     * Changes the column-number at which the object is to be placed.
     * <p>
     * Equivalent to <code>CHANGE-AT-COL</code>.
     *
     * @param fac the new column-number
     * @return this object
     */
    public BaseGUIControl modifyAtColumn(float fac) {
    	// Same flag rule as modifyAtLine, applied to changeAtColumn.
    	if (!isInitializedVisible0) {
    		changeAtColumn = true;
    	}
    	// Same rule as modifyAtLine. For 12, the peer gets 11 while atcolumnupdated and atColumn
    	// become 12. Values of 0 or below are sent as given.
    	if (fac>0) {
    		fac--;
    	}
		if (isValidRemoteControl()) {
			atcolumnupdated = fac+1;
 	    	// When AT COLUMN is bound to a CobValue, atColumn is left unchanged and only
 	    	// atcolumnupdated records the new position.
 	    	if (atColumnCV==null) {
	    	    atColumn = fac+1;
	    	    changeAtColumn = true;
	    	}	    		
			// Appended to paramCS like the line change, with the 0-based column.
			paramCS.addElement(new ParamElementFloat(ParamsValues.P_C_MODIFY_AT_COL,fac));
		} 	
		
		return this;
    }

    /**
     * Changes the position of an object.
     * <p>
     * Equivalent to <code>CHANGE-LOCATION </code>.
     *
     * @param row the new line-number
     * @param col the new column-number
     * @return this object
     */
    public BaseGUIControl modifyLocation(float row, float col) {
    	// Unlike modifyAtLine and modifyAtColumn, both flags are raised unconditionally, whatever
    	// isInitializedVisible0 or the remote state.
    	changeAtLine = true;
    	changeAtColumn = true;
    	// Both coordinates follow the 0-based rule of modifyAtLine and modifyAtColumn. For (3,
    	// 10), the peer gets {2, 9} while the recorded values are 3 and 10.
    	if (row>0) {
    		row--;
    	}
    	if (col>0) {
    		col--;
    	}
		if (isValidRemoteControl()) {
			atlineupdated = row+1;
			if (atLineCV==null) {
	    	    atLine = row+1;
	    	    changeAtLine = true;
	    	}	    		
			atcolumnupdated = col+1;
			if (atColumnCV==null) {
	    	    atColumn = col+1;
	    	    changeAtColumn = true;
	    	}	    		
			// Row and column go out together as one array element, with row at index 0 and column
			// at index 1. modifyAtLine and modifyAtColumn each queue a separate element instead.
			float[] rowcol = new float[2];
			rowcol[0] = row;
			rowcol[1] = col;
			paramCS.addElement(new ParamElementArrayFloat(ParamsValues.P_C_MODIFY_LOCATION,rowcol));			
		} 	
		
		return this;
    }

    /**
     * Changes the font of an object to the standard font with the given name.
     * <p>
     * Equivalent to <code>CHANGE-FONT</code>.
     *
     * @param stridxfont the name of the new font of the object, one of
     * 	 <ul>
     *   <li>TRADITIONAL-FONT</li>
     *   <li>FIXED-FONT</li>
     *   <li>SMALL-FONT</li>
     *   <li>LARGE-FONT</li>
     *   <li>MEDIUM-FONT</li>
     *   <li>DEFAULT-FONT</li>
     *   </ul>
     *   (with '-' or '_'); any other name selects the default font
     * @return this object
     */
    public BaseGUIControl modifyFont(String stridxfont) {
    	// getIdxFont resolves unknown names to the default font index, so any string selects some
    	// font. A null name throws.
    	modifyFont(getIdxFont(stridxfont));
		return this;
    }

    /**
     * Changes the font of an object to one of the standard fonts.
     * <p>
     * Equivalent to <code>CHANGE-FONT</code>.
     *
     * @param idxfont the index of the new font of the object
     * @return this object
     */
    public BaseGUIControl modifyFont(int idxfont) {
    	// Whatever FontCmp.getFont returns goes on to modifyFont(FontCmp), which skips the peer
    	// update when it is null.
    	FontCmp fc = FontCmp.getFont(idxfont);
    	modifyFont(fc);
		return this;
    }

   /**
     * Changes the font of an object.
     * <p>
     * Equivalent to <code>CHANGE-FONT</code>.
     *
     * @param cv data of type <code>Handle Of Font</code>, the new font of this object
     * @return this object
     */
  public BaseGUIControl modifyFont(CobolVar cv) {
    	return modifyFont((CobValue)cv);
    }
    
    /**
     * Changes the font of an object.
     * <p>
     * Equivalent to <code>CHANGE-FONT</code>.
     *
     * @param c data of type <code>Handle Of Font</code>, the new font of this object
     * @return this object
     */
    public BaseGUIControl modifyFont(CobValue c) {
        // Only a handle whose object is a FontCmp changes the font. A null value, a non-object
        // variable, a null object or another object type is ignored without error.
        if (c != null) {
    		ICobolVar cv = c.ieval();
            if (cv instanceof IObjectVar) {
                if (((IObjectVar) cv).getOId() != null) {
                    if (((IObjectVar) cv).getOId() instanceof FontCmp) {
                    	FontCmp fc = (FontCmp) ((IObjectVar) cv).getOId();
                    	modifyFont(fc);
                    }                        
                } 
            } 
        } 
		return this;
    }	
    
    /**
     * Changes the font of an object.
     * <p>
     * Equivalent to <code>CHANGE-FONT</code>.
     *
     * @param fc the new font of this object
     * @return this object
     */
    public BaseGUIControl modifyFont(FontCmp fc) {
    	try {
	    	// The peer is updated before the local font. If the peer call throws, setFont is
	    	// skipped and the local font stays as it was. A null font skips the peer but is still
	    	// passed to setFont.
	    	if ((fc != null) && (isValidRemoteControl())) {
	    		controlPeersetFont(fc.getFontId(false));
	    	} 
	    	setFont(fc);
    	} catch (IOException ioe) {
    		ScreenUtility.handleIOException(ioe);
		}
		
		return this;
    }
    
    /**
     * Changes the enable state of an object.
     * <p>
     * Equivalent to <code>ENABLE</code> and <code>DISABLE</code>.
     *
     * @param e a value indicating the enabled state of this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>Non zero</em> = enabled object.
     * <br><em>Zero</em> = disabled object.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyEnabled(float e) {
        // Only exactly 0 disables. Any other value, including negatives and NaN, enables.
        if (e == 0) {
    		 modifyEnabled(false);
    	} else {
    		modifyEnabled(true);
    	}   
		return this;
    }
    
    /**
     * Changes the enable state of an object.
     * <p>
     * Equivalent to <code>ENABLE</code> and <code>DISABLE</code>.
     *
     * @param e a value indicating the enabled state of this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>true</em> = enabled object.
     * <br><em>false</em> = disabled object.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyEnabled(boolean e) {
        // Local state is set even without a remote control. When remote, putControlInfo runs only
        // after the peer call succeeds.
        setEnabled(e);
        if (isValidRemoteControl()) {
        	try {
        		controlPeersetEnabled(e);
        		putControlInfo();
        	} catch (IOException ioe) {
        		ScreenUtility.handleIOException(ioe);
			}
        }   
		return this;
    }
   
    /**
     * Changes the enable state of an object.
     * <p>
     * Equivalent to <code>ENABLE</code> and <code>DISABLE</code>.
     *
     * @param e a value indicating the enabled state of this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>Non zero</em> = enabled object.
     * <br><em>Zero</em> = disabled object.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyEnabled(CobolVar e) {
    	return modifyEnabled((CobValue)e);
    }    
    
    
    /**
     * Changes the enable state of an object.
     * <p>
     * Equivalent to <code>ENABLE</code> and <code>DISABLE</code>.
     *
     * @param e a value indicating the enabled state of this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>Non zero</em> = enabled object.
     * <br><em>Zero</em> = disabled object.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyEnabled(CobValue e) {
    	// The value is read once with tofloat and then compared with exactly 0.
    	modifyEnabled(e.tofloat());
		return this;
    }
    
    /**
     * Changes the visible state of an object.
     * <p>
     * Equivalent to <code>SHOW</code> and <code>HIDE</code>.
     *
     * @param e a value indicating the visible state of this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>Non zero</em> = visible object.
     * <br><em>Zero</em> = invisible object.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyVisible(float e) {
    	// Only exactly 0 hides. Any other value, including negatives and NaN, shows.
    	if (e == 0) {
  		 modifyVisible(false);
   	} else {
   		modifyVisible(true);
   	}
		return this;
    }

    /**
     * Changes the visible state of an object.
     * <p>
     * Equivalent to <code>SHOW</code> and <code>HIDE</code>.
     *
     * @param e a value indicating the visible state of this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>true</em> = visible object.
     * <br><em>false</em> = invisible object.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyVisible(boolean e) {
        // Local visibility is set first. When remote, the queued paramCS goes along with the peer
        // call, and putControlInfo runs only if that call succeeds.
        setVisible(e);
        if (isValidRemoteControl()) {
        	try {
        		controlPeersetVisible(e,paramCS);
        		putControlInfo();
        	} catch (IOException ioe) {
        		ScreenUtility.handleIOException(ioe);
			}
        }       
		return this;
    }

    /**
     * Changes the visible state of an object.
     * <p>
     * Equivalent to <code>SHOW</code> and <code>HIDE</code>.
     *
     * @param e a value indicating the visible state of this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>Non zero</em> = visible object.
     * <br><em>Zero</em> = invisible object.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyVisible(CobolVar e) {
    	return modifyVisible((CobValue)e);
    }    
    
    /**
     * Changes the visible state of an object.
     * <p>
     * Equivalent to <code>SHOW</code> and <code>HIDE</code>.
     *
     * @param e a value indicating the visible state of this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>Non zero</em> = visible object.
     * <br><em>Zero</em> = invisible object.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyVisible(CobValue e) {
    	modifyVisible(e.tofloat());
		return this;
    }

    /**
     * Changes the highlighted state of an object.
     * <p>
     * Equivalent to <code>HIGH</code> and <code>LOW</code>.
     *
     * @param b a value indicating the highlighted state of this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>true</em> = highlighted object.
     * <br><em>false</em> = non highlighted object.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyHighlight(boolean b) {
    	// This has no effect in this class: the argument is ignored and only this object is
    	// returned. Subclasses may override it.
    	return this;
    }

    /**
     * Changes the lowlighted state of an object.
     * <p>
     * Equivalent to <code>LOW</code>.
     *
     * @param b a value indicating the low highlighted state of this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>true</em> = lowlighted object.
     * <br><em>false</em> = non lowlighted object.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyLowlight(boolean b) {
    	// This has no effect in this class; the argument is ignored.
    	return this;
    }

    /**
     * Resets the current highlighted or lowlighted state of an object.
     * <p>
     * Equivalent to <code>STANDARD</code>.
     *
     * @param b a value to be always <code>true</code>.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>true</em> = object rendered in standard state.
     * <br><em>false</em> = no operation.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyStandard(boolean b) {
    	// This has no effect in this class, whatever b is.
    	return this;
    }

    /**
     * Changes the high background color of an object.
     * <p>
     * Equivalent to <code>BACK-HIGH</code>.
     *
     * @param b a value indicating the highlighted state of the background this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>true</em> = object with highlighted background.
     * <br><em>false</em> = object with standard background.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyBackHigh(boolean b) {
    	// This has no effect in this class; the argument is ignored.
    	return this;
    }

    /**
     * Changes the low background color of an object.
     * <p>
     * Equivalent to <code>BACK-LOW</code>.
     *
     * @param b a value indicating the lowlighted state of the background this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>true</em> = object with lowlighted background.
     * <br><em>false</em> = object with standard background.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyBackLow(boolean b) {
    	// This has no effect in this class; the argument is ignored.
    	return this;
    }

    /**
     * Resets the current high or low background color of an object.
     * <p>
     * Equivalent to <code>BACK-STANDARD</code>.
     *
     * @param b always <code>true</code>.
     * @return this object
     */
    public BaseGUIControl modifyBackStandard(boolean b) {
    	// This has no effect in this class, whatever b is.
    	return this;
    }
    
    /**
     * Changes the minimum height in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MINIMUM-HEIGHT </code>.
     *
     * @param jc data of type <code>Float</code>, the new height of this control
     * @return this object
     */
	public BaseGUIControl modifyMinHeight(CobolVar jc) {
		return modifyMinHeight((CobValue)jc);
	}
	
    /**
     * Changes the minimum height in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MINIMUM-HEIGHT </code>.
     *
     * @param jc data of type <code>Float</code>, the new height of this control
     * @return this object
     */
	public BaseGUIControl modifyMinHeight(CobValue jc) {
		// This has no effect in this class. The value is not even evaluated, so the float overload
		// is not reached from here.
		return this;
	}
	
    /**
     * Changes the minimum height in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MINIMUM-HEIGHT </code>.
     *
     * @param jc the new height of this control
     * @return this object
     */
	public BaseGUIControl modifyMinHeight(float jc) {
		// This has no effect in this class; the height is ignored.
		return this;
	}

	/**
     * Changes the maximum height in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MAXIMUM-HEIGHT </code>.
     *
     * @param jc data of type <code>Float</code>, the new height of this control
     * @return this object
     */
	public BaseGUIControl modifyMaxHeight(CobolVar jc) {
		return modifyMaxHeight((CobValue)jc);
	}
		
    /**
     * Changes the maximum height in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MAXIMUM-HEIGHT </code>.
     *
     * @param jc data of type <code>Float</code>, the new height of this control
     * @return this object
     */
	public BaseGUIControl modifyMaxHeight(CobValue jc) {
		// This has no effect in this class. The value is not evaluated and the float overload is
		// not reached.
		return this;
	}
	
    /**
     * Changes the maximum height in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MAXIMUM-HEIGHT </code>.
     *
     * @param jc the new height of this control
     * @return this object
     */
	public BaseGUIControl modifyMaxHeight(float jc) {
		// This has no effect in this class; the height is ignored.
		return this;
	}

	/**
     * Changes the minimum width in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MINIMUM-WIDTH </code>.
     *
     * @param jc data of type <code>Float</code>, the new width of this control
     * @return this object
     */
	public BaseGUIControl modifyMinWidth(CobolVar jc) {
		return modifyMinWidth((CobValue)jc);
	}
	
    /**
     * Changes the minimum width in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MINIMUM-WIDTH </code>.
     *
     * @param jc data of type <code>Float</code>, the new width of this control
     * @return this object
     */
	public BaseGUIControl modifyMinWidth(CobValue jc) {
		// This has no effect in this class. The value is not evaluated and the float overload is
		// not reached.
		return this;
	}
	
    /**
     * Changes the minimum width in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MINIMUM-WIDTH </code>.
     *
     * @param jc the new width of this control
     * @return this object
     */
	public BaseGUIControl modifyMinWidth(float jc) {
		// This has no effect in this class; the width is ignored.
		return this;
	}

	/**
     * Changes the maximum width in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MAXIMUM-WIDTH </code>.
     *
     * @param jc data of type <code>Float</code>, the new width of this control
     * @return this object
     */
	public BaseGUIControl modifyMaxWidth(CobolVar jc) {
		return modifyMaxWidth((CobValue)jc);
	}
		
    /**
     * Changes the maximum width in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MAXIMUM-WIDTH </code>.
     *
     * @param jc data of type <code>Float</code>, the new width of this control
     * @return this object
     */
	public BaseGUIControl modifyMaxWidth(CobValue jc) {
		// This has no effect in this class. The value is not evaluated and the float overload is
		// not reached.
		return this;
	}
	
    /**
     * Changes the maximum width in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MAXIMUM-WIDTH </code>.
     *
     * @param jc the new width of this control
     * @return this object
     */
	public BaseGUIControl modifyMaxWidth(float jc) {
		// This has no effect in this class; the width is ignored.
		return this;
	}
		
	/**
	 * Maps a standard font name (written with '-' or '_') to its font index;
	 * unknown names give the default font index.
	 *
	 * @param stridxfont the font name
	 * @return the font index
	 */
	private int getIdxFont(String stridxfont) {
		// The default index is used for names that match nothing. The mapping is TRADITIONAL 0,
		// FIXED 1, LARGE 2, SMALL 3, MEDIUM 4 and DEFAULT 5. Each name matches case-insensitively
		// with '-' or '_'. A null name throws NullPointerException.
		int idxfont = 5;
     	
    	if (stridxfont.equalsIgnoreCase("SMALL-FONT") || 
    		stridxfont.equalsIgnoreCase("SMALL_FONT")){
    		idxfont = 3;
    	} else {
    		if (stridxfont.equalsIgnoreCase("TRADITIONAL-FONT") || 
    		   	stridxfont.equalsIgnoreCase("TRADITIONAL_FONT")) {
		    	idxfont = 0;
		    } else {
		    	if (stridxfont.equalsIgnoreCase("DEFAULT-FONT") || 
		    	   	stridxfont.equalsIgnoreCase("DEFAULT_FONT")) {
		    		idxfont = 5;
			    } else {
			    	if (stridxfont.equalsIgnoreCase("MEDIUM-FONT") || 
			    	   	stridxfont.equalsIgnoreCase("MEDIUM_FONT")) {
			    		idxfont = 4;
				    } else {
				    	if (stridxfont.equalsIgnoreCase("LARGE-FONT") || 
				    	   	stridxfont.equalsIgnoreCase("LARGE_FONT")) {
				    		idxfont = 2;
					    }  else {
					    	if (stridxfont.equalsIgnoreCase("FIXED-FONT") || 
					    	   	stridxfont.equalsIgnoreCase("FIXED_FONT")) {
					    		idxfont = 1;
						    }
					    }	    	
				    } 	    
			    }	    	
		    }
    	}    
		return idxfont;
	}

	 /**
	 * Sets the font of an object to the standard font with the given name.
     *
     * @param stridxfont the name of the new font of the object, one of
     * 	 <ul>
     *   <li>TRADITIONAL-FONT</li>
     *   <li>FIXED-FONT</li>
     *   <li>SMALL-FONT</li>
     *   <li>LARGE-FONT</li>
     *   <li>MEDIUM-FONT</li>
     *   <li>DEFAULT-FONT</li>
     *   </ul>
     *   (with '-' or '_'); any other name selects the default font
     * @return this object
     */
    public BaseGUIControl setFont(String stridxfont) {
    	// This sets the local font only; unlike modifyFont, the peer is never called.
    	setFont(getIdxFont(stridxfont));
		return this;
    }

	 /**
	 * Sets the font of an object to one of the standard fonts.
     *
     * @param idxfont the index of the new font of the object
     * @return this object
     */
    public BaseGUIControl setFont(int idxfont) {
    	// This sets the local font only, with no peer call. A null from getFont is passed on
    	// unchanged.
    	FontCmp tmpf = FontCmp.getFont(idxfont);
    	setFont(tmpf);
		return this;
    }
    
    /**
     * Adds a child object to this group.
     *
     * @param ctl the child group
     * @return this object
     */
    public BaseGUIControl addChildScreen(BaseGUIControl ctl) {
    	// A child is added through addChildGraphics and nothing else is done here.
    	addChildGraphics(ctl);
    	return this;
    }
	public BaseGUIControl display(ParamVector param, boolean displaytime, boolean forcevisible, boolean sendlocation){
		try{
			int idxinitializeparam=-1;
			samelocation = false;
			samesize = false;
			sameall = false;
			// A control first initialized while invisible drops sendpParamSize and leaves the
			// visible-0 state as soon as it is shown.
			if (isInitializedVisible0 && visibleValue){
				sendpParamSize = null;
				isInitializedVisible0 = false;
			}
			// The full property set is built only when the control has a peer type, a window and a
			// valid remote peer; otherwise only style, location, visibility and enabled state are
			// collected and sent under controlPeerServerIdHG.
			if (controlPeerType != NULL_TYPE && parentWindow != null && isValidRemoteControl()){
				loadparams = true;
				displaysetID();
				if (isTerminalEmulation() || !isInitialized){
					displaysetStyle();
				}
				if (displaytime) displaysetProp();
				if (displaytime || this instanceof CobolGUITerminalAccept) displaysetErase();
				displaysetFont();
				displaysetSize();
				if (sendlocation || changeAtLine || changeAtColumn) displaysetLocation();
				displaysetBorder();
				displaysetColor();
				displaysetValue(cobolComponentPicture);
				displaysetEnabled();
				controlPeerinitialize();
				// Records where the post-initialization parameters start, so that the 1060 element
				// can be placed between them and the initialization parameters.
				idxinitializeparam = paramCS.size();
				displaysetMenu();
				if (isTerminalEmulation() || displaytime) componentDisplayProp();
				displayStyle();
				if (displaytime || forcevisible) controlPeersetVisible(isVisible(), paramCS);
				// Clamped in case paramCS shrank after the position was recorded, so
				// insertElementAt stays in range.
				if (idxinitializeparam > paramCS.size()) idxinitializeparam = paramCS.size();
				// The 1060 element is added only when paramCS holds more than one element.
				if (paramCS.size() > 1) paramCS.insertElementAt(new ParamVElement(ParamsValues.P_C_DISPLAY_POS), idxinitializeparam);
				putControlInfo();
				// With no caller batch the parameters are sent at once; otherwise they are
				// appended to param, and terminal displays also carry their own terminal id.
				if (param == null) controlPeerSendParams(); else
				if (this instanceof CobolGUITerminalDisplay) {
					param.addElement(new ParamElementVectorTD(ParamsValues.P_C_VECTOR_PARAM_TD,controlPeerServerIdTerminalDisplay,controlPeerServerId,paramCS));
				} else
				param.addElement(new ParamElementVector(ParamsValues.P_C_VECTOR_PARAM,controlPeerServerId,paramCS));
				loadparams = false;
				temporaryPicture = null;
			} else {
				if (param != null) loadparams = true;
				samesize = true;
				displaysetStyle();
				if (displaytime) displaysetErase();
				displaysetLocation();
				if (displaytime || forcevisible) controlPeersetVisible(isVisible(), param);
				displaysetEnabled();
				displayStyle();
				putControlInfo();
				if (param != null) param.addElement(new ParamElementVector(ParamsValues.P_C_HG_VECTOR_PARAM,controlPeerServerIdHG,paramCS));
			}
		} catch (IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		return this;
	}
	public void displayControlVisible0(ParamVector param, boolean displaytime){
		try{
			ParamVector paramCSsave = null;
			isInitializedVisible0 = true;
			loadparams = true;
			displaysetStyle();
			if (displaytime) {
				// properties are collected in a separate vector while the control is not visible
				paramCSsave = paramCS;
				if (paramCSvisible0prop == null) paramCSvisible0prop = new ParamVector(); 
				paramCS = paramCSvisible0prop;
				displaysetProp();
				paramCSvisible0prop = paramCS;
				paramCS = paramCSsave;
				displaysetErase();
			}
			displaysetFont();
			displaysetSize();
			displaysetLocation();
			// The value is only evaluated and kept in valueoutvisible0; it is not added to paramCS
			// here.
			valueoutvisible0 = valuateValue(cobolComponentPicture);
			
			if (displaytime) {
				paramCSsave = paramCS;
				paramCS = paramCSvisible0prop;
				componentDisplayProp();
				paramCSvisible0prop = paramCS;
				paramCS = paramCSsave;
			}
			displayStyle();
			// param must not be null here, unlike in display.
			param.addElement(new ParamElementVector(ParamsValues.P_C_VECTOR_PARAM,controlPeerServerId,paramCS));
		} catch (IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
	}	
	
	public BaseGUIControl displayEditor(ParamVector param){
		try{		
			if (controlPeerType != NULL_TYPE && isValidRemoteControl()){
				// An uninitialized editor always starts from an empty paramCS.
				if (!isInitialized){
					loadparams = true;
					paramCS = new ParamVector();
				}
				displaysetStyle();
				displaysetProp();
				displaysetFont();
				displaysetSize();
				displaysetColor();
				displaysetValue(cobolComponentPicture);
				displaysetEnabled();
				controlPeerinitialize();
				paramCS.addElement(new ParamVElement(ParamsValues.P_C_DISPLAY_POS));
				componentDisplayProp();
				displayStyle();
				if (param == null) controlPeerSendParams(); else param.addElement(new ParamElementVector(ParamsValues.P_C_VECTOR_PARAM,controlPeerServerId,paramCS));
			} 
		} catch (IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		return this;
	}
	
	public void setParentToolBar(DisplayToolBar cs){
		parentToolBar = cs;
		if (isValidRemoteControl() && cs != null){
			try{
				controlPeersetParentToolbar(cs.getTheObjectId());
			}catch (IOException ioe){
				ScreenUtility.handleIOException(ioe);
			}
		}
		// The window is always taken from the toolbar, and a null toolbar clears it.
		if (cs != null)
			parentWindow = cs.getParentWindow();
		else
			parentWindow = null;
	}
	
	public void setParentWindow(DisplayWindow cs){
		parentWindow = cs;
		// A control with peer type 0 still forwards the parent window, and -1 stands for no
		// window.
		if (isValidRemoteControl() || controlPeerType == NULL_TYPE) {
			if (cs != null)
				controlPeersetParentWindow(cs.getTheObjectId());
			else
				controlPeersetParentWindow(-1);
		}
	}
	
	public DisplayWindow getParentWindow(){
		return parentWindow;
	}
	public BaseGUIWindow getParentBGW(){
		// The toolbar takes precedence over the window.
		if (parentToolBar != null) return parentToolBar;
		return parentWindow;
	}
	
	public int getParentWindowId(){
		int Return = -1;
		if (parentWindow != null) Return = parentWindow.getTheObjectId();
		return Return;
	}	
	public void setParentControl(BaseGUIControl cs){
		setParentControl(cs, -1,null);
	}
	
	public void setParentControl(BaseGUIControl cs, ParamVector paramV){
		setParentControl(cs, -1,paramV);
	}	
	public void setParentControl(BaseGUIControl cs, int idx, ParamVector paramV){
		parentControl = cs;
		indexInParentControl = -1;
		if (parentControl != null){
			// Clones keep the offset vectors they already have.
			if (!isClone()){
				vectOffsetLine = parentControl.getvectOffsetLine();
				vectOffsetCol = parentControl.getvectOffsetCol();
				// The current sizes mark the slots this control's line and column offsets will
				// occupy; endDeclaration adds a null entry when no offset is given.
				indexInVectOffsetLine = vectOffsetLine.size();
				indexInVectOffsetCol = vectOffsetCol.size();
				if (!isTerminalEmulation() && getComponentType()>0 && !parentControl.getContainsChildCTRL()) parentControl.setContainsChildCTRL(true);
				if (isTerminalEmulation() && !parentControl.getContainsChildTE()) parentControl.setContainsChildTE(true);
				if (getComponentType() == 22 && !parentControl.getContainsChildJB()) parentControl.setContainsChildJB(true);
			}
			// With a known predecessor the control is inserted after it and the client index is
			// returned; otherwise it is appended and the index stays -1.
			if (previousBGC != null){
				indexInParentControl = parentControl.addChildGraphics(previousBGC, this);
			} else parentControl.addChildGraphics(this);
			if (paramV != null) controlpeersetParentControl(indexInParentControl, paramV);
			// Before and after procedures are inherited from the parent only when this control has
			// none.
			if (this.afterProc == null) this.afterProc = cs.afterProc;
			if (this.beforeProc == null) this.beforeProc = cs.beforeProc;
		} else {
			if (!isClone()){
				vectOffsetLine = new Vector();
				vectOffsetCol = new Vector();
			}
		}
	}
	protected void controlpeersetParentControl(int idxclient,ParamVector paramV){
		if (this instanceof CobolGUITerminalDisplay){
			return;
		}
		int parent = -1, child = -1;
		if (parentControl != null){
			parent = parentControl.getControlPeerServerId();
			// A parent with server id 0 and component type 0 is addressed by its HG id.
			if (parent==0 && parentControl.getComponentType() == 0) parent=parentControl.getControlPeerServerIdHG(); // HG
		}
		if (getComponentType() == 0) child = getControlPeerServerIdHG(); else child = controlPeerServerId; 
		if (paramV != null){
			// With an index the parent gets the pair {index, child}; without one it gets just the
			// child id.
			if (idxclient >= 0){
				int[] arrayint = new int[2];
				arrayint[0]=idxclient;
				arrayint[1]=child;
				paramV.addElement(new ParamElementIntArrayInt(ParamsValues.P_C_PARENT_CONTROL,parent,arrayint));
			} else paramV.addElement(new ParamElementIntInt(ParamsValues.P_C_PARENT_CONTROL,parent,child));
		}
		if (idxclient >= 0){
			addToParamCS(new ParamElementIntInt(ParamsValues.P_C_PARENT_CONTROL,(short)idxclient,parent));
		} else addToParamCS(new ParamElementInt(ParamsValues.P_C_PARENT_CONTROL,parent));
	}
	public void deleteParentControl(){
		if (parentControl != null) parentControl.deleteChildGraphics(this);
	}
	public BaseGUIControl getParentControl(){
		return parentControl;
	}
	public Navigable getParentControlNV(){
		return parentControl;
	}
	public BaseGUIControl getParentTerminalControl() {
		BaseGUIControl Return = getParentControl();
		if (Return == null && isTerminalEmulation()){
			Return = parentControlOrig;
		}
		return Return;
	}	
	/**
	 * Returns how many non-terminal-display children precede the insertion point, or -1 when the
	 * control lands at the end of the list. For example, with [A, TD, B] and previousBGC being A's
	 * clone source, the control goes to position 1 and 1 is returned; with B's clone source,
	 * tmpIndex is 3 and 1 + 2 equals the size 3, so -1 is returned. An empty list also yields -1.
	 */
	protected int addChildGraphics(Object previousBGC, BaseGUIControl ctl){
		int Return = 0, tmpIndex=0, tdcount=0;
		if (childGraphics == null) childGraphics = new LocLinkedList();
		if (!childGraphics.contains(ctl)){
			synchronized(childGraphics){
			// When previousBGC is this control's own clone source the search is skipped, so the
			// control is inserted at the front.
			if (getCloneSource() != previousBGC){
				// find the insertion point right after previousBGC; terminal displays are counted apart
				ListIterator ctlLI = childGraphics.listIterator(0);
				while(ctlLI.hasNext()){
					tmpIndex++;
					BaseGUIControl ctltemp = (BaseGUIControl)ctlLI.next();
					if (ctltemp instanceof CobolGUITerminalDisplay) {
						tdcount++;
						if (ctltemp == previousBGC) break;
					} else {
						Return++;
						if (ctltemp.getCloneSource() == previousBGC) break;
					}
				}
			}
			if (tdcount + Return == childGraphics.size()) Return = -1;
			childGraphics.add(tmpIndex, ctl);
			}
		}
		
		return Return;
	}
	protected void addChildGraphics(BaseGUIControl ctl){
		if (childGraphics == null) childGraphics = new LocLinkedList();
		if (!childGraphics.contains(ctl)){
			// The predecessor defaults to the last child, or to this parent when there are no
			// children, so later clones can be placed after it.
			if (ctl.previousBGC == null){
				if (childGraphics.size() > 0) ctl.previousBGC = childGraphics.getLast(); else ctl.previousBGC = this;
			}
			
			synchronized(childGraphics){
			childGraphics.addLast(ctl);
			}
		}
	}
	protected void deleteChildGraphics(BaseGUIControl ctl){
		if (childGraphics != null && childGraphics.contains(ctl)){
			synchronized(childGraphics){
				childGraphics.remove(ctl);
			}
		}
	}	
	public boolean hasProc(CobolRecordAccept cra){
		boolean Return = false;
		if (cra.isEvent() && eventProc != null) Return = true; else 
		if ((cra.isException() || cra.getExceptionGenerated()) && exceptionProc != null) Return = true;
		// A self-act control falls back to the procedures of the FROM control, unless the FROM
		// control is this one, which would recurse.
		if (!Return && isSelfAct() && cra.getControlFROM() != null && cra.getControlFROM() != this) Return = cra.getControlFROM().hasProc(cra);
		return Return;
	}
	public boolean hasProc(CobolAcceptEvent evt){
		CobolRecordAccept cra = evt.getAcceptStatus();
		return hasProc(cra);
	}
	public void setIndex(int idx){
		this.index = idx;
	}
	public int getIndex(){
		return index;
	}
	public boolean getNoTab(){
		return noTab;
	}
	public boolean getNoGroupTab(){
		return false;
	}
	private BaseGUIControl getTransferFocusForward(BaseGUIControl init, BaseGUIControl parent,boolean loop, boolean wrap, boolean vk_tab, boolean forceActiveAccept){
		return (BaseGUIControl)ScreenUtility.stgetTransferFocusForward(this, init, parent, loop, wrap, vk_tab, forceActiveAccept);
	}
	public BaseGUIControl getTransferFocusBackward(BaseGUIControl init, BaseGUIControl parent,boolean loop, boolean wrap, boolean vk_tab, boolean forceActiveAccept){
		return (BaseGUIControl)ScreenUtility.stgetTransferFocusBackward(this, init, parent, loop, wrap, vk_tab, forceActiveAccept);
	}
	public BaseGUIControl getActiveFocus(){
		return parentWindow.getActiveControl();
	}
	public boolean getCmdGotoSucceded(){
		return parentWindow.cmdGotoSucceded;
	}
	public void setCmdGotoSucceded(boolean k){
		parentWindow.cmdGotoSucceded = k;
	}
	public String toString(){
		return "class = "+getClass().getName()+", name = "+name; 
	}
	public BaseGUIControl getPropLength(CobolVar key, CobolVar value){
		return getPropLength((CobValue)key,(CobValue)value);
	}

	public BaseGUIControl getPropLength(CobValue key, CobValue value){
		getPropLength(key.toString(),value);
		return this;
	}
	public BaseGUIControl getPropLength(String strkey, CobolVar value){
		return getPropLength(strkey, (CobValue) value);
	}

	public BaseGUIControl getPropLength(String strkey, CobValue value){
		String prop = getProp(strkey);
		if (prop != null){
			value.ieval().set(prop.length());
		} else if (strkey.equalsIgnoreCase("ENTRY-REASON")){
			value.ieval().set(0);
		}
		return this;
	}
	public BaseGUIControl getProp(CobolVar key, CobolVar value) {
		return getProp((ICobolVar)key,(ICobolVar)value);
	}
	public BaseGUIControl getProp(ICobolVar key, ICobolVar value) {
	    String keyStr = key.toString();
		int   propId = -1;
		try {
		   propId = Integer.parseInt(keyStr);
		} catch (NumberFormatException e) {}
		// A numeric key is treated as a property id and resolved to its name; anything else is
		// used as the name itself.
		if (propId == -1) {
		  getProp(keyStr, value);
		}else{
			keyStr=getPropName(propId);
			getProp(keyStr,value);
		}
		return this;
	}
	public BaseGUIControl getProp(String key, CobolVar value) {
		return getProp(key, (ICobolVar) value);
	}

	protected void setVarGetProp(String prop, ICobolVar value) {
		if (prop != null) {
			INumericVar tmp = null;
			// Numeric targets are filled through NUMVAL and numeric-edited ones through NUMVAL-C
			// with their currency sign; a null property leaves the target unchanged.
			if (value instanceof INumericVar) {
				tmp = Functions.numVal(prop, value.isDecimalPointComma());
				((INumericVar)value).set(tmp.num());
			} else
			if (value instanceof IPicNumEdit) {
				tmp = Functions.numValC(prop, value.isDecimalPointComma(),
				                        ((IPicNumEdit)value).getCurrencyChar());
				((IPicNumEdit)value).set(tmp.num());
			} else {
				value.set(prop);
			}
		}
	}

	public BaseGUIControl getProp(String key, ICobolVar value) {
		String prop = getProp(key);
		setVarGetProp(prop,value);
		return this;
	}
		
	public String getProp(String strKey){
		// Unknown keys yield "0" rather than null.
		String Return = "0";
		try{
			Integer iparam = ParamsValues.getParamValue(strKey);
			if (iparam != null)	Return = controlPeergetProp(iparam.intValue());		
		}catch (IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}		
		return Return;
	}
	
	public boolean isAncestorOf(BaseGUIControl ctl){
		BaseGUIControl bgc;
		// The walk starts at ctl's parent, so a control is never its own ancestor.
		for(bgc = ctl.parentControl; bgc != null;bgc = bgc.parentControl) 
			if (bgc == this) break;
		return bgc == this;
	}
	public boolean isDescendantOf(BaseGUIControl ctl){
		return ctl.isAncestorOf(this);
	}
	public boolean isClone(){
		return isclone;
	}
	public BaseGUIControl getLastClone(){
		return lastClone;
	}
	public BaseGUIControl getCloneSource(){
		return bgcCloneSource;
	}
	public int getOperationTime(){
		return operationTime;
	}
	
	public BaseGUIControl atEdit(int idx){ 
		return at(idx);
	}
	public BaseGUIControl atEdit(int[] idxs){
		return at(idxs);
	}
	
	public BaseGUIControl at(int idx){
		BaseGUIControl Return = null;
		// An element of the parent array takes precedence; otherwise the last clone is used and
		// the peer is told the element index.
		if (parentArray != null){
			Return = parentArray.getElement(idx);
			if (Return != null) return Return;
		}
		Return = CobolGUIEnvironment.getLastClone(this);
		try{
			if (Return.isValidRemoteControl()){
				Return.controlPeersetElementAt(idx);
			}
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		return Return;
	}
	public BaseGUIControl at(int[] idxs){
		BaseGUIControl Return = null;
		if (parentArray != null){
			Return = parentArray.getElement(idxs);
			if (Return != null) return Return;
		}
		Return = CobolGUIEnvironment.getLastClone(this);
		try{
			if (Return.isValidRemoteControl()){
				Return.controlPeersetElementAt(idxs);
			}
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		return Return;
	}
	public BaseGUIControl endDeclaration(){
		// Runs only during the declaration phase, operation time 0.
		if (operationTime == DECLARATION_TIME){
			if (notaddlineattr) this.vectOffsetLine.add(null);
			if (notaddcolattr) this.vectOffsetCol.add(null);
			if (isTerminalEmulation()) parentControlOrig = this.parentControl;
			// The blank-screen colour is set only for a terminal-emulation control with erase mode
			// 3 and at least one colour given.
			if (erase == 3 && isTerminalEmulation() && 
					(colorint != -1 || color != null || colorforeground != 0 || colorForegroundCV != null || colorbackground != 0 || colorBackgroundCV != null)){
				blankscreencolor = true;
			}
		}
		return this;
	}
	public BaseGUIControl endDisplay(){
		return this;
	}

	public void senddisplaysetProp() {
		try {
			displaysetProp();
			componentDisplayProp();
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
		}
	}

	public BaseGUIControl endModify(){
		int tmpstyleoneset, tmpstyleoneunset;
		senddisplaysetProp();
		// Only the styles added by this modify are sent, and are then merged into the accumulated
		// set; the unset branch below works the same way.
		if (modifystyleoneset > 0){
			// send only the styles set by this modify, then merge them into the current ones
			tmpstyleoneset = styleoneset;
			styleoneset = modifystyleoneset;
			displayStyle();
			styleoneset = tmpstyleoneset;
			styleoneset |= modifystyleoneset;
			sendstyleset = styleoneset;
			modifystyleoneset = 0;
		}
		if (modifystyleoneunset > 0){
			tmpstyleoneunset = styleoneunset;
			styleoneunset = modifystyleoneunset;
			displayStyle();
			styleoneunset = tmpstyleoneunset;
			styleoneunset |= modifystyleoneunset;
			sendstyleunset = styleoneunset;
			modifystyleoneunset = 0;
		}
		DisplayWindow dw = (DisplayWindow)getParentBGW();
		if (dw != null && !dw.isDestroyed()){
			if (paramCS != null && paramCS.size() > 0){
				// A control initialized while invisible that is now visible gets the 1059 element
				// once.
				if ((isVisible() || controlPeerisVisibleAttr()) && !isInitialized && isInitializedVisible0) {
					addToParamCS(new ParamVElement(ParamsValues.P_C_ADD_W));
					putControlInfo();
				}
				getParentBGW().getParamCSWindow().addElement(new ParamElementVector(ParamsValues.P_C_VECTOR_PARAM,controlPeerServerId,paramCS));
				// Properties with GIVING cause the window parameters to be sent at once; otherwise
				// they are queued on statusEnv.
				if (propwithGiving != null && propwithGiving.size() > 0) {
					getParentBGW().sendParams(getParentBGW().getParamCSWindow());
				} else {
					statusEnv.enqueueParams(getParentBGW());
				}
			}
			// The critical region is cleared only when the window exists and is not destroyed.
			dw.setInCriticalRegion(false);
		}
		setLoadParams(false);
		deleteProperties(8);
		cobolComponentOMODIFY = null;
		cobolLENGTHComponentOMODIFY = null;
		// -1 marks the end of the modify operation.
		operationTime = -1;
		release();
		return this;
	} // property with GIVING parameter.

	void deleteProperties(int time) {
		if (controlProperties != null)
			controlProperties.deleteProp(time);
	}

	public BaseGUIControl endInquire() {
		release();
		return this;
	}

	public BaseGUIControl getFirstControl(boolean[] nf) {
		return getFirstControl(nf, null);
	}

	/**
	 * Depth-first search for the first control that can take focus. A container (type 0 or less)
	 * with children walks them in order and keeps going while nothing is found or the found
	 * control is NO-TAB. nf[0] becomes true when a protected input field is met and false once a
	 * target is chosen.
	 */
	public BaseGUIControl getFirstControl(boolean[] nf,
			BaseGUIControl alreadyfound) {
		if (controlPeerType <= 0 && childGraphics != null
				&& childGraphics.size() != 0) {
			synchronized (childGraphics) {
				BaseGUIControl ctltemp = null;
				BaseGUIControl target;
				ListIterator ctlLI = childGraphics.listIterator(0);

				while (ctlLI != null && ctlLI.hasNext()
						&& (alreadyfound == null || alreadyfound.noTab)) {
					ctltemp = (BaseGUIControl) ctlLI.next();
					// If the group navigation picks a control other than the child itself, that
					// control wins at once and the rest of the walk is skipped.
					if ((target = (BaseGUIControl) ScreenUtility
							.getNextInGroupNV(ctltemp, childGraphics, false,
									false)) != ctltemp) {
						nf[0] = false;
						return target;
					}
					alreadyfound = ctltemp.getFirstControl(nf, alreadyfound);
				}
			}
		} else if (isInputField() && controlPeerisEnabled()
				&& controlPeerisVisible()) {
			if (isProtectedField())
				nf[0] = true;
			else if (alreadyfound == null || alreadyfound.noTab && !noTab) {
				alreadyfound = this;
				nf[0] = false;
			}
		}
		return alreadyfound;
	}

	public void setParentSW(SubWindow c) {
		parentSubwindow = c;
	}

	public SubWindow getParentSW() {
		return parentSubwindow;
	}

	public BaseGUIControl setControlString(String s) {
		controlStr = s;
		return this;
	}

	public BaseGUIControl setControlString(CobolVar s) {
		return setControlString((CobValue) s);
	}

	public BaseGUIControl setControlString(CobValue s) {
		return setControlString(s.toString());
	}

	private boolean displaysetControlStringElem(String elem, boolean set) {
		if (elem.equalsIgnoreCase("ERASE")) {
			if (set)
				setEraseScreen();
			else
				setErase(0);
		} else if (elem.equalsIgnoreCase("BEEP"))
			setBeep(set);
		else if (elem.equalsIgnoreCase("HIGH"))
			setHighlight(set);
		else if (elem.equalsIgnoreCase("LOW"))
			setLowlight(set);
		else if (elem.equalsIgnoreCase("STANDARD"))
			setStandard(set);
		else if (elem.equalsIgnoreCase("REVERSE"))
			setReverse(set);
		else if (elem.equalsIgnoreCase("TAB"))
			setTab(set);
		else if (elem.equalsIgnoreCase("PROMPT"))
			setPrompt(set);
		else if (elem.equalsIgnoreCase("OFF"))
			setNoecho(set);
		else if (elem.equalsIgnoreCase("ECHO"))
			setNoecho(!set);
		else if (elem.equalsIgnoreCase("BLINK") || elem.equalsIgnoreCase("CONVERT"))
			// Ignored.
			;
		else if (elem.equalsIgnoreCase("UPDATE"))
			setUpdate(set);
		else if (elem.equalsIgnoreCase("UNDERLINED")
				|| elem.equalsIgnoreCase("SAME"))
			// Ignored.
			;
		else
			return false;
		return true;
	}

	private int convertFBColor(String fbc) {
		int Return = -1;
		if (fbc.equalsIgnoreCase("BLACK"))
			Return = 0;
		if (fbc.equalsIgnoreCase("BLUE"))
			Return = 1;
		if (fbc.equalsIgnoreCase("GREEN"))
			Return = 2;
		if (fbc.equalsIgnoreCase("CYAN"))
			Return = 3;
		if (fbc.equalsIgnoreCase("RED"))
			Return = 4;
		if (fbc.equalsIgnoreCase("MAGENTA"))
			Return = 5;
		if (fbc.equalsIgnoreCase("BROWN"))
			Return = 6;
		if (fbc.equalsIgnoreCase("WHITE"))
			Return = 7;
		return Return;
	}

	private void setFColor(String fc) {
		int idx = fc.indexOf('=');
		if (idx >= 0) {
			int fcc = -1;
			// The name is kept even when it is not one of the eight colors. Only known colors
			// (0-7) reach the parent window, and only when one exists.
			fcolor = fc.substring(idx + 1).trim();
			if (getParentBGW() != null) {
				if ((fcc = convertFBColor(fcolor)) != -1)
					getParentBGW().setColorForeground(fcc);
			}
		}
	}

	private void setBColor(String bc) {
		int idx = bc.indexOf('=');
		if (idx >= 0) {
			int bcc = -1;
			bcolor = bc.substring(idx + 1).trim();
			if (getParentBGW() != null) {
				if ((bcc = convertFBColor(bcolor)) != -1)
					getParentBGW().setColorBackground(bcc);
			}
		}
	}

	/**
	 * The control string is split on commas. A "NO " prefix turns the item off. A single word that
	 * is not a known keyword is taken as a style name.
	 */
	protected void displaysetControlString() {
		if (controlStr != null) {
			StringTokenizer st = new StringTokenizer(controlStr, ",");
			String temp, elem;
			int nt = 0, numTok;

			if ((numTok = st.countTokens()) > 0)
				for (int i = 0; i < numTok; i++) {
					temp = st.nextToken().trim().toUpperCase();
					if (!temp.startsWith("NO ")) {
						if (temp.startsWith("FCOLOR")) {
							// "FCOLOR=" is 7 characters long, so at least one character must
							// follow the '='.
							if (temp.length() > 7)
								setFColor(temp);
						} else if (temp.startsWith("BCOLOR")) {
							if (temp.length() > 7)
								setBColor(temp);
						} else {
							StringTokenizer items = new StringTokenizer(temp,
									" ");
							if ((nt = items.countTokens()) > 1) {
								elem = items.nextToken().trim().toUpperCase();
								if (elem.startsWith("ERASE"))
									if (nt > 1) {
										elem = items.nextToken().trim()
												.toUpperCase();
										if (elem.startsWith("EOS"))
											setEraseEos();
										else if (elem.startsWith("EOL"))
											setEraseEol();
									} else
										setEraseScreen();
							} else if (temp.length() > 0)
								if (!displaysetControlStringElem(temp, true))
									// Style da impostare
									setStyle(temp);
						}
					} else { // NO ...
						elem = temp.substring(3).trim();
						if (elem.length() > 0)
							if (!displaysetControlStringElem(elem, false))
								unsetStyle(elem);
					}
				}
		}
	}

	public BaseGUIControl setAction(float a) {
		return this;
	}

	public BaseGUIControl setAction(CobolVar a) {
		return setAction((CobValue) a);
	}

	public BaseGUIControl setAction(CobValue a) {
		return this;
	}

	/**
	 * The control string is parsed first because it can change the style and the color before they
	 * are sent.
	 */
	protected void displaysetStyle() throws IOException {
		if (controlStr != null)
			displaysetControlString();

		if (controlPeerType > 0 && !isTerminalEmulation() && !permanent
				&& statusEnv.isTEMPORARY_CONTROLS)
			temporary = true;

		if (temporary) {
			componentsetStyle("TEMPORARY");
			if (controlPeerType > 0 && !isTerminalEmulation())
				styleoneset |= 0x20000000; // TEMPORARY
		} else if (!isTerminalEmulation()) {
		}

		if (required)
			styleoneset |= 0x100000; // REQUIRED

		if (styleTypeCV != null) {
			int styletemp = ((INumericVar) styleTypeCV).integer();
			style = styletemp;
			styleoneset |= styletemp;
		}

		// The peer style calls run only once until changeStyle is set again.
		if (changeStyle) {
			changeStyle = false;
			componentsetStyle();
			componentunsetStyle();
		}
	}

	protected void manageGiving(PropElement ctl, String retVal, Object giving)
			throws IOException {
		// Outside load mode the result is written straight into the GIVING item. In load mode the
		// item is queued, and its position in propwithGiving is stored on the last queued
		// parameter so it can be matched later.
		if (!loadparams) {
			if (retVal != null)
				((CobValue) giving).ieval().set(retVal);
		} else if (paramCS != null) {
			ParamElementProp ppe = (ParamElementProp) paramCS.lastElement();
			if (propwithGiving == null)
				propwithGiving = new Vector();
			ppe.setIdxProp((short) propwithGiving.size());
			propwithGiving.addElement(giving);
		}
	}

	/**
	 * A String key is used as it is. A Float, or a CobValue holding numeric text, is turned into a
	 * property name through getPropName. Other CobValue text is taken as the name. Returns null
	 * for an unknown name, and the property is then skipped.
	 */
	public Integer loadPropKeyName(Object ctl) {
		String keyStr = null;
		if (ctl instanceof String)
			keyStr = (String) ctl;
		else if (ctl instanceof Float) // when set with floats
			keyStr = getPropName(((Float) ctl).intValue());
		else if (ctl instanceof CobValue) {
			// when set with no quotes (i.e.: EVENT-PROCEDURE)
			Float fl = null;
			boolean error = false;
			try {
				fl = new Float(((CobValue) ctl).toString());
			} catch (NumberFormatException e) {
				error = true;
			}
			if (error)
				keyStr = ((CobValue) ctl).toString();
			else
				keyStr = getPropName(fl.intValue());
		}
		return ParamsValues.getParamValue(keyStr);
	}

	void displaysetProp(PropElement ctl) throws IOException {
		Object val = null, length = null, giving = null;
		int intLength = -1;
		int key = -1;

		// Properties tagged for operation time 8 are applied only while this control is at time 8.
		// All other properties are applied only at the other times.
		if ((operationTime == MODIFY_TIME && (ctl.getOpTim() == 8))
				|| (operationTime != MODIFY_TIME && ((ctl.getOpTim() != 8)))) {

			Integer iparam = loadPropKeyName(ctl.getKey());
			if (iparam == null)
				return;
			key = iparam.intValue();

			if ((length = ctl.getLength()) != null)
				try {
					// A length that is not numeric leaves intLength at -1.
					intLength = Integer.parseInt(length.toString());
				} catch (NumberFormatException e) {
				}

			if ((val = ctl.getValue()) != null) {

				// Values must be COBOL items. Anything else raises runtime error 3.
				if (!(val instanceof CobValue)) {
					throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
							"setProp(String,String)");
				}
				String retVal = null;
				ICobolVar valCV = ((CobValue) val).ieval();

				giving = ctl.getGiving();

				// The size is taken before the call, so a GIVING is handled only when
				// componentsetProp appended a parameter to paramCS.
				int numelparam = paramCS.size();
				if (ctl.getTabMul()) {
					// A multiple-value property sends one string per element of the first
					// dimension. Elements are 1-based, so dims[0] = 3 reads items 1, 2 and 3.
					int[] dims = valCV.getDimensions();
					if (dims != null && dims.length > 0) {
						String[] values = new String[dims[0]];
						for (int i = 0; i < values.length; i++) {
							values[i] = valCV.intIAt(new int[] { i + 1 })
									.toString();
						}

						retVal = componentsetProp(key, values, giving != null);
					}
				} else {
					if (key == ParamsValues.A_ACTION)
						retVal = componentsetProp(ctl, key, valCV, intLength,
								giving != null);
					else
						retVal = componentsetProp(key, valCV, intLength,
								giving != null);
				}

				if (giving != null && numelparam < paramCS.size()) {
					// manage the Givings.
					manageGiving(ctl, retVal, giving);
				}
			}
		}
	}

	protected void displaysetProp() throws IOException {
		// The queue is emptied on each full pass, so GIVING indices always restart at 0.
		if (propwithGiving != null)
			propwithGiving.removeAllElements();

		if (controlProperties != null) {
			PropElement ctl = null;
			ListIterator names = controlProperties.getPropListNames()
					.listIterator(0);
			LinkedList lll;
			ListIterator ctlLI;

			while (names.hasNext()) {
				lll = controlProperties.getPropListValues(names.next());
				ctlLI = lll.listIterator(0);
				while (ctlLI.hasNext()) {
					ctl = (PropElement) ctlLI.next();
					displaysetProp(ctl);
				}
			}
		}
	}

	protected String componentsetProp(PropElement pe, int key, ICobolVar valCV,
			int length, boolean haveGiving) {
		return componentsetProp(key, valCV, length, haveGiving);
	}

	protected abstract String componentsetProp(int key, ICobolVar valCV,
			int length, boolean haveGiving);

	protected abstract String componentsetProp(int key, String[] values,
			boolean haveGiving);

	protected abstract void componentDisplayProp() throws IOException;

	protected abstract void componentsetStyle(String style) throws IOException;

	protected void componentsetStyle() {
	}

	protected void componentunsetStyle() {
	}

	protected void componentunsetStyle(String style) throws IOException {
		if (isValidRemoteControl())
			controlPeerunsetStyle(style);
	}

	protected String[] getStyleName(int style) {
		return new String[0];
	}

	/**
	 * Each style is one bit, from PERMANENT at 1<<30 down to REQUIRED at 1<<20. Unknown names give
	 * 0.
	 */
	protected int getStyleNumber(String s) {
		if (s.equalsIgnoreCase("PERMANENT"))
			return 1073741824;
		else if (s.equalsIgnoreCase("TEMPORARY"))
			return 536870912;
		else if (s.equalsIgnoreCase("NO-TAB"))
			return 268435456;
		else if (s.equalsIgnoreCase("HEIGHT-IN-CELLS"))
			return 134217728;
		else if (s.equalsIgnoreCase("WIDTH-IN-CELLS"))
			return 67108864;
		else if (s.equalsIgnoreCase("3-D"))
			return 33554432;
		else if (s.equalsIgnoreCase("OVERLAP-LEFT"))
			return 16777216;
		else if (s.equalsIgnoreCase("OVERLAP-TOP"))
			return 8388608;
		else if (s.equalsIgnoreCase("SELF-ACT"))
			return 4194304;
		else if (s.equalsIgnoreCase("NOTIFY"))
			return 2097152;
		else if (s.equalsIgnoreCase("REQUIRED"))
			return 1048576;
		else
			return 0;
	}

	protected abstract String getPropName(int key);

	protected abstract int getTerminationValue();

	protected abstract int getExceptionValue();

	/**
	 * Prefers the last clone's window. If it is missing or destroyed, the active window is used,
	 * and null is returned if that one is destroyed too.
	 */
	public BaseGUIWindow getCloneParentBGW() {
		BaseGUIWindow Return = null;
		if (lastClone != null)
			Return = lastClone.getParentBGW();
		else
			Return = getParentBGW();
		if (Return == null
				|| (Return instanceof DisplayWindow && ((DisplayWindow) Return)
						.isDestroyed()))
			Return = getActiveWindowOfControl();

		if (Return != null && Return instanceof DisplayWindow
				&& ((DisplayWindow) Return).isDestroyed())
			Return = null;
		return Return;
	}

	public DisplayWindow getCloneParentWindow() {
		if (lastClone != null)
			return lastClone.getParentWindow();
		else
			return getParentWindow();
	}

	/**
	 * A clone never clones itself again. It returns itself, so a chain of clones is never built.
	 */
	public BaseGUIControl getClone(DisplayWindow dw) {
		BaseGUIControl Return;
		if (isclone)
			return this;
		Return = (BaseGUIControl) clone(dw);
		// When the window only creates terminal display objects, the clone is not remembered as
		// lastClone.
		if (dw.getCreateOnlyTD() == false)
			lastClone = Return;
		// The color is copied, so attribute changes on the clone do not reach the source.
		Return.color = (ColorCmp) color.clone();
		Return.isclone = true;
		Return.lastClone = null;
		Return.bgcCloneSource = this;
		Return.parentControl = null;
		Return.parentControlCV = null;
		Return.reinitialize();
		Return.loadparams = false;
		// super.clone is a shallow copy, so controlProperties is shared with the clone. Clearing
		// alreadyRead makes every property read again for both.
		if (controlProperties != null) {
			PropElement ctl = null;
			ListIterator names = controlProperties.getPropListNames()
					.listIterator(0);
			LinkedList lll;
			ListIterator ctlLI;
			while (names.hasNext()) {
				lll = controlProperties.getPropListValues(names.next());
				ctlLI = lll.listIterator(0);
				while (ctlLI.hasNext()) {
					ctl = (PropElement) ctlLI.next();
					ctl.setAlreadyRead(false);
				}
			}
		}
		// The clone starts with an empty child list, and it gets its own paramCS so its commands
		// are not queued on the source.
		if (childGraphics != null)
			Return.childGraphics = new LocLinkedList();
		if (vectAddLines != null)
			Return.vectAddLines = (Vector) vectAddLines.clone();
		if (vectSubLines != null)
			Return.vectSubLines = (Vector) vectSubLines.clone();
		if (vectAddColumns != null)
			Return.vectAddColumns = (Vector) vectAddColumns.clone();
		if (vectSubColumns != null)
			Return.vectSubColumns = (Vector) vectSubColumns.clone();
		Return.paramCS = new ParamVector();
		return Return;
	}

	/**
	 * The time is passed down recursively to every child, under the child list lock.
	 */
	public void setOperationTime(int o) {
		operationTime = o;
		if (childGraphics != null)
			synchronized (childGraphics) {
				BaseGUIControl ctl = null;
				ListIterator ctlLI = childGraphics.listIterator(0);
				while (ctlLI.hasNext()) {
					ctl = (BaseGUIControl) ctlLI.next();
					ctl.setOperationTime(o);
				}
			}
	}

	/**
	 * Only "DISPLAY" (time 2) is recognized. Other strings leave the time unchanged.
	 */
	public BaseGUIControl setOperationTime(String s) {
		if (s.equalsIgnoreCase("DISPLAY"))
			setOperationTime(DISPLAY_TIME);
		return this;
	}

	public CobolGUIEnvironment getEnv() {
		return statusEnv;
	}

	public BaseGUIControl getControlBackward(boolean loop) {
		return getControlBackward((BaseGUIControl) null, loop);
	}

	/**
	 * Searches children from last to first. With init given, the search starts just before init.
	 * When the children run out, the parent is asked for the control before this one. A leaf
	 * returns itself.
	 */
	public BaseGUIControl getControlBackward(BaseGUIControl init, boolean loop) {
		BaseGUIControl Return = null;
		LocLinkedList childs = null;
		BaseGUIControl control = null;
		int i = 0;
		if (loop || controlPeerType == NULL_TYPE) {
			if (childGraphics != null && childGraphics.size() > 0) {
				i = childGraphics.size();
				if (init != null)
					while (init != control && i > 0) {
						control = (BaseGUIControl) childGraphics.getIdxElement(i);
						i--;
					}
				while (Return == null && i > 0) {
					control = (BaseGUIControl) childGraphics.getIdxElement(i);
					Return = control.getControlBackward(false);
					i--;
				}
				if (i == 0 && Return == null && parentControl != null)
					Return = parentControl.getControlBackward(this, false);
			} else if (loop && parentControl != null)
				Return = parentControl.getControlBackward(this, false);
		} else
			Return = this;
		return Return;
	}

	protected void initialize() {
	}

	protected boolean initialize(DisplayWindow dw) {
		controlPeerServerId = dw.setServerId(this);
		return true;
	}

	public boolean isInputField() {
		return isInputField;
	}

	/**
	 * Returns null if cloning is refused. On an IOException the copy is returned even though
	 * registering it with the window did not finish.
	 */
	protected Object clone(DisplayWindow dw) {
		BaseGUIControl Return = null;
		try {
			Return = (BaseGUIControl) super.clone();
			buildRemoteObject(Return, dw);
		} catch (CloneNotSupportedException e) {
		} catch (IOException re) {
			ScreenUtility.handleIOException(re);
		}
		return Return;
	}

	public BaseGUIControl setHighlight(boolean b) {
		color.setForeHighIntensity(b);
		return this;
	}

	public BaseGUIControl setLowlight(boolean b) {
		// LOW is the inverse of HIGH, so setLowlight(false) turns high intensity on.
		color.setForeHighIntensity(!b);
		return this;
	}

	public BaseGUIControl setBackHigh(boolean b) {
		color.setBackHighIntensity(b);
		return this;
	}

	public BaseGUIControl setBackLow(boolean b) {
		color.setBackHighIntensity(!b);
		return this;
	}

	public BaseGUIControl setBackStandard(boolean b) {
		/* IGNORATO */
		return this;
	}

	public BaseGUIControl setStandard(boolean b) {
		/* IGNORATO */
		return this;
	}

	protected void buildRemoteObject(BaseGUIControl bgc, DisplayWindow dw)
			throws IOException {
		// Only a control with no server id yet gets a peer. Command 1031 carries the peer type and
		// the new id. Type 0 uses the HG id, and type 20 only sends the debug name.
		if (controlPeerServerId == 0) {
			if (controlPeerType > 0 && bgc.initialize(dw)) {
				bgc.reinitialize();
				dw.getParamCSWindow().addElement(
						new ParamElementIntInt(
								ParamsValues.P_C_CREATE_REMOTE,
								(short) controlPeerType, bgc
										.getControlPeerServerId()));
				debugsendname(dw, bgc.getControlPeerServerId(), bgc);
			} else if (controlPeerType == NULL_TYPE) {
				bgc.initialize(dw);
				dw.getParamCSWindow().addElement(
						new ParamElementIntInt(
								ParamsValues.P_C_CREATE_REMOTE,
								(short) controlPeerType, bgc
										.getControlPeerServerIdHG()));
				debugsendname(dw, bgc.getControlPeerServerIdHG(), bgc);
			} else if (controlPeerType == TERMINAL_DISPLAY)
				debugsendname(dw, bgc.getControlPeerServerIdTerminalDisplay(),
						bgc);
		}
	}

	protected void remoteClone(DisplayWindow dw) throws IOException {
		if (isValidRemoteControl())
			dw
					.getParamCSWindow()
					.addElement(
							new ParamElementInt(
									ParamsValues.P_C_CLONATE_REMOTE,
									controlPeerServerId));
	}

	// PALETTE
	public void updatePalette() throws IOException {
	}

	public BaseGUIControl getClassType(CobolVar t) {
		return getClassType((CobValue) t);
	}

	public BaseGUIControl getClassType(CobValue t) {
		t.ieval().set(controlPeerType);
		return this;
	}

	public int getClassType() {
		return controlPeerType;
	}

	public boolean haveHandle() {
		return handle != null;
	}

	/**
	 * Handles are assigned only during DISPLAY (operation time 2). A clone stores its source in
	 * the handle, so the handle always points to the control the program declared.
	 */
	public void displaysetHandle() {
		if (operationTime == DISPLAY_TIME) {
			UserHandles uh = (UserHandles) VelteraSystem.getIfExists(
					UserHandles.class, Thread.currentThread());
			if (uh != null) {
				if (handle != null) {
					int index = handle.toint();
					// the last clone of the control already owning this handle keeps it
					if (!(UserHandles.getId(index) instanceof BaseGUIControl)
							|| (((BaseGUIControl) UserHandles.getId(index)) != null && this != ((BaseGUIControl) UserHandles
									.getId(index)).getLastClone()))
						handle.ieval().set(
								UserHandles.ssetId(isClone() ? getCloneSource() : this));
				}
			}
		}
	}

	public BaseGUIControl setHandle(CobolVar cv) {
		handle = cv;
		return this;
	}

	public BaseGUIControl setHandle(CobValue cv) {
		handle = cv;
		return this;
	}

	public BaseGUIControl setHandle(NumericVar nv) {
		handle = nv;
		return this;
	}

    public int type() {
        if (statusEnv != null) {
            // The last clone is read again after dequeueWindow, so the result reflects its state
            // after the dequeue. The result is 0 only when that clone is gone or destroyed; every
            // other path gives 6.
            if (getLastClone() != null) {
                statusEnv.dequeueWindow(getLastClone().getParentWindow());
                if (getLastClone() != null && !getLastClone().isDestroyed()) {
                    return 6;
                } else
                    return 0;
            } else
                return 6;
        } else
            return 6;
    }

    public BaseGUIControl setControlEditor(BaseGUIControl child) {

        if (child != null) {
            try {
                DisplayWindow dw = getParentWindow();
                ParamVector vecwin = dw.getParamCSWindow();
                // Order matters here. The child is initialized, and its peer-type and server-id
                // element (1031) is queued before its display params. Everything goes into the
                // window's queue and is sent in one sendParams call.
                child.initialize(dw);

                child.reinitialize();

                vecwin.addElement(new ParamElementIntInt(ParamsValues.P_C_CREATE_REMOTE, (short) child.controlPeerType,
                        child.getControlPeerServerId()));

                child.setParentWindow(dw);
                child.displayEditor(vecwin);
                child.displaysetVisible(vecwin);
                child.setActiveAccept(null, true, vecwin);
                child.setIsControlEditor(true);
                child.setContainerControl(this);
                child.displaysetHandle();

                // This element (1041) pairs the container's server id with the child's, after all
                // of the child's own params.
                vecwin.add(new ParamElementIntInt(ParamsValues.P_C_SET_CONTROL_EDIT, getControlPeerServerId(), child
                        .getControlPeerServerId()));

                getParentWindow().sendParams(vecwin);

            } catch (java.io.IOException _re) {
                ScreenUtility.handleIOException(_re);
            }

        }
        return this;
    }

    public void setIsControlEditor(boolean b) {
        isControlEditor = b;
    }

    /**
     ******
     * @hide
     */
    public boolean getIsControlEditor() {
        return isControlEditor;
    }

    public void setContainerControl(BaseGUIControl bgc) {
        containerControl = bgc;
    }

    /**
     ******
     * @hide
     */
    public BaseGUIControl getContainerControl() {
        return containerControl;
    }

    public BaseGUIControl destroyControlEditor(BaseGUIControl child) {

        try {
            // The child's server id is read for the peer call before delServerId is called on the
            // child.
            controlPeerdestroyControlEditor(child.getControlPeerServerId());
            child.delServerId();
        } catch (java.io.IOException _re) {
            ScreenUtility.handleIOException(_re);
        }
        return this;
    }

    /**
     ******
     * @hide
     */
    public BaseGUIControl searchClone(BaseGUIControl bgc) {

        BaseGUIControl Return = null;

        if (childGraphics != null) {
            // The iteration holds the childGraphics lock. The comparison is by identity, and the
            // result is null when there are no children or no match.
            synchronized (childGraphics) {

                ListIterator ctlLI = childGraphics.listIterator(0);

                while (ctlLI.hasNext()) {

                    BaseGUIControl ctl = (BaseGUIControl) ctlLI.next();

                    if (ctl.getCloneSource() == bgc) {
                        Return = ctl;
                        break;
                    }
                }
            }

        }

        return Return;
    }

    /**
     ******
     * @hide
     */
    public void setIndex1inoccurs(int idx) {
        index1inoccurs = idx;
        // The index array is rebuilt only here and holds both indexes 1-based. Index 2 must
        // therefore be set first. For example, idx1 = 2 with idx2 = 0 gives {3, 1}. A negative idx
        // leaves the previous array in place.
        if (idx >= 0) {
            if (index2inoccurs >= 0) {
                indexOccurs = new int[2];
                indexOccurs[1] = index2inoccurs + 1;
            } else {
                indexOccurs = new int[1];
            }
            indexOccurs[0] = index1inoccurs + 1;

        }
    }

    /**
     ******
     * @hide
     */
    public void setIndex2inoccurs(int idx) {
        index2inoccurs = idx;
    }

    /**
     ******
     * @hide
     */
    public void setParentArray(BaseGUIControlArray bgca) {
        parentArray = bgca;
    }

    /**
     ******
     * @hide
     */
    public BaseGUIControlArray getParentArray() {
        return parentArray;
    }

    /**
     ******
     * 
     * mark the control as destroyed
     */
    public void destroy() {

        // Resetting the last hint makes a later hint be queued again.
        clsentHINT = null;

        delServerId();

        destroyed = true;

        // A terminal emulation returns after clear, so its handle is left as is and its menu stays
        // attached.
        if (isTerminalEmulation()) {
            clear();
            return;
        }

        // cancel reference to handle
        if (handle != null) {
            // Object handles are left unchanged; any other handle field is set to 0.
            if (!(handle instanceof IObjectVar))
                handle.ieval().set(0);
        }

        // remove the destroyed menu from parent window
        if (menu != null)
            modifyMenu((CobolGUIMenu) null);

        clear();

    }

    /**
     ******
     * @hide
     */
    public int getChildGraphicsSize() {

        if (childGraphics != null)
            return childGraphics.size();

        return 0;
    }

    /**
     ******
     * @hide
     */
    public int getIndexInParentControl() {
        return indexInParentControl;
    }

    /**
     * Returns true if this control is a terminal emulation.
     */
    public boolean isTerminalEmulation() {
        // Component types 19 and 20 count as terminal emulation.
        return (getComponentType() == 19 || getComponentType() == 20);
    }

    /**
     * Valuate the size of the control.
     * 
     * @return the dimension (width, height) of the component.
     */

    public java.awt.Dimension valuateSize() {

        java.awt.Dimension Return = new java.awt.Dimension();
        float width = getSizes();
        float height = getLines();
        // The float sizes are truncated toward zero; for example, 10.7 becomes 10.
        Return.width = (int) width;
        Return.height = (int) height;
        return Return;
    }

    /**
     * Valuate the value of the control.
     * 
     * @return the String of the component
     */

    String valuateValue(CobValue pic) {
        ICobolVar picture = pic != null ? pic.ieval() : null;
        String Return = null;

        boolean ismultiple = false;

        ICobolVar ccO = cobolComponentO != null ? cobolComponentO.ieval() : null;
        CobValue ccLENGTHO = cobolLENGTHComponentO;

        // A MODIFY field, when present, takes precedence over the original field and its length
        // field. Without one, operationTime 8 yields null.
        if (cobolComponentOMODIFY != null) {
            ccO = cobolComponentOMODIFY != null ? cobolComponentOMODIFY.ieval() : null;
            ccLENGTHO = cobolLENGTHComponentOMODIFY;
            if (multipleOMODIFY)
                ismultiple = true;
        } else {
            if (operationTime == MODIFY_TIME)
                return Return;
            else if (multipleO)
                ismultiple = true;

        }
        if (ccO != null) {

            if (!ismultiple) {

                if (picture != null) {
                    // The occurs index is applied only to the original field, and only when that
                    // field has dimensions. indexOccurs is 1-based.
                    if (cobolComponentOMODIFY == null && indexOccurs != null
                            && ccO.getDimensions() != null) {

                        if (picture instanceof INumericVar) {
                            ccO.intIAt(indexOccurs).moveTo((INumericVar) picture);
                        } else if (picture instanceof IPicNumEdit) {
                            ccO.intIAt(indexOccurs).moveTo((IPicNumEdit) picture);
                        } else if (picture instanceof IPicAlphaEdit) {
                            ccO.intIAt(indexOccurs).moveTo((IPicAlphaEdit) picture);
                        } else {
                            ccO.intIAt(indexOccurs).moveTo(picture);
                        }
                    } else {
                        if (picture instanceof INumericVar) {
                            ccO.moveTo((INumericVar) picture);
                        } else if (picture instanceof IPicNumEdit) {
                            ccO.moveTo((IPicNumEdit) picture);
                        } else if (picture instanceof IPicAlphaEdit) {
                            // The move is skipped when the field and the picture are the same
                            // object.
                            if (ccO != picture)
                                ccO.moveTo((IPicAlphaEdit) picture);
                        } else {
                            ccO.moveTo(picture);
                        }

                    }

                    {
                        String v = picture.toString();
                        // Numeric values are trimmed, except for TerminalEmulation, which keeps
                        // the padding.
                        if (!(this instanceof TerminalEmulation) &&
                                (picture instanceof INumericVar || picture instanceof IPicNumEdit)) {
                            v = v.trim();
                        }
                        Return = v;
                    }

                } else {

                    String val = "";
                    int leng = 0;

                    // Here the occurs index applies whenever it is set and the field has
                    // dimensions, including the MODIFY case.
                    if (indexOccurs != null && ccO.getDimensions() != null) {
                        val = ccO.intIAt(indexOccurs).toString();
                    } else
                        val = ccO.toString();

                    String v = val;
                    if (ccLENGTHO != null) {
                        leng = ccLENGTHO.toint();
                        // The length field truncates only when it is between 1 and the value's
                        // length. For example, "ABCDEF" with length 3 gives "ABC", while 0 or 9
                        // keep the whole value.
                        if (leng > 0 && leng <= v.length()) {
                            v = val.substring(0, leng);
                        }
                    }

                    if (!(this instanceof TerminalEmulation) &&
                            (ccO instanceof INumericVar || ccO instanceof IPicNumEdit))
                        v = v.trim();

                    Return = v;
                }

            }

            else { // modify multiple

                Return = getMulValue(ccO);

                // The multiple flag is consumed, so the next call reads the MODIFY field as a
                // single value.
                multipleOMODIFY = false;
            }

        }

        return Return;
    }

    /**
     ******
     * @hide
     */
    protected void setLabelFor(BaseGUIControl ctl, char c, ParamVector param) {
        controlPeersetLabelFor(ctl.getControlPeerServerId(), c, param);
    }

    /**
     * Valuate the color of the control.
     * 
     * @return the color index of the component
     */

    public int valuateColor() {

        int Return = colorint;

        // The color field is used only when it is numeric; otherwise the stored index is returned.
        // The foreground and background methods below follow the same rule.
        if (colorCV != null && colorCV.ieval() instanceof INumericVar) {
            Return = colorCV.toint();
        }

        return Return;
    }

    /**
     * Valuate the color foreground of the control.
     * 
     * @return the color index of the component
     */

    public int valuateColorForeground() {

        int Return = colorforeground;

        if (colorForegroundCV != null && colorForegroundCV.ieval() instanceof INumericVar) {
            Return = ((INumericVar) colorForegroundCV.ieval()).integer();
        }

        return Return;

    }

    /**
     * Valuate the color background of the control.
     * 
     * @return the color index of the component
     */

    public int valuateColorBackground() {

        int Return = colorbackground;

        if (colorBackgroundCV != null && colorBackgroundCV.ieval() instanceof INumericVar) {
            Return = ((INumericVar) colorBackgroundCV.ieval()).integer();
        }

        return Return;

    }

    /**
     * Valuate if the control is reverse.
     * 
     * @return true if reverse else false.
     */

    public boolean valuateReverse() {

        boolean Return = reverse;

        // Only the value 1 turns reverse on. Any other value leaves the stored flag, so the field
        // cannot switch reverse off.
        if (reverseCV != null && ((INumericVar) reverseCV).integer() == 1) {
            Return = true;
        }

        return Return;
    }

    /**
     ******
     * @hide
     */
    public String getLastValue() {
        return strValue;
    }

    /**
     ******
     * @hide
     */
    public int getColorValue() {

        return colorint;
    }

    /**
     ******
     * @hide
     */
    public int getColorForegroundValue() {

        return colorforeground;
    }

    /**
     ******
     * @hide
     */
    public int getColorBackgroundValue() {

        return colorbackground;
    }

    /**
     ******
     * @hide
     */
    public boolean getReverseValue() {

        return reverse;
    }

    /**
     ******
     * @hide
     */
    public boolean getSizesInPixel() {
        return sizesInPixel;
    }

    /**
     ******
     * @hide
     */
    public boolean getSizesInCells() {
        return sizesInCells;

    }

    public boolean getAtColumnInPixel() {
        return atColumnInPixel;
    }

    /**
     * Processes the values returned by the client, then clears the pending params.
     */
    public void analyzeReturnSendParams(ParamVector Return) {

        boolean cleargiving = true;
        ParamVElement pe = null;

        // A null or empty reply skips parsing, but pending params are still cleared below.
        if (Return != null && Return.size() > 0) {

            Enumeration params = Return.elements();
            // A control editor only takes property return values from the reply. Value, position
            // and erase entries are ignored for it.
            if (!isControlEditor) {
                while (params.hasMoreElements()) {

                    pe = (ParamVElement) params.nextElement();

                    switch (pe.getType()) {
                    case ParamsValues.P_C_VALUE:
                        strValue = ((ParamElementString) pe).getValueString();
                        break;

                    case ParamsValues.P_C_PROP_ELEM_RET: {
                        analyzeReturnC_PROP_ELEM_RET(pe);
                    }
                        break;
                    case ParamsValues.P_C_AT_Y_X: {
                        ParamElementIntInt itcp = (ParamElementIntInt) pe;
                        // par1 carries the row (Y) and the int value the column (X). Receiving a
                        // position keeps pending GIVING fields for a later reply.
                        setY(itcp.getValuePar1());
                        setX(itcp.getValueInt());
                        cleargiving = false;
                    }
                        break;
                    case ParamsValues.P_W_ERASE_FIELDS: {
                        ParamElementIntArrayInt peiai = (ParamElementIntArrayInt) pe;
                        int flgerase = peiai.getValuePar1();
                        int fieldserase[] = peiai.getValueArrayInt();
                        if (fieldserase != null && fieldserase.length > 0) {
                            // An IOException from erasing fields is swallowed, and the remaining
                            // elements are still processed.
                            try {
                                getDirectParent().eraseFields(flgerase, fieldserase, this);
                            } catch (IOException io) {
                            }
                        }
                    }
                        break;

                    }
                }

            } else { // CONTROL EDITOR
                while (params.hasMoreElements()) {

                    pe = (ParamVElement) params.nextElement();

                    switch (pe.getType()) {

                    case ParamsValues.P_C_PROP_ELEM_RET: {
                        analyzeReturnC_PROP_ELEM_RET(pe);
                    }
                        break;

                    }
                }

            }

            // The reply vector is emptied so its elements are not processed again.
            Return.removeAllElements();
        }
        clearandinitialize(cleargiving);
    }

    /**
     ******
     * @hide
     */
    public void analyzeReturnC_PROP_ELEM_RET(ParamVElement pe) {

        Object giving = null;
        int idxprop = -1;

        ParamElementPropRet pper = (ParamElementPropRet) pe;

        idxprop = pper.getIdxProp();

        // An index outside propwithGiving is ignored. The return code is stored in the GIVING
        // field as a decimal string.
        if (idxprop >= 0 && propwithGiving != null && propwithGiving.size() > idxprop) {
            if ((giving = propwithGiving.elementAt(idxprop)) != null) {
                ((CobValue) giving).ieval().set(new Integer(pper.retval).toString());
                // Removing the entry shifts later entries down by one, so later indexes refer to
                // the shifted positions.
                propwithGiving.remove(giving);
            }
        }

    }

    /**
     * clear the params to the client .
     */

    public void clearandinitialize() {
        clearandinitialize(true);
    }

    /**
     * clear the params to the client.
     */

    public void clearandinitialize(boolean clearGiving) {
        clearParam(clearGiving);

        // A control flagged isInitializedVisible0 is never marked initialized here.
        if (!isInitializedVisible0)
            isInitialized = true;
    }

    /**
     ******
     * @hide
     */
    void controlPeerSendParams() throws IOException {

        if (paramCS.size() > 0) {

            ParamVector Return = null;

            // With a null reply, this only clears the pending params and updates the initialized
            // state.
            analyzeReturnSendParams(Return);

        }
    }

    /**
     ******
     * @hide
     */
    void controlPeerinitialize() throws java.io.IOException {
        if (loadparams) {
            // The initialize element (1014) is queued only until the control is initialized.
            if (!isInitialized)
                paramCS.addElement(new ParamVElement(ParamsValues.P_C_INITIALIZE_TIME));
        } else
            System.out.println("WARNING params out controlPeer.initialize();");
    }

    /**
     ******
     * @hide
     */
    void controlPeersetStyle(String s) throws java.io.IOException {
        if (loadparams) {
        } else
            System.out.println("WARNING params out controlPeer.setStyle(s);");
    }

    /**
     ******
     * @hide
     */
    void controlPeerunsetStyle(String s) throws java.io.IOException {
        if (loadparams) {
        } else
            System.out.println("WARNING params out controlPeer.unsetStyle(s);");
    }

    /**
     * set a property to the client (use a vector parameter)
     * 
     * @param key
     *            the property key
     * @param values
     *            the property values
     */

    String controlPeersetProp(int key, int values[]) throws java.io.IOException {
        // All setProp variants always return "0". When loadparams is false they only print a
        // warning and queue nothing.
        String Return = "0";

        if (loadparams) {
            paramCS.addElement(new ParamElementPropArrayInt(ParamsValues.P_C_PROPERTY_AI, (short) key, values,
                    (short) 0, false));
        } else
            System.out
                    .println("WARNING params out Return = controlPeer.setProp(key, values);");
        return (Return);
    }

    /**
     * set a property to the client (use a single parameter)
     * 
     * @param key
     *            the property key
     * @param value
     *            the property
     */
    String controlPeersetProp(int key, int value) throws java.io.IOException {
        String Return = "0";

        if (loadparams) {
            paramCS.addElement(new ParamElementPropInt(ParamsValues.P_C_PROPERTY_I, (short) key, value,
                    (short) 0, false));
        } else
            System.out
                    .println("WARNING params out Return = controlPeer.setProp(key, values);");
        return (Return);
    }

    /**
     * set a property to the client (use a vector parameter)
     * 
     * @param key
     *            the property key
     * @param values
     *            the property values
     */
    String controlPeersetProp(int key, String values[], boolean haveGiving)
            throws java.io.IOException {
        String Return = "0";

        if (loadparams) {
            paramCS.addElement(new ParamElementPropArrayString(ParamsValues.P_C_PROPERTY_AS, (short) key,
                    values, (short) 0, haveGiving));
        } else
            System.out
                    .println("WARNING params out Return = controlPeer.setProp(key, values);");
        return (Return);
    }

    /**
     * set a property to the client (use a field parameter)
     * 
     * @param key
     *            the property key
     * @param cv
     *            the COBOL field containing the new value
     * @param haveGiving
     *            true if the property is passed back to the server
     */
    final String controlPeersetProp(int key, ICobolVar cv, int length, boolean haveGiving)
            throws IOException {
        // A numeric field is sent through toString(false); any other field through toString().
        return controlPeersetProp(key, cv instanceof INumericVar ? ((INumericVar) cv).toString(false)
                : cv.toString(),
                length, haveGiving);
    }

    /**
     * set a property to the client (use a single parameter)
     * 
     * @param key
     *            the property key
     * @param value
     *            the property
     * @param length
     *            passed to the client with the value
     * @param haveGiving
     *            true if the property is passed back to the server
     */
    String controlPeersetProp(int key, String value, int length, boolean haveGiving)
            throws java.io.IOException {

        String Return = "0";

        // the hint is sent only when it changes
        if (key == ParamsValues.A_HINT) {
            if ((value == null && clsentHINT != null) || (value != null && clsentHINT == null))
                ;
            else if (value == null || value.equals(clsentHINT)) {
                return Return;
            }
            // This records the hint as queued before the loadparams check, so it is recorded even
            // when nothing was added.
            clsentHINT = value != null ? new String(value) : null;
        }

        if (loadparams) {
            paramCS.addElement(new ParamElementPropString(ParamsValues.P_C_PROPERTY_S, (short) key, value,
                    (short) length, haveGiving));
        } else
            System.out
                    .println("WARNING params out Return = controlPeer.setProp(key, value, length);");

        return (Return);
    }

    /**
     * set a property to the client (use an array of bytes as parameter)
     * 
     * @param key
     *            the property key
     * @param value
     *            the property
     * @param length
     *            passed to the client with the value
     */
    String controlPeersetProp(int key, byte[] value, int length) throws java.io.IOException {
        String Return = "0";

        if (loadparams) {
            paramCS.addElement(new ParamElementPropArrayInt(ParamsValues.P_C_PROPERTY_AB, (short) key, value,
                    (short) length, false));
        } else
            System.out
                    .println("WARNING params out Return = controlPeer.setProp(key, value, length);");

        return (Return);
    }

    /**
     ******
     * @hide
     */
    void controlPeerdisplayProp() throws java.io.IOException {
    }

    /**
     ******
     * @hide
     */
    void controlPeersetFont(int fontId) throws java.io.IOException {
        if (loadparams) {
            // The font, border, color and enabled setters queue a change only when it differs from
            // the last value queued. The ints start at -1, so any other first value is sent.
            // Border and enabled start false, so a first false is not sent.
            if (fontId != sendfont) {
                sendfont = fontId;
                paramCS.addElement(new ParamElementInt(ParamsValues.P_C_FONT, fontId));
            }
        } else
            System.out.println("WARNING params out controlPeer.setFont(fontId);");
    }

    /**
     ******
     * @hide
     */
    void controlPeersetBorder(boolean b) throws java.io.IOException {
        if (loadparams) {
            if (b != sendborder) {
                paramCS.addElement(new ParamElementBoolean(ParamsValues.P_C_BORDER, b));
                sendborder = b;
            }
        } else
            System.out.println("WARNING params out controlPeer.setBorder(b);");
    }

    /**
     ******
     * @hide
     */
    void controlPeersetColorForegroundIdx(int i) throws java.io.IOException {
        if (loadparams) {
            if (i != sendforeidx) {
                sendforeidx = i;
                paramCS.addElement(new ParamElementInt(ParamsValues.P_C_COLOR_FOREGROUND_IDX, i));
            }
        } else
            System.out
                    .println("WARNING params out controlPeer.setColorForegroundIdx(i);");
    }

    /**
     ******
     * @hide
     */
    void controlPeersetColorBackgroundIdx(int i) throws java.io.IOException {
        if (loadparams) {
            if (i != sendbackidx) {
                sendbackidx = i;
                paramCS.addElement(new ParamElementInt(ParamsValues.P_C_COLOR_BACKGROUND_IDX, i));
            }
        } else
            System.out
                    .println("WARNING params out controlPeer.setColorBackgroundIdx(i);");
    }

    /**
     ******
     * @hide
     */
    void controlPeersetTitle(String t) throws java.io.IOException {
        if (loadparams) {
            // The title is compared by equals and sent with the server id. A change to or from
            // null counts as a difference.
            if ((t != null && sendtitle == null) ||
                (t == null && sendtitle != null) ||
                    (t != null && sendtitle != null && !t.equals(sendtitle))) {
                paramCS.addElement(new ParamElementIntString(ParamsValues.P_C_TITLE, controlPeerServerId,
                        t != null ? new String(t) : null));
                sendtitle = t;
            }
        } else
            System.out.println("WARNING params out controlPeer.setTitle(t);");
    }

    /**
     ******
     * @hide
     */
    void controlPeersetEnabled(boolean b) throws java.io.IOException {

        // enabledValue is recorded even when nothing is queued. With loadparams false there is no
        // warning.
        enabledValue = b;

        if (loadparams) {
            if (b != sendenabled) {
                paramCS.addElement(new ParamElementBoolean(ParamsValues.P_C_ENABLED, b));
                sendenabled = b;

                enable = b;

            }
        }
    }

    /**
     ******
     * @hide
     */
    void controlPeersetValue(String v) throws java.io.IOException {

        valueout = v;

        if (loadparams) {
            paramCS.addElement(new ParamElementString(ParamsValues.P_C_VALUE, v));
        } else
            System.out
                    .println("WARNING params out strValue = controlPeer.setValue(v);");

    }

    /**
     ******
     * @hide
     */
    void controlPeersetPopupMenu(int menuServerId) {

        int winId = (parentWindow != null) ? parentWindow.getTheObjectId() : -1;
        BaseGUIControl bgc = getLastClone();
        if (bgc == null) {
            bgc = this;
        }
        // When a menu manager exists for the current thread, its pending window params are sent
        // before the popup menu is queued.
        ServerMenuManager smm = (ServerMenuManager) VelteraSystem.getIfExists(
                ServerMenuManager.class, Thread.currentThread());
        if (smm != null) {
            ServerMenuManager.getDefault().sendParams(
                    ServerMenuManager.getDefault().getParamCSWindow());
        }

        // This is not gated by loadparams. sendpopupmenu starts at 0, so a first id of 0 is never
        // queued.
        if (menuServerId != sendpopupmenu) {
            paramCS.addElement(new ParamElementInt(ParamsValues.P_C_MENU, menuServerId));
            sendpopupmenu = menuServerId;
        }
    }

    /**
     ******
     * @hide
     */
    void controlPeersetImage(int imageId, int strip) {
        if (loadparams) {
            erasePrecPropFromVisible0(ParamsValues.P_C_IMAGE);
            // Images are not deduplicated: every call queues element 1018.
            paramCS.addElement(new ParamElementImage(ParamsValues.P_C_IMAGE, imageId, strip));
        } else
            System.out
                    .println("WARNING params out controlPeer.setImage(viewWidth, viewHeight, imageId, strip);");
    }

    /**
     ******
     * @hide
     */
    void controlPeersetVisible(boolean v, ParamVector param) throws java.io.IOException {

        // Only the first call after construction queues a change unconditionally. After that, a
        // call that repeats the current visibility just sets samevisible and queues nothing.
        if (!changeVisible && (visibleValue == v)) {
            samevisible = true;
        } else {

            visible = v;

            visibleValue = v;

            samevisible = false;

            if (param != null) {
                if (param == paramCS) {

                    // Showing the control into its own queue releases the params held back while
                    // it was hidden. Those are placed ahead of what is already queued, and the
                    // 1020 element always goes last.
                    if (v) {
                        if (paramCSvisible0prop != null && paramCSvisible0prop.size() > 0) {
                            ParamVElement pe = null;
                            Enumeration items = paramCSvisible0prop.elements();

                            // Property params go just before the first queued 1014 element, or at
                            // the end if there is none. For example, queue [A, 1014, B] with held
                            // props [P1, P2] becomes [A, P1, P2, 1014, B].
                            int idx = 0;
                            // look for an initialize element already queued
                            Enumeration paramsout = paramCS.elements();

                            while (paramsout.hasMoreElements()) {
                                pe = (ParamVElement) paramsout.nextElement();
                                if (pe.getType() == ParamsValues.P_C_INITIALIZE_TIME)
                                    break;
                                idx++;
                            }

                            while (items.hasMoreElements()) {
                                pe = (ParamVElement) items.nextElement();
                                paramCS.insertElementAt(pe, idx++);
                            }

                        }

                        if (paramCSvisible0 != null && paramCSvisible0.size() > 0) {

                            ParamVElement pe = null;
                            Enumeration items = paramCSvisible0.elements();
                            // Held visible-0 params are inserted from index 0, so they end up
                            // ahead of everything, including the props placed above. Continuing
                            // the example, held [V] gives [V, A, P1, P2, 1014, B].
                            int idx = 0;
                            while (items.hasMoreElements()) {

                                pe = (ParamVElement) items.nextElement();

                                paramCS.insertElementAt(pe, idx++);
                            }
                        }
                    }

                    paramCS.add(new ParamElementBoolean(ParamsValues.P_C_VISIBLE, v));
                } else {
                    // if ! terminal
                    if (!(this instanceof CobolGUITerminalDisplay))
                        param.addElement(new ParamElementIntBoolean(ParamsValues.P_C_VISIBLE, controlPeerServerId,
                                v));
                }
            }
        }

        // Once shown, the held-back queues are dropped even when nothing was queued because
        // visibility did not change.
        if (v) {
            if (paramCSvisible0 != null) {
                paramCSvisible0.removeAllElements();
                paramCSvisible0 = null;
            }
            if (paramCSvisible0prop != null) {
                paramCSvisible0prop.removeAllElements();
                paramCSvisible0prop = null;
            }
        }

        // From here on, repeated calls with an unchanged value are suppressed.
        changeVisible = false;
    }   	
		
	/**
	 * Accumulator shared by the recursive cursor searches. foundOK is the exact eligible match,
	 * lastOK is a fallback candidate, and foundID records that a control with the requested id was
	 * seen, even if it was not eligible.
	 */
	protected class BGCfound {public BaseGUIControl foundOK, lastOK; public boolean foundID;}
		

	
	void controlPeersetActiveAccept ( BaseGUIControl parent, boolean a , ParamVector pS ) throws IOException {
		if ( controlPeerServerId == 0 && parent != null )
			return;
		if ( parent == null && pS != null ){
			int id = controlPeerServerId;
			// Type-0 controls are addressed on the remote side through their HG id.
			if ( controlPeerType == NULL_TYPE ) id = controlPeerServerIdHG;
			pS.addElement ( new ParamElementIntBoolean ( ParamsValues.P_C_ACTIVE_ACCEPT ,
					id, a ) );
		} else if ( pS == null )
				System.out.println ( "WARNING params out controlPeer.setActiveAccept (a);" );
	}
	
	void controlPeersetParentWindow(int wid) {
	}
	
	
		
	void controlPeersetParentToolbar(int wid) throws IOException { 
	
			if ( wid != sendparenttoolbarID ) {
				sendparenttoolbarID = wid;
			}
		}
	
	public void controlPeersetFocusable ( boolean f )  throws IOException {
	   controlPeersetFocusable ( null, f, (ParamVector )null);
	}
	
	public void controlPeersetFocusable ( BaseGUIControl parent, boolean f, ParamVector pS)  throws IOException {		 
		// An invalid control is forced non-focusable without sending anything, unless it is type 0
		// with no parent. Later, a message is queued only when the value actually changes.
		if ( ! isValidRemoteControl() ) {
			if ( controlPeerType != NULL_TYPE || parent != null ){
				focusableValue = false;
				return;
			}
		}
		if ( focusableValue != f) {
			focusableValue = f;
			if ( parent == null && pS != null ){
				int id = controlPeerServerId;
				if ( controlPeerType == NULL_TYPE ) id = controlPeerServerIdHG;
				pS.addElement ( new ParamElementIntBoolean ( ParamsValues.P_C_FOCUSABLE ,
						id, f ) );
			} else if ( pS == null )
					System.out.println ( "WARNING params out controlPeer.setFocusable (f);" );
		}
	}
	
	
	public void controlPeersetLabelFor(int ctlid,  char c, ParamVector pS) {
		if ( isValidRemoteControl( ) ) {
			if ( pS != null ){
				addToParamCS ( new ParamElementChar ( ParamsValues.P_C_LABEL_FOR , c ) );
			} else
					System.out.println ( "WARNING params out controlPeer.setLabelFor(id, c);" );
		}
	}

	
	public void setLoadParams(boolean load) {
		loadparams = load;
	}
	
	/**
	 * The fallback to lastOK applies only when lastifnull is set and there was no exact match. It
	 * also needs forceActiveAccept, or the requested id to exist somewhere in the tree.
	 */
	public BaseGUIControl setCursorId(int idfield, boolean lastifnull, boolean forceActiveAccept, boolean forceFound) {
		BaseGUIControl Return=null;
		BGCfound bgcf = intsetCursorId(idfield,lastifnull,forceActiveAccept,forceFound,new BGCfound());	
		Return=bgcf.foundOK;
		if(!(Return!=null||!lastifnull)) {
			if(forceActiveAccept||bgcf.foundID) {
				Return=bgcf.lastOK;
			} 
		} 
		return Return;
	} 
	
	/**
	 * A valid remote control is tested as a leaf, and its childGraphics are not scanned.
	 * Containers recurse into their children under the list lock, and the walk stops as soon as
	 * foundOK is set. The same BGCfound instance is threaded through and returned.
	 */
	private BGCfound intsetCursorId(int idfield, boolean lastifnull, boolean forceActiveAccept,boolean forceFound,BGCfound Return ) {
		if(isValidRemoteControl()) {
			if ((forceActiveAccept || this.getActiveAccept ()) 
			        && (this.getComponentType () != 0)){	
				if (this.getId ()== idfield) {
					Return.foundID=true;
					if (forceFound || (this.isInputField() && 
					        this.controlPeerisEnabled() && this.controlPeerisVisible() 
					        && !this.isProtectedField()))
					{
						Return.foundOK= this;//found it,get out!
					}
				}  else if (lastifnull && this.isInputField() && this.controlPeerisEnabled() 
						&&  this.controlPeerisVisible() && !this.isProtectedField()) {
					if(Return.lastOK==null) {
						Return.lastOK= this;
					} else {
						// keep the candidate closest to the requested id
						int uno= Math.abs(this.getId()-idfield);
						int due= Math.abs(Return.lastOK.getId()-idfield);
						if(uno<=due) {
							Return.lastOK= this;
						}
					}
				}
			}
		} else if(childGraphics!=null){
			synchronized (childGraphics) {
				for (ListIterator ctlLI = childGraphics.listIterator(0); 
				ctlLI.hasNext()  && Return.foundOK ==null  ;) {
					BaseGUIControl ctl = (BaseGUIControl)ctlLI.next();
					Return = ctl.intsetCursorId(idfield,lastifnull,forceActiveAccept,forceFound,Return) ;
				}
			}
		}
		return Return;
	}
		
		
	public BaseGUIControl setCursorValue(int cvfield, boolean lastifnull, boolean forceActiveAccept) {
		BaseGUIControl Return=null;
		BGCfound bgcf = intsetCursorValue(cvfield,lastifnull,forceActiveAccept,new BGCfound());	
		Return=bgcf.foundOK;
		if(!(Return!=null|| !lastifnull)) Return=bgcf.lastOK;
		return Return;
	}
		
	private BGCfound intsetCursorValue(int cvfield, boolean lastifnull, boolean forceActiveAccept,BGCfound Return) { 
		if(isValidRemoteControl()) {
			if ((forceActiveAccept || this.getActiveAccept ()) 
			        && (this.getComponentType () != 0)){	
			        
				// Here lastOK is simply the last eligible control visited, not the closest one as
				// in intsetCursorId.
				if (this.getScreenCntrlVal() == cvfield){
					if (this.isInputField() && this.controlPeerisEnabled()
							 && this.controlPeerisVisible()&& !this.isProtectedField()){
						Return.foundOK= this;//found it,get out!
					} else {  //transfer the focus immediately to another input field, if possible
						// The forward transfer may return null, which leaves foundOK unset and
						// lets the scan continue with later siblings.
						Return.foundOK=(BaseGUIControl)ScreenUtility.stgetTransferFocusForward(this,true,false,forceActiveAccept);
					} 
				} else if (lastifnull && this.isInputField() && this.controlPeerisEnabled() 
						&& this.controlPeerisVisible()  && !this.isProtectedField()) {
						Return.lastOK =this;
				}
			}
		} else if(childGraphics!=null){
			synchronized (childGraphics) {
				for (ListIterator ctlLI = childGraphics.listIterator(0); 
					ctlLI.hasNext()  && Return.foundOK ==null  ;) {
					BaseGUIControl ctl = (BaseGUIControl)ctlLI.next();
					Return = ctl.intsetCursorValue(cvfield,lastifnull,forceActiveAccept,Return);
				}
			}
		} 
		return Return ;
	}
	
	public boolean isValid(){
		return this.parentWindow != null && !this.parentWindow.isDestroyed()
		&& this.getControlPeerServerId () > 0 && this.statusEnv != null;
	}
	
	/**
	 * Returns 4 without dispatching when the control is detached, has no server id or has no
	 * environment. The keyboard is re-enabled first so input is not left blocked.
	 */
	public int fireevent ( RemoteRecordAccept rra ) {
			if ( !this.isValid () ){ 
			    // re-enable the keyboard before giving up on the event
			    GuiFactory gf = ScreenUtility.getGuiFactory();
			    try {
			        gf.enableKeyboard(-1);
                } catch (IOException e) {
                    ScreenUtility.handleIOException(e);
			    }
	           	return 4;
			}
			if (rra instanceof RemoteChangeFocusEvent){
				RemoteChangeFocusEvent rcfe = (RemoteChangeFocusEvent)rra;
				ChangeFocusEvent cfe=null;
				// Record type 8 builds the short form of the focus event. Every other focus record
				// carries termination and event data, and targets the window's active control when
				// isCurrentFocus is set.
				if ( rcfe.getRecordType () == 8)
					cfe = new 	ChangeFocusEvent(	rcfe.getRecordType(),
														rcfe.getCobFun(),
														rcfe.getAuto(),
														this,
														parentWindow,
														rcfe.getCursorValue());
				else {
					cfe = new 	ChangeFocusEvent(	rcfe.getRecordType(),
													rcfe.getCobFun(),
													rcfe.isCurrentFocus() ? this.parentWindow.getActiveControl () : this,
													this.parentWindow,
													rcfe.getTerminationValue(),
													this,
													rcfe.getEventData1(),
													rcfe.getEventData2(),
													rcfe.getCursorValue());
					
					cfe.setControlId(this.intGetId ());
					// For type 9 with a non-negative termination value, the after-termination flag
					// depends only on whether this control has an afterProc. Otherwise the flag is
					// taken from the remote record.
					if ( rcfe.getRecordType () == 9 &&
							rcfe.getTerminationValue() >= 0 ) 
						cfe.setAfterTermination ( this.afterProc != null );
					else 
						cfe.setAfterTermination ( rcfe.getAfterTermination () );
				}
				
				cfe.setAllData( rra.getAllData() );

				cfe.setNewControlFocused ( rra.getNewControlFocused() );
				cfe.setOldFocusValues( rra.getOldFocusValues() );
				
				return statusEnv.fireCobolRecordAccept( cfe );
			}
			
			CobolRecordAccept cra = null;
			if (  rra.isHotKeyEvent () ) {
				cra =  CobolRecordAccept.getHotkeyEvent ( this, rra.getHotKeyString() );
				cra.setAllData( rra.getAllData() );
				cra.setNewControlFocused ( rra.getNewControlFocused() );
				cra.setOldFocusValues( rra.getOldFocusValues() );
	    		return this.statusEnv.fireCobolRecordAccept(cra);
			}
			
			// For type 4 the cursor value is handed to the parent window, then cleared in the
			// record before the COBOL record is built from it.
			if ( rra.getRecordType() == 4 ) {
				if ( this.parentWindow != null )
					parentWindow.setCursorValue ( rra.getEventData2() );
					
				rra.setEventData2( 0 );
			}

			cra = new CobolRecordAccept(
                                        rra.getRecordType(), 
				    					rra.getKeyStatus(), 
				    					rra.getEventType(), 
				    					this, 
				    					rra.getEventData1(), 
				    					rra.getEventData2(),
			                            rra.getTerminationGenerates (),
			                            rra.getExceptionGenerates(),
			                            rra.getResponse());
			if ( ( rra.getEventType () == GuiDef.MSG_INIT_MENU 
					|| rra.getEventType () == GuiDef.MSG_END_MENU ) 
					&& this.menuCV != null )
					rra.setEventData2( this.menuCV.toint() );
			cra.setAllData( rra.getAllData() );
			cra.setNewControlFocused ( rra.getNewControlFocused() );
			cra.setOldFocusValues( rra.getOldFocusValues() );
			
		      // Waiting records return the status from the COBOL side. Non-waiting ones are queued
		      // and this method reports 0.
		      if ( rra.getWait() ) 
		    	  return this.statusEnv.fireCobolRecordAccept(cra);
		      
		      this.statusEnv.fireCobolRecordAcceptNoWait(cra);
		      return 0;
	}
	
	public void reclone() {
	  this.destroyed = false;
	  reinitialize();
	}
	
	public void clearStrValue() {
		strValue = null;
	}
	
	/**
	 * Display width of a COBOL field. A numeric field counts its integer digits, plus scale and
	 * one for the decimal point when scale is positive, plus one when signed. For example, 5
	 * integer digits, scale 2 and signed give 5 + 2 + 1 + 1 = 9. A null evaluation gives 0.
	 */
	static final int videoLen ( CobValue  cv)
	{
		int Return;
		ICobolVar v = cv.ieval(); 
	    if ( v instanceof INumericVar ) 
	    {  	int i;
	      	INumericVar n = ((INumericVar)v);
	      	Return = n.intLength (); 
	      	if ((i = n.scale()) > 0)
	      		Return += i + 1;
	      	if( n.isSigned ()) 
	      		Return++;
	    }
	    else
	    if( v != null)
	      	Return = v.getLength();
		else
			Return = 0;
	    return Return;
	} 
	
	public LocLinkedList getChildGraphics () {
		return childGraphics;
	}
		
	public int getControlPeerType () {
		return controlPeerType;
	}

	public boolean controlPeerisEnabledAttr( )  { 
	   return enabledValue;
	}
	
	public boolean isEnabled(){
		return controlPeerisEnabled();
	}
		
	public boolean controlPeerisEnabled( ){ 
	   boolean Return = false;
	   if ( ! this.isValidRemoteControl() ){ 
	   		return Return;
	   }
	   Return = controlPeerisEnabledAttr( );
       return Return ;
	}
	
	public boolean controlPeerisVisibleAttr( )  { 
	   return visibleValue;
	}
	
	public boolean controlPeerisVisible( ){  
	   if ( ! this.isValidRemoteControl() ){ 
	   		return false;
	   }
	   return controlPeerisVisibleAttr();	  
	}
	
	
	private void loadStyleIntInParam ( short op, int index, int input ) {
		// Inserts only positive values while loading is on. An index equal to size() appends, and
		// a larger index is ignored rather than throwing.
		if ( input >0 && loadparams && paramCS != null && index <= paramCS.size() ) 
			paramCS.insertElementAt(new ParamElementInt (op, input ), index );
	}
	public BaseGUIControl getServerId () {
		BaseGUIControl Return = null;
		BaseGUIWindow bgw = null;
		if (  ( bgw = this.getParentBGW () ) != null )
			return ( BaseGUIControl )bgw.getServerId ( this.controlPeerServerId );
		return Return;
	}
	
	/**
	 * A terminal display releases only its own terminal id, and never the window's gate id, which
	 * belongs to the window. Other controls release the HG id when set and the plain id otherwise.
	 * The ids are cleared in every case, even without a parent window.
	 */
	protected void delServerId () {
		BaseGUIWindow bgw = null;
		int idtd = 0;
		if ( ( bgw = this.getParentBGW () ) != null ) {
	 		if ( this instanceof CobolGUITerminalDisplay ){
	 			if ( ( idtd = this.getControlPeerServerIdTerminalDisplay() ) > 0 && 
	 					this.parentWindow != null && 
	 					idtd != this.parentWindow.getTerminalDisplayGateId() )
					bgw.delServerId ( idtd );
	 		} else {
	 			if ( this.controlPeerServerIdHG > 0 )
	 				bgw.delServerId ( this.getControlPeerServerIdHG() );
	 			else
	 				bgw.delServerId ( this.getControlPeerServerId() );
	 		}
		}
		this.clearServerId ();
	}
	
	public void clearServerId () {
		this.controlPeerServerIdHG = this.controlPeerServerId = this.controlPeerServerIdTerminalDisplay = 0;
	}
	
	public boolean isValidRemoteControl () {
	   // Type-0 controls never count as remote controls, even with a server id.
	   return controlPeerServerId > 0 && controlPeerType > 0 ;
	}
	
	public int getControlPeerServerId () {
		return controlPeerServerId;
	}
	
	public int getControlPeerServerIdTerminalDisplay () {
		return controlPeerServerIdTerminalDisplay;
	}
	
	public int getControlPeerServerIdHG () {
		return controlPeerServerIdHG;
	}
	
	void controlPeerrequestFocus(int index) throws IOException { 
		this.getParentBGW().controlrequestFocus(controlPeerServerId, index);		
	}
	
	public String controlPeergetProp(String strkey) throws IOException{		
		String Return = "0";
		if (strkey != null && strkey.length () != 0 )
		{
			int key = ParamsValues.getParamValue(strkey) ;    
		   	Return = this.controlPeergetProp ( key );
		}
		return Return;
	}
	
	public String controlPeergetProp(int key) throws IOException{		
		String Return = "0";
		// Property 120 is answered locally from the stored hint, right-trimmed. It is "0" when no
		// hint was sent, and all other keys go to the remote window. An empty or null key string
		// also yields "0".
		if (key == ParamsValues.A_HINT )
		{ 
		   if ( this.clsentHINT != null )
			   Return = ScreenUtility.rightTrim( this.clsentHINT );
		}
	   else
		   Return = this.getParentBGW().controlgetProp(controlPeerServerId, key);
		return Return;
	}
	
	public String controlPeergetValue() throws IOException{
	   return this.getParentBGW().controlgetValue(controlPeerServerId);
	}
	
	public String controlPeergetTitle() throws IOException{
	   return this.getParentBGW().controlgetTitle(controlPeerServerId);
	}
	
	public float controlPeergetLine() {
	   // Position and size queries report 0.0 on I/O failure instead of propagating.
	   try{
		   return this.getParentBGW().controlgetLine(controlPeerServerId);
	   }catch(IOException ioe){
		   return (float)0.0 ;
	   }
	}
	
	public float controlPeergetColumn() {
		try{
		   return this.getParentBGW().controlgetColumn(controlPeerServerId);
		}catch(IOException ioe){
		   return (float)0.0 ;
		}
	}
	
	public float controlPeergetLines(){		 
		try{
		   return this.getParentBGW().controlgetLines(controlPeerServerId);
		}catch(IOException ioe){
		   return (float)0.0 ;
		}
	}
	
	public float controlPeergetSizes() {
		try{
		   return this.getParentBGW().controlgetSizes(controlPeerServerId);
		}catch(IOException ioe){
		   return (float)0.0 ;
		}
	}
	
	
	
	private void controlPeersetElementAt(int[]idxs) throws IOException{
		atY= idxs[0];
		atX= idxs[1];
	}
	
	private void controlPeersetElementAt(int idx) throws IOException{
		atY= idx;
	}
	
	private void controlPeerdestroyControlEditor(int ceid)  throws IOException{
	   this.getParentWindow().controldestroyControlEditor(controlPeerServerId, ceid );
	}
	
	private DisplayWindow getActiveWindowOfControl(){
		DisplayWindow Return = null;
		BaseGUIControl bgclc = null;
		// The control's last clone is preferred when it can take input. Otherwise the children are
		// searched depth-first and the first window found wins.
		if ( controlPeerType > 0  && !(this instanceof
				TerminalEmulation) && ( bgclc = this.getLastClone() ) != null ){ 
					if ( bgclc.getParentWindow() != null && bgclc.isInputField() &&
					         bgclc.controlPeerisEnabled() && bgclc.controlPeerisVisible() &&
							 !bgclc.isProtectedField() )
						return bgclc.getParentWindow();
		}
		if ( this.childGraphics != null ){
		    synchronized (childGraphics) {
		        for ( ListIterator ctlLI = this.childGraphics.listIterator(0); ctlLI.hasNext () && Return == null ; ) 
  			       Return =( ( BaseGUIControl)ctlLI.next ( ) ).getActiveWindowOfControl ();
  			}
		}
		return Return;
  }
	public boolean isOnCharTerminal(){
		return false;
	}
	
	public void setAtChildParentNull () {
		BaseGUIControl bgc = null;
		if ( this.childGraphics == null )
		    return;
		
		for ( ListIterator ctlLI = this.childGraphics.listIterator(0); ctlLI.hasNext (); ) { 
			bgc = ( BaseGUIControl)ctlLI.next ();
			bgc.setParentControl ( null, null );
		}
	}
	
	public float getWidthDimensionInCell() {
		return 0;
	}
	
	public boolean getBitmapStyle(){
		return this.bitmapStyle;
	}
	
	/**
	 * With a style variable, the whole value is sent at the front of paramCS whenever it differs
	 * from what was last sent. Otherwise the set and unset bit masks are sent only when some of
	 * their bits are not yet recorded as sent. For example, having sent 0x3 and now needing 0x2
	 * sends nothing.
	 */
	void displayStyle() {
		if(styleTypeCV != null){
			int tmp = styleTypeCV.toint();		   	
			if ( tmp != sendstyleset ) {
				sendstyleset = tmp; 
				this.loadStyleIntInParam ( ParamsValues.P_C_INT_STYLE_SET, 0, this.sendstyleset ); 
			}
		} else {
			if ( styleoneset > 0 && ( sendstyleset & styleoneset ) != styleoneset ){
				this.loadStyleIntInParam ( ParamsValues.P_C_INT_STYLE_SET, 0, styleoneset );
				sendstyleset |= styleoneset;
			}
			if ( styleoneunset > 0 && ( sendstyleunset & styleoneunset ) != styleoneunset ){
				// The unset element goes to index 1, after the set element at index 0, when a set
				// mask exists and differs from the accumulated sent mask. Otherwise it goes to the
				// front.
				this.loadStyleIntInParam ( ParamsValues.P_C_INT_STYLE_UNSET, styleoneset > 0 && styleoneset != sendstyleset ? 1 : 0, styleoneunset );	
				sendstyleunset |= styleoneunset;
			}	
		}
	}
	
	/**
	 * Resets the "last sent" caches to their unsent markers so the next display resends every
	 * attribute.
	 */
	private void reinitialize ( ) {
			isInitialized = false;
			isInitializedVisible0 = false;
			
			sendparenttoolbarID = -1;
	    	 
			sendstyleset = 0;
			sendstyleunset = 0;
			sendfont = -1;
			sendborder = false;
			sendforeidx = -1;
			sendbackidx = -1;
	    	 sendenabled = true;
	    	 sendpopupmenu = -1;
	    	 sendtitle = null;
	    	 sendpParamSize = null;
	    	 
	    	 
		}
	
	public void addToParamCS ( ParamVElement pve ) {
		if ( paramCS != null ){
			paramCS.add ( pve );
		}
	}
	
	public void loadAndCheckDiffParamElementDISPLAY(){
		loadAndCheckDiffParamElementDISPLAY( true );
	}
	
	/**
	 * Folds the recognised display attributes into a single ParamElementDISPLAY placed where the
	 * 1060 tag was. sameall ends true only if every element was a parent link or an unchanged
	 * location, size or visibility. Unknown types stay in paramCS and force sameall to false.
	 */
	public void loadAndCheckDiffParamElementDISPLAY( boolean sendLocSize ){
		ParamVElement pe = null;
		ParamVElement petag = null;
		ParamElementDISPLAY peD = new ParamElementDISPLAY();
		boolean removeelem = true;
		Vector removepe = new Vector();
		sameall = true;
		ParamVElement pelocation = null;
		ParamVElement pesize = null;
		for ( Enumeration paramsout = paramCS.elements(); paramsout.hasMoreElements(); ) {
			pe = ( ParamVElement )paramsout.nextElement();
			removeelem = true;
			switch ( pe.getType() ){
			    case ParamsValues.P_C_FONT :
			    	peD.setFont ( pe );
			    	sameall = false;
			    	break;
			    case ParamsValues.P_C_BORDER : 
			    	peD.setBorder( pe );
			    	sameall = false;
			    	break;
			    case ParamsValues.P_C_COLOR_FOREGROUND_IDX :
			    	peD.setForeIdx( pe );
			    	sameall = false;
			    	break;
			    case ParamsValues.P_C_COLOR_BACKGROUND_IDX :
			    	peD.setBackIdx( pe );
			    	sameall = false;
			    	break;
			    case ParamsValues.P_C_ENABLED : 
			    	peD.setEnabled( pe );
			    	sameall = false;
			    	break;
			    case ParamsValues.P_C_VALUE : 
			    	peD.setValue( pe );
			    	sameall = false;
			    	break;
			    case ParamsValues.P_C_INITIALIZE_TIME : 
			    	peD.setInitialize();
			    	sameall = false;
			    	break;
			    case ParamsValues.P_C_SIZE : 
			    	// With sendLocSize false, size and location are folded in only when they
			    	// changed.
			    	if ( sendLocSize || ! samesize )
			    		peD.setSize( pe );
			    	pesize = pe;
			    	sameall = sameall & samesize;
			    	break;
			    case ParamsValues.P_C_LOCATION : 
			    	if ( sendLocSize || ! samelocation )
			    		peD.setLocation( pe, controlPeerType == NULL_TYPE );
			    	pelocation = pe;
			    	sameall = sameall & samelocation;
			    	break;
			
			    case ParamsValues.P_C_VISIBLE : 
			    	peD.setVisible( pe );
			    	sameall = sameall & samevisible;
			    	break;
			    case ParamsValues.P_C_INT_STYLE_SET : 
			    		peD.setStyleSet( pe );
			    	sameall = false;
			    	break;
			    case ParamsValues.P_C_INT_STYLE_UNSET : 
			    		peD.setStyleUnSet( pe );
			    	sameall = false;
			    	break;	
			    case ParamsValues.P_C_PARENT_CONTROL :  
			    	peD.setParentControl ( pe );
			    	sameall = sameall & true;
			    	break;
			    case ParamsValues.P_C_ADD_W :
		    		peD.setAdd();
		    		if ( controlPeerType != NULL_TYPE )
		    			sameall = false;
			    	break;
			    case ParamsValues.P_C_DISPLAY_POS :
		    		petag = pe;
		    		removeelem = false;
		    		break;
		    	default :
			    	removeelem = false;
			    	sameall = false;
		    }
			if ( removeelem )  
				removepe.add ( pe );
		}
		
		int idx = -1;
		// Merging needs a non-type-0 control, a tag present, and at least two foldable elements.
		// Otherwise the elements stay separate, and location is switched to its read-write form.
		if ( controlPeerType != NULL_TYPE & ( idx = paramCS.indexOf ( petag ) ) >= 0 && removepe.size() > 1 ) {
				for ( Enumeration pt = removepe.elements(); pt.hasMoreElements(); ) {
					pe = ( ParamVElement )pt.nextElement();
					paramCS.remove ( pe );
				}
		    	// The tag index is looked up again because removing elements before it shifts its
		    	// position.
		    	idx = paramCS.indexOf ( petag );
		    	paramCS.insertElementAt(peD, idx );
		} else if ( pelocation != null ) 
			pelocation.setRWType( true );
		
		// The tag is only a placeholder and is never sent.
		if ( petag != null )
			paramCS.remove ( petag );
		
		if (  ! sendLocSize ){
			if ( samelocation && pelocation != null )
				paramCS.remove ( pelocation );
			if ( samesize && pesize != null )
				paramCS.remove ( pesize );
		}
	}
		
	
	public boolean getContainsChildTE(){
		return containsTE || isTerminalEmulation();
	}
	/**
	 * Marks this control and propagates the flag to ancestors. The walk stops at the first
	 * ancestor that already contains an ordinary control.
	 */
	protected void setContainsChildTE(boolean contains){
		BaseGUIControl bgc = null;
		containsTE = true;
		for ( bgc = this.parentControl; bgc != null && ! bgc.getContainsChildCTRL();
		bgc = bgc.parentControl ){
			bgc.setContainsChildTE(contains);
		}
	}

	public boolean getContainsChildCTRL(){
		// A non-terminal-emulation control with a positive component type counts as containing a
		// control itself.
		return containsCTRL || ( !isTerminalEmulation() &&  this.getComponentType() > 0 );
	}

	/**
	 * Always sets this control's own flag. The flag then travels up the parent chain and stops at
	 * the first ancestor that already has it, because that ancestor's own chain was marked when it
	 * was set.
	 */
	protected void setContainsChildCTRL(boolean b) {
		containsCTRL = true;
		BaseGUIControl bgc = this.parentControl;
		while (bgc != null) {
			if (bgc.getContainsChildCTRL()) {
				break;
			} else {
				// The recursive call marks this ancestor and its unmarked ancestors, so on the
				// next pass the loop finds a marked parent and stops.
				bgc.setContainsChildCTRL(b);
			}
			bgc = bgc.parentControl;
		}
	}

	public boolean getContainsChildJB() {
		return containsJB;
	}

	/**
	 * Same upward propagation as setContainsChildCTRL, for the JB flag.
	 */
	protected void setContainsChildJB(boolean b) {
		containsJB = true;
		BaseGUIControl bgc = this.parentControl;
		while (bgc != null) {
			if (bgc.getContainsChildJB()) {
				break;
			} else {
				bgc.setContainsChildJB(b);
			}
			bgc = bgc.parentControl;
		}
	}

	public void printvalue(String va) {
	}

	/**
	 * Query if some precedent DISPLAY instruction is related to the current
	 * control (for example, a DISPLAY where this control moves, or a size
	 * change, or text...).
	 * 
	 * @return true to indicate a <b>DIFFERENT</b> precedent display instruction
	 *         for this control.
	 */
	public boolean isDifferPrecDispl() {
		boolean Return = false;
		if (this.samesize == false || this.samelocation == false
				|| this.sameall == false || this.samevisible == false
				|| this.propmustbeload == true) {
			Return = true;
		}
		return Return;
	}

	// Check if some previous DISPLAY affect the current control; this happens
	// if a control or a parent control of this has moved or has been resized
	// (with SIZE or LINE/COLUMN phrase) or has changed its visible state
	protected BaseGUIControl getFirstDifferPrecDispl() {
		BaseGUIControl Return = null;
		if (isDifferPrecDispl()) {
			Return = this;
		} else { // get by all child
			if (this.childGraphics != null) {
				synchronized (this.childGraphics) {
					// Depth-first: this control is checked before its children, and the first
					// match in child order is returned. The child list is locked while it is
					// walked.
					ListIterator ctlLI = this.childGraphics.listIterator(0);
					while (Return == null && ctlLI.hasNext()) {
						Return = ((BaseGUIControl) ctlLI.next())
								.getFirstDifferPrecDispl();
					}
				}
			}
		}
		return Return;
	}

	// send AT LINE/COLUMN
	public void sendElementAt() {
		// Pending position is sent at most once: both fields go back to -1 afterwards, even when
		// the send fails. A line without a column is sent alone; a column without a line is
		// dropped.
		try {
			if (atY >= 0 && atX >= 0) {
				// use setElemenAt(line,column)
				int[] at = new int[2];
				at[0] = atY;
				at[1] = atX;
				getParentBGW().controlsetElementAt(controlPeerServerId, at);
			} else {
				if (atY >= 0)
					getParentBGW().controlsetElementAt(controlPeerServerId,
							atY);
			}
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		this.atX = -1;
		this.atY = -1;
	}

	// load as parameter for DISPLAY command AT LINE/COLUMN
	public void loadElementAt() {
		if (atY >= 0 && atX >= 0) {
			// Type 1064 carries line then column. Type 1065 carries only the line. As in
			// sendElementAt, the pending position is consumed.
			paramCS
					.add(new ParamElementIntInt(
							ParamsValues.P_C_AT_Y_X, this.atY, this.atX));
		} else {
			if (atY >= 0)
				paramCS.add(new ParamElementInt(
						ParamsValues.P_C_AT_Y, this.atY));
		}
		this.atX = -1;
		this.atY = -1;
	}

	// graphic record declaration loaded on the Server side
	public void initializeAtRun() {
		initializeAtRun(true);
	}

	/**
	 * 
	 * @param forceAndSend
	 *            true to add the control to the window and send the
	 *            parameters at once, false to enqueue them
	 */
	public void initializeAtRun(boolean forceAndSend) {
		// Runs only until the control is marked initialized, and only while its parent window
		// exists and is not destroyed.
		if (this.isInitialized == false) {
			DisplayWindow dw = (DisplayWindow) getParentBGW();
			if (dw != null && dw.isDestroyed() == false) {
				ParamVector param = dw.getParamCSWindow();
				this.setOperationTime(DISPLAY_TIME);
				dw.setCurrentLC(this, param);
				if (forceAndSend) {
					dw.addAndDisplayControl(this, param, true, false, true);
				} else {
					display(param, false, false, true);
					// In the queued path, whatever differs from the previous DISPLAY is moved
					// aside by saveDiffer instead of being sent now.
					loadAndCheckDiffParamElementDISPLAY(false);
					if (this.isDifferPrecDispl()) {
						this.saveDiffer();
					}
				}
				// Type 3000 is appended after all display parameters for the control.
				ParamElementBoolean pebool = new ParamElementBoolean(
						ParamsValues.P_END_DISPLAY, true);
				param.add(pebool);
				if (forceAndSend) {
					dw.sendParams(param);
				} else {
					statusEnv.enqueueParams(dw);
				}
			}
		}
	}

	/*
	 * Check if some property changed after the INITIALIZE instruction was
	 * executed. The base control never requires it.
	 */
	protected boolean checkIfPropMustBeLoad(Object p) {
		return false;
	}

	/**
	 * Check if the control must be sent in the the initialization phase
	 */
	public boolean mustBeLoad() {
		// Only the net offset matters. For example, 2 added lines and 2 subtracted lines give 0,
		// so they do not force a load.
		float addsublines = this.getAddLines() - this.getSubLines();
		float addsubcolumns = this.getAddColumn() - this.getSubColumn();
		return isTerminalEmulation() || isVisible() || propmustbeload
				|| addsublines != 0 || addsubcolumns != 0;
	}

	private void debugsendname(DisplayWindow dw, int srvid, BaseGUIControl bgc) {

	}

	final ICobolVar getTitleCV() {
		return titleCV != null ? titleCV.ieval() : null;
	}

	final ICobolVar getFontCV() {
		return fontCV != null ? fontCV.ieval() : null;
	}

	final ICobolVar getCobolComponentI() {
		return cobolComponentI != null ? cobolComponentI.ieval() : null;
	}

	final ICobolVar getCobolComponentO() {
		return cobolComponentO != null ? cobolComponentO.ieval() : null;
	}

	/**
	 * Moves every pending parameter except type 1061 into paramCSvisible0. Type 1016 moves only
	 * when the control is visible or has no positive AT line; otherwise it stays in paramCS.
	 */
	public void saveDiffer() {

		if (this.paramCS != null) {

			if (this.paramCSvisible0 == null) {
				this.paramCSvisible0 = new ParamVector();
			}

			ParamVElement pe = null;
			Enumeration items = this.paramCS.elements();
			Vector erased = new Vector();
			while (items.hasMoreElements()) {
				pe = (ParamVElement) items.nextElement();

				if (pe.getType() != ParamsValues.P_C_DISPLAY) {

					if (pe.getType() == ParamsValues.P_C_LOCATION) {
						if (this.isVisible()) {
							this.paramCSvisible0.add(pe);
							erased.add(pe);
						} else {
							if (!(this.getAtLine() > 0)) {
								this.paramCSvisible0.add(pe);
								erased.add(pe);
							}
						}
					} else {
						this.paramCSvisible0.add(pe);
						erased.add(pe);
					}
				}
			}

			// Removal happens after the enumeration ends, so the walk over paramCS does not skip
			// elements.
			if (erased.size() > 0) {
				for (int i = 0; i < erased.size(); i++) {
					this.paramCS.remove(erased.elementAt(i));
				}
			}
		}
	}

	public boolean isDestroyed() {
		return this.destroyed;
	}

	public boolean isTemporary() {
		return this.temporary;
	}

	/**
	 * 
	 * @return the last clone of the control referenced by the handle
	 */
	public BaseGUIControl getHandleControl() {
		// Returns null when this thread has no UserHandles, when no handle is set, or when the
		// handle id does not map to a BaseGUIControl.
		BaseGUIControl Return = null;
		UserHandles uh = (UserHandles) VelteraSystem.getIfExists(
				UserHandles.class, Thread.currentThread());
		if (uh != null) {
			if (handle != null) {
				int index = handle.toint();
				if (UserHandles.getId(index) instanceof BaseGUIControl) {
					BaseGUIControl bgc = (BaseGUIControl) UserHandles
							.getId(index);
					if (bgc != null) {
						Return = bgc.getLastClone();
					}
				}
			}
		}
		return Return;
	}

	public void checkDestroyed(CobolRecordAccept cra) {
		// A destroyed temporary control hands the accept over to the newest clone behind its
		// handle. The accepting control is swapped only if it was this one.
		if (this.destroyed == true && this.temporary) {
			if (haveHandle()) { // has a handle
				BaseGUIControl bgc = getHandleControl();
				if (bgc != null) {
					cra.setControl(bgc);
					if (cra.getAcceptBGC() == this) {
						cra.setAcceptBGC(bgc);
					}
				}
			}
		}
	}

	public boolean isInitializedNotVisible() {
		return isInitializedVisible0;
	}

	public boolean isInitialized() {
		return this.isInitialized || this.isInitializedVisible0;
	}

	public String eventToException(CobolRecordAccept cra) {
		String Return = null;
		// Only event types 17 and 18 map to a hot-key program, and only for an active or
		// self-activating control with a positive exception value. Otherwise the result is null.
		if ((cra.getEventType() == 17 || cra.getEventType() == 18)
				&& (this.getActiveAccept() || this.isSelfAct())
				&& this.getExceptionValue() > 0) {
			Return = CobolGUIEnvironment.getHotKeyProgram(this
					.getExceptionValue());
		}
		return Return;
	}

	public boolean isScreenSectionVar() {
		return true;
	}

	private void resetUpdatedAttributes() {
		// -1 and null mean the attribute was not updated.
		this.atlineupdated = -1f;
		this.atcolumnupdated = -1f;
		this.sizesupdated = -1f;
		this.linesupdated = -1f;
		this.titleupdated = null;
	}

	public String getValueSent() {
		// Falls back to the value kept while the control was not visible.
		if (this.valueout == null) {
			return this.valueoutvisible0;
		} else {
			return this.valueout;
		}
	}

	/**
	 * Together with acquire this forms a non-reentrant binary lock. A second acquire by the holder
	 * waits until some thread calls release.
	 */
	public synchronized void release() {
		if (free == false) {
			notifyAll();
		}
		free = true;
	}

	public synchronized void acquire() throws InterruptedException {
		while (free == false) {
			wait();
		}

		free = false;
	}

	/**
	 * Clears the bits of fs from styleoneset only when all of them are set in sendstyleset. For
	 * example, fs 0x6 with sendstyleset 0x7 clears bits 0x2 and 0x4; with sendstyleset 0x2 nothing
	 * changes.
	 */
	protected void remStyleset(int fs) {
		if (sendstyleset > 0) {
			if ((sendstyleset & fs) == fs) {
				styleoneset &= ~fs;
			}
		}
	}

	public boolean hasRefreshDisplayedValue() {
		boolean Return = false;
		boolean screenValue = false;

		// The casts rely on controlPeerType matching the subclass: 2 is an entry field and 8 a
		// combo box. Any other type returns false.
		switch (controlPeerType) {
		case LABEL:
		case PUSH_BUTTON:
		case TERMINAL_ACCEPT: {
			if (this.multipleI == false) {
				screenValue = true;
				break;
			} else {
				return Return;
			}
		}
		case ENTRY_FIELD: {
			if (!((CobolGUIEntryField) this).isSecure()
					&& this.multipleI == false) {
				screenValue = true;
				break;
			} else {
				return Return;
			}
		}
		case COMBO_BOX: {
			if (!((CobolGUIComboBox) this).isDropList()) {
				screenValue = true;
				break;
			} else {
				return Return;
			}
		}
		default:
			return Return;
		}

		ICobolVar picture = null;
		if (screenValue) {
			picture = temporaryPicture != null ? temporaryPicture
					: getCobolComponentPicture();
		} else {
			picture = null;
		}

		if (picture != null) {
			Return = true;
		} else {
			// Without a picture, a refresh is still needed for numeric input with decimal places
			// or for edited pictures.
			if (this.cobolComponentI != null) {
				if ((this.cobolComponentI.ieval() instanceof INumericVar
						&& ((INumericVar) this.cobolComponentI.ieval()).scale() > 0)
						|| this.cobolComponentI instanceof IPicAlphaEdit
						|| this.cobolComponentI.ieval() instanceof IPicNumEdit) {
					Return = true;
				}
			}
		}

		return Return;
	}

	public void putControlInfo() {
		int Return = 0;

		// Bits: 1 event, 2 exception, 4 before and 8 after procedure, each set only when it
		// differs from the parent's. Then 0x10 exception value, 0x20 termination value, 0x80
		// displayed-value refresh. For example, an own event procedure plus an exception value
		// gives 0x11.
		if (isInputField()) {
			if (isValidRemoteControl()) {
				if (controlPeerisEnabled() && controlPeerisVisible()) {
					// is ok

					// Check event procedure
					if (this.eventProc != null) {
						if ((this.parentControl == null)
								|| (this.parentControl.getEventProc() == null)
								|| (this.parentControl.getEventProc()
										.getStart() != this.eventProc
										.getStart())
								|| (this.parentControl.getEventProc().getEnd() != this.eventProc
										.getEnd())) {
							Return |= 1;
						}
					}

					// Check exception procedure
					if (this.exceptionProc != null) {
						if ((this.parentControl == null)
								|| (this.parentControl.getExceptionProc() == null)
								|| (this.parentControl.getExceptionProc()
										.getStart() != this.exceptionProc
										.getStart())
								|| (this.parentControl.getExceptionProc()
										.getEnd() != this.exceptionProc.getEnd())) {
							Return |= 2;
						}
					}

					// Check before procedure
					if (this.beforeProc != null) {
						if ((this.parentControl == null)
								|| (this.parentControl.getBeforeProc() == null)
								|| (this.parentControl.getBeforeProc()
										.getStart() != this.beforeProc
										.getStart())
								|| (this.parentControl.getBeforeProc().getEnd() != this.beforeProc
										.getEnd())) {
							Return |= 4;
						}
					}

					// Check after procedure
					if (this.afterProc != null) {
						if ((this.parentControl == null)
								|| (this.parentControl.getAfterProc() == null)
								|| (this.parentControl.getAfterProc()
										.getStart() != this.afterProc
										.getStart())
								|| (this.parentControl.getAfterProc().getEnd() != this.afterProc
										.getEnd())) {
							Return |= 8;
						}
					}

					// Check exception
					if (getExceptionValue() > 0) {
						Return |= 0x10;
					}

					// Check termination
					if (getTerminationValue() > 0) {
						Return |= 0x20;
					}

					if (hasRefreshDisplayedValue()) {
						Return |= 0x80;
					}

					if (Return > 0){
						if (this.paramCS != null) {
							// Type 1067 is queued only when the mask changes from the last one
							// queued. A mask of 0 is never sent, and the previous value stays
							// recorded.
							if (this.clsentINFO != Return) {
								this.clsentINFO = Return;
								this.paramCS
										.addElement(new ParamElementInt(
												ParamsValues.P_C_INFO, Return));
							}	
						}
					}
						
				}
			}
		}
	}

	public void getIsProtectedWithColorValue(Vector of) {
		// A control with a peer type, or without children, checks itself. Other controls only
		// collect from their children, recursively.
		if (controlPeerType > 0 || (childGraphics == null)
				|| (childGraphics.size() == 0)) {
			if (isInputField() && isValidRemoteControl() && controlPeerisEnabled() && controlPeerisVisible()) {
				if (isProtectedField())
					of.add(this);
			}
		} else {
			if (childGraphics != null) {
				synchronized (this.childGraphics) {
					ListIterator ctlLI = this.childGraphics.listIterator(0);
					BaseGUIControl ctltemp = null;
					while (ctlLI != null && ctlLI.hasNext()) {
						ctltemp = (BaseGUIControl) ctlLI.next();
						ctltemp.getIsProtectedWithColorValue(of);
					}
				}
			}
		}
	}

	// split the value into lines, normalizing the platform line separator
	private String[] removeEol(String val) {
		// Returns null for an empty string. A trailing newline adds no empty line. For example,
		// "a\n\nb" gives "a", "", "b"; "\nx" gives "", "x"; "a\n" gives only "a".
		String[] loclines = null;
		String eol = System.getProperty("line.separator", "\n");

		if (!eol.equals("\n")) {
			val = ScreenUtility.strreplaceAll(val, eol, "\n");
		}

		StringTokenizer st = new StringTokenizer(val, "\n", true);

		Vector vec = new Vector();

		int i = 0;
		while (st.hasMoreTokens()) {

			String tk = st.nextToken();
			if (tk.equals("\n")) {
				// Only a newline at the very start yields a leading empty line. Later runs of
				// newlines are handled by the inner loop.
				if (i == 0) {
					vec.addElement("");
				}
				// Each extra newline in a run is one empty line. The loop consumes tokens up to
				// the next text token and adds it.
				while (st.hasMoreTokens()) {
					tk = st.nextToken();
					if (!tk.equals("\n")) {
						vec.addElement(tk);
						break;
					} else {
						vec.addElement("");
					}
				}
			} else {
				vec.addElement(tk);
			}
			i++;
		}

		if (vec.size() > 0) {
			loclines = new String[vec.size()];
			vec.toArray(loclines);
		}

		return loclines;
	}

	/**
	 * Numeric values are built with the destination's decimal-point-comma setting, so the
	 * separator matches the receiving variable.
	 */
	private void moveToCobolVarSimple(String s, CobValue cv, ICobolVar destVar) {

		MyString tmp = convertValue(s, cv);
		if (tmp.numeric) {
			destVar.set(new CobolNum(tmp.data, destVar.isDecimalPointComma()));
		} else {
			destVar.set(tmp.data);
		}
	}

	public void restoreCobolComponentI() {
		if (this.saveCCI != null)
			this.cobolComponentI = saveCCI;
	}

	// remove the saved properties of the given type
	private void erasePrecPropFromVisible0(int perase) {
		// Matches are collected first and removed afterwards, so the enumeration over
		// paramCSvisible0prop is not disturbed.
		if (this.paramCSvisible0prop != null
				&& this.paramCSvisible0prop.size() > 0) {
			ParamVElement pe = null;
			Vector removepe = new Vector();
			Enumeration items = this.paramCSvisible0prop.elements();

			while (items.hasMoreElements()) {
				pe = (ParamVElement) items.nextElement();
				if (pe != null) {
					if (pe.getType() == perase) {
						removepe.add(pe);
					}
				}
			}

			if (removepe.size() > 0) {
				Enumeration pt = removepe.elements();
				while (pt.hasMoreElements()) {
					pe = (ParamVElement) pt.nextElement();
					this.paramCSvisible0prop.remove(pe);
				}
				removepe.removeAllElements();
			}
		}
	}

	public void skipNextClicked() {
	}

	public boolean hasNextInGroupNV() {
		return false;
	}

	public String getPropNV(int p) {
		// Gives "0" when reading the property from the peer fails with an I/O error.
		String Return = "0";
		try {
			Return = controlPeergetProp(p);
		} catch (IOException ioe) {
		}
		return Return;
	}

	public String getValueNV() {
		return getValue();
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setDistance(int d, int dY) {
		distance = d;
		distanceY = dY;
	}

	public int getDistance() {
		return distance;
	}

	public int getDistanceY() {
		return distanceY;
	}

	public void setWidth(int w) {
		width = w;
	}

	public class MyRemoteComponent {

	}

	protected class PropElement {

		private ICobolVar keyS;

		private ICobolVar screenC;

		private ICobolVar eventS;

		private int opTim;

		private Object key;

		private Object value;

		private boolean tabmul;

		private Object length;

		private Object giving;

		private boolean alreadyRead;

		public PropElement(int o, Object k, Object v, boolean t, Object l,
				Object g) {
			this.opTim = o;
			this.key = k;
			this.value = v;
			this.tabmul = t;
			this.length = l;
			this.giving = g;
		}

		public PropElement(ICobolVar ks, ICobolVar sC, ICobolVar eS, int o,
				Object k, Object v, boolean t, Object l, Object g) {
			this(o, k, v, t, l, g);
			this.keyS = ks;
			this.screenC = sC;
			this.eventS = eS;
		}

		public PropElement(int o, Object k, Object v) {
			this(o, k, v, false, null, null);
		}

		public PropElement() {

		}

		public ICobolVar getKS() {
			return keyS;
		}

		public ICobolVar getSC() {
			return screenC;
		}

		public ICobolVar getES() {
			return eventS;
		}

		public Object getKey() {
			return key;
		}

		public Object getValue() {
			return value;
		}

		public boolean getTabMul() {
			return tabmul;
		}

		public Object getLength() {
			return length;
		}

		public Object getGiving() {
			return giving;
		}

		public boolean getAlreadyRead() {
			return alreadyRead;
		}

		public void setAlreadyRead(boolean b) {
			alreadyRead = b;
		}

		public int getOpTim() {
			return opTim;
		}

		public String toString() {
			return "key = " + key + ", value = " + value;
		}
	}

	public class PropElementList {

		LinkedList propNames = new LinkedList();

		LinkedList propValues = new LinkedList();

		public LinkedList getPropListNames() {
			return propNames;
		}

		public LinkedList getPropListValues(Object key) {
			// propNames and propValues are parallel: the values list for a name sits at the same
			// index. An unknown key makes indexOf return -1, and get then throws.
			return (LinkedList) propValues.get(propNames.indexOf(key));
		}

		public void add(Object key, Object o) {
			LinkedList temp = null;
			// The first value for a key creates its list. Later values append in insertion order.
			if (propNames.contains(key) == false) {
				temp = new LinkedList();
				propNames.addLast(key);
				propValues.addLast(temp);
			} else {
				temp = getPropListValues(key);
			}
			temp.addLast(o);
		}

		public void debug() {
			ListIterator ctlNAME = this.propNames.listIterator(0);
			Object ctln = null;
			ListIterator ctlVALUE = null;
			PropElement ctlv = null;

			while (ctlNAME.hasNext()) {
				ctln = ctlNAME.next();
				ctlVALUE = getPropListValues(ctln)
						.listIterator(0);
				while (ctlVALUE.hasNext()) {
					ctlv = (PropElement) ctlVALUE.next();
				}
			}
		}

		public void deleteProp(int time) {
			ListIterator ctlNAME = this.propNames.listIterator(0);
			Object ctln = null;
			int indexNames = 0;
			ListIterator ctlVALUE = null;
			PropElement ctlv = null;
			while (ctlNAME.hasNext()) {
				ctln = ctlNAME.next();
				// Index taken before any removal in this pass, so it still points at this name's
				// values list.
				indexNames = this.propNames.indexOf(ctln);
				ctlVALUE = getPropListValues(ctln)
						.listIterator(0);
				while (ctlVALUE.hasNext()) {
					// Removes every element with the given time. A name whose list becomes empty
					// is dropped together with its list at the same index, which keeps the two
					// lists parallel.
					ctlv = (PropElement) ctlVALUE.next();
					if (ctlv.getOpTim() == time) {
						ctlVALUE.remove();
						if (getPropListValues(ctln).size() == 0) {
							ctlNAME.remove();
							this.propValues.remove(indexNames);
						}
					}
				}
			}
		}
	}

}
