package app.chess;

import java.util.Hashtable;
import java.util.Vector;

/**
  * The main ChessGame class.
  */

public class ChessGame extends BaseGame {

	//*****************
	// Global variables
	//*****************

	// Common data structures
	private boolean[][][] attacked = new boolean[2][8][8];
	/**
	 * Four parallel lists, one entry per pin: [0],[1] hold the pinned piece's square and [2],[3]
	 * the sliding piece pinning it. Filled by addSlideAttacks and consumed by computeState.
	 */
	private IntArrayList[] pins = new IntArrayList[4];
	/**
	 * Parallel file/rank lists of the pieces giving check. A size of 2 means double check, which
	 * only a king move can answer.
	 */
	private IntArrayList[] checkers = new IntArrayList[2];
	/**
	 * Indexed by color: the king's file and rank, in the getCell(file, rank) order.
	 */
	private int[] kingFiles = new int[2];
	private int[] kingRanks = new int[2];
	/**
	 * pawnJumpFile is -1 unless the last move was a two-square pawn advance, in which case the
	 * pair is the square that pawn landed on.
	 */
	private int pawnJumpFile, pawnJumpRank;
	private boolean[] kingsideRight = new boolean[2];
	private boolean[] queensideRight = new boolean[2];
	/**
	 * Half-moves since the last capture or pawn move; 100 ends the game as a draw.
	 */
	private int drawCounter;

	// Current status variables
	public boolean takebackRequested;
	private int[] material = new int[2];
	/**
	 * Indexed [color][rank][file], the reverse of attacked. It marks the square just behind a king
	 * on a sliding attacker's line, so the king cannot step back along that line.
	 */
	boolean[][][] attackedNext = new boolean[2][8][8];
	boolean promotionPending;
	/**
	 * -3 means the game goes on and -2 is a draw.
	 */
	int status;
	boolean started;

	// Saved moves
	Vector moves = new Vector();
	/**
	 * Number of moves currently applied to the board; it is below moves.size() while browsing back
	 * through the game.
	 */
	int moveIndex;
	Controller view;
	boolean replaying;
	/**
	 * Every Move obtained, including ones dropped by take-back, so clearHistory can return all of
	 * them to the pool.
	 */
	Vector allMoves = new Vector();

	// Support variables
	int boardCopy1[][] = new int[8][8], boardCopy2[][] = new int[8][8], boardCopy3[][] = new int[8][8];

	// Drag-n-drop
	int dragFile = -1, dragRank, dropFile, dropRank, dragPrevState, dragPiece;

	// Temporary move-related data structures
	Move pendingMove;
	IntArrayList targetsScratch[] = new IntArrayList[2];
	IntArrayList targetsTemp[] = new IntArrayList[2];

	//*****************
	// Initialization
	//*****************

	public ChessGame() {
		// Each pair keeps files at [0] and ranks at [1].
		for (int i = 0; i < 2; i++) {
			checkers[i] = IntArrayPool.borrowIntList();
			targetsScratch[i] = IntArrayPool.borrowIntList();
			targetsTemp[i] = IntArrayPool.borrowIntList();
		}
		for (int i = 0; i < 4; i++)
			pins[i] = IntArrayPool.borrowIntList();
	}

	/**
	  * Attach a listener to this game and set board parameters.
	  */
	public void init(Hashtable settings, BoardListener listener) {
		// The listener must implement both BoardView and Controller, or a cast fails.
		super.setup(8, 8, 2, (BoardView) listener);
		view = (Controller) listener;
	}

	/**
	  * Release all moves allocated for the current game.
	  */
	public void clearHistory() {
		// Moves still listed in moves are released too, so moves must be emptied as well.
		for (int i = 0; i < allMoves.size(); i++)
			Move.pool.release(allMoves.elementAt(i));
		allMoves.removeAllElements();
	}

	/**
	  * Refresh the view by redrawing pieces,
	  * listing the moves again and
	  * restoring pending promotion and take-back state.
	  */
	public void refreshView() {
		super.refreshView();
		for (int i = 0; i < moves.size(); i++)
			view.showMove((Move) moves.elementAt(i), i + 1);
		view.selectMove(moveIndex, moves.size());
		if (isActive()) {
			if (promotionPending)
				view.choosePromotion(getTurn());
			updateButtons();
			if (takebackRequested)
				view.showTakebackRequest();
		}
	}

