package com.qd.smreader.lib.netreader;

/**
 * Charge state of a chapter for the reader: price, pay token and whether it is paid.
 */
public class NovelChargeInfo {
    /** The pay token was made on the device, with no server round trip. */
    public boolean localPay;
    private int status;
    /**
     * The price is kept as text, so callers parse or format it themselves.
     */
    private String price;
    private String payToken;
    private int payState;

    public int getStatus() {
        return status;
    }

    /**
     * Setters take any value without checking it.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    /** 1 when the chapter may be read paid. */
    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }
}
