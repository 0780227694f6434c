/*
 * Runs one match of a memory card game on a canvas: it lays face-down cards on a grid, takes picks
 * from taps, the AI, the replay log or the network, and animates each pick. Each pick goes through
 * clickTableByIndex, which sets an engine state and starts an animation. When the animation ends,
 * process() hands control to the matching exitAnimation method by category 1 to 4, and that method
 * either runs the next motionSeq step or sets the next engine state and nextState. Replay stores
 * cloned engines with log positions as checkpoints. Network play uses step counters per client for
 * a line-based handshake before the settings and the deal are exchanged.
 */
package com.game.good.memory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.game.good.common.Common;

import java.io.IOException;

public class PanelView extends GeneralPanelView{

	//対戦相手ダイアログの選択肢の順番
	public static final int OPPONENT_INDEX_LEVEL1 = 0;
	/**
	 * These values are positions in the items1 list built by showOpponentsDialog, which has 19
	 * entries in this same order, so an entry added to or moved in that list must be matched here
	 * and in both dialog listeners.
	 */
	public static final int OPPONENT_INDEX_LEVEL2 = 1;
	public static final int OPPONENT_INDEX_LEVEL3 = 2;
	public static final int OPPONENT_INDEX_LEVEL4 = 3;
	public static final int OPPONENT_INDEX_LEVEL5 = 4;
	public static final int OPPONENT_INDEX_LEVEL6 = 5;
	public static final int OPPONENT_INDEX_LEVEL7 = 6;
	public static final int OPPONENT_INDEX_LEVEL8 = 7;
	public static final int OPPONENT_INDEX_LEVEL9 = 8;
	public static final int OPPONENT_INDEX_LEVEL10 = 9;
	public static final int OPPONENT_INDEX_LEVEL11 = 10;
	public static final int OPPONENT_INDEX_LEVEL12 = 11;
	public static final int OPPONENT_INDEX_RANDOM = 12;
	public static final int OPPONENT_INDEX_CUSTOM = 13;
	public static final int OPPONENT_INDEX_BLUETOOTH = 14;
	public static final int OPPONENT_INDEX_TCPIP = 15;
	public static final int OPPONENT_INDEX_ONLINE_PRIVATE = 16;
	public static final int OPPONENT_INDEX_ONLINE_PUBLIC = 17;
	public static final int OPPONENT_INDEX_OFFLINE = 18;
	/**
	 * Marks that the user has not picked anything in this dialog session, so showPlayersDialog
	 * falls back to opponentsIndexCurrent, which holds the value read from settings.
	 */
	public static final int OPPONENT_INDEX_NONE = -1;

	/**
	 * Positions in the three-entry items2 list of showPlayersDialog; PLAYER_INDEX_NONE means no
	 * pick yet, as with the opponent indexes.
	 */
	public static final int PLAYER_INDEX_TWO = 0;
	public static final int PLAYER_INDEX_THREE = 1;
	public static final int PLAYER_INDEX_FOUR = 2;
	public static final int PLAYER_INDEX_NONE = -1;

	//カードテーブルの縦横枚数（P:縦画面 L:横画面）
	static final int TABLE_SIZE_16_L_X = 8;
	/**
	 * Each X by Y pair must give at least as many slots as there are cards: 16 fits 8x2 or 4x4
	 * exactly, 24 gets 12x2 or a 5x5 grid with one spare slot, 36 gets 13x3 (39) or 6x6, and 52
	 * gets 13x4 or 8x7 (56).
	 */
	static final int TABLE_SIZE_16_L_Y = 2;
	static final int TABLE_SIZE_16_P_X = 4;
	static final int TABLE_SIZE_16_P_Y = 4;
	static final int TABLE_SIZE_24_L_X = 12;
	static final int TABLE_SIZE_24_L_Y = 2;
	static final int TABLE_SIZE_24_P_X = 5;
	static final int TABLE_SIZE_24_P_Y = 5;
	static final int TABLE_SIZE_36_L_X = 13;
	static final int TABLE_SIZE_36_L_Y = 3;
	static final int TABLE_SIZE_36_P_X = 6;
	static final int TABLE_SIZE_36_P_Y = 6;
	static final int TABLE_SIZE_52_L_X = 13;
	static final int TABLE_SIZE_52_L_Y = 4;
	static final int TABLE_SIZE_52_P_X = 8;
	static final int TABLE_SIZE_52_P_Y = 7;

	//山札の最大表示枚数
	static final int MAX_DRAW_PILE = 6;

	//カードの速度設定
	int motionTimeWaitPlay;

	/**
	 * Key passed to Common.encrypt and Common.decrypt for the deal string and the resume data;
	 * host and client must hold the same value or netReadDeal and netReadSettings cannot restore
	 * what was sent.
	 */
	static final String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";

	//画像部品
	DrawBitmap bmpBtn1;
	/**
	 * Wrapped from the shared bitmaps of main.bmpManager in initComponent; they are drawn with the
	 * WithoutRatio helpers, so their positions are already in screen pixels.
	 */
	DrawBitmap bmpBtnDeal;
	DrawBitmap bmpBtnReplay;
	DrawBitmap bmpBtnArrow;
	DrawBitmap bmpBtnArrowS;
	DrawBitmap bmpBtnArrowW;
	DrawBitmap bmpBtnArrowN;
	DrawBitmap bmpBtnArrowE;
	DrawBitmap bmpIconDisconnect;
	DrawBitmap bmpIconWarning;
	DrawBitmap bmpIconRematch;
	DrawBitmap bmpIconRematchCancel;

	//部品の領域
	DrawBitmap bmpAreaBtn1;
	/**
	 * Touch and draw areas of the card grid, indexed [x][y] with the table width and height.
	 * clickEventPlay, drawTable and every animation look slots up here, so the array must be
	 * rebuilt by initBitmapArea whenever the table size changes.
	 */
	DrawBitmap[][] bmpAreaTable;

	//部品の位置
	int posPileX;
	/**
	 * Base coordinates chosen per orientation by initComponentPos and scaled there by getRate.
	 * Drawing scales them again through getMulRatioX and getMulRatioY. The S, W, N and E suffixes
	 * stand for seats 1, 2, 3 and 4.
	 */
	int posPileY;
	int posHandSX;
	int posHandSY;
	int posHandSMargin;
	int posHandWX;
	int posHandWY;
	int posHandWMargin;
	int posHandNX;
	int posHandNY;
	int posHandNMargin;
	int posHandEX;
	int posHandEY;
	int posHandEMargin;
	int posMoveSX;
	int posMoveSY;
	int posMoveWX;
	int posMoveWY;
	int posMoveNX;
	int posMoveNY;
	int posMoveEX;
	int posMoveEY;
	int posArrowSX;
	int posArrowSY;
	int posArrowWX;
	int posArrowWY;
	int posArrowNX;
	int posArrowNY;
	int posArrowEX;
	int posArrowEY;
	int posBtn1X;
	int posBtn1Y;

	//アニメーションのシーケンスと対象カード
	int motionSeq;
	/**
	 * motionSeq holds the current step of a two-step animation (0 then 1). motionIndex is the
	 * table index of the card being flipped, read by setAnimationOpen and brainMemoryOpen after
	 * the flip finishes.
	 */
	int motionIndex;

	//ネット対戦用
	boolean netSaveFlg = false;
	/**
	 * Rotation used per seat by getAngle; seat 1 gets 0, so getRotation reports rotation only for
	 * seats 2, 3 and 4.
	 */
	public static final int ANGLE_SOUTH = 0;
	public static final int ANGLE_WEST = 90;
	public static final int ANGLE_NORTH = -180;
	public static final int ANGLE_EAST = -90;
	//自分の位置（1:S 2:W 3:N 4:E）
	int netPlayerDirection;
	//通信相手の名前
	String[] netPlayerName;
	//オンライン対戦用
	int[] netPlayerType;
	/**
	 * Both arrays hold four entries indexed by main.net.getPlayerIndex. doNetOnlineChangeState
	 * routes values 4, 5 and 6 to the rematch array and all other values to netOnlineState, and
	 * drawNetOnlineStateIcon reads both.
	 */
	int[] netOnlineState;
	int[] netOnlineStateRematch;
	//もう一度プレイするか
	boolean netOnlineRematch;
	//親機側の子機ごとの初期化段階
	int[] netInitStage;
	//ネットを初期化できたか（OKがあったらtrue）
	boolean[] netInitStageCheck;
	/**
	 * Step counter of the client handshake in netClient, running from 0 to 16; reset by initNet.
	 */
	int netInitStageClient;
	//最初にプレイするユーザ
	int netFirstPlayer;
	//中断データ
	int netSavedPlayerIndex;
	/**
	 * Seating captured by netWriteSettings when this device hosts. It is given back to
	 * main.net.setResumingData on a resumed session so players keep their earlier seats;
	 * netReadSettings clears it on clients.
	 */
	int[] netSavedPlayerType;
	String[] netSavedPlayerName;
	//中断データからの再開
	String netResumingData;

	//プレイヤー数
	int playersIndex;
	/**
	 * playersIndex is the row picked in the players dialog during this session, while
	 * playersIndexCurrent is the value read from settings in clickOpponents; both start at
	 * PLAYER_INDEX_NONE.
	 */
	int playersIndexCurrent;
	//対局相手
	int opponentsIndex;
	/**
	 * Same pair for the opponents dialog; showPlayersDialog compares them to decide whether an AI
	 * level must be written back.
	 */
	int opponentsIndexCurrent;
	//アラートダイアログの表示
	AlertDialog dialogScore;
	/**
	 * Kept so dismissDialog can close them from outside; each is set to null once dismissed, and
	 * the close handler of the result dialog checks for that null.
	 */
	AlertDialog dialogResult;
	boolean isShowingDialog;

	//リプレイ
	ReplayData replayData;
	/**
	 * Set by setReplayData after it has loaded a checkpoint, so the next nextCheckpoint call does
	 * not advance replayData a second time.
	 */
	boolean replayNextCancelFlg;

	//統計
	GameStatsData statsData;

	/**
	 * statsData and the online state arrays are created here so drawNetOnlineState and
	 * showResultDialog never meet null arrays, even before the first network game.
	 */
	public PanelView(Main m){
		super(m);
		statsData = new GameStatsData();

		// fontHeight starts at 0 so drawDirection offsets no arrows until drawText has measured a
		// name.
		initNetOnlineState();

		//フォントの高さを標準値に
		fontHeight = 0;

		//言語設定
		initLanguage();
	}

	//言語設定
	void initLanguage(){
	}

	/**
	 * These four hooks are empty: resize and touch move/up events are ignored, and every tap
	 * reaches the game through clickEvent.
	 */
	public void resizeBitmapPost(){
	}

	public void resizeBitmapPre(){
	}

	public void touchEventMove(int x, int y){
	}

	public void touchEventUp(int x, int y){
	}

	//部品の初期化
	@Override
	void initComponent(){

		//部品の位置の初期化
		initComponentPos();

		//画像部品
		BitmapManager bmpManager = main.bmpManager;
		// Order in initComponent matters: initComponentPos must run before initBitmapArea, which
		// reads posBtn1X/Y, and initLayout must resize the engine table before getBitmapAreaTable
		// reads its width and height.
		bmpBtn1 = new DrawBitmap(main, bmpManager.bmpBtn1);
		bmpBtnDeal = new DrawBitmap(main, bmpManager.bmpBtnDeal);
		bmpBtnReplay = new DrawBitmap(main, bmpManager.bmpBtnReplay);
		bmpBtnArrow = new DrawBitmap(main, bmpManager.bmpBtnArrow);
		bmpBtnArrowS = new DrawBitmap(main, bmpManager.bmpBtnArrowS);
		bmpBtnArrowW = new DrawBitmap(main, bmpManager.bmpBtnArrowW);
		bmpBtnArrowN = new DrawBitmap(main, bmpManager.bmpBtnArrowN);
		bmpBtnArrowE = new DrawBitmap(main, bmpManager.bmpBtnArrowE);
		bmpIconDisconnect = new DrawBitmap(main, bmpManager.bmpIconDisconnect);
		bmpIconWarning = new DrawBitmap(main, bmpManager.bmpIconWarning);
		bmpIconRematch = new DrawBitmap(main, bmpManager.bmpIconRematch);
		bmpIconRematchCancel = new DrawBitmap(main, bmpManager.bmpIconRematchCancel);

		//レイアウトの初期化
		initLayout();

		//部品の領域の初期化
		initBitmapArea();
	}

	//部品の位置の初期化
	void initComponentPos(){
		//部品の位置の初期化
		if(main.getOrientation() == BasicCanvas.ORIENTATION_PORTRAIT){
			// Portrait layout. For each seat the hand and move targets share one point, while the
			// arrow points sit a little above and left of it so the arrow frame straddles the hand
			// edge.
			posPileX = 600;
			posPileY = 810;
			posHandSX = 600;
			posHandSY = 1573;
			posHandSMargin = 25;
			posHandWX = 51;
			posHandWY = 810;
			posHandWMargin = 25;
			posHandNX = 600;
			posHandNY = 51;
			posHandNMargin = 25;
			posHandEX = 1150;
			posHandEY = 810;
			posHandEMargin = 25;
			posMoveSX = 600;
			posMoveSY = 1573;
			posMoveWX = 51;
			posMoveWY = 810;
			posMoveNX = 600;
			posMoveNY = 51;
			posMoveEX = 1150;
			posMoveEY = 810;
			posArrowSX = 565;
			posArrowSY = 1554;
			posArrowWX = 0;
			posArrowWY = 776;
			posArrowNX = 565;
			posArrowNY = 0;
			posArrowEX = 1129;
			posArrowEY = 776;
			posBtn1X = 373;
			posBtn1Y = 743;
		}else{
			// Landscape layout, following the same pattern as portrait.
			posPileX = 960;
			posPileY = 447;
			posHandSX = 960;
			posHandSY = 850;
			posHandSMargin = 25;
			posHandWX = 51;
			posHandWY = 447;
			posHandWMargin = 25;
			posHandNX = 960;
			posHandNY = 51;
			posHandNMargin = 25;
			posHandEX = 1870;
			posHandEY = 447;
			posHandEMargin = 25;
			posMoveSX = 960;
			posMoveSY = 850;
			posMoveWX = 51;
			posMoveWY = 447;
			posMoveNX = 960;
			posMoveNY = 51;
			posMoveEX = 1870;
			posMoveEY = 447;
			posArrowSX = 925;
			posArrowSY = 829;
			posArrowWX = 0;
			posArrowWY = 414;
			posArrowNX = 925;
			posArrowNY = 0;
			posArrowEX = 1848;
			posArrowEY = 414;
			posBtn1X = 733;
			posBtn1Y = 376;
		}
		// Rounded rather than truncated by adding 0.5 before the cast; with rate 0.75, posPileX
		// 960 becomes 720.5, giving 720, and a margin of 25 becomes 19.25, giving 19. At SIZE_100
		// the base values are kept.
		if(main.getSize() != BasicCanvas.SIZE_100){
			float rate = main.getRate();
			posPileX = (int)(posPileX * rate + 0.5f);
			posPileY = (int)(posPileY * rate + 0.5f);
			posHandSX = (int)(posHandSX * rate + 0.5f);
			posHandSY = (int)(posHandSY * rate + 0.5f);
			posHandSMargin = (int)(posHandSMargin * rate + 0.5f);
			posHandWX = (int)(posHandWX * rate + 0.5f);
			posHandWY = (int)(posHandWY * rate + 0.5f);
			posHandWMargin = (int)(posHandWMargin * rate + 0.5f);
			posHandNX = (int)(posHandNX * rate + 0.5f);
			posHandNY = (int)(posHandNY * rate + 0.5f);
			posHandNMargin = (int)(posHandNMargin * rate + 0.5f);
			posHandEX = (int)(posHandEX * rate + 0.5f);
			posHandEY = (int)(posHandEY * rate + 0.5f);
			posHandEMargin = (int)(posHandEMargin * rate + 0.5f);
			posMoveSX = (int)(posMoveSX * rate + 0.5f);
			posMoveSY = (int)(posMoveSY * rate + 0.5f);
			posMoveWX = (int)(posMoveWX * rate + 0.5f);
			posMoveWY = (int)(posMoveWY * rate + 0.5f);
			posMoveNX = (int)(posMoveNX * rate + 0.5f);
			posMoveNY = (int)(posMoveNY * rate + 0.5f);
			posMoveEX = (int)(posMoveEX * rate + 0.5f);
			posMoveEY = (int)(posMoveEY * rate + 0.5f);
			posArrowSX = (int)(posArrowSX * rate + 0.5f);
			posArrowSY = (int)(posArrowSY * rate + 0.5f);
			posArrowWX = (int)(posArrowWX * rate + 0.5f);
			posArrowWY = (int)(posArrowWY * rate + 0.5f);
			posArrowNX = (int)(posArrowNX * rate + 0.5f);
			posArrowNY = (int)(posArrowNY * rate + 0.5f);
			posArrowEX = (int)(posArrowEX * rate + 0.5f);
			posArrowEY = (int)(posArrowEY * rate + 0.5f);
			posBtn1X = (int)(posBtn1X * rate + 0.5f);
			posBtn1Y = (int)(posBtn1Y * rate + 0.5f);
		}
	}

	/**
	 * Resizes the engine table to the grid for the current card count and orientation; netReadDeal
	 * calls it before it loads the received pile.
	 */
	void initLayout(){

		//カードテーブルのサイズ変更
		main.engine.layout.getTable().changeSize(getTableSizeX(), getTableSizeY());
	}

	/**
	 * Reads getNetCards rather than getCards, so on a client the count sent by the host in
	 * netClient decides the grid. Any count not listed gets the 52-card sizes; in landscape, 36
	 * cards also fall through and get 13, the same value as TABLE_SIZE_36_L_X.
	 */
	int getTableSizeX(){
		//カードテーブルのXの枚数取得
		if(main.getOrientation() == BasicCanvas.ORIENTATION_PORTRAIT){
			switch(main.settings.getNetCards()){
			case GameSettings.CARDS_16: return TABLE_SIZE_16_P_X;
			case GameSettings.CARDS_24: return TABLE_SIZE_24_P_X;
			case GameSettings.CARDS_36: return TABLE_SIZE_36_P_X;
			}
			return TABLE_SIZE_52_P_X;
		}
		// Landscape width lookup; only 16 and 24 cards are listed here.
		switch(main.settings.getNetCards()){
		case GameSettings.CARDS_16: return TABLE_SIZE_16_L_X;
		case GameSettings.CARDS_24: return TABLE_SIZE_24_L_X;
		}
		return TABLE_SIZE_52_L_X;
	}

	/**
	 * Grid height, chosen by the same orientation and card-count rules as getTableSizeX.
	 */
	int getTableSizeY(){
		//カードテーブルのYの枚数取得
		if(main.getOrientation() == BasicCanvas.ORIENTATION_PORTRAIT){
			switch(main.settings.getNetCards()){
			case GameSettings.CARDS_16: return TABLE_SIZE_16_P_Y;
			case GameSettings.CARDS_24: return TABLE_SIZE_24_P_Y;
			case GameSettings.CARDS_36: return TABLE_SIZE_36_P_Y;
			}
			return TABLE_SIZE_52_P_Y;
		}
		switch(main.settings.getNetCards()){
		case GameSettings.CARDS_16: return TABLE_SIZE_16_L_Y;
		case GameSettings.CARDS_24: return TABLE_SIZE_24_L_Y;
		case GameSettings.CARDS_36: return TABLE_SIZE_36_L_Y;
		}
		return TABLE_SIZE_52_L_Y;
	}

