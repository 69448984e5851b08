/*
 * Typed wrapper over PList for FileDescriptor entries: each method forwards to the matching
 * untyped PList call and casts the result to FileDescriptor.
 */
package com.veltera.compiler;

/**
 * Descrizione CobolFile Descriptors
 */
public class FileDescriptorList extends PList {
    public final String rcsid = "$Id: FileDescriptorList.java,v 1.2 2007/11/30 11:06:43 gianni Exp $";

    /**
     * Package-private, like deleteCurrent, so only code in this package, such as FileSection, can
     * change the list.
     */
    void addItem(FileDescriptor fd) {
        addItemObject(fd);
    }

    public FileDescriptor getFirst() {
        return (FileDescriptor)getFirstObject();
    }

    public FileDescriptor getLast() {
        return (FileDescriptor)getLastObject();
    }

    public FileDescriptor getNext() {
        return (FileDescriptor)getNextObject();
    }

    public FileDescriptor getPrevious() {
        return (FileDescriptor)getPreviousObject();
    }

    public FileDescriptor getCurrent() {
        return (FileDescriptor)getCurrentObject();
    }

    public FileDescriptor getAt(int at) {
        return (FileDescriptor)getAtObject(at);
    }

    FileDescriptor deleteCurrent() {
        return (FileDescriptor)deleteCurrentObject();
    }
}
