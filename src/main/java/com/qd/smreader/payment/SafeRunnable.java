package com.qd.smreader.payment;

/**
 * Base of the small tasks posted to a UI thread; subclasses give run().
 */
public abstract class SafeRunnable implements Runnable {
}
