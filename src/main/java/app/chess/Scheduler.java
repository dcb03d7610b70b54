package app.chess;

import java.util.Vector;

/**
 * Schedules recurring timed callbacks on a background thread.
 *
 * <p>Each tick advances every registered slot by the tick period and
 * fires its listener, either on this thread or, when a host is set,
 * through the host's event queue.</p>
 *
 * @see Slot
 */
public class Scheduler extends Thread implements IndexedListener {

    /** Tick period in milliseconds. The run loop sleeps this long between
     *  broadcast ticks. Set by the constructor. */
    private long tickPeriod;

    /** Owner view controller whose active view is repainted when a timed
     *  callback is due. Null for standalone use. */
    private ViewController host;

    /**
     * Listeners run from this copy rather than from tasks, so schedule or unschedule during a tick
     * cannot disturb the iteration. Only the copy is taken under the lock.
     */
    TupleVector snapshot = new TupleVector();

    /**
     * Override to control loop termination. Return false to exit the
     * run loop after the current tick.
     */
    public boolean keepRunning() {
        return true;
    }

    private boolean stopRequested = false;
    private boolean finished = false;

    /**
     * Set the owner view controller. When set, timed callbacks that
     * target non-BoardView2 listeners are posted to the host's event
     * queue and the host's active view is repainted when due. When null
     * (the default), callbacks run synchronously on the scheduler thread.
     */
    public final void setHost(ViewController host) {
        this.host = host;
    }

    /**
     * Schedule a repeating callback on every broadcast tick. The listener's
     * {@code onTick} receives the slot's accumulated time in
     * milliseconds. Convenience for {@code scheduleAt(listener, -1)}.
     *
     * @param listener listener to notify each tick
     * @return the new slot for this task
     */
    public final Slot schedule(ValueListener listener) {
        return scheduleAt(listener, -1);
    }

    /**
     * Schedule a callback that fires every {@code period} ms. When
     * {@code period = -1} the callback fires every broadcast tick.
     *
     * @param listener listener to notify when the timer fires
     * @param period   period in ms, or {@code -1} for broadcast rate
     * @return the new slot for this task
     * @see #scheduleEntry
     */
    public final Slot scheduleAt(ValueListener listener, int period) {
        return scheduleEntry(listener, period, true);
    }

    /**
     * Create a slot for the listener and add it to the active list.
     *
     * @param listener listener to notify
     * @param period   period in ms, or {@code -1} for broadcast rate
     * @param startNow flag passed to the new slot
     * @return the new slot
     * @see #schedule
     * @see #scheduleAt
     */
    public final synchronized Slot scheduleEntry(ValueListener listener,
            int period, boolean startNow) {
        Slot entry = new Slot(this, listener, period, startNow);
        tasks.addElement(entry);
        return entry;
    }

    /**
     * Remove a previously scheduled slot from the active list.
     * Silently ignored if the slot is not found.
     *
     * @param task slot to remove
     * @see #schedule
     * @see #scheduleAt
     */
    public final synchronized void unschedule(Slot task) {
        tasks.removeElement(task);
    }

    private Vector tasks;

    /**
     * This is an absolute deadline. It advances by one period per tick, so a slow tick does not
     * push later ticks back.
     */
    private long nextTime;

    public Scheduler(long tickPeriod) {
        this.tickPeriod = tickPeriod;
        tasks = new Vector();
    }

    /**
     * This is true only while inside wait, so wake notifies only a thread that is actually
     * waiting.
     */
    private boolean waiting = false;

    /**
     * Background run loop. Sleeps for {@code tickPeriod} ms between broadcasts,
     * then fires all slots (on the scheduler thread if no host, or
     * posted to the host if a host is set).
     *
     * @see #wake
     */
    public void run() {
        // The first broadcast happens one full period after the thread starts.
        nextTime = System.currentTimeMillis() + tickPeriod;
        while (!stopRequested) {
            synchronized (this) {
                long currentTime = System.currentTimeMillis();
                waiting = true;
                long timeout = nextTime - currentTime;
                // A deadline that has already passed means the loop is behind or was woken.
                // wait(0) would block with no timeout, so it is skipped.
                if (timeout > 0) {
                    try {
                        wait(timeout);
                    } catch (InterruptedException e) {
                    }
                }
                waiting = false;
                // The deadline advances from the old deadline, not from now. After wake, the next
                // tick is one period after the wake.
                nextTime += tickPeriod;
            }
            if (host == null) {
                fireDue();
            } else {
                fireDueInHost();
            }
            // This is checked after firing, so at least one tick always fires before an override
            // can stop the loop.
            if (!keepRunning()) break;
        }
        // This wakes shutdown, which waits on this monitor until finished is set.
        synchronized (this) {
            finished = true;
            notify();
        }
    }

    void fireDue() {
        int size;

        synchronized (this) {
            snapshot.assignFrom(tasks);
        }
        size = snapshot.size();
        for (int i = 0; i < size; i++) {
            Slot entry = (Slot) snapshot.elementAt(i);
            // elapsed accumulates the milliseconds. With a tick period of 20, a slot reads 60
            // after three ticks.
            entry.elapsed += tickPeriod;
            fire(entry);
        }
    }

    void fireDueInHost() {
        int size;

        synchronized (this) {
            snapshot.assignFrom(tasks);
        }
        size = snapshot.size();
        for (int i = 0; i < size; i++) {
            Slot entry = (Slot) snapshot.elementAt(i);
            entry.elapsed += tickPeriod;
            // BoardView2 listeners fire directly on this thread. Other listeners are posted to the
            // host's queue and come back through onItemEvent.
            if (entry.listener instanceof BoardView2) {
                fire(entry);
            } else {
                host.events.post(this, 0, entry);
                // This repaints when the slot will be past its due time by the next tick. For
                // example, with elapsed 40, a tick period of 20 and due 50, 60 > 50 triggers a
                // repaint.
                if ((entry.elapsed + tickPeriod > entry.due)
                        && host.isEnabled()) {
                    host.getActiveView().scheduleRepaint();
                }
            }
        }
    }

    void fire(Slot entry) {
        try {
            // A period of -1 fires once on every tick.
            if (entry.period == -1) {
                entry.listener.onTick(entry.elapsed);
            } else {
                // This catches up on missed periods. With a period of 50, due 0 and elapsed 120,
                // the listener is called three times and due ends at 150.
                while (entry.elapsed > entry.due) {
                    entry.due += entry.period;
                    entry.listener.onTick(entry.elapsed);
                }
            }
        } catch (Throwable e) {
            if (host != null) {
                host.reportError(e);
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * This receives a slot posted by fireDueInHost and fires it on the host's thread. The id is
     * ignored.
     */
    public void onItemEvent(int id, Object item) {
        fire((Slot) item);
    }

    public synchronized void wake() {
        // The deadline is set to now even when the thread is not waiting, so the next loop pass
        // skips the wait.
        nextTime = System.currentTimeMillis();
        if (waiting) {
            notify();
        }
    }

    /**
     * Request the thread to stop and block until it has fully exited.
     * Safe to call from any thread except the scheduler thread itself.
     * After return the scheduler can be discarded.
     */
    public synchronized void shutdown() {
        // wait releases the monitor so the run loop can enter its synchronized blocks. The loop
        // repeats wake until finished, which also covers spurious wakeups.
        stopRequested = true;
        while (!finished) {
            wake();
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }
}
