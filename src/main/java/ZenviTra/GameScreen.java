/*
 * Runs the main play screen of a tower-climbing game and holds the whole game state in fields that
 * the helper objects built in the constructor share: each helper gets this screen and reads or
 * changes those fields. paint shows either a floor title, or a status bar and map followed by at
 * most one overlay (door, message, fight, talk or shop) and the pop-up menu. The first paint that
 * gets past the ending check starts a thread that calls gameTicker.tick about every 100 ms until
 * gameStop is set. Keys go to KeyHandler, taps go to ShopHandler or PlayerMover, and soft-key
 * commands go through dispatchCommand.
 */
package ZenviTra;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends SoftKeyCanvas implements Runnable {
	DemonTower midlet;
	
	String [] menuItems;
	boolean menuOpen = false;
	/**
	 * Starts at 5, but init sets it to 0, and opening the menu sets it to 3, the last of the four
	 * menu items.
	 */
	int menuCursor = 5;
	
	/**
	 * Created on the first paint that reaches the thread check at the end of paint, and started
	 * only once, because it is never set back to null.
	 */
	Thread gameTask = null; //游戏线程
	/**
	 * Read by run only between ticks, so setting it ends the loop within about one 100 ms sleep
	 * plus one tick.
	 */
	boolean gameStop = false; //是否停止游戏
    public int level = 0;
    public boolean showTitle = true;
    public long animStart = 0;
    public int animFrame = 0;
    public int lastFrame = 0;
    /**
     * Floor tiles indexed by map code. Codes below 50 are looked up here directly, and index 1 is
     * also the plain floor used to erase the hero and the door cell.
     */
    public Image[] mapTileImages = new Image[31];
    /**
     * Monster sprites by shifted map code, each with two animation frames chosen by animFrame.
     */
    public Image[][] monsterImages = new Image[32][2];
    public Image[][] npcImages = new Image[6][2];
    /**
     * Hero sprites by heroType, each with three frames: 0 is standing, and 1 and 2 are the walking
     * frames (animFrame + 1).
     */
    public Image[][] heroImages = new Image[4][3];
    public Image bgImage;
    /**
     * Door halves: row doorType-2, column 0 for the left half and 1 for the right half.
     */
    public Image[][] doorImages = new Image[4][2];
    public Image[] objectImages = new Image[4];
    public Image versusImage, winImage;
    
    Image iconStrip;
    
    public boolean resourcesLoaded = false;
	/**
	 * Static, so every GameScreen shares them and other classes can read them without an instance.
	 * init puts them back to 1000, 10 and 10.
	 */
	public static int hp = 1000, attack = 10, defense = 10;
	public int coins = 0, experience = 0;
	public int heroType = 2;
	public int heroAnimFrame = 0;
	public boolean heroMoving = false;
	public boolean showMessage = false;
	
	/**
	 * Set back to -1 by init.
	 */
	public int messageTimeout = -1;
	public String messageText = "";
	public boolean doorOpening = false;
	/**
	 * doorX and doorY are pixel positions, because paint clips to them directly.
	 */
	public int doorType, doorX, doorY;
	public int projectileStartX, projectileStartY;
	public boolean fighting = false;
	public boolean winSeen = false;
	/**
	 * monsterId holds the map code (50 to 99) of the monster being fought. The fight panel
	 * subtracts 50 to look up its attack and defense in GameData.
	 */
	public int monsterId = -1,monsterHp=0;
	
	
	public int projectileDx, projectileDy;
    
    public boolean talking = false;
    /**
     * One entry per dialogue line, each with two text strings. dialogSpeakers has one value per
     * line, and dialogLine picks the entry that paint shows.
     */
    public String[][] dialogText = new String[0][2];
    public int[] dialogSpeakers = new int[0];
    public int dialogLine = 0;
    /**
     * Chooses the talk layout in paint: 100 and above is an NPC (npcImages[dialogId-100]), 80 to
     * 99 is a boss shown with a monster sprite, and 16 or 26 is an item tile shown from
     * mapTileImages.
     */
    public int dialogId = -1;
    public String[][] choiceMessages = null;
    public int[] choiceSingle;
    public String[][] shopItemNames = null;
    public int[] shopItemCounts;
    public String[][] shopItemTips = null;
    public int[] shopItemMax;
    public String[][] sceneLines = null;
    public int[] sceneSpeakers;
    public String[][] endLines = null;
    public int[] endSpeakers;
    public boolean shopOpen = false;
    /**
     * shopMode is the NPC map code of the open shop (101, 102 or 104 in paint). The dialog fields
     * are pixel geometry, shopCursor is the selected option row, and paint sets itemsTop to the y
     * of the first option.
     */
    public int shopMode, dialogLeft, dialogTop, dialogWidth, dialogHeight,
                shopCursor = 0, itemsTop = 0;
    /**
     * True only for the 150 ms flash in dispatchCommand, during which paint draws the selected
     * shop option in cyan.
     */
    public boolean pressBusy = false;
    /**
     * The two header lines of the shop box, drawn one per line in grey.
     */
    public String[] shopText = new String[2];
    /**
     * Four option labels. The last one is never greyed out by the affordability check in paint.
     */
    public String[] shopOptions = new String[4];
    public boolean dialogShown = false;
    public boolean dialogDone = false;
    public boolean actionPending = false;
    
    public int hintDelay = 0;
    
    public int resultLevel = 0;
    /**
     * Four counters shown in the status bar with icons 6 to 9. The level-index-11 shop also checks
     * keys[i] against option i.
     */
    public int[] keys = new int[4];
    
    /**
     * row is the hero's horizontal cell (the first map index) and col is the vertical one.
     * drawnRow and drawnCol are the cell where paint last drew the hero.
     */
    public int row, col, drawnRow, drawnCol;
    
    /**
     * One entry per level, each indexed [row][col] over the 11 by 10 grid.
     */
    public byte[][][] map = new byte[20][][];
    /**
     * mapRows counts cells across the screen (the first index) and mapCols counts cells down it,
     * so the map is 165 by 150 pixels at tileSize 15.
     */
    public static int mapRows = 11, mapCols = 10;
    
    /**
     * Every map and overlay position is a multiple of this; icons in iconStrip are the same 15-pixel
     * width.
     */
    public int tileSize = 15; //格子大小
    public int topBarHeight = 32; //顶部信息栏高度
    /**
     * Set once in the constructor. mapLeft centres the map horizontally, and mapTop places it just
     * under the status bar.
     */
    public int mapLeft, mapTop, mapPixelWidth, mapPixelHeight;
    
    boolean gameActive = true;
    boolean heroRepaint = false;
    /**
     * The direction and fire flags are all cleared together by resetKeys.
     */
    int keyUp = 0;
    int keyDown = 0;
    int keyLeft = 0;
    int keyRight = 0;
    int keyFire = 0;

	boolean shopBuy = false;
	boolean showMoreTxt = false;
    boolean ending = false;
    
    String [] itemIndex;
    boolean ini = false;
    
    String msg="";
   
    boolean newStage = false;

    ResultScreen resultScreen;
    ChoiceHandler dialog;
    GameData gameData;
    ImageLoader imageLoader;
    LevelLoader levelLoader;
    ShopHandler shopHandler;
    GameTicker gameTicker;
    PlayerMover playerMover;
    KeyHandler keyHandler;
    
    public int stepCount = 0;
    /**
     * Copied once from the inherited screen size when this object is created, so later changes to
     * screenWidth or screenHeight do not reach the layout.
     */
    int canvasWidth = screenWidth, canvasHeight = screenHeight;
    public boolean over, showEnding, saving, selecting, bossTaunted, rescued, hasManual, hasFloorJump;
    public int topFloor, moves, tickCount, waitTicks, direction, doorRow, doorCol, monsterRow, monsterCol,
            spawnRow, spawnCol, shopCount, newItemId;
    public Image pickupImage;
    public String[] creditLines;
    public String[][] fairyText, itemHelpText, jumpHelpText, elderText, merchantText;
    public int[] fairySpeakers, itemHelpSpeakers, jumpHelpSpeakers, elderSpeakers, merchantSpeakers;
    int menuX;
    int menuY;
    int menuW;
    int menuH;
    /**
     * The map cell last tapped, or -1 when there is none. While the hero is not on it, paint sets
     * heroRepaint so the hero is redrawn each frame.
     */
    int lastRow = -1;
    int lastCol = -1;
    
    /**
     * The left soft key shows menuCommand or selectCommand, and the right one shows backCommand or
     * blankCommand. dispatchCommand tells them apart by identity.
     */
    Item menuCommand;
    Item backCommand;
    Item selectCommand;
    Item blankCommand;
    
    public GameScreen(DemonTower midlet){
    	this.midlet = midlet;
    	menuCommand = new Item("菜单",4,1);
		backCommand = new Item("返回",4,2);
		selectCommand = new Item("选择",4,1);
		blankCommand = new Item("    ",4,2);
		setLeftCommand(menuCommand);
		setRightCommand(backCommand);
		// With tileSize 15 this gives 11*15 = 165 pixels across and 10*15 = 150 down. For example,
		// on a 176-pixel-wide canvas mapLeft = (176-165)/2 = 5.
		mapPixelWidth = tileSize*mapRows; //横向
        mapPixelHeight = tileSize*mapCols; //纵向
    	mapLeft = ( canvasWidth-mapPixelWidth)/2; //地图左边界，居中
        mapTop = topBarHeight; //地图上边界，信息栏下方
        animStart = System.currentTimeMillis();
        
        initFont();	//初始化字库
        // The shop dialog is full width and six font lines plus 15 pixels tall, so with a 12-pixel
        // font it is 87 pixels high.
        dialogWidth = canvasWidth;
        dialogHeight = 6 * fontHeight + 15;
        dialogLeft = ( canvasWidth-dialogWidth)/2;
        // Game data is loaded before any level, because the fight panel later reads monster stats
        // from GameData.
        gameData = new GameData();
        gameData.load();
        midlet.splashScreen.setProgress(4);
        // levelLoader must exist before init(true), because init loads the first level through it.
        levelLoader = new LevelLoader(midlet,this);
        init(true); //初始化
        // If the strip fails to load, the exception is swallowed and iconStrip stays null.
        try {
            iconStrip = Image.createImage("/all.png");
        } catch (Exception e) {}
        // The helpers are built after init(true) has loaded the first level. Each one keeps this
        // screen, so they all see the same fields.
        imageLoader = new ImageLoader(midlet,this);
        imageLoader.loadImages();
        resultScreen = new ResultScreen(midlet,this);
        dialog = new ChoiceHandler(midlet,this);
        shopHandler = new ShopHandler(midlet,this);
        gameTicker = new GameTicker(midlet,this);
        playerMover = new PlayerMover(midlet,this);
        keyHandler = new KeyHandler(midlet,this);
    }// 初始化结束

    //禁按键
    public void resetKeys() {
        // Clears every key flag and stops the walking animation. keyReleased calls this on any key
        // release.
        keyFire = 0;
        keyDown = 0;
        keyUp = 0;
        keyLeft = 0;
        keyRight = 0;
        heroMoving = false;
    }// nullKey()

    /**
     * Resets all game state to a new game, including the static hp, attack and defense. The map is
     * emptied into 20 level slots; a true load puts the first level into it again. Any exception ends
     * the reset part-way without being reported.
     */
    public void init(boolean load) {
    	try {
    		// The assignments run in order, so an exception part-way leaves the earlier fields
    		// reset and the later ones unchanged.
    		this.gameActive = true;
    		this.menuOpen = false;
    		this.menuCursor = 0;
            level = 0;
            showTitle = true;
            animStart = System.currentTimeMillis();
            animFrame = 0;
        	GameScreen.hp = 1000;
        	GameScreen.attack = 10;
        	GameScreen.defense = 10;
            this.coins = 0;
            this.experience = 0;
            this.heroType = 2;
            this.heroAnimFrame = 0;
            this.heroMoving = false;
            this.showMessage = false;
            this.messageTimeout = -1;
            this.messageText = "";
            this.doorOpening = false;
            this.fighting = false;
            this.winSeen = false;
            this.monsterId = -1;
            this.monsterHp = 0;
            this.talking = false;
            this.stepCount = 0;
            this.resultLevel = 0;
            this.dialogShown = false;
            this.dialogDone = false;
            this.actionPending = false;
            this.hintDelay = 0;
            this.resourcesLoaded = false;
            this.shopOpen = false;
            this.shopBuy = false;
            this.showMoreTxt = false;
            this.ending = false;
            // A new array starts all four counters at zero.
            this.keys = new int[4];
        	// Each of the 20 level slots is null until LevelLoader fills it. paint reads
        	// map[level], so the current level must be loaded before the map is drawn.
        	this.map = new byte[20][][];
        	this.topFloor = 0;
        	this.hasManual = this.hasFloorJump = this.bossTaunted = this.rescued = this.over = false;
        	if (load) {
                levelLoader.loadLevel(true);
            }
            this.ini = false;
            this.lastCol = -1;
            this.lastRow = -1;
            // Only a hint to the VM to collect the old map and state.
            System.gc();
        } catch (Exception e) {}
    }// init()

	//绘制开始
    public void paint(Graphics g) {
        // The ending screen replaces the whole game view. This early return also skips super.paint
        // and the thread start below.
        if (ending) {
            midlet.paintEnding(g);
            return;
        }
        try {
            if (showTitle) {
                // 显示标题
                g.setColor(0); //黑色
                g.fillRect(0,0,canvasWidth,canvasHeight);
                g.setColor(255,255,255);
                String title = "魔塔";
                // The game title and "floor N" (level + 1) are centred at y = 75 and y = 105 on a
                // black screen.
                g.drawString(title,(canvasWidth-this.font.stringWidth(title))/2, 75, Graphics.LEFT|Graphics.TOP);
                String levelStr = "第" + (level + 1) + "层";
                g.drawString(levelStr, (canvasWidth-this.font.stringWidth(levelStr))/2, 105, Graphics.LEFT|Graphics.TOP);
            }
            else {//正式开始游戏
            	int i=0,j=0;
                // A full map redraw is requested by the inherited needsRepaint flag or by
                // midlet.isWaiting(). Once set, the flag stays set until this paint clears it.
                if (!this.needsRepaint) {
                    this.needsRepaint = midlet.isWaiting();
                }
                if (!menuOpen){
                // A full redraw is cancelled while a fight or a message is up, so the map is not
                // painted over the overlay.
                if (this.fighting || this.showMessage) this.needsRepaint = false;
                if (this.needsRepaint) {
	                if (this.bgImage == null) {
	                    try {
	                        this.bgImage = Image.createImage("/BB.png");
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                }
	                // The background image is tiled across the status bar only. For example, a
	                // 20-pixel-high image needs 32/20 + 1 = 2 rows, and the clip hides the
	                // overflow.
	                g.setClip(0,0,canvasWidth, this.topBarHeight);
	                if (bgImage != null) {
	                	int bgX=0,bgY=0;
	                	int w = bgImage.getWidth(), h = bgImage.getHeight();
	                	int m = topBarHeight/h+1;
	                	int n = canvasWidth/w+1;
		                for (i=0;i<m;i++) {
		                	bgX=0;
		                	for (j=0;j<n;j++) {
		                		g.drawImage(bgImage,bgX,bgY,Graphics.LEFT|Graphics.TOP);
		                		bgX+=w;
		                	}
		                	bgY+=h;
		                }
	                }
	                // The first stat row starts one pixel above the top. Each icon is centred on
	                // the text line by the (fontHeight-15)/2 offset.
	                int statX = 0,statY = -1;
	        		g.setClip(statX,statY,15,fontHeight);
	        		// iconStrip is a strip of 15-pixel icons. Clipping to a 15-wide box and drawing
	        		// the strip at x-15k shows icon k. Here k is 0; the next stats use 1, 2, 3,
	        		// and so on.
	        		g.drawImage(iconStrip, statX, statY+(fontHeight-15)/2, Graphics.LEFT|Graphics.TOP);
					g.setClip(0,0,canvasWidth,canvasHeight);
	        		g.setColor(125,185,255);
	        		g.drawString(String.valueOf(hp), 15, statY, Graphics.LEFT|Graphics.TOP);
	        		// HP, attack, defense and floor sit at x = 0, 55, 98 and 141 with icons 0 to
	        		// 3. The floor number is shown as level + 1.
	        		statX=55;
	        		g.setClip(statX,statY,15,fontHeight);
	        		g.drawImage(iconStrip, statX-15, statY+(fontHeight-15)/2, Graphics.LEFT|Graphics.TOP);
	        		g.setClip(0,0,canvasWidth,canvasHeight);
	        		g.setColor(125,185,255);
	        		g.drawString(String.valueOf(attack), statX+15, statY, Graphics.LEFT|Graphics.TOP);
	        		statX=98;
	        		g.setClip(statX,statY,15,fontHeight);
	        		g.drawImage(iconStrip, statX-30, statY+(fontHeight-15)/2, Graphics.LEFT|Graphics.TOP);
	        		g.setClip(0,0,canvasWidth,canvasHeight);
	        		g.setColor(125, 185, 255);
	        		g.drawString(String.valueOf(defense), statX+15, statY, Graphics.LEFT|Graphics.TOP);
	        		statX=141;
	        		g.setClip(statX,statY,15,fontHeight);
	        		g.drawImage(iconStrip, statX-45, statY+(fontHeight-15)/2, Graphics.LEFT|Graphics.TOP);
	        		g.setClip(0,0,canvasWidth,canvasHeight);
	        		g.setColor(125, 185, 255);
	        		g.drawString(String.valueOf(level+1), statX+17, statY, Graphics.LEFT|Graphics.TOP);
	        		// The second row starts half the bar height lower, at y = -1 + 16 = 15, and
	        		// holds coins (icon 4), experience (icon 5) and the four counters.
	        		statY+=topBarHeight/2;
	        		statX = 0;
	        		g.setClip(statX,statY,15,fontHeight);
	        		g.drawImage(iconStrip, statX-60, statY+(fontHeight-15)/2, Graphics.LEFT|Graphics.TOP);
	        		g.setClip(0,0,canvasWidth,canvasHeight);
	        		g.setColor(125,185,255);
	        		g.drawString(String.valueOf(coins), statX+15, statY, Graphics.LEFT|Graphics.TOP);
	        		statX=42;
	        		g.setClip(statX,statY,15,fontHeight);
	        		g.drawImage(iconStrip, statX-75, statY+(fontHeight-15)/2, Graphics.LEFT|Graphics.TOP);
	        		g.setClip(0,0,canvasWidth,canvasHeight);
	        		g.setColor(125,185,255);
	        		g.drawString(String.valueOf(experience), statX+15, statY, Graphics.LEFT|Graphics.TOP);
	        		statX=84;
	        		// For example, with keys[0] = 2: the icon is at x = 84, the text "2" is at 96,
	        		// and the next icon starts at 96 plus the width of "2".
	        		for (i=0; i<4; i++) {
		        		g.setClip(statX,statY,15,fontHeight);
		        		// The four counters use icons 6 to 9 of the strip: at i=0 the strip is
		        		// drawn at statX-90. Each value starts 12 pixels after its icon, and the next
		        		// icon follows right after the text width.
		        		g.drawImage(iconStrip, statX-(6+i)*15, statY+(fontHeight-15)/2, Graphics.LEFT|Graphics.TOP);
		        		g.setClip(0,0,canvasWidth,canvasHeight);
		        		statX+=12; 
		        		g.drawString(String.valueOf(keys[i]), statX, statY, Graphics.LEFT|Graphics.TOP);
		        		statX+=font.stringWidth(String.valueOf(keys[i]));
					}
	        		
                    g.setClip(0,0,canvasWidth,canvasHeight);
                    if (this.needsRepaint) {
                        int wallX = 0;
                        int wallY=0;
                        // Tile 0 fills the area around the map: first the strip below it from y =
                        // mapTop+150, then a column to the left of width mapLeft, then one
                        // tile-wide column to the right.
                        if (this.mapTileImages[0] != null) {
                            wallY = this.mapTop + mapPixelHeight;
                            wallX = 0;
                            g.setClip(0,wallY,canvasWidth,canvasHeight-this.mapTop-mapPixelHeight);
                            int m = canvasWidth/mapTileImages[0].getWidth()+1;
                            for (int a=0;a<m;a++) {
                            	g.drawImage(this.mapTileImages[0],wallX,wallY,Graphics.LEFT|Graphics.TOP);
                                wallX+=tileSize;
                            }
                            
                            // 绘制左右区域
                            g.setClip(0,this.mapTop,this.mapLeft,mapPixelHeight);
                            wallY = this.mapTop;
                            // The number of rows in the side columns comes from the inherited
                            // bottomMargin, and the clip cuts them off at the bottom of the map.
                            m = GameScreen.bottomMargin/mapTileImages[0].getHeight()+1;
                            for (int a=0;a<m;a++) {
                                g.drawImage(this.mapTileImages[0],0,wallY,Graphics.LEFT|Graphics.TOP);
                                wallY+=tileSize;
                            }
                            
                            wallX = this.mapLeft+mapPixelWidth;
                            wallY = this.mapTop;
                            g.setClip(wallX,this.mapTop,tileSize,mapPixelHeight);
                            for (int a=0;a<m;a++) {
                                g.drawImage(this.mapTileImages[0],wallX,wallY,Graphics.LEFT|Graphics.TOP);
                                wallY+=tileSize;
                            }
                        }
                        
                        // 绘制游戏地图
                        g.setClip(0,0,canvasWidth,canvasHeight);
                        int posY = this.mapTop;
                        // i walks down the 10 visible rows and j walks across the 11 columns, so
                        // cell (j,i) is drawn at mapLeft + 15j, mapTop + 15i.
                        for (i = 0; i < mapCols; i++) {
                            int px = this.mapLeft;
                            for (j = 0; j < mapRows; j++) {
                                // Map cells are indexed [row][col]: j runs across the screen and
                                // i down it. Codes below 50 are floor tiles, 50-99 are monsters
                                // (code-50, or code-52 above 81), 100-124 are NPCs (code-100), and
                                // 125 is the hero.
                                int tileId = this.map[level][j][i];
                                if (tileId < 50 ) {
                                    if (this.needsRepaint && this.mapTileImages[tileId] != null) {
                                        g.drawImage(this.mapTileImages[tileId], px, posY, Graphics.LEFT | Graphics.TOP);
                                    }
                                }
                                else if (tileId < 100) {
                                	tileId-=50;
                                	// For example, code 83 gives 83-50 = 33, then 31, the last of
                                	// the 32 monster slots. Code 81 stays at 31.
                                	if (tileId > 31) {tileId-=2;}
                                    if (this.monsterImages[tileId][animFrame] != null) {
                                        g.drawImage(this.monsterImages[tileId][animFrame],px,posY,Graphics.LEFT|Graphics.TOP);
                                    }
                                }
                                else if (tileId < 125) {
                                	tileId-=100;
                                	boolean coveredByLeft = false;
                                    // The shop counter 104 spans three cells: a cell whose left
                                    // neighbour is also 104 is skipped, and the leftmost cell's
                                    // image, three tiles wide, covers the others.
                                    if (tileId == 4 && j > 0 && this.map[level][j-1][i] == 104){coveredByLeft = true;}
                                    // npcImages has 6 entries, so NPC codes run from 100 to 105.
                                    if (!coveredByLeft && this.npcImages[tileId][animFrame] != null) {
                                        g.drawImage(this.npcImages[tileId][animFrame],px,posY,Graphics.LEFT|Graphics.TOP);
                                    }
                                }
                                else if (tileId == 125) {
                                    // A standing hero always uses frame 0. A moving hero uses
                                    // animFrame + 1, which is frame 1 or 2 because animFrame
                                    // indexes the two-frame sprite arrays.
                                    if (!this.heroMoving) {
                                        this.heroAnimFrame = 0;
                                    }
                                    int heroFrame = this.heroAnimFrame;
                                    if (this.heroMoving) {
                                        heroFrame = animFrame + 1;
                                    }
                                    if (this.heroImages[heroType][heroFrame] != null) {
                                        g.drawImage(this.heroImages[heroType][heroFrame],px,posY,Graphics.LEFT|Graphics.TOP);
                                    }
                                    // Records where the hero was painted, so the next move knows
                                    // which cell to erase.
                                    this.drawnRow = j;
                                    this.drawnCol = i;
                                }
                                px+=tileSize;
                            }
                            posY+=tileSize;
                        }
                        // Storing the frame stops the animation pass below from drawing the same
                        // frame again straight after a full redraw.
                        this.lastFrame = animFrame;
                    }
                    this.needsRepaint = false;
                }
                // 在最后绘制怪物、道具和英雄
                try {

                    // The hero is redrawn every frame while a tapped target is set and differs
                    // from the hero's current cell.
                    if (this.lastRow != -1 && this.lastCol != -1 
                    		&& (this.lastRow != row||this.lastCol != col)) {
                    	this.heroRepaint = true;
                    }
                    if (this.heroRepaint) {
                        // The hero's previous cell is painted with floor tile 1 before the hero is
                        // drawn at its new cell. drawnRow/drawnCol then take the new cell so the next
                        // step erases the right place.
                        if (this.drawnRow != -1 && this.drawnCol != -1 && (this.drawnRow != row||this.drawnCol != col)) {
                        	    // For example, a hero previously at drawnRow 3, drawnCol 2 with
                        	    // mapLeft 5 and mapTop 32 has floor drawn at (50, 62).
                        	    g.drawImage(this.mapTileImages[1],this.mapLeft+this.drawnRow*tileSize,this.mapTop+this.drawnCol*tileSize, Graphics.LEFT|Graphics.TOP);
                        }
                        if (!this.heroMoving) {this.heroAnimFrame = 0;}
                        int heroFrame = this.heroAnimFrame;
                        if (this.heroMoving) {heroFrame = animFrame+1;}
                        if (this.heroImages[heroType][heroFrame] != null) {
                        	g.drawImage(this.heroImages[heroType][heroFrame],this.mapLeft+this.row*tileSize,this.mapTop+this.col*tileSize,Graphics.LEFT|Graphics.TOP);
                            }
                        this.drawnRow = row;
                        this.drawnCol = col;
                        this.heroRepaint = false;
                    }
                    
                    else if (lastFrame != animFrame && !fighting && !showMessage && !talking) {
                        int py = this.mapTop;
                        for (i = 0; i < mapCols; i++) {
                            int px = this.mapLeft;
                            for (j = 0; j < mapRows; j++) {
                                // Same decoding as the full redraw: monster codes go through the
                                // shift above 81, and the middle cells of the shop counter are
                                // skipped.
                                int tileId = this.map[level][j][i];
                                if (tileId >= 50) {
                                    if (tileId < 100) {
                                    	tileId-=50;
                                    	if (tileId > 31) {tileId-=2;}
                                        if (this.monsterImages[tileId][animFrame] != null) {g.drawImage(this.monsterImages[tileId][animFrame],px,py,Graphics.LEFT | Graphics.TOP);}
                                    }
                                    else if (tileId < 125) {
                                    	tileId-=100;
                                    	boolean coveredByLeft = false;
                                        if (tileId == 4 && j > 0 && this.map[level][j - 1][i] == 104) {coveredByLeft = true;}
                                        if (!coveredByLeft && this.npcImages[tileId][animFrame] != null) {
                                        	g.drawImage(this.npcImages[tileId][animFrame],px,py,Graphics.LEFT | Graphics.TOP);
                                        }
                                    }
                                    else if (tileId == 125) {
                                        if (!this.heroMoving) {
                                        	this.heroAnimFrame = 0;
                                        }
                                        int heroFrame = this.heroAnimFrame;
                                        if (this.heroMoving) {
                                        	heroFrame = animFrame+1;
                                        }
                                        if (this.heroImages[heroType][heroFrame] != null) {
                                        	g.drawImage(this.heroImages[heroType][heroFrame],px,py,Graphics.LEFT | Graphics.TOP);
                                            }
                                    	this.drawnRow = j;
                                        this.drawnCol = i;
                                    }
                                }
                                px +=tileSize;
                             } 
                            py +=tileSize;
                         }
                        // The pass then waits until animFrame changes again.
                        lastFrame = animFrame;
                    }
                }
                catch (Exception ex1) {}
                
                try {
                    // Only one overlay is drawn per paint, in this order of priority: door,
                    // message, fight, talk, shop.
                    if (this.doorOpening) {
                        // The door cell is cleared with floor tile 1 and clipped to one
                        // tile. The two halves start 8 pixels apart and move 3 pixels further
                        // apart per stepCount step.
                        g.setClip(this.doorX, this.doorY, tileSize, tileSize);
                        g.drawImage(this.mapTileImages[1], this.doorX, this.doorY, Graphics.LEFT | Graphics.TOP);
                        // doorType must be 2 to 5, because it indexes the four
                        // doorImages rows after subtracting 2.
                        g.drawImage(this.doorImages[this.doorType-2][0], this.doorX -3*this.stepCount, this.doorY, Graphics.LEFT | Graphics.TOP);
                        g.drawImage(this.doorImages[this.doorType-2][1], this.doorX+8+3*this.stepCount, this.doorY, Graphics.LEFT | Graphics.TOP);
                        g.setClip(0,0,canvasWidth,canvasHeight);
                    }
                    else if (this.showMessage) {
                        //绘制消息
                        int w;
						// The message box grows 40 pixels on each side per stepCount step: 1
						// gives an 80-pixel-wide box, 2 gives 160. Once 40*stepCount passes half
						// the canvas, the box stays full width.
						w = 40 * this.stepCount;
                        if (w > canvasWidth/2) {
		                    w = canvasWidth/2;
                        }
                        // The box is 30 pixels high and centred vertically, with its left edge
                        // canvasWidth/2 - w so that it grows evenly from the centre.
                        int x = canvasWidth/2 - w, y = (canvasHeight-30)/2;
                        g.setColor(0,32,0);
                        g.fillRect(x, y, 2*w, 30);
                        g.setColor(0,128,0);
                        g.drawRect(x, y, 2*w-1, 30-1);
                        g.setColor(255, 255, 255);
                        g.setClip(x, y, 2*w, 30);
                        // The text is centred on the whole canvas but clipped to the box, so more
                        // of it appears as the box widens.
                        g.drawString(messageText,(canvasWidth-this.font.stringWidth(messageText))/2, y + 1 +(30-this.fontHeight)/2, Graphics.LEFT | Graphics.TOP);
                        g.setClip(0,0,canvasWidth,canvasHeight);
                    }
                    else if (this.fighting) {
						// The fight panel holds three rows of icon, line and value:
						// 3*(15+fontHeight) plus 8 pixels of margin above and below.
						int h = 3*(tileSize+fontHeight)+8*2, y=0, x=0, w=15;
                    	g.setColor(0,32,0);
                    	g.fillRect(0,0,canvasWidth, h);
                    	g.setColor(255, 255, 255);
                        
                    	y=4;
                    	// The monster's column ends 21 pixels left of the centre and uses strip
                    	// icons 0, 1 and 2. Each value is right-aligned to x+w under a line.
                    	x=canvasWidth/2 - w - 21;
                    	g.setClip(x,y,w,fontHeight);
                    	g.drawImage(iconStrip, x, y, Graphics.LEFT|Graphics.TOP);
                    	g.setClip(0,0,canvasWidth,canvasHeight);
                        y += tileSize;
                        g.drawLine(x-15, y, x+w, y);
                        y += 2;
                        g.drawString(String.valueOf(monsterHp), x+w-font.stringWidth(String.valueOf(monsterHp)), y, Graphics.LEFT|Graphics.TOP);
                        y += fontHeight+2;
                    	g.setClip(x,y,w,fontHeight);
                    	g.drawImage(iconStrip, x-15, y, Graphics.LEFT|Graphics.TOP);
                    	g.setClip(0,0,canvasWidth,canvasHeight);
                    	y+=tileSize;
                    	g.drawLine(x-15, y, x+w, y);
                    	y+=2;
                    	// monsterId must be a monster code of 50 or more while the fight is
                    	// shown. init leaves it at -1, which would index out of range here, and
                    	// the outer catch would then abandon the rest of this paint.
                    	g.drawString(String.valueOf(GameData.monsterAttack[this.monsterId-50]), x+w-font.stringWidth(String.valueOf(GameData.monsterAttack[this.monsterId-50])), y, Graphics.LEFT|Graphics.TOP);
                    	y+=fontHeight+2;
                    	g.setClip(x,y,w,fontHeight);
                    	g.drawImage(iconStrip, x-30, y, Graphics.LEFT|Graphics.TOP);
                    	g.setClip(0,0,canvasWidth,canvasHeight);
                    	y+=tileSize;
                    	g.drawLine(x-15, y, x+w, y);
                    	y+=2;
                    	g.drawString(String.valueOf(GameData.monsterDefense[this.monsterId-50]), x+w-font.stringWidth(String.valueOf(GameData.monsterDefense[this.monsterId-50])), y, Graphics.LEFT|Graphics.TOP);
                    	
                        // The versus image is loaded the first time it is needed and shown until
                        // winSeen. After that the win image is shown in its place.
                        if (!this.winSeen) {
                            if (this.versusImage == null) {
                                try {this.versusImage = Image.createImage("/BVS.png");}
                                catch (Exception e){}
                            }
                            if (this.versusImage != null) {
                            	g.drawImage(this.versusImage, canvasWidth/2-17, (h-35)/2, Graphics.LEFT | Graphics.TOP);
                            }
                        }
                    	y=4;
                    	// The hero's column starts 21 pixels right of the centre with the same
                    	// three icons, but its values are left-aligned.
                    	x=canvasWidth/2 + 21;
                    	g.setClip(x-1,y,w,fontHeight);
                    	g.drawImage(iconStrip, x-1, y, Graphics.LEFT|Graphics.TOP);
                    	g.setClip(0,0,canvasWidth,canvasHeight);
                        y += tileSize;
                        g.drawLine(x-1, y, x+14+w, y);
                        y += 2;
                        g.drawString(String.valueOf(hp), x-1, y, Graphics.LEFT|Graphics.TOP);
                        y += fontHeight+2;
                    	g.setClip(x-1,y,w,fontHeight);
                    	g.drawImage(iconStrip, x-1-15, y, Graphics.LEFT|Graphics.TOP);
                    	g.setClip(0,0,canvasWidth,canvasHeight);
                    	y+=tileSize;
                    	g.drawLine(x-1, y, x+14+w, y);
                    	y+=2;
                    	g.drawString(String.valueOf(attack), x-1, y, Graphics.LEFT|Graphics.TOP);
    	                y += fontHeight + 2;
                    	g.setClip(x-1,y,w,fontHeight);
                    	g.drawImage(iconStrip, x-1-30, y, Graphics.LEFT|Graphics.TOP);
                    	g.setClip(0,0,canvasWidth,canvasHeight);
                    	y+=tileSize;
                    	g.drawLine(x-1, y, x+14+w, y);
                    	y+=2;
                    	g.drawString(String.valueOf(defense), x-1, y, Graphics.LEFT|Graphics.TOP);
                        y = ( h-tileSize )/2;
                        // The hero portrait sits near the right edge and is always
                        // heroImages[0][0], whatever heroType is. A cyan frame 5 pixels larger on
                        // each side surrounds it.
                        x = canvasWidth - 9 - tileSize;
                        if (this.heroImages[0][0] != null) {
                        	g.drawImage(this.heroImages[0][0],x,y,Graphics.LEFT|Graphics.TOP);
                            
                        }
                    	g.setColor(0,255,255);
                    	g.drawRect(x-5,y-5,tileSize+10,tileSize+10);
                        x = 8;
                    	try {
                            // The monster portrait at the left uses the same code shift as the
                            // map. A failed lookup skips only the portrait, and its frame is still
                            // drawn.
                            int code = this.monsterId;
                            if (code > 81) {
                            	code-=2;
                            }
                            if (this.monsterImages[code-50][animFrame] != null) {
                            	g.drawImage(this.monsterImages[code-50][animFrame],x,y,Graphics.LEFT|Graphics.TOP);
                            	
                            }
                		}catch (Exception e) {}
                    	g.setColor(0,255,255);
                    	g.drawRect(x-5,y-5,tileSize+10,tileSize+10);
                        if (this.winSeen) {
                        	if (this.winImage == null) {
                                try {this.winImage = Image.createImage("/BWin.png");}
                                catch (Exception e) {}
                            }
                            if (this.winImage != null) {
                                g.drawImage(this.winImage, (canvasWidth-this.winImage.getWidth())/2, (h-45)/2, Graphics.LEFT|Graphics.TOP);                            }
                        }
                    	// draw border
                    	g.setColor(70,128,0);
                    	g.drawRect(0, 0, canvasWidth-1, h-1);
                    	g.drawRect(1, 1,  canvasWidth-3, h-3);
                    	g.setClip(0,0,canvasWidth,canvasHeight);
                    }
                    else if (this.talking) {
                        // Height = (lines-1)*fontHeight + 25, with 4 lines normally or 6 for item
                        // tiles. For a 12-pixel font that is 61 or 85, centred in bottomMargin and
                        // kept at y = 0 or below it.
                        int h = 4;
                        if (this.dialogId == 16 || this.dialogId == 26) {h = 6;}
                        h = (h - 1) * fontHeight + tileSize + 10;
                        int y = (bottomMargin - h)/2;
                        if (y < 0) {y = 0;}
                        int w = canvasWidth;
                        int x = 0;
                        g.setColor(0,32,0);
                        g.fillRect(x, y, w, h);
                        int px = x + 4;
                        int py = y + 4;
                        // The name label is drawn 25 pixels right of the portrait, on the first
                        // line of the box.
                        if (this.dialogId >= 100) {
                            String s = "";
                            // A dialogSpeakers value of 2 for the current line shows the other
                            // speaker's portrait and name; any other value shows the hero.
                            if (this.dialogSpeakers[dialogLine] == 2) {
                                if (this.npcImages[this.dialogId-100][animFrame] != null) {g.drawImage(this.npcImages[this.dialogId-100][animFrame],px,py,Graphics.LEFT | Graphics.TOP);}
                                // Only NPC codes 100 to 103 get a name. Other NPC codes draw the
                                // portrait with an empty label.
                                if (this.dialogId == 100) {s = "仙子：";}
                                else if (this.dialogId == 101) {s = "老人：";}
                                else if (this.dialogId == 102) {s = "商人：";}
                                else if (this.dialogId == 103) {s = "公主：";}
                            }
                            else {
                                if (this.heroImages[0][0] != null) {g.drawImage(this.heroImages[0][0],px,py,Graphics.LEFT | Graphics.TOP);
                                }
                                s = "勇士：";
                            }
                            g.setColor(255, 255, 255);
                            g.drawString(s,px + 25,py,Graphics.LEFT | Graphics.TOP);
                        }else if (this.dialogId >= 80) {
                            String s = "";
                            if (this.dialogSpeakers[dialogLine] == 2) {
                            	int k = this.dialogId;
                                // Same rule as the fight portrait: codes above 81 are shifted down
                                // by 2 before indexing monsterImages, so 83 shows image 31.
                                if (k > 81) {k-=2;}
                                if (this.monsterImages[k-50][animFrame] != null) {g.drawImage(this.monsterImages[k-50][animFrame],px,py,Graphics.LEFT | Graphics.TOP);}
                                if (this.dialogId == 80) {s = "红衣魔王：";}
                                else if (this.dialogId == 81 || this.dialogId == 83) {s = "黑衣魔王：";}
                            } else {
                                if (this.heroImages[0][0] != null) {g.drawImage(this.heroImages[0][0],px,py,Graphics.LEFT | Graphics.TOP);}
                                s = "勇士：";
                            }
                            g.setColor(255,255,255);
                            g.drawString(s,px+25,py,Graphics.LEFT | Graphics.TOP);
                        }else if (this.dialogId == 16 || this.dialogId == 26) {
                        	// For item tiles 16 and 26, dialogId is used directly as a map tile
                        	// index, and the icon is centred.
                        	g.drawImage(this.mapTileImages[this.dialogId],px + (w - tileSize)/2,py, Graphics.LEFT | Graphics.TOP);
                        }
                        // The text starts 10 pixels right of the box edge plus 4, and one line
                        // below the name.
                        px+=tileSize-5;
                        py+=fontHeight;
                        if (this.dialogId >= 100 || this.dialogId == 80 || this.dialogId == 81 ||this.dialogId == 83) {
                            for (i = 0; i < 2; i++) {
                                String s = this.dialogText[dialogLine][i];
                                if (s != null) {g.drawString(s,px,py,Graphics.LEFT|Graphics.TOP);}
                                py += fontHeight;
                            }
                        }else if (this.dialogId == 16 || this.dialogId == 26) {
                            g.setColor(255,255,255);
                            for (i = 0; i < 2; i++) {
                                for (j = 0; j < 2; j++) {
                                	// Item popups always print the first two dialogText entries,
                                	// whatever dialogLine is. All four strings must be non-null,
                                	// since MIDP drawString throws on null.
                                	g.drawString(this.dialogText[i][j],px-tileSize/2,py,Graphics.LEFT|Graphics.TOP);
                                    py += fontHeight;
                                }
                            }
                        }
                    	// Two red arrows, one pointing up and one pointing down, sit fontHeight/2
                    	// apart in the bottom-right corner of the box.
                    	int ax = x+w-2-fontHeight-fontHeight/2;
                    	int ay = y+h-2-fontHeight;
                    	// 绘制两个箭头
                    	g.setColor(255,0,0);
                    	g.drawLine(ax,ay, ax, ay+fontHeight-3);
                    	g.drawLine(ax,ay, ax-5, ay+5);
                    	g.drawLine(ax,ay, ax+5, ay+5);
                    	ax+=fontHeight/2;
                    	g.drawLine(ax,ay, ax, ay+fontHeight-3);
                    	g.drawLine(ax, ay+fontHeight-3, ax-5, ay+fontHeight-3-5);
                    	g.drawLine(ax, ay+fontHeight-3, ax+5, ay+fontHeight-3-5);
                    	// draw border
                    	g.setColor(70, 128, 0);
                    	g.drawRect(x,y,w-1,h);
                    	g.drawRect(x+1,y+1,w-3,h-2);
                    	g.setClip(0,0,canvasWidth,canvasHeight);
                    } else if (this.shopOpen) {
                    	// The shop box is centred vertically. If that would put it over the status
                    	// bar, it goes just below the bar when it fits, otherwise it is aligned to
                    	// the bottom of the canvas. For example, 208 high and 87 tall gives 60,
                    	// which stays.
                    	dialogTop = (canvasHeight - dialogHeight) /2;
                    	if (dialogTop < topBarHeight) {
                    		if (topBarHeight + dialogHeight < canvasHeight) {
                    			dialogTop = topBarHeight;
                    		}else{dialogTop = canvasHeight - dialogHeight;}
                    	}
                    	g.setClip(this.dialogLeft,dialogTop,dialogWidth,dialogHeight);
	                    g.setColor(0, 32, 0);
	                   
	                    g.fillRect(dialogLeft, dialogTop, dialogWidth, dialogHeight);
	                    int x = dialogLeft + 4;
	                    int y = dialogTop + 8;
	                    // The portrait is clipped to one tile. For the counter (104) its
	                    // three-tile image is shifted one tile left, so the clip shows its middle
	                    // section.
	                    g.setClip(x,y,tileSize,tileSize);
	                    try {	
	                    	if (shopMode == 104) {
	                    		g.drawImage(this.npcImages[shopMode-100][0],x-tileSize,y, Graphics.LEFT | Graphics.TOP);
	                    	} else {
	                    		g.drawImage(this.npcImages[shopMode-100][0],x,y, Graphics.LEFT | Graphics.TOP);
	                    	}
	                    }catch (Exception ex) {}
					g.setClip(this.dialogLeft,dialogTop,dialogWidth,dialogHeight);
					//绘制信息面板
					g.setColor(192, 192, 192);
					x = x + tileSize + 6;
					y = dialogTop + 4;
					for (i =0; i < shopText.length; i++) {
						g.drawString(shopText[i],x,y,Graphics.LEFT|Graphics.TOP);
						y += fontHeight;
					} // 结束绘制面板信息
					//绘制选项

					y += 4;
					// itemsTop is remembered after the header lines so that the cursor rectangle
					// lines up with the option rows.
					itemsTop = y;
					x = dialogLeft;
					int maxWidth = 0;
					// maxWidth grows to the widest label plus 30 and is capped at dialogWidth - 8.
					// It sets the width of the cursor rectangle.
					for (i =0; i < shopOptions.length; i++) {
						int tempWidth = font.stringWidth(shopOptions[i]);
                        if ((tempWidth+30) > maxWidth) { maxWidth = tempWidth + 30;}
                        boolean unaffordable = false;
                        // The costs are checked against the zero-based level index, one below the
                        // floor shown. For example, at index 2 every option except the last is
                        // greyed while coins < 25, and at index 11 option i needs keys[i] of 1 or
                        // more.
                        if (i < shopOptions.length - 1) {
                        	if (level==2){
                        		if (coins<25) {
                        			unaffordable = true;
								}
							}else if (level == 10) {
								if (coins<100) {
									unaffordable = true;
								}
							}else if (level==4) {
								if (shopMode==101) {
									if (i == 0) {
										if (experience<100) {
											unaffordable = true;
										}
									}
									else if (i == 1 || i == 2) {
										if (experience<30) {
											unaffordable = true;
										}
									}
								}else if (shopMode==102) {
									if (i == 0) {
										if (coins<10) {
											unaffordable = true;
										}
									}
									else if (i == 1) {
										if (coins<50) {
											unaffordable = true;
										}
									}else if (i == 2) {
										if (coins<100) {
											unaffordable = true;
										}
									}
								}
							}else if (level==11) {
								if (keys[i]<1) {
									unaffordable = true;
								}
							}else if (level==12) {
								if (shopMode==101) {
									if (i == 0) {
										if (experience<270) {
											unaffordable = true;
										}
									}
									else if (i == 1 || i == 2) {
										if (experience<95) {
											unaffordable = true;
										}
									}
								}
							}
						}
                        // Greyed-out options take priority: an unaffordable option stays orange
                        // even while it is being pressed.
                        if (unaffordable) {
                            g.setColor(255, 128, 0);
                        }else if (this.pressBusy && i == this.shopCursor) {
                            g.setColor(0,255,255);
                        }else{g.setColor(255,255,255);}
                        g.drawString(shopOptions[i],x + (dialogWidth - tempWidth)/2,y,Graphics.LEFT|Graphics.TOP);
                        y +=fontHeight + 1;
					}
					if (maxWidth > dialogWidth - 8) {maxWidth = dialogWidth - 8;}
					g.setColor(255,0,0);
					// The cursor box is one row pitch per option lower. For example, shopCursor 2
					// with a 12-pixel font gives itemsTop + 26 - 2.
					g.drawRect(this.dialogLeft + (dialogWidth - maxWidth)/2,this.itemsTop + this.shopCursor*(fontHeight + 1) - 2,maxWidth,fontHeight + 2);
					g.setColor(70, 128, 0);
					g.drawRect(dialogLeft, dialogTop, dialogWidth-1, dialogHeight-1);
					g.drawRect(dialogLeft+1, dialogTop+1, dialogWidth-3, dialogHeight-3);
                    	g.setClip(0,0,canvasWidth,canvasHeight);
                    }
                } catch (Exception ex2) {ex2.printStackTrace();}
            }
            // The menu is drawn over whatever the game view painted. Its labels are refreshed from
            // midlet.soundEnabled and midlet.slowMode on every paint, so they always name the
            // opposite of the current setting.
            if (menuOpen) {
                // 菜单可选项目
                if (menuItems == null) {
                    menuItems = new String[] {"保存进度","关前景音效","慢速游戏模式","关闭菜单"};
                }
                if (midlet.soundEnabled) {
                    menuItems[1] = "关前景音效";
                }else menuItems[1] = "开前景音效";
         
                if (midlet.slowMode) {
                    menuItems[2] = "快速游戏模式";
                }else menuItems[2] = "慢速游戏模式";
                
                g.setClip(0,0,canvasWidth,canvasHeight);
                menuX = 0;
                // The menu is six wide characters plus 4 pixels wide and four lines plus 4 pixels
                // high, with its bottom edge placed on bottomMargin.
                menuW = 6*font.stringWidth("开")+4;
                menuH = 4*fontHeight+4;
                menuY = bottomMargin - menuH;
                drawList(g,menuItems,menuCursor, new boolean[] {});
                }
            }
            // Runs after every game or title frame, but not after the ending screen.
            super.paint(g);
        }
             catch (Exception ex3) {}
        // Also reached after an exception in the drawing code is caught, so the game thread still
        // starts if the first paint fails.
        if (gameTask == null) {
            gameTask = new Thread(this);
            gameTask.setPriority(Thread.MAX_PRIORITY);
            gameTask.start();
           }
        }
    
    
    //运行游戏
    public void run() {
        // Each loop sleeps about 100 ms before calling the next tick, so tick work adds to the
        // cycle time.
        while (!gameStop) {
            try {Thread.sleep(100L);
            } catch (Exception e) {}
            gameTicker.tick();
        }
    }

	protected void keyPressed(int key) {
		// Soft keys are consumed here and never reach KeyHandler.
		if (handleSoftKey(key))return;
		// keyPresses is counted up on each key press but is held at 5.
		if (midlet.keyPresses<5)
		midlet.keyPresses++;
		keyHandler.keyPressed(key);
	} //按键事件 end

	// A tap buys a row of an open shop, or walks the hero towards the tapped map cell.
	protected void pointerPressed(int x, int y) {
		if (shopOpen) {
			shopHandler.handlePointer(x, y);
		} else if (!menuOpen && x >= mapLeft && x < mapLeft + mapPixelWidth && y >= mapTop && y < mapTop + mapPixelHeight) {
			// A tap inside the map becomes a cell target. For example, with mapLeft 5 and mapTop
			// 32, a tap at (52, 70) gives lastRow 3 and lastCol 2.
			lastRow = (x - mapLeft) / tileSize;
			lastCol = (y - mapTop) / tileSize;
			// Taps outside the map, or while the menu is open, do nothing.
			playerMover.continueMove();
		}
	}

	public void dispatchCommand(Item cmd,Displayable screen) {
		// Opening the menu puts the cursor on the last item and turns the left soft key into
		// selectCommand, so the next press runs the highlighted menu entry.
		if (cmd == menuCommand){
                setLeftCommand(selectCommand);
                menuCursor = 3;
                menuOpen = true;
                refresh();
		}else if (cmd == selectCommand) {
			if (shopOpen) {
			// The selected option is painted cyan for 150 ms on the calling thread before the
			// purchase runs.
			pressBusy = true;
			refresh();
            try {Thread.sleep(150L);} catch (Exception e) {}
            pressBusy = false;
            shopHandler.purchaseSelected();
			}
            else if (menuOpen) {
                keyHandler.runMenuAction();
            }
		}else if (cmd == backCommand) {
			// Leaving clears gameActive and closes the menu before the main screen is shown.
			gameActive = false;
			keyHandler.closeMenu(false);
			midlet.startMainScreen();
		}
	}

    public void movePlayer() {
        // Moves the hero by delegating to PlayerMover.
        playerMover.movePlayer();
    }

    // 按键松开
    protected void keyReleased(int k) {
        resetKeys();
        this.heroMoving = false;
        // Setting frame 0 makes the next hero draw use the standing sprite.
        this.heroAnimFrame = 0;
    }
    
    
    /**
     * The left soft key becomes selectCommand, so dispatchCommand sends presses to
     * shopHandler.purchaseSelected while shopOpen is set.
     */
    public void setShopCommands(){
        // While the shop is open, the right soft key shows a blank label; resumeGame restores both
        // original commands.
        setLeftCommand(selectCommand);
        setRightCommand(blankCommand);
    }
    
    /**
     * Closes only the menu. shopOpen and the other overlay flags are left as they are.
     */
    public void resumeGame(){
        menuOpen=false;
        setLeftCommand(menuCommand);
        setRightCommand(backCommand);
    }
}
