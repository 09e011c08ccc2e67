/*
 * Base for spans built on demand. A subclass supplies createSpan; getSpan builds its result once
 * and caches it, and applySpan attaches the cached span to a SpannableString over the range set by
 * setRange. clearSpan drops the cache so the next use rebuilds the span.
 */
package com.renletra.span;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

/**
 * 延迟Spanned，用于在其他地方生成SpannableString
 */
public abstract class LazySpan {

	public LazySpan(int type) {
		this.type = type;
	}

	public void setRange(int start, int end) {
		this.start = start;
		this.end = end;
	}

	private int type = -1;
	protected int start = -1;
	protected int end = -1;

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	private Object span = null;

	/**
	 * 创建对应的SPAN
	 * @param context
	 * @return
	 */
	protected abstract Object createSpan(Context context);

	public Object getSpan(Context context) {
		// A null result from createSpan is not cached, so each call tries again.
		if (span == null)
			span = createSpan(context);

		return span;
	}

	/**
	 * 将Span应用到SpannableString上
	 * @param context
	 * @param styledText
	 */
	public void applySpan(Context context, SpannableString styledText) {
		if (span == null)
			getSpan(context);

		try {
			styledText.setSpan(span, getStart(), getEnd(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 释放SPAN
	 */
	public void clearSpan() {
		span = null;
	}

	private boolean enabled = false;

	private String text = "";

}
