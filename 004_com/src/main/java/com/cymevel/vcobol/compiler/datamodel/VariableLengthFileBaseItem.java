package com.cymevel.vcobol.compiler.datamodel;

import com.veltera.compiler.FileDescriptor;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;

/**
 * The VariableLengthFileBaseItem class defines a variable length area in a
 * variable length record. Its size is the maximum record size of the file.
 *
 */
public class VariableLengthFileBaseItem extends LeafItem{

    private final FileDescriptor fd;
    
    protected VariableLengthFileBaseItem(GroupItem parent, ChunkDescriptor cd, FileDescriptor fd) {
	super(parent, cd, false);
	this.fd = fd;
    }
    
    @Override
    public int getMaximumSize() {
        // Sized to the largest record the file allows, whatever the actual record length is.
        return fd.getRecordMax();
    }

    @Override
    public Formula getElementSizeFormula() {
	return new ConstantIntegerFormula(fd.getRecordMax());
    }

}
