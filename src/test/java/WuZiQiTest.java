/*
 * Works the main form, the game screen, the settings form and the About screen through the host's
 * commands, key presses and touches. State is read through private fields of the current screen,
 * such as board, message, boardX and gridLength, so each helper is valid only while the game
 * screen is current. Each test begins with Host.start, and restart is used where a test needs what
 * was saved in the record stores. Key codes 4, 6, 5, 1, 3 and 0 move left, move right, place,
 * undo, replay and go back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The jobs of the main form, the game screen and the settings, each through the MIDlet as the
 * host starts it.
 */
public class WuZiQiTest {
    // The main form's commands, in the order that the host keeps them.
    private static final String MAIN_MENU = "START QUIT SETTING ABOUT ";

    private static GomokuAi game() throws Exception {
        // The game screen keeps its GomokuAi in a field named board.
        return (GomokuAi) Host.field(Host.current(), "board");
    }

    private static int stones(GomokuAi game) {
        int stones = 0;
        for (int[] row : game.getBoard()) {
            for (int cell : row) {
                if (cell != 0) stones++;
            }
        }
        return stones;
    }

    private static Object message() throws Exception {
        return Host.field(Host.current(), "message");
    }

    /** Moves the cursor right until it stands on an empty cell, and puts a stone there. */
    private static void putStone(GomokuAi game) throws Exception {
        // Since the cursor wraps at the edges, moving right keeps going until it reaches an empty
        // cell.
        while (game.getBoard()[game.getCursor().row][game.getCursor().col] != 0) {
            Host.key(Canvas.KEY_NUM6);
        }
        Host.key(Canvas.KEY_NUM5);
    }

    @Test
    public void startIsCountedAndShowsTheMainForm() throws Exception {
        Host.start();
        String first = Host.record("WUZIQI");
        Host.restart();
        // The record holds a serial, then '-', then the start count; the restart must raise that
        // count by exactly one.
        String serial = first.substring(0, first.indexOf('-'));
        int count = Integer.parseInt(first.substring(first.indexOf('-') + 1));
        assertTrue(first, first.matches("WZ[A-Z]{8}:########-\\d+"));
        assertEquals(serial + "-" + (count + 1), Host.record("WUZIQI"));
        // The main form's first item is an image wider than one pixel.
        assertTrue(((ImageItem) ((Form) Host.current()).get(0)).getImage().getWidth() > 1);
        assertEquals(MAIN_MENU, Host.labels());
    }

    @Test
    public void playPutsStonesThatThePhoneAnswers() throws Exception {
        Host.start();
        Host.command("START");
        GomokuAi game = game();
        assertEquals(12, game.getBoard().length);
        assertEquals(1, stones(game)); // the phone plays first by default
        // The cursor wraps at the left edge.
        while (game.getCursor().col > 0) Host.key(-3);
        int row = game.getCursor().row;
        // From column 0, one step left wraps to column 11 on the 12-column board.
        Host.key(Canvas.KEY_NUM4);
        assertEquals(11, game.getCursor().col);
        Host.key(Canvas.KEY_NUM5);
        assertEquals(2, game.getBoard()[row][11]);
        // Three stones: the phone's opening stone, the player's stone and the phone's answer.
        assertEquals(3, stones(game));
        assertEquals("Your Turn...", message());
        // The cursor now stands on the phone's stone: putting one there is refused.
        Host.key(Canvas.KEY_NUM5);
        assertEquals(3, stones(game));
        // Touching a cell puts a stone on it.
        Object canvas = Host.current();
        // Board origin plus half a cell lands in the middle of cell (0,0).
        int x = (Integer) Host.field(canvas, "boardX") + (Integer) Host.field(canvas, "gridLength") / 2;
        int y = (Integer) Host.field(canvas, "boardY") + (Integer) Host.field(canvas, "gridLength") / 2;
        Host.touch(x, y);
        assertEquals(2, game.getBoard()[0][0]);
        // Two more stones than before: the touched one and the phone's answer.
        assertEquals(5, stones(game));
    }

