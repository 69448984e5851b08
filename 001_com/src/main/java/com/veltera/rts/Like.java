/*
 * Matches text against a wildcard pattern after trimming both. '?' matches one character, '*'
 * matches any run including an empty one, and '\' makes the next character literal.
 */
package com.veltera.rts;

public class Like 
{
  public final String rcsid = "$Id: Like.java,v 1.2 2006/05/08 08:06:33 jdoe Exp $";

  /**
   * Walks both arrays together. At '*' it tries the rest of the pattern at each later text
   * position by recursion. For example, "HELLO" against "H*L?" fails at "ELLO" and "LLO", then
   * succeeds at "LO".
   */
  private static boolean recursive(char [] text, int sOffs, char [] pattern, int mOffs) 
  {
    for( ; mOffs < pattern.length && sOffs < text.length; sOffs++ ) {
      switch( pattern[mOffs] ) {
      case '?':
        mOffs++;
        break;
      case '*':
        mOffs++;
        while( mOffs < pattern.length && pattern[mOffs] == '*' ) {
          mOffs++;
        }
        // A run of trailing stars matches whatever text is left.
        if( mOffs >= pattern.length ) {
          return true;
        }
        while( sOffs < text.length ) {
          if( recursive(text, sOffs, pattern, mOffs) ) {
            return true;
          }
          sOffs++;
        }
        break;
      case '\\':
        mOffs++;
        if( mOffs >= pattern.length ) {
          break;
        }
        // escaped character is compared literally
      default:
        if (pattern[mOffs] != text[sOffs]) {
          return false;
        }
        mOffs++;
        break;
      }
    }
    // Stars left at the end of the pattern may match empty text. Success needs both arrays fully
    // used.
    while( mOffs < pattern.length && pattern[mOffs] == '*' ) {
      mOffs++;
    }
    if( mOffs == pattern.length && sOffs == text.length ) {
      return true;
    }
    return false;
  }

  public static boolean match(String text, String pattern) 
  {
    char [] cStr = text.trim().toCharArray();
    char [] cMatch = pattern.trim().toCharArray();
    return recursive(cStr, 0, cMatch, 0);
  }

  public static void main(String [] argv) 
  {
    if ( argv.length >= 2 ) 
      for(int i =1; i < argv.length; i++) 
        System.out.println("["+argv[i]+"] match ["+argv[0]+"] ->> "+match(argv[i], argv[0]));
  }

}
