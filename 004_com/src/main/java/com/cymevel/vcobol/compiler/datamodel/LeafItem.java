package com.cymevel.vcobol.compiler.datamodel;

import com.veltera.compiler.VariableDeclaration;

/**
 * An item that contains no other item.
 */
public abstract class LeafItem extends Item {

	/**
	 * Without a declaration the leaf has no name and is never a table.
	 */
	protected LeafItem(GroupItem parent, ChunkDescriptor cd, boolean sync) {
		super(parent, cd, sync);
	}

	protected LeafItem(GroupItem parent, ChunkDescriptor cd, VariableDeclaration vd, boolean sync) {
		super(parent, cd, vd, sync);
	}
}
