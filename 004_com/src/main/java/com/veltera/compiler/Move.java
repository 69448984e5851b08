/*
 * Parses a MOVE statement into a source, which is a variable or a literal token, and a list of
 * receivers, then generates the Java code that carries out the move. The constructor chooses
 * CORRESPONDING parsing or plain TO parsing and checks each receiver against the legality rules.
 * Plain TO parsing may go on to the CONVERT form and its exception blocks. Later, getCode turns
 * the parsed state into one of three outputs: a corresponding move, a conversion call, or a direct
 * copy. For the direct copy, getCodeTo picks the fastest form it can, from figurative fills and
 * byte copies down to chained moveTo calls.
 */
package com.veltera.compiler;

public class Move extends Verb implements CobolToken,ErrorsNumbers{
	public final String rcsid = "$Id: Move.java,v 1.39 2009/03/02 11:25:52 devuser Exp $";

	/**
	 * Source variable. It is set by CORRESPONDING parsing, and by TO parsing when the source is an
	 * identifier; otherwise it stays null.
	 */
	VariableName fromVar;
	/**
	 * Literal source. It is set only when TO parsing meets an integer, nonnumeric or decimal
	 * token, so at most one of fromVar and fromToken is non-null.
	 */
	Token fromToken;
	/**
	 * Receivers in source order. CORRESPONDING and CONVERT forms end up with exactly one entry.
	 */
	VariableNameList to;
	boolean corresponding;			// true if MOVE CORRESPONDING
	boolean conversion;				// true if MOVE CONVERT
	/**
	 * Blocks parsed from the exception clauses. Each stays null when its clause is absent, and
	 * getCodeToWithConv tests them for null to shape the generated if.
	 */
	Block exceptionBlock;
	Block notExceptionBlock;
	boolean not;			//true if NOT ON EXCEPTION

	/**
	 * After the body is parsed, a trailing period is consumed if present; any other token is
	 * pushed back for the next statement.
	 */
	public Move (Token keyWord,Block parent,Pcc pc,TokenManager tm,Errors error)
		throws GeneralErrorException,EndOfProgramException {
		super(keyWord,parent,pc,tm,error);
		to=new VariableNameList();
		Token tk;
		if (	(tk=tm.getToken()).getToknum()==Token.CORRESPONDING ||
				tk.getToknum()==Token.CORR)
			moveCorr(tk);
		else
			moveTo(tk);
		if ((tk=tm.getToken()).getToknum()!=PERIOD)
			tm.ungetToken();
	}
	
	/**
	 * Both operands must be group items with at least one child. The receiver is then vetted item
	 * by item through illegalMoveCorr.
	 */
	private void moveCorr(Token tk) throws GeneralErrorException, EndOfProgramException{
		corresponding=true;
		if ((tk=tm.getToken()).getToknum()!=VARIABLE)
			throw new GeneralErrorException(
				ErrorsNumbers.E_IDENTIFIER_EXPECTED,S_S_ERROR,
				tk,tk.getWord(),error);
		tm.ungetToken();
		fromVar=VariableName.get(tm,error,pc);
		// Marks every part of the group as used, because a corresponding move may touch any of its
		// children.
		fromVar.getVarDecl().setUsedAll();
		VariableDeclarationList childrenFrom = fromVar.getVarDecl().getChildren();
		if(childrenFrom.getItemNum()<1)
			throw new GeneralErrorException(
				ErrorsNumbers.E_MUST_BE_GROUP,S_S_ERROR,
				tk,tk.getWord(),error);
		if ((tk=tm.getToken()).getToknum()!=Token.TO)
			throw new ExpectedFoundException(tk,error,"TO");
		if ((tk=tm.getToken()).getToknum()!=VARIABLE)
			throw new GeneralErrorException(ErrorsNumbers.E_MISSING_RECEIVER,S_S_ERROR,tk,"",error);
		tm.ungetToken();
		VariableName toVar=VariableName.get(tm,error,pc);
		toVar.getVarDecl().setUsedAll();
		VariableDeclarationList childrenTo = toVar.getVarDecl().getChildren();
		if(childrenTo.getItemNum()<1)
			throw new GeneralErrorException(
				ErrorsNumbers.E_MUST_BE_GROUP,S_S_ERROR,
				tk,tk.getWord(),error);
		String illRcv;
		// An empty string from illegalMoveCorr means no pair failed. Otherwise the comma-joined
		// names go into the error text.
		if (!(illRcv=illegalMoveCorr(fromVar,toVar)).equals(""))
			throw new GeneralErrorException(
					ErrorsNumbers.E_ILLEGAL_RECEIVER,S_S_ERROR,
					toVar.getNameToken(),illRcv,error);
		to.addItem(toVar);
	}
	
