/*
 * Holds one runtime's shared state: tables of external variables, shared memory and external
 * files, the call loader, remote connections and data kept per thread. get() creates the instance
 * on first use, stores it in a registry keyed by class, and reads two configuration flags only at
 * that moment. The constructor registers the object as a listener for configuration and logger
 * changes, so propertyChange can clear the resource bundle, refresh the logger or reload remote
 * connections. getTdd returns the data registered for the calling thread through
 * addThreadDependingData, or a shared fallback.
 */
package com.veltera.rts;

import com.veltera.gui.ClientCall;
import com.veltera.logger.Logger;
import com.veltera.logger.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ResourceBundle;

/**
 * Contains thread dependent data (See <code>ThreadDependingData</code>)
 * and the Single RTS data (xArgs, loaderDesc etc).
 */
public class FactoryData implements RuntimeErrorsNumbers, Serializable, PropertyChangeListener {

	public final String rcsid = "$Id$";
	/**
	 * Fallback returned by getTdd whenever the calling thread has no entry of its own.
	 */
	private ThreadDependingData ptdd;
	/**
	 * Maps each registered Thread to its data; it stays null while no thread is registered, which
	 * lets getTdd skip the lookup.
	 */
	private Hashtable htdd;
	{
		ptdd = new ThreadDependingData();
	}

	public Hashtable externVars;
	
	public LinkedList monitorList;

	public Hashtable sharedMem;

	public Hashtable extFiles;

	public String loaderDesc = "";

	public CallLoader loader;

	public ClientCall clientCall;

	public RemoteConnections remoteConns;
	{
		remoteConns = new RemoteConnections();
	}

	public boolean closeOnExit;

	public boolean recurDataLocal;

	public boolean decimalPointIsComma;

	public Hashtable automatedActionTable;
	{
		automatedActionTable = new Hashtable();
	}

	public static FactoryData getCurrent() {
		return FactoryData.get();
	}

	public FactoryData() {
		externVars = new Hashtable();
		monitorList = new LinkedList();
		sharedMem = new Hashtable();
		extFiles = new Hashtable();
		Config.addPropertyChangeListener(this);
		LoggerFactory.addPropertyChangeListener(this);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String key = evt.getPropertyName();
		// Keys are matched with the configuration prefix in front, so only this runtime's property
		// names take effect.
		if (key.startsWith(Config.getPrefix() + "resource.")) {
			resource = null;
		} else if (key.equals(Config.getPrefix() + "tracelevel")) {
			log = LoggerFactory.get(LoggerFactory.TR_C_STACK);
		} else if (key.equals(Config.getPrefix() + "remote.code_prefix")) {

			remoteConns.load();

		}
	}

	/**
	 * Registers a new ThreadDependingData for the given thread.
	 */
	public synchronized void addThreadDependingData(Thread t_) {
		if (htdd == null) {
			htdd = new Hashtable();
		}
		htdd.put(t_, new ThreadDependingData());
	}

	/**
	 * Removes the ThreadDependingData of the given thread.
	 */
	public synchronized void removeThreadDependingData(Thread t_) {
		if (htdd != null) {
			Object o = htdd.remove(t_);
			// The map is dropped only when a removal really happened and left it empty, which
			// restores getTdd's fast path.
			if (o != null && htdd.isEmpty())
				htdd = null;
		}

	}

	/**
	 * A ThreadDependingData for the current thread, or the shared one
	 * if none is registered.
	 */
	public ThreadDependingData getTdd() {
		ThreadDependingData Return;
		// getTdd is not synchronized, so the field is read once into a local; a concurrent removal
		// that sets htdd to null cannot make the following get() run on null.
		Hashtable h = htdd;

		if (h == null)
			Return = ptdd;
		else {
			Return = (ThreadDependingData) h.get(Thread.currentThread());
			if (Return == null) {
				Return = ptdd;
			}
		}
		return Return;
	}

	public Logger log = LoggerFactory.get(LoggerFactory.TR_C_STACK);

	public ResourceBundle resource;
	public ResourceBundle systemResource;

	public Factory xArgs = new Factory();

	public String[] gArgs;

	/**
	 * Returns the current FactoryData, creating it on first use.
	 */
	public static FactoryData get() {
		FactoryData Return = (FactoryData) VelteraSystem.get(FactoryData.class);
		if (Return == null) {
			VelteraSystem.set(FactoryData.class, Return = new FactoryData());
			// The flag is read from ".file.close_on_exit", with ".close_on_exit" as a second key,
			// and defaults to false.
			Return.closeOnExit = Config.getProperty(".file.close_on_exit", ".close_on_exit", false);
			// The flag is inverted and defaults to true, so with no setting recursion data is
			// global and recurDataLocal is false.
			Return.recurDataLocal = !Config.getProperty(".recursion_data_global", true);
		}
		return Return;
	}
}
