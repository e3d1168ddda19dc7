/*
 * Collects pen strokes on an ink view into a writing session, passes each committed stroke to a
 * handwriting recognizer, and hands recognized text back on the main thread. onTouch routes each
 * event down a long-press anchor path, a finger path or a stylus path, and stylus events go to the
 * drawable. beginStroke and commitStroke keep the session state: strokeList, newSession and
 * requestId. commitStroke submits the stroke's points to the recognizer. The recognizer listener
 * posts its result through resultHandler no earlier than 600 ms after the last stroke, and the
 * handler then ends the session and clears the ink layer. detach releases the recognizer only if
 * this object created it.
 */
package com.elnovex.widget.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.elnovex.eink.recognizer.InkRecognizer;
import com.elnovex.eink.recognizer.InkRecognizer$InkEventListener;
import com.elnovex.eink.recognizer.InkRecognizer$InkResult;
import com.elnovex.epen.Strokes;
import com.elnovex.epen.StrokesRenderer;
import com.elnovex.widget.InkView;

import java.util.ArrayList;
import java.util.List;

public class FullScreenWritingUI extends ScrawlOnlyUI {
	/**
	 * Strokes of the current session, in commit order; passed to onRecognized, cleared when a
	 * result is handled, recreated in setView and set to null in detach.
	 */
	ArrayList/* <Strokes> */strokeList = new ArrayList();
    private InkRecognizer recognizer;
    private RecognizerCallBack recognizerCallback = new RecognizerCallBack();
    /**
     * -1 when no request is pending; set from recognizer.addStroke in commitStroke and checked by
     * resultHandler before it accepts a result.
     */
    int requestId = -1;
    long recognizeStartTime = 0;
    /**
     * While true, the next beginStroke wipes the drawable and strokeList. It is set on detach,
     * after a result is handled, and when a first stroke is rejected by getStrokeMode.
     */
    protected boolean newSession = true;

    /**
     * Set only when setView built the recognizer from the factory; a recognizer passed to the
     * constructor is never released here.
     */
    protected boolean ownsRecognizer = false;

    private Clicker gestureDetector = new Clicker();

    private com.elnovex.eink.recognizer.InkRecognizerFactory recognizerFactory = new com.elnovex.eink.recognizer.InkRecognizerFactory();

    /**
     * Makes onStrokeStart fire once per long press; ACTION_UP sets it back to true.
     */
    private boolean needsAnchor = true;
    private long touchDownTime = 0;
    /**
     * Once set, both finger and pen dispatch are skipped until ACTION_UP.
     */
    private boolean longPressed = false;

    public FullScreenWritingUI() {
    }

    public FullScreenWritingUI(InkRecognizer recognizer) {
        this.recognizer = recognizer;
    }

    @Override
    public void setView(InkView view) {
        super.setView(view);

        // A fresh list is needed because detach leaves strokeList null.
        strokeList = new ArrayList();
        // Click tolerance is scaled by screen density, so the same physical movement counts as a
        // click on any display.
        gestureDetector.setScale(view.getDensity());

        Context context = view.getContext();

        if (recognizer == null) {
            recognizer = recognizerFactory.createRecognizer(context);
            ownsRecognizer = true;
        }
    }

    @Override
    public void detach() {
        newSession = true;

        this.drawable.setHandwritingEventListener(null);
        InkView view = null;
        if (drawable.asDrawable() != null && (view = getView()) != null) {
            // The drawable is taken off layer 2 of the ink canvas, the same layer resultHandler
            // clears after a result.
            view.getInkCanvas().removeDrawableFromLayer(2,
                    drawable.asDrawable());
        }

        if (strokeList != null) {
            strokeList.clear();
            strokeList = null;
        }
        if (ownsRecognizer && recognizer != null) {
            recognizer.release();
            ownsRecognizer = false;
            recognizer = null;
        }
        super.detach();
    }

    protected boolean onPenTouch(MotionEvent event) {
        return drawable.onTouch(this.getView(), event);
    }

    protected boolean onFingerTouch(MotionEvent event) {
        return false;
    }

