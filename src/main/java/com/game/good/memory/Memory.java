/*
 * Memory is the game's activity class. It builds one AdManager from itself and passes each
 * lifecycle hook, back press and ad request straight to it. doPreference is the one method with
 * its own logic. It snapshots the current settings, reloads them, and compares old against new.
 * From the differences it chooses which parts of the view, sound and game state to rebuild. Its
 * boolean result tells the caller whether only cheap changes were applied.
 */
package com.game.good.memory;

public class Memory extends GeneralActivity
{
	AdManager adManager;

	public Memory()
	{
		// The manager gets this activity at construction, so every delegated call below acts on
		// the same instance for the activity's whole life.
		adManager = new AdManager(this);
	}

	@Override
	void doCreate()
	{
		adManager.init();
	}

	@Override
	void doDestroy()
	{
		adManager.destroy();
	}

	@Override
	void doStart()
	{
		adManager.start();
	}

	@Override
	void doStop()
	{
		adManager.stop();
	}

	@Override
	void doResume()
	{
		adManager.resume();
	}

	@Override
	void doPause()
	{
		adManager.pause();
	}

	@Override
	boolean doBackPressed()
	{
		// The manager's answer is returned unchanged, so it alone decides whether the back press
		// was handled.
		return adManager.backPressed();
	}

	@Override
	void initAdView()
	{
		adManager.initAdView();
	}

	@Override
	public void setShowBanner(boolean flg)
	{
		adManager.setShowBanner(flg);
	}

	@Override
	public void checkAd()
	{
		adManager.checkAd();
	}

	@Override
	public void loadInterstitial()
	{
		adManager.loadInterstitial();
	}

	@Override
	public void showInterstitial()
	{
		adManager.showInterstitial();
	}

