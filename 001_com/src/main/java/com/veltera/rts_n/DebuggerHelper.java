package com.veltera.rts_n;

import com.veltera.rts.CallLoader;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.IDebuggerHelper;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.MonitorNotifier;
import com.veltera.rts.VelteraCall;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.PicXAnyLength;

/**
 * Gives the debugger access to the pointer runtime (programs compiled with -xms) by delegating
 * to Factory and Functions, as com.veltera.rts.DebuggerHelper does for the classic one.
 */
public class DebuggerHelper implements IDebuggerHelper {
	public ICobolVar getStrLiteral(String lit) {
		return Factory.getStrLiteral(lit);
	}

	public void activeCallsPush(Object c, Object[] argv) {
		Factory.activeCallsPush(c, argv);
	}

	public void activeCallsPop() {
		Factory.activeCallsPop();
	}

	public CallLoader getLoader() {
		return Factory.getLoader();
	}

	/**
	 * Backs the variable with a new zeroed area of len bytes.
	 */
	public IObjectVar getVarObject(int len, String name, boolean pComma) {
		// The area is created here for this variable alone; offset 0 and length len cover the
		// whole of it.
		return Factory.getVarObject(Factory.getMem(len, (byte) 0), 0, len, false, null, null,
				null, name, pComma, 0, 0, false, false, false
				);
	}

	public boolean isExternal(String name) {
		return Factory.isExternal(name);
	}

	public INumericVar numVal(String num, boolean decPointComma) {
		return Functions.numVal(num, decPointComma);
	}

	public INumericVar numValC(String num, boolean decPointComma, char currChar) {
		return Functions.numValC(num, decPointComma, currChar);
	}

	public void displayUponSysOut(boolean flush, String str) {
		Factory.displayUponSysOut(flush, str);
	}

	public void acceptFromConsole() {
		Factory.acceptFromConsole();
	}

	public Object callThread(INumericVar handle, String origName,
			VelteraCall prg, Object[] argv, MonitorNotifier notifier) {
		// The handle must be this runtime's NumericVar; any other INumericVar throws
		// ClassCastException.
		return Factory.callThread((NumericVar) handle, origName, prg, argv,
				notifier);
	}

	public Object callRun(String origName, VelteraCall prg, Object[] argv,
			MonitorNotifier notifier) {
		return Factory.callRun(origName, prg, argv, notifier);
	}

	public Object clientCallThread(INumericVar handle, String origName,
			Object[] argv, MonitorNotifier notifier) {
		// As in callThread, the handle must be a NumericVar of this runtime or the cast throws.
		return Factory.clientCallThread((NumericVar) handle, origName, argv,
				notifier);
	}

	public Object clientCallRun(String origName, Object[] argv,
			MonitorNotifier notifier) {
		return Factory.clientCallRun(origName, argv, notifier);
	}

	public String acceptFromEnv(String key) {
		return Factory.acceptFromEnv(key);
	}

	/**
	 * The name is kept, but the value starts empty and has a length of zero.
	 */
	public ICobolVar getPicXAnyLength(String name) {
		// Starts with an empty area of length zero.
		return new PicXAnyLength(Factory.getNotOptmzdMem(0), 0, 0, null, null, name, false, false);
	}
}
