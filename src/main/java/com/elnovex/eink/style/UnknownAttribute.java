package com.elnovex.eink.style;

import com.elnovex.dom.Value;

/**
 * An attribute of unknown type, holding its raw value.
 */
public final class UnknownAttribute {
    private final Value value;
    private final int type;

    public UnknownAttribute(Value value) {
        this.value = value;
        // Every instance gets the same type, so the type check in mergeAttributes never tells two
        // of them apart.
        this.type = 688;
    }
    /**
     * Gets the type of the unknown attribute.
     * @i18n DESIGN_INTENT 获取属性的类型
     * 
     * @return The type of this attribute
     */
    public final int getType() {
        return type;
    }
    /**
     * Gets the value of the unknown attribute.
     * @i18n DESIGN_INTENT 获取属性的值
     * 
     * @return The value of this attribute
     */
    public final Value getValue() {
        return value;
    }
}
