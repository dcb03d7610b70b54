package app.chess;

/**
 * Adds turn, piece and status setters to BoardView.
 */
public interface Controller extends BoardView
{
        void setTurn(int color);
        void setPiece(int sq, int piece);
        void setStatus(int text);
}
