/*
 * Checks toolkit pieces built directly, without an applet or host window: a colour change on a
 * hidden parentless component, bevel drawing at an offset, GridLayoutPanel fixed-cell and stacking
 * layouts, and TextField forward delete. Painting goes into a BufferedImage through the Graphics
 * assigned to GraphicsContext.g.
 */
package app.chess;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Event;
import java.awt.image.BufferedImage;
import org.junit.Test;

/**
 * The toolkit the windows are drawn with: layout, painting, revalidation and the text field.
 */
public class ToolkitTest {

    @Test
    public void aHiddenPreparedComponentWithoutParentTakesAColorChange() {
        // Passes if setBackgroundColor throws nothing on a prepared, hidden overlay that has no
        // parent.
        Component c = new Component(10, 10);
        c.prepare();
        c.hidden = true;
        c.overlay = true;
        c.setBackgroundColor(Color.red);
    }

    static BufferedImage bevel(int ox, int oy) {
        // Untouched pixels of a TYPE_INT_RGB image read back as opaque black, 0xff000000.
        BufferedImage image = new BufferedImage(50, 40, BufferedImage.TYPE_INT_RGB);
        GraphicsContext gc = new GraphicsContext();
        gc.g = image.getGraphics();
        gc.drawBevel(ox, oy, 30, 20, Color.white, Color.red);
        return image;
    }

    @Test
    public void aBevelDrawnAwayFromTheOriginIsTheSameBevelMoved() {
        BufferedImage at0 = bevel(0, 0), moved = bevel(5, 9);
        for (int x = 0; x < 50; x++)
            for (int y = 0; y < 40; y++) {
                // Pixels left of x 5 or above y 9 must stay black, and the rest must match the
                // unmoved bevel shifted, so moved(5, 9) equals at0(0, 0).
                int expected = x >= 5 && y >= 9 ? at0.getRGB(x - 5, y - 9) : 0xff000000;
                assertEquals(x + "," + y, expected, moved.getRGB(x, y));
            }
    }

    @Test
    public void aFixedCellChildSpanningTwoByTwoCellsSizesThePanelToItself() {
        GridLayoutPanel panel = new GridLayoutPanel(GridLayoutPanel.MODE_FIXED_CELL);
        // A 100x40 child spanning 2 by 2 cells from cell 0,0 gives the panel exactly the child's
        // size.
        panel.addSized(new Component(100, 40), 2, 2, 0, 0, false);
        assertEquals(100, panel.getBaseWidth());
        assertEquals(40, panel.getBaseHeight());
    }

    @Test
    public void aStackingPanelPaintsItsOverlaysWhateverChildIsSelected() {
        // An array lets the anonymous subclasses count their paint calls; 2 means both children
        // were painted in the 20x20 clip.
        int[] painted = new int[1];
        GridLayoutPanel panel = new GridLayoutPanel(GridLayoutPanel.MODE_STACKING);
        panel.fixedColumn = 1;
        panel.prepare();
        panel.addAt(new Component(10, 10) {
            public void paint(GraphicsContext g) {
                painted[0]++;
            }
        }, 0, 0, true);
        panel.addAt(new GridLayoutPanel(10, 10) {
            public void paint(GraphicsContext g) {
                painted[0]++;
            }
        }, 5, 5, true);
        GraphicsContext gc = new GraphicsContext();
        gc.g = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB).getGraphics();
        panel.paintIfLocked(gc, 0, 0, 19, 19);
        assertEquals(2, painted[0]);
    }

    @Test
    public void forwardDeleteWorksOnAFullBuffer() {
        TextField field = new TextField();
        StringBuffer text = new StringBuffer("b");
        while (text.length() < 1024)
            text.append('a');
        // Texts of 1023 and 1024 characters start with b, so a forward delete at caret 0 must
        // leave all but the first character.
        for (int length = 1023; length <= 1024; length++) {
            field.setText(text.toString().substring(0, length));
            field.caret = 0;
            field.handleEvent(new Event(field, 0, Event.KEY_PRESS, 0, 0, Event.DELETE, 0));
            assertEquals(text.toString().substring(1, length), field.getText());
        }
    }
}
