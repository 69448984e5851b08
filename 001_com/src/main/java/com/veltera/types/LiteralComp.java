/*
 * Builds constant binary numeric items for literals, sizing the storage from the value and marking
 * the result final so it acts as a literal.
 */
package com.veltera.types;

class LiteralComp extends Literal
{

  final NumericVar num (CobolNum val, int nInt, int nDec, boolean pComma)
  {
    NumericVar result;
    int size;

    switch ( val.getType() )
    {
      // CobolNum type 1 gets a 16-byte binary item and type 2 an 8-byte native double; any other
      // type is sized like the long overload.
      case 1:
        result = new Pic9Comp_4 (
            new byte[16], 0, 16, true, nInt, nDec, null, null, "$literal",
            pComma, false );
        break;

      case 2:
        result = new PicNativeDouble (
            new byte[8], 0, 0, null, null, "$double", pComma );
        break;

      default:
        // Here the size rests on the unscaled value, so the decimal scale never affects it.
        if ( val.getUnscaledLong() >= 0 )
        {
          if ( val.getUnscaledLong() <= Integer.MAX_VALUE )
          {
            size = 4;
          }
          else
          {
            size = 8;
          }
        }
        else if ( val.getUnscaledLong() >= Integer.MIN_VALUE )
        {
          size = 4;
        }
        else
        {
          size = 8;
        }
        result = new Pic9Comp_4 (
            new byte[size], 0, size, true, nInt, nDec, null, null, "$literal",
            pComma, false );
        break;
    }
    result.set ( val );
    result.isFinal = true;
    return result;
  }

  NumericVar num (long val, int nInt, int nDec, boolean pComma)
  {
    NumericVar result;
    int size;

    // Four bytes when the value fits in an int, eight otherwise: 2147483647 gives 4 bytes, while
    // 2147483648 and -2147483649 give 8.
    if ( val >= 0 )
    {
      if ( val <= Integer.MAX_VALUE )
      {
        size = 4;
      }
      else
      {
        size = 8;
      }
    }
    else if ( val >= Integer.MIN_VALUE )
    {
      size = 4;
    }
    else
    {
      size = 8;
    }
    result = new Pic9Comp_4 (
        new byte[size], 0, size, true, nInt, nDec, null, null, "$literal",
        pComma, false );
    result.set ( val, nDec, false, false );
    result.isFinal = true;
    return result;
  }

}
