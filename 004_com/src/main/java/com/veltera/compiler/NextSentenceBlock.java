/*
 * Produces the Java labeled block that a next-sentence jump leaves. The outer object opens the
 * block as name: { and its inner End closes it with a brace followed by a comment. NextSentence
 * emits break name to jump past it.
 */
package com.veltera.compiler;

public class NextSentenceBlock extends Verb implements CobolToken {

	public final String rcsid = "$Id: NextSentenceBlock.java,v 1.2 2009/03/31 11:39:10 marco Exp $";

	public class End extends Verb implements CobolToken, ErrorsNumbers {

		public End(Token kw, Block par, Pcc p, TokenManager t, Errors err) {

			super(kw, par, p, t, err);
		}

		public void check() throws GeneralErrorException {
		}

		public NextSentenceBlock getStart() {
			return NextSentenceBlock.this;
		}

		public String getCode() {
			StringBuffer Return = new StringBuffer();
			Return.append(parent.getIndent());
			Return.append("} // ");
			Return.append(NextSentenceBlock.this.name);
			Return.append(" {end}");
			Return.append(eol);
			return Return.toString();
		}
	}

	private final String NAME_PREFIX = "$NextSentence$";

	/**
	 * Each name is NAME_PREFIX plus a static counter shared by all instances, so names stay
	 * distinct only until resetCounters sets the counter to 0. For example, the third block made
	 * after a reset is $NextSentence$2.
	 */
	private String name = NAME_PREFIX + prog++;

	private End end;

	private static int prog;

	private boolean alreadyPrinted;

	public NextSentenceBlock(Token kw, Block par, Pcc p, TokenManager t,
			Errors err) {
		super(kw, par, p, t, err);
		end = new End(kw, par, p, t, err);
	}

	public void check() throws GeneralErrorException {
	}

	public End getEnd() {
		return end;
	}

	public static void resetCounters() {
		prog = 0;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		// Only the first call can open the label, and later calls return just a comment. This
		// keeps the opening from being printed twice.
		if (alreadyPrinted) {
			return "/* next sentence " + name + " */" + eol;
		}

		StringBuffer Return = new StringBuffer();
		// The grandparent decides from the name whether a real label is needed. Without one, only
		// a marker comment is printed.
		boolean printLabel = getParent().getParent().getSNSPrintLabelFlag(
				getName());
		if (printLabel) {
			Return.append(parent.getIndent());
			Return.append(name);
			Return.append(": {");
			Return.append(eol);
		} else {

			Return
					.append("/* next sentence {start} " + name + " */"
							+ eol);
		}
		alreadyPrinted = true;
		return Return.toString();
	}
}
