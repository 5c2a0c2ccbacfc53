/*
 * Runs a Gomoku game between a human and the computer on a square grid, where a line of five or
 * more stones along any of the four axes ends the game. A human move enters through playerMove,
 * which places the stone with placePiece, tests for a winner and then calls computerMove, so the
 * computer's reply is made before playerMove returns. computerMove tries a fixed chain of pattern
 * searches, first for the computer (state 1) and then for the human (state 2), and falls back to a
 * distance-weighted score for each empty cell. All searches read the shared board array through
 * countAdjacent and countFreeRuns, which walk the eight directions defined by getNeighbor.
 */
import java.util.Random;
import java.util.Stack;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GomokuAi{

private GameCanvas canvas;                 //游戏Canvas界面

/**
 * The constructor replaces this value, and every loop bound and edge test uses it.
 */
private int boardSize = 15;             //棋盘尺寸
private int[][] board;                  //棋盘：0为空，1为机器的棋子，2为人的棋子

private Cell cursor;                    //光标格
/**
 * Indexed by board state, so index 0 counts empty cells and is what computerMove checks to detect
 * a full board; placePiece and undoMove keep the three counts summing to boardSize squared.
 */
private int[] pieceCounts;              //棋子统计：空格、机器、人
/**
 * Holds Cell positions in play order, capped at 11 entries by placePiece, so undoMove can only
 * step back a limited number of moves.
 */
private Stack moveHistory;              //走棋历史
/**
 * Set only by findDoubleThreatMove while a trial stone is on the board, and reset to (-1, -1) once
 * that trial ends.
 */
private Cell tentativeMove;             //当前试下位置：-1表示未定

private boolean gameOver;               //游戏结束标志
/**
 * Meaningful only after checkForWinner has returned true.
 */
private boolean aiWon;                  //机器胜标志
private boolean thinking;               //思考标志

private Random random;                  //随机数

//声音播放器
private Player musicPlayer = null;


/**
 * Starts with all boardSize squared cells empty and no history; the first stone comes from
 * playerMove or from a direct computerMove call.
 */
public GomokuAi(GameCanvas canvas, int boardSize, boolean computerFirst, int level) {
	this.canvas = canvas;
	this.boardSize = boardSize;

	//初始化棋盘各格状态
	this.board = new int[boardSize][boardSize];
	for (int i = 0; i < boardSize; i++) {
		for (int j = 0; j < boardSize; j++) {
			board[i][j] = 0;
        }
    }

	//统计各格状态
	this.pieceCounts = new int[3];
	this.pieceCounts[0] = boardSize * boardSize;
	this.pieceCounts[1] = 0;
	this.pieceCounts[2] = 0;

	//生成光标格
	this.cursor = new Cell(boardSize);

	//生成走棋历史
	this.moveHistory = new Stack();

	//初始化当前试下位置为-1
	tentativeMove = new Cell(-1, -1);

    //结束标志：false
	this.gameOver = false;

	//思考标志：false
	this.thinking = false;

	//生成随机数
	this.random = new Random();
	}

//返回棋盘各格状态
public final int[][] getBoard() {
	return board;
	}

//返回光标格
public final Cell getCursor() {
	return cursor;
	}

//返回当前试下位置
public final Cell getTentativeMove() {
	return tentativeMove;
	}

//判断游戏是否结束
public final boolean isGameOver() {
	return gameOver;
	}

//判断机器是否正在思考
public final boolean isThinking() {
	return thinking;
	}

//检查各棋格，无子不检查，若已连成5子，则游戏结束
private boolean checkForWinner() {
	// Scans occupied cells row by row and stops at the first one lying on a run of five or more
	// stones of its colour, counting the stones in opposite directions k and k + 4 plus the cell
	// itself; for example, 2 stones to the right and 2 to the left give 5. gameOver is reset
	// first, so the result reflects only the current board.
	int sameCount, freeCount;

	//游戏结束标志默认false
	gameOver = false;

	//遍历全盘各棋格
	for (int i = 0; i < boardSize; i++) {
		for (int j = 0; j < boardSize; j++) {
		//如果当前棋格无子，则跳过
		if (board[i][j] == 0) continue;

		//统计该格周围同颜色棋子的数量（排除自身）以及可用格子的数量
		int[] adjacent = countAdjacent(board[i][j], i, j);
		int[] free = countFreeRuns(board[i][j], i, j);

		//寻找连成5子的方向
		int direction = -1;
		for (int k = 0; k < 4; k++) {
			//如果存在某方向上有5子连珠，则记录该方向。否则继续
			sameCount = adjacent[k] + adjacent[k + 4] + 1;
			freeCount = (free[k] - adjacent[k]) +(free[k + 4] - adjacent[k + 4]);
			if (sameCount >= 5 && freeCount >= 0) {
			direction = k; break;
		}
	}

	//如果存在5子连珠，则游戏结束，是机器赢还是人赢，由当前棋子状态判断
	if (direction != -1) {
		gameOver = true;
		// The colour of the stone on the winning line decides the winner, so a human stone gives
		// false.
		aiWon = (board[i][j] == 1);
		break;
	}
}

//如果游戏结束则跳出循环
if (gameOver) break;
}

return gameOver;
}

//处理人的下棋动作
public final void playerMove(int row, int col) {
	//检查该位置是否允许落棋
	if (row < 0 || row >= boardSize || col < 0 || col >= boardSize || board[row][col] != 0) {
		return;
	}

	//播放下棋声音，落子，检查输赢
	playSound("/put.mid");
	// The stone is placed before the win test so that checkForWinner sees it.
	placePiece(row, col, 2);

	//播放比赛结束声音，并显示信息，否则轮到机器下棋
	if (checkForWinner()) {
		if(aiWon){
			//显示“你输了！”
			canvas.showMessage("You Lose!", 0xff0000, 2);
			playSound("/lose.mid");
		}else{
			//显示“你赢了！”
			canvas.showMessage("You Win!", 0x00ff00, 1);
			playSound("/win.mid");
			}
		}else{
			//轮到机器下棋
			computerMove();
		}
}

//下棋，包括改变棋盘、光标信息、棋子统计，并重绘棋格，记录走棋历史
private void placePiece(int row, int col, int state) {
	//记录旧的光标位置
	int oldRow = cursor.row;
	int oldCol = cursor.col;

	//记录在棋盘上、更新移动光标
	board[row][col] = state;
	cursor.set(row, col);

	//重绘新、旧光标所在棋格
	canvas.repaintCell(oldRow, oldCol);
	canvas.repaintCell(row, col);

	//修改棋子统计
	switch (state) {
	case 1 : pieceCounts[1]++; break;
	case 2 : pieceCounts[2]++; break;
	}

	// Callers only pass empty cells, so each placement lowers the empty count by exactly one.
	pieceCounts[0]--;

	//记录走棋历史，如果历史记录太长，则将最初的记录去掉
	if (moveHistory.size() > 10) {
		// When the history already holds 11 entries, the oldest is dropped first, so it holds at
		// most 11 after the push.
		moveHistory.removeElementAt(0);
	}
	
	moveHistory.push(new Cell(row, col));
}

//悔棋。如果记录中有足够的走棋历史，则悔2步棋：机器的和人的
public final boolean undoMove() {
	// Removes the last two placements, normally the computer's reply and the human move before it,
	// and needs a third entry to move the cursor back onto.
	Cell cell = new Cell();

	//走棋数必须>=3
	if (moveHistory.size() >= 3) {
	cell.set((Cell)moveHistory.pop());
	//去掉最后一步棋，并重绘该格
	pieceCounts[board[cell.row][cell.col]]--;
	pieceCounts[0]++;
	board[cell.row][cell.col] = 0;
	canvas.repaintCell(cell.row, cell.col);

	//去掉倒数第二步棋，并重绘该格
	cell.set((Cell)moveHistory.pop());
	pieceCounts[board[cell.row][cell.col]]--;
	pieceCounts[0]++;
	board[cell.row][cell.col] = 0;
	canvas.repaintCell(cell.row, cell.col);

	//取出再前一步棋的位置，将光标指向该格，重绘
	cell.set((Cell)moveHistory.peek());
	cursor.set(cell);
	canvas.repaintCell(cell.row, cell.col);

	return true;
	}
	return false;
}

//电脑下棋：按优先级依次寻找己方、对方的落子点，都找不到时选择评分最高的空格
public final void computerMove() {
	// Each search returns null when it finds nothing, so the first hit wins: a five for the
	// computer, then blocking the human's five, then open fours, double threats and finally the
	// shorter patterns.
	Cell cell;

	//显示信息
	canvas.showMessage("Thinking...", 0x000000, 0);

	//使显示信息重绘完毕
	canvas.serviceRepaints();

	//修改思考标志为true
	thinking = true;

	//落子点为空
	cell = null;

	//寻找能成5子的落子点，先己方后对方
	if (cell == null) cell = findFourMove(1);
	if (cell == null) cell = findFourMove(2);
	//寻找两端有空位的四连落子点
	if (cell == null) cell = findOpenThreeMove(1);
	if (cell == null) cell = findOpenThreeMove(2);
	//寻找能形成双重威胁的落子点
	if (cell == null) cell = findDoubleThreatMove(1, true);
	if (cell == null) cell = findDoubleThreatMove(2, true);
	if (cell == null) cell = findDoubleThreatMove(1, false);
	if (cell == null) cell = findDoubleThreatMove(2, false);
	//寻找活2落子点
	if (cell == null) cell = findOpenTwoMove(1);
	if (cell == null) cell = findOpenTwoMove(2);

	//以上都找不到时，选择评分最高的空格
	if (cell == null) {
	// evaluateCell gives 0 for occupied cells and at least 1 for empty ones, so starting from 0
	// this picks some cell whenever the board has an empty cell.
	int bestScore = 0;
	for (int i = 0; i < boardSize; i++) {
		for (int j = 0; j < boardSize; j++) {
		//计算当前棋格的分数
		int score = evaluateCell(i, j);

		//分数更高，或分数相同时随机决定是否替换
		if (score > bestScore || (score > 0 && score == bestScore && randomBoolean())) {
			bestScore = score;
			cell = new Cell(i, j);
			}
		}
    }
}

	//找到落子点且棋盘还有空格，则落子
	if (cell != null && pieceCounts[0] != 0) {
	//将机器的棋子下到该格子中
	placePiece(cell.row, cell.col, 1);

	//检查输赢状态
	if (checkForWinner()) {
	if(aiWon){
		//机器胜，显示“你输了！”
		canvas.showMessage("You Lose!", 0xff0000, 2);
		//播放比赛结束声音
		playSound("/lose.mid");
		}else{
		//人胜，显示“你赢了！”
		canvas.showMessage("You Win!", 0x0000ff, 1);
		//播放比赛结束声音
		playSound("/win.mid");
		}
	}else{
	//显示“轮到你走棋”
	canvas.showStatus("Your Turn...");
	}
}

//未找到落子点或棋盘已满，显示“平局”
else{
	// Reached when no empty cell remains, including after a human move that filled the board
	// without winning.
	canvas.showMessage("Tie!", 0x0000ff, 3);
}

//将思考标志改为false
thinking = false;
}

/**
 * Closes any previous player first, so only one sound plays at a time; any exception while loading
 * or starting is swallowed, so a missing resource just means silence.
 */
private void playSound(String midiFileName) {
	try {
	//如果播放器现在已经存在，则关闭
	if (musicPlayer != null) {
	musicPlayer.close();
	}

	//从文件中创建播放器，并播放
	musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(midiFileName), "audio/midi");
	musicPlayer.start();
}catch (Exception e){/*Do nothing*/}
}

