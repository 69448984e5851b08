/*
 * Groups the integer codes used by the runtime's GUI calls: mouse operations and pointer shapes,
 * menu operations and item states, message-box kinds and replies, bitmap operations and errors,
 * event actions, command, notification and message identifiers, and tree-view and paged-list
 * values. Most groups are plain enumerations, while several are bit masks meant to be combined
 * with OR. Classes reach the constants by implementing this interface or by qualifying them with
 * GuiDef, and every field is implicitly public static final.
 */
package com.veltera.rts;

/**
 * This class defines some constants that are grouped by significance.
 *
 */

public interface GuiDef
{
	String rcsid = "$Id: GuiDef.java,v 1.1 2005/09/26 12:04:00 buildsys Exp $";

	// Defines for 'mouse'
	int TEST_MOUSE_PRESENCE = 0;
	int GET_MOUSE_STATUS = 1;
	int GET_MOUSE_SCREEN_STATUS = 2;
	int SET_MOUSE_POSITION = 3;
	int SET_MOUSE_SCREEN_POSITION = 4;
	int SET_MOUSE_SHAPE = 5;
	int SET_DELAYED_MOUSE_SHAPE = 6;
	int GET_MOUSE_SHAPE = 7;
	int CAPTURE_MOUSE = 8;
	int RELEASE_MOUSE = 9;
	int ENABLE_MOUSE = 10;
	int SET_MOUSE_HELP = 19;

	int ARROW_POINTER = 1;
	int BAR_POINTER = 2;
	int CROSS_POINTER = 3;
	int WAIT_POINTER = 4;
	int HELP_POINTER = 5;

	/**
	 * Each flag from AUTO_MOUSE_HANDLING to ALWAYS_ARROW_CURSOR is a distinct single bit, so they
	 * combine with OR: left down plus left up gives 0x0002 | 0x0004 = 0x0006, tested with (flags &
	 * ALLOW_LEFT_UP) != 0.
	 */
	int AUTO_MOUSE_HANDLING = 0x0001;
	int ALLOW_LEFT_DOWN = 0x0002;
	int ALLOW_LEFT_UP = 0x0004;
	int ALLOW_LEFT_DOUBLE = 0x0008;
	int ALLOW_MIDDLE_DOWN = 0x0010;
	int ALLOW_MIDDLE_UP = 0x0020;
	int ALLOW_MIDDLE_DOUBLE = 0x0040;
	int ALLOW_RIGHT_DOWN = 0x0080;
	int ALLOW_RIGHT_UP = 0x0100;
	int ALLOW_RIGHT_DOUBLE = 0x0200;
	int ALLOW_MOUSE_MOVE = 0x0400;
	int ALWAYS_ARROW_CURSOR = 0x0800;

	/**
	 * Sits at bit 0x4000, clear of the 0x0001 to 0x0800 run above, so it never overlaps those
	 * flags.
	 */
	int ALLOW_ALL_SCREEN_ACTIONS = 0x4000;

	// Defines for windows menu
	int WMENU_NEW = 1;
	int WMENU_DESTROY = 2;
	int WMENU_ADD = 3;
	int WMENU_CHANGE = 4;
	int WMENU_DELETE = 5;
	int WMENU_CHECK = 6;
	int WMENU_UNCHECK = 7;
	int WMENU_ENABLE = 8;
	int WMENU_DISABLE = 9;
	int WMENU_SHOW = 10;
	int WMENU_GET_MENU = 11;
	int WMENU_INPUT = 12;
	int WMENU_BLOCK = 13;
	int WMENU_UNBLOCK = 14;
	int WMENU_GET_BLOCK = 15;
	int WMENU_SET_BLOCK = 16;
	int WMENU_RELEASE = 17;
	int WMENU_GET_CONFIGURATION = 18;
	int WMENU_SET_CONFIGURATION = 19;
	int WMENU_REFRESH = 20;
	int WMENU_DESTROY_DELAYED = 21;
	int WMENU_GET_DELAYED_FLAG = 22;
	int WMENU_SET_DELAYED_FLAG = 23;
	int WMENU_NEW_POPUP = 26;
	int WMENU_POPUP = 27;

	/**
	 * W_UNCHECKED and W_ENABLED are both zero and cannot be tested with a mask; an item is
	 * unchecked or enabled exactly when the W_CHECKED or W_DISABLED bit is clear, and a checked,
	 * disabled item is 0x0011.
	 */
	int W_UNCHECKED = 0x0000;
	int W_CHECKED = 0x0001;
	int W_ENABLED = 0x0000;
	int W_DISABLED = 0x0010;
	int W_SEPARATOR = 0x0100;

