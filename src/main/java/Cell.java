/**
 * A cell of the board: its row and column.
 */
public final class Cell {
    public int row;
    public int col;

    public Cell() {
    }

    public Cell(int row, int col) {
        set(row, col);
    }

    /**
     * The centre cell of a board of the given size.
     */
    public Cell(int boardSize) {
        set(boardSize / 2, boardSize / 2);
    }

    public final void set(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public final void set(Cell cell) {
        set(cell.row, cell.col);
    }

    /**
     * True if the cell lies on a board of the given size.
     */
    public final boolean isInside(int boardSize) {
        return row >= 0 && row < boardSize && col >= 0 && col < boardSize;
    }
}
