package app.model;

import android.net.Uri;

/** A file of a question: one picked on this device and uploaded (uri) or one on the server (url). */
public class FileItem {
    public String id;
    public String name;
    public Uri uri;
    public String url;
    public boolean local;

    public FileItem(String id, String name, Uri uri, boolean local) {
        this.id = id;
        this.name = name;
        this.uri = uri;
        this.local = local;
    }

    public FileItem(String id, String name, String url, boolean local) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.local = local;
    }
}
