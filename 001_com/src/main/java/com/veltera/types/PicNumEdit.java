/*
 * Holds a COBOL numeric-edited field. At construction the picture is expanded and scanned once
 * into digit counts, a map of insertion bytes, sign, currency and zero-suppression settings, and
 * optional P scaling. Numeric writes go into the cached theValue and only mark the memory
 * unsynchronized. updateMemory later renders theValue into the edited bytes through internalSet.
 * Reads go the other way: when memory is not marked as last used by this field, num reparses the
 * display bytes into theValue through updateCache and then applies P scaling. Picture analysis
 * must finish before any rendering or parsing, because both walk memoryMap and the positions it
 * sets.
 */
package com.veltera.types;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.IPicNumEdit;

public final class PicNumEdit extends PicX implements EncBytes, IPicNumEdit {
	public static final String rcsid = "$Id: PicNumEdit.java,v 1.21 2009/04/16 13:14:37 devuser Exp $";

	private static final long serialVersionUID = 123;

    private static final CobolNum zero = new CobolNum( 0L, 0 );
    private CobolNum theValue;
    private int intLen;
    private int decLen;
    private boolean signed;
    /**
     * Scratch output for toByteArray in updateMemory; a clone gets its own array so copies don't
     * share it.
     */
    private byte buffer[] = new byte[ 48 ];
    private String picture;
    private char currencyChar;
    private int ccStart = -1;
    private int ccEnd = -1;
    private byte ccBytes[];
    /**
     * One byte per field position: zero marks a digit position, and any other value is the
     * insertion byte the picture fixes there ('0', '/', ',', '.', space).
     */
    private byte memoryMap[];
    private boolean blankWhenZero;

    private boolean pOnLeft;
    /**
     * Power of ten for P scaling: it is multiplied by ten for each P, and also for each later
     * integer digit when P comes before the digits, so PPP99 gives 100000.
     */
    private long pDecFact = 1;
    private CobolNum pNum;
    /**
     * Index in the V-stripped picture where decimal digits begin, so digits found after it count
     * toward decLen; -1 when there is none, and any P resets it.
     */
    private int decimalPointPosition = -1;
    private boolean foundDigit;
    private boolean foundP;
    private boolean foundSign;
    private boolean signOnHead; 
    private boolean foundCurrencyChar;

    private boolean foundNine;
    /**
     * Positions below this index get replacementChar (space or '*') as fill before digits are
     * copied.
     */
    private int replacementPosition = 0;
    private byte replacementChar;

    private static final int PLUS = 0;
    private static final int MINUS = 1;
    private static final int CR = 2;
    private static final int DB = 3;
    
    private int sign;
    /**
     * Index of the last + or - symbol; -1 sends the sign to the field's last byte.
     */
    private int signPosition = -1;

    /**
     * Set by field initializers after the superclass constructor has run, so init can size
     * memoryMap from len.
     */
    protected int len = getLen();
    protected int end = getEnd();

    /**
     * Order matters: init builds memoryMap, analyzePicture fills it and sets intLen and decLen,
     * and only then can theValue be sized from those counts.
     */
    public PicNumEdit(byte[] m, int offs, int phisicLen, int[] dimSize, int[] dim, String name, String pic, boolean pComma, boolean blWhen0, char currChar) {
        super(m, offs, phisicLen, dimSize, dim, name, pComma, false); 
        blankWhenZero = blWhen0;
        currencyChar = currChar;
        ccBytes = ( ""+ currencyChar ).getBytes();
        init( pic );
        analyzePicture();
        theValue = CobolNum.get(intLen + decLen, decLen);
    }

    public PicNumEdit(CobolVar parent, int offs, int phisicLen, int[] dimSize, int[] dim, String name, String pic, boolean pComma, boolean blWhen0, char currChar) {
        super(parent, offs, phisicLen, dimSize, dim, name, pComma, false); 
        currencyChar = currChar;
        ccBytes = ( ""+ currencyChar ).getBytes();
        blankWhenZero = blWhen0;
        init( pic );
        analyzePicture();
        theValue = CobolNum.get(intLen + decLen, decLen);
    }

