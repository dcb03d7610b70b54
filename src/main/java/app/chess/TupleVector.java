/*
 * Builds a Vector of one to four given elements, and compares and hashes it element by element.
 */
package app.chess;

import java.util.Vector;

/**
 * Enumerated tuple (an N-tuple)
 */

public final class TupleVector extends Vector
  {
  public TupleVector()
    {
    super();
    }

  public TupleVector( Object a, Object b, Object c, Object d )
    {
    this( a, b, c );
    addElement( d );
    }

  public TupleVector( Object a, Object b, Object c )
    {
    this( a, b );
    addElement( c );
    }

  public TupleVector( Object a, Object b )
    {
    this( a );
    addElement( b );
    }

  public TupleVector( Object a )
    {
    this();
    addElement( a );
    }

  public boolean equals( Object obj )
    {
    if ( !( obj instanceof Vector ) )
      return false;
    Vector other = (Vector) obj;
    if ( size() != other.size() )
      return false;
    // This matches any Vector with equal elements in the same order; a null element here throws
    // NullPointerException.
    for ( int i = 0; i < size(); i ++ )
      if ( !elementAt( i ).equals( other.elementAt( i ) ) )
        return false;
    return true;
    }

  public int hashCode()
    {
    int hash = 0;
    for ( int i = 0; i < size(); i ++ )
      hash += i + elementAt( i ).hashCode();
    return hash;
    }
  
  public void assignFrom( Vector other )
    {
    removeAllElements();
    for ( int i = 0; i < other.size(); i ++ )
      addElement( other.elementAt( i ) );
    }
  }
