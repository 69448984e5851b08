/*
 * Emits Java source for an XML statement: with no start label it builds an XML document from a
 * data item, otherwise it parses XML by running a procedure range. To build, it walks the source
 * item's tree, opening a for loop over each unfixed table dimension. It appends start and end tags
 * for groups and a runtime-formatted element for each leaf into xml_buff. It then copies the bytes
 * into the destination, truncating them and setting XML-CODE when they do not fit. To parse, it
 * emits an anonymous XMLParse subclass inside a try whose catch of XMLException selects the
 * exception block.
 */
package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.SubscriptList;
import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableDeclarationList;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.Xml;
import com.cymevel.vcobol.compiler.Accuracy;
import com.cymevel.vcobol.compiler.ArgumentType;
import com.cymevel.vcobol.compiler.BlockOptimizer;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.CodeGeneratorFactory;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.PerformCodeGenerator;
import com.cymevel.vcobol.compiler.Register;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHBytesVariable;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHNumberConstant;
import com.cymevel.vcobol.compiler.WHNumberHelper;
import com.cymevel.vcobol.compiler.WHNumberRegister;
import com.cymevel.vcobol.compiler.WHNumberStorable;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.datamodel.DataModelUtilities;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class XmlCodeGenerator implements CodeGenerator<Xml> {

    @Override
    public final void generateCode(Xml x) {
        // A missing start label selects document building; any start label selects parsing through
        // a procedure range.
        if (x.getStartLabel() == null) generate(x);
        else parse(x);
    }

    private void generate(Xml x) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        // The braces around the emitted code scope xml_buff, the byte array and the registers, so
        // several XML statements can be emitted into one method without name clashes.
        ctx.println("{");
        ctx.println("StringBuffer xml_buff = new StringBuffer();");
        VariableName from = x.getFrom();
        // Depth 0 means no loop is open yet; subscripts written on the FROM item fix its leading
        // dimensions.
        recurGenerate(ctx, from.getVarDecl(), from.getIndexes(), 0);
        String baName = xmlBuffName + "_a";
        VariableName xmlCode = DataModelUtilities.findSpecialVariable(x, "XML-CODE");
        VariableName vnDest = x.getDestination();
        // String.getBytes() with no argument encodes in the JVM's default charset.
        ctx.println("byte[] " + baName + "=xml_buff.toString().getBytes();");
        VariableName vnCount = x.getCount();
        WHOperand vnDestOp = new WHOperand(vnDest);
        WHBytes bytes = vnDestOp.getAsWHBytes();
        // reg carries the resulting XML-CODE value and xLen the number of bytes actually copied.
        Register reg = ctx.allocateRegister(ArgumentType.SINT64);
        Register xLen = ctx.allocateRegister(ArgumentType.SINT32);
        ctx.println(xLen.getName() + "=" + baName + ".length;");
        // Example: 120 bytes of XML and a destination physical length of 100 give xLen 100 and
        // code 400, while 80 bytes give xLen 80 and code 0.
        ctx.println("if (" + xLen.getName() + " > " + vnDest.getVarDecl().getPhisicLen() + ") {");
        ctx.println(reg.getName() + " = 400;");
        ctx.println(xLen.getName() + " = " + vnDest.getVarDecl().getPhisicLen() + ";");
        ctx.println("} else {");
        ctx.println(reg.getName() + " = 0;");
        ctx.println("}");
        // COUNT receives xLen after truncation, so it never exceeds the destination's physical
        // length.
        if (vnCount != null) {
            WHNumber countNum = new WHNumberRegister(xLen, new Accuracy(10, 0));
            WHOperand countOp = new WHOperand(vnCount);
            WHNumberStorable countVar = countOp.getAsWHNumberStorable();
            countVar.store(countNum.cast(countVar.getArgumentType()));
        }
        WHNumber xmlCodeNum = new WHNumberRegister(reg, new Accuracy(10, 0));
        WHOperand xmlCodeOp = new WHOperand(xmlCode);
        WHNumberStorable xmlCodeVar = xmlCodeOp.getAsWHNumberStorable();
        // XML-CODE is stored on every path, with 0 or 400, cast to that item's argument type.
        xmlCodeVar.store(xmlCodeNum.cast(xmlCodeVar.getArgumentType()));
        // Only xLen bytes are copied, starting at the destination's position in its chunk.
        ctx.println(bytes.getChunkName() + ".putByteArray(" +
                bytes.getPosition().getAsString() + "," + xLen.getName() + "," + baName + ");");

        // generate ON EXCEPTION / NOT ON EXCEPTION
        if (x.getOnException() != null) {
            // ON EXCEPTION runs only for a non-zero code, which here means truncation.
            ctx.println("if (" + reg.getName() + " != 0) {");

            // Each conditional block is optimized before its code is generated.
            Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(x.getOnException());
            Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(x.getOnException());

            if (x.getNotOnException() != null) {

                ctx.println("} else {");

                Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(x.getNotOnException());
                Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(x.getNotOnException());

            }
            ctx.println("}");
        } else if (x.getNotOnException() != null) {

            // With only NOT ON EXCEPTION present, the test is inverted so no empty branch is
            // emitted.
            ctx.println("if (" + reg.getName() + " == 0) {");

            Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(x.getNotOnException());
            Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(x.getNotOnException());

            ctx.println("}");
        }
        // Registers are freed after their last emitted use.
        ctx.freeRegister(xLen);
        ctx.freeRegister(reg);
        ctx.println("}");
    }

    /**
     * Must stay equal to the literal xml_buff written into the emitted declarations and tag
     * appends, since the value appends use this field.
     */
    private final String xmlBuffName = "xml_buff";

    /**
     * Decides whether a loop must be opened over the item's next table dimension before its
     * content is written.
     */
    private void recurGenerate(Coder ctx,  VariableDeclaration src, SubscriptList startDim, int depth) {
        int myDim = src.getDimension();
        if (myDim == 0) {
            write(ctx, src, startDim, depth);
        } else {
            // si counts the dimensions already fixed: the explicit subscripts or, once a loop is
            // open, depth, which already includes them.
            int si = (startDim == null) ? 0 : startDim.getItemNum();
            si = Math.max(si, depth);
            // Example: one explicit subscript, depth 0 and a two-dimensional item give si 1, so a
            // loop over i2 opens and children see depth 2.
            if (myDim > si) {
                String occurs;
                // An OCCURS DEPENDING ON item loops up to the runtime value of its depending
                // operand; any other table item uses its fixed occurs count.
                if (src.isDepending()) {
                    WHOperand op = new WHOperand(src.getDepending());
                    final WHNumber whn = op.getAsWHNumber();
                    occurs = whn.getAsString();
                } else {
                    occurs = "" + src.getOccurs();
                }
                // Loop variables are named i1, i2, … by the table dimension they run over, the
                // names the item offsets use, so nested loops never reuse a name.
                depth = ++si;
                String in = "i" + depth;
                ctx.println("for (int " + in + " = 0; " + in + " < " + occurs + "; " + in + "++) {");
                write(ctx, src, startDim, depth);
                ctx.println("}");
            } else {
                // Every dimension is already fixed by subscripts or enclosing loops, so no loop is
                // opened.
                write(ctx, src, startDim, depth);
            }
        }
    }

    private void write(Coder ctx,  VariableDeclaration src, SubscriptList startDim, int depth) {
        // FILLER items produce no output, and neither do their children.
        if ("FILLER".equals(src.getName())) {
            return;
        }
        VariableDeclarationList chldrn = src.getChildren();
        // The source spelling of the name becomes the element tag.
        String label = src.getNameToken().getOriginalWord();
        // Groups with children wrap them in start and end tags; elementary items become a single
        // formatted element.
        if (chldrn != null && chldrn.getItemNum() > 0) {
            ctx.println("xml_buff.append (\"<" + label + ">\");");
            for (VariableDeclaration chld = chldrn.getFirst(); chld != null; chld = chldrn.getNext()) {
                // Each child gets the same subscripts and depth, so a loop opened for one child
                // encloses only that child's output.
                recurGenerate(ctx, chld, startDim, depth);
            }
            ctx.println("xml_buff.append (\"</" + label + ">\");");
        } else {
            toXMLString(ctx, label, src, startDim);
        }

    }

    private void toXMLString(Coder ctx, String label, VariableDeclaration vd, SubscriptList startDim) {
        String thingToXML;
        VariableName vn = new VariableName(vd);
        // The FROM item's subscripts are attached so the operand addresses the right table entry.
        vn.setIndexes(startDim);
        WHOperand op = new WHOperand(vn);
        // Edited numeric items are tested first and passed as their stored bytes (chunk, position,
        // size), not as a number.
        if (op.availableAsWHNumberVariable() && op.getAsWHNumberVariable().isEdited()) {
            WHBytes whb;
            whb = op.getAsWHBytes();
            thingToXML = whb.getChunkName() + ", " + whb.getPosition().getAsString() + ", " +
                            whb.getSize().getAsString();
        } else if (op.availableAsWHNumber()) {
            WHNumber whn = op.getAsWHNumber();
            thingToXML = formatWHNumber(whn);
        } else if (op.availableAsWHBytes()) {
            WHBytes whb = op.getAsWHBytes();
            thingToXML = whb.getChunkName() + ", " + whb.getPosition().getAsString() + ", " +
                            whb.getSize().getAsString();
        } else throw new UnsupportedOperationException();
        ctx.println(xmlBuffName + ".append (VCobolRuntime.toXMLString(\"" + label +
                "\", " + thingToXML + "));");
    }

    /**
     * Non-constants and SFD568 constants go through WHNumberHelper.convertToString; any other
     * constant becomes a quoted string literal, so constant 42 emits "42" in quotes.
     */
    private static String formatWHNumber(WHNumber num) {
        if (! (num instanceof WHNumberConstant) ||
                (num.getArgumentType() == ArgumentType.SFD568)) {
            return WHNumberHelper.convertToString(num);
        }
        WHNumberConstant numI = (WHNumberConstant)num;
        return "\"" + numI.getValue().toString() + "\"";
    }

    private void parse(Xml x) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        VariableName xmlText = DataModelUtilities.findSpecialVariable(x, "XML-TEXT");
        WHBytes xmlTextBytes = (new WHOperand(xmlText)).getAsWHBytes();
        VariableName xmlSrc = x.getDestination();
        WHBytes xmlSrcBytes = (new WHOperand(xmlSrc)).getAsWHBytes();
        // The source's maximum size, not a fixed length, is passed as the length of the text to
        // parse.
        WHNumber xmlSrcSize = ((WHBytesVariable)xmlSrcBytes).getMaximumSize();
        VariableName xmlCode = DataModelUtilities.findSpecialVariable(x, "XML-CODE");
        WHBytes xmlCodeBytes = (new WHOperand(xmlCode)).getAsWHBytes();
        VariableName xmlEvent = DataModelUtilities.findSpecialVariable(x, "XML-EVENT");
        WHBytes xmlEventBytes = (new WHOperand(xmlEvent)).getAsWHBytes();
        VariableName xmlErrmsg = DataModelUtilities.findSpecialVariable(x, "XML-ERRMSG");
        WHBytes xmlErrmsgBytes = (new WHOperand(xmlErrmsg)).getAsWHBytes();

        // The try encloses both the parse call and the NOT ON EXCEPTION code, so that code runs
        // only when parse returns without an XMLException.
        ctx.println("try {");
        // anonymous XMLParse subclass whose processing() runs the processing procedure
        ctx.println("(new com.cymevel.vcobol.XMLParse (" + xmlSrcBytes.getChunkName() + ", " +
                   xmlSrcBytes.getPosition().getAsString() + ", " + xmlSrcSize.getAsString() + ", " +
                   xmlCodeBytes.getChunkName() + ", " + xmlEventBytes.getChunkName() + ") {");
        ctx.println("public int processing() {");
        // The text and error message of the current event are copied into XML-TEXT and XML-ERRMSG
        // before the procedure runs, so it can read them.
        ctx.println("Chunk cc_0 = getText();");
        ctx.println("Chunk cc_1 = getErrmsg();");
        // save xml_text
        ctx.println(xmlTextBytes.getChunkName() + ".slice(cc_0, 0, cc_0.getLength());");
        // save xml_error_message
        ctx.println(xmlErrmsgBytes.getChunkName() + ".slice(cc_1, 0, cc_1.getLength());");
        // perform the processing procedure
        PerformCodeGenerator pcg = new PerformCodeGenerator();
        // The perform method name plus the start and end names identify the procedure range that
        // processing() runs.
        PerformCodeGenerator.PerformAtoBInfo info = new PerformCodeGenerator.PerformAtoBInfo(x.getPerformMethodName(), x.getStartName(), x.getEndName());
        pcg.generateCodeStartToEnd(info);
        // processing() always returns 0 once the procedure range has run.
        ctx.println("return 0;");
        ctx.println("}");
        ctx.println("}).parse();");
        // code on no exception
        if (x.getNotOnException() != null) {
            Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(x.getNotOnException());
            Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(x.getNotOnException());
        }
        // Only XMLException is caught, so ON EXCEPTION runs for it alone, and other exceptions
        // pass out of the generated code.
        ctx.println("} catch (com.cymevel.vcobol.XMLException ex$0) {");
        // code on exception
        if (x.getOnException() != null) {
            Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(x.getOnException());
            Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(x.getOnException());
        }
        ctx.println("}");
    }

}
