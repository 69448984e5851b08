/*
 * Loads a class by name from a search path of directories and jar files, and caches one loader per
 * class in a static table. The public loadClass walks the path entries and passes each one to the
 * jar variant or the class-file variant. Both variants compare the stored modification time with
 * the file's and build a new LoaderWithTime when they differ, so a changed file is loaded afresh.
 */
package com.veltera.rts;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CallLoader {
 public final String rcsid="$Id: CallLoader.java,v 1.2 2007/11/06 14:17:38 devuser Exp $";
 public static final String separator =java.io.File.separator;
 public static final char   separatorChar = java.io.File.separatorChar;
 public static final String ext =".class";

 static final class PathItem {
  final String  path;
  final boolean isJar;

  PathItem(String p) {
   path=p;
   // A path naming an existing regular file counts as a jar; a directory, or a path that does not
   // exist, is searched as a directory of class files.
   isJar=new java.io.File(p).isFile();
  }

  public final String toString() {
   return path;
  }
 } // PathItem

 /**
  * Loads one class in its constructor and keeps the file time read just before loading it.
  */
 static class LoaderWithTime extends java.net.URLClassLoader {
  final long timestamp;
  final Class clazz;

  LoaderWithTime(java.net.URL[] u, java.io.File classFile) throws ClassNotFoundException {
   super(u, Thread.currentThread().getContextClassLoader());
   String className=classFile.getName();
   // Strips ".class" from the file name, so Call1.class is loaded as Call1 from the parent
   // directory URL.
   className=className.substring(0, className.length()-CallLoader.ext.length());
   timestamp=classFile.lastModified();
   clazz=loadClass(className);
  }

  LoaderWithTime(java.io.File jarFile, String className) throws ClassNotFoundException, java.net.MalformedURLException {
   super(new java.net.URL[] { jarFile.toURL() }, Thread.currentThread().getContextClassLoader());
   timestamp=jarFile.lastModified();
   clazz=loadClass(className);
  }
 }

 /**
  * Shared by all instances, keyed by "jar!class" or by canonical class-file path, each key mapped
  * to its LoaderWithTime.
  */
 private              static   Hashtable repos   =new Hashtable();
 private final                  PathItem[] callpath;

 private CallLoader(String []path) {
  if(path==null) {
   callpath=null;
   return;
  }
  callpath=new PathItem[path.length];

  for(int i=0; i<callpath.length; i++)
   callpath[i]=new PathItem(path[i]);
 }

 public Class loadClass(String className) throws ClassNotFoundException {
  java.io.File classFile=new java.io.File(className+ext);

  // With no search path, or with an absolute name, the name plus .class is used directly as a file
  // path.
  if(callpath==null || callpath.length<=0 || classFile.isAbsolute())
   return loadClass(classFile);
  else {
   ClassNotFoundException excpt  =null;

   // Entries are tried in order and the first success returns; with /app/classes then
   // /app/lib.jar, Pgm is looked up as /app/classes/Pgm.class and then in the jar.
   for(int i=0; i<callpath.length; i++) {
    if(callpath[i].isJar) {
     try {
      return loadClass(callpath[i].path, className);
     }
     catch(ClassNotFoundException e) {excpt=e;}
    }
    else {
     try {
      StringBuffer sb=new StringBuffer(callpath[i].path);
      sb.append(separator).append(className).append(ext);
      return loadClass(new java.io.File(sb.toString()));
     }
     catch(ClassNotFoundException e) {excpt=e;}
    }
   }

   // Reached only after every entry failed, so this holds the last entry's failure.
   throw excpt;
  } // not absolute
 }

 public static CallLoader getInstance(String codePfx) {
  CallLoader  Return=null;
  // Splits on newlines and the platform path separator, so "/a:/b.jar" on Unix gives two entries;
  // a string with no tokens makes the result null.
  StringTokenizer st=new StringTokenizer(codePfx, "\n"+java.io.File.pathSeparatorChar);
  int nt           =st.countTokens();

  if(nt>0) {
   String[] codePrefix=new String[nt];

   for(int i=0; i<nt; i++)
    codePrefix[i]=st.nextToken();
   Return=new CallLoader(codePrefix);
   try {
    // Forces VelteraCall to load here; a failure is only reported on stderr.
    Class.forName("com.veltera.rts.VelteraCall");
   }
   catch(ClassNotFoundException e) {
    System.err.println("!! "+e);
   }
  }
  return Return;
 }

 private Class loadClass(String jarName, String className) throws ClassNotFoundException {
  // Key example: jar /lib/a.jar and class Pgm give "/lib/a.jar!Pgm".
  String repId      =jarName+'!'+className;
  java.io.File jarFile=new java.io.File(jarName);
  LoaderWithTime cl =(LoaderWithTime)repos.get(repId);
  // Rebuilds when nothing is cached or the jar's modification time differs from the recorded one;
  // otherwise the cached Class is reused.
  if(cl==null || jarFile.lastModified()!=cl.timestamp) {
   try {
    cl          =new LoaderWithTime(jarFile, className);
   }
   catch(MalformedURLException e) {
    throw new ClassNotFoundException(className+", "+e);
   }
   repos.put(repId, cl);
   System.gc();
  }
  return cl.clazz;
 }

 private Class loadClass(java.io.File classFile) throws ClassNotFoundException {
  if(!classFile.exists())
      throw new ClassNotFoundException(classFile.getPath());
  java.io.File        parent;
  String              repId;
  try {
      // Canonicalizing lets relative and absolute spellings of one file share one cache key.
      classFile = new java.io.File(classFile.getCanonicalPath());
      parent    =classFile.getParentFile();
      repId     =classFile.getCanonicalPath();
  }
  catch(IOException e) {
    throw new ClassNotFoundException(classFile.getPath()+", "+e);
  }
  LoaderWithTime cl   =(LoaderWithTime)repos.get(repId);

  if(cl==null || classFile.lastModified()!=cl.timestamp) {
   try {
    cl          =new LoaderWithTime(new java.net.URL[] { parent.toURL() }, classFile);
   }
   catch(MalformedURLException e) {
    throw new ClassNotFoundException(classFile.getPath()+", "+e);
   }
   repos.put(repId, cl);
   System.gc();
  }
  return cl.clazz;
 }

 /**
  * Manual check that loads Call1 through absolute and relative paths; the last two paths are
  * identical, so the fifth reuses the fourth's cached loader.
  */
 public static void main(String[] argv) throws Exception {
  CallLoader loader=new CallLoader(null);
  VelteraCall call1 =(VelteraCall)loader.loadClass("/tmp/Call1").newInstance();
  VelteraCall call2 =(VelteraCall)loader.loadClass("/usr/tmp/Call1").newInstance();
  VelteraCall call3 =(VelteraCall)loader.loadClass("../../../../../../tmp/Call1").newInstance();
  VelteraCall call4 =(VelteraCall)loader.loadClass("../../../../../../usr/tmp/Call1").newInstance();
  VelteraCall call5 =(VelteraCall)loader.loadClass("../../../../../../usr/tmp/Call1").newInstance();

  call1.call(null);
  call2.call(null);
  call3.call(null);
  call4.call(null);
  call5.call(null);
 }
}
