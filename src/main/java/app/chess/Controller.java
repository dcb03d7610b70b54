package app.chess;

/**
 * Adds the promotion choice, the captured pieces and status notices to BoardView.
 */
public interface Controller extends BoardView
{
        void choosePromotion(int color);
        void removeCaptured(int color, int piece);
        void setStatus(int label);
}
