/*
 * Resolves the manifest's launch intent, loads the activity class named by its component through
 * reflection, and drives that activity through Robolectric's setup() (create, start, resume,
 * visible). It then prints the class's simple name as a header, followed by each text ComposeTree
 * reads from the screen.
 */
package com.dratara.fuma

import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The README's start command: launches the manifest's launcher activity under Robolectric and
 * prints what its screen shows. Not part of the test run (surefire excludes it unless named).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<android.app.Activity>
        // The launch intent is passed in, so the activity receives the same action and categories
        // a launcher would send.
        val activity = Robolectric.buildActivity(cls, launch).setup().get()
        println("== ${cls.simpleName} ==")
        ComposeTree.texts(activity).forEach { println(it) }
    }
}
