/*
 * Hosts the game for all the tests. start launches MicroEmulator's Headless runner on a background
 * thread once per JVM, and every later call returns the same MIDlet. That makes game state carry
 * over between tests, which is why tests begin from menu, choose or newGame. Input goes through
 * the DisplayAccess of the current screen. sync waits for the event queue, settle waits for the
 * game's animations, and waitFor polls a Condition until it holds or 15 seconds pass.
 */
package ZenviTra;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's Headless host (once per test JVM) and drives it with keys
 * and taps sent to the current screen.
 */
class Host {
    /**
     * These negative codes are what the tests send for the arrows, fire and the two soft keys.
     * Digit keys are sent as their characters, for example '1'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /**
     * Set once by start and never cleared, so every test class in the JVM shares this single
     * MIDlet.
     */
    static DemonTower midlet;

    interface Condition {
        boolean holds();
    }

    static DemonTower start() {
        if (midlet == null) {
            Thread host = new Thread(new Runnable() {
                public void run() {
                    // The memory record store keeps saves only for this JVM, which is what lets
                    // SaveTest's ordered tests hand a save from one to the next.
                    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "ZenviTra.DemonTower"});
                }
            });
            // As a daemon thread, the host does not keep the JVM alive once the tests finish.
            host.setDaemon(true);
            host.start();
            // Display.getDisplay is asked only once the intro runs: asked earlier, it races startApp
            waitFor(new Condition() {
                public boolean holds() {
                    DemonTower started = (DemonTower) MIDletBridge.getCurrentMIDlet();
                    return started != null && started.splashScreen != null
                        && (started.splashScreen.thread != null || started.splashScreen.finished);
                }
            });
            midlet = (DemonTower) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    static void waitFor(Condition condition) {
        // Polls every 20 ms. If the condition still fails after 15 seconds, the test fails with an
        // AssertionError and does not hang.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Waits until the host has handled the events sent so far. */
    static void sync() {
        // A one-element array, because the anonymous Runnable can only capture final locals but
        // still needs to set the flag.
        final boolean[] done = new boolean[1];
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                done[0] = true;
            }
        });
        waitFor(new Condition() {
            public boolean holds() {
                return done[0];
            }
        });
    }

    static void press(int code) {
        display().keyPressed(code);
        sync();
    }

    static void release(int code) {
        display().keyReleased(code);
        sync();
    }

    /** Presses and releases a key, then waits until the game's animations are over. */
    static void key(int code) {
        press(code);
        release(code);
        settle();
    }

    static void keys(int code, int times) {
        for (int i = 0; i < times; i++) {
            key(code);
        }
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        sync();
        settle();
    }

    /**
     * Waits only while the game board is the current screen, and then until no message, fight,
     * door animation or floor title is running. The 30 ms pause that follows always happens, on
     * any screen.
     */
    static void settle() {
        final GameScreen game = midlet.gameBoard;
        if (game != null && current() == game) {
            waitFor(new Condition() {
                public boolean holds() {
                    return !game.showMessage && !game.fighting && !game.doorOpening && !game.showTitle;
                }
            });
        }
        sleep(30);
    }

    /** The main menu, after the intro has been skipped with key 1. */
    static MainMenuCanvas menu() {
        start();
        // While the intro is showing, key 1 is only sent after gameBoard exists.
        if (current() instanceof IntroScreen) {
            waitFor(new Condition() {
                public boolean holds() {
                    return midlet.gameBoard != null;
                }
            });
            display().keyPressed('1');
        } else if (current() != midlet.mainScreen) {
            midlet.startMainScreen();
        }
        waitFor(new Condition() {
            public boolean holds() {
                return current() instanceof MainMenuCanvas;
            }
        });
        return midlet.mainScreen;
    }

    /** Moves the main menu's selector to entry and chooses it. */
    static void choose(int entry) {
        final MainMenuCanvas menu = menu();
        // Each press moves one entry. The next press waits until selected has reached target, so
        // no press is lost while the selector is still moving.
        while (menu.selected != entry) {
            display().keyPressed(menu.selected < entry ? DOWN : UP);
            waitFor(new Condition() {
                public boolean holds() {
                    return menu.selected == menu.target;
                }
            });
        }
        display().keyPressed(FIRE);
        // Done once no entry is active any more and the menu has given way to the chosen screen.
        waitFor(new Condition() {
            public boolean holds() {
                return menu.activeIndex == -1 && current() != menu;
            }
        });
    }

    /** A new game from the main menu, in fast or slow mode, once its floor title is gone. */
    static GameScreen newGame(boolean slow) {
        choose(0);
        // The speed is set after the game has started, so it takes effect from the first move.
        midlet.slowMode = slow;
        settle();
        return midlet.gameBoard;
    }

    /** Puts the hero on cell row, col of level, loading the level if it is new. */
    static GameScreen at(int level, int row, int col) {
        GameScreen game = midlet.gameBoard;
        // Clears the hero's old cell to floor (code 1), so he is not left standing in two places.
        game.map[game.level][game.row][game.col] = 1;
        game.level = level;
        game.levelLoader.loadLevel(false);
        // Raises topFloor so that the floor counts as reached, which the floor jump screen reads.
        game.topFloor = Math.max(game.topFloor, level);
        game.row = row;
        game.col = col;
        // Code 125 marks the hero's cell. Setting lastRow and lastCol to -1 makes the next paint
        // redraw everything.
        game.map[level][row][col] = 125;
        game.lastRow = game.lastCol = -1;
        game.needsRepaint = true;
        game.refresh();
        return game;
    }
}
