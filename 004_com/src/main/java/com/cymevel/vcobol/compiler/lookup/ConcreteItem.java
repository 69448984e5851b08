package com.cymevel.vcobol.compiler.lookup;

/**
 * Lookup item that holds an instance created beforehand.
 */
public class ConcreteItem<T> implements Lookup.Item<T> {

	/**
	 * Both fields are final, so an item always hands out the instance it was built with.
	 */
	private final Class<T> type;
	private final T instance;

	public ConcreteItem(Class<T> type, T instance) {
		this.type = type;
		// The instance is stored as given and getInstance returns the same object on every call,
		// which makes this item a shared single instance.
		this.instance = instance;
	}

	@Override
	public T getInstance() {
		return instance;
	}

	@Override
	public Class<T> getType() {
		return type;
	}

	public static <U> Lookup.Item<U> create(Class<U> type, U instance) {
		return new ConcreteItem<U>(type, instance);
	}

}
