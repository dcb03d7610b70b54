/*
 * Wraps an AWT Graphics and adds an origin offset to every coordinate, so panels draw in local
 * coordinates; subContext makes a child translated and clipped to a region. On top of lines, text,
 * rectangles, images and polygons it builds composite shapes: rotated lines, rounded and bevelled
 * frames, a text caret and width-clipped text. drawBevel and drawFrameCorners reuse one edge
 * description across rotations through drawRotatedLine.
 */
package app.chess;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.image.ImageObserver;

/**
 * Representa contexto de desenho
 * Pode ter origem transladada, para desenhar paineis internos
 */
public class GraphicsContext
{
    /**
     * Must be set before any drawing call; subContext fills it from Graphics.create.
     */
    Graphics g;
    int originX, originY;

    GraphicsContext() {}

    public void setColor(Color c)
        { g.setColor(c); }

    public void drawLine(int x, int y, int x2, int y2)
      { g.drawLine(x + originX, y + originY, x2 + originX, y2 + originY); }

    /*
     * Rotated drawing:
     * 0 is identity
     * 1 is 90 deg cw
     * 2 is 180 deg cw
     * 3 is 270 deg cw
     */

    public void drawRotatedLine(int ox, int oy, int x, int y, int x2, int y2, int w, int h, int rot)
    {
        // Maps the endpoints within a w by h box anchored at ox,oy; for example, with h 10 and
        // rotation 1, point 2,0 maps to 9,2. A rotation outside 0 to 3 draws nothing, and rotation
        // 0 ignores w and h.
        switch (rot)
        {
            case 0:
                drawLine(ox + x, oy + y, ox + x2, oy + y2);
                break;

            case 1:
                drawLine(ox + h - 1 - y, oy + x,
                         ox + h - 1 - y2, oy + x2);
                break;

            case 2:
                drawLine(ox + w - 1 - x, oy + h - 1 - y,
                         ox + w - 1 - x2, oy + h - 1 - y2);
                break;

            case 3:
                drawLine(ox + y, oy + w - 1 - x,
                         ox + y2, oy + w - 1 - x2);
                break;
        }
    }

    public void setFont(Font f)
        { g.setFont(f); }

    public void drawText(String s, int x, int y)
        { g.drawString(s, x + originX, y + originY); }

    /*
    * Draws a rounded corner rectangle
    */

    public void drawRoundRect(int ox, int oy, int cx, int cy, int d)
    {
        // Eight segments trace an octagon: the straight edges stop d pixels short of each corner
        // and diagonals join them, cutting each corner by d.
        drawLine(ox + d, oy, ox + cx - d - 1, oy);
        drawLine(ox + cx - d - 1, oy, ox + cx - 1, oy + d);
        drawLine(ox + cx - 1, oy + d, ox + cx - 1, oy + cy - 1 - d);
        drawLine(ox + cx - 1, oy + cy - 1 - d, ox + cx - 1 - d, oy + cy - 1);
        drawLine(ox + cx - 1 - d, oy + cy - 1, ox + d, oy + cy - 1);
        drawLine(ox + d, oy + cy - 1, ox, oy + cy - 1 - d);
        drawLine(ox, oy + cy - 1 - d, ox, oy + d);
        drawLine(ox, oy + d, ox + d, oy);
    }

    /**
     * Drops characters from the end until the rest fits width, so the length can reach 0 and
     * nothing is drawn.
     */
    public void drawClippedChars(char[] list, int start, int length, int x, int y, int width, FontMetrics fm)
    {
        while (fm.charsWidth(list, start, length) > width && length > 0) --length;
        g.drawChars(list, start, length, x + originX, y + originY);
    }

    /**
     * Draws a bevel rectangle border
     *
     * @param t top color
     * @param b bottom color
     */

    public void drawBevel(int ox, int oy, int cx, int cy, Color t, Color b)
    {
        // Lines start 2 pixels in and end 3 short of the far edge. Rotations 0 and 2 of each line
        // give opposite edges, so the loop draws all four outer edges in t, and drawFrameCorners
        // fills the corner gaps with diagonals.
        Color bg = t;
        int i;
        setColor(bg);

        /* ----------------------
         * paint top angle frame
         */
        for (i = 0; i < 2; i++)
        {
            drawRotatedLine(ox, oy, 2, 0, cx - 3, 0, cx, cy, i * 2);
            drawRotatedLine(ox, oy, 0, 2, 0, cy - 3, cx, cy, i * 2);
        }
        drawFrameCorners(ox, oy, cx, cy, 2, 0, 0, 2);
        drawFrameCorners(ox, oy, cx, cy, 3, 0, 0, 3);

        // The inner ring, one pixel in, is drawn in b with its own corner diagonals.
        bg = b;
        setColor(bg);

        /* --------------------------
         * paint bottom inner corners
         */
        drawFrameCorners(ox, oy, cx, cy, 1, 3, 3, 1);
        for (i = 0; i < 2; i++)
        {
            drawRotatedLine(ox, oy, 3, 1, cx - 4, 1, cx, cy, i * 2);
            drawRotatedLine(ox, oy, 1, 3, 1, cy - 4, cx, cy, i * 2);
        }
    }

