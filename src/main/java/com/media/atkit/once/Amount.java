package com.media.atkit.once;

/**
 * Factories for CountChecker predicates that compare a count with a fixed amount.
 */
public class Amount {

    /**
     * Passes while the count is below the specified amount.
     * @return CountChecker
     */
    @SuppressWarnings("unused")
    public static CountChecker lessThan(final int amount) {
        // For example, lessThan(3) passes for counts 0, 1 and 2 and fails from 3 on.
        return count -> count < amount;
    }

    /**
     * Passes while the count is above the specified amount.
     * @return CountChecker
     */
    @SuppressWarnings("unused")
    public static CountChecker moreThan(final int amount) {
        return count -> count > amount;
    }


    /**
     * Passes only when the count equals the specified amount.
     * @return CountChecker
     */
    @SuppressWarnings("unused")
    public static CountChecker exactly(final int amount) {
        return count -> amount == count;
    }

}
