/*
 * One news item: its title and the name of its source.
 */
package com.prinotia.model;

public class NewsModel {
    public String name;
    public String title;

    public NewsModel(String name, String title) {
        this.name = name;
        this.title = title;
    }
}
