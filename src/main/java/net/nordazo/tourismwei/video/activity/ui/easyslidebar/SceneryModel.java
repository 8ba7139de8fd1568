/*
 * Holds one entry of a letter-indexed list: an id and a name, the index letter that SortAdapter
 * groups and searches by, and a unit with total, online and offline counts. The unit and the
 * counts have no setters, so code here can only read them.
 */
package net.nordazo.tourismwei.video.activity.ui.easyslidebar;

/**
 * A scenic spot (or user) in a sorted, lettered list, with its video counts. sortLetters is
 * the upper-case initial the list groups by.
 */
public class SceneryModel {
    private int id;
    private String name;
    private String sortLetters;
    private String unit;
    private int total;
    private int online;
    private int offline;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getUnit() {
        return unit;
    }

    public int getTotal() {
        return total;
    }

    public int getOnline() {
        return online;
    }

    public int getOffline() {
        return offline;
    }
}
