/*
 * Runs a shell-and-ball guessing game as a MIDlet: it loads saved state, builds list menus and
 * text screens, and reacts to commands. showScreen switches the display and records currentScreen,
 * and commandAction reads that value to decide what a command means, so both must agree on the
 * screen codes. One GameState object is shared with the BallCanvas. It is saved through
 * GameStorage on setting changes and at exit, and is pulled back from the canvas when a game is
 * paused. Sound comes from one MIDI player per stage index, which playSound restarts.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class MagicBall extends MIDlet implements CommandListener {

    // screen ids for showScreen
    private static final int ID_PROGRESS = 0;
    static final int ID_MAIN_MENU = 1;
    private static final int ID_HELP = 10;
    private static final int ID_ABOUT_US = 11;
    private static final int ID_HIGH_SCORE = 12;
    private static final int ID_DISCLAIMER = 13;
    private static final int ID_INFO_MENU = 14;
    private static final int ID_NEWGAME = 20;
    private static final int ID_RESUME = 21;
    /**
     * The settings, sound, vibration and level ids are also stored directly in currentScreen. They
     * are 31 and above, so they never collide with the SCR_ values 0 to 3 in commandAction's
     * switch.
     */
    private static final int ID_SETTINGS_MENU = 31;
    private static final int ID_SOUND_MENU = 32;
    private static final int ID_VIBRATION_MENU = 33;
    private static final int ID_LEVEL_MENU = 41;

    // menu ids for buildMenu
    private static final int MENU_MAIN = 1;
    private static final int MENU_SETTINGS = 2;
    private static final int MENU_SOUND = 3;
    private static final int MENU_VIBRATION = 4;
    private static final int MENU_LEVELS = 5;
    private static final int MENU_INFO = 6;

    // values of currentScreen
    private static final int SCR_MAIN_MENU = 0;
    /**
     * All four text screens (help, about, high score, disclaimer) share this value, so OK on any
     * of them leads back to the info menu.
     */
    private static final int SCR_HELP = 1;
    private static final int SCR_GAME = 2;
    private static final int SCR_INFO_MENU = 3;

    private Display display;
    public BallCanvas gameScreen;
    LoadingScreen progressScreen;
    /**
     * The one game model: settings flags, the parked game and the high score. pauseGame replaces
     * it with the canvas's model.
     */
    private GameState gameData;
    private Image backgroundImage;
    private Image iconImage;
    /**
     * It is -1 while loading, so commandAction ignores every command. Otherwise it holds an SCR_
     * value or one of the settings-area ID_ values.
     */
    private int currentScreen;
    /**
     * When true, the main menu starts with Resume, which shifts every other entry down by one;
     * commandAction subtracts that shift again.
     */
    boolean hasSavedGame;
    boolean menuNeedsRebuild;
    /**
     * Set only at the end of startApp, so if startApp throws before then, the next call builds
     * everything again.
     */
    boolean initialized;
    boolean menuLoaded;
    private ListScreen mainMenu;
    /**
     * One list is reused for the settings, sound, vibration, level and info menus; buildMenu
     * empties and refills it each time.
     */
    private ListScreen settingsMenu;
    private ListScreen infoMenu;
    private Command okCommand;
    private Command backCommand;
    private Command selectCommand;
    private Command exitCommand;
    private TextScreen helpScreen;
    private TextScreen aboutScreen;
    private TextScreen highScoreScreen;
    private TextScreen disclaimerScreen;
    /**
     * These are parallel arrays indexed by stage - 1 in playSound. A player slot stays null if its
     * player could not be created.
     */
    private String[] soundFiles;
    private Player[] soundPlayers;
    private VolumeControl[] volumeControls;



    /**
     * Parks a running game: it takes the canvas's current model as gameData so that Resume
     * continues from it. On the first park it flags the main menu for a rebuild so the Resume
     * entry appears. A game already over is left alone, with no screen change.
     */
    public final void pauseGame() {
        if (!gameData.over)
        {
            gameData = gameScreen.getModel();
            if (!hasSavedGame) {
                hasSavedGame = true;
                menuNeedsRebuild = true;
            }
            showScreen(ID_MAIN_MENU);
        }
    }

    /**
     * Puts the fields back to their start values and creates the commands and sound arrays that
     * startApp uses, so it must run before startApp; WRAPPER.restartApp calls it for that.
     * Clearing initialized makes the next startApp build everything again.
     */
    public final void initFields() {
        hasSavedGame = false;
        menuNeedsRebuild = true;
        initialized = false;
        menuLoaded = false;
        mainMenu = null;
        settingsMenu = null;
        infoMenu = null;
        okCommand = new Command("Ok", Command.OK, 2);
        backCommand = new Command("Back", Command.CANCEL, 1);
        selectCommand = new Command("Select", Command.OK, 1);
        exitCommand = new Command("Exit", Command.CANCEL, 2);
        helpScreen = null;
        aboutScreen = null;
        highScoreScreen = null;
        disclaimerScreen = null;


        // The order matters: playSound(n) plays soundFiles[n - 1], so 1 is welcome.mid and 4 is
        // game_over.mid.
        soundFiles = new String[]{"welcome.mid", "congratulations.mid", "stage_clear.mid", "game_over.mid"};
        soundPlayers = new Player[soundFiles.length];
        volumeControls = new VolumeControl[soundFiles.length];
    }

    // functions from MIDlet
    protected void startApp() {
        // Once everything is built, a return from pauseApp keeps the screens and the parked game.
        if (initialized) {
            return;
        }
        display = Display.getDisplay(this);
        gameData = new GameState();
        // The loaded state is in place before the first screen; showScreen(ID_PROGRESS) already
        // reads soundOff through playSound.
        gameData = GameStorage.load(gameData);

        // A stored score of 0 or more counts as a game to resume, so Resume is listed.
        if (gameData.points >= 0) {
            hasSavedGame = true;
        }

        // The loading screen must exist before showScreen(ID_PROGRESS) puts it on the display.
        progressScreen = new LoadingScreen(this);
        try {
            // If one player fails, the exception ends the loop, leaving that slot and all later
            // ones null; playSound then stays silent for those stages.
            for (int i = 0; i < soundPlayers.length; i++) {
                soundPlayers[i] = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/" + soundFiles[i])), "audio/midi");
            }


        } catch (Exception e) {
        }
        showScreen(ID_PROGRESS);

        try {
            // A failed image load leaves the image null, and that null is passed on to the menus
            // and text screens.
            backgroundImage = Image.createImage("/I-dont-know-which-screen.jpg");
            iconImage = Image.createImage("/Icon.png");
        } catch (Exception e) {
        }

        // a player is created for each MIDI file; the players are not kept
        try {
            Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/welcome.mid")), "audio/midi");
            Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/stage_clear.mid")), "audio/midi");
            Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/congratulations.mid")), "audio/midi");
            Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/game_over.mid")), "audio/midi");

        } catch (Throwable mediaLoadException) {
        }


        // create menus
        mainMenu = new ListScreen(this, "MENU", backgroundImage, iconImage);
        // The second argument picks the slot: each menu puts Exit or Back in slot 1 and Select in
        // slot 0.
        mainMenu.setSoftKey(exitCommand, 1);
        mainMenu.setSoftKey(selectCommand, 0);
        // Each build step adds to the loading screen's progress (5, 2, 1 and 1 here).
        progressScreen.addProgress(5);
        // The canvas receives the loaded gameData, so it is built only after GameStorage.load.
        gameScreen = new BallCanvas(this, gameData);
        progressScreen.addProgress(2);
        settingsMenu = new ListScreen(this, "submenu", backgroundImage, iconImage);
        settingsMenu.setSoftKey(backCommand, 1);
        settingsMenu.setSoftKey(selectCommand, 0);
        progressScreen.addProgress(1);
        infoMenu = new ListScreen(this, "submenu", backgroundImage, iconImage);
        infoMenu.setSoftKey(backCommand, 1);
        infoMenu.setSoftKey(selectCommand, 0);
        progressScreen.addProgress(1);

        initialized = true;
    }

    /**
     * A running game is parked behind the Resume entry, as when the game screen is hidden. There is
     * no canvas yet while the license controller runs.
     */
    protected void pauseApp() {
        if (gameScreen != null) {
            pauseGame();
        }
    }

    /**
     * Ends the game, saves gameData and hands control to WRAPPER.checkLicense. That call ends a
     * plain MagicBall itself and runs the license controller for a WRAPPER; destroyApp never calls
     * notifyDestroyed directly.
     */
    protected void destroyApp(boolean unconditional) {
        // Marked over first, so a later pauseGame leaves this game alone.
        gameData.over = true;
        // Mode 4 gets a one-second wait before the save; an interruption ends the wait early.
        if (gameData.mode == 4) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }

        }


        GameStorage.save(gameData);


        // The canvas is null if exit comes before startApp built it. Otherwise its own state is
        // marked over and its thread reference is dropped.
        if (gameScreen != null) {
            if (gameScreen.state != null) {
                gameScreen.state.over = true;
            }
            gameScreen.thread = null;
        }
        WRAPPER.checkLicense(this);

    }

    // functions for accessing native features
    public final void vibrate() {
        if (!gameData.vibrationOff) {
            try {
                DeviceControl.startVibra(50, 1000);
            } catch (Exception e) {
            }
        }


    }

    /**
     * Sets backlight 0 to level 90 of 100; any failure is ignored.
     */
    private static void turnOnLights() {
        try {
            DeviceControl.setLights(0, 90);
        } catch (Exception e) {
        }
    }

    /**
     * stage is 1-based (1 to 4). A stage outside 1 to 4 still stops all players, then the index
     * failure is swallowed, so the call ends in silence.
     */
    public final void playSound(int stage) {
        // With sound off, the call returns without touching any player.
        if (!gameData.soundOff) {
            try {

                // Stops every other player first; for example, playSound(3) deallocates and stops
                // slots 0, 1 and 3 and keeps slot 2.
                for (int i = 0; i < soundPlayers.length; i++) {
                    if (stage - 1 != i) {
                        if (soundPlayers[i] != null) {
                            soundPlayers[i].deallocate();
                            soundPlayers[i].stop();
                        }
                    }
                }
                // A tune already playing is left running. Otherwise the slot's player is closed
                // and rebuilt from the resource, realized so its VolumeControl can be fetched, set
                // to full volume and started. A null slot throws here, and the exception is
                // swallowed.
                if (soundPlayers[stage - 1].getState() != Player.STARTED) {
                    soundPlayers[stage - 1].close();
                    soundPlayers[stage - 1] = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/" + soundFiles[stage - 1])), "audio/midi");
                    soundPlayers[stage - 1].realize();
                    volumeControls[stage - 1] = (VolumeControl) soundPlayers[stage - 1].getControl("VolumeControl");
                    if (volumeControls[stage - 1] != null) {
                        volumeControls[stage - 1].setLevel(100);
                    }
                    soundPlayers[stage - 1].start();

                }
            } catch (Exception e) {
            }

        }
    }

    // screen handling
    private void buildMenu(int id) {
        switch (id) {
            case MENU_MAIN:
                // the main menu is only rebuilt when its entries have changed
                if (!menuNeedsRebuild) {
                    return;
                }

                // or else build menu
                for (int i = 0, c = mainMenu.size(); i < c; i++) {
                    mainMenu.removeItem(0);
                }
                System.gc();

                try {
                    // Resume is item 0 only when a game is parked, which moves New Game to index
                    // 1.
                    if (hasSavedGame) {
                        mainMenu.addItem("Resume", Image.createImage("/Icon/resume.png"));
                    }
                    // The image is created before addItem runs, so a failed image load ends the
                    // list at that entry and skips the rest.
                    mainMenu.addItem("New Game", Image.createImage("/Icon/play.png"));
                    mainMenu.addItem("Levels", Image.createImage("/Icon/level.png"));
                    mainMenu.addItem("Info", Image.createImage("/Icon/Info.png"));
                    mainMenu.addItem("Settings", Image.createImage("/Icon/setting.png"));
                } catch (Exception e) {
                }
                // Cleared after any attempt, so later visits reuse this list until pauseGame or
                // initFields sets the flag again.
                menuNeedsRebuild = false;
                break;

            case MENU_SETTINGS:
                for (int i = 0, c = settingsMenu.size(); i < c; i++) {
                    settingsMenu.removeItem(0);
                }
                System.gc();
                settingsMenu.setTitle("SETTINGS");
                try {
                    settingsMenu.addItem("Sound", Image.createImage("/Icon/sound.png"));
                    settingsMenu.addItem("Vibration", Image.createImage("/Icon/vibrate.png"));

                } catch (Exception e) {
                }

                break;

            case MENU_SOUND:
                for (int i = 0, c = settingsMenu.size(); i < c; i++) {
                    settingsMenu.removeItem(0);
                }
                System.gc();
                settingsMenu.setTitle("SOUND");
                try {
                    settingsMenu.addItem("On", Image.createImage("/Icon/on.png"));
                    settingsMenu.addItem("Off", Image.createImage("/Icon/off.png"));
                } catch (Exception e) {
                }


                if (gameData.soundOff) {
                    settingsMenu.selectedIndex(1, true);
                }
                break;

            case MENU_VIBRATION:
                for (int i = 0, c = settingsMenu.size(); i < c; i++) {
                    settingsMenu.removeItem(0);
                }
                System.gc();
                settingsMenu.setTitle("VIBRATION");
                try {
                    settingsMenu.addItem("On", Image.createImage("/Icon/vibrate.png"));
                    settingsMenu.addItem("Off", Image.createImage("/Icon/vibrate_off.png"));
                } catch (Exception e) {
                }


                // Off (index 1) is pre-selected when vibration is disabled.
                if (gameData.vibrationOff) {
                    settingsMenu.selectedIndex(1, true);
                }
                break;

            case MENU_LEVELS:
                for (int i = 0, c = settingsMenu.size(); i < c; i++) {
                    settingsMenu.removeItem(0);
                }
                System.gc();
                settingsMenu.setTitle("LEVELS");
                try {
                    // Level entries have no icons; entry i starts stage i + 1 in commandAction.
                    settingsMenu.addItem("Level1");
                    settingsMenu.addItem("Level2");
                    settingsMenu.addItem("Level3");
                    settingsMenu.addItem("Level4");
                    settingsMenu.addItem("Level5");
                } catch (Exception e) {
                }

                break;
            case MENU_INFO:
                for (int i = 0, c = settingsMenu.size(); i < c; i++) {
                    settingsMenu.removeItem(0);
                }
                System.gc();

                settingsMenu.setTitle("INFO");
                try {
                    // This order is the one commandAction's SCR_INFO_MENU case maps: 0 high score,
                    // 1 help, 2 about, 3 disclaimer.
                    settingsMenu.addItem("High Score", Image.createImage("/Icon/score.png"));
                    settingsMenu.addItem("Help", Image.createImage("/Icon/help.png"));
                    settingsMenu.addItem("About Us", Image.createImage("/Icon/about_us.png"));
                    settingsMenu.addItem("Disclaimer", Image.createImage("/Icon/disclaimer.png"));
                } catch (Exception e) {
                }

        }
    }

    /**
     * Switches the display to the screen for an ID_ constant and sets currentScreen so
     * commandAction knows how to read the next command. Each case turns the backlight on first; an
     * unknown id does nothing.
     */
    public final void showScreen(int id) {
        switch (id) {
            case ID_PROGRESS:
                turnOnLights();
                display.setCurrent(progressScreen);
                playSound(1);
                // The value -1 matches no case in commandAction, so commands during loading are
                // ignored.
                currentScreen = -1;
                break;
            case ID_MAIN_MENU:
                turnOnLights();
                buildMenu(MENU_MAIN);
                // The highlight goes back to the first entry on every visit.
                mainMenu.selectedIndex(0, true);
                display.setCurrent(mainMenu);
                currentScreen = SCR_MAIN_MENU;
                break;

            case ID_NEWGAME:
                turnOnLights();
                gameData.reset();
                gameScreen.startGame(gameData);
                display.setCurrent(gameScreen);
                currentScreen = SCR_GAME;
                break;

            case ID_RESUME:
                turnOnLights();
                // The canvas continues from gameData, which pauseGame filled from the canvas's own
                // model.
                gameScreen.resumeGame(gameData);
                display.setCurrent(gameScreen);
                currentScreen = SCR_GAME;
                break;

            case ID_INFO_MENU:
                turnOnLights();
                buildMenu(MENU_INFO);
                currentScreen = SCR_INFO_MENU;
                // The info list lives in settingsMenu, filled by buildMenu(MENU_INFO).
                display.setCurrent(settingsMenu);
                break;


            case ID_SETTINGS_MENU:
                turnOnLights();

                buildMenu(MENU_SETTINGS);
                display.setCurrent(settingsMenu);
                currentScreen = ID_SETTINGS_MENU;
                break;
            case ID_SOUND_MENU:
                turnOnLights();
                buildMenu(MENU_SOUND);
                display.setCurrent(settingsMenu);
                currentScreen = ID_SOUND_MENU;
                break;

            case ID_VIBRATION_MENU:
                turnOnLights();
                buildMenu(MENU_VIBRATION);
                display.setCurrent(settingsMenu);
                currentScreen = ID_VIBRATION_MENU;
                break;

            case ID_LEVEL_MENU:
                turnOnLights();
                buildMenu(MENU_LEVELS);
                display.setCurrent(settingsMenu);
                currentScreen = ID_LEVEL_MENU;
                break;

            case ID_HELP:
                turnOnLights();
                // Text screens are built on first use and cached; commandAction drops the help,
                // about and high score screens after OK.
                if (helpScreen == null) {
                    helpScreen = new TextScreen(this, "HELP", backgroundImage);
                    helpScreen.setText("Theme: You see three coconut shells and one of them has a ball beneath it. As the shells are shuffled, you have to guess which of them has the ball. This will gain you points.\n " + "\nKeys: 1, 2, 3 correspond to the 1, 2, 3 coconut shells, from left. Once you’re correct for 10 times, you move to the next level.");
                    helpScreen.leftCommand = okCommand;
                }
                display.setCurrent(helpScreen);
                currentScreen = SCR_HELP;
                break;
            case ID_ABOUT_US:
                turnOnLights();

                if (aboutScreen == null) {
                    aboutScreen = new TextScreen(this, "ABOUT US", backgroundImage);
                    aboutScreen.setText("Copyright 2007. Sample Games Studio, Sample City.");
                    aboutScreen.leftCommand = okCommand;
                }
                display.setCurrent(aboutScreen);
                currentScreen = SCR_HELP;
                break;

            case ID_HIGH_SCORE:
                turnOnLights();

                if (highScoreScreen == null) {
                    highScoreScreen = new TextScreen(this, "HIGH SCORE", backgroundImage);
                    // Shows gameData.highScore, with values below 1 shown as 0. The text is fixed
                    // when the screen is built, so a new high score appears only after the cache is
                    // cleared.
                    if (gameData.highScore <= 0) {
                        highScoreScreen.setText("" + 0);
                    } else {
                        highScoreScreen.setText("" + gameData.highScore);
                    }
                    highScoreScreen.leftCommand = okCommand;
                }
                display.setCurrent(highScoreScreen);
                currentScreen = SCR_HELP;
                break;

            case ID_DISCLAIMER:
                turnOnLights();

                if (disclaimerScreen == null) {
                    disclaimerScreen = new TextScreen(this, "DISCLAIMER", backgroundImage);
                    disclaimerScreen.setText("By running this application, you do acknowledge that you have read and accepted this disclaimer. Developed with the sole aim to entertain, our gaming applications are exclusively inventive and creative endeavors of ours. Any resemblance with our applications should be considered as merely coincidental and unintentional.");
                    disclaimerScreen.leftCommand = okCommand;
                }
                display.setCurrent(disclaimerScreen);
                currentScreen = SCR_HELP;
                break;

        }
    }

    /**
     * Reads a command by the screen recorded in currentScreen, not by the Displayable passed in.
     * On the lists, List.SELECT_COMMAND and selectCommand are handled alike.
     */
    public void commandAction(Command c, Displayable d) {
        switch (currentScreen) {
            case SCR_MAIN_MENU:
                if (c == List.SELECT_COMMAND) {
                    // For example, with a parked game the list is Resume, New Game, Levels, Info,
                    // Settings, so index 0 becomes -1 (Resume) and index 3 becomes 2 (Info).
                    // Without a parked game, index 0 is New Game.
                    int i = mainMenu.getCurrentItem();
                    if (hasSavedGame) {
                        i = i - 1;
                    }

                    switch (i) {
                        case 0:       // new game
                            showScreen(ID_NEWGAME);
                            break;
                        case 1:      // levels
                            showScreen(ID_LEVEL_MENU);
                            break;

                        case 2:  // info
                            showScreen(ID_INFO_MENU);
                            break;
                        case 3: // settings
                            showScreen(ID_SETTINGS_MENU);
                            break;

                        case -1:
                            showScreen(ID_RESUME);
                    }
                } else if (c == selectCommand) {
                    int i = mainMenu.getCurrentItem();
                    if (hasSavedGame) {
                        i = i - 1;
                    }
                    switch (i) {
                        case 0:       // new game
                            showScreen(ID_NEWGAME);
                            break;
                        case 1:      // levels
                            showScreen(ID_LEVEL_MENU);
                            break;

                        case 2:  // info
                            showScreen(ID_INFO_MENU);
                            break;
                        case 3: // settings

                            showScreen(ID_SETTINGS_MENU);
                            break;

                        case -1:
                            showScreen(ID_RESUME);
                    }
                }
                // Exit goes through destroyApp, which saves and then ends via
                // WRAPPER.checkLicense.
                if (c == exitCommand) {
                    destroyApp(true);
                }
                break;

            case SCR_HELP:
                // The display switches first. Then the cached help, about and high score screens
                // are dropped so they are rebuilt next time, which refreshes the high score text;
                // the disclaimer screen stays cached.
                if (c == okCommand) {
                    showScreen(ID_INFO_MENU);
                    helpScreen = null;
                    aboutScreen = null;
                    highScoreScreen = null;
                    System.gc();
                }
                break;
            case SCR_INFO_MENU:
                if (c == List.SELECT_COMMAND || c == selectCommand) {
                    int i = settingsMenu.getCurrentItem();
                    switch (i) {

                        case 0:
                            showScreen(ID_HIGH_SCORE);
                            break;
                        case 1:
                            showScreen(ID_HELP);
                            break;
                        case 2:
                            showScreen(ID_ABOUT_US);
                            break;
                        case 3:
                            showScreen(ID_DISCLAIMER);
                    }
                } else {
                    // Any other command, such as Back, returns to the main menu.
                    showScreen(ID_MAIN_MENU);
                }
                break;

            case ID_SETTINGS_MENU:
                if (c == List.SELECT_COMMAND || c == selectCommand) {
                    // Index 0 is Sound; any other index opens Vibration.
                    if (settingsMenu.getCurrentItem() == 0) {
                        showScreen(ID_SOUND_MENU);
                    } else {
                        showScreen(ID_VIBRATION_MENU);
                    }
                } else {
                    showScreen(ID_MAIN_MENU);
                }

                break;


            case ID_SOUND_MENU:

                if (c == List.SELECT_COMMAND || c == selectCommand) {
                    if (settingsMenu.getCurrentItem() == 0) {
                        // Index 0 is On.
                        gameData.soundOff = false;
                    } else {
                        gameData.soundOff = true;
                    }
                    // The choice is stored at once. Then the settings list is rebuilt and shown
                    // directly rather than through showScreen, so the backlight call is skipped.
                    GameStorage.save(gameData);
                    buildMenu(MENU_SETTINGS);
                    currentScreen = ID_SETTINGS_MENU;
                    display.setCurrent(settingsMenu);
                } else {
                    showScreen(ID_SETTINGS_MENU);
                }

                break;
            case ID_VIBRATION_MENU:
                if (c == List.SELECT_COMMAND || c == selectCommand) {
                    if (settingsMenu.getCurrentItem() == 0) {
                        // Index 0 is On.
                        gameData.vibrationOff = false;
                    } else {
                        gameData.vibrationOff = true;
                    }
                    GameStorage.save(gameData);
                    buildMenu(MENU_SETTINGS);
                    currentScreen = ID_SETTINGS_MENU;
                    display.setCurrent(settingsMenu);
                } else {
                    showScreen(ID_SETTINGS_MENU);
                }

                break;
            case ID_LEVEL_MENU:

                if (c == List.SELECT_COMMAND || c == selectCommand) {
                    int i = settingsMenu.getCurrentItem();
                    // Entry i starts stage i + 1; for example, Level3 at index 2 starts stage 3.
                    int stage = i + 1;

                    turnOnLights();
                    gameData.reset();
                    // Set between reset() and startGame so the canvas gets the chosen stage;
                    // otherwise these are ID_NEWGAME's steps.
                    gameData.stage = stage;
                    gameScreen.startGame(gameData);
                    display.setCurrent(gameScreen);
                    currentScreen = SCR_GAME;

                } else {
                    showScreen(ID_MAIN_MENU);
                }
                break;
        }
    }
}
