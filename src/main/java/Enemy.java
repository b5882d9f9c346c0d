/*
 * Drives one ground enemy of three sprite variants as a table-driven state machine that moves it,
 * decides when it walks, attacks, falls, takes hits and dies, and draws its current frame. Each
 * setState call installs a frame list with per-step x and y deltas and rewinds stepIndex. move
 * then plays one entry per call, adding the delta according to direction and reading the frame's
 * size from the variant's sheet tables. checkCollisions then picks the next state from the hero's
 * distance and attacks and from the stage collision flags. draw renders whatever frameIndex and
 * direction the last move left. The object shares state with the game canvas: it writes
 * game.spareImage, reads and changes the hero's position, action and health, and decrements the
 * static RangerGameCanvas.enemyCount when it respawns.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

/**
 * Positions are world pixels, with x and y the top-left of the current frame; draw subtracts the
 * stage scroll to place it on screen.
 */
public final class Enemy {
    public RangerGameCanvas game;
    /**
     * Only bits 1, 2 and 8 are read here: bit 1 or 2 stops walking towards direction 1 or 2, and a
     * clear bit 8 starts state 4. Reset to 0 on every move and left at 0 while in state 10.
     */
    public int status = 0;                   // collision flags
    /**
     * 1 means positive step deltas lower x and the sprite is drawn as on the sheet; 2 means they
     * raise x and the sprite is drawn mirrored. initTables sets it to 1.
     */
    public int direction = 0;
    /**
     * Taken from currentFrames and used to index offsetX, offsetY, widths and heights, so it must
     * stay below their length for the variant.
     */
    public int frameIndex = 0;               // current frame into sprite table
    /**
     * Position within currentFrames, stepDx and stepDy. setState rewinds it to 0 and move
     * increments it after each applied step, so for the rest of that call it can equal the table
     * length.
     */
    public byte stepIndex = 0;
    /**
     * State codes handled are 1, 2, 3, 4, 6, 8, 9, 10, 11 and 13; only setState assigns this,
     * after installing that state's tables.
     */
    public int state = 1;
    /**
     * Per-frame rectangles on the variant's sprite sheet, indexed by frame number; initTables
     * fills them, and they are empty until then.
     */
    public int[] offsetX = new int[0];
    public int[] offsetY = new int[0];
    public int[] widths = new int[0];
    public int[] heights = new int[0];
    /**
     * One-entry tables that setState(1) installs, with no motion.
     */
    public int[] walkFrames = {3};
    public int[] dxFrames = {0};
    public int[] dyFrames = {0};
    public int[] idleFrames = {0};
    public int x = 0;
    public int hitX = 0;
    public int y = 0;
    public int hitY = 0;
    public boolean active = true;
    public boolean finished = false;
    public boolean showEffect;
    public short hitWidth = 27;              // bounding box width
    public short hitHeight = 44;
    public int spriteWidth = 27;
    public int spriteHeight = 44;
    public int[] currentFrames;              // current frames array
    public int[] stepDx;                     // dx per step
    public int[] stepDy;
    /**
     * Shared by all enemies and used only in the respawn x: with 0x21 the new x is |scrollX| + 176
     * - 33 - 20 = |scrollX| + 123.
     */
    public static int screenOffset = 0x21;
    /**
     * Counts ticks spent close to the hero in state 1 or 2. Every tenth count triggers an attack,
     * and the counter wraps to 0 once it passes 1000.
     */
    public int tickCounter = 0;
    /**
     * Registered hits: variants 1 and 2 start dying after the third, and variant 3 is marked
     * finished after the nineteenth.
     */
    public int strikes = 0;
    public int variant;
    /**
     * These four arrays hold six sheet rectangles for overlay pieces drawn over variant 2 frames,
     * selected through auxIndex.
     */
    public int[] auxOffsetX = {0xd6, 0x61, 0xb5, 0xd6, 0x97, 0xa4};
    public int[] auxOffsetY = {0x30, 0x85, 0x6e, 0x45, 0x7c, 0x6e};
    public int[] auxWidths = {8, 0x10, 7, 8, 0xc, 0x11};
    public int[] auxHeights = {0x15, 0xf, 0xc, 0x10, 0x16, 0x12};
    /**
     * Overlay position relative to the frame's top-left, indexed by frame number, with 15 entries,
     * one per variant 2 frame.
     */
    public int[] auxDx = {
        -2, -2, -2, -2, 0x1b, 0x12, -1, 0x16, -1, 0x11, -2, -4, 0, 0, -2
    };
    public int[] auxDy = {
        -8, -9, -7, -9, -3, -14, -7, -14, -8, -9, -8, 3, 0, 0, -8
    };
    /**
     * Maps a variant 2 frame number to its overlay rectangle; -1 means the frame has no overlay,
     * as for frames 12 and 13.
     */
    public int[] auxIndex = {0, 0, 0, 0, 4, 1, 0, 3, 0, 2, 0, 5, -1, -1, 0};
    public int savedY = 0;                   // y at last state entry
    /**
     * Counts qualifying hero hits on variant 3. Only hits arriving while the count is a multiple
     * of 3 register a strike; the others enter the block state.
     */
    public int blowCount = 0;

    /**
     * Seeds the idle tables, position and savedY, then lets initTables load the variant's sheet
     * rectangles and enter state 1. Any exception from initTables is caught and ignored, leaving
     * whatever tables were already set. A variant other than 1, 2 or 3 keeps the empty rectangle
     * arrays.
     */
    public Enemy(RangerGameCanvas game, int x, int y, int variant) {
        this.variant = variant;
        this.game = game;

        if(variant == 1) {
            currentFrames = walkFrames;
        } else {
            currentFrames = idleFrames;
        }
        stepDx = dxFrames;
        stepDy = dyFrames;
        finished = false;
        strikes = 0;
        this.x = x;
        this.y = y;
        savedY = y;
        try {
            initTables();
        } catch(Exception exception) {
        }
    }

