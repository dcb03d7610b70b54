/*
 * Declares width and height accessors for anything with a size.
 */
package app.chess;

public interface Sized {
    int getWidth();
    int getHeight();
}
