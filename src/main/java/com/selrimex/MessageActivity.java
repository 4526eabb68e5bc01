/*
 * Screen that reads a phone-number field and, once it is non-empty, returns a JSON result to its
 * caller and closes.
 */
package com.selrimex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

public class MessageActivity extends Activity {

    private EditText mNumberEt;
    private Button mAuthButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        mAuthButton = findViewById(R.id.auth_btn);
        mNumberEt = findViewById(R.id.et_number);
        mAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with an empty field does nothing, so the activity stays open until text
                // is entered.
                if(!TextUtils.isEmpty(mNumberEt.getText().toString())){
                    JSONObject resultJson = new JSONObject();
                    // Each submission gets a fresh random UUID as the account; the entered text is
                    // only checked for emptiness, not copied into the result.
                    resultJson.put("account", UUID.randomUUID().toString());
                    resultJson.put("phoneNumber", "***********");
                    Intent data = new Intent();
                    // The result is serialized to a JSON string under the "result" extra with
                    // result code 1, so the caller has to parse the string.
                    data.putExtra("result",resultJson.toJSONString());
                    MessageActivity.this.setResult(1,data);
                    MessageActivity.this.finish();
                }
            }
        });
    }
}
