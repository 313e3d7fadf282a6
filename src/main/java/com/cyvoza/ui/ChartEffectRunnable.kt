/*
 * Adapts a Kotlin function with no arguments to Runnable by calling it from run.
 */
package com.cyvoza.ui

private class ChartEffectRunnable(private val function: () -> Unit) : Runnable {
    override fun run() {
        function()
    }
}
