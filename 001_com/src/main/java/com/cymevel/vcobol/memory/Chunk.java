package com.cymevel.vcobol.memory;

/**
 * A chunk of memory with typed accessors for the COBOL data formats.
 */
public interface Chunk {

    /**
     * Returns the base address of the associated memory area. 
     *
     * @return the base address of the associated memory area.
     */
    long getBaseAddress();

    /**
     * Returns the length of the associated memory area. 
     *
     * @return the length of the associated memory area.
     */
    int getLength();

    /**
     * Returns a newly created chunk based on the current one and having as
     * base address the one of the current chunk moved with an offset 
     * (expressed in bytes). 
     *
     * @param offset the amount of the offset that needs to be computed.
     * @param length the length of the new chunk.
     * @return a newly created chunk.
     */ 
    Chunk slice(int offset, int length);

    /**
     * Makes this chunk refer to a slice of the source chunk.
     *
     * @param source the source chunk.
     * @param offset the amount of the offset that needs to be computed.
     * @param length the length of the new chunk.
     */ 
    void slice(Chunk source, int offset, int length);

    /**
     * Makes this chunk refer to a slice of the source chunk.
     *
     * @param source the source chunk.
     * @param offset the amount of the offset that needs to be computed.
     */ 
    void slice(Chunk source, int offset);

    /**
     * Makes the memory currently referenced by this chunk null (i.e 0). 
     */
    void makeNull();

    /**
     * Returns true if the current chunk is null, otherwise false.
     */
    boolean isNull();

    /**
     * Returns the byte from the supposed offset index. 
     *
     * @param offset the the supposed offset index of the byte that is need to be got.
     * @return the byte from the specified offset.
     */
    byte getByte(int offset);

    /**
     * Puts a byte at the specified position.
     *
     * @param offset the position at which the byte is going to be put.
     * @param data the byte that is going to be put.
     */
    void putByte(int offset, byte data);

    /**
     * These take an offset and a fill byte but no length, so each method fixes how many bytes it
     * writes.
     */
    void fill2(int offset, byte fillChar);
    void fill3(int offset, byte fillChar);
    void fill4(int offset, byte fillChar);
    void fill5(int offset, byte fillChar);
    void fill6(int offset, byte fillChar);
    void fill7(int offset, byte fillChar);
    void fill8(int offset, byte fillChar);

    /**
     * All three take the same offset, length and fill byte, and nothing in the signature limits
     * the length each one accepts.
     */
    void fillLarge(int offset, int length, byte fillChar);
    void fillSmall(int offset, int length, byte fillChar);
    void fillMedium(int offset, int length, byte fillChar);

    /**
     * The target length and source length are separate arguments, so they may differ. Note that
     * length comes before the source chunk here but last in copyLarge and copyMedium.
     */
    void fillRepeat(int offset, int length, Chunk source, int sourceOffset, int sourceLength);

    /**
     * The order is destination offset, then source chunk and source offset, and finally length;
     * mixing this up with fillRepeat's order still compiles.
     */
    void copyLarge(int offset, Chunk source, int sourceOffset, int length);
    void copyMedium(int offset, Chunk source, int sourceOffset, int length);

    /**
     * No length is passed, so each method fixes how many bytes it copies.
     */
    void copy1(int offset, Chunk source, int sourceOffset);
    void copy2(int offset, Chunk source, int sourceOffset);
    void copy3(int offset, Chunk source, int sourceOffset);
    void copy4(int offset, Chunk source, int sourceOffset);
    void copy5(int offset, Chunk source, int sourceOffset);
    void copy6(int offset, Chunk source, int sourceOffset);
    void copy7(int offset, Chunk source, int sourceOffset);
    void copy8(int offset, Chunk source, int sourceOffset);

    /**
     * Puts a byte array in the chunk. 
     */
    void putByteArray(int offset, int length, byte[] data);

    /**
     * Puts a vector of integer data into this Chunk starting from the 
     * specified offset.
     *
     * @param offset the offset from which the data are going to be put.
     * @param data the integer array that is going to be put.
     */
    void putIntArray(int offset, int[] data);

    /**
     * Puts a vector of long data into this Chunk starting from the 
     * specified offset.
     *
     * @param offset the offset from which the data are going to be put.
     * @param data the long array that is going to be put.
     */
    void putLongArray(int offset, long[] data);

