/*
 * A prompt panel that places itself at cell 0,0 of the given container and schedules itself when
 * built; when the scheduler ticks it, it removes itself from the container and cancels its entry.
 */
package app.chess;

import java.awt.Color;

public class CloseButton extends PromptPanel
    implements ValueListener
{
    private GridLayoutPanel container;
    private Scheduler scheduler;
    private Slot task;

    public CloseButton(GridLayoutPanel p, String s, Color col, int delay, Scheduler t)
    {
        this.container = p;
        this.scheduler = t;
        task = scheduler.scheduleEntry(this, delay, false);
        setBackgroundColor(col);
        setText(s);

        p.addAt(this, 0, 0, true);
    }

    public void onTick(int elapsed)
        { dismiss(); }

    public void dismiss()
    {
        container.removeChild(this);
        scheduler.unschedule(task);
    }
}
