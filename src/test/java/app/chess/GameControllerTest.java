/*
 * Plays chess through two connected GameController windows by dragging pieces and clicking
 * buttons, and checks that both boards, move lists and buttons agree. Each test connects the pair
 * first, plays an opening, then acts in one window and waits until the other has taken the
 * message. overlay finds the dialogs, the chooser and the notices that the controller adds to its
 * main view.
 */
package app.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import org.junit.Before;
import org.junit.Test;

/**
 * The chess jobs, played with the mouse in the two player windows.
 */
public class GameControllerTest extends TwoPlayers {

    @Before
    public void start() {
        connect();
    }

    /**
     * Returns the first child of the main view that is an instance of type, or null when there is
     * none.
     */
    static Component overlay(GameController g, Class type) {
        for (int i = 0; i < g.host.mainView.children.size(); i++)
            if (type.isInstance(g.host.mainView.children.elementAt(i)))
                return (Component) g.host.mainView.children.elementAt(i);
        return null;
    }

    @Test
    public void legalMoveIsPlayedOnBothBoardsAndOthersAreRefused() {
        GameController w = white(), bl = black();
        // An illegal pawn jump, White dragging a black pawn, and Black moving out of turn are all
        // refused. None of them is sent, so both sendSeq counters stay 0.
        drag(w, "e2", "e5");
        drag(w, "e7", "e5");
        drag(bl, "e7", "e5");
        settle();
        assertEquals(0, w.sendSeq + bl.sendSeq);
        // Cells are indexed [rank index][file], so [6][4] is e2, where the white pawn (2) still
        // stands.
        assertEquals(2, w.board.cells[6][4]);
        assertEquals(-1, w.board.selectedRow);
        assertEquals("", moveList(bl));

        play("e2-e4", "d7-d5", "f1-b5", "c7-c6", "e4-d5");
        for (GameController g : new GameController[] { w, bl }) {
            assertEquals("1. e2-e4 d7-d5 2. f1-b5+ c7-c6 3. e4xd5", moveList(g));
            // [3][3] is d5, where exd5 left the white pawn, and it is highlighted as the last
            // move's square. e4 ([4][4]) is empty.
            assertEquals(2, g.board.cells[3][3]);
            assertEquals(0, g.board.cells[4][4]);
            assertTrue(g.board.isHighlighted(3, 3));
        }
        assertEquals(1, bl.board.orientation);
    }

    @Test
    public void castlingBothWaysAndEnPassantByDraggingTheKingAndPawn() {
        // e5xd6 is en passant and clears d5. e8-c8 and e1-g1 move the king two squares, and each
        // rook jumps beside its king.
        play("e2-e4", "b8-c6", "e4-e5", "d7-d5", "e5-d6", "c8-f5", "g1-f3", "d8-d7", "f1-e2", "e8-c8", "e1-g1");
        for (GameController g : new GameController[] { a, b }) {
            assertEquals(0, piece(g, "d5"));
            assertEquals(2, piece(g, "d6"));
            assertEquals(11, piece(g, "c8"));
            assertEquals(7, piece(g, "d8"));
            assertEquals(0, piece(g, "a8"));
            assertEquals(12, piece(g, "g1"));
            assertEquals(8, piece(g, "f1"));
            assertEquals(0, piece(g, "h1"));
            assertTrue(moveList(g).endsWith("5. f1-e2 o-o-o 6. o-o"));
        }
    }

    @Test
    public void promotionWaitsForThePlayersChoiceAndTakesNoOtherMove() {
        play("b2-b4", "a7-a5", "b4-a5", "b7-b6", "a5-b6", "h7-h6", "b6-b7", "h6-h5");
        GameController w = white(), bl = black();
        // b7xa8 waits for the promotion: only White sees the chooser, and both boards keep showing
        // the pawn (2) on a8.
        drag(w, "b7", "a8");
        waitFor(() -> bl.game.promotionPending);
        assertTrue(overlay(w, FloatingPanel.class) == w.chooser);
        assertEquals(null, overlay(bl, FloatingPanel.class));
        assertEquals(2, w.board.cells[0][0]);
        assertEquals(2, bl.board.cells[0][0]);
        // While the promotion is pending, both of these drags are refused.
        drag(bl, "g7", "g6");
        drag(w, "g2", "g3");
        settle();
        assertEquals(1, piece(bl, "g7"));
        assertEquals(2, piece(w, "g2"));

        // promotions[0] is the queen (code 10). The chooser closes, and both sides put the queen
        // on a8.
        click(w, w.promotions[0]);
        waitFor(() -> !bl.game.promotionPending);
        for (GameController g : new GameController[] { w, bl }) {
            assertEquals(10, piece(g, "a8"));
            assertEquals(10, g.board.cells[0][0]);
            assertEquals(0, piece(g, "b7"));
            assertTrue(moveList(g).endsWith("5. b7xa8"));
        }
        assertEquals(null, overlay(w, FloatingPanel.class));
    }

    @Test
    public void checkmateEndsTheGameOnBothSides() {
        play("f2-f3", "e7-e5", "g2-g4", "d8-h4");
        for (GameController g : new GameController[] { a, b }) {
            assertFalse(g.game.isActive());
            assertEquals("0-1", g.result.text);
            assertTrue(moveList(g).endsWith("d8-h4++"));
        }
        // After the mate every drag is refused, so a3 stays empty.
        drag(white(), "a2", "a3");
        settle();
        assertEquals(0, piece(a, "a3"));
    }

