/*
 * Loads and holds the game's drawable bitmaps: fixed buttons and network icons, the background,
 * setting-dependent menu and replay buttons, the 52 card faces plus two extra card images, and the
 * card back. Each resource name is a size prefix from getPrefix plus a base name, and getResId
 * turns it into a drawable id through Android's Resources.getIdentifier. The constructor loads
 * every group once, and the public load methods later rebuild a single group, computing the prefix
 * again each time. Buttons and icons are scaled by main's X and Y ratios, while card images also
 * multiply in a rate that depends on orientation and the net card-count setting. The recycle
 * methods release groups without clearing the fields.
 */
package com.game.good.memory;

public class BitmapManager
{
	/**
	 * Resource-name prefixes picked by getPrefix from the canvas size; every asset name is prefix
	 * plus base name, so "s50_" with "btn1" looks up the drawable "s50_btn1".
	 */
	static final String PREFIX_25 = "s25_";
	static final String PREFIX_50 = "s50_";
	static final String PREFIX_100 = "s100_";
	
	// Card scale (portrait)
	static final float CARD_RATE_16_P = 1.2f;
	/**
	 * Multiplied into main's X and Y ratios by getCardRateX and getCardRateY; for example, a ratio
	 * of 1.5 in portrait with 24 cards gives 1.5 * 1.15 = 1.725.
	 */
	static final float CARD_RATE_24_P = 1.15f;
	static final float CARD_RATE_36_P = 1.0f;
	/**
	 * Returned by the default branch of getCardRate, so any portrait card count other than 16, 24
	 * or 36 also gets 0.8.
	 */
	static final float CARD_RATE_52_P = 0.8f;
	
	// Card scale (landscape)
	static final float CARD_RATE_16_L = 1.2f;
	/**
	 * Landscape uses smaller rates than portrait for 24 and 36 cards (1.0 against 1.15, 0.9
	 * against 1.0), while 16 and 52 cards use the same rates in both orientations.
	 */
	static final float CARD_RATE_24_L = 1.0f;
	static final float CARD_RATE_36_L = 0.9f;
	/**
	 * Returned by the landscape default branch of getCardRate, so it covers every card count other
	 * than 16, 24 or 36.
	 */
	static final float CARD_RATE_52_L = 0.8f;
	
	/**
	 * Every loader reads settings, context, size, ratios, screen width and height and orientation
	 * through this reference, so it must be set before any load runs.
	 */
	Main main;
	
	/**
	 * Holds the net card count recorded by loadCardFace or loadCardBack; the constructor loads
	 * cards without setting it, so it stays 0 until one of those two methods runs.
	 */
	int cards;
	/**
	 * Holds the net color recorded together with cards; it follows the same rule and is also 0
	 * until loadCardFace or loadCardBack runs.
	 */
	int color;
	
	/**
	 * Loaded from "card1" and "card5" with the card scale whatever face set is chosen, and
	 * released by recycleFace along with the 52 faces.
	 */
	public BasicBitmap bmpCard1;
	public BasicBitmap bmpCard5;
	// [suit: 0 spades, 1 hearts, 2 diamonds, 3 clubs][rank index 0..12]
	public BasicBitmap[][] bmpCard = new BasicBitmap[4][13];
	/**
	 * Assigned only when the card-back setting equals one of the sixteen CARD_BACK_IMAGE
	 * constants; for any other value it keeps its previous bitmap, or null on the first load.
	 */
	public BasicBitmap bmpCardBack;
	
	/**
	 * Null when the background setting is below BACKGROUND_IMAGE1 and is not BACKGROUND_IMAGE100;
	 * recycleBackground and recycleAll skip it in that case.
	 */
	public BasicBitmap bmpBackground;

	/**
	 * These thirteen menu and replay buttons depend on the button style and size settings;
	 * loadButton rebuilds them and recycleButton releases them as a group.
	 */
	public BasicBitmap bmpBtnNewgame;
	public BasicBitmap bmpBtnOpponents;
	public BasicBitmap bmpBtnOptions;
	public BasicBitmap bmpBtnQuit;
	public BasicBitmap bmpBtnOnline;
	public BasicBitmap bmpBtnRules;
	/**
	 * The stop, back and next replay buttons each have a separate disabled image, while play has
	 * only one.
	 */
	public BasicBitmap bmpBtnReplayPlay;
	public BasicBitmap bmpBtnReplayStop;
	public BasicBitmap bmpBtnReplayStopDisable;
	public BasicBitmap bmpBtnReplayBack;
	public BasicBitmap bmpBtnReplayBackDisable;
	public BasicBitmap bmpBtnReplayNext;
	public BasicBitmap bmpBtnReplayNextDisable;
	
	/**
	 * Loaded only by loadBitmap from the constructor and scaled by main's ratios alone; no setting
	 * changes their names, and recycleAll is the only method that releases them.
	 */
	public BasicBitmap bmpBtn1;
	public BasicBitmap bmpBtnDeal;
	public BasicBitmap bmpBtnArrow;
	public BasicBitmap bmpBtnArrowS;
	public BasicBitmap bmpBtnArrowW;
	public BasicBitmap bmpBtnArrowN;
	public BasicBitmap bmpBtnArrowE;
	public BasicBitmap bmpBtnReplay;
	
	/**
	 * Network status icons, part of the same fixed set as the buttons above; they are loaded with
	 * the size prefix and main's ratios.
	 */
	public BasicBitmap bmpIconDisconnect;//Net
	public BasicBitmap bmpIconWarning;//Net
	public BasicBitmap bmpIconRematch;//Net
	public BasicBitmap bmpIconRematchCancel;//Net
	
	/**
	 * Loads every bitmap group once, computing the prefix a single time and passing it to all five
	 * loaders.
	 */
	public BitmapManager(Main m)
	{
		// Stored first because getPrefix and every loader read through main.
		main = m;
		
		// Computed once here; the public reload methods call getPrefix again, so a later size
		// change reaches only the groups they reload.
		String prefix = getPrefix();
		loadBitmap(prefix);
		loadBackgroundBitmap(prefix);
		loadButtonBitmap(prefix);
		// Card faces and backs read getCardRate at load time, so their scale reflects the
		// orientation and net card setting current at that moment.
		loadCardFaceBitmap(prefix);
		loadCardBackBitmap(prefix);
	}
	
	/**
	 * Replaces bmpBackground for the current size, orientation and background setting; the old
	 * bitmap is released only through recycleBackground or recycleAll.
	 */
	public void loadBackground()
	{
		loadBackgroundBitmap(getPrefix());
	}
	/**
	 * Rebuilds the thirteen style-dependent buttons; the fixed buttons and icons from loadBitmap
	 * are not reloaded.
	 */
	public void loadButton()
	{
		loadButtonBitmap(getPrefix());
	}
	/**
	 * Reloads all face images and then records the net card count and color that the load used for
	 * its scale and for the red/black letter.
	 */
	public void loadCardFace()
	{
		loadCardFaceBitmap(getPrefix());
		// Read after the load from the same settings, so getCards and getColor report the values
		// the current faces were built with, unless settings change during the load.
		cards = main.settings.getNetCards();
		color = main.settings.getNetColor();
	}
	/**
	 * Reloads the card back and records the same two settings, because the back's scale also comes
	 * from the net card count through getCardRate.
	 */
	public void loadCardBack()
	{
		loadCardBackBitmap(getPrefix());
		// Recorded here too, so getCards and getColor stay current whichever card group was
		// reloaded last.
		cards = main.settings.getNetCards();
		color = main.settings.getNetColor();
	}
	
	/**
	 * Maps main.getSize() to one of three prefixes: SIZE_25 gives "s25_", SIZE_50 gives "s50_",
	 * and any other value, including unknown sizes, gives "s100_".
	 */
	public String getPrefix()
	{
		// The null starting value is overwritten on every switch path, so this method never
		// returns null.
		String prefix = null;
		switch(main.getSize())
		{
			case BasicCanvas.SIZE_25:
				prefix = PREFIX_25;
				break;
			case BasicCanvas.SIZE_50:
				prefix = PREFIX_50;
				break;
			// Acts as the fallback for the largest assets, so a size value not listed above still
			// resolves to existing "s100_" names.
			default:
				prefix = PREFIX_100;
				break;
		}
		return prefix;
	}
	
	/**
	 * Returns the net card count stored by the last loadCardFace or loadCardBack call, or 0 if
	 * neither has run yet.
	 */
	public int getCards()
	{
		return cards;
	}
	/**
	 * Returns the net color stored with getCards; it is also 0 before either card reload runs.
	 */
	public int getColor()
	{
		return color;
	}
	
