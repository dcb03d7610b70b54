/*
 * Declares an empty interface with no methods for types to implement.
 */
package app.chess;

public interface Token
{
}
