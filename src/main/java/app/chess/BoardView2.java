package app.chess;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Places a {@code GridLayoutPanel} inside a standard AWT {@code Container}
 * by way of a {@link RenderCanvas}.
 *
 * <p>Serves as the bridging layer between AWT containers and the grid-based
 * UI component layout system. Handles event dispatch across the heavyweight
 * boundary, focus management, coalesced repainting through the host's
 * scheduler and drag forwarding.</p>
 *
 * @see GridLayoutPanel
 */
public class BoardView2 extends GridLayoutPanel implements ValueListener {
  int cellSize = 50;
  RenderCanvas canvas;
  GraphicsContext graphics = new GraphicsContext();
  Container container;
  Component pressedTarget;
  Component focusTarget;
  boolean hasFocus = false;
  boolean focusForced = false;
  public Slot refreshTask;
  boolean disposed;
  boolean needsRepaint;
  RollingAverage paintTimes = new RollingAverage(10);
  boolean buffered;
  ViewController host;

  /**
   * -1 on all bounds means no dirty region is pending.
   */
  private int dirtyLeft = -1;
  private int dirtyRight = -1;
  private int dirtyTop = -1;
  private int dirtyBottom = -1;
  boolean dirtyAll;
  Component hoverTarget;
  int hoverX;
  int hoverY;

  /**
   * Widen the dirty rectangle to include the given region.
   */
  void updateClip(int x, int y, int w, int h) {
    // -1 is tested so that the first region sets the bounds outright.
    if ((x < dirtyLeft) || (dirtyLeft == -1)) {
      dirtyLeft = x;
    }
    if ((y < dirtyTop) || (dirtyTop == -1)) {
      dirtyTop = y;
    }
    if ((x + w) > dirtyRight) {
      dirtyRight = x + w;
    }
    if ((y + h) > dirtyBottom) {
      dirtyBottom = y + h;
    }
    // Only the left and top bounds are clamped at 0.
    if (dirtyLeft < 0) dirtyLeft = 0;
    if (dirtyTop < 0) dirtyTop = 0;
  }

  /**
   * Convenience constructor: uses the applet's ViewController.
   */
  public BoardView2(Container container, AppletBase applet) {
    this(container, applet.host);
  }

  /**
   * Creates the root panel under a standard AWT Container (Applet or Panel).
   * The owner {@code ViewController} must already exist.
   */
  public BoardView2(Container container, ViewController host) {
    backgroundColor = Color.lightGray;
    textColor = Color.black;
    hoverColor = Color.lightGray;
    selectedColor = Color.darkGray;
    disabledColor = Color.white;
    shadowColor = Color.black;
    container.setLayout(new BorderLayout());
    canvas = new RenderCanvas(this);
    this.container = container;
    this.host = host;
    container.add("Center", canvas);
    // BoardView2 listeners are fired directly on the render thread. queueRepaint later adjusts
    // this slot's period.
    refreshTask = host.scheduler.schedule(this);
  }

  /**
   * Mark the view disposed, release its refresh slot and clear the
   * host's active view reference.
   */
  public void destroy() {
    disposed = true;
    unprepare();
    if (refreshTask != null) {
      refreshTask.cancel();
    }
    // This detaches the view so the host no longer targets it.
    host.activeView = null;
  }

  void paintWith(Graphics g) {
    graphics.g = g;
    graphics.originX = 0;
    graphics.originY = 0;
    paint(graphics);
  }

  /**
   * Request a repaint of the pending dirty region.
   */
  public void requestRepaint() {
    queueRepaint();
  }

  /**
   * Request a repaint, marking the whole view dirty when no dirty
   * region is pending.
   */
  public void scheduleRepaint() {
    if (dirtyLeft == -1) {
      dirtyAll = true;
    }
    queueRepaint();
  }

  void paintClipped(Graphics g, int x, int y, int w, int h) {
    graphics.g = g;
    // A negative origin makes drawing land relative to the clip's corner.
    graphics.originX = -x;
    graphics.originY = -y;
    super.paintIfLocked(graphics, x, y, w, h);
  }

  protected void reshape(int x, int y, int width, int height) {
    super.width = width;
    this.height = height;
    arrange();
  }

  public void invalidate() {
    super.invalidate();
    canvas.invalidate();
  }

  public void onTick(int elapsed) {
    // The flag is cleared before repainting, so a request raised during the repaint is not lost.
    if (needsRepaint) {
      needsRepaint = false;
      repaintDirty();
    }
  }

  protected Dimension getPreferredSize() {
    return new Dimension(getBaseWidth(), getBaseHeight());
  }

