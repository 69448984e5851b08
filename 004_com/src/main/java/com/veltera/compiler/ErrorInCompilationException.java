/*
 * Checked exception carrying the Pcc that was compiled and its exit status.
 */
package com.veltera.compiler;

public class ErrorInCompilationException extends Exception {

	public final Pcc pcc;
	public final int exitStatus;
	
	public ErrorInCompilationException(Pcc pcc,int exitStatus) {
		this.pcc = pcc;
		this.exitStatus = exitStatus;
	}
}
