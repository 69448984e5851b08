/*
 * Renders each body cell of the grid as two nested, absolutely positioned panels that are reused
 * for every cell. The outer panel is sized to column width plus divider and row height plus row
 * divider, and its divider-coloured background forms the grid lines. The inner panel holds one
 * GUIGridCell showing the cell's text, icon, font, alignment and colours taken from the owning
 * GridViewS. Because the same objects serve every cell, each call resets borders, bounds, colours
 * and text before applying the cell's own settings. When the table has focus and the cell matches
 * the table's selected row and column, the cell gets a cursor frame, solid or dotted by the grid's
 * frame-width property.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.client.LocalFontCmp;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

class GridCellRenderer implements TableCellRenderer,GridConstant{
	public final String rcsid="$Id: GridCellRenderer.java,v 1.29 2009/01/15 14:54:19 devuser Exp $";

	JPanel contjp = null;
	JPanel jp = null;
	GUIGridCell outjl = null;
	GridViewS parent;
	/**
	 * Cached dotted frame, rebuilt only when the requested inset differs from the cached one.
	 */
	CellDottedBorder cdborder = null;

	/**
	 * Border drawing a one-pixel black dotted rectangle, one pixel on and one off, inset by ofs on
	 * every side, and reporting ofs as its insets so content moves inward by the same amount.
	 */
	class CellDottedBorder implements Border {
		int ofs=0;

		public CellDottedBorder(int offset) {
			ofs = offset;
		}

		public void paintBorder(Component clcomp, Graphics clgrph, 
				int x, int y, int width, int height) {
			Graphics2D g2D = (Graphics2D)clgrph;

			g2D.setColor(Color.BLACK);
			g2D.setStroke(new BasicStroke(1f,BasicStroke.CAP_BUTT,
						      BasicStroke.JOIN_MITER,
						      10f, new float[] {1f,1f}, 0f));
			// With ofs 2 on a 50x20 area the rectangle runs from x 2 to 47 and y 2 to 17.
			g2D.drawRect(x+ofs, y+ofs, width-(ofs*2)-1, height-(ofs*2)-1);
		}

		public Insets getBorderInsets(Component c)       {
			return new Insets(ofs, ofs, ofs, ofs);
		}

		public boolean isBorderOpaque() { return true; }

		public int getOfs() {
			return ofs;
		}
	}

	public GridCellRenderer(GridViewS  gridView) {
		parent = gridView;
		outjl = new GUIGridCell();
		outjl.setText(null);
		outjl.setIcon(null);
		jp = new JPanel();
		jp.setLayout(null);
		jp.add(outjl);

		contjp = new JPanel();
		contjp.setLayout(null);
		contjp.add(jp);
	}

	public java.awt.Component getTableCellRendererComponent(JTable table,
				java.lang.Object value, boolean isSelected, boolean hasFocus, int row, int column){
		ColorCmp acolor = null;
		Vector rd = null;
		String align = null;
		Dimension dim = null;
		LocalFontCmp lfc = null;
		int origcolumn = column;
		boolean hasfocusorig = hasFocus;
		// The passed focus flag is replaced by whether the grid's own JTable has focus, which
		// gates the cursor frame below.
		hasFocus = parent.getJTable().hasFocus();

		int origrow = row;
		boolean isinregion = false;
		boolean isindragregion = false;

		jp.setBorder(null);
		contjp.setBorder(null);

		// Model indices drive the cell lookups, while the view indices origrow and origcolumn are
		// used for the region tests and getValueAt.
		column = parent.getModel().convertColumnIndexToModel(origcolumn);
		row = parent.getModel().convertRowIndexToModel(origrow);

		// Region coordinates count heading rows first, so the view row is shifted by the number of
		// column headings.
		isinregion = parent.isInRegion(origrow + parent.getNumColHeadings(),
					       origcolumn);

		isindragregion = parent.isInDragRegion(origrow + parent.getNumColHeadings(),
						       origcolumn);

		GridCell gc = (GridCell)value;

		// A cell whose model row and column equal the table's selected row and column is painted
		// as selected even if Swing did not pass it so.
		if ((!isSelected) && (row == parent.getJTable().getSelectedRow()) && 
				(column == parent.getJTable().getSelectedColumn()))
			isSelected = true;

		// Without a value the outer panel is returned with borders cleared but sizes and colours
		// left from the previous call.
		if (parent.getValueAt(origrow,origcolumn) == null) 
			return contjp;

		int colwidth = 0;
		int colDividers = 1;

		colwidth = parent.getColWidth(origcolumn);
		colDividers = parent.getDividersCell((GridCell)value, column);

		if ((origcolumn == 0)&&(parent.rowHeader!=null)&& (parent.trrAdjustableCorner00!=null) 
				&& (parent.trrAdjustableCorner00.getW()>0)) {
			colwidth = parent.trrAdjustableCorner00.getW();
		}
		// The divider width is taken off the usable width; e.g. width 100 with divider 3 leaves 97
		// for the inner panel.
		colwidth -= colDividers;

		int rowheightdata = parent.getRowHeightData(origrow);

		if (value instanceof GridCell) 
		{
			int uno = colwidth;             
			int due = rowheightdata+parent.getRowHeightDividers();

			TableColumnModel tcm = parent.getJTable().getColumnModel();
			// For every column but the last the outer panel gets the divider back (97+3 = 100) so
			// the divider colour shows on the right; for the last one the divider width minus one
			// goes to the inner width and the divider counts as 1.
			if (((column+1)) < tcm.getColumnCount()) {
				uno += colDividers;
			} else {
				colwidth += colDividers-1;
				colDividers = 1;
			}

			contjp.setBounds(0,0,uno,due);

			Dimension ddr = new Dimension(uno,due); 
			contjp.setSize(ddr);
			contjp.setPreferredSize(ddr);
			contjp.setMinimumSize(ddr);
			contjp.setMaximumSize(ddr);

			jp.setBorder(null);

			contjp.setToolTipText(((GridCell)value).getCellHint());

			outjl.initialize();
			outjl.setCol(colwidth,colDividers);
			outjl.setRowDim(rowheightdata,parent.getRowHeightDividers());

			// A row-heading cell in column 0 prefers the heading divider colour for the outer
			// panel, falling back to the plain divider colour.
			if ((parent.style_ROW_HEADINGS) && (column < 1)) {
					if ((acolor=parent.getColorHeadingDivider())!=null)
						contjp.setBackground(parent.getColor(acolor.getForeground()));
					else 
						if ((acolor=parent.getColorDivider())!=null)
							contjp.setBackground(parent.getColor(acolor.getForeground()));
			} else {
				if ((acolor=parent.getColorDivider())!=null)
					contjp.setBackground(parent.getColor(acolor.getForeground()));
			}

			outjl.setCell((GridCell)value);
			outjl.setVerticalAlignment(GUIGridCell.CENTER);

			// Font and colour lookups use the model row shifted by the heading rows; the
			// table-font fallback keeps lfc non-null for the multi-line check.
			lfc = parent.getCellFont((GridCell)value,row+parent.getNumColHeadings(),column);
			if (lfc != null) outjl.setFont(lfc.getFont());
			else {
				outjl.setFont(table.getFont());
				lfc = new SwingFontCmp(parent.getGuiFactory(), table.getFont());
			}
			jp.setBounds(0,0,colwidth,rowheightdata);

			ddr = new Dimension(colwidth,rowheightdata);
			jp.setSize(ddr);
			jp.setPreferredSize(ddr);
			jp.setMaximumSize(ddr);
			jp.setMinimumSize(ddr);

			outjl.setBounds(0,0,colwidth,rowheightdata);
			outjl.setSize(ddr);
			outjl.setPreferredSize(ddr);
			outjl.setMaximumSize(ddr);
			outjl.setMinimumSize(ddr);

			outjl.setHorizontalTextPosition(((GridCell)value).getHorTextPos());

			outjl.setHorizontalAlignment(GUIGridCell.LEADING);

			// First letter R, L or C (either case) sets alignment; H only switches to HTML text
			// and keeps LEADING.
			if ((align=parent.getAlignmentCell((GridCell)value,column))!=null)
			{

				if ((align.startsWith("R")) || (align.startsWith("r")))
					outjl.setHorizontalAlignment(GUIGridCell.RIGHT);
				else if ((align.startsWith("L")) || (align.startsWith("l")))
					outjl.setHorizontalAlignment(GUIGridCell.LEFT);
				else if ((align.startsWith("C")) || (align.startsWith("c")))
					outjl.setHorizontalAlignment(GUIGridCell.CENTER);
				else if ((align.startsWith("H")) || (align.startsWith("h")))
					outjl.setTextInHtml(true);
			}

			outjl.setSeparation(parent.getSeparationCell((GridCell)value,column));

			// Row-heading cells ignore selection and focus, may get a raised tile border, and
			// apply both colours from the cell colour object.
			if ((parent.style_ROW_HEADINGS) && (column < 1)) {
					if (parent.style_TILED_HEADINGS)
						jp.setBorder(parent.getRaise());
					if ((acolor = parent.getCellColor((GridCell)value,
						row+parent.getNumColHeadings(),column,false,false,
						true,isinregion,isindragregion,origrow+parent.getNumColHeadings())) != null) 
				{
					outjl.setForeground(parent.getColor(ColorCmp.getRealColor(acolor.getForeground(),
						parent.getForeIntensity(acolor))));
					jp.setBackground(parent.getColor(ColorCmp.getRealColor(acolor.getBackground(),
						parent.getBackIntensity(acolor))));
				} else {
					outjl.setForeground(table.getForeground());
					jp.setBackground(table.getBackground());
				}
			} else {
				jp.setBorder(null);
				outjl.setForeground(table.getForeground());
				jp.setBackground(table.getBackground());
				// Ordinary cells start from table colours and override only the parts the cell
				// colour sets, passing selection and focus so the parent can pick highlight
				// colours.
				if ((acolor = parent.getCellColor((GridCell)value,
					 row+parent.getNumColHeadings(),column, 
						isSelected,hasFocus,false,isinregion,
						isindragregion,origrow+parent.getNumColHeadings())) != null) {
					if (acolor.isForegroundSet()) 
						outjl.setForeground(parent.getColor(ColorCmp.getRealColor(
									acolor.getForeground(),
									parent.getForeIntensity(acolor))));
					if (acolor.isBackgroundSet()) 
						jp.setBackground(parent.getColor(ColorCmp.getRealColor(
									 acolor.getBackground(),
									 parent.getBackIntensity(acolor))));
				}
			}

			if (((GridCell)value).getIcon()!=null)
					outjl.setIcon(((GridCell)value).getIcon());
			if (((GridCell)value).getText()!=null) {
				// HTML or wrapped text (when rowin2rows is positive) moves the label 2 pixels
				// right, aligns it to the top and renders the trimmed text through buildTitle.
				if (outjl.getTextInHtml() || 
				    (parent.rowin2rows > 0 && outjl.isMultiLine(((GridCell)value).getText(), lfc))) {
					outjl.setTextInHtml(true);
					outjl.setBounds(2,0,colwidth,rowheightdata);
					outjl.setVerticalAlignment(GUIGridCell.TOP);
					outjl.setText(RemoteBaseGUIControl.buildTitle(((GridCell)value).getText().trim()));
				} else {
					outjl.setText(((GridCell)value).getText());
				}
			}

			int km = 0;
			km = parent.getModel().convertColumnIndexToModel(origcolumn);
			int rm = parent.getModel().convertRowIndexToModel(origrow);

			// Cornice del cursore sulla cella selezionata
			if (hasFocus &&  (!parent.isInHeaderV(km)) && 	
				(table.getSelectedColumn()==km) && (table.getSelectedRow()==rm))
			{
				if (parent.style_REORDERING_COLUMNS && (km!=table.getSelectedColumn()))
					parent.getJTable().mychangeRC(table.getSelectedRow(),km);

				// A positive width draws a solid black frame of that thickness, a negative one the
				// dotted frame inset by its absolute value (e.g. -2 gives inset 2), and zero no
				// frame.
				int cfw = parent.prop_CURSOR_FRAME_WIDTH;

				if (cfw > 0)
					jp.setBorder(BorderFactory.createMatteBorder(cfw,cfw,cfw,cfw, Color.black));
				else if (cfw < 0) {
					cfw *= -1;
					if ((cdborder == null) ||
						(cdborder.getOfs() != cfw)) {
						cdborder = new CellDottedBorder(cfw);
					}
					jp.setBorder(cdborder);
				}
			}
		}
		return contjp;
	}
}
