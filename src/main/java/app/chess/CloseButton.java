package app.chess;

import java.awt.Color;

public class CloseButton extends PromptPanel
    implements ValueListener
{
    private GridLayoutPanel parent2;
    private Scheduler tray;
    private Slot tocount;

    /**
     * Adds itself at 0,0 of p and schedules a callback after delay.
     */
    public CloseButton(GridLayoutPanel p, String s, Color col, int delay, Scheduler t)
    {
        this.parent2 = p;
        this.tray = t;
        tocount = tray.scheduleEntry(this, delay, false);
        setBackgroundColor(col);
        setText(s);

        p.addAt(this, 0, 0, true);
    }

    /**
     * When the scheduled callback fires, the panel is removed. dismiss can also be called early,
     * which cancels the entry.
     */
    public void onValueChanged(int delay)
        { dismiss(); }

    public void dismiss()
    {
        parent2.removeChild(this);
        tray.unschedule(tocount);
    }
}
