package com.veltera.rts;

import java.io.FilenameFilter;
import java.util.StringTokenizer;

/**
 * Class used to filter out files with specific extensions.
 * Patterns are separated by ';', e.g. "*.EXE;*.COM".
 * Filtering is case insensitive where the file system treats "a" and "A"
 * as the same file, case sensitive otherwise.
 *
 */

public class FileFilter implements FilenameFilter {
 final public String rcsid="$Id: FileFilter.java,v 1.4 2006/08/01 07:32:43 devuser Exp $";

 /**
  * Detected once from the platform: the two File objects compare equal only where names ignore
  * case.
  */
 public final static boolean caseInsensitive = (new java.io.File("a" )).equals(
													new java.io.File("A"));

 private String[] match;

 private String description;

 public FileFilter(String desc, String patterns) {
  this.description = desc;

  // Empty tokens are skipped, so ";*.EXE;" yields one pattern and "" yields none, which rejects
  // every name.
  StringTokenizer st = new StringTokenizer (patterns, ";");
  match = new String[st.countTokens()];

  for (int i = 0 ; i < match.length ; i++) {
    // Patterns are uppercased once here so accept only has to uppercase the name.
    if( caseInsensitive )
      match[i] = st.nextToken().toUpperCase();
	else
   	 match[i] = st.nextToken();
  }
 }

 public boolean accept(java.io.File dir, String name) {
   return accept(name);
 }

 // Matches a file name against the patterns
 public boolean accept(String name) {
	for (int i = 0 ; i < match.length ; i++) {
      if( caseInsensitive ) {
		if(Like.match(name.toUpperCase(), match[i]) )
         return true;
      } else
        if(Like.match(name, match[i]) )
         return true;
	}
	return false;
 }

 // Directories are always accepted
 public boolean accept(java.io.File name) {
	for (int i = 0 ; i < match.length ; i++) {
      if( caseInsensitive ) {
		 if(Like.match( name.getName().toUpperCase(), match[i]) )
          return true;
      } else
         if(Like.match( name.getName(), match[i]) )
          return true;
     }
     // The pattern loop runs first, so a matching directory returns from it before isDirectory is
     // checked.
     if(name.isDirectory ())
      return true;
	 
	return false;
 }


 /**
  * Return the description string of this filter
  */
 public String getDescription() {
  return description;
 }

}
