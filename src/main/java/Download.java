import java.io.IOException;
import java.util.Stack;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

class Download implements CommandListener
{
	private Display d;
	private MIDlet m;
	private Form rForm;
	private Form form;
	public List downloads; //List form
	private int cd; //Current download
	public static Image imgRun;
	public static Image imgWait;
	public static Image imgStop;
	public static Image imgDone;
	private Command cmdBack; //Back button
	public static Stack dStack = new Stack();
	/**
	 * Worker that drains dStack. On each pass it interrupts the running downloader if it is still
	 * alive, then pops and starts the newest one, so queued downloads run last-in first-out.
	 */
	public static Thread dAlgo = new Thread()
			{
			public void run()
			{
				downloader dCur = new downloader();
				for(int ss=0;ss<dStack.size();ss++)
				{
					if(dCur.isAlive())
					{
						dCur.interrupt();
					}
					if(dStack.empty()==false)
					{
						dCur = (downloader)dStack.pop();
						dCur.start();
					}
				}
			}
			};
	//Constructor
	public Download(MIDlet m,Display d,Form retForm)
	{
		//Initlizing variables
		cd = 1;//Current is first;
		downloads = null; //Downloads listForm
		cmdBack = new Command("Back",Command.BACK,0);
		this.m = m;
		this.d = d;
		this.rForm = retForm;
		// The images are static and shared by every instance. If one fails to load, the exception
		// is swallowed and the images after it keep their earlier value.
		try{
		imgRun = Image.createImage("/download.png");
		imgWait = Image.createImage("/pause.png"); //Waiting image
		imgStop = Image.createImage("/stop.png");
		imgDone = Image.createImage("/done.png");
		}catch(IOException ex){}
	}
	//It shows download form
	public void show(boolean cond)
	{
		// The list is built once and reused. newDownload appends to it, so show must have run
		// before newDownload is called.
		if(downloads==null)
		{
			downloads = new List("Downloads", List.IMPLICIT);
			downloads.setCommandListener(this);
			downloads.addCommand(cmdBack);
		}
		
		//If condition is true, then it will be shown!!
		if(cond==true)
		{
			Display.getDisplay(m).setCurrent(downloads);
		}
	}
	//Add a new download in a queue!!
	//This function can be used in any other MIDlet.
	public void newDownload(String localFile,String strFile,String vidURL,MIDlet m)
	{
		// The returned row index is passed to the downloader together with the list, so it can
		// refer to its own row.
		int index = downloads.append(strFile+"\nWaiting..",imgWait);
		downloader down = new downloader(localFile,strFile,vidURL,index,downloads,m);
		dStack.push(down);
		//After adding a download, it will check that if downloading algo is
		//working or not! If not then runs it!!
		if(dAlgo.isAlive()==false)
		{
			dAlgo.run();
		}
	}
	public Form getForm()
	{
		return this.form;
	}
	public void commandAction(Command c,Displayable d)
	{
		//Back button
		if(c==cmdBack)
		{
			Display.getDisplay(m).setCurrent(rForm);
		}
	}
}
