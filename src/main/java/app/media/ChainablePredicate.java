/*
 * Single-method predicate whose default methods build new predicates that test the original ones
 * again on every call, rather than storing results.
 */
package app.media;

public interface ChainablePredicate<T> {
    default ChainablePredicate<T> and(final ChainablePredicate<? super T> chainablePredicate) {
        return new ChainablePredicate<T>() {
            @Override
            public boolean test(T t) {
                // The && skips the second predicate when the first returns false, so its side
                // effects and null checks are not reached.
                return ChainablePredicate.this.test(t) && chainablePredicate.test(t);
            }
        };
    }

    default ChainablePredicate<T> negate() {
        return new ChainablePredicate<T>() {
            @Override
            public boolean test(T t) {
                return !ChainablePredicate.this.test(t);
            }
        };
    }

    default ChainablePredicate<T> or(final ChainablePredicate<? super T> chainablePredicate) {
        return new ChainablePredicate<T>() {
            @Override
            public boolean test(T t) {
                // The || skips the second predicate once the first returns true.
                return ChainablePredicate.this.test(t) || chainablePredicate.test(t);
            }
        };
    }

    boolean test(T t);
}