    protected boolean onStrokeStart(PointF point) {
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // 手势检测，优先级及处理逻辑
        // 1. 是否检测为有效点击，
        // 2. 检测响应时间是否达到触发阈值，
        // 若达到默认时间，直接触发
        // 3. 否则按工具类型响应笔操作或手指操作
        boolean processed = true;
        boolean fingerPossible = false;
        // getAction is not masked, so multi-pointer actions carry index bits and fall to the
        // default branch.
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            touchDownTime = System.currentTimeMillis();
            this.gestureDetector.setStartPoint(event.getX(), event.getY());
            break;
        case MotionEvent.ACTION_MOVE:
            // Example: down at t=0 and still within click range, a move at t=650 gives a long
            // press, while a move at t=400 only samples the point.
            long time = System.currentTimeMillis() - touchDownTime;
            if (this.gestureDetector.isClick()) {
                // 按压状态
                if (time >= 600L) {
                    // 长按状态
                    fingerPossible = true;
                    longPressed = true;
                } else {
                    // 按压状态，处于短按或者准备长按状态
                    fingerPossible = false;
                    this.gestureDetector.includePoint(event.getX(),
                            event.getY());// 继续采样
                }
            } else {
                // 非按压状态，重新开始计时
                fingerPossible = false;
                // Leaving the click range restarts both the timer and the start point, so a long
                // press needs 600 ms without moving away.
                touchDownTime = System.currentTimeMillis();
                this.gestureDetector.setStartPoint(event.getX(), event.getY());
            }
            break;
        case MotionEvent.ACTION_UP:
            fingerPossible = false;
            longPressed = false;
            needsAnchor = true;
            break;
        default:
            fingerPossible = false;
        }
        if (fingerPossible) {
            // 长按只通知一次起点
            if (needsAnchor) {
                PointF pt = new PointF(gestureDetector.getCenterX(),
                        gestureDetector.getCenterY());
                this.onStrokeStart(pt);
                needsAnchor = false;
            }
        } else {
            // When longPressed is set, neither branch runs and processed stays true, so the event
            // is consumed without drawing.
            if (event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS && !longPressed)
                processed = onFingerTouch(event);
            else if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS && !longPressed) {
                processed = onPenTouch(event);
            }
        }
        return processed;
    }

    @Override
    public void reset() {
        // Only the ink is cleared; strokeList, requestId and newSession keep their values.
        this.drawable.clear();
    }
    
    protected void onTextRecognized(String string) {
    }

    protected void onRecognized(InkRecognizer$InkResult result, List strokes) {
    }

    @Override
    protected final int beginStroke(MotionEvent event) {
        if (newSession) {
            drawable.clear();
            strokeList.clear();
            newSession = false;
        }
        // Drops any result still queued, including a delayed one, for earlier strokes, so it
        // cannot end the session while writing goes on.
        resultHandler.removeMessages(2);
        if (recognizer != null) {
            requestId = -1;
        }
        super.beginStroke(event);
        return 0;
    }

    @Override
    protected final int commitStroke(StrokesRenderer renderer) {
        Strokes strokes = renderer.getStrokes();
        // A first stroke with mode 1 is not stored, and the session stays new. The base
        // getStrokeMode always returns 2, so only an override can reach this case.
        if (strokeList.size() == 0
                && getStrokeMode(strokes) == 1) {
            newSession = true;
            return 1;
        }
        strokeList.add(strokes);
        if (recognizer == null) {
            return 2;
        }

        // Must get the start time before calling addStroke().
        recognizeStartTime = android.os.SystemClock.elapsedRealtime();
        // The recognizer is reset on a session's first stroke, which discards ink from earlier
        // sessions.
        if (strokeList.size() == 1) {
            recognizer.reset();
        }
        recognizer.setEventListener(recognizerCallback);
        requestId = recognizer.addStroke(strokes.getPoints());
        return 2;
    }

    protected int getStrokeMode(Strokes strokes) {
        return 2;
    }

    private class RecognizerCallBack implements InkRecognizer$InkEventListener {
        @Override
        public final void onFinished() {
        }

        @Override
        public final void onResult(int errCode, InkRecognizer$InkResult result) {
            Message message = Message.obtain();
            message.arg1 = errCode;
            message.obj = result;
            message.what = 2;
            // deliver the result no earlier than 600 ms after the stroke was added
            long delay = (600L - (android.os.SystemClock.elapsedRealtime() - recognizeStartTime));
            if (delay > 0) {
                resultHandler.sendMessageDelayed(message, delay);
            } else {
                resultHandler.sendMessage(message);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
            case 2:
                // arg1 carries onResult's errCode, and the result is handled only when it equals
                // the current requestId.
                if (message.arg1 == requestId) {
                    InkRecognizer$InkResult result = (InkRecognizer$InkResult) message.obj;
                    final InkView view = getView();
                    if (view != null) {
                        requestId = -1;
                        // The session ends here, so the next beginStroke starts from a blank
                        // drawable.
                        newSession = true;
                        if (drawable.asDrawable() != null) {
                            view.getInkCanvas().removeDrawableFromLayer(
                                    2,
                                    drawable.asDrawable());
                        }
                        String text = result.getText();
                        // With null or empty text both callbacks are skipped, but the strokes are
                        // still cleared below.
                        if (!(text == null || text.length() == 0)) {
                            onTextRecognized(text);
                            onRecognized(result, strokeList);
                        }
                        strokeList.clear();

                    }
                }
                break;
            }
        }
    };

    public final InkRecognizer getRecognizer() {
        return recognizer;
    }
}
