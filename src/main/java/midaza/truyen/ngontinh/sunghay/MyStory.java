package midaza.truyen.ngontinh.sunghay;

/**
 * One entry of the story list: id, title, database name, database file id and the story's index
 * in that database.
 */
public class MyStory {
    private int intID;
    private String strTitle;
    private String strContent;
    private int intDBFileID;
    private int intStoryID;

    public MyStory(int intID, String strTitle, String strContent, int intDBFileID, int intStoryID) {
        this.intID = intID;
        this.strTitle = strTitle;
        this.strContent = strContent;
        this.intDBFileID = intDBFileID;
        this.intStoryID = intStoryID;
    }

    public int getIntID() {
        return intID;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public String getStrContent() {
        return strContent;
    }

    public int getIntDBFileID() {
        return intDBFileID;
    }

    public int getIntStoryID() {
        return intStoryID;
    }
}
