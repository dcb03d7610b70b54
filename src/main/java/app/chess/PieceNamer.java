package app.chess;

/**
  * An interface for obtaining a name by means of a label provider.
  */

public interface PieceNamer {
	/**
	 * Implementations return their name as supplied by the given label provider.
	 */
	String nameOf(LabelProvider labelProvider);
}
