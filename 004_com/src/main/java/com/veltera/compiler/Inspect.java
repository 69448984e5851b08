/*
 * Parses one INSPECT statement from the token stream and turns it into a single line of generated
 * Java that calls inspect, or inspectByte when the -b option is set, on the source variable. The
 * constructor reads the source, then exactly one TALLYING, REPLACING or CONVERTING clause, and
 * then an optional REPLACING clause after TALLYING. The parsed clauses are stored as lists of
 * inner phrase objects: counter phrases holding tallying phrases, replacing phrases, and delimiter
 * phrases. getCode later walks these lists and emits parallel argument arrays. Parsing relies on
 * pushing tokens back with ungetToken so that each helper can re-read the token that ended the
 * previous step.
 */
package com.veltera.compiler;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class Inspect extends Verb implements CobolToken , ErrorsNumbers
{

    public final String rcsid = "$Id: Inspect.java,v 1.14 2008/02/26 10:33:47 devuser Exp $";

  /**
   * Phrase type codes. getCodeType writes them into the generated int arrays as they are, so
   * changing a value changes the generated code.
   */
  public static final int I_ALL		 = 1;
  public static final int I_LEADING	 = 2;
  public static final int I_FIRST	 = 3;
  public static final int I_CHARACTERS	 = 4;


  private VariableName source = null;
  private boolean tallying = false;
  private boolean replacing = false;
  private boolean converting = false;
  private boolean trailing = false;

  /**
   * Holds one InspectTallyingCounterPhrase per counter; it is filled only by inspectTallying.
   */
  private VerbList tallyingCounterPhrases = new VerbList();

  /**
   * Holds InspectReplacingPhrase items in source order, for the non-trailing REPLACING form only.
   */
  private VerbList replacingPhrases = new VerbList();

  /**
   * Target and replacement of the trailing REPLACING form. For each one, either the literal token
   * or the variable is set, never both. getCodeReplTrail relies on this and tests the token first.
   */
  private Token tk_target = null;
  private Token tk_replace = null;
  /**
   * Set when a figurative zero is turned into a replacement literal. The size checks in
   * InspectReplacingPhrase skip the length comparison while it is true.
   */
  private boolean isTkReplFigZero ;
  private VariableName vn_target = null;
  private VariableName vn_replace = null;


  /**
   * Operands of CONVERTING. As with the trailing REPLACING fields, each side is held either as a
   * literal token or as a variable.
   */
  private Token tk_comp_chars = null;
  private Token tk_conv_chars = null;
  /**
   * Marks a figurative-zero TO operand so that the CONVERTING length check is skipped for it.
   */
  private boolean isTkConvCharsFigZero ;
  private VariableName vn_comp_chars = null;
  private VariableName vn_conv_chars = null;

  /**
   * BEFORE/AFTER delimiters of the CONVERTING form. They are read after the TO operand and are
   * null for every other form.
   */
  private InspectDelimPhrase delimPhrase = null;

  /**
   * Parses the whole statement. Syntax and semantic faults surface as GeneralErrorException or its
   * subclasses, thrown at the offending token. Any second clause other than REPLACING after
   * TALLYING is pushed back for the enclosing parser.
   */
  public Inspect(Token kw
		 , Block par
		 , Pcc p
		 , TokenManager t
		 , Errors err
		 )
       throws GeneralErrorException , EndOfProgramException
  {

    super(kw, par, p, t, err);

    // Peeks at the first token only to report a non-identifier. It is then pushed back so that
    // VariableName.get can parse the full reference, including any qualifiers or subscripts.
    Token tk = tm.getToken();

    if (tk.getToknum() != Token.VARIABLE && tk.getToknum() != Token.VARIABLE )
      throw new GeneralErrorException(E_IDENTIFIER_EXPECTED
				      , S_S_ERROR
				      , tk
				      , tk.getWord()
				      , error
				      );

    tm.ungetToken();

    source = VariableName.get(tm, error, pc);

    // The source must be USAGE DISPLAY unless the reference has a sub-value. The error is reported
    // at the first token of the reference.
    if(!source.hasSubValue() &&
       !source.getVarDecl().isUsageDisplay())
      throw new GeneralErrorException(E_USAGE_DISPLAY_EXPECTED
				      , S_S_ERROR
				      , tk
				      , tk.getWord()
				      , error
				      );

    // Each clause handler receives the token that follows its keyword. Every handler consumes its
    // clause and leaves the stream positioned after it.
    tk = tm.getToken();

    switch (tk.getToknum()){
    case 772: // TALLYING
      inspectTallying(tm.getToken());
      break;
    case 671: // REPLACING
      inspectReplacing(tm.getToken());
      break;
    case 374: // CONVERTING
      inspectConverting(tm.getToken());
      break;
    default:
      throw new UnexpectedTokenException(tk, error);
    }

    // A token 671 here is the REPLACING that may follow TALLYING. It is rejected after REPLACING
    // or CONVERTING.
    tk = tm.getToken();

    if (tk.getToknum() == 671){
      if (!tallying)
	throw new UnexpectedTokenException(tk, error);

      // Both clauses must agree on the trailing form. After a trailing TALLYING, the REPLACING
      // clause must start with token 789; otherwise it must not. The token is then passed on so
      // that inspectReplacing can dispatch on it.
      tk = tm.getToken();
      if ((trailing && tk.getToknum() != 789)
	  || (!trailing && tk.getToknum() == 789))
	throw new UnexpectedTokenException(tk, error);

      inspectReplacing(tk);

    }
    else{
      // Returns the token that ended the statement to the stream for the enclosing parser.
      tm.ungetToken();
    }
  }

  /**
   * Copies tk but gives it a new token number and word, and keeps its ALL mark. Every caller uses
   * it to turn a figurative zero into the nonnumeric literal '0', so the later code only has to
   * handle literals and variables.
   */
  static Token cloneToken(Token tk, int toknum, String word){
    Token Return = new Token(tk);
    Return.setToknum(toknum);
    Return.setWord(word);
    Return.setAll(tk.isAll());
    return Return;
  }

  /**
   * Expects tk to be the first counter variable, already read. It adds one counter phrase per
   * consecutive counter. Each phrase stops either at a variable followed by FOR or at a token it
   * cannot use, and pushes that token back.
   */
  void inspectTallying(Token tk)
       throws GeneralErrorException
            , EndOfProgramException
  {

    tallying = true;

    if (tk.getToknum() != Token.VARIABLE)
      throw new GeneralErrorException(E_IDENTIFIER_EXPECTED
				      , S_S_ERROR
				      , tk
				      , tk.getWord()
				      , error
				      );

    // The unget makes the counter variable readable again, because InspectTallyingCounterPhrase
    // parses it with VariableName.get. The loop goes on while the next phrase starts with a
    // variable, which is always a new counter because the inner phrase returns early only in that
    // case.
    do{
      tm.ungetToken();
      tallyingCounterPhrases.addItem(
				     new InspectTallyingCounterPhrase(keyWord, parent, pc, tm, error, tk));

      tk = tm.getToken();
    }while(tk.getToknum() == Token.VARIABLE);

    // Pushes back the token that is not a variable so that the constructor can test it for
    // REPLACING.
    tm.ungetToken();
  }

  /**
   * Reads replacing phrases until a token cannot start one. A CHARACTERS, FIRST or LEADING keyword
   * sets the mode for the operands that follow it. For example, FIRST 'A' BY 'B' 'C' BY 'D' gives
   * two phrases, both of type I_FIRST.
   */
  void inspectReplacing(Token tk)
       throws GeneralErrorException
            , EndOfProgramException
  {
    replacing = true;

    // Token 789 switches to the trailing form, which has a single target and a single replacement
    // and no phrase list.
    if (tk.getToknum() == 789){
      pc.notSupportedInVCobol("INSPECT REPLACING ");

      inspectReplacingTrail(tm.getToken());
    return;
    }
    // lastToknum carries the mode keyword forward so that a bare operand can reuse it. i counts
    // the phrases already added, which lets the first phrase be held to stricter rules.
    int lastToknum = -1;
    int i = 0;
    do {
    switch (tk.getToknum()){
    // Records the mode and moves on to the operand, or to BY after CHARACTERS.
    // InspectReplacingPhrase receives this next token as tk.
    case 324: case 482: case 547: // CHARACTERS, FIRST, LEADING
      lastToknum = tk.getToknum();
      tk = tm.getToken();
      break;
    // A figurative zero becomes the literal '0' and is then handled like any other operand.
    case Token.INTEGER:
      if (tk.isFigurativeZero())
	tk = cloneToken(tk, Token.NONNUMERIC, "'0'");
      // falls through
    case Token.NONNUMERIC: case Token.VARIABLE:
      // An operand marked ALL switches the mode to ALL (262). An unmarked operand in the first
      // phrase has no mode to inherit, so ALL is demanded there. Later unmarked operands keep the
      // previous mode.
      if (!tk.isAll()){
	if (i == 0) throw new ExpectedFoundException(tk, error, "'ALL'");
      }
      else
	lastToknum = 262;
      break;
    // After at least one phrase, any other token ends the clause and is pushed back. If it is the
    // very first token, it is an error.
    default:
      if (i == 0)
	throw new UnexpectedTokenException(tk, error);
      else{
	tm.ungetToken();
	return;
      }
    }

    // The phrase parses its target from tk, then BY, the replacement and the delimiters itself,
    // and it consumes all of them.
    replacingPhrases.addItem(
			     new InspectReplacingPhrase(keyWord, parent, pc, tm, error, tk, lastToknum));
    tk = tm.getToken();
    i++;
    }while(true);
  }

  /**
   * Parses the trailing REPLACING operands. Both the target and the replacement must be
   * non-numeric and exactly one character long, whether given as a variable or as a literal. A
   * figurative zero becomes '0'.
   */
  void inspectReplacingTrail(Token tk)
    throws GeneralErrorException
         , EndOfProgramException
  {

    trailing = true;

    if (tk.getToknum() == Token.VARIABLE){
      tm.ungetToken();

      vn_target = VariableName.get(tm, error, pc);

      // Errors are reported at the first token of the reference, because tk still holds it after
      // VariableName.get.
      if (vn_target.getVarDecl().isNumeric())
	throw new GeneralErrorException(E_STRING_VAR_EXPECTED
					, S_S_ERROR
					, tk
					, tk.getWord()
					, error
					);

      // getVariableLength is compared only against 1. A length of 1 or less passes, for example 1
      // but not 2.
      if (vn_target.getVariableLength() > 1)
	throw new GeneralErrorException(E_MUST_BE_SIZE_1
					, S_S_ERROR
					, tk
					, tk.getWord()
					, error
					);

    }
    else if(tk.getToknum() == Token.NONNUMERIC){
      tk_target = tk;
      if (tk.getRealLength() > 1)
	throw new GeneralErrorException(E_MUST_BE_SIZE_1
					, S_S_ERROR
					, tk
					, tk.getWord()
					, error
					);

    }
    else if(tk.isFigurativeZero())
      tk_target = cloneToken(tk, Token.NONNUMERIC, "'0'");
    else
      throw new UnexpectedTokenException(tk, error);

    // Token 310 is the BY keyword, as the error text shows.
    tk = tm.getToken();

    if (tk.getToknum() != 310)
      throw new ExpectedFoundException(tk, error, "'BY'");

    tk = tm.getToken();

    if (tk.getToknum() == Token.VARIABLE){
      tm.ungetToken();

      vn_replace = VariableName.get(tm, error, pc);

      if (vn_replace.getVarDecl().isNumeric())
	throw new GeneralErrorException(E_STRING_VAR_EXPECTED
					, S_S_ERROR
					, tk
					, tk.getWord()
					, error
					);

      if (vn_replace.getVariableLength() > 1)
	throw new GeneralErrorException(E_MUST_BE_SIZE_1
					, S_S_ERROR
					, tk
					, tk.getWord()
					, error
					);

    }
    else if(tk.getToknum() == Token.NONNUMERIC){
      tk_replace = tk;
      if (tk_replace.getRealLength() > 1)
	throw new GeneralErrorException(E_MUST_BE_SIZE_1
					, S_S_ERROR
					, tk
					, tk.getWord()
					, error
					);
    }
    else if(tk.isFigurativeZero()){
      // The flag is set for a zero replacement but not for a zero target.
      tk_replace = cloneToken(tk, Token.NONNUMERIC, "'0'");
      isTkReplFigZero = true;
    }
    else
      throw new UnexpectedTokenException(tk, error);
  }

  /**
   * Parses CONVERTING: the compare set, TO, the convert set and then optional delimiters. The two
   * sets must be the same length whenever both lengths are known at compile time.
   */
  void inspectConverting(Token tk)
       throws GeneralErrorException
            , EndOfProgramException
  {

    converting = true;

    // A variable operand must be USAGE DISPLAY unless it has a sub-value. A figurative zero
    // becomes the literal '0'.
    if (tk.getToknum() == Token.VARIABLE){
      tm.ungetToken();

      vn_comp_chars = VariableName.get(tm, error, pc);

      if(!vn_comp_chars.hasSubValue() &&
	 !vn_comp_chars.getVarDecl().isUsageDisplay())
	throw new GeneralErrorException(E_USAGE_DISPLAY_EXPECTED
					, S_S_ERROR
					, tk
					, tk.getWord()
					, error
					);
    }
    else if(tk.getToknum() == Token.NONNUMERIC){
      tk_comp_chars = tk;
    }
    else if(tk.isFigurativeZero())
      tk_comp_chars = cloneToken(tk, Token.NONNUMERIC, "'0'");
    else
      throw new UnexpectedTokenException(tk, error);

    // Token.TO must separate the two character sets.
    tk = tm.getToken();

    if (tk.getToknum() != Token.TO)
      throw new ExpectedFoundException(tk, error, "'TO'");

    tk = tm.getToken();

    if (tk.getToknum() == Token.VARIABLE){
      tm.ungetToken();

      vn_conv_chars = VariableName.get(tm, error, pc);

      if(!vn_conv_chars.hasSubValue() &&
	 !vn_conv_chars.getVarDecl().isUsageDisplay())
	throw new GeneralErrorException(E_USAGE_DISPLAY_EXPECTED
					, S_S_ERROR
					, tk
					, tk.getWord()
					, error
					);
    }
    else if(tk.getToknum() == Token.NONNUMERIC){
      tk_conv_chars = tk;
    }
    else if(tk.isFigurativeZero()){
      tk_conv_chars = cloneToken(tk, Token.NONNUMERIC, "'0'");
      isTkConvCharsFigZero = true;
    }
    else
      throw new UnexpectedTokenException(tk, error);

      // Four cases, by whether each side is a literal or a variable. A variable length of -1 means
      // it is not known here, so the check is skipped. A figurative, ALL or zero TO literal also
      // skips it. For example, CONVERTING 'ABC' TO 'XY' compares 3 with 2 and fails.
      int convLen, compLen;

      if(tk_comp_chars != null) {
          if(tk_conv_chars != null) {
              if(!isTkConvCharsFigZero && !tk_conv_chars.isFigurative()
                      && !tk_conv_chars.isAll()) {
                  if (tk_comp_chars.getRealLength() != tk_conv_chars.getRealLength())
                      throw new GeneralErrorException(E_ILLEGAL_SIZE
                              , S_S_ERROR
                              , tk_conv_chars
                              , tk_conv_chars.getWord()
                              , error
                              );
              }
          }
          else {
              // Compares the literal compare set with the convert variable, but only when the
              // variable's length is known.
              if((convLen = vn_conv_chars.getVariableLength()) != -1) {
                  if(tk_comp_chars.getRealLength() != convLen) {
                   throw new GeneralErrorException(E_ILLEGAL_SIZE
                              , S_S_ERROR
                              , vn_conv_chars.getNameToken()
                              , vn_conv_chars.getName()
                              , error
                              );
                  }
              }
          }
      }
      else {
          // The compare set is a variable here, so its length is checked against the TO literal
          // only when that length is known and the literal is a plain string.
          if(tk_conv_chars != null) {
            if(!isTkConvCharsFigZero && !tk_conv_chars.isFigurative()
                    && !tk_conv_chars.isAll()) {
              if((compLen = vn_comp_chars.getVariableLength()) != -1
                      && compLen != tk_conv_chars.getRealLength()) {
                throw new GeneralErrorException(E_ILLEGAL_SIZE
                              , S_S_ERROR
                              , tk_conv_chars
                              , tk_conv_chars.getWord()
                              , error
                              );
              }
            }
          }
          else {
              // When both sides are variables, the check runs only when both lengths are known.
              if((compLen = vn_comp_chars.getVariableLength()) != -1
                      && (convLen = vn_conv_chars.getVariableLength()) != -1
                      && compLen != convLen) {
                throw new GeneralErrorException(E_ILLEGAL_SIZE
                              , S_S_ERROR
                              , vn_conv_chars.getNameToken()
                              , vn_conv_chars.getName()
                              , error
                              );
              }
          }
      }

    // Passes the next token so that the delimiter phrase can see BEFORE/AFTER or push back
    // whatever follows.
    delimPhrase = new InspectDelimPhrase(keyWord, parent, pc, tm, error, tm.getToken());

  }

  /**
   * Does nothing; all validation happens while parsing.
   */
  public void check()
       throws GeneralErrorException
  {}

  /**
   * Builds one or two statements of the form source.inspect(args); and uses the same head for
   * every call. Tallying arguments are emitted first. When REPLACING follows TALLYING, a second
   * call carries the replacing arguments.
   */
  public String getCode(){

    StringBuffer Return = new StringBuffer();
    Return.append(parent.getIndent());

      getCodeDebug(Return);

    StringBuffer head = new StringBuffer();
    head.append(source.getCode())
        .append(".inspect")
        ;

    // The -b option switches the generated call to the inspectByte variant.
    if(pc.getOption("-b") != null)
        head.append("Byte")
        ;


      head.append("(")
        ;

    Return.append(head);

    // The trailing form emits one call per counter phrase, each with the counter and its own
    // compare value. Between phrases the current call is closed and a new one is opened on a fresh
    // line with the same head.
    if(tallying) {
       if (trailing){
            Enumeration en = tallyingCounterPhrases.elements();
            while(en.hasMoreElements()) {
                InspectTallyingCounterPhrase phrase =
                (InspectTallyingCounterPhrase)en.nextElement();

                Return.append(phrase.getCodeTallTrail());

                if(en.hasMoreElements()) {
                    Return.append(");").append(eol)
                      .append(parent.getIndent()).append(head);
                }
            }
       }
       else {
           // With -ca, each counter phrase gets its own call with six parallel arrays. Otherwise a
           // single call carries all counters' phrases in one set of arrays.
           if(pc.getOption("-ca") != null) {
                Enumeration en = tallyingCounterPhrases.elements();
                while(en.hasMoreElements()) {

                    StringBuffer cnt = new StringBuffer();
                    StringBuffer type = new StringBuffer();
                    StringBuffer comp_val = new StringBuffer();
                    StringBuffer bef_dlm = new StringBuffer();
                    StringBuffer aft_dlm = new StringBuffer();
                    StringBuffer trail_dlm = new StringBuffer();

                    InspectTallyingCounterPhrase phrase =
                            (InspectTallyingCounterPhrase)en.nextElement();

                    cnt.append("new NumericVar[] {");
                    type.append("new int[] {");
                    comp_val.append("new CobolVar[] {");
                    bef_dlm.append("new CobolVar[] {");
                    aft_dlm.append("new CobolVar[] {");
                    trail_dlm.append("new boolean[] {");

                    phrase.getCode(cnt, type, comp_val, bef_dlm, aft_dlm, trail_dlm);

                    cnt.append(" }");
                    type.append(" }");
                    comp_val.append(" }");
                    bef_dlm.append(" }");
                    aft_dlm.append(" }");
                    trail_dlm.append("}");


                    Return.append(cnt.toString());
                    Return.append(" , ");
                    Return.append(type.toString());
                    Return.append(" , ");
                    Return.append(comp_val.toString());
                    Return.append(" , ");
                    Return.append(bef_dlm.toString());
                    Return.append(" , ");
                    Return.append(aft_dlm.toString());
                    Return.append(" , ");
                    Return.append(trail_dlm.toString());

                    if(en.hasMoreElements()) {
                        Return.append(");").append(eol)
                          .append(parent.getIndent()).append(head);
                    }
                }
            }
            else {
                // Six parallel arrays: position k in each one describes the k-th tallying phrase
                // across all counters. For TALLYING C FOR ALL 'A' LEADING 'B', cnt holds C twice
                // and type becomes new int[] {1,2 }.
                StringBuffer cnt = new StringBuffer();
                StringBuffer type = new StringBuffer();
                StringBuffer comp_val = new StringBuffer();
                StringBuffer bef_dlm = new StringBuffer();
                StringBuffer aft_dlm = new StringBuffer();
                StringBuffer trail_dlm = new StringBuffer();

                cnt.append("new NumericVar[] {");
                type.append("new int[] {");
                comp_val.append("new CobolVar[] {");
                bef_dlm.append("new CobolVar[] {");
                aft_dlm.append("new CobolVar[] {");
                trail_dlm.append("new boolean[] {");

                Enumeration en = tallyingCounterPhrases.elements();
                while(en.hasMoreElements()) {
                    InspectTallyingCounterPhrase phrase =
                            (InspectTallyingCounterPhrase)en.nextElement();

                    phrase.getCode(cnt, type, comp_val, bef_dlm, aft_dlm, trail_dlm);

                    // A comma is placed between counter phrases. Commas inside one phrase's
                    // entries are written by phrase.getCode.
                    if(en.hasMoreElements()) {
                        cnt.append(",");
                        type.append(",");
                        comp_val.append(",");
                        bef_dlm.append(",");
                        aft_dlm.append(",");
                        trail_dlm.append(",");
                    }
                }

                cnt.append(" }");
                type.append(" }");
                comp_val.append(" }");
                bef_dlm.append(" }");
                aft_dlm.append(" }");
                trail_dlm.append("}");

                Return.append(cnt.toString());
                Return.append(" , ");
                Return.append(type.toString());
                Return.append(" , ");
                Return.append(comp_val.toString());
                Return.append(" , ");
                Return.append(bef_dlm.toString());
                Return.append(" , ");
                Return.append(aft_dlm.toString());
                Return.append(" , ");
                Return.append(trail_dlm.toString());

            }
       }
    }
    else if(replacing) {
        if(trailing)
            Return.append(getCodeReplTrail());
        else
            Return.append(getCodeRepl());

    }
    else if(converting) {
        Return.append(getCodeConv());
    }
    // Closes the first or only call, including the last trailing-tally call, which the loop left
    // open.
    Return.append(");");

    // The second call reuses head, so it targets the same source and the same inspect or
    // inspectByte variant.
    if(tallying && replacing) {
        Return.append(eol).append(parent.getIndent())
            .append(head);

        if(trailing)
            Return.append(getCodeReplTrail());
        else
            Return.append(getCodeRepl());

        Return.append(");");
    }


    Return.append(eol);
    getCodeDebugEnd(Return);
    return Return.toString();
  }

  /**
   * Emits six parallel array expressions, one entry per replacing phrase in source order: type
   * code, target, replacement, BEFORE delimiter, AFTER delimiter and trailing flag. A CHARACTERS
   * phrase has null as its target, and an absent delimiter is null.
   */
  private String getCodeRepl() {

        StringBuffer Return = new StringBuffer();
        StringBuffer type = new StringBuffer();
        StringBuffer targ = new StringBuffer();
        StringBuffer repl = new StringBuffer();
        StringBuffer bef_dlm = new StringBuffer();
        StringBuffer aft_dlm = new StringBuffer();
        StringBuffer trail_dlm = new StringBuffer();

        type.append("new int[] {");
        targ.append("new CobolVar[] {");
        repl.append("new CobolVar[] {");
        bef_dlm.append("new CobolVar[] {");
        aft_dlm.append("new CobolVar[] {");
        trail_dlm.append("new boolean[] {");

        Enumeration r_phrases = replacingPhrases.elements();

        while(r_phrases.hasMoreElements()) {

            InspectReplacingPhrase rp = (InspectReplacingPhrase)r_phrases.nextElement();

            type.append(rp.getCodeType());
            targ.append(rp.getCodeTarg());
            repl.append(rp.getCodeRepl());
            bef_dlm.append(rp.delimPhrase.getCodeBef());
            aft_dlm.append(rp.delimPhrase.getCodeAft());
            trail_dlm.append(rp.delimPhrase.isTrailing);

            // Commas go only between entries. The closing brace and the " , " separators are added
            // after the loop.
            if(r_phrases.hasMoreElements()) {
                type.append(",");
                targ.append(",");
                repl.append(",");
                bef_dlm.append(",");
                aft_dlm.append(",");
                trail_dlm.append(",");
            }
        }

        type.append(" }");
        targ.append(" }");
        repl.append(" }");
        bef_dlm.append(" }");
        aft_dlm.append(" }");
        trail_dlm.append("}");

        Return.append(type.toString());
        Return.append(" , ");
        Return.append(targ.toString());
        Return.append(" , ");
        Return.append(repl.toString());
        Return.append(" , ");
        Return.append(bef_dlm.toString());
        Return.append(" , ");
        Return.append(aft_dlm.toString());
        Return.append(" , ");
        Return.append(trail_dlm.toString());

        return Return.toString();
    }

  /**
   * Emits two arguments, target and replacement. For each one the literal token takes precedence
   * over the variable.
   */
  private String getCodeReplTrail() {

    StringBuffer Return = new StringBuffer();

    if (tk_target != null)
      Return.append(getCodeLiteral(tk_target));
    else
      Return.append(vn_target.getCode());

    Return.append(" , ");

    if (tk_replace != null)
      Return.append(getCodeLiteral(tk_replace));
    else
      Return.append(vn_replace.getCode());

    return Return.toString();
  }

  /**
   * Emits five arguments in order: compare set, convert set, BEFORE delimiter, AFTER delimiter and
   * the delimiter's trailing flag.
   */
  private String getCodeConv() {

    StringBuffer Return = new StringBuffer();

    if (tk_comp_chars != null)
    Return.append(
        getCodeLiteral(tk_comp_chars));
    else
    Return.append(
        vn_comp_chars.getCode());

        Return.append(" , ");

    if (tk_conv_chars != null)
    Return.append(
            getCodeLiteral(tk_conv_chars));
    else
    Return.append(
            vn_conv_chars.getCode());


    // delimPhrase is always built by inspectConverting, so it is non-null whenever this method
    // runs.
    Return.append(" , ").append(delimPhrase.getCodeBef());
    Return.append(" , ").append(delimPhrase.getCodeAft());
    Return.append(" , ").append(delimPhrase.isTrailing);
    return Return.toString();
  }

  public boolean isTallying() {
    return tallying;
  }

  public boolean isReplacing() {
    return replacing;
  }

  public boolean isConverting() {
    return converting;
  }

  public boolean isTrailing() {
    return trailing;
  }

  public VerbList getTallyingCounterPhrases() {
      return tallyingCounterPhrases;
  }

  /**
   * Reads only the first counter phrase. It returns an empty list when no TALLYING was parsed.
   */
  public VerbList getTallyingPhrases() {
      return (tallyingCounterPhrases.getItemNum() > 0) ?
              ((InspectTallyingCounterPhrase)tallyingCounterPhrases.getFirst()).getTallyingPhrases()
              : new VerbList();
  }

  /**
   * Returns the counter of the first counter phrase only, or null when there is none.
   */
  public VariableName getCounter() {
      return (tallyingCounterPhrases.getItemNum() > 0) ?
              ((InspectTallyingCounterPhrase)tallyingCounterPhrases.getFirst()).getCounter()
                : null;
  }

  public VerbList getReplacingPhrases() {
      return replacingPhrases;
  }

  public VariableName getSource() {
      return source;
  }

  public Token getTk_comp_chars() {
      return tk_comp_chars;
  }

  public Token getTk_conv_chars() {
      return tk_conv_chars;
  }

  public VariableName getVn_comp_chars() {
      return vn_comp_chars;
  }

  public VariableName getVn_conv_chars() {
      return vn_conv_chars;
  }

  public InspectDelimPhrase getDelimPhrase() {
      return delimPhrase;
  }

  /**
   * One counter phrase, a counter followed by FOR and then one or more tallying phrases. It also
   * handles the TRAILING form, which stores a single compare value in this phrase.
   */
  public class InspectTallyingCounterPhrase extends Verb
  implements CobolToken , ErrorsNumbers
  {
    /**
     * Tallying phrases of this counter in source order. The list stays empty in the trailing form,
     * which fills tk_comp_value or vn_comp_value instead.
     */
    VerbList tallyingPhrases = new VerbList();
    VariableName counter = null;
    Token tk_comp_value = null;
    VariableName vn_comp_value = null;

    /**
     * tk is the counter's first token, used only for error position. The counter itself is re-read
     * from the stream, which the caller has pushed back.
     */
    public InspectTallyingCounterPhrase (Token kw
	     , Block par
	     , Pcc p
	     , TokenManager t
	     , Errors err
	     , Token tk
	     )
      throws GeneralErrorException , EndOfProgramException
    {

      super(kw, par, p, t, err);

      counter = VariableName.get(tm, error, pc);

      // The counter must be numeric and not edited.
      if (!counter.getVarDecl().isNumeric() ||
	  counter.getVarDecl().isEdited())
	throw new GeneralErrorException(E_NUM_VALUE_EXPECTED
					, S_S_ERROR
					, tk
					, tk.getWord()
					, error
					);

      tk = tm.getToken();
      // Token 487 is FOR, as the error text shows.
      if (tk.getToknum() != 487){
	throw new ExpectedFoundException(tk, error, "'FOR'");
      }

      tk = tm.getToken();

      // After FOR, token 789 selects the trailing form, which takes one single-character compare
      // value and no phrase list.
      if (tk.getToknum() == 789){
        pc.notSupportedInVCobol("INSPECT TALLYING ");

        inspectTallyingTrail(tm.getToken());
        return;
      }

      // lastType carries CHARACTERS, LEADING or ALL forward so that a bare operand in a later
      // phrase inherits it. i counts the phrases added, so that a bad first token is an error
      // rather than the end.
      int lastType = -1;


      int i  = 0;
      do {
      switch (tk.getToknum()){
      case 324: // CHARACTERS
        lastType = I_CHARACTERS;
        break;
      case 547: // LEADING
        lastType = I_LEADING;
        break;
      // An ALL-marked literal sets the mode to ALL. An unmarked literal keeps the previous mode,
      // and InspectTallyingPhrase checks that one exists.
      case Token.NONNUMERIC:
        if (tk.isAll())
          lastType = I_ALL;
        break;
      // A figurative zero is cloned to '0', but the clone still carries the ALL mark, so ALL ZERO
      // also sets the mode to ALL.
      case Token.INTEGER:
        if (tk.isFigurativeZero())
          tk = cloneToken(tk, Token.NONNUMERIC, "'0'");

        if (tk.isAll())
          lastType = I_ALL;

        break;
      case Token.VARIABLE:
        {
          if (tk.isAll()){
            lastType = I_ALL;
            break;
          }
          // a data name followed by FOR starts the next counter phrase
          TokenManager.Marker mk = tm.getMarker();
          // The marker records the stream position so that the lookahead below can be undone
          // completely.
          tm.setMarker(mk);
          tm.ungetToken();
          // Parses a whole reference only to see what follows it. Its result is discarded.
          VariableName.get(tm, error, pc);
          boolean isCounter = tm.getToken().getToknum() == 487;
          // Rewinds to the marked position so that the token stream is as it was before the
          // lookahead.
          tm.rewindToMarker(mk);
          // When a counter follows, the variable is pushed back and this counter phrase ends, so
          // that inspectTallying's loop starts a new counter with it.
          if (isCounter){
            tm.ungetToken();
            return;
          }
          break;
        }
      // After at least one phrase, any other token ends this counter phrase and is pushed back for
      // the caller.
      default:
        if (i == 0){
          throw new UnexpectedTokenException(tk, error);
        }
        else{
          tm.ungetToken();
          return;
        }
      }
      // The phrase receives the current token and the inherited mode. It reads its compare value
      // and delimiters and consumes them.
      tallyingPhrases.addItem(
          new InspectTallyingPhrase(keyWord, parent, pc, tm, error, tk, lastType));

      tk = tm.getToken();
      i++;
      }while(true);

    }

    public VariableName getCounter() {
        return counter;
    }

    public VerbList getTallyingPhrases() {
        return tallyingPhrases;
    }


    /**
     * Uses the compare value stored on this phrase, so every counter phrase in a trailing
     * statement emits its own value.
     */
    private String getCodeTallTrail() {
        StringBuffer Return = new StringBuffer();

        Return.append(counter.getCode()).append(" , ");

        if(tk_comp_value != null)
            Return.append(getCodeLiteral(tk_comp_value));
        else
            Return.append(vn_comp_value.getCode());

        return Return.toString();
    }

    /**
     * Reads the compare value of the trailing tally form, which must be non-numeric and one
     * character long. The value is stored on this counter phrase, so that getCodeTallTrail emits
     * it.
     */
    void inspectTallyingTrail(Token tk) throws GeneralErrorException, EndOfProgramException {

        trailing = true;

        if (tk.getToknum() == Token.VARIABLE){
          tm.ungetToken();

          vn_comp_value = VariableName.get(tm, error, pc);

          if (vn_comp_value.getVarDecl().isNumeric())
            throw new GeneralErrorException(E_STRING_VAR_EXPECTED
                          , S_S_ERROR
                          , tk
                          , tk.getWord()
                          , error
                          );

          if (vn_comp_value.getVariableLength() > 1)
            throw new GeneralErrorException(E_MUST_BE_SIZE_1
                          , S_S_ERROR
                          , tk
                          , tk.getWord()
                          , error
                          );

        }
        else if(tk.getToknum() == Token.NONNUMERIC){

          if (tk.getRealLength() > 1)
            throw new GeneralErrorException(E_MUST_BE_SIZE_1
                          , S_S_ERROR
                          , tk
                          , tk.getWord()
                          , error
                          );
          tk_comp_value = tk;

        }
        else if(tk.isFigurativeZero())
          tk_comp_value = cloneToken(tk, Token.NONNUMERIC, "'0'");
        else
          throw new UnexpectedTokenException(tk, error);

    }

    /**
     * Appends this counter's entries to the six shared arrays, one entry per tallying phrase. The
     * counter code is repeated for each phrase, keeping cnt aligned with type. The caller adds the
     * separators between counters and the closing braces.
     */
    public void getCode(StringBuffer cnt, StringBuffer type, StringBuffer comp_val,
                StringBuffer bef_dlm, StringBuffer aft_dlm, StringBuffer trail_dlm) {

        Enumeration en = tallyingPhrases.elements();
        while(en.hasMoreElements()) {
            InspectTallyingPhrase tfp =
                    (InspectTallyingPhrase)en.nextElement();

            cnt.append(counter.getCode());
            type.append(tfp.getCodeType());
            comp_val.append(tfp.getCodeCV());
            bef_dlm.append(tfp.delimPhrase.getCodeBef());
            aft_dlm.append(tfp.delimPhrase.getCodeAft());
            trail_dlm.append(tfp.delimPhrase.isTrailing);

            if(en.hasMoreElements()) {
                cnt.append(",");
                type.append(",");
                comp_val.append(",");
                bef_dlm.append(",");
                aft_dlm.append(",");
                trail_dlm.append(",");
            }
        }
    }

    public void check() throws GeneralErrorException {}
    /**
     * Returns null. Callers use the six-buffer getCode or getCodeTallTrail.
     */
    public String getCode(){return null;}
  }

  /**
   * One tallying phrase: a type code, an optional compare value and its BEFORE/AFTER delimiter
   * phrase.
   */
  public class InspectTallyingPhrase extends Verb
  implements CobolToken , ErrorsNumbers
  {
    int type;
    Token tk_comp_val = null;
    VariableName vn_comp_val = null;
    InspectDelimPhrase delimPhrase;

    /**
     * tk is the first token of the phrase and is already consumed. For a keyword it is the
     * keyword; for an operand it is pushed back and re-read as the compare value.
     */
    public InspectTallyingPhrase (Token kw
	     , Block par
	     , Pcc p
	     , TokenManager t
	     , Errors err
	     , Token tk
	     , int lastType
	     )
      throws GeneralErrorException , EndOfProgramException
    {

      super(kw, par, p, t, err);

      switch (tk.getToknum()){
      case 324: // CHARACTERS
        type = I_CHARACTERS;
        break;
      case 547: // LEADING
        type = I_LEADING;
	break;
      case Token.INTEGER:
        if (tk.isFigurativeZero())
          tk = cloneToken(tk, Token.NONNUMERIC, "'0'");
        // falls through
      case Token.NONNUMERIC:
      case Token.VARIABLE:
        // ALL marks the phrase as ALL. The mark is cleared so that the re-read literal or variable
        // is stored as a plain operand.
        if (tk.isAll()){
          type =  I_ALL;
          // An unmarked operand inherits lastType. With no mode yet (-1) or after CHARACTERS it is
          // an error. For example, LEADING 'A' 'B' gives two LEADING phrases.
          tk.setAll(false);
        }
        else if(lastType == -1 || lastType == I_CHARACTERS)
	  throw new UnexpectedTokenException(tk, error);
        else
          type = lastType;

        // Pushes the operand back so that the block below reads it as the compare value.
        tm.ungetToken();
        break;
      default:
        break;
      }

      // Every type except CHARACTERS needs a compare value. After a LEADING keyword, this reads
      // the next token; after a pushed-back operand, it re-reads that operand.
      if (type != I_CHARACTERS){
	tk = tm.getToken();
	if (tk.getToknum() == Token.VARIABLE){
	  tm.ungetToken();

	  vn_comp_val = VariableName.get(tm, error, pc);

	  if (!vn_comp_val.hasSubValue() &&
	      !vn_comp_val.getVarDecl().isUsageDisplay())
	    throw new GeneralErrorException(E_USAGE_DISPLAY_EXPECTED
					    , S_S_ERROR
					    , tk
					    , tk.getWord()
					    , error
					    );
	}
	else if(tk.getToknum() == Token.NONNUMERIC){
	  tk_comp_val = tk;
	}
	else if(tk.isFigurativeZero())
	  tk_comp_val = cloneToken(tk, Token.NONNUMERIC, "'0'");
	else
	  throw new UnexpectedTokenException(tk, error);
      }

      delimPhrase =
              new InspectDelimPhrase(keyWord, parent, pc, tm, error, tm.getToken());
    }

    public void check() throws GeneralErrorException
    {}

    public String getCodeType() {
      return Integer.toString(type);
    }

    /**
     * A CHARACTERS phrase has no compare value and emits the Java literal null.
     */
    public String getCodeCV() {
      if (this.type == I_CHARACTERS)
        return "null";

      if (tk_comp_val != null)
        return getCodeLiteral(tk_comp_val);
      else
        return vn_comp_val.getCode();
    }

    public String getCode(){return "";}

    public int getType() {
        return type;
    }

    public InspectDelimPhrase getDelimPhrase() {
        return delimPhrase;
    }

    public VariableName getVn_comp() {
        return vn_comp_val;
    }

    public Token getTk_comp() {
        return tk_comp_val;
    }



  }

  /**
   * One replacing phrase: a type code, a target (except for CHARACTERS), a replacement after BY,
   * and a delimiter phrase.
   */
  public class InspectReplacingPhrase extends Verb
  implements CobolToken , ErrorsNumbers
  {
    int type;
    Token tk_repl = null;
    VariableName vn_repl = null;
    Token tk_targ = null;
    VariableName vn_targ = null;

    InspectDelimPhrase delimPhrase;

    /**
     * toknum is the mode keyword chosen by inspectReplacing, either 324, 262, 482 or 547. tk is
     * the target token, or BY after CHARACTERS.
     */
    public InspectReplacingPhrase (Token kw
                , Block par
                , Pcc p
                , TokenManager t
                , Errors err
                , Token tk
                , int toknum
                )
    throws GeneralErrorException , EndOfProgramException
    {
      super(kw, par, p, t, err);

      switch (toknum) {
      case 324: // CHARACTERS
          type = I_CHARACTERS;
      break;
      case 262: // ALL
          type = I_ALL;
      break;
      case 482: // FIRST
          type = I_FIRST;
      break;
      case 547: // LEADING
          type = I_LEADING;
      break;
      }

      // Non-CHARACTERS phrases parse their target from tk and then read the next token, which must
      // be BY.
      if (type != I_CHARACTERS){

    if (tk.getToknum() == Token.VARIABLE){
          tm.ungetToken();

          vn_targ = VariableName.get(tm, error, pc);

          if (!vn_targ.hasSubValue() &&
              !vn_targ.getVarDecl().isUsageDisplay())
        throw new GeneralErrorException(E_USAGE_DISPLAY_EXPECTED
                            , S_S_ERROR
                            , tk
                            , tk.getWord()
                            , error
                            );
    }
    else if(tk.getToknum() == Token.NONNUMERIC){
          tk_targ = tk;
    }
        else if(tk.isFigurativeZero())
          tk_targ = cloneToken(tk, Token.NONNUMERIC, "'0'");
        else
          throw new UnexpectedTokenException(tk, error);

        // Moves to the token that must be BY. A CHARACTERS phrase skips the target and checks tk
        // for BY directly.
        tk = tm.getToken();
    }

      if (tk.getToknum() != 310)
          throw new ExpectedFoundException(tk,error,"'BY'");

      tk = tm.getToken();

      if (tk.getToknum() == Token.VARIABLE){
        tm.ungetToken();

        vn_repl = VariableName.get(tm, error, pc);

        if (!vn_repl.hasSubValue() &&
              !vn_repl.getVarDecl().isUsageDisplay())
        throw new GeneralErrorException(E_USAGE_DISPLAY_EXPECTED
                            , S_S_ERROR
                            , tk
                            , tk.getWord()
                            , error
                            );

            // For CHARACTERS, a replacement variable of known length greater than 1 is rejected.
            // For example, a two-character field fails.
            if (type == I_CHARACTERS && vn_repl.getVariableLength() > 1)
                throw new GeneralErrorException(E_MUST_BE_SIZE_1
                          , S_S_ERROR
                          , tk
                          , tk.getWord()
                          , error
                          );

      }
      else if(tk.getToknum() == Token.NONNUMERIC){

            if (type == I_CHARACTERS && tk.getRealLength() > 1) {
                throw new GeneralErrorException(E_MUST_BE_SIZE_1
                          , S_S_ERROR
                          , tk
                          , tk.getWord()
                          , error
                          );


            }

            tk_repl = tk;
      }
      else if(tk.isFigurativeZero()){
            tk_repl = cloneToken(tk, Token.NONNUMERIC, "'0'");
            isTkReplFigZero = true;
      }
      else
        throw new UnexpectedTokenException(tk, error);


      // For the other modes, the target and the replacement must have equal lengths. A length of
      // -1 for a variable skips the check, and so does a figurative replacement. For example, ALL
      // 'AB' BY 'X' compares 2 with 1 and fails.
      if(type != I_CHARACTERS) {

              int targLen,repLen;

              if(tk_targ != null) {
                  if(tk_repl != null) {
                      // A literal target with a literal replacement compares their real lengths
                      // directly.
                      if(!isTkReplFigZero && !tk_repl.isFigurative()) {
                          if (tk_targ.getRealLength() != tk_repl.getRealLength())
                              throw new GeneralErrorException(E_ILLEGAL_SIZE
                                      , S_S_ERROR
                                      , tk_repl
                                      , tk_repl.getWord()
                                      , error
                                      );
                      }
                  }
                  else {
                      // A literal target with a variable replacement is checked only when the
                      // variable's length is known.
                      if((repLen = vn_repl.getVariableLength()) != -1) {
                          if(tk_targ.getRealLength() != repLen) {
                           throw new GeneralErrorException(E_ILLEGAL_SIZE
                                      , S_S_ERROR
                                      , vn_repl.getNameToken()
                                      , vn_repl.getName()
                                      , error
                                      );
                          }
                      }
                  }
              }
              else {
                  if(tk_repl != null) {
                    if(!isTkReplFigZero && !tk_repl.isFigurative()) {
                      if((targLen = vn_targ.getVariableLength()) != -1) {
                          if (targLen != tk_repl.getRealLength())
                              throw new GeneralErrorException(E_ILLEGAL_SIZE
                                      , S_S_ERROR
                                      , tk_repl
                                      , tk_repl.getWord()
                                      , error
                                      );
                      }
                    }
                  }
                  else {
                      if((targLen = vn_targ.getVariableLength()) != -1
                              && (repLen = vn_repl.getVariableLength()) != -1
                              && repLen != targLen) {
                        throw new GeneralErrorException(E_ILLEGAL_SIZE
                                      , S_S_ERROR
                                      , vn_repl.getNameToken()
                                      , vn_repl.getName()
                                      , error
                                      );
                      }
                  }
              }
      }

      // The next token is handed to the delimiter phrase, which pushes it back if it is not BEFORE
      // or AFTER.
      delimPhrase =
        new InspectDelimPhrase(keyWord, parent, pc, tm, error, tm.getToken());
    }

    public void check() throws GeneralErrorException
    {}



    public String getCodeType() { return Integer.toString(type);}

    /**
     * CHARACTERS has no target and emits the Java literal null in the target array.
     */
    public String getCodeTarg() {
        if (this.type == I_CHARACTERS)
            return "null";

        if (tk_targ != null)
            return getCodeLiteral(tk_targ);
        else
            return vn_targ.getCode();
    }

    public String getCodeRepl() {

        if (tk_repl != null)
            return getCodeLiteral(tk_repl);
        else
            return vn_repl.getCode();
    }

    public String getCode(){return "";}

    public int getType() {
        return type;
    }

    public InspectDelimPhrase getDelimPhrase() {
        return delimPhrase;
    }

    public Token getTk_repl() {
        return tk_repl;
    }

    public VariableName getVn_repl() {
        return vn_repl;
    }

    public Token getTk_targ() {
        return tk_targ;
    }

    public VariableName getVn_targ() {
        return vn_targ;
    }

  }

  /**
   * BEFORE/AFTER delimiters of one phrase or of CONVERTING. Each side may be given at most once,
   * in either order, and each holds one or more delimiters.
   */
  public class InspectDelimPhrase extends Verb
  implements CobolToken , ErrorsNumbers
  {
      boolean after;
      boolean before;
      boolean isTrailing;
      private final List aft_delims = new ArrayList();
      private final List bef_delims = new ArrayList();

      /**
       * tk must be the token most recently read from tm, because the constructor ends by pushing
       * back the last token it holds. If tk is neither BEFORE nor AFTER, the phrase is empty and
       * tk goes back unchanged.
       */
      public InspectDelimPhrase(
              Token kw
                , Block par
                , Pcc p
                , TokenManager t
                , Errors err
                , Token tk
            ) throws GeneralErrorException , EndOfProgramException {

           super(kw, par, p, t, err);

        // Runs at most two rounds, so at most one BEFORE and one AFTER can be read.
        for (int i = 0; i < 2; i++){

            boolean isBef = false;

            // Token 261 marks AFTER and token 298 marks BEFORE, as the duplicate errors show. Any
            // other token ends the phrase.
            if(tk.getToknum() != 298 && tk.getToknum() != 261)
                break;

            if(tk.getToknum() == 261) {
                if(after)
                    throw new SyntaxErrorException(tk, "Duplicate AFTER phrase", error);
                else
                    after = true;
            }
            else {
                if(before)
                    throw new SyntaxErrorException(tk, "Duplicate BEFORE phrase", error);
                else {
                    before = true;
                    isBef = true;
                }
            }

            tk = tm.getToken();

            // An optional token 523 after the keyword is skipped.
            if(tk.getToknum() == 523)
                tk = tm.getToken();

            // Token 789 sets isTrailing. It is rejected whenever an AFTER phrase has already been
            // seen, including the current one.
            if(tk.getToknum() == 789) {
                if(after)
                    throw new SyntaxErrorException(tk, tk.getWord(), error);
                pc.notSupportedInVCobol("INSPECT DELIMITED BY ");
                tk = tm.getToken();
                isTrailing = true;
            }

            // getDelimiter returns the token after the delimiter list, which becomes tk for the
            // next round's keyword test.
            if(isBef)
                tk = getDelimiter(tm, bef_delims);
            else
                tk = getDelimiter(tm, aft_delims);
      }

        // Pushes back the token that ended the phrase, so that the caller's next getToken sees it.
        tm.ungetToken();
      }

      /**
       * Collects delimiters into target until no token 606 follows. Each delimiter is a DISPLAY
       * variable, a literal, or a figurative zero turned into '0'. It returns the first token
       * after the list.
       */
      private Token getDelimiter(TokenManager tm, List target)
          throws EndOfProgramException, GeneralErrorException {

        // Steps back and re-reads so that tk is the current token even though the caller's value
        // was not passed in. VariableName.get can then be preceded by a matching unget.
        tm.ungetToken();

        Token tk =  tm.getToken();

        do{
          if(tk.getToknum() == Token.VARIABLE){
          tm.ungetToken();

          VariableName vn = VariableName.get(tm, error, pc);

            if(!vn.hasSubValue() &&
             !vn.getVarDecl().isUsageDisplay())
          throw new GeneralErrorException(E_USAGE_DISPLAY_EXPECTED
                              , S_S_ERROR
                              , tk
                              , tk.getWord()
                              , error
                              );

            target.add(vn);
          }
          else if(tk.getToknum() == Token.NONNUMERIC){
            target.add(tk);
          }
          else if(tk.isFigurativeZero()){
            tk = cloneToken(tk, Token.NONNUMERIC, "'0'");
            target.add(tk);
          }
          else
          throw new UnexpectedTokenException(tk, error);

          tk = tm.getToken();

          // Token 606 joins a further delimiter, as the unsupported-feature message shows. The
          // loop reads the token after it as the next delimiter.
          if(tk.getToknum() == 606) {
              pc.notSupportedInVelteRa("BEFORE/AFTER a OR b");
              tk = tm.getToken();
          }
          else {
            break;
          }

      }while (true);

      return tk;
      }

      public void check() throws GeneralErrorException {}

      /**
       * Returns null when no BEFORE was given. Otherwise it emits only the first collected
       * delimiter, as a variable reference or as a literal.
       */
      public String getCodeBef(){

          if(!before)
              return "null";

          Object o = bef_delims.get(0);

          if(o instanceof VariableName)
              return ((VariableName)o).getCode();
          else
              return getCodeLiteral((Token)o);
      }

      public String getCodeAft(){

          if(!after)
              return "null";

          Object o = aft_delims.get(0);

          if(o instanceof VariableName)
              return ((VariableName)o).getCode();
          else
              return getCodeLiteral((Token)o);
      }

      public String getCode(){return "";}


    public boolean isAfter() {
        return after;
    }

    public boolean isBefore() {
        return before;
    }

    public boolean isTrailing() {
        return isTrailing;
    }

    public List getBeforeDelims() {
        return bef_delims;
    }

    public List getAfterDelims() {
        return aft_delims;
    }

  }

}
