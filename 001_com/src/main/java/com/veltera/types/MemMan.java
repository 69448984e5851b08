/*
 * Holds the byte storage that several CobolVar views share and defers writing back to it. A view
 * that has changed data calls setUnsync, and the next getMemory asks that view to updateMemory
 * into the buffer before returning it. Optional dynamic areas are separate byte arrays kept in a
 * Vector and addressed by the index addDynamic returns; a negative position means the main buffer.
 */
package com.veltera.types;

import java.io.Serializable;
import java.util.Vector;

class MemMan
  implements Serializable
{

  private byte[] memory;
  private CobolVar lastUsed;
  private boolean  isUnsync;

  private Vector dynAreas;

  MemMan ()
  {
  }

  MemMan (byte[] mem)
  {
    memory = mem;
  }

  protected final Object clone ()
    throws
      CloneNotSupportedException
  {
    throw new CloneNotSupportedException ();
  }

  void setUnsync (CobolVar cv)
  {
    // Only one view can be pending, so switching to another view first flushes the old one's data.
    if ( lastUsed != cv )
    {
      if ( isUnsync )
      {
        lastUsed.updateMemory ( memory );
      }
      lastUsed = cv;
    }
    isUnsync = true;
  }

  boolean isLastUsed (CobolVar cv)
  {
    return ( cv == lastUsed );
  }

  public byte[] getMemory (CobolVar cv)
  {
    byte[] result = getMemory ();
    // Set after the flush clears it, so cv becomes the last user without being pending.
    lastUsed = cv;

    return result;
  }

  public byte[] getMemory ()
  {
    if ( isUnsync )
    {
      lastUsed.updateMemory ( memory );
      isUnsync = false;
    }
    lastUsed = null;
    return memory;
  }

  MemMan (MemMan mem)
  {
    memory = new byte[ mem.memory.length ];
    init ( mem );
  }

  MemMan (MemMan mem, int len)
  {
    memory = new byte[ len ];
    init ( mem );
  }

  private void init (MemMan mem)
  {
    if ( mem.dynAreas != null )
    {
      dynAreas = new Vector ();
      // Copies only the number of dynamic slots, each left null until allocMemory fills it.
      dynAreas.setSize ( mem.dynAreas.size () );
    }
  }

  public final int addDynamic ()
  {
    int result;

    if ( dynAreas == null )
    {
      dynAreas = new Vector ();
      result = 0;
    }
    else
    {
      result = dynAreas.size ();
    }
    // The first call returns 0 with one slot, and the next returns 1 with two.
    dynAreas.setSize ( result + 1 );

    return result;
  }

  public final void allocMemory (int pos, int dim)
  {
    if ( pos >= 0 )
    {
      byte[] mem = (byte[]) dynAreas.elementAt ( pos );
      // An existing array of the right size is kept with its old contents.
      if ( mem == null || dim != mem.length )
      {
        dynAreas.setElementAt ( new byte[dim], pos );
      }
    }
    else
    {
      if ( dim != memory.length )
      {
        memory = new byte[dim];
      }
      // Pending data is dropped rather than flushed, since the main buffer may have just been
      // replaced.
      isUnsync = false;
      lastUsed = null;
    }
  }

  public final byte[] getMemory (int pos)
  {
    if ( pos >= 0 )
    {
      return (byte[]) dynAreas.elementAt ( pos );
    }
    else
    {
      return getMemory ();
    }
  }

  public final void copyFrom (MemMan m)
  {
    try
    {
      // Reads through m.getMemory, so data still pending in m's last user is flushed first.
      memory = m.getMemory ().clone ();
      isUnsync = false;
      lastUsed = null;

      if ( m.dynAreas != null )
      {
        int sz = m.dynAreas.size ();
        dynAreas = new Vector (sz);

        byte[] el;

        for ( int i = 0; i < sz; i++ )
        {
          if ( ( el = (byte[]) m.dynAreas.elementAt ( i ) ) != null )
          {
            dynAreas.addElement ( el.clone () );
          }
          else
          {
            dynAreas.addElement ( null );
          }
        }
      }
    }
    catch ( Throwable e )
    {
      // Rethrows whatever escaped, checked or not, without wrapping it.
      throw sneakyThrow ( e );
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown)
    throws T
  {
    throw (T) thrown;
  }

  public final boolean isDynamic ()
  {
    return dynAreas != null;
  }
  

  public final String toString()
  {
	  return new String(memory);  	  
  }
}
