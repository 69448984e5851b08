package com.veltera.gui.client.awt;

import com.veltera.gui.ParamsValues;

import java.awt.FlowLayout;
import java.awt.Label;
import java.util.Vector;

/**
 * Status bar of the AWT client: a row of panels, each a text in a Label of a given width in
 * cells, drawn in a PicobolStatusBar at the bottom of the display window. PANEL-INDEX (168)
 * selects a panel, 1-based, 0 for none; PANEL-TEXT (170) sets the text of the selected panel or,
 * with none selected, of the next panel in turn; PANEL-WIDTHS (171) adds a panel of that width,
 * a new run of widths replacing the panels, and 0 removing them all. An empty bar shows one
 * panel as wide as the window.
 */
public class RemoteStatusBar extends RemoteBaseGUIControl {
	public final String rcsid = "$Id: RemoteStatusBar.java,v 1.1 2008/06/24 14:34:16 devuser Exp $";

	private Vector texts = new Vector();
	private Vector widths = new Vector();
	private int panelIndex = -1;
	private int panelTextIndex = -1;
	/**
	 * lastProp holds the previous key, so a run of PANEL-TEXT or PANEL-WIDTHS calls can be
	 * recognised.
	 */
	private int lastProp = -1;
	private float lines = 1;

	public RemoteStatusBar(GuiFactoryImpl gf) {
		super(gf);
	}

	public void displayProp() {
	}

	public float getDefaultHeight() {
		return 1f;
	}

	public float getDefaultWidth() {
		return 0f;
	}

	/**
	 * A single line is drawn 1.5 rows high.
	 */
	public int getGUIControlHeight(float height) {
		if (lines == 1)
			lines = 1.5f;
		// The result is rows times font height; for example, a 12 px font gives 18 px for one
		// line. lines itself is set to 1.5.
		return (int) (lines * font.getHeight());
	}

	public int getGUIControlWidth(float width) {
		return 0;
	}

	public String getProp(int key) {
		switch (key) {
		case ParamsValues.A_PANEL_INDEX:
			// panelIndex is stored 0-based and reported 1-based. No selection (-1) reports "0".
			return String.valueOf(panelIndex + 1);
		case ParamsValues.A_PANEL_TEXT:
			// With no panel selected, the text of the last panel is reported.
			int i = panelIndex >= 0 ? panelIndex : texts.size() - 1;
			return (i >= 0 && i < texts.size()) ? (String) texts.elementAt(i) : "";
		default:
			return super.getProp(key);
		}
	}

	public String setProp(Integer key, String value, int length) {
		int k = key.intValue();
		String result = "0";
		// Any other property ends a PANEL-TEXT run, so the next text with no panel selected starts
		// again at panel 1.
		if (lastProp == ParamsValues.A_PANEL_TEXT && k != ParamsValues.A_PANEL_TEXT) {
			panelTextIndex = -1;
		}
		switch (k) {
		case ParamsValues.A_PANEL_INDEX:
			try {
				// Selecting a panel past the end adds zero-width panels. For example, index 3 with
				// one panel adds two. Index 0 gives -1, meaning none.
				panelIndex = Integer.parseInt(value.trim()) - 1;
				while (panelIndex >= texts.size()) {
					addPanel(0f);
				}
				result = "1";
			} catch (NumberFormatException e) {
			}
			break;
		case ParamsValues.A_PANEL_TEXT:
			int i = panelIndex;
			if (i < 0) {
				i = ++panelTextIndex;
			}
			while (i >= texts.size()) {
				addPanel(0f);
			}
			texts.setElementAt(value.trim(), i);
			result = "1";
			break;
		case ParamsValues.A_PANEL_WIDTHS:
			try {
				float w = Float.parseFloat(value.trim());
				// The first width of a run, or a width of 0, clears all panels. For example,
				// widths 10 and 20 followed later by 15 leave one panel of 15.
				if (w == 0f || lastProp != ParamsValues.A_PANEL_WIDTHS) {
					texts.removeAllElements();
					widths.removeAllElements();
					panelIndex = -1;
				}
				if (w != 0f) {
					addPanel(w);
				}
				result = "1";
			} catch (NumberFormatException e) {
			}
			break;
		default:
			result = super.setProp(key, value, length);
			break;
		}
		lastProp = k;
		// The bar is rebuilt only when the property was applied and the component exists.
		if (result.equals("1") && guiComponent != null) {
			buildStatusBar();
		}
		return result;
	}

	private void addPanel(float w) {
		texts.addElement("");
		widths.addElement(new Float(w));
	}

	public String getTitle() {
		return "";
	}

	public String getValue() {
		return "";
	}

	/**
	 * Any status bar already on the main window is removed first; if this control already has a
	 * component it is not rebuilt.
	 */
	public void initialize() {
		((RemoteDisplayWindow) parentWindow).getMainWindow().removeStatusBar();
		if (guiComponent != null) {
			((RemoteDisplayWindow) parentWindow).getMainWindow()
				.addStatusBar((BorderedPanel) guiComponent, getGUIControlHeight(1f));
			return;
		}
		guiComponent = new PicobolStatusBar(this);
		super.intInitialize();
		((PicobolStatusBar) guiComponent).setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
		buildStatusBar();
		((RemoteDisplayWindow) parentWindow).getMainWindow()
			.addStatusBar((BorderedPanel) guiComponent, getGUIControlHeight(1f));
	}

	private void buildStatusBar() {
		PicobolStatusBar psb = (PicobolStatusBar) guiComponent;
		psb.removeAll();
		int cw = ((RemoteDisplayWindow) parentWindow).getCellWidth();
		int h = getGUIControlHeight(1f);
		if (texts.size() == 0) {
			Label l = new Label("");
			l.setPreferredSize(new java.awt.Dimension(((RemoteDisplayWindow) parentWindow).getMainWindow()
					.getPanel().getWidth(), h));
			psb.add(l);
		}
		for (int i = 0; i < texts.size(); i++) {
			Label l = new Label((String) texts.elementAt(i));
			float w = ((Float) widths.elementAt(i)).floatValue();
			// A width of 0 leaves the label at its own preferred size.
			if (w > 0) {
				l.setPreferredSize(new java.awt.Dimension((int) (w * cw), h));
			}
			if (font != null) {
				l.setFont(font.getFont());
			}
			psb.add(l);
		}
		psb.validate();
		psb.repaint();
	}

	public boolean isSelfAct() {
		return false;
	}

	public boolean isInputField() {
		return false;
	}

	public void setBorder(boolean t) {
	}

	protected void intFocusGained() {
	}

	public void setElementAt(int[] idxs) {
		if (idxs.length > 0) {
			// Element indexes select a panel through the panel index property.
			setProp(new Integer(168), String.valueOf(idxs[0]), 0);
		}
	}

	public void setImage(int viewWidth, int viewHeight, int imageID, int strip) {
	}

	public void setRowsCols(float r, float c) {
		lines = r;
	}

	/**
	 * The title is shown only when the bar has no panels: it becomes the text of panel 1.
	 */
	public void setTitle(String v) {
		if (texts.size() == 0) {
			setProp(new Integer(170), v, v.length());
		}
	}

	public String setValue(String v) {
		return v;
	}

	public void setSize(int w, int h, boolean setOnComp) {
	}

	public String getType() {
		return "statusbar";
	}
}
