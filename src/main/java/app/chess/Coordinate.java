/*
 * Holds an x/y pair that only the constructor sets, with equals and hashCode comparing by value so
 * it can serve as a hash key.
 */
package app.chess;

/**
  * Coordinate is a utility class for remembering row/column
  * coordinates of the board.
  */

public class Coordinate {

	private int x;
	private int y;

	public Coordinate(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean equals(Object compare) {
		if (compare instanceof Coordinate && ((Coordinate) compare).x == x && ((Coordinate) compare).y == y)
			return true;
		else
			return false;
	}

	public int hashCode() {
		// Equal pairs give equal hashes. For example, (2, 3) gives 2*65536+3 = 131075.
		return x * 65536 + y;
	}

	public String toString() {
		return new StringBuffer(String.valueOf(x)).append(",").append(y).toString();
	}

}
