/*
 * Plain holder for a section title and its list of Question items, reachable directly or through
 * accessors.
 */
package app.model;

import java.util.ArrayList;

public class ConfigSection {
    public String title;
    public ArrayList<Question> items;

    public String getTitle() { return title; }
    public void setTitle(String value) { title = value; }
    public ArrayList<Question> getItems() { return items; }
    public void setItems(ArrayList<Question> value) { items = value; }
}
