package app.chess;

/**
 * A board game: the board, the side to move, whether a game is on, and for each colour and square
 * the list of squares its piece may go to. The first board index is the file (0 = a), the second
 * the rank (0 = rank 8). Every change of a square is shown through the view.
 */
public class BaseGame implements BoardLayout {
	int files, ranks;
	int[][] board;
	/**
	 * Indexed [colour][i][j]; each entry holds {first indices, second indices} of the targets.
	 */
	IntArrayList[][][][] targets;
	BoardView view;
	int turn;
	boolean active;
	int outcome;

	public void setup(int files, int ranks, int players, BoardView view) {
		this.files = files;
		this.ranks = ranks;
		this.view = view;
		board = new int[files][ranks];
		targets = new IntArrayList[players][files][ranks][];
		for (int p = 0; p < players; p++)
			for (int i = 0; i < files; i++)
				for (int j = 0; j < ranks; j++)
					targets[p][i][j] = new IntArrayList[] { IntArrayPool.borrowIntList(), IntArrayPool.borrowIntList() };
	}

	public int getFiles() {
		return files;
	}

	public int getRanks() {
		return ranks;
	}

	public int getCellWidth() {
		return files;
	}

	public int getCellHeight() {
		return ranks;
	}

	public int getCell(int i, int j) {
		return board[i][j];
	}

	public void setCell(int i, int j, int piece) {
		board[i][j] = piece;
		view.showSquare(i, j, piece);
	}

	/**
	 * Empties the board and starts a game with colour 0 to move.
	 */
	public void reset() {
		for (int i = 0; i < files; i++)
			for (int j = 0; j < ranks; j++)
				setCell(i, j, 0);
		turn = 0;
		active = true;
	}

	public int getTurn() {
		return turn;
	}

	public void setSideToMove(int color) {
		turn = color;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Ends the game: status is the winning colour, or -2 for a draw. The view shows it through
	 * showResult.
	 */
	protected void setResult(int status, boolean wl) {
		active = false;
		outcome = status;
		view.showResult(status);
	}

	public void setOutcome(int outcome) {
		this.outcome = outcome;
	}

	public boolean canContinue() {
		return active;
	}

	/**
	 * Shows every square again.
	 */
	public void refreshView() {
		for (int i = 0; i < files; i++)
			for (int j = 0; j < ranks; j++)
				view.showSquare(i, j, board[i][j]);
	}

	public void addCandidate(int fromI, int fromJ, int toI, int toJ, int color) {
		targets[color][fromI][fromJ][0].add(toI);
		targets[color][fromI][fromJ][1].add(toJ);
	}

	public IntArrayList[] getTargets(int color, int i, int j) {
		return targets[color][i][j];
	}

	/**
	 * Empties the square's lists for that colour, or for every colour when color is negative.
	 */
	public void clearTargets(int i, int j, int color) {
		for (int p = 0; p < targets.length; p++)
			if (color < 0 || p == color) {
				targets[p][i][j][0].clear();
				targets[p][i][j][1].clear();
			}
	}

	/**
	 * Takes (toI, toJ) out of the piece's list: its callers hand in the squares it may not go to.
	 */
	public void removeTarget(int fromI, int fromJ, int toI, int toJ, int color) {
		IntArrayList[] list = targets[color][fromI][fromJ];
		for (int k = list[0].size() - 1; k >= 0; k--)
			if (list[0].get(k) == toI && list[1].get(k) == toJ) {
				list[0].removeAt(k);
				list[1].removeAt(k);
			}
	}

	public static boolean containsSquare(IntArrayList[] list, int i, int j) {
		for (int k = 0; k < list[0].size(); k++)
			if (list[0].get(k) == i && list[1].get(k) == j)
				return true;
		return false;
	}

	/**
	 * True only while a game is on, for the side to move, its own piece and a square in that
	 * piece's list.
	 */
	public boolean canDrag(int fromI, int fromJ, int toI, int toJ, int side) {
		int piece = getCell(fromI, fromJ);
		return active && side == turn && piece != 0 && piece % 2 == side &&
			containsSquare(getTargets(side, fromI, fromJ), toI, toJ);
	}
}
