package com.veltera.gui;

import com.veltera.rts.GuiDef;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * ParamElementMenu contains the information 
 *  for the methods related to the menu.
 * Instances are created through the static factory methods.
 */
public class ParamElementMenu extends ParamVElement
{
	public static final String rcsid="$Id: ParamElementMenu.java,v 1.1 2008/04/18 07:57:10 asmith Exp $";
	//--------------------------------------------
	// serial
	//-------------------------------------------

	private static final long serialVersionUID  = 5432435256563L;

	//--------------------------------------------
	// attributes and flags
	//-------------------------------------------
	
	private int serverId;
	private int param2;
	private int param3;
	private int param4;
	private int param5;
	private String text;

    
    /**
     * Public no-argument constructor used by Externalizable to build an empty instance that
     * readExternal then fills.
     */
    public ParamElementMenu()
    {
    }

    //-----------------------------------------------//
    // Private constructor
    //-----------------------------------------------//
    private ParamElementMenu(int serverId,int opCode)
    {
    	type = (short) opCode;
    	this.serverId = serverId;
    }
        
    //-----------------------------------------------//
    // Get methods
    //-----------------------------------------------//
    public int getServerId(){return serverId;}
    /**
     * param2 to param5 are reused per operation, so these getters mean something only for the
     * matching type; for example getXCoordinate is valid for a popup (27) and getMenuFlags for add
     * or change (3, 4).
     */
    public int getXCoordinate(){return param3;}
    public int getYCoordinate(){return param4;}
    public int getParentWindowId(){return param2;}

    public int getMenuPosition(){return param2;}
    public int getMenuFlags(){return param3;}
    /**
     * Add and change keep the menu id in param4 because param2 already holds the position; every
     * other operation keeps it in param2.
     */
    public int getMenuId(){
    	switch (type) {
    	case GuiDef.WMENU_ADD: // add
    	case GuiDef.WMENU_CHANGE: // change
    		return param4;
    	default:
    		return param2;
    	}
    }
    public String getMenuText(){return text;}
    public int getSubmenuServerId(){return param5;}
    public int getImageId(){return param3;}
    public int getBitmapNumber(){return param4;}
    public int getBitmapWidth(){return param5;}


