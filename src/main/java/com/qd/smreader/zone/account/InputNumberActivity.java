/*
 * One step of the login chain. A subclass gives the title and the extra key, and Next passes the
 * trimmed input on to CheckPhoneNumberActivity. With the "phone" key, that screen shows the number
 * in its field.
 */
package com.qd.smreader.zone.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;

/**
 * A one-field step of the login chain: the typed number goes on to CheckPhoneNumberActivity under
 * extraKey().
 */
abstract class InputNumberActivity extends BaseActivity {

    EditText inputEdit;

    abstract int titleRes();

    abstract String extraKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(titleRes());
        page.addView(title);
        inputEdit = new EditText(this);
        // The number keyboard only limits typing; the 11-digit check runs in
        // CheckPhoneNumberActivity.confirm on its own field.
        inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        page.addView(inputEdit);
        Button next = new Button(this);
        next.setText(R.string.common_btn_next);
        // Each tap starts a new check screen and this one stays in the back stack, where
        // CheckPhoneNumberActivity.closeLoginChain can close it later.
        next.setOnClickListener(v -> startActivity(new Intent(this, CheckPhoneNumberActivity.class)
                .putExtra(extraKey(), inputEdit.getText().toString().trim())));
        page.addView(next);
        setContentView(page);
    }
}
