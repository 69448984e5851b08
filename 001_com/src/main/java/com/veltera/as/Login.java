/*
 * Keeps users in a properties file whose entries read `user.<name>=<id> <encoded digest>`, and
 * checks a login by challenge and response. `load` reads the file, or creates it with an `admin`
 * entry when it does not exist. For each attempt a random challenge is placed in `rand`. The
 * client returns in `hpwd` the digest of that challenge combined with its password digest.
 * `checkLogin` recomputes the same digest from the stored value and compares the two, and can also
 * replace the stored digest when `cnpw` carries a new one. The instance fields act as shared
 * working storage for these steps, so one `Login` object should not serve two attempts at once.
 */
package com.veltera.as;

import com.veltera.rts.Auth;
import com.veltera.rts.Factory;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.PicN;
import com.veltera.types.PicX;
import com.veltera.types.PicXAnyLength;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.StringTokenizer;

/*
 * Login facility
 */

public class Login {

	/**
	 * Written by `save` as the comment line at the top of the file, documenting the entry format
	 * that `load` and `checkLogin` expect.
	 */
	public static final String header = "user.<name>=<id> <passwd>";

	public Login() {
	}

	/**
	 * Returns the user table from `fname`, falling back to a one-entry table for first use; static
	 * and synchronized together with `save` so file reads and writes do not interleave.
	 */
	private static synchronized Properties load(String fname)
		throws IOException {
		Properties Return = new Properties();
		FileInputStream propIn;
		try {
			propIn = new FileInputStream(fname);
			Return.load(propIn);
			propIn.close();
		} catch (IOException ex) {
			// Only a missing file counts as first use; a file that exists but cannot be read
			// rethrows the error instead of being overwritten.
			if (new File(fname).exists()) {
				throw ex;
			}
			// no password file yet: create one with the default admin entry
			PicN cPwd = new PicN(new byte[10],0,10,null,null,"",false,false);
			PicX hPwd = new PicXAnyLength(new byte[0],0,0,null,null,"",false,false);
			// The 10-byte buffer above fits the five characters of the default password, by the
			// same two-bytes-per-character sizing used in `main` (5 × 2 = 10).
			cPwd.set("admin",false);
			// The digest of `cPwd` is read back from `hPwd`, the first variable, and encoded as
			// the stored value.
			Auth.getDigest(new CobolVar[]{hPwd, cPwd});
            StringBuffer pEntry = new StringBuffer();
            // The default administrator gets id 0, parsed back as the first token in `checkLogin`.
            pEntry.append("0");
            pEntry.append(" ");
            pEntry.append(Auth.encode(hPwd.getMemory()));
			Return.setProperty("user.admin",pEntry.toString());
			// Writing the file right away means later loads find this entry instead of rebuilding
			// it.
			save(Return, fname);
		}
		return Return;
	}

	private static synchronized void save(Properties prop, String fname)
		throws IOException {
		prop.store(new FileOutputStream(fname), header);
	}

	/**
	 * Login name for the attempt being checked; trimmed before the table lookup.
	 */
	private PicN user =
		com.veltera.rts.Factory.getVarNAnyLength(new byte[0],0,0,false,null,null,null,
			"user",false,false);

	/**
	 * Per-attempt challenge bytes mixed into the digest on both sides.
	 */
	private PicX rand =
		com.veltera.rts.Factory.getVarXAnyLength(new byte[0],0,0,false,null,null,null,
			"rand",false,false);

	/**
	 * Response digest sent by the client, compared against `hhpw`.
	 */
	private PicX hpwd =
		com.veltera.rts.Factory.getVarXAnyLength(new byte[0],0,0,false,null,null,null,
			"hpwd",false,false);

	/**
	 * Stored digest decoded from the table; after a password change it holds the replacement value
	 * that is written back.
	 */
	private PicX lhpw =
		com.veltera.rts.Factory.getVarXAnyLength(new byte[0],0,0,false,null,null,null,
			"lpwd",false,false);

	/**
	 * Expected response computed here from `rand` and `lhpw`.
	 */
	private PicX hhpw =
		com.veltera.rts.Factory.getVarXAnyLength(new byte[0],0,0,false,null,null,null,
			"lpwd",false,false);

	/**
	 * New-password data from the client; cleared before each attempt, so it only matters when the
	 * client fills it.
	 */
	private PicX cnpw =
		com.veltera.rts.Factory.getVarXAnyLength(new byte[0],0,0,false,null,null,null,
			"cnpw",false,false);

	private NumericVar flag =
		com.veltera.rts.Factory.getVarInt(new byte[4], 0,4, false, null, null, null,
			"flag", false, 9, 0, false, false, false);

