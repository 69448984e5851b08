/*
 * Asks the user for a host name and port number and keeps them for the caller to read after the
 * dialog closes. OK trims both fields, parses the port with Integer.parseInt, sets isOk and
 * closes; a port that does not parse shows an error and keeps the dialog open. Close leaves isOk
 * false, so callers should check isOk before using getHost or getPort.
 */
package com.veltera.debugger.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ConnectDialog extends DebugDialog {
	public final String rcsid = "$Id: ConnectDialog.java,v 1.2 2006/12/06 10:07:42 jdoe Exp $";
	
	private static final long serialVersionUID = 123L;

	private JTextField hostField,portField;
	private String hostname;
	private int port;
	/**
	 * Becomes true only after the port parses, so false means the user closed the dialog or never
	 * confirmed.
	 */
	private boolean isOk;

	private JButton ok,close;

	public ConnectDialog(JFrame f, String title, boolean modal, String defHost, String defPort) {
		super(f,title,modal);
	
		setResizable(false);
		setSize(200,160);
		getContentPane().setLayout(new BorderLayout());

		// Null layout: the two rows are positioned with setBounds inside the fixed 200 by 160
		// window.
		JPanel mainPanel=new JPanel(null);
		JPanel hostPanel=new JPanel(new BorderLayout(1,2));
		hostPanel.add(new JLabel("hostname"),BorderLayout.NORTH);
		hostField=new JTextField();
		hostPanel.add(hostField,BorderLayout.CENTER);
		hostPanel.setBounds(5,5,170,38);
		mainPanel.add(hostPanel);
		if (defHost!=null)
			hostField.setText(defHost);

		JPanel portPanel=new JPanel(new BorderLayout(1,2));
		portPanel.add(new JLabel("port number"),BorderLayout.NORTH);
		portField=new JTextField();
		portPanel.add(portField,BorderLayout.CENTER);
		portPanel.setBounds(5,50,170,38);
		mainPanel.add(portPanel);
		if (defPort!=null)
			portField.setText(defPort);


		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		ok = new JButton("OK");
		ok.setMnemonic('o');
		ok.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				try {
					// Port is parsed before the host is stored, so a parse failure leaves hostname
					// and isOk unchanged; the host may be empty.
					port=Integer.parseInt(portField.getText().trim());
					hostname=hostField.getText().trim();
					//set the var to true
					isOk=true;
					closeDialog();
				} catch (NumberFormatException ex) {
					JOptionPane.showMessageDialog(ConnectDialog.this,"Incorrect port number!",getTitle(),JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		buttonPanel.add(ok);
		close = new JButton("Close");
		close.setMnemonic('c');
		close.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				closeDialog();
			}
		});
		buttonPanel.add(close);

		getContentPane().add(mainPanel,BorderLayout.CENTER);
		getContentPane().add(buttonPanel,BorderLayout.SOUTH);
		// Enter in either field triggers OK.
		getRootPane().setDefaultButton(ok);
	}

	public void setVisible(boolean b) {
		if (b) {
			Component parent = getParent();
			if (parent!=null) {
				setLocationRelativeTo ( parent );
			}
		}
		super.setVisible(b);
	}

	public boolean isOk(){
		return isOk;
	}
	public String getHost(){
		return hostname;
	}
	public int getPort(){
		return port;
	}
}
