/*
 * A search hit: its score and the input ranges it matched.
 */
package com.elnovex.recognizer.latest.search;

import com.elnovex.recognizer.latest.InputRange;

public interface SearchResult {
    float getScore();

    InputRange[] getInputRanges();
}
