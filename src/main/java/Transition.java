/*
 * Cycles through a list of images by revealing each next one in interleaved pixel passes on a
 * single animated memory image. init reads the applet parameters, loads every image, grabs its
 * pixels into pxl and seeds the displayed buffer pixel with the first image. start then launches a
 * thread whose run loop copies pixels from pxl into pixel and signals the change. An error
 * recorded in init keeps start from launching that thread and makes paint show errormessage
 * instead.
 */
import java.applet.Applet;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.net.MalformedURLException;
import java.net.URL;

public class Transition extends Applet implements Runnable,MouseListener{

	private volatile boolean errorflag,stopflag,randomdesignflag;
	private String errormessage;
	private Image img[],aniimg;
	private MediaTracker mt;
	private int noi,delay,delayimage,iw,ih,design;
	/**
	 * stop writes t and stopflag on another thread while run reads them, so both are volatile.
	 */
	private volatile Thread t;
	private int pxl[][],pixel[];
	private MemoryImageSource misource;
	
	public void init(){

		stopflag = false;
		errorflag = false;
		errormessage = "";
		try{
			// Each parse is preceded by the message describing it, so when an exception reaches
			// the catch, errormessage names the first parameter that failed.
			errormessage = "Value of \"noi\"numerical";
			noi = Integer.parseInt(getParameter("noi"));
			errormessage = "Value of \"design\" can be numerical or \"r\"";
			if(getParameter("design").equalsIgnoreCase("r")){
				randomdesignflag = true;
			}else{
				design = Integer.parseInt(getParameter("design"));
				randomdesignflag = false;
			}
			errormessage = "Value of \"delay\" is not numerical.";
			delay = Integer.parseInt(getParameter("delay"));
			errormessage = "Value of \"delayimage\" is not numerical.";
			delayimage = Integer.parseInt(getParameter("delayimage"));
			errormessage = "Value of \"link\" is not a URL.";
			if(getParameter("link")!=null){
				new URL(getParameter("link"));
			}
		}catch(Exception e){
			errorflag = true;
			return;
		}
		mt = new MediaTracker(this);
		img = new Image[noi];
		for(int i=0;i<noi;i++){
			img[i] = getImage(getDocumentBase(),getParameter("image"+(i+1)));
			mt.addImage(img[i],i);
		}

		try{mt.waitForAll();}catch(InterruptedException e){}
		if(mt.isErrorAny()){
			errorflag = true;
			errormessage = "Failed to load image(s).";
			return;
		}

		// Every buffer takes the first image's size, and each grab reads an iw by ih region with
		// row stride iw.
		iw = img[0].getWidth(null);
		ih = img[0].getHeight(null);
		pxl = new int[noi][iw*ih];
		pixel = new int[iw*ih];

		PixelGrabber pg;
		for(int i=0;i<noi;i++){
			pg = new PixelGrabber(img[i],0,0,iw,ih,pxl[i],0,iw);
			try{pg.grabPixels();}
			catch(Exception e){
				errorflag = true;
				errormessage = "Error in grabbing pixels.";
				return;
			}
		}

		for(int i=0;i<pixel.length;i++){
			pixel[i]= pxl[0][i];
		}

		misource = new MemoryImageSource(iw,ih,pixel,0,iw);
		// Animated mode lets newPixels in run push changes in pixel through to aniimg.
		misource.setAnimated(true);
		aniimg = createImage(misource);
		if(getParameter("link")!=null){
			setCursor(new Cursor(Cursor.HAND_CURSOR));
			addMouseListener(this);
		}
		repaint();
	}
	public void start(){
		if(!errorflag){
			stopflag = false;
			t = new Thread(this);
			t.start();
		}
	}
	public void stop(){
		stopflag = true;
		// Clearing t makes the running loop's t==cThread check fail, so that thread ends, and
		// start later creates a fresh one.
		t = null;
	}
	public void run(){
		Thread cThread = Thread.currentThread();
		try{Thread.sleep(delayimage);}catch(InterruptedException e){}
		int next = 1;

		while(t==cThread && !stopflag){
			if(randomdesignflag){
				// A random design lies between 0 and half the applet width minus one.
				design = (int)(Math.random()*(getSize().width/2));
			}
			// reveal the next image in interleaved passes of every design-th pixel
			for(int i=0;i<design && t==cThread;i++){
				try{Thread.sleep(delay);}catch(InterruptedException e){}
				// With design 3 and 9 pixels, the passes copy indices 0,3,6, then 1,4,7, then
				// 2,5,8, so after design passes the buffer holds the whole next image.
				for(int k=i;k<iw*ih;k+=design){
					pixel[k] = pxl[next][k];
				}
				misource.newPixels();
				repaint();
			}
			
			repaint();
			try{Thread.sleep(delayimage);}catch(InterruptedException e){}
			
			next++;
			// After the last image the cycle returns to image 0.
			if(next>=noi){
				next = 0;
			}
		}
	}
	public void update(Graphics g){
		// Calling paint directly skips the default update's background clear between frames.
		paint(g);
	}
	public void paint(Graphics g){
		if(!errorflag){
			g.drawImage(aniimg,0,0,null);
		}else{
			g.setFont(new Font("Arial",Font.BOLD,10));
			g.drawString(errormessage,2,10);
		}
	}
	
	public void mouseEntered(MouseEvent e) {
		
	}
	public void mouseClicked(MouseEvent e) {
		try{
			// The link opens in a new browser window, and a malformed URL is silently ignored.
			getAppletContext().showDocument(new URL(getParameter("link")),"_blank");
		}catch(MalformedURLException ex){}
	}
	public void mouseExited(MouseEvent e) {
		
	}
	public void mousePressed(MouseEvent e) {
		
	}
	public void mouseReleased(MouseEvent e) {
		
	}
}
