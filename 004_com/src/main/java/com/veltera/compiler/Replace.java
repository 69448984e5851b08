/*
 * Holds one replacement rule: a before token list, an after token list, a match mode and a progr
 * number. Tokens are added through addToBefore and addToAfter. Each of these merges a trailing
 * token numbered 10014 with the next string token using join. endBefore and endAfter then trim
 * trailing 10016 tokens. The getters walk the lists or index into before.
 */
package com.veltera.compiler;

class Replace implements CobolToken {
	public final String rcsid = "$Id: PreProcessor.java,v 1.96 2009/04/22 13:13:57 jdoe Exp $";

	/**
	 * The three match modes. The constructor picks WHOLE_WORD, but setMode stores any int without
	 * checking it against these.
	 */
	static final int	WHOLE_WORD		= 1;
	static final int	LEADING_SUBWORD	= 2;
	static final int	TRAILING_SUBWORD= 3;
	
	TokenList before = new TokenList ();
	TokenList after = new TokenList ();
	/**
	 * Set only by the constructor and never read in this class.
	 */
	boolean isReplacing = false;
	//-------------------------------------------------------------------------
	int mode;
	int progr = 0;
	//-------------------------------------------------------------------------
	Replace (boolean isRep) {
		mode = WHOLE_WORD;
		isReplacing = isRep;
	}
	//-------------------------------------------------------------------------
	Token join (Token ntLit,Token conLit) {
		// Joins two quoted words into one quoted word. The text of ntLit is taken by dropping its
		// first character and its last two. For example, a word of length 5 like "AB" plus one
		// trailing character gives AB.
		String s1 = ntLit.getWord ();
		String s2 = conLit.getWord ();
		int size1 = s1.length ();
		int size2 = s2.length ();
		// The joined token takes the file name of conLit, not of ntLit.
		String fileName = conLit.getFileName ();
		// A NONNUMERIC conLit loses only its outer quotes, so "AB" plus a trailing character
		// joined with "CD" gives "ABCD" of type NONNUMERIC. The third argument, 5+4-3=6, matches
		// that word's length. Any other conLit is cut like ntLit, and the result stays type 10014
		// and ends with a quote and a dash.
		if (conLit.getToknum () == Token.NONNUMERIC)
			return new Token (Token.NONNUMERIC,
				new StringBuffer ("\"").
					append(s1.substring (1,size1 - 2)).
					append(s2.substring (1,size2 - 1)).
					append("\"").
					toString (),
				size1 + size2 - 3,0,fileName);
		else
			return new Token (10014,
					new StringBuffer ("\"").
						append(s1.substring (1,size1 - 2)).
						append(s2.substring (1,size2 - 2)).
						append("\"-").
						toString (),
					size1 + size2 - 3,0,fileName);
			
	}
	//-------------------------------------------------------------------------
	void addToBefore (Token t) {
		// If t is a string or 10014 token and the last token in before is 10014, that last token
		// is removed and t becomes the joined token. A run of 10014 tokens ending in a string
		// therefore collapses into one token.
		Token last = before.getLast ();
		if ((t.getToknum () == Token.NONNUMERIC) || 
			(t.getToknum () == 10014))
			if (last != null)
				if (last.getToknum () == 10014) {
					before.deleteCurrent ();
					t = join (last,t);
				}
		before.addItem (t);
	}
	//-------------------------------------------------------------------------
	void endBefore () {
		Token last;
		
		// Drops 10016 tokens from the end of before, using the WithSep accessors. It stops at the
		// first other token or when the list is empty.
		while ((last = before.getLastWithSep ()) != null)
			if (last.getToknum () == 10016)
				before.deleteCurrentWithSep ();
			else
				break;
	}
	//-------------------------------------------------------------------------
	void addToAfter (Token t) {
		// Same merging rule as addToBefore, applied to the after list.
		Token last = after.getLast ();
		if ((t.getToknum () == Token.NONNUMERIC) || 
			(t.getToknum () == 10014))
			if (last != null)
				if (last.getToknum () == 10014) {
					after.deleteCurrent ();
					t = join (last,t);
				}
		after.addItem (t);
	}
	//-------------------------------------------------------------------------
	void endAfter () {
		Token last;
		
		// Same trailing 10016 trimming as endBefore, applied to after.
		while ((last = after.getLastWithSep ()) != null)
			if (last.getToknum () == 10016)
				after.deleteCurrentWithSep ();
			else
				break;
	}
	//-------------------------------------------------------------------------
	void setMode (int m) {
		mode = m;
	}
	void setProgr (int p) {
		progr = p;
	}
	//-------------------------------------------------------------------------
	Token getFirstFromBefore () {
		return before.getFirstWithSep ();
	}
	//-------------------------------------------------------------------------
	Token getNextFromBefore () {
		return before.getNextWithSep ();
	}
	//-------------------------------------------------------------------------
	Token getAtFromBefore (int at) {
		// Indexed access uses getAt, while getFirstFromBefore and getNextFromBefore use the
		// WithSep walk; getBeforeItemNum pairs with this indexed form.
		return before.getAt (at);
	}
	//-------------------------------------------------------------------------
	int getBeforeItemNum () {
		return before.getItemNum ();
	}
	//-------------------------------------------------------------------------
	Token getFirstFromAfter () {
		return after.getFirstWithSep ();
	}
	//-------------------------------------------------------------------------
	Token getNextFromAfter () {
		return after.getNextWithSep ();
	}
	//-------------------------------------------------------------------------
	int getMode () {
		return mode;
	}
	//-------------------------------------------------------------------------
	int getProgr () {
		return progr;
	}
	//-------------------------------------------------------------------------
}
