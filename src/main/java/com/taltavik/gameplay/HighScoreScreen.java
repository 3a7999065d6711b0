/*
 * Fetches and shows a global high-score table. The constructor makes sure a UUID exists, then
 * starts a worker thread whose run posts the stored UUID, name and score and parses the reply; it
 * then lays out the rows. paint reads the three volatile flags that run sets and shows a loading
 * view, a retry prompt or the score list. A touch at bottom-left leaves the screen, and a touch at
 * bottom-right after a failure starts a new request.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.BitmapFont;
import com.taltavik.core.Controller;
import com.taltavik.core.GameManager;
import com.taltavik.core.Point3;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.PreferenceStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class HighScoreScreen extends Controller implements Runnable
{
	private BitmapFont font =GameMain.fonts;
	int lineHeight = font.glyphHeight;
	
	/**
	 * These flags are written by the request thread and read by paint on the render thread, hence
	 * volatile; startRequest resets them to the loading state before each request.
	 */
	private volatile boolean connectionFailed = false;
	private volatile boolean loading = true;
	private volatile boolean showingScores = false;
	
	/**
	 * Sized 50 but parseScores fills only the first 30. paint reads rowCount entries, so
	 * rows past 30 stay null on tall screens.
	 */
	private String []names = new String[50];
	private String []scores = new String[50];
	private String rank = "NA";
	
	private Bitmap2 backButton = new Bitmap2("/images/gui/back_button.png");
	private Bitmap2 yesButton = new Bitmap2("/images/gui/yes_button.png");
	private Bitmap2 noButton = new Bitmap2("/images/gui/no_button.png");
	private Bitmap2 background = new Bitmap2("/images/backgrounds/village/villageBg1.png");
	private Point3 backButtonPosition = new Point3(0, GameManager.screenHeight - backButton.getHeight());
	private Point3 yesButtonPosition = new Point3(GameManager.screenWidth - yesButton.getWidth() , GameManager.screenHeight - yesButton.getHeight());
	private Point3 centerPosition = new Point3(GameManager.screenWidth/2 - GameManager.screenWidth/2, GameManager.screenHeight/2-GameManager.screenHeight/2);
	
	public HighScoreScreen()
	{
		// first generate the UUID
		while(!GameManager.hasUuid)
			GameManager.buildUuid(PlatformService.randomInt(GameManager.screenWidth), PlatformService.randomInt(GameManager.screenHeight));
		
		// The request thread starts before the layout fields below are set; paint reads rowCount
		// only once showingScores is true.
		startRequest();

		listTop = GameManager.screenHeight * 15 / 100;
		listBottom = GameManager.screenHeight - GameManager.screenHeight * 10 / 100;
		rankX = GameManager.screenWidth * 20 / 100;
		nameX = GameManager.screenWidth * 25 / 100;
		scoreX = GameManager.screenWidth * 80 / 100;
		rowSpacing = lineHeight;
		// Counts the rows that start above listBottom. Example with screenHeight 800 and
		// lineHeight 20: listTop is 120, listBottom 720 and the step 40, so rows start at 120, 160
		// ... 680 and rowCount is 15.
		for (int dy = listTop ; dy  < listBottom ; )
		{
			rowCount++;
			dy += lineHeight + rowSpacing;
		}
		MenuView.playMenuMusic();
	}
	
	
	int	listTop;
	int	listBottom;
	int	rankX;
	int	nameX;
	int	scoreX;
	int	rowSpacing;
	int	rowCount;
	
	@Override
	public final void update() {}
	
	// the response is "name|score|" repeated 30 times, followed by "rank|"
	private void parseScores(String qString) 
	{
		// j is a cursor just past the last '|' read. Example: for a reply starting "ann|42|",
		// names[0] is ann, j becomes 4, scores[0] is 42 and j becomes 7. A reply with too few
		// fields makes indexOf return -1 and substring throw, which run catches as a failed
		// connection.
		int i = 0;
		int j = 0;

		while( i < 30) 
		{
			names[i] = qString.substring(j, qString.indexOf("|", j));
			j = qString.indexOf("|",j)+1;
			scores[i] = qString.substring(j, qString.indexOf("|",j));
			j = qString.indexOf("|",j)+1;
			i++;
		}

		rank = qString.substring(j, qString.indexOf("|",j));
	}

	private void startRequest()
	{
		connectionFailed = false;
		showingScores = false;
		loading = true;

		// Each call starts a new thread that runs run on this screen.
		new Thread(this).start();
	}
	
	@Override
	public final void keyPressed(final int keyCode)
	{
		
	}
	
	@Override
	public final void pointerPressed(final int pointer,final int x,final int y)
	{
		// This is the back button's area at bottom-left; in the failure view, the No button drawn
		// there is handled by this same test.
		if(x > 0  && x < backButton.getWidth() && y > GameManager.screenHeight - backButton.getHeight() && y < GameManager.screenHeight)
		{
			GameMain.waitForClickSound();

			GameMain.transition(601);
		}
		
		else if(connectionFailed && x > GameManager.screenWidth - backButton.getWidth() && x < GameManager.screenWidth && y > GameManager.screenHeight - backButton.getHeight() && y < GameManager.screenHeight)
		{
			// Retry: the bottom-right area, measured with backButton's size, counts only while
			// connectionFailed is set.
			GameMain.waitForClickSound();
			loading = true;
			connectionFailed = false;
			startRequest();
		}
	}
	
	@Override
	public final void pointerReleased(final int pointer,final int x,final int y)
	{
		
	}
	
	@Override
	public final void pointerDragged(final int pointer,final int x,final int y)
	{
		
	}
	
	@Override
	public final void handleSwipe(final int direction)
	{
		
	}
	
	@Override
	public final void paint(final PolygonSpriteBatch CANVAS)
	{
		Bitmap2.draw(CANVAS,background,GameManager.screenWidth/2 - background.getWidth()/2,GameManager.screenHeight/2 - background.getHeight()/2);																				
		Bitmap2.fillRect(CANVAS, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 127);
		
		int i = 0;
		font.draw("GLOBAL HIGH SCORES", CANVAS, GameManager.screenWidth / 2 - font.measureWidth("GLOBAL HIGH SCORES") / 2
				, GameManager.screenHeight * 5 / 100);
		// The flags are tested in this order, so if more than one were true, loading would be
		// shown first.
		if( loading)
		{

			font.draw("Loading", CANVAS, GameManager.screenWidth / 2 - font.measureWidth("Loading") / 2
					, GameManager.screenHeight / 2 - font.glyphHeight / 2);
			
			Bitmap2.draw(CANVAS,backButton,0,GameManager.screenHeight - backButton.getHeight());

		}
		else if( connectionFailed)
		{
			font.draw("Connection to server failed. Retry?", CANVAS, GameManager.screenWidth / 2
					 - font.measureWidth("Connection to server failed. Retry?") / 2, GameManager.screenHeight / 2);
			
			Bitmap2.draw(CANVAS,noButton,0,GameManager.screenHeight - noButton.getHeight());
			Bitmap2.draw(CANVAS,yesButton,GameManager.screenWidth - yesButton.getWidth(),GameManager.screenHeight - yesButton.getHeight());
		}

		else if( showingScores)
		{
			Bitmap2.draw(CANVAS,backButton,0,GameManager.screenHeight - backButton.getHeight());
			// display scores here
			
			for(i=0; i<rowCount;i++)
			{
				// Each row steps by lineHeight + rowSpacing, the same step the constructor used to
				// count rows; the rank line sits one lineHeight below listBottom.
				font.draw((i+1)+". ", CANVAS, rankX,  listTop + (lineHeight + rowSpacing) * i);
				font.draw(names[i], CANVAS, nameX, listTop + (lineHeight + rowSpacing) * i);
				font.draw(scores[i], CANVAS, scoreX, listTop + (lineHeight + rowSpacing) * i);
			}
			font.draw("Your rank: " + rank, CANVAS, GameManager.screenWidth / 2
					- font.getTextWidth("Your rank: " + rank) / 2, listBottom + lineHeight);							
		}
	}

	@Override
	public final void paintGUI(final PolygonSpriteBatch batch)
	{
		
	}
	
	@Override
	public final void onBackKey()
	{
		// Same target as the on-screen back button.
		GameMain.transition(601);

	}
	
	@Override
	public final void pause()
	{
		MenuView.stopMenuMusic();


	}

	@Override
	public final void resume()
	{
		MenuView.resumeMenuMusic();

	}
	
	@Override
	public final void unload()
	{
		
		// After unload, a request thread that finishes late hits the nulled arrays in parseScores;
		// the resulting NullPointerException lands in run's catch, which only sets flags.
		GameAssets.disposeBitmap(backButton);
		backButton = null;
		GameAssets.disposeBitmap(yesButton);
		yesButton = null;
		GameAssets.disposeBitmap(noButton);
		noButton = null;
		GameAssets.disposeBitmap(background);
		background = null;		
		names = null;
		scores = null;
		rank = null;
		
		backButtonPosition =null;
		yesButtonPosition =null;
		centerPosition = null;
	}
	
	/**
	 * Form-encodes a value as UTF-8; String.valueOf turns null into the text null. The catch
	 * returns the value unencoded, though the Java platform always supports UTF-8.
	 */
	public static String encodeParam(String value)
	{
		try
		{
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}
		catch(final UnsupportedEncodingException E)
		{
			return String.valueOf(value);
		}
	}
	
	@Override
	public void run()
	{
		Log.info(" ======  Submitting Score: " + PreferenceStore.getString("topScore") +  " with Username: " +  GameMain.topName);

		// Sends the UUID, topName and topScore from PreferenceStore as encoded form fields. The
		// reply is expected in parseScores' format, and a null reply counts as a failure.
		String response =PlatformService.fetchString("http://0.0.0.0/scores/JungleRun.php" , "UUID="+encodeParam(PreferenceStore.getString("UUID"))+"&"+
				"fname="+encodeParam(PreferenceStore.getString("topName"))+"&"+
				"score="+encodeParam(PreferenceStore.getString("topScore")));

		Log.info(response);
		try
		{
	        if(response != null)
	        	this.parseScores( response);
	        else 
	        {
	        	connectionFailed = true;
	        	loading = false;
	        	showingScores = false;
	        }
        }
		catch(final Exception E)
		{
			connectionFailed = true;
        	loading = false;
        	showingScores = false;
		}			
		// startRequest cleared connectionFailed, so it is true here only if this request failed.
		// The flags switch to showing scores only after parseScores has filled the arrays.
		if( !connectionFailed)
		{
			showingScores = true;
			loading = false;
			connectionFailed = false;
		}		

	}
	

	
}
