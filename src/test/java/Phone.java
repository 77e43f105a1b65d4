import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs WRAPPER in MicroEmulator's headless mode as the phone starts it, presses its keys and
 * keeps what it prints.
 */
final class Phone
{
    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    static
    {
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream()
        {
            public void write(int b)
            {
                console.write(b);
                printed.write(b);
            }
        }, true));
    }

    static String printed()
    {
        return printed.toString();
    }

    /**
     * A new emulator running WRAPPER, with an empty record store and nothing printed yet. The game
     * thread of an earlier test's MIDlet is stopped, as destroyApp stops it.
     */
    static WRAPPER start()
    {
        return start("240", "320");
    }

    static WRAPPER start(String width, String height)
    {
        if (MIDletBridge.getCurrentMIDlet() instanceof MagicBall)
        {
            BallCanvas game = ((MagicBall) MIDletBridge.getCurrentMIDlet()).gameScreen;
            if (game != null)
                game.thread = null;
        }
        Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", width, height, "--propertiesjad", "MagicBall.jad", "WRAPPER" });
        MIDletBridge.getRecordStoreManager().deleteStores();
        printed.reset();
        return (WRAPPER) MIDletBridge.getCurrentMIDlet();
    }

    /** WRAPPER once more in the same emulator, which keeps its record store. */
    static WRAPPER startAgain()
    {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return (WRAPPER) MIDletBridge.getCurrentMIDlet();
    }

    /** Lets the licence check of a started WRAPPER end, then goes behind it to the game's main menu. */
    static WRAPPER mainMenu(WRAPPER w)
    {
        waitFor(javax.microedition.lcdui.Alert.class);
        w.restartApp();
        waitFor(ListScreen.class);
        return w;
    }

    static Displayable current()
    {
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        return m == null ? null : Display.getDisplay(m).getCurrent();
    }

    static <T> T waitFor(Class<T> type)
    {
        waitUntil(type.getName() + " shown", () -> type.isInstance(current()));
        return type.cast(current());
    }

    static void waitUntil(String what, java.util.function.BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what + "; shown: " + current());
            sleep(20);
        }
    }

    /** Presses and releases a key, then waits until the events it caused have run. */
    static void press(int... keys)
    {
        for (int key : keys)
        {
            DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
            access.keyPressed(key);
            access.keyReleased(key);
            settle();
            settle();
        }
    }

    /** Moves down a ListScreen to the row and selects it. */
    static void choose(int row)
    {
        ListScreen list = waitFor(ListScreen.class);
        for (int i = 0; i < 20 && list.getCurrentItem() != row; i++)
            press(DOWN);
        press(FIRE);
    }

    static void pressRepeatedly(int key, int times)
    {
        for (int i = 0; i < times; i++)
            press(key);
    }

    private static void settle()
    {
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        boolean[] ran = new boolean[1];
        Display.getDisplay(m).callSerially(() -> ran[0] = true);
        waitUntil("the event queue", () -> ran[0] || MIDletBridge.getCurrentMIDlet() != m);
    }

    static void hit(BallCanvas b)
    {
        waitUntil("the pick", () -> b.state.mode == 3);
        pick(b, b.state.ballHolder);
    }

    static void miss(BallCanvas b)
    {
        pick(b, emptyShell(b));
    }

    /** Presses key 1, 2 or 3 of the given shell in the pick and waits for the outcome. */
    static void pick(BallCanvas b, int shell)
    {
        press(Canvas.KEY_NUM1 + shell);
        waitUntil("the outcome", () -> b.state.mode == 4);
        waitUntil("the next round", () -> b.state.mode != 4);
    }

    /** A shell that holds no ball. */
    static int emptyShell(BallCanvas b)
    {
        waitUntil("the pick", () -> b.state.mode == 3);
        int shell = 0;
        while (shell == b.state.ballHolder || (b.state.bonusRound && shell == b.state.secondBallHolder))
            shell++;
        return shell;
    }

    static Object field(Object owner, Class<?> declaring, String name)
    {
        try
        {
            Field f = declaring.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    private static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
            throw new AssertionError(e);
        }
    }
}
