package com.elnovex.recognizer.latest.search;

/**
 * Searches a recognition engine's handwriting index.
 */
public interface Searcher {
}
