package random

import java.util.Random

/**
 * Hands out the java.util.Random a caller should use (for example one per thread).
 */
abstract class RandomProvider {
    abstract fun getRandom(): Random
}
