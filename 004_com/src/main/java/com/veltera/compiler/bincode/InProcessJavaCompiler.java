/*
 * Compiles a source file by calling javac's Main.compile inside this JVM, with options from
 * configuration and -jo=. The argument array is fixed when the task is created, not when it runs.
 * call returns the compiler's return code as an Integer, where 0 means success.
 */
package com.veltera.compiler.bincode;

import com.veltera.compiler.OptionList;
import com.sun.tools.javac.Main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InProcessJavaCompiler extends AbstractJavaCompiler {

	private final List options;

	public InProcessJavaCompiler(OptionList ol) {
		super(ol);
		List cmdLine = new ArrayList();
		addCompilerOptions(cmdLine);
		options = Collections.unmodifiableList(cmdLine);
	}

	protected Callable getCompilationTaskImpl(final String sourceUnit) {
		List cmdLineList = new ArrayList();
		cmdLineList.addAll(options);
		cmdLineList.add(sourceUnit);
		final String[] cmdLine = (String[]) cmdLineList
				.toArray(new String[0]);
		return new Callable() {

			public Object call() throws Exception {
				int compileReturnCode = Main.compile(cmdLine);
				return new Integer(compileReturnCode);
			}

		};
	}

}
