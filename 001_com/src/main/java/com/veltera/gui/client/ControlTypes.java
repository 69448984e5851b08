package com.veltera.gui.client;

/**
 * Marker of the layouts that place controls by control type. The type codes are written as
 * literals where they are used.
 */
public interface ControlTypes {
}
