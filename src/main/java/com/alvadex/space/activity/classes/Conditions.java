/*
 * Holds the filter choices for a class search as five string lists, one per filter, and writes
 * them out as array-style request parameters. Screens read or replace each list through its getter
 * and setter, or pick one by key with getByKey. attachToRequest then adds each selected value to
 * an OkGo request. Getters return the live lists, so adding to a returned list changes the stored
 * filter.
 */
package com.alvadex.space.activity.classes;

import com.lzy.okgo.request.BaseRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Conditions implements Serializable{
	private List<String> mLocId = new ArrayList<>();
	private List<String> mClassType = new ArrayList<>();
	private List<String> mClassCategory = new ArrayList<>();
	private List<String> mTime = new ArrayList<>();
	private List<String> mCoach = new ArrayList<>();
	
	/**
	 * As a side effect, an empty location list gets the default "2" added, so later reads and
	 * getByKey("locations") also see it.
	 */
	public List<String> getLocId() {
		if (mLocId.size() == 0) {
			mLocId.add("2");
		}
		
		return mLocId;
	}
	
	/**
	 * Unlike getLocId, this falls back to "2" without storing it, and it returns only the first
	 * id.
	 */
	public String getStrLocId() {
		if (mLocId.size() == 0) {
			return "2";
		} else {
			return mLocId.get(0);
		}
	}
	
	public void setStrLocId(String str) {
		mLocId.clear();
		mLocId.add(str);
	}
	
	public void setLocId(List<String> locId) {
		mLocId = locId;
	}
	
	public List<String> getClassType() {
		return mClassType;
	}
	
	public void setClassType(List<String> classType) {
		mClassType = classType;
	}
	
	public List<String> getClassCategory() {
		return mClassCategory;
	}
	
	public void setClassCategory(List<String> classCategory) {
		mClassCategory = classCategory;
	}
	
	public List<String> getTime() {
		return mTime;
	}
	
	public void setTime(List<String> time) {
		mTime = time;
	}
	
	public List<String> getCoach() {
		return mCoach;
	}
	
	public void setCoach(List<String> coach) {
		mCoach = coach;
	}
	
	/**
	 * Any other key, including "coachs", falls through to the coach list.
	 */
	public List<String> getByKey(String key) {
		List<String> ret;
		switch (key) {
			case "locations":
				ret = mLocId;
				break;
			case "types":
				ret = mClassType;
				break;
			case "categorys":
				ret = mClassCategory;
				break;
			case "times":
				ret = mTime;
				break;
			default:
				ret = mCoach;
		}
		
		return ret;
	}
	
	/**
	 * Only the category, type, time and coach lists are sent; the location list is not added here.
	 * For example, a time list of ["am", "pm"] yields times[]=am and times[]=pm.
	 */
	public void attachToRequest(BaseRequest request) {
		attachRequest("categorys", mClassCategory, request);
		attachRequest("types", mClassType, request);
		attachRequest("times", mTime, request);
		attachRequest("coachs", mCoach, request);
	}
	
	private void attachRequest(String key, List<String> list, BaseRequest request) {
		for (String item : list) {
			// append instead of replacing, so every value of the array is sent
			request.params(key + "[]", item, false);
		}
	}
	
	/**
	 * Empties the current list objects in place, which also empties any list that was handed in
	 * through a setter.
	 */
	public void clear() {
		mLocId.clear();
		mClassCategory.clear();
		mClassType.clear();
		mTime.clear();
		mCoach.clear();
	}
}
