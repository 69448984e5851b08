package com.cymevel.vcobol.compiler.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veltera.compiler.OptionList;
import com.veltera.compiler.TokenManager;
import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.DependingOnFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.compiler.datamodel.formula.IndexFormula;
import com.cymevel.vcobol.compiler.lookup.ConcreteItem;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.List;

import org.junit.Test;

/**
 * The layout rules of the data model: positions and sizes of items, OCCURS indexes, OCCURS
 * DEPENDING ON with and without sliding, REDEFINES unions, SYNC alignment and numeric edited
 * pictures.
 */
public class DataModelLayoutTest {

    /**
     * One chunk descriptor shared by every item built here.
     */
    private static final ChunkDescriptor CD = new ChunkDescriptor("c_T");

    /** A data entry with only the attributes the data model reads. */
    private static VariableDeclaration var(final String vName, final int vLen, final int vOccurs, final int vEfd,
            final VariableName vDepending, final String vPicture) {
        // Only the overridden getters hold values. getOccursMax equals getOccurs, so a table's
        // maximum is vOccurs, and vOccurs 0 makes no table.
        return new VariableDeclaration((TokenManager) null) {
            @Override public String getName() { return vName; }
            @Override public int getPhisicLen() { return vLen; }
            @Override public int getOccurs() { return vOccurs; }
            @Override public int getOccursMax() { return vOccurs; }
            @Override public boolean isDepending() { return vDepending != null; }
            @Override public VariableName getDepending() { return vDepending; }
            @Override public int getEfdType() { return vEfd; }
            @Override public String getPicture() { return vPicture; }
        };
    }

    /**
     * A plain PIC X item of len bytes, not a table.
     */
    private static VariableDeclaration var(String name, int len) {
        return var(name, len, 0, 0, null, "X");
    }

    /**
     * Options are parsed as a command line ending in the source name "T.cbl". A test calls this
     * before building items so that they use these options.
     */
    private static void settings(String... options) throws Exception {
        String[] args = new String[options.length + 1];
        System.arraycopy(options, 0, args, 0, options.length);
        args[options.length] = "T.cbl";
        Lookup.getDefault().addItem(ConcreteItem.create(CompilerSettings.class, new CompilerSettings(new OptionList(args))));
        Lookup.getDefault().addItem(ConcreteItem.create(ItemFormulaCache.class, new ItemFormulaCache()));
    }

    /**
     * The leaf is added to its parent at once. Groups are added by the caller after their
     * children.
     */
    private static PictureItem leaf(GroupItem parent, VariableDeclaration vd) {
        PictureItem pi = new PictureItem(parent, CD, vd, false);
        parent.addChild(pi);
        return pi;
    }

    private static int value(Formula f) {
        assertTrue("not constant: " + f, f instanceof ConstantIntegerFormula);
        return ((ConstantIntegerFormula) f).getValue();
    }

    /** Sets every OCCURS index of the formula to the given zero-based occurrences, outermost first. */
    private static Formula at(Formula f, int... occurrences) {
        // The index list is taken once from the starting formula, in order, before any
        // replacement.
        List<IndexFormula> indexes = f.getIndexFormulae();
        assertEquals(occurrences.length, indexes.size());
        for (int i = 0; i < occurrences.length; i++) {
            f = f.replace(indexes.get(i), new ConstantIntegerFormula(occurrences[i]));
        }
        return f;
    }

    @Test
    public void itemsFollowEachOtherAndTablesAddOneIndexPerLevel() throws Exception {
        settings();
        GroupItem rec = new GroupItem(null, CD, var("REC", 0), false);
        PictureItem a = leaf(rec, var("A", 3));
        GroupItem outer = new GroupItem(rec, CD, var("OUTER", 0, 2, 0, null, null), false);
        GroupItem inner = new GroupItem(outer, CD, var("INNER", 0, 3, 0, null, null), false);
        PictureItem e1 = leaf(inner, var("E1", 2));
        PictureItem e2 = leaf(inner, var("E2", 1));
        outer.addChild(inner);
        rec.addChild(outer);
        PictureItem b = leaf(rec, var("B", 1));

        assertEquals(0, value(a.getPositionFormula()));
        // INNER element: E1(2) + E2(1) = 3. OUTER element: 3 x 3 = 9.
        assertEquals(3, value(inner.getElementSizeFormula()));
        assertEquals(9, value(outer.getElementSizeFormula()));
        // A(3) + 2 x 3 x 3 + B(1)
        assertEquals(22, rec.getMaximumSize());
        // B follows A(3) and OUTER(2 x 9): 3 + 18 = 21.
        assertEquals(21, value(b.getPositionFormula()));
        // E2 (2, 3): 3 + 1 * 9 + 2 * 3 + 2
        Formula pos = e2.getPositionFormula();
        assertEquals("i1", pos.getIndexFormulae().get(0).toString());
        assertEquals("i2", pos.getIndexFormulae().get(1).toString());
        assertEquals(20, value(at(pos, 1, 2)));
        // E1 at occurrence (0, 0) starts right after A(3).
        assertEquals(3, value(at(e1.getPositionFormula(), 0, 0)));
        assertEquals("$REC$OUTER$INNER$E2", e2.getMangledFullName());
    }