  /**
   * Route an AWT {@link Event} to the correct child component, handling
   * focus transitions, press tracking, drag, and hover.
   * @param e the event to dispatch
   */
  void dispatchAwtEvent(Event e) {
    Component target = null;
    Component oldTarget = focusTarget;

    switch (e.id) {
      case Event.KEY_ACTION:
      case Event.KEY_ACTION_RELEASE:
      case Event.KEY_PRESS:
      case Event.KEY_RELEASE:
        target = focusTarget;
        break;

      case Event.MOUSE_DOWN:
        // The pressed child then receives MOUSE_UP and MOUSE_DRAG even after the pointer leaves
        // it.
        target = pressedTarget = findChildAt(e.x, e.y);
        // Forced focus is dropped when the press lands on another component.
        if (focusForced && (oldTarget != null) && (oldTarget != target)) {
          oldTarget.dispatchEvent(new Event(oldTarget, Event.LOST_FOCUS, null));
          focusTarget = null;
        }
        break;
      case Event.MOUSE_UP:
        target = pressedTarget;
        pressedTarget = null;
        break;
      case Event.MOUSE_MOVE:
        target = findChildAt(e.x, e.y);
        // This synthesizes exit/enter pairs. The exit uses the last recorded hover position.
        if (hoverTarget != target) {
          if (hoverTarget != null) {
            Event f = new Event(hoverTarget, e.when, Event.MOUSE_EXIT,
                                hoverX, hoverY, e.key, e.modifiers);

            // This converts to the child's local coordinates.
            f.x -= hoverTarget.offsetXTo(this);
            f.y -= hoverTarget.offsetYTo(this);
            hoverTarget.dispatchEvent(f);
          }
          Event f = new Event(target, e.when, Event.MOUSE_ENTER,
                              e.x, e.y, e.key, e.modifiers);

          f.x -= target.offsetXTo(this);
          f.y -= target.offsetYTo(this);
          target.dispatchEvent(f);
          hoverTarget = target;
          hoverX = e.x;
          hoverY = e.y;
        }
        break;
      case Event.MOUSE_ENTER:
        target = findChildAt(e.x, e.y);
        hoverTarget = target;
        hoverX = e.x;
        hoverY = e.y;
        break;
      case Event.MOUSE_EXIT:
        target = hoverTarget;
        hoverTarget = null;
        break;
      case Event.MOUSE_DRAG:
        // While dragging, the child follows the pointer and is passed as e.arg.
        if (dragChild != null) {
          e.x += dragOffsetX;
          e.y += dragOffsetY;
          e.arg = dragChild;
          dragChild.setLocation(e.x, e.y);
          requestRepaint();
        }
        target = pressedTarget;
        break;
      case Event.LOST_FOCUS:
        // hasFocus guards against delivering the focus change twice.
        if (hasFocus) {
          hasFocus = false;
          if (oldTarget != null) {
            target = oldTarget;
            e.target = oldTarget;
          }
        }
        break;
      case Event.GOT_FOCUS:
        if (!hasFocus) {
          hasFocus = true;
          if (focusTarget != null) {
            target = focusTarget;
            e.target = focusTarget;
          }
          // This flushes a repaint that repaintDirty deferred while unfocused.
          if (buffered) {
            repaintDirty();
          }
        }
        // GOT_FOCUS always makes this the host's active view.
        host.activeView = this;
        break;
    }
    // With no child target, the view handles the event itself.
    if (target != null) {
      e.x -= target.offsetXTo(this);
      e.y -= target.offsetYTo(this);
      e.target = target;
      target.dispatchEvent(e);
    } else {
      handleEvent(e);
    }
  }

  /**
   * Move keyboard focus to a specific component.
   * If this view already has focus, the focus change is reported
   * immediately through focus events. Otherwise, the canvas requests focus.
   * @param target component to receive keyboard focus
   * @param forced true to drop this focus when the mouse is pressed on
   *               another component
   */
  public void setFocusTo(Component target, boolean forced) {
    Component oldTarget = focusTarget;

    focusTarget = target;
    focusForced = forced;
    // Without focus, GOT_FOCUS later delivers focus to focusTarget.
    if (!hasFocus) {
      canvas.requestFocus();
    }
    if (hasFocus && (oldTarget != focusTarget)) {
      if (oldTarget != null) {
        oldTarget.dispatchEvent(new Event(oldTarget, Event.LOST_FOCUS, null));
      }
      focusTarget.dispatchEvent(new Event(focusTarget, Event.GOT_FOCUS, null));
    }
  }

  public FontMetrics getFontMetrics(Font font) {
    return canvas.getFontMetrics(font);
  }

  public boolean handleEvent(Event e) {
    if (!super.handleEvent(e)) {
      container.handleEvent(e);
    }
    // The event is always consumed. Whatever the panel does not handle goes to the container.
    return true;
  }

  public GridLayoutPanel getRoot() {
    return this;
  }

  public void propagateUpdate() {
    super.propagateUpdate();
    queueRepaint();
  }

  void queueRepaint() {
    int delay = paintTimes.getAverage();
    needsRepaint = true;
    if (refreshTask != null) {
      // The period scales with the average delay, with a floor of 15 ms. An average of 30 with a
      // cellSize of 50 gives 60 ms, and an average of 5 gives 15.
      refreshTask.setPeriod(Math.max(15, delay * 100 / cellSize));
    } else {
      repaintDirty();
    }
  }

  void repaintDirty() {
    if (!disposed) {
      if (dirtyLeft != -1) {
        // A 1×1 repaint is issued and the dirty region is kept for when focus returns.
        if (!hasFocus && buffered) {
          canvas.repaint(0, 0, 1, 1);
          return;
        }
        int x1 = dirtyLeft;
        int x2 = dirtyRight;
        int y1 = dirtyTop;
        int y2 = dirtyBottom;

        // The bounds are reset before repainting, so regions added meanwhile accumulate fresh.
        dirtyTop = dirtyLeft = dirtyRight = dirtyBottom = -1;
        // For a region at x 10 with w 20, dirtyRight is 30 and the repaint width is 21.
        canvas.repaint(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
      } else if (dirtyAll) {
        canvas.repaint(0, 0, 1, 1);
      }
    }
  }
}
