/*
 * Holds one scheduled callback's state: the listener, its period, the elapsed time and the due
 * value, plus an enabled flag. reset zeroes elapsed and copies the period into due, and cancel
 * asks the owning Scheduler to drop this slot.
 */
package app.chess;

public class Slot
{
    int elapsed, period, due;
    ValueListener listener;
    Scheduler scheduler;
    boolean enabled;

    Slot(Scheduler scheduler, ValueListener listener, int period, boolean enabled)
    {
	this.scheduler = scheduler;
	this.listener = listener;
	this.period = period;
	this.enabled = enabled;
	reset();
    }

    /**
     * Only the stored period changes; due picks up the new value at the next reset.
     */
    public void setPeriod(int period)
    {
	this.period = period;
    }

    public void reset()
    {
	elapsed = 0;
	// A negative period leaves due unchanged.
	if(period>=0) due = period;
    }

    public void cancel()
    {
	scheduler.unschedule(this);
    }
}
