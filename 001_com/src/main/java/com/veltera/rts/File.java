/*
 * Keeps a working directory for the runtime, separate from the JVM's, and resolves relative paths
 * against it. One instance per runtime is created on first use and kept in a registry keyed by
 * class, and the static get(String), chdir and getcwd methods all work through it. origWorkDir
 * keeps the starting directory, so getcwd(separator) returns an empty prefix until chdir moves
 * somewhere else.
 */
package com.veltera.rts;

import java.io.IOException;

/**
 * File system facade. It keeps the current working dir.
 */

public class File {
 final public String rcsid="$Id: File.java,v 1.4 2007/02/08 14:01:39 devuser Exp $";


 final java.io.File origWorkDir;
 private java.io.File currWorkDir;

 /**
  * returns the File instance of the current runtime.
  */
 private static File get() {
   File Return = (File) VelteraSystem.get(File.class);
   if(Return == null)
      VelteraSystem.set(File.class, Return = new File());
   return Return;
 }

 /**
  * A path counts as absolute if java.io.File says so or if it begins with '/' or '\\', so "\\data"
  * is absolute on any platform; the length check keeps charAt from failing on "".
  */
 public static boolean isAbsolute( String dirPath, java.io.File dir ) {
  char first;
  return dir.isAbsolute() || dirPath.length()>0 &&
            ( ( ( first = dirPath.charAt( 0 )) == '/' ||
                 first == '\\' ));
 }

 private File() {
  try {
   currWorkDir = new java.io.File( System.getProperty("user.dir"));
  } catch(Exception e) {
   // If reading the directory fails, the runtime starts from an empty relative path.
   currWorkDir = new java.io.File("");
  }
  origWorkDir = currWorkDir;
 }


 private java.io.File getFile( String dirPath ) {
  java.io.File dir = new java.io.File(	dirPath );
  java.io.File Return;
  if( isAbsolute( dirPath, dir ))
    Return = dir;
  else
   Return = new java.io.File(  currWorkDir, dirPath );
  return Return;
 }

 private boolean setCurrWorkDir( String dirPath ) {
  java.io.File dir = new java.io.File(	dirPath );
  java.io.File newDir;
  boolean Return;
  if( isAbsolute( dirPath, dir )) {
    newDir = dir;
  } else
   newDir = new java.io.File(  currWorkDir, dirPath );
  // A missing target or a plain file leaves currWorkDir unchanged and returns false.
  if( newDir.exists() && newDir.isDirectory()) {
   try {
	// The canonical form removes "." and ".." segments, for example "/home/sub/.." becomes
	// "/home", so the equals check in getcwd(separator) sees the real directory.
	currWorkDir = new java.io.File( newDir.getCanonicalPath());
    Return = true;
   } catch (IOException e) {
    Return = false;
   }
  } else
    Return = false;
  return Return;
 }
 /**
  * returns the File for dirPath, resolved against the current work dir.
  */
 public static java.io.File get( String dirPath ) {
   return get().getFile( dirPath );
 }

 /**
  * Change the current work dir 
  */
 public static boolean chdir( String dirPath ) {
   return get().setCurrWorkDir( dirPath );
 }
 

 /**
  * Returns current work dir
  */
 public static String getcwd() {
    return get().currWorkDir.getAbsolutePath();
 }

 public static String getcwd( String separator ) {
  File me = get();
  // With the directory changed to "/tmp" and "/" as the separator, the result is "/tmp/".
  if( me.origWorkDir.equals( me.currWorkDir ))
    return "";
  else
   return me.currWorkDir.getAbsolutePath() + separator;
 }

}
