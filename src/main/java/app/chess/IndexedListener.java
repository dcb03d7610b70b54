/*
 * Callback contract that passes an item together with its integer index.
 */
package app.chess;

public interface IndexedListener {

    public void onItemEvent(int index, Object item);
}
