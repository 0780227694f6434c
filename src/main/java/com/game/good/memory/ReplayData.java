/*
 * Stores engine snapshots together with their log positions and moves a 1-based cursor over them.
 * addData appends to both lists at once so they stay aligned. An index of 0 selects nothing, and
 * an index of n selects element n-1.
 */
package com.game.good.memory;

import java.util.ArrayList;

//リプレイデータ
public class ReplayData {
	Main main;
	ArrayList<GameEngine> engineList;
	ArrayList<Integer> logIndexList;
	int index;

	public ReplayData(Main main) {
		this.main = main;
		engineList = new ArrayList<GameEngine>();
		logIndexList = new ArrayList<Integer>();
		index = 0;
	}

	// 指定されたデータを追加
	public void addData(GameEngine engine, int pointer) {
		engineList.add(engine);
		logIndexList.add(pointer);
	}

	// 現在のIndexのGameEngineを取得
	public GameEngine getGameEngine() {
		GameEngine engine = null;
		// Returns null while index is 0, for example before the first next(), or when index is
		// past the list.
		if (index > 0 && engineList.size() > 0) {
			if (index <= engineList.size()) {
				engine = engineList.get(index - 1);
			}
		}
		return engine;
	}

	// 現在のIndexのLogIndexを取得
	public int getLogIndex() {
		int log = -1;
		if (index > 0 && logIndexList.size() > 0) {
			if (index <= logIndexList.size()) {
				log = logIndexList.get(index - 1);
			}
		}
		return log;
	}

	public int getSize() {
		return engineList.size();
	}

	public int getIndex() {
		return index;
	}

	// IndexにBack(1より小さくなることはない)
	public void back() {
		// Once next() has moved the cursor, back() stops at 1 and never returns it to 0.
		if (index > 1) {
			index--;
		}
	}

	// IndexにNext
	public void next() {
		if (engineList.size() > index) {
			index++;
		}
	}
}
