/*
 * Stand-in for Nokia's com.nokia.mid.ui.FullCanvas, which no package registry serves. It is a
 * plain MIDP 2.0 Canvas in full-screen mode, so the phone's soft keys reach keyPressed as the key
 * codes -6 (left) and -7 (right), and, as on the phones it stands in for, the keypad's 2, 4, 6, 8
 * and 5 also give the game actions UP, LEFT, RIGHT, DOWN and FIRE.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Nokia's class also declares key-code constants such as KEY_SOFTKEY1 and KEY_SOFTKEY2. This stub
 * declares none.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }

    /**
     * Nokia's class does not override this method and leaves the keypad mapping to the phone. This
     * stub fixes 2, 4, 6, 8 and 5 on every device.
     */
    public int getGameAction(int keyCode) {
        switch (keyCode) {
            case KEY_NUM2: return UP;
            case KEY_NUM4: return LEFT;
            case KEY_NUM6: return RIGHT;
            case KEY_NUM8: return DOWN;
            case KEY_NUM5: return FIRE;
            default: return super.getGameAction(keyCode);
        }
    }
}
