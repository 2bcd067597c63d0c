/*
 * Sugar ORM record in the Prizes table that holds a required, unique integer prizeId, a prize name
 * and a value. The value is kept as a string, so callers decide any numeric meaning.
 */
package com.tortetor.database;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "Prizes")
public class Prizes extends SugarRecord {
    @Column(name = "prizeId", notNull = true, unique = true)
    private int prizeId;
    @Column(name = "prizename")
    private String prizename;
    @Column(name = "value")
    private String value;


    /**
     * Sugar ORM uses this no-argument constructor when it loads rows.
     */
    public Prizes(){

    }

    public Prizes(int prizeId, String prizename, String value) {
       this.prizeId = prizeId;
        this.prizename= prizename;
        this.value = value;
    }

    public int getprizeId(){
        return prizeId;
    }

    public void setprizeId(int prizeId){
        this.prizeId = prizeId;
    }

    public String getPrizeName() {
        return prizename;
    }

    public void setPrizeName(String name){
        this.prizename = name;
    }

    public String getPrizeValue() {
        return value;
    }

    public void setPrizeValue(String value){
        this.value = value;
    }


    @Override
    public String toString() {
        // For id 2, name "Car" and value "100" this yields "ID=2Period# Car: 100".
        return "ID=" + prizeId + "Period# " + getPrizeName() + ": " + getPrizeValue() ;
    }
}