    /**
     * Puts a primitive {@code int} value into this memory area starting
     * from the supposed index at a specific offset.
     *
     * @param offset the the supposed offset index, starting from where 
     *                the data are going to be put into memory.
     * @param length the length of data component that is going to be put.
     * @param data the value that is going to be put.
     */
    void put_Int_C4S(int offset, int length, int data);
    void put_Int_C4S4(int offset, int data);
    void put_Int_C4S4_Aligned(int offset, int data);

    /**
     * Unlike put_Long_C4S, these take no length, so the stored width comes from the method and not
     * from the caller.
     */
    void put_Long_C4S4(int offset, long data);
    void put_Long_C4S4_Aligned(int offset, long data);
    void put_Long_C4S8(int offset, long data);
    void put_Long_C4S8_Aligned(int offset, long data);

    /**
     * Put a long value into this memory area supposing this is a 
     * signed CISComp-4 of the given length.
     */
    void put_Long_C4S(int offset, int length, long data);

    /**
     * Puts a BigInteger value into this memory area supposing this is an 
     * CISComp-4 BigInteger compliant to the specified length imposed
     * by a PIC clause. 
     */
    void put_BigInteger_C4S(int offset, int length, java.math.BigInteger data);
    /**
     * Unlike put_BigInteger_C4S, this takes no length.
     */
    void put_BigInteger_C4S8(int offset, java.math.BigInteger data);

    /**
     * Puts an int value into this Chunk component that uses 
     * unsigned bytes.
     */
    void put_Int_C4U(int offset, int length, int data);
    /**
     * The data parameters are signed Java types, so the signature alone does not stop a negative
     * value from reaching these writers.
     */
    void put_Long_C4U(int offset, int length, long data);
    void put_Long_C4U4(int offset, long data);
    void put_Long_C4U4_Aligned(int offset, long data);
    void put_BigInteger_C4U(int offset, int length, java.math.BigInteger data);
    void put_BigInteger_C4U8(int offset, java.math.BigInteger data);
    void put_BigInteger_C4U8_Aligned(int offset, java.math.BigInteger data);

    /**
     * Gets the <i>component</i> data from the associated memory area. 
     * The data is supposed to be of CISComp-4 and signed, of the given length.
     *
     * @param offset the the supposed offset index, starting from where 
     *                the data are going to be got from memory.
     * @param length the length of data component that is going to be got.
     *
     * @return the <i>component</i> data from the specified offset.
     */
    int get_C4S_Int(int offset, int length);
    /**
     * These take no length, unlike get_C4S_Int.
     */
    int get_C4S4_Int(int offset);
    int get_C4S4_Int_Aligned(int offset);

    /**
     * These share the offset-only form of the int readers above and differ from them only in
     * returning long.
     */
    long get_C4S4_Long(int offset);
    long get_C4S4_Long_Aligned(int offset);
    long get_C4S8_Long(int offset);
    long get_C4S8_Long_Aligned(int offset);

    /**
     * Gets the <i>component</i> data from the associated memory area. 
     * The data is supposed to be of CISComp-4 and signed on 8 bytes.
     *
     * @param offset the the supposed offset index, starting from where 
     *                the data are going to be got from memory.
     *
     * @return the <i>component</i> data from the specified offset.
     */
     java.math.BigInteger get_C4S8_BigInteger(int offset);

    /**
     * Gets the <i>integer</i> data (unsigned) from the associated memory area. 
     * The data is supposed to be of CISComp-4 and unsigned, of the given length.
     * 
     * @param offset the the supposed offset index, starting from where 
     *                the data are going to be got from memory.
     * @param length the length of data component that is going to be got.
     *
     * @return the <i>int</i> unsigned data from the specified offset.
     */
     int get_C4U_Int(int offset, int length);

    /**
     * Gets the <i>long</i> data from the associated memory area. 
     * The data is supposed to be of CISComp-4 and signed of a given length.
     * 
     * @param offset the the supposed offset index, starting from where 
     *                the data are going to be got from memory.
     * @param length the length of data component that is going to be got.
     *
     * @return the <i>long</i> signed data from the specified offset.
     */
    long get_C4S_Long(int offset, int length);
    /**
     * This has the same parameters as get_C4S_Long; only the method chosen differs.
     */
    long get_C4U_Long(int offset, int length);

    long get_C4U4_Long(int offset);
    long get_C4U4_Long_Aligned(int offset);

