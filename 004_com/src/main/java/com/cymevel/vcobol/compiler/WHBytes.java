/*
 * The contract for a byte-range operand in generated code. It exposes its chunk, position, size
 * and address, renders and registerizes itself, and builds comparison nodes under a collating
 * sequence.
 */
package com.cymevel.vcobol.compiler;

public interface WHBytes {
    
    String getChunkName();

    WHNumber getPosition();

    WHNumber getSize();
    
    WHNumber getTargetSize();
    
    WHNumber getAddress();
    
    String getAsString();
    
    WHBytesRegister registerize();
    
    WHBoolean equalTo(WHBytes that, CollatingSequence collatingSequence);

    /**
     * Returns a numeric node, unlike the boolean comparisons around it.
     */
    WHNumber compareTo(WHBytes that, CollatingSequence collatingSequence);

    WHBoolean lessThan(WHBytes that, CollatingSequence collatingSequence);

    WHBoolean lessThanOrEqualTo(WHBytes that, CollatingSequence collatingSequence);

    WHBoolean greaterThan(WHBytes that, CollatingSequence collatingSequence);

    WHBoolean greaterThanOrEqualTo(WHBytes that, CollatingSequence collatingSequence);

    /**
     * Maps to the STARTS_WITH comparison kind, which has no complementary operator when negated.
     */
    WHBoolean startsWith(WHBytes that, CollatingSequence collatingSequence);
    
    WHBytes max(WHBytes that);
    
    WHBytes min(WHBytes that);
    
}