    /**
     * Sets direction 1, enters state 1 and installs the sheet rectangles for the variant. For
     * variant 3 the y passed to the constructor is discarded: y and savedY become 135, the same
     * value setState(1) already set for that variant.
     */
    private void initTables() {
        direction = 1;
        setState((byte)1);
        if(variant == 1) {
            // Only variant 1 assigns the shared sheet here; draw reassigns game.spareImage for
            // every variant each frame.
            game.spareImage = game.krybotImage;
            int[] offX = {0, 29, 57, 86, 114, 0, 36, 85, 119, 0, 47};
            int[] offY = {1, 0, 1, 0, 2, 45, 45, 45, 45, 89, 88};
            int[] wid = {27, 26, 28, 26, 27, 36, 49, 34, 41, 43, 43};
            int[] hei = {43, 44, 43, 44, 42, 43, 42, 43, 36, 20, 13};
            offsetX = offX;
            offsetY = offY;
            widths = wid;
            heights = hei;
        } else if(variant == 2) {
            int[] offX = {0, 34, 66, 97, 129, 0, 40, 74, 110, 143, 180, 0, 164, 45, 188};
            int[] offY = {2, 0, 1, 0, 2, 48, 48, 48, 48, 48, 48, 97, 96, 133, 110};
            int[] wid = {34, 32, 31, 32, 35, 40, 34, 36, 33, 37, 34, 43, 58, 52, 28};
            int[] hei = {46, 48, 47, 48, 46, 47, 49, 49, 47, 46, 48, 40, 14, 20, 37};

            offsetX = offX;
            offsetY = offY;
            widths = wid;
            heights = hei;
        }
        if(variant == 3) {
            int[] offX = {0, 60, 130, 193, 0, 132, 191, 1, 40, 99};
            int[] offY = {0, 0, 0, 0, 68, 65, 80, 126, 128, 135};
            int[] wid = {60, 70, 63, 72, 57, 59, 60, 39, 59, 48};
            int[] hei = {68, 68, 65, 80, 58, 70, 68, 66, 70, 68};
            offsetX = offX;
            offsetY = offY;
            widths = wid;
            heights = hei;
            savedY = y = 135;
        }
    }

