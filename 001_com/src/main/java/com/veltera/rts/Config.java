package com.veltera.rts;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Runtime configuration and environment.
 * 
 * Settings come from the system properties, then the file named by the system property
 * <prefix>conf (Isrun -c sets veltera.conf), then the process environment (the key after the
 * prefix, as it is or in upper case). DISPLAY UPON ENVIRONMENT
 * and the other setProperty calls change them while the program runs; listeners get a
 * PropertyChangeEvent with the full key. Inside the application server every client thread family
 * keeps its own changes (see VelteraSystem).
 * 
 * A key that starts with '.' is relative to the prefix ("veltera.", or the one setPrefix gives),
 * any other key is taken as it is.
 * 
 * The licence state (licinfo, expired) is not a setting: it is answered only from the product
 * registration given to setPrefix/putProperty, never from the file, the system properties or the
 * environment.
 */
public class Config {
	/** Native byte order: default of .little_endian */
	public static final boolean LITTLE_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;

	/**
	 * The names after a prefix that licenceKey reserves. setProperty and unsetProperty ignore
	 * them, and lookups answer them only from licence.
	 */
	private static final String LICINFO = "licinfo";
	private static final String EXPIRED = "expired";

	/**
	 * Always ends with '.'. fullKey, licenceKey and the environment lookup all use the current
	 * value, so a new prefix moves every relative key.
	 */
	private static String prefix = "veltera.";
	/** settings read from the configuration file */
	private static final Properties fileProps = new Properties();
	/** the runtime's own values (versions), relative to the prefix */
	private static final Properties builtIn = new Properties();
	/** settings changed while running (outside the application server's client threads) */
	private static final Config global = new Config();
	/** licence state, filled only by the product registration */
	private static final Properties licence = new Properties();
	/** registration data, kept as given */
	private static byte[] regName;
	private static byte[] regData;
	private static byte[] regSuffix;
	private static byte[] regPrefix;

	private static final PropertyChangeSupport changes = new PropertyChangeSupport(Config.class);
	/**
	 * Null means a runtime thread. markNoVelteraRuntimeThread stores TRUE for the current thread
	 * only.
	 */
	private static final ThreadLocal noRuntimeThread = new ThreadLocal();

	private static Object debugListener;

	/** the settings of this source */
	private final Properties props = new Properties();

	static {
		// The file is read under the default prefix first. setPrefix reads a new prefix's file on
		// top of this one without clearing what this one gave.
		loadConfFile(prefix);
		// Throwable, not Exception: a missing bundle fails RuntimeProperties' class initialization
		// with an Error. In that case the setting is just left out.
		try {
			builtIn.setProperty("runtime.version", "Veltera runtime " + RuntimeProperties.getFullVersionNumber()
					+ " build #" + RuntimeProperties.getBuildMainNumber());
		} catch (Throwable e) {
		}
		builtIn.setProperty("runtime.cs.version", Version.csVersion);
		try {
			// The class is found by reflection, so the indexed file library need not be present;
			// without it this setting is absent.
			builtIn.setProperty("file.index.version", (String) Class.forName("IT.gallaza.isam.Isam")
					.getMethod("version", new Class[0]).invoke(null, new Object[0]));
		} catch (Exception e) {
		}
	}

	public Config() {
	}

