/*
 * Runs the puzzle: a 5x5 grid is split into pieces, some laid out loose on a shelf and the rest
 * placed in the target square. The board counts as solved when every cell center of every part
 * falls inside that square. The constructor sizes cells for a 16x8 grid, builds the buttons, tile
 * bitmaps, Placer, SnapAnimation and WinAnimation, then restores saved state through readValues.
 * Touches reach the Placer only while no animation runs, lifting the last finger starts the snap,
 * and finishedSnap uses checkWin to start the win animation. The pieces list is kept so
 * createParts can rebuild the parts with a different shelf count, and seen decides whether such a
 * change makes a new puzzle instead.
 */
package com.brisalor.zerogtetris;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

import javax.vecmath.Point2f;

class GameScreen extends Screen {
    /**
     * One pre-rendered tile bitmap per entry of colors, keyed by the ARGB value itself, so getTile
     * returns null for any color not in that array.
     */
    HashMap<Integer, Bitmap> tiles;
    /**
     * Palette from which each new part takes a random color.
     */
    int[] colors = {0xffff0000, 0xff009e00, 0xff0000ff, 0xffffff00,
                    0xffff8c00, 0xff551a8b};
    /**
     * Pieces from the last split of the 5x5 grid, kept so createParts can rebuild parts from
     * copies when only the shelf count changes.
     */
    ArrayList<IntegerGrid> pieces;
    ArrayList<Part> parts;
    Bitmap gridBitmap;
    float gridX;
    float gridY;
    boolean showGrid;
    /**
     * Field initializer, so it runs before the constructor body; the positions computed below are
     * multiples of this integer cell size.
     */
    float cellSize = computeCellSize(16, 8);
    Placer placer;
    SnapAnimation snapAnimation;
    WinAnimation winAnimation;
    Image infoButton;
    Image menuButton;
    Image newButton;
    /**
     * Top-left cell of the target square, so the target covers columns 9 to 13 and rows 2 to 6.
     */
    int tx = 9;
    int ty = 2;
    /**
     * Number of pieces put on the shelf, defaulting to 4; the increase and decrease methods keep
     * it between 3 and 6.
     */
    int freePieces;
    /**
     * Set by enter; when true, changing the shelf count generates a new puzzle instead of
     * re-splitting the current one.
     */
    boolean seen;
    /**
     * Count of fingers 0 and 1 currently down; higher finger indices are not counted.
     */
    int numFingers;

    public GameScreen(World world) {
        super(world);

        int mx = 15;
        int ix = 14;
        int nx = 13;

        // Buttons sit in row 0, columns 13 to 15, each 0.9 of a cell high; the 0.5 moves each
        // position half a cell into its column.
        infoButton = new Image("infobutton", -1, 0.9f * this.cellSize);
        infoButton.setPosition((ix + 0.5f) * this.cellSize, this.cellSize * 0.5f);
        menuButton = new Image("menubutton", -1, 0.9f * this.cellSize);
        menuButton.setPosition((mx + 0.5f) * this.cellSize, this.cellSize * 0.5f);
        newButton = new Image("newbutton", -1, 0.9f * this.cellSize);
        newButton.setPosition((nx + 0.5f) * this.cellSize, this.cellSize * 0.5f);

        createGridBitmap(Util.getScreenWidth(), Util.getScreenHeight());

        this.tiles = new HashMap<>();
        for (int i = 0; i < this.colors.length; i++) {
            int color = this.colors[i];
            tiles.put(color, Tile.computeTile(color, this.cellSize, 0));
        }

        Part.loadRivet(this.cellSize);

        placer = new Placer(this);
        snapAnimation = new SnapAnimation(this);
        winAnimation = new WinAnimation(this);

        // Runs last, so cellSize, tiles and the helpers already exist when readValues creates
        // parts.
        readValues();
    }

    // Fixed layout of the 5x5 target used for the very first game
    public void computeStartPieces() {
        // Each value is a piece id; separatePieces turns this grid into the pieces list, and in
        // createParts the order of that list decides which pieces go to the shelf.
        IntegerGrid ig = new IntegerGrid(5);

        ig.setCell(0, 4, 8);
        ig.setCell(1, 4, 4);
        ig.setCell(2, 4, 6);
        ig.setCell(3, 4, 2);
        ig.setCell(4, 4, 2);

        ig.setCell(0, 3, 3);
        ig.setCell(1, 3, 4);
        ig.setCell(2, 3, 4);
        ig.setCell(3, 3, 2);
        ig.setCell(4, 3, 2);

        ig.setCell(0, 2, 3);
        ig.setCell(1, 2, 4);
        ig.setCell(2, 2, 7);
        ig.setCell(3, 2, 7);
        ig.setCell(4, 2, 1);

        ig.setCell(0, 1, 3);
        ig.setCell(1, 1, 3);
        ig.setCell(2, 1, 5);
        ig.setCell(3, 1, 7);
        ig.setCell(4, 1, 1);

        ig.setCell(0, 0, 5);
        ig.setCell(1, 0, 5);
        ig.setCell(2, 0, 5);
        ig.setCell(3, 0, 1);
        ig.setCell(4, 0, 1);

        this.pieces = ig.separatePieces();
        ig.print();
    }

