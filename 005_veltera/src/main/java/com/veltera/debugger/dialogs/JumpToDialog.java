/*
 * Shows a dialog that collects a jump target, either a line number with a file or a paragraph
 * name, without moving anything itself. Jump To stores the chosen values in fields and closes the
 * dialog, and the caller reads them afterwards through the three getters. Each time the dialog is
 * shown, the file list and the sorted paragraph list are reloaded from the DebugPanel's current
 * file. Closing the window notifies any thread waiting on the dialog's monitor.
 */
package com.veltera.debugger.dialogs;

import com.veltera.debugger.DebugPanel;
import com.veltera.debugger.Filename;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class JumpToDialog extends DebugDialog {

    private static final long serialVersionUID = 123L;

    private JRadioButton lineRb, parRb;
    private JTextField lineTf;
    private JComboBox parCmb, fileCmb;
    private JButton jumpTo, close;
    private DebugPanel preview;
    /**
     * selectedLine starts at 0 and the two strings start as null. setVisible never resets them, so
     * values recorded on one opening remain on the next.
     */
    private int selectedLine;
    private String selectedParagraph;
    private String selectedFileName;

    public JumpToDialog(JFrame parent, String title,
            boolean modal, DebugPanel p) {
        super(parent, title, modal);
        preview = p;
        setResizable(false);
        setSize(340, 150);
        getContentPane().setLayout(new BorderLayout());

        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                // notify needs the dialog's monitor, hence the synchronized block. It wakes one
                // thread waiting on this dialog.
                synchronized (JumpToDialog.this) {
                    JumpToDialog.this.notify();
                }
            }
        });

        // mainPanel
        JPanel mainPanel = new JPanel(null);
        lineRb = new JRadioButton("Jump to Line");
        lineRb.addItemListener(new ItemListener() {
            // Only SELECTED is acted on; the ButtonGroup's DESELECTED event for the other button
            // is ignored.
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    lineTf.setEnabled(true);
                    parCmb.setEnabled(false);
                    fileCmb.setEnabled(true);
                    lineTf.requestFocus();
                }
            }
        });
        lineRb.setBounds(5, 5, 100, 20);
        mainPanel.add(lineRb);

        parRb = new JRadioButton("Jump to Paragraph");
        parRb.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    parCmb.setEnabled(true);
                    lineTf.setEnabled(false);
                    fileCmb.setEnabled(false);
                    parCmb.requestFocus();
                }
            }
        });
        parRb.setBounds(5, 30, 160, 20);
        mainPanel.add(parRb);

        ButtonGroup btnGroup = new ButtonGroup();
        btnGroup.add(lineRb);
        btnGroup.add(parRb);

        // The field has no action listener, so Enter in it falls through to the root pane's
        // default button, Jump To.
        lineTf = new JTextField();
        
        lineTf.setHorizontalAlignment(SwingConstants.RIGHT);
        lineTf.setBounds(170, 5, 50, 20);
        mainPanel.add(lineTf);

        parCmb = new JComboBox();
        parCmb.setBounds(170, 30, 160, 20);
        mainPanel.add(parCmb);

        JPanel filePanel = new JPanel(new BorderLayout(10, 10));
        filePanel.add(new JLabel("Filename"), BorderLayout.WEST);
        fileCmb = new JComboBox();
        filePanel.add(fileCmb);
        filePanel.setBounds(5, 55, 325, 20);
        mainPanel.add(filePanel);

        JPanel buttonPanel = new JPanel(new FlowLayout());
        jumpTo = new JButton("Jump To");
        jumpTo.setMnemonic('g');
        buttonPanel.add(jumpTo);
        
        jumpTo.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e) {
        		// In line mode, a non-numeric entry leaves selectedLine as it was. The file is
        		// recorded only when the combo has a selection, because getSelectedIndex is -1 for
        		// an empty combo.
        		if (lineRb.isSelected()) {
        			try {
        				selectedLine= Integer.parseInt(lineTf.getText());;
        			} catch (NumberFormatException nfe) {
        			}
        			if (fileCmb.getSelectedIndex() >= 0) {
        				selectedFileName = fileCmb.getSelectedItem().toString();
        			}
        		} else {
        			// Choosing the leading empty entry stores an empty string as the paragraph.
        			if (parCmb.getSelectedIndex() >= 0) {
        				selectedParagraph = parCmb.getSelectedItem().toString();
        			}
        		}
        		// The dialog closes in both modes, even when the line text did not parse.
        		closeDialog();
        	}
        });

        close = new JButton("Close");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });
        close.setMnemonic('c');
        buttonPanel.add(close);

        // Selecting this button fires its item listener, which sets the initial enabled state of
        // all three inputs.
        lineRb.setSelected(true);

        getContentPane().add(mainPanel, "Center");
        getContentPane().add(buttonPanel, "South");
        getRootPane().setDefaultButton(jumpTo);
        
        // Deferred to the event thread, so it runs after construction finishes. It dispatches a
        // FOCUS_GAINED event to lineRb with lineTf as its source.
        SwingUtilities.invokeLater(new Runnable() {
        	public void run() {
        		lineRb.dispatchEvent(new FocusEvent(lineTf, FocusEvent.FOCUS_GAINED));
        	}
        });
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            // Neither combo has an action listener, so refilling them here triggers nothing.
            fileCmb.removeAllItems();
            parCmb.removeAllItems();
            Filename[] filenames = preview.getFile().getFilenames();
            for (int i = 0; i < filenames.length; i++) {
                fileCmb.addItem(filenames[i]);
            }
            parCmb.addItem("");
            // A null paragraph array leaves the empty entry as the only choice. Otherwise the
            // names are sorted in place in natural String order.
            String[] pars = preview.getFile().getParagraphs();
            if (pars != null) {
                Arrays.sort(pars);
                for (int i = 0; i < pars.length; i++) {
                    parCmb.addItem(pars[i]);
                }
            }
            
            Component c = getParent();
            if (c != null) {
                setLocationRelativeTo(c);
            }
            if (!keyEventPostProcessorAdded) {
            	addKeyEventPostProcessor();
            }
        }
        // Called after the lists are filled, because for a modal dialog this call blocks until the
        // dialog closes. After it returns, the getters hold the result.
        super.setVisible(b);
    }

	/**
	 * Returns 0 when no valid line has been entered yet.
	 */
	public int getSelectedLineNumber() {
		return selectedLine;
	}

	public String getSelectedFileName() {
		return selectedFileName;
	}

	/**
	 * Returns null when no paragraph has been chosen yet, and an empty string when the blank entry
	 * was chosen.
	 */
	public String getSelectedParagraphName() {
		return selectedParagraph;
	}
}
