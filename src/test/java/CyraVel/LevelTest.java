/*
 * Plays levels end to end on PhoneTest's emulated phone. The tests press keys or tap screen
 * points, paint frames so that projectiles and bursts run, then check the grid, the canvas's
 * counters, GameState.current and the stored record. The birds helper replaces a loaded grid with
 * hand-placed birds, so a chain can be traced cell by cell. Sound starts are caught by swapping
 * the canvas's players for proxies.
 */
package CyraVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 5 to 9 and 11: play, the chain of bursts, the pause, fail and win boards, the last level. */
public class LevelTest extends PhoneTest {

    /** Leaves only the given red birds on the grid: {row, column, hits} each. */
    static void birds(LevelScreen level, int[][] birds) {
        // Every cell is emptied first, so only the listed birds remain; projectile and burst state
        // is not touched.
        for (int r = 0; r < level.rowCount; r++) {
            for (int c = 0; c < level.columnCount; c++) {
                level.hits[r][c] = -1;
            }
        }
        for (int i = 0; i < birds.length; i++) {
            level.hits[birds[i][0]][birds[i][1]] = birds[i][2];
            level.sourceTypes[birds[i][0]][birds[i][1]] = birds[i][2];
            level.sourceColors[birds[i][0]][birds[i][1]] = 0;
        }
    }

    @Test
    public void levelClearedByATapIsWonAndItsNextLevelSaved() throws Exception {
        toChooser();
        LevelScreen level = play();
        assertEquals(3, GameState.current);
        // Level 1 from /levels.txt starts with four taps.
        assertEquals(4, canvas.shotsLeft);
        tapCell(level, 2, 3);
        assertEquals(3, canvas.shotsLeft);
        // 200 frames give about 66 projectile steps, enough for the whole chain and its bursts to
        // finish.
        frames(200);
        assertEquals(9, GameState.current);
        assertEquals("the other three birds burst in the chain", 3, canvas.birdsHit);
        assertEquals(2, canvas.unlockedLevels);
        assertEquals(2, canvas.store.getUnlocked());
        // Three birds hit and three taps left make 180, which is stored as the first high score.
        assertEquals(3 * 10 + 3 * 50, canvas.store.getHighScore());

        // From selection 1 on the win board, RIGHT moves to the next-level button.
        key(Canvas.RIGHT);
        key(Canvas.FIRE);
        assertEquals(5, GameState.current);
        assertEquals(2, level().levelNumber);
    }

    @Test
    public void projectilesPassEmptyCellsAndHitOrBurstTheFirstBird() throws Exception {
        toChooser();
        LevelScreen level = play();
        // Trace: the tap bursts (0, 0). Its right projectile crosses rows 1 and 2 and bursts (3,
        // 0), whose own right projectile hits (4, 0) once. The down projectile from (0, 0) hits
        // (0, 2) once and stops, shielding (0, 4). Three projectiles reach birds, so birdsHit is
        // 3.
        birds(level, new int[][] {{0, 0, 0}, {0, 2, 1}, {0, 4, 0}, {3, 0, 0}, {4, 0, 2}});
        // Colour 3 on this bird lets the test see its colour carried by the projectiles it
        // releases.
        level.sourceColors[0][0] = 3;
        for (int i = 0; i < 4; i++) {
            key(Canvas.LEFT);
            key(Canvas.UP);
        }
        key(Canvas.FIRE);
        assertEquals(-1, level.hits[0][0]);
        // The first step, on frame 3, has moved the down projectile into (0, 1).
        frames(4);
        assertTrue("the projectile flying down carries the bird's colour", level.flyingDown[0][1] && level.downColors[0][1] == 3);
        frames(100);
        assertEquals("hit once", 0, level.hits[0][2]);
        assertEquals("behind a bird that was hit", 0, level.hits[0][4]);
        assertEquals("burst by a projectile", -1, level.hits[3][0]);
        assertEquals("hit by the second burst", 1, level.hits[4][0]);
        assertEquals(3, canvas.birdsHit);
        assertEquals(3, canvas.shotsLeft);
        // Birds and taps both remain, so play goes on.
        assertEquals(3, GameState.current);
    }

    @Test
    public void noTapsLeftWithBirdsLeftFails() throws Exception {
        toChooser();
        LevelScreen level = play();
        canvas.shotsLeft = 1;
        // One more hit on the tapped bird leaves birds on the grid after the last tap, so the
        // level fails.
        level.hits[2][3] = 1;
        tapCell(level, 2, 3);
        frames(10);
        assertEquals(8, GameState.current);
        assertEquals(1, canvas.menuSelection);
        key(Canvas.RIGHT);
        // On the fail board, RIGHT skips the missing middle button, going from 1 to 3.
        assertEquals("no next button on the fail board", 3, canvas.menuSelection);
        key(Canvas.RIGHT);
        key(Canvas.FIRE);
        assertEquals(5, GameState.current);
        // Replay builds a new LevelScreen, which reloads four taps from the level's line.
        assertNotSame(level, level());
        assertEquals(4, canvas.shotsLeft);
    }

