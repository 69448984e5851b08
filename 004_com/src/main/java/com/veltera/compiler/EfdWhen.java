/*
 * Parses one WHEN clause of conditions from a TokenList into a node and writes it out as XML in
 * two shapes. The TokenList constructor reads field, operator and value triples joined by AND, OR
 * and parentheses, and keeps them in three parallel forms: allToken for the filter output,
 * allTokenXml for the condition output, and defaultCond as plain text. getCode writes condition
 * elements. getCodeCtree first regroups allToken with valPrec into nested <and>/<or> markers, then
 * writes filter elements and adds a negated copy of the condition to a caller buffer. The
 * two-argument constructor joins two nodes into an <and> node, and both writers render that node
 * by calling getCode on each child.
 */
package com.veltera.compiler;

import java.util.Enumeration;
import java.util.Vector;

class EfdWhen {
    
    public final String rcsid = "$Id: EfdParser.java,v 1.7 2008/01/30 10:32:03 jdoe Exp $";

	/**
	 * Holds one field name per parsed condition, taken from the token code with '_' turned into
	 * '-'; the simple output forms use only the first one.
	 */
	private StringList fields = new StringList() ;
	/**
	 * Holds the raw operator text while parsing, then the short code eq, ne, lt, le, gt or ge.
	 */
	private String op ;
    /**
     * Holds the output operator name eq, neq, lt, lte, gt or gte; defaultCond and the simple
     * filter form use this spelling.
     */
    private String opc;
	private String value ;
	/**
	 * Set when the value token is OTHER; value is then "" and both writers emit a default or other
	 * marker instead of a comparison.
	 */
	private boolean other ;
	private String tableName ;
	/**
	 * Stays 0 until setNumber is called; the copy constructor also resets it to 0.
	 */
	private int number;
	/**
	 * Non-null only when the node is built from two nodes; it then selects the <and> branch of
	 * both writers.
	 */
	private EfdWhen[] children ;
	/**
	 * Flat token list in which every condition is exactly three entries (field code, short
	 * operator, value), mixed with "(", ")", "AND" and "OR". getCodeCtree may replace it with the
	 * regrouped list from valPrec.
	 */
	private Vector allToken = new Vector();
	/**
	 * Same sequence as allToken, except that each field entry is the raw token word instead of the
	 * '-' code.
	 */
	private Vector allTokenXml = new Vector();
	/**
	 * Text form built with a leading space before each token, e.g. " A eq 1 AND B gt 2"; it uses
	 * the opc spelling, such as neq, lte or gte.
	 */
	private String defaultCond = "";

	/**
	 * The copy shares the same StringList, children array and token Vectors with source, so later
	 * changes to those objects are seen by both nodes; only number starts over at 0.
	 */
	EfdWhen(EfdWhen source) {
		fields = source.fields ;
		op = source.op ;
		value = source.value ;
		other = source.other ;
		tableName = source.tableName ;
		children = source.children ;
		number = 0;
		allToken = source.allToken;
		allTokenXml = source.allTokenXml;
		defaultCond = source.defaultCond;
	}

