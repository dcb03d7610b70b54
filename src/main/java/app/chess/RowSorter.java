package app.chess;

import java.util.Vector;

/**
 * ItemTable uses its indexFor and sortRows to place and reorder rows.
 */
public abstract class RowSorter extends BaseComparator {

    /**
     * Where the row stands in the sorted rows, or where it would be inserted: the first index
     * whose row does not come before it.
     */
    int indexFor(Vector rows, Row row) {
        int low = 0, high = rows.size();
        while (low < high) {
            int mid = (low + high) / 2;
            if (compare(rows.elementAt(mid), row) < 0)
                low = mid + 1;
            else
                high = mid;
        }
        return low;
    }

    void sortRows(Vector rows) {
        // Insertion sort: each row moves back past the rows that come after it.
        for (int i = 1; i < rows.size(); i++) {
            Object row = rows.elementAt(i);
            int j = i;
            while (j > 0 && compare(rows.elementAt(j - 1), row) > 0)
                j--;
            rows.removeElementAt(i);
            rows.insertElementAt(row, j);
        }
    }
}