//寻找两端有空位的四连落子点。己方棋子不足3个则跳过。
private Cell findOpenThreeMove(int state) {
	// Looks for an empty inner cell where a stone gives a run of at least 4 along some axis with a
	// usable cell past both ends. free[k] > adjacent[k] holds only when the cell just past the
	// same-colour run is empty. Among candidates, the highest evaluateCell score wins, and ties
	// are broken at random.
	Cell newCell = null;
	int threeScore;

	//己方棋子不足3个则跳过
	if (pieceCounts[state] < 3) {
	return null;
}

    //最高得分
	int bestScore = 0;

	//不遍历棋盘边缘一圈的棋格
	for (int i = 1; i < boardSize - 1; i++) {
		for (int j = 1; j < boardSize - 1; j++) {

		//看当前格子是否可落子，否则跳过
		if (board[i][j] != 0) continue;

		//统计连接数和可用格子数
		int[] adjacent = countAdjacent(state, i, j);
		int[] free = countFreeRuns(state, i, j);

		for (int k = 0; k < 4; k++) {
		//该方向两端都有空位，且连子数（含本格）不少于4
		if (free[k] > adjacent[k] && free[k + 4] > adjacent[k + 4] && adjacent[k] + adjacent[k + 4] + 1 >= 4) {

		//按评分选择，分数相同时随机决定是否替换
		threeScore = evaluateCell(i, j);
		if (threeScore > bestScore || ((threeScore > 0 && threeScore == bestScore) && randomBoolean())) {
			bestScore = threeScore;
			newCell = new Cell(i, j);
			}
			}
		}
    }
}

//返回找到的落子点
return newCell;
}

