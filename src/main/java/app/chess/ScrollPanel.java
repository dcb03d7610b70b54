/*
 * A panel holding a ScrollContent viewport with a vertical and an optional horizontal ScrollBar,
 * tracking a vertical offset, a total content height and a horizontal offset. Subclasses supply
 * the preferred size, item painting and mouse handling. Callers grow or shrink the content height
 * with extendBy and trimBy, and scroll bar events update the offsets and repaint.
 */
package app.chess;

import java.awt.Event;
import java.awt.FontMetrics;

public abstract class ScrollPanel extends GridLayoutPanel
{
    /**
     * Removes characters from the end of sb, appending "..", until the text fits within width
     * minus 2; sb itself is shortened. If sb empties, ".." is returned whatever its width.
     */
    public static String clipText(StringBuffer sb, FontMetrics fm, int width)
    {
        if (sb == null)
            throw new IllegalArgumentException("null list");
        if (fm == null)
            throw new IllegalArgumentException("null fm");

        String fnl = new String(sb);
        if (fnl == null)
            throw new IllegalArgumentException("null fnl list=" + sb);

        while (fm.stringWidth(fnl) > width - 2 && sb.length() > 0)
        {
            sb.setLength(sb.length() - 1);
            fnl = new String(sb + "..");
            if (fnl == null)
                throw new IllegalArgumentException("null fnl list=" + sb);
        }
        return fnl;
    }

    ScrollContent content;
    ScrollBar verticalBar, horizontalBar;
    /**
     * position is the vertical scroll offset and extent the total content height, both in pixels.
     */
    int position, extent;
    int hPosition;
    int visible, span;

    public int getExtent() { return extent; }
    public int getHeight() { return visible; }

    public ScrollPanel() { this(true); }
        public ScrollPanel(boolean vertical) { this(false, vertical); }
        public ScrollPanel(boolean horizontal, boolean vertical)
        {
            content = new ScrollContent(this);
            addSized(content, 1, 1, 0, 1, true);

            // Built even when not shown, since updateView and setViewHeight use it
            // unconditionally.
            verticalBar = new ScrollBar(1);
            if (vertical) addSized(verticalBar, 1, 1, 1, 1, false);

            if (horizontal)
            {
            horizontalBar = new ScrollBar(0);
            addSized(horizontalBar, 1, 1, 0, 2, false);
        }
    }

    void updateView()
    { verticalBar.setRange(position, content.height, 0, extent); }

    public void layoutChanged(int aWidth, int aHeight) {}
    public void onPositionChanged(int aY) {}

    public abstract int getPreferredWidth();
    public abstract int getPreferredHeight();

    public abstract void paintItem(GraphicsContext gc,
                                   int minIndex, int maxIndex, int minY, int maxY);

    public abstract void onContentMouseDown(Event e, int ptX, int ptY);
    public abstract void onContentMouseDrag(Event e, int ptX, int ptY);

    public void extendBy(int aItemPos, int aItemSize)
    {
        extent = extent + aItemSize;

        // Repaints only if the new item starts above the bottom of the view.
        if (aItemPos < position + visible)  revalidate();
        updateView();
    }

    boolean clampPosition()
    {
        // Pulls the offset back so the view ends at the end of the content, or to 0 when the
        // content is shorter than the view; for example, extent 100, visible 40 and position 80
        // give 60. Returns whether it moved.
        if (extent < position + visible)
        {
        position = Math.max(0, extent - visible);
        return true;
    }
        return false;
    }

    public void trimBy(int aItemPos, int aItemSize)
    {
        extent = extent - aItemSize;

        if (clampPosition() || aItemPos < position + visible)
            revalidate();
        updateView();
    }

    public final void setViewHeight(int aHeight) { verticalBar.setStep(aHeight); }

    public void clear() { trimBy(0, extent); }

    /**
     * If the item starts above the view, scrolls up to it; if it already fits, returns without
     * repainting; otherwise scrolls so its bottom meets the view's bottom. For example, position
     * 50, visible 40 and an item at 100 of size 20 give 80.
     */
    public final void scrollTo(int aY, int aSize)
    {
        if (position > aY)
            position = aY;
        else
        if (aY + aSize <= position + visible)
            return;
       
            else
            position = Math.max(0, aY + aSize - visible);

        clampPosition();
        revalidate();
        updateView();
    }

    public void scrollToEnd()
    {
        position = Math.max(0, extent - visible);
        updateView();
        revalidate();
    }

    public boolean handleEvent(Event e)
        { 
        // The vertical bar drives position and the horizontal bar drives hPosition. Any other
        // event returns false.
        if (e.target == verticalBar && e.id == Event.SCROLL_ABSOLUTE)
        {
            position = ((Integer) e.arg).intValue();
            onPositionChanged(position);
            revalidate();
        }
        else
        if (e.target == horizontalBar && e.id == Event.SCROLL_ABSOLUTE)
        {
            hPosition = ((Integer) e.arg).intValue();
            revalidate();
        }
        else
            return false;

        return true;
    }
}
