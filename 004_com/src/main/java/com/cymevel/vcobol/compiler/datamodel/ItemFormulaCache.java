package com.cymevel.vcobol.compiler.datamodel;

import com.cymevel.vcobol.compiler.datamodel.formula.Formula;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Keeps the position and size formulas already worked out for each {@link Item}. The formulas
 * depend on the compiler settings (ODO type, forced ODO maximum) and on the children of the
 * groups, so the cache is cleared whenever one of these changes.
 */
public class ItemFormulaCache {

	/**
	 * One map per kind, such as "position" and "elementSize".
	 */
	private final Map<String, Map<Item, Formula>> formulas = new HashMap<>();

	Formula get(String kind, Item item) {
		Map<Item, Formula> m = formulas.get(kind);
		return m == null ? null : m.get(item);
	}

	void put(String kind, Item item, Formula f) {
		Map<Item, Formula> m = formulas.get(kind);
		if (m == null) {
			// Keyed by identity, so each Item object has its own entry whatever its equals says.
			m = new IdentityHashMap<>();
			formulas.put(kind, m);
		}
		m.put(item, f);
	}

	public void clear() {
		formulas.clear();
	}
}