    /**
     * Defaults to no blank-when-zero and '$' as the currency symbol.
     */
    public PicNumEdit(byte[] m, int offs, int phisicLen, int[] dimSize, int[] dim, String name, String pic, boolean pComma) {
        this(m, offs, phisicLen, dimSize, dim, name, pic, pComma, false, '$');
    }

    public PicNumEdit(CobolVar parent, int offs, int phisicLen, int[] dimSize, int[] dim, String name, String pic, boolean pComma) {
        this(parent, offs, phisicLen, dimSize, dim, name, pic, pComma, false, '$');
    }

    /**
     * Deep-copies the cached value and gives the copy its own scratch buffer; returns null on
     * CloneNotSupportedException.
     */
    protected Object clone() {
    	PicNumEdit result;
        try {
            result = (PicNumEdit) super.clone();
            result.theValue = new CobolNum( theValue );
            result.buffer = new byte[ buffer.length ];
    	}
    	catch( CloneNotSupportedException e ) {
            result = null;
    	}
    	return result;
    }

    public char getCurrencyChar() {
	    return currencyChar;
    }

    /**
     * Numeric destinations take the decoded, P-scaled value, not the edited text.
     */
    public CobolVar moveTo( NumericVar dest ) {
        dest.set( num(), false, false );
    	return this;
    }

    public CobolVar moveTo( PicNumEdit dest ) {
        dest.set( num(), false, false );
    	return this;
    }

    /**
     * An alphanumeric destination receives the field itself, so it gets the edited text.
     */
    public CobolVar moveTo( PicX dest ) {
    	dest.set( this );
    	return this;
    }

    /**
     * A zero value under blank-when-zero becomes all spaces; otherwise P scaling, rescaling and
     * conversion to digit bytes in buffer come before the editing in internalSet.
     */
    void updateMemory( byte[] mem, CobolNum value ) {
        if( blankWhenZero && value.getUnscaledLong() == 0 ) {
            for( int i=curOffset; i < end; i++ )
                mem[ i ] = C_SPACE;
            return;
        }

        if( foundP )
            value = P( value, true );
        // Pads or cuts the fraction so the digits line up with the decLen decimal positions.
        value.setScale( decLen, false );
		int srcLen = value.toByteArray(buffer);
        internalSet( buffer, 0, srcLen, false, mem );
    }

    void updateMemory( byte[] mem ) {
    	updateMemory( mem, num() );
    }

    public boolean set( CobolNum d ) {
    	return set( d, false, false );
    }

    public void defaultInitialize() {
    	theValue.set( 0L, decLen );
    	memory.setUnsync( this );
    }

    public void setZero() {
        defaultInitialize();
    }

    public void setAllZero() {
        defaultInitialize();
    }

    /**
     * Stores d in the cached value and marks memory stale, leaving rendering for later. Returns
     * true without changing anything when the field is final, or when checkOverflow is set and
     * d.isOverflow reports an overflow against intLen.
     */
    public boolean set( CobolNum d, boolean rounded, boolean checkOverflow ) {
        if( isFinal )
        	return true;
        if( foundP ) 
            d = P( d, true );

        boolean overflow;
        if( ( overflow = d.isOverflow( theValue, intLen ) ) && checkOverflow )
            return true;

        theValue.set( d, rounded );
        // An unsigned field keeps only the magnitude, so -12 is stored as 12.
        if( ! signed && theValue.signum() < 0 )
            theValue.negateMe();

        if( decLen != d.scale() )
            theValue.setScale( decLen, rounded );
        // When overflow is not checked, the value is kept but passed through setSizeDigit with the
        // field's digit counts.
        if( overflow )
            theValue.setSizeDigit( intLen, decLen );
        memory.setUnsync( this );
        return false;
    }
  
   
    /**
     * Treats the text as plain integer digits: leading '0' bytes are dropped, no sign or point is
     * recognized, and the edited bytes go straight into memory rather than through theValue. An
     * empty or all-zero string renders as a single 0.
     */
    public boolean set( String s ) {
    	byte[] src = s.getBytes();
    	int srcOffs;
        for( srcOffs = 0; srcOffs < src.length && src[ srcOffs ] == C_0; srcOffs++ );

        internalSet( src, srcOffs, src.length, true, getMemory() );
        return false;
    }
    
