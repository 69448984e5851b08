/*
 * Collects facts gathered while compiling: the largest parameter count seen on a CALL, the largest
 * holder count on one statement, callable variable names, SQLJ cursor types by name and altered
 * paragraphs. The two counters only ever grow. Every getter except getAlteredParagraphs hands out
 * a read-only view.
 */
package com.cymevel.vcobol.compiler;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MiscellaneousInformation {
    private int maximumNumberOfParametersOnCall = 0;
    private int maximumNumberOfHoldersOnStatement = 0;
    private final Set<String> callableVariableNames = new HashSet<>();
    private final Map<String, String> sqljCursors = new HashMap<String, String>();
    private final Set<AlteredParagaph> alteredParagraphs = new HashSet<AlteredParagaph>();

    public int getMaximumNumberOfParametersOnCall() {
        return maximumNumberOfParametersOnCall;
    }

    /**
     * Keeps a running maximum rather than storing the value: calls with 3 then 2 leave 3, and
     * since the field starts at 0 a negative count never shows.
     */
    public void setNumberOfParametersOnCall(int numberOfParametersOnCall) {
        this.maximumNumberOfParametersOnCall = Math.max(numberOfParametersOnCall, maximumNumberOfParametersOnCall);
    }

    public int getMaximumNumberOfHoldersOnStatement() {
        return maximumNumberOfHoldersOnStatement;
    }

    public void setNumberOfHoldersOnStatement(int numberOfHoldersOnStatement) {
        this.maximumNumberOfHoldersOnStatement = Math.max(numberOfHoldersOnStatement, maximumNumberOfHoldersOnStatement);
    }

    public Set<String> getCallableVariableNames() {
        // The view reflects names added later but rejects changes made through it.
        return Collections.unmodifiableSet(callableVariableNames);
    }

    public void addCallableVariableName(String name) {
        this.callableVariableNames.add(name);
    }


    public Map<String, String> getSqljCursors() {
        return Collections.unmodifiableMap(sqljCursors);
    }

    /**
     * A later call with the same name replaces the earlier type.
     */
    public synchronized void setSqljCursors(String name, String type) {
        if (this.sqljCursors.get(name) != null)
            this.sqljCursors.remove(name);
        this.sqljCursors.put(name, type);
    }


    public Set<AlteredParagaph> getAlteredParagraphs() {
        // The live set is returned, so changes made by callers affect this object.
        return alteredParagraphs;
    }

    public void addAlteredParagraph(String name, int idNumber) {
        // Equality ignores the id, so adding "P" with 1 and then with 2 keeps only the first
        // entry, with id 1.
        this.alteredParagraphs.add(new AlteredParagaph(name, idNumber));
    }

    public static class AlteredParagaph {
        final private String name;
        final private int idNumber;

        public AlteredParagaph(String name, int idNumber) {
            this.name = name;
            this.idNumber = idNumber;
        }

        public String getName() {
            return name;
        }

        public int getIdNumber() {
            return idNumber;
        }

        /**
         * Hash and equality use only the name, which lets a set hold one entry per paragraph name.
         */
        @Override
        public int hashCode() {
            return this.name.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final AlteredParagaph other = (AlteredParagaph) obj;
            if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
                return false;
            }
            return true;
        }
    }
}
