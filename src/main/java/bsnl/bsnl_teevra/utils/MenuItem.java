/*
 * Represents one node of the menu tree: a display name, a tag used in click callbacks, an optional
 * child list and an expanded flag that starts false and is changed by MenuAdapter.
 */
package bsnl.bsnl_teevra.utils;

import java.util.List;

public class MenuItem {
    private String name;
    private String tag;
    private List<MenuItem> children;
    private boolean expanded;

    public MenuItem(String name,  String tag, List<MenuItem> children) {
        this.name = name;
        this.tag = tag;
        this.children = children;
        this.expanded=false;

    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public List<MenuItem> getChildren() {
        return children;
    }

    /**
     * A null list and an empty list both count as no children, so MenuAdapter treats such an item
     * as a clickable leaf.
     */
    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