	// Defines for 'windows message box'
	int WMERR_UNSUPPORTED = 0;
	int MB_OK = 1;
	int MB_YES_NO = 2;
	int MB_OK_CANCEL = 3;
	int MB_YES_NO_CANCEL = 4;
	/**
	 * Replies reuse 1 to 3, the same numbers as MB_OK to MB_OK_CANCEL, so a bare value does not
	 * show which group it belongs to.
	 */
	int MB_YES = 1;
	int MB_NO = 2;
	int MB_CANCEL = 3;
	int MB_DEFAULT_ICON = 1;
	int MB_WARNING_ICON = 2;
	int MB_ERROR_ICON = 3;

	// Defines for 'bitmap handling'
	int WBITMAP_DISPLAY = 1;
	int WBITMAP_DESTROY = 2;
	int WBITMAP_LOAD = 3;
	int WBITMAP_LOAD_IMAGELIST = 5;
	int WBITMAP_DESTROY_IMAGELIST = 6;

	int WBITMAP_NO_FILL = 1;
	int WBITMAP_NO_DOWNLOAD = 2;

	/**
	 * Failure codes run from zero at WBERR_UNSUPPORTED down to -5 at WBERR_MISSING_DLL.
	 */
	int WBERR_UNSUPPORTED = 0;
	int WBERR_FILE_ERROR = -1;
	int WBERR_NO_MEMORY = -2;
	int WBERR_NOT_BITMAP = -3;
	int WBERR_FORMAT_UNSUPPORTED = -4;
	int WBERR_MISSING_DLL = -5;

	// Constants for 'screen' reference variable
	int EVENT_ACTION_NORMAL = 0;
	int EVENT_ACTION_TERMINATE = 1;
	int EVENT_ACTION_CONTINUE = 2;
	int EVENT_ACTION_IGNORE = 3;
	int EVENT_ACTION_FAIL = 4;
	int EVENT_ACTION_COMPLETE = 5;
	/**
	 * Jumps from 5 to 7, so no event action has the value 6.
	 */
	int EVENT_ACTION_FAIL_TERMINATE = 7;

	int W_TIMEOUT = 99;
	int W_CONVERSION_ERROR = 98;
	int W_NO_FIELDS = 97;
	int W_EVENT = 96;
	int W_MESSAGE = 95;

	// Command identifiers
	int CMD_CLOSE = 1;
	int CMD_GOTO = 3;
	int CMD_CLICKED = 4;
	int CMD_DBLCLICK = 5;
	int CMD_ACTIVATE = 6;
	int CMD_TABCHANGED = 7;
	int CMD_HELP = 8;

	// Notification identifiers
	int NTF_SELCHANGE = 4099;
	/**
	 * With NTF_SELCHANGE at 4099 (0x1003), notification codes run 4099 to 4107 and then jump to
	 * 4114.
	 */
	int NTF_CHANGED = 4100;
	int NTF_PL_NEXT = 4101;
	int NTF_PL_PREV = 4102;
	int NTF_PL_NEXTPAGE = 4103;
	int NTF_PL_PREVPAGE = 4104;
	int NTF_PL_FIRST = 4105;
	int NTF_PL_LAST = 4106;
	int NTF_PL_SEARCH = 4107;
	int NTF_RESIZED = 4114;

	// Message identifiers
	int MSG_SB_NEXT = 16385;
	/**
	 * Message codes start at 16385 (0x4001) with MSG_SB_NEXT; 16418 and 16425 have no constant, so
	 * the set cannot be walked by incrementing.
	 */
	int MSG_SB_PREV = 16386;
	int MSG_SB_NEXTPAGE = 16387;
	int MSG_SB_PREVPAGE = 16388;
	int MSG_SB_THUMB = 16389;
	int MSG_SB_THUMBTRACK = 16390;
	int MSG_VALIDATE = 16391;
	int MSG_BEGIN_ENTRY = 16392;
	int MSG_FINISH_ENTRY = 16393;
	int MSG_CANCEL_ENTRY = 16394;
	int MSG_GOTO_CELL = 16395;
	int MSG_GOTO_CELL_MOUSE = 16396;
	int MSG_MENU_INPUT = 16397;
	int MSG_INIT_MENU = 16398;
	int MSG_END_MENU = 16399;
	int MSG_BITMAP_CLICKED = 16400;
	int MSG_BITMAP_DBLCLICK = 16401;
	int MSG_HEADING_CLICKED = 16402;
	int MSG_HEADING_DBLCLICK = 16403;
	int MSG_GOTO_CELL_DRAG = 16404;
	int MSG_HEADING_DRAGGED = 16405;
	int MSG_BEGIN_DRAG = 16406;
	int MSG_END_DRAG = 16407;
	int MSG_BEGIN_HEADING_DRAG = 16408;
	int MSG_END_HEADING_DRAG = 16409;
	int MSG_COL_WIDTH_CHANGED = 16410;
	int MSG_TV_SELCHANGING = 16411;
	int MSG_TV_SELCHANGE = 16412;
	int MSG_TV_EXPANDING = 16413;
	int MSG_TV_EXPANDED = 16414;
	int MSG_CLOSE = 16415;
	int MSG_SPIN_UP = 16416;
	int MSG_SPIN_DOWN = 16417;
	int MSG_PAGED_NEXT = 16419;
	int MSG_PAGED_PREV = 16420;
	int MSG_PAGED_NEXTPAGE = 16421;
	int MSG_PAGED_PREVPAGE = 16422;
	int MSG_PAGED_FIRST = 16423;
	int MSG_PAGED_LAST = 16424;
	// Message identifiers 2
	int MSG_GRID_RBUTTON_DOWN = 16426;
	int MSG_GRID_RBUTTON_UP = 16427;
	int MSG_TV_DBLCLICK = 16428;
	int MSG_WB_BEFORE_NAVIGATE = 16429;
	int MSG_WB_NAVIGATE_COMPLETE = 16430;
	int MSG_WB_DOWNLOAD_BEGIN = 16431;
	int MSG_WB_DOWNLOAD_COMPLETE = 16432;
	int MSG_WB_PROGRESS_CHANGE = 16433;
	int MSG_WB_STATUS_TEXT_CHANGE = 16434;
	int MSG_WB_TITLE_CHANGE = 16435;
	int MSG_AX_EVENT = 16436;

