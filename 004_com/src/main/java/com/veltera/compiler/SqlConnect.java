package com.veltera.compiler;

/**
 * Esql Sql statement management for the Esql Connect.
 * Esql sql statement Object representation
 */
public class SqlConnect extends SqlStatement
{
	public final String rcsid = "$Id: SqlConnect.java,v 1.13 2009/01/26 16:30:33 devuser Exp $";

	VariableName serverVar;
	Token serverTok;
	Token asTok;
	String atWord; // used for connecting to a specific DSN name

	VariableName asVar;
	VariableName userVar;
	Token userTok;
	VariableName authVar;
	Token authTok;
	Token serverLen;
	Token userLen;
	Token authLen;
	Token asLen;

	/**
	 * Parse the connect statement and load the length literals.
	 */
	public SqlConnect( ExecSql execSql,
						  Token keyword,
						  Block parent,
						  Pcc Pc,
						  TokenManager tokenManager,
						  Errors Error)
		throws GeneralErrorException,
				 EndOfProgramException
	{
		super( execSql, keyword, parent, Pc, tokenManager, Error);

		// check the statement

		Token tk = getSqlToken(); //next token
	    // A leading host variable selects the user-first form. Otherwise the statement takes the
	    // AS form, the server form or no server at all.
	    if (tk.getToknum() == 58)
	    {
			// connect_to ::= :user [ identified [ by ] :auth ] [ at name ] [ using :server ]
			userVar = getHostVariable();
			// A host variable's length is the declared logical length of its item.
			userLen = new Token( Token.INTEGER, ""+(userVar.getVarDecl().getLogicLen()),0,0,"");
			tk = getSqlToken(); //next token

			if( tk.getToknum() == 515)
			{
				tk = getSqlToken(); // may be followed by BY
				if( tk.getToknum() == 310)
					tk = getSqlToken();
				if( tk.getToknum() != 58)
					throw new UnexpectedTokenException(getSqlToken(),error);
				authVar = getHostVariable();
				authLen = new Token(Token.INTEGER,""+(authVar.getVarDecl().getLogicLen()),0,0,"");
				tk = getSqlToken();
			} // end if tk is IDENTIFIED

		    // AT clause (connecting to a specific DSN)
			if( tk.getToknum() == 283)
			{
				tk = getSqlToken();
				if( tk.getToknum() == 58)
				{
					asVar = getHostVariable();
					asLen = new Token(Token.INTEGER,""+(asVar.getVarDecl().getLogicLen()),0,0,"");
				}
				else
				{
				 	if( (tk.isWord()))				// word: quote it
					{
						// atWord is set only by a bare word after AT, and only that name is
						// checked in check(). A host variable after AT is not validated here.
						atWord = tk.getWord(); // used for connecting to a specific DSN name
						asTok = tk;
						asTok.setToknum(Token.NONNUMERIC);
						// A bare word becomes a quoted literal. Its length is taken before the
						// quotes are added, so DSN gives 3, the same as the literal 'DSN'.
						asLen = new Token(Token.INTEGER,""+(tk.getWord().length()),0,0,"");
						asTok.setWord("'" + tk.getWord() + "'");
					} // end else tk.getword
					else
						throw new UnexpectedTokenException(tk,error);
				} // end else tk.getToknum
				tk = getSqlToken();
			} // end if tk is AT
            if( tk.getToknum() == 815)
			{
				tk = getSqlToken(); // must be followed by :hostvar
				if( tk.getToknum() == 58)
				{
					serverVar = getHostVariable();
					serverLen = new Token(Token.INTEGER,""+(serverVar.getVarDecl().getLogicLen()),0,0,"");
				}
	            else
					throw new UnexpectedTokenException(getSqlToken(),error);
			}
            else
			{
				// With no USING clause the token is given back, and the server is sent as an empty
				// literal of length 0.
				ungetSqlToken();
				serverTok = new Token(Token.NONNUMERIC,"\"\"",0,0,"");
				serverLen = new Token(Token.INTEGER,"0",0,0,"");
			}
		} // end if tk is host variable

		// connect_inst ::= AS name
		else if( tk.getToknum() == 280)
		{
			tk = getSqlToken();
			switch( tk.getToknum())
			{
				case 58:
				{
					asVar = getHostVariable();
					asLen = new Token(Token.INTEGER,""+(asVar.getVarDecl().getLogicLen()),0,0,"");
					break;
				}
				case Token.NONNUMERIC:
				{
					asTok = tk;
					// A quoted literal's length excludes its two quotes, so 'DB1' gives 5 - 2 = 3.
					asLen = new Token(Token.INTEGER,""+(tk.getWord().length()-2),0,0,"");
					break;
				} // end case literal
				default:
				{
					if( (tk.isWord()))				// word: quote it
					{
						asTok = tk;
						asTok.setToknum(Token.NONNUMERIC);
						asLen = new Token(Token.INTEGER,""+(tk.getWord().length()),0,0,"");
						asTok.setWord("'" + tk.getWord() + "'");
					} // end else tk.getword
					else
						throw new UnexpectedTokenException(tk,error);
				} // end default
			} // end case
			// The AS form names no server, so the server is sent as an empty literal of length 0.
			serverTok = new Token(Token.NONNUMERIC,"\"\"",0,0,"");
			serverLen = new Token(Token.INTEGER,"0",0,0,"");
		}	 //  end if tk is AS
		else
        if( tk.getToknum() != Token.TO)
        {
 			// no server given
 			tm.ungetToken();
 			serverTok = new Token(Token.NONNUMERIC,"\"\"",0,0,"");
			serverLen = new Token(Token.INTEGER,"0",0,0,"");
		}
		else
		{
			tk = getSqlToken();
			switch( tk.getToknum())
			{
				case 58:
				{
					serverVar = getHostVariable();
					serverLen = new Token(Token.INTEGER,""+(serverVar.getVarDecl().getLogicLen()),0,0,"");
					break;
				} // end case host variable
				case Token.NONNUMERIC:
				{
					serverTok = tk;
					serverLen = new Token(Token.INTEGER,""+(tk.getWord().length()-2),0,0,"");
					break;
				} // end case literal
				default:
				{
					if( (tk.isWord()))				// word: quote it
					{
						serverTok = tk;
						serverTok.setToknum(Token.NONNUMERIC);
						serverLen = new Token(Token.INTEGER,""+(tk.getWord().length()),0,0,"");
						serverTok.setWord("'" + tk.getWord() + "'");
					} // end else tk.getword
						else
						throw new UnexpectedTokenException(tk,error);
				} // end default
			}

			//  The following tests are necessary to find out what kind of connect
			//  statements we are facing with

	  		if( serverTok != null && serverTok.getToknum() == 392)
				; // empty statement to go through the following tests
            else   // optional AS clause
			{
				// This reads the optional AS after the server. Afterwards tk holds the token that
				// is tested for USER.
				tk = getSqlToken();
				if( tk.getToknum() == 280)
				{
					tk = getSqlToken();
					switch( tk.getToknum()) {
						case 58 :
						{
							asVar = getHostVariable();
							asLen = new Token(Token.INTEGER,""+(asVar.getVarDecl().getLogicLen()),0,0,"");
							break;
						} // end case host variable
						case Token.NONNUMERIC :
						{
						 	asTok = tk;
							asLen = new Token(Token.INTEGER,""+(tk.getWord().length()-2),0,0,"");
							break;
						} // end case literal
						default: {
							if( (tk.isWord()))				// word: quote it
							{
								asTok = tk;
							 	asTok.setToknum(Token.NONNUMERIC);
							 	asLen = new Token(Token.INTEGER,""+(tk.getWord().length()),0,0,"");
							 	asTok.setWord("'" + tk.getWord() + "'");
							} // end else tk.getword
							else
								throw new UnexpectedTokenException(tk,error);
						}  // end default
					} // end case
					tk = getSqlToken();
				} // end if tk is AS
			} // end else tk
			// USER is recognised by its word. When it is absent, the last token read is given
			// back.
			if ( "USER".equalsIgnoreCase(tk.getWord()) )
			{
				tk = getSqlToken();
				switch( tk.getToknum()) {
					case 58:
					{
						userVar = getHostVariable();
						userLen = new Token(Token.INTEGER,""+(userVar.getVarDecl().getLogicLen()),0,0,"");
						break;
					}  // end case host variable
					case Token.NONNUMERIC:
					{
						userTok = tk;
						userLen = new Token(Token.INTEGER,""+(tk.getWord().length()-2),0,0,"");
						break;
					} // end case literal
					default:
					{
						if( (tk.isWord()))				// word: quote it
						{
							userTok = tk;
	 						userTok.setToknum(Token.NONNUMERIC);
	 						userLen = new Token(Token.INTEGER,""+(tk.getWord().length()),0,0,"");
	 						userTok.setWord("'" + tk.getWord() + "'");
						} // end else tk.getword
						else
							throw new UnexpectedTokenException(tk,error);
					} // end default
				} // end switch
				tk = getSqlToken();
				// USING after USER introduces the auth value, given as a host variable, a literal
				// or a bare word.
				if( tk.getToknum() == 815)
				{
					tk = getSqlToken();
					switch( tk.getToknum())
					{
						case 58 :
						{
							authVar = getHostVariable();
							authLen = new Token(Token.INTEGER, ""+(authVar.getVarDecl().getLogicLen()),0,0,"");
							break;
						} // end case host variable
						case Token.NONNUMERIC :
						{
							authTok = tk;
		 					authLen = new Token(Token.INTEGER, ""+(tk.getWord().length()-2),0,0,"");
							break;
						} // end case literal
						default:
						{
							if( (tk.isWord()))				// word: quote it
							{
								authTok = tk;
							 	authTok.setToknum(Token.NONNUMERIC);
							 	authLen = new Token(Token.INTEGER,""+(tk.getWord().length()),0,0,"");
							 	authTok.setWord("'" + authTok.getWord()+ "'");
							} // end else tk.getword
							else
								throw new UnexpectedTokenException(tk,error);
						}
					}
				} // end if USING after user
				else
				{
					// no USING clause: give the token back
					tm.ungetToken();
				} // end else no USING after user
			} // end if tk is USER
			else
			{
				// no USER clause: give the token back
				tm.ungetToken();
			}
		}

		// if any identifier is a quoted string and not all the others are VAR
		// then load the String constant in literal pool
		// otherwise the gci interface may mix up the String and the var length
		if( userVar == null)
		{
			// A missing user or auth with no host variable gets an empty literal of length 0, so
			// getCode always has a name and a length to emit.
			if( userTok == null)
			{
				userTok = new Token(Token.NONNUMERIC,"\"\"",0,0,"");
				userLen = new Token(Token.INTEGER,"0",0,0,"");
			}
		}
		if( authVar == null)
		{
			if( authTok == null)
			{
				authTok = new Token(Token.NONNUMERIC,"\"\"",0,0,"");
				authLen = new Token(Token.INTEGER,"0",0,0,"");
			}
		}
 		// Length tokens are loaded into the literal pool so getCodeLiteral can refer to them.
 		// asLen exists only when an AS or AT name was given; otherwise getCode emits null for both
 		// slots.
 		tm.loadLiteral( serverLen);
 		tm.loadLiteral( userLen);
 		tm.loadLiteral( authLen);
 		if( asLen != null)
			tm.loadLiteral( asLen);
	}

