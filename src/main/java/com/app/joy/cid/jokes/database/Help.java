/*
 * A plain mutable holder for one joke's id, name and category, filled through setters. Strings
 * that are never set stay null, and an id that is never set stays 0.
 */
package com.app.joy.cid.jokes.database;

/**
 * One joke: a row of shayrilist or favourites.
 */
public class Help {
    int id;
    String name;
    String catagory;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setname(String name) {
        this.name = name;
    }

    public String getname() {
        return name;
    }

    public void setcatagory(String catagory) {
        this.catagory = catagory;
    }

    public String getcatagory() {
        return catagory;
    }
}
