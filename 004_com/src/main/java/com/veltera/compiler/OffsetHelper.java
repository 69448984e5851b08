/*
 * Builds the text of a Java expression for a data item's byte offset as a Vector of Integer and
 * String pieces, which toString joins. Each constructor resolves the item through renames and
 * redefinitions, and findOffset0 walks down from the root to add the part before the item. After
 * that, one term is appended for each subscript, scaled by the element size stored in dimensions
 * for that OCCURS level.
 */
package com.veltera.compiler;

import java.util.Enumeration;
import java.util.Vector;

public class OffsetHelper {

	private final VariableDeclaration target;
	private final Vector[] dimensions;
	private final Vector finalFormula = new Vector();

	/**
	 * Follows a rename first, then climbs through redefinitions until it reaches an item that
	 * redefines nothing. At each step it takes the redefined item when known and the parent
	 * otherwise.
	 */
	private static VariableDeclaration getRealTarget(VariableDeclaration tgt) {
		if (tgt.getRename() != null) {
			tgt = tgt.getRename();
		}
		for (; tgt.isRedefines();) {
			if (tgt.getRedefinesVar() != null) {
				tgt = tgt.getRedefinesVar();
			} else {
				tgt = tgt.parent;
			}
		}
		return tgt;
	}

	/**
	 * Calcola l'Offset di target usando gli indici; gli indici sono in un
	 * array di oggetti.
	 * 
	 * @param tgt
	 * @param indexes
	 */
	public OffsetHelper(VariableDeclaration tgt, Object[] indexes) {
		target = getRealTarget(tgt);
		VariableDeclaration root = target.getGrandPa();
		int ndim;
		if (indexes != null && (ndim = indexes.length) > 0) {
			dimensions = new Vector[ndim];
			VariableDeclaration vd = target;
			// Walks upward, giving each enclosing OCCURS level a slot from the last index
			// backwards, so indexes[0] matches the outermost level. Here an element's size is its
			// fixed physical length.
			for (int i = ndim - 1; i >= 0 && vd != null; vd = vd.parent) {
				if (vd.getOccurs() > 0) {
					dimensions[i] = new Vector();
					dimensions[i].addElement(new Integer(vd.getPhisicLen()));
					i--;
				}
			}
		} else {
			dimensions = null;
		}
	
		// A one-element array lets the recursive calls share the flag that turns on at the first
		// item with a variable offset.
		findOffset0(root, finalFormula, new boolean[] { false });
	
		if (dimensions != null) {
			for (int i = 0; i < dimensions.length; i++) {
				Object oIndex = indexes[i];
				if (oIndex instanceof Subscript) {
					Subscript index = (Subscript) oIndex;
					Expression exp = index.getExpression();
					if (index.isLiteral()) {
						Token tk = exp.getAsToken();
						// A literal 1 selects the first element and adds nothing. A literal k adds
						// size*(k-1); for example, element size 10 and subscript 3 give +20.
						if (!tk.getWord().equals("1")) {
							multiply(dimensions[i], new Integer(tk
									.longValue() - 1));
							finalFormula.addElement("+");
							finalFormula.addElement(toString(dimensions[i]));
						}
					} else {
						// Any other subscript becomes runtime code, size*(expr.intValue()-1). A
						// non-Subscript index is used as the multiplier as given, with no 1
						// subtracted.
						multiply(dimensions[i], "(" + exp.getCode()
								+ ".intValue()-1)");
						finalFormula.addElement("+");
						finalFormula.addElement(toString(dimensions[i]));
					}
				} else {
					multiply(dimensions[i], oIndex);
					finalFormula.addElement("+");
					finalFormula.addElement(toString(dimensions[i]));
				}
			}
		}
	}