    /**
     * Restores the shelf count, grid visibility and saved parts; if no parts were saved, the fixed
     * starting puzzle is used.
     */
    public void readValues() {
        this.freePieces = Util.readInt("free-pieces", 4);
        this.showGrid = Util.readBoolean("show-grid", true);

        String description = Util.readString("parts", "none");

        if (description.equals("none")) {
            computeStartPieces();
            createParts();
        }
        else {
            // The trailing '#' written by storeValues yields no empty entry, because String.split
            // drops trailing empty strings: 'a#b#' splits into two descriptions.
            String[] partsDescriptions = description.split("#");

            this.parts = new ArrayList<>();
            for (int i = 0; i < partsDescriptions.length; i++) {
                Part p = Part.createPart(this, partsDescriptions[i]);
                this.parts.add(p);
            }

            // A saved board that is already solved is replaced by a fresh random puzzle instead of
            // reopening as won.
            if (checkWin()) {
                recomputePieces();
                createParts();
            }
        }
    }

    /**
     * Each part is written with toString and followed by '#', the separator that readValues splits
     * on.
     */
    public void storeValues() {
        Util.writeInt("free-pieces", this.freePieces);
        Util.writeBoolean("show-grid", this.showGrid);

        String partsDescription = "";
        for (Part part : this.parts) {
            partsDescription += part.toString() + "#";
        }

        Util.writeString("parts", partsDescription);
    }

    /**
     * Returns the integer cell size that fits a gridW by gridH grid on the screen. For 16x8 the
     * grid ratio is 2: a 1920x1080 screen (1.78) is limited by width and gets 1920/16 = 120, while
     * a 2400x1080 screen (2.22) is limited by height and gets 1080/8 = 135.
     */
    public int computeCellSize(int gridW, int gridH) {
        int screenW = Util.getScreenWidth();
        int screenH = Util.getScreenHeight();

        float gridRatio = (float)gridW / gridH;
        float screenRatio = (float)screenW / screenH;

        if (screenRatio < gridRatio) {
            return screenW / gridW;
        }

        return screenH / gridH;
    }

    /**
     * Clearing seen means shelf-count changes re-split this new puzzle until enter runs again.
     */
    public void newGame() {
        recomputePieces();
        this.seen = false;
        createParts();
    }

    /**
     * Retries random fills until the split yields at least 8 pieces, so that with the maximum of 6
     * on the shelf at least 2 stay in the target; there is no retry limit.
     */
    public void recomputePieces() {
        do {
            IntegerGrid ig = new IntegerGrid(5);
            ig.fill();
            this.pieces = ig.separatePieces();

            if (this.pieces.size() >= 8) {
                ig.print();
                break;
            }

        } while (true);
    }

    /**
     * The first freePieces pieces go to the shelf and the rest to the target. Copies are passed
     * because the builders rotate, sink and resize the grids they receive, while pieces must stay
     * unchanged for later rebuilds.
     */
    public void createParts() {
        ArrayList<IntegerGrid> shelfPieces = new ArrayList<>();
        ArrayList<IntegerGrid> targetPieces = new ArrayList<>();
        int i;

        for (i = 0; i < this.freePieces; i++) {
            shelfPieces.add(new IntegerGrid(this.pieces.get(i)));
        }

        for (i = this.freePieces; i < this.pieces.size(); i++) {
            targetPieces.add(new IntegerGrid(this.pieces.get(i)));
        }

        ArrayList<Part> shelfParts = createShelfParts(shelfPieces);
        ArrayList<Part> targetParts = createTargetParts(targetPieces);

        this.parts = new ArrayList<>();
        this.parts.addAll(shelfParts);
        this.parts.addAll(targetParts);
    }

    /**
     * Lays shelf pieces out in columns of three slots, each 4 cells wide and 3 high, starting 2
     * cells from the left: for k = 4, i = 1 and j = 1, giving x = 6 cells and y = 3 cells.
     */
    public ArrayList<Part> createShelfParts(ArrayList<IntegerGrid> pieces) {
        ArrayList<Part> parts = new ArrayList<>();

        for (int k = 0; k < pieces.size(); k++) {
            IntegerGrid piece = pieces.get(k);

            // Vertical pieces are rotated first, then every shelf piece is sunk and resized to 4.
            if (piece.isPieceVertical()) {
                piece.rotate();
            }

            piece.sinkPiece();
            piece.resize(4);

            int i = k / 3;
            int j = k % 3;

            float x = i * 4 * this.cellSize + 2 * this.cellSize;
            float y = j * 3 * this.cellSize;

            int color = this.colors[Util.getRandom().nextInt(this.colors.length)];
            parts.add(new Part(this, x, y, color, false, piece));
        }

        return parts;
    }

