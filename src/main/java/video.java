/*
 * Holds one video's details as public fields; every text field starts as an empty string and the
 * thumbnail as null.
 */
import javax.microedition.lcdui.Image;

class video {

    public String strVideo = new String();
    public String strTitle = new String();
    public String strTime = new String();
    public String strLikes = new String();
    public String strDislikes = new String();
    public String strDesc = new String();
    public String strKeywords = new String();
    public Image imgThumb = null;
    public String strRTSP = new String();

}
