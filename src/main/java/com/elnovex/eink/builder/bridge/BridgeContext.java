/*
 * Registry that finds the bridge for a node or style object by its exact class, and the bridge for
 * a stored element by its element type. The constructor registers every built-in bridge. register
 * can add or replace entries later, and both lookups return the same bridge instances.
 */
package com.elnovex.eink.builder.bridge;

import android.util.SparseArray;

import com.elnovex.eink.data.impl.AudioNodeImpl;
import com.elnovex.eink.data.impl.CanvasGraphicsNodeImpl;
import com.elnovex.eink.data.impl.CharNodeImpl;
import com.elnovex.eink.data.impl.HandwritingTextNodeImpl;
import com.elnovex.eink.data.impl.ImageNodeImpl;
import com.elnovex.eink.data.impl.ParagraphNodeImpl;
import com.elnovex.eink.data.impl.PictGraphicsNodeImpl;
import com.elnovex.eink.data.impl.SpanTextNodeImpl;
import com.elnovex.eink.data.impl.StrokesNodeImpl;
import com.elnovex.eink.data.impl.TextBlockNodeImpl;
import com.elnovex.eink.style.AudioDuration;
import com.elnovex.eink.style.AudioProgressBar;
import com.elnovex.eink.style.AudioStatus;
import com.elnovex.eink.style.DefaultLineHeight;
import com.elnovex.eink.style.ForegroundColor;
import com.elnovex.eink.style.LayoutRectF;
import com.elnovex.eink.style.Padding;
import com.elnovex.eink.style.ParagraphAlignmentSpan;
import com.elnovex.eink.style.StrokeWidth;
import com.elnovex.eink.style.TextBlockBackground;
import com.elnovex.eink.style.TextBlockStyle;
import com.elnovex.eink.style.TextFont;
import com.elnovex.eink.style.TextIndent;
import com.elnovex.eink.style.TextSize;
import com.elnovex.eink.style.Transform;

import java.util.HashMap;

public class BridgeContext {

    /**
     * Maps element type to bridge; each type keeps only the last bridge registered for it.
     */
    protected SparseArray bridgesByType = new SparseArray();
    /**
     * Maps class to bridge and matches only the exact class, so subclasses of a registered class
     * find nothing.
     */
    protected HashMap bridgesByClass = new HashMap();
    
    public BridgeContext() {
        // Node & style bridges
        register(ParagraphAlignmentSpan.class, new AlignmentSpanBridge());
        register(CanvasGraphicsNodeImpl.class, new CanvasGraphicsNodeBridge());
        register(CharNodeImpl.class, new CharNodeBridge());
        register(DefaultLineHeight.class, new DefaultLineHeightBridge());
        register(ForegroundColor.class, new ForegroundColorBridge());
        register(ImageNodeImpl.class, new ImageNodeBridge());
        register(LayoutRectF.class, new LayoutRectFBridge());
        register(ParagraphNodeImpl.class, new ParagraphNodeBridge());
        register(StrokesNodeImpl.class, new StrokesBridge());
        register(StrokeWidth.class, new StrokesWidthBridge());
        register(TextBlockBackground.class, new TextBlockBackgroundBridge());
        register(TextBlockNodeImpl.class, new TextBlockNodeBridge());
        register(TextBlockStyle.class, new TextBlockStyleBridge());
        register(TextFont.class, new TextFontBridge());
        register(TextIndent.class, new TextIndentBridge());
        register(TextSize.class, new TextSizeBridge());
        register(Transform.class, new TransformBridge());

        register(HandwritingTextNodeImpl.class, new HandwritingTextBridge());
        register(PictGraphicsNodeImpl.class, new PictGraphicsNodeBridge());
        register(SpanTextNodeImpl.class, new SpanTextBridge());

        // These three, like UnknownNodeBridge, are keyed by their own bridge class. They are
        // therefore found by element type rather than by the class of a node or style.
        register(TextBridge.class, new TextBridge());
        register(SpanText5Bridge.class, new SpanText5Bridge());
        register(TextBlock5Bridge.class, new TextBlock5Bridge());

        // Padding
        register(Padding.class, new PaddingBridge());

        // Audio
        register(AudioNodeImpl.class, new AudioNodeBridge());
        register(AudioStatus.class, new AudioStatusBridge());
        register(AudioDuration.class, new AudioDurationBridge());
        register(AudioProgressBar.class, new AudioProgressBarBridge());
        
        // Unknown
        register(UnknownNodeBridge.class, new UnknownNodeBridge());
    }

    public final Bridge getBridge(Object object) {
        // Null input gives null, and so does any class with no registration, so callers must
        // handle a missing bridge.
        return object == null ? null : (Bridge) bridgesByClass.get(object.getClass());
    }

    public final Bridge getBridgeByType(int type) {
        // Returns null for a type that no bridge registered.
        return (Bridge) bridgesByType.get(type);
    }

    public final void register(Class klass, Bridge bridge) {
        // Both maps are updated on each call. Registering a second bridge with an existing element
        // type or class replaces the earlier one in that map only, so the other map can still
        // point at the old bridge.
        bridgesByType.put(bridge.getElementType(), bridge);
        bridgesByClass.put(klass, bridge);
    }
}
