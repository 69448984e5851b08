/*
 * Backs a checkbox on a ZK page, either a plain titled box or a bitmap-style box whose looks come
 * from frames of an image. Properties, styles, rows and title sent by the runtime are first kept
 * in fields; once initialize has built the PicobolCheckbox they are copied onto it, and later
 * changes go to both. Sizes are converted between character cells and pixels through the font and
 * fixed insets, with bitmap style measured in pixels. A user click goes through responseOnAction,
 * which settles the checked state by the active-accept and self-act rules and then queues a
 * CMD_CLICKED event carrying a RemoteRecordAccept.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.rts.GuiDef;

import java.awt.Image;
import java.awt.Rectangle;

import org.zkoss.image.AImage;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;

public class RemoteCheckBox
  extends RemoteBaseGUIControl
{
    /**
     * Pixels added to a text-style width in getGUIControlWidth.
     */
    private final static float DEFAULT_WIDTH_INSETS = 17;
    /**
     * Lower bound in pixels for every height from getGUIControlHeight, and the default height of a
     * bitmap-style box.
     */
    private final static float MINIMUM_HEIGHT = 15;
    public final String rcsid = "$Id: RemoteCheckBox.java,v 1.31 2008/05/23 15:15:29 gianni Exp $";

    /**
     * Cached checked state; getValue reads this field, not the component.
     */
    boolean state;
    /**
     * Read by isSelfAct only while no component exists.
     */
    boolean selfAct;
    boolean leftText;
    /**
     * Row count from setRowsCols; two or more rows make initialize turn multiline on.
     */
    float rows;
    /**
     * Frame numbers for each look of a bitmap-style box, passed to the component unchanged.
     */
    int bitmapNumber;
    int bitmapDisabled;
    int bitmapPressed;
    int bitmapSelected;
    int bitmapRollover;
    int bitmapRolloverSelected;
    /**
     * If still 0 when setImage runs, it is set to the view width.
     */
    int bitmapWidth;

    boolean flat;
    boolean multiline;
    boolean vtop;
    int titlePosition;


    /**
     * Constructor for the RemoteCheckBox object
     */
    public RemoteCheckBox(GuiFactoryImpl gf)
    {
        super( gf );
    }


    public void displayProp()
    {
    }


    /**
     * Gets the defaultWidth attribute of the RemoteCheckBox object
     *
     * @return The defaultWidth value
     */
    public float getDefaultWidth()
    {
        // In cells: the title's screen width divided by the width of "0", plus 1.2, e.g. a title
        // of 60 px with "0" at 6 px gives 11.2. Bitmap style gives 16, and no title gives 0.
        if (bitmapStyle)
        {
            return 16;
        }
        else if( title != null && title.length() > 0 )
        {
            return font.computeScreenWidth(title) /
                   font.computeScreenWidth("0")+1.2f ;
        }
        return 0;
    }


    /**
     * Gets the defaultHeight attribute of the RemoteCheckBox object
     *
     * @return The defaultHeight value
     */
    public float getDefaultHeight()
    {
        // Bitmap style is measured in pixels, so it defaults to MINIMUM_HEIGHT; text style
        // defaults to one line.
        if ( bitmapStyle )
        {
            return MINIMUM_HEIGHT;
        }
        return 1.0f;
    }

    /**
     * Bitmap style takes h as pixels, text style multiplies lines by the font height; either
     * result is raised to at least 15, so one line in a 12 px font gives 15.
     */
    public int getGUIControlHeight(float h)
    {
        int Return;
        if ( bitmapStyle )
        {
            Return = (int)h;
        }
        else
        {
            Return = (int)(font.getHeight()*h);
        }
        if ( Return < MINIMUM_HEIGHT )
        {
            Return = (int)MINIMUM_HEIGHT;
        }
        return Return;
    }

    /**
     * Text style: w cells times the font width plus 17, e.g. 10 cells at 7 px gives 87; w of 0 or
     * less gives 0. Bitmap style truncates w as pixels.
     */
    public int getGUIControlWidth(float w)
    {
        int Return = 0;
        if ( bitmapStyle )
        {
            Return = (int)w;
        }
        else if ( w > 0 )
        {
            Return = (int)((font.getWidth() * w)+DEFAULT_WIDTH_INSETS);
        }
        return Return;
    }

    /**
     * Gets the title attribute of the RemoteCheckBox object
     *
     * @return The title value
     */
    public String getTitle()
    {
        return title;
    }


    /**
     * Gets the value attribute of the RemoteCheckBox object
     *
     * @return The value value
     */
    public String getValue()
    {
        // Reports the cached state as "1" or "0".
        boolean status = getState();
        if (status)
        {
            return "1";
        }
        return "0";
    }


    /**
     * the init method of the RemoteCheckBox object
     */
    public void initialize()
    {
        // Builds the component only once, then pushes every value gathered beforehand onto it, so
        // properties and styles set early are not lost.
        if (guiComponent != null)
        {
                return;
        }

        guiComponent = new PicobolCheckbox();
        PicobolCheckbox cb = (PicobolCheckbox) guiComponent;
        if ( cssstylename != null )
        {
            guiComponent.setSclass( cssstylename );
        }
        else
        {
            guiComponent.setSclass("veltera_checkbox");
        }

        super.intInitialize();
        cb.setMultiline(multiline || rows >= 2 );
        cb.setHasBitmap(bitmapStyle);
        // Left text and title position are pushed only when set, leaving the component's own
        // setting otherwise.
        if (leftText)
        {
            cb.setLeftText(leftText);
        }
        if (titlePosition > 0)
        {
            cb.setTitlePosition(titlePosition);
        }
        cb.setVTop(vtop);
        if (title != null)
        {
            setTitle(title);
        }
        cb.setBitmapWidth(bitmapWidth);
        cb.setBitmapNumber(bitmapNumber);
        cb.setBitmapDisabled(bitmapDisabled);
        cb.setBitmapRollover(bitmapRollover);
        cb.setBitmapPressed(bitmapPressed);
        cb.setBitmapSelected(bitmapSelected);
        cb.setBitmapRolloverSelected(bitmapRolloverSelected);
        guiComponent.setSelfAct(selfAct);
        // Goes through setState so the component is touched only when it differs from the cached
        // value.
        setState(state);

        cb.setFlat(flat);

        // Without an image component the ZK onCheck event drives the response; with one, clicks on
        // the image are caught instead and its image state is updated before responding.
        if (getImageComponent() == null )
        {
            ((PicobolCheckbox)guiComponent).
                addEventListener("onCheck",new EventListener()
            {
                public void onEvent(Event evt)
                {
                    responseOnAction();
                }
            });
        }
        else
        {
            getImageComponent().
                addEventListener( "onClick",new EventListener()
            {
                public void onEvent(Event evt)
                {
                    ((PicobolCheckbox)guiComponent).setImageState();
                    responseOnAction();
        }
            });
        }
    }


    /**
     * Runs for each user click on the box or its image.
     */
    void responseOnAction()
    {
        CobolEventCouple cc = null;
        cc = new CobolEventCouple( this,
                                 new RemoteRecordAccept( 16,
                                                         17, 1001) );

        // When no accept is active and the box does not act on its own, both the cached state and
        // the component are set to the inverse of what the component now shows; otherwise the
        // cached state simply follows the component.
        if( ! getActiveAccept() && ! isSelfAct())
        {
            setState( ! ((PicobolCheckbox)guiComponent).isChecked() );
        }
        else
        {
            state = ((PicobolCheckbox)guiComponent).isChecked();
        }
        ((PicobolCheckbox)guiComponent).setCheckedImage();
        // Queued only after the state and the checked image have been settled.
        pushEvent(cc ,   GuiDef.CMD_CLICKED );
    }


    /**
     * Always updates the cached state; the component is changed only if it exists and its checked
     * value differs.
     */
    void setState(boolean b)
    {
        state = b;
    boolean mm;
        if(guiComponent != null && (mm = ((PicobolCheckbox)guiComponent).isChecked()) != b )
        {
            ((PicobolCheckbox)guiComponent).setChecked(b);
        }
    }


    boolean getState()
    {
        return state;
    }


    protected void intFocusGained()
    {
    }


    /**
     * Once the component exists its flag is the one that counts, since setStyle writes to both.
     */
    public boolean isSelfAct()
    {
        if ( guiComponent != null )
        {
            return guiComponent.getSelfAct();
        }
        return selfAct;
    }


    public void setBorder(boolean t)
    {
    }


    public void setElementAt( int[] idxs)
    {
    }


    /**
     * The viewWidth and viewHeight arguments are replaced by the inset-adjusted size from
     * getBounds; strip is not read. Text-style boxes and zero-width bounds return without loading
     * anything.
     */
    public void setImage(int viewWidth, int viewHeight, int imageId, int strip)
    {
        Rectangle r = getBounds();
        viewWidth = r.width;
        viewHeight = r.height;
        if( viewWidth == 0 || !bitmapStyle)
        {
            return;
        }
        boolean brokenimg = false;
        LocalImage lim = null;
        try
        {
            // An id bound to something other than a LocalImage is treated as missing.
            lim = (LocalImage)gf.getClient().getId(imageId);
        }
        catch(ClassCastException cce)
        {
            lim = null;
        }
        Image image = null;
        AImage aimage = null;
        // A positive id with no image marks the bitmap broken; an id of 0 or less passes null
        // images without that mark.
        if ( lim != null )
        {
            image = lim.getImage();
            aimage = lim.getAImage();
        }
        else if ( imageId > 0 )
        {
            brokenimg = true;
        }
        // The first call fixes bitmapWidth to the full view width when none was given.
        if (bitmapWidth == 0)
        {
            bitmapWidth = viewWidth;
        }
        PicobolCheckbox cb = (PicobolCheckbox) guiComponent;
        if (guiComponent != null)
        {
            cb.setImage(image,aimage, viewWidth,viewHeight,brokenimg);
        }
    }


    // -----------------------------------------------------------------------------------------
    // BITMAP NUMBER
    // -----------------------------------------------------------------------------------------

    private void setBitmapNumber( int intValue, PicobolCheckbox cb )
    {
        bitmapNumber = intValue;
        // cb is null before initialize; the stored field is copied over by initialize instead.
        if ( cb != null )
        {
            cb.setBitmapNumber(bitmapNumber);
        }
    }


    // -----------------------------------------------------------------------------------------
    // BITMAP DISABLED
    // -----------------------------------------------------------------------------------------

    private void setBitmapDisabled( int intValue, PicobolCheckbox cb )
    {
        bitmapDisabled = intValue;
        if ( cb != null )
        {
            cb.setBitmapDisabled(bitmapDisabled);
        }
    }


    // -----------------------------------------------------------------------------------------
    // BITMAP PRESSED
    // -----------------------------------------------------------------------------------------

    private void setBitmapPressed( int intValue, PicobolCheckbox cb )
    {
        bitmapPressed = intValue;
        if ( cb != null )
        {
            cb.setBitmapPressed(bitmapPressed);
        }
    }


    // -----------------------------------------------------------------------------------------
    // BITMAP ROLLOVER
    // -----------------------------------------------------------------------------------------

    private void setBitmapRollover( int intValue, PicobolCheckbox cb )
    {
        bitmapRollover = intValue;
        if ( cb != null )
        {
            cb.setBitmapRollover(bitmapRollover);
        }
    }


    // -----------------------------------------------------------------------------------------
    // BITMAP SELECTED
    // -----------------------------------------------------------------------------------------

    private void setBitmapSelected( int intValue, PicobolCheckbox cb )
    {
        bitmapSelected = intValue;
        if ( cb != null )
        {
            cb.setBitmapSelected(bitmapSelected);
        }
    }


    // -----------------------------------------------------------------------------------------
    // BITMAP ROLLOVER SELECTED
    // -----------------------------------------------------------------------------------------

    private void setBitmapRolloverSelected( int intValue, PicobolCheckbox cb )
    {
        bitmapRolloverSelected = intValue;
        if ( cb != null )
        {
            cb.setBitmapRolloverSelected(bitmapRolloverSelected);
        }
    }


    // -----------------------------------------------------------------------------------------
    // TITLE POSITION
    // -----------------------------------------------------------------------------------------

    private void setTitlePosition( int intValue, PicobolCheckbox cb )
    {
        titlePosition = intValue;
        if ( cb != null )
        {
            cb.setTitlePosition(titlePosition);
        }
    }


    // -----------------------------------------------------------------------------------------
    // BITMAP WIDTH
    // -----------------------------------------------------------------------------------------

    private void setBitmapWidth( int intValue, PicobolCheckbox cb )
    {
        bitmapWidth = intValue;
        if ( cb != null )
        {
            cb.setBitmapWidth(bitmapWidth);
        }
    }


    /**
     * Each numeric key stores its value through a helper that also updates the component when it
     * exists; accepted values return "1", while a value that is not an int is ignored and "0"
     * returned.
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

        // Null before initialize; every helper checks for this.
        PicobolCheckbox cb = (PicobolCheckbox) guiComponent;

        switch( key.intValue() )
        {
        // Both keys set the same frame number.
        case ParamsValues.A_BITMAP_NUMBER: // BITMAP NUMBER
        case ParamsValues.A_BITMAP_DEFAULT:
            if (! error)
            {
                setBitmapNumber( intValue, cb );
                Return = "1";
            }
            break;

        case ParamsValues.A_BITMAP_DISABLED: // BITMAP DISABLED
            if (! error)
            {
                setBitmapDisabled( intValue, cb );
                Return = "1";
            }
            break;

        case ParamsValues.A_BITMAP_PRESSED: // BITMAP PRESSED
            if (! error)
            {
                setBitmapPressed( intValue, cb );
                Return = "1";
            }
            break;

        case ParamsValues.A_BITMAP_ROLLOVER: // BITMAP ROLLOVER
            if (! error)
            {
                setBitmapRollover( intValue, cb );
                Return = "1";
            }
            break;

        case ParamsValues.A_BITMAP_ROLLOVER_SELECTED: // BITMAP ROLLOVER SELECTED
            if (! error)
            {
                setBitmapRolloverSelected( intValue, cb );
                Return = "1";
            }
            break;

        case ParamsValues.A_BITMAP_SELECTED: // BITMAP SELECTED
            if (! error)
            {
                setBitmapSelected( intValue, cb );
                Return = "1";
            }
            break;

        case ParamsValues.A_TITLE_POSITION: // TITLE POSITION
            if (! error)
            {
                setTitlePosition( intValue, cb );
                Return = "1";
            }
            break;

        case ParamsValues.A_BITMAP_WIDTH: // BITMAP WIDTH
            if (! error)
            {
                setBitmapWidth( intValue, cb );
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
        // Only the row count is kept; cols is ignored.
        this.rows = rows;
    }

    /**
     * Sets or clears a style flag of the control.
     *
     * @param s Which style
     * @param set Property status
     */
    public void setStyle( int s, boolean set )
    {
        // Each bit is tested on its own, so one call can set or clear several styles at once, e.g.
        // s = 0x402 covers both left text and multiline. Flags are stored even before the
        // component exists.
        PicobolCheckbox cb = (PicobolCheckbox) guiComponent;


        if( (s & 0x400000) == 0x400000 ) // self-act
        {
            selfAct = set;
            if ( getComponent() != null )
            {
                getComponent().setSelfAct(selfAct);
            }
        }
        if( (s & 0x2) == 0x2 ) // left text
        {
            leftText = set;
            if (cb != null)
            {
                cb.setLeftText(leftText);
            }
        }
        if( (s & 0x200) == 0x200 ) // vertical top
        {
            vtop = set;
            if (cb != null)
            {
                cb.setVTop(vtop);
            }
        }
        if ((s & 0x400) == 0x400) // multiline
        {
            multiline = set;
            if (cb != null)
            {
                cb.setMultiline(multiline);
            }
        }
        if ((s & 0x800) == 0x800) // flat
        {
            flat = set;
            if (cb != null)
            {
                cb.setFlat(set);
            }
        }

        // From here on bitmap style changes how sizes, bounds and setImage behave in this class.
        if ((s & 0x8000) == 0x8000) // bitmap style
        {
            bitmapStyle = set;
            if (cb != null)
            {
                cb.setHasBitmap(bitmapStyle);
            }
        }
    }

    public void setTitle(String t)
    {
        // The title is stored even when null, but only a non-null title reaches the component.
        title = t;

        if(guiComponent != null && t!= null )
        {
            PicobolCheckbox cb = (PicobolCheckbox) guiComponent;
            cb.setTitle(t);
            // When the new title carries a mnemonic character, this control's old registration is
            // removed before the new character is added.
            if (cb.getMnemonicChar() > 0 && parentWindow != null )
            {
                parentWindow.removeMnemonic(this);
                parentWindow.addMnemonic(cb.getMnemonicChar(),this);
            }
        }
    }


    /**
     * Sets the value attribute of the RemoteCheckBox object
     *
     * @param v The new value
     * @return The value, or null if it is not a number
     */
    public String setValue(String v)
    {
        // After trimming, any non-zero integer checks the box, e.g. " 2 " checks it and returns
        // the input unchanged; text that is not an integer returns null and leaves the state as it
        // was.
        try
        {
            int val = Integer.parseInt(v.trim());
            setState(val != 0 );
            return v;
        } catch(NumberFormatException e)
        {
        }
        return null;
    }


    public void destroy()
    {
        super.destroy();
    }


    public void handleResponse(int action, int eventId)
    {
    }

    public void handleResponse(int action, RemoteRecordAccept rra)
    {
    }

    public void setCols(float cols)
    {
    }


    public void setRows(float cols)
    {
    }


    /**
     * Component bounds once built, otherwise the stored position and size.
     */
    public Rectangle getRealBounds()
    {
        Rectangle Return;
        if ( guiComponent != null )
        {
            Return = guiComponent.getBounds();
        }
        else
        {
            Return = new Rectangle(x,y,width,height);
        }
        return Return;
    }


    /**
     * For bitmap style, 8 is taken off the width unless sizes are in pixels and 7 off the height
     * unless lines are in pixels, e.g. 100x30 becomes 92x23 when neither is.
     */
    public Rectangle getBounds()
    {
        Rectangle Return = getRealBounds();

        if ( bitmapStyle )
        {
            if ( ! sizesInPixel )
            {
                Return.width -= 8;
            }
            if ( ! linesInPixel )
            {
                Return.height -= 7;
            }
        }

        return Return;
    }

    public boolean isInputField()
    {
        return true;
    }

    protected void processMnemonic(char c)
    {
        super.processMnemonic(c);
    }

    protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth )
    {
        String t = null;
        // A positive size from the parameters wins over every other rule.
        if (ps.sizes>0 )
        {
            return ps.sizes;
        }
        // Bitmap style falls through to the base class.
        if ( bitmapStyle )
        {
        }
        else if ( ps.sizesInPixel || ( bitmapStyle && ! ps.sizesInCells) || ps.sizesInCells )
        {
            // Only text style reaches this point, so the title is measured when sizes are in
            // pixels or in cells, and with neither the width is 0. Without a font the title's
            // character count is used.
            if (title != null)
            {
                t = title;
            }
            if ( t != null )
            {
                if ( font !=  null )
                {
                    return font.computeScreenWidth(t) /
                           font.computeScreenWidth("0")+1.2f ;
                }
                else
                {
                    return title.length();
                }
            }
        }
        else
        {
            return 0;
        }
        // A text box with no title also ends here.
        return super.paramgetDefaultWidth(ps,origWidth);
    }


    /**
     * Always records the new size; layout and component are updated only when setOnComp is true,
     * layout first. The base setSize is not called.
     */
    public void setSize(int w, int h, boolean setOnComp)
    {
        width = w;
        height = h;
        if ( guiComponent != null )
        {
            if( setOnComp )
            {
                updateLayoutManager();
                guiComponent.setSize(width, height);

            }
        }
    }

    /**
     * Names the control kind as "checkbox".
     */
    public String getType()
    {
        return "checkbox";
    }
}
