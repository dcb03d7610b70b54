/*
 * Shows captured pieces in two stacks that use images indexed by piece number. One stack grows
 * down from the top edge and the other grows up from the bottom, and both wrap into 18-pixel
 * columns. side picks which color's list goes at the bottom. Each mutator is synchronized with
 * paint and calls revalidate.
 */
package app.chess;

import java.awt.Image;

class CapturedPanel extends Component {
  IntArrayList[] pieces = { new IntArrayList(),  new IntArrayList() };
  Image[] pieceImages;
  int side;
  boolean vertical;

  CapturedPanel(Image[] images, boolean vertical) {
    super(18 * (vertical ? 3 : 2), 10);
    pieceImages = images;
    this.vertical = vertical;
  }

  public synchronized void setSide(int side) {
    this.side = side;
    revalidate();
  }

  public synchronized void addPiece(int color, int piece) {
    pieces[color].add(piece);
    revalidate();
  }

  public synchronized void removePiece(int color, int piece) {
    // Removes the piece from the list of the opposite color index.
    pieces[(color + 1) % 2].remove(piece);
    revalidate();
  }

  public synchronized void clearPieces() {
    pieces[0].clear();
    pieces[1].clear();
    revalidate();
  }

  void drawPieces(GraphicsContext g, IntArrayList pieceList,
                  int topY, int direction) {
    int offset = 0;
    int cellHeight = 20;
    // Each stack gets half the height in 20-pixel rows; a height of 200 gives 5 pieces per column.
    int perColumn = getHeight() / cellHeight / 2;

    for (int i = 0; i < pieceList.size(); i++) {
      Image pieceImage = pieceImages[pieceList.get(i)];

      // Centres each image within its 18-pixel column; direction -1 stacks upward from topY.
      g.drawImage(pieceImage, (18 - pieceImage.getWidth(null))/2 + offset * 18,
                  topY + (i % perColumn) * cellHeight * direction,
                  null);
      // After perColumn pieces, drawing moves one 18 px column right.
      if (((i + 1) % perColumn) == 0) {
        offset++;
      }
    }
  }

  public synchronized void paint(GraphicsContext g) {
    paintBackground(g);
    drawPieces(g, pieces[(side + 1) % 2], 0, 1);
    drawPieces(g, pieces[side], getHeight() - 18, -1);
  }
}
