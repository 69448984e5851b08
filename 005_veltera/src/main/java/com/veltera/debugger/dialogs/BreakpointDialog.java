/*
 * Builds a dialog that turns user input into one debugger breakpoint command string, read back
 * through getCommandString after the dialog closes. Three radio buttons choose a line, paragraph
 * or program position, and each listener enables only that choice's fields and records it in type.
 * An optional condition panel adds a variable test. Passing an existing Breakpoint pre-fills the
 * fields, and the Set button calls makeString, which switches on type and then appends the stored
 * breakpoint's file index, program and condition. setParent must be called before Set for a line
 * breakpoint with no file to be able to append a row from the debug panel.
 */
package com.veltera.debugger.dialogs;

import com.veltera.debugger.Breakpoint;
import com.veltera.debugger.Condition;
import com.veltera.debugger.GraphDebugger;
import com.veltera.debugger.Watch;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class BreakpointDialog extends DebugDialog {
	public final String rcsid = "$Id: BreakpointDialog.java,v 1.10 2008/09/04 07:54:37 jdoe Exp $";
	
	private static final long serialVersionUID = 123L;
	
	private ButtonGroup radioGroup=new ButtonGroup(); //ButtonGroup to keep only one radio button selected

	private JRadioButton
	lineRadio,parRadio,progRadio;
	private JTextField 
	lineField,parField,linefileField,parfileField,progField; 
	private JLabel
	lineLbl,parLbl,linefileLbl,parfileLbl,progLbl;
	private JCheckBox enableChk;

	private JButton okButton,cancelButton;

	/**
	 * Stays null unless makeString succeeds with a non-empty position field, so callers must
	 * handle null.
	 */
	private String commandString;

	private JPanel condPanel;
	private JCheckBox enableCondChk,envChk,hexChk;
	private JTextField varField,propField;
	private JComboBox condCmb;
	private JTextField valField;

	/**
	 * Values stored in type; makeString switches on them rather than asking the radio group.
	 */
	private static final int LINE=0, PARAGRAPH=1, PROGRAM=2;

	/**
	 * Non-null only when editing; makeString then appends its file index and program, and skips
	 * the panel-row lookup.
	 */
	private Breakpoint breakpoint;

	/**
	 * Set by the constructor and by each radio listener, so it always names the position kind
	 * whose fields are enabled.
	 */
	private int type=LINE;
	private GraphDebugger gd;
	/**
	 * Set only through setParent; with gd it gates the panel-row lookup in makeString.
	 */
	private boolean     isWPdebugging;
	public BreakpointDialog(JFrame f, String title, boolean modal, boolean isRunning) {
		this(f,title,modal,null,isRunning);
	}

	/**
	 * When isRunning is false the condition can only be an environment name, because property and
	 * hex are disabled and env is forced on.
	 */
	public BreakpointDialog(JFrame f, String title, boolean modal, Breakpoint bp, boolean isRunning ) {
		super(f,title,modal);
		setResizable(false);
		getContentPane().setLayout(new BorderLayout());
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		okButton = new JButton("Set");
		okButton.setMnemonic('s');
		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// An empty position field still closes the dialog with a null command; only the
				// empty-variable exception keeps it open with an error message.
				try {
					makeString();
					closeDialog();
				} catch (Exception e1) {
					JOptionPane.showMessageDialog(BreakpointDialog.this,e1.getMessage(),"Set Breakpoint",JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		buttonPanel.add(okButton);
		cancelButton = new JButton("Cancel");
		cancelButton.setMnemonic('c');
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				closeDialog();
			}
		});
		buttonPanel.add(cancelButton);


		JPanel mainPanel = new JPanel(new BorderLayout());
		//left hand side panel contains the radio button for where to set the breakpoint
		JPanel radioPanel = new JPanel(new GridLayout(5,1));
		lineRadio=new JRadioButton("Set at line");
		lineRadio.setMnemonic((int) 'l');
		radioGroup.add(lineRadio);
		radioPanel.add(lineRadio);
		// Empty labels fill alternate rows of the five-row grid so the three radio buttons spread
		// out beside the five entry rows.
		radioPanel.add(new JLabel(""));
		parRadio=new JRadioButton("Set on paragraph");
		parRadio.setMnemonic((int) 'p');
		radioGroup.add(parRadio);
		radioPanel.add(parRadio);
		radioPanel.add(new JLabel(""));
		progRadio=new JRadioButton("Set at program");
		progRadio.setMnemonic((int) 'r');
		radioGroup.add(progRadio);
		radioPanel.add(progRadio);
		mainPanel.add(radioPanel, BorderLayout.WEST);

		//this panel contains text field for all the possibile breakpoint positions
		JPanel entryPanel=new JPanel();
		entryPanel.setLayout(new BoxLayout(entryPanel,BoxLayout.Y_AXIS));

		JPanel linePanel = new JPanel(new BorderLayout());
		linePanel.add(lineLbl=new JLabel("line"),BorderLayout.NORTH);
		lineField = new JTextField(5);
		linePanel.add(lineField,BorderLayout.CENTER);
		linePanel.add(Box.createHorizontalStrut(125),BorderLayout.EAST);
		entryPanel.add(linePanel);

		JPanel linefilePanel = new JPanel(new BorderLayout());
		linefilePanel.add(linefileLbl=new JLabel("file"),BorderLayout.NORTH);
		linefileField = new JTextField(12);
		linefilePanel.add(linefileField,BorderLayout.CENTER);
		linefilePanel.add(Box.createHorizontalStrut(15),BorderLayout.EAST);
		entryPanel.add(linefilePanel);

		JPanel parPanel = new JPanel(new BorderLayout());
		parPanel.add(parLbl=new JLabel("paragraph"),BorderLayout.NORTH);
		parField = new JTextField(15);
		parPanel.add(parField,BorderLayout.CENTER);
		parPanel.add(Box.createHorizontalStrut(15),BorderLayout.EAST);
		entryPanel.add(parPanel);

		JPanel parfilePanel = new JPanel(new BorderLayout());
		parfilePanel.add(parfileLbl=new JLabel("file"),BorderLayout.NORTH);
		parfileField = new JTextField(12);
		parfilePanel.add(parfileField,BorderLayout.CENTER);
		parfilePanel.add(Box.createHorizontalStrut(15),BorderLayout.EAST);
		entryPanel.add(parfilePanel);

		JPanel progPanel = new JPanel(new BorderLayout());
		progPanel.add(progLbl=new JLabel("program"),BorderLayout.NORTH);
		progField = new JTextField(12);
		progPanel.add(progField,BorderLayout.CENTER);
		progPanel.add(Box.createHorizontalStrut(15),BorderLayout.EAST);
		entryPanel.add(progPanel);

		mainPanel.add(entryPanel, BorderLayout.CENTER);
		radioGroup.setSelected(lineRadio.getModel(),true);
		
		JPanel bottomPanel=new JPanel(new BorderLayout());
		JPanel enableCondPanel=new JPanel(new BorderLayout());
		enableCondChk=new JCheckBox("Enable Condition");
		enableCondPanel.add(enableCondChk,BorderLayout.NORTH);
		condPanel=new JPanel();
		condPanel.setLayout(new GridLayout(6,1));

		envChk=new JCheckBox("Environment name");
		condPanel.add(envChk);
		hexChk=new JCheckBox("Hexadecimal");
		condPanel.add(hexChk);
		JPanel p=new JPanel(new BorderLayout());
		JLabel l=new JLabel("variable name");
		p.add(l,BorderLayout.NORTH);
		varField=new JTextField();
		p.add(varField,BorderLayout.CENTER);
		condPanel.add(p);

		p=new JPanel(new BorderLayout());
		l=new JLabel("property name");
		p.add(l,BorderLayout.NORTH);
		propField=new JTextField();
		p.add(propField,BorderLayout.CENTER);
		// The property row is left out of the condition panel entirely while the static
		// WP-debugging check is true, though propField is still read by makeString.
		if (!GraphDebugger.isWPDebugging()) condPanel.add(p);

		p=new JPanel(new BorderLayout());
		l=new JLabel("      ");
		p.add(l,BorderLayout.NORTH);
		condCmb=new JComboBox();
		condCmb.setAlignmentX(0.5f);
		DefaultComboBoxModel model=new DefaultComboBoxModel();
		condCmb.setModel(model);
		String[] items=Condition.conditionStrings;
		// The combo lists conditionStrings from the third entry on; setSelectedItem later relies
		// on getTypeStr matching one of these strings.
		for (int i=2;i<items.length;i++) 
			model.addElement(items[i]);
		condCmb.setSelectedIndex(0);
		// Width 50, height taken from the blank label so the combo lines up with the labelled
		// rows.
		condCmb.setPreferredSize(new Dimension(50,l.getPreferredSize().height));
		p.add(condCmb,BorderLayout.WEST);
		condPanel.add(p);

		p=new JPanel(new BorderLayout());
		l=new JLabel("value");
		p.add(l,BorderLayout.NORTH);
		valField=new JTextField();
		p.add(valField,BorderLayout.CENTER);
		condPanel.add(p);

		condPanel.setBorder(BorderFactory.createTitledBorder("Condition"));
		// Hidden until enableCondChk is ticked or the breakpoint being edited has a monitor Watch.
		condPanel.setVisible(false);
		enableCondPanel.add(condPanel, BorderLayout.CENTER);

		enableChk = new JCheckBox("enabled");
		enableChk.setMnemonic((int) 'e');
		enableChk.setSelected(true);
		bottomPanel.add(enableCondPanel,BorderLayout.CENTER);
		bottomPanel.add(enableChk,BorderLayout.SOUTH);

		getContentPane().add(mainPanel, BorderLayout.NORTH);
		getContentPane().add(bottomPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		if (!isRunning){
			propField.setEnabled(false);
			hexChk.setEnabled(false);
			envChk.setSelected(true);
			envChk.setEnabled(false);
		}

		// Any breakpoint without a paragraph is shown as a line breakpoint, with its line number
		// as text.
		if (bp!=null) {	
			breakpoint=bp;	
			enableChk.setSelected(bp.isEnabled());
			if (bp.getParagraph()!=null) {
				parRadio.setSelected(true);
				parField.setText(bp.getParagraph());
				lineField.setEnabled(false);
				lineLbl.setEnabled(false);
				linefileField.setEnabled(false);
				linefileLbl.setEnabled(false);
				parField.setEnabled(true);
				parfileField.setEnabled(true);
				parLbl.setEnabled(true);
				parfileLbl.setEnabled(true);
				progField.setEnabled(false);
				progLbl.setEnabled(false);
				type=PARAGRAPH;
				if (bp.getFile()!=null)
					parfileField.setText(bp.getFile());
			} else {
				lineRadio.setSelected(true);
				lineField.setText(""+bp.getLine());
				lineField.setEnabled(true);
				lineLbl.setEnabled(true);
				linefileField.setEnabled(true);
				linefileLbl.setEnabled(true);
				parField.setEnabled(false);
				parfileField.setEnabled(false);
				parLbl.setEnabled(false);
				parfileLbl.setEnabled(false);
				progField.setEnabled(false);
				progLbl.setEnabled(false);
				type=LINE;
				linefileField.setText(bp.getFile());
			}
			//set the condition value
			Watch watch = bp.getMonitor();			
			// A monitor Watch means the breakpoint already had a condition, so the checkbox and
			// panel are switched on to match.
			if (watch!=null) {
				enableCondChk.setSelected(true);
				condPanel.setVisible(true);
				String envProperty=watch.getEnvProperty();
				// The environment property takes precedence as the displayed variable name;
				// otherwise the full name is used.
				String name = envProperty!=null?envProperty:watch.getFullName();
				if (name.length()>0) {
					varField.setText(name);
					varField.select(0, name.length());
				} 
				// Mirrors the envChk/hexChk listeners: either option disables the property field.
				if (envProperty!=null || watch.isHexadecimal()) {
					propField.setEnabled(false);
					if (envProperty!=null) {
						envChk.setSelected(true);
					}
					if (watch.isHexadecimal()) {
						hexChk.setSelected(true);
					}
				}
				if (watch.getPropName()!=null) propField.setText(watch.getPropName());
				Condition cond=watch.getCondition();
				if (cond!=null) {
					condCmb.setSelectedItem(cond.getTypeStr());
					if (cond.getValue()!=null)
						valField.setText(cond.getValue());
				}
			}
		} else {
			lineField.setEnabled(true);
			lineLbl.setEnabled(true);
			linefileField.setEnabled(true);
			linefileLbl.setEnabled(true);
			parField.setEnabled(false);
			parfileField.setEnabled(false);
			parLbl.setEnabled(false);
			parfileLbl.setEnabled(false);
			progField.setEnabled(false);
			progLbl.setEnabled(false);
			type=LINE;
		}

		lineRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				lineField.setEnabled(true);
				lineLbl.setEnabled(true);
				linefileField.setEnabled(true);
				linefileLbl.setEnabled(true);
				parField.setEnabled(false);
				parfileField.setEnabled(false);
				parLbl.setEnabled(false);
				parfileLbl.setEnabled(false);
				progField.setEnabled(false);
				progLbl.setEnabled(false);
				lineField.requestFocus();
				type=LINE;
			}
		});
		parRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				lineField.setEnabled(false);
				lineLbl.setEnabled(false);
				linefileField.setEnabled(false);
				linefileLbl.setEnabled(false);
				parField.setEnabled(true);
				parfileField.setEnabled(true);
				parLbl.setEnabled(true);
				parfileLbl.setEnabled(true);
				progField.setEnabled(false);
				progLbl.setEnabled(false);
				parField.requestFocus();
				type=PARAGRAPH;
			}
		});
		progRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				lineField.setEnabled(false);
				lineLbl.setEnabled(false);
				linefileField.setEnabled(false);
				linefileLbl.setEnabled(false);
				parField.setEnabled(false);
				parfileField.setEnabled(false);
				parLbl.setEnabled(false);
				parfileLbl.setEnabled(false);
				progField.setEnabled(true);
				progLbl.setEnabled(true);
				progField.requestFocus();
				type=PROGRAM;
			}
		});
		// Env and hex exclude each other: ticking env disables hex, and the property field is
		// enabled only when neither is ticked.
		envChk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hexChk.setEnabled(!envChk.isSelected());
				propField.setEnabled(!envChk.isSelected() && !hexChk.isSelected());
			}
		});
		hexChk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				envChk.setEnabled(!hexChk.isSelected());
				propField.setEnabled(!envChk.isSelected() && !hexChk.isSelected());
			}
		});
		// pack is needed because the dialog is not resizable, so showing or hiding the panel must
		// resize it.
		enableCondChk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				condPanel.setVisible(enableCondChk.isSelected());
				pack();
			}
		});

		pack();
	}

	/**
	 * Centres on the parent, makes Set the default button so Enter triggers it, and posts a
	 * FOCUS_GAINED event sourced from lineField to lineRadio after current events are handled.
	 */
	public void setVisible(boolean b) {
		if (b) {
			Component parent;
			if ((parent = getParent()) != null ) {
				setLocationRelativeTo ( parent );
			}			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					lineRadio.dispatchEvent( 
					    new FocusEvent(lineField, FocusEvent.FOCUS_GAINED));
				}
	       }); 
			getRootPane().setDefaultButton(okButton);
		}
		super.setVisible(b);
	}

	public String getCommandString(){
		return commandString;
	}

	private void makeString() throws Exception{
		String txt;
		switch (type) {
		case LINE:
			txt = lineField.getText();
			// An empty position field leaves commandString null, and the early return below then
			// skips every appended part.
			if (txt.length()>0) {
				commandString = "break";
				if (!enableChk.isSelected())
					commandString+=" -d";
				commandString+=" "+txt;
				if (linefileField.getText().length()>0) {
					commandString += " \""+linefileField.getText()+"\"";
				} else if (isWPdebugging && gd !=null) {
					// Only for a new breakpoint: the typed line is treated as a 1-based row, so 5
					// looks up panel row 4; non-numeric or non-positive input appends nothing.
					if (breakpoint==null) {
						int numrow = -1;
						try {
							numrow   = Integer.parseInt(txt);
						} catch(NumberFormatException ne) {
							
						}
						commandString += (numrow > 0 ? " " +gd.getDebugPanelInfoRow(numrow - 1):"");
					}
				}
			} else  {
				commandString=null;
			}
			break;
		case PARAGRAPH: 
			txt = parField.getText();
			if (txt.length()>0) {
				commandString = "break";
				if (!enableChk.isSelected())
					commandString+=" -d";
				commandString+=" "+txt;
				if (parfileField.getText().length()>0) {
					commandString += " \""+parfileField.getText()+"\"";
				}
			} else {
				commandString=null;
			}
			break;  
		case PROGRAM: 
			txt = progField.getText();
			if (txt.length()>0) {
				// Program breakpoints use the b0 keyword and never receive a file, file index or
				// condition.
				commandString = "b0";
				if (!enableChk.isSelected())
					commandString+=" -d";
				commandString+=" "+txt;
			} else {
				commandString=null;
			} 
			break;
		}
		// no position given: nothing to append to
		if (commandString==null)
			return;
		// File index is appended only when it is zero or more, so a negative value means none.
		if (type!=PROGRAM) {
			if (breakpoint!=null) {
				if (breakpoint.getFileIndex()>=0)
					commandString += " -fi "+breakpoint.getFileIndex();
				if (breakpoint.getProgram()!=null)
					commandString += " "+breakpoint.getProgram();
			}
			if (enableCondChk.isSelected()) {
				if (varField.getText().length()==0) {
					commandString=null;
					// commandString is cleared before throwing so a failed Set never leaves a
					// half-built command behind.
					throw new Exception("The variable field cannot be empty");
				}
				commandString += " when";
				// -env is used whenever the environment box is selected.
				// Otherwise the variable is sent as a plain or hex variable.
				if (envChk.isSelected())
					commandString += " -env "+varField.getText();
				else {
					if (hexChk.isSelected()) commandString += " -x";
					commandString += " "+varField.getText();
					// A property name is appended only for plain or hex variables, never with
					// -env.
					if (propField.getText().length()>0)
						commandString += " property "+propField.getText();
				}
				// The value is appended even when valField is empty, leaving just the operator at
				// the end.
				commandString += " "+condCmb.getSelectedItem()+" "+valField.getText();
			}
		}
	}
	/**
	 * gd and iswp are needed for the row lookup in makeString.
	 */
	public void setParent(GraphDebugger gd,boolean iswp) {
		this.gd=gd;
		this.isWPdebugging=iswp;
	}
	/**
	 * Shows a modal dialog on a fresh frame; setVisible blocks until it closes, then the built
	 * command is printed.
	 */
	public static void main(String[] args) {
		BreakpointDialog d = new BreakpointDialog (new JFrame(),"Test",true,true);
		d.setVisible(true);
		System.out.println(d.commandString);
		System.exit(0);
	}
}
