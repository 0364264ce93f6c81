/*
 * Replaces Random's generator with a 64-bit xorshift step (shifts 21, 35 and 4) in nextLong. The
 * other methods derive their values from nextLong, taking its low bits through next. Seeding
 * stores the value directly as the state.
 */
package unnamed;

import java.util.Random;

public class XorShiftRandom extends Random {
    private long seed;

    public XorShiftRandom() {
        this.setSeed(System.currentTimeMillis());
    }

    public XorShiftRandom(long seed) {
        this.setSeed(seed);
    }

    @Override
    protected int next(int nbits) {
        if(nbits <= 0) {
            throw new IllegalArgumentException("FastRandom.nextInt() numberOfBits must be positive");
        } else {
            long nextValue = this.nextLong();
            // nbits 26 gives mask 0x3FFFFFF, keeping the low 26 bits of the next long.
            long bitMask = (1L << nbits) - 1L;
            return (int)(nextValue & bitMask);
        }
    }

    @Override
    public double nextDouble() {
        long high = this.next(26);
        long low = this.next(27);
        // The 26 and 27 bits form a 53-bit integer, which is divided by 2^53 to give a value in
        // [0, 1).
        return ((high << 27) + low) / 9.007199254740992E15D;
    }

    @Override
    public float nextFloat() {
        // 24 bits divided by 2^24 likewise gives a value in [0, 1).
        return this.next(24) / 1.6777216E7F;
    }

    @Override
    public int nextInt() {
        return (int)this.nextLong();
    }

    @Override
    public int nextInt(int bound) {
        // The remainder keeps the sign of nextInt, so Math.abs folds it into [0, |bound|): -7 % 5
        // is -2, returned as 2. A bound of 0 throws ArithmeticException.
        return Math.abs(this.nextInt() % bound);
    }

    @Override
    public long nextLong() {
        long v = this.seed;
        v ^= v << 21;
        v ^= v >>> 35;
        v ^= v << 4;
        return this.seed = v;
    }

    @Override
    public void setSeed(long newSeed) {
        this.seed = newSeed;
    }
}
