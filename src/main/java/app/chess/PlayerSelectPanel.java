/*
 * Shows the game's moves as numbered rows with a White and a Black column, beside a scroll bar,
 * and sends scroll and cell clicks to the game as goToMove calls. Move index i maps to row i/2 and
 * column 1 + i%2. appendEntry and removeLastEntry grow and shrink the table one move at a time,
 * and selectItem highlights one cell and tracks it in selectedRow and selectedCol.
 */
package app.chess;

import java.awt.Color;
import java.awt.Event;

class PlayerSelectPanel extends GridLayoutPanel
{
    ScrollBar scrollBar;
    ItemTable list;
    GameController controller;

    int selectedRow = -1;
    int selectedCol = -1;

    PlayerSelectPanel(GameController controller)
    {
	this.controller = controller;
	scrollBar = new ScrollBar(0);
	addWithSpan(scrollBar, 17, 2, 0, 1, 1, 0, 0);
	list = new ItemTable
	    (4, 136, 3, -1, null, true, false, true);
	list.setRightAligned(0, true);
	list.setColumnWeight(0, 0.5);
	list.setHeader(1, "White");
	list.setHeader(2, "Black");
	addWithSpan(list, 10, 1, 3, 1, 1, 0, 1);
    }

    public boolean handleEvent(Event e)
    {
	if(e.target == scrollBar && e.id == Event.SCROLL_ABSOLUTE) {
	    controller.game.goToMove(scrollBar.getEndPos());
	} else if(e.target == list && e.id == Event.LIST_SELECT) {
	    int row = ((Integer)e.arg).intValue();
	    int col = list.getClickedColumn();
	    // Column 0 holds only the move number, so clicks there do not move the game.
	    if(col>=1) {
		controller.game.goToMove
		    (row * 2 + (col - 1));
	    }
	} else {
	    return super.handleEvent(e);
	}
	return true;
    }

    //selection is row*2 + (col-1), to get count for goto
    void selectItem(int i, int count)
    {
	int row = i/2;
	int col = 1 + i%2;
	// Clears the previous highlight first, so at most one cell is blue at a time.
	if(selectedRow != -1) {
	    list.setCellColor(null, selectedRow, selectedCol);
	    selectedRow = -1;
	}
	// An index equal to count, past the last move, highlights nothing; for example, i = 5 with
	// count 6 marks row 2, column 2.
	if(i<count) {
	    list.setCellColor
		(Color.blue, row, col);
	    list.scrollToRow(row);
	    selectedRow = row;
	    selectedCol = col;
	} else {
	    list.refresh();
	}
	if(count==0) {
	    scrollBar.setRange(0, 1, 0, 0);
	    list.clear();
	} else {
	    // With integer division, (count+1)/count is 2 when count is 1 and 1 for any larger count;
	    // count 4 sets the upper value to 5.
	    scrollBar.setRange
		(i, (count+1)/count, 0, count + (count+1)/count);
	}
    }

    public void appendEntry(String tag, int count)
    {
	// An odd count starts a new row numbered one past the current row count, e.g. "2." when one
	// row exists; an even count fills Black in the last row.
	if(count%2 == 0) {
	    list.setCellText
		(tag, list.getRowCount()-1, 2);
	} else {
	    list.addRow(Integer.toString(list.getRowCount() + 1) + ".");
	    list.setCellText
		(tag, list.getRowCount()-1, 1);
	    list.refresh();
	}
    }

    void removeLastEntry(int count)
    {
	// An odd count clears the last row's Black cell; an even count removes the whole last row.
	if(count%2 == 1) {
	    list.setCellText
		("", list.getRowCount()-1, 2);
	} else {
	    list.removeRow(list.getRowCount()-1);
	}
    }	
}
