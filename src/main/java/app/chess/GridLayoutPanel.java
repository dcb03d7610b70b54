/*
 * Lays out child components on a 16-by-16 grid, sizes rows and columns from the children, and
 * paints and hit-tests each child at its computed offset. Every add method ends in layoutChild,
 * which stores the child's cell, span and flags. arrange then calls computeGridExtents to fill the
 * natural widths, heights and running offsets, shares out spare panel space into colPos and
 * rowPos, and calls positionChildren to turn those into each child's offset and size. Overlay
 * children skip the grid and keep their own base size. beginDrag adds a child to the root panel as
 * a locked overlay, and onMouseUp removes it and sends an event to the component it came from.
 */
package app.chess;

import java.awt.Event;
import java.util.Vector;

// Generic grid-based layout panel. Children can occupy rectangular cells spanning
// multiple rows/columns. Handles layout modes: fixed-cell, variable-cell, stacking, center.
public class GridLayoutPanel extends Component {

    /**
     * Every added child in insertion order; painting and the grid hit test walk it forwards, and
     * the overlay hit test walks it backwards.
     */
    Vector children = new Vector();
    /**
     * Cell grid, 16 by 16, indexed [row][col]: the row selects rowPos and rowHeights, the column
     * colPos and colWidths. Every cell a child spans holds the same reference.
     */
    Component[][] cells = new Component[16][16];
    /**
     * Natural width of each column, before arrange adds any share of spare space.
     */
    int[] colWidths = new int[16];
    /**
     * Natural height of each row, before arrange adds any share of spare space.
     */
    int[] rowHeights = new int[16];
    /**
     * Running sums of colWidths, so colOffsets[16] is the total natural width that getBaseWidth
     * reports; the 17th entry holds the end of column 15.
     */
    int[] colOffsets = new int[17];
    /**
     * Running sums of rowHeights; rowOffsets[16] is the total natural height returned by
     * getBaseHeight.
     */
    int[] rowOffsets = new int[17];
    /**
     * Final column widths after arrange, including expansion shares.
     */
    int[] cellWidths = new int[16];
    int[] cellHeights = new int[16];
    /**
     * Final left edge of each column in panel coordinates, with colPos[16] the right edge of the
     * last; positionChildren reads colPos[gridCol + colSpan] as a child's right edge.
     */
    int[] colPos = new int[17];
    int[] rowPos = new int[17];
    /**
     * Drag state: the child being dragged, the component it came from, and the grab offset added
     * back on mouse-up.
     */
    Component dragChild;
    Component dragParent;
    int dragOffsetX;
    int dragOffsetY;
    /**
     * Columns that take a share of spare width; expandCols counts the true entries so arrange can
     * divide by it.
     */
    boolean[] colExpand = new boolean[16];
    boolean[] rowExpand = new boolean[16];
    int expandCols;
    int expandRows;
    /**
     * When set, the next paintWithLayout repaints the background and marks every child dirty.
     */
    boolean backgroundDirty = true;
    int layoutMode;
    /**
     * In MODE_STACKING only the child whose gridCol equals this value is painted and hit-tested,
     * plus overlays.
     */
    int fixedColumn;

    // Layout modes
    public static final int MODE_VARIABLE = 0;
    public static final int MODE_FIXED_CELL = 1;
    public static final int MODE_STACKING = 2;
    public static final int MODE_CENTER = 3;

    static BaseComparator comparator = new ElementComparator();

    public GridLayoutPanel() {
        this(MODE_VARIABLE);
    }

    public GridLayoutPanel(boolean focusable) {
        this(MODE_VARIABLE, focusable);
    }

    public GridLayoutPanel(int mode) {
        this(mode, false);
    }

    public GridLayoutPanel(int mode, boolean focusable) {
        super(focusable);
        layoutMode = mode;
    }

    /**
     * Sets the size through the base class and leaves layoutMode at 0, which is MODE_VARIABLE.
     */
    public GridLayoutPanel(int w, int h) {
        super(w, h);
    }