    public boolean set( boolean value ) {
    	return set( new CobolNum( value ? 1L : 0L, 0 ), false, false );
    }

    public boolean set( byte value ) {
    	return set( new CobolNum( value, 0 ), false, false );
    }

    public boolean set( char value ) {
    	return set( new CobolNum( value, 0 ), false, false );
    }

    public boolean set( short value ) {
    	return set( new CobolNum( value, 0 ), false, false );
    }

	public boolean set( int value ) {
    	return set( new CobolNum( value, 0 ), false, false );
    }

    public boolean set( long value ) {
    	return set( new CobolNum( value, 0 ), false, false );
    }

    public boolean set( float value ) {
    	return set( new CobolNum( value ), false, false );
    }

	public boolean set( double value ) {
    	return set( new CobolNum( value ), false, false );
    }

    protected void set( NumericVar nv ) {
        set( nv.num(), false, false );
    }
        
    void internalSet( CobolVar cv ) {
    	cv.moveTo( this );
    }

    /**
     * Alphanumeric sources go through set(String), so their bytes are edited as integer digits.
     */
    protected void set( PicX px ) {
    	set( px.toString() );
    }

    protected void set( PicNumEdit pne ) {
        set( pne.num(), false, false );
    }

    public boolean toboolean() {
        return num().signum() != 0;
    }

    /**
     * The cast keeps only the low 8 bits of intValue, so 300 becomes 44.
     */
    public byte tobyte() {
    	return (byte)num().intValue(); 
    }

    public char tochar() {
        return (char)num().intValue(); 
    }

    public short toshort() {
        return (short)num().intValue(); 
    }

    public int toint() {
        return num().intValue(); 
    }

    public long tolong() {
        return num().longValue(); 
    }

    public float tofloat() {
        return num().floatValue(); 
    }

    public double todouble() {
        return num().doubleValue(); 
    }

    public int scale() {
    	return decLen;
    }

    /**
     * For PIC 99PP the stored digits 12 are read back as 1200.
     */
    public CobolNum num() {
    	if( ! memory.isLastUsed( this ) )
            updateCache( memory.getMemory( this ), theValue );
    	if( foundP )
            return P( theValue, false );
        return theValue;
    }

