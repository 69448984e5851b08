package com.veltera.rts;
import com.veltera.io.CobolFile;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

public class Factory implements RuntimeErrorsNumbers, Serializable {

	private static Method dbgSetStatus;

	public static final byte SPACE = getStrLiteral(" ").tobyte();
	
	/**
	 * lev counts back from the most recent call. With 3 active calls, lev 1 reads entry 2 and lev
	 * 3 reads entry 0; lev 4 returns null.
	 */
	public static Object[] peekCallParams(int lev) {
		ThreadDependingData tdd = getd().getTdd();
		Object[] result;
		int size = tdd.activeCalls.size();
		if (size >= lev) {
			result = tdd.activeCalls.argvAt(size - lev);
		} else {
			result = null;
		}
		return result;
	}
	
	public static Object findCaller(Object c) {
		ThreadDependingData tdd = getd().getTdd();
		// The search starts from the newest call, so the innermost occurrence of c wins. The entry
		// at index 0 is never matched, because it has no caller.
		for (int i = tdd.activeCalls.size() - 1; i > 0; i--) {
			if (tdd.activeCalls.callAt(i) == c) {
				return tdd.activeCalls.callAt(i - 1);
			}
		}
		return null;
	}
	
	//-------------------------------------------------------------------------------------------
	/*
	 * Ritorna un array contenente i monitor di tutti i thread
	 * nell'ordine in cui sono stati lanciati.
	 * L'indirizzo dell'array puo' cambiare per cui puo' essere restituito ad ogni invocazione
	 * SOLO se utilizzato localmente, all'esterno di questa factory.
	 * N.B.
	 *	Se l'array e' vuoto ritorna un array con un solo monitor vuoto, in maniera tale
	 *	che restituisca sempre il thread del chiamante
	 */
	public static Object[] getMonitors() {
		// The list is copied under its lock, so callers can walk the returned array without
		// holding the lock while other threads add or remove monitors.
		Object[] result;
		LinkedList monList = getd().monitorList;
		synchronized (monList) {
			if (monList.isEmpty()) {
				monList.addLast(new Monitor() {
					public void launch() {}
				});
			}
			result = monList.toArray();
		}
		return result;
	}

	//-------------------------------------------------------------------------------------------
	public static Monitor getMonitorById(int id) {
		Monitor result;
		Object[] monList = getMonitors();
		for (int i = 0; i < monList.length; i++) {
			if ((result = (Monitor)monList[i]).getId() == id) {
				return result;
			}
		}
		return null;
	}

	//-------------------------------------------------------------------------------------------
	public static Monitor getLastThread() {
		Monitor me = getCurrentMonitor();
		
		return me.getLastMonitor();
	}


	//-------------------------------------------------------------------------------------------
	static void addMonitor(Monitor mon, Thread t) {
		FactoryData f = getd();
		LinkedList monList = f.monitorList;
		synchronized (monList) {
			monList.addLast(mon);
		}
		f.addThreadDependingData(t);
	}

	static void removeMonitor(Monitor mon, Thread t) {
		FactoryData f = getd();
		LinkedList monList = f.monitorList;
		synchronized (monList) {
			monList.remove(mon);
		}
		f.removeThreadDependingData(t);
	}

	
	public static VelteraCall checkCallThread(String origName) {
		String name = prepareCallName(origName);
		
		Object call = null;
		FactoryData f = getd();
		try {
			try {
				// Classes in com.veltera.lib are tried first, so a library class takes precedence
				// over a user program with the same name.
				call = Class.forName("com.veltera.lib." + name).newInstance();
			} catch (ClassNotFoundException ex) {
				CallLoader ld;
				if ((ld = getLoader()) == null) {
					call = Class.forName(name).newInstance();
				} else {
					call = ld.loadClass(name).newInstance();
				}
			}
			if (!(call instanceof VelteraCall)) {
				if (f.log != null) {
					f.log.info("CALL THREAD '" + name + "' FAILED");
				}
				throw new VelteraRuntimeException(2, name);
			}
		} catch (ClassNotFoundException ex) {
			// With at least one remote connection, a missing class is not an error here. The
			// method then returns null, leaving resolution to the remote side.
			if (getd().remoteConns.getConnectionCount() == 0) {
				if (f.log != null) {
					f.log.info("CALL THREAD '" + name + "' FAILED");
				}
				throw new CallOverflowException(name, ex);
			}
		} catch (InstantiationException ex) {
			if (f.log != null) {
				f.log.info("CALL THREAD '" + name + "' FAILED");
			}
			throw new VelteraRuntimeException(16, name + " (" + ex + ")");
		} catch (IllegalAccessException ex) {
			if (f.log != null) {
				f.log.info("CALL THREAD '" + name + "' FAILED");
			}
			throw new VelteraRuntimeException(16, name + " (" + ex + ")");
		}
		return (VelteraCall)call;
	}
	
