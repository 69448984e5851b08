/*
 * Emits the C text for a COBOL CALL, while AbstractCallCodeGenerator decides when each hook runs.
 * Every hook fetches the shared Coder from the default Lookup and prints into it, so output
 * follows the order of the base class's calls. The try, catch and end hooks only form a balanced
 * C++ block when emitted in that order. Chunks are held in the array "cc", filled by
 * setCallChunkToSlice and passed to the runtime call.
 */
package com.cymevel.vcobol.compiler.c;

import com.veltera.compiler.Call;
import com.cymevel.vcobol.compiler.AbstractCallCodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.Register;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.List;

/**
 * Call code generator logic for C.
 * Base class handles all main logic.  This class is responsible
 * for writing language specific code.
 *
 *
 */
public class CCallCodeGenerator extends AbstractCallCodeGenerator {

  /**
   * Name of the emitted chunk-pointer array, shared by setCallChunkToSlice, callChunk and
   * writeBaseCallProgram.
   */
  private static final String CALL_CHUNKS = "cc";

  @Override
  protected void exceptionHandlingTry(Call call) {
    Coder ctx = Lookup.getDefault().lookup(Coder.class);
    ctx.println("try {");
  }

  @Override
  protected void exceptionHandlingCatch(Call call) {
    Coder ctx = Lookup.getDefault().lookup(Coder.class);
    ctx.println("} catch (CallException e) {");
  }

  @Override
  protected void exceptionHandlingEnd(Call call) {
    Coder ctx = Lookup.getDefault().lookup(Coder.class);
    ctx.println("}");
  }

  @Override
  protected String getCallProgramMethodName() {
    return "VCobolRuntime::callProgram";
  }

  @Override
  protected String getGetCallableMethodName() {
    return "VCobolRuntime::getCallable";
  }

  @Override
  protected void allocateChunk(Register r, WHNumber size) {
    Coder ctx = Lookup.getDefault().lookup(Coder.class);
    // calloc zero-fills the new buffer; freeChunk emits the matching free for the same register.
    ctx.println(r.getName() + " = (vuint8 *)calloc(1, "
        + size.getAsString() + ");");
  }

  @Override
  protected void freeChunk(Register r) {
    Coder ctx = Lookup.getDefault().lookup(Coder.class);
    ctx.println("free(" + r.getName() + ");");
  }

  @Override
  protected String nullPointer() {
    return "NULL";
  }

  @Override
  protected void setCallChunkToSlice(int chunkIndex, WHBytes b) {
    Coder ctx = Lookup.getDefault().lookup(Coder.class);
    // Example: index 0 with chunk "ws" at position 8 prints "cc[0] = ws + 8;".
    ctx.println(CALL_CHUNKS + "[" + chunkIndex + "] = " + b.getChunkName()
        + " + " + b.getPosition().getAsString() + ";");
  }

  @Override
  protected void writeBaseCallProgram(Register returnRegister,
      int numParameters,
      List<String> parameterStrings,
      boolean firstChunkIsprogramName) {
    Coder ctx = Lookup.getDefault().lookup(Coder.class);

    ctx.print(returnRegister.getName() + " = " + getCallProgramMethodName() + "(");
    // The flag puts a comma before every parameter except the first.
    boolean commaRequired = false;
    for (String ps : parameterStrings) {
      if (commaRequired) {
        ctx.print(", ");
      } else {
        commaRequired = true;
      }
      ctx.print(ps);
    }
    // A trailing comma is needed only if a parameter was printed. For ["p","q"], 2 and register
    // "r0" this prints "r0 = VCobolRuntime::callProgram(p, q, 2, cc);". With no parameters it
    // prints "(0, cc);".
    if (commaRequired) {
      ctx.print(", ");
    }
    ctx.println(numParameters + ", " + CALL_CHUNKS + ");");
  }

  /**
   * Refers to an element of the chunk array, e.g. index 2 gives "cc[2]".
   */
  @Override
  protected String callChunk(int index) {
    return CALL_CHUNKS + "[" + index + "]";
  }
}
