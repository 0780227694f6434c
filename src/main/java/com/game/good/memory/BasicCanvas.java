/*
 * A transparent SurfaceView base that maps a fixed logical layout onto the physical screen.
 * setSize takes the screen size and lets setRate choose the orientation, a resolution tier (25, 50
 * or 100 percent of the default base size) and one uniform scale. It then centres the scaled
 * layout by computing startPosX/startPosY. The drawing helpers combine that start position, the
 * slide offsets diffX/diffY, the effect offsets addX/addY and margins (scaled by ratioX/ratioY or
 * not) before giving a DrawBitmap its position and asking it to draw. Subclasses decide through
 * checkStretchPosition whether the extra whole-screen offsets apply.
 */
package com.game.good.memory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceView;

public abstract class BasicCanvas extends SurfaceView{

    final static int ORIENTATION_PORTRAIT = 1;   // 縦向き
    final static int ORIENTATION_LANDSCAPE = 2;   // 横向き
    /**
     * Resolution tiers; getRate maps them to 0.25, 0.5 and 1.
     */
    final static int SIZE_25 = 0;   // 25%サイズ
    final static int SIZE_50 = 1;   // 50%サイズ
    final static int SIZE_100 = 2;   // 100%サイズ

    /**
     * Logical layout sizes at the 100 percent tier, before any button strip height is added.
     */
    final static int DEFAULT_BASE_WIDTH_P = 1200;   // デフォルトの基準幅（縦向き）
    final static int DEFAULT_BASE_HEIGHT_P = 1624;   // デフォルトの基準高さ（縦向き）
    final static int DEFAULT_BASE_WIDTH_L = 1920;   // デフォルトの基準幅（横向き）
    final static int DEFAULT_BASE_HEIGHT_L = 900;   // デフォルトの基準高さ（横向き）

    /**
     * Physical canvas size in pixels as passed to setSize; checkRate reads these fields, so they
     * must be set before setRate runs.
     */
    int width;   // 幅
    int height;   // 高さ

    /**
     * Logical layout size for the chosen tier, as set by setBaseLength.
     */
    int baseWidth;   // 基準幅
    int baseHeight;   // 基準高さ

    int startPosX;   // キャンバス左上のX座標（物理画面の左上を0とした場合）
    int startPosY;   // キャンバス左上のY座標（物理画面の左上を0とした場合）

    int size;   // グラフィックスのサイズ
    int orientation;   // 画面の向き
    /**
     * Scale from logical to physical pixels; setRate always gives X and Y the same value.
     */
    float ratioX;   // Xの倍率
    float ratioY;   // Yの倍率

    /**
     * Reset to zero by each setSize.
     */
    int diffX;   // 画面スライドによるX座標中心からの差分
    int diffY;   // 画面スライドによるY座標中心からの差分

    /**
     * Added in getStartPosX/Y, so it shifts every drawing helper and every getDiffPos* result.
     */
    int addX;   // 演出用X座標
    int addY;   // 演出用Y座標

	Context context;

	//---------------------------------------------------------------------
	// 初期化処理
	//---------------------------------------------------------------------
    public BasicCanvas(Context context){
        super(context);
		// Kept for reading the button-height resources in getDefaultBaseHeight.
		this.context = context;

        // 背景色を透明
        setBackgroundColor(Color.TRANSPARENT);
    }

    //---------------------------------------------------------------------
    // サイズの種類から倍率取得
    //---------------------------------------------------------------------
    public float getRate(){
        // Scale factor of the current tier, not the screen scale held in ratioX/ratioY.
        return getRate(size);
    }

    //---------------------------------------------------------------------
    // サイズの設定
    //---------------------------------------------------------------------
    public void setSize(int width, int height, int displayMode, int addButton){
        // width/height are assigned before setRate because checkRate divides by these fields, not
        // by setRate's parameters. Next, tmpHeight1 is the logical height stretched to the full
        // width and tmpWidth2 the logical width stretched to the full height. Whichever overflows
        // shows which axis has spare room, and half of that room becomes the margin. Example: a
        // 1920x1080 screen with a 1920x900 layout gives tmpHeight1 900 < 1080, so startPosY =
        // (1080 - 900) / 2 = 90 and startPosX = 0.
        this.width = width;
        this.height = height;

        // 倍率と基本サイズを設定
        setRate(width, height, displayMode, addButton);

        // 倍率に応じてキャンバスの左上座標を設定
        float tmpWidth1 = width;
        float tmpHeight1 = baseHeight * tmpWidth1 / baseWidth;
        float tmpWidth2 = baseWidth * (float)height / baseHeight;
        float tmpHeight2 = height;
        if(tmpHeight1 > tmpHeight2){
            // キャンバスは横に余る時
            startPosX = (int)((tmpWidth1 - tmpWidth2) / 2);
            startPosY = 0;
        }else if(tmpHeight1 < tmpHeight2){
            // キャンバスは縦に余る時
            startPosX = 0;
            startPosY = (int)((tmpHeight2 - tmpHeight1) / 2);
        }else{
            // キャンバスが画面左上に一致した時
            startPosX = 0;
            startPosY = 0;
        }

        // 設定し直し時に移動量をクリア
        diffX = 0;
        diffY = 0;
    }

