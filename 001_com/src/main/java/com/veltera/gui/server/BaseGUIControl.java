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
import com.veltera.rts.Handle;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraModule;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.UserHandles;
import com.veltera.types.CobolVar;
import java.util.Vector;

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

}
