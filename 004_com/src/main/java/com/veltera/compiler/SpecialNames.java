/*
 * Parses the SPECIAL-NAMES paragraph from the token stream inside the constructor. It records
 * clauses such as the currency sign, decimal comma, trailing separate sign, switches, symbolic
 * characters, alphabets, screen and event items and mnemonic names. Some settings go straight into
 * Pcc and TokenManager, while the data names are only stored and are resolved later by check.
 * getCode and getSwitchesCode then emit Java source text for the switch variables, symbolic
 * constants and class tests, and the getters expose the parsed alphabets, switches and currency.
 */
package com.veltera.compiler;

/** This class should be able to analyse and store informations from the
 * SPECIAL-NAMES paragraph.
 */
public class SpecialNames implements CobolToken, ErrorsNumbers 
{
	public final String rcsid = "$Id: SpecialNames.java,v 1.21 2009/03/05 17:05:40 devuser Exp $";
	TokenManager tm;
	Errors error;
	
	static final char DEFAULT_CURRENCY = '$';
	
	/**
	 * Uppercase letters are listed here because isValidCurrencyChar uppercases its argument before
	 * comparing, so their lowercase forms are rejected too.
	 */
	static final char invalidCurrencyChars[] = {
		'0','1','2','3','4','5','6','7','8','9',
		'A','B','C','D','P','R','S','V','X','Z',
		' ','*','+','-',
		',','.',':',';','/','\\','\'','"','='};

	boolean decimalPointIsComma = false;
	boolean numericSignTrailSep = false;
	char currency = DEFAULT_CURRENCY;
	
	/**
	 * Switch slots run from FIRST_SWITCH to MAX_SWITCH inclusive, so switches holds 27 entries
	 * indexed directly by switch number; NULL_SWITCH marks that no number has been chosen yet for
	 * the current clause.
	 */
	static final int FIRST_SWITCH = 0;
	static final int NULL_SWITCH = -1;
	static final int MAX_SWITCH = 26;
	Switch[] switches;
		
	/**
	 * Built only by the SYMBOLIC CHARACTERS clause and left null when the paragraph has none.
	 */
	VariableDeclarationList symChars;
	
	VariableName screenControl;
	VariableName eventStatus;
	VariableName crtStatus;
	VariableName cursor;
	VariableName eventObject;
	VariableName eventSource;
	
	private java.util.Vector alphabets;
	
	private final Pcc pcc;

