/*
 * Stores a decimal number as one digit character per byte from curOffset up to end. The sign, if
 * any, is either its own C_PLUS or C_MINUS byte, or is folded into the first or last digit through
 * the encoding table that compOption selects. Writes go through updateMemory, which uses
 * putLongToMem for up to 18 digits and putBDToMem for more. Reads go through updateCache, which
 * picks getLongFromMem or getBDFromMem by the same limit. Each reader first asks myIsNegative for
 * the sign, then decodes the digits from the right end leftwards.
 */
package com.veltera.types_n;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.Memory;
import com.veltera.types.CobolNum;

public class PicDisplay extends NumericVar implements EncBytes
{

   public static final String rcsid = "$Id: PicDisplay.java,v 1.3 2009/04/16 13:14:38 devel Exp $";
    
   private static final long serialVersionUID = 123L;
   /**
    * When true on a signed item, the sign has its own byte, which the constructors add to the item
    * length.
    */
   boolean signSeparated = false;
   boolean signLeading = false;

   static final int DCA = 0;
   static final int DCI = 1;
   static final int DCM = 2;
   
   /**
    * Selects the table used by encodeSign, decodeSign and myIsNegative. Any other value makes
    * encodeSign store the bare low nibble and makes an embedded sign always read as positive.
    */
   int  compOption = DCA;

   // sign encoding tables: {positive, negative} per digit
   static final byte[][] dca_encoded_sign = {
		   			 {C_0,C_BC}, {C_1,C_J}, {C_2,C_K}, {C_3,C_L}, {C_4,C_M}, {C_5,C_N}, {C_6,C_O}, {C_7,C_P}, {C_8,C_Q}, {C_9,C_R}
			   };
   /**
    * decodeSign and myIsNegative search one column of a table linearly and stop at the first
    * match, so the row index found is the digit returned.
    */
   static final byte[][] dci_encoded_sign = {
		   			 {C_BO,C_BC}, {C_A,C_J}, {C_B,C_K}, {C_C,C_L}, {C_D,C_M}, {C_E,C_N}, {C_F,C_O}, {C_G,C_P}, {C_H,C_Q}, {C_I,C_R}
			   };
   static final byte[][] dcm_encoded_sign = {
		   			 {C_0,C_p}, {C_1,C_q}, {C_2,C_r}, {C_3,C_s}, {C_4,C_t}, {C_5,C_u}, {C_6,C_v}, {C_7,C_w}, {C_8,C_x}, {C_9,C_y}
			   };


   private void init(int opt, boolean sSeparated, boolean sLeading)
   {
	   compOption     = opt;
	   signSeparated  = sSeparated;
	   signLeading    = sLeading;
   }

   /**
    * Construct a PicDisplay object. A separate sign takes one extra byte.
    */
   public PicDisplay(Memory m, int i, int il, int dl, boolean signed,
      int[] dimSize, int[] dim, String name, int opt, boolean sSeparated, boolean sLeading, boolean pComma)
   {
      // Example: il=3, dl=2 with a signed separate sign gives 6 bytes; with an embedded sign or an
      // unsigned item it gives 5.
      super(m, i, il, dl, signed, il + dl + ((sSeparated && signed) ? 1 : 0), dimSize, dim, name, pComma);
      init (opt, sSeparated, sLeading);
   }

   /**
    * Construct a PicDisplay object. A separate sign takes one extra byte.
    */
   public PicDisplay(CobolVar par, int i, int il, int dl, boolean signed,
      int[] dimSize, int[] dim, String name, int opt, boolean sSeparated, boolean sLeading, boolean pComma)
   {
      super(par, i, il, dl, signed, il + dl + ((sSeparated && signed) ? 1 : 0), dimSize, dim, name, pComma);
      init (opt, sSeparated, sLeading);
   }

   /**
    * Lays out bytes exactly as putLongToMem does, but takes each low digit with getDecDigit(0) and
    * shift(-1) on a copy built from _bcd instead of using % 10 and / 10.
    */
   private void putBDToMem(Memory mem, BigCobolDec _bcd)
   {
      BigCobolDec val = new BigCobolDec(_bcd);
      int i = end - 1;
      int loffs = curOffset;
      boolean minus ;
      // An unsigned item never records a negative sign, so only the digits are kept.
      if (val.isNegative()) {
         minus = signed;
      } else {
         minus = false;
      }
      byte digit = (byte) ('0' + val.getDecDigit(0));
      val.shift(-1);
      if (signed) {
         if (signSeparated) {
         	if (signLeading) {
         		loffs++;
         	}
         	else {
              mem.put(i--, (minus ? C_MINUS : C_PLUS));
         	}
         	mem.put(i--, digit);
         }
         else {
         	if (signLeading) {
         		mem.put(i--, digit);
         	}
         	else {
         		mem.put(i--, encodeSign(minus, digit));
         	}
         }
      }
      else {
        mem.put(i--, digit);
      }
      while (i >= loffs) {
         digit = (byte) ('0' + val.getDecDigit(0));
         val.shift(-1);
         mem.put(i--, digit);
      }
      if (signed) {
        if (signSeparated) {
        	if (signLeading) {
        		mem.put(curOffset, (minus ? C_MINUS : C_PLUS));
        	}
        }
        else {
        	if (signLeading) {
        		mem.put(curOffset, encodeSign(minus,digit));
        	}
        }
      }
   }

