/*
 * Describes one class entry of the list a WKDataBean holds, mixing int and String fields with
 * plain getters and setters that do no checks; int fields read 0 and String fields null until set.
 */
package com.alvadex.space.bean.wkdata;

public class ClassListBean {
    /**
     * is_check_in is an int rather than a boolean, so callers decide what each value means; if
     * never set it reads 0.
     */
    private int is_check_in;
    /**
     * strength is a String here while WKDataBean.total_strength is an int, so summing these needs
     * parsing first.
     */
    private String strength;
    private int class_time;
    private String start_time;
    private String end_time;
    private String category_name;
    private String level_name;

    public void setIs_check_in(int is_check_in){
        this.is_check_in = is_check_in;
    }
    public int getIs_check_in(){
        return this.is_check_in;
    }
    public void setStrength(String strength){
        this.strength = strength;
    }
    public String getStrength(){
        return this.strength;
    }
    public void setClass_time(int class_time){
        this.class_time = class_time;
    }
    public int getClass_time(){
        return this.class_time;
    }
    public void setStart_time(String start_time){
        this.start_time = start_time;
    }
    public String getStart_time(){
        return this.start_time;
    }
    public void setEnd_time(String end_time){
        this.end_time = end_time;
    }
    public String getEnd_time(){
        return this.end_time;
    }
    public void setCategory_name(String category_name){
        this.category_name = category_name;
    }
    public String getCategory_name(){
        return this.category_name;
    }
    public void setLevel_name(String level_name){
        this.level_name = level_name;
    }
    public String getLevel_name(){
        return this.level_name;
    }
}
