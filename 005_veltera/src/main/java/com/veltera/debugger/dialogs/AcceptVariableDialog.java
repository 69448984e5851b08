/*
 * Dialog that asks for a variable name, an optional property name and a value, prefilled from the
 * constructor arguments, and on OK builds a 'let' command string for the caller to read with
 * getCommandString. The 'as hex' box adds the -x flag. The property row is shown only when
 * GraphDebugger.isWPDebugging() is false. Close leaves the string as it was, which is null if no
 * command was built.
 */
package com.veltera.debugger.dialogs;

import com.veltera.debugger.GraphDebugger;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

//============================================================================
public class 	AcceptVariableDialog
extends 		DebugDialog
{
	public final String
	rcsid = "$Id: AcceptVariableDialog.java,v 1.6 2008/09/16 15:35:56 devuser Exp $";
	
private final static long
	serialVersionUID = 123L;

private JTextField		varField;
private JTextField		propField;
private JTextField		valField;
private JCheckBox		hexChk;

private JButton			ok;
private JButton			close;

/**
 * Null until OK is pressed with a non-empty variable name; OK with an empty name sets it back to
 * null.
 */
private String			commandString;

public			AcceptVariableDialog	(JFrame parent, String title, boolean modal,
										 String defname, String defvalue, String propname,
										 boolean hex) {
	super(parent, title, modal);

		this.setResizable(false);
		this.setSize(260, 210);
		this.getContentPane().setLayout(new BorderLayout());

		// Panels are positioned absolutely by setBounds, so the dialog size is fixed.
		JPanel mainPanel = new JPanel(null);
		
		//---------------------------------------------------		
		JPanel varPanel = new JPanel(new BorderLayout(1, 2));
		varPanel.add(new JLabel("variable name"),BorderLayout.NORTH);
		varField = new JTextField();
		varPanel.add(varField,BorderLayout.CENTER);
		varPanel.setBounds(5, 5, 170, 38);
		mainPanel.add(varPanel);
		if (defname != null)
			varField.setText(defname);

		//---------------------------------------------------		
		JPanel propPanel = new JPanel(new BorderLayout(1, 2));
		propPanel.add(new JLabel("property name"),BorderLayout.NORTH);
		propField = new JTextField();
		propPanel.add(propField,BorderLayout.CENTER);
		propPanel.setBounds(5, 50, 170, 38);
		// When the panel is left out, propField is still created and may still be filled from
		// propname below, and makeString reads it either way.
		if (!GraphDebugger.isWPDebugging()) {
		    mainPanel.add(propPanel);
		}
		// An empty propname is treated like null and leaves the field blank.
		if (propname != null && propname.length() > 0)
			propField.setText(propname);

		//---------------------------------------------------		
		JPanel valuePanel = new JPanel(new BorderLayout(1, 2));
		valuePanel.add(new JLabel("value"),BorderLayout.NORTH);
		hexChk = new JCheckBox("as hex");
		hexChk.setMnemonic('h');
		hexChk.setSelected(hex);
		valuePanel.add(hexChk,BorderLayout.EAST);
		valField = new JTextField();
		valuePanel.add(valField,BorderLayout.CENTER);
		valuePanel.setBounds(5, 95, 235, 38);
		mainPanel.add(valuePanel);
		if (defvalue != null)
		{
			valField.setText(defvalue);
			// Selecting the whole default value lets the first keystroke replace it.
			valField.select(0, defvalue.length());
		}

		JPanel buttonPanel = new JPanel(new FlowLayout());
		ok = new JButton("OK");
		ok.setMnemonic('s');
		ok.addActionListener(
			new java.awt.event.ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent e) 
				{
					AcceptVariableDialog.this.makeString();
					AcceptVariableDialog.this.closeDialog();
				}
			}
		);
		buttonPanel.add(ok);
		
		close = new JButton("Close");
		close.setMnemonic('c');
		close.addActionListener(
			new java.awt.event.ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent e) 
				{
					AcceptVariableDialog.this.closeDialog();
				}
			}
		);
		buttonPanel.add(close);
		
		this.getContentPane().add(mainPanel        ,BorderLayout.CENTER);
		this.getContentPane().add(buttonPanel      ,BorderLayout.SOUTH);

		this.getRootPane().setDefaultButton(ok);
		// Runs only when a default value was given, and is queued with invokeLater so it happens
		// after the constructor returns; it dispatches a FOCUS_GAINED event with valField as its
		// source to varField.
		if (defvalue != null) {
			SwingUtilities.invokeLater(
					new Runnable() {
						public void run() {
							varField.dispatchEvent(new FocusEvent(valField, FocusEvent.FOCUS_GAINED));
						}
					});
		}
}
//-------------------------------------------------------------------------
public void		setVisible		(boolean b) {
	if (b == true && getParent() != null)
		setLocationRelativeTo(getParent());
	super.setVisible(b);
}
//-------------------------------------------------------------------------
public String	getCommandString() {
	return commandString;
}
//-------------------------------------------------------------------------
private void	makeString		() {
String	var, prop;
	// Example: name count, hex ticked, property size and value 1F give 'let -x count property size
	// =1F'; with no hex and no property, name n and value 5 give 'let n =5'. The value is appended
	// even when empty, giving 'let n ='.
	if ((var = varField.getText()).length() > 0)
	{
		commandString = "let";
		if (hexChk.isSelected()) {
			commandString += " -x";
		}
		commandString += " ";
		commandString += var;
		if ((prop = propField.getText()).length() > 0)
		{
			commandString += " property ";
			commandString += prop;
		}
		commandString += " =";
		commandString += valField.getText();
	} else
		commandString = null;
}
//-------------------------------------------------------------------------
}
//============================================================================
