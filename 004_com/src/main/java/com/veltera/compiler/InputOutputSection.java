/*
 * Parses a section of the token stream that begins with token 697: token 476 opens a paragraph of
 * select entries and token 511 opens a paragraph of clauses that tie those entries together. The
 * constructor does all the parsing and stops at 384, 640 or any other unknown token, which it
 * pushes back for the caller. Every parsed select is kept in order in one SelectList, which check,
 * makeEFD and getCode each walk from first to last, so they only see what construction has already
 * filled in. An error inside either paragraph is recovered by calling skipToDot, so one bad clause
 * does not end the section.
 */
package com.veltera.compiler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;

public class InputOutputSection implements CobolToken, ErrorsNumbers {
  public final String rcsid="$Id: InputOutputSection.java,v 1.9 2008/09/22 15:32:13 devuser Exp $";
  private Pcc pc;
  TokenManager tm;
  Errors error;
  /**
   * Holds each parsed Select in source order; fileControl rejects duplicates against it and
   * ioControl looks files up in it by name.
   */
  SelectList selects=new SelectList();

  public InputOutputSection(Pcc pcc,
                            TokenManager tokens,
                            Errors errors)
                     throws GeneralErrorException,
                            EndOfProgramException {

    boolean goOn=true;
    pc=pcc;
    error=errors;
    tm=tokens;
    Token tk;

    // Anything other than 697 here throws UnexpectedTokenException and nothing is parsed.
    if((tk=tm.getToken()).getToknum()==697)
    {
      // A missing 10006 only prints E_PERIOD_ASSUMED, and the token is pushed back so the loop
      // reads it as the next entry.
      if(tm.getToken().getToknum() !=10006)
      {
        error.print(E_PERIOD_ASSUMED,S_R_ERROR,tk,"'.'");
        tm.ungetToken();
      }

      while (goOn && (tk=tm.getToken()).getToknum()!=384 && tk.getToknum()!=640) {

        switch(tk.getToknum()) {
          case 476:
            try {
              fileControl();
            } catch(GeneralErrorException ews) {
              tm.skipToDot();
            }
            break;
          case 511:
            try {
              ioControl();
            } catch(GeneralErrorException ews) {
              tm.skipToDot();
            }
            break;
          default:
            goOn=false;
            break;
        } // end of case
      }
      tm.ungetToken(); // push back the token that ended the section
    } else {
      throw new UnexpectedTokenException(tk,errors);
    }
  } // end of method

  private void fileControl() 
    throws GeneralErrorException,EndOfProgramException {
    Token tk;
    // Token 10006 must come right after 476, or the paragraph is rejected.
    if((tk=tm.getToken()).getToknum() != 10006)
      throw new UnexpectedTokenException(tk,error);
    // Each 700 token starts one Select, whose constructor reads its own tokens; the first other
    // token ends the loop and is pushed back.
    for(;(tk=tm.getToken()).getToknum() == 700;) {
      Select sn=new Select(pc,tm,error);
      // check for same select name
      for(Select s=selects.getFirst();s != null;s=selects.getNext()) {
        // Names are compared with exact, case-sensitive equality, and a duplicate throws before
        // addItem, so the list never holds two selects with the same name.
        if(s.fileName.getWord().equals(sn.fileName.getWord())) {
          throw new GeneralErrorException(E_DUPLICATE_VAR,S_S_ERROR,sn.fileName,sn.fileName.getWord(),error);
        }
      }
      selects.addItem(sn);
    }
    tm.ungetToken();
  }