    //---------------------------------------------------------------------
    // 倍率の設定
    //---------------------------------------------------------------------
    void setRate(int width, int height, int displayMode, int addButton){
        // Orientation is portrait only when width < height, so a square screen counts as
        // landscape. Each tier's checkRate value is the scale that fits that tier's layout inside
        // the screen. The parameters width and height shadow the fields, and only the fields reach
        // checkRate.
        float tmpRatio1;
        int tmpWidth, tmpHeight;
        float[] ratio = new float[3];
        float ret = -1;   // 設定後の比較結果
        float ratioSet = -1;   // 設定された倍率
        int sizeSet = -1;   // 設定されたサイズ
        boolean isDiff;

        // 画面の向きを設定
        if(width < height){
            // 縦の方が大きい時
            orientation = ORIENTATION_PORTRAIT;
        }else{
            // 横の方が大きい時
            orientation = ORIENTATION_LANDSCAPE;
        }

        // 基準となるサイズを取得
        tmpWidth = getDefaultBaseWidth(orientation, displayMode, addButton);
        tmpHeight = getDefaultBaseHeight(orientation, displayMode, addButton);

        // 倍率が等しいか確認
        // 25%サイズ
        ratio[0] = checkRate(tmpWidth, tmpHeight, SIZE_25);

        // 50%サイズ
        ratio[1] = checkRate(tmpWidth, tmpHeight, SIZE_50);

        // 100%サイズ
        ratio[2] = checkRate(tmpWidth, tmpHeight, SIZE_100);

        // Only scales of 1 or less qualify (tmpRatio1 >= 0), and the tier closest to 1 is kept, so
        // the layout is shrunk as little as possible. A strictly smaller gap is needed to replace
        // the kept tier, so on a tie the earlier, smaller tier stays. Example, landscape 960x540
        // without buttons: 25% (480x225) needs 2 and is skipped, 50% (960x450) needs 1 with gap 0,
        // and 100% needs 0.5 with gap 0.5. SIZE_50 is chosen with scale 1.
        for(int i = 0; i < 3; ++i){
            tmpRatio1 = 1 - ratio[i];
            if(tmpRatio1 >= 0){
                // 物理画面サイズより基準サイズが大きい場合
                isDiff = false;
                if(ret < 0){
                    isDiff = true;
                }else{
                    if(ret > tmpRatio1){
                        isDiff = true;
                    }
                }
                if(isDiff){
                    ret = tmpRatio1;
                    switch(i){
                        case 0:
                            sizeSet = SIZE_25;
                            ratioSet = ratio[i];
                            break;
                        case 1:
                            sizeSet = SIZE_50;
                            ratioSet = ratio[i];
                            break;
                        case 2:
                            sizeSet = SIZE_100;
                            ratioSet = ratio[i];
                            break;
                    }
                }
            }
        }
        // Reached when every tier needs a scale above 1, that is, the screen is larger than even
        // the full-size layout; the layout is then enlarged.
        if(ret < 0){
            // 全ての倍率で基準サイズの方が物理画面より大きい場合
            sizeSet = SIZE_100;
            ratioSet = ratio[2];
        }

        size = sizeSet;

        // 倍率を元に基本サイズを設定
        setBaseLength(size, orientation, displayMode, addButton);

        ratioX = ratioSet;
        ratioY = ratioSet;
    }