	/**
	  * Set game board's outcome.
	  */
	protected void setResult(int status, boolean wl) {
		this.status = status;
		super.setResult(status, wl);
	}

	//***************
	// Game mechanics
	//***************

	public void newGame() {
		// Pieces use even codes for color 0 (white, back rank index 7) and odd codes for color 1.
		// A piece's color is always code % 2.
		reset();
		started = true;
		// Set board's status
		status = -3;
		promotionPending = false;
		moves.removeAllElements();
		clearHistory();
		takebackRequested = false;
		moveIndex = 0;
		drawCounter = 0;
		// Set up the chess board
		setCell(0, 7, 8);
		setCell(7, 7, 8);
		setCell(0, 0, 7);
		setCell(7, 0, 7);
		setCell(1, 7, 4);
		setCell(6, 7, 4);
		setCell(1, 0, 3);
		setCell(6, 0, 3);
		setCell(2, 7, 6);
		setCell(5, 7, 6);
		setCell(2, 0, 5);
		setCell(5, 0, 5);
		setCell(3, 7, 10);
		setCell(3, 0, 9);
		setCell(4, 7, 12);
		setCell(4, 0, 11);
		kingFiles[0] = 4;
		kingRanks[0] = 7;
		kingFiles[1] = 4;
		kingRanks[1] = 0;
		for (int i = 0; i < super.getFiles(); i++) {
			setCell(i, 6, 2);
			setCell(i, 1, 1);
		}
		kingsideRight[0] = true;
		kingsideRight[1] = true;
		queensideRight[0] = true;
		queensideRight[1] = true;
		// This runs before the side to move is set, as in applyMove.
		computeState();
		setSideToMove(0);
		updateButtons();
	}

	/**
	  * Actually makes a move into the board assuming it's correct.
	  */
	void applyMove(int turn) {
		// Update castle rights
		if (getCell(pendingMove.fromFile, pendingMove.fromRank) == 8 - pendingMove.color) {
			if (pendingMove.fromFile == 0 && pendingMove.fromRank == kingRanks[pendingMove.color])
				queensideRight[pendingMove.color] = false;
			if (pendingMove.fromFile == 7 && pendingMove.fromRank == kingRanks[pendingMove.color])
				kingsideRight[pendingMove.color] = false;
		}
		if (getCell(pendingMove.fromFile, pendingMove.fromRank) == 12 - pendingMove.color) {
			queensideRight[pendingMove.color] = false;
			kingsideRight[pendingMove.color] = false;
		}
		// Update pawn jump information
		pawnJumpFile = -1;
		// Calculate draw stuff
		drawCounter++;
		// These tests read the squares before makeMove changes them.
		if (getCell(pendingMove.toFile, pendingMove.toRank) != 0)
			drawCounter = 0;
		if (getCell(pendingMove.fromFile, pendingMove.fromRank) == 2 - pendingMove.color) {
			drawCounter = 0;
			if (Math.abs(pendingMove.toRank - pendingMove.fromRank) == 2) {
				// Kept for en passant on the next move only; it is cleared above on every move.
				pawnJumpFile = pendingMove.toFile;
				pawnJumpRank = pendingMove.toRank;
			}
		}
		// Now physically make the move
		makeMove(pendingMove);
		// Save current move
		moves.addElement(pendingMove);
		moveIndex++;
		// Now check board's status, i.e. see if the game is over
		int status = computeState();
		// View updates
		if (!replaying) {
			view.showMove(pendingMove, moves.size());
			view.selectMove(moveIndex, moves.size());
		}
		// Check for threefold repeat
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				pendingMove.hash = pendingMove.hash * 3 + getCell(i, j) * 5;
		for (int i = 0; i < moves.size()-1; i++) {
			Move move1 = (Move) moves.elementAt(i);
			if (pendingMove.hash != move1.hash)
				continue;
			else {
				// A repeat needs two earlier positions i < j matching the current one. Breaking
				// out on the first differing square abandons only this j loop.
				threefold : for (int j = i+1; j < moves.size()-1; j++) {
					Move move2 = (Move) moves.elementAt(j);
					if (pendingMove.hash != move2.hash)
						continue;
					else {
						// Exact equality is unlikely - check board
						goToMove(i + 1);
						copyBoard(boardCopy1);
						goToMove(j + 1);
						copyBoard(boardCopy2);
						goToMove(moves.size());
						copyBoard(boardCopy3);
						for (int k = 0; k < 8; k++)
							for (int l = 0; l < 8; l++)
								if (boardCopy1[k][l] != boardCopy2[k][l] || boardCopy2[k][l] != boardCopy3[k][l])
									break threefold;
						// Besides the board, the same side must have moved and the stored castling
						// rights must match.
						if (move1.color == move2.color && move2.color == pendingMove.color) {
							if (move1.queensideRight == move2.queensideRight && move2.queensideRight == pendingMove.queensideRight && move1.kingsideRight == move2.kingsideRight && move2.kingsideRight == pendingMove.kingsideRight) {
								if (!replaying)
									view.setStatus(1716520886);
								status = -2;
							}
						}
					}
				}
			}
		}
		// The turn passes only while the game goes on.
		if (status != -3)
			setResult(status, false);
		else
			setSideToMove((turn + 1) % 2);
	}