    // Add child at fixed coordinates as an overlay, outside the grid
    public void addAt(Component child, int x, int y, boolean positionSet) {
        // The seven zeros fill justify through row, so no cell is registered; y lands in topPad
        // and x in leftPad, which applyBounds later copies into offsetY and offsetX.
        layoutChild(child, 0, 0, 0, 0, 0, 0, 0, y, x, 0, 0, true, positionSet);
    }

    /**
     * The gap goes only between cells: borderTop gets it when row is above 0 and borderLeft when
     * col is above 0.
     */
    public void addSpaced(Component child, int col, int row, int gap) {
        addFilled(child, 1, 1, col, row, false,
            row > 0 ? gap : 0, col > 0 ? gap : 0, 0, 0);
    }

    public void addCell(Component child, int justify, int fill,
            int expand, int colSpan, int rowSpan, int col, int row,
            int topPad, int leftPad, int botPad, int rightPad) {
        // Always a grid child, never an overlay; the four pads become the child's borders, which
        // positionChildren subtracts from its cell area.
        placeChild(child, justify, fill, expand, colSpan, rowSpan,
            col, row, topPad, leftPad, botPad, rightPad, false);
    }

    /**
     * addCell with no padding.
     */
    public void addWithSpan(Component child, int justify, int fill,
            int expand, int colSpan, int rowSpan, int col, int row) {
        addCell(child, justify, fill, expand, colSpan, rowSpan, col, row, 0, 0, 0, 0);
    }

    public void addSimple(Component child, int colSpan, int rowSpan, int col, int row) {
        // Justify 10 centres the child, fill 0 keeps its base size, and expand 0 gives it no spare
        // space.
        addWithSpan(child, 10, 0, 0, colSpan, rowSpan, col, row);
    }

    public void addPadded(Component child, int colSpan, int rowSpan, int col, int row,
            int topPad, int leftPad, int botPad, int rightPad) {
        addCell(child, 10, 0, 0, colSpan, rowSpan, col, row, topPad, leftPad, botPad, rightPad);
    }

    public void addSized(Component child, int colSpan, int rowSpan, int col, int row,
            boolean expand) {
        // Goes through addFilled, so the child is centred and stretched over its cells.
        addFilled(child, colSpan, rowSpan, col, row, expand, 0, 0, 0, 0);
    }

    /**
     * Centered and stretched on both axes. With expand the child expands both ways (expand 1), so
     * its last row and column absorb spare space.
     */
    public void addFilled(Component child, int colSpan, int rowSpan, int col, int row,
            boolean expand, int topPad, int leftPad, int botPad, int rightPad) {
        addCell(child, 10, 1, expand ? 1 : 0, colSpan, rowSpan, col, row,
            topPad, leftPad, botPad, rightPad);
    }

    void placeChild(Component child, int justify, int fill, int expand, int colSpan,
            int rowSpan, int col, int row, int topPad, int leftPad,
            int botPad, int rightPad, boolean overlay) {
        // Passes positionSet false, so only addAt can create locked children.
        layoutChild(child, justify, fill, expand, colSpan, rowSpan, col, row,
            topPad, leftPad, botPad, rightPad, overlay, false);
    }

