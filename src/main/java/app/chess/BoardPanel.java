/*
 * Draws a checkered board inside a 12-pixel margin that holds file letters and rank numbers, and
 * maps between screen pixels and cell indices. When orientation is 1 and flipped is set, every
 * mapping mirrors both axes, so the board is shown rotated by 180 degrees. The constructor derives
 * a darker and a lighter shade from each base color. paintCell uses those shades for bevels or
 * grid lines, then draws the piece, the hover marker and the highlight frame. The margins are
 * repainted only when paint finds dirty set; setCellSize and invalidateAll set it.
 */
package app.chess;

import java.awt.Color;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Image;

public class BoardPanel extends BoardGrid {
  Color[] baseColors = new Color[2];
  Color[] shadowColors = new Color[2];
  Color[] highlightColors = new Color[2];
  boolean raised;
  protected boolean flipped;
  Image[] pieceImages;
  protected int squareWidth;
  protected int squareHeight;
  protected int boardWidth;
  protected int boardHeight;

  boolean dirty = true;

  protected int drawX;
  protected int drawY;
  protected int drawRight;
  protected int drawBottom;
  protected int centerX;
  protected int centerY;

  /**
   * settings.getCellWidth() and getCellHeight() act here as the number of squares across and down.
   */
  public BoardPanel(BoardLayout settings,
                    Color squareA, Color squareB, boolean raised,
                    boolean followCursor, boolean isFlipped,
                    Image[] images, int width, int height) {
    super(settings.getCellWidth(), settings.getCellHeight(), 2, followCursor);
    this.baseColors[0] = squareA;
    this.baseColors[1] = squareB;
    this.raised = raised;
    this.flipped = isFlipped;
    pieceImages = images;
    for (int i = 0; i < 2; i++) {
      // Each shadow channel is the base channel minus 64, floored at 0, and each highlight channel
      // is the base plus 32, capped at 255; base (200,100,40) gives shadow (136,36,0) and
      // highlight (232,132,72).
      shadowColors[i] = new Color(Math.max(baseColors[i].getRed() - 64, 0),
                               Math.max(baseColors[i].getGreen() - 64, 0),
                               Math.max(baseColors[i].getBlue() - 64, 0));
      highlightColors[i] =
        new Color(Math.min(baseColors[i].getRed() + 32, 255),
                  Math.min(baseColors[i].getGreen() + 32, 255),
                  Math.min(baseColors[i].getBlue() + 32, 255));
    }
    // Width is rounded down to a whole multiple of the square count so all squares are equal;
    // width 410 with 8 squares gives 408 and a squareWidth of 51.
    boardWidth = width - width % settings.getCellWidth();
    boardHeight = height - height % settings.getCellHeight();
    squareWidth = boardWidth / settings.getCellWidth();
    squareHeight = boardHeight / settings.getCellHeight();
  }

  /**
   * Sets markX and markY to the cell under a screen point, or sets markX to -1 when the point lies
   * outside the board.
   */
  public void selectAt(int screenX, int screenY) {
    // Removes the 12-pixel margin; with squareWidth 50, screenX 120 gives 108, which is column 2.
    int x = screenX - 12;
    int y = screenY - 12;

    if ((x < 0) || (y < 0)) {
      markX = -1;
      return;
    }
    x /= squareWidth;
    y /= squareHeight;
    if ((x >= columns) || (y >= rows)) {
      markX = -1;
      return;
    }
    if ((orientation == 1) && flipped) {
      // Mirrors the indices when flipped; with 8 columns, column 2 becomes 5.
      x = columns - x - 1;
      y = rows - y - 1;
    }
    markX = x;
    markY = y;
  }

  /**
   * Unlike selectAt, stores the pixel position of the cell's top-left corner, margin included, in
   * markX and markY.
   */
  protected void selectCell(int col, int row) {
    if ((orientation == 1) && flipped) {
      col = columns - col - 1;
      row = rows - row - 1;
    }
    markX = col * squareWidth + 12;
    markY = row * squareHeight + 12;
  }

