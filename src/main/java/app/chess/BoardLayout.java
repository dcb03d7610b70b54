package app.chess;

/**
 * The board's size in squares: getCellWidth is the number of columns, getCellHeight of rows.
 */
public interface BoardLayout {
    int getCellWidth();
    int getCellHeight();
}
