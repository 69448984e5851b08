package com.cymevel.debugger.protocol;

/**
 * Static fields for representing the different types of jump points supported:
 * - line
 * - paragraph
 *
 */
public interface JumpPointType {
    /** Line jump point type */
    public static final int TYPE_LINE = 0;
    /** Paragraph jump point type */
    public static final int TYPE_PARAGRAPH = 1;
}
