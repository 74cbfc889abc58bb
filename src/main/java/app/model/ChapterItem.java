package app.model;

import java.util.ArrayList;

/**
 * One row of an enrolled course's chapter list: a section header (viewType 1, title only) or a
 * lecture (viewType 0) with what the lecture and quiz screens need.
 */
public class ChapterItem {
    public int viewType;
    public int lectureNumber;
    public String title;
    public String status;
    public String playedTime;
    public String lectureId;
    public String url;
    public String type;
    public String duration;
    public String content;
    public ArrayList<String> resourceLinks;
    public ArrayList<String> resourceNames;
    public ArrayList<String> resourceTypes;
    public String orderLabel;
    public String sectionId;
    public String youtubeId;
    public String youtubeDownloadLink;
    public String youtubePlayLink;

    public ChapterItem(int viewType, String title) {
        this.viewType = viewType;
        this.title = title;
    }

    public ChapterItem(int viewType, int lectureNumber, String title, String status, String playedTime, String lectureId,
                       String url, String type, String duration, String content, ArrayList<String> resourceLinks,
                       ArrayList<String> resourceNames, String orderLabel, String sectionId, ArrayList<String> resourceTypes,
                       String youtubeId, String youtubeDownloadLink, String youtubePlayLink) {
        this(viewType, title);
        this.lectureNumber = lectureNumber;
        this.status = status;
        this.playedTime = playedTime;
        this.lectureId = lectureId;
        this.url = url;
        this.type = type;
        this.duration = duration;
        this.content = content;
        this.resourceLinks = resourceLinks;
        this.resourceNames = resourceNames;
        this.orderLabel = orderLabel;
        this.sectionId = sectionId;
        this.resourceTypes = resourceTypes;
        this.youtubeId = youtubeId;
        this.youtubeDownloadLink = youtubeDownloadLink;
        this.youtubePlayLink = youtubePlayLink;
    }
}
