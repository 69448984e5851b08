/*
 * Emits the C++ translation of one COBOL program as text through the shared Coder from Lookup, in
 * the fixed sequence driven by generateCodeImpl. That method builds the data model first, then
 * writes includes, the class header, members and methods, closes the class, and finally writes
 * file-scope definitions: the factory function, the static guard definition and the literal
 * pointer definition. Base-class hooks decide which overridden pieces run; each override prints
 * one C++ fragment, and several rely on being used in pairs, such as the debug enter/exit braces
 * and the static guard start/end. The nested ItemVisitor emitters each print one statement per
 * data item's chunk.
 */
package com.cymevel.vcobol.compiler.c;

import com.veltera.compiler.CobolProgram;
import com.veltera.compiler.Paragraph;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.AbstractCobolProgramCodeGenerator;
import com.cymevel.vcobol.compiler.ArgumentType;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.LiteralEmitter;
import com.cymevel.vcobol.compiler.LiteralEmitterAsLong;
import com.cymevel.vcobol.compiler.MiscellaneousInformation;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.datamodel.ChunkDescriptor;
import com.cymevel.vcobol.compiler.datamodel.DataModel;
import com.cymevel.vcobol.compiler.datamodel.DataModelUtilities;
import com.cymevel.vcobol.compiler.datamodel.Item;
import com.cymevel.vcobol.compiler.java.DebugCobolProgramCodeGenerator;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Generates C++ source code for a COBOL program.
 */
public class CobolProgramCodeGenerator extends AbstractCobolProgramCodeGenerator {

    /**
     * All callbacks of this helper write nothing, so the cancel() body and the support-method slot
     * of the generated class come out empty.
     */
    private final IOHelper ioHelper = new DummyIOHelper();

    @Override
    public final void generateCodeImpl(CobolProgram cobolProgram) {
        // Must run first: the later steps read getDataModel(), which this call fills from the
        // parsed program.
        buildDataModel(cobolProgram);
        writeImports(cobolProgram);
        writeClassStart(cobolProgram);
        writeIdentificationDivision(cobolProgram);
        writeProcedureDivision(cobolProgram);
        writeCancelMethod(cobolProgram);
        writeCallMethods(cobolProgram);
        writeInitializeEntryPointsMethod(cobolProgram);
        writeGetEntryPointsMethod(cobolProgram);
        getIOHelper().declareSupportMethods(cobolProgram);
        writeGetNameMethod(cobolProgram);
        writeGetRootCallableMethod(cobolProgram);
        writeIsRecursiveMethod(false);
        writeInitializeWorkingStorageMethods(cobolProgram);
        writeInitializeAlterVariablesMethod(cobolProgram);
        writeDeferredMethods(cobolProgram);
        declareCallSupportVariables(cobolProgram);
        declareVariables(cobolProgram, getDataModel());
        writeConstructor(cobolProgram);
        // One emitter is shared by the literal, static-initializer and file-scope steps below, so
        // a literal flag set while emitting members decides whether the c__LITERALS definition is
        // written after the class.
        LiteralEmitter le = new LiteralEmitterAsLong();
        emitAlphaNumLiterals(getDataModel(), le);
        emitStaticInitializerGuardDeclaration();
        // The returned flag is kept so the factory function calls staticInitializer() only when
        // one was written.
        boolean needStaticInitializer = writeStaticInitializer(cobolProgram, getDataModel(), le);
        writeDeferredMethods(cobolProgram);
        // Everything after this line lands at file scope, outside the class braces, which C++
        // requires for a free factory function and for defining static data members.
        writeClassEnd(cobolProgram);
        writeFactoryCode(cobolProgram, needStaticInitializer);
        writeInitializeStaticInitializerGuard(cobolProgram);
        writeFileScopeLiteralDeclaration(cobolProgram, le);
    }

    @Override
    protected String getStaticInitializerTag() {
        // The factory written by writeFactoryCode calls ClassName::staticInitializer(), so the
        // method name here and that call must stay in step.
        return "public: static void staticInitializer()";
    }

