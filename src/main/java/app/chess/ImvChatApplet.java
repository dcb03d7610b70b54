/*
 * Keeps a sequenced, acknowledged channel to a peer over IMV data messages. While unconnected with
 * a non-negative id, onTick repeatedly announces a random connection id in an S item, and S items
 * from the peer settle which id both sides use and reset the sequence counters. queueMessage sends
 * numbered D items and holds them in pendingQueue until an A item acknowledges them, and onTick
 * resends the stale ones. Incoming D items are acknowledged and passed to onDataPayload in
 * sequence order, and every outgoing string passes through quoteArgument into a doCommand call
 * while the console logs the traffic.
 */
package app.chess;

import java.awt.Event;

// Applet base that exchanges sequenced, acknowledged data messages with a peer
// through IMV commands, with a debug console. Subclasses override onDataPayload(),
// onNewSession() and onSessionReset() to handle application-specific data.

public class ImvChatApplet extends AppletBase
    implements ValueListener
{

    public ImvChatApplet()
    {
        console = new ItemTable(8, 600, 1, -1, null, false, false, true);
        buzzButton = new FramedPanel("Buzz");
        store = new TextField();
        historyButton = new FramedPanel("Get History");
        rpcButton = new FramedPanel("RPC");
        pendingQueue = new KeyedVector();
        random = new SeededRandom(System.currentTimeMillis());
    }

    /**
     * Creates the frame that stopSession and the Ctrl+L handler use, so it must run first; it also
     * empties pendingQueue so entries from an earlier session are not resent.
     */
    public void startSession()
    {
        frame = new ConsoleFrame("console", false, this);
        frame.grid.addSized(console, 1, 1, 0, 0, true);
        frame.pack();

        SeededRandom r = new SeededRandom();
        connected = false;
        // A fresh id for this session; onTick announces it until connected.
        connectionId = r.nextIntBounded(Integer.MAX_VALUE);
        pendingQueue.removeAllElements();
        pollTask = getScheduler().scheduleAt(this, 4000);
    }

    public void stopSession()
    {
        getScheduler().unschedule(pollTask);
        frame.hide();
        frame.dispose();
    }

    public boolean action(Event e, Object arg)
    {
        if(e.target == buzzButton)
        {
            sendBuzz("");
            return true;
        }
        if(e.target == historyButton)
        {
            requestHistory();
            return true;
        } else
        {
            return false;
        }
    }

    public void IMVHandleNames(String sender, String receiver)
    {
        console.addLine((new StringBuffer()).append("HandleNames() sender=").append(sender).append(" receiver=").append(receiver).toString());
    }

    public void IMVHandleNotifyQuit()
    {
        console.addLine("NotifyQuit()");
        resetConnection();
    }

    /**
     * While unconnected, the announcement S;id;0 carries sequence 0, which makes the peer reply
     * with its own S item.
     */
    public void onTick(int elapsed)
    {
        int i;
        String data;
        if(connected)
        {
            long now = System.currentTimeMillis();

            data = "";
            // Resend up to four entries that are still unacknowledged after the retry interval
            for(i = 0; i < pendingQueue.size() && i < 4; i++)
            {
                KeyedEntry entry = (KeyedEntry)pendingQueue.elementAt(i);
                if(now - entry.time > 4000L)
                {
                    // Entries are joined with '$', the separator IMVHandleDataMessage splits on.
                    if(i > 0)
                        data = (new StringBuffer()).append(data).append("$").toString();
                    data = (new StringBuffer()).append(data).append(entry.text).toString();
                }
            }

            if(data.length() > 0)
                sendDataMessage(data);
        } else
        if(connectionId >= 0)
            sendDataMessage((new StringBuffer()).append("S;").append(Integer.toString(connectionId)).append(";").append(0).toString());
    }

    /**
     * Each '$' item needs at least the three fields type;connId;seq, and items with fewer are
     * logged and skipped. Type S negotiates the connection, while A and D are accepted only for
     * the current id: A removes the acknowledged entry from pendingQueue, and D delivers data.
     */
    public final void IMVHandleDataMessage(String message)
    {
        DelimitedTokenizer mainTokens; // '$'-separated items
        String token; // current item
        DelimitedTokenizer itemTokens; // ';'-separated fields of the item
        console.addLine((new StringBuffer()).append("HandleDataMessage() message=").append(message).toString());
        mainTokens = new DelimitedTokenizer(message, '$');
        while(mainTokens.hasMoreTokens())
        {
            token = mainTokens.nextToken();
            itemTokens = new DelimitedTokenizer(token, ';');
            if(itemTokens.countTokens() >= 3)
            {
                String itemType = itemTokens.nextToken();
                String connIdStr = itemTokens.nextToken();
                String seqStr = itemTokens.nextToken();
                try
                {
                    int connId = Integer.parseInt(connIdStr);
                    int seqno = Integer.parseInt(seqStr);
                    if(itemType.equals("S"))
                    {
                        // Reply unless the peer reports being connected
                        boolean reply = seqno == 0;
                        // With differing ids, the larger id wins, or any peer id is adopted if
                        // this side is already connected; adopting clears the queue and resets
                        // both counters. E.g. local id 5 receiving S;9;0 switches to 9 and replies
                        // with id 9 and connected flag 1.
                        if(connId != connectionId)
                        {
                            if(connId > connectionId || connected)
                            {
                                connectionId = connId;
                                pendingQueue.removeAllElements();
                                onNewSession();
                                onSessionReset();
                                reply = true;
                                remoteSeq = 0;
                                sendSeq = 0;
                                connected = true;
                                onSessionReset();
                            }
                        } else
                        if(!connected)
                        {
                            remoteSeq = 0;
                            sendSeq = 0;
                            connected = true;
                            onSessionReset();
                        }
                        if(reply)
                        {
                            // Echoes the peer's id with this side's connected state, so a peer
                            // that announced with sequence 0 learns the link is up.
                            sendDataMessage((new KeyedEntry(new TupleVector("S", Integer.toString(connId), connected ? "1" : "0"), 0)).text);
                        }
                    } else
                    if(connId == connectionId)
                    {
                        if(itemType.equals("A"))
                            pendingQueue.removeById(seqno);
                        else
                        if(itemType.equals("D"))
                        {
                            console.addLine((new StringBuffer()).append("seqno=").append(seqno).append(" remote_seqno=").append(remoteSeq).toString());
                            // Acknowledges the current and earlier sequence numbers, so a resent D
                            // whose ack was lost is acknowledged again; a future number is neither
                            // acknowledged nor delivered, which leaves the sender to resend it.
                            if(seqno <= remoteSeq)
                            {
                                sendDataMessage((new StringBuffer()).append("A;").append(Integer.toString(connId)).append(";").append(Integer.toString(seqno)).toString());
                            }
                            if(seqno == remoteSeq)
                            {
                                remoteSeq++;
                                // The payload is everything after the third ';', found from the
                                // three field lengths; e.g. D;7;3;hello skips 2 + 2 + 2 = 6
                                // characters, leaving hello. A payload may contain ';' but not
                                // '$'.
                                onDataPayload(token.substring((itemType.length() + 1) + connIdStr.length() + 1 + seqStr.length() + 1));
                            }
                        }
                    } else
                    {
                        console.addLine("Wrong connection id");
                    }
                }
                catch(NumberFormatException exception)
                {
                    console.addLine("Illegal data - not integer");
                }
            } else
            {
                console.addLine("Illegal data - bad token count");
            }
        }
    }

    public void IMVHandleClose()
    {
        console.addLine("HandleClose()");
    }

    public void requestHistory()
    {
        doCommand("GetHistory()");
    }

    public void sendBuzz(String s)
    {
        doCommand((new StringBuffer()).append("Buzz(\"").append(quoteArgument(s)).append("\")").toString());
    }

    public void sendDataMessage(String message)
    {
        console.addLine((new StringBuffer()).append("sending: ").append(message).toString());
        if(random.nextIntBounded(5) < 5)
            doCommand((new StringBuffer()).append("IMV.SendDataMessage(\"").append(quoteArgument(message)).append("\")").toString());
    }

    public void popupUrl(String url)
    {
        doCommand((new StringBuffer()).append("IMV.PopupURL(\"").append(quoteArgument(url)).append("\")").toString());
    }

    private static String quoteArgument(String s)
    {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if(c == '\\' || c == '"' || c == '\'')
                sb.append('\\').append(c);
            else
            if(c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>')
            {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for(int j = hex.length(); j < 4; j++)
                    sb.append('0');
                sb.append(hex);
            } else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public void resetConnection()
    {
        // A negative id stops onTick announcing until startSession picks a new one.
        connectionId = -1;
        connected = false;
    }

    /**
     * Stores the D item under its sequence number, so an A item with that number removes it; it is
     * sent at once, and onTick resends it after 4000 ms while it is still unacknowledged and among
     * the first four queued.
     */
    public void queueMessage(String data)
    {
        KeyedEntry msg = new KeyedEntry(new TupleVector("D", Integer.toString(connectionId), Integer.toString(sendSeq), data), sendSeq);
        pendingQueue.addElement(msg);
        sendSeq++;
        sendDataMessage(msg.text);
    }

    /**
     * Hook for subclasses, called when a different connection id is adopted.
     */
    public void onNewSession()
    {
    }

    /**
     * Hook for subclasses, called whenever the sequence counters are reset.
     */
    public void onSessionReset()
    {
    }

    /**
     * Hook for subclasses; receives each D payload once, in sequence order.
     */
    public void onDataPayload(String s)
    {
    }

    public boolean handleEvent(Event e)
    {
        // Ctrl+L shows the console
        if(e.id == Event.KEY_PRESS && e.key == 12 && (e.modifiers & Event.CTRL_MASK) != 0)
        {
            // Relies on startSession having created frame.
            frame.show();
            return true;
        }
        return super.handleEvent(e);
    }

    ConsoleFrame frame;
    public ItemTable console;
    FramedPanel buzzButton;
    TextField store;
    FramedPanel historyButton;
    FramedPanel rpcButton;
    Slot pollTask;
    /**
     * Sequence number for the next outgoing D item.
     */
    int sendSeq;
    /**
     * Next expected incoming sequence number; lower ones are acknowledged again and higher ones
     * are ignored.
     */
    int remoteSeq;
    /**
     * Set to -1 by resetConnection.
     */
    int connectionId;
    boolean connected;
    KeyedVector pendingQueue;
    SeededRandom random;
}
