/*
 * Sugar ORM record in the Favorites table that holds a required, unique integer favoriteId and a
 * favoriteslot string, with getters, setters and a one-line text form.
 */
package com.tortetor.database;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "Favorites")
public class Favorites extends SugarRecord {
    @Column(name = "favoriteId", notNull = true, unique = true)
    private int favoriteId;
    @Column(name = "favoriteslot")
    private String favoriteslot;


    public Favorites(){

    }

    public Favorites(int favoriteId, String favoriteslot) {
       this.favoriteId = favoriteId;
        this.favoriteslot= favoriteslot;

    }

    public int getfavoriteId(){
        return favoriteId;
    }

    public void setfavoriteId(int favoriteId){
        this.favoriteId = favoriteId;
    }

    public String getfavoriteslot() {
        return favoriteslot;
    }

    public void setfavoriteslot(String favoriteslot){
        this.favoriteslot = favoriteslot;
    }


    @Override
    public String toString() {
        // For id 3 and slot "A" this gives "ID=3Period# A", with no space before the label.
        return "ID=" + favoriteId + "Period# " + getfavoriteslot() ;
    }
}
