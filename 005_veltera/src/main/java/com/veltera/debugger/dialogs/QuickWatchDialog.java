/*
 * Lets the user inspect a debugger variable as a tree, change its value or put a monitor on it.
 * The variable comes from an editable combo that keeps a most-recent-first history, with an
 * optional property and a hex display option that cannot be used together. Refresh sends a
 * "display" command through graphDebug.setTextCommand and records it in lastCommand. When
 * commandExecuted later receives the response, a display result rebuilds the tree and a "let"
 * result triggers refreshCurrent. refreshCurrent and modifyValue instead call
 * DebuggerInvoker.processCommand directly and use its response at once. Selecting a tree node
 * copies that node's variable name back into the combo editor.
 */
package com.veltera.debugger.dialogs;

import com.veltera.debugger.DebugResponse;
import com.veltera.debugger.DebuggerConstants;
import com.veltera.debugger.DebuggerInvoker;
import com.veltera.debugger.GraphDebugger;
import com.veltera.debugger.GraphUtilities;
import com.veltera.debugger.tree.Tree;
import com.veltera.debugger.tree.UserObject;
import com.veltera.gui.IsguiWorker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class QuickWatchDialog extends DebugDialog {

    public static final String rcsid = "$Id: QuickWatchDialog.java,v 1.1 2008/09/16 15:35:56 devuser Exp $";

    private static final long serialVersionUID = 123L;

    private GraphDebugger graphDebug;
    private JButton refresh;
    private JButton addWatch;
    private JButton modifyValue;
    private JButton close;
    private JComboBox variableName;
    private JTextField propertyName;
    private JTree variableTree;
    private JCheckBox asHex;

    private DefaultTreeModel treeModel;
    /**
     * Holds the kind of command last sent through graphDebug, so that commandExecuted knows how to
     * treat the next response. It is never cleared, so later responses are handled the same way
     * until another command is sent.
     */
    private int lastCommand;
    /**
     * Set only by refresh. While it is null, refreshCurrent does nothing.
     */
    private String currVarname;
    private String itemsToAdd[];
    private boolean isWP;

    /**
     * Always modal. Each entry of itemsToAdd is moved to the top of the history in turn, so
     * {"a","b"} leaves the combo listing b, then a.
     */
    public QuickWatchDialog(GraphDebugger graphDebug,
                            JFrame parent, 
                            String title,
                            String[] itemsToAdd, 
                            boolean isWP) {
        super(parent, title, true);
        this.graphDebug = graphDebug;
        getContentPane().setLayout(new BorderLayout());
        
        JPanel buttonPanel = new JPanel(new FlowLayout());

        refresh = new JButton("Refresh");
        refresh.setMnemonic(KeyEvent.VK_R);
        refresh.setPreferredSize(new Dimension(120, 25));
        buttonPanel.add(refresh);
        refresh.addActionListener(new ActionListener() { 
                public void actionPerformed(ActionEvent ae) { 
                    refresh();
                }});
        
        modifyValue = new JButton("Modify value");
        modifyValue.setMnemonic(KeyEvent.VK_M);
        modifyValue.setPreferredSize(new Dimension(120, 25));
        modifyValue.addActionListener(new ActionListener() { 
                public void actionPerformed(ActionEvent ae) { 
                    modifyValue();
                }});
        buttonPanel.add(modifyValue);
        
        addWatch = new JButton("Add monitor");
        addWatch.setMnemonic(KeyEvent.VK_A);
        addWatch.setPreferredSize(new Dimension(120, 25));
        addWatch.addActionListener(new ActionListener() { 
                public void actionPerformed(ActionEvent ae) { 
                    addMonitor();
                }});
        buttonPanel.add(addWatch);
        
        close = new JButton("Close");
        close.addActionListener(new ActionListener() { 
                public void actionPerformed(ActionEvent ae) { 
                    closeDialog();
                }});
        close.setMnemonic(KeyEvent.VK_C);
        close.setPreferredSize(new Dimension(120, 25));
        buttonPanel.add(close);

        JPanel mainPanel = new JPanel(new BorderLayout(2, 10));

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
        
        JPanel varPanel = new JPanel(new BorderLayout(2, 5));
        JLabel lblvar = new JLabel("Variable: ");
        varPanel.add(lblvar, BorderLayout.WEST);
        variableName = new JComboBox();
        variableName.setEditable(true);
        varPanel.add(variableName, BorderLayout.CENTER);
        varPanel.add(new JLabel(), BorderLayout.NORTH);
        topPanel.add(varPanel);

        JPanel propPanel = new JPanel(new BorderLayout(2, 5));
        JLabel lblprop = new JLabel("Property: ");
        propPanel.add(lblprop, BorderLayout.WEST);
        propertyName = new JTextField();
        propPanel.add(propertyName, BorderLayout.CENTER);
        propPanel.add(new JLabel(), BorderLayout.NORTH);
        topPanel.add(propPanel);

        mainPanel.add(topPanel, BorderLayout.NORTH);
        
        JPanel treePanel = new JPanel(new BorderLayout(2, 0));
        asHex = new JCheckBox("Display values as hexadecimals strings");
        asHex.setMnemonic(KeyEvent.VK_X);
        // Toggling hex redisplays the current variable in the new format. If a property is
        // entered, an error is shown instead and the tree is left as it was.
        asHex.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (asHex.isSelected() &&
                        propertyName.getText().length() > 0) {
                        error("Conflicting options: HEXADECIMAL and PROPERTY");
                    } else {
                        refreshCurrent();
                    }
                }});
        if (graphDebug != null) {
            asHex.setSelected(graphDebug.getSettingDataHex());
        }
        treePanel.add(asHex, BorderLayout.NORTH);
        // The root node is hidden and serves only as the parent of the displayed nodes, which are
        // rebuilt on each update.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(new UserObject("", null));
        treeModel = new DefaultTreeModel(root);
        variableTree = new JTree(treeModel);
        variableTree.setRootVisible(false);
        variableTree.setShowsRootHandles(true);
        // Renders nodes with the default look but with no icons.
        variableTree.setCellRenderer(new DefaultTreeCellRenderer() {
                public Component getTreeCellRendererComponent(JTree tree,
                                                              Object value,
                                                              boolean sel,
                                                              boolean expanded,
                                                              boolean leaf, int row,
                                                              boolean hasFocus) {
                    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
                                                       row, hasFocus);
                    setIcon(null);
                    doLayout();
                    return this;
                }
            });

        variableTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        variableTree.addTreeSelectionListener(new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent e) {
                    DefaultMutableTreeNode n;
                    // Clearing the selection fires this listener with no selected node, which the
                    // null check skips. Only the editor text changes, not the history list.
                    if ((n = (DefaultMutableTreeNode)variableTree.getLastSelectedPathComponent()) != null) {
                        String varname = GraphUtilities.nodeToVarname(n);
                        int idx;
                        // Cuts the name at the first "::", so a node name of "obj::member" puts
                        // "obj" into the combo.
                        if ((idx = varname.indexOf("::")) >= 0) {
                            varname = varname.substring(0, idx);
                        }
                        variableName.getEditor().setItem(varname);
                    }
                }});
        treePanel.add(new JScrollPane(variableTree), BorderLayout.CENTER);
        mainPanel.add(treePanel, BorderLayout.CENTER);

        mainPanel.setPreferredSize(new Dimension(400, 350));
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        buttonPanel.setPreferredSize(new Dimension(130, 50));
        getContentPane().add(buttonPanel, BorderLayout.EAST);

        if (itemsToAdd != null) {
            for (int i = 0; i < itemsToAdd.length; i++) {
                removeAndInsert(itemsToAdd[i]);
            }
        }
        this.isWP = isWP;
        // In WP mode the property field is hidden and disabled. Its text is still read, but
        // setVisible clears it to an empty string, so the property branches are not taken.
        if (isWP) {
            lblprop.setEnabled(false);
            propertyName.setEnabled(false);
            lblprop.setVisible(false);
            propertyName.setVisible(false);
        }
        pack();
    }

    /**
     * Opens MonitorDialog prefilled with the name, the property and the hex flag, and with
     * debugIsRunning set to true. The command is sent only if the user confirmed it. The name
     * moves to the top of the history even when the conflict error was shown.
     */
    private void addMonitor() {
        Object item = variableName.getEditor().getItem();
        String varname = null;
        if (item != null && 
            (varname = item.toString()).length() > 0) { 
            String propname = propertyName.getText();
            if (asHex.isSelected() &&
                propname.length() > 0) {
                error("Conflicting options: HEXADECIMAL and PROPERTY");
            } else {
                MonitorDialog md;
                md = new MonitorDialog(graphDebug, 
                                       (JFrame)getOwner(),
                                       "Set monitor", true, 
                                       varname, propname, 
                                       asHex.isSelected(),
                                       true);
                md.setVisible(true);
                String cmd;
                if ((cmd = md.getCommandString()) != null) {
                    lastCommand = DebuggerConstants.SET_MONITOR_COMMAND;
                    graphDebug.setTextCommand(cmd);
                }
            }
            removeAndInsert(varname);
        }
    }

    /**
     * Null or empty names are ignored. Otherwise the trimmed text replaces the editor content
     * without touching the history list.
     */
    public void setVariableName(String varname) {
        if (varname != null && varname.length() > 0) {
            variableName.getEditor().setItem(varname.trim());
        }
    }

    private void error(String msg) {
        JOptionPane.showMessageDialog(this, msg, getTitle(),
                                      JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Returns true only for a successful display response, which rebuilds the tree. A successful
     * "let" response triggers a synchronous refresh but still returns false. Any other command,
     * including a monitor, or any non-zero return code, also returns false.
     */
    public boolean commandExecuted(DebugResponse resp) {
        if (resp.getReturnCode() != 0) {
            return false;
        }
        switch (lastCommand) {
        case DebuggerConstants.DISPLAY_COMMAND:
            updateTree(resp);
            return true;
        case DebuggerConstants.LET_COMMAND:
            refreshCurrent();
            break;
        }
        return false;
    }

    /**
     * Reruns the display for the last refreshed variable through DebuggerInvoker and leaves
     * lastCommand unchanged. A null or failed response leaves the tree as it is.
     */
    private void refreshCurrent() {
        if (currVarname != null) {
            String cmd = getDisplayCommand(currVarname);
            DebugResponse refreshResp;
            refreshResp = DebuggerInvoker.processCommand(cmd);
            if (refreshResp != null && 
                refreshResp.getReturnCode() == 0) {
                updateTree(refreshResp);
            }
        }
    }

    /**
     * Hands the rebuild to an IsguiWorker rather than running updateTree0 in the caller.
     */
    private void updateTree(final DebugResponse resp) {
        new IsguiWorker(true) {
                public void launch() {
                    updateTree0(resp);
                }
            }.start();
    }

    /**
     * The selection is cleared before the children are removed, so no removed node stays selected.
     */
    private void updateTree0(DebugResponse resp) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
        variableTree.clearSelection();
        root.removeAllChildren();
        Tree tree;
        if ((tree = resp.getTree()) != null) {
            // A root with exactly one leaf child is a scalar. It is shown as a single node that
            // pairs the root's name with that child's value, instead of a one-level tree.
            if (tree.getRoot().getChildCount() == 1 && 
                tree.getRoot().getChildren()[0].getChildCount() == 0) {
                // no compound data
                root.add(new DefaultMutableTreeNode(new UserObject(tree.getRoot().getVarName(),
                                                                   tree.getRoot().getChildren()[0].getVarValue())));
            } else {
                GraphUtilities.addChildren(root,
                                           tree.getRoot(),
                                           asHex.isSelected());
            }
        } else {
            // Without a tree, the first two characters of the message are dropped and the rest is
            // split at the first '='. For example, remaining text "count = 5" gives name "count"
            // and value "5", and text with no '=' becomes a name with a null value.
            String text = resp.getMessage().substring(2);
            int idx;
            String varname;
            String varvalue;
            if ((idx = text.indexOf('=')) >= 0) {
                varname = text.substring(0, idx).trim();
                varvalue = text.substring(idx + 1).trim();
            } else {
                varname = text;
                varvalue = null;
            }
            root.add(new DefaultMutableTreeNode(new UserObject(varname, varvalue)));
        }
        // The model is reloaded so the JTree sees the new children, and then the tree is expanded
        // through GraphUtilities.
        treeModel.reload();
        GraphUtilities.expandTree(variableTree, root);
    }

    /**
     * Fetches the current value at once with a plain "display", such as "display -x buf" or
     * "display buf property len", to prefill AcceptVariableDialog. If that call fails, the default
     * value stays null.
     */
    private void modifyValue() {
        Object item = variableName.getEditor().getItem();
        String varname = null;
        if (item != null && 
            (varname = item.toString()).length() > 0) { 
            String propname = propertyName.getText();
            if (asHex.isSelected() &&
                propname.length() > 0) {
                error("Conflicting options: HEXADECIMAL and PROPERTY");
            } else {
                String defValue = null;
                String cmd = "display";
                if (asHex.isSelected()) {
                    cmd += " -x";
                }
                cmd += (" " +  varname);
                if (propname.length() > 0) {
                    cmd += (" property " + propname);
                }
                // executes the get value immediately!
                DebugResponse resp;                
                resp = DebuggerInvoker.processCommand(cmd);
                if (resp != null && 
                    resp.getReturnCode() == 0) {
                    defValue = resp.getVarValue().trim();
                }
                AcceptVariableDialog avd = 
                    new AcceptVariableDialog((JFrame)getOwner(), 
                                             "Modify variable",
                                             true,
                                             varname,
                                             defValue,
                                             propname,
                                             asHex.isSelected());
                avd.setVisible(true);
                // The edit is sent with lastCommand set to "let", so a successful response makes
                // commandExecuted redisplay currVarname.
                if ((cmd = avd.getCommandString()) != null) {
                    lastCommand = DebuggerConstants.LET_COMMAND;
                    graphDebug.setTextCommand(cmd);
                }
            }
            removeAndInsert(varname);
        }
    }

    /**
     * With a property the result is "display v property p", with no -tree or -x. Otherwise it is
     * "display -tree v", or "display -tree -x v" when hex is checked.
     */
    private String getDisplayCommand(String varname) {
        String propname = propertyName.getText();
        StringBuffer cmd = new StringBuffer();
        cmd.append("display");
        cmd.append(" ");
        if (propname.length() > 0) {
            cmd.append(varname);
            cmd.append(" ");
            cmd.append("property");
            cmd.append(" ");
            cmd.append(propname);
        } else {
            cmd.append("-tree");
            if (asHex.isSelected()) {
                cmd.append(" ");
                cmd.append("-x");
            }
            cmd.append(" ");
            cmd.append(varname);
        }
        return cmd.toString();
    }

    /**
     * lastCommand is set before the command is sent, so commandExecuted treats the reply as a
     * display. currVarname records the name so that later hex toggles and "let" results redisplay
     * the same variable.
     */
    private void refresh() {
        Object item = variableName.getEditor().getItem();
        String varname = null;
        if (item != null && 
            (varname = item.toString()).length() > 0) { 
            String propname = propertyName.getText();
            if (asHex.isSelected() &&
                propname.length() > 0) {
                error("Conflicting options: HEXADECIMAL and PROPERTY");
            } else {
                String cmd = getDisplayCommand(varname);
                lastCommand = DebuggerConstants.DISPLAY_COMMAND;
                graphDebug.setTextCommand(cmd);
                currVarname = varname;
            }
            removeAndInsert(varname);
        }
    }

    /**
     * Removes the first entry that matches case-insensitively and puts item at index 0, so
     * inserting "foo" into [Foo, bar] gives [foo, bar]. The editor text is saved first and
     * restored afterwards, because removing or inserting items can change the selection.
     */
    private void removeAndInsert(String item) {
        Object sel = variableName.getEditor().getItem();
        int n = variableName.getItemCount();
        for (int i = 0; i < n; i++) {
            if (variableName.getItemAt(i).toString().equalsIgnoreCase(item)) {
                variableName.removeItemAt(i);
                break;
            }
        }
        variableName.insertItemAt(item, 0);
        variableName.setSelectedItem(sel);
    }

    /**
     * Each time the dialog is shown, it clears the property and the tree, makes Refresh the
     * default button and immediately displays whatever is in the combo editor. All of this runs
     * before super.setVisible, because the modal show blocks.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            propertyName.setText("");
            variableTree.clearSelection();
            ((DefaultMutableTreeNode)treeModel.getRoot()).removeAllChildren();
            treeModel.reload();
            Component parent;
            if ((parent = getParent()) != null)
                setLocationRelativeTo(parent);
            getRootPane().setDefaultButton(this.refresh);

            // addKeyEventPostProcessor is called only while keyEventPostProcessorAdded is false.
            if (!keyEventPostProcessorAdded)
                addKeyEventPostProcessor();

            refresh();
        }
        super.setVisible(visible);
    }
}