	/**
	 * Check the database named in the AT clause.
	 */
	public void check()
			 throws GeneralErrorException
	{
		// The AT database must be one the program knows; otherwise error 190 is raised on the AT
		// token.
		if (atWord != null){
			if( !pc.isValidDatabase(atWord))
				throw new GeneralErrorException( E_UNDECLARED_DATABASE, S_S_ERROR, asTok, atWord, error );
		}
	}

	/**
	 * Return the generated connect code.
	 */
	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append( parent.getIndent());

		getCodeDebug( Return);
		Return.append( getReturnCode());

		// The argument order is fixed: SQLCA, then name and length pairs for server, user, auth
		// and as, each passed by value. A missing as name is sent as null, null.
		Return.append( ".set(Esql.CONNECT(new CobolVar[] {SQLCA,");
		if (serverVar != null) {
			if(serverVar.getVarDecl().isVarying() || serverVar.getVarDecl().isVarChar()) {
				// For a varying or varchar host variable, the last child holds the text and the
				// first child holds its length, so the children are passed rather than the group.
				// Subscripts follow each child so both address the same occurrence.
				Return.append( (serverVar.getVarDecl().getChildren().getLast().getUnivoqueName()));
				if( serverVar.hasIndexes())
				{
					Return.append( serverVar.getIndexes().getCode(serverVar.getVarDecl().isObjectReference(), serverVar.isEdited() && serverVar.isNumeric()));
				}
			} else {
				Return.append( serverVar.getCode());
			}
		} else
			Return.append( getCodeLiteral(serverTok));
		// Every slot ends with .byVal() and a comma, except the final as length.
		Return.append( ".byVal(),");
		// server_len
        if (serverVar != null) {
			if(serverVar.getVarDecl().isVarChar() || serverVar.getVarDecl().isVarying()) {
				Return.append( (serverVar.getVarDecl().getChildren().getFirst().getUnivoqueName()));
				if( serverVar.hasIndexes())
				{
					Return.append( serverVar.getIndexes().getCode(serverVar.getVarDecl().isObjectReference(), serverVar.isEdited() && serverVar.isNumeric()));
				}
			} else {
				Return.append( getCodeLiteral(serverLen));
			}
		} else
       		Return.append( getCodeLiteral(serverLen));
		Return.append( ".byVal(),");
		// user_name
		if (userVar != null) {
			if (userVar.getVarDecl().isVarying() || userVar.getVarDecl().isVarChar()) {
				Return.append(  (userVar.getVarDecl().getChildren().getLast().getUnivoqueName()));
				if( userVar.hasIndexes())
				{
					Return.append( userVar.getIndexes().getCode(userVar.getVarDecl().isObjectReference(), userVar.isEdited() && userVar.isNumeric()));
				}
			} else {
				Return.append ( userVar.getCode());
			}
		} else
			Return.append( getCodeLiteral(userTok));
		Return.append( ".byVal(),");