	//モーション時間の設定
	void initMotionTime(){
		// Read each time a close or move wait starts, so a changed animation setting applies from
		// the next wait.
		motionTimeWaitPlay = main.settings.getAnimationPlay();
	}
	/**
	 * Seat 1, and any number other than 2 to 4, gets angle 0 and is drawn unrotated.
	 */
	boolean getRotation(int player){
		return (getAngle(player) != 0);
	}

	//新規ゲーム
	@Override
	void initNewgame(boolean skipauto){
		//ログの初期化
		if(!main.context.isReplayMode()){
			// skipauto is true when setGameEnd or setOnlineRematch start the next game over a live
			// connection: the connection is kept, animation is reset and the first player comes
			// from netFirstPlayer. When false, any connection is closed, the network state is
			// reset and the engine picks the first player.
			main.log.initData(main.settings);
		}

		//アニメーションの初期化
		if(skipauto){
			initAnimation();
		}

		//フラグの初期化
		initFlg();

		//ゲームエンジンの新規ゲーム実行
		main.engine.newgame();

		//プレイ中フラグの解除
		main.engine.setPlaying(false);

		//タイトルバー
		setTitleBar();

		//通信設定
		if(!skipauto){
			// The dialog is closed and the connection released before setNetFlg(false), so nothing
			// still linked to the socket is left open when the flag changes.
			if(netFlg){
				//ネット対戦中の場合、ソケットを切断
				if(main.net != null){
					main.net.closeDialog();
					main.net.releaseConnection();
				}
				//ネット対戦フラグをOFFにして変更を通知
				setNetFlg(false);
			}
			initNet();
			initNetOnlineState();
		}

		//先攻とバナーの設定
		if(!main.context.isReplayMode()){
			//初期先攻の決定
			if(!skipauto){
				// The first player is written to the log so a replay can later restore it with
				// setFirstPlayer.
				main.log.data.setFirstPlayer(main.engine.getFirstPlayer());
			}else{
				main.log.data.setFirstPlayer(netFirstPlayer);
			}
			//バナーの表示
			main.context.setShowBanner(true);
		}else{
			//リプレイデータの初期化
			replayData = new ReplayData(main);
			// All replay flags are cleared so a new replay does not inherit a paused, waiting or
			// pending-next state.
			replayNextCancelFlg = false;
			replayStopFlg = false;
			replayWaitFlg = false;
			//先攻の設定（ログから）
			main.engine.setFirstPlayer(main.log.data.getFirstPlayer());
			//ログの初期化
			main.log.resetDataIndex();

			//バナーを隠す
			main.context.setShowBanner(false);
		}
	}

	//フラグの初期化
	void initFlg(){
		//ダイアログを強制的に非表示にする
		dismissDialog();

		//ダイアログの表示フラグをOFFにする
		isShowingDialog = false;

		// Locked on the surface holder so bitmaps are not swapped while a frame is drawn. A change
		// in card count reloads both faces and backs; a change in colour alone reloads the faces,
		// and only for card faces IMAGE4 or IMAGE5.
		synchronized(main.getHolder()){
			//カードサイズ設定
			if(main.bmpManager.getCards() != main.settings.getNetCards()){
				changeBitmapCardSize();
			}
			else if(
					main.bmpManager.getColor() != main.settings.getNetColor()
					&& (main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGE4
							|| main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGE5)){
				changeBitmapCardFace();
			}
		}
	}

	//カードのサイズ設定を変更
	public void changeBitmapCardSize(){
		// Both face and back bitmaps depend on the card count, so both are rebuilt before
		// initBitmap.
		changeBitmapCardFace();
		changeBitmapCardBack();

		//画像の再初期化
		initBitmap();
	}

	//新規ゲームのフラグの解除
	@Override
	void initNewgameEnd(){
		//プレイ中の場合
		if(main.engine.getPlaying()){
			//インタースティシャル（フルスクリーン）広告を読み込む
			main.context.loadInterstitial();
		}

		//オフライン対局の場合、座席ダイアログを表示
		if(!main.context.isReplayMode() && !main.engine.getPlaying()){
			// The seating dialog is shown only for a fresh offline game that is neither a replay
			// nor a network game.
			if(!checkNet() && main.settings.getOpponent() == GameSettings.OPPONENT_OFFLINE){
				showOfflineSeatingDialog();
			}
		}
	}

	//新規ゲームの強制実行
	@Override
	void doNewgame(){
		//プレイ中の場合インタースティシャル（フルスクリーン）広告を見せる
		if(!main.context.isReplayMode() && main.engine.getPlaying()){
			main.context.showInterstitial();
		}
	}

	//思考の初期化
	@Override
	void initBrain(){
		//リプレイモード時は処理しない
		if(main.context.isReplayMode()){
			// In a replay the moves come from the log, so no AI level is set.
			return;
		}

		//対戦相手の思考の初期化（設定値からエンジンへ）
		int[] players = main.engine.getAllPlayerList();
		// A network game or any opponent mode other than AI takes levels from getNetAILevel; the
		// plain AI mode uses getAILevel, one level per seat.
		for(int i = 0; i < players.length; i++){
			int player = players[i];
			main.getBrainManager(player).initLevel(
					(netFlg || main.settings.getOpponent() != GameSettings.OPPONENT_AI) ? main.settings.getNetAILevel(player) : main.settings.getAILevel(player));
		}
	}

	//保存するか判定
	@Override
	boolean isSaved(){
		// Saving needs the save setting. AI and offline games then always save; in other modes
		// netSaveFlg decides, and only netWriteSettings (run on the host) sets it to true.
		if(!main.settings.getSave()){
			return false;
		}
		else if(main.settings.getOpponent() == GameSettings.OPPONENT_AI){
			return true;
		}
		else if(main.settings.getOpponent() == GameSettings.OPPONENT_OFFLINE){
			return true;
		}
		//ネット対戦の場合は親機のみ保存可能
		else if(netSaveFlg){
			return true;
		}
		else{
			return false;
		}
	}

	//オフライン対局 対局開始と席の開始確認
	void showOfflineSeatingDialog(){
		// The new thread only posts work to the UI handler; the seats are set up and the dialog is
		// built on the UI thread.
		new Thread(new Runnable(){
			@Override
			public void run(){
				//UIスレッドを実行
				main.context.handler.post(new Runnable(){
					@Override
					public void run(){
						//プレイヤーの座席を設定
						main.offline.init(main.engine.getPlayerNumber());
						//ダイアログの表示
						main.offline.showSeatingDialog();
					}
				});
			}
		}).start();
	}

	//アニメーション
	@Override
	void process(){
		//アニメーションの処理
		int category = anmManager.getCategory();
		// The categories match the first argument of anmManager.init: 1 for deal, 2 for open, 3
		// for close and 4 for move. Any other category ends no animation here.
		switch(category){
		case 1:
			exitAnimationDeal();
			break;
		case 2:
			exitAnimationOpen();
			break;
		case 3:
			exitAnimationClose();
			break;
		case 4:
			exitAnimationMove();
			break;
		}
	}

	//AIのターン
	@Override
	void aiturn(){
		//バナーを隠す
		closeBanner();

		//リプレイ
		if(main.context.isReplayMode()){
			// During replay every seat, AI or not, plays from the log.
			aiturnLog();
			return;
		}
		int player = main.engine.getTurn();

		//AIとは限らない
		if(!checkAIPlayer(player)){
			// A seat that is not AI in a network or non-offline game is a remote human, so this
			// polls the connection; an offline human seat just waits for taps.
			if(checkNet() || main.settings.getOpponent() != GameSettings.OPPONENT_OFFLINE){
				//ネット対戦の相手の着手待ち
				doNetRead();
			}
			return;
		}
		BrainManager bm = main.getBrainManager(player);
		if(bm == null){
			return;
		}

		//AIの処理の開始
		switch(main.engine.getState()){
		case GameEngine.STATE_PLAY:
			// bm.check returns a table index, which goes through the same path as a tap so
			// logging, network sending and animation behave the same.
			int index = bm.check();
			clickTableByIndex(index);
			break;
		}
	}

	//自分のターン
	@Override
	void myturn(){
		//バナーを隠す
		closeBanner();

		//リプレイ
		if(main.context.isReplayMode()){
			myturnLog();
			return;
		}
		int player = main.engine.getTurn();

		//AIとは限らない
		if(checkAIPlayer(player)){
			// In offline games seat 1 can itself be an AI, so its turn is handed to aiturn.
			aiturn();
		}
	}

	//AIのターン（リプレイ）
	void aiturnLog(){
		//リプレイ停止フラグ
		if(replayStopFlg){
			// While paused nothing is popped from the log, so resuming continues at the same move.
			return;
		}

		//状態チェック
		switch(main.engine.getState()){
		case GameEngine.STATE_PLAY:
			//クローズチェック
			if(main.engine.checkClose()){
				// Example with interval 5: at checkpoint 10, 10 % 5 == 0; if replayData holds 2 or
				// fewer entries the state is stored as entry 2, and then the cursor moves forward.
				int checkpoint = main.engine.getCheckPoint();
				int interval = main.settings.getReplayInterval();
				//リプレイチェックポイントの更新
				if(checkpoint != 0 && checkpoint % interval == 0){
					//未登録の場合に登録
					if(replayData.getSize() <= checkpoint / interval){
						//リプレイデータの登録
						setCheckpoint();
					}
					//次のチェックポイントへ進める
					nextCheckpoint();
				}
			}
			//ログから次のカードを取得
			int logIndex = (Integer)main.log.popLogValue();
			// The log must be popped in the order it was written: the pile entry first (popped in
			// initDeal), then one "d:int" table index per pick.
			clickTableByIndex(logIndex);
			break;
		case GameEngine.STATE_CHECK:
			//強制Close
			clickClose();
			break;
		}
	}

	//自分のターン（リプレイ）
	void myturnLog(){
		aiturnLog();
	}

	//バナーを隠す
	void closeBanner(){
		//プレイ中は動作しない
		if(main.engine.getPlaying()){
			return;
		}
		//プレイ開始
		if(main.engine.getState() != GameEngine.STATE_NONE){
			// The first turn that reaches a game state marks the game as playing and hides the
			// banner; later calls return at the check above.
			main.engine.setPlaying(true);

			//バナーを隠す
			main.context.setShowBanner(false);
		}
	}

	//自分以外のプレイヤーか確認
	boolean checkAIPlayer(int player){
		// Offline mode takes the type from the seating set by the user. Elsewhere seat 1 is never
		// AI; in a network game only host-side AI seats count, and only while connected; in a
		// local AI game every other seat counts.
		if(!checkNet() && main.settings.getOpponent() == GameSettings.OPPONENT_OFFLINE){
			return (main.offline.getPlayerType(player) == OfflineManager.PLAYER_TYPE_AI);
		}
		if(player == 1){
			return false;
		}
		if(checkNet()){
			//ネット対戦相手がAIの場合のみtrue
			if(!checkNetAI(player)){
				return false;
			}
			//既に切断されている場合はfalse
			if(main.net == null || !main.net.isConnected()){
				return false;
			}
		}
		return true;
	}

	//思考の初期化
	void brainInitGame(){
		//リプレイ時は処理しない
		if(main.context.isReplayMode()){
			return;
		}

		//対戦相手の初期化を実行する
		int[] players = main.engine.getAllPlayerList();
		for(int i = 0; i < players.length; i++){
			int player = players[i];
			if(checkAIPlayer(player)){
				BrainManager bm = main.getBrainManager(player);
				// Only seats that checkAIPlayer accepts own a brain to reset.
				bm.initGame();
			}
		}
	}

	//対戦相手に情報を記憶させる
	void brainMemoryOpen(int index){

		//リプレイ時は処理しない
		if(main.context.isReplayMode()){
			return;
		}

		//対戦相手に記憶させる
		int[] players = main.engine.getAllPlayerList();
		for(int i = 0; i < players.length; i++){
			int player = players[i];
			if(checkAIPlayer(player)){
				BrainManager bm = main.getBrainManager(player);
				// Every AI seat sees every opened card, whoever opened it.
				bm.memoryOpen(index);
			}
		}
	}

	//対戦相手に情報を記憶させる
	void brainMemoryMove(){

		//リプレイ時は処理しない
		if(main.context.isReplayMode()){
			return;
		}

		//対戦相手に記憶させる
		int[] players = main.engine.getAllPlayerList();
		for(int i = 0; i < players.length; i++){
			int player = players[i];
			if(checkAIPlayer(player)){
				BrainManager bm = main.getBrainManager(player);
				// Called after a matched pair has moved, so each AI can update what it remembers.
				bm.memoryMove();
			}
		}
	}

	//画面をタッチ
	@Override
	boolean clickEvent(int x, int y){
		// States 9 and 10 mean network set-up; doNet sets 10, and taps are ignored until set-up
		// ends.
		switch(state){
		//ネット初期化中はここでは処理しない
		case 9:
			return false;
		case 10:
			return false;
		default:
			return clickEventPlay(x, y);
		}
	}

	//通常のクリック処理
	boolean clickEventPlay(int x, int y){
		if(main.context.isReplayMode()){
			// Replay taps are handled separately; only the deal/replay button reacts.
			return clickEventLog(x, y);
		}
		//サービス開始していない状態をチェック
		if(main.engine.getState() == GameEngine.STATE_SETTINGS){
			// Returns true so the tap is consumed before the game has started.
			return true;
		}

		//既にモーション中は処理しない
		if(state == 4){
			// State 4 is a running motion; drawCardWithoutRatio uses the same value to apply
			// animated positions.
			return false;
		}

		//配札・リプレイボタン
		if(checkGameStateNone()){
			// The deal button is hit-tested only while checkGameStateNone allows a deal, so a
			// client or an unready host cannot deal.
			if(bmpAreaBtn1.containsPos(x, y)){
				clickDeal();
				return true;
			}
		}

		//オフライン対局以外は自分ターン以外は処理しない
		if(checkNet() || main.settings.getOpponent() != GameSettings.OPPONENT_OFFLINE){
			// Outside offline mode only seat 1 may pick, and only in state 6; in offline mode
			// anyone at the device may tap for the active seat.
			if(main.engine.getTurn() != 1){
				return false;
			}
			if(state != 6){
				return false;
			}
		}

		//自分ターンの処理の開始
		switch(main.engine.getState()){
		case GameEngine.STATE_PLAY:
			//テーブルボタンに一致する場所を探す
			for(int i = bmpAreaTable.length - 1; i >= 0; i--){
				for(int j = bmpAreaTable[i].length - 1; j >= 0; j--){
					DrawBitmap db = bmpAreaTable[i][j];
					if(db.containsPos(x, y)){
						clickTable(i,j);
						return true;
					}
				}
			}

			break;
		// Any tap during STATE_CHECK counts as pressing Close.
		case GameEngine.STATE_CHECK:
			//Closeボタンを処理
			clickClose();
			break;
		}
		return false;
	}

	//配札ボタンの押せるかチェック
	boolean checkGameStateNone(){
		//ゲームの状態をチェック
		if(main.engine.getState() != GameEngine.STATE_NONE){
			// A deal needs STATE_NONE; in a network game it also needs a live connection, this
			// side as first player and every client finished with set-up.
			return false;
		}

		if(checkNet()){
			//オンライン対戦の場合、リマッチ許可をチェック（親機の場合）
			if(checkNetOnline() && netOnlineRematch){
				if(main.net.getConnectionType() == NetService.TYPE_SERVER){
					if(!checkGameStateNoneRematch()){
						return false;
					}
				}
			}
			//マルチ初期化後の配札
			if(main.net == null || netFirstPlayer != 1 || !checkNetConnection() || !checkNetInitDone()){
				// netFirstPlayer is 1 only on the host, set in netWriteSettings, so clients never
				// see the deal button.
				return false;
			}
		}
		return true;
	}

	//オンライン対戦の場合、リマッチ許可をチェック
	boolean checkGameStateNoneRematch(){
		// Seat 1 and host-side AI seats need no consent; every other seat must hold rematch value
		// 5, or the deal stays blocked.
		int[] allPlayer = main.engine.getAllPlayerList();
		for(int i = 0; i < allPlayer.length; i++){
			int playerNumber = allPlayer[i];
			if(playerNumber == 1 || checkNetAI(playerNumber)){
				continue;
			}
			int playerIndex = main.net.getPlayerIndex(allPlayer.length, playerNumber);
			if(netOnlineStateRematch[playerIndex] != 5){
				return false;
			}
		}
		return true;
	}

	//リプレイモードでの通常のクリック処理
	boolean clickEventLog(int x, int y){
		//サービス開始していない状態をチェック
		if(main.engine.getState() == GameEngine.STATE_SETTINGS){
			// Mirrors clickEventPlay but accepts only the replay button; picks in a replay come
			// from the log.
			return true;
		}

		//既にモーション中は処理しない
		if(state == 4){
			return false;
		}

		//配札・リプレイボタン
		if(main.engine.getState() == GameEngine.STATE_NONE){
			if(bmpAreaBtn1.containsPos(x, y)){
				clickDeal();
				return true;
			}
		}

		//自分ターン以外は処理しない
		if(main.engine.getTurn() != 1){
			return false;
		}
		return false;
	}

	//配札
	void initDeal(){
		//ゲームフラグの再設定
		setPlaying();

		//タイトルバー
		setTitleBar();

		//ネット対戦時の初期化を実行する
		if(checkNet()){
			// Clears a pending online rematch before the new deal starts.
			initNetGame();
		}

		//プレイ中の設定とする
		main.engine.setPlaying(true);

		//カードレイアウトを取得
		CardLayout layout = main.engine.getCardLayout();

		// In normal play the shuffled pile is logged; in replay the same pile is read back, so
		// both paths lay out an identical table.
		if(!main.context.isReplayMode()){
			//AIの思考ルーチンの初期化を実行する
			brainInitGame();

			//山札をログに登録
			main.log.data.addData("d:pile", layout.getPile());

			//インタースティシャル（フルスクリーン）広告を読み込む
			main.context.loadInterstitial();
		}else{
			//テーブルをリプレイのログから読み込む
			layout.setLayout(((CardPile)main.log.popLogValue()).getCardList());
		}

		//画面を更新
		drawView();
	}

	//プレイの初期化
	void initPlay(){

		//ゲームエンジンにも初期化情報を伝える。
		main.engine.initPlay();
	}

	//配札ボタンをクリック（リプレイボタンをクリック）
	void clickDeal() {

		// Normal play shuffles and, in a network game, sends the pile first; a send failure jumps
		// to errorNet before the engine state changes. In replay the first call stores the opening
		// checkpoint.
		try{
			if(!main.context.isReplayMode()){
				//通常

				//カードレイアウトを生成
				main.engine.initLayoutShuffle();

				//ネット対戦の状態を同期
				if(checkNet()){
					netWriteDeal();
				}
			}else{
				//リプレイ
				if(replayData.getSize() == 0){
					//登録がない場合最初のチェックポイントを登録する
					setCheckpoint();
				}
				//次のチェックポイントへ進める
				nextCheckpoint();
			}

			//ゲームの状態を配札にする
			main.engine.setState(GameEngine.STATE_DEAL);

			//シーケンスを設定
			motionSeq = 0;

			//配札のアニメーションをセットする
			setAnimationDeal();
		}catch(IOException e){
			//回線切断処理
			errorNet();
		}
	}