    /**
     * Installs the frame list and per-step x and y deltas for the requested state, rewinds
     * stepIndex, then records y as savedY and stores the state. Many cases first restore y from
     * savedY, the y at the previous state entry, which discards vertical drift left by an
     * interrupted sequence. A state or variant with no case here keeps its previous tables but
     * still changes state. Example: variant 2's attack dy steps sum to -1+1+0+0-3+3+0+0+0 = 0, so
     * a completed attack ends at its starting height.
     */
    private void setState(byte state) {
        switch(state) {
            case 1: {
                // This size is fixed whatever the variant. move does not refresh it in state 1, so
                // while idle the overlap tests in checkCollisions use this box.
                spriteWidth = 27;
                spriteHeight = 44;
                frameIndex = 0;
                if(variant == 1) {
                    currentFrames = walkFrames;
                    frameIndex = 0;
                } else if(variant == 2) {
                    frameIndex = 0;
                    currentFrames = idleFrames;
                } else if(variant == 3) {
                    // When idle, variant 3 always stands at y 135, which undoes any drift left
                    // from an earlier sequence.
                    savedY = y = 135;
                    frameIndex = 0;
                    currentFrames = idleFrames;
                }
                stepDx = dxFrames;
                stepDy = dyFrames;
                stepIndex = 0;
                break;
            }
            case 2: {
                y = savedY;
                if(variant == 1) {
                    int[] frames = {1, 2, 3, 0};
                    // Four steps of 8, so a full walk cycle moves the enemy 32 pixels towards the
                    // side given by direction.
                    int[] dx = {8, 8, 8, 8};
                    int[] dy = {0, 0, 0, 0};
                    currentFrames = frames;
                    stepDx = dx;
                    stepDy = dy;
                } else if(variant == 2) {
                    int[] frames = {1, 2, 3, 0};
                    int[] dx = {8, 8, 8, 8};
                    int[] dy = {0, 0, 0, 0};
                    currentFrames = frames;
                    stepDx = dx;
                    stepDy = dy;
                } else if(variant == 3) {
                    // Variant 3 walks with uneven steps: 4+8+8+4 = 24 pixels per cycle.
                    int[] frames = {5, 6, 8, 0};
                    int[] dx = {4, 8, 8, 4};
                    int[] dy = {0, 0, 0, 0};
                    currentFrames = frames;
                    stepDx = dx;
                    stepDy = dy;
                }
                stepIndex = 0;
                break;
            }
            case 3: {
                if(variant == 1) {
                    if(direction == 1) {
                        // The x and y steps each sum to zero (0+3+13-16 and 0+0+1-1), so the enemy
                        // ends where it started; the lunge exists only while the sequence plays.
                        int[] frames = {0, 5, 6, 0};
                        int[] dx = {0, 3, 13, -16};
                        int[] dy = {0, 0, 1, -1};
                        currentFrames = frames;
                        stepDx = dx;
                        stepDy = dy;
                    } else {
                        int[] frames = {0, 5, 6};
                        int[] dx = {0, 0, 0};
                        int[] dy = {0, 0, 0};
                        currentFrames = frames;
                        stepDx = dx;
                        stepDy = dy;
                    }
                } else if(variant == 2) {
                    // checkCollisions enlarges the damage box when stepIndex has just become 2 or
                    // 5, right after frames 9 and 7 show. draw adds extra sheet pieces at
                    // stepIndex 2, 3, 6 and 7.
                    int[] frames = {5, 9, 9, 9, 7, 4, 4, 4, 0};
                    int[] dx = {5, -3, 0, 0, 8, -5, 0, 0, -5};
                    int[] dy = {-1, 1, 0, 0, -3, 3, 0, 0, 0};
                    currentFrames = frames;
                    stepDx = dx;
                    stepDy = dy;
                } else if(variant == 3) {
                    if(direction == 1) {
                        int[] frames = {1, 2, 0};
                        // Variant 3 also returns to its start: 4+12-16 = 0 here, and -6+19-13 = 0
                        // facing the other way.
                        int[] dx = {4, 12, -16};
                        int[] dy = {0, 2, -2};
                        currentFrames = frames;
                        stepDx = dx;
                        stepDy = dy;
                    } else {
                        int[] frames = {1, 2, 0};
                        int[] dx = {-6, 19, -13};
                        int[] dy = {0, 0, 0};
                        currentFrames = frames;
                        stepDx = dx;
                        stepDy = dy;
                    }
                }
                stepIndex = 0;
                break;
            }
            // A one-entry table that drops y by 11. On the next move call stepIndex is already at
            // the end, so the enemy returns to state 1 and each entry into state 4 moves it down
            // only once. Variant 3 keeps whatever tables it had.
            case 4: {
                if(variant == 1) {
                    currentFrames = new int[]{0};
                } else if(variant == 2) {
                    currentFrames = new int[]{0};
                }
                if(variant != 3) {
                    int[] dx = {0};
                    int[] dy = {0xb};
                    stepDx = dx;
                    stepDy = dy;
                    stepIndex = 0;
                }
                break;
            }
            // Only variant 2 installs tables here; other variants keep their previous tables, but
            // stepIndex is still rewound.
            case 6: {
                if(variant == 2) {
                    int [] frames = {14, 10, 14, 0};
                    int [] dx = {5, -23, -4, 0};
                    int [] dy = {9, -39, 28, -9};
                    currentFrames = frames;
                    stepDx = dx;
                    stepDy = dy;
                }
                stepIndex = 0;
                break;
            }
            // Two frames with no motion, the same for all variants.
            case 8: {
                y = savedY;
                int[] frames = {3, 6};
                int[] dx = {0, 0};
                int[] dy = {0, 0};
                currentFrames = frames;
                stepDx = dx;
                stepDy = dy;
                stepIndex = 0;
                break;
            }
            // Entered from checkCollisions when a strike lands. Variants 1 and 2 show one frame
            // and then frame 0; variant 3 shifts 7 pixels and back.
            case 9: {
                y = savedY;
                if(variant == 1) {
                    int[] frames = {7, 0};
                    int[] dx = {0, 0};
                    int[] dy = {0, 0};
                    currentFrames = frames;
                    stepDx = dx;
                    stepDy = dy;
                } else if(variant == 2) {
                    int[] frames = {6, 0};
                    int[] dx = {0, 0};
                    int[] dy = {0, 0};
                    currentFrames = frames;
                    stepDx = dx;
                    stepDy = dy;
                } else if(variant == 3) {
                    y = savedY;
                    if(direction == 1) {
                        int[] frames = {0, 9, 9, 0};
                        int[] dx = {0, -7, 0, 7};
                        int[] dy = {0, 0, 0, 0};
                        currentFrames = frames;
                        stepDx = dx;
                        stepDy = dy;
                        stepIndex = 0;
                    } else {
                        int[] frames = {0, 9, 9, 0};
                        int[] dx = {0, 7, 0, -7};
                        int[] dy = {0, 0, 0, 0};
                        currentFrames = frames;
                        stepDx = dx;
                        stepDy = dy;
                        stepIndex = 0;
                    }
                }
                stepIndex = 0;
                break;
            }
            // showEffect turns on the dust drawing in draw and stays on until a respawn clears it.
            // For variant 1 the y steps sum to 4+10+18 = 32 pixels down. Variant 3 has no table
            // here and keeps its previous one.
            case 10: {
                showEffect = true;
                y = savedY;
                if(variant == 1) {
                    int[] frames = {0, 7, 0, 7, 8, 9, 10, 10, 10, 10, 10};
                    int[] dx = {0, -1, 1, -1, -5, -9, -2, -1, 0, 0, 0};
                    int[] dy = {0, 0, 0, 0, 4, 10, 18, 0, 0, 0, 0};
                    currentFrames = frames;
                    stepDx = dx;
                    stepDy = dy;
                } else if(variant == 2) {
                    int[] frames = {6, 11, 13, 12, 12, 12, 12, 12, 12, 12};
                    int[] dx = {3, -1, -1, -3, 0, 0, 0, 0, 0, 0};
                    int[] dy = {-3, 8, 21, 6, 0, 0, 0, 0, 0, 0};
                    currentFrames = frames;
                    stepDx = dx;
                    stepDy = dy;
                }
                stepIndex = 0;
                break;
            }
            // Variant 3 only: a block that slides 8 pixels and returns, chosen instead of a hit
            // reaction on two of every three qualifying hero attacks.
            case 11: {
                y = savedY;
                if(variant == 3) {
                    if(direction == 1) {
                        int[] frames = {8, 8, 8, 0};
                        int[] dx = {-8, 0, 0, 8};
                        int[] dy = {1, 0, 0, -1};
                        currentFrames = frames;
                        stepDx = dx;
                        stepDy = dy;
                    } else {
                        int[] frames = {8, 8, 8, 0};
                        int[] dx = {8, 0, 0, -8};
                        int[] dy = {1, 0, 0, -1};
                        currentFrames = frames;
                        stepDx = dx;
                        stepDy = dy;
                    }
                }
                stepIndex = 0;
                break;
            }
            // Variant 3's second attack, chosen at random instead of state 3. Its y steps sum to 0
            // but its x steps do not. Facing 1 they net 7-24+0+13 = -4, which move subtracts, so x
            // grows by 4; facing 2 they net 6, which move adds.
            case 13: {
                y = savedY;
                if(variant == 3) {
                    if(direction == 1) {
                        int[] frames = {3, 4, 4, 0};
                        int[] dx = {7, -24, 0, 13};
                        int[] dy = {-12, 22, 0, -10};
                        currentFrames = frames;
                        stepDx = dx;
                        stepDy = dy;
                    } else {
                        int[] frames = {3, 4, 4, 0};
                        int[] dx = {5, -9, 0, 10};
                        int[] dy = {-12, 22, 0, -10};
                        currentFrames = frames;
                        stepDx = dx;
                        stepDy = dy;
                    }
                }
                stepIndex = 0;
                break;
            }
        }
        // Recorded after any y reset above, so savedY is the height at entry to the new state.
        savedY = y;
        this.state = state;
    }

