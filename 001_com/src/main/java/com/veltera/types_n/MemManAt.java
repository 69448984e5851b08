/*
 * A memory manager with no storage of its own, reading the parent variable's manager each time
 * getMemory is called.
 */
package com.veltera.types_n;

import com.veltera.rts.Memory;

class MemManAt
    extends MemMan
{
    CobolVar parent;

    MemManAt(CobolVar parent)
    {
		super();
		this.parent = parent;
    }

    public Memory getMemory()
    {
		return parent.memory.getMemory();
    }
}
