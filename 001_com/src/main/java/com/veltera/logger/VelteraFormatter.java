package com.veltera.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line per record: time, thread, level and message; a thrown exception follows with its
 * stack trace.
 */
public class VelteraFormatter extends Formatter {
	private static final String eol = System.getProperty("line.separator", "\n");
	private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * One SimpleDateFormat is shared and that class is not thread-safe, so format is synchronized.
	 */
	public synchronized String format(LogRecord record) {
		StringBuffer sb = new StringBuffer();
		sb.append(df.format(new Date(record.getMillis())));
		// This is the name of the thread running format; it is not taken from the record.
		sb.append(" [").append(Thread.currentThread().getName()).append("] ");
		sb.append(record.getLevel().getName()).append(' ');
		sb.append(formatMessage(record));
		sb.append(eol);
		if (record.getThrown() != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			record.getThrown().printStackTrace(pw);
			pw.close();
			sb.append(sw.toString());
		}
		return sb.toString();
	}
}
