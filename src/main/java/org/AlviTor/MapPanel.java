package org.AlviTor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.RenraRex.GameGanView;
import org.RenraRex.LineView;
import org.RenraRex.MapPoint;
import org.RenraRex.PointList;
import org.RenraRex.TileDownloader2;
import org.RenraRex.TileSpec;

/**
 * Holds the map screen state: widgets, the waypoint list, and the upload progress that advanceScan
 * drives through the session.
 */
public final class MapPanel {

	public WebView mapView;
	public Activity activity;
	public PacketHandler session;
	public MainActivity mainScreen;
	public int counter = 0;

	public GameGanView gameView;
	public LineView lineView;	

	TileSpec mapSettings = new TileSpec();
	TileDownloader2 mapLayer = null;

	public Location location = null;
	
	public TableLayout tableTop;
	public TableLayout tableBottom;

	public EditText searchInput;	
	public EditText pointInput;

	public	TextView infoText1;
	public	TextView infoText2;
	public	TextView infoText3;
	public	TextView infoText4;
	public	TextView infoText5;
	public	TextView infoText6;
	public	TextView infoText7;
	public	TextView infoText8;
	public	TextView infoText9;
	public	TextView infoText10;
	public	TextView infoText11;
	public	TextView infoText12;
	public	TextView infoText13;
	public	TextView infoText14;
	public	TextView infoText15;
	public	TextView infoText16;
	public	TextView infoText17;
	public	TextView infoText18;
	public	TextView infoText19;
	public	TextView infoText20;
	public	TextView infoText21;
	public	TextView infoText22;
	public	TextView infoText23;
	public	TextView infoText24;
	public	TextView infoText25;
	public	TextView infoText26;
	public	TextView infoText27;
	public	TextView infoText28;
	public	TextView infoText29;
	public	TextView infoText30;
	public	TextView infoText31;
	public	TextView infoText32;
	public	TextView infoText33;
	public	TextView infoText34;
	public	TextView infoText35;
	public	TextView infoText36;
	public	TextView infoText37;
	public	TextView infoText38;
	public	TextView infoText39;
	public	TextView infoText40;
	public	TextView infoText41;
	public	TextView infoText42;
	public	TextView infoText43;
	public	TextView infoText44;
	public	TextView infoText45;
	public	TextView infoText46;
	public	TextView infoText47;
	public	TextView infoText48;
	public	TextView infoText49;
	public	TextView infoText50;
	public	TextView infoText51;

	public	Button controlButton1;
	public	Button controlButton2;
	public	Button controlButton3;
	public	Button controlButton4;
	public	Button controlButton5;
	public	Button controlButton6;
	public	Button controlButton7;
	public	Button controlButton8;
	public	Button controlButton9;
	public	Button controlButton10;
	public	Button controlButton11;
	public	Button controlButton12;
	public	Button controlButton13;
	public	Button controlButton14;
	public	Button controlButton15;
	public	Button controlButton16;
	public	Button controlButton17;
	public	Button controlButton18;
	public	Button controlButton19;
	public	Button controlButton20;
	public	Button controlButton21;
	public	Button controlButton22;
	public	Button controlButton23;
	public	Button controlButton24;
	public	Button controlButton25;
	public	Button controlButton26;
	public	Button controlButton27;
	public	Button controlButton28;
	public	Button controlButton29;
	public	Button controlButton30;
	public	Button controlButton31;
	public	Button controlButton32;
	public	Button controlButton33;
	public	Button controlButton34;
	public	Button controlButton35;
	public	Button controlButton36;
	public	Button controlButton37;
	public	Button controlButton38;
	public	Button controlButton39;
	public	Button controlButton40;
	public	Button controlButton41;
	public	Button deleteButton;
	public	Button settingsButton;

