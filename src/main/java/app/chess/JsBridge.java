/*
 * Wraps the applet's browser window object so callers can run JavaScript; evaluation is skipped
 * when no window was obtained.
 */
package app.chess;

import java.applet.Applet;

import netscape.javascript.JSObject;

class JsBridge
{

    JsBridge(Applet applet)
    {
        window = JSObject.getWindow(applet);
    }

    public void evalScript(String script)
        throws Throwable
    {
        if(window != null)
            window.eval(script);
    }

    JSObject window;
}