    /**
     * Fields set here: justify (10 center, 11 top, 12 top-right, 13 right, 14 bottom-right, 15
     * bottom, 16 bottom-left, 17 left, 18 top-left), fill (1 both, 2 width, 3 height), expand (1
     * both, 2 column, 3 row), the spans colSpan and rowSpan, and the start cell gridCol, gridRow.
     */
    void layoutChild(Component child, int justify, int fill, int expand, int colSpan,
            int rowSpan, int col, int row, int topPad, int leftPad,
            int botPad, int rightPad, boolean overlay, boolean positionSet) {
        // A child already present is ignored entirely, so re-adding cannot move it or change its
        // flags; it must be removed first.
        if (children.contains(child))
            return;

        child.justify = justify;
        child.fill = fill;
        child.expand = expand;
        child.colSpan = colSpan;
        child.rowSpan = rowSpan;
        child.gridCol = col;
        child.gridRow = row;
        child.borderTop = topPad;
        child.borderLeft = leftPad;
        child.borderBottom = botPad;
        child.borderRight = rightPad;
        child.parent = this;
        // locked records positionSet; applyBounds later calls setLocked(true) for such children.
        child.locked = positionSet;
        // Only a prepared panel prepares the child here; otherwise prepare() handles it later
        // along with the rest.
        if (prepared)
            child.prepare();
        children.addElement(child);

        // Writes the child into rows row to row+rowSpan-1 and columns col to col+colSpan-1; e.g.
        // col 1, colSpan 2, row 0, rowSpan 1 fills cells[0][1] and cells[0][2]. A later child on
        // the same cells overwrites the earlier reference, and an index past 15 throws
        // ArrayIndexOutOfBoundsException.
        if (!overlay) {
            // Register child in grid cells
            for (int c = col; c < col + colSpan; c++)
                for (int r = row; r < row + rowSpan; r++)
                    cells[r][c] = child;
        } else {
            child.overlay = true;
        }

        // Once prepared, an overlay is sized on the spot and revalidated on its own, while a grid
        // child invalidates the whole layout because row and column sizes may change.
        if (prepared) {
            if (child.overlay) {
                applyBounds(child);
                child.revalidate();
            } else {
                invalidate();
            }
        }
    }

    /**
     * Sizes an overlay to its base size and places it at its stored borders, which for addAt are
     * the given x and y, then lets it arrange its own contents.
     */
    void applyBounds(Component child) {
        child.width = child.getBaseWidth();
        child.height = child.getBaseHeight();
        child.offsetY = child.borderTop;
        child.offsetX = child.borderLeft;
        child.arrange();
        if (child.locked)
            child.setLocked(true);
    }

    /**
     * When unlocked, paints the visible children that intersect the rectangle in two passes: plain
     * components first, then nested GridLayoutPanels, so nested panels draw over them. Each child
     * gets the origin shifted by its offset and the rectangle translated into its own coordinates.
     */
    protected void paintIfLocked(GraphicsContext g, int x1, int y1, int x2, int y2) {
        if (super.locked) {
            super.paintIfLocked(g, x1, y1, x2, y2);
        } else {
            int ox = g.originX;
            int oy = g.originY;
            int i;
            Component child;
            for (i = 0; i < children.size(); i++) {
                child = (Component) children.elementAt(i);
                if (child.intersects(x1, y1, x2, y2) && (layoutMode != MODE_STACKING || child.overlay || child.gridCol == fixedColumn)) {
                    if (!(child instanceof GridLayoutPanel)) {
                        g.originX = ox + child.offsetX;
                        g.originY = oy + child.offsetY;
                        child.paintIfLocked(g, x1 - child.offsetX, y1 - child.offsetY,
                            x2 - child.offsetX, y2 - child.offsetY);
                    }
                }
            }
            for (i = 0; i < children.size(); i++) {
                child = (Component) children.elementAt(i);
                if (child.intersects(x1, y1, x2, y2) && (layoutMode != MODE_STACKING || child.overlay || child.gridCol == fixedColumn)) {
                    if (child instanceof GridLayoutPanel) {
                        g.originX = ox + child.offsetX;
                        g.originY = oy + child.offsetY;
                        child.paintIfLocked(g, x1 - child.offsetX, y1 - child.offsetY,
                            x2 - child.offsetX, y2 - child.offsetY);
                    }
                }
            }
        }
    }

    /**
     * Does nothing before prepare; otherwise marks this panel and every descendant dirty before
     * the base revalidate.
     */
    public void revalidate() {
        if (prepared) {
            markDirty();
            super.revalidate();
        }
    }

