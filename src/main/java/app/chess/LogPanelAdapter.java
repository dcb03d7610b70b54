package app.chess;

import java.awt.Event;

//
// Adapts an ItemTable into a ScrollPanel. Delegates drawing, preferred size,
// mouse events, size changes and scroll position changes to the table.
//
class LogPanelAdapter extends ScrollPanel
{

    LogPanelAdapter(ItemTable logPanel, boolean vertical)
    {
        super(vertical);
        this.logPanel = logPanel;
    }

    public void paintItem(GraphicsContext g, int x, int y, int w, int h)
    {
        logPanel.paint(g, x, y, w, h);
    }

    public int getPreferredHeight()
    {
        return logPanel.getVisibleHeight();
    }

    public int getPreferredWidth()
    {
        return logPanel.getPreferredWidth();
    }

    public void onContentMouseDown(Event e, int x, int y)
    {
        logPanel.mouseDown(e, x, y);
    }

    public void onContentMouseDrag(Event e, int x, int y)
    {
        logPanel.mouseDrag(e, x, y);
    }

    public void layoutChanged(int w, int h)
    {
        // Pushes the scroll panel's new viewport size to the table.
        logPanel.setWidth(w, h);
    }

    public void onPositionChanged(int pos)
    {
        logPanel.updateScrollFlag(pos);
    }

    /**
     * Held by reference; every drawing, sizing and mouse call goes to this table.
     */
    ItemTable logPanel;
}
