package app.chess;

import java.awt.Event;

/*
 * Handler that reacts to action events coming from its target component
 */

public abstract class ActionHandler extends Component
{
        Component target;

        abstract void performAction();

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
