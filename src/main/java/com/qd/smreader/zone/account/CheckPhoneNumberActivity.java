package com.qd.smreader.zone.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityMatcher;
import com.qd.smreader.common.ToastHelper;
import com.qd.smreader.common.widget.dialog.CustomDialog;
import com.qd.smreader.util.ActivityLauncher;

/**
 * Checks the phone number given in the "phone" extra (or typed in) and, once the user confirms
 * it, closes the login chain that led here and returns the number as the "phone" result.
 */
public class CheckPhoneNumberActivity extends BaseActivity {

    public static final String EXTRA_PHONE = "phone";

    boolean ignoreFocusChange;

    EditText inputEdit;

    /**
     * Message codes used here: 1 once the chain is closed, 2 to bring the keyboard back, 3 after
     * confirming, 4 for a bad number.
     */
    Handler handler = new CheckPhoneHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.check_phone_title);
        page.addView(title);
        inputEdit = new EditText(this);
        inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // Filled only from the "phone" extra. Without it the field starts empty.
        inputEdit.setText(getIntent().getStringExtra(EXTRA_PHONE));
        inputEdit.setOnFocusChangeListener(new CheckPhoneFocusListener(this));
        page.addView(inputEdit);
        Button confirm = new Button(this);
        confirm.setText(R.string.common_btn_confirm);
        confirm.setOnClickListener(v -> confirm());
        page.addView(confirm);
        setContentView(page);
        // The first keyboard request, message 2, is posted 300 ms after the page is set.
        handler.sendEmptyMessageDelayed(2, 300);
    }

    String phoneNumber() {
        return inputEdit.getText().toString().trim();
    }

    /**
     * A valid number (11 digits starting with 1) is confirmed in a dialog; another shows a tip.
     */
    void confirm() {
        // Must be 1 followed by ten digits. "12345678901" passes, while "2345678901" and
        // "1234567890" fail.
        if (!phoneNumber().matches("1\\d{10}")) {
            handler.sendEmptyMessage(4);
            return;
        }
        // Set before the keyboard is hidden and the dialog opens, so the focus listener ignores
        // the focus loss they cause. onConfirmed clears it.
        ignoreFocusChange = true;
        ActivityLauncher.hideKeyboard(inputEdit);
        new CustomDialog.Builder(this)
                .setTitle(R.string.check_phone_title)
                .setMessage(getString(R.string.check_phone_confirm, phoneNumber()))
                .setPositiveButton(getString(R.string.common_btn_confirm), new CheckPhoneConfirmListener(this))
                .setNegativeButton(getString(R.string.cancel), new DialogDismissListener(this))
                .create()
                .show();
    }

    void onConfirmed() {
        ignoreFocusChange = false;
        handler.sendEmptyMessage(3);
    }

    /**
     * Confirmed: the screens of the login chain are closed, then this one (message 1).
     */
    static void closeLoginChain(CheckPhoneNumberActivity activity) {
        ActivityMatcher matcher = ActivityMatcher.getInstance();
        // The other screens of the chain close first. This one closes last, through message 1.
        matcher.finishActivities(new ChangeAccountActivityFilter(activity));
        matcher.finishActivities(new InfoBrowserActivityFilter(activity));
        matcher.finishActivities(new InputPhoneActivityFilter(activity));
        matcher.finishActivities(new InviteNumberActivityFilter(activity));
        // The result must be set before this screen finishes, or the caller does not receive it.
        activity.setResult(RESULT_OK, new Intent().putExtra(EXTRA_PHONE, activity.phoneNumber()));
        activity.handler.sendEmptyMessage(1);
    }

    /**
     * Not a phone number: a tip, and the keyboard again (message 2).
     */
    static void onInvalidPhone(CheckPhoneNumberActivity activity) {
        ToastHelper.show(R.string.check_phone_invalid, Toast.LENGTH_SHORT);
        activity.handler.sendEmptyMessage(2);
    }
}