	public static Object callThread(NumericVar handle, String origName, final VelteraCall prg, final Object[] argv) {
		return callThread(handle, origName, prg, argv, null);
	}
	public static Object callThread(NumericVar handle, String origName, final VelteraCall prg, final Object[] argv, final MonitorNotifier notifier) {
		FactoryData f = getd();
		ThreadDependingData tdd = f.getTdd();
		// The caller's current call frame is captured on this thread, before the new thread
		// starts, so the child begins with the same active call on its own stack.
		final Object call = tdd.activeCalls.peekCall();
		final Object[] args = tdd.activeCalls.peekArgv();
		final String origName_ = origName;

		// Controlla se la call esiste. Se non esiste lancia una eccezione
		checkCallThread(origName);
		
		new Monitor(handle, getCurrentMonitor()) {
			public void launch() {
				if (notifier != null) notifier.startThread();
				Factory.activeCallsPush(call, args);
				Factory.call(origName_, prg, argv, false);
				Factory.activeCallsPop();
				if (notifier != null) notifier.endThread();
			}
		}.start();
		return getNumLiteral(0L, 1, 0, false);
	}
	
	public static Object callRun(String origName, VelteraCall prg, Object[] argv) {
		return callRun(origName, prg, argv, null);
	}
	public static Object callRun(String origName, final VelteraCall prg, final Object[] argv, final MonitorNotifier notifier) {
		final FactoryData f = getd();
		ThreadDependingData tdd = f.getTdd();
		tdd.activeCalls.peekCall();
		tdd.activeCalls.peekArgv();
		final String origName_ = origName;
		// Controlla se la call esiste. Se non esiste lancia una eccezione
		checkCallThread(origName);

		new CallRun() {
			public void launch() {
				if (notifier != null) notifier.startThread();
				final Thread t = Thread.currentThread();
				f.addThreadDependingData(t);
				try {
					Factory.call(origName_, prg, argv, true);
				} finally {
					f.removeThreadDependingData(t);
					// exit is false, so the programs of this CALL RUN are finalized without
					// terminating the process.
					Factory.stopRun(0, false);
					if (notifier != null) notifier.endThread();
				}
			}
		}.start();
		return getNumLiteral(0L, 1, 0, false);
	}
	
	public static Object clientCallThread(NumericVar handle, String origName, Object[] argv) {
		return clientCallThread(handle, origName, argv, null);
	}
	public static Object clientCallThread(NumericVar handle, final String origName, final Object[] argv, final MonitorNotifier notifier) {
		new Monitor(handle, getCurrentMonitor()) {
			public void launch() {
				if (notifier != null) notifier.startThread();
				Factory.clientCall(origName, argv, true);
				if (notifier != null) notifier.endThread();
			}
		}.start();
		return getNumLiteral(0L, 1, 0, false);
	}
	
	public static Object clientCallRun(String origName, Object[] argv) {
		return clientCallRun(origName, argv, null);
	}
	
	public static Object clientCallRun(String origName, final Object[] argv, final MonitorNotifier notifier) {
		final FactoryData f = getd();
		final String origName_ = origName;
		new CallRun() {
			public void launch() {
				if (notifier != null) notifier.startThread();
				final Thread t = Thread.currentThread();
				f.addThreadDependingData(t);
				try {
					Factory.clientCall(origName_, argv, true);
				} finally {
					f.removeThreadDependingData(t);
					if (notifier != null) notifier.endThread();
				}
			}
		}.start();
		return getNumLiteral(0L, 1, 0, false);
	}
	
