import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class is responsible for drawing the game screen
 * and handling user input.
 */
public final class GameCanvas extends Canvas {

    private Timer timer = new Timer(); //Used in ad scrolling
    private boolean showBanner = true; // show banner or not
    private int scrollDelay = 5000; // interval to scroll down
    private int scrollY = 0; // the canvas y potision of the banner
// --{{ Needed Activation Variables

    private WuZiQi app; // This is the application being activated.

// }}--


    /**
     * Current game status.
     */
    private GomokuAi board;
    /**
     * Current game board size.
     */
    private int boardSize;
    /**
     * Current game is computerFirst ?
     */
    private boolean computerFirst;
    /**
     * Current game difficulty level.
     */
    private int difficulty;


    /**
     * Canvas screen width.
     */
    private int canvasWidth;
    /**
     * Canvas screen height.
     */
    private int canvasHeight;

    /**
     * Chess Board Area Width
     */
    private int boardAreaWidth;
    /**
     * Chess Board Area Height
     */
    private int boardAreaHeight;

    /**
     * Font To Use
     */
    private Font font;
    private int charWidth;
    private int lineHeight;

    /**
     * Point x to start drawing chess board.
     */
    private int boardX;
    /**
     * Point y to start drawing chess board.
     */
    private int boardY;

    /**
     * Chess Board Length
     */
    private int boardLength;
    /**
     * Chess Grid Length
     */
    private int gridLength;
    /**
     * Chess Stone Side length
     */
    private int stoneSize;

    /**
     * Status text to be showed
     */
    private String message;
    /**
     * Status text color
     */
    private int messageColor;

    /**
     * True if canvas Height is larger then Width
     */
    private boolean isPortrait;


    /**
     * Status text image
     */
    private final Image messageImages[] = new Image[4];
    /**
     * Status text image index
     */
    private int messageIndex;

    /**
     * True if device screen show color.
     * @see numColors
     */
    private boolean isColorScreen;

    /**
     * Chess board background image
     */
    private Image background = null;
    /**
     * Black Stone images
     */
    private Image blackStoneImages[] = new Image[5];
    /**
     * White Stone images
     */
    private Image whiteStoneImages[] = new Image[5];

