/*
 * Shows a tree of MenuItem nodes as a flat, indented RecyclerView list and turns taps into
 * expand/collapse actions or a leaf callback. flatten walks rootMenu depth first. It emits an
 * ItemWrapper for each item it reaches and descends only into items that have children and are
 * expanded, so items mirrors the current expanded flags. Tapping a parent collapses every item at
 * its level, applies its own new state, rebuilds items from rootMenu and redraws. Tapping a leaf
 * passes its inherited top-level tag, second-level tag and own tag to OnMenuItemClickListener. The
 * expanded flags live on the shared MenuItem objects, so they persist across rebuilds.
 */
package bsnl.bsnl_teevra.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    private final List<MenuItem> rootMenu;
    private List<ItemWrapper> items;
    private final OnMenuItemClickListener listener;

    public MenuAdapter(List<MenuItem> rootMenu, OnMenuItemClickListener listener) {
        this.rootMenu = rootMenu;
        // With freshly built MenuItems, which start collapsed, this yields only the top-level
        // rows.
        this.items = flatten(rootMenu, null, null, null, null, 0);
        this.listener = listener;
    }

    /**
     * Trace: A (tag "a") is expanded, containing B ("b"), which is expanded, containing C ("c"). A
     * gives (mainMenu null, subMenu null, "a", null, 0). B gives ("A", null, "a", "b", 1). C gives
     * ("A", "B", "a", "b", 2).
     */
    private List<ItemWrapper> flatten(List<MenuItem> menuList, String mainMenu, String subMenu, String mainTag, String subTag, int level) {
        List<ItemWrapper> result = new ArrayList<>();
        for (MenuItem item : menuList) {
            String currentMainTag = mainTag;
            String currentSubTag = subTag;

            // A level-0 item's tag becomes mainTag for its whole subtree, and a level-1 item's tag
            // becomes subTag. Deeper levels inherit both unchanged.
            if (mainTag == null && level == 0) {
                currentMainTag = item.getTag();
            }
            if (subTag == null && level == 1) {
                currentSubTag = item.getTag();
            }

            result.add(new ItemWrapper(item, mainMenu, subMenu, currentMainTag, currentSubTag, level));
            if (item.hasChildren() && item.isExpanded()) {
                // mainMenu is set to the top-level item's name on the first descent. subMenu is
                // filled on the second descent, when mainMenu is already set.
                String newMainMenu = mainMenu == null ? item.getName() : mainMenu;
                String newSubMenu = (mainMenu != null && subMenu == null) ? item.getName() : subMenu;

                result.addAll(flatten(item.getChildren(), newMainMenu, newSubMenu, currentMainTag, currentSubTag, level + 1));
            }
        }
        return result;
    }


    public interface OnMenuItemClickListener {
        void onMenuItemClick(String mainTag, String subTag, String tag);
    }

    /**
     * One visible row: the item plus its depth and the names and tags inherited from its
     * ancestors.
     */
    static class ItemWrapper {
        MenuItem menuItem;
        String  mainMenu;
        String subMenu;
        String mainTag;
        String subTag;
        int level;

        ItemWrapper(MenuItem item, String mainMenu, String subMenu, String mainTag, String subTag, int level) {
            this.menuItem = item;
            this.mainMenu = mainMenu;
            this.subMenu = subMenu;
            this.mainTag = mainTag;
            this.subTag = subTag;
            this.level = level;
        }
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_expandable_menu1, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        ItemWrapper wrapper = items.get(position);
        MenuItem item = wrapper.menuItem;

        holder.textView.setText(item.getName());
        // The fade runs on every bind, including the full rebind after each toggle, so the whole
        // visible list fades in again over 1000 ms.
        holder.itemView.setAlpha(0f);
        holder.itemView.animate()
                .alpha(1f)
                .setDuration(1000)
                .start();

        // Apply indentation
        int paddingLeft = wrapper.level * 50; // 50px per level
        // Level 2 gives 100 px of left padding. This call also sets top, right and bottom padding
        // to 0.
        holder.itemView.setPadding(paddingLeft, 0, 0, 0);

        // divider1 appears only on second-level rows and is hidden on all others, including
        // recycled ones.
        if (wrapper.level==1) {
            holder.divider1.setVisibility(View.VISIBLE);
        } else {
            holder.divider1.setVisibility(View.GONE);
        }

        // Set expand icon
        if (item.hasChildren()) {
            holder.iconExpand.setVisibility(View.VISIBLE);
            holder.iconExpand.setImageResource(item.isExpanded() ? R.drawable.a_less : R.drawable.a_more);
        } else {
            // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
            holder.iconExpand.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(v -> {
            if (item.hasChildren()) {
                // The new state is read before collapsing, because collapseAtLevel also clears
                // this item's own flag. Reading it afterwards would always give false, so the item
                // would always expand. An open item therefore closes, and a closed one opens while
                // its siblings close.
                boolean expand = !item.isExpanded();
                collapseAtLevel(wrapper.level);
                item.setExpanded(expand);
                // items is rebuilt from scratch so the visible rows match the changed flags, and
                // then every row is rebound.
                items = flatten(rootMenu, null, null, null, null, 0);
                notifyDataSetChanged();
            } else {
                if (listener != null) {
                    // A leaf D directly under A reports ("a", "d", "d"), because its own level-1
                    // tag becomes subTag. A top-level leaf X reports ("x", null, "x").
                    listener.onMenuItemClick(wrapper.mainTag, wrapper.subTag, item.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        LinearLayout layItem;
        ImageView iconExpand;
        View divider1, divider2;

        /**
         * divider2 and layItem are not looked up here.
         */
        MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.menuText);
            iconExpand = itemView.findViewById(R.id.iconExpand);
            divider1=itemView.findViewById(R.id.divider1);
            layItem=itemView.findViewById(R.id.layItem);
        }
    }

    /**
     * Clears expanded on every item at the given level across all branches. Flags at deeper levels
     * are left as they are, so reopening a parent shows its children in their earlier state.
     */
    private void collapseAtLevel(int level) {
        collapseRecursively(rootMenu, level, 0);
    }

    private void collapseRecursively(List<MenuItem> menuList, int targetLevel, int currentLevel) {
        for (MenuItem item : menuList) {
            if (currentLevel == targetLevel) {
                item.setExpanded(false);
            }
            if (item.hasChildren()) {
                collapseRecursively(item.getChildren(), targetLevel, currentLevel + 1);
            }
        }
    }

}
