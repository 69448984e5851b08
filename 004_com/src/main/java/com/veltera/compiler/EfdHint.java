/*
 * Parses a hint written as `=` index `:` value from a token list and writes it back as an XML
 * `hint` element. The value is either a quoted string, stored without its first and last
 * characters, or an integer stored in number; any other token sequence ends in a
 * NullPointerException.
 */
package com.veltera.compiler;

class EfdHint {
	private String hintString;
	private int hintIdx;
	private int number=0;

	/*---------------------------------------- 
	  parses a hint of the form
	  = <index> : <string or number>
	  ------------------------------------------*/
	EfdHint(TokenList tl) {
		hintString=null;
		Token tk;
		// Each test reads the next token, so exactly four tokens are consumed on success.
		if ((tk=tl.getNext()).getToknum()==61) {
			if ((tk=tl.getNext()).getToknum()==Token.INTEGER) {
				hintIdx=tk.longValue();
				if ((tk=tl.getNext()).getToknum()==58) {
					if ((tk=tl.getNext()).getToknum()==Token.NONNUMERIC) {
						// Drops the literal's first and last characters, e.g. a five-character
						// literal keeps its middle three.
						hintString=tk.getWord().substring(1,tk.getWord().length()-1);
					} else if (tk.getToknum()==Token.INTEGER) {
						number=tk.longValue();
					} else {
						throw new NullPointerException();
					}
				} else {throw new NullPointerException();}
			}else { throw new NullPointerException();}
		} else {throw new NullPointerException();}
	}
	public String getString() {return hintString;}
	public int getIdx() {return hintIdx;}
	public int getNumber() {return number;}
	public void setNumber(int number) {this.number = number;}
	
	public void getCode(StringBuffer buff,String eol,String indent) {
		indent=new StringBuffer().append(indent).append(" ").toString();
		buff.append(indent);
		// A null or empty string writes number as the idx attribute; hintIdx itself is never
		// written.
		if (hintString == null || hintString.equals("")) {
			buff.append("<hint idx='");
			buff.append(number);
		} else {
			buff.append("<hint string='");
			buff.append(hintString);
		}
		buff.append("'/>");
		buff.append(eol);
	}
}
// endclass : EfdHint
