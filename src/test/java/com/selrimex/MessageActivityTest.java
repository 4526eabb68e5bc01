/*
 * Tests MessageActivity's number entry and that TestActivity is declared and starts. An empty
 * field keeps the activity open; a typed number finishes it with result code 1 and a JSON string
 * extra named result.
 */
package com.selrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void typedNumberReturnsMaskedResultAndEmptyFieldStaysOpen() {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertNotNull(activity.getActionBar());
        Button auth = activity.findViewById(R.id.auth_btn);
        EditText number = activity.findViewById(R.id.et_number);

        // Clicking with the field empty must not finish the activity.
        auth.performClick();
        assertFalse(activity.isFinishing());

        number.setText("13812345678");
        auth.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        JSONObject result = JSON.parseObject(shadowOf(activity).getResultIntent().getStringExtra("result"));
        // The eleven-digit number comes back as eleven asterisks, and account is expected to be 36
        // characters long.
        assertEquals("***********", result.getString("phoneNumber"));
        assertEquals(36, result.getString("account").length());
    }

    @Test
    public void testActivityOpens() {
        Intent intent = new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), TestActivity.class));
        // A resolved intent shows the manifest declares TestActivity; setup then runs its
        // lifecycle, and it must not finish itself.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class, intent).setup();
        assertFalse(controller.get().isFinishing());
    }
}