	/**
	 * Reads tokens until the word TABLENAME or the end of the list. Each turn takes any leading
	 * parentheses, AND and OR, then a field, an operator and a value, skipping '\\' tokens between
	 * them.
	 */
	EfdWhen(TokenList tl) {
			Token tk = tl.getNext ();
			while (tk != null && !tk.getWord ().equals ("TABLENAME")) {
				// Structural tokens go unchanged into all three representations, so the later
				// paren check and the XML writers see them in their original order.
				while ((tk.getToknum() == '(') || (tk.getToknum() == ')') || (tk.getWord().equals("AND")) || (tk.getWord().equals("OR"))) {
					allToken.addElement(tk.getWord());
					allTokenXml.addElement(tk.getWord());
					defaultCond = defaultCond + " " + tk.getWord();
					tk = tl.getNext();
					while (tk.getToknum() == '\\') {
						tk = tl.getNext();
					}
				}
				// The token code, not the word, names the field, with '_' replaced by '-';
				// allTokenXml keeps the raw word instead.
				String field = tk.getCode().replace('_', '-');
				fields.addItem (field);
        	   	allToken.addElement(field);
        	   	allTokenXml.addElement(tk.getWord());
				defaultCond = defaultCond + " " + field;
				tk = tl.getNext();
				while (tk.getToknum() == '\\') {
					tk = tl.getNext();
            	}
				this.op = tk.getWord ();
					// Builds two-character operators: '<' followed by '=' becomes "<=". When the
					// next token is not '=', getPrevious puts it back so that it is read as the
					// value.
					if ((tk.getToknum() == '>') 
						|| (tk.getToknum() == '<') 
						||  (tk.getToknum() == '!')) {
					if (tl.getNext ().getToknum () == '=') {
						this.op = this.op + '=';
					}else {
					   tl.getPrevious ();
					}
				}

				tk = tl.getNext ();
				while (tk.getToknum() == '\\') {
					tk = tl.getNext ();
				}
				// The '=' case stores eq in both op and opc. A value of OTHER marks the node as
				// default and stores an empty value, which still goes into the token lists.
				if ("=".equals(op)) {
					this.op = "eq";
					this.opc = "eq";
					if(!"OTHER".equals(tk.getWord ())) {
		         		this.value = tk.getWord();
          			} else {
						this.other = true;
						this.value = "";
          			}
	                allToken.addElement(this.op);
	        	   	allTokenXml.addElement(this.op);
		           	defaultCond = defaultCond + " " + this.opc;
	                allToken.addElement(this.value);
	        	   	allTokenXml.addElement(this.value);
		           	defaultCond = defaultCond + " " + this.value;

				} else {
					if("!=".equals(op)) {
						this.op = "ne";
						this.opc = "neq";				
					}else if("<".equals(op)) {
						this.op = "lt";
						this.opc = "lt";				
					}else if("<=".equals(op)) {
						this.op = "le";
						this.opc = "lte";				
					}else if(">".equals(op)) {
						this.op = "gt";	
						this.opc = "gt";			
					}else if(">=".equals(op)) {
						this.op = "ge";				
						this.opc = "gte";
					} else {
						throw new NullPointerException();
					}
               		this.value = tk.getWord();
			   		allTokenXml.addElement(this.op);
			   		allToken.addElement(this.op);
			   		defaultCond = defaultCond + " " + this.opc;
			   		allTokenXml.addElement(this.value);
			   		allToken.addElement(this.value);
			   		defaultCond = defaultCond + " " + this.value;
				}
				tk = tl.getNext ();
				while(tk != null && (tk.getToknum() == '\\') ) {
					tk = tl.getNext();
				}
			}
	        // Handles a trailing TABLENAME = name: the token after '=' must follow, and its code
	        // becomes tableName.
	        if (tk != null) {
		        if ("TABLENAME".equals(tk.getWord ())) {
			        if (tl.getNext ().getToknum () != '=') {
				       	throw new NullPointerException();
          			}
		           	this.tableName = tl.getNext ().getCode();
		        } else {
		           	tl.getPrevious ();
		        }
        	}
       		// Only lists longer than one triple are checked. For example, "( A = 1 AND B = 2"
       		// holds one "(" and no ")", so it throws.
       		if (allToken.size() > 3) {
       		 	String actT = "";
       		 	int parClose = 0, parOpen = 0;
        	    for (Enumeration en = allToken.elements(); en.hasMoreElements(); ) {
        	    	actT = (String)en.nextElement();
        	    	if (actT.equals("(")) {
        	    		parOpen++;
        	    	}else if (actT.equals(")")) {
        	    		parClose++;
        	    	}
        	    }
        	    if (parClose != parOpen) {
        	    	throw new NullPointerException();
        	    }
     		}
	}

	EfdWhen(EfdWhen i, EfdWhen j) {
		children = new EfdWhen[2];
		children[0] = i;
		children[1] = j;
	}

	public StringList getFields() {
		return this.fields;
    }

	public String getOp() {
	   return this.op;
    }

    public String getValue() {
   		return this.value;
    }

    public boolean isOther() {
    	return this.other;
    }

	public String getTableName() {
		return this.tableName;
	}

	public int getNumber() {
		return this.number;
	}

	public void setNumber(int n) {
		this.number = n;
	}
	
