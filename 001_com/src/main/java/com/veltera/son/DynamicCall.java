/*
 * Invokes native routines by name through a JNI library loaded once in the static initializer,
 * which also opens the running process and any configured shared libraries. call(Object[]) first
 * tries the routine directly; if that fails with a runtime error, it either opens a library named
 * after the routine and retries, or loads the platform-mapped library file and calls through
 * openAndLoad. Arguments become longs (by-value numerics as values, everything else as addresses)
 * before peerCall. The int result is stored in this instance's single 4-byte comp field, which
 * every call reuses and returns. The static loaded flag gates every native entry point.
 */
package com.veltera.son;

import com.veltera.rts.Config;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.Memory;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.Pic9Comp_4;

import java.io.File;
import java.util.StringTokenizer;

public class DynamicCall implements RuntimeErrorsNumbers, VelteraCall {
  public final String rcsid="$Id: DynamicCall.java,v 1.6 2008/10/22 12:28:25 devuser Exp $";
  public static final int STDC_CALL_CONV=0;
  public static final int PASCAL_CALL_CONV=1;
  public static final int MAX_ARGS=256;
  private static boolean loaded = false;
  private int callConv;
  private String name;
  private Pic9Comp_4 ret=new Pic9Comp_4(Memory.getMemory(4),0,4,true,10,(char)0,null,null,null,false,true);
    
  static {
    try {
      System.loadLibrary("dyncall_n");
      loaded=true;
      init();
    }
    catch (UnsatisfiedLinkError e) {
      // The property defaults to true, so a missing library is normally ignored; loaded then stays
      // false, and every later call(Object[]) raises RTE_CALL_NOT_FOUND.
      if (!Config.getProperty("veltera.runtime.native.ignore_errors",true)) {
          throw new VelteraRuntimeException(
              RTE_NATIVE_LIBRARIES,e);
      }
    }
    //Opens the running process itself, so that its routines can be called
    open(null);
    //Opens the libraries listed in the configuration
    String sharedLibs=Config.getProperty("veltera.shared_library_list",null);
    if (sharedLibs!=null) {
        // Entries may be separated by newlines or the platform path separator, so on Unix "a:b"
        // opens a and then b; open's result is ignored.
        StringTokenizer st=new StringTokenizer(sharedLibs,"\n" + File.pathSeparatorChar);
        while (st.hasMoreTokens()) {
            String l=st.nextToken();
            open(l);
        }
    }
  }

  private static native void init();

  private static native boolean peerOpen(String libName);

  private static native int peerCall(String name,int callConv,long[] args);

  private static native void peerClose(String libName);
  
  public DynamicCall(String name,int callConv) {
    this.name=name;
    this.callConv=callConv;
  }
  
  public Object call(Object[] arg) {
    if (!loaded) {
      throw new VelteraRuntimeException(RTE_CALL_NOT_FOUND,name);
    }
    int rc;
    try {
        rc=call(name,callConv,arg); 
    } catch (IllegalArgumentException e) {
        throw e;
    } catch (RuntimeException e) {
        // && binds tighter than ||, so with any arguments this goes straight to openAndLoad;
        // open(name) is tried only when there are no arguments, and the call is retried only if
        // that open succeeds.
        if (arg!=null && arg.length!=0 || !open(name)) {
            rc=openAndLoad(name,callConv,arg);
        } else {
            try {
                //Retry now that the library is open
                rc=call(name,callConv,arg);
            } catch (RuntimeException e1) {
                // A failure on the retry is passed on to the caller as an error.
                throw e1;
            }
        }
    }
    ret.set(rc);
    return ret;
  }

  public void finalize() {
  }
  //Opens a native library
  public static final boolean open(String libName) {
    return loaded && peerOpen(libName);
  }
  //Loads library and performs the native call:
  //throws VelteraRuntimeException if the library cannot be loaded
  public static final int openAndLoad(String libName,int callConv,Object[] argv) {
      // Turns a bare name into the platform file name, for example "foo" into "libfoo.so" on Linux
      // or "foo.dll" on Windows.
      String lib = System.mapLibraryName(libName);
  	  if (open(lib)) {
  	      return call(libName,callConv,argv);
      } else throw new VelteraRuntimeException(RTE_CALL_NOT_FOUND,libName);
  }
  //Performs the native call:
  //throws RuntimeException if the native library is not loaded
  public static final int call(String name,int callConv,Object[] argv) {
      boolean tooManyArgs=false;
      if (loaded) {
          long[] longArgs;
          if (argv==null) longArgs=null;
          else {
              // With 300 arguments only the first 256 are converted and passed; the routine still
              // runs, then the exception below discards its result.
              if (argv.length>MAX_ARGS) {
                  longArgs=new long[MAX_ARGS];
                  tooManyArgs=true;
              }
              else longArgs=new long[argv.length];
              // Any element that is null or not a CobolVar makes the cast or the method call fail,
              // and that slot is passed as 0.
              for (int i=0;i<longArgs.length;i++) try {
                  CobolVar cobVar=(CobolVar)argv[i];
                  if (cobVar.isByVal()) {
                      if (cobVar instanceof NumericVar) longArgs[i]=cobVar.tolong();
                      else {
                          // A by-value non-numeric passes the address of intCopy()'s result, not
                          // the address of the variable itself.
                          longArgs[i]=cobVar.intCopy().getAddressAsLong();
                      }
                  } else longArgs[i]=cobVar.getAddressAsLong();
              } catch (Exception ex) {
                  longArgs[i]=0;
              }
          }
          int result=peerCall(name,callConv,longArgs);
          if (tooManyArgs)
              throw new IllegalArgumentException("Too many arguments:"+argv.length+
                      " (max allowed: "+MAX_ARGS+")");
          return result;
      }
      throw new RuntimeException("Native call not found");
  }
  //Close a library previously opened with open():
  public static final void close(String libName) {
      if (loaded) peerClose(libName);
  }

  public void perform(int begin,int end) {
  }
}
