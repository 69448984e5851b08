/*
 * Builds the component Swing paints for one column header of the grid: the same absolutely
 * positioned panel, rebuilt on each call, with one sub-panel per heading row stacked top to
 * bottom. Each sub-panel holds a GUIGridCell and, when the column is sorted, an arrow label. A
 * rigid spacer of the row-divider height follows each sub-panel. Sizes, fonts, alignment, colours
 * and hints come from the owning GridViewS, looked up by model column index, and the panel's
 * divider-coloured background shows through the gaps. setNumeroRigheHeader clears the panel when
 * the heading-row count changes, and a count of zero yields an empty panel.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.client.LocalFontCmp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Every return path hands back the same jp object, so each call has to set sizes, children and
 * colours again before Swing paints it.
 */
class GridCellHeadRenderer implements TableCellRenderer {
	public final String rcsid="$Id: GridCellHeadRenderer.java,v 1.24 2009/01/15 14:54:19 devuser Exp $";

	JPanel jp = null;
	/**
	 * Only whether this is zero matters for rendering; the loop and the panel height use the size
	 * of the parent's header cell vector instead.
	 */
	int numeroRigheHeader = 0;
	GridViewS parent;

	public GridCellHeadRenderer(GridViewS gridView,
			int numRow) {
		parent = gridView;
		numeroRigheHeader = numRow;

		jp = new JPanel();
		jp.setLayout(null);
	}

	/**
	 * Children are removed only when the count really changes, so a repeated call with the same
	 * value keeps the current contents.
	 */
	public void setNumeroRigheHeader(int numRow)
	{
		int i = 0;
		// Ripulisce labels e riquadri per le righe di zoom
		if (numeroRigheHeader != numRow)
		{
			if (jp != null) jp.removeAll();
			numeroRigheHeader = numRow;
		}
	}