	/**
	 * Appends the condition-style XML. Each call adds one space to indent, so children of an <and>
	 * node are indented one step more than their parent.
	 */
	public void getCode(StringBuffer buff, String eol, String indent) {
	 	indent = indent + " ";
	 	buff.append(indent);
		if(this.children == null) {
			buff.append("<condition number='");
			buff.append(this.number);
		    if (tableName != null) {
				buff.append("' table='");
				buff.append(this.tableName);
			}
			// More than three tokens means a compound condition, which is written as a nested list
			// of simple_condition, <and/>, <or/> and <paren> elements.
			if (allTokenXml.size() > 3) {
				int prs = 0, aO = 0;
				Vector andOr = new Vector();
				String actTok = "", ins = "   ";
				buff.append("'>" + eol);	
	    		for (Enumeration en = allTokenXml.elements(); en.hasMoreElements(); ) {
	    			actTok = (String)en.nextElement();
	    			if (actTok.equals("(")) {
	    				buff.append(ins + "<paren>" + eol);
	    				ins += "   ";
	    				prs++;
	    			} else if (actTok.equals(")")) {
	    				// A closing parenthesis removes the three spaces that the matching "("
	    				// added before writing </paren>, so matching tags line up.
	    				ins = ins.substring(3);
	    				buff.append(ins + "</paren>" + eol);
	    				prs--;
	    			}else if (actTok.equalsIgnoreCase("AND") || actTok.equalsIgnoreCase("OR")) {
	    				// The andOr vector is filled here but never read back.
	    				andOr.addElement(actTok.toLowerCase());
	    				buff.append((ins.substring(1)) + "<" + actTok.toLowerCase() + "/>" + eol);
	    			} else {
	    				// A non-structural token is taken as the field, and the next two tokens as
	    				// operator and value. If the list ends early, the element is closed with
	    				// <err/simple_condition> instead.
	    				buff.append(ins + "<simple_condition name='" + actTok + "' op='");
						if (en.hasMoreElements()) { 
		    				actTok = (String)en.nextElement();
		    				buff.append(actTok + "'>");  
							if (en.hasMoreElements()) { 
		    					actTok = (String)en.nextElement();
		    					buff.append(actTok + "</simple_condition>" + eol); 
							} else {
								buff.append(actTok + "<err/simple_condition>" + eol);
							}
		    			} else {
							buff.append(actTok + "<err/simple_condition>" + eol);
						}
					}
	    		}
 	    		buff.append(ins + "</condition>" + eol);
			} else {
				// Simple form, e.g. <condition number='3' table='T' name='A'
				// op='eq'>1</condition>. The table attribute appears only when tableName is set.
				buff.append("' name='");
				buff.append(this.fields.getFirst());
				buff.append("' op='");
				// An OTHER condition is written as a self-closed element with op='default' and no
				// value.
				if (this.other) {
					buff.append("default'/>");
				} else {
					buff.append(this.op);
					buff.append("'>");
					buff.append(this.value);
					buff.append("</condition>");
				}
				buff.append(eol);
			}
	   } else {
			buff.append("<and number='");
			buff.append(this.number);
			String table;
			// The table attribute comes from the first child that has a table name; if neither
			// child has one, it is left out.
			if ((table = children[0].getTableName()) != null ||
					(table = children[1].getTableName()) != null) {
				buff.append("' table='");
				buff.append(table);
			}
			buff.append("'>");
			buff.append(eol);
			children[0].getCode(buff, eol, indent);
			children[1].getCode(buff, eol, indent);
			buff.append(indent);
			buff.append("</and>");
			buff.append(eol);
	   }
	}

