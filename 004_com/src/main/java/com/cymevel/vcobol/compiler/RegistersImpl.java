/*
 * Hands out typed temporary Java variables named r_N, printing a declaration through the Coder
 * whenever no freed register of that type is at hand. Two stacks track them: brace levels, each
 * holding allocated and free sets per type, and allocation groups listing what was allocated while
 * each group was on top. Freeing moves a register from allocated to free at the current brace
 * level and drops it from the top group. Popping a group frees what it still lists, while popping
 * a brace discards that level's sets and winds the name counter back.
 */
package com.cymevel.vcobol.compiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class RegistersImpl implements Registers {

    private static class AllocationGroup {
        private final List<Register> registers;

        public AllocationGroup() {
            registers = new ArrayList<Register>();
        }

        public List<Register> getRegisters() {
            return registers;
        }
    }

    /**
     * One brace level; index is the name counter when the level was opened. Its free sets only
     * gain registers allocated at this same level, so a register is only handed out again at the
     * level where it was declared.
     */
    private static class Element {
        private final Map<ArgumentType, Set<Register>> allocatedRegisters;
        private final Map<ArgumentType, Set<Register>> freeRegisters;
        private int index;

        public Element(int index) {
            allocatedRegisters = new HashMap<ArgumentType, Set<Register>>();
            for (ArgumentType type : ArgumentType.values()) {
                allocatedRegisters.put(type, new HashSet<Register>());
            }
            freeRegisters = new HashMap<ArgumentType, Set<Register>>();
            for (ArgumentType type : ArgumentType.values()) {
                freeRegisters.put(type, new HashSet<Register>());
            }
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public Map<ArgumentType, Set<Register>> getFreeRegisters() {
            return freeRegisters;
        }

        public Map<ArgumentType, Set<Register>> getAllocatedRegisters() {
            return allocatedRegisters;
        }
    }

    private final Coder ctx;
    private final Stack<Element> stack;
    private final Stack<AllocationGroup> allocationGroups = new Stack<AllocationGroup>();
    private int tempVarIndex;

    /**
     * Starts with one brace level at counter 0 and one open group, so allocate and free work
     * before any push.
     */
    public RegistersImpl(Coder ctx) {
        this.allocationGroups.push(new AllocationGroup());
        stack = new Stack<Element>();
        stack.push(new Element(0));
        this.ctx = ctx;
        tempVarIndex = 0;
    }

    /**
     * Reuses a freed register of the type at the current level, taken in HashSet order and so
     * arbitrary, or else declares a new one. Either way it is recorded as allocated at this level
     * and in the top group. Types outside the listed cases raise an Error.
     */
    @Override
    public Register allocate(ArgumentType type) {
        Set<Register> freed = stack.peek().getFreeRegisters().get(type);

        Register ret;
        if (freed.isEmpty()) {
            // With the counter at 5 the new register is named r_5 and the counter moves to 6.
            String newName = "r_" + tempVarIndex;
            tempVarIndex++;
            switch (type) {
                case SINT32:
                case SINT64:
                case SINT128:
                case SFD568:
                case SFB32:
                case SFB64:
                case SFD160:
                case CHUNK:
                case BOOLEAN:
                    ret = new Register(newName, type);
                    ctx.println(ret.getType().getTypeString() + " " + ret.getName() + ";");
                    break;
                default:
                    throw new Error("Invalid Register Type " + type);
            }
        } else {
            Iterator<Register> it = freed.iterator();
            ret = it.next();
            it.remove();
        }

        stack.peek().getAllocatedRegisters().get(type).add(ret);
        allocationGroups.peek().getRegisters().add(ret);
        return ret;
    }

    /**
     * Throws when the register is not allocated at the current brace level, for instance when it
     * was allocated in a brace since popped or outside a brace still open.
     */
    private void removeRegisterFromBrackStack(Register register) {
        ArgumentType type = register.getType();
        Set<Register> allocated = stack.peek().getAllocatedRegisters().get(type);
        boolean ret = allocated.remove(register);
        if (!ret) {
            throw new IllegalStateException("Register not in brace stack " + register);
        }

        Set<Register> freed = stack.peek().getFreeRegisters().get(type);
        freed.add(register);
    }

    /**
     * List.remove drops one matching entry; a register not listed in the top group, such as one
     * listed in a group below it, is rejected.
     */
    private void removeRegisterFromAllocationGroup(Register register) {
        boolean ret = allocationGroups.peek().getRegisters().remove(register);
        if (!ret) {
            throw new IllegalStateException("Register not in allocation group " + register);
        }
    }

    @Override
    public void free(Register register) {
        removeRegisterFromBrackStack(register);

        removeRegisterFromAllocationGroup(register);
    }

    @Override
    public void free(Collection<Register> registers) {
        for (Register register : registers) {
            free(register);
        }
    }

    @Override
    public void pushBrace() {
        // Remembers the counter so popBrace can give back the names declared inside.
        stack.push(new Element(tempVarIndex));
    }

    /**
     * Discards the level with both its sets, so registers freed at that level are never handed out
     * again. It also resets the counter: a brace opened at 3 with r_3 and r_4 declared inside
     * makes the next new register r_3 again. Registers still allocated at the level are struck
     * from the top group, which must list them.
     */
    @Override
    public void popBrace() {
        Element old = stack.pop();

        tempVarIndex = old.getIndex();

        Set<Map.Entry<ArgumentType, Set<Register>>> entries = old.getAllocatedRegisters().entrySet();
        for(Map.Entry<ArgumentType, Set<Register>> e : entries) {
            for (Register r : e.getValue()) {
                removeRegisterFromAllocationGroup(r);
            }
        }
    }

    /**
     * Frees, at the current brace level, every register the group still lists; each one must have
     * been allocated at that level, or the call throws.
     */
    @Override
    public void popAllocationGroup() {
        AllocationGroup ag = allocationGroups.pop();
        for (Register reg : ag.getRegisters()) {
            removeRegisterFromBrackStack(reg);
        }
    }

    @Override
    public void pushAllocationGroup() {
        AllocationGroup ag = new AllocationGroup();
        allocationGroups.push(ag);
    }
}
