/*
 * Parses an alphabet declaration from the token stream and builds a 256-entry collating sequence
 * that maps each character code to its ordinal position. The constructor does all the parsing: it
 * reads the alphabet name and skips optional keywords. It then either records a predefined
 * alphabet name, which only happens with the VCobol option on, or walks a list of literals,
 * integers, ranges and grouped characters, placing each one through setPos and advancing curPos.
 * Characters the declaration never names then take the remaining positions in code order, and
 * getCode and getCodeBytes render the finished table as Java array-initializer text.
 */
package com.veltera.compiler;

import java.util.Arrays;

public class Alphabet implements CobolToken, ErrorsNumbers
{

  /**
   * The collating sequence array
   */
  private int[] collSeq = new int[256];

  /**
   * The highest used character.
   */
  private int highValue;

  /**
   * The lowest used character.
   */
  private int lowValue = -1;

  /**
   * The name of the alphabet.
   */
  private Token name;

  /**
   * The name of the predefined alphabet.
   */
  private String predefinedAlphabetName;

  public Alphabet(final Pcc pc, final TokenManager tm, final Errors error) 
  throws GeneralErrorException, EndOfProgramException 
  {
    // Next position to hand out; it only grows, so positions follow declaration order.
    int curPos = 0;

    // Every slot starts at -1 so the duplicate checks and the final fill loop can tell which
    // characters are still unplaced.
    Arrays.fill(collSeq, -1);

    Token tk;
    tk = tm.getToken();
    if (tk.getToknum() == Token.VARIABLE) 
    {
      name = tk;

      // Up to three optional keyword tokens may follow the name, each consumed only if it matches,
      // in this fixed order.
      tk = tm.getToken();
      if (tk.getToknum() == 487)
        tk = tm.getToken();

      if (tk.getToknum() == 269)
        tk = tm.getToken();

      if (tk.getToknum() == 537)
        tk = tm.getToken();
      
      // Only with the VCobol option, a word must be one of five predefined alphabet names; the
      // constructor then returns at once, leaving every collSeq entry and lowValue at -1, and any
      // other word is an error.
      if (pc.getOptions().isVCobol() && (tk.getToknum() == Token.VARIABLE || tk.getToknum() == 728))
      {
        if (tk.getWord().equals("EBCDIC") ||
             tk.getWord().equals("ASCII") ||
             tk.getWord().equals("STANDARD-1") ||
             tk.getWord().equals("STANDARD-2") ||
             tk.getWord().equals("NATIVE"))
        {
          predefinedAlphabetName = tk.getWord();
          return;
        }
        else
          throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(), error);
      }
      
      // The body must start with an integer or a nonnumeric literal; anything else is an error.
      if (tk.getToknum() == Token.INTEGER || tk.getToknum() == Token.NONNUMERIC) 
      {
        // Each pass handles one item and leaves in tk the token after it; the loop ends at the
        // first token that is neither an integer nor a literal.
        while (true) 
        {
          if (tk.getToknum() == Token.INTEGER || tk.getToknum() == Token.NONNUMERIC) 
          {
            // One token of lookahead decides between a range, a group sharing one position, or a
            // single item.
            Token separator = tm.getToken();
            if (separator.getToknum() == 781 || separator.getToknum() == 780
                || separator.getToknum() == 271) 
            {
              Token tk2 = tm.getToken();
              if (tk2.getToknum() != Token.INTEGER && tk2.getToknum() != Token.NONNUMERIC)
                throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk2, tk2.getWord(), error);

              // number or literal 
              int startChar;
              // Integers are 1-based ordinals, so 1 names character code 0 and 256 names code 255;
              // a one-character literal gives its code directly, masked to 0..255.
              if (tk.getToknum() == Token.NONNUMERIC) 
              {
                char[] mem = getBytes(tk);
                if (mem.length > 1)
                  throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(), error);
                startChar = mem[0] & 0xFF;
              }
              else
                startChar = Integer.parseInt(tk.getWord()) - 1;

              if (startChar < 0 || startChar >= collSeq.length)
                throw new GeneralErrorException(E_INVALID_VALUE, S_S_ERROR, tk, tk.getWord(), error);
              // startChar is placed before the separator is handled, so a character that was
              // already placed is rejected here for both the range and the group form.
              if (collSeq[startChar] != -1)
                throw new GeneralErrorException(E_CHAR_ALREADY_SPEC, S_S_ERROR, tk, ""+startChar, error);
              
              setPos(startChar, curPos);

              // number or literal 
              int endChar;
              if (tk2.getToknum() == Token.NONNUMERIC) 
              {
                char[] mem = getBytes(tk2);
                if (mem.length > 1)
                  throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk2, tk2.getWord(), error);
                endChar = mem[0] & 0xFF;
              } 
              else 
                endChar = Integer.parseInt(tk2.getWord()) - 1;

              if (endChar < 0 || endChar >= collSeq.length)
                throw new GeneralErrorException(E_INVALID_VALUE, S_S_ERROR, tk2, tk2.getWord(), error);

              // Group form: every member receives the same curPos. nChars starts at curPos + 2 and
              // grows by one per extra member, so curPos then jumps by the member count; from 0
              // with three members it becomes 3.
              if (separator.getToknum() == 271) 
              {
                if (collSeq[endChar] != -1)
                  throw new GeneralErrorException(E_CHAR_ALREADY_SPEC, S_S_ERROR, tk2, ""+endChar, error);
                  
                // all the ALSO characters share the same position
                setPos(endChar, curPos);
                int nChars = curPos + 2; 

                // Each test consumes a token; the one that ends the loop is pushed back right
                // after it.
                while (tm.getToken().getToknum() == 271) 
                {
                  tk2 = tm.getToken();
                  if (tk2.getToknum() == Token.NONNUMERIC) 
                  {
                    char[] mem = getBytes(tk2);
                    if (mem.length > 1)
                      throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk2, tk2.getWord(), error);
                    endChar = mem[0] & 0xFF;
                  }
                  else
                    endChar = Integer.parseInt(tk2.getWord()) - 1;

                  if (endChar < 0 || endChar >= collSeq.length)
                    throw new GeneralErrorException(E_INVALID_VALUE, S_S_ERROR, tk2, tk2.getWord(), error);

                  if (collSeq[endChar] != -1)
                    throw new GeneralErrorException(E_CHAR_ALREADY_SPEC, S_S_ERROR, tk2, ""+endChar, error);

                  setPos(endChar, curPos);

                  nChars++;
                }
                curPos = nChars;
                tm.ungetToken();
              }             
              else 
              {
                // startChar was placed above only to catch duplicates; clearing it lets the range
                // loop below place it again without tripping its own duplicate check.
                collSeq[startChar] = -1; // remove the from char reference
                                              
                // Ranges may run downwards; integers 5 and 3 place codes 4, 3 and 2 at curPos,
                // curPos+1 and curPos+2.
                if (startChar > endChar) 
                {
                  // The curPos bound stops placing once 256 positions are used; range characters
                  // left over are filled in later.
                  for (int i = startChar; i >= endChar && curPos < collSeq.length ; i--, curPos++) 
                  {
                    if (collSeq[i] != -1)
                      throw new GeneralErrorException(E_CHAR_ALREADY_SPEC, S_S_ERROR, tk2, ""+i, error);
                    
                    setPos(i, curPos);
                  }
                } 
                else 
                {
                  for (int i = startChar; i <= endChar && curPos < collSeq.length ; i++, curPos++) 
                  {
                    if (collSeq[i] != -1)
                      throw new GeneralErrorException(E_CHAR_ALREADY_SPEC, S_S_ERROR, tk2, ""+i, error);
                    
                    setPos(i, curPos);
                  }
                }
              }
              // Advance to the token after the range or group, which the next pass tests.
              tk = tm.getToken();
            }
            else 
            {
              // single number or literal 
              if (tk.getToknum() == Token.NONNUMERIC) 
              {
                // every character of the literal takes the next position
                char[] mem = getBytes(tk);
                // A multi-character literal places each of its characters in turn; a
                // three-character literal at curPos 4 takes positions 4, 5 and 6.
                for (int i = 0; i < mem.length; i++)
                {
                  if (collSeq[mem[i] & 0xFF] != -1)
                    throw new GeneralErrorException(E_CHAR_ALREADY_SPEC, S_S_ERROR, tk, ""+(mem[i] & 0xFF), error);

                  setPos(mem[i] & 0xFF, curPos++);
                }
              }
              else
              {
                int ch = Integer.parseInt(tk.getWord()) - 1;

                if (ch < 0 || ch >= collSeq.length)
                  throw new GeneralErrorException(E_INVALID_VALUE, S_S_ERROR, tk, tk.getWord(), error);
                if (collSeq[ch] != -1)
                  throw new GeneralErrorException(E_CHAR_ALREADY_SPEC, S_S_ERROR, tk, ""+ch, error);

                setPos(ch, curPos);

                curPos++;
              }

              // The lookahead token already read becomes the next item, so nothing is pushed back
              // here.
              tk = separator;
            }
          }
          else 
            break;
        } // end while
      }
      else 
        throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(), error);
    }
    else 
      throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);

    // Push back the token that ended the list so the caller reads it next.
    tm.ungetToken();

    // More than 256 positions handed out means the declaration overran the table.
    if (curPos > collSeq.length)
      throw new GeneralErrorException(E_INVALID_VALUE, S_S_ERROR, name, name.getWord(), error);

    // Unnamed characters take the remaining positions in ascending code order, after all the named
    // ones, so every entry ends up non-negative.
    for (int i = 0; i < collSeq.length ; i++) 
    {
      if (collSeq[i] == -1)
        setPos(i, curPos++);
    }
  }

  /**
   * Drops the first and last character of the token text, the enclosing delimiters of a nonnumeric
   * literal, and returns the rest.
   */
  private char[] getBytes(Token tk) 
  {
    String word = tk.getWord();
    return word.substring(1, word.length() - 1).toCharArray();
  }

  /**
   * Records pos for character idx, updating lowValue on the first call only and highValue on every
   * call.
   */
  private void setPos(int idx, int pos) 
  {
    collSeq[idx] = pos;
    if (lowValue == -1) 
      lowValue = idx;

    highValue = idx;
  }
  
  public Token getName()
  {
    return name;
  }

  protected String getDeclUnivoqueName() 
  {
    String n = "___ALPH_" + name.getWord();

    // translate "all-chars" to "all_chars".
    return n.replace('-','_');
  }

  protected String getDeclUnivoqueNameBytes() 
  {
    String n = "___ALPH_" + name.getWord() + "_bytes";

    // translate "all-chars" to "all_chars".
    return n.replace('-','_');
  }

  protected int getLowValue() 
  {
    return lowValue;
  }

  protected int getHighValue() 
  {
    return highValue;
  } 
  
  public String getCode() 
  {
    StringBuffer Return = new StringBuffer();

    // Emits all 256 entries in character-code order as a Java int array literal.
    Return.append("new int[] {");
    Return.append(collSeq[0]);

    for (int i = 1; i < collSeq.length; i++) 
    {
      Return.append(',');
      Return.append(collSeq[i]);
    }

    Return.append("}");
    return Return.toString();
  }
  
  public String getCodeBytes() 
  {
    StringBuffer Return = new StringBuffer();

    Return.append("new byte[] {");
    // The byte cast keeps only the low eight bits, so positions above 127 come out negative; 200
    // becomes -56.
    Return.append((byte) collSeq[0]);

    for (int i = 1; i < collSeq.length; i++) 
    {
      Return.append(',');
      Return.append((byte) collSeq[i]);
    }

    Return.append("}");
    return Return.toString();
  }
  
  public int[] getCollatingSequence() 
  {
    // Returns the field itself, so changes a caller makes alter what getCode emits.
    return collSeq;
  }
  
  public String getPredefinedAlphabetName()
  {
    // Null unless the VCobol predefined-name path was taken.
    return predefinedAlphabetName;
  }
}
