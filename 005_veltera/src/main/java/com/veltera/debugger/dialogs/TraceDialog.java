/*
 * Collects a trace level and an optional log file and turns them into a tron command string. OK
 * builds the string through makeString and closes. Close leaves the last built string unchanged,
 * which is null at first. The log file can be typed or picked with a file chooser, and the caller
 * reads the result through getCommandString after the dialog is hidden.
 */
package com.veltera.debugger.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TraceDialog extends DebugDialog
{
  public final String rcsid = "$Id: TraceDialog.java,v 1.3 2007/11/16 14:52:39 jdoe Exp $";
  private static final long serialVersionUID = 123L;
  
  private JTextField	levelField, logfileField;
  private JButton	ok, close;
  /**
   * null until OK builds a command, and set back to null by OK when the level is empty.
   */
  private String        commandString;
  
  public TraceDialog(JFrame parent, String title, boolean modal)
  {
    super(parent, title, modal);
    setResizable(false);
    setSize(370, 130);
    getContentPane().setLayout(new BorderLayout());
    JPanel mainPanel = new JPanel(null);
    // level panel
    JPanel levelPanel = new JPanel(new BorderLayout(3, 1));
    levelPanel.add(new JLabel("trace level"), BorderLayout.WEST);
    levelField = new JTextField();
    levelPanel.add(levelField, BorderLayout.CENTER);
    levelPanel.setBounds(5, 5, 120, 20);
    mainPanel.add(levelPanel);
    // logfile panel
    JPanel logfilePanel = new JPanel(new BorderLayout(3, 1));
    logfilePanel.add(new JLabel("logfile      "), BorderLayout.WEST);
    logfileField = new JTextField();
    logfilePanel.add(logfileField, BorderLayout.CENTER);
    logfilePanel.setBounds(5, 35, 350, 20);
    JButton btn = new JButton("...");
    btn.setPreferredSize(new Dimension(20, 0));
    btn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The chooser opens in the user's home directory, or the working directory if user.home is
        // unset; only an approved choice overwrites the field.
        JFileChooser jfc = new JFileChooser(new File(System.getProperty("user.home", ".")));
        if (jfc.showDialog(TraceDialog.this, "OK") == JFileChooser.APPROVE_OPTION)
          logfileField.setText(jfc.getSelectedFile().getPath());
      }
    });
    logfilePanel.add(btn, BorderLayout.EAST);
    mainPanel.add(logfilePanel);
    // button panel
    JPanel buttonPanel = new JPanel(new FlowLayout());
    ok = new JButton("OK");
    ok.setMnemonic('s');
    ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The string is built before closing so it is already set when the caller reads it after
        // the dialog is hidden.
        makeString();
        closeDialog();
      }
    });
    buttonPanel.add(ok);
    close = new JButton("Close");
    close.setMnemonic('c');
    close.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        closeDialog();
      }
    });
    buttonPanel.add(close);
    getContentPane().add(mainPanel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(ok);
  }
  
  public void setVisible(boolean b)
  {
    // Centres on the owner every time it is shown.
    if (b && getParent() != null) {
      setLocationRelativeTo(getParent());
    }
    super.setVisible(b);
  }
  
  public String getCommandString()
  {
    return commandString;
  }
  
  private void makeString()
  {
    String s;
    // A non-empty level is required: level "3" with logfile "/tmp/t.log" gives tron 3
    // "/tmp/t.log", while an empty level gives null even when a logfile is set. Text is not
    // trimmed, so a single space counts as a level.
    if ((s = levelField.getText()).length() > 0) {
      commandString = "tron " + s;
      if ((s = logfileField.getText()).length() > 0) {
        // The path is appended after a space, wrapped in double quotes.
        commandString += (" \"" + s + "\"");
      }
    } else {
      commandString = null;
    }
  }
  
  public static void main(String[] args) throws Exception
  {
    JFrame f = new JFrame("Trace On");
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    f.setSize(600, 600);
    f.setLocationRelativeTo(null);
    // Pressing F1 while the frame has keyboard focus opens a new dialog each time; f is captured
    // by the anonymous class, so it must stay effectively final.
    f.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        if (e.getKeyCode() == KeyEvent.VK_F1) {
          new TraceDialog(f, "Start tracing", true).setVisible(true);
        }
      }
    });
    f.setVisible(true);
  }
  
}
