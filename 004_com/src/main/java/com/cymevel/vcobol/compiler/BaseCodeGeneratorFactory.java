/*
 * Maps AST node classes to CodeGenerator instances and dispatches nodes to them. The constructor
 * fills a map through the overridable initializeGenerators, whose entries pass through put, which
 * wraps any Verb generator in a decorator chain chosen by the compiler's debug setting.
 * getGenerator tries the exact class first and otherwise walks the class's interfaces and
 * superclasses, caching the first hit under the original class. invokeGenerator is the usual entry
 * point, dispatching on an object's runtime class.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Continue;
import com.veltera.compiler.Entry;
import com.veltera.compiler.Exec;
import com.veltera.compiler.Goto;
import com.veltera.compiler.If;
import com.veltera.compiler.Initialize;
import com.veltera.compiler.Move;
import com.veltera.compiler.Service;
import com.veltera.compiler.Verb;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseCodeGeneratorFactory implements CodeGeneratorFactory {
    private final Map<Class,CodeGenerator> generators;
    
    /**
     * Runs initializeGenerators before the final field is assigned, so a subclass override
     * executes before the subclass's own field initializers and constructor body and can rely only
     * on the map argument.
     */
    public BaseCodeGeneratorFactory() {
        Map<Class,CodeGenerator> map = new HashMap<>();
        initializeGenerators(map);
        generators = map;
    }
    
    /**
     * Overrides can add or replace entries, and an override that skips super.initializeGenerators
     * starts from an empty map; calling put rather than map.put keeps the Verb wrapping applied.
     */
    protected void initializeGenerators(Map<Class,CodeGenerator> map) {
        put(map,Move.class,new MoveCodeGenerator());
        put(map,Continue.class,new ContinueCodeGenerator());
        put(map,Exec.class,new ExecCodeGenerator());
        put(map,Goto.class,new GotoCodeGenerator());
        put(map,If.class,new IfCodeGenerator());
        put(map,Initialize.class,new InitializeCodeGenerator());
        put(map,Service.class,new ServiceCodeGenerator());
    }
    
    protected final void put(Map<Class,CodeGenerator> map,Class clazz,CodeGenerator orig) {
        // Only classes assignable to Verb are wrapped; any other class is stored with the
        // generator exactly as given.
        if (Verb.class.isAssignableFrom(clazz)) {
            // The debug mode is read from the default Lookup each time put runs, so
            // CompilerSettings must already be registered there when the factory is constructed.
            CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
            if (cs.getDebugMode()==CompilerSettings.DebugMode.ON) {
                // With debug on, Entry verbs get DebugVerbCodeGenerator outermost and other verbs
                // get DebugCodeGenerator outermost; both chains end in
                // RegisterManagingCodeGenerator around the original.
                if (Entry.class.isAssignableFrom(clazz)) {
                    map.put(
                        clazz,
                        new DebugVerbCodeGenerator<>(
                            new DebugCodeGenerator<>(
                                new RegisterManagingCodeGenerator<>(orig)
                            )
                        )
                    );
                } else {
                    map.put(
                        clazz,
                        new DebugCodeGenerator<>(
                            new DebugVerbCodeGenerator<>(
                                new RegisterManagingCodeGenerator<>(orig)
                            )
                        )
                    );
                }
            } else {
                // With debug off, only DebugCodeGenerator and RegisterManagingCodeGenerator wrap
                // the original.
                map.put(
                    clazz,
                    new DebugCodeGenerator<>(
                        new RegisterManagingCodeGenerator<>(orig)
                    )
                );
            }
        } else {
            map.put(clazz,orig);
        }
    }
    
    private void toTry(Class clazz,Collection<Class> coll) {
        coll.add(clazz);
        Class[] interfaces = clazz.getInterfaces();
        for (Class c : interfaces) {
            toTry(c,coll);
        }
        Class superC = clazz.getSuperclass();
        if (superC!=null) {
            toTry(superC,coll);
        }
    }
    
    private Collection<Class> toTry(Class clazz) {
        List<Class> ret = new ArrayList<>();
        toTry(clazz,ret);
        return ret;
    }
    
    @Override
    public final <T>CodeGenerator<T> getGenerator(Class<? extends T> clazz) {
        CodeGenerator<T> ret = getGeneratorRaw(clazz);
        if (ret==null) {
            // Fall back to the generator of an interface or superclass and remember it for this class
            Collection<Class> toTry = toTry(clazz);
            // The first entry is clazz itself, which already missed, and the earliest later match
            // wins, so a class's interfaces are tried before its superclass.
            for (Class tryClass : toTry) {
                ret = getGeneratorRaw(tryClass);
                if (ret!=null) {
                    // The found generator is already wrapped, so it is cached as is.
                    generators.put(clazz,ret);
                    break;
                }
            }
        }
        // Reached when neither the class nor any supertype, Object included, has an entry.
        if (ret==null) {
            throw new UnsupportedOperationException("No code generator could be found for: "+clazz.getName());
        }
        return ret;
    }
    
    private <T>CodeGenerator<T> getGeneratorRaw(Class<? extends T> clazz) {
        CodeGenerator<T> ret = generators.get(clazz);
        return ret;
    }
    
    @Override
    public final <T> void invokeGenerator(T object) {
        // The runtime class selects the generator, so a subclass of a registered node uses its own
        // entry if there is one and otherwise the inherited one; a null object fails in getClass.
        this.<T>getGenerator((Class<? extends T>) object.getClass()).generateCode(object);
    }
}
