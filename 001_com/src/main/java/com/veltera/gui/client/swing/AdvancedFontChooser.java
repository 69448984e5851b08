package com.veltera.gui.client.swing;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal font dialog: family, bold, italic and size, with a sample. Returns null when cancelled.
 */
public class AdvancedFontChooser {

	public static Font choose(GuiFactoryImpl gf, int flags) {
		// Modal and without an owner, so setVisible below blocks until OK or cancel disposes the
		// dialog.
		final JDialog d = new JDialog((java.awt.Frame) null, "Font", true);
		final JList families = new JList(GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getAvailableFontFamilyNames());
		families.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Preselects the Dialog family when the list holds it. Otherwise nothing is selected and
		// update falls back to Dialog.
		families.setSelectedValue(Font.DIALOG, true);
		final JCheckBox bold = new JCheckBox("Bold");
		final JCheckBox italic = new JCheckBox("Italic");
		// Size starts at 12 points and stays within 1 to 200.
		final JSpinner size = new JSpinner(new SpinnerNumberModel(12, 1, 200, 1));
		final JLabel sample = new JLabel("AaBbYyZz 0123");
		// A one-element array so the OK listener can hand the font back to this method.
		final Font[] result = new Font[1];

		final Runnable update = new Runnable() {
			public void run() {
				Object f = families.getSelectedValue();
				int style = (bold.isSelected() ? Font.BOLD : 0) | (italic.isSelected() ? Font.ITALIC : 0);
				sample.setFont(new Font(f == null ? Font.DIALOG : f.toString(), style,
						((Number) size.getValue()).intValue()));
			}
		};
		families.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				update.run();
			}
		});
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				update.run();
			}
		};
		bold.addActionListener(al);
		italic.addActionListener(al);
		size.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				update.run();
			}
		});

		JButton ok = new JButton(com.veltera.rts.Factory.getSysMsg("msg_ok"));
		JButton cancel = new JButton(com.veltera.rts.Factory.getSysMsg("msg_cancel"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The sample already carries the chosen family, style and size, so its font is the
				// result.
				result[0] = sample.getFont();
				d.dispose();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				d.dispose();
			}
		});
		JPanel opts = new JPanel(new GridLayout(0, 1));
		opts.add(bold);
		opts.add(italic);
		opts.add(size);
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		d.getContentPane().add(new JScrollPane(families), BorderLayout.CENTER);
		d.getContentPane().add(opts, BorderLayout.EAST);
		JPanel south = new JPanel(new BorderLayout());
		south.add(sample, BorderLayout.CENTER);
		south.add(buttons, BorderLayout.SOUTH);
		d.getContentPane().add(south, BorderLayout.SOUTH);
		// Run once before pack so the sample is measured with the initial font.
		update.run();
		d.pack();
		d.setLocationRelativeTo(null);
		d.setVisible(true);
		// Null unless OK was pressed, including when the dialog is closed from its title bar.
		return result[0];
	}
}
