/*
 * Callback that receives recognition results by segment index and a signal when recognition ends.
 */
package com.elnovex.eink.recognizer;

public interface InkRecognizer$InkEventListener {

	public void onResult(int segmentIndex, InkRecognizer$InkResult result);

	public void onFinished();
}
