/*
 * Checks SuspendRunner.runSuspend, which calls a block with a continuation and returns what the
 * block returns. A plain value comes straight back, the block sees the caller's context, and the
 * completion is not resumed. When the block returns COROUTINE_SUSPENDED, that marker is passed
 * back unchanged, and resuming the captured continuation later delivers its result to the
 * completion.
 */
package com.telremex.remotehubtvboxapp.app

import app.suspend.SuspendRunner
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class SuspendRunnerTest {
    /**
     * Set only by the completion's resumeWith, so null means the completion was never resumed.
     */
    private var resumed: Result<Any?>? = null

    private val completion = object : Continuation<Any?> {
        // A named context lets the tests check that the continuation handed to the block carries
        // the caller's context.
        override val context: CoroutineContext = CoroutineName("caller")
        override fun resumeWith(result: Result<Any?>) {
            resumed = result
        }
    }

    @Test
    fun directResultComesBackInTheCallersContext() {
        var seen: CoroutineContext? = null
        val result = SuspendRunner.runSuspend({ _, continuation -> seen = continuation.context; "done" }, completion)
        assertEquals("done", result)
        assertEquals(CoroutineName("caller"), seen?.get(CoroutineName))
        assertNull(resumed)
    }

    @Test
    fun suspensionIsReturnedAndTheLaterResultReachesTheCompletion() {
        var later: Continuation<Any?>? = null
        val result = SuspendRunner.runSuspend({ _, continuation -> later = continuation; COROUTINE_SUSPENDED }, completion)
        assertSame(COROUTINE_SUSPENDED, result)
        later!!.resumeWith(Result.success("done"))
        assertEquals(Result.success("done"), resumed)
    }
}
