/*
 * Turns a Terminate statement into Java code: for each report it lists, prints one line calling
 * terminate() on the variable named after that report, in list order.
 */
package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.ReportDescriptor;
import com.veltera.compiler.Terminate;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.List;

public class TerminateCodeGenerator implements CodeGenerator<Terminate> {

    @Override
    public final void generateCode(Terminate terminate) { 
        Coder ctx = Lookup.getDefault().lookup(Coder.class);

        List<ReportDescriptor> reports = terminate.getReports();
        // An empty report list prints nothing.
        for (ReportDescriptor rd : reports) {
            ctx.println(rd.getName()+".terminate();");
        }
    }
}
