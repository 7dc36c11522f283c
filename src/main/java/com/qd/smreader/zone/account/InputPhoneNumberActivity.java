package com.qd.smreader.zone.account;

import com.app.handyreader.R;

/**
 * Asks for the phone number to register or log in with.
 */
public class InputPhoneNumberActivity extends InputNumberActivity {

    @Override
    int titleRes() {
        return R.string.input_phone_title;
    }

    @Override
    String extraKey() {
        // This is the key CheckPhoneNumberActivity reads, so the typed number appears in its
        // field.
        return CheckPhoneNumberActivity.EXTRA_PHONE;
    }
}
