/*
 * Growable list of primitive ints, backed by an array whose first size slots hold the elements.
 * Capacity grows by growStep when growStep is positive and doubles otherwise, and it never grows
 * to less than what is asked for. clear only resets size, so the array is kept for reuse.
 */
package app.chess;

import java.util.NoSuchElementException;

public class IntArrayList implements Cloneable, Marker
  {
  protected int[] data;
  protected int size, growStep;

  public IntArrayList( int size, int growStep )
    {
    data = new int[size];
    this.growStep = growStep;
    }

  public IntArrayList( int size )
    {
    this( size, 0 );
    }

  public IntArrayList()
    {
    this( 10 );
    }

  public void assignFrom( IntArrayList other )
    {
    clear();
    addAll( other );
    }

  public void addAll( IntArrayList list )
    {
    for ( int i = 0; i < list.size(); i ++ )
      add( list.get( i ) );
    }

  public final void ensureCapacity( int capacity )
    {
    int oldCapacity = data.length;
    if ( capacity > oldCapacity )
      {
      int[] oldData = data;
      // With capacity 10, adding an 11th value gives 20 when growStep is 0 and 15 when it is 5. An
      // empty array doubles to 0, so the check below raises it to the requested size.
      int newCapacity = ( growStep > 0 ) ? oldCapacity + growStep : oldCapacity * 2;
      if ( newCapacity < capacity )
        newCapacity = capacity;
      data = new int[newCapacity];
      // Only the first size values are copied, because slots past size are not part of the list.
      System.arraycopy( oldData, 0, data, 0, size );
      }
    }

  public final int size()
    {
    return size;
    }

  public final boolean isEmpty()
    {
    return ( size == 0 );
    }

  public final int indexOf( int demand )
    {
    return indexOf( demand, 0 );
    }

  /*
   * First index equal to demand, or -1 if unable to find.
   * No equals method used here
   */

  public final int indexOf( int demand, int firstIndex )
    {
    for ( int i = firstIndex; i < size; i ++ )
      if ( demand == data[i] )
        return i;
    return -1;
    }

  public final int get( int i )
    {
    return data[i];
    }

  public final int first()
    {
    if ( size == 0 )
      throw new NoSuchElementException();
    return data[0];
    }

  public final void removeAt( int i )
    {
    if ( i >= size )
      throw new ArrayIndexOutOfBoundsException( i + " >= " + size );
    // Elements after i shift left by one; removing the last element needs no copy.
    int numMoved = size - i - 1;
    if ( numMoved > 0 )
      System.arraycopy( data, i + 1, data, i, numMoved );
    size --;
    }

  public final void add( int value )
    {
    ensureCapacity( size + 1 );
    data[size ++] = value;
    }

  public final boolean remove( int elem )
    {
    int i = indexOf( elem );
    if ( i >= 0 )
      {
      removeAt( i );
      return true;
      }
    return false;
    }

  public final void clear()
    {
    size = 0;
    }

  public Object clone()
    {
    try
      {
      IntArrayList cloned = (IntArrayList) super.clone();
      // The clone gets its own array holding just the elements, so its capacity equals its size
      // and changes to either list leave the other alone.
      cloned.data = new int[size];
      System.arraycopy( data, 0, cloned.data, 0, size );
      return cloned;
      }
    catch ( CloneNotSupportedException e )
      {
      throw new InternalError();
      }
    }

  public final String toString()
    {
    int max = size() - 1;
    StringBuffer b = new StringBuffer();
    b.append( "[" );
    for ( int i = 0; i <= max; i ++ )
      {
      b.append( Integer.toString( data[i] ) );
      if ( i < max )
        b.append( ", " );
      }
    b.append( "]" );
    return b.toString();
    }
  }
