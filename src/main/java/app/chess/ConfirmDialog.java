package app.chess;

import java.awt.Event;

/**
 * Confirmation dialog with two action buttons (confirm / cancel).
 *
 * <p>Clicking either button calls the listener and then dismisses the
 * dialog. The payload object is stored so the listener can identify
 * which operation to perform.</p>
 *
 * @see FloatingPanel
 * @see ConfirmListener
 */
public class ConfirmDialog extends FloatingPanel {
  /** Confirm button — triggers {@code ConfirmListener.onConfirm()}. */
  FramedPanel okButton;
  /** Cancel button — triggers {@code ConfirmListener.onCancel()}. */
  FramedPanel cancelButton;
  /** Listener that receives confirm/cancel callbacks. */
  ConfirmListener listener;
  /** Message label displayed above the buttons. */
  TextLabel messageField;
  /** Optional arbitrary payload available to the listener on confirm
   *  or cancel. */
  public Object payload;

  /**
   * @param okText caption for the confirm button
   * @param cancelText caption for the cancel button
   * @param container parent container
   * @param question prompt message
   * @param listener callback for confirm/cancel actions
   * @param payload arbitrary data available to the listener
   */
  public ConfirmDialog(String okText, String cancelText,
                       GridLayoutPanel container, String question,
                       ConfirmListener listener, Object payload) {
    super(container);
    this.listener = listener;
    this.payload = payload;
    messageField = new TextLabel(question);
    addCell(messageField, 10, 2, 0, 1, 1, 0, 0,
            16, 0, 0, 0);
    // Message and buttons are added as separate cells. The buttons share one inner panel.
    GridLayoutPanel buttons = new GridLayoutPanel(GridLayoutPanel.MODE_FIXED_CELL);

    addCell(buttons, 10, 0, 0, 1, 1, 0, 1,
            0, 0, 16, 0);
    okButton = new FramedPanel(okText);
    buttons.addSpaced(okButton, 0, 0, 2);
    cancelButton = new FramedPanel(cancelText);
    buttons.addSpaced(cancelButton, 1, 0, 2);
    // Called once, after all children are added.
    showInParent();
  }

  /**
   * Handle button actions. For our buttons, call the listener and
   * dismiss the dialog. Other actions are passed to the superclass.
   */
  public boolean onAction(Event evt, Object arg) {
    // The listener runs before dismiss, so the dialog and its payload are still reachable inside
    // the callback.
    if (evt.target == okButton) {
      listener.onConfirm(this);
    } else if (evt.target == cancelButton) {
      listener.onCancel(this);
    } else {
      // Other targets go to the superclass, and the dialog stays open.
      return super.onAction(evt, arg);
    }
    // If the listener throws, this is not reached and the dialog stays open.
    closeInParent();
    return true;
  }
}
