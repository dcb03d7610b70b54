/*
 * Declares the display callbacks a board view implements on top of BoardListener, covering moves
 * and the move list, single squares, legal-move hints, selection, takeback, results, captures and
 * promotion.
 */
package app.chess;

public interface BoardView extends BoardListener
{
        void showMove(PieceNamer pn, int count);
        void showLegalMoves(int file, int rank, int shellId, IntArrayList[] moves);
        void showSquare(int file, int rank, int piece);
        void setSquareSelected(int square, boolean selected);
        void markLastMove(int file, int rank);
        void removeMove(int count);
        void showTakebackRequest();
        void enableTakeback(int color, boolean on);
        void showResult(int status);
        void showCapture(int color);
        void showPromotion(int color);
        void selectMove(int index, int count);
}
