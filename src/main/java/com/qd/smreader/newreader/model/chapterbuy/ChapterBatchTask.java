/*
 * A VoiceBatchTask under its own type, adding and overriding nothing.
 */
package com.qd.smreader.newreader.model.chapterbuy;

public final class ChapterBatchTask extends VoiceBatchTask {

}