	//テーブルをクリック
	void clickTable(int i , int j) {
		// Converts grid coordinates to the linear index used by logs, network messages and the AI.
		int index = main.engine.getTableIndex(i, j);
		clickTableByIndex(index);
	}

	//テーブルをクリック
	void clickTableByIndex(int index) {
		// Accepts only a face-down card; getReverse true means face down, as exitAnimationOpen
		// turns a card up with setReverse(false). The move is sent to the network before the
		// engine changes, so a send error leaves the board unchanged.
		try{
			//着手可能な状態か判断
			Card card = main.engine.layout.getTable().getCardByIndex(index);
			//Nullチェック
			if(card == null){
				// An empty slot, such as one from a matched pair, is ignored.
				return;
			}
			//裏向きのカードかチェック
			if(!card.getReverse()){
				return;
			}

			//クローズチェック
			if(main.engine.checkClose()){
				//チェックポイントのカウント
				main.engine.countCheckPoint();
				//タイトルバーのみ再度表示
				if(main.context.isReplayMode()){
					//タイトルバー
					setTitleBar();
				}
			}

			//ネット対戦時の着手番号を送信
			if(checkNetWrite()){
				// Only seat 1 and host-side AI moves are sent; moves received from the network are
				// not echoed back.
				netWritePlay(index);
			}

			//ログに局面を登録
			if(!main.context.isReplayMode()){
				//ログにデータを追加
				main.log.data.addData("d:int", index);
			}

			//クリックされたカードの処理
			main.engine.clickCard(index);

			//ゲームの状態をカードめくりアニメーション待機にする
			main.engine.setState(GameEngine.STATE_OPEN);

			//シーケンスを設定
			motionSeq = 0;

			//カードめくりアニメーションをセット
			motionIndex = index;
			// motionIndex must be set before setAnimationOpen, which reads it to find the slot to
			// flip.
			setAnimationOpen();

		}catch(IOException e){
			//回線切断処理
			errorNet();
		}
	}

	//Closeボタンをクリック
	void clickClose() {
		//ゲームの状態をカードクローズアニメーション待機にする
		main.engine.setState(GameEngine.STATE_CLOSE);

		//シーケンスを設定
		motionSeq = 0;

		// Resets the step to 0 so the close runs its wait step before the flip-back step.
		setAnimationClose();
	}

	//移動ボタンをクリック
	void clickMove() {

		//ゲームの状態をカード移動アニメーション待機にする
		main.engine.setState(GameEngine.STATE_MOVE);

		//シーケンスを設定
		motionSeq = 0;

		//カード移動アニメーションをセット
		setAnimationMove();
	}

	//ターンを設定
	void setTurn(int turn){
		//ターンの設定
		main.engine.setTurn(turn);
		//タイトルバー
		setTitleBar();
	}

	//ターンの切り替え
	void changeTurn(){
		//ターンを変更する
		main.engine.changeTurn();
		//タイトルバー
		setTitleBar();
	}

	//ゲームのフラグの設定（配札時のみ）
	void setPlaying(){
		//既にプレイ中の場合は処理しない
		if(main.engine.getPlaying()){
			// Runs only once per game; later deals leave the banner and flag alone.
			return;
		}

		//バナーを隠す
		main.context.setShowBanner(false);

		//プレイ中のフラグをTrueにする
		main.engine.setPlaying(true);
	}

	//タイトルバーの表示
	@Override
	void setTitleBar(){
		//リプレイ→スキップ時の場合は処理しない
		if(main.context.isReplayMode() && skipReplayFlg){
			// During a replay skip the title would only flicker, so nothing is posted until
			// nextCheckpoint clears skipReplayFlg.
			return;
		}

		//メインスレッドを実行（UI用処理）
		new Thread(new Runnable(){
			// The worker thread only posts to the UI handler, since Android views must be changed
			// on the UI thread.
			@Override
			public void run(){
				//UIスレッドを実行
				main.context.handler.post(new Runnable(){
					@Override
					public void run(){
						//タイトルバーを表示
						showTitleBarText();
					}
				});
			}
		}).start();
	}

	/**
	 * On seat 1's turn, or with animation disabled and no live network, the right-hand text shows
	 * seat 1; otherwise it shows the active seat, unless the turn is -1.
	 */
	void showTitleBarText(){
		//アクティブターン
		int activeTurn = main.engine.getTurn();

		//文字列表示
		main.context.showTitleBarCenterText(getTitleBarCenterText());

		//自分のターンの場合
		if(activeTurn == 1){
			//自分側のみ表示
			main.context.showTitleBarRightText(getTitleBarRightText(1));
		} else{
			//アニメーション設定が60でネット接続がない場合は自分側のみ表示
			if(main.settings.getAnimation() == GameSettings.ANIMATION_DISABLE && (!checkNet() || !checkNetConnection())){
				//自分側のみ表示
				main.context.showTitleBarRightText(getTitleBarRightText(1));
			} else if(activeTurn != -1){
				//相手側表示
				main.context.showTitleBarRightText(getTitleBarRightText(activeTurn));
			}
		}
	}

	String getTitleBarCenterText(){
		//リプレイモードの場合のみ
		if(main.context.isReplayMode()){
			// Fills the replay title pattern, so checkpoint 3 of a log holding 12 gives the
			// pattern with 3 and 12 in place of its two tokens.
			return main.context.getString(R.string.title_bar_center_replay)
					.replace("#check_point#", String.valueOf(main.engine.getCheckPoint()))
					.replace("#max_check_point#", String.valueOf(main.log.data.getMaxCheckPoint()));
		}
		else{
			//対戦時は真ん中に何も表示しない
			return "";
		}
	}

	//タイトルバーのテキスト取得
	String getTitleBarRightText(int playerNum){
		//非ゲーム状態
		if(main.engine.getState() == GameEngine.STATE_SETTINGS
				|| main.engine.getState() == GameEngine.STATE_NONE
				){
			//何も表示しない
			return "";
		}

		// The arrow string comes from getPlayerArrow and is empty for seat numbers outside 1 to 4.
		String who = getPlayerName(playerNum);
		String arrow = getPlayerArrow(playerNum);

		//nullは許可しない
		if(who == null){
			//何も表示しない
			return "";
		}

		//名前＋進行方向を表示
		return main.context.getString(R.string.title_bar_name).replace("#name#", who).replace("#arrow#", arrow);
	}

	//ターン者の名前を取得
	String getPlayerName(int player) {
		// The && pairs bind before ||, so a name is returned either while an online rematch is
		// pending or while the engine is in a game state other than SETTINGS and NONE.
		if(checkNet() && checkNetOnline() && netOnlineRematch
				|| main.engine.getState() != GameEngine.STATE_SETTINGS && main.engine.getState() != GameEngine.STATE_NONE){
			//ゲーム状態の場合
			if(main.context.isReplayMode()){
				//リプレイの場合は保存した名前をそのまま読み込む
				return main.log.data.getName(player);
			}

			//ネット対戦の場合、ネットの名前
			if(checkNet()){
				// A network session whose flag is off and whose connection is gone shows no names.
				if(!netFlg && !checkNetConnection()){
					return "";
				}

				int players = main.engine.getPlayerNumber();
				// Maps the seat to the slot of netPlayerName, which netReadSettings has already
				// shifted for this device.
				int index = main.net.getPlayerIndex(players, player);
				return netPlayerName[index];
			}

			if(main.settings.getOpponent() == GameSettings.OPPONENT_OFFLINE){
				return getPlayerNameOffline(player);
			}
			else{
				return getPlayerNameFromSettings(player);
			}
		}
		return "";
	}

	//設定から名前を取得
	String getPlayerNameFromSettings(int player) {
		// Seat 1 uses the local player name; the other seats use the AI names from settings.
		if(player == 1){
			return main.settings.getPlayerName();
		}
		return main.settings.getAIName(player);
	}

	//オフライン対戦の場合のターン者の名前を取得
	String getPlayerNameOffline(int player) {
		// Offline seats have fixed names per compass position, since there is no account behind
		// them.
		if(player == 1){
			return main.context.getResources().getString(R.string.offline_name_s);
		} else if(player == 2){
			return main.context.getResources().getString(R.string.offline_name_w);
		} else if(player == 3){
			return main.context.getResources().getString(R.string.offline_name_n);
		} else if(player == 4){
			return main.context.getResources().getString(R.string.offline_name_e);
		}
		return "";
	}

	//アクティブプレイヤーの矢印を取得
	String getPlayerArrow(int player){
		// Seats outside 1 to 4 get an empty arrow.
		if(player == 1){
			return main.context.getResources().getString(R.string.arrow_s);
		} else if(player == 2){
			return main.context.getResources().getString(R.string.arrow_w);
		} else if(player == 3){
			return main.context.getResources().getString(R.string.arrow_n);
		} else if(player == 4){
			return main.context.getResources().getString(R.string.arrow_e);
		}
		return "";
	}

	//対戦相手設定の変更
	@Override
	void clickOpponents(){
		// The panel is paused while the dialogs are open, and the cancel paths resume it.
		pausePanelView();

		//暫定値の初期化
		opponentsIndex = OPPONENT_INDEX_NONE;
		// Both indexes start at NONE; if the stored mode or difficulty matches none of the
		// branches below, the current value stays NONE and the list opens with no row checked.
		opponentsIndexCurrent = OPPONENT_INDEX_NONE;
		int opponents = main.settings.getOpponent();
		int difficulty = main.settings.getDifficulty();
		if(opponents == GameSettings.OPPONENT_AI){
			if(difficulty == GameSettings.DIFFICULTY_LEVEL1){
				opponentsIndexCurrent = OPPONENT_INDEX_LEVEL1;
			}
			else if(difficulty == GameSettings.DIFFICULTY_LEVEL2){
				opponentsIndexCurrent = OPPONENT_INDEX_LEVEL2;
			}
			else if(difficulty == GameSettings.DIFFICULTY_LEVEL3){
				opponentsIndexCurrent = OPPONENT_INDEX_LEVEL3;
			}
			else if(difficulty == GameSettings.DIFFICULTY_LEVEL4){
				opponentsIndexCurrent = OPPONENT_INDEX_LEVEL4;
			}
			else if(difficulty == GameSettings.DIFFICULTY_LEVEL5){
				opponentsIndexCurrent = OPPONENT_INDEX_LEVEL5;
			}
			else if(difficulty == GameSettings.DIFFICULTY_LEVEL6){
				opponentsIndexCurrent = OPPONENT_INDEX_LEVEL6;
			}
			else if(difficulty == GameSettings.DIFFICULTY_LEVEL7){
				opponentsIndexCurrent = OPPONENT_INDEX_LEVEL7;
			}
			else if(difficulty == GameSettings.DIFFICULTY_LEVEL8){
				opponentsIndexCurrent = OPPONENT_INDEX_LEVEL8;
			}
			else if(difficulty == GameSettings.DIFFICULTY_LEVEL9){
				opponentsIndexCurrent = OPPONENT_INDEX_LEVEL9;
			}
			else if(difficulty == GameSettings.DIFFICULTY_LEVEL10){
				opponentsIndexCurrent = OPPONENT_INDEX_LEVEL10;
			}
			else if(difficulty == GameSettings.DIFFICULTY_LEVEL11){
				opponentsIndexCurrent = OPPONENT_INDEX_LEVEL11;
			}
			else if(difficulty == GameSettings.DIFFICULTY_LEVEL12){
				opponentsIndexCurrent = OPPONENT_INDEX_LEVEL12;
			}
			else if(difficulty == GameSettings.DIFFICULTY_RANDOM){
				opponentsIndexCurrent = OPPONENT_INDEX_RANDOM;
			}
			else if(difficulty == GameSettings.DIFFICULTY_CUSTOM){
				opponentsIndexCurrent = OPPONENT_INDEX_CUSTOM;
			}
		} else if(opponents == GameSettings.OPPONENT_BLUETOOTH){
			opponentsIndexCurrent = OPPONENT_INDEX_BLUETOOTH;
		} else if(opponents == GameSettings.OPPONENT_TCPIP){
			opponentsIndexCurrent = OPPONENT_INDEX_TCPIP;
		} else if(opponents == GameSettings.OPPONENT_ONLINE_PRIVATE){
			opponentsIndexCurrent = OPPONENT_INDEX_ONLINE_PRIVATE;
		} else if(opponents == GameSettings.OPPONENT_ONLINE_PUBLIC){
			opponentsIndexCurrent = OPPONENT_INDEX_ONLINE_PUBLIC;
		} else if(opponents == GameSettings.OPPONENT_OFFLINE){
			opponentsIndexCurrent = OPPONENT_INDEX_OFFLINE;
		}

		//プレイヤー数の暫定値の初期化
		playersIndex = PLAYER_INDEX_NONE;
		playersIndexCurrent = PLAYER_INDEX_NONE;
		// Same mapping for the player count; an unknown count leaves playersIndexCurrent at NONE.
		int players = main.settings.getPlayers();
		if(players == GameSettings.PLAYERS_TWO){
			playersIndexCurrent = PLAYER_INDEX_TWO;
		} else if(players == GameSettings.PLAYERS_THREE){
			playersIndexCurrent = PLAYER_INDEX_THREE;
		} else if(players == GameSettings.PLAYERS_FOUR){
			playersIndexCurrent = PLAYER_INDEX_FOUR;
		}

		// The dialogs chain: opponents, then OK leads to players, whose cancel comes back here.
		showOpponentsDialog();
	}
	
