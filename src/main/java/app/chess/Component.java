/*
 * Base of a widget tree in which each component keeps a position relative to its parent, a base
 * size and optional colors that fall back to the parent's when unset. Changes flow upward: setters
 * call revalidate, which reports the component's rectangle to ancestors through updateClip,
 * shifting it by each offset, and marks the chain dirty unless locked. Events reach dispatchEvent
 * in local coordinates and are split by handleEvent into on* hooks that subclasses override. When
 * no hook returns true, the event bubbles to the parent, shifted into its coordinates. Focus, font
 * metrics and drag start are also delegated to ancestors.
 */
package app.chess;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

public class Component {
    boolean				hidden;
    boolean				prepared		= false;
    /**
     * Null for a root; color fallback, clipping, focus, font metrics and bubbling events all climb
     * through this link.
     */
    GridLayoutPanel		parent;
    /**
     * When set, a Tab key press reaching dispatchEvent gives focus to this component instead of
     * being handled.
     */
    Component	nextFocus;

    /**
     * Position within the parent's coordinate space; offsetXTo, offsetYTo and updateClip add these
     * up level by level.
     */
    protected int				offsetX, offsetY;
    int					width, height;
    int					justify,fill,colSpan, rowSpan, gridCol, gridRow, borderTop, borderLeft, borderBottom,
                    borderRight;
    int					expand;
    /**
     * Together with hidden and prepared, makes propagateUpdate revalidate the parent as well.
     */
    boolean				overlay;
    boolean				dirty			= true;
    boolean				enabled			= true;
    Color				textColor, backgroundColor, hoverColor, selectedColor, disabledColor, shadowColor;
    /**
     * setBounds only re-arranges and revalidates when this is true; invalidate clears it here and
     * in every ancestor.
     */
    boolean				initialized;
    boolean				focusable;
    /**
     * While true, revalidate still reports the dirty area but skips propagateUpdate.
     */
    boolean				locked = false;
    /**
     * Preferred size reported by getBaseWidth and getBaseHeight; setBounds overwrites it with the
     * assigned size.
     */
    protected int baseWidth, baseHeight;

    public Component()
    {
    	this(false);
    	
    }
    public Component(int width, int height)
    {
    	this(false, width, height);
    	
    }
    
    public Component(boolean focusable )
    {
    	this(focusable,0,0);
    }
    /**
     * Every other constructor delegates here, with size 0 by 0 and not focusable unless stated.
     */
    public Component(boolean focusable, int width, int height)
    {
        this.focusable = focusable;
        baseWidth=width;
        baseHeight=height;
    }

    public static final Color	DEFAULT_COLOR	= new Color( 128);
    /**
     * Uses whatever font name the toolkit lists first, at plain 12 point.
     */
    public static final Font	DEFAULT_FONT	= new Font(Toolkit.getDefaultToolkit().getFontList()[0], Font.PLAIN, 12);

    public void setHidden(boolean gone)
    {
        hidden = gone;
    }


    public void setColors(Color text, Color back, Color hover, Color shadow, Color disabled, Color selected)
    {
        textColor = text;
        backgroundColor = back;
        hoverColor = hover;
        selectedColor = selected;
        disabledColor = disabled;
        shadowColor = shadow;
        revalidate();
    }

    public void setTextColor(Color color)
    {
        textColor = color;
        revalidate();
    }

    public void setBackgroundColor(Color color)
    {
        backgroundColor = color;
        revalidate();
    }

    /**
     * Every color getter works the same way: an unset color is looked up in the parent,
     * recursively, and is null only if no ancestor sets it.
     */
    public Color getBackgroundColor()
    {
        if (backgroundColor == null) {
            if (parent != null)
                return parent.getBackgroundColor();
            else
                return null;
        }
        else
            return backgroundColor;
    }

    public Color getTextColor()
    {
        if (textColor == null) {
            if (parent != null)
                return parent.getTextColor();
            else
                return null;
        }
        else
            return textColor;
    }

    public Color getHoverColor()
    {
        if (hoverColor == null) {
            if (parent != null)
                return parent.getHoverColor();
            else
                return null;
        }
        else
            return hoverColor;
    }

    public Color getDisabledColor()
    {
        if (disabledColor == null) {
            if (parent != null)
                return parent.getDisabledColor();
            else
                return null;
        }
        else
            return disabledColor;
    }

    public Color getSelectedColor()
    {
        if (selectedColor == null) {
            if (parent != null)
                return parent.getSelectedColor();
            else
                return null;
        }
        else
            return selectedColor;
    }

    public Color getShadowColor()
    {
        if (shadowColor == null) {
            if (parent != null)
                return parent.getShadowColor();
            else
                return null;
        }
        else
            return shadowColor;
    }

