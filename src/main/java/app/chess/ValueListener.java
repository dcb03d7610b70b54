package app.chess;

/**
 * Scheduled entries call back through this, passing the milliseconds elapsed.
 */
public interface ValueListener
{
    void onTick(int elapsed);
}
