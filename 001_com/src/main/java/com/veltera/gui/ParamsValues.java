/*
 * Defines two families of numeric identifiers and a name-to-number table for one of them. The
 * short P_ constants are message codes in three numeric bands: 1005 to 1067, 2000 to 2064, and
 * 3000 to 3004. Nothing in this class looks them up by name. The int A_ constants number the style
 * and property names from 1 to 283 with no gap, and a static initializer registers each one in
 * stylesAndProps under its upper-case, hyphenated name. getParamValue is the only reader of that
 * table: it upper-cases the caller's string and returns the matching Integer or null, and class
 * initialization fills the table before that method can first run.
 */
package com.veltera.gui;

import java.util.Hashtable;

/**
 * Message codes and style/property identifiers, with a lookup of the
 * identifiers by their style or property name.
 */
public class ParamsValues {
	/**
	 * This is an instance field, not static, so it exists only on ParamsValues objects. Every
	 * other member is static and is used without creating an instance. It plays no part in the
	 * codes, the table or the lookup.
	 */
	public final String rcsid = "$Id: ParamsValues.java,v 1.24 2009/02/05 11:42:32 devuser Exp $";
	/**
	 * Message codes in the 1005 to 1067 band. They are declared short, so each value must stay
	 * within -32768 to 32767; the largest code in the class, 3004, is far inside that. In
	 * arithmetic or comparisons they widen to int, so testing one against an int read from
	 * elsewhere needs no cast. The band starts at 1005, and no constant here takes 1000 to 1004.
	 */
	public static final short P_C_PROPERTY_UNSET = 1005;
	public static final short P_C_FONT = 1006;
	public static final short P_C_BORDER = 1007;
	public static final short P_C_COLOR_FOREGROUND_IDX = 1008;
	public static final short P_C_COLOR_BACKGROUND_IDX = 1009;
	public static final short P_C_TITLE = 1010;
	public static final short P_C_ENABLED = 1011;
	public static final short P_C_VALUE = 1012;
	public static final short P_C_MENU = 1013;
	public static final short P_C_INITIALIZE_TIME = 1014;
	public static final short P_C_SIZE = 1015;
	public static final short P_C_LOCATION = 1016;
	public static final short P_C_DISPLAY_PROP = 1017;
	public static final short P_C_IMAGE = 1018;
	public static final short P_C_PROP_ELEM_RET = 1019;
	public static final short P_C_VISIBLE = 1020;
	public static final short P_C_ACTIVE_ACCEPT = 1021;
	public static final short P_C_FOCUSABLE = 1022;
	public static final short P_C_DESTROY = 1023;
	public static final short P_C_PARENT_WINDOW = 1024;
	public static final short P_C_LABEL_FOR = 1025;
	public static final short P_C_VECTOR_PARAM = 1026;
	public static final short P_C_DIMENSION_0 = 1027;
	public static final short P_C_HEADER_GROUP = 1028;
	public static final short P_C_HG_VECTOR_PARAM = 1029;
	public static final short P_C_VECTOR_PARAM_TD = 1030;
	public static final short P_C_CREATE_REMOTE = 1031;
	public static final short P_C_CLONATE_REMOTE = 1032;
	public static final short P_C_NAME = 1033;
	public static final short P_C_MODIFY_SIZE = 1034;
	public static final short P_C_MODIFY_LINES = 1035;
	public static final short P_C_MODIFY_SIZES = 1036;
	public static final short P_C_MODIFY_LOCATION = 1037;
	public static final short P_C_MODIFY_AT_LINE = 1038;
	public static final short P_C_MODIFY_AT_COL = 1039;
	public static final short P_C_PARENT_TOOLBAR = 1040;
	public static final short P_C_SET_CONTROL_EDIT = 1041;
	public static final short P_C_GET_VALUE = 1042;
	public static final short P_C_LOAD_H_OFFSET = 1043;
	/**
	 * This code carries the P_W_ prefix, yet its value, 1044, lies inside the 1005 to 1067 run of
	 * P_C_ codes rather than the 2000 band. Code that sorts a message by numeric range will place
	 * it with the P_C_ group. Code that matches the exact value is unaffected by where it sits.
	 */
	public static final short P_W_REMOVE_SERVER_C = 1044;
	public static final short P_C_INT_STYLE_SET = 1045;
	public static final short P_C_INT_STYLE_UNSET = 1046;
	public static final short P_C_SIZE_RET = 1047;
	public static final short P_C_LOCATION_RET = 1048;
	public static final short P_C_WIDTH_IN_CELL = 1049;
	public static final short P_C_PARENT_CONTROL = 1050;
	public static final short P_C_VECTOR_PARAM_TOOL_B = 1051;
	/**
	 * No constant takes 1052: the run steps from 1051 to 1053 here. A table indexed by code minus
	 * 1005 would therefore have one slot that no constant fills. A new code given 1052 would not
	 * collide with any value in this class.
	 */
	public static final short P_C_PROPERTY_AI = 1053;
	public static final short P_C_PROPERTY_I = 1054;
	public static final short P_C_PROPERTY_AS = 1055;
	public static final short P_C_PROPERTY_S = 1056;
	public static final short P_C_PROPERTY_AB = 1057;
	public static final short P_C_PROPERTY_ASH = 1058;
	public static final short P_C_ADD_W = 1059;
	public static final short P_C_DISPLAY_POS = 1060;
	public static final short P_C_DISPLAY = 1061;
	public static final short P_C_REFRESH_VALUE = 1062;
	public static final short P_C_REQUEST_FOCUS = 1063;
	public static final short P_C_AT_Y_X = 1064;
	public static final short P_C_AT_Y = 1065;
	public static final short P_C_PROMPT_CHAR = 1066;
	public static final short P_C_INFO = 1067;
	/**
	 * The 2000 band of P_W_ codes starts here and runs to 2064. The P_C_ band tops out at 1067 and
	 * this one begins at 2000, so a range test places a value in its band. For example, 2017 falls
	 * between 2000 and 2064, and 1011 falls between 1005 and 1067.
	 */
	public static final short P_W_BASE_WND_ID = 2000;
	public static final short P_W_REMOVE_C = 2001;
	public static final short P_W_ADD = 2002;
	/**
	 * Same-named codes in the two bands are separate values. P_C_FONT is 1006 and P_W_FONT is
	 * 2003, and P_C_TITLE is 1010 while P_W_TITLE is 2005. A switch on the value therefore keeps
	 * each pair apart, and swapping one for the other selects a different branch.
	 */
	public static final short P_W_FONT = 2003;
	public static final short P_W_TITLE_BAR = 2004;
	public static final short P_W_TITLE = 2005;
	public static final short P_W_TITLE_POSITION = 2006;
	public static final short P_W_ACTIVE_WINDOW = 2007;
	public static final short P_W_TO_FRONT = 2008;
	public static final short P_W_RESIZABLE = 2009;
	public static final short P_W_LABEL_OFFSET = 2010;
	public static final short P_W_SYSTEM_MENU = 2011;
	public static final short P_W_MIN_SIZE = 2012;
	public static final short P_W_MAX_SIZE = 2013;
	public static final short P_W_MIN_LINES = 2014;
	public static final short P_W_MAX_LINES = 2015;
	public static final short P_W_VISIBLE = 2016;
	public static final short P_W_ENABLED = 2017;
	public static final short P_W_POPUP_AREA = 2018;
	public static final short P_W_ACTION = 2019;
	public static final short P_W_ICON = 2020;
	public static final short P_W_STYLE_SET = 2021;
	public static final short P_W_STYLE_UNSET = 2022;
	public static final short P_W_BACKGROUND_IDX = 2023;
	public static final short P_W_FOREGROUND_IDX = 2024;
	public static final short P_W_AUTO_RESIZE = 2025;
	public static final short P_W_MODAL = 2026;
	public static final short P_W_MENU = 2027;
	public static final short P_W_POPUP_MENU = 2028;
	public static final short P_W_SIZE = 2029;
	public static final short P_W_BUILD_LOCATION = 2030;
	public static final short P_W_CELL_WIDTH = 2031;
	public static final short P_W_CELL_HEIGHT = 2032;
	public static final short P_W_CURRENT_LINE = 2033;
	public static final short P_W_CURRENT_COLUMN = 2034;
	public static final short P_W_REMOVE_DESTROY = 2035;
	public static final short P_W_ERASE_FIELDS = 2036;
	public static final short P_W_ERASE_AREA = 2037;
	/**
	 * 2038 is skipped: P_W_ERASE_AREA is 2037 and this one is 2039, and no constant in the class
	 * uses 2038.
	 */
	public static final short P_W_LOCATION = 2039;
	public static final short P_W_HAVE_TERMINAL_OBJ = 2040;
	/**
	 * The two P_SW_ codes, 2041 and 2042, are numbered inside the P_W_ run rather than in a band
	 * of their own. A range test on 2000 to 2064 therefore counts them with the P_W_ codes, and
	 * only an exact-value match tells them apart.
	 */
	public static final short P_SW_BACKGROUND_IDX = 2041;
	public static final short P_SW_FOREGROUND_IDX = 2042;
	public static final short P_W_SCROLL = 2043;
	public static final short P_W_CURSOR = 2044;
	public static final short P_W_RET_SCREEN_LINE = 2045;
	public static final short P_W_RET_SCREEN_COL = 2046;
	public static final short P_W_REMOVE_TA_HEAD = 2047;
	/**
	 * P_W_GET_VALUE at 2048 and P_C_GET_VALUE at 1042 share a suffix but differ by band. The same
	 * holds for P_W_ACTIVE_ACCEPT at 2049 against P_C_ACTIVE_ACCEPT at 1021, and for the
	 * REQUEST_FOCUS pair at 2051 and 1063.
	 */
	public static final short P_W_GET_VALUE = 2048;
	public static final short P_W_ACTIVE_ACCEPT = 2049;
	public static final short P_W_CLEAR_FOCUS_OWNER = 2050;
	public static final short P_W_REQUEST_FOCUS = 2051;
	public static final short P_W_ADD_TOOLBAR = 2052;
	public static final short P_W_USER_COLORS = 2053;
	public static final short P_W_USER_GRAY = 2054;
	public static final short P_W_USER_WHITE = 2055;
	public static final short P_W_ENABLE_KEYBOARD = 2056;
	public static final short P_W_GET_CURSOR = 2057;
	public static final short P_W_DISABLE_KEYBOARD = 2058;
	public static final short P_W_SET_LAYOUT = 2059;
	public static final short P_W_DOCK_INFO = 2060;
	public static final short P_W_PROT_WITH_COLOR_C = 2061;
	public static final short P_W_ACCEPT_INFO = 2062;
	public static final short P_W_CHAR_CELL_WIDTH = 2063;
	public static final short P_W_CHAR_CELL_HEIGHT = 2064;
	/**
	 * The 3000 band holds five codes, 3000 to 3004, with no gaps. 3004 is the largest value of any
	 * constant in this class. Like every P_ code, these have no entry in stylesAndProps, so
	 * getParamValue never returns them.
	 */
	public static final short P_END_DISPLAY = 3000;
	public static final short P_END_ACCEPT = 3001;
	public static final short P_END_ACCEPT_OMITTED = 3002;
	public static final short P_END_MODIFY = 3003;
	public static final short P_END_INQUIRE = 3004;

