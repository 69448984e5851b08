package com.veltera.gui.server;
import com.veltera.gui.Constants;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.LocLinkedList;
import com.veltera.gui.Navigable;
import com.veltera.gui.ParamElementChar;
import com.veltera.gui.ParamElementDISPLAY;
import com.veltera.gui.ParamElementInt;
import com.veltera.gui.ParamElementIntBoolean;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteChangeFocusEvent;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.CobValue;
import com.veltera.rts.Handle;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.RuntimeErrorsNumbers;
import java.io.IOException;
import java.util.Enumeration;
import java.util.ListIterator;
import java.util.Vector;

public abstract class BaseGUIControl implements java.lang.Cloneable , RuntimeErrorsNumbers , Constants ,
Handle , Navigable {   	
		
	/**
	 * Accumulator shared by the recursive cursor searches. foundOK is the exact eligible match,
	 * lastOK is a fallback candidate, and foundID records that a control with the requested id was
	 * seen, even if it was not eligible.
	 */
	protected class BGCfound {public BaseGUIControl foundOK, lastOK; public boolean foundID;};
	
	private int sendparenttoolbarID;
	private int sendstyleset = 0;
	private int sendstyleunset = 0;
	private int sendfont = -1;
	private boolean sendborder;
	private int sendforeidx = -1;
	private int sendbackidx = -1;
	private boolean sendenabled;
 	private int sendpopupmenu;
	private String sendtitle;
	
	protected int controlPeerServerId;
	protected int controlPeerServerIdTerminalDisplay;
	protected int controlPeerServerIdHG;
	int controlPeerType;
	protected boolean isInputField;
	
	BaseGUIControl parentControl;
	
	LocLinkedList childGraphics;
	DisplayWindow parentWindow;
	CobolGUIEnvironment statusEnv;
	
	private String key;
	private CobValue menuCV;
	private CobValue styleTypeCV;
	protected int styleoneset;
	protected int styleoneunset;
	
	
	
	private int id;
	private ProcedureObject afterProc;
	
	protected boolean bitmapStyle;	
	protected String  strValue;
	
	
	protected boolean isInitialized;
	protected boolean isInitializedVisible0;

	protected boolean loadparams;
	
	protected ParamVector paramCS;

	protected boolean enabledValue;
	protected boolean visibleValue;
	
	
	protected boolean focusableValue;
	
	private ParamElementSize sendpParamSize;
	private boolean samelocation = false;
	private boolean samesize = false;
	private boolean sameall = false;
	private boolean samevisible = false;
	private boolean containsTE;
	private boolean containsCTRL;
	private String clsentHINT = null;
	protected boolean destroyed ;
	private int atX = -1;
	private int atY = -1;
		

	
	void controlPeersetActiveAccept ( BaseGUIControl parent, boolean a , ParamVector pS ) throws IOException {
		if ( controlPeerServerId == 0 && parent != null )
			return;
		if ( parent == null && pS != null ){
			int id = controlPeerServerId;
			// Type-0 controls are addressed on the remote side through their HG id.
			if ( controlPeerType == 0 ) id = controlPeerServerIdHG;
			pS.addElement ( new ParamElementIntBoolean ( (short) 1021 ,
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
			if ( controlPeerType != 0 || parent != null ){
				focusableValue = false;
				return;
			}
		}
		if ( focusableValue != f) {
			focusableValue = f;
			if ( parent == null && pS != null ){
				int id = controlPeerServerId;
				if ( controlPeerType == 0 ) id = controlPeerServerIdHG;
				pS.addElement ( new ParamElementIntBoolean ( (short) 1022 ,
						id, f ) );
			} else if ( pS == null )
					System.out.println ( "WARNING params out controlPeer.setFocusable (f);" );
		}
	}
	
	
	public void controlPeersetLabelFor(int ctlid,  char c, ParamVector pS) {
		if ( isValidRemoteControl( ) ) {
			if ( pS != null ){
				addToParamCS ( new ParamElementChar ( (short) 1025 , c ) );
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
			if ( ( rra.getEventType () == 16398 
					|| rra.getEventType () == 16399 ) 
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
		if (key == 120 )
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
				this.loadStyleIntInParam ( (short) 1045, 0, this.sendstyleset ); 
			}
		} else {
			if ( styleoneset > 0 && ( sendstyleset & styleoneset ) != styleoneset ){
				this.loadStyleIntInParam ( (short) 1045, 0, styleoneset );
				sendstyleset |= styleoneset;
			}
			if ( styleoneunset > 0 && ( sendstyleunset & styleoneunset ) != styleoneunset ){
				// The unset element goes to index 1, after the set element at index 0, when a set
				// mask exists and differs from the accumulated sent mask. Otherwise it goes to the
				// front.
				this.loadStyleIntInParam ( (short) 1046, styleoneset > 0 && styleoneset != sendstyleset ? 1 : 0, styleoneunset );	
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
			    case 1006 :
			    	peD.setFont ( pe );
			    	sameall = false;
			    	break;
			    case 1007 : 
			    	peD.setBorder( pe );
			    	sameall = false;
			    	break;
			    case 1008 :
			    	peD.setForeIdx( pe );
			    	sameall = false;
			    	break;
			    case 1009 :
			    	peD.setBackIdx( pe );
			    	sameall = false;
			    	break;
			    case 1011 : 
			    	peD.setEnabled( pe );
			    	sameall = false;
			    	break;
			    case 1012 : 
			    	peD.setValue( pe );
			    	sameall = false;
			    	break;
			    case 1014 : 
			    	peD.setInitialize();
			    	sameall = false;
			    	break;
			    case 1015 : 
			    	// With sendLocSize false, size and location are folded in only when they
			    	// changed.
			    	if ( sendLocSize || ! samesize )
			    		peD.setSize( pe );
			    	pesize = pe;
			    	sameall = sameall & samesize;
			    	break;
			    case 1016 : 
			    	if ( sendLocSize || ! samelocation )
			    		peD.setLocation( pe, controlPeerType == 0 );
			    	pelocation = pe;
			    	sameall = sameall & samelocation;
			    	break;
			
			    case 1020 : 
			    	peD.setVisible( pe );
			    	sameall = sameall & samevisible;
			    	break;
			    case 1045 : 
			    		peD.setStyleSet( pe );
			    	sameall = false;
			    	break;
			    case 1046 : 
			    		peD.setStyleUnSet( pe );
			    	sameall = false;
			    	break;	
			    case 1050 :  
			    	peD.setParentControl ( pe );
			    	sameall = sameall & true;
			    	break;
			    case 1059 :
		    		peD.setAdd();
		    		if ( controlPeerType != 0 )
		    			sameall = false;
			    	break;
			    case 1060 :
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
		if ( controlPeerType != 0 & ( idx = paramCS.indexOf ( petag ) ) >= 0 && removepe.size() > 1 ) {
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
}
