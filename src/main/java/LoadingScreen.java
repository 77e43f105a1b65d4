/*
 * The loader thread started by the constructor drives all timing. During the intro it repaints the
 * logo on black, then sets ready so that paint switches to the background and a progress bar. The
 * bar's shownWidth creeps toward targetWidth, which addProgress raises, by one width/50 step per
 * 60 ms. The thread hands control to the midlet's main menu, then clears loaderThread so that its
 * loop ends.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the logo for 60 frames of 35 ms. It then fills a progress bar toward targetWidth until
 * MagicBall is initialized and its menu loaded, and finally shows the main menu.
 */
final class LoadingScreen 
    extends FullCanvas
    implements Runnable {
    private MagicBall midlet;
    private Image background = null;
    private Image logo;
    private Thread loaderThread = new Thread(this);
    private int introFrames;
    private int shownWidth = 0;
    private int targetWidth = 0;
    private boolean ready;
    private int width = this.getWidth();
    private int height = this.getHeight();

    /**
     * The divide comes before the multiply, so each percent adds width/50 pixels; a width of 176
     * gives 3 per percent, and 50 percent adds 150 pixels.
     */
    public final void addProgress(int percent) {
        this.targetWidth += 
            this.width / 50 * percent;
    }

    public LoadingScreen(MagicBall midlet) {
        this.midlet = midlet;

        try {
            background = Image.createImage("/Front.jpg");
            logo=Image.createImage("/logo copy.jpg");
        } catch (IOException ex) {
        }
        loaderThread.start();
    }

    public final void run() {
        Thread currentThread = Thread.currentThread();
        // The loop runs while this thread is still loaderThread; setting loaderThread to null at
        // the end stops it after one full pass.
        while (currentThread == loaderThread) {
            if(introFrames<60){
                ready=false;
                try {
                    Thread.sleep(35);
                } catch (Exception ex) {
                }
                introFrames++;
                this.repaint();
                continue;
            }
            ready=true;
            int count=0;
            // The bar animates for a fixed 60 steps of 60 ms, about 3.6 seconds, even if loading
            // has already finished.
            while(count<=59){
                // Advances only by whole steps that stay within targetWidth, so the bar never
                // passes the reported progress.
                if (this.shownWidth + this.width / 50 <= this.targetWidth) {
                  this.shownWidth += this.width / 50;
                  this.repaint();
               }
               try {
                  Thread.sleep(60);
               } catch (InterruptedException ex) {
               }
               catch (Exception ex) {
               }
               
              count++;
            }
            // Keeps stepping, with no time limit, until the midlet reports both initialized and
            // menuLoaded.
            while (!this.midlet.initialized || !this.midlet.menuLoaded) {
                if (this.shownWidth + this.width / 50 <= this.targetWidth) {
                    this.shownWidth += this.width / 50;
                    this.repaint();
                }
                try {
                    Thread.sleep(60);
                } catch (InterruptedException ex) {
                }
                catch (Exception ex) {
                }
            }
            this.midlet.showScreen(MagicBall.ID_MAIN_MENU);
            // The background is dropped once the menu is shown; paint skips a null background.
            this.background = null;
            this.loaderThread = null;
        }
    }

    public final void paint(Graphics g) {
        if(ready==false){
            g.setColor(0,0,0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.drawImage(logo, 2, this.getHeight()/2-170, Graphics.TOP|Graphics.LEFT);
        }
        else{      
            if (this.background != null) {
                g.drawImage(this.background, 0, -5, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(92, 135, 248);
            // The light bar spans the full width, and the dark fill over it shows shownWidth.
            g.fillRect(0, this.height - 10, this.width, 10);

            g.setColor(3, 13, 129);
            g.fillRect(0, this.height - 10, this.shownWidth, 10);

            g.setColor(255, 255, 255);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawString("Loading...", this.width / 2, this.height - 30, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
