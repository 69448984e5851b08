package com.veltera.rts;

import java.util.ResourceBundle;

/**
 * Version numbers and copyright of the runtime. Version and release are the ones of
 * com.cymevel.vcobol.RuntimeProperties; service pack, build and copyright come from the bundle
 * com.veltera.rts.runtime.
 */
public class RuntimeProperties {

	/**
	 * Loaded when the class initializes; a missing bundle makes that initialization fail.
	 */
	private static final ResourceBundle rb = ResourceBundle.getBundle("com.veltera.rts.runtime");

	public static int getVersionNumber() {
		return com.cymevel.vcobol.RuntimeProperties.getVersionNumber();
	}

	public static int getReleaseNumber() {
		return com.cymevel.vcobol.RuntimeProperties.getReleaseNumber();
	}

	public static int getSpNumber() {
		// A missing key throws MissingResourceException, a non-numeric value
		// NumberFormatException.
		return Integer.parseInt(rb.getString("runtime.sp.number"));
	}

	/** The build number compared with the build a compiled program requires. */
	public static int getBuildMainNumber() {
		return Integer.parseInt(rb.getString("runtime.build.number"));
	}

	/** version, release and service pack, as "1.0.0" */
	public static String getFullVersionNumber() {
		// Version 3, release 2 and service pack 1 give "3.2.1".
		return getVersionNumber() + "." + getReleaseNumber() + "." + getSpNumber();
	}

	public static String getProductCopyright() {
		return rb.getString("product.copyright");
	}
}
