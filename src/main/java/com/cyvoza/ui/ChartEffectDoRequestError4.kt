/*
 * Error handler object forwarding each received Throwable to Trace.e, returning Unit.
 */
package com.cyvoza.ui

import com.cyvoza.comm.util.Trace

private object ChartEffectDoRequestError4 : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable): Unit {
        Trace.e(it);
    }
}
