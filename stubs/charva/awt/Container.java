/*
 * Stand-in for the charva text-terminal toolkit, which no package registry serves: only the members
 * that the project's charva client (com.veltera.gui.client.charva) calls, written from those callers.
 */
package charva.awt;

import java.util.ArrayList;
import java.util.List;

public abstract class Container extends Component {
	private final List<Component> components = new ArrayList<Component>();
	private LayoutManager layout;

	public void add(Component c) {
		add(c, null);
	}

	/**
	 * An Integer constraint is the index at which the component goes.
	 */
	public void add(Component c, Object constraints) {
		synchronized (components) {
			components.remove(c);
			if (constraints instanceof Integer && (Integer)constraints >= 0 && (Integer)constraints <= components.size()) {
				components.add((Integer)constraints, c);
			} else {
				components.add(c);
			}
		}
		c.setParent(this);
	}

	public void remove(Component c) {
		synchronized (components) {
			components.remove(c);
		}
		Window w = getAncestorWindow();
		if (w != null && w.focus != null && (w.focus == c || c instanceof Container && ((Container)c).contains(w.focus))) {
			w.focus = null;
		}
	}

	public int getComponentCount() {
		synchronized (components) {
			return components.size();
		}
	}

	public Component[] getComponents() {
		synchronized (components) {
			return components.toArray(new Component[components.size()]);
		}
	}

	/**
	 * The component of this container that has its window's focus.
	 *
	 * @throws IllegalComponentStateException when none has it
	 */
	public Component getCurrentFocus() {
		Window w = getAncestorWindow();
		Component f = w == null ? null : w.focus;
		if (f == null || !contains(f)) {
			throw new IllegalComponentStateException("no component of " + this + " has the focus");
		}
		return f;
	}

	boolean contains(Component c) {
		for (Component p = c.getParent(); p != null; p = p.getParent()) {
			if (p == this) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The layout is only kept; this stub never places components with it, unlike charva, whose
	 * containers are laid out by it.
	 */
	public void setLayout(LayoutManager layout) {
		this.layout = layout;
	}

	public void draw() {
		for (Component c : getComponents()) {
			if (c.isVisible()) {
				c.draw();
			}
		}
	}
}