	/**
	 * When prgColl is not null, it is compared by code with each ALPHABET name so that the
	 * matching alphabet sets the low and high values.
	 */
	public SpecialNames (Pcc pc, TokenManager t, Errors err, Token prgColl) 
		throws GeneralErrorException, EndOfProgramException 
	{
		Token tk;
		int switchNum = NULL_SWITCH;
		// C01 and CSP mnemonic clauses are accepted only when the -cv option is present; otherwise
		// those words fall to the system-name test below.
		boolean cvFlag = pc.getOption ("-cv") != null;
		this.pcc = pc;
		error = err;
		tm = t;
		// A missing opening token is only reported, and pushing it back lets the clause loop start
		// on it.
		if ((tk = tm.getToken ()).getToknum () != 10006)
		{
			error.print (E_PERIOD_ASSUMED, S_R_ERROR, tk, "'.'");
			tm.ungetToken ();
		}
		Switch sw;
		// Each case consumes one whole clause and continues, and the loop ends at token 10006. A
		// switch clause instead breaks out of the switch to the shared code after it, while an
		// unknown word pushes itself back and leaves through break outer so the caller sees it.
		outer:
		while ((tk = tm.getToken ()).getToknum () != 10006)
		{
			switch (tk.getToknum ())
			{
			case 592: /* SIGN IS TRAILING SEPARATE */
			{
				if ((tk = tm.getToken ()).getToknum () != 712)
					throw new ExpectedFoundException (tk, error, "SIGN");
				if ((tk = tm.getToken ()).getToknum () == 537)
					tk = tm.getToken ();
				if (tk.getToknum () != 789)
					throw new ExpectedFoundException (tk, error, "TRAILING");
				if ((tk = tm.getToken ()).getToknum () != 703)
					throw new ExpectedFoundException (tk, error, "SEPARATE");
				numericSignTrailSep = true;
				pc.setNumericSignTrailingSeparate (true);
				continue;
			}
			case 265: /* ALPHABET */
				if (alphabets == null) alphabets = new java.util.Vector ();
				Alphabet alph;
				// The Alphabet constructor reads the rest of the clause, and each alphabet is kept
				// in order for getAlphabet and getAlphabets.
				alphabets.addElement (alph = new Alphabet (pc, tm, error));
				// merge alphabet-name with program-collating-sequence
				if (prgColl != null) {
					if (prgColl.getCode ().equals (alph.getName ().getCode ())) {
						tm.setLowHighValues (alph.getLowValue (), alph.getHighValue ());
					}
				}
				continue;
			case 325: /* CLASS */
				// One CLASS keyword may introduce several class entries, each starting with a
				// name. A duplicate is only reported, because the exception is created but not
				// thrown, and the first non-name token is pushed back for the loop.
				while ((tk = tm.getToken ()).getToknum () == Token.VARIABLE) {
					SpecialNamesClass snc = new SpecialNamesClass (pc, t, err, tk);
					if (pc.putSpecialNamesClass (snc) == false) {
						new GeneralErrorException (E_CLASS_ALREADY_SPECIFIED, S_S_ERROR, tk, tk.getWord (), err);
					}
				}
				tm.ungetToken ();
				continue;
			case 364: /* CONSOLE IS CRT */
				if ((tk = tm.getToken ()).getToknum () == 537)
					tk = tm.getToken ();
				if (tk.getToknum () == 379)
				{
					pc.consoleIsCrt = true;
					continue;
				}
				new UnexpectedTokenException (tk, err);
				continue;
			case 381: /* CURRENCY SIGN */
				if ((tk = tm.getToken ()).getToknum () == 712)
					tk = tm.getToken ();
				if (tk.getToknum () == 537)
					tk = tm.getToken ();
				// The word of a nonnumeric literal includes its delimiters, so length 3 means
				// exactly one character at index 1; for the literal 'E' the word length is 3 and E
				// is not in the invalid list, so currency becomes 'E'.
				if (tk.getToknum () == Token.NONNUMERIC && tk.getWord ().length () == 3 &&
						isValidCurrencyChar (tk.getWord ().charAt (1)))
					currency = tk.getWord ().charAt (1);
				else
					new GeneralErrorException (E_INVALID_CURRENCY, S_S_ERROR, tk, "<" + tk.getWord () + ">", err);
				continue;
			case 379: /* CRT STATUS */
				if ((tk = tm.getToken ()).getToknum () == 730)
				{
					if ((tk = tm.getToken ()).getToknum () == 537)
						tk = tm.getToken ();
					if (tk.getToknum () == Token.VARIABLE)
					{
						// The name token is pushed back so VariableName.get can read the complete
						// reference, qualifiers included, itself.
						tm.ungetToken ();
						crtStatus = VariableName.get (tm, error);
					}
					else
						new UnexpectedTokenException (tk, error);
				}
				else
					new UnexpectedTokenException (tk, error);
				continue;
			case 382: /* CURSOR */
				if ((tk = tm.getToken ()).getToknum () == 537)
					tk = tm.getToken ();
				if (tk.getToknum () == Token.VARIABLE)
				{
					tm.ungetToken ();
					cursor = VariableName.get (tm, error);
				}
				else
					new UnexpectedTokenException (tk, error);
				continue;
			case 390: /* DECIMAL-POINT IS COMMA */
				if ((tk = tm.getToken ()).getToknum () == 537)
					tk = tm.getToken ();
				if (tk.getToknum () == 338)
				{
					decimalPointIsComma = true;
					tm.setDecimalPointIsComma ();
					continue;
				}
				new UnexpectedTokenException (tk, err);
				continue;
			// The second token selects STATUS, OBJECT or a plain word SOURCE. OBJECT and SOURCE
			// items are read with getObject, and a null result is reported as a type clash without
			// stopping the parse.
			case 462: /* EVENT STATUS / OBJECT / SOURCE */
				tk = tm.getToken ();
				if (tk.getToknum () == 730) {
					tk = tm.getToken ();
					if (tk.getToknum () == 537)
						tk = tm.getToken ();
					if (tk.getToknum () == Token.VARIABLE) {
						tm.ungetToken ();
						eventStatus = VariableName.get (tm, error);
					}
					else
						new UnexpectedTokenException (tk, error);
				}  else if (tk.getToknum () == 595) {
					tk = tm.getToken ();
					if (tk.getToknum () == 537)
						tk = tm.getToken ();
					if (tk.getToknum () == Token.VARIABLE) {
						tm.ungetToken ();
						eventObject = VariableName.getObject (tm, error, null, null);
						if (eventObject == null) {
							new GeneralErrorException (E_TYPE_CLASH, S_S_ERROR, tk, tk.getWord (), error);
						}
					}
					else
						new UnexpectedTokenException (tk, error);
				} else if (tk.getToknum () == Token.VARIABLE && tk.getWord ().equalsIgnoreCase ("SOURCE")) {
					tk = tm.getToken ();
					if (tk.getToknum () == 537)
						tk = tm.getToken ();
					if (tk.getToknum () == Token.VARIABLE) {
						tm.ungetToken ();
						eventSource = VariableName.getObject (tm, error, null, null);
						if (eventSource == null) {
							new GeneralErrorException (E_TYPE_CLASH, S_S_ERROR, tk, tk.getWord (), error);
						}
					}
					else
						new UnexpectedTokenException (tk, error);
				} else {
					new UnexpectedTokenException (tk, error);
				} 
				continue;
			case 765: /* SYMBOLIC CHARACTERS */
			{
				// An optional token 324 is skipped before the first name.
				if ((tk = tm.getToken ()).getToknum () == 324)
					tk = tm.getToken ();                                    
				
				java.util.Vector symbolicNames  = new java.util.Vector ();
				java.util.Vector symbolicNumbers = new java.util.Vector ();
				
				// Names and numbers build up across groups without being cleared, so the size
				// check compares running totals and pairing is by position: the i-th name gets the
				// i-th integer.
				while (true)
				{
					if (tk.getToknum () == Token.VARIABLE)
					{
						symbolicNames.addElement (tk.getWord ());
						tk = tm.getToken ();
						continue;
					}
					if (symbolicNames.size () == 0)
						throw new GeneralErrorException (E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord (), error);
					if (tk.getToknum () == 537 || tk.getToknum () == 277)
						tk = tm.getToken ();
					while (tk.getToknum () == Token.INTEGER)
					{
						symbolicNumbers.addElement (tk);
						tk = tm.getToken ();
					}
					if (symbolicNames.size () != symbolicNumbers.size ())
						throw new GeneralErrorException (E_INVALID_SYMBOLIC, S_S_ERROR, tk, "", error);
					
					// another group of names follows
					if (tk.getToknum () == Token.VARIABLE)
						continue;
					
					// The token that ended the last group is pushed back for the outer loop.
					tm.ungetToken ();
					
					if (symChars == null)
						symChars  = new VariableDeclarationList ();
					
					// Each pair becomes a constant whose value comes from its. It is added to
					// symChars, loaded into the program and registered with the token manager, so
					// later tokens can resolve to it.
					for (int i = symbolicNames.size () - 1; i >= 0; i--)
					{
						VariableDeclaration v = VariableDeclaration.getConstant 
						(pc, tm, (String)symbolicNames.elementAt (i), its ((Token)symbolicNumbers.elementAt (i)));

						symChars.addItem (v);
						pc.loadVariable (v);
						tm.addConstVar (v);
					}
					continue outer;
				}
			}
			case 693: /* SCREEN CONTROL */
				if ((tk = tm.getToken ()).getToknum () == 369)
				{
					if ((tk = tm.getToken ()).getToknum () == 537)
						tk = tm.getToken ();
					if (tk.getToknum () == Token.VARIABLE)
					{
						tm.ungetToken ();
						screenControl = VariableName.get (tm, error);
					}
					else
						new UnexpectedTokenException (tk, error);
				}
				else
					new UnexpectedTokenException (tk, error);
				continue;
			// Token 737 leaves switchNum at NULL_SWITCH, and the letter or integer after it is
			// read once the switch ends.
			case 737: /* switch number or letter is read below */
				break;
			// Cases fall through on purpose. Only the first if reached sees NULL_SWITCH and sets
			// the number, and the later ones are skipped. For token 741 the number becomes
			// FIRST_SWITCH + 3 = 3 and stays 3 down to the break.
			case 764:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 26;
			case 763:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 25;
			case 762:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 24;
			case 761:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 23;
			case 760:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 22;
			case 759:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 21;
			case 758:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 20;
			case 757:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 19;
			case 756:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 18;
			case 755:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 17;
			case 754:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 16;
			case 753:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 15;
			case 752:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 14;
			case 751:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 13;
			case 750:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 12;
			case 749:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 11;
			case 748:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 10;
			case 747:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 9;
			case 746:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 8;
			case 745:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 7;
			case 744:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 6;
			case 743:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 5;
			case 742:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 4;
			case 741:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 3;
			case 740:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 2;
			case 739:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 1;
			case 738:
				if (switchNum == NULL_SWITCH) switchNum = FIRST_SWITCH + 0;
				break;
			default:
				// Words with no token number of their own are matched here by text, ignoring case
				// for the two ENVIRONMENT names.
				if (tk.getToknum () == Token.VARIABLE && tk.getWord().equalsIgnoreCase ("ENVIRONMENT-VALUE")) {
					if ((tk = tm.getToken ()).getToknum () == 537) {
						tk = tm.getToken ();
					}
					if (tk.getToknum () == Token.VARIABLE) {
						tm.setEnvValue (tk.getWord ());
					} else {
						new UnexpectedTokenException (tk, error);
					}
				} else
				if (tk.getToknum () == Token.VARIABLE && tk.getWord().equalsIgnoreCase ("ENVIRONMENT-NAME")) {
					if ((tk = tm.getToken ()).getToknum () == 537) {
						tk = tm.getToken ();
					}
					if (tk.getToknum () == Token.VARIABLE) {
						tm.setEnvName (tk.getWord ());
					} else {
						new UnexpectedTokenException (tk, error);
					}
				} else if(cvFlag && ("C01".equals(tk.getWord())||"CSP".equals(tk.getWord()))) {
					String c=tk.getWord();
					if ((tk = tm.getToken ()).getToknum () == 537)
						tk = tm.getToken ();
					if (tk.getToknum () == Token.VARIABLE) {
						pc.putSNFunc (tk.getWord(), c);
					} else {
						throw new UnexpectedTokenException (tk, err);
					}

				} else {
					String sysName = tk.getWord ();
					// A word outside this exact-case list ends the paragraph. The token is pushed
					// back so the next paragraph or division starts with it.
					if (!"SYSIN".equals (sysName) && !"SYSOUT".equals (sysName)
							&& !"SYSERR".equals (sysName) && !"SYSOUT-FLUSH".equals (sysName)
							&& !"CONSOLE".equals (sysName) && !"SYSLST".equals (sysName)
							&& !"SYSLIST".equals (sysName)) {
		 				tm.ungetToken ();
		 				break outer;
					}
					if ((tk = tm.getToken ()).getToknum () == 537)
						tk = tm.getToken ();
					// Whatever token follows the optional 537 is taken as the mnemonic, with no
					// check of its type.
					pc.putMnemonicSystem (tk.getWord (), sysName);
	 			}
				continue;
			}
			
			// Every switch form reaches this point, so switches are rejected in any program whose
			// identification division has a class id.
			if (pc.getRoot ().getIdentificationDivision ().getClassId () != null)
				throw new GeneralErrorException (E_UNSUPPORTED_FEATURE, S_S_ERROR, tk, ": switch in cobol class", error);
			
			if (tk.getToknum () == 737) {
				String plain;
				if ((tk = tm.getToken ()).getToknum () == Token.NONNUMERIC 
						&& (plain = tk.getPlain ()).length () == 1)
				{
					char c = plain.charAt (0);
					if (c < 'A' || c > 'Z')
						throw new UnexpectedTokenException (tk, err);
					
					// Letters map from 1 upward, so 'A' gives 1 and 'Z' gives 26, while the
					// integer form also allows 0; both stay within the 27 slots.
					switchNum = (c - 'A' + 1);
				}
				else if (tk.getToknum () == Token.INTEGER)
				{
					switchNum = Integer.parseInt(tk.getWord ());
					if (switchNum < 0 || switchNum > MAX_SWITCH)
						throw new GeneralErrorException (E_INVALID_VALUE, S_S_ERROR, tk, "" + switchNum, error);
				}
				else
					throw new UnexpectedTokenException (tk, err);
			}
			
			if (switches == null) switches = new Switch [MAX_SWITCH + 1];
			// Repeating a switch reuses its slot, so a second clause for the same number
			// overwrites the mnemonic or condition names it gives again.
			if ((sw = switches [switchNum]) == null) sw = switches [switchNum] = new Switch (switchNum);
			if ((tk = tm.getToken ()).getToknum () == 537) tk = tm.getToken ();
			if (tk.getToknum () == Token.VARIABLE)
			{
				sw.mnemonic = tk.getWord ();
				tk = tm.getToken ();
			}
			// Any number of ON and OFF (599) phrases may follow, each with optional tokens 730 and
			// 537 before a condition name; a later phrase of the same kind replaces an earlier
			// one.
			while (tk.getToknum () == Token.ON || tk.getToknum () == 599)
			{
				Token onOff = tk;
				if ((tk = tm.getToken ()).getToknum () == 730) tk = tm.getToken ();
				if (tk.getToknum () == 537) tk = tm.getToken ();
				if (tk.getToknum () != Token.VARIABLE)
					throw new GeneralErrorException (E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord (), error);
				if (onOff.getToknum () == Token.ON)
					sw.condNameOn = tk.getWord ();
				else
					sw.condNameOff = tk.getWord ();
				tk = tm.getToken ();
			}
			// The token that ended the clause is pushed back, and switchNum is reset so the
			// fallthrough chain can pick a number for the next switch clause.
			tm.ungetToken ();
			switchNum = NULL_SWITCH;
		}
		/* create the switch variables */
		if (hasSwitches ())			
		{
			// Variables are created in ascending switch number. Every non-null slot gets sw.var
			// here, which getCode and getSwitchesCode later read without checking.
			for (int i = FIRST_SWITCH; i <= MAX_SWITCH; i++)
			{
				if ((sw = switches [i]) != null)
				{
					pc.loadVariable (sw.var = VariableDeclaration.getSwitchVar (pc, sw.mnemonic, sw.condNameOn, sw.condNameOff,false, tm, error));
				}
			}
		}
	}
	
