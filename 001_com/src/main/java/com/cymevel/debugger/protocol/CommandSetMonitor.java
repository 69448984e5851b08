package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Command sent to the Listener to set a monitor.
 * This command may be used to set a monitor for a local variable, a compiler environment variable, or
 * for a class identifier.
 * The monitor type is 0 for a local variable, 1 for an environment variable and 2 for a class name or ID.
 */
public class CommandSetMonitor extends CommandThread {
    /**
     * One of 0 (local variable), 1 (environment variable) or 2 (class name or ID); it decides
     * which fields follow on the wire, so writeData and readData must branch on it identically.
     */
    private int type;
    private String programName;
    private String className;
    private VariableIdentifier variableIdentifier;
    private String envName;
    private boolean hex;
    private boolean enabled;
    /**
     * Always set by the public constructors; a type-2 command read from the stream keeps whatever
     * the no-argument constructor left, because readData reads no condition for that type.
     */
    private ConditionM cond;

    /**
     * Create a new command to set a Monitor for a Local variable.
     * @param threadName The name of the thread on which the monitor is to be set
     * @param programName The program on which the monitor is to be set
     * @param className The class on which the monitor is to be set
     * @param variableIdentifier The variable to be monitored
     * @param typeCond The type of condition which should trigger this monitor
     * @param valueCond The value of the condition for which this monitor is to be triggered
     * @param hex true if the value should be shown in hex
     * @param enabled true if the monitor should be enabled
     */
    public CommandSetMonitor(String threadName, String programName, String className,
            VariableIdentifier variableIdentifier, int typeCond, String valueCond,
            boolean hex, boolean enabled) {
        // Type 0 leaves envName null; only variableIdentifier is written for the target.
        super(Message.ID_COMMAND_SET_MONITOR, threadName);
        this.type = 0;
        this.programName = programName;
        this.className = className;
        this.variableIdentifier = variableIdentifier;
        this.envName = null;
        this.hex = hex;
        this.enabled = enabled;
        this.cond = new ConditionM(typeCond, valueCond);
    }

    /**
     * Create a new command to set a Monitor for an Environment variable.
     * @param threadName The name of the thread on which the monitor is to be set
     * @param programName The program on which the monitor is to be set
     * @param className The class on which the monitor is to be set
     * @param environmentName The environment variable to monitor
     * @param typeCond The type of condition which should trigger this monitor
     * @param valueCond The value of the condition for which this monitor is to be triggered
     * @param hex true if the value should be shown in hex
     * @param enabled true if the monitor should be enabled
     */
    public CommandSetMonitor(String threadName, String programName, String className,
            String environmentName, int typeCond, String valueCond,
            boolean hex, boolean enabled) {
        // Type 1 leaves variableIdentifier null; only envName is written for the target.
        super(Message.ID_COMMAND_SET_MONITOR, threadName);
        this.type = 1;
        this.programName = programName;
        this.className = className;
        this.variableIdentifier = null;
        this.envName = environmentName;
        this.hex = hex;
        this.enabled = enabled;
        this.cond = new ConditionM(typeCond, valueCond);
    }

    /**
     * Create a new command to set a Monitor for a ClassName or Object ID.
     * @param threadName The name of the thread on which the monitor is to be set
     * @param programName The program on which the monitor is to be set
     * @param className The class on which the monitor is to be set
     */
    public CommandSetMonitor(String threadName, String programName, String className) {
        // Type 2 carries no target, hex, enabled or condition; the condition is set to type -1
        // only so getTypeCond and getValueCond do not dereference null on the sending side.
        super(Message.ID_COMMAND_SET_MONITOR, threadName);
        this.type = 2;
        this.programName = programName;
        this.className = className;
        this.variableIdentifier = null;
        this.envName = null;
        this.hex = false;
        this.enabled = false;
        this.cond = new ConditionM(-1, null);
    }
    
    /**
     * Used only by Message.readMessage, which fills every field through readData.
     */
    protected CommandSetMonitor() {
        super(Message.ID_COMMAND_SET_MONITOR);
    }

    /**
     * Field order is program, class, type, then for types 0 and 1 the target, hex, enabled and
     * condition; readData must consume exactly this order.
     */
    protected void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);
        writeUTF(dos, programName);
        // A null class name is sent as an empty string, and readData turns an empty string back
        // into null, so an empty class name cannot be distinguished from null after a round trip.
        writeUTF(dos, className == null ? "" : className);
        dos.writeInt(type);
        // A type other than 0, 1 or 2 writes no target but still writes hex, enabled and the
        // condition.
        if (type != 2) {
            if (type == 0)
                variableIdentifier.writeData(dos);
            else if (type == 1)
                writeUTF(dos, envName);
            dos.writeBoolean(hex);
            dos.writeBoolean(enabled);
            cond.writeData(dos);
        }
    }

    protected void readData(DataInputStream dis) throws IOException {
        super.readData(dis);
        programName = readUTF(dis);
        className = readUTF(dis);
        // Restores the null that writeData encoded as an empty string.
        if (className != null && className.length() == 0)
            className = null;
        type = dis.readInt();
        // Must mirror the branching in writeData exactly, or every following field is read from
        // the wrong offset.
        if (type != 2) {
            if (type == 0)
                variableIdentifier = (VariableIdentifier)Operand.read(dis);
            else if (type == 1)
                envName = readUTF(dis);
            hex = dis.readBoolean();
            enabled = dis.readBoolean();
            // A fresh condition is built so its type and value come solely from the stream.
            cond = new ConditionM();
            cond.readData(dis);
        }
    }

    /**
     * Retrieve the name of the program on which this monitor is to be set.
     * @return The name of the program
     */
    public String getProgramName() {
        return programName;
    }

    /**
     * Retrieve the name of the class on which this monitor is to be set.
     * @return The name of the class
     */
    public String getClassName() {
        return className;
    }

    /**
     * Retrieve the variable to be monitored.  This value is valid only if the type is 0 (local variable).
     * @return The variable to be monitored
     */
    public VariableIdentifier getVariableIdentifier() {
        return variableIdentifier;
    }

    /**
     * Retrieve the environment variable to be monitored.  This value is valid only if the type is
     * 1 (environment variable).
     * @return The environment variable to be monitored
     */
    public String getEnvName() {
        return envName;
    }

    /**
     * Retrieve the type of the variable to be monitored: 0 for a local variable, 1 for an
     * environment variable, 2 for a class name or ID.
     * @return The type of the variable.
     */
    public int getType() {
        return type;
    }

    /**
     * Retrieve whether or not the value should be shown in hex.
     * @return True if the value should be shown in hex.
     */
    public boolean isHex() {
        return hex;
    }

    /**
     * Retrieve whether or not the monitor should be enabled.
     * @return True if the monitor is to be enabled
     */
    public boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Retrieve the type of condition between the value and the cond value which shall trigger this monitor.
     * @return The type of condition between the value and the cond value.
     */
    public int getTypeCond() {
        // Throws NullPointerException on a type-2 command obtained through readMessage, since cond
        // is then never assigned.
        return cond.getTypeCond();
    }
    
    /**
     * Retrieve the condition value between the value and the cond value which shall trigger this monitor.
     * This value is only meaningful if the conditionType is not ConditionM.ALWAYS or ConditionM.NEVER
     * @return The condition value
     */
    public String getValueCond() {
        // Same null condition case as getTypeCond for a type-2 command read from the stream.
        return cond.getValueCond();
    }
}
