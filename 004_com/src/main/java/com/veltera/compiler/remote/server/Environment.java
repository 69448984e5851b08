/*
 * Reads an environment element's append flag and its variable children, and turns them into
 * "NAME=value" strings for starting a process. When append is set, the current process environment
 * is copied into a sorted map, the declared variables are laid over it, and the merged map is
 * returned. When append is off, or the merge fails, only the declared variables are returned.
 */
package com.veltera.compiler.remote.server;

import com.veltera.compiler.remote.XmlParseException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Environment {

	private boolean         append    = true;
	private ArrayList       variables = new ArrayList();

	Environment(Element n) throws XmlParseException {
		try {
			// A missing attribute keeps the default true; a given one is true only when it is a
			// case-insensitive "true".
			append = !n.hasAttribute("append") || Boolean.valueOf(n.getAttribute("append")).booleanValue();
		} catch (Exception e) {
		}
		NodeList nl = n.getChildNodes();
		// Only direct child elements named "variable" are taken, in document order; text, comments
		// and deeper elements are skipped.
		for (int i=0;i<nl.getLength();i++) {
			Node no = nl.item(i);
			if (no.getNodeType() == Node.ELEMENT_NODE && no.getNodeName().equals("variable")) { 
				variables.add(new Variable((Element)no));				
			}
		}
	}

	static String getOSName() {
		return System.getProperty("os.name","").toLowerCase();
	}
	
	/**
	 * Each OS check lowercases os.name and looks for a substring, so "Windows 10" matches "win"
	 * and "Linux" matches "nux".
	 */
	static boolean isWindows() {
		return getOSName().indexOf("win")>=0;
	}
	static boolean isMac() {
		return getOSName().indexOf("mac")>=0;
	}
	static boolean isUnix() {
		return getOSName().indexOf("nix")>=0 || getOSName().indexOf("nux")>=0;
	}
	
	public boolean getAppend() {
		return append;
	}
	
	public Variable[] getVariables() {
		Variable[] Return = new Variable[variables.size()];
		variables.toArray(Return);
		return Return;
	}

	static Class systemClass;

	/**
	 * No declared variables gives null rather than an empty array.
	 */
	public String[] toStringArray() {
		if (variables.isEmpty()) {
			return null;
		}
		String[] Return = null;
		if (append) {
			try {
				// System.getenv is found by reflection and its class is cached in systemClass; any
				// failure here leaves Return null, so the declared-only path below runs.
				Map oldenv = (Map)(systemClass == null ? (systemClass = loadClass("java.lang.System")) : systemClass ).getMethod("getenv").invoke(null);
				final boolean isWindows = isWindows();
				// On Windows, names compare without case, so an inherited "Path=C:\a" and a
				// declared "PATH=D:\b" share one key and give "Path=D:\b": the first key stays and
				// the later value wins.
				final TreeMap newenv = new TreeMap(new Comparator() {
					public int compare(Object s1, Object s2) {
						if (isWindows) {
							return ((String)s1).compareToIgnoreCase((String)s2);
						}
						return ((String)s1).compareTo((String)s2);
					}
				});
				newenv.putAll(oldenv);
				Variable v;
				for (int i=0; i<variables.size(); i++) {
					v = (Variable)variables.get(i);
					// Written after putAll, so a declared value replaces an inherited one of the
					// same name.
					newenv.put(v.getName(),v.getValue());
				}
				Return = new String[newenv.size()];
				int i=0;				
				String s;
				for (Iterator it = newenv.keySet().iterator(); it.hasNext(); ) {
					s = (String)it.next();
					Return[i]=s+"="+newenv.get(s);
					i++;
				}
			} catch (Exception e) {
				// go the hard way
			}
		}
		if (Return == null) {
			Return = new String[variables.size()];
			Variable v;
			for (int i=0; i<variables.size(); i++) {
				v = (Variable)variables.get(i);
				Return[i]=v.getName()+"="+v.getValue();
			}
		}
		return Return;
	}
	
	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (final ClassNotFoundException e) {
			throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
		}
	}
	
}
