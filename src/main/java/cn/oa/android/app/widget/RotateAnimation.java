/*
 * Flip animation that turns a view half a turn about its vertical axis over one second, using a
 * Camera to build a 3D matrix each frame. initialize fixes the pivot at the view's centre and
 * creates the Camera, so it has to run before applyTransformation; the framework calls it before
 * the first frame.
 */
package cn.oa.android.app.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3D旋转动画
 * 
 * 
 */
public class RotateAnimation extends Animation {
	private final String tag = RotateAnimation.class.getSimpleName();

	private float pivotX;
	private float pivotY;
	private Camera camera;
	private InterpolatedTimeListener listener;

	/**
	 * 初始化
	 */
	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Integer division: a 101-pixel-wide view gets a pivot of 50.
		this.pivotX = width / 2;
		this.pivotY = height / 2;
		// Replaces any duration that was set before initialize runs.
		this.setDuration(1000L);
		this.camera = new Camera();
	}

	/**
	 * 转换
	 */
	@Override
	public boolean getTransformation(long currentTime, Transformation outTransformation) {
		return super.getTransformation(currentTime, outTransformation);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float fromDegrees = 0.0f;
		float degrees = fromDegrees + (180.0f * interpolatedTime);
		if (degrees != 180.0f) {
			float centerX = pivotX;
			float centerY = pivotY;
			Matrix matrix = t.getMatrix();
			// Past the midpoint the angle shifts back by 180, so the view turns from 0 to 90 and
			// then from -90 to 0, ending unmirrored; for example, t=0.75 gives 135, which is drawn
			// as -45.
			float real_degrees = interpolatedTime > 0.5F ? degrees - 180.0F
					: degrees;
			// Depth rises linearly to 100 at t=0.5 and falls back to 0, so t=0.25 gives 50 and
			// pushes the view away mid-flip.
			float num = 0.5F - Math.abs(interpolatedTime - 0.5F);
			float mCenterZ = num * 200.0F;
			//Camera 造型
			camera.save();
			camera.translate(0.0F, 0.0F, mCenterZ);
			camera.rotateY(real_degrees);
			camera.getMatrix(matrix);
			camera.restore();
			//Transformation
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
			if (this.listener != null) {
				listener.onInterpolatedTime();
			}
		}
	}

	public interface InterpolatedTimeListener {
		public void onInterpolatedTime();
	}
}
