/*
 * Parses RELEASE on a record that must belong to a sort file, with an optional source after token
 * 491. The generated code first moves the source into the record, then, under the -cv option,
 * checks for an abort. Finally it calls releaseRecord, or releaseSort when -xosrt is set, on the
 * sort file's Select.
 */
package com.veltera.compiler;

/**
 * This class manages the RELEASE verb
 *
 */
public class Release extends Verb implements CobolToken, ErrorsNumbers 
{
	public final String rcsid = "$Id: Release.java,v 1.4 2008/10/08 15:22:30 dev3 Exp $";

	private VariableDeclaration	record;
	private FileDescriptor		fd;
	private VariableName		fromVar;
	private Token			fromToken;

	public Release (Token kw, Block par, Pcc p, TokenManager t, Errors err ) throws GeneralErrorException, EndOfProgramException{

		super (kw, par, p, t, err);
		
		Token tk;
		tk = tm.getToken ();
		if ( tk.getToknum() == Token.VARIABLE ) {
			tm.ungetToken ();
			// getFdByRecord must find a descriptor for the record, and that descriptor must be a
			// sort file; either failure throws.
			record = VariableName.get (tm, error, pc).getVarDecl();
			fd = pc.getFdByRecord (record);
			if (fd == null) {
				throw new GeneralErrorException (E_MISSING_FD, S_S_ERROR, keyWord, tk.getWord(), error);
			} else if (!fd.isSort()) {
				throw new GeneralErrorException (E_NOT_SORT_FILE, S_S_ERROR, tk, fd.sel.fileName.getWord(), error);
			} else {
				tk = tm.getToken ();
			}

			// The source may be a variable or a nonnumeric, integer or decimal literal, and
			// anything else is an error. Without 491, the token is pushed back.
			if ( tk.getToknum() == 491 ) {
				tk = tm.getToken ();
				if ( tk.getToknum() == Token.VARIABLE ) {
					tm.ungetToken ();
					fromVar = VariableName.get (tm, error, pc);
				} else if ( tk.getToknum() == Token.NONNUMERIC 
					|| tk.getToknum() == Token.INTEGER 
					|| tk.getToknum() == Token.DECIMAL ) {
					fromToken = tk;
				} else {
					throw new GeneralErrorException (E_DATA_NAME_EXPECTED, S_S_ERROR, keyWord, tk.getWord(), error);
				}
			} else {
				tm.ungetToken ();
			}
		} else {
			throw new GeneralErrorException (E_DATA_NAME_EXPECTED, S_S_ERROR, keyWord, tk.getWord(), error);
		}
	}

	public void check() throws GeneralErrorException {
		return;
	}

	public String getCode() {
		StringBuffer Return = new StringBuffer ();
		
		getCodeDebug (Return);

		// The move comes before the release call, so the record already holds the source value
		// when it is released.
		if (fromVar != null || fromToken != null) {
			Return.append(parent.getIndent());
			if (fromVar != null) {
				Return.append(fromVar.getCode());
			} else {
				Return.append(getCodeLiteral(fromToken));
			}
			Return.append(".moveTo(");
			Return.append(record.getUnivoqueName());
			Return.append(");");
			Return.append(eol);
		}
		// -cv option management
		if (tm.getOptionList().getOption("-cv") != null) {
			Return.append(parent.getIndent());
			Return.append("if (SORT_RETURN.toint()==16) throw new SortAbort();");
			Return.append(eol);
		}
		
		Return.append(parent.getIndent());
		Return.append(fd.sel.getName());
		if (tm.getOptionList().getOption("-xosrt")==null) {
			Return.append(".releaseRecord();");
		} else {
			Return.append(".releaseSort();");
		}
		Return.append(eol);
		
		getCodeDebugEnd (Return);
		return Return.toString();
	}
	

	public VariableDeclaration getRecord() {
		return record;
	}
	
	public FileDescriptor getFd() {
		return fd;
	}
	
	public VariableName getFromVar () {
		return fromVar;
	}

	public Token getFromToken () {
		return fromToken;
	}
}
