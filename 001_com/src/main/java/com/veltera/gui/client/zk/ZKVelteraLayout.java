package com.veltera.gui.client.zk;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

/**
* ZKVelteraLayout is the base class of the veltera layouts, providing the
* {@link #layoutContainer} method.<br><br>
* This class provides the {@link LayoutData} inner class that can hold
* some useful informations for each component, and the mechanism to store
* them in a table.
*/

public abstract class ZKVelteraLayout { 
	/**
	 * Flags below are bit masks combined in LayoutData.action; bit 3 is unused.
	 */
	static public final String rcsid = "$Id$";

        /**
         * If the component must be resized in <b>x</b> coordinates
         */        
        public static final int RESIZE_X = 1;        
        /**
         * If the component must be moved in <b>x</b> coordinates 
         */        
        public static final int MOVE_X = 1<<1 ;    
        /**
         * If the component cannot have a minimum size of the 
         * original one, for <b>x</b> coordinates 
         */
        public static final int NO_MIN_X = 1<<2;             
        /**
         * If the component must be resized in <b>y</b> coordinates
         */
        public static final int RESIZE_Y = 1<<4;
        /**
         * If the component must be moved in <b>y</b> coordinates 
         */
        public static final int MOVE_Y = 1<<5;   
        /**
         * If the component cannot have a minimum size of the 
         * original one, for <b>y</b> coordinates 
         */
        public static final int NO_MIN_Y = 1<<6;              
        /**
         * Combination of {@link #RESIZE_X} and {@link #NO_MIN_X} 
         */
        public static final int RESIZE_X_ANY = RESIZE_X | NO_MIN_X;
        /**
         * Combination of {@link #RESIZE_Y} and {@link #NO_MIN_Y} 
         */
        public static final int RESIZE_Y_ANY = RESIZE_Y | NO_MIN_Y;
        /**
         * Combination of {@link #MOVE_X} and {@link #NO_MIN_X} 
         */
        public static final int MOVE_X_ANY = MOVE_X | NO_MIN_X;
        /**
         * Combination of {@link #MOVE_Y} and {@link #NO_MIN_Y} 
         */
        public static final int MOVE_Y_ANY = MOVE_Y | NO_MIN_Y;
        /**
         * Combination of {@link #RESIZE_X} and {@link #RESIZE_Y}
         */
        public static final int RESIZE_BOTH = RESIZE_X | RESIZE_Y;
        /**
         * Combination of {@link #RESIZE_X} and {@link #RESIZE_Y}
         * plus {@link #NO_MIN_X} and {@link #NO_MIN_Y}
         */
        public static final int RESIZE_BOTH_ANY = RESIZE_X_ANY | RESIZE_Y_ANY;   
        /**
         * Combination of {@link #MOVE_X} and {@link #MOVE_Y}
         */
        public static final int MOVE_BOTH = MOVE_X | MOVE_Y;
        /**
         * Combination of {@link #MOVE_X} and {@link #MOVE_Y}
         * plus {@link #NO_MIN_X} and {@link #NO_MIN_Y}
         */
        public static final int MOVE_BOTH_ANY = MOVE_X_ANY | MOVE_Y_ANY;           
        
        /**
         * This class holds constraints needed for layout of components
         * managed by a {@link ZKVelteraLayout}
         */
    public static class LayoutData {
                
        /**
         * Minimum height where the component can be resized
         */
        public int minHeight;
        /**
         * Maximum height where the component can be resized
         */
        public int maxHeight;
        /**
         * Minimum width where the component can be resized
         */
        public int minWidth;
        /**
         * Maximum width where the component can be resized
         */
        public int maxWidth;
        /**
         * Original bounds of the component, taken when this object
         * is created.
         */ 
        public Rectangle origBounds;
        /**
         * What action must be done on the component, it can be resize, move
         * or both calling outside the defined bounds (minimum/maximum) or not.<br>
         * See {@link #RESIZE_X}, {@link #RESIZE_X_ANY}, {@link #RESIZE_Y},
         * {@link #RESIZE_Y_ANY}, {@link #RESIZE_BOTH}, {@link #RESIZE_BOTH_ANY},
         * {@link #MOVE_X}, {@link #MOVE_X_ANY}, {@link #MOVE_Y}, {@link #MOVE_Y_ANY}, 
         * {@link #MOVE_BOTH}, {@link #MOVE_BOTH_ANY}
         */
        public int action;
       