    /**
     * Gets the <i>component</i> data from the associated memory area. 
     * The data is supposed to be of CISComp-4.
     *
     * @param offset the the supposed offset index, starting from where 
     *                the data are going to be got from memory.
     * @param length the length of data component that is going to be got.
     *
     * @return the <i>component</i> data from the specified offset.
     */
    java.math.BigInteger get_C4S_BigInteger(int offset, int length);
    /**
     * Unlike get_C4U8_BigInteger below, this one takes an explicit length.
     */
    java.math.BigInteger get_C4U_BigInteger(int offset, int length);
    java.math.BigInteger get_C4U8_BigInteger(int offset);
    java.math.BigInteger get_C4U8_BigInteger_Aligned(int offset);

    /**
     * Puts the primitive {@code int} value into this Chunk  
     *
     * @param data the data that is going to be put into this Chunk 
     */
    void put_Int_C5S(int offset, int length,int data);

    /**
     * Puts the primitive {@code long} value into this Chunk 
     *
     * @param data the data that is going to be put into this Chunk 
     */
    void put_Long_C5S(int offset, int length,long data);

    /**
     * Puts a BigInteger value into this memory area supposing this is an 
     * CISComp-5 BigInteger. 
     *
     * @param data the BigInteger value that is going to be put.
     */
    void put_BigInteger_C5S(int offset, int length,java.math.BigInteger data);

    /**
     * The C5 accessors have no fixed-width or _Aligned forms, so every one of them takes an
     * explicit length.
     */
    void put_Int_C5U(int offset, int length, int data);

    void put_Long_C5U(int offset, int length, long data);

    void put_BigInteger_C5U(int offset, int length, java.math.BigInteger data);

    int get_C5S_Int(int offset, int length);
    int get_C5U_Int(int offset, int length);

    long get_C5S_Long(int offset, int length);
    long get_C5U_Long(int offset, int length);

    java.math.BigInteger get_C5S_BigInteger(int offset, int length);
    java.math.BigInteger get_C5U_BigInteger(int offset, int length);

    /**
     * Put an integer value into this memory area supposing this is a 
     * displayU.
     */
    void put_Int_DU(int offset, int length, int data);

    /**
     * Put a long value into this memory area supposing this is a 
     * displayU.
     */
    void put_Long_DU(int offset, int length, long data);

    /**
     * Put a BigInteger value into this memory area supposing this is a 
     * displayU.
     */
    void put_BigInteger_DU(int offset, int length, java.math.BigInteger data);

    /**
     * Put an integer signed value into this memory area supposing this is an 
     * displaySignedTrailingA.
     */
    void put_Int_DSITA(int offset, int length, int data);

    /**
     * Put an integer signed value into this memory area supposing this is an 
     * displaySignedTrailingI.
     */
    void put_Int_DSITI(int offset, int length, int data);

    /**
     * Put an integer signed value into this memory area supposing this is an 
     * displaySignedTrailingM.
     */
    void put_Int_DSITM(int offset, int length, int data);

    /**
     * Put a long signed value into this memory area supposing this is an 
     * displaySignedTrailingA.
     */
    void put_Long_DSITA(int offset, int length, long data);

    /**
     * Put a long signed value into this memory area supposing this is an 
     * displaySignedTrailingI.
     */
    void put_Long_DSITI(int offset, int length, long data);

    /**
     * Put a long signed value into this memory area supposing this is an 
     * displaySignedTrailingM.
     */
    void put_Long_DSITM(int offset, int length, long data);

    /**
     * Put a BigInteger signed value into this memory area supposing this is an 
     * BigInteger displaySignedTrailingA.
     */
    void put_BigInteger_DSITA(int offset, int length, java.math.BigInteger data);

    /**
     * Put a BigInteger signed value into this memory area supposing this is an 
     * BigInteger displaySignedTrailingI.
     */
    void put_BigInteger_DSITI(int offset, int length, java.math.BigInteger data);

    /**
     * Put a BigInteger signed value into this memory area supposing this is an 
     * BigInteger displaySignedTrailingM.
     */
    void put_BigInteger_DSITM(int offset, int length, java.math.BigInteger data);

    /**
     * Put an integer signed value into this memory area supposing this is an 
     * displaySignedLeadingA.
     */
    void put_Int_DSILA(int offset, int length, int data);

    /**
     * Put an integer signed value into this memory area supposing this is an 
     * displaySignedLeadingI.
     */
    void put_Int_DSILI(int offset, int length, int data);

    /**
     * Put an integer signed value into this memory area supposing this is an 
     * displaySignedLeadingM.
     */
    void put_Int_DSILM(int offset, int length, int data);

    /**
     * Put a long signed value into this memory area supposing this is an 
     * displaySignedLeadingA.
     */
    void put_Long_DSILA(int offset, int length, long data);

