/*
 * Two callbacks, one taking an Invoke and one an InlineInvoke; both may throw
 * EndOfProgramException.
 */
package com.veltera.compiler;

public interface InvokeNotifier {
	
	public void foundInvoke(Invoke invoke) throws EndOfProgramException;
	
	public void foundInlineInvoke(InlineInvoke ilInv) throws EndOfProgramException;
}
