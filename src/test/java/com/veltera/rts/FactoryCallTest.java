/*
 * Calls runtime library routines by name through Factory.call, with alphanumeric fields as
 * arguments, and checks the values written back and the returned CobolVar codes. The C$GETENV
 * tests show its lookup order: a Config property first, then a JVM system property, then a return
 * code of -1. Other tests check that the call name is normalized and that an unknown name throws
 * CallOverflowException. They also check that Version.checkVersion rejects an object that requires
 * a newer runtime and that W$SCALE returns 0 for an image that cannot be decoded.
 */
package com.veltera.rts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import com.veltera.types.CobolVar;
import com.veltera.types.PicX;

/** CALL "C$GETENV" (the compiled program in 003_com) through Factory.call. */
public class FactoryCallTest {

	@BeforeClass
	public static void messagesToStderr() {
		// the licence message goes to stderr instead of a dialog
		System.setProperty("veltera.exception.message", "2");
	}

	private static PicX field(int len, String value) {
		PicX f = Factory.getVarAlphanum(Factory.getMem(len), 0, len, false, null, null, null, "F", false, false);
		f.set(value);
		return f;
	}

	private static Object getenv(PicX name, PicX value) {
		return Factory.call("C$GETENV", null, new Object[] { name, value });
	}

	@Test
	public void getenvReadsTheRuntimeEnvironment() {
		// The routine is asked for CFGTEST-GETENV yet finds this key, so the name is matched in
		// lower case, with dashes as underscores, under a leading dot.
		Config.setProperty(".cfgtest_getenv", "hello");
		PicX value = field(30, "");
		Object rc = getenv(field(20, "CFGTEST-GETENV"), value);
		assertEquals("hello", value.toString().trim());
		assertEquals(0, ((CobolVar) rc).toint());
	}

	@Test
	public void getenvFallsBackToJvmPropertyThenFails() {
		System.setProperty("cfgtest.jvm", "fromjvm");
		PicX value = field(30, "");
		getenv(field(20, "cfgtest.jvm"), value);
		assertEquals("fromjvm", value.toString().trim());

		// The name is found neither in Config nor among system properties, so the return code is
		// -1.
		Object rc = getenv(field(20, "cfgtest.none"), value);
		assertEquals(-1, ((CobolVar) rc).toint());
	}

	@Test
	public void callNameIsUpperCasedAndCutAtTheDot() {
		Config.setProperty(".cfgtest_name", "found");
		PicX value = field(30, "");
		// The lower-case name with the ".cbl" suffix still reaches C$GETENV, as the value it
		// writes shows.
		Factory.call("c$getenv.cbl", null, new Object[] { field(20, "cfgtest-name"), value });
		assertEquals("found", value.toString().trim());
	}

	@Test
	public void programNeedingANewerRuntimeIsRejected() {
		// The object states it requires 673; checkVersion is expected to throw, so 673 is above
		// what this runtime provides.
		VelteraClass newer = new VelteraClass() {
			public int velteraVersion() {
				return 700;
			}

			public int velteraRequired() {
				return 673;
			}
		};
		try {
			Version.checkVersion(newer);
			fail();
		} catch (VelteraRuntimeException e) {
			assertTrue(e.getMessage().startsWith("This object incompatible with this runtime version:"));
		}
	}

	@Test
	public void callOfUnknownProgramOverflows() {
		try {
			Factory.call("CFGTEST-NO-SUCH-PROGRAM", null, new Object[0]);
			fail();
		} catch (CallOverflowException e) {
		}
	}

	@Test
	public void scaleOfAnImageThatCannotBeDecodedGivesNoHandle() throws Exception {
		// The handle refers to bytes that are not an image; both W$SCALE versions, through
		// Factory.call and the types_n class, must return 0 for it.
		int h = UserHandles.ssetId(new FileImage("not an image".getBytes()));
		Object rc = Factory.call("W$SCALE", null, new Object[] { com.veltera.types.NumericVar.literal(h, false),
				com.veltera.types.NumericVar.literal(10, false), com.veltera.types.NumericVar.literal(10, false) });
		assertEquals(0, ((CobolVar) rc).toint());
		rc = new com.veltera.lib_n.W$SCALE().call(new Object[] { com.veltera.types_n.NumericVar.literal(h, false),
				com.veltera.types_n.NumericVar.literal(10, false), com.veltera.types_n.NumericVar.literal(10, false) });
		assertEquals(0, ((com.veltera.types_n.CobolVar) rc).toint());
	}
}
