/*
 * Parses the CONFIGURATION SECTION header and its paragraphs, dispatching on the token that opens
 * each paragraph. Parsing stops at one of five section-ending tokens or at an unrecognised token,
 * which is pushed back for the caller. A collating-sequence token found in one paragraph is passed
 * to SpecialNames when that paragraph is parsed later, so source order decides whether
 * SpecialNames receives it. check then reports a missing ALPHABET for that sequence. getCode emits
 * only the SpecialNames code.
 */
package com.veltera.compiler;

public class ConfigurationSection implements CobolToken, ErrorsNumbers {
	public final String rcsid = "$Id: ConfigurationSection.java,v 1.2 2008/06/16 13:29:09 gianni Exp $";
	TokenManager tm;

	Errors error;

	SpecialNames specNames;

	Repository repository;

	Pcc pc;

	private Token programCollatingSeq;

	public ConfigurationSection(Pcc pc, TokenManager t, Errors err)
			throws GeneralErrorException, EndOfProgramException {
		boolean goOn=true;
		error = err;
		tm = t;
		Token tk;

		// The section must start with token 697; a following token other than 10006 raises a
		// period-assumed error and is pushed back.
		if ((tk = tm.getToken()).getToknum() == 697) {
			if (tm.getToken().getToknum() != 10006) {
				error.print(E_PERIOD_ASSUMED, S_R_ERROR, tk, "'.'");
				tm.ungetToken();
			}
			while (goOn && (tk = tm.getToken()).getToknum() != 527
					&& tk.getToknum() != 384
					&& tk.getToknum() != 640
					&& tk.getToknum() != 513
					&& tk.getToknum() != 514) {
				switch (tk.getToknum()) {
				case 326:
				case 674:
					// A failed Repository parse is reported as unsupported and the rest of the
					// paragraph is skipped.
					try {
						repository = new Repository(pc, t, error);
					} catch (GeneralErrorException e) {
						pc.notSupportedInVCobol("CONFIGURATION ");
						tm.skipToDot();
					}
					break;
				case 723:
					if (tm.getToken().getToknum() != 10006) {
						error.print(E_PERIOD_ASSUMED, S_R_ERROR, tk,
								"'.'");
						tm.ungetToken();
					}
					tm.skipToDot();
					break;
				case 596:
					if (tm.getToken().getToknum() != 10006) {
						error.print(E_PERIOD_ASSUMED, S_R_ERROR, tk,
								"'.'");
						tm.ungetToken();
					}
					tk = tm.getToken();
					// look for the program collating sequence up to the end of the paragraph
					while (tk.getToknum() != 10006) {
						switch (tk.getToknum()) {
						case 704:
							if (programCollatingSeq != null) {
								throw new UnexpectedTokenException(tk, error);
							}
							collSequence();
							break;
						case 334:
							if (programCollatingSeq != null) {
								throw new UnexpectedTokenException(tk, error);
							}
							tk = tm.getToken();
							if (tk.getToknum() == 704) {
								collSequence();
							} else {
								throw new UnexpectedTokenException(tk, error);
							}
							break;
						case 642:
							if (programCollatingSeq != null) {
								throw new UnexpectedTokenException(tk, error);
							}
							tk = tm.getToken();
							if (tk.getToknum() == 334) {
								tk = tm.getToken();
								if (tk.getToknum() == 704) {
									collSequence();
								} else {
									throw new UnexpectedTokenException(tk,
											error);
								}
							} else if (tk.getToknum() == 704) {
								collSequence();
							} else {
								throw new UnexpectedTokenException(tk, error);
							}
							break;
						}
						tk = tm.getToken();
					}
					break;
				case 726:
					try {
						specNames = new SpecialNames(pc, t, error, programCollatingSeq);
					} catch (GeneralErrorException e) {
						tm.skipToDot();
					}
					break;
				default:
					// Setting goOn stops the loop before another token is read, so the push-back
					// below returns this token.
					goOn = false;
				}
			}
			tm.ungetToken();
		} else {
			throw new UnexpectedTokenException(tk, err);
		}
	}

	/**
	 * Skips an optional token 537, then requires a data name and stores it as the collating
	 * sequence.
	 */
	private void collSequence() throws GeneralErrorException,
			EndOfProgramException {
		Token tk = tm.getToken();
		if (tk.getToknum() == 537) {
			tk = tm.getToken();
		}
		if (tk.getToknum() != Token.VARIABLE) {
			throw new GeneralErrorException(
					E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
		}
		programCollatingSeq = tk;
	}

	public SpecialNames getSpecialNames() {
		return specNames;
	}

	public Token getProgramCollatingSeq() {
		return programCollatingSeq;
	}

	public void check(Pcc pc) {
		if (programCollatingSeq != null
				&& (specNames == null
						|| specNames.getAlphabet(programCollatingSeq) == null)) {
			error
					.print(
							E_MISSING_CLAUSE,
							S_S_ERROR,
							programCollatingSeq,
							"ALPHABET "
									+ programCollatingSeq
											.getWord());
		}
		// Any GeneralErrorException from SpecialNames.check is caught here, so this method never
		// throws it.
		try {
			if (specNames != null) {
				specNames.check(pc);
			}
		} catch (GeneralErrorException e) {
		}
	}

	public String getCode(StringBuffer dynPart) {
		StringBuffer Return = new StringBuffer();
		Return.append("/* class = [" + getClass().getName() + "] */" + eol);
		if (specNames != null) {
			Return.append(specNames.getCode(dynPart));
		}
		return Return.toString();
	}
}
