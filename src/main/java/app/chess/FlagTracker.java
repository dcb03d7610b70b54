/*
 * Tracks a fixed number of boolean flags and a count of the set ones, telling the host through
 * onToggle whether all are set after each change. init must run first, because it stores the host
 * and allocates the array that setFlag and isAllSet read. complete marks the tracker done and runs
 * the subclass hook, and assign reopens it.
 */
package app.chess;

import java.util.Hashtable;

public abstract class FlagTracker implements Marker
{
    protected boolean flags[];
    protected int setCount;
    protected boolean done = false;
    BoardListener host;

    public abstract void load(Hashtable places, BoardListener target);
    public abstract void onComplete();
    public abstract boolean acceptIndex(int i);
    public abstract boolean isComplete();

    public final void notifyChanged() { host.onToggle(isAllSet()); }
    public final boolean finishIfReady() { return complete(false); }

    public final void init(Hashtable p, BoardListener h, int num)
    {
        this.host = h;
        allocate(num);
        load(p, h);
    }

    public final boolean complete(boolean force)
    {
        // Without force, completion needs every flag set and the tracker not done. With force it
        // skips that check unless already done, and then it fails, because isAllSet is false once
        // done.
        if (!force || done) if (!isAllSet()) return false;

        done = true;
        host.onClear();
        onComplete();
        notifyChanged();
        return true;
    }

    public final void allocate(int n)
    { flags = new boolean[n]; }

    protected void assign(Marker m)
    {
        done = false;
        host.onSelect(m);
        notifyChanged();
    }

    public final void setFlag(int n, boolean value)
    {
        if (flags[n] != value)
        {
            flags[n] = value;
            setCount = setCount + (value ? 1 : -1);
            notifyChanged();
        }
    }

    public boolean isAllSet()
        { return setCount != flags.length || done ? false : true; }
    public final boolean isDone() { return done; }

    public void refresh()
    {
        notifyChanged();
        if (done) host.onClear();
    }
}
