/*
 * Scrollable multi-column list of Row objects, laid out in a grid with thin spacer components
 * around a header strip and the scroll view. Rows sit in one Vector, kept in sorter order when a
 * sorter exists. Each insert or removal also grows or shrinks the scroll model by one rowHeight at
 * that row's offset. rowHeight is 0 until prepare() runs, so earlier inserts add no extent, and
 * prepare() then rebuilds the extent from the row count. paint draws only the rows crossing the
 * requested y range. mouseDown turns clicks into LIST_SELECT, or into ACTION_EVENT for a quick
 * second click on the same row.
 */
package app.chess;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Vector;

public class ItemTable extends GridLayoutPanel {
    Font font = Component.DEFAULT_FONT;
    int visibleRowCount;
    int rowHeight;
    /**
     * Left x of each column plus the right edge of the last column, so there are columnCount + 1
     * entries; columnBounds[i] and [i+1] enclose column i.
     */
    int[] columnBounds;
    String[] headers;
    double[] columnWeights;
    double totalWeight;
    /**
     * Held by reference, so the selection follows the row when resorting moves it; removeRow and
     * clear reset it.
     */
    Row selectedRow;
    boolean[] rightAligned;
    /**
     * Next creation number, read and incremented by the Row constructor.
     */
    int rowCounter;
    int sortMode;
    RowSorter sorter;
    int columnCount;
    LogPanelAdapter scrollModel;
    Vector rows = new Vector();
    boolean selectOnClick;
    boolean boundsValid = false;
    int clickedColumn;
    ChoiceListView headerCanvas;
    FontMetrics metrics;
    int preferredWidth;
    /**
     * Stays 0 until setWidth runs, and while it is 0 insertWrappedLine does no wrapping.
     */
    int wrapWidth;
    boolean wrapLines;
    /**
     * Time of the last click that could start a double click; it is set to 0 after a double click.
     */
    long lastClickTime;
    Vector subpanels = new Vector();
    /**
     * Set by updateScrollFlag; while it is true, new wrapped lines do not pull the view to the
     * end.
     */
    boolean scrolledUp;
    Color gridColor = Color.lightGray;

    /* 调用链:  所有构造器都间接或直接调用了同一个最详细构造器 */
    public ItemTable() {
        // Defaults are 4 visible rows, a preferred width of 50, one column, sortMode -1 with no
        // sorter, no headers, select on click and a vertical scroll bar.
        this(4, 50, 1, -1, null, false, true, true);
    }

    public ItemTable(int numberOfVisibleRows, int preferredWidth, int numberOfColumns, int sortMode, RowSorter sorter, boolean hasHeaders, boolean selectOnClick, boolean verticalBar) {
        this.scrollModel = new LogPanelAdapter(this, verticalBar);
        int i;
        this.headers = new String[numberOfColumns];
        this.columnWeights = new double[numberOfColumns];
        this.rightAligned = new boolean[numberOfColumns];
        for (i = 0; i < numberOfColumns; i++) {
            headers[i] = "";
            columnWeights[i] = 1.0;
        }
        this.selectOnClick = selectOnClick;
        this.sortMode = sortMode;
        this.sorter = sorter;
        // 需要排序但没有给出排序器时使用默认排序器
        if (sortMode != -1 && sorter == null)
            this.sorter = new EntryComparator();
        this.preferredWidth = preferredWidth;
        // The header canvas is always created, because setHeader and setWidth revalidate it, but
        // it is only placed in the layout when hasHeaders is true.
        GridLayoutPanel headersPanel = new GridLayoutPanel();
        headerCanvas = new ChoiceListView(this);
        if (hasHeaders) {
            headersPanel.addWithSpan(headerCanvas, 10, 2, 2, 1, 1, 0, 0);
            Component dummy = new Component(1, 1);
            headersPanel.addWithSpan(dummy, 10, 2, 2, 1, 1, 0, 1);
            dummy.setBackgroundColor(gridColor);
            subpanels.addElement(dummy);
        }
        this.visibleRowCount = numberOfVisibleRows;
        this.columnCount = numberOfColumns;
        columnBounds = new int[columnCount + 1];
        // The spacers above, left, below and right frame the header strip and the scroll view, and
        // each is kept in subpanels.
        Component spacerAbove = new Component(1, 1);
        subpanels.addElement(spacerAbove);
        addSized(spacerAbove, 3, 1, 0, 0, false);
        Component leftSpacer = new Component(1, 1);
        subpanels.addElement(leftSpacer);
        addSized(leftSpacer, 1, 2, 0, 1, false);
        Component spacerBelow = new Component(1, 1);
        subpanels.addElement(spacerBelow);
        addSized(spacerBelow, 3, 1, 0, 3, false);
        Component rightSpacer = new Component(1, 1);
        subpanels.addElement(rightSpacer);
        addSized(rightSpacer, 1, 2, 2, 1, false);
        addWithSpan(headersPanel, 10, 2, 2, 1, 1, 1, 1);
        addSized(scrollModel, 1, 1, 1, 2, true);
        setBackgroundColor(Color.white);
    }

