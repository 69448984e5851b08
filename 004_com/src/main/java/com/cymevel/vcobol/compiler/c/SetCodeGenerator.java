/*
 * Emits C assignments for SET statements that change the address held by a linkage item. A numeric
 * value is cast to a vuint8 pointer, a data item's address is taken as its chunk plus its
 * position, and an absent source gives NULL. SET CONFIGURATION is rejected.
 */
package com.cymevel.vcobol.compiler.c;

import com.veltera.compiler.Set;
import com.cymevel.vcobol.compiler.AbstractSetCodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.FeatureNotYetSupportedException;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHBytesVariable;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class SetCodeGenerator extends AbstractSetCodeGenerator {

	@Override
	protected void generateCodeSetAddressOfToPointer(Set set) {

		final Coder coder = Lookup.getDefault().lookup(Coder.class);

		WHOperand fop = new WHOperand(set.getVnValue());
		WHBytesVariable tbv = new WHBytesVariable(set.getLinkageItem());
		// The operand is read as a number and cast to vuint8*, so the pointer value is stored in
		// the item's chunk variable.
		coder.println(tbv.getChunkName() + " = (vuint8*)" + fop.getAsWHNumber().getAsString() + ";");
	}

	@Override
	protected void generateCodeSetAddressOfLinkageItem(Set set) {

		final Coder coder = Lookup.getDefault().lookup(Coder.class);

		WHBytesVariable tbv = new WHBytesVariable(set.getLinkageItem());
		// With neither a data-name nor a token as the source, the item is cleared to NULL.
		if (set.getVnValue() == null && set.getTkValue() == null) {
			coder.println(tbv.getChunkName() + " = NULL;");
		} else {
			WHOperand fop = new WHOperand(set.getVnValue(), set.getTkValue());
			WHBytes fBytes = fop.getAsWHBytesVariable();
			// The address is the source chunk offset by its position; for example, position 10
			// yields "chunk + 10".
			coder.println(
					tbv.getChunkName() + " = " + fBytes.getChunkName() + " + " + fBytes.getPosition().getAsString() + ";");
		}
	}

	@Override
	protected void generateCodeSetConfiguration(Set set) {
		// Throws FeatureNotYetSupportedException, naming the statement and its keyword.
		throw new FeatureNotYetSupportedException("SET CONFIGURATION", set.getKeyWord()); 
	}

}
