package com.cymevel.vcobol.ru;

/**
 * A RunUnit for called programs.
 */
public class CalledProgramRunUnit extends TopLevelProgramRunUnit {

    protected CalledProgramRunUnit() {
        super();
    }

    /**
     * @return true
     */
    @Override
    public boolean isCalledProgram() {
        // Always true, unlike the top-level run unit, which decides from the depth of its call
        // stack.
        return true;
    }
}