    /**
     * REC is N(1), then D(2) OCCURS up to 4 DEPENDING ON N, then Z(1). The maximum size is 1 + 4 x
     * 2 + 1 = 10.
     */
    private static GroupItem odoGroup() {
        VariableDeclaration n = var("N", 1);
        GroupItem rec = new GroupItem(null, CD, var("REC", 0), false);
        leaf(rec, n);
        leaf(rec, var("D", 2, 4, 0, new VariableName(n), "X"));
        leaf(rec, var("Z", 1));
        return rec;
    }

    @Test
    public void occursDependingOnSlidesOnlyWhenAsked() throws Exception {
        // With -cod1, Z's position depends on N. With N = 2 it is 1 + 2 x 2 = 5.
        settings("-cod1");
        GroupItem rec = odoGroup();
        Item z = rec.getChildren().get(2);
        Formula pos = z.getPositionFormula();
        List<DependingOnFormula> dofs = pos.getDependingOnFormulae();
        assertEquals(1, dofs.size());
        assertEquals(4, dofs.get(0).getMaximumValueOfDependedUponVariable());
        assertEquals(5, value(pos.replace(dofs.get(0), new ConstantIntegerFormula(2))));
        // The maximum size still counts all 4 occurrences.
        assertEquals(10, rec.getMaximumSize());

        settings();
        rec = odoGroup();
        z = rec.getChildren().get(2);
        // without sliding Z stays behind the largest table
        assertEquals(9, value(z.getPositionFormula()));
        assertEquals(10, value(rec.getElementSizeFormula()));
        // the table itself still has its current size, unless the maximum is forced
        Item d = rec.getChildren().get(1);
        assertEquals(1, d.getSizeFormula().getDependingOnFormulae().size());
        Lookup.getDefault().lookup(CompilerSettings.class).setForceODOMax(CompilerSettings.ForceODOMax.ON);
        // Forced to the maximum: 4 x 2 = 8.
        assertEquals(8, value(d.getSizeFormula()));
    }

    @Test
    public void redefinitionsShareTheStartOfTheLargest() throws Exception {
        settings();
        GroupItem rec = new GroupItem(null, CD, var("REC", 0), false);
        leaf(rec, var("A", 2));
        UnionItem u = new UnionItem(rec, CD, false);
        rec.addChild(u);
        PictureItem first = leaf(u, var("R1", 5));
        PictureItem second = leaf(u, var("R2", 9));
        leaf(rec, var("B", 1));

        // Both redefinitions start after A(2). The union takes the larger size, 9, so B sits at 2
        // + 9 = 11.
        assertEquals(2, value(first.getPositionFormula()));
        assertEquals(2, value(second.getPositionFormula()));
        assertEquals(9, u.getMaximumSize());
        assertEquals(11, value(rec.getChildren().get(2).getPositionFormula()));
        // The union adds no level to the mangled name.
        assertEquals("$REC$R2", second.getMangledFullName());
    }

    @Test
    public void syncItemsAreAlignedOnlyWithIbmSync() throws Exception {
        settings("-cv");
        GroupItem rec = new GroupItem(null, CD, var("REC", 0), false);
        leaf(rec, var("A", 1));
        // A(1) ends at 1 and the 4-byte binary starts at the next multiple of 4, so the filler is
        // 3 bytes and B starts at 4. The filler must be added before the item.
        PictureItem bin = new PictureItem(rec, CD, var("B", 4, 0, 5, null, "S9(9)"), true);
        PositionAlignmentFillerItem filler = bin.getPositionAlignmentFillerItem();
        rec.addChild(filler);
        rec.addChild(bin);
        assertEquals(3, value(filler.getElementSizeFormula()));
        assertEquals(4, value(bin.getPositionFormula()));
        assertTrue(rec.isContainsAligned());
        // a display item needs no alignment
        assertNull(new PictureItem(rec, CD, var("C", 4, 0, 1, null, "9(4)"), true).getPositionAlignmentFillerItem());

        settings();
        // Without -cv there is no filler, even for the same binary item.
        assertNull(new PictureItem(rec, CD, var("D", 4, 0, 5, null, "S9(9)"), true).getPositionAlignmentFillerItem());
    }

    @Test
    public void numericEditedPicturesCountDigitsAndDecimals() throws Exception {
        settings();
        GroupItem rec = new GroupItem(null, CD, var("REC", 0), false);
        // The floating '$' string gives 3 digit positions, plus 9 and the 2 decimals: 6 digits.
        // '.' is at index 6 of "$$,$$9.99".
        NumericEditedPictureItem floating = new NumericEditedPictureItem(rec, CD, var("F", 9, 0, 0, null, "$$,$$9.99"), false, '$', false);
        assertEquals("$$,$$9.99", floating.getFormatString());
        assertEquals(6, floating.getNumDigits());
        assertEquals(2, floating.getNumDecimals());
        assertEquals(6, floating.getDecimalPointPosition());
        // Here ',' is the decimal point and '.' an insertion character. That gives 3 + 2 + 1 + 1 =
        // 7 digits, 1 decimal, and ',' at index 7 of the expanded string.
        NumericEditedPictureItem comma = new NumericEditedPictureItem(rec, CD, var("C", 8, 0, 0, null, "Z(3).Z(2)9,9-"), false, '$', true);
        assertEquals("ZZZ.ZZ9,9-", comma.getFormatString());
        assertEquals(7, comma.getNumDigits());
        assertEquals(1, comma.getNumDecimals());
        assertEquals(7, comma.getDecimalPointPosition());
    }
}
