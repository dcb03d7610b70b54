package app.chess;

/**
 * Orders two objects: negative, zero or positive as the first comes before, with or after the
 * second.
 */
public abstract class BaseComparator {
    public abstract int compare(Object obj1, Object obj2);
}
