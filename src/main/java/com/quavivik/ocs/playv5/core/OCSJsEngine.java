package com.quavivik.ocs.playv5.core;

import android.text.TextUtils;

import com.quavivik.ocs.player.djinni.GlobalVariable;
import com.quavivik.ocs.playv5.listener.VariableChangedListener;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.util.HashMap;
import java.util.Map;

/**
 * Evaluates courseware scripts with Rhino. Each global variable is a script variable named by its id;
 * the map itself is never changed: a script's assignments go to the listener.
 */
public class OCSJsEngine {

    private final Map<String, GlobalVariable> mGlobalVariables;

    public OCSJsEngine(Map<String, GlobalVariable> globalVariables) {
        mGlobalVariables = globalVariables;
    }

    /**
     * Returns the script's result as text ("" for undefined), or "" when the script fails.
     */
    public String evaluate(String script, VariableChangedListener listener) {
        if (TextUtils.isEmpty(script)) {
            return "";
        }
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1); // interpreted: Android cannot load generated classes
            Scriptable scope = cx.initSafeStandardObjects();
            Map<String, Object> before = new HashMap<>();
            if (mGlobalVariables != null) {
                Scriptable bare = cx.initSafeStandardObjects();
                for (Map.Entry<String, GlobalVariable> entry : mGlobalVariables.entrySet()) {
                    Object value = toJsValue(cx, bare, entry.getValue().getValue());
                    ScriptableObject.putProperty(scope, entry.getKey(), value);
                    before.put(entry.getKey(), value);
                }
            }
            Object result = cx.evaluateString(scope, script, "ocs", 1, null);
            if (listener != null) {
                for (Map.Entry<String, Object> entry : before.entrySet()) {
                    Object after = ScriptableObject.getProperty(scope, entry.getKey());
                    if (!ScriptRuntime.shallowEq(entry.getValue(), after)) {
                        listener.onVariableChanged(entry.getKey(), toText(after));
                    }
                }
            }
            return toText(result);
        } catch (RhinoException e) {
            return "";
        } finally {
            Context.exit();
        }
    }

    /** A stored value is a literal; text that is not one stays a plain string. */
    private Object toJsValue(Context cx, Scriptable bare, String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            Object result = cx.evaluateString(bare, "(" + value + "\n)", "value", 1, null);
            if (result instanceof CharSequence || result instanceof Number || result instanceof Boolean) {
                return result;
            }
        } catch (RhinoException e) {
            // not a literal
        }
        return value;
    }

    private String toText(Object value) {
        return value == null || value == Scriptable.NOT_FOUND || value instanceof Undefined ? "" : Context.toString(value);
    }
}
