/**
 * Runnable template: run calls the optional TaskCallback's onBegin, then the subclass's execute,
 * then onEnd. An exception from any of these goes to onFail instead.
 */
class BackgroundTask implements Runnable
{
	protected final AppController controller;
	private TaskCallback listener;

	public BackgroundTask(AppController controller)
	{
		this.controller = controller;
	}

	public final void run()
	{
		try
		{
			if (listener != null)
				listener.onBegin();
	
			execute();
	
			if (listener != null)
				listener.onEnd();
		}
		catch (Exception e)
		{
			if (listener != null)
				listener.onFail(e);
		}
	}

	protected void execute() throws Exception
	{
	}

	public final void setListener(TaskCallback listener)
	{
		this.listener = listener;
	}
}
