/*
 * Describes an alphabet's collating sequence for code generation: the text of expressions that
 * refer to int and byte tables in generated code, plus the int values themselves. create picks one
 * of three private nested forms: one for no alphabet, one for the runtime's predefined tables, and
 * one for a user-defined alphabet. The private constructor limits subclasses to those nested here.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Alphabet;
import com.cymevel.vcobol.VCobolRuntime;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class CollatingSequence {
    /**
     * Maps predefined alphabet names to the suffixes of VCobolRuntime method names, for example
     * STANDARD-1 to STANDARD1, since a hyphen cannot appear in a Java identifier.
     */
    private static final Map<String,String> NAME_LOOKUP;
    static {
        Map<String,String> m = new HashMap<>();
        m.put("EBCDIC","EBCDIC");
        m.put("ASCII","ASCII");
        m.put("NATIVE","NATIVE");
        m.put("STANDARD-1","STANDARD1");
        m.put("STANDARD-2","STANDARD2");
        NAME_LOOKUP = Collections.unmodifiableMap(m);
    }
    
    public static CollatingSequence create(Alphabet alphabet) {
        if (alphabet==null) {
            return new NullCollatingSequence();
        } else if (alphabet.getPredefinedAlphabetName()!=null) {
            // A predefined name absent from NAME_LOOKUP yields a sequence whose name is null.
            return new PredefinedCollatingSequence(NAME_LOOKUP.get(alphabet.getPredefinedAlphabetName()));
        } else {
            return new UserDefinedCollatingSequence(alphabet);
        }
    }
    
    private CollatingSequence() {
    }
    
    /**
     * <p>Reference to the collating sequence as a int[] used as a CONST in generated code.</p>
     * 
     * <p>Will be null if isDefault() returns true.</p>
     */
    public abstract String getReferenceInts();
    
    /**
     * <p>Same as getReferenceInts() method above except makes a reference
     *  to a byte[] for use in simple byte-for-byte replacement (often
     *  for displays).</p>
     */
    public abstract String getReferenceBytes();
    
    /**
     * If true, then values are essentially a straight-line sequence and no
     *  conversion is necessary.
     */
    public abstract boolean isDefault();
    
    /**
     * The actual values held in case they are not generated to code.
     * May be null if isDefault() returns true.
     */
    public abstract int[] getValues();
    
    /**
     * The only form for which isDefault is true. Its references are the literal text null, emitted
     * into generated code, and getValues returns null.
     */
    private static class NullCollatingSequence extends CollatingSequence {
        private NullCollatingSequence() {
        }
        @Override public int[] getValues() {
            return null;
        }
        @Override public boolean isDefault() {
            return true;
        }
        @Override public String getReferenceInts() {
            return "null";
        }
        @Override public String getReferenceBytes() {
            return "null";
        }
    }
    
    private static class UserDefinedCollatingSequence extends CollatingSequence {
        private final Alphabet alphabet;
        public UserDefinedCollatingSequence(Alphabet alphabet) {
            this.alphabet = alphabet;
        }
        @Override public boolean isDefault() {
            return false;
        }
        @Override public int[] getValues() {
            return alphabet.getCollatingSequence();
        }
        /**
         * Builds an identifier from the alphabet name with hyphens turned into underscores; for
         * example, MY-SEQ gives csi_MY_SEQ here and csb_MY_SEQ for bytes.
         */
        @Override public String getReferenceInts() {
            return "csi_"+alphabet.getName().getWord().replace("-","_");
        }
        @Override public String getReferenceBytes() {
            return "csb_"+alphabet.getName().getWord().replace("-","_");
        }
    }
    
    private static class PredefinedCollatingSequence extends CollatingSequence {
        private final String name;
        public PredefinedCollatingSequence(String name) {
            this.name = name;
        }
        @Override public boolean isDefault() {
            return false;
        }

        /**
         * Reads the table at compile time from the same runtime methods that getReferenceInts
         * names for generated code; any name outside the five mapped ones throws
         * UnsupportedOperationException.
         */
        @Override
        public int[] getValues() {
            if (name.equals("EBCDIC")) {
                return VCobolRuntime.getPredefinedCollatingSequenceIntsEBCDIC();
            } else if (name.equals("ASCII")) {
                return VCobolRuntime.getPredefinedCollatingSequenceIntsASCII();
            } else if (name.equals("NATIVE")) {
                return VCobolRuntime.getPredefinedCollatingSequenceIntsNATIVE();
            } else if (name.equals("STANDARD1")) {
                return VCobolRuntime.getPredefinedCollatingSequenceIntsSTANDARD1();
            } else if (name.equals("STANDARD2")) {
                return VCobolRuntime.getPredefinedCollatingSequenceIntsSTANDARD2();
            } else {
                throw new UnsupportedOperationException(name);
            }
        }
        /**
         * For example, the name EBCDIC yields the call text
         * VCobolRuntime.getPredefinedCollatingSequenceIntsEBCDIC().
         */
        @Override public String getReferenceInts() {
            return "VCobolRuntime.getPredefinedCollatingSequenceInts"+name+"()";
        }
        @Override public String getReferenceBytes() {
            return "VCobolRuntime.getPredefinedCollatingSequenceBytes"+name+"()";
        }
    }
}
