package com.cymevel.vcobol.compiler.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltera.compiler.Block;
import com.veltera.compiler.OptionList;
import com.cymevel.vcobol.compiler.ArgumentType;
import com.cymevel.vcobol.compiler.CodeGenerationContextImpl;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.Register;
import com.cymevel.vcobol.compiler.SizeErrorCodeGenerator;
import com.cymevel.vcobol.compiler.WHNumberConstant;
import com.cymevel.vcobol.compiler.WHNumberStorable;
import com.cymevel.vcobol.compiler.WHNumberSynthetic;
import com.cymevel.vcobol.compiler.lookup.ConcreteItem;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Before;
import org.junit.Test;

/**
 * The store rule of the arithmetic statements: a value whose integer part may not fit the
 * receiving item is tested before it is stored when there is a SIZE ERROR phrase, and the test
 * can be left open for a second store (DIVIDE ... REMAINDER).
 */
public class NumericStoreCodeGeneratorTest {

    private StringWriter out;
    private WHNumberStorable target;

    /** Gives access to the lookup the Java back end fills. */
    private static final class Phases extends VCobolPhases {
        Phases(OptionList ol) {
            super(ol);
        }

        void fill(Lookup lookup) {
            populateLookup(lookup);
        }
    }

    @Before
    public void setUp() throws Exception {
        OptionList ol = new OptionList(new String[] {"-xwhj", "T.cbl"});
        Lookup lookup = Lookup.getDefault();
        lookup.addItem(ConcreteItem.create(CompilerSettings.class, new CompilerSettings(ol)));
        out = new StringWriter();
        lookup.addItem(ConcreteItem.create(Coder.class, new CodeGenerationContextImpl(lookup, new PrintWriter(out, true))));
        new Phases(ol).fill(lookup);
        Register chunk = lookup.lookup(Coder.class).allocateRegister(ArgumentType.CHUNK);
        // the synthetic item holds 8 digits
        target = new WHNumberSynthetic(chunk, 2, false, true);
    }

    /**
     * A SIZE ERROR phrase with no statements on either branch. Its start code is written before
     * any store.
     */
    private static SizeErrorCodeGenerator sizeError() {
        SizeErrorCodeGenerator secg = SizeErrorCodeGenerator.get(new Block[] {null, null});
        secg.generateStartCode();
        return secg;
    }

    @Test
    public void onlyAValueThatMayNotFitIsTested() {
        // 42 fits the 8 digits, so no test is written.
        new NumericStoreCodeGenerator().generateCode(new WHNumberConstant(42), target, true, false, sizeError());
        assertFalse(out.toString(), out.toString().contains("} else {"));

        new NumericStoreCodeGenerator().generateCode(new WHNumberConstant(123456789), target, true, false, sizeError());
        String code = out.toString();
        // 10^8 is the smallest value with 9 integer digits, the bound the value is tested against.
        assertTrue(code, code.contains("100000000"));
        assertTrue(code, code.contains("} else {"));
        assertTrue(code, code.trim().endsWith("}"));

        // without a SIZE ERROR phrase the value is stored as it is
        out.getBuffer().setLength(0);
        new NumericStoreCodeGenerator().generateCode(new WHNumberConstant(123456789), target, true, false, null);
        assertFalse(out.toString(), out.toString().contains("if ("));
    }

    @Test
    public void theTestStaysOpenUntilTheEnd() {
        SizeErrorCodeGenerator secg = sizeError();
        // The SIZE ERROR start code is dropped here, so only the store's braces are counted.
        out.getBuffer().setLength(0);
        NumericStoreCodeGenerator nscg = new NumericStoreCodeGenerator();
        nscg.generateCodeStart(new WHNumberConstant(123456789), target, true, false, secg);
        String open = out.toString();
        // generateCodeStart leaves exactly one block open.
        assertEquals(open, 1, open.split("\\{", -1).length - 1);
        assertFalse(open, open.contains("} else {"));
        nscg.generateCodeEnd(secg);
        String closed = out.toString();
        assertTrue(closed, closed.contains("} else {"));
        // After generateCodeEnd, the braces balance.
        assertEquals(closed, closed.split("\\{", -1).length - 1, closed.split("}", -1).length - 1);
    }
}
