/*
 * Wraps another generator so that, after a compilation returning the Integer 0, SMAPGenerator runs
 * on the source path minus five characters, the length of ".java" (Prog.java gives Prog). An
 * IOException from that step becomes a BinaryCodeGeneratorException.
 */
package com.veltera.compiler.bincode;

import com.veltera.compiler.SMAPGenerator;

import java.io.IOException;

public class SMAPBinaryCodeWrapper implements BinaryCodeGenerator {

	private static final Integer ZERO = new Integer(0);

	private final BinaryCodeGenerator delegate;

	public SMAPBinaryCodeWrapper(BinaryCodeGenerator delegate) {
		super();
		this.delegate = delegate;
	}

	public Callable getCompilationTask(final String sourceUnit) {
		final Callable delegateCall = delegate.getCompilationTask(sourceUnit);
		return new Callable() {
			public Object call() throws Exception {
				Object ret = delegateCall.call();
				if (ret != null && ret.equals(ZERO)) {
					try {
						new SMAPGenerator(sourceUnit.substring(0, sourceUnit
								.length() - 5));
					} catch (IOException e) {
						throw new BinaryCodeGeneratorException(
								"Debug info not added", e);
					}
				}
				return ret;
			}
		};
	}

}