   /**
    * Writes digits right to left from end-1, units first, and drops any high-order digits that
    * don't fit. Example: a signed trailing separate item of 3 digits (4 bytes) given -45 gets '-'
    * at end-1, '5' at end-2, then '4' and '0', which stores "045-".
    */
   private void putLongToMem(Memory mem, long val)
   {
      int i = end - 1;
      int loffs = curOffset;
      boolean minus = false;
      // Only the magnitude feeds the digit arithmetic; minus stays false for an unsigned item.
      if (val < 0) {
         val = -val;
         minus = signed;
      }
      byte digit = (byte) ('0' + (val % 10));
      val /= 10;
      if (signed) {
         if (signSeparated) {
         	if (signLeading) {
         		// With a leading separate sign, curOffset is reserved for the sign byte, so the
         		// digit loop must stop one byte later.
         		loffs++;
         	}
         	else {
              mem.put(i--, (minus ? C_MINUS : C_PLUS));
         	}
         	mem.put(i--, digit);
         }
         else {
         	if (signLeading) {
         		// With a leading embedded sign, the units digit is stored plain and the sign goes
         		// into the leftmost digit after the loop.
         		mem.put(i--, digit);
         	}
         	else {
         		// With a trailing embedded sign, the units digit and the sign share one table
         		// byte, e.g. minus and '3' give the row-3 negative entry.
         		mem.put(i--, encodeSign(minus, digit));
         	}
         }
      }
      else {
        mem.put(i--, digit);
      }
      // Pads with '0' once val runs out. Higher digits left in val after reaching loffs are
      // discarded.
      while (i >= loffs) {
         digit = (byte) ('0' + (val % 10));
         val /= 10;
         mem.put(i--, digit);
      }
      if (signed) {
        if (signSeparated) {
        	if (signLeading) {
        		mem.put(curOffset, (minus ? C_MINUS : C_PLUS));
        	}
        }
        else {
        	if (signLeading) {
        		// Here digit still holds the last byte written, the one at curOffset, so the sign
        		// is folded into that high-order digit. For a one-digit item this is the units
        		// digit itself.
        		mem.put(curOffset, encodeSign(minus, digit));
        	}
        }
      }
   }

   void updateMemory(Memory mem, CobolNum cn)
   {
      // Any 18-digit value, at most 999,999,999,999,999,999, fits in a long, so only longer items
      // need BigCobolDec.
      if (intLen + decLen <= 18) {
         putLongToMem(mem, cn.getUnscaledLong());
      }
      else {
         putBDToMem(mem, cn.bigCobDecValue());
      }
   }

   void updateMemory(Memory mem)
   {
      if (intLen + decLen <= 18) {
         putLongToMem(mem, num().getUnscaledLong());
      }
      else {
         putBDToMem(mem, num().bigCobDecValue());
      }
   }

   /**
    * Fills every byte with C_0, then writes a positive zero sign: C_PLUS for a separate sign, or
    * row 0, column 0 of the chosen table for an embedded one. An unknown compOption leaves C_0
    * there.
    */
   public void defaultInitialize()
   {
      Memory mem = getMemory();
      mem.fill(curOffset, end, C_0);
      if (signed) {
      	if (signLeading) {
      		if (signSeparated) {
      			mem.put(curOffset, C_PLUS);
      		}
      		else {
      	        switch (compOption) {
      	            case DCA:
      	               mem.put(curOffset, dca_encoded_sign[0][0]);
      	               break;
      	            case DCI:
      		           mem.put(curOffset, dci_encoded_sign[0][0]);
      		           break;
      	            case DCM:
      		           mem.put(curOffset, dcm_encoded_sign[0][0]);
      		           break;
      	            default:
      	        }      			
      		}
      	}
      	else {
      		if (signSeparated) {
      			mem.put(end-1, C_PLUS);
      		}
      		else {
      	        switch (compOption) {
      	            case DCA:
      	               mem.put(end-1, dca_encoded_sign[0][0]);
      	               break;
      	            case DCI:
      		           mem.put(end-1, dci_encoded_sign[0][0]);
      		           break;
      	            case DCM:
      		           mem.put(end-1, dcm_encoded_sign[0][0]);
      		           break;
      	            default:
      	        }
      		}
      	}
      }
   }

