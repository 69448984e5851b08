package com.veltera.compiler.bincode;

/**
 * A compilation task: call() runs it and returns the compiler's exit code as an Integer.
 */
public interface Callable extends java.util.concurrent.Callable<Object> {

	/**
	 * Returns the exit code boxed as an Integer; a failing task throws instead.
	 */
	public Object call() throws Exception;
}