	public	EditText paramInput1;
	public	EditText paramInput2;
	public	EditText paramInput3;
	public	EditText paramInput4;
	public	EditText paramInput5;
	public	EditText paramInput6;
	public	EditText paramInput7;
	public	EditText paramInput8;
	public	EditText paramInput9;
	public	EditText paramInput10;
	public	EditText paramInput11;
	public	EditText paramInput12;
	public	EditText paramInput13;
	public	EditText paramInput14;
	public	EditText paramInput15;
	public	EditText paramInput16;
	public	EditText paramInput17;
	public	EditText paramInput18;
	public	EditText paramInput19;
	public	EditText paramInput20;
	public	EditText paramInput21;
	public	EditText paramInput22;
	public	EditText paramInput23;

	public	Spinner optionSpinner1;
	public	Spinner optionSpinner2;
	public	Spinner optionSpinner3;
	public	Spinner optionSpinner4;
	public	Spinner optionSpinner5;
	public	Spinner optionSpinner6;
	public	Spinner optionSpinner7;
	public	Spinner optionSpinner8;
	public	Spinner optionSpinner9;
	public	Spinner optionSpinner10;
	public	Spinner optionSpinner11;

	public int valueH = 0;
	public int valueI = 0;
	public int valueJ = 0;
	public int valueK = 5;
	public int valueL = 0;
	public byte valueM = 0;
	public byte valueN = 0;
	public byte valueO = 0;
	public byte valueP = 0;

	public int valueQ = 0;
	public int valueR = 0;
	public int valueS = 0;
	public int valueT = 0;
	public byte valueU = 0;
	public byte valueV = 0;
	public byte valueW = 0;
	
	public int valueBY = 0;

	public float navCenterLatitude = 40;
	public float navCenterLongitude = (float)116.794;
	public float navRadius = 0;
	public float distance = 0;
	public float cycleTime = 0;
	public int heading = 0;
	public int pitch = 0;
	public int temperature1 = 0;
	public int temperature2 = 0;
	public int usedSignalCount = 0;
	public int operateMode = 0;
	public int useEeRecord = 0;
	
	// 0 = idle, otherwise points are being uploaded (2 = all points sent)
	public int uploadState = 0;
	public int valueCn = 0;

	
	public Boolean flagCo = false;
	public Boolean flagCp = false;

    public int currentAction = 0;
    public int processResult = 0;
  
    public int valueCu = 0;
    public int valueCv = 0;
    public int valueCw = 0;
    
    public int valueCx = 0;
    public int valueCy = 0;
    public int valueCz = 0;
    
    public int valueCA = 0;
    public int valueCB = 0;
    public int valueCC = 0;
    
    String textCD = "";
    String textCE = "";
    String textCF = "";
    String textCG = "";
  
    public int valueCH = 100;
	public int valueCI = 0;
	public int dialogShown = 0;

    public Toast shortToast = null;
    public Toast longToast = null;
	public String lastMessage = "";

	public PointList pointList;
	ProgressDialog progressDialog;
	ListView pointListView;
	SimpleAdapter listAdapter;
	Dialog currentDialog;
	List pointsCache = new ArrayList();
	ProgressDialog loadingDialog = null;
	View.OnClickListener mapClickListener;

	public MapPanel()
	{
		this.mapClickListener = new MainControlClickListener(this);
	}

	static Dialog createSkywayModeDialog(MapPanel panel, String title)
	{
		// Every dialog factory here sets dialogShown to 1 before building. showMessage does not.
		panel.dialogShown = 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
		// The single-choice list starts with item 0 checked.
		builder.setTitle(title).setSingleChoiceItems(R.array.enableskywarymode, 0, new SkywayModeSelectListener(panel))
				.setPositiveButton(panel.activity.getString(R.string.dlghint_ok).toString(), new SkywayModeOkListener(panel))
				.setNegativeButton(panel.activity.getString(R.string.dlghint_cancel).toString(), new SkywayModeCancelListener(panel));
		return builder.create();
	}

	static Dialog createFindPosDialog(MapPanel panel, String title)
	{
		panel.dialogShown = 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
		View view = LayoutInflater.from(panel.activity).inflate(R.layout.findpos, null);
		EditText posText = (EditText) view.findViewById(R.id.edittextpos);
		builder.setTitle(title);
		builder.setView(view);
		builder.setPositiveButton(panel.activity.getString(R.string.dlghint_ok).toString(), new FindPosOkListener(panel, posText));
		builder.setNegativeButton(panel.activity.getString(R.string.dlghint_cancel).toString(), new FindPosCancelListener(panel));
		return builder.create();
	}