    @Test
    public void pauseStopsPlayAndItsBoardReplaysResumesOrLeaves() throws Exception {
        toChooser();
        LevelScreen level = play();
        tapCell(level, 2, 3);
        // Key code -7 pauses. Paint in state 6 never calls step, so the projectiles from the tap
        // stay where they are.
        canvas.keyPressed(-7);
        assertEquals(6, GameState.current);
        frames(100);
        assertEquals("nothing moves while paused", 0, canvas.birdsHit);
        key(Canvas.RIGHT);
        key(Canvas.FIRE);
        assertEquals(3, GameState.current);

        // These points hit the pause button at the bottom right and the board's replay, middle and
        // menu buttons.
        tap(300, 460);
        assertEquals(6, GameState.current);
        tap(160, 333);
        assertEquals(3, GameState.current);
        tap(300, 460);
        tap(60, 330);
        assertEquals(5, GameState.current);
        assertNotSame(level, level());
        frames(51);
        tap(300, 460);
        tap(260, 330);
        assertEquals(1, GameState.current);
    }

    @Test
    public void winBoardButtonsAndNeverLowerUnlockOrHighScore() throws Exception {
        // The unlock and high score start above what level 1 gives, to show that winning never
        // lowers either.
        canvas.unlockedLevels = 5;
        canvas.store.setHighScore("1000");
        toChooser();
        tapCell(play(), 2, 3);
        frames(200);
        assertEquals(9, GameState.current);
        assertEquals(5, canvas.unlockedLevels);
        assertEquals(1000, canvas.store.getHighScore());

        tap(60, 330);
        assertEquals(5, GameState.current);
        assertEquals(1, level().levelNumber);
        frames(51);
        tapCell(level(), 2, 3);
        frames(200);
        tap(160, 333);
        assertEquals(2, level().levelNumber);
        frames(51);
        // Level 2 is cut to one bird, so a single tap wins it.
        birds(level(), new int[][] {{0, 0, 0}});
        tapCell(level(), 0, 0);
        frames(100);
        tap(260, 330);
        assertEquals(1, GameState.current);
    }

    @Test
    public void clearingLevel30ShowsTheEndAndItsResetStoresTheSoundSetting() throws Exception {
        canvas.unlockedLevels = 30;
        toChooser();
        canvas.selectedLevel = 30;
        LevelScreen level = play();
        assertEquals(30, level.levelNumber);
        birds(level, new int[][] {{1, 1, 0}});
        tapCell(level, 1, 1);
        frames(100);
        assertEquals(11, GameState.current);
        assertEquals("no level past 30", 30, canvas.unlockedLevels);
        // Key code -6 on the end screen writes the sound part of the record, which then ends in
        // ",0".
        canvas.keyPressed(-6);
        RecordStore rs = RecordStore.openRecordStore("BirdGame", false);
        assertTrue(new String(rs.getRecord(1)).endsWith(",0"));
        rs.closeRecordStore();
        key(Canvas.FIRE);
        assertEquals(1, GameState.current);
        GameState.current = 11;
        tap(280, 460);
        assertEquals(1, GameState.current);
    }

    @Test
    public void burstsPlaySoundOnlyWhileSoundIsOn() throws Exception {
        final List<String> started = new ArrayList<String>();
        // The canvas's private players are reached by reflection and replaced with proxies that
        // record which index starts.
        Player[] players = (Player[]) get(canvas, "sounds");
        for (int i = 0; i < players.length; i++) {
            final int player = i;
            players[i] = (Player) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Player.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("start")) {
                        started.add("" + player);
                    }
                    return null;
                }
            });
        }
        toChooser();
        tapCell(play(), 2, 3);
        frames(200);
        assertEquals(9, GameState.current);
        // Five starts: the tap's sound, three burst sounds and index 4 for the win.
        assertTrue("a tap, three bursts and the win: " + started, started.size() == 5 && started.contains("0") && started.contains("4"));

        started.clear();
        // These keys leave the win board and go through the menus to turn the sound off before the
        // next level.
        key(Canvas.LEFT);
        key(Canvas.FIRE);
        key(Canvas.DOWN);
        key(Canvas.FIRE);
        key(Canvas.FIRE);
        canvas.keyPressed(-7);
        key(Canvas.FIRE);
        tapCell(play(), 2, 3);
        frames(200);
        assertEquals(9, GameState.current);
        assertEquals(0, started.size());
    }
}
