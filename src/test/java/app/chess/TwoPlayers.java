package app.chess;

import imhost.ImHost;
import java.awt.Event;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;

/**
 * Opens the two player windows through the IM host stand-in and drives them with the AWT events
 * their RenderCanvas receives. Everything the applets do runs on the AWT event thread.
 */
public abstract class TwoPlayers {
    Vector hosts = new Vector();
    GameController a, b;

    @Before
    public void open() {
        ImHost[] pair = open(new Hashtable());
        a = pair[0].applet;
        b = pair[1].applet;
    }

    ImHost[] open(Hashtable params) {
        ImHost[][] pair = new ImHost[1][];
        onEdt(() -> pair[0] = ImHost.pair(params));
        hosts.addElement(pair[0][0]);
        hosts.addElement(pair[0][1]);
        return pair[0];
    }

    static void closeWindow(ImHost host) {
        onEdt(() -> host.handleEvent(new Event(host, Event.WINDOW_DESTROY, null)));
    }

    @After
    public void close() {
        for (int i = 0; i < hosts.size(); i++)
            closeWindow((ImHost) hosts.elementAt(i));
        onEdt(() -> {
            for (Frame f : Frame.getFrames())
                f.dispose();
        });
    }

    static void onEdt(Runnable r) {
        try {
            java.awt.EventQueue.invokeAndWait(r);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the condition, read on the event thread, holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        boolean[] ok = new boolean[1];
        while (System.currentTimeMillis() < end) {
            onEdt(() -> ok[0] = condition.getAsBoolean());
            if (ok[0])
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
        }
        throw new AssertionError("timed out");
    }

    /** Lets every message in flight arrive. */
    void settle() {
        waitFor(() -> a.pendingQueue.isEmpty() && b.pendingQueue.isEmpty());
    }

    /** Announces each applet's session in turn, as their polls do, until both are connected. */
    void connect() {
        onEdt(() -> a.onTick(0));
        waitFor(() -> a.connected);
        onEdt(() -> b.onTick(0));
        waitFor(() -> a.connected && b.connected && a.connectionId == b.connectionId);
    }

    GameController white() {
        return a.side == 0 ? a : b;
    }

    GameController black() {
        return a.side == 0 ? b : a;
    }

    static void send(GameController g, int id, int x, int y, int key, int modifiers) {
        RenderCanvas c = g.host.mainView.canvas;
        onEdt(() -> c.handleEvent(new Event(c, System.currentTimeMillis(), id, x, y, key, modifiers)));
    }

    static void click(GameController g, Component target) {
        int x = target.offsetXTo(g.host.mainView) + target.getWidth() / 2;
        int y = target.offsetYTo(g.host.mainView) + target.getHeight() / 2;
        send(g, Event.MOUSE_DOWN, x, y, 0, 0);
        send(g, Event.MOUSE_UP, x, y, 0, 0);
    }

    /**
     * Drags with the mouse from one square to another, as "e2" and "e4", on g's board: the piece
     * is grabbed near its lower right corner and dropped with the pointer near the square's upper
     * left corner.
     */
    static void drag(GameController g, String from, String to) {
        int[] p = pixel(g, from, 40), q = pixel(g, to, 8);
        send(g, Event.MOUSE_DOWN, p[0], p[1], 0, 0);
        send(g, Event.MOUSE_DRAG, q[0], q[1], 0, 0);
        send(g, Event.MOUSE_UP, q[0], q[1], 0, 0);
    }

    static int[] pixel(GameController g, String square, int offset) {
        int file = square.charAt(0) - 'a', rank = '8' - square.charAt(1);
        if (g.side == 1) {
            file = 7 - file;
            rank = 7 - rank;
        }
        BoardPanel board = g.board;
        return new int[] { board.offsetXTo(g.host.mainView) + 12 + file * board.squareWidth + offset,
            board.offsetYTo(g.host.mainView) + 12 + rank * board.squareHeight + offset };
    }

    /** Plays the moves, "e2-e4", each dragged by the player to move, and waits for both sides. */
    void play(String... moves) {
        for (String move : moves) {
            GameController g = white().game.getTurn() == 0 ? white() : black();
            int n = g.game.moves.size();
            drag(g, move.substring(0, 2), move.substring(3, 5));
            waitFor(() -> a.game.moves.size() == n + 1 && b.game.moves.size() == n + 1);
        }
        settle();
    }

    static int piece(GameController g, String square) {
        return g.game.getCell(square.charAt(0) - 'a', '8' - square.charAt(1));
    }

    static String log(ImvChatApplet g) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < g.console.getRowCount(); i++)
            sb.append(((Row) g.console.rows.elementAt(i)).texts[0]).append('\n');
        return sb.toString();
    }

    static String moveList(GameController g) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < g.moveList.list.getRowCount(); i++) {
            Row row = (Row) g.moveList.list.rows.elementAt(i);
            sb.append(row.texts[0]).append(' ').append(row.texts[1]).append(' ').append(row.texts[2]).append(' ');
        }
        return sb.toString().trim();
    }
}
