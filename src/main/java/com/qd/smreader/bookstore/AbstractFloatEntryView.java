/*
 * A bookstore floating entry: a FrameLayout that holds one clickable image, set up from a
 * FloatEntryConfig.Entry. The constructor loads the image and attaches it. A click logs the
 * entry's optional stat event, then opens a target chosen by the entry's type. Subclasses provide
 * the float animation through startFloatAnimation and clearFloatAnimation.
 */
package com.qd.smreader.bookstore;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qd.netprotocol.JsonConfigManager;
import com.qd.smreader.ActionLogger;
import com.qd.smreader.util.ActivityLauncher;
import com.qd.smreader.util.image.ImageLoader;
import com.qd.smreader.zone.account.AccountHelper;
import com.qd.smreader.zone.style.StyleHelper;

public abstract class AbstractFloatEntryView extends FrameLayout implements View.OnClickListener  {

    public AbstractFloatEntryView(Context context, FloatEntryConfig.Entry entity) {
        super(context);
        this.mEntity = entity;
        this.mContext = context;
        innerImageView = new ImageView(context);
        // When useImageLoader is set, imageRes goes to ImageLoader.load with an empty string.
        // Otherwise imageRes is set directly as a drawable resource id.
        if (this.mEntity.useImageLoader) {
            ImageLoader.load(context, innerImageView, "", this.mEntity.imageRes);
        } else {
            innerImageView.setImageResource(this.mEntity.imageRes);
        }
        addInnerImageView();
        // Only the inner image receives clicks, not the frame around it.
        innerImageView.setOnClickListener(this);
    }

    public abstract void startFloatAnimation();
    
    public abstract void clearFloatAnimation();

    protected FloatEntryConfig.Entry mEntity;
    
    protected Context mContext;

    protected ImageView innerImageView;

    protected void addInnerImageView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The image sits in the bottom-right corner at its natural size; subclasses may override
        // this method to place it elsewhere.
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        addView(innerImageView, params);
    }

    @Override
    public void onClick(View view) {
        if (this.mEntity.statEvent != null) {
            ActionLogger.log(mContext, this.mEntity.statEvent.eventId, this.mEntity.statEvent.eventLabel);
        }
        // Each branch casts mContext to Activity, so the view must be built with an Activity
        // context. Types other than 0, 1 and 2 are only logged.
        if (this.mEntity.type == 0) {
            AccountHelper.open((Activity) mContext);
        } else if (this.mEntity.type == 1) {
            com.qd.smreader.mission.MissionHelper.record();
            ActivityLauncher.openUrl((Activity) mContext, StyleHelper.getInstance().MoneyBarUrl);
        } else if (this.mEntity.type == 2) {
            String url = (String) JsonConfigManager.getInstance().get("vipmonthurl");
            ActivityLauncher.openUrl((Activity) mContext, url);
        }
    }

    public int getViewType(){
        return this.mEntity.type;
    }

}
