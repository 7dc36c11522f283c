package com.qd.smreader.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One chapter's payment: the chapter, its file, the state of the purchase and what the server
 * answered. Travels from the service to the player screen as a Parcelable.
 */
public class PaymentEntity implements Parcelable {
    private String bookId;
    private String chapterId;
    private String itemId;
    private String filePath;
    private String price;
    private int orderInfo;
    private Boolean purchased;
    private int chapterType;
    private String referer;
    private String payUrl;
    private String orderId;
    private String message;
    private String templateEnabled;
    private String tipTemplate;
    private String tipArgs;
    private String extra;
    private int status;
    private int payMethod;
    private int payStatus;
    private int payFlag;
    private int buyMode;
    private int state;
    private Object payInfo;

    /**
     * The fields filled from the server's answer (payUrl, orderId, message, status and the rest)
     * start as null or 0 here.
     */
    public PaymentEntity(String bookId, String chapterId, String itemId, String filePath, int orderInfo,
                         boolean purchased, int chapterType, String price) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.itemId = itemId;
        this.filePath = filePath;
        this.orderInfo = orderInfo;
        this.purchased = purchased;
        this.chapterType = chapterType;
        this.price = price;
    }

    /**
     * Reads in exactly the order writeToParcel writes: the string array, the int array, purchased,
     * then payInfo. A new field must take the same index on both sides, or every later field
     * shifts.
     */
    protected PaymentEntity(Parcel in) {
        String[] texts = in.createStringArray();
        bookId = texts[0];
        chapterId = texts[1];
        itemId = texts[2];
        filePath = texts[3];
        price = texts[4];
        referer = texts[5];
        payUrl = texts[6];
        orderId = texts[7];
        message = texts[8];
        templateEnabled = texts[9];
        tipTemplate = texts[10];
        tipArgs = texts[11];
        extra = texts[12];
        int[] numbers = in.createIntArray();
        orderInfo = numbers[0];
        chapterType = numbers[1];
        status = numbers[2];
        payMethod = numbers[3];
        payStatus = numbers[4];
        payFlag = numbers[5];
        buyMode = numbers[6];
        state = numbers[7];
        // The boxed Boolean goes through writeValue and readValue, so whatever was written comes
        // back, null included.
        purchased = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // This class's loader is passed so that a Parcelable payInfo of an app class can be
        // rebuilt.
        payInfo = in.readValue(PaymentEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The thirteen strings, in the order the Parcel constructor reads back as texts[0..12].
        dest.writeStringArray(new String[]{bookId, chapterId, itemId, filePath, price, referer, payUrl, orderId,
                message, templateEnabled, tipTemplate, tipArgs, extra});
        // The eight ints, in the order the Parcel constructor reads back as numbers[0..7].
        dest.writeIntArray(new int[]{orderInfo, chapterType, status, payMethod, payStatus, payFlag, buyMode, state});
        dest.writeValue(purchased);
        // Pay info the parcel cannot carry is left behind.
        dest.writeValue(payInfo instanceof Serializable || payInfo instanceof Parcelable ? payInfo : null);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * The framework looks this field up by the name CREATOR to rebuild the entity.
     */
    public static final Creator<PaymentEntity> CREATOR = new Creator<PaymentEntity>() {
        @Override
        public PaymentEntity createFromParcel(Parcel in) {
            return new PaymentEntity(in);
        }

        @Override
        public PaymentEntity[] newArray(int size) {
            return new PaymentEntity[size];
        }
    };

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The page of the purchased-chapter list that holds this chapter.
     */
    public int getOrderInfo() {
        return orderInfo;
    }

    /**
     * Returns the boxed Boolean; callers cast before use.
     */
    public Object getPurchased() {
        return purchased;
    }

    public int getChapterType() {
        return chapterType;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMessage() {
        return message;
    }

    public String getTemplateEnabled() {
        return templateEnabled;
    }

    public String getTipTemplate() {
        return tipTemplate;
    }

    public String getTipArgs() {
        return tipArgs;
    }

    /**
     * The ticket of the server's last answer; a request that carries one buys at once.
     */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getStatus() {
        return status;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public int getPayFlag() {
        return payFlag;
    }

    public int getBuyMode() {
        return buyMode;
    }

    /**
     * 4 means bought.
     */
    public void setState(int state) {
        this.state = state;
    }

    public Object getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(Object payInfo) {
        this.payInfo = payInfo;
    }
}
