/*
 * Shows a polygon from TabShapes at the origin. It always paints its background, and when filled
 * it fills the polygon in the text color and outlines it in black. Its base size comes from the
 * constructor's dimensions, swapped for odd shape types, and setFilled revalidates so the change
 * is redrawn.
 */
package app.chess;

import java.awt.Color;
import java.awt.Polygon;

public class PolygonShape extends Component
{
	Polygon shape;
	int shapeWidth,shapeHeight;
	boolean filled;
	
	public PolygonShape(int shapeType, int width, int height)
	{
      // odd shape types are rotated, so width and height swap
      if (shapeType % 2 ==0)
      {
    	  this.shapeWidth=width;
    	  this.shapeHeight=height;
      }
      else
      {
    	  this.shapeWidth=height;
    	  this.shapeHeight=width;
      }

        // The outline uses the unswapped width and height plus the shape type; only the reported
        // base size uses the swapped pair.
        shape =TabShapes.createTabPolygon(0,0 ,width,height,shapeType);
      setTextColor(Color.cyan.darker());
	}
	
	public synchronized void setFilled(boolean filled)
	{
		this.filled =filled;
		this.revalidate();
	}
	
	public synchronized void paint(GraphicsContext g)
	{
		paintBackground(g);
		if (filled)
		{
	      g.setColor(getTextColor());
	      g.fillPolygon(shape);
	      g.setColor(Color.black);
	      g.drawPolygon(shape);
		}
  }

	public int getBaseWidth()
	{
		return shapeWidth;
	}
	public int getBaseHeight()
	{
		return shapeHeight;
	}
}