	/**
	  * Update the state of take-back buttons.
	  */
	void updateButtons() {
		if (!replaying) {
			if (moves.size() == 0 || !isActive()) {
				view.enableTakeback(0, false);
				view.enableTakeback(1, false);
			} else {
				// While a request is pending, the side to move is highlighted, because only it can
				// accept through takeBack.
				view.enableTakeback(getTurn(), takebackRequested);
				view.enableTakeback((getTurn() + 1) % 2, !takebackRequested);
			}
		}
	}

	public boolean takeBack(int side) {
		// Only the side to move may accept, and only after the other side has requested.
		if (isActive() && side == getTurn() && !promotionPending && takebackRequested) {
			// The last move must be on the board before it can be undone.
			redoAll();
			Move lastMove = (Move) moves.lastElement();
			moves.removeElementAt(moves.size() - 1);
			moveIndex--;
			// Restores the counters and castling rights captured in addMove before the move was
			// made.
			drawCounter = lastMove.drawCounter;
			pawnJumpFile = lastMove.pawnJumpFile;
			pawnJumpRank = lastMove.pawnJumpRank;
			queensideRight[lastMove.color] = lastMove.queensideRight;
			kingsideRight[lastMove.color] = lastMove.kingsideRight;
			if (lastMove.capturedPiece != 0)
				view.removeCaptured(side, lastMove.capturedPiece);
			else if (lastMove.enPassant) {
				view.removeCaptured(side, 2 - side);
			}
			unmakeMove(lastMove);
			view.removeMove(moves.size());
			view.selectMove(moveIndex, moves.size());
			computeState();
			// The turn goes back to the player whose move was withdrawn.
			setSideToMove(lastMove.color);
			takebackRequested = false;
			updateButtons();
			return true;
		} else
			return false;
	}

	public boolean requestTakeback(int side) {
		// Only the player who just moved may ask, and at most one request may be pending.
		if (!isActive() || promotionPending || side == getTurn() || moves.size() <= 0 || takebackRequested)
			return false;
		else {
			takebackRequested = true;
			view.showTakebackRequest();
			updateButtons();
			return true;
		}
	}

	public void goToMove(int index) {
		// An out-of-range index stops at 0 or at moves.size(), because undo and redo then return
		// false.
		if (moveIndex > index) {
			while (moveIndex != index) {
				if (!undoMove())
					break;
			}
		} else if (moveIndex < index) {
			while (moveIndex != index) {
				if (!redoMove())
					break;
			}
		}
		if (!replaying)
			view.selectMove(moveIndex, moves.size());
	}

	public boolean redoMove() {
		if (moveIndex < moves.size()) {
			makeMove((Move) moves.elementAt(moveIndex));
			moveIndex++;
			return true;
		}
		return false;
	}

	public boolean undoMove() {
		if (moveIndex > 0) {
			moveIndex--;
			unmakeMove((Move) moves.elementAt(moveIndex));
			return true;
		}
		return false;
	}

	void redoAll() {
		boolean anyRedone = false;
		while (moveIndex < moves.size()) {
			redoMove();
			anyRedone = true;
		}
		if (anyRedone)
			view.selectMove(moveIndex, moves.size());
	}

