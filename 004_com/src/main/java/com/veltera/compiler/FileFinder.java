package com.veltera.compiler;

import java.io.File;

/**
 * Locates a file by name.
 */
public interface FileFinder {
    /**
     * Takes a bare file name and returns the matching File found by the implementation.
     */
    File findFile(String fileName);
}