    /**
     * Edits src digits into mem. The source is aligned on its decimal point against intLen, and
     * the start shifts right past insertion, sign and currency positions. The field is then
     * prefilled, digits are copied around the insertion bytes, and currency and sign are written
     * last. Source bytes are digits with an optional leading '-' and '.'; with isString every byte
     * is taken as an integer digit.
     */
    private void internalSet( byte[] src, int srcOffs, int srcEnd, boolean isString, byte[] mem ) {
        // Empty input is edited as a single zero.
        if( srcEnd - srcOffs <= 0 ) {
        	internalSet( new byte[] { C_0 }, 0, 1, false, mem );
            return;
    	}

        boolean minus = false;
        int i = srcOffs;

        // A leading minus is always skipped, but only a signed field remembers it.
        if( ! isString && src[ srcOffs ] == C_MINUS ) {
            i++;
            if( signed )
            	minus = true;
    	}

        int dotIdx;
        if( isString )
            dotIdx = srcEnd;
        else {
        	for( dotIdx = srcOffs; dotIdx < srcEnd && src[ dotIdx ] != C_POINT; dotIdx++ );
    	}
 
        // temp is intLen minus the source's integer digit count: a positive value means leading
        // pad positions, and a negative value means high-order digits that don't fit and are
        // skipped further down.
        int temp = intLen - dotIdx + i;
        int j = ( temp < 0 ) ? curOffset : curOffset + temp;

        // determine space for sign, currency char, zero
        int x = curOffset;
        // Digits can't go on an insertion, sign or currency position, so each such position up to
        // the start pushes the start one further right.
        while( x <= j ) { // <= searching in "... dec part + 1 ..." 
            if( memoryMap[ x - curOffset ] != 0 || curOffset + signPosition == x ||
                (x -curOffset) >= ccStart && (x -curOffset) <= ccEnd) 
                j++;
            x++;
        }
        // One leading 0 byte from a numeric source is skipped, and its position keeps whatever the
        // prefill wrote there.
        if( src[ i ] == C_0 && ! isString ) {
        	i++;
        	j++;
    	}
        if( temp < 0 ) {
            i -= temp;
    	}
        int cSgnPosition = signPosition;
    	// end determine space for sign, currency char, zero
        if( foundSign && signOnHead ) {
           int init = j - curOffset;
           if( signPosition >= init ) {
               cSgnPosition = init;
               j++;
               x = j;
               while( curOffset + cSgnPosition < end && memoryMap[ x - curOffset ] != 0 && x++ - curOffset != this.decimalPointPosition )
                   cSgnPosition++;
            }
        }

        int currccStart = ccStart;
        int currccEnd = ccEnd;
        // A floating currency symbol is placed the same way, and currccStart keeps its byte span.
        if( foundCurrencyChar ) {
           int init = j - curOffset;
           if( ccEnd >= init ) {
               currccEnd = init;
               currccStart = currccEnd - ccBytes.length + 1;
               j++;
               x = j;
               while( curOffset + currccEnd < end && memoryMap[ x - curOffset ] != 0 && x++ - curOffset != this.decimalPointPosition ) {
                   currccEnd++;
                   currccStart++;
               }
            }
        }
        // Fill before replacementPosition, insertion bytes from memoryMap elsewhere, and '0' on
        // digit positions; this is why insertion bytes left of the first digit show as fill.
        for( x=curOffset; x < end; x++ ) {
            if( x - curOffset < replacementPosition ) {
                mem[ x ] = replacementChar;
            }
            else if( memoryMap[ x - curOffset ] != 0 ) {
                mem[ x ] = memoryMap[ x - curOffset ];
            }
            else
                mem[ x ] = C_0;
        }

        // For picture ZZ,ZZ9 and source 123, temp is 2 and the comma pushes the start to position
        // 3, giving "   123". For 12345 the start stays at 0 and the comma is rewritten between
        // digits, giving "12,345". Copying stops when either side runs out, so surplus decimal
        // digits are dropped.
        while( i < srcEnd && j < end ) {
            if( i == dotIdx && ! isString ) {
                i++;
                continue;
            }
            if( memoryMap[ j - curOffset ] == 0 ) {
            	if( curOffset + cSgnPosition != j && !(j -curOffset >= currccStart && j -curOffset <= currccEnd) )
                   mem[ j ] = src[ i++ ]; 
            }
            else
                mem[ j ] = memoryMap[ j - curOffset ];
            j++;
        }

        if( foundCurrencyChar ) {
           // With no placed position, the currency symbol goes at the end of the field.
           int p = currccStart != -1 ? curOffset + currccStart : end - ccBytes.length;
           int idx = 0; 
           while( idx < ccBytes.length )
              mem[ p++ ] = ccBytes[ idx++ ];
        }

        // With no sign position the sign goes in the last byte; CR and DB write the last two
        // bytes, as spaces when the value is not negative.
        if( signed ) {
            int p = cSgnPosition != -1 ? curOffset + cSgnPosition : end - 1;

            switch( sign ) {
            case PLUS:
                if( minus )
                	mem[ p ] = C_MINUS;
                else
                	mem[ p ] = C_PLUS;
                break;
            case MINUS:
                if( minus )
                	mem[ p ] = C_MINUS;
                else
                	mem[ p ] = C_SPACE;
                break;
            case CR:
                if( minus ) {
                	mem[ end - 2 ] = C_C;
                	mem[ end - 1 ] = C_R;
                }
                else {
                	mem[ end - 2 ] = C_SPACE;
                	mem[ end - 1 ] = C_SPACE;
                }
                break;
            case DB:
                if( minus ) {
                	mem[ end - 2 ] = C_D;
                	mem[ end - 1 ] = C_B;
                }
                else {
                	mem[ end - 2 ] = C_SPACE;
                	mem[ end - 1 ] = C_SPACE;
                }
                break;
            }
        }
    }

