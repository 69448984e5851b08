/*
 * Watches either a program variable, named by a VariableIdentifier, or an environment name, for
 * one program and thread. Each monitor keeps the last seen value as text or as bytes, depending on
 * which constructor ran, plus a DebugConditionM that decides whether a value meets the watch
 * condition. isValueChanged compares a new value with the stored one, stores it when it differs
 * and records the result in the changed flag.
 */
package com.cymevel.vcobol.debug;

import com.cymevel.debugger.protocol.VariableIdentifier;

public class DebugMonitor {

    private int type;  //0 --> variable, 1 --> env

    private final VariableIdentifier vi;
    private final String programName;
    private final String threadName;

    private String stringValue;
    private byte[]   byteValue;

    private String envName;
    /**
     * True only for the byte[] constructors; it fixes which of stringValue and byteValue is used
     * and how setValue(Object) casts its argument.
     */
    private final boolean hex;
    private final boolean enabled;

    private boolean changed;

    private DebugConditionM cond;

    public DebugMonitor(VariableIdentifier vi, String programName, String threadName, String value, int typeCond, String valueCond, boolean enabled) {
        type = 0;
        this.vi = vi;
        this.programName = programName;
        this.threadName = threadName;
        stringValue = value;
        byteValue = null;
        envName = null;
        hex = false;
        this.enabled = enabled;

        cond = new DebugConditionM(typeCond, valueCond);
    }

    public DebugMonitor(VariableIdentifier vi, String programName, String threadName, byte[] value, int typeCond, String valueCond, boolean enabled) {
        type = 0;
        this.vi = vi;
        this.programName = programName;
        this.threadName = threadName;
        stringValue = null;
        byteValue = value;
        envName = null;
        hex = true;
        this.enabled = enabled;

        cond = new DebugConditionM(typeCond, valueCond);

    }

    public DebugMonitor(String envName, String programName, String threadName, String value, int typeCond, String valueCond, boolean enabled) {
        type = 1;
        vi = null;
        this.programName = programName;
        this.threadName = threadName;
        stringValue = value;
        byteValue = null;
        this.envName = envName;
        hex = false;
        this.enabled = enabled;

        cond = new DebugConditionM(typeCond, valueCond);
    }

    public DebugMonitor(String envName, String programName, String threadName, byte[] value, int typeCond, String valueCond, boolean enabled) {
        type = 1;
        vi = null;
        this.programName = programName;
        this.threadName = threadName;
        stringValue = null;
        byteValue = value;
        this.envName = envName;
        hex = true;
        this.enabled = enabled;

        cond = new DebugConditionM(typeCond, valueCond);

    }

    public String getKey() {
        // Environment monitors key on envName and variable monitors on the identifier's full name,
        // for example "PROG:main:WS-COUNT".
        if (envName != null) return programName + ":" + threadName + ":" + envName;
        return programName + ":" + threadName + ":" + vi.getFullName();
    }

    /**
     * Builds the same form as the instance getKey, so callers can look up a monitor without
     * holding one.
     */
    public static String getKey(String pn, String tn, String name) {
        return pn + ":" + tn + ":" + name;
    }

    public String getProgramName() {
        return programName;
    }

    public String getThreadName() {
        return threadName;
    }

    public VariableIdentifier getVariableIdentifier() {
        return vi;
    }

    public byte[] getByteValue() {
        return byteValue;
    }

    public String getEnvName() {
        return envName;
    }

    public int getType() {
        return type;
    }

    public boolean isHex() {
        return hex;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getStringValue() {
        return stringValue;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean c) {
        changed = c;
    }

    public void setValue(Object o) {
        // The argument must match the monitor's form; a String passed to a hex monitor fails with
        // ClassCastException.
        if (hex) {
            setValue((byte[])o);
        } else {
            setValue((String)o);
        }
    }

    public void setValue(String v) {
        stringValue = v;
    }

    public void setValue(byte[] b) {
        byteValue = b;
    }

    public String toString() {
        return getKey() + ":" +hex+ ":" + enabled;
    }


    public boolean isValueChanged(Object o) {
        boolean result = false;
        // changed is cleared on every call, so it only reflects the latest comparison.
        changed = false;

        if (hex) {
            byte[] b = (byte[])o;

            // The first value seen is stored as the baseline and is never reported as a change.
            if (byteValue == null) {
                result = false;
                setValue(o);  //first time
            } else {
                if (b == null) {
                    result = true;
                } else {
                    // A length difference counts as a change on its own, and the loop below then
                    // stops at once because result is already true; stored {1,2} against {1,3}
                    // instead differs at index 1.
                    if (b.length != byteValue.length) {
                        result = true;
                    }
                    for (int i=0; !result && i < byteValue.length; i++) {
                        if (b[i] != byteValue[i]) { result = true; }
                    }
                }
            }
        } else {
            if (stringValue == null) {
                result = false;
                setValue(o);	//first time
            } else {
                result = ! stringValue.equals((String)o);
            }
        }

        // The new value replaces the stored one only when it differs, so the next call compares
        // against it.
        if (result) {
            setValue(o);
            changed = true;
        }

        return result;
    }

    public boolean isVerified(Object o) {
        // The byte comparison is used only for hex monitors given a byte[]; anything else is cast
        // to String.
        if (hex && o instanceof byte[])
            return cond.isVerified((byte[])o);
        else
            return cond.isVerified((String)o);
    }

    public int getTypeCond() {
        return cond.getTypeCond();
    }

    public String getValueCond() {
        return cond.getValueCond();
    }
}
