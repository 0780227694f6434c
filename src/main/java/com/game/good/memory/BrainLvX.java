/*
 * Card memory for a computer player in a memory game: it remembers faces it has seen and forgets
 * them at random. memoryOpen records a card each time one is turned. Once the engine reports the
 * opening finished, every remembered card ages one turn and rolls for forgetting. memoryMove
 * erases a pair once it is taken. check picks the index to turn: known matches first, with a
 * chance of confusing a neighbour, and otherwise a random pool chosen by forgetRate. initGame must
 * run first to size memory and data to the board.
 */
package com.game.good.memory;

import java.util.Random;

// 物覚えがいいけどたまに忘れる人
public class BrainLvX implements Brain{

    /**
     * Random rolls fall in 0..999, so forgetRate acts in thousandths per squared elapsed turn.
     */
    public static final int MAX_FORGET_RATE = 1000;   // 忘れる確率の最大値
	/**
	 * Multiplied by the square of the elapsed turns (capped at 10) to form the forget threshold;
	 * it also selects the fallback pool in check.
	 */
	float forgetRate;   // 忘れる確率
	Card[] memory;   // 記憶しているカード
	/**
	 * Turns each remembered card has been held; only non-null memory slots are aged.
	 */
	int data[];   // 物をカード取った後の経過ターン
    Main main;   // メイン処理クラス

    //---------------------------------------------------------------------
    // 設定
    //---------------------------------------------------------------------
    public BrainLvX(Main main, float forgetRate){
        // Arrays are not created here; initGame must run before check, memoryOpen or memoryMove.
        this.main = main;
        // 忘れる確率のセット
        this.forgetRate = forgetRate;
    }

    //---------------------------------------------------------------------
    // ゲーム開始準備
    //---------------------------------------------------------------------
	@Override
	public void initGame(){
        // Both arrays are sized by the net card number so their indices match board positions;
        // every slot starts unknown at 0 turns.
        int cardNumberNet;

        // ネット上のカードの数を取得
        cardNumberNet = main.settings.getNetCardNumber();

        // 人格の記憶カードを初期化
        memory = new Card[cardNumberNet];
        for(int i = 0; i < memory.length; ++i){
            memory[i] = null;
        }

        // データ初期化
        data = new int[cardNumberNet];
        for(int i = 0; i < data.length; ++i){
            data[i] = 0;
        }
	}

    //---------------------------------------------------------------------
    // 確認
    //---------------------------------------------------------------------
	@Override
	public int check(){
	    // checkArray starts all false. A non-zero count from setCheckMatching means a known match
	    // exists, and it is preferred. Otherwise the pool depends on forgetRate against
	    // BrainManager's two thresholds: remembered cards, then unremembered cards, then every
	    // card on the table.
	    boolean[] checkArray;
	    int num;

		// 縛りがない時の一致カードと間違ったカードを確認
        checkArray = new boolean[main.settings.getNetCardNumber()];
        setCheckMatching(checkArray);
        num = countCheckNumber(checkArray);

        // 一致カードがなければ記憶するかしないかのカードを確認
        if(num == 0){
            if(forgetRate <= BrainManager.CHECK_RATE2){
                // 忘れる確率が6以下なら記憶しているカード全て
                setCheck2(checkArray);
            }else if(forgetRate <= BrainManager.CHECK_RATE1){
                // 忘れる確率が6より大きく400以下の場合記憶していないカード全て
                setCheck1(checkArray);
            }else{
                // 忘れる確率が400より大きいなら全カード
                setCheckAll(checkArray);
            }
        }

        // ランダムで縛り位置情報を取得
		return getCheckIndex(checkArray);
	}

