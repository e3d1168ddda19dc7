package com.elnovex.recognizer.latest.search;

/**
 * Builds the handwriting search index of a recognition engine.
 */
public interface IndexBuilder {
}