    /**
     * Up to 18 digits fit a long (eighteen nines is below Long.MAX_VALUE), so only longer fields
     * go through BigCobolDec.
     */
    void updateCache( byte[] mem, CobolNum cn ) {
        if( intLen + decLen <= 18 )
            cn.set( getLongFromMem( mem ), decLen );
        else
            cn.set( getBDFromMem( mem ) );
    }

    /**
     * Scans right to left, weighting each digit by a growing power of ten. Only digit bytes on
     * digit positions count, so fill, insertion zeros, sign and currency are skipped; " 1,234.50"
     * with decLen 2 gives 123450.
     */
    private long getLongFromMem( byte[] mem ) {
        long result = 0;

        int i = end - 1;
        long decFact = 1;
        boolean negative = myIsNegative();
        for( ; i >= curOffset; i-- ) {
            if( mem[ i ] >= C_0 && mem[ i ] <= C_9 && memoryMap[ i - curOffset ] == 0 ) {
                result += ( mem[ i ] - C_0 ) * decFact;
                decFact *= 10;
            }
        }
        if( negative )
            return -result;

        return result;
    }

    /**
     * Same scan into an array of digit values 0 to 9 (not characters), filled from the right;
     * cnIdx ends at the first used slot and is passed to getBD with the sign and scale.
     */
    private BigCobolDec getBDFromMem( byte[] mem ) {

        int i = end - 1;
        boolean negative = myIsNegative();

        char[] cNum = new char[ intLen + decLen + 2 ];
        int cnIdx = cNum.length;
        for( ; i >= curOffset; i-- ) {
            if( mem[ i ] >= C_0 && mem[ i ] <= C_9 && memoryMap[ i - curOffset ] == 0 ) {
                cNum[ --cnIdx ] = ( char )( mem[ i ] - C_0 );
            }
        }
        return NumericVar.getBD( cNum, cnIdx, negative, decLen );
    }
    
    protected void updateEnd() {
         end = getEnd();
    }

	public PicNumEdit atEdit( int[] idxs ) { return ( PicNumEdit )intAt( idxs ); }
	public PicNumEdit atEdit( int ix ) { return ( PicNumEdit )intAt( ix ); }

    /**
     * With sources, moves in the first one whose category is 5 and stops, and leaves the field
     * unchanged if none has it; without sources the field is set to zero.
     */
    protected void initialize( int[] categories , CobolVar[] src ) {
        if( src != null ) {
            for( int i=0; i < categories.length; i++ ) {
                if( categories[ i ] == 5 ) {
		    src[ i ].moveTo( this );
                    return;
                }
            }
            return;
        }
	set( zero, false, false );
    }

    /**
     * Storing with P after the digits divides by pNum and reading multiplies, while P before the
     * digits swaps the two; PPP99 (pNum 100000) stores .00012 as 12 and reads 12 back as .00012.
     */
    private CobolNum P( CobolNum orig, boolean set ) {
        if( pOnLeft ^ set )
            return orig.divide( false, pNum );

        return orig.multiply( pNum );
    }
 
    /**
     * memoryMap has one slot per field byte, indexed like the V-stripped picture.
     */
    private void init( String pic ) {
        picture = expandParenthesis( pic );
        memoryMap = new byte[ len ];
        for( int i=0; i < memoryMap.length; i++ )
            memoryMap[ i ] = 0;
    }

