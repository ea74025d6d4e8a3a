/*
 * Maps a class status string to a button text resource and a visibility value. Two fixed tables
 * hold the same seven status keys. The constructor looks both up after one containsKey check, so
 * an unknown status, including null, keeps the defaults R.string.Book and View.GONE. For example,
 * "classBooked" gives R.string.cancelBtn and View.VISIBLE.
 */
package com.alvadex.space.activity.classes;

import android.view.View;

import com.alvadex.space.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ClassState {
	private static final Map<String, Integer> TEXT;
	
	private static final Map<String, Integer> VSB;
	
	static {
		TEXT = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
			put("classAble", R.string.Book);
			put("classStart", R.string.classStart);
			put("classEnd", R.string.classEnd);
			put("classBooked", R.string.cancelBtn);
			put("classFull", R.string.classFull);
			put("classWaited", R.string.cancelWait);
			put("classWait", R.string.classWait);
		}});
		
		VSB = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
			put("classAble", View.GONE);
			put("classStart", View.GONE);
			put("classEnd", View.GONE);
			put("classBooked", View.VISIBLE);
			put("classFull", View.VISIBLE);
			put("classWaited", View.VISIBLE);
			put("classWait", View.GONE);
		}});
	}
	
	public int text;
	public int yetVisible;
	
	public ClassState(String status) {
		this.text = R.string.Book;
		this.yetVisible = View.GONE;
		
		// Only TEXT is checked, and the VSB value is then unboxed into an int, so both tables must
		// keep exactly the same keys.
		if (TEXT.containsKey(status)) {
			this.text = TEXT.get(status);
			this.yetVisible = VSB.get(status);
		}
	}
}
