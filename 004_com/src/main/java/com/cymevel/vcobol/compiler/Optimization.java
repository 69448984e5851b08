/*
 * Eleven optimization kinds, each a plain constant carrying no data or behaviour, identified only
 * by name and ordinal.
 */
package com.cymevel.vcobol.compiler;

public enum Optimization {

    UNREACHABLE_CODE,

    UNUSED_DATA,

    FAST_COMP_ACCESS,

    DISPLAY_TO_DISPLAY_MOVE,

    UNSIGNED_DISPLAY_TO_UNSIGNED_DISPLAY_ADD,

    INTEGER_EVALUATE,

    ZERO_MOVEMENT,

    UNCHECKED_SUBRANGES,

    LIKE_TO_LIKE_NUMERIC_MOVE,

    FAVOUR_64BIT_INTEGERS,

    UNNECESSARY_LABEL_REMOVAL
}