	static Dialog createDownloadMapDialog(MapPanel panel, String title)
	{
		panel.dialogShown = 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
		View view = LayoutInflater.from(panel.activity).inflate(R.layout.downmap, null);
		EditText tileCountText = (EditText) view.findViewById(R.id.editTextTileCount);
		EditText downSizeText = (EditText) view.findViewById(R.id.editTextDownSize);
		ArrayList<String> zoomLevels = new ArrayList<>();
		// offer the zoom levels from the configured minimum up to 19
		for (int zoom = panel.mapSettings.minZoom; zoom < 20; zoom++) {
			zoomLevels.add(String.format("%d", Integer.valueOf(zoom)));
		}
		Spinner zoomSpinner = (Spinner) view.findViewById(R.id.spinnerZoom);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(panel.activity, android.R.layout.simple_spinner_item, zoomLevels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		zoomSpinner.setAdapter(adapter);
		zoomSpinner.setOnItemSelectedListener(new ZoomSelectListener(panel, zoomSpinner, tileCountText, downSizeText));
		zoomSpinner.setSelection(0);
		builder.setTitle(title);
		builder.setView(view);
		builder.setPositiveButton(panel.activity.getString(R.string.dlghint_ok).toString(), new DownloadMapOkListener(panel, zoomSpinner));
		builder.setNegativeButton(panel.activity.getString(R.string.dlghint_cancel).toString(), new DownloadMapCancelListener(panel));
		return builder.create();
	}

	public final void resetSelection() {
		this.deleteButton.setVisibility(View.GONE);
		this.settingsButton.setVisibility(View.GONE);
		lineView.selectMode = 0;		
	}
	
	
	/**
	 * Marks the point as being sent (map image state 1), adjusts its settings for the firmware,
	 * then uploads it.
	 */
	public final void updatePointStatus(int index)
	{	 
		String tjs = "javascript:setkywayptimg(";
		tjs = tjs + String.valueOf(index);
		tjs = tjs + ",1)";
		mapView.loadUrl(tjs);
		 
		MapPoint ap = pointList.get(index);
		
		// older firmware versions take different point settings
		if(this.session.firmwareVersion < 120910){
			
			// Below 120910 the first point gets hold time 0 and type 1, and any type above 0 drops
			// to 1, so every type ends as 0 or 1. The stored point is changed in place, so later
			// savePoints output shows these values.
			if(index == 0) {
				ap.holdTime = 0;				
				ap.pointType = 1;				
			}
			
			
			if(ap.pointType > 0) {
				ap.pointType = 1;
			}
			
			
		}else {
			// From 120910 on, the first point gets hold time 0xFFFF and any type below 2 is raised
			// to 2.
			if(index == 0) {
				ap.holdTime = 0xFFFF;				
			}
			if(ap.pointType < 2) {
				ap.pointType = 2;
			}	
			
			
		}
		// Waypoint numbers start at 1, so list index 0 goes out as 1. The byte cast wraps, so
		// index 255 goes out as 0.
		this.session.sendWaypoint(ap, (byte)(index + 1));

	}
	
	public final void showMessage(String message)
    {
 
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setTitle(message);
		builder.setPositiveButton(this.activity.getString(R.string.dlghint_ok).toString(), new MessageOkListener(this));

		builder.create().show();
    }
	
	public final Dialog createConfirmDialog(String message)
    {
    	this.dialogShown = 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setTitle(message);
		builder.setPositiveButton(this.activity.getString(R.string.dlghint_ok).toString(), new ConfirmOkListener(this));
		builder.setNegativeButton(this.activity.getString(R.string.dlghint_cancel).toString(), new ConfirmCancelListener(this));
		return builder.create();
    }
	
	/**
	 * The reset must come first so every point is pending (state 1) when the upload starts.
	 */
	public final void resetAndUpdate()
	{
		resetAllPoints();
		session.startUpload();
	}
	
	/**
	 * State 2 marks the point done, and advanceScan counts these points to decide when the upload
	 * is complete.
	 */
	public final void setPointDone(int index)
	{
		String tjs = "javascript:setkywayptimg(";
		tjs = tjs + String.valueOf(index);
		tjs = tjs + ",2)";
		mapView.loadUrl(tjs);
		MapPoint ap = pointList.get(index);
		ap.sendState = 2;
		ap.displayState = 2;
	}	
	
	/**
	 * Puts every point back to pending (sendState 1) and clears its map image (state 0).
	 */
	public final void resetAllPoints()
	{
		for(int i=0;i<pointList.points.size();i++)
		{
			String tjs = "javascript:setkywayptimg(";
			tjs = tjs + String.valueOf(i);
			tjs = tjs + ",0)";
			mapView.loadUrl(tjs);
			MapPoint ap = pointList.get(i);
			ap.sendState = 1;
			ap.displayState = 0;            
		}
	}

	/**
	 * Writes one line per point: longitude, latitude, altitude, speed, type and hold time,
	 * separated by spaces and ending in CRLF. Example: "116.79400 40.00000 100 5 2 0".
	 */
	public final void savePoints(String str){ 		
		int i= 0;
		
		MapPoint ap;
		// The old file is deleted first because RandomAccessFile in "rw" mode does not truncate.
		// Without the delete, a shorter write would keep the tail of the previous file.
		File file = new File(str);		
		if (file.exists()) 
			file.delete();
		// An IOException is swallowed, so the file may end up missing or partly written with no
		// sign to the caller.
		try{
			String line = "";
			RandomAccessFile rfile = new RandomAccessFile(str, "rw");
			for(i= 0; i < pointList.points.size(); i++)
			{
				ap = pointList.get(i);
				line += String.format("%.5f ", ap.longitude);
				line += String.format("%.5f ", ap.latitude);
				line += String.format("%d ", ap.altitude);
				line += String.format("%d ", ap.speed);
				line += String.format("%d ", ap.pointType);
				line += String.format("%d\r\n", ap.holdTime);
			}
			// The whole text is built in memory, encoded as GB2312 and written in one call.
			byte[] bytes = line.getBytes("gb2312");
			rfile.write(bytes);
			rfile.close();
		} catch(IOException ie) {}
	}

	
	/**
	 * Called repeatedly while uploadState is nonzero, and each call starts at most one pending
	 * point. Point states are 1 for pending, 3 for sent and awaiting, and 2 for done.
	 */
	public final void advanceScan() {
		
		if(this.uploadState!=0){
			int i = 0; 
			int j = 0;
			int k = pointList.points.size();
			MapPoint ap;                
			// Because of the break, points after the first pending one are not visited in this
			// call. Their retry counts do not advance, and j stays below k.
			for(i = 0; i < k; i++)   
			{
			ap = pointList.get(i);
			// a point still waiting after 5 rounds is sent again
			if(ap.sendState == 3){
				ap.retryCount++;
				if(ap.retryCount > 4)
                     ap.sendState = 1;
				
			}

			if(ap.sendState == 1)
			{
				ap.sendState = 3;
				ap.retryCount = 0;
				updatePointStatus(i);
				break;
				
			}
			else if(ap.sendState == 2){
				// j counts done points. It reaches k only when the loop ran to the end without
				// finding a pending point.
				j++;
				
			}                
			} 
			
			// With an empty list k is 0, so this holds at once and receivedPointCount alone
			// decides completion.
			if(j >= k){
				this.uploadState = 2 ;
				// The upload ends only when the session's receivedPointCount matches the list
				// size. Otherwise the count is sent as a byte, so more than 255 points wrap (256
				// goes out as 0).
				if(this.session.receivedPointCount == k) {
					this.uploadState =0 ;
				} else {
					session.sendPointCount((byte)pointList.points.size());
				
				}
			}
		    
		}

	}



}
