/*
 * Keeps a shared pool of IntArrayList objects; borrowIntList returns one already emptied.
 */
package app.chess;

public class IntArrayPool
  {
  public static ObjectPool POOL = new ObjectPool( new IntArrayList(), 512 );

  public static IntArrayList borrowIntList()
    {
    IntArrayList result = (IntArrayList) POOL.acquire();
    result.clear();
    return result;
    }
  }
