/*
 * Drives a bitmap label on a ZK page from properties sent by the runtime, and can animate it by
 * stepping through frames of one image. setImage loads the picture from the client's id table and
 * sizes the control from it. setProp records the frame range, current frame, timer interval and
 * transparent colour. displayProp, setSize and the BmpTimer thread each cut frame bitmapNumber out
 * of image with ScreenUtility.getImage and hand it to the PicobolBmpLabel. The timer thread reads
 * and writes the same frame and image fields that the property calls change, and it runs until
 * goImage is cleared by a new timer value or by destroy.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;

import java.awt.Image;

import org.zkoss.image.AImage;

public class RemoteBitmap
  extends RemoteBaseGUIControl
{
    public final String rcsid = "$Id: RemoteBitmap.java,v 1.28 2009/02/27 13:49:56 gianni Exp $";

    /**
     * Animation thread started by the last accepted positive timer value while the label existed,
     * or null if none was started.
     */
    BmpTimer timer;
    /**
     * Frame indexes: the animation steps bitmapNumber from bitmapStart up to bitmapEnd and then
     * wraps.
     */
    int bitmapNumber = 1;
    /**
     * Set once the runtime picks a frame explicitly; from then on every redraw passes a null
     * AImage to the label.
     */
    boolean bitmapNumberset;
    int bitmapStart = 1;
    int bitmapEnd = 1;
    /**
     * Timer interval in milliseconds, ten for each unit of the A_BITMAP_TIMER value.
     */
    int bitmapTimer;
    /**
     * -1 means no transparent colour; any value of 0 or more is applied to image.
     */
    int transparentColor = -1;
    Image image;
    AImage aimage;
    boolean hasEvents;
    /**
     * True when a positive image id was requested but no LocalImage was found for it.
     */
    boolean brokenimg = false;


    /**
     * Background thread that advances one frame every timet milliseconds and redraws the label.
     */
    private class BmpTimer extends Thread
    {
        long timet;
        /**
         * Volatile so that a false written by setProp or destroy on another thread is seen here;
         * the loop then exits after finishing the pass in progress.
         */
        volatile boolean goImage = true;

        BmpTimer(long t)
        {
            timet = t;
        }

        public void run()
        {
            while ( goImage )
            {
                try
                {
                    sleep(timet);
                } catch(InterruptedException ie)
                {
                    Thread.currentThread().interrupt();
                }
                // Until initialize has created the label there is nothing to draw, so the tick is
                // skipped but the loop keeps running.
                if( guiComponent == null )
                {
                    continue;
                }

                parentWindow.enableDesktop();
                int current = bitmapNumber;
                // A start past the end is pulled down to the end: with start 5 and end 3, start
                // becomes 3 and every step past frame 3 wraps back to 3.
                if( bitmapStart > bitmapEnd )
                {
                    bitmapStart = bitmapEnd;
                }

                current++;

                // Wraps after the last frame: with start 1 and end 4, frame 4 is followed by frame
                // 1.
                if ( current > bitmapEnd )
                {
                    current = bitmapStart;
                }
                bitmapNumber = current;

                PicobolBmpLabel bmp = (PicobolBmpLabel) guiComponent;
                // Cuts the current frame out of image at the label's present size.
                Image currimage = ScreenUtility.getImage( bmp.intgetWidth(),bmp.intgetHeight(),image, bitmapNumber);
                if ( bitmapNumberset )
                {
                    aimage = null;
                }
                // A null frame leaves the label showing what it showed before.
                if ( currimage  != null )
                {
                    ((PicobolBmpLabel)guiComponent).setImage(currimage, aimage);
                }
                parentWindow.disableDesktop();
            }
        }


    } // BmpTimer


    public RemoteBitmap(GuiFactoryImpl gf)
    {
        super( gf );
    }


    /**
     * Redraws the current frame once initialize and setImage have run; if no frame can be cut and
     * setImage marked the image broken, the broken-image placeholder is shown instead.
     */
    public void displayProp()
    {
        if (guiComponent != null && ( image != null || brokenimg))
        {
            PicobolBmpLabel bmp = (PicobolBmpLabel) guiComponent;
            Image currimage = ScreenUtility.getImage( bmp.intgetWidth(), bmp.intgetHeight(), image, bitmapNumber);
            if ( bitmapNumberset )
            {
                aimage = null;
            }
            if ( currimage != null)
            {
                ((PicobolBmpLabel)guiComponent).setImage(currimage, aimage);
            }
            else if (brokenimg)
            {
                ((PicobolBmpLabel)guiComponent).setBrokenImage();
            }
        }
    }


    public float getDefaultHeight()
    {
        return -1;
    }


    public float getDefaultWidth()
    {
        return -1;
    }


    /**
     * Sizes are already in pixels; the cast truncates, so 12.7 becomes 12.
     */
    public int getGUIControlHeight(float h)
    {
        return (int)h;
    }


    public int getGUIControlWidth(float w)
    {
        return (int)w;
    }


    public String getTitle()
    {
        return null;
    }


    public String getValue()
    {
        return null;
    }


    public boolean hasStyle(String style)
    {
        return false;
    }


    public boolean hasEvents()
    {
        return hasEvents ;
    }


    /**
     * Creates the label only once; any later call returns at once.
     */
    public void initialize()
    {
        if (guiComponent != null)
        {
                return;
        }

        guiComponent = new PicobolBmpLabel();
        super.intInitialize();
    }


    protected void intFocusGained()
    {
    }


    public boolean isSelfAct()
    {
        return false;
    }


    public void setBorder(boolean t)
    {
    }


    public void setElementAt( int[] idxs)
    {
    }


    /**
     * Looks the id up in the client's table, treating an entry that is not a LocalImage as
     * missing; viewWidth, viewHeight and strip are not read.
     */
    public void setImage(int viewWidth, int viewHeight, int imageId, int strip)
    {
        LocalImage lim = null;
        try
        {
            lim = (LocalImage)gf.getClient().getId(imageId);
        }
        catch(ClassCastException cce)
        {
            lim = null;
        }

        // When no image is found the previous image stays in place; a positive id still marks it
        // broken, while an id of 0 or less changes nothing.
        if ( lim != null )
        {
            image = lim.getImage();
            aimage = lim.getAImage();
            brokenimg = false;
        }
        else if ( imageId > 0 )
        {
            brokenimg = true;
        }

        // A width or height still unset (0 or less) is taken from the image, e.g. a 32x48 image on
        // a control with width 0 and height 20 gives 32x20.
        if (image != null)
        {
            if ( transparentColor  >= 0 )
            {
                image = ScreenUtility.makeColorTransparent( image, transparentColor );
            }
            if ( width <= 0 || height <= 0 )
            {
                if ( width <= 0)
                {
                    width = image.getWidth(null);
                }
                if ( height <= 0 )
                {
                    height = image.getHeight(null);
                }
                if( guiComponent != null)
                {
                    guiComponent.setSize(width, height);
                }
            }

            updateLayoutManager();
        }
        else if ( brokenimg && guiComponent != null )
        {
            ((PicobolBmpLabel)guiComponent).setBrokenImage();
        }
    }


    /**
     * Returns "1" when a numeric property was accepted and "0" otherwise; a value that does not
     * parse as an int leaves every numeric field unchanged. Keys not handled here go to the base
     * class.
     */
    public String setProp(Integer key, String value, int length)
    {
        String Return = "0";
        int intValue = 0;

        boolean error = false;
        try
        {
            intValue = Integer.parseInt(value);
        } catch(NumberFormatException e)
        {
            error = true;
        }

        switch( key.intValue() )
        {
        case ParamsValues.A_HAS_EVENTS: // ADDEVENT
            // Any value other than "true" in any letter case gives false; this key always reports
            // "0".
            hasEvents = Boolean.valueOf(value).booleanValue();
            break;

        case ParamsValues.A_BITMAP_START: // BITMAP START
            if (! error)
            {
                bitmapStart = intValue;
                Return = "1";
            }
            break;

        case ParamsValues.A_BITMAP_NUMBER: // BITMAP VALUE
            if (! error)
            {
                bitmapNumber = intValue;
                bitmapNumberset = true;
                Return = "1";
            }
            break;


        case ParamsValues.A_BITMAP_TIMER: // TIMER
            if (! error)
            {
                // A value of 50 gives a frame every 500 ms; 0 or a negative value only stops the
                // running thread.
                bitmapTimer = intValue * 10;
                // A timer is started only when the component already exists and the value is
                // positive, and each call replaces the previous thread.
                if ( guiComponent != null )
                {
                    if ( timer != null )
                    {
                        timer.goImage = false;
                    }
                    if ( bitmapTimer > 0 )
                    {
                        timer = new BmpTimer(bitmapTimer);
                        timer.start();
                    }
                }
                Return = "1";
            }
            break;

        case ParamsValues.A_BITMAP_END: // BITMAP END
            if (! error)
            {
                bitmapEnd = intValue;
                Return = "1";
            }
            break;

        case ParamsValues.A_TRANSPARENT_COLOR: // TRANSPARENT
            if (! error)
            {
                transparentColor = intValue;
                // The stored image is replaced by its transparent version and the current frame is
                // redrawn at once; with no image yet the colour is only kept for setImage to
                // apply.
                if( image != null)
                {
                    image = ScreenUtility.makeColorTransparent( image, transparentColor );
                    if (guiComponent != null)
                    {
                        PicobolBmpLabel bmp = (PicobolBmpLabel) guiComponent;
                        Image currimage = ScreenUtility.getImage( bmp.intgetWidth(), bmp.intgetHeight(), image, bitmapNumber);
                        if ( currimage != null )
                            bmp.setImage(currimage, aimage);
                    }
                }
                Return = "1";
            }
            break;

        default:
            Return = super.setProp(key, value, length);
            break;
        }
        return Return;
    }


    public void setRowsCols(float rows, float cols)
    {
    }


    public void setTitle(String v)
    {
    }


    public String setValue(String v)
    {
        return v;
    }


    /**
     * Stops the animation thread before the base class tears the control down.
     */
    public void destroy()
    {
        if( timer != null)
        {
            timer.goImage = false;
        }
        super.destroy();
    }


    public void handleResponse(int action, int eventId)
    {
    }

    public void handleResponse(int action, RemoteRecordAccept rra)
    {
    }

    public void setCols(float c)
    {
    }


    public void setRows(float r)
    {
    }

    public boolean isInputField()
    {
        return false;
    }

    /**
     * A positive size from the parameters wins; otherwise the base class decides.
     */
    protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth )
    {
        if (ps.sizes>0 )
        {
            return ps.sizes;
        }
        return super.paramgetDefaultWidth(ps,origWidth);
    }

    public String getType()
    {
        return "bitmap";
    }


    /**
     * The old size is saved before super.setSize updates width and height, so the frame is recut
     * only when the size really changes, e.g. from 100x50 to 100x60.
     */
    public void setSize(int w, int h, boolean b)
    {

        int oldWidth = width;
        int oldHeight = height;
        super.setSize(w,h,b);

        if ( guiComponent != null && ( oldWidth != w || oldHeight != h  ) )
        {
            Image currimage = ScreenUtility.getImage(w,h,
                    image, bitmapNumber);
            if (bitmapNumberset)
            {
                aimage = null;
            }
            if (currimage != null)
            {
                ((PicobolBmpLabel)guiComponent).setImage(currimage, aimage);
            }
        }

    }
}
