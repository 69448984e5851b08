/*
 * Base for byte ranges backed by a variable declaration. init stores the declaration, and each
 * getter then reads the chunk descriptor or a formula from the declaration's Item metadata on
 * every call. init has to run before any getter, because vd starts out null.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.VariableDeclaration;
import com.cymevel.vcobol.compiler.datamodel.ChunkDescriptor;
import com.cymevel.vcobol.compiler.datamodel.Item;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;

public abstract class WHBytesVarDecl extends WHBytesBase {

	private VariableDeclaration vd;
	
	protected void init(VariableDeclaration vd) {
		this.vd = vd;
	}

	public ChunkDescriptor getChunkDescriptor() {
		// The metadata is cast, so a declaration whose metadata is not an Item fails with
		// ClassCastException.
		Item it =  (Item) (vd.getMetaData());
		return it.getChunkDescriptor();
	}
	
	@Override
	public String getChunkName() {
		return getChunkDescriptor().getName();
	}

	public Formula getPositionFormula() {
		Item it =  (Item) (vd.getMetaData());
		return it.getPositionFormula();
	}

	public Formula getSizeFormula() {
		Item it =  (Item) (vd.getMetaData());
		return it.getSizeFormula();
	}

	public Formula getElementSizeFormula() {
		Item it =  (Item) (vd.getMetaData());
		return it.getElementSizeFormula();
	}

}
