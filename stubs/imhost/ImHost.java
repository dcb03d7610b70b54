/*
 * Stand-in for the IM client that hosts the chess applet: one JVM, two player windows, each a
 * Frame holding a GameController. It does the host's part only: the applet's stub (code base: the
 * working folder; parameters from the command line as name=value), init, start, the players'
 * names, and on closing a window stop, destroy, IMVHandleClose and the peer's IMVHandleNotifyQuit.
 * The two windows talk through the JSObject stand-in.
 */
package imhost;

import app.chess.GameController;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

public class ImHost extends Frame implements AppletStub
{
    public GameController applet = new GameController();
    public ImHost peer;
    boolean active;
    Hashtable params;

    ImHost(String name, Hashtable params)
    {
        super(name);
        this.params = params;
        applet.setStub(this);
        add("Center", applet);
    }

    public static void main(String[] args)
    {
        final Hashtable params = new Hashtable();
        for(int i = 0; i < args.length; i++)
        {
            int eq = args[i].indexOf('=');
            params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                pair(params);
            }
        });
    }

    /**
     * Opens the two player windows side by side; to be called on the AWT event thread.
     */
    public static ImHost[] pair(Hashtable params)
    {
        ImHost a = new ImHost("Player 1", params), b = new ImHost("Player 2", params);
        a.peer = b;
        b.peer = a;
        a.open(0);
        b.open(a.getSize().width);
        return new ImHost[] { a, b };
    }

    void open(int x)
    {
        applet.init();
        pack();
        setLocation(x, 0);
        show();
        active = true;
        applet.start();
        applet.IMVHandleNames(getTitle(), peer.getTitle());
    }

    public boolean handleEvent(Event e)
    {
        if(e.id == Event.WINDOW_DESTROY && active)
        {
            active = false;
            applet.stop();
            applet.destroy();
            applet.IMVHandleClose();
            if(peer.active)
                peer.applet.IMVHandleNotifyQuit();
            dispose();
            return true;
        }
        return super.handleEvent(e);
    }

    public boolean isActive()
    {
        return active;
    }

    public URL getDocumentBase()
    {
        return getCodeBase();
    }

    public URL getCodeBase()
    {
        try
        {
            return new File(System.getProperty("user.dir")).toURI().toURL();
        }
        catch(MalformedURLException e)
        {
            throw new RuntimeException(e);
        }
    }

    public String getParameter(String name)
    {
        return (String) params.get(name);
    }

    public AppletContext getAppletContext()
    {
        return null;
    }

    public void appletResize(int width, int height)
    {
    }
}
