package com.veltera.gui.server;
import com.veltera.gui.Constants;
import com.veltera.gui.ParamElementInt;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.VirtualKeyboard;
import com.veltera.rts.Config;
import com.veltera.rts.Finalizable;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolVar;

import java.awt.Dimension;
import java.io.IOException;

/**
 * RuntimeHandler for the ACCEPT verb.<br>
 */
public class CobolGUIEnvironment 
implements Constants, RuntimeErrorsNumbers, Finalizable
{

	
	private boolean restoreEventStatus = false;
	

	/**
	 * Handles a turbo event before it is accepted. It decides whether the focused control must be
	 * validated, runs the event's own command for non-key events, and returns cfe with validate-ok
	 * set. It returns early with a record of type 13, or with the command record when the
	 * command's control is destroyed.
	 */
	static CobolRecordAccept manageTuboEvent(ICobolVar ks,
			ICobolVar sC, ICobolVar eS,
			BeanContainer beanCtn,
			CobolGUIEnvironment screenManager, 
			ChangeFocusEvent cfe,
			boolean isonexcp, boolean disableEmbProc,
			BaseGUIControl acceptbgc)

	{
		boolean callValidate = false;
		DisplayWindow currWindow = cfe.getWindow();
		BaseGUIControl currentFocus = currWindow.getActiveControl();
		cfe.getControl();
		// One-element out-parameter: getAllData fills tmp[0], and the later refreshDisplayedValue
		// call needs both it and val to be non-null.
		BaseGUIControl.MyString []tmp = new BaseGUIControl.MyString[1];
		
		String val = null;
		try {
			switch (cfe.getRecordType()) {
			case 8:
				//key pressed: only editing or termination keys validate the focused control
				if (VirtualKeyboard.isScreenEditing(cfe.getCobFun()) ||
						VirtualKeyboard.isTermination(cfe.getCobFun()))
					callValidate = true;
				break;
			case 9:
			case 10:
			case 11:
			case 23:
			case 24:
				callValidate = true;
				break;
			case 12:
			case 27:
				callValidate = true;
				break;
			default:
				break;
			}
			//events other than key pressed carry their own command, which runs here
			if (cfe.getRecordType()!=8) {
				CobolRecordAccept cra = cfe.getCMD();
				if (cra!=null) {
					cra = manageAcceptBody(ks, sC, eS, beanCtn, screenManager, cra, isonexcp, disableEmbProc, acceptbgc);
					cra.setAcceptBGC(acceptbgc);
					cra.setCobolCrtStatusInterface(screenManager,ks);
					
					// A destroyed non-terminal control ends the handling here, before the event
					// status is consulted or the focused control is validated.
					if (cra.getControl()!=null && 
							!cra.getControl().isTerminalEmulation() && cra.getControl().isDestroyed())
							return cra;
					
					
					// Action 2 in the event status returns type 13. For type 11 the source control
					// is told to restore its value; for the other types the date entry handling
					// runs instead.
					if (screenManager.getEventActionOfEventStatus(eS) == 2)
						{
							if (cfe.getRecordType()==11) {
								if (cfe.getEventSource()!=null)
									try {
										cfe.getWindow().
										controlsetProp(cfe.getEventSource().getControlPeerServerId(),"RESTORE-VALUE","1",0);
									} catch (IOException e) {
										ScreenUtility.handleIOException(e);
									}
							} else
								manageDateEntryEvent(sC, screenManager, cfe, cfe.getEventSource(), acceptbgc);
							return new CobolRecordAccept(13,0,0,
									(BaseGUIControl)null,false,false,true).setAcceptBGC(acceptbgc);
						}
				}
			}
			if (callValidate && 
					currentFocus != null && 
					currentFocus.isValidRemoteControl() && 
					currentFocus.controlPeerisEnabled())
			{
				val = currentFocus.getAllData(tmp);

				if (currentFocus.hasEventProc())
				{
					CobolRecordAccept craval = new CobolRecordAccept(7,
							96,
							16391,	
									currentFocus,false,false,true).setAcceptBGC(acceptbgc);
					craval.setAcceptBGC(acceptbgc);
					if (ks != null)
						craval.setKeyStatus(getKsInt(ks));
					// The event procedure run for validation may change eS. It is saved here and
					// restored on both branches below, so the caller sees the value it had before.
					screenManager.saveEventStatus(eS);

					craval = manageAcceptBody(ks, sC, eS, beanCtn, screenManager, craval, isonexcp, disableEmbProc, acceptbgc);
					if (screenManager.getEventActionOfEventStatus(eS) == 2)
					{
						// The focus goes back to the control being validated before type 13 is
						// returned.
						restoreTabValue(cfe);
						if (currentFocus != null)
							currentFocus.controlPeerrequestFocus(currentFocus.getControlPeerServerId());
						screenManager.restoreEventStatus(eS);
						return new CobolRecordAccept(13,0,0,
								(BaseGUIControl)null,false,false,true).setAcceptBGC(acceptbgc);
					}
					else
						screenManager.restoreEventStatus(eS);
				}
			}

			// val is only assigned by the validation block above, so the refresh never runs for an
			// afterTermination event alone.
			if (callValidate && 
					(currentFocus != null && 
							currentFocus.isValidRemoteControl() && 
							currentFocus.controlPeerisEnabled() ||
							cfe.getAfterTermination())) 
				if (val != null && tmp[0] != null)
					currentFocus.refreshDisplayedValue(val, tmp[0], currWindow.getParamCSWindow());

			// Set even when no validation took place; manageKeyPressedEvent reads this flag to
			// decide whether focus may move.
			cfe.setValidateOk(true);

		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		
		return cfe;
	}
	
	/**
	 * Routes by record type. Unknown types return null, which callers must handle.
	 */
	static CobolRecordAccept manageChangeFocusEvent(ICobolVar ks,
			ICobolVar sC, ICobolVar eS,
			BeanContainer beanCtn,
			CobolGUIEnvironment screenManager, 
			ChangeFocusEvent cfe,
			boolean isonexcp, boolean disableEmbProc,
			BaseGUIControl acceptbgc)
	{	
		switch (cfe.getRecordType()) {
		case 8:
			return manageKeyPressedEvent(ks,  sC, eS, beanCtn, screenManager, 
					cfe,	isonexcp, disableEmbProc ,acceptbgc);
		case 9:
		case 10:
		case 11:
		case 12:
		case 23:
		case 24:
		case 27:
			return manageGotoFocusEvent(ks, sC, eS, beanCtn, screenManager,
					cfe, isonexcp, disableEmbProc, acceptbgc);

		default:
			return null;
		}		
	}
	
	/**
	 * Handles a key press in three stages: the AFTER procedure of the current control, the BEFORE
	 * procedure of the control focus moves to, and finally the termination, exception or editing
	 * result.
	 */
	static CobolRecordAccept manageKeyPressedEvent(ICobolVar ks,
			ICobolVar sC, ICobolVar eS,
			BeanContainer beanCtn,
			CobolGUIEnvironment screenManager, 
			ChangeFocusEvent cfe,
			boolean isonexcp, boolean disableEmbProc,
			BaseGUIControl acceptbgc)
	{
		boolean handleTermination = true;
		DisplayWindow currWindow = cfe.getWindow();
		BaseGUIControl currentFocus = cfe.getControl();
		int cobFun = cfe.getCobFun();
		boolean isValidateOk = cfe.isValidateOk();


		boolean isediting = VirtualKeyboard.isScreenEditing(cobFun);
		boolean istermination = VirtualKeyboard.isTermination(cobFun);
		boolean isexception = VirtualKeyboard.isException(cobFun);


		int termination = VirtualKeyboard.termination(cobFun);
		int exception = VirtualKeyboard.exception(cobFun);
		int editing = VirtualKeyboard.editing(cobFun);
		// Wrapping is allowed only for plain editing keys, never for termination or exception
		// keys.
		boolean wrap=(!istermination && !isexception)?true:false;
		BaseGUIControl isAfterNewFocus=null;
		BaseGUIControl isBeforeNewFocus=null;
		CobolRecordAccept ret;
		//Start of AFTER_PROC Handling Chunk
		CobolRecordAccept cra = null;
		// Leaving this block with break cd skips the rest of the AFTER handling but still runs the
		// BEFORE stage.
		cd : {//block left once the AFTER procedure has been handled
			if ((isediting || istermination) && 	//editing or termination
					currentFocus != null && 
					!disableEmbProc &&
					currentFocus.hasAfterProc())
			{
				// Stays 0 for pure editing keys. With auto-return the configured kbd_auto_return
				// value, default 0, is used instead.
				int ksValue=0;
				if (istermination)
					ksValue=termination;
				else if (isexception)
					ksValue=exception;
				cra = new CobolRecordAccept(
						14,
						(cfe.isAuto())?
								Config.getProperty("veltera.keyboard.kbd_auto_return",0):ksValue,
								0,								
								currentFocus,false,false,true).setAcceptBGC(acceptbgc);
				cra.initializeCobolScreenInterface(ks,sC,eS,screenManager);

				//keep the window's control key across the AFTER procedure
				ICobolVar saveControlKey=null;
				if (cra.getWindow()!=null) {
					saveControlKey = cra.getWindow().controlKey;
					cra.getWindow().getAllData(null);
				}
				currentFocus.getAfterProc().perform ();
				if (cra.getWindow()!=null) {
					cra.getWindow().controlKey = saveControlKey;
				}

				if (ks!=null) cra.setKeyStatus(getKsInt(ks));

				ret = screenManager.responseAcceptControl(ks, sC, cra, acceptbgc,currentFocus,null,true);
				isAfterNewFocus=null;				
				if (ret!=null) isAfterNewFocus=ret.getNewControlWithFocus();

				// While the control is still alive, a new focus chosen by the AFTER response gets
				// its BEFORE procedure. If that yields nothing, cra is reused as type 13.
				if (currentFocus.isTerminalEmulation() || !currentFocus.isDestroyed()) {
					if (isAfterNewFocus!=null) {
						ret = manageBeforeEvent(ks, sC, eS, beanCtn, screenManager,
								isAfterNewFocus, null, isonexcp, false, acceptbgc);
						if (ret!=null) return ret;
						cra.setRecordType(13);
						return cra;	
					} 
					else if (ret!=null) return ret;
				} 	
				else {
					// The control was destroyed. 196608 and 393216 count as forward moves and
					// 262144 and 327680 as backward; any other editing code leaves block cd.
					// Termination is dropped when the new focus lies in that direction.
					boolean next=false;
					if (isediting && isAfterNewFocus!=null) {
						switch (editing) {
						case 196608:
						case 393216:
							next=true;
							break;
						case 262144:
						case 327680:
							next=false;
							break;
						default:
							break cd;										
						}
						if (next && currentFocus.getScreenCntrlVal() < isAfterNewFocus.getScreenCntrlVal()
								|| !next && currentFocus.getScreenCntrlVal() > isAfterNewFocus.getScreenCntrlVal()
						)
						{
							handleTermination=false;
						}
						CobolRecordAccept rett=manageBeforeEvent(ks, sC, eS, beanCtn, screenManager, 
									  isAfterNewFocus, null, isonexcp, disableEmbProc, acceptbgc,next);
						if (rett!=null) return rett;
					}
				}
			}//end of AFTER_PROC handling
		}
		
		/*	--------------------------------------------- */
		/*	BEFORE PROCEDURES	*/
		/*	--------------------------------------------- */
		
		int acceptControl=0;
		// The BEFORE stage is skipped when accept control is 2 or 3. Editing codes other than the
		// four moves leave it through break beforeProc.
		beforeProc: if (( acceptControl = screenManager.getAcceptControlOfScreenControl(sC,acceptbgc)) 
				!=2 && 
				acceptControl!= 3) {
				boolean next=false;
				if (isediting) {
					switch (editing) {
					case 393216:
					case 196608:
						next=true;
						break;
					case 262144:
					case 327680:
						next=false;
					break;
					default:
					break beforeProc;										
					}			
					if (isValidateOk) {
						if (isAfterNewFocus==null && 
								acceptbgc!=null && acceptbgc.childGraphics!=null && acceptbgc.childGraphics.size()>0) 
						{
							BaseGUIControl bgctemp;
							if (next) {
								if (editing == 393216) {
									Dimension charDim = null;
									int rbgcX = 0;
									int cursorposX = 0;
									// For terminal emulation the column is the low 16 bits of the
									// cursor times the character width. For example, a cursor of
									// 0x0003000A with a width of 8 gives 80. For other controls
									// charDim stays null, so the cursor reset below never runs.
									if(currentFocus.isTerminalEmulation()) {
										rbgcX =   cfe.getCursor() & 0xFFFF; 
										charDim = cfe.getWindow().getCharDim();
										if (charDim != null)
											rbgcX = rbgcX * charDim.width;
									} else {
										rbgcX += currentFocus.getX();
									}
									bgctemp = (BaseGUIControl)ScreenUtility.getDown(
											currentFocus.getParentBGW().getCurrChildsActiveAccept(),
											currentFocus,
											rbgcX,
											currentFocus.getY());
									//resetta il cursore sul terminale
									if (bgctemp != null && bgctemp.isTerminalEmulation() &&
											charDim != null && charDim.width > 0 &&
											bgctemp.getX() < rbgcX) {
										// Converts the pixel offset back to a column in the target
										// terminal. For example, rbgcX 80, target x 40 and width 8
										// give (80-40)/8 + 40/8 = 10.
										int colcursor = rbgcX - bgctemp.getX();
										colcursor /= charDim.width;
										int val = 0x100000;
										val += colcursor + (bgctemp.getX() / charDim.width);
										currentFocus.getParentBGW().getParamCSWindow().add(new ParamElementInt(
												(short) 2044, val));
										currentFocus.getParentBGW().enqueueParams(currentFocus.getParentBGW().getParamCSWindow());
									}
									
								} else 
									bgctemp = (BaseGUIControl) 
									ScreenUtility.stgetTransferFocusForward(currentFocus,true,wrap, 
									( (editing == 196608 && exception != 53 )? 
									true:false),
											false
									);
							} else {
								if (editing == 327680) {
									Dimension charDim = null;
									int rbgcX = 0;
									int cursorposX = 0;
									if(currentFocus.isTerminalEmulation()) {
										rbgcX =   cfe.getCursor() & 0xFFFF; 
										charDim = cfe.getWindow().getCharDim();
										if (charDim != null)
											rbgcX = rbgcX * charDim.width;
									} else {
										rbgcX += currentFocus.getX();
									}
									bgctemp = (BaseGUIControl)ScreenUtility.getUp(
											currentFocus.getParentBGW().getCurrChildsActiveAccept(),
											currentFocus,
											rbgcX,
											currentFocus.getY());
									//resetta il cursore sul terminale
									if (bgctemp != null && bgctemp.isTerminalEmulation() &&
											charDim != null && charDim.width > 0 &&
											bgctemp.getX() < rbgcX) {
										int colcursor = rbgcX - bgctemp.getX();
										colcursor /= charDim.width;
										// The row goes in the high 16 bits. For example, target y
										// 32 and height 16 give row 3, and with column 10 the
										// value is 0x3000A.
										int val = ((bgctemp.getY() + charDim.height) / charDim.height) << 16;
										val += colcursor + (bgctemp.getX() / charDim.width);
										currentFocus.getParentBGW().getParamCSWindow().add(new ParamElementInt(
												(short) 2044, val));
										currentFocus.getParentBGW().enqueueParams(currentFocus.getParentBGW().getParamCSWindow());
									}
									
								} else 
									bgctemp = (BaseGUIControl) ScreenUtility.stgetTransferFocusBackward(currentFocus,true,wrap,(editing == 262144 && exception != 52)?true:false,false);
							}
							if (bgctemp!=null) {	
								handleTermination=false;
								ret = manageBeforeEvent(ks, sC, eS, beanCtn, screenManager,
										bgctemp,null,isonexcp,disableEmbProc,acceptbgc,next);
								if (ret!=null) 
									return ret;							
							}
							else if (isexception) {
								if (editing == 262144 || editing == 196608) {
									if (next)
										bgctemp = (BaseGUIControl) ScreenUtility.stgetTransferFocusForward(
												currentFocus,true,true,
												(editing == 196608 && exception != 53 )? true:false,
												false
												);
									else
										bgctemp = (BaseGUIControl)ScreenUtility.stgetTransferFocusBackward(
												currentFocus,true,true,(editing == 262144 && exception != 52 )? true:false,
												false);
								} else if (editing == 393216)
									bgctemp = currentFocus;
								else if (editing == 327680)
									bgctemp = currentFocus;								
								if (isonexcp || exception!=52 
										&&	exception!=53 ) {
									return new CobolRecordAccept(
										15,
										exception,0,	
										currWindow,true,true).
										setAcceptBGC(acceptbgc);
								}
								else if (bgctemp!=null) {
									ret = manageBeforeEvent(ks, sC, eS, beanCtn, screenManager,
											bgctemp,null,isonexcp,disableEmbProc,acceptbgc,next);
									if (ret!=null) return ret;
								}
								handleTermination=false;
							}
						}
					}
					else
						//focus tab is moved anyway on the field with the errors
						currWindow.requestFocus(currentFocus);
				}//endif editing
		}//endif beforeProc
		// Read again because the AFTER and BEFORE procedures may have changed the screen control.
		acceptControl = screenManager.getAcceptControlOfScreenControl(sC,acceptbgc);
		if (acceptControl == 2 || 
				acceptControl==3) 
		{
			// Accept control 2 gives a termination record (14) and 3 gives an exception record
			// (15).
			return 
			new CobolRecordAccept(
				(acceptControl == 2?14:15),
				0,0,currentFocus,false,false,true).
				setAcceptBGC(acceptbgc);
		}
		else if (handleTermination) {
			if (isexception) {
				return new CobolRecordAccept(
						15,
						exception,0,currWindow,true,true).setAcceptBGC(acceptbgc);
			}
			if (istermination) {
				// When an AFTER procedure ran, the key status it left replaces the key's own
				// termination code.
				if (cra!=null)
					termination = cra.getKeyStatus();
				if (screenManager.getAcceptControlOfScreenControl(sC,acceptbgc) != 3)
						return new CobolRecordAccept(
								14,	
								termination,0,currentFocus,true,false).setAcceptBGC(acceptbgc);
				
			
			}			
			else {
				// After a plain editing key, a terminal accept asks for focus again.
				if (currentFocus instanceof CobolGUITerminalAccept) {
					try {
						currentFocus.controlPeerrequestFocus(currentFocus.getControlPeerServerId());
					} catch (IOException e) {
						ScreenUtility.handleIOException(e);
					}
				}
			}
		}
		return new CobolRecordAccept(13,0,0,(BaseGUIControl)null,false,false,true).setAcceptBGC(acceptbgc);
	}
	
	public static CobolRecordAccept manageCloseWindow(CobolVar ks, CobolVar sC, CobolVar eS, BeanContainer beanCtn,CobolGUIEnvironment screenManager, CobolRecordAccept cra,boolean isonexcp, boolean disableEmbProc,BaseGUIControl acceptbgc) {
		return manageCloseWindow((ICobolVar)ks, (ICobolVar)sC, (ICobolVar)eS, beanCtn, screenManager, cra, isonexcp, disableEmbProc, acceptbgc);
	}
	
	/**
	 * finishCloseCmd receives the current event action. When it returns null the result is a type
	 * 13 record; otherwise its record is processed like any accept.
	 */
	public static CobolRecordAccept manageCloseWindow(ICobolVar ks, ICobolVar sC, ICobolVar eS, BeanContainer beanCtn,
			CobolGUIEnvironment screenManager,
			CobolRecordAccept cra,boolean isonexcp, boolean disableEmbProc,
			BaseGUIControl acceptbgc) {
		CobolRecordAccept Return;
		Return = cra.getWindow().finishCloseCmd(cra, screenManager.getEventActionOfEventStatus(eS));
	    if (Return != null) {
	        Return = manageAcceptBody(ks, sC, eS, beanCtn, screenManager, Return, isonexcp, disableEmbProc, acceptbgc);	    	
	    } else
	    	Return = new CobolRecordAccept(13,0,0,
	    			 (BaseGUIControl)null,false,false,true).setAcceptBGC(acceptbgc);
	    return Return;
	}
	
	public static CobolRecordAccept manageAccept(CobolVar ks, CobolVar sC,
												 CobolVar eS, BeanContainer beanCtn, 
												 CobolGUIEnvironment screenManager,
												 CobolRecordAccept cra,
												 boolean isonexcp,boolean disableEmbProc) {
		return manageAccept((ICobolVar)ks, (ICobolVar)sC, (ICobolVar)eS, beanCtn, screenManager, cra, isonexcp, disableEmbProc);
	}


	public static CobolRecordAccept manageAccept(ICobolVar ks, ICobolVar sC,
												 ICobolVar eS, BeanContainer beanCtn, 
												 CobolGUIEnvironment screenManager,
												 CobolRecordAccept cra,
												 boolean isonexcp,boolean disableEmbProc) {
		// Dequeue defaults to true.
		return manageAccept(ks, sC, eS, beanCtn, screenManager, cra, isonexcp, disableEmbProc, true);
	}

	public static CobolRecordAccept manageAccept(CobolVar ks, CobolVar sC,
			 CobolVar eS, BeanContainer beanCtn, 
			 CobolGUIEnvironment screenManager,
			 CobolRecordAccept cra,
			 boolean isonexcp,boolean disableEmbProc,boolean dequeue) {
		return manageAccept((ICobolVar)ks, (ICobolVar)sC, (ICobolVar)eS, beanCtn, screenManager, cra, isonexcp, disableEmbProc,dequeue);
	}
	
}
