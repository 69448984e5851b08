/*
 * Tests of the run unit's rules, each driving the runtime's static run unit directly: startRunUnit
 * sets the top-level run-unit factory and then calls init before every test, and endRunUnit calls
 * tidy after it. The call tests register TestProgram bodies under a name, then reach them through
 * getCallable, callProgram or VCobol.call. The remaining tests check numeric editing, ACCEPT, SET
 * ENVIRONMENT, a file SORT through bridge variables, a signed move, decimal arithmetic and the
 * debugger's accessor lookup. The tests share only the runtime's global state.
 */
package com.cymevel.vcobol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cymevel.vcobol.api.CallException;
import com.cymevel.vcobol.api.ProgramNotFoundException;
import com.cymevel.vcobol.api.StopRunException;
import com.cymevel.vcobol.api.UnwindException;
import com.cymevel.vcobol.api.VCobol;
import com.cymevel.vcobol.bridge.BridgeICobolVar;
import com.cymevel.vcobol.bridge.BridgeICobolVarSignedComp3A;
import com.cymevel.vcobol.bridge.BridgeICobolVarSignedDisplayExternalLeading;
import com.cymevel.vcobol.debug.DebugAccessor;
import com.cymevel.vcobol.debug.DebugInfo;
import com.cymevel.vcobol.debug.DebuggableHelper;
import com.cymevel.vcobol.math.SFD568;
import com.cymevel.vcobol.memory.Chunk;
import com.cymevel.vcobol.ru.TopLevelRunUnitFactory;
import com.veltera.io.AtEndException;
import com.veltera.io.CobolSort;
import com.veltera.rts.Config;
import com.veltera.rts_n.Factory;
import com.veltera.types.CobolNum;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules of CALL in a run unit: how parameters are passed, what happens when a program is not
 * found, how STOP RUN and GOBACK end a program, CANCEL, ENTRY points and the termination
 * procedures.
 */
public class RunUnitRulesTest {

    @Before
    public void startRunUnit() {
        // The factory is set before init, so init runs with this factory already in place; init
        // gets an empty argument array.
        VCobolRuntime.setRunUnitFactory(new TopLevelRunUnitFactory());
        VCobol.init(new String[0]);
    }

    @After
    public void endRunUnit() {
        // terminationProceduresRun calls tidy itself to fire its exit procedures, so in that test
        // this call runs on a run unit that has already been tidied.
        VCobol.tidy();
    }

    /**
     * Makes a chunk exactly as long as the string and copies its default-charset bytes in from
     * offset 0, so chunk("old") is three bytes; text reads the whole chunk back the same way.
     */
    private static Chunk chunk(String s) {
        Chunk c = VCobolRuntime.getChunkFactory().getChunk(s.length());
        c.putByteArray(0, s.length(), s.getBytes());
        return c;
    }

    private static String text(Chunk c) {
        return new String(c.getAsByteArray(0, c.getLength()));
    }

    @Test
    public void parametersByReferenceContentAndValue() {
        // Holds two readings of the BY VALUE argument: the first eight bytes of its chunk read as
        // a native long, and the parameter's own value.
        long[] seen = new long[2];
        new TestProgram("CHANGER", p -> {
            // Both parameters get "new", but only the BY REFERENCE one writes into the caller's
            // chunk; the BY CONTENT write goes to a copy, so byContent stays "old".
            p[0].getChunk().putByteArray(0, 3, "new".getBytes());
            p[1].getChunk().putByteArray(0, 3, "new".getBytes());
            // a called COBOL program reads BY VALUE as native binary
            seen[0] = p[2].getChunk().get_C5S_Long(0, 8);
            seen[1] = ((ByValueCallParameter) p[2]).getValue();
            return 0L;
        }).register();
        Chunk byReference = chunk("old");
        Chunk byContent = chunk("old");

        VCobolRuntime.callProgram(VCobolRuntime.getCallable("CHANGER"), new ByReferenceCallParameter(byReference),
                new ByContentCallParameter(byContent), new ByValueCallParameter(-7));

        assertEquals("new", text(byReference));
        assertEquals("old", text(byContent));
        // -7 has to come out of both readings, so the value is stored in the chunk as an
        // eight-byte native binary.
        assertArrayEquals(new long[] {-7, -7}, seen);
    }

