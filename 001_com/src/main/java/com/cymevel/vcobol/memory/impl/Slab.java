/*
 * Marker interface with no members, implemented by slab storage such as SlabBB.
 */
package com.cymevel.vcobol.memory.impl;

public interface Slab {
}
