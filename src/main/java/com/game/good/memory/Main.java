package com.game.good.memory;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The game surface: owns the settings, engine, log, saves, brains, sound and the panel, and passes
 * size, touch and lifecycle events to the panel.
 */
public class Main extends BasicCanvas implements SurfaceHolder.Callback{
	GeneralActivity context;
	GameSettings settings;
	GameEngine engine;
	NetService net;
	NetOnlineServicePrivate onlinePrivate;
	NetOnlineServicePublic onlinePublic;
	GameLog log;
	GameStats stats;
	GameSave save;
	PanelView vPanel;
	SoundManager soundManager;
	BitmapManager bmpManager;
	BrainManager[] brain;
	OfflineManager offline;

	public Main(GeneralActivity context){
		super(context);
		this.context = context;
		settings = new GameSettings(context);
		settings.load();
		settings.initNetValue();
		log = new GameLog(context);
		stats = new GameStats(context);
		stats.load();
		save = new GameSave(this);
		engine = new GameEngine(this);
		brain = new BrainManager[GameEngine.MAX_PLAYER_NUMBER];
		for(int i = 0; i < brain.length; i++){
			brain[i] = new BrainManager(this);
		}
		soundManager = new SoundManager(this);
		offline = new OfflineManager(this);
		onlinePrivate = new NetOnlineServicePrivate(this);
		onlinePublic = new NetOnlineServicePublic(this);
		save.loadSystemData();
		vPanel = new PanelView(this);
		getHolder().addCallback(this);
		setFocusable(true);
		net = null;
	}

	//player 1..4 (S, W, N, E)
	BrainManager getBrainManager(int player){
		if(player < 1 || player > brain.length){
			return null;
		}
		return brain[player - 1];
	}

	//W/E/N/S items stick to the screen edges unless the screen size is "auto display"
	@Override
	public boolean checkStretchPosition(){
		return settings.getScreenSize() != GameSettings.SCREEN_SIZE_AUTO_DISPLAY;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		initSize(w, h);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder){
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h){
		initSize(w, h);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder){
	}

	//one init path for both size events; the same size only redraws
	void initSize(int w, int h){
		if(w <= 0 || h <= 0){
			return;
		}
		if(bmpManager != null && w == width && h == height && !vPanel.zoomFlg){
			vPanel.forceDrawView();
			return;
		}
		vPanel.initView(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		return vPanel.touchEvent(event);
	}

	void resume(){
		vPanel.resume();
		soundManager.resume();
	}

	void pause(){
		vPanel.pause();
		soundManager.pause();
	}

	void destroy(){
		vPanel.destroy();
		if(net != null){
			net.stop();
		}
		save.saveSystemData();
		soundManager.release();
	}
}
