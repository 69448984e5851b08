/*
 * Declares one method that returns a String comparing two WHBytes operands under a given operation
 * and collating sequence.
 */
package com.cymevel.vcobol.compiler.peer;

import com.cymevel.vcobol.compiler.CollatingSequence;
import com.cymevel.vcobol.compiler.WHBooleanBytesComparison;
import com.cymevel.vcobol.compiler.WHBytes;

public interface WHBooleanBytesComparisonPeer {

	String getAsString(WHBytes a, WHBytes b, WHBooleanBytesComparison.Operation op, CollatingSequence cs);

}
