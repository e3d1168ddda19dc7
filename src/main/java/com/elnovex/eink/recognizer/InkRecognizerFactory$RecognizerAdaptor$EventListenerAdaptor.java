/*
 * Wraps an InkRecognizer$InkEventListener so it can be registered with the underlying recognizer,
 * wrapping each Result in a ResultAdaptor before passing it on.
 */
package com.elnovex.eink.recognizer;

import com.elnovex.recognizer.latest.EventListener;
import com.elnovex.recognizer.latest.Result;

/**
 *  Adapt between com.elnovex.recognizer.latest.EventListener and com.elnovex.eink.recognizer.InkRecognizer$InkEventListener.
 */
final class InkRecognizerFactory$RecognizerAdaptor$EventListenerAdaptor
		implements EventListener {
	private InkRecognizer$InkEventListener listener;

	public InkRecognizerFactory$RecognizerAdaptor$EventListenerAdaptor(
			InkRecognizer$InkEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void onEvent(int event) {
		listener.onFinished();
	}

	@Override
	public void onResult(int segmentIndex, Result result) {
		listener.onResult(segmentIndex, new InkRecognizerFactory$RecognizerAdaptor$ResultAdaptor(result));
	}
}
