package app.course;

/** Asks a screen to load its data again. */
public interface RefreshListener {
    void onRefresh();
}
