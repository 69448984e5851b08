/*
 * Parses one SET statement from the token stream in the constructor and sorts it into one of the
 * SET_* kinds kept in type. It then validates the statement in check() and emits Java source for
 * it in getCode(). The constructor dispatches on the first token to a set* sub-parser, and each
 * sub-parser fills the shared fields (varList, flagList, tk_value, vn_value, the env and exception
 * lists and others) that getCode reads back according to type. Every sub-parser path ends with one
 * token past the statement already read, which the constructor pushes back with tm.ungetToken().
 * check() rejects target and value combinations that parsing accepts, such as linkage items at the
 * wrong level or Java types that do not match.
 */
package com.veltera.compiler;

import java.util.Vector;

/**
 * SET statement.
 */
public class Set extends Verb implements CobolToken,ErrorsNumbers {
  public final String rcsid =
      "$Id: Set.java,v 1.30 2008/05/28 14:58:55 devuser Exp $";

  /**
   * Receiving items in source order; for condition and switch names, flagList holds one token per
   * entry at the same position.
   */
  VariableNameList varList=new VariableNameList();
  /**
   * Literal source value when the value is not a data item; in most kinds getCode checks it before
   * vn_value.
   */
  Token tk_value=null;
  /**
   * Data-item source value; stays null when a literal (tk_value or tk_id) or token 589 was given
   * instead.
   */
  VariableName vn_value=null;
  /**
   * One token per varList entry for SET_CONDNAME and SET_SWITCHNAME; in getCode that token picks
   * the true or false value, or 1 or 0.
   */
  TokenList flagList=new TokenList();
  /**
   * Names for Factory.setEnv, each a NONNUMERIC Token or a VariableName; element k pairs with
   * element k of envValueList.
   */
  Vector envNameList=new Vector();
  /**
   * Values paired by index with envNameList; each is a literal Token or a USAGE DISPLAY
   * VariableName.
   */
  Vector envValueList=new Vector();
  /**
   * Exception values, each an INTEGER Token or an integer VariableName, paired by index with
   * actionList.
   */
  Vector excValueList=new Vector();
  /**
   * Action strings copied from ACTION_NAMES, so they keep the table's spelling even when the
   * source used a different case.
   */
  Vector actionList=new Vector();
  /**
   * Item whose link or address is changed in the ADDRESS OF forms; check() requires it to be a
   * level 01 or 77 LINKAGE item.
   */
  VariableName linkage_item;
  /**
   * Optional thread item; when it is absent, getCode passes null to Factory.setPriority.
   */
  VariableName prio_thread;
  /**
   * Priority given as a data item; setThread sets exactly one of this and prio_tok.
   */
  VariableName prio_var;
  Token prio_tok;
  /**
   * Present only when token 280 follows the value in the Java form; check() falls back on its type
   * when the value is not assignable, and getCode puts its code before the value.
   */
  As valueAs;
  boolean addressOf=false;
  /**
   * setIOWindow clears this when the entry token is 612; while it is true, getCode also emits
   * setActiveWindow after setCurrentWindow.
   */
  boolean io =true;
  /**
   * Set by setJava for token 589; getCode then assigns null instead of a value.
   */
  boolean setToNull=false;
  /**
   * Stays -1 until a sub-parser classifies the statement; for a kind with no case, getCode emits
   * only the indent and the debug wrapping.
   */
  int type=-1;
  Token tk_id=null; //literal token of the id in 'SET handle-var to id'

  /**
   * Kind codes stored in type, which getCode switches on.
   */
  public static final int SET_ITEM=1;
  public static final int SET_ITEM_UP=2;
  public static final int SET_ITEM_DOWN=3;
  public static final int SET_CONDNAME=4;
  public static final int SET_SWITCHNAME=5;
  public static final int SET_FILEPREFIX=6;
  public static final int SET_CONFIGURATION=7;
  public static final int SET_POINTER=8;
  public static final int SET_TO_SIZEOF=9;
  public static final int SET_ADDR_OF_LINK_ITEM=10;
  public static final int SET_IO_WINDOW=11;
  public static final int SET_HANDLE=12;
  public static final int SET_JAVA=13;
  public static final int SET_THREAD=14;
  public static final int SET_ADDR_TO_POIN=15;
  public static final int SET_VAR_TO_JAVA=16;
  public static final int SET_EXCEPTION=17;
  public static final int SET_HANDLE_ID=18;
  public static final int SET_XMS_ADDR_TO_PNT = 19;
  public static final int SET_XMS_PNT_TO_ADDR = 20;

  /**
   * Action names allowed after TO in the exception form; getActionIdx matches them ignoring case,
   * and the matched entry is what gets stored.
   */
  static final String[] ACTION_NAMES={
//Common:
        "ITEM-HELP",
        "HELP-CURSOR",
//Edit:
        "CUT-SELECTION",
        "COPY-SELECTION",
        "PASTE-SELECTION",
        "DELETE-SELECTION",
        "UNDO",
        "REDO",
        "SELECT-ALL-SELECTION"
      };

