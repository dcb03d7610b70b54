package app.chess;

/**
 * Keeps a fixed margin around what addSized puts in it.
 */
public class PaddedPanel extends GridLayoutPanel {
    int top, left, bottom, right;

    public PaddedPanel(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public void addSized(Component child, int colSpan, int rowSpan, int row, int col,
            boolean fillHorizontal) {
        addFilled(child, colSpan, rowSpan, row, col, fillHorizontal, top, left, bottom, right);
    }
}
