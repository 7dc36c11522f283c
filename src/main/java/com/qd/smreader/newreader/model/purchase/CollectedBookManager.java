package com.qd.smreader.newreader.model.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.app.handyreader.R;
import com.qd.smreader.base.util.DisplayUtils;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.CustomDialog;
import com.qd.smreader.newreader.model.chapterbuy.BatchDownloadTask;
import com.qd.smreader.newreader.model.chapterbuy.ChapterDownloadManager;
import com.qd.smreader.newreader.model.collect.chapter.request.ChapterRequest;
import com.qd.smreader.newreader.model.repository.ReaderManager;
import com.qd.smreader.util.ActivityLauncher;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreader.zone.style.StyleHelper;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchase dialogs of a collected book: the purchase tip with its auto-pay opt-in, and the
 * batch buy of the chapters after a position. The host page hears back through its Callback.
 */
public final class CollectedBookManager {
    private static final CollectedBookManager INSTANCE = new CollectedBookManager();
    /**
     * One batch button per entry; the chosen size is sent as typevalue.
     */
    private static final int[] BATCH_COUNTS = {10, 50, 100};

    /**
     * Package-private so the listeners in this package can close the open dialogs.
     */
    final DialogHolder dialogHolder = new DialogHolder();
    /**
     * Pending batch buys: chapter position to the page that asked.
     */
    private final Map<Integer, Callback> requests = new HashMap<>();
    /**
     * The chapter being bought.
     */
    ROBookChapter chapter;

    private CollectedBookManager() {
    }

    public static CollectedBookManager getInstance() {
        return INSTANCE;
    }

    public interface Callback {
        void onChapterLoaded(ROBookChapter chapter);

        void onLoadFinished();

        ChapterRequest createRequest();

        void onCancel();

        void registerListener();
    }

    public final void updateChapter(ROBookChapter chapter) {
        this.chapter = chapter;
    }

    /**
     * Shows the purchase tip; confirming goes on with the chapter through the callback.
     */
    public final void loadChapter(String message, Activity activity, Callback callback) {
        // Registered before showing, so a cancel or recharge click can close this dialog too.
        Single.create(new AutoPayDialogEmitter(this, activity, message, callback)).subscribe(dialog -> {
            dialogHolder.register(dialog);
            dialog.show();
        });
    }

    /**
     * The batch-buy dialog for the chapters from position on, for the caller to show.
     */
    public final Single<CustomDialog> add(int position, Activity activity, Callback callback) {
        // Stored before the dialog exists so buy can find the callback when a button is tapped. A
        // second add for the same position replaces the earlier callback. The returned Single
        // builds nothing until subscribed.
        requests.put(position, callback);
        return Single.create(new BatchBuyDialogEmitter(this, activity, callback));
    }

    /**
     * After removal, a batch button for that callback does nothing.
     */
    public final void remove(int position) {
        requests.remove(position);
    }

    /**
     * Downloads the next count chapters from the position the page asked for, buying the paid
     * ones; a request that was removed meanwhile does nothing.
     */
    final void buy(Callback callback, int count) {
        // Matches by callback identity, not by position. If one callback was added for several
        // positions, any one of them may win, since HashMap order is not fixed.
        for (Map.Entry<Integer, Callback> entry : requests.entrySet()) {
            if (entry.getValue() == callback) {
                // The page's listener is registered first, so it is in place when the download
                // starts.
                callback.registerListener();
                // The count becomes the query, e.g. 50 gives "?typevalue=50". The start position
                // is the key the callback was stored under.
                ChapterDownloadManager.getInstance().openBuyPage(3, "?typevalue=" + count,
                        new BatchDownloadTask.BatchOptionParams(entry.getKey(), ReaderManager.getInstance().getReadBook().getBookName()),
                        ReaderManager.getInstance().getReadBook().getBookId());
                // Only the first matching request is acted on.
                return;
            }
        }
    }

    /**
     * A link to the recharge page.
     */
    static View buildPaymentView(CollectedBookManager owner, Activity activity, CustomDialog dialog, Callback callback) {
        TextView view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 0, 0, DisplayUtils.dp(15.0F));
        view.setTextColor(activity.getResources().getColor(R.color.uniform_light_gray));
        view.setText(R.string.recharge_now);
        view.setOnClickListener(v -> {
            // All purchase dialogs close and the page is told of the cancel before the recharge
            // page opens.
            owner.dialogHolder.dismissAll();
            callback.onCancel();
            ActivityLauncher.openUrl(activity, StyleHelper.getInstance().MoneyBarUrl);
        });
        return view;
    }

    /**
     * One button for each batch size.
     */
    static View buildBuyView(CollectedBookManager owner, Activity activity, CustomDialog dialog, Callback callback) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Three buttons, for 10, 50 and 100 chapters.
        for (int count : BATCH_COUNTS) {
            Button button = new Button(activity);
            button.setText(activity.getString(R.string.batch_buy_next, count));
            // Each lambda captures its own count, so every button keeps its own batch size.
            button.setOnClickListener(v -> {
                dialog.dismiss();
                owner.buy(callback, count);
            });
            layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }

    /**
     * Stacks the views that are there into the scroll view.
     */
    static void addViews(Activity activity, ScrollView scrollView, ArrayList views) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Null entries are skipped. Any other element is cast to View, so a non-View item throws
        // ClassCastException.
        for (Object view : views) {
            if (view != null) {
                layout.addView((View) view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        // A ScrollView takes a single direct child, hence the wrapping layout.
        scrollView.addView(layout);
    }

    /**
     * The open purchase dialogs, so that a button can close them; those of a destroyed page are
     * gone already and are only dropped.
     */
    static final class DialogHolder {
        private final List<DialogInterface> dialogs = new ArrayList<>();

        void register(DialogInterface dialog) {
            dialogs.add(dialog);
        }

        void unregister(DialogInterface dialog) {
            dialogs.remove(dialog);
        }

        void dismissAll() {
            // Iterates a copy, so unregister calls made while dialogs close cannot disturb the
            // loop.
            for (DialogInterface dialog : new ArrayList<>(dialogs)) {
                // Assumes each entry is a Dialog whose context is a ContextWrapper; anything else
                // throws ClassCastException.
                Context page = ((ContextWrapper) ((Dialog) dialog).getContext()).getBaseContext();
                // A dialog whose activity is destroyed has no window left and is not dismissed. A
                // base context that is not an Activity is still dismissed.
                if (!(page instanceof Activity) || !((Activity) page).isDestroyed()) {
                    dialog.dismiss();
                }
            }
            // Skipped dialogs are dropped too, so none stays held after this.
            dialogs.clear();
        }
    }
}
