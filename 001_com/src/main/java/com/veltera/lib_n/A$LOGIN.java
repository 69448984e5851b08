/*
 * Shows a Swing login dialog for a user name, password and optional new password. On OK it stores
 * the user name and the digested credentials into the caller's parameters and returns 0; on Cancel
 * or window close it returns -1. The Object[] entry first tries a program named A$CUSTOM-LOGIN
 * through Factory.call and builds the dialog only when that call throws VelteraRuntimeException.
 * The CobolVar[] overload reads its options, builds the frame, and blocks in an overridden
 * setVisible until the window-closed listener calls notify. The OK button closes the frame only
 * when check() accepts the new-password fields, and plaintext buffers and intermediate digests are
 * overwritten after use.
 */
package com.veltera.lib_n;

import com.veltera.rts.Auth;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.PicN;
import com.veltera.types_n.PicX;
import com.veltera.types_n.PicXAnyLength;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class A$LOGIN 
implements VelteraCall,
		   RuntimeErrorsNumbers  
{
	public final String rcsid = "$Id: A$LOGIN.java,v 1.1 2006/11/07 11:25:10 devuser Exp $";

	/**
	 * The default minimum length for a new password; MANDATORY and CHECKWEAKNESS are bit values
	 * tested against flags.
	 */
	public static final int MINPASSLEN    = 1;
	public static final int MANDATORY     = 1;
	public static final int CHECKWEAKNESS = 2;
	
	private JTextField user;
	private JPasswordField passwd;
	private JLabel npl1;
	private JLabel npl2;
	private JPasswordField newPasswd1;
	private JPasswordField newPasswd2;
	private JButton okButton;
	private JLabel message;
	/**
	 * Reset to 0 on each call; Cancel or closing the window sets it to -1, and it is read once
	 * setVisible returns.
	 */
	private long callReturn;
	/**
	 * These are set only when enough parameters are passed, so with fewer they keep the values
	 * left by an earlier call on the same instance.
	 */
	private int minPassLen = MINPASSLEN, flags;

	public Object call(Object[] args) {
		
		// a custom login program takes precedence when available
		try {
			return Factory.call("A$CUSTOM-LOGIN", null, args, false);
		} catch (VelteraRuntimeException e) {
			CobolVar[] args_ = new CobolVar[args.length];
			for (int i = 0; i < args.length; i++)
				args_[i] = (CobolVar) args[i];
	    	return call(args_);
		}

	}
	public Object call(CobolVar[] args) {
		callReturn = 0;
		// Six or more parameters read the minimum length from args[5] and fall through to read the
		// flags from args[4]; five read only the flags; three or four change neither. Fewer than
		// three throw IllegalArgumentException naming the count.
		switch(args.length) {
		default:
			minPassLen = args[5].toint();
		case 5:
			flags = args[4].toint();
			break;
		case 3: case 4:
			break;
		case 0: case 1: case 2:
			throw new IllegalArgumentException(" [" +args.length +"]");
		}
		// Showing the frame waits on the frame's own monitor, so call() does not go on until
		// windowClosed notifies after dispose.
		JFrame f = new JFrame() {
        	public void setVisible (boolean b) {
        		super.setVisible(b);
        		if (b) {
        			synchronized(this) {
        				try {
        					wait();
        				} catch (InterruptedException e) {
        					Thread.currentThread().interrupt();
        				}
        			}
        		}
        	}
        };
        // The banner image is loaded from keyring.png next to this class.
        Image img = Toolkit.getDefaultToolkit().createImage(getClass().getResource("keyring.png"));
		JPanel textPanel = new JPanel(new GridLayout(0,2,3,3));
		JPanel buttonPanel = new JPanel();
		JPanel bottomPanel = new JPanel();
		
		f.setTitle(getClass().getName());
		// Closing from the title bar marks the call as cancelled before dispose; dispose then
		// fires windowClosed, which releases the waiting call().
		f.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent evt) {
				synchronized(f) {
					f.notify();
				}
			}
			public void windowClosing(WindowEvent evt) {
				callReturn = -1;
				f.dispose();
			}
		});
		textPanel.add(new JLabel(Factory.getSysMsg("username"), JLabel.LEFT));
		textPanel.add(user = new JTextField(""));
		textPanel.add(new JLabel(Factory.getSysMsg("password"), JLabel.LEFT));
		textPanel.add(passwd = new JPasswordField(""));
		textPanel.add(new JLabel(Factory.getSysMsg("change_password"), JLabel.LEFT));
		((JCheckBox)textPanel.add(new JCheckBox(""))).addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Unchecking clears and disables both new-password fields, so check() then sees
				// two empty fields that match.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					npl1.setEnabled(false);
					npl2.setEnabled(false);
					newPasswd1.setText("");
					newPasswd2.setText("");
					newPasswd1.setEnabled(false);
					newPasswd2.setEnabled(false);
				} else {
					npl1.setEnabled(true);
					npl2.setEnabled(true);
					newPasswd1.setEnabled(true);
					newPasswd2.setEnabled(true);
				}
			}
		} );		
		textPanel.add(npl1 = new JLabel(Factory.getSysMsg("new_password"), JLabel.LEFT));
		textPanel.add(newPasswd1 = new JPasswordField(""));
		textPanel.add(npl2 = new JLabel(Factory.getSysMsg("retype_password"), JLabel.LEFT));
		textPanel.add(newPasswd2 = new JPasswordField(""));
		// The new-password fields start disabled to match the unchecked box.
		npl1.setEnabled(false);
		npl2.setEnabled(false);
		newPasswd1.setEnabled(false);
		newPasswd2.setEnabled(false);
		
		buttonPanel.setLayout(new FlowLayout());
		((JButton)buttonPanel.add(okButton = new JButton("OK"))).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A failed check leaves the dialog open, with the reason shown in the message
				// label.
				if (check()) {
					f.dispose();
				}
			}
		});
		((JButton)buttonPanel.add(new JButton("Cancel"))).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				callReturn = -1;
				f.dispose();
			}
		});
		
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.add(buttonPanel, BorderLayout.NORTH);
		bottomPanel.add(message = new JLabel(""), BorderLayout.SOUTH);
		message.setForeground(Color.red);
		// With MANDATORY set, the prompt appears as soon as the dialog opens, before any input.
		if ((flags & MANDATORY ) != 0)
			message.setText("Please change password");
		f.getContentPane().add(new JLabel(new ImageIcon(img)), BorderLayout.NORTH);
		f.getContentPane().add(textPanel, BorderLayout.CENTER);
		f.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		
		f.getRootPane().setDefaultButton(okButton);
		f.pack();
		Dimension d = f.getSize();
		Dimension screen = f.getToolkit().getScreenSize();
		// Centres the packed frame on the screen, clamping negative offsets. For example, a
		// 900-pixel-wide frame on an 800-pixel screen gives x = -50, which becomes 0.
		int x =  (screen.width - d.width) / 2;
		int y =  (screen.height - d.height) / 2;
		if (x < 0) x = 0;
		if (y < 0) y = 0;
		f.setLocation(x, y);
		// blocks until the window is closed
		f.setVisible(true);
		if (callReturn == 0) {
            char[] pwd = passwd.getPassword();			
            // Two bytes per char. For example, an 8-char password gets a 16-byte PicN buffer.
            int pwdSize = pwd.length<<1;
			args[0].set(user.getText());
			PicN cPwd = new PicN(Factory.getNotOptmzdMem(pwdSize), 0, pwdSize, null, null, "", false, false);
			cPwd.set(pwd, false);
			PicX hPwd = new PicXAnyLength(Factory.getNotOptmzdMem(0), 0, 0, null, null, "", false, false);
			// hPwd is filled by the first digest call from cPwd and is then passed with args[2]
			// and args[1] to the second; args[0] gets only the user name.
			Auth.getDigest(new CobolVar[] {hPwd,cPwd});
			Auth.getDigest(new CobolVar[] {args[2],args[1],hPwd});		
			// A fourth parameter receives the new-password result. A non-empty new password is
			// digested and passed with hPwd to Auth.encrypt targeting args[3]; an empty one sets
			// args[3] to spaces.
			if (args.length >= 4) {
                char[] npw = newPasswd1.getPassword();
				if (npw.length > 0) {
                    int npwSize = npw.length<<1;
					PicN cNpw = new PicN(Factory.getNotOptmzdMem(npwSize), 0, npwSize, null, null, "", false, false);
					cNpw.set(npw, false);
					PicXAnyLength hNpw = new PicXAnyLength(Factory.getNotOptmzdMem(0), 0, 0, null, null, "", false, false);
					Auth.getDigest(new CobolVar[] {hNpw,cNpw});
					Auth.encrypt(hNpw,hPwd,args[3]);
					// After args[3] is produced, the bytes of both digests and the new-password
					// chars are overwritten.
					byte mem[] = hPwd.getBytes();
					for (int i = 0 ; i < mem.length; i++)
						mem[i] = 0;
					for (int i = 0; i < npw.length; i++)
						npw[i] = 0;
					cNpw.setSpace();
					mem = hNpw.getBytes();
					for (int i = 0 ; i < mem.length; i++)
						mem[i] = 0;
					
				} else
					args[3].setSpace();
			}
			// This clean-up runs only on the OK path, after every Auth call that needs the
			// password.
			for (int i = 0; i < pwd.length; i++)
				pwd[i] = 0;
			cPwd.setSpace();
			byte mem[] = hPwd.getBytes();
			for (int i = 0 ; i < mem.length; i++)
				mem[i] = 0;
		}
		// 0 when OK was accepted, -1 when the dialog was cancelled or closed.
		return NumericVar.literal(callReturn, false);
	}

	public void perform(int start, int son_start) {

	}

	public void finalize() {

	}
	/**
	 * Compares the two new-password fields char by char. i ends equal to p1.length only when both
	 * lengths match and every char agrees: "ab" against "ac" stops at i = 1, different lengths
	 * leave i at -1, and two empty fields give i = 0, which counts as a match. Both arrays are
	 * overwritten with spaces before any result is reported.
	 */
	private boolean check() {
        char[] p1 = newPasswd1.getPassword();
        char[] p2 = newPasswd2.getPassword();
        int i = -1;
        
        if (p1.length == p2.length) {
        	for (i = 0; i < p1.length && p1[i] == p2[i]; i++)
        		;
        }
        
        for (int j = 0; j < p1.length; j++)
            p1[j] = ' ';
        for (int j = 0; j < p2.length; j++)
            p2[j] = ' ';            

        if (i != p1.length) {
            message.setText("Passwords do not match");
            return false;
        }
        // MANDATORY rejects an empty new password, including one left blank with the change box
        // unchecked.
        if ((flags & MANDATORY ) != 0 && p1.length == 0) {
            message.setText("New password mandatory");
            return false;        	
        }
        // The minimum length applies only to a non-empty new password. For example, with
        // minPassLen 6, "abc" is rejected while an empty field passes this test.
        if (p1.length > 0 && p1.length < minPassLen) {
            message.setText("New password too short");
            return false;        	
        }        
        
		return true;
	}
}
