/*
 * FlattenableNode subclass that adds nothing and uses its parent class's no-argument constructor.
 */
package com.elnovex.eink.data.impl;

public class PictGraphicsNodeImpl extends FlattenableNode {
}
