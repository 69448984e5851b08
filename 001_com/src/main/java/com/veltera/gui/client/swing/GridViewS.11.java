package com.veltera.gui.client.swing;
import com.veltera.gui.Constants;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelListener;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class GridViewS extends javax.swing.JPanel implements GridConstant,
		Constants, FocusListener, KeyListener, MouseListener,
		MouseWheelListener {
	GridJTable table = null;
	JTextField jtfed;
		/**************** comportamento *************************/
	public boolean style_HSCROLL;
	public boolean style_ROW_HEADINGS;
	public boolean style_USE_TAB;
	public boolean style_REORDERING_COLUMNS;
	public boolean style_PAGED;
	int prop_Y = -1;
	int prop_X = -1;
	int prop_FILE_POS;
	private boolean waitAnswer;
	private ImageIcon prev, succ, first, last;
	private boolean isinpopup;
	RemoteGrid parent;
	
		JScrollPane mainsrcpanel = null;
		JPanel panelbutton = null;
		JButton btnRowBefore = null;
		JButton btnRowAfter = null;
		GridCellEditor defEditor = null;
		float lines;
		Vector headarraycell = null;
		boolean initCursorPosition = true;
		Vector gridarray = new Vector();
		boolean activated;
		public class RowCol {
			public int r;
			public int c;
		}
		public boolean isGridKey(KeyEvent evt, boolean editor, boolean check) {
			boolean gosendret = false;
			int key = -1;
			boolean Return = true;
			int indici = -1;
			int rowselected = -1;
			int colselected = -1;
			int rowsel = -1;
			int colsel = -1;
			boolean gotocell = false;
			int colView = -1;
			int rowView = -1;
			RowCol rc;
			boolean loop = false;
			if (check) {
				if (waitAnswer)
					return true;
			}
			if (defEditor != null && defEditor.getState() != 0) {
				if (evt.isAltDown()) {
					setFinishReason(String.valueOf("-102"));
					return false;
				}
				return true;
			}
			key = (int) evt.getKeyCode();
			if (style_PAGED == true) {
				if (key == KeyEvent.VK_SHIFT) {
					btnRowAfter.setIcon(last);
					btnRowBefore.setIcon(first);
				}
			}
			rowselected = getJTable().getSelectedRow();
			colselected = getJTable().getSelectedColumn();
			// con le colonne si passa tutto del modello alla view
			colView = colselected;
			colView = getModel().convertColumnIndexToView(colselected);
			colselected = colView;
			// con la row posso utilizzare anche metodi delle colonne quindi se
			// c'e bisogno devo fare il pass che alla view
			rowView = rowselected;
			rowView = getModel().convertRowIndexToView(rowselected);
			rowselected = rowView;
			if (!(rowselected < 0) && !(colselected < 0)) {
				if (evt.isAltDown() || evt.isAltGraphDown()) {
					return false;
				}
				else
				{
					disableKeyboard();
				}
				
				/**********************************************************************************************************************/
				waitAnswer = true;
				/**********************************************************************************************************************/
					
				if (((int) key == KeyEvent.VK_ENTER)
						&& (((int) evt.getModifiers() == 0) || (evt
								.isShiftDown())))
				{
					if(!editor && !getJTable().isEditing())
					{
						evt.consume();
						rowsel = rowselected;
						colsel = colselected;
						if (!evt.isShiftDown()) 
						{
							  int attrjump=jumpCell(rowsel + getNumColHeadings(),colsel);
				                    if(attrjump==0)
				                    {
				                         setEntryReason(new String( new byte[] {13}));
				                         gosendret = true;
				                         sendRet(16392, getJTable().convertColumnIndexToModel(colselected), getAbsoluteRowModel(rowselected) + getNumColHeadings(), false);
				                    } 
				                    else 
				                         Return = false;
						}
						else
						{
							if(rowsel + 1 < getRowCount ())
							{							
								rowsel++;
								if(style_ROW_HEADINGS)
								{
									if(colselected!=1 && getDataColumnSize ()>1) 
									    colsel = 1;
								}
								else
								{
									 if(getDataColumnSize ()>0)
									 colsel = 0;
								}
	
					            int attrjump=jumpCell(rowsel + getNumColHeadings(),colsel);			            
					            if(attrjump == 2)
					            {//rowsel inaccessibile	
					            	rc=getnextRowNoJump(rowsel,0);
					            	if(rc.r==rowsel && rc.c==0)
					            	  rc=getprevRowNoJump(rowsel,0);
							        rowsel=rc.r;
							        colsel=rc.c;
					            }
							}
						}
				        // four positions moves are gotocell...
						if(colsel != colselected || rowsel != rowselected)
							gotocell = true;
						rowsel += getNumColHeadings();					
					}

				}
				else if(key==KeyEvent.VK_DELETE && evt.getModifiers()==0)
				{
				    if(!editor && !getJTable().isEditing() && jumpCell(rowselected+getNumColHeadings(),colselected)==0)
				    {
				           setEntryReason("\u0001");
				           if(getJTable()!=null)
				           {
				                gosendret = true;
				                sendRet(16392, getJTable().convertColumnIndexToModel(colselected), getAbsoluteRowModel(rowselected)+getNumColHeadings (), evt);
				           }
				    }
				}
				else if (key == KeyEvent.VK_HOME)
				{
					evt.consume();
					rowsel = rowselected;
					colsel = colselected;
					if (style_ROW_HEADINGS) 
					{
						if (getDataColumnSize() > 1)
							colsel = 1;
					} else 
					{
						if (getDataColumnSize() > 0)
							colsel = 0;
					}
					if (evt.isControlDown()) 
					{
						if(style_PAGED)
						{
							sendRet(16423, -1, -1, evt);
							return Return;
						}	
						  rowsel = getfirstRowNoJump(rowsel, colsel);  
					}
					  colsel = getfirstColNoJump(rowsel, colsel);
				// four positions moves are gotocell...
					if (colsel != colselected || rowsel != rowselected)
						gotocell = true;
					rowsel += getNumColHeadings();
				} 
				else if (key == KeyEvent.VK_END) 
				{
					evt.consume();
					rowsel = rowselected;
					colsel = colselected;
					if (!evt.isControlDown()) 
					{
						colsel = getlastColNoJump(rowsel, colsel);    
					} 
					else 
					{
						if(style_PAGED)
						{
							sendRet(16424, -1, -1, evt);
							return Return;
						}
						if (getRowCount() >= 1)
							rowsel = getRowCount() - 1;						
						if (style_ROW_HEADINGS) 
						{
							if (colselected != 1 && getDataColumnSize () >1)
								colsel = 1;
						} 
						else
						{
							if(getDataColumnSize ()>0)
								colsel = 0;
						}
						rowsel=getlastRowNoJump(rowsel, colsel);
						colsel=getfirstColNoJump(rowsel, colsel);
					}
					// four positions moves are gotocell...
					   if(colsel != colselected || rowsel != rowselected)
						    gotocell = true;
					rowsel += getNumColHeadings();					
				} 
				else if (key == KeyEvent.VK_PAGE_UP) 
				{
					evt.consume(); 
					if (!(style_PAGED)||(prop_FILE_POS == 2147418113)
							||(prop_FILE_POS == 2147418115)) 
					{
						if (style_PAGED && (prop_FILE_POS == 2147418113))
						{
							// positionate on first
							rowsel = 0;
							if (rowsel == rowselected) 
							{
								waitAnswer=false;
								enableKeyboard();
								return true;
							}
						} 
						else 
						{
							rowsel = rowselected;
						}
						colsel = colselected;
						if (rowsel >= lines - getNumColHeadings())
							rowsel = (int) (rowsel - (lines - getNumColHeadings()));
						else 
						{
							if (!style_PAGED)
								rowsel = 0;
						}
						if(colsel != colselected || rowsel != rowselected)
							gotocell = true;
						int attrjump=jumpCell(rowsel + getNumColHeadings(),colsel);		            
					    if(attrjump == 2)
					    {//rowsel inaccessibile	
					    	rc=getprevRowNoJump(rowsel,0);
					    	if(rc.r==rowsel && rc.c==0)
							  rc=getnextRowNoJump(rowsel,0);
					        rowsel=rc.r;
					        colsel=rc.c;
					    }						
						rowsel += getNumColHeadings();
						
					} 
					else
					{
						sendRet(16422, -1, -1, false);
						return true;
					}
				} 
				else if (key == KeyEvent.VK_PAGE_DOWN) 
				{
					evt.consume(); 
					if (!(style_PAGED)||(prop_FILE_POS == 2147418114)
							||(prop_FILE_POS == 2147418115)) 
					{        
						if (style_PAGED && (prop_FILE_POS == 2147418114))
						{
							// positionate on last
							gotocell = true;
							rowsel = getRowCount() - 1;	
							colsel=colselected;
							if (rowsel == rowselected) // non mi sono mosso
							{
								waitAnswer=false;
								enableKeyboard();
								return true;
							}
							
						} 
						else 
						{
							gotocell = true;
							rowsel = rowselected;
							colsel = colselected;				
							if (rowsel  +(lines - getNumColHeadings()) <getRowCount()) 
							{
								rowsel = (int)(rowsel  + (lines - getNumColHeadings()));
							} 
							else 
							{
								if (!style_PAGED)
									rowsel =getRowCount() - 1;
							}					
						}
						if(colsel != colselected || rowsel != rowselected)
							gotocell = true;
						int attrjump=jumpCell(rowsel + getNumColHeadings(),colsel);		            
					    if(attrjump == 2)
					    {//rowsel inaccessibile	
					    	rc=getnextRowNoJump(rowsel,colsel);
					    	if(rc.r==rowsel && rc.c==0)
					    		rc=getprevRowNoJump(rowsel,0);
					        rowsel=rc.r;
					        colsel=rc.c;
					    }						
						rowsel += getNumColHeadings();
						
					} 
					else 
					{
						sendRet(16421, -1, -1, false);
						return true;
					}
				} 
				else if ((int) key == KeyEvent.VK_UP) 
				{
					evt.consume();
					colsel = colselected;
					do
					{
					  loop=false;
					  if (!(rowselected == 0)) 
					  {
						rowsel = rowselected - 1;
						colsel = colselected;
						gotocell = true;
				        if(rowsel < 0)
				        {
				        	loop=false;
				        	gotocell=false;
				        }
				        else
				        {
							int attrjump=jumpCell(rowsel + getNumColHeadings(),colsel);
		                    if(attrjump==2 )
			        	    {
		                      loop=true;
		                      colselected=colsel;
		                      rowselected=rowsel;
			        	    }
		                }
					  } 
					  else 
					  {
						if (style_PAGED && (prop_FILE_POS != 2147418113)
								&& (prop_FILE_POS != 2147418115)) 
						{
						   sendRet(16420, -1, getFilePos(16420)-1,evt);
						   return true;
						} 
						else 
						{
						   waitAnswer=false;
						   enableKeyboard();
						   return Return;						
		                }
					  }
					}while(loop);
					if (gotocell)
						rowsel += getNumColHeadings();
				} 
				else if ((int) key == KeyEvent.VK_DOWN) 
				{
					evt.consume();
					do
					{
					  loop=false;
					  rowsel = rowselected;
					  if (rowsel + 1 == getRowCount()) 
					  {
						if (style_PAGED
								&& (prop_FILE_POS != 2147418114)
								&& (prop_FILE_POS != 2147418115)) 
						{
						  sendRet(16419, -1, getFilePos(16419)-1,evt);
					      return true;
						} 
						else  
						{
							  waitAnswer=false;
							  enableKeyboard();
							  return Return;						
					    }
					  } 
					  else 
					  {
					    rowsel = rowselected + 1;									
						colsel = colselected;
						gotocell = true;
						if(rowsel==getRowCount())
						{
				        	loop=false;
				        	gotocell=false;
				        }
						else
						{
						   int attrjump=jumpCell(rowsel + getNumColHeadings(),colsel);
		                   if(attrjump==2)
		                    {
		                	 loop=true;
		                     colselected=colsel;
		                     rowselected=rowsel;
		                    }
						}
					  }
					}while(loop);
					if (gotocell)
						rowsel += getNumColHeadings();
				} else if (!editor && ((key == KeyEvent.VK_LEFT)
						||(style_USE_TAB && key == KeyEvent.VK_TAB && evt
								.isShiftDown()))) {
					evt.consume();
					do
					{
					  loop=false;
					  colsel = colselected - 1;
					  if ((style_ROW_HEADINGS && colselected == 1)
								|| (!style_ROW_HEADINGS && (colselected == 0))) 
					  {
						if (style_USE_TAB && (key == KeyEvent.VK_TAB)&& evt.isShiftDown()) 
						{
							if (rowselected == 0) 
							{
								waitAnswer=false;
								enableKeyboard();
								return Return;
							}
							gotocell = true;
							rowsel = rowselected - 1;
							colsel = getlastColNoJump(rowsel, colsel);
				        
						} 
						else 
						{
							JScrollBar jsbH = null;
							// scroll back to the left edge when leaving the first data column
							if (style_ROW_HEADINGS	&& colselected == 1)
								if (style_HSCROLL	&& (jsbH = mainsrcpanel.getHorizontalScrollBar())!= null)
								  jsbH.setValue(0);
							waitAnswer=false;
							enableKeyboard();
							return Return;
						}
					  	
			        } 
					else 
					{
						rowsel = rowselected;
						colsel = colselected - 1;
						gotocell = true;
					}
					if(colsel == -1 || (colsel == 0 && style_ROW_HEADINGS && getDataColumnSize ()>1))
					{
						loop=false;
						gotocell=false;
					}
					else
					{
						int attrjump=jumpCell(rowsel + getNumColHeadings(),colsel);
		                if(attrjump==2)
		                {
		                  loop=true;
		                  colselected=colsel;
		                  rowselected=rowsel;
		                }
					}
					}while(loop);
					if (gotocell)
						rowsel += getNumColHeadings();

				} 
				else if (!editor && ((key == KeyEvent.VK_RIGHT)
						|| (style_USE_TAB && key == KeyEvent.VK_TAB && !(evt
								.isShiftDown())))) {
					evt.consume();
					do
					{
					  loop=false;
					  colsel = colselected + 1;
					  if ((colsel + 1) > getJTable().getColumnCount()) 
					  {
						if (style_USE_TAB && (key == KeyEvent.VK_TAB)
								&& !(evt.isShiftDown())) 
						{
							if ((rowsel = rowselected + 1) == getRowCount()) 
							{
								waitAnswer=false;
								enableKeyboard();
								return Return;
							}
							if ((style_ROW_HEADINGS)) 
							{
							  if(getDataColumnSize () >1)
							    colsel = 1;
							} 
							else
							{
							   if(getDataColumnSize ()>0)
							     colsel = 0;
							}
							gotocell = true;
						} 
						else 
						{
						    waitAnswer=false;
					     	enableKeyboard();
							return Return;
						}
					  } 
					  else 
					  {
						rowsel = rowselected;
						gotocell = true;
					  }
						if (colsel == getJTable().getColumnCount()) 
						{
							loop = false;
							gotocell = false;
						}
						else
						{
							int attrjump=jumpCell(rowsel + getNumColHeadings(),colsel);
					        if(attrjump==2)
				        	{
				        	    loop=true;
				        	    colselected=colsel;
				        	    rowselected=rowsel;
				        	}
						}
					}while(loop);
					if (gotocell)
						rowsel += getNumColHeadings();
				} 
				else if (!editor 	&& !evt.isControlDown() && evt.getKeyCode() != KeyEvent.VK_ESCAPE	&& evt.getKeyCode() != KeyEvent.VK_BACK_SPACE && evt.getKeyCode() != KeyEvent.VK_TAB
					&& (key == KeyEvent.VK_SPACE|| Character.isLetterOrDigit(evt.getKeyChar())|| (evt.getKeyChar() != KeyEvent.CHAR_UNDEFINED))) 
				{
					KeyEvent ke = null;
					evt.consume();
					rowsel = rowselected;
					colsel = colselected;
		
					if (getJTable().isEditing()) {
						waitAnswer=false;
						enableKeyboard();
						return Return;
					}
					// PUT IN EDITING THE CELL
					
				if(jumpCell(rowsel + getNumColHeadings(),colsel)==0)
				{
                        setEntryReason(String.valueOf(evt.getKeyChar()));			    
						if(getJTable()!=null)
						{
							gosendret = true;
				             sendRet(16392, getJTable().convertColumnIndexToModel(colselected), getAbsoluteRowModel(rowselected)+ getNumColHeadings(),evt);
						}
				}
				}
				else Return = false;
				if (Return) 
				{
					if (gotocell) 
					{
						int attrjump=jumpCell(rowsel,colsel);
						if (style_REORDERING_COLUMNS) {
							int colm = table.convertColumnIndexToModel(colsel);
							setLastColCursor(colm);
							prop_X = colm;
						} else {
							setLastColCursor(colsel);
							prop_X = colsel;
						}
						prop_Y = getAbsoluteRowNoHeaderModel(rowsel);
						setLastRowCursor(rowsel);
						setBeginDragRegion(-1, -1);
						if(attrjump==2)
							sendRet(16395, colsel,rowsel, true, false);
						else
							sendRet(16395, colsel, rowsel);
						return Return;
					} 
				}
				if(gosendret==false)
				{
					waitAnswer=false;
					enableKeyboard();
				}
				return Return;
			}
			else
			{
				// no selected cell: only report whether the grid handles this key
				if (!(key == KeyEvent.VK_ENTER
						|| key == KeyEvent.VK_DELETE
						|| key == KeyEvent.VK_HOME
						|| key == KeyEvent.VK_END
						|| key == KeyEvent.VK_PAGE_UP
						|| key == KeyEvent.VK_PAGE_DOWN
						|| key == KeyEvent.VK_UP
						|| key == KeyEvent.VK_DOWN
						|| (!editor && (key == KeyEvent.VK_LEFT || (style_USE_TAB && key == KeyEvent.VK_TAB && evt
								.isShiftDown())))
						|| (!editor && (key == KeyEvent.VK_RIGHT || (style_USE_TAB && (key == KeyEvent.VK_TAB) && !(evt
								.isShiftDown()))))
						|| (!editor
								&& !evt.isAltGraphDown()
								&& !evt.isAltDown()
								&& !evt.isControlDown()
								&& evt.getKeyCode() != KeyEvent.VK_ESCAPE
								&& evt.getKeyCode() != KeyEvent.VK_BACK_SPACE
								&& evt.getKeyCode() != KeyEvent.VK_TAB
								&& (key == KeyEvent.VK_SPACE
										|| Character.isLetterOrDigit(evt
												.getKeyChar()) || (evt
										.getKeyChar() != KeyEvent.CHAR_UNDEFINED))))) {
					Return = false;
				}
			}
			return Return;
		}
		private void refreshSelection() {
			if (getJTable().mygetSelectedRow() == -1
					|| getJTable().mygetSelectedColumn() == -1) {
				if (getJTable().getSelectedRow() == -1
						&& getJTable().getSelectedColumn() == -1) {
					initCursorPosition = true;
					setCursorPosition(0, 0);
				} else {
					getModel().convertRowIndexToView(getJTable().getSelectedRow());
					getJTable().superchangeSelection(getJTable().getSelectedRow(),
							getJTable().getSelectedColumn(), false, false, true);
					privatefireTableCellUpdated(getJTable().getSelectedRow(),
							getJTable().getSelectedColumn());
				}
			}
		}

		public void focusGained(FocusEvent evt) {
			if (evt.getSource() == getJTable()) {
				refreshSelection();
				isinpopup = false;
			
			} else
				if (evt.getSource() == jtfed) {
			}
		}
	
		public void focusLost(FocusEvent evt) {
			if (evt.getSource() == getJTable()) {
				if (style_PAGED) {
					if (btnRowAfter != null)
						btnRowAfter.setIcon(succ);
					if (btnRowBefore != null)
						btnRowBefore.setIcon(prev);
				}
			} else
				if (evt.getSource() == jtfed) {
			}
		}

		public void keyPressed(KeyEvent evt) {
			keyPressed(evt, false, true);
		}

		public void keyPressed(KeyEvent evt, boolean editor, boolean check) {
			if (gridarray.size() > 0 || headarraycell.size() > 0) {
				if (isGridKey(evt, editor, check) == false) {
					parent.keyPressed(evt);
					return;
				}
			} else
				parent.keyPressed(evt);
			return;
		}

		public void keyTyped(KeyEvent evt) {
		}

		public void mouseEntered(MouseEvent evt) {
		}

		public void mouseExited(MouseEvent evt) {
		}

		public void mousePressed(MouseEvent evt) {
		}

		public void mouseClicked(MouseEvent evt) {
		}

		public void mouseReleased(MouseEvent evt) {
		}

		public void endload() {
			return;
		}

		public void setActiveAccept(boolean b) {
			activated = b;
		}

		public boolean getActiveAccept() {
			return activated;
		}

		public void setSelfAct(boolean b) {
		}

		public boolean getSelfAct() {
			return false;
		}

		public void setVisible(boolean v) {
			if (mainsrcpanel != null)
				mainsrcpanel.setVisible(v);
			if (panelbutton != null)
				panelbutton.setVisible(v);
			if (getJTable() != null)
				getJTable().setVisible(v);
			if (v) {
				if (mainsrcpanel != null) {
					mainsrcpanel.setBorder(null);
					mainsrcpanel.doLayout();
				}
				if (getJTable() != null)
					getJTable().doLayout();

				doLayout();
				repaintHeader();
				repaintTable();
				if (panelbutton != null)
					panelbutton.doLayout();
			}
			revalidate();
		
			super.setVisible(v);
		}
	
}
