package com.veltera.balancer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The settings of the load balancer, read from its properties file. isUpdated reloads the file
 * when it has changed since it was last read.
 */
class Config {

	private final File file;
	private long lastModified;
	private Properties props;

	Config(String propsFile) throws IOException {
		file = new File(propsFile);
		load();
	}

	private void load() throws IOException {
		Properties p = new Properties();
		// The time is taken before reading, so a change made during the read still shows as an
		// update next time.
		long modified = file.lastModified();
		InputStream in = new FileInputStream(file);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		// props is replaced only after a complete read, so a failed reload keeps the old settings.
		props = p;
		lastModified = modified;
	}

	/**
	 * True when the file changed since it was last read; it is read again then.
	 */
	boolean isUpdated() {
		// Any different time counts, an earlier one too. A missing file reads as 0, the reload
		// fails, and lastModified stays, so each call tries again.
		if (file.lastModified() == lastModified) {
			return false;
		}
		try {
			load();
		} catch (IOException ex) {
			return false;
		}
		return true;
	}

	String getProperty(String key) {
		return props.getProperty(key);
	}

	String getProperty(String key, String def) {
		return props.getProperty(key, def);
	}

	int getProperty(String key, int def) {
		String value = props.getProperty(key);
		if (value != null) {
			try {
				// A value that is not an integer gives def.
				return Integer.parseInt(value.trim());
			} catch (NumberFormatException ex) {
			}
		}
		return def;
	}

	boolean getProperty(String key, boolean def) {
		String value = props.getProperty(key);
		if (value == null) {
			return def;
		}
		value = value.trim();
		// Any other value is false, not def.
		return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on") || value.equalsIgnoreCase("yes") || value.equals("1");
	}

	/**
	 * The names of the properties that start with prefix.
	 */
	Enumeration propertyNames(String prefix) {
		Vector names = new Vector();
		Enumeration e = props.propertyNames();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			if (name.startsWith(prefix)) {
				names.addElement(name);
			}
		}
		return names.elements();
	}
}
