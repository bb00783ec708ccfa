/*
 * Drives a video search screen. A query typed into a text field is sent as a paged results request
 * on a background thread, anchor snippets from the returned page become list entries, and
 * showResult rewrites each entry into a title plus a [VID]id[/VID] marker with a thumbnail.
 * Selecting an entry parses that marker, fetches the video's pages on another thread, fills the
 * shared vid object and shows its details on the reused frmSearch form. From there the user can
 * stream the clip in place of the preview image, or pick a stream format and queue it with
 * mainForm.download.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;
import javax.microedition.midlet.MIDlet;

class Search implements CommandListener
{
    private Display d;
    private MIDlet m;
    private Form rForm; //Form shown when going back
    private Form form; //Search form
    /**
     * One form reused for the search progress, the video details and the player item; Back and
     * Back to results clear it and strip its item commands rather than replacing it.
     */
    Form frmSearch;
    TextField txtSearch; //Text field for writting search term!!
    Command cmdBack; //Back command
    private Command cmdExit; //Exit command!!
    private Command cmdSearch; //Search command!
    private Command cmdSelect; //Opens details of the selected video
    Command cmdPlay; //for playing video
    Command cmdStop; //for stopping video
    Command cmdDwnl; //it decodes page data and returns all download links!!
    Command cmdBTR;  //Back to results
    List lstResults; //Search results list
    private List tmpList;
    private List lstLinks;
    /**
     * Created inside the Play thread; the Stop, Back and Back to results paths stop and deallocate
     * it.
     */
    Player p; //It plays the video!
    /**
     * Becomes true only after the video item is inserted and playback starts, so a second Play
     * while playing is ignored.
     */
    boolean isPlayed;
    /**
     * Raw results page with double quotes turned into single quotes; the select thread searches it
     * again for duration and like counts.
     */
    String pageData;
    private String vidID; //Current downloading video ID
    /**
     * Set by the select thread from the full watch page; the Download command mines it for stream
     * links, so Download only works after a video has been selected.
     */
    String pcData;//Full page content of downloading video
    private String tempString;
    /**
     * One-based page index sent as the p parameter of the results URL; Next and Previous change it
     * before re-running the search.
     */
    int pageNo;
    /**
     * Form index of the preview ImageItem, stored when details are shown; Play deletes and
     * re-inserts at this index so the video takes the picture's place.
     */
    int intIndex;
        /**
         * A single video object is reused across selections, so each selection overwrites the
         * previous title, links and thumbnail.
         */
        video vid;
    //Constructor
    public Search(MIDlet m,Display d,Form retForm)
    {
        // Commands are built once and kept in fields so commandAction can compare the incoming
        // command by identity for Search, Exit, Back, Download and Select.
        this.cmdBack= new Command("Back",Command.BACK,0);
        this.cmdExit = new Command("Exit",Command.EXIT,0);
        this.cmdSearch = new Command("Search now",Command.OK,0);
        this.cmdSelect = new Command("Select this",Command.ITEM, 0 );
        this.cmdPlay = new Command("Play Video",Command.OK,0);
        this.cmdStop = new Command("Stop Video",Command.OK,0);
        this.cmdDwnl = new Command("Download",Command.ITEM,0);
        this.cmdBTR = new Command("Back to results",Command.ITEM,0);
        pageNo=1;//It stores index of page of current search;
        this.vid = new video();
        this.isPlayed = false;
        this.intIndex = -1;
        //Initlizing variables
        this.d = d;
        this.m = m;
        this.rForm = retForm;
    }

    //Show method
    public void show()
    {
        // A fresh form is built on every call, so the search field starts empty each time the
        // screen is opened.
        form = new Form("Search youtube");
        form.setTicker(new Ticker("enter search term into given textbox and then click search button..."));
        txtSearch = new TextField("Enter search term:-",null,99,TextField.ANY);

        form.append(txtSearch);

        form.addCommand(cmdSearch);
        form.addCommand(cmdBack);
        form.addCommand(cmdExit);

        form.setCommandListener(this);
        // Resetting paging here makes a new search start at page 1 even if the last one was paged
        // forward.
        pageNo=1;
        intIndex = -1;
        Display.getDisplay(m).setCurrent(form);
    }
    /**
     * Runs every branch in turn rather than returning early, which lets the Next and Previous
     * branches rewrite c to cmdSearch so the search branch further down runs with the new page
     * number.
     */
    public void commandAction(Command c,Displayable d)
    {
        //Next button
        if(c.getLabel().equals("Next >>")==true)
        {
            pageNo = pageNo+1;
            c=cmdSearch;
        }
        if(c.getLabel().equals("<< Previous")==true)
        {
            // Keeps the page at 1 or above; Previous on page 1 simply repeats the first page.
            if(pageNo>1)
            {
                pageNo=pageNo-1;
            }
            c=cmdSearch;
        }
        // Stop releases the player but leaves the video item in the form; only Back or Back to
        // results clear it.
        if(c.getLabel().equals("Stop Video")==true)
        {
            try{
            isPlayed=false;
            p.stop();
            }catch(MediaException ex){}
            p.deallocate();
        }
        if(c.getLabel().equals("Play Video")==true)
        {
            if(isPlayed==false)
            {
                //Play video!!
                Thread th = new Thread()
                        {
                            public void run()
                            {
                                try{
                                // strRTSP is filled by the select thread, so Play depends on that
                                // thread having finished.
                                p = Manager.createPlayer(vid.strRTSP.trim());
                                p.setLoopCount(1);
                                p.realize();
                                VideoControl videoControl = (VideoControl)p.getControl("VideoControl");
                                // USE_GUI_PRIMITIVE with a null argument makes the control return
                                // an Item that can be placed on a Form.
                                Item videoItem =(Item)videoControl.initDisplayMode( VideoControl.USE_GUI_PRIMITIVE, null);
                                videoItem.setPreferredSize(190, 150);
                                videoItem.setLayout( Item.LAYOUT_CENTER);
                                // Delete then insert at the same index swaps the preview picture
                                // for the live video without moving the details text below it.
                                frmSearch.delete(intIndex);
                                frmSearch.addCommand(cmdStop);
                                frmSearch.insert(intIndex,videoItem);
                                isPlayed=true;
                                p.start();
                                }catch(Exception e){}
                            }
                        };
                th.start();
            }
        }
        //Search command
        if(c==cmdSearch)
        {
            //Here downloads all searches result from server!!.
            frmSearch = new Form("Searching..");
            // The waiting screen is shown before the network thread starts, so the user sees
            // progress while the request runs.
            frmSearch.append("Please wait until search is complete!!\n");
            frmSearch.append("YouDown is searching videos on youtube server by using your search term...\n");
            frmSearch.setCommandListener(this);
            Display.getDisplay(m).setCurrent(frmSearch);
            // A new list per search discards results from the previous page or query.
            lstResults = new List("Search result on "+txtSearch.getString(),Choice.IMPLICIT);
            lstResults.setCommandListener(this);
            Thread thSearch = new Thread()
                            {
                              public void run()
                              {
                                  frmSearch.append("page#"+Integer.toString(pageNo)+"...\n");
                                  try{
                                  // Spaces are replaced with %20 so a query such as "cat video"
                                  // becomes cat%20video in the URL.
                                  String temp = function.replaceAll(txtSearch.getString()," ", "%20");
                                  pageData = function.dwnlPage("http://m.youtube.com/results?q="+temp.trim()+"&p="+Integer.toString(pageNo));
                                 // An empty page counts as a failed request; a message and a Back
                                 // command are shown instead of results.
                                 if(pageData.length()>0)
                                 {
                                  // Double quotes become single quotes so every marker below can
                                  // be written with single quotes only.
                                  pageData=pageData.replace('"','\'');
                                  String tmpStr = null;//Temporary string!!
                                  int count=0;
                                  int sp = -1; //start position
                                  int ep = -1; //end position
                                  while(true)
                                  {
                                      // Each pass looks for the next anchor carrying an accesskey
                                      // attribute, starting just past the previous closing tag.
                                      sp = pageData.indexOf("<a accesskey='",ep+1);
                                      if(sp==-1)
                                      {
                                          break;
                                      }
                                      ep = pageData.indexOf("</a>",sp);
                                      if(ep==-1)
                                      {
                                          break;
                                      }
                                      // "<a accesskey=" is 13 characters and "</a>" is 4; with sp
                                      // at 100 and ep at 180 the entry is characters 113 up to
                                      // 184, keeping the attribute value, the link body and the
                                      // closing tag for showResult to parse.
                                      tmpStr = pageData.substring(sp+"<a accesskey=".length(),ep+"</a>".length());
                                      lstResults.append(tmpStr,null);
                                      count++;
                                  }
                                  frmSearch.append("\nTotal result found:-"+ count + "\n");
                                  // Called from the search thread, so the list is rewritten and
                                  // displayed once all anchors have been collected.
                                  showResult(lstResults);
                                 }
                                 else
                                 {
                                     frmSearch.append("Sorry, something going wrong or internet connection is not working perfectlly.!!\nplease try again after sometime.");
                                     frmSearch.addCommand(cmdBack);
                                 }
                                  }catch(Exception ex){}
                              }
                            };
            thSearch.start();
        }
        if(c==cmdExit)
        {
            m.notifyDestroyed();
        }
        if(c==cmdBack)
        {
            // Playback is stopped and released before leaving so the player does not keep running
            // behind another screen.
            if(isPlayed==true)
            {
                try{
                p.stop();
                }catch(MediaException ex){}
                p.deallocate();
                isPlayed=false;
            }
            // frmSearch is null until the first search, so Back from the search form itself skips
            // the cleanup.
            if(frmSearch!=null)
            {
                frmSearch.deleteAll();
                frmSearch.removeCommand(cmdPlay);
                frmSearch.removeCommand(cmdStop);
                frmSearch.removeCommand(cmdBTR);
                frmSearch.removeCommand(cmdDwnl);
            }
            Display.getDisplay(m).setCurrent(rForm);
        }
        //Decoding download the urls
        if(c==cmdDwnl)
        {
            // The same quote normalisation as the results page lets the markers below use single
            // quotes.
            pcData=pcData.replace('"', '\'');
            String allData = function.stripTag(pcData,"url_encoded_fmt_stream_map=","endscreen");
            // decodeURL is applied ten times in a row so text that was encoded several times over
            // is unwound once per pass.
            for(int pp=0;pp<10;pp++)
            {
                allData=function.decodeURL(allData);
            }
            //Getting the links of download data!!
            tmpList = new List("Links",Choice.IMPLICIT);
            String tmpStr = null;//Temporary string!!
            int sp = -1; //start position
            int ep = -1; //end position
            while(true)
            {
                System.out.println("1");
                sp = allData.indexOf("http://",ep+1);
                if(sp==-1)
                {
                    break;
                }
                ep = allData.indexOf(";",sp);
                if(ep==-1)
                {
                    break;
                }
                // The scheme is dropped here and added back when entries are copied into lstLinks.
                tmpStr = allData.substring(sp+"http://".length(),ep+1);
                tmpList.append(tmpStr,null);
            }
            //Now adding these into any other lists!!
            lstLinks = new List("Final",Choice.IMPLICIT);
            for(int pp=0;pp<tmpList.size();pp++)
            {
            //Adding link1
            tmpStr = tmpList.getString(pp);
            int urlPos=tmpStr.indexOf("url=");
            int itagPos=tmpStr.indexOf("itag=");
                // Chunks without an itag parameter are skipped because the format choice below
                // depends on it.
                if(itagPos!=-1)
                {
                    if(urlPos!=-1)
                    {
                        // A chunk holding two URLs joined by ",url=" is split, and both halves
                        // become separate links with the scheme restored and semicolons removed.
                        String tmpArr[] = function.divString(tmpStr,",url=");
                        lstLinks.append(function.replaceAll("http://"+tmpArr[0],";",""),null);
                        lstLinks.append(function.replaceAll("http://"+tmpArr[1],";",""),null);
                    }
                    else
                    {
                        lstLinks.append(function.replaceAll("http://"+tmpStr,";",""),null);
                    }
                }

            }
            //Now displays all download options as list!!
            tmpList = new List("Select video format..",Choice.EXCLUSIVE);
            for(int pp=0;pp<lstLinks.size();pp++)
            {
                tmpStr = lstLinks.getString(pp);
                // The itag value is the text between "itag=" and the next "&"; each recognised
                // value gets a label.
                String strItag = function.stripTag(tmpStr,"itag=","&");
                if(strItag.equals("5"))
                {
                   // The bracketed number is the link's index in lstLinks; unrecognised itags get
                   // no entry, so positions in this list do not line up with lstLinks and Save
                   // reads the index back from the brackets.
                   tmpList.append("FLV (240p)\nLow quality."+"["+Integer.toString(pp)+"]",null);
                }
                if(strItag.equals("34"))
                {
                   tmpList.append("FLV (360p)\nMedium quality."+"["+Integer.toString(pp)+"]",null);
                }
                if(strItag.equals("35"))
                {
                   tmpList.append("FLV (480p)\nHigh quality."+"["+Integer.toString(pp)+"]",null);
                }
                if(strItag.equals("18"))
                {
                   tmpList.append("MP4 (360p)\nLow quality."+"["+Integer.toString(pp)+"]",null);
                }
                if(strItag.equals("22"))
                {
                   tmpList.append("MP4 (720p)\nMedium quality."+"["+Integer.toString(pp)+"]",null);
                }
                if(strItag.equals("37"))
                {
                   tmpList.append("MP4 (1080p)\nHigh quality."+"["+Integer.toString(pp)+"]",null);
                }
                if(strItag.equals("38"))
                {
                   tmpList.append("MP4 (HD)\nHigh defination."+"["+Integer.toString(pp)+"]",null);
                }
                if(strItag.equals("43"))
                {
                   tmpList.append("WEBM (360p)\nLow quality."+"["+Integer.toString(pp)+"]",null);
                }
                if(strItag.equals("44"))
                {
                   tmpList.append("WEBM (480p)\nMedium quality."+"["+Integer.toString(pp)+"]",null);
                }
                if(strItag.equals("45"))
                {
                   tmpList.append("WEBM (720p)\nHigh quality."+"["+Integer.toString(pp)+"]",null);
                }
                if(strItag.equals("17"))
                {
                   tmpList.append("3GP Video\nBest quality."+"["+Integer.toString(pp)+"]",null);
                }
            }
            Display.getDisplay(m).setCurrent(tmpList);
            // Save and Back to video are fresh Command objects, so the branches below match them
            // by label.
            tmpList.addCommand(new Command("Save this video",Command.OK,0));
            tmpList.addCommand(new Command("Back to video",Command.BACK,0));
            tmpList.setCommandListener(this);
        }
        //If a link is selected for downloading link!!
        if(c.getLabel().equals("Save this video")==true)
        {
                    // Reads the bracketed number from the chosen label, for example "[3]", and
                    // uses it to fetch the full URL from lstLinks.
                    String strURL = lstLinks.getString(Integer.parseInt(function.stripTag(tmpList.getString(tmpList.getSelectedIndex()),"[","]")));
                    int startPos = strURL.indexOf("type=video/");
                        // The URL is cut at the first "&itag=" after "type=video/"; if
                        // "type=video/" is absent, indexOf with a negative start searches from the
                        // beginning of the string.
                        startPos = strURL.indexOf("&itag=",startPos);
                        if(startPos>-1)
                        {
                            strURL = strURL.substring(0,startPos);
                        }
                        strURL = function.replaceAll(strURL, "http://http://", "http://");
                        // The file name is built from the video title using the given letter,
                        // space and hyphen set.
                        String filename = function.removeCharacters(vid.strTitle,"abcdefghijklmnopqrstuvwxyz -ABCDEFGHIJKLMNOPQRSTUVWXYZ");
                        // Names over 15 characters are cut to their first 13, so a 20-character
                        // title gives a 13-character name; 15 or fewer are kept whole.
                        if(filename.length()>15)
                        {
                            filename=filename.substring(0,13);
                        }
                        filename=function.replaceAll(filename," ","_");
                        // ".ext" stays as the extension only when the itag matches none of the
                        // known groups below.
                        String filetype = new String(".ext");
                        String strItag = function.stripTag(strURL,"itag=","&");
                                if(strItag.equals("17"))
                                {
                                  filetype=".3gp";
                                }
                                if(strItag.equals("43")||strItag.equals("44")||strItag.equals("45"))
                                {
                                  filetype="_mpeg.webm";
                                }
                                if(strItag.equals("18")||strItag.equals("22")||strItag.equals("37")||strItag.equals("38"))
                                {
                                  filetype=".mp4";
                                }
                                if(strItag.equals("5")||strItag.equals("34")||strItag.equals("35"))
                                {
                                  filetype=".flv";
                                }
                        if(function.dwnlDir.length()>0)
                        {
                            mainForm.download.newDownload("file:///"+function.dwnlDrive.trim()+"/"+function.dwnlDir.trim()+"/youdown_"+filename.trim()+filetype.trim(),filename.trim()+filetype.trim(),strURL,m);
                        }
                        else
                        {
                            mainForm.download.newDownload("file:///"+function.dwnlDrive.trim()+"/youdown_"+filename.trim()+filetype.trim(),filename.trim()+filetype.trim(),strURL,m);
                        }
                        Alert ale = new Alert("Note","This video is added to downloading lists.",null,AlertType.INFO);
                        // FOREVER keeps the note up until the user dismisses it; afterwards the
                        // display returns to frmSearch.
                        ale.setTimeout(Alert.FOREVER);
                        Display.getDisplay(m).setCurrent(ale,frmSearch);
        }
        if(c.getLabel().equals("Back to video"))
        {
            Display.getDisplay(m).setCurrent(frmSearch);
        }
        //Back to results
        if(c.getLabel().equals("Back to results"))
        {
            // Playback is stopped before the form is cleared, because deleting the video item
            // alone would not release the player.
            if(isPlayed==true)
            {
                try{
                p.stop();
                }catch(MediaException ex){}
                p.deallocate();
                isPlayed=false;
            }
        //Coming back to previous form!!
        frmSearch.deleteAll();
        frmSearch.removeCommand(cmdPlay);
        frmSearch.removeCommand(cmdStop);
        frmSearch.removeCommand(cmdBTR);
        frmSearch.removeCommand(cmdDwnl);
        Display.getDisplay(m).setCurrent(lstResults);
        }
        if(c==cmdSelect)
        {
            // The form is cleared at once so leftover details from the previous video do not show
            // while the new one loads.
            frmSearch.deleteAll();
                    String strVideo = lstResults.getString(lstResults.getSelectedIndex());
                    //Getting a video from search page!!
                    String strID=function.stripTag(strVideo, "[VID]", "[/VID]");
                    String strTitle = function.replaceAll(strVideo, "[VID]"+strID+"[/VID]", "");
                    vid.strTitle=strTitle;
                    vid.strVideo = strID;
                    StringItem si = new StringItem("Processing video..\n","",StringItem.PLAIN);
                    frmSearch.setTicker(new Ticker("Getting video details:"+strTitle));
                    frmSearch.setTitle(strTitle);
                    Display.getDisplay(m).setCurrent(frmSearch);
                    frmSearch.append("Getting details about video:\n "+strTitle+" ["+strID+"]\n");
                    frmSearch.append(si);
                    Thread thread = new Thread(){
                    public void run()
                    {
                        si.setText("Fetching video attributes..\n");
                        //Process: Getting details about video!!.
                        //Getting duration,likes and dislikes!!
                                String temp = function.stripTag(pageData,strTitle,"</td>");
                                vid.strTime=function.stripTag(temp,"<div style='color:#333;font-size:80%'>","&nbsp;");
                                // Two lookups each: the first finds the text following the
                                // previous value up to "'>", then that text plus "'>" becomes the
                                // start marker for the number inside the span.
                                vid.strLikes=function.stripTag(temp,vid.strTime,"'>");
                                vid.strLikes=function.stripTag(temp,vid.strLikes+"'>","</span>");
                                vid.strDislikes=function.stripTag(temp,"likes,","'>");
                                vid.strDislikes=function.stripTag(temp,vid.strDislikes+"'>","</span>");
                                //Getting RTSP streaming link
                                si.setText("Getting streaming links ...\n");
                                try{
                                String vidPage = function.dwnlPage("http://m.youtube.com/watch?v="+vid.strVideo.trim());
                                vid.strRTSP="rtsp://".concat(function.stripTag(vidPage.replace('"', '\''),"<a href='rtsp://", "video.3gp")).concat("video.3gp").trim();
                                }catch(Exception ex){}
                                //Getting description and keywords,id
                                si.setText("Getting video description and keywords..\n");
                        try{
                            //Downloading page
                         temp = function.dwnlPage("http://www.youtube.com/watch?v="+vid.strVideo.trim());
                         }catch(Exception ex){}
                         //Finding description, keywords, title and preview image from page content
                         pcData=temp; //It will contains web page content
                                // Description, keywords, title and preview image come from meta
                                // tags of the full watch page; the title here replaces the one
                                // taken from the results list.
                                vid.strDesc = function.stripTag(pcData.replace('"', '\''),"<meta name='description' content='","'>");
                                vid.strKeywords = function.stripTag(pcData.replace('"', '\''),"<meta name='keywords' content='","'>");
                                vid.strTitle = function.stripTag(pcData.replace('"', '\''),"<meta name='title' content='","'>");
                                String imgURL = function.stripTag(pcData.replace('"', '\''),"<meta property='og:image' content='","'>");
                                si.setText("Downloading video preview..\n");
                                try{
                                    vid.imgThumb = Image.createImage(function.getImage(imgURL));
                                    si.setText("Everything is done!!\nPlease wait..");
                                    // The two-second pause keeps the final status message visible
                                    // before the form is rebuilt.
                                    Thread.sleep(2000);
                                    }catch(Exception ex){}
                        frmSearch.deleteAll();
                        ImageItem ii = new ImageItem(null,vid.imgThumb,Item.LAYOUT_CENTER,vid.strDesc,Item.BUTTON);
                        ii.setPreferredSize(190,150);
                        // The returned index is stored so Play can later swap this picture for the
                        // video item.
                        intIndex = frmSearch.append(ii);
                        temp = "\nTitle:\n"+vid.strTitle+"\n\nKeywords:\n"+vid.strKeywords+"\n\nDuration:\n"+vid.strTime+"\n\nDescription:\n"+vid.strDesc+"\n\nLikes:\n"+vid.strLikes+"\n\nDislikes:\n"+vid.strDislikes+"\n";

                        StringItem stringItem = new StringItem("Video details:-",temp,StringItem.PLAIN);
                        frmSearch.append(stringItem);
                        // Play, Download and Back to results are only added once details are on
                        // screen, since all three depend on data this thread just filled.
                        frmSearch.addCommand(cmdPlay);
                        frmSearch.addCommand(cmdDwnl);
                        frmSearch.addCommand(cmdBTR);
                    }
                    };
                    thread.start();
        }
    }
    /**
     * Runs on the search thread; it walks the raw anchor entries, replaces each one in place with
     * a readable title plus id marker and thumbnail, drops entries without an id, then shows the
     * list with paging and selection commands.
     */
    final void showResult(List lst)
    {
        StringItem si = null;
        for(int i=0;i<lst.size();i++)
        {
            String item = lst.getString(i);
            //extracting video id from item link
            String tmp = item.replace('"','\'');
            // The video id is the value after ";v=" in the link, ending at the "'>" that closes
            // the anchor's opening tag.
            String id = function.stripTag(tmp,";v=","'>");
            if(id.length()>0)
            {
            tmp = function.stripTag(tmp,"'>","</a>").trim();
            //Now decoding tmp
            tmp = function.decodeURL(tmp);
            Image screenShot = null;
            try{
            if(si==null)
            {
                // A single status item is appended on the first thumbnail and updated for each
                // later one, so the form does not grow per result.
                si = new StringItem("Processing images..\n","Getting video preview[video:"+id.trim()+"]",StringItem.PLAIN);
                frmSearch.append(si);
            }
            else
            {
                si.setText("Getting preview\n[video:"+id.trim()+"]");
            }
            // A failed thumbnail fetch leaves screenShot null, and the entry is still kept, just
            // without an image.
            screenShot = function.getImage("http://i.ytimg.com/vi/"+id.trim()+"/default.jpg?w=120&amp;h=90&amp;");
            }catch(Exception ex){}
            // The [VID] markers let the select branch recover the id from the list text alone.
            lst.set(i, tmp+"[VID]"+id.trim()+"[/VID]", screenShot);
            }
            else
            {
                lst.delete(i);
                //The next item has moved to this index
                i--;
            }
        }
        lstResults = lst;
        Display.getDisplay(m).setCurrent(lstResults);
        // Setting cmdSelect as the select command makes choosing an entry in the IMPLICIT list
        // trigger the select branch directly.
        lstResults.setSelectCommand(cmdSelect);
        lstResults.addCommand(new Command("Next >>",Command.ITEM,0));
        if(pageNo>-1)
        {
            lstResults.addCommand(new Command("<< Previous",Command.ITEM,0));
        }
        lstResults.addCommand(cmdSelect);
        lstResults.addCommand(cmdBack);
        lstResults.setCommandListener(this);
    }
}