    /**
     * Recurses through the children, so one call dirties the whole subtree.
     */
    protected void markDirty() {
        backgroundDirty = true;
        dirty = true;
        for (int i = 0; i < children.size(); i++) {
            Component child = (Component) children.elementAt(i);
            child.markDirty();
        }
    }

    /**
     * An overlay only needs its old area re-clipped, plus a revalidate when unlocked; a grid child
     * is cleared from every cell it held and the layout cache is dropped so rows and columns can
     * shrink.
     */
    public void removeChild(Component child) {
        children.removeElement(child);
        if (prepared)
            child.unprepare();
        if (child.overlay) {
            updateClip(child.offsetX, child.offsetY, child.width, child.height);
            if (!child.locked)
                revalidate();
        } else {
            for (int i = 0; i < 16; i++)
                for (int j = 0; j < 16; j++)
                    if (cells[i][j] == child)
                        cells[i][j] = null;
            clearLayoutCache();
        }
    }

    public void invalidate() {
        clearLayoutCache();
    }

    /**
     * Zeroes all sizing arrays and expansion flags so the next computeGridExtents starts fresh;
     * the loop leaves i at 16, so the four lines after it clear the 17th entry of the offset and
     * position arrays.
     */
    void clearLayoutCache() {
        super.invalidate();
        expandCols = 0;
        expandRows = 0;
        int i;
        for (i = 0; i < 16; i++) {
            colExpand[i] = false;
            rowExpand[i] = false;
            colWidths[i] = 0;
            rowHeights[i] = 0;
            colOffsets[i] = 0;
            rowOffsets[i] = 0;
            cellWidths[i] = 0;
            cellHeights[i] = 0;
            colPos[i] = 0;
            rowPos[i] = 0;
            colExpand[i] = false;
            rowExpand[i] = false;
        }
        colOffsets[i] = 0;
        rowOffsets[i] = 0;
        colPos[i] = 0;
        rowPos[i] = 0;
    }

    /**
     * Overlays are sized here because they never pass through the grid computation.
     */
    protected void prepare() {
        super.prepare();
        for (int i = 0; i < children.size(); i++) {
            Component child = (Component) children.elementAt(i);
            child.prepare();
            if (child.overlay)
                applyBounds(child);
        }
    }

    /**
     * Computes the natural extents, then shares out the difference between the panel size and the
     * natural total; spareCols and spareRows are negative when the panel is smaller than its
     * content.
     */
    protected void arrange() {
        super.arrange();
        backgroundDirty = true;
        computeGridExtents();
        int spareCols = width - colOffsets[16];
        int spareRows = height - rowOffsets[16];
        rowPos[0] = 0;
        colPos[0] = 0;

        // Every column and row gets the same size: the panel divided by the count up to the last
        // occupied cell, rounded up. E.g. width 100 with columns 0 to 2 occupied gives maxCol 3
        // and cellWidth (100 + 2) / 3 = 34.
        if (layoutMode == MODE_FIXED_CELL) {
            int maxRow = 0;
            int maxCol = 0;
            for (int r = 0; r < 16; r++)
                for (int c = 0; c < 16; c++)
                    if (cells[r][c] != null) {
                        if (r > maxRow)
                            maxRow = r;
                        if (c > maxCol)
                            maxCol = c;
                    }
            maxRow++;
            maxCol++;
            int cellWidth = (width + maxCol - 1) / maxCol;
            int cellHeight = (height + maxRow - 1) / maxRow;
            for (int i = 0; i < 16; i++) {
                colPos[i + 1] = colPos[i] + cellWidth;
                rowPos[i + 1] = rowPos[i] + cellHeight;
                cellWidths[i] = cellWidth;
                cellHeights[i] = cellHeight;
            }
        } else if (layoutMode == MODE_VARIABLE || layoutMode == MODE_CENTER) {
            // With no expanding columns the grid is centred by starting at half the spare width;
            // e.g. width 200 and natural width 150 give colPos[0] = 25.
            if (expandCols == 0)
                colPos[0] = spareCols / 2;
            if (expandRows == 0)
                rowPos[0] = spareRows / 2;
            int usedExpandCols = 0;
            int usedExpandRows = 0;
            // Spare space is split among expanding columns, with the later ones taking the
            // remainder: 10 over three columns gives 10/3 = 3, then 7/2 = 3, then 4/1 = 4.
            // Negative spare space is not distributed.
            for (int i = 0; i < 16; i++) {
                if (colExpand[i] && spareCols > 0) {
                    int extra = spareCols / (expandCols - usedExpandCols);
                    cellWidths[i] = colWidths[i] + extra;
                    spareCols -= extra;
                    usedExpandCols++;
                } else {
                    cellWidths[i] = colWidths[i];
                }
                colPos[i + 1] = colPos[i] + cellWidths[i];
                if (rowExpand[i] && spareRows > 0) {
                    int extra = spareRows / (expandRows - usedExpandRows);
                    cellHeights[i] = rowHeights[i] + extra;
                    spareRows -= extra;
                    usedExpandRows++;
                } else {
                    cellHeights[i] = rowHeights[i];
                }
                rowPos[i + 1] = rowPos[i] + cellHeights[i];
            }
        }

        // Children are positioned before they arrange, so each one arranges at its new size.
        positionChildren();

        for (int i = 0; i < children.size(); i++) {
            Component child = (Component) children.elementAt(i);
            child.arrange();
            // Marked dirty so every child repaints at its new place on the next paint.
            child.dirty = true;
        }
    }

