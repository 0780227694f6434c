package com.game.good.memory;

/**
 * Stand-in for the ad service: every call does nothing and no ad is ever shown.
 */
public class AdManager
{
	GeneralActivity activity;

	public AdManager(GeneralActivity activity)
	{
		this.activity = activity;
	}

	void init() {}

	void destroy() {}

	void start() {}

	void stop() {}

	void resume() {}

	void pause() {}

	boolean backPressed()
	{
		return false;
	}

	void initAdView() {}

	void setShowBanner(boolean flg) {}

	void checkAd() {}

	void loadInterstitial() {}

	void showInterstitial() {}

	void initAdSoundVolume() {}
}