	/**
	 * Reads the source, then TO, then every following VARIABLE token as a receiver. The first
	 * non-variable token ends the list and is handed to moveConvert still consumed.
	 */
	private void moveTo(Token tk) throws GeneralErrorException, EndOfProgramException{
		switch (tk.getToknum()) {
			case Token.VARIABLE:
				tm.ungetToken();
				fromVar=VariableName.get(tm,error,pc);
				break;
			case Token.INTEGER:
			case Token.NONNUMERIC:
			case Token.DECIMAL:
				fromToken=tk;
				break;
			default:
				throw new UnexpectedTokenException(keyWord,error);
		}
		if ((tk=tm.getToken()).getToknum()!=Token.TO)
			throw new ExpectedFoundException(tk,error,"TO");
		while ((tk=tm.getToken()).getToknum()==VARIABLE) {
			tm.ungetToken();
			VariableName toVar=VariableName.get(tm,error,pc);
			toVar.getVarDecl();
			boolean illMv;
			// Literal sources and variable sources follow different rule sets; the variable rules
			// can also raise a warning through checkAcuBug.
			if (fromToken!=null)
				illMv = illegalMove(fromToken,toVar);
			else
				illMv = illegalMove(fromVar,toVar);
			if (illMv)
				throw new GeneralErrorException(
							ErrorsNumbers.E_ILLEGAL_RECEIVER,S_S_ERROR,
							toVar.getNameToken(),toVar.getName(),error);

			// Under the VCobol option, a hexadecimal figurative literal whose second character
			// equals the token manager's high value is reported against a numeric receiver. This
			// uses error.print, so parsing goes on instead of throwing.
			if(pc.options.isVCobol() && fromToken != null && fromToken.getToknum() == Token.NONNUMERIC &&
					fromToken.isFigurative() && fromToken.isHexdecimal() && 
					fromToken.getWord().charAt(1) == tm.getHighValue() && 
					toVar.isNumeric())
				error.print(E_ILLEGAL_RECEIVER,S_R_ERROR,fromToken,"HIGH-VALUE");
			to.addItem(toVar);
		}
		// Reached when TO is directly followed by a non-variable, for example MOVE A TO. The token
		// that stopped the loop marks the error position.
		if (to.getItemNum() == 0)
			throw new GeneralErrorException(ErrorsNumbers.E_MISSING_RECEIVER,S_S_ERROR,tk,"",error);
		moveConvert(tk);
	}

