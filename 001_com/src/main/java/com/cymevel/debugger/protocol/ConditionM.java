package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A ConditionM object represents the condition between the value and the cond value which
 * trigger a monitor.
 * This class will hold information about the type of condition which should be tested and
 * the value to which this condition will be applied.
 *
 */
public class ConditionM {

    /** Condition type: always triggered */
    public static final int ALWAYS = 0;
    /** Condition type: never triggered */
    public static final int NEVER = 1;
    /** Condition type: triggered if "value" is equal to "valueCond" */
    public static final int EQUAL = 2;
    /** Condition type: triggered if "value" is not equal to "valueCond" */
    public static final int NOT_EQUAL = 3;
    /** Condition type: triggered if "value" is greater than "valueCond" */
    public static final int GREATER = 4;
    /** Condition type: triggered if "value" is less than "valueCond" */
    public static final int LESS = 5;
    /** Condition type: triggered if "value" is greater or equal than "valueCond" */
    public static final int GREATER_OR_EQUAL = 6;
    /** Condition type: triggered if "value" is less or equal than "valueCond" */
    public static final int LESS_OR_EQUAL = 7;

    private int typeCond;
    private String valueCond;
    private boolean hex;

    /**
     * valueCond may be null only for ALWAYS and NEVER, since only then is it skipped when writing.
     */
    public ConditionM(int typeCond, String valueCond) {
        this.typeCond = typeCond;
        this.valueCond = valueCond;
    }
    
    /**
     * Type -1 is not one of the constants, so a condition left like this would write and expect a
     * value string.
     */
    protected ConditionM() {
        typeCond = -1;
        valueCond = null;
    }

    /**
     * ALWAYS and NEVER carry no value; any other type, including -1, is followed by the value
     * string.
     */
    public void writeData(DataOutputStream dos) throws IOException {
        dos.writeInt(typeCond);
        if (typeCond != ALWAYS && typeCond != NEVER) {
            Message.writeUTF(dos, valueCond);
        }
    }

    /**
     * For ALWAYS and NEVER valueCond keeps its previous value instead of being reset.
     */
    public void readData(DataInputStream dis) throws IOException {
        typeCond = dis.readInt();
        if (typeCond != ALWAYS && typeCond != NEVER) {
            valueCond = Message.readUTF(dis);
        }
    }

    /**
     * Retrieve the type of condition between the value and the cond value.
     * @return The type of condition between the value and the cond value.
     */
    public int getTypeCond() {
        return typeCond;
    }

    /**
     * Retrieve the condition value between the value and the cond value.
     * This value is only meaningful if the conditionType is not ConditionM.ALWAYS or ConditionM.NEVER
     * @return The condition value
     */
    public String getValueCond() {
        return valueCond;
    }
}
