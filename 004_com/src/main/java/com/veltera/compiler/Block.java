/*
 * Parses a run of COBOL procedure verbs from the token stream into a list of verb objects and
 * later renders them as a braced block of generated Java text. parse pulls tokens from the
 * TokenManager and switches on the token number to build a verb. Each verb is appended, after any
 * pending next-sentence block, and the owning Paragraph is told a line was added. Parsing stops at
 * end of input, at a plain identifier or integer, or, in a nested block, at a token that closes
 * the enclosing construct. Blocks chain through their parent block to resolve exit-perform
 * targets, caught exceptions and next-sentence handling. check validates the verbs and getCode
 * emits them, indented by nesting depth.
 */
package com.veltera.compiler;

import java.util.HashSet;
import java.util.Vector;

public class Block implements CobolToken, ErrorsNumbers {
  public final String rcsid = "$Id: Block.java,v 1.29 2009/01/29 14:47:52 devuser Exp $";
  private TokenManager tm;
  private Errors error;
  private Pcc pc;
  /**
   * Prefix for exception variable names; getExceptName joins it with the nesting depth, so a block
   * at nesting 2 yields "ex$2".
   */
  private static final String EXCEPT_NAME = "ex$";
  /**
   * Filled on the first getExceptName call and reused after that.
   */
  private String exceptName = null;
  /**
   * Filled only through setCatchBlock. isCaughtExcpt casts every element to BlockException, while
   * getCatchBlocks copies them into a Block array, so each element has to satisfy both.
   */
  private Vector<Object> catchBlocks = new Vector<Object>();
  /**
   * Types this block declares it may raise; null means none, and isCaughtExcpt then skips straight
   * to the parent block.
   */
  private VariableNameList raising;
  private Vector<Object> children = new Vector<Object>();
  /**
   * Counter shared by every Block, used to make unique labels blk$0, blk$1, and so on;
   * resetCounters sets it back to zero.
   */
  private static int prog;
  /**
   * Label of the emitted Java block. It stays null unless the test-after loop constructor sets it;
   * when set, getNotClosedCode prefixes "name:" and getExitPerformCycle breaks to it.
   */
  private String name;
  /**
   * Set only by the loop constructor; marks this block as the target that getExitPerformCycle
   * exits from.
   */
  private boolean loop;
  private boolean paragraphBlock;
  /**
   * Returned live by getCalledNames; nothing in this class adds to it.
   */
  private java.util.Set<Object> calledNames = new HashSet<Object>();
  VerbList verbs = new VerbList();
  Paragraph parent;
  Verb parentVerb;
  /**
   * Enclosing block, null for a top-level block; exit-cycle, exception and next-sentence lookups
   * walk up through it.
   */
  private Block pb;
  /**
   * Pending next-sentence block of the current sentence, created lazily by getNextSentenceBlock on
   * the top block and cleared when parse meets token 10006 at nesting 0.
   */
  private NextSentenceBlock ns;
  /**
   * Used only in VCobol mode, so the pending next-sentence block is inserted once rather than
   * before every verb.
   */
  private boolean nsAdded = false;
  /**
   * Depth set by parse: 0 for a top-level block. It drives indentation, exception names and
   * whether closing tokens end the block or are reported.
   */
  int nesting;

  static final String spc =
      "                                                                                ";

  /**
   * True when the "-cm" option is present; read once, at construction.
   */
  final boolean optionCM;
  
  /**
   * Indent is 6 spaces plus 3 per nesting level; nesting 2 gives 12 spaces. Once the count reaches
   * the length of spc, the whole string is returned, which caps indentation.
   */
  public String getIndent() {
    int nSpaces = 6 + nesting * 3;
    if (nSpaces < spc.length()) {
      return Block.spc.substring(0, nSpaces);
    }
    return Block.spc;
  }

  /**
   * Builds a loop body. The delegated constructor parses the body first; afterwards this marks the
   * block as a loop and, when testAfter is set, gives it a unique label.
   */
  public Block(Block parentBlock, Paragraph par, Verb parentVerb, Pcc pcc,
      TokenManager tokens, Errors errors, int nestLevel, boolean testAfter)
      throws GeneralErrorException, EndOfProgramException {
    this(parentBlock, par, parentVerb, pcc, tokens, errors, nestLevel);
    loop = true;
    if (testAfter) {
      // Post-increment, so the first label after resetCounters is blk$0.
      name = "blk$" + prog++;
    }
  }

