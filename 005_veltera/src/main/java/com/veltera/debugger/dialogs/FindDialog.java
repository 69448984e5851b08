/*
 * Shows a find dialog with an editable combo of earlier search strings and a grid of search-option
 * checkboxes. Pressing Find copies the text and options into a FindParam and hands it to the
 * DebugPanel's find. It then unticks "From Top", so the dialog can stay open for repeated
 * searches. Callers open it with setVisible(b, def), which resets the text and selection each
 * time. Closing the window notifies any thread waiting on the dialog's monitor.
 */
package com.veltera.debugger.dialogs;

import com.veltera.debugger.DebugPanel;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public class FindDialog extends DebugDialog {

    private static final long serialVersionUID = 123L;

    public final String rcsid = "$Id: FindDialog.java,v 1.5 2007/09/26 13:00:32 devuser Exp $";

    private JPanel checkboxes, buttons;
    private JComboBox toSearch;
    private JCheckBox matchCase, wholeWords, backSearch, wrapSearch,
            searchFromTop,matchMinusUnderscore;
    private JButton find, close;
    private FindParam param;
    private DebugPanel preview;

    /**
     * A plain value holder. The no-argument constructor leaves toSearch null and every option
     * false.
     */
    public static class FindParam {
        public String toSearch;
        public boolean matchCase;
        public boolean wholeWords;
        public boolean backSearch;
        public boolean wrapSearch;
        public boolean searchFromTop;
        public boolean matchMinusUnderscore;

        public FindParam() {
        }

        public FindParam(String s, boolean mc, boolean ww, boolean bs,
                boolean ws, boolean top,boolean mMinusUnderscore) {
            toSearch = s;
            matchCase = mc;
            wholeWords = ww;
            backSearch = bs;
            wrapSearch = ws;
            searchFromTop = top;
            matchMinusUnderscore = mMinusUnderscore;
        }
    }

    public FindDialog(JFrame parent, String title, boolean modal, DebugPanel pv) {
        super(parent, title, modal);
        preview = pv;

        addWindowListener(new WindowAdapter() {
            // notify wakes one thread blocked in wait() on this dialog. The synchronized block is
            // required because notify needs the monitor.
            public void windowClosed(WindowEvent evt) {
                synchronized (FindDialog.this) {
                    FindDialog.this.notify();
                }
            }
        });

        checkboxes = new JPanel();
        // Zero rows with two columns makes the grid add rows as the checkboxes come in.
        checkboxes.setLayout(new GridLayout(0, 2));
        matchCase = new JCheckBox("Match Case");
        wholeWords = new JCheckBox("Match Whole Words Only");
        backSearch = new JCheckBox("Backward Search");
        wrapSearch = new JCheckBox("Wrap Search");
        searchFromTop = new JCheckBox("From Top");
        matchMinusUnderscore = new JCheckBox("Match -/_");
        checkboxes.add(matchCase);
        checkboxes.add(wholeWords);
        checkboxes.add(backSearch);
        checkboxes.add(wrapSearch);
        checkboxes.add(backSearch);
        checkboxes.add(wrapSearch);
        checkboxes.add(searchFromTop);
        checkboxes.add(matchMinusUnderscore);

        buttons = new JPanel();
        buttons.setLayout(new GridLayout(0, 1));
        find = new JButton("Find");
        find.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                responseOnAction();
            }
        });
        close = new JButton("Close");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });
        find.setMnemonic('f');
        close.setMnemonic('c');
        buttons.add(find);
        buttons.add(close);

        toSearch = new JComboBox();
        // The combo is editable so the user can type a new string as well as pick one from the
        // history.
        toSearch.setEditable(true);

        getContentPane().add(toSearch, "North");
        getContentPane().add(buttons, "East");
        getContentPane().add(checkboxes, "Center");
        setResizable(false);
        pack();
    }

    public void setMatchCaseSelected(boolean b) {
        matchCase.setSelected(b);
    }

    public void setWholeWordsSelected(boolean b) {
        wholeWords.setSelected(b);
    }

    public void setBackwardSearchSelected(boolean b) {
        backSearch.setSelected(b);
    }

    public void setWrapSearchSelected(boolean b) {
        wrapSearch.setSelected(b);
    }

    public void setSearchFromTopSelected(boolean b) {
        searchFromTop.setSelected(b);
    }
    
    public void setMatchMinusUnderscoreSelected(boolean b) {
        matchMinusUnderscore.setSelected(b);
    }
    
    public void setVisible(boolean b, String def) {
    	// The parent is shown first, and the fields are reset only on the way to becoming visible.
    	super.setVisible(b);
    	if (b) {
    		param = null;
    		// A given default goes into the editor. Without one, the most recent history entry, at
    		// index 0, is selected, and an empty history leaves the editor as it was.
    		if (def != null) {
    			toSearch.getEditor().setItem(def);
    		} else if (toSearch.getItemCount() > 0) {
    			toSearch.setSelectedIndex(0);
    		}
    		Component editorComp = toSearch.getEditor().getEditorComponent();
    		// Selecting all the text lets typing replace it. The instanceof check guards against
    		// editors that are not text components.
    		if (editorComp instanceof JTextComponent) {
    			((JTextComponent)editorComp).selectAll();
    		}
    		Component c = getParent();

    		if (c != null) {
    			setLocationRelativeTo(c);
    		}
    		getRootPane().setDefaultButton(find);
            // The flag check keeps the Escape post-processor from being registered twice when the
            // dialog is reopened.
            if (!keyEventPostProcessorAdded) {
                addKeyEventPostProcessor();
            }
    	}
    }
    
    public void openDialog() {
    	// Use setVisible(true, word) instead
    }

    /**
     * Moves the string to the top of the history without duplicating it. For example, [b, a, c]
     * plus "a" removes "a" at index 1, inserts it at 0 to give [a, b, c], and selects it.
     */
    public void addItemToSearchList(String item) {
        removeItem(item);
        toSearch.insertItemAt(item, 0);
        toSearch.setSelectedIndex(0);
    }

    private void responseOnAction() {

        // Reads the editor's current text rather than the selected item, so text that was typed
        // but not committed is still searched. Null or empty text does nothing.
        Object o = toSearch.getEditor().getItem();
        String item = o != null ? o.toString() : null;
        if (item != null && item.length() > 0) {
            param = new FindParam();
            param.toSearch = item.toString();
            param.matchCase = matchCase.isSelected();
            param.wholeWords = wholeWords.isSelected();
            param.backSearch = backSearch.isSelected();
            param.wrapSearch = wrapSearch.isSelected();
            param.searchFromTop = searchFromTop.isSelected();
            param.matchMinusUnderscore = matchMinusUnderscore.isSelected();

            // Unticking after the option has been captured means only the first Find after ticking
            // "From Top" sends searchFromTop true; later Finds send false unless it is ticked
            // again.
            searchFromTop.setSelected(false);
            preview.find(param);
        }
    }

    /**
     * Only the first entry whose text equals the item is removed; entries are compared through
     * toString.
     */
    private void removeItem(String item) {
        int n = toSearch.getItemCount();

        for (int i = 0; i < n; i++) {
            if (toSearch.getItemAt(i).toString().equals(item)) {
                toSearch.removeItemAt(i);
                break;
            }
        }
    }

}