   /**
    * An embedded sign byte is first decoded back into the digit it carries, so the digit test
    * below applies to every position.
    */
   public boolean isNumeric()
   {
      Memory mem = getMemory();
      byte c;
      for (int i=curOffset; i<end; i++) {
    	 c = mem.get(i);
         
    	 if (i == curOffset) {
    		 if (signed && signLeading && !signSeparated) {
    			 // myIsNegative picks the column, so a negative-encoded byte maps to its row
    			 // number plus C_0, i.e. an ordinary digit.
    			 c = (byte) (decodeSign(myIsNegative(mem), c) + C_0);
    		 }
    	 }
    	 if (i == end-1) {
    		 if (signed && !signLeading && !signSeparated) {
    			 c = (byte) (decodeSign(myIsNegative(mem), c) + C_0);
        	 }
    	 }
    	 
    	 if (c >= C_0 && c <= C_9) {
            continue;
         } 
    	 // A '+' or '-' byte is accepted only in the sign position of a signed item.
    	 if ((c == C_PLUS) || (c == C_MINUS))
         {
            if (signed && i == (signLeading ? curOffset : end - 1))
            {
               continue;
            }
            return false;
         }
    	 return false;
      }
      return true;
   }

   public boolean isNegative()
   {
      // Content that isn't numeric reports false without decoding.
      return isNumeric() && num().isNegative();
   }

   /**
    * When checkNC is set, the content is checked before decoding. decLen is passed as the scale of
    * the decoded unscaled value.
    */
   void updateCache(Memory mem, CobolNum cn)
   {
      if (checkNC)
      {
         checkNumericContent();
      }
      if (intLen + decLen <= 18) {
         cn.set(getLongFromMem(mem), decLen);
      }
      else {
         cn.set(getBDFromMem(mem));
      }
   }

   /**
    * Reads the units position first, then the middle digits weighted by CobolNum.fact[k], then the
    * leftmost position, which may carry the sign. Example: a 3-digit trailing embedded item
    * holding '1','2' and the encoded minus 3 gives 3 + 2·fact[1] + 1·fact[2], negated.
    */
   private long getLongFromMem(Memory mem)
   {
      long Return = 0;
      int i = end - 1;
      boolean negative = myIsNegative(mem);
      // With one digit, the general path would also read a separate leftmost position, counting a
      // byte twice or reading before curOffset.
      if (intLen + decLen == 1) {
         return getLong1(mem, negative);
      }
      if (signed) {
      	// With a leading sign the units digit at end-1 is always a plain digit, whether or not the
      	// sign is separate.
      	if (signLeading) {
      		Return = (mem.get(i--) & 0xf);
      	}
      	else {
      		if (signSeparated) {
      			// Skips the trailing sign byte, reads the units digit at end-2 and leaves i at
      			// end-3.
      			Return = (mem.get(--i) & 0xf);
      			i--;
      		}
      		else {
      			Return = decodeSign(negative, mem.get(end-1));
      			i--;
      		}
      	}
      }
      else {
      	Return = (mem.get(i--) & 0xf);
      }
      int k = 1;
      // Stops one short of curOffset. On exit, k counts the digits already added and so gives the
      // weight for the leftmost one.
      for (; i>curOffset; i--,k++) {
         Return += ((mem.get(i) & 0xf) * CobolNum.fact[k]);
      }
      long decFact = CobolNum.fact[k];
      if (signed) {
      	// A leading separate sign adds nothing here because curOffset holds only the sign byte.
      	if (signLeading) {
      		if (!signSeparated) {  // only digit have sign
      			Return += (decodeSign(negative,mem.get(curOffset)) * decFact);
      		}
      	}
      	else {
      		Return += ((mem.get(i) & 0xf) * decFact);
      	}
      }
      else {
      	Return += ((mem.get(i) & 0xf) * decFact);
      }
      if (negative) {
         Return = -Return;
      }
      return Return;
   }

