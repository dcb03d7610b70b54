/*
 * Shows a centred message: a label inside an 8-pixel padded frame. The panel paints a filled
 * background and a rounded border only while the label's first line is non-empty. arrange
 * recentres it in its parent each time it runs. handleEvent retargets every event to this panel
 * and returns false.
 */
package app.chess;

import java.awt.Event;

public class PromptPanel extends CenteredContainer {
  TextLabel label;

  public PromptPanel() {
    this("");
  }

  public PromptPanel(String prompt) {
    PaddedPanel frame = new PaddedPanel(8, 8, 8, 8);

    addSimple(frame, 1, 1, 0, 0);
    setHidden(true);
    frame.setHidden(true);
    label = new TextLabel("", TextLabel.ALIGN_CENTER);
    label.setBackgroundColor(getBackgroundColor());
    frame.addSized(label, 1, 1, 0, 0, true);
    setText(prompt);
  }

  public void setText(String prompt) {
    if (label.setText(prompt)) {
      label.invalidate();
    }
  }

  public boolean handleEvent(Event e) {
    e.target = this;
    return false;
  }

  public void paint(GraphicsContext g) {
    if (!label.getFirstLine().equals("")) {
      g.setColor(getBackgroundColor());
      g.fillRect(1, 1, getWidth() - 2, getHeight() - 2);
      g.setColor(getTextColor());
      g.drawRoundRect(0, 0, getWidth(), getHeight(), 2);
      super.paint(g);
    }
  }

  public void arrange() {
    super.arrange();
    setLocation((getParent().getWidth() - getBaseWidth()) / 2,
                (getParent().getHeight() - getBaseHeight()) / 2);
  }
}
