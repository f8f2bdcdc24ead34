/*
 * Holds one process-wide scheduled pool with five core daemon threads, created when the class
 * loads. It forwards submit and schedule calls to that pool, with all times in milliseconds. After
 * shutdown the executor reference is cleared.
 */
package com.beltenor.base.android.util;

import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TaskEngine
{
	private static TaskEngine instance = new TaskEngine();

	ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(5,
			new TaskThreadFactory());

	public static TaskEngine getInstance()
	{
		return instance;
	}

	private TaskEngine()
	{

	}


	public Future submit(Runnable task)
	{
		return executor.submit(task);
	}

	/**
	 * Repeats at a fixed rate; cancel it through the returned future.
	 */
	public ScheduledFuture schedule(Runnable task, long delay, long period)
	{
		return executor.scheduleAtFixedRate(task, delay, period,
				TimeUnit.MILLISECONDS);
	}

	/**
	 * Runs once after delay, and no handle is returned.
	 */
	public void schedule(Runnable task, long delay)
	{
		executor.schedule(task, delay, TimeUnit.MILLISECONDS);
	}

	public void scheduleAtFixedRate(TimerTask task, long delay, long period)
	{
		executor.scheduleAtFixedRate(task, delay, period,
				TimeUnit.MILLISECONDS);
	}

	public void cancelScheduledTask(TimerTask task)
	{

	}

	public void shutdown()
	{
		if (executor != null)
		{
			// shutdownNow interrupts running tasks and discards queued ones.
			executor.shutdownNow();
			executor = null;
		}
	}

	public Future submitCallable(Callable task)
	{
		return executor.submit(task);
	}

	/**
	 * Makes the pool's daemon threads, grouped under one IgrsDaemonThreadGroup that logs their
	 * uncaught exceptions.
	 */
	private static class TaskThreadFactory implements ThreadFactory
	{
		private final ThreadGroup group = new IgrsDaemonThreadGroup("TaskEngine",
				Thread.currentThread().getThreadGroup());

		private int count;

		/**
		 * Synchronized so that count gives each thread a distinct number.
		 */
		public synchronized Thread newThread(Runnable r)
		{
			Thread thread = new Thread(group, r, "TaskEngine-" + (++count));
			// Daemon threads do not keep the process alive; the threads are named TaskEngine-1,
			// TaskEngine-2 and so on.
			thread.setDaemon(true);
			return thread;
		}
	}
}
