/*
 * Unit suffixes, the absolute-position style prefix, a loading message and the broken-image
 * resource path, shared by the ZK wrappers for building CSS and sources.
 */
package com.veltera.gui.client.zk;

public interface ZKConstants {
	public static final String rcsid = "$Id$";

	/**
	 * Location and size both use px, and font sizes use pt.
	 */
	public static final String DEFAULT_STR = "px";

	public static final String LOCATION_STR = "px";
	public static final String SIZE_STR = "px";
	public static final String FONT_STR = "pt";
	public static final String POSITION_STR = "position:absolute;";
	public static final String WAIT_LOADING_MESSAGE = "Loading... Please wait until this screen is completely loaded.";
	public static final String BROKEN_IMAGE = "/resource/images/broken.png";
}
