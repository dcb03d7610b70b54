/*
 * Builds an arrow-shaped polygon whose tip points up, down, left or right, placed at (x, y). The
 * shape is first traced in a width-by-height box and then mapped point by point for the
 * orientation.
 */
package app.chess;

import java.awt.Polygon;

public class TabShapes {

    public static Polygon createTabPolygon(int x, int y, int width, int height, int orientation) {
        // For width 12 and height 20, collar is 2 and middle is 10. That gives the upward outline
        // (6,0), (11,9), (9,9), (9,19), (2,19), (2,9), (0,9), closed back at the tip.
        int collar = width / 6;
        int middle = height / 2;
        Polygon tabPolygon = new Polygon();
        tabPolygon.addPoint(width / 2, 0);
        tabPolygon.addPoint(width - 1, middle - 1);
        tabPolygon.addPoint(width - collar - 1, middle - 1);
        tabPolygon.addPoint(width - collar - 1, height - 1);
        tabPolygon.addPoint(collar, height - 1);
        tabPolygon.addPoint(collar, middle - 1);
        tabPolygon.addPoint(0, middle - 1);
        tabPolygon.addPoint(width / 2, 0);
        Polygon result = new Polygon();
        // 按方向旋转或翻转并平移到 (x, y)
        for (int i = 0; i < tabPolygon.npoints; i++) {
            // 0 keeps the tip up and 2 mirrors it to point down. 3 swaps the axes so the tip
            // points left, and any other value points it right. Orientation 3 and the default
            // cases occupy a box that is height wide and width tall.
            switch (orientation) {
            default:
                result.addPoint(x + (height - tabPolygon.ypoints[i] - 1), y + tabPolygon.xpoints[i]);
                break;
            case 0:
                result.addPoint(x + tabPolygon.xpoints[i], y + tabPolygon.ypoints[i]);
                break;
            case 2:
                result.addPoint(x + tabPolygon.xpoints[i], y + (height - tabPolygon.ypoints[i] - 1));
                break;
            case 3:
                result.addPoint(x + tabPolygon.ypoints[i], y + (width - tabPolygon.xpoints[i] - 1));
                break;
            }
        }
        return result;
    }
}