    @Test
    public void capturedPiecesIncludeEnPassantAndComeBackOnTakeBack() {
        // d5xe6 is en passant: showMove adds 2 - (0 + 1) % 2 = 1, a black pawn, so White's list
        // shows two black pawns.
        play("e2-e4", "d7-d5", "e4-d5", "e7-e5", "d5-e6");
        for (GameController g : new GameController[] { a, b })
            assertEquals("[1, 1]", g.captured.pieces[0].toString());
        // White, not to move, sends "R". Black, to move, grants it with "T", which undoes d5xe6
        // and takes one pawn back out of the list.
        click(white(), white().takeBackButton);
        waitFor(() -> black().game.takebackRequested);
        click(black(), black().takeBackButton);
        waitFor(() -> a.game.moves.size() == 4 && b.game.moves.size() == 4);
        for (GameController g : new GameController[] { a, b })
            assertEquals("[1]", g.captured.pieces[0].toString());
    }

    @Test
    public void takeBackIsAskedByTheMoverAndGrantedByTheOtherPlayer() {
        play("e2-e4");
        GameController w = white(), bl = black();
        assertTrue(w.takeBackButton.interactive);
        assertFalse(bl.takeBackButton.interactive);
        // Black's click does nothing, since its button is off. White's click asks for the
        // takeback, which turns Black's button on and shows Black a notice.
        click(bl, bl.takeBackButton);
        click(w, w.takeBackButton);
        waitFor(() -> bl.takeBackButton.interactive);
        assertTrue(overlay(bl, CloseButton.class) != null);
        assertFalse(w.takeBackButton.interactive);

        // Granting undoes e2-e4: the board, move list and turn are back at the start, with both
        // buttons off.
        click(bl, bl.takeBackButton);
        waitFor(() -> w.game.moves.size() == 0);
        settle();
        for (GameController g : new GameController[] { w, bl }) {
            assertEquals(2, piece(g, "e2"));
            assertEquals(0, g.board.cells[4][4]);
            assertEquals("", moveList(g));
            assertEquals(0, g.game.getTurn());
            assertFalse(g.takeBackButton.interactive);
        }
    }

    @Test
    public void aButtonReleasedOffItStaysUnpressedOnceDisabled() {
        play("e2-e4");
        GameController w = white();
        FramedPanel button = w.takeBackButton;
        // Aims at the button's centre in main view coordinates.
        int x = button.offsetXTo(w.host.mainView) + button.getWidth() / 2;
        int y = button.offsetYTo(w.host.mainView) + button.getHeight() / 2;
        // The press is released 100 pixels below the button, so it is not a click.
        send(w, Event.MOUSE_DOWN, x, y, 0, 0);
        send(w, Event.MOUSE_DRAG, x, y + 100, 0, 0);
        send(w, Event.MOUSE_UP, x, y + 100, 0, 0);
        play("e7-e5");
        assertFalse(button.interactive);
        // Once the button is off, a new press and drag leave it not inside.
        send(w, Event.MOUSE_DOWN, x, y, 0, 0);
        send(w, Event.MOUSE_DRAG, x + 1, y, 0, 0);
        assertFalse(button.inside);
        send(w, Event.MOUSE_UP, x + 1, y, 0, 0);
    }

    @Test
    public void browsingShowsThePositionBeforeAMoveUntilTheNextMove() {
        play("e2-e4", "e7-e5", "g1-f3");
        GameController w = white(), bl = black();
        ItemTable list = w.moveList.list;
        ScrollContent content = list.scrollModel.content;
        // A press in the first row, just right of columnBounds[2], picks Black's first move. The
        // board then shows the position before it, with moveIndex 1 and the pawn back on e7.
        send(w, Event.MOUSE_DOWN, content.offsetXTo(w.host.mainView) + list.columnBounds[2] + 4,
            content.offsetYTo(w.host.mainView) + list.rowHeight / 2, 0, 0);
        assertEquals(1, w.game.moveIndex);
        assertEquals(1, piece(w, "e7"));
        assertEquals(0, w.moveList.selectedRow);
        assertEquals(2, w.moveList.selectedCol);

        ScrollBar bar = w.moveList.scrollBar;
        // A press 2 pixels inside the scroll bar's corner leaves moveIndex 0, with the pawn back
        // on e2.
        send(w, Event.MOUSE_DOWN, bar.offsetXTo(w.host.mainView) + 2, bar.offsetYTo(w.host.mainView) + 2, 0, 0);
        assertEquals(0, w.game.moveIndex);
        assertEquals(2, piece(w, "e2"));

        // A new move returns the board to the live position (moveIndex 4) and clears the list's
        // selection.
        play("b8-c6");
        assertEquals(4, w.game.moveIndex);
        assertEquals(4, piece(w, "f3"));
        assertEquals(3, piece(w, "c6"));
        assertEquals(-1, w.moveList.selectedRow);
    }

    @Test
    public void newGameIsConfirmedInADialogAndStartsOnBothSides() {
        play("e2-e4");
        // The dialog carries "N". Cancel closes it, and the game keeps its move.
        click(b, b.newGameButton);
        ConfirmDialog dialog = (ConfirmDialog) overlay(b, ConfirmDialog.class);
        assertEquals("N", dialog.payload);
        click(b, dialog.cancelButton);
        assertEquals(null, overlay(b, ConfirmDialog.class));
        assertEquals(1, b.game.moves.size());

        click(b, b.newGameButton);
        // OK plays "N" on both sides: the board is set up again, the list is emptied and the
        // highlight is cleared.
        click(b, ((ConfirmDialog) overlay(b, ConfirmDialog.class)).okButton);
        waitFor(() -> a.game.moves.size() == 0 && b.game.moves.size() == 0);
        for (GameController g : new GameController[] { a, b }) {
            assertEquals(2, piece(g, "e2"));
            assertEquals(0, piece(g, "e4"));
            assertEquals("", moveList(g));
            assertFalse(g.board.isHighlighted(4, 4));
            assertTrue(g.game.isActive());
        }
    }
}
