/*
 * Receives each property that Properties.traverse finds set, with one call per property present.
 */
package com.elnovex.recognizer.latest.impl.remote;

public interface Properties$TraverseCallback {
    void onCharacterSet(int characterSet);

    void onInputType(int inputType);

    void onLanguage(int language);

    void onSentenceCandidateSize(int size);
    
    void onCharacterCandidateSize(int size);
}
