/*
 * An immutable step record. The constructor sets all three fields once and the getters only read
 * them. imageRes is a resource id that is passed through unchecked.
 */
package whos.wifimonitor.findwifiusers2020.model;

/**
 * One step of the block tutorial: its title, its text and its image resource.
 */
public class TutorialItem {

    private final String title;
    private final String content;
    private final int imageRes;

    public TutorialItem(String title, String content, int imageRes) {
        this.title = title;
        this.content = content;
        this.imageRes = imageRes;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getImageRes() {
        return imageRes;
    }
}
