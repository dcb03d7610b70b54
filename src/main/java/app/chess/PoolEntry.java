/*
 * Bundles a listener, an event type and a payload; obtain takes an instance from a shared
 * ObjectPool and overwrites all three fields.
 */
package app.chess;

class PoolEntry {
  static ObjectPool pool = new ObjectPool(new PoolEntry(), 8);

  IndexedListener target;
  int type;
  Object payload;

  static PoolEntry obtain(IndexedListener target, int type, Object payload) {
    PoolEntry item = (PoolEntry) pool.acquire();
    item.target = target;
    item.type = type;
    item.payload = payload;
    return item;
  }
}
