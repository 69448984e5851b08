package com.veltera.gui.server;

import com.veltera.gui.Constants;
import com.veltera.rts.Factory;
import com.veltera.rts.Finalizable;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;

/**
 * Keeps private scratch copies of the 10-byte SCREEN-CONTROL and 25-byte EVENT-STATUS records,
 * with field views at fixed offsets. Every accessor copies the caller's bytes in, reads or sets
 * one field, and for setters copies the whole buffer back. The scratch buffers are shared by all
 * calls on one instance, so calls must not overlap.
 */
public class CobolGUIEnvironment implements Constants, RuntimeErrorsNumbers, Finalizable {

	/* SPECIAL AREA SCREEN-CONTROL */
	// SCREEN-CONTROL
	private CobolVar _screenControl = Factory.getVarAlphanum(Factory
			.getMem(10), 0, 10, false, null, null, null,
			"SCREEN-CONTROL", false, false);

	// ACCEPT-CONTROL OF SCREEN-CONTROL
	private NumericVar _acceptControlOfScreenControl = Factory
			.getVarDisplayAcu(_screenControl, 0, 1, false, null, null, null,
					"ACCEPT-CONTROL", false, 1, 0, false, false, false);

	// CONTROL-VALUE OF SCREEN-CONTROL
	private NumericVar _controlValueOfScreenControl = Factory.getVarDisplayAcu(
			_screenControl, 1, 3, false, null, null, null, "CONTROL-VALUE",
			false, 3, 0, false, false, false);

	// CONTROL-HANDLE OF SCREEN-CONTROL
	private ObjectVar _controlHandleOfScreenControl = Factory.getVarObject(
			_screenControl, 4, 4, false, null, null, null, "CONTROL-HANDLE",
			false, 0, 0, false, false, false);

	// CONTROL-ID OF SCREEN-CONTROL
	private NumericVar _controlIdOfScreenControl = Factory.getVarCompX(
			_screenControl, 8, 2, false, null, null, null, "CONTROL-ID", false, 2,
			0, false, false, false);

	/**
	 * Length of the last SCREEN-CONTROL seen; every accessor overwrites it.
	 */
	private int _screenControlLength;
	

	// EVENT-STATUS
	private byte[] _eventStatusSave;
	/**
	 * Layout: EVENT-TYPE 0-3, window handle 4-7, control handle 8-11, control id 12-13, data-1
	 * 14-15, data-2 16-23, EVENT-ACTION 24. Each accessor's minimum length is its field's end
	 * offset, for example 24 for data-2.
	 */
	private CobolVar _eventStatus = Factory.getVarAlphanum(Factory
			.getMem(25), 0, 25, false, null, null, null,
			"EVENT-STATUS", false, false);

	// EVENT-TYPE OF EVENT-STATUS
	private NumericVar _eventType = Factory.getVarCompX(_eventStatus, 0, 4,
			false, null, null, null, "EVENT-TYPE", false, 4, 0, false, false,
			false);

	// EVENT-WINDOW-HANDLE OF EVENT-STATUS
	private ObjectVar _eventWindowHandle = Factory.getVarObject(_eventStatus,
			4, 4, false, null, null, null, "EVENT-WINDOW-HANDLE", false, 0, 0,
			false, false, false);

	// EVENT-CONTROL-HANDLE OF EVENT-STATUS
	private ObjectVar _eventControlHandle = Factory.getVarObject(_eventStatus,
			8, 4, false, null, null, null, "EVENT-CONTROL-HANDLE", false, 0, 0,
			false, false, false);

	// EVENT-CONTROL-ID OF EVENT-STATUS
	private NumericVar _eventControlId = Factory.getVarCompX(_eventStatus, 12,
			2, false, null, null, null, "EVENT-CONTROL-ID", false, 2, 0, false,
			false, false);

	// EVENT-DATA-1 OF EVENT-STATUS
	private NumericVar _eventData1 = Factory.getVarCompN(_eventStatus, 14, 2,
			false, null, null, null, "EVENT-DATA-1", false, 0, 0, true, false,
			false);

	// EVENT-DATA-2 OF EVENT-STATUS
	private NumericVar _eventData2 = Factory.getVarCompN(_eventStatus, 16, 8,
			false, null, null, null, "EVENT-DATA-2", false, 0, 0, true, false,
			false);

	// EVENT-ACTION OF EVENT-STATUS
	private NumericVar _eventActionOfEventStatus = Factory.getVarCompX(
			_eventStatus, 24, 1, false, null, null, null, "EVENT-ACTION", false,
			1, 0, false, false, false);

