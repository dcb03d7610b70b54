package app.chess;

/**
 * Scheduled entries call back through this, passing an integer.
 */
public interface ValueListener
{
    void onValueChanged(int ordinal);
}
