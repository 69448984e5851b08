/*
 * Keeps an ordered list of status-bar panels, each holding its width in character cells, border
 * style, text, image, alignments and colours, and draws each panel as a label in a horizontal bar
 * on the main window. Remote property calls reach setProp, which picks the target panel before an
 * addPanel* method stores the value. The target is either the panel chosen by the panel-index
 * property or, when none is chosen, a panel found by rules that differ by property. Once the Swing
 * component exists, each change re-applies that panel through repaintElement and
 * changePanelStatusBar. Before that, values are only stored, and buildStatusBar applies them all
 * when initialize runs. Double-clicking a panel label pushes an event that carries the panel's
 * 1-based position.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.VelteraLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class RemoteStatusBar extends RemoteBaseGUIControl {

	public final String rcsid = "$Id: RemoteStatusBar.java,v 1.26 2008/06/24 14:34:16 devuser Exp $";

	/**
	 * Settings for one panel. A null field means the value was never set, and setProp's search
	 * loops use that to find the first panel still missing an attribute.
	 */
	private class PanelElement {
		/**
		 * Width in character cells. changePanelStatusBar multiplies it by the window cell width,
		 * and a null or negative value means the full available width.
		 */
		Float width = null;

		Integer style = null;

		String text = null;

		Image bitmap = null;

		/**
		 * addPanelBitmap sets bitmapId, and an id of -1 clears the image together with its number,
		 * width and alignment.
		 */
		Integer bitmapId, bitmapNumber = null;

		Integer bitmapWidth = null;

		/**
		 * Both alignments are stored upper-cased, and only their first letter is read: L, R, C, D
		 * or T.
		 */
		String bitmapAlign = null, align = null;

		ColorCmp color = null;
	}

	/**
	 * changePanelStatusBar gives style 1 a lowered bevel and style 2 a raised bevel. setStyle
	 * tests only the lowered bit, to switch the resize grip on or off.
	 */
	public static final int SB_STYLE_FLAT      = 0x00000000;
    public static final int SB_STYLE_LOWERED   = 0x00000001;
    public static final int SB_STYLE_RAISED    = 0x00000002;
    /**
     * When true and the window is resizable, a grip panel follows the labels and 17 pixels are
     * kept back from the panels' width.
     */
    private boolean styleGrip; 

	/**
	 * Label for one panel. panelindex is stored 1-based, so the first panel reports 1 in its
	 * double-click record.
	 */
	public class STLabel extends JLabel {

		int panelindex;

		RemoteBaseGUIControl parent;

		public STLabel(int pi, RemoteBaseGUIControl p) {
			parent = p;
			panelindex = pi + 1;
			addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Only double clicks produce an event; single clicks are ignored.
					if (e.getClickCount() == 2) {
						CobolEventCouple cc = new CobolEventCouple(parent,
								new RemoteRecordAccept(
										7,
										96,
										17031,
										(short) panelindex, 0, false, false,
										true));
						pushEvent(cc);
					}
				}
			});
		}

	}

	/**
	 * Panels in display order. A panel's position here matches its label's position among the
	 * bar's children, and the grip, if present, comes last.
	 */
	private Vector panelSB = new Vector();

	/**
	 * 0-based panel chosen by the panel-index property. At -1 no panel is chosen, and each setter
	 * looks for its own target.
	 */
	private int panelIndex = -1;	
	/**
	 * Position reached by a run of consecutive text properties; -1 when no run is active.
	 */
	private int panelTextIndex = -1;
	
	/**
	 * Target of the next addPanel* call. When it is null, loadNewElement appends a new panel and
	 * makes that the target.
	 */
	private PanelElement pecurrent = null;
    
    private String lastProp = null;
    /**
     * Key of the previous setProp call. It is used to detect consecutive texts and the start of a
     * new run of widths.
     */
    private Integer lastPropInteger = null;
    
	private JPanel gripPanel;

	// No of rows
	private float lines = 1;

	/**
	 * Bar colours worked out in initialize; any label whose panel leaves a colour unset falls back
	 * to these.
	 */
	private Color sbbackground = null;

	private Color sbforeground = null;

	public RemoteStatusBar(GuiFactoryImpl gf) {
		super(gf);
	}
    
	/**
	 * Sends setProp the same key that setElementAt uses, with the value 0.
	 */
	public void displayProp() {
		setProp(new Integer(168), "0", 0);		
	}
	
	public float getDefaultHeight() {
		return 1f;
	}

	public float getDefaultWidth() {
		return 0f;
	}

	/**
	 * The argument is ignored. A row count of 1 is changed to 1.5 in the field itself, so later
	 * calls also see 1.5, and with a font height of 12 the bar is 18 pixels tall. setRowsCols can
	 * overwrite the value later.
	 */
	public int getGUIControlHeight(float height) {
		if (lines == 1)
			lines = 1.5f;
		return (int) (lines * font.getHeight());
	}

	public int getGUIControlWidth(float width) {
		return 0;
	}
	
	/**
	 * Answers queries about the current panel. A numeric answer is "0" when no panel is current or
	 * the value is unset, and only text is returned as a string.
	 */
	public String getProp(int key) {
        String Return = ""; 
        int val = 0;
        String valstr = null;
        switch (key) {
        case ParamsValues.A_PANEL_INDEX:
            if (pecurrent != null)
                val = panelSB.indexOf(pecurrent);
            break;
        case ParamsValues.A_PANEL_STYLE:
            if (pecurrent != null && pecurrent.style != null)
                val = pecurrent.style.intValue();
            break;
        case ParamsValues.A_PANEL_TEXT:
            // With no panel chosen, a text query reads the last panel and also makes it the
            // current target.
            if (panelIndex == -1 && panelSB.size() > 0 )
                pecurrent = (PanelElement)panelSB.lastElement(); 
            if (pecurrent != null && pecurrent.text != null) {
                valstr = pecurrent.text;
            }
            break;
        
        case ParamsValues.A_PANEL_WIDTHS:
            if (pecurrent != null && pecurrent.width != null)
                val = pecurrent.width.intValue();
            break;
        default:
            valstr = super.getProp(key);
            break;
        }
        if (valstr == null) {
            Return = String.valueOf(val);
        } else {
            Return = valstr;
        }
        return Return;
	}

	public String getTitle() {
		return "";
	}

	public String getValue() {
		return "";
	}

	/**
	 * Any status bar already on the main window is removed first. An existing component is put
	 * back without rebuilding its labels.
	 */
	public void initialize() {
		
		((RemoteDisplayWindow) parentWindow).getMainWindow().removeStatusBar();
		if(guiComponent != null) {
		    ((RemoteDisplayWindow) parentWindow).getMainWindow()
		        .addStatusBar((BorderedPanel) guiComponent,
		                getGUIControlHeight(1f));
		    return;        
		}
		guiComponent = new PicobolStatusBar(this);
		super.intInitialize();
        // With no explicit colour or colour index, the bar takes the display window's colours;
        // otherwise it takes those the base initialization applied to the component.
        if (getBackground() == null && getColorBackgroundIdx() < 0) {
        	sbbackground = ((RemoteDisplayWindow)parentWindow).getBackground();
        } else {
        	sbbackground = guiComponent.getBackground();
        }  
        if (getForeground() == null && getColorForegroundIdx() < 0) {
        	sbforeground = ((RemoteDisplayWindow)parentWindow).getForeground();
        } else {
        	sbforeground = guiComponent.getForeground();
        }            

		((JPanel)guiComponent).setLayout(new BoxLayout(((JPanel)guiComponent),
				BoxLayout.LINE_AXIS));

		// Labels are built before the bar is added, so its height is known when the main window
		// lays it out.
		buildStatusBar(); 
		((RemoteDisplayWindow) parentWindow).getMainWindow()
		    .addStatusBar((BorderedPanel) guiComponent,
		            getGUIControlHeight(1f));
	}
    
    public Dimension loadDimension0() {
        return null;
    }    

	public boolean isSelfAct() {
		return false;
	}
    
    public void setBorder(boolean t) {
    }

    protected void intFocusGained() {
    }    
    
	public void setElementAt(int idx) {
		setProp(new Integer(168), new Integer(idx)
				.toString(), 0);
	}

	/**
	 * Only the first entry is used, and an empty array does nothing.
	 */
	public void setElementAt(int[] idxs) {
		if (idxs.length > 0) {
			setElementAt(idxs[0]);
		}
	}
    
    /**
     * With no panel chosen, the image goes to the first panel that has no bitmapId. If every panel
     * has one, the loop leaves the last panel as target; if there are no panels, addPanelBitmap
     * appends one.
     */
    public void setImage(int viewWidth, int viewHeight, int imageID, int strip) {
		int i = 0;
		if (panelIndex == -1)
			pecurrent = null;
		Image image = getLocalImage(imageID);
		if (panelIndex == -1) {
			for (i = 0; i < panelSB.size(); i++) {
				pecurrent = (PanelElement) panelSB.elementAt(i);
				if (pecurrent.bitmapId == null)
					break;
			}
		}
        addPanelBitmap(image, imageID);
	}

    /**
     * Returns "1" when the key was handled and "0" when a numeric key got a value that does not
     * parse. Unknown keys return whatever the base class returns.
     */
    public String setProp(Integer key, String value, int length) {
		String Return = "0";
		int intValue = -1, i = 0;
		boolean error = false;
        // The value is parsed once. Text and alignment keys ignore the parse error, and widths
        // retry the value as a decimal.
        try {
		     intValue = Integer.parseInt(value);
		} catch (NumberFormatException e) {
            error = true;
        }
        
        if (lastPropInteger != null) {
       	 if (lastPropInteger.intValue() == 170 && !lastPropInteger.equals(key)) {
       		 panelTextIndex = -1;
        	 }
        }
		// Without a chosen panel, every property starts with no target and the case below picks
		// one.
		if (panelIndex == -1)
			pecurrent = null;
		switch (key.intValue()) {
		case ParamsValues.A_PANEL_ALIGNMENT:
			if (panelIndex == -1) {
				// Fill-in search: the first panel with no alignment is chosen. For example, with
				// three panels and the first two aligned, the third is chosen. If all are aligned,
				// the last is overwritten, and with no panels a new one is appended.
				for (i = 0; i < panelSB.size(); i++) {
					pecurrent = (PanelElement) panelSB.elementAt(i);
					if (pecurrent.align == null)
						break;
				}
			}
			addPanelAlign(value);
			Return = "1";
			break;
		case ParamsValues.A_PANEL_BITMAP_ALIGNMENT:
			if (panelIndex == -1) {
				for (i = 0; i < panelSB.size(); i++) {
					pecurrent = (PanelElement) panelSB.elementAt(i);
					if (pecurrent.bitmapAlign == null)
						break;
				}
			}
			addPanelBitmapAlign(value);
			Return = "1";
			break;
		case ParamsValues.A_PANEL_BITMAP_NUMBER:
			if (!error) {
				if (panelIndex == -1) {
					for (i = 0; i < panelSB.size(); i++) {
						pecurrent = (PanelElement) panelSB.elementAt(i);
						if (pecurrent.bitmapNumber == null)
							break;
					}
				}
				addPanelBitmapNumber(intValue);
				Return = "1";
			}
			break;
		case ParamsValues.A_PANEL_BITMAP_WIDTH:
			if (!error) {
				if (panelIndex == -1) {
					for (i = 0; i < panelSB.size(); i++) {
						pecurrent = (PanelElement) panelSB.elementAt(i);
						if (pecurrent.bitmapWidth == null)
							break;
					}
				}
				addPanelBitmapWidth(intValue);
				Return = "1";
			}
			break;
		// Panel indexes are 1-based. Zero clears the choice and ends any text run.
		case ParamsValues.A_PANEL_INDEX:
			if (!error) {
				if (intValue == 0) {
					panelIndex = -1;
					pecurrent = null;
                    lastPropInteger = null;     
                    panelTextIndex = -1;
				} else {
					int numpanel = panelSB.size();
					int numpanelcreate = 0;
					// insetsw is the main window's width minus the display window's, so psbwidth
					// equals the display width. For example, 820 minus 20 gives 800 pixels, which
					// is 100 cells at a cell width of 8.
					Rectangle rc = ((RemoteDisplayWindow) parentWindow)
							.getMainWindow().getBounds();
					int insetsw = (int) (rc.getWidth() - ((RemoteDisplayWindow) parentWindow)
							.getWidth());
					int psbwidth = (int) rc.getWidth() - insetsw;
					float widthdisp = psbwidth
							/ ((RemoteDisplayWindow) parentWindow)
									.getCellWidth();
                    PanelElement pe = null, pelast = null;
					int j = 0;
					// Panels are added only when the index lies past the last existing panel and
					// the list holds at most 128 panels.
					if (numpanel <= 128
							&& (intValue - 1) >= panelSB.size()) {
						for (j = 0; j < numpanel; j++) {
							pe = (PanelElement) panelSB.elementAt(j);
							if (pe.width != null)
								widthdisp -= pe.width.floatValue();
							pelast = pe;
						}

						// When no cells are left or the last panel has no width, space is split in
						// half. With one panel 100 cells wide and index 3 requested, that panel
						// keeps 50, and the two new panels get 25 each.
						if (pelast != null
								&& (widthdisp == 0 || pelast.width == null)) {
							if (pelast.width != null)
								widthdisp = pelast.width.floatValue() / 2;
							else
								widthdisp = widthdisp / 2;
							pelast.width = new Float(widthdisp);
							if (guiComponent != null)
								repaintElement(pelast);
						}

						int newpanel = intValue - panelSB.size();
						float widthnewpanel = widthdisp / newpanel;

						// New panels copy the first panel's style, or get style 0 when the list is
						// empty. Creation stops once the count passes 128.
						while ((numpanel + numpanelcreate) <= 128
								&& (intValue - 1) >= panelSB.size()) {
							pe = new PanelElement();
							if (panelSB.size() == 0) {
								pe.style = new Integer(0);
							} else
								pe.style = ((PanelElement) panelSB
										.elementAt(0)).style;
							pe.width = new Float(widthnewpanel);
							panelSB.add(pe);
							numpanelcreate++;
						}
					}
					panelIndex = intValue - 1;
					pecurrent = (PanelElement) panelSB.elementAt(panelIndex);
				}
				Return = "1";
			}
			break;
		case ParamsValues.A_PANEL_STYLE:
			if (!error) {
				if (panelIndex == -1) {
					for (i = 0; i < panelSB.size(); i++) {
						pecurrent = (PanelElement) panelSB.elementAt(i);
						if (pecurrent.style == null)
							break;
					}
				}
				addPanelStyle(intValue);
				Return = "1";
			}
			break;
		// Three ways to choose the panel. The first text with no chosen panel and no run starts at
		// panel 0, and a text right after another text moves to the next panel while one exists.
		// Otherwise the first panel without text is used. For example, with panels A, B and C, the
		// texts x, y, z go to A, B, C, and a fourth consecutive text finds no empty panel and
		// overwrites C.
		case ParamsValues.A_PANEL_TEXT:
			// consecutive texts are assigned to the panels in sequence
			if (panelIndex == -1 && panelTextIndex == -1
					&& panelSB != null && panelSB.size() > 0) {
				i = 0; 
				if (i < panelSB.size()){
					pecurrent = (PanelElement) panelSB.elementAt(i);
					panelTextIndex = i; 
				}
			} else if (lastPropInteger != null &&
			           lastPropInteger.equals(key) &&
			           panelTextIndex >= 0 &&
			           panelSB != null &&
			           panelSB.size() >= (panelTextIndex + 2)){
				panelTextIndex++; 
				pecurrent = (PanelElement) panelSB.elementAt(panelTextIndex);
			}else if (panelIndex == -1) {
				for (i = 0; i < panelSB.size(); i++) {
					pecurrent = (PanelElement) panelSB.elementAt(i);
					if (pecurrent.text == null)
						break;
				}
			} 
			addPanelText(value);
			Return = "1";
			break;
		// Accepts whole or decimal cell counts. Zero removes every panel.
		case ParamsValues.A_PANEL_WIDTHS:
	        float ffValue = -1;
	        if (error) {
			    int idx = -1;
            	error = false;
            	try {
	                ffValue = Float.parseFloat(value);
                } catch (NumberFormatException e) {
                	error = true;
                }
	        } else {        
	            ffValue = intValue;
	        }
	        if (!error) {
				if (ffValue == 0f) {
					removeAll();
					Return = "1";
					break;
				}
		       // a new sequence of widths replaces the existing panels
			   if (lastPropInteger != null && !lastPropInteger.equals(key)) {    
					removeAll();				    
			   }				
			   addPanelWidths(ffValue);
			   Return = "1";
			}
			break;
        // The colour cases do no search here, because addPanelColor finds its own target. The RGB
        // keys force the value to be read as RGB.
        case ParamsValues.A_PANEL_FOREGROUND_COLOR:
            if (!error) {
                addPanelColor(intValue, true, false, false);
                Return = "1";
            }
            break;
        case ParamsValues.A_PANEL_FOREGROUND_COLOR_RGB:
            if (!error) {
                addPanelColor(intValue, true, false, true);
                Return = "1";
            }
            break;
        case ParamsValues.A_PANEL_BACKGROUND_COLOR:
            if (!error) {
                addPanelColor(intValue, true, true, false);
                Return = "1";
            }
            break;
        case ParamsValues.A_PANEL_BACKGROUND_COLOR_RGB:
            if (!error) {
                addPanelColor(intValue, true, true, true);
                Return = "1";
            }
            break;
        // Sets one combined colour value rather than a single side, filling the first panel that
        // has no colour at all.
        case ParamsValues.A_PANEL_COLOR:
            if (!error) {
                if (panelIndex == -1) {
                    for (i = 0; i < panelSB.size(); i++) {
                        pecurrent = (PanelElement) panelSB.elementAt(i);
                        if (pecurrent.color == null)
                            break;
                    }
                }
                addPanelColor(intValue, false, false, false);
                Return = "1";
            }
            break;
		// Keys this control does not handle go to the base class, but they still count as the
		// previous key.
		default:
         	lastPropInteger = key;
            return super.setProp(key, value, length);
		}
		// Recording the key here is what lets the next call detect consecutive texts or a new run
		// of widths.
		lastPropInteger = key;
		return Return;
	}

	/**
	 * Ensures there is a target, appending the new panel at the end of the list.
	 */
	private void loadNewElement() {
		if (pecurrent == null) {
			pecurrent = new PanelElement();
			panelSB.add(pecurrent);
		}
	}

	/**
	 * Stores the width only. No repaint happens, so the new size shows at the next buildStatusBar
	 * or repaintElement for this panel.
	 */
	public void addPanelWidths(float w) {
		loadNewElement();
		if (pecurrent == null && panelSB.size() > 0) {
			pecurrent = (PanelElement)panelSB.elementAt(panelSB.size() - 1);			
		}
		if (pecurrent != null) {
			pecurrent.width = new Float(w);
		}
	}

	/**
	 * The text is trimmed before it is stored. Before initialize has created the component, it is
	 * only stored.
	 */
	public void addPanelText(String s) {
		loadNewElement();
		pecurrent.text = s.trim();
		if (guiComponent != null)
			repaintElement(pecurrent);
	}

	/**
	 * The style is stored without a repaint, like the width.
	 */
	public void addPanelStyle(int s) {
		loadNewElement();
		pecurrent.style = new Integer(s);
	}

	public void addPanelBitmap(Image img, int imgId) {
		loadNewElement();
		pecurrent.bitmapId = new Integer(imgId);
		if (imgId == -1) {
			pecurrent.bitmap = null;
			pecurrent.bitmapNumber = null;
			pecurrent.bitmapWidth = null;
			pecurrent.bitmapAlign = null;
		} else
			pecurrent.bitmap = img;
		if (guiComponent != null)
			repaintElement(pecurrent);
	}

	public void addPanelBitmapNumber(int bn) {
		loadNewElement();
		pecurrent.bitmapNumber = new Integer(bn);
		if (guiComponent != null)
			repaintElement(pecurrent);
	}

	public void addPanelBitmapWidth(int bw) {
		loadNewElement();
		pecurrent.bitmapWidth = new Integer(bw);
		if (guiComponent != null)
			repaintElement(pecurrent);
	}

	public void addPanelBitmapAlign(String ba) {
		loadNewElement();
		pecurrent.bitmapAlign = new String(ba.toUpperCase());
		if (guiComponent != null)
			repaintElement(pecurrent);
	}
	
	public void addPanelAlign(String ba) {
		loadNewElement();
		pecurrent.align = new String(ba.toUpperCase());
		if (guiComponent != null)
			repaintElement(pecurrent);
	}	

	/**
	 * Only the row count is kept; the column count is ignored.
	 */
	public void setRowsCols(float r, float c) {
		lines = r;
	}
    
    public boolean isInputField() {        
        return false;
    }

	protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
		return 0f;
	}
    /**
     * Acts only when the lowered bit is in s. Turning the grip off removes an existing grip panel,
     * but turning it on adds none until loadGripPanel runs from buildStatusBar or from
     * repaintElement on an empty bar.
     */
    public void setStyle(int s, boolean b) {
		if ((s & SB_STYLE_LOWERED) == SB_STYLE_LOWERED) {
		    styleGrip = b;
	        if (!styleGrip && gripPanel != null) {
	            PicobolStatusBar psb = (PicobolStatusBar) guiComponent;
	            if (psb != null) {
	                psb.remove(gripPanel);
	            }
	           	gripPanel = null;
	        }
		}
	}
	/**
	 * Acts only when there are no panels. It then creates one panel with style 0 that holds the
	 * title, using the same property path as remote calls.
	 */
	public void setTitle(String v) {
		if(panelSB.size() == 0){
			setProp(ParamsValues.getParamValue("PANEL-INDEX"), "1",0);
			setProp(ParamsValues.getParamValue("PANEL-STYLE"), "0",0);
			setProp(ParamsValues.getParamValue("PANEL-TEXT"), v,v.length());
		}
	}
	public String setValue(String v) {
		return v;
	}

	public void destroy() {
	}

	public void handleResponse(int eventAction, int eventId) {
	}

	public void handleResponse(int eventAction, RemoteRecordAccept rra) {
	}
	
    protected int getLayoutData(VelteraLayout l) {
        return 0;        
    }
    public void setCols(float cols) {
    }

    public void setRows(float cols) {
    }

    public void setSize(int w, int h, boolean setOnComp) {
    }

	/**
	 * Acts only when panels exist. It removes every child of the bar, the grip included, and
	 * clears the current panel, the chosen index and the text run.
	 */
	private void removeAll() {
        PicobolStatusBar psb = (PicobolStatusBar) guiComponent;
        if (panelSB.size() > 0) {                        
        	panelSB.removeAllElements();
            if (psb != null) {
                psb.removeAll();
                psb.repaint();
            }
            pecurrent = null;
			panelIndex = -1;
			panelTextIndex = -1;
        }
	}
	/**
	 * Finds the panel's label by its list position, reuses an STLabel already at that position or
	 * creates one, and re-applies all of the panel's settings.
	 */
	public void repaintElement(PanelElement pe) {
		PicobolStatusBar psb = (PicobolStatusBar) guiComponent;
		int index = panelSB.indexOf(pe);
		STLabel label = null;		
		Component jc = null;
		boolean newlabel = false;
		int grippanel = 0;
        // The grip counts as one child. On an empty bar it is added first, so labels are then
        // inserted in front of it.
        if(styleGrip && ((RemoteDisplayWindow) parentWindow).getResizable()){
            grippanel = 1;
        	if (psb.getComponentCount() == 0) {
        		loadGripPanel();
        	 }       
        }
		// Runs only when the panel sits no more than one position past the existing labels, so a
		// panel further out gets no label yet.
		if (psb.getComponentCount() - grippanel >= index) {
			jc = null;
			if (psb.getComponentCount() - grippanel >  0 ) {
			    if (index < psb.getComponentCount())
			        jc = psb.getComponent(index);
			}
			if (jc != null && jc instanceof STLabel) {
				label = (STLabel) jc;
			} else {
				newlabel = true;
				label = new STLabel(index, this);
				label.setFont(font.getFont());
			}
			float cellWidth = ((RemoteDisplayWindow) parentWindow)
					.getCellWidth();
			float cellHeight = getGUIControlHeight(1f);
			Rectangle rc = ((RemoteDisplayWindow) parentWindow).getMainWindow()
					.getBounds();
			int insetsw = (int) (rc.getWidth() - ((RemoteDisplayWindow) parentWindow)
					.getWidth());
			int widthdisp = (int) rc.getWidth() - insetsw;
            // Keeps back the 17-pixel square that the grip draws in.
            if(styleGrip && ((RemoteDisplayWindow) parentWindow).getResizable()){
            	widthdisp = widthdisp - 17;
            }
			changePanelStatusBar(pe, label, cellWidth, (int) cellHeight,
					widthdisp);
			if (newlabel) {				
				// A new label goes after the existing labels and before the grip.
				if (psb.getComponentCount() == 0 || psb.getComponentCount() - grippanel == 0) {
					index = 0;
				} else {
					index = psb.getComponentCount() - grippanel;
				}
				psb.add(label, index);
			}
			label.revalidate();				
		}
	}

	/**
	 * Applies one panel's settings to its label and returns the pixel width it used.
	 */
	public int changePanelStatusBar(PanelElement pe, STLabel label, float cw,
			int ch, int widthdisp) {
		Dimension dd = null;
		int width = 0, style = 0;
		Image image = null;
		Icon icon = null;
		int back = -1;
		int fore = -1;

		if (pe.text != null && (pe.text.trim()).length() != 0){
			label.setText(pe.text);
		} else{  
            label.setText(null);
		}    
		// Cells times cell width, capped at the available width. For example, 20 cells at 8 pixels
		// gives 160, and a null or negative width takes everything available.
		if (pe.width != null && pe.width.floatValue() >= 0f) {
			width = (int) (pe.width.floatValue() * cw);
			if (width > widthdisp)
				width = widthdisp;
		} else {
			width = widthdisp;
		}
		if (pe.style != null) {
			style = pe.style.intValue();
		}

        // Preferred, minimum and maximum size are all set so that BoxLayout keeps the exact width.
        // A width of 0 leaves the label's size unchanged.
        if(width > 0){
            dd = new Dimension(width, ch);
            label.setPreferredSize(dd);
            label.setMinimumSize(dd);
            label.setMaximumSize(dd);
        }

		// Any style other than 1 or 2 leaves the label's current border as it is.
		if (style != 0) {
			if (style == 1) {
				label.setBorder(BorderFactory.createLoweredBevelBorder());				
			} else if (style == 2) {
				label.setBorder(BorderFactory.createRaisedBevelBorder());				
			}
		}
		// The stored image goes to ScreenUtility.getImage with bitmapWidth, or 0 when unset, and
		// bitmapNumber, or 1 when unset.
		if (pe.bitmap != null && pe.bitmapId.intValue() >= 0) {
			int w = 0;
			int n = 1;
			if (pe.bitmapWidth != null) {
				w = pe.bitmapWidth.intValue();
			}
			if (pe.bitmapNumber != null) {
				n = pe.bitmapNumber.intValue();
			}
			image = ScreenUtility.getImage(w, -1, pe.bitmap, n);

			if (image != null) {
				icon = new ImageIcon(image);
			} else
				icon = null;
		} else if (pe.bitmap == null) {
			icon = null;
		}
		label.setIcon(icon);
		// The image alignment places the text relative to the icon, with D meaning LEADING and T
		// meaning TRAILING. Any other letter changes nothing.
		if (pe.bitmapAlign != null) {
			int align = -1;
			char alignChar = pe.bitmapAlign.charAt(0);
			if (alignChar == 'L') {
				align = SwingConstants.LEFT;
			} else if (alignChar == 'R') {
				align = SwingConstants.RIGHT;
			} else if (alignChar == 'C') {
				align = SwingConstants.CENTER;
			} else if (alignChar == 'D') {
				align = SwingConstants.LEADING;
			} else if (alignChar == 'T') {
				align = SwingConstants.TRAILING;
			}
			if (align != -1) {
				label.setHorizontalTextPosition(align);
			}
		}
		if (pe.align != null) {
			int align = -1;
			char alignChar = pe.align.charAt(0);
			if (alignChar == 'L') {
				align = SwingConstants.LEFT;
			} else if (alignChar == 'R') {
				align = SwingConstants.RIGHT;
			} else if (alignChar == 'C') {
				align = SwingConstants.CENTER;
			} else if (alignChar == 'D') {
				align = SwingConstants.LEADING;
			} else if (alignChar == 'T') {
				align = SwingConstants.TRAILING;
			}
			if (align != -1) {
				label.setHorizontalAlignment(align);
			}
		}		
		// Each colour is either an RGB value or an index, and an index is turned into a Color
		// through getRealColor and the remote palette.
		if (pe.color != null) {			
			if (pe.color.isBackgroundSet()){
				back = pe.color.getBackground();
			}
			if (pe.color.isForegroundSet()){
				fore = pe.color.getForeground();
			}
			if (fore != -1 || back != -1) {            
	            ColorCmp cok = new ColorCmp();
				if (back != -1) {   
                    if (ColorCmp.isRGB(back)) {
                        cok.setBackRGB(back);
                    } else {
                        cok.setBackground(back);
                    }		            
	                int bg = ColorCmp.getRealColor(cok.getBackground(), false);
					label.setBackground(gf.getRemotePalette()
							.getDefaultColor(bg));
				}
				if (fore != -1) {
		            if (ColorCmp.isRGB(fore)) {
		                cok.setForeRGB(fore);
		            } else {
		                cok.setForeground(fore);
		            }		            
	                int fg = ColorCmp.getRealColor(cok.getForeground(), false);
					label.setForeground(gf.getRemotePalette()
							.getDefaultColor(fg));
				}
			}
		}	
		// A side left unset in the panel takes the bar colour, so a reused label drops any colour
		// it had before.
		if (back == -1) {
			label.setBackground(sbbackground);
		}
		if (fore == -1) {
			label.setForeground(sbforeground);
		}		
		return width;
	}

	/**
	 * Creates a label for every panel and gives an empty list one lowered-style panel first, so
	 * the bar is never empty.
	 */
	public void buildStatusBar() {
		float cellWidth = ((RemoteDisplayWindow) parentWindow).getCellWidth();
		float cellHeight = getGUIControlHeight(1f);

		PicobolStatusBar psb = (PicobolStatusBar) guiComponent;
		PanelElement pe = null;
		STLabel lprec = null;
		STLabel label = null;
		Dimension dd = null;
		Rectangle rc = ((RemoteDisplayWindow) parentWindow).getMainWindow()
				.getBounds();
		int insetsw = (int) (rc.getWidth() - ((RemoteDisplayWindow) parentWindow)
				.getWidth());
		int psbwidth = (int) rc.getWidth() - insetsw;
		int widthdisp = psbwidth;
		int wwlabel = 0;

		if (styleGrip && ((RemoteDisplayWindow) parentWindow).getResizable()) {
			widthdisp = widthdisp - 17;
		}
		if (panelSB.size() == 0) {
			pe = new PanelElement();
			pe.style = new Integer(1);
			panelSB.add(pe);
		}

		for (int i = 0; i < panelSB.size(); i++) {
			pe = (PanelElement) panelSB.elementAt(i);
			label = new STLabel(i, this);
			label.setFont(font.getFont());
			wwlabel = changePanelStatusBar(pe, label, cellWidth, (int) cellHeight,
					widthdisp);
			label.setOpaque(true);
			psb.add(label);
			lprec = label;
			// The cap for the next label is the total width minus only this label's width, not the
			// sum of all earlier ones. For example, with 800 pixels and a first label of 160, the
			// second is capped at 640.
			widthdisp = psbwidth - wwlabel;
		}
		// Added last, so the grip sits at the right end of the bar.
		loadGripPanel();
	}

	/**
	 * Paints diagonal white and gray lines within 17 pixels of the bottom-right corner, which form
	 * the resize grip.
	 */
	class DrawCanvas extends JPanel {
		public void paintComponent(Graphics g) {
			g.setColor(Color.white);
			g.drawLine(getWidth() - 3, getHeight() - 17, getWidth() - 17,
					getHeight() - 3);
			g.drawLine(getWidth() - 3, getHeight() - 16, getWidth() - 16,
					getHeight() - 3);
			g.drawLine(getWidth() - 3, getHeight() - 12, getWidth() - 12,
					getHeight() - 3);
			g.drawLine(getWidth() - 3, getHeight() - 11, getWidth() - 11,
					getHeight() - 3);
			g.drawLine(getWidth() - 3, getHeight() - 7, getWidth() - 7,
					getHeight() - 3);
			g.drawLine(getWidth() - 3, getHeight() - 6, getWidth() - 6,
					getHeight() - 3);
			g.setColor(Color.gray);
			g.drawLine(getWidth() - 3, getHeight() - 5, getWidth() - 5,
					getHeight() - 3);
			g.drawLine(getWidth() - 3, getHeight() - 15, getWidth() - 15,
					getHeight() - 3);
			g.drawLine(getWidth() - 3, getHeight() - 10, getWidth() - 10,
					getHeight() - 3);
			g.setColor(Color.gray);
			g.drawLine(getWidth() - 3, getHeight() - 14, getWidth() - 14,
					getHeight() - 3);
			g.drawLine(getWidth() - 3, getHeight() - 9, getWidth() - 9,
					getHeight() - 3);
			g.drawLine(getWidth() - 3, getHeight() - 4, getWidth() - 4,
					getHeight() - 3);
		}
	}

	private void loadGripPanel() {	
	    JLabel label = null;
	    PicobolStatusBar psb = (PicobolStatusBar) guiComponent;
		if(styleGrip && ((RemoteDisplayWindow) parentWindow).getResizable()){					
			DrawCanvas jpg = new DrawCanvas();						
			jpg.setBackground(sbbackground);							
			jpg.setForeground(sbforeground);							
			jpg.setLayout(new BorderLayout());							
			jpg.doLayout();							
			psb.add(jpg);
			gripPanel = jpg;				
		}
	}
	/**
	 * On resizable windows every panel is re-applied, so widths follow the current window width.
	 */
	public void paintComponent(Graphics g) {	    
	    if (((RemoteDisplayWindow) parentWindow).getResizable()) {
    		for (int i = 0; i < panelSB.size(); i++) {
    			PanelElement pe = (PanelElement) panelSB.elementAt(i);
    			repaintElement(pe);
    		}
            if (gripPanel != null) {
                gripPanel.doLayout();                
            }
		}		
	}
    public String getType() {
        return "statusbar";
    }
    
    /**
     * With no chosen panel and no target, picks the first panel that has no colour or lacks the
     * side being set. loadNewElement then covers the empty-list case.
     */
    private void addPanelColor(int value, boolean isfg, boolean isback,
            boolean isrgb) {
        if (panelIndex == -1 && pecurrent == null) {
            for (int i = 0; i < panelSB.size(); i++) {
                pecurrent = (PanelElement) panelSB.elementAt(i);
                if (pecurrent.color == null || !(isback ? pecurrent.color.isBackgroundSet()
                        : pecurrent.color.isForegroundSet()))
                    break;
            }
        }
        loadNewElement();
        pecurrent.color = setColor(pecurrent.color, value, isfg, isback, isrgb);

        if (guiComponent != null)
            repaintElement(pecurrent);
    }
    
    /**
     * A value of 0 drops the whole colour object, both sides together. Otherwise one side is set,
     * as RGB when forced or when isRGB detects it, or one combined value is set when isfb is
     * false.
     */
    private ColorCmp setColor(ColorCmp color, int value, boolean isfb,
            boolean isback, boolean isrgb) {
        if (value == 0)
            return null;

        if (isfb) {
            if (color == null) {
                color = new ColorCmp(true);
            }

            if (isback) {
                if (isrgb || ColorCmp.isRGB(value)) {
                    color.setBackRGB(value);
                } else {
                    color.setBackground(value);
                }
            } else {
                if (isrgb || ColorCmp.isRGB(value)) {
                    color.setForeRGB(value);
                } else {
                    color.setForeground(value);
                }
            }
        } else {
            if (color == null) {
                color = new ColorCmp(true);
            }
            color.setColor(value, true);
        }
        return color;
    }
    /**
     * Ends any text run, so the next text with no chosen panel starts again at the first panel.
     */
    public void endloadParams() {
		panelTextIndex = -1; 
	}
}
