/*
 * Emits a statement that fills the target range of one chunk by repeating the source range of
 * another, through fillRepeat on the target chunk. The prefix is prepended verbatim before the
 * target chunk name.
 */
package com.cymevel.vcobol.compiler.java;

import com.cymevel.vcobol.compiler.peer.MovementCodeGeneratorPeer;

public class JavaMovementCodeGeneratorPeer implements MovementCodeGeneratorPeer {
    public String getFillRepeatString(
            String prefix,
            String toChunkName, String toPos, String toSize,
            String fromChunkName, String fromPos, String fromSize) {
        return prefix +
                toChunkName +
                ".fillRepeat(" +
                toPos + ", " +
                toSize + ", " +
                fromChunkName + ", " +
                fromPos + ", " +
                fromSize +
                ");";
    }
}
