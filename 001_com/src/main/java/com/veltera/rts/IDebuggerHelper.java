/*
 * Declares runtime services for literal and variable construction, numeric conversion, console and
 * environment I/O, active-call push and pop, and program calls, alongside a default port number
 * and a step value.
 */
package com.veltera.rts;

public interface IDebuggerHelper
{
	final static int DEBUG_DEFAULT_PORT = 9999;
	/**
	 * 0xFFFF equals 65535, the largest unsigned 16-bit value.
	 */
	final static int DEBUG_STEP_INTO_EXCEPTION_VALUE = 0xFFFF;
	
	public ICobolVar getStrLiteral(String strValue);
	public void activeCallsPush(Object programItem, Object[] contextItems);
	public void activeCallsPop();
	public CallLoader getLoader();
	public IObjectVar getVarObject(int algn, String className, boolean external);
	public boolean isExternal(String className);
	public INumericVar numVal(String value, boolean signed);
	public INumericVar numValC(String value, boolean signed, char peripheral);
	public void displayUponSysOut(boolean newLine, String str);
	public void acceptFromConsole();
	public Object callThread(INumericVar callHandle, String methodName, VelteraCall item, Object[] args, MonitorNotifier notifier);
	public Object callRun(String methodName, VelteraCall item, Object[] args, MonitorNotifier notifier);
	public Object clientCallThread(INumericVar callHandle, String methodName, Object[] args, MonitorNotifier notifier);
	public Object clientCallRun(String methodName, Object[] args, MonitorNotifier notifier);
	public String acceptFromEnv(String envParam);
	public ICobolVar getPicXAnyLength(String value);
}
