/*
 * Backs a Kotlin Random with the calling thread's ThreadLocalRandom, fetched on each getImpl()
 * call, so each thread draws from its own generator.
 */
package random;

import kotlin.random.AbstractPlatformRandom;
import kotlin.jvm.internal.Intrinsics;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends AbstractPlatformRandom {

    @Override
    public Random getImpl() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Intrinsics.checkNotNull(current, "current()");
        return current;
    }
}