	public java.awt.Component getTableCellRendererComponent(JTable table,
		java.lang.Object value, boolean isSelected, boolean hasFocus, int numRow, int numCol) 
	{
		GUIGridCell outjl = null;
		JPanel outjlp = null;
		ColorCmp acolor = null;
		Dimension dim = new Dimension();
		String txt;
		Vector headac = parent.getHeaderArrayCell();
		int headacrowsize = headac.size();
		Vector rd = null;
		int i = 0;
		Component rarea = null;
		LocalFontCmp lfc = null;
		int offset = 0;
		String align = null;
		boolean isinregion = false;
		boolean isindragregion = false;
		int numColorig = numCol;

		// In mass-update mode the panel is returned untouched and keeps whatever it last showed.
		if (parent.prop_MASS_UPDATE == 1) return jp;

		// A column index past either column model is not rendered, since getColumn below would
		// throw for it.
		if (parent.getJTable().getTableHeader().getColumnModel().getColumnCount()<= numCol) return jp;
		if (parent.getJTable().getColumnModel().getColumnCount() <= numCol) return jp;

		// Ripulisce labels e riquadri per le righe di zoom
		jp.removeAll();

		// Column 0 takes the width of the adjustable corner when a row header exists and that
		// corner has a positive width.
		int colwidth = parent.getColWidth(numCol);
		if ((numCol==0)&&(parent.rowHeader!=null)&& (parent.trrAdjustableCorner00!=null) 
				&& (parent.trrAdjustableCorner00.getW()>0)) {
			colwidth = parent.trrAdjustableCorner00.getW();
		}

		table.getColumnModel().getColumn(numCol);

		int viewCol = table.convertColumnIndexToView(numCol);

		// From here numCol holds the model index, so dividers, alignment, colours and cell lookups
		// all use model columns.
		int km = parent.getModel().convertColumnIndexToModel(numCol);
		if (numCol != km) {
			numColorig = numCol;
			numCol = km;
		}

		dim = jp.getSize();
		// With no heading cells or a zero row count the header shows as a blank strip in the main
		// source panel's background.
		if (headac == null || headacrowsize == 0 || numeroRigheHeader == 0)
		{
			if (jp != null) jp.removeAll();

			jp.setBackground(parent.mainsrcpanel.getBackground());
			return jp;
		}

		int numeroRigheHeaderEffettive = headacrowsize;
		// Each heading row takes its data height plus one divider, e.g. 2 rows of height 18 with
		// divider 1 give a 38-pixel-high panel.
		int rowh = numeroRigheHeaderEffettive*(parent.getRowHeightData()+parent.getRowHeightDividers());
		jp.setSize(colwidth,rowh);
		jp.setPreferredSize(new Dimension(colwidth,rowh));
		jp.setMinimumSize(new Dimension(colwidth,rowh));
		jp.setMaximumSize(new Dimension(colwidth,rowh));

		// The divider width is parsed from the parent's string list at the model column, default
		// 1; with width 80 and divider "2" the cells get 78 pixels.
		int colDividers = 1;
		if ((parent.dividers.size()>0) && (parent.dividers.size()>=(numCol+1)))
			colDividers = Integer.parseInt((String)parent.dividers.elementAt(numCol));
		colwidth -= colDividers;

		// Rendering the header consumes the pending change markers: the cell marker when it names
		// this column, the record flag on the last data column.
		if (parent.getChangeCellData() == numCol) 
			parent.setChangeCellData(-1);
		if (parent.getChangeRecordData() && numCol == (parent.getDataColumnSize()-1))
			parent.setChangeRecordData(false);

		// The heading divider colour wins over the plain divider colour; it becomes the panel
		// background visible between and beside the row panels.
		if ((acolor=parent.getColorHeadingDivider())!=null)
			jp.setBackground(parent.getColor(acolor.getForeground()));
		else 
			if ((acolor=parent.getColorDivider())!=null)
				jp.setBackground(parent.getColor(acolor.getForeground()));

		// RIGHE DI TITOLO
		for (i = 0; i < numeroRigheHeaderEffettive; i++)
		{
			isinregion = parent.isInRegion(i,numCol);
			isindragregion = parent.isInDragRegion(i,numCol);

			Component oo = null;
			align = "";
			if ((i*2+1)<=jp.getComponentCount())
				oo = jp.getComponent(i);
			// Children alternate row panel and spacer, so row i's panel sits at index i*2; it is
			// reused when present, otherwise a new cell and panel are built.
			if (((i*2+1)<=jp.getComponentCount()) && 
				(jp.getComponent(i*2)!=null))  {
				outjlp = (JPanel)jp.getComponent(i*2);
				outjl = (GUIGridCell)outjlp.getComponent(0);
				outjl.initialize();
				outjl.setCol(colwidth,colDividers);
			} else {
				outjl = new GUIGridCell();
				outjl.setCol(colwidth,colDividers);
				outjl.setCell(null);
				outjl.setRowDim(parent.getRowHeightData(),parent.getRowHeightDividers());

				outjlp = new JPanel();
				outjlp.setLayout(null);
				outjlp.setBackground(Color.white);
				outjlp.add(outjl);
			}

			outjl.setRowDim(parent.getRowHeightData(),parent.getRowHeightDividers());
			GridCell gc = (GridCell)parent.intgetValueAtHead(i,numCol);

			// Without a specific font the table font is wrapped in a SwingFontCmp, so lfc is never
			// null for the multi-line check below.
			if ((i < headacrowsize) && (gc!= null) && 
				((lfc=parent.getCellFont(gc,i,numCol)))!=null)
			{
				outjl.setFont(lfc.getFont());
			} else {
				outjl.setFont(table.getFont());
				lfc = new SwingFontCmp(parent.getGuiFactory(), table.getFont());
			}

			// The arrow is chosen by model column and scaled to the cell's font size.
			Icon sorticon = parent.getColumnSortIcon(km, outjl.getFont().getSize());

			// Index 1 holds the arrow label from a previous call, so it is dropped before deciding
			// again.
			if (outjlp.getComponentCount() > 1)
				outjlp.remove(1);
			if (sorticon != null)  {
				// Aggiungiamo la freccia indicante il sort su questa colonna
				outjlp.setLayout(new BorderLayout());
				JLabel jl = new JLabel(sorticon);
				outjlp.add(jl, BorderLayout.EAST);
			} else {
				outjlp.setLayout(null);
			}

			if ((i < headacrowsize) && (gc!= null)) {
				outjl.setCell(gc);

				outjl.setHorizontalTextPosition(gc.getHorTextPos());
				outjl.setHorizontalAlignment(GUIGridCell.LEADING);

				// Centered headings override the column alignment; otherwise the first letter R, L
				// or C (either case) sets alignment, while H only switches to HTML text and keeps
				// LEADING.
				if (parent.style_CENTERED_HEADINGS) 
					outjl.setHorizontalAlignment(GUIGridCell.CENTER);
				else if ((align=parent.getAlignmentCell(numCol))!=null)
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
				outjl.setSeparation(parent.getSeparationCell(numCol));
				outjl.setLocation(0,0);
				if (gc.getIcon() != null)
				{
					outjl.setIcon(gc.getIcon());
					outjl.setExtraMargin(parent.style_TILED_HEADINGS);
				}

				outjl.setVerticalAlignment(GUIGridCell.CENTER);
				if ((txt=gc.getText())!=null) {
					// HTML or wrapped text (when rowin2rows is positive) is shifted 2 pixels
					// right, top-aligned and rebuilt by buildTitle from the trimmed text.
					if (outjl.getTextInHtml() || 
					    (parent.rowin2rows > 0 && outjl.isMultiLine(txt, lfc))) {
						// In questo modo funziona sia per HTML che per multiLine
						outjl.setLocation(2,0);
						outjl.setTextInHtml(true);
						outjl.setVerticalAlignment(GUIGridCell.TOP);
						outjl.setText(RemoteBaseGUIControl.buildTitle(txt.trim()));
					} else {
						outjl.setText(txt);
					}
				}
			}

			if (parent.style_TILED_HEADINGS)
				outjlp.setBorder(parent.getRaise());
			// REPERIMENTO COLORE
			outjl.setForeground(table.getForeground());
			outjlp.setBackground(table.getBackground());
			if ((i < headacrowsize) && ((acolor=parent.getCellColor(gc,i,numCol,
				false,false,true,isinregion,isindragregion))!=null))
			{
				if (acolor.isForegroundSet()) 
					outjl.setForeground(parent.getColor(ColorCmp.getRealColor(acolor.getForeground(),
														parent.getForeIntensity(acolor))));
				if (acolor.isBackgroundSet()) 
					outjlp.setBackground(parent.getColor(ColorCmp.getRealColor(acolor.getBackground(),
														parent.getBackIntensity(acolor))));
			}

			outjlp.setLocation(0,offset);
			// With a single heading row the hint goes on that row's panel; otherwise it goes on
			// the whole header, so the last row with a cell sets it.
			if (gc != null) {
				if (headacrowsize==1)
					outjlp.setToolTipText(gc.getCellHint());
				else
					jp.setToolTipText(gc.getCellHint());
			}

			outjl.setSize(colwidth,parent.getRowHeightData());
			outjlp.setSize(colwidth,parent.getRowHeightData());
			// Row i starts at y = i*(data height + divider height), e.g. 0, 19, 38 for heights 18
			// and 1.
			offset += parent.getRowHeightData();

			// A panel is added only when its slot does not exist yet; the spacer is appended after
			// it either way.
			if ((i*2+1)>jp.getComponentCount())
				jp.add(outjlp);

			jp.add(Box.createRigidArea(new Dimension(0,parent.getRowHeightDividers())));
			offset += parent.getRowHeightDividers();
		}
		return jp;
	}
}
