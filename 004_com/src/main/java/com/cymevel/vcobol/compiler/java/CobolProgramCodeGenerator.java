/*
 * Generates the Java source of a class that runs one program, printing every line through the
 * Coder looked up from Lookup, with CompilerSettings choosing the debug, perform and ESQL
 * variants. generateCodeImpl drives a fixed order: it builds the data model, then writes imports,
 * the class header, procedure code, runtime support methods, field declarations, the constructor,
 * literals, the static initializer and the closing brace. Item visitors emit one line per data
 * item to declare, allocate or null its chunk, and one of them skips the chunks of USING
 * variables. The nested IO helper emits file and report fields, factory calls and a closeFiles
 * method. The program's own call methods and one anonymous VCobolCallable per ENTRY statement
 * share the same reset, perform and RETURN-CODE return pattern.
 */
package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.CobolProgram;
import com.veltera.compiler.Entry;
import com.veltera.compiler.FileDescriptor;
import com.veltera.compiler.FileDescriptorList;
import com.veltera.compiler.Key;
import com.veltera.compiler.Paragraph;
import com.veltera.compiler.ReportDescriptor;
import com.veltera.compiler.ReportGroup;
import com.veltera.compiler.ReportSection;
import com.veltera.compiler.Select;
import com.veltera.compiler.SelectList;
import com.veltera.compiler.Use;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.Verb;
import com.veltera.compiler.VerbList;
import com.cymevel.vcobol.compiler.AbstractCobolProgramCodeGenerator;
import com.cymevel.vcobol.compiler.ArgumentType;
import com.cymevel.vcobol.compiler.CobolProgramUtilities;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.CompilerProperties;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.FeatureNotYetSupportedException;
import com.cymevel.vcobol.compiler.LiteralEmitter;
import com.cymevel.vcobol.compiler.LiteralEmitterAsLong;
import com.cymevel.vcobol.compiler.MiscellaneousInformation;
import com.cymevel.vcobol.compiler.Register;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.datamodel.ChunkDescriptor;
import com.cymevel.vcobol.compiler.datamodel.DataModel;
import com.cymevel.vcobol.compiler.datamodel.DataModelUtilities;
import com.cymevel.vcobol.compiler.datamodel.Item;
import com.cymevel.vcobol.compiler.java.iowrapper.IOUtil;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The generator for the Java class of a VCobol program.
 *
 */
public class CobolProgramCodeGenerator extends AbstractCobolProgramCodeGenerator {
  /**
   * Java expression text pasted into the generated code wherever a chunk is obtained, so every
   * emitted allocation reaches the runtime chunk factory the same way.
   */
  private static final String GET_CHUNK_FACTORY = "VCobolRuntime.getChunkFactory()";
  /**
   * A single IO helper serves this generator, and getIOHelper returns it, so imports, file fields,
   * support methods and closeFiles calls all come from the same implementation.
   */
  private final IOHelper ioHelper = new IOBridgeIOHelper();


  /**
   * Prints the header without a line break so optional interfaces can be appended; Debuggable and
   * DebuggableExtension are added under the same two flags that make writeImports import those
   * types, keeping header and imports consistent.
   */
  @Override
  protected void writeClassStart(CobolProgram cobolProgram) {
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    
    coder.print("public class " + cobolProgram.getClassName() + " implements VCobolProgram");

    CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
    if (cs.getDebugMode() == CompilerSettings.DebugMode.ON) {
      coder.print(", Debuggable");
    }
    if (cs.getDebugModeExt() == CompilerSettings.DebugModeExt.ON) {
      coder.print(", DebuggableExtension");
    }

    coder.println(" {");
  }

  
  /**
   * Collects the needed imports in a set so duplicates added by the IO helper collapse, then
   * prints them through a TreeSet so the import block comes out in alphabetical order whatever the
   * HashSet order was.
   */
  @Override
  protected void writeImports(CobolProgram cobolProgram) {
    Set<String> requiredImports = new HashSet<>();

    // Add imports
    requiredImports.add("com.cymevel.vcobol.VCobolProgram");
    requiredImports.add("com.cymevel.vcobol.memory.Chunk");
    requiredImports.add("com.cymevel.vcobol.memory.ChunkFactory");
    requiredImports.add("com.cymevel.vcobol.VCobolCallable");
    requiredImports.add("com.cymevel.vcobol.VCobolRuntime");
    requiredImports.add("com.cymevel.vcobol.CallParameter");
    requiredImports.add("com.cymevel.vcobol.ByReferenceCallParameter");
    requiredImports.add("com.cymevel.vcobol.ByContentCallParameter");
    requiredImports.add("com.cymevel.vcobol.ByValueCallParameter");
    requiredImports.add("com.cymevel.vcobol.api.ProgramNotFoundException");
    requiredImports.add("com.cymevel.vcobol.ProgramNotFoundError");
    requiredImports.add("com.cymevel.vcobol.api.CallException");
    requiredImports.add("com.cymevel.vcobol.StorageHolder");
    requiredImports.add("com.cymevel.vcobol.VCobolCompare");
    requiredImports.add("com.cymevel.vcobol.VCobolSwap");
    requiredImports.add("com.cymevel.vcobol.VCobolSwapBytes");
    requiredImports.add("java.util.List");
    requiredImports.add("java.util.ArrayList");

    CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
    requiredImports.add("com.cymevel.vcobol.math.SFD568"); 
    requiredImports.add("com.cymevel.vcobol.api.StopRunException");
    requiredImports.add("java.math.BigDecimal");
    requiredImports.add("java.math.BigInteger");
    requiredImports.add("java.math.RoundingMode");
    requiredImports.add("com.cymevel.vcobol.api.UnwindException");

    // The goback exception type is imported only for the recursive perform mode that names it.
    if (compilerDirectives.getPerformType() == CompilerSettings.PerformType.RECURSIVE_WITH_GOBACK_EXCEPTION) {
      requiredImports.add("com.cymevel.vcobol.GobackException");
    }

    if (compilerDirectives.getDebugMode() == CompilerSettings.DebugMode.ON) {
      requiredImports.add("com.cymevel.vcobol.debug.Debug");
      requiredImports.add("com.cymevel.vcobol.debug.DebugCopyFile");
      requiredImports.add("com.cymevel.vcobol.debug.Debuggable");
      requiredImports.add("com.cymevel.vcobol.debug.DebugInfo");
      requiredImports.add("com.cymevel.vcobol.debug.DebugLine");
      requiredImports.add("com.cymevel.vcobol.debug.DebugParagraph");
      requiredImports.add("com.cymevel.vcobol.debug.DebugUtil");
    }

    if (compilerDirectives.getDebugModeExt() == CompilerSettings.DebugModeExt.ON) {
      requiredImports.add("com.cymevel.vcobol.debug.JumpException");
      requiredImports.add("com.cymevel.vcobol.debug.DebuggableExtension");
    }
    
    // Add imports required for ESQL support
    requiredImports.add("com.cymevel.vcobol.esql.ESQL");
    requiredImports.add("com.cymevel.vcobol.esql.ESQLDataHolder");
    // SQLJ also needs the JDBC and sqlj runtime types; the two base ESQL classes above are
    // imported in every mode.
    if (compilerDirectives.getESQLType() == CompilerSettings.ESQLType.SQLJ) {
      
      // SQLJ
      requiredImports.add("java.sql.SQLException");
      requiredImports.add("java.sql.ResultSet");
      requiredImports.add("com.cymevel.vcobol.esql.VConnectionContext");
      requiredImports.add("com.cymevel.vcobol.esql.VResultSetIterator");
      requiredImports.add("sqlj.runtime.ConnectionContext");
      requiredImports.add("sqlj.runtime.ResultSetIterator");
      requiredImports.add("sqlj.runtime.ref.DefaultContext");
    }    
    
    // Besides adding file and report imports, the helper calls makeEFDFile for programs with
    // files, so that step happens here, early in generation.
    getIOHelper().addImports(cobolProgram, requiredImports);

    // Emit code    
    Coder ctx = Lookup.getDefault().lookup(Coder.class);
    Set<String> sorted = new TreeSet<>(requiredImports);
    for (String imp : sorted) {
      ctx.println("import " + imp + ";");
    }
  }


  /**
   * Emits cancel(). Files are closed first. For every program type except 523, working storage,
   * indexes and alter variables are then reset so the next call starts fresh; for type 523,
   * writeInitialProgramCode emits the same resets at the start of each call instead.
   */
  @Override
  protected void writeCancelMethod(CobolProgram cobolProgram) {
    Coder coder = Lookup.getDefault().lookup(Coder.class);

    coder.println("@Override");
    coder.println("public final void cancel() {");
    getIOHelper().closeFiles(cobolProgram);
    // 523: INITIAL program type
    if (cobolProgram.getProgramIdentificationDivision().getProgramType() != 523) {
      coder.println("initializeWorkingStorage();");
      CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
      // initializeIndexes is called only under the same flag that makes writeInitializeIndexes
      // emit that method, so the call always has a target.
      if (compilerDirectives.isIndexInitializationRequired()) {
        coder.println("initializeIndexes();");
      }
      MiscellaneousInformation mi = Lookup.getDefault().lookup(MiscellaneousInformation.class);
      if (!mi.getAlteredParagraphs().isEmpty()) {
        coder.println("initializeAlterVariables();");
      }
    }

    coder.println("}");
  }


