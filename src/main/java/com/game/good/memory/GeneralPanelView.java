/*
 * Runs the game on its own thread. run() wakes at the configured frame rate and, while holding the
 * Main lock, calls step(), which acts according to state: it advances an animation, calls the AI
 * or local-move hook, or runs the network steps. The setMotion* methods set up an animation,
 * startAnimation switches to state 4, updateMotion places the cards from AnimationManager's
 * progress, and endAnimation calls process() and then moves to nextState. Drawing holds the
 * surface holder lock inside the Main lock. Touches go to the menu buttons first and then to
 * clickEvent. On pause the thread stops before the game is saved.
 */
package com.game.good.memory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.MotionEvent;

/**
 * Base of PanelView: game loop thread, panel states, animations, drawing, touch and menu buttons,
 * save/resume and the network helpers. Panel states: 0 idle, 4 motion, 5 another seat moves
 * (aiturn), 6 the local seat moves (myturn), 9 waiting for the connection, 10 network handshake.
 */
public abstract class GeneralPanelView implements Runnable{

	//base animation lengths in ms at an animation rate of 100%
	static final int MOTION_TIME_DEAL = 600;
	static final int MOTION_TIME_FLIP = 250;
	static final int MOTION_TIME_MOVE = 400;

	Main main;
	/**
	 * state is volatile because both the loop thread and the UI thread read and write it. Its
	 * values are listed in the class comment.
	 */
	volatile int state;
	/**
	 * -1 means no pending state. Otherwise endAnimation switches to this value once the running
	 * animation ends without starting another.
	 */
	int nextState = -1;

	int canvasWidth;
	int canvasHeight;
	int cardWidth;
	int cardHeight;
	DrawBitmap bmpCardBack;

	boolean netFlg;
	volatile boolean errorNetFlg;
	boolean newLevelFlg;
	boolean zoomFlg;
	volatile boolean saveFlg;
	volatile boolean replayStopFlg;
	volatile boolean replayWaitFlg;
	volatile boolean skipReplayFlg;
	NetOnlineNotify onlineNotify;

	AnimationManager anmManager = new AnimationManager();
	MotionCard mFlip;
	MotionCard mFlipAndMove;
	MotionCard mMove;
	MotionCardLayout mFlipLayout;
	MotionCardLayout mMoveLayout;
	MotionCards mFlipAll;
	MotionCards mMoveAll;
	MotionCards mMoveAllTypeB;
	MotionCards mMoveAllTypeC;
	MotionCardsLayout mFlipAllLayout;
	MotionCardsLayout mMoveAllLayout;
	/**
	 * Length in ms of a type-4 animation, which only waits. It is set by setMotionWait.
	 */
	int motionWait;

	//the menu bar shows the replay buttons
	boolean menuReplay;
	float fontSizeName;

	Thread thread;
	volatile boolean running;
	volatile boolean pauseFlg;
	/**
	 * While set, the loop keeps running and polling online status but skips step().
	 */
	volatile boolean stopRunFlg;
	/**
	 * Deadline of the current pause between replay steps, in ms on the System.nanoTime clock.
	 */
	long replayWaitEnd;
	long onlineNotifyTime;

	public GeneralPanelView(Main m){
		main = m;
	}

	//hooks (PanelView)
	abstract void initComponent();
	abstract void initNewgame(boolean skipauto);
	abstract void initNewgameEnd();
	abstract void doNewgame();
	abstract void initBrain();
	abstract boolean isSaved();
	abstract void process();
	abstract void aiturn();
	abstract void myturn();
	abstract boolean clickEvent(int x, int y);
	abstract void setTitleBar();
	abstract void clickOpponents();
	abstract void clickRules();
	abstract void clickReplayPlay();
	abstract boolean checkReplayPlay();
	abstract void clickReplayBack();
	abstract boolean checkReplayBack();
	abstract void clickReplayNext();
	abstract boolean checkReplayNext();
	abstract void drawLayout(Canvas canvas);
	abstract void drawLayoutForeground(Canvas canvas);
	abstract void doNet();
	abstract void doNetInit();
	abstract void doNetError();
	public abstract void touchEventMove(int x, int y);
	public abstract void touchEventUp(int x, int y);
	public abstract void resizeBitmapPre();
	public abstract void resizeBitmapPost();

