/*
 * Server-side SpoolPrinter that takes the same flat arguments as the remote interface and turns
 * them into the types SpoolPrinter uses. RGB components become Color objects, and font ids are
 * resolved through UserHandles. Bitmap positions and sizes are converted to points before a
 * PrintBitmapSrv command is queued. setup wraps the known print services, shows the factory's
 * printer dialog, and stores the chosen service in currentPrinter.
 */
package com.veltera.rts.print;

import com.veltera.gui.FontAttribute;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.server.FontCmp;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.UserHandles;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.IOException;
import java.util.Hashtable;

public class ServerSpoolPrinter extends SpoolPrinter implements SpoolPrinterInterface ,RuntimeErrorsNumbers {
	public final String rcsid = "$Id: ServerSpoolPrinter.java,v 1.5 2008/02/12 09:57:27 jsmith Exp $";

	public ServerSpoolPrinter(GuiFactory gf) {
		// init() runs only after the superclass constructor has stored gf.
		super(gf);
		init();
	}

	public void setGraphPen(int style,double width,int red,int green,int blue) {
		super.setGraphPen(style, width, new Color(red, green, blue));
	}

	public void setGraphBrush(int style,int red,int green,int blue) {
		super.setGraphBrush(style,new Color(red, green, blue));
	}

	public Point getPageLayout(Hashtable attrs) {
		return super.getPageLayout(attrs);
	}

	public void setFont(Hashtable attrs) {
		super.setFont(attrs);
	}

	/**
	 * A font id resolves to a font only if UserHandles maps it to a FontCmp; its attributes are
	 * converted to text attributes and passed to the attribute-based getFont. Any other object, or
	 * none, yields null.
	 */
	protected Font getFont(int fontId) {
		Object fcmp = UserHandles.getId(fontId);
		if (fcmp instanceof FontCmp) {
			return getFont(FontAttribute.convertToTextAttributes(((FontCmp)fcmp).getAttrs()));
		}
		else return null;
	}


	/**
	 * Image id 0 queues nothing. Type 1 means character cells. Types 2 and 3 convert inches or
	 * centimetres to points, so 2 inches gives 144.0 and 1 cm gives about 28.35. Type 4 passes
	 * values through unchanged. An unknown position type is logged, and its values are still used
	 * unchanged.
	 */
	public void printBitmap(int imageId,double row,double col,int locType,double height,double width,int sizeType) {
		if (imageId != 0) {
			boolean locCells = false;
			boolean sizeCells = false;
			switch (locType) {
			case 1:
				locCells = true;
				break;
			case 2: 
				row *= 72.0;  // inches to points
				col *= 72.0;
				break;
			case 3:
				row *= 28.34645652770996;  // centimetres to points
				col *= 28.34645652770996;
				break;
			case 4:
				break;
			default:
				System.err.println("printBitmap:Type "+locType+" not supported!");
				break;
			}
			switch (sizeType) {
			case 1: 
				sizeCells = true;
				break;
			case 2: 
				width*= 72.0; // inches to points
				height*= 72.0;
				break;
			case 3: 
				width*= 28.34645652770996; // centimetres to points
				height*= 28.34645652770996;
				break;
			case 4: 
				break;
			default:
				// An unknown size type is only reported when both width and height are non-zero,
				// so a call with no size (0, 0) stays silent.
				if (width != 0.0 && height != 0.0) {					
					System.err.println("printBitmap:Type "+sizeType+" not supported!");
				}
				break;
			}
			// The cell flags travel with the command, so the command can scale cell-based values
			// at print time.
			addCommand(new PrintBitmapSrv(gf,imageId, row, col, locCells, height, width, sizeCells)); 
		}
	}
	
	public boolean isServerSide() throws IOException {
		return true;
	}

	/**
	 * Returns false when services is null or the dialog returns null. Otherwise it returns true,
	 * even if the chosen wrapper matches none of the services.
	 */
	public boolean setup() {
		boolean Return = false;
        if (services != null) {
            MyPrintService mcp = null;
            MyPrintService[] mps = new MyPrintService[services.length]; 
            // Each service gets a wrapper, and the wrapper of the current printer becomes the
            // dialog's preselection.
            for(int i = services.length -1; i>=0;--i) {
                mps[i] = new MyPrintService(services[i]);
			    if (services[i].equals(currentPrinter)) {
                    mcp = mps[i];    
			    }
            }

	        // The dialog gets the wrappers, the preselected one and the attribute set aset, and
	        // returns the user's choice, or null.
	        mcp = (MyPrintService)(ScreenUtility.getGuiFactory().serverPrintDialog(null, 0, 0, mps, mcp, null, aset));
             
            if(mcp != null) {
                int cpIdx = -1;
                // Maps the chosen wrapper back to its service by equals. Because the loop runs
                // downwards, the lowest matching index wins.
                for(int i = mps.length -1;  i>=0;--i) {
                    if(mps[i].equals(mcp)) 
                        cpIdx = i;
                }

                if(cpIdx >= 0) {
                    currentPrinter = services[cpIdx];
				}
                Return = true;
            } else {
                Return = false;
            }
        } else {
            Return = false;
        }
		return Return;
	}
	
}
