/*
 * A floating dialog that takes over a DockablePanel's root pane. Closing the window gives the pane
 * back, docks the panel and disposes the dialog. Gaining focus marks the panel as focused. The
 * first layout sizes the window to the pane's size captured in the constructor, which also shows
 * the dialog.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.ScreenUtility;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class UndockedDialog extends JDialog implements WindowConstants {
	private DockablePanel dockPanel;
	private String port;

	private Dimension paneSize;

	public UndockedDialog(DockablePanel dp, Point p) {
		super(dp.getRootWindow());
		this.dockPanel = dp;
		setRootPane(dp.getRootPane());
		paneSize = dp.getRootPane().getSize();
		setTitle(dockPanel.getTitle());
		// Closing is handled only by the listener below, which must re-dock before dispose.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        ScreenUtility.disableFocusTraversalKeys(this);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dockPanel.add(getRootPane());
				dockPanel.dock();
				dockPanel.setVisible(true);
				dispose();
			}
			public void windowClosed(WindowEvent e) {
			}
		});
		addWindowFocusListener(new WindowFocusListener() {
			public void windowGainedFocus(WindowEvent e) {
				dockPanel.setFocused(true);
			}
			public void windowLostFocus(WindowEvent e) {
			}
		});
		if (p != null)
			setLocation(p.x, p.y);
		setVisible(true);
    }


	private boolean firstTime = true;

	public void doLayout(){

		// Runs only once, so later resizes are kept. A 300x200 pane with a 30-pixel top inset and
		// 5-pixel other insets gives a 310x235 window.
		if (firstTime)
		{

			Insets ins = getInsets();
			setSize(	ins.left + ins.right	+ paneSize.width, ins.top + ins.bottom + paneSize.height);
			firstTime = false;
		}
		super.doLayout();

	}

}
