/*
 * Drives a player character through scripted animations. setSide loads a per-side sprite atlas of
 * frame offsets and sizes. setAction swaps in a short script of frame numbers plus per-step x/y
 * pixel deltas and rewinds step. update reads the stage's collision flags to choose the next
 * action, then plays one script step into posX/posY. draw blits the current atlas frame, mirrored
 * when direction is not 2, together with stage-coloured special effects. State is shared through
 * public fields and the game canvas: update needs moveFrames/moveDx/moveDy already filled by
 * setAction, draw uses the frameIndex that update last stored, and findNearestTarget sets the
 * effectSide that draw uses for the edge effect.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hero {
    public boolean duplicateActive;
    /**
     * Row of each wall spot, paired by index with wallCols. draw multiplies both by 11 to get map
     * pixels, so entry 0 lands at (27*11, 17*11) = (297, 187) before scrolling.
     */
    public int[] wallRows;
    public boolean edgeEffectActive;
    public Image pickupImage;
    public boolean ignoreTargets;
    public int maxRange = 300;
    public boolean pendingReset;
    /**
     * Index into effectOffsets, which has six entries, so it must stay within 0-5. draw slides the
     * edge effect's position by the chosen offset.
     */
    public byte effectPhase;
    /**
     * Starting Y before any side is chosen. The constructor's call to setSide(1) replaces it with
     * 580.
     */
    public int posY = 484;
    public int[] wallStates;
    /**
     * Resting Y that side 2 snaps back to in its idle, walk and squad-walk scripts. setAction
     * copies posY into it at the end of every call, so it holds the Y at the last action change.
     */
    public int baseY;

    // state flags
    public boolean wallEffectActive;
    /**
     * Selects which of the four wall frames draw shows (1-4). Zero or any other value draws no
     * wall effect.
     */
    public byte wallStage = 0;

    // wall effect coords
    public int[] wallCols;
    // effect position
    public int specialX;
    public int specialY;
    // scroll position saved when the special starts
    public int savedScrollX;
    public int savedScrollY;

    // === shield ===
    public boolean shieldActive;
    /**
     * Widths of the four shield cells laid side by side in shieldImage. draw subtracts the sum of
     * the earlier widths so the clip shows cell effectVariant; for example, variant 2 is drawn at
     * x - (16 + 13) = x - 29.
     */
    public int[] shieldWidths;
    /**
     * Index into wallCols/wallRows, so it must stay within 0-7.
     */
    public int wallIndex;

    // map screen saved when the special starts
    public int savedMapCol;
    public int savedMapRow;

    // saved direction (if used by shield or duplicate)
    public int savedDirection;

    /**
     * Set by update while action 11 runs. draw shows the stand image and the stage-coloured
     * overlays only while this is true and hidden is false. Nothing in this class clears it.
     */
    public boolean specialActive;
    /**
     * Suppresses the special overlay layer in draw while true. drawAttackEffect sets it back to
     * false once the burst reaches step 7.
     */
    public boolean hidden;
    public byte effectVariant = 0;   // 0-3
    /**
     * Edge-effect cell sizes as draw indexes them: 0 for the left edge, 1 top, 2 bottom, 3 right.
     * Cells 0 and 3 are wide and flat (24x15), and cells 1 and 2 are tall and narrow (15x24).
     */
    public int[] effectWidths;
    public int[] effectHeights;
    /**
     * Per-phase slide for the edge effect, chosen by effectPhase. It is added to the effect's
     * coordinate across its screen edge, and subtracted on the left edge.
     */
    public int[] effectOffsets;
    public Image effectImage;
    /**
     * -1 means no edge direction. findNearestTarget sets 0 for left, 1 for right, 2 for top and 3
     * for bottom, matching the branches in draw.
     */
    public byte effectSide;

    /**
     * Loaded from /powershield.png in the constructor and drawn as 24x32 windows during the
     * special.
     */
    public Image standImage;
    public RangerGameCanvas game;
    /**
     * Current script number as last passed to setAction. update's transitions and draw's branches
     * compare against it.
     */
    public int action = 1;
    public int posX = 16;

    public int health;
    public int power;
    /**
     * 1 and 2 select the two character atlases. setSide and many setAction cases branch on this
     * value.
     */
    public int side = 1;
    /**
     * 2 means the unflipped sprite, with moveDx added to posX. Any other value mirrors the sprite
     * and subtracts moveDx.
     */
    public int direction = 0;

    /**
     * Atlas frame number that update takes from moveFrames[step]. draw indexes frameOffsetX/Y and
     * frameWidths/Heights with it.
     */
    public int frameIndex = 0;
    public int frameWidth = 33;
    public int frameHeight = 44;
    /**
     * Height used in the vertical clearance tests of update's climb actions.
     */
    public int hitHeight = 44;
    /**
     * Current script: the atlas frame to show at each step. moveDx and moveDy hold the matching
     * per-step movement, so they must be at least as long.
     */
    public int[] moveFrames;
    public int[] moveDx;
    /**
     * Position in the current script. update applies the step and then advances it, and reaching
     * moveFrames.length marks the script as finished.
     */
    public byte step = 0;

    public int[] moveDy;
    /**
     * Per-side atlas tables indexed by frame number, giving the top-left corner and size of each
     * frame in the sprite sheet. They stay empty until setSide fills them.
     */
    public int[] frameOffsetX = {};
    public int[] frameOffsetY = {};
    public int[] frameWidths = {};
    public int[] frameHeights = {};

    public Image shieldImage;
    /**
     * One-frame idle scripts with zero movement, used by setAction(1). update never advances step
     * for action 1, so the hero stays on that frame.
     */
    public int[] idleFramesRight = {0};

    public int[] idleFramesLeft = {0};
    public int[] idleDx = {0};
    public int[] idleDy = {0};

    public int tick = 0;
    public int idleCounter; // ticks until the combo counter resets

    public Image wallImage;
    /**
     * Result of stage.collide for this tick. Only bit 8 is read, to detect missing floor while
     * idle.
     */
    public int collision = 0;

    /**
     * Fills the effect and wall tables, stores the game, sets health to 80, then sets up side 1
     * and loads the stand image. The try block catches any exception from setSide or the image
     * load and ignores it, so a failed load leaves standImage null.
     */
    public Hero(RangerGameCanvas g) {
        this.wallCols = new int[]{ 27, 43, 55, 89, 101, 106, 115, 116 };
        this.wallRows = new int[]{ 17, 17, 36, 17, 55, 36, 36, 55 };
        this.wallStates = new int[]{ 0, 0, 0, 0, 0, 0, 0, 0 };
        this.shieldWidths = new int[]{ 13, 16, 15, 16 };

        this.effectWidths = new int[]{ 24, 15, 15, 24 };
        this.effectHeights = new int[]{ 15, 24, 24, 15 };
        this.effectOffsets = new int[]{ 0, -1, -4, 1, 1, 1 };
        this.effectSide = -1;

        game = g;
        health = 80;

        // Initialize baseY to match starting Y position
        baseY = posY;

        // setSide runs before the image load, so the atlas and starting position are already in
        // place if loading fails.
        try {
            setSide(1);
            standImage = Image.createImage("/powershield.png");

        } catch (Exception e) {

        }

    }

    /**
     * Switches the character: sets facing to 2 and resets to the idle script, then loads that
     * side's start position, hit height and atlas. Because setAction(1) runs first, it copies the
     * old posY into baseY. Side 2 then sets baseY itself to its new posY of 140. Any other side
     * value only gets the facing and idle reset.
     */
    public final void setSide(int side) {
        this.side = side;
        this.direction = 2;
        setAction(1);
        if (this.side == 1) { // Ranger
            posX = 32;
            posY = 580;
            hitHeight = 44;

            // Side 1 atlas of 38 frames. Frame n occupies (frameOffsetX[n], frameOffsetY[n]) with
            // size frameWidths[n] x frameHeights[n]; for example, frame 1 is the 20x44 block at
            // (33, 0).
            int[] newFrameOffsetX = {0, 33, 53, 75, 106, 126, 148, 178, 0, 31, 57, 101, 137, 162, 192, 0, 44, 73, 101, 126, 147, 173, 0, 44, 73, 96, 124, 144, 163, 182, 0, 37, 71, 96, 95, 135, 158, 187};
            int[] newFrameOffsetY = {0, 0, 0, 0, 0, 0, 0, 0, 44, 44, 44, 44, 44, 43, 42, 87, 87, 86, 79, 88, 88, 86, 130, 131, 127, 107, 119, 132, 132, 130, 172, 175, 170, 163, 184, 176, 176, 174};
            int[] newFrameWidth = {33, 20, 22, 31, 20, 22, 30, 30, 31, 26, 44, 36, 25, 30, 20, 44, 29, 23, 25, 21, 26, 26, 44, 27, 23, 28, 20, 19, 19, 20, 29, 34, 24, 31, 30, 23, 29, 25};
            int[] newFrameHeight = {44, 44, 44, 43, 44, 44, 43, 42, 43, 43, 42, 35, 44, 43, 43, 43, 44, 41, 28, 31, 44, 44, 42, 44, 43, 44, 44, 44, 44, 44, 43, 43, 42, 21, 32, 40, 42, 44};

            frameWidths = newFrameWidth;
            frameOffsetY = newFrameOffsetY;
            frameOffsetX = newFrameOffsetX;
            frameHeights = newFrameHeight;

            return;
        }
        if (this.side == 2) { // Squad
            posX = 32;
            posY = 140;
            // The squad sprite is taller, so update's clearance checks use 64.
            hitHeight = 64;
            baseY = posY;

            // Side 2 atlas has only 12 frames, so scripts played on this side may name only frames
            // 0-11.
            int[] newFrameOffsetX = {0, 33, 67, 101, 137, 181, 0, 58, 100, 161, 0, 93};
            int[] newFrameOffsetY = {0, 0, 0, 0, 0, 0, 67, 67, 67, 67, 133, 134};
            int[] newFrameWidth = {33, 34, 34, 36, 44, 44, 58, 42, 61, 50, 49, 41};
            int[] newFrameHeight = {64, 67, 64, 67, 64, 67, 66, 67, 66, 67, 72, 69};

            frameOffsetX = newFrameOffsetX;
            frameOffsetY = newFrameOffsetY;
            frameWidths = newFrameWidth;
            frameHeights = newFrameHeight;
        }
    }


    /**
     * Loads the script for action a: each case sets moveFrames (atlas frame per step) with
     * moveDx/moveDy (pixels per step) and rewinds step to 0. Several cases apply only to side 1;
     * on side 2 they leave the previous script, and in most of them step, in place while action
     * still changes. Unknown numbers fall to default and only update baseY and action.
     */
    public final void setAction(int a) {
        switch (a) {
            // Idle is a single frame with no movement. Side 2 snaps back to baseY first.
            case 1:
                if (side == 2) {
                    posY = baseY;
                }
                step = 0;
                frameIndex = 0;
                if (side == 1) {
                    moveFrames = idleFramesRight;
                } else {
                    moveFrames = idleFramesLeft;
                }
                moveDx = idleDx;
                moveDy = idleDy;
                break;

            case 2: // walkonly

                // Side 1 walks in six steps of 11 px, 66 px per cycle. Side 2 walks in three steps
                // of 8 px plus a still frame, 24 px per cycle.
                if (side == 1) {
                    int[] newMoveFrames = {1, 2, 3, 4, 5, 8};
                    int[] newMoveDx = {11, 11, 11, 11, 11, 11};
                    int[] newMoveDy = {0, 0, 0, 0, 0, 0};
                    moveFrames = newMoveFrames;
                    moveDx = newMoveDx;
                    moveDy = newMoveDy;
                } else {
                    posY = baseY;
                    System.out.println(" in the walk");
                    int[] newMoveFrames = {1, 2, 3, 0};
                    int[] newMoveDx = {8, 8, 8, 0};
                    int[] newMoveDy = {0, 0, 0, 0};
                    moveFrames = newMoveFrames;
                    moveDx = newMoveDx;
                    moveDy = newMoveDy;
                }

                step = 0;

                break;

            // Jump: the dy values sum to 0 (0+5-16-19+19+11), so the hero lands at the starting
            // height 70 px forward. The step reset sits outside the side check, so on side 2 it
            // rewinds whatever script is loaded.
            case 3: // jumponly
                if (side == 1) {
                    System.out.println("in the jump");
                    int[] newMoveFrames = {1, 8, 0, 0, 0, 1};
                    int[] newMoveDx = {0, -1, 13, 27, 24, 7};
                    int[] newMoveDy = {0, 5, -16, -19, 19, 11};
                    moveFrames = newMoveFrames;
                    moveDx = newMoveDx;
                    moveDy = newMoveDy;
                }
                step = 0;

                break;
            // Falling pose is a one-step script that update never advances, so its 11 px dy is
            // applied on every update until floor is found.
            case 4: // idleonly
                if (side == 1) {
                    int[] newMoveFrames = {12};
                    int[] newMoveDx = {0};
                    int[] newMoveDy = {11};
                    step = 0;
                    moveFrames = newMoveFrames;
                    moveDx = newMoveDx;
                    moveDy = newMoveDy;
                }

                break;

            // Crossing jump: dy sums to 0 over ten steps, and dx moves 5 x 11 = 55 px forward.
            case 5://crosswalk jump
                if (side == 1) {
                    System.out.println("in the cross jump");
                    int[] newMoveFrames = {31, 11, 12, 18, 19, 33, 12, 11, 31, 0};
                    int[] newMoveDx = {0, 0, 11, 11, 11, 11, 11, 0, 0, 0};
                    int[] newMoveDy = {1, 8, -20, -6, -25, 21, 10, 20, -9, 0};
                    moveFrames = newMoveFrames;
                    moveDx = newMoveDx;
                    moveDy = newMoveDy;
                    step = 0;
                }

                break;
            // Turn: the second step drops 9 px, and update subtracts those 9 px when the script
            // ends with no key held.
            case 6:// stand turn
                if (side == 1) {
                    int[] newMoveFrames = {1, 11};
                    int[] newMoveDx = {0, 0};
                    int[] newMoveDy = {0, 9};
                    moveFrames = newMoveFrames;
                    moveDx = newMoveDx;
                    moveDy = newMoveDy;
                    step = 0;
                }
                break;

            // Attack: the frames are the same for both facings. Facing 2 gets no x motion, while
            // the other facing's dx sums to 0 (0+10-14+14-10), so it shakes in place and ends
            // where it began.
            case 7: //punchonly
                if (side == 1) {
                    if (direction == 2) {
                        int[] newMoveFrames = {9, 10, 9, 22, 0};
                        int[] newMoveDx = {0, 0, 0, 0, 0};
                        int[] newMoveDy = {0, 0, 0, 0, 0};
                        moveFrames = newMoveFrames;
                        moveDx = newMoveDx;
                        moveDy = newMoveDy;
                        step = 0;
                    } else if (direction != 2) {
                        int[] newMoveFrames = {9, 10, 9, 22, 0};
                        int[] newMoveDx = {0, 10, -14, 14, -10};
                        int[] newMoveDy = {0, 0, 0, 0, 0};
                        moveFrames = newMoveFrames;
                        moveDx = newMoveDx;
                        moveDy = newMoveDy;
                        step = 0;
                    }
                } else {
                    // Both side 2 attack scripts end where they started: dx -8+8 and 0-1+20-19 are
                    // both 0, and so is dy.
                    if (direction == 2) {
                        int[] newMoveFrames = {5, 4, 0};
                        int[] newMoveDx = {-8, 8, 0};
                        int[] newMoveDy = {0, 0, 0};
                        moveFrames = newMoveFrames;
                        moveDx = newMoveDx;
                        moveDy = newMoveDy;
                        step = 0;
                    } else {
                        System.out.println(" in the punch");
                        int[] newMoveFrames = {0, 5, 4, 0};
                        int[] newMoveDx = {0, -1, 20, -19};
                        int[] newMoveDy = {0, -2, 0, 2};
                        moveFrames = newMoveFrames;
                        moveDx = newMoveDx;
                        moveDy = newMoveDy;
                        step = 0;
                    }
                }
                break;

            // Flip: both facings' dx sum to 0 (10+0+0-10 and 10+0-20+10). Only direction values 1
            // and 2 load a script; any other keeps the previous one.
            case 8: // flip only
                if (direction == 2) {
                    int[] newMoveFrames = {15, 15, 24, 0};
                    int[] newMoveDx = {10, 0, 0, -10};
                    int[] newMoveDy = {0, 0, 0, 0};
                    moveFrames = newMoveFrames;
                    moveDx = newMoveDx;
                    moveDy = newMoveDy;
                    step = 0;
                } else if (direction == 1) {
                    System.out.println(" in the flip");
                    int[] newMoveFrames = {15, 15, 24, 0};
                    int[] newMoveDx = {10, 0, -20, 10};
                    int[] newMoveDy = {0, 0, 0, 0};
                    moveFrames = newMoveFrames;
                    moveDx = newMoveDx;
                    moveDy = newMoveDy;
                    step = 0;
                }
                break;
            // Climb up: dy totals -22 over four steps, matching the 22 px clearance update checks
            // before lifting the hero into idle.
            case 9: //air upleft
            {
                int[] newMoveFrames = {26, 27, 28, 29};
                int[] newMoveDx = {0, 0, 0, 0};
                int[] newMoveDy = {-11, 0, -11, 0};
                moveFrames = newMoveFrames;
                moveDx = newMoveDx;
                moveDy = newMoveDy;
                step = 0;
            }
            break;
            // Climb down mirrors case 9, moving +22 px over four steps.
            case 10: //air down
            {
                int[] newMoveFrames = {26, 27, 28, 29};
                int[] newMoveDx = {0, 0, 0, 0};
                int[] newMoveDy = {+11, 0, 11, 0};
                moveFrames = newMoveFrames;
                moveDx = newMoveDx;
                moveDy = newMoveDy;
                step = 0;
            }
            break;
            // Special runs for nine steps, and drawAttackEffect picks its burst pattern from step.
            // The step reset applies on both sides.
            case 11: //special
                if (side == 1) {
                    int[] newMoveFrames = {17, 17, 17, 17, 25, 25, 25, 25, 0};
                    int[] newMoveDx = {0, 0, 0, 0, 0, 0, 0, 0, 0};
                    int[] newMoveDy = {0, 0, 0, 0, 0, 0, 0, 0, 0};
                    moveFrames = newMoveFrames;
                    moveDx = newMoveDx;
                    moveDy = newMoveDy;
                }
                step = 0;
                break;
            // Side 1 steps back and forth with a net dx of 0 (-2-3+5). Side 2 snaps to baseY and
            // shows two frames with no movement.
            case 12: // walk for squad
            {
                if (side == 1) {
                    int[] newMoveFrames = {20, 21, 0};
                    int[] newMoveDx = {-2, -3, 5};
                    int[] newMoveDy = {0, 0, 0};
                    moveFrames = newMoveFrames;
                    moveDx = newMoveDx;
                    moveDy = newMoveDy;
                    step = 0;
                } else {
                    posY = baseY;
                    int[] newMoveFrames = {5, 0};
                    int[] newMoveDx = {0, 0};
                    int[] newMoveDy = {0, 0};
                    moveFrames = newMoveFrames;
                    moveDx = newMoveDx;
                    moveDy = newMoveDy;
                    step = 0;
                }
            }
            break;
            // Two steps: 1 px forward, and dy cancels out (6-6).
            case 13://squadwalkjumpl

            {
                int[] newMoveFrames = {8, 1};
                int[] newMoveDx = {1, 0};
                int[] newMoveDy = {6, -6};
                moveFrames = newMoveFrames;
                moveDx = newMoveDx;
                moveDy = newMoveDy;
                step = 0;
            }
            break;

            // Death: three steps sinking 8 px in total (0+3+5). update raises missionFailed once
            // step reaches 3. Side 2 shows its own hit and landing frames, as its atlas has 0-11.
            case 14://death
            {
                int[] newMoveFrames = side == 1 ? new int[] {24, 12, 25} : new int[] {5, 8, 8};
                int[] newMoveDx = {0, 0, 0};
                int[] newMoveDy = {0, 3, 5};
                moveFrames = newMoveFrames;
                moveDx = newMoveDx;
                moveDy = newMoveDy;
                step = 0;
            }
            break;
            // Both facings return to the start: dx -8+7+1 = 0 and 0-1+20-19 = 0, with dy also
            // summing to 0.
            case 15:
            {
                System.out.println(" in the punch1");
                if (direction == 2) {
                    int[] newMoveFrames = {5, 8, 0};
                    int[] newMoveDx = {-8, 7, 1};
                    int[] newMoveDy = {-2, 0, 2};
                    moveFrames = newMoveFrames;
                    moveDx = newMoveDx;
                    moveDy = newMoveDy;
                    step = 0;
                } else {
                    int[] newMoveFrames = {0, 5, 8, 0};
                    int[] newMoveDx = {0, -1, 20, -19};
                    int[] newMoveDy = {0, -2, 0, 2};
                    moveFrames = newMoveFrames;
                    moveDx = newMoveDx;
                    moveDy = newMoveDy;
                    step = 0;
                }
                break;
            }
            // Net x motion is 0 (-8+6+2+0), but the hero ends 8 px higher (-3+0-5+0). draw adds an
            // overlay at step 3 on side 2.
            case 16:
            {
                System.out.println(" in the punch2");
                int[] newMoveFrames = {7, 9, 10, 10};
                int[] newMoveDx = {-8, 6, 2, 0};
                int[] newMoveDy = {-3, 0, -5, 0};
                moveFrames = newMoveFrames;
                moveDx = newMoveDx;
                moveDy = newMoveDy;
                step = 0;
            }
            break;
            // A small hop: dx -1+1 and dy -5+5 both return to the start after two steps.
            case 17://squad jumpup left
            {
                int[] newMoveFrames = {6, 0};
                int[] newMoveDx = {-1, 1};
                int[] newMoveDy = {-5, 5};
                moveFrames = newMoveFrames;
                moveDx = newMoveDx;
                moveDy = newMoveDy;
                step = 0;
            }
            break;

            default:
                break;
        }
        // When action changes, reset baseY
        baseY = posY;

        // Runs after every case, including default, so baseY is refreshed to the current posY
        // before the new action number is stored.
        action = a;
    }

    /**
     * Runs one game tick in this order: collision query, action transitions, one script step, then
     * death and special bookkeeping. Transitions may call setAction, which rewinds step, so the
     * step applied later in the same tick is the new script's first step.
     */
    public final void update() {
        // The transitions below read game.stage.flags (bit 8 floor, bits 1 and 2 obstacles). The
        // returned value is kept for the idle check further down.
        collision = game.stage.collide(posX, posY, frameWidths[frameIndex], frameHeights[frameIndex]);

        // A dying hero skips all transitions and the idle counter, so only its script and the
        // mission-failed check run.
        if (action != 14) {
            // react to floor (8) and obstacle (1, 2) flags
            if (action == 4 && ((game.stage.flags & 8) != 0)) {
                setAction(1);
            } else if (action == 2) {
                if ((game.stage.flags & 8) == 0) {
                    if (side == 1) {
                        setAction(4);
                    }
                } else if (((game.stage.flags & 1) != 0) && (direction == 1)) {
                    setAction(1);
                } else if (((game.stage.flags & 2) != 0) && (direction == 2)) {
                    setAction(1);
                }
            } else if ((action == 3) || (action == 5)) {
                // A jump lands only past step 5 with floor under it, so the take-off steps never
                // end it early. In the six-step jump that means after the last step has played.
                if (((game.stage.flags & 8) != 0) && (step > 5)) {
                    setAction(1);
                }
            }
            // While a key is held, climbs keep going or finish by their clearance checks. Other
            // finished scripts loop (walk), hold (turn) or return to idle.
            if (game.keyHeld) {
                if ((action == 9) || (action == 10)) {

                    // Climbing up finishes when the 22 px above are free of ladder cells and no floor
                    // flag is set: the hero is lifted 22 px and goes idle.
                    if (!(game.stage.touchesLadder(posX, posY - 22, 33, hitHeight + 1)) && ((game.stage.flags & 8) == 0) && (action == 9)) {
                        posY = posY - 22;
                        setAction(1);
                    } else if (!(game.stage.touchesLadder(posX, posY + hitHeight, 33, 33)) && (action == 10)) {

                        if (side == 1) {
                            setAction(4);
                        }
                    } else {
                        // Otherwise the climb loops its four-step script from the start.
                        if (step == moveFrames.length) {
                            step = 0;
                        }
                    }
                } else if (step == moveFrames.length) {
                    if (action == 2) {
                        step = 0;
                    } else if (action == 6) {
                        // Holding the turn sets step to its script length (2). The step <
                        // moveFrames.length guard below then skips it, so the last turn frame
                        // stays on screen.
                        step = 2;
                    } else {
                        setAction(1);
                    }
                }
            } else if ((action == 2) & (step == 3)) {
                setAction(1);
                // after first half cycle, go to idle
            } else if ((step == moveFrames.length) && (action != 4) && (action != 9) && (action != 10)) {
                if (action == 6) {
                    // Undoes the 9 px the turn's second step added, so idle starts at the original
                    // height.
                    posY -= 9;
                    setAction(1);
                } else if ((game.stage.flags & 8) == 0) {
                    if (side == 1) {
                        setAction(4);
                    }
                } else {
                    setAction(1);
                }
            }

            // Counts living ticks. This class resets it only when it wraps, so after every 26
            // updates it returns to 0 and clears the canvas combo step.
            idleCounter++;
            if (idleCounter > 25) {
                idleCounter = 0;
                game.comboStep = 0;
            }
        }
        // Applies one script step: pick the frame, move by its deltas, then advance. This runs
        // after the transitions, so a script just loaded by setAction plays its step 0 in the same
        // tick.
        if (step < moveFrames.length) {
            boolean moveX = true;

            // During a crossing jump, horizontal motion stops against an obstacle in the facing
            // direction while the vertical arc continues.
            if (action == 5 && direction != 1) {

                if (((game.stage.flags & 2) != 0)) {
                    moveX = false;

                }

            } else if (action == 5 && direction == 1) {
                if (((game.stage.flags & 1) != 0)) {
                    moveX = false;
                }
            }

            // For example, on the side 1 walk step 2 shows frame 3, which the atlas sizes at
            // 31x43.
            frameIndex = moveFrames[step];
            frameWidth = frameWidths[frameIndex];
            frameHeight = frameHeights[frameIndex];

            if (moveX) {
                if (direction == 2) {
                    posX = posX + moveDx[step];
                } else {
                    posX = posX - moveDx[step];
                }
            }

            posY = posY + moveDy[step];
            // Idle and falling never advance, so their single step repeats every tick; falling
            // adds 11 px to posY on each update.
            if ((action != 1) && (action != 4)) {
                step++;
            }
        }

        // Side 1 idle with no floor bit in this tick's collision result starts falling.
        if (action == 1) {
            // stay
            if (((collision & 8) == 0) && (side == 1)) {
                setAction(4);
            }
        }

        // Health of exactly 0 still counts as alive. Only a negative value starts the death
        // script, and only once.
        if (health < 0) {
            if (action != 14) {
                setAction(14);
            }
        }
        if ((action == 14)) {

            // When all three death steps have played, the canvas is marked mission failed and its
            // redrawPending is cleared.
            if (step == moveFrames.length) {
                game.missionFailed = true;

                game.redrawPending = false;

            }

        }
        // Runs on every tick while action is 11, so the flags and captured positions are refreshed
        // until the action changes. The stage colour picks the effect: 1 only the burst, 2 the
        // edge effect, 3 a duplicate with position, scroll, map cell and facing captured, 4 a
        // shield with position, scroll and facing captured.
        if (action == 11) { // special

            specialActive = true;

            switch (Stage.currentLevel) {
                case 1:
                {

                    return;
                }

                case 2:
                {
                    edgeEffectActive = true;
                    return;
                }

                case 3:
                {
                    duplicateActive = true;

                    specialX = posX;
                    specialY = posY;

                    // save scroll position
                    savedScrollX = game.stage.scrollX;
                    savedScrollY = game.stage.scrollY;

                    savedMapCol = game.mapCol;
                    savedMapRow = game.mapRow;
                    savedDirection = direction;
                    System.out.println("in special condn");
                    return;
                }

                case 4:
                   {
                    shieldActive = true;

                    specialX = posX;
                    specialY = posY;

                    savedScrollX = game.stage.scrollX;
                    savedScrollY = game.stage.scrollY;

                    savedDirection = direction;
                    break;
                }

                default:
                    break;
            }

        }

    }

    /**
     * Paints in layers: stage 2 pick-ups, the special burst, the special overlays, then the character
     * on top. Each world coordinate becomes a screen one by subtracting the absolute scroll. Each
     * sprite is drawn by clipping to a frame-sized window and shifting the whole sheet so that
     * frame falls inside it.
     */
    public final void draw(Graphics g) {

        g.setClip(0, 0, 176, 208);

        if (side == 1) {

            game.spriteImage = game.rangerImage;
        } else {

            game.spriteImage = game.squadImage;
        }

        // For example, posX 32 with scrollX -10 gives screen x 32 - 10 = 22, since the sign of the
        // scroll is ignored.
        final int adjustedX = posX - Math.abs(game.stage.scrollX);
        final int adjustedY = posY - Math.abs(game.stage.scrollY);

        int adjustedEffectX = specialX - Math.abs(game.stage.scrollX);
        final int adjustedEffectY = specialY - Math.abs(game.stage.scrollY);

        final DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        // ---------- PICK-UPS ----------
        if (Stage.currentLevel == 2) {

            // The loop runs over targetPixelX's length but reads targetCols, so both arrays must
            // be the same length. A column of -1 marks a removed target, which is not drawn.
            for (int i = 0; i < game.stage.targetPixelX.length; i++) {
                if (game.stage.targetCols[i] != -1) {
                    g.setClip(0, 0, 176, 208);

                    g.drawImage(
                            pickupImage,
                            game.stage.targetPixelX[i] - Math.abs(game.stage.scrollX),
                            game.stage.targetPixelY[i] - Math.abs(game.stage.scrollY),
                            Graphics.TOP | Graphics.LEFT
                    );
                }
            }
        }

        // ---------- SPECIAL EFFECT ----------
        if (action == 11) {
            g.setClip(0, 0, 176, 208);
            drawAttackEffect(g);
        }

        // effectVariant picks one 24x32 window of the stand image on a 24 px grid. For example,
        // variant 3 shifts the image 24 left and 24 up, so the region starting at (24, 24) shows.
        if (specialActive && !hidden) {

            if (effectVariant == 0) {
                g.setClip(adjustedX, adjustedY, 24, 32);
                g.drawImage(standImage, adjustedX, adjustedY, Graphics.TOP | Graphics.LEFT);
            } else if (effectVariant == 1) {
                g.setClip(adjustedX, adjustedY, 24, 32);
                g.drawImage(standImage, adjustedX - 24, adjustedY, Graphics.TOP | Graphics.LEFT);
            } else if (effectVariant == 2) {
                g.setClip(adjustedX, adjustedY, 24, 32);
                g.drawImage(standImage, adjustedX, adjustedY - 24, Graphics.TOP | Graphics.LEFT);
            } else if (effectVariant == 3) {
                g.setClip(adjustedX, adjustedY, 24, 32);
                g.drawImage(standImage, adjustedX - 24, adjustedY - 24, Graphics.TOP | Graphics.LEFT);
            }

            // ---------- EDGE EFFECT ----------
            if (edgeEffectActive && Stage.currentLevel == 2) {

                // 104 and 88 are half of 208 and 176, which centres each edge effect along its
                // edge.
                if (effectSide == 0) { // LEFT
                    g.setClip(0 - effectOffsets[effectPhase], 104 - effectHeights[0] / 2, effectWidths[0], effectHeights[0]);
                    g.drawImage(effectImage, 0 - effectOffsets[effectPhase], 104 - effectHeights[0] / 2, Graphics.TOP | Graphics.LEFT);
                } else if (effectSide == 1) { // RIGHT
                    // The right edge uses the canvas's own width rather than 176.
                    g.setClip(game.getWidth() - effectWidths[3] + (effectOffsets[effectPhase]), 104 - effectHeights[3] / 2, effectWidths[3], effectHeights[3]);
                    g.drawImage(effectImage, game.getWidth() - effectWidths[3] + (effectOffsets[effectPhase]) - effectWidths[2], 104 - (effectHeights[3] / 2) - effectHeights[1], Graphics.TOP | Graphics.LEFT);
                } else if (effectSide == 2) { // TOP
                    // Top: the clip starts at x = 88 - 15/2 = 81 and is 15 wide. The image is
                    // drawn at 81 - 24 = 57, so its columns 24-38 fill the window.
                    g.setClip(88 - effectWidths[1] / 2, (effectOffsets[effectPhase]), effectWidths[1], effectHeights[1]);
                    g.drawImage(effectImage, 88 - (effectWidths[1] / 2) - effectWidths[0], (effectOffsets[effectPhase]), Graphics.TOP | Graphics.LEFT);

                } else if (effectSide == 3) { // BOTTOM
                    g.setClip(88 - effectWidths[2] / 2, 208 - effectHeights[2] + (effectOffsets[effectPhase]) - 5, effectWidths[2], effectHeights[2]);
                    g.drawImage(effectImage, 88 - (effectWidths[2] / 2), 208 - effectHeights[2] + (effectOffsets[effectPhase]) - effectHeights[0] - 5, Graphics.TOP | Graphics.LEFT);
                }
            }

            // The duplicate is a fixed 28x44 window at the captured special position. Facing 2 shows
            // the sheet region starting at (96, 107); other facings draw the sheet mirrored.
            if (duplicateActive && Stage.currentLevel == 3) {

                g.setClip(0, 0, 176, 208);
                if (savedDirection == 2) {
                    g.setClip(adjustedEffectX, adjustedEffectY, 28, 44);
                    g.drawImage(game.spriteImage, adjustedEffectX - 96, adjustedEffectY - 107, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.setClip(adjustedEffectX, adjustedEffectY, 28, 44);
                    dg.drawImage(game.spriteImage, adjustedEffectX - 88, adjustedEffectY - 107, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                }
            }

            if (shieldActive && Stage.currentLevel == 4) {

                // The shield sits 34 px right of the captured position when facing 2. Otherwise it
                // sits shieldWidths[0] - 1 = 12 px to the left.
                if (savedDirection == 2) {
                    adjustedEffectX = adjustedEffectX + 34;

                } else {
                    adjustedEffectX = adjustedEffectX - (shieldWidths[0] - 1);
                }

                if (effectVariant == 0) {
                    g.setClip(adjustedEffectX, adjustedEffectY - 14, shieldWidths[0], 48);
                    g.drawImage(shieldImage, adjustedEffectX, (adjustedEffectY - 14), Graphics.TOP | Graphics.LEFT);
                } else if (effectVariant == 1) {
                    g.setClip(adjustedEffectX, adjustedEffectY - 15, shieldWidths[1], 48);
                    g.drawImage(shieldImage, (adjustedEffectX - shieldWidths[0]), (adjustedEffectY - 15), Graphics.TOP | Graphics.LEFT);
                } else if (effectVariant == 2) {
                    g.setClip(adjustedEffectX, adjustedEffectY - 15, shieldWidths[2], 48);
                    g.drawImage(shieldImage, (adjustedEffectX - (shieldWidths[1] + shieldWidths[0])), (adjustedEffectY - 15), Graphics.TOP | Graphics.LEFT);
                } else if (effectVariant == 3) {
                    g.setClip(adjustedEffectX, adjustedEffectY - 15, shieldWidths[3], 48);
                    g.drawImage(shieldImage, adjustedEffectX - (shieldWidths[2] + shieldWidths[1] + shieldWidths[0]), adjustedEffectY - 15, Graphics.TOP | Graphics.LEFT);
                }


            }

            // wallStage chooses one of four window sizes and sheet offsets. All are placed
            // relative to wall spot wallIndex, converted to pixels with the factor 11.
            if (wallEffectActive && Stage.currentLevel == 5) {

                if (wallStage == 1) {
                    System.out.println("wall effect paint 0");
                    g.setClip(
                            (wallCols[wallIndex] * 11 - Math.abs(game.stage.scrollX)) - 4,
                            (wallRows[wallIndex] * 11 - Math.abs(game.stage.scrollY)) - 36,
                            17, 28
                    );

                    g.drawImage(
                            wallImage,
                            (wallCols[wallIndex] * 11 - Math.abs(game.stage.scrollX)) - 4,
                            (wallRows[wallIndex] * 11 - Math.abs(game.stage.scrollY)) - 36,
                            Graphics.TOP | Graphics.LEFT
                    );

                } else if (wallStage == 2) {
                    System.out.println("wall effect paint 1");
                    g.setClip(
                            (wallCols[wallIndex] * 11 - Math.abs(game.stage.scrollX)) - 5,
                            (wallRows[wallIndex] * 11 - Math.abs(game.stage.scrollY)) - 37,
                            18, 29
                    );
                    g.drawImage(
                            wallImage,
                            ((wallCols[wallIndex] * 11) - Math.abs(game.stage.scrollX)) - 5 - 17,
                            (wallRows[wallIndex] * 11 - Math.abs(game.stage.scrollY)) - 37,
                            Graphics.TOP | Graphics.LEFT
                    );
                } else if (wallStage == 3) {
                    System.out.println("wall effect paint 2");
                    g.setClip(
                            (wallCols[wallIndex] * 11 - Math.abs(game.stage.scrollX)) - 8,
                            (wallRows[wallIndex] * 11 - Math.abs(game.stage.scrollY)) - 41,
                            26, 33
                    );
                    g.drawImage(
                            wallImage,
                            (wallCols[wallIndex] * 11 - Math.abs(game.stage.scrollX)) - 8,
                            (wallRows[wallIndex] * 11 - Math.abs(game.stage.scrollY)) - 41 - 28,
                            Graphics.TOP | Graphics.LEFT
                    );
                } else if (wallStage == 4) {
                    System.out.println("wall effect paint 3");
                    g.setClip(
                            (wallCols[wallIndex] * 11 - Math.abs(game.stage.scrollX)) - 4,
                            (wallRows[wallIndex] * 11 - Math.abs(game.stage.scrollY)) - 24,
                            15, 24
                    );
                    g.drawImage(
                            wallImage,
                            (wallCols[wallIndex] * 11 - Math.abs(game.stage.scrollX)) - 4 - 26,
                            (wallRows[wallIndex] * 11 - Math.abs(game.stage.scrollY)) - 24 - 28,
                            Graphics.TOP | Graphics.LEFT
                    );
                }
            }
        }

        // ---------- CHARACTER DRAW LOGIC ----------
        if (direction == 2) {

            // Unflipped: the sheet is shifted by the frame's atlas corner so only that frame lands
            // in the clip.
            g.setClip(adjustedX, adjustedY, frameWidths[frameIndex], frameHeights[frameIndex]);
            g.drawImage(
                    game.spriteImage,
                    adjustedX - frameOffsetX[frameIndex],
                    adjustedY - frameOffsetY[frameIndex],
                    Graphics.TOP | Graphics.LEFT
            );

            // For the side 2 punch (action 16), while step reads 3 an extra 44x36 region of the
            // sheet from (49, 134) is drawn 6 px right and 1 px down of the body.
            if (side == 2 && step == 3 && action == 16) {
                g.setClip(adjustedX + 6, adjustedY + 1, 44, 36);
                g.drawImage(
                        game.spriteImage,
                        adjustedX + 6 - 49,
                        adjustedY + 1 - 134,
                        Graphics.TOP | Graphics.LEFT
                );
            }


        } else {
            // Mirrored: after a horizontal flip the frame's left edge sits at sheetWidth - offsetX
            // - width. For example, side 1 frame 1 (offset 33, width 20) on a sheet W wide is
            // drawn at adjustedX - (W - 53).
            g.setClip(adjustedX, adjustedY, frameWidths[frameIndex], frameHeights[frameIndex]);
            dg.drawImage(
                    game.spriteImage,
                    adjustedX - (game.spriteImage.getWidth() - frameOffsetX[frameIndex] - frameWidths[frameIndex]),
                    adjustedY - frameOffsetY[frameIndex],
                    Graphics.TOP | Graphics.LEFT,
                    DirectGraphics.FLIP_HORIZONTAL
            );

            // The same overlay mirrored, shifted 3 px left.
            if (side == 2 && step == 3 && action == 16) {
                g.setClip(adjustedX - 3, adjustedY, 44, 36);
                dg.drawImage(
                        game.spriteImage,
                        (adjustedX - (game.spriteImage.getWidth() - 49 - 44)) - 3,
                        adjustedY - 134,
                        Graphics.TOP | Graphics.LEFT,
                        DirectGraphics.FLIP_HORIZONTAL
                );
            }
        }
    }

    /**
     * Draws the special's burst as coloured lines around the hero, keyed by step. Steps 1 and 7, 2
     * and 6, and 3 and 5 share patterns, so the burst grows then shrinks. Step 4 whites out the
     * whole screen, and steps 0 and 8 draw nothing. A stage colour outside 1-5 keeps whatever
     * colour the graphics already had.
     */
    private void drawAttackEffect(Graphics g) {


        int rx = posX - Math.abs(game.stage.scrollX);
        int ry = posY - Math.abs(game.stage.scrollY);

        g.setClip(0, 0, 176, 208);
        if (Stage.currentLevel == 1) {
            g.setColor(0xA21004);

        } else if (Stage.currentLevel == 3) {
            g.setColor(0xC89804);
        } else if (Stage.currentLevel == 2) {
            g.setColor(0x037A03);
        } else if (Stage.currentLevel == 4) {
            g.setColor(0x030C7B);
        } else if (Stage.currentLevel == 5) {
            g.setColor(0xD11CB5);
        }
        switch (step) {
            case 0:

                break;

            case 1:
            case 7:

                // The lines are laid out around (rx + 9, ry + 17): vertical strokes at x = rx + 9
                // and horizontal ones at y = ry + 17.
                g.drawLine(rx - 27, ry - 19, rx - 1, ry + 7);
                g.drawLine(rx + 19, ry + 7, rx + 45, ry - 19);
                g.drawLine(rx + 19, ry + 26, rx + 48, ry + 54);
                g.drawLine(rx - 27, ry + 51, rx - 1, ry + 25);
                g.drawLine(rx + 9, ry - 37, rx + 9, ry);
                g.drawLine(rx - 44, ry + 17, rx - 6, ry + 17);
                g.drawLine(rx + 23, ry + 17, rx + 60, ry + 17);
                g.drawLine(rx + 9, ry + 38, rx + 9, ry + 54);
                break;

            case 2:
            case 6:
                g.drawLine(rx + 9, ry - 26, rx + 9, ry + 11);
                g.drawLine(rx + 9, ry + 22, rx + 9, ry + 58);
                g.drawLine(rx - 34, ry + 17, rx + 3, ry + 17);
                g.drawLine(rx + 14, ry + 17, rx + 61, ry + 17);
                g.drawLine(rx + 25, ry - 21, rx + 11, ry + 13);
                g.drawLine(rx + 38, ry - 13, rx + 12, ry + 14);
                g.drawLine(rx + 13, ry + 15, rx + 47, ry + 1);

                g.drawLine(rx + 6, ry + 21, rx - 8, ry + 55);
                g.drawLine(rx + 6, ry + 20, rx - 21, ry + 46);
                g.drawLine(rx + 5, ry + 19, rx - 29, ry + 32);
                g.drawLine(rx + 13, ry + 19, rx + 47, ry + 33);
                g.drawLine(rx + 12, ry + 21, rx + 38, ry + 46);
                g.drawLine(rx + 11, ry + 22, rx + 25, ry + 55);
                g.drawLine(rx - 29, ry + 1, rx + 5, ry + 15);
                g.drawLine(rx - 21, ry - 12, rx + 6, ry + 14);
                g.drawLine(rx - 8, ry - 22, rx + 7, ry + 13);
                break;

            case 3:
            case 5:
                g.drawLine(rx + 8, ry - 2, rx + 8, ry + 35);
                g.drawLine(rx + 15, ry + 0, rx + 1, ry + 34);
                g.drawLine(rx + 21, ry + 4, rx - 5, ry + 30);
                g.drawLine(rx - 10, ry + 24, rx + 25, ry + 10);
                g.drawLine(rx - 11, ry + 17, rx + 26, ry + 18);
                g.drawLine(rx - 10, ry + 10, rx + 25, ry + 24);
                g.drawLine(rx - 5, ry + 4, rx + 21, ry + 30);
                g.drawLine(rx + 1, ry + 0, rx + 15, ry + 34);
                break;

            case 4:
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 176, 208);
                break;


        }


        // Step 7 clears hidden, letting draw show the special overlays again.
        if (step == 7) {
            hidden = false;
        }
    }


    /**
     * Picks the nearest live target by grid distance from the hero's map cell and records in
     * effectSide which screen edge points toward it. When ignoreTargets is set, it also removes
     * that target.
     */
    public final void findNearestTarget() {
        final byte size = 4;
        byte i;
        byte index;
        int min;

        // reset effect direction every time
        effectSide = -1 ;

        // dist has four slots, so the stage may hold at most four targets.
        int[] dist = new int[size];
        byte nearest = 0;

        // Calculate Manhattan distance for each object
        for (i = 0; i < game.stage.targetCols.length; i++) {
            if (game.stage.targetCols[i] == -1) {
                // A removed target counts as distance 10, so any live target closer than that
                // wins. Only a strictly smaller value replaces the minimum: distances {10, 3, 3,
                // 10} give nearest 1. If every slot is removed, nearest stays 0.
                dist[i] = 10;
            } else {
                dist[i] = Math.abs(game.mapCol - game.stage.targetCols[i]) + Math.abs(game.mapRow - game.stage.targetRows[i]);
            }
        }

        // Find nearest
        min = dist[0];
        index = 1;

        for (; index < dist.length; index++) {

            if (dist[index] < min) {
                min = dist[index];
                nearest = index;
            }
        }

        // -------- DIRECTION LOGIC --------
        if ((game.mapCol - game.stage.targetCols[nearest]) == 0) {
            if (game.mapRow < game.stage.targetRows[nearest]) {
                effectSide = 3; // ↓ bottom
            } else if (game.mapRow > game.stage.targetRows[nearest]) {
                effectSide = 2; // ↑ top
            }
        } else if (game.mapCol < game.stage.targetCols[nearest]) {
            effectSide = 1; // → right
        } else if (game.mapCol > game.stage.targetCols[nearest]) {
            effectSide = 0; // ← left
        }
        // Marking the chosen target removed makes the next call look past it and stops draw
        // showing it.
        if (ignoreTargets) {
            game.stage.targetCols[nearest] = -1;
        }

    }
}
