/*
 * Sets up the compile phases for the C++ back end by filling the shared Lookup with the C
 * implementations of the generator services. After the base class's registrations, it adds fifteen
 * peers lazily, by class name through this class's loader, and two services as instances built at
 * once. Code generators later obtain these services from Lookup.getDefault(), so they are
 * available only after populateLookup has run. It also names the generated source suffix and
 * passes binary generation to the Pcc.
 */
package com.cymevel.vcobol.compiler.c;

import com.veltera.compiler.OptionList;
import com.veltera.compiler.Pcc;
import com.cymevel.vcobol.compiler.AbstractVCobolPhases;
import com.cymevel.vcobol.compiler.CodeGeneratorFactory;
import com.cymevel.vcobol.compiler.CommentHelper;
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
import com.cymevel.vcobol.compiler.peer.WHNumberAddressPeer;
import com.cymevel.vcobol.compiler.peer.WHNumberCOBOLFormatPeer;
import com.cymevel.vcobol.compiler.peer.WHNumberCastPeer;
import com.cymevel.vcobol.compiler.peer.WHNumberCompositePeer;
import com.cymevel.vcobol.compiler.peer.WHNumberConvertPeer;
import com.cymevel.vcobol.compiler.peer.WHNumberRoundPeer;
import com.cymevel.vcobol.compiler.peer.WHNumberTruncatePeer;

public class VCobolPhases extends AbstractVCobolPhases {

	public VCobolPhases(OptionList compilerOptions) {
		super(compilerOptions);
	}

	@Override
	protected void populateLookup(Lookup lookup) {
		// The base class's registrations are added first, then the C++ ones below.
		super.populateLookup(lookup);

		// Only the class name is passed, as a string, so the Java compiler does not check it; a
		// wrong or renamed class name is not caught at build time.
		lookup.addItem(LazyItem.create(ArgumentTypePeer.class, 
				"com.cymevel.vcobol.compiler.c.CArgumentTypePeer",
				this.getClass().getClassLoader())
				);
		// Unlike the peers, the comment helper and the code generator factory are built here as
		// concrete instances when the lookup is filled.
		lookup.addItem(ConcreteItem.create(CommentHelper.class,
                new CCommentHelper()));
		lookup.addItem(ConcreteItem.create(CodeGeneratorFactory.class,
				new CCodeGeneratorFactory()));

		// The remaining peers follow the same pattern: each interface is paired with its C++
		// class, named by a string and loaded through this class's loader.
		lookup.addItem(LazyItem.create(WHNumberCOBOLFormatPeer.class,
				"com.cymevel.vcobol.compiler.c.CWHNumberCOBOLFormatPeer",
				this.getClass().getClassLoader())
				);
		lookup.addItem(LazyItem.create(FillCodeGeneratorPeer.class,
				"com.cymevel.vcobol.compiler.c.CFillCodeGeneratorPeer",
				this.getClass().getClassLoader())
				);
		lookup.addItem(LazyItem.create(CopyCodeGeneratorPeer.class,
				"com.cymevel.vcobol.compiler.c.CCopyCodeGeneratorPeer",
				this.getClass().getClassLoader())
				);
		lookup.addItem(LazyItem.create(WHNumberCompositePeer.class,
				"com.cymevel.vcobol.compiler.c.CWHNumberCompositePeer",
				this.getClass().getClassLoader())
				);
		lookup.addItem(LazyItem.create(WHNumberTruncatePeer.class,
				"com.cymevel.vcobol.compiler.c.CWHNumberTruncatePeer",
				this.getClass().getClassLoader())
				);
		lookup.addItem(LazyItem.create(WHNumberRoundPeer.class,
				"com.cymevel.vcobol.compiler.c.CWHNumberRoundPeer",
				this.getClass().getClassLoader())
				);
		lookup.addItem(LazyItem.create(WHNumberAddressPeer.class,
				"com.cymevel.vcobol.compiler.c.CWHNumberAddressPeer",
				this.getClass().getClassLoader())
				);
		lookup.addItem(LazyItem.create(WHNumberConvertPeer.class,
				"com.cymevel.vcobol.compiler.c.CWHNumberConvertPeer",
				this.getClass().getClassLoader())
				);
		lookup.addItem(LazyItem.create(WHBooleanBytesComparisonPeer.class,
				"com.cymevel.vcobol.compiler.c.CWHBooleanBytesComparisonPeer",
				this.getClass().getClassLoader())
				);
		lookup.addItem(LazyItem.create(WHNumberCastPeer.class,
				"com.cymevel.vcobol.compiler.c.CWHNumberCastPeer",
				this.getClass().getClassLoader())
				);
		lookup.addItem(LazyItem.create(AdditionCodeGeneratorPeer.class,
				"com.cymevel.vcobol.compiler.c.CAdditionCodeGeneratorPeer",
				this.getClass().getClassLoader())
				);
		lookup.addItem(LazyItem.create(LiteralEmitterAsLongPeer.class,
				"com.cymevel.vcobol.compiler.c.CLiteralEmitterAsLongPeer",
				this.getClass().getClassLoader())
				);
		lookup.addItem(LazyItem.create(IntegerConstantHelperPeer.class,
				"com.cymevel.vcobol.compiler.c.CIntegerConstantHelperPeer",
				this.getClass().getClassLoader())
				);
		lookup.addItem(LazyItem.create(MovementCodeGeneratorPeer.class,
				"com.cymevel.vcobol.compiler.c.CMovementCodeGeneratorPeer",
				this.getClass().getClassLoader())
				);
	}
	
	/**
	 * Returns whatever int the Pcc returns, with no handling of its own.
	 */
	public int generateBinaryCode(Pcc pcc) {
		return pcc.generateBinaryCode();
	}

	@Override
	protected String getGeneratedSourceFileSuffix() {
		// Generated sources get the "cpp" suffix to match the C++ code that the generators emit.
		return "cpp";
	}
}
