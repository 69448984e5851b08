package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Accept;
import com.veltera.compiler.Add;
import com.veltera.compiler.Block;
import com.veltera.compiler.Call;
import com.veltera.compiler.Close;
import com.veltera.compiler.CobolProgram;
import com.veltera.compiler.Compute;
import com.veltera.compiler.Delete;
import com.veltera.compiler.Display;
import com.veltera.compiler.Divide;
import com.veltera.compiler.Evaluate;
import com.veltera.compiler.ExecSql;
import com.veltera.compiler.Exit;
import com.veltera.compiler.Goback;
import com.veltera.compiler.IdentificationDivision;
import com.veltera.compiler.Inspect;
import com.veltera.compiler.Multiply;
import com.veltera.compiler.NextSentenceBlock;
import com.veltera.compiler.Open;
import com.veltera.compiler.Paragraph;
import com.veltera.compiler.Perform;
import com.veltera.compiler.ProcedureDivision;
import com.veltera.compiler.Read;
import com.veltera.compiler.Release;
import com.veltera.compiler.ReportDescriptor;
import com.veltera.compiler.Return;
import com.veltera.compiler.Rewrite;
import com.veltera.compiler.Search;
import com.veltera.compiler.Set;
import com.veltera.compiler.Sort;
import com.veltera.compiler.Start;
import com.veltera.compiler.Stop;
import com.veltera.compiler.Strings;
import com.veltera.compiler.Subtract;
import com.veltera.compiler.Suppress;
import com.veltera.compiler.Terminate;
import com.veltera.compiler.Transform;
import com.veltera.compiler.Unlock;
import com.veltera.compiler.Unstring;
import com.veltera.compiler.Use;
import com.veltera.compiler.Write;
import com.veltera.compiler.Xml;
import com.cymevel.vcobol.compiler.AddCodeGenerator;
import com.cymevel.vcobol.compiler.BaseCodeGeneratorFactory;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.DivideCodeGenerator;
import com.cymevel.vcobol.compiler.IdentificationDivisionCodeGenerator;
import com.cymevel.vcobol.compiler.MultiplyCodeGenerator;
import com.cymevel.vcobol.compiler.PerformCodeGenerator;
import com.cymevel.vcobol.compiler.SubtractCodeGenerator;
import com.cymevel.vcobol.compiler.java.iowrapper.CloseCodeGenerator;
import com.cymevel.vcobol.compiler.java.iowrapper.DeleteCodeGenerator;
import com.cymevel.vcobol.compiler.java.iowrapper.OpenCodeGenerator;
import com.cymevel.vcobol.compiler.java.iowrapper.ReadCodeGenerator;
import com.cymevel.vcobol.compiler.java.iowrapper.ReleaseCodeGenerator;
import com.cymevel.vcobol.compiler.java.iowrapper.ReturnCodeGenerator;
import com.cymevel.vcobol.compiler.java.iowrapper.RewriteCodeGenerator;
import com.cymevel.vcobol.compiler.java.iowrapper.SortCodeGenerator;
import com.cymevel.vcobol.compiler.java.iowrapper.StartCodeGenerator;
import com.cymevel.vcobol.compiler.java.iowrapper.UnlockCodeGenerator;
import com.cymevel.vcobol.compiler.java.iowrapper.WriteCodeGenerator;

import java.util.Map;

/**
 * Registers the Java generators after the base ones.
 */
public class JavaCodeGeneratorFactory extends BaseCodeGeneratorFactory {
  @Override
  protected void initializeGenerators(Map<Class, CodeGenerator> map) {
    super.initializeGenerators(map);
    put(map, Add.class, new AddCodeGenerator());
    put(map, Subtract.class, new SubtractCodeGenerator());
    put(map, Multiply.class, new MultiplyCodeGenerator());
    put(map, Divide.class, new DivideCodeGenerator());
    put(map, Compute.class, new ComputeCodeGenerator());
    put(map, Perform.class, new PerformCodeGenerator());
    put(map, IdentificationDivision.class, new IdentificationDivisionCodeGenerator());
    put(map, CobolProgram.class, new CobolProgramCodeGenerator());
    put(map, ProcedureDivision.class, new ProcedureDivisionCodeGenerator());
    put(map, Paragraph.class, new ParagraphCodeGenerator());
    put(map, Block.class, new BlockCodeGenerator());
    put(map, Goback.class, new GobackCodeGenerator());
    put(map, Exit.class, new ExitCodeGenerator());
    put(map, Call.class, new CallCodeGenerator());
    put(map, Display.class, new DisplayCodeGenerator());
    put(map, Accept.class, new AcceptCodeGenerator());
    put(map, Evaluate.class, new EvaluateCodeGenerator());
    put(map, ExecSql.class, new ExecSqlCodeGenerator());
    put(map, Inspect.class, new InspectCodeGenerator());
    put(map, NextSentenceBlock.class, new NextSentenceBlockCodeGenerator());
    put(map, NextSentenceBlock.End.class, new NextSentenceBlockEndCodeGenerator());
    put(map, ReportDescriptor.class, new ReportDescriptorCodeGenerator());
    put(map, Search.class, new SearchCodeGenerator());
    put(map, Set.class, new SetCodeGenerator());
    put(map, Stop.class, new StopCodeGenerator());
    put(map, Strings.class, new StringCodeGenerator());
    put(map, Suppress.class, new SuppressCodeGenerator());
    put(map, Terminate.class, new TerminateCodeGenerator());
    put(map, Transform.class, new TransformCodeGenerator());
    put(map, Unstring.class, new UnstringCodeGenerator());
    put(map, Use.class, new UseCodeGenerator());
    put(map, Xml.class, new XmlCodeGenerator());
    put(map, Close.class, new CloseCodeGenerator());
    put(map, Delete.class, new DeleteCodeGenerator());
    put(map, Open.class, new OpenCodeGenerator());
    put(map, Read.class, new ReadCodeGenerator());
    put(map, Release.class, new ReleaseCodeGenerator());
    put(map, Return.class, new ReturnCodeGenerator());
    put(map, Rewrite.class, new RewriteCodeGenerator());
    put(map, Sort.class, new SortCodeGenerator());
    put(map, Start.class, new StartCodeGenerator());
    put(map, Unlock.class, new UnlockCodeGenerator());
    put(map, Write.class, new WriteCodeGenerator());
  }
}