    //---------------------------------------------------------------------
    // メモリーゲーム次の分かっているカードを確認
    // @param checkArray boolean[] 確認したカード
    //---------------------------------------------------------------------
    void setCheckMatching(boolean[] checkArray){
        // With no card open, every remembered card that has a remembered partner is marked, so
        // either half of a known pair can be picked. With one card open, its face is read from the
        // table. Every other remembered index that matches it is marked, plus any neighbours
        // setMistake adds.
        Card card;
        CardLayout cl;
        CardTable ct;
        int indexOpen1;

        // 1枚目にカードを開いたかどうか
        cl = main.engine.getCardLayout();
        ct = cl.getTable();
        indexOpen1 = main.engine.getIndexOpen1();
        if(indexOpen1 == GameEngine.INDEX_NONE){
            // 1枚もカードを開いてない時
            for(int j = 0; j < memory.length; ++j){
                checkArray[j] = false;
                if(memory[j] != null){
                    for(int i = 0; i < memory.length; ++i){
                        if(checkMatching(memory[j], j, i)){
                            // 一致するカードがある場合
                            checkArray[j] = true;
                        }
                    }
                }
            }
        }else{
            // 既に1枚カードを開いている時
            // 1枚目のカードを取得
            card = ct.getCardByIndex(indexOpen1);
            for(int i = 0; i < memory.length; ++i){
                if(checkMatching(card, indexOpen1, i)){
                    // 一致するカードがある場合
                    checkArray[i] = true;
                    // 確率に応じて隣のカードを一緒に開けるかもしれないミス
                    setMistake(checkArray, indexOpen1, i);
                }
            }
        }
	}

    //---------------------------------------------------------------------
    // 勘違い
    // @param checkArray boolean[] 確認したカード
    // @param indexOpen1 int 先にめくったカード位置情報
    // @param indexAsCard int その横のカード位置情報
    //---------------------------------------------------------------------
	void setMistake(boolean[] checkArray, int indexOpen1, int indexAsCard){
	    // Scans the eight grid cells around the matching card. Each remembered neighbour is added
	    // with the same age-based chance used for forgetting, so a neighbour held longer is more
	    // likely to be turned by mistake. The bounds check drops indices outside checkArray,
	    // including negative ones.
	    int index;

        // 一致と同じカードからはミスしないようにする
        if(indexAsCard == indexOpen1){
            return;
        }

        // カードテーブルなどの取得
        CardLayout cl = main.engine.getCardLayout();
        CardTable ct = cl.getTable();

        // "indexAsCard"のカードのX位置とY位置を取得
        int cardX = ct.getXFromIndex(indexAsCard);
        int cardY = ct.getYFromIndex(indexAsCard);

        // "indexAsCard"に対する隣のカードが場にあり、記憶しているカードがある場合
        for(int i = -1; i <= 1; ++i){
            for(int j = -1; j <= 1; ++j){
                if(!(i == 0 && j == 0)){
                    index = ct.getIndex(cardX + i, cardY + j);
                    if(index >= 0 && index < checkArray.length)
                        if(memory[index] != null){
                            // 忘れる確率の確認
                            if(checkForgetRate(index)){
                                // 確率に当たれば縛り位置とする
                                checkArray[index] = true;
                            }
                        }
                }
            }
        }
    }

    //---------------------------------------------------------------------
    // 分かっているカードと一致するカードを確認
    // @param card Card 縛られているカード
    // @param indexOpen1 int 先にめくったカード位置情報
    // @param indexMemory int チェックするカードの位置情報
    // @return boolean 一致カードがあるかどうか
    //---------------------------------------------------------------------
	boolean checkMatching(Card card, int indexOpen1, int indexMemory){
	    // Skips the open card's own slot and forgotten slots; the pair test itself is delegated to
	    // the engine.
	    boolean ret;

	    ret = false;

        // 先にめくるカードと対象カードが同じなら対象としない
        if(indexMemory == indexOpen1){
            return ret;
        }

        // 対象カードの記憶がなければ対象としない
        if(memory[indexMemory] == null){
            return ret;
        }

        // 一致確認
        if(main.engine.checkMatching(card, memory[indexMemory])){
            // カードが一致すれば縛り位置とする
            ret = true;
        }

        return ret;
	}

