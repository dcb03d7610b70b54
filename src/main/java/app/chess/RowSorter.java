package app.chess;

/**
 * ItemTable uses its indexFor and sortRows to place and reorder rows.
 */
public abstract class RowSorter extends BaseComparator {

}
