/*
 * Wraps a Kotlin function as a Runnable, and each run() calls it once.
 */
package com.cyvoza.ui

internal class ThemeFragmentRunnable(private val function: ()->Unit) : Runnable {

    override fun run() {
        function()
    }

}
