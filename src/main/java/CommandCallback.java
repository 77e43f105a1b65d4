/*
 * TaskCallback that adds one command to the controller when a task ends and passes failures to
 * controller.handleError. Begin does nothing.
 */
import javax.microedition.lcdui.Command;

final class CommandCallback implements TaskCallback
{
	private final AppController controller;
	private final Command command;
	
	public CommandCallback(AppController controller, Command command)
	{
		this.controller = controller;
		this.command = command;
	}
	
	public final void onEnd()
	{
		controller.addCommand(command);
	}

	public final void onBegin()
	{
	}

	public final void onFail(Exception e)
	{
		controller.handleError(e);
	}
}
