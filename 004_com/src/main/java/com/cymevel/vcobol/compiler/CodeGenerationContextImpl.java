/*
 * Writes generated source to a PrintWriter, tracking indentation from the braces in each println
 * line and keeping the Registers peer's brace nesting in step with it. Comments are wrapped line
 * by line in the prefix and suffix from the CommentHelper peer. Register calls are forwarded to
 * the Registers peer, fetched from the Lookup on each call. startOfLine records whether the next
 * output needs indentation, and uniqueIndex numbers generated variable names.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.io.PrintWriter;
import java.util.Collection;

/**
 * Writes generated code to a PrintWriter, handling indentation, comments
 *  and register allocation.
 */
public class CodeGenerationContextImpl implements CodeGenerationContext {
    /**
     * Each indent level becomes four spaces, so depth 2 gives 8 spaces.
     */
    private static final int SPACES_PER_INDENT = 4;
    private static final String UNIQUE_VARIABLE_NAME_PREFIX = "uvn_";
    
    private final Lookup lookup;
    private int indent;
    private boolean startOfLine;
    private int uniqueIndex;
    private PrintWriter writer;
    
    public CodeGenerationContextImpl(Lookup lookup,PrintWriter pw) {
        this.writer = pw;
        this.lookup = lookup;
        this.indent = 0;
        this.uniqueIndex = 0;
        this.startOfLine = true;
    }
    
    @Override
    public void incrementIndent() {
        indent += 1; 
    }
    
    @Override
    public void decrementIndent() {
        // Throws rather than going negative, so an unmatched closing brace passed to println fails
        // here.
        if (indent==0) {
            throw new IllegalStateException("Indent cannot be less than zero");
        }
        indent -= 1; 
    }
    
    private void indentIfNecessary() {
        // Pads only when nothing has been written on the current line yet, so consecutive print
        // calls share one indent.
        if (startOfLine) {
            for (int i = 0; i < indent*SPACES_PER_INDENT; i++) {
                getPrintWriter().print(' ');
            }
        }
    }

    private PrintWriter getPrintWriter() {
        return writer;
    }
    
    @Override
    public void println(CharSequence line) {
        // Only the first and last characters count, so "} else {" is printed one level out and
        // leaves the depth unchanged, while a line with spaces before its closing brace is not
        // treated as closing.
        boolean isEnd = isEndBlock(line);
        boolean isStart = isStartBlock(line);
        Registers registers = lookup.lookup(Registers.class);
        // The closing line is dedented before it is printed so it aligns with its opening line,
        // whereas an opening line indents only the lines after it.
        if (isEnd) {
            decrementIndent();
            registers.popBrace();
        }
        
        indentIfNecessary();
        getPrintWriter().println(line);
        startOfLine = true;
        
        if (isStart) {
            incrementIndent();
            registers.pushBrace();
        }
    }
    
    private static boolean isEndBlock(CharSequence cs) {
        return (cs.length() > 0 && cs.charAt(0) == '}');
    }
    
    private static boolean isStartBlock(CharSequence cs) {
        int len = cs.length();
        return (len > 0 && cs.charAt(len - 1) == '{');
    }
    
    @Override
    public void print(CharSequence line) {
        indentIfNecessary();
        getPrintWriter().print(line);
        startOfLine = false;
    }
    
    /**
     * Writes the number without indenting and without changing startOfLine.
     */
    @Override
    public void print(int num) {
        getPrintWriter().print(num);
    }
    
    private CommentHelper getCommentHelper() {
        return lookup.lookup(CommentHelper.class);
    }
    
    @Override
    public void printComment(CharSequence characters) {
        // Each line of the comment gets the indent, the prefix, its text and the suffix. For
        // example, "a\nb" at depth 1 becomes four spaces, prefix, a, suffix and a newline, then
        // the same for b. If the method is called mid-line, the first piece gets the prefix
        // without indentation.
        int numCharacters = characters.length();
        boolean startCommentRequired = true;
        for (int i = 0; i < numCharacters; i++) {
            if (startOfLine) {
                indentIfNecessary();
            }
            
            if (startCommentRequired || startOfLine) {
                getPrintWriter().print(getCommentHelper().getCommentPrefix());
                startCommentRequired = false;
            }
            
            startOfLine = false;
            char c = characters.charAt(i);
            if (c=='\n') {
                getPrintWriter().println(getCommentHelper().getCommentSuffix());
                startOfLine = true;
            } else {
                getPrintWriter().print(c);
            }
        }
        
        // Closes a final line that lacks a trailing newline, since text ending in "\n" has already
        // ended its line. An empty comment after an inline print writes just the suffix and a
        // newline.
        if (!startOfLine) {
            getPrintWriter().println(getCommentHelper().getCommentSuffix());
            startOfLine = true;
        }
    }
    
    @Override
    public Register allocateRegister(ArgumentType type) {
        Registers registers = lookup.lookup(Registers.class);
        return registers.allocate(type);
    }
    
    @Override
    public void freeRegister(Register register) {
        Registers registers = lookup.lookup(Registers.class);
        registers.free(register);
    }
    
    @Override
    public void freeRegisters(Collection<Register> collection) {
        Registers registers = lookup.lookup(Registers.class);
        registers.free(collection);
    }
    
    @Override
    public <T>T getPeer(Class<T> peerClass) {
        return lookup.lookup(peerClass);
    }
    
    @Override
    public void pushRegisterAllocationGroup() {
        Registers registers = lookup.lookup(Registers.class);
        registers.pushAllocationGroup();
    }
    
    @Override
    public void popRegisterAllocationGroup() {
        Registers registers = lookup.lookup(Registers.class);
        registers.popAllocationGroup();
    }
    
    @Override
    public String createUniqueVariableName() {
        // Names run uvn_0, uvn_1 and so on, unique only within this instance.
        return UNIQUE_VARIABLE_NAME_PREFIX+""+(uniqueIndex++);
    }
}
