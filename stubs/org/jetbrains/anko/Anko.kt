/*
 * Stand-in for the two Anko helpers that the app calls (Anko is not served here): the logger
 * interface with its tag, and startActivity for an activity class.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

interface AnkoLogger {
    val loggerTag: String
}

inline fun <reified T : Activity> Context.startActivity() = startActivity(Intent(this, T::class.java))