  /**
   * Parses the whole statement at construction time; the first token after the keyword picks the
   * form, and an unexpected token raises UnexpectedTokenException.
   */
  public Set (Token kw, Block par, Pcc p, TokenManager t, Errors err)
      throws GeneralErrorException, EndOfProgramException {
    super(kw, par, p, t, err);

    Token tk=tm.getToken();
    // Several token numbers share one form by falling through empty cases; for example 510, 526,
    // 527 and 612 all reach setIOWindow, which tells 612 apart itself.
    switch(tk.getToknum()) {
      case 363 :;
      case 452 :
        type=SET_CONFIGURATION;
        setConfiguration(tk);
        break;
      case 466 :
        // pc.notSupportedInVCobol is called before this form is parsed; the window and thread
        // forms make the same call.
        pc.notSupportedInVCobol("SET ");
        type=SET_EXCEPTION;
        setException(tk);
        break;
      case 478:
        type=SET_FILEPREFIX;
        setFilePrefix(tk);
        break;
      case 510 :;
      case 526 :;
      case 527 :;
      case 612 :
        pc.notSupportedInVCobol("SET ");
        type=SET_IO_WINDOW;
        setIOWindow(tk);
        break;
      case 778 :
        pc.notSupportedInVCobol("SET ");
        type=SET_THREAD;
        setThread(tk);
        break;
      case Token.VARIABLE :
        //The 'ADDRESS OF' token has the same token number of the generic user name
        if(tk.getWord().equals("ADDRESS OF")){
          type=SET_ADDR_OF_LINK_ITEM;
          setAddress(tk);
          break;
        }
        // Each pass parses one group of targets plus its TO clause, then reads the next token so
        // that a VARIABLE can start another group; for example 'A B TO x C TO y' with condition
        // names leaves varList A,B,C and flagList x,x,y.
        do{
          setUsername(tk);
          tk=tm.getToken();
        }
        //only condition names and switch names can be chained
        while(tk.getToknum()==Token.VARIABLE && (type==SET_CONDNAME||type==SET_SWITCHNAME));
        break;
      default :
        throw new UnexpectedTokenException(tk,error);
    }
    // Every path above ends one token past the statement, so that token is pushed back for the
    // caller.
    tm.ungetToken();
  }

