package app.chess;

import java.applet.Applet;
import java.io.InputStream;
import java.net.URL;

/**
 * The applet's ground: host is its ViewController, which holds the main view and the scheduler,
 * the labels come from a label dictionary, errors open a MessageDialog and IM commands go to the
 * browser window.
 */
public class AppletBase extends Applet implements LabelProvider
{
    public ViewController host;
    StringTable labels = new StringTable();
    JsBridge bridge;

    /**
     * The "labels" parameter names the label dictionary, relative to the code base. Without it,
     * or when it can't be read, every label reads "X".
     */
    public void init()
    {
        host = new CheckTask(this);
        bridge = new JsBridge(this);
        String dict = getParameter("labels");
        if(dict != null)
        {
            StringTable table = new StringTable();
            try
            {
                InputStream in = new URL(getCodeBase(), dict).openStream();
                try
                {
                    table.loadFromStream(in);
                }
                finally
                {
                    in.close();
                }
                labels = table;
            }
            catch(Throwable e)
            {
                handleError(e);
            }
        }
    }

    public Scheduler getScheduler()
    {
        return host.scheduler;
    }

    public void handleError(Throwable e)
    {
        e.printStackTrace();
        new MessageDialog(e.toString(), this);
    }

    public String getLabel(int code)
    {
        return labels.getLabel(code);
    }

    public void doCommand(String command)
    {
        try
        {
            bridge.evalScript(command);
        }
        catch(Throwable e)
        {
            handleError(e);
        }
    }

    public void destroy()
    {
        host.scheduler.shutdown();
    }
}
