/*
 * Emits Java source lines that move values between program variables and numbered embedded-SQL
 * data holders named dh_<index>. Load code copies an operand into a holder, store code copies a
 * holder back into a variable, and set-type code tells a holder which Java type to expect. Each of
 * these first decides between a numeric path and a byte-chunk path. Byte chunks have a simple form
 * and a varying form whose first two bytes carry the current length. Output goes to the Coder from
 * Lookup unless one is passed in, and the SQLJ setting changes only how 128-bit integers are
 * loaded.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.datamodel.GroupItem;
import com.cymevel.vcobol.compiler.datamodel.Item;
import com.cymevel.vcobol.compiler.datamodel.formula.CompositeFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantStringFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.compiler.datamodel.formula.FormulaOperation;
import com.cymevel.vcobol.compiler.java.NumericStoreCodeGenerator;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class DataHolderCodeGenerator
{
    /**
     * True only for the SQLJ embedded-SQL type. It makes SINT128 loads use BigDecimal instead of
     * BigInteger.
     */
    private final boolean sqlj;

    public DataHolderCodeGenerator(CompilerSettings.ESQLType esqlType)
    {
        if (esqlType == CompilerSettings.ESQLType.SQLJ)
        {
            sqlj = true;
        }
        else
        {
            sqlj = false;
        }
    }

    /**
     * Behaves as the non-SQLJ case.
     */
    public DataHolderCodeGenerator()
    {
        sqlj = false;
    }

    /**
     * Uses the Coder registered with Lookup.
     */
    public String generateLoadCode(WHOperand whop, int holderIndex, boolean handle)
    {
        return generateLoadCode(Lookup.getDefault().lookup(Coder.class), whop, holderIndex, handle);
    }

    /**
     * Returns the Java type name the holder receives. With a null coder nothing is printed and
     * only the type name is computed. Numeric availability is tested first, so an operand usable
     * both ways is loaded as a number.
     */
    public String generateLoadCode(Coder coder, WHOperand whop, int holderIndex, boolean handle)
    {
        if (whop.availableAsWHNumber())
        {
            WHNumber whn = whop.getAsWHNumber();
            return generateLoadNumericCode(coder, whn, holderIndex, handle);
        }
        else
        if (whop.availableAsWHBytes())
        {
            if (coder != null)
            {
                generateLoadBytesCode(coder, whop, holderIndex);
            }
            // Byte chunks always report String, whatever their content.
            return "String";
        }
        else
        {
            throw new UnsupportedOperationException("Cannot handle WHOperand" + whop);
        }
    }

    /**
     * Builds dh_<index>.set<Type>(<value>); and returns <Type>. Example: an SINT64 value x with
     * holder 3 emits "dh_3.setLong(x);" and returns "Long". SINT32 with handle set emits setHandle
     * but still returns "Integer".
     */
    private String generateLoadNumericCode(Coder coder, WHNumber whn, int holderIndex, boolean handle)
    {
        ArgumentType at = whn.getArgumentType();
        StringBuilder sb = new StringBuilder();
        String Return;
        sb.append("dh_" + holderIndex + ".set");
        switch (at)
        {
            case SINT32 :
                if (handle)
                {
                    sb.append("Handle(" + whn.getAsString());
                }
                else
                {
                    sb.append("Integer(" + whn.getAsString());
                }
                Return = "Integer";
                break;
            case SINT64 :
                sb.append("Long(" + whn.getAsString());
                Return = "Long";
                break;
            case SINT128 :
                if (sqlj)
                {
                    sb.append("BigDecimal(" + whn.getAsString());
                    Return = "BigDecimal";
                }
                else
                {
                    sb.append("BigInteger(" + whn.getAsString());
                    Return = "BigInteger";
                }
                break;
            case SFD568 :
                // SFD568 values are first reduced to SFD160 at the same accuracy, then passed as
                // BigDecimal.
                WHNumber whnc = WHNumberConvert.reduce(whn, ArgumentType.SFD160, whn.getAccuracy());
                sb.append("BigDecimal(" + whnc.getAsString());
                Return = "BigDecimal";
                break;
            case SFD160 :
                sb.append("BigDecimal(" + whn.getAsString());
                Return = "BigDecimal";
                break;
            case SFB32 :
                sb.append("Float(" + whn.getAsString());
                Return = "Float";
                break;
            case SFB64 :
                sb.append("Double(" + whn.getAsString());
                Return = "Double";
                break;
            default:
                // An unlisted argument type throws before anything is printed, so no partial line
                // is emitted.
                throw new UnsupportedOperationException("Unsupported argument type " + at);
        }
        sb.append(");");

        if (coder != null)
        {
            coder.println(sb.toString());
        }
        
        return Return;
    }

    /**
     * The varying form is used only for a variable whose metadata is a GroupItem flagged as ESQL
     * varying. Every other bytes operand, including non-variable ones, uses the simple form.
     */
    private void generateLoadBytesCode(Coder coder, WHOperand whop, int holderIndex)
    {
        if (whop.availableAsWHBytesVariable())
        {
            VariableName vn = whop.getVariableName();
            VariableDeclaration vd = vn.getVarDecl();
            Item it = (Item)vd.getMetaData();
            if (it instanceof GroupItem)
            {
                GroupItem gi = (GroupItem)it;
                if (gi.isESQLVarying())
                {
                    generateLoadBytesVaryingCode(coder, gi, whop.getAsWHBytes(), holderIndex);
                }
                else
                {
                    generateLoadBytesSimpleCode(coder, whop.getAsWHBytes(), holderIndex);
                }
            }
            else
            {
                generateLoadBytesSimpleCode(coder, whop.getAsWHBytes(), holderIndex);
            }
        }
        else
        {
            generateLoadBytesSimpleCode(coder, whop.getAsWHBytes(), holderIndex);
        }
    }

    /**
     * Passes the whole size as both the current and the maximum length.
     */
    private void generateLoadBytesSimpleCode(Coder coder, WHBytes whb, int holderIndex)
    {
        String currentLengthString = whb.getSize().getAsString();
        String maximumLengthString = whb.getSize().getAsString();
        coder.println(
                "dh_" + holderIndex +
                ".setChunk(" +
                whb.getChunkName() + ", " +
                whb.getPosition().getAsString() + ", " +
                currentLengthString + "," + maximumLengthString +
                ");" );
    }

    /**
     * Skips the 2-byte length prefix: data starts at position plus 2, the maximum length is size
     * minus 2, and the current length is read at run time from the prefix. So a 52-byte varying
     * group allows 50 bytes of data.
     */
    private void generateLoadBytesVaryingCode(Coder coder, GroupItem gi, WHBytes whb, int holderIndex)
    {
        // The first child holds the 2-byte length of the varying item
        Item it = gi.getChildren().get(0);
        VariableDeclaration lenVD = it.getVariableDeclaration();
        // The length item's type code selects how the two length bytes are read: 10 picks the C4S
        // reader, and any other code picks the C5S reader.
        int efdType = lenVD.getEfdType();
        String tag;
        if (efdType == 10)
        {
            tag = ".get_C4S_Int(";
        }
        else
        {
            tag = ".get_C5S_Int(";
        }
        String currentLengthString =
                whb.getChunkName() + tag +
                whb.getPosition().getAsString() + ", 2)";
        Formula posX = CompositeFormula.reduce(
                whb.getPosition().getAsNarrowedFormula(),
                FormulaOperation.ADD,
                new ConstantIntegerFormula(2) );
        Formula maxLength = CompositeFormula.reduce(
                whb.getSize().getAsNarrowedFormula(),
                FormulaOperation.SUBTRACT,
                new ConstantIntegerFormula(2) );
        coder.println(
                "dh_" + holderIndex +
                ".setChunk(" +
                whb.getChunkName() + ", " +
                posX + ", " +
                currentLengthString + "," + maxLength +
                ");" );
    }

    /**
     * Numbers are written through NumericStoreCodeGenerator and bytes through the chunk store
     * path. The storable-number test runs first.
     */
    public void generateStoreCode(VariableName vn, int holderIndex)
    {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        WHOperand whop = new WHOperand(vn);
        if (whop.availableAsWHNumberStorable())
        {
            WHNumberStorable whns = whop.getAsWHNumberStorable();
            generateStoreNumericCode(coder, whns, holderIndex);
        }
        else
        if (whop.availableAsWHBytes())
        {
            generateStoreBytesCode(coder, whop, holderIndex);
        }
        else
        {
            throw new UnsupportedOperationException("Cannot handle WHOperand" + whop);
        }
    }

    /**
     * Wraps dh_<index> as a numeric source of the target's own argument type and lets
     * NumericStoreCodeGenerator produce the code that converts it into the target.
     */
    private void generateStoreNumericCode(Coder coder, WHNumberStorable whns, int holderIndex)
    {
        ArgumentType at = whns.getArgumentType();
        WHNumberDataHolder whndh = new WHNumberDataHolder("dh_" + holderIndex, at);
        NumericStoreCodeGenerator nscg = new NumericStoreCodeGenerator();
        nscg.generateCode(whndh, whns, false, false, null, "");
    }

    private void generateStoreBytesCode(Coder coder, WHOperand whop, int holderIndex)
    {
        if (whop.availableAsWHBytesVariable())
        {
            VariableName vn = whop.getVariableName();
            VariableDeclaration vd = vn.getVarDecl();
            Item it = (Item)vd.getMetaData();
            if (it instanceof GroupItem)
            {
                GroupItem gi = (GroupItem)it;
                if (gi.isESQLVarying())
                {
                    generateStoreBytesVaryingCode(coder, gi, whop.getAsWHBytes(), holderIndex);
                }
                else
                {
                    generateStoreBytesSimpleCode(coder, whop.getAsWHBytes(), holderIndex);
                }
            }
            else
            {
                generateStoreBytesSimpleCode(coder, whop.getAsWHBytes(), holderIndex);
            }
        }
        else
        {
            generateStoreBytesSimpleCode(coder, whop.getAsWHBytes(), holderIndex);
        }
    }

    private void generateStoreBytesSimpleCode(Coder coder, WHBytes whb, int holderIndex)
    {
        // Fixed-length chunks need no extra store code.
    }

    /**
     * Only the length prefix needs writing: the holder's current chunk length is put into the 2
     * bytes at the item's position. The writer is picked by the same type-code test used on load.
     */
    private void generateStoreBytesVaryingCode(Coder coder, GroupItem gi, WHBytes whb, int holderIndex)
    {
        // The first child holds the 2-byte length of the varying item
        Item it = gi.getChildren().get(0);
        VariableDeclaration lenVD = it.getVariableDeclaration();
        int efdType = lenVD.getEfdType();
        String tag;
        if (efdType == 10)
        {
            tag = ".put_Int_C4S(";
        }
        else
        {
            tag = ".put_Int_C5S(";
        }
        coder.println(
                whb.getChunkName() + tag +
                whb.getPosition().getAsString() + ", 2, " +
                "dh_" + holderIndex + ".getChunkCurrentLength());" );
    }

    /**
     * Numbers get an explicit setType line. Byte items reuse the load path, so they emit the same
     * setChunk line a load would.
     */
    public void generateSetTypeCode(VariableName vn, int holderIndex)
    {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        WHOperand whop = new WHOperand(vn);
        if (whop.availableAsWHNumberStorable())
        {
            WHNumberStorable whns = whop.getAsWHNumberStorable();
            generateSetTypeNumericCode(coder, whns, holderIndex);
        }
        else
        if (whop.availableAsWHBytes())
        {
            generateLoadBytesCode(coder, whop, holderIndex);
        }
        else
        {
            throw new UnsupportedOperationException("Cannot handle WHOperand" + whop);
        }
    }

    /**
     * Stores the Java int expression text straight into vn without any holder. The text is wrapped
     * as a constant string formula and converted like any numeric source, and non-numeric targets
     * are rejected.
     */
    public void generateStoreIntCode(VariableName vn, String intExpr)
    {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        WHOperand whop = new WHOperand(vn);
        if (whop.availableAsWHNumberStorable())
        {
            WHNumberStorable whns = whop.getAsWHNumberStorable();
            whns.getArgumentType();
            WHNumber whndh = WHNumberFormula.reduce(new ConstantStringFormula(intExpr));
            NumericStoreCodeGenerator nscg = new NumericStoreCodeGenerator();
            nscg.generateCode(whndh, whns, false, false, null, "");
        }
        else
        {
            throw new UnsupportedOperationException("Cannot handle WHOperand" + whop);
        }
    }

    /**
     * Emits dh_N.setType(ESQLDataHolder.Type.X); with X taken from the argument type. SINT128 maps
     * to BigInteger here whatever the SQLJ setting, and both decimal types map to BigDecimal.
     */
    private void generateSetTypeNumericCode(Coder coder, WHNumberStorable whns, int holderIndex)
    {
        ArgumentType at = whns.getArgumentType();
        StringBuilder sb = new StringBuilder();
        sb.append("dh_" + holderIndex + ".setType(ESQLDataHolder.Type.");
        switch (at)
        {
            case SINT32 :
                sb.append("INT");
                break;
            case SINT64 :
                sb.append("LONG");
                break;
            case SINT128 :
                sb.append("BigInteger");
                break;
            case SFD568 :
                sb.append("BigDecimal");
                break;
            case SFD160 :
                sb.append("BigDecimal");
                break;
            case SFB32 :
                sb.append("Float");
                break;
            case SFB64 :
                sb.append("Double");
                break;
            default:
                throw new UnsupportedOperationException("Unsupported argument type " + at);
        }
        sb.append(");");

        coder.println(sb.toString());
    }
}
