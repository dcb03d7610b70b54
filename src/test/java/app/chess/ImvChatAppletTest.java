/*
 * Drives two paired GameController applets through the IM session and its surroundings: the
 * connection handshake, sequenced data items with acknowledgements and resends, host commands, the
 * console, error dialogs, the paint-time overlay, the label dictionary and shutdown. Each step
 * runs on the AWT event thread through onEdt. Results are read from the applets' console logs,
 * pending queues, sequence counters and shown frames.
 */
package app.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;
import org.junit.Test;

/**
 * The IM session, the console, host commands, errors, labels and shutdown.
 */
public class ImvChatAppletTest extends TwoPlayers {

    /**
     * Steps from each hit to the next index, so overlapping hits count: count("aaa", "aa") is 2.
     */
    static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1))
            n++;
        return n;
    }

    /**
     * Returns the first showing MessageDialog among all frames, or null, which the labels test
     * expects when no error was reported.
     */
    static MessageDialog dialog() {
        for (Frame f : Frame.getFrames())
            if (f instanceof MessageDialog && f.isShowing())
                return (MessageDialog) f;
        return null;
    }

    @Test
    public void sessionConnectsOnTheHigherIdAndAdoptsAPeerThatComesBack() throws Exception {
        onEdt(() -> b.stop());
        Thread.sleep(1500);
        onEdt(() -> b.start());
        // The session settles on the larger of the two picked ids, and a's announcement carries
        // its own picked id and 0.
        int high = Math.max(a.pickedId, b.pickedId);
        waitFor(() -> a.connected && b.connected && a.connectionId == b.connectionId);
        assertEquals(high, a.connectionId);
        assertTrue(log(a).contains("sending: S;" + a.pickedId + ";0"));
        assertTrue(a.game.isActive() && b.game.isActive());
        assertEquals(1, a.side + b.side);

        onEdt(() -> b.stop());
        onEdt(() -> b.start());
        // b restarted without announcing, so a's item stays queued; once b's tick announces, a
        // adopts b's picked id and its queue and both sequence counters go back to 0.
        onEdt(() -> a.queueMessage("R"));
        assertEquals(1, a.pendingQueue.size());
        onEdt(() -> b.onTick(0));
        waitFor(() -> a.connectionId == b.pickedId && b.connected);
        assertEquals(0, a.pendingQueue.size());
        assertEquals(0, a.sendSeq);
        assertEquals(0, a.remoteSeq);
    }

    @Test
    public void itemsAreDeliveredOnceInOrderAndResentUntilAcknowledged() {
        connect();
        play("e2-e4", "e7-e5");
        GameController w = white(), bl = black();
        String id = Integer.toString(bl.connectionId);
        // After one move each way, white has sent item 0 and black expects item 1 next, having
        // acknowledged item 0.
        assertEquals(1, w.sendSeq);
        assertEquals(1, bl.remoteSeq);
        assertTrue(log(bl).contains("sending: A;" + id + ";0\n"));

        // A repeat of item 0 is acknowledged again but not applied, and item 2 arriving before
        // item 1 is neither applied nor acknowledged; item 1 is then applied, taking the moves
        // from 2 to 3.
        onEdt(() -> bl.IMVHandleDataMessage("D;" + id + ";0;M;6;7;5;5"));
        onEdt(() -> bl.IMVHandleDataMessage("D;" + id + ";2;M;6;7;5;5"));
        assertEquals(2, bl.game.moves.size());
        assertEquals(2, count(log(bl), "sending: A;" + id + ";0\n"));
        assertFalse(log(bl).contains("sending: A;" + id + ";2"));
        onEdt(() -> bl.IMVHandleDataMessage("D;" + id + ";1;M;6;7;5;5"));
        assertEquals(3, bl.game.moves.size());

        // Items joined by $ are checked one by one, and each failure is logged in order: a wrong
        // connection id, a D item with too few tokens, and a sequence number that is not an
        // integer; no move is applied.
        onEdt(() -> bl.IMVHandleDataMessage("D;" + (bl.connectionId + 1) + ";2;M$D;2$D;x;2;M"));
        String log = log(bl);
        assertTrue(log.contains("Wrong connection id\nIllegal data - bad token count\nIllegal data - not integer"));
        assertEquals(3, bl.game.moves.size());

        // Six queued items are numbered 10 to 15, and the first five are backdated 5000 ms so they
        // are due; the tick resends only p0 to p3 in one $-joined message, leaving out the due p4
        // and the fresh p5.
        onEdt(() -> {
            for (int i = 0; i < 6; i++) {
                KeyedEntry entry = new KeyedEntry(new TupleVector("D", id, "" + (10 + i), "p" + i), 10 + i);
                entry.time -= i < 5 ? 5000 : 0;
                bl.pendingQueue.addElement(entry);
            }
            bl.onTick(0);
        });
        log = log(bl);
        assertTrue(log.contains("D;" + id + ";10;p0$D;" + id + ";11;p1$D;" + id + ";12;p2$D;" + id + ";13;p3\n"));
        assertFalse(log.contains(";p4") || log.contains(";p5"));
    }

    @Test
    public void hostCommandsReachTheHostWithTheirArgumentIntact() throws Exception {
        // Holds a quote, apostrophe, backslash, angle brackets, newline, tab and U+2028, so equal
        // output shows that JSObject.unquote undoes the applet's escaping.
        String text = "a\"b'c\\d<e>\n\t\u2028f";
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JSObject prints host commands to System.out, so it is swapped for a buffer here and
        // restored in finally even if a step throws.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            click(a, a.buzzButton);
            click(a, a.historyButton);
            onEdt(() -> a.popupUrl(text));
            onEdt(() -> a.sendBuzz(text));
        } finally {
            System.setOut(old);
        }
        // The buzz button sends an empty argument, and the history button sends a call with none.
        assertEquals("host received: Buzz(\"\")\nhost received: GetHistory()\n" +
            "host received: IMV.PopupURL(\"" + text + "\")\nhost received: Buzz(\"" + text + "\")\n",
            out.toString("UTF-8"));
    }

    @Test
    public void ctrlLShowsTheConsoleAndItsCloseBoxHidesIt() {
        connect();
        send(a, Event.KEY_PRESS, 0, 0, 12, Event.CTRL_MASK);
        assertTrue(a.frame.isShowing());
        String log = log(a);
        // Key 12 with the control mask is Ctrl-L; the console shows the log from the start of the
        // session, names first.
        assertTrue(log.startsWith("HandleNames() sender=Player 1 receiver=Player 2\n"));
        assertTrue(log.contains("HandleDataMessage() message=S;"));
        // The close box only hides the console, so showing it again keeps the earlier lines.
        onEdt(() -> a.frame.handleEvent(new Event(a.frame, Event.WINDOW_DESTROY, null)));
        assertFalse(a.frame.isShowing());
        send(a, Event.KEY_PRESS, 0, 0, 12, Event.CTRL_MASK);
        assertTrue(a.frame.isShowing());
        assertTrue(log(a).startsWith(log));
    }

    @Test
    public void errorsOpenAMessageDialogThatItsButtonCloses() {
        Component thrower = new Component(20, 20) {
            public boolean onMouseDown(Event e, int x, int y) {
                throw new IllegalStateException("boom");
            }
        };
        // The throwing component sits at the main view's origin, so the mouse down at 5,5 reaches
        // it.
        onEdt(() -> a.host.mainView.addAt(thrower, 0, 0, false));
        send(a, Event.MOUSE_DOWN, 5, 5, 0, 0);
        MessageDialog dialog = dialog();
        // "X" is what getLabel returns for an absent label, as the labels test shows, and the
        // dialog's first child carries the exception message.
        assertEquals("X", dialog.getTitle());
        assertTrue(((TextLabel) ((Component) dialog.grid.children.elementAt(0))).text.contains("boom"));
        onEdt(() -> {
            RenderCanvas c = dialog.grid.canvas;
            // The press and release land 5 pixels inside the dialog's panel, measured from its
            // grid, and close the dialog.
            int x = dialog.panel.offsetXTo(dialog.grid) + 5, y = dialog.panel.offsetYTo(dialog.grid) + 5;
            c.handleEvent(new Event(c, 0, Event.MOUSE_DOWN, x, y, 0, 0));
            c.handleEvent(new Event(c, 0, Event.MOUSE_UP, x, y, 0, 0));
        });
        assertFalse(dialog.isDisplayable());
        onEdt(() -> a.host.mainView.removeChild(thrower));
        // A move after the error shows the applet still works.
        connect();
        play("e2-e4");
    }

    @Test
    public void ctrlQSwitchesThePaintTimeOverlay() {
        // Key 17 with the control mask is Ctrl-Q; each press flips the overlay.
        send(a, Event.KEY_PRESS, 0, 0, 17, Event.CTRL_MASK);
        assertTrue(a.host.mainView.canvas.showPaintTime);
        send(a, Event.KEY_PRESS, 0, 0, 17, Event.CTRL_MASK);
        assertFalse(a.host.mainView.canvas.showPaintTime);
    }

    /**
     * Writes records of a short key and a string for keys 0, 1 and 9000. Key 5 follows with its
     * string written by hand as length 1 and the byte '5', which matches writeUTF("5"). When
     * broken, the length says 10 but only one byte follows, so reading runs off the end.
     */
    static Hashtable labels(boolean broken) throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream("target/test-labels.dict"));
        out.writeShort(0);
        out.writeUTF("Error");
        out.writeShort(1);
        out.writeUTF("Close");
        out.writeShort(9000);
        out.writeUTF("Far");
        out.writeShort(5);
        out.writeShort(broken ? 10 : 1);
        out.write('5');
        out.close();
        Hashtable params = new Hashtable();
        params.put("labels", "target/test-labels.dict");
        return params;
    }

    @Test
    public void labelsComeFromTheDictionaryAndABrokenOneIsReported() throws IOException {
        GameController g = open(labels(false))[0].applet;
        // The assertions pair 1716518912 plus a key with that key's string; offsets 1974 and 40000
        // have no entry and give "X", and a good file opens no dialog.
        assertEquals("Error", g.getLabel(1716518912));
        assertEquals("Close", g.getLabel(1716518913));
        assertEquals("5", g.getLabel(5));
        assertEquals("X", g.getLabel(1716520886));
        assertEquals("Far", g.getLabel(1716518912 + 9000));
        assertEquals("X", g.getLabel(1716518912 + 40000));
        assertEquals(null, dialog());

        g = open(labels(true))[0].applet;
        // The broken file leaves the label at "X" and is reported in a dialog.
        assertEquals("X", g.getLabel(1716518912));
        assertEquals("X", dialog().getTitle());
    }

    @Test
    public void leavingStopsAnnouncingAndEndsTheSchedulerThread() throws Exception {
        connect();
        onEdt(() -> a.IMVHandleNotifyQuit());
        // Once the peer quits, the session is cleared; a later tick announces nothing, and close
        // only logs HandleClose().
        assertEquals(-1, a.connectionId);
        assertFalse(a.connected);
        String log = log(a);
        onEdt(() -> a.onTick(0));
        onEdt(() -> a.IMVHandleClose());
        assertEquals(log + "HandleClose()\n", log(a));

        // Scheduler's private tasks vector is read by reflection to see whether the poll task is
        // still scheduled.
        Field tasks = Scheduler.class.getDeclaredField("tasks");
        tasks.setAccessible(true);
        assertTrue(((Vector) tasks.get(a.getScheduler())).contains(a.pollTask));
        // stop removes the poll task and disposes the console frame; destroy ends the scheduler
        // thread, which is awaited for up to 5 s.
        onEdt(() -> a.stop());
        assertFalse(((Vector) tasks.get(a.getScheduler())).contains(a.pollTask));
        assertFalse(a.frame.isDisplayable());
        onEdt(() -> a.destroy());
        a.getScheduler().join(5000);
        assertFalse(a.getScheduler().isAlive());
    }
}