	/**
	 * Style and property identifiers, numbered 1 to 283 with no gap and no repeat, and declared as
	 * int rather than short. Their values never meet the P_ codes: the largest here is 283 and the
	 * smallest P_ code is 1005, so one int field can hold either kind and still say which it is.
	 * Each identifier is also a value in stylesAndProps. To add one, declare the next number, 284,
	 * and put its name in the static block, or getParamValue will return null for that name.
	 */
	public static final int A_ACTION = 1;
	public static final int A_ALIGNMENT = 2;
	/**
	 * Numbers follow declaration order, not key order. A_AUTO_DECIMAL is 3 and A_AUTO is 4, yet
	 * the static block registers AUTO first. The order of the put calls never affects a value,
	 * because each key is paired with a fixed constant.
	 */
	public static final int A_AUTO_DECIMAL = 3;
	public static final int A_AUTO = 4;
	public static final int A_BCOLOR = 5;
	public static final int A_BEEP = 6;
	public static final int A_BITMAP_DEFAULT = 7;
	public static final int A_BITMAP_DISABLED = 8;
	public static final int A_BITMAP_END = 9;
	public static final int A_BITMAP_HANDLE = 10;
	public static final int A_BITMAP = 11;
	public static final int A_BITMAP_NUMBER = 12;
	public static final int A_BITMAP_PRESSED = 13;
	public static final int A_BITMAP_ROLLOVER = 14;
	public static final int A_BITMAP_ROLLOVER_SELECTED = 15;
	public static final int A_BITMAP_SELECTED = 16;
	public static final int A_BITMAP_START = 17;
	public static final int A_BITMAP_TIMER = 18;
	public static final int A_BITMAP_TRAILING = 19;
	public static final int A_BITMAP_WIDTH = 20;
	public static final int A_BLINK = 21;
	public static final int A_BOX = 22;
	public static final int A_BOXED = 23;
	public static final int A_BUSY = 24;
	public static final int A_CALENDAR_FONT = 25;
	public static final int A_CELL_BACKGROUND_COLOR = 26;
	public static final int A_CELL_BACKGROUND_COLOR_RGB = 27;
	public static final int A_CELL_COLOR = 28;
	public static final int A_CELL_CURRENT_BACKGROUND_COLOR = 29;
	public static final int A_CELL_CURRENT_COLOR = 30;
	public static final int A_CELL_CURRENT_FONT = 31;
	public static final int A_CELL_CURRENT_FOREGROUND_COLOR = 32;
	public static final int A_CELL_CURRENT_PROTECTION = 33;
	public static final int A_CELL_DATA = 34;
	public static final int A_CELL_FONT = 35;
	public static final int A_CELL_FOREGROUND_COLOR = 36;
	public static final int A_CELL_FOREGROUND_COLOR_RGB = 37;
	public static final int A_CELL_PROTECTION = 38;
	public static final int A_CLSID = 39;
	public static final int A_COLORS = 40;
	public static final int A_COLORS_RGB = 41;
	public static final int A_COLUMN_BACKGROUND_COLOR = 42;
	public static final int A_COLUMN_BACKGROUND_COLOR_RGB = 43;
	public static final int A_COLUMN_COLOR = 44;
	public static final int A_COLUMN_DIVIDERS = 45;
	public static final int A_COLUMN_FONT = 46;
	public static final int A_COLUMN_FOREGROUND_COLOR = 47;
	public static final int A_COLUMN_FOREGROUND_COLOR_RGB = 48;
	public static final int A_COLUMN_HIDING = 49;
	public static final int A_COLUMN_PROTECTION = 50;
	public static final int A_CONVERT = 51;
	public static final int A_CURSOR_BACKGROUND_COLOR = 52;
	public static final int A_CURSOR_BACKGROUND_COLOR_RGB = 53;
	public static final int A_CURSOR_COL = 54;
	public static final int A_CURSOR_COLOR = 55;
	public static final int A_CURSOR_FOREGROUND_COLOR = 56;
	public static final int A_CURSOR_FOREGROUND_COLOR_RGB = 57;
	public static final int A_CURSOR_FRAME_WIDTH = 58;
	public static final int A_CURSOR = 59;
	public static final int A_CURSOR_ROW = 60;
	public static final int A_CURSOR_X = 61;
	public static final int A_CURSOR_Y = 62;
	public static final int A_DATA_COLUMNS = 63;
	public static final int A_DATA_TYPES = 64;
	public static final int A_DECORATION_BACKGROUND = 65;
	public static final int A_DECORATION_BACKGROUND_RGB = 66;
	public static final int A_DISPLAY_COLUMNS = 67;
	public static final int A_DISPLAY_FORMAT = 68;
	public static final int A_DIVIDER_COLOR = 69;
	public static final int A_DIVIDER_COLOR_RGB = 70;
	public static final int A_DIVIDERS = 71;
	public static final int A_DRAG_BACKGROUND_COLOR = 72;
	public static final int A_DRAG_BACKGROUND_COLOR_RGB = 73;
	public static final int A_DRAG_COLOR = 74;
	public static final int A_DRAG_FOREGROUND_COLOR = 75;
	public static final int A_DRAG_FOREGROUND_COLOR_RGB = 76;
	public static final int A_ECHO = 77;
	public static final int A_END_COLOR = 78;
	public static final int A_END_COLOR_RGB = 79;
	public static final int A_ENSURE_VISIBLE = 80;
	public static final int A_ENTRY_REASON = 81;
	public static final int A_ERASE = 82;
	public static final int A_EVENT_LIST = 83;
	public static final int A_EXCEPTION_VALUE = 84;
	public static final int A_EXCLUDE_EVENT_LIST = 85;
	public static final int A_EXPAND = 86;
	public static final int A_FCOLOR = 87;
	public static final int A_FILE_POS = 88;
	public static final int A_FILL_CHAR = 89;
	public static final int A_FILL_COLOR2 = 90;
	public static final int A_FILL_COLOR2_RGB = 91;
	public static final int A_FILL_COLOR = 92;
	public static final int A_FILL_COLOR_RGB = 93;
	public static final int A_FILL_PERCENT = 94;
	public static final int A_FINISH_REASON = 95;
	public static final int A_FORMAT_STRING = 96;
	public static final int A_FORMAT_TYPE = 97;
	public static final int A_FULL_HEIGHT = 98;
	public static final int A_GO_BACK = 99;
	public static final int A_GO_FORWARD = 100;
	public static final int A_GO_HOME = 101;
	public static final int A_GO_SEARCH = 102;
	public static final int A_GROUP = 103;
	public static final int A_GROUP_VALUE = 104;
	public static final int A_HAS_BITMAPS = 105;
	public static final int A_HAS_CHILDREN = 106;
	public static final int A_HEADING_BACKGROUND_COLOR = 107;
	public static final int A_HEADING_BACKGROUND_COLOR_RGB = 108;
	public static final int A_HEADING_COLOR = 109;
	/**
	 * From A_ACTION to A_Y at 252 the names run in largely alphabetical order. From here on each
	 * new name simply takes the next number. Renumbering any existing constant would change what
	 * getParamValue returns for its name, as well as the value seen by every caller that uses the
	 * constant directly.
	 */
	public static final int A_HEADING_DIVIDER_COLOR = 110;
	public static final int A_HEADING_DIVIDER_COLOR_RGB = 111;
	public static final int A_HEADING_FONT = 112;
	public static final int A_HEADING_FOREGROUND_COLOR = 113;
	public static final int A_HEADING_FOREGROUND_COLOR_RGB = 114;
	public static final int A_HIDDEN_DATA = 115;
	public static final int A_HIGH_COLOR = 116;
	public static final int A_HIGH_COLOR_RGB = 117;
	public static final int A_HIGH = 118;
	public static final int A_HIGHLIGHT = 119;
	public static final int A_HINT = 120;
	public static final int A_HSCROLL_POS = 121;
	public static final int A_INIT_PARAMS = 122;
	/**
	 * The proposal identifiers, 266 to 272, are put in the table in a different order from their
	 * numbers. PROPOSALS-UNSORTED, at 270, is registered before PROPOSAL-INDEX, at 269. Because
	 * the table maps names to numbers, that order changes no result.
	 */
	public static final int A_INIT_SIGNATURE = 123;
	public static final int A_INSERTION_INDEX = 124;
	public static final int A_INSERT_ROWS = 125;
	public static final int A_INVERTED = 126;
	public static final int A_ITEM = 127;
	public static final int A_ITEM_TEXT = 128;
	public static final int A_ITEM_TO_ADD = 129;
	public static final int A_ITEM_TO_DELETE = 130;
	public static final int A_ITEM_TO_EMPTY = 131;
	public static final int A_ITEM_VALUE = 132;
	/**
	 * A_LABEL_OFFSET at 133 and P_W_LABEL_OFFSET at 2010 share a suffix but belong to separate
	 * families. Only the A_ one is reachable by name, under the key LABEL-OFFSET.
	 */
	public static final int A_LABEL_OFFSET = 133;
	public static final int A_LABELS_INCREMENT = 134;
	/**
	 * The print and save identifiers, 278 to 283, are the last ones declared. 283 is the top of
	 * the A_ range and the number the next identifier continues from.
	 */
	public static final int A_LAST_ROW = 135;
	public static final int A_LAYOUT_DATA = 136;
	public static final int A_LEADING_SHIFT = 137;
	public static final int A_LOW_COLOR = 138;
	public static final int A_LOW_COLOR_RGB = 139;
	public static final int A_LOW = 140;
	public static final int A_MAJOR_TICK_SPACING = 141;
	public static final int A_MASS_UPDATE = 142;
	public static final int A_MAXDAY_CHARACTERS = 143;
	public static final int A_MAX_HEIGHT = 144;
	public static final int A_MAX_LINES = 145;
	public static final int A_MAX_PROGRESS = 146;
	public static final int A_MAX_TEXT = 147;
	public static final int A_MAX_VAL = 148;
	public static final int A_MAX_WIDTH = 149;
	public static final int A_MIN_HEIGHT = 150;
	public static final int A_MINOR_TICK_SPACING = 151;
	public static final int A_MIN_VAL = 152;
	public static final int A_MIN_WIDTH = 153;
	public static final int A_MOVEABLE = 154;
	public static final int A_NAVIGATE_URL = 155;
	public static final int A_NEXT_ITEM = 156;
	public static final int A_NO_CLOSE = 157;
	public static final int A_NO_UPDOWN = 158;
	public static final int A_NUM_COL_HEADINGS = 159;
	public static final int A_NUM_ROWS = 160;
	public static final int A_OFF = 161;
	public static final int A_PAGE_SIZE = 162;
	public static final int A_PANEL_ALIGNMENT = 163;
	public static final int A_PANEL_BITMAP_ALIGNMENT = 164;
	public static final int A_PANEL_BITMAP = 165;
	public static final int A_PANEL_BITMAP_NUMBER = 166;
	public static final int A_PANEL_BITMAP_WIDTH = 167;
	public static final int A_PANEL_INDEX = 168;
	public static final int A_PANEL_STYLE = 169;
	public static final int A_PANEL_TEXT = 170;
	public static final int A_PANEL_WIDTHS = 171;
	public static final int A_PARENT = 172;
	public static final int A_PLACEMENT = 173;
	public static final int A_POSITION_SHIFT = 174;
	public static final int A_PROGRESS = 175;
	public static final int A_PROTECTION = 176;
	public static final int A_QUERY_INDEX = 177;
	public static final int A_RECORD_DATA = 178;
	public static final int A_RECORD_TO_ADD = 179;
	public static final int A_RECORD_TO_DELETE = 180;
	public static final int A_REFRESH = 181;
	public static final int A_REGION_BACKGROUND_COLOR = 182;
	public static final int A_REGION_BACKGROUND_COLOR_RGB = 183;
	public static final int A_REGION_COLOR = 184;
	public static final int A_REGION_FOREGROUND_COLOR = 185;
	public static final int A_REGION_FOREGROUND_COLOR_RGB = 186;
	public static final int A_REORDERING_COL_INDEX = 187;
	public static final int A_RESET_ALL = 188;
	public static final int A_RESET_GRID = 189;
	public static final int A_RESET_LIST = 190;
	public static final int A_RESET_TABS = 191;
	public static final int A_RESTORE_VALUE = 192;
	public static final int A_RIGHT = 193;
	public static final int A_ROW_BACKGROUND_COLOR = 194;
	public static final int A_ROW_BACKGROUND_COLOR_RGB = 195;
	public static final int A_ROW_BACKGROUND_COLOR_PATTERN = 196;
	public static final int A_ROW_BACKGROUND_COLOR_PATTERN_RGB = 197;
	public static final int A_ROW_COLOR = 198;
	public static final int A_ROW_COLOR_PATTERN = 199;
	public static final int A_ROW_DIVIDERS = 200;
	public static final int A_ROW_FONT = 201;
	public static final int A_ROW_FOREGROUND_COLOR = 202;
	public static final int A_ROW_FOREGROUND_COLOR_RGB = 203;
	public static final int A_ROW_FOREGROUND_COLOR_PATTERN = 204;
	public static final int A_ROW_FOREGROUND_COLOR_PATTERN_RGB = 205;
	public static final int A_ROW_HIDING = 206;
	public static final int A_ROW_PROTECTION = 207;
	public static final int A_SAME = 208;
	public static final int A_SEARCH_OPTIONS = 209;
	public static final int A_SEARCH_TEXT = 210;
	public static final int A_SECURE = 211;
	public static final int A_SELECTION_INDEX = 212;
	public static final int A_SELECTION_START_COL = 213;
	public static final int A_SELECTION_START = 214;
	public static final int A_SELECTION_START_ROW = 215;
	public static final int A_SELECTION_TEXT = 216;
	public static final int A_SEPARATION = 217;
	public static final int A_SHADING = 218;
	public static final int A_SHADOW = 219;
	public static final int A_SHOW_NONE = 220;
	public static final int A_SNAP_TO_TICKS = 221;
	public static final int A_SORTABLE_COLUMNS = 222;
	public static final int A_SORT_DATA = 223;
	public static final int A_SORT_ORDER = 224;
	public static final int A_STANDARD = 225;
	public static final int A_START_X = 226;
	public static final int A_START_Y = 227;
	public static final int A_STATUS_TEXT = 228;
	public static final int A_STOP_BROWSER = 229;
	public static final int A_SUNDAY_FOREGROUND = 230;
	public static final int A_SUNDAY_FOREGROUND_RGB = 231;
	public static final int A_TAB_INDEX = 232;
	public static final int A_TAB = 233;
	public static final int A_TAB_TEXT = 234;
	public static final int A_TAB_TO_ADD = 235;
	public static final int A_TAB_TO_DELETE = 236;
	public static final int A_TERMINATION_VALUE = 237;
	public static final int A_THUMB_POSITION = 238;
	public static final int A_THUMB_TRACK = 239;
	/**
	 * A_TITLE_POSITION at 240 and P_W_TITLE_POSITION at 2006 are unrelated values in separate
	 * families. A lookup of TITLE-POSITION yields 240, never 2006.
	 */
	public static final int A_TITLE_POSITION = 240;
	public static final int A_TRAILING_SHIFT = 241;
	public static final int A_TRANSPARENT_COLOR = 242;
	public static final int A_TRANSPARENT = 243;
	public static final int A_VALUE_FORMAT = 244;
	public static final int A_VIRTUAL_WIDTH = 245;
	public static final int A_VPADDING = 246;
	public static final int A_VSCROLL_POS = 247;
	public static final int A_WEEKDAY_FOREGROUND = 248;
	public static final int A_WEEKDAY_FOREGROUND_RGB = 249;
	public static final int A_WIDTH = 250;
	public static final int A_X = 251;
	public static final int A_Y = 252;
	public static final int A_OPEN_POPUP = 253;
	public static final int A_UPDATE_VALUE = 254;
	public static final int A_TAB_ENABLED = 255;
	public static final int A_HAS_EVENTS = 256;
	public static final int A_VALUE_MULTIPLE = 257;
	public static final int A_CSS_STYLE_NAME = 258;
	public static final int A_CELL_HINT = 259;
	public static final int A_PANEL_FOREGROUND_COLOR = 260;
	public static final int A_PANEL_FOREGROUND_COLOR_RGB = 261;
	public static final int A_PANEL_BACKGROUND_COLOR = 262;
	public static final int A_PANEL_BACKGROUND_COLOR_RGB = 263;
	public static final int A_PANEL_COLOR = 264;
	public static final int A_TEXT_NOROTATE = 265;
	public static final int A_PROPOSAL = 266;
	public static final int A_RESET_PROPOSALS = 267;
	public static final int A_PROPOSAL_TO_DELETE = 268;
	public static final int A_PROPOSAL_INDEX = 269;
	public static final int A_PROPOSALS_UNSORTED = 270;
	public static final int A_VISIBLE_PROPOSAL_COUNT = 271;
	public static final int A_PROPOSAL_DELAY = 272;
	public static final int A_ROW_CURSOR_COLOR = 273;
	public static final int A_ROW_CURSOR_BACKGROUND_COLOR = 274;
	public static final int A_ROW_CURSOR_FOREGROUND_COLOR = 275;
	public static final int A_ROW_CURSOR_BACKGROUND_COLOR_RGB = 276;
	public static final int A_ROW_CURSOR_FOREGROUND_COLOR_RGB = 277;
	public static final int A_PRINT = 278;
	public static final int A_PRINT_NO_PROMPT = 279;
	public static final int A_SAVE_AS = 280;
	public static final int A_SAVE_AS_NO_PROMPT = 281;
	public static final int A_FILE_NAME = 282;
	public static final int A_MOUSE_WHEEL_SCROLL = 283;

