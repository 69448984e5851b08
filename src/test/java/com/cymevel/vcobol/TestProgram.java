package com.cymevel.vcobol;

import com.cymevel.vcobol.memory.Chunk;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * A program shaped like the generated ones, whose procedure is given by the test.
 */
class TestProgram implements VCobolProgram {

    private final String name;
    private final Function<CallParameter[], Long> procedure;
    /**
     * Counts the calls of cancel(), for the tests to check.
     */
    int cancelCount;

    TestProgram(String name, Function<CallParameter[], Long> procedure) {
        this.name = name;
        this.procedure = procedure;
    }

    /**
     * Registers the program in the current run unit, as the runtime does when it loads a class.
     */
    TestProgram register() {
        // Every entry point is registered, so a subclass that returns more entry points from
        // getEntryPoints adds their names to the run unit.
        for (VCobolCallable entryPoint : getEntryPoints()) {
            VCobolRuntime.getRunUnit().addAndPerhapsWrap(entryPoint);
        }
        return this;
    }

    @Override
    public void cancel() {
        cancelCount++;
    }

    @Override
    public long call(CallParameter[] parameters) {
        return procedure.apply(parameters);
    }

    @Override
    public long call(Chunk[] parameters) {
        // A call with plain chunks passes each one BY REFERENCE.
        CallParameter[] p = new CallParameter[parameters.length];
        for (int i = 0; i < p.length; i++) {
            p[i] = new ByReferenceCallParameter(parameters[i]);
        }
        return procedure.apply(p);
    }

    @Override
    public VCobolCallable[] getEntryPoints() {
        return new VCobolCallable[] {this};
    }

    @Override
    public List<StorageHolder> getStorage() {
        return Collections.emptyList();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public VCobolCallable getRootCallable() {
        return this;
    }

    @Override
    public boolean isRecursive() {
        return false;
    }
}
