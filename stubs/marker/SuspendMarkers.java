/*
 * Stand-in: the marker a suspending call returns when it suspends, handed on to Kotlin's
 * COROUTINE_SUSPENDED.
 */
package marker;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class SuspendMarkers {
    private SuspendMarkers() {
    }

    public static Object suspendedMarker() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