    //-----------------------------------------------//
    // Static factories
    //-----------------------------------------------//


/**
 * This Factory method is used to create a new Menu
 * 
 * @param serverId int      : Server Id                   
 * @return ParamElementMenu : container with the infos on the Method
 */ 
	public static ParamElementMenu New (int serverId)
	{
		return new ParamElementMenu(serverId,GuiDef.WMENU_NEW);
	}
	

/**
 * This Factory method is used to create a new popup Menu
 * 
 * @param serverId int      : Server Id                   
 * @return ParamElementMenu : container with the infos on the Method
 */ 
	public static ParamElementMenu NewPopup (int serverId)
	{
		// A new popup menu is created with code 26, which carries only the server id in the
		// stream.
		return new ParamElementMenu(serverId,GuiDef.WMENU_NEW_POPUP);
	}


	
/**
 * This Factory method is used to pop up a Menu 
 * Parent = winId, XCoord = x, YCoord = y 
 * 
 * @param serverId int           : Server Id                   
 * @param winId int              : parent window id
 * @param x int                  : x Coord
 * @param y int                  : y Coord
 * @return ParamElementMenu      : container with the infos on the Method
 */
	public static ParamElementMenu Popup (int serverId,int winId,int x,int y)
	{
		// Code 27 writes three ints after the server id: window id, x and y, in that order.
		ParamElementMenu menu = new ParamElementMenu(serverId,GuiDef.WMENU_POPUP);
		menu.initPopup(winId,x,y);
		return menu;
	}
	/**
	 * Argument order must match the read order in readExternal: window, x, y.
	 */
	private void initPopup(int p2,int p3,int p4)
	{
		param2 = p2; param3 = p3; param4 = p4;
	}




/**
 * This Factory method is used to change a Menu on the Position position with flags text id smServerId
 * 
 * @param serverId int     : Server Id                   
 * @param position int     : position of the item
 * @param flags int        : flags for menu
 * @param text String      : Menu string
 * @param id int           : Id of the menu
 * @param smServerId int   : Server Id of the submenu
 * @return ParamElementMenu 
 */
	public static ParamElementMenu Change (int serverId,int position,int flags,String text,int id,int smServerId)
	{
		// Change (4) and add (3) share the same layout and serialization; only the type code
		// differs.
		ParamElementMenu menu = new ParamElementMenu(serverId,GuiDef.WMENU_CHANGE);
		menu.initAdd(position,flags,text,id,smServerId);
		return menu;
	}

/**
 * This Factory method is used to Add a Menu on the Position position with flags text id smServerId
 * 
 * @param serverId int     : Server Id
 * @param position int     : position of the item
 * @param flags int        : flags for menu
 * @param text String      : Menu string
 * @param id int           : Id of the menu
 * @param smServerId int   : Server Id of the submenu
 * @return ParamElementMenu
 */
	public static ParamElementMenu Add (int serverId,int position,int flags,String text,int id,int smServerId)
	{
		ParamElementMenu menu = new ParamElementMenu(serverId,GuiDef.WMENU_ADD);
		menu.initAdd(position,flags,text,id,smServerId);
		return menu;
	}

	
	/**
	 * The text sits between param3 and param4 on the wire, so the serialized order is position,
	 * flags, text, id, submenu server id, not the parameter order.
	 */
	private void initAdd(int p2,int p3,String t,int p4,int p5)
	{
		param2 = p2; param3 = p3; text = t;  param4 = p4; param5 = p5;
	}



/**
 * This Factory method is used to Destroy a Menu
 * 
 * @param serverId int           : Server Id
 * @return ParamElementMenu
 */
	public static ParamElementMenu Destroy (int serverId)
	{
		return new ParamElementMenu(serverId,GuiDef.WMENU_DESTROY);
	}

/**
 * This Factory method is used to Destroy a Menu delayedly
 * 
 * @param serverId int           : Server Id
 * @return ParamElementMenu
 */
	public static ParamElementMenu DestroyDelayed (int serverId)
	{
		// Codes 1, 2, 21, 13, 14, 17 and 26 carry only the server id; readExternal and
		// writeExternal have no case for them.
		return new ParamElementMenu(serverId,GuiDef.WMENU_DESTROY_DELAYED);
	}

/**
 * This Factory method is used to Delete a Menu Id
 * 
 * @param serverId int           : Server Id
 * @param id int                 : Menu Id
 * @return ParamElementMenu
 */
	public static ParamElementMenu Delete (int serverId,int id)
	{
		ParamElementMenu menu = new ParamElementMenu(serverId,GuiDef.WMENU_DELETE);
		menu.initDelete(id);
		return menu;
	}
	private void initDelete(int p2) {param2 = p2;}
	

/**
 * This Factory method is used to delete the bitmap of a Menu Id
 * 
 * @param serverId int           : Server Id
 * @param id int                 : Menu Id
 * @return ParamElementMenu
 */
	public static ParamElementMenu DeleteBitmap (int serverId,int id)
	{
		// Delete-bitmap (30) reuses the delete layout: a single menu id in param2.
		ParamElementMenu menu = new ParamElementMenu(serverId,30);
		menu.initDelete(id);
		return menu;
	}


/**
 * This Factory method is used to Enable a Menu Id
 * 
 * @param serverId int           : Server Id
 * @param id int                 : Menu Id
 * @return ParamElementMenu
 */
	public static ParamElementMenu Enable (int serverId,int id)
	{
		ParamElementMenu menu = new ParamElementMenu(serverId,GuiDef.WMENU_ENABLE);
		menu.initEnable(id);
		return menu;
	}
	public static ParamElementMenu Disable (int serverId,int id)
	{
		ParamElementMenu menu = new ParamElementMenu(serverId,GuiDef.WMENU_DISABLE);
		menu.initEnable(id);
		return menu;
	}
	private void initEnable(int p2) {param2 = p2;}


/**
 * This Factory method is used to Check a Menu Id
 * 
 * @param serverId int           : Server Id
 * @param id int                 : Menu Id
 * @return ParamElementMenu
 */
	public static ParamElementMenu Check (int serverId,int id)
	{
		ParamElementMenu menu = new ParamElementMenu(serverId,GuiDef.WMENU_CHECK);
		menu.initCheck(id);
		return menu;
	}
	public static ParamElementMenu Uncheck (int serverId,int id)
	{
		ParamElementMenu menu = new ParamElementMenu(serverId,GuiDef.WMENU_UNCHECK);
		menu.initCheck(id);
		return menu;
	}
	private void initCheck(int p2) {param2 = p2;}


/**
 * This Factory method is used to add a Bitmap
 * 
 * @param serverId int           : Server Id
 * @param menuId int   : menu id
 * @param imageId int  : image id
 * @param bmpNumber int : Number of bitmap
 * @param bmpWidth int  : Bitmap Width
 * @return ParamElementMenu
 */
	public static ParamElementMenu AddBitmap (int serverId,int menuId,int imageId,int bmpNumber,int bmpWidth)
	{
		ParamElementMenu menu = new ParamElementMenu(serverId,28);
		menu.initAddBitmap(menuId,imageId,bmpNumber,bmpWidth);
		return menu;
	}

	
	public static ParamElementMenu ChangeBitmap (int serverId,int menuId,int imageId,int bmpNumber,int bmpWidth)
	{
		ParamElementMenu menu = new ParamElementMenu(serverId,29);
		menu.initAddBitmap(menuId,imageId,bmpNumber,bmpWidth);
		return menu;
	}
	private void initAddBitmap(int p2,int p3, int p4,int p5)
	{
		param2 = p2; param3 = p3; param4 = p4; param5 = p5;
	}



/**
 * This Factory method is used to Block a Menu 
 * 
 * @param serverId int            : Server Id
 * @return ParamElementMenu
 */
	public static ParamElementMenu Block (int serverId)
	{
		return new ParamElementMenu(serverId,GuiDef.WMENU_BLOCK);
	}

/**
 * This Factory method is used to UnBlock a Menu 
 * 
 * @param serverId int            : Server Id
 * @return ParamElementMenu
 */
	public static ParamElementMenu Unblock (int serverId)
	{
		return new ParamElementMenu(serverId,GuiDef.WMENU_UNBLOCK);
	}

/**
 * This Factory method is used to Release a Menu 
 * 
 * @param serverId int            : Server Id
 * @return ParamElementMenu
 */
	public static ParamElementMenu Release (int serverId)
	{
		return new ParamElementMenu(serverId,GuiDef.WMENU_RELEASE);
	}

/**
 * This Factory method is used to show a Menu " SHOW EXPLICITLY" 
 * 
 * @param serverId int          : Server Id
 * @param winId int             : window id
 * @return ParamElementMenu
 */
	public static ParamElementMenu Show (int serverId,int winId)
	{
		ParamElementMenu menu = new ParamElementMenu(serverId,GuiDef.WMENU_SHOW);
		menu.initShow(winId);
		return menu;
	}
	private void initShow(int p2) {param2 = p2;}


/**
 * This Factory method is used to show a popup Menu 
 * 
 * @param serverId int          : Server Id
 * @param winId int             : window id
 * @return ParamElementMenu
 */
	public static ParamElementMenu ShowPopup (int serverId,int winId)
	{
		// Show popup uses code 2028, which does not fit in a byte, so the type must travel as a
		// short.
		ParamElementMenu menu = new ParamElementMenu(serverId,2028);
		menu.initShowPopup(winId);
		return menu;
	}
	private void initShowPopup(int p2) {param2 = p2;}


	


	
	//-----------------------------------------------//
	// Methods for serial operations 
	//-----------------------------------------------//

