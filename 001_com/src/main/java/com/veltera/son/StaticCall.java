/*
 * Invokes statically linked native routines by name through a JNI library loaded once in the
 * static initializer. call passes the argument array and a newly built 4-byte comp result field to
 * peerCall, then maps the returned status. OKAY returns the result field, HALT stops the run with
 * code 0, and any other code, or a library that failed to load, raises RTE_CALL_NOT_FOUND.
 */
package com.veltera.son;

import com.veltera.rts.Config;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.Memory;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.StopRunException;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.Pic9Comp_N;

public class StaticCall implements RuntimeErrorsNumbers, VelteraCall {

  public final String rcsid="$Id: StaticCall.java,v 1.2 2008/07/07 09:10:58 devuser Exp $";

  public static final int OKAY=0;
  public static final int HALT=1;
  public static final int NOTFOUND=-1;

  private static boolean loaded=false;
  private String name;
    
  static {
    try {
      System.loadLibrary("stacall_n");
      loaded=true;
      init();
    }
    catch (UnsatisfiedLinkError e) {
      // The property defaults to true, so the load failure is swallowed and loaded stays false.
      if (!Config.getProperty("veltera.runtime.native.ignore_errors",true)) {
          throw new VelteraRuntimeException(RTE_NATIVE_LIBRARIES,e);
      }
    }
  }

  private static native void init();

  private static native int peerCall(String name,Object[] args,NumericVar result);

  public StaticCall(String name) {
      this.name=name;
  }
  
  public Object call(Object[] argv) {
    Pic9Comp_N result=new Pic9Comp_N(Memory.getMemory(4),0,4,
        10,(char)0,null,null,true,"FILLER",false);
    if (loaded) {
      switch (peerCall(name,argv,result)) {
        case OKAY:
          return result;
        case HALT:
          throw new StopRunException(0);
      }
    }
    // Reached for NOTFOUND, for any other status code, and whenever the native library is not
    // loaded.
    throw new VelteraRuntimeException(RTE_CALL_NOT_FOUND,name);
  }

  public void finalize() {
  }

  public void perform(int begin,int end) {
  }
}