    /**
     * Put a long signed value into this memory area supposing this is an 
     * displaySignedLeadingI.
     */
    void put_Long_DSILI(int offset, int length, long data);

    /**
     * Put a long signed value into this memory area supposing this is an 
     * displaySignedLeadingM.
     */
    void put_Long_DSILM(int offset, int length, long data);

    /**
     * Put a BigInteger signed value into this memory area supposing this is an 
     * BigInteger displaySignedLeadingA.
     */
    void put_BigInteger_DSILA(int offset, int length, java.math.BigInteger data);

    /**
     * Put a BigInteger signed value into this memory area supposing this is an 
     * BigInteger displaySignedLeadingI.
     */
    void put_BigInteger_DSILI(int offset, int length, java.math.BigInteger data);

    /**
     * Put a BigInteger signed value into this memory area supposing this is an 
     * BigInteger displaySignedLeadingM.
     */
    void put_BigInteger_DSILM(int offset, int length, java.math.BigInteger data);

    /**
     * Put an integer signed value into this memory area supposing this is an 
     * displaySignedSeparateTrailing.
     */
    void put_Int_DSST(int offset, int length, int data);

    /**
     * Put an integer signed value into this memory area supposing this is an 
     * displaySignedSeparateLeading.
     */
    void put_Int_DSSL(int offset, int length, int data);

    /**
     * Put a long signed value into this memory area supposing this is an 
     * displaySignedSeparateTrailing.
     */
    void put_Long_DSST(int offset, int length, long data);

    /**
     * Put a long signed value into this memory area supposing this is an 
     * displaySignedSeparateLeading.
     */
    void put_Long_DSSL(int offset, int length, long data);

    /**
     * Put a BigInteger signed value into this memory area supposing this is an 
     * BigInteger displaySignedSeparateTrailing.
     */
    void put_BigInteger_DSST(int offset, int length, java.math.BigInteger data);

    /**
     * Put a BigInteger signed value into this memory area supposing this is an 
     * BigInteger displaySignedSeparateLeading.
     */
    void put_BigInteger_DSSL(int offset, int length, java.math.BigInteger data);

    /**
     * Get an integer value from this memory area supposing this is a 
     * displayU.
     */
    int get_DU_Int(int offset, int length);

    /**
     * Get a long value from this memory area supposing this is a 
     * displayU.
     */
    long get_DU_Long(int offset, int length);

    /**
     * Get a BigInteger value from this memory area supposing this is a 
     * displayU.
     */
    java.math.BigInteger get_DU_BigInteger(int offset, int length);

    /**
     * Get an integer signed value from this memory area supposing this is an 
     * displaySignedTrailingA.
     */
    int get_DSITA_Int(int offset, int length);

    /**
     * Get an integer signed value from this memory area supposing this is an 
     * displaySignedTrailingI.
     */
    int get_DSITI_Int(int offset, int length);

    /**
     * Get an integer signed value from this memory area supposing this is an 
     * displaySignedTrailingM.
     */
    int get_DSITM_Int(int offset, int length);

    /**
     * Get a long signed value from this memory area supposing this is an 
     * displaySignedTrailingA.
     */
    long get_DSITA_Long(int offset, int length);

    /**
     * Get a long signed value from this memory area supposing this is an 
     * displaySignedTrailingI.
     */
    long get_DSITI_Long(int offset, int length);

    /**
     * Get a long signed value from this memory area supposing this is an 
     * displaySignedTrailingM.
     */
    long get_DSITM_Long(int offset, int length);

    /**
     * Get a BigInteger signed value from this memory area supposing this is an 
     * BigInteger displaySignedTrailingA.
     */
    java.math.BigInteger get_DSITA_BigInteger(int offset, int length);

    /**
     * Get a BigInteger signed value from this memory area supposing this is an 
     * BigInteger displaySignedTrailingI.
     */
    java.math.BigInteger get_DSITI_BigInteger(int offset, int length);

    /**
     * Get a BigInteger signed value from this memory area supposing this is an 
     * BigInteger displaySignedTrailingM.
     */
    java.math.BigInteger get_DSITM_BigInteger(int offset, int length);

    /**
     * Get an integer signed value from this memory area supposing this is an 
     * displaySignedLeadingA.
     */
    int get_DSILA_Int(int offset, int length);

    /**
     * Get an integer signed value from this memory area supposing this is an 
     * displaySignedLeadingI.
     */
    int get_DSILI_Int(int offset, int length);