	/**
	 * Set by saveEventStatus and cleared by restoreEventStatus or by action 7 with another event
	 * type.
	 */
	private boolean restoreEventStatus;

	public CobolRecordAccept responseAcceptControl(CobolVar keyStatus,
			CobolVar screenControl, CobolRecordAccept cra, BaseGUIControl acceptbgc) {
		return responseAcceptControl((ICobolVar) keyStatus, (ICobolVar) screenControl, cra, acceptbgc, null, null);
	}

	public CobolRecordAccept responseAcceptControl(CobolVar keyStatus,
			CobolVar screenControl, CobolRecordAccept cra, BaseGUIControl acceptbgc, BaseGUIControl bgc, BaseGUIControl currFocus) {
		return responseAcceptControl(keyStatus, screenControl, cra, acceptbgc, bgc, currFocus, true);
	}

	public CobolRecordAccept responseAcceptControl(ICobolVar keyStatus, ICobolVar screenControl, 
			CobolRecordAccept cra, BaseGUIControl acceptbgc) {
		return responseAcceptControl(keyStatus, screenControl, cra, acceptbgc, null, null);
	}

	public CobolRecordAccept responseAcceptControl(ICobolVar keyStatus, ICobolVar screenControl, 
			CobolRecordAccept cra, BaseGUIControl acceptbgc, BaseGUIControl bgc, BaseGUIControl currFocus) {
		return responseAcceptControl(keyStatus, screenControl, cra, acceptbgc, bgc, currFocus, true);
	}

	/**
	 * Applies the ACCEPT-CONTROL request in screenControl to the record. Cases 1 to 4 always
	 * return cra; the default returns null unless the previously focused control was destroyed.
	 */
	public CobolRecordAccept responseAcceptControl(ICobolVar keyStatus, ICobolVar screenControl, 
			CobolRecordAccept cra, BaseGUIControl acceptbgc, BaseGUIControl bgc, BaseGUIControl currFocus, 
			boolean nextifdestroyed) {
		DisplayWindow go=cra.getWindow();
		getTdd();
		BaseGUIControl newfocus = null;
		switch (getAcceptControlOfScreenControl(screenControl, acceptbgc)) {
		case 1:
			if (go != null) {
				int controlValue = -1;
				// getControlValueOfScreenControl returns 0 for a record under 4 bytes, so that
				// case also keeps the active control. A negative value leaves newfocus null.
				if ( (controlValue = getControlValueOfScreenControl(screenControl, acceptbgc)) >= 0) {
					if (controlValue == 0) {
						newfocus = cra.getWindow().getActiveControl();
					} else {
						newfocus = acceptbgc.setCursorValue(controlValue, 
								false, false);
					}
					cra.setExceptionGenerated(false);
					if (newfocus != null) {
						cra.setTerminationGenerated(false);
					} else {
						// No control matched: terminate with key status 0, write the current
						// control's value back, and reset ACCEPT-CONTROL to 0 so the request is
						// not applied again.
						cra.setTerminationGenerated(true);
						cra.setKeyStatus(0);
						setCobolCrtStatusInterface(keyStatus, cra);
						if (cra.getControl() != null)
							setControlValueOfScreenControl(screenControl,
								cra.getControl().getScreenCntrlVal(), acceptbgc);
						setAcceptControlOfScreenControl(screenControl, 0, acceptbgc);
						cra.setRecordType(14);
					}
				}
			}
			// newfocus is still null here when the window is null or the value was negative.
			cra.setNewControlWithFocus(newfocus);
			return cra;
		case 2:
			// Cases 2 and 3 both take CONTROL-VALUE as the key status and differ only in record
			// type, 14 or 15.
			setCrtStatus(keyStatus, getControlValueOfScreenControl(screenControl, acceptbgc), cra);
			cra.setRecordType(14);
			cra.setKeyStatus(getControlValueOfScreenControl(screenControl, acceptbgc));
			return cra;
		case 3:
			setCrtStatus(keyStatus, getControlValueOfScreenControl(screenControl, acceptbgc), cra);
			cra.setRecordType(15);
			cra.setKeyStatus(getControlValueOfScreenControl(screenControl, acceptbgc));
			return cra;
		case 4:
			if (go != null) {
				int controlValue = -1;
				// getControlIdOfScreenControl returns 0 unless SCREEN-CONTROL is exactly 10 bytes,
				// so a shorter record lands on the window's active control.
				if ( (controlValue = getControlIdOfScreenControl(screenControl, acceptbgc)) >= 0) {
					if (controlValue == 0) {
						newfocus = cra.getWindow().getActiveControl();
					} else {
						newfocus = acceptbgc.setCursorId(controlValue, true, false, false);
					}
					cra.setExceptionGenerated(false);
					if (newfocus != null) {
						cra.setTerminationGenerated(false);
					} else {
						cra.setTerminationGenerated(true);
						cra.setKeyStatus(0);
						setCobolCrtStatusInterface(keyStatus, cra);
						if (cra.getControl() != null)
							setControlIdOfScreenControl(screenControl, cra
								.getControl().getId(), acceptbgc);
						setAcceptControlOfScreenControl(screenControl, 0, acceptbgc);
						cra.setRecordType(14);
					}
				}
			}
			cra.setNewControlWithFocus(newfocus);
			return cra;
		default:
			// the control that had the focus was destroyed: move to the next (or previous) one
			if (bgc != null && ! bgc.isTerminalEmulation() && bgc.isDestroyed() && acceptbgc != null && !acceptbgc.isDestroyed()) {
				DisplayWindow currWindow = (DisplayWindow)acceptbgc.getParentBGW();
				currWindow.getActiveControl();
				// For example, a destroyed control with screen value 5 moves to 6, or to 4 when
				// nextifdestroyed is false.
				if (nextifdestroyed)
					newfocus = acceptbgc.setCursorValue(bgc.getScreenCntrlVal() + 1, true, false);
				else
					newfocus = acceptbgc.setCursorValue(bgc.getScreenCntrlVal() - 1, true, false);
				if (newfocus != null) {
					cra.setNewControlWithFocus(newfocus);
					return cra;
				} else {
					// No neighbour exists, so the screen environment is reset and a fresh type-13
					// record is returned in place of cra.
					currWindow.resetScreenEnv(null);
					return (new CobolRecordAccept(13, 0, 0, 
							(BaseGUIControl) null, false, false, true)).setAcceptBGC(acceptbgc);
				}
			}
			return null;
		}
	}

