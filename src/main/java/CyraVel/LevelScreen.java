/*
 * Runs one level on a 5 by 6 grid. Each cell holds a bird's colour, kind and remaining hits, and
 * has one projectile flag per direction. The constructor lays out the cell positions and loads the
 * level's taps and birds from /levels.txt. Each paint then acts on GameState.current. In play,
 * every third frame step moves the projectiles one cell and hits or bursts the birds they reach.
 * Once nothing moves, end chooses between failed, won and the last screen, and saves progress
 * through the canvas's store. The other screens draw boards and scores over the level.
 */
package CyraVel;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * One level: the grid of birds, the projectiles and bursts of play, and the boards drawn over it.
 * The canvas hands it the screens 5, 3, 6, 8, 9 and 11 and works its fields from its key and
 * pointer handlers; paint advances play, as the canvas's loop only repaints.
 */
final class LevelScreen extends GameCanvas {
    // Frames the intro shows, frames between two steps of the projectiles, frames per burst image.
    private static final int INTRO_FRAMES = 50;
    private static final int STEP_FRAMES = 3;
    private static final int BURST_FRAMES = 2;
    // How a projectile flying up, down, left or right steps through the grid.
    private static final int[] ROW_STEPS = {0, 0, -1, 1};
    /**
     * Index k is a direction: 0 up, 1 down, 2 left, 3 right. Columns run down the screen, so up
     * and down change the column while left and right change the row. k also picks the sound a
     * burst plays.
     */
    private static final int[] COLUMN_STEPS = {-1, 1, 0, 0};

    BirdGameCanvas canvas;
    int levelNumber;
    // The grid is indexed [row][column]: five rows across and six columns down.
    int rowCount = 5;
    int columnCount = 6;
    int row;
    int column;
    int[][] xPositions = new int[rowCount][columnCount];
    int[][] yPositions = new int[rowCount][columnCount];
    // -1 no bird, 0 bursts at its next hit, n > 0 takes n more hits.
    int[][] hits = new int[rowCount][columnCount];
    int[][] sourceColors = new int[rowCount][columnCount];
    int[][] sourceTypes = new int[rowCount][columnCount];
    // struck: a burst plays at the cell. flyingUp to flyingRight: a projectile there, with its bird's
    // colour and kind in the arrays below.
    boolean[][] struck = new boolean[rowCount][columnCount];
    boolean[][] flyingUp = new boolean[rowCount][columnCount];
    boolean[][] flyingDown = new boolean[rowCount][columnCount];
    boolean[][] flyingLeft = new boolean[rowCount][columnCount];
    boolean[][] flyingRight = new boolean[rowCount][columnCount];
    int[][] upColors = new int[rowCount][columnCount];
    int[][] downColors = new int[rowCount][columnCount];
    int[][] leftColors = new int[rowCount][columnCount];
    int[][] rightColors = new int[rowCount][columnCount];
    int[][] upTypes = new int[rowCount][columnCount];
    int[][] downTypes = new int[rowCount][columnCount];
    int[][] leftTypes = new int[rowCount][columnCount];
    int[][] rightTypes = new int[rowCount][columnCount];
    private int[][] burstTimes = new int[rowCount][columnCount];
    private int frame;
    // The stored high score, read when the level ends.
    private int highScore;

