/*
 * Passes each throwable it receives to Trace.e, with no other handling.
 */
package com.cyvoza.ui

import com.cyvoza.comm.util.Trace

internal object ThemeFragmentDoSubErrorHandler : (Throwable) -> Unit {

    override fun invoke(value: Throwable) {
        Trace.e(value)
    }

}