    protected void prepare()
    {
    	
    	
        prepared = true;
    }

    /**
     * Clearing initialized up the chain makes later setBounds calls skip arrange until a container
     * sets it again.
     */
    public void invalidate()
    {
        initialized = false;
        if (parent != null)
            parent.invalidate();
        revalidate();
    }

    public void paint(GraphicsContext g)
    {
        paintBackground(g);
    }

    /**
     * Only a locked component repaints here, and it is marked dirty first so the full paint runs.
     */
    protected void paintIfLocked(GraphicsContext g, int x, int y, int w, int h)
    {
        if (locked) {
            markDirty();
            paint(g);
        }
    }

    protected void arrange()
    {
    }

    protected int getBaseWidth()
    {
        return baseWidth;
    }

    protected int getBaseHeight()
    {
      return baseHeight;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    /**
     * Base size plus left and right borders, e.g. base 50 with borders 2 and 3 gives 55.
     */
    int getTotalWidth()
    {
        return getBaseWidth() + borderLeft + borderRight;
    }

    int getTotalHeight()
    {
        return getBaseHeight() + borderTop + borderBottom;
    }

    /**
     * Sums offsets while climbing parents until the given component is reached, e.g. a child at 10
     * inside a panel at 20 gives 30 relative to the panel's parent. The argument must be this or
     * an ancestor; otherwise the climb passes the root and throws NullPointerException.
     */
    public int offsetXTo(Component parent)
    {
        if (parent == this)
            return 0;
        return offsetX + this.parent.offsetXTo(parent);
    }

    public int offsetYTo(Component parent)
    {
        if (parent == this)
            return 0;
        return offsetY + this.parent.offsetYTo(parent);
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
        // The original component is passed up unchanged so the ancestor that handles the lock
        // knows which descendant asked.
        propagateLock(this, locked);
    }

    void propagateLock(Component component, boolean locked)
    {
        if (parent != null)
            parent.propagateLock(component, locked);
    }

    public void setBounds(int x, int y, int w, int h)
    {
        // Reports the area at the old position before moving, so the vacated region is redrawn.
        updateClip(0, 0, w, h);
        offsetX = x;
        offsetY = y;
        baseWidth = width = w;
        baseHeight = height = h;
        // Before initialization, only the fields change; arrange and revalidate wait until the
        // component is laid out.
        if (initialized) {
            arrange();
            revalidate();
        }
    }

    public void setLocation(int x, int y)
    {
        moveTo(x, y, true);
    }

    /**
     * With repaint set, both the old and the new area are reported; otherwise only the new area
     * is.
     */
    public void moveTo(int x, int y, boolean repaint)
    {
        if (repaint)
            updateClip(0, 0, width, height);
        offsetX = x;
        offsetY = y;
        updateClip(0, 0, width, height);
    }

    Component findChildAt(int x, int y)
    {
        return this;
    }

    /**
     * Coordinates are in the parent's space; endx and endy are inclusive, while the right and
     * bottom edges are exclusive, so a 10-wide component at 0 meets x 9 but not x 10.
     */
    boolean intersects(int x, int y, int endx, int endy)
    {
        if (x >= offsetX + width || y >= offsetY + height || endx < offsetX || endy < offsetY)
            return false;
        return true;
    }

    /**
     * Half-open test in the parent's space: a component at 5 with width 10 contains 5 through 14.
     */
    public boolean contains(int tx, int ty)
    {
        if (tx < offsetX || tx >= offsetX + width || ty < offsetY || ty >= offsetY + height)
            return false;
        return true;
    }

    // Tab moves focus on; unhandled events bubble up in the parent's coordinates.
    public final void dispatchEvent(Event event)
    {
        // A Tab press is consumed here as a focus move and never reaches handleEvent.
        Component focus = nextFocus;
        if (event.id == Event.KEY_PRESS && event.key == '\t' && focus != null) {
            focus.setFocus(true);
            return;
        }
        // Offsets are read before handleEvent, so a handler that moves this component does not
        // change how the event is shifted for the parent.
        int tx = offsetX;
        int ty = offsetY;
        if (!handleEvent(event)) {
            // Local coordinates plus this offset give the parent's coordinates, e.g. a click at 3
            // in a child at offset 40 arrives at the parent as 43.
            event.x += tx;
            event.y += ty;
            if (parent != null)
                parent.dispatchEvent(event);
        }
    }

    public FontMetrics getFontMetrics(Font font)
    {
        // Climbs until an ancestor answers; with no parent set this throws NullPointerException.
        return parent.getFontMetrics(font);
    }

    public void setFocus(boolean focus)
    {
        setFocusTo(this, focus);
    }

    /**
     * Focus requests travel upward unchanged, so some ancestor must override this or the call
     * throws at the root.
     */
    void setFocusTo(Component component, boolean focus)
    {
        parent.setFocusTo(component, focus);
    }

    /**
     * Each hook returns false by default, which makes dispatchEvent bubble the event to the
     * parent.
     */
    public boolean onMouseDown(Event event, int tx, int ty)
    {
        return false;
    }

    public boolean onMouseUp(Event event, int tx, int ty)
    {
        return false;
    }

    public boolean onMouseDrag(Event event, int tx, int ty)
    {
        return false;
    }

    public boolean onMouseMove(Event event, int tx, int ty)
    {
        return false;
    }

    public boolean onMouseEnter(Event event, int tx, int ty)
    {
        return false;
    }

    public boolean onMouseExit(Event event, int tx, int ty)
    {
        return false;
    }

    public boolean onDrop(Event event, int tx, int ty)
    {
        return false;
    }

    public boolean onAction(Event event, Object arg)
    {
        return false;
    }

    public boolean onKeyRelease(Event event, int key)
    {
        return false;
    }

    public boolean onKeyPress(Event event, int key)
    {
        return false;
    }

    public void unprepare()
    {
        prepared = false;
    }


    /**
     * Fills the whole component with its inherited background color; a hidden component paints
     * nothing here.
     */
    public void paintBackground(GraphicsContext g)
    {
    	 if (!hidden)
         {
    	 g.setColor(getBackgroundColor());
         g.fillRect(0, 0, width, height);
         }
    }

    /**
     * Maps the event id to one hook, passing event.x and event.y, which are already local to this
     * component; unknown ids return false and bubble.
     */
    public boolean handleEvent(Event event)
    {
        if (event.id == Event.MOUSE_DOWN) {
            return onMouseDown(event, event.x, event.y);
        }else if (event.id == Event.MOUSE_UP) {
            return onMouseUp(event, event.x, event.y);
        }else if (event.id == Event.MOUSE_DRAG) {
            return onMouseDrag(event, event.x, event.y);
        }else if (event.id == Event.MOUSE_MOVE) {
            return onMouseMove(event, event.x, event.y);
        }else if (event.id == Event.MOUSE_ENTER) {
            return onMouseEnter(event, event.x, event.y);
        }else if (event.id == Event.MOUSE_EXIT) {
            return onMouseExit(event, event.x, event.y);
        }else if (event.id == Event.ACTION_EVENT) {
            return onAction(event, event.arg);
        }else if (event.id == 65536) {
            // the drop that GridLayoutPanel.onMouseUp sends
            return onDrop(event, event.x, event.y);
        } else if (event.id == Event.KEY_PRESS || event.id == Event.KEY_ACTION) {
            return onKeyPress(event, event.key);
        } else if (event.id == Event.KEY_RELEASE || event.id == Event.KEY_ACTION_RELEASE) {
            return onKeyRelease(event, event.key);
        }
        return false;
    }

    /**
     * Does nothing until prepare has run. After that it reports this component's full area and,
     * unless locked, marks it and its ancestors dirty.
     */
    public void revalidate()
    {
        if (!prepared)
            return;
        updateClip(0, 0, width, height);
        if (!locked) {
            propagateUpdate();
        }
    }

    /**
     * Shifts the rectangle by this offset at each level, so at the root it is in root coordinates,
     * e.g. 0,0 in a child at 20,30 becomes 20,30.
     */
    void updateClip(int x, int y, int w, int h)
    {
        if (parent != null)
            parent.updateClip(x + offsetX, y + offsetY, w, h);
    }

    public void requestRepaint()
    {
    	
    	if (parent!=null)
    		parent.requestRepaint();
    	
    }

    protected void markDirty()
    {
        dirty = true;
    }

    public GridLayoutPanel getParent()
    {
        return parent;
    }

    /**
     * A component with no parent returns null here, so dispatchToRoot would throw
     * NullPointerException on a detached tree.
     */
    public GridLayoutPanel getRoot()
    {
        if (parent != null)
            return parent.getRoot();
        return null;
    }

    /**
     * Starts a drag at the root with this component as the source; the offset parameters shadow
     * the fields of the same name.
     */
    public final void dispatchToRoot(Component component, Event event, int offsetX, int offsetY)
    {
        getRoot().beginDrag(this, component, event, offsetX, offsetY);
    }

    /**
     * Marks this component and every ancestor dirty. A hidden, prepared overlay also revalidates
     * its parent.
     */
    void propagateUpdate()
    {
        dirty = true;
        if (parent != null && prepared && hidden && overlay)
        parent.revalidate();


        if (parent != null)
            parent.propagateUpdate();
    }
}
