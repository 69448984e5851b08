package com.cymevel.vcobol.compiler;

/**
 * The mechanism by which CodeGenerator instances are requested by class type.
 */
public interface CodeGeneratorFactory {
    /**
     * Returns a CodeGenerator for a given class type.
     * 
     * @param <T> generic type of the returned CodeGenerator
     * @param clazz type to be generated - MUST NOT be null
     * @return CodeGenerator instance to be used
     */
    <T>CodeGenerator<T> getGenerator(Class<? extends T> clazz);
    
    /**
     * Determines the generator for a given object and invokes its generateCode method.
     * 
     * @param <T> type of object
     * @param object instance of T
     */
    <T> void invokeGenerator(T object);
}
