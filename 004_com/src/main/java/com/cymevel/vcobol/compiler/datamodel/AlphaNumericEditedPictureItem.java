package com.cymevel.vcobol.compiler.datamodel;

import com.veltera.compiler.VariableDeclaration;

/**
 * Represents a data model item that results from processing an edited picture
 * that is not numeric.
 */
public class AlphaNumericEditedPictureItem extends PictureItem {
	
	/**
	 * 
	 * @param parent
	 * 		The parent group of the item, or {@code null}.
	 * @param cd
	 * 		The chunk descriptor for the chunk where the item is allocated.
	 * @param var
	 * 		The COBOL variable that generated the item.
	 * @param sync
	 * 		Whether the item requires synchronization.
	 */
	protected AlphaNumericEditedPictureItem(GroupItem parent, ChunkDescriptor cd, VariableDeclaration var,
			boolean sync) {
		// Adds no behaviour of its own; the type alone marks the picture as an alphanumeric edited
		// one.
		super(parent, cd, var, sync);
	}
}