    @Override
    protected void writeImports(CobolProgram cobolProgram) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        // The HashSet drops duplicate headers and the TreeSet copy sorts them by natural String
        // order, so the #include lines come out in the same order each run, e.g. VCobolRuntime.hpp
        // before iostream because uppercase letters sort before lowercase.
        Set<String> requiredImports = new HashSet<String>();
        requiredImports.add("stdlib.h");
        requiredImports.add("string.h");
        requiredImports.add("vector");          // For declaring a vector.
        requiredImports.add("vcobol_types.h");  // For declaring data types.
        requiredImports.add("Chunk.hpp");
        requiredImports.add("SFD568_publ.hpp");
        requiredImports.add("ProgramNotFoundError.hpp");
        requiredImports.add("VCobolProgram.hpp");
        requiredImports.add("VCobolRuntime.hpp");
        requiredImports.add("UnwindException.hpp");
        requiredImports.add("iostream");
        Set<String> sorted = new TreeSet<String>(requiredImports);
        for (String imp : sorted) {
            coder.println("#include <" + imp + ">");
        }
        // Placed after all includes so that names the headers put in the vcobol namespace can be
        // used unqualified in the rest of the file.
        coder.println("using namespace vcobol;");
    }

    @Override
    protected void writeClassStart(CobolProgram cobolProgram) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.println("class "+ cobolProgram.getClassName() + " : public VCobolProgram {");
    }

    @Override
    protected void writeClassEnd(CobolProgram cobolProgram) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.println("};");
    }

    @Override
	protected void writeCancelMethod(CobolProgram cobolProgram) {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
        // The body is whatever the IO helper's closeFiles prints; with DummyIOHelper that is
        // nothing, giving an empty cancel().
        coder.println("public: void cancel() {");

		getIOHelper().closeFiles(cobolProgram);

		coder.println("}");
	}


    @Override
    protected ItemVisitor getFinalDeclarationChunkEmitter() {
        return new FinalDeclarationChunkEmitter();
    }

    @Override
    protected ItemVisitor getNullChunkInitializationEmitter() {
        return new NullChunkInitializationEmitter();
    }

    @Override
    protected void writeGetEntryPointsMethod(CobolProgram cobolProgram) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        // Returns the address of the entryPoints member declared by declareEntryPointVariable and
        // filled by initializeEntryPoints, so callers see the object's own vector.
        coder.println("public: std::vector<VCobolCallable*>* getEntryPoints() {");
        coder.println("return &entryPoints;");
        coder.println("}");
    }

    @Override
    protected void writeConstructorLine(CobolProgram cobolProgram) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.println("public: " + cobolProgram.getClassName() + "() {");
    }

    @Override
    protected void declareMiscellaneousVariables(DataModel dataModel) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        // The currency symbol is printed as its integer code and cast back to vuint8, so any
        // character value appears as a plain numeric literal in the C++ text.
        coder.println("private: static const vuint8 currencySymbol = (vuint8)" + Integer.toString(dataModel.getCurrencySymbol()) + ";");
        coder.println("private: static const bool decimalPointIsComma = " + Boolean.toString(dataModel.isDecimalPointIsComma()) + ";");

        MiscellaneousInformation mi = Lookup.getDefault().lookup(MiscellaneousInformation.class);
        // One VCobolCallable* per callable name; initializeMiscellanousVariables walks the same
        // list to set each to NULL, so both must read the same MiscellaneousInformation.
        for (String variableName : mi.getCallableVariableNames()) {
            coder.println("private: VCobolCallable* " + variableName + ";");
        }
    }

    @Override
    protected void declareCompilerOptions(CobolProgram cobolProgram) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.printComment("TODO: declare compiler options");
    }

    // This doesn't actually declare the methods.  It just prints out the beginning part of the declaration.
    @Override
    protected void writeInitializeChunkWorkingStorageMethodStart(String chunkName, boolean isStatic) {
        // With chunk name c1 and isStatic true this prints private: static void
        // initializeWorkingStorage_c1() { and leaves the body and closing brace to the caller.
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.print("private: ");
        if (isStatic) {
            coder.print("static ");
        }
        coder.print("void initializeWorkingStorage_");
        coder.print(chunkName);
        coder.println("() {");
    }

	@Override
    protected void writeFactoryCode(CobolProgram cobolProgram, boolean needStaticInitializer) {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.printComment("------------------------------------------------------------");
        coder.printComment("This is not good and it needs putting in a header somewhere.");
        coder.printComment("------------------------------------------------------------");
        // extern "C" turns off C++ name mangling so the factory keeps the plain name vCobolCreate_
        // followed by the class name; the preprocessor lines add VCOBOLEXPORT only when _WIN64 or
        // _WIN32 is defined.
        coder.println("extern \"C\"");
		coder.println("#if defined (_WIN64) || defined (_WIN32)");
		coder.println("VCOBOLEXPORT");
		coder.println("#else");
		coder.println("#endif");
        coder.printComment("------------------------------------------------------------");
        coder.println("void* vCobolCreate_" + cobolProgram.getClassName() + "() {");

        // Static data is set up before the first instance is built; the guard flag inside
        // staticInitializer keeps later factory calls from redoing it.
        if (needStaticInitializer) {
            coder.println(cobolProgram.getClassName() + "::staticInitializer();");
        }
        coder.println("return new " + cobolProgram.getClassName() + "();");
        coder.println("}");
    }

    @Override
    protected void writeInitializeEntryPointsMethod(CobolProgram cobolProgram) {
        // The program itself fills slot 0 and each further entry point gets a NULL slot, e.g. a
        // count of 3 emits push_back(this) then two push_back(NULL); a count of 0 or 1 emits only
        // the this slot.
        int numberOfEntryPoints = getEntryPointCount(cobolProgram);
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.println("private: void initializeEntryPoints() {");
        // Clearing first lets the generated method run again without the vector growing.
        coder.println("entryPoints.clear();");
        coder.println("entryPoints.push_back(this);");
        coder.printComment("TODO: fill in remaining entry points");
        for (int i = 0; i < numberOfEntryPoints; i++) {
            if (i == 0) {
                continue;
            }
            coder.println("entryPoints.push_back(NULL);");
        }
        coder.println("}");
    }

    @Override
    protected void declareEntryPointVariable() {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.println("private: std::vector<VCobolCallable*> entryPoints;");
    }

    @Override
    protected void initializeMiscellanousVariables(CobolProgram cobolProgram) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
		MiscellaneousInformation mi = Lookup.getDefault().lookup(MiscellaneousInformation.class);
		// Walks the same list as declareMiscellaneousVariables, giving each declared callable
		// pointer a NULL start value.
		for (String variableName : mi.getCallableVariableNames()) {
			coder.println( variableName + " = NULL;");
		}
    }

    @Override
    protected void writeFileScopeLiteralDeclaration(CobolProgram cobolProgram, LiteralEmitter le) {
        // True only after a chunk emitter built from this LiteralEmitter marked it as having
        // literals; the line then defines the static member c__LITERALS outside the class.
        if (le.getHasLiterals()) {
            Coder coder = Lookup.getDefault().lookup(Coder.class);
            coder.println("vuint8* " + cobolProgram.getClassName() + "::c__LITERALS;");
        }
    }

    @Override
    protected IOHelper getIOHelper() {
        return ioHelper;
    }

    /**
     * Emits nothing for a program without altered paragraphs and throws
     * UnsupportedOperationException as soon as any paragraph is altered.
     */
    @Override
    protected void declareAlterVariables(DataModel dataModel) {
        // only ALTER needs these variables
        if (!Lookup.getDefault().lookup(MiscellaneousInformation.class).getAlteredParagraphs().isEmpty())
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Prints name = NULL; for each visited item's chunk, with the prefix placed before the chunk
     * name; the no-argument constructor uses an empty prefix.
     */
    private static class NullChunkInitializationEmitter implements AbstractCobolProgramCodeGenerator.ItemVisitor {

        private final String prefix;
        private final Coder coder;

        public NullChunkInitializationEmitter() {
            this("");
        }

        public NullChunkInitializationEmitter(String prefix) {
            this.prefix = prefix;
            // The Coder is fetched once at construction, so the visitor writes to whichever Coder
            // was registered when it was built.
            coder = Lookup.getDefault().lookup(Coder.class);
        }
        public void visit(Item item) {
            ChunkDescriptor cd = item.getChunkDescriptor();
            coder.println(prefix + cd.getName() + " = NULL;");
        }
    }

    @Override
    protected void writeSliceParameterCode(ChunkDescriptor cd, Item item, boolean parametersAreChunks,
            int parameterIndex, boolean byValue)
    {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        // Inside the generated call method, slot parameterIndex is bound directly to the chunk
        // pointer, e.g. index 2 gives name = parameters[2]; the item and the two flags do not
        // change this text.
        coder.println(cd.getName() + " = parameters[" + parameterIndex + "];");
	}

    @Override
    protected void writeMakeNullCode(ChunkDescriptor cd) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.println(cd.getName() + " = NULL;");
    }

    @Override
    protected void writeSwitchCode() {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        // Opens a switch on the numParameters argument of the call method written by
        // writeCallWithChunks; cases and the closing brace come from elsewhere.
        coder.println("switch (numParameters) {");
    }

    /**
     * Declares one private vuint8* member per item's chunk, placing the prefix before the chunk
     * name; the storage it points to is allocated separately, e.g. by ChunkInitializationEmitter.
     */
    private static class FinalDeclarationChunkEmitter implements AbstractCobolProgramCodeGenerator.ItemVisitor {

        private final String prefix;
        private final Coder coder;

        public FinalDeclarationChunkEmitter() {
            this("");
        }

        public FinalDeclarationChunkEmitter(String prefix) {
            this.prefix = prefix;
            coder = Lookup.getDefault().lookup(Coder.class);
        }

        public void visit(Item item) {
            ChunkDescriptor cd = item.getChunkDescriptor();
            coder.print("private: vuint8* " + prefix + cd.getName());
            coder.println(";");
        }
    }

    @Override
    protected void writeCallWithParameters() {
        throw new UnsupportedOperationException();  // Not needed by C++.
    }

    @Override
    protected void writeCallWithChunks() {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        // Opens the call method; parameters holds numParameters chunk pointers, and
        // writeCallReturnCode later writes its return statement and closing brace.
        coder.println("public: vsint64 call(vsint32_fast numParameters, vuint8** parameters) {");
    }

    @Override
    protected void writeDebugEnterProgram() {
        CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
        // Both debug hooks test the same setting, so the brace opened here is closed by
        // writeDebugExitProgram when both run under the same debug mode.
        if (cs.getDebugMode() == CompilerSettings.DebugMode.ON) {
            DebugCobolProgramCodeGenerator dcpcg = Lookup.getDefault().lookup(DebugCobolProgramCodeGenerator.class);
            Coder coder = Lookup.getDefault().lookup(Coder.class);
            coder.println("Debug::enterProgram(" + dcpcg.getProgramIDFileNumber() + ", " + dcpcg.getProgramIDLineNumber() + ");");
            coder.println("{");
            // The local struct's destructor calls Debug::exitProgram when the block ends, and C++
            // runs it whether the block is left normally, by return or by an exception, so each
            // exit path reports leaving the program.
            coder.println("struct DebugExitGuard { ~DebugExitGuard() { Debug::exitProgram(); } } debugExitGuard;");
        }
    }

    @Override
    protected void writeDebugExitProgram() {
        CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
        if (cs.getDebugMode() == CompilerSettings.DebugMode.ON) {
            Coder coder = Lookup.getDefault().lookup(Coder.class);
            // Closes the block opened in writeDebugEnterProgram; ending it here runs the
            // DebugExitGuard destructor.
            coder.println("}");
        }
    }

    @Override
    protected void writeInitialProgramCode(CobolProgram cobolProgram) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        // Only for program type 523 does the generated code start by calling
        // initializeWorkingStorage() and, when index initialization is required,
        // initializeIndexes(); other types emit nothing here.
        if (cobolProgram.getProgramIdentificationDivision().getProgramType() == 523) {
            coder.println("initializeWorkingStorage();");
            CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
            if (cs.isIndexInitializationRequired()) {
                coder.println("initializeIndexes();");
            }
        }
    }


	@Override
	protected void writePerformTypeCode(List<Paragraph> normalParagraphs, List<Paragraph> declarativeParagraphs) {
        CompilerSettings compilerSettings = Lookup.getDefault().lookup(CompilerSettings.class);
        Coder coder = Lookup.getDefault().lookup(Coder.class);

        // The tracking arrays are sized from the id of the last paragraph in each list plus 2,
        // e.g. a last normal paragraph with id 7 gives new int[9]; normalParagraphs must be
        // non-empty because its last element is read, and other perform types emit nothing.
        switch (compilerSettings.getPerformType()) {
            case PSEUDO_NON_RECURSIVE_ACU_STYLE:
            case PSEUDO_NON_RECURSIVE_OSVS_STYLE:
                // TODO: Add in array bounds check.
                coder.println("perform__paragraphs = new int[" + (normalParagraphs.get(normalParagraphs.size() - 1).getIdNumber() + 2) + "];");
                // The declaratives array is declared only when the program has declarative
                // paragraphs.
                if ( ! declarativeParagraphs.isEmpty()) {
                    coder.println("declaratives__paragraphs = new int[" + (declarativeParagraphs.get(declarativeParagraphs.size() - 1).getIdNumber() + 2) + "];");
                }
                break;
        }
    }

    @Override
    protected void writeCallReturnCode(CobolProgram cobolProgram) {
        // The call method returns the program's RETURN-CODE special variable cast to a 64-bit
        // signed value, matching the vsint64 return type, then closes the method opened by
        // writeCallWithChunks.
        VariableName rcVar = DataModelUtilities.findSpecialVariable(cobolProgram, "RETURN-CODE");
        WHNumber rcNum = new WHOperand(rcVar).getAsWHNumber();
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.println("return " + rcNum.cast(ArgumentType.SINT64).getAsString() + ";");
        coder.println("}");
    }

    @Override
    protected void writeCallMethods(CobolProgram cobolProgram) {
        writeCallMethod(cobolProgram, true);
    }

    @Override
    protected void writeGetNameMethod(CobolProgram cobolProgram) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.println("public: const char* getName() {");
        // The COBOL-style name is rebuilt from the class name by uppercasing and turning
        // underscores into hyphens, e.g. pay_roll becomes PAY-ROLL.
        coder.println("return \"" + cobolProgram.getClassName().toUpperCase().replace('_', '-') + "\";");
        coder.println("}");
    }

    @Override
    protected void writeChunkCreation(String registerName, int size) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        // calloc with count 1 and the given size zero-fills the bytes, so a fresh chunk starts as
        // all zeros.
        coder.println(registerName + " = (vuint8*)calloc(1, " + size + ");");
    }

    @Override
    protected ItemVisitor getChunkInitializationEmitter() {
        return new ChunkInitializationEmitter();
    }

    private static class ChunkInitializationEmitter implements AbstractCobolProgramCodeGenerator.ItemVisitor {

        private final String prefix;
        private final Coder coder;

        public ChunkInitializationEmitter() {
            this("");
        }

        public ChunkInitializationEmitter(String prefix) {
            this.prefix = prefix;
            coder = Lookup.getDefault().lookup(Coder.class);
        }

        public void visit(Item item) {
            ChunkDescriptor cd = item.getChunkDescriptor();
            coder.print(prefix + cd.getName());
            // The byte count comes from the base class's getAllocationSize for the item, and
            // calloc zero-fills it.
            coder.print(" = (vuint8*)calloc(1, " + getAllocationSize(item));
            coder.println(");");
        }
    }

    @Override
    protected void writeInitializeWorkingStorageMethodStart() {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.println("private: void initializeWorkingStorage() {");
    }

    @Override
    protected void writeInitializeStaticCopyOfWorkingStorageMethodStart() {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.println("private: static void initializeStaticCopyOfWorkingStorage() {");
    }

    @Override
    protected void writeIsRecursiveMethod(boolean isRecursive) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.println("public: bool isRecursive() {");
        // generateCodeImpl passes false, so generated programs report themselves as not recursive.
        coder.println("return " + Boolean.toString(isRecursive) + ";");
        coder.println("}");
    }

    @Override
    protected void writeGetRootCallableMethod(CobolProgram cobolProgram) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.println("public: VCobolCallable* getRootCallable() {");
        coder.println("return this;");
        coder.println("}");
    }

    @Override
    protected void declareCallParameters(int numberOfChunks) {
        if (numberOfChunks > 0) {
            Coder coder = Lookup.getDefault().lookup(Coder.class);
            // Nothing is declared for zero chunks because a zero-length array is not valid
            // standard C++; otherwise cc holds one pointer per chunk.
            coder.println("private: vuint8* cc[" + numberOfChunks + "];");
        }
    }

    @Override
    protected ItemVisitor getStaticDeclarationChunkEmitter(LiteralEmitter le) {
        return new StaticDeclarationChunkEmitter(le);
    }

    @Override
    protected ItemVisitor getStaticDeclarationChunkEmitter(String prefix) {
        return new StaticDeclarationChunkEmitter(prefix);
    }

    /**
     * Declares a private static vuint8* per item's chunk, prefixed as given; the LiteralEmitter
     * constructor uses an empty prefix.
     */
    private static class StaticDeclarationChunkEmitter implements AbstractCobolProgramCodeGenerator.ItemVisitor {

        private final String prefix;
        private final Coder coder;
        private final int blockSize;

        public StaticDeclarationChunkEmitter(String prefix) {
            this.prefix = prefix;
            blockSize = 1;
            coder = Lookup.getDefault().lookup(Coder.class);
        }

        public StaticDeclarationChunkEmitter(LiteralEmitter le) {
            prefix = "";
            blockSize = le.getBlockSize();
            coder = Lookup.getDefault().lookup(Coder.class);
            // Building the emitter from a LiteralEmitter marks that emitter as having literals,
            // which later makes writeFileScopeLiteralDeclaration write the c__LITERALS definition.
            le.setHasLiterals(true);
        }

        public void visit(Item item) {
            ChunkDescriptor cd = item.getChunkDescriptor();
            coder.println("private: static vuint8* " + prefix + cd.getName() + ";");
        }
    }

    @Override
    protected ItemVisitor getStaticInitializationChunkEmitter(String prefix) {
        return new StaticInitializationChunkEmitter(prefix);
    }

    @Override
    protected ItemVisitor getStaticInitializationChunkEmitter(LiteralEmitter le) {
        return new StaticInitializationChunkEmitter(le);
    }

    /**
     * Allocates each item's static chunk with calloc, so the storage starts zeroed.
     */
    private static class StaticInitializationChunkEmitter implements AbstractCobolProgramCodeGenerator.ItemVisitor {

        private final String prefix;
        private final Coder coder;
        private final int blockSize;

        public StaticInitializationChunkEmitter(String prefix) {
            this.prefix = prefix;
            blockSize = 1;
            coder = Lookup.getDefault().lookup(Coder.class);
        }

        public StaticInitializationChunkEmitter(LiteralEmitter le) {
            prefix = "";
            blockSize = le.getBlockSize();
            coder = Lookup.getDefault().lookup(Coder.class);
        }

        public void visit(Item item) {
            ChunkDescriptor cd = item.getChunkDescriptor();
            coder.print(prefix + cd.getName());
            // The size is the item's maximum size plus what calcAlign returns for that size and
            // the block size; the prefix constructor uses block size 1, the LiteralEmitter
            // constructor the emitter's block size.
            int n = item.getMaximumSize()
                + calcAlign(item.getMaximumSize(), this.blockSize);

            coder.print(" = (vuint8*)calloc(1, " + n);
            coder.println(");");
        }
    }

    @Override
    protected void emitStaticInitializerGuardDeclaration() {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        // A static class member also needs one definition outside the class, written by
        // writeInitializeStaticInitializerGuard after the class closes.
        coder.println("private: static bool staticDataInitialized;");
    }

    @Override
    protected void emitStaticInitializerGuardStart() {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        // The flag is set before the guarded setup runs, so a second call to staticInitializer
        // skips the block; emitStaticInitializerGuardEnd supplies the closing brace.
        coder.println("if (!staticDataInitialized) {");
        coder.println("staticDataInitialized = true;");
    }

    @Override
    protected void emitStaticInitializerGuardEnd() {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.println("}");
    }

    @Override
    protected void writeInitializeStaticInitializerGuard(CobolProgram cobolProgram) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        // Defines the static guard at file scope with a false start value, so the first
        // staticInitializer call performs the setup.
        coder.println("bool " + cobolProgram.getClassName() + "::staticDataInitialized = false;");
    }

    @Override
    protected void declareIndexVariables(DataModel dataModel) {
        List<VariableName> indexes = dataModel.getIndexVariables();
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        for (VariableName vn : indexes) {
            // Each index variable becomes a vsint32 member named i_ followed by the declaration's
            // getUnivoqueName() value.
            coder.println("private: vsint32 i_" + vn.getVarDecl().getUnivoqueName() + ";");
        }
    }

    @Override
    protected ItemVisitor createNullifyEmitter(List<VariableName> usings) {
        return new NullifyEmitter(usings);
    }

    // Sets to NULL every chunk that is not backing one of the given variables.
    private class NullifyEmitter implements AbstractCobolProgramCodeGenerator.ItemVisitor {

        /**
         * Variables whose backing chunks are left untouched by this visitor.
         */
        private final List<VariableName> variableNames;

        public NullifyEmitter(List<VariableName> variableNames) {
            this.variableNames = variableNames;
        }

        public void visit(Item item) {
            for (VariableName vn : variableNames) {
                WHOperand op = new WHOperand(vn);
                // Matching is by chunk name: the visit returns at the first variable whose bytes
                // live in this item's chunk, and with an empty list each chunk is set to NULL;
                // every visit builds a WHOperand per variable, so work grows with items times
                // variables.
                if (op.getAsWHBytes().getChunkName().equals(item.getChunkDescriptor().getName())) {
                    return;
                }
            }

            Coder coder = Lookup.getDefault().lookup(Coder.class);
            coder.println(item.getChunkDescriptor().getName() + " = NULL;");
        }
    }

    @Override
    protected void declareESQLSupportVariables(CobolProgram cobolProgram) {
        // No ESQL for C++.
    }

    /**
     * Every callback is empty, so file declarations, file setup, report-writer setup, file closing
     * and support methods add no text to the generated C++.
     */
    private final class DummyIOHelper implements IOHelper {

        @Override
        public void addImports(CobolProgram cobolProgram, Set<String> set) {
            // No standard file declarations for C++ yet.
        }

        @Override
        public void declareFiles(CobolProgram cobolProgram) {
            // No standard file declarations for C++ yet.
        }

        @Override
        public void initializeFiles(CobolProgram cobolProgram) {
            // No standard file declarations for C++ yet.
        }

        @Override
        public void initializeReportWriter(CobolProgram cobolProgram) {
            // No standard file declarations for C++ yet.
		}

		@Override
        public void closeFiles(CobolProgram cobolProgram) {
            // No standard file declarations for C++ yet.
		}

		@Override
        public void declareSupportMethods(CobolProgram cobolProgram) {
            // No standard file declarations for C++ yet.
		}
	}


}
