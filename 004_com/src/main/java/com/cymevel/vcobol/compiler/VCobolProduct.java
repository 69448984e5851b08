/*
 * Sets process-wide product configuration for the compiler. It registers a prefix with two byte
 * arrays in the runtime Config, then gives OptionList one set of options to treat as implicit and
 * one set to treat as disallowed. All of this happens in one static call, and the private
 * constructor keeps the class from being instantiated.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.OptionList;
import com.veltera.rts.Config;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class VCobolProduct {
    
    /**
     * Each call builds fresh sets and passes them to the static setters of Config and OptionList,
     * so it must run before anything reads those settings.
     */
    public static void configure() {
        Config.setPrefix("vcobol", new byte[]{
          'v', 'c', 'o', 'b', 'o', 'l', '.', 'l', 'i', 'c', 'e', 'n', 's', 'e', '.',
          '2', '0', '1', '1'
        }, new byte[]{ 
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        });

        // A single-element immutable set holding the one option handed over as implicit.
        Set<String> alwaysSpecifiedOptions = Collections.singleton("-xwh");

        // The HashSet is filled here and wrapped as unmodifiable only when it is passed on below.
        Set<String> neverAllowedOptions = new HashSet<>();
        neverAllowedOptions.add("-b");
        neverAllowedOptions.add("-cdlz");
        neverAllowedOptions.add("-cp");
        neverAllowedOptions.add("-cudc");
        neverAllowedOptions.add("-dcd");
        neverAllowedOptions.add("-cva");
        neverAllowedOptions.add("-g");
        neverAllowedOptions.add("-ostrip");
        neverAllowedOptions.add("-sc");
        neverAllowedOptions.add("-sysc");
        neverAllowedOptions.add("-va");
        neverAllowedOptions.add("-vh");
        neverAllowedOptions.add("-vu");
        neverAllowedOptions.add("-vx");
        neverAllowedOptions.add("-wd2");
        neverAllowedOptions.add("-xosrt");
        neverAllowedOptions.add("-xo0");
        neverAllowedOptions.add("-xcv");
        neverAllowedOptions.add("-xms");
        neverAllowedOptions.add("-xmsn");
        neverAllowedOptions.add("-xwh");
        neverAllowedOptions.add("-ze");
        
        // Wrapping means the receiver cannot alter these sets through the references it is given.
        OptionList.setImplicitOptions(Collections.unmodifiableSet(alwaysSpecifiedOptions));
        OptionList.setDisallowedOptions(Collections.unmodifiableSet(neverAllowedOptions));
    }

    private VCobolProduct() {
    }        
}