  @Override
  protected void writeClassEnd(CobolProgram cobolProgram) {
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    coder.println("}");
  }


  /**
   * The reported name is the class name in upper case with underscores turned into hyphens, e.g.
   * class my_prog reports MY-PROG.
   */
  @Override
  protected void writeGetNameMethod(CobolProgram cobolProgram) {
    Coder ctx = Lookup.getDefault().lookup(Coder.class);
    
    ctx.println("@Override");
    ctx.println("public final String getName() {");
    ctx.println("return \"" + cobolProgram.getClassName().toUpperCase().replace('_', '-') + "\";");
    ctx.println("}");
  }


  /**
   * Bakes the version string of the running compiler into the generated class as a static method.
   */
  private void writeGetCompilerVersion (CobolProgram cobolProgram) {
    Coder ctx = Lookup.getDefault().lookup(Coder.class);

    ctx.println("public static final String getCompilerVersion() {");
    ctx.println("return \"" + CompilerProperties.getFullVersionNumber() + "\";");
    ctx.println("}");
  }


  /**
   * Returns the static compilerOptions array, which declareCompilerOptions emits as a field.
   */
  private void writeGetCompilerOptions (CobolProgram coblProgram) {
    Coder ctx = Lookup.getDefault().lookup(Coder.class);

    ctx.println("public static final String[] getCompilerOptions() {");
    ctx.println("return compilerOptions;");
    ctx.println("}");
  }


  /**
   * The program is its own root callable; the entry-point callables from writeEntryPointCallable
   * return the enclosing instance instead.
   */
  @Override
  protected void writeGetRootCallableMethod(CobolProgram cobolProgram) {
    Coder ctx = Lookup.getDefault().lookup(Coder.class);
    
    ctx.println("@Override");
    ctx.println("public final VCobolCallable getRootCallable() {");
    ctx.println("return this;");
    ctx.println("}");
  }


  /**
   * The data model is built before anything is printed, because the emitters and the getDataModel
   * calls below read it. Java allows members in any order, so procedure code and support methods
   * can be printed before the fields and constructor they use.
   */
  @Override
  public final void generateCodeImpl(CobolProgram cobolProgram) {
    buildDataModel(cobolProgram); // Build data model objects.
    
    writeImports(cobolProgram); // Emit the imports
    writeClassStart(cobolProgram); // Emit the class prologue
    writeIdentificationDivision(cobolProgram); // Declare field of identification division
    
    writeProcedureDivision(cobolProgram);
    writeDeferredMethods(cobolProgram);

    // Write class supporting methods
    writeCancelMethod(cobolProgram); // Write cancel method
    writeCallMethods(cobolProgram); // Write call methods
    writeInitializeEntryPointsMethod(cobolProgram); // Write initializeEntryPoints method
    writeGetEntryPointsMethod(cobolProgram); // Write getEntryPoints method
    
    // The IO support methods, including closeFiles, are written before declareVariables, and this
    // pass also resolves each file's operands through ensureVariablesAreMarkedAsUsed.
    getIOHelper().declareSupportMethods(cobolProgram); // Declare other methods required by the IO support
    
    writeGetNameMethod(cobolProgram); // Write getName method
    writeGetRootCallableMethod(cobolProgram); // Write getRootCallable method
    writeGetCompilerVersion(cobolProgram);
    writeGetCompilerOptions(cobolProgram);
    
    // The main class always reports itself as not recursive.
    writeIsRecursiveMethod(false); // Write isRecursive method

    writeInitializeWorkingStorageMethods(cobolProgram);

    writeInitializeAlterVariablesMethod(cobolProgram);
    writeGetStorageMethod(cobolProgram);
    writeInitializeIndexes(cobolProgram, getDataModel()); // Write initializeIndexes method

    // Declare all necessary stuff
    writeDeferredMethods(cobolProgram);
    declareCallSupportVariables(cobolProgram); // Declare some variables that are necessary for the code model
    declareESQLSupportVariables(cobolProgram); // Declare some variables that are necessary for the Embedded SQL
    declareAlphabetVariables(cobolProgram);
    declareVariables(cobolProgram, getDataModel()); // Declare all cobol variables
    writeConstructor(cobolProgram); // Write this class constructor method

    // Write literal declarations
    LiteralEmitter le = new LiteralEmitterAsLong();
    emitAlphaNumLiterals(getDataModel(), le); // Emit alphanumeric literals

    emitStaticInitializerGuardDeclaration();

    // Construct static initializer if necessary
    boolean needStaticInitializer = writeStaticInitializer(cobolProgram, getDataModel(), le);

    // Write up debug code for the selected cobol variables
    CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
    // Debug code for the selected variables goes inside the class body, so it has to come before
    // writeClassEnd.
    if (cs.getDebugMode() == CompilerSettings.DebugMode.ON) {
      DebugCobolProgramCodeGenerator dcpcg = Lookup.getDefault().lookup(DebugCobolProgramCodeGenerator.class);
      dcpcg.generateCode(getDataModel(), cobolProgram);
    }

    writeDeferredMethods(cobolProgram);
    writeClassEnd(cobolProgram);

    // These run after the closing brace, outside the class; both are empty here.
    writeFactoryCode(cobolProgram, needStaticInitializer);
    writeInitializeStaticInitializerGuard(cobolProgram);
  }


  /**
   * Emits initializeIndexes() only when index initialization is required; it sets each index
   * field, named i_ plus the unique name as declareIndexVariables declares it, to 1.
   */
  private void writeInitializeIndexes(CobolProgram cobolProgram, DataModel dataModel) {
    CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
    if (compilerDirectives.isIndexInitializationRequired()) {
      Coder coder = Lookup.getDefault().lookup(Coder.class);
      coder.println("private void initializeIndexes() {");

      List<VariableName> indexes = dataModel.getIndexVariables();
      for (VariableName vn : indexes) {
        coder.println("i_" + vn.getVarDecl().getUnivoqueName() + " = 1;");
      }

      coder.println("}");
    }
  }


  /**
   * Supplies the visitor that points each item's chunk at an empty chunk.
   */
  @Override
  protected ItemVisitor getNullChunkInitializationEmitter() {
    return new NullChunkInitializationEmitter();
  }


  @Override
  protected AbstractCobolProgramCodeGenerator.ItemVisitor getFinalDeclarationChunkEmitter() {
    return new FinalDeclarationChunkEmitter();
  }


  /**
   * Opens a public no-argument constructor named after the class; the body and closing brace are
   * written by the caller.
   */
  @Override
  protected void writeConstructorLine(CobolProgram cobolProgram) {
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    coder.println("public " + cobolProgram.getClassName() + "() {");
  }


  /**
   * Emits an assignment of a newly obtained chunk, e.g. register r1 and size 80 give r1 =
   * VCobolRuntime.getChunkFactory().getChunk(80);
   */
  @Override
  protected void writeChunkCreation(String registerName, int size){
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    coder.println(registerName + " = " + GET_CHUNK_FACTORY + ".getChunk(" + size + ");");
  }

  @Override
  protected ItemVisitor getChunkInitializationEmitter() {
    return new ChunkInitializationEmitter();
  }

  /**
   * Only opens the method; the caller writes its body and closing brace.
   */
  @Override
  protected void writeInitializeWorkingStorageMethodStart() {
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    coder.println("private void initializeWorkingStorage() {");
  }


  /**
   * Only opens the static method; the caller writes its body and closing brace.
   */
  @Override
  protected void writeInitializeStaticCopyOfWorkingStorageMethodStart() {
    Coder ctx = Lookup.getDefault().lookup(Coder.class);
    ctx.println("private static void initializeStaticCopyOfWorkingStorage() {");
  }


  /**
   * Builds the header piece by piece and adds static only when asked, e.g. chunk ws1 with isStatic
   * true gives private static void initializeWorkingStorage_ws1() {
   */
  @Override
  protected void writeInitializeChunkWorkingStorageMethodStart(String chunkName, boolean isStatic) {
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    
    coder.print("private ");
    if (isStatic) {
      coder.print("static ");
    }
    coder.print("void initializeWorkingStorage_");
    coder.print(chunkName);
    coder.println("() {");
  }


  @Override
  protected void writeFileScopeLiteralDeclaration(CobolProgram cobolProgram, LiteralEmitter le) {
    // Nothing to do.
  }


