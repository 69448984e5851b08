/*
 * Shows a two-pane help window for debugger commands: a tree of command names on the left and the
 * selected command's HTML page on the right. A static initializer pairs each command name with a
 * page resolved from the classpath next to this class. The constructor fills the tree from one of
 * two command lists, chosen by isWP, plus a fixed graphics group, and can preselect a command by
 * name. Only one window exists at a time: showDialog creates it when none is open, and closeFrame
 * clears the shared reference so the next call builds a fresh one.
 */
package com.veltera.debugger.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class HelpDialog extends DebugFrame {

	public final static String rcsid = "$Id: HelpDialog.java,v 1.6 2007/03/01 12:54:13 devuser Exp $";

	private static final long serialVersionUID = 123L;

	/**
	 * General command list; it is sorted by name at the end of the static initializer, so its tree
	 * order is alphabetical regardless of the order written below.
	 */
	private static Command[] commands;
	/**
	 * Command list used instead of commands when the dialog is built with isWP true; several
	 * entries point at WP_-prefixed pages rather than the general ones.
	 */
	private static Command[] iswpcommands;

	/**
	 * Graphics commands, always shown under their own group node and never sorted, so they keep
	 * the order written here.
	 */
	private static Command[] graphCommands;

	static {
		// Each URL comes from Class.getResource relative to this class's package; a missing page
		// yields null, which the selection listener later tolerates by catching the failure of
		// setPage.
		commands = new Command[] {
				new Command("continue", HelpDialog.class
						.getResource("continue.html")),
				new Command("step", HelpDialog.class
						.getResource("step.html")),
				new Command("next", HelpDialog.class
						.getResource("next.html")),
				new Command("outpar", HelpDialog.class
						.getResource("outpar.html")),
				new Command("outprog", HelpDialog.class
						.getResource("outprog.html")),
				new Command("env", HelpDialog.class
						.getResource("env.html")),
				new Command("memory", HelpDialog.class
							.getResource("memory.html")),
			    new Command("gc", HelpDialog.class
						.getResource("gc.html")),
				new Command("writesession", HelpDialog.class
						.getResource("writesession.html")),
				new Command("readsession", HelpDialog.class
						.getResource("readsession.html")),
				new Command("to", HelpDialog.class
						.getResource("to.html")),
				new Command("line", HelpDialog.class
							.getResource("line.html")),
				new Command("infostack", HelpDialog.class
							.getResource("infostack.html")),
				new Command("thread", HelpDialog.class
							.getResource("thread.html")),
				new Command("list", HelpDialog.class
							.getResource("list.html")),
				new Command("tron", HelpDialog.class
							.getResource("tron.html")),
				new Command("troff", HelpDialog.class
							.getResource("troff.html")),
				new Command("b0", HelpDialog.class
						.getResource("b0.html")),
				new Command("run", HelpDialog.class
							.getResource("run.html")),
				new Command("quit", HelpDialog.class
							.getResource("quit.html")),
				new Command("help", HelpDialog.class
							.getResource("help.html")),
				new Command("exit", HelpDialog.class
							.getResource("exit.html")),
				new Command("display", HelpDialog.class
							.getResource("display.html")),
				new Command("let", HelpDialog.class
							.getResource("let.html")),
				new Command("break", HelpDialog.class
							.getResource("break.html")),
				new Command("clear", HelpDialog.class
							.getResource("clear.html")),
				new Command("monitor", HelpDialog.class
							.getResource("monitor.html")),
				new Command("unmonitor", HelpDialog.class
							.getResource("unmonitor.html")),
				new Command("jump", HelpDialog.class
							.getResource("jump.html")),
				new Command("pause", HelpDialog.class
							.getResource("suspend.html")) };

		iswpcommands = new Command[] {
				new Command("b0", HelpDialog.class
						.getResource("b0.html")),
				new Command("break", HelpDialog.class
							.getResource("WP_break.html")),
				new Command("clear", HelpDialog.class
							.getResource("clear.html")),
				new Command("continue", HelpDialog.class
							.getResource("continue.html")),
				new Command("display", HelpDialog.class
							.getResource("WP_display.html")),
				new Command("exit", HelpDialog.class
							.getResource("exit.html")),
				new Command("jump", HelpDialog.class
							.getResource("jump.html")),
				new Command("let", HelpDialog.class
							.getResource("WP_let.html")),
				new Command("monitor", HelpDialog.class
							.getResource("WP_monitor.html")),
				new Command("next", HelpDialog.class
							.getResource("next.html")),
				new Command("pause", HelpDialog.class
							.getResource("suspend.html")),
				new Command("outpar", HelpDialog.class
							.getResource("outpar.html")),
				new Command("outprog", HelpDialog.class
							.getResource("outprog.html")),
				new Command("quit", HelpDialog.class
							.getResource("quit.html")),
				new Command("step", HelpDialog.class
							.getResource("step.html")),
				new Command("thread", HelpDialog.class
							.getResource("thread.html")),
				new Command("to", HelpDialog.class
							.getResource("to.html")),
				new Command("unmonitor", HelpDialog.class
							.getResource("WP_unmonitor.html")), };

		graphCommands = new Command[] {
				new Command("ff", HelpDialog.class
						.getResource("ff.html")),
				new Command("fb", HelpDialog.class
							.getResource("fb.html")),
				new Command("ft", HelpDialog.class
							.getResource("ft.html")),
				new Command("f", HelpDialog.class
							.getResource("f.html")),
				new Command("wt", HelpDialog.class
							.getResource("wt.html")),
				new Command("wb", HelpDialog.class
							.getResource("wb.html")),
				new Command("w@", HelpDialog.class
							.getResource("w@.html")),
				new Command("w0", HelpDialog.class
							.getResource("w0.html")),
				new Command("ston", HelpDialog.class
							.getResource("ston.html")),
				new Command("stoff", HelpDialog.class
							.getResource("stoff.html")), };

		/* order names */
		Arrays.sort(commands);
	}

	private JEditorPane textArea;

	private JTree helpTree;

	private JButton close;

	private JFrame parent;

	/**
	 * The single open instance, or null when no help window is showing; read and reset only by
	 * showDialog and closeFrame.
	 */
	private static HelpDialog hdialog = null;
	
	/**
	 * Selects which command list fills the tree; fixed for the lifetime of this window.
	 */
	private boolean isWP;

	private HelpDialog(JFrame parent, String title, String cmd, boolean isWP) {
		super(title);
		this.parent = parent;
		this.isWP=isWP;
		setSize(800, 700);
		getContentPane().setLayout(new BorderLayout());

		JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		// The root is hidden (setRootVisible false), so its empty label never shows; its children
		// appear as top-level entries with handles.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
		DefaultTreeModel treeModel = new DefaultTreeModel(root);
		helpTree = new JTree(treeModel);
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		renderer.setFont(new Font("sansserif", Font.BOLD, 12));
		helpTree.setCellRenderer(renderer);
		helpTree.setRootVisible(false);
		helpTree.setShowsRootHandles(true);
		helpTree.setScrollsOnExpand(true);
		helpTree.setExpandsSelectedPaths(true);
		// Holds the node whose command name matches cmd ignoring case; if several entries match,
		// the last one added wins, so a general command beats a graphics one of the same name.
		DefaultMutableTreeNode n, nodeToSelect = null;
		DefaultMutableTreeNode graphNode = new DefaultMutableTreeNode(
				"Graphics commands");
		for (int i = 0; i < graphCommands.length; i++) {
			n = new DefaultMutableTreeNode(graphCommands[i]);
			graphNode.add(n);
			if (cmd != null && cmd.equalsIgnoreCase(graphCommands[i].name))
				nodeToSelect = n;
		}
		root.add(graphNode);
		
		// The chosen list's commands are added directly under the root, after the graphics group,
		// so the group always appears first in the tree.
		if(!isWP){
			for (int i = 0; i < commands.length; i++) {
				n = new DefaultMutableTreeNode(commands[i]);
				root.add(n);
				if (cmd != null && cmd.equalsIgnoreCase(commands[i].name))
					nodeToSelect = n;
			}
		}else{
			for (int i = 0; i < iswpcommands.length; i++) {
				n = new DefaultMutableTreeNode(iswpcommands[i]);
				root.add(n);
				if (cmd != null && cmd.equalsIgnoreCase(iswpcommands[i].name))
					nodeToSelect = n;
			}
		}

		JPanel leftPanel = new JPanel(new BorderLayout());
		JLabel l = new JLabel("Debug commands");
		l.setOpaque(true);
		l.setBackground(Color.white);
		// Only the height of 30 matters here; BorderLayout.NORTH stretches the label to the
		// panel's width.
		l.setPreferredSize(new Dimension(0, 30));
		l.setHorizontalAlignment(JLabel.CENTER);
		leftPanel.add(l, BorderLayout.NORTH);

		JScrollPane scroll = new JScrollPane(helpTree);
		// Scroll panes, their bars and the editor are kept out of the focus cycle so keyboard
		// focus stays on the tree and the Close button.
		scroll.setFocusable(false);
		scroll.getHorizontalScrollBar().setFocusable(false);
		scroll.getVerticalScrollBar().setFocusable(false);
		leftPanel.add(scroll, BorderLayout.CENTER);
		sp.setLeftComponent(leftPanel);

		textArea = new JEditorPane();
		textArea.setEditable(false);
		textArea.setFocusable(false);
		textArea.setContentType("text/html");
		// On selection the page of the chosen command is loaded; the group node holds a plain
		// String, so selecting it leaves the current page in place.
		helpTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.getPath()
						.getLastPathComponent();
				helpTree.scrollPathToVisible(e.getPath());
				Object userObj = n.getUserObject();
				// setPage can fail on a null URL or an unreadable page; the exception is swallowed
				// and the previous page stays visible.
				try {
					if (userObj instanceof Command)
						textArea.setPage(((Command) userObj).helpPage);
				} catch (Exception ex) {
					/* ok */
				}
			}
		});
		scroll = new JScrollPane(textArea);
		scroll.setFocusable(false);
		scroll.getHorizontalScrollBar().setFocusable(false);
		scroll.getVerticalScrollBar().setFocusable(false);
		sp.setRightComponent(scroll);
		// The tree pane starts 200 pixels wide out of the 800-pixel window.
		sp.setDividerLocation(200);
		sp.setDividerSize(5);

		close = new JButton("Close");
		close.setMnemonic('c');
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeFrame();
			}
		});

		JPanel mainPanel = new JPanel(new GridLayout(1, 0));
		mainPanel.add(sp);

		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(close);

		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Selecting after the tree is built fires the listener above, so the matching page is
		// loaded at once; with setExpandsSelectedPaths the graphics group opens if the match lies
		// inside it.
		treeModel.reload();
		if (nodeToSelect != null) {
			helpTree.setSelectionPath(new TreePath(nodeToSelect.getPath()));
		}
	}

	/**
	 * Clearing hdialog after the parent close lets showDialog create a new window next time
	 * instead of doing nothing.
	 */
	public void closeFrame() {
		super.closeFrame();
		hdialog = null;
	}

	public void setVisible(boolean b) {
		// Positioning and the default button are set on each show; the default button makes Enter
		// close the window.
		if (b) {
			if (parent != null)
				setLocationRelativeTo(parent);
			getRootPane().setDefaultButton(close);
		}
		super.setVisible(b);
	}

	/**
	 * When a window is already open this call does nothing, so a new title, cmd or isWP is ignored
	 * until that window is closed.
	 */
	public static void showDialog(JFrame par, String title, String cmd, boolean isWP) {
		if (hdialog == null) {
			hdialog = new HelpDialog(par, title, cmd, isWP);
			hdialog.setVisible(true);
		}
	}

	/**
	 * Tree user object: toString supplies the label the tree shows, and compareTo supplies the
	 * order for Arrays.sort.
	 */
	private static class Command implements Comparable {
		private String name;

		private URL helpPage;

		Command(String n, URL h) {
			name = n;
			helpPage = h;
		}

		public String toString() {
			return name;
		}

		/**
		 * Comparison ignores case, so for example "Break" and "break" compare equal; any
		 * non-Command argument raises ClassCastException.
		 */
		public int compareTo(Object o){
			if (o instanceof Command)
				return name.compareToIgnoreCase(((Command)o).name);
			else
				throw new ClassCastException();
        }
	}
}