    @Test
    public void programNotFound() {
        // An unknown name gives null from getCallable instead of an exception.
        assertNull(VCobolRuntime.getCallable("NO-SUCH-PROGRAM"));
        // CALL identifier ON EXCEPTION: an exception the statement catches as CallException
        try {
            // The name chunk carries trailing spaces and the exception reports the name without
            // them, so the lookup trims the name; the cast shows that the CallException is a
            // ProgramNotFoundException.
            VCobolRuntime.callProgram(chunk("NO-SUCH-PROGRAM   "), true);
            fail();
        } catch (CallException e) {
            assertEquals("NO-SUCH-PROGRAM", ((ProgramNotFoundException) e).getProgramName());
        }
        // without ON EXCEPTION: an error
        try {
            // With false as the first argument (no ON EXCEPTION), the same miss raises
            // ProgramNotFoundError instead of the checked exception.
            VCobolRuntime.callProgram(false, 1, new Chunk[] {chunk("NO-SUCH-PROGRAM")});
            fail();
        } catch (ProgramNotFoundError e) {
            // expected
        }
        try {
            // The public API reports the miss as the checked ProgramNotFoundException, carrying
            // the name.
            VCobol.call("NO-SUCH-PROGRAM", new Chunk[0]);
            fail();
        } catch (ProgramNotFoundException e) {
            assertEquals("NO-SUCH-PROGRAM", e.getProgramName());
        }
    }

    @Test
    public void stopRunEndsTheRunUnitAndGobackReturns() {
        new TestProgram("LEAF", p -> {
            throw new StopRunException(12);
        }).register();
        new TestProgram("MIDDLE", p -> {
            try {
                throw new GobackException();
            } catch (UnwindException e) {
                // the generated call method ends here
            }
            // Once GOBACK has been absorbed, MIDDLE goes on to call LEAF. The + 1 is never
            // reached, because LEAF's StopRunException passes through MIDDLE to VCobol.call and
            // still carries 12, not 13.
            return VCobolRuntime.callProgram(VCobolRuntime.getCallable("LEAF"), new Chunk[0]) + 1;
        }).register();
        try {
            VCobol.call("MIDDLE", new Chunk[0]);
            fail();
        } catch (StopRunException e) {
            assertEquals(12, e.getExitCode());
        }
        // STOP RUN unwound both programs, so no call frame is left on the run unit.
        assertEquals(0, VCobolRuntime.getRunUnit().getCallStackDepth());
    }

    @Test
    public void cancelResetsOnlyAProgramThatIsNotActive() {
        TestProgram self = new TestProgram("SELF", p -> {
            // SELF cancels itself while it is still running; the count stays 0 because an active
            // program is not reset, and only the cancel after the call has returned raises it to
            // 1.
            VCobolRuntime.cancel("SELF");
            return 0L;
        }).register();
        VCobolRuntime.callProgram(VCobolRuntime.getCallable("SELF"), new Chunk[0]);
        assertEquals(0, self.cancelCount);
        VCobolRuntime.cancel("SELF");
        assertEquals(1, self.cancelCount);
    }

