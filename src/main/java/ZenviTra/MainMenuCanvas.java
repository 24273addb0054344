/*
 * Runs a five-entry vertical menu on a soft-key canvas, with a pointer image beside the entries.
 * The constructor loads the images, centres the layout and reports loading progress to the splash
 * screen. Key presses only set a target index. A worker thread started by startThread polls every
 * 50 ms, slides selectorY toward that target, and then commits it to selected. After
 * confirmSelection sets activeIndex, the same thread plays a 12-frame slide-out and calls the game
 * action for the chosen entry. The paint methods only read the fields that thread updates,
 * choosing between a full redraw and redrawing just the pointer.
 */
package ZenviTra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenuCanvas extends SoftKeyCanvas implements Runnable
{
    DemonTower game;
    /**
     * Entry images, drawn top to bottom in index order. The size of the first one sets the size
     * used for the layout of all five.
     */
    Image[]sprites=new Image[5];
    int spriteWidth;
    int spriteHeight;
    int spritesX;
    int spritesY;
    Image selector;
    int selectorWidth;
    int selectorHeight;
    int selected = 0;
    /**
     * Index the pointer is moving to. It differs from selected only while the worker thread is
     * sliding the pointer.
     */
    int target = 0;
    int selectorX = 65;
    int selectorY = 100;
    int lastSelectorY = 100;
    /**
     * Index of the entry being launched, or -1 when the menu is idle. It is set by
     * confirmSelection and cleared by run after the slide-out.
     */
    int activeIndex = -1;
    /**
     * Slide-out frame counter. Each unit moves the entries 25 pixels. It is reset only in
     * confirmSelection.
     */
    int shiftOffset = 0;
    Item selectCommand;
    Item exitCommand;
    Thread thread = null;
    boolean stopped = false;

    public MainMenuCanvas(final DemonTower game) {
        this.game = game;
        selectCommand = new Item("\u9009\u62e9", 4, 1);
        exitCommand = new Item("\u9000\u51fa", 4, 7);
        setLeftCommand(selectCommand);
        setRightCommand(exitCommand);
        game.splashScreen.setProgress(1);
        int i=0;
        try {
            for (;i<5;i++){
                sprites[i]=Image.createImage("/CD_WZ"+i+".png");
            }
            game.splashScreen.setProgress(2);
            spriteWidth=sprites[0].getWidth();
            spriteHeight=sprites[0].getHeight();
            selector=Image.createImage("/CD_PT.png");
            selectorWidth=selector.getWidth();
            selectorHeight=selector.getHeight();
            // Centres the pointer, a 5-pixel gap and the entries as one block. For example, a
            // screen width of 176, a pointer width of 16 and an entry width of 80 give selectorX
            // (176-16-80-5)/2=37 and spritesX 58.
            selectorX=(screenWidth-selectorWidth-spriteWidth-5)/2;
            spritesX=selectorX+selectorWidth+5;
            // The stack is 5 entries plus 4 gaps of 5 pixels, so its height is 5*(h+5)-5. With
            // bottomMargin 200 and h=20, spritesY=(200-125+5)/2=40.
            spritesY=(bottomMargin-5*(spriteHeight+5)+5)/2;
            selectorY=spritesY+(spriteHeight-selectorHeight)/2;
            lastSelectorY=selectorY;
            game.splashScreen.setProgress(3);
        }catch (Exception error){  }
    }

    public void paint(Graphics g){
        // A pending repaint flag stays set. Otherwise a full redraw is forced while the game
        // reports that it is waiting.
        if(!needsRepaint){
            needsRepaint=game.isWaiting();
        }
        if(this.activeIndex!=-1){
            paintMenu(g);
        }
        else if(this.needsRepaint){
            this.needsRepaint=false;
            paintTitle(g);
        }else{
            // Incremental path: paints the background back over the pointer's old rectangle only,
            // then draws the pointer at its new row.
            if(this.selectorY!=this.lastSelectorY){
                if(this.game.menuBackground!=null){
                    g.setClip(this.selectorX,this.lastSelectorY,this.selectorWidth,this.selectorHeight);
                    g.drawImage(this.game.menuBackground,0,0, Graphics.TOP|Graphics.LEFT);
                    g.setClip(0,0,screenWidth,bottomMargin);
                }
            }
            if(this.selector!=null){
                g.drawImage(this.selector,this.selectorX,this.selectorY, Graphics.TOP|Graphics.LEFT);
                this.lastSelectorY=this.selectorY;
            }
        }
        super.paint(g);
    }
    public void startThread(){
        if(thread==null){
            stopped=false;
            thread=new Thread(this);
            thread.start();
        }
    }
    public void stopThread(){
        stopped=true;
        thread =null;
    }
    public void paintTitle(Graphics g){
        if(this.game.menuBackground!=null){
            g.drawImage(this.game.menuBackground,0,0, Graphics.TOP|Graphics.LEFT);
        }else{
            g.setColor(0);
            g.fillRect(0,0,screenWidth,screenHeight);
        }
        int x=spritesX;
        int y=spritesY;
        for(int i=0;i<5;i++){
            g.drawImage(sprites[i],x,y,Graphics.TOP|Graphics.LEFT);
            y+=(spriteHeight+5);
        }
        if(this.selector!=null){
            g.drawImage(this.selector,selectorX,selectorY,Graphics.TOP|Graphics.LEFT);
        }
    }
    public void paintMenu(Graphics g){
        if(this.game.menuBackground!=null){
            g.drawImage(this.game.menuBackground,0,0,Graphics.TOP|Graphics.LEFT);
        }else{
            g.setColor(0);
            g.fillRect(0,0,screenWidth,bottomMargin);
        }
        int x=spritesX;
        int y=spritesY;
        // The pointer and the active entry move left while the other entries move right and away
        // from it vertically. The active entry is drawn on the pointer's row rather than its own.
        // At frame 12, each is 300 pixels from its start.
        int sx=selectorX-25*this.shiftOffset;
        if(this.selector!=null){
            g.drawImage(this.selector,sx,selectorY,Graphics.TOP|Graphics.LEFT);
        }
        for(int i=0;i<5;i++){
            int newX=x;
            int newY=y;
            if(this.activeIndex==i){
                newX=spritesX-25*this.shiftOffset;
                newY=selectorY;
            }else{
                newX=spritesX+25*this.shiftOffset;
                if(i<this.activeIndex){
                    newY=y-25*this.shiftOffset;
                }else{
                    newY=y+25*this.shiftOffset;
                }
            }
            g.drawImage(this.sprites[i],newX,newY,Graphics.TOP|Graphics.LEFT);
            y+=(this.spriteHeight+5);
        }
    }

    @Override
    public void dispatchCommand(final Item command, final Displayable displayable) {
        try {
            if (command == this.selectCommand) {
                this.confirmSelection();
            }
            else if (command == this.exitCommand) {
                this.game.exitGame();
            }
        }
        catch (Exception ex) {}
    }

    public void confirmSelection(){
        // Accepted only when no pointer slide is pending and no slide-out is running, so a second
        // press cannot restart the launch.
        if(this.selected==this.target&&this.activeIndex==-1){
            this.shiftOffset=0;
            this.activeIndex=this.selected;
            this.game.playAlert("CDXZQD.mid");
        }
    }
    public void startNewGame(){
        game.showGame(false);
    }

    @Override
    public void run() {
        // The loop ends when stopThread sets the flag or replaces the thread reference. The
        // current sleep still finishes first.
        while (!this.stopped && this.thread == Thread.currentThread()){
            try{Thread.sleep(50L);}catch (Exception error){}
            if(this.target!=this.selected){
                // slide the selector to the target entry in three steps
                int pitch=this.spriteHeight+5;
                int fromY=this.spritesY+pitch*this.selected+(this.spriteHeight-this.selectorHeight)/2;
                int toY=this.spritesY+pitch*this.target+(this.spriteHeight-this.selectorHeight)/2;
                // Integer step of a tenth of the distance: 5 steps, then 3 more, then a snap to
                // toY. Moving from entry 0 to entry 1 with a pitch of 25 gives step 2, so
                // selectorY goes to fromY+10, then fromY+16, then fromY+25.
                int step=((toY-fromY)/10);
                this.selectorY=fromY;
                for(int i=0;i<3;i++){
                    if (i==0){
                        this.selectorY+=5*step;
                    } else if (i==1) {
                        this.selectorY+=3*step;
                    }else{
                        this.selectorY=toY;
                    }
                    refresh();
                    try{Thread.sleep(5L);}catch (Exception error){}
                }
                // The continue skips the launch check on this pass, so a confirm waits until the
                // slide has been committed.
                this.selected=this.target;
                continue;
            }
            if(this.activeIndex!=-1){
                // Each frame paints, then waits 100 ms, so the slide-out blocks this thread for
                // about 1.2 s before the action runs.
                for(int i=0;i<12;i++){
                    this.shiftOffset+=1;
                    refresh();
                    try{Thread.sleep(100L);}catch (Exception error){}
                }
                this.activeIndex=-1;
                if(this.selected==0){
                    this.startNewGame();
                } else if (this.selected==1) {
                    game.resumeOrStart();
                } else if (this.selected==2) {
                    // The board is deactivated before loading; any non-zero result starts a new
                    // game.
                    this.game.gameBoard.init(false);
                    int result=game.loadGame();
                    if(result==0){
                        game.resumeGame();
                    }else{
                        this.startNewGame();
                    }
                } else if (this.selected==3) {
                    game.showOptions();
                } else if (this.selected==4) {
                    game.showHelp();
                }
            }
        }
    }

    @Override
    protected void keyPressed(int keyCode) {
        // Soft keys go to the left and right commands first and are not treated as menu moves.
        if (this.handleSoftKey(keyCode)) {
            return;
        }
        final int action = this.getGameAction(keyCode);
        // The digit keys give the same moves on a keypad.
        if (action == Canvas.UP || keyCode == '2') {
            // The target is computed from selected, not from target, so repeated presses during a
            // slide move at most one entry past the committed position.
            if (this.selected > 0) {
                this.target = this.selected - 1;
                this.game.playAlert("CDXZ.mid");
            }
        }
        else if (action == Canvas.DOWN || keyCode == '8') {
            if (this.selected < 4) {
                this.target = this.selected + 1;
            }
            this.game.playAlert("CDXZ.mid");
        }
        else if (action == Canvas.FIRE || keyCode == '5') {
            this.confirmSelection();
        }
    }
}
