/*
 * Common abstract base for the ByteBuffer chunk factories; it declares nothing of its own.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.ChunkFactory;

public abstract class ChunkFactoryBB implements ChunkFactory {

}
