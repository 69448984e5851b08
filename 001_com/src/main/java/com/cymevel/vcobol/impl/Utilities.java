package com.cymevel.vcobol.impl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.jar.JarFile;

/**
 * Commonly used tools
 */
public final class Utilities {

    private static final ResourceBundle BUNDLE
            = ResourceBundle.getBundle("com.cymevel.vcobol.impl.resources");

    private static boolean isWindows;
    private static boolean isUnix;
    private static boolean isSunOS;
    private static boolean isIntelLinux;
    private static boolean isZLinux;
    private static boolean isHPUX;
    private static boolean isAIX;

    public static boolean isSunOS() 
    {
        return isSunOS;
    }

    public static boolean isIntelLinux() 
    {
        return isIntelLinux;
    }

    public static boolean isZLinux() 
    {
        return isZLinux;
    }

    public static boolean isHPUX() 
    {
        return isHPUX;
    }

    public static boolean isAIX() 
    {
        return isAIX;
    }

    static {
        // Runs once at class load; os.name is assumed present, otherwise startsWith throws and the
        // class fails to initialise.
        String osName = System.getProperty("os.name");
        if (osName.startsWith("Windows")) {
            isWindows = true;
            isUnix = false;
            isSunOS = false;
            isIntelLinux = false;
            isZLinux = false;
            isHPUX = false;
            isAIX = false;
        }
        else if (osName.startsWith("Linux")) {
            isWindows = false;
            isUnix = true;
            isSunOS = false;
            // Every Linux counts as Intel Linux here; isZLinux is never set to true by this block.
            isIntelLinux = true;
            isZLinux = false;
            isHPUX = false;
            isAIX = false;
    
        }
        else if (osName.startsWith("SunOS")) {
            isWindows = false;
            isUnix = true;
            isSunOS = true;
            isIntelLinux = false;
            isZLinux = false;
            isHPUX = false;
            isAIX = false;
        } 
        else if (osName.startsWith("AIX")) {
            isWindows = false;
            isUnix = true;
            isSunOS = false;
            isIntelLinux = false;
            isZLinux = false;
            isHPUX = false;
            isAIX = true;
        } 
        else if (osName.startsWith("HP-UX")) {
            isWindows = false;
            isUnix = true;
            isSunOS = false;
            isIntelLinux = false;
            isZLinux = false;
            isHPUX = true;
            isAIX = false;
        }
        else {
            isWindows = false;
            isUnix = true;
            isSunOS = false;
            isIntelLinux = false;
            isZLinux = false;
            isHPUX = false;
            isAIX = false;
        }
    }


    // we don't want instances of this class
    private Utilities() {
    }

    /**
     *
     * @return {@code true} if our operating system is Windows
     */
    public static boolean isWindows() {
        return isWindows;
    }

    /**
     *
     * @return {@code true} if our operating system is Unix
     */
    public static boolean isUnix() {
        return isUnix;
    }

    /**
     * Loads a native library. On Windows this will be a .dll file and in the
     * case of the Unixes a .so file. The library name passed as argument <b>
     * must</b> be without either {@code .so} or {@code .dll}
     *
     * @param libraryName The library name
     */
    public static void loadNativeLibrary(String libraryName) {
        // A library inside the installation directory takes precedence over java.library.path.
        File nativeLibDir = getNativeLibraryDir();
        if (nativeLibDir != null) {
            String s = mapLibraryName(libraryName);
            File f = new File(nativeLibDir, s);
            System.load(f.getAbsolutePath());
        }
        else {
            System.loadLibrary(libraryName);
        }
    }

    private static String mapLibraryName(String name) {
        String ret;

        if (isUnix()) {
            // Every non-Windows system uses the .so form, so "vcobol" becomes "libvcobol.so" even
            // where other suffixes are usual.
            ret = "lib" + name + ".so";
        }
        else {
            ret = name + ".dll";
        }

        return ret;
    }

    /**
     *
     * @param source - The String to be padded
     * @param amount - The number of characters to pad 'source' up to
     * @param c - The character with which to pad
     * @return - The padded String
     */
    public static String padLeftJustify(String source, int amount, char c) {

        // A longer source is returned unchanged, never truncated.
        if (amount == source.length()) {
            return source;
        }

        StringBuilder sb = new StringBuilder(source);

        for (int i = source.length(); i < amount; i++) {
            sb.append(c);
        }

        return sb.toString();
    }

