package com.veltera.rts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ConfigTest {

	/** Loads Config afresh, so that it reads veltera.conf as Isrun -c leaves it. */
	private static Class freshConfig() throws Exception {
		// Only Config's own code source is on this loader, with the platform loader as parent.
		// Config is loaded and initialised again rather than reused from the test's class loader.
		URL main = Config.class.getProtectionDomain().getCodeSource().getLocation();
		ClassLoader cl = new URLClassLoader(new URL[] { main }, ClassLoader.getPlatformClassLoader());
		return Class.forName("com.veltera.rts.Config", true, cl);
	}

	private static Object get(Class c, Object... args) throws Exception {
		Class[] types = new Class[args.length];
		for (int i = 0; i < args.length; i++) {
			// Integer and Boolean arguments map to int and boolean to pick the typed getProperty
			// overload; anything else is looked up as String.
			types[i] = args[i] instanceof Integer ? Integer.TYPE
					: args[i] instanceof Boolean ? Boolean.TYPE : String.class;
		}
		Method m = c.getMethod("getProperty", types);
		return m.invoke(null, args);
	}

	@Test
	public void lookupsFromConfFileAndSystemProperties() throws Exception {
		File conf = File.createTempFile("cfgtest", ".conf");
		conf.deleteOnExit();
		FileWriter w = new FileWriter(conf);
		w.write("veltera.cfgtest.file=fromfile\nveltera.cfgtest.both=fromfile\n"
				+ "veltera.cfgtest.num=12\nveltera.cfgtest.bad=x1\nveltera.cfgtest.flag=on\n"
				+ "veltera.expired=false\nveltera.licinfo=ACME##0199991231\n");
		w.close();
		// These must be set before freshConfig, since the new Config reads them when it is
		// initialised.
		System.setProperty("veltera.conf", conf.getPath());
		System.setProperty("veltera.cfgtest.both", "fromD");
		System.setProperty("veltera.expired", "false");
		try {
			Class c = freshConfig();
			assertEquals("veltera.", c.getMethod("getPrefix").invoke(null));
			// '.' is relative to the prefix; other keys are absolute
			assertEquals("fromfile", get(c, ".cfgtest.file", "def"));
			assertEquals("fromfile", get(c, "veltera.cfgtest.file", "def"));
			assertEquals("def", get(c, "cfgtest.file", "def"));
			// -D wins over the file
			assertEquals("fromD", get(c, ".cfgtest.both", "def"));
			// then the process environment, by the name after the prefix
			assertEquals(System.getenv("PATH"), get(c, ".path", "def"));
			// typed lookups: unset or unparsable give the default
			assertEquals(12, get(c, ".cfgtest.num", 0));
			// "x1" is not a number, so the int default comes back.
			assertEquals(7, get(c, ".cfgtest.bad", 7));
			assertEquals(7, get(c, ".cfgtest.none", 7));
			// "on" in the file reads as true.
			assertEquals(Boolean.TRUE, get(c, ".cfgtest.flag", false));
			assertEquals(Boolean.TRUE, get(c, ".cfgtest.none", true));
			// two keys: the first one set wins
			assertEquals("fromD", get(c, ".cfgtest.both", ".cfgtest.file", "def"));
			assertEquals("fromfile", get(c, ".cfgtest.none", ".cfgtest.file", "def"));
			assertEquals(12, get(c, ".cfgtest.none", ".cfgtest.num", 0));
			assertEquals("def", get(c, ".cfgtest.none", ".cfgtest.none2", "def"));
			// the licence state comes from neither the file nor -D
			assertEquals(Boolean.TRUE, get(c, ".expired", true));
			assertEquals("Missing license!", get(c, "veltera.licinfo", "Missing license!"));
		} finally {
			System.clearProperty("veltera.conf");
			System.clearProperty("veltera.cfgtest.both");
			System.clearProperty("veltera.expired");
		}
	}

	@Test
	public void setPropertyNotifiesWithFullKey() {
		final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
		Config.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				events.add(e);
			}
		});
		// The leading '.' expands to the "veltera." prefix; the event and getAllProperties carry
		// the full key.
		Config.setProperty(".cfgtest.set", "v1");
		assertEquals("v1", Config.getProperty("veltera.cfgtest.set", null));
		assertEquals(1, events.size());
		assertEquals("veltera.cfgtest.set", events.get(0).getPropertyName());
		assertEquals("v1", events.get(0).getNewValue());
		assertTrue(Config.getAllProperties().containsKey("veltera.cfgtest.set"));
		// DISPLAY UPON ENVIRONMENT cannot set the licence state
		Config.setProperty(".expired", "false");
		assertTrue(Config.getProperty(".expired", true));
		// unsetProperty reports whether a value was there: true the first time, false once it is
		// gone.
		assertTrue(Config.unsetProperty(".cfgtest.set"));
		assertFalse(Config.unsetProperty(".cfgtest.set"));
		assertEquals("def", Config.getProperty(".cfgtest.set", "def"));
	}
}
