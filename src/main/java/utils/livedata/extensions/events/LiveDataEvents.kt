package utils.livedata.extensions.events

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import java.util.WeakHashMap

/**
 * How often each value was handed on, kept apart from any one observer, so a value handled before
 * the activity was created anew is not handled again.
 */
private val deliveries = WeakHashMap<Any, Int>()

/**
 * Hands each non-null value of this LiveData on as an event at most [times] times.
 */
fun <T> LiveData<T>.observeEvent(times: Int): LiveData<T> {
    val events = MediatorLiveData<T>()
    events.addSource(this) { value ->
        if (value != null) {
            val count = deliveries[value] ?: 0
            if (count < times) {
                deliveries[value] = count + 1
                events.value = value
            }
        }
    }
    return events
}
