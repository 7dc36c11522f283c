/*
 * Permission-check callback that holds the ConfirmClickListener that created it.
 */
package com.qd.smreader.voicebook.ui.activity

import com.qd.smreader.voicebook.support.FloatWindowChecker

class ConfirmCallback(private val parent: ConfirmClickListener) : FloatWindowChecker.Callback
