/*
 * Renders loads, stores and static calls for numeric fields as Java text. A load is a getter call
 * on the chunk, a store is a putter statement, and a static call joins class, method and
 * arguments.
 */
package com.cymevel.vcobol.compiler.java;

import com.cymevel.vcobol.compiler.peer.WHNumberCOBOLFormatPeer;

public class JavaWHNumberCOBOLFormatPeer implements WHNumberCOBOLFormatPeer {

    @Override
    public String getLoadString(String chunkName, String getFragment, String position) {
        // The fragment names the chunk method, so chunk, getX and 10 give chunk.getX(10).
        return chunkName + "." + getFragment + "(" + position + ")";
    }

    @Override
    public String getLoadString(String chunkName, String getFragment, String position, String length) {
        return chunkName + "." + getFragment + "(" + position + ", " + length + ")";
    }

    @Override
    public String getStoreString(String chunkName, String putFragment, String position, String value) {
        // Stores are complete statements ending in a semicolon. Loads and static calls are bare
        // expressions, so they can nest inside larger expressions.
        return chunkName + "." + putFragment + "(" + position + ", " + value +");";
    }

    @Override
    public String getStoreString(String chunkName, String putFragment, String position, String length, String value) {
        return chunkName + "." + putFragment + "(" + position + ", " + length + ", " + value + ");";
    }

    @Override
    public String getStaticMethodInvocation(String className, String methodName, String param1) {
        return className + "." + methodName + "(" + param1 + ")";
    }

    @Override
    public String getStaticMethodInvocation(String className, String methodName, String param1, String param2) {
        return className + "." + methodName + "(" + param1 + ", " + param2 + ")";
    }
}
