package com.veltera.compiler.remote;

import com.veltera.compiler.ErrorInCompilationException;
import com.veltera.compiler.Errors;
import com.veltera.compiler.FileFinder;
import com.veltera.compiler.OptionList;
import com.veltera.compiler.Pcc;

import java.io.Reader;

/**
 * A compilation entry point that can be run locally or on behalf of a remote request.
 */
public interface PccRunnable {
	/**
	 * @param sourceName the name of the Cobol file to compile.
     * @param sourcePath the composite source path of the file to compile.
	 * @param options the options that configure the compilation.
	 * @param listing listing file name, if specified. Otherwise null.
	 * @param errors the object that collects the error messages.
     * @param strReader if not null, a reader to be used as source.
	 * @return the Pcc object resulting from the compilation.
	 * @throws ErrorInCompilationException if the compilation fails.
	 */
	Pcc run(String sourceName, String sourcePath, OptionList options,
            String listing, Errors errors, Reader strReader, boolean isRemote,
            FileFinder ff) throws ErrorInCompilationException;
}
