package com.veltera.gui.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Abstract class to extend in order to customize the layout manager passed to the containers.
 * This class has to be extended by classes that supply the new width and height of components
 * passed in the preferred size of the container. The container is resized and those are the new
 * components size.
 * 
 */
public abstract class VelteraLayout
implements LayoutManager2
{
	public static final String rcsid = "$Id: VelteraLayout.java,v 1.3 2008/02/25 09:30:52 asmith Exp $";

	/**
	 * Layout data class for components added to this layout manager.
	 */
	public static class LayoutData
	{
		/**
		 * Size limits used only when NO_MIN_X or NO_MIN_Y is set. Without those flags the original
		 * size is the lower bound instead.
		 */
		public int minHeight;
		public int maxHeight;
		public int minWidth;
		public int maxWidth;

		/**
		 * Bounds captured when the data is built; every later layout pass scales from these, never
		 * from the current bounds.
		 */
		public Rectangle origBounds;
		public int action;

		public LayoutData( Component comp, int maxWidth, int minWidth, int maxHeight, int minHeight, int action )
		{
			this.origBounds = comp.getBounds();
			// A component not yet sized falls back to its preferred size, so scaling never starts
			// from zero.
			if ( origBounds.width <= 0 ) origBounds.width = comp.getPreferredSize().width;
			if ( origBounds.height <= 0 ) origBounds.height = comp.getPreferredSize().height;

			// A maximum of zero or less means unbounded, using 1000000 as the limit. A minimum
			// below 1 is raised to 1, and the maximum is raised to the minimum if needed. For
			// example, max 5 with min 10 gives max 10.
			if ( maxWidth <= 0 ) this.maxWidth = 1000000;
			else this.maxWidth = maxWidth;
			if ( minWidth < 1 ) this.minWidth = 1;
			else this.minWidth = minWidth;
			if ( this.maxWidth < this.minWidth ) 
			  this.maxWidth = this.minWidth;

			if ( maxHeight <= 0 ) this.maxHeight = 1000000;
			else this.maxHeight = maxHeight;
			if ( minHeight < 1 ) this.minHeight = 1;
			else this.minHeight = minHeight;
			if ( this.maxHeight < this.minHeight ) 
			  this.maxHeight = this.minHeight;

			this.action = action;
		}

		public LayoutData( Component comp )
		{
		  // No limits and no action, so layout leaves the component where it is.
		  this( comp, 0, 1, 0, 1, 0 );  
		}

		public LayoutData( Component comp, int action )
		{
		  this( comp, 0, 1, 0, 1, action );  
		}
	}

	/**
	 * Flag to identify the resize of the X direction and set the dimension in this direction.
	 * Also the minimum X position has to be the original position.
	 */
	public static final int RESIZE_X = 1;
	/**
	 * Flag to identify the move of the X direction and set the dimension in this direction.
	 * Also the minimum X position has to be the original position.
	 */
	public static final int MOVE_X = 2;
	/**
	 * Flag to identify that the component is out of axial symmetry in the form and its
	 * minimum X can be 0.
	 */
	public static final int NO_MIN_X = 4;
	/**
	 * Flag to identify the resize of the X direction and set the dimension in this direction.
	 * Also the minimum X position has any positive value.
	 */
	public static final int RESIZE_X_ANY = RESIZE_X | NO_MIN_X;
	/**
	 * Flag to identify the moving of the X direction and set the dimension in this direction.
	 * Also the minimum X position has any positive value.
	 */
	public static final int MOVE_X_ANY = MOVE_X | NO_MIN_X;
	/**
	 * Flag to identify the resize of the Y direction and set the dimension in this direction.
	 * Also the minimum Y position has to be the original position.
	 */
	public static final int RESIZE_Y = 1<<4;
	/**
	 * Flag to identify the move of the Y direction and set the dimension in this direction.
	 * Also the minimum Y position has to be the original position.
	 */
	public static final int MOVE_Y = 1<<5;
	/**
	 * Flag to identify that the component is out of axial symmetry in the form and its
	 * minimum Y can be 0.
	 */
	public static final int NO_MIN_Y = 1<<6;
	/**
	 * Flag to identify the resize of the Y direction and set the dimension in this direction.
	 * Also the minimum Y position has any positive value.
	 */
	public static final int RESIZE_Y_ANY = RESIZE_Y | NO_MIN_Y;
	/**
	 * Flag to identify the move of the Y direction and set the dimension in this direction.
	 * Also the minimum Y position has any positive value.
	 */
	public static final int MOVE_Y_ANY = MOVE_Y | NO_MIN_Y;
	/**
	 * Flag to identify the resize of the X,Y direction and set the dimension in this direction.
	 * Also the minimum X,Y position has to be the original position.
	 */
	public static final int RESIZE_BOTH = RESIZE_X | RESIZE_Y;
	/**
	 * Flag to identify the move of the X,Y direction and set the dimension in this direction.
	 * Also the minimum X,Y position has to be the original position.
	 */
	public static final int MOVE_BOTH = MOVE_X | MOVE_Y;
	/**
	 * Flag to identify the resize of the X,Y direction and set the dimension in this direction.
	 * Also the minimum X,Y position has any positive value.
	 */
	public static final int RESIZE_BOTH_ANY = RESIZE_BOTH | NO_MIN_X | NO_MIN_Y;
	/**
	 * Flag to identify the move of the X,Y direction and set the dimension in this direction.
	 * Also the minimum X,Y position has any positive value.
	 */
	public static final int MOVE_BOTH_ANY = MOVE_BOTH | NO_MIN_X | NO_MIN_Y;

	/**
	 * Container size the component bounds are scaled from; null until a non-empty size is
	 * recorded.
	 */
	protected Dimension origSize;

	/**
	 * Constructor of the layout manager.
	 */
	public VelteraLayout( Container container )
	{
		// An invalid container may not have its final size yet, so the size is left to the first
		// layout pass.
		if ( container.isValid() ) origSize = container.getSize();
	}
	
	public void layoutContainer(Container container)
	{	
		// The first pass only records the size and moves nothing. A zero width or height is
		// discarded so the next pass tries again.
		if ( origSize == null )
		{
			origSize = container.getSize();
			if ( origSize.width == 0 || origSize.height == 0 ) origSize = null;
			return;
		}
		layoutContainer( container.getSize() );
	}

	/**
	 * Get the new width that a component has to have when the container is
	 * resized. This method has be done overriding in sub classes to extract 
	 * the original position const from the new width of the panel. 
	 *  
	 * @param origCompBounds original bounds of the component
	 * 
	 * @return the new width calculated using the original dimension of the
	 * component 
	 */
	protected abstract int getNewWidth( Rectangle origCompBounds );
	
	/**
	 * Get the new height that a component has to have when the container is
	 * resized. This method has be done overriding in sub classes to extract 
	 * the original position const from the new height of the panel. 
	 *  
	 * @param origCompBounds original bounds of the component
	 * 
	 * @return the new height calculated using the original dimension of the
	 * component 
	 */
	protected abstract int getNewHeight( Rectangle origCompBounds );
	/**
	 * Get the new x that a component has to have when the container is
	 * resized. This method has be done overriding in sub classes to extract 
	 * the original position const from the new x of the panel. 
	 *  
	 * @param origCompBounds original bounds of the component
	 * 
	 * @return the new x calculated using the original dimension of the
	 * component 
	 */
	protected abstract int getNewX( Rectangle origCompBounds );
	
	/**
	 * Get the new y that a component has to have when the container is
	 * resized. This method has be done overriding in sub classes to extract 
	 * the original position const from the new y of the panel. 
	 *  
	 * @param origCompBounds original bounds of the component
	 * 
	 * @return the new y calculated using the original dimension of the
	 * component 
	 */
	protected abstract int getNewY( Rectangle origCompBounds );
	
	/**
	 * X flags use bits 0-2 and Y flags bits 4-6, so each axis is tested on its own. Components
	 * with neither RESIZE nor MOVE keep their current bounds on that axis.
	 */
	protected void layoutContainer( Dimension currSize )
	{
		for ( Enumeration e = constraintsTable.keys() ; e.hasMoreElements() ; )
		{
			Component comp = (Component)e.nextElement();
			LayoutData lData = (LayoutData)constraintsTable.get( comp );
			
			boolean noMinX = (lData.action & NO_MIN_X) == NO_MIN_X; 
			boolean noMinY = (lData.action & NO_MIN_Y) == NO_MIN_Y;
			
			Rectangle currCompBounds = comp.getBounds();
			
			int newWidth, newHeight, newX, newY;
			
			if ( (lData.action & RESIZE_X) == RESIZE_X )
			{
				newWidth = getNewWidth( lData.origBounds );
				
				// Without NO_MIN_X the original width is the floor. With original width 100, max
				// 300 and a computed 50, the result is 100; with NO_MIN_X it is max(minWidth, 50)
				// = 50.
				if ( ! noMinX )
				  newWidth = Math.max(
				  		lData.origBounds.width, 
				  		Math.min( lData.maxWidth, newWidth ) );
				else
				  newWidth = Math.max( 
						lData.minWidth, 
						Math.min(
								lData.maxWidth,
								newWidth ) );
			}
			else newWidth = currCompBounds.width;
			
			if ( (lData.action & RESIZE_Y) == RESIZE_Y )
			{
				newHeight = getNewHeight( lData.origBounds );
				
				if ( ! noMinY )
				  newHeight = Math.max(
				  		lData.origBounds.height, 
				  		Math.min( lData.maxHeight, newHeight ) );
				else
				  newHeight = Math.max( 
						lData.minHeight, 
						Math.min(
								lData.maxHeight,
								newHeight) );
			}
			else newHeight = currCompBounds.height;

			if ( (lData.action & MOVE_X) == MOVE_X )
			{
				newX = getNewX( lData.origBounds );
				
				// Without NO_MIN_X a component never moves left of its original x; with it, only
				// negative positions are clamped to 0.
				if ( ! noMinX )
				  newX = Math.max( lData.origBounds.x, newX );
				else newX = Math.max( 0, newX );
			}
			else newX = currCompBounds.x;

			if ( (lData.action & MOVE_Y) == MOVE_Y )
			{
				newY = getNewY( lData.origBounds );
				
				if ( ! noMinY )
				  newY = Math.max( lData.origBounds.y, newY );
				else newY = Math.max( 0, newY );
			}
			else newY = currCompBounds.y;

			// setBounds is called only on a real change, which avoids needless resize and move
			// events.
			if ( newWidth != currCompBounds.width
				|| newHeight != currCompBounds.height
				|| newX != currCompBounds.x
				|| newY != currCompBounds.y )
				comp.setBounds( newX, newY, newWidth, newHeight );
		}
	}

	/**
	 * Maps each component to its LayoutData; layoutContainer casts every value to LayoutData.
	 */
	protected Hashtable constraintsTable = new Hashtable();	

	/**
	* Removes the given Component from the layout.
	*/
	public void removeLayoutComponent(Component comp)
	{
		constraintsTable.remove( comp );
	}

	public void addLayoutComponent(Component comp, LayoutData data)
	{
	  // A null argument registers the component with no action, so it keeps its position.
	  if ( data == null ) data = new LayoutData( comp );
	  constraintsTable.put(comp, data);
	}

	public LayoutData getLayoutData(Component comp)
	{
	  return (LayoutData)constraintsTable.get(comp);
	}

	public Dimension getOriginalContainerSize()
	{
		return origSize;
	}

	public void setOriginalContainerSize( Dimension size )
	{
		origSize = size;
	}
	
	//----------------------------
	// LayoutManager2 methods
	//----------------------------
	/**
	* Adds the specified component to the layout.
	* @param comp  the component to be added.
	* @param constraints  an object containing the component's layout constraints.
	*/
	public void addLayoutComponent(Component comp, Object constraints)
	{
		// Anything other than null or LayoutData is rejected. This keeps the cast in
		// layoutContainer valid.
		if(constraints == null) constraints = new LayoutData( comp );

		if (!(constraints instanceof LayoutData)) {
			throw new IllegalArgumentException("LayoutData object required.");
		}

		constraintsTable.put(comp, constraints);
	}

	/**
	 * The name is ignored; the component gets default data with no action.
	 */
	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, null);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.0f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.0f;
	}

	public void invalidateLayout(Container target) {
	}

	/**
	 * Returns the maximum layout size (same as the preferred size).
	 */
	public Dimension maximumLayoutSize(Container container) {
		return preferredLayoutSize(container);
	}

	/**
	 * Returns the minimum layout size.
	 */
	public Dimension minimumLayoutSize(Container container) {
		return preferredLayoutSize(container);
	}

	/**
	 * Returns the preferred layout size.
	 */
	public Dimension preferredLayoutSize(Container container) {
		// Size is the far edge of all children at their current bounds. A child at x=10 with width
		// 90 gives width 100. No children give 0x0. Minimum and maximum reuse this value.
		Component [] comps = container.getComponents();
		int maxW = 0, maxH = 0;

		for(int  i=0; i<comps.length; i++) {
			Rectangle bds = comps[i].getBounds();
			maxW = Math.max(maxW, bds.x + bds.width);
			maxH = Math.max(maxH, bds.y + bds.height);
		}

		return new Dimension(maxW, maxH);
	}
}