  //============================================
  //     ABSTRACT METHODS IMPLEMENTATION
  //============================================

  @Override
  protected void writeFactoryCode(CobolProgram cobolProgram, boolean needStaticInitializer) {
    // Nothing to do.
  }


  @Override
  protected void writeInitializeStaticInitializerGuard(CobolProgram cobolProgram) {
    // Nothing to do.
  }
  
  @Override
  protected void initializeMiscellanousVariables(CobolProgram cobolProgram) {
    // Nothing to do.
  }


  /**
   * Declares one int field per altered paragraph, named after it. Nothing is emitted when no
   * paragraph is altered, which is the same condition under which the initializeAlterVariables
   * calls are left out.
   */
  @Override
  protected void declareAlterVariables(DataModel dataModel) {
    MiscellaneousInformation mi = Lookup.getDefault().lookup(MiscellaneousInformation.class);
    Set<MiscellaneousInformation.AlteredParagaph> aps = mi.getAlteredParagraphs();
    if (!aps.isEmpty()) {
      Coder coder = Lookup.getDefault().lookup(Coder.class);
      for (MiscellaneousInformation.AlteredParagaph ap : aps) {
        coder.println("private int " + ap.getName() + ";");
      }
    }
  }


  /**
   * Declares an int field i_ plus the unique name for each index variable; writeInitializeIndexes
   * assigns the same names, so any change to the naming has to be made in both places.
   */
  @Override
  protected void declareIndexVariables(DataModel dataModel) {
    List<VariableName> indexes = dataModel.getIndexVariables();
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    for (VariableName vn : indexes) {
      coder.println("private int i_" + vn.getVarDecl().getUnivoqueName() + ";");
    }
  }


  /**
   * The returned visitor leaves alone the chunks of the USING variables passed here and nulls
   * every other item's chunk.
   */
  @Override
  protected ItemVisitor createNullifyEmitter(List<VariableName> usings) {
    return new NullifyEmitter(usings);
  }


  /**
   * Used to assign an empty chunk (zero offset and length) to the chunk of an item.
   */
  private static class NullChunkInitializationEmitter implements ItemVisitor {
    /**
     * Text put in front of each chunk name; the no-argument constructor uses an empty prefix.
     */
    private final String prefix;
    private final Coder coder;


    public NullChunkInitializationEmitter() {
      this("");
    }


    public NullChunkInitializationEmitter(String prefix) {
      this.prefix = prefix;
      coder = Lookup.getDefault().lookup(Coder.class);
    }


    /**
     * Assigns getChunk(0L, 0) to the item's chunk, giving it no storage until another assignment
     * replaces it.
     */
    @Override
    public void visit(Item item) {
      ChunkDescriptor cd = item.getChunkDescriptor();
      coder.println(prefix + cd.getName() + " = " + GET_CHUNK_FACTORY + ".getChunk(0L, 0);");
    }
  }


  /**
   * Line numbers of 32768 and above are passed as the quotient and remainder of 32768, so each
   * emitted argument stays below 32768; e.g. 40000 becomes "1, 7232", while 100 stays "100".
   */
  private String getLineNumberArgs(int ln) {
    // Large line numbers are split into two arguments
    if (ln < 32768) {
      return ln + "";
    }
    return (ln / 32768) + ", " + (ln % 32768);
  }


  /**
   * In debug mode this opens a try block that writeDebugExitProgram closes with a finally, so the
   * two must be emitted as a pair, under the same setting, around the program body.
   */
  @Override
  protected void writeDebugEnterProgram() {
    CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
    if (cs.getDebugMode() == CompilerSettings.DebugMode.ON) {
      Coder coder = Lookup.getDefault().lookup(Coder.class);
      // The logger is fetched on each entry and may be null, so every emitted trace line tests it
      // first; its field is declared by declareMiscellaneousVariables only in debug mode.
      coder.println("traceLog = com.veltera.logger.LoggerFactory.get(com.veltera.logger.LoggerFactory.TR_C_STACK);");
      coder.println("if (traceLog != null) traceLog.info(\"ENTER PROGRAM '\"+getName()+\"' {\");");
      DebugCobolProgramCodeGenerator dcpcg = Lookup.getDefault().lookup(DebugCobolProgramCodeGenerator.class);
      coder.println("Debug.enterProgram(" + dcpcg.getProgramIDFileNumber() + ", " + dcpcg.getProgramIDLineNumber() + ");");
      coder.println("try {");
    }
  }


  /**
   * Closes the try opened by writeDebugEnterProgram; the finally makes the exit trace and
   * Debug.exitProgram run even when the body throws.
   */
  @Override
  protected void writeDebugExitProgram() {
    CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
    if (cs.getDebugMode() == CompilerSettings.DebugMode.ON) {
      Coder coder = Lookup.getDefault().lookup(Coder.class);
      coder.println("} finally {");
      coder.println("if (traceLog != null) traceLog.info(\"EXIT PROGRAM '\"+getName()+\"' }\");");
      coder.println("Debug.exitProgram();");
      coder.println("}");
    }
  }


  /**
   * For program type 523, resets working storage, indexes and alter variables at the start of each
   * call; other types get these resets from cancel() instead.
   */
  @Override
  protected void writeInitialProgramCode(CobolProgram cobolProgram) {
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    if (cobolProgram.getProgramIdentificationDivision().getProgramType() == 523) {
      coder.println("initializeWorkingStorage();");

      CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
      if (cs.isIndexInitializationRequired()) {
        coder.println("initializeIndexes();");
      }
      
      MiscellaneousInformation mi = Lookup.getDefault().lookup(MiscellaneousInformation.class);
      if (!mi.getAlteredParagraphs().isEmpty()) {
        coder.println("initializeAlterVariables();");
      }
    }
  }


  /**
   * Only the two pseudo non-recursive modes need arrays for paragraph return points; the other
   * perform types emit nothing here.
   */
  @Override
  protected void writePerformTypeCode(List<Paragraph> normalParagraphs, List<Paragraph> declarativeParagraphs) {
    CompilerSettings compilerSettings = Lookup.getDefault().lookup(CompilerSettings.class);
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    switch (compilerSettings.getPerformType()) {
    case PSEUDO_NON_RECURSIVE_ACU_STYLE:
    case PSEUDO_NON_RECURSIVE_OSVS_STYLE:
      /*
       * In pseudo non-recursive mode we need to create a data object
       * to hold the return points (addresses) of the paragraphs.
       */
      coder.println("perform__paragraphs = new int[" + (normalParagraphs.get(normalParagraphs.size() - 1).getIdNumber() + 2) + "];");

      // The declaratives array is created only when declarative paragraphs exist, and is sized the
      // same way from the last declarative id.
      if (!declarativeParagraphs.isEmpty()) {
        coder.println("declaratives__paragraphs = new int[" + (declarativeParagraphs.get(declarativeParagraphs.size() - 1).getIdNumber() + 2) + "];");
      }
      break;
    }
  }


  /**
   * Ends a call method by returning RETURN-CODE cast to a 64-bit value to fit the long return
   * type, then closes the method opened by writeCallWithChunks or writeCallWithParameters.
   */
  @Override
  protected void writeCallReturnCode(CobolProgram cobolProgram) {
    VariableName rcVar = DataModelUtilities.findSpecialVariable(cobolProgram, "RETURN-CODE");
    WHNumber rcNum = new WHOperand(rcVar).getAsWHNumber();
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    coder.println("return " + rcNum.cast(ArgumentType.SINT64).getAsString() + ";");
    coder.println("}");
  }


  /**
   * Opens the call variant that takes raw chunks; writeCallReturnCode closes it.
   */
  @Override
  protected void writeCallWithChunks() {
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    coder.println("@Override");
    coder.println("public final long call(Chunk[] parameters) {");
  }


  /**
   * Emits one slice of a caller parameter into the item's chunk. With index 2 and a top-level size
   * of 100: a chunk parameter gives X.slice(parameters[2], 100); a CallParameter adds .getChunk();
   * a BY VALUE CallParameter gives X.slice(new
   * ByContentCallParameter(parameters[2].getChunk()).getChunk(), 100).
   */
  @Override
  protected void writeSliceParameterCode(ChunkDescriptor cd, Item item, boolean parametersAreChunks, int parameterIndex, boolean byValue) {
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    // A BY VALUE parameter is sliced on a copy, so its changes never reach the caller.
    coder.print(cd.getName() + ".slice(" + (byValue ? "new ByContentCallParameter(" : "") + "parameters[" + parameterIndex + "]" );
    if (!parametersAreChunks) {
      coder.print(".getChunk()");
    }
    if (byValue) {
      coder.print(").getChunk()");
    }
    // Walks up the parent chain so the slice length is the maximum size of the whole top-level
    // record, not of this item alone.
    Item topLevelItem = item;
    while (topLevelItem.getParent() != null) {
      topLevelItem = topLevelItem.getParent();
    }
    coder.println(", " + topLevelItem.getMaximumSize() + ");");
  }

  
  @Override
  protected void writeMakeNullCode(ChunkDescriptor cd) {
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    coder.println(cd.getName() + ".makeNull();");
  }

