/*
 * A 12 by 12 component painting its text color as an 8 by 8 square inset 2 pixels.
 */
package app.chess;

import java.awt.Color;

class ColorSwatch extends Component {
	
	ColorSwatch(Color color)
	{
		super(12,12);
		setTextColor(color);
	}

	public void paint(GraphicsContext g)
	{
		super.paint(g);
		g.setColor(getTextColor());
		g.fillRect(2, 2, 8,8);
	}
	
}
