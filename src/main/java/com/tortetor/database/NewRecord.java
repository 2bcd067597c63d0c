/*
 * Plain class tagged for table new_record, with a public id and name.
 */
package com.tortetor.database;

import com.orm.dsl.Table;

@Table(name = "new_record")
public class NewRecord {


    public long id;
    public String name;
}