	public void responseAccept(CobolVar keyStatus, CobolVar screenControl,
			CobolVar eventStatus, BeanContainer beanCtn, CobolRecordAccept cra) {
		// The cast picks the ICobolVar overload; without it this call would resolve to itself and
		// recurse, since CobolVar is passed where ICobolVar is expected.
		responseAccept((ICobolVar) keyStatus, (ICobolVar) screenControl, (ICobolVar) eventStatus, beanCtn, cra);
	}

	public void responseAccept(ICobolVar keyStatus, ICobolVar screenControl, 
			ICobolVar eventStatus, BeanContainer beanCtn, CobolRecordAccept cra) {
		// Record types 13, 12, 27, 14 and 26, and a pending ACCEPT-CONTROL exception (value 3) or
		// termination, leave cra untouched.
		if (cra.getRecordType() != 13
				&& cra.getRecordType() != 12
				&& cra.getRecordType() != 27
				&& cra.getRecordType() != 14
				&& cra.getRecordType() != 26
				&& !getAcceptControlExcpValue(screenControl, cra.getAcceptBGC())
				&& !getAcceptControlTermValue(screenControl, cra.getAcceptBGC())
				) {
			cra.getWindow();
			boolean gonext = false;
			getTdd();
			// After an exception, event actions apply only when ACCEPT-CONTROL is 0.
			if (cra.getExceptionGenerated() ) {
				if (getAcceptControlOfScreenControl(screenControl, 
												cra.getAcceptBGC()) == 0) {
					gonext = true;
				}
			} else {
				gonext = true;
			}
			// EVENT-ACTION is read only from a record of exactly 25 bytes.
			if (eventStatus != null && eventStatus.getLength()==25 && gonext) {
				int eventAction = getEventActionOfEventStatus(eventStatus);
				switch (eventAction) {
				case 1:
					cra.setExceptionGenerated(true);
					cra.setTerminationGenerated(true);
					// 96 is set only when both are still 0, so an existing key status or
					// termination value wins.
					if (cra.getKeyStatus() == 0 && cra.getTerminationValue() == 0)
						cra.setKeyStatus(96);
					break;
				case 7:
					// Event types 3 and 16391 keep a pending restore of EVENT-STATUS; any other
					// type cancels it.
					if (cra.getEventType() != 3
							&& cra.getEventType() != 16391)
						restoreEventStatus = false;
					cra.setExceptionGenerated(true);
					cra.setTerminationGenerated(true);
					if (cra.getKeyStatus() == 0 && cra.getTerminationValue() == 0)
						cra.setKeyStatus(96);
					break;

				default:
					break;
				}
			}
		}
	}