	/**
	 * Calcola l'Offset di target usando gli indici; gli indici sono in un
	 * SubscriptList.
	 * 
	 * @param tgt
	 * @param indexes
	 */
	public OffsetHelper(VariableDeclaration tgt, SubscriptList indexes) {
		target = getRealTarget(tgt);
		// When resolution moved to another item, the displacement inside it comes first. For
		// example, offsets 12 and 4 add 8, and later Integer pieces fold into it.
		if (target != tgt) {
			int offsDispl = tgt.getOffset() - target.getOffset();
			if (offsDispl > 0) {
				add(finalFormula, new Integer(offsDispl));
			}
		}
		VariableDeclaration root = target.getGrandPa();
		Subscript index;
		Expression exp;
	
		int ndim;
		if (indexes != null && (ndim = indexes.getItemNum()) > 0) {
			dimensions = new Vector[ndim];
			int i = ndim - 1;
			// Unlike the other constructor, this walk starts from the original item and uses
			// calcDimension. An element size can therefore include DEPENDING ON counts of nested
			// tables.
			for (VariableDeclaration vd = tgt; i >= 0 && vd != null; vd = vd.parent) {
				if (vd.getOccurs() > 0) {
					dimensions[i] = new Vector();
					calcDimension(vd, dimensions[i]);
					i--;
				}
			}
		} else {
			dimensions = null;
		}
	
		findOffset0(root, finalFormula, new boolean[] { false });
	
		if (dimensions != null) {
			index = indexes.getFirst();
			for (int i = 0; i < dimensions.length; i++) {
				exp = index.getExpression();
				if (index.isLiteral()) {
					Token tk = exp.getAsToken();
					if (!tk.getWord().equals("1")) {
						multiply(dimensions[i], new Integer(tk.longValue() - 1));
						finalFormula.addElement("+");
						finalFormula.addElement(toString(dimensions[i]));
					}
				} else {
					multiply(dimensions[i], "(" + exp.getCode()
							+ ".intValue()-1)");
					finalFormula.addElement("+");
					finalFormula.addElement(toString(dimensions[i]));
				}
				index = indexes.getNext();
			}
		}
	}

	/**
	 * Scales a formula in place and needs at least one element. For example, [10]*3 becomes [30],
	 * [1]*s becomes [s], and [4,+,x]*y becomes [(,4,+,x,),*,y].
	 */
	private static void multiply(Vector formula, Object multiplier) {
		int fSize = formula.size();
		Object fItem = formula.elementAt(0);
		if (multiplier instanceof Integer && fSize == 1
				&& fItem instanceof Integer) {
			int r = ((Integer) multiplier).intValue();
			r *= ((Integer) formula.elementAt(0)).intValue();
			formula.setElementAt(new Integer(r), 0);
		} else if (fSize == 1 && fItem instanceof Integer
				&& ((Integer) fItem).intValue() == 1) {
			formula.setElementAt(multiplier, 0);
		} else {
			if (formula.size() > 1) {
				formula.insertElementAt("(", 0);
				formula.addElement(")");
			}
			formula.addElement("*");
			formula.addElement(multiplier.toString());
		}
	}

	/**
	 * Appends a term after a "+", with two exceptions: an Integer after an Integer is summed in
	 * place, and no "+" follows "(". For example, [15] add 4 gives [19], and [15] add "x" gives
	 * [15,+,x].
	 */
	private static void add(Vector formula, Object obj) {
		int lastItemIdx = formula.size() - 1;
		if (lastItemIdx >= 0) {
			Object lastItem = formula.elementAt(lastItemIdx);
			if (obj instanceof Integer && lastItem instanceof Integer) {
				formula.setElementAt(new Integer(((Integer) obj).intValue()
						+ ((Integer) lastItem).intValue()), lastItemIdx);
			} else {
				if (!lastItem.equals("(")) {
					formula.addElement("+");
				}
				formula.addElement(obj);
			}
		} else {
			formula.addElement(obj);
		}
	}

	/**
	 * Sums the children's sizes, skipping children that redefine another item. A nested OCCURS
	 * child adds its element size, in parentheses when it has several pieces, times its fixed
	 * count or its runtime DEPENDING ON value.
	 */
	private void calcDimensionChildren(VariableDeclarationList children,
			Vector formula) {
		VariableDeclaration chld;
		Vector subFormula;
		Enumeration echld = children.elements();
		while (echld.hasMoreElements()) {
			chld = (VariableDeclaration) echld.nextElement();
			if (chld.getRedefines() != null)
				continue;
			if (chld.getOccurs() > 0) {
				subFormula = new Vector();
				calcDimension(chld, subFormula);
				if (subFormula.size() > 1) {
					subFormula.insertElementAt("(", 0);
					subFormula.addElement(")");
				}
				add(formula, toString(subFormula));
				formula.addElement("*");
				VariableName depending = chld.getDepending();
				if (depending != null) {
					formula.addElement(depending.getCode() + ".toint()");
				} else {
					formula.addElement("" + chld.getOccurs());
				}
			} else {
				calcDimension(chld, formula);
			}
		}
	}

