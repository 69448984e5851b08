package com.veltera.debugger;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class manages variable names while debugging.
 */

public class VarName implements Serializable {
	public final String rcsid = "$Id: VarName.java,v 1.13 2008/04/14 14:11:41 devuser Exp $";
	private static final long serialVersionUID = 1L;

	private Vector of = new Vector();
	private Vector subscript = new Vector();
	private String name;
	private String fullName;
	private Expression leftPos;
	private Expression subLen;
	private boolean hasSubscript;
	private boolean hasSubValue;
	private String value;

	/**
	 * Constructor
	 */
	VarName() {
	}
	
	public VarName(String fn, String fv) {
		fullName = fn;
		value = fv;
	}
	
	/**
	 * The end marker is set one token back and that token is read again, so the stream ends where
	 * analyze left it. fullName is the text between the two markers.
	 */
	VarName(DebugTM tm) throws DebuggerException {
		DebugTM.Marker initMk = tm.setMarker();
		analyze(tm);
		tm.ungetToken();
		DebugTM.Marker endMk = tm.setMarker();
		tm.getToken();
		fullName = tm.toString(initMk, endMk);
	}

	/**
	 * Clears the default subscripts.
	 */
	public void clearSubscripts() {
		subscript.clear();
		hasSubscript = false;
	}

	/**
	 * Checks if the variable has a subvalue (like <i>age (3:2)</i>
	 * 
	 * @return boolean
	 */
	public boolean hasSubvalue() {
		return hasSubValue;
	}

	/**
	 * Checks if the name has ancestors.
	 * 
	 * @return true if ancestors are present, <code>false</code> otherwise.
	 */
	public boolean hasAncestor() {
		return of.size() > 0;
	}

	/**
	 * Retrieves all the ancestors of the variable name in an enumeration.
	 * 
	 * @return the ancestors enumeration, first to last
	 * @see #getAncestor(int)
	 */
	public Enumeration getAncestors() {
		return of.elements();
	}

	/**
	 * Retrieves the number of the ancestors of the variable.
	 * 
	 * @return the number of the ancestor names
	 * @see #getAncestor(int)
	 */
	public int getNAncestors() {
		return of.size();
	}

	/**
	 * Retrieves the number of subscripts of the variable.
	 * 
	 * @return the number of subscripts of the variable
	 */
	public int getNSubscripts() {
		return subscript.size();
	}

	/**
	 * Retrieves an ancestor name of the variable specified by the index.
	 * 
	 * @param i
	 *            the index of the ancestor
	 * @return the ancestor name or an empty string if the index is out of range
	 * @see #getNAncestors()
	 */
	public String getAncestor(int i) {
		try {
			return (String) of.elementAt(i);
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Retrieves all the specified subscripts in an enumeration.
	 * 
	 * @return the enumeration of the subscripts. Each subscript is an <code>Expression</code>.
	 */
	public Enumeration getSubscripts() {
		return subscript.elements();
	}

	/**
	 * Retrieves the subscript at the given index, as an expression.
	 * 
	 * @param i
	 *            the array index of the subscript expression
	 * @return the expression
	 */
	public Expression getSubscript(int i) {
		try {
			return (Expression) subscript.elementAt(i);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Retrieves the base name of the variable without subvalue and subscripts.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Checks if the variable name has subscripts.
	 * 
	 * @return <code>true</code> if the variable name has subscripts <code>false</code> otherwise
	 */
	public boolean hasSubscript() {
		return hasSubscript;
	}

	/**
	 * Retrieves the left position of the subvalue. In an expression like <i>name (i:length (name))</i> the left position is <i>i</i>.
	 * 
	 * @return the expression for the subvalue left position
	 */
	public Expression getLeftPos() {
		return leftPos;
	}

	/**
	 * Retrieves the subvalue length. In an expression like <i>name (i:length (name))</i> the subvalue length is <i>length (name)</i>.
	 * 
	 * @return the expression for the subvalue length
	 */
	public Expression getSubLen() {
		return subLen;
	}

	/**
	 * Retrieves the value field of the variable name (not the value of the variable).
	 * 
	 * @return the value field
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value field of the variable name.
	 * 
	 * @param v
	 *            the value
	 */
	public void setValue(String v) {
		value = v;
	}

	public void setFullName(String n) {
		fullName = n;
	}

	/**
	 * Retrieves the full name of the variable
	 * 
	 * @return the full name
	 */
	public String getFullName() {
		// Upper-cased, so equals ignores case. A null name gives "".
		if (null != fullName) {
			return fullName.toUpperCase();
		} else {
			return "";
		}
	}

	public boolean equals(Object o) {
		if (!(o instanceof VarName)) {
			return false;
		}
		VarName vn = (VarName) o;
		return getFullName().equals(vn.getFullName());
	}

	/**
	 * Reads NAME {OF|IN ancestor} and an optional "(": either "(left:[len])" or "(subscripts)"
	 * followed by an optional "(left:[len])". Ancestors are kept in written order. Input ending
	 * inside any of these throws error 5. A token that starts none of these is pushed back for the
	 * caller.
	 */
	private void analyze(DebugTM tm) throws DebuggerException {
		name = tm.getToken();
		if (name == null)
			throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
		String tk;
		while ((tk = tm.getToken()) != null && (tk.equalsIgnoreCase("OF") || tk.equalsIgnoreCase("IN"))) {
			tk = tm.getToken();
			if (tk == null)
				throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
			of.addElement(tk);
		}
		// The input ended after the name, so there is nothing to push back.
		if (tk == null) {
			return;
		} else if (!tk.equals("(")) {
			tm.ungetToken();
		} else {
			tk = tm.getToken();
			if (tk == null)
				throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
			tm.ungetToken();
			Expression val = new Expression(tm);
			tk = tm.getToken();
			if (tk == null)
				throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
			// For "AGE (3:2)", leftPos is 3 and subLen is 2. "AGE (3:)" leaves subLen null.
			if (tk.equals(":")) { // substring
				leftPos = val;
				hasSubValue = true;
				tk = tm.getToken();
				if (tk == null)
					throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
				else if (!tk.equals(")")) {
					tm.ungetToken();
					subLen = new Expression(tm);
					tk = tm.getToken();
					if (tk == null || !tk.equals(")"))
						throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
				}
			} else {
				hasSubscript = true;
				subscript.addElement(val);
				// The first expression is already stored, so the token after it is pushed back.
				// Further expressions are read up to ")".
				tm.ungetToken();
				while ((tk = tm.getToken()) != null) {
					if (tk.equals(")")) {
						break;
					} else {
						tm.ungetToken();
						subscript.addElement(new Expression(tm));
					}
				}
				if (tk == null)
					throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
				// A reference modification may follow the subscripts, as in "TBL (I)(3:2)".
				tk = tm.getToken();
				if (tk != null) {
					if (tk.equals("(")) {
						tk = tm.getToken();
						if (tk == null) {
							throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
						}
						hasSubValue = true;
						tm.ungetToken();
						leftPos = new Expression(tm);
						tk = tm.getToken();
						if (tk == null || !tk.equals(":")) {
							throw new DebuggerException(
									5);
						}
						tk = tm.getToken();
						if (tk == null)
							throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
						else if (!tk.equals(")")) {
							tm.ungetToken();
							subLen = new Expression(tm);
							tk = tm.getToken();
							if (tk == null || !tk.equals(")"))
								throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
						}
					} else {
						tm.ungetToken();
					}
				}
			}
		}
	}

	/**
	 * Unlike getFullName, this keeps the original case and can return null.
	 */
	public String toString() {
		return fullName;
	}
}
