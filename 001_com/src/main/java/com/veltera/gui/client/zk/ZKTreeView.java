/*
 * Shows a tree of TreeViewNode objects as a ZK Tree whose rows are built by an inner renderer,
 * with a double-click on a row either handed to the RemoteTreeView or toggling that row open. The
 * nested MassUpdateTreeModel adapts TreeViewNode to ZK's AbstractTreeModel and raises change
 * events when nodes are inserted, removed or changed. Style pieces set while the tree is hidden
 * are collected in StyleTot and applied on the next setVisible(true). getSelectedNodeId reads back
 * the integer id that the renderer stores on each row's cell.
 */
package com.veltera.gui.client.zk;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.AbstractTreeModel;
import org.zkoss.zul.Tree;
import org.zkoss.zul.TreeModel;
import org.zkoss.zul.Treecell;
import org.zkoss.zul.Treeitem;
import org.zkoss.zul.TreeitemRenderer;
import org.zkoss.zul.Treerow;

public class ZKTreeView extends Tree implements
ZKConstants{
	
	
	public final String rcsid = "$Id: TreeView.java,v 1.9 2008/01/29 14:57:54 devuser Exp $";
	
	/**
	 * Starts at -1; it is only stored and returned here.
	 */
	private short changeSelectionCause=-1;
	
	private final MyTreeCellRenderer renderer;
	
	private Vector treeWillSelectListeners = new Vector();

	private Vector treeEditListeners = new Vector();
	
	private String StyleTot = "";
	
	private Color fg, bg;
	
	/**
	 * A Treecell that carries the node id; it stays 0 until setMyid is called.
	 */
	class MyTreeCell extends Treecell{
		int myid;
		public MyTreeCell(String s){
			super(s);
		}		
		public void setMyid(int mid){
			myid=mid;
		}	
		public int getMyid(){
			return myid;
		}
	}
	
	class MyTreeCellRenderer implements TreeitemRenderer {
		RemoteTreeView parent=null;
		
	    public MyTreeCellRenderer(RemoteTreeView p) {
	    	parent=p;
	    }
	    /**
	     * An existing row is kept, but its children are cleared and the last MyTreeCell found in
	     * it is reused, so listeners already attached to that cell survive a re-render. If data is
	     * not a TreeViewNode, the row is left empty.
	     */
	    public void render(Treeitem treeitem, Object data) throws Exception {
	    	final Treerow row;
	    	MyTreeCell cell = null;
	    	if (treeitem.getTreerow() == null) {
                row = new Treerow();
                row.setParent(treeitem);
	    	} 
	    	else {
	    		row = treeitem.getTreerow();
	    		List ll = row.getChildren();
	    		Component cmp=null;
	    		int size=ll.size();
	    		// reuse the existing cell of the row, if any
	    		for(int i=0;i<size;i++){
	    			cmp=(Component)ll.get(i);
	    			if (cmp!=null && cmp instanceof MyTreeCell){
	    				cell=(MyTreeCell)ll.get(i);
	    			}
	    		}
	    		row.getChildren().clear();
	    	}
	    	if (data instanceof TreeViewNode) {
	            final TreeViewNode tvn = (TreeViewNode) data;
				final Treeitem treeitm = treeitem;
                if (cell==null){
                	cell = new MyTreeCell(tvn.getText());
                }else{
                	cell.setLabel(tvn.getText());
                }
	            if (tvn.getIcon()!=null){
	            	cell.setImageContent(tvn.getIcon());
	            }else if (tvn.getBrokenImg()) {
	    			cell.setSrc("/resource/images/broken.png");
	            }
				
	            // The attribute marks an item that already has its onOpen listener, so rendering
	            // the same item again does not add a second one.
	            if (treeitem.getAttribute("hasOpenCtrl")==null){
					treeitem.addEventListener("onOpen",new TreeItemListener(tvn,treeitem,parent));
					treeitem.setAttribute("hasOpenCtrl","");
	            }
	            // The cell may be reused, so a double-click listener is added only if none is
	            // registered yet.
	            if (!Events.isListened(cell, "onDoubleClick", true))
					cell.addEventListener("onDoubleClick",new EventListener() {
						public void onEvent(Event evt) {
							// A node with no loaded children and getHasChildren() equal to 0
							// counts as a leaf and is passed to mouseClicked; any other node has
							// its open state toggled instead.
							if (tvn.getChildCount() == 0 && tvn.getHasChildren()==0){
								parent.mouseClicked(tvn);
							}
							else {
								treeitm.setOpen(!treeitm.isOpen());
								
							}
						}
					});
				// The cell must be attached again here because the row's children were cleared
				// above.
				cell.setParent(row);
				if (cell.getMyid()!=tvn.getMyid())cell.setMyid(tvn.getMyid());
	        }
	    }
	}	
	
	public static  class MassUpdateTreeModel extends AbstractTreeModel{
		private int massUpdate;
		
		protected TreeViewNode root;
		
		public MassUpdateTreeModel(TreeViewNode root) {
			super(root);
			this.root = root;
		}
		public void setRoot(TreeViewNode root) {
			Object oldRoot = this.root;
			
            this.root = root;
        }
        public Object getRoot() {
            return root;
        }

		/**
		 * Returns -1 if either argument is null.
		 */
		public int getIndexOfChild(Object parent, Object child) {
			if(parent == null || child == null)
				return -1;
			return ((TreeViewNode)parent).getIndex((TreeViewNode)child);
		}
		 public Object getChild(Object parent, int index) {
			 return ((TreeViewNode)parent).getChildAt(index);
	        }

		 public int getChildCount(Object parent) {
		     if (parent == null)
		          return 0;
		     return ((TreeViewNode)parent).getChildCount();
		 }
		 
		 public boolean isLeaf(Object node) {
	        return ((TreeViewNode)node).isLeaf();
	    }		
		
		/**
		 * The child is inserted before listeners are notified, so they see the new child at index.
		 */
		public void insertNodeInto(TreeViewNode newChild,TreeViewNode parent,int index) {
		    parent.insert(newChild, index);
		    nodesWereInserted(parent, new int[]{index});
		}
		
		public void removeNodeFromParent(TreeViewNode node) {
			    TreeViewNode parent = node.getParent();
	
			    if(parent == null) {
			      throw new IllegalArgumentException("node does not have a parent.");
			    }
			    int[]     childIndex = new int[1];
			    Object[]  removedArray = new Object[1];
	
			    // The index is read before the removal, because afterwards the node is no longer
			    // among the parent's children.
			    childIndex[0] = parent.getIndex(node);
			    removedArray[0] = node;
			    parent.remove(childIndex[0]);
			    nodesWereRemoved(parent, childIndex, removedArray);
			  }
		
		public int[] getPath(TreeViewNode aNode) {
	        return getPath(aNode, 0);
	    }
	    
	    public int[] getPath(TreeViewNode parent,TreeViewNode lastNode){
    		return super.getPath(parent,lastNode);
	    }
	    /**
	     * Recurses up to the root to size the array, then fills it in on the way back. Each slot
	     * holds the node's child index within its parent; the root itself takes no slot. A chain
	     * that never meets root ends at a null parent and uses the depth reached so far.
	     */
	    protected int[] getPath(TreeViewNode aNode, int depth) {
	        int[]   retNodes;

	        // This method recurses towards the root in order to size the
	        // array, then fills it in on the way back, starting from the root.

	        /* Check for null, in case someone passed in a null node, or
	           they passed in an element that isn't rooted at root. */
	        if(aNode == null) {
	            if(depth == 0)
	                return null;
	            else
	                retNodes = new int[depth];
	        }
	        else {
	            // Example: for root, then A at index 2 in root, then B at index 0 in A,
	            // getPath(B,0) recurses to root with depth 3 and allocates int[2]. Filling on the
	            // way back gives A slot 0 = 2 and B slot 1 = 0, so the result is [2,0].
	            depth++;
	            if(aNode == root)
	                retNodes = new int[depth - 1];
	            else {
	                retNodes = getPath(aNode.getParent(), depth);
	                retNodes[retNodes.length - depth] = getIndexOfChild(aNode.getParent(), aNode);
	            }
	        }
	        return retNodes;
	    }
		
		/**
		 * n must have a parent, because the event is raised on the parent at n's own index.
		 */
		public void nodeChanged(TreeViewNode n){
			int idx=n.getParent().getIndex(n);
			// 0: contents changed
    		fireEvent(n.getParent(),idx,idx,0);
	    }
		public void nodesChanged(TreeViewNode n, int[] idxs) {
		 }
        
        /**
         * Only the last entry of idxs is reported, as a one-element interval, so idxs must not be
         * empty.
         */
        public void nodesWereInserted(TreeViewNode n, int[] idxs) {
        	// 1: interval added
        	fireEvent(n,idxs[idxs.length-1],idxs[idxs.length-1],1);
        }
	    public void nodesWereRemoved(TreeViewNode n, int[] idxs, Object[] childs){
	    		// 2: interval removed
	    		fireEvent(n,idxs[idxs.length-1],idxs[idxs.length-1],2);
	    }	
	    public void reload(){
	    }
	    
	    public void reload(TreeViewNode n){
	    }
        
	    public void setMassUpdate(int newMassUpdate){
	    	if (newMassUpdate!=massUpdate&&newMassUpdate==0){
	    	}
	    	massUpdate = newMassUpdate;
	    }
	    
		public int getMassUpdate(){
			return massUpdate;
		}
	}
	
	public ZKTreeView(TreeModel tm,RemoteTreeView rtv){
		super();
		// Seeding StyleTot makes absolute positioning part of the style applied on the first
		// setVisible(true).
		StyleTot = "position:absolute;";
		setModel(tm);
		setTreeitemRenderer(renderer = new MyTreeCellRenderer(rtv));
		
	}
	public void setEditable(boolean e){
			
	}

	public short getChangeSelectionCause(){
		return changeSelectionCause;
	}
	public void setChangeSelectionCause(short s){
		changeSelectionCause=s;
	}
	
	public void requestFocus() {
		focus();
	}	
	public void startEditingAtPath(int p){
	}
	public void actionEntry(int path){
	}	
	public void editPath(int path){
	}
	public void exitEditor(){
	}
	Component getEditorComponent(){
		return null;
	}
	public void setSize(Dimension d){
    	if (d!=null)setSize(d.width,d.height);
	}
	/**
	 * Each int gets a "px" suffix, so a width of 120 becomes "120px".
	 */
	public void setSize(int w,int h){
	    setWidth(ZkUtility.intToStrSFX(w,"px"));
	    setHeight(ZkUtility.intToStrSFX(h,"px"));
	}
	public void setLocation(int x,int y){
	    setLeft(ZkUtility.intToStrSFX(x,"px"));
	    setTop(ZkUtility.intToStrSFX(y,"px"));
	}
	public void setBounds(int x,int y,int w,int h){
	    setLocation(x,y);
	    setSize(w,h);
	}
	
	public Dimension getSize(){
		Dimension Return=null;
		String dimw=getWidth();
		String dimh=getHeight();
	    // strSFXToInt cuts the string at the first 'p' or 'P' and parses the rest, so "120px"
	    // gives 120; a missing or unparsable value gives 0.
	    Return = new Dimension(ZkUtility.strSFXToInt(dimw,"px"),ZkUtility.strSFXToInt(dimh,"px"));
	    
	    return Return;
   }
	public Rectangle getBounds(){
	    Rectangle Return=null;
	    String dimt=getTop();
	    String diml=getLeft();
	    String dimw=getWidth();
		String dimh=getHeight();
		Return = new Rectangle(ZkUtility.strSFXToInt(diml,"px"),ZkUtility.strSFXToInt(dimt,"px"),ZkUtility.strSFXToInt(dimw,"px"),ZkUtility.strSFXToInt(dimh,"px"));
	    return Return;
	}    

	public Color getBackground(){
		return bg;
	}
	public Color getForeground(){
		return fg;
	}
	public void setBackground(Color c){
		bg = c;
		if (c != null){
			intsetStyle("background:"+ZkUtility.intToStrHEX(c)+";");
		}
	}	
	public void setForeground(Color c){
		fg = c;
		if (c != null){
			intsetStyle("color:"+ZkUtility.intToStrHEX(c)+";");
		}
	}	
	public void setFont(Font f){
	    if (f!=null){
	    	intsetStyle(ZkUtility.fontToStr(f));
	    }
	}	
	/**
	 * While the tree is visible, setStyle receives s alone, so it replaces whatever style an
	 * earlier call set. While hidden, the pieces are appended to StyleTot and all of them are
	 * applied together by setVisible.
	 */
	protected void intsetStyle(String s){
		if (isVisible()){
			setStyle(s);
			StyleTot="";
		} else StyleTot +=s;
	}
    public boolean setVisible(boolean v) {
		// Pending styles are applied before the component is shown, and StyleTot is emptied so
		// they are not applied twice.
		if (v && StyleTot.length()>0){
			this.setStyle(StyleTot);
			StyleTot="";
		}
		return super.setVisible(v);
	}
    /**
     * Enabling is not tracked: this always returns true, and setEnabled ignores its argument.
     */
    public boolean isEnabled(){
    	return true;
    }
	public void setEnabled(boolean b){
	}
	/**
	 * Returns -1 when nothing is selected, when the selected item has no row, or when the row has
	 * no MyTreeCell. Otherwise it returns the id of the first MyTreeCell in the row.
	 */
	public int getSelectedNodeId(){
		int Return=-1;
		Treeitem treeitem = getSelectedItem(); 
		Treerow treerow=null;
		MyTreeCell treecell=null;
		if (treeitem!=null&&(treerow = treeitem.getTreerow())!=null){
			List ll = treerow.getChildren();
			int size=ll.size();
			for(int i=0;i<size;i++){
				if (ll.get(i) instanceof MyTreeCell){
					treecell=(MyTreeCell)ll.get(i);
					try{
						return treecell.getMyid();
					}
					catch(NumberFormatException e){
						return Return;
					}
				}
			}
		}
		return Return;
	}
	
}