	public int getAcceptControlOfScreenControl(CobolVar screenControl, BaseGUIControl acceptbgc) {
		// The cast selects the ICobolVar overload; the other CobolVar wrappers below rely on the
		// same cast to avoid calling themselves.
		return getAcceptControlOfScreenControl((ICobolVar) screenControl, acceptbgc);
	}

	/**
	 * Returns 0 for a null record, an empty record, or an accepting control that is not a
	 * screen-section variable.
	 */
	public int getAcceptControlOfScreenControl(ICobolVar screenControl, BaseGUIControl acceptbgc) {
		int result = 0;
		if (screenControl == null) {
			return result;
		}
		if (acceptbgc == null || ! acceptbgc.isScreenSectionVar()) {
			return result;
		}
		ICobolVar acceptControl = _acceptControlOfScreenControl;
		_screenControlLength = screenControl.getLength();
		if (_screenControlLength < 1) {
			return result;
		}
		// Loads the caller's bytes into the scratch buffer so the field view reads them; nothing
		// is written back by getters.
		_screenControl.set(screenControl.getBytes());
		result = acceptControl.toint();
		return result;
	}

	public void setAcceptControlOfScreenControl(CobolVar screenControl, int value, BaseGUIControl acceptbgc) {
		setAcceptControlOfScreenControl((ICobolVar) screenControl, value, acceptbgc);
	}

	public void setAcceptControlOfScreenControl(ICobolVar screenControl, int value, BaseGUIControl acceptbgc) {
		if (screenControl == null)  {
			return;
		}
		if (acceptbgc == null || ! acceptbgc.isScreenSectionVar())
			return;
		ICobolVar acceptControl = _acceptControlOfScreenControl;
		_screenControlLength = screenControl.getLength();
		if (_screenControlLength < 1) {
			return;
		}
		_screenControl.set(screenControl.getBytes());
		acceptControl.set(value);
		// The whole 10-byte buffer is copied back, not just the one field.
		screenControl.set(_screenControl.getBytes());
	}

	public int getControlValueOfScreenControl(CobolVar screenControl, BaseGUIControl acceptbgc) {
		return getControlValueOfScreenControl((ICobolVar) screenControl, acceptbgc);
	}

	public int getControlValueOfScreenControl(ICobolVar screenControl, BaseGUIControl acceptbgc) {
		int result = 0;
		if (screenControl == null)  {
			return result;
		}
		if (acceptbgc == null || ! acceptbgc.isScreenSectionVar())
			return result;
		ICobolVar controlValue = _controlValueOfScreenControl;
		_screenControlLength = screenControl.getLength();
		// CONTROL-VALUE occupies bytes 1-3, so a record shorter than 4 bytes is ignored.
		if (_screenControlLength < 4) {
			return result;
		}
		_screenControl.set(screenControl.getBytes());
		result = controlValue.toint();
		return result;
	}

	private void setControlValueOfScreenControl(ICobolVar screenControl, int value, BaseGUIControl acceptbgc) {
		if (screenControl == null)  {
			return;
		}
		if (acceptbgc == null || ! acceptbgc.isScreenSectionVar())
			return;
		ICobolVar controlValue = _controlValueOfScreenControl;
		_screenControlLength = screenControl.getLength();
		if (_screenControlLength < 4) {
			return;
		}
		_screenControl.set(screenControl.getBytes());
		controlValue.set(value);
		screenControl.set(_screenControl.getBytes());
	}

	public int getControlIdOfScreenControl(CobolVar screenControl, BaseGUIControl acceptbgc) {
		return getControlIdOfScreenControl((ICobolVar) screenControl, acceptbgc);
	}

	public int getControlIdOfScreenControl(ICobolVar screenControl, BaseGUIControl acceptbgc) {
		int result = 0;
		if (screenControl == null)  {
			return result;
		}
		if (acceptbgc == null || ! acceptbgc.isScreenSectionVar())
			return result;
		ICobolVar controlId = _controlIdOfScreenControl;
		_screenControlLength = screenControl.getLength();
		// Unlike the other fields, CONTROL-ID (bytes 8-9) requires the full 10-byte record.
		if (_screenControlLength != 10) {
			return result;
		}
		_screenControl.set(screenControl.getBytes());
		result = controlId.toint();
		return result;
	}

