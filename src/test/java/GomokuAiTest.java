/*
 * Checks the win, block and tie rules by writing stones straight into a GomokuAi's board, calling
 * playerMove or computerMove, and reading the game screen's message field. Stone value 2 is the
 * player's and 1 is the phone's. Where stones are written directly, the private pieceCounts array
 * is set by hand to match them. Every game in one test is built on the same game screen, with 12
 * as the board size.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules of the game, on boards set up on the game screen of a started MIDlet.
 */
public class GomokuAiTest {

    private GameCanvas canvas;

    /**
     * The host is started and the game screen opened only for the first game of a test; later
     * games reuse that canvas.
     */
    private GomokuAi newGame() throws Exception {
        if (canvas == null) {
            Host.start();
            Host.command("START");
            canvas = (GameCanvas) Host.current();
        }
        return new GomokuAi(canvas, 12, false, 1);
    }

    private static int[] pieceCounts(GomokuAi game) throws Exception {
        return (int[]) Host.field(game, "pieceCounts");
    }

    @Test
    public void fiveInALineWinsAcrossDownAndDiagonally() throws Exception {
        int[][] directions = {{0, 1}, {1, 0}, {1, 1}, {1, -1}};
        // Each d is a row step and a column step; for {1, -1} the stones go on (3,5), (4,4), (5,3)
        // and (6,2), and the move on (7,1) makes five.
        for (int[] d : directions) {
            GomokuAi game = newGame();
            for (int i = 0; i < 4; i++) game.getBoard()[3 + i * d[0]][5 + i * d[1]] = 2;
            assertFalse(game.isGameOver());
            game.playerMove(3 + 4 * d[0], 5 + 4 * d[1]);
            assertTrue(game.isGameOver());
            assertEquals("You Win!", Host.field(canvas, "message"));
        }
    }

    @Test
    public void thePhoneCompletesItsOwnFourBeforeBlockingThePlayers() throws Exception {
        GomokuAi game = newGame();
        for (int row = 0; row < 4; row++) game.getBoard()[row][0] = 2;
        for (int col = 5; col < 9; col++) game.getBoard()[9][col] = 1;
        // Counts are indexed by cell value and set to the stones written above, since those writes
        // bypass the game.
        pieceCounts(game)[1] = 4;
        pieceCounts(game)[2] = 4;
        game.computerMove();
        // The phone's run covers columns 5 to 8 of row 9, so either column 4 or column 9 completes
        // it.
        assertTrue(game.getBoard()[9][4] == 1 || game.getBoard()[9][9] == 1);
        assertEquals("You Lose!", Host.field(canvas, "message"));
        // With no four of its own, the phone blocks the player's.
        game = newGame();
        for (int row = 0; row < 4; row++) game.getBoard()[row][0] = 2;
        pieceCounts(game)[2] = 4;
        game.computerMove();
        assertEquals(1, game.getBoard()[4][0]);
        assertFalse(game.isGameOver());
    }

    @Test
    public void aFullBoardIsATie() throws Exception {
        GomokuAi game = newGame();
        // No more than two stones of a colour stand in a line in this pattern.
        for (int row = 0; row < 12; row++) {
            // Row 0 reads 1,1,2,2,1,1,… and row 1 reads 2,2,1,1,…, so each row is shifted by two
            // columns from the one above.
            for (int col = 0; col < 12; col++) game.getBoard()[row][col] = 1 + (col / 2 + row) % 2;
        }
        game.getBoard()[0][2] = 0;
        // One empty cell is left, so the player's move on it fills the board.
        pieceCounts(game)[0] = 1;
        game.playerMove(0, 2);
        assertFalse(game.isGameOver());
        assertEquals("Tie!", Host.field(canvas, "message"));
    }
}
