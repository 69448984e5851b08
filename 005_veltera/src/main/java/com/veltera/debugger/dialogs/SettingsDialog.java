/*
 * Lets the user edit the font and colours of each named display element held in Settings and pass
 * them to a DebugPanel. A tree on the left lists the FontAndColors entries. Selecting one loads
 * its font into the name, style and size lists and its colours into the two colour buttons, and
 * each list change rebuilds the preview label. Apply writes the preview font and the button
 * colours back into the selected entry, forwards them to the matching DebugPanel setters and
 * enables Save, which persists through Settings.saveSettings. The colour buttons' backgrounds act
 * as the store for the chosen colours.
 */
package com.veltera.debugger.dialogs;

import com.veltera.debugger.DebugPanel;
import com.veltera.debugger.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class SettingsDialog
  extends Settings
  implements ActionListener
{
  
  public final static String rcsid = "$Id: SettingsDialog.java,v 1.6 2008/09/26 09:37:25 jdoe Exp $";
  
  /**
   * Static, so every instance shares the flag: Save on a new dialog starts enabled if an earlier
   * one applied changes that were never saved.
   */
  private static boolean areSettingsChanged = false;
  private DefaultListModel namesModel;
  private JList namesList, stylesList, sizesList;
  private JTextField nameField, styleField, sizeField;
  private JLabel previewLabel;
  private JButton backBtn, foreBtn, apply, close, save;
  private JTree settingsTree;
  /**
   * This class extends Settings, not a window, so every component is placed in this wrapped
   * DebugDialog.
   */
  private DebugDialog dialog;
  private DebugPanel debugPanel;
  
  public SettingsDialog(JFrame parent, String title, boolean modal, DebugPanel dbgpanel)
  {
    dialog = new DebugDialog(parent, title, modal);
    debugPanel = dbgpanel;
    dialog.setSize(700, 340);
    dialog.getContentPane().setLayout(new BorderLayout());
    dialog.setLocationRelativeTo(null);
    dialog.setResizable(false);
    Font font = new Font("sanserif", Font.PLAIN, 11);
    // main panel
    JPanel mainPanel = new JPanel(null);
    // font name
    JLabel nameLabel = new JLabel("Name");
    nameLabel.setFont(font);
    nameLabel.setBounds(20, 20, 60, 14);
    mainPanel.add(nameLabel);
    nameField = new JTextField();
    nameField.setEditable(false);
    nameField.setBackground(Color.white);
    nameField.setFont(font);
    nameField.setBounds(20, 38, 185, 17);
    mainPanel.add(nameField);
    // font names
    namesModel = new DefaultListModel();
    // Font names come from the inherited getFonts, and their order fixes the list indices that
    // selectFontName searches.
    for (int i = 0; i < getFonts().length; i++)
    {
      namesModel.addElement(getFonts()[i]);
    }
    namesList = new JList(namesModel);
    namesList.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // Each list listener copies the selection into its read-only field and rebuilds the
        // preview; updatePreview reads the fields, not the lists.
        nameField.setText(namesList.getSelectedValue().toString());
        updatePreview();
      }
    });
    namesList.setFont(font);
    namesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane namesSp = new JScrollPane(namesList);
    namesSp.setBounds(20, 60, 185, 85);
    mainPanel.add(namesSp);
    // font style
    JLabel styleLabel = new JLabel("Style");
    styleLabel.setFont(font);
    styleLabel.setBounds(225, 20, 60, 14);
    mainPanel.add(styleLabel);
    styleField = new JTextField();
    styleField.setEditable(false);
    styleField.setBackground(Color.white);
    styleField.setFont(font);
    styleField.setBounds(225, 38, 110, 17);
    mainPanel.add(styleField);
    // font styles
    stylesList = new JList(getStylesNames());
    stylesList.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        styleField.setText(stylesList.getSelectedValue().toString());
        updatePreview();
      }
    });
    stylesList.setFont(font);
    stylesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane stylesSp = new JScrollPane(stylesList);
    stylesSp.setBounds(225, 60, 110, 85);
    mainPanel.add(stylesSp);
    // font size
    JLabel sizeLabel = new JLabel("Size");
    sizeLabel.setFont(font);
    sizeLabel.setBounds(355, 20, 60, 14);
    mainPanel.add(sizeLabel);
    sizeField = new JTextField();
    sizeField.setEditable(false);
    sizeField.setBackground(Color.white);
    sizeField.setFont(font);
    sizeField.setBounds(355, 38, 70, 17);
    mainPanel.add(sizeField);
    // font sizes
    Integer[] sizesValues = new Integer[12];
    for (int i = 0; i < sizesValues.length; i++)
    {
      sizesValues[i] = new Integer(i + 9);
    }
    sizesList = new JList(sizesValues);
    sizesList.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        sizeField.setText(sizesList.getSelectedValue().toString());
        updatePreview();
      }
    });
    sizesList.setFont(font);
    sizesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane sizesSp = new JScrollPane(sizesList);
    sizesSp.setBounds(355, 60, 70, 85);
    mainPanel.add(sizesSp);
    // color
    JPanel colorPanel = new JPanel(new GridLayout(1, 2, 50, 0));
    colorPanel.setBounds(25, 160, 230, 20);
    // background color
    JPanel backgPanel = new JPanel(new BorderLayout(3, 0));
    JLabel l = new JLabel("Background");
    l.setFont(font);
    backgPanel.add(l, BorderLayout.WEST);
    backBtn = new JButton("...");
    backgPanel.add(backBtn, BorderLayout.CENTER);
    backBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The chooser starts from the button's background, which holds the colour in effect; a
        // null result means the user cancelled, so nothing changes.
        Color c = JColorChooser.showDialog(dialog, "Choose background", backBtn.getBackground());
        if (c != null)
          setbackground(c);
      }
    });
    colorPanel.add(backgPanel);
    // foreground color
    JPanel foregPanel = new JPanel(new BorderLayout(3, 0));
    l = new JLabel("Foreground");
    l.setFont(font);
    foregPanel.add(l, BorderLayout.WEST);
    foreBtn = new JButton("...");
    foregPanel.add(foreBtn, BorderLayout.CENTER);
    foreBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The foreground colour is kept as foreBtn's background, not its foreground, and
        // actionPerformed reads it back from there.
        Color c = JColorChooser.showDialog(dialog, "Choose foreground", foreBtn.getBackground());
        if (c != null)
          setforeground(c);
      }
    });
    colorPanel.add(foregPanel);
    mainPanel.add(colorPanel);
    // preview panel
    previewLabel = new JLabel("Sample Debugger");
    previewLabel.setOpaque(true);
    previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
    JPanel previewPanel = new JPanel(new GridLayout(1, 0, 5, 5));
    previewPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.darkGray), "Preview", TitledBorder
        .DEFAULT_JUSTIFICATION, TitledBorder.ABOVE_TOP, font));
    previewPanel.setBounds(20, 190, 410, 60);
    previewPanel.add(previewLabel);
    mainPanel.add(previewPanel);
    dialog.getContentPane().add(mainPanel, BorderLayout.CENTER);
    // button panel
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
    apply = new JButton("Apply");
    apply.addActionListener(this);
    apply.setMnemonic(97);
    buttonPanel.add(apply);
    close = new JButton("Close");
    close.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dialog.closeDialog();
      }
    });
    close.setMnemonic(99);
    buttonPanel.add(close);
    save = new JButton("Save settings");
    save.setMnemonic(115);
    save.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        Settings.saveSettings();
        // The assignment inside the call clears the shared flag and disables Save in one step.
        save.setEnabled(areSettingsChanged = false);
      }
    });
    save.setEnabled(areSettingsChanged);
    buttonPanel.add(save);
    dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    //
    // left panel
    //
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    DefaultTreeModel tModel = new DefaultTreeModel(root);
    settingsTree = new JTree(tModel);
    settingsTree.setFont(font);
    settingsTree.setRootVisible(false);
    settingsTree.setShowsRootHandles(true);
    settingsTree.addTreeSelectionListener(new TreeSelectionListener()
    {
      public void valueChanged(TreeSelectionEvent e)
      {
        // Fires on show's setSelectionRow(0) as well as on user clicks; the cast relies on every
        // child of the root carrying a FontAndColors user object.
        DefaultMutableTreeNode selNode =
            (DefaultMutableTreeNode) settingsTree.getLastSelectedPathComponent();
        FontAndColors fc = (FontAndColors) selNode.getUserObject();
        // An inherited attribute is displayed but its controls are disabled, so it can only be
        // edited on an entry that defines it itself.
        setfont(fc.getFont(), !fc.isFontInherited());
        setbackground(fc.getBackground(), !fc.isBackgroundInherited());
        setforeground(fc.getForeground(), !fc.isForegroundInherited());
      }
    });
    // One node per settings entry, in getSettings order, each a direct child of the hidden root.
    for (int i = 0; i < getSettings().length; i++)
    {
      root.add(new DefaultMutableTreeNode(getSettings()[i]));
    }
    JScrollPane sp = new JScrollPane(settingsTree);
    sp.setPreferredSize(new Dimension(250, 0));
    dialog.getContentPane().add(sp, BorderLayout.WEST);
    dialog.getRootPane().setDefaultButton(apply);
    // root.add does not notify the model, so reload makes the tree show the children added after
    // the model was built.
    tModel.reload();
  }
  
  public void show()
  {
    // Selecting the first row before showing loads its values through the tree listener, so the
    // lists and preview are filled when the dialog appears.
    settingsTree.setSelectionRow(0);
    dialog.setVisible(true);
  }
  
  private void selectFontName(String value)
  {
    // Matches case-insensitively and stops at the first hit; with no match nothing is selected,
    // and setfont fills the name field itself.
    int n = namesModel.size();
    for (int i = 0; i < n; i++)
    {
      if (value.equalsIgnoreCase(namesModel.elementAt(i).toString()))
      {
        namesList.setSelectedIndex(i);
        namesList.ensureIndexIsVisible(i);
        break;
      }
    }
  }
  
  private void updatePreview()
  {
    String fontName = nameField.getText();
    String fontStyle = styleField.getText();
    String fontSize = sizeField.getText();
    // Style text that matches none of the three names, including an empty field, leaves PLAIN; for
    // example "Bold Italic" gives BOLD|ITALIC.
    int style = Font.PLAIN;
    if (fontStyle.equalsIgnoreCase("Italic"))
    {
      style = Font.ITALIC;
    }
    else if (fontStyle.equalsIgnoreCase("Bold"))
    {
      style = Font.BOLD;
    }
    else if (fontStyle.equalsIgnoreCase("Bold Italic"))
    {
      style = Font.BOLD|Font.ITALIC;
    }
    // An empty or non-numeric size field keeps 12, so a preview can be built before any size is
    // picked.
    int size = 12;
    try
    {
      size = Integer.parseInt(fontSize);
    }
    catch (Exception e)
    { // use default value
    }
    // Apply stores this label's font, so the font built here is the one that gets saved.
    previewLabel.setFont(new Font(fontName, style, size));
  }
  
  private void setbackground(Color c)
  {
    // The one-argument forms are called by the colour choosers and always enable the button.
    setbackground(c, true);
  }
  
  private void setbackground(Color c, boolean enabled)
  {
    // The button background is the stored value that actionPerformed reads; the preview only
    // mirrors it.
    backBtn.setBackground(c);
    previewLabel.setBackground(c);
    backBtn.setEnabled(enabled);
  }
  
  private void setforeground(Color c)
  {
    setforeground(c, true);
  }
  
  private void setforeground(Color c, boolean enabled)
  {
    foreBtn.setBackground(c);
    previewLabel.setForeground(c);
    foreBtn.setEnabled(enabled);
  }
  
  private void setfont(Font f, boolean enabled)
  {
    // Selecting the entry fires the names listener, which also fills the name field; the explicit
    // setText covers a name that is not in the list.
    selectFontName(f.getName());
    nameField.setText(f.getName());
    // Picks index 0 for plain, 3 for bold italic, 2 for bold and 1 otherwise; each selection fires
    // the style listener and a preview rebuild.
    if (f.isPlain())
      stylesList.setSelectedIndex(0);
    else if (f.isBold() && f.isItalic())
      stylesList.setSelectedIndex(3);
    else if (f.isBold())
      stylesList.setSelectedIndex(2);
    else
      stylesList.setSelectedIndex(1);
    // sizes list starts at 9
    int szIdx = f.getSize() - 9;
    // A size outside 9 to 20 gives an index outside the list, e.g. size 8 gives -1;
    // setSelectedIndex ignores it, so the size field is set from the font itself.
    sizesList.setSelectedIndex(szIdx);
    sizesList.ensureIndexIsVisible(szIdx);
    sizeField.setText(String.valueOf(f.getSize()));
    // Runs last so the rebuild sees all three fields set from this font.
    updatePreview();
    // Fields are filled before being disabled, so an inherited font is still shown in greyed
    // controls.
    nameField.setEnabled(enabled);
    namesList.setEnabled(enabled);
    styleField.setEnabled(enabled);
    stylesList.setEnabled(enabled);
    sizeField.setEnabled(enabled);
    sizesList.setEnabled(enabled);
  }
  
  public void actionPerformed(ActionEvent e)
  {
    // Apply acts on the last selected tree node; show selects row 0, so a node is selected when
    // the dialog opens.
    DefaultMutableTreeNode node =
        (DefaultMutableTreeNode) settingsTree.getLastSelectedPathComponent();
    FontAndColors fc = (FontAndColors) node.getUserObject();
    // The entry is updated before the panel check, so it changes even when no panel is attached.
    fc.setFont(previewLabel.getFont());
    fc.setBackground(backBtn.getBackground());
    fc.setForeground(foreBtn.getBackground());
    String name = fc.getName();
    // With no panel, as in main, the method returns here and Save's state is left as it was.
    if (debugPanel == null)
    {
      return;
    }
    // Each entry name maps to the DebugPanel setters for the attributes it uses; several apply
    // only a background or only a foreground, and a name that matches no branch changes no panel
    // setting.
    if (name.equals("Source code"))
    {
      debugPanel.setSourceFont(fc.getFont());
      debugPanel.setSourceBackground(fc.getBackground());
      debugPanel.setSourceForeground(fc.getForeground());
    }
    else if (name.equals("Highlighted by search"))
    {
      debugPanel.setHighBackground(fc.getBackground());
      debugPanel.setHighForeground(fc.getForeground());
    }
    else if (name.equals("Selected source"))
    {
      debugPanel.setSelectedBackground(fc.getBackground());
    }
    else if (name.equals("Comments"))
    {
      debugPanel.setCommentForeground(fc.getForeground());
    }
    else if (name.equals("Keywords"))
    {
      debugPanel.setKeywordForeground(fc.getForeground());
    }
    else if (name.equals("String literals"))
    {
      debugPanel.setStringForeground(fc.getForeground());
    }
    else if (name.equals("Numeric literals"))
    {
      debugPanel.setNumberForeground(fc.getForeground());
    }
    else if (name.equals("Statements"))
    {
      debugPanel.setStatementForeground(fc.getForeground());
    }
    else if (name.equals("Level numbers"))
    {
      debugPanel.setLevelNumberForeground(fc.getForeground());
    }
    else if (name.equals("Figurative constants"))
    {
      debugPanel.setFigurativeConstantForeground(fc.getForeground());
    }
    else if (name.equals("Copy source"))
    {
      debugPanel.setCopyBackground(fc.getBackground());
    }
    else if (name.equals("Line-number column"))
    {
      debugPanel.setLNBackground(fc.getBackground());
      debugPanel.setLNForeground(fc.getForeground());
    }
    else if (name.equals("Current line"))
    {
      debugPanel.setCurrLineBackground(fc.getBackground());
    }
    else if (name.equals("Breakpoint column"))
    {
      debugPanel.setBPColBackground(fc.getBackground());
    }
    else if (name.equals("Display-variable tooltip"))
    {
      debugPanel.setTipFont(fc.getFont());
      debugPanel.setTipBackground(fc.getBackground());
      debugPanel.setTipForeground(fc.getForeground());
    }
    else if (name.equals("Perform stack"))
    {
      debugPanel.setPSFont(fc.getFont());
      debugPanel.setPSBackground(fc.getBackground());
      debugPanel.setPSForeground(fc.getForeground());
    }
    else if (name.equals("Perform stack [selected item]"))
    {
      debugPanel.setPSSelBackground(fc.getBackground());
      debugPanel.setPSSelForeground(fc.getForeground());
    }
    else if (name.equals("Breakpoint list"))
    {
      debugPanel.setBPLFont(fc.getFont());
      debugPanel.setBPLBackground(fc.getBackground());
      debugPanel.setBPLForeground(fc.getForeground());
    }
    else if (name.equals("Breakpoint list [selected item]"))
    {
      debugPanel.setBPLSelBackground(fc.getBackground());
      debugPanel.setBPLSelForeground(fc.getForeground());
    }
    else if (name.equals("Monitor list"))
    {
      debugPanel.setMLFont(fc.getFont());
      debugPanel.setMLBackground(fc.getBackground());
      debugPanel.setMLForeground(fc.getForeground());
    }
    else if (name.equals("Monitor list [selected item]"))
    {
      debugPanel.setMLSelBackground(fc.getBackground());
      debugPanel.setMLSelForeground(fc.getForeground());
    }
    else if (name.equals("Thread list"))
    {
      debugPanel.setTLFont(fc.getFont());
      debugPanel.setTLBackground(fc.getBackground());
      debugPanel.setTLForeground(fc.getForeground());
    }
    else if (name.equals("Display tree area"))
    {
      debugPanel.setDTFont(fc.getFont());
      debugPanel.setDTBackground(fc.getBackground());
      debugPanel.setDTForeground(fc.getForeground());
    }
    else if (name.equals("Display tree area [selected node]"))
    {
      debugPanel.setDTSelBackground(fc.getBackground());
      debugPanel.setDTSelForeground(fc.getForeground());
    }
    else if (name.equals("Output area"))
    {
      debugPanel.setOutputFont(fc.getFont());
      debugPanel.setOutputBackground(fc.getBackground());
      debugPanel.setOutputForeground(fc.getForeground());
    }
    else if (name.equals("Output area [selected text]"))
    {
      debugPanel.setOutputSelBackground(fc.getBackground());
      debugPanel.setOutputSelForeground(fc.getForeground());
    }
    else if (name.equals("Line command"))
    {
      debugPanel.setInputFont(fc.getFont());
      debugPanel.setInputBackground(fc.getBackground());
      debugPanel.setInputForeground(fc.getForeground());
    }
    else if (name.equals("Line command [selected text]"))
    {
      debugPanel.setInputSelBackground(fc.getBackground());
      debugPanel.setInputSelForeground(fc.getForeground());
    }
    else if (name.equals("Breakpoint line"))
    {
      debugPanel.setBreakpointBackground(fc.getBackground());
    }
    // Reached after any branch or none; records unsaved changes and enables Save.
    save.setEnabled(areSettingsChanged = true);
  }
  
  public static void main(String[] args) throws Exception
  {
    // Runs the dialog standalone with no parent and no panel, with the modal flag set to true,
    // then exits the JVM.
    new SettingsDialog(null, "Choose font and colors", true, null).show();
    System.exit(0);
  }
  
}
