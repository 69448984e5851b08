/*
 * Ord node tagged Min, so the base class emits VCobolRuntime.functionOrdMin; argument selection
 * and rendering come from the base class.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Function;

import java.math.RoundingMode;

public class WHNumberFunctionOrdMin extends WHNumberFunctionOrdBase {

	private WHNumberFunctionOrdMin(Function f, Accuracy destinationAccuracy, RoundingMode destinationRoundingMode) {
		super(f, destinationAccuracy, destinationRoundingMode);
	}

	public static WHNumber reduce(Function f, Accuracy destAccuracy, RoundingMode destinationRoundingMode) {
		return new WHNumberFunctionOrdMin(f, destAccuracy, destinationRoundingMode);
	}

	@Override
	protected String getTag() {
		// Concatenated after functionOrd, giving functionOrdMin in the generated call.
		return "Min";
	}

}
