package app.chess;

/**
 * Some methods take a file and rank, and others take a single square index.
 */
public interface BoardView extends BoardListener
{
        void showMove(PieceNamer pn, int shellId);
        void showLegalMoves(int file, int rank, int shellId, IntArrayList[] moves);
        void highlightSquare(int file, int rank, int color);
        void setSquareSelected(int square, boolean selected);
        void setPieceAt(int tile, int pieceId);
        void showResult(int result);
        void clearBoard();
        void setHighlight(int id, boolean on);
        void showCheck(int color);
        void showCapture(int color);
        void showPromotion(int color);
        void animateMove(int src, int dst);
}
