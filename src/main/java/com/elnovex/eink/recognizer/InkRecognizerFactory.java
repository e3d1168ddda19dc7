/*
 * Creates InkRecognizer instances backed by a remote recognizer factory, which is fetched on the
 * first call and reused afterwards. Each call initializes the factory with the given context and
 * returns a new adaptor. An IOException during initialization is only logged, and the adaptor is
 * still returned.
 */
package com.elnovex.eink.recognizer;

import android.content.Context;

import com.elnovex.recognizer.latest.RecognizerFactory;
import com.elnovex.recognizer.latest.helper.RecognizerImplementations;

import java.io.IOException;

public class InkRecognizerFactory {
	private RecognizerFactory factory;
	private Context context;

	public final InkRecognizer createRecognizer(Context context) {
		if (this.factory == null) {
			this.factory = RecognizerImplementations.getRemoteImplementation();
		}

		try {
			this.context = context;
			this.factory.initialize(context);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return new InkRecognizerFactory$RecognizerAdaptor(this.factory);
	}
}
