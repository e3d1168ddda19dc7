/*
 * Typed accessors over a Bundle that holds recognizer settings under fixed string keys, so the
 * settings can travel as a Bundle and be replayed through a callback. For a missing key, a getter
 * returns the Bundle's default of 0, while traverse reports only the keys actually present.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.os.Bundle;

public class Properties {
    private Bundle bundle;

    public Properties() {
        bundle = new Bundle();
    }

    public final Bundle getBundle() {
        return bundle;
    }

    public final void setBundle(Bundle bundle) {
        // Replaces the backing bundle outright; values set on the previous bundle are not carried
        // over.
        this.bundle = bundle;
    }

    public final int getCharacterSet() {
        return bundle.getInt("characterSet");
    }

    public final void setCharacterSet(int characterSet) {
        bundle.putInt("characterSet", characterSet);
    }

    public final int getInputType() {
        return bundle.getInt("inputType");
    }

    public final void setInputType(int inputType) {
        bundle.putInt("inputType", inputType);
    }

    public final int getLanguage() {
        return bundle.getInt("language");
    }

    public final void setLanguage(int language) {
        bundle.putInt("language", language);
    }
    
    public final int getCharacterCandidateSize() {
    	return bundle.getInt("characterCandidateSize");
    }
    
    public final void setCharacterCandidateSize(int size) {
    	bundle.putInt("characterCandidateSize", size);
    }
    
    public final int getSentenceCandidateSize() {
    	return bundle.getInt("sentenceCandidateSize");
    }
    
    public final void setSentenceCandidateSize(int size) {
    	bundle.putInt("sentenceCandidateSize", size);
    }

    public final void traverse(Properties$TraverseCallback callback) {
        // containsKey guards each callback, so an unset key is skipped rather than reported as 0;
        // callbacks fire in the order input type, language, character set, character candidate
        // size, sentence candidate size.
        if (bundle.containsKey("inputType")) {
            callback.onInputType(getInputType());
        }

        if (bundle.containsKey("language")) {
            callback.onLanguage(getLanguage());
        }

        if (bundle.containsKey("characterSet")) {
            callback.onCharacterSet(getCharacterSet());
        }

        if (bundle.containsKey("characterCandidateSize")) {
            callback.onCharacterCandidateSize(getCharacterCandidateSize());
        }
        
        if (bundle.containsKey("sentenceCandidateSize")) {
            callback.onSentenceCandidateSize(getSentenceCandidateSize());
        }
    }
}
