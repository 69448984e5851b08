/*
 * Dialog that asks for an environment variable name and value and, on OK, turns them into a 'let
 * -env' command string that the caller reads with getCommandString after the dialog closes. Close
 * only closes the dialog, so the string stays as it was, and it is null until a command is built.
 */
package com.veltera.debugger.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

//============================================================================
public class 	AcceptEnvVariableDialog
extends 		DebugDialog
{

private final static long
	serialVersionUID = 123L;

private JTextField		varField;
private JTextField		valField;
private JLabel			valLabel;

private JButton			ok;
private JButton			close;

/**
 * Null until OK is pressed with a non-empty name, and set back to null by OK with an empty name.
 */
private String			commandString;

public			AcceptEnvVariableDialog	(JFrame parent, String title, boolean modal) {
	super(parent, title, modal);

		this.setResizable(false);
		this.setSize(200, 190);
		this.getContentPane().setLayout(new BorderLayout());

		// No layout manager: both field panels are placed by the setBounds calls below, which is
		// why the size is fixed and resizing is turned off.
		JPanel mainPanel = new JPanel(null);
		
		//---------------------------------------------------		
		JPanel envPanel = new JPanel(new BorderLayout(1, 2));
		envPanel.add(new JLabel("name"),BorderLayout.NORTH);
		varField = new JTextField();
		envPanel.add(varField,BorderLayout.CENTER);
		envPanel.setBounds(5, 5, 170, 38);
		mainPanel.add(envPanel);

		//---------------------------------------------------		
		JPanel deflPanel = new JPanel(new BorderLayout(1, 2));
		valLabel = new JLabel("value");
		deflPanel.add(valLabel,BorderLayout.NORTH);
		valField = new JTextField();
		deflPanel.add(valField,BorderLayout.CENTER);
		deflPanel.setBounds(5, 50, 170, 38);
		mainPanel.add(deflPanel);
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		ok = new JButton("OK");
		ok.setMnemonic('s');
		ok.addActionListener(
			new java.awt.event.ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent e) 
				{
					// Built before closing, so the string is ready once the dialog is gone.
					AcceptEnvVariableDialog.this.makeString();
					AcceptEnvVariableDialog.this.closeDialog();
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
					AcceptEnvVariableDialog.this.closeDialog();
				}
			}
		);
		buttonPanel.add(close);
		
		this.getContentPane().add(mainPanel        ,BorderLayout.CENTER);
		this.getContentPane().add(buttonPanel      ,BorderLayout.SOUTH);

		// Pressing Enter in either field acts as OK.
		this.getRootPane().setDefaultButton(ok);

}
//-------------------------------------------------------------------------
public void		setVisible		(boolean b) {
	// Recentres over the parent every time the dialog is shown.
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
String	var, val;
	// Example: name PATH and value /bin give 'let -env PATH=/bin', and an empty value gives 'let
	// -env PATH='. The text is not trimmed, so a name made only of spaces still counts as
	// non-empty.
	if ((var = varField.getText()).length() > 0)
	{
		commandString = "let -env ";
		commandString += var;
		commandString += "=";
		if ((val = valField.getText()).length() > 0) 
			commandString += val;
	} else
		commandString = null;
}
//-------------------------------------------------------------------------
}
//============================================================================