    /**
     * Each segment is drawn again with x1 and y1 swapped, mirroring it across the corner diagonal,
     * and both are repeated in all four rotations. That is eight lines per call. w and h are
     * swapped for rotations 1 and 3. The box is anchored at ox,oy.
     */
    public void drawFrameCorners(int ox, int oy, int w, int h, int x0, int y0, int x1, int y1)
    {
        drawRotatedLine(ox, oy, x0, y0, x1, y1, w, h, 0);
        drawRotatedLine(ox, oy, x0, y0, y1, x1, w, h, 0);

        drawRotatedLine(ox, oy, x0, y0, x1, y1, w, h, 2);
        drawRotatedLine(ox, oy, x0, y0, y1, x1, w, h, 2);

        drawRotatedLine(ox, oy, x0, y0, x1, y1, h, w, 1);
        drawRotatedLine(ox, oy, x0, y0, y1, x1, h, w, 1);

        drawRotatedLine(ox, oy, x0, y0, x1, y1, h, w, 3);
        drawRotatedLine(ox, oy, x0, y0, y1, x1, h, w, 3);
    }

    /**
     * Draws a bevel rectangle border
     *
     * @param pressed draws a flat dark frame instead of the raised bevel
     */

    public void drawBevelBorder(int ox, int oy, int cx, int cy, boolean pressed)
    {
        // Pressed draws a one-pixel dark rectangle. Raised draws light gray and white lines on the
        // top and left and dark gray and black lines on the bottom and right, two pixels deep. The
        // 0 passed for w and h does no harm, since rotation 0 ignores them.
        if (pressed)
        {
            setColor(Color.darkGray);
            drawRect(ox, oy, cx - 1, cy - 1);
        }
        else
        {
            setColor(Color.lightGray);
            drawRotatedLine(ox, oy, 0, 0, cx - 2, 0, 0, 0, 0);
            drawRotatedLine(ox, oy, 0, 1, 0, cy - 2, 0, 0, 0);

            setColor(Color.white);
            drawRotatedLine(ox, oy, 1, 1, cx - 3, 1, 0, 0, 0);
            drawRotatedLine(ox, oy, 1, 2, 1, cy - 3, 0, 0, 0);
            setColor(Color.darkGray);
            drawRotatedLine(ox, oy, 1, cy - 2, cx - 2, cy - 2, 0, 0, 0);
            drawRotatedLine(ox, oy, cx - 2, cy - 3, cx - 2, 1, 0, 0, 0);

            setColor(Color.black);
            drawRotatedLine(ox, oy, 0, cy - 1, cx - 1, cy - 1, 0, 0, 0);
            drawRotatedLine(ox, oy, cx - 1, cy - 2, cx - 1, 0, 0, 0, 0);
        }
    }

    /* --------------------------------------------------------
     * Text pointers
     */

    public void drawCaret(int x, int y, FontMetrics fm)
    {
        // h is the top of the font's ascent above baseline y and h2 the bottom of its descent; the
        // caret is a vertical bar with five-pixel serifs at both ends.
        int h = y - fm.getAscent(), h2 = y + fm.getDescent();
        drawLine(x, h2, x, h);
        drawLine(x - 2, h2, x + 2, h2);
        drawLine(x - 2, h, x + 2, h);
    }

    public void drawRect(int x, int y, int w, int h)
        { g.drawRect(x + originX, y + originY, w, h); }

    public void drawImage(Image img, int x, int y, ImageObserver o)
        { g.drawImage(img, x + originX, y + originY, o); }

    public void drawImageScaled(Image img, int x, int y, int w, int h, ImageObserver o)
        { g.drawImage(img, x + originX, y + originY, w, h, o); }

    public void fillRect(int x, int y, int w, int h)
        { g.fillRect(x + originX, y + originY, w, h); }

    public void fillPolygon(Polygon p)
        { fillPolygonAt(p, originX, originY); }

    /**
     * Shifts the polygon's own points by the offset, fills it and shifts them back, so the points
     * end as they began.
     */
    void fillPolygonAt(Polygon p, int ox, int oy)
    {
       for (int i = 0; i < p.npoints; i++)
        {
        p.xpoints[i] += ox;
        p.ypoints[i] += oy;
        }

        g.fillPolygon(p);

       for (int i = 0; i < p.npoints; i++)
        {
        p.xpoints[i] -= ox;
        p.ypoints[i] -= oy;
        }
    }

    /**
     * Same in-place shift and restore as fillPolygonAt, using the context origin.
     */
    public void drawPolygon(Polygon p)
    {
       for (int i = 0; i < p.npoints; i++)
        {
        p.xpoints[i] += originX;
        p.ypoints[i] += originY;
        }

        g.drawPolygon(p);

       for (int i = 0; i < p.npoints; i++)
        {
        p.xpoints[i] -= originX;
        p.ypoints[i] -= originY;
        }
    }


    /**
     * The child graphics is already translated and clipped to the region, so the new context keeps
     * origin 0,0; callers should dispose it when done.
     */
    public GraphicsContext subContext(int x, int y, int cx, int cy)
    {
        GraphicsContext gc = new GraphicsContext();
        gc.g = g.create(x + originX, y + originY, cx, cy);
        return gc;
    }

    public void dispose() { g.dispose(); }
}