  private void ioControl() 
    throws GeneralErrorException,EndOfProgramException {
    boolean full=false;
    // Collects every file named in a sharing 692 clause across the whole paragraph, so such a file
    // may appear only once per paragraph.
    HashSet same=new HashSet();
    boolean sameRecord;
    Token tk;
    if((tk=tm.getToken()).getToknum() != 10006)
      throw new UnexpectedTokenException(tk,error);

    boolean goOn=true;
    while(goOn) {
      switch((tk=tm.getToken()).getToknum()) {
      case 276:
        // After 276, either 560 followed by ON, which flags each listed file as having multiple
        // records, or the word WRITE-ONLY with an optional ON, which flags nothing.
        if((tk=tm.getToken()).getToknum() == 560) {
          sameRecord=true;
          if((tk=tm.getToken()).getToknum() != Token.ON) { // "ON"
            throw new ExpectedFoundException(tk,error,"ON");
          }
        } else if("WRITE-ONLY".equals(tk.getWord())) {
          if((tk=tm.getToken()).getToknum() != Token.ON)
            tm.ungetToken();
          sameRecord=false;
        } else
          throw new UnexpectedTokenException(tk,error);

        // Each VARIABLE token must name a file that is already selected, otherwise
        // E_UNDEFINED_FILE is thrown.
        while((tk=tm.getToken()).getToknum() == Token.VARIABLE) {
          Select s=selects.getFirst();
          while(s != null) {
            if(s.fileName.getWord().equals(tk.getWord()))
              break;
            s=selects.getNext();
          }
          if(s == null) {
            throw new GeneralErrorException(E_UNDEFINED_FILE,S_S_ERROR,tk,tk.getWord(),error);
          } else {
            if(sameRecord)
              s.setMultipleRecords(true);

          }
        }
        tm.ungetToken();
        full=true;
        break;

      case 692: {
        Select first=null;
        sameRecord=false;
        // Only 659 or 661 turns on sharing; after it a 278 is skipped, a 487 is consumed, and any
        // other token is pushed back before the file names.
        if((tk=tm.getToken()).getToknum() == 659 ||
           tk.getToknum() == 661) {
          sameRecord=true;
          tk=tm.getToken();
        }

        if(tk.getToknum() == 278)
          tk=tm.getToken();

        if(tk.getToknum() != 487)
          tm.ungetToken();

        while((tk=tm.getToken()).getToknum() == Token.VARIABLE) {

          Select s=selects.getFirst();
          while(s != null) {
            if(s.fileName.getWord().equals(tk.getWord()))
              break;
            s=selects.getNext();
          }
          if(s == null) {
            throw new GeneralErrorException(E_UNDEFINED_FILE,S_S_ERROR,tk,tk.getWord(),error);
          }
          if(sameRecord) {
            // Listing A, B, C gives B and C setSameRecordArea(A); naming A again in a later
            // sharing clause throws E_FILE_IN_AREAS.
            if(same.contains(s)) {
              throw new GeneralErrorException(E_FILE_IN_AREAS,S_S_ERROR,tk,tk.getWord(),error);
            } else {
              same.add(s);
              // the first file of the clause owns the shared record area
              if(first == null)
                first=s;
              else
                s.setSameRecordArea(first);
            }
          }
        }
        tm.ungetToken();
        full=true;
        break;
      }

      default:
        goOn=false;
        break;
      } // end of case
    }

    // When a clause was read, the token that stopped the loop must be 10006 and it stays consumed;
    // otherwise it goes back to the constructor's loop.
    if(full) {
      if(tk.getToknum() != 10006)
        throw new UnexpectedTokenException(tk,error);
    } else
      tm.ungetToken();
  }

  void check(Pcc pcc) {
    for(Select s=selects.getFirst();s != null;s=selects.getNext()) {
      try {
        // The exception is swallowed per select, so the later selects are still checked after one
        // fails.
        s.check(pcc);
      } catch(GeneralErrorException ex) {
        // continue with the next select
      }
    }
  }

  public void makeEFD() {
    // When -efo is set, it replaces the source directory as the output directory.
    String efo=tm.getOptionList().getOption("-efo=");
    for(Select s=selects.getFirst();s != null;s=selects.getNext()) {
      // Printer and sort selects get no output files.
      if(!s.isPrinter && !s.isSort()) {
        try {
          StringBuffer path=new StringBuffer();
          StringBuffer pathIss=new StringBuffer();
          // With no -efo and an empty sourceDir, the bare file name is used, relative to the
          // working directory.
          if(efo == null) {
            if(pc.sourceDir != null && pc.sourceDir.length() > 0) {
              path.append(pc.sourceDir);
              path.append(File.separator);
            }
          } else {
            path.append(efo);
            path.append(File.separator);
          }
          pathIss.append(path.toString());
          path.append(s.getEfdName()+".xml");
          pathIss.append(s.getEfdName()+".iss");
          // -efc writes getEfcCode to name.iss and -efd writes getEfdCode to name.xml; an existing
          // file is deleted first, and the bytes use the platform default charset.
          if(pc.options.getOption("-efc") != null) {
            File f=new File(pathIss.toString());
            if(f.exists())
              f.delete();
            if(f.createNewFile()) {
              try(FileOutputStream fos=new FileOutputStream(f)) {
                fos.write(s.getEfcCode().getBytes());
              }
            }

          }
          if(pc.options.getOption("-efd") != null) {
            File f=new File(path.toString());
            if(f.exists())
              f.delete();
            if(f.createNewFile()) {
              try(FileOutputStream fos=new FileOutputStream(f)) {
                fos.write(s.getEfdCode().getBytes());
              }
            }
          }
        } catch(IOException ex) {/* nop */}
      }
    }
  }
  /**
   * Returns a header comment with the class name, then each select's code in list order, passing
   * dynPart through to every Select.getCode.
   */
  public String getCode(StringBuffer dynPart) {
    StringBuffer Return=new StringBuffer();
    Return.append("/* class = [" + getClass().getName() + "] */" + eol);
    for(Select s=selects.getFirst();s != null;s=selects.getNext()) {
      Return.append(s.getCode(dynPart));
    }
    return Return.toString();
  }
} // end of class