    /**
     * Keeps each piece where it lay in the 5x5 grid; ox is the target's left edge and oy its
     * bottom edge, 9 and 7 cells for tx = 9 and ty = 2.
     */
    public ArrayList<Part> createTargetParts(ArrayList<IntegerGrid> pieces) {
        ArrayList<Part> parts = new ArrayList<>();
        float ox = this.tx * this.cellSize;
        float oy = (this.ty + 5) * this.cellSize;

        for (int k = 0; k < pieces.size(); k++) {
            IntegerGrid piece = pieces.get(k);
            // Column and row are read before sinkPiece and resize are applied. For first column 0
            // and last row 4, x = ox + 2 cells and y = oy - 2 cells.
            int i = piece.getFirstColumn();
            int j = piece.getLastRow();

            float x = ox + (i + 2) * this.cellSize;
            float y = oy - (4 - (j - 2)) * this.cellSize;

            piece.sinkPiece();
            piece.resize(4);

            int color = this.colors[Util.getRandom().nextInt(this.colors.length)];
            parts.add(new Part(this, x, y, color, true, piece));
        }

        return parts;
    }

    /**
     * Draws gray 1-pixel lines every cellSize across and down, with loops running to 1.5 times the
     * bitmap size; draw places the bitmap at the screen center stored in gridX and gridY.
     */
    public void createGridBitmap(int width, int height) {
        this.gridBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float xLimit = width * 1.5f;
        float yLimit = height * 1.5f;

        for (float v = 0; v < yLimit; v+= this.cellSize) {
            BitmapPainter.drawLine(this.gridBitmap, 0xff888888, 0, v, xLimit, v, 1);
        }

        for (float v = 0; v < xLimit; v+= this.cellSize) {
            BitmapPainter.drawLine(this.gridBitmap, 0xff888888, v, 0, v, yLimit, 1);
        }

        this.gridX = Util.getScreenWidth() / 2;
        this.gridY = Util.getScreenHeight() / 2;
    }

    /**
     * Outlines the 5x5 target in red with 5-pixel lines, from cell (tx, ty) to (tx+5, ty+5).
     */
    public void drawTarget() {
        float x1 = this.cellSize * this.tx;
        float y1 = this.cellSize * this.ty;
        float x2 = this.cellSize * (this.tx + 5);
        float y2 = this.cellSize * (this.ty + 5);

        this.canvas.drawLine(0xffff0000, x2,y2,x2,y1, 5);
        this.canvas.drawLine(0xffff0000, x2,y1,x1,y1, 5);
        this.canvas.drawLine(0xffff0000, x1,y2,x2,y2, 5);
        this.canvas.drawLine(0xffff0000, x1,y1,x1,y2, 5);
    }

    /**
     * Draw order sets the stacking: grid, target outline, parts, then the part held by
     * snapAnimation above the others, then the win animation and finally the buttons.
     */
    public void draw() {
        this.canvas.clear();

        if (this.showGrid) {
            this.canvas.drawImage(this.gridBitmap, this.gridX, this.gridY);
        }

        drawTarget();

        Part chosenPart = this.snapAnimation.getPart();
        for (Part part : this.parts) {
            if (part != chosenPart) {
                part.draw(this.canvas);
            }
        }
        if (chosenPart != null) {
            chosenPart.draw(this.canvas);
        }

        this.winAnimation.draw(this.canvas);

        this.infoButton.draw(this.canvas);
        this.menuButton.draw(this.canvas);
        this.newButton.draw(this.canvas);
    }

    public float getCellSize() {
        return this.cellSize;
    }

    public Bitmap getTile(int color) {
        return this.tiles.get(color);
    }

    /**
     * Lowers the shelf count by one, never below 3. A new puzzle is made if the current one was
     * seen; otherwise the same pieces are re-split, so 4 shelf pieces become 3 and one more goes
     * to the target.
     */
    public void decreaseFreePieces() {
        if (this.freePieces > 3) {
            this.freePieces = (int)Util.within(this.freePieces - 1, 3, 6);

            if (this.seen) {
                recomputePieces();
                this.seen = false;
            }

            createParts();
        }
    }

    /**
     * Mirror of decreaseFreePieces, raising the count by one up to 6.
     */
    public void increaseFreePieces() {
        if (this.freePieces < 6) {
            this.freePieces = (int)Util.within(this.freePieces + 1, 3, 6);

            if (this.seen) {
                recomputePieces();
                this.seen = false;
            }

            createParts();
        }
    }