	/**
	 * Convert the token code to a one-character string.
	 */
	private static String its(Token tk) {
		// If the code does not parse as an integer, the empty string is returned. A code of 66,
		// for example, yields the character with value 65.
		String Return = "";
		try {
			Return = "" + (char) (Integer.parseInt(tk.getCode()) - 1);
		}
		catch (NumberFormatException nfe) {
		}

		return Return;
	}

	/**
	 * This must be called after the constructor, once data declarations exist. Each stored name is
	 * resolved, marked used and handed to Pcc, and a null field means its clause was absent.
	 */
	public void check (Pcc pc) throws GeneralErrorException
	{
		VariableDeclaration vd = null;
		if (screenControl != null)  
		{
			screenControl.check (pc);
			vd = screenControl.getVarDecl (); 
			vd.setUsed ();
			pc.setSNScreenControl (vd);
		}
		if (crtStatus != null)  
		{
			crtStatus.check (pc);
			vd = crtStatus.getVarDecl (); 
			vd.setUsed ();
			pc.setSNCrtStatus (vd);           
		}
		if (cursor != null)  
		{
			cursor.check (pc);
			vd = cursor.getVarDecl (); 
			vd.setUsed ();
			pc.setSNCursor (vd);             
		}
		
		if (eventStatus != null)  
		{
			eventStatus.check (pc);
			vd = eventStatus.getVarDecl (); 
			vd.setUsed ();
			pc.setSNEventStatus (vd);           
		}
		
		if (eventObject != null)
		{
			eventObject.checkObject (pc);
			// The resolved type is compared by its full class name. A mismatch is reported, but
			// the item is still registered below.
			if (!eventObject.getType ().getName ().equals ("java.util.EventObject")) {
				new GeneralErrorException (E_TYPE_CLASH, S_S_ERROR, eventObject.getNameToken (), eventObject.getName () , error);
			}
			vd = eventObject.getVarDecl (); 
			vd.setUsed ();
			pc.setSNEventObject (vd);         
		}

		if (eventSource != null)
		{
			eventSource.checkObject (pc);
			// An EVENT SOURCE item must be of type com.veltera.gui.server.CobolGUIJavaBean. A
			// mismatch is reported in the same way as EVENT OBJECT.
			if (!eventSource.getType ().getName ().equals ("com.veltera.gui.server.CobolGUIJavaBean")) {
				new GeneralErrorException (E_TYPE_CLASH, S_S_ERROR, eventSource.getNameToken (), eventSource.getName () , error);
			}
			vd = eventSource.getVarDecl (); 
			vd.setUsed ();
			pc.setSNEventSource (vd);         
		}
		
	}
	
