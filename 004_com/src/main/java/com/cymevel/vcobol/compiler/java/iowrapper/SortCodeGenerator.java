/*
 * Emits Java for a COBOL SORT along one of two paths. When the statement names a sort file, the
 * generated code configures that file's object with keys, USING and GIVING files and the collating
 * sequence. It then runs any input and output procedures through PerformCodeGenerator and writes
 * file status and declaratives. Without a sort file, a table is sorted in place: an inline
 * VCobolCompare built from the keys and a VCobolSwapBytes over the table's storage are passed to
 * VCobolRuntime.sortTable.
 */
package com.cymevel.vcobol.compiler.java.iowrapper;

import com.veltera.compiler.Alphabet;
import com.veltera.compiler.Select;
import com.veltera.compiler.Sort;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.VariableNameList;
import com.cymevel.vcobol.compiler.ArgumentType;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.CollatingSequence;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.PerformCodeGenerator;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHBytesVariable;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHNumberConstant;
import com.cymevel.vcobol.compiler.WHNumberFormula;
import com.cymevel.vcobol.compiler.WHNumberVariable;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.WHVariable;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantStringFormula;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.Collections;
import java.util.List;

public class SortCodeGenerator implements CodeGenerator<Sort> {
    /**
     * Calls are emitted on the same object in a fixed order: keys, setUsing, setGiving, initSort,
     * the input and output phases, then status and declaratives.
     */
    private void generateCodeFileSort(Sort sort, CollatingSequence alphabet) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        boolean hasDeclaratives = sort.getPcc().getDeclarative(sort.getSelect()) != null
                || sort.hasGlobalDecl();

        ctx.println("try {");
        ctx.print(sort.getSelect().getName());
        // keys
        if (sort.getKeys().getItemNum() > 0) {
            // the syntax is "obj.keyAdd(fieldName, true|false);"
            VariableName vn = sort.getKeys().getFirst();
            // All keys are chained onto one statement, so keys A ascending and B descending give
            // roughly obj.keyAdd(A, false).keyAdd(B, true);. The list is walked with its own
            // getFirst/getNext cursor.
            do {
                ctx.print(".keyAdd(");
                ctx.print(IOUtil.bridge(new WHOperand(vn)));
                ctx.print(", ");
                // isRounded on a key carries the same flag that the table-sort comparator treats
                // as descending.
                ctx.print(Boolean.toString(vn.isRounded()));
                ctx.print(")");
                vn = sort.getKeys().getNext();
            } while (vn != null);
            ctx.println(";");
        } else {
            // in case of SORT using USING without ASC/DESC
            // the syntax is "obj.keyTable(fieldName);"
            ctx.print(".keyTable(");
            // Without explicit keys, the key-table item is passed whole as the single key.
            WHOperand ktOperand = new WHOperand(sort.getKeyTable());
            WHBytes ktBytes = ktOperand.getAsWHBytes();
            ctx.print(IOUtil.bridge(ktBytes));
            ctx.println(");");

        }

        // using
        ctx.print(sort.getSelect().getName());
        ctx.print(".setUsing(");
        if (sort.getSelUsing() != null) {
            // the syntax is:
            // "obj.setUsing(new CobolFile[] {file1,file2,...}, new ICobolVar[] {filename1, filename2...});"
            ctx.print("new CobolFile[] {");
            // Both arrays are printed from separate passes over the USING list, each restarting
            // with getFirst, so file objects and their names line up by position.
            Select selU = sort.getSelUsing().getFirst();
            while (true) {
                ctx.print( selU.getName() );
                // The separator is printed only after a next item is found, so files A and B give
                // {A,B} with no trailing comma.
                if ((selU = sort.getSelUsing().getNext()) == null)
                    break;
                ctx.print(",");
            }

            ctx.print("}, new ICobolVar[] {");
            Select selU1 = sort.getSelUsing().getFirst();
            while (true) {
                // Each file's name operand is built from its name variable or its literal and
                // bridged as bytes.
                ctx.print(IOUtil.bridge(
                        new WHOperand(selU1.getOpSysNameVar(), selU1.getOpSysName()).getAsWHBytes() ));
                if ((selU1 = sort.getSelUsing().getNext()) == null)
                    break;
                ctx.print(", ");
            }
            ctx.print("}");
        } else {
            ctx.print("null, null");
        }
        ctx.println(");");