    public void unprepare() {
        super.unprepare();
        for (int i = 0; i < children.size(); i++) {
            Component child = (Component) children.elementAt(i);
            child.unprepare();
        }
    }

    // Compute column widths and row heights from child extents and spans
    void computeGridExtents() {
        // Skipped while the inherited initialized flag is set, so repeated getBaseWidth and
        // getBaseHeight calls reuse the last result.
        if (super.initialized)
            return;
        super.initialized = true;
        int i = 0;
        rowOffsets[0] = 0;
        colOffsets[0] = 0;

        int r;
        if (layoutMode == MODE_VARIABLE || layoutMode == MODE_CENTER) {
            // Compute row heights: for each row, find tallest child
            for (i = 0; i < 16; i++) {
                rowHeights[i] = 0;
                int[] maxBySpan = new int[i + 1];
                for (r = 0; r < 16; r++) {
                    Component child = cells[i][r];
                    if (child != null && child.gridRow + child.rowSpan == i + 1) {
                        int h = child.getTotalHeight();
                        boolean hasExpandedRow = false;
                        for (int j = child.gridRow; j < i; j++)
                            if (rowExpand[j])
                                hasExpandedRow = true;
                        // expand 1 or 3 marks the child's last row as expanding, unless a row it
                        // already spans expands, so one spanning child claims at most one
                        // expanding row.
                        if (!hasExpandedRow && (child.expand == 1 || child.expand == 3) && !rowExpand[i]) {
                            rowExpand[i] = true;
                            expandRows++;
                        }
                        if (h > maxBySpan[child.rowSpan - 1])
                            maxBySpan[child.rowSpan - 1] = h;
                    }
                }
                // For each span length, the tallest child ending here must fit in rows i-span+1 to
                // i. Any shortfall goes wholly to row i when none of those rows expand, and is
                // otherwise split among the expanding ones. E.g. a two-row child 50 tall over rows
                // of 20 and 0 has 20 covered, so 30 is added and row i becomes 30.
                for (int span = 1; span <= i + 1; span++) {
                    int covered = 0;
                    for (int j = 0; j < span; j++)
                        covered += rowHeights[i - j];
                    int remaining = maxBySpan[span - 1] - covered;
                    if (remaining > 0) {
                        int spanExpanded = 0;
                        for (int j = 0; j < span; j++)
                            if (rowExpand[i - j])
                                spanExpanded++;
                        if (spanExpanded == 0)
                            rowHeights[i] += remaining;
                        int k = 0;
                        for (int j = 0; j < span; j++) {
                            if (rowExpand[i - j]) {
                                int share = remaining / (spanExpanded - k);
                                rowHeights[i - j] += share;
                                remaining -= share;
                                k++;
                            }
                        }
                    }
                }
            }

            // Compute column widths: for each column, find widest child
            for (i = 0; i < 16; i++) {
                // The same procedure for columns, reading cells[r][i] down column i.
                colWidths[i] = 0;
                int[] maxBySpan = new int[i + 1];
                for (r = 0; r < 16; r++) {
                    Component child = cells[r][i];
                    if (child != null && child.gridCol + child.colSpan == i + 1) {
                        int w = child.getTotalWidth();
                        boolean hasExpandedCol = false;
                        for (int k = child.gridCol; k < i; k++)
                            if (colExpand[k])
                                hasExpandedCol = true;
                        // expand 1 or 2 marks the column as expanding, under the same rule of one
                        // expanding column per spanning child.
                        if (!hasExpandedCol && (child.expand == 1 || child.expand == 2) && !colExpand[i]) {
                            colExpand[i] = true;
                            expandCols++;
                        }
                        if (w > maxBySpan[child.colSpan - 1])
                            maxBySpan[child.colSpan - 1] = w;
                    }
                }
                for (int span = 1; span <= i + 1; span++) {
                    int covered = 0;
                    for (int j = 0; j < span; j++)
                        covered += colWidths[i - j];
                    int remaining = maxBySpan[span - 1] - covered;
                    if (remaining > 0) {
                        int spanExpanded = 0;
                        for (int j = 0; j < span; j++)
                            if (colExpand[i - j])
                                spanExpanded++;
                        if (spanExpanded == 0)
                            colWidths[i] += remaining;
                        int k = 0;
                        for (int j = 0; j < span; j++) {
                            if (colExpand[i - j]) {
                                int share = remaining / (spanExpanded - k);
                                colWidths[i - j] += share;
                                remaining -= share;
                                k++;
                            }
                        }
                    }
                }
            }

            // Columns 0 and 2 both take the larger of their two widths when column 2 expands; rows
            // 0 and 2 are treated the same way.
            if (layoutMode == MODE_CENTER) {
                if (colExpand[2])
                    colWidths[0] = colWidths[2] = Math.max(colWidths[0], colWidths[2]);
                if (rowExpand[2])
                    rowHeights[0] = rowHeights[2] = Math.max(rowHeights[0], rowHeights[2]);
            }
        } else if (layoutMode == MODE_FIXED_CELL) {
            // Every cell gets the largest per-cell share of any child, rounded up: a child 50 wide
            // spanning 2 columns needs 25. maxWidthGap is one past the last occupied column, so
            // offsets grow by maxWidth that many times and then stay flat; the method returns
            // before the shared accumulation loop.
            int maxWidth = 0;
            int maxHeight = 0;
            int maxWidthGap = 0;
            int maxHeightGap = 0;
            for (r = 0; r < 16; r++)
                for (int c = 0; c < 16; c++) {
                    Component child = cells[r][c];
                    if (child != null) {
                        int spanRight = child.gridCol + child.colSpan;
                        if (spanRight > maxWidthGap)
                            maxWidthGap = spanRight;
                        int w = (child.getTotalWidth() + child.colSpan - 1) / child.colSpan;
                        if (w > maxWidth)
                            maxWidth = w;
                        int spanBottom = child.gridRow + child.rowSpan;
                        if (spanBottom > maxHeightGap)
                            maxHeightGap = spanBottom;
                        int h = (child.getTotalHeight() + child.rowSpan - 1) / child.rowSpan;
                        if (h > maxHeight)
                            maxHeight = h;
                    }
                }
            colWidths[0] = maxWidth;
            rowHeights[0] = maxHeight;
            for (i = 1; i <= 16; i++) {
                colOffsets[i] = colOffsets[i - 1];
                rowOffsets[i] = rowOffsets[i - 1];
                if (i <= maxWidthGap) {
                    if (i < maxWidthGap)
                        colWidths[i] = maxWidth;
                    colOffsets[i] += maxWidth;
                }
                if (i <= maxHeightGap) {
                    if (i < maxHeightGap)
                        rowHeights[i] = maxHeight;
                    rowOffsets[i] += maxHeight;
                }
            }
            return;
        } else if (layoutMode == MODE_STACKING) {
            // Stacked children share one area sized to the largest child
            int maxWidth = 0;
            int maxHeight = 0;
            for (i = 0; i < children.size(); i++) {
                Component child = (Component) children.elementAt(i);
                int w = child.getTotalWidth();
                int h = child.getTotalHeight();
                if (w > maxWidth)
                    maxWidth = w;
                if (h > maxHeight)
                    maxHeight = h;
            }
            // Only the totals are set; the per-column arrays stay zero because positionChildren
            // makes each stacked child fill the whole panel.
            colOffsets[16] = maxWidth;
            rowOffsets[16] = maxHeight;
            return;
        } else {
            // Any other mode leaves the extents as cleared, at zero.
            return;
        }

        // Accumulate column and row offsets
        for (i = 0; i < 16; i++) {
            colOffsets[i + 1] = colOffsets[i] + colWidths[i];
            rowOffsets[i + 1] = rowOffsets[i] + rowHeights[i];
        }
    }