    /**
     * Advances the enemy one tick. It samples the stage collision flags, applies the falling rules
     * and plays the next entry of the current tables. It then runs checkCollisions, which may
     * switch state for the next call. ticks is not used.
     */
    public final void move(int ticks) {
        status = 0;
        // A dying enemy skips the collision test, so status stays 0.
        if(state != 10) {
            status = game.stage.collide(x, y, widths[frameIndex], heights[frameIndex]);
        }
        // In stage mode 6 the hero's x is held within 0..146 on every enemy tick.
        if(Stage.currentLevel == 6) {
            if(game.hero.posX < 0) {
                game.hero.posX = 0;
            } else if(game.hero.posX > 146) {
                game.hero.posX = 146;
            }
        }
        // A dying variant 3 skips the falling rules entirely; for the others, the state != 10
        // tests below keep the death sequence from being interrupted.
        if(variant != 3 || state != 10) {
            // A clear bit 8 starts state 4, except in state 3 or while already in state 4, so an
            // attack sequence plays out first.
            if((status & 8) == 0 && state != 10 && state != 4 && state != 3) {
                setState((byte)4);
            }
            // A set bit 8 during state 4 returns the enemy to idle.
            if(state == 4 && (status & 8) != 0) {
                setState((byte)1);
            }
            if(state == 2 && (status & 8) == 0) {
                setState((byte)4);
            }
        }
        // State 1 never steps, so the frame shown while idle is the frameIndex that setState(1)
        // left, which is 0.
        if(state != 1) {
            // On the call after the last entry was applied, the enemy returns to state 1 without
            // moving.
            if(stepIndex < currentFrames.length) {
                frameIndex = currentFrames[stepIndex];
                // The sprite size follows the frame just selected, so the overlap tests in
                // checkCollisions use the shown frame's box.
                spriteWidth = widths[frameIndex];
                spriteHeight = heights[frameIndex];
                // while walking, only advance when the side being moved towards is not blocked
                if(((status & 2) == 0 && direction == 2 || (status & 1) == 0 && direction == 1) && state == 2 ||
                        state != 2) {
                    // Positive table deltas move the enemy forward: towards higher x for direction
                    // 2 and towards lower x for direction 1.
                    if(direction == 2) {
                        x += stepDx[stepIndex];
                    } else {
                        x -= stepDx[stepIndex];
                    }
                }
                // Vertical steps always apply, even when a walk is blocked sideways.
                y += stepDy[stepIndex];
                // Always true inside this block. stepIndex can now equal the table length, which
                // checkCollisions tests for state 10.
                if(state != 1) {
                    stepIndex++;
                }
            } else {
                setState((byte)1);
            }
        }
        // Runs on every call, including the one that ended a sequence.
        checkCollisions();
    }

