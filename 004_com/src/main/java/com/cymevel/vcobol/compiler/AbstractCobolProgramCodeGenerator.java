package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Alphabet;
import com.veltera.compiler.CobolProgram;
import com.veltera.compiler.Entry;
import com.veltera.compiler.FileDescriptor;
import com.veltera.compiler.FileDescriptorList;
import com.veltera.compiler.IdentificationDivision;
import com.veltera.compiler.Paragraph;
import com.veltera.compiler.ProcedureDivision;
import com.veltera.compiler.ReportDescriptor;
import com.veltera.compiler.ReportGroup;
import com.veltera.compiler.ReportSection;
import com.veltera.compiler.ReportVariable;
import com.veltera.compiler.SpecialNamesClass;
import com.veltera.compiler.Switch;
import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableDeclarationList;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.VariableNameList;
import com.veltera.compiler.Verb;
import com.veltera.compiler.VerbList;
import com.cymevel.vcobol.compiler.datamodel.AlphaNumLiteralItem;
import com.cymevel.vcobol.compiler.datamodel.ChunkDescriptor;
import com.cymevel.vcobol.compiler.datamodel.DataModel;
import com.cymevel.vcobol.compiler.datamodel.Item;
import com.cymevel.vcobol.compiler.datamodel.ItemFormulaCache;
import com.cymevel.vcobol.compiler.datamodel.UnionItem;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public abstract class AbstractCobolProgramCodeGenerator implements CodeGenerator<CobolProgram>{

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.cymevel.vcobol.compiler.resources");
	private static final String STATIC_WORKING_STORAGE_VARIABLE_PREFIX = "s";
	private static final char LITERAL_PAD_CHAR = '"';
	protected static final String PARA_COUNTERS_VAR_SUFFIX = "__paragraphs";
	private DataModel dataModel;

	/**
	 * Helper interface to be able to use a visitor pattern on a data declaration
	 */
	protected interface ItemVisitor {
		/**
		 * Visits the specified item
		 * @param item the item to be visited
		 */
		void visit(Item item);
	}

	/**
	 * Writes the import statements
	 * @param cobolProgram the program being compiled
	 */
	protected abstract void writeImports(CobolProgram cobolProgram);

	/**
	 * Method for generating the class code.
	 * This is to allow codegenerators to customize the class declaration,
	 * including implemented interfaces, throws clauses, etc.
	 * @param cobolProgram the program being compiled
	 */
	protected abstract void writeClassStart(CobolProgram cobolProgram);

	/**
	 * Writes the class end code
	 * @param cobolProgram the program being compiled
	 */
	protected abstract void writeClassEnd(CobolProgram cobolProgram);

	/**
	 * Writes the definition code for the cancel() method
	 * @param cobolProgram the program being compiled
	 */
	protected abstract void writeCancelMethod(CobolProgram cobolProgram);

	/**
	 * Writes the definition code for the getStorage() method
	 * @param cobolProgram the program being compiled
	 */
	protected void writeGetStorageMethod(CobolProgram cobolProgram) {
		final Coder ctx = Lookup.getDefault().lookup(Coder.class);
		ctx.println("@Override");
		ctx.println("public final List<StorageHolder> getStorage() {");
		final List<VariableDeclaration> linkageItems = getLinkageChunkRoots(cobolProgram);
		final List<VariableDeclaration> wsItems = getWorkingStorageChunkRoots(cobolProgram);
		final List<VariableDeclaration> fileItems = getFileChunkRoots(cobolProgram);
		final List<VariableDeclaration> fixedVars = getChunkRoots(collFromVDL(cobolProgram.fixedVars));
		// Fixed variables are left out of the emptiness check, so when all three sections are
		// empty the returned list has no IMPLICIT entries even if fixed variables exist.
		if (wsItems.isEmpty() && linkageItems.isEmpty() && fileItems.isEmpty())
			ctx.println("return java.util.Collections.emptyList();");
		else {
			ctx.println("final List<StorageHolder> ret = new ArrayList<StorageHolder>();");
			final ItemVisitor
				wsEmitter = new CreateStorageHolderChunkEmitter(ctx, "StorageHolder.Type.WORKING_STORAGE"),
				linkageEmitter = new CreateStorageHolderChunkEmitter(ctx, "StorageHolder.Type.LINKAGE"),
				fileEmitter = new CreateStorageHolderChunkEmitter(ctx, "StorageHolder.Type.FILE"),
				fixedEmitter = new CreateStorageHolderChunkEmitter(ctx, "StorageHolder.Type.IMPLICIT");
			final VariableDeclarationFilter filter = new AcceptVDF();
			doVisit(wsItems, wsEmitter, filter);
			doVisit(fixedVars, fixedEmitter, filter);
			doVisit(linkageItems, linkageEmitter, filter);
			doVisit(fileItems, fileEmitter, filter);
			ctx.println("return ret;");
		}
		ctx.println("}");
	}

	/**
	 * Writes identification division specific methods
	 * @param cobolProgram the program being compiled
	 */
	protected void writeIdentificationDivision(CobolProgram cobolProgram) {
		if(cobolProgram.getProgramIdentificationDivision() != null) {
			final IdentificationDivision id = cobolProgram.getProgramIdentificationDivision();
			Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(id);
		}
	}

	/**
	 * Builds the data model for code generation
	 */
	protected final void buildDataModel(CobolProgram cobolProgram) {
		dataModel = DataModel.newDataModel();
		dataModel.buildDataModel(cobolProgram);
	}

	/**
	 * Generates the code to declare all the support variables (perform arrays, goback exception, call parameters)
	 * @param cobolProgram the program being compiled
	 */
	protected void declareCallSupportVariables(CobolProgram cobolProgram) {
		final CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
		final Coder coder = Lookup.getDefault().lookup(Coder.class);
		switch (compilerDirectives.getPerformType()) {
			case PSEUDO_NON_RECURSIVE_ACU_STYLE:
			case PSEUDO_NON_RECURSIVE_OSVS_STYLE:
				coder.println("private int[] perform__paragraphs;");
				if (!CobolProgramUtilities.getDeclarativeParagraphs(cobolProgram).isEmpty())
					coder.println("private int[] declaratives__paragraphs;");
				break;
			case RECURSIVE_WITH_GOBACK_EXCEPTION:
				coder.println("private final GobackException e_GOBACK = new GobackException();");
				break;
			default: break;
		}
		final int numChunksRequired = Lookup.getDefault().lookup(MiscellaneousInformation.class).getMaximumNumberOfParametersOnCall();
		declareCallParameters(numChunksRequired);
	}

	/**
	 * Declares variables used for Call parameters
	 */
	protected abstract void declareCallParameters(int numChunksRequired);

	/**
	 * Generates the code to declare all the support variables for ESQL
	 * @param cobolProgram the program being compiled
	 */
	protected abstract void declareESQLSupportVariables(CobolProgram cobolProgram);

	/**
	 * Returns the string that tags the static initialization
	 */
	protected abstract String getStaticInitializerTag();

	/**
	 * Declares the static initializer guard
	 */
	protected abstract void emitStaticInitializerGuardDeclaration();

	/**
	 * Starts emitting the static initializer guard
	 */
	protected abstract void emitStaticInitializerGuardStart();

	/**
	 * Finishes emitting the static initializer guard
	 */
	protected abstract void emitStaticInitializerGuardEnd();

	/**
	 * Generates code to initialize static chunks
	 * @return true if the an initializer was outputted
	 */
	protected boolean writeStaticInitializer(final CobolProgram cobolProgram, final DataModel dataModel, final LiteralEmitter literalEmitter) {
		final Coder coder = Lookup.getDefault().lookup(Coder.class);
		boolean staticOutputted = false;
		final Map<String, AlphaNumLiteralItem> alphaNumLiteralItems = dataModel.getAlphaNumLiterals();
		if(!alphaNumLiteralItems.isEmpty()) {
			// The block tag and guard start are printed at most once, whichever section needs them
			// first; the guard end and closing brace follow only if a block was opened.
			if (!staticOutputted) {
				coder.println(getStaticInitializerTag() + " {");
				emitStaticInitializerGuardStart();
				staticOutputted = true;
			}
			emitAlphaNumLiteralChunkInitialization(dataModel, literalEmitter);
			coder.println("initializeAlphaNumLiterals();");
		}
		// Program type 523 keeps a static copy of working storage, which is filled once in the
		// static initializer; instances then copy from it.
		if(cobolProgram.getProgramIdentificationDivision().getProgramType() == 523) {
			if (!staticOutputted) {
				coder.println(getStaticInitializerTag() + " {");
				emitStaticInitializerGuardStart();
				staticOutputted = true;
			}
			coder.println("initializeStaticCopyOfWorkingStorage();");
		}
		if (staticOutputted) {
			emitStaticInitializerGuardEnd();
			coder.println("}");
		}
		return staticOutputted;
	}

	/**
	 * Declares the alphabet type variables
	 * @param cobolProgram the program being compiled
	 */
	protected void declareAlphabetVariables(final CobolProgram cobolProgram) {
		final Alphabet[] alphabets = cobolProgram.getAlphabets();
		if (alphabets != null) {
			final Coder ctx = Lookup.getDefault().lookup(Coder.class);
			for (final Alphabet alphabet : alphabets) {
				if(alphabet.getPredefinedAlphabetName() == null){
					final CollatingSequence collatingSequence = CollatingSequence.create(alphabet);
					final int[] cs = collatingSequence.getValues();
					ctx.println("private static final int[] " + collatingSequence.getReferenceInts() + " = {");
					for (int i = 0; i < cs.length; i++) {
						ctx.print(Integer.toString(cs[i]));
						if (i != cs.length - 1) ctx.print(", ");
						// Starts a new output line after every 128 values, to keep generated lines
						// short.
						if (i % 128 == 127) ctx.println("");
					}
					ctx.println("};");
					ctx.println("private static final byte[] " + collatingSequence.getReferenceBytes() + " = {");
					for (int i = 0; i < cs.length; i++) {
						ctx.print("(byte)");
						// Narrowing to byte wraps values above 127 to negatives, which is how the
						// byte table stores them.
						ctx.print(Byte.toString((byte) cs[i]));
						if (i != cs.length - 1) ctx.print(", ");
						if (i % 128 == 127) ctx.println("");
					}
					ctx.println("};");
				}
			}
		}
	}

	/**
	 * Generates the opening comment
	 * @param cobolProgram the program being compiled
	 */
	private void writeOpeningComment(final CobolProgram cobolProgram){
		final CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
		final String template = BUNDLE.getString("comment.programstart");
		final String copyright = CompilerProperties.getProductCopyright();
		final String displayname = CompilerProperties.getProductDisplayName();
		final String res = MessageFormat.format(
			template,
			displayname,
			CompilerProperties.getFullVersionNumber(),
			copyright,
			cobolProgram.getTokenManager().getFileName(),
			DateFormat.getDateTimeInstance().format(new Date()),
			cobolProgram.getOptions().getAll(),
			compilerDirectives.toString()
		);
		final Coder ctx = Lookup.getDefault().lookup(Coder.class);
		ctx.printComment(res);
	}

	/**
	 * Generates the constructor header
	 * @param cobolProgram the program being compiled
	 */
	protected abstract void writeConstructorLine(CobolProgram cobolProgram);

	/**
	 * Generates initialization code for miscellaneous variables
	 * @param cobolProgram the program being compiled
	 */
	protected abstract void initializeMiscellanousVariables(CobolProgram cobolProgram);

	/**
	 * Emits code that allocates a chunk
	 */
	protected abstract void writeChunkCreation(String registerName, int size);

	/**
	 * Writes the constructor for the class
	 * @param cobolProgram the program being compiled
	 */
	protected void writeConstructor(CobolProgram cobolProgram) {
		final Coder coder = Lookup.getDefault().lookup(Coder.class);
		writeConstructorLine(cobolProgram);
		final CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
		final List<VariableDeclaration> ddVars = getDataDivisionChunkRoots(cobolProgram);
		// With MULTIPLE_CHUNKS each root gets its own chunk; otherwise all non-external roots are
		// slices of one aligned chunk. External items always come from the runtime by name.
		if (compilerDirectives.getWorkingStorageLayout() == CompilerSettings.WorkingStorageLayout.MULTIPLE_CHUNKS) {
			final ItemVisitor standardEmitter = getChunkInitializationEmitter();
			final ItemVisitor externalEmitter = new ExternalChunkEmitter();
			doVisit(ddVars, standardEmitter, new NonExternalVDF());
			doVisit(ddVars, externalEmitter, new ExternalVDF());
		} else {
			int wsSize = 0;
			for(final VariableDeclaration vd : ddVars){
				final Item item = (Item) vd.getMetaData();
				if(!(vd).isExternal()) { // If it is still in WS, add its size to the big WS chunk
					// Pads the running size exactly as SpecialInitializationChunkEmitter pads its
					// offsets, so the single chunk is large enough for every aligned slice.
					// Example with alignment 8: items of 5 and 4 bytes give 5, then 3 padding,
					// then 4, for 12 bytes in total.
					wsSize += calcAlign(wsSize, compilerDirectives.getAlignment());
					wsSize += getAllocationSize(item);
				}
			}
			// When there are no non-external roots, no big chunk or register is allocated.
			if(wsSize > 0){
				final Register r = coder.allocateRegister(ArgumentType.CHUNK);
				writeChunkCreation(r.getName(), wsSize);
				final ItemVisitor emitter = new SpecialInitializationChunkEmitter(r);
				doVisit(ddVars, emitter, new NonExternalVDF());
				coder.freeRegister(r);
			}
			doVisit(ddVars, new ExternalChunkEmitter(), new ExternalVDF());
		}
		initializeFixedVariables(cobolProgram);
		initializeLinkageSectionVariables(cobolProgram);
		getIOHelper().initializeFiles(cobolProgram);
		final List<VariableDeclaration> swVars = getSwitchChunkRoots(cobolProgram);
		for(final VariableDeclaration vd : swVars) {
			final Item item = (Item) vd.getMetaData();
			// Takes the switch index from the characters after the first nine of the chunk name,
			// so switch chunk names must keep that fixed prefix followed by a decimal number;
			// anything else makes parseInt throw.
			final int index = Integer.parseInt(item.getChunkDescriptor().getName().substring(9));
			coder.println(item.getChunkDescriptor().getName() + " = VCobolRuntime.getSwitch(" + index + ");");

		}
		initializeMiscellanousVariables(cobolProgram);
		// Program type 523 skips instance initialization here, since its working storage comes
		// from the static copy.
		if (cobolProgram.getProgramIdentificationDivision().getProgramType() != 523) {
			coder.println("initializeWorkingStorage();");
			if (compilerDirectives.isIndexInitializationRequired())
				coder.println("initializeIndexes();");
			final MiscellaneousInformation mi = Lookup.getDefault().lookup(MiscellaneousInformation.class);
			if (!mi.getAlteredParagraphs().isEmpty())
				coder.println("initializeAlterVariables();");
		}
		getIOHelper().initializeReportWriter(cobolProgram);
		coder.println("initializeEntryPoints();");
		coder.println("}");
	}

	protected static int getEntryPointCount(final CobolProgram cobolProgram){
		// Starts at 1 for the program's main entry, plus one for each ENTRY verb in the normal
		// paragraphs.
		int count = 1;
		final List<Paragraph> paragraphs = CobolProgramUtilities.getNormalParagraphs(cobolProgram);
		for (final Paragraph paragraph : paragraphs) {
			final VerbList verbs = paragraph.getBlock().getVerbs();
			for(Verb verb = verbs.getFirst(); verb != null; verb = verbs.getNext()){
				if(verb instanceof Entry)
					++count;
			}
		}
		return count;
	}

	protected abstract void writeGetEntryPointsMethod(CobolProgram cobolProgram);

	/**
	 * Generates a mainline perform on the already bound paragraphs
	 * @param cobolProgram the program being compiled
	 * @param start first index of the called paragraph
	 * @param end last index of the called paragraph
	 * @param r register (variable) to store the return value.
	 *          Can be null, and in this case the return value will be ignored
	 *
	 */
	protected void generatePerformCall(final CobolProgram cobolProgram, final String start, final String end, final Register r, final boolean unwindExceptionTrap) {
		final CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
		final Coder coder = Lookup.getDefault().lookup(Coder.class);
		// When the trap is on, an UnwindException ending the perform is swallowed; if files are
		// closed at end of program, they are closed in a finally block whether or not the perform
		// ended normally.
		if (unwindExceptionTrap)
			coder.println("try {");
		if (r != null)
			coder.print(r.getName() + " = ");
		coder.println("perform(" + start + ", " + end + ");");
		if (unwindExceptionTrap) {
			coder.println("} catch (UnwindException e) {");
			if (cs.isCloseFilesAtEndOfProgram()) {
				coder.println("} finally {");
				getIOHelper().closeFiles(cobolProgram);
			}
			coder.println("}");
		}
	}

	/**
	 * Generates writeInitializeWorkingStorage() and writeInitializeStaticCopyOfWorkingStorage()
	 * using all WS chunks together
	 * @param cobolProgram the program being compiled
	 */
	private void writeInitializeWorkingStorageAllChunksTogether(final CobolProgram cobolProgram) {
		final Coder ctx = Lookup.getDefault().lookup(Coder.class);
		final boolean isStatic;
		final String prefix;
		// For program type 523 the full initialization is written into the static-copy method, and
		// initializeWorkingStorage only copies each static chunk into the instance chunk.
		if (cobolProgram.getProgramIdentificationDivision().getProgramType() == 523) {
			isStatic = true;
			writeInitializeStaticCopyOfWorkingStorageMethodStart();
			prefix = STATIC_WORKING_STORAGE_VARIABLE_PREFIX;
		} else {
			isStatic = false;
			writeInitializeWorkingStorageMethodStart();
			prefix = "";
		}
		final List<VariableDeclaration> wsVars = getDataDivisionChunkRoots(cobolProgram);
		final CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
		// ODO items are laid out at their maximum with no sliding while initialization code is
		// generated; the previous ODO type is restored at the end.
		final CompilerSettings.ODOType oldOdo = compilerDirectives.getODOType();
		compilerDirectives.setODOType(CompilerSettings.ODOType.NO_SLIDE);
		compilerDirectives.setForceODOMax(CompilerSettings.ForceODOMax.ON);
		// Cleared before and after because cached formulas computed under the other ODO settings
		// would be wrong here.
		Lookup.getDefault().lookup(ItemFormulaCache.class).clear();
		// A non-zero default byte first fills every non-external chunk with that byte, before the
		// item-level initializers run.
		if (compilerDirectives.getDefaultByte() != 0)
			doVisit(wsVars, new WSInitEmitter(prefix), new NonExternalVDF());
		if (!wsVars.isEmpty()) {
			final InitializationInfo ii = new InitializationInfo(prefix);
			final InitializationCodeGenerator icg = new InitializationCodeGenerator(isStatic);
			icg.generateInitializerForVariables(ii, wsVars);
		}
		if (cobolProgram.getProgramIdentificationDivision().getProgramType() == 523) {
			ctx.println("}");
			writeInitializeWorkingStorageMethodStart();
			doVisit(wsVars, new ChunkCopyEmitter(STATIC_WORKING_STORAGE_VARIABLE_PREFIX), new NonExternalVDF());
		}
		ctx.println("}");
		Lookup.getDefault().lookup(ItemFormulaCache.class).clear();
		// Force-ODO-max is turned OFF afterwards rather than restored to an earlier value.
		compilerDirectives.setForceODOMax(CompilerSettings.ForceODOMax.OFF);
		compilerDirectives.setODOType(oldOdo);
	}

	/**
	 * Generates the opening of the call() method when the using parameters are passed as arguments
	 */
	protected abstract void writeCallWithParameters();

	/**
	 * Generates the start of call() method when the using parameters are chunks
	 */
	protected abstract void writeCallWithChunks();

	/**
	 * Configures para tracking code to reflect that we enter a program
	 */
	protected abstract void writeDebugEnterProgram();

	protected abstract void writeDebugExitProgram();

	/**
	 * Generates code at the start of a program
	 */
	protected abstract void writeInitialProgramCode(CobolProgram cobolProgram);

	/**
	 * Generates code to execute the program, produces different code depending on the perform type chosen
	 * @param paragraphsToBeCalled an unordered list of paragraphs that may be called once or more
	 * @param calledLess a list of paragraphs that might be called once or more, but less frequently than those in paragraphsToBeCalled
	 */
	protected abstract void writePerformTypeCode(List<Paragraph> paragraphsToBeCalled, List<Paragraph> calledLess);

	/**
	 * Sets up the code to return after the execution of the program
	 */
	protected abstract void writeCallReturnCode(CobolProgram cobolProgram);

	/**
	 * Writes the call methods
	 * @param cobolProgram the program being compiled
	 */
	protected abstract void writeCallMethods(CobolProgram cobolProgram);

	/**
	 * Returns a visitor that sets to null all chunks that are not listed in the USING parameters
	 * @param usings linkage section items to be nullified
	 */
	protected abstract ItemVisitor createNullifyEmitter(final List<VariableName> usings);

	private static class WSInitEmitter implements ItemVisitor {
		private final String prefix;

		public WSInitEmitter(final String prefix) {
			this.prefix = prefix;
		}

		public void visit(final Item item) {
			final ChunkDescriptor cd = item.getChunkDescriptor();
			final CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
			final FillCodeGenerator fcg = new FillCodeGenerator();
			final int chunkSize = getAllocationSize(item);
			fcg.generateCode(prefix + cd.getName(), new WHNumberConstant(0), chunkSize, compilerDirectives.getDefaultByte());
		}
	}

	private static class ChunkCopyEmitter implements ItemVisitor {
		private final String prefix;
		private final CopyCodeGenerator ccg;

		public ChunkCopyEmitter(final String prefix) {
			this.prefix = prefix;
			this.ccg = new CopyCodeGenerator();
		}

		public void visit(final Item item) {
			final ChunkDescriptor cd = item.getChunkDescriptor();
			ccg.generateCode(cd.getName(), new WHNumberConstant(0), prefix + cd.getName(), new WHNumberConstant(0), new WHNumberConstant(item.getMaximumSize()));
		}
	}

	/**
	 * Generates the call() method,
	 * executing first all declaratives paragraphs (if required)
	 * and then all non-declarative paragraphs
	 * @param cobolProgram the program being compiled
	 */
	protected void writeCallMethod(final CobolProgram cobolProgram, final boolean parametersAreChunks) {
		final List<Paragraph> normalParagraphs = CobolProgramUtilities.getNormalParagraphs(cobolProgram);
		final List<Paragraph> declarativeParagraphs = CobolProgramUtilities.getDeclarativeParagraphs(cobolProgram);

		if (parametersAreChunks)
			writeCallWithChunks();
		else
			writeCallWithParameters();
		writeDebugEnterProgram();
		writeInitialProgramCode(cobolProgram);
		writePerformTypeCode(normalParagraphs, declarativeParagraphs);
		// Using parameters are bound after the perform-type setup but before the mainline perform
		// starts.
		writeUsing(cobolProgram, cobolProgram.getProcedureDivision().getUsing(), parametersAreChunks);
		if (normalParagraphs.isEmpty()) {
			final Coder coder = Lookup.getDefault().lookup(Coder.class);
			coder.printComment("Procedure division is empty");
		} else
			generatePerformCall(
				cobolProgram,
				Integer.toString(normalParagraphs.get(0).getIdNumber()),
				Integer.toString(normalParagraphs.get(normalParagraphs.size() - 1).getIdNumber() + 1),
				null,
				true);
		writeDebugExitProgram();
		writeCallReturnCode(cobolProgram);
	}

	/**
	 * Writes the slicing code for parameters; a parameter taken BY VALUE is sliced on a copy
	 */
	protected abstract void writeSliceParameterCode(final ChunkDescriptor cd, final Item item, final boolean parametersAreChunks, final int index, final boolean byValue);

	/**
	 * Writes the null assignment code for chunks
	 */
	protected abstract void writeMakeNullCode(final ChunkDescriptor cd);

	/**
	 * Generates a data transfer switch code
	 */
	protected abstract void writeSwitchCode();

	/**
	 * Generates the parameters assignment code
	 */
	protected void writeUsing(final CobolProgram cobolProgram, final VariableNameList using, final boolean parametersAreChunks) {

		final List<VariableName> usings = new ArrayList<VariableName>();
		if (using != null) if (using.getItemNum() > 0)
			for (VariableName vn = using.getFirst(); vn != null; vn = using.getNext())
				usings.add(vn);
		final VariableDeclarationFilter filter = new AcceptVDF();
		final List<VariableDeclaration> linkageVars = getLinkageChunkRoots(cobolProgram);
		// Linkage chunks are nullified first, so items that are not passed do not keep the values
		// from an earlier call.
		final ItemVisitor emitter = createNullifyEmitter(usings);
		doVisit(linkageVars, emitter, filter);
		if (!usings.isEmpty()) {
			final Coder coder = Lookup.getDefault().lookup(Coder.class);
			writeSwitchCode();
			int j = 0;
			// The first switch nulls the chunk of each using parameter at the case index; its
			// selector comes from writeSwitchCode.
			for (j = 0; j < usings.size(); j++) {
				coder.println("case " + j + ":");
				coder.incrementIndent();
				final VariableName vn = usings.get(j);
				final VariableDeclaration vd = vn.getVarDecl();
				final Item item = (Item) vd.getMetaData();
				final ChunkDescriptor cd = item.getChunkDescriptor();
				writeMakeNullCode(cd);
				coder.decrementIndent();
			}
			coder.println("}");

			writeSwitchCode();
			coder.println("default:");
			// Cases run from the highest count down with no break, so falling through binds every
			// parameter below the count that was passed; default covers more arguments than
			// declared and case 0 binds nothing.
			for (int i = usings.size(); i >= 0; i--) {
				coder.println("case " + i + ":");
				if (i > 0) {
					j = i - 1;
					coder.incrementIndent();
					final VariableName vn = usings.get(j);
					final VariableDeclaration vd = vn.getVarDecl();
					final Item item = (Item) vd.getMetaData();
					final ChunkDescriptor cd = item.getChunkDescriptor();
					writeSliceParameterCode(cd, item, parametersAreChunks, j, cobolProgram.getProcedureDivision().isByValue(vn));
					coder.decrementIndent();
				}
			}
			coder.println("}");
		}
	}

	/**
	 * Generates a method returning if the class is "recursive" or not
	 * @param recursive true if this is a recursive class
	 */
	protected abstract void writeIsRecursiveMethod(final boolean recursive);

	/**
	 * Generates a method that returns the RootCallable
	 * @param cobolProgram the program being compiled
	 */
	protected abstract void writeGetRootCallableMethod(final CobolProgram cobolProgram);

	/**
	 * Generates code for the CobolProgram parameter
	 * @param cobolProgram the program being compiled
	 */
	public final void generateCode(final CobolProgram cobolProgram) {
		writeOpeningComment(cobolProgram);
		generateCodeImpl(cobolProgram);
	}

	/**
	 * Actual code-generating class, specific for each language
	 * @param cobolProgram the program being compiled
	 */
	protected abstract void generateCodeImpl(final CobolProgram cobolProgram);

	public DataModel getDataModel() {
		return dataModel;
	}

	/**
	 * Declares the chunk variables
	 */
	protected void declareWorkingStorageVariables(final CobolProgram cobolProgram) {
		final List<VariableDeclaration> ddVars = getDataDivisionChunkRoots(cobolProgram);
		final ItemVisitor emitter = getFinalDeclarationChunkEmitter();
		final VariableDeclarationFilter filter = new AcceptVDF();
		doVisit(ddVars, emitter, filter);
		if (cobolProgram.getProgramIdentificationDivision().getProgramType() == 523) {
			final ItemVisitor emitterStatic = getStaticDeclarationChunkEmitter(STATIC_WORKING_STORAGE_VARIABLE_PREFIX);
			doVisit(ddVars, emitterStatic, filter);
		}
	}

	/**
	 * Visits a list following a filter
	 */
	private void doVisit(final List<VariableDeclaration> chunkRoots, final ItemVisitor visitor, final VariableDeclarationFilter filter) {
		for(final VariableDeclaration var : chunkRoots){
			final Item item = (Item) var.getMetaData();
			if(filter.accept(var))
				visitor.visit(item);
		}
	}

	/**
	 * Returns the code emitter for variable declarations
	 */
	protected abstract ItemVisitor getFinalDeclarationChunkEmitter();

	/**
	 * Returns the null chunk initializer emitter
	 */
	protected abstract ItemVisitor getNullChunkInitializationEmitter();

	/**
	 * Returns the chunk initializer emitter
	 */
	protected abstract ItemVisitor getChunkInitializationEmitter();

	private static class CreateStorageHolderChunkEmitter implements ItemVisitor {

		private final Coder coder;
		private final String typeString;

		public CreateStorageHolderChunkEmitter(final Coder coder, final String typeString) {
			this.coder = coder;
			this.typeString = typeString;
		}

		@Override
		public void visit(final Item item) {
			final ChunkDescriptor cd = item.getChunkDescriptor();
			coder.println("ret.add(new StorageHolder(\"" + item.getVariableDeclaration().getName() + "\", " + cd.getName() + ", " + typeString + "));");
		}
	}

	private static class ExternalChunkEmitter implements ItemVisitor {

		private final Coder coder;

		public ExternalChunkEmitter() {
			coder = Lookup.getDefault().lookup(Coder.class);
		}

		public void visit(final Item item) {
			final ChunkDescriptor cd = item.getChunkDescriptor();
			final String varName = item.getVariableDeclaration().getName();
			coder.println(cd.getName() + " = VCobolRuntime.getExternalVariable(\"" + varName + "\", " + item.getMaximumSize() + ");");
		}
	}

	/**
	 * Declares using an emitter a chunk declaration
	 */
	private void emitChunkDeclaration(final Item item, final ItemVisitor emitter) {
		emitter.visit(item);
	}

	/**
	 * Returns the chunk declarator for static working storage
	 */
	protected abstract ItemVisitor getStaticDeclarationChunkEmitter(final LiteralEmitter literalEmitter);

	/**
	 * Returns the chunk declarator for static working storage
	 */
	protected abstract ItemVisitor getStaticDeclarationChunkEmitter(final String prefix);

	/**
	 * Returns the chunk initializer for static working storage
	 */
	protected abstract ItemVisitor getStaticInitializationChunkEmitter(final LiteralEmitter literalEmitter);

	/**
	 * Returns the chunk initializer for static working storage
	 */
	protected abstract ItemVisitor getStaticInitializationChunkEmitter(final String prefix);

	/**
	 * Selects which variable declarations are visited
	 */
	private interface VariableDeclarationFilter {
		boolean accept(VariableDeclaration vd);
	}

	/**
	 * Emits the chunk needed for alphanumeric literals
	 */
	protected void emitAlphaNumLiteralChunkInitialization(final DataModel dataModel, final LiteralEmitter literalEmitter) {
		final Map<String, AlphaNumLiteralItem> alphaNumLiteralItems = dataModel.getAlphaNumLiterals();
		if(!alphaNumLiteralItems.isEmpty()) {
			// Any literal is enough here because all literals share one parent chunk.
			final AlphaNumLiteralItem anyLiteral = alphaNumLiteralItems.entrySet().iterator().next().getValue();
			final ItemVisitor emitter = getStaticInitializationChunkEmitter(literalEmitter);
			emitChunkDeclaration(anyLiteral.getParent(), emitter);
		}
	}

	/**
	 * Emits braindead, big static initializers for alphanumeric literals with content
	 */
	protected void emitAlphaNumLiterals(final DataModel dataModel, final LiteralEmitter literalEmitter) {
		final Map<String, AlphaNumLiteralItem> alphaNumLiteralItems = dataModel.getAlphaNumLiterals();
		if(!alphaNumLiteralItems.isEmpty()) {
			final Coder coder = Lookup.getDefault().lookup(Coder.class);
			final AlphaNumLiteralItem anyLiteral = alphaNumLiteralItems.entrySet().iterator().next().getValue();
			final ItemVisitor emitter = getStaticDeclarationChunkEmitter(literalEmitter);
			emitChunkDeclaration(anyLiteral.getParent(), emitter);

			// Literals are concatenated in offset order, so each literal's text lands at its own
			// offset inside the literal chunk.
			final Set<AlphaNumLiteralItem> sorted = new TreeSet<AlphaNumLiteralItem>(new Comparator<AlphaNumLiteralItem>(){
				public int compare(final AlphaNumLiteralItem o1, final AlphaNumLiteralItem o2){
					final String s1 = o1.getPositionFormula().toString();
					final String s2 = o2.getPositionFormula().toString();
					// Position and size formulas must print as plain integers here; a symbolic
					// formula would make parseInt throw.
					final int offset1=Integer.parseInt(s1), offset2=Integer.parseInt(s2);
					if (offset1 == offset2) {
						final String ss1 = o1.getSizeFormula().toString();
						final String ss2 = o2.getSizeFormula().toString();
						final int size1=Integer.parseInt(ss1), size2=Integer.parseInt(ss2);
						// Ties on offset are broken by size, so literals at the same offset with
						// different lengths are both kept in the TreeSet; two literals with equal
						// offset and size count as duplicates and only one is kept.
						return size1 - size2;
					} else {
						return offset1 - offset2;
					}
				}
			});
			ChunkDescriptor cd = null;
			for (final Map.Entry<String, AlphaNumLiteralItem> entry : alphaNumLiteralItems.entrySet()) {
				final AlphaNumLiteralItem anli = entry.getValue();
				sorted.add(anli);
				// Every literal is taken to live in the same chunk, so the descriptor of the last
				// entry stands for all of them.
				cd = anli.getChunkDescriptor();
			}
			final StringBuilder sb = new StringBuilder();
			for (final AlphaNumLiteralItem anli : sorted) {
				final String init = anli.getValue();
				sb.append(init);
			}
			// Pads the literal text with quote characters up to a multiple of the emitter's block
			// size.
			final int amount = calcAlign(sb.length(), literalEmitter.getBlockSize());
			for (int i = 0; i < amount; i++)
				sb.append(LITERAL_PAD_CHAR);
			// Text longer than the per-method limit is split into numbered methods, so no
			// generated method grows past that size. Example: limit 1000 and 2500 characters give
			// initializeAlphaNumLiterals_0, _1 and _2 covering 0-1000, 1000-2000 and 2000-2500,
			// plus a wrapper that calls them in order.
			if (sb.length() <= literalEmitter.getMethodMaxSize())
				literalEmitter.emit("initializeAlphaNumLiterals", cd, 0, sb);
			else {
				int count = 0;
				int pos = 0;
				while(pos < sb.length()) {
					final int startPos = pos;
					final int endPos = Math.min(startPos + literalEmitter.getMethodMaxSize(), sb.length());
					final CharSequence cs = sb.subSequence(startPos, endPos);
					literalEmitter.emit("initializeAlphaNumLiterals_" + count, cd, startPos, cs);
					pos = endPos;
					++count;
				}
				coder.println("private static void initializeAlphaNumLiterals() {");
				for (int i = 0; i < count; ++i)
					coder.println("initializeAlphaNumLiterals_" + i + "();");
				coder.println("}");
			}
		}
	}

	private class AcceptVDF implements VariableDeclarationFilter {
		public boolean accept(final VariableDeclaration vd) {
			return true;
		}
	}

	/**
	 * Accepts only external variables
	 */
	private class ExternalVDF implements VariableDeclarationFilter {
		public boolean accept(final VariableDeclaration vd) {
			return vd.isExternal();
		}
	}

	private class NonExternalVDF extends ExternalVDF {
		@Override
		public boolean accept(final VariableDeclaration vd) {
			return !super.accept(vd);
		}
	}

	/**
	 * Collects the chunk roots of the working storage, file and report sections
	 * @param cobolProgram the program being compiled
	 */
	private static List<VariableDeclaration> getDataDivisionChunkRoots(final CobolProgram cobolProgram) {
		final List<VariableDeclaration> ret = new ArrayList<VariableDeclaration>();
		ret.addAll(getWorkingStorageChunkRoots(cobolProgram));
		ret.addAll(getFileChunkRoots(cobolProgram));
		ret.addAll(getReportChunkRoots(cobolProgram));
		// Working storage comes first, then file, then report roots; the constructor and the
		// initializers depend on visiting them in the same order.
		return Collections.unmodifiableList(ret);
	}

	/**
	 * Extracts a list of chunk roots from the working storage section
	 * @param cobolProgram the program being compiled
	 */
	private static List<VariableDeclaration> getWorkingStorageChunkRoots(final CobolProgram cobolProgram) {
		if (cobolProgram.getDataDivision() == null) return Collections.emptyList();
		if (cobolProgram.getDataDivision().getWorkingStorageSection() == null) return Collections.emptyList();
		final VariableDeclarationList vdl = cobolProgram.getDataDivision().getWorkingStorageSection().getVariableDeclarationList();
		return getChunkRoots(collFromVDL(vdl));
	}

	/**
	 * Selects from a given cobol program the list of chunk roots that are used in the linkage section
	 * @param cobolProgram the program being compiled
	 */
	private static List<VariableDeclaration> getLinkageChunkRoots(final CobolProgram cobolProgram) {
		if (cobolProgram.getDataDivision() == null) return Collections.emptyList();
		if (cobolProgram.getDataDivision().getLinkageSection() == null) return Collections.emptyList();
		final VariableDeclarationList vdl = cobolProgram.getDataDivision().getLinkageSection().getVariableDeclarationList();
		return getChunkRoots(collFromVDL(vdl));
	}

	/**
	 * Selects from a given cobol program the list of chunk roots that are used for switches
	 * @param cobolProgram the program being compiled
	 */
	private static List<VariableDeclaration> getSwitchChunkRoots(final CobolProgram cobolProgram) {
		if (cobolProgram.getEnvironmentDivision() == null || cobolProgram.getEnvironmentDivision().getConfigurationSection() == null ||
				cobolProgram.getEnvironmentDivision().getConfigurationSection().getSpecialNames() == null ||
				cobolProgram.getEnvironmentDivision().getConfigurationSection().getSpecialNames().getSwitches() == null) {
			return Collections.emptyList();
		}

		final Switch[] switches = cobolProgram.getEnvironmentDivision().getConfigurationSection().getSpecialNames().getSwitches();
		final List<VariableDeclaration> switchesList = new ArrayList<VariableDeclaration>();
		for (final Switch sw : switches)
			if (sw != null)
				switchesList.add(sw.getVariableDeclaration());
		return getChunkRoots(switchesList);
	}

	/**
	 * Generates instances for all the SN classes
	 * @param cobolProgram the program being compiled
	 */
	private void declareSpecialNamesClasses(final CobolProgram cobolProgram) {
		final Hashtable<String,SpecialNamesClass> sncHt = cobolProgram.getSpecialNamesClasses();
		if (sncHt != null && sncHt.size() > 0) {
			final Coder ctx = Lookup.getDefault().lookup(Coder.class);
			for (final Enumeration<SpecialNamesClass> e = sncHt.elements(); e.hasMoreElements(); ) {
				final SpecialNamesClass snc = e.nextElement();
				final Vector<SpecialNamesClass.Values> values = snc.getValues();
				int classSize = 0;
				for (int i = values.size()-1; i >= 0; --i) {
					SpecialNamesClass.Values val = values.elementAt(i);
					if (val.thruValue == null)
						classSize += val.fromValue.getWord().length() - 2;
					else
						++ classSize;
				}
				ctx.println("com.cymevel.vcobol.SNClass "+snc.uniqueName + "= new com.cymevel.vcobol.SNClass ("+classSize+")");
				for (int i = values.size()-1; i >= 0; --i) {
					SpecialNamesClass.Values val = values.elementAt(i);
					WHBytes bytes = new WHOperand(val.fromValue).getAsWHBytes();
					ctx.print(".add("+bytes.getChunkName()+", "+bytes.getPosition().getAsString());
					if (val.thruValue == null) {
						ctx.println(", "+bytes.getSize().getAsString()+")");
					} else {
						bytes = new WHOperand(val.thruValue).getAsWHBytes();
						ctx.println("," +bytes.getChunkName()+", "+bytes.getPosition().getAsString()+")");
					}
				}
				ctx.println(";");
			}
		}
	}

	/**
	 * Declares switches variables
	 */
	private void declareSwitchVariables(final CobolProgram cobolProgram) {
		final List<VariableDeclaration> ddVars = getSwitchChunkRoots(cobolProgram);
		final ItemVisitor emitter = getFinalDeclarationChunkEmitter();
		final VariableDeclarationFilter filter = new AcceptVDF();
		doVisit(ddVars, emitter, filter);
	}

	/**
	 * Declares the chunk variables for linkage section data
	 * @param cobolProgram the program being compiled
	 */
	private void declareLinkageSectionVariables(final CobolProgram cobolProgram) {
		final VariableDeclarationFilter filter = new AcceptVDF();
		final List<VariableDeclaration> linkageVars = getLinkageChunkRoots(cobolProgram);
		final ItemVisitor emitter = getFinalDeclarationChunkEmitter();
		doVisit(linkageVars, emitter, filter);
	}

	/**
	 * Initialize linkage section chunks (all chunk-variables for linkage are initialized to null)
	 * @param cobolProgram the program being compiled
	 */
	private void initializeLinkageSectionVariables(final CobolProgram cobolProgram) {
		final VariableDeclarationFilter filter = new AcceptVDF();
		final List<VariableDeclaration> linkageVars = getLinkageChunkRoots(cobolProgram);
		final ItemVisitor emitter = getNullChunkInitializationEmitter();
		doVisit(linkageVars, emitter, filter);
	}

	/**
	 * Declares the work variable to store the current entry point
	 */
	protected abstract void declareEntryPointVariable();

	/**
	 * Generates variable declarations
	 * @param cobolProgram the program being compiled
	 */
	protected void declareVariables(final CobolProgram cobolProgram, final DataModel dataModel) {
		declareLinkageSectionVariables(cobolProgram);
		declareWorkingStorageVariables(cobolProgram);
		declareSwitchVariables(cobolProgram);
		declareSpecialNamesClasses(cobolProgram);
		declareMiscellaneousVariables(dataModel);
		declareCompilerOptions(cobolProgram);
		declareFixedVariables(cobolProgram);
		declareIndexVariables(dataModel);
		declareAlterVariables(dataModel);
		getIOHelper().declareFiles(cobolProgram);
		declareEntryPointVariable();
	}

	/**
	 * declares the fixed variables
	 * @param cobolProgram the program being compiled
	 */
	private void declareFixedVariables(final CobolProgram cobolProgram) {
		final List<VariableDeclaration> fixedVars = getChunkRoots(collFromVDL(cobolProgram.fixedVars));
		final ItemVisitor fvEmitter = getFinalDeclarationChunkEmitter();
		final VariableDeclarationFilter filter = new AcceptVDF();
		doVisit(fixedVars, fvEmitter, filter);
	}

	private void initializeFixedVariables(final CobolProgram cobolProgram) {
		final List<VariableDeclaration> fixedVars = getChunkRoots(collFromVDL(cobolProgram.fixedVars));
		final ItemVisitor fvEmitter = getChunkInitializationEmitter();
		final VariableDeclarationFilter filter = new AcceptVDF();
		doVisit(fixedVars, fvEmitter, filter);
	}

	protected abstract void declareMiscellaneousVariables(final DataModel dataModel);

	protected abstract void declareIndexVariables(final DataModel dataModel);

	protected abstract void declareAlterVariables(final DataModel dataModel);

	protected abstract void declareCompilerOptions(final CobolProgram cobolProgram);

	/**
	 * Generates a method that returns a string containing the name of the program
	 * @param cobolProgram the program being compiled
	 */
	protected abstract void writeGetNameMethod(final CobolProgram cobolProgram);

	private static Collection<VariableDeclaration> collFromVDL(final VariableDeclarationList vdl){
		if(vdl == null || vdl.isEmpty())
			return Collections.emptyList();
		else{
			final List<VariableDeclaration> ret = new ArrayList<VariableDeclaration>();
			for(VariableDeclaration var = vdl.getFirst(); var != null; var = vdl.getNext()){
				if(variableIsChunkRoot(var))
					ret.add(var);
			}
			// Only chunk roots are kept here, and getChunkRoots filters them again by whether they
			// are emitted.
			return Collections.unmodifiableList(ret);
		}
	}

	/**
	 * Selects from a given cobol program the list of chunk roots that are used in the file section
	 * @param cobolProgram the program being compiled
	 */
	private static List<VariableDeclaration> getFileChunkRoots(final CobolProgram cobolProgram) {
		if (cobolProgram.getDataDivision() == null) return Collections.emptyList();
		if (cobolProgram.getDataDivision().getFileSection() == null) return Collections.emptyList();
		final List<VariableDeclaration> ret = new ArrayList<VariableDeclaration>();
		final FileDescriptorList fdl = cobolProgram.getDataDivision().getFileSection().getFileDescriptorList();
		for(FileDescriptor fd = fdl.getFirst(); fd != null; fd = fdl.getNext()){
			// Files that share a record area with another file are skipped, so that area is
			// emitted only once.
			if(fd.getSelect().getSameRecordArea() == null)
				ret.addAll(getChunkRoots(Collections.singleton(fd.getVirtualParent())));
		}
		return Collections.unmodifiableList(ret);
	}

	private static List<VariableDeclaration> getChunkRoots(final Collection<VariableDeclaration> vars) {
		final List<VariableDeclaration> ret = new ArrayList<VariableDeclaration>();
		for(final VariableDeclaration var : vars) {
			if(variableIsChunkRoot(var)) {
				final Item item = (Item) var.getMetaData();
				if(shouldChunkBeEmitted(item.getChunkDescriptor()))
					ret.add(var);
			}
		}
		return Collections.unmodifiableList(ret);
	}

	private static boolean variableIsChunkRoot(final VariableDeclaration var) {
		final boolean ret;
		// EXCEPTION-OBJECT at level 77 and TRANSACTION-STATUS at level 1 never get a chunk of
		// their own.
		if ((var).getLevel() == 77 && (var).getName().equals("EXCEPTION-OBJECT"))
			ret = false;
		else if ((var).getLevel() == 1 && (var).getName().equals("TRANSACTION-STATUS"))
			ret = false;
		else
			ret = !var.isConstant() && var.getRedefinesVar() == null && var.getParent() == null;
		return ret;
	}

	/**
	 * Selects from a given cobol program the list of chunk roots that are used in the report section
	 * @param cobolProgram the program being compiled
	 */
	private static List<VariableDeclaration> getReportChunkRoots(final CobolProgram cobolProgram) {
		if (cobolProgram.getDataDivision() == null) return Collections.emptyList();
		if (cobolProgram.getDataDivision().getReportSection() == null) return Collections.emptyList();
		final List<VariableDeclaration> reportsList = new ArrayList<VariableDeclaration>();
		final ReportSection rs = cobolProgram.getDataDivision().getReportSection();
		final List<ReportDescriptor> rds = rs.getRdList();
		for (final ReportDescriptor rd : rds) {
			reportsList.add(rd.getLineCountVariable());
			reportsList.add(rd.getPageCountVariable());
			reportsList.add(rd.getPrintSwitchVariable());
			final List<ReportGroup> rgs = rd.getReportGroups();
			for (final ReportGroup rg : rgs) {
				final List<ReportVariable> rvs = rg.getChildren();
				for (final ReportVariable rv : rvs) {
					// Report variables without a memory declaration add no chunk.
					final VariableDeclaration memory = rv.getMemory();
					if (memory != null)
						reportsList.add(memory);
				}
			}
		}
		return getChunkRoots(reportsList);
	}

	private static boolean shouldChunkBeEmitted(final ChunkDescriptor cd) {
		// An unused chunk is still emitted unless the UNUSED_DATA optimization is on.
		if(cd.isUsed()) return true;
		final CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
		return !compilerDirectives.getOptimizations().contains(Optimization.UNUSED_DATA);
	}

	protected static int calcAlign(final int position, final int alignment) {
		// Padding needed to bring position up to the next multiple of alignment; alignment must be
		// a power of two for the mask to work. Example: position 13, alignment 8 gives (8 - 5) & 7
		// = 3; position 16 gives (8 - 0) & 7 = 0.
		return (alignment - (position % alignment)) & (alignment - 1);
	}

	private static class SpecialInitializationChunkEmitter implements ItemVisitor {

		private final Register r;
		private int chunkOffset = 0;
		private final Coder coder;

		public SpecialInitializationChunkEmitter(final Register r) {
			this.r = r;
			this.coder = Lookup.getDefault().lookup(Coder.class);
		}

		/**
		 * Each call carves the next aligned slice out of the shared register chunk, so this
		 * emitter keeps state and must visit items in declaration order exactly once.
		 */
		public void visit(final Item item) {
			final CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
			// Must apply the same alignment and the same item order as the size sum in
			// writeConstructor, otherwise a slice could run past the end of the big chunk.
			chunkOffset += calcAlign(chunkOffset, compilerDirectives.getAlignment());
			final int itemLength = getAllocationSize(item);
			coder.println(item.getChunkDescriptor().getName() + " = " + r.getName() + ".slice(" + chunkOffset + ", " + itemLength + ");");
			chunkOffset += itemLength;
		}
	}

	protected static int getAllocationSize(final Item item) {
		final Item parent = item.getParent();
		final int ret;
		// A member of a union takes the size of the whole union, so overlapping members all fit in
		// the same allocation.
		if(parent != null && parent instanceof UnionItem)
			ret = ((UnionItem) parent).getMaximumSize();
		else
			ret = item.getMaximumSize();
		return ret;
	}

	/**
	 * Initializes alter variables to their default value
	 * @param cobolProgram the program being compiled
	 */
	protected void writeInitializeAlterVariablesMethod(final CobolProgram cobolProgram) {
		final Coder coder = Lookup.getDefault().lookup(Coder.class);
		final MiscellaneousInformation mi = Lookup.getDefault().lookup(MiscellaneousInformation.class);
		final Set<MiscellaneousInformation.AlteredParagaph> aps = mi.getAlteredParagraphs();
		if (!aps.isEmpty()) {
			coder.println("private void initializeAlterVariables() {");
			for (final MiscellaneousInformation.AlteredParagaph ap : aps)
				coder.println(ap.getName() + " = " + ap.getIdNumber() + ";");
			coder.println("}");
		}
	}
	/**
	 * Generates the working storage initialization methods
	 * @param cobolProgram the program being compiled
	 */
	protected void writeInitializeWorkingStorageMethods(final CobolProgram cobolProgram) {
		writeInitializeWorkingStorageAllChunksTogether(cobolProgram);
	}

	/**
	 * Generates and writes the body of deferred methods
	 * @param cobolProgram the program being compiled
	 */
	protected void writeDeferredMethods(final CobolProgram cobolProgram) {
		final CompilationContext ctx = Lookup.getDefault().lookup(CompilationContext.class);
		// Generating a deferred method can queue more deferred methods, so the queue is drained
		// until it comes back empty.
		for(Collection<DeferredMethod> c = ctx.getAndClearDeferredMethods(); !c.isEmpty(); c = ctx.getAndClearDeferredMethods()) {
			for(final DeferredMethod dmg : c)
				dmg.generate();
		}
	}

	/**
	 * Generates procedure division code
	 * @param cobolProgram the program being compiled
	 */
	protected void writeProcedureDivision(final CobolProgram cobolProgram) {
		if(cobolProgram.getProcedureDivision() != null) {
			final ProcedureDivision pd = cobolProgram.getProcedureDivision();
			Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(pd);
		}
	}

	/**
	 * Writes an initialize method header
	 */
	protected abstract void writeInitializeWorkingStorageMethodStart();

	/**
	 * Writes a static initialize method header
	 */
	protected abstract void writeInitializeStaticCopyOfWorkingStorageMethodStart();

	/**
	 * Writes an initialize method header
	 */
	protected abstract void writeInitializeChunkWorkingStorageMethodStart(final String name, final boolean isStatic);

	private void writeInitializeWorkingStorageChunksInSeparateMethods(final CobolProgram cobolProgram) {
		final Coder coder = Lookup.getDefault().lookup(Coder.class);
		final String prefix;
		final boolean isStatic;
		if (cobolProgram.getProgramIdentificationDivision().getProgramType() == 523) {
			writeInitializeStaticCopyOfWorkingStorageMethodStart();
			prefix = STATIC_WORKING_STORAGE_VARIABLE_PREFIX;
			isStatic = true;
		} else {
			writeInitializeWorkingStorageMethodStart();
			prefix = "";
			isStatic = false;
		}
		final List<VariableDeclaration> wsVars = getDataDivisionChunkRoots(cobolProgram);
		final CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
		final CompilerSettings.ODOType oldOdo = compilerDirectives.getODOType();
		compilerDirectives.setODOType(CompilerSettings.ODOType.NO_SLIDE);
		compilerDirectives.setForceODOMax(CompilerSettings.ForceODOMax.ON);
		Lookup.getDefault().lookup(ItemFormulaCache.class).clear();
		// Same default-byte fill and ODO override as the all-chunks-together variant, but each
		// root gets its own initializeWorkingStorage_ method, named after its unique name.
		if (compilerDirectives.getDefaultByte() != 0)
			doVisit(wsVars, new WSInitEmitter(prefix), new NonExternalVDF());
		for (final VariableDeclaration vd : wsVars) {
			coder.print("initializeWorkingStorage_");
			coder.print(vd.getUnivoqueName());
			coder.println("();");
		}

		if (cobolProgram.getProgramIdentificationDivision().getProgramType() == 523) {
			coder.println("}");
			writeInitializeWorkingStorageMethodStart();
			doVisit(wsVars, new ChunkCopyEmitter(STATIC_WORKING_STORAGE_VARIABLE_PREFIX), new NonExternalVDF());
		}
		// The method bodies for each chunk are written after the main method has been closed,
		// because they are separate methods in the generated class.
		coder.println("}");
		if (!wsVars.isEmpty()) {
			final InitializationInfo ii = new InitializationInfo(prefix);
			final InitializationCodeGenerator icg = new InitializationCodeGenerator(isStatic);
			for (final VariableDeclaration vd : wsVars) {
				writeInitializeChunkWorkingStorageMethodStart(vd.getUnivoqueName(), isStatic);
				icg.generateInitializerForVariables(ii, Collections.singletonList(vd));
				coder.println("}");
			}
		}
		compilerDirectives.setForceODOMax(CompilerSettings.ForceODOMax.OFF);
		Lookup.getDefault().lookup(ItemFormulaCache.class).clear();
		compilerDirectives.setODOType(oldOdo);
	}

	/**
	 * Helper generating the code for IO operations
	 */
	protected interface IOHelper {

		void addImports(final CobolProgram cobolProgram, final Set<String> imports);

		/**
		 * declares variables for file handling
		 * @param cobolProgram the program being compiled
		 */
		void declareFiles(final CobolProgram cobolProgram);

		/**
		 * Initializes file variables and sets up the files for I/O
		 * @param cobolProgram the program being compiled
		 */
		void initializeFiles(final CobolProgram cobolProgram);

		/**
		 * Initializes report writer variables
		 * @param cobolProgram the program being compiled
		 */
		void initializeReportWriter(final CobolProgram cobolProgram);

		/**
		 * Generates code to close all opened files
		 * @param cobolProgram the program being compiled
		 */
		void closeFiles(CobolProgram cobolProgram);

		/**
		 * Declares IO support methods
		 * @param cobolProgram the program being compiled
		 */
		void declareSupportMethods(final CobolProgram cobolProgram);

	}

	/**
	 * Returns the IOHelper
	 */
	protected abstract IOHelper getIOHelper();

	/**
	 * writes the method that allocates instances of the class upon request
	 * @param cobolProgram the program beign compiled
	 * @param parametersAreChunks true if the using parameters are chunks
     */
	protected abstract void writeFactoryCode(final CobolProgram cobolProgram, final boolean parametersAreChunks);

	/**
	 * Generates the code that checks if the static initializer was already invoked
	 * @param cobolProgram the program being compiled
	 */
	protected abstract void writeInitializeStaticInitializerGuard(final CobolProgram cobolProgram);

	/**
	 * Initializes the variables for entry points
	 * @param cobolProgram the program being compiled
	 */
	protected abstract void writeInitializeEntryPointsMethod(final CobolProgram cobolProgram);

	protected abstract void writeFileScopeLiteralDeclaration(final CobolProgram cobolProgram, final LiteralEmitter literalEmitter);

}
