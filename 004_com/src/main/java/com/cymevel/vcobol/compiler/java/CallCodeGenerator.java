package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Call;
import com.cymevel.vcobol.compiler.AbstractCallCodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.Register;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.List;

/**
 * Call code generator logic for Java: the parameters go in the call chunks cc_0, cc_1 ... of the
 * program, which are handed to VCobolRuntime.callProgram as an array.
 */
public class CallCodeGenerator extends AbstractCallCodeGenerator {

  private static final String CALL_CHUNKS = "cc_";

  @Override
  protected void exceptionHandlingTry(Call call) {
    Coder ctx = Lookup.getDefault().lookup(Coder.class);
    ctx.println("try {");
  }

  @Override
  protected void exceptionHandlingCatch(Call call) {
    Coder ctx = Lookup.getDefault().lookup(Coder.class);
    // Only CallException is caught here; exceptionHandlingEnd closes the catch block.
    ctx.println("} catch (CallException e) {");
  }

  @Override
  protected void exceptionHandlingEnd(Call call) {
    Coder ctx = Lookup.getDefault().lookup(Coder.class);
    ctx.println("}");
  }

  @Override
  protected String getCallProgramMethodName() {
    return "VCobolRuntime.callProgram";
  }

  @Override
  protected String getGetCallableMethodName() {
    return "VCobolRuntime.getCallable";
  }

  @Override
  protected void allocateChunk(Register r, WHNumber size) {
    Coder ctx = Lookup.getDefault().lookup(Coder.class);
    // The size is an expression, so the chunk is sized when the generated code runs.
    ctx.println(r.getName() + " = VCobolRuntime.getChunkFactory().getChunk(" + size.getAsString() + ");");
  }

  /**
   * The chunk is left to the garbage collector.
   */
  @Override
  protected void freeChunk(Register r) {
  }

  @Override
  protected String nullPointer() {
    return "null";
  }

  @Override
  protected void setCallChunkToSlice(int chunkIndex, WHBytes b) {
    Coder ctx = Lookup.getDefault().lookup(Coder.class);
    // The call chunk takes the argument's chunk, position and size, in that order.
    ctx.println(callChunk(chunkIndex) + ".slice(" + b.getChunkName() + ", " + b.getPosition().getAsString() + ", "
        + b.getSize().getAsString() + ");");
  }

  /**
   * Emits "ret = VCobolRuntime.callProgram(p1, ..., n, new Chunk[] {cc_0, ..., cc_n-1});".
   */
  @Override
  protected void writeBaseCallProgram(Register returnRegister,
      int numParameters,
      List<String> parameterStrings,
      boolean firstChunkIsprogramName) {
    Coder ctx = Lookup.getDefault().lookup(Coder.class);
    ctx.print(returnRegister.getName() + " = " + getCallProgramMethodName() + "(");
    // Each parameter is followed by ", ", so the count and the chunk array always come after them.
    for (String ps : parameterStrings) {
      ctx.print(ps);
      ctx.print(", ");
    }
    StringBuilder sb = new StringBuilder("new Chunk[] {");
    // Only the first numParameters call chunks go in; with none the array is "new Chunk[] {}".
    for (int i = 0; i < numParameters; i++) {
      if (i > 0) {
        sb.append(", ");
      }
      sb.append(callChunk(i));
    }
    sb.append("}");
    ctx.println(numParameters + ", " + sb + ");");
  }

  @Override
  protected String callChunk(int index) {
    // These are the same names that setCallChunkToSlice fills and writeBaseCallProgram lists.
    return CALL_CHUNKS + index;
  }
}