    LevelScreen(BirdGameCanvas canvas) {
        super(false);
        this.canvas = canvas;
        levelNumber = canvas.selectedLevel;
        // Both counters live on the canvas and are reset here, so each new LevelScreen, such as a
        // replay or the next level, starts with no birds hit.
        canvas.shotsUsed = 0;
        canvas.birdsHit = 0;
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                // Rows step across the screen and columns step down, 60 pixels apart: cell (2, 1)
                // sits at x 130, y 100.
                xPositions[r][c] = 10 + r * 60;
                yPositions[r][c] = 40 + c * 60;
            }
        }
        load();
    }

    /**
     * Reads the level's line of /levels.txt: its taps, then 30 cells as the screen shows them, five
     * across, line by line from the top. A cell is a colour letter (r, y, g, b) and the hits the
     * bird takes before it bursts, or ".." for no bird; a bird's kind is its starting hits. The aim
     * ends on the first bird.
     */
    private void load() {
        StringBuffer line = new StringBuffer();
        try {
            InputStream in = getClass().getResourceAsStream("/levels.txt");
            int lineNumber = 1;
            int ch;
            // Lines are counted from 1 and only the wanted line's characters are kept. The loop
            // stops once the newline after that line has raised the count past levelNumber.
            while ((ch = in.read()) != -1 && lineNumber <= levelNumber) {
                if (ch == '\n') {
                    lineNumber++;
                } else if (lineNumber == levelNumber) {
                    line.append((char) ch);
                }
            }
            in.close();
        } catch (Exception e) {
        }
        String s = line.toString().trim();
        int start = s.indexOf(' ') + 1;
        // The taps are the digits before the first space, and start is the index of the first
        // cell.
        canvas.shotsLeft = Integer.parseInt(s.substring(0, start - 1));
        // Each cell takes three characters, so cell i begins at start + i * 3. Walking from the
        // last cell back to the first leaves row and column on the lowest-numbered bird.
        for (int i = rowCount * columnCount - 1; i >= 0; i--) {
            int r = i % rowCount;
            // Cells run five across, then down: cell 7 is row 2, column 1.
            int c = i / rowCount;
            // "rygb" maps r to 0 through b to 3. A '.' gives -1, which marks the cell empty
            // whatever its second character is.
            int colour = "rygb".indexOf(s.charAt(start + i * 3));
            hits[r][c] = colour < 0 ? -1 : s.charAt(start + i * 3 + 1) - '0';
            sourceColors[r][c] = colour;
            sourceTypes[r][c] = hits[r][c];
            if (colour >= 0) {
                row = r;
                column = c;
            }
        }
    }

    int score() {
        // Example: 3 birds hit with 3 taps left scores 3 * 10 + 3 * 50 = 180.
        return canvas.birdsHit * 10 + canvas.shotsLeft * 50;
    }

    public void paint(Graphics g) {
        // frame counts every paint from construction and drives the intro, the step timing and all
        // animation.
        frame++;
        switch (GameState.current) {
            case 5:
                drawBackground(g);
                g.drawImage(canvas.levelImage, 100, 200, 0);
                canvas.drawNumber(g, levelNumber, 100 + canvas.levelImage.getWidth(), 200);
                g.drawImage(canvas.tapLeftImage, 100, 240, 0);
                canvas.drawNumber(g, canvas.shotsLeft, 100 + canvas.tapLeftImage.getWidth(), 240);
                // frame is 1 on the first paint, so the 51st paint is the first past INTRO_FRAMES
                // and starts play.
                if (frame > INTRO_FRAMES) {
                    GameState.current = 3;
                    canvas.menuSelection = 0;
                }
                return;
            case 3:
                if (frame % STEP_FRAMES == 0) {
                    step();
                }
                boolean busy = false;
                boolean birdsLeft = false;
                for (int r = 0; r < rowCount; r++) {
                    for (int c = 0; c < columnCount; c++) {
                        // A burst shows 12 images of BURST_FRAMES each, 24 paints in all; after
                        // that its cell stops counting as busy.
                        if (struck[r][c] && ++burstTimes[r][c] >= 12 * BURST_FRAMES) {
                            struck[r][c] = false;
                        }
                        busy |= struck[r][c] || flyingUp[r][c] || flyingDown[r][c] || flyingLeft[r][c] || flyingRight[r][c];
                        birdsLeft |= hits[r][c] >= 0;
                    }
                }
                drawLevel(g);
                // The level ends only when no burst plays and no projectile flies. end is then
                // called on every such frame, and while birds and taps remain it changes nothing.
                if (!busy) {
                    end(birdsLeft);
                }
                return;
            case 11:
                drawBackground(g);
                g.drawImage(canvas.congratsImage, 60, 60, 0);
                g.drawImage(canvas.noMoreImage, 60, 120, 0);
                drawScores(g, 200);
                g.drawImage(canvas.menuImage, canvas.screenWidth - canvas.menuImage.getWidth(), canvas.screenHeight - canvas.menuImage.getHeight(), 0);
                g.drawImage(canvas.resetButtons[canvas.menuSelection == 4 ? 1 : 0], 0, canvas.screenHeight - canvas.resetButtons[0].getHeight(), 0);
                return;
        }
        // 6, 8 and 9: a board over the level, its buttons where the canvas's hit tests are.
        drawLevel(g);
        Image board = canvas.boardImage;
        int x = canvas.screenWidth / 2 - board.getWidth() / 2;
        int y = canvas.screenHeight / 2 - board.getHeight() / 2;
        // The buttons share one row at the board's bottom edge, raised by the canvas's
        // buttonOffset: replay at the board's left, the middle button centred on the screen, and
        // menu at the board's right.
        int buttonY = y + board.getHeight() - canvas.replayImage.getHeight() - canvas.buttonOffset;
        int middleX = canvas.screenWidth / 2 - canvas.nextLevelImage.getWidth() / 2;
        int menuX = x + board.getWidth() - canvas.menuImage.getWidth();
        g.drawImage(board, x, y, 0);
        Image banner = GameState.current == 6 ? canvas.pauseImage : GameState.current == 8 ? canvas.youFailedImage : canvas.wellDoneImage;
        g.drawImage(banner, canvas.screenWidth / 2 - banner.getWidth() / 2, y + 20, 0);
        if (GameState.current == 9) {
            drawScores(g, y + 90);
        }
        // The selection is drawn first, so that it frames the button above it.
        Image selection = canvas.selectionImages[frame / 8 % 2];
        int[] selectionX = {x, middleX, menuX};
        // Selections 1 to 3 pick replay, the middle button and menu. The middle button sits 3
        // pixels lower, and its frame follows it down. Any other selection draws no frame.
        if (canvas.menuSelection >= 1 && canvas.menuSelection <= 3) {
            g.drawImage(selection, selectionX[canvas.menuSelection - 1] - 5, buttonY + (canvas.menuSelection == 2 ? 3 : 0) - 5, 0);
        }
        g.drawImage(canvas.replayImage, x, buttonY, 0);
        g.drawImage(canvas.menuImage, menuX, buttonY, 0);
        // The failed board has no middle button; the pause board shows resume there, and the won
        // board shows next level.
        if (GameState.current != 8) {
            g.drawImage(GameState.current == 6 ? canvas.resumeImage : canvas.nextLevelImage, middleX, buttonY + 3, 0);
        }
    }

    /** Moves every projectile one cell on; what it enters takes a hit or bursts. */
    private void step() {
        boolean[][][] flying = {flyingUp, flyingDown, flyingLeft, flyingRight};
        int[][][] colours = {upColors, downColors, leftColors, rightColors};
        int[][][] kinds = {upTypes, downTypes, leftTypes, rightTypes};
        // Moves are written to fresh arrays, so a projectile moved this step is not met again in
        // the same loops and advances only one cell. Projectiles released by a burst also go here,
        // so they set off on the next step.
        boolean[][][] nextFlying = new boolean[4][rowCount][columnCount];
        int[][][] nextColours = new int[4][rowCount][columnCount];
        int[][][] nextKinds = new int[4][rowCount][columnCount];
        for (int k = 0; k < 4; k++) {
            for (int r = 0; r < rowCount; r++) {
                for (int c = 0; c < columnCount; c++) {
                    int r2 = r + ROW_STEPS[k];
                    int c2 = c + COLUMN_STEPS[k];
                    // A projectile whose next cell is off the grid is never copied to the next
                    // arrays, so it is dropped.
                    if (!flying[k][r][c] || r2 < 0 || r2 >= rowCount || c2 < 0 || c2 >= columnCount) {
                        continue;
                    }
                    // Empty cells, including those where a bird has burst, let the projectile
                    // through with its colour and kind.
                    if (hits[r2][c2] < 0) {
                        nextFlying[k][r2][c2] = true;
                        nextColours[k][r2][c2] = colours[k][r][c];
                        nextKinds[k][r2][c2] = kinds[k][r][c];
                        continue;
                    }
                    // Any projectile that reaches a bird is used up there and adds to birdsHit,
                    // whether the bird only loses a hit or bursts.
                    canvas.birdsHit++;
                    if (hits[r2][c2] > 0) {
                        hits[r2][c2]--;
                        continue;
                    }
                    // The bird bursts as a tap bursts it, and sends four projectiles of its own.
                    hits[r2][c2] = -1;
                    struck[r2][c2] = true;
                    canvas.playSound(k);
                    for (int k2 = 0; k2 < 4; k2++) {
                        nextFlying[k2][r2][c2] = true;
                        // The four new projectiles take the burst bird's own colour and kind, not
                        // those of the projectile that struck it.
                        nextColours[k2][r2][c2] = sourceColors[r2][c2];
                        nextKinds[k2][r2][c2] = sourceTypes[r2][c2];
                    }
                }
            }
        }
        // flying, colours and kinds hold the field arrays themselves, so these writes replace the
        // level's projectile state.
        for (int k = 0; k < 4; k++) {
            for (int r = 0; r < rowCount; r++) {
                for (int c = 0; c < columnCount; c++) {
                    flying[k][r][c] = nextFlying[k][r][c];
                    colours[k][r][c] = nextColours[k][r][c];
                    kinds[k][r][c] = nextKinds[k][r][c];
                }
            }
        }
    }

    /** Nothing moves: the level is won with no bird left, and failed with birds and no taps left. */
    private void end(boolean birdsLeft) {
        if (birdsLeft) {
            if (canvas.shotsLeft == 0) {
                GameState.current = 8;
                canvas.menuSelection = 1;
            }
            return;
        }
        // Level 30 shows screen 11 and raises no unlock.
        if (levelNumber == 30) {
            GameState.current = 11;
        } else {
            GameState.current = 9;
            // Only clearing a level at or past the unlocked one raises it, so replaying level 1
            // with 5 unlocked leaves 5.
            if (levelNumber >= canvas.unlockedLevels) {
                canvas.unlockedLevels = levelNumber + 1;
                canvas.store.setUnlocked("" + canvas.unlockedLevels);
            }
        }
        // highScore is kept for drawScores. A score that does not beat the stored one leaves both
        // unchanged: 180 against 1000 keeps 1000.
        highScore = canvas.store.getHighScore();
        if (score() > highScore) {
            highScore = score();
            canvas.store.setHighScore("" + highScore);
        }
        canvas.menuSelection = 1;
        // Index 4, past the four burst sounds, is played for a cleared level.
        canvas.playSound(4);
    }

    private void drawBackground(Graphics g) {
        g.drawImage(canvas.background, canvas.screenWidth / 2 - canvas.background.getWidth() / 2, canvas.screenHeight / 2 - canvas.background.getHeight() / 2, 0);
    }

    private void drawScores(Graphics g, int y) {
        g.drawImage(canvas.scoreImage, 60, y, 0);
        canvas.drawNumber(g, score(), 60 + canvas.scoreImage.getWidth(), y);
        g.drawImage(canvas.highScoreImage, 60, y + 40, 0);
        canvas.drawNumber(g, highScore, 60 + canvas.highScoreImage.getWidth(), y + 40);
    }

    private void drawLevel(Graphics g) {
        drawBackground(g);
        // The aim frame sits 20 pixels left of its cell and switches between two images every 8
        // frames.
        g.drawImage(canvas.selectionImages[frame / 8 % 2], xPositions[row][column] - 20, yPositions[row][column], 0);
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                int x = xPositions[r][c];
                int y = yPositions[r][c];
                int colour = sourceColors[r][c];
                if (hits[r][c] >= 0) {
                    // blink cycles over 20 steps of 4 frames each. The eye animates on steps 0 to
                    // 4 and shows image 0 for the other 15.
                    int blink = frame / 4 % 20;
                    g.drawImage(canvas.birdFrames[colour][frame / 4 % 6], x, y, 0);
                    g.drawImage(canvas.eyeFrames[colour][blink < 5 ? blink : 0], x + 10, y + 12, 0);
                    g.drawImage(canvas.beakFrames[colour][frame / 8 % 2], x + 18, y + 26, 0);
                    // One tap marker is drawn for each hit the bird still takes, 14 pixels apart
                    // beneath it.
                    for (int i = 0; i < hits[r][c]; i++) {
                        g.drawImage(canvas.tapImage, x + i * 14, y + 38, 0);
                    }
                }
                if (struck[r][c]) {
                    // Burst images 0 to 5 are the blast and 6 to 11 the feathers.
                    int t = burstTimes[r][c] / BURST_FRAMES;
                    g.drawImage(t < 6 ? canvas.blastFrames[t] : canvas.featherFrames[t - 6], x, y, 0);
                }
                // Each direction draws from its own turned or mirrored set of ghost images, picked
                // by the projectile's kind.
                drawShot(g, flyingUp[r][c], upColors[r][c], canvas.ghostFrames[upTypes[r][c]], x, y);
                drawShot(g, flyingDown[r][c], downColors[r][c], canvas.ghostFramesMirrored[downTypes[r][c]], x, y);
                drawShot(g, flyingLeft[r][c], leftColors[r][c], canvas.ghostFramesRotatedMirrored[leftTypes[r][c]], x, y);
                drawShot(g, flyingRight[r][c], rightColors[r][c], canvas.ghostFramesRotated[rightTypes[r][c]], x, y);
            }
        }
        g.drawImage(canvas.levelImage, 0, 4, 0);
        canvas.drawNumber(g, levelNumber, canvas.levelImage.getWidth(), 4);
        g.drawImage(canvas.tapLeftImage, 170, 4, 0);
        canvas.drawNumber(g, canvas.shotsLeft, 170 + canvas.tapLeftImage.getWidth(), 4);
        g.drawImage(canvas.scoreImage, 0, canvas.screenHeight - 28, 0);
        canvas.drawNumber(g, score(), canvas.scoreImage.getWidth(), canvas.screenHeight - 28);
        Image pause = canvas.pauseButtons[GameState.current == 3 && canvas.menuSelection == 1 ? 1 : 0];
        g.drawImage(pause, canvas.screenWidth - pause.getWidth(), canvas.screenHeight - pause.getHeight(), 0);
    }

    private void drawShot(Graphics g, boolean flying, int colour, Image ghost, int x, int y) {
        if (!flying) {
            return;
        }
        // Colour 3, b, draws as a ball whatever the direction; the other colours draw the ghost.
        if (colour == 3) {
            g.drawImage(canvas.shotBall, x + 17, y + 17, 0);
        } else {
            g.drawImage(ghost, x + 10, y + 10, 0);
        }
    }
}
