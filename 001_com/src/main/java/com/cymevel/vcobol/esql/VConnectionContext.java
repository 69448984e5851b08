package com.cymevel.vcobol.esql;

import java.sql.Connection;

/** 
 * This is a public interface that allows our runUnit to return the current
 * connection & context given the connection's ESQL id.
 *
 */
public interface VConnectionContext {
	/**
	 * The connection id as given at connect time, not normalized.
	 */
	public String getID();
	public Connection getConnection();
	public void setContext( Object ctx);
	public Object getContext();
}
