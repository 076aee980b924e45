/*
 * Holds a category name with the JSON array of its entries, and records the array's length as the
 * count.
 */
package bsnl.bsnl_teevra.utils;

import org.json.JSONArray;

public class CategoryItem {
    private String name;
    private int count;
    private JSONArray details;

    public CategoryItem(String name, JSONArray details) {
        this.name = name;
        // The count is fixed here; growing the array later does not change it.
        this.count = details.length();
        this.details = details;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public JSONArray getDetails() {
        return details;
    }
}