	public void setControlIdOfScreenControl(CobolVar screenControl, int value, BaseGUIControl acceptbgc) {
		setControlIdOfScreenControl((ICobolVar) screenControl, value, acceptbgc);
	}

	public void setControlIdOfScreenControl(ICobolVar screenControl, int value, BaseGUIControl acceptbgc) {
		if (screenControl == null)  {
			return;
		}
		if (acceptbgc == null || ! acceptbgc.isScreenSectionVar())
			return;
		ICobolVar controlId = _controlIdOfScreenControl;
		_screenControlLength = screenControl.getLength();
		if (_screenControlLength != 10) {
			return;
		}
		_screenControl.set(screenControl.getBytes());
		controlId.set(value);
		screenControl.set(_screenControl.getBytes());
	}

	private void setControlHandleOfScreenControl(ICobolVar screenControl, Object object, BaseGUIControl acceptbgc) {
		// object must be null or a BaseGUIControl, or this cast throws. A control that already has
		// a handle is left out of SCREEN-CONTROL.
		BaseGUIControl bgc = (BaseGUIControl)object;
		if (bgc != null) {
			if (bgc.haveHandle()) {
				return;
			}
		}
		if (screenControl == null)  {
			return;
		}
		if (acceptbgc == null || ! acceptbgc.isScreenSectionVar())
			return;
		IObjectVar controlHandle = _controlHandleOfScreenControl;
		_screenControlLength = screenControl.getLength();
		// CONTROL-HANDLE ends at byte 7, hence the 8-byte minimum.
		if (_screenControlLength < 8) {
			return;
		}
		_screenControl.set(screenControl.getBytes());
		setObjectVar(object, controlHandle);
		screenControl.set(_screenControl.getBytes());
	}

	public int getEventActionOfEventStatus(CobolVar eventStatus, CobolRecordAccept cra) {
		return getEventActionOfEventStatus((ICobolVar)eventStatus, cra);
	}

	public int getEventActionOfEventStatus(ICobolVar eventStatus, CobolRecordAccept cra) {
		// Non-event records always report action 0.
		if (!cra.isEvent())
				return 0;
		return getEventActionOfEventStatus(eventStatus);
	}

	public int getEventActionOfEventStatus(CobolVar eventStatus) {
		return getEventActionOfEventStatus((ICobolVar)eventStatus);
	}

	public int getEventActionOfEventStatus(ICobolVar eventStatus) {
		int result = 0;
		if (eventStatus == null) 
			return result;
		ICobolVar eventAction = _eventActionOfEventStatus;
		// Only a full 25-byte EVENT-STATUS is read; any other length gives 0.
		if (eventStatus.getLength() != 25) {
			return result;
		}
		_eventStatus.set(eventStatus.getBytes());
		result = eventAction.toint();
		return result;
	}

	void setEventActionOfEventStatus(ICobolVar eventStatus, int value, CobolRecordAccept cra) {
		if (eventStatus != null) {
			ICobolVar eventAction = _eventActionOfEventStatus;
			if (eventStatus.getLength() == 25) {
				_eventStatus.set(eventStatus.getBytes());
				eventAction.set(value);
				eventStatus.set(_eventStatus.getBytes());
			}
		}
		// The window is updated even when the variable was null or not 25 bytes, and cra must not
		// be null.
		if (cra.getWindow() != null && cra.getWindow() instanceof DisplayWindow) {
			((DisplayWindow)cra.getWindow()).setEventActionOfEventStatus(value);
		}	
	}

	private int getEventTypeOfEventStatus(ICobolVar eventStatus) {
		int result = 0;
		if (eventStatus == null) 
			return result;
		ICobolVar eventType = _eventType;
		// EVENT-TYPE ends at byte 3; a shorter record gives 0.
		if (eventStatus.getLength() < 4)
			return result;
		_eventStatus.set(eventStatus.getBytes());
		result = eventType.toint();
		return result;
	}

	private void setEventTypeOfEventStatus(ICobolVar eventStatus, int value) {
		if (eventStatus != null) {
			ICobolVar eventType = _eventType;
			if (eventStatus.getLength() >= 4) {
				_eventStatus.set(eventStatus.getBytes());
				eventType.set(value);
				eventStatus.set(_eventStatus.getBytes());
			}
		}	
	}

