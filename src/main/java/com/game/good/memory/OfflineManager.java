/*
 * Holds the human-or-AI choice for each seat of an offline game and lets the user edit it through
 * two Android dialogs. init stores the player count, sets every seat to human and builds the
 * two-choice lists. The other methods index the arrays init creates, so it must run before them.
 * showSeatingDialog lists the seats by compass direction, and tapping one opens
 * showSeatingItemDialog. There the user picks human or AI, and OK or Cancel goes back to the list.
 * Direction numbers 1 to 4 are turned into array indices by getPlayerIndex.
 */
package com.game.good.memory;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class OfflineManager {
	public static final int PLAYER_TYPE_NONE = -1; // 未設定
	public static final int PLAYER_TYPE_HUMAN = 0; // 人間
	public static final int PLAYER_TYPE_AI = 1; // AI

	Main main;
	GeneralActivity context;
	AlertDialog seatingDialog;
	/**
	 * Only 2, 3 and 4 are handled; any other count gives an unfilled item list, and every
	 * direction maps to -1.
	 */
	int playerNumber;
	AlertDialog seatingItemDialog;
	/**
	 * Keeps the seat being edited so the single-choice listener knows which playerType entry to
	 * change.
	 */
	int seatingPlayerIndex;
	/**
	 * Indexed by seat position (0 to playerNumber-1), not by direction number.
	 */
	int[] playerType;
	int[] seatingPlayerType;
	String[] seatingPlayerName;

	public OfflineManager(Main main) {
		this.main = main;
		this.context = main.context;
	}

	public void init(int playerNumber) {
		this.playerNumber = playerNumber;
		initPlayerType();
		initSeatingItemData();
	}

	void initPlayerType() {
		playerType = new int[playerNumber];
		for (int i = 0; i < playerType.length; i++) {
			playerType[i] = PLAYER_TYPE_HUMAN;
		}
	}

	/**
	 * Takes a direction number. A direction with no seat in this player count maps to -1, which
	 * then fails as an array index.
	 */
	public int getPlayerType(int index) {
		int playerIndex = getPlayerIndex(index);
		return playerType[playerIndex];
	}

	// 方向(1:南 2:西 3:北 4:東)から座席位置を取得
	int getPlayerIndex(int index) {
		if (playerNumber == 2) {
			if (index == 1) {
				return 0;
			} else if (index == 3) {
				return 1;
			}
		} else if (playerNumber == 3) {
			if (index == 1) {
				return 0;
			} else if (index == 2) {
				return 1;
			} else if (index == 4) {
				return 2;
			}
		} else if (playerNumber == 4) {
			if (index == 1) {
				return 0;
			} else if (index == 2) {
				return 1;
			} else if (index == 3) {
				return 2;
			} else if (index == 4) {
				return 3;
			}
		}
		return -1;
	}

	// 座席ダイアログ表示
	public void showSeatingDialog() {
		// ダイアログを閉じる
		closeDialog();

		// The items are added in seat-index order, so the `which` value passed to the click
		// listener equals the playerType index. For 3 players, for example, item 2 is east, which
		// is also seat index 2.
		CharSequence[] items = new CharSequence[playerNumber];
		if (playerNumber == 2) {
			items[0] = getSeatingItem(1);
			items[1] = getSeatingItem(3);
		} else if (playerNumber == 3) {
			items[0] = getSeatingItem(1);
			items[1] = getSeatingItem(2);
			items[2] = getSeatingItem(4);
		} else if (playerNumber == 4) {
			items[0] = getSeatingItem(1);
			items[1] = getSeatingItem(2);
			items[2] = getSeatingItem(3);
			items[3] = getSeatingItem(4);
		}
		seatingDialog = new AlertDialog.Builder(context).setTitle(R.string.offline_title)
				.setCancelable(false).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showSeatingItemDialog(which);
					}
				}).setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Builds a label such as "<south>: <human>". For AI seats it adds the AI level, which is
	 * looked up by direction number rather than seat index.
	 */
	String getSeatingItem(int index) {
		int playerIndex = getPlayerIndex(index);
		int playerType = this.playerType[playerIndex];
		String directionText = "";
		String playerTypeText = "";
		String AILevelText = "";

		if (index == 1) {
			directionText = context.getString(R.string.direction_s);
		} else if (index == 2) {
			directionText = context.getString(R.string.direction_w);
		} else if (index == 3) {
			directionText = context.getString(R.string.direction_n);
		} else if (index == 4) {
			directionText = context.getString(R.string.direction_e);
		}

		playerTypeText = getSeatingPlayerName(playerType);

		if (this.playerType[playerIndex] == PLAYER_TYPE_AI) {
			int AILevel = main.settings.getNetAILevel(index);
			AILevelText = " " + main.vPanel.netGetAILevelString(AILevel);
		}

		return directionText + ": " + playerTypeText + AILevelText;
	}

	// 座席アイテムダイアログ表示
	void showSeatingItemDialog(final int index) {
		// ダイアログを閉じる
		closeDialog();

		// Within this class playerType holds only HUMAN or AI, so the lookup finds a match and the
		// current choice appears preselected.
		int selIndex = getSeatingPlayerTypeIndex(playerType[index]);

		seatingPlayerIndex = index;
		seatingItemDialog = new AlertDialog.Builder(context).setTitle(R.string.offline_title)
				.setCancelable(false).setSingleChoiceItems(seatingPlayerName, selIndex,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The choice is written to playerType as soon as it is tapped, so
								// pressing Cancel afterwards keeps it; both buttons only reopen
								// the seat list.
								playerType[seatingPlayerIndex] = seatingPlayerType[which];
							}
						}).setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showSeatingDialog();
					}
				}).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showSeatingDialog();
					}
				}).show();
	}

	/**
	 * Two parallel arrays: entry i of seatingPlayerType is the type whose label is entry i of
	 * seatingPlayerName.
	 */
	void initSeatingItemData() {
		seatingPlayerType = new int[2];
		seatingPlayerType[0] = PLAYER_TYPE_HUMAN;
		seatingPlayerType[1] = PLAYER_TYPE_AI;

		seatingPlayerName = new String[2];
		seatingPlayerName[0] = context.getString(R.string.offline_human);
		seatingPlayerName[1] = context.getString(R.string.offline_ai);
	}

	String getSeatingPlayerName(int type) {
		int selIndex = getSeatingPlayerTypeIndex(type);
		return seatingPlayerName[selIndex];
	}

	/**
	 * Linear search that returns -1 for a type not in the list; getSeatingPlayerName would then
	 * fail on that index.
	 */
	int getSeatingPlayerTypeIndex(int type) {
		for (int i = 0; i < seatingPlayerType.length; i++) {
			if (type == seatingPlayerType[i]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Both show methods call this first, so at most one of the two dialogs is open at a time.
	 * Setting the fields to null makes a repeated call do nothing.
	 */
	public void closeDialog() {
		synchronized (this) {
			if (seatingDialog != null) {
				seatingDialog.cancel();
				seatingDialog = null;
			}
			if (seatingItemDialog != null) {
				seatingItemDialog.cancel();
				seatingItemDialog = null;
			}
		}
	}
}
