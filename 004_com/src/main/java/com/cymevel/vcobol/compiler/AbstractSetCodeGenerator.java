package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Set;
import com.veltera.compiler.Token;
import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.VariableNameList;

import java.util.ArrayList;
import java.util.List;

/**
 * SET: the forms that only move numbers and bytes are generated here; the forms that handle
 * addresses and the environment are left to the back end.
 */
public abstract class AbstractSetCodeGenerator implements CodeGenerator<Set> {

	/** Token number of TRUE in SET condition-name TO TRUE. */
	private static final int TOKEN_TRUE = 793;

	@Override
	public void generateCode(Set set) {
		switch (set.getType()) {
		case Set.SET_ITEM:
		// A pointer SET is generated as a plain move.
		case Set.SET_POINTER:
			generateCodeSetItem(set);
			break;
		case Set.SET_ITEM_UP:
		case Set.SET_ITEM_DOWN:
			generateCodeSetUpDown(set);
			break;
		case Set.SET_CONDNAME:
			generateCodeSetCondition(set);
			break;
		case Set.SET_ADDR_TO_POIN:
			generateCodeSetAddressOfToPointer(set);
			break;
		case Set.SET_ADDR_OF_LINK_ITEM:
			generateCodeSetAddressOfLinkageItem(set);
			break;
		case Set.SET_CONFIGURATION:
			generateCodeSetConfiguration(set);
			break;
		default:
			// Any other SET type throws.
			throw new FeatureNotYetSupportedException("SET", set.getKeyWord());
		}
	}

	/**
	 * Targets keep the order of the names in the SET statement.
	 */
	private static List<WHOperand> getTargets(Set set) {
		List<WHOperand> ret = new ArrayList<WHOperand>();
		VariableNameList vnl = set.getVarList();
		for (VariableName vn = vnl.getFirst(); vn != null; vn = vnl.getNext()) {
			ret.add(new WHOperand(vn));
		}
		return ret;
	}

	private void generateCodeSetItem(Set set) {
		WHOperand from = new WHOperand(set.getVnValue(), set.getTkValue());
		new MovementCodeGenerator().generateCode(from, getTargets(set));
	}

	private void generateCodeSetUpDown(Set set) {
		WHOperand by = new WHOperand(set.getVnValue(), set.getTkValue());
		for (WHOperand target : getTargets(set)) {
			WHNumber amount = by.getAsWHNumber();
			if (set.getType() == Set.SET_ITEM_UP) {
				new AdditionCodeGenerator().generateCodeFormat1(amount, target.getAsWHNumberStorable(), false, null);
			} else {
				new SubtractionCodeGenerator().generateCodeFormat1(amount, target.getAsWHNumberStorable(), false, null);
			}
		}
	}

	/**
	 * SET condition TO TRUE moves the first value of the condition into its item.
	 */
	private void generateCodeSetCondition(Set set) {
		VariableNameList vnl = set.getVarList();
		Token flag = set.getFlagList().getFirst();
		for (VariableName vn = vnl.getFirst(); vn != null; vn = vnl.getNext()) {
			// Flags are taken in step with the names; a name without a flag, or with any token but
			// TRUE, throws.
			if (flag == null || flag.getToknum() != TOKEN_TRUE) {
				throw new FeatureNotYetSupportedException("SET condition TO FALSE", set.getKeyWord());
			}
			VariableDeclaration vd = vn.getVarDecl();
			// The parent declaration is the item the condition name belongs to; the condition
			// name's subscripts are reused so the same occurrence is set.
			VariableName item = new VariableName(vd.getParent());
			item.setIndexes(vn.getIndexes());
			List<WHOperand> targets = new ArrayList<WHOperand>();
			targets.add(new WHOperand(item));
			new MovementCodeGenerator().generateCode(new WHOperand(vd.getLowValue(0)), targets);
			// Advanced at the end of the round so that it pairs with the next name.
			flag = set.getFlagList().getNext();
		}
	}

	protected abstract void generateCodeSetAddressOfToPointer(Set set);

	protected abstract void generateCodeSetAddressOfLinkageItem(Set set);

	protected abstract void generateCodeSetConfiguration(Set set);
}
