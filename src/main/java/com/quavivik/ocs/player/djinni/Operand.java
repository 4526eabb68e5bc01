/*
 * Describes one operand of an Expression and never changes once built. Going by the field notes,
 * VALUE operands carry a literal in mValue, and others name the variable, element, layer or
 * exercise they read in mSourceId, with mProperty and mExtension alongside.
 */
package com.quavivik.ocs.player.djinni;

public final class Operand {

    final OperandType mType;

    /** A JavaScript literal, for VALUE operands. */
    final String mValue;

    /** The variable, element, layer or exercise id the operand reads. */
    final String mSourceId;

    final String mProperty;

    final OperandExtension mExtension;

    /**
     * Stores the five arguments as given with no checks, so which fields are filled depends on the
     * caller.
     */
    public Operand(OperandType type, String value, String sourceId, String property, OperandExtension extension) {
        this.mType = type;
        this.mValue = value;
        this.mSourceId = sourceId;
        this.mProperty = property;
        this.mExtension = extension;
    }

    public OperandType getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }

    public String getSourceId() {
        return mSourceId;
    }

    public String getProperty() {
        return mProperty;
    }

    public OperandExtension getExtension() {
        return mExtension;
    }
}
