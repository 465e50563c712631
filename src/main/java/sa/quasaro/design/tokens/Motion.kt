package sa.quasaro.design.tokens

/** Motion — durations in ms. */
object Motion {
    /**
     * Each step adds 60 ms, except slower, which adds 80.
     */
    const val fast: Int = 120
    const val base: Int = 180
    const val slow: Int = 240
    const val slower: Int = 320
}
