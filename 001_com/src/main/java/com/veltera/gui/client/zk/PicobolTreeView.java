/*
 * Tree view widget whose constructor hands the tree model and its remote tree view to the parent.
 * It adds only the two interface flags, a null image component and empty destroy and font hooks.
 */
package com.veltera.gui.client.zk;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.TreeModel;

public class PicobolTreeView extends ZKTreeView implements PicobolWidget{
	public final String rcsid = "$Id: PicobolTreeView.java,v 1.2 2006/10/17 10:23:35 marco Exp $";
	private boolean activated, selfAct; 

	public PicobolTreeView( TreeModel model, RemoteTreeView rt ){
		super( model, rt );
	}
	@Override
	public void setActiveAccept(boolean b) {
		activated = b;
	}

	@Override
	public boolean getActiveAccept() {
		return activated;
	}

	/**
	 * Always null, like the tab, so there is no image part to address.
	 */
	@Override
	public Component getImageComponent() {
		return null;
	}
	
	@Override
	public void setSelfAct(boolean b) {
		selfAct = b;
	}

	@Override
	public boolean getSelfAct() {
		return selfAct;
	}

	@Override
	public void destroy() {
	}
	@Override
	public void setFontCmp( LocalFontCmp font ) {
	}


}
