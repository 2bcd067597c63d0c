/*
 * Sugar ORM record stored in the Abouts table, pairing a required, unique integer aboutId with a
 * name string; the row id that Sugar itself keeps is separate from aboutId.
 */
package com.tortetor.database;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "Abouts")
public class About extends SugarRecord {
    @Column(name = "aboutId", notNull = true, unique = true)
    private int aboutId;
    @Column(name = "about_name")
    private String about_name;


    /**
     * Sugar ORM needs this empty constructor to build instances when loading rows.
     */
    public About(){

    }

    public About(int id, String name) {
       this.aboutId = id;
        this.about_name= name;

    }

    public int getaboutId(){
        return aboutId;
    }

    public void setaboutId(int aboutId){
        this.aboutId = aboutId;
    }

    public String getaboutName() {
        return about_name;
    }

    public void setaboutName(String name){
        this.about_name = name;
    }


    @Override
    public String toString() {
        return "ID=" + aboutId+ "Period# " + getaboutName();
    }
}
