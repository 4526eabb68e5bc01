/*
 * Keeps one shared map of global variables keyed by id, plus the current page's triggers, and
 * decides which triggers fire by building expression strings and evaluating them with OCSJsEngine.
 * init seeds the map from a supplied list and then overlays values persisted as JSON in
 * preferences; saveGlobalVariables writes back only the persistent ones. put stores a new value
 * and, only when it differs from the old one, returns the triggers observing that variable whose
 * composite condition holds. View properties are read and written through getPropertyValue and
 * setPropertyValue, keyed by property-name strings. formatValue turns raw text into expression
 * literals, so that the text is not run as code.
 */
package com.quavivik.ocs.playv5.core;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.quavivik.common.util.JSONUtils;
import com.quavivik.ocs.OCSPlayerBusiness;
import com.quavivik.ocs.player.djinni.CompositeExpression;
import com.quavivik.ocs.player.djinni.Expression;
import com.quavivik.ocs.player.djinni.GlobalVariable;
import com.quavivik.ocs.player.djinni.Operand;
import com.quavivik.ocs.player.djinni.OperandExtension;
import com.quavivik.ocs.player.djinni.OperandType;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.VariableType;
import com.quavivik.ocs.playv5.listener.TextLoadedCallback;
import com.quavivik.ocs.playv5.listener.VariableChangedListener;
import com.quavivik.ocs.playv5.ui.ele.EleBaseView;
import com.quavivik.ocs.playv5.ui.ele.EleDynamicPanelView;
import com.quavivik.ocs.playv5.ui.ele.EleEvaluate;
import com.quavivik.ocs.playv5.ui.ele.base.ISelectabeView;
import com.quavivik.ocs.playv5.ui.ele.base.ITextView;
import com.quavivik.ocs.playv5.ui.page.ExercisePresenter;
import com.quavivik.ocs.playv5.utils.PreferenceUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VariableManager {

    /**
     * Created lazily by getInstance, so every caller shares the same variable map and trigger
     * list.
     */
    private static VariableManager instance = null;

    private VariableManager() {

    }

    public static VariableManager getInstance() {
        if (instance == null) {
            instance = new VariableManager();
        }
        return instance;
    }

    /**
     * Updates replace the stored GlobalVariable with a new object rather than changing the
     * existing one.
     */
    private Map<String, GlobalVariable> mGlobalVariables = new HashMap<>();
    /**
     * Replaced as a whole by setPageTriggers and emptied by removePageTriggers; only this list is
     * searched when matching observers.
     */
    private List<Trigger> mPageTriggers = new ArrayList<>();

    /**
     * Existing entries are not cleared first. A null list returns before the persisted values are
     * loaded.
     */
    public void init(List<GlobalVariable> variables) {
        if (variables == null) {
            return;
        }
        for (GlobalVariable var : variables) {
            mGlobalVariables.put(var.getVarId(), var);
        }

        // Persisted entries are applied after the list, so a stored value replaces the list's
        // value for the same id.
        String globalKey = OCSPlayerBusiness.instance().getGlobalVariablesKey();
        String globalString = PreferenceUtils.get(globalKey, "");
        if (!TextUtils.isEmpty(globalString)) {
            TypeToken<HashMap<String, GlobalVariable>> typeToken = new TypeToken<HashMap<String, GlobalVariable>>() {};
            Type mapType = typeToken.getType();
            HashMap<String, GlobalVariable> globalVariables = (HashMap<String, GlobalVariable>) JSONUtils.optFromJsonString(globalString, mapType);
            // A null or empty parse result leaves the map as seeded from the list.
            if (globalVariables != null && globalVariables.size() > 0) {
                for (HashMap.Entry<String, GlobalVariable> entry : globalVariables.entrySet()) {
                    mGlobalVariables.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public void saveGlobalVariables() {
        // Nothing is written when the map is empty. If there are entries but none is persistent,
        // an empty JSON map overwrites the stored value.
        if (mGlobalVariables != null && mGlobalVariables.size() > 0) {
            String globalKey = OCSPlayerBusiness.instance().getGlobalVariablesKey();
            Map<String, GlobalVariable> variableMap = new HashMap<>();
            for (Map.Entry<String, GlobalVariable> entry : mGlobalVariables.entrySet()) {
                GlobalVariable variable = entry.getValue();
                if (variable.getPersistent()) {
                    variableMap.put(entry.getKey(), variable);
                }
            }
            PreferenceUtils.put(globalKey, JSONUtils.optToJsonString(variableMap));
        }
    }

    /**
     * Each expression becomes a parenthesised group with its operands joined by the expression's
     * op, and the groups are joined by the composite op. Example: composite "&&", expressions
     * (VALUE 3 "==" VARIABLE v holding 3) and (ELEMENT text "hi" "==" VALUE "\"hi\"") give
     * (3==3)&&("hi"=="hi"). An empty or null expression list counts as true.
     */
    public boolean execute(LinkedHashMap<String, EleBaseView.ITriggerView> triggerViews, CompositeExpression compositeExpressionInfo, ExercisePresenter exercisePresenter) {

        String complexOp = compositeExpressionInfo.getOp();
        StringBuffer completeEvaluate = new StringBuffer();
        List<Expression> expressions = compositeExpressionInfo.getExpressionListInfo();

        if (expressions != null && expressions.size() != 0) {

            for (int i = 0; i < expressions.size(); i++) {

                if (i > 0) {
                    completeEvaluate.append(complexOp);
                }

                Expression expression = expressions.get(i);
                String op = expression.getOp();
                StringBuffer subEvaluate = new StringBuffer();
                List<Operand> operands = expression.getOperandListInfo();

                // The parentheses keep each group's operator from binding with the composite
                // operator around it.
                completeEvaluate.append("(");
                for (int j = 0; j < operands.size(); j++) {
                    Operand operand = operands.get(j);
                    OperandType type = operand.getType();

                    if (j > 0) {
                        subEvaluate.append(op);
                    }

                    switch (type) {

                        case VALUE:
                            subEvaluate.append(operand.getValue());
                            break;
                        case VARIABLE:
                            String globalVarId = operand.getSourceId();
                            GlobalVariable globalVariable = mGlobalVariables.get(globalVarId);
                            // The value is appended as stored. updateVariable has already
                            // formatted it, so text is already a quoted literal. An unknown id
                            // appends nothing.
                            subEvaluate.append(globalVariable == null ? "" : globalVariable.getValue());
                            break;
                        case ELEMENT:
                            View elementView = getTriggerViewById(triggerViews, operand.getSourceId());
                            // The read value is formatted, so view text becomes a quoted string
                            // while "true", "false" and numbers stay bare.
                            subEvaluate.append(formatValue(getPropertyValue(elementView, operand.getProperty())));
                            break;
                        case QUESTION:
                            OperandExtension operandExtension = operand.getExtension();
                            if (operandExtension != null) {
                                String questionExId = operandExtension.getExerciseId();
                                // A question operand adds a value only when its extension names
                                // the exercise the presenter is showing.
                                if (exercisePresenter != null && questionExId.equals(exercisePresenter.getExerciseId())) {
                                    subEvaluate.append(formatValue(exercisePresenter.getQuestionPropertyValue(operandExtension.getQuestionIndex(), operand.getProperty())));
                                }
                            }
                            break;
                        case EXERCISE:
                            String exerciseId = operand.getSourceId();
                            if (exercisePresenter != null && exerciseId.equals(exercisePresenter.getExerciseId())) {
                                subEvaluate.append(formatValue(exercisePresenter.getExercisePropertyValue(operand.getProperty())));
                            }
                            break;
                        case LAYER:
                            View layerView = getTriggerViewById(triggerViews, operand.getSourceId());
                            subEvaluate.append(formatValue(getPropertyValue(layerView, operand.getProperty())));
                            break;
                    }
                }
                completeEvaluate.append(subEvaluate);
                completeEvaluate.append(")");
            }

            OCSJsEngine jsEngine = new OCSJsEngine(mGlobalVariables);

            String result = jsEngine.evaluate(completeEvaluate.toString(), null);
            if (!TextUtils.isEmpty(result)) {
                // parseBoolean gives true only for "true", in any letter case. Any other result,
                // such as "1", counts as false, and an empty result is false.
                return Boolean.parseBoolean(result);
            } else {
                return Boolean.FALSE;
            }
        } else {
            return Boolean.TRUE;
        }
    }

    /**
     * A null map or an empty id yields a null view, and getPropertyValue then returns "" because
     * instanceof fails on null.
     */
    private View getTriggerViewById(LinkedHashMap<String, EleBaseView.ITriggerView> triggerViews, String elementId) {
        if (triggerViews != null && !TextUtils.isEmpty(elementId)) {
            // The cast requires every registered ITriggerView to also be a View.
            return (View) triggerViews.get(elementId);
        }
        return null;
    }

    /**
     * Several names share a string ("visible", "state", "text"), so a case written for one
     * constant also matches the others.
     */
    public static final String ELEMENT_PROPERTY_CHECKED = "checked";//checked
    public static final String ELEMENT_PROPERTY_VISIBLE = "visible";//visible
    public static final String ELEMENT_PROPERTY_TEXT = "text";//text
    public static final String EXERCISE_PROPERTY_STATE = "state";//state
    public static final String EXERCISE_PROPERTY_RESULT = "result";//result
    public static final String OBSERVER_ELE_PROPERTY_VISIBLE = "visible";//visible
    public static final String OBSERVER_ELE_PROPERTY_STATE = "state";//state
    public static final String OBSERVER_ELE_PROPERTY_TEXT = "text";//text

    /**
     * Reads the named property from the view as a string, or "" if the view does not support it.
     */
    public String getPropertyValue(View view, String property) {

        // A switch on a String requires property to be non-null.
        switch (property) {
            case ELEMENT_PROPERTY_TEXT://ITextView
                if (view instanceof ITextView) {
                    return ((ITextView) view).getText().toString();
                }
                break;
            // "state" is answered only by a dynamic panel, which reports its current status.
            case EXERCISE_PROPERTY_STATE://EleDynamicPanelView
                if (view instanceof EleDynamicPanelView) {
                    return String.valueOf(((EleDynamicPanelView) view).getCurrentStatus());
                }
                break;
            case ELEMENT_PROPERTY_CHECKED://ISelectabeView
                if (view instanceof ISelectabeView) {
                    return String.valueOf(((ISelectabeView) view).isChecked());
                }
                break;
            case ELEMENT_PROPERTY_VISIBLE://IBaseView
                if (view instanceof EleBaseView.IBaseView) {
                    return String.valueOf(((EleBaseView.IBaseView) view).isVisible());
                }
                break;
            // "result" is answered only by an evaluation element, which reports its score.
            case EXERCISE_PROPERTY_RESULT:
                if (view instanceof EleEvaluate) {
                    EleEvaluate eleEvaluate = (EleEvaluate) view;
                    return String.valueOf(eleEvaluate.getEvaluationData().getScore());
                }
                break;
        }
        // Returned for an unsupported property, for a view lacking the needed interface, and for a
        // null view.
        return "";
    }

    /**
     * Evaluates the value as a script and applies the result to the named property of the view.
     */
    public void setPropertyValue(View view, String property, String value, TextLoadedCallback callback) {
        // The value is formatted before evaluation, so plain text is treated as a string: "hello"
        // evaluates as "\"hello\"", and "1+1", being non-numeric, is quoted rather than computed.
        // Numbers, true or false and already-quoted literals pass through unchanged.
        OCSJsEngine jsEngine = new OCSJsEngine(mGlobalVariables);
        String result = jsEngine.evaluate(formatValue(value), null);
        // Only text, checked and visible can be written; any other property is ignored.
        switch (property) {
            case ELEMENT_PROPERTY_TEXT://ITextView
                if (view instanceof ITextView) {
                    ((ITextView) view).updateText(result, callback);
                }
                break;
            case ELEMENT_PROPERTY_CHECKED://ISelectabeView
                if (view instanceof ISelectabeView) {
                    ((ISelectabeView) view).setChecked(TextUtils.isEmpty(result) ? false : Boolean.parseBoolean(result));
                }
                break;
            case ELEMENT_PROPERTY_VISIBLE://IBaseView
                if (view instanceof EleBaseView.IBaseView) {
                    ((EleBaseView.IBaseView) view).setVisible(TextUtils.isEmpty(result) ? false : Boolean.parseBoolean(result));
                }
                break;
        }
    }

    /**
     * A missing id yields "", the same as a variable whose value is empty.
     */
    public String getVariableValueById(String id) {
        GlobalVariable variable = mGlobalVariables.get(id);
        return variable == null ? "" : variable.getValue();
    }

    /**
     * An empty script returns "" without creating an engine; the listener is passed through to the
     * engine.
     */
    public String getVariableValueByScript(String script, VariableChangedListener listener) {
        if (TextUtils.isEmpty(script)) {
            return "";
        }
        OCSJsEngine jsEngine = new OCSJsEngine(mGlobalVariables);
        return jsEngine.evaluate(script, listener);
    }

    public List<Trigger> put(String variableId, String value, boolean isJs) {

        // With isJs the value is left raw so the engine evaluates it as script; otherwise it is
        // turned into a literal first.
        String evaluateResult = isJs ? value : formatValue(value);
        List<Trigger> matchedTriggers = new ArrayList<>();
        // Matching triggers are collected before the update so the change check compares against
        // the old value. Their conditions are evaluated after the update, so they see the new
        // value.
        List<Trigger> triggers = getTriggerByVariable(variableId, evaluateResult);
        updateVariable(variableId, evaluateResult);

        if (triggers != null && triggers.size() > 0) {
            for (int i = 0; i < triggers.size(); i++) {
                Trigger trigger = triggers.get(i);
                CompositeExpression compositeExpressionInfo = trigger.getCompositeExpressionInfo();
                if (compositeExpressionInfo != null) {
                    // With no views and no presenter, ELEMENT and LAYER operands read as "" and
                    // become "\"\"", while QUESTION and EXERCISE operands add nothing.
                    boolean evaluateAllResult = execute(null, compositeExpressionInfo, null);
                    if (evaluateAllResult) {
                        matchedTriggers.add(trigger);
                    }
                } else {
                    // A trigger without a condition fires whenever its variable changes.
                    matchedTriggers.add(trigger);
                }
            }
        }
        return matchedTriggers;
    }

    private void updateVariable(String id, String value) {
        OCSJsEngine jsEngine = new OCSJsEngine(mGlobalVariables);
        // The value is evaluated once more, and the result is formatted, so a text result is
        // stored as a quoted literal.
        String result = jsEngine.evaluate(value, null);
        String evaluateResult = formatValue(result);

        GlobalVariable variable = mGlobalVariables.get(id);
        if (variable != null) {
            // An existing variable keeps its name, persistence and type; only the value changes.
            mGlobalVariables.put(id, new GlobalVariable(id, variable.getName(), evaluateResult, variable.getPersistent(), variable.getType()));
        } else {
            // An id not seen before is created as persistent TEXT with an empty name, so
            // saveGlobalVariables will store it.
            mGlobalVariables.put(id, new GlobalVariable(id, "", evaluateResult, true, VariableType.TEXT));
        }
    }


    /**
     * Only a variable that already exists can report triggers, so the first put for a new id
     * returns none.
     */
    private List<Trigger> getTriggerByVariable(String variableId, String value) {

        List<Trigger> triggers = new ArrayList<>();
        if (mGlobalVariables.containsKey(variableId)) {
            String oldValue = mGlobalVariables.get(variableId).getValue();
            //compare
            String exp = "(" + value + ") != (" + oldValue + ")";
            OCSJsEngine jsEngine = new OCSJsEngine(mGlobalVariables);
            String result = jsEngine.evaluate(exp, null);

            boolean isChanged = TextUtils.isEmpty(result) ? false : Boolean.parseBoolean(result);
            if (isChanged) {
                for (Trigger trigger : mPageTriggers) {
                    List<Operand> operands = trigger.getObservables();
                    if (operands == null)
                        continue;

                    for (Operand operand : operands) {
                        OperandType type = operand.getType();
                        // A trigger is added once for each of its operands that observes this
                        // variable.
                        if (type == OperandType.VARIABLE && variableId.equals(operand.getSourceId())) {
                            triggers.add(trigger);
                        }
                    }
                }
            }
        }
        return triggers;
    }

    /**
     * Returns the first trigger with an ELEMENT observable matching both the id and the property,
     * or null if there is none. No change check or condition is applied here.
     */
    public Trigger getTriggerByElement(String elementId, String property) {

        for (Trigger trigger : mPageTriggers) {
            List<Operand> operands = trigger.getObservables();
            if (operands == null)
                continue;

            for (Operand operand : operands) {
                OperandType type = operand.getType();
                if (type == OperandType.ELEMENT && elementId.equals(operand.getSourceId()) && property.equals(operand.getProperty())) {
                    return trigger;
                }
            }
        }
        return null;
    }

    public void clear() {
        // Only variables are cleared; the page triggers stay.
        mGlobalVariables.clear();
    }

    public void setPageTriggers(List<Trigger> triggers) {
        // The caller's list is kept by reference, so removePageTriggers empties that same list.
        this.mPageTriggers = triggers;
    }

    public void removePageTriggers() {
        mPageTriggers.clear();
    }

    /**
     * Examples: null or "" becomes "\"\"", "12.5" and "true" stay as they are, "\"abc\"" stays as
     * it is, and abc becomes "\"abc\"".
     */
    private String formatValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (isQuotedLiteral(value)) {
                return value;
            }
            if (!isNumeric(value) && !isBoolean(value)) {
                value = quote(value);
            }
        } else {
            value = "\"\"";
        }
        return value;
    }

    /**
     * A backslash skips the character after it. Example: the value "a\" has its closing quote
     * escaped, so it is rejected and gets quoted again. An unescaped quote, CR, LF, U+2028 or
     * U+2029 inside the quotes also rejects it.
     */
    private boolean isQuotedLiteral(String value) {
        if (value.length() < 2 || !value.startsWith("\"") || !value.endsWith("\"")) {
            return false;
        }
        int end = value.length() - 1;
        for (int i = 1; i < end; i++) {
            char c = value.charAt(i);
            if (c == '\\') {
                i++;
                if (i >= end) {
                    return false;
                }
            } else if (c == '"' || c == '\n' || c == '\r' || c == (char) 0x2028 || c == (char) 0x2029) {
                return false;
            }
        }
        return true;
    }

    /**
     * The escaped characters are exactly those isQuotedLiteral rejects when bare, so its output
     * always passes isQuotedLiteral. Example: a"b becomes "a\"b".
     */
    private String quote(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case (char) 0x2028:
                    sb.append("\\u2028");
                    break;
                case (char) 0x2029:
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        sb.append('"');
        return sb.toString();
    }

    private boolean isNumeric(String value) {
        try {
            // BigDecimal accepts forms such as "1e3", "-0.5" and "+7", but rejects "NaN",
            // "Infinity" and surrounding spaces, so these get quoted.
            BigDecimal bigDecimal = new BigDecimal(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isBoolean(String value) {
        // The match is case-sensitive, so "True" is treated as text and quoted.
        return value.equals("true") ? true : value.equals("false") ? true : false;
    }

    public boolean hasVariable(String variableId) {
        // A null id returns false instead of being looked up.
        return variableId != null && mGlobalVariables.containsKey(variableId);
    }
}