	/**
	 * Returns user data only when the entry exists, its first token parses as an int and the
	 * digests match; an unknown user, a malformed id or a wrong response yields null. A failed
	 * attempt still costs the same `pause` as a successful one.
	 */
	private UserData checkLogin(Properties prop, String fname, long pause)
		throws IOException {
        UserData Return = null;
		String line = prop.getProperty("user." + user.toString().trim());
		if (line != null) {
			StringTokenizer st = new StringTokenizer(line);
			int nTokens = st.countTokens();
			if (nTokens > 0) {
				try {
					int id = Integer.parseInt(st.nextToken());
					if (nTokens > 1) {
                        String token = st.nextToken();
                        lhpw.set(Auth.decode(token));
						// Same combination the client performs: the challenge followed by the
						// stored password digest, with the result placed in `hhpw`.
						Auth.getDigest(new CobolVar[]{hhpw, rand, lhpw});
						if (hhpw.equals(hpwd)) {
							Return = new UserData();
							Return.id = id;
							Return.name = user.toString().trim();
							if (!cnpw.equals("")) {
								// a new password was supplied: store it
								Auth.decrypt(cnpw, lhpw, lhpw);
                                // `lhpw`, rewritten by the decrypt call above using the old stored
                                // digest, becomes the new stored digest; the user keeps the same
                                // id.
                                StringBuffer pEntry = new StringBuffer();
                                pEntry.append(id);
                                pEntry.append(" ");
                                pEntry.append(Auth.encode(lhpw.getMemory()));
                                prop.setProperty("user." + Return.name,pEntry.toString());
								save(prop, fname);
							}
						}
					}
				} catch (NumberFormatException ex) {
				}
			}
		}
		// Runs on every path, success or failure, so the delay applies to each attempt.
		try {
			Thread.sleep(pause);
		} catch (InterruptedException ex) {
		}
		return Return;
	}

	/**
	 * Non-interactive check: the caller supplies the name, the response digest and the challenge
	 * that produced it. No password change is made and no delay is added.
	 */
	public UserData checkLogin(String login, byte[] hashPwd, byte[] secRand, String fname)
		throws IOException {
		Properties prop = load(fname);
		rand.set(secRand);
		hpwd.set(hashPwd);
		cnpw.setSpace();
		user.set(login);
		return checkLogin(prop, fname, 0);
	}

	/**
	 * Interactive loop: each round asks the client for credentials through `a$login` against a new
	 * challenge.
	 */
	public UserData login(String fname)
		throws IOException {
		Properties prop = load(fname);
		UserData Return = null;
		SecureRandom random = null;
		long pause = 0;
		int rc = 0;
		try {
			random = SecureRandom.getInstance("SHA1PRNG");
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}

		// Ends when the client returns a non-zero code, which yields null, or when a check
		// succeeds.
		while (rc == 0 && Return == null) {
			// A fresh 16-byte challenge each round, so a response from an earlier round does not
			// match.
			rand.set(random.getSeed(16));
			hpwd.setSpace();
			cnpw.setSpace();
			rc = ((CobolVar)(com.veltera.rts.Factory.clientCall("a$login",new CobolVar[]{user, rand, hpwd,cnpw}))).toint();
			if (rc == 0) {
				Return = checkLogin(prop, fname, pause);
				// The delay grows by 500 ms per attempt: the first check sleeps 0 ms, the second
				// 500 ms and the third 1000 ms.
				pause += 500;
			}
		}
		return Return;
	}

	/**
	 * With a name and a password as arguments, builds the client's response locally and checks it
	 * against `password.properties`; without them, runs the interactive `login`.
	 */
	public static void main(String[] argv)
		throws IOException {
		Login l = new Login();
		UserData ud = null;
		if (argv != null && argv.length > 1) {
			String login = argv[0];
			String passwd = argv[1];
			// Two bytes per character: a 6-character password needs a 12-byte buffer.
			int pwdSize = passwd.length() << 1;
			SecureRandom random = null;
			try {
				random = SecureRandom.getInstance("SHA1PRNG");
			} catch (NoSuchAlgorithmException ex) {
				ex.printStackTrace();
			}
			PicN cPwd = new PicN(new byte[pwdSize],0,pwdSize,null,null,"",false,false);
			cPwd.set(passwd,false);
			PicX rand = com.veltera.rts.Factory.getVarXAnyLength(new byte[0],0,0,false,null,null,null,
				"rand",false,false);
			byte rndb[] = random.getSeed(16);
			rndb = new byte[]{0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
			rand.set(rndb);
			PicX hPwd = new PicXAnyLength(new byte[0],0,0,null,null,"",false,false);
			PicX hhPw = new PicXAnyLength(new byte[0],0,0,null,null,"",false,false);
			System.out.println("clear="+cPwd);
			Auth.getDigest(new CobolVar[]{hPwd, cPwd});
			System.out.println("hash1="+Auth.encode(hPwd.getBytes()));
			System.out.println("rand ="+Auth.encode(rand.getBytes()));
			// Reproduces the client side: the digest of the challenge followed by the password
			// digest, the value `checkLogin` compares with its own `hhpw`.
			Auth.getDigest(new CobolVar[]{hhPw, rand, hPwd});
			System.out.println("hhpw ="+Auth.encode(hhPw.getBytes()));
			ud = l.checkLogin(login, hhPw.getMemory(), rndb, "password.properties");
		} else {
			ud = l.login("password.properties");
		}
		if (ud != null) {
			System.out.println("user=["+ud.name + "],id=" + ud.id);
		} else {
			System.out.println("login failed");
		}
	}
}