  /**
   * Opens a switch on how many arguments were received, so the generated code can branch on the
   * parameter count.
   */
  @Override
  protected void writeSwitchCode() {
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    coder.println("switch (parameters.length) {");
  }


  /**
   * Used to declare a ChunkDescriptor.
   */
  private static class FinalDeclarationChunkEmitter implements ItemVisitor {
    private final String prefix;
    private final Coder coder;


    public FinalDeclarationChunkEmitter() {
      this("");
    }


    public FinalDeclarationChunkEmitter(String prefix) {
      this.prefix = prefix;
      coder = Lookup.getDefault().lookup(Coder.class);
    }


    /**
     * Declares the item's chunk as a private final Chunk field; since it is final, Java requires
     * it to be assigned exactly once, in the constructor or an instance initializer.
     */
    @Override
    public void visit(Item item) {
      ChunkDescriptor cd = item.getChunkDescriptor();
      coder.print("private final Chunk " + prefix + cd.getName() );
      coder.println(";");
    }
  }



  /**
   * Opens the call variant that takes CallParameter wrappers; writeCallReturnCode closes it.
   */
  @Override
  protected void writeCallWithParameters() {
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    coder.println("@Override");
    coder.println("public final long call(CallParameter[] parameters) {");
  }


  /**
   * Emits both call methods by invoking writeCallMethod first with false and then with true.
   */
  @Override
  protected void writeCallMethods(CobolProgram cobolProgram) {
    writeCallMethod(cobolProgram, false);
    writeCallMethod(cobolProgram, true);
  }


  /**
   * The trace logger field exists only in debug mode, the same condition under which the enter and
   * exit code that uses it is emitted.
   */
  @Override
  protected void declareMiscellaneousVariables(DataModel dataModel) {
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);

