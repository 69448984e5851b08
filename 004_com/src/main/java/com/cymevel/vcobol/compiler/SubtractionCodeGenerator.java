package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.java.NumericStoreCodeGenerator;

public class SubtractionCodeGenerator {
	
	// ---------------------------------------------------------------------
	//     METHODS
	//     generate subtract, format 1 (without giving) and format 2 (with GIVING)
	// ---------------------------------------------------------------------

	public void generateCodeFormat1(WHNumber fn, WHNumberStorable whns, boolean rounded, SizeErrorCodeGenerator secg) {
		// The direct store is used only when nothing can overflow, round or need rescaling.
		// Otherwise the result goes through NumericStoreCodeGenerator, which handles rounding,
		// truncation and size errors.
		if (		// simple store: no rounding, no size error, no truncation
			rounded == false
				&& secg == null
				&& whns.needsTruncation(true) == false
				&& fn.getAccuracy().getScale() == whns.getAccuracy().getScale() // no rescaling needed
		) {
			WHNumber result = whns.subtract(fn, whns.getArgumentType());
			whns.store(result);
		} else {
			// The difference is computed at the target's store accuracy, so that rounding or
			// truncation happens at the target's own scale.
			WHNumber result = whns.subtract(fn, whns.getStoreAccuracy());
			NumericStoreCodeGenerator nscg = new NumericStoreCodeGenerator();
			nscg.generateCode(result, whns, true, rounded, secg);
		}
	}
	
	public void generateCodeFormat2(WHNumber fn, WHNumber tn, WHNumberStorable whns, boolean rounded, SizeErrorCodeGenerator secg) {
		if (		// simple store: no rounding, no size error, no truncation
			rounded == false
				&& secg == null
				&& whns.needsTruncation(true) == false
				&& fn.getAccuracy().getScale() == tn.getAccuracy().getScale() // no rescaling needed
				&& fn.getAccuracy().getScale() == whns.getAccuracy().getScale() // no rescaling needed
		) {
			WHNumber result = tn.subtract(fn, whns.getArgumentType());
			whns.store(result);
		} else {
			WHNumber result = tn.subtract(fn, whns.getStoreAccuracy());
			NumericStoreCodeGenerator nscg = new NumericStoreCodeGenerator();
			nscg.generateCode(result, whns, true, rounded, secg);
		}
	}
	
}