	private int getEventControlIdOfEventStatus(ICobolVar eventStatus) {
		int result = 0;
		if (eventStatus == null) 
			return result;
		ICobolVar eventControlId = _eventControlId;
		if (eventStatus.getLength() < 14)
			return result;
		_eventStatus.set(eventStatus.getBytes());
		result = eventControlId.toint();
		return result;
	}

	private void setEventControlIdOfEventStatus(ICobolVar eventStatus, int value) {
		if (eventStatus != null) {
			ICobolVar eventControlId = _eventControlId;
			if (eventStatus.getLength() >= 14) {
				_eventStatus.set(eventStatus.getBytes());
				eventControlId.set(value);
				eventStatus.set(_eventStatus.getBytes());
			}
		}	
	}

	private int getEventData1OfEventStatus(ICobolVar eventStatus) {
		int result = 0;
		if (eventStatus == null) 
			return result;
		ICobolVar eventData1 = _eventData1;
		if (eventStatus.getLength() < 16)
			return result;
		_eventStatus.set(eventStatus.getBytes());
		result = eventData1.toint();
		return result;
	}

	private void setEventData1OfEventStatus(ICobolVar eventStatus, int value) {
		if (eventStatus != null) {
			ICobolVar eventData1 = _eventData1;
			if (eventStatus.getLength() >= 16) {
				_eventStatus.set(eventStatus.getBytes());
				eventData1.set(value);
				eventStatus.set(_eventStatus.getBytes());
			}
		}	
	}

	private int getEventData2OfEventStatus(ICobolVar eventStatus) {
		int result = 0;
		if (eventStatus == null) 
			return result;
		ICobolVar eventData2 = _eventData2;
		if (eventStatus.getLength() < 24)
			return result;
		_eventStatus.set(eventStatus.getBytes());
		result = eventData2.toint();
		return result;
	}

	private void setEventData2OfEventStatus(ICobolVar eventStatus, int value) {
		if (eventStatus != null) {
			ICobolVar eventData2 = _eventData2;
			if (eventStatus.getLength() >= 24) {
				_eventStatus.set(eventStatus.getBytes());
				eventData2.set(value);
				eventStatus.set(_eventStatus.getBytes());
			}
		}	
	}

	private void setEventWindowHandleOfEventStatus(ICobolVar eventStatus, Object object) {
		if (eventStatus != null) {
			IObjectVar eventWindowHandle = _eventWindowHandle;
			// The window handle ends at byte 7.
			if (eventStatus.getLength() >= 8) {
				_eventStatus.set(eventStatus.getBytes());
				setObjectVar(object, eventWindowHandle);
				eventStatus.set(_eventStatus.getBytes());
			}
		}	
	}

	private void setEventControlHandleOfEventStatus(ICobolVar eventStatus, Object object) {
		if (eventStatus != null) {
			IObjectVar eventControlHandle = _eventControlHandle;
			// The control handle ends at byte 11.
			if (eventStatus.getLength() >= 12) {
				_eventStatus.set(eventStatus.getBytes());
				setObjectVar(object, eventControlHandle);
				eventStatus.set(_eventStatus.getBytes());
			}
		}	
	}

	/**
	 * A null record drops the snapshot but leaves restoreEventStatus as it was.
	 */
	private void saveEventStatus(ICobolVar eventStatus) {
		if (eventStatus != null) {
			_eventStatusSave = saveMem(eventStatus);
			restoreEventStatus = true;
		} else
			_eventStatusSave = null;
	}

	/**
	 * Restores only once: the snapshot is discarded after use, so a second call does nothing.
	 */
	private void restoreEventStatus(ICobolVar eventStatus) {
		if (eventStatus != null && _eventStatusSave != null) {
			eventStatus.set(_eventStatusSave);
			restoreEventStatus = false;
			_eventStatusSave = null;
		}
	}

	// true when ACCEPT-CONTROL of SCREEN-CONTROL is 3
	private boolean getAcceptControlExcpValue(ICobolVar screenControl, BaseGUIControl acceptbgc) {
		boolean result = false;
		if (screenControl == null) 
			return result;
		if (acceptbgc == null || ! acceptbgc.isScreenSectionVar())
			return result;
		ICobolVar acceptControl = _acceptControlOfScreenControl;
		_screenControlLength = screenControl.getLength();
		if (_screenControlLength < 1) {
			return result;
		}
		_screenControl.set(screenControl.getBytes());
		int i = acceptControl.toint();
		if (i == 3) 
			result = true;
		return result;
	}

}
