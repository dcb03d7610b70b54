package app.chess;

import java.awt.Color;
import java.awt.Event;
import java.awt.Image;

/**
 * The chess applet the IM host loads. Every game call the local player makes goes to the peer as
 * a data payload, and the peer makes the same call for the sender's side: "M;fromFile;fromRank;
 * toFile;toRank" is addMove, "P;code" promote, "R" requestTakeback, "T" takeBack and "N" newGame.
 */
public class GameController extends ImvChatApplet
    implements Controller, ConfirmListener
{
    /**
     * The piece art of piece code i is the label PIECE_LABELS + i.
     */
    static final int PIECE_LABELS = 1716519168;
    static final String[] PROMOTION_NAMES = { "Queen", "Rook", "Bishop", "Knight" };
    static final int[] PROMOTION_CODES = { 10, 8, 6, 4 };

    ChessGame game = new ChessGame();
    BoardPanel board;
    CapturedPanel captured;
    PlayerSelectPanel moveList;
    FramedPanel newGameButton = new FramedPanel("New game");
    FramedPanel takeBackButton = new FramedPanel("Take back");
    TextLabel result = new TextLabel("", TextLabel.ALIGN_CENTER, 136);
    FloatingPanel chooser;
    FramedPanel[] promotions = new FramedPanel[4];
    /**
     * The local player's colour.
     */
    int side;
    /**
     * The connection id this applet picked when its session started.
     */
    int pickedId;

    public void init()
    {
        super.init();
        Image[] images = new Image[13];
        for(int i = 1; i < images.length; i++)
            images[i] = EncodedImage.createImage(getLabel(PIECE_LABELS + i));
        game.init(null, this);
        board = new BoardPanel(game, new Color(0xEEEED2), new Color(0x769656), false, true, true, images, 400, 400);
        captured = new CapturedPanel(images, false);
        moveList = new PlayerSelectPanel(this);
        BoardView2 view = host.mainView;
        view.addSized(board, 1, 3, 0, 0, false);
        view.addSized(captured, 1, 3, 1, 0, false);
        view.addSized(moveList, 1, 1, 2, 0, true);
        GridLayoutPanel buttons = new GridLayoutPanel(GridLayoutPanel.MODE_FIXED_CELL);
        buttons.addSpaced(newGameButton, 0, 0, 2);
        buttons.addSpaced(takeBackButton, 1, 0, 2);
        buttons.addSpaced(buzzButton, 0, 1, 2);
        buttons.addSpaced(historyButton, 1, 1, 2);
        view.addSized(buttons, 1, 1, 2, 1, false);
        view.addSized(result, 1, 1, 2, 2, false);
        takeBackButton.setInteractive(false);
        chooser = new FloatingPanel(view);
        for(int i = 0; i < promotions.length; i++)
            chooser.addSpaced(promotions[i] = new FramedPanel(PROMOTION_NAMES[i]), i, 0, 2);
    }

    public void start()
    {
        startSession();
        pickedId = connectionId;
    }

    public void stop()
    {
        stopSession();
    }

    /**
     * The applet that kept the id it picked plays White; the one that adopted the peer's plays
     * Black and sees the board turned.
     */
    public void onSessionReset()
    {
        side = connectionId == pickedId ? 0 : 1;
        board.orientation = side;
        captured.setSide(side);
        newGame();
    }

    void newGame()
    {
        game.newGame();
        moveList.selectItem(0, 0);
        captured.clearPieces();
        result.setText("");
        markLastMove(-1, -1);
    }

    public void onDataPayload(String payload)
    {
        apply(payload, (side + 1) % 2);
    }

    /**
     * Makes the local player's call and sends it to the peer when the game took it.
     */
    void play(String payload)
    {
        if(apply(payload, side))
            queueMessage(payload);
    }

    boolean apply(String payload, int color)
    {
        DelimitedTokenizer fields = new DelimitedTokenizer(payload, ';');
        String op = fields.nextToken();
        if(op.equals("M"))
        {
            int fromFile = Integer.parseInt(fields.nextToken());
            int fromRank = Integer.parseInt(fields.nextToken());
            int toFile = Integer.parseInt(fields.nextToken());
            int toRank = Integer.parseInt(fields.nextToken());
            game.addMove(fromFile, fromRank, toFile, toRank, color);
            // A pawn waiting for its promotion stays shown where it was dropped.
            if(game.promotionPending)
                game.startDrag(fromFile, fromRank, toFile, toRank, color);
            return true;
        }
        if(op.equals("P"))
        {
            boolean done = game.promote(color, Integer.parseInt(fields.nextToken()));
            game.endDrag();
            return done;
        }
        if(op.equals("R"))
            return game.requestTakeback(color);
        if(op.equals("T"))
            return game.takeBack(color);
        if(!op.equals("N"))
            return false;
        newGame();
        return true;
    }

    public boolean action(Event e, Object arg)
    {
        if(e.target == board)
        {
            if(game.canDrag(board.selectedCol, board.selectedRow, board.markX, board.markY, side))
                play("M;" + board.selectedCol + ";" + board.selectedRow + ";" + board.markX + ";" + board.markY);
            return true;
        }
        if(e.target == newGameButton)
        {
            new ConfirmDialog("OK", "Cancel", host.mainView, "Start a new game?", this, "N");
            return true;
        }
        if(e.target == takeBackButton)
        {
            // The player to move accepts a request; the other one asks.
            play(game.getTurn() == side ? "T" : "R");
            return true;
        }
        for(int i = 0; i < promotions.length; i++)
            if(e.target == promotions[i])
            {
                chooser.closeInParent();
                play("P;" + PROMOTION_CODES[i]);
                return true;
            }
        return super.action(e, arg);
    }

    public void onConfirm(ConfirmDialog dialog)
    {
        if("N".equals(dialog.payload))
            play("N");
    }

    public void onCancel(ConfirmDialog dialog)
    {
    }

    public void showMove(PieceNamer pn, int count)
    {
        Move move = (Move) pn;
        moveList.appendEntry(move.nameOf(this), count);
        // An en passant capture takes the pawn beside the square it moves to.
        if(move.capturedPiece != 0)
            captured.addPiece(move.color, move.capturedPiece);
        else if(move.enPassant)
            captured.addPiece(move.color, 2 - (move.color + 1) % 2);
    }

    public void selectMove(int index, int count)
    {
        moveList.selectItem(index, count);
    }

    public void removeMove(int count)
    {
        moveList.removeLastEntry(count);
    }

    public void removeCaptured(int color, int piece)
    {
        captured.removePiece(color, piece);
    }

    public void showSquare(int file, int rank, int piece)
    {
        board.cells[rank][file] = piece;
        board.invalidateAll();
    }

    public void markLastMove(int file, int rank)
    {
        board.highlightCol = file;
        board.highlightRow = rank;
        board.invalidateAll();
    }

    public void enableTakeback(int color, boolean on)
    {
        if(color == side)
            takeBackButton.setInteractive(on);
    }

    public void choosePromotion(int color)
    {
        if(color == side)
            chooser.showInParent();
    }

    public void showTakebackRequest()
    {
        notice("Take back requested");
    }

    public void setStatus(int code)
    {
        notice(getLabel(code));
    }

    /**
     * The game's result: the winning colour, or -2 for a draw.
     */
    public void showResult(int status)
    {
        result.setText(status == -2 ? "1/2-1/2" : status == 0 ? "1-0" : "0-1");
    }

    void notice(String text)
    {
        new CloseButton(host.mainView, text, Color.white, 3000, getScheduler());
    }

    public void showLegalMoves(int file, int rank, int shellId, IntArrayList[] moves)
    {
    }

    public void setSquareSelected(int square, boolean selected)
    {
    }

    public void showCapture(int color)
    {
    }

    public void showPromotion(int color)
    {
    }

    public void onClear()
    {
    }

    public void onSelect(Marker marker)
    {
    }

    public void onRow(int row)
    {
    }

    public void onRefresh()
    {
    }

    public void onToggle(boolean visible)
    {
    }
}
