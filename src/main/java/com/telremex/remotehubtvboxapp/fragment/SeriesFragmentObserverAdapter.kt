package com.telremex.remotehubtvboxapp.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/** Bridges a Kotlin lambda to [Observer]; adapters wrapping the same lambda compare equal. */
internal class SeriesFragmentObserverAdapter(
    private val function: (Any?) -> Unit,
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) = function(value)

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality and hash use only the wrapped lambda, so two adapters around one lambda match in
     * lookups.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
