/*
 * Wraps MagicBall in a license check through AppController. The first startApp only sets started
 * and licenseChecking and starts an online check; later startApp calls run the game's startApp
 * only while no check is in progress. restartApp clears the flag, reinitialises the fields and
 * starts the game, while exitApp clears it and ends the MIDlet. checkLicense, called from
 * destroyApp, runs the controller for a WRAPPER and otherwise ends the MIDlet.
 */
import javax.microedition.midlet.MIDlet;

public class WRAPPER extends MagicBall {

    private boolean started;
    /**
     * Static, so checkLicense can set it without an instance.
     */
    private static boolean licenseChecking;

    public static void checkLicense(MIDlet m) {
        if (m instanceof WRAPPER) {
            licenseChecking = true;
            AppController controller = new AppController(m);
            controller.setLicenseKey("LICENSE_KEY_PLACEHOLDER"); //license key
            controller.attach((WRAPPER) m);
            controller.run();
        } else {
            m.notifyDestroyed();
        }
    }

    public final void exitApp() {
        licenseChecking = false;
        notifyDestroyed();
    }

    public void startApp() {
        if (started == true) {
            if (!licenseChecking) {
                try {
                    super.startApp();
                } catch (Exception ex) {
                }
            }
        } else {
            licenseChecking = true;
            started = true;
            AppController controller = new AppController(this);
            controller.setLicenseKey("LICENSE_KEY_PLACEHOLDER"); //license key
            controller.attach(this);
            controller.checkOnline();
        }
    }

    public final void restartApp() {
        licenseChecking = false;
        try {
            initFields();
        } catch (Exception ex) {
            throw new Error(ex.toString());
        }
        try {
            startApp();
        } catch (Exception ex) {
            throw new Error(ex.getMessage());
        }
    }
}
