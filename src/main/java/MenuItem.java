/*
 * Command subclass that also carries a name, a value and a key string. MenuCanvas chooses each
 * row's icon from the key and hands the item to the controller when it is chosen. Both public
 * constructors forward to one private constructor, and the short form leaves name and value null.
 */
import javax.microedition.lcdui.Command;

final class MenuItem extends Command
{
	private final String name;
	private final String value;
	private final String key;
	private final Runnable action;

	private MenuItem(String name, int commandType, int priority, String key, String value, String label, Runnable action)
	{
		super(label, commandType, priority);
		this.name = name;
		this.key = key;
		this.value = value;
		this.action = null;
	}

	public MenuItem(String name, int commandType, int priority, String key, String value, String cmdName)
	{
		this(name, commandType, priority, key, value, cmdName, null);
	}

	public MenuItem(String key, String cmdName, int commandType, int priority)
	{
		this(null, commandType, priority, key, null, cmdName, null);
	}

	public final String getName()
	{
		return name;
	}

	public final String getValue()
	{
		return value;
	}

	public final String getKey()
	{
		return key;
	}

	public final Runnable getAction()
	{
		return action;
	}

}
