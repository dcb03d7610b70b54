/*
 * Draws an image centered in a fixed width-by-height cell. A null image paints nothing, and the
 * offsets go negative when the image is larger than the cell.
 */
package app.chess;

import java.awt.Image;

class ImageCell extends Component {

    Image image;
    int width;
    int height;

    ImageCell(Image image, int width, int height) {
        super(width, height);
        this.image = image;
        this.width = width;
        this.height = height;
    }

    public void paint(GraphicsContext gc) {
        if (image != null)
            gc.drawImage(image, (width - image.getWidth(null)) / 2, (height - image.getHeight(null)) / 2, null);
    }
}
