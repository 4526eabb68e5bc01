package com.quavivik.ocs.player.djinni;

import java.util.List;

public final class Trigger {

    /** The condition; null means the trigger always fires. */
    final CompositeExpression mCompositeExpressionInfo;

    /** The variables and element properties whose change fires the trigger. */
    final List<Operand> mObservables;

    public Trigger(CompositeExpression compositeExpressionInfo, List<Operand> observables) {
        this.mCompositeExpressionInfo = compositeExpressionInfo;
        this.mObservables = observables;
    }

    public CompositeExpression getCompositeExpressionInfo() {
        return mCompositeExpressionInfo;
    }

    public List<Operand> getObservables() {
        return mObservables;
    }
}
