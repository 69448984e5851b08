/*
 * Pairs an ImageIcon with a TextIcon through DoubleIcon and keeps both, so callers can get each
 * part back.
 */
package com.veltera.gui.client.swing;

import javax.swing.ImageIcon;

public class GraphTextIcon extends DoubleIcon {
public final String rcsid = "$Id: GraphTextIcon.java,v 1.1 2005/09/26 11:21:45 vendorco Exp $";


	ImageIcon graphicIcon;
	TextIcon textIcon;

	public GraphTextIcon(ImageIcon grIcon, TextIcon tIcon) {
		// The shorter constructors pass position 1 and offsets 0, 0 on to the full constructor.
		this(grIcon, tIcon, 1);
	}

	public GraphTextIcon(ImageIcon grIcon, TextIcon tIcon, int pos) {
		this(grIcon, tIcon, pos, 0, 0);
	}

	public GraphTextIcon(ImageIcon grIcon, TextIcon tIcon, int pos,
						  int ho, int vo) {
		super(grIcon, tIcon, pos, ho, vo);
		graphicIcon = grIcon;
		textIcon = tIcon;
	}
  
	public ImageIcon getGraphicIcon(){
		return graphicIcon;
	}
	public TextIcon getTextIcon(){
		return textIcon;
	}
}