	public static Object callProgram(String origName, VelteraCall prg, Object[] argv) {
		VelteraCall call;
		FactoryData f = getd();
		
		Hashtable externVars = f.externVars;
		Hashtable sharedMem = f.sharedMem;
		// Fresh EXTERNAL and shared-memory tables are installed for the new run unit. If resolving
		// the program fails, the old tables are put back, so the current run unit stays usable.
		try {
			f.externVars = new Hashtable();
			f.sharedMem = new Hashtable();
			
			call = checkCallThread(origName);
			
			removeAllCalls(f);
		} catch (RuntimeException ex) {
			f.externVars = externVars;
			f.sharedMem = sharedMem;
			throw ex;
		}
		
		// This method never returns normally: the new run unit is started by whoever catches this
		// exception.
		throw new NewRunUnitException(call, argv);
	}
	
	public static Object chainProgram(String origName, Object[] argv) {
		VelteraCall call;
		FactoryData f = getd();
		
		Hashtable externVars = f.externVars;
		Hashtable sharedMem = f.sharedMem;
		try {
			f.externVars = new Hashtable();
			f.sharedMem = new Hashtable();
			
			call = checkCallThread(origName);
			
			removeAllCalls(f);
		} catch (RuntimeException ex) {
			f.externVars = externVars;
			f.sharedMem = sharedMem;
			throw ex;
		}
		
		throw new NewRunUnitException(call, argv);
	}
	
	public static void send(NumericVar handle, CobolVar msg, boolean last) {
		Monitor from = getCurrentMonitor();
		Monitor to = null;

		if (handle != null) {
			try {	
				// An id with no matching monitor sends nothing and raises no error.
				if ((to = getMonitorById(handle.toint())) != null) {
					from.send(to, msg);
				}	
			} catch (ClassCastException e) {
				throw new VelteraRuntimeException(9, handle.getName());
			}
		} else if (last) {
			if ((to = from.getLastMonitor()) == null) {
				throw new ThreadException(10);
			}
			from.send(to, msg);
		} else {
			// With no handle and no LAST, the message is broadcast to every monitor except the
			// sender.
			Object[] monList = getMonitors();
			for (int i = 0; i < monList.length; i++) {
				if ((to = (Monitor)monList[i]) != from) {
					from.send(to, msg);
				}
			}
		}
	}

	public static void receive(NumericVar handle, CobolVar msg, boolean last, CobolVar timeout,
							   NumericVar thread, CobolVar size, CobolVar status)	
		throws ThreadException
	{
		Monitor to = getCurrentMonitor();
		int from = 0;
		if (handle != null) {
			from = handle.toint();
		} else if (last) {
			from = to.getLastMonitor().getId();
		}
		int sz;
		try {
			if (thread != null) {
				thread.set(from);
			}
			if (timeout != null) {
				// The timeout is multiplied by 10 before it reaches the monitor. For example, 50
				// becomes 500.
				sz = to.receive(from, msg, timeout.tolong() * 10L);
			} else {
				sz = to.receive(from, msg, -1L);
			}
			if (size != null) {
				size.set(sz);
			}
			if (status != null) {
				// Status code 4 reports that the message was longer than msg.
				if (sz > msg.length()) {
					status.set(ThreadException.getCode(4));
				} else {
					status.set(ThreadException.getCode(0));
				}
			}
		} catch (ThreadException e) {
			if (status != null) {
				status.set(e.getCode());
			}
			throw e;
		}
	}

	public static void setPriority(NumericVar handle, CobolVar priority) {
		Monitor mon;
		if (handle != null) {
			mon = getMonitorById(handle.toint());
		} else {
			mon = getCurrentMonitor();
		}
		if (mon == null) {
			throw new ThreadException(10);
		} 
		int prio = priority.toint();
		// Priorities are clamped to 1..10, the range Thread accepts. For example, 15 becomes 10
		// and 0 becomes 1.
		if (prio > 10) {
			prio = 10;
		} else if (prio < 1) {
			prio = 1;
		}
		mon.setPriority(prio);
	}