	/**
	 * The token passed in is the one that ended the receiver list. If it is neither WITH nor one
	 * of the two conversion token numbers, it is pushed back and the method does nothing. WITH
	 * must be followed by one of those two numbers.
	 */
	private void moveConvert(Token tk) throws GeneralErrorException,EndOfProgramException{
		if(tk.getToknum()==Token.WITH)
		{
			 tk=tm.getToken();
			 if (	tk.getToknum()!=373 &&
					tk.getToknum()!=372)
				 throw new ExpectedFoundException(tk,error,"'CONVERSION' | 'CONVERT'");
		}
		if (	tk.getToknum()!=373 &&
				tk.getToknum()!=372)
		{
			tm.ungetToken();
			return ;
		}
		conversion = true;
		// A conversion allows a single receiver; a second one is reported at the last receiver's
		// name.
		if(to.getItemNum()>1)
			throw new ExpectedFoundException(to.getLast().getNameToken(),error,"'WITH'");
		tk=tm.getToken();   
		// Optional [NOT] [ON] plus token 466 clause. If NOT or ON is read but token 466 does not
		// follow, up to three tokens are pushed back so the statement ends cleanly.
		if(tk.getToknum()==Token.NOT || 
		   tk.getToknum()==Token.ON || 
		   tk.getToknum()==466)
		{
			/*
				[ ON | NOT ON ] EXCEPTION imperative-statement
			*/
			boolean on = false;
			if(tk.getToknum()==Token.NOT)
			{
				not = true;
				tk=tm.getToken();
			}
			if(tk.getToknum()==Token.ON)
			{
				on = true;
				tk=tm.getToken();
			}
				
			if(tk.getToknum()==466)
			{
				if(not)
					notExceptionBlock = new Block(parent,parent.parent,this,pc,tm,error,parent.nesting+1);
				else	
					exceptionBlock = new Block(parent,parent.parent,this,pc,tm,error,parent.nesting+1);

				//check NOT ON EXCEPTION 
				TokenManager.Marker mk;	
				// After the first clause, a marker lets the parser look ahead for a NOT [ON] 466
				// clause. If the tokens after NOT do not match, it rewinds to the marker; if the
				// next token is not NOT, only that token is pushed back.
				tm.setMarker(mk=tm.getMarker());
				tk=tm.getToken();
				if(!not && tk.getToknum()==Token.NOT)
				{
					tk=tm.getToken();
						if(tk.getToknum()==Token.ON)
							{
								tk=tm.getToken();
								on = true;
							}
						if(tk.getToknum()==466)
							notExceptionBlock = new Block(parent,parent.parent,this,pc,tm,error,parent.nesting+1);
						else
							tm.rewindToMarker(mk);
				}else
					tm.ungetToken();
			}else
			{
				tm.ungetToken();
				if(not)
				 tm.ungetToken();
				if(on)
				  tm.ungetToken();
			}
		}else
			tm.ungetToken();
	}

	/**
	 * CORRESPONDING takes priority over CONVERT, which takes priority over a plain move. Debug
	 * wrapping surrounds whichever form is chosen.
	 */
	public String getCode(){
		StringBuffer Return=new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		if (corresponding)
			getCodeCorresponding(Return,fromVar,to.getFirst(),false);
		else if (conversion)
			getCodeToWithConv(Return);
		else
			getCodeTo(Return);
		getCodeDebugEnd(Return);
		return Return.toString();
	}

	/**
	 * Emits source.moveConv(receiver). With clauses, this becomes if(...) or if(!...). The
	 * exception block runs when moveConv returns true, and the optional else holds the NOT block.
	 */
	private void getCodeToWithConv(StringBuffer Return){
		if (exceptionBlock!=null)
			Return.append("if(");
		else if (notExceptionBlock!=null)
			Return.append("if(!");
		if (fromToken!=null)
			Return.append(getCodeLiteral(fromToken));
		else
			if (fromVar!=null){
				Return.append(fromVar.getCode());
			}
		Return.append(".moveConv(");
		Return.append(to.getFirst().getCode());
		Return.append(")");
		if (exceptionBlock==null && notExceptionBlock==null)
			Return.append(";");
		else{
			Return.append(")");
			if (exceptionBlock!=null){
				Return.append(exceptionBlock.getCode());
				if (notExceptionBlock!=null){
					Return.append(" else ");
					Return.append(notExceptionBlock.getCode());
				}
			}else
				if (notExceptionBlock!=null)
					Return.append(notExceptionBlock.getCode());
		}
		Return.append(eol);
	}

