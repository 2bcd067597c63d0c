/*
 * Sugar ORM record in the IabDB table that stores a required, unique integer iab_Id together with
 * a purchased item name and a purchase status, both kept as free strings.
 */
package com.tortetor.database;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "IabDB")
public class IabDB extends SugarRecord {
    @Column(name = "iab_Id", notNull = true, unique = true)
    private int iab_Id;
    @Column(name = "purchase_item")
    private String purchase_item;
    @Column(name = "puchase_status")
    private String puchase_status;


    /**
     * The empty constructor lets Sugar ORM create instances when reading rows.
     */
    public IabDB(){
    }

    public IabDB(int id, String item_name,String purchase_stauts) {
        this.iab_Id = id;
        this.purchase_item= item_name;
        this.puchase_status = purchase_stauts;
    }

    public int getiab_Id(){
        return iab_Id;
    }

    public void setiab_Id(int id){
        this.iab_Id = id;
    }

    public String get_iab_item_name() {
        return purchase_item;
    }

    public void set_iab_item_name(String item){
        this.purchase_item = item;
    }

    public String get_purhcase_status() {
        return puchase_status;
    }

    public void setPuchase_status(String status){
        this.puchase_status = status;
    }

    @Override
    public String toString() {
        // The id is appended twice: id 5, item "x" and status "y" give "ID=55: x : y".
        return "ID=" + iab_Id+ getiab_Id() + ": " + get_iab_item_name() +" : "+ get_purhcase_status();
    }
}
