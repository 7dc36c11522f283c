package com.qd.smreader.zone.account;

import com.app.handyreader.R;

/**
 * Asks for the invite number to register with; the phone is checked next.
 */
public class InputInviteNumberActivity extends InputNumberActivity {

    @Override
    int titleRes() {
        return R.string.input_invite_title;
    }

    @Override
    String extraKey() {
        // CheckPhoneNumberActivity fills its field only from "phone", so it starts empty after
        // this step.
        return "invite";
    }
}
