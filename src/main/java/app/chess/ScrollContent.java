/*
 * The scrolling viewport inside a ScrollPanel. It paints by asking the owner for the visible
 * horizontal and vertical ranges and reports its own size back after layout. It forwards mouse
 * input with y converted to content coordinates by adding the vertical offset, while x is passed
 * unchanged.
 */
package app.chess;

import java.awt.Event;

class ScrollContent extends Component
{
        ScrollPanel owner;

        ScrollContent(ScrollPanel owner)
        {
                super(true);
                this.owner = owner;
        }

        @Override
	public void paint(GraphicsContext gc)
        {
                // Subtracting the offsets lets paintItem draw at content coordinates; for example,
                // with position 120, an item at y 130 lands 10 pixels below the top.
                gc.originX = gc.originX - owner.hPosition;
                gc.originY = gc.originY - owner.position;

                owner.paintItem(gc,
                        owner.hPosition, owner.hPosition + owner.span,
                        owner.position, owner.position + owner.visible);
        }

        @Override
	public void arrange()
        {
                super.arrange();
                owner.layoutChanged(width, height);

                // Set before clampPosition, which reads visible.
                owner.visible = height;
                owner.span = width;

                owner.clampPosition();
                owner.updateView();
        }

        @Override
	public boolean onMouseDown(Event e, int ptX, int ptY)
        {
                owner.onContentMouseDown(e, ptX, ptY + owner.position);
                return true;
        }

        @Override
	public boolean onMouseUp(Event e, int ptX, int ptY)
        {
                owner.onContentMouseDrag(e, ptX, ptY + owner.position);
                return true;
        }

        @Override
	public int getBaseWidth() { return owner.getPreferredWidth(); }
        @Override
	public int getBaseHeight() { return owner.getPreferredHeight(); }
}
