/*
 * Turns a jump to the next sentence into Java. The constructor binds it to the NextSentenceBlock
 * that its parent supplies for the keyword and flags the grandparent as containing such a jump.
 * getCode then emits a jump to that block.
 */
package com.veltera.compiler;

public class NextSentence extends Verb implements CobolToken, ErrorsNumbers {
	public final String rcsid = "$Id: NextSentence.java,v 1.2 2008/10/16 12:35:48 marco Exp $";

	private NextSentenceBlock nsb;
	private String deferredMethodName;

	public NextSentence(Token kw, Block par, Pcc p, TokenManager t,
			Errors err) {
		super(kw, par, p, t, err);
		nsb = par.getNextSentenceBlock(kw);
		
		getParent().getParent().setHasNextSentence();
	}

	public void check() throws GeneralErrorException {
	}

	public String getCode() {
		StringBuffer Return = new StringBuffer();
		getCodeDebug(Return);
		Return.append(eol);
		Return.append(parent.getIndent());
		Return.append("   ");
		// The if (true) guard stops the Java compiler from rejecting any statements generated
		// after this jump as unreachable.
		Return.append("if (true) ");
		
		// A non-null name means the target is reached by returning through that method. Otherwise
		// the code breaks out of the block that NextSentenceBlock.getCode labels with this name.
		String parName = getParent().getParent().getSNSSubParName(nsb.getName());
		if (parName != null) {
			Return.append("return ");
			Return.append(parName);
			Return.append("(true)");
		} else {
			Return.append("break ");
			Return.append(nsb.getName());
		}
		Return.append(";");
		Return.append(eol);
		getCodeDebugEnd(Return);
		return Return.toString();
	}
	
	public NextSentenceBlock getNextSentenceBlock() {
		return nsb;
	}

	public String getDeferredMethodName() {
		return deferredMethodName;
	}

	public void setDeferredMethodName(String deferredMethodName) {
		this.deferredMethodName = deferredMethodName;
	}
}