	public static void receiveAll(CobolVar msg, NumericVar thread, 
								  CobolVar size, CobolVar status)	
		throws ThreadException
	{
		Monitor to = getCurrentMonitor();
		int sz;
		try {
			sz = to.receiveAll(msg, thread);
			if (size != null) {
				size.set(sz);
			}
			if (status != null) {
				if (sz > msg.length()) {
					status.set(ThreadException.getCode(4));
				} else {
					status.set(ThreadException.getCode(0));
				}
			}
		} catch (ThreadException e) {
			// Error 99 while this is the only monitor is reported as error 10 instead.
			if (e.getNum() == 99 && Factory.getMonitorsCount() == 1) {
				e = new ThreadException(10);
			}
			if (status != null) {
				status.set(e.getCode());
			}
			throw e;
		}
	}

	public static void waitEnd(NumericVar handle, boolean last, CobolVar timeout,
							   NumericVar thread, CobolVar size, CobolVar status)	
		throws ThreadException
	{
		Monitor to = getCurrentMonitor();
		int from = 0;
		if (handle != null) {
			from = handle.toint();
		} else if (last) {
			from = to.getLastMonitor().getId();
		}
		try {
			if (thread != null) {
				thread.set(from);
			}
			if (timeout != null) {
				to.waitEnd(from, timeout.tolong() * 10L);
			} else {
				to.waitEnd(from, -1L);
			}
			if (status != null) {
				status.set(ThreadException.getCode(0));
			}
		} catch (ThreadException e) {
			if (status != null) {
				status.set(e.getCode());
			}
			throw e;
		}
	}
	
	//-------------------------------------------------------------------------------------------
	public static int getMonitorsCount() {
		return getMonitors().length;
	}

	//-------------------------------------------------------------------------------------------
	public static Monitor getCurrentMonitor() {
		// If no monitor belongs to the current thread, the loop ends holding the last monitor in
		// the list, not null. Since getMonitors never returns an empty array, this never returns
		// null.
		Monitor result = null;
		Object[] monList = getMonitors();
		Thread ct = Thread.currentThread();
		
		for (int i = 0; i < monList.length; i++) {
			if ((result = (Monitor)monList[i]).isThread(ct)) break;
		}
		
		return result;
	}

	public static Monitor getMonitorIfExists(Thread ct) {
		Monitor result = null;
		FactoryData f = (FactoryData)VelteraSystem.getIfExists(FactoryData.class, ct);
		if (f != null && f.monitorList != null) {
			Object[] monList = f.monitorList.toArray();
			for (int i = 0; i < monList.length; i++) {
				if ((result = (Monitor)monList[i]).isThread(ct)) break;
			}
		}
		return result;
	}

	public static Monitor getMainMonitor() {
		return getCurrentMonitor().getMainMonitor();
	}

	public static int getCurrentThreadId() {
		Monitor mon = getCurrentMonitor();
		return (mon == null ? 0 : mon.getId());
	}

	public static void stopExtThread() {
		Thread ct = Thread.currentThread();
		clearEnv(ct);
		VelteraSystem.destroyEnv(ct);
	}
	
	/**
	 * getIfExists is used so that cleaning up a thread does not create factory data for it.
	 */
	public static void clearEnv(Thread t) {
		EsqlRuntime.stopRun(t);
		final Monitor m = getMonitorIfExists(t);
		if(m != null) {
			m.finalize();
		}
		FactoryData f = (FactoryData)VelteraSystem.getIfExists(FactoryData.class, t);
		if (f != null) {
			Hashtable calls = f.getTdd().calls;
			synchronized (calls) {
				Enumeration e = calls.elements();
				while (e.hasMoreElements()) {
					Object call = e.nextElement();
					if (call instanceof VelteraCall) {
						((VelteraCall)call).finalize();
					}
				}
				calls.clear();
			}
		}
	}
	
	public static void stopRun() {
		stopRun(0);
	}