	/**
	 * Loads the file named by the system property <pfx>conf.
	 */
	private static void loadConfFile(String pfx) {
		String file = System.getProperty(pfx + "conf");
		// An unset or empty property reads no file.
		if (file != null && file.length() > 0) {
			Properties p = new Properties();
			try {
				read(p, file);
			} catch (IOException e) {
				System.err.println("Cannot read configuration file " + file + ": " + e);
				// An unreadable file adds nothing and leaves fileProps as it was.
				return;
			}
			for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
				String k = (String) e.nextElement();
				// Properties.load keeps trailing blanks of a value, so they are trimmed here.
				fileProps.setProperty(k, p.getProperty(k).trim());
			}
		}
	}

	private static void read(Properties p, String file) throws IOException {
		InputStream is = new FileInputStream(file);
		try {
			p.load(is);
		} finally {
			is.close();
		}
	}

	public static String getPrefix() {
		return prefix;
	}

	/**
	 * Product registration: name becomes the prefix ("vcobol" gives "vcobol."); the arrays are
	 * the product's licence data and are kept as given.
	 */
	public static synchronized void setPrefix(String name, byte[] data1, byte[] data2) {
		// "vcobol" and "vcobol." give the same prefix. Registering the same prefix again does not
		// reread the file, but it still replaces the arrays.
		String pfx = name.endsWith(".") ? name : name + ".";
		if (!pfx.equals(prefix)) {
			prefix = pfx.intern();
			loadConfFile(prefix);
		}
		regName = data1;
		regData = data2;
	}

	/** Product registration data, kept as given. */
	public static synchronized void putProperty(byte[] suffix, byte[] pfx) {
		regSuffix = suffix;
		regPrefix = pfx;
	}

	/** Full key: a leading '.' means relative to the prefix. */
	private static String fullKey(String key) {
		// With the default prefix, ".debug.port" becomes "veltera.debug.port"; "user.home" stays
		// as it is.
		return key.startsWith(".") ? prefix + key.substring(1) : key;
	}

	/** The licence keys, under the current prefix or a product prefix. */
	private static String licenceKey(String full) {
		// The licence names are caught under the current prefix and under both product prefixes.
		// So "veltera.expired" stays reserved after setPrefix moves the prefix.
		String rest = null;
		if (full.startsWith(prefix)) {
			rest = full.substring(prefix.length());
		} else if (full.startsWith("veltera.")) {
			// 8 and 7 are the lengths of "veltera." and "vcobol.".
			rest = full.substring(8);
		} else if (full.startsWith("vcobol.")) {
			rest = full.substring(7);
		}
		if (LICINFO.equals(rest) || EXPIRED.equals(rest)) {
			return rest;
		}
		return null;
	}

	/**
	 * Marks the current thread as one that runs no COBOL program: it sees the global settings and
	 * gets no environment of its own.
	 */
	public static void markNoVelteraRuntimeThread() {
		noRuntimeThread.set(Boolean.TRUE);
	}

	private static boolean isRuntimeThread() {
		return noRuntimeThread.get() == null;
	}

	/** The settings of thread t's family, null when it has none. */
	private static Config threadConfig(Thread t) {
		// Outside the application server no thread family has settings of its own.
		if (!VelteraSystem.isAS()) {
			return null;
		}
		return (Config) VelteraSystem.getIfExists(Config.class, t);
	}

	/** The settings that setProperty changes for the current thread. */
	private static Config writableConfig() {
		// A thread marked by markNoVelteraRuntimeThread writes to global even in the application
		// server. A family's Config is made on its first write.
		if (VelteraSystem.isAS() && isRuntimeThread()) {
			Config c = (Config) VelteraSystem.get(Config.class);
			if (c == null) {
				VelteraSystem.set(Config.class, c = new Config());
			}
			return c;
		}
		return global;
	}

	/**
	 * Order: the thread family's changes, the changes made while running, the system properties,
	 * the configuration file, the process environment (prefixed keys only).
	 */
	private static String lookup(Thread t, String key) {
		String full = fullKey(key);
		String lic = licenceKey(full);
		if (lic != null) {
			return licence.getProperty(lic);
		}
		String value = null;
		// The current thread's family is skipped only when that thread is marked. Another thread t
		// is always asked for its family's settings.
		if (t != Thread.currentThread() || isRuntimeThread()) {
			Config c = threadConfig(t);
			if (c != null) {
				value = c.props.getProperty(full);
			}
		}
		if (value == null) {
			value = global.props.getProperty(full);
		}
		if (value == null) {
			value = System.getProperty(full);
		}
		if (value == null) {
			value = fileProps.getProperty(full);
		}
		if (value == null && full.startsWith(prefix)) {
			// the process environment, by the name after the prefix ("veltera.home" is HOME)
			String name = full.substring(prefix.length());
			value = System.getenv(name);
			if (value == null) {
				value = System.getenv(name.toUpperCase());
			}
			if (value == null) {
				// builtIn keys are relative, e.g. "runtime.version", and an environment variable
				// of the same name hides them.
				value = builtIn.getProperty(name);
			}
		}
		return value;
	}

	private static String lookup(String key) {
		return lookup(Thread.currentThread(), key);
	}

	public static String getProperty(String key, String def) {
		String value = lookup(key);
		return value != null ? value : def;
	}

	public static int getProperty(String key, int def) {
		return toInt(lookup(key), def);
	}

	public static boolean getProperty(String key, boolean def) {
		String value = lookup(key);
		return value != null ? isTrue(value) : def;
	}

	/** Two names of one setting: the first one set wins. */
	public static String getProperty(String key1, String key2, String def) {
		String value = lookup(key1);
		if (value == null) {
			value = lookup(key2);
		}
		return value != null ? value : def;
	}

	public static int getProperty(String key1, String key2, int def) {
		String value = lookup(key1);
		if (value == null) {
			value = lookup(key2);
		}
		return toInt(value, def);
	}

	public static boolean getProperty(String key1, String key2, boolean def) {
		String value = lookup(key1);
		if (value == null) {
			value = lookup(key2);
		}
		return value != null ? isTrue(value) : def;
	}

	/** Looks in the source cf first, then in the current settings. */
	public static String getProperty(Config cf, String key, String def) {
		// Licence keys are never answered from cf, so a source cannot supply licinfo or expired.
		String value = cf != null && licenceKey(fullKey(key)) == null ? cf.props.getProperty(fullKey(key)) : null;
		return value != null ? value : getProperty(key, def);
	}

	public static int getProperty(Config cf, String key, int def) {
		return toInt(getProperty(cf, key, (String) null), def);
	}

	/** A value as thread t's family sees it. */
	public static String getProperty(Thread t, String key, String def) {
		String value = lookup(t, key);
		return value != null ? value : def;
	}

	private static int toInt(String value, int def) {
		if (value != null) {
			try {
				// " 12 " gives 12. A value that is not a decimal or overflows int gives def.
				return Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
			}
		}
		return def;
	}

	public static boolean isTrue(String value) {
		if (value == null) {
			return false;
		}
		value = value.trim();
		// Anything else, such as "false", "2" or an empty string, is false.
		return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")
				|| value.equalsIgnoreCase("on") || value.equals("1");
	}

	/** Sets a setting and tells the listeners, with the full key. */
	public static void setProperty(String key, String value) {
		String full = fullKey(key);
		// Licence keys cannot be set. The call is ignored and no event fires.
		if (licenceKey(full) != null) {
			return;
		}
		Config c = writableConfig();
		// old comes from the full lookup before the change, so it may come from a lower source.
		// PropertyChangeSupport fires nothing when old and value are equal and non-null.
		String old = lookup(key);
		if (value == null) {
			// A null value removes only this source's entry, and lookups fall back to the lower
			// sources.
			c.props.remove(full);
		} else {
			c.props.setProperty(full, value);
		}
		changes.firePropertyChange(full, old, value);
	}

	/** Removes a setting; false if it was not set. Listeners are told only of values set. */
	public static boolean unsetProperty(String key) {
		String full = fullKey(key);
		if (licenceKey(full) != null) {
			return false;
		}
		Config c = writableConfig();
		// A client thread family drops only its own change. global also removes the system
		// property and the file's value. No event is fired.
		boolean found = c.props.remove(full) != null;
		if (c == global) {
			if (System.getProperties().remove(full) != null) {
				found = true;
			}
			if (fileProps.remove(full) != null) {
				found = true;
			}
		}
		return found;
	}

	/**
	 * Loads a configuration file into the current settings (the client's configuration in the
	 * application server).
	 */
	public static void loadProperties(String file) {
		Properties p = new Properties();
		try {
			read(p, file);
		} catch (IOException e) {
			System.err.println("Cannot read configuration file " + file + ": " + e);
			return;
		}
		for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
			String k = (String) e.nextElement();
			// Each entry goes through setProperty: keys may be relative, licence keys are dropped,
			// and listeners hear each one.
			setProperty(k, p.getProperty(k).trim());
		}
	}

	public static void addPropertyChangeListener(PropertyChangeListener l) {
		changes.addPropertyChangeListener(l);
	}

	/** All settings the current thread sees, with full keys. */
	public static Properties getAllProperties() {
		Properties result = new Properties();
		// Sources are added in rising priority, so a later one overwrites an earlier one.
		// Environment and built-in values are not included.
		result.putAll(fileProps);
		result.putAll(System.getProperties());
		result.putAll(global.props);
		if (isRuntimeThread()) {
			Config c = threadConfig(Thread.currentThread());
			if (c != null) {
				result.putAll(c.props);
			}
		}
		// Licence keys are removed, whichever source holds them.
		for (Enumeration e = result.propertyNames(); e.hasMoreElements();) {
			String k = (String) e.nextElement();
			if (licenceKey(k) != null) {
				result.remove(k);
			}
		}
		return result;
	}

	/** The settings under the prefix, with full keys. */
	public static Properties getVelteraProperties() {
		Properties all = getAllProperties();
		Properties result = new Properties();
		for (Enumeration e = all.propertyNames(); e.hasMoreElements();) {
			String k = (String) e.nextElement();
			if (k.startsWith(prefix)) {
				result.setProperty(k, all.getProperty(k));
			}
		}
		return result;
	}

	public static void startDebugListener(int runDebug, int port, boolean redirectStreams) {
		startDebugListener(runDebug, port, redirectStreams, true);
	}

	/**
	 * Starts the debug listener on port: the vCOBOL DebugListener when the prefix is "vcobol.",
	 * the debugger's ConnectionListener otherwise (remote: accept connections from other hosts,
	 * else from this machine only). The mode, port and stream redirection are kept as the
	 * settings .rundebug, .debug.port and .redirect_streams for the debugger.
	 */
	public static synchronized void startDebugListener(int runDebug, int port, boolean redirectStreams,
			boolean remote) {
		// The settings are stored before the listener is made, so they remain even if it cannot
		// start.
		setProperty(".rundebug", String.valueOf(runDebug));
		setProperty(".debug.port", String.valueOf(port));
		setProperty(".redirect_streams", String.valueOf(redirectStreams));
		try {
			if (prefix.equals("vcobol.")) {
				Class dl = Class.forName("com.cymevel.vcobol.debug.DebugListener");
				Object l = dl.getConstructor(new Class[] { Integer.TYPE, Integer.TYPE })
						.newInstance(new Object[] { Integer.valueOf(port), Integer.valueOf(runDebug) });
				Class dbg = Class.forName("com.cymevel.vcobol.debug.Debug");
				dbg.getMethod("setDebugListener", new Class[] { dl }).invoke(null, new Object[] { l });
				dbg.getMethod("setRunDebug", new Class[] { Integer.TYPE }).invoke(null,
						new Object[] { Integer.valueOf(runDebug) });
				dl.getMethod("start", new Class[0]).invoke(l, new Object[0]);
				debugListener = l;
			} else {
				Class cl = Class.forName("com.veltera.debugger.ConnectionListener");
				Object l = cl.getConstructor(new Class[] { Integer.TYPE, Boolean.TYPE })
						.newInstance(new Object[] { Integer.valueOf(port), Boolean.valueOf(remote) });
				cl.getMethod("start", new Class[0]).invoke(l, new Object[0]);
				debugListener = l;
			}
		} catch (java.lang.reflect.InvocationTargetException e) {
			System.err.println("Cannot start debug listener on port " + port + ": " + e.getTargetException());
		} catch (Exception e) {
			System.err.println("Cannot start debug listener on port " + port + ": " + e);
		}
	}

	/** Stops the listener started by startDebugListener. */
	public static synchronized void stopDebugListener(boolean closeCurrentConnection) {
		Object l = debugListener;
		if (l == null) {
			return;
		}
		// Cleared before stopping, so a stop that fails is not tried again by a later call.
		debugListener = null;
		try {
			// The class name tells which kind of listener startDebugListener made. The vCOBOL one
			// ignores closeCurrentConnection.
			if (l.getClass().getName().equals("com.cymevel.vcobol.debug.DebugListener")) {
				l.getClass().getMethod("terminate", new Class[0]).invoke(l, new Object[0]);
				Class dbg = Class.forName("com.cymevel.vcobol.debug.Debug");
				dbg.getMethod("setRunDebug", new Class[] { Integer.TYPE }).invoke(null,
						new Object[] { Integer.valueOf(0) });
			} else {
				l.getClass().getMethod("stop", new Class[] { Boolean.TYPE }).invoke(l,
						new Object[] { Boolean.valueOf(closeCurrentConnection) });
			}
		} catch (Exception e) {
			System.err.println("Cannot stop debug listener: " + e);
		}
	}
}
