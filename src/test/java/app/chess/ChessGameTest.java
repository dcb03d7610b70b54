/*
 * Checks ChessGame's move rules and game endings by playing move strings such as "e2-e4" and
 * asking canDrag which drags the game allows. start resets the shared game and View before each
 * line, so one test can play several lines. position builds a sparse board around the two kings,
 * and quietMoves generates long runs of quiet moves. Piece codes follow the scheme that position
 * builds: white 2, 4, 6, 8, 10, 12 for pawn to king, and one less for black, so a code's parity is
 * its colour.
 */
package app.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

/**
 * The rules the chess jobs rest on, through ChessGame and BaseGame.
 */
public class ChessGameTest {

    /** Keeps what the game shows that these tests read: the last status code and the result. */
    static class View implements Controller {
        /**
         * result starts at -3 so a test can tell "no result shown yet" apart from the results 0, 1
         * and -2.
         */
        int status, result = -3;
        public void setStatus(int code) { status = code; }
        public void showResult(int status) { result = status; }
        public void choosePromotion(int color) {}
        public void removeCaptured(int color, int piece) {}
        public void showMove(PieceNamer pn, int count) {}
        public void showLegalMoves(int file, int rank, int shellId, IntArrayList[] moves) {}
        public void showSquare(int file, int rank, int piece) {}
        public void setSquareSelected(int square, boolean selected) {}
        public void markLastMove(int file, int rank) {}
        public void removeMove(int count) {}
        public void showTakebackRequest() {}
        public void enableTakeback(int color, boolean on) {}
        public void showCapture(int color) {}
        public void showPromotion(int color) {}
        public void selectMove(int index, int count) {}
        public void onClear() {}
        public void onSelect(Marker marker) {}
        public void onRow(int row) {}
        public void onRefresh() {}
        public void onToggle(boolean visible) {}
    }

    View view = new View();
    ChessGame game = new ChessGame();

    /**
     * Files map a..h to 0..7, so "e4" gives 4.
     */
    static int file(String square) {
        return square.charAt(0) - 'a';
    }

    /**
     * Ranks count down from rank 8: '8' gives 0 and '1' gives 7, so "e2" is rank index 6.
     */
    static int rank(String square) {
        return '8' - square.charAt(1);
    }

    boolean can(String move) {
        // substring(3) skips "e2-", so "e2-e4" asks about e2 to e4 for the side to move.
        return game.canDrag(file(move), rank(move), file(move.substring(3)), rank(move.substring(3)), game.getTurn());
    }

    /** Plays each move, "e2-e4", for the side to move; each must be legal. */
    void play(String... moves) {
        for (String move : moves) {
            assertTrue(move, can(move));
            // Each move is played for getTurn(), so the strings must alternate White, Black, as in
            // a game.
            game.addMove(file(move), rank(move), file(move.substring(3)), rank(move.substring(3)), game.getTurn());
        }
    }

    ChessGame start(String... moves) {
        // Re-initialising with the same View before newGame lets one test call start again for a
        // second line.
        game.init(null, view);
        game.newGame();
        play(moves);
        return game;
    }

