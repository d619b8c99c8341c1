// Stand-in for FML's ParallelDispatchEvent (the real game can't be had here).
package net.neoforged.fml.event.lifecycle;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
	private final ModContainer container;
	private final List<Runnable> work;

	protected ParallelDispatchEvent(ModContainer container, List<Runnable> work) {
		this.container = container;
		this.work = work;
	}

	/**
	 * Queues the task on the shared list that ModLoader drains after each setup phase; a throwing
	 * task completes the future exceptionally and also rethrows, so the tasks queued after it
	 * never run.
	 */
	public CompletableFuture<Void> enqueueWork(Runnable runnable) {
		CompletableFuture<Void> future = new CompletableFuture<>();
		work.add(() -> {
			try {
				runnable.run();
				future.complete(null);
			} catch (RuntimeException | Error e) {
				future.completeExceptionally(e);
				throw e;
			}
		});
		return future;
	}
}
