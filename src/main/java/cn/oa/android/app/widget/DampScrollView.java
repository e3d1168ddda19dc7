/*
 * Gives a scroll view a rubber-band pull. When the user drags down while the content is at the
 * top, the first child follows the finger at one fifth of the drag and animates back over 200 ms
 * on release. onTouchEvent runs a small state machine across DOWN, MOVE and UP/CANCEL, sharing
 * downY, state, pulling and originRect between calls. A far enough pull released with UP calls the
 * turn listener.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;

public class DampScrollView extends ScrollView {

	private ImageView headView;
	/**
	 * Content bounds before the pull. Empty means no pull is under way: the first pulling MOVE
	 * captures them and release clears them.
	 */
	private Rect originRect = new Rect();
	private float currentY, deltaY, downY;
	private int lastTop, lastBottom, originTop, originBottom;
	private boolean pulling = false;
	private View contentView;
	/**
	 * Drag direction, locked by the first MOVE with a nonzero delta. It is set back to NORMAL only
	 * by a release while scrolled to the top.
	 */
	private State state = State.NORMAL;
	private onTurnListener turnListener;
	
	public interface onTurnListener{
		void onTurn();
	}
	
	public DampScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		if(getChildCount() > 0)
			contentView = getChildAt(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(contentView != null){
			switch (ev.getAction()) {

			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				originTop = headView != null ? headView.getTop() : 0;
				lastTop = originTop;
				originBottom = headView != null ? headView.getBottom() : 0;
				lastBottom = originBottom;
				break;
			case MotionEvent.ACTION_MOVE:
				currentY = ev.getY();
				deltaY = currentY - downY;
				if(deltaY < 0 && state == State.NORMAL){
					state = State.UP;
				} else if(deltaY > 0 && state == State.NORMAL){
					state = State.DOWN;
				}
				
				if(state == State.UP){
					deltaY = deltaY < 0 ? deltaY : 0;
					pulling = false;
				}
				
				else if(state == State.DOWN){
					// A pull starts once the drag distance reaches the scroll offset. At scrollY 0
					// any downward drag pulls; at scrollY 40 only a drag of 40 px or more does.
					if(getScrollY() <= deltaY){
						pulling = true;
					}
					deltaY = deltaY < 0 ? 0 : deltaY;
				}
				
				if(pulling){
					if(originRect.isEmpty()){
						originRect.set(contentView.getLeft(), contentView.getTop(),
								contentView.getRight(), contentView.getBottom());
					}
					// content follows the drag at 1/5, the header at 1/10
					contentView.layout(originRect.left, (int)(originRect.top + deltaY / 5), originRect.right, (int)(deltaY / 5 + originRect.bottom));
					// The header target moves a tenth of the drag. From originTop 0 a 100 px drag
					// gives lastTop 10, and it takes about 210 px to pass the 20 px threshold
					// checked on UP.
					lastTop = (int) (originTop + deltaY / 10);
					lastBottom = (int)(originBottom + deltaY / 10);
				}
				
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if(!originRect.isEmpty()){
					TranslateAnimation anim = new TranslateAnimation(0f, 0f, Math.abs(originTop - lastTop), 0f);
					anim.setDuration(200);
					if(headView != null)
						headView.startAnimation(anim);
					TranslateAnimation trans = new TranslateAnimation(0f, 0f, contentView.getTop(), originRect.top);
					trans.setDuration(200);
					contentView.startAnimation(trans);
					// The layout is restored at once, and the animation only draws the content
					// sliding from its pulled top back to it.
					contentView.layout(originRect.left, originRect.top, originRect.right, originRect.bottom);
					originRect.setEmpty();
					// CANCEL springs back without firing the listener; only an UP past 20 px does.
					if(ev.getAction() == MotionEvent.ACTION_UP && lastTop > originTop + 20){
						if(turnListener != null){
							turnListener.onTurn();
						}
					}
				}
				if(getScrollY() == 0)
					state = State.NORMAL;
				pulling = false;
				currentY = 0f;
				break;
			}
		}
		// Every event still reaches ScrollView, so normal scrolling keeps working during the pull.
		return super.onTouchEvent(ev);
	}

	enum State{
		UP, DOWN, NORMAL;
	}
}
