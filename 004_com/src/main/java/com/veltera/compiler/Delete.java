/*
 * Parses a DELETE statement and generates its Java code. Without the token numbered 475 after the
 * verb, it deletes the current record of one file and parses an invalid-key clause. With that
 * token, it deletes one or more whole files. Every named file is checked against its Select, and
 * each Select is stored in a SelectList whose first entry is the first name. getCode emits a try
 * block with the delete calls, file-status updates and declarative handling.
 */
package com.veltera.compiler;

public class Delete extends Verb implements CobolToken, ErrorsNumbers {
	public final String rcsid =
		"$Id: Delete.java,v 1.16 2008/09/26 14:48:58 marco Exp $";
		
	private InvalidKey invKey;
	/**
	 * True for the whole-file form, which takes a list of files and no invalid-key clause.
	 */
	private boolean file;
	private SelectList sell = new SelectList();
	private final Select sel;
	

	public Delete(Token kw, Block par, Pcc p, TokenManager t, Errors err)
		throws GeneralErrorException, EndOfProgramException {
		super(kw, par, p, t, err);
		Token tk = tm.getToken();
		if (tk.getToknum() == 475) {			
            file = true;
            tk = tm.getToken();
		}
		if (tk.getToknum() != Token.VARIABLE) {
			throw new GeneralErrorException(E_DATA_NAME_EXPECTED, S_S_ERROR, keyWord, tk.getWord(), error);
		}
		// Both forms reject a name without a Select and a sort file; only the record form also
		// requires the Select to allow record deletion.
		sel = pc.getSelect(tk.getWord());
		if (sel == null) {
			throw new GeneralErrorException(E_MISSING_SELECT, S_S_ERROR, keyWord, tk.getWord(), error);	
		} else if (sel.isSort()) {
			throw new GeneralErrorException(E_INVALID_OP_SORT, S_S_ERROR, keyWord, tk.getWord(), error);
		} else if (!file && !sel.allowsDelete()) {
			// record deletion not allowed on this file
			throw new GeneralErrorException(E_OP_NOTPERMITTED, S_S_ERROR, keyWord, tk.getWord(), error);
		}
		sell.addItem(sel);
		if (!file) {
			// An optional token numbered 659 after the file name is consumed; any other token is
			// pushed back for InvalidKey to read.
			if ((tk = tm.getToken()).getToknum() != 659) {
			   tm.ungetToken();
			}
            invKey = new InvalidKey(keyWord, sel, parent, pc, tm, error);
            // An optional terminator token numbered 424 is consumed when it is present.
            if ((tk = tm.getToken()).getToknum() != 424) {
                tm.ungetToken();
            }
		} else {
			// delete file
			while ((tk = tm.getToken()).getToknum() == Token.VARIABLE) {
				Select tsel = pc.getSelect(tk.getWord());
				if (tsel == null) {
					throw new GeneralErrorException(E_MISSING_SELECT, S_S_ERROR, keyWord, tk.getWord(), error);
				} else if (tsel.isSort()) {
					throw new GeneralErrorException(E_INVALID_OP_SORT, S_S_ERROR, keyWord, tk.getWord(), error);
				}
				sell.addItem(tsel);
			}
			tm.ungetToken();
		}
	}
	public void check() throws GeneralErrorException {
		if (file) {
            // delete file
            return;
		}
	}
	public String getCode() {
		StringBuffer Return = new StringBuffer();
		getCodeDebug(Return);
		// The file form emits one deleteFile call, with the file's path code and a file-status
		// update, for each Select in the list, and passes false for declaratives.
		if (file) {
			Return.append("try {");
			for (	Select sel = sell.getFirst();
					sel != null;
					sel = sell.getNext()) {
				Return.append(parent.getIndent());
				Return.append(sel.getName());
				Return.append(".deleteFile(");
				Return.append(sel.getPathCode());
				Return.append(");");
				Use.putFileStatus(Return, sel, parent.getIndent());
				Return.append(eol);
			}
            Use.putFileStatus(Return, sel, parent.getIndent());
			Use.putDeclaratives(Return, pc, sel, parent.getIndent(), false);
		} else {
			Return.append(parent.getIndent());
			Select sel = sell.getFirst();
			Return.append("try {");
			Return.append(eol);
			Return.append(parent.getIndent());
            // The invalid-key code frames the delete call: its leading part goes before the call,
            // and its handling part goes after the file-status update.
            Return.append(invKey.getCodeBefore());
			Return.append(sel.getName());
			Return.append(".delete();");
			Use.putFileStatus(Return, sel, parent.getIndent());
            Return.append(invKey.getCode());
			Return.append(eol);
            // Declaratives are emitted when the file has its own declarative or when any of the
            // four global declaratives exists.
            boolean hasDeclaratives = 
                    pc.getDeclarative(sel) != null
                    || pc.declInput != null 
                    || pc.declOutput != null
                    || pc.declIO != null
                    || pc.declExtend != null;
			Use.putDeclaratives(Return, pc, sel, parent.getIndent(), hasDeclaratives);
		}
		Return.append(eol);
		getCodeDebugEnd(Return);
		return Return.toString();
	}
    public boolean isFileDeletion() {
        return file;
    }
    public SelectList getSelectList() {
        return sell;
    }
    /**
     * Unlike the test in getCode, this ignores declaratives bound to a single file.
     */
    public boolean hasGlobalDecl() {
        return pc.declInput != null 
        || pc.declOutput != null
        || pc.declIO != null
        || pc.declExtend != null;
    }
	public InvalidKey getInvKey() {
        return invKey;
    }
}