	/**
	 * Tries special cases in a fixed order, returning after the first that applies: all-spaces
	 * literal, literal 0, all low-values literal, byte-level copy when xOptimizable, integer set
	 * when literalOptimizable, and finally a chain of moveTo calls.
	 */
	private void getCodeTo(StringBuffer Return){
		VariableName vn;
		boolean notElementary = false;
		boolean cns0X = false;
		boolean cns09 = false;

		String space="";
		StringBuffer lowVal = new StringBuffer();
		// Builds reference strings as long as the literal's code, one of spaces and one of the
		// low-value character. A literal coded as three spaces then equals space exactly and takes
		// the space-fill path.
		if(fromToken!=null)
		{
			char lowValueChar = (char)tm.getLowValue();
			String tkCode = fromToken.getCode();
			for(int i=0;i<tkCode.length();i++)
			{
				space = space + ' ';
				lowVal.append(lowValueChar);
			}

		}

		if ((fromToken!=null) && space.equals(fromToken.getCode())) {
			if (xOptimizable()) {
				vn=to.getFirst();
				do {
					VariableDeclaration toVd=vn.getVarDecl();
					int toLen=toVd.getPhisicLen();
					// Receivers of at most 8 physical bytes use the short fill call, longer ones
					// the long call. A length of 1 is left out of the argument list.
					if (toLen<=8)
						Return.append("Factory.sps (");
					else 
						Return.append("Factory.spl (");
					if(toVd.getDimension()>0)
						Return.append(vn.getCode(true));
					else
					{
						Return.append(vn.getCode());
						Return.append(".getMemory(),");
						Return.append(vn.getCode());
						Return.append(".getOffset()");
					}
					if (toLen!=1){
						Return.append(",");
						Return.append(toLen);
					}
					Return.append(");");
					Return.append(eol);
					if ((vn=to.getNext())==null)
						break;
					Return.append(parent.getIndent());
				} while(true);
			} else {
				vn=to.getFirst();
				do {
					Return.append(vn.getCode(true));
					Return.append(".setSpace();");
					Return.append(eol);
					if ((vn=to.getNext())==null)
						break;
					Return.append(parent.getIndent());
				} while (true);
			}
			return ;
		}
		// Only an integer literal coded exactly as 0 qualifies. The ALL prefix chooses setAllZero
		// over setZero.
		if (	fromToken != null &&
				"0".equals(fromToken.getCode()) &&
				fromToken.getToknum()==INTEGER) {
			vn=to.getFirst();
			do {
				Return.append(vn.getCode(true));
				if (fromToken.isAll())
					Return.append(".setAllZero();");
				else
					Return.append(".setZero();");
				Return.append(eol);
				if ((vn=to.getNext())==null)
					break;
				Return.append(parent.getIndent());
			} while (true);
			return;
		}
		if ((fromToken!=null) && lowVal.toString().equals(fromToken.getCode())) {
			if (xOptimizable()) {
				vn=to.getFirst();
				do {
					VariableDeclaration toVd=vn.getVarDecl();
					int toLen=toVd.getPhisicLen();
					if (toLen<=8)
						Return.append("Factory.lvs (");
					else 
						Return.append("Factory.lvl (");
					if(toVd.getDimension()>0){
						Return.append(vn.getCode(true));
						Return.append(",");
					}else
					{
						Return.append(vn.getCode());
						Return.append(".getMemory(),");
						Return.append(vn.getCode());
						Return.append(".getOffset(),");
					}
					Return.append(toLen);
					Return.append(");");
					Return.append(eol);
					if ((vn=to.getNext())==null)
						break;
					Return.append(parent.getIndent());
				} while(true);
			} else {
				vn=to.getFirst();
				do {
					Return.append(vn.getCode(true));
					Return.append(".setLowValues();");
					Return.append(eol);
					if ((vn=to.getNext())==null)
						break;
					Return.append(parent.getIndent());
				} while (true);
			}
			return ;
		}
		if (xOptimizable()) {
			if ((fromToken!=null)) {
				if (fromToken.isAll()) {
					String code = fromToken.getCode();
					// A one-character ALL literal below 129 is passed as a single byte; ALL "*"
					// gives (byte)42. Longer or higher literals set fill to 0 and pass the
					// literal's memory instead.
					char fill = code.charAt(0);
					if (code.length() > 1 || fill>128)
						fill = 0;
					vn=to.getFirst();
					do {
						VariableDeclaration toVd = vn.getVarDecl();
						int toLen = toVd.getPhisicLen();
						Return.append("Factory.fl (");
						if(toVd.getDimension()>0){
							Return.append(vn.getCode(true));
							Return.append(",");
						}else
						{
							Return.append(vn.getCode());
							Return.append(".getMemory(),");
							Return.append(vn.getCode());
							Return.append(".getOffset(),");
						}
            			if (fill==0) {
							Return.append(getCodeLiteral(fromToken));
							Return.append(".getMemory()");
					} else {
							Return.append("(byte)");
							Return.append((byte)fill);
            			}
						if (toLen!=1) {
							Return.append(",");
							Return.append(toVd.getPhisicLen());
						}
						Return.append(");");
						Return.append(eol);
		   				if ((vn=to.getNext())==null)
							break;
						Return.append(parent.getIndent());
					} while (true);
					return ;
				} else {
					vn=to.getFirst();
					do {
						VariableDeclaration toVd=vn.getVarDecl();
						int toLen=toVd.getPhisicLen();
						// Justified receivers longer than one byte use the justified copy. Array
						// receivers are passed through getCode(true), and other receivers as
						// memory plus offset.
						if (	toLen!=1 &&
								toVd.isJustified())
							Return.append("Factory.cpj (");
						else
							Return.append("Factory.cp (");
						Return.append(getCodeLiteral(fromToken));
						Return.append(".getMemory(),");
						if(toVd.getDimension()>0)
							Return.append(vn.getCode(true));
						else
						{
							Return.append(vn.getCode());
							Return.append(".getMemory(),");
							Return.append(vn.getCode());
							Return.append(".getOffset()");
						}
						if (toLen!=1){
							Return.append(",");
							Return.append(toLen);
						}
						Return.append(");");
						if ((vn=to.getNext())==null){
							Return.append(eol);
							return ;
						}
						Return.append(eol);
						Return.append(parent.getIndent());
					} while (true);
				}
			} else {
				VariableDeclaration fromVd=fromVar.getVarDecl();
				int fromLen=fromVd.getPhisicLen();
				vn=to.getFirst();
				do {
					VariableDeclaration toVd=vn.getVarDecl();
					// False only when the receiver has the same declaration as the source; it is
					// passed to getCode for the receiver.
					boolean noClone=toVd!=fromVd;
					int toLen=toVd.getPhisicLen();
					// Size difference between receiver and source. Example: toLen 10 and fromLen 6
					// give diff 4. A justified receiver then takes cpj, and the tail arguments
					// become 6,4 instead of a single length.
					int diff=toLen-fromLen;
					// A justified receiver with an array on either side always takes cpj with both
					// lengths. This happens even when diff is zero or negative.
					if (	toVd.isJustified() &&
							(	fromVd.getDimension()>0 || 
								toVd.getDimension()>0)) {
						Return.append("Factory.cpj (");
						Return.append(fromVar.getCode(true));
						Return.append(",");
						Return.append(vn.getCode(noClone));
						Return.append(",");
						Return.append(fromLen);
						Return.append(",");
						Return.append(diff);
					} else {
						if ((diff>0) && toVd.isJustified())
							Return.append("Factory.cpj (");
						else
							Return.append("Factory.cp (");
						if(	fromVd.getDimension()>0 ||
							toVd.getDimension()>0){
							Return.append(fromVar.getCode(true));
							Return.append(",");
							Return.append(vn.getCode(noClone));
						}else
						{
							Return.append(fromVar.getCode(true));
							Return.append(".getMemory(),");
							Return.append(fromVar.getCode(true));
							Return.append(".getOffset()");
							// A justified receiver shorter than the source skips the leading
							// bytes. With fromLen 6 and toLen 4, diff is -2, so +2 is added to the
							// source offset and 4 bytes are copied.
							if (diff<0&&toVd.isJustified()){
								Return.append("+");
								Return.append(-diff);
							}
							Return.append(",");
							// The receiver's memory is emitted only when the two items have
							// different top-level parents. Within one parent, only the receiver
							// offset follows.
							if(toVd.getFirstParent()!=fromVd.getFirstParent()){
								Return.append(vn.getCode(noClone));
								Return.append(".getMemory(),");
							}
							Return.append(vn.getCode(noClone));
							Return.append(".getOffset()");
						}
						if (toLen!=1){
							Return.append(",");
							// When the receiver is not longer than the source, its own length is
							// copied. Otherwise the source length and the padding difference are
							// given.
							if (diff<=0)
								Return.append(toLen);
							else {
								Return.append(fromLen);
								Return.append(",");
								Return.append(diff);
							}
						}
					}
					Return.append(");");
					if ((vn=to.getNext())==null){
						Return.append(eol);
						return ;
					}
					Return.append(eol);
					Return.append(parent.getIndent());
				} while (true);
			}
		} 
		if (literalOptimizable()) {
			vn=to.getFirst();
			do {
				Return.append(vn.getCode(true));
				Return.append(".set(");
				// literalOptimizable already requires INTEGER, so this always appends the parsed
				// long value.
				if (fromToken.getToknum()==INTEGER)
					Return.append(fromToken.getAsLong());
				Return.append(");");
				if ((vn=to.getNext())==null){
					Return.append(eol);
					return ;
				}
				Return.append(eol);
				Return.append(parent.getIndent());
			} while (true);
		}
		// Generic path: the source expression is followed by one .moveTo(...) per receiver,
		// chained across lines and ended by a single semicolon.
		VariableDeclaration fromVd=null;
		if (fromToken!=null){
			Return.append(getCodeLiteral(fromToken));
		} else if (fromVar!=null) {
			fromVd=fromVar.getVarDecl();
			notElementary = notElementary(fromVar);
			// With the -cudc option and an elementary source, an alphanumeric source sets cns0X
			// and an unsigned 9-display source sets cns09. These flags decide the X2UD suffix and
			// the CobolVar cast below.
			if(pc.getOption("-cudc")!= null && !notElementary)
			{
				if(!fromVd.isNumeric() && !fromVd.isEdited())
					cns0X = true;
				else if(fromVd.is9Display() && !fromVd.isSigned())
					cns09 = true;
			}
			Return.append(fromVar.getCode(true));
		}
		Return.append(".moveTo");
		vn=to.getFirst();
		while(vn != null)
		{
			VariableDeclaration vd = vn.getVarDecl();
			boolean noClone = vd != fromVd;
			// isDepOnGroupItem takes priority, so a receiver that matches both gets DepOnGroupItem
			// and never X2UD.
			if(isDepOnGroupItem(vn))		       
				Return.append("DepOnGroupItem");
			else if(cns0X)
			{
				if(!vn.hasSubValue())
				{
					vd = vn.getVarDecl();
					if(vd.is9Display() && !vd.isSigned())
						Return.append("X2UD");
				}
			}
			Return.append("(");
			// Casts the receiver to CobolVar when either side is not elementary. Under cns09 it
			// also casts for receivers that are non-numeric, non-edited and not any-length.
			if(notElementary || notElementary(vn) || (cns09 && !vn.getVarDecl().isNumeric() && !vn.getVarDecl().isEdited() && !vn.getVarDecl().isAnyLength()))
				Return.append("(CobolVar)");
			Return.append(vn.getCode(noClone));
			Return.append(")");
            if((vn = to.getNext()) == null)
			break;
			Return.append(eol + parent.getIndent() + ".moveTo");
		}
		Return.append(";" + eol);
	}

