package thread

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Makes threads named "[prefix]-1", "[prefix]-2" and so on, so a pool's threads can be told apart.
 */
class NamedThreadFactory(private val prefix: String) : ThreadFactory {
    private val count = AtomicInteger(0)

    override fun newThread(r: Runnable): Thread = Thread(r, prefix + "-" + count.incrementAndGet())
}
