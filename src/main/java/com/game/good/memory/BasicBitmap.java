/*
 * Decodes an image resource into a Bitmap and keeps it scaled to a requested size, tracking the
 * decoded (base) size separately from the current drawn size. The constructors scale either by
 * width/height ratios through setRatio or to exact pixels through resize. Both replace bmp with a
 * new bitmap and recycle the old one unless it is the kept source copy in srcBmp. Callers read the
 * result through getBitmap, getWidth and getHeight, and call recycle when finished.
 */
package com.game.good.memory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BasicBitmap{

    Bitmap bmp;   // 表示するビットマップ
    /**
     * Unscaled copy, kept only when containScaleBmp is true; resize and rotate never recycle the
     * bitmap it refers to.
     */
    Bitmap srcBmp=null;   // 表示するビットマップ元
    int baseWidth;   // 基準幅
    int baseHeight;   // 基準高さ
    int width;   // 幅
    int height;   // 高さ

    public BasicBitmap(Main main, int resId){
        this(main, resId, 1.0f, 1.0f);
    }

    public BasicBitmap(Main main, int resId, float ratioWidth, float ratioHeight){
        this(main, resId, ratioWidth, ratioHeight, false);
    }

    public BasicBitmap(Main main, int resId, float ratioWidth, float ratioHeight, boolean containScaleBmp){
        this(main, resId, ratioWidth, ratioHeight, containScaleBmp, true);
    }

    public BasicBitmap(Main main, int resId, float ratioWidth, float ratioHeight, boolean containScaleBmp, boolean positiveRound){
        // ビットマップの作成
        bmp = getBitmap(main, resId);
        baseWidth = bmp.getWidth();
        baseHeight = bmp.getHeight();

        // Only an exact 1.0 by 1.0 pair counts as fitting. Otherwise the kept source is a second,
        // independent decode of the same resource, and the drawn bitmap is then scaled.
        if(!BasicCanvas.isFitSize(ratioWidth, ratioHeight)){
            // 実倍率が100%ではない時
            if(containScaleBmp){
                // リサイズする前のビットマップを保持する時
                srcBmp = getBitmap(main, resId);
            }
            // サイズを変更
            setRatio(ratioWidth, ratioHeight, positiveRound);
        }else{
            // 実倍率が100%の時
            if(containScaleBmp){
                // リサイズする前のビットマップを保持する時
                srcBmp = bmp;
            }
            // 基本サイズと合わせる
            width = baseWidth;
            height = baseHeight;
        }
    }

    /**
     * Target-size constructor with no ratio rounding; an equal size skips creating a copy.
     */
    public BasicBitmap(Main main, int resId, int newWidth, int newHeight){
        // ビットマップの作成
        bmp = getBitmap(main, resId);
        baseWidth = bmp.getWidth();
        baseHeight = bmp.getHeight();
        if((baseWidth == newWidth) && (baseHeight == newHeight)){
            // サイズが既に一致している場合
            width = baseWidth;
            height = baseHeight;
        }else{
            // リサイズする
            resize(newWidth, newHeight);
        }
    }

    /**
     * inScaled=false keeps the resource's own pixel dimensions regardless of screen density, so
     * baseWidth/baseHeight are the image's real size. Low quality decodes as RGB_565, which has no
     * alpha channel.
     */
    public Bitmap getBitmap(Main main, int resId){
        // ビットマップを取得
        int gq = main.settings.getGraphicsQuality();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 解像度が元画像のまま
        options.inScaled = false;
        // 品質設定が2の場合は色数を落とす
        if(gq == GameSettings.GRAPHICS_QUALITY_LOW){
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        return BitmapFactory.decodeResource(main.getResources(), resId, options);
    }

    /**
     * positiveRound adds 0.5 before truncation so sizes round to nearest: base 75 at ratio 0.5
     * gives 38 instead of 37.
     */
    public void setRatio(float ratioWidth, float ratioHeight, boolean positiveRound){
        // サイズを変更
        float addrnd;
        if(positiveRound){
            addrnd = 0.5f;
        }else{
            addrnd = 0;
        }
        int newWidth = (int)(baseWidth * ratioWidth + addrnd);
        int newHeight = (int)(baseHeight * ratioHeight + addrnd);
        resize(newWidth, newHeight);
    }

    /**
     * Sizes of zero or less are clamped to 1 because Bitmap creation rejects non-positive
     * dimensions. width/height always mirror the clamped request.
     */
    public void resize(int newWidth, int newHeight){
        int nWidth = newWidth;
        if(nWidth <= 0){
            nWidth = 1;
        }
        int nHeight = newHeight;
        if(nHeight <= 0){
            nHeight = 1;
        }
        width = nWidth;
        height = nHeight;
        // ビットマップを作成
        Bitmap tmpBmp =
                Bitmap.createScaledBitmap(bmp, nWidth, nHeight, true);
        // 元のビットマップをリサイクル（メモリ開放）
        if(tmpBmp != bmp && bmp != srcBmp){
            if(!bmp.isRecycled()){
                bmp.recycle();
            }
        }
        bmp = tmpBmp;
    }

    /**
     * Width and height are re-read from the result because rotation changes the bounding size: 90
     * degrees turns 100x40 into 40x100. Base sizes stay as decoded.
     */
    public void rotate(float degrees){
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // ビットマップを作成
        Bitmap tmpBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                bmp.getHeight(), matrix, true);
        // 元のビットマップをリサイクル（メモリ開放）
        if(tmpBmp != bmp && bmp != srcBmp){
            if(!bmp.isRecycled()){
                bmp.recycle();
            }
        }
        bmp = tmpBmp;
        width = bmp.getWidth();
        height = bmp.getHeight();
    }

    public Bitmap getSrcBitmap(){
        return srcBmp;
    }

    public Bitmap getBitmap(){
        return bmp;
    }

    public int getBaseWidth(){
        return baseWidth;
    }

    public int getBaseHeight(){
        return baseHeight;
    }

    public int getWidth(){
        return width;
    }

    public int getHeight(){
        return height;
    }

    /**
     * Frees the source first; when srcBmp and bmp are one object, the second isRecycled check
     * skips a second recycle.
     */
    public void recycle(){
        // ビットマップのリサイクル
        if(srcBmp != null){
            if(!srcBmp.isRecycled()){
                srcBmp.recycle();
                srcBmp = null;
            }
        }
        if(bmp != null){
            if(!bmp.isRecycled()){
                bmp.recycle();
                bmp = null;
            }
        }
    }

}