	public static void stopRun(int xCode) {
		stopRun(xCode, true);
	}
	public static void stopRun(int xCode, boolean exit) {
		ThreadGroup tg = Thread.currentThread().getThreadGroup();
		ThreadDependingData tdd = getd().getTdd();
		
		Hashtable calls = tdd.calls;
		// exitProc is cleared before it is called, so an exit procedure that itself stops the run
		// is not invoked again.
		if (tdd.exitProc != null) {
			String c = tdd.exitProc;
			tdd.exitProc = null;
			call(c, null, null);
		}
		synchronized (calls) {
			Enumeration e = calls.elements();
			while (e.hasMoreElements()) {
				Object call = e.nextElement();
				if (call instanceof VelteraCall) {
					((VelteraCall)call).finalize();
				}
			}
			calls.clear();
		}
		getCurrentMonitor().finalize();
		if (exit) {
			// the process is terminated only when not running inside a CALL RUN
			if (VelteraSystem.get(CallRun.class) == null) {
				if (tg instanceof AsKill) {
					((AsKill)tg).kill(xCode);
				} else {
					System.exit(xCode);
				}
			}
		}
	}

	//---------------------------------------------------------- 
	
	public static void stopThread(CobolVar handle) {
		stopThread((ICobolVar)handle);
	}
	public static void stopThread(ICobolVar handle) {
		Monitor toStop;

		if (handle == null) {
			toStop = getCurrentMonitor();
		} else {
			toStop = getMonitorById(handle.toint());
		}
		if (toStop != null) {
			toStop.stopThread();
		}
	}

	public static void yield() {
		Monitor to = getCurrentMonitor();
		to.yield();
	}
	
	/*
	 * Put action associate to excValue exception
	 * @param excValue -1 delete action from table of actions
	 * @param actionName action name
	 */
	
	public static void putAction(int excValue, String actionName) {
		Hashtable automatedActionTable = getd().automatedActionTable;
		// A positive excValue maps it to actionName. Any other value removes every entry whose
		// action is actionName.
		if (excValue > 0)
			automatedActionTable.put(new Integer(excValue), actionName);
		else {
			// Keys are gathered first so the table is not modified while its key set is being
			// iterated.
			ArrayList keyToRemove = new ArrayList();
			for (Iterator it = automatedActionTable.keySet().iterator(); it.hasNext();) {
				Integer key = (Integer) it.next();
				String val = (String) automatedActionTable.get(key);
				if (val.equals(actionName))
					keyToRemove.add(key);
			}
			
			for (Iterator it = keyToRemove.iterator(); it.hasNext();) {
				automatedActionTable.remove(it.next());
			}
		}
	}
	
	/*
	 * Get action associate to excValue exception
	 * @param excValue exception value
	 */
	
	public static String getAction(int excValue) {
		return (String) getd().automatedActionTable.get(new Integer(excValue));
	}
	
	public static final boolean isDPC(){
		return getd().decimalPointIsComma;
	}
	
	public static void setStepIntoDebugStatus(){
		// The debugger method is looked up once and cached. Any failure is swallowed, so the call
		// has no effect when the debugger class is missing.
		try{
			if (dbgSetStatus == null)
			{
				Class dbgClass = Class.forName("com.veltera.debugger.Debugger");
				dbgSetStatus = dbgClass.getDeclaredMethod("setStatus", new Class[]{Integer.TYPE});
			}
			dbgSetStatus.invoke(null, new Object[]{new Integer(1)});
		}catch(Throwable t)
		{}
	}

	public static String rightTrim(String s){
		if (s == null)
			return s;
		// Only trailing characters equal to SPACE are removed. A string of spaces alone becomes
		// empty, and null is returned unchanged.
		char[] chars = s.toCharArray();
		int idx = 0 ;
		for (idx = chars.length - 1; idx >= 0; idx--) {
			if (chars[idx] != SPACE)
				break;
		}
		if (idx == chars.length - 1)
			return s;
		return s.substring(0,idx + 1);
	}
	
	public static int getHashcode(String s){
		int hc = s.hashCode();
		if (hc >= 0)
			return hc;
		// A negative hash is shifted by Integer.MAX_VALUE. For example, -5 becomes 2147483642.
		return Integer.MAX_VALUE + hc;
	}
	
	public static void throwInvalidHandle(String cv){
		// Error 9 is raised unless either ignore_invalid_handle property is set to true.
		if (!Config.getProperty(".gui.ignore_invalid_handle", ".ignore_invalid_handle", false))
			throw new VelteraRuntimeException(9, cv);
	}
	
	public static boolean vsPositioning(CobolFile f, CobolVar p, int opts){
		// Only the first character of p is read, so p must not be empty.
		switch(p.toString().charAt(0)) {
			case '+' : return f.advance(0, opts);
			case '0' : return f.advance(2, opts);
			case '-' : return f.advance(3, opts);
			case '1' : return f.page(opts);
			default :  return f.advance(1, opts);
	   }
	}
	
