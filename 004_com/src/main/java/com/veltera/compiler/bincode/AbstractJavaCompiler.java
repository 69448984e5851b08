package com.veltera.compiler.bincode;

import com.veltera.compiler.OptionList;
import com.veltera.rts.Config;

import java.util.List;
import java.util.StringTokenizer;

public abstract class AbstractJavaCompiler implements BinaryCodeGenerator {

	private final OptionList optionList;

	public AbstractJavaCompiler(OptionList optionList) {
		super();
		this.optionList = optionList;
	}

	/**
	 * Options from the .compiler.javac.options property come first, then those from -jo=; both are
	 * split on whitespace. The j counters are never read.
	 */
	protected final void addCompilerOptions(List list) {
		String conf = Config.getProperty(
				".compiler.javac.options",
				null);
		if (conf != null) {
			StringTokenizer st = new StringTokenizer(conf);
			int j = 0;
			while (st.hasMoreTokens()) {
				list.add(st.nextToken());
				j++;
			}
		}
		String jcOpt = optionList.getOption("-jo=");
		if (jcOpt != null) {
			StringTokenizer st = new StringTokenizer(jcOpt);
			int j = 0;
			while (st.hasMoreTokens()) {
				list.add(st.nextToken());
				j++;
			}
		}
	}

	/**
	 * The return may be null when the subclass delays or never schedules compilation.
	 */
	public final Callable getCompilationTask(final String sourceUnit) {
		return getCompilationTaskImpl(sourceUnit);
	}

	/**
	 * Return a <code>Callable</code> which will execute compilation of the
	 * given source when requested. The <code>Callable.call</code> method my
	 * return an Integer whose value is the compiler return code. If a null
	 * reference is returned, compilation of the specified source unit has been
	 * delayed or never scheduled.
	 */
	protected abstract Callable getCompilationTaskImpl(String sourceUnit);

}
