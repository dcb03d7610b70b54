package app.chess;

public class Slot
{
    int phase, initial, current;
    ValueListener model;
    Scheduler refresher;
    boolean enabled;

    Slot(Scheduler refresher, ValueListener model, int initial, boolean enabled)
    {
	this.refresher = refresher;
	this.model = model;
	this.initial = initial;
	this.enabled = enabled;
	reset();
    }

    public void setInitial(int initial)
    {
	this.initial = initial;
    }

    public void reset()
    {
	phase = 0;
	// A negative initial leaves current unchanged.
	if(initial>=0) current = initial;
    }

    public void requestRefresh()
    {
	refresher.unschedule(this);
    }
}
