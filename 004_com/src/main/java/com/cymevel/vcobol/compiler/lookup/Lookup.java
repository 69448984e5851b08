/*
 * Keeps a registry that maps a type's class name to an Item, and lookup returns that item's
 * instance, or null when nothing is registered. Code generators query the shared DEFAULT instance.
 */
package com.cymevel.vcobol.compiler.lookup;

import java.util.HashMap;
import java.util.Map;

public class Lookup {

    private static final Lookup DEFAULT = new Lookup();
    private Map<String, Item> map;

    public Lookup() {
        map = new HashMap<>();
    }

    public static Lookup getDefault() {
        return DEFAULT;
    }

    /**
     * Add a new Item.
     */
    public void addItem(Item item) {
        String name =
                item.getType().getName().toString();
        // Registering a second item whose type has the same name replaces the earlier one.
        map.put(name, item);
    }

    /**
     * Find Instance of class if in the Lookup.
     */
    public <T> T lookup(Class<T> clazz) {
        // The key is the class name, so a Class object from another loader that has the same name
        // still finds the item.
        Item<T> item = map.get(clazz.getName());
        if (item == null) {
            return null;
        }
        return item.getInstance();
    }

    /**
     * Interface Item to allow laziness.
     */
    public interface Item<T> {

        T getInstance();

        Class<? extends T> getType();
    }
}
