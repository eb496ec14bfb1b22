package com.valtevo.framework.util;

import org.springframework.util.StopWatch;

/**
 * Each thread gets its own StopWatch, created on first use.
 */
public class ConcurrentStopWatch {
	private ThreadLocal<StopWatch> stopWatch;

	public ConcurrentStopWatch() {
		this.stopWatch = ThreadLocal.withInitial(StopWatch::new);
	}

	public ConcurrentStopWatch(String name) {
		this.stopWatch = ThreadLocal.withInitial(() -> new StopWatch(name));
	}

	/**
	 * If a task is running, it is stopped first, then the new task is started.
	 */
	public void start(String taskName) {
		if(stopWatch.get().isRunning()){
			stopWatch.get().stop();
		}
		stopWatch.get().start(taskName);
	}

	public void stop(){
		if(stopWatch.get().isRunning()){
			stopWatch.get().stop();
		}
	}

	/**
	 * A pooled thread keeps its StopWatch and totals until this is called.
	 */
	public void remove(){
		stopWatch.remove();
	}

	public long getTotalTimeMillis(){
		return stopWatch.get().getTotalTimeMillis();
	}
}