    /**
     * A single pass over the expanded picture that counts digits on each side of the decimal point
     * and records insertion bytes, sign, currency, suppression fill and P scaling.
     */
    private void analyzePicture() {
        intLen = 0;
        decLen = 0;
        int lastDigitPos = 0;
        char[] cPic = picture.toCharArray();
        int len = cPic.length;

        for( int i=0; i < len; i++ ) {
            switch( cPic[ i ] ) {
            // V takes no byte: the rest of the picture is shifted left and the same index is
            // scanned again, so later indexes match field positions.
            case 'V':
                if( ! foundP )
                    decimalPointPosition = i;

                for( int j=i; j < len - 1; j++ )
                    cPic[ j ] = cPic[ j + 1 ];
                i--;
                len--;
                break;

            case '9':
                foundNine = true;
                digit();
                lastDigitPos = i;
                break;
            case '*':
                // A * or Z before any 9 extends the suppression fill up to and including this
                // position.
                if( ! foundNine ) { 
                    replacementChar = C_STAR;
                    replacementPosition = i + 1;
                }
                digit();
                lastDigitPos = i;
                break;
            case 'Z':
                if( ! foundNine ) {
                    replacementChar = C_SPACE;
                    replacementPosition = i + 1;
                }
                digit();
                lastDigitPos = i;
                break;

            case '0':
                memoryMap[ i ] = C_0;
                break;

            case '/':
                memoryMap[ i ] = C_SLASH;
                break;
            case ',':
                memoryMap[ i ] = C_COMMA;
                if( isDecPointComma && decimalPointPosition == -1 )
                    decimalPointPosition = i;
                break;
            case '.':
                memoryMap[ i ] = C_POINT;
                if( ! isDecPointComma && decimalPointPosition == -1 )
                   decimalPointPosition = i;  
                break;

            // Any P cancels a decimal point found so far, and a P before any digit makes later
            // integer digits scale pNum too.
            case 'P':
                foundP = true;
                decimalPointPosition = -1;
                if( ! foundDigit )
                    pOnLeft = true;
                pDecFact *= 10;
                break;
            // A first sign symbol sets the kind unless a kind is already set. Repeats become
            // floating digit positions through sign(i), and only a first symbol leaves
            // lastDigitPos unchanged.
            case '+':
                if( signed ) {
                	if( ! sign( i ) )
                		lastDigitPos = i;
                }
                else if( ! sign( PLUS, i ) )
                	lastDigitPos = i;
                break;
            case '-':
                if( signed ) {
                	if( ! sign( i ) )
                		lastDigitPos = i;
                }
                else if( ! sign( MINUS, i ) )
                	lastDigitPos = i;
                break;
            case 'C':
            case 'D':
                break;
            // C and D take no byte of their own here; R, or a B right after D, selects the CR or
            // DB sign written in the last two bytes.
            case 'R':
                signed = true;
                sign = CR;
                break;
                
            case 'B':
                if( i > 0 && cPic[ i - 1 ] == 'D' ) {
                    signed = true;
                    sign = DB;
                    break;
                }
                memoryMap[ i ] = C_SPACE;
                break;

            // & inserts the decimal separator of the current convention and marks the decimal
            // point; ^ inserts the other separator.
            case '&':
                if( isDecPointComma )
                    memoryMap[ i ] = C_COMMA;
                else
                    memoryMap[ i ] = C_POINT;
                if( decimalPointPosition == -1 )
                    decimalPointPosition = i;
                break;
                        
            case '^':
                if( isDecPointComma )
                    memoryMap[ i ] = C_POINT;
                else
                    memoryMap[ i ] = C_COMMA;
                break;
                
            default:
                // The first currency symbol is fixed, and each repeat becomes a floating digit
                // position with space fill; ccStart and ccEnd end up at the last occurrence.
                if( cPic[ i ] == currencyChar ) {
                	if( foundCurrencyChar ) {
                        replacementPosition = i + 1;
                        replacementChar = C_SPACE; 
                        digit();
                        lastDigitPos = i;
                    }
                    else
                	    foundCurrencyChar = true;
                	ccStart = i;
                	ccEnd = i + ccBytes.length - 1;
                }
            }
        }

        // When space fill reaches the last digit position, as in ZZZ, the field becomes blank when
        // zero.
        if( replacementPosition == lastDigitPos + 1 && replacementChar != C_STAR ) 
        	blankWhenZero = true; 

        // The fill stops at the decimal point, so ZZ.ZZ fills only the integer part.
        if( decimalPointPosition != -1 && decimalPointPosition < replacementPosition )
        	replacementPosition = decimalPointPosition;

        if( foundP )
        	pNum = new CobolNum( pDecFact, 0 );
    }