	/**
	 * A leaf adds its physical length, while a group adds its children's sizes.
	 */
	private void calcDimension(VariableDeclaration vd, Vector formula) {
		if (vd.children == null || vd.children.getItemNum() == 0) {
			add(formula, new Integer(vd.getPhisicLen()));
		} else {
			calcDimensionChildren(vd.children, formula);
		}
	}

	public String toString() {
		return toString(finalFormula);
	}

	private String toString(Vector formula) {
		StringBuffer Return = new StringBuffer();
		for (int i = 0; i < formula.size(); i++)
			Return.append(formula.elementAt(i));
		return Return.toString();
	}

	/**
	 * Fa il lavoro vero e proprio, trovare l'offset di un Item.
	 * 
	 * @param vd
	 *            La VariableDeclaration dalla quale partire (il root),
	 *            tipicamente uno 01.
	 * @param formula
	 * @param firstDep
	 *            Fa da trigger. finch&egrave; non viene trovato un elemento che
	 *            abbia un offset variabile, il tutto &egrave; relativo
	 *            all'elemento di partenza (0), quindi la formula sar&agrave;
	 *            del tipo 15+4, ad esempio. Nel momento in cui incontra un
	 *            elemento con offset variabile, da quel momento in poi la
	 *            formula &egrave; sempre in runtime. Un OCCURS senza
	 *            DEPENDING ON usa un moltiplicatore fisso.
	 */
	private boolean findOffset0(VariableDeclaration vd, Vector formula,
			boolean[] firstDep) {
		// At the first item with a variable offset, its static offset goes straight into
		// finalFormula. From then on, the sizes of the items passed over are summed.
		if (!firstDep[0] && vd.hasVariableOffset()) {

			add(finalFormula, new Integer(vd.getOffset()));
			firstDep[0] = true;
		}

		boolean Return;
		// Returning false stops each enclosing loop once the target is reached. If no variable
		// offset was met, the walk contributes only 0.
		if (vd == target) {
			if (!firstDep[0])
				add(finalFormula, new Integer(0));
			Return = false;
		} else {
			Return = true;
	
			if (firstDep[0]) {
				Object multiplier;
				VariableName depending = vd.getDepending();
				if (vd.getOccurs() > 0) {
					if (depending != null) {
						multiplier = depending.getCode()
								+ ".toint()";
					} else {
						multiplier = new Integer(vd.getOccurs());
					}
				} else {
					multiplier = null;
				}
				Vector subFormula = new Vector();
				VariableDeclaration chld;
				if (vd.children == null || vd.children.getItemNum() == 0) {
					if (!vd.isRedefines()) {
						add(subFormula, new Integer(vd.getPhisicLen()));
					}
				} else {
					Enumeration echld = vd.children.elements();
					while (echld.hasMoreElements() && Return) {
						chld = (VariableDeclaration) echld.nextElement();
						Return = findOffset0(chld, subFormula, firstDep);
					}
				}
				int subSize = subFormula.size();
				if (subSize > 0) {
					// The count multiplies the sizes only when the target lay outside this item,
					// because then all of its occurrences come before the target.
					if (Return && multiplier != null)
						multiply(subFormula, multiplier);
					
					if (subFormula.size() == 1 && subFormula.elementAt(0) instanceof Integer) {
						add(formula, subFormula.elementAt(0));
					} else {
						add(formula, toString(subFormula));
					}
				}
	
			} else {
				// Before the flag is set nothing is added, and the walk only searches downward.
				if (vd.children != null) {
					VariableDeclaration chld;
					Enumeration echld = vd.children.elements();
					while (echld.hasMoreElements() && Return) {
						chld = (VariableDeclaration) echld.nextElement();
						Return = findOffset0(chld, formula, firstDep);
					}
				}
			}
		}

		return Return;
	}
}
