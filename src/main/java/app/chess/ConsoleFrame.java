package app.chess;

import java.awt.Event;
import java.awt.Frame;

/**
 * A window whose content is drawn by the toolkit in grid. Its close box, or the action of panel,
 * closes it: a window made to be disposed is gone then, the others are only hidden.
 */
public class ConsoleFrame extends Frame {
	BoardView2 grid;
	FramedPanel panel;
	boolean disposeOnClose;

	public ConsoleFrame(String title, boolean disposeOnClose, AppletBase applet) {
		super(title);
		this.disposeOnClose = disposeOnClose;
		grid = new BoardView2(this, applet);
	}

	public boolean handleEvent(Event e) {
		if (e.id == Event.WINDOW_DESTROY || (e.id == Event.ACTION_EVENT && panel != null && e.target == panel)) {
			if (disposeOnClose) {
				grid.destroy();
				dispose();
			} else
				hide();
			return true;
		}
		return super.handleEvent(e);
	}
}