	public static int vsPositioningType(CobolVar p){
		if (p.toString().charAt(0) == '1')
			return 3;
		return 1;
	}

	/**
	 * These counts match the advance arguments in vsPositioning and must be kept in step with
	 * them.
	 */
	public static int vsPositioningLines(CobolVar p){
		switch(p.toString().charAt(0)) {
			case '+' : return 0;
			case '0' : return 2;
			case '-' : return 3;
			case '1' : return 0;
			default :  return 1;
	   }
	}
	
	public static final void cp(byte[] src, int srcPos, byte[] dst, int dstPos){
		dst[dstPos] = src[srcPos];
	}
	
	/**
	 * The cases fall through on purpose: case n runs the n single-byte copies below it and stops
	 * at the break after case 1.
	 */
	public static final void cp(byte[] src, int srcPos, byte[] dst, int dstPos, int len){
		switch (len) {
			case 0 :
				return;
			case 16 :
				dst[dstPos++] = src[srcPos++];
			case 15 :
				dst[dstPos++] = src[srcPos++];
			case 14 :
				dst[dstPos++] = src[srcPos++];
			case 13 :
				dst[dstPos++] = src[srcPos++];
			case 12 :
				dst[dstPos++] = src[srcPos++];
			case 11 :
				dst[dstPos++] = src[srcPos++];
			case 10 :
				dst[dstPos++] = src[srcPos++];
			case 9 :
				dst[dstPos++] = src[srcPos++];
			case 8 :
				dst[dstPos++] = src[srcPos++];
			case 7 :
				dst[dstPos++] = src[srcPos++];
			case 6 :
				dst[dstPos++] = src[srcPos++];
			case 5 :
				dst[dstPos++] = src[srcPos++];
			case 4 :
				dst[dstPos++] = src[srcPos++];
			case 3 :
				dst[dstPos++] = src[srcPos++];
			case 2 :
				dst[dstPos++] = src[srcPos++];
			case 1 :
				dst[dstPos++] = src[srcPos++];
			break;
			default:
				System.arraycopy(src, srcPos, dst, dstPos, len);
			break;
		}
	}
	
	/**
	 * Copies lenSrc bytes and then writes diff SPACE bytes right after them. For example, lenSrc 3
	 * and diff 2 fill five bytes of dst: three copied, two padded. Lengths 1 to 16 fall through
	 * the cases so that exactly that many bytes are copied; other lengths go to System.arraycopy.
	 */
	public static final void cp(byte[] src, int srcPos, byte[] dst, int dstPos, int lenSrc, int diff){
		switch (lenSrc) {
			case 0:
				break;
			case 16:
				dst[dstPos++] = src[srcPos++];
			case 15:
				dst[dstPos++] = src[srcPos++];
			case 14:
				dst[dstPos++] = src[srcPos++];
			case 13:
				dst[dstPos++] = src[srcPos++];
			case 12:
				dst[dstPos++] = src[srcPos++];
			case 11:
				dst[dstPos++] = src[srcPos++];
			case 10:
				dst[dstPos++] = src[srcPos++];
			case 9:
				dst[dstPos++] = src[srcPos++];
			case 8:
				dst[dstPos++] = src[srcPos++];
			case 7:
				dst[dstPos++] = src[srcPos++];
			case 6:
				dst[dstPos++] = src[srcPos++];
			case 5:
				dst[dstPos++] = src[srcPos++];
			case 4:
				dst[dstPos++] = src[srcPos++];
			case 3:
				dst[dstPos++] = src[srcPos++];
			case 2:
				dst[dstPos++] = src[srcPos++];
			case 1:
				dst[dstPos++] = src[srcPos++];
			break;
			default:
				System.arraycopy(src, srcPos, dst, dstPos, lenSrc);
				dstPos += lenSrc;
			break;
		}
		// dstPos already points past the copied bytes in both branches, so the padding starts
		// directly after the data.
		diff += dstPos;
		while(dstPos < diff){
			dst[dstPos++]= Factory.SPACE;
		}
	}

}
