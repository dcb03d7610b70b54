/*
 * A multi-line text label. setText splits the text on newlines into lines, and prepare caches font
 * metrics for sizing. Base size is the widest line plus padding on both sides, unless a fixed
 * width is given, by the line height times the line count plus padding. paint stacks the lines by
 * the font's line height, aligning each by ALIGN_CENTER, ALIGN_LEFT or ALIGN_RIGHT, and draws a
 * hatch over the interior when not transparent.
 */
package app.chess;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

public class TextLabel extends Component
{
    public static int ALIGN_CENTER = 0;
    public static int ALIGN_LEFT = 1;
    public static int ALIGN_RIGHT = 2;
    public static int padding = 2;

    public TextLabel()
    {
        this("");
    }

    public TextLabel(String text)
    {
        this(text, ALIGN_LEFT);
    }

    public TextLabel(String text, int align)
    {
        this(text, align, -1);
    }

    public TextLabel(String text, int align, int width)
    {
        super(true);
        alignment = align;
        fixedWidth = width;
        setText(text);
    }

    protected FontMetrics metrics;
    protected String[] lines;

    String text;

    int fixedWidth;

    int alignment;

    protected Font font = DEFAULT_FONT;

    protected boolean transparent = true;

    public String getFirstLine()
    {
        return lines[0];
    }

    /**
     * Returns false and skips revalidation when the text is equal to the current one; a null
     * argument throws NullPointerException.
     */
    public boolean setText(String text)
    {
        if (!text.equals(this.text)) {
            this.text = text;
            DelimitedTokenizer tok = new DelimitedTokenizer(text, '\n');
            lines = new String[tok.countTokens()];
            for (int i = 0; i < tok.countTokens(); i++)
                lines[i] = tok.nextToken();
            revalidate();
            return true;
        }
        else
            return false;
    }

    public void paint(GraphicsContext g)
    {
        paintBackground(g);

        g.setFont(font);
        g.setColor(getTextColor());

        metrics = getFontMetrics(font);
        // Centers the text block vertically, then drops to the first baseline, e.g. height 40 and
        // base height 20 start at 10 plus ascent plus padding.
        int y = (getHeight() - getBaseHeight()) / 2 + metrics.getAscent() + padding;
        for (int i = 0; i < lines.length; i++) {
            int x;
            // Any alignment other than center or left is right-aligned; centering a 30-wide line
            // in 100 gives x 35.
            if (alignment == ALIGN_CENTER)
                x = (getWidth() - metrics.stringWidth(lines[i])) / 2;
            else if (alignment == ALIGN_LEFT)
                x = padding;
            else
                x = getWidth() - padding - metrics.stringWidth(lines[i]);

            drawLine(g, lines[i], x, y);

            y += metrics.getHeight();
        }
        // An opaque label draws the hatch in its background color over the padded interior after
        // the text.
        if (!transparent) {
            g.setColor(getBackgroundColor());
            FramedPanel.drawHatch(g, padding, padding, getWidth() - 2 * padding, getHeight() - 2 * padding);
        }
    }

    protected void drawLine(GraphicsContext g, String text, int x, int y)
    {
        g.drawText(text, x, y);
    }

    public void setFont(Font font)
    {
        this.font = font;
        revalidate();
    }

    public void setFontFamily(int family, int style, int size)
    {
        this.font = new Font(Toolkit.getDefaultToolkit().getFontList()[family], style, size);
        revalidate();
    }

    public void prepare()
    {
        super.prepare();
        metrics = getFontMetrics(font);
    }

    /**
     * A fixed width of -1 means measure the text. This relies on metrics, which prepare or paint
     * must have set first.
     */
    public int getBaseWidth()
    {
        if (fixedWidth != -1)
            return fixedWidth;

        int maxWidth = 0;
        for (int i = 0; i < lines.length; i++) {
            int width = metrics.stringWidth(lines[i]);
            if (width > maxWidth)
                maxWidth = width;
        }
        return maxWidth + padding * 2;
    }

    /**
     * Three lines at line height 15 give 45 plus 4 padding, so 49.
     */
    public int getBaseHeight()
    {
        return metrics.getHeight() * lines.length + 2 * padding;
    }
}
