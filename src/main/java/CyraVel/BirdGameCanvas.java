/*
 * Runs every screen of the bird-popping game as one state machine keyed on the shared
 * GameState.current value, from logo and splash through the menus, level chooser, play and result
 * boards. The constructor loads all images, seeds the GameStore on first run and creates the sound
 * players. run then calls repaint every 40 ms, and paint draws whichever screen the state names,
 * hands the play and board states to the current LevelScreen, and steps the intro timer. Key and
 * pointer handlers change the state and the fields that paint and LevelScreen read. Pointer
 * presses usually only set a highlight, and the matching release acts.
 */
package CyraVel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class BirdGameCanvas extends Canvas implements Runnable {
    /**
     * Used only to end the application through notifyDestroyed from the main menu.
     */
    private MIDlet midlet;

    Image background;
    private Image aboutImage;
    private Image helpImage;
    Image levelImage;
    Image scoreImage;
    /**
     * Six equal-width frames cut from the feather strip in loadGameImages.
     */
    Image featherFrames[];

    private Image blueBall;
    Image shotBall;
    private Image blastCloud;
    private Image levelEggImage;
    private Image scoreFont;
    private Image levelFont;
    
    /**
     * Six equal-width frames cut from the blast cloud strip, in sheet order.
     */
    Image blastFrames[];
    /**
     * Indexed [colour][frame]: rows 0 to 2 come from the red, yellow and green file sets, and row
     * 3 holds six copies of the blue ball.
     */
    Image birdFrames[][];
    /**
     * Indexed [colour][frame] with five frames per colour, matching the first index of birdFrames.
     */
    Image[][] eyeFrames;
    /**
     * Indexed [colour][frame] with two frames per colour.
     */
    Image[][] beakFrames;
    Image ghostFramesMirrored[];
    
    Image ghostFrames[];


    private Image splashImage;
    private Image logoImage;
    Image buttonSelectImage;
    Image youFailedImage;
    Image boardImage;
    Image wellDoneImage;

    Image tapLeftImage;
    Image tapImage;
    Image nextLevelImage;
    Image highScoreImage;
    Image resumeImage;

    Image noMoreImage;
    Image congratsImage;

    Image replayImage;
    Image menuImage;
    Image pauseImage;

    Image ghostFramesRotatedMirrored[];
    Image ghostFramesRotated[];

    /**
     * The two halves of the selection sheet, left half at index 0 and right half at index 1.
     */
    Image[] selectionImages;
    /**
     * Index 0 is the page-down image as loaded, and index 1 is the same image flipped vertically;
     * paint draws 0 at the bottom edge and 1 at the top.
     */
    private Image[] pageButtons;
    private Image pageDown;
    private Image backButton;
    /**
     * Vertical lift, in pixels, applied to every button on the board overlays. The hit tests in
     * both pointer handlers use the same value, so they must change together.
     */
    int buttonOffset;


    /**
     * Like the other two-entry button arrays, index 0 is the normal image and index 1 is drawn on
     * top of it at the same spot while the cursor is on that button.
     */
    private Image playButtons[];
    private Image helpButtons[];
    Image pauseButtons[];
    private Image soundOnButtons[];
    private Image soundOffButtons[];
    private Image aboutButtons[];
    private Image exitButtons[];
    private Image settingButtons[];
    private Image nestImages[];
    private Image ghost;
    private Image selection;
    Image[] resetButtons;


    /**
     * Sets up layout constants and state before loading anything, because paint and the input
     * handlers read these fields from the first repaint on. The store must exist before
     * unlockedLevels is read from it.
     */
    public BirdGameCanvas(BirdsMidlet m) {
        // Every centring and edge position below uses these fixed values, not getWidth or
        // getHeight, so the layout assumes a 320 by 480 screen whatever the device reports.
        screenWidth = 320;
        screenHeight = 480;
        introTimer = 0;

        buttonOffset = 50;
        setFullScreenMode(true);
        // Level chooser grid: slot i sits at x = 90 + (i % 2) * 90 and y = 70 + (i / 2) * 150.
        // That gives (90,70), (180,70), (90,220), (180,220), (90,370) and (180,370) for the six
        // slots.
        gridX = 90;
        gridY = 70;
        gridColumnSpacing = 90;
        gridRowSpacing = 150;

        midlet = m;

        // The main menu opens with the first button, Play, highlighted.
        menuCursor = 1;

        loadButtonImages();
        loadGameImages();

        // On a first run the store is empty, so it is seeded with one record, level 1 unlocked and
        // a high score of 0. Without this, getUnlocked would have nothing to return.
        store = new GameStore();
        if (store.count() == 0) {
            store.add("1");
            store.setUnlocked("1");
            store.setHighScore("0");
        }
        // Number of the highest level the player may start; the chooser draws locked eggs above it
        // and refuses to start those levels.
        unlockedLevels = store.getUnlocked();
        try {
            // Players 0 to 3 are built from the same blast sound and player 4 from a second file.
            // An exception here skips the rest, leaving later entries null; playSound swallows the
            // failure that follows.
            sounds = new Player[5];
            sounds[0] = Manager.createPlayer(getClass().getResourceAsStream("/birdblast.wav"), "audio/x-wav");
            sounds[1] = Manager.createPlayer(getClass().getResourceAsStream("/birdblast.wav"), "audio/x-wav");
            sounds[2] = Manager.createPlayer(getClass().getResourceAsStream("/birdblast.wav"), "audio/x-wav");
            sounds[3] = Manager.createPlayer(getClass().getResourceAsStream("/birdblast.wav"), "audio/x-wav");
            sounds[4] = Manager.createPlayer(getClass().getResourceAsStream("/bird3.wav"), "audio/x-wav");


        }//try ends
        catch (Exception e) {
        }
        // State 0 is the logo screen, the first screen paint draws.
        GameState.current = 0;
        
    }//constructor end

    /**
     * All loads share one try, so the first missing resource stops the method and leaves every
     * field assigned after it null.
     */
    private void loadButtonImages() {
        try {
            playButtons = new Image[2];
            soundOnButtons = new Image[2];
            soundOffButtons = new Image[2];
            aboutButtons = new Image[2];
            helpButtons = new Image[2];
            exitButtons = new Image[2];
            pauseButtons = new Image[2];
            settingButtons = new Image[2];
            nestImages = new Image[2];
            selectionImages = new Image[2];
            resetButtons = new Image[2];
            pageDown = Image.createImage("/pagedown.png");
            selection = Image.createImage("/selection.png");
            pageButtons = new Image[2];
            for (int i = 0; i < 2; i++) {
                playButtons[i] = Image.createImage("/play" + i + ".png");
                settingButtons[i] = Image.createImage("/setting" + i + ".png");
                soundOnButtons[i] = Image.createImage("/soundon" + i + ".png");
                soundOffButtons[i] = Image.createImage("/soundoff" + i + ".png");
                aboutButtons[i] = Image.createImage("/aboutus" + i + ".png");
                helpButtons[i] = Image.createImage("/help" + i + ".png");
                exitButtons[i] = Image.createImage("/exit" + i + ".png");
                pauseButtons[i] = Image.createImage("/pous" + i + ".png");
                nestImages[i] = Image.createImage("/nest" + i + ".png");
                resetButtons[i] = Image.createImage("/reset" + i + ".png");
                // The loop index doubles as the transform argument. 0 is Sprite.TRANS_NONE and 1
                // is Sprite.TRANS_MIRROR_ROT180, which flips the image top to bottom, so one
                // source serves as both the down and the up page button.
                pageButtons[i] = Image.createImage(pageDown, 0, 0, pageDown.getWidth(), pageDown.getHeight(), i);
                // Splits the selection sheet into left and right halves; for a 100-pixel-wide
                // sheet, i = 0 takes x 0 to 49 and i = 1 takes x 50 to 99.
                selectionImages[i] = Image.createImage(selection, i * selection.getWidth()/2, 0, selection.getWidth()/2, selection.getHeight(), Sprite.TRANS_NONE);

            }
            nextLevelImage = Image.createImage("/nextlevel0.png");
            replayImage = Image.createImage("/replay0.png");
            menuImage = Image.createImage("/menu0.png");
            resumeImage = Image.createImage("/play10.png");
            levelEggImage = Image.createImage("/levelegg.png");
            youFailedImage = Image.createImage("/youfaild.png");
            boardImage = Image.createImage("/board.png");
            wellDoneImage = Image.createImage("/welldone.png");
            noMoreImage = Image.createImage("/nomore.png");
            scoreFont = Image.createImage("/font.png");
            levelImage = Image.createImage("/level.png");
            scoreImage = Image.createImage("/score.png");
            tapLeftImage = Image.createImage("/tapleft.png");
            tapImage = Image.createImage("/tap.png");
            highScoreImage = Image.createImage("/highscore.png");
            levelFont = Image.createImage("/levelfont.png");
            congratsImage = Image.createImage("/congra.png");
            pauseImage = Image.createImage("/gamepause.png");
            splashImage = Image.createImage("/splash.jpg");
            logoImage = Image.createImage("/logo.jpg");
            aboutImage = Image.createImage("/about.png");
            helpImage = Image.createImage("/help.jpg");
            backButton = Image.createImage("/back.png");
            buttonSelectImage = Image.createImage("/buttonse.png");

        } catch (Exception e) {
        }
    }

    /**
     * Like loadButtonImages, one try covers every load, so a failure leaves the remaining image
     * fields null.
     */
    private void loadGameImages() {
        try {
            blueBall = Image.createImage("/blue.png");
            blastCloud = Image.createImage("/blastcloud.png");
            // Kept in a field because the feather strip is cut into featherFrames further down in
            // this method.
            feather = Image.createImage("/feather1.png");
            ghost = Image.createImage("/ghost.png");
            // The ghost sheet is cut into quarter-width frames, with the same three source frames
            // under four different transforms. ghostFramesRotated holds three entries, and
            // index 3 of the other arrays is left null.
            ghostFrames = new Image[4];
            ghostFramesMirrored = new Image[4];
            ghostFramesRotatedMirrored = new Image[4];
            ghostFramesRotated = new Image[3];
            for (int i = 0; i < 3; i++) {
                ghostFrames[i] = Image.createImage(ghost, (i * ghost.getWidth()) / 4, 0, ghost.getWidth() / 4, ghost.getHeight(), Sprite.TRANS_NONE);
                ghostFramesMirrored[i] = Image.createImage(ghost, (i * ghost.getWidth()) / 4, 0, ghost.getWidth() / 4, ghost.getHeight(), Sprite.TRANS_MIRROR_ROT180);
                ghostFramesRotatedMirrored[i] = Image.createImage(ghost, (i * ghost.getWidth()) / 4, 0, ghost.getWidth() / 4, ghost.getHeight(), Sprite.TRANS_MIRROR_ROT270);
                ghostFramesRotated[i] = Image.createImage(ghost, (i * ghost.getWidth()) / 4, 0, ghost.getWidth() / 4, ghost.getHeight(), Sprite.TRANS_ROT90);
            }
            // The i + 1 in the file names yields suffixes _01 to _06 for frames 0 to 5.
            birdFrames = new Image[4][6];
            for (int i = 0; i < 6; i++) {
                birdFrames[0][i] = Image.createImage("/red_0" + (i + 1) + ".png");
                birdFrames[2][i] = Image.createImage("/green_0" + (i + 1) + ".png");
                birdFrames[1][i] = Image.createImage("/yellow_0" + (i + 1) + ".png");
                // The blue row reuses the single blue ball image for all six frames, so that
                // colour has no animation.
                birdFrames[3][i] = Image.createImage(blueBall);
            }

            
            background = Image.createImage("/BG6.jpg");
            shotBall = Image.createImage("/shotball.png");
            blastFrames = new Image[6];
            for (int i = 0; i < blastFrames.length; i++) {
                // Cuts the strip into six equal columns; with a 300-pixel-wide sheet each frame is
                // 50 pixels wide and frame i starts at x = 50 * i.
                blastFrames[i] = Image.createImage(blastCloud, (i * blastCloud.getWidth()) / blastFrames.length, 0, blastCloud.getWidth() / blastFrames.length, blastCloud.getHeight(), Sprite.TRANS_NONE);
            }
            featherFrames = new Image[6];
            for (int i = 0; i < featherFrames.length; i++) {
                // Both arrays have length 6, so each feather frame is one sixth of the strip, cut
                // the same way as the blast frames.
                featherFrames[i] = Image.createImage(feather, (i * feather.getWidth()) / featherFrames.length, 0, feather.getWidth() / blastFrames.length, feather.getHeight(), Sprite.TRANS_NONE);
            }
            // File names run from _01 to _05, one per frame index 0 to 4.
            eyeFrames = new Image[4][5];
            for (int i = 0; i < 5; i++) {
                eyeFrames[0][i] = Image.createImage("/Redeye_0" + (i + 1) + ".png");
                eyeFrames[1][i] = Image.createImage("/Yelloweye_0" + (i + 1) + ".png");
                eyeFrames[2][i] = Image.createImage("/Yelloweye_0" + (i + 1) + ".png");
                eyeFrames[3][i] = Image.createImage("/Yelloweye_0" + (i + 1) + ".png");
            }
            // Two frames per colour, from files numbered _01 and _02.
            beakFrames = new Image[4][2];
            for (int i = 0; i < 2; i++) {
                beakFrames[0][i] = Image.createImage("/redchonch_0" + (i + 1) + ".png");
                beakFrames[1][i] = Image.createImage("/yellowchonch_0" + (i + 1) + ".png");
                beakFrames[2][i] = Image.createImage("/yellowchonch_0" + (i + 1) + ".png");
                beakFrames[3][i] = Image.createImage("/yellowchonch_0" + (i + 1) + ".png");
            }
        } catch (Exception e) {
        }
    }
    //image loading end----------

    protected final void paint(Graphics g) {
        // Each case draws one full screen and returns. The intro cases also advance the state, so
        // painting drives the logo and splash timing.
        switch (GameState.current) {
            case 0:
                BirdGameCanvas p = this;
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, p.getWidth(), p.getHeight());
                // Drawn centred on the fixed layout size over a black fill of the real canvas
                // size.
                g.drawImage(p.logoImage, p.screenWidth / 2, p.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                // introTimer counts paints. At the run loop's 40 ms pace, 101 paints (about 4
                // seconds) pass before the splash state 17 takes over.
                if (p.introTimer > 100) {
                    GameState.current = 17;
                }
                p.introTimer++;
                return;
            case 14:
                p = this;
                // Centres the background on the 320 by 480 layout by subtracting half its own size
                // from the centre.
                g.drawImage(p.background, p.screenWidth / 2 - (p.background.getWidth() / 2), p.screenHeight / 2 - (p.background.getHeight() / 2), 0);
                // soundOff is 0 while sound is on, so the button shows the current setting rather
                // than the action.
                if (p.soundOff == 0) {
                    g.drawImage(p.soundOnButtons[0], p.screenWidth / 2 - (p.soundOnButtons[0].getWidth() / 2), 50, 0);
                } else {
                    g.drawImage(p.soundOffButtons[0], p.screenWidth / 2 - (p.soundOnButtons[0].getWidth() / 2), 50, 0);
                }
                g.drawImage(p.helpButtons[0], p.screenWidth / 2 - (p.helpButtons[0].getWidth() / 2), 100, 0);
                g.drawImage(p.aboutButtons[0], p.screenWidth / 2 - (p.aboutButtons[0].getWidth() / 2), 150, 0);
                // Draws the highlighted copy over the button under menuCursor. A cursor of 0, left
                // by a tap, highlights nothing.
                switch (p.menuCursor) {
                    case 1:
                        if (p.soundOff == 0) {
                            g.drawImage(p.soundOnButtons[1], p.screenWidth / 2 - (p.soundOnButtons[0].getWidth() / 2), 50, 0);
                        } else {
                            g.drawImage(p.soundOffButtons[1], p.screenWidth / 2 - (p.soundOnButtons[0].getWidth() / 2), 50, 0);
                        }
                        break;
                    case 2:
                        g.drawImage(p.helpButtons[1], p.screenWidth / 2 - (p.helpButtons[0].getWidth() / 2), 100, 0);
                        break;
                    case 3:
                        g.drawImage(p.aboutButtons[1], p.screenWidth / 2 - (p.aboutButtons[0].getWidth() / 2), 150, 0);
                        break;
                }
                // Back button in the bottom right corner; the selection frame is drawn one pixel
                // up and left of it while menuSelection is 3, which is set on a press there.
                g.drawImage(p.backButton, p.screenWidth - p.backButton.getWidth(), p.screenHeight - p.backButton.getHeight(), 0);
                if (p.menuSelection == 3) {
                    g.drawImage(p.buttonSelectImage, p.screenWidth - p.backButton.getWidth() - 1, p.screenHeight - p.backButton.getHeight() - 1, 0);
                }
                return;
            // Level chooser: six nests on the current page, each showing its level number when
            // unlocked or an egg when locked, plus page and back buttons.
            case 2:
                p = this;
                int i;
                g.drawImage(p.background, p.screenWidth / 2 - (p.background.getWidth() / 2), p.screenHeight / 2 - (p.background.getHeight() / 2), 0);

                // Slot i on page levelPage stands for level i + 1 + 6 * levelPage; for example
                // slot 2 on page 1 is level 9.
                for(i = 0; i < 6; i++){
                    g.drawImage(p.nestImages[0], p.gridX + i % 2 * p.gridColumnSpacing,
                                p.gridY + p.gridRowSpacing * (i / 2), 0);
                    // The slot is unlocked when its level number is not above unlockedLevels.
                    if(p.unlockedLevels >= (i+1) + (p.levelPage * 6)){
                        if(p.levelPage > 0){
                            // Levels from 10 up have two digits, so their number starts 10 pixels
                            // further left to stay centred over the nest; on page 1 only levels 7
                            // to 9 keep the single-digit position.
                            p.drawnLevel = (i+1) + (6 * p.levelPage);
                            if(p.drawnLevel <= 9){
                                p.drawLevelNumber(g, (i+1) + (6 * p.levelPage), p.gridX + i % 2 * p.gridColumnSpacing + p.nestImages[0].getWidth() / 2 - p.levelEggImage.getWidth() / 2,
                                         p.gridY + p.gridRowSpacing * (i / 2));
                            }
                            else{
                                p.drawLevelNumber(g, (i+1) + (6 * p.levelPage), p.gridX + i % 2 * p.gridColumnSpacing + p.nestImages[0].getWidth() / 2 - p.levelEggImage.getWidth() / 2 - 10,
                                         p.gridY + p.gridRowSpacing * (i / 2));
                            }
                        }else{
                            if(i <= 8){
                                p.drawLevelNumber(g, (i+1) ,p.gridX + i % 2 * p.gridColumnSpacing + p.nestImages[0].getWidth() / 2 - p.levelEggImage.getWidth() / 2,
                                     p.gridY + p.gridRowSpacing * (i / 2));
                            }else{
                                p.drawLevelNumber(g, (i+1) ,p.gridX + i % 2 * p.gridColumnSpacing + p.nestImages[0].getWidth() / 2 - p.levelEggImage.getWidth() / 2 - 10,
                                     p.gridY + p.gridRowSpacing * (i / 2));
                            }
                        }
                        // Redraws the selected level's nest with the highlighted image and its
                        // number on top. This is skipped while menuSelection is 0, which a pointer
                        // release sets.
                        if(p.unlockedLevels >= p.selectedLevel){
                            if(p.levelPage > 0){                                
                                if(p.menuSelection != 0){
                                    // Converts selectedLevel back to a slot. For level 8 on page
                                    // 1, (8 - 6 + 1) % 2 = 1 gives the right column and (8 - 6 -
                                    // 1) / 2 = 0 gives the top row, which is slot 1.
                                    g.drawImage(p.nestImages[1], p.gridX + ((p.selectedLevel - p.levelPage*6 + 1) % 2) * p.gridColumnSpacing,
                                                p.gridY + p.gridRowSpacing * ((p.selectedLevel - p.levelPage*6 - 1) / 2), 0);
                                    if(p.selectedLevel < 10){
                                        p.drawLevelNumber(g, p.selectedLevel ,p.gridX + ((p.selectedLevel - p.levelPage*6 + 1)% 2) * p.gridColumnSpacing + p.nestImages[0].getWidth() / 2 - p.levelEggImage.getWidth() / 2,
                                            p.gridY + p.gridRowSpacing * ((p.selectedLevel - p.levelPage*6 - 1 ) / 2));
                                    }
                                    else{
                                        p.drawLevelNumber(g, p.selectedLevel ,p.gridX + ((p.selectedLevel - p.levelPage*6 + 1)% 2) * p.gridColumnSpacing + p.nestImages[0].getWidth() / 2 - p.levelEggImage.getWidth() / 2 - 10,
                                            p.gridY + p.gridRowSpacing * ((p.selectedLevel - p.levelPage*6 - 1 ) / 2));
                                    }
                                }
                            }
                            else{                                
                                if(p.menuSelection != 0){
                                    // On page 0 the slot is simply selectedLevel - 1; level 5
                                    // gives column 0 and row 2.
                                    g.drawImage(p.nestImages[1], p.gridX + ((p.selectedLevel -1) % 2) * p.gridColumnSpacing,
                                                p.gridY + p.gridRowSpacing * ((p.selectedLevel - 1) / 2), 0);
                                    p.drawLevelNumber(g, p.selectedLevel ,p.gridX + ((p.selectedLevel -1)% 2) * p.gridColumnSpacing + p.nestImages[0].getWidth() / 2 - p.levelEggImage.getWidth() / 2,
                                                p.gridY + p.gridRowSpacing * ((p.selectedLevel - 1) / 2));
                                }                            
                            }
                        }    
                    }else{
                        // A locked selected level still gets the highlighted nest, with an egg
                        // drawn into it, so the cursor remains visible on locked slots.
                        if(p.menuSelection != 0 && p.selectedLevel > p.unlockedLevels){
                            g.drawImage(p.nestImages[1], p.gridX + ((p.selectedLevel - p.levelPage*6 + 1) % 2) * p.gridColumnSpacing,
                                        p.gridY + p.gridRowSpacing * ((p.selectedLevel - p.levelPage*6 - 1) / 2), 0);
                            g.drawImage(p.levelEggImage, p.gridX + ((p.selectedLevel - p.levelPage*6 + 1) % 2) * p.gridColumnSpacing + p.nestImages[0].getWidth() / 2 - p.levelEggImage.getWidth() / 2 ,
                                             p.gridY + p.gridRowSpacing * ((p.selectedLevel - p.levelPage*6 - 1 ) / 2), 0);
                        }                    
                        // Locked slots always show an egg instead of a number.
                        g.drawImage(p.levelEggImage, p.gridX + i % 2 * p.gridColumnSpacing + p.nestImages[0].getWidth() / 2 - p.levelEggImage.getWidth() / 2,
                                p.gridY + p.gridRowSpacing * (i / 2), 0);
                        
                    
                    }
                }
                // The page-down button is hidden on the last page (4, levels 25 to 30), and the
                // page-up button on the first page.
                if(p.levelPage != 4){
                    g.drawImage(p.pageButtons[0], p.screenWidth / 2 - p.pageButtons[1].getWidth() / 2 , p.screenHeight - p.pageButtons[0].getHeight(), 0);
                }
                if(p.levelPage != 0){
                    g.drawImage(p.pageButtons[1], p.screenWidth / 2 - p.pageButtons[1].getWidth() / 2 , 0, 0);
                }                
                g.drawImage(p.backButton, p.screenWidth - p.backButton.getWidth(), p.screenHeight - p.backButton.getHeight(), 0);
                if (p.menuSelection == 3) {
                    g.drawImage(p.buttonSelectImage, p.screenWidth - p.backButton.getWidth() - 1, p.screenHeight - p.backButton.getHeight() - 1, 0);
                }
                return;
            case 1:
                p = this;
                // Main menu with Play at y 50, Settings at y 125 and Exit at y 200; the pointer
                // handlers hit-test the same coordinates.
                g.drawImage(p.background, p.screenWidth / 2 - (p.background.getWidth() / 2), p.screenHeight / 2 - (p.background.getHeight() / 2), 0);
                          
                g.drawImage(p.playButtons[0], p.screenWidth / 2 - p.playButtons[0].getWidth() / 2, 50, 0);
                g.drawImage(p.settingButtons[0], p.screenWidth / 2 - p.settingButtons[0].getWidth() / 2, 125, 0);
                g.drawImage(p.exitButtons[0], p.screenWidth / 2 - p.exitButtons[0].getWidth() / 2, 200, 0);
                switch (p.menuCursor) {
                    case 1:
                        g.drawImage(p.playButtons[1], p.screenWidth / 2 - p.playButtons[0].getWidth() / 2, 50, 0);
                        break;
                    case 2:
                        g.drawImage(p.settingButtons[1], p.screenWidth / 2 - p.settingButtons[0].getWidth() / 2, 125, 0);
                        break;
                    case 3:
                        g.drawImage(p.exitButtons[1], p.screenWidth / 2 - p.exitButtons[0].getWidth() / 2, 200, 0);
                        break;
                }
                return;
            case 17:
                p = this;
                // The splash state reuses introTimer without resetting it, so it lasts from 101 to
                // past 150, about 50 more paints or 2 seconds.
                g.drawImage(p.splashImage, p.screenWidth / 2, p.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                if (p.introTimer > 150) {
                    GameState.current = 1;
                }
                p.introTimer++;
                return;
            case 3:
            case 5:
                // Both play states hand all drawing to the current LevelScreen.
                level.paint(g);
                return;
            case 7:
            case 4:
                p = this;
                g.drawImage(p.background, p.screenWidth / 2 - (p.background.getWidth() / 2), p.screenHeight / 2 - (p.background.getHeight() / 2), 0);
                // Help and about share the background and back button; help is drawn at the
                // top-left corner and about is centred.
                if(GameState.current == 7){
                    g.drawImage(p.helpImage, 0 , 0 , 0);
                } 
                if(GameState.current == 4){
                    g.drawImage(p.aboutImage, p.screenWidth / 2 - (p.aboutImage.getWidth() / 2), p.screenHeight / 2 - (p.aboutImage.getHeight() / 2), 0);
                }
                g.drawImage(p.backButton, p.screenWidth - p.backButton.getWidth(), p.screenHeight - p.backButton.getHeight(), 0);
                if (p.menuSelection == 3) {
                    g.drawImage(p.buttonSelectImage, p.screenWidth - p.backButton.getWidth() - 1, p.screenHeight - p.backButton.getHeight() - 1, 0);
                }
                return;
            // States 6, 8, 9 and 11 fall through to the LevelScreen, which draws their boards.
            case 6:
            case 8:

            case 9:
            case 11:
                level.paint(g);
        }
    }

    protected final void keyPressed(int keyCode) {
        BirdGameCanvas p;
        // Game actions translate device keys into directions and FIRE; raw key codes such as -7
        // and -6 are tested separately below.
        int action = getGameAction(keyCode);
        switch (GameState.current) {

            // FIRE or key code -7 returns to the main menu with the first button highlighted; key
            // code -6 writes "0" as the stored sound setting.
            case 11:
                p  = this;
                switch (action) {
                    case GameCanvas.FIRE:
                        GameState.current = 1;
                        p.menuCursor = 1;
                }
                if (keyCode == -7) {
                    GameState.current = 1;
                    p.menuCursor = 1;
                }
                if (keyCode == -6) {
                    p.store.setSoundSetting("0");
                }
                return;
            // Help and about both go back to the settings screen, state 14.
            case 7:
                p  = this;
                switch (action) {
                    case GameCanvas.FIRE:
                        GameState.current = 14;
                        p.menuCursor = 1;
                }
                if (keyCode == -7) {
                    GameState.current = 14;
                    p.menuCursor = 1;
                }
                return;
            case 4:
                p  = this;
                switch (action) {
                    case GameCanvas.FIRE:
                        GameState.current = 14;
                        p.menuCursor = 1;
                }
                if (keyCode == -7) {
                    GameState.current = 14;
                    p.menuCursor = 1;
                }
                return;
            case 1:
                p  = this;
                switch (action) {
                    // The main menu cursor runs 1 to 3 and wraps at both ends; a tap leaves it at 0,
                    // from where UP also wraps to 3. FIRE on 1 opens the level chooser with level 1
                    // highlighted, on 2 opens settings, and on 3 ends the MIDlet.
                    case GameCanvas.UP:
                        if (p.menuCursor > 1) {
                            p.menuCursor--;
                        } else {
                            p.menuCursor = 3;
                        }
                        break;
                    case GameCanvas.DOWN:
                        if (p.menuCursor != 3) {
                            p.menuCursor++;
                        } else {
                            p.menuCursor = 1;
                        }
                        break;
                    case GameCanvas.FIRE:
                        switch (p.menuCursor) {
                            case 1:
                                // Starting the chooser at level 1 and updating the page puts it on
                                // page 0. menuSelection 1 keeps the highlight drawn, since paint
                                // hides it when the value is 0.
                                GameState.current = 2;
                                p.selectedLevel = 1;
                                p.menuSelection = 1;
                                updateLevelPage();

                                break;
                            case 2:
                                GameState.current = 14;
                                p.menuCursor = 1;

                                break;
                            case 3:
                                // The return leaves at once, without changing the state.
                                p.midlet.notifyDestroyed();
                                return;
                        }
                }
                return;
            // Level chooser: levels run 1 to 30 in two columns, so left and right move by 1 and up
            // and down by 2. Each move calls updateLevelPage so the visible page follows the
            // cursor.
            case 2:                
                p  = this;
                switch (action) {
                    
                    case GameCanvas.RIGHT:
                        if(p.selectedLevel != 30){
                            p.selectedLevel++;
                            updateLevelPage();
                        }                                   
                        break;
                    case GameCanvas.LEFT:
                         if(p.selectedLevel != 1){
                            p.selectedLevel--;
                            updateLevelPage();
                         }
                         break;
                    case GameCanvas.DOWN:
                        // Levels 29 and 30 are in the bottom row, so +2 would pass 30; likewise
                        // levels 1 and 2 block the -2 step.
                        if(p.selectedLevel != 30 && p.selectedLevel != 29){
                            p.selectedLevel += 2;
                            updateLevelPage();
                        } 
                        break;
                    case GameCanvas.UP:
                        if(p.selectedLevel != 1 && p.selectedLevel != 2){
                            p.selectedLevel -= 2;
                            updateLevelPage();
                        }
                        break;
                    case GameCanvas.FIRE:
                        // Only an unlocked level can start. birdsHit is cleared first, and
                        // selectedLevel must already name the level when the new LevelScreen is
                        // built from this canvas.
                        if(p.unlockedLevels >= p.selectedLevel){
                            p.birdsHit = 0;
                            p.level = new LevelScreen(p);
                            GameState.current = 5;
                        }                        
                }
                // Key code -7 leaves the chooser for the main menu, even after FIRE has already
                // started a level in the same call.
                if (keyCode == -7) {
                    GameState.current = 1;
                    p.menuCursor = 1;
                }
                return;
            // Play state: the arrows move a grid cursor with row limited to 0 to 4 and column to 0
            // to 5. Left and right change row, and up and down change column.
            case 3:
                LevelScreen p2 = this.level;
                switch (action) {
                    case GameCanvas.RIGHT:
                        if (p2.row != 4) {
                            p2.row++;
                        }
                        break;
                    case GameCanvas.LEFT:
                        if (p2.row != 0) {
                            p2.row--;
                        }
                        break;
                    case GameCanvas.UP:
                        if (p2.column != 0) {
                            p2.column--;
                        }
                        break;
                    case GameCanvas.DOWN:
                        if (p2.column != 5) {
                            p2.column++;
                        }
                        break;
                    case GameCanvas.FIRE:
                        // A shot needs shotsLeft above 0. A cell with hits 0 pops, a cell with
                        // hits above 0 loses one hit, and a cell with -1 ignores the shot without
                        // using one.
                        if (shotsLeft != 0 ){
                            if (p2.hits[p2.row][p2.column] == 0) {
                                shotsLeft--;
                                shotsUsed++;
                                // playSound plays only in states 3, 8, 9 and 11 with sound on, so
                                // the pop sound is heard here but never in state 5.
                                playSound(0);
                                // Popping starts movement in all four directions from this cell.
                                // Each direction takes the cell's colour and type, so the
                                // LevelScreen can move four copies separately.
                                p2.struck[p2.row][p2.column] = true;
                                p2.flyingUp[p2.row][p2.column] = true;
                                p2.flyingDown[p2.row][p2.column] = true;
                                p2.flyingLeft[p2.row][p2.column] = true;
                                p2.flyingRight[p2.row][p2.column] = true;
                                p2.rightColors[p2.row][p2.column] = p2.leftColors[p2.row][p2.column] = p2.downColors[p2.row][p2.column] = p2.upColors[p2.row][p2.column] = p2.sourceColors[p2.row][p2.column];
                                p2.rightTypes[p2.row][p2.column] = p2.leftTypes[p2.row][p2.column] = p2.downTypes[p2.row][p2.column] = p2.upTypes[p2.row][p2.column] = p2.sourceTypes[p2.row][p2.column];
                                // Marks the cell as popped so later shots on it are ignored.
                                p2.hits[p2.row][p2.column] = -1;
                            } else {
                                if (p2.hits[p2.row][p2.column] > 0) {
                                    p2.hits[p2.row][p2.column]--;
                                    shotsLeft--;
                                    shotsUsed++;
                                }
                            }
                        }
                        break;
                }
                // Key code -7 pauses: state 6 with its first button, replay, selected.
                if (keyCode == -7) {
                    GameState.current = 6;
                    menuSelection = 1;
                }
                return;
            // Board reached from play: 1 replays the current level, 2 returns to play in state 3,
            // 3 goes to the main menu. Left and right wrap between 1 and 3.
            case 6:
                p  = this;
                switch (action) {
                    case GameCanvas.LEFT:
                        if (p.menuSelection > 1) {
                            p.menuSelection--;
                        } else {
                            p.menuSelection = 3;
                        }
                        break;
                    case GameCanvas.RIGHT:
                        if (p.menuSelection != 3) {
                            p.menuSelection++;
                        } else {
                            p.menuSelection = 1;
                        }
                        break;
                    case GameCanvas.FIRE:
                        switch (p.menuSelection) {
                            case 1:
                                // Replay rebuilds the level from its own levelNumber, so the same
                                // level restarts whatever selectedLevel held.
                                p.selectedLevel = p.level.levelNumber;
                                p.level = new LevelScreen(p);
                                GameState.current = 5;

                                break;
                            case 2:
                                GameState.current = 3;

                                break;
                            case 3:
                                GameState.current = 1;
                                p.menuCursor = 1;
                                return;
                        }
                }
                return;
            // Boards with replay, next and menu. In state 8 the middle entry is skipped, so the
            // arrows swap between 1 and 3; in state 9 they cycle 1, 2, 3.
            case 8:
            case 9:
                p  = this;
                switch (action) {
                    case GameCanvas.LEFT:
                        if(GameState.current ==9){
                            if (p.menuSelection > 1) {
                                p.menuSelection--;
                            } else {
                                p.menuSelection = 3;
                            }
                        }
                        else{
                            if(p.menuSelection == 1){
                                p.menuSelection = 3;
                            }
                            else{
                                p.menuSelection = 1;
                            }
                        }
                        break;
                    case GameCanvas.RIGHT:
                        if(GameState.current ==9){
                            if (p.menuSelection != 3) {
                                p.menuSelection++;
                            } else {
                                p.menuSelection = 1;
                            }
                        }
                        else{
                            if(p.menuSelection == 1){
                                p.menuSelection = 3;
                            }
                            else{
                                p.menuSelection = 1;
                            }
                        }
                        break;
                    case GameCanvas.FIRE:
                        switch (p.menuSelection) {
                            case 1:
                                p.selectedLevel = p.level.levelNumber;
                                p.level = new LevelScreen(p);
                                GameState.current = 5;

                                break;
                            case 2:
                                if(GameState.current ==9){
                                    // Next level adds one to selectedLevel rather than to the
                                    // finished level's number, then builds a fresh LevelScreen for
                                    // it.
                                    p.selectedLevel++;
                                    p.level = new LevelScreen(p);
                                    GameState.current = 5;
                                }
                                else{
                                    return;
                                }

                                break;
                            case 3:
                                GameState.current = 1;
                                p.menuCursor = 1;
                                return;
                        }
                }
                return;
            // Settings screen: the cursor runs 1 to 3 and wraps. FIRE on 1 toggles soundOff
            // between 0 and 1, on 2 opens help and on 3 opens about.
            case 14:
                p  = this;
                switch (action) {
                    case GameCanvas.UP:
                        if (p.menuCursor > 1) {
                            p.menuCursor--;
                        } else {
                            p.menuCursor = 3;
                        }
                        break;
                    case GameCanvas.DOWN:
                        if (p.menuCursor != 3) {
                            p.menuCursor++;
                        } else {
                            p.menuCursor = 1;
                        }
                        break;
                    case GameCanvas.FIRE:
                        switch (p.menuCursor) {
                            case 1:
                                if (p.soundOff != 0) {
                                    p.soundOff = 0;
                                } else {
                                    p.soundOff = 1;
                                }

                                break;
                            case 2:
                                GameState.current = 7;

                                break;
                            case 3:
                                GameState.current = 4;

                                break;
                        }
                        break;
                }
                // Key code -7 goes back to the main menu from settings.
                if (keyCode == -7) {
                    GameState.current = 1;
                    p.menuCursor = 1;
                }
                return;
        }
    }

    // The level chooser shows six levels per page.
    private void updateLevelPage(){
        // Maps a level number to its page, for example 14 to page 2. A value outside 1 to 30
        // matches no range and leaves levelPage as it was.
        if(selectedLevel <= 6 && selectedLevel > 0){
            levelPage = 0;
        }
        if(selectedLevel >= 7 && selectedLevel <= 12){
            levelPage = 1;
        }
        if(selectedLevel >= 13 && selectedLevel <= 18){
            levelPage = 2;
        }
        if(selectedLevel >= 19 && selectedLevel <= 24){
            levelPage = 3;
        }
        if(selectedLevel >= 25 && selectedLevel <= 30){
            levelPage = 4;
        }
    }

    /**
     * Presses mostly update highlight fields (menuCursor or menuSelection) for paint to show;
     * pointerReleased performs the action.
     */
    public final void pointerPressed(int x, int y) {

        BirdGameCanvas p2;
        switch (GameState.current) {
            case 1:
                p2  = this;
                // Clears the cursor first so a press that misses all three buttons leaves none
                // highlighted.
                menuCursor = 0;
                if (isInside(x, y, p2.screenWidth / 2 - p2.playButtons[0].getWidth() / 2, 50, p2.playButtons[0].getWidth(), p2.playButtons[0].getHeight())) {
                    p2.menuCursor = 1;
                }
                if (isInside(x, y, p2.screenWidth / 2 - p2.settingButtons[0].getWidth() / 2, 125, p2.settingButtons[0].getWidth(), p2.settingButtons[0].getHeight())) {
                    p2.menuCursor = 2;
                }
                if (isInside(x, y, p2.screenWidth / 2 - p2.exitButtons[0].getWidth() / 2, 200, p2.exitButtons[0].getWidth(), p2.exitButtons[0].getHeight())) {
                    p2.menuCursor = 3;
                }
                return;
            case 2:
                p2  = this;
                // Clearing menuSelection hides the chooser highlight unless the press lands on a
                // nest, a page button or back.
                menuSelection = 0;
                for(int i = 0; i < 15; i++){
                    if(isInside(x,y, p2.gridX + i % 2 * p2.gridColumnSpacing, p2.gridY + p2.gridRowSpacing * (i / 2),
                            p2.nestImages[0].getWidth(), p2.nestImages[0].getHeight())){
                        if(p2.levelPage > 0){
                            // A nest press selects the level of that slot on the current page, so
                            // the highlight moves to it even when it is locked.
                            p2.selectedLevel =  i+1 + (6 * p2.levelPage);
                            p2.menuSelection = i+1 + 6 * p2.levelPage;
                        }
                        else{
                            p2.selectedLevel = i+1;
                            p2.menuSelection = i+1;
                        }
                    }
                }
                // Page buttons change levelPage directly and do not move selectedLevel, so the
                // highlight can sit on a page that is not shown.
                if(isInside(x, y, p2.screenWidth / 2 - (p2.pageButtons[1].getWidth() / 2) , p2.screenHeight - p2.pageButtons[1].getHeight(), p2.pageButtons[1].getWidth(), p2.pageButtons[1].getWidth())){
                    if(p2.levelPage != 4){
                        p2.levelPage++;
                    }
                }
                if(isInside(x, y, p2.screenWidth / 2 - (p2.pageButtons[1].getWidth() / 2) , 0, p2.pageButtons[1].getWidth(), p2.pageButtons[1].getWidth())){
                    if(p2.levelPage != 0){
                        p2.levelPage--;
                    }
                }
                // menuSelection 3 makes paint draw the selection frame on the back button.
                if (isInside(x, y, p2.screenWidth - p2.backButton.getWidth(), p2.screenHeight - p2.backButton.getHeight(), p2.backButton.getWidth(), p2.backButton.getHeight())) {
                    p2.menuSelection = 3;
                }
                return;
            case 3:
                menuSelection = 0;
                // A press on the pause button in the bottom right corner selects 1; the state
                // changes only on release.
                if (isInside(x, y, screenWidth - pauseButtons[0].getWidth(), screenHeight - pauseButtons[0].getHeight(), pauseButtons[0].getWidth(), pauseButtons[0].getHeight())) {
                    menuSelection = 1;
                }
                for (int row = 0; row < level.rowCount; row++) {
                    for (int col = 0; col < level.columnCount; col++) {
                        // Taps use the same shot rules as the FIRE key and also move the grid
                        // cursor to the tapped cell. Every cell's hit box is the size of the first
                        // red bird frame at the LevelScreen's position for that cell.
                        if (isInside(x, y, level.xPositions[row][col], level.yPositions[row][col], birdFrames[0][0].getWidth(), birdFrames[0][0].getHeight()) && shotsLeft != 0) {
                            if (level.hits[row][col] == 0) {
                                shotsLeft--;
                                shotsUsed++;
                                level.row = row;
                                level.column = col;
                                playSound(0);
                                level.struck[row][col] = true;
                                level.flyingUp[row][col] = true;
                                level.flyingDown[row][col] = true;
                                level.flyingLeft[row][col] = true;
                                level.flyingRight[row][col] = true;
                                level.rightColors[row][col] = level.leftColors[row][col] = level.downColors[row][col] = level.upColors[row][col] = level.sourceColors[row][col];
                                level.rightTypes[row][col] = level.leftTypes[row][col] = level.downTypes[row][col] = level.upTypes[row][col] = level.sourceTypes[row][col];
                                level.hits[row][col] = -1;
                                // break leaves only the column loop, so the row loop keeps going;
                                // a tap lands in one cell unless hit boxes overlap.
                                break;
                            } else {
                                if (level.hits[row][col] > 0) {
                                    level.row = row;
                                    level.column = col;
                                    shotsLeft--;
                                    shotsUsed++;
                                    level.hits[row][col]--;
                                    break;
                                }
                            }
                        }
                    }
                }
                return;
            case 6:
                p2  = this;
                menuSelection = 0;

                // Replay button: left edge of the centred board, raised by its own height and
                // buttonOffset from the board's bottom.
                if (isInside(x, y, p2.screenWidth / 2 - (p2.boardImage.getWidth() / 2), p2.screenHeight / 2 - p2.boardImage.getHeight() / 2 + p2.boardImage.getHeight() - p2.replayImage.getHeight() - p2.buttonOffset, p2.replayImage.getWidth(), p2.replayImage.getHeight())) {
                        p2.menuSelection = 1;

                }
                // Menu button: right-aligned with the board at the same height as replay.
                if (isInside(x, y, p2.screenWidth / 2 - p2.boardImage.getWidth() / 2 + p2.boardImage.getWidth() - p2.menuImage.getWidth(), p2.screenHeight / 2 - p2.boardImage.getHeight() / 2 + p2.boardImage.getHeight() - p2.nextLevelImage.getHeight() - p2.buttonOffset, p2.menuImage.getWidth(), p2.menuImage.getHeight())) {
                        p2.menuSelection = 3;

                }
                // Centre button, 3 pixels lower than the others; on this board it maps to 2, which
                // resumes play.
                if (isInside(x, y, p2.screenWidth / 2 - (p2.nextLevelImage.getWidth() / 2), p2.screenHeight / 2 - p2.boardImage.getHeight() / 2 + p2.boardImage.getHeight() - p2.nextLevelImage.getHeight() + 3 - p2.buttonOffset, p2.nextLevelImage.getWidth(), p2.nextLevelImage.getHeight())) {
                        p2.menuSelection = 2;
                }
                return;
            case 8:
            case 9:
                p2  = this;
                menuSelection = 0;

                if (isInside(x, y, p2.screenWidth / 2 - (p2.boardImage.getWidth() / 2), p2.screenHeight / 2 - p2.boardImage.getHeight() / 2 + p2.boardImage.getHeight() - p2.replayImage.getHeight() - p2.buttonOffset, p2.replayImage.getWidth(), p2.replayImage.getHeight())) {
                        p2.menuSelection = 1;

                }
                if (isInside(x, y, p2.screenWidth / 2 - p2.boardImage.getWidth() / 2 + p2.boardImage.getWidth() - p2.menuImage.getWidth(), p2.screenHeight / 2 - p2.boardImage.getHeight() / 2 + p2.boardImage.getHeight() - p2.nextLevelImage.getHeight() - p2.buttonOffset, p2.menuImage.getWidth(), p2.menuImage.getHeight())) {
                        p2.menuSelection = 3;

                }
                // The centre next-level button only responds in state 9, matching the keyboard
                // handling where state 8 skips entry 2.
                if (GameState.current == 9 && isInside(x, y, p2.screenWidth / 2 - (p2.nextLevelImage.getWidth() / 2), p2.screenHeight / 2 - p2.boardImage.getHeight() / 2 + p2.boardImage.getHeight() - p2.nextLevelImage.getHeight() + 3 - p2.buttonOffset, p2.nextLevelImage.getWidth(), p2.nextLevelImage.getHeight())) {
                        p2.menuSelection = 2;
                }
                return;
            case 14:
                p2  = this;
                // Unlike the main menu, a press here does not clear menuCursor first, so a miss
                // keeps the previous highlight.
                if (isInside(x, y, p2.screenWidth / 2 - p2.soundOnButtons[0].getWidth() / 2, 50, p2.soundOnButtons[0].getWidth(), p2.soundOnButtons[0].getHeight())) {
                    p2.menuCursor = 1;
                }
                if (isInside(x, y, p2.screenWidth / 2 - p2.helpButtons[0].getWidth() / 2, 100, p2.helpButtons[0].getWidth(), p2.helpButtons[0].getHeight())) {
                    p2.menuCursor = 2;
                }
                if (isInside(x, y, p2.screenWidth / 2 - p2.aboutButtons[0].getWidth() / 2, 150, p2.aboutButtons[0].getWidth(), p2.aboutButtons[0].getHeight())) {
                    p2.menuCursor = 3;
                }
                if (isInside(x, y, p2.screenWidth - p2.backButton.getWidth(), p2.screenHeight - p2.backButton.getHeight(), p2.backButton.getWidth(), p2.backButton.getHeight())) {
                    p2.menuSelection = 3;
                }
                return;
            case 7:
            case 4:
                p2  = this;
                menuSelection = 0;

                if (isInside(x, y, p2.screenWidth - p2.backButton.getWidth(), p2.screenHeight - p2.backButton.getHeight(), p2.backButton.getWidth(), p2.backButton.getHeight())) {
                    p2.menuSelection = 3;
                }
                return;
            case 11:
                p2  = this;
                menuSelection = 0;

                // Menu button in the bottom right corner; the reset button in the bottom left
                // selects 4 and stores "0" as the sound setting as soon as it is pressed.
                if (isInside(x, y, p2.screenWidth - p2.menuImage.getWidth(), p2.screenHeight - p2.menuImage.getHeight(), p2.menuImage.getWidth(), p2.menuImage.getHeight())) {
                    p2.menuSelection = 3;
                }
                if (isInside(x, y, 0, p2.screenHeight - p2.resetButtons[0].getHeight(), p2.resetButtons[0].getWidth(), p2.resetButtons[0].getHeight())) {
                    p2.menuSelection = 4;
                    p2.store.setSoundSetting("0");
                }
                return;
        }
    }

    /**
     * Releases act on whichever button lies under the lifted pointer, whether or not the press
     * began on it.
     */
    public final void pointerReleased(int x, int y) {
        BirdGameCanvas p2;
        switch (GameState.current) {
            case 1:
                p2  = this;
                // Play opens the chooser without resetting selectedLevel or levelPage, so the
                // highlight and page carry over from the last visit.
                if(isInside(x, y, p2.screenWidth / 2 - p2.playButtons[0].getWidth() / 2, 50, p2.playButtons[0].getWidth(), p2.playButtons[0].getHeight())){
                    GameState.current = 2;
                }
                if(isInside(x, y, p2.screenWidth / 2 - p2.settingButtons[0].getWidth() / 2, 125, p2.settingButtons[0].getWidth(), p2.settingButtons[0].getHeight())){
                    GameState.current = 14;
                }
                if(isInside(x, y, p2.screenWidth / 2 - p2.exitButtons[0].getWidth() / 2, 200, p2.exitButtons[0].getWidth(), p2.exitButtons[0].getHeight())){
                    p2.midlet.notifyDestroyed();
                }
                // Cleared after every release so no main menu button stays highlighted after a
                // tap.
                p2.menuCursor = 0;
                return;
            case 2:
                p2  = this;
                menuSelection = 0;
                for(int i = 0; i < 15; i++){
                    if(isInside(x,y, p2.gridX + i % 2 * p2.gridColumnSpacing, p2.gridY + p2.gridRowSpacing * (i / 2),
                            p2.nestImages[0].getWidth(), p2.nestImages[0].getHeight())){
                        if(p2.levelPage > 0){
                            p2.selectedLevel =  i+1 + (6 * p2.levelPage);
                            p2.menuSelection = i+1 + 6 * p2.levelPage;
                        }
                        else{
                            p2.selectedLevel = i+1;
                            p2.menuSelection = i+1;
                        }
                        // A release on an unlocked nest starts that level at once; on a locked one
                        // it only moves the selection.
                        if(p2.unlockedLevels >= p2.selectedLevel){
                            p2.level = new LevelScreen(p2);
                            GameState.current = 5;
                        }
                    }
                }
                // Cleared again so the back-button frame does not linger after the release.
                menuSelection = 0;
                if (isInside(x, y, p2.screenWidth - p2.backButton.getWidth(), p2.screenHeight - p2.backButton.getHeight(), p2.backButton.getWidth(), p2.backButton.getHeight())) {
                    GameState.current = 1;
                    
                }
                return;
            case 3:
                menuSelection = 0;
                // Releasing over the pause button opens the board in state 6 with nothing
                // highlighted.
                if (isInside(x, y, screenWidth - pauseButtons[0].getWidth(), screenHeight - pauseButtons[0].getHeight(), pauseButtons[0].getWidth(), pauseButtons[0].getHeight())) {
                    GameState.current = 6;
                    menuSelection = 0;
                }
                return;
            case 6:
                p2  = this;
                menuSelection = 0;
                // Replay restarts the level from its own levelNumber, as the FIRE handling does.
                if (isInside(x, y, p2.screenWidth / 2 - (p2.boardImage.getWidth() / 2), p2.screenHeight / 2 - p2.boardImage.getHeight() / 2 + p2.boardImage.getHeight() - p2.replayImage.getHeight() - p2.buttonOffset, p2.replayImage.getWidth(), p2.replayImage.getHeight())) {
                    p2.selectedLevel = p2.level.levelNumber;
                    p2.level = new LevelScreen(p2);
                    GameState.current = 5;

                }
                if (isInside(x, y, p2.screenWidth / 2 - p2.boardImage.getWidth() / 2 + p2.boardImage.getWidth() - p2.menuImage.getWidth(), p2.screenHeight / 2 - p2.boardImage.getHeight() / 2 + p2.boardImage.getHeight() - p2.nextLevelImage.getHeight() - p2.buttonOffset, p2.menuImage.getWidth(), p2.menuImage.getHeight())) {
                    GameState.current = 1;

                }
                // The centre button resumes the paused level in state 3 without rebuilding it.
                if (isInside(x, y, p2.screenWidth / 2 - (p2.nextLevelImage.getWidth() / 2), p2.screenHeight / 2 - p2.boardImage.getHeight() / 2 + p2.boardImage.getHeight() - p2.nextLevelImage.getHeight() + 3 - p2.buttonOffset, p2.nextLevelImage.getWidth(), p2.nextLevelImage.getHeight())) {
                    GameState.current = 3;
                }
                return;
            case 8:
            case 9:
                p2 = this;
                menuSelection = 0;
                if (isInside(x, y, p2.screenWidth / 2 - (p2.boardImage.getWidth() / 2), p2.screenHeight / 2 - p2.boardImage.getHeight() / 2 + p2.boardImage.getHeight() - p2.replayImage.getHeight() - p2.buttonOffset, p2.replayImage.getWidth(), p2.replayImage.getHeight())) {
                    p2.selectedLevel = p2.level.levelNumber;
                    p2.level = new LevelScreen(p2);
                    GameState.current = 5;

                }
                if (isInside(x, y, p2.screenWidth / 2 - p2.boardImage.getWidth() / 2 + p2.boardImage.getWidth() - p2.menuImage.getWidth(), p2.screenHeight / 2 - p2.boardImage.getHeight() / 2 + p2.boardImage.getHeight() - p2.nextLevelImage.getHeight() - p2.buttonOffset, p2.menuImage.getWidth(), p2.menuImage.getHeight())) {
                    GameState.current = 1;

                }
                // Re-checks the state because the menu button above may already have switched it
                // to 1.
                if (GameState.current == 9) {
                    if (isInside(x, y, p2.screenWidth / 2 - (p2.nextLevelImage.getWidth() / 2), p2.screenHeight / 2 - p2.boardImage.getHeight() / 2 + p2.boardImage.getHeight() - p2.nextLevelImage.getHeight() + 3 - p2.buttonOffset, p2.nextLevelImage.getWidth(), p2.nextLevelImage.getHeight())) {
                        // Moves on to the level after selectedLevel and builds it fresh.
                        p2.selectedLevel++;
                        p2.level = new LevelScreen(p2);
                        GameState.current = 5;
                    }
                }
                return;
            case 14:
                p2  = this;
                menuCursor = 0;
                p2.menuSelection = 0;
                if (isInside(x, y, p2.screenWidth / 2 - p2.soundOnButtons[0].getWidth() / 2, 50, p2.soundOnButtons[0].getWidth(), p2.soundOnButtons[0].getHeight())) {
                    // Tapping the sound button toggles soundOff between 0 and 1.
                    if (p2.soundOff == 0) {
                        p2.soundOff = 1;
                    } else {
                        p2.soundOff = 0;
                    }
                }
                if (isInside(x, y, p2.screenWidth / 2 - p2.helpButtons[0].getWidth() / 2, 100, p2.helpButtons[0].getWidth(), p2.helpButtons[0].getHeight())) {
                    GameState.current = 7;
                }
                if (isInside(x, y, p2.screenWidth / 2 - p2.aboutButtons[0].getWidth() / 2, 150, p2.aboutButtons[0].getWidth(), p2.aboutButtons[0].getHeight())) {
                    GameState.current = 4;
                }
                if (isInside(x, y, p2.screenWidth - p2.backButton.getWidth(), p2.screenHeight - p2.backButton.getHeight(), p2.backButton.getWidth(), p2.backButton.getHeight())) {
                    GameState.current = 1;
                }

                return;
            case 7:
            case 4:
                p2  = this;
                menuSelection = 0;

                // Back from help or about returns to settings, not to the main menu.
                if (isInside(x, y, p2.screenWidth - p2.backButton.getWidth(), p2.screenHeight - p2.backButton.getHeight(), p2.backButton.getWidth(), p2.backButton.getHeight())) {
                    p2.menuSelection = 0;
                    GameState.current = 14;
                }
                return;
            case 11:
                p2 = this;
                menuSelection = 0;
                // Only the menu button acts on release; the reset press did its work in
                // pointerPressed.
                if (isInside(x, y, p2.screenWidth - p2.menuImage.getWidth(), p2.screenHeight - p2.menuImage.getHeight(), p2.menuImage.getWidth(), p2.menuImage.getHeight())) {
                    GameState.current = 1;

                }
                return;
        }
    }

    /**
     * Draws num with the score font strip, which holds glyphs 0 to 9 in equal columns.
     */
    final void drawNumber(Graphics g, int num, int x, int y) {
        String digits = String.valueOf(num);
        for (int i = 0; i < digits.length(); i++) {
            char ch = digits.charAt(i);
            // ch - 48 turns the character '0' to '9' into 0 to 9. With a 200-pixel strip, 37 draws
            // the column at x 60 and then the one at x 140, 20 pixels apart. num must be
            // non-negative, since '-' would map to column -3.
            g.drawRegion(scoreFont, ((ch - 48) * scoreFont.getWidth()) / 10, 0, scoreFont.getWidth() / 10, scoreFont.getHeight(), Sprite.TRANS_NONE, x + (i * scoreFont.getWidth()) / 10, y, 0);
        }
    }

    /**
     * Same digit drawing as drawNumber with the level font; the chooser uses it for nest numbers.
     */
    private void drawLevelNumber(Graphics g, int num, int x, int y) {
        String digits = String.valueOf(num);
        for (int i = 0; i < digits.length(); i++) {
            char ch = digits.charAt(i);
            g.drawRegion(levelFont, ((ch - 48) * levelFont.getWidth()) / 10, 0, levelFont.getWidth() / 10, levelFont.getHeight(), Sprite.TRANS_NONE, x + (i * levelFont.getWidth()) / 10, y, 0);
        }
    }

    /**
     * Plays player i only during states 3, 8, 9 and 11 with sound on. Called in any other state it
     * stops players 0 and 1 whatever i is. Exceptions, including a missing player, are swallowed.
     */
    public final void playSound(int i) {
        try {
            if (GameState.current == 3 || GameState.current == 8 || GameState.current == 9 || GameState.current == 11) {
                if (soundOff != 0) {
                    return;
                }

                sounds[i].start();
            } else {

                sounds[0].stop();

                sounds[1].stop();
            }
        } catch (Exception e) {
        }
    }


    /**
     * The render loop repaints about 25 times a second, the frame rate that the screens count
     * their frames in. The loop ends only if an exception escapes.
     */
    public final void run() {
        try {
            while (true) {
                // Sleeps before each repaint, so the first frame comes 40 ms after start; paint
                // runs on the UI thread, not in this loop.
                Thread.sleep(40L);
                repaint();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Strict comparisons leave out the border: a button at x 100 with width 50 matches only x 101
     * to 149.
     */
    private static boolean isInside(int mX, int mY, int x, int y, int width, int height) {
        return mX > x && mX < x + width && mY > y && mY < y + height;
    }
    /**
     * Left edge of the chooser's first column and top of its first row, in layout pixels.
     */
    private int gridX;
    private int gridY;
    /**
     * Horizontal and vertical distances between chooser slots.
     */
    private int gridColumnSpacing;
    private int gridRowSpacing;
    /**
     * Current chooser page, 0 to 4, six levels each; paint, the page buttons and updateLevelPage
     * keep it in that range.
     */
    private int levelPage;
    private Image feather;
    /**
     * Scratch value holding the level number of the slot paint is drawing.
     */
    private int drawnLevel;
    /**
     * Level chosen in the chooser, 1 to 30, and read when a LevelScreen is built.
     */
    int selectedLevel;
    GameStore store;
    /**
     * Read from the store once in the constructor.
     */
    int unlockedLevels;
    /**
     * Fixed layout size set in the constructor.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Shots remaining and taken in the current level; each accepted shot moves one from the first
     * to the second.
     */
    int shotsLeft;
    int shotsUsed;
    /**
     * Cleared before a level is started from the chooser by key.
     */
    int birdsHit;
    /**
     * Counts paints across the logo and splash states; it is never reset.
     */
    private int introTimer;
    /**
     * 0 means sound on and 1 means off; playSound stays silent while it is not 0.
     */
    private int soundOff;
    private LevelScreen level;
    /**
     * Highlighted button on the main and settings menus: 1 to 3, or 0 after a tap.
     */
    private int menuCursor;
    /**
     * Highlight on the boards and chooser: 1 to 3 for board buttons, 3 also for back, 4 for reset,
     * and the level number on a chooser nest tap.
     */
    int menuSelection;
    /**
     * Five players created in the constructor; index 0 is played for each shot.
     */
    private Player[] sounds;

}
