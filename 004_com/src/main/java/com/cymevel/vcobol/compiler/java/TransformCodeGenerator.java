/*
 * Emits one Java call to VCobolRuntime.transform for a Transform statement, passing the source,
 * the first pattern and the second pattern as byte regions. Each operand is resolved to a WHBytes,
 * and each contributes its chunk name, position expression and size expression, in that order,
 * making nine arguments.
 */
package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Transform;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class TransformCodeGenerator implements CodeGenerator<Transform> {

    @Override
    public final void generateCode(Transform transform) { 
        Coder ctx = Lookup.getDefault().lookup(Coder.class);

        WHBytes sourceBytes = new WHOperand(transform.getSource()).getAsWHBytes();
        // Each pattern operand is built from its Vn and Tk parts, unlike the source, which comes
        // from a single object.
        WHBytes i1Bytes = 
             new WHOperand(transform.getPattern1Vn(), transform.getPattern1Tk()).getAsWHBytes();
        WHBytes i2Bytes = 
             new WHOperand(transform.getPattern2Vn(), transform.getPattern2Tk()).getAsWHBytes();
                
        ctx.print("VCobolRuntime.transform(");
        ctx.print(sourceBytes.getChunkName());
        ctx.print(",");
        ctx.print(sourceBytes.getPosition().getAsString());
        ctx.print(",");
        ctx.print(sourceBytes.getSize().getAsString());
        
        // The argument order (source, then pattern1, then pattern2, each as chunk, position, size)
        // must match the runtime method's parameters; reordering these prints would shift
        // arguments.
        ctx.print(",");
        ctx.print(i1Bytes.getChunkName());
        ctx.print(",");
        ctx.print(i1Bytes.getPosition().getAsString());
        ctx.print(",");
        ctx.print(i1Bytes.getSize().getAsString());
        ctx.print(",");
        ctx.print(i2Bytes.getChunkName());
        ctx.print(",");
        ctx.print(i2Bytes.getPosition().getAsString());
        ctx.print(",");
        ctx.print(i2Bytes.getSize().getAsString());

        ctx.println(");");
    }
}
