// Stand-in for DataFixerUpper's DataResult (the real game can't be had here).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
	private final R value;
	private final String message;

	private DataResult(R value, String message) {
		this.value = value;
		this.message = message;
	}

	public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

	/**
	 * Calls the supplier at once; DataFixerUpper stores it and calls it only when the message is
	 * read.
	 */
	public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message.get()); }

	public boolean isSuccess() { return message == null; }

	public boolean isError() { return message != null; }

	public Optional<R> result() { return isSuccess() ? Optional.ofNullable(value) : Optional.empty(); }

	public Optional<Error<R>> error() { return isError() ? Optional.of(new Error<>(message)) : Optional.empty(); }

	public Optional<R> resultOrPartial(Consumer<String> onError) {
		if (isError()) onError.accept(message);
		return result();
	}

	/**
	 * Errors hold no partial value here, unlike DataFixerUpper's.
	 */
	public Optional<R> resultOrPartial() { return result(); }

	public R getOrThrow() {
		if (isError()) throw new IllegalStateException(message);
		return value;
	}

	public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
		if (isError()) throw exception.apply(message);
		return value;
	}

	public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
		return isSuccess() ? success(function.apply(value)) : new DataResult<>(null, message);
	}

	@Override
	public String toString() { return isSuccess() ? "DataResult.Success[" + value + "]" : "DataResult.Error[" + message + "]"; }

	public record Error<R>(String message) {
	}
}