    /**
     * True only for a reference with no sub value whose declaration reports notElementary.
     */
    private boolean notElementary(VariableName vn)
    {
	return (!vn.hasSubValue() && vn.getVarDecl().notElementary());
    }

	static boolean isDepOnGroupItem(VariableName vn)
	{
		VariableDeclaration vd = vn.getVarDecl();
		return isDepOnGroupItem(vd);
	}
	
	/**
	 * True when the item has a depending clause whose counter variable lies inside this item. The
	 * check walks up from the counter's parent until the top and looks for the item itself.
	 */
	static boolean isDepOnGroupItem(VariableDeclaration vd)
	{
	    VariableName depOn = vd.hasADepending();
	    if(depOn != null)
	    {
		for(VariableDeclaration vd2 = depOn.getVarDecl().getParent(); vd2 != null; vd2 = vd2.getParent())
		    if(vd == vd2)
			return true;
	    }
	    return false;
	}
	
	/**
	 * Writes one moveTo line with a fixed six-space indent. The source and receiver arrive as
	 * already generated code strings.
	 */
	void getCodeCorrEach(StringBuffer Return,String fromVar,String toVar){
		Return.append("      ");
		Return.append(fromVar);
		Return.append(".moveTo(");
		Return.append(toVar);
		Return.append(");");
		Return.append(eol);
	}

