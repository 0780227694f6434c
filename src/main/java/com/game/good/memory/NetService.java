package com.game.good.memory;

import java.io.IOException;

// ネット対戦サービス
public interface NetService {

	// プレイヤーの種類
	/**
	 * Numbered apart from OfflineManager, where 0 is human and 1 is AI; the two sets of values are
	 * not interchangeable.
	 */
	static final int PLAYER_TYPE_NONE = 0; // 未設定
	static final int PLAYER_TYPE_DEALER = 1; // ディーラー
	static final int PLAYER_TYPE_NET1 = 2; // ネットワークユーザー1
	static final int PLAYER_TYPE_NET2 = 3; // ネットワークユーザー2
	static final int PLAYER_TYPE_NET3 = 4; // ネットワークユーザー3
	static final int PLAYER_TYPE_AI1 = 5; // AI
	static final int PLAYER_TYPE_AI2 = 6; // AI

	// プレイヤーの数
	/**
	 * These are codes, not counts: two players is 0, three is 1, four is 2, so compare against the
	 * constants rather than a number of players.
	 */
	static final int PLAYER_COUNT_TWO = 0;
	static final int PLAYER_COUNT_THREE = 1;
	static final int PLAYER_COUNT_FOUR = 2;

	// ネットワーク接続タイプ
	/**
	 * Server and client share one interface; the value from getConnectionType picks which read and
	 * write pair applies.
	 */
	static final int TYPE_SERVER = 0;
	static final int TYPE_CLIENT = 1;

	// 再開関連
	static final int RESUME_NO = 0;
	static final int RESUME_YES = 1;

	// 接続関連
	public int getConnectionType(); // ネット対戦タイプを取得する
	public int getPlayerCount(); // ネット対戦人数を取得する
	public int getAICount(); // ネット対戦AI人数を取得する
	public int getPlayerIndex(); // 自分のプレイヤーの位置を取得する
	public int getPlayerIndex(int count, int seat); // プレイヤーの位置を取得する
	public int getClientCount(); // 接続数を取得する
	/**
	 * Player type and connection index are separate numberings and must be converted, not used in
	 * place of each other.
	 */
	public int getConnectionIndex(int type); // プレイヤーの位置から接続位置を取得する
	public int[] getPlayerType(); // プレイヤーの座席情報を取得する
	public int getPlayerType(int seat); // プレイヤーの種類を取得する
	public boolean checkAllConnect(); // 全てのユーザーの接続を確認する

	// ネットワーク接続用ダイアログ表示関連
	public void setServerSeatingDialog(); // サーバー座席設定ダイアログ表示

	// 通信関連
	public void writeToServer(String s) throws IOException; // サーバーへ書込
	public String readFromServer() throws IOException; // サーバーから読込
	public void writeToClient(int i, String s) throws IOException; // クライアントへ書込
	public String readFromClient(int i) throws IOException; // クライアントから読込
	public void write(String s) throws IOException; // サーバーと接続しているクライアントへ書込
	public String read(boolean skiprec) throws IOException; // サーバーと接続しているクライアントから読込
	public String readFromClient(int i, boolean skiprec) throws IOException; // クライアントから読込
	public String read() throws IOException; // サーバーと接続しているクライアントから読込

	// 名前、タイプの設定に使用
	public void setPlayerName(String[] name); // プレイヤーの名前をセットする
	public String[] getPlayerName(); // プレイヤーの名前を取得する
	public void setPlayerType(int[] type); // プレイヤーの種類をセットする

	public void setResumingData(int[] playerType, String[] playerName); // 回復するデータを設定する
	public boolean checkResume(); // 再開データがあるかどうかをチェックする
	public void showConnected(); // Connected表示
	public void setPlayerIndex(int index); // プレイヤーの位置をセットする
	public void showLostConnectionMessage(); // Show Lost Connection Message

	// 接続のチェック
	public boolean isConnected(); // 接続しているかどうかをチェックする
	public void stop(); // 停止する
	public void releaseConnection(); // 接続をリリースする
	public void shufflePlayer(); // プレイヤーの位置をシャッフルする。

	// ネットワーク接続前準備
	public void prepare(); // ネット対戦の準備をする
	public void init(int playerCount); // プレイヤー情報の初期化をする
	public void clean(); // ネット関連データの初期化をする
	public void closeDialog(); // ダイアログを閉じる
	public void changeState(int state); // ステートを変更する
	public void next(); // 次へ進む
	public void pause(); // 一時停止
	public void resume(); // 再開
	public void end(); // 終了
}