	/**
	 * Writes the filter-style XML into ibuff, then copies it to buff. It also appends NOT (...) of
	 * this condition to defCond, joined with AND to an earlier entry that ends in ')'. With
	 * noFilter, the <filter> wrapper is left out of the comparison output. vdC is not read.
	 */
	public void getCodeCtree(StringBuffer buff, String eol, String indent, 
			StringBuffer defCond, VariableDeclaration vdC, boolean noFilter) {
		 StringBuffer ibuff = new StringBuffer();
	     indent = indent + " ";
		 ibuff.append(indent);
		 // Regrouping replaces this.allToken with the valPrec result. The <and>/<or> markers it
		 // adds drive the indentation in the compound loop below.
		 if (this.allToken.size() > 3) {
			this.allToken = valPrec(this.allToken);
		 }
		 if(this.children == null) {
			if (!noFilter) {
				ibuff.append("<filter number='");
				ibuff.append(this.number);
		        if (tableName != null) {
					ibuff.append("' table='");
					ibuff.append(this.tableName.replace('-', '_'));
				}
				ibuff.append("'>");
			}
		    if (this.other) { 
				ibuff.append("<other/></filter>");
				ibuff.append(eol);
		    } else if (this.allToken.size() > 3) {
		    	String myIndent = "     ";
		    	// Joins to an earlier negation only when defCond already ends in ')'. For example,
		    	// "NOT (A eq 1)" becomes "NOT (A eq 1) AND NOT (...)".
		    	if (defCond.toString().length() > 0 && defCond.toString().substring(defCond.length()-1, 
		    			defCond.length()).equals(")")) {
		    		defCond.append(" AND ");
		    	}
				defCond.append("NOT (");
				defCond.append(this.defaultCond);
				defCond.append(")");
		    	ibuff.append(eol);
	    		// For the regrouped list [<and>, A, eq, 1, B, gt, 2, </and>], this writes <and>,
	    		// then <eq><field>A</field><value>1</value></eq> and <gt>...</gt> indented three
	    		// more spaces, then </and>.
	    		for (Enumeration en = this.allToken.elements(); en.hasMoreElements(); ) {
	    			String actTok = (String)en.nextElement();
	    			if (actTok.equals("<and>") || actTok.equals("<or>")) {
	    				ibuff.append(myIndent + actTok + eol);
	    				myIndent += "   ";
	    		    } else if (actTok.equals("</and>") || actTok.equals("</or>")) {
	    				myIndent = myIndent.substring(3);
	    				ibuff.append(myIndent + actTok + eol);
					} else {
				        // Reads operator and value into the instance fields opc and value, so
				        // after this loop they hold the last condition's operator and value.
				        if (en.hasMoreElements()) { 
				    		opc = (String)en.nextElement();
				        }
						// allToken holds the short codes, so ne, le and ge are renamed to the
						// filter spelling; eq, lt and gt are already spelled the same in both.
						if (opc.equals("ne")) {
							opc= "neq";
						} else if (opc.equals("le")) {
							opc= "lte";	             			
						} else if (opc.equals("ge")) {
							opc= "gte";	             			
						}
	    				ibuff.append(myIndent + "<" );
						ibuff.append(opc);
						ibuff.append("><field>");
						ibuff.append(actTok.replace('-', '_'));
						ibuff.append("</field><value>");
						if (en.hasMoreElements()) { 
				    		value = (String)en.nextElement();
						} 
						ibuff.append(value + "</value></");
						ibuff.append(opc);
						ibuff.append(">");
      					ibuff.append(eol);
					}
	    		}
				if (!noFilter) {
					ibuff.append("</filter>" + eol);
				}
            } else {
				ibuff.append("<");
				ibuff.append(this.opc);
				ibuff.append("><field>");
				// The simple form uppercases the field and turns '-' back into '_'. For example,
				// field cod-x with gt 5 gives <gt><field>COD_X</field><value>5</value></gt> and
				// adds NOT (COD_X gt 5) to defCond.
				ibuff.append(this.fields.getFirst().toUpperCase().replace('-', '_'));
				ibuff.append("</field><value>");
				ibuff.append(this.value);
				ibuff.append("</value></");
				ibuff.append(this.opc);
             	if (!noFilter) {
					ibuff.append("></filter>");
				} else {
					ibuff.append(">");
				}
      			ibuff.append(eol);
            	if (defCond.toString().length() > 0 && defCond.toString().substring(defCond.length()-1, 
	    				defCond.length()).equals(")")) {
            		defCond.append(" AND ");
            	}
            	defCond.append("NOT (");
            	defCond.append(this.fields.getFirst().toUpperCase().replace('-', '_'));
            	defCond.append(" ");
            	defCond.append(this.opc);
            	defCond.append(" ");
            	defCond.append(this.value);
            	defCond.append(")");
 	   	    }
			buff.append(ibuff.toString());
	   } else {
			// The children are written with getCode, not getCodeCtree, so they come out as
			// condition elements and add nothing to defCond.
			buff.append("<and number='");
			buff.append(this.number);
			String table;
			if ((table = children[0].getTableName()) != null ||
					(table = children[1].getTableName()) != null) {
				buff.append("' table='");
				buff.append(table.replace('-', '_'));
			}
			buff.append("'>");
			buff.append(eol);
			children[0].getCode(buff, eol, indent);
			children[1].getCode(buff, eol, indent);
			buff.append(indent);
			buff.append("</and>");
			buff.append(eol);
	   }
	}
		
