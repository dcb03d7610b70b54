package app.chess;

import java.awt.Event;

/**
 * A board of columns by rows squares holding piece codes. A press on a piece picks it up and the
 * toolkit drags it; on the drop the board sends an action event whose target is the board, with
 * the piece's square in selectedCol/selectedRow and the square under the pointer in markX/markY.
 * Subclasses map pixels to squares (selectAt, selectCell), start the drag (handleClick) and paint
 * each square (paintCell).
 */
public class BoardGrid extends Component {
  int columns, rows;
  /**
   * The side the board is seen from.
   */
  int orientation;
  /**
   * The piece codes shown, indexed [row][col].
   */
  int[][] cells;
  int selectedRow = -1, selectedCol = -1;
  int markX = -1, markY = -1;
  boolean alwaysDraw;
  int hoverCol = -1, hoverRow = -1;
  boolean hovered, boxMarker;
  boolean followCursor;
  /**
   * The last move's square, -1 for none.
   */
  int highlightCol = -1, highlightRow = -1;

  /**
   * players is the number of sides the board can be seen from; the squares' size is the
   * subclass's.
   */
  public BoardGrid(int columns, int rows, int players, boolean followCursor) {
    this.columns = columns;
    this.rows = rows;
    this.followCursor = followCursor;
    cells = new int[rows][columns];
  }

  public boolean isHighlighted(int col, int row) {
    return (col == highlightCol) && (row == highlightRow);
  }

  public void setCellSize(int cellSize) {
    invalidateAll();
  }

  protected void invalidateAll() {
    revalidate();
  }

  /**
   * A repaint of the parent's background repaints every square.
   */
  protected void markDirty() {
    super.markDirty();
    invalidateAll();
  }

  /**
   * Leaves the square under the pixel in markX/markY, markX -1 when there is none.
   */
  public void selectAt(int x, int y) {
    markX = -1;
  }

  /**
   * Leaves the square's top-left pixel in markX/markY.
   */
  protected void selectCell(int col, int row) {
  }

  protected void handleClick(Event e, int x, int y) {
  }

  protected void paintCell(GraphicsContext g, int col, int row) {
  }

  public void paint(GraphicsContext g) {
    for (int row = 0; row < rows; row++)
      for (int col = 0; col < columns; col++)
        paintCell(g, col, row);
  }

  public boolean onMouseDown(Event e, int x, int y) {
    selectAt(x, y);
    if ((markX != -1) && (cells[markY][markX] != 0)) {
      selectedCol = markX;
      selectedRow = markY;
      selectCell(selectedCol, selectedRow);
      handleClick(e, markX, markY);
      invalidateAll();
    }
    return true;
  }

  public boolean onMouseMove(Event e, int x, int y) {
    if (followCursor) {
      selectAt(x, y);
      hovered = markX != -1;
      hoverCol = markX;
      hoverRow = markY;
      invalidateAll();
    }
    return true;
  }

  public boolean onMouseExit(Event e, int x, int y) {
    hovered = false;
    invalidateAll();
    return true;
  }

  /**
   * The drop: the event's point is the dragged image's corner, so the root's grab offset is taken
   * off to find the square under the pointer.
   */
  public boolean onDrop(Event e, int x, int y) {
    selectAt(x - getRoot().dragOffsetX, y - getRoot().dragOffsetY);
    if (markX != -1)
      dispatchEvent(new Event(this, Event.ACTION_EVENT, null));
    selectedRow = selectedCol = -1;
    invalidateAll();
    return true;
  }
}