    //---------------------------------------------------------------------
    // 基本ベースサイズ
    //---------------------------------------------------------------------
    void setBaseLength(int baseSize, int orientation, int displayMode, int addButton){
        // Uses the same round-half-up as checkRate, so baseWidth/baseHeight equal the tier size
        // whose scale was chosen: 1920x900 at 50% gives 960x450.
        int tmpWidth, tmpHeight;

        // 基準となるサイズを取得
        tmpWidth = getDefaultBaseWidth(orientation, displayMode, addButton);
        tmpHeight = getDefaultBaseHeight(orientation, displayMode, addButton);

        // 倍率により基準サイズを設定
        if(baseSize == SIZE_100){
            // 100%なら置き換えるのみ
            baseWidth = tmpWidth;
            baseHeight = tmpHeight;
        }else{
            // 低解像度なら倍率を掛ける
            float rate = getRate(baseSize);
            baseWidth = (int)(tmpWidth * rate + 0.5f);
            baseHeight = (int)(tmpHeight * rate + 0.5f);
        }
    }

    //---------------------------------------------------------------------
    // サイズが適合しているかチェック
    //---------------------------------------------------------------------
    float checkRate(int tmpWidth, int tmpHeight, int checkSize){
        // Returns the smaller of the two axis scales so the whole layout fits on screen.
        // width/tmpBaseWidth is float division because the divisor is a float. Example: 1920x1080
        // against 1920x900 gives min(1.0, 1.2) = 1.0.
        float ret, tmpBaseWidth, tmpBaseHeight;

        // キャンバスのサイズ
        if(checkSize == SIZE_100){
            tmpBaseWidth = tmpWidth;
            tmpBaseHeight = tmpHeight;
        }else{
            // 低解像度なら倍率を掛ける
            float rate = getRate(checkSize);
            tmpBaseWidth = (int)(tmpWidth * rate + 0.5f);
            tmpBaseHeight = (int)(tmpHeight * rate + 0.5f);
        }

        // 倍率をチェック
        float tmpRatioX = width / tmpBaseWidth;
        float tmpRatioY = height / tmpBaseHeight;
        if(tmpRatioX > tmpRatioY){
            // 幅の方が大きい
            ret = tmpRatioY;
        }else{
            // 高さの方が大きい
            ret = tmpRatioX;
        }

        return ret;
    }

    //---------------------------------------------------------------------
    // 縦サイズを取得
    //---------------------------------------------------------------------
    int getDefaultBaseHeight(int orientation, int displayMode, int addButton){
        // The button strip height is read from integer resources and added in either orientation
        // unless displayMode equals GameSettings.BUTTON_POSITION_DISABLE. An addButton other than
        // small or large adds nothing, and an unrecognised orientation starts from 0.
        int ret = 0;
        if(orientation == ORIENTATION_PORTRAIT){
            // 縦向きの場合
            ret = DEFAULT_BASE_HEIGHT_P;
        }else if(orientation == ORIENTATION_LANDSCAPE){
            // 横向きの場合
            ret = DEFAULT_BASE_HEIGHT_L;
        }
        if(displayMode != GameSettings.BUTTON_POSITION_DISABLE){
            // 表示モードが3でなければ下に表示するボタンの高さを追加
            int plusHeight;
            if(addButton == GameSettings.BUTTON_SIZE_SMALL){
                plusHeight = context.getResources().getInteger(R.integer.button_height_small);
            }else if(addButton == GameSettings.BUTTON_SIZE_LARGE){
                plusHeight = context.getResources().getInteger(R.integer.button_height_large);
            }else{
                // 追加ボタンがない場合は追加しない
                plusHeight = 0;
            }
            ret += plusHeight;
        }
        return ret;
    }

    //---------------------------------------------------------------------
    // 各ゲッター
    //---------------------------------------------------------------------
    public float getRatioX(){
        return ratioX;
    }

    public float getRatioY(){
        return ratioY;
    }

    public int getSize(){
        return size;
    }

    public int getOrientation(){
        return orientation;
    }

    public int getStartPosX(){
        return startPosX + addX;
    }

    public int getStartPosY(){
        return startPosY + addY;
    }

    public int getCanvasHeight(){
        return height;
    }

    public int getCanvasWidth(){
        return width;
    }

    public int getBaseHeight(){
        return baseHeight;
    }

    public int getBaseWidth(){
        return baseWidth;
    }

    public void setAddX(int addX){
        this.addX = addX;
    }

    public int getAddX(){
        return addX;
    }

    public void setAddY(int addY){
        this.addY = addY;
    }

    public int getAddY(){
        return addY;
    }

    public void setDiffX(int x){
        this.diffX = x;
    }