        /**
         * Constructor
         * <br><br>Please note that a <code>maxWidth</code> or <code>maxHeight</code>
         * value <B>less than or equal to</B> zero means "no limit", and a
         * <code>minWidth</code> or <code>minHeight</code> value less than 1
         * is taken as 1.
         * @param comp The component used to retrive the original bounds
         * @param maxWidth Maximum value of the component width. See {@link #maxWidth}
         * @param minWidth Minimum value of the component width. See {@link #minWidth}
         * @param maxHeight Maximum value of the component height. See {@link #maxHeight}
         * @param minHeight Minimum value of the component height. See {@link #minHeight}
         * @param action What action must be done on the component. See {@link #action}
         */
    public LayoutData(RemoteBaseGUIControl comp, int maxWidth, int minWidth,
                                int maxHeight, int minHeight, int action) {
                // Original bounds are captured at construction, so the component must already be
                // placed when this data is created.
                this.origBounds = comp.getBounds();                
                if (maxWidth <= 0) {
                        // A non-positive maximum becomes 1000000, which acts as no limit.
                        this.maxWidth = 1000000;
                } else {
                        this.maxWidth = maxWidth;
                }
                if (minWidth < 1) {
                        this.minWidth = 1;
                } else {
                        this.minWidth = minWidth;
                }            
                // If the maximum is below the minimum it is raised to it, so a clamp between them
                // is always well formed; e.g. max 5 and min 10 gives max 10.
                if (this.maxWidth < this.minWidth) {
                        this.maxWidth = this.minWidth;
                }        
                if (maxHeight <= 0) {
                        this.maxHeight = 1000000;
                } else {
                        this.maxHeight = maxHeight;
                }
                if (minHeight < 1) {
                        this.minHeight = 1;
                } else {
                        this.minHeight = minHeight;
                }
                if (this.maxHeight < this.minHeight) {
                        this.maxHeight = this.minHeight;
                }
                this.action = action;
            }
            
        /**
         * Constructor.
         * <br><br>No limits are taken into account, so this object is simply
         * used to hold informations about the original bounds of the 
         * component passed as argument.<br>
         * No action is done on the component.
         * @param comp The component to retrive the original bounds informations
         */
        public LayoutData(RemoteBaseGUIControl comp) {
                        // Maximum 0 and minimum 1 mean unbounded sizing, and action 0 means the
                        // component is never moved or resized.
                        this(comp, 0, 1, 0, 1, 0);
        }
        /**
         * Constructor.
         * <br>No limits are taken into account, so this object is simply
         * used to hold informations about the original bounds of the 
         * component passed as argument.<br>
         * @param comp The component to retrive the original bounds informations
         * @param action See {@link #action}
         */        
        public LayoutData(RemoteBaseGUIControl comp, int action) {
                        this(comp, 0, 1, 0, 1, action);
        }    
    }
        
    /**
     * A {@link Hashtable} of {@link RemoteBaseGUIControl} / 
     * {@link LayoutData}
     */
    protected Hashtable constraintsTable = new Hashtable();
    protected Dimension origSize;

    public ZKVelteraLayout(BorderedFrame container) {
    	// A destroyed container leaves origSize null until setOriginalContainerSize is called.
    	if (!container.isDestroyed()) {
    		origSize = container.getSize();
    	}
	}


	/**
	 * Subclasses compute the new coordinate or size from the original bounds, not from the current
	 * ones, so repeated layouts do not drift.
	 */
	protected abstract int getNewWidth(Rectangle origBounds);
    
    protected abstract int getNewHeight(Rectangle origBounds);
    
    protected abstract int getNewX(Rectangle origBounds);
    
    protected abstract int getNewY(Rectangle origBounds);

    /**
     * Layout the components registered in this layout
     * @param currSize The current size of the container
     */
    protected void layoutContainer(Dimension currSize) {                
        // Hashtable enumeration order is unspecified, so the layout of one component must not
        // depend on another having been laid out first.
        Enumeration e = constraintsTable.keys();
        while (e.hasMoreElements()) {
                RemoteBaseGUIControl comp = (RemoteBaseGUIControl)e.nextElement();
                LayoutData lData = 
                        (LayoutData) constraintsTable.get(comp);

                /* 
                 * new size
                 */
                boolean noMinX = (lData.action & NO_MIN_X) == NO_MIN_X;
                boolean noMinY = (lData.action & NO_MIN_Y) == NO_MIN_Y;
                Rectangle currCompBounds = comp.getBounds();
                int newWidth, newHeight, newX, newY;
                if ((lData.action & RESIZE_X) == RESIZE_X) {
                    newWidth = getNewWidth(lData.origBounds); 
                    // Without NO_MIN_X the original width is the lower bound, so the component can
                    // grow but never shrink below its first size; maxWidth is applied before that
                    // floor.
                    if (!noMinX) {
                        newWidth = Math.max(lData.origBounds.width, 
                                Math.min(lData.maxWidth, newWidth));
                    } else {
                        // With NO_MIN_X the configured minWidth, at least 1, is the floor instead;
                        // e.g. minWidth 1, maxWidth 200 and a computed 250 give 200.
                        newWidth = Math.max(lData.minWidth, 
                                Math.min(lData.maxWidth, newWidth));                        
                    }
                } else {
                    // Axes without a resize flag keep the component's current value, not the
                    // original one.
                    newWidth = currCompBounds.width;
                }
                if ((lData.action & RESIZE_Y) == RESIZE_Y) {
                    newHeight = getNewHeight(lData.origBounds);
                    if (!noMinY) {
                        newHeight = Math.max(lData.origBounds.height, 
                                Math.min(lData.maxHeight, newHeight));
                    } else {
                        newHeight = Math.max(lData.minHeight, 
                                Math.min(lData.maxHeight, newHeight));                        
                    }
                } else {
                    newHeight = currCompBounds.height;
                }
                
                if ((lData.action & MOVE_X) == MOVE_X) {                   
                    newX = getNewX(lData.origBounds);
                    if (!noMinX) {
                        // Without the no-minimum flag a component is never moved left of or above
                        // its original position; with it only negative coordinates are cut to 0.
                        newX = Math.max(lData.origBounds.x, newX);
                    } else {
                        newX = Math.max(0, newX);
                    }
                } else {
                    newX = currCompBounds.x;
                }
                if ((lData.action & MOVE_Y) == MOVE_Y) {                    
                    newY = getNewY(lData.origBounds);
                    if (!noMinY) {
                        newY = Math.max(lData.origBounds.y, newY);
                    } else {
                        newY = Math.max(0, newY);
                    }
                } else {
                    newY = currCompBounds.y;
                }                    
                       
                /*
                 * Modify bounds only if changed
                 */
                if ((newWidth != currCompBounds.width) ||
                            (newHeight != currCompBounds.height) ||
                            (newX != currCompBounds.x) ||
                            (newY != currCompBounds.y) ) {
                    // Bounds are set only on change to avoid needless updates to the component.
                    comp.setBounds(newX, newY, newWidth, newHeight);                                        	
                }
        }
    }
    
