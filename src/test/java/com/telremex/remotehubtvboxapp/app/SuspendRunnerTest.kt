package com.telremex.remotehubtvboxapp.app

import app.suspend.SuspendRunner
import async.ResumeContext
import async.Resumable
import function.Block
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import probe.SuspendProbes

class SuspendRunnerTest {
    private object CallerContext : ResumeContext, CoroutineContext by EmptyCoroutineContext

    private val completion = object : Resumable {
        override val context: ResumeContext get() = CallerContext
        override fun resumeWith(result: Result<Any?>) {}
    }

    private fun block(body: (Continuation<Any?>) -> Any?) = object : Block {
        override fun invoke(receiver: Any?, continuation: Continuation<Any?>): Any? = body(continuation)
    }

    @Test
    fun directResultComesBackInTheCallersContextWithoutProbes() {
        val before = SuspendProbes.SUSPENSIONS.get()
        var seen: CoroutineContext? = null
        val result = SuspendRunner.runSuspend(block { seen = it.context; "done" }, completion)
        assertEquals("done", result)
        assertSame(CallerContext, seen)
        assertEquals(before, SuspendProbes.SUSPENSIONS.get())
    }

    @Test
    fun suspensionIsReturnedAndReportedToTheProbes() {
        val before = SuspendProbes.SUSPENSIONS.get()
        val result = SuspendRunner.runSuspend(block { COROUTINE_SUSPENDED }, completion)
        assertSame(COROUTINE_SUSPENDED, result)
        assertEquals(before + 1, SuspendProbes.SUSPENSIONS.get())
    }
}