		//user_len
		if (userVar != null && (userVar.getVarDecl().isVarChar() || userVar.getVarDecl().isVarying())){
			Return.append( (userVar.getVarDecl().getChildren().getFirst().getUnivoqueName()));
			if( userVar.hasIndexes())
			{
				Return.append( userVar.getIndexes().getCode(userVar.getVarDecl().isObjectReference(), userVar.isEdited() && userVar.isNumeric()));
			}
		} else
			Return.append( getCodeLiteral(userLen));
		Return.append( ".byVal(),");

		//auth_name
		if (authVar != null) {
			if (authVar.getVarDecl().isVarying() || authVar.getVarDecl().isVarChar()) {
				Return.append(  (authVar.getVarDecl().getChildren().getLast().getUnivoqueName()));
				if( authVar.hasIndexes())
				{
					Return.append( authVar.getIndexes().getCode(authVar.getVarDecl().isObjectReference(), authVar.isEdited() && authVar.isNumeric()));
				}
			} else {
				Return.append( authVar.getCode());
			}
		} else
			Return.append( getCodeLiteral(authTok));
		Return.append( ".byVal(),");

		//auth_len
		if (authVar != null && (authVar.getVarDecl().isVarying() || authVar.getVarDecl().isVarChar())) {
			Return.append(  (authVar.getVarDecl().getChildren().getFirst().getUnivoqueName()));
			if( authVar.hasIndexes())
			{
				Return.append( authVar.getIndexes().getCode(authVar.getVarDecl().isObjectReference(), authVar.isEdited() && authVar.isNumeric()));
			}
		} else
			Return.append( getCodeLiteral(authLen));
		Return.append( ".byVal(),");