    public int getDiffX(){
        return diffX;
    }

    public void setDiffY(int y){
        this.diffY = y;
    }

    public int getDiffY(){
        return diffY;
    }

    public int getStartPosXPlusDiffX(){
        // Origin handed to DrawBitmap by every helper that includes the start position: centring
        // margin plus effect offset plus slide offset.
        return getStartPosX() + diffX;
    }

    public int getStartPosYPlusDiffY(){
        return getStartPosY() + diffY;
    }

    //---------------------------------------------------------------------
    // 移動量と開始位置と画面全体に対する倍率から描画位置を算出
    //---------------------------------------------------------------------
    public int getDiffPosX(float sizeX){
        // Zero unless the subclass's checkStretchPosition asks for alignment. Otherwise it is the
        // on-screen start offset times sizeX, divided by ratioX to express it in logical units.
        int ret;
        if(!checkStretchPosition()){
            // 位置合わせが不要な時は0
            ret = 0;
        }else{
            ret = (int)(getStartPosX() * sizeX / ratioX);
        }
        return ret;
    }
    /**
     * Same offset kept in screen pixels, without dividing by ratioX.
     */
    public int getDiffPosXWithoutRatio(float sizeX){
        int ret;
        if(!checkStretchPosition()){
            // 位置合わせが不要な時は0
            ret = 0;
        }else{
            ret = (int)(getStartPosX() * sizeX);
        }
        return ret;
    }
    /**
     * Logical-unit vertical offset: startPosY 90 with sizeY 1 and ratioY 0.5 gives 180.
     */
    public int getDiffPosY(float sizeY){
        int ret;
        if(!checkStretchPosition()){
            // 位置合わせが不要な時は0
            ret = 0;
        }else{
            ret = (int)(getStartPosY() * sizeY / ratioY);
        }
        return ret;
    }
    /**
     * Screen-pixel vertical offset: startPosY 90 with sizeY 0.5 gives 45.
     */
    public int getDiffPosYWithoutRatio(float sizeY){
        int ret;
        if(!checkStretchPosition()){
            // 位置合わせが不要な時は0
            ret = 0;
        }else{
            ret = (int)(getStartPosY() * sizeY);
        }
        return ret;
    }

    //---------------------------------------------------------------------
    // ビットマップの描画座標設定
    //---------------------------------------------------------------------
    public void setPosition(DrawBitmap bitmap, int bmarginX, int bmarginY){
        // Margins are logical coordinates converted with the uniform scale and truncated, e.g. 100
        // at ratio 0.5 becomes 50.
        int marginX = (int)(bmarginX * ratioX);
        int marginY = (int)(bmarginY * ratioY);
        bitmap.setPosition(getStartPosXPlusDiffX(), getStartPosYPlusDiffY(), marginX, marginY);
    }

    //---------------------------------------------------------------------
    // ビットマップの描画
    //---------------------------------------------------------------------
    public void drawBitmap(Canvas canvas, DrawBitmap bitmap, int bmarginX, int bmarginY){
        // Positions first so the draw uses this call's margins.
        setPosition(bitmap, bmarginX, bmarginY);
        bitmap.drawBitmap(canvas);
    }

    //---------------------------------------------------------------------
    // ビットマップの描画座標設定（画面全体に対する倍率付き）
    //---------------------------------------------------------------------
    public void setPosition(DrawBitmap bitmap, int bmarginX, int bmarginY, float sizeX, float sizeY){
        // The whole-screen alignment offset is added after the margin is scaled, so the offset
        // itself is not multiplied by ratioX/ratioY.
        int marginX = (int)( bmarginX * ratioX ) + getDiffPosXWithoutRatio(sizeX);
        int marginY = (int)( bmarginY * ratioY ) + getDiffPosYWithoutRatio(sizeY);
        bitmap.setPosition(getStartPosXPlusDiffX(), getStartPosYPlusDiffY(), marginX, marginY);
    }

    //---------------------------------------------------------------------
    // ビットマップの描画（画面全体に対する倍率付き）
    //---------------------------------------------------------------------
    public void drawBitmap(Canvas canvas, DrawBitmap bitmap, int bmarginX, int bmarginY, float sizeX, float sizeY){
        // Builds the same margins as the five-argument setPosition and passes them through
        // setPositionWithoutRatio so they are not scaled a second time.
        int marginX = (int)( bmarginX * ratioX ) + getDiffPosXWithoutRatio(sizeX);
        int marginY = (int)( bmarginY * ratioY ) + getDiffPosYWithoutRatio(sizeY);
        setPositionWithoutRatio(bitmap, marginX, marginY);
        bitmap.drawBitmap(canvas);
    }