    /**
     * Stone Image Index.
     * 0-> stoneSize 12
     * 1-> stoneSize 16
     * 2-> stoneSize 20
     * 3-> stoneSize 24
     * 4-> stoneSize 28
     */
    private int stoneImageIndex = 0;


/**
 * Constructor
 * Loads images and initializes the board size.
 *
 */
    public GameCanvas(WuZiQi app) {
        //- Use full screen mode
        setFullScreenMode(true);

// --{{ Needed Activation Code

        String pid=TrialAds.checkLicense(false);
        if (WuZiQi.activationInfo == null  && pid != "OK") {
            // Select an ad for this session.
            WuZiQi.activationInfo = TrialAds.selectAd(pid, 0);
        }
        if (WuZiQi.activationInfo != null) {
            timer.schedule(new BannerScrollTask(this), this.scrollDelay);
        }

// }}--

        // Save main application reference to allow us to show the main form
        // and to get the Display.
        this.app = app;

        // Get the screen size from the current Canvas.
        // The app must not prevent size changes.
        canvasWidth = this.getWidth();
        canvasHeight = this.getHeight();

        // Initialize status text
        message = "";
        messageColor = 0;
        // we assum when the program run in the first time
        // it is use an upright screen.
        isPortrait = true;

        for (int i = 0; i < 4; i++) {
            messageImages[i] = Image.createImage(1, 1);
        }

        try {
            // Load the background images.
            int idx=TrialAds.randomInRange(1,4);
            if (WuZiQi.splashStyle == 1)  background = Image.createImage("/1" + idx + ".png");
            else background = Image.createImage("/2" + idx + ".jpg");
            blackStoneImages[0] = Image.createImage("/bq12.png");
            blackStoneImages[1] = Image.createImage("/bq16.png");
            blackStoneImages[2] = Image.createImage("/bq20.png");
            blackStoneImages[3] = Image.createImage("/bq24.png");
            blackStoneImages[4] = Image.createImage("/bq28.png");
            whiteStoneImages[0] = Image.createImage("/hq12.png");
            whiteStoneImages[1] = Image.createImage("/hq16.png");
            whiteStoneImages[2] = Image.createImage("/hq20.png");
            whiteStoneImages[3] = Image.createImage("/hq24.png");
            whiteStoneImages[4] = Image.createImage("/hq28.png");
            messageImages[0] = Image.createImage("/Think.png");
            messageImages[1] = Image.createImage("/Win.png");
            messageImages[2] = Image.createImage("/Lose.png");
        } catch (IOException ex) {
        }

        // Set the index to invisible image.
        messageIndex = 3;

        // numColors() tells how many colors the screen supports.
        isColorScreen = Display.getDisplay(this.app).numColors() > 2;

    }

/**
 * Draws this canvas.
 * Uses the graphics object passed as a parameter for drawing.
 **/
    public final void paint( Graphics g ) {
        g.setColor(0xFFFFFF);

        // Clear the canvas.
        g.fillRect(0, 0, canvasWidth, canvasHeight);


        // Draw the background image.
        g.drawImage(background,  this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

         // Draw Banner
        if (WuZiQi.activationInfo != null && showBanner) {
            g.drawImage(WuZiQi.activationInfo.image,  this.getWidth() / 2, scrollY, Graphics.HCENTER  | Graphics.TOP);
        }

        // Set default color to draw the grid.
        g.setColor(isColorScreen? 0xFF : 0x0);

        // Draw the horizontal grids.
        for (int i = 0; i < boardSize; i++) {
            int x1 = boardX + gridLength / 2;
            int x2 = x1 + boardLength - gridLength;
            int y = boardY + i * gridLength + gridLength / 2;
            g.drawLine(x1, y, x2, y);
        }

        // Draw the vertical grids.
        for (int i = 0; i < boardSize; i++) {
            int x = boardX + i * gridLength + gridLength / 2;
            int y1 = boardY + gridLength / 2;
            int y2 = y1 + boardLength - gridLength;
            g.drawLine(x, y1, x, y2);
        }

        // Draw the chess pieces at all locations in the {board}.
        // Also draw the pointer at the current location.

        // Set the default foreground color and
        // the default background color and the pointer color.
        int fgColor, bgColor  ,cursorColor;
        if( computerFirst ) {
            fgColor = 0x0;
            bgColor = 0xFFFFFF;
        } else {
            fgColor = 0xFFFFFF;
            bgColor = 0x0;
        }

        Cell tentativeMove = board.getTentativeMove();
        int tentativeRow = tentativeMove.row;
        int tentativeColumn = tentativeMove.col;

        for (int row = 0; row < boardSize; row++) {
            for (int column = 0; column < boardSize; column++) {
                if ((row != tentativeRow || column != tentativeColumn) ) {
                    int cell = board.getBoard()[row][column];
                    if( cell == 0 ) continue;
                    int centerX = columnToX(column);
                    int centerY = rowToY(row);
                    int x = centerX - stoneSize / 2;
                    int y = centerY - stoneSize / 2;
                    if (cell == 1) {
                        // Draw a black piece.
                        g.drawImage(blackStoneImages[stoneImageIndex], x, y, Graphics.LEFT | Graphics.TOP);
                    } else {
                        // Draw a white piece.
                        g.drawImage(whiteStoneImages[stoneImageIndex], x, y, Graphics.LEFT | Graphics.TOP);
                    }
                }
            }
        }
        Cell cursor = board.getCursor();
        int row = cursor.row;
        int column = cursor.col;

        if (isColorScreen) {
            cursorColor = 0xFF0000;
        }
        else {
            cursorColor = 0x0;
            switch( board.getBoard()[row][column]) {
            case 1: cursorColor = bgColor; break;
            case 2: cursorColor = fgColor; break;
            default: break;
            }
        }
        g.setColor(cursorColor);
        g.drawRect(columnToX(column) - 3, rowToY(row) - 3, 6, 6);


        g.setFont(font);
        g.setColor(isColorScreen? messageColor : 0);
        if (isPortrait) {
            // Draw the status text image at the specified position.
            g.drawImage(messageImages[messageIndex], getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            // Draw the status text at the bottom right corner.
            g.drawString(message, getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
        }
        else {
            // Draw the status text image at the specified position.
            int imageX = boardAreaWidth + charWidth;
            g.drawImage(messageImages[messageIndex], imageX, 0,  Graphics.TOP | Graphics.RIGHT);
            // Draw the status text vertically below the image.
            int messageX = boardAreaWidth + charWidth / 2;
            int messageY = messageImages[messageIndex].getHeight();

            for (int i = 0; i < message.length(); i++) {
                g.drawChar(message.charAt(i), messageX, messageY, Graphics.TOP | Graphics.HCENTER);
                messageY += lineHeight;
            }
        }
    }

    /**
     * Get the x scaled.
     * @param column
     * @return the x point on the canvas for a given {column} value,
     * the middle of a stone drawing area.
     */
    private int columnToX(int column) {
        return boardX + column * gridLength + gridLength / 2;
    }

    /**
     * Get the y scaled.
     * @param row
     * @return the y point on the canvas for a given {row} value,
     * the middle of a stone drawing area.
     */
    private int rowToY(int row) {
        return boardY + row * gridLength + gridLength / 2;
    }


    /**
     * Discussion:
     * The events can be transmitted only when the Canvas is being displayed,
     * Therefore the method works only by setting the Display method of the Display class
     * <p>
     * The method will be called by Applications for KEY_PRESS and KEY_REPEATED.
     * However for KEY_RELEASE it will work only when it can be displayed
     * and the user has just released a held key that has some repeat events.
     * This is as per the MIDP specifications
     **/
    protected final void keyPressed(int keyCode) {
        int ga=getGameAction(keyCode);
        String kn=getKeyName(keyCode);
        showBanner = false;
        // Only command keys are handled when the game is over
        // or the computer is thinking.
        if (board.isGameOver() || board.isThinking()) {
            handleKey(kn, keyCode);
            return;
        }

        // Move the cursor, wrapping around at the board edges.
        Cell cursor = board.getCursor();
        int row = cursor.row;
        int column = cursor.col;
        repaintCell(row, column);
        if (ga == Canvas.LEFT || keyCode == KEY_NUM4) {
            column = column - 1;
            if (column < 0) column = boardSize - 1;
            cursor.set(row, column);
            repaintCell(row, column);
        }
        else if (ga == Canvas.RIGHT || keyCode == KEY_NUM6) {
            column = column + 1;
            if (column >= boardSize) column = 0;
            cursor.set(row, column);
            repaintCell(row, column);
        }
        else if (ga == Canvas.UP || keyCode == KEY_NUM2) {
            row = row - 1;
            if (row < 0) row = boardSize - 1;
            cursor.set(row, column);
            repaintCell(row, column);
        }
        else if (ga == Canvas.DOWN || keyCode == KEY_NUM8) {
            row = row + 1;
            if (row >= boardSize) row = 0;
            cursor.set(row, column);
            repaintCell(row, column);
        }
        else if (ga == Canvas.FIRE || keyCode == KEY_NUM5) {
            board.playerMove(row, column);
        }
        else {
            handleKey(kn, keyCode);
        }
    }

    /**
     * Handle Key event in the game play screen.
     * @param keyName the key name reported by the device
     * @param keyCode
     */
    private void handleKey(String keyName, int keyCode) {
        if (keyName.equals("END") || keyName.equals("CLEAR")) {
            showMenu();
        }
        else if (keyName.equals("#") || keyCode == KEY_POUND) {
            openAdLink();
        }
        else if (keyCode == -6 || keyName.equals("Left Selection")
                || keyName.equals("SOFT1") ) {
            undoMove();
        }
        else if (keyCode == -7 || keyName.equals("Right Selection")
                || keyName.equals("SOFT2") ) {
            restartGame();
        }
        else if (keyCode == KEY_NUM0) {
            showMenu();
        }
        else if (keyCode == KEY_NUM1) {
            undoMove();
        }
        else if (keyCode == KEY_NUM3) {
            restartGame();
        }
        else if (keyCode == KEY_NUM7) {
            openAdLink();
        }
        else if (keyCode == KEY_NUM9) {
            openAdLink();
        }
    }

    private static void openAdLink()
    {
      if (WuZiQi.activationInfo == null) return;
      try {
       TrialAds.resetTrial(); // Start a new trial
       WuZiQi.midlet.platformRequest(WuZiQi.activationInfo.url);
      }
      catch (Exception ex){
      }
      WuZiQi.midlet.notifyDestroyed();
    }


    protected final void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    // Called when the user presses the screen.
    protected final void pointerPressed(int pX, int pY) {
        // Ignore the pointer when the game is over or the computer is thinking.
        if (board.isGameOver() || board.isThinking()) {
            return;
        }

        int row = (pY - boardY) / gridLength;
        int column = (pX - boardX) / gridLength;

        board.playerMove(row, column);
    }

    /**
     * Game Action to UnDo
     */
    private void undoMove() {
        if (board.isGameOver()) {
            // undoing a finished game is not allowed
            showMessage("Can't UnDo Game is Over!", 0, 3);
        }
        else if (!board.isThinking()) {
            if (!board.undoMove())
                showMessage("Can't UnDo!", 0, 3);
        }
        repaint();
    }

    /**
     * Game Action to restart the game.
     */
    private void restartGame() {
        if (!board.isThinking())
            startGame();
    }

    /**
     * Game Action to exit Game and show the Action Menu.
     */
    private void showMenu() {
        if (!board.isThinking())
            app.showMainForm();
    }

 /**
  * Set game status.
  * @param boardSize
  * @param computerFirst
  * @param difficulty
  */
 public final void setupGame(int boardSize, boolean computerFirst, int difficulty) {
        this.boardSize = boardSize;
        this.computerFirst = computerFirst;
        this.difficulty = difficulty;
 }

 /**
  * Initialize the board, create an instance of the Board class and then
  * calls the suitable method of the Board that depends if the user plays first or not.
  */
   public final boolean startGame() {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        charWidth = font.charWidth('C');
        lineHeight = font.getHeight();
        isPortrait = canvasHeight > canvasWidth;

        if (isPortrait) {
            boardAreaWidth = canvasWidth;
            boardAreaHeight = canvasHeight - lineHeight;
        }
        else {
            boardAreaWidth = canvasWidth - charWidth;
            boardAreaHeight = canvasHeight;
        }
        if (boardAreaWidth > boardAreaHeight)
            boardLength = boardAreaHeight;
        else
            boardLength = boardAreaWidth;
        gridLength = boardLength / boardSize;
        boardLength = gridLength * boardSize;

        boardX = (boardAreaWidth - boardLength) / 2;
        boardY = (boardAreaHeight - boardLength) / 2;
        stoneSize = 12;
        stoneImageIndex = 0;
        if (gridLength >= 28) { stoneSize = 28; stoneImageIndex = 4;}
        else if (gridLength >= 24) { stoneSize = 24; stoneImageIndex = 3;}
        else if (gridLength >= 20) { stoneSize = 20; stoneImageIndex = 2;}
        else if (gridLength >= 16) { stoneSize = 16; stoneImageIndex = 1;}

        System.out.println("canvasWidth=" + canvasWidth + " canvasHeight=" + canvasHeight + " boardSize=" +
                           boardSize + " stoneLength=" + stoneSize);

        System.out.println("isUpSide=" + isPortrait + " boardX=" + boardX + " boardY=" + boardY +
                           " gridLength=" + gridLength + " boardLength=" + boardLength);

        board = new GomokuAi(this, boardSize, computerFirst, difficulty);

        if (computerFirst) {
            board.computerMove();
        }
        else {
            showMessage("Your Turn...", 0, 3);
        }
        repaint();
        return true;
    }


/**
 * This method sets the status message to be displayed with the default color and image.
 */
    public final void showStatus(String status) {
        showMessage(status, 0, 3);
    }

    /**
     * This method sets the status message, its color and the status image to be displayed.
     */
    public final void showMessage(String message, int color, int imageIndex) {
        this.message = message;
        this.messageColor = color;
        this.messageIndex = imageIndex;
        repaint();
    }

/**
 * Repaint position (piece, mark, selecting frame) according to the coordinates of {i, j}.
 *
 * @param i is the vertical coordinate of the position
 * @param j is the horizontal coordinate of the position
 */
    public final void repaintCell(int i, int j) {
        int x = this.boardX + (j - 1) * this.gridLength;
        int y = this.boardY + (i - 1) * this.gridLength;
        int size = gridLength * 2;
        repaint(x, y, size, size);
    }

    // Static accessors used by BannerScrollTask.
    static boolean enableBanner(GameCanvas canvas, boolean b) {
        return canvas.showBanner = true;
    }

    static void scrollBanner(GameCanvas canvas) {
        if (WuZiQi.activationInfo != null && canvas.showBanner) {
            boolean wait = true;
            for (int i = -WuZiQi.activationInfo.image.getHeight(); i < 0; i++) {
                canvas.scrollY = i;
                canvas.repaint();
                try {
                    if (wait) {
                       Thread.sleep(5000); //5 seconds
                    }
                    else {
                       Thread.sleep(100);
                    }
                } catch (Exception e) {
                }
                wait = false;
            }
        }
    }

    static int getScrollDelay(GameCanvas canvas) {
        return canvas.scrollDelay;
    }

    static Timer getTimer(GameCanvas canvas) {
        return canvas.timer;
    }
}