	//ダイアログの表示
	void showOpponentsDialog(){
		//アラートダイアログのクリック時の動き
		DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				//選択値の暫定値を更新する
				opponentsIndex = which;
			}
		};

		// OK changes no settings; both choices are applied together in the players dialog.
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				//プレイヤー数の選択へ
				showPlayersDialog();
			}
		};

		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				//選択値は適用しない
				resumePanelView();
			}
		};

		//リスト項目の設定
		Context context = main.context;
		CharSequence[] items1 = {
				context.getString(R.string.str_ai_level_1) + " " + context.getString(R.string.str_difficulty_weak),
				context.getString(R.string.str_ai_level_2),
				context.getString(R.string.str_ai_level_3),
				context.getString(R.string.str_ai_level_4),
				context.getString(R.string.str_ai_level_5),
				context.getString(R.string.str_ai_level_6),
				context.getString(R.string.str_ai_level_7),
				context.getString(R.string.str_ai_level_8),
				context.getString(R.string.str_ai_level_9),
				context.getString(R.string.str_ai_level_10),
				context.getString(R.string.str_ai_level_11),
				context.getString(R.string.str_ai_level_12) + " " + context.getString(R.string.str_difficulty_strong),
				context.getString(R.string.str_difficulty_random),
				context.getString(R.string.str_difficulty_custom),
				context.getString(R.string.bt_title),
				context.getString(R.string.tcp_title),
				context.getString(R.string.online_title_private),
				context.getString(R.string.online_title_public),
				context.getString(R.string.offline_title),
		};
		// Coming back from the players dialog keeps the row just picked rather than the stored
		// one.
		int selectedIndex = (opponentsIndex == OPPONENT_INDEX_NONE) ? opponentsIndexCurrent : opponentsIndex;

		// Not cancelable, so only OK or Cancel can close it and the panel is always resumed or
		// moved on.
		new AlertDialog.Builder(context).setTitle(R.string.p_opponent).setCancelable(false).
				setSingleChoiceItems(items1, selectedIndex, dialogListener).setPositiveButton(R.string.str_ok, okListener).
				setNegativeButton(R.string.str_cancel, cancelListener).show();
	}

	void showPlayersDialog(){
		//アラートダイアログのクリック時の動き
		DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				//選択値の暫定値を更新する
				playersIndex = which;
			}
		};

		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				//選択値を設定に適用する
				if(opponentsIndex == OPPONENT_INDEX_BLUETOOTH
						|| (opponentsIndex == OPPONENT_INDEX_NONE && opponentsIndexCurrent == OPPONENT_INDEX_BLUETOOTH)){
					// The network and offline modes are written whenever they are the current or
					// picked value, even if unchanged, and that sets newLevelFlg and forces a
					// reload.
					setOpponents(GameSettings.OPPONENT_BLUETOOTH, 0);
				} else if(opponentsIndex == OPPONENT_INDEX_TCPIP
						|| (opponentsIndex == OPPONENT_INDEX_NONE && opponentsIndexCurrent == OPPONENT_INDEX_TCPIP)){
					setOpponents(GameSettings.OPPONENT_TCPIP, 0);
				} else if(opponentsIndex == OPPONENT_INDEX_ONLINE_PRIVATE
						|| (opponentsIndex == OPPONENT_INDEX_NONE && opponentsIndexCurrent == OPPONENT_INDEX_ONLINE_PRIVATE)){
					setOpponents(GameSettings.OPPONENT_ONLINE_PRIVATE, 0);
				} else if(opponentsIndex == OPPONENT_INDEX_ONLINE_PUBLIC
						|| (opponentsIndex == OPPONENT_INDEX_NONE && opponentsIndexCurrent == OPPONENT_INDEX_ONLINE_PUBLIC)){
					setOpponents(GameSettings.OPPONENT_ONLINE_PUBLIC, 0);
				} else if(opponentsIndex == OPPONENT_INDEX_OFFLINE
						|| (opponentsIndex == OPPONENT_INDEX_NONE && opponentsIndexCurrent == OPPONENT_INDEX_OFFLINE)){
					setOpponents(GameSettings.OPPONENT_OFFLINE, 0);
				}else if(opponentsIndex != OPPONENT_INDEX_NONE && opponentsIndex != opponentsIndexCurrent){
					// AI levels are written only when the pick differs from the stored one.
					if(opponentsIndex == OPPONENT_INDEX_LEVEL1){
						setOpponents(GameSettings.OPPONENT_AI, GameSettings.DIFFICULTY_LEVEL1);
					} else if(opponentsIndex == OPPONENT_INDEX_LEVEL2){
						setOpponents(GameSettings.OPPONENT_AI, GameSettings.DIFFICULTY_LEVEL2);
					} else if(opponentsIndex == OPPONENT_INDEX_LEVEL3){
						setOpponents(GameSettings.OPPONENT_AI, GameSettings.DIFFICULTY_LEVEL3);
					} else if(opponentsIndex == OPPONENT_INDEX_LEVEL4){
						setOpponents(GameSettings.OPPONENT_AI, GameSettings.DIFFICULTY_LEVEL4);
					} else if(opponentsIndex == OPPONENT_INDEX_LEVEL5){
						setOpponents(GameSettings.OPPONENT_AI, GameSettings.DIFFICULTY_LEVEL5);
					} else if(opponentsIndex == OPPONENT_INDEX_LEVEL6){
						setOpponents(GameSettings.OPPONENT_AI, GameSettings.DIFFICULTY_LEVEL6);
					} else if(opponentsIndex == OPPONENT_INDEX_LEVEL7){
						setOpponents(GameSettings.OPPONENT_AI, GameSettings.DIFFICULTY_LEVEL7);
					} else if(opponentsIndex == OPPONENT_INDEX_LEVEL8){
						setOpponents(GameSettings.OPPONENT_AI, GameSettings.DIFFICULTY_LEVEL8);
					} else if(opponentsIndex == OPPONENT_INDEX_LEVEL9){
						setOpponents(GameSettings.OPPONENT_AI, GameSettings.DIFFICULTY_LEVEL9);
					} else if(opponentsIndex == OPPONENT_INDEX_LEVEL10){
						setOpponents(GameSettings.OPPONENT_AI, GameSettings.DIFFICULTY_LEVEL10);
					} else if(opponentsIndex == OPPONENT_INDEX_LEVEL11){
						setOpponents(GameSettings.OPPONENT_AI, GameSettings.DIFFICULTY_LEVEL11);
					} else if(opponentsIndex == OPPONENT_INDEX_LEVEL12){
						setOpponents(GameSettings.OPPONENT_AI, GameSettings.DIFFICULTY_LEVEL12);
					} else if(opponentsIndex == OPPONENT_INDEX_RANDOM){
						setOpponents(GameSettings.OPPONENT_AI, GameSettings.DIFFICULTY_RANDOM);
					} else if(opponentsIndex == OPPONENT_INDEX_CUSTOM){
						setOpponents(GameSettings.OPPONENT_AI, GameSettings.DIFFICULTY_CUSTOM);
					}
				}

				// The player count is written only when it was changed in this session.
				if(playersIndex != PLAYER_INDEX_NONE && playersIndex != playersIndexCurrent){
					if(playersIndex == PLAYER_INDEX_TWO){
						setPlayers(GameSettings.PLAYERS_TWO);
					} else if(playersIndex == PLAYER_INDEX_THREE){
						setPlayers(GameSettings.PLAYERS_THREE);
					} else if(playersIndex == PLAYER_INDEX_FOUR){
						setPlayers(GameSettings.PLAYERS_FOUR);
					}
				}

				//設定変更の場合に再読み込み
				if(newLevelFlg){
					//現在、接続しているサービスを停止する
					if(main.net != null){
						// A running connection is stopped before the settings are reloaded, since
						// the reloaded mode may no longer fit it.
						main.net.stop();
					}
					//再ロード
					main.settings.load();
				}
				resumePanelView();
			}
		};

		// Cancel goes back to the opponents dialog; playersIndex keeps its value, so the row
		// picked there is checked again.
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				//対戦相手の選択へ戻る
				showOpponentsDialog();
			}
		};

		//リスト項目の設定
		Context context = main.context;
		// These three labels line up with PLAYER_INDEX_TWO, THREE and FOUR.
		CharSequence[] items2 = {context.getString(R.string.str_player_two), context.getString(R.string.str_player_three), context.getString(R.string.str_player_four),};
		int selectedIndex = (playersIndex == PLAYER_INDEX_NONE) ? playersIndexCurrent : playersIndex;

		//アラートダイアログの表示
		new AlertDialog.Builder(context).setTitle(R.string.p_players).setCancelable(false).
		setSingleChoiceItems(items2, selectedIndex, dialogListener).setPositiveButton(R.string.str_ok, okListener).
		setNegativeButton(R.string.str_cancel, cancelListener).show();
	}

	//対戦形式を設定値に反映
	void setOpponents(int value1, int value2){
		//設定値の一括取得
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(main.context);
		// Settings are stored as strings, so every number goes through String.valueOf. Only the AI
		// mode writes a difficulty and AI levels; other modes change just "opponent".
		SharedPreferences.Editor editor = pref.edit();

		//対戦相手の設定
		editor.putString("opponent", String.valueOf(value1));
		if(value1 == GameSettings.OPPONENT_AI){
			editor.putString("difficulty", String.valueOf(value2));
			// The custom difficulty copies the four saved custom levels into the live per-seat
			// levels, using resource defaults when a level was never saved.
			if(value2 == GameSettings.DIFFICULTY_CUSTOM){
				String level_s = GameSettings.getSysprefString(main.context, "custom_ai_level_s",
						main.getResources().getString(R.string.pd_ai_level_s));
				String level_w = GameSettings.getSysprefString(main.context, "custom_ai_level_w",
						main.getResources().getString(R.string.pd_ai_level_w));
				String level_n = GameSettings.getSysprefString(main.context, "custom_ai_level_n",
						main.getResources().getString(R.string.pd_ai_level_n));
				String level_e = GameSettings.getSysprefString(main.context, "custom_ai_level_e",
						main.getResources().getString(R.string.pd_ai_level_e));
				editor.putString("ai_level_s", String.valueOf(level_s));
				editor.putString("ai_level_w", String.valueOf(level_w));
				editor.putString("ai_level_n", String.valueOf(level_n));
				editor.putString("ai_level_e", String.valueOf(level_e));
			} else{
				int level;
				if(value2 == GameSettings.DIFFICULTY_LEVEL1){
					level = GameSettings.AI_LEVEL1;
				}
				else if(value2 == GameSettings.DIFFICULTY_LEVEL2){
					level = GameSettings.AI_LEVEL2;
				}
				else if(value2 == GameSettings.DIFFICULTY_LEVEL3){
					level = GameSettings.AI_LEVEL3;
				}
				else if(value2 == GameSettings.DIFFICULTY_LEVEL4){
					level = GameSettings.AI_LEVEL4;
				}
				else if(value2 == GameSettings.DIFFICULTY_LEVEL5){
					level = GameSettings.AI_LEVEL5;
				}
				else if(value2 == GameSettings.DIFFICULTY_LEVEL6){
					level = GameSettings.AI_LEVEL6;
				}
				else if(value2 == GameSettings.DIFFICULTY_LEVEL7){
					level = GameSettings.AI_LEVEL7;
				}
				else if(value2 == GameSettings.DIFFICULTY_LEVEL8){
					level = GameSettings.AI_LEVEL8;
				}
				else if(value2 == GameSettings.DIFFICULTY_LEVEL9){
					level = GameSettings.AI_LEVEL9;
				}
				else if(value2 == GameSettings.DIFFICULTY_LEVEL10){
					level = GameSettings.AI_LEVEL10;
				}
				else if(value2 == GameSettings.DIFFICULTY_LEVEL11){
					level = GameSettings.AI_LEVEL11;
				}
				else if(value2 == GameSettings.DIFFICULTY_LEVEL12){
					level = GameSettings.AI_LEVEL12;
				}
				else if(value2 == GameSettings.DIFFICULTY_RANDOM){
					level = GameSettings.AI_LEVELX;
				}
				else{
					// An unmatched difficulty writes level 0 for all four seats.
					level = 0;
				}
				editor.putString("ai_level_s", String.valueOf(level));
				editor.putString("ai_level_w", String.valueOf(level));
				editor.putString("ai_level_n", String.valueOf(level));
				editor.putString("ai_level_e", String.valueOf(level));
			}
		}
		// commit writes synchronously, so the settings.load that follows in the OK handler reads
		// the new values.
		editor.commit();

		//フラグ更新
		newLevelFlg = true;
	}

	/**
	 * Like setOpponents, this sets newLevelFlg so the OK handler reloads the settings.
	 */
	void setPlayers(int value){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(main.context);
		SharedPreferences.Editor editor = pref.edit();

		editor.putString("players", String.valueOf(value));
		editor.commit();

		//フラグ更新
		newLevelFlg = true;
	}

	//ルール確認
	@Override
	void clickRules(){
		//ルールの内容を取得
		GameRules rules = new GameRules(main.context);
		// The message is built by GameRules from the current settings; the close button needs no
		// action because it just dismisses.
		new AlertDialog.Builder(main.context).setTitle(R.string.menu_rules).setMessage(rules.getSettingInfo(main.settings)).setCancelable(false).
		setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
			}}).show();
	}

	//リプレイの再生ボタンをクリック
	@Override
	void clickReplayPlay(){
		//再生または一時停止機能
		if(checkReplayPlay()){
			// When play is allowed the button toggles pause; otherwise playback is forced back to
			// running.
			if(replayStopFlg){
				setReplayStopFlg(false);
			}
			else{
				setReplayStopFlg(true);
			}

		}
		else{
			setReplayStopFlg(false);
		}

		//画面を更新
		forceDrawView();
	}

	//リプレイの再生が可能か
	@Override
	boolean checkReplayPlay(){
		//配札前の場合、再生ボタン無効
		if(main.engine.getState() == GameEngine.STATE_NONE){
			// Before the deal there is nothing to pause, so a leftover pause is cleared here.
			if(replayStopFlg){
				setReplayStopFlg(false);
			}
			return false;
		}
		return true;
	}

	//リプレイの再生を戻す
	@Override
	void clickReplayBack(){
		//サウンドを停止
		main.soundManager.stop();

		//リプレイデータの読み込み
		replayData.back();

		//リプレイデータの適用
		setReplayData();
	}

	//リプレイの戻るを表示
	@Override
	boolean checkReplayBack(){
		//停止中は表示しない
		if(replayStopFlg){
			return false;
		}
		// Back is offered only when a checkpoint exists before the current one.
		return (replayData.getIndex() > 0);
	}

	//リプレイの進むを実行
	@Override
	void clickReplayNext(){
		//サウンドを停止
		main.soundManager.stop();

		//現在の次の位置と登録された最後の位置が同じ場合はスキップ
		if(replayData.getIndex() == replayData.getSize()){
			// At the last stored checkpoint nothing can be loaded, so playback skips ahead;
			// setTitleBar stays silent until nextCheckpoint clears the flag.
			skipReplayFlg = true;
		}
		else{
			//リプレイデータの読み込み
			replayData.next();

			//リプレイデータの適用
			setReplayData();
		}
	}

	//リプレイの進むを表示
	@Override
	boolean checkReplayNext(){
		//停止中は表示しない
		if(replayStopFlg){
			// Hidden before the first checkpoint is stored, since there is nothing to move past.
			return false;
		}
		//配札前の場合、表示しない
		if(replayData.getIndex() == 0){
			return false;
		}
		//次のチェックポイントが最大チェックポイント未満の場合に表示
		int checkpoint = main.engine.getCheckPoint();
		int interval = main.settings.getReplayInterval();

		// Rounds the checkpoint down to a multiple of the interval and adds one interval: with
		// checkpoint 7 and interval 5 the next target is 10, which is offered only if the log
		// holds more than 10.
		if(checkpoint - checkpoint % interval + interval < main.log.data.getMaxCheckPoint()){
			return true;
		}
		return false;
	}

	//リプレイの適用
	void setReplayData(){
		// Locked on main so the animation and AI work stopped here cannot run against a
		// half-restored engine. The engine is replaced by a clone of the stored one and the log
		// cursor moves back to match. At index 1 or lower the deal is run again right after this
		// block.
		synchronized(main){
			//AIのモーションなどを停止する
			stopRunState();

			//リプレイloadの場合の確認フラグ
			replayNextCancelFlg = true;

			//スキップフラグの確認
			skipReplayFlg = false;
			// Clearing the wait and skip flags lets the restored position run at once.
			replayWaitFlg = false;

			//アニメーションの停止
			initAnimation();

			//フラグの初期化
			initFlg();

			//エンジンの復元
			main.engine = replayData.getGameEngine().clone();

			//ログの復元
			main.log.setDataIndex(replayData.getLogIndex());

			//タイトルバー
			setTitleBar();

			//クリックを有効化
			state = getThinkState();

			//AIのモーションなどを動かす
			resumeRunState();
		}

		//リプレイの最初の場面の場合は配札から実行
		if(replayData.getIndex() <= 1){
			//配札時と同じメソッド内容を実行
			clickDeal();
		}
	}

	//チェックポイントの新規登録
	void setCheckpoint(){
		//データのコピー
		GameEngine engine = main.engine.clone();

		//ログのインデックスも登録する
		int logIndex = main.log.getDataIndex();

		//エンジン＋ログのインデックスを登録
		replayData.addData(engine, logIndex);
	}

	//チェックポイントを進める
	void nextCheckpoint(){
		//直前に場面を適用した場合は進めない
		if(!replayNextCancelFlg){
			// Skipped once after setReplayData, since loading a checkpoint has already moved the
			// cursor.
			replayData.next();
		}
		replayNextCancelFlg = false;
		skipReplayFlg = false;
	}

	//レイアウトの描画
	@Override
	void drawLayout(Canvas canvas){
		//山札・手札・カードテーブル・ボタン
		drawPile(canvas);
		// Painted back to front: pile, taken piles, table grid, then the button, so the button
		// lies over the cards.
		drawPlayerPile(canvas);
		drawTable(canvas);
		drawLayoutButton(canvas);
	}

	//レイアウトの前面描画
	@Override
	void drawLayoutForeground(Canvas canvas){

		//メッセージを描画
		drawNetNotification(canvas);

		//人の名前表示
		if(main.settings.getShowingNames()){
			// Names are drawn before the arrows because drawText stores the fontHeight that
			// drawDirection uses.
			drawPlayerName(canvas);
		}

		//次のターンを意味する矢印
		drawDirection(canvas);
		
		
		//オンライン対戦の状態
		if(checkNet()){
			// Rematch and connection icons appear only during a network game.
			drawNetOnlineState(canvas);
		}
	}

	//ボタンの表示
	void drawLayoutButton(Canvas canvas) {
		//配札ボタンの表示
		if(main.engine.getState() == GameEngine.STATE_NONE){
			// drawButtonDeal checks again whether a deal is allowed, so this state test is only a
			// quick first filter.
			drawButtonDeal(canvas);
		}
		//リプレイチェック
		if(main.context.isReplayMode()){
			return;
		}
		//自分ターン以外は処理しない
		if(main.engine.getTurn() != 1){
			return;
		}
	}

	//配札ボタンの表示
	void drawButtonDeal(Canvas canvas) {
		//配札ボタンの表示判断
		if(!checkGameStateNone()){
			// Uses the same test as the touch handler, so the button appears exactly when a tap on
			// it would work.
			return;
		}

		//プレイ中は配札ボタン
		if(!main.context.isReplayMode()){
			drawButton1(canvas, bmpBtnDeal);
		}
		//リプレイは再生ボタンを表示
		else{
			drawButton1(canvas, bmpBtnReplay);
		}
	}

	//ボタンの表示
	void drawButton1(Canvas canvas, DrawBitmap btn) {

		//アクション用のタッチエリア
		int startX2 = bmpAreaBtn1.getPosX();
		// The frame and label share one origin. The area is set again after drawing so later hit
		// tests use the same spot.
		int startY2 = bmpAreaBtn1.getPosY();

		//枠を描画
		main.drawBitmapWithoutRatio(canvas, bmpBtn1, startX2, startY2);
		//テキスト部を描画
		main.drawBitmapWithoutRatio(canvas, btn, startX2, startY2);

		//領域を再設定（比率を変更なし）
		main.setPositionWithoutRatio(bmpAreaBtn1, startX2, startY2);
	}

	//ターンの矢印を表示
	void drawDirection(Canvas canvas){
		// No arrow before the deal, during the deal animation or after the game ends.
		if(main.engine.getState() == GameEngine.STATE_NONE
				|| main.engine.getState() == GameEngine.STATE_DEAL
				|| main.engine.getState() == GameEngine.STATE_GAME_END){
			return;
		}

		//矢印表示設定
		if(!main.settings.getShowingArrows()){
			return;
		}

		//アクティブプレイヤー確認
		int activePlayer = main.engine.getTurn();

		//名前を表示するプレイヤーかチェック
		boolean isShowingName = false;
		// The arrow is moved to make room for a name label; seat 1 has one only in offline mode,
		// since drawPlayerName skips it otherwise.
		if(main.settings.getShowingNames()){
			isShowingName = true;

			if(activePlayer == 1){
				//自分の名前はオフライン対局の場合のみ表示
				if(main.settings.getOpponent() == GameSettings.OPPONENT_OFFLINE){
					isShowingName = true;
				}
				else{
					isShowingName = false;
				}
			}
		}

		DrawBitmap dbDirection = null;
		int startX2 = 0;
		int startY2 = 0;

		//名前表示時の矢印分ズレ
		int fontHeightStandard = ((isShowingName) ? fontHeight : 0);

		// Each arrow is pushed toward the centre by one text height when a name is shown: up for
		// seat 1, right for seat 2, down for seat 3 and left for seat 4.
		if(activePlayer == 1){
			dbDirection = bmpBtnArrowS;
			startX2 = getMulRatioX(posArrowSX);
			startY2 = getMulRatioY(posArrowSY) - fontHeightStandard;
		}
		else if(activePlayer == 2){
			dbDirection = bmpBtnArrowW;
			startX2 = getMulRatioX(posArrowWX) + fontHeightStandard;
			startY2 = getMulRatioY(posArrowWY);
		}
		else if(activePlayer == 3){
			dbDirection = bmpBtnArrowN;
			startX2 = getMulRatioX(posArrowNX);
			startY2 = getMulRatioY(posArrowNY) + fontHeightStandard;
		}
		else if(activePlayer == 4){
			dbDirection = bmpBtnArrowE;
			startX2 = getMulRatioX(posArrowEX) - fontHeightStandard;
			startY2 = getMulRatioY(posArrowEY);
		}

		// The seat factors (0/1 for seat 1, -1/0 for seat 2, 0/-1 for seat 3, 1/0 for seat 4) are
		// passed with both bitmaps so frame and arrow line up.
		float x1 = getPlayerRateX(activePlayer);
		float y1 = getPlayerRateY(activePlayer);

		//枠の描画
		main.drawBitmapWithoutRatio(canvas, bmpBtnArrow, startX2, startY2, x1, y1);
		//矢印の描画
		main.drawBitmapWithoutRatio(canvas, dbDirection, startX2, startY2, x1, y1);
	}

	//山札の表示
	void drawPile(Canvas canvas){
		//カードレイアウトを取得
		CardPile pile = main.engine.getCardLayout().getPile();

		// The whole pile is drawn at one point; with 10 cards, startMax is 4 and cards 4 to 9 are
		// painted, the last one on top.
		Card[] cards = pile.getCardList();

		//山札の表示枚数は最大MAX_DRAW_PILE枚
		int max = MAX_DRAW_PILE;
		int startMax = 0;
		// Drawing only the last cards gives the same picture as drawing all of them, since they
		// overlap exactly.
		if(cards.length > max){
			startMax = cards.length - max;
		}

		//表示位置
		int startX2 = getMulRatioX(posPileX) - cardWidth / 2;
		int startY2 = getMulRatioY(posPileY) - cardHeight / 2;

		for(int i = startMax; i < cards.length; i++){
			drawCardWithoutRatio(canvas, cards[i], startX2, startY2);
		}
	}

	//プレイヤーの取り札の描画
	void drawPlayerPile(Canvas canvas){

		// Each card gets its own area so a pile fans out along its seat edge.
		int[] players = main.engine.getAllPlayerList();

		//プレイヤー分繰り返し
		for(int i = 0; i < players.length; i++){
			int player = players[i];
			//表示用カードを取得
			Card[] cards = main.engine.getPlayerPile(player).getCardList();

			for(int j = 0; j < cards.length; j++){
				//表示領域を計算
				DrawBitmap db = getBitmapAreaHand(player, cards.length, j);
				int startX2 = db.getPosX();
				int startY2 = db.getPosY();

				// Angle and rotation depend only on the seat, so every card of one pile shares
				// them.
				boolean isRotate = getRotation(player);
				int angle = getAngle(player);

				drawCardWithoutRatio(canvas, cards[j], startX2, startY2, false, isRotate, angle);
			}
		}
	}

	//テーブルの描画
	void drawTable(Canvas canvas){
		//カードレイアウトを取得
		CardTable table = main.engine.getCardLayout().getTable();

		//テーブルの縦横個数の最大値
		int maxX = table.getWidth();
		// Empty slots are skipped, so matched pairs leave gaps.
		int maxY = table.getHeight();

		//テーブルを縦横描画の繰り返し
		for(int j = 0; j < maxX; j++){
			for(int k = 0; k < maxY; k++){
				//描画用のカードを取得
				Card card = table.getCard(j, k);

				//テーブルになければ次
				if(card == null){
					continue;
				}

				// bmpAreaTable holds final screen positions, so the ratio-free draw is used.
				drawCardWithoutRatio(canvas, card, bmpAreaTable[j][k].getPosX(), bmpAreaTable[j][k].getPosY());
			}
		}
	}

	//カードの描画
	void drawCard(Canvas canvas, Card card, int startX, int startY) {
		// These overloads scale design coordinates by the screen ratio first; the WithoutRatio
		// forms take screen pixels.
		drawCard(canvas, card, startX, startY, false, false, 0);
	}

	//カード描画（比率を掛けて描画）
	void drawCard(Canvas canvas, Card card, int startX, int startY, boolean isDead, boolean isRotate, int angle) {
		// The ratio is applied here, once, before the ratio-free draw.
		startX = getMulRatioX(startX);
		startY = getMulRatioY(startY);
		drawCardWithoutRatio(canvas, card, startX, startY, isDead, isRotate, angle);
	}

	//カード描画（そのまま）
	void drawCardWithoutRatio(Canvas canvas, Card card, int startX, int startY) {
		drawCardWithoutRatio(canvas, card, startX, startY, false, false, 0.0f);
	}

	//カード描画（アニメーション中の位置を反映）
	void drawCardWithoutRatio(Canvas canvas, Card card, int startX, int startY, boolean isDead, boolean isRotate, float angle) {
		//カードのnull処理
		if(card == null){
			return;
		}
		// A card drawn while a motion runs (state 4, animation enabled) is matched by getKey
		// against each active animation, and that animation's position, rotation and flip width
		// replace the ones given. Later checks win, so a card in both a move and a flip takes the
		// flip values.
		boolean isFlip = false;
		float widthRate = 0.0f;
		boolean isFlipReverse = false;

		//モーション中かチェック
		if(state == 4 &&  main.settings.getAnimation() != GameSettings.ANIMATION_DISABLE){
			//移動の場合（一枚のみ）
			if(mMoveLayout != null && mMoveLayout.card != null){
				// Single-card move: only the card whose key matches the animated one is moved.
				if(((anmManager.getType() == 5 && mMove.type == 2)
						|| (anmManager.getType() == 13 && mMove.type == 2))
						&& card.getKey() == mMoveLayout.card.getKey()){
					startX = mMoveLayout.posX;
					startY = mMoveLayout.posY;
					isRotate = mMoveLayout.rotation;
					angle = mMoveLayout.angle;
				}

			}
			//全移動の場合
			if((mMoveAllLayout != null && mMoveAllLayout.card != null)){
				if((anmManager.getType() == 6
						&& mMoveAll.type == 2)
						|| (anmManager.getType() == 7
						&& mMoveAllTypeB.type == 2)
								|| (anmManager.getType() == 8
								&& mMoveAllTypeC.type == 2)
										|| (anmManager.getType() == 13
										&& mMoveAll.type == 2)
												|| (anmManager.getType() == 14
												&& mMoveAll.type == 2)){
					// The card array ends at its first null slot, so the scan stops there.
					for(int i = 0; i < mMoveAllLayout.card.length; i++){
						if(mMoveAllLayout.card[i] == null){
							break;
						}
						else if(card.getKey() == mMoveAllLayout.card[i].getKey()){
							startX = mMoveAllLayout.posX[i];
							startY = mMoveAllLayout.posY[i];
							isRotate = mMoveAllLayout.rotation[i];
							angle = mMoveAllLayout.angle[i];
							break;
						}
					}
				}

			}
			//めくりの場合
			if(mFlipLayout != null && mFlipLayout.card != null){
				// Single-card flip, used by the open animation; the flip also sets isFlip so the
				// width scaling below applies.
				if(((anmManager.getType() == 2
						&& mFlip.type == 2)
						|| (anmManager.getType() == 10
						&& mFlipAndMove.type == 2)
						|| (anmManager.getType() == 14
						&& mFlipAndMove.type == 2))
						&& card.getKey() == mFlipLayout.card.getKey()){
					startX = mFlipLayout.posX;
					startY = mFlipLayout.posY;
					widthRate = mFlipLayout.rate;
					isFlipReverse = mFlipLayout.reverse;
					isFlip = true;
					isRotate = mFlipLayout.rotation;
					angle = mFlipLayout.angle;

				}
			}
			// 全めくりの場合
			if((mFlipAllLayout != null && mFlipAllLayout.card != null)){
				// Flip of several cards, used by the close animation; every card shares one width
				// rate but keeps its own position and angle.
				if(anmManager.getType() == 3
						&& mFlipAll.type == 2){
					for(int i = 0; i < mFlipAllLayout.card.length; i++){
						if(mFlipAllLayout.card[i] == null){
							break;
						}
						else if(card.getKey() == mFlipAllLayout.card[i].getKey()){
							startX = mFlipAllLayout.posX[i];
							startY = mFlipAllLayout.posY[i];
							widthRate = mFlipAllLayout.rate;
							isFlipReverse = mFlipAllLayout.reverse;
							isRotate = mFlipAllLayout.rotation[i];
							angle = mFlipAllLayout.angle[i];
							isFlip = true;
							break;
						}
					}
				}
			}
		}

		//描画
		if(isFlip){
			// During a flip the card is drawn at widthRate of its width and full height; the back
			// shows while reverse is set and the face otherwise.
			if(isFlipReverse){
				main.drawBitmapResizeWithoutRatio(canvas, bmpCardBack, startX, startY, widthRate, 1.0f, isRotate, angle);
			}
			else{
				main.drawBitmapResizeWithoutRatio(canvas, getDrawBitmapCard(card), startX, startY, widthRate, 1.0f, isRotate, angle);
			}
		}
		//通常描画
		else{
			// Outside a flip, getReverse decides face or back, and seats 2 to 4 use the rotated
			// draw.
			if(isRotate){
				if(card.getReverse()){
					main.drawBitmapRotateWithoutRatio(canvas, bmpCardBack, startX, startY, angle);
				}
				else{
					main.drawBitmapRotateWithoutRatio(canvas, getDrawBitmapCard(card), startX, startY, angle);
				}
			}
			else{
				if(card.getReverse()){
					main.drawBitmapWithoutRatio(canvas, bmpCardBack, startX, startY);
				}
				else{
					main.drawBitmapWithoutRatio(canvas, getDrawBitmapCard(card), startX, startY);
				}
			}
		}

	}

	//比率の情報を含んだ描画可能領域
	void initBitmapArea(){
		// Built once per component set-up; the grid must already have its final size.
		bmpAreaBtn1 = getBitmapAreaBtn1();
		bmpAreaTable = getBitmapAreaTable();
	}

	//描画領域を取得
	DrawBitmap getBitmapAreaBtn1(){
		// getBitmapArea applies the screen ratio, unlike the table areas, which are computed in
		// screen pixels.
		return getBitmapArea(main.bmpManager.bmpBtn1, posBtn1X, posBtn1Y);
	}

	//描画可能領域を取得
	DrawBitmap[][] getBitmapAreaTable(){
		CardTable table = main.engine.getCardLayout().getTable();
		//テーブルの縦横個数
		int maxX = table.getWidth();
		int maxY = table.getHeight();
		//領域を設定
		DrawBitmap[][] areas = null;
		BasicBitmap bmpData = main.bmpManager.bmpCard1;
		//左上カードの座標を取得
		int startXTable = (canvasWidth - cardWidth * maxX) / 2 - main.getStartPosX();
		int startYTable = (canvasHeight - cardHeight * maxY) / 2 - main.getStartPosY();

		// Indexed [x][y] to match table.getCard(x, y) and getXFromIndex/getYFromIndex.
		areas = new DrawBitmap[maxX][maxY];

		for(int j = 0; j < maxX; j++){
			for(int k = 0; k < maxY; k++){
				int x = startXTable + cardWidth * j;
				int y = startYTable + cardHeight * k;

				areas[j][k] = getBitmapAreaWithoutRatio(bmpData, x, y);
			}
		}
		return areas;
	}

	//描画可能領域を取得
	DrawBitmap getBitmapAreaPile(){
		BasicBitmap bmpData = main.bmpManager.bmpCard1;
		// The pile point is the centre of a card, so half a card is taken off each axis.
		int x = getMulRatioX(posPileX) - cardWidth / 2;
		int y = getMulRatioY(posPileY) - cardHeight / 2;

		return getBitmapAreaWithoutRatio(bmpData, x, y);
	}

	//描画可能領域を取得
	DrawBitmap getBitmapAreaMove(int player){
		int startX = 0;
		int startY = 0;

		// The point where matched cards end up for each seat: seat 1 centred horizontally with its
		// top on the point, seat 2 ending at the point, seat 3 with its bottom on it, seat 4
		// starting at it.
		if(player == 1){
			startX = getMulRatioX(posMoveSX) - cardWidth / 2;
			startY = getMulRatioY(posMoveSY);
		}
		else if(player == 2){
			startX = getMulRatioX(posMoveWX) - cardWidth;
			startY = getMulRatioY(posMoveWY) - cardHeight / 2;
		}
		else if(player == 3){
			startX = getMulRatioX(posMoveNX) - cardWidth / 2;
			startY = getMulRatioY(posMoveNY) - cardHeight;
		}
		else if(player == 4){
			startX = getMulRatioX(posMoveEX);
			startY = getMulRatioY(posMoveEY) - cardHeight / 2;
		}

		// The seat factors make the area follow the same rotation as the hand drawn by
		// drawPlayerPile.
		float x2 = getPlayerRateX(player);
		float y2 = getPlayerRateY(player);

		DrawBitmap db = new DrawBitmap(main, main.bmpManager.bmpCard1);
		main.setPositionWithoutRatio(db, startX, startY, x2, y2);
		return db;
	}

	//描画可能領域を取得
	//index = 何枚目か
	//length = 全体の枚数
	DrawBitmap getBitmapAreaHand(int player, int length, int index){
		int startX = 0;
		int startY = 0;

		// Cards are spaced one margin apart from a start found by getHandStartPos. For seat 1 with
		// a margin of 25 and three cards, card 2 sits at start + 50.
		if(player == 1){
			//余白
			int margin = getMulRatioX(posHandSMargin);
			//位置
			int start = getHandStartPos(getMulRatioX(posHandSX) - cardWidth / 2, margin, length);
			startX = start + index * margin;
			startY = getMulRatioY(posHandSY);
		} else if(player == 2){
			int margin = getMulRatioY(posHandWMargin);
			// Side seats use cardHeight for x and cardWidth along y, since their cards lie turned
			// by 90 degrees.
			startX = getMulRatioX(posHandWX) - cardHeight;

			int start = getHandStartPos(getMulRatioY(posHandWY) - cardWidth / 2, margin, length);
			startY = start + index * margin;
		} else if(player == 3){
			int margin = getMulRatioX(posHandNMargin);
			//左右逆向きに配置
			int start = getHandStartPos(getMulRatioX(posHandNX) - cardWidth / 2, margin, length);
			// Seats 3 and 4 count from the far end, (length - index - 1), so a hand seen from the
			// opposite side keeps its order.
			startX = start + (length - index - 1) * margin;

			startY = getMulRatioY(posHandNY) - cardHeight;
		} else if(player == 4){
			int margin = getMulRatioY(posHandEMargin);
			startX = getMulRatioX(posHandEX);
			//上下逆向きに配置
			int start = getHandStartPos(getMulRatioY(posHandEY) - cardWidth / 2, margin, length);
			startY = start + (length - index - 1) * margin;
		}

		float x2 = getPlayerRateX(player);
		float y2 = getPlayerRateY(player);

		DrawBitmap db = new DrawBitmap(main, main.bmpManager.bmpCard1);
		main.setPositionWithoutRatio(db, startX, startY, x2, y2);
		return db;
	}

	//エリアの詳細情報の読み込み
	DrawBitmap getBitmapArea(BasicBitmap bmpData, int x, int y){
		// The zero factors mean the area is not anchored to a seat edge.
		return getBitmapArea(bmpData, x, y, 0.0f, 0.0f);
	}

	//エリアの詳細情報の読み込み
	DrawBitmap getBitmapArea(BasicBitmap bmpData, int x, int y, float x1, float y1){
		// setPosition applies the screen ratio to x and y; the WithoutRatio form below takes them
		// as pixels.
		DrawBitmap db = new DrawBitmap(main, bmpData);
		//領域を設定（位置を引数で指定）
		main.setPosition(db, x, y, x1, y1);
		return db;
	}

	//エリアの詳細情報の読み込み
	DrawBitmap getBitmapAreaWithoutRatio(BasicBitmap bmpData, int x, int y){
		return getBitmapAreaWithoutRatio(bmpData, x, y, 0.0f, 0.0f);
	}

	//エリアの詳細情報の読み込み
	DrawBitmap getBitmapAreaWithoutRatio(BasicBitmap bmpData, int x, int y, float x1, float y1){
		DrawBitmap db = new DrawBitmap(main, bmpData);
		//領域を設定（位置を引数で指定）
		main.setPositionWithoutRatio(db, x, y, x1, y1);
		return db;
	}

	//幅を計算
	int getMulRatioX(int width){
		// Truncates rather than rounds: a width of 25 at ratio 0.9 gives 22.5 and becomes 22.
		return (int)(width * main.getRatioX());
	}

	//高さを計算
	int getMulRatioY(int height){
		return (int)(height * main.getRatioY());
	}

	//ダイアログを閉じる
	void dismissDialog(){
		// Locked on the engine so the result handler, which also nulls dialogResult, cannot run at
		// the same time.
		synchronized(main.engine){

			//スコアダイアログを強制的に非表示
			if(dialogScore != null){
				dialogScore.dismiss();
				dialogScore = null;
			}

			//結果ダイアログを強制的に非表示
			if(dialogResult != null){
				dialogResult.dismiss();
				dialogResult = null;
			}
		}
	}

	//勝利判定
	void setResult(){
		//画面を描画
		drawView();

		//得点の計算
		main.engine.setScore();

		//非同期処理でリザルトダイアログを表示する。
		isShowingDialog = true;
		// The score is computed on the calling thread before the dialog is posted, so the dialog
		// reads final scores.
		new Thread(new Runnable(){
			@Override
			public void run(){
				//UIスレッドを実行
				main.context.handler.post(new Runnable(){
					@Override
					public void run(){

						//勝敗結果の表示
						showResultDialog();
					}
				});
			}
		}).start();
	}

	//勝利判定のダイアログ処理
	void showResultDialog(){
		//一旦ダイアログを非表示にする
		dismissDialog();

		//レイアウトインフレータを取得
		LayoutInflater factory = LayoutInflater.from(main.context);
		//XMLからViewを取得
		View dialogHtmlView = factory.inflate(R.layout.score2, (ViewGroup)main.context.findViewById(R.id.layout_root));
		
		//メインのテーブル
		TableLayout mainTable = (TableLayout)dialogHtmlView.findViewById(R.id.score_table);
		
		//保存用変数宣言
		String name_s = "";
		// Names and score strings are kept in locals because, once the game has ended, they are
		// written into the log data too.
		String name_w = "";
		String name_n = "";
		String name_e = "";
		String str_score_s = "";
		String str_score_w = "";
		String str_score_n = "";
		String str_score_e = "";

		//プレイヤー1
		if(main.engine.checkValidPlayer(1)){
			name_s = getPlayerName(1);
			str_score_s = getScoreString(main.engine.getScore(1));

			//設定
			((TextView)dialogHtmlView.findViewById(R.id.name_s)).setText(name_s);
			((TextView)dialogHtmlView.findViewById(R.id.score_s)).setText(str_score_s);
		}
		else{
			//設定しない場合は非表示
			mainTable.removeView((TableRow)dialogHtmlView.findViewById(R.id.tr_score_s));
		}
		//プレイヤー2
		if(main.engine.checkValidPlayer(2)){
			name_w = getPlayerName(2);
			str_score_w = getScoreString(main.engine.getScore(2));

			//設定
			((TextView)dialogHtmlView.findViewById(R.id.name_w)).setText(name_w);
			((TextView)dialogHtmlView.findViewById(R.id.score_w)).setText(str_score_w);
		}
		else{
			//設定しない場合は非表示
			mainTable.removeView((TableRow)dialogHtmlView.findViewById(R.id.tr_score_w));
		}
		//プレイヤー3
		if(main.engine.checkValidPlayer(3)){
			name_n = getPlayerName(3);
			str_score_n = getScoreString(main.engine.getScore(3));

			//設定
			((TextView)dialogHtmlView.findViewById(R.id.name_n)).setText(name_n);
			((TextView)dialogHtmlView.findViewById(R.id.score_n)).setText(str_score_n);
		}
		else{
			//設定しない場合は非表示
			mainTable.removeView((TableRow)dialogHtmlView.findViewById(R.id.tr_score_n));
		}
		//プレイヤー4
		if(main.engine.checkValidPlayer(4)){
			name_e = getPlayerName(4);
			str_score_e = getScoreString(main.engine.getScore(4));

			//設定
			((TextView)dialogHtmlView.findViewById(R.id.name_e)).setText(name_e);
			((TextView)dialogHtmlView.findViewById(R.id.score_e)).setText(str_score_e);
		}
		else{
			//設定しない場合は非表示
			mainTable.removeView((TableRow)dialogHtmlView.findViewById(R.id.tr_score_e));
		}

		//ゲーム終了チェック
		int[] ranking = null;
		// winner stays -1 and ranking null while the game has not ended, and then no rank or
		// winner text is filled in.
		int winner = -1;

		// Rows of absent seats were removed above; rank text is set only for seats that remain.
		if(main.engine.checkGameEnd()){
			//各プレイヤーの順位と勝者
			ranking = main.engine.getGameRanking();
			winner = main.engine.getGameWinner(ranking);

			//勝敗表示
			if(main.engine.checkValidPlayer(1)){
				String rank_s = getRankString(1, ranking);
				String win_s = getWinnerString(1, winner);

				//表示
				((TextView)dialogHtmlView.findViewById(R.id.rank_s)).setText(rank_s);
				((TextView)dialogHtmlView.findViewById(R.id.winner_s)).setText(win_s);
			}
			if(main.engine.checkValidPlayer(2)){
				String rank_w = getRankString(2, ranking);
				String win_w = getWinnerString(2, winner);

				//表示
				((TextView)dialogHtmlView.findViewById(R.id.rank_w)).setText(rank_w);
				((TextView)dialogHtmlView.findViewById(R.id.winner_w)).setText(win_w);
			}
			if(main.engine.checkValidPlayer(3)){
				String rank_n = getRankString(3, ranking);
				String win_n = getWinnerString(3, winner);

				//表示
				((TextView)dialogHtmlView.findViewById(R.id.rank_n)).setText(rank_n);
				((TextView)dialogHtmlView.findViewById(R.id.winner_n)).setText(win_n);
			}
			if(main.engine.checkValidPlayer(4)){
				String rank_e = getRankString(4, ranking);
				String win_e = getWinnerString(4, winner);

				//表示
				((TextView)dialogHtmlView.findViewById(R.id.rank_e)).setText(rank_e);
				((TextView)dialogHtmlView.findViewById(R.id.winner_e)).setText(win_e);
			}

			//リプレイモードの場合は保存しない
			if(main.context.isReplayMode()){
				//処理なし
			}
			else{
				//ログデータに戦績を設定
				main.log.data.initResultData(main.engine.getPlayerNumber());
				// The final checkpoint count becomes the replay maximum that checkReplayNext and
				// the title bar compare against.
				main.log.data.setMaxCheckPoint(main.engine.getCheckPoint());
				main.log.data.setDate(Common.getDateTimeString());
				main.log.data.setPlayerNumber(main.engine.getPlayerNumber());

				if(main.engine.checkValidPlayer(1)){
					int rank = main.engine.checkGameRank(1, ranking);
					boolean win = main.engine.checkGameWinner(1, winner);
					main.log.data.setName(1, name_s);
					main.log.data.setScore(1, str_score_s);
					main.log.data.setRank(1, rank);
					main.log.data.setWinner(1, win);
					
					//戦績の統計値を設定
					statsData.setRank(rank);
					// Only seat 1's rank and win go into statsData, so the stats describe the
					// local player.
					statsData.setWinner(win);
				}
				if(main.engine.checkValidPlayer(2)){
					int rank = main.engine.checkGameRank(2, ranking);
					boolean win = main.engine.checkGameWinner(2, winner);
					main.log.data.setName(2, name_w);
					main.log.data.setScore(2, str_score_w);
					main.log.data.setRank(2, rank);
					main.log.data.setWinner(2, win);
				}
				if(main.engine.checkValidPlayer(3)){
					int rank = main.engine.checkGameRank(3, ranking);
					boolean win = main.engine.checkGameWinner(3, winner);
					main.log.data.setName(3, name_n);
					main.log.data.setScore(3, str_score_n);
					main.log.data.setRank(3, rank);
					main.log.data.setWinner(3, win);
				}
				if(main.engine.checkValidPlayer(4)){
					int rank = main.engine.checkGameRank(4, ranking);
					boolean win = main.engine.checkGameWinner(4, winner);
					main.log.data.setName(4, name_e);
					main.log.data.setScore(4, str_score_e);
					main.log.data.setRank(4, rank);
					main.log.data.setWinner(4, win);
				}
			}
		}

		//表示
		dialogResult = new AlertDialog.Builder(main.context).setView(dialogHtmlView).setTitle(R.string.title_score).setCancelable(false).
				setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						// dismissDialog may already have closed and nulled this dialog, in which
						// case the button does nothing.
						if(dialogResult == null){
							return;
						}

						//ダイアログ非表示のフラグを立てる
						isShowingDialog = false;

						//ログと統計を保存する
						savePlayLogAndStats();

						//ゲームの状態をプレイ終了にする
						main.engine.setState(GameEngine.STATE_NONE);
						// Log and stats are saved before the state reset and setGameEnd, which may
						// start a new game at once.
						state = 0;

						//終了処理
						setGameEnd();

						//ダイアログを非表示
						dialog.dismiss();
						dialogResult = null;
					}}).show();
	}

	//ゲーム終了
	void setGameEnd(){
		//リプレイモードの場合、新規ゲーム
		if(main.context.isReplayMode()){
			// A finished replay goes straight back to a fresh game, without an ad.
			newgame();
			return;
		}
		//インタースティシャル（フルスクリーン）広告の表示
		main.context.showInterstitial();
		if(checkNet()){
			//オンライン対戦の場合
			if(checkNetOnline()){
				//再戦待ち状態にする
				netOnlineRematch = true;
				// Online games wait for rematch consent through main.net.next instead of starting
				// a new game here.
				main.net.next();
			}
			//LAN etc 従来の方法で対戦
			else{
				//新規ゲームを作成
				initNewgame(true);
				// The first player is set after initNewgame because main.engine.newgame inside it
				// starts a fresh engine.
				main.engine.setFirstPlayer(netFirstPlayer);

				//状態の更新
				if(netFirstPlayer == 1){
					// State 6 lets this device deal at once; state 5 waits for the deal from the
					// host.
					state = 6;
				}
				else{
					state = 5;
				}

				//描画
				drawView();
			}
		}else{
			//新規ゲーム
			newgame();
		}
	}

	//ネットオンライン再戦
	void setOnlineRematch(){
		//新規ゲームを作成
		initNewgame(true);
		// Same start as the LAN branch of setGameEnd, used once an online rematch is agreed.
		main.engine.setFirstPlayer(netFirstPlayer);

		//状態の更新
		if(netFirstPlayer == 1){
			state = 6;
		}
		else{
			state = 5;
		}

		//描画
		drawView();
	}

	//オンライン再戦キャンセル
	void setOnlineRematchCancel(){
		//接続を終了する
		main.net.end();
		// false makes initNewgame tear down the network state after the connection has ended.
		initNewgame(false);
		state = 0;

		//描画
		drawView();
	}

	//ログと統計を保存
	void savePlayLogAndStats(){
		//リプレイモードの場合、保存しない
		if(main.context.isReplayMode()){
			// A replay wrote nothing new, so there is nothing to save.
			return;
		}

		//統計の保存（オフライン対局以外）
		if(main.settings.getOpponent() != GameSettings.OPPONENT_OFFLINE){
			//人数タイプの取得
			int numberType = main.settings.getNetPlayers();
			//対戦相手タイプの取得
			int opponentType = main.settings.getOpponent();
			//ネット対戦中はネット対戦として扱う
			opponentType = (opponentType == GameSettings.OPPONENT_AI && netFlg) ? 5 : opponentType;
			//難易度種類の取得
			int difficultyType = main.settings.getDifficulty();

			//スタッツIDの設定
			int statsId = main.stats.getGameTypeID(numberType, opponentType, difficultyType);
			// An AI game over a network is stored under opponent type 5, so it gets its own stats
			// entry.
			statsData.setGameTypeID(statsId);

			//総合データの保存
			main.stats.setGameStatsData(statsData);
			// Offline games skip stats entirely, but their logs are still kept below.
			main.stats.save();
		}

		//ゲーム中断データの削除
		main.save.deleteData();

		//ログ保存
		int maxSize = main.settings.getLogSize();
		// The finished game is added to the log history, capped at the log size setting, and the
		// save file is then deleted.
		main.log.addGameLogData(maxSize);
		main.log.deleteSaveFile();
	}

	//得点の表示
	String getScoreString(int score){
		// Scores are shown as plain integers.
		return String.valueOf(score);
	}

	//順位文字列の取得
	String getRankString(int player, int[] ranking){
		// Ranks outside 1 to 4 give an empty string.
		int rank = main.engine.checkGameRank(player, ranking);
		String rankString = "";
		switch(rank){
		//1位
		case 1:
			rankString = main.context.getResources().getString(R.string.str_first);
			break;
		//2位
		case 2:
			rankString = main.context.getResources().getString(R.string.str_second);
			break;
		//3位
		case 3:
			rankString = main.context.getResources().getString(R.string.str_third);
			break;
		//4位
		case 4:
			rankString = main.context.getResources().getString(R.string.str_fourth);
			break;
		}
		return rankString;
	}

	//勝者文字列の取得
	String getWinnerString(int player, int winner){
		//勝者の場合に文字列を表示
		if(player == winner){
			// Only the single winner from getGameWinner gets the label.
			return main.context.getResources().getString(R.string.str_winner);
		}
		return "";
	}
	
	//プレイヤー名の描画
	void drawPlayerName(Canvas canvas){
		//画面の中心座標
		int offsetX = canvasWidth / 2;
		// Seats 1 and 3 use the horizontal centre and seats 2 and 4 the vertical centre; drawText
		// picks the screen edge from the direction.
		int offsetY = canvasHeight / 2;

		int playerTurn = -1;
		String str = "";

		playerTurn = 1;
		// Seat 1 is labelled only offline, where several people share the device.
		if(main.settings.getOpponent() == GameSettings.OPPONENT_OFFLINE){
			str = getPlayerName(playerTurn);
			//下部に表示
			drawText(canvas, str, offsetX, 0, 1);
		}
		//座った位置に表示
		if(main.engine.checkValidPlayer(2)){
			playerTurn = 2;
			str = getPlayerName(playerTurn);
			drawText(canvas, str, 0, offsetY, 2);
		}
		if(main.engine.checkValidPlayer(3)){
			playerTurn = 3;
			str = getPlayerName(playerTurn);
			drawText(canvas, str, offsetX, 0, 3);
		}
		if(main.engine.checkValidPlayer(4)){
			playerTurn = 4;
			str = getPlayerName(playerTurn);
			drawText(canvas, str, 0, offsetY, 4);
		}
	}

	/**
	 * Updated by every drawText call; drawDirection reads it to move arrows clear of the names.
	 */
	int fontHeight;

	//テキストを描画
	void drawText(Canvas canvas, String str, int x, int y, int direction){
		//テキストが存在しない場合は処理なし
		if(str == null || str.equals("")){
			// An empty or null name draws nothing and leaves fontHeight unchanged.
			return;
		}

		//文字の大きさを固定にする
		TextPaint textPaint = getInfoLineTextPaint(getFontSizeName());

		int startX2 = 0;
		int startY2 = 0;
		int endX2 = 0;
		int endY2 = 0;
		//表示位置設定
		int textPxWidth = getInfoLineTextWidth(textPaint, str);
		int textPxHeight = getInfoLineTextHeight(textPaint);

		// Direction 1 is centred on the bottom edge; 2 runs down the left edge; 3 is centred on
		// the top edge; 4 runs up the right edge, so its end lies above its start.
		if(direction == 1){
			startX2 = x - textPxWidth / 2 + main.getDiffX();
			startY2 = canvasHeight - textPxHeight + main.getDiffY();
			endX2 = startX2 + textPxWidth;
			endY2 = startY2;
		} else if(direction == 2){
			startX2 = main.getDiffX();
			startY2 = y - textPxWidth / 2 + main.getDiffY();
			endX2 = startX2;
			endY2 = startY2 + textPxWidth;
		} else if(direction == 3){
			startX2 = x - textPxWidth / 2 + main.getDiffX();
			startY2 = main.getDiffY();
			endX2 = startX2 + textPxWidth;
			endY2 = startY2;
		} else if(direction == 4){
			startX2 = canvasWidth;
			startY2 = y + textPxWidth / 2 + main.getDiffY();
			endX2 = canvasWidth;
			endY2 = startY2 - textPxWidth;
		}
		//文字列を描画
		drawInfoLineText(canvas, textPaint, str, textPxWidth, textPxHeight, startX2, startY2, endX2, endY2);

		//テキストの高さを取得
		fontHeight = textPxHeight;
	}

	//通信時のテキスト表示
	void drawNetNotification(Canvas canvas){

		//リプレイモードの場合は表示しない
		if(main.context.isReplayMode()){
			return;
		}
		//通信初期化中以外
		if(state != 9 && state != 10 && main.engine.getState() != GameEngine.STATE_SETTINGS){
			//未接続時は部屋数のメッセージを表示
			if(!checkNetConnection()){
				// When not connected, the room count is shown only if onlineNotify exists and at
				// least one room is open.
				if(onlineNotify != null){
					//部屋数を取得
					int roomCount = NetOnlineNotify.getRoomCount();
					if(roomCount > 0){
						drawNotification(canvas, main.context.getString(R.string.online_notify).replace("#count#", String.valueOf(roomCount)));
					}
				}
			}
		}
		else{
			// States 9 and 10 and STATE_SETTINGS all show the network set-up message.
			drawNotification(canvas, main.context.getString(R.string.net_msg_init));
		}
	}

	//オンライン対戦時の状態表示
	void drawNetOnlineState(Canvas canvas){
		//オンライン対戦の場合
		if(!checkNetOnline()){
			return;
		}

		//回線が切断されている場合は処理なし
		if(main.net == null || !checkNet()){
			return;
		}

		// Guards against being called before initNetOnlineState has created the arrays.
		if(netOnlineState == null){
			return;
		}

		if(main.engine.checkValidPlayer(2)){
			drawNetOnlineStateIcon(canvas, 2);
		}
		if(main.engine.checkValidPlayer(3)){
			drawNetOnlineStateIcon(canvas, 3);
		}
		if(main.engine.checkValidPlayer(4)){
			drawNetOnlineStateIcon(canvas, 4);
		}
	}

	void drawNetOnlineStateIcon(Canvas canvas, int player){
		//リマッチ許可状態
		int players = main.engine.getPlayerNumber();
		int index = main.net.getPlayerIndex(players, player);
		// Both icons share one position: the rematch icon is drawn first, so a warning or
		// disconnect icon from the play state covers it.
		int stateRematch = netOnlineStateRematch[index];
		// This local state shadows the panel's state field and holds only the online play state.
		int state;

		//表示しない
		if(stateRematch == 4){
			//処理なし
		}
		//再戦許可
		else if(stateRematch == 5){
			int x = getNetOnlineStateIconPosX(player);
			int y = getNetOnlineStateIconPosY(player);

			main.drawBitmapWithoutStart(canvas, bmpIconRematch, x, y);
		}
		//キャンセル
		else if(stateRematch == 6){
			int x = getNetOnlineStateIconPosX(player);
			int y = getNetOnlineStateIconPosY(player);

			main.drawBitmapWithoutStart(canvas, bmpIconRematchCancel, x, y);
		}
		//対局状態
		state = netOnlineState[index];
		//表示しない
		if(state == 0 || state == 1){
			//処理なし
		}
		//未操作
		else if(state == 2){
			int x = getNetOnlineStateIconPosX(player);
			int y = getNetOnlineStateIconPosY(player);

			main.drawBitmapWithoutStart(canvas, bmpIconWarning, x, y);
		}
		//回線切断
		else if(state == 3){
			int x = getNetOnlineStateIconPosX(player);
			int y = getNetOnlineStateIconPosY(player);

			main.drawBitmapWithoutStart(canvas, bmpIconDisconnect, x, y);
		}
	}

	//通信時状態表示X座標
	int getNetOnlineStateIconPosX(int player){
		// Seat 2 is anchored to the left edge, seat 3 to the top centre and seat 4 to the right
		// edge; the disconnect icon's size stands in for every icon.
		if(player == 2){
			return main.getDiffX();
		} else if(player == 3){
			return (canvasWidth - bmpIconDisconnect.getWidth()) / 2;
		} else if(player == 4){
			return canvasWidth - bmpIconDisconnect.getWidth();
		}
		return 0;
	}

	//通信時状態表示Y座標
	int getNetOnlineStateIconPosY(int player){
		if(player == 2){
			return (canvasHeight - bmpIconDisconnect.getHeight()) / 2 + main.getDiffY();
		} else if(player == 3){
			return main.getDiffY();
		} else if(player == 4){
			return (canvasHeight - bmpIconDisconnect.getHeight()) / 2 + main.getDiffY();
		}
		return 0;
	}

	//ネットの初期化
	void initNet(){
		//人数情報をネット対局人数設定に移動
		main.settings.setNetPlayers(main.settings.getPlayers());

		// Four slots for host and up to three clients; slot 0 of netPlayerName is this device, and
		// netServer writes client id into slot id + 1.
		netInitStage = new int[4];
		netInitStageCheck = new boolean[4];
		netPlayerName = new String[4];
		for(int i = 0; i < 4; i++){
			netInitStage[i] = 0;
			netInitStageCheck[i] = false;
			netPlayerName[i] = null;
		}
		//自身の名前をセット
		netPlayerName[0] = netGetName();
		//先攻者
		netFirstPlayer = -1;
		//子機の初期状態リセット
		netInitStageClient = 0;
		//ネットの個別設定をリセット
		main.settings.initNetValue();
	}

	//オンライン対戦状態の初期化
	void initNetOnlineState(){
		netOnlineState = new int[4];
		for(int i = 0; i < netOnlineState.length; i++){
			netOnlineState[i] = 0;
		}
		initNetOnlineStateRematch();
	}

	//オンライン対戦のリマッチ状態の初期化
	void initNetOnlineStateRematch(){
		netOnlineStateRematch = new int[4];
		for(int i = 0; i < netOnlineStateRematch.length; i++){
			netOnlineStateRematch[i] = 0;
		}
		// Clears any pending rematch so the next deal is not held back by checkGameStateNone.
		netOnlineRematch = false;
	}

	//ネットゲームの初期化
	void initNetGame(){
		//オンライン対戦の再戦許可状態
		if(checkNetOnline() && netOnlineRematch){
			//再戦状態を解除する
			main.net.changeState(4);

			//フラグ設定
			netOnlineRematch = false;
		}
	}

	//子機の初期化が完了したか
	boolean checkNetInitDone(){
		//子機の状態を確認
		for(int i = 0; i < main.net.getClientCount(); i++){
			// Slots are indexed by client id, and netServer sets them when that client sends "ok";
			// with zero clients this returns true.
			if(!netInitStageCheck[i]){
				return false;
			}
		}
		return true;
	}

	//ネット時の書き込み処理を行うか
	boolean checkNetWrite(){
		// Only seat 1 and host-side AI seats write moves; moves from remote players are applied
		// without being sent back.
		if(checkNet()){
			//自分ターンの場合
			int turn = main.engine.getTurn();
			if(turn == 1){
				return true;
			}
			//ネットのAIのターンの場合
			if(checkNetAI(turn)){
				return true;
			}
		}
		return false;
	}

	//ネットプレイヤーがAIか
	boolean checkNetAI(int player){
		//子機の場合はfalse
		if(main.net.getConnectionType() != NetService.TYPE_SERVER){
			// AI seats belong to the host, so a client never counts a seat as network AI.
			return false;
		}

		//プレイヤーの種類がAIの場合はtrue
		return main.net.getPlayerType(player) == NetService.PLAYER_TYPE_AI1
				|| main.net.getPlayerType(player) == NetService.PLAYER_TYPE_AI2;
	}

	//親機か子機か
	boolean checkNetServer(){
		return (main.net.getConnectionType() == NetService.TYPE_SERVER);
	}

	//ネット対戦の開始
	@Override
	void doNet(){
		//ネット初期化中の状態
		state = 10;
		//通信エラーフラグの初期化
		errorNetFlg = false;

		//ネットフラグの初期化
		setNetFlg(true);

		//ネットの初期化を実行
		initNet();
		// The set-up state 10 is set first so clickEvent ignores taps while the arrays are
		// rebuilt.
		initNetOnlineState();

		//画面を更新
		drawView();
	}

	//初期設定の送受信
	@Override
	void doNetInit(){
		try{
			//親機
			if(main.net.getConnectionType() == NetService.TYPE_SERVER){
				// Each call moves every client at most one step; a step with nothing to read
				// returns and is retried on the next call.
				for(int i = 0; i < main.net.getClientCount(); i++){
					netServer(i);
				}
			}
			//子機
			else{
				netClient();
			}
		}catch(IOException e){
			//回線切断処理
			errorNet();
		}
	}

	//ネット対局の読み込み
	boolean doNetRead(){

		// What is expected depends on the engine state: settings before a game, the pile before or
		// during the deal, and a move during play.
		try{
			//ネットゲーム前の場合
			if(main.engine.getState() == GameEngine.STATE_SETTINGS){
				return netReadSettings();
			}
			//配札
			else if(main.engine.getState() == GameEngine.STATE_NONE || main.engine.getState() == GameEngine.STATE_DEAL){
				return netReadDeal();
			}
			//プレイ
			else if(main.engine.getState() == GameEngine.STATE_PLAY){
				return netReadPlay();
			}
			//それ以外
			else{
				// Other states expect no message, so nothing is read.
				return false;
			}
		}catch(IOException e){
			//回線切断処理
			errorNet();
			return false;
		}
	}

	//ネットエラー終了処理
	@Override
	void doNetError(){

		//ネットの初期化
		initNet();

		//描画
		forceDrawView();
	}

	//オンライン対戦の状態変更処理
	void doNetOnlineChangeState(int playerType, int state){
		// Every slot whose type matches is updated; values 4, 5 and 6 go to the rematch array and
		// all others to the play state array.
		for(int i = 0; i < netPlayerType.length; i++){
			if(netPlayerType[i] == playerType){
				//再戦状態
				if(state == 4
						|| state == 5
						|| state == 6){
					netOnlineStateRematch[i] = state;
				}
				//通常状態
				else{
					netOnlineState[i] = state;
				}
			}
		}
		//描画
		forceDrawView();
	}

	//オンライン対戦プレイヤーの切断処理
	void doNetOnlineDisconnect(int playerIndex, int type){
		//切断処理
		errorNet();

		// The game is reset when slot 0, the host, drops, or when the disconnect type is 1; other
		// disconnects only redraw.
		if(playerIndex == 0){
			//設定値の初期化
			main.vPanel.initNewgame(false);
		}
		else if(type == 1){
			//設定値の初期化
			main.vPanel.initNewgame(false);
		}
		//描画
		forceDrawView();
	}

	//親機の処理
	void netServer(int id) throws IOException{
		// Host side of the handshake, one step per call: 0 read a greeting, 1 send the init text,
		// 2 read the name, 3 send "ok", 4 expect "position", 5 send "non-dealer", 6 expect "player
		// number", 7 send the count, 8 answer requests until "ok".
		if(netInitStage[id] == 0){
			// A null read means nothing has arrived yet; the stage is kept and retried.
			String str = main.net.readFromClient(id);
			//クライアントの情報が空の場合次へ飛ばす
			if(str == null){
				return;
			}
			//初回のハンドシェイク処理
			else if(checkNetProtocolServer(str)){
				//状態を次へ
				netInitStage[id]++;
			}
			else{
				return;
			}
		}
		else if(netInitStage[id] == 1){
			//クライアントに初期化テキストを書き込み
			main.net.writeToClient(id, getNetInitText());
			// Each write step advances at once, since it does not wait for a reply.
			netInitStage[id]++;
		}
		else if(netInitStage[id] == 2){
			//クライアントからの名前を設定
			String name = main.net.readFromClient(id);
			//クライアントの情報が空の場合次へ飛ばす
			if(name == null){
				return;
			}
			// id + 1 because slot 0 holds the host's own name.
			netPlayerName[id + 1] = name;
			netInitStage[id]++;
		}
		else if(netInitStage[id] == 3){
			//クライアントに応答を送信
			main.net.writeToClient(id, "ok");
			netInitStage[id]++;
		}
		else if(netInitStage[id] == 4){
			//クライアントの文字列
			String str = main.net.readFromClient(id);
			//クライアントの情報が空の場合次へ飛ばす
			if(str == null){
				return;
			}
			else if(str.equals("position")){
				//状態を次へ
				netInitStage[id]++;
			}
			else{
				// Any reply other than the expected one raises IOException, which doNetInit turns
				// into errorNet.
				throw new IOException();
			}
		}
		else if(netInitStage[id] == 5){
			//クライアントに位置の情報を送信
			main.net.writeToClient(id, "non-dealer");

			//状態を次へ
			netInitStage[id]++;
		}
		else if(netInitStage[id] == 6){
			//クライアントの文字列
			String str = main.net.readFromClient(id);
			//クライアントの情報が空の場合次へ飛ばす
			if(str == null){
				return;
			}
			else if(str.equals("player number")){
				//状態を次へ
				netInitStage[id]++;
			}
			else{
				throw new IOException();
			}
		}
		else if(netInitStage[id] == 7){
			//クライアントにプレイヤー人数の情報を送信
			int players = main.settings.getPlayers();
			// The host sends getPlayers; the client stores it with setNetPlayers.
			main.net.writeToClient(id, String.valueOf(players));

			//状態を次へ
			netInitStage[id]++;
		}
		else if(netInitStage[id] == 8){
			//クライアントからの設定要求の受信
			String request = main.net.readFromClient(id);
			if(request == null){
				return;
			}
			// Stage 8 never advances; it answers one request per call until the client's "ok".
			if(request.equals("cards")){
				//カード枚数
				int cardsValue = main.settings.getCards();
				main.settings.setNetCards(cardsValue);
				main.net.writeToClient(id, String.valueOf(cardsValue));
			} else if(request.equals("color")){
				//色
				int colorValue = main.settings.getColor();
				main.settings.setNetColor(colorValue);
				main.net.writeToClient(id, String.valueOf(colorValue));
			} else if(request.equals("one flip")){
				//ワンフリップ
				int flipValue = main.settings.getOneFlip() ? 1 : 0;
				main.settings.setNetOneFlip(main.settings.getOneFlip());
				main.net.writeToClient(id, String.valueOf(flipValue));
			} else if(request.equals("resuming")){
				//レジュームデータ
				String resumeText = "none";
				//レジュームに対応していればデータを送る
				if(main.net.checkResume()){
					// Resume data is sent only when the connection reports resume support;
					// otherwise the client gets "none" and starts fresh.
					NetResumeData data = new NetResumeData(main);
					data.setData();
					resumeText = Common.encrypt(data.getDataString(), ENCRYPT_KEY);
				}
				//データを送る
				main.net.writeToClient(id, resumeText);
			} else if(request.equals("ok")){
				netInitStageCheck[id] = true;
				// Set-up ends only when every expected client is connected and every client has
				// sent "ok"; the last "ok" triggers naming and seating.
				if(main.net.checkAllConnect() && checkNetInitDone()){
					//プレイヤーの名前の設定
					netSetName();
					main.net.setPlayerName(netPlayerName);

					if(main.net.checkResume()){
						//保存した席順を設定
						main.net.setResumingData(netSavedPlayerType, netSavedPlayerName);
					} else{
						//全員集まったら席シャッフル処理を行う
						main.net.shufflePlayer();
					}

					// Seats are resumed or shuffled before the host sees the seating dialog.
					netServerSeatingDialog();
				}
			} else{
				//未対応の要求
				main.net.writeToClient(id, "disable");
			}
		}
	}

	//座席ダイアログの表示
	void netServerSeatingDialog(){
		// As with other dialogs, the worker thread only posts the seating set-up to the UI
		// handler.
		new Thread(new Runnable(){
			@Override
			public void run(){
				//UIスレッドを実行
				main.context.handler.post(new Runnable(){
					@Override
					public void run(){
						//プレイヤーの座席を設定
						main.net.setServerSeatingDialog();
					}
				});
			}
		}).start();
	}

	//対戦開始待機中にキャンセルボタンを押された場合
	public void netServerInitCancel(){
		//状態を戻す
		state = 0;
	}

	//対戦開始待機後に対戦開始ボタンを押された場合
	public void netServerInitEnd(){
		// A send failure while sending seating to clients ends the session through errorNet.
		try{
			//設定の送信
			netWriteSettings();
		}catch(IOException e){
			//回線切断処理
			errorNet();
		}
	}

	//子機の処理
	void netClient() throws IOException{
		//初期化テキストの送信
		if(netInitStageClient == 0){
			// Client side, mirroring netServer: even steps send and odd steps wait for the host's
			// answer. Step 16 sends "ok", moves to state 5 and does not advance the counter.
			main.net.writeToServer(getNetInitText());
			netInitStageClient++;
		}
		//サーバからの初期化テキスト
		else if(netInitStageClient == 1){
			String str = main.net.readFromServer();
			//サーバの情報が空の場合次へ飛ばす
			if(str == null){
				return;
			}
			else if(checkNetProtocolClient(str)){
				//状態を次へ
				netInitStageClient++;
			}
			else{
				// An unrecognised greeting leaves the counter unchanged, so the next call reads
				// again.
				return;
			}
		}
		//名前をサーバに送信
		else if(netInitStageClient == 2){
			String str = netGetName();
			main.net.writeToServer(str);
			netInitStageClient++;

		}
		//サーバからの応答
		else if(netInitStageClient == 3){
			String str = main.net.readFromServer();
			//サーバの情報が空の場合次へ飛ばす
			if(str == null){
				return;
			}
			else if(str.equals("ok")){
				//状態を次へ
				netInitStageClient++;
			}
			else{
				throw new IOException();
			}
		}
		//位置の要求
		else if(netInitStageClient == 4){
			main.net.writeToServer("position");
			netInitStageClient++;
		}
		//サーバからの位置
		else if(netInitStageClient == 5){
			String str = main.net.readFromServer();
			//サーバの情報が空の場合次へ飛ばす
			if(str == null){
				return;
			}
			else if(str.equals("non-dealer")){
				//状態を次へ
				netInitStageClient++;
			}
			else{
				throw new IOException();
			}
		}
		//人数の要求
		else if(netInitStageClient == 6){
			main.net.writeToServer("player number");
			netInitStageClient++;
		}
		//サーバからの人数
		else if(netInitStageClient == 7){
			String str = main.net.readFromServer();
			//サーバの情報が空の場合次へ飛ばす
			if(str == null){
				return;
			}
			// parseNetInt turns a malformed number into IOException, so bad data ends the session
			// rather than crashing.
			int value = parseNetInt(str);

			//ネットプレイヤー用の設定値に保存
			main.settings.setNetPlayers(value);

			//状態を次へ
			netInitStageClient++;
		}
		//カード枚数の要求
		else if(netInitStageClient == 8){
			main.net.writeToServer("cards");
			netInitStageClient++;
		}
		//サーバからのカード枚数
		else if(netInitStageClient == 9){
			String str = main.net.readFromServer();
			//サーバの情報が空の場合次へ飛ばす
			if(str == null){
				return;
			}
			// "disable" means the host does not handle the request, and the client keeps its own
			// net value.
			if(!str.equals("disable")){
				int value = parseNetInt(str);
				//ネットプレイヤー用の設定値に保存
				main.settings.setNetCards(value);
			}
			//状態を次へ
			netInitStageClient++;
		}
		//色の要求
		else if(netInitStageClient == 10){
			main.net.writeToServer("color");
			netInitStageClient++;
		}
		//サーバからの色
		else if(netInitStageClient == 11){
			String str = main.net.readFromServer();
			//サーバの情報が空の場合次へ飛ばす
			if(str == null){
				return;
			}
			if(!str.equals("disable")){
				int value = parseNetInt(str);
				//ネットプレイヤー用の設定値に保存
				main.settings.setNetColor(value);
			}
			//状態を次へ
			netInitStageClient++;
		}
		//ワンフリップの要求
		else if(netInitStageClient == 12){
			main.net.writeToServer("one flip");
			netInitStageClient++;
		}
		//サーバからのワンフリップ
		else if(netInitStageClient == 13){
			String str = main.net.readFromServer();
			//サーバの情報が空の場合次へ飛ばす
			if(str == null){
				return;
			}
			if(!str.equals("disable")){
				// 1 means one-flip on; any other number means off.
				boolean value = (parseNetInt(str) == 1) ? true : false;
				//ネットプレイヤー用の設定値に保存
				main.settings.setNetOneFlip(value);
			}
			//状態を次へ
			netInitStageClient++;
		}
		//レジュームの要求
		else if(netInitStageClient == 14){
			main.net.writeToServer("resuming");
			netInitStageClient++;
		}
		//サーバからのレジュームの文字列
		else if(netInitStageClient == 15){
			String str = main.net.read();
			//サーバの情報が空の場合次へ飛ばす
			if(str == null){
				return;
			}
			if(!str.equals("disable")){
				if(!str.equals("none")){
					// "none" clears resume data; "disable" leaves netResumingData as it was.
					netResumingData = Common.decrypt(str, ENCRYPT_KEY);
				} else{
					netResumingData = null;
				}
			}
			//状態を次へ
			netInitStageClient++;
		}
		//ready状態にする
		else if(netInitStageClient == 16){
			// The local engine waits in STATE_SETTINGS for the seating message that
			// netReadSettings handles.
			main.net.writeToServer("ok");

			//ゲーム開始前の状態へ遷移させる
			main.engine.setState(GameEngine.STATE_SETTINGS);
			state = 5;

			//トーストを表示
			main.net.showConnected();

			//描画
			drawView();
		}
	}

	//ネットセッティングの書き込み
	void netWriteSettings() throws IOException{
		// Only this host path sets netSaveFlg, so isSaved allows saving network games only on the
		// host.
		netSaveFlg = true;

		//中断データ用に座席情報を保存
		netSavedPlayerIndex = main.net.getPlayerIndex();
		// Kept for resuming, so the same seating can be restored later through
		// main.net.setResumingData.
		netSavedPlayerType = main.net.getPlayerType();
		netSavedPlayerName = main.net.getPlayerName();
		netFirstPlayer = 1;
		netPlayerDirection = 1;
		
		//自分＋他の接続プレイヤー情報が並ぶ
		netPlayerName = main.net.getPlayerName();
				
		//オンライン対戦用
		if(main.net instanceof NetOnlineService){
			netPlayerType = main.net.getPlayerType();
		}
		// The message is the names joined by tabs; online services add a newline and the player
		// types joined by tabs.
		String splitStr = Common.joinStringArray(netPlayerName, "\t");

		//オンライン対戦用
		if(main.net instanceof NetOnlineService){
			splitStr += "\n" + Common.joinIntegerArray(netPlayerType, "\t");
		}

		//参加する人へデータの書き込み
		int[] players = main.engine.getAllPlayerList();
		for(int i = 0; i < players.length; i++){
			// The host's own seat 1 is skipped; each other seat gets the message prefixed with its
			// compass letter, for example "W" + tab + names.
			int playerIndex = players[i];

			if(playerIndex == 1){
				continue;
			}
			int type = main.net.getPlayerType(playerIndex);
			int index = main.net.getConnectionIndex(type);

			if(index >= 0){
				//位置＋全ての名前の情報を送信
				String str = netGetDirectionString(playerIndex) + "\t" + splitStr;
				// Seats without a connection index, index below zero, receive nothing.
				main.net.writeToClient(index, str);
			}
		}

		//レジュームの場合
		if(main.net.checkResume()){
			//ゲーム状態は変更しない（保存したまま継続）
			state = getThinkState();
			// A resumed game keeps the restored engine state and only refreshes the turn state and
			// title.
			setTitleBar();
		}
		//データがない場合は初期化して、配札を押すだけの状態にする
		else{
			//ログの初期化
			initFlg();
			// A fresh game resets dialogs, AI levels and the log before the engine, so the log
			// records the host as first player.
			initBrain();
			main.log.initData(main.settings);
			main.log.data.setFirstPlayer(netFirstPlayer);
			main.log.data.setGameSettings(main.settings);

			//エンジンにも設定を行う
			main.engine.newgame();
			main.engine.setFirstPlayer(1);
			main.engine.setState(GameEngine.STATE_NONE);

			// State 6 lets the host press deal; the clients wait in their own state.
			state = 6;

			//トーストを表示
			main.net.showConnected();
		}

		//描画
		drawView();
	}

	//ネットセッティングの受信
	boolean netReadSettings() throws IOException{

		// Client side of the seating message built by netWriteSettings.
		String str = main.net.read();

		//情報が空の場合次へ飛ばす
		if(str == null){
			return false;
		}

		String splitInfo = null;
		//オンライン対戦用
		if(main.net instanceof NetOnlineService){
			//名前とプレイヤー種類に分ける
			String[] split = str.split("\n");
			// Online messages must carry both lines; a missing type line counts as a network
			// error.
			if(split.length < 2){
				throw new IOException();
			}
			str = split[0];
			splitInfo = split[1];
		}

		//中断データの情報を初期化
		netSaveFlg = false;
		netSavedPlayerIndex = 0;
		netSavedPlayerType = null;
		netSavedPlayerName = null;

		// The -1 limit keeps trailing empty fields, so an empty name still takes its slot.
		String[] players = str.split("\t", -1);
		// netPlayerName has 4 slots, so at least 5 fields (direction plus four names) are
		// required.
		if(players.length < netPlayerName.length + 1){
			throw new IOException();
		}
		
		//名前の取得（先頭は自分の位置）
		for(int i = 0; i < netPlayerName.length; i++){
			// Field 0 is this client's direction, so names start at field 1.
			netPlayerName[i] = players[i + 1];
		}

		//自分の位置を取得
		netPlayerDirection = netGetDirection(players[0]);
		//先攻者の位置
		int firstPlayer = netGetFirstPlayerDirection(netPlayerDirection);
		//名前の並びのシフト数
		int shiftCount = netGetShiftCount(netPlayerDirection);
		int players_length = main.engine.getPlayerNumber();
		// Names are rotated by the shift for this client's seat so each client sees itself in seat
		// 1; with four players a client at W shifts by 1 and one at E by 3.
		netPlayerName = Common.shiftLeftStringArray(netPlayerName, shiftCount, players_length);
		//オンライン対戦用
		if(main.net instanceof NetOnlineService){
			String[] splitInfos = splitInfo.split("\t", -1);
			splitInfos = Common.shiftLeftStringArray(splitInfos, shiftCount, players_length);
			// The type list is rotated by the same shift so types stay paired with names.
			netPlayerType = new int[splitInfos.length];
			for(int i = 0; i < splitInfos.length; i++){
				int info = parseNetInt(splitInfos[i]);
				netPlayerType[i] = info;
			}
		}

		//先攻者の設定
		netFirstPlayer = firstPlayer;
		//ログにデータを登録
		main.log.initData(main.settings);
		main.log.data.setFirstPlayer(netFirstPlayer);
		//設定値をログに登録
		main.log.data.setGameSettings(main.settings);

		//フラグの初期化
		initFlg();

		//レジューム
		if(netResumingData == null){
			// Without resume data the engine is left in STATE_DEAL, waiting for the pile that
			// netReadDeal reads.
			main.engine.newgame();
			main.engine.setFirstPlayer(firstPlayer);
			main.engine.setState(GameEngine.STATE_DEAL);
		} else{
			// Resume data is loaded from this client's seat, and the turn state is taken from the
			// restored engine.
			NetResumeData data = new NetResumeData(main);
			data.setDataString(netResumingData);
			data.loadData(netPlayerDirection);

			state = getThinkState();

			setTitleBar();

			//バナーを隠す
			main.context.setShowBanner(false);
			
			// If the restored state needs an action at once, that path has already redrawn, so the
			// drawView below is skipped.
			if(netResumeReadEvent()){
				return true;
			}
		}

		drawView();
		return true;
	}
	
	//レジューム状態からイベントを実行
	boolean netResumeReadEvent(){
		//配札前で自分が先攻の場合、配札する
		if(main.engine.getState() == GameEngine.STATE_DEAL && main.engine.getFirstPlayer() == 1){
			// A game restored before its deal is dealt here when this side goes first; a pair left
			// waiting for Close is closed at once.
			clickDeal();
			return true;
		}
		//Close待ちの状態の場合Closeを押す
		if(main.engine.getState() == GameEngine.STATE_CHECK){
			clickClose();
			return true;
		}
		return false;
	}
	
	//自分から見た先攻者の位置
	int netGetFirstPlayerDirection(int direction){
	
		// Where the host, who always goes first, sits from this client's view: with two players
		// always 3; with three, seat 2 sees 4 and seat 4 sees 2; with four, 2 sees 4, 3 sees 3 and
		// 4 sees 2. Any other case gives -1.
		int playerNum = main.engine.getPlayerNumber();
		if(playerNum == 2){
			return 3;
		}
		//3人に対応
		else if(playerNum == 3){
			if(direction == 2){
				return 4;
			} else if(direction == 4){
				return 2;
			}
		}
		//4人に対応
		else if(playerNum == 4){
			if(direction == 2){
				return 4;
			} else if(direction == 3){
				return 3;
			} else if(direction == 4){
				return 2;
			}
		}
		return -1;
	}

	//ネット対戦で使う名前
	String netGetName(){
		// Online games use a separate online name.
		if(checkNetOnline()){
			return main.settings.getOnlineName();
		}
		else{
			return main.settings.getPlayerName();
		}
	}

	//名前を重複がないよう修正する
	void netSetName(){
		// Works on netPlayerName in place and assigns it back at the end.
		String[] name = netPlayerName;
		int players_length = main.engine.getPlayerNumber();

		//空の名前にはAI名を設定
		for(int i = 0; i < players_length; i++){
			// Empty slots within the player count are filled with the AI name before truncation
			// and deduplication.
			if(name[i] == null){
				name[i] = main.context.getResources().getString(R.string.net_ai_name);
			}
		}

		//切り詰め処理を行う
		int max_length = main.getResources().getInteger(R.integer.max_length_net_name);

		for(int i = 0; i < name.length; i++){
			if(name[i] == null){
				continue;
			}
			// Names of max_length or more are cut to max_length characters; exactly max_length is
			// left the same.
			if(name[i].length() >= max_length){
				name[i] = name[i].substring(0, max_length);
			}
		}

		//名前の重複がある場合は、末尾に番号を付ける
		for(int i = 0; i < name.length; i++){
			// For each name, every later or earlier slot with the same text is numbered along with
			// it: names P, P, Q, P become P1, P2, Q, P3. A name created this way that clashes with
			// another is renumbered when the loop reaches that slot.
			int count = 0;
			int[] correction = new int[name.length];
			for(int k = 0; k < correction.length; k++){
				correction[k] = -1;
			}

			//まずは現在のindexを設定
			correction[i] = i;

			for(int j = 0; j < name.length; j++){
				if(i == j){
					continue;
				}
				if(name[i] == null || name[j] == null){
					continue;
				}
				if(name[i].equals(name[j])){
					correction[j] = j;
					count++;
				}
			}

			//重複があった場合処理を行う
			if(count > 0){
				int index_count = 0;
				for(int j = 0; j < correction.length; j++){
					//未設定の場合は無視
					if(correction[j] == -1){
						continue;
					}

					// Numbers follow slot order, so the lowest slot gets 1.
					name[correction[j]] = name[correction[j]] + String.valueOf(++index_count);
				}
			}
		}
		netPlayerName = name;
	}

	//AIレベルの表示用文字列を生成
	public String netGetAILevelString(int index){
		// Indexes 1 to 13 map to level labels; anything else gives the bare "()".
		String str = "";
		if(index == 1){
			str = main.context.getString(R.string.str_ai_level_1);
		}
		else if(index == 2){
			str = main.context.getString(R.string.str_ai_level_2);
		}
		else if(index == 3){
			str = main.context.getString(R.string.str_ai_level_3);
		}
		else if(index == 4){
			str = main.context.getString(R.string.str_ai_level_4);
		}
		else if(index == 5){
			str = main.context.getString(R.string.str_ai_level_5);
		}
		else if(index == 6){
			str = main.context.getString(R.string.str_ai_level_6);
		}
		else if(index == 7){
			str = main.context.getString(R.string.str_ai_level_7);
		}
		else if(index == 8){
			str = main.context.getString(R.string.str_ai_level_8);
		}
		else if(index == 9){
			str = main.context.getString(R.string.str_ai_level_9);
		}
		else if(index == 10){
			str = main.context.getString(R.string.str_ai_level_10);
		}
		else if(index == 11){
			str = main.context.getString(R.string.str_ai_level_11);
		}
		else if(index == 12){
			str = main.context.getString(R.string.str_ai_level_12);
		}
		else if(index == 13){
			str = main.context.getString(R.string.str_ai_level_x);
		}
		return "(" + str + ")";
	}

	//自分の位置から名前の並びのシフト数を取得
	int netGetShiftCount(int pos){
		// Left shift that moves this device's own name to slot 0: for four players W, N and E
		// shift by 1, 2 and 3; for three, W by 1 and E by 2; for two, N by 1. Seat S, or any
		// unmatched case, gives 0.
		int playerNum = main.engine.getPlayerNumber();
		if(playerNum == 2){
			if(pos == 3){
				return 1;
			}
		}
		//3人に対応
		else if(playerNum == 3){
			if(pos == 2){
				return 1;
			} else if(pos == 4){
				return 2;
			}
		}
		//4人に対応
		else if(playerNum == 4){
			if(pos == 2){
				return 1;
			} else if(pos == 3){
				return 2;
			} else if(pos == 4){
				return 3;
			}
		}
		return 0;
	}
	
	//位置の文字列を取得
	String netGetDirectionString(int pos){
		// Letters sent in the seating message; netGetDirection reverses this mapping.
		if(pos == 1){
			return "S";
		}
		else if(pos == 2){
			return "W";
		} else if(pos == 3){
			return "N";
		} else if(pos == 4){
			return "E";
		}
		return "";
	}
	
	//位置の文字列から位置を取得
	int netGetDirection(String str){
		// Unknown or null letters give -1.
		if(str == null){
			return -1;
		}
		if(str.equals("S")){
			return 1;
		}
		else if(str.equals("W")){
			return 2;
		} else if(str.equals("N")){
			return 3;
		} else if(str.equals("E")){
			return 4;
		}
		return -1;
	}

	//配札の書き込み
	void netWriteDeal() throws IOException{
		//山札のデータを取得
		String strPile = main.engine.getCardLayout().getPile().getDataString();

		//暗号化して送信
		main.net.write(Common.encrypt(strPile, ENCRYPT_KEY));
	}

	//配札の読み込み
	boolean netReadDeal() throws IOException{
		// Clients wait here for the host's encrypted pile; null means it has not arrived yet.
		String strPile = main.net.read();

		//情報が空の場合次へ飛ばす
		if(strPile == null){
			return false;
		}

		//状態を配札に変更
		main.engine.setState(GameEngine.STATE_DEAL);

		//テーブルと山札の設定
		initLayout();
		// The grid is resized before the pile is loaded, so setAnimationDeal finds a table of the
		// right size.
		main.engine.getCardLayout().getPile().setDataString(Common.decrypt(strPile, ENCRYPT_KEY));

		//配札のアニメーションを設定
		motionSeq = 0;
		setAnimationDeal();
		return true;
	}

	//ネットワーク対局の着手の書き込み
	void netWritePlay(int index) throws IOException{
		// Message format "play:<index>", read back by netReadPlay.
		String str = "play:" + index;
		main.net.write(str);
	}

	//ネットワーク対局の着手の読み込み
	boolean netReadPlay() throws IOException{
		String str = main.net.read();

		//情報が空の場合次へ飛ばす
		if(str == null){
			return false;
		}

		if(str.startsWith("play")){
			String[] strList = str.split(":");
			// A message with no part after the colon passes null, which Integer.parseInt rejects,
			// so it ends as IOException.
			int index = parseNetInt((strList.length > 1) ? strList[1] : null);

			//テーブルの範囲外の場合はエラーに
			CardTable table = main.engine.getCardLayout().getTable();
			// The index must fit the grid: with a 4 by 4 table only 0 to 15 is accepted.
			if(index < 0 || index >= table.getWidth() * table.getHeight()){
				throw new IOException();
			}

			//指定のカードをクリック
			clickTableByIndex(index);
		}
		else{
			//playから始まらない場合はエラーに
			throw new IOException();
		}
		return true;
	}

	//受信した数値文字列の変換（不正な形式は通信エラー）
	private int parseNetInt(String str) throws IOException{
		try{
			// NumberFormatException is wrapped in IOException so callers treat bad numbers as a
			// lost connection.
			return Integer.parseInt(str);
		}catch(NumberFormatException e){
			throw new IOException(e);
		}
	}

	//配札のアニメーションの設定
	void setAnimationDeal(){

		// Step 0 deals every pile card to the table slot with the same index, animating each from
		// the pile point to its grid area.
		if(motionSeq == 0){

			//配札の音を鳴らす
			main.soundManager.play(SoundManager.SE_CARD2);

			//配札の初期化
			initDeal();

			CardLayout cardLayout = main.engine.getCardLayout();

			CardTable table = cardLayout.getTable();
			CardPile pile = cardLayout.getPile();
			Card[] cards = pile.getCardList();

			DrawBitmap[] moveStart = new DrawBitmap[cards.length];
			DrawBitmap[] moveEnd = new DrawBitmap[cards.length];

			//移動スタート位置は山札で固定
			DrawBitmap pileArea = getBitmapAreaPile();
			// The loop uses pile.size(), so it must finish before the pile is cleared below; the
			// cards array still holds the cards.
			for(int i = 0; i < pile.size(); i++){
				//テーブルのインデックスを生成
				int x = table.getXFromIndex(i);
				int y = table.getYFromIndex(i);

				//移動開始位置と終了位置を設定
				moveStart[i] = pileArea;
				moveEnd[i] = bmpAreaTable[x][y];
			}
			pile.clear();

			//アニメーションの設定
			setMotionMoveAll(cards, moveStart, moveEnd, 0);

			// Category 1 routes the end of this animation to exitAnimationDeal.
			anmManager.init(1, 6);
		}

		//アニメーションのタイマーを開始
		startAnimation();
	}

	//配札アニメーション終了後の作業
	void exitAnimationDeal(){
		if(motionSeq == 0){
			//テーブルにカードを配置
			CardTable table = main.engine.getCardLayout().getTable();
			// Card i of the animation goes into slot i, matching the moveEnd area it was sent to.
			for(int i = 0; i < mMoveAll.card.length; i++){
				table.setCardByIndex(i, mMoveAll.card[i]);
			}

			//アクティブプレイヤーの変更
			setTurn(main.engine.getFirstPlayer());

			//ゲームの状態をプレイと設定
			main.engine.setState(GameEngine.STATE_PLAY);

			// nextState decides who acts after the animation stops, now that the first player
			// holds the turn.
			nextState = getThinkState();

			//動画削除
			initMotionLayout();

			//画面を描画
			drawView();

			//最後に強制的に停止
			anmManager.stop();
		}
		else{
			setAnimationDeal();
		}
	}

	//カードめくりアニメーションの設定
	void setAnimationOpen(){
		if(motionSeq == 0){

			CardTable table = main.engine.getCardLayout().table;

			int x = table.getXFromIndex(motionIndex);
			int y = table.getYFromIndex(motionIndex);

			setMotionFlip(table.getCardByIndex(motionIndex), bmpAreaTable[x][y], 2);

			// Category 2 routes the end to exitAnimationOpen.
			anmManager.init(2, 2);
		}
		//アニメーションのタイマーを開始
		startAnimation();
	}

	//カードめくりアニメーション終了後の作業
	void exitAnimationOpen(){
		// The card is turned face up only after the flip animation ends, so during the flip the
		// back still shows.
		if(motionSeq == 0){

			//めくりの音を鳴らす
			main.soundManager.play(SoundManager.SE_CARD1);

			//カードを表にする
			mFlip.card.setReverse(false);

			//めくったカードが一致した場合は移動
			if(main.engine.checkMatchingOpenCards()){
				// A matching set starts the move animation, which moves the cards and gives the
				// turn.
				clickMove();
				return;
			}
			else{
				//AIの思考ルーチンの情報を追加する
				brainMemoryOpen(motionIndex);

				//めくり終えたか判定
				if(main.engine.checkOpen()){
					//自動で閉じる設定、またはオフライン以外で相手ターンの場合はClose実行
					if(main.settings.getAutoFaceDown()
							|| (main.settings.getOpponent() != GameSettings.OPPONENT_OFFLINE && main.engine.getTurn() != 1)){
						// Cards are closed at once when auto close is on, or outside offline mode
						// when a non-local seat is playing; otherwise the game waits in
						// STATE_CHECK for a tap.
						clickClose();
						return;
					}
					else{
						//プレイヤーのClose待ち
						main.engine.setState(GameEngine.STATE_CHECK);
					}
				}
				else{
					//次のカードをめくる
					main.engine.setState(GameEngine.STATE_PLAY);
				}
				// More cards remain to open, so the same player picks again.
				nextState = getThinkState();

				//動画削除
				initMotionLayout();

				//画面を描画
				drawView();

				//最後に強制的に停止
				anmManager.stop();
			}
		}
		else{
			setAnimationOpen();
		}
	}

	//カードのクローズアニメーションの設定
	void setAnimationClose(){
		// Step 0 is a wait: none when the local player closes by hand, otherwise the play wait.
		// Step 1 flips every open card face down at once.
		if(motionSeq == 0){

			//画面を再描画
			drawView();

			//手動で閉じる場合は待機なし
			if(!main.settings.getAutoFaceDown() && (main.settings.getOpponent() == GameSettings.OPPONENT_OFFLINE || main.engine.getTurn() == 1)){
				// Mirrors the check in exitAnimationOpen: a hand close has already waited for the
				// user's tap.
				anmManager.init(3, 0);
			}
			//自動で閉じる場合は待機
			else{
				//アニメーションのモーション時間の設定
				initMotionTime();
				setMotionWait(motionTimeWaitPlay);
				anmManager.init(3, 4);
			}
		}
		else if(motionSeq == 1){
			//カードテーブル取得
			CardTable table = main.engine.getCardLayout().table;

			//めくってあるカードの取得
			int[] playIndex = main.engine.getIndexOpen();
			// Collects every open card and its grid area for one shared flip-back.
			Card[] cards = new Card[playIndex.length];
			DrawBitmap[] moves = new DrawBitmap[playIndex.length];

			for(int i = 0; i < playIndex.length; i++){
				int index = playIndex[i];
				int x = table.getXFromIndex(index);
				int y = table.getYFromIndex(index);
				cards[i] = table.getCardByIndex(index);
				moves[i] = bmpAreaTable[x][y];
			}

			setMotionFlipAll(cards, moves, 2);

			//アニメーションの設定
			anmManager.init(3, 3);
		}

		//アニメーションのタイマーを開始
		startAnimation();
	}

	//カードクローズアニメーション終了後の作業
	void exitAnimationClose(){
		//最初の処理
		if(motionSeq == 0){
			//次の処理へ
			motionSeq++;
			// The wait step is done, so the flip-back step starts.
			setAnimationClose();
		}
		//最後の処理
		else if(motionSeq == 1){
			//プレイの初期化
			initPlay();

			//カードを裏にする
			for(int i = 0; i < mFlipAll.card.length; i++){
				// Cards are set face down only after initPlay has reset the engine's pick state,
				// and after the flip-back animation has finished.
				mFlipAll.card[i].setReverse(true);
			}

			//アクティブプレイヤーの変更
			changeTurn();

			//ゲームの状態をプレイと設定
			main.engine.setState(GameEngine.STATE_PLAY);
			// A close always passes the turn.
			nextState = getThinkState();

			//動画削除
			initMotionLayout();
			//画面を描画
			drawView();

			//最後に強制的に停止
			anmManager.stop();
		}
		else{
			setAnimationClose();
		}
	}

	//カードの「移動」アニメーションの設定
	void setAnimationMove(){

		// Step 0 waits so players can see the match; step 1 moves the cards to the active seat.
		if(motionSeq == 0){
			//画面を更新
			drawView();

			//アニメーションのモーション時間の設定
			initMotionTime();
			setMotionWait(motionTimeWaitPlay);

			// Category 4 routes the end of both steps to exitAnimationMove.
			anmManager.init(4, 4);
		}
		else if(motionSeq == 1){
			//カード移動時の音を鳴らす
			main.soundManager.play(SoundManager.SE_CARD2);

			//アクティブプレイヤーの取得
			int activePlayer = main.engine.getTurn();

			//場札情報の取得
			CardTable table = main.engine.getCardLayout().table;
			int[] playIndex = main.engine.getIndexOpen();

			Card[] cards = new Card[playIndex.length];
			DrawBitmap[] moveStart = new DrawBitmap[playIndex.length];
			DrawBitmap[] moveEnd = new DrawBitmap[playIndex.length];

			for(int i = 0; i < playIndex.length; i++){
				int index = playIndex[i];
				int x = table.getXFromIndex(index);
				int y = table.getYFromIndex(index);
				cards[i] = table.getCardByIndex(index);
				moveStart[i] = bmpAreaTable[x][y];
				// Every card heads to the same seat area, so the matched cards end stacked.
				moveEnd[i] = getBitmapAreaMove(activePlayer);

				//テーブルからカードを削除
				table.setCardByIndex(index, null);
			}

			// The cards are taken off the table before this starts, so drawTable no longer paints
			// them at their old slots.
			setMotionMoveAll(cards, moveStart, moveEnd, 0);
			anmManager.init(4, 6);
		}

		//タイマーを開始
		startAnimation();
	}

	//カード移動アニメーション終了後の作業
	void exitAnimationMove(){
		// After the move the cards go to the pile of the current turn holder; the game either ends
		// or carries on.
		if(motionSeq == 0){
			//次の処理へ
			motionSeq++;
			setAnimationMove();
		}
		else if(motionSeq == 1){

			//AIに移動を記憶させる
			brainMemoryMove();

			//プレイの初期化
			main.engine.initPlay();

			//アクティブプレイヤーを取得
			int nextTurn = main.engine.getTurn();

			//カードをプレイヤーの取り札へ移動
			main.engine.getPlayerPile(nextTurn).pushCardList(mMoveAll.card);

			//ゲーム終了チェック
			boolean isGameEnd = main.engine.checkGameEnd();
			// At the end nextState is -1 and state 0, so no further turn runs before the result
			// dialog.
			if(isGameEnd){
				//終了状態を設定
				main.engine.setState(GameEngine.STATE_GAME_END);
				// State 0 matches the reset done when the result dialog closes.
				nextState = -1;
				state = 0;
			}
			else{
				//ワンフリップ設定の場合はターン交代
				if(main.settings.getNetOneFlip()){
					//アクティブプレイヤーの変更
					changeTurn();
				}

				//ゲームの状態を再度プレイとする。
				main.engine.setState(GameEngine.STATE_PLAY);
				// With one-flip the turn passes even after a match; otherwise the same player
				// continues.
				nextState = getThinkState();

			}

			//動画削除
			initMotionLayout();
			//画面を描画
			drawView();

			//最後に強制的に停止
			anmManager.stop();

			//ゲーム終了の場合は結果ダイアログ
			if(isGameEnd){
				// The result dialog is opened only after the animation has stopped and the final
				// board is drawn.
				setResult();
			}
		}
		else{
			setAnimationMove();
		}
	}

	//角度の設定
	int getAngle(int player){
		// Seat 1, and any unknown seat, is drawn upright.
		if(player == 2){
			return ANGLE_WEST;
		}
		else if(player == 3){
			return ANGLE_NORTH;
		}
		else if(player == 4){
			return ANGLE_EAST;
		}
		else{
			return ANGLE_SOUTH;
		}
	}

	//プレイヤーの比率X
	float getPlayerRateX(int player){
		// Horizontal anchor factor: -1 for seat 2 on the left, 1 for seat 4 on the right, 0 for
		// the others.
		float x1 = 0.0f;
		x1 = (player == 2) ? -1.0f : x1;
		x1 = (player == 4) ? 1.0f : x1;
		return x1;
	}

	//プレイヤーの比率Y
	float getPlayerRateY(int player){
		// Vertical anchor factor: 1 for seat 1 at the bottom, -1 for seat 3 at the top, 0 for the
		// side seats.
		float y1 = 0.0f;
		if(player == 1){
			y1 = 1.0f;
		}
		else if(player == 3){
			y1 = -1.0f;
		}
		return y1;
	}
}
