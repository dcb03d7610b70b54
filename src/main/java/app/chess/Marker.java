package app.chess;

/**
 * Marker interface
 */

public interface Marker {}
