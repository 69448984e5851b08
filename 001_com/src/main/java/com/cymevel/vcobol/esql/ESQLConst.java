/*
 * Constants shared by the embedded SQL runtime: statement return codes, error numbers that index
 * the allErrors table of SQLSTATE and message pairs, and the codes for configured cursor types.
 * ESQL.esqlError and the fetch truncation warning read the table, and ESQL's static block maps the
 * cursor codes to JDBC scroll types.
 */
package com.cymevel.vcobol.esql;

/**
 * Each allErrors row is {SQLSTATE, message} at the index given by its ESQL_ constant; ESQL_JDBC
 * (19) bounds esqlError's search, and its row is the fallback. SQL_ERROR and SQL_NULL_DATA share
 * the value -1.
 */
public interface ESQLConst {
	
	// Return codes: success or error after a function call
	public static final int
		SQL_SUCCESS = 0,
		SQL_NO_DATA_FOUND = 100,
		SQL_ERROR = -1,
		SQL_INVALID_HANDLE = -2,
		SQL_NULL_DATA = -1;

	// Errors - indexes into the message and SQLSTATE table
	public static final int
		ESQL_SUCCESS = 0,
		ESQL_DUPLICATE_PREPARE = 1,
		ESQL_ALREADY_CONNECTED = 2,
		ESQL_INVALID_SEQUENCE = 3,
		ESQL_INVALID_PARAMETER = 4,
		ESQL_CURSOR_NOT_DECLARED = 5,
		ESQL_INVALID_HANDLE = 6,
		ESQL_NOT_SUPPORTED = 7,
		ESQL_INVALID_DRIVER = 8,
		ESQL_INVALID_DATASOURCE = 9,
		ESQL_INTERNAL_ERROR = 10,
		ESQL_CONN_EXCEPTION = 11,
		ESQL_CONN_UNABLE = 12,
		ESQL_CONN_NAME_IN_USE = 13,
		ESQL_CONN_NOT_FOUND = 14,
		ESQL_CONN_REJECTED = 15,
		ESQL_CONN_FAILURE = 16,
		ESQL_CONN_TRANS_UNKNOWN = 17,
		ESQL_DATA_TRUNCATION = 18,
		ESQL_JDBC = 19;

	// SQLSTATE and error message for each error:
	public static final String[][] allErrors = { { "00000", "" }, 							// 0;
			{ "IN001", "Duplicate PREPARE name " },	// 1
			{ "IN002", "Already connected " },		// 2
			{ "IN003", "Invalid sequence " },		// 3
			{ "IN004", "Invalid paramater " },		// 4
			{ "IN005", "Cursor not declared " },	// 5
			{ "IN006", "Invalid handle " },			// 6
			{ "IN007", "Not supported call "}, 		// 7
			{ "IN008", "Invalid JDBC driver " },	// 8
			{ "IN009", "Invalid data source " },	// 9
			{ "IN999", "Internal error " },			// 10
			{ "08000", "Connection exception " },	// 11
			{ "08001", "Unable to establish connection " }, // 12
			{ "08002", "Connection name in use " },			// 13
			{ "08003", "Connection does not exist " },		// 14
			{ "08004", "Server rejected the connection " }, // 15
			{ "08006", "Connection failure " },				// 16
			{ "08007", "Transaction resolution unknown " }, // 17
			{ "01004", "String data, right truncation " },	// 18
			{ "00000", "" } }; // 19

	/**
	 * Values accepted for .jdbc.cursor.type: 1 forward only, 2 scroll-insensitive, 3
	 * scroll-sensitive; the default is 1.
	 */
	public static final int
		CURS_FORWARD_ONLY = 1,
		CURS_SCROLL_INSENSITIVE = 2,
		CURS_SCROLL_SENSITIVE = 3;
}
