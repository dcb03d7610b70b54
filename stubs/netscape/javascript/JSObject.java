/*
 * Stand-in for the browser window of an IM conversation, as LiveConnect hands it to an applet.
 * It is not the browser's class: it carries out the IM commands the applet sends. The first two
 * windows asked for are the two ends of one conversation.
 */
package netscape.javascript;

import java.applet.Applet;
import java.awt.EventQueue;
import java.lang.reflect.Method;

public class JSObject
{
    static JSObject unpaired;

    Applet applet;
    JSObject peer;

    JSObject(Applet applet)
    {
        this.applet = applet;
    }

    public static synchronized JSObject getWindow(Applet applet)
    {
        JSObject window = new JSObject(applet);
        if(unpaired == null)
            unpaired = window;
        else
        {
            window.peer = unpaired;
            unpaired.peer = window;
            unpaired = null;
        }
        return window;
    }

    /**
     * IMV.SendDataMessage("...") hands the message to the peer applet's IMVHandleDataMessage, by
     * name and on the AWT event thread, as a browser calls an applet. Other commands are printed
     * as the host received them.
     */
    public Object eval(String script)
    {
        int open = script.indexOf("(\"");
        final String arg = open < 0 ? null : unquote(script.substring(open + 2, script.lastIndexOf("\")")));
        if(script.startsWith("IMV.SendDataMessage(\""))
        {
            if(peer != null)
                EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            Method m = peer.applet.getClass().getMethod("IMVHandleDataMessage", new Class[] { String.class });
                            m.invoke(peer.applet, new Object[] { arg });
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
        }
        else
            System.out.println("host received: " + (arg == null ? script : script.substring(0, open) + "(\"" + arg + "\")"));
        return null;
    }

    /**
     * Undoes the applet's escapes: a backslash before a quote or a backslash, and \\uXXXX.
     */
    static String unquote(String s)
    {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if(c == '\\' && s.charAt(i + 1) == 'u')
            {
                sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 5;
            }
            else if(c == '\\')
                sb.append(s.charAt(++i));
            else
                sb.append(c);
        }
        return sb.toString();
    }
}
