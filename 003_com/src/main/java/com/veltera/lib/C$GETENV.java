/*
 * Implements the callable routine C$GETENV, which copies the value of a named environment setting
 * into the caller's second argument. A call binds the arguments to ENV_NAME and ENV_VALUE, then
 * perform runs MAIN. MAIN checks the argument count through C$NARG and looks the name up with
 * Factory.acceptFromEnv. If that raises AcceptException, it looks the trimmed name up with
 * System.getProperty instead. SET_ENV_VALUE stores the result, converting it through an 18-digit
 * numeric buffer when ENV_VALUE is numeric. MAIN ends by throwing GobackException, which call
 * catches to return RETURN_CODE; that is set to -1 only when the fallback lookup fails.
 */
package com.veltera.lib;

import com.veltera.gui.ScreenUtility;
import com.veltera.gui.server.ScrFactory;
import com.veltera.logger.Logger;
import com.veltera.logger.LoggerFactory;
import com.veltera.rts.AcceptException;
import com.veltera.rts.CallOverflowException;
import com.veltera.rts.ErrorBox;
import com.veltera.rts.ExitSectionException;
import com.veltera.rts.Factory;
import com.veltera.rts.GobackException;
import com.veltera.rts.GotoException;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraClass;
import com.veltera.rts.NewRunUnitException;
import com.veltera.rts.StopRunException;
import com.veltera.rts.Version;
import com.veltera.rts.WrapperException;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.PicX;

/*
 * Utility program to get access to system/jvm environment variables. <p> The
 * proposed syntax is below: <p>
 * 
 * <pre> CALL &quot;C$GETENV&quot; USING env_name, env_value
 * </pre>
 * 
 * @Params: env_name env var whose value is wanted env_value returned value;
 * when env_value is numeric the value is converted to an unsigned integer
 * with no decimals
 * 
 * @Return: return-code: -1 = error
 */
