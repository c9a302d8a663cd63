package CyraVel;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real BirdsMidlet in MicroEmulator's headless phone, with a fresh store in memory,
 * and plays it as the phone would: key and pointer events, and frames painted off screen.
 */
abstract class PhoneTest {
    BirdsMidlet midlet;
    BirdGameCanvas canvas;
    private Graphics screen;
    Image shown;

    @Before
    public void startMidlet() throws Exception {
        // With the system class loader, the test and the MIDlet share one copy of each class, so
        // the cast below and the static GameState hold.
        Headless.main(new String[] {"--appclassloader", "system", "CyraVel.BirdsMidlet"});
        midlet = (BirdsMidlet) MIDletBridge.getCurrentMIDlet();
        // Waits up to about five seconds for the canvas to become current.
        for (int i = 0; i < 500 && canvas == null; i++) {
            canvas = (BirdGameCanvas) Display.getDisplay(midlet).getCurrent();
            Thread.sleep(10);
        }
        // The test paints the frames itself: the canvas's own loop is stopped as an exception
        // stops it once it has begun, and what it had asked to paint is let through first, also
        // where the phone holds a paint back to keep its frame rate.
        boolean stopped = false;
        for (int i = 0; i < 500 && !stopped; i++) {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                for (StackTraceElement e : t.getStackTrace()) {
                    if (e.getClassName().equals(BirdGameCanvas.class.getName()) && e.getMethodName().equals("run")) {
                        t.interrupt();
                        // join waits until the loop has ended, so none of its paints can run
                        // alongside the test's.
                        t.join();
                        stopped = true;
                    }
                }
            }
            Thread.sleep(10);
        }
        canvas.serviceRepaints();
        Thread.sleep(100);
        // The frames are painted into this 320 by 480 image; tests read its pixels.
        screen = (shown = Image.createImage(320, 480)).getGraphics();
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            canvas.paint(screen);
        }
    }

    void key(int gameAction) {
        // getKeyCode turns a game action into this phone's key code.
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    void tap(int x, int y) {
        // A press followed by a release, as buttons act on release.
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    /** Through the logo and the splash to the main menu, then FIRE on Play: the level chooser. */
    void toChooser() {
        frames(152);
        key(Canvas.FIRE);
    }

    /** From the chooser, FIRE on the selected level and through its intro to play. */
    LevelScreen play() throws Exception {
        key(Canvas.FIRE);
        // The intro gives way once frame passes 50.
        frames(51);
        return level();
    }

    LevelScreen level() throws Exception {
        return (LevelScreen) get(canvas, "level");
    }

    static Object get(Object o, String name) throws Exception {
        // getDeclaredField only sees fields declared on the object's own class.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Taps the bird at a cell, where the canvas's hit test finds it. */
    void tapCell(LevelScreen level, int row, int column) {
        // 25 px in from the cell's corner lands on the bird.
        tap(level.xPositions[row][column] + 25, level.yPositions[row][column] + 25);
    }
}
