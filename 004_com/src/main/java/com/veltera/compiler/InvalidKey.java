/*
 * Parses the optional INVALID KEY and NOT INVALID KEY clauses after a file statement and generates
 * the Java around it. The positive body becomes a BlockException tied to InvalidKeyException and
 * is emitted as a catch. getCodeBefore opens the try and getCode closes it, so code emitted
 * between the two calls is what the catch guards.
 */
package com.veltera.compiler;

import com.veltera.io.InvalidKeyException;

public class InvalidKey extends Verb implements CobolToken, ErrorsNumbers {
	public final String rcsid = "$Id: InvalidKey.java,v 1.6 2007/09/12 08:55:40 marco Exp $";
	private Select sel;
	private BlockException invalidKeyBlock;
	private Block notInvalidKeyBlock;

	public InvalidKey(Token kw, Select s, Block par, Pcc p, TokenManager t, Errors err) throws GeneralErrorException,
			EndOfProgramException {
		super(kw, par, p, t, err);

		boolean not = false;

		sel = s;
		Token tk;
		// A leading NOT must be followed by token 535, and it then allows only the negative block
		// to be parsed.
		if ((tk = tm.getToken()).getToknum() == Token.NOT) {
			not = true;
			tk = tm.getToken();
			if (tk.getToknum() != 535)
				throw new ExpectedFoundException(tk, error, "INVALID");
		}

		if (tk.getToknum() == 535) {
			// Token 542 is optional and is skipped when present.
			if ((tk = tm.getToken()).getToknum() != 542) {
				tm.ungetToken();
			}

			if (not) {
				notInvalidKeyBlock = new Block(parent, parent.parent, this, pc, tm, error,
						parent.nesting + 1);
			} else {
				invalidKeyBlock = new BlockException(parent, parent.parent, this, pc, tm,
						error, parent.nesting + 1, new MyClass(InvalidKeyException.class));
			}
			
			tk = tm.getToken();
			// The negative clause may follow the positive one, but never the other way round. A
			// token that starts no clause is pushed back unread.
			if (!not && tk.getToknum() == Token.NOT) {
				tk = tm.getToken();
				if (tk.getToknum() != 535)
					throw new ExpectedFoundException(tk, error, "INVALID");

				if ((tk = tm.getToken()).getToknum() != 542) {
					tm.ungetToken();
				}

				notInvalidKeyBlock = new Block(parent, parent.parent, this, pc, tm, error,
						parent.nesting + 1);
			} else {
				tm.ungetToken();
			}
		} else {
			// With no clause at all, nothing is consumed, both blocks stay null and hasBlocks
			// returns false.
			tm.ungetToken();
		}
	}
	
	public void check() throws GeneralErrorException {
	}

	boolean hasBlocks() {
		return invalidKeyBlock != null || notInvalidKeyBlock != null;
	}
    
    /**
     * Opens the try only when an INVALID KEY clause exists; getCode closes it, so both must be
     * emitted as a pair.
     */
    public String getCodeBefore() {
        StringBuffer Return = new StringBuffer();
        if (invalidKeyBlock != null) {
			Return.append("try {");
			Return.append(eol);
            Return.append(parent.getIndent());
        }
        return Return.toString();        
    }

	public String getCode() {
		StringBuffer Return = new StringBuffer();
		// Emitted before the catch, so inside the try and after the guarded statement, the
		// negative block runs only when no InvalidKeyException was thrown.
		if (notInvalidKeyBlock != null) {
			Return.append(notInvalidKeyBlock.getCode());
		}
		// Without INVALID KEY there is no catch, so the condition reaches the declaratives.
		if (invalidKeyBlock != null) {
			Return.append(eol);
			Return.append(parent.getIndent());
			Return.append("} catch (InvalidKeyException ");
			Return.append(parent.getExceptName());
			Return.append(") {");
			// The select's file status is written at the top of the catch, before the INVALID KEY
			// body.
			Use.putFileStatus(Return, sel, parent.getIndent());
			Return.append(eol);
			Return.append(parent.getIndent());
			Return.append(invalidKeyBlock.getCode());
			Return.append(parent.getIndent());
			Return.append("}");
		}
		return Return.toString();
	}
    
    public Block getInvalidKeyBlock(){
        return invalidKeyBlock;
    }

    public Block getNotInvalidKeyBlock(){
        return notInvalidKeyBlock;
    }
}
