/*
 * Builds constant display-format numeric items for literals and marks them final.
 */
package com.veltera.types;

class LiteralDisplay extends Literal
{

  final NumericVar num (CobolNum val, int nInt, int nDec, boolean pComma)
  {
    int size=nInt + nDec + 1;
    NumericVar result = new PicDisplay (
        new byte[size], 0, nInt, nDec, true, null, null, "$literal", 0, true,
        false, pComma );
    result.set ( val );
    result.isFinal = true;
    return result;
  }

  NumericVar num (long val, int nInt, int nDec, boolean pComma)
  {
    // A sign byte is reserved only for negative values: nInt 3, nDec 2 and -5 give 6 bytes, and +5
    // gives 5. The CobolNum overload above always reserves it.
    int size=nInt + nDec + ((val < 0) ? 1 : 0);
    NumericVar result = new PicDisplay (
        new byte[size], 0, nInt, nDec, val < 0, null, null, "$literal", 0, true,
        false, pComma );
    result.set ( val, nDec, false, false );
    result.isFinal = true;
    return result;
  }

}
