package com.veltera.compiler.remote;

import java.io.Serializable;

/**
 * A file sent between the remote compiler and its client: its path and its content.
 */
public class RemoteFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    private byte[] content;

    /**
     * Leaves path and content null until the setters fill them.
     */
    public RemoteFile() {
    }

    /**
     * Content comes before path here, unlike the field order; the array is stored as given, not
     * copied.
     */
    public RemoteFile(byte[] content, String path) {
        this.content = content;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }
}