        // giving
        ctx.print(sort.getSelect().getName());
        ctx.print(".setGiving(");
        if (sort.getSelGiving() != null) {
            // same as SORT USING, the syntax is:
            // "obj.setGiving(new CobolFile[] {file}, new ICobolVar[] {filename});"
            ctx.print("new CobolFile[] {");
            // GIVING names a single file, so each array holds one element.
            ctx.print(sort.getSelGiving().getName());
            ctx.print("}, new ICobolVar[] {");
            Select givingSel = sort.getSelGiving();
            ctx.print(IOUtil.bridge(
                    new WHOperand(givingSel.getOpSysNameVar(), givingSel.getOpSysName()).getAsWHBytes() ));
            ctx.print("}");
        } else {
            ctx.print("null, null");
        }
        ctx.println(");");


        // initialization method for the sort collating sequence
        ctx.print(sort.getSelect().getName());
        ctx.print(".initSort(");
        // The runtime receives the chosen collating sequence as its reference bytes.
        ctx.print(alphabet.getReferenceBytes());
        ctx.println(");");

        // code for input sort
        if (sort.getSelUsing() == null) {
            // Without USING, an input procedure supplies the records: the paragraphs from its
            // start to its end are performed, and endInput is called afterwards.
            PerformCodeGenerator pcg = new PerformCodeGenerator();
            PerformCodeGenerator.PerformAtoBInfo info
                    = new PerformCodeGenerator.PerformAtoBInfo(
                            sort.getPerformMethodName(),
                            sort.getStartNameInp(),
                            sort.getEndNameInp()
            );
            pcg.generateCodeStartToEnd(info);            

            ctx.print(sort.getSelect().getName());
            ctx.println(".endInput();");
        }

        // code for put output
        if (sort.getSelGiving() == null) {
            // Likewise, without GIVING the output procedure is performed before endOutput is
            // emitted.
            PerformCodeGenerator pcg = new PerformCodeGenerator();
            PerformCodeGenerator.PerformAtoBInfo info
                    = new PerformCodeGenerator.PerformAtoBInfo(
                    sort.getPerformMethodName(),
                    sort.getStartNameOut(),
                    sort.getEndNameOut()
            );
            pcg.generateCodeStartToEnd(info);

            ctx.print(sort.getSelect().getName());
            ctx.println(".endOutput();");
        }

        // gen status
        IOUtil.putFileStatus(sort.getSelect());

        CompilerSettings settings = Lookup.getDefault().lookup(CompilerSettings.class);
        if (settings.getSortErrorScheme() == CompilerSettings.SortErrorScheme.ABORT) {
            // This catch pairs with the SortAbort that the RELEASE and RETURN code throws when
            // SORT-RETURN is 16. Under other schemes no throw is emitted and no catch is printed.
            ctx.println("} catch (SortAbort _sa) {");
        }

