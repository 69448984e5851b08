package com.cymevel.vcobol.util;

import java.util.Arrays;

/**
 * An unsynchronized stack backed by an array. contains() compares by identity.
 */
public class FastStack<T> {

    private Object[] elements = new Object[16];
    private int size;

    public void push(T element) {
        if (size == elements.length) {
            // The array starts at 16, so doubling always grows it.
            elements = Arrays.copyOf(elements, size * 2);
        }
        elements[size++] = element;
    }

    @SuppressWarnings("unchecked")
    public T pop() {
        // The stack must not be empty.
        T ret = (T) elements[--size];
        // Clearing the slot lets the popped object be garbage collected.
        elements[size] = null;
        return ret;
    }

    /**
     * @return the top element, or null when the stack is empty
     */
    @SuppressWarnings("unchecked")
    public T peek() {
        return size == 0 ? null : (T) elements[size - 1];
    }

    public int size() {
        return size;
    }

    public boolean contains(T element) {
        for (int i = 0; i < size; i++) {
            if (elements[i] == element) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        // The array keeps its grown size.
        Arrays.fill(elements, 0, size, null);
        size = 0;
    }
}
