/*
 * Draws a cover-flow style gallery in which each child is tilted about the Y axis and pushed
 * nearer or farther according to how far its center lies from the gallery's horizontal center. The
 * constructors turn on static transformations and overlap the children. onSizeChanged records the
 * center point. For every child, getChildStaticTransformation turns that center distance into a
 * clamped angle and passes it to applyZoom, which builds the child's matrix through one shared
 * Camera. Children must be ImageViews, and their layout params must carry pixel sizes, because
 * applyZoom reads them to pivot about the image middle.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class Gallery_zoom extends Gallery {
    /**
     * Shared by every child transform; applyZoom brackets its work with save and restore so one
     * child's translate and rotate never carry over to the next.
     */
    private Camera camera = new Camera();
    private int maxAngle = 30;//最大旋转程度
    private int cameraDepth = -150;//相机深度,就是物体与相机的距离,在Android中,深度越小,图片就越大
    /**
     * Stays 0 until the first onSizeChanged, so transforms computed before layout treat the left
     * edge as the center.
     */
    private int centerX;// 中心点

    public Gallery_zoom(Context context) {
        super(context);
        this.setStaticTransformationsEnabled(true);//这一句是必须的,不然 getChildStaticTransformation() 函数不会被系统调用到
        // Negative spacing makes neighbouring children overlap by 60 pixels.
        setSpacing(-60);
    }

    public Gallery_zoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setStaticTransformationsEnabled(true);//这一句是必须的,不然 getChildStaticTransformation() 函数不会被系统调用到
        setSpacing(-60);
    }

    public Gallery_zoom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setStaticTransformationsEnabled(true);//这一句是必须的,不然 getChildStaticTransformation() 函数不会被系统调用到
        setSpacing(-60);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        final int childCenter = child.getLeft() + child.getWidth() / 2;
        final int childWidth = child.getWidth();
        int rotationAngle = 0;
        //若当前的图片剧中
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        // A child sitting exactly on the center gets angle 0, which is the flat, closest view.
        if (childCenter == centerX) {
            applyZoom((ImageView) child, t, 0);
        } else {
            // Example: centerX 240, childCenter 120, childWidth 200 gives (120/200)*30 = 18
            // degrees; children left of center get positive angles and children right of center
            // get negative ones.
            rotationAngle = (int) (((float) (centerX - childCenter) / childWidth) * maxAngle);
            // A child more than one child-width away would exceed the limit, e.g. a ratio of 1.5
            // gives 45, which is clamped to 30 with its sign kept.
            if (Math.abs(rotationAngle) > maxAngle) {
                rotationAngle = (rotationAngle < 0) ? -maxAngle : maxAngle;
            }
            applyZoom((ImageView) child, t, rotationAngle);//子视图变换
        }
        // Returning true tells the Gallery to apply t when it draws this child.
        return true;
    }

    /**
     * 系统会调用本方法
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Center of the content area between the paddings, e.g. width 480 with paddings 10 and 10
        // gives 230 + 10 = 240.
        centerX = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();//中心点等于gallery长度除以2加上左边padding
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void applyZoom(ImageView child, Transformation t, int rotationAngle) {
        camera.save();
        final Matrix M = t.getMatrix();//矩阵变换核心,只要调用这个矩阵的方法，就等于旋转角度
        final int imageHeight = child.getLayoutParams().height;//图片的y轴
        final int imageWidth = child.getLayoutParams().width;//图片的x轴
        final int rotationAngleAbsoulte = Math.abs(rotationAngle);//取绝对值
        /**
         * camera.translate  作用是调整深度
         * 其原理主要调整不同图片离相机距离,实现中心点那张图片一般大一点
         */
        camera.translate(0.0f, 0.0f, 100.0f);
        if (rotationAngleAbsoulte < maxAngle) {
            //滚动幅度和gallery width 比例超出maxAngle不层缩放
            float zoomAmount = (float) (cameraDepth + (rotationAngleAbsoulte * 1.5));
            camera.translate(0.0f, 0.0f, zoomAmount);//zoomAmount值越小,图片离人眼越近,图片越大
        }
        camera.rotateY(rotationAngle);
        camera.getMatrix(M);//把视图变换用矩阵M表示------->很关键,把Matrix set成camera里面的参数
        // Moving to the image middle before and back after the camera matrix makes the tilt pivot
        // around the image center instead of its top-left corner.
        M.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
        M.postTranslate(imageWidth / 2, imageHeight / 2);
        // Pops the translate and rotate so the shared camera is back at its saved state for the
        // next child.
        camera.restore();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The gesture's own horizontal speed is dropped and a fixed 20 is handed to Gallery's
        // fling; vertical velocity passes through unchanged.
        return super.onFling(e1, e2, 20, velocityY);
    }
}