    // Position children within their grid cells
    void positionChildren() {
        // Overlays keep the offsets applyBounds gave them and are only resized; stacked grid
        // children fill the panel.
        for (int i = 0; i < children.size(); i++) {
            Component child = (Component) children.elementAt(i);
            if (child.overlay) {
                child.width = child.getBaseWidth();
                child.height = child.getBaseHeight();
            } else if (layoutMode == MODE_STACKING) {
                child.offsetX = 0;
                child.offsetY = 0;
                child.width = width;
                child.height = height;
            } else if (layoutMode == MODE_FIXED_CELL || layoutMode == MODE_VARIABLE || layoutMode == MODE_CENTER) {
                // Cell space runs from the left edge of the first spanned column to the right edge
                // of the last, minus the borders; e.g. colPos values of 10 and 60 with borderLeft
                // 5 give cellW 45.
                int cellW = colPos[child.gridCol + child.colSpan] - colPos[child.gridCol]
                    - child.borderLeft - child.borderRight;
                int cellH = rowPos[child.gridRow + child.rowSpan] - rowPos[child.gridRow]
                    - child.borderTop - child.borderBottom;
                if (child.fill == 1 || child.fill == 2)
                    child.width = cellW;
                else
                    child.width = child.getBaseWidth();
                // Fill 1 or 3 stretches the height. Justify then picks an edge: 12, 13 and 14
                // align right, 16, 17 and 18 align left, 14, 15 and 16 align bottom, and 11, 12
                // and 18 align top. Any other code centres the child on that axis, halving the
                // slack by integer division.
                if (child.fill == 1 || child.fill == 3)
                    child.height = cellH;
                else
                    child.height = child.getBaseHeight();
                // Horizontal justification
                if (child.justify == 13 || child.justify == 12 || child.justify == 14)
                    child.offsetX = colPos[child.gridCol + child.colSpan] - child.width - child.borderRight;
                else if (child.justify == 17 || child.justify == 18 || child.justify == 16)
                    child.offsetX = colPos[child.gridCol] + child.borderLeft;
                else
                    child.offsetX = colPos[child.gridCol] + child.borderLeft + (cellW - child.width) / 2;
                // Vertical justification
                if (child.justify == 15 || child.justify == 14 || child.justify == 16)
                    child.offsetY = rowPos[child.gridRow + child.rowSpan] - child.height - child.borderBottom;
                else if (child.justify == 11 || child.justify == 12 || child.justify == 18)
                    child.offsetY = rowPos[child.gridRow] + child.borderTop;
                else
                    child.offsetY = rowPos[child.gridRow] + child.borderTop + (cellH - child.height) / 2;
            }
        }
    }

