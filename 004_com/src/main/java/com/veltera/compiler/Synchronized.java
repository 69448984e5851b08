package com.veltera.compiler;

/**
 * This class represent the Synchronized verb in the parsing tree. It contains all
 * the object references for the verb code generation.
 */
public class Synchronized extends Verb implements CobolToken,ErrorsNumbers {
// rcs
  public final String rcsid = "$Id: Synchronized.java,v 1.5 2007/04/24 09:44:54 marco Exp $";

  private Block syncBlock;
  private VariableName syncVar;

  public Synchronized( Token kw, Block par, Pcc p, TokenManager t, Errors err )
      throws GeneralErrorException, EndOfProgramException {
    super( kw, par, p, t, err );
    
    pc.notSupportedInVCobol();

    Token     tk;

    switch((tk=tm.getToken()).getToknum()){
      case Token.ON :
        // Any kind of variable may serve as the lock object after token 602.
        syncVar = VariableName.getAny( tm, error, pc );
        if( syncVar == null ) {
          // The token is read only to position the error report at the failing place.
          throw new UnexpectedTokenException( tk=tm.getToken(), error );
        }
        break;
      default :
        tm.ungetToken();
    }
    
    /* Create an new Block() */
    syncBlock = new Block( parent, parent.parent, this, pc, tm, error,
                            parent.nesting + 1);

    /* Need to detect 'END-SYNCHRONIZED' */
    if( ( tk = tm.getToken() ).getToknum() != 444 ) {// END-SYNCHRONIZED
        throw new ExpectedFoundException( tk, error,"'END-SYNCHRONIZED'");
    }
  }

  /**
   * No checks to perform.
   */
  public void check() throws GeneralErrorException {
  }

  /**
   * Generates the synchronized block code.
   * 
   * @return Java code.
   */
  public String getCode() {

    StringBuffer Return = new StringBuffer();
    Pcc rootPcc;

    Return.append(parent.getIndent());
    Return.append("synchronized (");
    if (syncVar != null) {
        Return.append(syncVar.getCode());
    } else {
        // Without a lock variable the root class instance is used
        rootPcc = pc.getRoot();
        // Inside a nested program the lock is qualified as the root class instance, so all
        // programs share one monitor.
        if (rootPcc != pc) {
            Return.append(rootPcc.getFullClassName()+".");
        }
        Return.append("this");
    }
    Return.append(")");
    
    Return.append(syncBlock.getCode());
    
    return Return.toString();
  }
}