	/**
	 * Returns value as a quoted string of \x escapes, padded to the physical length of vd. For
	 * example, "AB" with length 4, non-numeric, becomes "\x41\x42\x20\x20".
	 */
	public String getXValue(VariableDeclaration vd) {
		String Return = "";
		int i = 0;	
		int exval = 0;
		String valueInt = this.value;
		// Drops the first and last character when the value starts with a double quote. value must
		// be non-empty, because substring(0,1) throws on "".
		if (valueInt.substring(0,1).equals("\"")) {
			valueInt = valueInt.substring(1, valueInt.length() - 1); 
		}	
		// Pads with '0' for numeric declarations and with a space otherwise. A value already at or
		// beyond the physical length is neither padded nor cut.
		for (i = valueInt.length(); i < vd.getPhisicLen(); i++) { 
			if (vd.isNumeric()) {
				valueInt += "0";
			} else {
				valueInt += " ";
			}
		}
		Return = Return + "\"";
		for (i = 0; i < valueInt.length(); i++) { 
			// Characters below 16 get a leading 0 so that every escape has at least two hex
			// digits; for example, a tab becomes \x09.
			if (valueInt.charAt(i) < 16) {
				Return = Return + "\\x0" + Integer.toHexString( (int)valueInt.charAt(i));
			} else {
				Return = Return + "\\x" + Integer.toHexString( (int)valueInt.charAt(i));
			}
		}
		Return = Return + "\"";
		return(Return);
	}