    @Test
    public void entryPointIsFoundByItsCanonicalNameAndBelongsToItsProgram() {
        // OWNER reports two entry points, itself and SECOND-ENTRY, and SECOND-ENTRY gives OWNER as
        // its root callable, which the assertSame below checks.
        TestProgram program = new TestProgram("OWNER", p -> 0L) {
            @Override
            public VCobolCallable[] getEntryPoints() {
                VCobolCallable entry = new TestProgram("SECOND-ENTRY", p -> 5L) {
                    @Override
                    public VCobolCallable getRootCallable() {
                        return getOwner();
                    }
                };
                return new VCobolCallable[] {this, entry};
            }

            private VCobolCallable getOwner() {
                return this;
            }
        }.register();
        // The lowercase, underscored name finds SECOND-ENTRY, so both spellings resolve to the
        // same canonical name; the result 5 shows that the entry's own body ran.
        VCobolCallable entry = VCobolRuntime.getCallable("second_entry");
        assertEquals(5L, VCobolRuntime.callProgram(entry, new Chunk[0]));
        assertSame(program, entry.getRootCallable());
    }

    @Test
    public void terminationProceduresRun() {
        List<String> ran = new ArrayList<>();
        // Each procedure records its name when it runs; ERR-2 returns 0 and the rest return 1.
        for (String name : new String[] {"EXIT-LOW", "EXIT-HIGH", "ERR-1", "ERR-2"}) {
            new TestProgram(name, p -> {
                ran.add(name);
                return name.equals("ERR-2") ? 0L : 1L;
            }).register();
        }
        new TestProgram("FAILS", p -> {
            throw new IllegalStateException("failed");
        }).register();
        // Installed with 200 and then 10, the exit procedures still run EXIT-LOW before EXIT-HIGH,
        // so the order follows the number and not the order of installation.
        VCobolRuntime.installExitProcedure("EXIT-HIGH", 200);
        VCobolRuntime.installExitProcedure("EXIT-LOW", 10);
        VCobolRuntime.installErrorProcedure("ERR-1");
        VCobolRuntime.installErrorProcedure("ERR-2");
        try {
            VCobol.call("FAILS", new Chunk[0]);
            fail();
        } catch (IllegalStateException e) {
            // passed on after the error procedures
        }
        // the last error procedure installed runs first; returning 0 stops the others
        assertEquals(List.of("ERR-2"), ran);
        // Exit procedures run only here at tidy, after the error procedures that ran when FAILS
        // threw.
        VCobol.tidy();
        assertEquals(List.of("ERR-2", "EXIT-LOW", "EXIT-HIGH"), ran);
    }

    @Test
    public void numericEditing() {
        Chunk c = VCobolRuntime.getChunkFactory().getChunk(10);
        // The Z positions blank the leading zero and the trailing minus shows the sign: -1234.5 is
        // edited to " 1,234.50-".
        VCobolRuntime.store_SFD160_AsNumericEdited(new java.math.BigDecimal("-1234.5"), c, 0, 10, 6, 2, 0, "ZZ,ZZ9.99-",
                (byte) '$', false, false);
        assertEquals(" 1,234.50-", text(c));
        // Reading the edited text back gives the picture's two decimals; BigDecimal.equals
        // compares scale, so -1234.5 would fail here.
        assertEquals(new java.math.BigDecimal("-1234.50"),
                VCobolRuntime.load_NumericEdited_AsSFD160(c, 0, "ZZ,ZZ9.99-", (byte) '$', false));
        // The floating $ positions turn into spaces up to the first digit, so 5 becomes "
        // $5.00", filling all ten bytes.
        VCobolRuntime.store_SINT32_AsNumericEdited(5, c, 0, 10, 6, 0, 0, "$$$,$$9.99", (byte) '$', false, false);
        assertEquals("     $5.00", text(c));
        // For zero with this picture every position except the point is an asterisk, including the
        // comma and the + position.
        VCobolRuntime.store_SINT32_AsNumericEdited(0, c, 0, 10, 6, 0, 0, "**,***.**+", (byte) '$', false, false);
        assertEquals("******.***", text(c));
    }

