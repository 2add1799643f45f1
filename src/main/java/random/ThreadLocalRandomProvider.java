package random;

import rng.RandomSource;
import runtime.StringUtils;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends RandomSource {

    @Override
    public Random getRandom() {
        // ThreadLocalRandom belongs to the calling thread, so fetch it on each call and never
        // share it across threads.
        ThreadLocalRandom current = ThreadLocalRandom.current();
        StringUtils.checkNotNull(current, "current()");
        return current;
    }
}
