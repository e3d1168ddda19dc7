/*
 * Implements InkRecognizer over two lazily created recognizers from one factory. A background
 * recognizer handles one stroke at a time and listener callbacks, and a simple recognizer handles
 * one-shot recognition of a stroke list. Each recognizer is configured with a recognition mode
 * right after it is created. release disposes both and clears the fields, so the next use creates
 * fresh recognizers.
 */
package com.elnovex.eink.recognizer;

import android.os.RemoteException;

import com.elnovex.recognizer.latest.BackgroundRecognizer;
import com.elnovex.recognizer.latest.Recognizer;
import com.elnovex.recognizer.latest.RecognizerFactory;
import com.elnovex.recognizer.latest.SimpleRecognizer;
import com.elnovex.recognizer.latest.helper.EmptyObject;
import com.elnovex.recognizer.latest.helper.FloatArrayStroke;

import java.util.List;

/**
 *  Adapt between com.elnovex.recognizer.latest.Recognizer and such APIs in com.elnovex.eink.recognizer.
 */
final class InkRecognizerFactory$RecognizerAdaptor
		implements InkRecognizer {
	private RecognizerFactory factory;

	private BackgroundRecognizer backgroundRecognizer;

	private SimpleRecognizer simpleRecognizer;

	/**
	 * Chooses which of the two modes configure applies; nothing in this class changes it, so its
	 * initial value is always used.
	 */
	private boolean useAltConfig = true;

	public InkRecognizerFactory$RecognizerAdaptor(RecognizerFactory factory) {
		this.factory = factory;
	}

	@Override
	public void setEventListener(InkRecognizer$InkEventListener listener) {
		// Registering a listener creates the background recognizer if needed, which can throw
		// IllegalStateException.
		getBackgroundRecognizer().setEventListener(new InkRecognizerFactory$RecognizerAdaptor$EventListenerAdaptor(listener));
	}

	private BackgroundRecognizer getBackgroundRecognizer() {
		if (backgroundRecognizer == null) {
			// On RemoteException the field stays null and the failure is thrown to the caller as
			// IllegalStateException. The next call to this method retries creation.
			try {
				backgroundRecognizer = factory.createBackgroundRecognizer();
				configure(backgroundRecognizer);
			} catch (RemoteException re) {
				throw new IllegalStateException(re);
			}
		}
		return backgroundRecognizer;
	}

	private void configure(Recognizer recognizer) {
		int mode;
		if (useAltConfig) {
			mode = 51839031;
		} else {
			mode = 51838983;
		}
		recognizer.setRecognitionMode(mode);
	}

	@Override
	public int addStroke(float[] stroke) {
		// Each added stroke immediately triggers recognition, and the recognizer's int result is
		// returned to the caller.
		getBackgroundRecognizer().addStroke(
				new FloatArrayStroke(stroke));
		return getBackgroundRecognizer().recognize();
	}

	@Override
	public void reset() {
		getBackgroundRecognizer().clear();
	}

	@Override
	public InkRecognizer$InkResult recognize(List strokes) {
		SimpleRecognizer recognizer = getSimpleRecognizer();
		// Clears earlier strokes so the result covers only the given list; the list must hold
		// float[] elements, or toArray throws ArrayStoreException.
		recognizer.clear();
		FloatArrayStroke.addStrokesTo(recognizer,
				(float[][]) strokes.toArray(EmptyObject.emptyFloatArrays));
		return new InkRecognizerFactory$RecognizerAdaptor$ResultAdaptor(recognizer.getResult());
	}

	private SimpleRecognizer getSimpleRecognizer() {
		if (simpleRecognizer == null) {
			try {
				simpleRecognizer = factory.createSimpleRecognizer();
				configure(simpleRecognizer);
			} catch (RemoteException re) {
				re.printStackTrace();
			}
		}
		return simpleRecognizer;
	}

	@Override
	public void release() {
		if (backgroundRecognizer != null) {
			backgroundRecognizer.dispose();
			backgroundRecognizer = null;
		}
		if (simpleRecognizer != null) {
			simpleRecognizer.dispose();
			simpleRecognizer = null;
		}
	}

}
