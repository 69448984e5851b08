package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.lookup.Lookup;
import com.cymevel.vcobol.compiler.peer.WHNumberAddressPeer;

public class WHNumberAddress extends WHNumberBase {
    private WHBytes whb;
    private ArgumentType at;
    private Accuracy a;

    /**
     * Create a WH object representing the base address of a WHBytes object.
     * The argument type follows the configured pointer size.
     *
     * @param whb The WHBytes wh object of which address is to be retrieved
     */
    public WHNumberAddress(WHBytes whb) {
        // The constructor reads the pointer size from the settings, so that setting must be in
        // place before the object is built.
        this.whb = whb;

        CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
        if (compilerDirectives.getPointerType() == CompilerSettings.PointerType.POINTER_64_BIT) {
            at = ArgumentType.SINT64;
        } else {
            at = ArgumentType.SINT32;
        }

        // An address is an integer, so the accuracy has zero digits and zero scale.
        a = new Accuracy(0, 0);
    }

    @Override
    public ArgumentType getArgumentType() {
        return at;
    }

    @Override
    public Accuracy getAccuracy() {
        return a;
    }

    @Override
    public String getAsString() {
        // The address text comes from the looked-up peer, not from this class.
        return Lookup.getDefault().lookup(WHNumberAddressPeer.class).getBaseAddressAsString(whb);
    }
}