  protected void handleClick(Event e, int x, int y) {
    // Wraps the selected cell's piece image in a one-square ImageCell and passes it with the event
    // to dispatchToRoot.
    dispatchToRoot(
      new ImageCell(getPieceImage(cells[selectedRow][selectedCol]),
                      squareWidth, squareHeight), e, x, y);
  }

  protected void paintCell(GraphicsContext g, int col, int row) {
    int dispCol = col, dispRow = row;

    if ((orientation == 1) && flipped) {
      dispCol = columns - col - 1;
      dispRow = rows - row - 1;
    }
    drawX = dispCol * squareWidth + 12;
    drawY = dispRow * squareHeight + 12;
    drawRight = (dispCol + 1) * squareWidth - 1 + 12;
    drawBottom = (dispRow + 1) * squareHeight - 1 + 12;

    // Odd sums of displayed column and row use the second color, so the checker pattern follows
    // screen position rather than board position.
    boolean polarity = (dispCol + dispRow) % 2 != 0;

    centerX = drawX + squareWidth/2;
    centerY = drawY + squareHeight/2;
    // The == checks compare Color references, so the single-color style applies only when both
    // squares were given the same object.
    if (isHighlighted(col, row) && (baseColors[0] == baseColors[1])) {
      g.setColor(highlightColors[polarity ? 1 : 0]);
    } else {
      g.setColor(baseColors[polarity ? 1 : 0]);
    }
    g.fillRect(drawX, drawY, squareWidth, squareHeight);
    if (baseColors[0] == baseColors[1]) {
      if (raised) {
        g.setColor(highlightColors[0]);
        g.drawLine(drawX, drawY, drawRight, drawY);
        g.drawLine(drawX, drawY, drawX, drawBottom);
        g.setColor(shadowColors[0]);
        g.drawLine(drawRight, drawBottom, drawX, drawBottom);
        g.drawLine(drawRight, drawBottom, drawRight, drawY);
      } else {
        // The square is engraved with a shadow line through its centre and a highlight line one
        // pixel to the right or below it. Lines on the outer rows and columns start or stop at the
        // centre so the grid stays inside the board.
        g.setColor(shadowColors[0]);
        if (dispCol > 0) {
          g.drawLine(centerX, (dispRow == 0) ? centerY : drawY, centerX,
                      (dispRow == rows - 1) ? (centerY + 1) : drawBottom);
        }
        if (dispRow > 0) {
          g.drawLine((dispCol == 0) ? centerX : drawX, centerY,
                      (dispCol == columns - 1) ? (centerX + 1): drawRight,
                      centerY);
        }
        g.setColor(highlightColors[0]);
        if (dispCol < (columns - 1)) {
          g.drawLine((centerX + 1), (dispRow == 0) ? centerY : drawY,
                      (centerX + 1), (dispRow == rows - 1) ?
                      (centerY + 1) : drawBottom);
        }
        if (dispRow < (rows - 1)) {
          g.drawLine((dispCol == 0) ? centerX : drawX, centerY + 1,
                      (dispCol == columns - 1) ? (centerX + 1): drawRight,
                      centerY + 1);
        }
      }
    }
    Image pieceImage = getPieceImage(cells[row][col]);

    // The selected cell's piece is left out unless alwaysDraw is set.
    if ((pieceImage != null) &&
         ((col != selectedCol) || (row != selectedRow) || alwaysDraw)) {
      int imageHeight = pieceImage.getHeight(null);
      int imageWidth = pieceImage.getWidth(null);

      // Centres the image on the square: a 40-pixel-wide image in a square centred at x 37 is
      // drawn from x 17.
      g.drawImage(getPieceImage(cells[row][col]),
                            centerX - imageWidth/2,
                            centerY - imageHeight/2, null);
    }
    if ((hoverCol == col) && (hoverRow == row) && hovered) {
      if (boxMarker) {
        g.setColor(Color.blue);
        g.drawRect(drawX, drawY, squareWidth - 1, squareWidth - 1);
        g.drawRect(drawX + 1, drawY + 1, squareWidth - 3, squareWidth - 3);
      } else {
        g.setColor(Color.red);
        // Red cross whose arms reach one eighth of a square from the centre.
        g.drawLine(centerX - squareWidth/8, centerY,
                    centerX + squareWidth/8, centerY);
        g.drawLine(centerX, centerY - squareHeight/8,
                    centerX, centerY + squareHeight/8);
      }
    }
    // With two distinct colors, a highlight is a yellow frame two pixels thick along the square's
    // inner edge.
    if ((baseColors[0] != baseColors[1]) && isHighlighted(col, row)) {
      g.setColor(Color.yellow);
      g.drawLine(drawX, drawY, drawRight, drawY);
      g.drawLine(drawX, drawY, drawX, drawBottom);
      g.drawLine(drawRight, drawBottom, drawX, drawBottom);
      g.drawLine(drawRight, drawBottom, drawRight, drawY);
      g.drawLine(drawX + 1, drawY + 1, drawRight - 1, drawY + 1);
      g.drawLine(drawX + 1, drawY + 1, drawX + 1, drawBottom - 1);
      g.drawLine(drawRight - 1, drawBottom - 1, drawX + 1, drawBottom - 1);
      g.drawLine(drawRight - 1, drawBottom - 1, drawRight - 1, drawY + 1);
    }
  }

