/*
 * Groups summary figures with a list of ClassListBean rows: counts and totals are ints, times and
 * dates are Strings, and class_list holds the per-class entries. The setters store values and the
 * list reference as given. Nothing here recomputes total_strength or total_class_time from the
 * list, so they stay whatever was last set.
 */
package com.alvadex.space.bean.wkdata;

import java.util.List;

public class WKDataBean {
    private int destine_num;
    private int classes_num;
    /**
     * last_class_time is text while total_class_time is an int, so the two cannot be compared
     * without parsing.
     */
    private String last_class_time;
    private String last_class;
    private int total_strength;
    private int total_class_time;
    private String class_type;
    private String class_date;
    /**
     * Stored and returned by reference, so edits made through getClass_list change this bean's
     * list; it stays null until setClass_list is called.
     */
    private List<ClassListBean> class_list;

    public void setDestine_num(int destine_num){
        this.destine_num = destine_num;
    }
    public int getDestine_num(){
        return this.destine_num;
    }
    public void setClasses_num(int classes_num){
        this.classes_num = classes_num;
    }
    public int getClasses_num(){
        return this.classes_num;
    }
    public void setLast_class_time(String last_class_time){
        this.last_class_time = last_class_time;
    }
    public String getLast_class_time(){
        return this.last_class_time;
    }
    public void setLast_class(String last_class){
        this.last_class = last_class;
    }
    public String getLast_class(){
        return this.last_class;
    }
    public void setTotal_strength(int total_strength){
        this.total_strength = total_strength;
    }
    public int getTotal_strength(){
        return this.total_strength;
    }
    public void setTotal_class_time(int total_class_time){
        this.total_class_time = total_class_time;
    }
    public int getTotal_class_time(){
        return this.total_class_time;
    }
    public void setClass_type(String class_type){
        this.class_type = class_type;
    }
    public String getClass_type(){
        return this.class_type;
    }
    public void setClass_date(String class_date){
        this.class_date = class_date;
    }
    public String getClass_date(){
        return this.class_date;
    }
    public void setClass_list(List<ClassListBean> class_list){
        this.class_list = class_list;
    }
    public List<ClassListBean> getClass_list(){
        return this.class_list;
    }
}
