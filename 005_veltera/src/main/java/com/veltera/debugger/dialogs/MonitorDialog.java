/*
 * Builds the text of a debugger "monitor" command from a small modal form with a variable name, an
 * optional property, a change condition and a value. Two public constructors delegate to a private
 * one that lays out the widgets, then prefill the form from plain names or from an existing Watch.
 * The OK button calls makeString and then closes the dialog. Because the dialog is modal, the
 * caller reads getCommandString after setVisible(true) returns, and gets null if the name was
 * empty or the user pressed Close.
 */
package com.veltera.debugger.dialogs;

import com.veltera.debugger.Condition;
import com.veltera.debugger.GraphDebugger;
import com.veltera.debugger.Watch;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class MonitorDialog extends DebugDialog {

    final public String rcsid = "$Id: MonitorDialog.java,v 1.9 2008/09/16 15:35:56 devuser Exp $";

    private static final long serialVersionUID = 123L;

    private JTextField varField;
    private JTextField propField;
    private JComboBox condCmb;
    private JTextField valField;
    /**
     * envChk and hexChk exclude each other through the action listeners added in the private
     * constructor, and either one disables the property field.
     */
    private JCheckBox envChk;
    private JCheckBox hexChk;
    private JCheckBox enableChk;
    private JButton ok;
    private JButton close;

    /**
     * Stays null until OK is pressed with a non-empty variable name, and is reset to null if OK is
     * pressed with an empty name.
     */
    private String commandString;
    private GraphDebugger graphDebug;

    /**
     * Prefills from separate values. defname is selected in full so that typing replaces it,
     * propname is copied as given, and asHex can only turn hex on, so false keeps the default
     * taken from graphDebug.
     */
    public MonitorDialog(GraphDebugger graphDebug,
                         JFrame parent,
                         String title,
                         boolean modal,
                         String defname,
                         String propname,
                         boolean asHex,
                         boolean debugIsRunning) {
        this(graphDebug, parent, title, modal, debugIsRunning);

        if (defname != null) {
            varField.setText(defname);
            varField.select(0, defname.length());
        }
        if (propname != null)
            propField.setText(propname);
        // hexChk.setSelected does not fire an ActionEvent, so the listener that disables envChk
        // and the property field does not run here.
        if (asHex)
            hexChk.setSelected(true);
    }

    /**
     * Prefills from a Watch only when the debugger is running or the watch has an environment
     * property. When neither holds, the watch is ignored and the form keeps its defaults.
     */
    public MonitorDialog(GraphDebugger graphDebug,
                         JFrame parent,
                         String title,
                         boolean modal,
                         Watch watch,
                         boolean debugIsRunning) {
        this(graphDebug, parent, title, modal, debugIsRunning);

        if (watch != null &&
            (debugIsRunning ||
             watch.getEnvProperty() != null)) {
            String envProperty = watch.getEnvProperty();
            // An environment property name takes priority over the watch's full variable name.
            String name = (envProperty != null) ? envProperty :
                watch.getFullName();
            if (name.length() > 0) {
                varField.setText(name);
                varField.select(0, name.length());
            }
            enableChk.setSelected(watch.isEnabled());
            // The widget states are set by hand in this chain because setSelected never triggers
            // the checkbox listeners. When not running, the environment mode is forced and locked,
            // as the private constructor already did. When running, an environment watch locks hex
            // off, and a hex watch locks environment mode off.
            if (!debugIsRunning) {
                envChk.setSelected(true);
                envChk.setEnabled(false);
            } else if (envProperty != null) {
                propField.setEnabled(false);
                envChk.setSelected(true);
                hexChk.setSelected(false);
                hexChk.setEnabled(false);
            } else if (watch.isHexadecimal()) {
                propField.setEnabled(false);
                envChk.setSelected(false);
                envChk.setEnabled(false);                
                hexChk.setSelected(true);
            }
            if (watch.getPropName() != null) {
                propField.setText(watch.getPropName());
            }
            Condition cond = watch.getCondition();
            if (cond != null) {
                // Selects the condition by its type string, so it must match one of
                // Condition.conditionStrings for the combo to change.
                condCmb.setSelectedItem(cond.getTypeStr());
                if (cond.getValue() != null) {
                    valField.setText(cond.getValue());
                }
            }
        }
    }

    /**
     * Builds the widget tree with absolute bounds inside a null-layout panel, sized for the fixed
     * 200x320 non-resizable window. The public constructors rely on every field being created here
     * before they touch them.
     */
    private MonitorDialog(GraphDebugger graphDebug,
                          JFrame parent,
                          String title,
                          boolean modal,
                          boolean debugIsRunning) {
        super(parent, title, modal);
        this.graphDebug = graphDebug;

        setResizable(false);
        setSize(200, 320);
        getContentPane().setLayout(new BorderLayout());

        JPanel mainPanel = new JPanel(null);
        
        JPanel checkPanel = new JPanel(new GridLayout(3, 1, 0, 10));
        checkPanel.setBounds(5, 5, 170, 60);
        envChk = new JCheckBox("Environment name");
        checkPanel.add(envChk);
        hexChk = new JCheckBox("Hexadecimal");
        // With no GraphDebugger, as in main, the hex box starts unchecked.
        if (graphDebug != null) {
            hexChk.setSelected(graphDebug.getSettingDataHex());
        }
        checkPanel.add(hexChk);
        enableChk = new JCheckBox("enabled");
        enableChk.setSelected(true);
        checkPanel.add(enableChk);
        // Checking environment mode disables the property field and hex and clears hex. Unchecking
        // re-enables both but leaves hex cleared.
        envChk.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    propField.setEnabled(!envChk.isSelected());
                    hexChk.setEnabled(!envChk.isSelected());
                    if (envChk.isSelected())
                        hexChk.setSelected(false);
                }});
        hexChk.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    propField.setEnabled(!hexChk.isSelected());
                    envChk.setEnabled(!hexChk.isSelected());
                    if (hexChk.isSelected())
                        envChk.setSelected(false);
                }});
        mainPanel.add(checkPanel);

        JPanel varPanel = new JPanel(new BorderLayout(1,2));
        varPanel.add(new JLabel("variable name"), BorderLayout.NORTH);
        varField = new JTextField();
        varPanel.add(varField,BorderLayout.CENTER);
        varPanel.setBounds(5, 75, 170, 38);
        mainPanel.add(varPanel);
        
        JPanel propPanel = new JPanel(new BorderLayout(1,2));
        propPanel.add(new JLabel("property name"), BorderLayout.NORTH);
        propField = new JTextField();
        propPanel.add(propField,BorderLayout.CENTER);
        propPanel.setBounds(5, 120, 170, 38);
        // The property panel is left off the form when GraphDebugger.isWPDebugging() is true, but
        // propField still exists and makeString still reads its text.
        if (!GraphDebugger.isWPDebugging()) {
            mainPanel.add(propPanel);
        }

        JPanel condPanel = new JPanel(new BorderLayout(1,2));
        condPanel.add(new JLabel("notify change when"), BorderLayout.NORTH);
        condCmb = new JComboBox(Condition.conditionStrings);
        condPanel.add(condCmb,BorderLayout.CENTER);
        condPanel.setBounds(5, 165, 170, 38);
        mainPanel.add(condPanel);

        JPanel valuePanel = new JPanel(new BorderLayout(1,2));
        valuePanel.add(new JLabel("value"), BorderLayout.NORTH);
        valField = new JTextField();
        valuePanel.add(valField, BorderLayout.CENTER);
        valuePanel.setBounds(5, 210, 170, 38);
        mainPanel.add(valuePanel);
        
        JPanel buttonPanel = new JPanel(new FlowLayout());
        
        ok = new JButton("OK");
        ok.setMnemonic('o');
        ok.addActionListener(new ActionListener() { 
                public void actionPerformed(ActionEvent ae) { 
                    makeString();
                    closeDialog();
                }});
        buttonPanel.add(ok);
        close = new JButton("Close");
        close.addActionListener(new ActionListener() { 
                public void actionPerformed(ActionEvent ae) { 
                    closeDialog();
                }});
        close.setMnemonic('c');
        buttonPanel.add(close);

        // makeString treats index 0 as "no condition" and adds a "when" clause only for higher
        // indexes.
        condCmb.setSelectedIndex(0);
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        
        // When the debugger is not running, only environment names can be monitored, so the mode
        // is checked and locked and the property field is disabled.
        if (!debugIsRunning) {
            envChk.setSelected(true);
            envChk.setEnabled(false);
            propField.setEnabled(false);
        }

        // Queued with invokeLater so that it runs after the pending construction events. It
        // dispatches a FOCUS_GAINED event, whose source is varField, to envChk.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    envChk.dispatchEvent(new FocusEvent(varField,
                                                        FocusEvent.FOCUS_GAINED));

                }});
    }

    /**
     * Centres on the owner each time it is shown. For a modal dialog, super.setVisible(true)
     * blocks until closeDialog hides it.
     */
    public void setVisible(boolean visible) {
        if (visible &&
            getParent() != null) {
            setLocationRelativeTo(getParent());
        }
        super.setVisible(visible);
    }

    /**
     * Builds the command in a fixed order: the disable flag, then either the env form or the hex,
     * name and property form, then the condition. For example, with enabled unchecked, hex
     * checked, name "x", an empty property and condition index 0, the result is "monitor -d -x x".
     * In environment mode the property and hex are skipped, giving "monitor -env NAME".
     */
    private void makeString() {
        String varName;
        
        if ((varName = varField.getText()).length() > 0) {
            commandString = "monitor";
            if (!enableChk.isSelected()) {
                commandString += " -d";
            }                                   
            if (envChk.isSelected()) { // environment property
                commandString += (" -env " + varName);
            } else {
                if (hexChk.isSelected())
                    commandString += " -x";
                commandString += (" " + varName);
                String prop;
                if ((prop = propField.getText()).length() > 0) {            
                    commandString += (" property " + prop); // add property
                }
            }
            // The value text is appended as typed, even when empty, after the selected condition
            // string.
            if (condCmb.getSelectedIndex() > 0) {
                    commandString += (" when " +
                                      condCmb.getSelectedItem() +
                                      " " + valField.getText()); // add value
            }
        } else {
            commandString = null;
        }
    }

    public String getCommandString() {
        return commandString;
    }

    /**
     * Test entry point with no GraphDebugger. The modal setVisible blocks until the dialog closes,
     * and then the VM exits.
     */
    public static void main(String[] args) throws Exception {
        new MonitorDialog((GraphDebugger)null, new JFrame(), "Test", true,
                          null, null,
                          false, true).setVisible(true);
        System.exit(0);
    }
}