//寻找活两点或者封活两点
private Cell findOpenTwoMove(int state) {
	// Returns the first empty cell in row-major order for which findThreatDirection finds an axis;
	// no scores are compared.
	Cell newCell = null;

	//己方棋子不足2个则跳过
	if (pieceCounts[state] < 2) return null;

	//遍历棋盘各格，找到第一个符合条件的空格
	for (int i = 0; i < boardSize; i++) {
		for (int j = 0; j < boardSize; j++) {
		//找寻一个允许落子的格子
		if (board[i][j] != 0) continue;

		//该空格存在活2方向则记录并跳出
		int direction = findThreatDirection(i, j, state, -1);
		if (direction != -1) {
			newCell = new Cell(i, j);
			break;
			}
		}

		//找到则停止遍历
		if (newCell != null) {
			break;
		}
	}

	return newCell;
}

//寻找落子后能形成双重威胁的格子
private Cell findDoubleThreatMove(int state, boolean fourOnly) {
	// Each empty cell that touches at least one own stone gets a trial stone, and the cell
	// qualifies only if threats appear on two different axes. With fourOnly, the first threat must
	// be a four with an open end, while the second always uses findThreatDirection. The trial
	// stone is removed before the cell's result is used, so the board is unchanged on return, and
	// the first qualifying cell in row-major order wins.
	Cell bestCell = null;
	int[] adjacent;

	//己方棋子不足4个则跳过
	if (pieceCounts[state] < 4) {
		return null;
	}

	//遍历棋盘各格
	for (int i = 0; i < boardSize; i++) {
		for (int j = 0; j < boardSize; j++) {
		//只考虑空的棋格
		if (board[i][j] != 0) continue;

		//计算该格周围连接数，如果无相连棋子，则跳过
		adjacent = countAdjacent(state, i, j);
		if (adjacent[0] + adjacent[1] + adjacent[2] + adjacent[3]
		+ adjacent[4] + adjacent[5] + adjacent[6] + adjacent[7] > 0) {
		//在该格试落子
		tentativeMove.set(i, j);
		board[i][j] = state;

		//先找一个威胁方向，再找另一个不同方向的威胁，都找到则该格可形成双重威胁
		boolean valid = false;
		int direction = scanThreatDirection(state, -1, i, j, fourOnly);
		if (direction != -1) {
			// Passing the first axis as ignore forces the second threat onto another axis, though
			// it may be found at a different cell in the window.
			direction = scanThreatDirection(state, direction, i, j, false);
			if (direction != -1) {
			valid = true;
			}
		}

		//撤销试落子
		board[i][j] = 0;
		tentativeMove.set(-1, -1);

		//如果合适，则记录
		if (valid) {
			bestCell = new Cell(i, j);
			}
		}

		//找到，则不向下寻找
		if (bestCell != null) {
			return bestCell;
		}
	}
}

	//返回合适的点
	return bestCell;
}

