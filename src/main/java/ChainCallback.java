/**
 * TaskCallback decorator that shows the controller's busy indicator on begin and hides it on end
 * or failure, then forwards each event to next. With no next, failures go to controller.showError.
 */
final class ChainCallback implements TaskCallback
{
	private final AppController controller;
	private final TaskCallback next;
	
	public ChainCallback(AppController controller, TaskCallback next)
	{
		this.controller = controller;
		this.next = next;
	}
	
	public final void onEnd()
	{
		controller.hideBusy();
		
		if (next != null)
			next.onEnd();
	}

	public final void onFail(Exception e)
	{
		controller.hideBusy();
		
		if (next != null)
			next.onFail(e);
		else
			controller.showError(e);
	}

	public final void onBegin()
	{
		controller.showBusy();
		
		if (next != null)
			next.onBegin();
	}
}
