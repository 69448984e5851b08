/*
 * Describes a synthetic integer held in a register's chunk as a COBOL-format number. Its storage
 * starts at position 0 and spans sizeInBytes, and a single flag chooses between binary and DISPLAY
 * usage. Reads and stores go through the inherited binary routines, and the value is reported as
 * SINT32.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.datamodel.ChunkDescriptor;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;

/**
 * Realizza una variabile sintetica che contiene un intero.
 *
 */
public class WHNumberSynthetic extends WHNumberCOBOLFormat
{

    /**
     * Its name identifies the chunk the value lives in.
     */
    private final Register r;
    /**
     * Used for the logical length, the physical length and the constant size formula.
     */
    private final int sizeInBytes;
    /**
     * isBinary and isUsageDisplay both read this flag, so they always return opposite values.
     */
    private final boolean display;
    private final boolean signed;

    /**
     *
     * @param r variabile di appoggio
     * @param sizeInBytes dimensione
     * @param display true se DISPLAY, altrimenti false
     * @param signed se con segno o senza
     */
    public WHNumberSynthetic(Register r, int sizeInBytes, boolean display, boolean signed)
    {
        this.r = r;
        this.sizeInBytes = sizeInBytes;
        this.display = display;
        this.signed = signed;
    }

    @Override
    protected ChunkDescriptor getChunkDescriptor()
    {
        // A fresh descriptor is built from the register name on each call.
        return new ChunkDescriptor(r.getName());
    }

    @Override
    protected Formula getPositionFormula()
    {
        // The value always begins at offset 0 of the register's chunk.
        return new ConstantIntegerFormula(0);
    }

    @Override
    protected Formula getSizeFormula()
    {
        return new ConstantIntegerFormula(sizeInBytes);
    }

    @Override
    public boolean isBinary()
    {
        return !display;
    }

    @Override
    protected boolean isUsageDisplay()
    {
        return display;
    }

    @Override
    protected boolean isNative()
    {
        return false;
    }

    @Override
    protected boolean isAligned()
    {
        return false;
    }

    @Override
    protected WHBytes getWHBytes()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected boolean isBlank()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected boolean isSignLeading()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected boolean isSignSeparate()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected int getScale()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected int getLogicalLength()
    {
        return sizeInBytes;
    }

    @Override
    public boolean isSigned()
    {
        return signed;
    }

    @Override
    protected boolean isEdited()
    {
        return false;
    }

    @Override
    protected int getPhysicalLength()
    {
        return sizeInBytes;
    }

    @Override
    public ArgumentType getArgumentType()
    {
        // The type and accuracy are fixed and do not depend on sizeInBytes or the signed flag.
        return ArgumentType.SINT32;
    }

    @Override
    public Accuracy getAccuracy()
    {
        return new Accuracy(8, 0);
    }

    @Override
    public Accuracy getStoreAccuracy()
    {
        return getAccuracy();
    }

    @Override
    public String getAsString()
    {
        // Reading always uses the binary path, even when display is true.
        return getAsStringBinary();
    }

    @Override
    public void store(WHNumber whn, String prefix)
    {
        // Stores likewise always use the binary routine, regardless of the display flag.
        storeBinary(whn, prefix);
    }

    @Override
    public boolean needsTruncation(boolean arithmeticOp)
    {
        // Reports that no truncation is needed before a store.
        return false;
    }

}