	void unmakeMove(Move move) {
		// The king has already moved to the destination, so a castle is recognised there. The rook
		// goes back to its corner.
		if (getCell(move.toFile, move.toRank) == 12 - move.color) { // King
			if (Math.abs(move.toFile - move.fromFile) == 2) { // Castle
				int rank = move.color == 0 ? 7 : 0;
				if (move.toFile == 6) { //Kingside
					setCell(7, rank, 8 - move.color);
					setCell(5, rank, 0);
				} else { // Queenside
					setCell(0, rank, 8 - move.color);
					setCell(3, rank, 0);
				}
			}
			kingFiles[move.color] = move.fromFile;
			kingRanks[move.color] = move.fromRank;
		}
		// The enemy pawn taken en passant is put back beside the destination, on the origin rank.
		if (move.enPassant)
			setCell(move.toFile, move.fromRank, 2 - (move.color + 1) % 2);
		// The origin must be restored before the destination is overwritten. After a promotion a
		// pawn returns to the origin.
		setCell(move.fromFile, move.fromRank, move.promotionPiece != 0 ? 2 - move.color : getCell(move.toFile, move.toRank));
		// capturedPiece is the captured piece code, 0 when the square was empty.
		setCell(move.toFile, move.toRank, move.capturedPiece);
		showLastMove(moveIndex == 0 ? null : (Move) moves.elementAt(moveIndex - 1));
	}

	void showLastMove(Move move) {
		if (move == null)
			view.markLastMove(-1, -1);
		else
			view.markLastMove(move.toFile, move.toRank);
	}

	void makeMove(Move move) {
		// En passant: the captured pawn stands on the destination file but on the origin rank.
		if (move.enPassant)
			setCell(move.toFile, move.fromRank, 0);
		// Must be read before the origin square is cleared.
		if (getCell(move.fromFile, move.fromRank) == 12 - move.color) { // King
			if (Math.abs(move.toFile - move.fromFile) == 2) { // Castle
				int rank = move.color == 0 ? 7 : 0;
				if (move.toFile == 6) { //Kingside
					setCell(5, rank, 8 - move.color);
					setCell(7, rank, 0);
				} else { // Queenside
					setCell(3, rank, 8 - move.color);
					setCell(0, rank, 0);
				}
			}
			kingFiles[move.color] = move.toFile;
			kingRanks[move.color] = move.toRank;
		}
		// promotionPiece holds the color-0 code of the promotion piece. For example, 10 for color
		// 1 places 9.
		if (move.promotionPiece != 0)
			setCell(move.toFile, move.toRank, move.promotionPiece - move.color);
		else
			setCell(move.toFile, move.toRank, getCell(move.fromFile, move.fromRank));
		setCell(move.fromFile, move.fromRank, 0);
		showLastMove(move);
	}

	public boolean canContinue() {
		if (super.canContinue()) {
			status = -4;
			return true;
		} else
			return false;
	}

	//*************************
	// Drag & drop user support
	//*************************

	public void startDrag(int fromFile, int fromRank, int toFile, int toRank, int side) {
		// Clears the highlights left by a previous drag first.
		endDrag();
		dragFile = fromFile;
		dragRank = fromRank;
		dropFile = toFile;
		dropRank = toRank;
		dragPrevState = 0;
		dragPiece = getCell(fromFile, fromRank);
		view.showSquare(fromFile, fromRank, 0);
		view.showSquare(toFile, toRank, dragPiece);
	}

	public void endDrag() {
		// Squares are redrawn only if the board now differs from what the drag showed.
		if (dragFile != -1) {
			if (getCell(dragFile, dragRank) != dragPrevState)
				view.showSquare(dragFile, dragRank, getCell(dragFile, dragRank));
			if (getCell(dropFile, dropRank) != dragPiece)
				view.showSquare(dropFile, dropRank, getCell(dropFile, dropRank));
		}
		dragFile = -1;
	}

	public boolean canDrag(int fromFile, int fromRank, int toFile, int toRank, int side) {
		if (!promotionPending)
			return super.canDrag(fromFile, fromRank, toFile, toRank, side);
		else
			return false;
	}

	//***************************
	// Game depth and evaluation
	//***************************

	public int getDepth() {
		return 10;
	}

	//***************************
	// Board status calculations
	//***************************

