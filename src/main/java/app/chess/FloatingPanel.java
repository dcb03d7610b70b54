/*
 * A panel that floats over a host panel. showInParent adds it to the host at 0,0, and
 * closeInParent removes it. Each arrange recenters it in the host unless manual is set.
 */
package app.chess;

public class FloatingPanel extends GridLayoutPanel
{
	GridLayoutPanel host;
	int savedX,savedY;
	boolean dirtyFlag;
	boolean manual=false;


	public FloatingPanel(GridLayoutPanel host) {
		super(true);
		this.host=host;
	}

	public void showInParent() {
        this.host.addAt(this, 0, 0, true);
    }

    public void closeInParent() {
        this.host.removeChild(this);
    }

    // Centers the panel in its host unless it is positioned manually.
    public void arrange() {

    	super.arrange();

        if (!manual) {
        int x = (this.host.getWidth() - this.getWidth())/2;

        int y = (this.host.getHeight() - this.getHeight())/2;

        // Moves only when the centered spot differs, e.g. host 400 wide and panel 100 wide gives x
        // 150.
        if (x != offsetX || y != offsetY)
            super.setBounds(x, y, this.getWidth(), this.getHeight());
        }
    }

}
