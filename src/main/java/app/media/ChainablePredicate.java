package app.media;

/**
 * Predicate that combines with others through and, or and negate.
 */
public interface ChainablePredicate<T> {
    ChainablePredicate<T> and(ChainablePredicate<? super T> chainablePredicate);

    ChainablePredicate<T> negate();

    ChainablePredicate<T> or(ChainablePredicate<? super T> chainablePredicate);

    boolean test(T t);
}
