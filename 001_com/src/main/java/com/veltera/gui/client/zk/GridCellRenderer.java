/*
 * Builds the ZK rows of a grid from vectors of GridCell objects, giving each cell an Hbox that
 * holds a Label (header columns) or a read-only Textbox, plus an optional Image, all styled with
 * inline CSS built from the parent view's colors, fonts and alignment. Each GridCell keeps its
 * MyCell wrapper through setGUIComponent, so later renders and the selection and edit methods find
 * and restyle the same widgets. Listeners on those widgets turn clicks, focus, blur and double
 * clicks into sendRet messages carrying column and view row. Calls share currentfocus (the
 * selected cell), currententry (the cell being edited) and cellwithfocus (highlighted cells to
 * restore). An edit runs superbeginedit, then superonokedit or superoncanceledit;
 * setrestoreCellValue supplies the value a cancel puts back.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.GuiDef;

import java.awt.Color;
import java.util.Vector;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.Row;
import org.zkoss.zul.RowRenderer;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.impl.XulElement;

public class GridCellRenderer implements RowRenderer, Constants,
		ZKConstants, GridConstant {

	/**
	 * Wraps one cell's widgets: at most one text component (lbl or tbx), an optional image and the
	 * container Hbox. It saves a value and a style so that an edit or a selection highlight can be
	 * undone; row and col are the position assigned in render.
	 */
	private class MyCell {
		public int row;
		public int col;
		public int type;

		/**
		 * The container may be null, as on render's error path.
		 */
		public MyCell(Hbox c) {
			hb = c;
			oldvalue = "";
			oldstyle = "";
		}

		Textbox tbx;
		Label lbl;
		Image img;
		Hbox hb;
		String oldvalue;
		String oldstyle;
		String oldstylehb;

		/**
		 * A Label wins over a Textbox; any other element type is ignored.
		 */
		public void setTextComponent(XulElement o) {
			if (o instanceof Label)
				lbl = (Label) o;
			else if (o instanceof Textbox)
				tbx = (Textbox) o;
		}

		public void setImageComponent(XulElement o) {
			// A null argument clears the image; a non-Image element throws ClassCastException.
			img = (Image) o;
		}

		public XulElement getTextComponent() {
			if (lbl != null)
				return lbl;
			return tbx;
		}

		public XulElement getImageComponent() {
			return img;
		}

		/**
		 * Returns null when the cell has no text component, e.g. an image-only cell.
		 */
		public String getValue() {
			if (lbl != null)
				return lbl.getValue();
			if (tbx != null)
				return tbx.getText();
			return null;
		}

		public void setValue(String s) {
			if (lbl != null)
				lbl.setValue(s);
			else if (tbx != null)
				tbx.setText(s);
		}

		public void setReadonly(boolean b) {
			if (tbx != null)
				tbx.setReadonly(b);
		}

		/**
		 * The image gets the same style as the text component.
		 */
		public void setStyle(String s) {
			if (lbl != null) 
				lbl.setStyle(s);
			else if (tbx != null)
				tbx.setStyle(s);
			if (img != null)
				img.setStyle(s);
		}

		public String getStyle() {
			if (lbl != null) 
				return lbl.getStyle();
			else if (tbx != null)
				return tbx.getStyle();
			// Image-only cells report an empty style, so saveStyle() then stores "" and
			// restoreStyle() does nothing.
			return "";
		}

		/**
		 * Focus is a no-op while the parent does not accept activation; otherwise it prefers
		 * textbox, then label, then image.
		 */
		public void focus() {
			if (parent.getActiveAccept()==false) return;
			if (tbx != null)
				tbx.focus();
			else if (lbl != null)
				lbl.focus();
			else if (img != null)
				img.focus();
		}

		public void saveValue(String s) {
			oldvalue = s;
		}

		public void restoreValue() {
			// Cancelling an edit restores nothing while the parent does not accept activation.
			if (parent.getActiveAccept()==false) return;
			setValue(oldvalue);
		}

		public void saveStyle() {
			oldstyle = getStyle();
		}
		
		public void saveStyle(String sty1,String sty2) {
			oldstyle = sty1 ;
			oldstylehb = sty2;
		}

		/**
		 * Reapplies only when a style was saved, then clears it, so a second call does nothing
		 * until the next saveStyle. The container gets the fixed zero padding and border prefix
		 * plus the saved container part.
		 */
		public void restoreStyle() {
			if (oldstyle.length() > 0) {
				setStyle(oldstyle);
				if (hb != null) {
					hb.setStyle("padding:0px;margin:0px 0px 0px 0px;border:0px;"+oldstylehb);
				}
			}
			oldstyle = "";
		}

		public void setHint(String s) {
			if (lbl != null)
				lbl.setTooltiptext(s);
			if (tbx != null)
				tbx.setTooltiptext(s);
			if (img != null)
				img.setTooltiptext(s);
		}

		public void invalidate() {
			if (lbl != null)
				lbl.invalidate();
			else if (tbx != null)
				tbx.invalidate();
			else if (img != null)
				img.invalidate();
			if (hb != null)
				hb.invalidate();
		}

		public Hbox getGUIContainer() {
			return hb;
		}

		public void setGUIContainer(Hbox c) {
			hb = c;
		}
	}

	/**
	 * Shared state: cellwithfocus is only touched inside synchronized blocks, and restorecellvalue
	 * is the value handed to the cell when an edit begins.
	 */
	private ZKGridViewS parent = null;
	private Vector cellwithfocus = null;
	private boolean resetgrid;
	private String restorecellvalue;

	public GridCellRenderer(ZKGridViewS p) {
		parent = p;
		cellwithfocus = new Vector();
	}

	/**
	 * Converts the row vector's model index to a view index through the table model and adds the
	 * heading rows. Example: model index 3 shown at view row 1 with 1 heading gives 2. Listeners
	 * call this at event time, so the row stays right after the rows are re-sorted.
	 */
	private int getNumRow(Object data) {
		int result = -1;
		int idx = parent.getgridarrayIndexOf(data);
		result = parent.getJTable().getMyModel().convertRowIndexToView(idx);
		result += parent.getNumColHeadings();
		return result;
	}

	/**
	 * currentfocus is the cell showing the selection; currententry is the cell being edited, or
	 * null when no edit is open.
	 */
	MyCell currentfocus = null;
	MyCell currententry = null;

	public void render(final Row row, Object data) {
		MyCell ll = null;
		Image img = null;
		String stylerow = "";
		// Model index plus headings, without the view conversion done by getNumRow.
		int numrow = parent.getgridarrayIndexOf(data)
				+ parent.getNumColHeadings();
		Hbox hb = null;

		// Anything other than a Vector renders a single "ERRORE:" label and stops.
		if (data == null || !(data instanceof Vector)) {
			ll = new MyCell(hb);
			ll.setTextComponent(new Label());
			ll.setValue("ERRORE:");
			ll.getTextComponent().setParent(row);
			return;
		}
		Vector ary = (Vector) data;
		GridCell gc = null;
		String style = "";
		String align = "";
		String stylecolor = "";
		ColorCmp acolor = null;
		LocalFontCmp lfc = null;
		int numcol = 0;
		boolean isheader = false;

		int rowheight = parent.getRowHeightData();
		int cellheight = rowheight;
		MyCell cellfocused = null;
		if (rowheight > 0) {
			row.setHeight(ZkUtility.intToStrSFX(rowheight, "px"));
		}

		// Cell height leaves room for the cursor frame on both sides and 4 px more. Example: row
		// height 24 and frame width 2 give 24 - 4 - 4 = 16.
		if (parent.prop_CURSOR_FRAME_WIDTH > 0)
			cellheight -= 2 * parent.prop_CURSOR_FRAME_WIDTH;
		else
			cellheight -= 2 * parent.prop_CURSOR_FRAME_WIDTH_DEFAULT;

		cellheight -= 4;
		// Row border uses the divider color or black; background uses the row color at its
		// intensity, else white.
		if ((acolor = parent.getColorDivider()) != null)
			stylerow += "border:1px solid "
					+ ZkUtility.intToStrHEX(parent.getColor(acolor
							.getForeground())) + ";";
		else
			stylerow += "border:1px solid "
					+ ZkUtility.intToStrHEX(Color.black) + ";";
		if ((acolor = parent.getRowColor(numrow, false, false, false)) != null)
			stylerow += "background:"
					+ ZkUtility.intToStrHEX(parent.getColor(ColorCmp.getRealColor(acolor.getBackground(),parent.getBackIntensity(acolor)))) + ";";
		else if (parentgetBackground() != null)
			stylerow += "background:"+ ZkUtility.intToStrHEX(parentgetBackground());
		row.setValign("center");
		row.setStyle(stylerow);
		XulElement lc = null;
		row.getChildren();

		final Object dataf = data;

		// One iteration per GridCell, i.e. per column.
		for (int i = 0; i < ary.size(); i++) {
			numcol = i;
			final int numrowf = numrow;
			final int numcolf = numcol;
			gc = (GridCell) ary.elementAt(i);
			style = "";
			img = null;
			ll = null;

			isheader = parent.isInHeaderV(numcol);

			// Reusing the stored MyCell keeps its widgets and container across renders.
			if ((ll = (MyCell) gc.getGUIComponent()) != null) {
				hb = ll.getGUIContainer();
			}

			// Image branch: a broken image shows a fixed resource, otherwise the icon content.
			if (gc.getIcon() != null || gc.getBrokenImg()) {
				if (ll == null) {
					hb = new Hbox();
					hb.setAlign("center");
					ll = new MyCell(hb);
					gc.setGUIComponent(ll);
				}

				boolean newimg = false;
				if ((img = (Image) ll.getImageComponent()) == null) {
					img = new Image();
					ll.setImageComponent(img);
					newimg = true;
				}

				final MyCell tt = ll;
				if (gc.getBrokenImg()) {
					img.setSrc("/resource/images/broken.png");
				} else {
					img.setContent(gc.getIcon());
				}
				// Listeners are attached only to a newly created image, so re-rendering does not
				// stack duplicates.
				if (newimg) img.addEventListener("onClick", new EventListener() {
					public void onEvent(Event evt) {
						int r = getNumRow(dataf);
						parent.prop_X = numcolf;
						parent.prop_Y = r;
						parent.sendRet(GuiDef.MSG_BITMAP_CLICKED, numcolf, r);
						
						tt.focus();
					}
				});
				if (newimg) img.addEventListener("onDoubleClick",
						new EventListener() {
							public void onEvent(Event evt) {
								int r = getNumRow(dataf);
								parent.prop_X = numcolf;
								parent.prop_Y = r;
								parent.sendRet(GuiDef.MSG_BITMAP_DBLCLICK, numcolf, r);
							}
						});
			} else {
				// With no icon, any previous image is detached and forgotten.
				if (ll != null && ll.getImageComponent() != null) {
					ll.getImageComponent().setParent(null);
					ll.setImageComponent(null);
				}
			}

			// && binds tighter than ||, so this runs when there is text, or when the cell has no
			// text, no icon and no broken image; an empty cell still gets a text widget.
			if (gc.getText() != null || gc.getIcon() == null
					&& gc.getText() == null && !gc.getBrokenImg()) {
				
				if (ll == null) {

					hb = new Hbox();
					hb.setAlign("center");
					ll = new MyCell(hb);
					gc.setGUIComponent(ll);
				}
				boolean newtext = ll.getTextComponent() == null;
				// Header columns get a Label, others a Textbox; the textbox stays read-only until
				// superbeginedit unlocks it.
				if (newtext) {
					if (isheader)
						ll.setTextComponent(new Label());
					else {
						ll.setTextComponent(new Textbox());
					}
				}
				if (gc.getText() != null) {

					ll.setValue(getAlignValue(gc.getText(), numcol));
				}

				ll.setReadonly(true);
				ll.row = numrow;
				ll.col = i;
				int colwidthhb = parent.getColumnWidth(numcol);
				int colwidth = 0;
				// Text width subtracts the frame and 2 px. Example: column 100 with frame width 2
				// gives 100 - 4 - 2 = 94.
				if (parent.prop_CURSOR_FRAME_WIDTH > 0)
					colwidth = colwidthhb - 2
							* parent.prop_CURSOR_FRAME_WIDTH - 2;
				else
					colwidth = colwidthhb
							- parent.prop_CURSOR_FRAME_WIDTH_DEFAULT - 2;
												
				// The icon takes its own width out of the text width (94 - 16 = 78 for a 16 px
				// icon), and its height is clamped to the cell height.
				if (gc.getIcon() != null) {
					int icw = gc.getIcon().getWidth();
					int ich = gc.getIcon().getHeight();
					if (ich > cellheight)
						ich = cellheight;

					if (colwidth - icw > 0)
						ll.getTextComponent().setWidth(
								ZkUtility.intToStrSFX(colwidth - icw, "px"));
					if (icw > 0)
						ll.getImageComponent().setWidth(
								ZkUtility.intToStrSFX(icw, "px"));
					if (ich > 0)
						ll.getImageComponent().setHeight(
								ZkUtility.intToStrSFX(ich, "px"));
				} else {
					if (colwidth > 0)
						ll.getTextComponent().setWidth(
								ZkUtility.intToStrSFX(colwidth, "px"));
				}
				if (cellheight > 0)
					ll.getTextComponent().setHeight(
							ZkUtility.intToStrSFX(cellheight, "px"));

				if (colwidthhb > 0)
					hb.setWidth(ZkUtility.intToStrSFX(colwidthhb, "px"));
				if (rowheight > 0)
					hb.setHeight(ZkUtility.intToStrSFX(rowheight, "px"));

				final MyCell tt = ll;
				final GridCell gcf = gc;

				if (newtext) ll.getTextComponent().addEventListener("onRightClick",
						new EventListener() {
							public void onEvent(Event evt) {
								int r = getNumRow(dataf);
								parent.prop_X = numcolf;
								parent.prop_Y = r;
								parent.sendRet(GuiDef.MSG_GRID_RBUTTON_DOWN, numcolf, r);
							}
						});

				// Header click stops propagation, puts focus back on the current selection and
				// reports MSG_HEADING_CLICKED.
				if (newtext && isheader) {
					ll.getTextComponent().addEventListener("onClick",
							new EventListener() {
								public void onEvent(Event evt) {
									evt.stopPropagation();
									if (currentfocus != null)
										currentfocus.focus();
									int r = getNumRow(dataf);
									parent.prop_X = numcolf;
									parent.prop_Y = r;
									parent.sendRet(GuiDef.MSG_HEADING_CLICKED, numcolf, r);
								}
							});
				} else if (newtext) {

					// On focus, a header column reports a heading click. A jumpCell result of 2
					// refuses the move and refocuses the current selection. Focusing another cell
					// sends MSG_GOTO_CELL_MOUSE and leaves the restyling to the parent. Refocusing
					// the current cell reapplies the selected style with the border on its
					// container.
					ll.getTextComponent().addEventListener("onFocus",
							new EventListener() {
								public void onEvent(Event evt) {
									int r = getNumRow(dataf);
									if (parent.isInHeaderV(tt.col)) {
										parent.prop_X = tt.col;
										parent.prop_Y = r;
										if (currentfocus != null)
											currentfocus.focus();
										parent.sendRet(GuiDef.MSG_HEADING_CLICKED, tt.col,getNumRow(dataf));
										return;
									}

									evt.stopPropagation();
									if (parent.jumpCell(getNumRow(dataf), tt.col)==2) {
										if (currentfocus != null)
											currentfocus.focus();
										return;
									} 


									if (currentfocus != tt) {
											parent.prop_X = tt.col;
											parent.prop_Y = r;
											parent.sendRet(GuiDef.MSG_GOTO_CELL_MOUSE,tt.col, getNumRow(dataf));
									} else {
										String style = "";
										String stylecolor = "";
										String styleborder = "";
										int rowf = getNumRow(dataf);
										Hbox hb = tt
												.getGUIContainer();
										styleborder += getBorderCell();
										style += getAlignCell(numcolf);
										style += getFontCell(
												gcf, rowf, numcolf);
										if ((stylecolor = getColorCell(gcf,
												rowf, numcolf, true, true,
												false)) != null)
											style += stylecolor;
										else if (parentgetBackground() != null)
											style += "background:"
													+ ZkUtility
															.intToStrHEX(parentgetBackground());
										if (style.length() > 0) {
											tt.setStyle(style);
											if (hb != null)
												hb
														.setStyle(styleborder
																+ style);
										}

									}
								}

							});
					// On blur, the cell being edited only sends MSG_FINISH_ENTRY. Other cells go
					// back to read-only with their unselected color, or, for non-header columns
					// without a cell color, black text on the background, and then leave
					// cellwithfocus.
					ll.getTextComponent().addEventListener("onBlur",
							new EventListener() {
								public void onEvent(Event evt) {
									if (currententry != null
											&& tt == currententry) {
										parent.sendRet(GuiDef.MSG_FINISH_ENTRY, tt.col,
												getNumRow(dataf));
										evt.stopPropagation();
										return;
									}
									Hbox hb = tt.getGUIContainer();
									tt.setReadonly(true);
									String style = "border:none;";
									String stylecf = "color:black;";
									String stylecolor = "";
									int rowf = getNumRow(dataf);
									style += getAlignCell(numcolf);
									style += getFontCell(gcf, rowf, numcolf);
									if ((stylecolor = getColorCell(gcf, rowf,
											numcolf, false, false,
											parent.isInHeaderV(tt.col))) != null) {
										style += stylecolor;
										if (style.length() > 0) {
											tt.setStyle(style);
											if (hb != null)
												hb
														.setStyle("padding:0px;margin:0px 0px 0px 0px;border:0px;"
																+ style);
										}
									}
									else if (!parent.isInHeaderV(tt.col)) {
										stylecf += style;
										if (parentgetBackground() != null)
											stylecf += "background:"
													+ ZkUtility
															.intToStrHEX(parentgetBackground())
													+ ";";
										else
											stylecf += "background:#E1E1E1;";

										if (stylecf.length() > 0) {
											tt.setStyle(stylecf);
											if (hb != null)
												hb
														.setStyle("padding:0px;margin:0px 0px 0px 0px;border:0px;"
																+ stylecf);
										}
										
										
									}
									synchronized (cellwithfocus) {
										cellwithfocus.remove(tt);
									}

								}
							});
				}

				// Added only while the container is not yet in this row, i.e. on the cell's first
				// attachment. Every cell adds its own row listener, so a double click runs one per
				// cell. Cells other than currentfocus just refocus, and only the selected cell, if
				// jumpCell returns 0, sends MSG_BEGIN_ENTRY.
				if (hb.getParent() != row) row.addEventListener("onDoubleClick",
						new EventListener() {
							public void onEvent(Event evt) {
								int r = getNumRow(dataf);
								if (parent.isInHeaderV(tt.col)) {
									parent.prop_X = tt.col;
									parent.prop_Y = r;

									if (currentfocus != null)
										currentfocus.focus();
									parent.sendRet(GuiDef.MSG_HEADING_DBLCLICK, tt.col,r);
									return;
								}
								if (tt != currentfocus) {
									if (currentfocus != null)
										currentfocus.focus();
									return;
								}

								if (parent.jumpCell(getNumRow(dataf),tt.col) != 0) {
									if (currentfocus != null)
										currentfocus.focus();
									return;
								}
								parent.prop_X = tt.col;
								parent.prop_Y = r;
								parent.sendRet(GuiDef.MSG_BEGIN_ENTRY, tt.col, r);
							}
						});
			}

			// Header alignment packs the Hbox; other columns get a CSS text-align instead.
			if (isheader) {
				String al = "";
				if ((al = parent.getAlignmentCell(i)) != null) {
					if (al.startsWith("R") || al.startsWith("r"))
						ll.getGUIContainer().setPack("right");
					else if (al.startsWith("L") || al.startsWith("l"))
						ll.getGUIContainer().setPack("left");
					else if (al.startsWith("C") || al.startsWith("c"))
						ll.getGUIContainer().setPack("center");
				}
			} else style += getAlignCell(i);
			style += getFontCell(gc, numrow, i);

			// Remembers the cell that matches the table's selected row and column while nothing
			// holds focus, so the selection is highlighted again after a render.
			if (currentfocus==null && parent != null && parent.getJTable() != null
					&& parent.getJTable().getSelectedRow()+parent.getNumColHeadings() == getNumRow(dataf)
					&& parent.getJTable().getSelectedColumn() == i) {
				cellfocused = ll;
			}

			if ((stylecolor = getColorCell(gc, numrow, i, false, false, parent.isInHeaderV(i))) !=null)
				style += stylecolor;
			else if (parentgetBackground() != null)
				style += "background:"+ ZkUtility.intToStrHEX(parentgetBackground());

			ll.setHint(gc.getCellHint());

			if (ll != null) {
				ll.setStyle("border:none;" + style);
				// When the text position is RIGHT the image is added first so the text sits to its
				// right; otherwise the text comes first.
				if (ll.getImageComponent() != null && ll.getTextComponent() != null) {
					if (gc.getHorTextPos() == GridCell.SwingConstantsRIGHT) {
						ll.getImageComponent().setParent(hb);
						ll.getTextComponent().setParent(hb);
					} else {
						ll.getTextComponent().setParent(hb);
						ll.getImageComponent().setParent(hb);
					}
				} else if (ll.getImageComponent() != null) {
					ll.getImageComponent().setParent(hb);
				} else if (ll.getTextComponent() != null) {
					ll.getTextComponent().setParent(hb);
				}
			}
			// The container takes the same style as the cell behind a zero padding and border
			// reset, then joins the row.
			hb.setStyle("padding:0px;margin:0px 0px 0px 0px;border:0px;"+ style);
			hb.setParent(row);
		}

		// Selection and focus are applied once, after all cells exist.
		if (cellfocused != null) {
			superchangeselection(parent.getJTable().getSelectedRow(),
					parent.getJTable().getSelectedColumn());
			cellfocused.focus();
			cellfocused = null;
		}

	}

	/**
	 * col and row come from the cell's render-time position, which includes the heading rows.
	 */
	public void oncancellistener(Event evt) {
		if (currententry != null)
			parent.sendRet(GuiDef.MSG_CANCEL_ENTRY, currententry.col, currententry.row);
	}

	public void onoklistener(Event evt) {
		if (currententry != null)
			parent.sendRet(GuiDef.MSG_FINISH_ENTRY, currententry.col, currententry.row);
	}

	/**
	 * repaintCell runs before currentfocus is updated, so a newly selected cell still passes its
	 * tt != currentfocus test and saves its plain style. Every other highlighted cell is then
	 * restored, and only the new one stays tracked.
	 */
	public void superchangeselection(int row, int col) {
		MyCell tt = null;
		if ((tt = repaintCell(row, col, true)) != null) {
			currentfocus = tt;

			MyCell tmp = null;

			synchronized (cellwithfocus) {
				for (int i = 0; i < cellwithfocus.size(); i++) {
					if (tt != (tmp = (MyCell) cellwithfocus.elementAt(i)))
						tmp.restoreStyle();
				}
				cellwithfocus.removeAllElements();
				cellwithfocus.add(tt);
			}
		}
	}

	/**
	 * row arrives without heading rows; they are added after the lookup because the style helpers
	 * expect the full row. Returns null when there is no GridCell or no widget.
	 */
	public MyCell repaintCell(int row , int col, boolean selected) 
	{
		GridCell gc = null;
		
		gc = parent.getValueAt(row, col);

		row += parent.getNumColHeadings();		
		
		MyCell tt = null;
		Hbox hb = null; 
		
		if (gc != null && (tt = (MyCell) gc.getGUIComponent()) != null)
			hb = tt.getGUIContainer();
		
		if (tt != null) 
		{
			String style = "";
			String styleborder = "";
			String stylealign = "";
			String stylefont = "";
			String stylecolor = "";
			String hbstyle = "";
			String stylesave = "";

			if (selected) {
				styleborder += getBorderCell();
			}
			
			stylealign+= getAlignCell(col);			
			stylefont+= getFontCell(gc, row, col);
			
			if ((stylecolor = getColorCell(gc, row, col, selected, selected, false)) == null && parentgetBackground() != null)
			{
				stylecolor+= "background:"+ ZkUtility.intToStrHEX(parentgetBackground());	
			}			
			
			style=	"border:none;"+ stylealign + stylefont + stylecolor ;

			if (style.length() > 0 && tt!=null && tt != currentfocus) 
			{
				// The saved style is built with focus, selection and region all off, so
				// restoreStyle returns the cell to its plain look; the container keeps only the
				// border and color.
				String stylecolornofocus = "";
				
				//colore dello stile salvato
				if ((stylecolornofocus = getColorCell(gc, row, col, false, false, false,false)) == null && parentgetBackground() != null)
				{
					stylecolornofocus+= "background:"+ ZkUtility.intToStrHEX(parentgetBackground());	
				}
				
				stylesave = "border:none;"+ stylealign + stylefont + stylecolornofocus;
			
				tt.saveStyle( stylesave,stylecolornofocus );
				
				tt.setStyle(style);
				
				if (hb != null) 
				{					
					hb.setStyle(styleborder + stylecolor);					
				}
			}
		}
		return tt;
	}

	public void refreshCurrentFocus() {
		if (currentfocus != null) {
			currentfocus.focus();
		}
	}

	/**
	 * Shows the raw text rather than the trimmed display and unlocks it. A cell with no text
	 * component gets a new empty Textbox. currententry is set last, after focusing.
	 */
	public void superbeginedit(int row, int col) {
		GridCell gc = parent.getValueAt(row, col);
		MyCell tt = null;
		if (gc != null)
			tt = (MyCell) gc.getGUIComponent();
		if (tt != null) {
			tt.saveValue(restorecellvalue);
			tt.setValue(gc.getText());
			tt.setReadonly(false);
			if (tt.getTextComponent() != null) {
				if (parent.isExplorer())
					tt.invalidate();
			} else {
				tt.setTextComponent(new Textbox());
				tt.setValue("");
			}
			currentfocus = tt;
			tt.focus();
			currententry = tt;
		}

	}

	public void superonokedit(int row, int col) {
		GridCell gc = parent.getValueAt(row, col);
		MyCell tt = null;
		if (gc != null)
			tt = (MyCell) gc.getGUIComponent();
		if (tt != null) {

			// The GridCell keeps the typed value untrimmed; only the displayed value is
			// re-aligned.
			gc.setTextNoTrim(tt.getValue());
			
			tt.setValue(getAlignValue(tt.getValue(),col));
			tt.setReadonly(true);
			String style = "border:none;";
			String stylecolor = "";
			style += getAlignCell(col);
			style += getFontCell(gc, row, col);
			if ((stylecolor = getColorCell(gc, row, col, true, true, false)) != null)
				style += stylecolor;
			else if (parentgetBackground() != null)
				style += "background:"
						+ ZkUtility.intToStrHEX(parentgetBackground());
			if (style.length() > 0)
				tt.setStyle(style);
			tt.invalidate();
			tt.focus();
			currententry = null;

			// The parent handles the inserted value only after the cell is read-only again and the
			// edit is closed.
			parent.gestEditorInsertionValue(gc, row, col);
		}

	}

	public void superoncanceledit(int row, int col) {
		GridCell gc = parent.getValueAt(row, col);
		MyCell tt = null;
		if (gc != null)
			tt = (MyCell) gc.getGUIComponent();
		// The value saved at edit start comes back, and the cell gets its selected style again.
		if (tt != null) {
			String style = "border:none;";
			String stylecolor = "";
			tt.restoreValue();
			style += getAlignCell(col);
			style += getFontCell(gc, row, col);
			if ((stylecolor = getColorCell(gc, row, col, true, true, false)) != null)
				style += stylecolor;
			else if (parentgetBackground() != null)
				style += "background:"
						+ ZkUtility.intToStrHEX(parentgetBackground());
			if (style.length() > 0)
				tt.setStyle(style);
			tt.setReadonly(true);
			tt.invalidate();
			tt.focus();
			currententry = null;
		}
	}

	private Color parentgetBackground() {
		return Color.white;
	}

	/**
	 * Only the first letter counts, in either case; a null or other alignment gives "".
	 */
	private String getAlignCell(int col) {
		String result = "";
		String align = "";
		if ((align = parent.getAlignmentCell(col)) != null) {
			if (align.startsWith("R") || align.startsWith("r"))
				result += "text-align:right;";
			else if (align.startsWith("L") || align.startsWith("l"))
				result += "text-align:left;";
			else if (align.startsWith("C") || align.startsWith("c"))
				result += "text-align:center;";
		}
		return result;
	}

	private String getColorCell(GridCell gc, int row, int col,
			boolean hasfocus, boolean hasselected, boolean isinheaderV) {
		
		boolean isinregion = false;
		
		// The region test takes the row without headings, so callers pass the full row.
		isinregion = parent.isInRegion(row - parent.getNumColHeadings(), col);
		
		return getColorCell(gc, row, col, hasfocus, hasselected, isinheaderV,isinregion);
		
	}
	
	/**
	 * Precedence: the parent's cell color with its intensities, then the parent's own foreground
	 * and background, then white background with black text. Never returns null. Example: no cell
	 * color and only a parent foreground give just "color:...;".
	 */
	private String getColorCell(GridCell gc, int row, int col,
			boolean hasfocus, boolean hasselected, boolean isinheaderV,boolean isinregion) {
		
		String result = "";
		
		ColorCmp acolor = null;
		
		if ((acolor = parent.getCellColor(gc, row, col, hasfocus, hasselected,isinheaderV, isinregion , false)) != null) {
			result = "";

			if (acolor.isForegroundSet())
				result += "color:"
						+ ZkUtility.intToStrHEX(parent.getColor(ColorCmp
								.getRealColor(acolor.getForeground(),
										parent.getForeIntensity(acolor)))) + ";";
			if (acolor.isBackgroundSet())
				result += "background:"
						+ ZkUtility.intToStrHEX(parent.getColor(ColorCmp
								.getRealColor(acolor.getBackground(),
										parent.getBackIntensity(acolor))))
						+ ";";
			else if (parentgetBackground() != null)
				result += "background:"
						+ ZkUtility.intToStrHEX(parentgetBackground());
		} else if (parent.getForeground() != null
				|| parent.getBackground() != null) {
			if (parent.getForeground() != null)
				result += "color:"
						+ ZkUtility.intToStrHEX(parent.getForeground()) + ";";
			if (parent.getBackground() != null)
				result += "background:"
						+ ZkUtility.intToStrHEX(parent.getBackground()) + ";";

		} else
			result = null;
		if (result == null)
			result = "background:#ffffff;color:#000000";
		return result;
	}

	/**
	 * Cell font first, then the grid font, else no font style.
	 */
	private String getFontCell(GridCell gc, int row, int col) {
		String result = "";
		LocalFontCmp lfc = null;
		if ((lfc = parent.getCellFont(gc, row, col)) != null) {
			result += ZkUtility.fontToStr(lfc.getFont());
		} else if ((lfc = parent.getGridFont()) != null) {
			result += ZkUtility.fontToStr(lfc.getFont());
		}
		return result;
	}

	/**
	 * A set frame width gives a solid black border that wide; otherwise a 1 px dotted one.
	 */
	private String getBorderCell() {
		String result = "";
		if (parent.prop_CURSOR_FRAME_WIDTH > 0) {
			result = "border:solid " + parent.prop_CURSOR_FRAME_WIDTH
					+ "px black;";
		} else
			result = "border:dotted 1px black;";
		return result;
	}

	/**
	 * Resetting forgets the selection, the open edit and the tracked cells, so nothing is restored
	 * or refocused afterwards.
	 */
	public void resetGrid(boolean b) {
		resetgrid = b;
		if (b) {
			currentfocus = null;
			currententry = null;
			cellwithfocus.removeAllElements();
		}
	}

	/**
	 * The row and column are ignored; the current selection is just refocused.
	 */
	public void refreshSelection(int row, int col) {
		if (currentfocus != null) {
			currentfocus.focus();
		}
	}

	/**
	 * Each recognized alignment ends with trim(), so "  42  " becomes "42"; a null or unrecognized
	 * alignment leaves the text as it is.
	 */
	private  String getAlignValue(String t, int col) {
		String ok = t;
		if (t != null) {
			String al = "";
			if ((al = parent.getAlignmentCell(col)) != null) {
				if (al.startsWith("R") || al.startsWith("r")) { // right
					ok = ScreenUtility.rightTrim(t);
					ok = ok.trim();
				} else if (al.startsWith("L") || al.startsWith("l")) { // left
					ok = t.trim();
				} else if (al.startsWith("C") || al.startsWith("c")) { // center
					ok = ScreenUtility.rightTrim(t);
					ok = ok.trim();
				}
			}
		}

		return ok;
	}

	/**
	 * Returns -1 when no edit is open; the row includes the heading rows.
	 */
	public int getCurrentEntryRow() {
		if (currententry!=null) return currententry.row; 
		return -1;
	}
	
	public int getCurrentEntryColumn() {
		if (currententry!=null) return currententry.col;
		return -1;		
	}
	
	public String getCurrentEntryValue() {
		if (currententry!=null) return currententry.getValue();
		return null;		
	}
	
	/**
	 * Must be set before superbeginedit for a cancel to restore it.
	 */
	public void setrestoreCellValue(String s) {
		restorecellvalue = s;
	}	
	 
}