	/**
	 * A double literal source, except in CORRESPONDING form, or a floating-point variable source
	 * requires numeric receivers. Each offending receiver is printed as an error rather than
	 * thrown.
	 */
	public void check() throws GeneralErrorException {
		if(	(!corresponding && fromToken!=null && fromToken.isDouble()) ||
			(fromVar!=null && fromVar.getVarDecl().isFloatingPoint()))
			for(VariableName vn=to.getFirst(); vn != null; vn=to.getNext())
			{
				VariableDeclaration vd=vn.getVarDecl();
				if (!vd.isNumeric())
					error.print(E_ILLEGAL_RECEIVER,S_S_ERROR,vn.getNameToken(),vn.getName());
			}
	}
	/**
	* For corresponding illegal move
	*/
	private String illegalMoveCorr(VariableName fromV,VariableName toV)
	{
		// Gathers the source's and receiver's child declarations through recurFill, then compares
		// every source item with every receiver item of the same name.
		StringBuffer illReceivers=new StringBuffer();
		VariableDeclarationList src=new VariableDeclarationList();
		VariableDeclarationList dst=new VariableDeclarationList();

		recurFill(src,fromVar.getVarDecl().children);
		recurFill(dst,toV.getVarDecl().children);
			
		// Pairs where either side has a dimension or a rename1 are skipped, so only plain
		// same-named pairs are judged by illegalMoveCorrDet.
		for(VariableDeclaration vds=src.getFirst(); vds != null; vds=src.getNext())
			for(VariableDeclaration vdd=dst.getFirst(); vdd != null; vdd=dst.getNext())
				if (vds.name.getWord().equals(vdd.name.getWord()))
					if(		vds.dimension==0 && vdd.dimension==0	&& 
							vds.rename1==null	&& vdd.rename1==null && 
							illegalMoveCorrDet(vds,vdd))	
							illReceivers.append(vdd.getName()).append(",");

		// Drops the trailing comma: illegal A and B build "A,B," and return "A,B".
		if (illReceivers.length()>0)
			illReceivers.deleteCharAt(illReceivers.length()-1);
		return illReceivers.toString();
	}

