package com.cymevel.vcobol.compiler;

/**
 * A temporary variable of the generated code (r_N), with the type it was declared with.
 */
public class Register {

    private final String name;
    private final ArgumentType type;

    public Register(String name, ArgumentType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public ArgumentType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Gives name and type joined by ':', e.g. "r_1:" followed by the type's text.
        return name + ":" + type;
    }
}