//找出某格上存在威胁的方向，是的话就返回那个方向
private int findThreatDirection(int row, int col, int state, int ignore) {
// Returns the first axis other than ignore that matches. An own-stone cell matches with a run of
// at least 4 and a usable cell past either end, or a run of at least 3 with usable cells past
// both. An empty cell matches with 2 or more own stones on one side and 1 or more on the other,
// plus an empty cell past each end. Opponent cells never match.
int[] adjacent = countAdjacent(state, row, col);
	int[] free = countFreeRuns(state, row, col);
	int direction = -1;

	//逐个方向检查
	for (int i = 0; i < 4; i++) {
		//跳过忽略的方向
		if (i == ignore) {
		continue;
		}

		//本格为己方棋子：连子数（含本格）>=4且至少一端有空位，
		//或者连子数>=3且两端都有空位
		if (board[row][col] == state && ((adjacent[i] + adjacent[i + 4] + 1 >= 4 && (free[i] - adjacent[i] >= 1
				|| free[i + 4] - adjacent[i + 4] >= 1)) || (adjacent[i] + adjacent[i + 4] + 1 >= 3 && (free[i] - adjacent[i] >= 1 && free[i + 4] - adjacent[i + 4] >= 1)))){
		direction = i;
		break;
	}

	//本格为空：一侧至少2子、另一侧至少1子，且两端都有空位
	if (board[row][col] == 0) {
		if ((adjacent[i] >= 2 && adjacent[i + 4] >= 1 || adjacent[i] >= 1 && adjacent[i + 4] >= 2)
		&& (free[i] - adjacent[i] >= 1 && free[i + 4] - adjacent[i + 4] >= 1)) {
			direction = i;
			break;
		}
	}
}

return direction;
}

