/*
 * Builds a modal print-preview dialog around a Preview component, with a toolbar for saving,
 * printing, quitting, paging, zooming and antialiasing. Each navigation control forwards its
 * action to the Preview, then calls updateToolbar so the page field and paging buttons match the
 * Preview's current page. Zoom comes in two forms. A combo list index points into zoomValues,
 * whose fraction or fit code goes straight to Preview.setScale. A typed or constructor value is a
 * percentage, and changeScale handles it. The dialog registers itself as the Preview's listener
 * and unregisters in closeWindow before disposing. The window, save, print and quit actions all
 * close through closeWindow.
 */
package com.veltera.preview;

import com.veltera.rts.Factory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class PreviewDialog extends JDialog implements PreviewListener {
	private static final long serialVersionUID = 1L;
	/**
	 * The square size is shared by the icon buttons and the antialiasing check box; TEXT_BTN_SIZE
	 * sizes the zoom combo and gives the page field its height.
	 */
	private static final Dimension IMAGE_BTN_SIZE = new Dimension(25, 25);
	private static final Dimension TEXT_BTN_SIZE = new Dimension(85, 25);
	private JPanel commands;
	private JToolBar commandsTbl;
	private Preview preview;
	private JTextField page;
	private JComboBox zoom;
	private JLabel pageCountLbl;
	/**
	 * Set only when the constructor gets bounds with a positive width and height; while it is
	 * null, getPreferredSize falls back to the packed layout size.
	 */
	private Dimension preferredSize;
	/**
	 * These are negative, so they can never equal a real zoom fraction; they are stored in
	 * zoomValues and passed unchanged to Preview.setScale.
	 */
	private static final double FIT_WIDTH = -1.0;
	private static final double FIT_PAGE = -2.0;
	private JButton firstPageBtn;
	private JButton nextPageBtn;
	private JButton prevPageBtn;
	private JButton lastPageBtn;
	private JButton saveBtn;
	private JButton printBtn;
	private JButton quitBtn;
	private JButton zoomInBtn;
	private JButton zoomOutBtn;
	private JCheckBox aliasingChk;
	/**
	 * Kept in a field so changeScale can detach it and reattach it around its own selection
	 * changes.
	 */
	private ItemListener zoomItemListener;

	/**
	 * A plain text field used as the combo editor, so getItem returns the raw typed text, such as
	 * "120%", for getScale to parse.
	 */
	private static class MyComboEditor extends JTextField implements
			ComboBoxEditor {
		private static final long serialVersionUID = 1L;

		MyComboEditor() {
			setHorizontalAlignment(JTextField.RIGHT);
		}

		public Component getEditorComponent() {
			return this;
		}

		public Object getItem() {
			return getText();
		}

		public void setItem(Object item) {
			setText(item != null ? item.toString() : "");
		}
	}

	/**
	 * Entries run from the largest real scale to the smallest, and the two fit entries take the
	 * last two indexes. The zoom buttons rely on this order: zoom out moves one index down the
	 * list and zoom in moves one index up. changeScale picks the fit entries by their position
	 * from the end.
	 */
	private Object[][] zoomValues = {
			{ "1600%", new Double(16.0) },
			{ "800%", new Double(8.0) },
			{ "400%", new Double(4.0) },
			{ "200%", new Double(2.0) },
			{ "150%", new Double(1.5) },
			{ "100%", new Double(1.0) },
			{ "66%", new Double(0.6666666666666666) },
			{ "50%", new Double(0.5) },
			{ "33%", new Double(0.3333333333333333) },
			{ "25%", new Double(0.25) },
			{ "fit width", new Double(FIT_WIDTH) },
			{ "fit page", new Double(FIT_PAGE) }
	};

	/**
	 * These equal the first and last percentage entries, so a clamped custom scale stays inside
	 * the list's range.
	 */
	static final double MAX_SCALE = 16.0;
	static final double MIN_SCALE = 0.25;

	/**
	 * Commits the page field. A number is handed to the Preview; any other text, such as "abc" or
	 * an empty field, puts the current page number back in the field.
	 */
	private void handlePageTxtEvent() {
		String text = page.getText();
		try {
			int newNum = Integer.parseInt(text);
			preview.setPageNumber(newNum);
		} catch (NumberFormatException ex) {
			page.setText("" + preview.getPageNumber());
		}
	}

	/**
	 * The empty rectangle makes the dialog take its packed size and open centered, with
	 * antialiasing off and the scale at 100 percent.
	 */
	public PreviewDialog(Frame owner, Printable printable, PageFormat pageFormat, int count,
			String fileName) {
		this(owner, printable, pageFormat, count, fileName, new Rectangle(), false, 100d);
	}

	/**
	 * bounds sets the size and location only where its values are positive. scale is a percentage
	 * such as 150, or FIT_WIDTH or FIT_PAGE. aliasing sets the starting antialiasing state.
	 */
	public PreviewDialog(Frame owner, Printable printable, PageFormat pageFormat, int count,
			String fileName, Rectangle bounds, boolean aliasing, double scale) {
		// The dialog is modal, so openWindow blocks its caller until closeWindow disposes the
		// dialog.
		super(owner, "Veltera print preview", true);
		getContentPane().setLayout(new BorderLayout());
		Image firstPage = getToolkit().getImage(getClass().getResource("arrow_beg.png"));
		Image prevPage = getToolkit().getImage(getClass().getResource("arrow_back.png"));
		Image nextPage = getToolkit().getImage(getClass().getResource("arrow_next.png"));
		Image lastPage = getToolkit().getImage(getClass().getResource("arrow_end.png"));
		Image zoomIn = getToolkit().getImage(getClass().getResource("zoom_in.png"));
		Image zoomOut = getToolkit().getImage(getClass().getResource("zoom_out.png"));
		Image alias = getToolkit().getImage(getClass().getResource("antialiasing.gif"));
		Image pdf = getToolkit().getImage(getClass().getResource("file_pdf.gif"));
		Image printer = getToolkit().getImage(getClass().getResource("printer.png"));
		Image exit = getToolkit().getImage(getClass().getResource("exit.png"));

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				closeWindow();
			}
		});
		commandsTbl = new JToolBar();
		commandsTbl.setLayout(new BorderLayout());
		commands = new JPanel(new FlowLayout());

		preview = new Preview(printable, pageFormat, count, fileName);
		preview.addPreviewListener(this);

		saveBtn = new JButton();
		saveBtn.setIcon(new ImageIcon(pdf));
		commands.add(saveBtn);
		saveBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog closes only when openSaveDialog returns true; otherwise the preview
				// stays open.
				if (preview.openSaveDialog(saveBtn)) {
					closeWindow();
				}
			}
		});
		saveBtn.setPreferredSize(IMAGE_BTN_SIZE);

		printBtn = new JButton();
		printBtn.setIcon(new ImageIcon(printer));
		commands.add(printBtn);
		printBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Records whether printing should follow before the dialog closes; the
				// window-closing handler leaves this flag as it is.
				preview.setDoPrint(true);
				closeWindow();
			}
		});
		printBtn.setPreferredSize(IMAGE_BTN_SIZE);

		quitBtn = new JButton();
		quitBtn.setIcon(new ImageIcon(exit));
		commands.add(quitBtn);
		quitBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				preview.setDoPrint(false);
				closeWindow();
			}
		});
		quitBtn.setPreferredSize(IMAGE_BTN_SIZE);
		commands.add(new JToolBar.Separator());

		firstPageBtn = new JButton();
		commands.add(firstPageBtn);
		firstPageBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				preview.showFirstPage();
				updateToolbar();
			}
		});
		firstPageBtn.setIcon(new ImageIcon(firstPage));
		firstPageBtn.setPreferredSize(IMAGE_BTN_SIZE);

		prevPageBtn = new JButton();
		commands.add(prevPageBtn);
		prevPageBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				preview.showPreviousPage();
				updateToolbar();
			}
		});
		prevPageBtn.setIcon(new ImageIcon(prevPage));
		prevPageBtn.setPreferredSize(IMAGE_BTN_SIZE);

		commands.add(new JLabel(Factory.getSysMsg("page"), SwingConstants.LEFT));

		page = new JTextField("" + preview.getPageNumber());
		commands.add(page);
		// Both leaving the field and pressing Enter commit the typed page, so a number is applied
		// even when Enter is never pressed.
		page.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				handlePageTxtEvent();
				updateToolbar();
			}
		});
		page.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handlePageTxtEvent();
				updateToolbar();
			}
		});
		page.setPreferredSize(new Dimension(50, TEXT_BTN_SIZE.height));
		page.setHorizontalAlignment(JTextField.RIGHT);

		pageCountLbl = new JLabel("/" + preview.getPageCount(), SwingConstants.LEFT);
		commands.add(pageCountLbl);

		nextPageBtn = new JButton();
		commands.add(nextPageBtn);
		nextPageBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				preview.showNextPage();
				updateToolbar();
			}
		});
		nextPageBtn.setIcon(new ImageIcon(nextPage));
		nextPageBtn.setPreferredSize(IMAGE_BTN_SIZE);

		lastPageBtn = new JButton();
		commands.add(lastPageBtn);
		lastPageBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				preview.showLastPage();
				updateToolbar();
			}
		});
		lastPageBtn.setIcon(new ImageIcon(lastPage));
		lastPageBtn.setPreferredSize(IMAGE_BTN_SIZE);

		commands.add(new JToolBar.Separator());

		zoomOutBtn = new JButton();
		commands.add(zoomOutBtn);
		zoomOutBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With a list entry selected, step to the next smaller entry. This stops at 25%,
				// because the fit entries after it hold negative values.
				int sel = zoom.getSelectedIndex();
				if (sel >= 0) {
					sel++;
					if (sel < zoomValues.length) {
						if (((Double) zoomValues[sel][1]).doubleValue() > 0) {
							zoom.setSelectedIndex(sel);
							zoom.dispatchEvent(new ItemEvent(zoom,
									ItemEvent.ITEM_STATE_CHANGED, zoom,
									ItemEvent.SELECTED));
						}
					}
				} else {
					// For a typed scale, select the first entry below it, which is the largest
					// such entry. For "120%" the scale is 1.2, which first exceeds 1.0, so 100% is
					// selected. Text that cannot be parsed leaves the selection unchanged.
					try {
						double scale = getScale(zoom.getEditor().getItem()) / 100d;
						for (int i = 0; i < zoomValues.length; i++) {
							if (scale > ((Double) zoomValues[i][1])
									.doubleValue()) {
								zoom.setSelectedIndex(i);
								zoom.dispatchEvent(new ItemEvent(zoom,
										ItemEvent.ITEM_STATE_CHANGED, zoom,
										ItemEvent.SELECTED));
								break;
							}

						}
					} catch (NumberFormatException ex) {
						// ignore
					}
				}
			}
		});
		zoomOutBtn.setIcon(new ImageIcon(zoomOut));
		zoomOutBtn.setPreferredSize(IMAGE_BTN_SIZE);

		zoom = new JComboBox();
		zoom.setEditable(true);
		zoom.setEditor(new MyComboEditor());
		for (int i = 0; i < zoomValues.length; i++) {
			zoom.addItem(((String) zoomValues[i][0]));
		}
		zoom.addItemListener(zoomItemListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A listed entry passes its stored fraction or fit code straight to the Preview. A
				// typed entry has index -1 and is parsed as a percentage, so "120%" becomes
				// changeScale(120).
				int selIdx = zoom.getSelectedIndex();
				if (selIdx >= 0) {
					double scale = ((Double) zoomValues[selIdx][1])
							.doubleValue();
					preview.setScale(scale);
				} else {
					try {
						double scale = getScale(zoom.getEditor().getItem());
						changeScale(scale);
					} catch (NumberFormatException ex) {
						// do nothing
					}
				}
			}
		});
		zoom.setPreferredSize(TEXT_BTN_SIZE);
		commands.add(zoom);

		zoomInBtn = new JButton();
		commands.add(zoomInBtn);
		zoomInBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int sel = zoom.getSelectedIndex();
				if (sel >= 0) {
					// Step to the next larger entry; at index 0, which is 1600%, nothing changes.
					sel--;
					if (sel >= 0) {
						if (((Double) zoomValues[sel][1]).doubleValue() > 0) {
							zoom.setSelectedIndex(sel);
							zoom.dispatchEvent(new ItemEvent(zoom,
									ItemEvent.ITEM_STATE_CHANGED, zoom,
									ItemEvent.SELECTED));
						}
					}
				} else if (zoom.getEditor().getItem() != null) {
					// Search upward from the 25% entry, skipping both fit entries, for the first
					// entry larger than the typed scale. For "120%" the scale is 1.2; the first
					// larger entry is 1.5, so 150% is selected.
					try {
						double scale = getScale(zoom.getEditor().getItem()) / 100d;

						for (int i = zoomValues.length - 3; i >= 0; i--) {
							if (scale < ((Double) zoomValues[i][1])
									.doubleValue()) {
								zoom.setSelectedIndex(i);
								zoom.dispatchEvent(new ItemEvent(zoom,
										ItemEvent.ITEM_STATE_CHANGED, zoom,
										ItemEvent.SELECTED));
								break;
							}

						}
					} catch (NumberFormatException ex) {
						// ignore
					}
				}
			}
		});
		zoomInBtn.setIcon(new ImageIcon(zoomIn));
		zoomInBtn.setPreferredSize(IMAGE_BTN_SIZE);

		aliasingChk = new JCheckBox();
		commands.add(aliasingChk);
		aliasingChk.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// The bevel border shows the toggle as pressed or raised, in step with the
				// antialiasing switch.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					aliasingChk.setBorder(BorderFactory.createLoweredBevelBorder());
					preview.setAntialiasing(true);
				} else {
					aliasingChk.setBorder(BorderFactory.createRaisedBevelBorder());
					preview.setAntialiasing(false);
				}
			}
		});
		aliasingChk.setIcon(new ImageIcon(alias));
		aliasingChk.setPreferredSize(IMAGE_BTN_SIZE);
		aliasingChk.setBorderPainted(true);
		aliasingChk.setBorder(BorderFactory.createRaisedBevelBorder());

		commandsTbl.add(commands, BorderLayout.WEST);
		getContentPane().add(commandsTbl, BorderLayout.NORTH);
		getContentPane().add(preview, BorderLayout.CENTER);

		// Only a positive width and height override the packed size through getPreferredSize, and
		// pack must come after this so that it uses that size.
		if (bounds.width > 0 && bounds.height > 0) {
			preferredSize = bounds.getSize();
		}
		pack();
		// A location is applied only when both coordinates are positive; otherwise the dialog is
		// centered on the screen.
		if (bounds.x > 0 && bounds.y > 0) {
			setLocation(bounds.getLocation());
		} else {
			setLocationRelativeTo(null);
		}

		// These steps run last because they need the page field, the zoom combo and its listener
		// in place. Setting the check box fires its listener only when the state changes, so the
		// explicit setAntialiasing call covers the case where aliasing stays false.
		updateToolbar();
		aliasingChk.setSelected(aliasing);
		preview.setAntialiasing(aliasing);
		changeScale(scale);
	}

	public Dimension getPreferredSize() {
		return preferredSize != null ? preferredSize : super
				.getPreferredSize();
	}

	/**
	 * Accepts a percentage with or without one trailing "%" and returns the number without
	 * dividing it, so "150%" gives 150.0. A null item and non-numeric text such as "fit page" both
	 * end in NumberFormatException, which every caller catches.
	 */
	private double getScale(Object item) throws NumberFormatException {
		if (item == null) {
			throw new NumberFormatException("null");
		}
		String s = item.toString();
		if (s.endsWith("%")) {
			s = s.substring(0, s.length() - 1);
		}
		return Double.parseDouble(s);
	}

	/**
	 * Applies a percentage or a fit code to the Preview and shows it in the combo. The item
	 * listener is removed during this, so the selection changes made here do not call back into
	 * changeScale.
	 */
	private void changeScale(double scale) {
		zoom.removeItemListener(zoomItemListener);
		if (scale == FIT_WIDTH) {
			zoom.setSelectedIndex(zoom.getItemCount() - 2);
			preview.setScale(scale);
		} else if (scale == FIT_PAGE) {
			zoom.setSelectedIndex(zoom.getItemCount() - 1);
			preview.setScale(scale);
		} else {
			// An exact list match selects that entry: 150 gives 1.5, which is index 4. Any other
			// value is clamped to the list range and shown as text: 10 becomes 0.25 and shows
			// "25.0%", while 120 stays 1.2 and shows "120.0%".
			double sc = scale / 100d;
			boolean ok = false;
			for (int i = 0; i < zoomValues.length & !ok; i++) {
				if (sc == ((Double) zoomValues[i][1]).doubleValue()) {
					zoom.setSelectedIndex(i);
					preview.setScale(sc);
					ok = true;
				}
			}
			if (!ok) {
				if (sc < MIN_SCALE) {
					sc = MIN_SCALE;
					scale = 25;
				}
				if (sc > MAX_SCALE) {
					sc = MAX_SCALE;
					scale = 1600;
				}
				preview.setScale(sc);
				zoom.setSelectedItem("" + scale + "%");

			}
		}
		zoom.addItemListener(zoomItemListener);
	}

	public void openWindow() {
		setVisible(true);
	}

	/**
	 * Refreshes the page field from the Preview. Page 1 disables first and previous, and the last
	 * page disables next and last. A one-page document meets both conditions, so all four buttons
	 * are disabled.
	 */
	void updateToolbar() {
		page.setText("" + preview.getPageNumber());
		if (preview.getPageNumber() == 1) {
			firstPageBtn.setEnabled(false);
			prevPageBtn.setEnabled(false);
			if (preview.getPageNumber() == preview.getPageCount()) {
				nextPageBtn.setEnabled(false);
				lastPageBtn.setEnabled(false);
			} else {
				nextPageBtn.setEnabled(true);
				lastPageBtn.setEnabled(true);
			}
		} else if (preview.getPageNumber() == preview.getPageCount()) {
			firstPageBtn.setEnabled(true);
			prevPageBtn.setEnabled(true);
			nextPageBtn.setEnabled(false);
			lastPageBtn.setEnabled(false);
		} else {
			firstPageBtn.setEnabled(true);
			prevPageBtn.setEnabled(true);
			nextPageBtn.setEnabled(true);
			lastPageBtn.setEnabled(true);
		}
	}

	public Preview getPreview() {
		return preview;
	}

	/**
	 * Called by the Preview this dialog registered with; it rewrites the page field with the page
	 * the Preview still shows.
	 */
	public void noSuchPage(PreviewEvent e) {
		page.setText("" + preview.getPageNumber());
	}

	/**
	 * Unregisters before disposing, so the Preview stops calling back into the closed dialog.
	 */
	private void closeWindow() {
		preview.removePreviewListener(this);
		dispose();
	}
}
