package com.veltera.gui;

/**
 * Common marker of the GUI classes, server and client side. The code writes its constant values
 * as literals (with the name in a comment), so nothing is declared here.
 */
public interface Constants {
}
