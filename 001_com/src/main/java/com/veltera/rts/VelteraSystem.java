/*
 * Keeps one environment table per thread, keyed by Class, inside a static table indexed by Thread.
 * get, set and remove act on the current thread's environment, which is created on first use
 * together with a marker Exception whose stack trace records where it was created. Several threads
 * can share one environment object, forming a family. setContext and unsetContext install a
 * Context on the current thread and later restore the environment it replaced. Operations on the
 * threads table are synchronized on the class, while set, get and remove hold that lock only
 * inside getHashtable.
 */
package com.veltera.rts;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VelteraSystem implements RuntimeErrorsNumbers {
   public final String rcsid = "$Id: VelteraSystem.java,v 1.10 2009/04/01 14:30:48 devC Exp $";
   private static boolean isAS = false;

   /**
      Groups environment information by thread. 
   */
   private static Hashtable threads = new Context();

   /**
    * Returns null when the thread has no environment and never creates one.
    */
   private synchronized static Hashtable getHashtable(Thread thr) {
      return (Hashtable)threads.get(thr);
   }
   /**
    * Creates the current thread's environment lazily and stores the marker Exception under the
    * Exception class. getException and info read that marker later.
    */
   private synchronized static Hashtable getHashtable() {
      Thread ct = Thread.currentThread();
      Hashtable result = (Hashtable)threads.get(ct);
      if (result == null) {
         threads.put(ct, result = new Context());
         // exceptionClass is loaded once through classForName and cached in the static field.
         result.put(exceptionClass == null ? (exceptionClass = classForName("java.lang.Exception")) : exceptionClass, new Exception());
      }
      return result;
   }

   /**
    * Copies only the reference, so both threads read and write the same table.
    */
   synchronized public static void duplicateEnv(Thread src, Thread dst) {
      Hashtable ht;
      // An environment already attached to dst is kept
      if (threads.get(dst) == null) {
         if ((ht = (Hashtable)threads.get(src)) != null) {
            threads.put(dst, ht);
         }
         
      }
   }

   synchronized public static void duplicateEnv(Thread t) {
      duplicateEnv(Thread.currentThread(), t);
   }

   /**
    * Copies a single entry from the current thread. If t has no environment, it gets a plain
    * Hashtable, not a Context, that still carries the marker Exception.
    */
   synchronized public static void duplicateVar(Class key, Thread t){
       Object value = get(key);
       if(value != null){
           Hashtable ht;
           if ((ht = (Hashtable)threads.get(t)) == null) {
               threads.put(t, ht = new Hashtable());
               ht.put(exceptionClass == null ? 
                      (exceptionClass = classForName("java.lang.Exception")) : exceptionClass,
                      new Exception());
           } 
           ht.put(key, value);

       }
       
   }
   synchronized public static void destroyEnv(Thread t) {
      threads.remove(t);
   }
   /**
    * t must have an environment, since a missing one leaves ht null. Each value that is
    * Finalizable has finalize called on it after removal.
    */
   synchronized public static void destroyAndFinalizeEnv(Thread t) {
      Hashtable ht = (Hashtable)threads.remove(t);
      for (Enumeration e = ht.elements(); e.hasMoreElements(); ) {
	      Object o = e.nextElement();
	      if (o instanceof Finalizable) {
		      ((Finalizable)o).finalize();
		   }
	   }   
   }
   
   public static void set(Class key, Object  value) {
      getHashtable().put(key, value);
   }
   public static Object  get(Class key) {
      return getHashtable().get(key);
   }
   /**
    * Looks up thr without creating an environment and returns null if there is none.
    */
   public static Object  get(Thread thr, Class key) {
      Hashtable hs;
      if ((hs = getHashtable(thr)) != null) {
         return getHashtable(thr).get(key);
      }
      return null;
   }

   /**
    * Does not take the class lock, and never creates an environment.
    */
   public static Object getIfExists(Class key,Thread ct){
       Hashtable ht=(Hashtable)threads.get(ct);
       if(ht!=null)
           return ht.get(key);
       else 
           return null;
   }

   public static Object  remove(Class key) {
      return getHashtable().remove(key);
   }

   synchronized static public boolean removeThread(Thread tt){
        return threads.remove(tt) != null;
   }

   synchronized static public void removeThreadFamily(Vector thv) {
       for(int i = thv.size() -1; i >= 0;--i){
           threads.remove(thv.elementAt(i));
       }
   }

   /**
    * Finds threads that share tt's environment by comparing object identity, not contents. An
    * empty Vector means tt has no environment.
    */
   synchronized static public Vector getThreadFamily(Thread tt){
       Vector result = new Vector();
       Hashtable ht=(Hashtable)threads.get(tt);
       if(ht != null){
           result.addElement(tt);
           for(Enumeration en = threads.keys(); en.hasMoreElements(); ){
               Object key;
               if(threads.get(key = en.nextElement()) == ht)
                   result.addElement((Thread)key);
           }
       }
       return result;
   }

   /**
    * tt must have an environment, otherwise ht is null and the lookup throws NullPointerException.
    */
   synchronized static public Exception getException(Thread tt) {
      Hashtable ht = (Hashtable)threads.get(tt);
      return (Exception)ht.get(exceptionClass == null ? (exceptionClass = classForName("java.lang.Exception")) : exceptionClass);
   }
   /**
    * Writes each thread key and its class, followed by the stack trace of that environment's
    * marker Exception. The marker shows where the environment was created.
    */
   public static String info(String eol) {
       Hashtable ht = threads;
       ByteArrayOutputStream result = new ByteArrayOutputStream();
       PrintStream ps = new PrintStream(result);
       ps.print(eol);
       ps.print("==>>VelteraSystem ThreadFamilies List");
       for(Enumeration en = ht.keys(); en.hasMoreElements(); ){
           Object k= en.nextElement();
           ps.print(eol);
           ps.print(" =>>key ["+k+"]" + k.getClass());
           Exception e = ((Exception)((Hashtable)ht.get(k)).get(exceptionClass == null ? (exceptionClass = classForName("java.lang.Exception")) : exceptionClass));
           if(e != null){
               ps.print(eol);
               e.printStackTrace(ps);
           }
       }
       return result.toString();
   }

   /** 
    * Per-thread environment that remembers its thread and the environment it replaced.
    */
   public static class Context extends Hashtable {
      Thread thd;
      Object ctx;
   }

   /**
    * A null argument gets a fresh Context. The environment being replaced is saved in ctx.ctx so
    * that unsetContext on the same thread can restore it.
    */
   public synchronized static void setContext(Context ctx) {
      if (ctx == null) {
         ctx = new Context();
      }
      ctx.thd = Thread.currentThread();
      ctx.ctx = threads.get(ctx.thd);
      threads.put(ctx.thd, ctx);
   }

   /**
    * The current thread must hold a Context installed by setContext. The previous environment is
    * put back only if there was one, otherwise the thread is left without an environment.
    */
   public synchronized static Context unsetContext() {
      Context result = (Context)threads.remove(Thread.currentThread());
      if (result.ctx != null) {
         threads.put(result.thd, result.ctx);
      }
      return result;
   }

   public static void setAS(boolean as) {
      isAS = as;
   }
   
   public static boolean isAS() {
      return isAS;
   }

   public static void debug( ) {
       Enumeration e = threads.keys();
       System.out.println("-->Threads<--");
       while (e.hasMoreElements()) {
           System.out.println(e.nextElement());
       }
       System.out.println("-->End Thr<--");
   }
   private static Class exceptionClass;

   /**
    * A missing class is rethrown as NoClassDefFoundError, with the ClassNotFoundException attached
    * as its cause.
    */
   static Class classForName(String className) {
        try {
             return Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
             throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
   }
}
