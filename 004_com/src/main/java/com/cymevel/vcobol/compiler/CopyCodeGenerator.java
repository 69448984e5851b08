/*
 * Emits a copy between two named chunks through a peer looked up once per instance, choosing the
 * peer's string form by copy size. A size known only at run time always uses the large form. A
 * constant size goes to generateCodeConstantSize, which writes nothing for zero and otherwise
 * picks the N, medium or large form.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.lookup.Lookup;
import com.cymevel.vcobol.compiler.peer.CopyCodeGeneratorPeer;

public class CopyCodeGenerator {
	private final CopyCodeGeneratorPeer peer = Lookup.getDefault().lookup(
			CopyCodeGeneratorPeer.class);

	public void generateCode(String toChunkName, WHNumber toPos,
			String fromChunkName, WHNumber fromPos, WHNumber copySize) {
		if (copySize instanceof WHNumberConstant) {
			// A constant size is narrowed to int before the form is chosen.
			int n = ((WHNumberConstant) copySize).getValue().intValue();
			generateCodeConstantSize(toChunkName, toPos, fromChunkName, fromPos, n);
		} else {
			Coder coder = Lookup.getDefault().lookup(Coder.class);
			coder.println(peer.getCopyLargeString(toChunkName,
					toPos.getAsString(), fromChunkName, fromPos
							.getAsString(), copySize.getAsString()));
		}
	}
	
	private void generateCodeConstantSize(String toChunkName, WHNumber toPos,
			String fromChunkName, WHNumber fromPos, int copySize) {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		// Thresholds: 1 to 8 uses the N form, for example a copy of 4; 9 to 256 uses the medium
		// form, for example 100; above 256, for example 300, uses the large form.
		if (copySize == 0) {
			// nothing to copy
		} else if (copySize <= 8) {
			coder.println(peer.getCopyNString(toChunkName,
					toPos.getAsString(), fromChunkName, fromPos
							.getAsString(), copySize));
		} else if (copySize <= 256) {
			coder.println(peer.getCopyMediumString(toChunkName,
					toPos.getAsString(), fromChunkName, fromPos
							.getAsString(), copySize));
		} else {
			coder.println(peer.getCopyLargeString(toChunkName,
					toPos.getAsString(), fromChunkName, fromPos
							.getAsString(), copySize));
		}
	}

	public void generateCode(String toChunkName, WHNumber toPos,
			String fromChunkName, WHNumber fromPos, int copySize) {
		generateCodeConstantSize(toChunkName, toPos, fromChunkName, fromPos, copySize);
	}
}