    //---------------------------------------------------------------------
    // 完全ランダムで処理再現
    // @param checkArray boolean[] 確認したカード
    //---------------------------------------------------------------------
	void setCheckAll(boolean[] checkArray){
        // Marks every card still on the table except the one already open.
        CardLayout cl;
        CardTable ct;
        int indexOpen1;

        cl = main.engine.getCardLayout();
        ct = cl.getTable();
        // 1枚目にカードを開いたかどうか
        indexOpen1 = main.engine.getIndexOpen1();
        for(int i = 0; i < checkArray.length; ++i){
            if(ct.getCardByIndex(i) == null){
                // カードが存在しない
                checkArray[i] = false;
            }else if(i == indexOpen1){
                // 一枚目と同じ
                checkArray[i] = false;
            }else{
                // 条件範囲に入る
                checkArray[i] = true;
            }
        }
    }

    //---------------------------------------------------------------------
    // ひとつも分かっているカードがない時の処理再現１
    // カードがテーブル上に存在し、未だ記憶していないカードからランダムで選ぶ
    // @param checkArray boolean[] 確認したカード
    //---------------------------------------------------------------------
	void setCheck1(boolean[] checkArray){
        // Marks unremembered cards still on the table other than the open one, and falls back to
        // setCheckAll when none remain.
        CardLayout cl;
        CardTable ct;
        int indexOpen1;

        cl = main.engine.getCardLayout();
        ct = cl.getTable();
        // 1枚目にカードを開いたかどうか
        indexOpen1 = main.engine.getIndexOpen1();
        // カードがテーブル上に存在し、未だ記憶していないカードを対象とする
        for(int i = 0; i < checkArray.length; ++i){
            if(ct.getCardByIndex(i) != null
                    && i != indexOpen1 && memory[i] == null){
                // 対象
                checkArray[i] = true;
            }else{
                // 除外
                checkArray[i] = false;
            }
        }
        // 縛り範囲が決まったか確認
        if(countCheckNumber(checkArray) == 0){
            // 対象が存在しなければ全カードから対象とする
            setCheckAll(checkArray);
        }
	}

    //---------------------------------------------------------------------
    // ひとつも分かっているカードがない時の処理再現２
    // カードがテーブル上に存在し、既に記憶しているカードからランダムで選ぶ
    // @param checkArray boolean[] 確認したカード
    //---------------------------------------------------------------------
    void setCheck2(boolean[] checkArray){
        // Marks remembered cards still on the table, excluding the open card when one is open, and
        // falls back to setCheckAll when none qualify.
        CardLayout cl;
        CardTable ct;
        int indexOpen1;

        cl = main.engine.getCardLayout();
        ct = cl.getTable();
        // 1枚目にカードを開いたかどうか
        indexOpen1 = main.engine.getIndexOpen1();
        // １枚もカードが開かれていない時
        if(indexOpen1 == GameEngine.INDEX_NONE){
            // 既に記憶しているカードを対象とする
            for(int i = 0; i < checkArray.length; ++i){
                if(ct.getCardByIndex(i) != null
                        && memory[i] != null){
                    // 対象
                    checkArray[i] = true;
                }else{
                    // 除外
                    checkArray[i] = false;
                }
            }
        }else{
            // 既に1枚のカードが開かれている時
            // 自分以外の既に記憶しているカードを対象とする
            for(int i = 0; i < checkArray.length; ++i){
                if(ct.getCardByIndex(i) != null
                        && i != indexOpen1 && memory[i] != null){
                    // 対象
                    checkArray[i] = true;
                }else{
                    // 除外
                    checkArray[i] = false;
                }
            }
        }
        // 縛り範囲が決まったか確認
        if(countCheckNumber(checkArray) == 0){
            // 既に記憶しているカードがなければ全カードから対象とする
            setCheckAll(checkArray);
        }
    }

    //---------------------------------------------------------------------
    // 縛りが決まっている場合一つ取得（その中でランダムに取得）
    // @param checkArray boolean[] 確認したカード
    //---------------------------------------------------------------------
    int getCheckIndex(boolean[] checkArray){
        // Makes a uniform choice among marked entries. rd is a rank, and the loop returns the
        // index of the rd-th true entry: marks at 2, 5 and 7 with rd 1 return 5. At least one
        // entry must be marked, because Random.nextInt rejects a bound of 0.
        int n;
        int rd;
        int ret;
        int count;

        // 縛り数を取得
        n = countCheckNumber(checkArray);

        // ランダムを生成
        Random rand = new Random();
        rd = rand.nextInt(n);

        // ランダム位置の縛りを取得
        count = 0;
        ret = -1;
        for(int i = 0; i < checkArray.length; ++i){
            if(checkArray[i]){
                if(rd == count){
                    ret = i;
                    break;
                }
                ++count;
            }
        }

        return ret;
    }

