/*
 * Plays two card sound effects through a two-stream SoundPool when the sound setting is on. init
 * creates the pool and loads both samples; play starts an effect and keeps its stream id. stop,
 * pause, resume and setVolume act on those stream ids. When sound is off at init, no pool is
 * created and the other methods return early.
 */
package com.game.good.memory;

import android.media.AudioManager;
import android.media.SoundPool;

// サウンドマネージャ
public class SoundManager {
	Main main;
	boolean init;

	// ストリーム作成数
	public static final int SOUND_POOL = 2;

	// SOUND TYPE
	public static final int SE_NONE = 0;
	public static final int SE_CARD1 = 1;
	public static final int SE_CARD2 = 2;

	SoundPool pool;
	int se1;
	int se2;
	int streamSe1;
	int streamSe2;

	// コンストラクタ
	public SoundManager(Main main) {
		this.main = main;
		init = false;
		init();
	}

	// 初期化
	public void init() {
		// Calling init again releases the previous pool before a new one is created.
		if (init) {
			release();
			init = false;
		}

		// サウンド再生しない場合
		if (!main.settings.getSound()) {
			return;
		}

		// サウンドプールの生成
		pool = new SoundPool(SOUND_POOL, AudioManager.STREAM_MUSIC, 0);

		// 効果音1
		se1 = pool.load(main.context, R.raw.se_card1, 1);

		// 効果音2
		se2 = pool.load(main.context, R.raw.se_card2, 1);

		// A stream id of 0 marks an effect that has not been played; stop, pause, resume and
		// setVolume skip such ids.
		streamSe1 = 0;
		streamSe2 = 0;
		init = true;
	}

	// SOUND 再生
	public void play(int sound) {
		play(sound, 0);
	}

	// SOUND 再生 + loop
	public void play(int sound, int loop) {
		// サウンド再生しない場合
		if (!main.settings.getSound()) {
			return;
		}

		// アニメーション設定が60の場合は再生しない
		if (main.settings.getAnimation() == GameSettings.ANIMATION_DISABLE) {
			return;
		}

		// 状態7、保存中、リプレイスキップ中は再生しない
		if (main.vPanel.state == 7 || main.vPanel.saveFlg
				|| main.vPanel.skipReplayFlg) {
			return;
		}

		float volume = getVolume();

		if (sound == SE_CARD1) {
			// SoundPool plays once when loop is 0 and loops forever when it is -1. Only the newest
			// stream of each effect is remembered for stopping.
			streamSe1 = pool.play(se1, volume, volume, 0, loop, 1.0F);
		} else if (sound == SE_CARD2) {
			streamSe2 = pool.play(se2, volume, volume, 0, loop, 1.0F);
		}
	}

	// ストップ
	public void stop() {
		// サウンド再生しない場合
		if (!main.settings.getSound()) {
			return;
		}

		// すべての音停止
		if (streamSe1 != 0) {
			pool.stop(streamSe1);
		}
		if (streamSe2 != 0) {
			pool.stop(streamSe2);
		}
	}

	// 一時停止
	public void pause() {
		// サウンド再生しない場合
		if (!main.settings.getSound()) {
			return;
		}

		// すべての音一時停止
		if (streamSe1 != 0) {
			pool.pause(streamSe1);
		}
		if (streamSe2 != 0) {
			pool.pause(streamSe2);
		}
	}

	// レジューム
	public void resume() {
		// サウンド再生しない場合
		if (!main.settings.getSound()) {
			return;
		}

		// すべての音再開
		if (streamSe1 != 0) {
			pool.resume(streamSe1);
		}
		if (streamSe2 != 0) {
			pool.resume(streamSe2);
		}
	}

	// ボリューム取得
	public float getVolume() {
		// Converts a 0–100 setting to 0.0–1.0, for example 50 to 0.5f; the cast comes before the
		// division, so the result is not rounded down to an integer.
		return (float) main.settings.getSoundVolume() / 100;
	}

	// ボリュームを設定
	public void setVolume() {
		// サウンド再生しない場合
		if (!main.settings.getSound()) {
			return;
		}

		float volume = getVolume();
		if (streamSe1 != 0) {
			pool.setVolume(streamSe1, volume, volume);
		}
		if (streamSe2 != 0) {
			pool.setVolume(streamSe2, volume, volume);
		}
	}

	// 解放処理
	public void release() {
		if (pool == null) {
			return;
		}
		pool.release();
		// Setting pool to null makes a second release return early.
		pool = null;
	}
}