    //---------------------------------------------------------------------
    // ビットマップの描画座標設定（倍率なし）
    //---------------------------------------------------------------------
    public void setPositionWithoutRatio(DrawBitmap bitmap, int bmarginX, int bmarginY){
        // Margins are taken as screen pixels, unscaled, on top of the start, effect and slide
        // origin.
        bitmap.setPosition(getStartPosXPlusDiffX(), getStartPosYPlusDiffY(), bmarginX, bmarginY);
    }

    //---------------------------------------------------------------------
    // ビットマップの描画（倍率なし）
    //---------------------------------------------------------------------
    public void drawBitmapWithoutRatio(Canvas canvas, DrawBitmap bitmap, int bmarginX, int bmarginY){
        setPositionWithoutRatio(bitmap, bmarginX, bmarginY);
        bitmap.drawBitmap(canvas);
    }

    //---------------------------------------------------------------------
    // ビットマップの描画座標設定（倍率なし、画面全体に対する倍率付き）
    //---------------------------------------------------------------------
    public void setPositionWithoutRatio(DrawBitmap bitmap, int bmarginX, int bmarginY, float sizeX, float sizeY){
        // Raw pixel margins plus the screen-pixel alignment offset.
        int marginX = bmarginX + getDiffPosXWithoutRatio(sizeX);
        int marginY = bmarginY + getDiffPosYWithoutRatio(sizeY);
        bitmap.setPosition(getStartPosXPlusDiffX(), getStartPosYPlusDiffY(), marginX, marginY);
    }

    //---------------------------------------------------------------------
    // ビットマップの描画（倍率なし、画面全体に対する倍率付き）
    //---------------------------------------------------------------------
    public void drawBitmapWithoutRatio(Canvas canvas, DrawBitmap bitmap, int bmarginX, int bmarginY, float sizeX, float sizeY){
        int marginX = bmarginX + getDiffPosXWithoutRatio(sizeX);
        int marginY = bmarginY + getDiffPosYWithoutRatio(sizeY);
        setPositionWithoutRatio(bitmap, marginX, marginY);
        bitmap.drawBitmap(canvas);
    }

    //---------------------------------------------------------------------
    // ビットマップの描画座標設定（開始位置を入れない場合）
    //---------------------------------------------------------------------
    public void setPositionWithoutStart(DrawBitmap bitmap, int bmarginX, int bmarginY){
        // Origin 0,0 ignores the start, effect and slide offsets, so the margins act as absolute
        // screen positions.
        bitmap.setPosition(0, 0, bmarginX, bmarginY);
    }

    //---------------------------------------------------------------------
    // ビットマップの描画（開始位置を入れない場合）
    //---------------------------------------------------------------------
    public void drawBitmapWithoutStart(Canvas canvas, DrawBitmap bitmap, int bmarginX, int bmarginY){
        setPositionWithoutStart(bitmap, bmarginX, bmarginY);
        bitmap.drawBitmap(canvas);
    }

    //---------------------------------------------------------------------
    // ビットマップのリサイズ描画
    //---------------------------------------------------------------------
    public void drawBitmapResize(Canvas canvas, DrawBitmap bitmap, int bmarginX, int bmarginY, float sizeX, float sizeY){
        // Passes false and 0.0f for the rotation arguments that the eight-argument overload
        // exposes.
        setPosition(bitmap, bmarginX, bmarginY);
        bitmap.drawBitmapResize(canvas, sizeX, sizeY, false, 0.0f);
    }

    //---------------------------------------------------------------------
    // ビットマップのリサイズ描画（倍率なし）
    //---------------------------------------------------------------------
    public void drawBitmapResizeWithoutRatio(Canvas canvas, DrawBitmap bitmap, int bmarginX, int bmarginY, float sizeX, float sizeY){
        setPositionWithoutRatio(bitmap, bmarginX, bmarginY);
        bitmap.drawBitmapResize(canvas, sizeX, sizeY, false, 0.0f);
    }

    //---------------------------------------------------------------------
    // ビットマップのリサイズ回転描画
    //---------------------------------------------------------------------
    public void drawBitmapResize(Canvas canvas, DrawBitmap bitmap, int bmarginX, int bmarginY, float sizeX, float sizeY, boolean isRotate, float rate){
        setPosition(bitmap, bmarginX, bmarginY);
        bitmap.drawBitmapResize(canvas, sizeX, sizeY, isRotate, rate);
    }