    /**
     * Paints only dirty, enabled children and clears the flag first; focusable children paint into
     * a sub-context clipped to their size, which is disposed afterwards.
     */
    void paintChild(Component child, GraphicsContext g) {
        if (child.dirty && child.enabled) {
            child.dirty = false;
            if (child.focusable) {
                g = g.subContext(0, 0, child.width, child.height);
                child.paint(g);
                g.dispose();
            } else {
                child.paint(g);
            }
        }
    }

    public void paint(GraphicsContext g) {
        paintWithLayout(g, false);
    }

    /**
     * Arranges first if the layout is not initialized. A dirty background is painted unless
     * existingLayout is set, and all children are then marked dirty so each one repaints over it.
     * Locked children are skipped here, and the graphics origin is restored at the end.
     */
    public void paintWithLayout(GraphicsContext g, boolean existingLayout) {
        if (!super.initialized)
            arrange();
        if (backgroundDirty) {
            if (!existingLayout)
                paintBackground(g);
            markDirty();
            dirty = false;
            backgroundDirty = false;
        }
        int ox = g.originX;
        int oy = g.originY;
        for (int i = 0; i < children.size(); i++) {
            Component child = (Component) children.elementAt(i);
            if (!child.locked && (layoutMode != MODE_STACKING || child.overlay || fixedColumn == child.gridCol)) {
                g.originX = ox + child.offsetX;
                g.originY = oy + child.offsetY;
                paintChild(child, g);
            }
        }
        g.originX = ox;
        g.originY = oy;
    }

