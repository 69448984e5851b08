/*
 * Marker type with no members that DebugAccessor pairs with each reflective method.
 */
package com.cymevel.vcobol.debug;

public interface DebugInfo {

}