    //---------------------------------------------------------------------
    // ビットマップのリサイズ回転描画（倍率なし）
    //---------------------------------------------------------------------
    public void drawBitmapResizeWithoutRatio(Canvas canvas, DrawBitmap bitmap, int bmarginX, int bmarginY, float sizeX, float sizeY, boolean isRotate, float rate){
        setPositionWithoutRatio(bitmap, bmarginX, bmarginY);
        bitmap.drawBitmapResize(canvas, sizeX, sizeY, isRotate, rate);
    }

    //---------------------------------------------------------------------
    // ビットマップの回転描画
    //---------------------------------------------------------------------
    public void drawBitmapRotate(Canvas canvas, DrawBitmap bitmap, int bmarginX, int bmarginY, float degrees){
        setPosition(bitmap, bmarginX, bmarginY);
        bitmap.drawBitmapRotate(canvas, degrees);
    }

    //---------------------------------------------------------------------
    // ビットマップの回転描画（倍率なし）
    //---------------------------------------------------------------------
    public void drawBitmapRotateWithoutRatio(Canvas canvas, DrawBitmap bitmap, int bmarginX, int bmarginY, float degrees){
        setPositionWithoutRatio(bitmap, bmarginX, bmarginY);
        bitmap.drawBitmapRotate(canvas, degrees);
    }

    //---------------------------------------------------------------------
    // 中央の位置を取得(整数型)
    //---------------------------------------------------------------------
    public int getCenterPos(int width, int size){
        // The parameters width and size shadow the fields of the same names; here they are an item
        // width in screen pixels and an item count. The result is the left margin that centres
        // them in the scaled layout width: baseWidth 960, ratioX 1 and three 100-pixel items give
        // (960 - 300) / 2 = 330.
        return (int)(((int)(baseWidth * ratioX) - width * size) / 2f);
    }

    //---------------------------------------------------------------------
    // 中央の位置を取得(整数型)
    //---------------------------------------------------------------------
    public int getMiddlePos(int upStartPosY, int downStartPosY, int dimension, int size){
        // Vertical counterpart between two logical Y positions. A span of 500 - 100 at ratioY 0.5
        // is 200 pixels, so two 40-pixel items start (200 - 80) / 2 = 60 below upStartPosY.
        return (int)(((int)((downStartPosY - upStartPosY) * ratioY) - dimension * size) / 2f);
    }

    //---------------------------------------------------------------------
    // キャンバスイメージを再現するかの判断
    //---------------------------------------------------------------------
    public static boolean isFitSize(double ratioX, double ratioY){
        // Uses exact equality, so a computed ratio such as 0.9999 counts as not fitting and leads
        // to rescaling. Float arguments widen to double, and 1.0f stays exactly 1.0.
        boolean ret;

        // 倍率が100%かの判断
        if(ratioX == 1.0d && ratioY == 1.0d){
            // 倍率が100%なら再現しない
            ret = true;
        }else{
            ret = false;
        }

        return ret;
    }

    //---------------------------------------------------------------------
    // 位置合わせが必要か判断
    //---------------------------------------------------------------------
    public abstract boolean checkStretchPosition();

    //---------------------------------------------------------------------
    // 横サイズを取得
    //---------------------------------------------------------------------
    int getDefaultBaseWidth(int orientation, int displayMode, int addButton){
        // Width does not depend on displayMode or addButton; an unknown orientation gives 0.
        int ret = 0;
        if(orientation == ORIENTATION_PORTRAIT){
            // 縦向きの場合
            ret = DEFAULT_BASE_WIDTH_P;
        }else if(orientation == ORIENTATION_LANDSCAPE){
            // 横向きの場合
            ret = DEFAULT_BASE_WIDTH_L;
        }
        return ret;
    }

    //---------------------------------------------------------------------
    // サイズの種類から倍率を取得
    //---------------------------------------------------------------------
    public float getRate(int size){
        // Any value other than SIZE_25 or SIZE_50 maps to 1, so SIZE_100 and unknown values are
        // treated alike.
        float ret;
        if(size == SIZE_25){
            ret = 0.25f;
        }else if(size == SIZE_50){
            ret = 0.5f;
        }else{
            ret = 1;
        }
        return ret;
    }


}
