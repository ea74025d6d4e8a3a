/*
 * Holds one FAQ entry as String fields: question, answer, an answer image value, ordering, state
 * and two timestamps. Plain getters and setters store values exactly as given. category_id is the
 * value that ties an entry to a FAQCategoryDataBean with the same id, and nothing here checks that
 * such a category exists.
 */
package com.alvadex.space.bean.faq;

public class FAQContentDataBean {
    private String faq_id;
    private String category_id;
    private String answer_img;
    private String question;
    private String answer;
    /**
     * Like the category's seq, this is text, so a plain string sort puts "10" ahead of "2".
     */
    private String seq;
    private String state;
    private String build_ts;
    private String alter_ts;

    public void setFaq_id(String faq_id){
        this.faq_id = faq_id;
    }
    public String getFaq_id(){
        return this.faq_id;
    }
    public void setCategory_id(String category_id){
        this.category_id = category_id;
    }
    public String getCategory_id(){
        return this.category_id;
    }
    public void setAnswer_img(String answer_img){
        this.answer_img = answer_img;
    }
    public String getAnswer_img(){
        return this.answer_img;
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
    public void setQuestion(String question){
        this.question = question;
    }
    public String getQuestion(){
        return this.question;
    }
    public void setAnswer(String answer){
        this.answer = answer;
    }
    public String getAnswer(){
        return this.answer;
    }
}
