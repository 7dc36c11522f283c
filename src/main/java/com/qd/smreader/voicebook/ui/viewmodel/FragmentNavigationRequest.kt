/*
 * Carries a fragment to show, its optional tag and a back-stack flag.
 */
package com.qd.smreader.voicebook.ui.viewmodel

import android.support.v4.app.Fragment

data class FragmentNavigationRequest(val fragment: Fragment, val tag: String?, private val backStack: Boolean = false)