    @Test
    public void undoTakesBackTwoStonesWithinItsLimits() throws Exception {
        Host.start();
        Host.command("START");
        GomokuAi game = game();
        // Before the player has moved, there is nothing to undo.
        Host.key(Canvas.KEY_NUM1);
        assertEquals("Can't UnDo!", message());
        putStone(game);
        assertEquals(3, stones(game));
        // Key -6 also undoes, taking back both the player's stone and the phone's answer: 3
        // becomes 1.
        Host.key(-6);
        assertEquals(1, stones(game));
        // A finished game can't be undone.
        for (int col = 0; col < 4; col++) game.getBoard()[0][col] = 2;
        game.playerMove(0, 4);
        assertEquals("You Win!", message());
        Host.key(Canvas.KEY_NUM1);
        assertEquals("Can't UnDo Game is Over!", message());
    }

    @Test
    public void replayStartsANewGame() throws Exception {
        Host.start();
        Host.command("START");
        GomokuAi game = game();
        putStone(game);
        Host.key(Canvas.KEY_NUM3);
        assertNotSame(game, game());
        // The new game opens with the phone's stone, as every default game does.
        assertEquals(1, stones(game()));
    }

    @Test
    public void zeroShowsTheMainForm() throws Exception {
        Host.start();
        Host.command("START");
        Host.key(Canvas.KEY_NUM0);
        assertEquals(MAIN_MENU, Host.labels());
    }

    @Test
    public void settingsAreSavedAndUsedByTheNextGameAndStart() throws Exception {
        WuZiQi midlet = Host.start();
        Host.command("SETTING");
        Form form = (Form) Host.current();
        Gauge size = (Gauge) form.get(0);
        // A change made from code does not reach the item state listener in MIDP, so the test
        // calls it itself to update the label.
        size.setValue(0);
        ((ItemStateListener) Host.field(midlet, "settingsScreen")).itemStateChanged(size);
        assertEquals("Board Size: 8 X 8", size.getLabel());
        ((ChoiceGroup) form.get(1)).setSelectedIndex(0, false);
        ((ChoiceGroup) form.get(2)).setSelectedIndex(3, true);
        Host.command("Set");
        Host.command("START");
        assertEquals(8, game().getBoard().length);
        assertEquals(0, stones(game()));
        // Cancel keeps the saved settings.
        Host.key(Canvas.KEY_NUM0);
        Host.command("SETTING");
        // The gauge is changed but Cancel discards it, so the restarted MIDlet still plays on 8 ×
        // 8.
        size.setValue(12);
        Host.command("Cancel");
        midlet = Host.restart();
        Host.command("START");
        assertEquals(8, game().getBoard().length);
        assertEquals(4, ((SettingsScreen) Host.field(midlet, "settingsScreen")).getLevel());
    }

    @Test
    public void storedSettingsAreClampedWhenRead() throws Exception {
        Host.start();
        RecordStore options = RecordStore.openRecordStore("Options", true);
        // Byte 0 is the board size and byte 2 the level: 30 is read as 20 and 9 as 4, while the
        // next record's 3 and 0 are read as 8 and 1.
        options.addRecord(new byte[] {30, 1, 9}, 0, 3);
        options.closeRecordStore();
        SettingsScreen settings = (SettingsScreen) Host.field(Host.restart(), "settingsScreen");
        assertEquals(20, settings.getBoardSize());
        assertEquals(4, settings.getLevel());
        options = RecordStore.openRecordStore("Options", false);
        options.setRecord(1, new byte[] {3, 0, 0}, 0, 3);
        options.closeRecordStore();
        settings = (SettingsScreen) Host.field(Host.restart(), "settingsScreen");
        assertEquals(8, settings.getBoardSize());
        assertEquals(1, settings.getLevel());
    }

    @Test
    public void aboutShowsTheKeysAndOkReturns() throws Exception {
        Host.start();
        Host.command("ABOUT");
        Form about = (Form) Host.current();
        assertEquals("About", about.getTitle());
        // Item 5 of the About form names key 1 as UnDo.
        assertEquals("1: UnDo\n", ((StringItem) about.get(5)).getText());
        Host.command("OK");
        assertEquals(MAIN_MENU, Host.labels());
    }

    @Test
    public void quitEndsTheMidlet() throws Exception {
        WuZiQi midlet = Host.start();
        Host.command("QUIT");
        // QUIT ends the MIDlet, so the host no longer holds a context for it.
        assertFalse(Host.running(midlet));
    }
}
