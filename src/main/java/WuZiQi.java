import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The main MIDlet.
 */
public class WuZiQi extends MIDlet
        implements CommandListener, ItemCommandListener {
    private Display display; // This is the Display object.

    private Form mainForm; // This is the main application screen.
    private Image splashImage; // This is the splash screen image.
    // Main menu commands.
    private Command quitCommand;
    private Command startCommand;
    private Command settingCommand;
    private Command aboutCommand;
    private GameCanvas gameCanvas; // This is the game canvas.
    private SettingsScreen settingsScreen; // This is the settings screen.
    private AboutScreen aboutScreen; // This is the about screen.
    public static int splashStyle = 1;
    public static MIDlet midlet = null; // Used for platform requests and exiting from other screens

// --{{ Needed Activation Variables.

    private Form activationForm; // This is the activation screen.
    private TextField codeField; // This is the field for a cut & paste activation code.
    private static String pid; // The product ID

/**
 * Advertising data for current trial session.
 * Defaults to null; stays null when no ad was selected.
 */
    public static ActivationInfo activationInfo = null;

/**
 * View Activation Site Ad button
 */
    private Command adLinkCommand  = new Command("AdLink",Command.ITEM, 2);

/**
 * Activate button
 */
    private Command activateCommand  = new Command("Activate",Command.ITEM, 2);

/**
 * Exit from Activation screen and application.
 */
    private Command exitCommand  = new Command("Exit",Command.EXIT, 1);

// }}--

/**
 * MIDlet constructor.
 * Creates the main menu and settings screens.
 *
 */
    public WuZiQi() {
        // Store a reference to application object for future reference.
        midlet = this;
        // This simple MIDlet uses three screens.
        // The main form, which doubles as the splash screen.
        // The game play screen.
        // The Settings screen.
        // Load the splash screen.
        mainForm = new Form(null);

        splashStyle = TrialAds.randomInRange(1,2);
        try {
            if (splashStyle == 1) splashImage = Image.createImage("/splash1.png");
            else splashImage = Image.createImage("/splash2.jpg");
        }
        catch (IOException ex) {
            splashImage = Image.createImage(1, 1);
        }

        mainForm.append(new ImageItem(null, splashImage, Item.LAYOUT_CENTER ,null));
        // Create main menu commands.
        quitCommand = new Command("QUIT", Command.EXIT, 1);
        startCommand = new Command("START", Command.ITEM, 1);
        settingCommand = new Command("SETTING", Command.SCREEN, 3);
        aboutCommand = new Command("ABOUT", Command.HELP, 3);
        // Add these commands to the main form.
        mainForm.addCommand(startCommand);
        mainForm.addCommand(settingCommand);
        mainForm.addCommand(aboutCommand);
        mainForm.addCommand(quitCommand);
        // Register to receive command events.
        mainForm.setCommandListener(this);
        // Create the actual game canvas instace.
        gameCanvas = new GameCanvas(this);
        // Create the actual setting canvas instance.
        settingsScreen = new SettingsScreen(this);
        // Create the actual about canvas instance.
        aboutScreen = new AboutScreen(this);
    }

// Called when the MIDlet is started.
// Sets the current display object and displays the app's 'Main Menu' form.
    public void startApp() {
        display = Display.getDisplay(this);
        /*
         * Used to show activation window if license not OK or TRIAL.
         */

        if ((pid=TrialAds.checkLicense(true)) != "OK" && pid != "TRIAL") {
            
            activationInfo=TrialAds.selectAd(this.pid, 0);
            activationForm = new Form("Activation");
            if (activationInfo != null) {
                ImageItem imageItem;
                imageItem = new ImageItem(null, activationInfo.image, Item.LAYOUT_CENTER, null, ImageItem.HYPERLINK);
                imageItem.setItemCommandListener(this);
                imageItem.setDefaultCommand(adLinkCommand);
                activationForm.append(imageItem);
            }
            codeField = new TextField("Activation Code: ", "", 8, TextField.NUMERIC);
            activationForm.append(codeField);
            StringItem stringItem = new StringItem(null, "PID: "+pid+"\n");
            activationForm.append(stringItem);
            activationForm.append("Like this product? Buy the activation code $1.99 from http://www.shop.example or download again to have more free try.");
            activationForm.addCommand(activateCommand);
            activationForm.addCommand(exitCommand);
            activationForm.setCommandListener(this);
            display.setCurrent(activationForm);
        }
        else {
            display.setCurrent(mainForm);
        }
    }

// Called when a command is issued by a given form item.
// This method is called when the user selects a hyperlinked ImageItem
 public void commandAction(Command cmd, Item item) {
        if (cmd == adLinkCommand) {
            try {
                TrialAds.resetTrial(); // Start a new trial
                platformRequest(activationInfo.url);
            }
            catch (Exception ex) {}
            //Quit
            destroyApp(true);
            notifyDestroyed();
        }
    }

// Called when a command is issued by a given screen.
    public void commandAction(Command command, Displayable disp) {
        if (command == quitCommand || command == exitCommand) { // Quit the app....
            // Make sure we do any housekeeping before we quit.
            destroyApp(false);
            // Notify the MIDlet suite that we're quitting.
            notifyDestroyed();
        }
        else if (command == startCommand) { // Start the game....
            // Switch over to the game canvas.
            display.setCurrent(gameCanvas);
            // Setup gameCanvas
            gameCanvas.setupGame(settingsScreen.getBoardSize(), settingsScreen.isPhonePlaysFirst(), settingsScreen.getLevel());
            // Start the game.
            gameCanvas.startGame();
        }
        else if (command == settingCommand) { // Show Setting Form
            display.setCurrent(settingsScreen.getSettingsForm());
        }
        else if (command == aboutCommand) { // Show About Form
            display.setCurrent(aboutScreen.getForm());
        }

        /*
         * Used to activate application with 8 digit activation code.
         */

        else if (command == activateCommand) {
            if (codeField.size() != 8) {
                // Activation code not 8 digits.
                Alert alert = new Alert("Activation Code", "Activation Code should be 8 digits", null, AlertType.ERROR);
                alert.setTimeout(3000);
                display.setCurrent(alert);
                return;
            }
            String enteredActivationCode = codeField.getString(); // Get the entered code from the text field.
            String activationCode = TrialAds.toDigitString(pid);
            boolean okCode = enteredActivationCode.equals(activationCode); // Check entered code against the expected one
            if (okCode) {
                TrialAds.saveRecord(pid, activationCode, 50);
            }
            if (okCode) {
                display.setCurrent(mainForm);
            }
            else {
                Alert alert = new Alert("Activation Code", "Invalid activation code", null, AlertType.ERROR);
                alert.setTimeout(2000);
                display.setCurrent(alert);
            }
        }
  }

/**
 * Shows main menu form.
 * It's used by gameCanvas.
 */
    public final void showMainForm() {
         display.setCurrent(mainForm);
    }

// Called when the MIDlet is paused.
    public void pauseApp() {
    }

// Called to signal the MIDlet to terminate.
// @param unconditional If true, then the MIDlet has to
// be unconditionally terminated and all resources has
// to be released.
    public void destroyApp(boolean unconditional) {
        display = null;
        System.gc();
    }
}
