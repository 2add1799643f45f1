/*
 * Worker threads, one per TreeBuilder, evaluate each builder's expression at x = 0, 1, 2, … up to
 * center + 500 and store the results in a shared static table with rows 0–4 and 10000 columns.
 * start publishes the cache in the static instance and stop clears it. reset swaps in an empty
 * table and makes every worker start again from zero.
 */
package app.cache;

import app.theme.TreeBuilder;

import expr.RealValue;
import expr.Value;

import stats.StoppableThread;

public class ValueCache {
	
	public static ValueCache instance;
	public static volatile Value table [] [];	// Id, x
	public static volatile int generation;

	final int capacity = 500;
	public volatile int center		= 0;
	volatile int limit 		= center + capacity;
	
	CacheWorker workers [];
	
	public class CacheWorker extends StoppableThread {
		
		TreeBuilder source;
		int index; // id
		volatile int cursor = 0;
		public volatile boolean paused = false;

		public CacheWorker(TreeBuilder source, int index) {
			this.source = source;	
			this.index = index;		
		}

		public synchronized void advance() {
			cursor++;
		}
		
		public synchronized void reset() {
			cursor = 0;
			paused = false;
		}

		@Override
		public void run() {
			while (!stopRequested) {
				if (cursor <= limit) {
					Value v = source.root.evaluateWith(Value.fromLong(cursor), RealValue.UNDEFINED, RealValue.UNDEFINED);
					Value p = Value.complexMode || !v.isSpecial() ? v : RealValue.UNDEFINED;

					// Only ValueCache.reset sets paused. The value just evaluated belongs to the
					// discarded table, so it is dropped and the worker restarts at x = 0.
					if (!paused ) {
						put(p, cursor, index);
						
						advance();
					} else {
						reset();
					}
				}
			}
		}
	}
	
	public ValueCache(TreeBuilder [] list, int [] ids) {
		
		workers = new CacheWorker [list.length];
		
		table = new Value[5][10000];
		
		// ids[i] picks the table row, so it must be 0–4, or put throws.
		for (int i = 0; i < list.length; i++)
			workers[i] = new CacheWorker(list[i], ids[i]);
	}
	
	public void stop() {
		instance = null;
		for(CacheWorker t : workers)
			t.stopRequested = true;
	}
	
	public synchronized void reset() {
		table = new Value[5][10000];
		
		for(CacheWorker worker : workers) {
			worker.cursor = 0;
			worker.paused = true;
		}
	}
	
	public void setCenter(int value) {
		center = value;
		limit = center + capacity;
	}

	public void start() {
		instance = this;
		for(Thread t: workers) {
			t.setPriority( Thread.MIN_PRIORITY );
			t.start();
		}
	}


	public synchronized void put( Value v, int x, int id ) {
		// An x outside 0–9999 is silently dropped.
		if ( x < 0 || x >= table[id].length ) return;
		table[id][x] = v;
	}

	public synchronized Value get(int x, int id) {
		if ( x < 0 || x >= table[id].length ) return RealValue.UNDEFINED;
		Value v = table[id][x];
		return v;
	}
}
