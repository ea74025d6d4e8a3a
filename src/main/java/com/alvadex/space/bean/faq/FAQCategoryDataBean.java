/*
 * Holds one FAQ category as a mutable set of String fields, each with a plain getter and setter
 * that store and return the value unchanged, with no checks or conversion. Its category_id is the
 * same field FAQContentDataBean carries for each entry.
 */
package com.alvadex.space.bean.faq;

public class FAQCategoryDataBean {
    private String category_id;
    /**
     * seq is kept as text, so sorting categories by it compares strings unless a caller parses it
     * first: "10" sorts before "9".
     */
    private String seq;
    private String state;
    private String build_ts;
    private String alter_ts;
    private String name;

    public void setCategory_id(String category_id){
        this.category_id = category_id;
    }
    public String getCategory_id(){
        return this.category_id;
    }
    public void setSeq(String seq){
        this.seq = seq;
    }
    public String getSeq(){
        return this.seq;
    }
    public void setState(String state){
        this.state = state;
    }
    public String getState(){
        return this.state;
    }
    public void setBuild_ts(String build_ts){
        this.build_ts = build_ts;
    }
    public String getBuild_ts(){
        return this.build_ts;
    }
    public void setAlter_ts(String alter_ts){
        this.alter_ts = alter_ts;
    }
    public String getAlter_ts(){
        return this.alter_ts;
    }
    public void setName(String name){
        this.name = name;
    }
    public String getName(){
        return this.name;
    }

}
