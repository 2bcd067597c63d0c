package com.tortetor.database;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

/**
 * Sugar ORM entity for one draw; recordId is the period number and must be distinct across rows.
 */
@Table(name = "Records")
public class Records extends SugarRecord {
    @Column(name = "recordId", notNull = true, unique = true)
    private int recordId;
    @Column(name = "period")
    private String period;
    @Column(name = "result")
    private String result;
    @Column(name = "remark")
    private String remark;
    /**
     * The draw date as text, dd/MM/yyyy.
     */
    @Column(name = "date")
    private String date;


    /**
     * Empty constructor lets Sugar ORM build instances when loading rows.
     */
    public Records(){

    }

    public Records(int recordId, String period, String result, String remark, String date) {
        this.recordId = recordId;
        this.period = period;
        this.result = result;
        this.remark = remark;
        this.date = date;
    }

    public int getrecordId(){
        return recordId;
    }

    public String getPeriod() {
        return period;
    }

    public String getResult() {
        return result;
    }

    public String getRemark() {
        return remark;
    }

    public String getDate() {
        return date;
    }
}
