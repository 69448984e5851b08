/*
 * Block variant that stores the exception class its body handles and answers true to
 * isExceptionBlock.
 */
package com.veltera.compiler;

class BlockException extends Block {

    MyClass excpt;
    boolean someoneRaises;

    public BlockException (Block b, Paragraph par, Verb parentVerb, Pcc p,
	TokenManager t, Errors err, int nest, MyClass ex)
	throws GeneralErrorException, EndOfProgramException {

	super (b, par, parentVerb, p, t, err, nest);

	excpt = ex;
    }

    public boolean isExceptionBlock() {
	return true;
    }

}
