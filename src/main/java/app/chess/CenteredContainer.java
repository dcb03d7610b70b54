/*
 * Lays out its children, then centers itself within its parent.
 */
package app.chess;

public class CenteredContainer extends GridLayoutPanel
{

	public void arrange()
	{
		super.arrange();
		setLocation((getParent().getWidth()-getBaseWidth())/2,(getParent().getHeight()-getBaseHeight())/2  );
	}
}