    if (cs.getDebugMode() == CompilerSettings.DebugMode.ON) {
      coder.println("private com.veltera.logger.Logger traceLog = null;");
    }
    // The currency symbol is written as a byte cast of its integer code, so its value is fixed in
    // the generated class as a constant.
    coder.println("private static final byte currencySymbol = (byte)" + Integer.toString(dataModel.getCurrencySymbol()) + ";");
    coder.println("private static final boolean decimalPointIsComma = " + Boolean.toString(dataModel.isDecimalPointIsComma()) + ";");
    
    
    MiscellaneousInformation mi = Lookup.getDefault().lookup(MiscellaneousInformation.class);
    // Each name recorded as a callable variable gets a VCobolCallable field that starts at null.
    for (String variableName : mi.getCallableVariableNames()) {
      coder.println("private VCobolCallable " + variableName +" = null;");
    }
  }

  /**
   * Splits the option string on single spaces and emits each piece as one string element of
   * compilerOptions, with a comma after every element but the last; e.g. -a -b yields "-a", then
   * "-b".
   */
  @Override
  protected void declareCompilerOptions(CobolProgram cobolProgram){
    Coder ctx = Lookup.getDefault().lookup(Coder.class);

    ctx.println("private static final String[] compilerOptions = {");
    String s = cobolProgram.getOptions().getAll();
    String[] opts = s.split(" ");
    int c = 0;
    for (String opt : opts) {
      // Each backslash is doubled so it stays a literal backslash inside the emitted Java string;
      // both the regex and the replacement need their own escaping in source.
      opt = opt.replaceAll("\\\\", "\\\\\\\\");
      
      ctx.print("\"" + opt + "\"");
      
      
      c++;
      if (c < opts.length){
        ctx.println(",");
      } else {
        ctx.println("");
      }
    }
    
    ctx.println("};");
  }


  /**
   * Slot 0 holds the program itself. Each ENTRY statement found in the normal paragraphs, in
   * paragraph order and then statement order, fills the next slot with an anonymous
   * VCobolCallable. The array length comes from getEntryPointCount, so it has to equal one plus
   * the number of ENTRY statements found here.
   */
  @Override
  protected void writeInitializeEntryPointsMethod(CobolProgram cobolProgram) {
    int numberOfEntryPoints = getEntryPointCount(cobolProgram);
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    coder.println("private final void initializeEntryPoints() {");
    coder.println("entryPoints = new VCobolCallable[" + numberOfEntryPoints + "];");
    coder.println("entryPoints[0] = this;");
    int count = 1;
    List<Paragraph> paragraphs = CobolProgramUtilities.getNormalParagraphs(cobolProgram);
    for (Paragraph paragraph : paragraphs) {
      VerbList verbs = paragraph.getBlock().getVerbs();
      for (Verb verb = verbs.getFirst(); verb != null; verb = verbs.getNext()) {
        if (verb instanceof Entry) {
          Entry entry = (Entry) verb; // Found an ENTRY statement
          coder.println("entryPoints[" + count + "] = new VCobolCallable() {");
          writeEntryPointCallable(cobolProgram, paragraphs, paragraph, entry);
          coder.println("};");
          count++;
        }
      }
    }

    coder.println("}");
  }


  /**
   * Field holding the callables that initializeEntryPoints builds and getEntryPoints returns.
   */
  @Override
  protected void declareEntryPointVariable() {
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    coder.println("private VCobolCallable[] entryPoints;");
  }


  @Override
  protected void writeGetEntryPointsMethod(CobolProgram cobolProgram) {
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    coder.println("@Override");
    coder.println("public final VCobolCallable[] getEntryPoints() {");
    coder.println("return entryPoints;");
    coder.println("}");
  }

  @Override
  protected String getStaticInitializerTag() {
    return "static";
  }


  @Override
  protected void emitStaticInitializerGuardDeclaration() {
    // Nothing to do.
  }


  @Override
  protected void emitStaticInitializerGuardStart() {
    // Nothing to do.
  }


  @Override
  protected void emitStaticInitializerGuardEnd() {
    // Nothing to do.
  }


  /**
   * Emits the body of an anonymous VCobolCallable for one ENTRY statement: isRecursive, getName,
   * the CallParameter and Chunk call methods, getRootCallable and cancel. Both call methods work
   * on the enclosing program's fields. They differ in the flag passed to writeUsing, in one extra
   * Debug.statement line, and in how the next-paragraph case is emitted.
   */
  private void writeEntryPointCallable(CobolProgram cobolProgram, List<Paragraph> paragraphs, Paragraph paragraph,
          Entry entry) {
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    writeIsRecursiveMethod(false);
    coder.println("@Override");
    coder.println("public String getName() {");
    // The name is the ENTRY literal upper-cased with underscores turned into hyphens, and it is
    // printed as is, with no quotes added.
    String canonicalName = entry.getNameToken().getLitArg().toUpperCase().replace('_', '-');
    coder.println("return " + canonicalName + ";");
    coder.println("}");
    // Keeps all but the last two characters of the entry method name, e.g. a name of length 10
    // keeps its first 8.
    String methodName = entry.getMethodName().substring(0, entry.getMethodName()
            .length() - 2); // remove the last two characters of the method name
    // end is the last normal paragraph's id plus 1, the bound passed to the entry method and to
    // every perform call below.
    int end = paragraphs.get(paragraphs.size() - 1).getIdNumber() + 1;

    // call(CallParameter[])
    coder.println("@Override");
    coder.println("public long " + "call(CallParameter[] parameters) {");
    CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
    // In debug mode the whole call body is wrapped in an enter and exit program trace, closed by
    // the finally further down.
    if (cs.getDebugMode() == CompilerSettings.DebugMode.ON) {
      coder.println("if (traceLog != null) traceLog.info(\"ENTER PROGRAM '\"+getName()+\"' {\");");
      DebugCobolProgramCodeGenerator dcpcg = Lookup.getDefault().lookup(DebugCobolProgramCodeGenerator.class);
      coder.println("Debug.enterProgram(" + dcpcg.getProgramIDFileNumber() + ", " + dcpcg.getProgramIDLineNumber() + ");");
      coder.println("try {");
    }

    // These are the same per-call resets that writeInitialProgramCode emits; they are repeated
    // here because this callable runs the entry method directly.
    if (cobolProgram.getProgramIdentificationDivision().getProgramType() == 523) {
      coder.println("initializeWorkingStorage();");
      CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
      if (compilerDirectives.isIndexInitializationRequired()) {
        coder.println("initializeIndexes();");
      }
      
      MiscellaneousInformation mi = Lookup.getDefault().lookup(MiscellaneousInformation.class);
      if (!mi.getAlteredParagraphs().isEmpty()) {
        coder.println("initializeAlterVariables();");
      }      
    }

    switch (cs.getPerformType()) {
    case PSEUDO_NON_RECURSIVE_ACU_STYLE:
    case PSEUDO_NON_RECURSIVE_OSVS_STYLE:
      /*
       * In pseudo non-recursive mode we need to create a data object
       * to hold the return points (addresses) of the paragraphs.
       */
      List<Paragraph> declarativeParagraphs = CobolProgramUtilities.getDeclarativeParagraphs(cobolProgram);
      // In the entry-point callable the arrays are sized from the last paragraph id plus 2, as in
      // writePerformTypeCode.
      coder.println("perform__paragraphs = new int[" + (end + 1) + "];");
      if (!declarativeParagraphs.isEmpty()) {
        coder.println("declaratives__paragraphs = new int[" + (declarativeParagraphs.get(declarativeParagraphs.size() - 1).getIdNumber() + 2) + "];");
      }
      break;
    }

    // The flag is false here, in the CallParameter method, and true in the Chunk method below.
    writeUsing(cobolProgram, entry.getUsing(), false);

    coder.println("try {");
    // A 32-bit register holds the entry method's result and is freed once the follow-up perform
    // code has been emitted.
    Register retRegister = coder.allocateRegister(ArgumentType.SINT32);
    if (cs.getDebugMode() == CompilerSettings.DebugMode.ON) {
      // The paragraph's file index and line number feed Debug.enterParagraph; getLineNumberArgs
      // splits large line numbers.
      int pfn = paragraph.getPreProcessorIndex();
      int pln = paragraph.getNameToken().getFLN();
      coder.println("if (traceLog != null) traceLog.info(\"ENTER PARAGRAPH '" + paragraph.getName() + "' (\");");
      coder.println("Debug.enterParagraph(\"" + paragraph.getName() + "\", " + pfn + ", " + getLineNumberArgs(pln) + ");");
      coder.println("try {");
    }

    // Runs the code from the ENTRY statement on, bounded by end.
    coder.println(retRegister.getName() + " = " + methodName + "(" + end + ");");
    if (cs.getDebugMode() == CompilerSettings.DebugMode.ON) {
      if (cs.getDebugModeExt() == CompilerSettings.DebugModeExt.ON) {
        // With the debug extension on, a JumpException ends the run, and its num becomes the
        // result that the checks below act on.
        coder.println("} catch(JumpException ex) {");
        coder.println(retRegister.getName() + " = ex.num;");
      }
      coder.println("} finally {");
      coder.println("if (traceLog != null) traceLog.info(\"EXIT PARAGRAPH '" + paragraph.getName() + "' )\");");
      coder.println("Debug.exitParagraph(\"" + paragraph.getName() + "\");");
      coder.println("}");
    }
    // A positive result is passed to generatePerformCall as the starting point of a perform that
    // runs up to end.
    coder.println("if (" + retRegister.getName() + " > 0) {");
    generatePerformCall(cobolProgram, retRegister.getName(), Integer.toString(end), retRegister, false);

    // A result equal to minus the entry paragraph's id continues with the next paragraph up to
    // end, e.g. paragraph id 3 and end 10 give perform(4, 10) when the result is -3. The branch is
    // left out when the entry paragraph is the last one, because no paragraph follows it.
    if (paragraph.getIdNumber() + 1 != end) {
      coder.println("} else if (" + retRegister.getName() + " == -" + paragraph.getIdNumber() + ") {");
      coder.println(retRegister.getName() + "= perform(" + (paragraph.getIdNumber() + 1) + ", " + end + ");");
    }
    coder.println("}"); // End if
    coder.freeRegister(retRegister);
    // UnwindException is caught with an empty handler, so an unwind ends the body and the method
    // still goes on to return RETURN-CODE.
    coder.println("} catch (UnwindException e) {");
    // When files are to be closed at program end, a finally is added whose body is the closeFiles
    // call, which is emitted only if the program has files.
    if (cs.isCloseFilesAtEndOfProgram()) {
      coder.println("} finally {");
      getIOHelper().closeFiles(cobolProgram);
    }
    coder.println("}"); // End catch block
    if (cs.getDebugMode() == CompilerSettings.DebugMode.ON) {
      coder.println("} finally {");
      coder.println("if (traceLog != null) traceLog.info(\"EXIT PROGRAM '\"+getName()+\"' }\");");
      coder.println("Debug.exitProgram();");
      coder.println("}");
    }
    // write returncode
    VariableName rcVar = DataModelUtilities.findSpecialVariable(cobolProgram, "RETURN-CODE");
    WHNumber rcNum = new WHOperand(rcVar).getAsWHNumber();    
    coder.println("return " + rcNum.cast(ArgumentType.SINT64).getAsString() + ";");
    coder.println("}"); // End of call(CallParameter[])

    // call(Chunk[]) -------------------------------
    coder.println("@Override");
    // This method repeats the sequence above with the Chunk form of parameters.
    coder.println("public long " + "call(Chunk[]" + " parameters) {");

    if (cs.getDebugMode() == CompilerSettings.DebugMode.ON) {
      coder.println("if (traceLog != null) traceLog.info(\"ENTER PROGRAM '\"+getName()+\"' {\");");
      DebugCobolProgramCodeGenerator dcpcg = Lookup.getDefault().lookup(DebugCobolProgramCodeGenerator.class);
      coder.println("Debug.enterProgram(" + dcpcg.getProgramIDFileNumber() + ", " + dcpcg.getProgramIDLineNumber() + ");");
      coder.println("try {");
    }

    if (cobolProgram.getProgramIdentificationDivision().getProgramType() == 523) {
      coder.println("initializeWorkingStorage();");
      if (cs.isIndexInitializationRequired()) {
        coder.println("initializeIndexes();");
      }
      MiscellaneousInformation mi = Lookup.getDefault().lookup(MiscellaneousInformation.class);
      if (!mi.getAlteredParagraphs().isEmpty()) {
        coder.println("initializeAlterVariables();");
      }
    }

    switch (cs.getPerformType()) {
    case PSEUDO_NON_RECURSIVE_ACU_STYLE:
    case PSEUDO_NON_RECURSIVE_OSVS_STYLE:
      /*
       * In pseudo non-recursive mode we need to create a data object
       * to hold the return points (addresses) of the paragraphs.
       */
      List<Paragraph> declarativeParagraphs = CobolProgramUtilities.getDeclarativeParagraphs(cobolProgram);
      coder.println("perform__paragraphs = new int[" + (end + 1) + "];");
      if (!declarativeParagraphs.isEmpty()) {
        coder.println("declaratives__paragraphs = new int[" + (declarativeParagraphs.get(declarativeParagraphs.size() - 1).getIdNumber() + 2) + "];");
      }
      break;
    }

    writeUsing(cobolProgram, entry.getUsing(), true);

    coder.println("try {");
    Register retRegister2 = coder.allocateRegister(ArgumentType.SINT32);
    if (cs.getDebugMode() == CompilerSettings.DebugMode.ON) {
      int pfn = paragraph.getPreProcessorIndex();
      int pln = paragraph.getNameToken().getFLN();
      int efn = entry.getPreProcessorIndex();
      int eln = entry.getNameToken().getFLN();

      coder.println("if (traceLog != null) traceLog.info(\"ENTER PARAGRAPH '" + paragraph.getName() + "' (\");");
      coder.println("Debug.enterParagraph(\"" + paragraph.getName() + "\", " + pfn + ", " + getLineNumberArgs(pln) + ");");
      // Reports the ENTRY statement's own location right after the paragraph entry.
      coder.println("Debug.statement(" + efn + ", " + getLineNumberArgs(eln) + ");");
      coder.println("try {");
    }
    coder.println(retRegister2.getName() + " = " + methodName + "(" + end + ");");
    if (cs.getDebugMode() == CompilerSettings.DebugMode.ON) {
      if (cs.getDebugModeExt() == CompilerSettings.DebugModeExt.ON) {
        coder.println("} catch(JumpException ex) {");
        coder.println(retRegister2.getName() + " = ex.num;");
      }
      coder.println("} finally {");
      coder.println("if (traceLog != null) traceLog.info(\"EXIT PARAGRAPH '" + paragraph.getName() + "' )\");");
      coder.println("Debug.exitParagraph(\"" + paragraph.getName() + "\");");
      coder.println("}");
    }

    coder.println("if (" + retRegister2.getName() + " > 0) {");
    generatePerformCall(cobolProgram, retRegister2.getName(), Integer.toString(end), retRegister2, false);

    if (paragraph.getIdNumber() + 1 != end) {
      coder.println("} else if (" + retRegister2.getName() + " == -" + paragraph.getIdNumber() + ") {");
      // In this variant, continuing with the next paragraph goes through generatePerformCall
      // instead of a literal perform call.
      generatePerformCall(cobolProgram, Integer.toString(paragraph.getIdNumber() + 1), Integer.toString(end), retRegister2, false);
    }
    coder.println("}");
    coder.freeRegister(retRegister2);
    coder.println("} catch (UnwindException e) {");
    if (cs.isCloseFilesAtEndOfProgram()) {
      coder.println("} finally {");
      getIOHelper().closeFiles(cobolProgram);
    }
    coder.println("}");
    if (cs.getDebugMode() == CompilerSettings.DebugMode.ON) {
      coder.println("} finally {");
      coder.println("if (traceLog != null) traceLog.info(\"EXIT PROGRAM '\"+getName()+\"' }\");");
      coder.println("Debug.exitProgram();");
      coder.println("}");
    }
    WHNumber rcNum1 = new WHOperand(rcVar).getAsWHNumber();
    coder.println("return " + rcNum1.cast(ArgumentType.SINT64).getAsString() + ";");
    coder.println("}");

    coder.println("@Override");
    coder.println("public VCobolCallable getRootCallable() {");
    // Returns the enclosing program instance, reached through the class-qualified this, so every
    // entry point has the same root.
    coder.println("return " + cobolProgram.getClassName() + ".this;");
    coder.println("}");

    // Each entry callable gets its own cancel(), emitted by the same code as the program's.
    writeCancelMethod(cobolProgram);
  }


  //==================================
  //           INNER CLASSES
  //==================================

  /**
   * Used to initialize a Chunk inside the program constructor
   */
  private static class ChunkInitializationEmitter implements ItemVisitor {
    private final String prefix;
    private final Coder coder;


    public ChunkInitializationEmitter() {
      this("");
    }


    public ChunkInitializationEmitter(String prefix) {
      this.prefix = prefix;
      coder = Lookup.getDefault().lookup(Coder.class);
    }


    /**
     * Assigns a new chunk whose size comes from getAllocationSize for the item, not directly from
     * its maximum size.
     */
    @Override
    public void visit(Item item) {
      ChunkDescriptor cd = item.getChunkDescriptor();
      coder.print(prefix + cd.getName() );
      coder.print(" = VCobolRuntime.getChunkFactory().getChunk(" + getAllocationSize(item));
      coder.println(");");
    }
  }


  /**
   * The flag is printed as a Java boolean literal; every call in this generator passes false.
   */
  @Override
  protected void writeIsRecursiveMethod(boolean isRecursive) {
    Coder ctx = Lookup.getDefault().lookup(Coder.class);
    
    ctx.println("@Override");
    ctx.println("public final boolean isRecursive() {");
    ctx.println("return " + Boolean.toString(isRecursive) + ";");
    ctx.println("}");
  }



  /**
   * Emits a final field that holds an empty chunk.
   */
  private void declareCallParameterChunk(String name) {
    Coder ctx = Lookup.getDefault().lookup(Coder.class);
    
    ctx.println("private final Chunk " + name + " = " + GET_CHUNK_FACTORY + ".getChunk(0L, 0);");
  }
  
  /**
   * Declares cc_0 to cc_(n-1), e.g. 3 gives cc_0, cc_1 and cc_2; 0 declares none.
   */
  @Override
  protected void declareCallParameters(int numberOfChunks) {
    for (int i = 0; i < numberOfChunks; i++) {
      declareCallParameterChunk("cc_" + i);
    }
  }

  @Override
  protected ItemVisitor getStaticDeclarationChunkEmitter(LiteralEmitter le) {
    return new StaticDeclarationChunkEmitter(le);
  }

  @Override
  protected ItemVisitor getStaticDeclarationChunkEmitter(String s) {
    return new StaticDeclarationChunkEmitter(s);
  }

  /**
   * Used to declare a ChunkDescriptor.
   */
  private static class StaticDeclarationChunkEmitter implements ItemVisitor {
    private final String prefix;
    private final Coder coder;
    /**
     * Alignment unit for the chunk size: 1 with the prefix constructor, so sizes stay unpadded, or
     * the literal emitter's block size.
     */
    private final int blockSize;


    public StaticDeclarationChunkEmitter(String prefix) {
      this.prefix = prefix;
      blockSize = 1;
      coder = Lookup.getDefault().lookup(Coder.class);
    }


    public StaticDeclarationChunkEmitter(LiteralEmitter le) {
      this.prefix = "";
      blockSize = le.getBlockSize();
      coder = Lookup.getDefault().lookup(Coder.class);
    }


    @Override
    public void visit(Item item) {
      ChunkDescriptor cd = item.getChunkDescriptor();
      coder.print("private static final Chunk " + prefix + cd.getName() );
      // Adds to the item's maximum size the padding that calcAlign returns for this size and block
      // size, and allocates the static chunk at that length.
      int n = item.getMaximumSize()+calcAlign(item.getMaximumSize(),blockSize);
      coder.print(" = VCobolRuntime.getChunkFactory().getChunk(" + n);
      coder.println(");");
    }
  }

  @Override
  protected ItemVisitor getStaticInitializationChunkEmitter(LiteralEmitter le) {
    return new StaticInitializationChunkEmitter(le);
  }

  @Override
  protected ItemVisitor getStaticInitializationChunkEmitter(String s) {
    return new StaticInitializationChunkEmitter(s);
  }

  /**
   * Used to initialize a Chunk inside the program static initializer
   */
  private static class StaticInitializationChunkEmitter implements ItemVisitor {
    private final String prefix;
    private final Coder coder;
    @SuppressWarnings("unused")
    private final int blockSize;
    
    public StaticInitializationChunkEmitter(String prefix) {
      this.prefix = prefix;
      this.blockSize = 1;
      coder = Lookup.getDefault().lookup(Coder.class);
    }

    public StaticInitializationChunkEmitter(LiteralEmitter le) {
      this.prefix = "";
      this.blockSize = le.getBlockSize();
      coder = Lookup.getDefault().lookup(Coder.class);
    }
    
    @Override
    public void visit(Item item) {
    }
  }
  

  
  /**
   * Non-static inner class; for each item it checks whether any USING variable resolves to the
   * item's chunk name.
   */
  private class NullifyEmitter implements ItemVisitor {
    private final List<VariableName> lvn;


    public NullifyEmitter(List<VariableName> lvn) {
      this.lvn = lvn;
    }


    @Override
    public void visit(Item item) {
      // An item whose chunk is the chunk of any USING variable gets no makeNull call; only the
      // other items are nulled.
      for (VariableName vn : lvn) {
        WHOperand op = new WHOperand(vn);
        if (op.getAsWHBytes().getChunkName().equals(item.getChunkDescriptor().getName())) {
          return;
        }
      }
      Coder ctx = Lookup.getDefault().lookup(Coder.class);
      ctx.println(item.getChunkDescriptor().getName() + ".makeNull();");
    }
  }


  @Override
  public IOHelper getIOHelper() {
    return ioHelper;
  }

  /**
   * The IOHelper used by this program code generator.
   * The generated code relies on IO-BRIDGE.
   */
  private static class IOBridgeIOHelper implements IOHelper {

    /**
     * True only when a data division exists and has a report section.
     */
    private boolean hasReportSection(CobolProgram cobolProgram){
      return cobolProgram.getDataDivision() != null &&
              cobolProgram.getDataDivision().getReportSection() != null;
    }

    /**
     * A program counts as having IO only when a file section exists and holds at least one file
     * descriptor; most of the helper's methods check this first.
     */
    private boolean hasIO(CobolProgram cobolProgram) {
      return cobolProgram.getDataDivision() != null &&
              cobolProgram.getDataDivision().getFileSection() != null &&
              cobolProgram.getDataDivision().getFileSection().getFileDescriptorList() != null &&
              cobolProgram.getDataDivision().getFileSection().getFileDescriptorList().getItemNum() > 0;
    }

    /**
     * Adds the file and bridge variable imports only for programs with files; the report imports
     * also need a report section, so a report section alone adds none.
     */
    @Override
    public void addImports(CobolProgram cobolProgram, Set<String> set) {
      if (hasIO(cobolProgram)) {
        // Add imports required for IO
        set.add("com.veltera.io.CobolFile");
        set.add("com.veltera.io.CobolSort");
        set.add("com.veltera.io.CobolIOException");
        set.add("com.veltera.io.InvalidKeyException");
        set.add("com.veltera.io.AtEndException");
        set.add("com.veltera.rts_n.IOConstants");
        set.add("com.veltera.rts_n.Factory");
        set.add("com.veltera.rts.ICobolVar");
        
        if (hasReportSection(cobolProgram)) {
          set.add("com.veltera.rts.CobValue");
          set.add("com.veltera.rts.JITV");
          set.add("com.veltera.report.ReportGroup");
          set.add("com.veltera.report.ReportVariable");
          set.add("com.veltera.report.ReportWriter");

        }

        set.add("com.cymevel.vcobol.bridge.BridgeRuntime");
        
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVar");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarUnsignedBinary");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarSignedBinary");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarUnsignedBinary8");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarSignedBinary8");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarSignedDisplayInternalLeadingA");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarSignedDisplayInternalTrailingA");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarSignedDisplayInternalLeadingI");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarSignedDisplayInternalTrailingI");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarSignedDisplayInternalLeadingM");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarSignedDisplayInternalTrailingM");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarSignedDisplayExternalLeading");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarSignedDisplayExternalTrailing");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarSignedNative");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarUnsignedNative");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarUnsignedDisplay");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarSignedComp3A");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarSignedComp3I");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarSignedComp3M");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarUnsignedComp3");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarNumericEdited");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarAlphaEdited");
        set.add("com.cymevel.vcobol.bridge.BridgeICobolVarNumericLiteral");

        CompilerSettings cd = Lookup.getDefault().lookup(CompilerSettings.class);
        // The sort-abort helper is imported only under the ABORT sort error scheme.
        if (cd.getSortErrorScheme() == CompilerSettings.SortErrorScheme.ABORT) {
          set.add("com.cymevel.vcobol.bridge.SortAbort");
        }
        
        // Besides imports, this makes the environment division build its EFD file, so that step
        // runs during writeImports.
        cobolProgram.getEnvironmentDivision().makeEFDFile();
      }
    }

    /**
     * Resolves chunk names only for their side effect and discards them, covering the first
     * record, the operating system name, the optional file status and relative key, and the LINAGE
     * entries.
     */
    private void ensureVariablesAreMarkedAsUsed(Select sel) {
      new WHOperand(new VariableName(sel.getFD().getFirstRecord())).getAsWHBytes().getChunkName();

      // Ensure all relevant variables are marked as used
      new WHOperand(sel.getOpSysNameVar(), sel.getOpSysName()).getAsWHBytes().getChunkName();
      if (sel.getFileStatus() != null) {
        new WHOperand(sel.getFileStatus()).getAsWHBytes().getChunkName();
      }
      if (sel.getRelativeKey() != null) {
        new WHOperand(sel.getRelativeKey()).getAsWHBytes().getChunkName();
      }

      // LINAGE entries that are not VariableName instances are skipped.
      if (sel.getFD().hasLinage()) {
        Object vars[] = sel.getFD().getLinageVars();
        if (vars[0] instanceof VariableName) {
          new WHOperand((VariableName) vars[0]).getAsWHBytes().getChunkName();
        }

        for (int i = 1; i < vars.length; i++) {
          if (vars[i] instanceof VariableName) {
            new WHOperand((VariableName) vars[i]).getAsWHBytes().getChunkName();
          }
        }
      }
    }

    /**
     * Declares the report fields first, then one final field per file descriptor, typed CobolSort
     * for sort files and CobolFile otherwise, and named file$ plus the name with hyphens as
     * underscores, e.g. CUST-FILE gives file$CUST_FILE.
     */
    @Override
    public void declareFiles(CobolProgram cobolProgram) {
      if (hasIO(cobolProgram)){
        Coder ctx = Lookup.getDefault().lookup(Coder.class);

        declareReportSection(cobolProgram);

        FileDescriptorList fdl = cobolProgram.getDataDivision().getFileSection().getFileDescriptorList();
        for (FileDescriptor fd = fdl.getFirst(); fd != null; fd = fdl.getNext()) {
          String type;
          if (fd.isSort()) {
            type = "CobolSort";
          } else {
            type = "CobolFile";
          }
          ctx.println("private final " + type + " file$" + fd.getNameToken().getPlain().replace('-', '_') + ";");
        }
      }
    }

    /**
     * Emits closeFiles(), which calls finalize() on each non-external file field and skips
     * external ones; the same loop marks each SELECT's variables as used.
     */
    @Override
    public void declareSupportMethods(CobolProgram cobolProgram) {
      if (hasIO(cobolProgram)) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        ctx.println("private void closeFiles() {");

        FileDescriptorList fdl = cobolProgram.getDataDivision().getFileSection().getFileDescriptorList();
        for (FileDescriptor fd = fdl.getFirst(); fd != null; fd = fdl.getNext()) {
          ensureVariablesAreMarkedAsUsed(fd.getSelect());
          if (!fd.getSelect().isExternal()) {
            ctx.println("file$" + fd.getNameToken().getPlain().replace('-', '_') + ".finalize();");
          }
        }
        ctx.println("}");
      }
    }
    
    /**
     * Key parts and the duplicates flag for one indexed-file key, collected before the factory
     * call is printed.
     */
    private class KeyDef {
      boolean duplicates;
      List<WHBytes> bytes;
    } 

    private void initializeFile(Select sel) {
      Coder ctx = Lookup.getDefault().lookup(Coder.class);

      // Registers allocated while operands are registerized are grouped, and the group is released
      // after this one file has been initialized.
      ctx.pushRegisterAllocationGroup();
      
      if (sel.getFD().isSort()) {
        initializeFileSort(sel);
      }
      else {
        initializeFileNormal(sel);                
      }       
                
      ctx.popRegisterAllocationGroup();
    }

    /**
     * Emits the sort file's factory call with the file word, the operating system name, the record
     * and the minimum record size; a file status argument, or null, is added only when the SELECT
     * is a sort.
     */
    private void initializeFileSort(Select sel) {
      WHBytes fileStatusBytes;
      // The file status is registerized only when it is going to be printed.
      if (sel.isSort() && sel.getFileStatus() != null) {
        WHOperand op = new WHOperand(sel.getFileStatus());
        fileStatusBytes = op.getAsWHBytes().registerize();
      } else {
        fileStatusBytes = null;
      }

      WHOperand opSysName = new WHOperand(sel.getOpSysNameVar(), sel.getOpSysName());
      WHBytes opSysNameBytes = opSysName.getAsWHBytes();
      
      Coder ctx = Lookup.getDefault().lookup(Coder.class);        
      
      ctx.print(sel.getName());
      ctx.print(" = Factory.getSort(");    
      ctx.print("\"");
      ctx.print(sel.getFileName().getWord());              
      ctx.print("\", ");
      ctx.print(IOUtil.bridge(opSysNameBytes));
      ctx.print(", ");
      ctx.print(IOUtil.bridgeFileRecord(sel.getFD()));
      ctx.print(", ");        
      ctx.print(Integer.toString(sel.getFD().getRecordMin()));        
      
      if (sel.isSort()) {
        ctx.print(", ");
        if (sel.getFileStatus() != null)
          ctx.print(IOUtil.bridge(fileStatusBytes));
        else
          ctx.print("null");
      }                  
      ctx.print(")");
      
      // A SELECT with an alphabet is rejected with FeatureNotYetSupportedException.
      if (sel.getAlphabet() != null)
        throw new FeatureNotYetSupportedException("SORT With ALPHABET", sel.getKeyWord());
      
      ctx.println(";");      
    }

    /**
     * Picks the factory in a fixed priority: relative, indexed, printer, string file when there is
     * an address variable, line sequential, then plain sequential; a class token or class variable
     * selects the generic factory. External files use the Ext variant, e.g.
     * Factory.getFileIndexedExt. Indexed files then chain one .key(...) per key, relative files
     * may chain .relativeKey, and LINAGE and ASSIGN EXT add their own setters.
     */
    private void initializeFileNormal(Select sel) {
      Coder ctx = Lookup.getDefault().lookup(Coder.class);

      // The address variable is registerized here because it is printed later as a factory
      // argument.
      WHBytes addressVarBytes;
      if (sel.getAddressVar() != null) {
        WHOperand op = new WHOperand(sel.getAddressVar());
        addressVarBytes = op.getAsWHBytes().registerize();
      } else {
        addressVarBytes = null;
      }

      WHBytes fileStatusBytes;
      if (sel.isSort() && sel.getFileStatus() != null) {
        WHOperand op = new WHOperand(sel.getFileStatus());
        fileStatusBytes = op.getAsWHBytes().registerize();
      } else {
        fileStatusBytes = null;
      }

      List<KeyDef> allKeys = new ArrayList<>();        

      // Organization codes: 521 = indexed, 665 = relative
      if (sel.getOrganization() == 521) {
        // The primary key is collected first and the alternate keys follow in declaration order,
        // which is also the order of the .key(...) calls emitted below.
        List<WHBytes> primaryKey = IOUtil.formatKey(sel.getRecordKey().getVars());
        KeyDef primaryKD = new KeyDef();
        primaryKD.bytes = primaryKey;
        primaryKD.duplicates = sel.getRecordKey().isDuplicates();
        allKeys.add(primaryKD);

        if (sel.getAltKeys() != null) {
          for (Key k = sel.getAltKeys().getFirst(); k != null; k = sel.getAltKeys().getNext()) {
            List<WHBytes> keyBytes = IOUtil.formatKey(k.getVars());    
            KeyDef kd = new KeyDef();
            kd.bytes = keyBytes;
            kd.duplicates = k.isDuplicates();
            allKeys.add(kd);
          }
        }
      }
      ctx.print(sel.getName());
      ctx.print(" = ");
      if (sel.getClassToken() == null && sel.getClassVar() == null) {          
        if (sel.getOrganization() == 665) {
          ctx.print("Factory.getFileRelative");
        }
        else if (sel.getOrganization() == 521) {
          ctx.print("Factory.getFileIndexed");
        }
        else if (sel.isPrinter()) {
          ctx.print("Factory.getFilePrinter");
        } else if (sel.getAddressVar() != null) {
          ctx.print("Factory.getFileString");          
        } else if (sel.isLine()) {
          // Line sequential files choose between two factories by the isFlsu flag.
          if (sel.isFlsu()) {
            ctx.print("Factory.getFileLineSeq");
          } else {
            ctx.print("Factory.getFileLineSeq8bit");
          }
        } else {
          ctx.print("Factory.getFileSequential");
        }        
      } else {
        ctx.print("Factory.getFileGeneric");        
      }
      if (sel.isExternal()) {
        ctx.print("Ext");
      }

      ctx.print("(");
      ctx.print("\"");
      ctx.print(sel.getFileName().getWord());              
      ctx.print("\", ");
      ctx.print(IOUtil.bridgeFileRecord(sel.getFD()));
      ctx.print(", ");        
      ctx.print(Integer.toString(sel.getFD().getRecordMin()));        
      
      if (sel.isSort()) {
        ctx.print(", ");
        if (sel.getFileStatus() != null)
          ctx.print(IOUtil.bridge(fileStatusBytes));
        else
          ctx.print("null");
      }          

      // The OPTIONAL flag is always passed, as a Java boolean literal.
      ctx.print(", " + sel.isOptional());          

      // String files also receive the address variable and whether the file is line organized.
      if (sel.getAddressVar() != null) {
        ctx.print(", ");
        ctx.print(IOUtil.bridge(addressVarBytes));
        ctx.print(", ");
        if (sel.isLine()) {
          ctx.print("true");
        } else {
          ctx.print("false");
        }          
      }              

      // Relative and indexed files name an access mode, and any code other than the two listed
      // means sequential; generic files always get sequential.
      if (sel.getOrganization() == 665 || sel.getOrganization() == 521) {   
        // Access mode codes: 410 = dynamic, 653 = random
        if (sel.getAccessMode() == 410) {
          ctx.print(",CobolFile.ACCESS_DYNAMIC");
        } else if (sel.getAccessMode() == 653) {
          ctx.print(",CobolFile.ACCESS_RANDOM");
        } else {
          ctx.print(",CobolFile.ACCESS_SEQUENTIAL");
        }        
      } else if (sel.getClassToken() != null || sel.getClassVar() != null) {
        ctx.print(",CobolFile.ACCESS_SEQUENTIAL");
      }

      if (sel.getClassToken() == null && sel.getClassVar() == null) {
        ctx.print(")");
        // Each key's parts are handed to IOUtil.keyToArrayOfICobolVar between the parentheses,
        // followed by the duplicates flag.
        if (sel.getOrganization() == 521) {
          for (KeyDef key : allKeys) {
            ctx.print(".key(");
            IOUtil.keyToArrayOfICobolVar(key.bytes);
            ctx.print(", " + key.duplicates);
            ctx.print(")");
          }
          // An ALPHABET clause on an indexed file is rejected after its keys.
          if (sel.getAlphabet() != null) {
            throw new FeatureNotYetSupportedException("SELECT With ALPHABET", sel.getKeyWord());
          }
        } else if (sel.getOrganization() == 665 && sel.getRelativeKey() != null) {
          // A relative key is chained only when one is declared.
          ctx.print(".relativeKey(");
          WHOperand op = new WHOperand(sel.getRelativeKey());
          ctx.print(IOUtil.bridge(op));
          ctx.print(")");
        }    

        if (sel.getFD().hasLinage()) {
          Object vars[] = sel.getFD().getLinageVars();
          ctx.print(".setLinage(");
          // The first LINAGE value is always bridged; later null entries become the literal null,
          // so the argument positions are kept.
          WHOperand op = new WHOperand(vars[0]);
          ctx.print(IOUtil.bridge(op));               

          for (int i = 1; i < vars.length; i++) { 
            ctx.print(",");
            if (vars[i] != null) {
              op = new WHOperand(vars[i]);
              ctx.print(IOUtil.bridge(op));
            }
            else {
              ctx.print("null");
            }
          }                                    
          ctx.print(")");
        } 
        
        if (sel.isAssignExt()) {
          ctx.print(".setAssignExt(true)");
        }
        
        ctx.println(";");
      } else {
        // A SELECT with a class token or class variable ends here with
        // FeatureNotYetSupportedException.
        throw new FeatureNotYetSupportedException("SELECT WITH CLASS", sel.getKeyWord());
      }         
    }

    /**
     * Initializes each SELECT in the program's select list, in list order.
     */
    @Override
    public void initializeFiles(CobolProgram cobolProgram) {
      if (hasIO(cobolProgram)) {
        SelectList sl = cobolProgram.getSelectList();
        for (Select s = sl.getFirst(); s != null; s = sl.getNext()) {
          initializeFile(s);
        }
      }
    }

    /**
     * Emits one initialize_ plus name call per report descriptor; this checks only for a report
     * section, not for files.
     */
    @Override
    public void initializeReportWriter(CobolProgram cobolProgram) {
      if (hasReportSection(cobolProgram)) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);

        ReportSection rs = cobolProgram.getDataDivision().getReportSection();
        List<ReportDescriptor> rdv = rs.getRdList();
        for (ReportDescriptor rd : rdv) {
          ctx.println("initialize_" + rd.getName() + "();");
        }
      }
    }
      
    /**
     * Emits a call to closeFiles(), under the same hasIO check that makes declareSupportMethods
     * define that method.
     */
    @Override
    public void closeFiles(CobolProgram cobolProgram) {
      if (hasIO(cobolProgram)) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        ctx.println("closeFiles();");
      }
    }

    /**
     * Walks the report descriptors from last to first, declaring a ReportWriter field and the
     * report's groups, after which ReportDescriptorCodeGenerator emits the rest of that report.
     */
    public void declareReportSection(CobolProgram cobolProgram) {
      if (hasReportSection(cobolProgram)) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);

        ReportSection rs = cobolProgram.getDataDivision().getReportSection();
        List<ReportDescriptor> rdv = rs.getRdList();

        for (int i = rdv.size() - 1; i >= 0; i--) {
          ReportDescriptor rd = rdv.get(i);
          ctx.println("ReportWriter " + rd.getName() + ";");
          List<ReportGroup> rgl = rd.getReportGroups();

          Iterator<ReportGroup> j = rgl.iterator();
          while (j.hasNext()) {
            ReportGroup rg = j.next();
            Use use = rg.getUse();
          
            // A group with a USE procedure is built with this program and the id range running
            // from the USE paragraph to the last paragraph of its section; a group without a USE
            // is declared only if it has a unique name.
            if (use != null) {
              ctx.println("ReportGroup " + rg.getUnivoqueName() + "=new ReportGroup (this,"
                  + use.getParagraph().getIdNumber() +
                  "," +
                  use.getParagraph().getLastParagraphInSameSection().getIdNumber() + ");");
            } else {
              if (rg.getUnivoqueName() != null) {
                ctx.println("ReportGroup " + rg.getUnivoqueName() + "=new ReportGroup ();");   
              }
            }
          }
          ReportDescriptorCodeGenerator rdcg = new ReportDescriptorCodeGenerator();
          rdcg.generateCode(rd);
        }
      }
    }
  }

  
  /**
   * Declares dh_0 to dh_(n-1), where n is the largest number of holders any single statement
   * needs, so the one set covers every statement; e.g. 2 gives dh_0 and dh_1.
   */
  @Override
  protected void declareESQLSupportVariables(CobolProgram cobolProgram) {
    MiscellaneousInformation mi = Lookup.getDefault().lookup(MiscellaneousInformation.class);
    int numHoldersRequired = mi.getMaximumNumberOfHoldersOnStatement();
    
    Coder coder = Lookup.getDefault().lookup(Coder.class);
    for (int i = 0; i < numHoldersRequired ; i++) {
      coder.println("private final ESQLDataHolder dh_" + i + " = new ESQLDataHolder();");
    }
    
    // Handle some variables for SQLJ
    CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
    if (compilerDirectives.getESQLType() == CompilerSettings.ESQLType.SQLJ) {
      // For SQLJ, each cursor becomes a field whose type is the map value and whose name is the
      // key.
      Map cursorMap = mi.getSqljCursors();
      Set<String> cursorNames = cursorMap.keySet();
      for (String cn : cursorNames) {
        coder.println(cursorMap.get(cn) + " " + cn + ";");
      }
    }    
  }
}