//在(row, col)附近的己方棋子或空格上寻找威胁方向
private int scanThreatDirection(int state, int ignore, int row, int col, boolean fourOnly) {
	// Checks every own or empty cell in a 7 by 7 window centred on (row, col) and clipped at the
	// edges; for example, row 1 scans rows 0 to 4, since startRow clamps to 0 and endRow 5 is
	// exclusive.
	int direction = -1;

	//查找范围限制在棋子所在位置的上下左右3格以内
	int startRow = row - 3;
	if (startRow < 0) startRow = 0;
	int endRow = row + 4;
	if (endRow > boardSize) endRow = boardSize;
	int startCol = col - 3;
	if (startCol < 0) startCol = 0;
	int endCol = col + 4;
	if (endCol > boardSize) endCol = boardSize;

	for (int i = startRow; i < endRow; i++) {
		for (int j = startCol; j < endCol; j++) {
		//跳过对方的棋子
		if (board[i][j] != state && board[i][j] != 0) continue;
		//fourOnly为true时只寻找四连威胁
		if (fourOnly) {
		direction = findWinningDirection(state, ignore, i, j);
		}else{
		direction = findThreatDirection(i, j, state, ignore);
		}

		//找寻成功，则跳出
		if (direction != -1) {
			break;
		}
	}

	//找寻成功，则跳出
	if (direction != -1) {
		break;
		}
	}

	//返回找到的方向
	return direction;
}