   /**
    * Walks the bytes in the same order as getLongFromMem, but stores each digit value (0 to 9, not
    * a character) into cNum from the back. cnIdx ends at the first filled slot, and getBD receives
    * it with the sign and decLen.
    */
   private BigCobolDec getBDFromMem(Memory mem)
   {
     int i = end - 1;
     boolean negative = myIsNegative(mem);
     char[] cNum = new char[intLen + decLen + 2];
     int cnIdx = cNum.length;
     if (signed) {
     	if (signLeading) {
     		cNum[--cnIdx] = (char) (mem.get(i--) & 0xf);
     	}
     	else {
     		if (signSeparated) {
     		 	i--;
     			cNum[--cnIdx] = (char) (mem.get(i--) & 0xf);
     		}
     		else {
     			cNum[--cnIdx] = (char) decodeSign(negative, mem.get(end-1));
     			i--;
     		}
     	}
     }
     else {
     	cNum[--cnIdx] = (char) (mem.get(i--) & 0xf);
     }
     for (int k=1; i>curOffset; i--,k++) {
        cNum[--cnIdx] = (char) (mem.get(i) & 0xf);
     }
     if (signed) {
     	if (signLeading) {
     		if (!signSeparated) {
     			cNum[--cnIdx] = (char) (decodeSign(negative,mem.get(curOffset)));
     		}
     	}
     	else {
     		cNum[--cnIdx] = (char) (mem.get(i) & 0xf);
     	}
     }
     else {
     	cNum[--cnIdx] = (char) (mem.get(i) & 0xf);
     }
     return getBD(cNum, cnIdx, negative, decLen);
   }
   
   /**
    * For a one-digit item, the digit is at curOffset+1 behind a leading separate sign and at
    * curOffset otherwise, decoded through the table when the sign is embedded.
    */
   private long getLong1(Memory mem, boolean negative) 
   {
	   long Return = 0;   
	   if (signed) {
	     	if (signSeparated) {
	     		if (signLeading) {
	     			Return = (mem.get(curOffset+1) & 0xf);
	     		}
	     		else {
	     			Return = (mem.get(curOffset) & 0xf);
	     		}
	     	}
	     	else {
	   			Return = decodeSign(negative, mem.get(curOffset));
	     	}
	     }
	     else {
	     	Return = (mem.get(curOffset) & 0xf);
	     }
	     if (negative) {
	        Return = -Return;
	     }
	     return Return;
   }
   
   /**
    * The row is the low nibble of the digit character, so '7' gives row 7, and m picks the
    * positive or negative column.
    */
   private byte encodeSign(boolean m, byte c) 
   {
	   int j = m ? 1 : 0;
	   int i = c & 0xf;
       switch (compOption) {
           case DCA:
               return dca_encoded_sign[i][j];
           case DCI:
               return dci_encoded_sign[i][j];               
           case DCM:
               return dcm_encoded_sign[i][j];               
           default:                                                       
       }
       return (byte) (c & 0xf);
   }

   /**
    * Reverse of encodeSign: returns the row whose entry in column m equals d, or the low nibble of
    * d when nothing matches or compOption is unknown.
    */
   private byte decodeSign(boolean m, byte d) 
   {
	   int j = m ? 1 : 0;
       switch (compOption) {
           case DCA:
               for (int i=0; i<dca_encoded_sign.length;i++) {
            	   if (dca_encoded_sign[i][j] == d) {
            		   return (byte) i;
            	   }
               }
               break;
           case DCI:
               for (int i=0; i<dci_encoded_sign.length;i++) {
           		if (dci_encoded_sign[i][j] == d) {
        		   return (byte) i;
        	   }
              }
              break;
           case DCM:
               for (int i=0; i<dcm_encoded_sign.length;i++) {
           		if (dcm_encoded_sign[i][j] == d) {
        		   return (byte) i;
        	   }
              }
              break;
           default:
       }
       return (byte) (d & 0xf);
   }

   /**
    * A separate sign is negative only if the sign byte equals C_MINUS; an embedded one only if the
    * byte is in the negative column. An unsigned item is never negative.
    */
   private boolean myIsNegative(Memory mem) 
   {
	   if (signed) {
		   if (signSeparated) {
			   if (signLeading) {
				   return mem.get(curOffset) == C_MINUS;
			   }
			   return mem.get(end-1) == C_MINUS;
		   }
		   else {
			   if (signLeading) {
				   return myIsNegative(mem.get(curOffset));
			   }		   
			   return myIsNegative(mem.get(end-1));
		   }
	   }
	   return false;
   }

   private boolean myIsNegative(byte d) 
   {
	   // Only column 1 is searched, so a positive or unmatched byte reads as not negative.
	   int j = 1; // given byte d we want to know if positive or negative
       switch (compOption) {
           case DCA:
               for (int i=0; i<dca_encoded_sign.length;i++) {
            	   if (dca_encoded_sign[i][j] == d) {
            		   return true;
            	   }
               }
               break;
           case DCI:
               for (int i=0; i<dci_encoded_sign.length;i++) {
           		if (dci_encoded_sign[i][j] == d) {
        		   return true;
        	   }
              }
              break;
           case DCM:
               for (int i=0; i<dcm_encoded_sign.length;i++) {
           		if (dcm_encoded_sign[i][j] == d) {
        		   return true;
        	   }
              }
              break;
           default:
       }
       return false;
   }

public boolean isSignLeading() {
	return signLeading;
}

public boolean isSignSeparated() {
	return signSeparated;
}
   
}
