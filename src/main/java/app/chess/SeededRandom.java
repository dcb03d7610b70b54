package app.chess;

/**
 * A 48-bit linear congruential generator using the constants of java.util.Random. Equal seeds give
 * equal sequences.
 */
public final class SeededRandom implements Marker {
    private long seed;
    private static final long MASK=(1L << 48) - 1;
    
    /**
     * Constructor seeding the generator with the current time.
     */
    public SeededRandom()
    {
        this(System.currentTimeMillis());
    }
    
    /**
     * Constructor providing an initial seed.
     * @param seed Seed for the random number generator.  Valid range for a seed is the long range.
     */
    public SeededRandom(long seed)
    {
        setSeed(seed);
    }
    
    /**
     * Sets the seed of this random number generator. The seed is combined
     * with 0x5DEECE66D by exclusive or and masked to 48 bits.
     */
    public synchronized void setSeed(long seed)
    {
        this.seed = (seed ^ 0x5DEECE66DL) & MASK;
    }
    
    /**
     * Advances the linear congruential state
     * <code>x<sub>n+1</sub> = (a x<sub>n</sub> + c) mod m</code>,
     * where a = 25214903917, c = 11 and m = 2<sup>48</sup>.
     * @param bits Number of high-order bits to return.
     * @return The top <code>bits</code> bits of the new state.
     */
    protected synchronized int next(int bits)
    {
        seed = (seed * 25214903917L + 11) & MASK;
        // bits must be 1..32. For 32 the shift is 16, so the top 32 of the 48 state bits are
        // returned.
        return (int) (seed >>> (48 - bits));
    }
    
    /**
     * Generates a psuedorandom number over the entire valid range that an int may assume.
     * @return An int with value ranges from -2<sup>31</sup> to 2<sup>31</sup> - 1.
     */
    public int nextInt()
    {
        return next(32);
    }
    
    /**
     * Generates a psuedorandom number between 0 and <code>bound-1</code>.
     * @param bound The upper limit (exclusive) that may be returned.
     * @return An int with the range 0 to <code>bound-1</code>.
     */
    public int nextIntBounded(int bound)
    {
        // The mask clears the sign bit so the result is never negative. bound must be positive,
        // since zero divides by zero. For example, -7 becomes 2147483641, and 2147483641 % 10
        // gives 1.
        return (nextInt() & Integer.MAX_VALUE) % bound;
    }
}
