package com.brisalor.zerogtetris;

import java.util.ArrayList;

/**
 * A square grid of ints, addressed column first: cell (i, j) is column i, row j, row 0 on top.
 * Cells that are not 0 are set.
 */
class IntegerGrid {
    int size;
    int[][] cells;

    public IntegerGrid(int size) {
        this.size = size;
        this.cells = new int[size][size];
    }

    public IntegerGrid(IntegerGrid other) {
        this(other.size);
        for (int i = 0; i < size; i++) {
            cells[i] = other.cells[i].clone();
        }
    }

    public int getCell(int i, int j) {
        return cells[i][j];
    }

    public void setCell(int i, int j, int value) {
        cells[i][j] = value;
    }

    /**
     * Covers the whole grid with pieces numbered 1..N. Each piece starts on a random empty cell
     * and grows through empty neighbours of its cells to a random length of 1 to 4, or less where
     * it is walled in.
     */
    public void fill() {
        ArrayList<Integer> order = new ArrayList<>();
        for (int k = 0; k < size * size; k++) {
            order.add(k);
        }
        Util.shuffle(order);

        int piece = 0;
        for (int start : order) {
            if (cells[start % size][start / size] != 0) {
                continue;
            }

            piece++;
            int length = 1 + Util.getRandom().nextInt(4);
            ArrayList<Integer> members = new ArrayList<>();
            members.add(start);
            cells[start % size][start / size] = piece;

            while (members.size() < length) {
                ArrayList<Integer> free = new ArrayList<>();
                for (int k : members) {
                    int i = k % size;
                    int j = k / size;
                    int[][] neighbours = {{i - 1, j}, {i + 1, j}, {i, j - 1}, {i, j + 1}};
                    for (int[] n : neighbours) {
                        if (n[0] >= 0 && n[0] < size && n[1] >= 0 && n[1] < size &&
                            cells[n[0]][n[1]] == 0 && !free.contains(n[1] * size + n[0])) {
                            free.add(n[1] * size + n[0]);
                        }
                    }
                }

                if (free.isEmpty()) {
                    break;
                }

                int next = free.get(Util.getRandom().nextInt(free.size()));
                cells[next % size][next / size] = piece;
                members.add(next);
            }
        }
    }

    /**
     * One grid per piece number, in ascending order, with 1 on that piece's cells.
     */
    public ArrayList<IntegerGrid> separatePieces() {
        int count = 0;
        for (int[] column : cells) {
            for (int value : column) {
                count = Math.max(count, value);
            }
        }

        ArrayList<IntegerGrid> pieces = new ArrayList<>();
        for (int n = 1; n <= count; n++) {
            IntegerGrid piece = new IntegerGrid(size);
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size; j++) {
                    if (cells[i][j] == n) {
                        piece.cells[i][j] = 1;
                    }
                }
            }
            pieces.add(piece);
        }

        return pieces;
    }

    public void print() {
        for (int j = 0; j < size; j++) {
            String row = "";
            for (int i = 0; i < size; i++) {
                row += cells[i][j] + " ";
            }
            Util.log(row);
        }
    }

    /**
     * The set cells span more rows than columns.
     */
    public boolean isPieceVertical() {
        int firstRow = size;
        int lastColumn = -1;
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                if (cells[i][j] != 0) {
                    firstRow = Math.min(firstRow, j);
                    lastColumn = Math.max(lastColumn, i);
                }
            }
        }

        return getLastRow() - firstRow > lastColumn - getFirstColumn();
    }

    /**
     * A quarter turn: column i becomes row i, and row j becomes column size - 1 - j.
     */
    public void rotate() {
        int[][] turned = new int[size][size];
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                turned[size - 1 - j][i] = cells[i][j];
            }
        }
        cells = turned;
    }

    /**
     * Moves the set cells left until the first column is 0, and down until the last row is the
     * bottom row.
     */
    public void sinkPiece() {
        int left = getFirstColumn();
        int down = size - 1 - getLastRow();

        int[][] moved = new int[size][size];
        for (int i = left; i < size; i++) {
            for (int j = 0; j + down < size; j++) {
                moved[i - left][j + down] = cells[i][j];
            }
        }
        cells = moved;
    }

    /**
     * Makes the grid n x n, n no larger than now, keeping its bottom-left n x n block.
     */
    public void resize(int n) {
        int[][] resized = new int[n][n];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                resized[i][j] = cells[i][j + size - n];
            }
        }
        size = n;
        cells = resized;
    }

    public int getFirstColumn() {
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                if (cells[i][j] != 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getLastRow() {
        for (int j = size - 1; j >= 0; j--) {
            for (int i = 0; i < size; i++) {
                if (cells[i][j] != 0) {
                    return j;
                }
            }
        }
        return -1;
    }
}
