package CyraVel;

/**
 * The screen that shows: 0 logo, 17 splash, 1 main menu, 14 settings, 7 help, 4 about, 2 level
 * chooser, 5 level intro, 3 play, 6 pause, 8 failed, 9 won, 11 all levels done.
 */
final class GameState {
    /**
     * Static, so it outlives any one level screen; the tests read and set it directly.
     */
    static byte current;
}
