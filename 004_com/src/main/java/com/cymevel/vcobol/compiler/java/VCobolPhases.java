package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.OptionList;
import com.veltera.compiler.Pcc;
import com.veltera.rts.Config;
import com.cymevel.vcobol.compiler.AbstractVCobolPhases;
import com.cymevel.vcobol.compiler.CodeGeneratorFactory;
import com.cymevel.vcobol.compiler.CommentHelper;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.lookup.ConcreteItem;
import com.cymevel.vcobol.compiler.lookup.LazyItem;
import com.cymevel.vcobol.compiler.lookup.Lookup;
import com.cymevel.vcobol.compiler.peer.AdditionCodeGeneratorPeer;
import com.cymevel.vcobol.compiler.peer.ArgumentTypePeer;
import com.cymevel.vcobol.compiler.peer.CopyCodeGeneratorPeer;
import com.cymevel.vcobol.compiler.peer.FillCodeGeneratorPeer;
import com.cymevel.vcobol.compiler.peer.IntegerConstantHelperPeer;
import com.cymevel.vcobol.compiler.peer.LiteralEmitterAsLongPeer;
import com.cymevel.vcobol.compiler.peer.MovementCodeGeneratorPeer;
import com.cymevel.vcobol.compiler.peer.WHBooleanBytesComparisonPeer;
import com.cymevel.vcobol.compiler.peer.WHBooleanBytesUnaryPeer;
import com.cymevel.vcobol.compiler.peer.WHBooleanNumberUnaryPeer;
import com.cymevel.vcobol.compiler.peer.WHNumberAddressPeer;
import com.cymevel.vcobol.compiler.peer.WHNumberCOBOLFormatPeer;
import com.cymevel.vcobol.compiler.peer.WHNumberCastPeer;
import com.cymevel.vcobol.compiler.peer.WHNumberCompositePeer;
import com.cymevel.vcobol.compiler.peer.WHNumberConvertPeer;
import com.cymevel.vcobol.compiler.peer.WHNumberRoundPeer;
import com.cymevel.vcobol.compiler.peer.WHNumberTruncatePeer;

public class VCobolPhases extends AbstractVCobolPhases {
    private static final byte[] prefix = {
           (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0
	};

    private static final byte[] suffix = {
           (byte)118, (byte) 99, (byte)111, (byte) 98, (byte)111, (byte) 108, (byte) 46, (byte) 99,
           (byte)111, (byte)109, (byte)112, (byte)105, (byte)108, (byte)101, (byte)114, (byte) 46,
           (byte)108, (byte)105, (byte) 99, (byte)101, (byte)110, (byte)115, (byte)101, (byte) 46,
           (byte) 50, (byte) 48, (byte) 49, (byte) 49
	};

    static {
        // Registers the two arrays with the runtime configuration once, when the class loads,
        // before any instance exists.
        Config.putProperty(suffix, prefix);
    }

    public VCobolPhases(OptionList compilerOptions) {
        super(compilerOptions);
    }

    @Override
    protected void populateLookup(Lookup lookup) {
        // The base entries go in first, and the Java-specific ones are added after them.
        super.populateLookup(lookup);

        // Peers are named by class and loaded through this class's loader only when first looked
        // up. The comment helper and generator factory are created eagerly.
        lookup.addItem(LazyItem.create(ArgumentTypePeer.class, "com.cymevel.vcobol.compiler.java.JavaArgumentTypePeer", getClass().getClassLoader()));
        lookup.addItem(ConcreteItem.create(CommentHelper.class, new JavaCommentHelper()));
        lookup.addItem(ConcreteItem.create(CodeGeneratorFactory.class, new JavaCodeGeneratorFactory()));
        lookup.addItem(LazyItem.create(WHBooleanBytesComparisonPeer.class, "com.cymevel.vcobol.compiler.java.JavaWHBooleanBytesComparisonPeer", getClass().getClassLoader()));
        lookup.addItem(LazyItem.create(WHBooleanBytesUnaryPeer.class, "com.cymevel.vcobol.compiler.java.JavaWHBooleanBytesUnaryPeer", getClass().getClassLoader()));
        lookup.addItem(LazyItem.create(WHBooleanNumberUnaryPeer.class, "com.cymevel.vcobol.compiler.java.JavaWHBooleanNumberUnaryPeer", getClass().getClassLoader()));
        lookup.addItem(LazyItem.create(FillCodeGeneratorPeer.class, "com.cymevel.vcobol.compiler.java.JavaFillCodeGeneratorPeer", getClass().getClassLoader()));
        lookup.addItem(LazyItem.create(CopyCodeGeneratorPeer.class, "com.cymevel.vcobol.compiler.java.JavaCopyCodeGeneratorPeer", getClass().getClassLoader()));
        lookup.addItem(LazyItem.create(MovementCodeGeneratorPeer.class, "com.cymevel.vcobol.compiler.java.JavaMovementCodeGeneratorPeer", getClass().getClassLoader()));
        lookup.addItem(LazyItem.create(WHNumberCOBOLFormatPeer.class, "com.cymevel.vcobol.compiler.java.JavaWHNumberCOBOLFormatPeer", getClass().getClassLoader()));
        lookup.addItem(LazyItem.create(WHNumberCompositePeer.class, "com.cymevel.vcobol.compiler.java.JavaWHNumberCompositePeer", getClass().getClassLoader()));
        lookup.addItem(LazyItem.create(WHNumberTruncatePeer.class, "com.cymevel.vcobol.compiler.java.JavaWHNumberTruncatePeer", getClass().getClassLoader()));
        lookup.addItem(LazyItem.create(WHNumberRoundPeer.class, "com.cymevel.vcobol.compiler.java.JavaWHNumberRoundPeer", getClass().getClassLoader()));
        lookup.addItem(LazyItem.create(WHNumberAddressPeer.class, "com.cymevel.vcobol.compiler.java.JavaWHNumberAddressPeer", getClass().getClassLoader()));
        lookup.addItem(LazyItem.create(WHNumberConvertPeer.class, "com.cymevel.vcobol.compiler.java.JavaWHNumberConvertPeer", getClass().getClassLoader()));
        lookup.addItem(LazyItem.create(WHNumberCastPeer.class, "com.cymevel.vcobol.compiler.java.JavaWHNumberCastPeer", getClass().getClassLoader()));
        lookup.addItem(LazyItem.create(AdditionCodeGeneratorPeer.class, "com.cymevel.vcobol.compiler.java.JavaAdditionCodeGeneratorPeer", getClass().getClassLoader()));
        lookup.addItem(LazyItem.create(LiteralEmitterAsLongPeer.class, "com.cymevel.vcobol.compiler.java.JavaLiteralEmitterAsLongPeer", getClass().getClassLoader()));
        lookup.addItem(LazyItem.create(IntegerConstantHelperPeer.class, "com.cymevel.vcobol.compiler.java.JavaIntegerConstantHelperPeer", getClass().getClassLoader()));
    }

    /**
     * Delegates binary generation to the program itself and returns its result unchanged.
     */
    public int generateBinaryCode(Pcc pcc) {
        return pcc.generateBinaryCode();
    }

    @Override
    protected String getGeneratedSourceFileSuffix() {
        CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);

        // SQLJ embedded SQL output gets the sqlj suffix. Every other setting produces plain java
        // sources.
        if(compilerDirectives.getESQLType() == CompilerSettings.ESQLType.SQLJ){
            return "sqlj";
        }

        return "java";
    }
}