    /**
     * Only the kings on e1 and e8 and the pieces given ("Qb6": capitals White, "ph7" Black) are on
     * the board; then Black plays the move given, so that White is to move.
     */
    void position(String blackMove, String... pieces) {
        start();
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++)
                if (game.getCell(i, j) < 11)
                    game.setCell(i, j, 0);
        for (String p : pieces) {
            // The letter's place in "PNBRQK" gives the code: "Qb6" yields 2 * (4 + 1) = 10, and
            // "ph7" yields 2 - 1 = 1.
            int code = 2 * ("PNBRQK".indexOf(Character.toUpperCase(p.charAt(0))) + 1);
            game.setCell(file(p.substring(1)), rank(p.substring(1)), Character.isUpperCase(p.charAt(0)) ? code : code - 1);
        }
        game.addMove(file(blackMove), rank(blackMove), file(blackMove.substring(3)), rank(blackMove.substring(3)), 1);
    }

    @Test
    public void checkIsAnsweredByABlockOrAKingMoveOnly() {
        // After f1-b5+ the bishop checks along c6-d7: c7-c6 and b8-d7 block, and e8-e7 leaves the
        // line. e8-d7 stays on the line, and a7-a6 and g8-f6 ignore the check.
        start("e2-e4", "e7-e5", "d2-d4", "d7-d6", "f1-b5");
        assertTrue(can("c7-c6"));
        assertTrue(can("b8-d7"));
        assertTrue(can("e8-e7"));
        assertFalse(can("e8-d7"));
        assertFalse(can("a7-a6"));
        assertFalse(can("g8-f6"));
    }

    @Test
    public void checkIsAnsweredByCapturingTheChecker() {
        // The queen on f7 can only be taken by the king. e8-e7 stays in the queen's reach, and
        // c6-d4 does nothing against the check.
        start("e2-e4", "e7-e5", "d1-h5", "b8-c6", "h5-f7");
        assertTrue(can("e8-f7"));
        assertFalse(can("e8-e7"));
        assertFalse(can("c6-d4"));
    }

    @Test
    public void kingMayNotStepBackAlongTheCheckingLine() {
        // Qxe5 checks along the e-file, so e8 would still be on it. Because of that, the move is
        // mate and White (0) wins.
        start("e2-e4", "e7-e5", "d1-h5", "e8-e7", "h5-e5");
        assertFalse(game.isActive());
        assertEquals(0, view.result);
    }

    @Test
    public void pinnedPiecesMoveOnlyAlongThePin() {
        // Bb5 pins the c6 knight once d7 is empty, so none of its moves are allowed.
        start("e2-e4", "e7-e5", "g1-f3", "b8-c6", "f1-b5", "d7-d6", "a2-a3");
        assertFalse(can("c6-d4"));
        assertFalse(can("c6-e7"));
        // The bishop on d2 is pinned on the b4-e1 diagonal. It may go to c3 or take on b4, but not
        // leave the line to e3.
        start("d2-d4", "e7-e6", "c2-c4", "f8-b4", "c1-d2", "a7-a6");
        assertTrue(can("d2-c3"));
        assertTrue(can("d2-b4"));
        assertFalse(can("d2-e3"));
    }

    @Test
    public void doubleCheckIsAnsweredByAKingMoveOnly() {
        position("h7-h6", "Re2", "Be6", "ng5", "ph7");
        // Bf7 uncovers the rook's check on the e-file and checks with the bishop itself. Taking
        // the bishop with the knight or blocking on e6 answers only one of the two checks.
        play("e6-f7");
        assertTrue(can("e8-d8"));
        assertTrue(can("e8-f7"));
        assertFalse(can("e8-e7"));
        assertFalse(can("g5-f7"));
        assertFalse(can("g5-e6"));
    }

    @Test
    public void castlingIsRefusedOutOfThroughAndIntoCheck() {
        // Bb4 gives check, so White may not castle out of it.
        start("e2-e4", "e7-e5", "g1-f3", "b8-c6", "f1-c4", "g8-f6", "d2-d4", "f8-b4");
        assertFalse(can("e1-g1"));
        // The a6 bishop covers f1, the square the king passes.
        start("e2-e4", "b7-b6", "g2-g3", "c8-a6", "f1-g2", "g8-f6", "g1-f3", "h7-h6");
        assertFalse(can("e1-g1"));
        // The knight on h3 covers g1, the king's target, while f1 stays free.
        start("g1-f3", "g8-f6", "e2-e3", "f6-h5", "f1-e2", "h5-f4", "a2-a3", "f4-h3");
        assertFalse(can("e1-g1"));
        assertTrue(can("e1-f1"));
    }

    @Test
    public void castlingIsRefusedAfterTheKingOrRookMoved() {
        start("e2-e4", "e7-e5", "g1-f3", "b8-c6", "f1-c4", "f8-c5");
        assertTrue(can("e1-g1"));
        // The king goes back to e1, yet the right to castle is gone.
        play("e1-e2", "d7-d6", "e2-e1", "a7-a6");
        assertFalse(can("e1-g1"));
        // Here the rook returns to h1 instead, and castling is refused in the same way.
        start("e2-e4", "e7-e5", "g1-f3", "b8-c6", "f1-c4", "f8-c5", "h1-g1", "d7-d6", "g1-h1", "a7-a6");
        assertFalse(can("e1-g1"));
    }

    @Test
    public void enPassantOnlyRightAfterTheJump() {
        // d7-d5 jumps past the pawn on e5, so exd6 is allowed only on the very next move.
        start("e2-e4", "a7-a6", "e4-e5", "d7-d5");
        assertTrue(can("e5-d6"));
        play("a2-a3", "h7-h6");
        assertFalse(can("e5-d6"));
    }

    @Test
    public void pendingPromotionRefusesOtherMoves() {
        // b7xa8 leaves the pawn waiting for its piece: neither Black's h-pawn nor White's g2-g3
        // (6, 6 to 6, 5) may move.
        start("b2-b4", "a7-a5", "b4-a5", "b7-b6", "a5-b6", "h7-h6", "b6-b7", "h6-h5", "b7-a8");
        assertTrue(game.promotionPending);
        assertFalse(can("h5-h4"));
        assertFalse(game.canDrag(6, 6, 6, 5, 0));
        // Code 4 is a white knight, now on a8 (0, 0), and play resumes for Black.
        assertTrue(game.promote(0, 4));
        assertEquals(4, game.getCell(0, 0));
        assertTrue(can("h5-h4"));
    }

    @Test
    public void takeBackRestoresCastlingRightsAndTheEnPassantChance() {
        start("e2-e4", "e7-e5", "g1-f3", "b8-c6", "f1-c4", "f8-c5", "e1-e2");
        // White asks with requestTakeback(0) and Black grants with takeBack(1). Undoing e1-e2
        // gives back the right to castle.
        assertTrue(game.requestTakeback(0));
        assertTrue(game.takeBack(1));
        assertTrue(can("e1-g1"));
        start("e2-e4", "a7-a6", "e4-e5", "d7-d5", "a2-a4");
        assertTrue(game.requestTakeback(0));
        // The colour that asked may not grant its own request.
        assertFalse(game.takeBack(0));
        assertTrue(game.takeBack(1));
        assertTrue(can("e5-d6"));
    }

    @Test
    public void stalemateIsADraw() {
        // After Qc7 Black's king has no square left: d7, d8 and e7 belong to the queen, f7 and f8
        // to the rook, and the h6 pawn is blocked by h5. Black is not in check, so the result is a
        // draw (-2).
        position("h7-h6", "Qb6", "Rf1", "Ph5", "ph7");
        play("b6-c7");
        assertFalse(game.isActive());
        assertEquals(-2, view.result);
    }

    @Test
    public void threefoldRepetitionIsADraw() {
        // The position after g1-f3 occurs after half-moves 1 and 5, so the game is still on. The
        // ninth half-move makes it three.
        start("g1-f3", "g8-f6", "f3-g1", "f6-g8", "g1-f3", "g8-f6", "f3-g1", "f6-g8");
        assertTrue(game.isActive());
        play("g1-f3");
        assertFalse(game.isActive());
        assertEquals(-2, view.result);
        assertEquals(1716520886, view.status);
    }

    @Test
    public void insufficientMaterialIsADraw() {
        // Nxh6 leaves a king and knight against a bare king.
        position("h7-h6", "Ng4", "ph7");
        assertTrue(game.isActive());
        play("g4-h6");
        assertFalse(game.isActive());
        assertEquals(1716520882, view.status);
    }

    /** Plays quiet piece moves to new positions until n half-moves are made. */
    void quietMoves(int n, Set<String> seen) {
        // Each half-move plays the first move it finds for a knight, bishop, rook or queen of the
        // side to move (codes 3 to 10) whose position, side included, is not yet in seen. Pawns
        // and kings never move, and positions never repeat, so threefold repetition cannot end the
        // run.
        for (int made = 0; made < n; made++) {
            int side = game.getTurn();
            search:
            for (int i = 0; i < 8; i++)
                for (int j = 0; j < 8; j++) {
                    int piece = game.getCell(i, j);
                    if (piece < 3 || piece > 10 || piece % 2 != side)
                        continue;
                    IntArrayList[] targets = game.getTargets(side, i, j);
                    for (int k = 0; k < targets[0].size(); k++) {
                        int ti = targets[0].get(k), tj = targets[1].get(k);
                        game.board[i][j] = 0;
                        game.board[ti][tj] = piece;
                        String key = side + java.util.Arrays.deepToString(game.board);
                        game.board[ti][tj] = 0;
                        game.board[i][j] = piece;
                        if (game.getCell(ti, tj) == 0 && seen.add(key)) {
                            game.addMove(i, j, ti, tj, side);
                            break search;
                        }
                    }
                }
        }
    }

    @Test
    public void fiftyMovesWithoutCaptureOrPawnMoveAreADrawAndTakeBackRestoresTheCount() {
        start("e2-e4", "e7-e5");
        Set<String> seen = new HashSet<String>();
        // The last pawn move is e7-e5, and 98 quiet half-moves follow, so the game goes on.
        quietMoves(98, seen);
        assertTrue(game.isActive());
        play("d2-d4");
        assertTrue(game.requestTakeback(0));
        // Taking back d2-d4 brings the count back to 98. One quiet half-move makes 99 with the
        // game still on, and the next makes 100, which ends it.
        assertTrue(game.takeBack(1));
        quietMoves(1, seen);
        assertTrue(game.isActive());
        quietMoves(1, seen);
        assertFalse(game.isActive());
        assertEquals(1716520888, view.status);
    }
}
