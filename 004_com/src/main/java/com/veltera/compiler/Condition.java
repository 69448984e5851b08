/*
 * Parses a compound condition into a flat ordered list of SimpleCondition items and CondElement
 * connectors, parentheses and negations. getCode concatenates the code of the items and check
 * checks each one. The list order must match source order because the generated Java is the list
 * joined as is. openPar counts parentheses emitted but not yet closed. lastLeft and lastOp from
 * each simple condition are passed into the next one.
 */
package com.veltera.compiler;

public class Condition extends Verb implements CobolToken, ErrorsNumbers {
	public final String rcsid = "$Id: Condition.java,v 1.4 2008/11/24 11:10:53 marco Exp $";

	VerbList allItems = new VerbList();

	int openPar;

	Expression lastLeft;

	int lastOp = 14;

	boolean fullCondition;

	/**
	 * Starts from a left expression the caller has already parsed; init runs only when a connector
	 * follows the first simple condition.
	 */
	public Condition(Expression left, boolean not, Token kw, Block par,
			Pcc p, TokenManager t, Errors err) throws GeneralErrorException,
			EndOfProgramException {
		super(kw, par, p, t, err);
		SimpleCondition s = new SimpleCondition(left, not, kw, par, p, t, err);
		lastLeft = s.left;
		lastOp = s.op;
		allItems.addItem(s);
		fullCondition = s.isFullCondition();
		Token tk = tm.getToken();
		if (tk.getToknum() != 274 && tk.getToknum() != 606) {
			tm.ungetToken();
		} else {
			allItems.addItem(new CondElement(tk, parent, pc, tm, error));
			init();
		}
	}

	public Condition(Token kw, Block par, Pcc p, TokenManager t, Errors err)
			throws GeneralErrorException, EndOfProgramException {
		super(kw, par, p, t, err);
		init();
	}

	private void init() throws GeneralErrorException, EndOfProgramException {
		// Parses the simple conditions joined by connectors; the loop stops when a simple
		// condition is not full or no connector follows.
		while (fullCondition = parseCond()) {
			Token tk = null;
			// close any remaining open-par
			while (openPar > 0 && (tk = tm.getToken()).getToknum() == ')') {
				allItems.addItem(new CondElement(new Token(')', keyWord.getFLN(),
						keyWord.getOffset(), keyWord.getFileName()), parent, pc, tm, error));
				openPar--;
			}
			// If the loop read no token, or stopped only because openPar reached zero after a ')',
			// a fresh token is needed; otherwise tk already holds the unconsumed token.
			if (tk == null || (tk.getToknum() == ')')) {
				tk = tm.getToken();
			}
			if (tk.getToknum() == 274 || tk.getToknum() == 606) {
				allItems.addItem(new CondElement(tk, parent, pc, tm, error));
			} else {
				tm.ungetToken();
				break;
			}
		}
		if (openPar != 0) {
			throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS, S_S_ERROR, keyWord,
					keyWord.getWord(), error);
		}

	}

	public boolean parseCond() throws GeneralErrorException,
			EndOfProgramException {
		int lOpenPar = 0;
		Token tk;
		// Leading '(' tokens are only counted at first, so that a later NOT can be placed after
		// them.
		while ((tk = tm.getToken()).getToknum() == '(' || tk.getToknum() == Token.NOT) {
			if (tk.getToknum() == Token.NOT) {
				// For example, "( NOT x" has a count of 1 when NOT arrives, so '(' is emitted
				// before the NOT element and the output reads "( !".
				while (lOpenPar > 0) {
					allItems.addItem(new CondElement(new Token('(', keyWord.getFLN(),
							keyWord.getOffset(), keyWord.getFileName()), parent, pc, tm, error));
					openPar++;
					lOpenPar--;
				}
				allItems.addItem(new CondElement(tk, parent, pc, tm, error));
			} else {
				lOpenPar++;
			}
		}
		tm.ungetToken();
		int[] aOpenPar = new int[1];
		aOpenPar[0] = lOpenPar;
		// SimpleCondition may change the pending parenthesis count through the shared array, and
		// the remainder is emitted as '(' elements before it in the list.
		SimpleCondition s = new SimpleCondition(aOpenPar, lastLeft, lastOp, keyWord, parent, pc, tm, error);
		lOpenPar = aOpenPar[0];
		if (lOpenPar > 0) {
			while (lOpenPar > 0) {
				allItems.addItem(new CondElement(new Token('(', keyWord.getFLN(),
						keyWord.getOffset(), keyWord.getFileName()), parent, pc, tm, error));
				openPar++;
				lOpenPar--;
			}
		}
		lastLeft = s.left;
		lastOp = s.op;
		allItems.addItem(s);
		return s.isFullCondition();
	}

	public boolean isFullCondition() {
		return fullCondition;
	}

	public Expression getLeft() {
		return ((SimpleCondition) allItems.getFirst()).left;
	}

	public String getCode() {
		StringBuffer Return = new StringBuffer();
		for (Verb v = allItems.getFirst(); v != null; v = allItems.getNext()) {
			Return.append(v.getCode());
		}
		return Return.toString();
	}

	public void check() throws GeneralErrorException {
		for (Verb v = allItems.getFirst(); v != null; v = allItems.getNext()) {
			v.check();
		}
	}

	public VerbList getAllItems() {
		return allItems;
	}
}
