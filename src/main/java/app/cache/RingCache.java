/*
 * One background thread per TreeBuilder evaluates that builder's expression at start + i × end for
 * integer i and stores each result in its own 1001-slot ring covering i from center − 500 to
 * center + 500. Each thread grows outward from the center, one step up and then one step down per
 * pass. get reads the rings; setCenter moves the window, reset restarts every worker, and nothing
 * fills until start is called.
 */
package app.cache;

import app.theme.TreeBuilder;

import expr.RealValue;
import expr.Value;

import stats.StoppableThread;

public class RingCache {

	final int window = 500;
	/**
	 * An odd size of 2 × 500 + 1 = 1001 gives every index in the window [center − 500, center +
	 * 500] its own slot.
	 */
	final int ringSize = 2 * window + 1;
	
	public volatile int center		= 0;
	
	RingWorker workers [];
	volatile Value ring [] [];	// Id, (x modulo ringSize)
	
	volatile int upper = window;
	volatile int lower = -window;
	
	Value start, end;

	public RingCache( TreeBuilder[] list, Value start, Value end ) {
		
		this.start = start;
		this.end = end;
		
		workers = new RingWorker [list.length];
		ring = new Value [list.length][ringSize];
		
		// Each worker writes straight into its row of ring, which is the row get reads.
		for ( int i = 0; i < list.length; i ++ )
			workers[i] = new RingWorker( ring[i], list[i], start, end );
	}

	public synchronized Value get( int x, int id ) {
		// Java's % keeps the sign of x, so negatives are shifted into range: x = −3 gives −3, then
		// 998. A slot that is not yet computed returns null.
		int c = x % ringSize;
		if ( c < 0 ) c += ringSize;
		Value v = ring[id][c];
		return v;
	}
	
	public void stop() {
		for ( RingWorker t : workers )
			t.stopRequested = true;
	}
	
	public synchronized void reset() {
		for ( RingWorker t : workers )
			t.clear();
	}
	
	public synchronized void setCenter( int value ) {
		center = value;
		upper = center + window;
		lower = center - window;
		
		// Trimming with clear set makes each worker drop any evaluation already in flight, because
		// its index may now lie outside the window.
		for( RingWorker t : workers )
			t.trim( true );
	}
	
	public class RingWorker extends StoppableThread{
		
		Value low, high;
		
		TreeBuilder source;
		Value ring[]; // x modulo ringSize
		
		volatile int next = 0;
		volatile int prev = -1;
		
		volatile boolean skip = false;
		
		public RingWorker( Value ring[], TreeBuilder source, Value start, Value end ) {
			this.ring = ring;
			this.source = source;
			this.low = start.copy();
			this.high = end.copy();
		}
		
		public void trim(boolean clear) {
			
			skip = clear;
			
			if ( next > upper + 1)
				next = upper + 1;
			
			if ( prev < lower - 1)
				prev = lower - 1;		
			
			// A frontier left wholly outside the window after a large move restarts growth at the
			// new center.
			if ( next < lower ) {
				next = center;
				prev = center-1;
			}
			
			if ( prev > upper ) {
				next = center;
				prev = center-1;
			}
			
			// Slots beyond the frontiers may still hold values for indices 1001 away from the old
			// window; nulling them keeps get from returning those.
			for ( int i = next; i <= upper; i++ ) {
				int c = i % ringSize;
				if (c<0) c += ringSize;
				ring[c]=null;
			}
			
			for ( int i = prev; i >= lower; i--) {
				int c = i % ringSize;
				if (c<0) c += ringSize;
				ring[c]=null;
			}
		}	
		
		public synchronized void stepDown() {
			prev--;
		}
		
		public synchronized void stepUp() {
			next++;
		}
		
		public void clear() {
			skip = true;
			
			next = center;
			prev = center-1;
			
			for ( int i = next; i <= upper; i++ ) {
				int c = i % ringSize;
				if (c<0) c += ringSize;
				ring[c]=null;
			}
			
			for ( int i = prev; i >= lower; i--) {
				int c = i % ringSize;
				if (c<0) c += ringSize;
				ring[c]=null;
			}
		}
		
		@Override
		public void run() {
			while (!stopRequested) {
				trim(false);
				
				if ( next <= upper) {
					// Evaluation runs outside the lock so get is not blocked, while the store
					// below takes the cache lock so it cannot interleave with setCenter or reset.
					Value v = source.root.evaluateWith( low.add( Value.fromLong(next).multiply(high) ), RealValue.UNDEFINED, RealValue.UNDEFINED);
					int x = next % ringSize;
					if(x<0) x+=ringSize;
					
					synchronized ( RingCache.this ) {
						if(!skip) {
							stepUp();
							ring[x] = Value.complexMode || !v.isSpecial() ? v : RealValue.UNDEFINED;
						} else {
							skip = false;
						}
					}
				}

				if ( prev >= lower) {
					Value v = source.root.evaluateWith( low.add( Value.fromLong(prev).multiply(high) ), RealValue.UNDEFINED, RealValue.UNDEFINED);
					int x = prev % ringSize;
					if(x<0) x+=ringSize;
					
					synchronized ( RingCache.this ) {
						if(!skip) {						
							stepDown();
							ring[x] = Value.complexMode || !v.isSpecial() ? v : RealValue.UNDEFINED;
						} else {
							skip = false;
						}
					}
				}
			}
		}
	}

	public void start() {
		for(Thread t: workers) {
			t.setPriority( Thread.MIN_PRIORITY );
			t.start();
		}
	}
}
