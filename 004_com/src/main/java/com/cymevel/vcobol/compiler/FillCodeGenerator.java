package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.lookup.Lookup;
import com.cymevel.vcobol.compiler.peer.FillCodeGeneratorPeer;

/**
 * Generates code for fills. See also {@link #generateCode(String, WHNumber, WHNumber, byte) }.
 * Note: It is recommended to try to use a {@link #generateCode(String, WHNumber, int, byte) } instead.
 * 
 */
public class FillCodeGenerator {
    
    private final FillCodeGeneratorPeer peer = Lookup.getDefault().lookup(FillCodeGeneratorPeer.class);

    /**
     * Generates a fill. <br>
     * Note: It is recommended to try another method: {@link #generateCode(String, WHNumber, int, byte) }.
     */
    public void generateCode(String chunkName, WHNumber pos, WHNumber fillSize, byte val) {
        
        // A constant size goes through the size-banded paths; a runtime size always uses the large
        // fill.
        if(fillSize instanceof WHNumberConstant) {
            int n = ((WHNumberConstant) fillSize).getValue().intValue();
            generateCodeImpl(chunkName, pos, n, val);
        }
        else {
            Coder coder = Lookup.getDefault().lookup(Coder.class);
            coder.println(peer.getFillLargeString(chunkName, pos.getAsString(), fillSize.getAsString(), val));
        }
    }

    public void generateCode(String chunkName, WHNumber pos, int fillSize, byte val) {
        generateCodeImpl(chunkName, pos, fillSize, val);
    }
    
    private void generateCodeImpl(String chunkName, WHNumber pos, int fillSize, byte val) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        // Size bands pick the peer routine: 1, up to 8, up to 32, up to 128, and larger.
        if(fillSize == 1) {
            coder.println(peer.getFill1String(chunkName, pos.getAsString(), val));
        }
        else if(fillSize <= 8) {
            coder.println(peer.getFillNString(chunkName, pos.getAsString(), fillSize, val));
        }
        else if(fillSize <= 32) {
            coder.println(peer.getFillSmallString(chunkName, pos.getAsString(), fillSize, val));
        }
        else if(fillSize <= 128) {
            coder.println(peer.getFillMediumString(chunkName, pos.getAsString(), fillSize, val));
        }
        else {
            coder.println(peer.getFillLargeString(chunkName, pos.getAsString(), fillSize, val));
        }        
    }
    
    
}
