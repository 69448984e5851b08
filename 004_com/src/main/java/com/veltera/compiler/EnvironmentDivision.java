/*
 * Parses the environment division by reading tokens until one of four stop numbers or any token
 * other than 363 or 527. Token 363 builds the ConfigurationSection and token 527 builds the
 * InputOutputSection. A section that fails is skipped to the next dot so parsing continues. check
 * and getCode pass work on to whichever sections were built. When -efd, -efc or -efo= is set, the
 * I/O section also produces EFD output.
 */
package com.veltera.compiler;

public class EnvironmentDivision implements CobolToken,ErrorsNumbers {
	public final String rcsid = "$Id: EnvironmentDivision.java,v 1.5 2008/09/17 09:46:52 devuser2 Exp $";
	TokenManager tm;
	Errors error;
	ConfigurationSection confSec;
	private InputOutputSection IOsec;
	Pcc pc;

	public EnvironmentDivision(Pcc pcc,TokenManager tm,Errors error)
	throws GeneralErrorException,EndOfProgramException {
		super();
		this.pc = pcc;
	
		boolean goOn = true;
	
		this.error = error;
		this.tm = tm;
		Token tk;
		while( goOn 	&& 
				(tk = tm.getToken()).getToknum() != 384
				&& tk.getToknum() != 640
				&& tk.getToknum() != 513
				&& tk.getToknum() != 514) {
		switch(tk.getToknum()) {
			case 363:
				try {
					// A configuration section is refused with a syntax error when the Pcc is a
					// CobolMethod.
					if (pcc instanceof CobolMethod) {
						throw new SyntaxErrorException(tk,tk.getWord(),this.error);
					}
					this.confSec = new ConfigurationSection(this.pc,tm,this.error);
				} catch(GeneralErrorException ex) {
					// After a failed section, skipping to the dot lets the loop resume at the next
					// clause.
					tm.skipToDot();
				}
				break;
			case 527:
				try {
					this.IOsec = new InputOutputSection(this.pc,tm,this.error);
				} catch(GeneralErrorException ex) {
					tm.skipToDot();
				}
				break;
			default: goOn = false;
		}
	}	
	// Pushes back the token that stopped the loop so the caller reads it next.
	tm.ungetToken();
	}

	public void check(Pcc pc) {
		if(this.confSec != null) this.confSec.check(pc);
		if(this.IOsec != null) this.IOsec.check(pc);
	}

	public SelectList getSelects() {
		// Null when no input-output section was parsed.
		return this.IOsec != null ? this.IOsec.selects : null;
	}

	public ConfigurationSection getConfigurationSection() {
		return this.confSec;
	}

	public String getCode(StringBuffer dynPart) {
		StringBuffer Return = new StringBuffer();
		Return.append("/* class = [" + getClass().getName() + "] */" + eol);
		if(this.confSec != null) Return.append(this.confSec.getCode(dynPart));
		if(this.IOsec != null){
			Return.append(this.IOsec.getCode(dynPart));
			if ( pc.options.getOption("-efd")!=null ||
				 pc.options.getOption("-efc")!=null ||
				 pc.options.getOption("-efo=")!=null 
				) {
				IOsec.makeEFD();
			}
		}

		return Return.toString();
	}

	public void makeEFDFile() {
		if(this.IOsec != null) {
			if ( pc.options.getOption("-efd")!=null ||
				 pc.options.getOption("-efc")!=null ||
				 pc.options.getOption("-efo=")!=null 
				) {
				IOsec.makeEFD();
			}
		}
	}
}
