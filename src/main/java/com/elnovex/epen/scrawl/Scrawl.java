/*
 * Marker type for scribble surfaces that can be cleared and disposed.
 */
package com.elnovex.epen.scrawl;

import com.elnovex.util.Clearable;
import com.elnovex.util.Disposable;

public interface Scrawl extends Clearable, Disposable {
}
