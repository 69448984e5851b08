package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply to a display, with message ID 2: the item shown (type 0 program variable, 1 environment
 * variable) and its value as text, as bytes (hex) or as a tree of TreeElementDisplay.
 */
public class ResponseDisplay extends ResponseThread {

    private int type;

    private VariableIdentifier variableIdentifier;

    private String envName;

    private boolean tree;

    private boolean hex;

    private String stringValue;

    private byte[] byteValue;

    /** List of TreeElementDisplay when tree is set */
    private List treeValues;

    /**
     * The text form, in which tree and hex stay false.
     */
    public ResponseDisplay(int returnCode, ServerStatus serverStatus,
            VariableIdentifier variableIdentifier, String envName,
            String threadName, int threadState, List positionStack, String stringValue) {
        this(returnCode, serverStatus, variableIdentifier, envName, threadName, threadState, positionStack);
        this.stringValue = stringValue;
    }

    public ResponseDisplay(int returnCode, ServerStatus serverStatus,
            VariableIdentifier variableIdentifier, String envName,
            String threadName, int threadState, List positionStack, byte[] byteValue) {
        this(returnCode, serverStatus, variableIdentifier, envName, threadName, threadState, positionStack);
        this.hex = true;
        this.byteValue = byteValue;
    }

    public ResponseDisplay(int returnCode, ServerStatus serverStatus,
            VariableIdentifier variableIdentifier, String envName,
            String threadName, int threadState, List positionStack, List treeValues, boolean hex) {
        this(returnCode, serverStatus, variableIdentifier, envName, threadName, threadState, positionStack);
        this.tree = true;
        this.hex = hex;
        this.treeValues = treeValues;
    }

    /** A non-null envName alone selects the environment-variable form */
    private ResponseDisplay(int returnCode, ServerStatus serverStatus,
            VariableIdentifier variableIdentifier, String envName,
            String threadName, int threadState, List positionStack) {
        super(Message.ID_RESPONSE_DISPLAY, returnCode, serverStatus, threadName, threadState, positionStack);
        // A non-null envName wins even when an identifier is also given, and the identifier is
        // then not written.
        this.type = envName != null ? CommandDisplay.TYPE_ENV_NAME : CommandDisplay.TYPE_VARIABLE;
        this.variableIdentifier = variableIdentifier;
        this.envName = envName;
    }

    protected ResponseDisplay() {
        super(Message.ID_RESPONSE_DISPLAY);
    }

    /**
     * Wire order: type, identifier or envName, tree flag, hex flag, then exactly one of tree
     * elements, bytes or text. Tree takes precedence over hex, so for a tree the hex flag is
     * carried along with no bytes after it.
     */
    public void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);
        dos.writeInt(type);
        // TYPE_VARIABLE needs a non-null identifier. Any other type writes envName.
        if (type == CommandDisplay.TYPE_VARIABLE)
            variableIdentifier.writeData(dos);
        else
            writeUTF(dos, envName);
        dos.writeBoolean(tree);
        dos.writeBoolean(hex);
        if (tree) {
            // A null tree list goes out as 0 elements. Every element must be a TreeElementDisplay.
            int n = treeValues == null ? 0 : treeValues.size();
            dos.writeInt(n);
            for (int i = 0; i < n; i++)
                ((TreeElementDisplay) treeValues.get(i)).writeData(dos);
        } else if (hex) {
            // A null byte value is sent with length 0, so the reader gets an empty array.
            byte[] b = byteValue == null ? new byte[0] : byteValue;
            dos.writeInt(b.length);
            dos.write(b);
        } else
            writeUTF(dos, stringValue == null ? "" : stringValue);
    }

    public void readData(DataInputStream dis) throws IOException {
        super.readData(dis);
        // Clearing every variant first means only the fields of the variant just read are
        // non-null.
        variableIdentifier = null;
        envName = null;
        stringValue = null;
        byteValue = null;
        treeValues = null;
        type = dis.readInt();
        if (type == CommandDisplay.TYPE_VARIABLE) {
            variableIdentifier = new VariableIdentifier();
            variableIdentifier.readData(dis);
        } else
            envName = readUTF(dis);
        tree = dis.readBoolean();
        hex = dis.readBoolean();
        if (tree) {
            // The element count is not checked. A negative value reads an empty tree.
            int n = dis.readInt();
            treeValues = new ArrayList();
            for (int i = 0; i < n; i++) {
                TreeElementDisplay ted = new TreeElementDisplay();
                ted.readData(dis);
                treeValues.add(ted);
            }
        } else if (hex) {
            int len = dis.readInt();
            // A negative length would fail at array creation with a runtime exception. Rejecting
            // it here keeps it an IOException.
            if (len < 0)
                throw new IOException("Invalid value length: " + len);
            byteValue = new byte[len];
            dis.readFully(byteValue);
        } else
            stringValue = readUTF(dis);
    }

    public int getType() {
        return type;
    }

    public VariableIdentifier getVariableIdentifier() {
        return variableIdentifier;
    }

    public String getEnvName() {
        return envName;
    }

    public boolean displayAsTree() {
        return tree;
    }

    public boolean isHex() {
        return hex;
    }

    public String getStringValue() {
        return stringValue;
    }

    public byte[] getByteValue() {
        return byteValue;
    }

    public List getTreeValues() {
        return treeValues;
    }
}