	/**
	 * Name-to-identifier table read by getParamValue. Each key is an A_ constant name with the A_
	 * prefix dropped and each underscore turned into a hyphen, all upper case. For example,
	 * A_CURSOR_COL is stored as CURSOR-COL mapped to 54. The table is a raw Hashtable, so reads
	 * come back as Object and need a cast to Integer. Hashtable methods are synchronized, so get
	 * calls from several threads are serialized on the table. The field is static but neither
	 * final nor private, so any class in com.veltera.gui can put or remove entries, and later
	 * lookups see those changes.
	 */
	static Hashtable stylesAndProps = new Hashtable();
	static {
		// This block runs once, when the JVM initializes the class, and that finishes before a
		// static method such as getParamValue can run. Each put wraps the int in a new Integer
		// object. Two lookups of the same name return the same stored object, but an Integer built
		// elsewhere with the same number is a different object. Compare results with equals or
		// intValue, not with ==.
		stylesAndProps.put("ACTION", new Integer(A_ACTION));
		stylesAndProps.put("ALIGNMENT", new Integer(A_ALIGNMENT));
		stylesAndProps.put("AUTO", new Integer(A_AUTO));
		// The key uses a hyphen where the constant has an underscore. So AUTO-DECIMAL finds 3, but
		// AUTO_DECIMAL finds nothing, because getParamValue changes only case, never punctuation.
		stylesAndProps.put("AUTO-DECIMAL", new Integer(A_AUTO_DECIMAL));
		stylesAndProps.put("BCOLOR", new Integer(A_BCOLOR));
		stylesAndProps.put("BEEP", new Integer(A_BEEP));
		stylesAndProps.put("BITMAP", new Integer(A_BITMAP));
		stylesAndProps.put("BITMAP-DEFAULT", new Integer(A_BITMAP_DEFAULT));
		stylesAndProps.put("BITMAP-DISABLED", new Integer(A_BITMAP_DISABLED));
		stylesAndProps.put("BITMAP-END", new Integer(A_BITMAP_END));
		stylesAndProps.put("BITMAP-HANDLE", new Integer(A_BITMAP_HANDLE));
		stylesAndProps.put("BITMAP-NUMBER", new Integer(A_BITMAP_NUMBER));
		stylesAndProps.put("BITMAP-PRESSED", new Integer(A_BITMAP_PRESSED));
		stylesAndProps.put("BITMAP-ROLLOVER", new Integer(A_BITMAP_ROLLOVER));
		// The call is wrapped over two lines only for width; the key is the single string
		// BITMAP-ROLLOVER-SELECTED, mapped to 15.
		stylesAndProps.put("BITMAP-ROLLOVER-SELECTED", new Integer(
				A_BITMAP_ROLLOVER_SELECTED));
		stylesAndProps.put("BITMAP-SELECTED", new Integer(A_BITMAP_SELECTED));
		stylesAndProps.put("BITMAP-START", new Integer(A_BITMAP_START));
		stylesAndProps.put("BITMAP-TIMER", new Integer(A_BITMAP_TIMER));
		stylesAndProps.put("BITMAP-TRAILING", new Integer(A_BITMAP_TRAILING));
		stylesAndProps.put("BITMAP-WIDTH", new Integer(A_BITMAP_WIDTH));
		stylesAndProps.put("BLINK", new Integer(A_BLINK));
		stylesAndProps.put("BOX", new Integer(A_BOX));
		stylesAndProps.put("BOXED", new Integer(A_BOXED));
		stylesAndProps.put("BUSY", new Integer(A_BUSY));
		stylesAndProps.put("CALENDAR-FONT", new Integer(A_CALENDAR_FONT));
		stylesAndProps.put("CELL-BACKGROUND-COLOR", new Integer(
				A_CELL_BACKGROUND_COLOR));
		stylesAndProps.put("CELL-BACKGROUND-COLOR-RGB", new Integer(
				A_CELL_BACKGROUND_COLOR_RGB));
		stylesAndProps.put("CELL-COLOR", new Integer(A_CELL_COLOR));
		stylesAndProps.put("CELL-CURRENT-BACKGROUND-COLOR", new Integer(
				A_CELL_CURRENT_BACKGROUND_COLOR));
		stylesAndProps.put("CELL-CURRENT-COLOR", new Integer(A_CELL_CURRENT_COLOR));
		stylesAndProps.put("CELL-CURRENT-FONT", new Integer(A_CELL_CURRENT_FONT));
		stylesAndProps.put("CELL-CURRENT-FOREGROUND-COLOR", new Integer(
				A_CELL_CURRENT_FOREGROUND_COLOR));
		stylesAndProps.put("CELL-CURRENT-PROTECTION", new Integer(
				A_CELL_CURRENT_PROTECTION));
		stylesAndProps.put("CELL-DATA", new Integer(A_CELL_DATA));
		stylesAndProps.put("CELL-FONT", new Integer(A_CELL_FONT));
		stylesAndProps.put("CELL-FOREGROUND-COLOR", new Integer(
				A_CELL_FOREGROUND_COLOR));
		stylesAndProps.put("CELL-FOREGROUND-COLOR-RGB", new Integer(
				A_CELL_FOREGROUND_COLOR_RGB));
		stylesAndProps.put("CELL-PROTECTION", new Integer(A_CELL_PROTECTION));
		stylesAndProps.put("CLSID", new Integer(A_CLSID));
		stylesAndProps.put("COLORS", new Integer(A_COLORS));
		stylesAndProps.put("COLORS-RGB", new Integer(A_COLORS_RGB));
		stylesAndProps.put("COLUMN-BACKGROUND-COLOR", new Integer(
				A_COLUMN_BACKGROUND_COLOR));
		stylesAndProps.put("COLUMN-BACKGROUND-COLOR-RGB", new Integer(
				A_COLUMN_BACKGROUND_COLOR_RGB));
		stylesAndProps.put("COLUMN-COLOR", new Integer(A_COLUMN_COLOR));
		stylesAndProps.put("COLUMN-DIVIDERS", new Integer(A_COLUMN_DIVIDERS));
		stylesAndProps.put("COLUMN-FONT", new Integer(A_COLUMN_FONT));
		stylesAndProps.put("COLUMN-FOREGROUND-COLOR", new Integer(
				A_COLUMN_FOREGROUND_COLOR));
		stylesAndProps.put("COLUMN-FOREGROUND-COLOR-RGB", new Integer(
				A_COLUMN_FOREGROUND_COLOR_RGB));
		stylesAndProps.put("COLUMN-HIDING", new Integer(A_COLUMN_HIDING));
		stylesAndProps.put("COLUMN-PROTECTION", new Integer(A_COLUMN_PROTECTION));
		stylesAndProps.put("CONVERT", new Integer(A_CONVERT));
		// CURSOR alone maps to 59, while CURSOR-COL maps to 54 and CURSOR-ROW to 60. A lookup
		// matches the whole key exactly and never a prefix, so cursor returns 59 and cursor-c
		// returns null.
		stylesAndProps.put("CURSOR", new Integer(A_CURSOR));
		stylesAndProps.put("CURSOR-BACKGROUND-COLOR", new Integer(
				A_CURSOR_BACKGROUND_COLOR));
		stylesAndProps.put("CURSOR-BACKGROUND-COLOR-RGB", new Integer(
				A_CURSOR_BACKGROUND_COLOR_RGB));
		stylesAndProps.put("CURSOR-COL", new Integer(A_CURSOR_COL));
		stylesAndProps.put("CURSOR-COLOR", new Integer(A_CURSOR_COLOR));
		stylesAndProps.put("CURSOR-FOREGROUND-COLOR", new Integer(
				A_CURSOR_FOREGROUND_COLOR));
		stylesAndProps.put("CURSOR-FOREGROUND-COLOR-RGB", new Integer(
				A_CURSOR_FOREGROUND_COLOR_RGB));
		stylesAndProps.put("CURSOR-FRAME-WIDTH", new Integer(A_CURSOR_FRAME_WIDTH));
		stylesAndProps.put("CURSOR-ROW", new Integer(A_CURSOR_ROW));
		stylesAndProps.put("CURSOR-X", new Integer(A_CURSOR_X));
		stylesAndProps.put("CURSOR-Y", new Integer(A_CURSOR_Y));
		stylesAndProps.put("DATA-COLUMNS", new Integer(A_DATA_COLUMNS));
		stylesAndProps.put("DATA-TYPES", new Integer(A_DATA_TYPES));
		stylesAndProps.put("DECORATION-BACKGROUND", new Integer(
				A_DECORATION_BACKGROUND));
		stylesAndProps.put("DECORATION-BACKGROUND-RGB", new Integer(
				A_DECORATION_BACKGROUND_RGB));
		stylesAndProps.put("DISPLAY-COLUMNS", new Integer(A_DISPLAY_COLUMNS));
		stylesAndProps.put("DISPLAY-FORMAT", new Integer(A_DISPLAY_FORMAT));
		stylesAndProps.put("DIVIDER-COLOR", new Integer(A_DIVIDER_COLOR));
		stylesAndProps.put("DIVIDER-COLOR-RGB", new Integer(A_DIVIDER_COLOR_RGB));
		stylesAndProps.put("DIVIDERS", new Integer(A_DIVIDERS));
		stylesAndProps.put("DRAG-BACKGROUND-COLOR", new Integer(
				A_DRAG_BACKGROUND_COLOR));
		stylesAndProps.put("DRAG-BACKGROUND-COLOR-RGB", new Integer(
				A_DRAG_BACKGROUND_COLOR_RGB));
		stylesAndProps.put("DRAG-COLOR", new Integer(A_DRAG_COLOR));
		stylesAndProps.put("DRAG-FOREGROUND-COLOR", new Integer(
				A_DRAG_FOREGROUND_COLOR));
		stylesAndProps.put("DRAG-FOREGROUND-COLOR-RGB", new Integer(
				A_DRAG_FOREGROUND_COLOR_RGB));
		stylesAndProps.put("ECHO", new Integer(A_ECHO));
		stylesAndProps.put("END-COLOR", new Integer(A_END_COLOR));
		stylesAndProps.put("END-COLOR-RGB", new Integer(A_END_COLOR_RGB));
		stylesAndProps.put("ENSURE-VISIBLE", new Integer(A_ENSURE_VISIBLE));
		stylesAndProps.put("ENTRY-REASON", new Integer(A_ENTRY_REASON));
		stylesAndProps.put("ERASE", new Integer(A_ERASE));
		stylesAndProps.put("EVENT-LIST", new Integer(A_EVENT_LIST));
		stylesAndProps.put("EXCEPTION-VALUE", new Integer(A_EXCEPTION_VALUE));
		stylesAndProps.put("EXCLUDE-EVENT-LIST", new Integer(A_EXCLUDE_EVENT_LIST));
		stylesAndProps.put("EXPAND", new Integer(A_EXPAND));
		stylesAndProps.put("FCOLOR", new Integer(A_FCOLOR));
		stylesAndProps.put("FILE-POS", new Integer(A_FILE_POS));
		stylesAndProps.put("FILL-CHAR", new Integer(A_FILL_CHAR));
		stylesAndProps.put("FILL-COLOR", new Integer(A_FILL_COLOR));
		stylesAndProps.put("FILL-COLOR-RGB", new Integer(A_FILL_COLOR_RGB));
		// The digit stays in the key. Upper-casing leaves digits unchanged, so fill-color2 finds
		// 90 and fill-color2-rgb finds 91.
		stylesAndProps.put("FILL-COLOR2", new Integer(A_FILL_COLOR2));
		stylesAndProps.put("FILL-COLOR2-RGB", new Integer(A_FILL_COLOR2_RGB));
		stylesAndProps.put("FILL-PERCENT", new Integer(A_FILL_PERCENT));
		stylesAndProps.put("FINISH-REASON", new Integer(A_FINISH_REASON));
		stylesAndProps.put("FORMAT-STRING", new Integer(A_FORMAT_STRING));
		stylesAndProps.put("FORMAT-TYPE", new Integer(A_FORMAT_TYPE));
		stylesAndProps.put("FULL-HEIGHT", new Integer(A_FULL_HEIGHT));
		stylesAndProps.put("GO-BACK", new Integer(A_GO_BACK));
		stylesAndProps.put("GO-FORWARD", new Integer(A_GO_FORWARD));
		stylesAndProps.put("GO-HOME", new Integer(A_GO_HOME));
		stylesAndProps.put("GO-SEARCH", new Integer(A_GO_SEARCH));
		stylesAndProps.put("GROUP", new Integer(A_GROUP));
		stylesAndProps.put("GROUP-VALUE", new Integer(A_GROUP_VALUE));
		stylesAndProps.put("HAS-BITMAPS", new Integer(A_HAS_BITMAPS));
		stylesAndProps.put("HAS-CHILDREN", new Integer(A_HAS_CHILDREN));
		stylesAndProps.put("HEADING-BACKGROUND-COLOR", new Integer(
				A_HEADING_BACKGROUND_COLOR));
		stylesAndProps.put("HEADING-BACKGROUND-COLOR-RGB", new Integer(
				A_HEADING_BACKGROUND_COLOR_RGB));
		stylesAndProps.put("HEADING-COLOR", new Integer(A_HEADING_COLOR));
		stylesAndProps.put("HEADING-DIVIDER-COLOR", new Integer(
				A_HEADING_DIVIDER_COLOR));
		stylesAndProps.put("HEADING-DIVIDER-COLOR-RGB", new Integer(
				A_HEADING_DIVIDER_COLOR_RGB));
		stylesAndProps.put("HEADING-FONT", new Integer(A_HEADING_FONT));
		stylesAndProps.put("HEADING-FOREGROUND-COLOR", new Integer(
				A_HEADING_FOREGROUND_COLOR));
		stylesAndProps.put("HEADING-FOREGROUND-COLOR-RGB", new Integer(
				A_HEADING_FOREGROUND_COLOR_RGB));
		stylesAndProps.put("HIDDEN-DATA", new Integer(A_HIDDEN_DATA));
		stylesAndProps.put("HIGH", new Integer(A_HIGH));
		stylesAndProps.put("HIGH-COLOR", new Integer(A_HIGH_COLOR));
		stylesAndProps.put("HIGH-COLOR-RGB", new Integer(A_HIGH_COLOR_RGB));
		stylesAndProps.put("HIGHLIGHT", new Integer(A_HIGHLIGHT));
		stylesAndProps.put("HINT", new Integer(A_HINT));
		stylesAndProps.put("HSCROLL-POS", new Integer(A_HSCROLL_POS));
		stylesAndProps.put("INIT-PARAMS", new Integer(A_INIT_PARAMS));
		stylesAndProps.put("INIT-SIGNATURE", new Integer(A_INIT_SIGNATURE));
		stylesAndProps.put("INSERTION-INDEX", new Integer(A_INSERTION_INDEX));
		stylesAndProps.put("INSERT-ROWS", new Integer(A_INSERT_ROWS));
		stylesAndProps.put("INVERTED", new Integer(A_INVERTED));
		stylesAndProps.put("ITEM", new Integer(A_ITEM));
		stylesAndProps.put("ITEM-TEXT", new Integer(A_ITEM_TEXT));
		stylesAndProps.put("ITEM-TO-ADD", new Integer(A_ITEM_TO_ADD));
		stylesAndProps.put("ITEM-TO-DELETE", new Integer(A_ITEM_TO_DELETE));
		stylesAndProps.put("ITEM-TO-EMPTY", new Integer(A_ITEM_TO_EMPTY));
		stylesAndProps.put("ITEM-VALUE", new Integer(A_ITEM_VALUE));
		stylesAndProps.put("LABEL-OFFSET", new Integer(A_LABEL_OFFSET));
		stylesAndProps.put("LABELS-INCREMENT", new Integer(A_LABELS_INCREMENT));
		stylesAndProps.put("LAST-ROW", new Integer(A_LAST_ROW));
		stylesAndProps.put("LAYOUT-DATA", new Integer(A_LAYOUT_DATA));
		stylesAndProps.put("LEADING-SHIFT", new Integer(A_LEADING_SHIFT));
		stylesAndProps.put("LOW", new Integer(A_LOW));
		stylesAndProps.put("LOW-COLOR", new Integer(A_LOW_COLOR));
		stylesAndProps.put("LOW-COLOR-RGB", new Integer(A_LOW_COLOR_RGB));
		stylesAndProps.put("MAJOR-TICK-SPACING", new Integer(A_MAJOR_TICK_SPACING));
		stylesAndProps.put("MASS-UPDATE", new Integer(A_MASS_UPDATE));
		stylesAndProps.put("MAXDAY-CHARACTERS", new Integer(A_MAXDAY_CHARACTERS));
		stylesAndProps.put("MAX-HEIGHT", new Integer(A_MAX_HEIGHT));
		stylesAndProps.put("MAX-LINES", new Integer(A_MAX_LINES));
		stylesAndProps.put("MAX-PROGRESS", new Integer(A_MAX_PROGRESS));
		stylesAndProps.put("MAX-TEXT", new Integer(A_MAX_TEXT));
		stylesAndProps.put("MAX-VAL", new Integer(A_MAX_VAL));
		stylesAndProps.put("MAX-WIDTH", new Integer(A_MAX_WIDTH));
		stylesAndProps.put("MIN-HEIGHT", new Integer(A_MIN_HEIGHT));
		stylesAndProps.put("MINOR-TICK-SPACING", new Integer(A_MINOR_TICK_SPACING));
		stylesAndProps.put("MIN-VAL", new Integer(A_MIN_VAL));
		stylesAndProps.put("MIN-WIDTH", new Integer(A_MIN_WIDTH));
		stylesAndProps.put("MOVEABLE", new Integer(A_MOVEABLE));
		stylesAndProps.put("NAVIGATE-URL", new Integer(A_NAVIGATE_URL));
		stylesAndProps.put("NEXT-ITEM", new Integer(A_NEXT_ITEM));
		stylesAndProps.put("NO-CLOSE", new Integer(A_NO_CLOSE));
		stylesAndProps.put("NO-UPDOWN", new Integer(A_NO_UPDOWN));
		stylesAndProps.put("NUM-COL-HEADINGS", new Integer(A_NUM_COL_HEADINGS));
		stylesAndProps.put("NUM-ROWS", new Integer(A_NUM_ROWS));
		stylesAndProps.put("OFF", new Integer(A_OFF));
		stylesAndProps.put("PAGE-SIZE", new Integer(A_PAGE_SIZE));
		stylesAndProps.put("PANEL-ALIGNMENT", new Integer(A_PANEL_ALIGNMENT));
		stylesAndProps.put("PANEL-BITMAP", new Integer(A_PANEL_BITMAP));
		stylesAndProps.put("PANEL-BITMAP-ALIGNMENT", new Integer(
				A_PANEL_BITMAP_ALIGNMENT));
		stylesAndProps.put("PANEL-BITMAP-NUMBER", new Integer(A_PANEL_BITMAP_NUMBER));
		stylesAndProps.put("PANEL-BITMAP-WIDTH", new Integer(A_PANEL_BITMAP_WIDTH));
		stylesAndProps.put("PANEL-INDEX", new Integer(A_PANEL_INDEX));
		stylesAndProps.put("PANEL-STYLE", new Integer(A_PANEL_STYLE));
		stylesAndProps.put("PANEL-TEXT", new Integer(A_PANEL_TEXT));
		stylesAndProps.put("PANEL-WIDTHS", new Integer(A_PANEL_WIDTHS));
		stylesAndProps.put("PARENT", new Integer(A_PARENT));
		stylesAndProps.put("PLACEMENT", new Integer(A_PLACEMENT));
		stylesAndProps.put("POSITION-SHIFT", new Integer(A_POSITION_SHIFT));
		stylesAndProps.put("PROGRESS", new Integer(A_PROGRESS));
		stylesAndProps.put("PROTECTION", new Integer(A_PROTECTION));
		stylesAndProps.put("QUERY-INDEX", new Integer(A_QUERY_INDEX));
		stylesAndProps.put("RECORD-DATA", new Integer(A_RECORD_DATA));
		stylesAndProps.put("RECORD-TO-ADD", new Integer(A_RECORD_TO_ADD));
		stylesAndProps.put("RECORD-TO-DELETE", new Integer(A_RECORD_TO_DELETE));
		stylesAndProps.put("REFRESH", new Integer(A_REFRESH));
		stylesAndProps.put("REGION-BACKGROUND-COLOR", new Integer(
				A_REGION_BACKGROUND_COLOR));
		stylesAndProps.put("REGION-BACKGROUND-COLOR-RGB", new Integer(
				A_REGION_BACKGROUND_COLOR_RGB));
		stylesAndProps.put("REGION-COLOR", new Integer(A_REGION_COLOR));
		stylesAndProps.put("REGION-FOREGROUND-COLOR", new Integer(
				A_REGION_FOREGROUND_COLOR));
		stylesAndProps.put("REGION-FOREGROUND-COLOR-RGB", new Integer(
				A_REGION_FOREGROUND_COLOR_RGB));
		stylesAndProps.put("REORDERING-COL-INDEX", new Integer(
				A_REORDERING_COL_INDEX));
		stylesAndProps.put("RESET-ALL", new Integer(A_RESET_ALL));
		stylesAndProps.put("RESET-GRID", new Integer(A_RESET_GRID));
		stylesAndProps.put("RESET-LIST", new Integer(A_RESET_LIST));
		stylesAndProps.put("RESET-TABS", new Integer(A_RESET_TABS));
		stylesAndProps.put("RESTORE-VALUE", new Integer(A_RESTORE_VALUE));
		stylesAndProps.put("RIGHT", new Integer(A_RIGHT));
		stylesAndProps.put("ROW-BACKGROUND-COLOR", new Integer(
				A_ROW_BACKGROUND_COLOR));
		stylesAndProps.put("ROW-BACKGROUND-COLOR-RGB", new Integer(
				A_ROW_BACKGROUND_COLOR_RGB));
		stylesAndProps.put("ROW-BACKGROUND-COLOR-PATTERN", new Integer(
				A_ROW_BACKGROUND_COLOR_PATTERN));
		stylesAndProps.put("ROW-BACKGROUND-COLOR-PATTERN-RGB", new Integer(
				A_ROW_BACKGROUND_COLOR_PATTERN_RGB));
		stylesAndProps.put("ROW-COLOR", new Integer(A_ROW_COLOR));
		stylesAndProps.put("ROW-COLOR-PATTERN", new Integer(A_ROW_COLOR_PATTERN));
		stylesAndProps.put("ROW-DIVIDERS", new Integer(A_ROW_DIVIDERS));
		stylesAndProps.put("ROW-FONT", new Integer(A_ROW_FONT));
		stylesAndProps.put("ROW-FOREGROUND-COLOR", new Integer(
				A_ROW_FOREGROUND_COLOR));
		stylesAndProps.put("ROW-FOREGROUND-COLOR-RGB", new Integer(
				A_ROW_FOREGROUND_COLOR_RGB));
		stylesAndProps.put("ROW-FOREGROUND-COLOR-PATTERN", new Integer(
				A_ROW_FOREGROUND_COLOR_PATTERN));
		stylesAndProps.put("ROW-FOREGROUND-COLOR-PATTERN-RGB", new Integer(
				A_ROW_FOREGROUND_COLOR_PATTERN_RGB));
		stylesAndProps.put("ROW-HIDING", new Integer(A_ROW_HIDING));
		stylesAndProps.put("ROW-PROTECTION", new Integer(A_ROW_PROTECTION));
		stylesAndProps.put("SAME", new Integer(A_SAME));
		stylesAndProps.put("SEARCH-OPTIONS", new Integer(A_SEARCH_OPTIONS));
		stylesAndProps.put("SEARCH-TEXT", new Integer(A_SEARCH_TEXT));
		stylesAndProps.put("SECURE", new Integer(A_SECURE));
		stylesAndProps.put("SELECTION-INDEX", new Integer(A_SELECTION_INDEX));
		stylesAndProps.put("SELECTION-START", new Integer(A_SELECTION_START));
		stylesAndProps.put("SELECTION-START-COL", new Integer(A_SELECTION_START_COL));
		stylesAndProps.put("SELECTION-START-ROW", new Integer(A_SELECTION_START_ROW));
		stylesAndProps.put("SELECTION-TEXT", new Integer(A_SELECTION_TEXT));
		stylesAndProps.put("SEPARATION", new Integer(A_SEPARATION));
		stylesAndProps.put("SHADING", new Integer(A_SHADING));
		stylesAndProps.put("SHADOW", new Integer(A_SHADOW));
		stylesAndProps.put("SHOW-NONE", new Integer(A_SHOW_NONE));
		stylesAndProps.put("SNAP-TO-TICKS", new Integer(A_SNAP_TO_TICKS));
		stylesAndProps.put("SORTABLE-COLUMNS", new Integer(A_SORTABLE_COLUMNS));
		stylesAndProps.put("SORT-DATA", new Integer(A_SORT_DATA));
		stylesAndProps.put("SORT-ORDER", new Integer(A_SORT_ORDER));
		stylesAndProps.put("STANDARD", new Integer(A_STANDARD));
		stylesAndProps.put("START-X", new Integer(A_START_X));
		stylesAndProps.put("START-Y", new Integer(A_START_Y));
		stylesAndProps.put("STATUS-TEXT", new Integer(A_STATUS_TEXT));
		stylesAndProps.put("STOP-BROWSER", new Integer(A_STOP_BROWSER));
		stylesAndProps.put("SUNDAY-FOREGROUND", new Integer(A_SUNDAY_FOREGROUND));
		stylesAndProps.put("SUNDAY-FOREGROUND-RGB", new Integer(
				A_SUNDAY_FOREGROUND_RGB));
		stylesAndProps.put("TAB", new Integer(A_TAB));
		stylesAndProps.put("TAB-INDEX", new Integer(A_TAB_INDEX));
		// TAB-ENABLED is numbered 255 but is put here among the TAB entries, before the block of
		// later additions below. Where a put sits in this block never matters, as long as its key
		// is unique.
		stylesAndProps.put("TAB-ENABLED", new Integer(A_TAB_ENABLED));
		stylesAndProps.put("TAB-TEXT", new Integer(A_TAB_TEXT));
		stylesAndProps.put("TAB-TO-ADD", new Integer(A_TAB_TO_ADD));
		stylesAndProps.put("TAB-TO-DELETE", new Integer(A_TAB_TO_DELETE));
		stylesAndProps.put("TERMINATION-VALUE", new Integer(A_TERMINATION_VALUE));
		stylesAndProps.put("THUMB-POSITION", new Integer(A_THUMB_POSITION));
		stylesAndProps.put("THUMB-TRACK", new Integer(A_THUMB_TRACK));
		stylesAndProps.put("TITLE-POSITION", new Integer(A_TITLE_POSITION));
		stylesAndProps.put("TRAILING-SHIFT", new Integer(A_TRAILING_SHIFT));
		stylesAndProps.put("TRANSPARENT", new Integer(A_TRANSPARENT));
		stylesAndProps.put("TRANSPARENT-COLOR", new Integer(A_TRANSPARENT_COLOR));
		stylesAndProps.put("VALUE-FORMAT", new Integer(A_VALUE_FORMAT));
		stylesAndProps.put("VIRTUAL-WIDTH", new Integer(A_VIRTUAL_WIDTH));
		stylesAndProps.put("VPADDING", new Integer(A_VPADDING));
		stylesAndProps.put("VSCROLL-POS", new Integer(A_VSCROLL_POS));
		stylesAndProps.put("WEEKDAY-FOREGROUND", new Integer(A_WEEKDAY_FOREGROUND));
		stylesAndProps.put("WEEKDAY-FOREGROUND-RGB", new Integer(
				A_WEEKDAY_FOREGROUND_RGB));
		stylesAndProps.put("WIDTH", new Integer(A_WIDTH));
		// The single-letter keys X and Y map to 251 and 252. Lowercase x or y also matches,
		// because getParamValue upper-cases its argument before the get.
		stylesAndProps.put("X", new Integer(A_X));
		stylesAndProps.put("Y", new Integer(A_Y));
		// The put calls from here on are not in alphabetical order. Nothing checks the table at
		// startup: a key put twice keeps the later value, and a name never put makes getParamValue
		// return null for it.
		stylesAndProps.put("OPEN-POPUP", new Integer(A_OPEN_POPUP));
		stylesAndProps.put("UPDATE-VALUE", new Integer(A_UPDATE_VALUE));
		stylesAndProps.put("HAS-EVENTS", new Integer(A_HAS_EVENTS));
		stylesAndProps.put("VALUE-MULTIPLE", new Integer(A_VALUE_MULTIPLE));
		stylesAndProps.put("CSS-STYLE-NAME", new Integer(A_CSS_STYLE_NAME));
		stylesAndProps.put("CELL-HINT", new Integer(A_CELL_HINT));
		stylesAndProps.put("PANEL-BACKGROUND-COLOR", new Integer(
				A_PANEL_BACKGROUND_COLOR));
		stylesAndProps.put("PANEL-BACKGROUND-COLOR-RGB", new Integer(
				A_PANEL_BACKGROUND_COLOR_RGB));
		stylesAndProps.put("PANEL-FOREGROUND-COLOR", new Integer(
				A_PANEL_FOREGROUND_COLOR));
		stylesAndProps.put("PANEL-FOREGROUND-COLOR-RGB", new Integer(
				A_PANEL_FOREGROUND_COLOR_RGB));
		stylesAndProps.put("PANEL-COLOR", new Integer(A_PANEL_COLOR));
		stylesAndProps.put("TEXT-NOROTATE", new Integer(A_TEXT_NOROTATE));
		stylesAndProps.put("PROPOSAL", new Integer(A_PROPOSAL));
		stylesAndProps.put("RESET-PROPOSALS", new Integer(A_RESET_PROPOSALS));
		stylesAndProps.put("PROPOSALS-UNSORTED", new Integer(A_PROPOSALS_UNSORTED));
		stylesAndProps.put("PROPOSAL-INDEX", new Integer(A_PROPOSAL_INDEX));
		stylesAndProps.put("PROPOSAL-TO-DELETE", new Integer(A_PROPOSAL_TO_DELETE));
		stylesAndProps.put("VISIBLE-PROPOSAL-COUNT", new Integer(
				A_VISIBLE_PROPOSAL_COUNT));
		stylesAndProps.put("PROPOSAL-DELAY", new Integer(A_PROPOSAL_DELAY));
		stylesAndProps.put("ROW-CURSOR-COLOR", new Integer(A_ROW_CURSOR_COLOR));
		stylesAndProps.put("ROW-CURSOR-BACKGROUND-COLOR", new Integer(
				A_ROW_CURSOR_BACKGROUND_COLOR));
		stylesAndProps.put("ROW-CURSOR-BACKGROUND-COLOR-RGB", new Integer(
				A_ROW_CURSOR_BACKGROUND_COLOR_RGB));
		stylesAndProps.put("ROW-CURSOR-FOREGROUND-COLOR", new Integer(
				A_ROW_CURSOR_FOREGROUND_COLOR));
		stylesAndProps.put("ROW-CURSOR-FOREGROUND-COLOR-RGB", new Integer(
				A_ROW_CURSOR_FOREGROUND_COLOR_RGB));
		stylesAndProps.put("PRINT", new Integer(A_PRINT));
		stylesAndProps.put("PRINT-NO-PROMPT", new Integer(A_PRINT_NO_PROMPT));
		stylesAndProps.put("SAVE-AS", new Integer(A_SAVE_AS));
		stylesAndProps.put("SAVE-AS-NO-PROMPT", new Integer(A_SAVE_AS_NO_PROMPT));
		stylesAndProps.put("FILE-NAME", new Integer(A_FILE_NAME));
		// This is the last registration, for the top identifier 283. After it the table holds 283
		// entries, one for each A_ constant, and none for any P_ code.
		stylesAndProps.put("MOUSE-WHEEL-SCROLL", new Integer(A_MOUSE_WHEEL_SCROLL));
	}

	// Case-insensitive lookup by name; null when the name is unknown.
	public static Integer getParamValue(String s) {
		// The method upper-cases the argument and does one exact get on stylesAndProps, so the
		// match ignores case but not spacing or punctuation. For example, Tab-Index becomes
		// TAB-INDEX and returns the Integer 232. A version with a leading space returns null,
		// because nothing is trimmed, and TAB_INDEX returns null, because the keys use hyphens. A
		// null argument throws NullPointerException from toUpperCase before the table is read. An
		// empty string returns null, since no key is empty. The no-argument toUpperCase applies
		// the JVM's default locale to the case mapping.
		Integer Return = (Integer) stylesAndProps.get(s.toUpperCase());
		// The method returns the stored Integer itself, or null for an unknown name. A caller that
		// unboxes the result to int without testing for null gets a NullPointerException on any
		// unknown name.
		return Return;
	}
}
