import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.midlet.MIDlet;

/**
 * Licence controller. Shows a MenuCanvas of its MenuItems and checks the licence key with the
 * server named by the License-Server application property. Start joins the menu only once the
 * server has accepted the key; it hands over to the attached WRAPPER.
 */
final class AppController
{
	private final MIDlet midlet;
	private final Display display;
	private final Vector items = new Vector();
	private String licenseKey;
	private WRAPPER wrapper;
	private MenuCanvas menu;

	public AppController(MIDlet midlet)
	{
		this.midlet = midlet;
		this.display = Display.getDisplay(midlet);
		items.addElement(new MenuItem("cmd:exit", "Exit", Command.EXIT, 1));
	}

	public final MIDlet getMIDlet()
	{
		return midlet;
	}

	public final void setLicenseKey(String licenseKey)
	{
		this.licenseKey = licenseKey;
	}

	public final void attach(WRAPPER wrapper)
	{
		this.wrapper = wrapper;
	}

	public final void run()
	{
		MenuItem[] array = new MenuItem[items.size()];
		items.copyInto(array);
		menu = new MenuCanvas(this, array);
		display.setCurrent(menu);
	}

	/**
	 * Shows the menu, then sends the key to the licence server on a thread of its own. An answer
	 * other than 200 OK, or no answer, ends in handleError.
	 */
	public final void checkOnline()
	{
		run();
		BackgroundTask task = new BackgroundTask(this)
		{
			protected void execute() throws Exception
			{
				HttpConnection c = (HttpConnection) Connector.open(midlet.getAppProperty("License-Server") + "?key=" + licenseKey);
				try
				{
					if (c.getResponseCode() != HttpConnection.HTTP_OK)
						throw new IOException(c.getResponseCode() + " " + c.getResponseMessage());
					Session.setUserInfo(new String[] { c.getHeaderField("User-Name"), c.getHeaderField("User-Email"), c.getHeaderField("User-Id") });
				}
				finally
				{
					c.close();
				}
			}
		};
		task.setListener(new ChainCallback(this, new CommandCallback(this, new MenuItem("cmd:start", "Start", Command.OK, 1))));
		new Thread(task).start();
	}

	public final void showBusy()
	{
		Form busy = new Form(AppStrings.appTitle);
		busy.append(new Gauge("Checking licence...", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING));
		display.setCurrent(busy);
	}

	public final void hideBusy()
	{
		display.setCurrent(menu);
	}

	/**
	 * The alert goes back to the screen shown when it comes up: the menu, once hideBusy has run.
	 */
	public final void showError(Exception e)
	{
		Alert alert = new Alert(AppStrings.appTitle, e.toString(), null, AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		display.setCurrent(alert);
	}

	public final void handleError(Exception e)
	{
		showError(e);
	}

	/**
	 * The command becomes the first row of a new menu.
	 */
	public final void addCommand(Command command)
	{
		items.insertElementAt(command, 0);
		run();
	}

	public final void launch(MenuItem item)
	{
		if ("cmd:start".equals(item.getKey()))
			wrapper.restartApp();
		else if ("cmd:exit".equals(item.getKey()))
			wrapper.exitApp();
	}

	/**
	 * Reads a decimal number, or a hexadecimal one after "0x"; a missing or unreadable value gives
	 * defaultValue.
	 */
	public static int parseInt(String value, int defaultValue)
	{
		try
		{
			return value.startsWith("0x") ? Integer.parseInt(value.substring(2), 16) : Integer.parseInt(value);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}

	public static boolean parseBoolean(String value, boolean defaultValue)
	{
		if ("true".equals(value))
			return true;
		if ("false".equals(value))
			return false;
		return defaultValue;
	}
}