	//---------------------------------------------------------------------
	// start-up, size and game start
	//---------------------------------------------------------------------
	void initView(int width, int height){
		// The first call, when there is no BitmapManager yet, builds the bitmaps and starts or
		// resumes a game. Later calls come with a new size: they rebuild the bitmaps and keep the
		// game through resizeBitmapPre and resizeBitmapPost.
		synchronized(main){
			boolean first = (main.bmpManager == null);
			if(!first){
				resizeBitmapPre();
			}
			// The holder lock is held while the bitmaps are recycled and replaced. drawCanvas
			// takes the same lock, so a frame never draws recycled bitmaps.
			synchronized(main.getHolder()){
				main.setSize(width, height, main.settings.getButtonPosition(), main.settings.getButtonSize());
				if(!first){
					main.bmpManager.recycleAll();
				}
				main.bmpManager = new BitmapManager(main);
			}
			initFontSize();
			initBitmap();
			zoomFlg = false;
			if(first){
				startGame();
			}
			else{
				resizeBitmapPost();
			}
		}
		// Drawing and starting the thread happen after the lock is released. startThread does
		// nothing if a loop is already running.
		forceDrawView();
		startThread();
	}

	//resume a suspended game if there is one, else start a new game
	void startGame(){
		//a net host's game is kept only with netSaveFlg, which it loads; it waits for a new session
		boolean net = checkNetOpponent();
		// A replay never loads the save. A net opponent tries the save even when isSaved() is
		// false.
		if(!main.context.isReplayMode() && (isSaved() || net) && main.save.existData()){
			synchronized(main){
				initAnimation();
				initNewgame(false);
				initBrain();
				menuReplay = false;
				nextState = -1;
				// If loading fails, or isSaved() is false after loading, control falls through to
				// newgame(), which runs the same setup again from the start.
				if(main.save.loadData() && isSaved()){
					main.log.loadData();
					if(main.log.data == null){
						main.log.initData(main.settings);
					}
					// A game saved mid-animation or mid-connection cannot resume in that state. A
					// net game returns to idle. Otherwise play goes to whoever moves next: engine
					// turn 1 gives 6 (local move), any other turn gives 5.
					if(net || state == 4 || state == 9 || state == 10){
						state = net ? 0 : getThinkState();
					}
					drawView();
					initNewgameEnd();
					return;
				}
			}
		}
		newgame();
	}

	public void newgame(){
		doNewgame();
		synchronized(main){
			initAnimation();
			initNewgame(false);
			initBrain();
			// In replay the menu bar shows the replay buttons instead of the normal ones.
			menuReplay = main.context.isReplayMode();
			state = 0;
			nextState = -1;
			drawView();
		}
		initNewgameEnd();
	}

	//save a game in progress (activity pause), or drop an outdated save
	void saveGame(){
		// Before the bitmaps exist there is no game to save. In replay the board holds the logged
		// game, so it is not saved.
		if(main.bmpManager == null || main.context.isReplayMode()){
			return;
		}
		synchronized(main){
			saveFlg = true;
			// Any running animation is finished so the save never records a board mid-motion. Each
			// endAnimation can start a follow-on animation, and the limit of 100 stops an endless
			// chain.
			for(int i = 0; i < 100 && state == 4; i++){
				endAnimation();
			}
			// Only a game still in play is saved. Otherwise the save is deleted, so the next
			// startGame() begins a new game.
			if(isSaved() && main.engine.getPlaying()){
				main.save.saveData();
				main.log.saveData();
			}
			else{
				main.save.deleteData();
			}
			saveFlg = false;
		}
	}

