/*
 * Drives the MagicBall game in the emulator through Phone. Each test starts WRAPPER, waits for the
 * alert that ends the licence check, and calls restartApp to reach the game's ListScreen menus. It
 * then presses keys and reads BallCanvas and MagicBall state, some of it private and read by
 * reflection. Every step waits for a screen or a state rather than for a fixed time, so it runs
 * after the events the last key caused. Menu sizes tell the screens apart: four rows for the main
 * menu, five once a game is parked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The game behind the licence check: WRAPPER started, then restartApp(). */
public class GameTest
{
    /**
     * Waits until a ListScreen is current, so the caller sees the menu the last key led to and not
     * one still on its way.
     */
    private static ListScreen menu()
    {
        return Phone.waitFor(ListScreen.class);
    }

    /**
     * Phone.mainMenu returns the WRAPPER, which is returned here as the MagicBall it extends.
     */
    private static MagicBall mainMenu()
    {
        return Phone.mainMenu(Phone.start());
    }

    /**
     * Row 0 of the main menu starts a new game; the BallCanvas returned holds the state the tests
     * read.
     */
    private static BallCanvas newGame()
    {
        Phone.choose(0);
        return Phone.waitFor(BallCanvas.class);
    }

    /**
     * The tune number counts from 1, so tune(m, 2) is element 1 of the private soundPlayers array;
     * a new object there after a hit shows a player was made for it.
     */
    private static Object tune(MagicBall m, int n)
    {
        return ((Object[]) Phone.field(m, MagicBall.class, "soundPlayers"))[n - 1];
    }

    private static int scrollOffset(TextScreen screen)
    {
        return (Integer) Phone.field(screen, TextScreen.class, "scrollOffset");
    }

    @Test
    public void startShowsTheLoadingScreenThenTheMainMenu()
    {
        WRAPPER w = Phone.start();
        Phone.waitFor(javax.microedition.lcdui.Alert.class);
        w.restartApp();
        LoadingScreen loading = Phone.waitFor(LoadingScreen.class);
        // Polls the loading bar's private shownWidth until it passes 200, then expects the
        // four-row main menu.
        Phone.waitUntil("the bar to fill", () -> (Integer) Phone.field(loading, LoadingScreen.class, "shownWidth") > 200);
        assertEquals(4, menu().size());
    }

    @Test
    public void mainMenuMovesAndOpensSettings()
    {
        mainMenu();
        // UP from row 0 wraps to the last row, 3, and DOWN from there wraps back to 0.
        Phone.press(Phone.UP);
        assertEquals(3, menu().getCurrentItem());
        Phone.press(Phone.DOWN);
        assertEquals(0, menu().getCurrentItem());
        // Row 3 opens a two-row settings menu; the right soft key leads back to the four-row main
        // menu.
        Phone.choose(3);
        assertEquals(2, menu().size());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(4, menu().size());
    }

    @Test
    public void theSelectedLastRowIsDrawnOnASmallScreen()
    {
        // On a 128 by 128 screen the last row is selected, the menu is painted into an image, and
        // any pixel in the selection colour 0x248203 shows that row was scrolled into view.
        Phone.mainMenu(Phone.start("128", "128"));
        Phone.press(Phone.UP);
        Image shot = Image.createImage(128, 128);
        menu().paint(shot.getGraphics());
        int[] pixels = new int[128 * 128];
        shot.getRGB(pixels, 0, 128, 0, 0, 128, 128);
        boolean selectedColour = false;
        for (int pixel : pixels)
            selectedColour |= (pixel & 0xFFFFFF) == 0x248203;
        assertTrue(selectedColour);
    }

