package com.cymevel.vcobol.bridge;

import com.veltera.types.CobolNum;
import com.cymevel.vcobol.VCobolRuntime;
import com.cymevel.vcobol.memory.Chunk;

/**
 * Accessor for a numeric-edited item: values are edited by the picture when stored and read
 * back from the edited text.
 */
public class BridgeICobolVarNumericEdited extends BridgeINumericVar {

    private final String picture;
    private final byte currencySymbol;
    private final boolean decimalPointIsComma;
    private final boolean blankWhenZero;

    public BridgeICobolVarNumericEdited(Chunk chunk, int offset, int allocation, int digits, int scale, String picture,
            byte currencySymbol, boolean decimalPointIsComma, boolean blankWhenZero) {
        super(chunk, offset, allocation, digits, scale);
        this.picture = picture;
        this.currencySymbol = currencySymbol;
        this.decimalPointIsComma = decimalPointIsComma;
        this.blankWhenZero = blankWhenZero;
    }

    @Override
    public long tolong() {
        // Reads back through num(), which parses the edited text. The stored bytes are never read
        // as a plain number.
        return num().longValue();
    }

    @Override
    public boolean set(long newvalue) {
        VCobolRuntime.store_SINT64_AsNumericEdited(newvalue, chunk, offset, length, precision, scale, 0, picture,
                currencySymbol, decimalPointIsComma, blankWhenZero);
        return false;
    }

    @Override
    public CobolNum num() {
        // The edited text is decoded with the same currency symbol and decimal-point setting used
        // when storing, so a stored value can be read back.
        return new CobolNum(VCobolRuntime.load_NumericEdited_AsSFD160(chunk, offset, picture, currencySymbol, decimalPointIsComma));
    }

    @Override
    public boolean set(CobolNum valueToMove) {
        // Goes through BigDecimal, so fractional digits reach the edit; set(long) carries only
        // whole numbers.
        VCobolRuntime.store_SFD160_AsNumericEdited(valueToMove.bigDecimalValue(), chunk, offset, length, precision, scale, 0,
                picture, currencySymbol, decimalPointIsComma, blankWhenZero);
        return false;
    }
}