	// Action identifiers for 'set action' / 'inquire action'
	int ACTION_CUT = 1;
	int ACTION_COPY = 2;
	int ACTION_PASTE = 3;
	int ACTION_DELETE = 4;
	int ACTION_UNDO = 5;
	int ACTION_FIRST_PAGE = 10;
	int ACTION_LAST_PAGE = 11;
	int ACTION_CURRENT_PAGE = 12;
	int ACTION_HIDE_DRAG = 13;
	int ACTION_MINIMIZE = 20;
	int ACTION_MAXIMIZE = 21;
	int ACTION_RESTORE = 22;

	// Return values for paged lists
	int PAGED_AT_START = Integer.MAX_VALUE - 65534;
	/**
	 * Offsets from Integer.MAX_VALUE (2147483647) give three consecutive codes: PAGED_AT_START is
	 * 2147418113, this one 2147418114, PAGED_EMPTY 2147418115.
	 */
	int PAGED_AT_END = Integer.MAX_VALUE - 65533;
	int PAGED_EMPTY = Integer.MAX_VALUE - 65532;

	// Return values from '-search-grid'
	int GRDSRCH_NOT_FOUND = 0;
	int GRDSRCH_FOUND = 1;
	int GRDSRCH_WRAPPED = 2;

	// Return values from end of read-field events
	int GRFR_BLANK_PAST_END = -1;
	int GRFR_TERMINATING = -2;
	int GRFR_CELL_CLICKED = -3;
	int GRFR_NAVIGATION_KEY = -4;
	int GRFR_ESCAPE_KEY = -5;
	int GRFR_ENTER_KEY = -6;
	int GRFR_TAB_KEY = -7;

	/**
	 * SND_SYNC is zero, so synchronous play simply means SND_ASYNC is absent; the other three are
	 * single bits, e.g. SND_ASYNC | SND_LOOP = 0x0009.
	 */
	int SND_SYNC = 0x0000;
	int SND_ASYNC = 0x0001;
	int SND_LOOP = 0x0008;
	int SND_NOSTOP = 0x0010;

	// Values for placement
	long TVPLACE_FIRST = 0xFFFF0001L;
	int TVPLACE_LAST = 0;
	/**
	 * Like TVPLACE_FIRST this is long, because 0xFFFF0003L is 4294901763, above Integer.MAX_VALUE;
	 * an (int) cast yields -65533, and TVPLACE_FIRST's yields -65535.
	 */
	long TVPLACE_SORT = 0xFFFF0003L;

	// Values for navigation
	int TVNI_CHILD = 1;
	int TVNI_FIRST_VISIBLE = 2;
	int TVNI_NEXT = 3;
	int TVNI_NEXT_VISIBLE = 4;
	int TVNI_PARENT = 5;
	int TVNI_PREVIOUS = 6;
	int TVNI_PREVIOUS_VISIBLE = 7;
	int TVNI_ROOT = 8;

	// Values for expanding and collapsing
	int TVFLAG_COLLAPSE = 1;
	int TVFLAG_EXPAND = 2;

	int TVFLAG_PROGRAM = 0;
	int TVFLAG_MOUSE = 1;
	int TVFLAG_KEYBOARD = 2;

	int TVFLAG_NORMAL = 1;
	int TVFLAG_BOLD = 2;

	int PL_SORT_DEFAULT = 0;
	int PL_SORT_NONE = 1;
	int PL_SORT_NATIVE = 2;
	int PL_SORT_NATIVE_IGNORE_CASE = 3;

	// Bitmap Init
	int BM_CORNER_COLOR =  0x1000000;
}
