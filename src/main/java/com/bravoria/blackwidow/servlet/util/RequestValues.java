/*
 * Thin wrappers over the servlet request and session. They read parameters with an optional
 * fallback to a session attribute of the same name, and they store, read and remove session values
 * through the older putValue, getValue and removeValue session methods.
 */
package com.bravoria.blackwidow.servlet.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestValues {

	/**
	 * A null value is skipped, so passing null leaves any existing binding in place rather than
	 * removing it.
	 */
	public static void bindToSession(HttpSession session, String bindName, Object value) {

		if ( value != null ) {
			session.putValue(bindName, value);
		}
	}

	public static Object getFromSession(HttpSession session, String valueName) {
		return session.getValue(valueName);
	}

	public static String getParameter(HttpServletRequest req, String key) {
		return getParameter(req, key, false);
	}

	/**
	 * The request parameter wins. The session is consulted only when the flag is set, the
	 * parameter is missing and a session already exists, because getSession(false) never creates
	 * one. The session value must be a String or the cast fails.
	 */
	public static String getParameter(HttpServletRequest req, String key, boolean session) {
		String value = null;

		value = req.getParameter(key);
		if ( (value == null) && (session) && (req.getSession(false) != null) ) {
			value = (String)req.getSession(false).getValue(key);
		}

		return value;
	}

	public static String[] getParameterValues(HttpServletRequest req, String key) {
		return getParameterValues(req, key, false);
	}

	/**
	 * Same lookup order as getParameter; the session fallback must hold a String array.
	 */
	public static String[] getParameterValues(HttpServletRequest req, String key, boolean session) {
		String value[] = null;

		value = req.getParameterValues(key);
		if ( (value == null) && (session) && (req.getSession(false) != null) ) {
			value = (String[])req.getSession(false).getValue(key);
		}

		return value;
	}

	public static void removeFromSession(HttpSession session, String valueName) {
		session.removeValue(valueName);
	}
}
