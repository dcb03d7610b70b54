package app.chess;

import java.util.Vector;

/**
 * Items posted from any thread and handed, in order, to their targets when the view paints.
 */
public class EventQueue {
    Vector items = new Vector();

    public synchronized void post(IndexedListener target, int type, Object payload) {
        items.addElement(PoolEntry.obtain(target, type, payload));
    }

    synchronized PoolEntry next() {
        if (items.isEmpty())
            return null;
        PoolEntry item = (PoolEntry) items.elementAt(0);
        items.removeElementAt(0);
        return item;
    }

    /**
     * Items posted while dispatching are handed on in the same call. Each entry goes back to the
     * pool before its target runs, so a target that throws loses no entry.
     */
    public void dispatchAll() {
        PoolEntry item;
        while ((item = next()) != null) {
            IndexedListener target = item.target;
            int type = item.type;
            Object payload = item.payload;
            item.payload = null;
            PoolEntry.pool.release(item);
            target.onItemEvent(type, payload);
        }
    }
}