    //---------------------------------------------------------------------
    // 縛りの数を取得
    // @param checkArray boolean[] 確認したカード
    //---------------------------------------------------------------------
    int countCheckNumber(boolean[] checkArray){
        int count = 0;

        for(int i = 0; i < checkArray.length; ++i){
            if(checkArray[i]){
                // チェックに入っているならカウントに追加する
                ++count;
            }
        }

        return count;
    }

    //---------------------------------------------------------------------
    // カードをめくる時の処理
    // 各カードの位置情報
    //---------------------------------------------------------------------
    @Override
    public void memoryOpen(int index){
        // Records the face and resets its age. At the end of the opening, countData ages
        // remembered cards before forget rolls, so a card just opened already counts 1 turn on its
        // first roll: with forgetRate 5 that is a 5 in 1000 chance.
        CardLayout cl;
        CardTable ct;

        // カードテーブルを取得
        cl = main.engine.getCardLayout();
        ct = cl.getTable();

        // 記憶
        memory[index] = ct.getCardByIndex(index);

        // カードが取られた後の経過ターンをリセット
        data[index] = 0;

        // カードをめくり終わった場合
        if(main.engine.checkOpen()){
            // 経過ターンをカウントさせる
            countData();

            // 忘れる確率に応じてカードを消す
            forget();
        }
    }

    //---------------------------------------------------------------------
    // ペアのカードを取った場合、両方のカードの記憶を消す
    //---------------------------------------------------------------------
    @Override
    public void memoryMove(){
        // Both opened indices are cleared, so taken cards leave the matching search and the
        // remembered pool.
        int index;
        int[] indexOpen;

        // めくっていたカード２枚の位置情報を取得
        indexOpen = main.engine.getIndexOpen();

        for(int i = 0; i < indexOpen.length; ++i){
            index = indexOpen[i];
            // 該当のカード記憶を消す
            memory[index] = null;
            // カードが取られた後の経過ターンをリセット
            data[index] = 0;
        }
    }

    //---------------------------------------------------------------------
    // カードが取られた後の経過ターンをカウントさせる
    //---------------------------------------------------------------------
    void countData(){
        // 各カードの取られた後の経過ターンをカウントさせる
        for(int i = 0; i < data.length; ++i){
            // 記憶しているカードのみ
            if(memory[i] != null){
                // 経過ターンを１ずつ足す
                ++data[i];
            }
        }
    }

    //---------------------------------------------------------------------
    // 忘れる確率に応じてカードの記憶を消す
    //---------------------------------------------------------------------
    void forget(){
        // Each remembered card rolls independently; a forgotten slot returns to 0 turns.
        for(int i = 0; i < memory.length; ++i){
            // 忘れる確率とカードが取られた後の経過ターンをもとに確率計算する
            if(memory[i] != null){
                if(checkForgetRate(i)){
                    // 忘れる
                    memory[i] = null;
                    // カードが取られた後の経過ターンをリセット
                    data[i] = 0;
                }
            }
        }
    }

    //---------------------------------------------------------------------
    // 忘れる確率に応じて忘れるかを判断
    //---------------------------------------------------------------------
    boolean checkForgetRate(int index){
        // The threshold is min(age, 10) squared times forgetRate, truncated and compared with a
        // roll in 0..999. With forgetRate 2 and age 3: 9 * 2 = 18, a 1.8 percent chance. Age 0
        // never succeeds, and at age 10 or more any forgetRate of at least 10 always succeeds.
        float ret;
        int rate;
        int rand;

        // 確率再計算（カードが取られた後の経過ターンが10を超えるなら取られた後の経過ターンを10として計算する）
        if(data[index] <= 10){
            rate = data[index];
        }else{
            rate = 10;
        }
        ret = rate * rate * forgetRate;

        // ランダム取得
        Random rnd = new Random();
        rand = rnd.nextInt(MAX_FORGET_RATE);

        return rand < (int)ret;
    }

}
