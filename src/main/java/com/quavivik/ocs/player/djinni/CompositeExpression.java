/*
 * Holds a group of Expression objects joined by one JavaScript operator; both fields are set once
 * by the constructor and only read after.
 */
package com.quavivik.ocs.player.djinni;

import java.util.List;

public final class CompositeExpression {

    /** The JavaScript operator that joins the expressions. */
    final String mOp;

    /**
     * The caller's list is kept by reference, not copied.
     */
    final List<Expression> mExpressionListInfo;

    public CompositeExpression(String op, List<Expression> expressionListInfo) {
        this.mOp = op;
        this.mExpressionListInfo = expressionListInfo;
    }

    public String getOp() {
        return mOp;
    }

    public List<Expression> getExpressionListInfo() {
        return mExpressionListInfo;
    }
}
