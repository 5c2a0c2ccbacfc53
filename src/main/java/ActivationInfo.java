import javax.microedition.lcdui.Image;

/**
 * An ad for the trial session: its banner image and the link it opens.
 */
public final class ActivationInfo {
    public String url;
    public Image image;

    public ActivationInfo(String url, Image image) {
        this.url = url;
        this.image = image;
    }
}
