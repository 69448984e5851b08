/*
 * Loads the native runtime library once, at class initialization, and records whether that
 * succeeded, so callers can test isLoaded instead of handling a link failure themselves.
 */
package com.cymevel.vcobol.impl;

/**
 * A wrapper for the native library
 */
public final class VCobolNative {

    private static final String VCOBOL_NATIVE_LIBRARY = "vcobol";

    private static final boolean NATIVE_LIBRARY_LOADED;
    private static UnsatisfiedLinkError unsatisfiedLinkError;

    static {
        boolean loaded = true;
        try {
            Utilities.loadNativeLibrary(VCOBOL_NATIVE_LIBRARY);
        }
        catch (UnsatisfiedLinkError e) {
            loaded = false;
            // Kept for getLoadErrorCause, which returns null when loading succeeded.
            unsatisfiedLinkError = e;
        }

        NATIVE_LIBRARY_LOADED = loaded;
    }

    private VCobolNative() {
    }

    public static boolean isLoaded() {
        return NATIVE_LIBRARY_LOADED;
    }

    public static Error getLoadErrorCause() {
        return unsatisfiedLinkError;
    }

}