    /**
     *
     * @param source - The String to be padded
     * @param amount - The number of characters to pad 'source' up to
     * @param c - The character with which to pad
     * @return - The padded String
     */
    public static String padRightJustify(String source, int amount, char c) {

        // Pads on the left, so ("7", 3, '0') gives "007"; a longer source is returned unchanged.
        if (amount == source.length()) {
            return source;
        }

        StringBuilder sb = new StringBuilder();

        for (int i = source.length(); i < amount; i++) {
            sb.append(c);
        }

        sb.append(source);
        return sb.toString();
    }

    /**
     * Return a {@link File} object pointing to the runtime's native library
     * directory or {@code null} if it doesn't exist.
     *
     * @return The native library directory, or {@code null}
     */
    private static File getNativeLibraryDir() {
        try {
            File installationDir = Utilities.getInstallationDir();
            // native/lib is checked before build/lib, so an installed layout wins over a build
            // tree.
            File ret = new File(installationDir, "native/lib");
            if (ret.exists()) {
                return ret;
            }

            ret = new File(installationDir, "build/lib");
            if (ret.exists()) {
                return ret;
            }
        }
        catch (IOException e) {
            // nothing to do, really
        }

        return null;
    }

    /**
     * Returns the runtime's installation directory, derived from the jar
     * holding this class or from a {@code build/classes} folder.
     *
     * @see #getDevRoot() for working with a development environment
     * @return The root folder of the installation
     */
    public static File getInstallationDir() throws IOException {
        URL u = Utilities.class.getResource("Utilities.class");
        if (u == null) {
            String msg = MessageFormat.format(
                    BUNDLE.getString("message.error.getresource.error"),
                    "Utilities.class"
            );
            throw new FileNotFoundException(msg);
        }

        URLConnection uc = u.openConnection();
        if (uc instanceof JarURLConnection) {
            JarURLConnection juc = (JarURLConnection) uc;
            JarFile jf = juc.getJarFile();
            String jfn = jf.getName();
            File theJarFile = new File(jfn);
            // Assumes the jar sits one folder below the installation root, so lib/x.jar maps to
            // its grandparent.
            return theJarFile.getParentFile().getParentFile();
        }

        String uStr = u.toString();
        if (uStr.startsWith("file:")) {
            int n = uStr.lastIndexOf("build/classes");
            if (n > 0) {
                // Strips the "file:" prefix and keeps everything before build/classes; the path is
                // not URL-decoded, so escaped characters such as %20 stay as they are.
                String section = uStr.substring(5, n);
                File ret = new File(section);
                if (ret.exists()) {
                    return ret;
                }
            }
        }

        String msg = MessageFormat.format(
                BUNDLE.getString("message.error.installdir.error"),
                uStr
        );
        throw new FileNotFoundException(msg);
    }

    /**
     * Rrecognizes whether we're working in a development enviroment or in a
     * properly installed production environment.
     *
     * @return {@code false} if we're operating in a development environment,
     * {@code true} otherwise.
     */
    public static boolean isProperlyInstalled() throws IOException {
        final boolean ret;
        // Detection rests only on the folder name containing "veltera-wh-".
        if (getInstallationDir().getAbsolutePath().contains("veltera-wh-")) {
            ret = false;
        }
        else {
            ret = true;
        }

        return ret;
    }

    /**
     * In a development environment, walks up from the installation directory
     * to the first folder whose path no longer contains "veltera-wh-".
     *
     * @return The root folder of the development environment
     * @see
     * #getInstallationDir() on instructions for using this in a production
     * environment
     */
    public static File getDevRoot() throws IOException {
        // Valid only in a development environment; otherwise it throws IllegalStateException.
        if (isProperlyInstalled()) {
            throw new IllegalStateException();
        }

        File f = getInstallationDir();
        while (f.getAbsolutePath().contains("veltera-wh-")) {
            f = f.getParentFile();
        }

        return f;
    }

}
