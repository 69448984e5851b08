/*
 * Shows a dialog that moves the DebugPanel either to a line number in a chosen file or to a named
 * paragraph. Two grouped radio buttons switch which inputs are enabled. One shared listener, fired
 * by the Go To button, by Enter in the line field or by a paragraph choice, calls preview.goTo and
 * leaves the dialog open. Each time the dialog is shown, the file and paragraph lists are reloaded
 * from the panel's current file. Closing the window notifies any thread waiting on the dialog's
 * monitor.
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

public class GotoDialog extends DebugDialog{

    private static final long serialVersionUID = 123L;

    public final String rcsid = "$Id: GotoDialog.java,v 1.3 2006/12/06 10:07:42 devuser Exp $";
    
    private JRadioButton lineRb, parRb;
    private JTextField lineTf;
    private JComboBox parCmb, fileCmb;
    private JButton goTo, close;
    private DebugPanel preview;

    public GotoDialog(JFrame parent, String title,
            boolean modal, DebugPanel p) {
        super(parent, title, modal);
        preview = p;
        setResizable(false);
        setSize(340, 150);
        getContentPane().setLayout(new BorderLayout());

        addWindowListener(new WindowAdapter() {
            // notify needs the dialog's monitor, hence the synchronized block. It wakes one thread
            // waiting on this dialog.
            public void windowClosed(WindowEvent evt) {
                synchronized (GotoDialog.this) {
                    GotoDialog.this.notify();
                }
            }
        });

        // mainPanel
        JPanel mainPanel = new JPanel(null);
        lineRb = new JRadioButton("Go to Line");
        // Only SELECTED is acted on. The ButtonGroup also sends a DESELECTED event to the other
        // button, and that event is ignored.
        lineRb.addItemListener(new ItemListener() {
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

        parRb = new JRadioButton("Go to Paragraph");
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
        parRb.setBounds(5, 30, 130, 20);
        mainPanel.add(parRb);

        ButtonGroup btnGroup = new ButtonGroup();
        btnGroup.add(lineRb);
        btnGroup.add(parRb);

        lineTf = new JTextField();
        // aListener appears later in the class, but instance field initialisers run before the
        // constructor body, so it is already non-null here.
        lineTf.addActionListener(aListener);
        lineTf.setHorizontalAlignment(SwingConstants.RIGHT);
        lineTf.setBounds(160, 5, 50, 20);
        mainPanel.add(lineTf);

        parCmb = new JComboBox();
        parCmb.addActionListener(aListener);
        parCmb.setBounds(160, 30, 160, 20);
        mainPanel.add(parCmb);

        JPanel filePanel = new JPanel(new BorderLayout(10, 10));
        filePanel.add(new JLabel("Filename"), BorderLayout.WEST);
        fileCmb = new JComboBox();
        filePanel.add(fileCmb);
        filePanel.setBounds(5, 55, 315, 20);
        mainPanel.add(filePanel);

        JPanel buttonPanel = new JPanel(new FlowLayout());
        goTo = new JButton("Go To");
        goTo.setMnemonic('g');
        goTo.addActionListener(aListener);
        buttonPanel.add(goTo);

        close = new JButton("Close");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });
        close.setMnemonic('c');
        buttonPanel.add(close);

        // This is done after all three inputs exist, because selecting fires the item listener
        // that enables and disables them.
        lineRb.setSelected(true);

        getContentPane().add(mainPanel, "Center");
        getContentPane().add(buttonPanel, "South");
        getRootPane().setDefaultButton(goTo);
        
        // Deferred to the event thread, so it runs after construction finishes. It dispatches a
        // FOCUS_GAINED event to lineRb with lineTf as its source.
        SwingUtilities.invokeLater(new Runnable() {
        	public void run() {
        		lineRb.dispatchEvent(new FocusEvent(lineTf, FocusEvent.FOCUS_GAINED));
        	}
        });
    }

    public void setVisible(boolean b) {
        if (b) {
            fileCmb.removeAllItems();
            // JComboBox fires action events when removing items or adding the first item changes
            // its selection. Detaching aListener while the combo is refilled keeps those events
            // from calling goTo, and it is attached again afterwards.
            parCmb.removeActionListener(aListener);
            parCmb.removeAllItems();
            Filename[] filenames = preview.getFile().getFilenames();
            for (int i = 0; i < filenames.length; i++) {
                fileCmb.addItem(filenames[i]);
            }
            // The leading empty entry becomes the initial selection, and aListener ignores an
            // empty paragraph name. A null paragraph array leaves this as the only entry.
            parCmb.addItem("");
            String[] pars = preview.getFile().getParagraphs();
            if (pars != null) {
                // Sorts the returned array in place, in natural String order, which is
                // case-sensitive.
                Arrays.sort(pars);
                for (int i = 0; i < pars.length; i++) {
                    parCmb.addItem(pars[i]);
                }
            }
            parCmb.addActionListener(aListener);
            
            Component c = getParent();
            if (c != null) {
                setLocationRelativeTo(c);
            }
            if (!keyEventPostProcessorAdded) {
                addKeyEventPostProcessor();
            }
        }
        // Everything is filled in before the call to the parent, because for a modal dialog
        // super.setVisible(true) blocks until the dialog is hidden.
        super.setVisible(b);
    }

    private ActionListener aListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {

            // In line mode, "42" leads to goTo(42, null, selected file, -1). Non-numeric text
            // returns without doing anything.
            if (lineRb.isSelected()) {
                try {
                    int l = Integer.parseInt(lineTf.getText());;
                    preview.goTo(l, null,(Filename) fileCmb.getSelectedItem(),-1);
                } catch (NumberFormatException nfe) {
                    return;
                }
            } else {
                Object item = parCmb.getSelectedItem();
                String p = "";
                if (item != null) {
                    p = item.toString();
                }
                if (p.length() > 0) {
                    preview.goTo(0, p, null,-1);
                }
            }
        }
    };

}