    public void toggleGrid() {
        this.showGrid = !this.showGrid;
    }

    public boolean getShowGrid() {
        return this.showGrid;
    }

    public int getFreePieces() {
        return this.freePieces;
    }

    /**
     * Returns the first part in list order that is not fixed and contains the point, or null;
     * shelf parts come before target parts in that order.
     */
    public Part getPartAt(float x, float y) {
        for (Part part : this.parts) {
            if (!part.isFixed() && part.isInside(x, y)) {
                return part;
            }
        }

        return null;
    }

    public void update(int elapsed) {
        this.snapAnimation.update(elapsed);
        this.winAnimation.update(elapsed);
    }

    /**
     * Fingers 0 and 1 are counted even while an animation runs, which keeps the count in step with
     * touchReleased, but they are forwarded to the Placer only when no animation runs.
     */
    public void touchPressed(int finger, int numPoints, ArrayList<Point2f> points) {
        if (finger < 2) {
            this.numFingers++;

            if (!this.snapAnimation.getStarted() && !this.winAnimation.getStarted()) {
                this.placer.touchPressed(finger, numFingers, points);
                // With the first finger down, the part chosen by the Placer is handed to
                // snapAnimation, and draw paints that part on top.
                if (this.numFingers == 1) {
                    this.snapAnimation.setPart(this.placer.chosenPart);
                }
            }
        }
    }

    public void touchMoved(int numPoints, ArrayList<Point2f> points) {
        if (!this.snapAnimation.getStarted() && !this.winAnimation.getStarted()) {
            placer.touchMoved(points);
        }
    }

    /**
     * Button taps are tested at the first point and ignored while snapping; other taps reach the
     * Placer only when no win animation runs.
     */
    public void touchReleased(int finger, int numPoints, ArrayList<Point2f> points) {
        if (finger < 2 && this.numFingers > 0) {
            Point2f point = points.get(0);

            if (!this.snapAnimation.getStarted()) {
                if (this.infoButton.isInside(point.x, point.y)) {
                    this.world.play("bubble");
                    this.world.changeScreen(Symbol.INFO);
                }
                else if (this.menuButton.isInside(point.x, point.y)) {
                    this.world.play("bubble");
                    this.world.changeScreen(Symbol.MENU);
                }
                else if (this.newButton.isInside(point.x, point.y)) {
                    this.world.play("bubble");
                    this.winAnimation.stop();
                    newGame();
                }
                else if (!this.winAnimation.getStarted()) {
                    this.placer.touchReleased(finger, this.numFingers, points);
                }
            }

            // When the last finger lifts, the Placer is flushed and the snap animation starts,
            // unless the win animation is running.
            this.numFingers--;

            if (!this.winAnimation.getStarted() && this.numFingers == 0) {
                this.numFingers = 0;
                this.placer.flush();
                this.snapAnimation.start();
            }
        }
    }

    /**
     * Solved when every cell center falls in columns tx to tx+4 and rows ty to ty+4; a center at x
     * = 13.5 cells gives i = 13 (inside), while one at 14.5 gives i = 14 (outside). Returns on the
     * first cell outside.
     */
    public boolean checkWin() {
        for (Part part : this.parts) {
            part.computeCellCenters();

            for (Point2f center : part.cellCenters) {
                int i = (int)(center.x / this.cellSize);
                int j = (int)(center.y / this.cellSize);

                if (!(this.tx <= i && i <= this.tx + 4 &&
                      this.ty <= j && j <= this.ty + 4)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * On a solved board it logs the shelf count, plays the win sound, starts the win animation and
     * stores the incremented win count; the third win switches to the rating screen while
     * raterequest is still true. Otherwise a knock sound plays.
     */
    public void finishedSnap() {
        if (checkWin()) {
            Util.fireLog("solved_" + this.freePieces);
            this.world.play("win2");
            this.winAnimation.start();

            int numWins = Util.readInt("num_wins", 0) + 1;
            boolean rate = Util.readBoolean("raterequest", true);
            Util.writeInt("num_wins", numWins);
            if (numWins == 3 && rate) {
                this.world.changeScreen(Symbol.RATE);
            }
        }
        else {
            this.world.play("knock");
        }
    }

    /**
     * Resets the finger count and resumes the win animation on a solved board; setting seen makes
     * later shelf-count changes start a new puzzle.
     */
    public void enter() {
        this.numFingers = 0;
        if (checkWin()) {
            this.winAnimation.start();
        }
        else {
            Util.fireLog("started_" + this.freePieces);
        }
        this.seen = true;
    }

    public void exit() {
        this.winAnimation.stop();
    }

    public ArrayList<Part> getParts() {
        return this.parts;
    }
}