		//as_name
		if (asVar != null) {
			if (asVar.getVarDecl().isVarying() || asVar.getVarDecl().isVarChar()) {
				Return.append(  (asVar.getVarDecl().getChildren().getLast().getUnivoqueName()));
				if( asVar.hasIndexes()) {
					Return.append( asVar.getIndexes().getCode(asVar.getVarDecl().isObjectReference(), asVar.isEdited() && asVar.isNumeric()));
				}
			} else
				Return.append( asVar.getCode());
			Return.append( ".byVal(),");
		    if (!asVar.getVarDecl().isVarying() && !asVar.getVarDecl().isVarChar() ) {
				Return.append( getCodeLiteral(asLen));
		    } else {
				Return.append(  (asVar.getVarDecl().getChildren().getFirst().getUnivoqueName()));
				if( asVar.hasIndexes())
				{
					Return.append( asVar.getIndexes().getCode(asVar.getVarDecl().isObjectReference(), asVar.isEdited() && asVar.isNumeric()));
				}
		    }
			Return.append( ".byVal()");
		}	else if( asTok != null) {
			Return.append( getCodeLiteral(asTok));
			Return.append( ".byVal(),");
       		Return.append( getCodeLiteral(asLen));
       		Return.append( ".byVal()");
		} else
       		Return.append( "null, null");
        Return.append( "}));");

		Return.append( eol);
		addWhenever( Return);
		getCodeDebugEnd( Return);
		return Return.toString();
	}

	public VariableName getServerVar() {
		return serverVar;
	}

	public Token getServerTok() {
		return serverTok;
	}

	public VariableName getUserVar() {
		return userVar;
	}

	public Token getUserTok() {
		return userTok;
	}

	public VariableName getAuthVar() {
		return authVar;
	}

	public Token getAuthTok() {
		return authTok;
	}

	public VariableName getAsVar() {
		return asVar;
	}

	public Token getAsTok() {
		return asTok;
	}
}
