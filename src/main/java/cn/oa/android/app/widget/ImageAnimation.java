/*
 * Scales its target about its center over one second, with accelerate-decelerate easing, and holds
 * the end state. The scale follows three time bands instead of a single linear ramp.
 */
package cn.oa.android.app.widget;

import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ImageAnimation extends Animation {
	private int centerY;
	private int centerX;

	public ImageAnimation() {
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Set inside initialize, so these values replace any duration or fill that a caller set
		// beforehand.
		setDuration(1000);// 设置动画的间隔时间
		setFillAfter(true);// 设置保持动画状态
		this.centerX = width / 2;// 获取控件中心点元素
		this.centerY = height / 2;
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		// 开始渐变
		if (interpolatedTime < 0.4) {
			matrix.preScale(interpolatedTime * 1.7f, interpolatedTime * 1.7f,
					this.centerX, this.centerY);
		} else if (interpolatedTime > 0.4 && interpolatedTime < 0.7) {
			matrix.preScale(-2.0f * interpolatedTime + 2.4f, -2.0f
					* interpolatedTime + 2.4f, this.centerX, this.centerY);
		} else {
			// Covers t from 0.7 up to 1.0, plus t exactly 0.4; the scale equals t, ending at full
			// size.
			matrix.preScale(interpolatedTime, interpolatedTime, this.centerX,
					this.centerY);
		}
	}

}
