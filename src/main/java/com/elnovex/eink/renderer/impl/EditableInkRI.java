package com.elnovex.eink.renderer.impl;

/**
 * The renderer of an editor's document.
 */
public class EditableInkRI extends InkRenderImpl {
}