   /**
    * Reads the sign from current memory: for + and - kinds any '-' byte means negative, and for CR
    * and DB the last byte must be R or B. An unsigned field is never negative.
    */
   private boolean myIsNegative() {
        byte[] mem = getMemory();
        boolean result = false;

        if( signed ) {
            switch( sign ) {
              case PLUS :
              case MINUS :
                  for( int i = curOffset; i < end; i++ ) {
                      if( mem[ i ] == C_MINUS ) {
                          result = true;
                          break;
                    }
                }
                break;
            case CR:
                result = mem[ end - 1 ] == C_R;
                break;
            case DB:
                result = mem[ end - 1 ] == C_B;
                break;
            }
        }
        return result;
    }

    /**
     * A digit counts as decimal once a decimal point is set, otherwise as integer; integer digits
     * after a leading P also grow pDecFact.
     */
    private void digit() {
    	if( ! foundDigit ) {
            foundDigit = true;
    	}

    	if( decimalPointPosition != -1 )
            decLen++;
    	else {
            if( pOnLeft )
                pDecFact *= 10;
            intLen++;
    	}
    }

    /**
     * The first call records the sign and returns true; later calls make the symbol a floating
     * sign digit with space fill and return false. signOnHead is set when replacementPosition
     * equals i - 1, as for the second + in ++9. Every call moves signPosition to i and makes the
     * field signed.
     */
    private boolean sign( int i ) {
    	boolean result = false;

    	if( foundSign ) {
            if( replacementPosition == i -1 )
                signOnHead = true;
            replacementPosition = i + 1;
            replacementChar = C_SPACE;
            digit();
    	}
    	else {
            foundSign = true;
            result = true;
    	}

    	signPosition = i;
    	signed = true;

    	return result;
    }

    private boolean sign( int s, int i ) {
    	boolean result = sign(i); 
    	sign = s;
    	return result;
    }

    /**
     * Repeats the character before each (n) group so it appears n times, so Z(3)9 becomes ZZZ9.
     * The picture is returned unchanged when ')' is missing, the count isn't a number, or '('
     * comes first; a count of 0 or 1 leaves one character.
     */
    public static String expandParenthesis(String pic) {
        StringBuffer result = new StringBuffer();
        char[] chars = pic.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '(') {
                int idx = pic.indexOf(')', i);
                if (idx == -1) return pic; 
                int n = 0;
                try {
                    n = Integer.parseInt(pic.substring(i + 1, idx)) - 1;
                } catch (NumberFormatException e) {
                    return pic; 
                }
                if (i <= 0) return pic;
                for (int j = 0; j < n; j++) {
                    result.append(chars[i - 1]);
                }
                i = idx;
            } else {
                result.append(chars[i]);
            }
        }
        return result.toString();
    }

    /**
     * With P the scaled values are compared as numbers; otherwise the edited text is compared with
     * the other value's text form.
     */
    public int compareTo(NumericVar nv) {
        if (foundP) {
            return num().compareTo(nv.num());
        }
        return compareTo(new PicX(nv.basicToString()));
    }

    public int compareTo(NumericVar nv, int[] collSeq) {
        if (foundP) {
            return num().compareTo(nv.num());
        }
        return compareTo(new PicX(nv.basicToString()), collSeq);
    }

    /**
     * Asks the other value to compare against this field and flips the sign of the result.
     */
    int internalCompare(ICobolVar value) {
        return -((CobolVar) value).compareTo(this);
    }

	public String getPicture() {
		return picture;
	}

	public boolean isBlankWhenZero() {
		return blankWhenZero;
	}

}
