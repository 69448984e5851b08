/*
 * Builds a small fixed-size dialog for asking the debugger to display a variable. It has a
 * variable name field, an optional property field and "as tree" and "as hex" options. Pressing OK
 * turns the inputs into a display command and closes the dialog, and the caller then reads the
 * command from getCommandString. The command is null when no variable name was given.
 */
package com.veltera.debugger.dialogs;

import com.veltera.debugger.GraphDebugger;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DisplayVariableDialog extends DebugDialog {

    private static final long serialVersionUID = 123L;
    public final String rcsid = "$Id: DisplayVariableDialog.java,v 1.8 2006/12/06 10:07:42 devuser Exp $";

    private JTextField varField;
    private JTextField propField;
    private JLabel     propLabel;
    private JCheckBox treeChk;
    private JCheckBox hexChk;
    private JButton   ok;
    private JButton   close;

    private String commandString;

    private GraphDebugger graphDebug;    

    public DisplayVariableDialog(GraphDebugger graphDebug,
            JFrame parent, String title, boolean modal, String def) {
        super(parent, title, modal);
        this.graphDebug = graphDebug;
        setResizable(false);
        setSize(200, 190);
        getContentPane().setLayout(new BorderLayout());

        /* panel */
        JPanel mainPanel = new JPanel(null);

        JPanel varPanel = new JPanel(new BorderLayout(1, 2));
        varPanel.add(new JLabel("variable name"), "North");
        varField = new JTextField();
        varPanel.add(varField, "Center");
        varPanel.setBounds(5, 5, 170, 38);
        mainPanel.add(varPanel);
        // Selecting the preset name lets the user's first keystroke replace it.
        if (def != null) {
            varField.setText(def);
            varField.select(0, def.length());
        }

        JPanel propPanel = new JPanel(new BorderLayout(1, 2));
        propLabel = new JLabel("property name");
        propPanel.add(propLabel, "North");
        propField = new JTextField();
        propPanel.add(propField, "Center");
        propPanel.setBounds(5, 50, 170, 38);

        JPanel checkPanel = new JPanel(new FlowLayout());
        treeChk = new JCheckBox("as tree");
        treeChk.setMnemonic('t');
        checkPanel.add(treeChk);
        // When isWPDebugging is true, the property panel is never added and stays hidden, so
        // propField stays empty and makeString never appends a property clause.
        if (!GraphDebugger.isWPDebugging()) {
            mainPanel.add(propPanel);
        } else {
            propLabel.setVisible(false);
            propField.setVisible(false);
            propPanel.setVisible(false);
        }
        hexChk = new JCheckBox("as hex");
        // With no GraphDebugger, "as hex" starts unchecked; otherwise it follows the debugger's
        // hex setting.
        if (graphDebug != null) {
            hexChk.setSelected(graphDebug.getSettingDataHex());
        }
        hexChk.setMnemonic('h');
        checkPanel.add(hexChk);
        checkPanel.setBounds(5, 90, 170, 25);
        mainPanel.add(checkPanel);

        JPanel buttonPanel = new JPanel(new FlowLayout());
        ok = new JButton("OK");
        ok.setMnemonic('s');
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The command is built before the dialog closes, so it is already set when the
                // caller reads it after the dialog has been dismissed.
                makeString();
                closeDialog();
            }
        });
        buttonPanel.add(ok);

        close = new JButton("Close");
        close.setMnemonic('c');
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });
        buttonPanel.add(close);

        getContentPane().add(mainPanel, "Center");
        getContentPane().add(buttonPanel, "South");
        // Enter anywhere in the dialog triggers OK.
        getRootPane().setDefaultButton(ok);
    }

    public void setVisible(boolean b) {
        // The dialog is centred on its owner only when it is being shown and an owner exists.
        if (b && getParent() != null) {
            setLocationRelativeTo(getParent());
        }
        super.setVisible(b);
    }

    /**
     * Returns null until OK is pressed with a non-empty name. Close does not change it, so the
     * value from an earlier OK remains.
     */
    public String getCommandString() {
        return commandString;
    }

    /**
     * The flags always come in the same order, tree and then hex. For example, variable "x" with
     * both boxes ticked and property "p" gives "display -tree -x x property p". An empty variable
     * name gives null even if a property was typed.
     */
    private void makeString() {
        String text;
        String prop;
        
        if ((text = varField.getText()).length() > 0) {
            commandString = "display ";
            if (treeChk.isSelected()) {
                commandString += "-tree ";
            }
            if (hexChk.isSelected()) {
                commandString += "-x ";
            }
            commandString += text;
            if ((prop = propField.getText()).length() > 0) {
                commandString += " property " + prop;
            }
        } else {
            commandString = null;
        }
    }

}