	/**
	  * Take a legal move, color, from-position, to-position and
	  * calculate results, i.e. draw/stalemate/checkmate etc.
	  */
	public void addMove(int fromFile, int fromRank, int toFile, int toRank, int color) {
		// Create and initialize temporary move
		redoAll();
		// Snapshot of the state this move changes, so takeBack can restore it.
		pendingMove = Move.obtain();
		allMoves.addElement(pendingMove);
		pendingMove.color = color;
		pendingMove.fromFile = fromFile;
		pendingMove.fromRank = fromRank;
		pendingMove.toFile = toFile;
		pendingMove.toRank = toRank;
		pendingMove.drawCounter = drawCounter;
		pendingMove.piece = getCell(fromFile, fromRank);
		pendingMove.capturedPiece = getCell(toFile, toRank);
		pendingMove.pawnJumpFile = pawnJumpFile;
		pendingMove.pawnJumpRank = pawnJumpRank;
		pendingMove.queensideRight = queensideRight[color];
		pendingMove.kingsideRight = kingsideRight[color];
		// A pawn moving diagonally onto an empty square is an en passant capture.
		if (getCell(fromFile, fromRank) == 2 - color && getCell(toFile, toRank) == 0 && toFile != fromFile)
			pendingMove.enPassant = true;
		// A pawn reaching the last rank waits for the promotion piece
		if (getCell(fromFile, fromRank) == 2 - color && (toRank == 0 || toRank == 7)) {
			if (!replaying)
				view.choosePromotion(color);
			promotionPending = true;
			takebackRequested = false;
			updateButtons();
			return;
		}
		// Apply move
		applyMove(color);
		takebackRequested = false;
		updateButtons();
	}

	/**
	  * Determine whether the given side has no legal move.
	  */
	private boolean hasNoLegalMove(int turn) {
		// Returns true when the given side has no legal move. Pins and king safety have already
		// been applied to the targets.
		for (int i = 0; i < getFiles(); i++)
			for (int j = 0; j < getRanks(); j++)
				if (getCell(i, j) != 0 && getCell(i, j) % 2 == turn &&
					!(getTargets(turn, i, j)[0].isEmpty()))
					return false;
		return true;
	}

	/**
	  * Try to evade check using targets[...] data structures.
	  */
	private boolean hasLegalEscape() {
		boolean hasMove = false;
		int file = checkers[0].first();
		int rank = checkers[1].first();
		// The side in check is the opposite color of the first checker.
		int turn = (getCell(file, rank) % 2 + 1) % 2;
		// With two checkers only king moves remain; every other square is marked -2.
		if (checkers[0].size() == 2) {
			if (getTargets(turn, kingFiles[turn], kingRanks[turn])[0].isEmpty())
				 return false;
			else {
				for (int i = 0; i < getFiles(); i++)
					for (int j = 0; j < getRanks(); j++)
						if (!(i == kingFiles[turn] && j == kingRanks[turn]))
							clearTargets(i, j, -2);
				return true;
			}
		} else {
			// With a single checker, each piece other than the king is limited to capturing or
			// blocking. The king's targets were already filtered by removeAttackedKingTargets.
			for (int i = 0; i < getFiles(); i++)
				for (int j = 0; j < getRanks(); j++)
					if (getCell(i, j) != 0 && getCell(i, j) % 2 == turn) {
						if (!(i == kingFiles[turn] && j == kingRanks[turn]))
							limitTargetsToThreat(i, j, file, rank);
						hasMove |= !(getTargets(turn, i, j)[0].isEmpty());
					}
		}
		return hasMove;
	}

