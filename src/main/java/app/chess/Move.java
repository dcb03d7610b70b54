/*
 * A pooled record of one chess move and the position details around it, with nameOf formatting it
 * in coordinate notation. obtain takes an instance from a shared pool and resets every field to
 * zero or false.
 */
package app.chess;

public class Move implements Marker, PieceNamer
{
    /**
     * Seeded with this one instance plus 1023 more built by reflection.
     */
    public static ObjectPool pool = new ObjectPool(new Move(), 1024);

    public int color;
    public int fromFile, fromRank;
    public int toFile, toRank;
    public int piece;
    public int promotionPiece, capturedPiece;
    public int score = 0, checkCount;

    boolean enPassant;
    boolean checkmate;
        int pawnJumpFile, pawnJumpRank;

        int drawCounter;
    boolean queensideRight;
    boolean kingsideRight;
        long hash;

    static Move obtain()
    {
        Move m = (Move) pool.acquire();

        m.score = m.color = m.capturedPiece = m.promotionPiece = m.piece = m.fromFile =
             m.toFile = m.fromRank = m.toRank = 0;
        m.enPassant = m.checkmate = false;
        m.drawCounter = 0;
        m.pawnJumpFile = m.pawnJumpRank = 0;
        m.kingsideRight = m.queensideRight = false;
                m.hash = 0;
                m.checkCount = 0;

        return m;
    }

    public String nameOf(LabelProvider pn)
    {
        // Castling is recognised when the piece is the king (12 - color) and the move spans two files. A
        // toFile of 2 gives the long form.
        if (piece == 12 - color && Math.abs(fromFile - toFile) == 2)
        {
        return toFile == 2 ? "o-o-o" : "o-o";
    }

        // Ranks count from 0 at the eighth rank, so fromFile 4, fromRank 6, toFile 4, toRank 4
        // with no capture gives "e2-e4"; checkmate adds ++ and a check adds +.
        return (char) (fromFile + 'a') + Integer.toString(8 - fromRank) +
            (capturedPiece == 0 ? "-" : "x") +
            (char) (toFile + 'a') + Integer.toString(8 - toRank) +
            (checkmate ? "++" : checkCount > 0 ? "+" : "");
    }
}
