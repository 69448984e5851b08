/*
 * Resolves the resource name in argv[0] against the class of the calling program and, if it is
 * found, writes the resource URL as text into argv[1]. Returns literal 1 on success, and 0 when
 * the resource is missing or fewer than two arguments are given.
 */
package com.veltera.lib;

public class W$RESOURCE implements com.veltera.rts.VelteraCall,
	com.veltera.rts.RuntimeErrorsNumbers 
{
	public java.lang.Object call(java.lang.Object [] argv) {
		com.veltera.types.CobolVar [] argv2 = new com.veltera.types.CobolVar[argv.length];
		for (int i=0; i<argv.length; i++) {
			argv2[i] = (com.veltera.types.CobolVar)argv[i];
		}
		return call(argv2);
	}

	private com.veltera.types.CobolVar call(com.veltera.types.CobolVar [] argv) {
		com.veltera.types.CobolVar result;
		if (argv != null && argv.length > 1) 
		{
			// The object from peekCall(2) supplies the class whose getResource resolves the name,
			// so by Class.getResource rules a name without a leading slash is looked up in that
			// class's package.
			Object caller = com.veltera.rts.Factory.peekCall(2);
			if (caller == null) 
			{
				throw new com.veltera.rts.VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid call stack (build < 297?)");
			}
			java.net.URL url = caller.getClass().getResource(argv[0].toString());
			if (url == null) 
			{
				result = com.veltera.types.NumericVar.literal(0.0, false);
			} 
			else 
			{
				argv[1].set(url.toString());
				result = com.veltera.types.NumericVar.literal(1.0, false);
			}
		} 
		else 
		{
			result = com.veltera.types.NumericVar.literal(0.0, false);
		}
		return result;
	}

	public void perform(int gotoParagraphNumber, int fallThruParagraphNumber) {

	}

	public void finalize() {
	}     

}
