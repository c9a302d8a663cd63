/*
 * Checks the start sequence, the main menu and settings by keys and by taps, the level chooser's
 * locking and paging, and the saved progress. Every test runs on PhoneTest's emulated phone with a
 * fresh store. Screens are read back from GameState.current and from canvas fields, some of them
 * private and reached by reflection.
 */
package CyraVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 1 to 4 and 10: the start, the main menu, settings, the level chooser and saved progress. */
public class MenuTest extends PhoneTest {

    @Test
    public void startShowsLogoThenSplashThenMenu() throws Exception {
        assertEquals(0, GameState.current);
        // introTimer may already have counted frames before the test paints, so the logo lasts 101
        // frames less those. One frame more shows the splash.
        frames(101 - (Integer) get(canvas, "introTimer"));
        assertEquals(0, GameState.current);
        frames(1);
        assertEquals(17, GameState.current);
        // The splash lasts 50 frames, which makes 152 frames from start to menu, the count
        // toChooser uses.
        frames(50);
        assertEquals(1, GameState.current);
    }

    @Test
    public void menuKeysWrapAndOpenTheirScreens() {
        frames(152);
        key(Canvas.UP);
        key(Canvas.UP);
        key(Canvas.FIRE);
        assertEquals("up from Play wraps to Exit, then Settings", 14, GameState.current);
        canvas.keyPressed(-7);
        assertEquals(1, GameState.current);
        key(Canvas.UP);
        key(Canvas.DOWN);
        key(Canvas.FIRE);
        assertEquals("down from Exit wraps to Play", 2, GameState.current);
    }

    @Test
    public void menuButtonsActOnReleaseAndExitEndsTheMidlet() {
        frames(152);
        // A press alone changes no screen; the release on the same point opens settings.
        canvas.pointerPressed(160, 155);
        assertEquals(1, GameState.current);
        canvas.pointerReleased(160, 155);
        assertEquals(14, GameState.current);
        tap(285, 460);
        tap(160, 80);
        assertEquals(2, GameState.current);
        tap(285, 460);
        tap(160, 230);
        // The Exit button ends the midlet, so the bridge no longer reports it as current.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void settingsToggleSoundAndOpenHelpAndAbout() throws Exception {
        frames(152);
        key(Canvas.DOWN);
        key(Canvas.FIRE);
        key(Canvas.FIRE);
        // The first FIRE opens settings and the second toggles sound, seen in the private soundOff
        // field.
        assertEquals(1, get(canvas, "soundOff"));
        key(Canvas.DOWN);
        key(Canvas.FIRE);
        assertEquals(7, GameState.current);
        key(Canvas.FIRE);
        key(Canvas.DOWN);
        key(Canvas.DOWN);
        key(Canvas.FIRE);
        assertEquals(4, GameState.current);
        canvas.keyPressed(-7);
        assertEquals(14, GameState.current);

        tap(160, 70);
        assertEquals(0, get(canvas, "soundOff"));
        tap(160, 120);
        assertEquals(7, GameState.current);
        tap(285, 460);
        tap(160, 170);
        assertEquals(4, GameState.current);
        tap(285, 460);
        assertEquals(14, GameState.current);
        tap(285, 460);
        assertEquals(1, GameState.current);
    }

    @Test
    public void chooserStartsUnlockedLevelsOnly() throws Exception {
        // The placeholder nests share one colour: the highlighted one is made white to be seen.
        ((Image[]) get(canvas, "nestImages"))[1] = Image.createImage(80, 70);
        // A blank mutable image is white, so one pixel tells the highlighted nest from the others.
        int[] pixel = new int[1];
        toChooser();
        key(Canvas.DOWN);
        key(Canvas.DOWN);
        key(Canvas.DOWN);
        // Three DOWN presses reach level 7, which is still locked with only level 1 unlocked.
        assertEquals(7, canvas.selectedLevel);
        frames(1);
        shown.getRGB(pixel, 0, 1, 95, 135, 1, 1);
        assertEquals("keys highlight the selected nest", 0xFFFFFF, pixel[0] & 0xFFFFFF);
        key(Canvas.FIRE);
        assertEquals("level 7 is locked", 2, GameState.current);
        tap(130, 105);
        assertEquals("the page followed the keys", 7, canvas.selectedLevel);
        assertEquals(2, GameState.current);
        tap(160, 460);
        tap(220, 105);
        assertEquals("the arrow turned the page", 14, canvas.selectedLevel);
        tap(160, 20);
        tap(160, 20);
        tap(130, 105);
        assertEquals(5, GameState.current);
        assertEquals(1, canvas.selectedLevel);
    }

    @Test
    public void progressIsStoredOnFirstRunAndReadBack() {
        GameStore store = canvas.store;
        // The canvas created the record on first run, so the store holds exactly one.
        assertEquals(1, store.count());
        assertEquals(1, store.getUnlocked());
        assertEquals(0, store.getHighScore());
        store.setUnlocked("4");
        store.setHighScore("230");
        store.setSoundSetting("0");
        assertEquals("each setter rewrites its own part", 4, store.getUnlocked());
        assertEquals(230, store.getHighScore());

        // A second canvas on the same store reads the saved unlock without adding another record.
        BirdGameCanvas later = new BirdGameCanvas(midlet);
        assertEquals(1, later.store.count());
        assertEquals(4, later.unlockedLevels);
    }
}
