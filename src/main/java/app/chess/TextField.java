/*
 * A single-line text editor over a fixed 1024-character buffer, with a caret, an optional
 * selection anchor and a first visible character that scrolls the text sideways. Mouse input
 * places the caret and sets the anchor, and key events edit the buffer after removing any
 * selection. paint recomputes the scroll offset and draws the frame, text, selection and caret.
 * prepare must run before painting or sizing, since it loads the font metrics those steps measure
 * with.
 */
package app.chess;

import java.awt.Color;
import java.awt.Event;
import java.awt.FontMetrics;

public class TextField extends Component
{
    FontMetrics fm;
    /**
     * Capacity is fixed: setText truncates, and typing stops at 1024 characters.
     */
    char[] chars = new char[1024];
    /**
     * sel is the selection anchor, -1 when nothing is selected; the selection runs between sel and
     * caret in either order.
     */
    int caret, sel = -1;
    int cnt;
    /**
     * Index of the first character drawn; everything before it is scrolled off to the left.
     */
    int start;
    int maxWidth;
    boolean focus;
    boolean editable = true;

    public TextField()
    { this(0); }

    public TextField(int mw)
    { this("", mw); }

    public TextField(String text, int mw)
    {
        setBackgroundColor(Color.white);
        setTextColor(Color.black);

        maxWidth = mw;
        setText(text);
    }

    public void prepare()
    {
        super.prepare();
        fm = getFontMetrics(Component.DEFAULT_FONT);
    }

    public void setText(String text)
    {
        // The caret goes to the end of the new text and scrolling restarts at the first character.
        caret = cnt = Math.min(chars.length, text.length());
        start = 0;
        text.getChars(0, caret, chars, 0);
        revalidate();
    }

    /* --------------------------------------------------------
     * Busca primeiro caractere visivel
     */

    void scrollToCaret()
    {
        if (caret > cnt) caret = cnt;
        if (start > cnt) start = cnt;

        // First drops characters from the left until the text up to the caret fits in the width
        // less 6 pixels, then brings characters back while the text from start to the end still
        // fits, so free space on the right gets used.
        while (caret > start &&
               fm.charsWidth(chars, start, caret - start) > width - 6)
        {
            start++;
        }

        while (start > 0 &&
               fm.charsWidth(chars, start - 1, cnt - start + 1) < width - 6) start--;
        if (caret < start) start = caret;
    }

    public void paint(GraphicsContext gc)
    {
        paintBackground(gc);
        gc.setFont(Component.DEFAULT_FONT);

        scrollToCaret();

        // Text sits 3 pixels in from the top and left, matching the frame and the 6 pixels taken
        // from the width.
        int baseline = 3;
        if (editable)
        {
            gc.setColor(Color.white);
            gc.drawRect(0, 0, width - 1, height - 1);

            gc.setColor(Color.black);
            gc.drawLine(1, 1, width - 2, 1);
            gc.drawLine(1, 1, 1, height - 2);

            gc.setColor(Color.lightGray);
            gc.drawLine(width - 2, 1, width - 2, height - 2);
            gc.drawLine(1, height - 2, width - 2, height - 2);
        }
        baseline += fm.getAscent();

        gc.setColor(getTextColor());
        gc.drawClippedChars(chars, start, cnt - start, 3, baseline, width - 6, fm);
        gc.setColor(Component.DEFAULT_COLOR);

        int ci = fm.charsWidth(chars, start, caret - start);
        // x1 is the anchor's pixel offset, or 0 if the anchor is scrolled off. The highlight
        // starts at whichever end is leftmost and is clamped to the field, and its text is redrawn
        // in white over it.
        if (sel >= 0)
        {
            int x1 = sel < start ? 0 : fm.charsWidth(chars, start, sel - start);
            int di, pos;

            if (caret < sel)
            {
            pos = caret;
            di = ci;
            }
        else
            {
            pos = sel;
            di = x1;
            }

            int cx = Math.abs(ci - x1);
            cx = Math.min(cx, width - 6 - di);

            gc.fillRect(3 + di, 3, cx, fm.getHeight());
            gc.setColor(Color.white);
            gc.drawClippedChars(chars, pos, cnt - pos, 3 + di, baseline, cx, fm);
        }

        if (editable && focus)
        {
            gc.setColor(getTextColor());
            gc.drawCaret(3 + ci, baseline, fm);
        }
    }

