/*
 * Ties a ViewController to an AppletBase, reporting enabled only while the controller is active
 * and handing errors to it.
 */
package app.chess;

class CheckTask extends ViewController
{
	AppletBase controller;

	CheckTask(AppletBase controller)
	{
		super(controller, 15);
		this.controller=controller;
	}
	
	public boolean isEnabled()
	{
		return controller.isActive();
	}
	
	public void reportError(Throwable e)
	{
		this.controller.handleError(e);
	}
}