public class C$GETENV
		implements VelteraClass, VelteraCall {
	String[] gArgs;

	/**
	 * Creates a new instance of this class.
	 */
	public C$GETENV() {
		ScrFactory.getGUIEnviroment().setProgName("C$GETENV");
		// RETURN-CODE is an 8-byte binary field of 18 digits with no decimals; call returns this
		// object whenever the goback carries no value of its own.
		RETURN_CODE_MEM = Factory.getMem(8);
		RETURN_CODE = Factory.getVarBinary(RETURN_CODE_MEM,
				0, 8, false, ZERO_NUM, null, null,
				"RETURN-CODE", false, 18, 0, true,
				false, false);
		TRANSACTION_STATUS_MEM = Factory.getMem(2);
		TRANSACTION_STATUS = Factory.getVarAlphanum(TRANSACTION_STATUS_MEM,
				0, 2, false, null, null, null,
				"TRANSACTION-STATUS", false, false);
	}

	/** The main method. */
	public static void main(String[] gArgs) {
		ScreenUtility.setGuiFactory();
		VelteraCall call = new C$GETENV();
		Factory f = Factory.get();
		((C$GETENV) call).gArgs = gArgs;
		f.gArgs = gArgs;
		Object[] argv = null;
		Logger logger = LoggerFactory.get(LoggerFactory.TR_C_STACK);
		// The loop repeats only when a NewRunUnitException hands over another program and argument
		// list; every other outcome reaches stopRun and System.exit.
		do {
			int retCode;
			try {
				Factory.activeCallsPush(call, gArgs);
				if (logger != null)
					logger.info("ENTER PROGRAM 'C$GETENV' {");
				retCode = ((CobolVar) call.call(argv)).toint();
			} catch (NewRunUnitException e) {
				Factory.activeCallsPop();
				call = e.call;
				argv = e.argv;
				continue;
			} catch (StopRunException e) {
				retCode = e.getExitCode();
			} catch (Exception e) {
				ErrorBox.show(e);
				// Any other exception is shown to the user and becomes exit status 255.
				retCode = 255;
			} finally {
				if (logger != null)
					logger.info("EXIT PROGRAM 'C$GETENV' }");
			}
			Factory.stopRun(retCode);
			System.exit(retCode);
		} while (true);
	}

	/** Returns the version of the program. */
	public int velteraVersion() {
		return 672;
	}

	/** Returns the compatible cobol runtime version. */
	public int velteraRequired() {
		return 669;
	}

	/** The following constants contain the options for the compiler. */
	public final static String $comp_flags$[] = new String[] { "C$GETENV",
			"-sysc",
			"-jj",
			"-sp=C:\\porting.vcobol\\veryant\\dev\\iscobol\\branches\\b672_2011_R3\\iscobol-coblib-util/../cymevel-samples/src/cobol/copy;C:\\porting.vcobol\\veryant\\dev\\iscobol\\branches\\b672_2011_R3\\iscobol-coblib-util/src/cobol/CobLib"
	};

	private byte[] RETURN_CODE_MEM;
	private NumericVar RETURN_CODE;
	private byte[] TRANSACTION_STATUS_MEM;
	private PicX TRANSACTION_STATUS;
	private Exception EXCEPTION_OBJECT;
	private byte[] NUM_PARA_MEM = Factory.getMem(2);
	private NumericVar NUM_PARA = Factory.getVarDisplayAcu(
			NUM_PARA_MEM, 0, 2, false, null, null,
			null, "NUM-PARA", false, 2, 0, false,
			false, false);
	private byte[] W_ENV_NAME_MEM = Factory.getMem(256);
	private PicX W_ENV_NAME = Factory.getVarAlphanum(W_ENV_NAME_MEM,
			0, 256, false, null, null, null,
			"W-ENV-NAME", false, false);
	private byte[] W_VALUE_MEM = Factory.getMem(256);
	private PicX W_VALUE = Factory.getVarAlphanum(W_VALUE_MEM,
			0, 256, false, null, null, null,
			"W-VALUE", false, false);
	private byte[] W_VALUE9_MEM = Factory.getMem(18);
	private NumericVar W_VALUE9 = Factory.getVarDisplayAcu(
			W_VALUE9_MEM, 0, 18, false, null,
			null, null, "W-VALUE9", false, 18, 0,
			false, false, false);
	public CobolVar ENV_NAME;
	public CobolVar ENV_VALUE;

	/** Clean up function. */
	@Override
	public void finalize() {
	}

	/** Sync memory. */
	public void syncMemory() {
		NUM_PARA.getMemory();
		W_ENV_NAME.getMemory();
		W_VALUE.getMemory();
		W_VALUE9.getMemory();
	}

	/** The paragraphs as method. */
	public Object call(Object[] p_) {
		Version.checkVersion(this);
		// The cases fall through. With two or more arguments both fields are bound, with one only
		// ENV_NAME is bound, and arguments after the second are ignored.
		switch (p_ == null ? 0 : p_.length) {
			default:
				ENV_VALUE = (CobolVar) p_[1];
			case 1:
				ENV_NAME = (CobolVar) p_[0];
				break;
			case 0:
				break;
		}
		ScrFactory.getGUIEnviroment().setProgName(
				"C$GETENV");
		try {
			perform(1, 2);
		} catch (GobackException g) {
			if (g.getReturnValue() != null)
				return g.getReturnValue();
		}
		return RETURN_CODE;
	}

	/** The paragraphs as procedure. */
	public void perform(int start_,
			int end_) {
		int paragraph_ = start_;
		boolean continue_ = true;
		while (continue_) {
			try {
				switch (paragraph_) {
					// Paragraph 1 falls through into paragraph 2 unless end_ is 1. MAIN never
					// returns normally, since it always throws StopRunException, GobackException
					// or WrapperException, so that fallthrough is not reached from call.
					case 1:
						paragraph_ = MAIN();
						if (end_ == 1) {
							continue_ = false;
							break;
						}
					case 2:
						paragraph_ = SET_ENV_VALUE();
						if (end_ == 2) {
							continue_ = false;
							break;
						}
						break;
					default:
						break;
				}
				// Once a paragraph returns normally the loop stops; only a GotoException restarts
				// it, at the paragraph number the exception carries.
				continue_ = false;
			} catch (com.veltera.rts.GotoException g) {
				paragraph_ = g.parNum;
			} catch (com.veltera.rts.ExitSectionException e) {
				continue_ = false;
			}
		}
	}

	/** PROCEDURE DIVISION. */
	private final int MAIN() throws GotoException {
		try {
			RETURN_CODE.set(Factory.call("C$NARG",
					null, new CobolVar[] { NUM_PARA.byRef() }));
		} catch (CallOverflowException e) {
			throw new WrapperException(e);
		}
		// With fewer than two arguments the routine shows an error box and stops the whole run,
		// with the current RETURN_CODE as exit code, instead of returning to the caller.
		if (NUM_PARA.num().compareTo(TWO_NUM.num()) < 0) {
			ScrFactory.getGUIMessageBox().setText(
					"" + MSG_INVALID_PARAM).setIcon(THREE_NUM).show(
					null);
			finalize();
			throw new StopRunException(RETURN_CODE.toint());
		}
		W_ENV_NAME.set(ENV_NAME);
		// ENV_VALUE is reset before the lookup, so when both lookups fail it keeps that reset
		// value rather than the caller's old contents.
		ENV_VALUE.set(EMPTY_STR.todouble());
		try {
			W_VALUE.set(Factory.acceptFromEnv(W_ENV_NAME.toString(),
					true));
			SET_ENV_VALUE();
		} catch (AcceptException ae) {
			// The fallback reads a JVM system property. The name is trimmed because W_ENV_NAME is
			// a fixed 256-character field, so "HOME" is followed by 252 padding characters.
			try {
				W_VALUE.set(System.getProperty(W_ENV_NAME.toString().trim()));
				SET_ENV_VALUE();
			} catch (Exception e) {
				RETURN_CODE.set(MINUS_ONE_NUM);
			}
		}
		throw GobackException.go;
	}

	/** Moves the value found into ENV-VALUE, converting it when ENV-VALUE is numeric. */
	private final int SET_ENV_VALUE() throws GotoException {
		// For a numeric ENV_VALUE the text goes through W_VALUE9, an 18-digit field with no
		// decimals, so a value such as "123" arrives as the number 123. Otherwise the text is
		// moved as text.
		if (ENV_VALUE.isNumeric()) {
			W_VALUE.moveConv(W_VALUE9);
			ENV_VALUE.setValue(W_VALUE9);
		} else
			ENV_VALUE.setValue(W_VALUE);
		return 0;
	}

	static final PicX EMPTY_STR = Factory.getStrLiteral("");
	static final NumericVar THREE_NUM = Factory.getNumLiteral(
			3L, 1, 0, false);
	static final PicX MSG_INVALID_PARAM = Factory.getStrLiteral("Invalid or missing parameter to C$GETENV");
	static final NumericVar TWO_NUM = Factory.getNumLiteral(
			2L, 1, 0, false);
	static final NumericVar ZERO_NUM = Factory.getNumLiteral(
			0L, 1, 0, false);
	static final NumericVar MINUS_ONE_NUM = Factory.getNumLiteral(
			-1L, 1, 0, false);
}
