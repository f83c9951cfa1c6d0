/*
 * Gives each calling thread its own lazily created java.util.Random through a ThreadLocal, so
 * getRandom never shares an instance across threads.
 */
package random

import java.util.Random

class ThreadLocalRandomProvider : RandomProvider() {
    // 线程本地变量：每个线程独立维护一个 Random 实例
    private val localRandom = RandomThreadLocal()

    override fun getRandom(): Random {
        return localRandom.get()
    }

    class RandomThreadLocal : ThreadLocal<Random>() {

        override fun initialValue(): Random {
            return Random()
        }

    }
}