    public void setColumnWeight(int col, double weight) {
        columnWeights[col] = weight;
        boundsValid = false;
        revalidate();
    }

    public void setRightAligned(int col, boolean rightAligned) {
        this.rightAligned[col] = rightAligned;
        revalidate();
    }

    public int getClickedColumn() {
        return clickedColumn;
    }

    public Row addRow(String first) {
        return addRow(first, null);
    }

    public Row addRow(String first, Object data) {
        Row row = new Row(this, data);
        row.texts[0] = first;
        appendRow(row);
        return row;
    }

    public Row insertRow(String first, int index) {
        return insertRow(first, index, null);
    }

    public Row insertRow(String first, int index, Object data) {
        Row row = new Row(this, data);
        row.texts[0] = first;
        insertRowAt(row, index);
        return row;
    }

    /**
     * With a sorter, the row goes to its binary-search slot. Otherwise it goes at the end.
     * insertRowAt itself takes whatever index it is given.
     */
    void appendRow(Row row) {
        insertRowAt(row, sorter != null ? sorter.indexFor(rows, row) : getRowCount());
    }

    void insertRowAt(Row row, int index) {
        // insertElementAt() 当插入位置等于list.size(), 就会自动追加; 而addElement()相当于insertElementAt(indexOfYouAdd, Vector.size())
        rows.insertElementAt(row, index);
        // Grows the scroll extent by one row at the row's offset; before prepare() rowHeight is 0,
        // so this adds nothing.
        scrollModel.extendBy(index * rowHeight, rowHeight);
    }