    /**
     * Get an integer signed value from this memory area supposing this is an 
     * displaySignedLeadingM.
     */
    int get_DSILM_Int(int offset, int length);

    /**
     * Get a long signed value from this memory area supposing this is an 
     * displaySignedLeadingA.
     */
    long get_DSILA_Long(int offset, int length);

    /**
     * Get a long signed value from this memory area supposing this is an 
     * displaySignedLeadingI.
     */
    long get_DSILI_Long(int offset, int length);

    /**
     * Get a long signed value from this memory area supposing this is an 
     * displaySignedLeadingM.
     */
    long get_DSILM_Long(int offset, int length);

    /**
     * Get a BigInteger signed value from this memory area supposing this is an 
     * BigInteger displaySignedLeadingA.
     */
    java.math.BigInteger get_DSILA_BigInteger(int offset, int length);

    /**
     * Get a BigInteger signed value from this memory area supposing this is an 
     * displaySignedLeadingI.
     */
    java.math.BigInteger get_DSILI_BigInteger(int offset, int length);

    /**
     * Get a BigInteger signed value from this memory area supposing this is an 
     * BigInteger displaySignedLeadingM.
     */
    java.math.BigInteger get_DSILM_BigInteger(int offset, int length);

    /**
     * Put an integer value into this memory area supposing this is a 
     * packed unsigned.
     */
    void put_Int_PU(int offset, int length, int data);
    /**
     * These have the same parameters as put_Int_PU.
     */
    void put_Int_PSA(int offset, int length, int data);
    void put_Int_PSI(int offset, int length, int data);

    /**
     * Get an integer value from this memory area supposing this is a 
     * packed unsigned.
     */
    int get_PU_Int(int offset, int length);

    /**
     * These have the same parameters as get_PU_Int.
     */
    int get_PSI_Int(int offset, int length);
    int get_PSA_Int(int offset, int length);

    /**
     * Put a long value into this memory area supposing this is a 
     * packed unsigned.
     */
    void put_Long_PU(int offset, int length, long data);
    /**
     * These have the same parameters as put_Long_PU.
     */
    void put_Long_PSA(int offset, int length, long data);
    void put_Long_PSI(int offset, int length, long data);

    /**
     * Get a long value from this memory area supposing this is a 
     * packed unsigned.
     */
    long get_PU_Long(int offset, int length);
    /**
     * These have the same parameters as get_PU_Long.
     */
    long get_PSI_Long(int offset, int length);
    long get_PSA_Long(int offset, int length);

    /**
     * Put a BigInteger value into this memory area supposing this is a 
     * packed unsigned.
     */
    void put_BigInteger_PU(int offset, int length, java.math.BigInteger data);
    /**
     * These have the same parameters as put_BigInteger_PU.
     */
    void put_BigInteger_PSA(int offset, int length, java.math.BigInteger data);
    void put_BigInteger_PSI(int offset, int length, java.math.BigInteger data);

    /**
     * Get a BigInteger value from this memory area supposing this is a 
     * packed unsigned.
     */
    java.math.BigInteger get_PU_BigInteger(int offset, int length);
    /**
     * These have the same parameters as get_PU_BigInteger.
     */
    java.math.BigInteger get_PSI_BigInteger(int offset, int length);
    java.math.BigInteger get_PSA_BigInteger(int offset, int length);

    /**
     * Put a float data type into this memory area supposing this is an 
     * ieeeSinglePrecision.
     */
    void put_Float_C1S(int offset, float data);

    /**
     * This pairs with put_Float_C1S, and neither takes a length.
     */
    float get_C1S_Float(int offset);

    /**
     * This takes no length, and get_C2S_Double below reads the value back from the same offset
     * alone.
     */
    void put_Double_C2S(int offset, double data);

    double get_C2S_Double(int offset);

    /**
     * These take only an offset, with no length.
     */
    void clearSign_DUA(int offset);
    void clearSign_DUI(int offset);
    void clearSign_DUM(int offset);

    /**
     * Get an integer signed value from this memory area supposing this is an 
     * displaySignedSeparateTrailing.
     */
    int get_DSST_Int(int offset, int length);

    /**
     * Get a long signed value from this memory area supposing this is an 
     * displaySignedSeparateTrailing.
     */
    long get_DSST_Long(int offset, int length);

    /**
     * Get a BigInteger signed value from this memory area supposing this is an 
     * BigInteger displaySignedSeparateTrailing.
     */
    java.math.BigInteger get_DSST_BigInteger(int offset, int length);

