/*
 * Draws the header row for an ItemTable: each column's header text clipped to its width, grid
 * lines between columns, and a small two-tone marker near the right edge of the column named by
 * the table's sortMode. A mouse press picks the column whose right bound lies past the click and
 * makes it the sort column. prepare must run before paint or getBaseHeight, because both read the
 * font metrics it stores.
 */
package app.chess;

import java.awt.Color;
import java.awt.Event;
import java.awt.FontMetrics;

class ChoiceListView extends Component
{
    static Color background = new Color(0xFFFFCC);
    static Color darkBackground = background.darker();

    ItemTable list;
    FontMetrics metrics;

    ChoiceListView(ItemTable list)
    {
	this.list = list;
	setBackgroundColor(background);
    }

    public void paint(GraphicsContext gc)
    {
	gc.setFont(DEFAULT_FONT);
	paintBackground(gc);
	int y;
	for(int i=0; i<list.columnCount; i++) {
	    // Baseline sits 2 pixels below the line height minus the descent, so text in every column
	    // shares one baseline.
	    y = (metrics.getHeight() - metrics.getDescent()) + 2;
	    if(i==list.sortMode) {
		// The marker starts 9 pixels left of the column's right bound and is about 9 pixels wide,
		// drawn in the darker shade and then in white.
		int x = list.columnBounds[i+1] - 9;
		int top = y - (metrics.getAscent()-2);
		gc.setColor(darkBackground);
		gc.drawLine(x, top, x+8, top);
		gc.drawLine(x, top+1, x+6, top+1);
		gc.drawLine(x+1, top+2, x+3, top+7);
		gc.drawLine(x+2, top+2, x+3, top+5);
		gc.setColor(Color.white);
		gc.drawLine(x+5, top+7, x+7, top+2);
		gc.drawLine(x+5, top+5, x+4, top+2);
		gc.drawLine(x+7, top+1, x+8, top+1);
	    }
	    int x = list.columnBounds[i];
	    // Column 0 gets no left line; each later column draws its divider at its own left bound.
	    if(i > 0) {
		gc.setColor(list.gridColor);
		gc.drawLine(x, 0, x, getHeight()-1);
	    }
	    String s = list.headers[i];
	    s = ScrollPanel.clipText
		(new StringBuffer(s),
		 list.metrics, list.columnBounds[i+1] - list.columnBounds[i]);
	    gc.setColor(getTextColor());
	    gc.drawText(s, x+2, y);
	}
    }

    public void prepare()
    {
	super.prepare();
	metrics = getFontMetrics(DEFAULT_FONT);
    }

    public boolean onMouseDown(Event e, int x, int y)
    {
	// A sortMode of -1 means clicks leave sorting alone; otherwise the first column with x left of
	// its right bound wins, and a click past the last bound changes nothing.
	if(list.sortMode != -1) {
	    for(int i=0; i<list.columnCount; i++) {
		if(x < list.columnBounds[i+1]) {
		    list.setSortMode(i);
		    break;
		}
	    }
	}
	revalidate();
	return true;
    }

    public int getBaseWidth()
    {
	return list.preferredWidth;
    }

    public int getBaseHeight()
    {
	return metrics.getHeight() + 8;
    }
}