	/**
	  * Calculate the pieces' targets, material values and
	  * attacked squares (i.e. places that a king can't move to);
	  * return the game status, -3 if the game goes on.
	  */
	private int computeState() {
		// The order matters. Pseudo-moves and attack maps are built first, then king safety and
		// pins use the complete maps, then castling, then end detection.
		for (int k = 0; k < 2; k++)
			checkers[k].clear();
		for (int k = 0; k < 4; k++)
			pins[k].clear();
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++) {
				clearTargets(i, j, 0);
				clearTargets(i, j, 1);
				for (int k = 0; k < 2; k++) {
					attacked[k][i][j] = false;
					attackedNext[k][i][j] = false;
				}
			}
		material[0] = 0;
		material[1] = 0;
		// Material weights are pawn 3, knight 1, bishop 2, rook 3, and queen 3 + 2 = 5.
		for (int i = 0; i < getFiles(); i++)
			for (int j = 0, c; j < getRanks(); j++) {
				if ((c = getCell(i, j)) != 0) {
					int color = c % 2;
					switch (c) {
					case 1:
						// Black pawn
						material[color] += 3;
						// A forward step never captures and marks no attack. The double step needs
						// the first square empty and the pawn on its start rank.
						if (addAttack(i, j, i, j + 1, color, false))
							if (j == 1)
								addAttack(i, j, i, j + 2, color, false);
						// Diagonals count as attacked even when empty; they become moves only onto
						// an enemy piece.
						if (isAttackedBy(i, j, i - 1, j + 1, color))
							addCandidate(i, j, i - 1, j + 1, color);
						if (isAttackedBy(i, j, i + 1, j + 1, color))
							addCandidate(i, j, i + 1, j + 1, color);
						// En passant applies when the pawn that just jumped stands on an adjacent
						// file on the same rank.
						if (pawnJumpFile != -1 && j == pawnJumpRank && Math.abs(pawnJumpFile - i) == 1)
							addCandidate(i, j, pawnJumpFile, j + 1, color);
						break;
					case 2:
						// White pawn
						material[color] += 3;
						if (addAttack(i, j, i, j - 1, color, false))
							if (j == 6)
								addAttack(i, j, i, j - 2, color, false);
						if (isAttackedBy(i, j, i - 1, j - 1, color))
							addCandidate(i, j, i - 1, j - 1, color);
						if (isAttackedBy(i, j, i + 1, j - 1, color))
							addCandidate(i, j, i + 1, j - 1, color);
						if (pawnJumpFile != -1 && j == pawnJumpRank && Math.abs(pawnJumpFile - i) == 1)
							addCandidate(i, j, pawnJumpFile, j - 1, color);
						break;
					case 3:
					case 4:
						// Knight
						material[color]++;
						addAttack(i, j, i + 1, j + 2, color, true);
						addAttack(i, j, i - 1, j + 2, color, true);
						addAttack(i, j, i + 1, j - 2, color, true);
						addAttack(i, j, i - 1, j - 2, color, true);
						addAttack(i, j, i + 2, j + 1, color, true);
						addAttack(i, j, i - 2, j + 1, color, true);
						addAttack(i, j, i + 2, j - 1, color, true);
						addAttack(i, j, i - 2, j - 1, color, true);
						break;
					case 7:
					case 8:
					case 9:
					case 10:
						// Rook and queen
						material[color] += 3;
						addSlideAttacks(i, j, color, 1, 0);
						addSlideAttacks(i, j, color, -1, 0);
						addSlideAttacks(i, j, color, 0, 1);
						addSlideAttacks(i, j, color, 0, -1);
						// Rooks (7 + 1 and 8 + 0) stop here.
						if (c + color == 8)
							break;
						// A queen also slides diagonally
					case 5:
					case 6:
						// Bishop
						material[color] += 2;
						addSlideAttacks(i, j, color, 1, 1);
						addSlideAttacks(i, j, color, -1, -1);
						addSlideAttacks(i, j, color, 1, -1);
						addSlideAttacks(i, j, color, -1, 1);
						break;
					case 11:
					case 12:
						// King
						addAttack(i, j, i - 1, j + 1, color, true);
						addAttack(i, j, i, j + 1, color, true);
						addAttack(i, j, i + 1, j + 1, color, true);
						addAttack(i, j, i - 1, j, color, true);
						addAttack(i, j, i + 1, j, color, true);
						addAttack(i, j, i - 1, j - 1, color, true);
						addAttack(i, j, i, j - 1, color, true);
						addAttack(i, j, i + 1, j - 1, color, true);
						break;
					}
				}
			}
		// Add all white/black king threat points
		removeAttackedKingTargets(0);
		removeAttackedKingTargets(1);
		// Add all direct threats
		for (int i = 0; i < pins[0].size(); i++)
			limitTargetsToThreat(pins[0].get(i), pins[1].get(i), pins[2].get(i), pins[3].get(i));
		// Add all quazi-legal castle moves
		for (int turn = 0; turn < 2; turn++) {
			// Castling is offered only when no king is in check.
			if (checkers[0].size() <= 0) {
				if (kingsideRight[turn] && isEmpty(5, kingRanks[turn]) && isEmpty(6, kingRanks[turn]) &&
						!attacked[(turn + 1) % 2][5][kingRanks[turn]] && !attacked[(turn + 1) % 2][6][kingRanks[turn]] &&
						getCell(7, kingRanks[turn]) == 8 - turn)
					addCandidate(4, kingRanks[turn], 6, kingRanks[turn], turn);
				if (queensideRight[turn] && isEmpty(3, kingRanks[turn]) && isEmpty(2, kingRanks[turn]) &&
						isEmpty(1, kingRanks[turn]) &&
						!attacked[(turn + 1) % 2][3][kingRanks[turn]] && !attacked[(turn + 1) % 2][2][kingRanks[turn]] &&
						getCell(0, kingRanks[turn]) == 8 - turn)
					addCandidate(4, kingRanks[turn], 2, kingRanks[turn], turn);
			}
		}

