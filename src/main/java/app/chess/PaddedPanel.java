/*
 * Lays out children like GridLayoutPanel, but every addSized goes through addFilled with the four
 * margins given at construction, in the order top, left, bottom, right.
 */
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

    public void addSized(Component child, int colSpan, int rowSpan, int col, int row,
            boolean expand) {
        addFilled(child, colSpan, rowSpan, col, row, expand, top, left, bottom, right);
    }
}