    @Test
    public void numericAcceptCountsDigitsNotSignAndPoint() {
        InputStream in = System.in;
        // Two console lines are fed in; the original System.in is put back in finally so that
        // other tests read the real stream.
        System.setIn(new ByteArrayInputStream("-12.5\n123.45\n".getBytes()));
        try {
            // ACCEPT into S9(3)V9 (precision 4)
            assertEquals(new BigDecimal("-12.5"), VCobolRuntime.getInputDevice("CONSOLE").accept(4, false));
            // Precision 4 counts digits only: "-12.5" has three digits and is kept whole, while
            // "123.45" keeps three integer digits and one decimal, giving 123.4.
            assertEquals(new BigDecimal("123.4"), VCobolRuntime.getInputDevice("CONSOLE").accept(4, false));
        } finally {
            System.setIn(in);
        }
    }

    /**
     * SET ENVIRONMENT names a setting as the classic runtime does, so the file I/O finds it.
     */
    @Test
    public void setEnvironmentNamesTheSettingTheFilesRead() {
        try {
            // The name "FILE-PREFIX " (12 bytes) becomes the key ".file_prefix" and the value
            // "/tmp/data  " (11 bytes) loses its trailing spaces.
            VCobolRuntime.setEnvironmentProperty(chunk("FILE-PREFIX "), 0, 12, chunk("/tmp/data  "), 0, 11);
            assertEquals("/tmp/data", Config.getProperty(".file_prefix", ""));
        } finally {
            // Setting null clears the key again, so the prefix does not reach later tests that
            // read Config.
            Config.setProperty(".file_prefix", null);
        }
    }

    /**
     * SORT of a file: the classic CobolSort reads its keys through the bridge, as generated
     * programs hand them over.
     */
    @Test
    public void fileSortTakesKeysThroughTheBridge() throws Exception {
        // The temp file serves as the sort's work file; its path is handed over as a chunk.
        File work = File.createTempFile("vrsort", ".srt");
        Chunk record = VCobolRuntime.getChunkFactory().getChunk(3);
        // The 3-byte record holds a 2-byte COMP-3 key at offset 0 and a one-byte tag at offset 2,
        // and both bridge variables view the same chunk.
        CobolSort sort = Factory.getSort("SF", new BridgeICobolVar(chunk(work.getPath())), new BridgeICobolVar(record, 0, 3), 0, null);
        // DESCENDING KEY S9(3) COMP-3, ASCENDING KEY X
        sort.keyAdd(new BridgeICobolVarSignedComp3A(record, 0, 2, 3, 0), true).keyAdd(new BridgeICobolVar(record, 2, 1), false);
        sort.initSort(null);
        // Pairs are (-5,A), (7,D), (7,B) and (0,C). Descending on the key gives 7, 7, 0, -5, and
        // the tie on 7 goes ascending by tag (B before D), so the result is "BDCA".
        int[] keys = {-5, 7, 7, 0};
        String tags = "ADBC";
        for (int i = 0; i < keys.length; i++) {
            record.put_Int_PSA(0, 2, keys[i]);
            record.putByte(2, (byte) tags.charAt(i));
            sort.releaseRecord();
        }
        sort.endInput();
        StringBuilder out = new StringBuilder();
        try {
            // returnRecord refills the record on each pass until AtEndException ends the loop, and
            // endOutput is called only then.
            while (true) {
                sort.returnRecord(null);
                out.append((char) record.getByte(2));
            }
        } catch (AtEndException e) {
            sort.endOutput();
        }
        work.delete();
        assertEquals("BDCA", out.toString());
    }

    /**
     * A value moved into a signed display item with the sign leading separate takes the item's
     * decimals: -1.5 into S9(3)V99 is stored as -1.50.
     */
    @Test
    public void moveIntoLeadingSeparateSignItemKeepsItsDecimals() {
        Chunk c = chunk("      ");
        // The 6-byte item holds a leading sign byte and five digits, two of them decimals.
        BridgeICobolVarSignedDisplayExternalLeading item = new BridgeICobolVarSignedDisplayExternalLeading(c, 0, 6, 5, 2);
        // CobolNum(-15, 1) is unscaled -15 at scale 1, so -1.5; it is stored at scale 2 as
        // unscaled -150, shown as "-00150".
        item.set(new CobolNum(-15, 1));
        assertEquals("-00150", text(c));
        assertEquals(-150, item.num().getUnscaledLong());
    }

