package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One item of a group shown as a tree: its id, the id of its parent item, its name and value.
 */
public class TreeElementDisplay {

    private int id;

    private int parentId;

    private String name;

    private String value;

    /**
     * A null value is allowed; writeData sends it as an empty string.
     */
    public TreeElementDisplay(int id, int parentId, String name, String value) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.value = value;
    }

    /**
     * Empty holder for readData to fill.
     */
    protected TreeElementDisplay() {}

    /**
     * Writes id, parent id, name, value in this order; readData must read the same order.
     */
    public void writeData(DataOutputStream dos) throws IOException {
        dos.writeInt(id);
        dos.writeInt(parentId);
        Message.writeUTF(dos, name);
        Message.writeUTF(dos, value == null ? "" : value);
    }

    /**
     * Reads in the order writeData writes; a value sent as null comes back as an empty string.
     */
    public void readData(DataInputStream dis) throws IOException {
        id = dis.readInt();
        parentId = dis.readInt();
        name = Message.readUTF(dis);
        value = Message.readUTF(dis);
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
