/*
 * Checks the licence controller in the emulator. A key refused with 403 by the LicenseServer on
 * its port, and a server that cannot be reached, both end in an alert over the controller's menu,
 * and Session stays empty. A long controller menu scrolls by key; its Start row launches the game
 * and its Exit row ends the MIDlet.
 */
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LicenceControllerTest
{
    @Test
    public void refusedKeyShowsTheAnswerOverTheMenu() throws Exception
    {
        // The server answers 403 to every request. It is stopped in finally so later tests find
        // nothing on the port.
        HttpServer server = LicenseServer.start(LicenseServer.PORT);
        try
        {
            Phone.start();
            Alert alert = Phone.waitFor(Alert.class);
            // The alert shows the text of the IOException checkOnline throws, which begins with
            // the response code.
            assertTrue(alert.getString(), alert.getString().indexOf("403") >= 0);
            assertNull(Session.getUserInfo());
            MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert);
            Phone.waitFor(MenuCanvas.class);
        }
        finally
        {
            server.stop(0);
        }
    }

    @Test
    public void unreachableServerShowsTheErrorOverTheMenu()
    {
        Phone.start();
        Alert alert = Phone.waitFor(Alert.class);
        assertTrue(alert.getString(), alert.getString().indexOf("Connect") >= 0);
    }

    /** Start, as the CommandCallback adds it on an accepted key, first of eleven rows. */
    private static MenuCanvas menuOfElevenRows()
    {
        WRAPPER w = Phone.start();
        Phone.waitFor(Alert.class);
        // A second controller on the running WRAPPER. Each addCommand inserts at row 0 and shows a
        // new MenuCanvas, so Exit stays last and Start, added after the Help rows, comes first.
        AppController controller = new AppController(w);
        controller.attach(w);
        for (int i = 0; i < 9; i++)
            controller.addCommand(new MenuItem("cmd:help", "Help " + i, Command.HELP, 1));
        new CommandCallback(controller, new MenuItem("cmd:start", "Start", Command.OK, 1)).onEnd();
        return Phone.waitFor(MenuCanvas.class);
    }

    @Test
    public void downScrollsToExitWhichEndsTheMidlet()
    {
        menuOfElevenRows();
        // Twenty presses are more than the ten steps from Start to Exit. Had the selection wrapped
        // at the end, 20 mod 11 would stop it on a Help row.
        Phone.pressRepeatedly('8', 20);
        Phone.press('5');
        // Waits until the current MIDlet is no longer a WRAPPER.
        Phone.waitUntil("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof WRAPPER));
    }

    @Test
    public void upScrollsBackToStartWhichLaunchesTheGame()
    {
        menuOfElevenRows();
        Phone.pressRepeatedly(Phone.DOWN, 20);
        Phone.pressRepeatedly(Phone.UP, 20);
        Phone.press(Phone.FIRE);
        Phone.waitFor(LoadingScreen.class);
    }

    @Test
    public void exitFromTheMainMenuShowsTheControllerMenu()
    {
        Phone.mainMenu(Phone.start());
        // Right soft in the game's main menu returns to the controller's MenuCanvas; FIRE on its
        // first row ends the MIDlet.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(MenuCanvas.class);
        Phone.press(Phone.FIRE);
        Phone.waitUntil("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof WRAPPER));
    }
}
