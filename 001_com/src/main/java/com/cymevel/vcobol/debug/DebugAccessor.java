/*
 * Holds, unchanged after construction, a reflective Method together with the DebugInfo it belongs
 * to and whether it is a NORMAL or INDEX accessor.
 */
package com.cymevel.vcobol.debug;

import java.lang.reflect.Method;

public class DebugAccessor {
    public enum AccessorType {
        NORMAL,
        INDEX
    }

    private final Method method;
    private final DebugInfo debugInfo;
    private final AccessorType type;

    public DebugAccessor(DebugInfo debugInfo, Method method, AccessorType type) {
        this.debugInfo = debugInfo;
        this.method = method;
        this.type = type;
    }

    public DebugInfo getDebugInfo() {
        return debugInfo;
    }

    public Method getMethod() {
        return method;
    }

    public AccessorType getType() {
        return type;
    }
}