    public void setSortMode(int sortMode) {
        // Only a real change of mode resorts, and only when a sorter exists.
        if (this.sortMode != sortMode) {
            this.sortMode = sortMode;
            if (sorter != null) {
                sorter.sortRows(rows);
                revalidate();
            }
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public void addLine(String first) {
        addLine(first, getTextColor());
    }

    public void addLine(String first, Color color) {
        insertWrappedLine(first, rows.size(), color);
    }

    public void insertLine(String first, int index) {
        insertWrappedLine(first, index, getTextColor());
    }

    public void insertWrappedLine(String first, int index, Color color) {
        String more = first;
        if (color == null)
            color = getTextColor();
        // With nothing to measure against, the text goes in as one row through addRow, which
        // follows the sorter or appends and does not use index.
        if (wrapWidth == 0 || metrics == null) {
            addRow(first).color = color;
            return;
        }
        while (more.length() > 0) {
            int t;
            // 找出放得下且在空格处断开的最长前缀
            for (t = more.length(); (metrics.stringWidth(more.substring(0, t)) > wrapWidth - 4 || (t != more.length() && more.charAt(t) != ' ')) && t > 1; t--) {
            }
            // 找不到断点时整段放进一行
            if (t == 1)
                t = more.length();
            // Example: with wrapWidth 100, where "hello world" is too wide but "hello" fits in 96,
            // t backs down to 5 (a space). "hello" is inserted and the rest becomes "  world",
            // which fits in the next pass.
            insertRow(more.substring(0, t), index).color = color;
            index++;
            if (t == more.length())
                break;
            // The +1 skips the space at the break. Continuation lines are indented by two spaces
            // only when wrapWidth exceeds 50.
            more = more.substring(t + 1);
            if (wrapWidth > 50)
                more = new StringBuffer("  ").append(more).toString();
        }
        // 行数超过 256 时去掉最前面的行
        while (getRowCount() > 256)
            removeRow(0);
        // The view follows new output unless the user has scrolled up, as recorded by
        // updateScrollFlag.
        if (!scrolledUp)
            scrollModel.scrollToEnd();
    }

    public void scrollToRow(int index) {
        // Uses the font height, which is rowHeight once prepare() has run; before that metrics is
        // null and nothing happens.
        if (metrics != null)
            scrollModel.scrollTo(index * metrics.getHeight(), metrics.getHeight());
    }

    /**
     * The caller passes the row's index from before its sort key changed. The scroll extent is
     * only moved when the new slot differs from the old one.
     */
    void resortRow(Row row, int currentIndex) {
        if (sorter != null) {
            // The row is taken out first so that indexFor searches only the other rows for the new
            // slot.
            rows.removeElementAt(currentIndex);
            int swapIndex = sorter.indexFor(rows, row);
            if (currentIndex != swapIndex)
                scrollModel.trimBy(currentIndex * rowHeight, rowHeight);
            rows.insertElementAt(row, swapIndex);
            if (currentIndex != swapIndex)
                scrollModel.extendBy(swapIndex * rowHeight, rowHeight);
        }
        revalidate();
    }

    public void setCellText(String text, int rowIndex, int column) {
        setCellText(text, (Row) rows.elementAt(rowIndex), column);
    }

    public void setCellText(String text, Row row, int column) {
        // The index is found before the text changes, because with a sorter indexOf searches by
        // the row's current sort key.
        int index = indexOf(row);
        row.texts[column] = text;
        resortRow(row, index);
    }

    public void setCellComponent(Component comp, Row row, int column, int index) {
        // Fills only an empty slot; if the slot is occupied, the existing component stays and comp
        // is ignored. Components added after the table is prepared are prepared here, and earlier
        // ones in prepare().
        if (row.cells[column][index] == null) {
            int rowIndex = indexOf(row);
            row.cells[column][index] = comp;
            if (prepared)
                comp.prepare();
            resortRow(row, rowIndex);
        }
    }

    public void removeCellComponent(Row row, int column, int index) {
        Component comp = row.cells[column][index];
        // An empty slot is left alone. A removed component is unprepared only if the table was
        // prepared, matching setCellComponent.
        if (comp != null) {
            int rowIndex = indexOf(row);
            row.cells[column][index] = null;
            if (prepared)
                comp.unprepare();
            resortRow(row, rowIndex);
        }
    }

    public void setCellColor(Color color, int rowIndex, int column) {
        setCellColor(color, (Row) rows.elementAt(rowIndex), column);
    }

    /* 颜色块放在第 3 个插槽 */
    public void setCellColor(Color color, Row row, int column) {
        // Replaces any earlier swatch, so a null color just removes the swatch.
        if (row.cells[column][3] != null)
            removeCellComponent(row, column, 3);
        if (color != null) {
            ColorSwatch swatch = new ColorSwatch(color);
            setCellComponent(swatch, row, column, 3);
        }
    }

    public void removeRow(int rowNum) {
        // -1, as indexOf returns for a row it cannot find, is ignored.
        if (rowNum == -1)
            return;
        if (rows.elementAt(rowNum) == selectedRow)
            selectedRow = null;
        rows.removeElementAt(rowNum);
        scrollModel.trimBy(rowNum * rowHeight, rowHeight);
    }

    public void clear() {
        rows.removeAllElements();
        selectedRow = null;
        scrollModel.clear();
    }

    public void setHeader(int index, String header) {
        headers[index] = header;
        headerCanvas.revalidate();
    }

    public int indexOf(Row row) {
        // Without a sorter this is a linear scan by identity. With a sorter it checks only the
        // slot where the sorter would place the row, so the rows must be in sorter order and the
        // row's key unchanged since placement.
        if (sorter == null) {
            for (int i = 0; i < rows.size(); i++)
                if (rows.elementAt(i) == row)
                    return i;
            return -1;
        } else {
            int i = sorter.indexFor(rows, row);
            if (rows.elementAt(i) == row)
                return i;
            return -1;
        }
    }

    /* 按列权重计算各列的边界 */
    void computeColumnBounds(int width) {
        totalWeight = 0.0;
        for (int i = 0; i < columnCount; i++) {
            totalWeight += columnWeights[i];
        }
        double t = 0.0;
        for (int i = 0; i <= columnCount; i++) {
            // Cumulative weights are scaled to the width. Three columns weighted 1, 2, 1 at width
            // 100 give bounds 0, 25, 75, 100.
            columnBounds[i] = (int) (t * width / totalWeight);
            if (i < columnCount)
                t += columnWeights[i];
        }
        boundsValid = true;
    }

    /* 绘制可见区域内的行 */
    public void paint(GraphicsContext oscg, int x1, int x2, int y1, int y2) {
        int width = x2 - x1;
        oscg.setFont(font);
        oscg.setColor(scrollModel.getBackgroundColor());
        oscg.fillRect(x1, y1, x2 - x1, y2 - y1);
        if (!boundsValid)
            computeColumnBounds(x2);
        oscg.setColor(gridColor);
        // With one column no lines are drawn; otherwise the lines fall on bounds 1 through
        // columnCount.
        for (int i = 1; i < columnCount; i++) {
            int from = columnBounds[i];
            int to = columnBounds[i + 1];
            oscg.drawLine(from, y1, from, y2);
            oscg.drawLine(to, y1, to, y2);
        }
        // rowIndex 为当前行号, rowY 为该行的 y 坐标
        int rowY = y1 / rowHeight, rowIndex = rowY;
        // Starts at the first row crossing y1: with rowHeight 15 and y1 40, rowIndex is 2 and rowY
        // is 30.
        rowY *= rowHeight;
        while (rowIndex < rows.size() && rowIndex * rowHeight < y2) {
            Row row = (Row) rows.elementAt(rowIndex);
            Color color = row.color;
            int textX;
            if (color == null)
                color = getTextColor();
            // The selected row is drawn inverted: it is filled in its text color and its text is
            // drawn in the background color.
            if (row == selectedRow) {
                oscg.setColor(color);
                oscg.fillRect(0, rowY, width, rowHeight);
                color = scrollModel.getBackgroundColor();
            }
            for (int i = 0; i < columnCount; i++) {
                textX = 0;
                // textX first totals the widths of the cell's components, which are taken off the
                // text width.
                for (int j = 0; j < 4; j++) {
                    Component comp = row.cells[i][j];
                    if (comp != null)
                        textX += comp.getBaseWidth();
                }
                // The text room is the column's weighted share of width minus the widths of its
                // components, and this is the width passed to ScrollPanel.clipText.
                int columnWidth = (int) (width * columnWeights[i] / totalWeight) - textX;
                StringBuffer sb = new StringBuffer(row.texts[i]);
                String text = ScrollPanel.clipText(sb, metrics, columnWidth);
                // Right-aligned text is placed so that components plus text end 2 pixels inside
                // the column's right bound. Otherwise the components start 2 pixels past the
                // column's left bound.
                if (rightAligned[i])
                    textX = (columnBounds[i + 1] - 2 - metrics.stringWidth(text)) - textX;
                else
                    textX = columnBounds[i] + 2;
                // The graphics origin is shifted so each component paints at its place, centered
                // vertically in the row, and is restored afterwards.
                int _x = oscg.originX;
                int _y = oscg.originY;
                for (int j = 0; j < 4; j++) {
                    Component comp = row.cells[i][j];
                    if (comp != null) {
                        oscg.originX = _x + textX;
                        oscg.originY = _y + rowY + (rowHeight - comp.getBaseHeight()) / 2;
                        comp.paint(oscg);
                        textX += comp.getBaseWidth();
                    }
                }
                oscg.originX = _x;
                oscg.originY = _y;
                oscg.setColor(color);
                // Without highlight ranges, the whole clipped text is drawn in one color at the
                // baseline.
                if (row.rangeColors.size() == 0) {
                    oscg.drawText(text, textX, rowY + rowHeight - metrics.getDescent());
                } else {
                    // 按区间分段绘制, 区间内的文字用对应颜色作底色
                    x2 = 0;
                    // Ranges must be ascending and must not overlap inside the clipped text,
                    // because each plain piece starts where the previous range ended. x1, x2 and
                    // y1 are reused as scratch variables here after their last use as bounds. For
                    // "abcdef" with range 1 to 3, the code draws "a", then "bc" in white on the
                    // range color, then "def".
                    for (y1 = 0; y1 < row.rangeColors.size(); y1++) {
                        _x = row.startRange.get(y1);
                        _y = row.endRange.get(y1);
                        Color color2 = (Color) row.rangeColors.elementAt(y1);
                        String text1 = text.substring(x2, _x);
                        oscg.drawText(text1, textX, rowY + rowHeight - metrics.getDescent());
                        textX += metrics.stringWidth(text1);
                        text1 = text.substring(_x, _y);
                        oscg.setColor(color2);
                        x1 = metrics.stringWidth(text1);
                        oscg.fillRect(textX, rowY, x1, rowHeight);
                        oscg.setColor(Color.white);
                        oscg.drawText(text1, textX, rowY + rowHeight - metrics.getDescent());
                        textX += x1;
                        x2 = _y;
                    }
                    oscg.setColor(color);
                    text = text.substring(x2);
                    oscg.drawText(text, textX, rowY + rowHeight - metrics.getDescent());
                }
            }
            rowIndex++;
            rowY += rowHeight;
        }
    }

    // 字体, cells, 滚动面板
    public void prepare() {
        metrics = getFontMetrics(font);
        rowHeight = metrics.getHeight();
        scrollModel.setViewHeight(rowHeight);
        // Clearing and then extending by the full row count replaces any extent built while
        // rowHeight was 0 or based on another font height.
        scrollModel.clear();
        scrollModel.extendBy(0, rows.size() * rowHeight);
        // Cells added before the table was prepared get prepared here; setCellComponent handles
        // the ones added later.
        for (int i = 0; i < rows.size(); i++) {
            Row row = (Row) rows.elementAt(i);
            for (int j = 0; j < columnCount; j++)
                for (int k = 0; k < 4; k++)
                    if (row.cells[j][k] != null)
                        row.cells[j][k].prepare();
        }
        super.prepare();
    }

    public void mouseDrag(Event evt, int x, int y) {
    }

    public void mouseDown(Event evt, int x, int y) {
        int newRow;
        int oldRow = selectedRow == null ? -1 : indexOf(selectedRow);
        Event newEvent = null;
        // With rowHeight 15, y 35 selects row 2. Clicks above the rows, or below the last row,
        // give -1.
        if (y < 0)
            newRow = -1;
        else newRow = y / rowHeight;
        if (newRow >= rows.size())
            newRow = -1;
        revalidate();
        // 500 毫秒内在同一行再次点击视为双击
        if (evt.when - lastClickTime < 500L && oldRow == newRow && oldRow != -1) {
            newEvent = new Event(this, Event.ACTION_EVENT, new Integer(oldRow));
            lastClickTime = 0L;
        } else if (newRow != -1) {
            // clickedColumn becomes the first column whose right bound exceeds x. A click right of
            // every bound, or a double click, leaves it unchanged.
            for (int i = 1; i <= columnCount; i++)
                if (x < columnBounds[i]) {
                    clickedColumn = i - 1;
                    break;
                }
            newEvent = new Event(this, Event.LIST_SELECT, new Integer(newRow));
        }
        // After a double click the time stays 0, so the next click starts a new pair.
        if (newEvent == null || newEvent.id != Event.ACTION_EVENT)
            lastClickTime = evt.when;
        // With selectOnClick off, the event still fires but the highlighted row does not change.
        if (selectOnClick)
            if (newRow >= 0) {
                selectedRow = (Row) rows.elementAt(newRow);
            } else {
                selectedRow = null;
            }
        // The event is dispatched after selectedRow is updated, so listeners see the new
        // selection.
        if (newEvent != null)
            dispatchEvent(newEvent);
    }

    public void setWidth(int width, int height) {
        int i;
        // The column bounds follow the new width, and wrapWidth makes lines added later wrap to
        // it.
        computeColumnBounds(width);
        wrapWidth = width;
        if (wrapLines) {
            // 按新宽度重新断行
            for (i = 0; i < rows.size(); i++) {
                Row row = (Row) rows.elementAt(i);
                // A row wider than width - 4 is removed and rewrapped in place. Its pieces land at
                // i onward and are checked on the following passes.
                if (metrics.stringWidth(row.texts[0]) > width - 4) {
                    removeRow(i);
                    insertLine(row.texts[0], i);
                }
            }
            scrollModel.scrollToEnd();
        }
        revalidate();
        headerCanvas.revalidate();
    }

    public void updateScrollFlag(int boundHeight) {
        // insertWrappedLine reads this flag to decide whether to jump to the end after adding
        // lines.
        scrolledUp = scrollModel.getExtent() > boundHeight + scrollModel.getHeight();
    }

    public void refresh() {
        scrollModel.scrollToEnd();
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public int getVisibleHeight() {
        // Stays 0 until prepare() sets rowHeight.
        return visibleRowCount * rowHeight;
    }
}