    /** A product whose factors have more digits together than are kept is not cut by a power of ten. */
    @Test
    public void productOfLongIntegersKeepsItsMagnitude() {
        com.veltera.math.BigCobolDec a = new com.veltera.math.BigCobolDec("3000000000000000000");
        com.veltera.math.BigCobolDec b = new com.veltera.math.BigCobolDec("300000000000000000");
        // 3×10^18 times 3×10^17 is 9×10^35, a 36-digit result that must come out whole.
        assertEquals("900000000000000000000000000000000000", a.multiply(b).toString());
    }

    /**
     * Fixed-point decimals round as the rounding mode asks: -7.1 is -8 with FLOOR, 2.5 is 2 with
     * HALF_EVEN.
     */
    @Test
    public void decimalDivideAndRescaleFollowTheRoundingMode() {
        // -71 at scale 1 is -7.1, and FLOOR to scale 0 gives -8; 25 at scale 1 is 2.5, and
        // HALF_EVEN gives 2.
        assertEquals(-8, SFD568.unscaledValue(SFD568.divide(SFD568.create(-71, 1), SFD568.create(1, 0), 0, RoundingMode.FLOOR)));
        assertEquals(2, SFD568.unscaledValue(SFD568.setScale(SFD568.create(25, 1), 0, RoundingMode.HALF_EVEN)));
    }

    /**
     * The debugger finds data items by the accessor names the compiler gives them: the names
     * from the 01 level down joined by '$', level 88 with "$n$NAME".
     */
    @Test
    public void debuggerFindsSubordinateItemsAndConditionNames() {
        // The helper finds the anonymous DebugInfo's methods by reflection on their names, so
        // nothing calls them directly, which is why the unused warnings are suppressed.
        DebuggableHelper dh = new DebuggableHelper(() -> new DebugInfo[] {new DebugInfo() {
            @SuppressWarnings("unused")
            public Object debugGet$WS_GRP(boolean hex, Integer sr0, Integer sr1) {
                return "ABCD42";
            }

            @SuppressWarnings("unused")
            public Object debugGet$WS_GRP$WS_CHILD(boolean hex, Integer sr0, Integer sr1) {
                return "ABCD";
            }

            @SuppressWarnings("unused")
            public Boolean debugGet$WS_GRP$WS_CHILD$0$IS_ABCD() {
                return true;
            }
        }});
        // "WS-CHILD OF WS-GRP" turns hyphens into underscores and joins the names from the outer
        // item down, which gives debugGet$WS_GRP$WS_CHILD.
        assertEquals(List.of("debugGet$WS_GRP$WS_CHILD"), names(dh.locateAccessors("debugGet", 3, "WS-CHILD OF WS-GRP", 0, false)));
        assertEquals(List.of("debugGet$WS_GRP"), names(dh.locateAccessors("debugGet", 3, "WS-GRP", 0, false)));
        // a condition-name comes with its data item, whose value the debugger shows beside it
        assertEquals(List.of("debugGet$WS_GRP$WS_CHILD$0$IS_ABCD", "debugGet$WS_GRP$WS_CHILD"),
                names(dh.locateAccessors("debugGet", 3, "IS-ABCD", 0, false)));
    }

    /**
     * Keeps the accessors' order, so the asserts also check that the condition-name comes before
     * its data item.
     */
    private static List<String> names(List<DebugAccessor> accessors) {
        List<String> ret = new ArrayList<>();
        for (DebugAccessor a : accessors) {
            ret.add(a.getMethod().getName());
        }
        return ret;
    }
}
