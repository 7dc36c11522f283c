/*
 * Launch screen that shows the agreement and privacy text with two tappable links, and holds back
 * the main ShuCheng screen until two runtime permissions are granted: storage write and phone
 * state. Before Android M, or when both are already granted, it goes straight on. Otherwise it
 * shows a panel, and Agree starts a chain that asks for storage (request 1000) and then phone
 * state (request 1001), retrying each denial a few times. If one is still missing at the end, a
 * dialog leads to the app's system settings, and coming back (request 100) runs the check again.
 */
package com.qd.smreader.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.handyreader.R;
import com.qd.smreader.common.view.NoUnderLineSpan;
import com.qd.smreader.util.ActivityLauncher;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.splash_title_tip)
    TextView mWebTextView;

    @BindView(R.id.permission_tip_panel)
    View mPermissionPanel;

    /**
     * Order matters: index 0 is asked first under 1000, index 1 second under 1001.
     */
    private static String[] permissions = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE};
    /**
     * Reset to true before each check and cleared by any missing permission.
     */
    private boolean permissionsGranted = true;

    @OnClick
    void onDisagreeClick() {
        finish();
    }

    @OnClick
    void onAgreeClick() {
        mPermissionPanel.setVisibility(View.GONE);
        // Only storage is requested here; the phone-state request follows in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{permissions[0]}, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        TextView tip = (TextView) findViewById(R.id.splash_permission_tip);
        tip.setText(getString(R.string.splash_permission_toast));
        // The views are looked up again after binding, and the buttons are wired to their handlers
        // with plain click listeners.
        mWebTextView = (TextView) findViewById(R.id.splash_title_tip);
        mPermissionPanel = findViewById(R.id.permission_tip_panel);
        findViewById(R.id.agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAgreeClick();
            }
        });
        findViewById(R.id.disagree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDisagreeClick();
            }
        });

        mWebTextView.setText(getString(R.string.splash_title_tip));
        SpannableString spannableString = new SpannableString(mWebTextView.getText());
        NoUnderLineSpan agreementSpan = new NoUnderLineSpan(this, "https://www.reader.example/faq/agreement.html");
        NoUnderLineSpan privacySpan = new NoUnderLineSpan(this, "https://www.reader.example/faq/privacy.html");
        // The spans cover characters 8 to 14 and 15 to 21 (end exclusive), so they match the link
        // words only for this resource's wording; changing the text means moving these offsets.
        spannableString.setSpan(agreementSpan, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mWebTextView.setText(spannableString);
        // LinkMovementMethod lets the spans receive taps.
        mWebTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Runs on every creation, so re-creating the activity repeats the check.
        checkPermissions();
    }

    private Handler handler = new SplashHandler(this);

    private void startMainActivity() {
        Intent intent = new Intent(SplashActivity.this, ShuCheng.class);
        startActivity(intent);
        // No transition animation; finish removes the splash from the back stack.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void checkPermissions() {
        // Below API 23, permissions are granted at install time.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startMainActivity();
        } else {
            permissionsGranted = true;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(ActivityLauncher.getAppContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsGranted = false;
                    // The panel appears as soon as any permission is missing, and waits for Agree
                    // before any request is made.
                    mPermissionPanel.setVisibility(View.VISIBLE);
                }
            }
            if(permissionsGranted)
                startMainActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the code used when opening app settings below, so coming back from settings
        // checks again.
        if(requestCode == 100) {
            checkPermissions();
        }
    }

    private int retryCount = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 1000) {
            // An empty result, as when the request is interrupted, is ignored and no further
            // request follows.
            if(grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    retryCount = 0;
                    // Clears the counter so phone state gets its own retries.
                    ActivityCompat.requestPermissions(this, new String[]{SplashActivity.permissions[1]}, 1001);
                } else {
                    // For storage denials 1 to 3, storage is asked again. The fourth denial takes
                    // the count to 4, which resets it and moves on to phone state anyway.
                    retryCount++;
                    if (retryCount > 3) {
                        retryCount = 0;
                        ActivityCompat.requestPermissions(this, new String[]{SplashActivity.permissions[1]}, 1001);
                    } else
                        ActivityCompat.requestPermissions(this, new String[]{SplashActivity.permissions[0]}, 1000);
                }
            }
        } else if(requestCode == 1001) {
            if(grantResults.length > 0) {
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    retryCount = 0;
                else {
                    retryCount++;
                    if (retryCount > 3)
                        retryCount = 0;
                    else {
                        // Denial here retries the phone-state permission, up to three times,
                        // before giving up.
                        ActivityCompat.requestPermissions(this, new String[]{SplashActivity.permissions[1]}, 1001);
                        return;
                    }
                }
                // Both permissions are checked again, since storage may still be denied when the
                // chain moved on.
                permissionsGranted = true;
                for (String permission : SplashActivity.permissions) {
                    if (ContextCompat.checkSelfPermission(ActivityLauncher.getAppContext(), permission) != PackageManager.PERMISSION_GRANTED)
                        permissionsGranted = false;
                }

                if (permissionsGranted) {
                    startMainActivity();
                } else {
                    // The dialog cannot be cancelled by back or an outside tap; its cancel button
                    // only closes it.
                    new AlertDialog.Builder(SplashActivity.this)
                            .setTitle(R.string.label_important_notice)
                            .setMessage(R.string.no_permission_toast2)
                            .setPositiveButton(R.string.go_to_setting,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                            // Started with code 100, so onActivityResult runs the
                                            // check again on return.
                                            startActivityForResult(intent, 100);
                                        }
                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    }).setCancelable(false).create().show();
                }
            }
        }
    }
}