    /**
     * Picks the next state from the hero's position and actions and applies hits in both
     * directions. It first handles a finished death, then a special-attack hit, then either the
     * far-away walk decision or the close-range logic. Only the close-range logic handles normal
     * hero hits, damage to the hero and the enemy's damage box.
     */
    private void checkCollisions() {
        int reach;
        // Close range is reach * Stage.scale pixels; if Stage.scale were 8, reach 3 would mean
        // within 24 pixels.
        if(game.bonusLevel == 6) {
            reach = 4;
        } else {
            reach = 3;
        }
        // stepIndex equals the length only on the call whose move applied the last death step, so
        // this runs once per death sequence.
        if(state == 10 && stepIndex == currentFrames.length) {
            // Respawns in stage mode 4 while enemies remain. The same object is reused: strikes
            // are cleared, the shared counter is decremented, and the enemy is placed at a
            // screen-relative x and at y 143.
            if(Stage.currentLevel == 4 && RangerGameCanvas.enemyCount > 0) {
                strikes = 0;
                RangerGameCanvas.enemyCount--;
                x = Math.abs(game.stage.scrollX) + 176 - screenOffset - 20;
                y = 143;
                showEffect = false;
                setState((byte)1);
            } else {
                // Otherwise the enemy is done, marked finished and inactive.
                finished = true;
                active = false;
            }
        }
        // The hero's 16x25 special box at specialX, specialY strikes in stage mode 4 unless the
        // hero's action is 11 or the enemy is in state 9 or 10. The third such strike starts
        // death and marks the enemy finished at once, before the death sequence plays.
        if(RangerGameCanvas.rectsOverlap(game.hero.specialX, game.hero.specialY, 16, 25, x, y, spriteWidth,
                spriteHeight) && game.hero.specialActive && Stage.currentLevel == 4 && game.hero.action != 11
                && state != 9 && state != 10) {
            setState((byte)9);
            strikes++;
            if(strikes > 2 && state != 10) {
                setState((byte)10);
                finished = true;
                return;
            }
        } else if(Math.abs(game.hero.posX - x) > reach * Stage.scale) {
            if(state == 1) {
                if(game.hero.posX < x) {
                    direction = 1;
                } else {
                    direction = 2;
                }
                setState((byte)2);
                return;
            }
        } else {
            // Close to the hero, an idle enemy turns to face it, and both idle and walking enemies
            // count ticks. Every tenth count attacks and the other nine return to idle, which also
            // cuts a walk short. Example: tickCounter 29 becomes 30, and 30 % 10 == 0, so the
            // enemy attacks.
            if(state == 1 || state == 2) {
                if(state == 1) {
                    if(game.hero.posX < x) {
                        direction = 1;
                    } else {
                        direction = 2;
                    }
                }
                tickCounter++;
                if(tickCounter > 1000) {
                    tickCounter = 0;
                }
                if(tickCounter % 10 == 0) {
                    // Variant 3 takes state 3 when randomBelow(2) returns 0 and state 13
                    // otherwise.
                    if(variant == 3) {
                        if(game.randomBelow(2) == 0) {
                            setState((byte)3);
                        } else {
                            setState((byte)13);
                        }
                    } else {
                        setState((byte)3);
                    }
                } else {
                    setState((byte)1);
                }
            }
            // A hero attack registers when the hero is in action 7, 8, 15 or 16 on the last entry
            // of moveFrames and the boxes overlap. It does not register while the enemy is in
            // state 9, 11, 13 or 10.
            if((game.hero.action == 8 || game.hero.action == 7 || game.hero.action == 15 ||
                    game.hero.action == 16) && game.hero.step == game.hero.moveFrames.length - 1
                    && state != 9 && state != 11 && state != 13 && state != 10
                    && RangerGameCanvas.rectsOverlap(game.hero.posX, game.hero.posY, game.hero.frameWidth,
                    game.hero.frameHeight, x, y, spriteWidth, spriteHeight)) {
                if(variant == 3) {
                    // A strike registers when blowCount is a multiple of 3 before the increment.
                    // Qualifying hits 0, 3, 6 and so on strike; the rest enter state 11. Passing
                    // strikes > 18 therefore takes 19 strikes, which is reached on the 55th
                    // qualifying hit, at blowCount 54.
                    if(blowCount % 3 == 0) {
                        setState((byte)9);
                        strikes++;
                    } else {
                        setState((byte)11);
                    }
                    blowCount++;
                } else {
                    setState((byte)9);
                    strikes++;
                }
            }
            // Variants 1 and 2 start dying on the third strike; strikes is cleared here, unlike on
            // the special-attack path.
            if(strikes > 2 && state != 10 && variant != 3) {
                strikes = 0;
                setState((byte)10);
            }
            // On this path variant 3 plays no death sequence; it is only marked finished.
            if(strikes > 18 && state != 10 && variant == 3) {
                finished = true;
            }
            // Marks a dying enemy finished one step before its sequence ends, but only when this
            // close-range branch runs.
            if(state == 10 && stepIndex == currentFrames.length - 1) {
                finished = true;
            }
            if(blowCount < 0) {
                finished = true;
            }
            // hitX, hitY, hitWidth and hitHeight form the box that hurts the hero. By default it
            // is the shown frame's box, widened below for specific attack steps.
            hitX = x;
            hitY = y;
            hitWidth = (short)spriteWidth;
            hitHeight = (short)spriteHeight;
            // Facing 1, the box at stepIndex 2 starts 29 pixels before x; facing 2, it starts 9
            // pixels past x. For example, facing 1 it spans x-29 to x+15 and y-12 to y+21. At
            // stepIndex 5 a 52x40 box is used.
            if(variant == 2 && state == 3) {
                if(stepIndex == 2) {
                    if(direction == 1) {
                        hitX = x - 29;
                    } else {
                        hitX = x + 9;
                    }
                    hitY = y - 12;
                    hitWidth = 44;
                    hitHeight = 33;
                } else if(stepIndex == 5) {
                    if(direction == 1) {
                        hitX = x - 26;
                    } else {
                        hitX = x - 1;
                    }
                    hitY = y - 9;
                    hitWidth = 52;
                    hitHeight = 40;
                }
            }
            // Variant 3's second attack uses a 52x40 box only when stepIndex has just become 2,
            // after its frame 4 first shows.
            if(variant == 3 && state == 13) {
                if(stepIndex == 2) {
                    if(direction == 1) {
                        hitX = x - 27;
                    } else {
                        hitX = x + 16;
                    }
                    hitY = y - 13;
                    hitWidth = 52;
                    hitHeight = 40;
                }
            }
            // The hero is hurt only during state 3, or state 13 for variant 3, and not while the
            // hero's action is 5, 11, 12 or 13. The hero gets action 12 and its tick advances;
            // health drops by one when tick passes 1, and tick is then reset to 0.
            if((state == 3 || variant == 3 && state == 13) && game.hero.action != 5 &&
                    game.hero.action != 13 && game.hero.action != 11 && game.hero.action != 12 &&
                    RangerGameCanvas.rectsOverlap(hitX, hitY, hitWidth, hitHeight, game.hero.posX,
                    game.hero.posY, game.hero.frameWidth, game.hero.frameHeight)) {
                // A hero in action 6 is moved up 9 pixels before the new action is set.
                if(game.hero.action == 6) {
                    game.hero.posY -= 9;
                }
                game.hero.setAction(12);
                game.hero.tick++;
                // Keeps the hero's x non-negative in stage mode 6, as move does at the start of
                // the tick.
                if(Stage.currentLevel == 6 && game.hero.posX < 0) {
                    game.hero.posX = 0;
                }
                if(game.hero.tick > 1) {
                    game.hero.tick = 0;
                    game.hero.health--;
                }
            }
        }
    }