    @Test
    public void infoTextScreensScrollAndGoBack()
    {
        Phone.mainMenu(Phone.start("176", "220"));
        // Row 2 opens a four-row info menu, whose row 1 is a scrolling TextScreen.
        Phone.choose(2);
        assertEquals(4, menu().size());
        Phone.choose(1);
        TextScreen help = Phone.waitFor(TextScreen.class);
        // Two DOWN presses bring scrollOffset to 2 and one UP to 1, so each press moves one step.
        Phone.pressRepeatedly(Phone.DOWN, 2);
        assertEquals(2, scrollOffset(help));
        Phone.press(Phone.UP);
        assertEquals(1, scrollOffset(help));
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(4, menu().size());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, menu().getCurrentItem());
    }

    @Test
    public void hitScoresAndPlaysTheTuneWhileTheSceneryMovesBeforeAndAfterAPause() throws InterruptedException
    {
        MagicBall m = mainMenu();
        BallCanvas b = newGame();
        // The boat's x before the hit; a change shows the scenery moves while the game plays.
        int boat = b.anim_indianboat_x;
        Object tune = tune(m, 2);
        Phone.hit(b);
        assertEquals(100, b.state.points);
        assertNotSame(tune, tune(m, 2));
        assertTrue(b.anim_indianboat_x != boat);
        // Right soft pauses; three seconds later row 0 resumes, and the boat must move again, so
        // the animation restarts.
        Phone.press(Phone.RIGHT_SOFT);
        Thread.sleep(3000);
        Phone.choose(0);
        int parked = b.anim_indianboat_x;
        Phone.waitUntil("the boat to move", () -> b.anim_indianboat_x != parked);
    }

    @Test
    public void missAtNoPointsVibratesAndEndsTheGame()
    {
        mainMenu();
        BallCanvas b = newGame();
        Phone.miss(b);
        // A miss at 0 points goes to -100 and mode 5. The vibration is seen only as the line
        // DeviceControl prints, which Phone.printed keeps. The ended game is not parked, so the
        // four-row main menu follows.
        assertEquals(-100, b.state.points);
        assertTrue(Phone.printed().indexOf("DeviceControl.startVibra") >= 0);
        assertEquals(5, b.state.mode);
        assertEquals(4, menu().size());
    }

    @Test
    public void levelsStartAGameAtTheirStage()
    {
        mainMenu();
        // Row 1 opens the five-row levels menu, and its row 2 starts a game at stage 3.
        Phone.choose(1);
        assertEquals(5, menu().size());
        Phone.choose(2);
        assertEquals(3, Phone.waitFor(BallCanvas.class).state.stage);
    }

    @Test
    public void pauseParksTheGameAndResumeContinuesIt()
    {
        mainMenu();
        BallCanvas b = newGame();
        Phone.hit(b);
        // Pausing shows the five-row menu, whose row 0 resumes the very same canvas with its 100
        // points, so the next hit makes 200.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(5, menu().size());
        Phone.choose(0);
        assertSame(b, Phone.waitFor(BallCanvas.class));
        assertFalse(b.state.over);
        Phone.hit(b);
        assertEquals(200, b.state.points);
    }

    /** As MicroEmulator pauses the MIDlet when its window is minimised, and starts it again after. */
    private static void minimiseAndRestore() throws Exception
    {
        // pauseApp then startApp, the two calls the emulator makes around a minimised window.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
    }

    @Test
    public void aPauseFromThePhoneKeepsTheLicenceMenuAndParksTheGame() throws Exception
    {
        WRAPPER w = Phone.start();
        Phone.waitFor(javax.microedition.lcdui.Alert.class);
        // Minimised during the licence alert, the MIDlet still lets Phone.mainMenu reach the game
        // afterwards.
        minimiseAndRestore();
        Phone.mainMenu(w);
        BallCanvas b = newGame();
        Phone.hit(b);
        // Minimising during a game parks it as the pause key does: the five-row menu comes up and
        // row 0 resumes the same canvas at 100 points.
        minimiseAndRestore();
        assertEquals(5, menu().size());
        Phone.choose(0);
        assertSame(b, Phone.waitFor(BallCanvas.class));
        assertEquals(100, b.state.points);
    }

    @Test
    public void resumeShiftsTheOtherEntriesDownByOne()
    {
        mainMenu();
        BallCanvas b = newGame();
        Phone.hit(b);
        // With resume at row 0, levels moves to row 2 and New Game to row 1; the messages name the
        // entry each check expects.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.choose(2);
        assertEquals("Levels", 5, menu().size());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.choose(1);
        Phone.waitFor(BallCanvas.class);
        // After New Game, the points read through b are 0 again.
        assertEquals("New Game", 0, b.state.points);
    }

    @Test
    public void soundAndVibrationOffAreObeyed()
    {
        MagicBall m = mainMenu();
        // This path through the settings turns sound and vibration off; right soft returns to the
        // main menu.
        Phone.choose(3);
        Phone.choose(0);
        Phone.choose(1);
        Phone.choose(1);
        Phone.choose(1);
        Phone.press(Phone.RIGHT_SOFT);
        BallCanvas b = newGame();
        Object tune = tune(m, 2);
        Phone.hit(b);
        // With sound off a hit makes no new player. The miss takes 100 back to 0 and prints no
        // startVibra line.
        assertSame(tune, tune(m, 2));
        Phone.miss(b);
        assertEquals(0, b.state.points);
        assertTrue(Phone.printed().indexOf("DeviceControl.startVibra") < 0);
    }

    @Test
    public void nextStartBringsBackSettingsHighScoreAndTheParkedGame()
    {
        mainMenu();
        BallCanvas b = newGame();
        Phone.hit(b);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.choose(4);
        Phone.choose(0);
        Phone.choose(1);
        // Two right soft presses lead out to the controller's MenuCanvas, where FIRE ends the
        // MIDlet. The next start in the same emulator then reads the record store.
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        Phone.waitFor(MenuCanvas.class);
        Phone.press(Phone.FIRE);

        // startAgain keeps the record store, so the five-row menu shows the parked game was found.
        Phone.mainMenu(Phone.startAgain());
        assertEquals(5, menu().size());
        Phone.choose(4);
        Phone.press(Phone.UP);
        Phone.choose(0);
        // Row 1, Sound Off, is selected on opening, so the setting was kept.
        assertEquals("Sound Off", 1, menu().getCurrentItem());
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        Phone.choose(3);
        Phone.press(Phone.UP);
        Phone.choose(0);
        TextScreen highScore = Phone.waitFor(TextScreen.class);
        // The first line of the high score screen is "100 ", the score of the parked game.
        assertEquals("100 ", ((String[]) Phone.field(highScore, TextScreen.class, "lines"))[0]);
        Phone.press(Phone.LEFT_SOFT, Phone.RIGHT_SOFT);
        Phone.choose(0);
        assertEquals(100, Phone.waitFor(BallCanvas.class).state.points);
    }

    @Test
    public void tenthHitRaisesTheStageAndTheBonusRoundPaysForTheSecondBall()
    {
        mainMenu();
        BallCanvas b = newGame();
        Phone.waitUntil("the pick", () -> b.state.mode == 3);
        // Setting stageProgress to 10 during the pick makes the next hit the tenth. That hit
        // raises the stage to 2, restarts progress at 1 and begins a bonus round in mode 6.
        b.state.stageProgress = 10;
        Phone.hit(b);
        assertEquals(2, b.state.stage);
        assertEquals(1, b.state.stageProgress);
        assertTrue(b.state.bonusRound);
        assertEquals(6, b.state.mode);
        Phone.waitUntil("the pick", () -> b.state.mode == 3);
        // The second ball lies under another shell; picking it takes the points from 100 to 200
        // and ends the bonus round.
        assertTrue(b.state.secondBallHolder != b.state.ballHolder);
        Phone.pick(b, b.state.secondBallHolder);
        assertEquals(200, b.state.points);
        assertFalse(b.state.bonusRound);
    }
}
