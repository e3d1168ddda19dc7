/*
 * A package-private GraphicsNodeChangeSource that holds a private listener list.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.eink.data.GraphicsNodeChangeSource;

import java.util.ArrayList;

class GraphicsNodeChangeSourceImpl implements GraphicsNodeChangeSource {

	private final ArrayList listeners = new ArrayList();
}
