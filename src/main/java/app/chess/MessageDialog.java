package app.chess;

/**
  * MessageDialog shows a message above a labelled panel in its own frame.
  */

public class MessageDialog extends ConsoleFrame {

	/**
	 * The constructor packs and shows the frame, so the dialog is visible once built.
	 */
	public MessageDialog(String message, AppletBase applet) {
		super(applet.getLabel(1716518912), true, applet);
		grid.addSimple(new TextLabel(message), 1, 1, 0, 0);
		grid.addSimple(panel = new FramedPanel(applet.getLabel(1716518913)), 1, 1, 0, 1);
		pack();
		show();
	}

}
