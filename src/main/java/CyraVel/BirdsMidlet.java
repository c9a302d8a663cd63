package CyraVel;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The start: makes the canvas current and runs its loop in a thread of its own. */
public class BirdsMidlet extends MIDlet {
    private BirdGameCanvas canvas;

    protected void startApp() {
        // startApp runs again after pauseApp: the canvas and its thread are made only once.
        if (canvas == null) {
            canvas = new BirdGameCanvas(this);
            new Thread(canvas).start();
        }
        // Runs on every start and on every resume after pauseApp, so the canvas is shown again
        // after a pause.
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
