package com.calreto.gosexyandroidlite.util;

import java.util.Stack;

/**
 * Extends Stack. Limited the number of elements
 * 
 *
 * @param <T> type of object in stack
 */
public class LimitedStack<T> extends Stack<T> {
	
	private int limit;

	/**
	 * Number of elements currently kept in the stack
	 */
	private int count = 0;

	/**
	 * Only the array's length is used, as the capacity.
	 */
	public LimitedStack(T[] stack) {
		limit = stack.length;
	}

	@Override
	public T push(T object) {
		// When full, the oldest element at the bottom is dropped, so the size stays at limit.
		if (count == limit) {
			remove(0);
		} else {
			++count;
		}
		return super.push(object);
	}

	@Override
	public synchronized T pop() {
		--count;
		return super.pop();
	}

	@Override
	public synchronized boolean isEmpty() {
		return count == 0;
	}
}
