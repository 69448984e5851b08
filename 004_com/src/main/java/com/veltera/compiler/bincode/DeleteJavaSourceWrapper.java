/*
 * Wraps another generator and deletes the source file after its compilation returns the Integer 0.
 * A null or nonzero result keeps the file, so a failed compile leaves its source in place.
 */
package com.veltera.compiler.bincode;

import java.io.File;

public class DeleteJavaSourceWrapper implements BinaryCodeGenerator {

	private static final Integer ZERO = new Integer(0);

	private final BinaryCodeGenerator delegate;

	public DeleteJavaSourceWrapper(final BinaryCodeGenerator delegate) {
		super();
		this.delegate = delegate;
	}

	public Callable getCompilationTask(final String sourceUnit) {
		final Callable delegateCall = delegate.getCompilationTask(sourceUnit);
		return new Callable() {

			public Object call() throws Exception {
				Object ret = delegateCall.call();
				if (ret != null && ret.equals(ZERO)) {
					new File(sourceUnit).delete();
				}
				return ret;
			}

		};
	}

}