	/**
	* Acucobol bug
	*/
	private void checkAcuBug(VariableDeclaration fromVd,VariableDeclaration toVd)
	{
		// Warns with E_DIFFERENT_BEHAVIOR when both items are 9-display with equal logical and
		// physical lengths and equal decimals. Each item must also redefine or be redefined. It
		// only warns and never makes the move illegal.
		if(	fromVd.is9Display()	&& toVd.is9Display() &&
			fromVd.getLogicLen()==toVd.getLogicLen() &&
			fromVd.getPhisicLen()==toVd.getPhisicLen() &&
			fromVd.getDecimals()==toVd.getDecimals() &&
			(fromVd.isRedefines() || fromVd.hasRedefines) &&
			(toVd.isRedefines() || toVd.hasRedefines) )
		error.print(E_DIFFERENT_BEHAVIOR, S_WARNING,keyWord, 
			new StringBuffer().append("MOVE ").append(fromVd.getName()).
				append(" TO ").append(toVd.getName()).toString());
	}
	
	private void checkAcuBug(VariableName fromV,VariableName toV)
	{
		checkAcuBug(fromV.getVarDecl(),toV.getVarDecl());
	}

	/**
	 * The warning check runs only when both -ca and -xwca are set. The move is illegal for screen
	 * items, for level 88 on either side, or for a level 78 receiver. It is also illegal when an
	 * edited non-numeric source without a sub value goes into a numeric receiver.
	 */
	private boolean illegalMove(VariableName from,VariableName to)
	{
		if(pc.getOption("-ca")!=null && pc.getOption("-xwca")!=null)
			checkAcuBug(from,to);
		return	(from.getVarDecl() instanceof VariableDeclarationScreen) ||
				(to.getVarDecl() instanceof VariableDeclarationScreen) ||
				from.getLevel()==88 ||
				to.getLevel()==88 ||
				to.getLevel()==78 ||
				(!from.isNumeric() && from.isEdited() && !from.hasSubValue() && to.isNumeric());
	}
	/**
	 * Per-item rule for corresponding moves. Besides the level and edited checks, a non-integer,
	 * non-edited numeric source may not go into a non-numeric receiver.
	 */
	private boolean illegalMoveCorrDet(VariableDeclaration fromVd,VariableDeclaration toVd)
	{
		if(pc.getOption("-ca")!=null && pc.getOption("-xwca")!=null)
			checkAcuBug(fromVd,toVd);
		return	(fromVd.level==88) ||
				(toVd.level==88) ||
				(toVd.level==78) ||
				(fromVd.isNumeric()&&!fromVd.isInteger()&&!fromVd.isEdited() && !toVd.isNumeric()) ||
				(!fromVd.isNumeric() && fromVd.isEdited() && toVd.isNumeric());
	}
	/**
	 * Literal sources only check receiver levels 78 and 88, and whether a decimal literal is going
	 * into a non-numeric receiver.
	 */
	private boolean illegalMove(Token from,VariableName to)
	{
		return	(to.getLevel()==78 || 
				 to.getLevel()==88) ||
				(from.getToknum()==Token.DECIMAL && !to.isNumeric());
	}

