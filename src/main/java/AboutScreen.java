/*
 * Builds a fixed help form that explains the game's rules and keypad mapping, and returns to the
 * main menu when OK is pressed. The constructor fills the form once and registers itself as its
 * command listener. The caller takes the form from getForm and shows it, and commandAction then
 * calls the app's showMainForm.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * This class implements the About screen.
 */
public final class AboutScreen implements CommandListener {

    /**
     * Kept only so that commandAction can switch the display back to the main menu.
     */
    private WuZiQi app;

    private Form aboutForm;
    private Command okCommand;

    /**
     * Constructor creates the about form.
     *
     */
    public AboutScreen(WuZiQi app) {
        this.app = app;

        aboutForm = new Form("About");
        aboutForm.append("Wu Zi Qi (Link-5) is a traditional Chinese black white game." +
                         "Whoever put five pieces of stone together on the chessboard will win"
                         +" the game." +
                         "The 5 in a line can be horizontal, vertical or diagonal.\n");
        // These entries mirror the key handling in GameCanvas.keyPressed and handleKey, so changes
        // to either must be made to both.
        aboutForm.append(new StringItem(null, "Key Instruction:\n"));
        aboutForm.append(new StringItem(null, "Navigation Key \u2190\u2191\u2192\u2193: Move Mouse\n"));
        aboutForm.append(new StringItem(null, "Central Pad Key: Put Stone\n"));
        aboutForm.append(new StringItem(null, "0: Setting\n"));
        aboutForm.append(new StringItem(null, "1: UnDo\n"));
        aboutForm.append(new StringItem(null, "2: Mouse Up\u2191\n"));
        aboutForm.append(new StringItem(null, "3: RePlay\n"));
        aboutForm.append(new StringItem(null, "4: Mouse Left\u2190\n"));
        aboutForm.append(new StringItem(null, "5: Put Stone\n"));
        aboutForm.append(new StringItem(null, "6: Mouse Right\u2192\n"));
        aboutForm.append(new StringItem(null, "7: AdLink\n"));
        aboutForm.append(new StringItem(null, "8: Mouse Down\u2193\n"));
        aboutForm.append(new StringItem(null, "9: AdLink\n"));

        // Setup commands...
        // Add an 'OK' command for closing this screen and returning to the main menu.
        okCommand = new Command("OK", Command.OK, 2);
        // The command is kept in a field because commandAction matches it by reference.
        aboutForm.addCommand(okCommand);
        // Set this class as the command listener.
        aboutForm.setCommandListener(this);
    }

    /**
     * Getters for About form.
     */
    public final Form getForm() {
        return aboutForm;
    }

    public final void commandAction(Command cmd, Displayable disp) {
        // The comparison is by identity, so any other command is ignored.
        if (cmd == okCommand) {
            app.showMainForm();
        }
    }

}