	/** Verify if the character used as currency sign is a valid one.
	 */	
	private boolean isValidCurrencyChar (char c)
	{
		// Uppercasing makes the test ignore case, so 'v' is rejected like 'V', while a symbol such
		// as '$' passes because it is not listed.
		c = Character.toUpperCase (c);
		for (int i = 0; i < invalidCurrencyChars.length; i++)
		{
			if (c == invalidCurrencyChars[i]) return false;
		}
		return true;
	}
	
	public boolean hasSwitches ()
	{
		// The array is created only when a switch clause was parsed, so this is true whenever at
		// least one slot may be filled.
		return switches != null;
	}
	
	public String getCode (StringBuffer dynPart)
	{
		StringBuffer Return = new StringBuffer ();

		// Currency and decimal-point settings are written only as Java comments in the output.
		Return.append ("/* class = [" + this.getClass ().getName () + "] */" + eol);		
		Return.append ("/* currency = [" + currency + "] */" + eol);
		Return.append ("/* decimalPointIsComma = [" + decimalPointIsComma + "] */" + eol);
		if (hasSwitches ())			
		{
			for (int i = FIRST_SWITCH; i <= MAX_SWITCH; i++)
			{
				if (switches [i] != null)
					Return.append (switches [i].var.getCode (dynPart));
			}
		}
		
		if (symChars != null)
		{
			for (VariableDeclaration v = symChars.getFirst (); v != null; v = symChars.getNext ())
				Return.append (v.getCode (dynPart));
		}
		
		// Classes come from Pcc, where the constructor stored them, rather than from a field of
		// this object.
		java.util.Hashtable sncHt = pcc.getSpecialNamesClasses ();
		if (sncHt != null && sncHt.size () > 0) {
			java.util.Enumeration e = sncHt.elements ();
			while (e.hasMoreElements ()) {
				SpecialNamesClass snc = (SpecialNamesClass)e.nextElement ();
				java.util.Vector values = snc.getValues ();
				
				int classSize = 0;
				// A single value without THRU adds its literal length minus the two delimiters, so
				// 'ABC' adds 3, while each THRU range adds 1; the total is passed to the SNClass
				// constructor.
				for (int i = values.size () - 1; i >= 0; i--) {
					SpecialNamesClass.Values val = (SpecialNamesClass.Values)values.elementAt (i);
					if (val.thruValue == null) {
						classSize += val.fromValue.getWord ().length () - 2;
					} else {
						++classSize;
					}
				}
				
				Return.append ("SNClass " + snc.uniqueName + "= new SNClass (" + classSize + ")");
				// Values are walked from the last to the first, as in the size count, and each is
				// chained as an add call for national classes or addB otherwise.
				for (int i = values.size () - 1; i >= 0; i--) {
					SpecialNamesClass.Values val = (SpecialNamesClass.Values)values.elementAt (i);
					if (snc.isNational ()) {
						Return.append (".add ( ");
					} else {
						Return.append (".addB ( ");
					}
					Return.append (tm.getCodeLiteral (val.fromValue));
					if (val.thruValue != null) {
						Return.append (",");
						Return.append (tm.getCodeLiteral (val.thruValue));
					}
					Return.append (")");
					Return.append (eol);
				}
				Return.append (";");
				Return.append (eol);
			}
		}
		
		return Return.toString ();
	}
	