    /**
     * Get an integer signed value from this memory area supposing this is an 
     * displaySignedSeparateLeading.
     */
    int get_DSSL_Int(int offset, int length);

    /**
     * Get a long signed value from this memory area supposing this is an 
     * displaySignedSeparateLeading.
     */
    long get_DSSL_Long(int offset, int length);

    /**
     * Get a BigInteger signed value from this memory area supposing this is an 
     * BigInteger displaySignedSeparateLeading.
     */
    java.math.BigInteger get_DSSL_BigInteger(int offset, int length);

    /**
     * This returns nothing, so any sum can only be written to chunk memory.
     */
    void add_DU_DU(int offset, int length, Chunk right, int rightOffset, int rightLength);

    /**
     * Both operands share one len here; use the overload with abyteLen and bbyteLen when the two
     * lengths differ.
     */
    int compareAlphaNum(int offset, Chunk c, int cOffset, int len);

    /**
     * maxDiffIndex is an array, so an implementation can hand a second value back to the caller
     * beside the returned int.
     */
    int compareAlphaNum(int offset, Chunk c, int cOffset, int len, int[] maxDiffIndex);

    /** 
    * Compares two alpha data operands according to the COBOL semantics. Returns negative, zero, 
    * or positive if left precedes, equals, or follows the right param.
    * @param offset the offset of the first operand in this chunk.
    * @param abyteLen the length of the first operand.
    * @param c the chunk holding the second operand.
    * @param cOffset the offset of the second operand.
    * @param bbyteLen the length of the second operand.
    * @return negative, zero, or positive if left operand precedes, equals, or follows the right 
    *         operand.
    */
    int compareAlphaNum(int offset, int abyteLen, Chunk c, int cOffset, int bbyteLen);

    /**
     * This matches the overload above, plus the maxDiffIndex array for passing a value back.
     */
    int compareAlphaNum(int offset, int abyteLen, Chunk c, int cOffset, int bbyteLen, int[] maxDiffIndex);

    /**
     * Compares two alpha data operands according to the COBOL semantics. Returns negative, zero, 
     * or positive if left precedes, equals, or follows the right param.
     *
     * @param offset the offset of the first operand in this chunk.
     * @param abyteLen the length of the first operand.
     * @param c the chunk holding the second operand.
     * @param cOffset the offset of the second operand.
     * @param bbyteLen the length of the second operand.
     * @return negative, zero, or positive if left operand precedes, equals, or follows the right 
     *         operand.
     */
    int compareAlphaNumRightAll(int offset, int abyteLen, Chunk c, int cOffset, int bbyteLen);

    /**
     * This matches compareAlphaNumRightAll above, plus the maxDiffIndex array for passing a value
     * back.
     */
    int compareAlphaNumRightAll(int offset, int abyteLen, Chunk c, int cOffset, int bbyteLen,
        int[] maxDiffIndex);

    /**
     * This has the same parameters as compareAlphaNumRightAll, so a swapped call still compiles;
     * check which of the two is meant.
     */
    int compareAlphaNumLeftAll(int offset, int abyteLen, Chunk c, int cOffset, int bbyteLen);

    /**
     * This matches compareAlphaNumLeftAll above, plus the maxDiffIndex array for passing a value
     * back.
     */
    int compareAlphaNumLeftAll(int offset, int abyteLen, Chunk c, int cOffset, int bbyteLen,
        int[] maxDiffIndex);

    /**
     * The second operand is a single byte instead of a range in another chunk, so only one length
     * is passed.
     */
    int compareAlphaNumAllByte(int offset, int abyteLen, byte b);

    /**
     * This matches compareAlphaNumAllByte above, plus the maxDiffIndex array for passing a value
     * back.
     */
    int compareAlphaNumAllByte(int offset, int abyteLen, byte b, int[] maxDiffIndex);

    int compareAlphaNumLeftAllRightAll(int offset, int abyteLen, Chunk c, int cOffset, int bbyteLen);

    /**
     * This matches compareAlphaNumLeftAllRightAll above, plus the maxDiffIndex array for passing a
     * value back.
     */
    int compareAlphaNumLeftAllRightAll(int offset, int abyteLen, Chunk c, int cOffset, int bbyteLen, int[] maxDiffIndex);


    byte[] getAsByteArray(int offset, int length);

    /**
     * These take a length but no offset, unlike the other field accessors, so their parameters
     * leave the caller no way to choose a position.
     */
    void fixSign_PSI(int len);

    void fixSign_PU(int len);
}