    public void readExternal(ObjectInput in)throws IOException,ClassNotFoundException
    {
    	super.readExternal(in);
    	serverId = in.readInt();
    	switch (type)
    	{
    	case GuiDef.WMENU_ADD:
    	case GuiDef.WMENU_CHANGE:
    	 initAdd(in.readInt(),in.readInt(),in.readUTF(),in.readInt(),in.readInt());
    	 break;
    	case GuiDef.WMENU_DELETE:
    	case 30:
    	 initDelete(in.readInt());
    	 break;
    	case GuiDef.WMENU_CHECK:
    	case GuiDef.WMENU_UNCHECK:
    	 initCheck(in.readInt());
    	 break;
    	case GuiDef.WMENU_ENABLE:
    	case GuiDef.WMENU_DISABLE:    	
    		initEnable(in.readInt());
   		break;
    	case GuiDef.WMENU_SHOW:
    		initShow(in.readInt());
    		break;
    	case 2028:
    		initShowPopup(in.readInt());
    		break;
    	case GuiDef.WMENU_POPUP:
    		initPopup(in.readInt(),in.readInt(),in.readInt());
    		break;
    	case 28:
    	case 29:
    		initAddBitmap(in.readInt(),in.readInt(),in.readInt(),in.readInt());
    		break;
    	}
    }

	/**
	 * Each case must write exactly what the matching readExternal case reads, or the following
	 * data in the stream goes out of step.
	 */
	public void writeExternal(ObjectOutput out)throws IOException
    {
		super.writeExternal(out);
		out.writeInt(serverId);
		switch (type)
    	{
    	case GuiDef.WMENU_ADD:
    	case GuiDef.WMENU_CHANGE:
    		out.writeInt(param2);
    		out.writeInt(param3);
    		// writeUTF fails on a null string, so add and change need non-null text.
    		out.writeUTF(text);
    		out.writeInt(param4);
    		out.writeInt(param5);
    		break;
    	case GuiDef.WMENU_CHECK:
    	case GuiDef.WMENU_UNCHECK:
      case GuiDef.WMENU_DELETE:
      case 30:
    	case GuiDef.WMENU_ENABLE:
    	case GuiDef.WMENU_DISABLE:
    		out.writeInt(param2);    		
    		break;
    	case GuiDef.WMENU_SHOW:
    		out.writeInt(param2);    		
    		break;
    	case GuiDef.WMENU_POPUP:
    		out.writeInt(param2); out.writeInt(param3);out.writeInt(param4);    		
    		break;
    	case 2028:
    		out.writeInt(param2);     		
    		break;    		
    	case 28:
    	case 29:
    		out.writeInt(param2); out.writeInt(param3);out.writeInt(param4);  out.writeInt(param5); 		
    		break;
    	   	    	
    	}
    }


    
}