	public String getSwitchesCode (StringBuffer dynPart)
	{
		if (!hasSwitches ())
		{
			return "";
		}
		else
		{
			StringBuffer swArray = new StringBuffer ();
			// The generated array always has MAX_SWITCH + 1 entries, with null for unset numbers,
			// so position i at run time matches switch number i.
			swArray.append ("Factory.setSwitches (new NumericVar[] {");
			swArray.append (eol);
			for (int i = FIRST_SWITCH; i <= MAX_SWITCH; i++)
			{
				swArray.append ("            ");
				if (switches [i] != null)
				{
					swArray.append (switches [i].var.getUnivoqueName ());
				}
				else
				{
					swArray.append ("null");
				}
				// The last slot closes the array and the statement instead of adding a separating
				// comma.
				if (i == MAX_SWITCH)
				{
					swArray.append ("});");
					swArray.append (eol);
					break;
				}
				swArray.append (",");
				swArray.append (eol);
			}
			return swArray.toString ();
		}
	}

	public com.veltera.compiler.Alphabet[] getAlphabets () {
		// With no ALPHABET clause this returns null, not an empty array.
		if (alphabets == null || alphabets.size() == 0) return null;
		com.veltera.compiler.Alphabet[] afs = new com.veltera.compiler.Alphabet[alphabets.size()];
		alphabets.toArray(afs);
		return afs;
	}
	
	public com.veltera.compiler.Alphabet getAlphabet(Token name) {
		String s = name.getCode ();
		if (alphabets != null)
			for (int i = alphabets.size () - 1; i >= 0; i--) {
				com.veltera.compiler.Alphabet Return = (com.veltera.compiler.Alphabet)alphabets.elementAt(i);
				if (Return.getName ().getCode ().equals (s)) return Return;
			}
		return null;
	}
	
	public com.veltera.compiler.Switch[] getSwitches() {
		// The internal array is returned as is; it is null without switches and has null gaps for
		// unset numbers.
		return switches;
	}
	
	public char getCurrency () {
		return currency;
	}
	
	public boolean isDecimalPointIsComma () {
		return decimalPointIsComma;
	}
}