    /**
     * Remove components added previously in the layout manager
     */
    public void removeLayoutComponent(RemoteBaseGUIControl c) {
        constraintsTable.remove(c);
    }
    
    /**
     * Add a component to the layout manager Constraints table.
     * @param comp The component to be placed in the table
     * @param data Component constraints and originali bounds
     */
    public void addLayoutComponent(RemoteBaseGUIControl comp, LayoutData data) {
        if (data == null) {
            // A null constraint becomes data with action 0, so the component is registered but
            // left untouched by layoutContainer.
            data = new LayoutData(comp, 0);
        }
        constraintsTable.put(comp, data);
    }

    /**
     * Get the constraints registered for the specified component.
     * @param comp The component to retrive the constraints of
     * @return The constraints registered for the component, if any,
     *         <code>null</code> otherwise 
     */        
    public LayoutData getLayoutData(RemoteBaseGUIControl comp) {
        return (LayoutData) constraintsTable.get(comp);
    }

    /**
     * Get the size of the container whose components are managed
     * by this layout manager.
     * @return The original container size (as set by {@link #setOriginalContainerSize})
     */
    public Dimension getOriginalContainerSize() {
        return origSize;
	}

    /**
     * Set the size of the container whose components are managed
     * by this layout manager.
     * This value is later retrieved by the {@link #getOriginalContainerSize}
     * method.
     * @param size The original size of the container
     */
	public void setOriginalContainerSize(Dimension size) {
		this.origSize = size;
	}

	/**
	 * Returns the alignment along the x axis. This specifies how
	 * the component would like to be aligned relative to other 
	 * components. The value should be a number between 0 and 1
	 * where 0 represents alignment along the origin, 1 is aligned
	 * the furthest away from the origin, 0.5 is centered, etc.
     * <br><br>
     * This value is hard-coded to <code>0.0F</code>
	 * @return the alignment along the x axis
	 */
	public float getLayoutAlignmentX(BorderedFrame target) {
		return 0.0F;
	}

	/**
	 * Returns the alignment along the y axis.  This specifies how
	 * the component would like to be aligned relative to other 
	 * components.  The value should be a number between 0 and 1
	 * where 0 represents alignment along the origin, 1 is aligned
	 * the furthest away from the origin, 0.5 is centered, etc.
     * <br><br>
     * This value is hard-coded to <code>0.0F</code>
	 * @return the alignment along the y axis
	 */
	public float getLayoutAlignmentY(BorderedFrame target) {
		return 0.0F;
	}

	/**
	 * Invalidate the layout, indicating that if the layout manager
	 * has cached information it should be discarded.
     * <br><br>
     * This method has a void body
	 */
	public void invalidateLayout(BorderedFrame target) {
		// nothing to do
	}

    /**
     * For components added to this layout, this method will always
     * use the default {@link LayoutData}
     * @param name The component name to be added. <b>N O T</b> used in
     *             this implementation 
     * @param comp The component to be added to the layout
     */
	public void addLayoutComponent(String name, RemoteBaseGUIControl comp) {
        addLayoutComponent(comp,null);
	}


    /**
     * For components added to this layout, this method will 
     * create a default {@link LayoutData} if the constraints
     * are <code>null</code>.
     * @param comp The component to be added to the layout
     * @param constraints Component constraints and originali bounds
     */
	public void addLayoutComponent(RemoteBaseGUIControl comp, Object constraints) {
        if (constraints == null) {
            constraints = new LayoutData(comp, 0);
        }
		// Non-LayoutData constraints are rejected because layoutContainer casts every value to
		// LayoutData.
		if (!(constraints instanceof LayoutData)) {
            throw new IllegalArgumentException("LayoutData object required.");
        }
        constraintsTable.put(comp, constraints);        
	}

}