	/**
	 * Regroups the flat token list into nested &lt;and&gt;/&lt;or&gt; groups,
	 * AND binding tighter than OR.
	 */
	public Vector valPrec(Vector funcAllToken) {
		// Each round of the outer loop rebuilds the list into tmpAllToken. orTime false means the
		// AND pass and true means the OR pass. The loop stops only during the OR pass, when
		// newInit has reached the end or foundOr is still false.
		boolean goOn = true;
		Vector tmpAllToken = new Vector();
		Vector tmpParenToken = new Vector();
		int toDo = 0;
		int i = 0;		
		// paren, parenClose and lastCond are indexes into funcAllToken, with -1 meaning none; each
		// round resets them.
		int paren = 2;	
		int parenClose = -1;
		int lastCond = -1;
		int levPar = 0;
		boolean first = true;
		boolean foundAnd = false;
		boolean orTime = false;
		boolean foundOr = false;
		int newInit = 0;
		String actTok = "";
		while (goOn) {
			goOn = true;
			i = newInit;
			tmpAllToken = new Vector();
			// The first newInit tokens are copied unchanged, and scanning resumes after them.
			for (i = 0; i < newInit; i++) {
				tmpAllToken.addElement(funcAllToken.get(i));
			}
			foundAnd = false;
			paren = -1;
			parenClose = -1;
			lastCond = -1;
			while (i < funcAllToken.size()) {
				actTok = (String)funcAllToken.get(i);	
				// AND, OR, markers starting with '<' and parentheses are structural; any other
				// token starts a three-token condition.
				if (actTok.equalsIgnoreCase("AND") || actTok.equalsIgnoreCase("OR") || 
					actTok.substring(0,1).equals("<") || actTok.equals(")") || actTok.equals("(")) {
						
					// A "(" group is collected to its matching ")" by depth counting and regrouped
					// recursively. Its contents are inlined without the parentheses unless an AND
					// follows, in which case the AND branch takes tmpParenToken as its left
					// operand.
					if (actTok.equals("(")) {
						paren = i;
						levPar = 1;
						tmpParenToken = new Vector();
						i++;
						while (i < funcAllToken.size() && levPar > 0) {
							actTok = (String)funcAllToken.get(i++);
							if (actTok.equals(")")) {
								levPar--;
							} else if (actTok.equals("(")) {
								levPar++;	
							} else if (actTok.equals("AND")) { 
								foundAnd = true; 
							}	
							if (levPar > 0) { 
								tmpParenToken.addElement(actTok);
							}
						}
						tmpParenToken = valPrec(tmpParenToken);
						if (actTok.equals(")")) {
							parenClose = i;
						}
						if (!orTime && (i >= funcAllToken.size() || !((String)funcAllToken.get(i)).equalsIgnoreCase("AND"))) {
							tmpAllToken.addAll(tmpParenToken);
						}
					} else if (actTok.equalsIgnoreCase("AND")) {
						boolean findEnd = false;
						boolean closed = false;
						tmpAllToken.addElement("<and>");
						foundAnd = true;
						if (lastCond >= 0 && lastCond == i - 3) {
							tmpAllToken.addElement(funcAllToken.get(i-3));
							tmpAllToken.addElement(funcAllToken.get(i-2));
							tmpAllToken.addElement(funcAllToken.get(i-1));
						} else {
           					for (Enumeration en = tmpParenToken.elements(); en.hasMoreElements(); ) {
      							tmpAllToken.addElement(en.nextElement());
    						}
						}
						actTok = (String)funcAllToken.get(i++);
						findEnd = false;
						while (i < funcAllToken.size() && !findEnd) {
							if (actTok.equals("(")) {
								tmpParenToken = new Vector();
								levPar = 1;
								while (i < funcAllToken.size() && levPar > 0) {
									actTok = (String)funcAllToken.get(i);
									if (actTok.equals(")")) {
										levPar--;
									} else if (actTok.equals("(")) {
										levPar++;	
									}	
									if (levPar > 0) { 
										tmpParenToken.addElement(actTok);
									}
									i++;
								}
								tmpParenToken = valPrec(tmpParenToken);
           						for (Enumeration en = tmpParenToken.elements(); en.hasMoreElements(); ) {
      								tmpAllToken.addElement(en.nextElement());
    							}
							} else {
								tmpAllToken.addElement(funcAllToken.get(i++));
								tmpAllToken.addElement(funcAllToken.get(i++));
								tmpAllToken.addElement(funcAllToken.get(i++));
							}
							if (i < funcAllToken.size()) {
								actTok = (String)funcAllToken.get(i++);
								while (i < funcAllToken.size() && actTok.equalsIgnoreCase("AND")) {
									actTok = (String)funcAllToken.get(i++);
									if (actTok.equals("(")) {
										paren = i;
										levPar = 1;
										tmpParenToken = new Vector();
										i++;
										while (i < funcAllToken.size() && levPar > 0) {
											actTok = (String)funcAllToken.get(i++);
											if (actTok.equals(")")) {
												levPar--;
											} else if (actTok.equals("(")) {
												levPar++;	
											} else if (actTok.equals("AND")) { 
												foundAnd = true; 
											}	
											if (levPar > 0) { 
												tmpParenToken.addElement(actTok);
											}
										}
										tmpParenToken = valPrec(tmpParenToken);
           								for (Enumeration en = tmpParenToken.elements(); en.hasMoreElements(); ) {
      										tmpAllToken.addElement(en.nextElement());
    									}
									} else {
										// The token just read is the next field, not AND, so the
										// index steps back to copy it as the start of a triple.
										i--;
										tmpAllToken.addElement(funcAllToken.get(i++));
										tmpAllToken.addElement(funcAllToken.get(i++));
										tmpAllToken.addElement(funcAllToken.get(i++));
									}
	                  			}
		                 		tmpAllToken.addElement("</and>");
		                 		closed = true;
		                 		// Records where the next round resumes scanning after this AND
		                 		// chain.
		                 		newInit = i;
		                 		findEnd = true;
							} else {
		                 		tmpAllToken.addElement("</and>");
		                 		closed = true;
		                 		findEnd = true;
							}
						}
						if (!closed) {
							tmpAllToken.addElement("</and>");
						}
					} else if (orTime && actTok.equalsIgnoreCase("<and>")) {
						paren = i;
						levPar = 1;
						tmpParenToken = new Vector();
						i++;
						while (i < funcAllToken.size() && levPar > 0) {
							actTok = (String)funcAllToken.get(i++);
							if (actTok.equals("<and>")) {
								levPar--;
							} else if (actTok.equals("</and>")) {
								levPar++;	
							}	
						}
						if (levPar == 0) {
							parenClose = i - 1;
						}	
					} else if (orTime && actTok.equalsIgnoreCase("OR")) {
						tmpAllToken.addElement("<or>");
						if (lastCond >= 0 && lastCond == i - 3) {
							tmpAllToken.addElement(funcAllToken.get(i-3));
							tmpAllToken.addElement(funcAllToken.get(i-2));
							tmpAllToken.addElement(funcAllToken.get(i-1));
							lastCond = -1;
						} else {
							for (int j = paren - 1; j > 0 && j < parenClose + 2; j++) {
								tmpAllToken.addElement(funcAllToken.get(j));
							} 
						}
						i++;
						actTok = (String)funcAllToken.get(i);
						boolean inOr = true;
						while (inOr && i < funcAllToken.size()) {
							if (actTok.equals("<and>")) {
								levPar = 1;
								tmpAllToken.addElement(actTok);
								tmpParenToken = new Vector();
								i++;
								while (i < funcAllToken.size() && levPar > 0) {
									actTok = (String)funcAllToken.get(i++);
									if (actTok.equals("<and>")) {
										levPar--;
									} else if (actTok.equals("</and>")) {
										levPar++;	
									}	
									if (levPar > 0) { 
										tmpParenToken.addElement(actTok);
									}
								}
								tmpParenToken = valPrec(tmpParenToken);
								tmpAllToken.addElement("<and>");	
           						for (Enumeration en = tmpParenToken.elements(); en.hasMoreElements(); ) {
      								tmpAllToken.addElement(en.nextElement());
    							}
								tmpAllToken.addElement("</and>");
							} else if (actTok.equals("OR")) {
								i++;
							} else {
								tmpAllToken.addElement(funcAllToken.get(i++));
								tmpAllToken.addElement(funcAllToken.get(i++));
								tmpAllToken.addElement(funcAllToken.get(i++));
								if (i < funcAllToken.size()) {
									actTok = (String)funcAllToken.get(i);
								}	
								if (!actTok.equals("OR")) {
									inOr = false;
								} else {
										inOr = true; 
										i++; 
										actTok = (String)funcAllToken.get(i);
								}
							}
						}
						foundOr = true;
						tmpAllToken.addElement("</or>");
						newInit = i;
					} else {
						// The AND pass keeps structural tokens it does not group; the OR pass
						// drops them.
						if (!orTime) {
							tmpAllToken.addElement(actTok);
						}
						i++;
					}
				} else {
					// A plain condition takes exactly three tokens, field, op and value; lastCond
					// marks its start so a following AND or OR can pick it up. The AND pass copies
					// it when no AND follows, as it copies OR and group marks above.
					lastCond = i;
					i += 3;
					if (!orTime && (i >= funcAllToken.size() || !((String)funcAllToken.get(i)).equalsIgnoreCase("AND"))) {
						tmpAllToken.addAll(funcAllToken.subList(lastCond, i));
					}
				}
			}
			// A group span recorded during the OR pass is regrouped after the scan, wrapped in
			// <and>, and resumption moves past it.
			if (orTime && parenClose > paren) {
				tmpParenToken = new Vector();
				for (int j = paren; j < parenClose; j++) {
					tmpParenToken.addElement(funcAllToken.get(j));
				}
				tmpParenToken = valPrec(tmpParenToken);
				tmpAllToken.addElement("<and>");
           		for (Enumeration en = tmpParenToken.elements(); en.hasMoreElements(); ) {
      				tmpAllToken.addElement(en.nextElement());
    			}
				tmpAllToken.addElement("</and>");
				newInit = parenClose + 2;
			}	
			if ((newInit >= funcAllToken.size() || !foundOr) && orTime) {
 					goOn = false;
			}	
			// An empty rebuild leaves the previous list in place. For example, an OR pass over
			// [<and>, A, eq, 1, B, gt, 2, </and>] adds nothing, so that list is returned.
			if (tmpAllToken.size() > 0) {
					funcAllToken = tmpAllToken;
			}
			// Once an AND pass builds no new <and> group, the next round starts the OR pass from
			// index 0.
			if (!foundAnd && !orTime) {
				orTime = true; 
				newInit = 0;
			}
		}
		// Traced results: A eq 1 AND B gt 2 gives [<and>, A, eq, 1, B, gt, 2, </and>], and A eq 1
		// OR B gt 2 gives [<or>, A, eq, 1, B, gt, 2, </or>].
		return funcAllToken;
	}
}
