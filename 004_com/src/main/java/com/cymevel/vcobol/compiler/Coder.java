package com.cymevel.vcobol.compiler;

import java.util.Collection;

/**
 * Output and register-allocation operations used by code generators.
 */
public interface Coder {
    /**
      * Increments indent of the upcoming println block.
      */
    void incrementIndent();
    
    /**
      * Decrements indent of the upcoming println block.
      */
    void decrementIndent();
    
    /**
     * Writes line of code then returns to the next line.
     * @param line line to be printed - must not be null.
     */
    void println(CharSequence line);
    
    /**
     * Writes (inline) code to the stream.
     * @param line line to be printed - must not be null.
     */
    void print(CharSequence line);
    
    /**
      * Prints an int without casting
      */
    void print(int num);
    
    /**
     * Writes a comment - may be multi-lined - to the stream.
     * @param characters Comment text to be written.
     */
    void printComment(CharSequence characters);
    
    /**
     * Allocates a register
     */
    Register allocateRegister(ArgumentType type);
    
    /**
     *  Frees a given register
     */
    void freeRegister(Register register);
    
    /**
      * Frees many registers
      */
    void freeRegisters(Collection<Register> collection);
    
    /**
      * Increments the level of register tracking for subsequent allocations/free calls.
      */
    void pushRegisterAllocationGroup();
    
    /**
     * Pop one group of register allocations/frees.
     */
    void popRegisterAllocationGroup();
    
    /**
     *  Creates a unique name
     */
    String createUniqueVariableName();
}
