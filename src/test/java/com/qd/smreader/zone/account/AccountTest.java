/*
 * Tests the account screens under Robolectric with TestServer started before each test: password
 * login, the phone-binding chain, the phone-change lock on the user edit page, and avatar picking
 * from gallery or camera. Activities that the code launches are rebuilt with start from the intent
 * that next takes from the queue. Results are fed back with answer, which checks the request code
 * before delivering RESULT_OK. LoginChecker's shared state carries a login from one step of a test
 * to the next.
 */
package com.qd.smreader.zone.account;

import static com.qd.smreader.home.ShuChengTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.setupActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.*;

import com.app.handyreader.R;
import com.qd.smreader.TestServer;
import com.qd.smreader.bookshelf.usergrade.UserEditActivity;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String CAMERA = "android.permission.CAMERA";

    private static void assertToast(int text) {
        // Toasts are posted, so the main looper runs 100 ms before the latest toast is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(RuntimeEnvironment.getApplication().getString(text), ShadowToast.getTextOfLatestToast());
    }

    /** Answers the request the page made last, which must have the given request code. */
    private static void answer(Activity page, int requestCode, Intent data) {
        // Pops the pending request, so two calls answer two different requests in the order the
        // page made them.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(requestCode, asked.requestCode);
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, data);
    }

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private static <T extends Activity> T start(Class<T> cls) {
        // Builds the activity from the intent queued by the step before, so it must follow the
        // action that launched that class.
        return Robolectric.buildActivity(cls, next(cls)).setup().get();
    }

    private static void press(Activity activity) {
        find(activity, Button.class).performClick();
    }

    private static void pickPhoto(Activity page, int choice) {
        find(page, ImageView.class).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    @Test
    public void emptyAccountIsRefusedAndServerAccountLogsIn() throws Exception {
        ChangeAccountActivity login = setupActivity(ChangeAccountActivity.class);
        login.passwordEdit.setText("123456");
        // The button is disabled while the account is empty, yet a click still shows the
        // empty-account toast.
        assertFalse(login.loginButton.isEnabled());
        login.loginButton.performClick();
        assertToast(R.string.login_empty_account);
        login.accountEdit.setText("reader");
        assertTrue(login.loginButton.isEnabled());
        login.loginButton.performClick();
        waitFor(login::isFinishing);
        assertEquals("reader", LoginChecker.getInstance().getAccount());
    }

    @Test
    public void socialLoginsWithoutTheirAppsTellTheUser() throws Exception {
        ChangeAccountActivity login = setupActivity(ChangeAccountActivity.class);
        for (int id : new int[]{R.id.login_weibo, R.id.login_qq}) {
            // Reset on each pass so the second button cannot pass on the toast shown by the first.
            ShadowToast.reset();
            login.findViewById(id).performClick();
            assertToast(R.string.login_cancelled);
        }
        login.findViewById(R.id.login_weixin).performClick();
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmedPhoneClosesTheLoginChain() {
        ChangeAccountActivity login = setupActivity(ChangeAccountActivity.class);
        login.findViewById(R.id.right_view).performClick();
        InputPhoneNumberActivity input = start(InputPhoneNumberActivity.class);
        input.inputEdit.setText("12345");
        press(input);
        CheckPhoneNumberActivity check = start(CheckPhoneNumberActivity.class);
        // The check page rejects the number with a toast; an 11-digit number then brings up a
        // confirm dialog that finishes all three screens and returns the phone number.
        press(check);
        assertToast(R.string.check_phone_invalid);
        check.inputEdit.setText("13800000000");
        press(check);
        clickText(ShadowDialog.getLatestDialog(), R.string.common_btn_confirm);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(login.isFinishing() && input.isFinishing() && check.isFinishing());
        assertEquals("13800000000", shadowOf(check).getResultIntent().getStringExtra("phone"));
    }

    @Test
    public void changePhoneLockRunsActionOrOpensUserPageAfterLogin() throws Exception {
        UserEditActivity page = setupActivity(UserEditActivity.class);
        press(page);
        // The first press opens a dialog whose bottom button starts the browser page for the
        // phone; the second shows a lock whose right view closes it and starts login.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom).performClick();
        assertTrue(next(ShowInfoBrowserActivity.class).getStringExtra("code_visit_url").contains("page=phone"));
        press(page);
        Dialog lock = ShadowDialog.getLatestDialog();
        lock.findViewById(R.id.right_view).performClick();
        assertFalse(lock.isShowing());
        next(ChangeAccountActivity.class);
        // Logging in makes the page start an activity for result, with request code 9, and then
        // open UserEditActivity.
        LoginChecker.getInstance().onLogined("reader", "x");
        assertEquals(9, shadowOf(page).getNextStartedActivityForResult().requestCode);
        next(UserEditActivity.class);
    }

    @Test
    public void galleryPhotoIsCroppedShownAndUploaded() throws Exception {
        LoginChecker.getInstance().onLogined("reader", "x");
        UserEditActivity page = setupActivity(UserEditActivity.class);
        pickPhoto(page, R.id.ly_from_gallery);
        // The page's two requests are answered in order: the gallery pick with a content uri, then
        // the crop with a 200x200 bitmap that must appear in the avatar view.
        answer(page, 11, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        answer(page, 13, new Intent().putExtra("data", photo));
        assertEquals(photo, ((BitmapDrawable) find(page, ImageView.class).getDrawable()).getBitmap());
        waitFor(() -> page.getString(R.string.usergrade_avatar_uploaded).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deniedCameraTipsAndMissingPhotoIsNotCropped() {
        UserEditActivity page = setupActivity(UserEditActivity.class);
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        pickPhoto(page, R.id.ly_from_camera);
        ((RxPermissions.PermissionsFragment) page.getFragmentManager().findFragmentByTag("RxPermissions"))
                .onRequestPermissionsResult(42, new String[]{CAMERA}, new int[]{-1});
        assertToast(R.string.tip_no_camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        shadowOf(page).clearNextStartedActivities();
        pickPhoto(page, R.id.ly_from_camera);
        // After the permission is granted, a camera result with no data starts no crop request.
        answer(page, 12, null);
        assertNull(shadowOf(page).getNextStartedActivityForResult());
    }
}