//寻找本格所在的、至少一端有空位的四连方向
private int findWinningDirection(int state, int ignore, int row, int col) {
	// Only own-stone cells can match, so an empty cell always yields -1.
	int[] adjacent = countAdjacent(state, row, col);
	int[] free = countFreeRuns(state, row, col);
	int direction = -1;

	//逐个方向扫描
	for (int i = 0; i < 4; i++) {
		//跳过忽略的方向
		if (i == ignore) continue;
		//本格为己方棋子
		if (board[row][col] == state) {
			//连子数（含本格）不少于4，且至少一端有空位
			boolean threat = (adjacent[i] + adjacent[i + 4] + 1 >= 4 && (free[i] - adjacent[i] >= 1
				|| free[i + 4] - adjacent[i + 4] >= 1));
			
			//如果符合条件，则记录
			if(threat){
				direction = i; break;
			} 
	    }
    }

	return direction;
}

//寻找能成5子的落子点
private Cell findFourMove(int state) {
	// Cells where no axis completes five score 0 and are never chosen, so the result is null
	// unless five can be made with one stone. Axes with fewer than five usable cells in total are
	// ignored.
	Cell newCell = null;

	//己方棋子不足4个则跳过
	if (pieceCounts[state] < 4) return null;

	int lineLength, fiveCount, score, bestScore = 0;

	//遍历棋盘空格
	//根据周围条件计算分数，找个最大得分的空格作为下子处
	for (int i = 0; i < boardSize; i++) {
		
		for (int j = 0; j < boardSize; j++) {

		//只考虑没有落子的格子
		if (board[i][j] != 0) continue;

		//fiveCount：落子即成5子的方向数；score：其余方向的附加分
		fiveCount = 0;
		score = 0;

		//计算连在一起的棋子数和可用格子数
		int[] adjacent = countAdjacent(state, i, j);
		int[] free = countFreeRuns(state, i, j);
		for (int k = 0; k < 4; k++) {
			if (free[k] + free[k + 4] + 1 >= 5) {//该方向上可用的格子足够连成5子
				lineLength = adjacent[k] + adjacent[k + 4] + 1;//落子后该方向的连子数
				if (lineLength >= 5) {//落子即成5子
					fiveCount++;
				} else {
					// An axis that cannot make five yet adds 2 to the power of its run length; for
					// example, one completing axis plus a run of 3 elsewhere scores 32 + 8 = 40.
					score +=  1 << lineLength;
				}
			}
		}

		//存在落子即成5子的方向时才计算分数，否则为0
		if (fiveCount > 0) {
		// Each direction that completes five adds 32, so one such direction outranks the extra
		// score of any other direction, which is at most 16.
		score = (fiveCount << 5) + score;
		} else {
		score = 0;
			}
		 
		//如果该格子分数高则设为新的基准格子
		//分数相同时随机决定是否替换
		if (score > bestScore || (score > 0 && score
			== bestScore && randomBoolean())) {
			//记录最大分数
			bestScore = score;

			//记录该格
			newCell = new Cell(i, j);
		}
		}
	}

	return newCell;
}

//统计某点8个方向上己方棋子或空格的连续格数，最多经过4个空格
private int[] countFreeRuns(final int state, int row, int col) {
	// Walks outward over own stones and empty cells, stopping at an opponent stone, at the edge,
	// or right after the fourth empty cell, which is still counted; own, empty, own, then three
	// empties gives 6. The unbroken own run is counted too, so free[k] is never below adjacent[k],
	// and the difference is the number of usable cells past the run.
	int[] freeCounts = new int[8];

	//八个方向上遍历
	for (int i = 0; i < 8; i++) {
		int freeCount = 0, emptyCount = 0;
		Cell cell = new Cell(row, col);
		while (emptyCount < 4) {
		//沿着方向i往外推进一个格子
		cell.set(getNeighbor(cell, i));

		//点落在棋盘外面则结束
		if (!cell.isInside(boardSize)){
			break;
		}
		//取当前点的值
		int cellValue = board[cell.row][cell.col];

		//如果是空格，空格数+1
		if (cellValue == 0) {
			emptyCount++;
		}
		//如果当前值是空格或者自己的棋子，则计数，否则结束
		if (cellValue == state || cellValue == 0) {
			freeCount++;
		} else {
			break;
			}
	}

	//记录当前方向的可用格子数
	freeCounts[i] = freeCount;
}

return freeCounts;
}