  public void setCellSize(int cellSize) {
    dirty = true;
    super.setCellSize(cellSize);
  }

  protected Image getPieceImage(int cell) {
    return pieceImages[cell];
  }

  protected void invalidateAll() {
    dirty = true;
    super.invalidateAll();
  }

  /**
   * Fills the four margin strips in black, then writes the labels in white.
   */
  public void paintLabels(GraphicsContext g) {
    FontMetrics metrics = getFontMetrics(Component.DEFAULT_FONT);

    g.setFont(Component.DEFAULT_FONT);
    g.setColor(Color.black);
    g.fillRect(0, 0, 12, boardHeight + 24);
    g.fillRect(12, 0, boardWidth + 12, 12);
    g.fillRect(12, boardHeight + 12, boardWidth, 12);
    g.fillRect(12 + boardWidth, 12, 12, boardHeight + 12);
    g.setColor(Color.white);
    for (int i = 0; i < columns; i++) {
      char[] ca = new char[1];
      // Columns from index 8 on skip one letter, so column 8 is labelled 'j' rather than 'i'.
      int j = (i < 8) ? i : (i + 1);

      ca[0] = (char) ((((orientation == 1) && flipped ?
                                           (columns - 1 - j) : j)) + 'a');
      String s = new String(ca);
      g.drawText(s,
                  12 + i * squareWidth + squareWidth / 2 - metrics.stringWidth(s) / 2,
                  boardHeight + 24 - 1);
    }
    for (int i = 0; i < rows; i++) {
      // Unflipped, the top row is labelled with the row count and the bottom row with 1. The
      // modulo 10 keeps each label to one digit, so a tenth row shows 0.
      g.drawText(Integer.toString((((orientation == 1) && flipped ?
                                        i : rows - 1 - i) + 1) % 10),
                  0, 12 + i * squareHeight + squareHeight / 2 +
                  metrics.getHeight() / 2);
    }
  }

  public void paint(GraphicsContext g) {
    // The squares are painted first and the margins after them; labels are drawn only on the first
    // paint after dirty is set.
    super.paint(g);
    if (dirty) {
      paintLabels(g);
      dirty = false;
    }
  }

  public int getBaseWidth() {
    // The board plus a 12-pixel margin on each side.
    return boardWidth + 24;
  }

  public int getBaseHeight() {
    return boardHeight + 24;
  }
}
