/*
 * Builds a dialog that shows a message beside an error or information icon, with a stack trace in
 * a hidden scrolling text area. The ">>" button shows or hides the trace, then repacks the dialog
 * and centres it on the screen. OK and the window's close box both dispose the dialog, and the
 * windowClosed event wakes any thread blocked in setVisible, which then prints the trace to
 * stdout. The static message methods build an ownerless dialog, and if building or showing it
 * throws, they print the message to stdout instead.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.client.KeyboardBuffer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * An ErrorBox implementation for Swing
 */
public class SwingErrorBox
	extends JDialog
{
    public final String rcsid = "$Id: SwingErrorBox.java,v 1.5 2009/01/16 10:10:24 asmith Exp $";
	private String trace;
	/**
	 * Whether the trace area is currently shown; the toggle button flips it and changes its label
	 * to match.
	 */
	private boolean showDetails;
	private GuiFactoryImpl gf;
	/**
	 * Set by the constructors that take an explicit owner, so that owner's icon is never replaced.
	 */
	private boolean nullIcon = false;

	public SwingErrorBox(GuiFactoryImpl gf, String msg, String trace)
	{
		initialize(gf, msg, trace);
	}

	public SwingErrorBox(GuiFactoryImpl gf, String msg, String trace, Frame owner)
	{
		super(owner);
		nullIcon = true;
		initialize(gf, msg, trace);
	}

	public SwingErrorBox(GuiFactoryImpl gf, String msg, String trace, JDialog owner)
	{
		super(owner);
		nullIcon = true;
		initialize(gf, msg, trace);
	}

	private SwingErrorBox(String msg, String trace, boolean info)
	{
		initialize(null, msg, trace, info);
	}

	private void initialize(GuiFactoryImpl gf, String msg, String trace)
	{
		initialize(gf, msg, trace, false);
	}

	private void initialize(GuiFactoryImpl gf, String msg, String trace, boolean info)
	{
		this.trace = trace;
		this.gf = gf;

		// Ownerless dialogs are attached to Swing's shared hidden frame, and that frame gets the
		// product icon here.
		if (getOwner() instanceof Frame && !nullIcon)
		{
			Image img = Toolkit.getDefaultToolkit().createImage(getClass().getResource("veltera.png"));
			((Frame)getOwner()).setIconImage(img);
		}
		Image img;
		if (info)
		{
			setTitle("Information");
			img = Toolkit.getDefaultToolkit().createImage
				(getClass().getResource("Inform.gif"));
		}
		else
		{
			setTitle("Exception caught!");
			img = Toolkit.getDefaultToolkit().createImage
				(getClass().getResource("Error.gif"));
		}

		// windowClosed is the signal that releases a thread waiting in setVisible; windowClosing
		// disposes the dialog, which then fires windowClosed.
		addWindowListener(new WindowAdapter()
						  {
							  public void windowClosed(WindowEvent evt) 
							  {
								  synchronized (SwingErrorBox.this) 
								  {
									  SwingErrorBox.this.notify(); 
								  }
							  }
							  public void windowClosing(WindowEvent evt)
							  {
                                dispose();
							  }
						  });

		JLabel lbl = new JLabel(msg, new ImageIcon(img), SwingConstants.LEFT);
		lbl.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		getContentPane().add(lbl, BorderLayout.NORTH);

		JTextArea t = new JTextArea(trace);
		t.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		t.setEditable(false);
		// The trace starts hidden, so the first pack sizes the dialog for the message and buttons
		// only.
		final JScrollPane sp = new JScrollPane(t, 
							   JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
							   JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		getContentPane().add(sp, BorderLayout.CENTER);
		sp.setVisible(false);

		JPanel pb = new JPanel();
		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.RIGHT);
		pb.setLayout(fl);
		fl.setVgap(5);
		fl.setHgap(5);
		final JButton p = new JButton(">>");
		p.addActionListener(new ActionListener()
							{
								public void actionPerformed(ActionEvent e)
								{
									if (showDetails)
									{
										p.setText(">>");
										showDetails = false;
										sp.setVisible(false);
										pack();
									}
									else
									{
										p.setText("<<");
										showDetails = true;
										sp.setVisible(true);
										pack();
									}
									// The dialog is centred after each resize, e.g. a
									// 400-pixel-wide dialog on a 1280-pixel screen goes to x =
									// 440, and a dialog larger than the screen is pinned at 0.
									Dimension d = getSize();
									Dimension screen = getToolkit().getScreenSize();
									int x = (screen.width - d.width) / 2;
									int y = (screen.height - d.height) / 2;
									if (x < 0) x = 0;
									if (y < 0) y = 0;
									setLocation(x, y);
								}
							});
		pb.add(p);
		final JButton b = new JButton("OK");
		b.addActionListener(new ActionListener()
							{
								public void actionPerformed(ActionEvent e)
								{
	       							dispose();
								}
							});
		pb.add(b);
		getContentPane().add(pb, BorderLayout.SOUTH);
		// Pressing Enter activates OK and closes the dialog.
		getRootPane().setDefaultButton(b);
		pack();
		b.setSize(b.getPreferredSize());
		b.requestFocus();
		Dimension d = getSize();
		Dimension screen = getToolkit().getScreenSize();
		int x = (screen.width - d.width) / 2;
		int y = (screen.height - d.height) / 2;
		if (x < 0) x = 0;
		if (y < 0) y = 0;
		setLocation(x, y);
	}

	/**
	 * Showing blocks the calling thread, unless it is the event dispatch thread, until the window
	 * is closed. The trace is then printed to stdout.
	 */
	public void setVisible(boolean b)
	{
		// The dialog is shown first, then KeyboardBuffer.enable(null) is called.
		super.setVisible(b);
		if (b == true)
		{
			KeyboardBuffer.enable(null);
			// The event dispatch thread does not wait, because the events that close the dialog
			// run on that thread.
			if (!SwingUtilities.isEventDispatchThread())
			synchronized(this)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    // An interrupt ends the wait early; the interrupt flag is restored and the
                    // trace is still printed.
                    Thread.currentThread().interrupt();
                }
			}
			System.out.println(trace);
		}
	}

	/**
	 * The exception's full stack trace becomes the detail text, and the box is shown as an error,
	 * not as information.
	 */
	public static void message(String shMsg, Exception ex)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		message(shMsg, sw.toString(), false);
	}

	public static void message(final String shMsg, final String lnMsg, final boolean info)
	{
		try
		{
			// Built with no factory and no owner; the info flag chooses the title and icon.
			new SwingErrorBox(shMsg, lnMsg, info).setVisible(true);
		}
		catch (Throwable ex)
		{
			if (shMsg != null)
			{
				String dashes = "";
				// The loop runs from the length down to 0 inclusive, so a 5-character message is
				// underlined with 6 dashes.
				for (int i = shMsg.length(); i >= 0; i--)
				{
					dashes += '-';
				}
				System.out.println(shMsg);
				System.out.println(dashes);
			}
			System.out.println(lnMsg);
		}
	}
}
