package com.veltera.compiler;

import java.util.ResourceBundle;

/**
 * Retrieve properties for the compiler: product name, product copyright, version and release numbers.
 */
public class CompilerProperties {
	/**
	 * The bundle is loaded once when the class is first used; if it is missing, class
	 * initialization fails and every getter becomes unusable.
	 */
	private static final ResourceBundle rb = ResourceBundle
			.getBundle("com.veltera.compiler.compiler");

	public static String getProductCopyright() {
		return rb.getString("product.copyright");
	}

	public static String getProductDisplayName() {
		return rb.getString("product.displayname");
	}

	/**
	 * Retrieve the compiler's version number
	 * 
	 * @return the compiler's version number (for example the value is 6 for
	 *         version 6.0 R3).
	 */
	public static int getVersionNumber() {
		String s = rb.getString("compiler.version.number");
		// Throws NumberFormatException if the property is not an integer; only the maintenance
		// number has a fallback.
		return Integer.parseInt(s);
	}

	/**
	 * Retrieve the compiler's major release number
	 * 
	 * @return the compiler's release number (for example the value is 3 for
	 *         version 6.0 R3).
	 */
	public static int getReleaseNumber() {
		String s = rb.getString("compiler.release.number");
		return Integer.parseInt(s);
	}

	/**
	 * Retrieve the compiler's minor maintenance number
	 * 
	 * @return the compiler's maintenance number (for example the value is 1 for
	 *         version 6.0 R3.1).
	 */
	public static int getMaintenanceNumber() {
		String s = rb.getString("compiler.maintenance.number");
		int ret;
		try {
			ret = Integer.parseInt(s);
		} catch (NumberFormatException nfe) {
			// A maintenance value that is not a plain integer yields 999999 instead of failing, so
			// callers can still build a version number.
			ret = 999999;
		}
		return ret;
	}

	public static String getBuildNumber() {
		return rb.getString("compiler.build.number");
	}

	public static int getSpNumber() {
		String s = rb.getString("compiler.sp.number");
		return Integer.parseInt(s);
	}

	public static String getFullVersionNumber() {
		// The build number still holds the unreplaced placeholder, so a fixed build string is
		// returned with no product name or release.
		if (getBuildNumber().equals(""+'@'+"BUILD_NUMBER"+'@')) {
			return " build#" + 466 + "-" + 20081009;
		}
		return getProductDisplayName() + " release " + getVersionNumber()
		+ " R" + getReleaseNumber()
		+ (getSpNumber() == 0 ? "" : (" U" + getSpNumber()))
		+ " build#" + getBuildNumber();
	}
}
