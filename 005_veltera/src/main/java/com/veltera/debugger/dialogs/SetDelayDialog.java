/*
 * Shows a spinner for choosing a delay from 0 to 100000 in steps of 1, starting at the caller's
 * value. OK copies the spinner value into the delay field before closing. Cancel closes without
 * touching it, so getDelay returns the new value after OK and the value passed in otherwise. The
 * caller reads the result through getDelay once the dialog is hidden.
 */
package com.veltera.debugger.dialogs;

import com.veltera.debugger.GraphDebugger;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SetDelayDialog extends DebugDialog
{
  private static final long serialVersionUID = 123L;
  private JButton ok;
  private JButton cancel;
  private JSpinner spdelay;
  private GraphDebugger graphDebug;
  private Integer min = new Integer(0);
  private Integer max = new Integer(100000);
  private Integer step = new Integer(1);
  private int delay;
  
  public SetDelayDialog(GraphDebugger graphDebug, JFrame parent, String title, boolean modal, int d)
  {
    super(parent, title, modal);
    this.graphDebug = graphDebug;
    delay = d;
    setResizable(false);
    setSize(200, 190);
    getContentPane().setLayout(new BorderLayout());
    JPanel mainPanel = new JPanel(null);
    JPanel varPanel = new JPanel(new BorderLayout(1, 2));
    varPanel.add(new JLabel("Delay value"), BorderLayout.NORTH);
    // SpinnerNumberModel throws IllegalArgumentException for a starting value outside min..max, so
    // d must lie between 0 and 100000.
    SpinnerNumberModel model = new SpinnerNumberModel(new Integer(delay), min, max, step);
    spdelay = new JSpinner(model);
    varPanel.add(spdelay, BorderLayout.CENTER);
    varPanel.setBounds(5, 5, 170, 38);
    mainPanel.add(varPanel);
    // button panel
    JPanel buttonPanel = new JPanel(new FlowLayout());
    ok = new JButton("OK");
    ok.setMnemonic('s');
    ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // This is the only place delay changes after construction; the Number is narrowed to int,
        // which always fits because max is 100000.
        SetDelayDialog.this.delay = ((SpinnerNumberModel) spdelay.getModel()).getNumber().intValue();
        SetDelayDialog.this.closeDialog();
      }
    });
    buttonPanel.add(ok);
    cancel = new JButton("Cancel");
    cancel.setMnemonic('c');
    cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        SetDelayDialog.this.closeDialog();
      }
    });
    buttonPanel.add(cancel);
    getContentPane().add(mainPanel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(ok);
  }
  
  public void setVisible(boolean b)
  {
    // Re-centres over the owner each time the dialog is shown, not just once, so it follows a
    // parent that has moved since.
    if (b && getParent() != null) {
      setLocationRelativeTo(getParent());
    }
    super.setVisible(b);
  }
  
  public int getDelay()
  {
    // Still the constructor value unless OK has been pressed.
    return delay;
  }
  
}
