package com.veltera.rts;

/**
 * The <code>Version</code> class represents the veltera version.
 *
 */
public class Version implements RuntimeErrorsNumbers{
	/**
	 * Id of CVS
	 */
	public final String rcsid = "$Id: Version.java,v 1.48 2009/03/23 11:22:08 devuser Exp $";

	/**
	 * The version field, like runtime's one
	 */
	public static final int major = RuntimeProperties.getVersionNumber();
	/**
	 * The minor number field, like runtime's one
	 */
	public static final int minor = RuntimeProperties.getReleaseNumber();
	/**
	 * The service pack number field, like runtime's one
	 */
	public static final int spack = RuntimeProperties.getSpNumber();
	/**
	 * Main veltera build number, like runtime's one
	 */
	static final int build = RuntimeProperties.getBuildMainNumber();
	/**
	 * The client server version #
	 */
	public static final String csVersion = "0017";

	/**
	 * Prints the runtime, file and client/server versions, then for each argument loads the named
	 * class and reports the object's version and required build. The process exits only when
	 * arguments were given.
	 */
	public static void main(String[] argv) {
		System.out.println(Config.getProperty(".runtime.version", "version unknown"));
		System.out.println("DB " + Config.getProperty(".file.index.version", "version unknown"));
		System.out.println("C/S Version " + Config.getProperty(".runtime.cs.version", "c/s version unknown"));
		System.out.println("License info " + Config.getProperty(".licinfo","cracked version!"));
		if (Config.getProperty(".expired", true)) {
			System.out.println("License expired!");
		}
		if (argv.length > 0) {
			for (int i = 0; i < argv.length; i++) {
				try {
					// A trailing ".class" (six characters) is stripped so a file name can be
					// passed where Class.forName expects a class name.
					if (argv[i].endsWith(".class"))
						argv[i] = argv[i].substring(0, argv[i].length() - 6);
					Class clazz = Class.forName(argv[i]);
					// The class needs a public no-argument constructor, or the failure is printed
					// and the next argument is tried.
					Object obj = clazz.newInstance();
					if (obj instanceof VelteraClass) {
						VelteraClass ic = (VelteraClass) obj;
						System.out.println(argv[i] + " version#" +ic.velteraVersion()+ " require#"+ic.velteraRequired());
					} else
						System.out.println(argv[i] + " not Veltera object");
				} catch (ClassNotFoundException ex) {
					System.out.println(ex);
				} catch (InstantiationException ex) {
					System.out.println(ex);
				} catch (IllegalAccessException ex) {
					System.out.println(ex);
				}
			}
			System.exit(0);
		}
	}

	/**
	 * Returns the runtime version
	 *
	 * @return the main, release and build number
	 */
	public static String getVersion() {
		return RuntimeProperties.getFullVersionNumber();
	}

	/**
	 * Returns the client server version
	 *
	 * @return  client server version
	 */
	public static String getCsVersion() {
		return csVersion;
	}

	/**
	 * Checks the veltera object for correctness
	 *
	 * @param veltera the compiled object to check
	 */
	public static void checkVersion(VelteraClass veltera) {
		// Objects older than 261, or requiring a newer build than this runtime, are rejected with
		// runtime error 13, whose message shows both versions.
		if (veltera.velteraVersion()<261 || veltera.velteraRequired()>build)
			throw new VelteraRuntimeException(13, "rts=" +
				RuntimeProperties.getFullVersionNumber() + 
				",obj=" + veltera.velteraVersion());
		
	}
}
