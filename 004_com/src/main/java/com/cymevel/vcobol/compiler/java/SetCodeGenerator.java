/*
 * Emits Java source for several forms of the SET statement, printing each statement through the
 * Coder taken from Lookup. Setting a linkage item from an address asks the runtime chunk factory
 * for a chunk at that numeric value and slices the item over it. Setting it from a data item
 * slices it over that item's chunk and position, or nulls it when no value is given. SET
 * CONFIGURATION emits one environment-property call per name and value pair.
 */
package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Set;
import com.veltera.compiler.Token;
import com.cymevel.vcobol.compiler.AbstractSetCodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.FeatureNotYetSupportedException;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHBytesVariable;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.List;

/**
 *
 * Java code generator for the SET verb handling
 */

public class SetCodeGenerator extends AbstractSetCodeGenerator
{


	/** Expression that yields the runtime chunk factory. */
	private static final String GET_CHUNK_FACTORY = "VCobolRuntime.getChunkFactory()";
	
	@Override
	protected void generateCodeSetAddressOfToPointer(Set set)
	{
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		// Generate this:
		//  <linkage item>.slice(
		//    VCobolRuntime.getChunkFactory().
		//       getChunk(<vnValue>,<max size of linkage item>),
		//    0, <max size of linkage item>
		//    );
		WHOperand fop = new WHOperand(set.getVnValue());
		WHBytesVariable tbv = new WHBytesVariable( set.getLinkageItem() );
		// The slice starts at offset 0 and spans the linkage item's maximum size, the same size
		// requested from getChunk, so the item covers the whole chunk.
		coder.println(
			 tbv.getChunkName()+".slice("+
			 GET_CHUNK_FACTORY+".getChunk("+
			 fop.getAsWHNumber().getAsString()+","+tbv.getMaximumSize().getAsString()+"), "+
			 "0, "+
			 tbv.getMaximumSize().getAsString()+
			 ");"
			 );
	}

	@Override
	protected void generateCodeSetAddressOfLinkageItem(Set set)
	{
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		// With no value the linkage item is made null. Otherwise
		// fetch the variable chunk of the value.
		// Then: tbv.slice( vBytes.getChunkName(), vBytes.getPosition.getAsString(),tbv.getMaximumSize().getAsString());
		
		WHBytesVariable tbv = new WHBytesVariable( set.getLinkageItem() );
		// Only when both the variable and the token value are absent is the item nulled; either
		// one alone selects the slice branch.
		if( set.getVnValue() == null &&
				set.getTkValue() == null )
		{
			coder.println( tbv.getChunkName()+".makeNull();" );
		} else {
			WHOperand fop = new WHOperand( set.getVnValue(), set.getTkValue() );
			WHBytes fBytes = fop.getAsWHBytesVariable();
			coder.println( tbv.getChunkName()+".slice("+
					fBytes.getChunkName()+", "+
					fBytes.getPosition().getAsString()+", "+
					tbv.getMaximumSize().getAsString()+");");
		}
	}

	@Override
	protected void generateCodeSetConfiguration(Set set)
	{
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		
		List envNames = set.getEnvNameList();
		List envValues = set.getEnvValueList();
		
		// Names and values are paired by the same index i, so the value list needs at least as
		// many entries as the name list.
		for (int i = 0; i < envNames.size(); i++)
		{
			WHOperand nameOp = new WHOperand(envNames.get(i));
			if (!nameOp.availableAsWHBytes())
				throw new FeatureNotYetSupportedException("SET CONFIGURATION with non-alpha name", set.getKeyWord());
			WHBytes nameBytes = nameOp.getAsWHBytes();
			
			WHOperand valueOp = new WHOperand(envValues.get(i));
			if (!valueOp.availableAsWHBytes())
			{
				// Only a numeric constant is accepted here; its text is wrapped in a new Token so
				// the value can be passed as bytes like an alphanumeric literal.
				if (!valueOp.availableAsWHNumberConstant())
					throw new FeatureNotYetSupportedException("SET CONFIGURATION with non-literal numeric value", set.getKeyWord());
				valueOp = new WHOperand(new Token(i, valueOp.getAsWHNumberConstant().getAsString(), i,i,null));
			}
			WHBytes valueBytes = valueOp.getAsWHBytes();
			
			// The runtime receives each operand as chunk, position and size, so name and value
			// each supply three arguments.
			coder.print("VCobolRuntime.setEnvironmentProperty(");
			
			coder.print(nameBytes.getChunkName());
			coder.print(", ");
			coder.print(nameBytes.getPosition().getAsString());
			coder.print(", ");
			coder.print(nameBytes.getSize().getAsString());
			coder.print(", ");
			
			coder.print(valueBytes.getChunkName());
			coder.print(", ");
			coder.print(valueBytes.getPosition().getAsString());
			coder.print(", ");
			coder.print(valueBytes.getSize().getAsString());
			
			coder.println(");");
		}
	}
}
