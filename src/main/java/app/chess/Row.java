/*
 * One entry of an ItemTable. For each column it holds a text and four component slots, sized from
 * the table's columnCount when the row is built. It also carries an optional color, a data object
 * and highlighted character ranges. Each row takes a creation number from the table's rowCounter.
 */
package app.chess;

import java.awt.Color;
import java.util.Vector;

public class Row {
    /**
     * rangeColors, startRange and endRange are parallel: entry i is a highlight color and its
     * character range.
     */
    Vector rangeColors;
    IntArrayList startRange, endRange;

    public Color color;
    public Component cells[][];
    public String[] texts;
    ItemTable table;
    public Object data;
    public int index;

    Row(ItemTable table, Object data) {
        startRange = new IntArrayList();
        endRange = new IntArrayList();
        rangeColors = new Vector();
        this.table = table;
        cells = new Component[table.columnCount][];
        texts = new String[table.columnCount];
        // 每列 4 个组件插槽
        for (int i = 0; i < table.columnCount; i++) {
            texts[i] = "";
            cells[i] = new Component[4];
        }
        // index is a creation serial, not the row's position in the table, so removing or
        // resorting rows does not change it.
        index = table.rowCounter;
        table.rowCounter++;
        this.data = data;
    }

    public int getSortMode() {
        return table.sortMode;
    }
}