		// Determine if this position is a stalemate/checkmate
		if (checkers[0].size() > 0) {
			// Second checkmate check
			pendingMove.checkCount = checkers[0].size();
			if (!hasLegalEscape()) {
				pendingMove.checkmate = true;
				// setSideToMove runs only after this returns, so getTurn() is the side that just
				// moved and has given mate.
				return getTurn();
			}
		} else if (hasNoLegalMove((getTurn() + 1) % 2))
			return -2;

		// Fifty-move rule
		if (drawCounter >= 100) {
			view.setStatus(1716520888);
			return -2;
		}

		// Very dumb draw detection
		if (material[0] < 3 && material[1] < 3) {
			view.setStatus(1716520882);
			return -2;
		}

		// Otherwise the game goes on
		setOutcome(-2);
		return -3;
	}

	void copyBoard(int[][] board) {
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				board[i][j] = getCell(i, j);
	}

	void collectTargets(IntArrayList[] current, int fromFile, int fromRank, int turn) {
		IntArrayList[] gotten = getTargets(turn, fromFile, fromRank);
		current[0].assignFrom(gotten[0]);
		current[1].assignFrom(gotten[1]);
	}

	/**
	 * Limits the stake's targets to squares that answer the threat. Each other target is handed
	 * to removeTarget, as removeAttackedKingTargets does for squares the king may not enter.
	 */
	private void limitTargetsToThreat(int stakeFile, int stakeRank, int threatFile, int threatRank) {
		// Stake is in danger
		int c = getCell(stakeFile, stakeRank);
		targetsScratch[0].clear();
		targetsScratch[1].clear();
		if (c == 0)
			return;
		int color = c % 2;
		if (getTargets(color, stakeFile, stakeRank)[0].isEmpty()) // Moot point
			return;
		// A pawn may also take a threatening pawn that has just jumped
		// beside it en passant
		if (getCell(stakeFile, stakeRank) == 2 - color && pawnJumpFile == threatFile && pawnJumpRank == threatRank &&
			Math.abs(pawnJumpFile - stakeFile) == 1 && pawnJumpRank == stakeRank) {
			targetsScratch[0].add(pawnJumpFile);
			targetsScratch[1].add(color == 0 ? stakeRank - 1 : stakeRank + 1);
		}
		// There's no choice for the pinned piece - it's either a direct
		// capture or a block
		if (getCell(threatFile, threatRank) == 4 - (color + 1) % 2 ||
			getCell(threatFile, threatRank) == 2 - (color + 1) % 2) { // Capture
			targetsScratch[0].add(threatFile);
			targetsScratch[1].add(threatRank);
		} else { // A slide
			// Unit step from the attacker toward the king. For example, attacker (0,0) and king
			// (4,4) give (1,1). The squares include the attacker and stop before the king.
			int slideFile = kingFiles[color] - threatFile;
			int slideRank = kingRanks[color] - threatRank;
			if (slideFile != 0)
				slideFile /= Math.abs(slideFile);
			if (slideRank != 0)
				slideRank /= Math.abs(slideRank);
			for (int i = threatFile, j = threatRank; i != kingFiles[color] || j != kingRanks[color]; i += slideFile, j += slideRank) {
				if (onBoard(i, j)) {
					targetsScratch[0].add(i);
					targetsScratch[1].add(j);
				} else
					return;
			}
		}
		// Add actual targets of the piece only if they're in targets[...]
		collectTargets(targetsTemp, stakeFile, stakeRank, color);
		for (int i = 0; i < targetsTemp[0].size(); i++) {
			int file = targetsTemp[0].get(i);
			int rank = targetsTemp[1].get(i);
			if (!BaseGame.containsSquare(targetsScratch, file, rank))
				removeTarget(stakeFile, stakeRank, file, rank, color);
		}
	}

	private void removeAttackedKingTargets(int turn) {
		// A king target is handled when the opponent attacks it, or when
		// it lies behind the king on a sliding attacker's path.
		collectTargets(targetsTemp, kingFiles[turn], kingRanks[turn], turn);
		for (int i = 0; i < targetsTemp[0].size(); i++) {
			int file = targetsTemp[0].get(i);
			int rank = targetsTemp[1].get(i);
			// Squares the opponent attacks, or that lie behind the king on a slider's line, are
			// excluded.
			if (attacked[(turn + 1) % 2][file][rank] || attackedNext[turn][rank][file])
				removeTarget(kingFiles[turn], kingRanks[turn], file, rank, turn);
		}
	}

	/**
	 * Returns true only for an empty on-board square, which lets slides continue. mark is false
	 * for pawn pushes, which attack nothing.
	 */
	private boolean addAttack(int fromFile, int fromRank, int toFile, int toRank, int color, boolean mark) {
		if (isEmpty(toFile, toRank)) {
			addCandidate(fromFile, fromRank, toFile, toRank, color);
			if (mark)
				attacked[color][toFile][toRank] = true;
			return true;
		} else {
			if (mark && isAttackedBy(fromFile, fromRank, toFile, toRank, color))
				addCandidate(fromFile, fromRank, toFile, toRank, color);
			return false;
		}
	}

	private boolean onBoard(int file, int rank) {
		if (file < getFiles() && file >= 0 && rank < getRanks() && rank >= 0)
			return true;
		else
			return false;
	}

	private boolean isEmpty(int file, int rank) {
		if (onBoard(file, rank) && getCell(file, rank) == 0)
			 return true;
		else
			return false;
	}

	private boolean isAttackedBy(int fromFile, int fromRank, int toFile, int toRank, int color) {
		if (onBoard(toFile, toRank)) {
			// Marked even when the square is empty or holds an own piece, so defended pieces
			// cannot be taken by the king.
			attacked[color][toFile][toRank] = true;
			int c;
			if ((c = getCell(toFile, toRank)) == 0)
				return false;
			if (c % 2 != color) {
				// An enemy king here makes the attacker a checker.
				if (c + (color + 1) % 2 == 12) {
					checkers[0].add(fromFile);
					checkers[1].add(fromRank);
				}
				return true;
			}
		}
		return false;
	}

	private void addSlideAttacks(int fromFile, int fromRank, int color, int fileOffset, int rankOffset) {
		int toFile = fromFile, toRank = fromRank;
		// Mark interim positions as attacked
		do {
			toFile += fileOffset;
			toRank += rankOffset;
		} while (addAttack(fromFile, fromRank, toFile, toRank, color, true));
		// Consider next king position
		if (onBoard(toFile, toRank) && getCell(toFile, toRank) == 12 - (color + 1) % 2) {
			toFile += fileOffset;
			toRank += rankOffset;
			if (onBoard(toFile, toRank))
				attackedNext[(color + 1) % 2][toRank][toFile] = true;
		}
		// King out of check problem
		int c;
		// Only an enemy piece can be pinned. The walk continues over empty squares and records a
		// pin if the enemy king comes next.
		if (!onBoard(toFile, toRank) || (c = getCell(toFile, toRank)) == 0 || c % 2 == color)
			return;
		int dangerFile = toFile;
		int dangerRank = toRank;
		do {
			toFile += fileOffset;
			toRank += rankOffset;
			if (!onBoard(toFile, toRank))
				return;
			else if ((c = getCell(toFile, toRank)) == 12 - (color + 1) % 2) {
				pins[0].add(dangerFile);
				pins[1].add(dangerRank);
				pins[2].add(fromFile);
				pins[3].add(fromRank);
			}
		} while (c == 0);
	}

	//****************
	// Promotion
	//****************

	/**
	  * Promote the pending pawn of the given color to the given piece.
	  */
	public boolean promote(int color, int piece) {
		if (isActive() && promotionPending) {
			redoAll();
			promotionPending = false;
			// piece is the color-0 code of the chosen piece; makeMove subtracts the color.
			pendingMove.promotionPiece = piece;
			applyMove(color);
			takebackRequested = false;
			updateButtons();
			return true;
		}
		return false;
	}

	public boolean isHumanTurn() {
		return true;
	}

}