        // Declaratives
        IOUtil.putDeclaratives(sort.getPcc(), sort.getSelect(), "CobolFile.OPEN_IO", hasDeclaratives);
    }

    /**
     * Opens an anonymous VCobolCompare whose compare(index1, index2) body assigns ret.
     * generateComparator fills in the body, and generateComparatorEnd must follow to return ret
     * and close both braces.
     */
    private void generateComparatorStart(String comparatorVariableName) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.println("final VCobolCompare " + comparatorVariableName + " = new VCobolCompare() {");
        coder.println("@Override");
        coder.println("public int compare(int index1, int index2) {");
        coder.println("int ret;");
    }

    private void generateComparatorEnd() {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.println("return ret;");
        coder.println("}");
        coder.println("};");
    }

    /**
     * Emits the comparison of one key between two elements, and while keys remain, nests the next
     * key under if (ret == 0). Keys A ascending and B descending yield ret = compare(A(index1+1),
     * A(index2+1)); if (ret == 0) { ret = compare(B(index2+1), B(index1+1)); }.
     */
    private void generateComparator(
            WHOperand keyOperand, boolean descending, VariableNameList subKeys, CollatingSequence collatingSequence
    ) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);

        String id1 = "index1";
        // The subscript is index1 + 1, so index1 = 0 addresses the first element.
        WHNumber subscript1 = WHNumberFormula.reduce(new ConstantStringFormula(id1))
                                             .add(new WHNumberConstant(1), ArgumentType.SINT32);

        String id2 = "index2";
        WHNumber subscript2 = WHNumberFormula.reduce(new ConstantStringFormula(id2))
                                             .add(new WHNumberConstant(1), ArgumentType.SINT32);

        List<WHNumber> key1Subscripts = Collections.singletonList(subscript1);
        List<WHNumber> key2Subscripts = Collections.singletonList(subscript2);

        WHNumber ret;

        // Numeric keys compare by value; all other keys compare as bytes under the collating
        // sequence.
        if (keyOperand.availableAsWHNumberVariable()) {
            VariableName vn = keyOperand.getAsWHNumberVariable().getVariableName();

            WHNumberVariable key1NV
                    = new WHNumberVariable(vn, key1Subscripts);

            WHNumberVariable key2NV
                    = new WHNumberVariable(vn, key2Subscripts);

            // Descending order comes from swapping the operands, not from negating the result.
            if (descending)
                ret = key2NV.compareTo(key1NV);
            else
                ret = key1NV.compareTo(key2NV);
        } else {
            VariableName vn = keyOperand.getAsWHBytesVariable().getVariableName();

            WHBytesVariable key1BV
                    = new WHBytesVariable(vn, key1Subscripts);

            WHBytesVariable key2BV
                    = new WHBytesVariable(vn, key2Subscripts);

            if (descending)
                ret = key2BV.compareTo(key1BV, collatingSequence);
            else
                ret = key1BV.compareTo(key2BV, collatingSequence);
        }
        
        coder.println("ret = " + ret.getAsString() + ";");

        if (subKeys != null) {
            // getNext advances the cursor the caller set with getFirst, so each recursion uses up
            // one further key. On the key-table path subKeys is null, and only one key is
            // compared.
            VariableName subKey =  subKeys.getNext();
            if (subKey != null) {
                coder.println("if (ret == 0) {");
                // The sub-key takes the current key's indexes, which carry the table's indexes
                // down from the first key.
                subKey.setIndexes(keyOperand.getVariableName().getIndexes());
                WHOperand subKeyOperand = new WHOperand(subKey);
                generateComparator(subKeyOperand, subKey.isRounded(), subKeys, collatingSequence);
                coder.println("}");
            }
        }
    }

    private void generateCodeTableSort(Sort sort, CollatingSequence alphabet) {
        if (sort.isDuplicatesInOrder())
            generateCodeTableSortHomogeous(sort, alphabet);
        else
            generateCodeTableSortHomogeous(sort, alphabet); // TODO for not-homogeous
    }

    /**
     * The emitted if (true) block gives __cv, __cs and i1 their own scope, so these fixed names do
     * not clash with another table sort in the same method.
     */
    private void generateCodeTableSortHomogeous(Sort sort, CollatingSequence alphabet) {
        String swapVariableName = "__cs";
        String comparatorVariableName = "__cv";

        Coder coder = Lookup.getDefault().lookup(Coder.class);

        coder.println("if (true) {");
        VariableNameList keys = sort.getKeys();

        // The element size, reduced from the item's element-size formula, is passed to
        // VCobolSwapBytes as the record length.
        WHNumber recordLength = WHNumberFormula.reduce(
                new WHVariable(sort.getTable()).getItem().getElementSizeFormula());

        generateComparatorStart(comparatorVariableName);
        if (keys.getItemNum() > 0) {
            VariableName vn = keys.getFirst();
            // The key inherits the table's indexes, so its reference resolves within the table
            // being sorted.
            vn.setIndexes(sort.getTable().getIndexes());
            WHOperand keyOperand = new WHOperand(vn);
            boolean descending = vn.isRounded();
            generateComparator(
                    keyOperand, descending, keys, alphabet
            );

        } else {
            VariableName vn = sort.getKeyTable();
            vn.setIndexes(sort.getTable().getIndexes());
            WHOperand keyOperand = new WHOperand(vn);
            boolean descending = vn.isRounded();
            generateComparator(
                    keyOperand, descending, null, alphabet
            );
        }
        generateComparatorEnd();

        WHOperand tableOp = new WHOperand(sort.getTable());
        WHBytes tableBytes = tableOp.getAsWHBytes();

        // The swapper works on the table's storage chunk, starting at the table's position within
        // it.
        WHNumber tableOffset = tableBytes.getPosition();

        coder.println("final int i1 = 0;");
        coder.println("final VCobolSwap " + swapVariableName + " = new VCobolSwapBytes(" +
                                        tableBytes.getChunkName() + ", " + tableOffset.getAsString() + ", " +  recordLength.getAsString() + ");");

        // The element count is the OCCURS value as a compile-time constant, so the whole declared
        // table is sorted.
        WHNumber tableSize = new WHNumberConstant(sort.getTable().getVarDecl().getOccurs());
        coder.println("VCobolRuntime.sortTable(" + comparatorVariableName + ", " +
                swapVariableName + ", " + tableSize.getAsString() + ");");

        coder.println("}");
    }

    public final void generateCode(Sort sort) {
        Alphabet alphabet = sort.getCollatingSequence();
        // Without a COLLATING SEQUENCE on the statement, the program's collating sequence is used.
        if (alphabet == null)
            alphabet = sort.getPcc().getProgramCollatingSeq();

        CollatingSequence collatingSequence = CollatingSequence.create(alphabet);

        // A null Select means the statement sorts a table rather than a file.
        if (sort.getSelect() == null) {
            generateCodeTableSort(sort, collatingSequence);
        } else {
            generateCodeFileSort(sort, collatingSequence);
        }
    }

}
