/*
 * Keeps the state of the map screen and drives waypoint uploads to the vehicle through the
 * session. The dialog builders create alert dialogs bound to this panel, and each one sets
 * dialogShown. Each point carries a sendState: resetAllPoints marks every point 1 (pending),
 * advanceUpload sends at most one pending point per call and marks it 3 (waiting), and
 * setPointDone marks it 2. Once every point is 2, advanceUpload compares the session's
 * receivedPointCount with the list size and keeps sending the count until they match. The map
 * WebView mirrors each state change through the setkywayptimg script.
 */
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
import java.util.Locale;

import org.RenraRex.GameGanView;
import org.RenraRex.LineView;
import org.RenraRex.MapPoint;
import org.RenraRex.PointList;
import org.RenraRex.TileQueueDownloader;
import org.RenraRex.TileSpec;

/**
 * Holds the map screen state: widgets, the waypoint list, and the upload progress that advanceUpload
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

	/**
	 * Its zoom is the lowest level the download-map dialog offers.
	 */
	TileSpec mapSettings = new TileSpec();
	TileQueueDownloader tileQueueDownloader = null;

	public Location location = null;
	
	public TableLayout tableTop;
	public TableLayout tableBottom;

	public EditText dialogTargetEdit1;	
	public EditText dialogTargetAltEdit1;

	public	TextView distanceView;
	public	TextView toolHintView;
	public	TextView gpsSatNum;
	public	TextView gpsVelX;
	public	TextView gpsVelY;
	public	TextView ekfVelX;
	public	TextView ekfVelY;
	public	TextView ekfVelD;
	public	TextView attitudeText;
	public	TextView targetNo;
	public	TextView stateText;
	public	TextView altText;
	public	TextView courseAngleText;
	public	TextView droneVoltage;
	public	TextView droneMah;
	public	TextView droneCurrent;
	public	TextView gpsLat;
	public	TextView gpsLon;
	public	TextView photoCountText;
	public	TextView photoCount2;
	public	TextView mRudder;
	public	TextView mAileron;
	public	TextView mElevator;
	public	TextView mThrottle;
	public	TextView rRudder;
	public	TextView rAileron;
	public	TextView rElevator;
	public	TextView rThrottle;
	public	TextView flyTime;
	public	TextView gpsSatNumA;
	public	TextView gpsLonA;
	public	TextView gpsLatA;
	public	TextView vibrationCoef;
	public	TextView swayCoef;
	public	TextView lockRadius;
	public	TextView apHint;
	public	TextView distanceText;
	public	TextView speedP;
	public	TextView speedI;
	public	TextView youmenMax;
	public	TextView waiStartBen;
	public	TextView waiStart;
	public	TextView waiHeadingBen;
	public	TextView waiHeading;
	public	TextView waiCurrent;
	public	TextView waiCurrentMag;
	public	TextView waiCurrentImu;
	public	TextView waiCurrentImuA;
	public	TextView waiErrorGps;
	public	TextView waiErrorMag;
	public	TextView waiErrorImu;

	public	Button planeButton;
	public	Button flyToButton;
	public	Button toolButton;
	public	Button gimbalLockButton;
	public	Button gimbalLockButtonA;
	public	Button compassButton;
	public	Button getParaButton;
	public	Button zeroGyroButton;
	public	Button zeroAltButton;
	public	Button neutralButton;
	public	Button targetButton;
	public	Button targetAltButton;
	public	Button returnButton;
	public	Button landButton;
	public	Button autoStartButton;
	public	Button rcOnButton;
	public	Button rcOffButton;
	public	Button followButton;
	public	Button channelCalibrationButton;
	public	Button openRouteButton;
	public	Button closeRouteButton;
	public	Button setupButton;
	public	Button quitSetupButton;
	public	Button stopMotorsButton;
	public	Button releaseSafetyButton;
	public	Button featureLimitButton;
	public	Button customParamButton;
	public	Button guideButton;
	public	Button data1minButton;
	public	Button closeParachuteButton;
	public	Button openParachuteButton;
	public	Button headingLockButton;
	public	Button headingLockQuitButton;
	public	Button selectGpsButton;
	public	Button selectMagButton;
	public	Button selectImuButton;
	public	Button manualShotButton;
	public	Button photoDataButton;
	public	Button getPButton;
	public	Button sendPButton;
	public	Button defaultPButton;
	public	Button quitAttitudeButton1;
	public	Button quitAttitudeButton2;

	public	EditText targetEdit;
	public	EditText targetEdit1;
	public	EditText targetAltEdit;
	public	EditText targetAltEdit1;
	public	EditText paramEdit;
	public	EditText attitudePEdit;
	public	EditText attitudeIEdit;
	public	EditText attitudeDEdit;
	public	EditText youmenPEdit;
	public	EditText rotateP;
	public	EditText rotateD;
	public	EditText brakeEdit;
	public	EditText controlEdit;
	public	EditText magOffsetEdit;
	public	EditText planeTypeEdit;
	public	EditText pitchPEdit;
	public	EditText pitchDEdit;
	public	EditText pitchIEdit;
	public	EditText gimbalRollEdit;
	public	EditText gimbalPitchEdit;
	public	EditText speedPEdit;
	public	EditText speedIEdit;
	public	EditText maxSpeedEdit;

	public	Spinner maxSpeedSpinner;
	public	Spinner youmenMinSpinner;
	public	Spinner youmenSwitchSpinner;
	public	Spinner remoteModeSpinner;
	public	Spinner voltAlertSpinner;
	public	Spinner powerCurveSpinner;
	public	Spinner servoRateSpinner;
	public	Spinner controlSpinner;
	public	Spinner manualModeSpinner;
	public	Spinner vSpeedSpinner;
	public	Spinner planeTypeSpinner;

	public int tickCounter = 0;
	public int gpsCounter = 0;
	public int uploadTickCounter = 0;
	public int pollLimit = 5;
	public int pollCounter = 0;
	public byte firstAxisCode = 0;
	public byte firstAxisAmount = 0;
	public byte secondAxisCode = 0;
	public byte secondAxisAmount = 0;

	public int channel1 = 0;
	public int channel2 = 0;
	public int channel3 = 0;
	public int channel4 = 0;
	public byte valueU = 0;
	public byte valueV = 0;
	public byte valueW = 0;
	
	public int valueBY = 0;

	public float targetLat = 40;
	public float targetLng = (float)116.794;
	public float navRadius = 0;
	public float distance = 0;
	public float cycleTime = 0;
	public int heading = 0;
	public int pitch = 0;
	public int temperature1 = 0;
	public int temperature2 = 0;
	public int satelliteCount = 0;
	public int operateMode = 0;
	public int useEeRecord = 0;
	
	// 0 = idle, otherwise points are being uploaded (2 = all points sent)
	public int uploadState = 0;
	public int valueCn = 0;

	
	public Boolean updatingChecks = false;
	public Boolean trackOpen = false;

    public byte pendingCode = 0;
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
    
    String loadMapHint = "";
    String loadMapOkHint = "";
    String altFormat = "";
    String pathLenFormat = "";
  
    public int startState = 100;
	public int valueCI = 0;
	public int dialogShown = 0;
	public int dialogOpen = 0;
	public int dialogActive = 0;
	public int dialogState = 0;
	public int gimbalLockDialogOpen = 0;
	public int busy = 0;
	public int flightState = 0;
	public float flyScale = 0;
	public int mapLoaded = 0;
	public int mapMode = 0;

	public int openFlag = 0;
	public int speechCycleStep = 0;
	public int gpsRetryCounter = 0;
	public int speechBlocked = 0;
	public int altitudeSpeechInterval = 0;
	public int ticksWithoutFrame = 0;
	public int hintState = 0;
	public int handMode = 0;
	public int screenWidth = 0;
	public int screenHeight = 0;
	public int passwordOk = 0;

	public int pendingAction = 0;
	public byte calibrationCode = 0;
	public int calibrationStep = 0;
	public int inputKind = 0;
	public int selectedIndex = 0;
	public int pointIndex = 0;
	public int gpsMode = 0;
	public float planeLat = 0;
	public float planeLng = 0;


    public Toast shortToast = null;
    public Toast longToast = null;
	public String lastMessage = "";

	/**
	 * Waypoints in route order. A point's index is the number given to the setkywayptimg script,
	 * and index plus one is the sequence byte sent with it.
	 */
	public PointList pointList;
	ProgressDialog progressDialog;
	ListView listView;
	SimpleAdapter listAdapter;
	Dialog currentDialog;
	List searchResults = new ArrayList();
	ProgressDialog loadingDialog = null;
	View.OnClickListener controlClickListener;

	public MapPanel()
	{
		// The listener is handed this panel, so the main controls read and write the same fields
		// held here.
		this.controlClickListener = new MainControlClickListener(this);
	}

	/**
	 * Builds, but does not show, a single-choice dialog from the enableskywarymode array with the
	 * first item checked. OK goes to SkywayModeOkListener and Cancel to DialogDismissListener.
	 */
	static Dialog createSkywayModeDialog(MapPanel panel, String title)
	{
		panel.dialogShown = 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
		// Reset to 0 so it matches the item preselected by setSingleChoiceItems below, even if an
		// earlier dialog left another value.
		panel.selectedIndex = 0;
		builder.setTitle(title).setSingleChoiceItems(R.array.enableskywarymode, 0, new ChoiceSelectListener(panel))
				.setPositiveButton(panel.activity.getString(R.string.dlghint_ok).toString(), new SkywayModeOkListener(panel))
				.setNegativeButton(panel.activity.getString(R.string.dlghint_cancel).toString(), new DialogDismissListener(panel));
		return builder.create();
	}

	/**
	 * Builds a dialog around the findpos layout. The OK listener is given the EditText itself, so
	 * it reads whatever text is there when OK is pressed.
	 */
	static Dialog createFindPosDialog(MapPanel panel, String title)
	{
		panel.dialogShown = 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
		View view = LayoutInflater.from(panel.activity).inflate(R.layout.findpos, null);
		EditText posText = (EditText) view.findViewById(R.id.edittextpos);
		builder.setTitle(title);
		builder.setView(view);
		builder.setPositiveButton(panel.activity.getString(R.string.dlghint_ok).toString(), new InputDialogListener(panel, posText));
		builder.setNegativeButton(panel.activity.getString(R.string.dlghint_cancel).toString(), new DialogDismissListener(panel));
		return builder.create();
	}

	/**
	 * Builds the map-download dialog: a zoom spinner, plus two text fields that are handed to
	 * TileCountSpinnerListener together with the spinner.
	 */
	static Dialog createDownloadMapDialog(MapPanel panel, String title)
	{
		panel.dialogShown = 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
		View view = LayoutInflater.from(panel.activity).inflate(R.layout.downmap, null);
		EditText tileCountText = (EditText) view.findViewById(R.id.editTextTileCount);
		EditText downSizeText = (EditText) view.findViewById(R.id.editTextDownSize);
		// With mapSettings.zoom at 15 the list is 15, 16, 17, 18, 19. At 20 or above it is empty
		// and the spinner has nothing to select.
		ArrayList<String> zoomLevels = new ArrayList<>();
		// offer the zoom levels from the configured minimum up to 19
		for (int zoom = panel.mapSettings.zoom; zoom < 20; zoom++) {
			zoomLevels.add(String.format("%d", Integer.valueOf(zoom)));
		}
		Spinner zoomSpinner = (Spinner) view.findViewById(R.id.spinnerZoom);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(panel.activity, android.R.layout.simple_spinner_item, zoomLevels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		zoomSpinner.setAdapter(adapter);
		zoomSpinner.setOnItemSelectedListener(new TileCountSpinnerListener(panel, zoomSpinner, tileCountText, downSizeText));
		// Position 0 is the lowest offered zoom, mapSettings.zoom.
		zoomSpinner.setSelection(0);
		builder.setTitle(title);
		builder.setView(view);
		builder.setPositiveButton(panel.activity.getString(R.string.dlghint_ok).toString(), new DownMapOkListener(panel, zoomSpinner));
		// Cancel uses BusyResetListener rather than the DialogDismissListener used by the other
		// dialogs.
		builder.setNegativeButton(panel.activity.getString(R.string.dlghint_cancel).toString(), new BusyResetListener(panel));
		return builder.create();
	}

	/**
	 * Hides both quit-attitude buttons and clears lineView.attitudeMode. The buttons and lineView
	 * must already be assigned.
	 */
	public final void resetSelection() {
		this.quitAttitudeButton1.setVisibility(View.GONE);
		this.quitAttitudeButton2.setVisibility(View.GONE);
		lineView.attitudeMode = 0;		
	}
	
	
	/**
	 * Marks the point at index as state 1 on the map, adjusts the point's hold time and type to
	 * what the connected firmware version takes, then sends it. advanceUpload calls this for the
	 * first pending point after it has already set that point's sendState to 3.
	 */
	public final void uploadPoint(int index)
	{	 
		String script = "javascript:setkywayptimg(";
		script = script + String.valueOf(index);
		script = script + ",1)";
		mapView.loadUrl(script);
		 
		MapPoint point = pointList.getPoint(index);
		
		// older firmware versions take different point settings
		if(this.session.firmwareVersion < 120910){
			
			// Below 120910 the first point gets hold time 0 and type 1.
			if(index == 0) {
				point.holdTime = 0;				
				point.pointType = 1;				
			}
			
			
			// Any positive type becomes 1, so types here end up 0 or 1. A point of type 3 is sent
			// as 1.
			if(point.pointType > 0) {
				point.pointType = 1;
			}
			
			
		}else {
			// From 120910 on, the first point's hold time is 0xFFFF (65535).
			if(index == 0) {
				point.holdTime = 0xFFFF;				
			}
			// Types below 2 are raised to 2, so a type 0 point is sent as 2 and a type 5 point
			// stays 5.
			if(point.pointType < 2) {
				point.pointType = 2;
			}	
			
			
		}
		// The sequence byte is index + 1. Index 0 sends 1 and index 126 sends 127, but index 127
		// wraps to -128 and index 255 to 0.
		this.session.sendWaypoint(point, (byte)(index + 1));

	}
	
	/**
	 * Shows a title-only alert at once with a single OK button. Unlike the dialog builders, it
	 * leaves dialogShown unchanged and returns nothing.
	 */
	public final void showMessage(String message)
    {
 
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setTitle(message);
		builder.setPositiveButton(this.activity.getString(R.string.dlghint_ok).toString(), new EmptyClickListener(this));

		builder.create().show();
    }
	
	/**
	 * Returns an unshown OK/Cancel dialog titled with the message, and sets dialogShown to 1. OK
	 * goes to DialogActionListener and Cancel to ResetFlagDialogListener.
	 */
	public final Dialog createConfirmDialog(String message)
    {
    	this.dialogShown = 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setTitle(message);
		builder.setPositiveButton(this.activity.getString(R.string.dlghint_ok).toString(), new DialogActionListener(this));
		builder.setNegativeButton(this.activity.getString(R.string.dlghint_cancel).toString(), new ResetFlagDialogListener(this));
		return builder.create();
    }
	
	/**
	 * Points are reset to pending before the session's upload starts, so advanceUpload finds every
	 * one of them in state 1.
	 */
	public final void restartUpload()
	{
		resetAllPoints();
		session.startUpload();
	}
	
	/**
	 * State 2 marks the point done, and advanceUpload counts these points to decide when the upload
	 * is complete.
	 */
	public final void setPointDone(int index)
	{
		String script = "javascript:setkywayptimg(";
		script = script + String.valueOf(index);
		script = script + ",2)";
		mapView.loadUrl(script);
		MapPoint point = pointList.getPoint(index);
		point.sendState = 2;
		point.displayState = 2;
	}	
	
	/**
	 * Sets every point to sendState 1 and displayState 0 and redraws each marker with state 0.
	 * With an empty list it does nothing.
	 */
	public final void resetAllPoints()
	{
		for(int i=0;i<pointList.points.size();i++)
		{
			String script = "javascript:setkywayptimg(";
			script = script + String.valueOf(i);
			script = script + ",0)";
			mapView.loadUrl(script);
			MapPoint point = pointList.getPoint(i);
			point.sendState = 1;
			point.displayState = 0;            
		}
	}

	/**
	 * Writes one line per point: longitude and latitude with five decimals, then altitude, speed,
	 * type and hold time, separated by spaces and ending in CRLF. A point at 116.794, 40 with
	 * altitude 100, speed 5, type 2 and hold 65535 gives "116.79400 40.00000 100 5 2 65535". An
	 * empty list writes an empty file.
	 */
	public final void savePoints(String path){ 		
		int i= 0;
		
		MapPoint point;
		// The points go to a temporary file that replaces the old one only once it is complete.
		// It is deleted first because RandomAccessFile in "rw" mode does not truncate.
		File file = new File(path + ".tmp");		
		if (file.exists()) 
			file.delete();
		// A failed save keeps the old file and is reported.
		RandomAccessFile rfile = null;
		try{
			String text = "";
			rfile = new RandomAccessFile(file, "rw");
			for(i= 0; i < pointList.points.size(); i++)
			{
				point = pointList.getPoint(i);
				// Dot decimals whatever the device locale, as the route reader expects.
				text += String.format(Locale.US, "%.5f ", point.longitude);
				text += String.format(Locale.US, "%.5f ", point.latitude);
				text += String.format("%d ", point.altitude);
				text += String.format("%d ", point.speed);
				text += String.format("%d ", point.pointType);
				text += String.format("%d\r\n", point.holdTime);
			}
			// The whole text is built first, then encoded as gb2312 and written in one call.
			byte[] bytes = text.getBytes("gb2312");
			rfile.write(bytes);
			rfile.close();
			// A failed rename is turned into an IOException, so it reaches the same message as a
			// failed write.
			if (!file.renameTo(new File(path)))
				throw new IOException(path);
		} catch(IOException ie) {
			showMessage(activity.getString(R.string.dlghint_savefailed));
		} finally {
			// Closes the file when the try block stopped before its own close. On success the file
			// is already closed, and closing it again has no effect.
			try {
				if (rfile != null)
					rfile.close();
			} catch(IOException ie) {}
		}
	}

	
	/**
	 * Runs one upload step while uploadState is nonzero. It walks the points from the start, sends
	 * the first point in state 1 and stops, and counts the points in state 2. Points in state 3
	 * are passed over, so they keep doneCount below pointCount until setPointDone marks them. Only
	 * when every point is 2 does it check the session's receivedPointCount.
	 */
	public final void advanceUpload() {
		
		if(this.uploadState!=0){
			int i = 0; 
			int doneCount = 0;
			int pointCount = pointList.points.size();
			MapPoint point;                
			// Because of the break, points after the first pending one are not visited in this
			// call. Their retry counts do not advance, and doneCount stays below pointCount.
			for(i = 0; i < pointCount; i++)   
			{
			point = pointList.getPoint(i);
			// a point still waiting after 5 rounds is sent again
			if(point.sendState == 3){
				// retryCount goes 1, 2, 3, 4, 5 on successive calls. On the fifth, the point falls
				// back to state 1 and the branch below resends it in the same call.
				point.retryCount++;
				if(point.retryCount > 4)
                     point.sendState = 1;
				
			}

			if(point.sendState == 1)
			{
				point.sendState = 3;
				point.retryCount = 0;
				uploadPoint(i);
				// At most one point is sent per call.
				break;
				
			}
			else if(point.sendState == 2){
				// doneCount counts done points. It reaches pointCount only when the loop ran to the end without
				// finding a pending point.
				doneCount++;
				
			}                
			} 
			
			// With an empty list pointCount is 0, so this holds at once and receivedPointCount alone
			// decides completion.
			if(doneCount >= pointCount){
				this.uploadState = 2 ;
				// uploadState stays 2 while the counts differ, so each later call finds every
				// point done again and resends the count. Once the counts match, the upload goes
				// idle at 0.
				if(this.session.receivedPointCount == pointCount) {
					this.uploadState =0 ;
				} else {
					// The size is cast to a byte, so 300 points are reported as 44.
					session.sendPointCount((byte)pointList.points.size());
				
				}
			}
		    
		}

	}



}