	/**
	 * True when a byte-level copy cannot be used for this item. The onlyX flag also rejects
	 * numeric items, for the alphanumeric path.
	 */
	private static boolean isNotXOptimizable(VariableName vn,boolean onlyX){
		VariableDeclaration vd = vn.getVarDecl();
		return	vn.hasSubValue() ||
				vd instanceof Function ||
				vd.isObjectReference() ||
				vd.getPhisicLen()==0 ||
				(onlyX && vd.isNumeric()) ||
				vd.isEdited() ||
				vd.isNational ||
				vd.isAnyLength() ||
				vd.isConstant() ||
				vd.isInDynamic() ||
				vd.hasADepending()!=null;
	}

	/**
	 * Decides whether getCodeTo may emit Factory byte copies; the -xo0 option turns this off. A
	 * numeric source needs -cp, checkDimension(0) and the same numeric type on every receiver. A
	 * literal must be non-national and nonnumeric, and other sources need every receiver to pass
	 * the onlyX check.
	 */
	private boolean xOptimizable() {
		if (pc.getOption("-xo0")!=null)
			return false;
		if (fromToken!=null) {
			if ((fromToken.getToknum()!=NONNUMERIC) || fromToken.isNational())
			return false;
		} else {
			VariableDeclaration fvd=fromVar.getVarDecl();
			if (fvd.isNumeric()) {   //numeric move
				if (pc.getOption("-cp")==null || isNotXOptimizable(fromVar,false))
					return false;

				if (to.getItemNum()>0 && !fvd.checkDimension(0))
					return false;

				for(VariableName vn=to.getFirst(); vn != null; vn=to.getNext()) {
					if (isNotXOptimizable(vn,false))
						return false;
					if (!fvd.sameNumericTypeOf(vn.getVarDecl()))
						return false;
				}
				return true;
			} else {
				if (isNotXOptimizable(fromVar,true))
					return false;
			} 
		}
		for(VariableName vn=to.getFirst(); vn != null; vn=to.getNext())
			if (isNotXOptimizable(vn,true))
				return false;
		return true;
	}
	
	/**
	 * Allows the direct set(long) form only for an integer literal that fits a long and
	 * all-numeric receivers. A 20-digit literal makes parseLong throw, so the generic path is
	 * used.
	 */
	private boolean literalOptimizable() {
		if (pc.getOption("-xo0")!=null)
			return false;
		if (fromToken==null)
			return false;
		if (fromToken.getToknum()!=INTEGER)
			return false;
		try {
			Long.parseLong(fromToken.getCode());
		} catch (NumberFormatException nfe) {
			return false;
		}
		for(VariableName vn=to.getFirst(); vn != null; vn=to.getNext()) {
			if (!vn.isNumeric())
				return false;
		}
		return true;
	}

	public VariableName getFromVar(){
		return fromVar;
	}

	public VariableNameList getTo(){
		return to;
	}

	public Token getFromToken(){
		return fromToken;
	}

	public boolean isCorresponding(){
		return corresponding;
	}
}
