/*
 * Inverts every bit of a byte field in place, optionally over a leading length only, and returns a
 * numeric status: one when no argument is given, zero otherwise.
 */
package com.veltera.lib;

import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;

/**
 * CBL_NOT
 */
public class CBL_NOT implements VelteraCall{
	public final String rcsid = "$Id: CBL_NOT.java,v 1.2 2007/03/22 09:58:16 userone Exp $";

    public Object call(Object[] args) {
        if (args == null || args.length <= 0) {
            //MOVE 1 TO &RETURN-CODE
            return Factory.getNumLiteral(1L, 1, 0, false);
        }
        
        CobolVar DES_BYTES = (CobolVar) args[0];
        
        int n = DES_BYTES.length();
        
        if (args.length > 1) {
            CobolVar LEN = (CobolVar) args[1];
            int tmp = LEN.toint();
            // A length only narrows the field; a value of zero, a negative value or one not below
            // the field size leaves the full size in use.
            if (tmp > 0 && tmp < n) n = tmp;
        }
        
        byte[] DES_BYTES_memory = DES_BYTES.getMemory();
        int DES_BYTES_offset = DES_BYTES.getOffset();
        
        n = n - 1;
        // Walks from the last byte back to the first, writing through the field's backing array at
        // its offset, so 0x0F becomes 0xF0.
        for(;n >= 0; n--){
            DES_BYTES_memory[DES_BYTES_offset + n] = 
                (byte) (~DES_BYTES_memory[DES_BYTES_offset + n]);            
        }
        
        return Factory.getNumLiteral(0L, 1, 0, false);
    }

    public void finalize() {
    }
    
    public void perform(int index, int depth) {
    }
}
