/*
 * Lets thirteen RxJava Singles be zipped with a typed thirteen-argument callback. RxJava's
 * zipArray hands its combining function a single Object array, so toZipFunction wraps a Combiner13
 * in ZipArrayFunction, which checks the array size and unpacks it by position into the callback's
 * arguments. combineLatest null-checks every source and then delegates to Single.zipArray with
 * that wrapper, so its result emits once, after every source has succeeded.
 */
package app.settings3;

import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.SingleSource;
import io.reactivex.Single;

import io.reactivex.functions.Function;

public abstract class Combiners {
	/**
	 * Callback that receives one value from each of the thirteen sources, in source order, and
	 * returns the combined result.
	 */
	public interface Combiner13<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, R> {
		R combine(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9, T10 t10,
						  T11 t11, T12 t12, T13 t13);
	}

	/**
	 * Converts a Zip Combiner instance into a ZipArrayFunction instance.
	 */
	public static <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, R>
	Function<Object[], R> toZipFunction(
	Combiner13<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, R> combiner) {
		// Fails fast with a NullPointerException when the combiner is null, before any wrapper
		// exists.
		ObjectHelper.requireNonNull(combiner, "f is null");
		return new ZipArrayFunction<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, R>(combiner);
	}

	public static <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, R>
	Single<R> combineLatest(SingleSource<? extends T1> source1,
																SingleSource<? extends T2> source2,
																SingleSource<? extends T3> source3,
																SingleSource<? extends T4> source4,
																SingleSource<? extends T5> source5,
																SingleSource<? extends T6> source6,
																SingleSource<? extends T7> source7,
																SingleSource<? extends T8> source8,
																SingleSource<? extends T9> source9,
																SingleSource<? extends T10> source10,
																SingleSource<? extends T11> source11,
																SingleSource<? extends T12> source12,
																SingleSource<? extends T13> source13,
																Combiner13<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? super T7, ? super T8, ? super T9, ? super T10, ? super T11, ? super T12, ? super T13, ? extends R> combiner) {
		// Each source is checked on call rather than at subscription, so a null argument throws
		// here and names its position, e.g. "source7 is null".
		ObjectHelper.requireNonNull(source1, "source1 is null");
		ObjectHelper.requireNonNull(source2, "source2 is null");
		ObjectHelper.requireNonNull(source3, "source3 is null");
		ObjectHelper.requireNonNull(source4, "source4 is null");
		ObjectHelper.requireNonNull(source5, "source5 is null");
		ObjectHelper.requireNonNull(source6, "source6 is null");
		ObjectHelper.requireNonNull(source7, "source7 is null");
		ObjectHelper.requireNonNull(source8, "source8 is null");
		ObjectHelper.requireNonNull(source9, "source9 is null");
		ObjectHelper.requireNonNull(source10, "source10 is null");
		ObjectHelper.requireNonNull(source11, "source11 is null");
		ObjectHelper.requireNonNull(source12, "source12 is null");
		ObjectHelper.requireNonNull(source13, "source13 is null");
		// zipArray puts source k's value at index k-1 of the array it passes to the function, and
		// if any source errors, the returned Single errors instead of combining.
		return Single.zipArray(Combiners.toZipFunction(combiner), source1, source2, source3, source4,
						source5, source6, source7, source8, source9, source10, source11, source12, source13);
	}

	public static final class ZipArrayFunction<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, R>
	implements Function<Object[], R> {

		@Override
		public R apply(Object[] arr) {
			// Guards the positional unpacking below; with thirteen sources, zipArray supplies
			// thirteen values.
			if (arr.length != 13) {
				throw new IllegalArgumentException("Array of size 13 expected but got " + arr.length);
			}
			// The casts are unchecked, so a value of the wrong type is not caught here but only
			// where the combiner uses it.
			return combiner.combine(
							(T1) arr[0],
							(T2) arr[1],
							(T3) arr[2],
							(T4) arr[3],
							(T5) arr[4],
							(T6) arr[5],
							(T7) arr[6],
							(T8) arr[7],
							(T9) arr[8],
							(T10) arr[9],
							(T11) arr[10],
							(T12) arr[11],
							(T13) arr[12]
			);
		}

		/**
		 * Construct a ZipArrayFunction by storing a Combiner
		 *
		 * @param combiner the combiner instance to call when the function is invoked
		 */
		public ZipArrayFunction(Combiner13<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, R> combiner) {
			this.combiner = combiner;
		}

		public final Combiner13<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, R> combiner;
	}
}
