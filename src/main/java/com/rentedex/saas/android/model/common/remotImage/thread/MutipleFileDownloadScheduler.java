package com.rentedex.saas.android.model.common.remotImage.thread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支持批量下载资源的线程调度器。
 */
public class MutipleFileDownloadScheduler {

	/**
	 * 正在处理的资源url列表。
	 */
	private List<String> downloading = new ArrayList<String>();

	/**
	 * 每个url对应的等待线程列表。
	 */
	private Map<String, List<Thread>> waitingThreadMapping = new HashMap<String, List<Thread>>();

	/**
	 * 开始处理某资源；若该资源已在处理中，则当前线程等待其处理完成。
	 * 
	 * @param url
	 */
	public void start(String url) throws InterruptedException {
		// The calling thread is also the monitor that end() notifies, so it is captured and held
		// before entering the shared lock.
		Thread current = Thread.currentThread();
		synchronized (current) {
			// 在启动的时候，判断所需资源是否正在处理，如果正在处理，则将自己放进对应的等待队列里面去。
			synchronized (this) {
				// 是否正在下载
				if (!downloading.contains(url)) {
					// The first caller for a url claims it and returns at once; it must later call
					// end(url), or every thread queued for that url keeps waiting.
					downloading.add(url);
					return;
				} else {
					List<Thread> waitingList = waitingThreadMapping
							.get(url);
					if (waitingList == null) {
						waitingList = new ArrayList<Thread>();
						waitingThreadMapping.put(url, waitingList);
					}
					waitingList.add(current);
				}
			}

			// 进行等待自己的信号。
			// The thread's own monitor is held from before it joined the waiting list, so end()
			// cannot notify it until it waits here.
			current.wait();
		}
	}

	/**
	 * 结束处理某资源，并通知等待该资源的线程。
	 * 
	 * @param url
	 */
	public synchronized void end(String url) {
		// Ending a url that is not in progress does nothing.
		if (downloading.contains(url)) {
			downloading.remove(url);
			List<Thread> waitingList = waitingThreadMapping
					.get(url);
			if (waitingList != null) {
				for (Object other : waitingList) {
					// 发通知让其它已添加到待处理列表的线程执行
					synchronized (other) {
						((Thread) other).notify();
					}
				}
				// 清空要等待的列表
				waitingList.clear();
				// Dropping the entry lets the next start() for this url build a fresh waiting
				// list.
				waitingThreadMapping.remove(url);
			}
		}
	}
}