	//---------------------------------------------------------------------
	// game loop
	//---------------------------------------------------------------------
	void startThread(){
		// Only one loop runs at a time, and none starts before initView has built the bitmaps.
		if(thread != null || main.bmpManager == null){
			return;
		}
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	void stopThread(){
		// thread is cleared first so a later startThread can create a new loop. interrupt wakes
		// the loop from its sleep, and join waits at most 2 s for it to end.
		Thread t = thread;
		thread = null;
		running = false;
		if(t == null){
			return;
		}
		t.interrupt();
		try{
			t.join(2000);
		}catch(InterruptedException e){
		}
	}

	@Override
	public void run(){
		while(running){
			long start = System.nanoTime();
			synchronized(main){
				// step() runs under the Main lock, the same lock the UI-thread actions use, so the
				// two never change the game at the same time. While paused the loop keeps ticking
				// but does nothing.
				if(!pauseFlg && !stopRunFlg){
					step();
				}
			}
			checkOnlineNotify();
			// At 30 frames per second the budget is 1000 / 30 = 33 ms; a tick that took 10 ms then
			// sleeps 23 ms. The sleep is at least 1 ms, and a frame rate of 0 is treated as 1.
			long wait = 1000 / Math.max(1, main.settings.getFrameRate()) - (System.nanoTime() - start) / 1000000;
			try{
				Thread.sleep(Math.max(1, wait));
			}catch(InterruptedException e){
			}
		}
	}

	//one tick: advance the animation or let the party to move act
	void step(){
		switch(state){
		case 4:
			// A 400 ms motion that started 100 ms ago has rate 0.25.
			updateMotion(anmManager.getRate());
			if(anmManager.getRate() < 1){
				drawView();
				break;
			}
			// A zero-length follow-on animation started by process() already reports rate 1, so up
			// to 10 chained animations can finish in a single tick.
			for(int i = 0; i < 10 && state == 4 && anmManager.getRate() >= 1; i++){
				endAnimation();
			}
			break;
		case 5:
		case 6:
			// In replay, each move first waits getAnimationPlay() ms. The first tick sets the
			// deadline and returns, later ticks return until the deadline passes, and then the
			// move runs. The wait is bypassed when replayStopFlg or skipReplayFlg is set.
			if(main.context.isReplayMode() && !replayStopFlg && !skipReplayFlg){
				//pause between replay steps
				if(!replayWaitFlg){
					replayWaitFlg = true;
					replayWaitEnd = System.nanoTime() / 1000000 + main.settings.getAnimationPlay();
					break;
				}
				if(System.nanoTime() / 1000000 < replayWaitEnd){
					break;
				}
				replayWaitFlg = false;
			}
			if(state == 5){
				aiturn();
			}
			else{
				myturn();
			}
			break;
		case 9:
			// State 9 polls every tick until the connection is up.
			if(main.net != null && main.net.isConnected()){
				doNet();
			}
			break;
		case 10:
			doNetInit();
			break;
		}
	}

	//the running animation has reached its end
	void endAnimation(){
		// The cards are placed at their final positions before process() reads the board.
		updateMotion(1);
		// running is cleared first so that, if process() starts a new animation, the check below
		// sees it and leaves state at 4.
		anmManager.running = false;
		process();
		if(!anmManager.running){
			if(nextState != -1){
				state = nextState;
				nextState = -1;
			}
			else if(state == 4){
				state = 0;
			}
		}
	}

	void pausePanelView(){
		pauseFlg = true;
	}

	void resumePanelView(){
		pauseFlg = false;
		// A new level requested while paused starts here, on resume.
		if(newLevelFlg){
			newLevelFlg = false;
			newgame();
		}
		forceDrawView();
	}

	void stopRunState(){
		stopRunFlg = true;
	}

	void resumeRunState(){
		stopRunFlg = false;
	}

	int getThinkState(){
		return (main.engine.getTurn() == 1) ? 6 : 5;
	}

	void setReplayStopFlg(boolean flg){
		replayStopFlg = flg;
		// Clearing the wait flag makes the next move begin a fresh pause.
		replayWaitFlg = false;
	}

	//activity lifecycle (through Main)
	void resume(){
		startThread();
		forceDrawView();
	}

	void pause(){
		// The loop is stopped before saving, so no step changes the board while it is saved.
		stopThread();
		saveGame();
	}

	void destroy(){
		stopThread();
	}

	//---------------------------------------------------------------------
	// animation
	//---------------------------------------------------------------------
	void initAnimation(){
		// Once stopped, the manager reports rate 1, and init(0, 0) clears the category and type.
		anmManager.stop();
		anmManager.init(0, 0);
		mFlip = null;
		mFlipLayout = null;
		mFlipAll = null;
		mFlipAllLayout = null;
		mMoveAll = null;
		mMoveAllLayout = null;
		motionWait = 0;
	}

	void startAnimation(){
		int type = anmManager.getType();
		int time;
		// Duration by type: type 4 uses motionWait. Type 0, or animations turned off, give 0,
		// which ends on the next tick. Type 6 takes 600 ms for a deal in category 1 and 400 ms for
		// a move; other types are flips at 250 ms. Everything is scaled by the rate percent, so a
		// move at 150% takes 400 * 150 / 100 = 600 ms. Skipping replay forces 0.
		if(type == 4){
			time = motionWait;
		}
		else if(type == 0 || main.settings.getAnimation() == GameSettings.ANIMATION_DISABLE){
			time = 0;
		}
		else{
			int base = (type == 6) ? ((anmManager.getCategory() == 1) ? MOTION_TIME_DEAL : MOTION_TIME_MOVE) : MOTION_TIME_FLIP;
			time = base * main.settings.getAnimationRate() / 100;
		}
		if(skipReplayFlg){
			time = 0;
		}
		anmManager.start(time);
		state = 4;
	}

	void initMotionLayout(){
		mFlipLayout = null;
		mFlipAllLayout = null;
		mMoveAllLayout = null;
		mMoveLayout = null;
	}

	void setMotionWait(int millis){
		motionWait = millis;
	}

	void setMotionFlip(Card card, DrawBitmap area, int type){
		mFlip = new MotionCard(type, card, area);
		mFlipLayout = new MotionCardLayout(card);
		// The cards are placed at their start position before the first frame draws them.
		updateMotion(0, 2);
	}

	void setMotionFlipAll(Card[] cards, DrawBitmap[] areas, int type){
		// A flip-all uses the same areas as start and end, so the cards flip in place.
		mFlipAll = new MotionCards(type, cards, areas, areas);
		mFlipAllLayout = new MotionCardsLayout(cards);
		updateMotion(0, 3);
	}

	void setMotionMoveAll(Card[] cards, DrawBitmap[] from, DrawBitmap[] to, int type){
		mMoveAll = new MotionCards(type, cards, from, to);
		mMoveAllLayout = new MotionCardsLayout(cards);
		updateMotion(0, 6);
	}

	void updateMotion(float r){
		updateMotion(r, anmManager.getType());
	}

	//positions of the animated cards at progress r (0..1)
	void updateMotion(float r, int type){
		if(type == 2 && mFlip != null && mFlipLayout != null){
			// rate falls from 1 to 0 at the midpoint, then rises back to 1, narrowing the card and
			// widening it again. posX shifts by half the lost width to keep the card centred: with
			// cardWidth 100 and r = 0.25, rate is 0.5 and the offset is 25. Before the midpoint
			// reverse equals mFlip.reverse, and after it the opposite.
			float rate = Math.abs(1 - 2 * r);
			mFlipLayout.rate = rate;
			mFlipLayout.reverse = (r < 0.5f) == mFlip.reverse;
			mFlipLayout.posX = mFlip.fromX + (int)(cardWidth * (1 - rate) / 2);
			mFlipLayout.posY = mFlip.fromY;
		}
		else if(type == 3 && mFlipAll != null && mFlipAllLayout != null){
			float rate = Math.abs(1 - 2 * r);
			mFlipAllLayout.rate = rate;
			mFlipAllLayout.reverse = (r < 0.5f) == mFlipAll.reverse;
			for(int i = 0; i < mFlipAll.card.length; i++){
				mFlipAllLayout.posX[i] = mFlipAll.fromX[i] + (int)(cardWidth * (1 - rate) / 2);
				mFlipAllLayout.posY[i] = mFlipAll.fromY[i];
			}
		}
		else if(type == 6 && mMoveAll != null && mMoveAllLayout != null){
			for(int i = 0; i < mMoveAll.card.length; i++){
				// Linear interpolation: from x 100 to x 300 at r = 0.25 gives 150.
				mMoveAllLayout.posX[i] = mMoveAll.fromX[i] + (int)((mMoveAll.toX[i] - mMoveAll.fromX[i]) * r);
				mMoveAllLayout.posY[i] = mMoveAll.fromY[i] + (int)((mMoveAll.toY[i] - mMoveAll.fromY[i]) * r);
			}
		}
	}

	//---------------------------------------------------------------------
	// drawing
	//---------------------------------------------------------------------
	void drawView(){
		// While skipping a replay, nothing is drawn except through a direct forceDrawView() call.
		if(skipReplayFlg){
			return;
		}
		forceDrawView();
	}

	public void forceDrawView(){
		if(main.bmpManager == null){
			return;
		}
		// The Main lock is taken before the holder lock, in the same order as initView. drawCanvas
		// takes the holder lock again, which works because Java monitors are reentrant.
		synchronized(main){
			synchronized(main.getHolder()){
				Canvas canvas = main.getHolder().lockCanvas();
				if(canvas == null){
					// lockCanvas returns null while the surface is unavailable, and then the frame
					// is skipped.
					return;
				}
				try{
					drawCanvas(canvas);
				}finally{
					// Unlocking in finally keeps the surface usable even if drawing throws.
					main.getHolder().unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	//one full frame
	void drawCanvas(Canvas canvas){
		synchronized(main.getHolder()){
			int bg = main.settings.getBackgroundColor();
			// An image background code whose bitmap is not loaded falls through to the colour
			// branches. Preset codes outside 1..12 draw preset 1.
			if(bg >= GameSettings.BACKGROUND_IMAGE1 && main.bmpManager.bmpBackground != null){
				canvas.drawBitmap(main.bmpManager.bmpBackground.getBitmap(), 0, 0, null);
			}
			else if(bg == GameSettings.BACKGROUND_CUSTOM){
				canvas.drawColor(Color.rgb(main.settings.getBackgroundColorRed(), main.settings.getBackgroundColorGreen(), main.settings.getBackgroundColorBlue()));
			}
			else{
				canvas.drawColor(Color.rgb(BackgroundColor.getRed(bg), BackgroundColor.getGreen(bg), BackgroundColor.getBlue(bg)));
			}
			drawLayout(canvas);
			//cards that are in no layout (deal, move)
			if(state == 4 && main.settings.getAnimation() != GameSettings.ANIMATION_DISABLE && anmManager.getType() == 6
					&& mMoveAll != null && mMoveAll.type != 2 && mMoveAllLayout != null){
				// Moving cards are drawn above the layout, stopping at the first null card.
				// Face-down cards use the card-back bitmap. A move of type 2 is not drawn here.
				for(int i = 0; i < mMoveAllLayout.card.length && mMoveAllLayout.card[i] != null; i++){
					Card card = mMoveAllLayout.card[i];
					main.drawBitmapWithoutRatio(canvas, card.getReverse() ? bmpCardBack : getDrawBitmapCard(card), mMoveAllLayout.posX[i], mMoveAllLayout.posY[i]);
				}
			}
			drawLayoutForeground(canvas);
			// The menu buttons are drawn last, so they stay on top.
			for(DrawBitmap db : getMenuButtons()){
				db.drawBitmap(canvas);
			}
		}
	}

	//---------------------------------------------------------------------
	// bitmaps and fonts
	//---------------------------------------------------------------------
	void initBitmap(){
		synchronized(main.getHolder()){
			cardWidth = main.bmpManager.bmpCard1.getWidth();
			cardHeight = main.bmpManager.bmpCard1.getHeight();
			bmpCardBack = new DrawBitmap(main, main.bmpManager.bmpCardBack);
			//the game area leaves out the button bar, and starts below a top one (diffY)
			canvasWidth = main.getCanvasWidth();
			canvasHeight = main.getCanvasHeight();
			if(main.settings.getButtonPosition() != GameSettings.BUTTON_POSITION_DISABLE){
				// The game area leaves out the bar's height: an 800 px canvas with an 80 px button
				// gives 720.
				canvasHeight -= main.bmpManager.bmpBtnNewgame.getHeight();
			}
			main.setDiffY((main.settings.getButtonPosition() == GameSettings.BUTTON_POSITION_TOP) ? main.bmpManager.bmpBtnNewgame.getHeight() : 0);
		}
		initComponent();
	}

	public void changeBitmapCardFace(){
		synchronized(main.getHolder()){
			main.bmpManager.recycleFace();
			main.bmpManager.loadCardFace();
		}
	}

	public void changeBitmapCardBack(){
		synchronized(main.getHolder()){
			main.bmpManager.recycleBack();
			main.bmpManager.loadCardBack();
			bmpCardBack = new DrawBitmap(main, main.bmpManager.bmpCardBack);
		}
	}

	public void changeBitmapBackground(){
		synchronized(main.getHolder()){
			main.bmpManager.recycleBackground();
			main.bmpManager.loadBackground();
		}
	}

	public void changeBitmapButton(){
		synchronized(main.getHolder()){
			main.bmpManager.recycleButton();
			main.bmpManager.loadButton();
		}
	}

	DrawBitmap getDrawBitmapCard(Card card){
		// The bitmap table starts at index 0, while suit and rank start at 1.
		return new DrawBitmap(main, main.bmpManager.bmpCard[card.getSuit() - 1][card.getRank() - 1]);
	}

	int getHandStartPos(int centredStart, int margin, int length){
		// Centre 500, margin 40 and 5 cards give 500 - 40 * 4 / 2 = 420, using integer division.
		return centredStart - margin * (length - 1) / 2;
	}

	public void initFontSize(){
		fontSizeName = main.settings.getPlayerNameSize() * main.getRatioY();
	}

	float getFontSizeName(){
		return fontSizeName;
	}

	TextPaint getInfoLineTextPaint(float size){
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		paint.setColor(Color.WHITE);
		paint.setShadowLayer(2, 1, 1, Color.BLACK);
		return paint;
	}

	int getInfoLineTextWidth(TextPaint paint, String str){
		return (int)Math.ceil(paint.measureText(str));
	}

	int getInfoLineTextHeight(TextPaint paint){
		return (int)Math.ceil(paint.descent() - paint.ascent());
	}

	//text in the box beside the segment: below it when horizontal, turned along it when vertical
	void drawInfoLineText(Canvas canvas, TextPaint paint, String str, int textWidth, int textHeight, int startX, int startY, int endX, int endY){
		if(startY == endY){
			// The baseline sits one text height minus the descent below startY, so the top of the
			// text lines up with the segment.
			canvas.drawText(str, startX, startY + textHeight - paint.descent(), paint);
			return;
		}
		canvas.save();
		// The text is turned 90 degrees for a segment going down and -90 degrees for one going up,
		// around the start point.
		canvas.rotate((endY > startY) ? 90 : -90, startX, startY);
		canvas.drawText(str, startX, startY - paint.descent(), paint);
		canvas.restore();
	}

	void drawNotification(Canvas canvas, String str){
		TextPaint paint = getInfoLineTextPaint(getFontSizeName());
		int w = getInfoLineTextWidth(paint, str);
		int h = getInfoLineTextHeight(paint);
		int x = (canvasWidth - w) / 2;
		int y = main.getStartPosY() + h;
		Paint back = new Paint();
		back.setColor(Color.argb(160, 0, 0, 0));
		// The dark box adds half a text height on each side and is 1.5 text heights tall, starting
		// one text height below the top of the game area.
		canvas.drawRect(x - h / 2, y, x + w + h / 2, y + h * 3 / 2, back);
		canvas.drawText(str, x, y + h * 5 / 4 - paint.descent(), paint);
	}

	//---------------------------------------------------------------------
	// menu buttons
	//---------------------------------------------------------------------
	//buttons at their places; normal: new game, opponents, options, online, rules, quit
	DrawBitmap[] getMenuButtons(){
		int position = main.settings.getButtonPosition();
		if(position == GameSettings.BUTTON_POSITION_DISABLE){
			return new DrawBitmap[0];
		}
		BitmapManager b = main.bmpManager;
		BasicBitmap[] bmps;
		if(menuReplay){
			// Button order matches the indexes in clickMenuButton. The first button shows play
			// while stopped, stop while playing, and a disabled stop when play is not possible.
			bmps = new BasicBitmap[]{
					!checkReplayPlay() ? b.bmpBtnReplayStopDisable : (replayStopFlg ? b.bmpBtnReplayPlay : b.bmpBtnReplayStop),
					checkReplayBack() ? b.bmpBtnReplayBack : b.bmpBtnReplayBackDisable,
					checkReplayNext() ? b.bmpBtnReplayNext : b.bmpBtnReplayNextDisable,
					b.bmpBtnQuit};
		}
		else{
			bmps = new BasicBitmap[]{b.bmpBtnNewgame, b.bmpBtnOpponents, b.bmpBtnOptions, b.bmpBtnOnline, b.bmpBtnRules, b.bmpBtnQuit};
		}
		DrawBitmap[] buttons = new DrawBitmap[bmps.length];
		// Each button gets an equal slot and is centred in it: 600 px across 6 buttons gives 100
		// px slots, so an 80 px button at i = 2 sits at x = 210.
		int span = canvasWidth / bmps.length;
		// A bottom bar starts at canvasHeight, which already leaves out the bar.
		int y = (position == GameSettings.BUTTON_POSITION_TOP) ? 0 : canvasHeight;
		for(int i = 0; i < bmps.length; i++){
			buttons[i] = new DrawBitmap(main, bmps[i]);
			main.setPositionWithoutStart(buttons[i], i * span + (span - bmps[i].getWidth()) / 2, y);
		}
		return buttons;
	}

	//---------------------------------------------------------------------
	// touch
	//---------------------------------------------------------------------
	boolean touchEvent(MotionEvent event){
		if(main.bmpManager == null){
			return true;
		}
		int x = (int)event.getX();
		int y = (int)event.getY();
		switch(event.getActionMasked()){
		case MotionEvent.ACTION_DOWN:
			// Menu buttons react on touch-down even while paused. Board touches go to clickEvent
			// only when not paused, and under the Main lock.
			DrawBitmap[] buttons = getMenuButtons();
			for(int i = 0; i < buttons.length; i++){
				if(buttons[i].containsPos(x, y)){
					clickMenuButton(i);
					return true;
				}
			}
			synchronized(main){
				if(!pauseFlg){
					clickEvent(x, y);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			touchEventMove(x, y);
			break;
		case MotionEvent.ACTION_UP:
			touchEventUp(x, y);
			break;
		}
		// Returning true keeps the move and up events of the gesture coming.
		return true;
	}

	void clickMenuButton(int i){
		if(menuReplay){
			// Play/stop always calls clickReplayPlay. Back and next act only while enabled, quit
			// ends the replay, and a redraw then refreshes the button images.
			if(i == 0){
				clickReplayPlay();
			}
			else if(i == 1 && checkReplayBack()){
				clickReplayBack();
			}
			else if(i == 2 && checkReplayNext()){
				clickReplayNext();
			}
			else if(i == 3){
				main.context.endReplay();
			}
			forceDrawView();
			return;
		}
		switch(i){
		case 0:
			clickNewgame();
			break;
		case 1:
			clickOpponents();
			break;
		case 2:
			main.context.showPreferences();
			break;
		case 3:
			clickOnline();
			break;
		case 4:
			clickRules();
			break;
		case 5:
			main.context.quit();
			break;
		}
	}

	void clickNewgame(){
		// Confirmation is asked only when it is turned on and a game is in play.
		if(!main.settings.getConfirm() || !main.engine.getPlaying()){
			newgame();
			return;
		}
		new AlertDialog.Builder(main.context).setMessage(R.string.msg_newgame)
		.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				newgame();
			}
		}).setNegativeButton(R.string.str_no, null).show();
	}

	//network opponents start a session, other opponents open the opponent choice
	void clickOnline(){
		if(checkNetOpponent()){
			main.context.setNet();
		}
		else{
			clickOpponents();
		}
	}

	//---------------------------------------------------------------------
	// network
	//---------------------------------------------------------------------
	public void setNet(){
		// Any current service is stopped before switching. The online opponents reuse Main's
		// shared instances, while Bluetooth and TCP/IP get new ones.
		if(main.net != null){
			main.net.stop();
		}
		switch(main.settings.getOpponent()){
		case GameSettings.OPPONENT_BLUETOOTH:
			main.net = new NetBluetoothService(main);
			break;
		case GameSettings.OPPONENT_TCPIP:
			main.net = new NetTcpService(main);
			break;
		case GameSettings.OPPONENT_ONLINE_PRIVATE:
			main.net = main.onlinePrivate;
			break;
		case GameSettings.OPPONENT_ONLINE_PUBLIC:
			main.net = main.onlinePublic;
			break;
		default:
			main.net = null;
			// Other opponents leave net null and do not change the panel state.
			return;
		}
		synchronized(main){
			initAnimation();
			nextState = -1;
			// State 9 makes step() poll for the connection. prepare() runs after the waiting
			// screen is drawn.
			state = 9;
		}
		forceDrawView();
		main.net.prepare();
	}

	void setNetFlg(boolean flg){
		netFlg = flg;
		main.settings.setNetFlg(flg);
	}

	//Bluetooth, TCP/IP or online (2-5)
	boolean checkNetOpponent(){
		int opponent = main.settings.getOpponent();
		// This relies on the four network opponent constants being consecutive values.
		return opponent >= GameSettings.OPPONENT_BLUETOOTH && opponent <= GameSettings.OPPONENT_ONLINE_PUBLIC;
	}

	boolean checkNet(){
		return main.net != null && checkNetOpponent();
	}

	boolean checkNetOnline(){
		return checkNet() && main.net instanceof NetOnlineService;
	}

	boolean checkNetConnection(){
		return main.net != null && !errorNetFlg && main.net.isConnected();
	}

	//connection lost: stop the net steps, tell the user, let the panel reset
	void errorNet(){
		synchronized(main){
			// errorNetFlg makes repeated calls do nothing. A running animation keeps state 4 so it
			// can finish.
			if(errorNetFlg){
				return;
			}
			errorNetFlg = true;
			if(state != 4){
				state = 0;
			}
			if(main.net != null){
				main.net.releaseConnection();
				main.net.showLostConnectionMessage();
			}
			doNetError();
		}
	}

	String getNetInitText(){
		return GameSettings.APPLICATION_NAME + " " + GameSettings.NET_PROTOCOL_VERSION;
	}

	boolean checkNetProtocolServer(String clientText){
		return checkNetProtocol(clientText);
	}

	boolean checkNetProtocolClient(String serverText){
		return checkNetProtocol(serverText);
	}

	//another application or protocol version ends the session
	boolean checkNetProtocol(String text){
		// Both sides send and compare the application name plus protocol version. Any difference
		// ends the session through errorNet().
		if(getNetInitText().equals(text)){
			return true;
		}
		errorNet();
		return false;
	}

	//room count of the online server, polled while an online opponent is chosen and not connected
	void checkOnlineNotify(){
		int opponent = main.settings.getOpponent();
		// Other opponents, and replay, drop the poller.
		if((opponent != GameSettings.OPPONENT_ONLINE_PRIVATE && opponent != GameSettings.OPPONENT_ONLINE_PUBLIC) || main.context.isReplayMode()){
			onlineNotify = null;
			return;
		}
		long now = System.nanoTime() / 1000000;
		// Polling is skipped while connected, while a check is still running, or until the
		// interval in seconds has passed since the last start; an interval of 30 means 30000 ms.
		if(checkNetConnection() || (onlineNotify != null && onlineNotify.getCheckFlg())
				|| (onlineNotify != null && now - onlineNotifyTime < GameSettings.ONLINE_NOTIFY_INTERVAL * 1000L)){
			return;
		}
		onlineNotifyTime = now;
		final NetOnlineNotify notify = new NetOnlineNotify(main);
		onlineNotify = notify;
		// execute() runs through the main-looper handler rather than on the game-loop thread.
		main.context.handler.post(new Runnable(){
			@Override
			public void run(){
				notify.execute();
			}
		});
	}
}
