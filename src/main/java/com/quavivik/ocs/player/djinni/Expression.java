/*
 * Describes one expression as operands joined by a single JavaScript operator; both fields are
 * final and set only by the constructor.
 */
package com.quavivik.ocs.player.djinni;

import java.util.List;

public final class Expression {

    /** The JavaScript operator that joins the operands. */
    final String mOp;

    /**
     * The caller's list is stored as given, so later edits to it show here.
     */
    final List<Operand> mOperandListInfo;

    public Expression(String op, List<Operand> operandListInfo) {
        this.mOp = op;
        this.mOperandListInfo = operandListInfo;
    }

    public String getOp() {
        return mOp;
    }

    public List<Operand> getOperandListInfo() {
        return mOperandListInfo;
    }
}
