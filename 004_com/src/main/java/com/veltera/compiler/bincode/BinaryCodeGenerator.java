package com.veltera.compiler.bincode;

public interface BinaryCodeGenerator {
	
	/**
	 * Executes compilation of the given source. The <code>Callable.call</code>
	 * method my return an Integer whose value is the compiler return code.
	 */
	public Callable getCompilationTask(String sourceUnit);

}
