package com.veltera.compiler;

/**
 * List of control types used in SCREEN SECTION interface.<br>
 * All the fields of this interface are constants.
 */

public interface ControlsType {
	/**
	 * Control type codes are 1 to 20; WINDOW uses 100, kept apart from them.
	 */
	public static final String rcsid = "$Id: ControlsType.java,v 1.4 2006/09/28 09:01:57 gianni Exp $";

	/** Constant used for LABEL control type in COBOL dialect*/
	public static final int T_LABEL=1;
	/** Constant used for ENTRY-FIELD control type in COBOL dialect */
	public static final int T_ENTRY_FIELD=2;
	/** Constant used for PUSH-BUTTON control type in COBOL dialect */
	public static final int T_PUSH_BUTTON=3;
	/** Constant used for CHECK-BOX control type in COBOL dialect */
	public static final int T_CHECK_BOX=4;
	/** Constant used for RADIO-BUTTON control type in COBOL dialect */
	public static final int T_RADIO_BUTTON=5;
	/** Constant used for SCROLL-BAR control type in COBOL dialect */
	public static final int T_SCROLL_BAR=6;
	/** Constant used for LIST-BOX control type in COBOL dialect */
	public static final int T_LIST_BOX=7;
	/** Constant used for COMBO-BOX control type in COBOL dialect */
	public static final int T_COMBO_BOX=8;
	/** Constant used for FRAME control type in COBOL dialect */
	public static final int T_FRAME=9;
	/** Constant used for TAB control type in COBOL dialect */
	public static final int T_TAB=10;
	/** Constant used for BAR control type in COBOL dialect */
	public static final int T_BAR=11;
	/** Constant used for GRID control type in COBOL dialect */
	public static final int T_GRID=12;
	/** Constant used for BITMAP control type in COBOL dialect */
	public static final int T_BITMAP=13;
	/** Constant used for TREE-VIEW control type in COBOL dialect */
	public static final int T_TREE_VIEW=14;
	/** Constant used for WEB-BROWSER control type in COBOL dialect */
	public static final int T_WEB_BROWSER=15;
	/** Constant used for OLE control type in COBOL dialect */
	public static final int T_OLE=16;
	/** Constant used for STATUS-BAR control type in COBOL dialect */
	public static final int T_STATUS_BAR=17;
	/** Constant used for SLIDER control type in COBOL dialect */
	public static final int T_SLIDER=18;
	/** Constant used for JAVA-BEAN control type in COBOL dialect */
	public static final int T_JAVA_BEAN=19;
	/**
	 * Constant used for DATE-ENTRY control type in COBOL dialect.
	 */
	public static final int T_DATE_ENTRY=20;

	public static final int WINDOW=100;
}