    /**
     * An explicit baseWidth takes precedence; otherwise this is the natural grid width, which in
     * MODE_STACKING is the widest child.
     */
    protected int getBaseWidth() {
        if (super.baseWidth != 0)
            return super.baseWidth;
        computeGridExtents();
        return colOffsets[16];
    }

    protected int getBaseHeight() {
        if (super.baseHeight != 0)
            return super.baseHeight;
        computeGridExtents();
        return rowOffsets[16];
    }

    // Hit test: overlay children first (topmost last added), then grid children
    public Component findChildAt(int x, int y) {
        int i;
        Component child;
        for (i = children.size() - 1; i >= 0; i--) {
            child = (Component) children.elementAt(i);
            if (child.overlay && child.contains(x, y))
                return child.findChildAt(x - child.offsetX, y - child.offsetY);
        }
        // Grid children are searched in insertion order, and in MODE_STACKING only the shown
        // column; the recursion passes coordinates relative to the child, and the panel itself is
        // the hit when nothing matches.
        for (i = 0; i < children.size(); i++) {
            child = (Component) children.elementAt(i);
            if (child.contains(x, y) && (layoutMode != MODE_STACKING || child.gridCol == fixedColumn))
                return child.findChildAt(x - child.offsetX, y - child.offsetY);
        }
        return this;
    }

    /**
     * Ends a drag: removes the dragged child and sends its original component an event with
     * coordinates translated into that component's space and shifted back by the grab offset;
     * returns false when no drag is active.
     */
    public boolean onMouseUp(Event e, int x, int y) {
        if (dragChild != null) {
            removeChild(dragChild);
            dragParent.dispatchEvent(new Event(dragChild, System.currentTimeMillis(),
                65536, x - dragParent.offsetXTo(this) + dragOffsetX,
                y - dragParent.offsetYTo(this) + dragOffsetY, 0, 0, null));
            dragChild = null;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Places the child in the root panel as a locked overlay at x and y converted from the
     * parent's coordinates to the root's, and records the offset from the event position so
     * onMouseUp can apply it.
     */
    void beginDrag(Component parent, Component child, Event e, int x, int y) {
        getRoot().addAt(child, x + parent.offsetXTo(getRoot()), y + parent.offsetYTo(getRoot()), true);
        dragChild = child;
        dragParent = parent;
        dragOffsetX = x - e.x;
        dragOffsetY = y - e.y;
    }
}