  /**
   * Reads the receiving items, an optional UP or DOWN, then the TO or 310 clause, and hands the
   * value to the matching sub-parser; isJavaSet becomes true at the first item of this group that
   * is an object reference or primitive and then stays true.
   */
  void setUsername(Token tk)
      throws GeneralErrorException, EndOfProgramException {
    VariableName vn=null;
    boolean isJavaSet=false;

    while(tk.getToknum()==Token.VARIABLE) {
      // The VARIABLE token is pushed back so VariableName.getAny can parse the full name with its
      // qualifiers or subscripts.
      tm.ungetToken();
      vn=VariableName.getAny(tm,error,parent,pc);
      varList.addItem(vn);
      if(!isJavaSet) {
        isJavaSet=vn.getVarDecl().isObjectReference() || vn.isPrimitive();
        // A Java-typed target must be a field declaration; otherwise E_IDENTIFIER_EXPECTED is
        // raised naming that item.
        if(isJavaSet && !vn.getVarDecl().isField()) {
          throw new
              GeneralErrorException(E_IDENTIFIER_EXPECTED,S_S_ERROR,keyWord,vn.getName(),error);
        }
      }
      tk=tm.getToken();
    }
// UP or DOWN:
    if(tk.getToknum()==805 || tk.getToknum()==408){
      // Token 805 selects SET_ITEM_UP and 408 selects SET_ITEM_DOWN; TO, 61 or 310 must come next.
      type = tk.getToknum()==805 ? SET_ITEM_UP : SET_ITEM_DOWN;
      tk=tm.getToken();
    }
    switch(tk.getToknum()) {
      // Tokens 61 and TO are treated alike here and throughout the class.
      case 61:;
      case Token.TO :
        // Java targets skip the keyword switch below, because setJava reads the value token
        // itself.
        if(isJavaSet) {
          setJava();
        }
        else {
          tk=tm.getToken();
          switch(tk.getToknum()) {
          case 473 :;
          case 793 :
          {
            // Condition and switch groups cannot be mixed in one statement: a switch group already
            // parsed makes this token an error, and the ON branch makes the mirror check.
            if(type==SET_SWITCHNAME) {
              throw new UnexpectedTokenException(tk,error);
            }
            type=SET_CONDNAME;
            setCondName(tk);
            break;
          }
          case 502:
            type=SET_HANDLE;
            setHandle(tk);
            break;
          // Token 589 is rejected outright for ordinary data items with E_INVALID_VALUE.
          case 589 :
            throw new GeneralErrorException(E_INVALID_VALUE,S_S_ERROR,tk,tk.getWord(),error);
          case 599:;
          case Token.ON :
          {
            if(type==SET_CONDNAME) {
              throw new UnexpectedTokenException(tk,error);
            }
            type=SET_SWITCHNAME;
            setSwitchName(tk);
            break;
          }
          case 716 :
            type=SET_TO_SIZEOF;
            setToSizeof(tk);
            break;
          case Token.NONNUMERIC :;
          case Token.INTEGER :;
          case Token.VARIABLE :;
          case Token.DECIMAL :
            // An ADDRESS OF value is accepted only with the -xms option or in VCobol mode; it
            // gives SET_XMS_PNT_TO_ADDR, and the item after ADDRESS OF becomes vn_value.
            if(tk.getWord().equals("ADDRESS OF")){
              if(pc.getOption("-xms") == null && !pc.options.isVCobol()){
                throw new GeneralErrorException(E_STATEMENT_NOT_ALLOWED_POINT, S_S_ERROR, tk,tk.getWord(),error);
              }
              type = SET_XMS_PNT_TO_ADDR;
              vn_value=VariableName.get(tm,error,pc);
              // When no data name follows, the next token is fetched only to anchor the error
              // message.
              if(vn_value == null) {
                tk=tm.getToken();
                throw new GeneralErrorException(E_DATA_NAME_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
              }
              break;
            }
            // Any other literal or variable is pushed back so setItem rereads it as the value;
            // setItem may still change type to SET_VAR_TO_JAVA.
            type=SET_ITEM;
            tm.ungetToken();
            setItem(tk);
            break;
          default :
            throw new UnexpectedTokenException(tk,error);
          }
        }
        break;
      // Token 310 leads straight to the value without TO and keeps whatever type UP or DOWN set.
      case 310:
        setItem(tk);
        break;
      default :
        throw new UnexpectedTokenException(tk,error);
    }
  }

// get value (var, var(...), literal)
  void setItem(Token tk)
      throws GeneralErrorException, EndOfProgramException {
    // The value must be a data item or a numeric or nonnumeric literal; a data item goes to
    // vn_value and a literal to tk_value.
    tk=tm.getToken();
    switch(tk.getToknum()) {
      case Token.VARIABLE :
      {
        tm.ungetToken();
        vn_value=VariableName.getAny(tm,error,parent,pc);
        
        // This local variable hides the type field only inside this block; the check after the
        // switch writes the field.
        MyClass type;
        if((type = vn_value.getType())!=null 
                && type.getName().equals("void"))
        	//"the use of the 'void' type is invalid here"
           throw new GeneralErrorException(E_VOID_TYPE_NOT_ALLOWED,S_S_ERROR,keyWord,vn_value.getName(),error);
        
        break;
      }
      case Token.NONNUMERIC :;
      case Token.INTEGER :;
      case Token.DECIMAL :
        tk_value=tk;
        break;
      default:
        throw new UnexpectedTokenException(tk, error);
    }
    // A value that is an object reference or primitive turns the statement into SET_VAR_TO_JAVA,
    // replacing SET_ITEM or UP/DOWN, and getCode then calls set() on each target with it.
    if(vn_value!=null && (vn_value.isObjectReference() || vn_value.isPrimitive())) {
      type=SET_VAR_TO_JAVA;
    }
  }

  /**
   * Parses 'value TO action' pairs into excValueList and actionList, stopping at the first token
   * that is neither INTEGER nor VARIABLE, which must not come before one pair is read; for example
   * '3 TO UNDO 4 TO REDO' stores values 3 and 4 with actions UNDO and REDO.
   */
  void setException(Token tk)
      throws GeneralErrorException, EndOfProgramException {
    Token t;
    VariableName v;
    // k counts completed pairs so that an empty list can be reported.
    int k=0;
    tk=tm.getToken();
//Optional keyword before the values
    if(tk.getToknum()==816 ||
       tk.getToknum()==817) {
      tk=tm.getToken();
    }

    do {
      switch(tk.getToknum()) {
        case Token.INTEGER :
          excValueList.addElement(tk);
          break;
        case Token.VARIABLE :
          tm.ungetToken();
          v=VariableName.get(tm,error,pc);
          // A data-item value must be declared integer, since getCode converts each value with
          // toint().
          if(!v.getVarDecl().isInteger())
            throw new
                GeneralErrorException(E_INTEGER_VAR_EXPECTED,S_S_ERROR,v.getNameToken(),v.getName(),error);
          excValueList.addElement(v);
          break;
        default :
          if(k==0)
            throw new UnexpectedTokenException(tk, error);
          // Returning leaves the stopping token read, and the constructor pushes it back.
          return;
      }
      t=tk=tm.getToken();
      if(t.getToknum()==Token.TO||t.getToknum()==61) {
        tk=tm.getToken();
        int actionIdx = 0;
        // actionIdx is assigned inside the condition only when the token is a VARIABLE; a
        // non-VARIABLE token or an unknown name is a syntax error.
        if(tk.getToknum()!=Token.VARIABLE
            || (actionIdx = getActionIdx(tk.getWord()))==-1) {
          throw new GeneralErrorException(E_SYNTAX_ERROR,S_S_ERROR,tk,tk.getWord(),error);
        }
        actionList.addElement(ACTION_NAMES[actionIdx]);
      }
      else
        throw new ExpectedFoundException(t,error,"'TO'");
      k++;
      tk=tm.getToken();
    }
    while(true);
  }

  /**
   * Linear lookup in ACTION_NAMES that ignores case; returns -1 when no entry matches.
   */
  private int getActionIdx(String word) {
    for(int i = 0; i < ACTION_NAMES.length; ++i) {
      if(ACTION_NAMES[i].equalsIgnoreCase(word)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Checks and flags only the targets added since the last group: walking flagList and varList
   * together skips entries already paired with a token, so with two flags and varList A,B,C the
   * loop starts at C.
   */
  void setCondName(Token tk)
      throws GeneralErrorException, EndOfProgramException {

    VariableName vn=varList.getFirst();
    for(Token t=flagList.getFirst(); t!=null; t=flagList.getNext())
      vn=varList.getNext();
    while(vn!=null) {
      // Each target must be level 88, and a false value must also exist when token 473 is used,
      // because getCode then moves false_val.
      if(vn.getVarDecl().level!=88) {
        //"Name must be a Condition_Name "
        throw new GeneralErrorException(E_SYNTAX_ERROR,S_S_ERROR,vn.getNameToken(),vn.getName(),error);
      }
      else {
        if(vn.getVarDecl().false_val==null && tk.getToknum()==473) {
          //"Name must be a Condition_Name "
          throw new GeneralErrorException(E_SYNTAX_ERROR,S_S_ERROR,vn.getNameToken(),vn.getName(),error);
        }
        else
          flagList.addItem(tk);
      }
      vn=varList.getNext();
    }
  }

  /**
   * Skips the already flagged targets in the same way as setCondName, then gives each new target
   * this token with no level check.
   */
  void setSwitchName(Token tk)
      throws GeneralErrorException, EndOfProgramException {
    VariableName vn=varList.getFirst();
    for(Token t=flagList.getFirst(); t!=null; t=flagList.getNext())
      vn=varList.getNext();
    while(vn!=null) {
        flagList.addItem(tk);
      vn=varList.getNext();
    }
  }

  /**
   * Allows only one numeric, non-edited receiver; the value after OF is a literal or data item,
   * and getCode stores its getLength().
   */
  void setToSizeof(Token tk)
      throws GeneralErrorException, EndOfProgramException {
    // getAt(1) is the second receiver, used to point the error at the first extra item.
    if(varList.getItemNum()>1)
      throw new UnexpectedTokenException(varList.getAt(1).getNameToken(),error);

    VariableName vn=varList.getFirst();
    if(!vn.getVarDecl().isNumeric() ||
           vn.getVarDecl().isEdited())
      throw new
          GeneralErrorException(E_NUM_VAR_REQUIRED,S_S_ERROR,vn.getNameToken(),vn.getName(),error);
    tk=tm.getToken();
    if(tk.getToknum()!=598) {
      throw new ExpectedFoundException(tk,error,"'OF'");
    }
    tk=tm.getToken();
    switch(tk.getToknum()) {
      case Token.NONNUMERIC:;
      case Token.INTEGER :;
      case Token.DECIMAL :
        tk_value=tk;
        break;
      case Token.VARIABLE:
        tm.ungetToken();
        vn_value=VariableName.get(tm,error,pc);
        break;
      default:
        throw new UnexpectedTokenException(tk,error);
    }
  }

  /**
   * All receivers must be handles; the source is a data item, or after token 513 (optionally
   * preceded by 369) an id given as a literal or data item, which switches the kind to
   * SET_HANDLE_ID.
   */
  void setHandle(Token tk)
      throws GeneralErrorException, EndOfProgramException {
    VariableName vn=varList.getFirst();

    while(vn!=null) {
      if(!vn.getVarDecl().isHandle()) {
        throw new
            //"<name> must be a User-defined or USAGE HANDLE data item"
            GeneralErrorException(11,4,vn.getNameToken(),vn.getName(),error);
      }
      vn=varList.getNext();
    }

    tk = tm.getToken();
    // Token 598, which setToSizeof requires as 'OF', is optional here.
    if(tk.getToknum()==598) {
      tk = tm.getToken();
    }
    if(tk.getToknum() == 369){ //ID may come after another keyword
      tk = tm.getToken();
      if(tk.getToknum() != 513) {
        throw new ExpectedFoundException(tk,error,"'ID'");
      }
      tk = tm.getToken();
      type = SET_HANDLE_ID;
    }else if(tk.getToknum() == 513){
      tk = tm.getToken();
      type = SET_HANDLE_ID;
    }
    if(type == SET_HANDLE_ID){
      // A literal id is kept in tk_id and vn_value stays null; getCode checks tk_id first.
      if(tk.getToknum() == Token.INTEGER || tk.getToknum() == Token.NONNUMERIC){
        tk_id = tk;
        return;
      }else if(tk.getToknum() != Token.VARIABLE){
        throw new GeneralErrorException(E_IDENTIFIER_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
      }
    }else{
      if(tk.getToknum() != Token.VARIABLE){
        throw new GeneralErrorException(E_IDENTIFIER_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
      }
    }
    tm.ungetToken();
    // Both the handle form and the id form reach here with a VARIABLE, which is pushed back and
    // parsed as the source item.
    vn_value=VariableName.get(tm,error,null,pc,true,true,false);
  }

  /**
   * Requires TO or 61, then a nonnumeric literal or a non-numeric data item; getCode passes its
   * toString() as the file-prefix environment value.
   */
  void setFilePrefix(Token tk)
      throws GeneralErrorException, EndOfProgramException {
    tk=tm.getToken();
    if(tk.getToknum()!=Token.TO&&tk.getToknum()!=61)
      throw new ExpectedFoundException(tk,error,"'TO'");

    tk=tm.getToken();
    if(tk.getToknum()==Token.NONNUMERIC) {
      tk_value=tk;
    }
    else if(tk.getToknum()==Token.VARIABLE) {
      tm.ungetToken();
      vn_value=VariableName.get(tm,error,pc);
      // A null result from VariableName.get is reported with the same error as a numeric item.
      if(vn_value==null || vn_value.getVarDecl().isNumeric())
        throw new GeneralErrorException(E_STRING_VAR_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
    }
    else throw new UnexpectedTokenException(tk,error);

    // Reads one token past the value for the constructor to push back.
    tk=tm.getToken();
  }

  /**
   * Parses the linkage item, TO, and a source that settles the kind: token 589 keeps vn_value
   * null, ADDRESS OF stores the next item, a handle item gives SET_ADDR_TO_POIN, and any other
   * item needs -xms or VCobol mode and gives SET_XMS_ADDR_TO_PNT.
   */
  void setAddress(Token tk)
      throws GeneralErrorException, EndOfProgramException {
    tk=tm.getToken();
    if(tk.getToknum()!=Token.VARIABLE) {
      throw new GeneralErrorException(E_IDENTIFIER_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
    }
    tm.ungetToken();
    linkage_item=VariableName.get(tm,error,pc);

    tk=tm.getToken();
    if(tk.getToknum()!=Token.TO&&tk.getToknum()!=61)
      throw new ExpectedFoundException(tk,error,"'TO'");
    tk=tm.getToken();
    switch(tk.getToknum()) {
      case 589 :
        // The constructor sets SET_ADDR_OF_LINK_ITEM before calling here, and getCode turns the
        // null vn_value into link(null).
        if(type!=SET_ADDR_OF_LINK_ITEM) {
          throw new GeneralErrorException(E_UNSUPPORTED_FEATURE,S_S_ERROR,tk,tk.getWord(),error);
        }
        break;
      case Token.NONNUMERIC :;
      case Token.INTEGER :;
      case Token.DECIMAL :
        // Literal sources are rejected as unsupported.
        throw new GeneralErrorException(E_UNSUPPORTED_FEATURE,S_S_ERROR,tk,tk.getWord(),error);
      case Token.VARIABLE :
        if(tk.getWord().equals("ADDRESS OF")){
          // An ADDRESS OF source keeps type SET_ADDR_OF_LINK_ITEM, so getCode links the linkage
          // item to the item read next.
          addressOf = true;
          tk=tm.getToken();
          if(tk.getToknum()!=Token.VARIABLE) {
            throw new GeneralErrorException(E_IDENTIFIER_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
          }
          tm.ungetToken();
          vn_value=VariableName.get(tm,error, pc);
        }else{
          tm.ungetToken();
          vn_value=VariableName.get(tm,error,pc);
          if(vn_value.getVarDecl().isHandle()){
            type=SET_ADDR_TO_POIN;
          }else{
            if(pc.getOption("-xms") == null && !pc.options.isVCobol()){
              throw new GeneralErrorException(E_UNSUPPORTED_FEATURE, S_S_ERROR, tk, tk.getWord(), error);
            }
            type = SET_XMS_ADDR_TO_PNT;
          }
        }
        break;
      default :
        throw new UnexpectedTokenException(tk,error);
    }
    // Reads one token past the statement, which the constructor pushes back.
    tk=tm.getToken();
  }

  /**
   * Parses an optional thread item, then PRIORITY, TO or 61, then a numeric literal or data item.
   */
  void setThread(Token tk)
      throws GeneralErrorException, EndOfProgramException {
    tk=tm.getToken();
    if(tk.getToknum()==Token.VARIABLE) {
      tm.ungetToken();
      prio_thread=VariableName.get(tm,error,pc);
      tk=tm.getToken();
    }
    if(tk.getToknum()!=637)
      throw new ExpectedFoundException(tk,error,"'PRIORITY'");
    tk=tm.getToken();
    if(tk.getToknum()!=Token.TO&&tk.getToknum()!=61)
      throw new ExpectedFoundException(tk,error,"'TO'");
    tk=tm.getToken();
    if(tk.getToknum()==Token.INTEGER || tk.getToknum()==Token.DECIMAL) {
      prio_tok=tk;
    }
    else if(tk.getToknum()==Token.VARIABLE) {
      tm.ungetToken();
      prio_var=VariableName.get(tm,error,pc);
    }
    else throw new GeneralErrorException(E_NUM_VALUE_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
    // When tm.isAcuCompFlag() is set, a warning is printed and parsing goes on.
    if(tm.isAcuCompFlag()) {
      error.print(W_DIFFERENT_PARAMETERS, S_WARNING, tk,"SET PRIORITY");
    }
    tk=tm.getToken();
  }

  /**
   * Collects 'name TO value' pairs while the token after a value can start another name; on normal
   * return envNameList and envValueList have the same size, so getCode can pair them by index.
   */
  void setConfiguration(Token tk)
      throws GeneralErrorException, EndOfProgramException {
    tk=tm.getToken();
    int k=0;
    do {
      if(tk.getToknum()==Token.NONNUMERIC) {
        envNameList.addElement(tk);
      }
      else if(tk.getToknum()==Token.VARIABLE) {
        tm.ungetToken();
        envNameList.addElement(VariableName.get(tm,error,pc));
      }
      else if(k==0)
        throw new UnexpectedTokenException(tk, error);
      else return;

      tk=tm.getToken();
      if(tk.getToknum()!=Token.TO&&tk.getToknum()!=61)
        throw new ExpectedFoundException(tk,error,"'TO'");
      tk=tm.getToken();
      if(tk.getToknum()==Token.INTEGER||
         tk.getToknum()==Token.DECIMAL||
         tk.getToknum()==Token.NONNUMERIC) {
        envValueList.addElement(tk);
      }
      else if(tk.getToknum()==Token.VARIABLE) {
        tm.ungetToken();
        VariableName vn=VariableName.get(tm,error,pc);
        // Data-item values must be USAGE DISPLAY; the error points at the token that started the
        // item.
        if(!vn.getVarDecl().isUsageDisplay())
          throw new
                GeneralErrorException(E_USAGE_DISPLAY_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
        else
          envValueList.addElement(vn);
      }
      else throw new UnexpectedTokenException(tk,error);

      tk=tm.getToken();
      k++;
    }
    while(tk.getToknum()==Token.NONNUMERIC ||
          tk.getToknum()==Token.VARIABLE);
  }

  /**
   * Token 612 clears io so that only the current window is set, while the other entry tokens also
   * make it active; a variable must follow the optional TO and be a window or generic handle.
   */
  void setIOWindow(Token tk)
      throws GeneralErrorException, EndOfProgramException {
    if(tk.getToknum() == 612){
      io = false;
    }
    tk=tm.getToken();
    if(tk.getToknum()!=825) {
      throw new ExpectedFoundException(tk,error,"'WINDOW'");
    }
    tk=tm.getToken();
    if(tk.getToknum()==Token.TO || tk.getToknum()==61){
      tk = tm.getToken();
    }
    if(tk.getToknum() == Token.VARIABLE){
      tm.ungetToken();
      vn_value=VariableName.get(tm,error, pc);
      if(!vn_value.getVarDecl().isWindowHandle() &&
         !vn_value.getVarDecl().isGenericHandle()){
        throw new GeneralErrorException(E_SYNTAX_ERROR,S_S_ERROR,vn_value.getNameToken(),vn_value.getName(),error);
      }
    }else{
      throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
    }
    tk=tm.getToken();
  }

  /**
   * Token 589 sets setToNull and returns without looking for an AS part, a literal goes to
   * tk_value, and anything else must parse with VariableName.getObject.
   */
  private void setJava() throws GeneralErrorException, EndOfProgramException {
    type = SET_JAVA;
    Token tk = tm.getToken();
    if(tk.getToknum()==589){
      setToNull = true;
      return;
    }else if(tk.getToknum() == Token.INTEGER ||
             tk.getToknum() == Token.DECIMAL ||
             tk.getToknum() == Token.NONNUMERIC){
      tk_value = tk;
    }else{
      tm.ungetToken();
      vn_value=VariableName.getObject(tm,error,parent,pc);
      if(vn_value == null) { //"In this context the object must be a java variable or a literal"
        throw new GeneralErrorException(E_OBJECT_EXPECTED,S_S_ERROR,keyWord,"TO",error);
      }
    }
    //check for the 'as' expr: in this case, the 'target' value is a temporary variable
    //(with the type specified in the 'as' expr) to which is assigned the right hand expr
    tk = tm.getToken();
    // Token 280 starts an As clause built over vn_value; any other token is pushed back so the
    // constructor sees it.
    if(tk.getToknum() == 280){
      valueAs = new As(keyWord,parent,pc,tm,error,vn_value);      
    }else{
      tm.ungetToken();
    }
  }

  /**
   * Validates the parsed statement: the source item, the linkage item's section and level, the As
   * clause, then the receivers according to the kind.
   */
  public void check() throws GeneralErrorException {
    if(vn_value!=null)
      vn_value.check();
    if(linkage_item!=null) {
      VariableDeclaration vd=linkage_item.getVarDecl();
      if(!vd.isInLinkage())
        throw new
           GeneralErrorException(E_SYMBOL_NOT_IN_LINKAGE,S_S_ERROR,keyWord,vd.getName(),error);
//            "Item must be an item in the LINKAGE SECTION"
      else if(vd.getLevel()!=1&&vd.getLevel()!=77)
        throw new
               GeneralErrorException(E_ONLY_01_77_ALLOWED,S_S_ERROR,keyWord,vd.getName(),error);
    }
    
    if(valueAs != null){
      valueAs.check();
    }
    
    if(type==SET_JAVA) {
      if(tk_value != null){ //the 'SET' expr is 'SET variables TO literal'
        VariableName vn=varList.getFirst();
        while(vn!=null) {
          // A literal can go only to primitive or string receivers; any other receiver is a type
          // clash.
          if(vn.isPrimitive() || vn.isString()){
            //OK
          }else{
            //Only primitive data types are supported in this context
            throw new GeneralErrorException(E_TYPE_CLASH,S_S_ERROR,vn.getNameToken(),vn.getName(),error);
          }
          vn=varList.getNext();
        }
      }else if(vn_value != null){ //the 'SET' expr is 'SET variables TO java-var/java-title'
        MyClass from = null;
        try{
          // The source type is loaded first; a missing class raises MissingClassException with the
          // declared type name.
          from = vn_value.getVarDecl().getType();
        }
        catch(ClassNotFoundException e) {
          throw new MissingClassException(vn_value.getVarDecl().getTypeName(),
                                          keyWord, error);
        }
  
        VariableName vn =varList.getFirst();
        while(vn!=null) {
          vn.check();
          MyClass to,mc = null;
          try{
            to = vn.getVarDecl().getType();
          }
          catch(ClassNotFoundException e) {
            throw new MissingClassException(vn.getVarDecl().getTypeName(),
                                            keyWord, error);
          }
          // A receiver that cannot take the source directly is still accepted when its type is
          // assignable from the As clause's type.
          if(!vn_value.isAssignableTo(vn)){
            //check for a possible 'AS' expr, between 2 java types
            if(valueAs == null || (mc = valueAs.getType()) == null || !to.isAssignableFrom(mc)){
              //"value and calling signature mismatch"
              throw new GeneralErrorException(E_TYPE_CLASH,S_S_ERROR,keyWord,vn.getName(),error);
            }
          }
          vn = varList.getNext();
        }
      }
    }else{
      // Non-Java forms only forbid level-78 receivers.
      VariableName vn =varList.getFirst();
      while(vn!=null) {
        if(vn.getVarDecl().level==78) {
          //Name to SET UP/DOWN must be a non-78 LEVEL DATA ITEM"
          throw new GeneralErrorException(E_ILLEGAL_RECEIVER,S_S_ERROR,keyWord,vn.getName(),error);
        }
        vn = varList.getNext();
      }
    }
  }

  /**
   * Emits the Java statements for the parsed kind, starting at the parent's indent and wrapped by
   * getCodeDebug and getCodeDebugEnd; each case reads only the fields its parser filled.
   */
  public String getCode() {
    StringBuffer Return=new StringBuffer();
    Token tk;
    VariableName vn;
    Return.append(parent.getIndent());
    getCodeDebug(Return);
    switch(type) {
      case SET_ITEM :
        // Builds one chained expression value.moveTo(t1).moveTo(t2) covering every receiver.
        if(tk_value!=null)
          Return.append(getCodeLiteral(tk_value));
        else
          Return.append(vn_value.getCode());
        VariableName vn1 = varList.getFirst();
        while(vn1!=null){
          Return.append(".moveTo(");
          Return.append(vn1.getCode());
          Return.append(")");
          vn1 = varList.getNext();
        }
        Return.append(";" + eol);
        break;
      case SET_ITEM_UP:
      case SET_ITEM_DOWN:{
        boolean sudOpt;
        // sudOpt allows the long-based addToMe/subFromMe path only when the value fits in 18
        // digits: an INTEGER literal of at most 18 characters, or an integer item with logic
        // length up to 18; a 19-digit literal falls back to num() arithmetic.
        if(tk_value!=null){
          if(tk_value.getToknum() == Token.INTEGER && tk_value.getWord().length()<=18){ //SUD: there can be an overflow!!!!
            sudOpt = true;
          }else{
            sudOpt = false;
          }
        }else{
          if(vn_value.getVarDecl().isInteger() &&
             vn_value.getVarDecl().getLogicLen()<=18){
            sudOpt = true;
          }else{
            sudOpt = false;
          }
        }
        vn =varList.getFirst();
        while(vn!=null) {
          // The receiver must also be an integer of logic length 18 or less, otherwise
          // set(num().add(...)) or subtract is generated; for example, a 5-digit integer receiver
          // set UP by literal 3 gives addToMe(3).
          if(sudOpt && vn.getVarDecl().isInteger() &&
                       vn.getVarDecl().getLogicLen()<=18){
            Return.append(vn.getCode());
            Return.append(type==SET_ITEM_UP ? ".addToMe(" : ".subFromMe(");
            if(tk_value!=null)
              Return.append(tk_value.getAsLong());
            else {
              Return.append(vn_value.getCode());
              Return.append(".tolong()");
            }
            Return.append(");");
          }else{
            Return.append(vn.getCode());
            Return.append(".set(");
            Return.append(vn.getCode());
            Return.append(".num()");
            Return.append(type==SET_ITEM_UP ? ".add(" : ".subtract(");
            if(tk_value!=null)
              Return.append(getCodeLiteral(tk_value));
            else Return.append(vn_value.getCode());
            Return.append(".num()");
            Return.append("),false,false);");
          }
          Return.append(eol + parent.getIndent());
          vn =varList.getNext();
        }
        break;
      }
      case SET_CONDNAME :
        tk=flagList.getFirst();
        vn=varList.getFirst();
        while(vn!=null) {
          // The value is moved to the condition's parent declaration, indexed with the condition
          // name's own subscripts.
          VariableDeclaration par=vn.getVarDecl().parent;
          String value;
          // Token 793 moves the condition's first low value; any other flag moves its false value,
          // which setCondName required for token 473.
          if(tk.getToknum()==793) {
            value=getCodeLiteral(vn.getVarDecl().getLowValue(0));
          }
          else
          {
            value=getCodeLiteral(vn.getVarDecl().false_val);
          }
          Return.append(value);
          Return.append(".moveTo(");
          Return.append(par.getUnivoqueName());
          Return.append(vn.getSubscriptCode());
          Return.append(");");
          Return.append(eol+parent.getIndent());
          tk=flagList.getNext();
          vn=varList.getNext();
        }
        break;
      case SET_SWITCHNAME :
        tk=flagList.getFirst();
        vn=varList.getFirst();
        while(vn!=null) {
          // ON generates 1, and the other accepted token generates 0.
          String value = tk.getToknum()==Token.ON ? "1" : "0";
          Return.append(vn.getCode());
          Return.append(".set(");
          Return.append(value);
          Return.append(");"+eol+parent.getIndent());
          tk=flagList.getNext();
          vn=varList.getNext();
        }
        break;
      case SET_FILEPREFIX:
        Return.append("Factory.setEnv(\"file-prefix\",");
        if(tk_value!=null)
          Return.append(getCodeLiteral(tk_value));
        else Return.append(vn_value.getCode());
        Return.append(".toString());");
        Return.append(eol);
        break;
      case SET_CONFIGURATION:
        // k indexes envNameList and envValueList together, relying on their equal sizes.
        for(int k=0;k<envNameList.size();k++) {
          if(k>0)
            Return.append(eol+parent.getIndent());
          Return.append("Factory.setEnv(");
          Object v = envNameList.elementAt(k);
          if(v instanceof Token) {
            Return.append(getCodeLiteral((Token)v));
          }
          else
            Return.append(((VariableName)v).getCode());

          Return.append(".toString(),");

          v = envValueList.elementAt(k);
          if(v instanceof Token) {
            Return.append(getCodeLiteral((Token)v));
          }
          else
            Return.append(((VariableName)v).getCode());
          Return.append(".toString());");
          Return.append(eol+parent.getIndent());
        }
        break;
      case SET_POINTER:
        // Generates a plain Java assignment of the source's code to the first receiver.
        VariableName vns = varList.getFirst();
        Return.append(vns.getCode());
        Return.append(" = ");
        Return.append(vn_value.getCode());
        Return.append(";" + eol);
        break;
      case SET_TO_SIZEOF:
        Return.append(varList.getFirst().getCode());
        Return.append(".set(");
        // The stored number is the getLength() of the item or literal, not its value.
        if(vn_value!=null)
          Return.append(vn_value.getCode());
        else Return.append(getCodeLiteral(tk_value));
        Return.append(".getLength(),0,false,false);");
        Return.append(eol);
        break;
      case SET_ADDR_OF_LINK_ITEM:
        Return.append(linkage_item.getCode());
        Return.append(".link(");
        // vn_value is null for the 589 source, which gives link(null).
        if(vn_value!=null)
          Return.append(vn_value.getCode());
        else
          Return.append("null");
        Return.append(");");
        Return.append(eol);
        break;
      case SET_ADDR_TO_POIN:
        Return.append(linkage_item.getCode());
        // The handle's id, read through an ObjectVar cast, becomes the link target.
        Return.append(".link(((ObjectVar)");
        Return.append(vn_value.getCode());
        Return.append(").getId());");
        Return.append(eol);
        break;
      case SET_XMS_PNT_TO_ADDR:
        // Each receiver is set to the source item's address.
        for(VariableName vn2 = varList.getFirst();vn2!=null; vn2 = varList.getNext()){
          Return.append(vn2.getCode()).append(".set(");
          Return.append(vn_value.getCode());
          Return.append(".getAddress());").append(eol);
          Return.append(parent.getIndent());
        }
        Return.append(eol);
        break;
      case SET_XMS_ADDR_TO_PNT:
        Return.append(linkage_item.getCode());
        Return.append(".setAddress(");
        Return.append(vn_value.getCode());
        Return.append(".tolong());");
        Return.append(eol);
        break;
      case SET_IO_WINDOW:
        Return.append("ScrFactory.getGUIEnviroment().setCurrentWindow(");
        Return.append(vn_value.getCode());
        Return.append(");");
        // io decides whether the window is also made active.
        if(io){
          Return.append(eol).append(parent.getIndent());
          Return.append("ScrFactory.getGUIEnviroment().setActiveWindow(");
          Return.append(vn_value.getCode());
          Return.append(");");
          Return.append(eol);
        }
        break;
      case SET_HANDLE:
        for(vn = varList.getFirst(); vn != null; vn = varList.getNext()){
          Return.append(vn.getCode()).append(".setId(");
          Return.append(vn_value.getCode());
          Return.append(");").append(eol);
          Return.append(parent.getIndent());
        }
        break;
      case SET_JAVA:
        // Each receiver gets a Java assignment; the dimensions of the two types are first evened
        // out so a PIC source can be converted to the receiver's element type.
        for(vn = varList.getFirst(); vn != null; vn = varList.getNext()){
          MyClass mc1,mc2;
          String postfix=null;
          // With setToNull or a literal, vn_value is null, so the call below throws, and the catch
          // leaves postfix null, which those branches do not read.
          try {
            mc1 = vn.getVarDecl().getType();
            mc2 = vn_value.getVarDecl().getType();
            int dim1 = mc1.getDimensions();
            int dim2 = mc2.getDimensions();
            // Example: a receiver type with 2 dimensions and a source with 0 give difdim 2, so 2
            // dimensions are removed from the receiver type before the checks.
            int difdim = dim1 - dim2;
            if(difdim>0)
              mc1 = MyClass.removeDimension(mc1,difdim);
            else if(difdim<0)
              mc2 = MyClass.removeDimension(mc2, -difdim);

            if(mc2.velteRaVar()){ // a PIC var is in the right
              if(mc1.isPrimitive()){ //if left is a primitive type the conversion is forced
                postfix = ".to"+mc1.getName()+"()";
              }
              else if(mc1.isString()){
                postfix = ".toString()";
              }
            }
          }catch(Exception e) {
            // postfix stays null
          }

          Return.append(vn.getCode());
          Return.append("=");
          if(setToNull){
            Return.append("null");
          } else if(tk_value !=null){
            String cn = vn.getVarDecl().getTypeName();
            int idx; //...to remove eventual dimension info in a primitive type name
            // For a type name such as int[] only the part before '[' is kept, so the literal
            // converts with toint(); string receivers use toString() instead.
            if((idx = cn.indexOf('['))>0)
              cn = cn.substring(0,idx);
            Return.append(getCodeLiteral(tk_value));
            Return.append(".to");
            if(vn.isString()){
              Return.append("String");
            }else{
              Return.append(cn);
            }
            Return.append("()");
          } else {
            // An As clause's code goes before the value, separated by a space.
            if (valueAs != null) Return.append(valueAs.getCode()+ " ");
            Return.append(vn_value.getCode());
            if(postfix != null)
              Return.append(postfix);
          }
          Return.append("; ");
        }
        Return.append(eol);
        Return.append(parent.getIndent());
        break;
      case SET_THREAD:
        // A missing prio_thread becomes a null argument; the priority comes from prio_var,
        // otherwise from prio_tok.
        Return.append("Factory.setPriority (");
        if(prio_thread!=null)
          Return.append(prio_thread.getCode());
        else
          Return.append("null");
        Return.append(",");
        if(prio_var!=null)
          Return.append(prio_var.getCode());
        else Return.append(getCodeLiteral(prio_tok));
        Return.append(");");
        Return.append(eol);
        Return.append(parent.getIndent());
        break;
      case SET_VAR_TO_JAVA:
        //SET var TO PRIMITIVE_TYPE
        for(vn = varList.getFirst(); vn != null; vn = varList.getNext()){
          Return.append(vn.getCode()).append(".set(");
          Return.append(vn_value.getCode()).append("); ");
        }
        Return.append(eol);
        Return.append(parent.getIndent());
        break;
      case SET_EXCEPTION:
        // excValueList and actionList are read with the same index i; each value is converted with
        // toint(), and its action string is emitted in quotes.
        int k=excValueList.size();
        for(int i=0;i<k;i++) {
          Return.append("Factory.putAction(");
          Object vv=excValueList.elementAt(i);
          if(vv instanceof VariableName) {
            Return.append(((VariableName)vv).getCode());
          }
          else
            Return.append(getCodeLiteral((Token)vv));
          Return.append(".toint(), \"");
          Return.append(
              actionList.elementAt(i));
          Return.append("\");");
        }
        Return.append(eol);
        break;
      case SET_HANDLE_ID :
        for(vn = varList.getFirst(); vn != null; vn = varList.getNext()){
          Return.append("ScrFactory.getGUIEnviroment().");
          Return.append("setHandleToId(");
          Return.append(vn.getCode());
          Return.append(", ");
          // A literal id in tk_id takes precedence over vn_value.
          if(tk_id != null){
            Return.append(getCodeLiteral(tk_id));
          }else{
            Return.append(vn_value.getCode());
          }
          Return.append(");").append(eol).append(parent.getIndent());
        }
        break;
    }
    getCodeDebugEnd(Return);
    return Return.toString();
  }

  /**
   * Kind chosen by parsing: one of the SET_* constants, or -1.
   */
  public int getType() {
    return type;
  }

  public VariableNameList getVarList() {
    return varList;
  }

  /**
   * Parallel to getVarList for the condition and switch forms.
   */
  public TokenList getFlagList() {
    return flagList;
  }

  public VariableName getVnValue() {
    return vn_value;
  }

  public Token getTkValue() {
    return tk_value;
  }

  public VariableName getLinkageItem() {
    return linkage_item;
  }

  /**
   * Parallel by index to getEnvValueList.
   */
  public Vector getEnvNameList() {
    return envNameList;
  }

  public Vector getEnvValueList() {
    return envValueList;
  }
}