  /**
   * Constructing the block consumes tokens, because parse runs inside the constructor and returns
   * only after the block has ended.
   */
  public Block(Block parentBlock, Paragraph par, Verb parentVerb, Pcc pcc,
      TokenManager tokens, Errors errors, int nestLevel)
      throws GeneralErrorException, EndOfProgramException {
    this(par, parentVerb, pcc, tokens, errors);
    pb = parentBlock;
    parse(nestLevel);
  }

  /**
   * Base constructor: registers the block with its parent verb's nestedBlocks and with pc through
   * addBlock, but does not parse. Each return path of parse calls pc.popBlock to pair with this.
   */
  public Block(Paragraph par, Verb parentVerb, Pcc pcc, TokenManager tokens,
      Errors errors) throws GeneralErrorException, EndOfProgramException {
    pc = pcc;
    tm = tokens;
    error = errors;
    parent = par;
    this.parentVerb = parentVerb;
    if(this.parentVerb != null) 
    {
      this.parentVerb.nestedBlocks.addElement(this);
    }
    pc.addBlock(this);
    if (pb != null) {
      pb.children.addElement(this);
    }

    optionCM = pc.getOption("-cm") != null;
    
  }

  /**
   * Appends a verb, first inserting the pending next-sentence block if one exists. In VCobol mode
   * ns is inserted only once per sentence, giving ns, v1, v2. Otherwise it is inserted before
   * every verb, giving ns, v1, ns, v2.
   */
  private void verbsAddItem(Verb v) {
    if (pc.getOptions().isVCobol()) {
      if (ns != null && !nsAdded) {
        verbs.addItem(ns);
        nsAdded = true;
      }
    } else {
      if (ns != null) {
        verbs.addItem(ns);
      }
    }
    verbs.addItem(v);
  }

  /**
   * Copies the registered catch blocks into a new array, so later changes to that array do not
   * alter this block.
   */
  public Block[] getCatchBlocks() {
    Block[] blocks = new Block[catchBlocks.size()];
    catchBlocks.toArray(blocks);
    return blocks;
  }

