/*
 * Parses one SELECT entry of a COBOL file-control paragraph and turns it into a compiler model of
 * the file. The constructor reads the clauses from the TokenManager into fields and then runs
 * checks(), which rejects clauses that clash with the chosen organization. check(Pcc) runs later,
 * once the data division is known. It binds the entry to its FileDescriptor and resolves the
 * referenced variables and the collating alphabet. The generators read fd, so they need check() to
 * have run first: getCode returns a Java field declaration and appends a Factory initialisation to
 * a separate buffer, and getEfdCode/getEfcCode emit an XML table description of the record layout
 * and keys.
 */
package com.veltera.compiler;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class Select
    implements CobolToken,ErrorsNumbers
{
    public final String rcsid = "$Id: Select.java,v 1.60 2009/03/31 11:39:10 devuser Exp $";

    private Pcc             pc;
    private TokenManager    tm;
    private Token           device;
    private Token           opSysName;
    private VariableName    opSysNameVar;
    private EfdParser       efdExtraInfo;
    private String          efdName;
    private Token           paddingChar;
    private VariableName    paddingCharVar;
    private Errors          error;
    /**
     * Starts at 289, which getCodeDebug prints as AUTOMATIC; the constructor switches it to 467
     * (EXCLUSIVE) under -cm, and a LOCK MODE clause overrides either.
     */
    private int             lockMode        = 289;
    /**
     * Starts at 728, the only value the RECORD DELIMITER branch of the constructor accepts.
     */
    private int             recordDelimiter = 728;
    private int             reserveArea     = 0;
    private boolean         optional;
    private boolean         line;
    /**
     * Set only by checks() for sequential organization, from the -flsu option; together with line
     * it picks the line-sequential factory method and turns off open-I-O and lock support.
     */
    private boolean         flsu;
    private boolean         massUpdate;
    private boolean         rollback;
    private boolean         multipleRecords;
    private FileDescriptor  fd;
    private VariableName    fileStatus;
    private VariableName    fileStatus2;
    private Token           collating;
    private Alphabet        alphabet;
    private Key             recordKey;
    private KeyList         altKeys;
    private boolean         isExternal;
    private Token           classToken;
    private VariableName    classVar;
    private VariableName    addressVar;
    /**
     * Set by setSameRecordArea, which also records this entry in the other Select's
     * masterRecordAreaFor, so the link can be followed both ways.
     */
    private Select          sameRecordAreaOf;
    private Vector          masterRecordAreaFor;
    private final Token     keyWord;
    private boolean         compression;
    private boolean         encryption;
    /**
     * -1 means no compression control clause was given; a parsed value is kept only if it lies in
     * 0..100.
     */
    private int             comprCntrlValue = - 1;

    Token                   fileName;
    VariableName            relativeKey;
    /**
     * Codes as mapped by getEfdCode and getCodeDebug: 705 sequential (default), 665 relative, 521
     * indexed; for accessMode, 705 sequential, 653 random, 410 dynamic.
     */
    int                     organization = 705;
    int                     accessMode   = 705;
    VariableName            useGiving;
    boolean                 isPrinter;
    private boolean         sort;
    private boolean         assignExt;

    void setExternal(boolean x) {
	isExternal = x;
    }

    public boolean isSort() {
	return sort;
    }

    public boolean isLine() {
	return line;
    }

    /**
     * Open I-O is refused for printer files and for line files when flsu is set; allowsDelete
     * below refuses every line file, whatever flsu is.
     */
    boolean allowsOpenIO() {
	return ! isPrinter && !(line && flsu);
    }

    boolean allowsDelete() {
	return ! isPrinter && ! line;
    }

    /**
     * Binds the entry to the FD of the same name and validates the referenced items; it also sets
     * fd and may change sort and isPrinter, so it must run before any code generator.
     */
    void check(Pcc pc)
	    throws GeneralErrorException {
	// fd is assigned inside the third operand, which runs only when the data division and file
	// section exist; if any step fails, E_MISSING_FD is raised.
	if (pc.data == null || pc.data.fileSec == null
		|| (fd = pc.data.fileSec.getFD(fileName.getWord()))
			        == null)
	    throw new GeneralErrorException(E_MISSING_FD,S_S_ERROR,
					    fileName,fileName.getWord(), error);

	// External files get no finalize call in the program's finalize code.
	if (! isExternal) {
	    pc.finalizeCode.append("   " + getName() + ".finalize();" + eol);
	}

	// A SORT assignment needs an SD entry; after that, sort copies the FD flag, so an SD file
	// counts as a sort file even without that assignment, and it must keep sequential
	// organization.
	if (sort && ! fd.isSort())
	    throw new ClauseClashException(fileName,error,"SORT");
	sort = fd.isSort();
	if (sort && organization != 705) {
	    throw new ClauseClashException(fileName,error,"SORT");
	}

	if (addressVar != null)
	    addressVar.check(pc);
	if (classVar != null)
	    classVar.check(pc);

	// If the variable naming the file is not declared, an implicit 256-long PIC X item is built
	// from the name token, registered in fixedVars, loaded and marked used, so that the check
	// below can resolve it.
	if (opSysNameVar != null) {
	    if (pc.getAny(opSysNameVar,true,true) == null) {
		VariableDeclaration vd =
		    VariableDeclaration.getPicX(pc,tm,opSysName, 256,null);
		pc.fixedVars.addItem(vd);
		pc.loadVariable(vd);
		vd.setUsed();
	    }
	    opSysNameVar.check(pc);
	}

	// A relative file may lack a RELATIVE KEY only with sequential access; when the key is
	// present, it must be an integer item.
	if (organization == 665) {
	    if (relativeKey == null) {
		if (accessMode != 705)
		    throw new GeneralErrorException(E_MISSING_RELATIVE_KEY,S_S_ERROR,
			fileName,fileName.getWord(),error);
	    }
	    else {
		relativeKey.check(pc);
		if (! relativeKey.getVarDecl().isInteger())
		    throw new GeneralErrorException(E_INVALID_KEY,S_S_ERROR,
			fileName,relativeKey.getName(),error);
	    }
	}

	if (paddingCharVar != null)
	    paddingCharVar.check(pc);

	if (fileStatus != null) {
	    fileStatus.check(pc);
	    VariableDeclaration vd = fileStatus.getVarDecl();
	    // This groups as (numeric and no -cv) or edited or length not 2: a two-byte alphanumeric
	    // item passes, a PIC 99 passes only under -cv, and a PIC X(3) always fails.
	    if (vd.isNumeric() 
		&& tm.getOptionList().getOption("-cv") == null
		|| vd.isEdited || vd.phisicLen != 2)
		throw new GeneralErrorException(E_SHOULD_BE_XX,S_S_ERROR,
		    fileStatus.name,fileStatus.name.getWord(),error);
	}
	if (fileStatus2 != null) {
	    fileStatus2.check(pc);
	}

	// Alternate keys are checked only when a primary key exists, and all keys are resolved against
	// the FD's virtualParent record.
	if (recordKey != null) {
	    recordKey.check(pc,fd.virtualParent);
	    if (altKeys != null) {
		for (	Key k = altKeys.getFirst();
			k != null;
			k = altKeys.getNext())
		    k.check(pc,fd.virtualParent);
	    }
	}

	// A LINAGE clause in the FD makes the file a printer even when ASSIGN named no printer device.
	if (fd.hasLinage())
	    isPrinter = true;

	// Walks environment division, configuration section and special names; if any level is absent
	// or holds no alphabet of that name, alphabet stays null and the error below is raised.
	if (collating != null) {
	    EnvironmentDivision e = pc.getEnvironmentDivision();
	    if (e != null) {
		ConfigurationSection c = e.getConfigurationSection();
		if (c != null) {
		    SpecialNames sn = c.getSpecialNames();
		    if (sn != null)
			alphabet = sn.getAlphabet(collating);
		}
	     }
	     if (alphabet == null) {
		throw new GeneralErrorException(E_MISSING_CLAUSE,S_S_ERROR,
		    fileName,"ALPHABET " + collating.getWord(),error);
	     }
	}
    }

    /**
     * Returns the primary key's items, or null when no RECORD KEY was given.
     */
    public VariableDeclaration[] getPrimaryKey() {
	if (recordKey != null)
	    return recordKey.getVars();
	return null;
    }

    /**
     * Compares only the first item of each key with the offset, testing the primary key before the
     * alternates in list order; the first match wins. For example, with a primary key at offset 0
     * and an alternate starting at offset 10, an offset of 10 returns the alternate.
     */
    VariableDeclaration[] getKeyByOffset(int offset) {
	VariableDeclaration result[];
	if (recordKey != null) {
	    result = recordKey.getVars();
	    if (result != null && result[0] != null && result[0].getOffset() == offset)
	        return result;
	}
	if (altKeys != null) {
	    VariableDeclaration altResult[];
	    for (	Key k = altKeys.getFirst();
		k != null;
		k = altKeys.getNext()) {
		    if ((altResult = k.getVars()) != null
		        && altResult[0] != null
			&& altResult[0].getOffset() == offset)
			return altResult;
	    }
	}
	return null;
    }

    /**
     * Matches the key's own name with String.equals, so case must agree; the primary key is tried
     * first, and null means no key has that name.
     */
    VariableDeclaration[] getKeyByName(String name) {
	if (recordKey != null) {
	    if (name.equals(recordKey.keyName.name.getWord()))
	        return recordKey.getVars();
	}
	if (altKeys != null) {
	    for (	Key k = altKeys.getFirst();
		k != null;
		k = altKeys.getNext()) {
		    if (name.equals(k.keyName.name.getWord())) {
			return k.getVars();
		    }
	    }
	}
	return null;
    }


    /**
     * Null when the constructor parsed no extended file information.
     */
    public String getEfdCobTrigger() {
	String result;
	if (efdExtraInfo != null)
	    result = efdExtraInfo.getCobtrigger();
	else
	    result = null;
	return result;
    }

    /**
     * Worked out once and cached: first the name the FD gives, then the file-name variable, then
     * the literal name, then the FD's file name. The last three are changed so that '-' and '.'
     * become '_' and letters are lower-cased.
     */
    public String getEfdName() {
	if (efdName == null) {
	    efdName = fd.getEfdName();
	    // A variable file name with no explicit FD name only raises a warning; the variable's code
	    // is still used below.
	    if (opSysNameVar != null && efdName == null)
		error.print(E_X_INFO_REQUIRED,S_WARNING,fd.fileName,"SELECT");
	    if (efdName == null) {
		if (opSysNameVar != null) {
		    String s = opSysNameVar.getCode();
		    efdName = s.replace('-','_').replace('.','_').
				toLowerCase();
		}
		else if (opSysName != null) {
		    String s = opSysName.getCode();
		    efdName = s.replace('-','_').replace('.','_').
				toLowerCase();
		}
		else {
		    String s = fd.fileName.getCode();
		    efdName = s.replace('-','_').replace('.','_').
				toLowerCase();
		}
	    }
	    // File.getName drops any directory part; with a '/' separator, "data/Cust-File.dat"
	    // becomes "data/cust_file_dat" and then "cust_file_dat".
	    File f = new File(efdName);	
	    efdName = f.getName();
	}
	return efdName;
    }

    /**
     * Dashes become underscores so the name is a Java identifier: CUST-FILE gives file$CUST_FILE.
     */
    public String getName() {
	return "file$" + fileName.getWord().replace('-','_');
    }

    public String getMemBufName() {
	return getName() + "$0";
    }

    /**
     * Writes the key items' unique names separated by commas. The loop appends vda[0] before
     * testing the length, so the key needs at least one item.
     */
    private void addKey(StringBuffer buff,Key k) {
	VariableDeclaration vda[] = k.getVars();
	for (int i = 0;;) {
	    buff.append(vda[i].getUnivoqueName());
	    if (++i >= vda.length)
		break;
	    buff.append(",");
	}
    }

    /**
     * Flattens a group item into its elementary items, depth-first and in child order; a null item
     * adds nothing.
     */
    private static void addToVec(Vector vdv, VariableDeclaration vd) {
	if (vd != null) {
	    if (vd.children.getItemNum() == 0)
		vdv.addElement(vd);
	    else {
		for (	VariableDeclaration v =
			vd.children.getFirst();
		    v != null;
		    v =
			vd.children.getNext())
		    addToVec(vdv, v);
	    }
	}
    }

    /**
     * Only indexed files produce fields; other organizations get an empty array. It reads
     * recordKey without a null test and relies on checks() having required RECORD KEY for
     * organization 521.
     */
    VariableDeclaration[] getAllKeyFields() {
	VariableDeclaration result[] = new VariableDeclaration[0];
	if (organization == 521) {
	    Vector vdv = new Vector();
	    VariableDeclaration vda[] = recordKey.getVars();
	    int i;
	    for (i = 0; i < vda.length; i++)
		addToVec(vdv, vda[i]);
	    if (altKeys != null) {
		for (	Key k = altKeys.getFirst();
			k != null;
			k =altKeys.getNext()) {
		    vda = k.getVars();
		    for (i = 0; i < vda.length; i++)
			addToVec(vdv, vda[i]);
		}
	    }
	    result = new VariableDeclaration[vdv.size()];
	    for (i = 0; i < result.length; i++)
		result[i] = (VariableDeclaration)vdv.elementAt(i);
	}
	return result;
    }

    /**
     * Emits one key element of the EFD XML. numIdx is the key's 1-based position, which selects
     * the FD hints meant for this key.
     */
    private void addEfdKey(StringBuffer buff,Key k,int numIdx,String eol) {
	VariableDeclaration vda[] = k.getVars();
	boolean part = false;
	int i = 0;
	Vector hints = fd.getHints();

	buff.append(" <key segCount='");
	buff.append(vda.length);
	buff.append("' duplicate='");
	buff.append(k.duplicates);
	buff.append("'>");
	buff.append(eol);

	// A hint carries either a string or a numeric index; when the string is non-null, the number
	// is ignored.
	if (hints != null) {
	    for (	Enumeration en = hints.elements();
		    en.hasMoreElements();
		) {
		EfdHint eh = (EfdHint)en.nextElement();
		if (numIdx == eh.getIdx()) {
		    buff.append(" <hint ");
		    if (eh.getString() != null) {
			buff.append("string='");
			buff.append(eh.getString());
		    }
		    else {
			buff.append("idx='");
			buff.append(eh.getNumber());
		    }
		    buff.append("'/>");
		    buff.append(eol);
		}
	    }
	}

	// One segment per key item gives its offset and physical length in the record.
	for (i = 0; i < vda.length; i++) {
	    buff.append("  <segment offset='");
	    buff.append(vda[i].getOffset());
	    buff.append("' size='");
	    buff.append(vda[i].getPhisicLen());
	    buff.append("'/>");
	    buff.append(eol);
	}
	// Each item may add part elements; if none adds any, a fixed placeholder part is written so
	// the key element still holds one.
	for (i = 0; i < vda.length; i++) {
	    if (vda[i].getEfdKeyCode(buff,eol))
		part = true;
	}
	if (! part) {
	    buff.append("<part name='!!!!Error in FD'/>" + eol);
	}
	buff.append(" </key>");
	buff.append(eol);
    }

    /**
     * Same key layout as addEfdKey but without hints, using each item's EFC part generator.
     */
    private void addEfcKey(StringBuffer buff,Key k,String eol) {
	VariableDeclaration vda[] = k.getVars();
	boolean part = false;
	boolean contiguous = true;
	int i = 0;

	buff.append(" <key segCount='");
	buff.append(vda.length);
	buff.append("' duplicate='");
	buff.append(k.duplicates);
	buff.append("'>");
	buff.append(eol);
	for (i = 0; i < vda.length; i++) {
	    buff.append("  <segment offset='");
	    buff.append(vda[i].getOffset());
	    buff.append("' size='");
	    buff.append(vda[i].getPhisicLen());
	    buff.append("'/>");
	    buff.append(eol);
	}
	for (i = 0; i < vda.length; i++) {
	    if (vda[i].getEfcKeyCode(buff,eol,true))
		part = true;
	}
	if (! part) {
	    buff.append("<part name='!!!!Error in FD'/>" + eol);
	}
	buff.append(" </key>");
	buff.append(eol);
    }

    public boolean hasLinage() {
	return fd != null && fd.hasLinage();
    }

    /**
     * Dispatches on the FD kind, so check() must have set fd before this call.
     */
    public String getCode(StringBuffer dynPart) {

	if (fd.isSort())
	    return getCodeSort(dynPart);
	return getCodeFile(dynPart);
    }

    /**
     * Returns the CobolSort field declaration and appends to dynPart the Factory.getSort call that
     * builds it.
     */
    public String getCodeSort(StringBuffer dynPart) {
	StringBuffer result = new StringBuffer();

	/* debug */
	result.append("/* class = [" + this.getClass().getName() + "] */" + eol);

	result.append("   CobolSort ");
	result.append(getName());
	result.append(";");
	result.append(eol);

	dynPart.append(getName());
	dynPart.append("=Factory.getSort (");
	dynPart.append("\"");
	dynPart.append(fileName.getWord());
	dynPart.append("\",");
	// The path argument is the variable's code when the name is held in a variable, otherwise the
	// quoted literal.
	if (opSysNameVar != null) {
	    dynPart.append(opSysNameVar.getCode());
	}
	else {
	    dynPart.append(tm.getCodeLiteral(opSysName));
	}
	dynPart.append(",");
	dynPart.append(fd.virtualParent.getDeclUnivoqueName());
	dynPart.append(",");
	dynPart.append(fd.recordMin);
	// The file-status argument appears only when sort is set, and null is passed when no FILE
	// STATUS was given.
	if (sort) {
	    dynPart.append(",");
	    if (fileStatus != null)
		dynPart.append(fileStatus.getCode());
	    else
	        dynPart.append("null");
	}
	dynPart.append(")");
	if (alphabet != null) {
	    dynPart.append(".");
	    dynPart.append("collatingSequence");
	    dynPart.append(" (");
	    dynPart.append(alphabet.getDeclUnivoqueNameBytes());
	    dynPart.append(")");
	}
	dynPart.append(";");
	dynPart.append(eol);
	return result.toString();
    }

    /**
     * The type attribute comes from the organization: rel, idx, or seq for everything else.
     */
    public String getEfdCode() {
	StringBuffer result = new StringBuffer();
	if (efdExtraInfo != null && efdExtraInfo.getComment() != null) {
	    result.append(efdExtraInfo.getXmlComment() + eol);
	}
	result.append("<table name='");
	result.append(getEfdName());
	result.append("' type='");
	switch (organization) {
	case 665:
	    result.append("rel");
	    break;
	case 521:
	    result.append("idx");
	    break;
	default:
	    result.append("seq");
	}
	int maxRecLen = fd.getMaxRecLen();
	result.append("' maxRecLen='");
	result.append(maxRecLen);
	result.append("' minRecLen='");
	// A zero recordMin means fixed length: with maxRecLen 120 and recordMin 0, minRecLen is also
	// 120.
	if (fd.recordMin == 0)
	    result.append(maxRecLen);
	else
            result.append(fd.recordMin);

	// keyCount is the alternates plus the primary: two alternate keys give 3.
	if (organization == 521) {
	    result.append("' keyCount='");
	    if (altKeys != null) {
		result.append(new StringBuffer().append("").
		    append(altKeys.getItemNum() + 1).toString());
		}
	    else
		result.append("1");
	    result.append("'>");
	    result.append(eol);
	    // The primary key is passed index 1 and each alternate the next number, matching the hint
	    // indexes in addEfdKey.
	    int i = 1;
	    addEfdKey(result,recordKey,i,eol);
	    if (altKeys != null) {
		for (	Key k = altKeys.getFirst();
			k != null;
			k = altKeys.getNext()) {
		    i += 1;
		    addEfdKey(result,k,i,eol);
		}
	    }
	}
	else
	    result.append("'>");
	fd.getEfdCode(result,eol,"");
	result.append("</table>");
	result.append(eol);
	return result.toString();
    }

    /**
     * Like getEfdCode but without a type or keyCount attribute, adding a dataConvention attribute
     * instead.
     */
    public String getEfcCode() {
	StringBuffer result = new StringBuffer();
	if (efdExtraInfo != null && efdExtraInfo.getComment() != null) {
	    result.append(efdExtraInfo.getXmlComment() + eol);
	}
	result.append("<table name='");
	result.append(getEfdName());
	int maxRecLen = fd.getMaxRecLen();
	result.append("' maxRecLen='");
	result.append(maxRecLen);
	result.append("' minRecLen='");
	if (fd.recordMin == 0)
	    result.append(maxRecLen);
	else
            result.append(fd.recordMin);
	result.append("'");

        // Only the first of -dca, -dcd, -dcm, -dcmi that is set is written, so -dca wins when
        // several are present.
        if      (pc.options.getOption("-dca") != null)
                 result.append(" dataConvention=\"-dca\"");
        else if (pc.options.getOption("-dcd") != null)
                 result.append(" dataConvention=\"-dcd\"");
        else if (pc.options.getOption("-dcm") != null)
                 result.append(" dataConvention=\"-dcm\"");
        else if (pc.options.getOption("-dcmi") != null)
                 result.append(" dataConvention=\"-dcmi\"");
	result.append(">");
	result.append(eol);
	// Key elements are written only for indexed files, primary first, then alternates in
	// declaration order.
	if (organization == 521) {
	    addEfcKey(result,recordKey,eol);
	    if (altKeys != null) {
		for (	Key k = altKeys.getFirst();
			k != null;
			k = altKeys.getNext()) {
		    addEfcKey(result,k,eol);
		}
	    }
	}
	fd.getEfcCode(result,eol,"");
	result.append("</table>");
	result.append(eol);
	return result.toString();
    }

    /**
     * Returns the CobolFile field declaration and appends the initialisation statement to dynPart,
     * so the two outputs can be placed in different parts of the generated class.
     */
    public String getCodeFile(StringBuffer dynPart) {
	StringBuffer result = new StringBuffer();

	/* debug */
	result.append("/* class = [" + this.getClass().getName() + "] */" + eol);

	// In a factory the field is static.
	if (pc.isFactory())
	    result.append("   static CobolFile ");
	else
	    result.append("   CobolFile ");
	result.append(getName());
	result.append(";");
	result.append(eol);

	dynPart.append(getName());
        dynPart.append("=");

	// A CLASS clause always picks getFileGeneric; otherwise the tests run in this order, so an
	// indexed file that is also a printer still gets getFileIndexed.
	if (classToken == null && classVar == null) {
	    if (organization == 665)
		dynPart.append("Factory.getFileRelative");
	    else if (organization == 521)
		dynPart.append("Factory.getFileIndexed");
	    else if (isPrinter) {
		dynPart.append("Factory.getFilePrinter");
	    }
	    else if (addressVar != null) {
		dynPart.append("Factory.getFileString"); 
	    }
	    else if (line) {
                if (flsu)
		    dynPart.append("Factory.getFileLineSeq");
                else
                    dynPart.append("Factory.getFileLineSeq8bit");
	    }
	    else
		dynPart.append("Factory.getFileSequential");
	}
	else
	    dynPart.append("Factory.getFileGeneric");

	// External files use the same method name with an Ext suffix.
	if (isExternal)
	    dynPart.append("Ext");
	dynPart.append(" (");
	dynPart.append("\"");
	dynPart.append(fileName.getWord());
	dynPart.append("\",");
	// The first record of the FD serves as the record area argument.
	dynPart.append(fd.getFirstRecord().getDeclUnivoqueName());
	dynPart.append(",");
	dynPart.append(fd.recordMin);
	if (sort) {
	    dynPart.append(",");
	    if (fileStatus != null)
		dynPart.append(fileStatus.getCode());
	    else
	        dynPart.append("null");
	}
	dynPart.append(",");
	dynPart.append(optional);
	// A file held in memory adds the address variable and whether it is a line file.
	if (addressVar != null) {
	    dynPart.append(",");
	    dynPart.append(addressVar.getCode());
            dynPart.append(",");
	    if (line) {
		dynPart.append("true"); 
	    }
	    else {
		dynPart.append("false"); 
	    }
	}
	// The access mode is passed only for relative or indexed files, or for class-based files,
	// which always get sequential.
	if (organization == 665 || organization == 521) {
	    if (accessMode == 410)
		dynPart.append(",CobolFile.ACCESS_DYNAMIC");
	    else if (accessMode == 653)
		dynPart.append(",CobolFile.ACCESS_RANDOM");
	    else 
		dynPart.append(",CobolFile.ACCESS_SEQUENTIAL");
	}
	else if (classToken != null || classVar != null)
	    dynPart.append(",CobolFile.ACCESS_SEQUENTIAL");
	if (classToken != null || classVar != null) {
	    dynPart.append(",");
	    if (classVar != null)
		dynPart.append(classVar.getCode());
	    else
		dynPart.append(tm.getCodeLiteral(classToken));
	}
	dynPart.append(")");
	// Each key becomes a chained call, for example .key(new CobolVar[] {a,b},false) for a two-item
	// primary key without duplicates, followed by one call per alternate.
	if (organization == 521) {
	    dynPart.append(".key(new CobolVar[] {");
	    addKey(dynPart,recordKey);
	    dynPart.append("},");
	    dynPart.append(recordKey.duplicates);
	    dynPart.append(")");
	    if (altKeys != null) {
		for (	Key k = altKeys.getFirst();
			k != null;
			k = altKeys.getNext()) {
		    dynPart.append(".key(new CobolVar[] {");
		    addKey(dynPart,k);
		    dynPart.append("},");
		    dynPart.append(k.duplicates);
		    dynPart.append(")");
		}
	    }
	    if (alphabet != null) {
		dynPart.append(".");
		dynPart.append("collatingSequence");
		dynPart.append(" (");
		dynPart.append(alphabet.getDeclUnivoqueNameBytes());
		dynPart.append(")");
	    }
	}
	else if (organization == 665 && relativeKey != null) {
	    dynPart.append(".relativeKey (");
	    dynPart.append(relativeKey.getCode());
	    dynPart.append(")");
	}
	// The FD writes its own LINAGE chain call after the dot.
	if (fd.hasLinage()) {
	    dynPart.append(".");
	    fd.getLinageCode(dynPart);
	}
        if (assignExt) {
	    dynPart.append(".setAssignExt(true)");
        }
        dynPart.append(";");
	dynPart.append(eol);
	return result.toString();
    }

    /* il codice generato permette di capire la struttura della SELECT a video */
    public String getCodeDebug() {

	// The output holds only Java comments, except that variable references (file name, keys,
	// padding, status) are followed by their generated code.
	StringBuffer result = new StringBuffer();

	/* debug */
	result.append("/* class = [" + this.getClass().getName() + "] */" + eol);
	result.append("/* fileName = [" + fileName.getWord() + "] */" + eol);
	result.append("/* optional = " + optional + " */" + eol);
	if (device != null)
	    result.append("/* device = [" + device.getWord() + "] */" + eol);
	if (opSysName != null) {
	    if (opSysNameVar == null)
		result.append("/* opSysNam = [" + opSysName.getWord() + "] */" + eol);
	    else
		result.append("/* opSysNam */" + eol + opSysNameVar.getCode());
	}
	// Any organization other than 665 or 521 prints as SEQUENTIAL, and any access mode other than
	// 653 or 410 prints as SEQUENTIAL.
	result.append("/* organization = " +
	    (organization == 665 ? "RELATIVE */" :
		(organization == 521 ? "INDEXED */" : "SEQUENTIAL */")) + eol);
	result.append("/* access mode = " +
	    (accessMode == 653 ? "RANDOM */" :
		(accessMode == 410 ? "DYNAMIC */" : "SEQUENTIAL */")) + eol);
	if (relativeKey != null)
	    result.append("/* relativeKey */" + eol + relativeKey.getCode());
	if (recordKey != null)
	    result.append("/* recordKey */" + eol + recordKey.getCode());
	if (altKeys != null) {
	    for (	Key k = altKeys.getFirst();
			k != null;
			k = altKeys.getNext()) {
		result.append("/* altKey */" + eol + k.getCode());
	    }
	}
	if (paddingChar != null) {
	    if (paddingCharVar == null)
		result.append("/* paddingChar = [" + paddingChar.getWord() + "] */" + eol);
	    else
		result.append("/* paddingCharVar */" + eol + paddingCharVar.getCode());
	}
	if (reserveArea > 0)
	    result.append("/* reserveArea = " + reserveArea + " */" + eol);
	if (fileStatus != null)
	    result.append("/* fileStatus */" + eol + fileStatus.getCode());
	if (collating != null)
	    result.append("/* collating = " + collating.getWord() + " */" + eol);
	// Any lock mode other than 567 or 467 prints as AUTOMATIC, which covers the default 289.
	result.append("/* lock mode = " + (lockMode == 567 ? "MANUAL */" :
						(lockMode == 467 ? "EXCLUSIVE */" : "AUTOMATIC */")) + eol);
	result.append("/* multipleRecords = " + multipleRecords + " */" + eol);
	result.append("/* mass-update = " + massUpdate + " */" + eol);
	result.append("/* rollback = " + rollback + " */" + eol);
	return result.toString();
    }

    public VariableDeclaration getFirstRecord() {
	return fd.getFirstRecord();
    }

    public FileDescriptor getFD() {
	return fd;
    }

    /**
     * Sets only keyWord and fileName; tm, pc, error and fd stay null, so methods that use them
     * cannot be called on such an instance until those fields are set.
     */
    Select() {
	keyWord = new Token(700,"SELECT",0,0,"");
	fileName = new Token(Token.VARIABLE,"dummy",0,0,"");
    }

    /* costruzione da sorgente */
    public Select(Pcc p,TokenManager t,Errors err)
	    throws GeneralErrorException, EndOfProgramException {

	// The caller has already consumed the keyword that starts the entry; parsing then reads the
	// file name, the ASSIGN target and any clauses, and ends by calling checks().
	tm = t;
	error = err;
	pc = p;

	// -cm makes 467 (EXCLUSIVE) the default lock mode before any LOCK MODE clause is read.
	if (tm.getOptionList().getOption("-cm") != null) 
	    lockMode = 467;

	// Stepping back one token and reading it again captures the keyword token the caller consumed.
	tm.ungetToken();
	keyWord = tm.getToken();
	Token tk = tm.getToken();
	// NOT must be followed by the token reported as OPTIONAL and leaves optional false; OPTIONAL
	// alone sets it.
	if (tk.getToknum() == Token.NOT) {
	    if ((tk = tm.getToken()).getToknum() != 605)
		throw new ExpectedFoundException(tk,error,"OPTIONAL");
	    tk = tm.getToken();
	}
	else
	if (tk.getToknum() == 605) {
	    optional = true;
	    tk = tm.getToken();
	}

	if (tk.getToknum() != Token.VARIABLE)
	    throw new GeneralErrorException(E_IDENTIFIER_EXPECTED,S_S_ERROR,
		tk,tk.getWord(),error);
	fileName = tk;

	// Token 282 is required here and is reported as ASSIGN when missing.
	if ((tk = tm.getToken()).getToknum() != 282)
	    throw new GeneralErrorException(E_MISSING_KEYWORD,S_S_ERROR,
		tk,"ASSIGN",error);

	if ((tk = tm.getToken()).getToknum() == Token.TO)
	    tk = tm.getToken();

	/* gestione parametri specifici acucobol */
	boolean optCAX =  tm.getOptionList().getOption("-cax") != null;
	// Token 471 sets assignExt, so the name that follows is reduced to its last segment; token 410
	// cancels the same reduction that -cax would otherwise apply.
	if (tk.getToknum() == 471) {
	    assignExt = true;
	    tk = tm.getToken();
	}
	else if (tk.getToknum() == 410) {
	    optCAX = false;
	    tk = tm.getToken();
	}

	// A token matching no case is not consumed and is read as the file name by the next switch.
	switch (tk.getToknum()) {

	/* file held in a variable */
	case 259 :
	    // Token 598 after the device is optional; the variable holding the file contents must
	    // follow.
	    device = tk;
	    if ( (tk = tm.getToken()).getToknum() != 598 )
		 tm.ungetToken();
	    addressVar = VariableName.get(tm,error);
	    if (addressVar == null) {
		tk = tm.getToken();
		throw new GeneralErrorException(E_DATA_NAME_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
	    }
	    tk = tm.getToken();
	    break;
	case 364 :
	    throw new GeneralErrorException(E_UNSUPPORTED_FEATURE,S_S_ERROR,tk,tk.getWord(),error);

	/* LINE */
	case 404 :
	case 543 :
	    // Falls through into the device cases so the token is also kept as device and consumed.
	    organization = 705;
	    line = true;
	    /* these are devices as well */
	case 402 :
	case 403 :
	case 526 :
	case 527 :
	case 612 :
	case 653 :
	    device = tk;
	    tk = tm.getToken();
	    break;

	/* SORT */
	case 570 :
	case 720 :
	case 721 :
	case 722 :
	    // Marks a sort assignment; check() later requires the FD to be an SD.
	    sort = true;
            tk = tm.getToken();
            break;

	/* PRINTER */
	case 633 :
	case 634 :
	case 635 :
	    device = tk;
	    tk = tm.getToken();
	    isPrinter = true;
	    break;
	}

	// Decides how the operating-system name is given: a data name, a literal, or nothing.
	switch (tk.getToknum()) {
	case Token.VARIABLE :
	    if (assignExt || optCAX) {
		/* only the part after the last dash names the file */
                String s = tk.getWord().replace('_','-');
                // Underscores count as dashes, and only the text after the last dash names the
                // file: MY_DATA-FILE gives 'FILE', a name without dashes is kept whole with its
                // underscores turned into dashes, and a trailing dash such as ABC- is an error.
                int lastDash = s.lastIndexOf('-');
		if (lastDash >= 0) {
		    if (++lastDash >= s.length())
			throw new GeneralErrorException(E_INVALID_NAME,S_S_ERROR,
			    tk,tk.getWord(),error);
		    s = s.substring(lastDash,s.length());
		}
		// The reduced name is stored as a quoted literal, and assignExt is set even when only -cax
		// caused this branch.
		opSysName = new Token(tk);
		opSysName.setWord("'" + s + "'");
		opSysName.setToknum(Token.NONNUMERIC);
                assignExt = true;
	        tk = tm.getToken();
	    }
            else {
		// Under -csl a data name is treated as a literal, with dashes replaced by underscores.
		if (tm.getOptionList().getOption("-csl") != null) {
		    opSysName = new Token(tk);
	            opSysName.setWord("'"+(tk.getWord().replace('-','_'))+"'");
		    opSysName.setToknum(Token.NONNUMERIC);
	            tk = tm.getToken();
		}	    
		else {
		    // Otherwise the word names a variable holding the path; opSysName keeps the original
		    // token for messages and debug output.
		    opSysName = tk;
		    tm.ungetToken();
		    opSysNameVar =  VariableName.get(tm,error);
		    tk = tm.getToken();
		}
	    }
	    break;
	case Token.NONNUMERIC :
	    opSysName = tk;
	    tk = tm.getToken();
	    break;
	// With no name given, the file name itself becomes the literal and tk is left unconsumed,
	// since it already starts the next clause.
	default :
	    if (assignExt)
		throw new GeneralErrorException(E_DATA_NAME_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
	    opSysName = new Token(fileName);
	    opSysName.setWord("'" + fileName.getWord() + "'");
	    opSysName.setToknum(Token.NONNUMERIC);
	    break;
	}

	// Extended file information is looked up only when an EFD/EFC output option is set, trying the
	// XFD, EFC and EFD keys in that order and using the first that is present.
	if (	(tm.getOptionList().getOption("-efd") != null) ||
	        (tm.getOptionList().getOption("-efc") != null) ||
		tm.getOptionList().getOption("-efo=") != null) {
	    boolean efc = false;
	    TokenList xtl;
	    if (tm.getOptionList().getOption("-efc") != null)
		efc = true;
	    if (	((xtl = tm.delExtraInfo("XFD")) != null) ||
			((xtl = tm.delExtraInfo("EFC")) != null) ||
			((xtl = tm.delExtraInfo("EFD")) != null) ) {
		efdExtraInfo = new EfdParser(xtl,efc,error);
	    }
	}

	// Each case leaves tk on the last token of its clause (ungetting any lookahead), so the read
	// at the bottom of the loop lands on the next clause.
	while (tk.getToknum() != 10006) {
	    switch(tk.getToknum()) {
	    /* access mode */
	    case 257 :
		// The two optional filler tokens are skipped before the access mode word, which must be
		// 410, 653 or 705.
		if ( (tk = tm.getToken()).getToknum() == 576)
		    tk = tm.getToken();
		if (tk.getToknum() == 537)
		    tk = tm.getToken();
		switch (tk.getToknum()) {
		case 410 : case 653 : case 705 :
		    accessMode = tk.getToknum();
		    break;
		default :
		    throw new SyntaxErrorException(tk,tk.getWord(),error);
		}
		break;
	    /* alternate key */
	    case 273 :
		// Optional filler tokens are skipped, then the last token read is pushed back so Key
		// parses from the key name.
		tk = tm.getToken();
		if (tk.getToknum() == 659)
		    tk = tm.getToken();
		if (tk.getToknum() == 542)
		    tk = tm.getToken();
		if (tk.getToknum() == 537)
		    tk = tm.getToken();
		tm.ungetToken();
		if (altKeys == null)
		    altKeys = new KeyList();
		altKeys.addItem(new Key(tm,error));
		break;
	    /* the following word is skipped */
	    case 300 :
		tk = tm.getToken();
		break;
	    /* file class */
	    case 325 :
		// A second CLASS clause is an error; the class may be a literal or a variable.
		if (classToken != null || classVar != null)
		    throw new GeneralErrorException(E_REPEATED_OPTION,S_S_ERROR,
			tk,tk.getWord(),error);
		if ( (tk = tm.getToken()).getToknum() == 537)
		    tk = tm.getToken();
		if (tk.getToknum() == Token.NONNUMERIC)
		    classToken = tk;
		else
		if (tk.getToknum() == Token.VARIABLE) {
		    tm.ungetToken();
		    classVar = VariableName.get(tm,error);
		}
		else
		    throw new GeneralErrorException(E_STR_VALUE_EXPECTED,S_S_ERROR,
			tk,tk.getWord(),error);
		break;
	    /* collating sequence */
	    case 334 :
		// Token 334 must be followed by 704 and then falls through into the 704 case; either way
		// the alphabet name must be a data name.
		if ((tk = tm.getToken()).getToknum() != 704)
		    throw new SyntaxErrorException(tk,tk.getWord(),error);
	    case 704 :
		if ( (tk = tm.getToken()).getToknum() == 537 )
		    tk = tm.getToken();
		collating = tk;
	        if (tk.getToknum()!=Token.VARIABLE)
		    throw new SyntaxErrorException(tk,tk.getWord(),error);
		break;
	    /* compression control value */
	    case 351 :
		if ( (tk = tm.getToken()).getToknum() == 369 )
		    tk = tm.getToken();
		if (tk.getToknum() == 816)
		    tk = tm.getToken();
		if (tk.getToknum() == 537)
		    tk = tm.getToken();
		// A number that overflows int also fails to parse and is reported as E_INVALID_VALUE, like
		// values outside 0..100; for example, 150 is rejected.
		if (tk.getToknum() != Token.INTEGER)
		    throw new GeneralErrorException(E_INT_VALUE_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
		try {
		    comprCntrlValue = Integer.parseInt(tk.getWord());
		    if (comprCntrlValue < 0 || comprCntrlValue > 100)
			throw new NumberFormatException();
		} catch (NumberFormatException nfe) {
		    throw new GeneralErrorException(E_INVALID_VALUE,S_S_ERROR,tk,tk.getWord(),error);
		}
		break;
	    /* organization */
	    case 521 :
	    case 705 :
		organization = tk.getToknum();
		break;
	    // Token 555 alone marks a line file without changing the organization.
	    case 555 :
	        line = true;
            	break;
	    /* lock mode */
	    case 559 :
		// 289 and 567 may be followed by rollback and multiple-record options; 467 may be followed
		// only by the mass-update word.
		if ( (tk = tm.getToken()).getToknum() == 576 )
		    tk = tm.getToken();
		if (tk.getToknum() == 537)
		    tk = tm.getToken();
		switch (tk.getToknum()) {
		case 289 : case 567 : 
		    lockMode = tk.getToknum();
		    if ( (tk = tm.getToken()).getToknum() == Token.WITH )
			tk = tm.getToken();
		    // Token 689, after an optional WITH, turns on both rollback and multiple records.
		    if (tk.getToknum() == 689) {
			rollback = true;
			multipleRecords = true;
		    }
		    else {
			if (tk.getToknum() == 559)
			    tk = tm.getToken();
			// After ON, token 580 marks multiple records; 659 or 661 may follow, optionally
			// leading to 689 and rollback.
			if (tk.getToknum() == Token.ON) {
			    if ( (tk = tm.getToken()).getToknum() == 580) {
				multipleRecords = true;
				tk = tm.getToken();
			    }
			    if ((tk.getToknum() == 659) ||    
				(tk.getToknum() == 661)) {
				if ( (tk = tm.getToken()).getToknum() == Token.WITH ) {
				    tk = tm.getToken();
				    if (tk.getToknum() != 689) 
					throw new UnexpectedTokenException(tk,error);
				    else { 
					rollback = true;
					multipleRecords = true;
				    }
				}
				else
				if (tk.getToknum() == 689) {
				    rollback = true;
				    multipleRecords = true;
				}
				else   
				    tm.ungetToken();
			    } 
			    else {
				// Without 659 or 661, the token is accepted for the next clause only if 580 was
				// seen; otherwise it is an error.
				if (multipleRecords)
				    tm.ungetToken();
				else
				    throw new UnexpectedTokenException(tk,error);
			    }
			}
			else
			    tm.ungetToken();
		    }
		    break;
		// Any other word after 467 is pushed back and read as the next clause.
		case 467 : 
		    lockMode = tk.getToknum();
		    if ( (tk = tm.getToken()).getToknum() == Token.WITH )
			tk = tm.getToken();
		    if (tk.getToknum() == 568)
			massUpdate = true;
		    else
			tm.ungetToken();
		    break;
		default :
		    throw new SyntaxErrorException(tk,tk.getWord(),error);
		}
		break;
	    // Token 608 clears the line flag and may be followed by the optional tokens 537 and 659.
	    case 608 :
		line = false;
		if ((tk = tm.getToken()).getToknum() != 537)
		    tm.ungetToken();
		if ((tk = tm.getToken()).getToknum() != 659)
		    tm.ungetToken();
		break;
	    /* padding character */
	    case 617 :
		if ( (tk = tm.getToken()).getToknum() == 323)
		    tk = tm.getToken();
		if (tk.getToknum() == 537)
		    tk = tm.getToken();
		// The padding character may be a literal or a variable; any other token is rejected.
		paddingChar = tk;
		if (tk.getToknum() == Token.VARIABLE) {
		    tm.ungetToken();
		    paddingCharVar = VariableName.get(tm,error);
		}
		else
		if (tk.getToknum() != Token.NONNUMERIC)
		    throw new GeneralErrorException(E_STR_VALUE_EXPECTED,S_S_ERROR,
			tk,tk.getWord(),error);
		break;
	    /* record delimiter or record key */
	    case 659 :
	    case 661 :
		// Token 395 after 659/661 makes this a record delimiter clause, and 728 is the only
		// delimiter accepted; otherwise it is the RECORD KEY, which may appear only once.
		if ( (tk = tm.getToken()).getToknum() == 395 ) {
		    tk = tm.getToken();
		    if (tk.getToknum() == 537)
			tk = tm.getToken();
		    if (tk.getToknum() != 728)
			throw new UnexpectedTokenException(tk,err);
		    recordDelimiter = tk.getToknum();
		}
		else {
		    if (tk.getToknum() == 542)
			tk = tm.getToken();
		    if (tk.getToknum() == 537)
			tk = tm.getToken();
		    tm.ungetToken();
		    if (recordKey != null)
			throw new GeneralErrorException(E_DUPLICATE_KEY,S_S_ERROR,
			    tk,tk.getWord(),error);
		    recordKey = new Key(tm,error);
		}
		break;
	    /* relative organization or relative key */
	    case 665 :
		// The first test is always true in this case. If the next token is not 542, 537 or a data
		// name, this is the organization clause and that token is pushed back; otherwise a
		// relative key variable follows.
		if (	tk.getToknum() == 665 &&
			(tk = tm.getToken()).getToknum() != 542 &&
			tk.getToknum() != 537 &&
			tk.getToknum() != Token.VARIABLE) {
		    tm.ungetToken();
		    organization = 665;
		    break;
		}
		if (tk.getToknum() == 542)
		    tk = tm.getToken();
		if (tk.getToknum() == 537)
		    tk = tm.getToken();
		tm.ungetToken();
		relativeKey =  VariableName.get(tm,error);
		if (relativeKey == null)
		    throw new GeneralErrorException(E_DATA_NAME_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
		break;
	    /* reserve areas */
	    case 676 :
		// The integer count may be followed by an optional 278 or 279 word.
		if ( (tk = tm.getToken()).getToknum() == Token.INTEGER)  {
		    reserveArea = Integer.parseInt(tk.getWord());
		    tk = tm.getToken();
		    if (tk.getToknum() != 278 && tk.getToknum() != 279)
			tm.ungetToken();
		}
		else throw new GeneralErrorException(E_INT_VALUE_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
		break;
	    /* file status */
	    case 475 :
	    case 720 :
		// Token 720 outside a sort assignment only prints an error and parsing goes on; both forms
		// must then reach token 730 before the status variable.
		if (tk.getToknum() == 720 && ! sort)
		    error.print(E_SYNTAX_ERROR,S_S_ERROR,tk,tk.getWord());
		if ((tk = tm.getToken()).getToknum() != 730)
		    throw new SyntaxErrorException(tk,tk.getWord(),error);
	    case 730 :
		if ( (tk = tm.getToken()).getToknum() != 537 )
		    tm.ungetToken();
		fileStatus =  VariableName.get(tm,error);
		if (fileStatus == null)
		    throw new SyntaxErrorException(tk,tk.getWord(),error);
		// Under -cv, a second data name right after the status becomes fileStatus2.
		if (tm.getOptionList().getOption("-cv") != null) {
		    if ((tk = tm.getToken()).getToknum() == Token.VARIABLE) {
			tm.ungetToken();
			fileStatus2 =  VariableName.get(tm,error);
			if (fileStatus2 == null)
			    throw new SyntaxErrorException(tk,tk.getWord(),error);
		    }
		    else                
			tm.ungetToken();
                }
                break;
	    /* with compression and/or encryption */
	    case Token.WITH :
		// Compression and encryption may appear in either order, and each at most once per WITH.
		if ( (tk = tm.getToken()).getToknum() == 351 ) {
		    compression = true;
		    if ( (tk = tm.getToken()).getToknum() == 417 )
			encryption = true;
		    else
			tm.ungetToken();
		}
		else
		if (tk.getToknum() == 417) {
		    encryption = true;
		    if ( (tk = tm.getToken()).getToknum() == 351 )
			compression = true;
		    else
			tm.ungetToken();
		}
		else
		    throw new UnexpectedTokenException(tk,err);
		break;
	    default :
		throw new UnexpectedTokenException(tk,err);
	    }
	    tk = tm.getToken();
	}

	// Under -cfl, a plain sequential file that is not a sort file is treated as a line file.
	if (organization == 705 && !sort && tm.getOptionList().getOption("-cfl") != null)
            line=true;

    	// Runs after all clauses are known, so clash checks see the final organization.
    	checks();
    }

    /**
     * Enforces the clauses allowed for each organization; it also sets flsu, but only for
     * sequential files.
     */
    private void checks() throws GeneralErrorException {
    	switch (organization) {
    	// Indexed files need a RECORD KEY and cannot have a relative key, the line form, a memory
    	// address or padding.
    	case 521 :
	    if (recordKey == null)
		throw new GeneralErrorException(E_MISSING_CLAUSE,S_S_ERROR,
		    fileName,"RECORD KEY",error);
	    if (	relativeKey != null ||
	        	line ||
			addressVar != null ||
			paddingChar != null)
	    throw new ClauseClashException(fileName,error,"ORGANIZATION");
	    break;
	// Relative files allow none of the key, padding, address, lock-option, line or collating
	// clauses, and need a RELATIVE KEY unless access is sequential.
	case 665 :
	    if (	relativeKey == null && accessMode != 705)
		throw new GeneralErrorException(E_MISSING_CLAUSE,S_S_ERROR,
		    fileName,"RELATIVE KEY",error);
	    if (	recordKey != null ||
		        altKeys != null ||
			paddingChar != null ||
		   	addressVar != null ||
	    		massUpdate ||
	    		rollback ||
			line || collating != null)
		throw new ClauseClashException(fileName,error,"ORGANIZATION");
	    break;
	// Sequential files take no keys, only sequential access and no lock options, and allow
	// COLLATING only for sort files; at this point sort reflects only the ASSIGN target.
	case 705:
		if (recordKey != null ||
			relativeKey != null ||
			altKeys != null ||
			accessMode != 705 ||
			massUpdate ||
			rollback ||
			((collating != null) && !isSort()))
			throw new ClauseClashException(fileName,error,"ORGANIZATION");
                flsu = tm.getOptionList().getOption("-flsu") != null;
		break;
	}
    }


    /**
     * A literal name replaces any variable name.
     */
    public void setOpSysName(Token tk) {
	opSysName = tk;
	opSysNameVar = null;
    }

    /**
     * The variable's name token also becomes opSysName, so messages and debug output still have a
     * token.
     */
    public void setOpSysNameVar(VariableName nameVar) {
	opSysNameVar = nameVar;
	opSysName = nameVar.name;
    }

    /**
     * Same path argument rule as getCodeSort: the variable's code if one is set, otherwise the
     * quoted literal.
     */
    public String getPathCode() {
	if (opSysNameVar != null) {
	    return opSysNameVar.getCode();
	}
	return tm.getCodeLiteral(opSysName);
    }

    public int getLockMode() {
	return lockMode;
    }

    public boolean getMassUpdate() {
	return massUpdate;
    }

    public boolean getMultipleRecords() {
	return multipleRecords;
    }

    public void setMultipleRecords(boolean holding) {
	multipleRecords = holding;
    }
    
    public boolean isWithRollback() {
	return rollback;
    }

    public VariableName getFileStatus() {
	return fileStatus;
    }

    /**
     * Tests run in this order: class-based, relative and indexed files report support first, even
     * when isPrinter is set; printers and memory files do not; line files lack it only under flsu.
     */
    public boolean hasLockSupport() {
	if (classToken != null || classVar != null)
	    return true;
	if (organization == 665)
	    return true;
	if (organization == 521)
	    return true;
	if (isPrinter)
	    return false;
	if (addressVar != null)
	    return false;
	if (line) {
	    if (flsu)
		return false;
	    return true; 
	}
	return true;
    }

    /**
     * Links both ways; the other Select's list is created on first use, and calling this twice
     * with the same argument adds this entry twice.
     */
    void setSameRecordArea(Select s) {
	 sameRecordAreaOf = s;
	 if (s.masterRecordAreaFor == null)
	    s.masterRecordAreaFor = new Vector();
	 s.masterRecordAreaFor.addElement(this);
    }

    public Select getSameRecordArea() {
	return sameRecordAreaOf;
    }

    public Vector getMasterRecordAreaFor() {
	return masterRecordAreaFor;
    }

    public VariableName getOpSysNameVar() {
	return opSysNameVar;
    }

    public Token getOpSysName() {
	return opSysName;
    }

    public boolean isOptional() {
	return optional;
    }

    public boolean isFlsu() {
	return flsu;
    }

    public boolean isMassUpdate() {
	return massUpdate;
    }

    public boolean isRollback() {
	return rollback;
    }

    public boolean isMultipleRecords() {
	return multipleRecords;
    }

    public Alphabet getAlphabet() {
	return alphabet;
    }

    public Key getRecordKey() {
	return recordKey;
    }

    public KeyList getAltKeys() {
	return altKeys;
    }

    public boolean isExternal() {
	return isExternal;
    }

    public Token getClassToken() {
	return classToken;
    }

    public VariableName getClassVar() {
	return classVar;
    }

    public VariableName getAddressVar() {
	return addressVar;
    }

    public Token getFileName() {
	return fileName;
    }

    public VariableName getRelativeKey() {
	return relativeKey;
    }

    public int getOrganization() {
	return organization;
    }

    public int getAccessMode() {
	return accessMode;
    }

    public boolean isPrinter() {
	return isPrinter;
    }

    public boolean isAssignExt() {
	return assignExt;
    }

    public VariableName getUseGiving() {
	return useGiving;
    }

    public Token getKeyWord() {
	return keyWord;
    }

}
