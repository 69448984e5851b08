/*
 * Numbers that can also be written to, reporting their store accuracy and truncation needs.
 */
package com.cymevel.vcobol.compiler;

public interface WHNumberStorable extends WHNumber
{
    public void store(WHNumber whn);

    public void store(WHNumber whn, String prefix);

    public boolean needsTruncation(boolean arithmeticOp);

    public Accuracy getStoreAccuracy();
}
