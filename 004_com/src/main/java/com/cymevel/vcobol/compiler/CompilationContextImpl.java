/*
 * Holds per-compilation state: two compile timestamps fixed once at construction, and a queue of
 * deferred methods with a counter for their names. getAndClearDeferredMethods hands back and
 * empties the queue, so each deferred method is returned once.
 */
package com.cymevel.vcobol.compiler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class CompilationContextImpl implements CompilationContext {
    private final String whenCompiledFunction;
    private final String whenCompiledOSVS;
    private final Collection<DeferredMethod> deferred;
    private int deferredMethodIndex;
    
    public CompilationContextImpl() {
        Date now = new Date();
        DateFormat df1 = new SimpleDateFormat("yyyyMMddHHmmss");
        DateFormat df2 = new SimpleDateFormat("Z");
        // Formats yyyyMMddHHmmss, then hundredths of a second as two digits, then the zone offset.
        // df1's calendar still holds now after format, so 345 ms gives 34 and 5 ms gives 00.
        whenCompiledFunction = df1.format(now) + formattedNumber(df1.getCalendar().get(Calendar.MILLISECOND)/10,2) + df2.format(now);
        DateFormat df3 = new SimpleDateFormat("MM/dd/yyHH.mm.ss");
        whenCompiledOSVS = df3.format(now);
        this.deferred = new ArrayList<>();
        this.deferredMethodIndex = 0;
    }
    
    /**
     * Left-pads with zeros up to the given number of digits; longer numbers are kept whole.
     */
    private static String formattedNumber(int number,int digits) {
        StringBuilder sb = new StringBuilder();
        String s = Integer.toString(number);
        for (int i = s.length(); i < digits; i++) {
            sb.append('0');
        }
        sb.append(s);
        return sb.toString();
    }
    
    @Override
    public String getFunctionWhenCompiled() {
        return whenCompiledFunction;
    }
    
    @Override
    public String getOSVSWhenCompiled() {
        return whenCompiledOSVS;
    }
    
    @Override
    public void addDeferredMethod(DeferredMethod dmg) {
        deferred.add(dmg);
    }
    
    @Override
    public Collection<DeferredMethod> getAndClearDeferredMethods() {
        if (deferred.isEmpty()) {
            return Collections.emptyList();
        } else {
            // Returns a copy, so clearing the queue does not empty the caller's collection; an
            // empty queue gives an immutable empty list instead.
            Collection<DeferredMethod> ret = new ArrayList<>(deferred);
            deferred.clear();
            return ret;
        }
    }

    @Override
    public String generateDeferredMethodName() {
        // Names run _dm$0, _dm$1 and so on, counted per instance.
        String ret = "_dm$" + deferredMethodIndex;
        deferredMethodIndex++;
        return ret;
    }
}
