package com.elnovex.eink.data.impl;

/**
 * Notified whenever the child list of a {@link CompositeGraphicsNodeImpl} changes,
 * so that a cached view of the children can mark itself dirty.
 */
interface OnResetDirtyListener {
	
	/**
	 * Called after the child list changes and before the mutation event is dispatched.
	 */
	void onResetDirty();
}