  /**
   * Main parse loop. Each pass reads one token and either builds one verb, handles a block-ending
   * token or recovers from an error. lastToken keeps the most recent token that is not an
   * identifier, integer or 10018, for the missing-dot check after the loop.
   */
  void parse(int nest) throws GeneralErrorException, EndOfProgramException {
    Token lastToken = null;
    Token tk;
    // Set when a verb constructor throws GeneralErrorException. While it is set, identifiers and
    // integers are skipped rather than ending the block, and unknown tokens are not reported, so
    // the parser skips ahead to the next recognised verb.
    boolean resync = false;
    nesting = nest;
    for (;;) {
      try {
        tk = tm.getToken();
      } catch (EndOfProgramException e) {

        // End of input ends the loop normally, so the missing-dot check and popBlock still run.
        break;
      }
      if ( (tk.getToknum() != Token.VARIABLE) && (tk.getToknum() != Token.INTEGER)
          && (tk.getToknum() != 10018)) {
        lastToken = tk;
      } else {
        // A VARIABLE followed by token 10018 (peeked with getToken and ungetToken), or a 10018 on
        // its own, starts an inline invoke expression.
        if ( (tk.getToknum() == Token.VARIABLE) || (tk.getToknum() == 10018)) {
          Token tk1;
          if (tk.getToknum() == Token.VARIABLE) {
            tk1 = tm.getToken();
            tm.ungetToken();
          } else {
            tk1 = tk;
          }
          if (tk1.getToknum() == 10018) {
            // Pushes the start token back so VariableName.getAny re-reads the whole expression
            // from its beginning.
            tm.ungetToken();
            VariableName nameObj = VariableName.getAny(tm, error, this, pc);
            VariableDeclaration vd = nameObj.getVarDecl();
            // Only an InlineInvoke declaration is accepted. Its Invoke is switched to statement
            // form and added as a verb; any other declaration reports E_OBJECT_EXPECTED.
            if (vd instanceof InlineInvoke) {
              Invoke invk = ((InlineInvoke) vd).getInvoke();
              invk.setInLine(false);
              verbsAddItem(invk);
              parent.lineAdded(nesting == 0, verbs.getItemNum());
            } else {
              error.print(E_OBJECT_EXPECTED, S_S_ERROR, tk, vd.name.getWord());
            }
            lastToken = tk;
            continue;
          }
        }
        // A plain identifier or integer: while resyncing it is taken as the tail of a failed
        // statement and skipped. Otherwise it is pushed back and the block ends, leaving that
        // token for the caller.
        if (resync) {
          continue;
        } else {
          tm.ungetToken();
          break;
        }
      }
      // Most cases follow one pattern: clear resync, let the verb's constructor read its own
      // tokens starting from tk, append the verb, and report to the paragraph whether this is top
      // level plus the new verb count. A GeneralErrorException from the constructor sets resync.
      switch (tk.getToknum()) {
        case 33:
        case 584:
          // With -cm, tokens 33 and 584 followed by 702 form a NextSentence verb. Otherwise the
          // peeked token is pushed back and control falls through to build an Initiate from tk,
          // which is also what happens without -cm.
          if (optionCM) {
            if (tm.getToken().getToknum() == 702) {
              resync = false;
              verbsAddItem(new NextSentence(tk, this, pc, tm, error));
              parent.lineAdded(nesting == 0, verbs.getItemNum());
              break;
            }
            tm.ungetToken();
          }
          // falls through
        case 525:
          resync = false;
          try {
            verbsAddItem(new Initiate(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 272:
          resync = false;
          try {
            verbsAddItem(new Alter(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 256:
          resync = false;
          try {
            verbsAddItem(new Accept(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 258:
          resync = false;
          try {
            verbsAddItem(new Add(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 311:
          resync = false;
          try {
            verbsAddItem(new Call(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 312:
          resync = false;
          try {
            verbsAddItem(new Cancel(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 332:
          resync = false;
          try {
            verbsAddItem(new Close(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 340:
          resync = false;
          try {
            verbsAddItem(new Commit(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 404:
          resync = false;
          try {
            verbsAddItem(new Display(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 405:
          resync = false;
          try {
            verbsAddItem(new Divide(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 418:
          // Inside a CobolMethod, token 418 is pushed back unconsumed and ends the block, so the
          // method's own parser sees it.
          if (pc instanceof CobolMethod) {
            tm.ungetToken();
            pc.popBlock();
            return;
          }
          // Outside declaratives, 418 must be followed by 642, then an optional VARIABLE and an
          // optional 10006. A wrong second token is reported and pushed back. Either way parsing
          // continues in this block.
          if (!pc.inDeclaratives) {
            Token oldTk = tk;
            tk = tm.getToken();
            if (tk != null && tk.getToknum() != 642) {
              tm.ungetToken();
              tk = oldTk;
              error.print(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, "<" + tk.getWord()
                  + ">");
              break;
            }
            tk = tm.getToken();
            if (tk != null && tk.getToknum() == Token.VARIABLE) {
              tk = tm.getToken();
            }
            if (tk != null && tk.getToknum() != 10006) {
              tm.ungetToken();
            }
            break;
          }
          // Inside declaratives, token 418 is consumed and ends the block.
          pc.popBlock();
          return;
        case 461:
          resync = false;
          try {
            verbsAddItem(new Evaluate(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 464:
          resync = false;
          try {
            verbsAddItem(new Examine(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 468:
          resync = false;
          try {
            verbsAddItem(new Exec(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 451:
          resync = false;
          try {
            verbsAddItem(new Entry(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 469:
          resync = false;
          try {
            verbsAddItem(new Exit(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 496:
          resync = false;
          try {
            verbsAddItem(new Goto(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 497:
          resync = false;
          try {
            verbsAddItem(new Goback(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 494:
          resync = false;
          try {
            verbsAddItem(new Generate(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 524:
          resync = false;
          try {
            verbsAddItem(new Initialize(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 736:
          resync = false;
          try {
            verbsAddItem(new Suppress(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 528:
          resync = false;
          try {
            verbsAddItem(new Inquire(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 529:
          resync = false;
          try {
            verbsAddItem(new Inspect(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 536:
	          resync = false;
	          try {
	            verbsAddItem(new Invoke(tk, this, pc, tm, error));
	            parent.lineAdded(nesting == 0, verbs.getItemNum());
	          } catch (GeneralErrorException e) {
	            resync = true;
	          }
        	break;
          
        case 516:
          resync = false;
          try {
            verbsAddItem(new If(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
            // With -lfo, recovery from a failed If skips tokens up to and including 10006 or -98
            // (or a null token), then clears resync so the next token is parsed normally.
            if (pc.getOption("-lfo") != null) {
              while ((tk !=  null && tk.getToknum() != 10006)
                  && (tk != null && tk.getToknum() != -98)
                  ) {
                tk = tm.getToken();
              }
              resync = false;
            }
          }
          break;
        case 313:
        case 413:
        case 419:
        case 420:
        case 421:
        case 422:
        case 423:
        case 424:
        case 425:
        case 426:
        case 427:
        case 429:
        case 430:
        case 431:
        case 432:
        case 433:
        case 435:
        case 436:
        case 437:
        case 438:
        case 439:
        case 440:
        case 441:
        case 442:
        case 443:
        case 444:
        case 445:
        case 446:
        case 447:
        case 448:
        case 449:
        case 481:
        case Token.NOT:
        case 611:
        case 823:
          // These tokens close an enclosing construct. In a nested block the token is pushed back
          // and the block ends, so the enclosing verb's parser can consume it. At top level it is
          // reported as unmatched.
          if (resync) {
            resync = false;
          }
          if (nesting != 0) {
            tm.ungetToken();
            pc.popBlock();
            return;
          } else {
            error.print(E_UNMATCHED, S_S_ERROR, tk, "<" + tk.getWord()
                + ">");
          }
          // falls through
        case 368:
          resync = false;
          try {
            verbsAddItem(new Continue(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 393:
          resync = false;
          try {
            verbsAddItem(new Delete(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;

        case 579:
          resync = false;
          try {
            verbsAddItem(new Move(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 578:
          resync = false;
          try {
            verbsAddItem(new Modify(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 581:
          resync = false;
          try {
            verbsAddItem(new Multiply(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 588:
          resync = false;
          try {
            verbsAddItem(new Note(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 604:
          resync = false;
          try {
            verbsAddItem(new Open(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 621:
          resync = false;
          try {
            verbsAddItem(new Perform(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 681:
          resync = false;
          try {
            verbsAddItem(new Return(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 655:
          resync = false;
          try {
            verbsAddItem(new Read(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 658:
          resync = false;
          try {
            verbsAddItem(new Receive(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 666:
          resync = false;
          try {
            verbsAddItem(new Release(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 687:
          resync = false;
          try {
            verbsAddItem(new Rewrite(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 732:
          resync = false;
          try {
            verbsAddItem(new Strings(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 729:
          resync = false;
          try {
            verbsAddItem(new Start(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 321:
          resync = false;
          try {
            verbsAddItem(new Chain(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 707:
          resync = false;
          try {
            verbsAddItem(new Set(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 696:
          resync = false;
          try {
            verbsAddItem(new Search(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 701:
          resync = false;
          try {
            verbsAddItem(new Send(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 706:
          resync = false;
          try {
            verbsAddItem(new Service(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 734:
          resync = false;
          try {
            verbsAddItem(new Subtract(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 362:
          resync = false;
          try {
            verbsAddItem(new Compute(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 811:
          // Outside declaratives this is reported but still parsed as a Use, so a single misplaced
          // verb does not stop the parse.
          if (!pc.inDeclaratives) {
            error.print(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, "<" + tk.getWord()
                + ">");
          }
          resync = false;
          try {
            verbsAddItem(new Use(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 799:
          resync = false;
          try {
            verbsAddItem(new Unlock(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 767:
          resync = false;
          try {
            verbsAddItem(new Synchronized(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 731:
          resync = false;
          try {
            verbsAddItem(new Stop(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 689:
          resync = false;
          try {
            verbsAddItem(new Rollback(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 680:
          // Same rule as the Use case: reported outside declaratives, yet still built.
          if (!pc.inDeclaratives) {
            error.print(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, "<" + tk.getWord()
                + ">");
          }
          resync = false;
          try {
            verbsAddItem(new Resume(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 774:
          resync = false;
          try {
            verbsAddItem(new Terminate(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 791:
          resync = false;
          try {
            verbsAddItem(new Transform(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 792:
          resync = false;
          try {
            verbsAddItem(new Try(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 651:
          resync = false;
          try {
            verbsAddItem(new Raise(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 831:
          resync = false;
          try {
            verbsAddItem(new Xml(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 832:
          resync = false;
          try {
            verbsAddItem(new Yield(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 656:
        case 677:
          resync = false;
          // Tokens 656 and 677 must be followed by a token whose word is "TRACE". The Continue
          // verb is then built from that TRACE token; any other word is reported.
          tk = tm.getToken();
          if (tk.getWord().equals("TRACE")) {
            try {
              verbsAddItem(new Continue(tk, this, pc, tm, error));
              parent.lineAdded(nesting == 0, verbs.getItemNum());
            } catch (GeneralErrorException e) {
              resync = true;
            }
          } else {
            error.print(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, "<" + tk.getWord()
                + ">");
          }
          break;
        // Both token numbers build a Sort.
        case 570:
        case 720:
          resync = false;
          try {
            verbsAddItem(new Sort(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 829:
          resync = false;
          try {
            verbsAddItem(new Write(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 803:
          resync = false;
          try {
            verbsAddItem(new Unstring(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 822:
          resync = false;
          try {
            verbsAddItem(new Wait(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        case 10006:
          if (resync) {
            resync = false;
          }
          // In a nested block, token 10006 is pushed back and ends the block, so each enclosing
          // block sees it in turn and the whole nest unwinds to top level.
          if (nesting != 0) {
            tm.ungetToken();
            pc.popBlock();
            return;
          } else {
            // At top level, 10006 closes the sentence's pending next-sentence block. Its end is
            // marked in the paragraph and its end verb appended, then ns and nsAdded are reset so
            // the next sentence starts fresh.
            if (ns != null) {
              parent.markNextSentenceBlockEnd(ns.getName());
              verbsAddItem(ns.getEnd());
              ns = null;
              nsAdded = false;
            }
          }
          break;
        case 398:
          resync = false;
          try {
            verbsAddItem(new Destroy(tk, this, pc, tm, error));
            parent.lineAdded(nesting == 0, verbs.getItemNum());
          } catch (GeneralErrorException e) {
            resync = true;
          }
          break;
        default:
          // Unknown tokens are reported only when not resyncing. resync stays set here, so debris
          // from a failed statement is skipped silently until a verb is recognised.
          if (!resync) {
            error.print(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, "<" + tk.getWord()
                + ">");
          }

      }
    }
    // When the loop ends by end of input or a non-verb token, E_MISSING_DOT is reported if the
    // last recorded token was not 10006. A block that recorded no such token reports nothing.
    if (lastToken != null) {
      if (lastToken.getToknum() != 10006) {
        error.print(E_MISSING_DOT, S_S_ERROR, lastToken, "");
      }
    }
    pc.popBlock();
  }

  /**
   * Restarts label numbering at blk$0 for every Block.
   */
  public static void resetCounters() {
    prog = 0;
  }

  /**
   * Checks every verb in order. Each GeneralErrorException is swallowed so the remaining verbs are
   * still checked.
   */
  public void check() {
    Verb v;
    for (v = verbs.getFirst(); v != null; v = verbs.getNext()) {
      try {
        v.check();
      } catch (GeneralErrorException e) {
      }
    }
  }

  /**
   * Writes the optional label, the opening brace and each verb's code, but leaves the closing
   * brace to the caller, as getCode does.
   */
  public void getNotClosedCode(StringBuffer code) {
    Verb v;
    if (name != null) {
      code.append(name + ":");
    }
    code.append("{" + eol);
    for (v = verbs.getFirst(); v != null; v = verbs.getNext()) {
      code.append(v.getCode());
    }
  }

  public String getCode() {
    StringBuffer code = new StringBuffer();

    getNotClosedCode(code);
    // Only the top-level block ends with "return 0;", indented at its own level.
    if (nesting == 0) {
      code.append(getIndent());
      code.append("return 0;");
      code.append(eol);
    }
    // The closing brace is indented one level less by lowering nesting for one getIndent call. At
    // nesting 1 the brace gets 6 spaces; at nesting 0 it gets 6 + (-1 * 3) = 3 spaces.
    nesting--;
    code.append(getIndent() + "}");
    nesting++;
    return code.toString();
  }

  /**
   * Returns the Java text that ends the current perform cycle. A loop block without a label gives
   * continue, a labelled loop breaks to its label, and a non-loop block defers to its parent, or
   * gives continue at the top. The "if (true)" wrapper keeps javac's reachability rule from
   * rejecting statements emitted after it.
   */
  public String getExitPerformCycle() {
    if (loop) {
      if (name == null) {
        return "if (true) continue;";
      } else {
        return "if (true) break " + name + ";";
      }
    } else if (pb == null) {
      return "if (true) continue;";
    } else {
      return pb.getExitPerformCycle();
    }
  }

  /**
   * Nesting 3 yields "ex$3". The value is cached, so the temporary change to nesting inside
   * getCode does not affect it.
   */
  public String getExceptName() {
    if (exceptName == null) {
      exceptName = EXCEPT_NAME + nesting;
    }
    return exceptName;
  }

  /**
   * Computed each time from the current depth: nesting 3 yields "ex$2", and nesting 0 yields
   * "ex$-1".
   */
  public String getParentExceptName() {
    return EXCEPT_NAME + (nesting - 1);
  }

  public boolean isExceptionBlock() {
    return false;
  }

  public boolean isEmpty() {
    // True when the verb list is absent or holds no verbs.
    if (verbs == null || verbs.getItemNum() == 0) {
      return true;
    } else {
      return false;
    }
  }
  
  public boolean isParagraphBlock() {
    return paragraphBlock;
  }
  
  public void setParagraphBlock(boolean paragraphBlock) {
    this.paragraphBlock = paragraphBlock;
  }

  /**
   * Looks for a handler from the innermost block outward. The first catch block whose type is
   * assignable from ex is flagged someoneRaises and ends the search with true. A catch of a
   * narrower type is flagged but the search goes on. Next the declared raising list is checked,
   * then the parent block; false only at the top.
   */
  public boolean isCaughtExcpt(MyClass ex) {
    BlockException be;

    for (int i = 0; i < catchBlocks.size(); i++) {
      be = (BlockException) catchBlocks.elementAt(i);
      if (be.excpt.isAssignableFrom(ex)) {
        be.someoneRaises = true;
        return true;
      } else if (be.excpt.isAssignableTo(ex)) {
        be.someoneRaises = true;
      }
    }
    if (raising != null) {
      VariableName vn;
      for (vn = raising.getFirst(); vn != null; vn = raising.getNext()) {
        if (vn.getType().isAssignableFrom(ex)) {
          return true;
        }
      }
    }
    if (pb != null) {
      return pb.isCaughtExcpt(ex);
    } else {
      return false;
    }
  }

  /**
   * Catch blocks are searched in the order they are added here, so the first matching one wins in
   * isCaughtExcpt.
   */
  public void setCatchBlock(BlockException be) {
    catchBlocks.addElement(be);
  }

  /**
   * Replaces any earlier list; passing null turns off the raising check in isCaughtExcpt.
   */
  public void setRaising(VariableNameList list) {
    raising = list;
  }

  /**
   * Delegates to the top-level block, so all nested blocks of one sentence share a single
   * next-sentence block. It is created on first request and its start marked in the paragraph; in
   * VCobol mode it gets a null token instead of tk.
   */
  public NextSentenceBlock getNextSentenceBlock(Token tk) {
    if (pb == null) {
      if (ns == null) {
        if (pc.options.isVCobol()) {
          ns = new NextSentenceBlock(null, this, pc, tm, error);
        } else {
          ns = new NextSentenceBlock(tk, this, pc, tm, error);
        }
        parent.markNextSentenceBlockStart(ns.getName());
      }
      return ns;
    } else {
      return pb.getNextSentenceBlock(tk);
    }
  }

  public VerbList getVerbs() {
    return verbs;
  }

  public Paragraph getParent() {
    return parent;
  }

  public Verb getParentVerb() {
    return parentVerb;
  }

  /**
   * Returns the live set rather than a copy, so additions made by callers are kept here.
   */
  public java.util.Set<Object> getCalledNames() {
    return calledNames;
  }
}
