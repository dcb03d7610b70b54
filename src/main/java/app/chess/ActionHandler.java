package app.chess;

import java.awt.Event;

/*
 * Handler that reacts to action events coming from its target component
 */

public class ActionHandler extends EventHandler
{
        Component target;

        @Override
	public boolean onAction(Event e, Object args)
        {
                if (e.target == target)
                {
                        performAction();
                        return true;
                }

                return super.onAction(e, args);
        }
}
