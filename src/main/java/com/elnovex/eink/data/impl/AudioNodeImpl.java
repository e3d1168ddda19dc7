/*
 * Graphics node that stores a source string through its setter and getter, plus a public Value
 * field.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.dom.Value;
import com.elnovex.eink.data.AudioNode;

public class AudioNodeImpl extends GraphicsNodeImpl implements AudioNode {
	public Value value;
	private String source;
	
	@Override
	public void setSource(String source) {
		this.source = source;
	}
	
    @Override
    public String getSource() {
    	return source;
    }
}