//评估某空格的分数
private int evaluateCell(int row, int col) {
// Each direction is walked to the edge or the first human stone, adding 5 per computer stone and 1
// per empty cell, times (boardSize - distance) / 2 with a floor of 1. On a 15-cell board, distance
// 1 weighs 7 and distance 2 weighs 6. A direction blocked at once divides the total gathered so
// far by 4, so the result depends on direction order.
Cell cell;
int position, value, cellWeight, direction, total = 0;
	if (board[row][col] != 0) return 0;
	//沿8个方向累计分数：机器棋子权5、空格权1，离得越远权重越小，遇到人的棋子或出界为止
	for (direction = 0; direction < 8; direction++) {

		//逐个方向累计分数
		int directionValue = 0;

		//cell设置为当前位置，然后沿方向逐格移动
		cell = new Cell(row, col);
		position = 0;
		while (true) {
		cell.set(getNeighbor(cell, direction));
		position++;

		//出界或遇到人的棋子则跳出
		if (!cell.isInside(boardSize) || (value = board[cell.row][cell.col]) == 2) {
			break;
		}

		//按距离加权累计分数
		cellWeight = value == 1 ? 5 : 1;
		value = (boardSize - position) / 2;
		if (value < 1) {
			value = 1;
		}
		directionValue = directionValue + cellWeight * value;
		}

	//该方向没有分数则总分右移2位，否则累加到总分上
	if (directionValue == 0) {
		total >>= 2;
	} else {
		total = total + directionValue;
	}
	}

	if (total < 1) {
		total = 1;
		}

//返回计算结果
return total;
}

//统计某点8个方向上连续的同色棋子数（不含自身）
private int[] countAdjacent(final int state, int row, int col) {
// The cell's own content is ignored, so on an empty cell this measures the runs a new stone would
// join.
int[] adjacentCounts = new int[8];
	//遍历八个方向，记录同类棋子在各个方向上的个数
	for (int i = 0; i < 8; i++) {
	int count = 0;
	Cell cell = new Cell(row, col);

		//沿第i方向逐格推进，逐个累加
		while (true) {
		cell.set(getNeighbor(cell, i));

		//如果未超出边界并且该格为同色棋子，则继续
		if (cell.isInside(boardSize) && board[cell.row][cell.col] == state) {
		count++;
	} else {
		break;
		}
	}
	//记录该方向的个数
	adjacentCounts[i] = count;
}

//返回各方向个数
return adjacentCounts;
}

//返回某格在指定方向（0-7）上的相邻格
private static Cell getNeighbor(final Cell cell, int direction) {
	// Directions go counterclockwise from right: 0 right, 2 up (row decreases), 4 left, 6 down,
	// with odd values on the diagonals, so k and k + 4 are opposite. Any other value gives the
	// same position, and the argument is left unchanged.
	int newRow = cell.row, newCol = cell.col;

	//根据方向修改行和列坐标
	switch (direction) {
	case 0 : newCol++; break;
	case 1 : newRow--; newCol++; break;
	case 2 : newRow--; break;
	case 3 : newRow--; newCol--; break;
	case 4 : newCol--; break;
	case 5 : newRow++ ;newCol--; break;
	case 6 : newRow++; break;
	case 7 : newRow++; newCol++; break;
	}

	return new Cell(newRow, newCol);
}

//随机逻辑值
private boolean randomBoolean() {
// An odd negative value leaves remainder -1, so only even values, negative ones included, give
// true.
return random.nextInt() % 2 == 0;
}
}
