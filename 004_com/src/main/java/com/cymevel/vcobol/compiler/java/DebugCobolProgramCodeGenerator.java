/*
 * Generates Java source text, written through the looked-up Coder, for a run of classes
 * DebugInfo0, DebugInfo1, … that implement DebugInfo and describe a compiled COBOL program to a
 * debugger. The classes hold a generation timestamp, the PROGRAM-ID location, the source and copy
 * file tables, a line table and a paragraph table, plus get and set accessors for each item,
 * accessors for 88-level conditions and getters for indexes. Callers first feed the data through
 * statement, recordParagraphs and the two set…Location methods, then call generateCode, which
 * emits the classes followed by an array holding one instance of each. The shared counters
 * itemCount and classIndex let any counted section close the current class and open the next one,
 * so each generated class holds at most LIMIT counted entries.
 */
package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.CobolProgram;
import com.veltera.compiler.Paragraph;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.PreProcessor;
import com.veltera.compiler.ProcedureDivision;
import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableDeclarationList;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.Accuracy;
import com.cymevel.vcobol.compiler.ArgumentType;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.DebugLabel;
import com.cymevel.vcobol.compiler.DebugStatement;
import com.cymevel.vcobol.compiler.ExpressionCodeGenerator;
import com.cymevel.vcobol.compiler.InitializationInfo;
import com.cymevel.vcobol.compiler.MovementCodeGenerator;
import com.cymevel.vcobol.compiler.SubrangeHelper;
import com.cymevel.vcobol.compiler.WHBoolean;
import com.cymevel.vcobol.compiler.WHBooleanConst;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHBytesDebug;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHNumberBase;
import com.cymevel.vcobol.compiler.WHNumberDebug;
import com.cymevel.vcobol.compiler.WHNumberHelper;
import com.cymevel.vcobol.compiler.WHNumberStorable;
import com.cymevel.vcobol.compiler.WHNumberVariable;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.datamodel.DataModel;
import com.cymevel.vcobol.compiler.datamodel.GroupItem;
import com.cymevel.vcobol.compiler.datamodel.Item;
import com.cymevel.vcobol.compiler.datamodel.PictureItem;
import com.cymevel.vcobol.compiler.datamodel.ReportLineGroupItem;
import com.cymevel.vcobol.compiler.datamodel.UnionItem;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantStringFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class DebugCobolProgramCodeGenerator {

	private DataModel dataModel;

	private CobolProgram cobolProgram;
	
	/**
	 * Number of the DebugInfo class currently open in the output; emitGetDebugInfo later
	 * instantiates classes 0 through this value inclusive.
	 */
	private int classIndex = 0;
	
	/**
	 * Counts entries across all sections together (items, indexes, file names, copy files, lines,
	 * paragraphs). A split happens after the entry whose count is LIMIT-1 modulo LIMIT; with LIMIT
	 * 100, entries 0..99 fill DebugInfo0 and the 101st entry goes into DebugInfo1.
	 */
	private int itemCount = 0;

	/**
	 * Read once when this class is loaded, so later changes to CompilerSettings are not seen; a
	 * value of zero would make every itemCount % LIMIT throw ArithmeticException.
	 */
	private static final int LIMIT = Lookup.getDefault().lookup(CompilerSettings.class).getDebugCodeLimit();

	/**
	 * Filled by statement() before generation and sorted in place by emitLineInfo using
	 * DebugStatement's natural order; duplicates are kept.
	 */
	private ArrayList<DebugStatement> debugStatements = 
		new ArrayList<DebugStatement>();

	/**
	 * Filled by recordParagraphs in the order the procedure division returns its paragraphs, and
	 * emitted by emitParagraphInfo in that same order.
	 */
	private ArrayList<DebugLabel> debugLabels = 
		new ArrayList<DebugLabel>();
	
	private int pdFileNumber = 0;
	
	private int pdLineNumber = 1;
	
	private int programIDFileNumber = 0;
	
	private int programIDLineNumber = 1;
	
	public DebugCobolProgramCodeGenerator() {
		
	}
	
	/**
	 * The DataModel and CobolProgram are only stored here, and every emit method reads them
	 * through these fields. The classes must be emitted before emitGetDebugInfo, because the
	 * instance array needs the final classIndex. No counter or list is reset, so a second call
	 * continues class numbering and re-emits the collected lines and paragraphs.
	 */
	public void generateCode(DataModel dataModel_, CobolProgram cobolProgram_) {
		this.dataModel = dataModel_;
		this.cobolProgram = cobolProgram_;
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		emitInnerClasses();
		emitGetDebugInfo();
	}
	
	/**
	 * Sections go out in a fixed order. The timestamp and the PROGRAM-ID location are not counted
	 * in itemCount, so they land in whichever class is open at that moment, which is DebugInfo0 on
	 * a first call. Any counted section can close the class partway through and reopen its own
	 * array in the next class.
	 */
	private void emitInnerClasses() {
		emitInnerClassStart();
		emitTimeStamp();
		emitProgramIDLocation();
		emitFileNameInfo();
		emitCopyFileInfo();
		// Read once per call so the line table and the paragraph table agree on whether paragraph
		// ids and declaratives flags are added.
		boolean generateExtendedDebugCode = Lookup.getDefault().lookup(CompilerSettings.class).getDebugModeExt() == CompilerSettings.DebugModeExt.ON;
		emitLineInfo(generateExtendedDebugCode);
		emitParagraphInfo(generateExtendedDebugCode);
		emitDataModelDescription();
		emitInnerClassEnd();
	}

	private void emitInnerClassStart() {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		coder.println("public class DebugInfo" + classIndex + " implements DebugInfo {");
	}

	private void emitInnerClassEnd() {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		coder.println("}");
	}
	
	/**
	 * EXCEPTION-OBJECT and report line groups get no accessors. Index variables are described
	 * after all items, and each one counts as one entry.
	 */
	private void emitDataModelDescription() {
		final List<Item> rootItems = dataModel.getRootItems();
		for(Item it : rootItems) {
			if (it.getName().equals("EXCEPTION-OBJECT") || it instanceof ReportLineGroupItem) {
				continue;
			}
			emitItemDescription(it);
		}
		List<VariableName> indexes = dataModel.getIndexVariables();
		for (VariableName vn : indexes) {
			emitDebugGetIndex(vn);
		}
	}

	private void emitItemDescription(Item it) {
		// && binds tighter than ||, so this admits every PictureItem and every GroupItem that is
		// not a UnionItem. A union gets no accessors of its own, but because the test below is
		// separate, its children are still visited when it is a GroupItem.
		if (it instanceof PictureItem || it instanceof GroupItem && ! (it instanceof UnionItem) )  {		
			emitDebugGetItem(it);
			emitDebugSetItem(it);
			emitDebugGetSetItem88(it);
		}
		if (it instanceof GroupItem) {
			GroupItem gi = (GroupItem)it;
			for (Item child : gi.getChildren()) {
				emitItemDescription(child);
			}
		}
		// The split check runs after the children, so a group is counted after all its
		// descendants. With LIMIT 3, a group with two picture children counts the children as 0
		// and 1 and the group as 2, so DebugInfo0 closes after all three sets of methods.
		if (itemCount % LIMIT == LIMIT-1) {
			emitInnerClassEnd();
			classIndex++;
			emitInnerClassStart();
		}
		itemCount++;
	}

	/**
	 * Emits upper-bound checks at the start of a generated getter. It walks from the item's
	 * declaration up through its parents and numbers subscripts downward from the dimension, so
	 * the innermost OCCURS level is checked against i<dim> and the outermost against i1. For dim
	 * 2, an item OCCURS 5 inside a group OCCURS 3 yields i2 >= 5 and i1 >= 3, and each check
	 * throws ArrayIndexOutOfBoundsException. Subscripts are thus zero-based in the generated code.
	 */
	private void emitArrayIndexOutOfBounds(Item it) {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		VariableDeclaration vd = it.getVariableDeclaration();
		int dim = vd.getDimension();
		if (dim > 0) {
			int i = dim;
			for (VariableDeclaration v = it.getVariableDeclaration(); v != null; v = v.getParent()) {
				if (v.getOccursMin() > 0) { // only OCCURS levels have a subscript
					coder.print("if (i" + i + " >= ");
					// When no maximum is set (0), the minimum serves as the bound.
					coder.print(v.getOccursMax() > 0 ? v.getOccursMax() : v.getOccursMin());
					coder.println(") {");
					coder.println("throw new ArrayIndexOutOfBoundsException(i" + i  + ");");
					coder.println("}");
					i--;
				}
			}
		}
	}

	/**
	 * Emits debugSet<name>(hex, sr0, sr1, bytes, i1..iN) for declarations that are used, and
	 * writes nothing when the chunk is null. Whole-item writes depend on the item's kind: for
	 * numeric storables, hex mode copies raw bytes and text mode parses the text into a number and
	 * moves it; other items copy the bytes and pad with spaces. sr0 is a 1-based start and sr1 a
	 * length; partial writes copy raw bytes whatever the kind, and sr1 without sr0 matches no
	 * branch, so nothing is written.
	 */
	private void emitDebugSetItem(Item it) {
		Coder coder = Lookup.getDefault().lookup(Coder.class);		
		VariableDeclaration vd = it.getVariableDeclaration();
		if (vd.isUsed()) {
			coder.print("public void debugSet" + it.getMangledFullName() + "(boolean hex, Integer sr0, Integer sr1, byte[] bytes");
			int dim = vd.getDimension();
			int i = 0;
			for (i = 0; i < dim; ++i) {
				coder.print(", ");
				coder.print("int i" + (i+1));
			}
			coder.println(") {");		
			String chunkName = it.getChunkDescriptor().getName();
			coder.println("if (!" + chunkName + ".isNull()) {");
			WHOperand op = new WHOperand(new VariableName(vd));
			WHBytes bytes = op.getAsWHBytes();
			if (op.availableAsWHNumberStorable()) {
				int numberOfBytesToRead;
				final InitializationInfo ii = new InitializationInfo("");
				ii.getOperand(vd);
				WHNumberStorable ns = op.getAsWHNumberStorable();
				Accuracy acc = ns.getAccuracy();
				// Floating-point items get no limit on the characters read. For fixed items the
				// limit is the precision, plus one when the variable is signed to leave room for a
				// sign character; precision 5 signed reads 6 characters.
				if ( acc.equals(Accuracy.FLOAT_BINARY_32) || acc.equals(Accuracy.FLOAT_BINARY_64) ) {
					numberOfBytesToRead = Integer.MAX_VALUE;
				} else {
					if (ns instanceof WHNumberVariable) {
						WHNumberVariable nv = (WHNumberVariable) ns;
						if (nv.isSigned()) {
							numberOfBytesToRead = acc.getPrecision() + 1;
						} else {
							numberOfBytesToRead = acc.getPrecision();
						}
					} else {
						numberOfBytesToRead = acc.getPrecision();
					}
				}
				coder.println("if ((sr0 == null) && (sr1 == null)) {");
				MovementCodeGenerator mcg = new MovementCodeGenerator();
				coder.println("if (hex) {");
				// Hex mode writes the caller's bytes unchanged, clipped to the item size; with
				// shorter input, the remaining bytes keep their old values.
				coder.println(bytes.getChunkName() + ".putByteArray(" + 
						bytes.getPosition().getAsString() + ", Math.min(bytes.length, " +
						bytes.getSize().getAsString() + "), bytes);");
				coder.println("} else {");
				// Wraps the generated parse call as a numeric source of accuracy (64, 32) so
				// MovementCodeGenerator emits an ordinary numeric move into the item. The emitted
				// text refers to decimalPointIsComma, which has to be visible where the generated
				// class compiles.
				WHNumber n = new MyWHNumber( 
						"DebugUtil.stringToBigDecimal(new String(bytes), " + 
							Integer.toString(numberOfBytesToRead) + ", decimalPointIsComma)",
							ArgumentType.SFD160, 
						new Accuracy(64, 32), 
						Integer.toString(numberOfBytesToRead),
						"");
				mcg.generateCodeNumericToNumeric(n, ns);
				coder.println("}");
			} else {
				// A null byte array blanks the whole item with spaces and returns before any
				// subrange handling.
				coder.println("if (bytes == null) {");
				coder.println(bytes.getChunkName() + ".fillLarge(" + bytes.getPosition().getAsString() + ", " + bytes.getSize().getAsString() + ", (byte) ' ');");
				coder.println("return;");
				coder.println("}");
				coder.println("if ((sr0 == null) && (sr1 == null)) {");
				coder.println(bytes.getChunkName() + ".putByteArray(" + 
						bytes.getPosition().getAsString() + ", Math.min(bytes.length, " +
						bytes.getSize().getAsString() + "), bytes);");
				// Whole-item writes pad the tail with spaces: size 10 with 4 input bytes copies 4
				// bytes and fills the 6 after them with 0x20.
				coder.println("if (" + bytes.getSize().getAsString() + " > bytes.length) {");
				coder.println(bytes.getChunkName() + ".fillLarge(" + bytes.getPosition().getAsString() + 
						" + bytes.length, " + bytes.getSize().getAsString() + " - bytes.length, (byte)0x20);");
				coder.println("}");
			}
			// Start-only subrange: writes from offset sr0-1 past the item start, at most
			// size-sr0+1 bytes. For size 10 and sr0 3, writing starts at the third byte and takes
			// up to 8 bytes. Neither subrange case pads.
			coder.println("} else if ((sr0 != null) && (sr1 == null)) {");
			coder.println(bytes.getChunkName() + ".putByteArray(" + 
					"(" + bytes.getPosition().getAsString() + "+sr0-1), Math.min(bytes.length, (" +
					bytes.getSize().getAsString() + ")-sr0+1), bytes);");
			// Start-and-length subrange: writes at most sr1 bytes from offset sr0-1.
			coder.println("} else if ((sr0 != null) && (sr1 != null)) {");
			coder.println(bytes.getChunkName() + ".putByteArray(" + 
					"(" + bytes.getPosition().getAsString() + "+sr0-1), Math.min(bytes.length, sr1), bytes);");
			// Closes, in this order, the subrange chain, the null-chunk guard and the method.
			coder.println("}");
			coder.println("}");
			coder.println("}");
		}
	}

	/**
	 * Only consecutive level-88 entries at the head of the child list are taken; the loop stops at
	 * the first child of any other level. idxchild numbers the conditions from 0 so the generated
	 * method names stay distinct.
	 */
	private void emitDebugGetSetItem88(Item it) {					
		Coder coder = Lookup.getDefault().lookup(Coder.class);	
		VariableDeclaration vd = it.getVariableDeclaration();
		VariableDeclarationList children = vd.getChildren();
		if (vd.isUsed() && children != null && children.getItemNum() > 0) {
			VariableDeclaration var = null;
			int idxchild = 0;
			for(var = children.getFirst(); var != null && var.getLevel() == 88; var = children.getNext()) {
				generateCode(coder, it, var, idxchild++);
			}
		}
	}

	/**
	 * Emits a getter and a setter for one condition name. The getter returns null for a null chunk
	 * and otherwise the condition's truth value. The setter accepts only the text TRUE, in any
	 * case, and then moves the condition's first value (getLowValue(0)) into the item; any other
	 * text changes nothing and returns false. Neither method takes hex or subrange parameters.
	 */
	private void generateCode(Coder coder, Item it, VariableDeclaration var, int idxchild) {		
		VariableName vn = new VariableName(var);
		String chunkName = it.getChunkDescriptor().getName();
		// Hyphens become underscores because they cannot appear in Java identifiers; condition
		// IS-DONE at index 0 yields debugGet<mangled>$0$IS_DONE.
		coder.print("public Boolean debugGet" + it.getMangledFullName() + "$" + idxchild + 
				"$" + var.getName().replace('-', '_') + "(");
		int dim = it.getVariableDeclaration().getDimension();
		int i = 0;
		// The getter's subscripts are its only parameters, so the separator goes only between
		// them, unlike the other accessors.
		for (i = 0; i < dim; ++i) {
			if (i > 0) {
				coder.print(", ");
			}
			coder.print(" int i" + (i+1));
		}
		coder.println(") {");		
		coder.println("final Boolean ret;");
		coder.println("if (" + chunkName + ".isNull()) {");
		coder.println("ret = (Boolean)null;");
		coder.println("} else {");
		WHBoolean b = WHBooleanConst.FALSE;
		// evaluateBooleanElement returns a WHBoolean for the condition reference, evaluated at
		// accuracy 31/31 rounding down; its text becomes the argument of the emitted new Boolean.
		b = ExpressionCodeGenerator.evaluateBooleanElement(b, 
				cobolProgram, 
				vn, 
				new Accuracy(31,31), 
				RoundingMode.DOWN);
		coder.println("ret = new Boolean(" + b.getAsString() + ");");
		coder.println("}");
		coder.println("return ret;");
		coder.println("}");
		coder.print("public Boolean debugSet" + it.getMangledFullName() + "$" + idxchild + 
				"$" + var.getName().replace('-', '_') + "(byte[] bytes");
		for (i = 0; i < dim; ++i) {
			coder.print(", ");
			coder.print(" int i" + (i+1));
		}
		coder.println(") {");
		coder.println("final Boolean ret;");
		coder.println("if (" + chunkName + ".isNull()) {");
		coder.println("ret = (Boolean)null;");
		coder.println("} else if (new String(bytes).equalsIgnoreCase(\"TRUE\")) {");
		final WHOperand fwhop = new WHOperand(var.getLowValue(0));
		final WHOperand twhop = new WHOperand(vn);
		final MovementCodeGenerator mcg = new MovementCodeGenerator();
		mcg.generateCode(fwhop, Collections.singletonList(twhop));
		coder.println("ret = new Boolean(true);");
		coder.println("} else {");
		coder.println("ret = new Boolean(false);");
		coder.println("}");
		coder.println("return ret;");
		coder.println("}");
	}
	
	/**
	 * Emits debugGet<name>(hex, sr0, sr1, i1..iN), which returns whatever the hex or text branch
	 * assigns to ret, or null when the chunk is null. The bounds checks come before the null test,
	 * so a bad subscript throws even when the chunk is null.
	 */
	private void emitDebugGetItem(Item it) {					
		Coder coder = Lookup.getDefault().lookup(Coder.class);		
		coder.print("public Object debugGet" + it.getMangledFullName() + "(boolean hex, Integer sr0, Integer sr1");
		int dim = it.getVariableDeclaration().getDimension();
		for (int i = 0; i < dim; ++i) {
			coder.print(", ");
			coder.print("int i" + (i+1));
		}
		coder.println(") {");		
		emitArrayIndexOutOfBounds(it);
		coder.println("final Object ret;");
		String chunkName = it.getChunkDescriptor().getName();
		coder.println("if (" + chunkName + ".isNull()) {");
		coder.println("ret = null;");
		coder.println("} else {");

		if (it instanceof PictureItem) {
			PictureItem pi = (PictureItem)it;
			emitDebugGetPictureItem(pi);
		} else if (it instanceof GroupItem) {
			GroupItem gi = (GroupItem)it;
			emitDebugGetGroupItem(gi);
		} else {
			throw new UnsupportedOperationException("Unexpected item type " + it);
		}
		coder.println("}");
		coder.println("return ret;");
		coder.println("}");
	}

	/**
	 * Only the hex form honours sr0 and sr1; the text form always renders the whole item.
	 */
	private void emitDebugGetPictureItem(PictureItem pi) {
		Coder coder = Lookup.getDefault().lookup(Coder.class);		
		coder.println("if (hex) {");
		emitDebugGetItemHex(pi);
		coder.println("} else {");
		emitDebugGetPictureItemString(pi);
		coder.println("}");
	}

	/**
	 * An index variable is exposed as a parameterless getter that reads the field i_<name>, and it
	 * counts as one entry toward LIMIT, like an item.
	 */
	private void emitDebugGetIndex(VariableName vn) {
		String indexName = "i_" + vn.getVarDecl().getUnivoqueName();
		Coder coder = Lookup.getDefault().lookup(Coder.class);		
		coder.println("public int debugGetIndex$" + vn.getVarDecl().getUnivoqueName() + "() {");
		coder.println("return " + indexName + ";");
		coder.println("}");
		if (itemCount % LIMIT == LIMIT-1) {
			emitInnerClassEnd();
			classIndex++;
			emitInnerClassStart();
		}
		itemCount++;
	}

	private void emitDebugGetPictureItemString(PictureItem pi) {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		// Numeric pictures are rendered through WHNumberDebug and the number-to-text helper, so
		// the debugger sees the value rather than the stored bytes. Other pictures are their raw
		// bytes turned into a String.
		if (pi.getVariableDeclaration().isNumeric()) {
			VariableDeclaration vd = pi.getVariableDeclaration();
			WHNumberDebug whnd = new WHNumberDebug(vd);
			coder.println("ret = " + WHNumberHelper.convertToString(whnd) + ";");
		} else {
			emitDebugGetItemString(pi);
		}
	}

	private void emitDebugGetGroupItem(GroupItem gi) {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		coder.println("if (hex) {");
		emitDebugGetItemHex(gi);
		coder.println("} else {");
		emitDebugGetItemString(gi);
		coder.println("}");
	}

	/**
	 * Three read forms: the whole item, sr0 alone, or sr0 with sr1. SubrangeHelper adjusts the
	 * position and size formulas, and the literal formulas "sr0" and "sr1" become references to
	 * the generated method's parameters. sr1 without sr0 returns null.
	 */
	private void emitDebugGetItemHex(Item it) {
		Coder coder = Lookup.getDefault().lookup(Coder.class);		
		VariableDeclaration vd = it.getVariableDeclaration();
		WHBytesDebug whbd = new WHBytesDebug(vd);
		coder.println("if ((sr0 == null) && (sr1 == null)) {");
		coder.println("ret = " + whbd.getChunkDescriptor().getName() + ".getAsByteArray(" + whbd.getPositionFormula() + ", " + whbd.getSizeFormula() + ");");
		coder.println("} else if ((sr0 != null) && (sr1 == null)) {");
		Formula pf = whbd.getPositionFormula();
		Formula sf = whbd.getSizeFormula();
		Formula[] svFormulae = new Formula[2];
		svFormulae[0] = new ConstantStringFormula("sr0");
		svFormulae[1] = null;		
		Formula apf = SubrangeHelper.adjustPositionFormulaForSubrange(pf, sf, svFormulae);
		Formula asf = SubrangeHelper.adjustSizeFormulaForSubrange(sf, svFormulae);
        coder.println("ret = " + whbd.getChunkDescriptor().getName() + ".getAsByteArray(" + apf + ", " + asf + ");");
        coder.println("} else if ((sr0 != null) && (sr1 != null)) {");
        pf = whbd.getPositionFormula();
		sf = whbd.getSizeFormula();
		svFormulae = new Formula[2];
		svFormulae[0] = new ConstantStringFormula("sr0");
		svFormulae[1] = new ConstantStringFormula("sr1");
		apf = SubrangeHelper.adjustPositionFormulaForSubrange(pf, sf, svFormulae);
		asf = SubrangeHelper.adjustSizeFormulaForSubrange(sf, svFormulae);
        coder.println("ret = " + whbd.getChunkDescriptor().getName() + ".getAsByteArray(" + apf + ", " + asf + ");");
		coder.println("} else {");
        coder.println("ret = null;");
        coder.println("}");
	}

	private void emitDebugGetItemString(Item it) {	
		Coder coder = Lookup.getDefault().lookup(Coder.class);				
		VariableDeclaration vd = it.getVariableDeclaration();
		WHBytesDebug whbd = new WHBytesDebug(vd);
        coder.println("ret = new String(" + whbd.getChunkDescriptor().getName() + ".getAsByteArray(" + whbd.getPositionFormula() + ", " + whbd.getSizeFormula() + "));");
	}
	
	/**
	 * The literal is the clock reading at code-generation time, fixed in the output, not a
	 * run-time reading.
	 */
	private void emitTimeStamp() {	
		Coder coder = Lookup.getDefault().lookup(Coder.class);				
		coder.println("public long getDebugTimeStamp() {");
		coder.println("return " + System.currentTimeMillis() + "L;");
		coder.println("}");
	}
	
	private void emitProgramIDLocation() {	
		Coder coder = Lookup.getDefault().lookup(Coder.class);				
		coder.println("public DebugLine getDebugProgramIDLocation() {");
		coder.println("return new DebugLine(" + programIDFileNumber + ", " + programIDLineNumber + ");");
		coder.println("}");
	}
	
	/**
	 * Emitted after the last DebugInfo class closes. The loop is inclusive, so classIndex 2
	 * produces three instances, DebugInfo0 to DebugInfo2, with a comma before every one but the
	 * first.
	 */
	private void emitGetDebugInfo() {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		coder.println("private DebugInfo[] debugInfoArray = {");
		for (int i = 0; i <= classIndex; ++i) {
			if (i > 0) coder.println(",");
			coder.print("new DebugInfo" + i + "()");
		}
		coder.println("");
		coder.println("};");
		coder.println("public DebugInfo[] getDebugInfoArray() {");
		coder.println("return debugInfoArray;");
		coder.println("}");
		
	}
	
	/**
	 * Doubles each backslash so a path can sit inside a generated Java string literal; C:\src
	 * becomes C:\\src.
	 */
	private static String makeStringValue(String rawValue) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rawValue.length(); ++i) {
			char c = rawValue.charAt(i);
			if (c == '\\') {
				sb.append(c);
			}
			sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * Each preprocessor stores its name at its own index(), so the output follows those indexes
	 * rather than the Vector's order. Every index must be below the preprocessor count; an index
	 * outside that range throws, and a slot that no preprocessor fills stays null, which
	 * makeStringValue cannot take.
	 */
	private void emitFileNameInfo() {	
		Coder coder = Lookup.getDefault().lookup(Coder.class);				
		Vector v = cobolProgram.getTokenManager().getAllPreProcessors();
		String[] fileNames = new String[v.size()];
		boolean needsStart = true;
		int count = 0;
		for (Object o : v) {
			PreProcessor pp = (PreProcessor)o;
			String fn = pp.getFileName();
			int index = pp.index();
			fileNames[index] = fn;
		}
		for (int i = 0; i < fileNames.length; ++i) {
			// count is reset at each class split, so the first element of a reopened array gets no
			// leading comma.
			if (count > 0) coder.println(", ");
			++count;
			if (needsStart) {
				emitFileNameInfoStart();
				needsStart = false;
			}		
			coder.print("\"" + makeStringValue(fileNames[i]) + "\"");	
			// At a split, the open array and its getter are closed first and then the class.
			// needsStart reopens the array in the new class only if another name follows, so no
			// empty array is emitted.
			if (itemCount % LIMIT == LIMIT-1) {
				emitFileNameInfoEnd();
				needsStart = true;
				emitInnerClassEnd();
				classIndex++;
				count = 0;
				emitInnerClassStart();
			}
			itemCount++;
		}
		// Closes the last array only if one is open; with no preprocessors, no debugFileNames
		// field is emitted at all.
		if (!needsStart) {
			emitFileNameInfoEnd();
		}
	}

	private void emitFileNameInfoStart() {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		coder.println("private String[] debugFileNames = {");
	}

	private void emitFileNameInfoEnd() {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		coder.println("");
		coder.println("};");
		coder.println("public String[] getDebugFileNames() {");
		coder.println("return debugFileNames;");
		coder.println("}");
	}

	/**
	 * Only preprocessors with a parent produce an entry, made of the parent's file name,
	 * pp.getCopyLineNumber() and the preprocessor's own file name. Entries follow the Vector's
	 * order and count toward LIMIT the same way file names do.
	 */
	private void emitCopyFileInfo() {	
		Coder coder = Lookup.getDefault().lookup(Coder.class);				
		Vector v = cobolProgram.getTokenManager().getAllPreProcessors();
		boolean needsStart = true;
		int count = 0;
		for (int i = 0; i < v.size(); ++i) {
			PreProcessor pp = (PreProcessor)v.get(i);
			PreProcessor ppp = pp.getParent();
			if (ppp != null) {
				if (count > 0) coder.println(", ");
				++count;
				if (needsStart) {
					emitCopyFileInfoStart();
					needsStart = false;
				}
				coder.print("new DebugCopyFile(\"" + makeStringValue(ppp.getFileName()) + "\", " + pp.getCopyLineNumber() + ", \"" + makeStringValue(pp.getFileName()) + "\")");
				if (itemCount % LIMIT == LIMIT-1) {
					emitCopyFileInfoEnd();
					needsStart = true;
					emitInnerClassEnd();
					classIndex++;
					count = 0;
					emitInnerClassStart();
				}
				itemCount++;
			}
		}
		if (!needsStart) {
			emitCopyFileInfoEnd();
		}
	}
	
	private void emitCopyFileInfoStart() {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		coder.println("private DebugCopyFile[] debugCopyFiles = {");
	}

	private void emitCopyFileInfoEnd() {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		coder.println("");
		coder.println("};");
		coder.println("public DebugCopyFile[] getDebugCopyFiles() {");
		coder.println("return debugCopyFiles;");
		coder.println("}");
	}

	private void emitLineInfo(boolean extendedCode) {	
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		boolean needsLineInfoStart = true;
		int count = 0;
		// Sorting in place changes debugStatements itself, so the list stays sorted after
		// generation.
		Collections.sort(debugStatements);
		for (DebugStatement ds : debugStatements) {
			if (count > 0) coder.println(", ");
			++count;
			if (needsLineInfoStart) {
				emitLineInfoStart();
				needsLineInfoStart = false;
			}
			// In extended mode, a statement with a positive paragraph id gets that id as a third
			// argument, plus true only for declaratives. An id of 0 or below, or normal mode,
			// gives the two-argument form, e.g. (2 ,40) versus (2 ,40 ,7, true).
			if (extendedCode && ds.getParagraphId() > 0) {
				coder.print("new DebugLine(" + ds.getFileNumber() + " ," + ds.getLineNumber() + 
						" ," + ds.getParagraphId() + (ds.isDeclaratives() ? ", true" : "") + ")");
			} else {
				coder.print("new DebugLine(" + ds.getFileNumber() + " ," + ds.getLineNumber() + ")");
			}
			if (itemCount % LIMIT == LIMIT-1) {
				emitLineInfoEnd();
				needsLineInfoStart = true;
				emitInnerClassEnd();
				classIndex++;
				count = 0;
				emitInnerClassStart();
			}
			itemCount++;
		}
		if (!needsLineInfoStart) {
			emitLineInfoEnd();
		}
	}

	private void emitLineInfoStart() {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		coder.println("private DebugLine[] debugLineArray = {");
	}

	private void emitLineInfoEnd() {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		coder.println("");
		coder.println("};");
		coder.println("public DebugLine[] getDebugLineArray() {");
		coder.println("return debugLineArray;");
		coder.println("}");
	}

	/**
	 * Called for each statement during compilation. Entries are neither deduplicated nor checked,
	 * and arrival order does not matter because emitLineInfo sorts them.
	 */
	public void statement(int fileNumber, int lineNumber, int paragraphId, boolean declaratives) {
		debugStatements.add(new DebugStatement(fileNumber, lineNumber, paragraphId, declaratives));
	}
	
	/**
	 * Sets the file number and line number of the PROCEDURE DIVISION
	 * @param fileNumber the file number of the PROCEDURE DIVISION
	 * @param lineNumber the line number of the PROCEDURE DIVISION
	 */
	public void setProcedureDivisionLocation(int fileNumber, int lineNumber) {
		pdFileNumber = fileNumber;
		pdLineNumber = lineNumber;
	}

	/**
	 * Sets the file number and line number of the PROGRAM-ID
	 * @param fileNumber the file number of the PROGRAM-ID
	 * @param lineNumber the line number of the PROGRAM-ID
	 */
	public void setProgramIDLocation(int fileNumber, int lineNumber) {
		programIDFileNumber = fileNumber;
		programIDLineNumber = lineNumber;
	}

	/**
	 * Records all paragraphs in the program.
	 * @param pcc the parse constituent to record paragraphs for
	 */
	public void recordParagraphs(Pcc pcc) {
		// instanceof already excludes null. Other Pcc kinds are ignored, and each paragraph
		// records its preprocessor index as file number and its name token's getFLN() as line.
		if (pcc != null && pcc instanceof CobolProgram) {
			ProcedureDivision pd = pcc.getProcedureDivision();
			if (pd != null) {
				Paragraph pa [] = pd.getParagraphs();
				if (pa != null) {
					for (Paragraph p : pa) {
						String labelName = p.getName();
						int fileNumber = p.getPreProcessorIndex(); 
						int lineNumber = p.getNameToken().getFLN();
						int idNumber = p.getIdNumber();
						boolean declaratives = p.isDeclaratives();
						DebugLabel dl = new DebugLabel(labelName, fileNumber, lineNumber, idNumber, declaratives);
						debugLabels.add(dl);
					}
				}
			}
		}
	}

	/**
	 * The label PROCEDURE takes the stored PROCEDURE DIVISION location instead of its own, and in
	 * extended mode a fixed id 1 and false. Other labels carry their own id and declaratives flag
	 * in extended mode, and only file and line otherwise.
	 */
	private void emitParagraphInfo(boolean extendedCode) {	
		boolean needsParagraphInfoStart = true;
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		int count = 0;
		for (DebugLabel dl : debugLabels) {
			if (count > 0) coder.println(", ");
			++count;
			if (needsParagraphInfoStart) {
				emitParagraphInfoStart();
				needsParagraphInfoStart = false;
			}		
			if (extendedCode) {
				if (dl.getLabelName().equals("PROCEDURE")) {
					coder.print("new DebugParagraph(\"" + dl.getLabelName() + "\", " + pdFileNumber + ", " + 
							pdLineNumber + ", 1, false)");
				} else {
					coder.print("new DebugParagraph(\"" + dl.getLabelName() + "\", " + dl.getFileNumber() + ", " + 
							dl.getLineNumber() + ", " + dl.getId() + ", " + dl.isDeclaratives() + ")");
				}
			} else {
				if (dl.getLabelName().equals("PROCEDURE")) {
					coder.print("new DebugParagraph(\"" + dl.getLabelName() + "\", " + pdFileNumber + ", " + 
							pdLineNumber + ")");
				} else {
					coder.print("new DebugParagraph(\"" + dl.getLabelName() + "\", " + dl.getFileNumber() + ", " + 
							dl.getLineNumber() + ")");
				}
			}
			if (itemCount % LIMIT == LIMIT-1) {
				emitParagraphInfoEnd();
				needsParagraphInfoStart = true;
				emitInnerClassEnd();
				classIndex++;
				count = 0;
				emitInnerClassStart();
			}
			itemCount++;
		}
		if (!needsParagraphInfoStart) {
			emitParagraphInfoEnd();
		}
	}

	private void emitParagraphInfoStart() {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		coder.println("private DebugParagraph[] debugParagraphArray = {");
	}

	private void emitParagraphInfoEnd() {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		coder.println("");
		coder.println("};");
		coder.println("public DebugParagraph[] getDebugParagraphArray() {");
		coder.println("return debugParagraphArray;");
		coder.println("}");
	}

	/**
	 * Returns the value stored by setProcedureDivisionLocation, or the default 0.
	 */
	public int getPDFileNumber() {
		return pdFileNumber;
	}

	public int getPDLineNumber() {
		return pdLineNumber;
	}
	
	/**
	 * Returns the value stored by setProgramIDLocation, or the default 0.
	 */
	public int getProgramIDFileNumber() {
		return programIDFileNumber;
	}

	public int getProgramIDLineNumber() {
		return programIDLineNumber;
	}

	/**
	 * Adapts a ready-made Java expression to WHNumberBase. getAsString returns the expression text
	 * itself, so a generator that takes this number splices the expression directly into its
	 * output.
	 */
	private static class MyWHNumber extends WHNumberBase {
		private final String methodName;
		private final Accuracy acc;
		private final String[] parameters;
		private final ArgumentType at;
		
		public MyWHNumber(String methodName, ArgumentType at, Accuracy acc, String... args) {
			this.methodName = methodName;
			this.at = at;
			this.acc = acc;
			this.parameters = args;
		}

		/**
		 * Uses type SINT32 with accuracy (size, 0) and no parameters.
		 */
		public MyWHNumber(String methodName, int size) {
			this.methodName = methodName;
			this.acc = new Accuracy(size, 0);
			this.parameters = new String[]{};
			this.at = ArgumentType.SINT32;
		}

		@Override
		public ArgumentType getArgumentType() {
			return this.at;
		}

		
		@Override
		public Accuracy getAccuracy() {
			return acc;
		}

		@Override
		public String getAsString() {
			return this.methodName;
		}		
	}
}
