package com.cymevel.vcobol.bridge;

import com.cymevel.vcobol.memory.Chunk;

public final class BridgeRuntime {

    /** Restituisce il tipo di posizionamento indicato dal primo byte. */
    public static int vsPositioningType(Chunk pos) {
        // Only '1' in the first byte gives 3; every other byte, including an empty-looking one,
        // gives 1.
        return pos.getByte(0) == '1' ? 3 : 1;
    }

    /** Restituisce il posizionamento in linee indicato dal primo byte. */
    public static int vsPositioningLines(Chunk pos) {
        // Only the first byte is looked at; unlisted bytes give 1, and '+' and '1' both give 0.
        switch (pos.getByte(0)) {
            case '+':
                return 0;
            case '-':
                return 3;
            case '0':
                return 2;
            case '1':
                return 0;
            default:
                return 1;
        }
    }
}
