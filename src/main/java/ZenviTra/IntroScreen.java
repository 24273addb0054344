/*
 * Shows a timed intro sequence and drives initial loading on a background thread. paint draws
 * whatever stage selects and, on its first call, starts run. run moves stage from the logo (0) to
 * the artwork (1) to a progress bar (2) with 750 ms pauses, calls the game's loading methods and
 * builds the 27 story lines, then enters stage 3 to scroll and brighten the story every 100 ms.
 * The thread writes stage, progress, scrollTick, color and storyLines while paint reads them, and
 * finished, set by run or by the '1' key, ends the scroll. After the loop, run calls
 * game.restoreScreen and drops its image and game references.
 */
package ZenviTra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IntroScreen extends SoftKeyCanvas implements Runnable {
    /**
     * Created by the first paint that finds it null while finished is false. run clears it at its
     * end, and because finished is then normally true, paint does not start a second thread.
     */
    Thread thread = null;
    /**
     * Raised by run once the story has scrolled off, or by keyPressed on '1'. It ends the scroll
     * loop and blocks thread creation in paint.
     */
    boolean finished = false;
    /**
     * Number of filled progress blocks out of 9. The bar is drawn only in stage 2, and a value of
     * 9 or more forces a full-width fill.
     */
    int progress = 0;
    DemonTower game;
    /**
     * Selects what paint draws: 0 is the logo and slogan, 1 the loading artwork, 2 the progress
     * bar and 3 the scrolling story. 4 matches no branch, so paint draws nothing.
     */
    int stage = 0;
    /**
     * Advanced once per 100 ms in stage 3, and each tick moves the story up 2 pixels.
     */
    int scrollTick = 0;

    int[] colorStart = new int[3];
    /**
     * RGB of the story text, read by paint and raised by run. Starting from (0, 100, 100), green
     * and blue gain 10 per tick and clamp at 255: after 15 ticks they are 250, and the 16th tick
     * gives 260, which is clamped to 255.
     */
    int[] color = new int[3];

    int scrollStep = 6;
    /**
     * Starting y of the first story line, four line heights down inside the 100-pixel story
     * window. With fontHeight 12 it is 48.
     */
    int scrollStart = 0;

    String[] storyLines;
    Image logo;
    Image slogan;
    Image loadingBg;
    Image character;

    public IntroScreen(DemonTower game) {
        this.game = game;
        colorStart[0] = color[0] = 0;
        colorStart[1] = color[1] = 100;
        colorStart[2] = color[2] = 100;
        initFont();
        scrollStep = 100 / fontHeight;
        scrollStart = fontHeight * 4;
    }

    public void paint(Graphics g) {
        try {
            // needsRepaint is only ever raised in this class, so once game.isWaiting() has
            // reported true it stays set for later paints.
            if (!needsRepaint) {
                needsRepaint = game.isWaiting();
            }
            if (stage < 2) {
                // Images load lazily on the first paint. A failed load is swallowed and leaves the
                // field null.
                if (logo == null) {
                    try {
                        logo = Image.createImage("/monternet.png");
                        slogan = Image.createImage("/slogan.png");
                    } catch (Exception e) {
                    }
                }
                // The stage 1 artwork is loaded only once run has moved to stage 1, and the logo
                // images stay held until run ends.
                if (stage == 1 && loadingBg == null) {
                    try {
                        loadingBg = Image.createImage("/bbox50.png");
                        character = Image.createImage("/zhangShen.png");
                    } catch (Exception e) {
                    }
                }
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);
                if (stage == 0) {
                    // Centres the logo, a 10-pixel gap and the slogan above bottomMargin. With
                    // bottomMargin 200, logo height 60 and slogan height 20, the logo starts at y
                    // 55 and the slogan at y 125.
                    int centerY = (bottomMargin - logo.getHeight()- slogan.getHeight() - 10) / 2;
                    int centerX = (screenWidth - logo.getWidth()) / 2;
                    g.drawImage(logo, centerX, centerY, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(slogan, centerX, centerY + logo.getHeight() + 10,
                                Graphics.TOP | Graphics.LEFT);

                } else {
                    g.drawImage(loadingBg, 0, 0,
                                Graphics.TOP | Graphics.LEFT);
                    // Centred horizontally and placed 20 pixels below the vertical centre of the
                    // area above bottomMargin.
                    g.drawImage(character,
                                (screenWidth - character.getWidth()) / 2,
                                20 + (bottomMargin - character.getHeight()) / 2,
                                Graphics.TOP | Graphics.LEFT);
                  
                }
                
            } else if (stage == 2) {
                if (!needsRepaint) {
                    needsRepaint = game.isWaiting();
                }
                // The background is stored on game, so it outlives this screen. If loading fails
                // it stays null, and the white-screen colours below are chosen.
                if (game.backgroundImage == null) {
                    try {
                        game.backgroundImage = Image.createImage("/C1.png");
                    }
                    catch (Exception e) {
                    }
                }

                // The message appears only when a repaint is requested, while the frame and bar
                // below are drawn on every stage 2 paint.
                if (needsRepaint) {
                    if (game.backgroundImage == null) {
                        g.setColor(255, 255, 255);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                    }
                    else {
                        game.paintBackground(g);
                    }
                    g.setColor(255, 255, 0); // 黄
                    String s = "装载中，请稍等...";
                    int centerX = (screenWidth - font.stringWidth(s)) / 2;
                    int centerY = (screenHeight - fontHeight) / 2;
                    g.drawString(s, centerX, centerY, Graphics.TOP | Graphics.LEFT);
                }

                // Uses a black frame with a blue fill over plain white, and a green frame with a
                // white fill over the background image.
                if (game.backgroundImage == null) {
                    g.setColor(0, 0, 0);
                }
                else {
                    g.setColor(128, 255, 0);
                }
                // 画进度条框
                int centerY = (screenHeight - fontHeight) / 2 + fontHeight + 10;
                g.drawRect(5, centerY, screenWidth - 10, 12);
                // 画进度
                int block = (screenWidth - 10) / 9;
                if (game.backgroundImage == null) {
                    g.setColor(0, 0, 255);
                }
                else {
                    g.setColor(255, 255, 255);
                }
                int barWidth = (progress * block - 1);
                // Integer division leaves a gap at 9 blocks (9 * 18 - 1 = 161 against 165 free
                // pixels), so the last step fills the full width inside the frame.
                if (progress >= 9) {
                    barWidth = screenWidth - 10 - 1;
                }
                g.fillRect(6, centerY + 1, barWidth, 11);
            }
            else if (stage == 3){
                // Falls back to dark green above bottomMargin until run has assigned
                // menuBackground.
                if (game.menuBackground != null) {
                    g.drawImage(game.menuBackground, 0, 0,
                                Graphics.TOP | Graphics.LEFT);
                }
                else {
                    g.setColor(0, 64, 0);
                    g.fillRect(0, 0, screenWidth, bottomMargin);
                }
                // storyLines is built before stage 3 is set, and this check also covers paints
                // after run has cleared it.
                if (storyLines != null) {
                    // Story text is clipped to the top 100 pixels. Only lines whose top lies from
                    // -fontHeight up to below 100 are drawn, so partly visible lines still appear.
                    g.setClip(0, 0, screenWidth, 100);
                    g.setColor(color[0], color[1], color[2]);
                    // With scrollStart 48, fontHeight 12 and tick 30, the first line sits at y -12
                    // and is just skipped.
                    int y = scrollStart - scrollTick * 2;
                    // The bound 27 must match the length of storyLines built in run and the end
                    // test there.
                    for(int i = 0; i < 27; ++i){
                        if (y >= -fontHeight &&
                        y < 100) {
                            g.drawString(storyLines[i], 0, y,
                                         Graphics.TOP | Graphics.LEFT);
                        }
                        y += fontHeight;
                    }

                    // The clip is widened again because the skip hint sits at bottomMargin -
                    // fontHeight, which is outside the story window when that value exceeds 100.
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setColor(0, 255, 128); // mint green
                    String txt = "<按1键跳过>";
                    g.drawString(txt,
                                 (screenWidth - font.stringWidth(txt)) / 2,
                                 bottomMargin - fontHeight,
                                 Graphics.TOP | Graphics.LEFT);
                }
            }
            // The sequence starts from paint rather than the constructor, so nothing advances
            // until paint is first called.
            if (thread == null && !finished) {
                thread = new Thread(this);
                thread.start();
            }
        }
        catch (Exception e) {
        }
    }

    public void run() {
        try {
            // Stages 0 and 1 each stay on screen for 750 ms.
            Thread.sleep(750);
            stage = 1;
            refresh();
            Thread.sleep(750);

            stage = 2;
            // Loading then runs on this thread while paint shows the stage 2 bar. setProgress is
            // public, so other code can advance the bar in between.
            refresh();

            // 装载逻辑
            game.ensureMainScreen();
            game.ensureGameBoard();
            
            game.menuBackground = Image.createImage("/CD_BG.png");
            // Exactly 27 lines, matching the fixed bound used by paint and the end test below.
            storyLines = new String[27];
						storyLines[0] = "在很久很久以前，在遥远";
						storyLines[1] = "的西方大地上，有这样一";
						storyLines[2] = "个王国：王国虽然小，但";
						storyLines[3] = "全国人民却非常快乐地生";
						storyLines[4] = "活着。";
						storyLines[5] = "突然有一天，天空中飞来";
						storyLines[6] = "一群可怕的怪物，它们来";
						storyLines[7] = "到皇宫，抢走国王唯一的";
						storyLines[8] = "女儿。";
						storyLines[9] = "第二天，国王向全国下达";
						storyLines[10] = "了紧急命令：有谁能将公";
						storyLines[11] = "主救回来，就将王位让给";
						storyLines[12] = "他。";
						storyLines[13] = "于是，全国的勇士们出发";
						storyLines[14] = "了，他们的足迹遍及了全";
						storyLines[15] = "国的每一个角落。可是，";
						storyLines[16] = "一个月过去了，一点线索";
						storyLines[17] = "都没有。";
						storyLines[18] = "终于，在国王下达命令的";
						storyLines[19] = "第31天，一位从远方归来";
						storyLines[20] = "的人说，在海边的一座小";
						storyLines[21] = "岛上，看到一群怪物出现";
						storyLines[22] = "过。";
						storyLines[23] = "这一次，勇士们又出发了";
						storyLines[24] = "......";
						storyLines[25] = "不过，据说这一次，没有";
						storyLines[26] = "一个勇士活着回来过......";

            // Fills the bar before switching to the story.
            setProgress(9);

            Thread.sleep(10);

            stage = 3;
            // Resetting scrollTick starts the story at scrollStart.
            scrollTick = 0;
            refresh();

            // If the '1' key was pressed during loading, finished is already true, so this loop is
            // skipped and restoreScreen follows at once.
            while (!finished) {
                Thread.sleep(100);
                if (color[1] < 255) {
                    int temp = color[1];
                    temp += 10;
                    if (temp > 255) {
                    	temp = 255;
                    }
                    color[1] = temp;
                }
                if (color[2] < 255) {
                    int temp = color[2];
                    temp += 10;
                    if (temp > 255) {
                    	temp = 255;
                    }
                    color[2] = temp;
                }
                scrollTick++;
                refresh();
                // Ends once the bottom of the last line is above y 0. With scrollStart 48 and
                // fontHeight 12 the test value is 372 - 2 * scrollTick, which is negative from
                // tick 187, about 19 seconds in.
                if (scrollStart - scrollTick * 2 + fontHeight * 27 < 0) {
                    stage = 4;
                    finished = true;
                }
            }
            // Reached only when no exception escaped the steps above.
            game.restoreScreen();
        }
        catch (Exception ex) {
        }
        // These run after the try, on normal exit or after a swallowed exception, and drop the
        // image references and the game link.
        storyLines = null;
        logo = null;
        slogan = null;
        loadingBg = null;
        character = null;
        game = null;
        thread = null;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        refresh();
    }

    protected void keyPressed(int keyCode) {
        // Every key bumps game.keyPresses; only '1' skips.
        game.keyPresses++;
        // keyCode is compared with the character '1', code 49, which is the MIDP code for the 1
        // key. Setting stage 4 blanks paint output at once, while run ends at its next check.
        if (keyCode == '1') {
            stage = 4;
            finished = true;
        }
    }

}