    /**
     * Draws the current frame at its scroll-adjusted screen position. It clips to the frame's
     * rectangle and draws the whole sheet shifted so only that rectangle shows. Direction 1 draws
     * as on the sheet; any other direction draws flipped through DirectGraphics. Variant 2 adds
     * overlay and attack pieces, showEffect adds dust, and variant 3's second attack adds large
     * pieces. Every anchor value of 20 is Graphics.TOP | Graphics.LEFT.
     */
    public final void draw(Graphics graphics) {
        int drawX = x - Math.abs(game.stage.scrollX);
        int drawY = y - Math.abs(game.stage.scrollY);
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        // Resets the clip to the full 176x208 area so that dust drawn before the frame is not cut
        // by a clip left from earlier drawing.
        graphics.setClip(0, 0, 176, 208);
        // The shared game.spareImage is reassigned on every draw, so anything that reads it
        // afterwards sees the sheet of the enemy drawn last.
        if(variant == 1) {
            game.spareImage = game.krybotImage;
        } else if(variant == 2) {
            game.spareImage = game.krybotSprite;
        } else if(variant == 3) {
            game.spareImage = game.zordImage;
        }
        // Variant 1 gets dust here at stepIndex 6 to 10, in addition to the showEffect dust drawn
        // after the frame below, which applies to any variant.
        if(variant == 1 && showEffect) {
            if(stepIndex == 6) {
                graphics.setClip(drawX + 22, drawY + 7, 10, 12);
                // Subtracting 18 and 13 puts the dust image's (18, 13) point at the clip corner,
                // so the 10x12 region from that point shows.
                graphics.drawImage(game.dustImage, drawX + 22 - 18, drawY + 7 - 13, 20);
            }
            if(stepIndex == 7) {
                graphics.setClip(drawX + 50, drawY + 1, 10, 12);
                graphics.drawImage(game.dustImage, drawX + 50 - 18, drawY + 1 - 13, 20);
                graphics.setClip(drawX + 23, drawY - 8, 15, 13);
                // Drawn at the clip corner, so the image's top-left 15x13 region shows.
                graphics.drawImage(game.dustImage, drawX + 23, drawY - 8, 20);
            }
            if(stepIndex == 8) {
                graphics.setClip(drawX + 5, drawY + 1, 10, 12);
                graphics.drawImage(game.dustImage, drawX + 5 - 18, drawY + 1 - 13, 20);
                graphics.setClip(drawX + 48, drawY - 8, 15, 13);
                graphics.drawImage(game.dustImage, drawX + 48, drawY - 8, 20);
                graphics.setClip(drawX + 19, drawY - 10, 15, 13);
                graphics.drawImage(game.dustImage, drawX + 19, drawY - 10 - 13, 20);
            }
            if(stepIndex == 9) {
                graphics.setClip(drawX + 1, drawY - 8, 15, 13);
                graphics.drawImage(game.dustImage, drawX + 1, drawY - 8, 20);
                graphics.setClip(drawX + 46, drawY - 10, 15, 13);
                graphics.drawImage(game.dustImage, drawX + 46, drawY - 10 - 13, 20);
                graphics.setClip(drawX + 16, drawY - 8, 15, 13);
                graphics.drawImage(game.dustImage, drawX + 16 - 15, drawY - 8, 20);
            }
            if(stepIndex == 10) {
                graphics.setClip(drawX, drawY - 10, 15, 13);
                graphics.drawImage(game.dustImage, drawX, drawY - 10 - 13, 20);
                graphics.setClip(drawX + 44, drawY - 8, 15, 13);
                graphics.drawImage(game.dustImage, drawX + 44 - 15, drawY - 8, 20);
            }
        }
        if(direction == 1) {
            // Drawing the sheet at (drawX - offsetX, drawY - offsetY) puts the frame's sheet
            // rectangle exactly at (drawX, drawY) inside the clip.
            graphics.setClip(drawX, drawY, widths[frameIndex], heights[frameIndex]);
            graphics.drawImage(game.spareImage, drawX - offsetX[frameIndex],
                    drawY - offsetY[frameIndex], 20);
            // The clip sits at the frame-relative auxDx, auxDy position, and the sheet is shifted
            // so the piece's rectangle fills it. Example: frame 4 maps to piece 4 at (0x97, 0x7c),
            // 12x22, placed at drawX+27, drawY-3.
            if(variant == 2 && auxIndex[frameIndex] != -1) {
                graphics.setClip(drawX + auxDx[frameIndex], drawY + auxDy[frameIndex],
                        auxWidths[auxIndex[frameIndex]], auxHeights[auxIndex[frameIndex]]);
                graphics.drawImage(game.spareImage, drawX
                        - auxOffsetX[auxIndex[frameIndex]] + auxDx[frameIndex],
                        drawY - auxOffsetY[auxIndex[frameIndex]] + auxDy[frameIndex], 20);
                // Extra pieces from fixed sheet rectangles, drawn when stepIndex is 2, 3, 6 or 7,
                // that is while the attack shows frames 9 and 4.
                if(state == 3) {
                    if(stepIndex == 2) {
                        graphics.setClip(drawX - 31, drawY - 14, 59, 44);
                        graphics.drawImage(game.spareImage, drawX - 31 - 164, drawY - 14, 20);
                    } else if(stepIndex == 3) {
                        graphics.setClip(drawX - 27, drawY + 1, 51, 29);
                        graphics.drawImage(game.spareImage, drawX - 27 - 113, drawY + 1 - 97, 20);
                    } else if(stepIndex == 6) {
                        graphics.setClip(drawX - 25, drawY - 7, 70, 36);
                        graphics.drawImage(game.spareImage, drawX - 25 - 43, drawY - 7 - 97, 20);
                    } else if(stepIndex == 7) {
                        graphics.setClip(drawX - 3, drawY + 3, 38, 23);
                        graphics.drawImage(game.spareImage, drawX - 3 - 113, drawY + 3 - 124, 20);
                    }
                }
            }
            // Dust for any variant with showEffect, keyed to stepIndex 3 to 9; each clip and sheet
            // shift follows the same pattern as above.
            if(showEffect) {
                if(stepIndex == 3) {
                    graphics.setClip(drawX + 22, drawY + 7, 10, 12);
                    graphics.drawImage(game.dustImage, drawX + 22 - 18, drawY + 7 - 13, 20);
                }
                if(stepIndex == 5) {
                    graphics.setClip(drawX + 50, drawY + 1, 10, 12);
                    graphics.drawImage(game.dustImage, drawX + 50 - 18, drawY + 1 - 13, 20);
                    graphics.setClip(drawX + 23, drawY - 8, 15, 13);
                    graphics.drawImage(game.dustImage, drawX + 23, drawY - 8, 20);
                }
                if(stepIndex == 6) {
                    graphics.setClip(drawX + 5, drawY + 1, 10, 12);
                    graphics.drawImage(game.dustImage, drawX + 5 - 18, drawY + 1 - 13, 20);
                    graphics.setClip(drawX + 48, drawY - 8, 15, 13);
                    graphics.drawImage(game.dustImage, drawX + 48, drawY - 8, 20);
                    graphics.setClip(drawX + 19, drawY - 10, 15, 13);
                    graphics.drawImage(game.dustImage, drawX + 19, drawY - 10 - 13, 20);
                }
                if(stepIndex == 7) {
                    graphics.setClip(drawX + 1, drawY - 8, 15, 13);
                    graphics.drawImage(game.dustImage, drawX + 1, drawY - 8, 20);
                    graphics.setClip(drawX + 46, drawY - 10, 15, 13);
                    graphics.drawImage(game.dustImage, drawX + 46, drawY - 10 - 13, 20);
                    graphics.setClip(drawX + 16, drawY - 8, 15, 13);
                    graphics.drawImage(game.dustImage, drawX + 16 - 15, drawY - 8, 20);
                }
                if(stepIndex == 8) {
                    graphics.setClip(drawX, drawY - 10, 15, 13);
                    graphics.drawImage(game.dustImage, drawX, drawY - 10 - 13, 20);
                    graphics.setClip(drawX + 44, drawY - 8, 15, 13);
                    graphics.drawImage(game.dustImage, drawX + 44 - 15, drawY - 8, 20);
                }
                if(stepIndex == 9) {
                    graphics.setClip(drawX + 1, drawY - 8, 15, 13);
                    graphics.drawImage(game.dustImage, drawX + 1 - 15, drawY - 8, 20);
                }
            }
            // For variant 3's second attack the clip is reset, then at stepIndex 1 or 2 a 75x60
            // sheet region is drawn over the frame and the method returns.
            if(variant == 3 && state == 13) {
                graphics.setClip(0, 0, 176, 208);
                if(stepIndex == 1) {
                    graphics.setClip(drawX - 35, drawY - 22, 75, 60);
                    graphics.drawImage(game.spareImage, drawX - 35 - 57, drawY - 22 - 68, 20);
                    return;
                } else if(stepIndex == 2) {
                    graphics.setClip(drawX - 32, drawY - 8, 75, 60);
                    graphics.drawImage(game.spareImage, drawX - 32 - 147, drawY - 8 - 149, 20);
                    return;
                }
            }
        } else {
            // facing right: draw mirrored
            graphics.setClip(drawX, drawY, widths[frameIndex], heights[frameIndex]);
            // The flip maps sheet x to width - x, so the frame's rectangle starts at getWidth() -
            // offsetX - width in the flipped image. Example: variant 1 frame 1, with offsetX 29
            // and width 26, on a sheet W wide starts at W - 55, so the sheet is drawn at drawX -
            // (W - 55).
            directGraphics.drawImage(game.spareImage, drawX - (game.spareImage.getWidth() -
                    offsetX[frameIndex] - widths[frameIndex]), drawY - offsetY[frameIndex], 20,
                    DirectGraphics.FLIP_HORIZONTAL);
            // The overlay's x is reflected within the frame: it sits at widths - auxDx - auxWidth
            // from drawX, and its sheet x is mirrored the same way as the frame's.
            if(variant == 2 && auxIndex[frameIndex] != -1) {
                graphics.setClip(drawX - auxDx[frameIndex] + widths[frameIndex] -
                        auxWidths[auxIndex[frameIndex]], drawY + auxDy[frameIndex],
                        auxWidths[auxIndex[frameIndex]], auxHeights[auxIndex[frameIndex]]);
                directGraphics.drawImage(game.spareImage, drawX -
                        (game.spareImage.getWidth() - auxWidths[auxIndex[frameIndex]] -
                                auxOffsetX[auxIndex[frameIndex]]) + widths[frameIndex] -
                        auxDx[frameIndex] - auxWidths[auxIndex[frameIndex]],
                        drawY - auxOffsetY[auxIndex[frameIndex]] + auxDy[frameIndex], 20,
                        DirectGraphics.FLIP_HORIZONTAL);
                // The same four extra pieces as the unflipped branch, with the sheet x mirrored by
                // subtracting each piece's width and sheet x from getWidth().
                if(state == 3) {
                    if(stepIndex == 2) {
                        graphics.setClip(drawX + 13, drawY - 14, 59, 44);
                        directGraphics.drawImage(game.spareImage, drawX -
                                (game.spareImage.getWidth() - 59 - 164) + 13, drawY - 14, 20,
                                DirectGraphics.FLIP_HORIZONTAL);
                    } else if(stepIndex == 3) {
                        graphics.setClip(drawX + 21, drawY + 1, 51, 29);
                        directGraphics.drawImage(game.spareImage, drawX -
                                (game.spareImage.getWidth() - 51 - 113) + 21, drawY + 1 - 97, 20,
                                DirectGraphics.FLIP_HORIZONTAL);
                    } else if(stepIndex == 6) {
                        graphics.setClip(drawX, drawY - 10, 70, 36);
                        directGraphics.drawImage(game.spareImage, drawX -
                                (game.spareImage.getWidth() - 70 - 43), drawY - 10 - 97, 20,
                                DirectGraphics.FLIP_HORIZONTAL);
                    } else if(stepIndex == 7) {
                        graphics.setClip(drawX, drawY, 38, 23);
                        directGraphics.drawImage(game.spareImage, drawX -
                                (game.spareImage.getWidth() - 38 - 113), drawY - 124, 20,
                                DirectGraphics.FLIP_HORIZONTAL);
                    }
                }
            }
            // Dust positions mirrored for the flipped frame, at the same stepIndex values as the
            // unflipped branch.
            if(showEffect) {
                if(stepIndex == 3) {
                    graphics.setClip(drawX + 20, drawY + 7, 10, 12);
                    graphics.drawImage(game.dustImage, drawX + 20 - 18, drawY + 7 - 13, 20);
                }
                if(stepIndex == 5) {
                    graphics.setClip(drawX - 2, drawY + 1, 10, 12);
                    graphics.drawImage(game.dustImage, drawX - 2 - 18, drawY + 1 - 13, 20);
                    graphics.setClip(drawX + 20, drawY - 8, 15, 13);
                    graphics.drawImage(game.dustImage, drawX + 20, drawY - 8, 20);
                }
                if(stepIndex == 6) {
                    graphics.setClip(drawX + 43, drawY + 1, 10, 12);
                    graphics.drawImage(game.dustImage, drawX + 43 - 18, drawY + 1 - 13, 20);
                    graphics.setClip(drawX - 5, drawY - 8, 15, 13);
                    graphics.drawImage(game.dustImage, drawX - 5, drawY - 8, 20);
                    graphics.setClip(drawX + 21, drawY - 10, 15, 13);
                    graphics.drawImage(game.dustImage, drawX + 21, drawY - 10 - 13, 20);
                }
                if(stepIndex == 7) {
                    graphics.setClip(drawX + 32, drawY - 8, 15, 13);
                    graphics.drawImage(game.dustImage, drawX + 32, drawY - 8, 20);
                    graphics.setClip(drawX - 6, drawY - 10, 15, 13);
                    graphics.drawImage(game.dustImage, drawX - 6, drawY - 10 - 13, 20);
                    graphics.setClip(drawX + 23, drawY - 8, 15, 13);
                    graphics.drawImage(game.dustImage, drawX + 23 - 15, drawY - 8, 20);
                }
                if(stepIndex == 8) {
                    graphics.setClip(drawX + 40, drawY - 10, 15, 13);
                    graphics.drawImage(game.dustImage, drawX + 40, drawY - 10 - 13, 20);
                    graphics.setClip(drawX - 5, drawY - 8, 15, 13);
                    graphics.drawImage(game.dustImage, drawX - 5 - 15, drawY - 8, 20);
                }
                if(stepIndex == 9) {
                    graphics.setClip(drawX + 38, drawY - 8, 15, 13);
                    graphics.drawImage(game.dustImage, drawX + 38 - 15, drawY - 8, 20);
                }
            }
            // Mirrored pieces for variant 3's second attack; here the stepIndex 2 piece is 69x30.
            if(variant == 3 && state == 13) {
                graphics.setClip(0, 0, 176, 208);
                if(stepIndex == 1) {
                    graphics.setClip(drawX + 17, drawY - 22, 75, 60);
                    directGraphics.drawImage(game.spareImage, drawX -
                            (game.spareImage.getWidth() - 75 - 57) + 17, drawY - 22 - 68, 20,
                            DirectGraphics.FLIP_HORIZONTAL);
                } else if(stepIndex == 2) {
                    graphics.setClip(drawX + 20, drawY - 8, 69, 30);
                    directGraphics.drawImage(game.spareImage, drawX -
                            (game.spareImage.getWidth() - 69 - 147) + 20, drawY - 8 - 149, 20,
                            DirectGraphics.FLIP_HORIZONTAL);
                }
            }
        }
    }
}
