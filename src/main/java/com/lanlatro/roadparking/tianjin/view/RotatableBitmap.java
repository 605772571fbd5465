/*
 * Holds a bitmap and a rotation angle in degrees. It builds the Matrix that draws the bitmap
 * rotated about its centre into a box of the rotated size.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 通过matrix对Bitmap进行旋转变换
 */
public class RotatableBitmap {
    private Bitmap bitmap;
    private int rotation;//旋转的角度

    public RotatableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        rotation = 0;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Matrix createRotateMatrix() {

        // With rotation 0 the identity matrix is returned. For example, a 200x100 bitmap at 90
        // degrees is shifted by (-100, -50), rotated, then shifted by (50, 100), which is half of
        // the swapped 100x200 size.
        Matrix matrix = new Matrix();
        //旋转
        if (rotation != 0) {
            //将图片中心点移到原点
            matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            //旋转
            matrix.postRotate(rotation);
            //再将旋转后的图片中心移到旋转后宽高的一半处
            matrix.postTranslate((getRotatedWidth() / 2), (getRotatedHeight() / 2));
        }
        return matrix;
    }

    public boolean isSideways() {
        // Odd multiples of 90 count as sideways: 90, 270 and -90 do, and 180 does not. 45 gives 0
        // after integer division, so it does not either.
        return (rotation / 90) % 2 != 0;
    }

    public int getRotatedHeight() {
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getRotatedWidth() {
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }
}
