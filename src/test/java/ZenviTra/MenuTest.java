/*
 * Tests the intro and the main menu, the settings and help screens, and leaving with the right
 * soft key. The methods run in name order because they share one MIDlet: a_ must come first to see
 * the intro before anything skips it, and c_ exits the game, so it comes last.
 */
package ZenviTra;

import static ZenviTra.Host.*;
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @Test
    public void a_theIntroLoadsAndScrollsUntilKeyOneSkipsToTheMenu() {
        start();
        final IntroScreen intro = midlet.splashScreen;
        assertSame(intro, current());
        waitFor(new Condition() {
            public boolean holds() {
                // Waits until the intro has reached its scrolling stage, then checks that loading
                // has counted up to 9.
                return intro.stage == 3 && intro.scrollTick > 2;
            }
        });
        assertEquals(9, intro.progress);
        press('1');
        waitFor(new Condition() {
            public boolean holds() {
                return current() instanceof MainMenuCanvas;
            }
        });
        final MainMenuCanvas menu = midlet.mainScreen;
        press(DOWN);
        waitFor(new Condition() {
            public boolean holds() {
                return menu.selected == 1;
            }
        });
        press(UP);
        waitFor(new Condition() {
            public boolean holds() {
                return menu.selected == 0;
            }
        });
        // UP on the first entry does nothing. After 200 ms the target is still 0.
        press(UP);
        sleep(200);
        assertEquals(0, menu.target);
    }

    @Test
    public void b_settingsAndHelpOpenAndGoBack() {
        choose(3);
        OptionsScreen options = midlet.optionsScreen;
        assertSame(options, current());
        // One FIRE changes the first setting, and DOWN then FIRE changes the second.
        key(FIRE);
        assertFalse(midlet.soundEnabled);
        key(DOWN);
        key(FIRE);
        assertFalse(midlet.slowMode);
        key(SOFT_RIGHT);
        assertSame(midlet.mainScreen, current());
        choose(4);
        HelpScreen help = midlet.helpScreen;
        assertSame(help, current());
        key(DOWN);
        assertEquals(5, help.selectedRow);
        key(SOFT_RIGHT);
        assertSame(midlet.mainScreen, current());
    }

    @Test
    public void c_theRightSoftKeyExits() {
        menu();
        // Sent without sync, because the MIDlet is closing and there may be no display left to
        // queue on.
        display().keyPressed(SOFT_RIGHT);
        waitFor(new Condition() {
            public boolean holds() {
                return midlet.gameBoard.gameStop && !(current() instanceof SoftKeyCanvas);
            }
        });
    }
}
