package com.quavivik.ocs.player.djinni;

public final class GlobalVariable {

    final String mVarId;

    final String mName;

    /** The value as a JavaScript literal: a number, true/false or a quoted string. */
    final String mValue;

    /** Kept across lessons' runs (VariableManager.saveGlobalVariables). */
    final boolean mPersistent;

    final VariableType mType;

    public GlobalVariable(String varId, String name, String value, boolean persistent, VariableType type) {
        this.mVarId = varId;
        this.mName = name;
        this.mValue = value;
        this.mPersistent = persistent;
        this.mType = type;
    }

    public String getVarId() {
        return mVarId;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public boolean getPersistent() {
        return mPersistent;
    }

    public VariableType getType() {
        return mType;
    }
}
