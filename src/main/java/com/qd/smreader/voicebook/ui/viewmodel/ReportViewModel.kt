/*
 * An empty ViewModel with no state or methods of its own.
 */
package com.qd.smreader.voicebook.ui.viewmodel

import android.arch.lifecycle.ViewModel

class ReportViewModel : ViewModel()