	/**
	 * Loads the fixed buttons and network icons; these names depend only on the prefix, and the
	 * scale uses main's ratios without any card rate.
	 */
	void loadBitmap(String prefix)
	{
		// With prefix "s25_", this resolves the drawable named "s25_btn1".
		bmpBtn1 = new BasicBitmap(main, getResId(prefix, "btn1"),
				main.getRatioX(), main.getRatioY());
		
		bmpBtnDeal = new BasicBitmap(main, getResId(prefix, "btn_deal"),
				main.getRatioX(), main.getRatioY());
		
		// The arrow comes as a base image plus four separate direction variants with the suffixes
		// _s, _w, _n and _e, each loaded as its own bitmap.
		bmpBtnArrow = new BasicBitmap(main, getResId(prefix, "btn_arrow2"),
				main.getRatioX(), main.getRatioY());
		bmpBtnArrowS = new BasicBitmap(main, getResId(prefix, "btn_arrow2_s"),
				main.getRatioX(), main.getRatioY());
		bmpBtnArrowW = new BasicBitmap(main, getResId(prefix, "btn_arrow2_w"),
				main.getRatioX(), main.getRatioY());
		bmpBtnArrowN = new BasicBitmap(main, getResId(prefix, "btn_arrow2_n"),
				main.getRatioX(), main.getRatioY());
		bmpBtnArrowE = new BasicBitmap(main, getResId(prefix, "btn_arrow2_e"),
				main.getRatioX(), main.getRatioY());
		
		// The replay button here belongs to the fixed set; it is separate from the replay control
		// buttons that loadButtonBitmap builds from style settings.
		bmpBtnReplay = new BasicBitmap(main, getResId(prefix, "btn_replay"),
				main.getRatioX(), main.getRatioY());
		
		// The icons use the same prefix and ratios as the buttons, so they scale together with
		// them.
		bmpIconDisconnect = new BasicBitmap(main, getResId(prefix, "icon_disconnect"),
				main.getRatioX(), main.getRatioY());
		
		bmpIconWarning = new BasicBitmap(main, getResId(prefix, "icon_warning"),
				main.getRatioX(), main.getRatioY());
		
		bmpIconRematch = new BasicBitmap(main, getResId(prefix, "icon_rematch"),
				main.getRatioX(), main.getRatioY());
		
		bmpIconRematchCancel = new BasicBitmap(main, getResId(prefix, "icon_rematch_cancel"),
				main.getRatioX(), main.getRatioY());
	}
	
	/**
	 * Unlike the other loaders, this one passes the target pixel width and height rather than
	 * ratios. BACKGROUND_IMAGE100 has its own portrait and landscape art, while every other
	 * background exists only under a landscape name and is rotated for portrait.
	 */
	void loadBackgroundBitmap(String prefix)
	{
		// Starts from the screen size; for non-IMAGE100 backgrounds in portrait these two values
		// are swapped below.
		int width = main.width;
		int height = main.height;
		// Checked first so that the IMAGE100 art, which already has a portrait version, skips both
		// the swap and the rotation.
		if(main.settings.getBackgroundColor() == GameSettings.BACKGROUND_IMAGE100)
		{
			String orientation = "";
			// For example, with prefix "s100_" a portrait screen loads
			// "s100_background100_portrait" at the full screen width and height.
			if(main.getOrientation() == BasicCanvas.ORIENTATION_PORTRAIT)
			{
				orientation = "portrait";
				bmpBackground = new BasicBitmap(main,
						getResId(prefix, "background100_" + orientation), width, height);
			}
			else
			{
				orientation = "landscape";
				bmpBackground = new BasicBitmap(main,
						getResId(prefix, "background100_" + orientation), width, height);
			}
			
			// Returning here keeps the IMAGE100 bitmap away from the portrait rotation at the end
			// of the method.
			return;
		}
		
		// Other backgrounds exist only in landscape; portrait loads swapped size and rotates
		String orientation;
		// Both branches choose "landscape"; only portrait swaps the dimensions, so the landscape
		// art is scaled to the rotated screen size before it is turned.
		if(main.getOrientation() == BasicCanvas.ORIENTATION_PORTRAIT)
		{
			orientation = "landscape";
			
			// On a portrait 720 x 1280 screen the landscape image is loaded at 1280 x 720, and the
			// rotation below then turns it upright.
			width = main.height;
			height = main.width;
		}
		else
		{
			// Landscape keeps the screen width and height unchanged, and no rotation follows.
			orientation = "landscape";
		}
		
		// Settings BACKGROUND_IMAGE1 through BACKGROUND_IMAGE5 map one to one onto the names
		// "background01" through "background05".
		if(main.settings.getBackgroundColor() == GameSettings.BACKGROUND_IMAGE1)
		{
			bmpBackground = new BasicBitmap(main,
					getResId(prefix, "background01_" + orientation), width, height);
		}
		else if(main.settings.getBackgroundColor() == GameSettings.BACKGROUND_IMAGE2)
		{
			bmpBackground = new BasicBitmap(main,
					getResId(prefix, "background02_" + orientation), width, height);
		}
		else if(main.settings.getBackgroundColor() == GameSettings.BACKGROUND_IMAGE3)
		{
			bmpBackground = new BasicBitmap(main,
					getResId(prefix, "background03_" + orientation), width, height);
		}
		else if(main.settings.getBackgroundColor() == GameSettings.BACKGROUND_IMAGE4)
		{
			bmpBackground = new BasicBitmap(main,
					getResId(prefix, "background04_" + orientation), width, height);
		}
		else if(main.settings.getBackgroundColor() == GameSettings.BACKGROUND_IMAGE5)
		{
			bmpBackground = new BasicBitmap(main,
					getResId(prefix, "background05_" + orientation), width, height);
		}
		else if(main.settings.getBackgroundColor() >= GameSettings.BACKGROUND_IMAGE1)
		{
			// Any other setting at or above BACKGROUND_IMAGE1, other than IMAGE100 which was
			// handled earlier, falls back to "background01".
			bmpBackground = new BasicBitmap(main,
					getResId(prefix, "background01_" + orientation), width, height);
		}
		else
		{
			// Settings below BACKGROUND_IMAGE1 load no image, and the rotation step below is
			// skipped for them.
			bmpBackground = null;
		}
		
		// The null check is needed because the final branch above leaves no bitmap.
		if(bmpBackground != null)
		{
			// Only portrait rotates, matching the dimension swap made earlier for the
			// landscape-only art.
			if(main.getOrientation() == BasicCanvas.ORIENTATION_PORTRAIT)
			{
				bmpBackground.rotate(90.0f);
			}
		}

	}

