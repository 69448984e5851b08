/*
 * Applies a properties-format settings file to an existing CompilerSettings object by reflection.
 * parse checks that the file exists, load reads it into a Properties object, and validateAndSet
 * handles each key in turn. For each key, getEnumName turns it into the name of a nested enum of
 * CompilerSettings, and the upper-cased value is converted through that enum's valueOf. The result
 * is then passed to the public setter named set plus the enum name. Any failure ends the parse
 * with a CompilerSettingsException, and keys applied before it stay set on the object.
 */
package com.cymevel.vcobol.compiler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

public class CompilerSettingsFile {

	/**
	 * Message texts come from this bundle; the file-error text is formatted with the file name.
	 */
	final static ResourceBundle BUNDLE = ResourceBundle.getBundle("com.cymevel.vcobol.compiler.resources");
	
	public static void parse(final String fileName, final CompilerSettings cs) throws CompilerSettingsException {
		// A null name raises an unchecked exception, while a missing file is reported as a
		// settings error.
		if (fileName == null)
			throw new IllegalArgumentException(
					"Compiler settings file may not be null");
		File f = new File(fileName);
		if (!f.exists()) {
			String s = BUNDLE.getString("message.compilersettings.fileerror");
			String msg = MessageFormat.format(s, fileName);
			throw new CompilerSettingsException(msg);
		}
		Properties p = load(fileName);
		validateAndSet(p, cs);
	}

	private static Properties load(final String fileName)
			throws CompilerSettingsException {
		FileReader fr;
		Properties p = new Properties();
		try {
			fr = new FileReader(fileName);
			BufferedReader br = new BufferedReader(fr);
			p.load(br);
			br.close();
			fr.close();
		} catch (IOException ioe) {
			// A read failure reuses the same message as a missing file.
			String s = BUNDLE.getString("message.compilersettings.fileerror");
			String msg = MessageFormat.format(s, fileName);
			throw new CompilerSettingsException(msg);
		}
		return p;
	}

	private static void validateAndSet(Properties p, CompilerSettings cs)
			throws CompilerSettingsException {
		// Only keys with string values are visited, in the order of the returned set, so no order
		// between keys can be relied on.
		Set<String> pNames = p.stringPropertyNames();
		for (String pName : pNames) {
			String enumName = getEnumName(pName);
			String val = p.getProperty(pName);
			// Values are case-insensitive: recursive and Recursive both become RECURSIVE.
			String enumValue = val.toUpperCase();
			Class<?> enumClass = null;
			Object o = null;
			try {
				// Only classes nested in CompilerSettings are looked up, so the key perform_type
				// resolves to CompilerSettings$PerformType.
				enumClass = Class
						.forName("com.cymevel.vcobol.compiler.CompilerSettings$"
								+ enumName);
				Method m = enumClass.getMethod("valueOf", String.class);
				// valueOf is static, hence the null target; an unknown constant makes it throw,
				// and reflection wraps that as InvocationTargetException.
				o = m.invoke(null, enumValue);
			} catch (ClassNotFoundException cnfe) {
				// not a valid enum
				throw new CompilerSettingsException(
						"The compiler setting '" + pName + "' is not valid");
			} catch (NoSuchMethodException nsme) {
				// not an enum
				throw new CompilerSettingsException(
						"The compiler setting '" + pName
								+ "' may not be set using a settings file");
			} catch (IllegalAccessException iae) {
				throw new CompilerSettingsException(
						"The compiler setting '" + pName
								+ "' may not be set using a settings file");
			} catch (InvocationTargetException ite) {
				// not a constant of the enum
				throw new CompilerSettingsException(
						"The compiler setting '" + pName
								+ "' may not be set to the value '" + val + "'");
			}
			Class<?> csClass = CompilerSettings.class;
			try {
				// The setter must take exactly the enum type: perform_type=recursive ends in
				// setPerformType(PerformType.RECURSIVE).
				Method m = csClass.getMethod("set" + enumName, enumClass);
				m.invoke(cs, o);
			} catch (NoSuchMethodException nsme) {
				// no public setter for this setting
				throw new CompilerSettingsException(
						"P: The compiler setting '" + pName
								+ "' may not be set using a settings file");
			} catch (IllegalAccessException iae) {
				throw new CompilerSettingsException(
						"Q: The compiler setting '" + pName
								+ "' may not be set using a settings file");
			} catch (InvocationTargetException ite) {
				throw new CompilerSettingsException(
						"R: The compiler setting '" + pName
								+ "' may not be set to the value '" + val + "'");
			}
		}
	}

	/**
	 * Lower-cases the key, drops each underscore and upper-cases the first letter and each letter
	 * after an underscore, so PERFORM_TYPE gives PerformType. Only nested enum names in exactly
	 * this form can match, repeated underscores leave no trace, and an empty key gives an empty
	 * name.
	 */
	private static String getEnumName(final String propertyName) {
		StringBuilder sb = new StringBuilder();
		String pn = propertyName.toLowerCase();
		boolean nextCharUpper = true;
		for (int i = 0; i < pn.length(); i++) {
			if (pn.charAt(i) == '_') {
				nextCharUpper = true;
			} else if (nextCharUpper) {
				sb.append(Character.toUpperCase(pn.charAt(i)));
				nextCharUpper = false;
			} else {
				sb.append(pn.charAt(i));
			}
		}
		return sb.toString();
	}
}