    void moveCaretTo(Event e, int ptX, int ptY)
    {
        int scrolled = fm.charsWidth(chars, 0, start);
        // Picks the first character whose left-side text is wider than the click, after adding the
        // scrolled-off width and removing the 3-pixel inset; for example, with 7-pixel characters,
        // no scroll and a click at x 20, the caret lands at 3.
        for (caret = 0; caret < cnt && fm.charsWidth(chars, 0, caret) <= ptX + scrolled - 3; caret++);
        revalidate();
    }

    public String getText()
        { return new String(chars, 0, cnt); }

    public boolean onMouseDown(Event e, int ptX, int ptY)
    {
        if (editable)
        {
            setFocusTo(this, false);
            moveCaretTo(e, ptX, ptY);
            sel = caret;
        }
        return true;
    }

    public boolean onMouseUp(Event e, int ptX, int ptY)
    {
        moveCaretTo(e, ptX, ptY);
        return true;
    }

    public boolean onMouseDrag(Event e, int ptX, int ptY)
    {
        moveCaretTo(e, ptX, ptY);
        return true;
    }

    void deleteSelection()
    {
        // Removes the range between anchor and caret by shifting the tail left; for example, with
        // caret 2, anchor 5 and 8 characters, characters 5 to 7 move to 2, leaving 5 characters
        // with the caret at 2.
        if (sel >= 0)
        {
        int pos, ctr;
        if (caret < sel)
        {
            pos = caret;
            ctr = sel;
        }
        else
        {
                pos = sel;
            ctr = caret;
            }

            System.arraycopy(chars, ctr, chars, pos, cnt - ctr);
            cnt -= ctr - pos;
            caret = pos;
            sel = -1;

            scrollToCaret();
        }
    }

    public boolean handleEvent(Event e)
    {
        Event re = null;
        if (editable)
        {
            if (e.id == Event.KEY_PRESS)
            {
                deleteSelection();
                // A zero key code returns at once, after the selection is removed but without
                // revalidating.
                if (e.key == 0) return true;

                // Backspace deletes backward. Enter produces an ACTION_EVENT carrying the text. 1 and
                // 5 jump to the start and end, and 4 or Delete delete forward.
                if (e.key == Event.BACK_SPACE)
                {
                    if (caret > 0)
                    {
                    System.arraycopy(chars, caret, chars, caret - 1, cnt - caret);
                    caret--;
                    cnt--;
                }
                }
                else
                if (e.key == Event.ENTER)
                {
                    re = new Event(this, Event.ACTION_EVENT, getText());
                }
                else
                if (e.key == 1)
                {
                    caret = 0;
                }
                else
                if (e.key == 4 || e.key == Event.DELETE)
                {
                    if (caret < cnt)
                    {
                    System.arraycopy(chars, caret + 1, chars, caret, cnt - caret - 1);
                    cnt--;
                    }
                }
                else
                if (e.key == 5)
                {
                    caret = cnt;
                }
                else
                if (Character.isDefined((char) e.key) && cnt < chars.length)
                {
                // Inserts at the caret by shifting the tail one place right, and only while the
                // buffer has room.
                System.arraycopy(chars, caret, chars, caret + 1, cnt - caret);
                    chars[caret] = (char) e.key;
                    caret++;
                    cnt++;
                }
            }
            else
            if (e.id == Event.KEY_ACTION)
            {
                deleteSelection();
                if (e.key == Event.LEFT)
            {
                if (caret > 0)
                {
                    caret--;
                }
            }
            else
                if (e.key == Event.RIGHT)
                {
                    if (caret < cnt)
                {
                        caret++;
                }
                }
                else
                if (e.key == Event.HOME)
                {
                    caret = 0;
                }
                else
                if (e.key == Event.END)
                {
                    caret = cnt;
                }
            }
            else
            if (e.id == Event.LOST_FOCUS)
            {
                focus = false;
            }
            else
            if (e.id == Event.GOT_FOCUS)
            {
                focus = true;
            }
            else
            {
                return super.handleEvent(e);
            }
            revalidate();
        }

        // Only Enter's event is dispatched here and returns true; every other event, handled or
        // not, also goes on to the superclass.
        if (re != null)
            dispatchEvent(re);
        else
            return super.handleEvent(e);

        return true;
    }

    public int getBaseWidth()
        { return maxWidth + 6; }

    public int getBaseHeight()
        { return fm.getHeight() + 6; }
}