	/**
	 * Builds one of four name families from two settings: style BUTTON_IMAGE2 or any other, and
	 * size BUTTON_SIZE_LARGE or any other, giving "btn_2_l_", "btn_2_", "btn_l_" or "btn_". Each
	 * branch assigns all thirteen fields, so a reload replaces every one of them.
	 */
	void loadButtonBitmap(String prefix)
	{
		// Any button style value other than BUTTON_IMAGE2 uses the family without "_2".
		if(main.settings.getButtonImage() == GameSettings.BUTTON_IMAGE2)
		{
			// For example, style 2 with large size and prefix "s100_" loads the new-game button
			// from "s100_btn_2_l_newgame".
			if(main.settings.getButtonSize() ==
					GameSettings.BUTTON_SIZE_LARGE)
			{
				bmpBtnNewgame = new BasicBitmap(main, getResId(prefix, "btn_2_l_newgame"),
						main.getRatioX(), main.getRatioY());
				bmpBtnOpponents = new BasicBitmap(main, getResId(prefix, "btn_2_l_opponents"),
						main.getRatioX(), main.getRatioY());
				bmpBtnOptions = new BasicBitmap(main, getResId(prefix, "btn_2_l_options"),
						main.getRatioX(), main.getRatioY());
				bmpBtnQuit = new BasicBitmap(main, getResId(prefix, "btn_2_l_quit"),
						main.getRatioX(), main.getRatioY());
				bmpBtnOnline = new BasicBitmap(main, getResId(prefix, "btn_2_l_online"),
						main.getRatioX(), main.getRatioY());
				bmpBtnRules = new BasicBitmap(main, getResId(prefix, "btn_2_l_rules"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayPlay = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_play"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayStop = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_stop"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayStopDisable = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_stop_disable"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayBack = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_back"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayBackDisable = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_back_disable"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayNext = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_next"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayNextDisable = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_next_disable"),
						main.getRatioX(), main.getRatioY());
			}
			else
			{
				// Style 2 at any size other than large drops the "_l" part, for example
				// "btn_2_newgame".
				bmpBtnNewgame = new BasicBitmap(main, getResId(prefix, "btn_2_newgame"),
						main.getRatioX(), main.getRatioY());
				bmpBtnOpponents = new BasicBitmap(main, getResId(prefix, "btn_2_opponents"),
						main.getRatioX(), main.getRatioY());
				bmpBtnOptions = new BasicBitmap(main, getResId(prefix, "btn_2_options"),
						main.getRatioX(), main.getRatioY());
				bmpBtnQuit = new BasicBitmap(main, getResId(prefix, "btn_2_quit"),
						main.getRatioX(), main.getRatioY());
				bmpBtnOnline = new BasicBitmap(main, getResId(prefix, "btn_2_online"),
						main.getRatioX(), main.getRatioY());
				bmpBtnRules = new BasicBitmap(main, getResId(prefix, "btn_2_rules"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayPlay = new BasicBitmap(main, getResId(prefix, "btn_2_replay_play"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayStop = new BasicBitmap(main, getResId(prefix, "btn_2_replay_stop"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayStopDisable = new BasicBitmap(main, getResId(prefix, "btn_2_replay_stop_disable"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayBack = new BasicBitmap(main, getResId(prefix, "btn_2_replay_back"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayBackDisable = new BasicBitmap(main, getResId(prefix, "btn_2_replay_back_disable"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayNext = new BasicBitmap(main, getResId(prefix, "btn_2_replay_next"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayNextDisable = new BasicBitmap(main, getResId(prefix, "btn_2_replay_next_disable"),
						main.getRatioX(), main.getRatioY());
			}
		}
		else
		{
			// The default style takes the same large/other split, with names starting "btn_l_" or
			// "btn_".
			if(main.settings.getButtonSize() ==
					GameSettings.BUTTON_SIZE_LARGE)
			{
				bmpBtnNewgame = new BasicBitmap(main, getResId(prefix, "btn_l_newgame"),
						main.getRatioX(), main.getRatioY());
				bmpBtnOpponents = new BasicBitmap(main, getResId(prefix, "btn_l_opponents"),
						main.getRatioX(), main.getRatioY());
				bmpBtnOptions = new BasicBitmap(main, getResId(prefix, "btn_l_options"),
						main.getRatioX(), main.getRatioY());
				bmpBtnQuit = new BasicBitmap(main, getResId(prefix, "btn_l_quit"),
						main.getRatioX(), main.getRatioY());
				bmpBtnOnline = new BasicBitmap(main, getResId(prefix, "btn_l_online"),
						main.getRatioX(), main.getRatioY());
				bmpBtnRules = new BasicBitmap(main, getResId(prefix, "btn_l_rules"),
						main.getRatioX(), main.getRatioY());

				bmpBtnReplayPlay = new BasicBitmap(main, getResId(prefix, "btn_l_replay_play"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayStop = new BasicBitmap(main, getResId(prefix, "btn_l_replay_stop"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayStopDisable = new BasicBitmap(main, getResId(prefix, "btn_l_replay_stop_disable"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayBack = new BasicBitmap(main, getResId(prefix, "btn_l_replay_back"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayBackDisable = new BasicBitmap(main, getResId(prefix, "btn_l_replay_back_disable"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayNext = new BasicBitmap(main, getResId(prefix, "btn_l_replay_next"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayNextDisable = new BasicBitmap(main, getResId(prefix, "btn_l_replay_next_disable"),
						main.getRatioX(), main.getRatioY());
			}
			else
			{
				// Default style at normal size uses the shortest names, such as "s50_btn_quit"
				// when the prefix is "s50_".
				bmpBtnNewgame = new BasicBitmap(main, getResId(prefix, "btn_newgame"),
						main.getRatioX(), main.getRatioY());
				bmpBtnOpponents = new BasicBitmap(main, getResId(prefix, "btn_opponents"),
						main.getRatioX(), main.getRatioY());
				bmpBtnOptions = new BasicBitmap(main, getResId(prefix, "btn_options"),
						main.getRatioX(), main.getRatioY());
				bmpBtnQuit = new BasicBitmap(main, getResId(prefix, "btn_quit"),
						main.getRatioX(), main.getRatioY());
				bmpBtnOnline = new BasicBitmap(main, getResId(prefix, "btn_online"),
						main.getRatioX(), main.getRatioY());
				bmpBtnRules = new BasicBitmap(main, getResId(prefix, "btn_rules"),
						main.getRatioX(), main.getRatioY());

				bmpBtnReplayPlay = new BasicBitmap(main, getResId(prefix, "btn_replay_play"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayStop = new BasicBitmap(main, getResId(prefix, "btn_replay_stop"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayStopDisable = new BasicBitmap(main, getResId(prefix, "btn_replay_stop_disable"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayBack = new BasicBitmap(main, getResId(prefix, "btn_replay_back"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayBackDisable = new BasicBitmap(main, getResId(prefix, "btn_replay_back_disable"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayNext = new BasicBitmap(main, getResId(prefix, "btn_replay_next"),
						main.getRatioX(), main.getRatioY());
				bmpBtnReplayNextDisable = new BasicBitmap(main, getResId(prefix, "btn_replay_next_disable"),
						main.getRatioX(), main.getRatioY());
			}
		}

	}
	
	/**
	 * Computes the card scale once and loads the two extra card images. It then fills
	 * bmpCard[suit][rank] from one of six naming schemes chosen by the card-face setting, and any
	 * value that matches none of them falls through to the plain "card<rank><suit>" set.
	 */
	void loadCardFaceBitmap(String prefix)
	{
		// Both axes share getCardRate, so a card's proportions follow main's X/Y ratio and only
		// the overall size depends on orientation and card count.
		float rateX = getCardRateX();
		float rateY = getCardRateY();
		// All card images pass true as the last argument, unlike buttons and icons, which use the
		// three-argument form.
		bmpCard1 = new BasicBitmap(main, getResId(prefix, "card1"),
				rateX, rateY, true);
		bmpCard5 = new BasicBitmap(main, getResId(prefix, "card5"),
				rateX, rateY, true);
		
		if(main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGE100)
		{
			// Rank index i becomes the two-digit number i + 1, and the suit letters s, h, d and c
			// follow rows 0 to 3; for example, bmpCard[2][9] loads "card_animal_10d".
			bmpCard[0][0] = new BasicBitmap(main, getResId(prefix, "card_animal_01s"),
					rateX, rateY, true);
			bmpCard[0][1] = new BasicBitmap(main, getResId(prefix, "card_animal_02s"),
					rateX, rateY, true);
			bmpCard[0][2] = new BasicBitmap(main, getResId(prefix, "card_animal_03s"),
					rateX, rateY, true);
			bmpCard[0][3] = new BasicBitmap(main, getResId(prefix, "card_animal_04s"),
					rateX, rateY, true);
			bmpCard[0][4] = new BasicBitmap(main, getResId(prefix, "card_animal_05s"),
					rateX, rateY, true);
			bmpCard[0][5] = new BasicBitmap(main, getResId(prefix, "card_animal_06s"),
					rateX, rateY, true);
			bmpCard[0][6] = new BasicBitmap(main, getResId(prefix, "card_animal_07s"),
					rateX, rateY, true);
			bmpCard[0][7] = new BasicBitmap(main, getResId(prefix, "card_animal_08s"),
					rateX, rateY, true);
			bmpCard[0][8] = new BasicBitmap(main, getResId(prefix, "card_animal_09s"),
					rateX, rateY, true);
			bmpCard[0][9] = new BasicBitmap(main, getResId(prefix, "card_animal_10s"),
					rateX, rateY, true);
			bmpCard[0][10] = new BasicBitmap(main, getResId(prefix, "card_animal_11s"),
					rateX, rateY, true);
			bmpCard[0][11] = new BasicBitmap(main, getResId(prefix, "card_animal_12s"),
					rateX, rateY, true);
			bmpCard[0][12] = new BasicBitmap(main, getResId(prefix, "card_animal_13s"),
					rateX, rateY, true);

			// Row 1 takes the "h" letter, matching the hearts row in the field's layout.
			bmpCard[1][0] = new BasicBitmap(main, getResId(prefix, "card_animal_01h"),
					rateX, rateY, true);
			bmpCard[1][1] = new BasicBitmap(main, getResId(prefix, "card_animal_02h"),
					rateX, rateY, true);
			bmpCard[1][2] = new BasicBitmap(main, getResId(prefix, "card_animal_03h"),
					rateX, rateY, true);
			bmpCard[1][3] = new BasicBitmap(main, getResId(prefix, "card_animal_04h"),
					rateX, rateY, true);
			bmpCard[1][4] = new BasicBitmap(main, getResId(prefix, "card_animal_05h"),
					rateX, rateY, true);
			bmpCard[1][5] = new BasicBitmap(main, getResId(prefix, "card_animal_06h"),
					rateX, rateY, true);
			bmpCard[1][6] = new BasicBitmap(main, getResId(prefix, "card_animal_07h"),
					rateX, rateY, true);
			bmpCard[1][7] = new BasicBitmap(main, getResId(prefix, "card_animal_08h"),
					rateX, rateY, true);
			bmpCard[1][8] = new BasicBitmap(main, getResId(prefix, "card_animal_09h"),
					rateX, rateY, true);
			bmpCard[1][9] = new BasicBitmap(main, getResId(prefix, "card_animal_10h"),
					rateX, rateY, true);
			bmpCard[1][10] = new BasicBitmap(main, getResId(prefix, "card_animal_11h"),
					rateX, rateY, true);
			bmpCard[1][11] = new BasicBitmap(main, getResId(prefix, "card_animal_12h"),
					rateX, rateY, true);
			bmpCard[1][12] = new BasicBitmap(main, getResId(prefix, "card_animal_13h"),
					rateX, rateY, true);
			
			bmpCard[2][0] = new BasicBitmap(main, getResId(prefix, "card_animal_01d"),
					rateX, rateY, true);
			bmpCard[2][1] = new BasicBitmap(main, getResId(prefix, "card_animal_02d"),
					rateX, rateY, true);
			bmpCard[2][2] = new BasicBitmap(main, getResId(prefix, "card_animal_03d"),
					rateX, rateY, true);
			bmpCard[2][3] = new BasicBitmap(main, getResId(prefix, "card_animal_04d"),
					rateX, rateY, true);
			bmpCard[2][4] = new BasicBitmap(main, getResId(prefix, "card_animal_05d"),
					rateX, rateY, true);
			bmpCard[2][5] = new BasicBitmap(main, getResId(prefix, "card_animal_06d"),
					rateX, rateY, true);
			bmpCard[2][6] = new BasicBitmap(main, getResId(prefix, "card_animal_07d"),
					rateX, rateY, true);
			bmpCard[2][7] = new BasicBitmap(main, getResId(prefix, "card_animal_08d"),
					rateX, rateY, true);
			bmpCard[2][8] = new BasicBitmap(main, getResId(prefix, "card_animal_09d"),
					rateX, rateY, true);
			bmpCard[2][9] = new BasicBitmap(main, getResId(prefix, "card_animal_10d"),
					rateX, rateY, true);
			bmpCard[2][10] = new BasicBitmap(main, getResId(prefix, "card_animal_11d"),
					rateX, rateY, true);
			bmpCard[2][11] = new BasicBitmap(main, getResId(prefix, "card_animal_12d"),
					rateX, rateY, true);
			bmpCard[2][12] = new BasicBitmap(main, getResId(prefix, "card_animal_13d"),
					rateX, rateY, true);
			
			bmpCard[3][0] = new BasicBitmap(main, getResId(prefix, "card_animal_01c"),
					rateX, rateY, true);
			bmpCard[3][1] = new BasicBitmap(main, getResId(prefix, "card_animal_02c"),
					rateX, rateY, true);
			bmpCard[3][2] = new BasicBitmap(main, getResId(prefix, "card_animal_03c"),
					rateX, rateY, true);
			bmpCard[3][3] = new BasicBitmap(main, getResId(prefix, "card_animal_04c"),
					rateX, rateY, true);
			bmpCard[3][4] = new BasicBitmap(main, getResId(prefix, "card_animal_05c"),
					rateX, rateY, true);
			bmpCard[3][5] = new BasicBitmap(main, getResId(prefix, "card_animal_06c"),
					rateX, rateY, true);
			bmpCard[3][6] = new BasicBitmap(main, getResId(prefix, "card_animal_07c"),
					rateX, rateY, true);
			bmpCard[3][7] = new BasicBitmap(main, getResId(prefix, "card_animal_08c"),
					rateX, rateY, true);
			bmpCard[3][8] = new BasicBitmap(main, getResId(prefix, "card_animal_09c"),
					rateX, rateY, true);
			bmpCard[3][9] = new BasicBitmap(main, getResId(prefix, "card_animal_10c"),
					rateX, rateY, true);
			bmpCard[3][10] = new BasicBitmap(main, getResId(prefix, "card_animal_11c"),
					rateX, rateY, true);
			bmpCard[3][11] = new BasicBitmap(main, getResId(prefix, "card_animal_12c"),
					rateX, rateY, true);
			bmpCard[3][12] = new BasicBitmap(main, getResId(prefix, "card_animal_13c"),
					rateX, rateY, true);
		}
		else if(main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGE2)
		{
			// Same layout and two-digit numbering as the animal set, with the "card2_" stem; for
			// example, bmpCard[1][0] is "card2_01h".
			bmpCard[0][0] = new BasicBitmap(main, getResId(prefix, "card2_01s"),
					rateX, rateY, true);
			bmpCard[0][1] = new BasicBitmap(main, getResId(prefix, "card2_02s"),
					rateX, rateY, true);
			bmpCard[0][2] = new BasicBitmap(main, getResId(prefix, "card2_03s"),
					rateX, rateY, true);
			bmpCard[0][3] = new BasicBitmap(main, getResId(prefix, "card2_04s"),
					rateX, rateY, true);
			bmpCard[0][4] = new BasicBitmap(main, getResId(prefix, "card2_05s"),
					rateX, rateY, true);
			bmpCard[0][5] = new BasicBitmap(main, getResId(prefix, "card2_06s"),
					rateX, rateY, true);
			bmpCard[0][6] = new BasicBitmap(main, getResId(prefix, "card2_07s"),
					rateX, rateY, true);
			bmpCard[0][7] = new BasicBitmap(main, getResId(prefix, "card2_08s"),
					rateX, rateY, true);
			bmpCard[0][8] = new BasicBitmap(main, getResId(prefix, "card2_09s"),
					rateX, rateY, true);
			bmpCard[0][9] = new BasicBitmap(main, getResId(prefix, "card2_10s"),
					rateX, rateY, true);
			bmpCard[0][10] = new BasicBitmap(main, getResId(prefix, "card2_11s"),
					rateX, rateY, true);
			bmpCard[0][11] = new BasicBitmap(main, getResId(prefix, "card2_12s"),
					rateX, rateY, true);
			bmpCard[0][12] = new BasicBitmap(main, getResId(prefix, "card2_13s"),
					rateX, rateY, true);

			bmpCard[1][0] = new BasicBitmap(main, getResId(prefix, "card2_01h"),
					rateX, rateY, true);
			bmpCard[1][1] = new BasicBitmap(main, getResId(prefix, "card2_02h"),
					rateX, rateY, true);
			bmpCard[1][2] = new BasicBitmap(main, getResId(prefix, "card2_03h"),
					rateX, rateY, true);
			bmpCard[1][3] = new BasicBitmap(main, getResId(prefix, "card2_04h"),
					rateX, rateY, true);
			bmpCard[1][4] = new BasicBitmap(main, getResId(prefix, "card2_05h"),
					rateX, rateY, true);
			bmpCard[1][5] = new BasicBitmap(main, getResId(prefix, "card2_06h"),
					rateX, rateY, true);
			bmpCard[1][6] = new BasicBitmap(main, getResId(prefix, "card2_07h"),
					rateX, rateY, true);
			bmpCard[1][7] = new BasicBitmap(main, getResId(prefix, "card2_08h"),
					rateX, rateY, true);
			bmpCard[1][8] = new BasicBitmap(main, getResId(prefix, "card2_09h"),
					rateX, rateY, true);
			bmpCard[1][9] = new BasicBitmap(main, getResId(prefix, "card2_10h"),
					rateX, rateY, true);
			bmpCard[1][10] = new BasicBitmap(main, getResId(prefix, "card2_11h"),
					rateX, rateY, true);
			bmpCard[1][11] = new BasicBitmap(main, getResId(prefix, "card2_12h"),
					rateX, rateY, true);
			bmpCard[1][12] = new BasicBitmap(main, getResId(prefix, "card2_13h"),
					rateX, rateY, true);
			
			bmpCard[2][0] = new BasicBitmap(main, getResId(prefix, "card2_01d"),
					rateX, rateY, true);
			bmpCard[2][1] = new BasicBitmap(main, getResId(prefix, "card2_02d"),
					rateX, rateY, true);
			bmpCard[2][2] = new BasicBitmap(main, getResId(prefix, "card2_03d"),
					rateX, rateY, true);
			bmpCard[2][3] = new BasicBitmap(main, getResId(prefix, "card2_04d"),
					rateX, rateY, true);
			bmpCard[2][4] = new BasicBitmap(main, getResId(prefix, "card2_05d"),
					rateX, rateY, true);
			bmpCard[2][5] = new BasicBitmap(main, getResId(prefix, "card2_06d"),
					rateX, rateY, true);
			bmpCard[2][6] = new BasicBitmap(main, getResId(prefix, "card2_07d"),
					rateX, rateY, true);
			bmpCard[2][7] = new BasicBitmap(main, getResId(prefix, "card2_08d"),
					rateX, rateY, true);
			bmpCard[2][8] = new BasicBitmap(main, getResId(prefix, "card2_09d"),
					rateX, rateY, true);
			bmpCard[2][9] = new BasicBitmap(main, getResId(prefix, "card2_10d"),
					rateX, rateY, true);
			bmpCard[2][10] = new BasicBitmap(main, getResId(prefix, "card2_11d"),
					rateX, rateY, true);
			bmpCard[2][11] = new BasicBitmap(main, getResId(prefix, "card2_12d"),
					rateX, rateY, true);
			bmpCard[2][12] = new BasicBitmap(main, getResId(prefix, "card2_13d"),
					rateX, rateY, true);
			
			bmpCard[3][0] = new BasicBitmap(main, getResId(prefix, "card2_01c"),
					rateX, rateY, true);
			bmpCard[3][1] = new BasicBitmap(main, getResId(prefix, "card2_02c"),
					rateX, rateY, true);
			bmpCard[3][2] = new BasicBitmap(main, getResId(prefix, "card2_03c"),
					rateX, rateY, true);
			bmpCard[3][3] = new BasicBitmap(main, getResId(prefix, "card2_04c"),
					rateX, rateY, true);
			bmpCard[3][4] = new BasicBitmap(main, getResId(prefix, "card2_05c"),
					rateX, rateY, true);
			bmpCard[3][5] = new BasicBitmap(main, getResId(prefix, "card2_06c"),
					rateX, rateY, true);
			bmpCard[3][6] = new BasicBitmap(main, getResId(prefix, "card2_07c"),
					rateX, rateY, true);
			bmpCard[3][7] = new BasicBitmap(main, getResId(prefix, "card2_08c"),
					rateX, rateY, true);
			bmpCard[3][8] = new BasicBitmap(main, getResId(prefix, "card2_09c"),
					rateX, rateY, true);
			bmpCard[3][9] = new BasicBitmap(main, getResId(prefix, "card2_10c"),
					rateX, rateY, true);
			bmpCard[3][10] = new BasicBitmap(main, getResId(prefix, "card2_11c"),
					rateX, rateY, true);
			bmpCard[3][11] = new BasicBitmap(main, getResId(prefix, "card2_12c"),
					rateX, rateY, true);
			bmpCard[3][12] = new BasicBitmap(main, getResId(prefix, "card2_13c"),
					rateX, rateY, true);
		}
		else if(main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGE3)
		{
			// Same pattern again with the "card3_" stem; for example, bmpCard[3][12] is
			// "card3_13c".
			bmpCard[0][0] = new BasicBitmap(main, getResId(prefix, "card3_01s"),
					rateX, rateY, true);
			bmpCard[0][1] = new BasicBitmap(main, getResId(prefix, "card3_02s"),
					rateX, rateY, true);
			bmpCard[0][2] = new BasicBitmap(main, getResId(prefix, "card3_03s"),
					rateX, rateY, true);
			bmpCard[0][3] = new BasicBitmap(main, getResId(prefix, "card3_04s"),
					rateX, rateY, true);
			bmpCard[0][4] = new BasicBitmap(main, getResId(prefix, "card3_05s"),
					rateX, rateY, true);
			bmpCard[0][5] = new BasicBitmap(main, getResId(prefix, "card3_06s"),
					rateX, rateY, true);
			bmpCard[0][6] = new BasicBitmap(main, getResId(prefix, "card3_07s"),
					rateX, rateY, true);
			bmpCard[0][7] = new BasicBitmap(main, getResId(prefix, "card3_08s"),
					rateX, rateY, true);
			bmpCard[0][8] = new BasicBitmap(main, getResId(prefix, "card3_09s"),
					rateX, rateY, true);
			bmpCard[0][9] = new BasicBitmap(main, getResId(prefix, "card3_10s"),
					rateX, rateY, true);
			bmpCard[0][10] = new BasicBitmap(main, getResId(prefix, "card3_11s"),
					rateX, rateY, true);
			bmpCard[0][11] = new BasicBitmap(main, getResId(prefix, "card3_12s"),
					rateX, rateY, true);
			bmpCard[0][12] = new BasicBitmap(main, getResId(prefix, "card3_13s"),
					rateX, rateY, true);

			bmpCard[1][0] = new BasicBitmap(main, getResId(prefix, "card3_01h"),
					rateX, rateY, true);
			bmpCard[1][1] = new BasicBitmap(main, getResId(prefix, "card3_02h"),
					rateX, rateY, true);
			bmpCard[1][2] = new BasicBitmap(main, getResId(prefix, "card3_03h"),
					rateX, rateY, true);
			bmpCard[1][3] = new BasicBitmap(main, getResId(prefix, "card3_04h"),
					rateX, rateY, true);
			bmpCard[1][4] = new BasicBitmap(main, getResId(prefix, "card3_05h"),
					rateX, rateY, true);
			bmpCard[1][5] = new BasicBitmap(main, getResId(prefix, "card3_06h"),
					rateX, rateY, true);
			bmpCard[1][6] = new BasicBitmap(main, getResId(prefix, "card3_07h"),
					rateX, rateY, true);
			bmpCard[1][7] = new BasicBitmap(main, getResId(prefix, "card3_08h"),
					rateX, rateY, true);
			bmpCard[1][8] = new BasicBitmap(main, getResId(prefix, "card3_09h"),
					rateX, rateY, true);
			bmpCard[1][9] = new BasicBitmap(main, getResId(prefix, "card3_10h"),
					rateX, rateY, true);
			bmpCard[1][10] = new BasicBitmap(main, getResId(prefix, "card3_11h"),
					rateX, rateY, true);
			bmpCard[1][11] = new BasicBitmap(main, getResId(prefix, "card3_12h"),
					rateX, rateY, true);
			bmpCard[1][12] = new BasicBitmap(main, getResId(prefix, "card3_13h"),
					rateX, rateY, true);
			
			bmpCard[2][0] = new BasicBitmap(main, getResId(prefix, "card3_01d"),
					rateX, rateY, true);
			bmpCard[2][1] = new BasicBitmap(main, getResId(prefix, "card3_02d"),
					rateX, rateY, true);
			bmpCard[2][2] = new BasicBitmap(main, getResId(prefix, "card3_03d"),
					rateX, rateY, true);
			bmpCard[2][3] = new BasicBitmap(main, getResId(prefix, "card3_04d"),
					rateX, rateY, true);
			bmpCard[2][4] = new BasicBitmap(main, getResId(prefix, "card3_05d"),
					rateX, rateY, true);
			bmpCard[2][5] = new BasicBitmap(main, getResId(prefix, "card3_06d"),
					rateX, rateY, true);
			bmpCard[2][6] = new BasicBitmap(main, getResId(prefix, "card3_07d"),
					rateX, rateY, true);
			bmpCard[2][7] = new BasicBitmap(main, getResId(prefix, "card3_08d"),
					rateX, rateY, true);
			bmpCard[2][8] = new BasicBitmap(main, getResId(prefix, "card3_09d"),
					rateX, rateY, true);
			bmpCard[2][9] = new BasicBitmap(main, getResId(prefix, "card3_10d"),
					rateX, rateY, true);
			bmpCard[2][10] = new BasicBitmap(main, getResId(prefix, "card3_11d"),
					rateX, rateY, true);
			bmpCard[2][11] = new BasicBitmap(main, getResId(prefix, "card3_12d"),
					rateX, rateY, true);
			bmpCard[2][12] = new BasicBitmap(main, getResId(prefix, "card3_13d"),
					rateX, rateY, true);
			
			bmpCard[3][0] = new BasicBitmap(main, getResId(prefix, "card3_01c"),
					rateX, rateY, true);
			bmpCard[3][1] = new BasicBitmap(main, getResId(prefix, "card3_02c"),
					rateX, rateY, true);
			bmpCard[3][2] = new BasicBitmap(main, getResId(prefix, "card3_03c"),
					rateX, rateY, true);
			bmpCard[3][3] = new BasicBitmap(main, getResId(prefix, "card3_04c"),
					rateX, rateY, true);
			bmpCard[3][4] = new BasicBitmap(main, getResId(prefix, "card3_05c"),
					rateX, rateY, true);
			bmpCard[3][5] = new BasicBitmap(main, getResId(prefix, "card3_06c"),
					rateX, rateY, true);
			bmpCard[3][6] = new BasicBitmap(main, getResId(prefix, "card3_07c"),
					rateX, rateY, true);
			bmpCard[3][7] = new BasicBitmap(main, getResId(prefix, "card3_08c"),
					rateX, rateY, true);
			bmpCard[3][8] = new BasicBitmap(main, getResId(prefix, "card3_09c"),
					rateX, rateY, true);
			bmpCard[3][9] = new BasicBitmap(main, getResId(prefix, "card3_10c"),
					rateX, rateY, true);
			bmpCard[3][10] = new BasicBitmap(main, getResId(prefix, "card3_11c"),
					rateX, rateY, true);
			bmpCard[3][11] = new BasicBitmap(main, getResId(prefix, "card3_12c"),
					rateX, rateY, true);
			bmpCard[3][12] = new BasicBitmap(main, getResId(prefix, "card3_13c"),
					rateX, rateY, true);
		}
		else if(main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGE4
				|| main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGE5)
		{
			// Spades and clubs always use the black set; hearts and diamonds use the chosen color
			String c = "";
			// The letter is "b" when the net color is COLOR_ANY and "r" for any other value; with
			// COLOR_ANY, hearts and diamonds therefore use the same images as spades and clubs.
			if(main.settings.getNetColor() == GameSettings.COLOR_ANY)
			{
				c = "b";
			}
			else
			{
				// For example, a net color other than COLOR_ANY makes bmpCard[1][4] load
				// "card_nr_05".
				c = "r";
			}
			
			// This set draws no suit, so spades and clubs load identical "card_nb_" images for
			// each rank; ranks 2 to 10 are shared by IMAGE4 and IMAGE5, and slots 0 and 10 to 12
			// are filled in the branch below.
			bmpCard[0][1] = new BasicBitmap(main, getResId(prefix, "card_nb_02"),
					rateX, rateY, true);
			bmpCard[0][2] = new BasicBitmap(main, getResId(prefix, "card_nb_03"),
					rateX, rateY, true);
			bmpCard[0][3] = new BasicBitmap(main, getResId(prefix, "card_nb_04"),
					rateX, rateY, true);
			bmpCard[0][4] = new BasicBitmap(main, getResId(prefix, "card_nb_05"),
					rateX, rateY, true);
			bmpCard[0][5] = new BasicBitmap(main, getResId(prefix, "card_nb_06"),
					rateX, rateY, true);
			bmpCard[0][6] = new BasicBitmap(main, getResId(prefix, "card_nb_07"),
					rateX, rateY, true);
			bmpCard[0][7] = new BasicBitmap(main, getResId(prefix, "card_nb_08"),
					rateX, rateY, true);
			bmpCard[0][8] = new BasicBitmap(main, getResId(prefix, "card_nb_09"),
					rateX, rateY, true);
			bmpCard[0][9] = new BasicBitmap(main, getResId(prefix, "card_nb_10"),
					rateX, rateY, true);

			// Hearts use the color letter chosen above, so their names switch between "card_nb_"
			// and "card_nr_".
			bmpCard[1][1] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_02"),
					rateX, rateY, true);
			bmpCard[1][2] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_03"),
					rateX, rateY, true);
			bmpCard[1][3] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_04"),
					rateX, rateY, true);
			bmpCard[1][4] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_05"),
					rateX, rateY, true);
			bmpCard[1][5] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_06"),
					rateX, rateY, true);
			bmpCard[1][6] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_07"),
					rateX, rateY, true);
			bmpCard[1][7] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_08"),
					rateX, rateY, true);
			bmpCard[1][8] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_09"),
					rateX, rateY, true);
			bmpCard[1][9] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_10"),
					rateX, rateY, true);

			// Diamonds repeat the hearts names, so a heart and a diamond of the same rank show the
			// same image.
			bmpCard[2][1] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_02"),
					rateX, rateY, true);
			bmpCard[2][2] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_03"),
					rateX, rateY, true);
			bmpCard[2][3] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_04"),
					rateX, rateY, true);
			bmpCard[2][4] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_05"),
					rateX, rateY, true);
			bmpCard[2][5] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_06"),
					rateX, rateY, true);
			bmpCard[2][6] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_07"),
					rateX, rateY, true);
			bmpCard[2][7] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_08"),
					rateX, rateY, true);
			bmpCard[2][8] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_09"),
					rateX, rateY, true);
			bmpCard[2][9] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_10"),
					rateX, rateY, true);

			// Clubs repeat the spades names, mirroring the pairing of the two red suits.
			bmpCard[3][1] = new BasicBitmap(main, getResId(prefix, "card_nb_02"),
					rateX, rateY, true);
			bmpCard[3][2] = new BasicBitmap(main, getResId(prefix, "card_nb_03"),
					rateX, rateY, true);
			bmpCard[3][3] = new BasicBitmap(main, getResId(prefix, "card_nb_04"),
					rateX, rateY, true);
			bmpCard[3][4] = new BasicBitmap(main, getResId(prefix, "card_nb_05"),
					rateX, rateY, true);
			bmpCard[3][5] = new BasicBitmap(main, getResId(prefix, "card_nb_06"),
					rateX, rateY, true);
			bmpCard[3][6] = new BasicBitmap(main, getResId(prefix, "card_nb_07"),
					rateX, rateY, true);
			bmpCard[3][7] = new BasicBitmap(main, getResId(prefix, "card_nb_08"),
					rateX, rateY, true);
			bmpCard[3][8] = new BasicBitmap(main, getResId(prefix, "card_nb_09"),
					rateX, rateY, true);
			bmpCard[3][9] = new BasicBitmap(main, getResId(prefix, "card_nb_10"),
					rateX, rateY, true);
			
			// IMAGE5 names the ace and court cards by number (_01, _11, _12, _13), while IMAGE4
			// uses letters (_a, _j, _q, _k); for example, bmpCard[3][11] is "card_nb_12" under
			// IMAGE5 and "card_nb_q" under IMAGE4.
			if(main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGE5)
			{
				// Slot 0 is the ace and slots 10 to 12 are the court cards, completing the
				// thirteen slots left open above.
				bmpCard[0][0] = new BasicBitmap(main, getResId(prefix, "card_nb_01"),
						rateX, rateY, true);
				bmpCard[0][10] = new BasicBitmap(main, getResId(prefix, "card_nb_11"),
						rateX, rateY, true);
				bmpCard[0][11] = new BasicBitmap(main, getResId(prefix, "card_nb_12"),
						rateX, rateY, true);
				bmpCard[0][12] = new BasicBitmap(main, getResId(prefix, "card_nb_13"),
						rateX, rateY, true);

				// The red-suit aces and court cards follow the same color letter c as their number
				// cards.
				bmpCard[1][0] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_01"),
						rateX, rateY, true);
				bmpCard[1][10] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_11"),
						rateX, rateY, true);
				bmpCard[1][11] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_12"),
						rateX, rateY, true);
				bmpCard[1][12] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_13"),
						rateX, rateY, true);

				bmpCard[2][0] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_01"),
						rateX, rateY, true);
				bmpCard[2][10] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_11"),
						rateX, rateY, true);
				bmpCard[2][11] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_12"),
						rateX, rateY, true);
				bmpCard[2][12] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_13"),
						rateX, rateY, true);

				bmpCard[3][0] = new BasicBitmap(main, getResId(prefix, "card_nb_01"),
						rateX, rateY, true);
				bmpCard[3][10] = new BasicBitmap(main, getResId(prefix, "card_nb_11"),
						rateX, rateY, true);
				bmpCard[3][11] = new BasicBitmap(main, getResId(prefix, "card_nb_12"),
						rateX, rateY, true);
				bmpCard[3][12] = new BasicBitmap(main, getResId(prefix, "card_nb_13"),
						rateX, rateY, true);

			}
			else
			{
				// IMAGE4 uses letter-named images for the same four slots, so every row is still
				// filled completely.
				bmpCard[0][0] = new BasicBitmap(main, getResId(prefix, "card_nb_a"),
						rateX, rateY, true);
				bmpCard[0][10] = new BasicBitmap(main, getResId(prefix, "card_nb_j"),
						rateX, rateY, true);
				bmpCard[0][11] = new BasicBitmap(main, getResId(prefix, "card_nb_q"),
						rateX, rateY, true);
				bmpCard[0][12] = new BasicBitmap(main, getResId(prefix, "card_nb_k"),
						rateX, rateY, true);

				// With a red letter, this resolves to names such as "card_nr_a".
				bmpCard[1][0] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_a"),
						rateX, rateY, true);
				bmpCard[1][10] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_j"),
						rateX, rateY, true);
				bmpCard[1][11] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_q"),
						rateX, rateY, true);
				bmpCard[1][12] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_k"),
						rateX, rateY, true);

				bmpCard[2][0] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_a"),
						rateX, rateY, true);
				bmpCard[2][10] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_j"),
						rateX, rateY, true);
				bmpCard[2][11] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_q"),
						rateX, rateY, true);
				bmpCard[2][12] = new BasicBitmap(main, getResId(prefix, "card_n" + c + "_k"),
						rateX, rateY, true);

				bmpCard[3][0] = new BasicBitmap(main, getResId(prefix, "card_nb_a"),
						rateX, rateY, true);
				bmpCard[3][10] = new BasicBitmap(main, getResId(prefix, "card_nb_j"),
						rateX, rateY, true);
				bmpCard[3][11] = new BasicBitmap(main, getResId(prefix, "card_nb_q"),
						rateX, rateY, true);
				bmpCard[3][12] = new BasicBitmap(main, getResId(prefix, "card_nb_k"),
						rateX, rateY, true);
			}
		}
		else if(main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGE_P)
		{
			// Full deck in the "card_p_" stem with the same two-digit rank and suit-letter layout
			// as the animal set.
			bmpCard[0][0] = new BasicBitmap(main, getResId(prefix, "card_p_01s"),
					rateX, rateY, true);
			bmpCard[0][1] = new BasicBitmap(main, getResId(prefix, "card_p_02s"),
					rateX, rateY, true);
			bmpCard[0][2] = new BasicBitmap(main, getResId(prefix, "card_p_03s"),
					rateX, rateY, true);
			bmpCard[0][3] = new BasicBitmap(main, getResId(prefix, "card_p_04s"),
					rateX, rateY, true);
			bmpCard[0][4] = new BasicBitmap(main, getResId(prefix, "card_p_05s"),
					rateX, rateY, true);
			bmpCard[0][5] = new BasicBitmap(main, getResId(prefix, "card_p_06s"),
					rateX, rateY, true);
			bmpCard[0][6] = new BasicBitmap(main, getResId(prefix, "card_p_07s"),
					rateX, rateY, true);
			bmpCard[0][7] = new BasicBitmap(main, getResId(prefix, "card_p_08s"),
					rateX, rateY, true);
			bmpCard[0][8] = new BasicBitmap(main, getResId(prefix, "card_p_09s"),
					rateX, rateY, true);
			bmpCard[0][9] = new BasicBitmap(main, getResId(prefix, "card_p_10s"),
					rateX, rateY, true);
			bmpCard[0][10] = new BasicBitmap(main, getResId(prefix, "card_p_11s"),
					rateX, rateY, true);
			bmpCard[0][11] = new BasicBitmap(main, getResId(prefix, "card_p_12s"),
					rateX, rateY, true);
			bmpCard[0][12] = new BasicBitmap(main, getResId(prefix, "card_p_13s"),
					rateX, rateY, true);
			
			bmpCard[1][0] = new BasicBitmap(main, getResId(prefix, "card_p_01h"),
					rateX, rateY, true);
			bmpCard[1][1] = new BasicBitmap(main, getResId(prefix, "card_p_02h"),
					rateX, rateY, true);
			bmpCard[1][2] = new BasicBitmap(main, getResId(prefix, "card_p_03h"),
					rateX, rateY, true);
			bmpCard[1][3] = new BasicBitmap(main, getResId(prefix, "card_p_04h"),
					rateX, rateY, true);
			bmpCard[1][4] = new BasicBitmap(main, getResId(prefix, "card_p_05h"),
					rateX, rateY, true);
			bmpCard[1][5] = new BasicBitmap(main, getResId(prefix, "card_p_06h"),
					rateX, rateY, true);
			bmpCard[1][6] = new BasicBitmap(main, getResId(prefix, "card_p_07h"),
					rateX, rateY, true);
			bmpCard[1][7] = new BasicBitmap(main, getResId(prefix, "card_p_08h"),
					rateX, rateY, true);
			bmpCard[1][8] = new BasicBitmap(main, getResId(prefix, "card_p_09h"),
					rateX, rateY, true);
			bmpCard[1][9] = new BasicBitmap(main, getResId(prefix, "card_p_10h"),
					rateX, rateY, true);
			bmpCard[1][10] = new BasicBitmap(main, getResId(prefix, "card_p_11h"),
					rateX, rateY, true);
			bmpCard[1][11] = new BasicBitmap(main, getResId(prefix, "card_p_12h"),
					rateX, rateY, true);
			bmpCard[1][12] = new BasicBitmap(main, getResId(prefix, "card_p_13h"),
					rateX, rateY, true);
			
			bmpCard[2][0] = new BasicBitmap(main, getResId(prefix, "card_p_01d"),
					rateX, rateY, true);
			bmpCard[2][1] = new BasicBitmap(main, getResId(prefix, "card_p_02d"),
					rateX, rateY, true);
			bmpCard[2][2] = new BasicBitmap(main, getResId(prefix, "card_p_03d"),
					rateX, rateY, true);
			bmpCard[2][3] = new BasicBitmap(main, getResId(prefix, "card_p_04d"),
					rateX, rateY, true);
			bmpCard[2][4] = new BasicBitmap(main, getResId(prefix, "card_p_05d"),
					rateX, rateY, true);
			bmpCard[2][5] = new BasicBitmap(main, getResId(prefix, "card_p_06d"),
					rateX, rateY, true);
			bmpCard[2][6] = new BasicBitmap(main, getResId(prefix, "card_p_07d"),
					rateX, rateY, true);
			bmpCard[2][7] = new BasicBitmap(main, getResId(prefix, "card_p_08d"),
					rateX, rateY, true);
			bmpCard[2][8] = new BasicBitmap(main, getResId(prefix, "card_p_09d"),
					rateX, rateY, true);
			bmpCard[2][9] = new BasicBitmap(main, getResId(prefix, "card_p_10d"),
					rateX, rateY, true);
			bmpCard[2][10] = new BasicBitmap(main, getResId(prefix, "card_p_11d"),
					rateX, rateY, true);
			bmpCard[2][11] = new BasicBitmap(main, getResId(prefix, "card_p_12d"),
					rateX, rateY, true);
			bmpCard[2][12] = new BasicBitmap(main, getResId(prefix, "card_p_13d"),
					rateX, rateY, true);

			bmpCard[3][0] = new BasicBitmap(main, getResId(prefix, "card_p_01c"),
					rateX, rateY, true);
			bmpCard[3][1] = new BasicBitmap(main, getResId(prefix, "card_p_02c"),
					rateX, rateY, true);
			bmpCard[3][2] = new BasicBitmap(main, getResId(prefix, "card_p_03c"),
					rateX, rateY, true);
			bmpCard[3][3] = new BasicBitmap(main, getResId(prefix, "card_p_04c"),
					rateX, rateY, true);
			bmpCard[3][4] = new BasicBitmap(main, getResId(prefix, "card_p_05c"),
					rateX, rateY, true);
			bmpCard[3][5] = new BasicBitmap(main, getResId(prefix, "card_p_06c"),
					rateX, rateY, true);
			bmpCard[3][6] = new BasicBitmap(main, getResId(prefix, "card_p_07c"),
					rateX, rateY, true);
			bmpCard[3][7] = new BasicBitmap(main, getResId(prefix, "card_p_08c"),
					rateX, rateY, true);
			bmpCard[3][8] = new BasicBitmap(main, getResId(prefix, "card_p_09c"),
					rateX, rateY, true);
			bmpCard[3][9] = new BasicBitmap(main, getResId(prefix, "card_p_10c"),
					rateX, rateY, true);
			bmpCard[3][10] = new BasicBitmap(main, getResId(prefix, "card_p_11c"),
					rateX, rateY, true);
			bmpCard[3][11] = new BasicBitmap(main, getResId(prefix, "card_p_12c"),
					rateX, rateY, true);
			bmpCard[3][12] = new BasicBitmap(main, getResId(prefix, "card_p_13c"),
					rateX, rateY, true);
		}
		else
		{
			// The default set uses unpadded ranks, so bmpCard[0][9] is "card10s" and bmpCard[0][0]
			// is "card1s"; any face setting not matched above lands here.
			bmpCard[0][0] = new BasicBitmap(main, getResId(prefix, "card1s"),
					rateX, rateY, true);
			bmpCard[0][1] = new BasicBitmap(main, getResId(prefix, "card2s"),
					rateX, rateY, true);
			bmpCard[0][2] = new BasicBitmap(main, getResId(prefix, "card3s"),
					rateX, rateY, true);
			bmpCard[0][3] = new BasicBitmap(main, getResId(prefix, "card4s"),
					rateX, rateY, true);
			bmpCard[0][4] = new BasicBitmap(main, getResId(prefix, "card5s"),
					rateX, rateY, true);
			bmpCard[0][5] = new BasicBitmap(main, getResId(prefix, "card6s"),
					rateX, rateY, true);
			bmpCard[0][6] = new BasicBitmap(main, getResId(prefix, "card7s"),
					rateX, rateY, true);
			bmpCard[0][7] = new BasicBitmap(main, getResId(prefix, "card8s"),
					rateX, rateY, true);
			bmpCard[0][8] = new BasicBitmap(main, getResId(prefix, "card9s"),
					rateX, rateY, true);
			bmpCard[0][9] = new BasicBitmap(main, getResId(prefix, "card10s"),
					rateX, rateY, true);
			bmpCard[0][10] = new BasicBitmap(main, getResId(prefix, "card11s"),
					rateX, rateY, true);
			bmpCard[0][11] = new BasicBitmap(main, getResId(prefix, "card12s"),
					rateX, rateY, true);
			bmpCard[0][12] = new BasicBitmap(main, getResId(prefix, "card13s"),
					rateX, rateY, true);
			
			bmpCard[1][0] = new BasicBitmap(main, getResId(prefix, "card1h"),
					rateX, rateY, true);
			bmpCard[1][1] = new BasicBitmap(main, getResId(prefix, "card2h"),
					rateX, rateY, true);
			bmpCard[1][2] = new BasicBitmap(main, getResId(prefix, "card3h"),
					rateX, rateY, true);
			bmpCard[1][3] = new BasicBitmap(main, getResId(prefix, "card4h"),
					rateX, rateY, true);
			bmpCard[1][4] = new BasicBitmap(main, getResId(prefix, "card5h"),
					rateX, rateY, true);
			bmpCard[1][5] = new BasicBitmap(main, getResId(prefix, "card6h"),
					rateX, rateY, true);
			bmpCard[1][6] = new BasicBitmap(main, getResId(prefix, "card7h"),
					rateX, rateY, true);
			bmpCard[1][7] = new BasicBitmap(main, getResId(prefix, "card8h"),
					rateX, rateY, true);
			bmpCard[1][8] = new BasicBitmap(main, getResId(prefix, "card9h"),
					rateX, rateY, true);
			bmpCard[1][9] = new BasicBitmap(main, getResId(prefix, "card10h"),
					rateX, rateY, true);
			bmpCard[1][10] = new BasicBitmap(main, getResId(prefix, "card11h"),
					rateX, rateY, true);
			bmpCard[1][11] = new BasicBitmap(main, getResId(prefix, "card12h"),
					rateX, rateY, true);
			bmpCard[1][12] = new BasicBitmap(main, getResId(prefix, "card13h"),
					rateX, rateY, true);
			
			bmpCard[2][0] = new BasicBitmap(main, getResId(prefix, "card1d"),
					rateX, rateY, true);
			bmpCard[2][1] = new BasicBitmap(main, getResId(prefix, "card2d"),
					rateX, rateY, true);
			bmpCard[2][2] = new BasicBitmap(main, getResId(prefix, "card3d"),
					rateX, rateY, true);
			bmpCard[2][3] = new BasicBitmap(main, getResId(prefix, "card4d"),
					rateX, rateY, true);
			bmpCard[2][4] = new BasicBitmap(main, getResId(prefix, "card5d"),
					rateX, rateY, true);
			bmpCard[2][5] = new BasicBitmap(main, getResId(prefix, "card6d"),
					rateX, rateY, true);
			bmpCard[2][6] = new BasicBitmap(main, getResId(prefix, "card7d"),
					rateX, rateY, true);
			bmpCard[2][7] = new BasicBitmap(main, getResId(prefix, "card8d"),
					rateX, rateY, true);
			bmpCard[2][8] = new BasicBitmap(main, getResId(prefix, "card9d"),
					rateX, rateY, true);
			bmpCard[2][9] = new BasicBitmap(main, getResId(prefix, "card10d"),
					rateX, rateY, true);
			bmpCard[2][10] = new BasicBitmap(main, getResId(prefix, "card11d"),
					rateX, rateY, true);
			bmpCard[2][11] = new BasicBitmap(main, getResId(prefix, "card12d"),
					rateX, rateY, true);
			bmpCard[2][12] = new BasicBitmap(main, getResId(prefix, "card13d"),
					rateX, rateY, true);
			
			bmpCard[3][0] = new BasicBitmap(main, getResId(prefix, "card1c"),
					rateX, rateY, true);
			bmpCard[3][1] = new BasicBitmap(main, getResId(prefix, "card2c"),
					rateX, rateY, true);
			bmpCard[3][2] = new BasicBitmap(main, getResId(prefix, "card3c"),
					rateX, rateY, true);
			bmpCard[3][3] = new BasicBitmap(main, getResId(prefix, "card4c"),
					rateX, rateY, true);
			bmpCard[3][4] = new BasicBitmap(main, getResId(prefix, "card5c"),
					rateX, rateY, true);
			bmpCard[3][5] = new BasicBitmap(main, getResId(prefix, "card6c"),
					rateX, rateY, true);
			bmpCard[3][6] = new BasicBitmap(main, getResId(prefix, "card7c"),
					rateX, rateY, true);
			bmpCard[3][7] = new BasicBitmap(main, getResId(prefix, "card8c"),
					rateX, rateY, true);
			bmpCard[3][8] = new BasicBitmap(main, getResId(prefix, "card9c"),
					rateX, rateY, true);
			bmpCard[3][9] = new BasicBitmap(main, getResId(prefix, "card10c"),
					rateX, rateY, true);
			bmpCard[3][10] = new BasicBitmap(main, getResId(prefix, "card11c"),
					rateX, rateY, true);
			bmpCard[3][11] = new BasicBitmap(main, getResId(prefix, "card12c"),
					rateX, rateY, true);
			bmpCard[3][12] = new BasicBitmap(main, getResId(prefix, "card13c"),
					rateX, rateY, true);
		}


	}
	
	/**
	 * Maps the sixteen card-back settings onto "back01" through "back16" and uses the same card
	 * scale as the faces, so backs and faces come out the same size.
	 */
	void loadCardBackBitmap(String prefix)
	{
		// The same rates as loadCardFaceBitmap, read at call time from orientation and the net
		// card count.
		float rateX = getCardRateX();
		float rateY = getCardRateY();
		
		// A setting that matches none of the sixteen constants assigns nothing, so bmpCardBack
		// keeps whatever it held before.
		if(main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE1)
		{
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back01"),
					rateX, rateY, true);
		}
		else if(main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE2)
		{
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back02"),
					rateX, rateY, true);
		}
		else if(main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE3)
		{
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back03"),
											rateX, rateY, true);
		}
		else if(main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE4)
		{
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back04"),
					rateX, rateY, true);
		}
		else if(main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE5)
		{
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back05"),
					rateX, rateY, true);
		}
		else if(main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE6)
		{
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back06"),
					rateX, rateY, true);
		}
		else if(main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE7)
		{
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back07"),
					rateX, rateY, true);
		}
		else if(main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE8)
		{
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back08"),
					rateX, rateY, true);
		}
		else if(main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE9)
		{
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back09"),
					rateX, rateY, true);
		}
		else if(main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE10)
		{
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back10"),
					rateX, rateY, true);
		}
		else if(main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE11)
		{
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back11"),
					rateX, rateY, true);
		}
		else if(main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE12)
		{
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back12"),
					rateX, rateY, true);
		}
		else if(main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE13)
		{
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back13"),
					rateX, rateY, true);
		}
		else if(main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE14)
		{
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back14"),
					rateX, rateY, true);
		}
		else if(main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE15)
		{
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back15"),
					rateX, rateY, true);
		}
		else if(main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE16)
		{
			// For example, CARD_BACK_IMAGE16 with prefix "s25_" resolves "s25_back16".
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back16"),
					rateX, rateY, true);
		}
	}
	
	/**
	 * Releases only the background and skips it when null; the field is not cleared, so it still
	 * refers to the recycled object until loadBackground replaces it.
	 */
	public void recycleBackground()
	{
		if(bmpBackground != null)
		{
			bmpBackground.recycle();
		}
	}
	
	/**
	 * Releases exactly the thirteen fields that loadButtonBitmap assigns, pairing with loadButton;
	 * the fixed buttons from loadBitmap are left untouched.
	 */
	public void recycleButton()
	{
		if(bmpBtnNewgame != null)
		{
			bmpBtnNewgame.recycle();
		}
		if(bmpBtnOpponents != null)
		{
			bmpBtnOpponents.recycle();
		}
		if(bmpBtnOptions != null)
		{
			bmpBtnOptions.recycle();
		}
		if(bmpBtnQuit != null)
		{
			bmpBtnQuit.recycle();
		}
		if(bmpBtnOnline != null)
		{
			bmpBtnOnline.recycle();
		}
		if(bmpBtnRules != null)
		{
			bmpBtnRules.recycle();
		}
		if(bmpBtnReplayPlay != null)
		{
			bmpBtnReplayPlay.recycle();
		}
		if(bmpBtnReplayStop != null)
		{
			bmpBtnReplayStop.recycle();
		}
		if(bmpBtnReplayStopDisable != null)
		{
			bmpBtnReplayStopDisable.recycle();
		}
		if(bmpBtnReplayBack != null)
		{
			bmpBtnReplayBack.recycle();
		}
		if(bmpBtnReplayBackDisable != null)
		{
			bmpBtnReplayBackDisable.recycle();
		}
		if(bmpBtnReplayNext != null)
		{
			bmpBtnReplayNext.recycle();
		}
		if(bmpBtnReplayNextDisable != null)
		{
			bmpBtnReplayNextDisable.recycle();
		}
	}
	
	/**
	 * Releases the two extra card images and every face slot; the null checks let this run even
	 * when a slot was never assigned.
	 */
	public void recycleFace()
	{
		if(bmpCard1 != null)
		{
			bmpCard1.recycle();
		}
		if(bmpCard5 != null)
		{
			bmpCard5.recycle();
		}
		// The loop bounds come from the array lengths, so they follow the 4 x 13 allocation
		// without repeating those numbers.
		for(int i = 0;i < bmpCard.length;i++)
		{
			for(int j = 0;j < bmpCard[i].length;j++)
			{
				if(bmpCard[i][j] != null)
				{
					bmpCard[i][j].recycle();
				}
			}
		}
	}
	
	/**
	 * Releases the card back when present; like the other recycle methods, it leaves the field
	 * pointing at the released object.
	 */
	public void recycleBack()
	{
		if(bmpCardBack != null)
		{
			bmpCardBack.recycle();
		}
	}
	
	/**
	 * Releases every bitmap field, skipping nulls, and is the only method that also releases the
	 * fixed buttons and icons loaded by loadBitmap.
	 */
	public void recycleAll()
	{
		if(bmpBackground != null)
		{
			bmpBackground.recycle();
		}
		if(bmpBtnNewgame != null)
		{
			bmpBtnNewgame.recycle();
		}
		if(bmpBtnOpponents != null)
		{
			bmpBtnOpponents.recycle();
		}
		if(bmpBtnOptions != null)
		{
			bmpBtnOptions.recycle();
		}
		if(bmpBtnQuit != null)
		{
			bmpBtnQuit.recycle();
		}
		if(bmpBtnOnline != null)
		{
			bmpBtnOnline.recycle();
		}
		if(bmpBtnRules != null)
		{
			bmpBtnRules.recycle();
		}
		if(bmpBtnReplayPlay != null)
		{
			bmpBtnReplayPlay.recycle();
		}
		if(bmpBtnReplayStop != null)
		{
			bmpBtnReplayStop.recycle();
		}
		if(bmpBtnReplayStopDisable != null)
		{
			bmpBtnReplayStopDisable.recycle();
		}
		if(bmpBtnReplayBack != null)
		{
			bmpBtnReplayBack.recycle();
		}
		if(bmpBtnReplayBackDisable != null)
		{
			bmpBtnReplayBackDisable.recycle();
		}
		if(bmpBtnReplayNext != null)
		{
			bmpBtnReplayNext.recycle();
		}
		if(bmpBtnReplayNextDisable != null)
		{
			bmpBtnReplayNextDisable.recycle();
		}
		// The same nested walk as recycleFace, covering all 52 face slots.
		for(int i = 0;i < bmpCard.length;i++)
		{
			for(int j = 0;j < bmpCard[i].length;j++)
			{
				if(bmpCard[i][j] != null)
				{
					bmpCard[i][j].recycle();
				}
			}
		}
		if(bmpCard1 != null)
		{
			bmpCard1.recycle();
		}
		if(bmpCard5 != null)
		{
			bmpCard5.recycle();
		}
		if(bmpCardBack != null)
		{
			bmpCardBack.recycle();
		}
		// From here on are the fixed buttons and icons, which no other recycle method releases.
		if(bmpBtn1 != null)
		{
			bmpBtn1.recycle();
		}
		if(bmpBtnDeal != null)
		{
			bmpBtnDeal.recycle();
		}
		if(bmpBtnArrow != null)
		{
			bmpBtnArrow.recycle();
		}
		if(bmpBtnArrowS != null)
		{
			bmpBtnArrowS.recycle();
		}
		if(bmpBtnArrowW != null)
		{
			bmpBtnArrowW.recycle();
		}
		if(bmpBtnArrowN != null)
		{
			bmpBtnArrowN.recycle();
		}
		if(bmpBtnArrowE != null)
		{
			bmpBtnArrowE.recycle();
		}
		if(bmpBtnReplay != null)
		{
			bmpBtnReplay.recycle();
		}
		if(bmpIconDisconnect != null)
		{
			bmpIconDisconnect.recycle();
		}
		if(bmpIconWarning != null)
		{
			bmpIconWarning.recycle();
		}
		if(bmpIconRematch != null)
		{
			bmpIconRematch.recycle();
		}
		if(bmpIconRematchCancel != null)
		{
			bmpIconRematchCancel.recycle();
		}
	}
	
	/**
	 * Horizontal card scale, computed as main's X ratio times getCardRate; for example, a ratio of
	 * 2.0 in landscape with 36 cards gives 2.0 * 0.9 = 1.8.
	 */
	float getCardRateX()
	{
		return main.getRatioX() * getCardRate();
	}
	/**
	 * Vertical card scale, using main's Y ratio with the same card rate so that only the screen
	 * ratios can differ between the two axes.
	 */
	float getCardRateY()
	{
		return main.getRatioY() * getCardRate();
	}
	// Card scale depends on orientation and the number of cards in play
	float getCardRate()
	{
		// Reads orientation and the net card count at every call, so the scale depends on when a
		// load runs, not on values recorded in cards.
		if(main.getOrientation() == BasicCanvas.ORIENTATION_PORTRAIT)
		{
			// CARDS_16, CARDS_24 and CARDS_36 map to 1.2, 1.15 and 1.0; any other value takes the
			// 0.8 rate.
			switch(main.settings.getNetCards())
			{
				case GameSettings.CARDS_16:
					return CARD_RATE_16_P;
				case GameSettings.CARDS_24:
					return CARD_RATE_24_P;
				case GameSettings.CARDS_36:
					return CARD_RATE_36_P;
				default:
					return CARD_RATE_52_P;
			}
		}
		else
		{
			// In landscape the same counts map to 1.2, 1.0 and 0.9, and any other value takes 0.8.
			switch(main.settings.getNetCards())
			{
				case GameSettings.CARDS_16:
					return CARD_RATE_16_L;
				case GameSettings.CARDS_24:
					return CARD_RATE_24_L;
				case GameSettings.CARDS_36:
					return CARD_RATE_36_L;
				default:
					return CARD_RATE_52_L;
			}
		}
	}

	/**
	 * Joins the prefix and the base name and looks the result up as a drawable in the app's own
	 * package; Resources.getIdentifier returns 0 when no resource has that name.
	 */
	int getResId(String prefix, String pic)
	{
		// For example, prefix "s25_" with name "back03" looks up the drawable "s25_back03".
		return main.context.getResources().getIdentifier(prefix + pic,
				"drawable", main.context.getPackageName());
	}
}
