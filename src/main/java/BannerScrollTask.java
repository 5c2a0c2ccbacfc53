import java.util.TimerTask;

/**
 * This class implements a function to scroll the banner
 */
final class BannerScrollTask extends TimerTask {
    private final GameCanvas canvas; // This is the game canvas whose banner is scrolled.

    BannerScrollTask(GameCanvas c) {
        canvas = c;
    }

    public final void run() {
        GameCanvas.enableBanner(canvas, true);
        GameCanvas.scrollBanner(canvas);
        GameCanvas.getTimer(canvas).schedule(new BannerScrollTask(canvas), GameCanvas.getScrollDelay(canvas));
    }
}
