/*
 * Plain holder with public mutable fields describing one calendar day; its toString prints every
 * field and quotes the String ones.
 */
package com.alvadex.space.bean;

public class DateEntity {

    /**
     * 毫秒数
     */
    public long million;

    public String weekName;
    public int weekNum;
    public String date;
    public boolean isToday;
    public String day;

    /**
     * 初一 初二...
     */
    public String luna;

    @Override
    public String toString() {
        // Null String fields print as the text null inside the quotes, for example luna='null'.
        return "DateEntity{" +
                "million=" + million +
                ", weekName='" + weekName + '\'' +
                ", weekNum=" + weekNum +
                ", date='" + date + '\'' +
                ", isToday=" + isToday +
                ", day='" + day + '\'' +
                ", luna='" + luna + '\'' +
                '}';
    }
}
