/*
 * Emits Java source text, through the Coder found via Lookup, for a private initialize_<report>
 * method that builds a ReportWriter and registers its controls, page layout, report groups and
 * their nested report variables. Operands that can be evaluated once are first declared as final
 * local variables named rwv$N, and later references print that local name. Operands with a
 * sub-value, a variable index, a function or a method are instead printed inline as an anonymous
 * JITV whose ieval re-runs the bridge expression. For a cached operand,
 * printAnyNecessaryDeclaration must run before printVariableName, because the lookup throws
 * InternalErrorException when no local exists; the bridgeObjects map holds this shared state for
 * the life of the instance.
 */
package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.InternalErrorException;
import com.veltera.compiler.ReportDescriptor;
import com.veltera.compiler.ReportGroup;
import com.veltera.compiler.ReportVariable;
import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.InitializationCodeGenerator;
import com.cymevel.vcobol.compiler.InitializationInfo;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.java.iowrapper.IOUtil;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ReportDescriptorCodeGenerator implements CodeGenerator<ReportDescriptor> {

    /**
     * Maps a bridge expression's text to the local name declared for it; the map's size supplies
     * the next suffix, so the third distinct expression becomes rwv$2.
     */
    private final HashMap<String, String> bridgeObjects;
    
    public ReportDescriptorCodeGenerator() {
        bridgeObjects = new HashMap<>();
    }

    /**
     * True for operands that cannot be cached in a local (sub-value, variable index, function or
     * method); these are always printed as a JITV.
     */
    private boolean useJITV(final VariableName obj) {
        boolean result;
        if (obj.hasSubValue() || obj.hasVariableIndex() || obj.isFunction() || obj.isMethod()) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }
    /**
     * Prints an inline group constructor; when the group has a USE, it passes this plus the id
     * numbers of its paragraph and of the last paragraph in that section, so ids 12 and 15 give
     * "new ReportGroup (this,12,15)", otherwise "new ReportGroup ()".
     */
    private void newCode(ReportGroup rg, Coder ctx) {
        ctx.print("new ReportGroup (");
        if (rg.getUse() != null) {
            ctx.print("this,");
            ctx.print(rg.getUse().getParagraph().getIdNumber());
            ctx.print(",");
            ctx.print(rg.getUse().getParagraph().getLastParagraphInSameSection().getIdNumber());
        }
        ctx.print(")");
    }
    private void stdargs(ReportGroup rg, Coder ctx) {
        if (rg.getName() != null) {
            ctx.print(rg.getUnivoqueName());
        } else {
            newCode(rg, ctx);
        }
        ctx.print(",");
        ctx.print(rg.getLine());
        ctx.print(",0x");
        ctx.print(Integer.toHexString(rg.getNextGroup()));
    }

    /**
     * Cached operands print only the local's name, which must already have been declared by
     * printAnyNecessaryDeclaration with the same bridge text; JITV operands print a multi-line
     * anonymous class in place.
     */
    private void printVariableName(final Coder ctx, VariableName obj) {
        final WHOperand whop = new WHOperand(obj);
        if ( useJITV(obj)) {
        ctx.println("new JITV() {");
        ctx.println("public ICobolVar ieval() {");
        String code = IOUtil.bridge(whop);
        ctx.println("return "+code+";");
        ctx.println("}");
        ctx.println("}");
        } else {
            String code = IOUtil.bridge(whop);
            if ( !bridgeObjects.containsKey(code)) {
                throw new InternalErrorException("Missing "+whop);
            }
            String name = bridgeObjects.get(code);
            ctx.print(name);
        }
    }

    private void printAnyNecessaryDeclaration(VariableDeclaration vd) {
        printAnyNecessaryDeclaration ( new VariableName(vd));
    }
    
    /**
     * Declares at most one local per distinct bridge expression, so repeated operands reuse the
     * same rwv$ name; JITV operands are skipped because they are never looked up.
     */
    private void printAnyNecessaryDeclaration(VariableName vn) {
    	if ( !useJITV(vn) ) {
            final WHOperand whop = new WHOperand(vn);
            String code = IOUtil.bridge(whop);
            
            final Coder ctx = Lookup.getDefault().lookup(Coder.class);
            if (bridgeObjects.get(code)==null) {
                String name = "rwv$" + bridgeObjects.size();
                // The declaration is printed as a complete line, so callers must finish all
                // declarations before they start printing the statement that refers to them.
                ctx.println("final ICobolVar "+name+" = "+code+";");
                bridgeObjects.put(code,name);
            }
    	}
    }

    private void printVariableName(final Coder ctx, VariableDeclaration obj) {
    	printVariableName(ctx,new VariableName(obj));
    }

    private WHOperand getWHOperand(VariableDeclaration vd) {
    	return new WHOperand (new VariableName(vd));
    }

    /**
     * Handles one report variable: it declares every cached operand it will reference, then emits
     * a single chained rd.addVar((new ReportVariable(...))...) statement, then recurses
     * depth-first into the children, each of which emits its own declarations and statement.
     */
    private void generateCode(Coder ctx, ReportDescriptor rd, ReportVariable rv) {
        final VariableDeclaration cobvar = rv.getCobVar();

        if ( cobvar != null ) {
            
            // Runs the initializer generator on this single variable before its local is declared.
            final InitializationInfo ii = new InitializationInfo("");
            final InitializationCodeGenerator icg = new InitializationCodeGenerator(false);
            icg.generateInitializerForVariables(ii, Collections.singletonList(cobvar));
            printAnyNecessaryDeclaration(cobvar);
        }
        if ( rv.getSource() != null ) {
            printAnyNecessaryDeclaration(rv.getSource());
        }
        
        final List<VariableName> sumList = rv.getSum();
        if ( sumList.size() > 0 ) {
            for ( VariableName si : sumList) {
            	printAnyNecessaryDeclaration(si);
            }
        }
        // Both branches begin the same statement; a named variable with a COBOL variable also gets
        // its offset set from the report variable first, and without a COBOL variable only the
        // level is passed.
        if (rv.getName() != null && cobvar != null) {
            cobvar.setOffset(rv.getOffset());
            ctx.print(rd.getName());
            ctx.print(".addVar ((new ReportVariable (");
            ctx.print(rv.getLevel());
            ctx.print(",");
            printVariableName(ctx, cobvar);
        } else {
            ctx.print(rd.getName());
            ctx.print(".addVar ((new ReportVariable (");
            ctx.print(rv.getLevel());
            if (cobvar != null) {
                ctx.print(",");
                printVariableName(ctx, cobvar);
            }
        }
        
        ctx.print("))");

        if (rv.getSource() != null) {
            ctx.print(".setSource (");
            printVariableName(ctx, rv.getSource());
            ctx.print(")");
        }
        if (rv.getLine() != 0) {
            ctx.print(".setLine (0x");
            ctx.print(Integer.toHexString(rv.getLine()));
            if (rv.getMemory() != null) {
                ctx.print(",");
                ctx.print(IOUtil.bridge(getWHOperand(rv.getMemory())));
            }
            ctx.print(")");
        }
        if (rv.getColumn() != 0) {
            ctx.print(".setColumn (0x");
            ctx.print(Integer.toHexString(rv.getColumn()));
            ctx.print(")");
        }
        
        if (rv.getGroupIndicate()) {
            ctx.print(".setGroupIndicate ()");
        }

        // Sum operands become a comma-separated CobValue array and the UPON groups a second array,
        // or null when there are none; two sums a and b with no UPON give ".setSum(new CobValue[]
        // {a,b}, null)".
        final List<VariableName> sum = rv.getSum();
        if (sum.size() > 0) {
            ctx.print(".setSum(new CobValue[] {");

            int sumIndex=0;
            for (VariableName si : sum ) {
                if ( sumIndex>0) {
                    ctx.print(",");
                }
                sumIndex++;
                printVariableName(ctx,si);
            }

            final List<ReportGroup> upon = rv.getUpon();
            if (upon.size() > 0) {
                ctx.print("}, new ReportGroup[] {");
                int uponIndex=0;
                for (ReportGroup ui : upon) {
                    if (uponIndex>0) {
                        ctx.print(",");
                    }
                    uponIndex++;
                    ctx.print(ui.getUnivoqueName());
                }
                ctx.print("})");
            } else {
                ctx.print("}, null)");
            }
        }
        // With sum reset set, the reset operand is passed, or null when none was given.
        if (rv.getSumReset()) {
            ctx.print(".setReset (");
            if (rv.getReset() == null) {
                ctx.print("null");
            } else {
                printVariableName(ctx, rv.getReset());
            }
            ctx.print(")");
            
        }
        ctx.println(");");

        final List<ReportVariable> children = rv.getChildren();
        for (ReportVariable child : children) {
            generateCode(ctx, rd, child);
        }
        
    }

    /**
     * Emits one set<Type>(...) call per group based on its type; control headings and footings add
     * the control operand or null as a final argument, any other type value throws, and the
     * group's report variables follow in list order.
     */
    private void generateCode(Coder ctx, ReportDescriptor rd, ReportGroup rg) {
        VariableName control = rg.getControl();
        ctx.print(rd.getName());
        switch (rg.getType()) {
            case ReportGroup.TYPE_REPORT_HEADING: // report heading
                ctx.print(".setReportHeading(");
                stdargs(rg, ctx);
                break;
            case ReportGroup.TYPE_PAGE_HEADING: // page heading
                ctx.print(".setPageHeading(");
                stdargs(rg, ctx);
                break;
            case ReportGroup.TYPE_CONTROL_HEADING: // control heading
                ctx.print(".setControlHeading(");
                stdargs(rg, ctx);
                ctx.print(",");
                if (control != null) {
                    printVariableName(ctx, control);
                } else {
                    ctx.print("null");
                }
                break;
            case ReportGroup.TYPE_DETAIL: // detail
                ctx.print(".setDetail(");
                stdargs(rg, ctx);
                break;
            case ReportGroup.TYPE_CONTROL_FOOTING: // control footing
                ctx.print(".setControlFooting(");
                stdargs(rg, ctx);
                ctx.print(",");
                if (control != null) {
                    printVariableName(ctx, control);
                } else {
                    ctx.print("null");
                }
                break;
            case ReportGroup.TYPE_PAGE_FOOTING: // page footing
                ctx.print(".setPageFooting(");
                stdargs(rg, ctx);
                break;
            case ReportGroup.TYPE_REPORT_FOOTING: // report footing
                ctx.print(".setReportFooting(");
                stdargs(rg, ctx);
                break;
            default:
            	throw new InternalErrorException("REPORT VAR TYPE UNKNOWN "+rg.getType());
        }
        ctx.println(");");

        final List<ReportVariable> children = rg.getChildren();
        for (ReportVariable child : children) {
            generateCode(ctx, rd, child);
        }

    }

    /**
     * Opens the initialize_ method, creates the ReportWriter with the descriptor's length, applies
     * controls and page settings, generates each group in list order, then closes the method.
     */
    final public void generateCode(ReportDescriptor rd) {
        final Coder ctx = Lookup.getDefault().lookup(Coder.class);
        ctx.println("private void initialize_"+rd.getName()+"() {");
        final List<VariableName> controls = rd.getControls();
        ctx.println(rd.getName()+ "=new ReportWriter (" + rd.getLen() + ");");
        // The chained settings statement is printed only when there is a page limit or at least
        // one control; each control is declared before the statement starts so its declaration
        // line comes first.
        if ((rd.pageLimit > 0) || (controls.size() > 0)) {
            for ( VariableName ctrl : controls) {
            	printAnyNecessaryDeclaration(ctrl);
            }
            ctx.print(rd.getName());
            for ( VariableName ctrl : controls) {
                ctx.print(".setControl(");
                printVariableName(ctx, ctrl);
                ctx.print(")");
            }
            // Heading, first-detail, last-detail and footing are emitted only with a page limit,
            // and each only when positive.
            if (rd.pageLimit > 0) {
                ctx.print(".setPage(");
                ctx.print(rd.pageLimit);
                ctx.print(")");
                if (rd.getHeading() > 0) {
                    ctx.print(".setHeading(");
                    ctx.print(rd.getHeading());
                    ctx.print(")");
                }
                if (rd.getFirstDetail() > 0) {
                    ctx.print(".setFirstDetail(");
                    ctx.print(rd.getFirstDetail());
                    ctx.print(")");
                }
                if (rd.getLastDetail() > 0) {
                    ctx.print(".setLastDetail(");
                    ctx.print(rd.getLastDetail());
                    ctx.print(")");
                }
                if (rd.getFooting() > 0) {
                    ctx.print(".setFooting(");
                    ctx.print(rd.getFooting());
                    ctx.print(")");
                }
            }
            ctx.println(";");
        }
        final List<ReportGroup> rgl = rd.getReportGroups();
        for (ReportGroup rg : rgl ) {
            generateCode(ctx, rd, rg);
        }
        ctx.println("}");
    }
}
