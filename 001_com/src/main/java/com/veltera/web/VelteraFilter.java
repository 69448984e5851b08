/*
 * Servlet filter that, around each request, installs the runtime context kept in the HTTP session,
 * runs the rest of the chain, then stores back whatever unsetContext returns. The session
 * attribute key is the string form of the context class.
 */
package com.veltera.web;

import com.veltera.rts.VelteraSystem;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class VelteraFilter implements Filter {
	public static final String rcsid = "$Id: VelteraFilter.java,v 1.2 2006/05/05 16:08:22 devtwo Exp $";

	private static String attrName = VelteraSystem.Context.class.toString();
	private FilterConfig filterConfig;
	
	public void init(FilterConfig cfg) { 
		filterConfig = cfg; 
	}
	
	public void doFilter(ServletRequest req, ServletResponse res,
						FilterChain chain) throws IOException,ServletException {
		// getSession() creates a session when none exists, so the lookup below always has a
		// session to read.
		HttpSession session = ((HttpServletRequest)req).getSession();
		Object ctx = session.getAttribute(attrName);
		VelteraSystem.setContext((VelteraSystem.Context)ctx);
		chain.doFilter(req,res);
		ctx = VelteraSystem.unsetContext();
		session.setAttribute(attrName,ctx);
	}

	public void destroy() {
	}
}
