package app.model;

/** Told when a list item is tapped: the item's model, its view type and any extras. */
public interface ItemClickListener {
    void onItemClick(Object model, int viewType, Object[] extras);
}
