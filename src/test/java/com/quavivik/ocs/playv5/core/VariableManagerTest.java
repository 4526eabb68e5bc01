/*
 * Exercises the VariableManager singleton, which holds the lesson's global variables, evaluates
 * trigger conditions over literal values, variables, page elements and exercises, runs small
 * scripts, and applies results to element properties. Each test first clears it and installs an
 * empty trigger list, because the singleton keeps its state between tests. The static helpers
 * build the GlobalVariable, Operand, Expression and CompositeExpression objects a lesson would
 * supply. Ele gives the tests a page element whose text and checked state they can set and read
 * directly.
 */
package com.quavivik.ocs.playv5.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavivik.ocs.player.djinni.CompositeExpression;
import com.quavivik.ocs.player.djinni.Expression;
import com.quavivik.ocs.player.djinni.GlobalVariable;
import com.quavivik.ocs.player.djinni.Operand;
import com.quavivik.ocs.player.djinni.OperandExtension;
import com.quavivik.ocs.player.djinni.OperandType;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.VariableType;
import com.quavivik.ocs.playv5.listener.TextLoadedCallback;
import com.quavivik.ocs.playv5.ui.ele.EleBaseView;
import com.quavivik.ocs.playv5.ui.ele.EleDynamicPanelView;
import com.quavivik.ocs.playv5.ui.ele.EleEvaluate;
import com.quavivik.ocs.playv5.ui.ele.base.ISelectabeView;
import com.quavivik.ocs.playv5.ui.ele.base.ITextView;
import com.quavivik.ocs.playv5.ui.page.ExercisePresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VariableManagerTest {

    /** A page element with text and a checked state, as the courseware's text and choice elements are. */
    static class Ele extends EleBaseView implements EleBaseView.ITriggerView, EleBaseView.IBaseView, ITextView, ISelectabeView {
        /**
         * Set directly by tests to stage an element's state without going through the manager.
         */
        CharSequence text = "";
        boolean checked;

        Ele(Context context) {
            super(context);
        }

        public CharSequence getText() {
            return text;
        }

        /**
         * Stores the text and then calls the callback before returning, so a test can check both
         * right after setPropertyValue.
         */
        public void updateText(String t, TextLoadedCallback callback) {
            text = t;
            callback.onTextLoaded(t);
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean c) {
            checked = c;
        }
    }

    /**
     * Shared with every other user of the singleton; setUp resets it.
     */
    private final VariableManager vm = VariableManager.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        vm.clear();
        vm.setPageTriggers(new ArrayList<>());
    }

    /**
     * Every test variable is TEXT typed, and its name is its id plus "Name".
     */
    private static GlobalVariable var(String id, String value, boolean persistent) {
        return new GlobalVariable(id, id + "Name", value, persistent, VariableType.TEXT);
    }

    /**
     * A literal operand: only the value is set, and the source fields are null.
     */
    private static Operand value(String literal) {
        return new Operand(OperandType.VALUE, literal, null, null, null);
    }

    /**
     * An operand that reads a property of the element, layer, exercise or variable with the given
     * id; the literal stays null.
     */
    private static Operand source(OperandType type, String id, String property) {
        return new Operand(type, null, id, property, null);
    }

    private static Expression exp(String op, Operand... operands) {
        return new Expression(op, Arrays.asList(operands));
    }

    private static CompositeExpression all(String op, Expression... expressions) {
        return new CompositeExpression(op, Arrays.asList(expressions));
    }

    @Test
    public void initRestoresPersistedVariablesAndSaveKeepsOnlyPersistentOnes() {
        // score is persistent with default "1"; name is not persistent, and its default is the
        // quoted text "\"Ann\"".
        List<GlobalVariable> lesson = Arrays.asList(var("score", "1", true), var("name", "\"Ann\"", false));
        vm.init(lesson);
        vm.put("score", "7", false);
        vm.put("name", "Bob", false);
        // Saves after both values have changed; the checks below show that only the persistent
        // score is kept.
        vm.saveGlobalVariables();

        // After clear and init with the same list, score comes back as the saved "7" and name
        // falls back to its default.
        vm.clear();
        vm.init(lesson);
        assertEquals("7", vm.getVariableValueById("score"));
        assertEquals("\"Ann\"", vm.getVariableValueById("name"));

        // Even with an empty lesson list, init restores the saved persistent variable score, while
        // name is gone.
        vm.clear();
        vm.init(new ArrayList<>());
        assertTrue(vm.hasVariable("score"));
        assertFalse(vm.hasVariable("name"));
    }

    @Test
    public void putReturnsTheObservingTriggersWhoseConditionHoldsAndNoneWithoutChange() {
        vm.init(Arrays.asList(var("score", "1", false), var("other", "0", false)));
        List<Operand> observesScore = Collections.singletonList(source(OperandType.VARIABLE, "score", null));
        // above3 and above100 observe score and compare it with 3 and 100; always observes score
        // with no condition; onOther observes only other.
        Trigger above3 = new Trigger(all("&&", exp(">", source(OperandType.VARIABLE, "score", null), value("3"))), observesScore);
        Trigger above100 = new Trigger(all("&&", exp(">", source(OperandType.VARIABLE, "score", null), value("100"))), observesScore);
        Trigger always = new Trigger(null, observesScore);
        Trigger onOther = new Trigger(null, Collections.singletonList(source(OperandType.VARIABLE, "other", null)));
        vm.setPageTriggers(new ArrayList<>(Arrays.asList(above3, above100, always, onOther)));

        // Setting score to 5 returns, in page order, the observers of score whose condition holds:
        // above3 (5 > 3) and always; above100 fails and onOther does not observe score.
        assertEquals(Arrays.asList(above3, always), vm.put("score", "5", false));
        // Putting the same value again changes nothing, so no trigger is returned.
        assertEquals(Collections.emptyList(), vm.put("score", "5", false));
        // With the last flag true, the value is run as a script: score - 4 with score 5 gives 1,
        // and only always still fires because 1 > 3 is false.
        assertEquals(Collections.singletonList(always), vm.put("score", "score - 4", true));
        assertEquals("1", vm.getVariableValueById("score"));
    }

    @Test
    public void executeJoinsExpressionsOverValuesVariablesAndElementProperties() {
        vm.init(Collections.singletonList(var("v", "3", false)));
        Ele text = new Ele(context);
        text.text = "hi";
        Ele check = new Ele(context);
        check.checked = true;
        // A hidden element makes its visible property read false.
        check.setVisible(false);
        EleDynamicPanelView panel = new EleDynamicPanelView(context);
        // The panel's status 2 is read through a LAYER operand's state property.
        panel.setCurrentStatus(2);
        EleEvaluate evaluate = new EleEvaluate(context);
        // An evaluation result of 4 is compared with variable v (3) by ">", so goodScore holds.
        evaluate.setEvaluationData(new EleEvaluate.EvaluationData(4));
        LinkedHashMap<String, EleBaseView.ITriggerView> views = new LinkedHashMap<>();
        views.put("t", text);
        views.put("c", check);
        views.put("p", panel);
        views.put("e", evaluate);

        Expression isHi = exp("==", source(OperandType.ELEMENT, "t", "text"), value("\"hi\""));
        Expression checked = exp("==", source(OperandType.ELEMENT, "c", "checked"), value("true"));
        Expression hidden = exp("==", source(OperandType.ELEMENT, "c", "visible"), value("false"));
        Expression state2 = exp("==", source(OperandType.LAYER, "p", "state"), value("2"));
        Expression goodScore = exp(">", source(OperandType.ELEMENT, "e", "result"), source(OperandType.VARIABLE, "v", null));
        // All five conditions hold, so the && group is true.
        assertTrue(vm.execute(views, all("&&", isHi, checked, hidden, state2, goodScore), null));

        // With a result of 2, 2 > 3 fails: && is false, || still holds through isHi, and an empty
        // && group counts as true.
        evaluate.setEvaluationData(new EleEvaluate.EvaluationData(2));
        assertFalse(vm.execute(views, all("&&", isHi, goodScore), null));
        assertTrue(vm.execute(views, all("||", goodScore, isHi), null));
        assertTrue(vm.execute(views, all("&&"), null));
    }

    @Test
    public void executeRules() {
        // The exercise presenter passed to execute supplies the exercise's state and question 1's
        // result.
        ExercisePresenter exercise = new ExercisePresenter("ex1");
        exercise.setExercisePropertyValue("state", "done");
        exercise.setQuestionPropertyValue(1, "result", "true");
        // The OperandExtension names the exercise ("ex1") and the question number (1) whose result
        // property is read.
        Operand question = new Operand(OperandType.QUESTION, null, null, "result", new OperandExtension("ex1", 1));
        assertTrue(vm.execute(null, all("&&",
                exp("==", source(OperandType.EXERCISE, "ex1", "state"), value("\"done\"")),
                exp("==", question, value("true"))), exercise));
        // a missing element reads as "", an unknown variable or a broken script fails the condition
        assertTrue(vm.execute(null, all("&&", exp("==", source(OperandType.ELEMENT, "gone", "text"), value("\"\""))), null));
        // An unknown variable makes the condition false even against an empty string.
        assertFalse(vm.execute(null, all("&&", exp("==", source(OperandType.VARIABLE, "nope", null), value("\"\""))), null));
        // "+" as the right side makes an invalid script, so the condition fails rather than
        // throwing.
        assertFalse(vm.execute(null, all("&&", exp("==", value("1"), value("+"))), null));
    }

    @Test
    public void setPropertyValueAppliesTheResultToTextCheckableAndVisibleElements() {
        Ele ele = new Ele(context);
        List<String> loaded = new ArrayList<>();
        // The text goes through updateText, so the callback receives "Hello"; "true" sets checked
        // and "false" hides the element.
        vm.setPropertyValue(ele, "text", "Hello", loaded::add);
        vm.setPropertyValue(ele, "checked", "true", null);
        vm.setPropertyValue(ele, "visible", "false", null);
        assertEquals("Hello", ele.getText());
        assertEquals(Collections.singletonList("Hello"), loaded);
        assertTrue(ele.isChecked());
        assertFalse(ele.isVisible());

        // A quoted "\"true\"" also counts as true for visible, and an empty string clears checked.
        vm.setPropertyValue(ele, "visible", "\"true\"", null);
        vm.setPropertyValue(ele, "checked", "", null);
        assertTrue(ele.isVisible());
        assertFalse(ele.isChecked());
    }

    @Test
    public void stringsWithQuotesAndLineBreaksPassIntact() {
        // Double quotes, a line break, single quotes and a backslash must all survive put, script
        // lookup, setPropertyValue and getPropertyValue unchanged.
        String s = "He said \"hi\"\nthen 'left' \\ 3";
        vm.put("msg", s, false);
        assertEquals(s, vm.getVariableValueByScript("msg", null));
        Ele ele = new Ele(context);
        vm.setPropertyValue(ele, "text", s, text -> { });
        assertEquals(s, ele.getText());
        assertEquals(s, vm.getPropertyValue(ele, "text"));
    }

    @Test
    public void getVariableValueByScriptReturnsEmptyForAnEmptyScript() {
        // An empty or null script gives an empty string instead of an error.
        assertEquals("", vm.getVariableValueByScript("", null));
        assertEquals("", vm.getVariableValueByScript(null, null));
    }

    @Test
    public void scriptsSeeVariablesAndReportAssignments() {
        vm.init(Arrays.asList(var("score", "5", false), var("name", "\"Ann\"", false)));
        List<String> changes = new ArrayList<>();
        // The script's last expression gives "6". The callback reports only the score assignment,
        // since name = name leaves name unchanged. The stored score stays 5, so the script does
        // not write back by itself.
        assertEquals("6", vm.getVariableValueByScript("score = score + 1; name = name; score", (id, v) -> changes.add(id + "=" + v)));
        assertEquals(Collections.singletonList("score=6"), changes);
        assertEquals("5", vm.getVariableValueById("score"));
        // The stored "\"Ann\"" acts as the string Ann inside a script, so adding '!' gives Ann!
        // without quotes.
        assertEquals("Ann!", vm.getVariableValueByScript("name + '!'", null));
        // An incomplete script gives an empty string.
        assertEquals("", vm.getVariableValueByScript("score +", null));
    }
}
