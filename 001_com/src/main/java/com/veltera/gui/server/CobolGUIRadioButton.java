/*
 * Models a radio button on the server side. It forwards properties, styles and values to a remote
 * control peer and turns the peer's click events into accept records. Property setters parse each
 * value and compare it with a per-property cache of what was last sent. These are the clsent
 * fields, where -1 means never sent, and only changed values go out. Getters answer from that
 * cache with defaults. Bitmap handle and number changes made during a modify are recorded as flags
 * and pushed together by componentDisplayProp as one image call, and destroy resets the caches so
 * a later peer receives every property again.
 */
package com.veltera.gui.server;

import com.veltera.gui.ParamsValues;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.CobValue;
import com.veltera.rts.FileImage;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.UserHandles;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class CobolGUIRadioButton extends BaseGUIControl {

	public final String rcsid = "$Id: CobolGUIRadioButton.java,v 1.39 2008/09/17 13:31:31 devuser Exp $";

	/**
	 * Zero means unset, because intItemStateChanged only acts on a value above zero, and an
	 * exception value takes precedence over a termination value.
	 */
	int terminationValue = 0;
	int exceptionValue = 0;

	/**
	 * This is the image index sent together with the image id. controlPeersetProp sets it before
	 * its cache check, and only componentDisplayProp copies it into clsentBITMAP_NUMBER.
	 */
	int bitmapNumber = 1;
	/**
	 * The handle variable is read again on each display to resolve the FileImage, while
	 * bitmapHandleFim keeps the shared FileImage used when no handle is set.
	 */
	ICobolVar bitmapHandle = null;
	FileImage bitmapHandleFim = null;

	boolean notify;
	boolean noGroupTab;

	public static final int RBP_BITMAP_NUMBER = 3;
	public static final int RBP_BITMAP_HANDLE = 4;
	public static final int RBP_GROUP = 5;
	public static final int RBP_GROUP_VALUE = 6;
	public static final int RBP_BITMAP_DEFAULT = 3;
	public static final int RBP_BITMAP_DISABLED = 21;
	public static final int RBP_BITMAP_ROLLOVER = 22;
	public static final int RBP_BITMAP_PRESSED = 23;
	public static final int RBP_BITMAP_ROLLOVER_SELECTED = 24;
	public static final int RBP_BITMAP_SELECTED = 25;

	/**
	 * These hold the last values sent to the peer, or -1 when nothing was sent yet.
	 * controlPeersetProp skips a send when the new value matches, and destroy resets them all.
	 */
	private int clsentGROUP = -1;
	private int clsentGROUP_VALUE = -1;
	private FileImage clsentFIM = null;
	private int clsentBITMAP_HANDLE = -1;
	private int clsentBITMAP_NUMBER = -1;
	private int clsentBITMAP_DISABLED = -1;
	private int clsentBITMAP_ROLLOVER = -1;
	private int clsentBITMAP_ROLLOVER_SELECTED = -1;
	private int clsentBITMAP_SELECTED = -1;
	private int clsentBITMAP_PRESSED = -1;
	private int clsentBITMAP_WIDTH = -1;
	private int clsentTITLE_POSITION = -1;
	/**
	 * These flags are set only at MODIFY_TIME by controlPeersetProp and cleared by
	 * componentDisplayProp, so a modify that touches neither bitmap property sends no image.
	 */
	private boolean modifyBITMAP_HANDLE = false;
	private boolean modifyBITMAP_NUMBER = false;

	/**
	 * RBP_BITMAP_DEFAULT shares id 3 with RBP_BITMAP_NUMBER, so it has no entry of its own and
	 * resolves to BITMAP-NUMBER.
	 */
	private static final Hashtable propIdxs = new Hashtable();
	static {
		propIdxs.put(new Integer(RBP_BITMAP_NUMBER), "BITMAP-NUMBER");
		propIdxs.put(new Integer(RBP_BITMAP_HANDLE), "BITMAP-HANDLE");
		propIdxs.put(new Integer(RBP_GROUP), "GROUP");
		propIdxs.put(new Integer(RBP_GROUP_VALUE), "GROUP-VALUE");
		propIdxs.put(new Integer(RBP_BITMAP_DISABLED), "BITMAP-DISABLED");
		propIdxs.put(new Integer(RBP_BITMAP_ROLLOVER), "BITMAP-ROLLOVER");
		propIdxs.put(new Integer(RBP_BITMAP_PRESSED), "BITMAP-PRESSED");
		propIdxs.put(new Integer(RBP_BITMAP_ROLLOVER_SELECTED),
				"BITMAP-ROLLOVER-SELECTED");
		propIdxs.put(new Integer(RBP_BITMAP_SELECTED), "BITMAP-SELECTED");
	}

	public CobolGUIRadioButton(String n, ICobolVar parent,
			CobolGUIEnvironment env) {
		super(n, parent, env);
		controlPeerType = RADIO_BUTTON;
		isInputField = true;
		isEventGenerator = true;
	}

	protected String getPropName(int propId) {
		String Return;
		// An unknown id yields an empty string rather than null.
		Return = (String) propIdxs.get(new Integer(propId));
		if (Return == null)
			Return = "";
		return Return;
	}

	/**
	 * This control's names come first, followed by the superclass names for the same value. For
	 * example, 0x8001 gives BITMAP and NO-GROUP-TAB, then whatever the superclass adds.
	 */
	protected String[] getStyleName(int style) {
		Vector v = new Vector();
		String[] sReturn = super.getStyleName(style);
		if ((style & 0x8000) == 0x8000)
			v.add("BITMAP");
		if ((style & 0x800) == 0x800)
			v.add("FLAT");
		if ((style & 0x2000) == 0x2000)
			v.add("FRAMED");
		if ((style & 0x4000) == 0x4000)
			v.add("SQUARE");
		if ((style & 0x1000) == 0x1000)
			v.add("UNFRAMED");
		if ((style & 0x200) == 0x200)
			v.add("VTOP");
		if ((style & 2) == 2)
			v.add("LEFT-TEXT");
		if ((style & 0x400) == 0x400)
			v.add("MULTILINE");
		if ((style & 1) == 1)
			v.add("NO-GROUP-TAB");
		if ((style & 0x400000) == 0x400000)
			v.add("SELF-ACT");
		String[] Return = new String[v.size() + sReturn.length];
		v.toArray(Return);
		System.arraycopy(sReturn, 0, Return, v.size(), sReturn.length);
		return Return;
	}

	/**
	 * This is the inverse of getStyleName for the names this class lists, and any other name is
	 * resolved by the superclass.
	 */
	protected int getStyleNumber(String s) {
		if (s.equalsIgnoreCase("BITMAP"))
			return 0x8000;
		if (s.equalsIgnoreCase("FLAT"))
			return 0x800;
		if (s.equalsIgnoreCase("FRAMED"))
			return 0x2000;
		if (s.equalsIgnoreCase("SQUARE"))
			return 0x4000;
		if (s.equalsIgnoreCase("UNFRAMED"))
			return 0x1000;
		if (s.equalsIgnoreCase("VTOP"))
			return 0x200;
		if (s.equalsIgnoreCase("LEFT-TEXT"))
			return 2;
		if (s.equalsIgnoreCase("MULTILINE"))
			return 0x400;
		if (s.equalsIgnoreCase("NO-GROUP-TAB"))
			return 1;
		return super.getStyleNumber(s);
	}

	protected void initialize() {
		super.initialize();
	}

	protected void componentDisplayProp() throws IOException {
		int fimimage;
		Object id = null;
		FileImage fim = null;
		// Only a bitmap-styled button has an image to send.
		if (bitmapStyle) {
			// nothing to resend when no bitmap property changed
			if (getOperationTime() == MODIFY_TIME
					&& !modifyBITMAP_HANDLE && !modifyBITMAP_NUMBER) {
				return;
			}
			// At modify time with only the number changed, the FileImage sent last is reused
			// instead of resolving the handle again.
			if (getOperationTime() == MODIFY_TIME
					&& !modifyBITMAP_HANDLE) {
				fim = clsentFIM;
			} else {
				if (bitmapHandle != null) {
					// An object handle yields its OId directly, and a numeric one is looked up in
					// UserHandles. Only a FileImage result is used; anything else leaves fim null
					// and the image id -1.
					if (bitmapHandle instanceof IObjectVar) {
						id = bitmapHandle.getOId();
					} else if (bitmapHandle instanceof INumericVar) {
						id = UserHandles.getId(bitmapHandle.toint());
					}
				} else {
					// With no handle set, one shared FileImage from VelteraSystem is fetched once
					// and cached in bitmapHandleFim.
					if (bitmapHandleFim == null) {
						fim = (FileImage) VelteraSystem.get(FileImage.class);
						bitmapHandleFim = fim;
					} else {
						fim = bitmapHandleFim;
					}
				}
				if (id instanceof FileImage) {
					fim = (FileImage) id;
				}
			}
			fimimage = -1;
			if (fim != null) {
				fimimage = fim.getImageId();
			}
			// The image call goes out only when the FileImage, its id or the bitmap number differs
			// from what was last sent. For example, changing the number from 1 to 2 on the same
			// image resends with number 2.
			if (fim != clsentFIM || fimimage != clsentBITMAP_HANDLE
					|| bitmapNumber != clsentBITMAP_NUMBER) {
				controlPeersetImage(fimimage, bitmapNumber);
				clsentBITMAP_HANDLE = fimimage;
				clsentBITMAP_NUMBER = bitmapNumber;
				clsentFIM = fim;
			}
			// The flags are cleared even when nothing was sent, so the next modify starts from a
			// clean state.
			modifyBITMAP_HANDLE = false;
			modifyBITMAP_NUMBER = false;
		}
	}

	protected String componentsetProp(int key, String[] values,
			boolean haveGiving) {
		// Array-valued properties are not acted on for a radio button, so nothing is forwarded and
		// "0" is returned.
		return "0";
	}

	protected String componentsetProp(int key, ICobolVar valCV, int length,
			boolean haveGiving) {
		try {
			// Termination and exception values are kept only here. They set the 0x200000 bit,
			// which componentsetStyle turns into notify, so a button given either value notifies
			// on click.
			if (key == ParamsValues.A_TERMINATION_VALUE) {
				terminationValue = valCV.toint();
				styleoneset |= 0x200000;
				componentsetStyle();
				return "1";
			}
			if (key == ParamsValues.A_EXCEPTION_VALUE) {
				exceptionValue = valCV.toint();
				styleoneset |= 0x200000;
				componentsetStyle();
				return "1";
			}
			// The handle is kept locally and implies the BITMAP style. Forwarding it only marks
			// modifyBITMAP_HANDLE at modify time, and the image itself is sent later by
			// componentDisplayProp.
			if (key == ParamsValues.A_BITMAP_HANDLE) {
				bitmapHandle = valCV;
				bitmapStyle = true;
				styleoneset |= 0x8000;
				componentsetStyle();
				controlPeersetProp(key, valCV, length, haveGiving);
				return "1";
			}
			// bitmap related properties imply the BITMAP style
			if (key == ParamsValues.A_BITMAP_NUMBER
					|| key == ParamsValues.A_BITMAP_DEFAULT
					|| key == ParamsValues.A_BITMAP_DISABLED
					|| key == ParamsValues.A_BITMAP_PRESSED
					|| key == ParamsValues.A_BITMAP_ROLLOVER
					|| key == ParamsValues.A_BITMAP_ROLLOVER_SELECTED
					|| key == ParamsValues.A_BITMAP_SELECTED) {
				// Unlike the other branches, this one returns the peer setter's result, which is
				// "0" when the value was unchanged or not numeric.
				styleoneset |= 0x8000;
				componentsetStyle();
				return controlPeersetProp(key, valCV, length, haveGiving);
			}
			controlPeersetProp(key, valCV, length, haveGiving);
			return "1";
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
			return "1";
		}
	}

	protected void componentsetStyle(String style) throws IOException {
		// NOTIFY is kept only as a local flag and never reaches the peer. BITMAP, NO-GROUP-TAB and
		// SELF-ACT set their local flags and are then forwarded.
		if (style.equalsIgnoreCase("NOTIFY"))
			notify = true;
		else if (style.equalsIgnoreCase("BITMAP")) {
			bitmapStyle = true;
			controlPeersetStyle(style);
		} else if (style.equalsIgnoreCase("NO-GROUP-TAB")) {
			noGroupTab = true;
			controlPeersetStyle(style);
		} else if (style.equalsIgnoreCase("SELF-ACT")) {
			selfActValue = true;
			controlPeersetStyle(style);
		} else
			controlPeersetStyle(style);
	}

	public void displaysetValue(CobValue picture) throws IOException {
		String v = valuateValue(picture);

		if (v != null)
			controlPeersetValue(v);
	}

	/**
	 * This maps the bits gathered in styleoneset to local flags. It only ever sets flags and never
	 * clears them.
	 */
	protected void componentsetStyle() {
		if ((styleoneset & 0x200000) == 0x200000)
			notify = true;
		if ((styleoneset & 0x400000) == 0x400000)
			selfActValue = true;
		if ((styleoneset & 0x8000) == 0x8000)
			bitmapStyle = true;
		if ((styleoneset & 1) == 1)
			noGroupTab = true;
	}

	protected int getExceptionValue() {
		return exceptionValue;
	}

	protected int getTerminationValue() {
		return terminationValue;
	}

	/**
	 * The method returns null unless an accept is active or the button acts by itself. Focus is
	 * preserved in the parent window before either check.
	 */
	private CobolRecordAccept intItemStateChanged() {
		CobolRecordAccept Return = null;
		parentWindow.preserveFocusCurrent(this);
		if (getActiveAccept() || isSelfAct()) {
			if (notify) {
				// An exception value has priority and produces the record directly, while a
				// termination value is routed through parentWindow.tubo with the value as an
				// argument.
				if (exceptionValue > 0) {
					Return = new CobolRecordAccept(
							5,
							96, 4, this, true,
							true);
				} else if (terminationValue > 0) {
					// The termination is attributed to the active control when this self-acting
					// button is not the active one, or when the active control has no event
					// procedure. Otherwise it is attributed to this button.
					if ((isSelfAct() && parentWindow.getActiveControl() != this)
							|| (parentWindow.getActiveControl() != null && !parentWindow
									.getActiveControl().hasEventProc()))
						Return = parentWindow
								.tubo(
										9,
										parentWindow.getActiveControl(), true,
										new CobolRecordAccept(
												5,
												96,
												4, this, false, false, true),
										terminationValue, true, false);
					else
						Return = parentWindow
								.tubo(
										9,
										this,
										true,
										new CobolRecordAccept(
												5,
												96,
												4, this, false, false, true),
										terminationValue, true, false);

				} else {
					// With notify but neither value set, the record is still built with both flags
					// true; without notify, both flags are false.
					Return = new CobolRecordAccept(
							5,
							96, 4, this, true,
							true);
				}
			} else
				Return = new CobolRecordAccept(
						5,
						96, 4, this, false,
						false);
		}
		return Return;
	}

	public CobolRecordAccept controlClicked(CobolRecordAccept cra) {
		CobolRecordAccept Return = null;
		// Only event codes 701 and 1001 count as a state change, and every other code yields null.
		switch (cra.getEventData2()) {
		case 701:
		case 1001:
			Return = intItemStateChanged();
			break;
		default:
			break;
		}
		return Return;
	}

	void controlPeersetValue(String v) throws IOException {
		super.controlPeersetValue(v);
		// strValue is emptied once the value has been forwarded.
		strValue = "";
	}

	String controlPeersetProp(int key, String value, int length,
			boolean haveGiving) throws IOException {
		boolean sendint = false;
		boolean send = false;
		int intValue = 0;
		boolean error = false;

		// A non-numeric value sets error, which suppresses every cached send, while keys without a
		// cache still go out as strings.
		try {
			intValue = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			error = true;
		}
		switch (key) {
		case ParamsValues.A_BITMAP_DEFAULT:
		case ParamsValues.A_BITMAP_NUMBER:
			// bitmapNumber is updated before the change check and the cache is not touched here.
			// componentDisplayProp updates clsentBITMAP_NUMBER once the image call is sent.
			bitmapNumber = intValue;
			if (!error && clsentBITMAP_NUMBER != intValue) {
				if (getOperationTime() == MODIFY_TIME)
					modifyBITMAP_NUMBER = true;
				sendint = true;
			}
			break;
		case ParamsValues.A_BITMAP_DISABLED:
			if (!error && clsentBITMAP_DISABLED != intValue) {
				clsentBITMAP_DISABLED = intValue;
				sendint = true;
			}
			break;
		case ParamsValues.A_BITMAP_ROLLOVER:
			if (!error && clsentBITMAP_ROLLOVER != intValue) {
				clsentBITMAP_ROLLOVER = intValue;
				sendint = true;
			}
			break;
		case ParamsValues.A_BITMAP_ROLLOVER_SELECTED:
			if (!error && clsentBITMAP_ROLLOVER_SELECTED != intValue) {
				clsentBITMAP_ROLLOVER_SELECTED = intValue;
				sendint = true;
			}
			break;
		case ParamsValues.A_BITMAP_SELECTED:
			if (!error && clsentBITMAP_SELECTED != intValue) {
				clsentBITMAP_SELECTED = intValue;
				sendint = true;
			}
			break;
		case ParamsValues.A_BITMAP_PRESSED:
			if (!error && clsentBITMAP_PRESSED != intValue) {
				clsentBITMAP_PRESSED = intValue;
				sendint = true;
			}
			break;
		case ParamsValues.A_BITMAP_HANDLE:
			// The handle is never sent from here. Only the modify flag is set, so this case
			// returns "0".
			if (getOperationTime() == MODIFY_TIME)
				modifyBITMAP_HANDLE = true;
			break;
		case ParamsValues.A_BITMAP_WIDTH:
			if (!error && clsentBITMAP_WIDTH != intValue) {
				clsentBITMAP_WIDTH = intValue;
				sendint = true;
			}
			break;
		case ParamsValues.A_GROUP:
			if (!error && clsentGROUP != intValue) {
				clsentGROUP = intValue;
				sendint = true;
			}
			break;
		case ParamsValues.A_GROUP_VALUE:
			if (!error && clsentGROUP_VALUE != intValue) {
				clsentGROUP_VALUE = intValue;
				sendint = true;
			}
			break;
		case ParamsValues.A_TITLE_POSITION:
			if (!error && clsentTITLE_POSITION != intValue) {
				clsentTITLE_POSITION = intValue;
				sendint = true;
			}
			break;
		default:
			send = true;
			break;
		}
		if (send || sendint) {
			// A changed cached value is sent as an int unless haveGiving is set. For example,
			// GROUP-VALUE "2" without haveGiving sends int 2, while keys without a cache always go
			// as the original string.
			if (sendint && !haveGiving)
				return super.controlPeersetProp(key, intValue);
			else
				return super.controlPeersetProp(key, value, length, haveGiving);
		} else
			return "0";
	}

	public String controlPeergetProp(int key) throws IOException {
		String Return = "0";
		// Cached values are reported, with 0 for ones never sent, except GROUP, whose unset value
		// reads as 1.
		switch (key) {
		case ParamsValues.A_BITMAP_DEFAULT:
		case ParamsValues.A_BITMAP_NUMBER:
			if (clsentBITMAP_NUMBER == -1) {
				Return = String.valueOf(0);
			} else {
				Return = String.valueOf(clsentBITMAP_NUMBER);
			}
			break;
		case ParamsValues.A_BITMAP_DISABLED:
			if (clsentBITMAP_DISABLED == -1) {
				Return = String.valueOf(0);
			} else {
				Return = String.valueOf(clsentBITMAP_DISABLED);
			}
			break;
		case ParamsValues.A_BITMAP_ROLLOVER:
			if (clsentBITMAP_ROLLOVER == -1) {
				Return = String.valueOf(0);
			} else {
				Return = String.valueOf(clsentBITMAP_ROLLOVER);
			}
			break;
		case ParamsValues.A_BITMAP_ROLLOVER_SELECTED:
			if (clsentBITMAP_ROLLOVER_SELECTED == -1) {
				Return = String.valueOf(0);
			} else {
				Return = String.valueOf(clsentBITMAP_ROLLOVER_SELECTED);
			}
			break;
		case ParamsValues.A_BITMAP_SELECTED:
			if (clsentBITMAP_SELECTED == -1) {
				Return = String.valueOf(0);
			} else {
				Return = String.valueOf(clsentBITMAP_SELECTED);
			}
			break;
		case ParamsValues.A_BITMAP_PRESSED:
			if (clsentBITMAP_PRESSED == -1) {
				Return = String.valueOf(0);
			} else {
				Return = String.valueOf(clsentBITMAP_PRESSED);
			}
			break;
		case ParamsValues.A_BITMAP_HANDLE:
			// The handle is read from its variable rather than from a cache.
			if (bitmapHandle != null) {
				Return = String.valueOf(bitmapHandle.toint());
			} else {
				Return = String.valueOf(0);
			}
			break;
		case ParamsValues.A_TERMINATION_VALUE:
			Return = String.valueOf(terminationValue);
			break;
		case ParamsValues.A_EXCEPTION_VALUE:
			Return = String.valueOf(exceptionValue);
			break;
		case ParamsValues.A_GROUP:
			if (clsentGROUP == -1) {
				Return = String.valueOf(1);
			} else {
				Return = String.valueOf(clsentGROUP);
			}
			break;
		case ParamsValues.A_GROUP_VALUE:
			if (clsentGROUP_VALUE == -1) {
				Return = String.valueOf(0);
			} else {
				Return = String.valueOf(clsentGROUP_VALUE);
			}
			break;
		default:
			// BITMAP-WIDTH and TITLE-POSITION have caches but no case here, so the superclass
			// answers them like any other key.
			Return = super.controlPeergetProp(key);
		}
		return Return;
	}

	public void destroy() {
		super.destroy();
		// Resetting every cache to -1 makes the next set resend each value, while the modify flags
		// and bitmapHandleFim are left as they are.
		clsentGROUP = -1;
		clsentGROUP_VALUE = -1;
		clsentFIM = null;
		clsentBITMAP_HANDLE = -1;
		clsentBITMAP_NUMBER = -1;
		clsentBITMAP_DISABLED = -1;
		clsentBITMAP_ROLLOVER = -1;
		clsentBITMAP_ROLLOVER_SELECTED = -1;
		clsentBITMAP_SELECTED = -1;
		clsentBITMAP_PRESSED = -1;
		clsentBITMAP_WIDTH = -1;
		clsentTITLE_POSITION = -1;
	}

	protected boolean checkIfPropMustBeLoad(Object p) {
		boolean Return = false;
		// Only GROUP and GROUP_VALUE force loading, and a key that loadPropKeyName cannot resolve
		// gives false.
		Integer iparam = loadPropKeyName(p);
		if (iparam == null)
			return Return;
		switch (iparam.intValue()) {
		case ParamsValues.A_GROUP:
		case ParamsValues.A_GROUP_VALUE:
			Return = true;
			break;
		}
		return Return;
	}

	public boolean getNoGroupTab() {
		return noGroupTab;
	}

	public String getValueNV() {
		String Return = getValue();
		// A null or empty current value falls back to the value last sent.
		if (Return == null || Return.length() == 0) {
			return getValueSent();
		}
		return Return;
	}

	public boolean hasNextInGroupNV() {
		return true;
	}

}