	@Override
	boolean doPreference()
	{
		// Stays false whenever a zoom or layout-related setting changed; those cases take no
		// action here and leave the result false.
		boolean ret = false;

		// With no game object there is nothing to refresh, so the preference pass counts as done.
		if (main == null)
			return true;

		// ダイアログを開いた時の設定を保持
		int playerNameSize		= main.settings.getPlayerNameSize();
		int buttonPosition		= main.settings.getButtonPosition();
		int buttonSize			= main.settings.getButtonSize();
		int buttonImage			= main.settings.getButtonImage();
		int screenOrientation	= main.settings.getScreenOrientation();
		int screenSize			= main.settings.getScreenSize();
		int zoom				= main.settings.getZoom();
		int zoomWidth			= main.settings.getZoomWidth();
		int zoomHeight			= main.settings.getZoomHeight();
		boolean zoomStretch		= main.settings.getZoomStretch();
		int backgroundColor		= main.settings.getBackgroundColor();
		int cardBack			= main.settings.getCardBack();
		int cardFace			= main.settings.getCardFace();
		int graphicsQuality		= main.settings.getGraphicsQuality();
		boolean sound			= main.settings.getSound();
		int soundVolume			= main.settings.getSoundVolume();
		boolean titleBar		= main.settings.getTitleBar();
		int theme				= main.settings.getTheme();
		boolean fullScreen		= main.settings.getFullScreen();
		int opponent			= main.settings.getOpponent();
		int players			 	= main.settings.getPlayers();
		int difficulty			= main.settings.getDifficulty();
		int aiLevelW			= main.settings.getAILevelW();
		int aiLevelN			= main.settings.getAILevelN();
		int aiLevelE			= main.settings.getAILevelE();
		int netAILevel        = main.settings.getNetAILevel();
		int netAILevelS        = main.settings.getNetAILevelS();
		int netAILevelW        = main.settings.getNetAILevelW();
		int netAILevelN        = main.settings.getNetAILevelN();
		int netAILevelE        = main.settings.getNetAILevelE();
		int firstPlayer			= main.settings.getFirstPlayer();
		int cards				= main.settings.getCards();
		int color				= main.settings.getColor();
		boolean oneFlip			= main.settings.getOneFlip();
		int logSize				= main.settings.getLogSize();
		String playerName		= main.settings.getPlayerName();

		// The snapshot above must be taken before this reload, because every comparison below sets
		// a value from before the dialog against the value just loaded.
		main.settings.load();

		if (playerNameSize != main.settings.getPlayerNameSize())
		{
			main.vPanel.initFontSize();
		}
		if (backgroundColor != main.settings.getBackgroundColor())
		{
			main.vPanel.changeBitmapBackground();
		}
		if (buttonImage != main.settings.getButtonImage())
		{
			main.vPanel.changeBitmapButton();
		}
		// A card-count change rebuilds the card bitmaps by size, and the separate back and face
		// reloads are skipped; they run only when the count stayed the same.
		if (cards != main.settings.getCards())
		{
			main.vPanel.changeBitmapCardSize();
		}
		else
		{
			if (cardBack != main.settings.getCardBack())
			{
				main.vPanel.changeBitmapCardBack();
			}
			if (cardFace != main.settings.getCardFace())
			{
				main.vPanel.changeBitmapCardFace();
			}
		}
		if (sound != main.settings.getSound())
		{
			main.soundManager.init();
		}
		if (soundVolume != main.settings.getSoundVolume())
		{
			main.soundManager.setVolume();
		}
		// Either a sound toggle or a volume change also resets the ad sound volume, so changing
		// both still calls it only once.
		if (sound != main.settings.getSound() || soundVolume != main.settings.getSoundVolume())
		{
			this.adManager.initAdSoundVolume();
		}
		// Any change to a rule that shapes a game stops an active network session first, if there
		// is one, and then starts a new game.
		if ((players		!= main.settings.getPlayers()) ||
			(opponent		!= main.settings.getOpponent()) ||
			(difficulty		!= main.settings.getDifficulty()) ||
			(aiLevelW		!= main.settings.getAILevelW()) ||
			(aiLevelN		!= main.settings.getAILevelN()) ||
			(aiLevelE		!= main.settings.getAILevelE()) ||
			(netAILevel   != main.settings.getNetAILevel()) ||
			(netAILevelS   != main.settings.getNetAILevelS()) ||
			(netAILevelW   != main.settings.getNetAILevelW()) ||
			(netAILevelN   != main.settings.getNetAILevelN()) ||
			(netAILevelE   != main.settings.getNetAILevelE()) ||
			(firstPlayer		!= main.settings.getFirstPlayer()) ||
			(cards			!= main.settings.getCards()) ||
			(color			!= main.settings.getColor()) ||
			(oneFlip		!= main.settings.getOneFlip()) ||
			(logSize		!= main.settings.getLogSize())
			)
		{
			if (main.net != null)
			{
				main.net.stop();
			}
			main.vPanel.newgame();
		}
		else if (!playerName.equals(main.settings.getPlayerName()))
		{
			main.vPanel.setTitleBar();
		}
		// Zoom width and height are compared only when the previous zoom was custom.
		if ((zoom != main.settings.getZoom()) ||
			((zoom == GameSettings.ZOOM_CUSTOM) &&
			 ((zoomWidth != main.settings.getZoomWidth()) ||
			  (zoomHeight != main.settings.getZoomHeight()))))
		{
			main.vPanel.zoomFlg = true;
		}
		else if ((graphicsQuality != main.settings.getGraphicsQuality()) ||
				 (buttonPosition != main.settings.getButtonPosition()) ||
				 (buttonSize != main.settings.getButtonSize()) ||
				 (titleBar != main.settings.getTitleBar()) ||
				 (theme != main.settings.getTheme()) ||
				 (fullScreen != main.settings.getFullScreen()) ||
				 (screenSize != main.settings.getScreenSize()) ||
				 (zoomStretch != main.settings.getZoomStretch()))
		{
		}
		else
		{
			// True only when no zoom or layout setting changed. Only on this path is a new screen
			// orientation applied immediately.
			ret = true;
			if (screenOrientation != main.settings.getScreenOrientation())
			{
				setScreenOrientation();
			}
		}
		return ret;
	}

	@Override
	void initGame()
	{
		if (main != null)
			main.vPanel.newgame();
	}

	@Override
	void setNet()
	{
		if (main != null)
			main.vPanel.setNet();
	}
}
