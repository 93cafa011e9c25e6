/*
 * Runs the main screen of a remote-control client. onCreate builds a five-tab interface, stores
 * most looked-up views and localized strings in the shared MapPanel object `state`, and starts the
 * PacketHandler session from the saved "netinfo" preferences. When storage is found, it also
 * starts a map tile download thread. After that, each call to tick() advances several counters in
 * state and, each at its own rate, sends control input built from the touch position or from
 * lineView offsets, refreshes the route length and spoken text, steps the upload, and retries GPS
 * setup. Routes come from a text file returned through onActivityResult and are drawn by calling
 * script functions in the page loaded into the WebView map.
 */
package org.AlviTor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.RenraRex.GameGanView;
import org.RenraRex.LineView;
import org.RenraRex.MapPoint;
import org.RenraRex.PointList;
import org.RenraRex.SdCardStats;
import org.RenraRex.TileQueueDownloader;

/**
 * The activity is also its own GPS LocationListener. onLocationChanged is its only callback that
 * keeps anything, storing the newest location in state.location, where tick reads it for position
 * following.
 */
public class YSwifi extends Activity implements LocationListener {
	/**
	 * Holds one child per tab. selectTab shows child 0 to 4, matching mainTab1 to mainTab5.
	 */
	private ViewFlipper	 tabFlipper;
	public Button mainTab1,mainTab2,mainTab3,mainTab4,mainTab5;
	/**
	 * Written only by selectTab. onCreate passes its initial value 0, so the first tab is shown at
	 * start.
	 */
	public int currentTab = 0;
	/**
	 * Shared holder of views, counters, session and route data. The listeners built in onCreate
	 * receive it, and tick reads and writes most of its fields.
	 */
	public MapPanel state = new MapPanel();
	/**
	 * Built with this activity. onCreate attaches this single instance to all five tab buttons.
	 */
	View.OnClickListener tabClickListener = new MainButtonClickListener(this);
	
	/**
	 * Stays null until tick finds the GPS provider enabled. onDestroy checks for null before
	 * removing the location registrations.
	 */
	public LocationManager locationManager; 
	public SensorManager sensorManager;
	public Sensor accelerometer;
	/**
	 * Registered for the accelerometer in onCreate and unregistered in onDestroy.
	 */
	TiltSensorListener tiltListener;
	/**
	 * Acquired without a timeout in onCreate, and released in onDestroy only if it is still held.
	 */
	public PowerManager.WakeLock wakeLock;
	/**
	 * Added to locationManager by tick once GPS is found enabled, and removed again in onDestroy.
	 */
	private GpsStatus.Listener gpsListener = new GpsSatelliteListener(YSwifi.this);
	/**
	 * Set once in onCreate: 0 when the display is at ROTATION_0, and 1 for any other rotation.
	 */
	public int screenRotation = 0;
	
	/**
	 * Advances one step of the periodic loop. tick keeps no clock of its own, so every rate below
	 * is counted in calls. The one-shot hints act once, route length and speech run every 100th
	 * call, upload every 51st, control output whenever pollCounter passes pollLimit, and the GPS
	 * check every 100th call until it succeeds.
	 */
	public final void tick(){
		// Copies state.openFlag into lineView on every call, so a toggle from the menu reaches
		// lineView within one tick.
		state.lineView.openFlag = state.openFlag;
		// hintState 0 and 1 are one-shot requests. Each shows its hint once and parks hintState at
		// 10, so later ticks skip both branches until other code sets 0 or 1 again.
		if(state.hintState == 0){
			state.hintState = 10;
			String hint = state.loadMapHint;
			// subSequence(0, length) passes the whole hint. An empty hint string gives empty text.
			state.toolHintView.setText(hint.subSequence(0, hint.length()));
			state.mapView.invalidate();
		}else if(state.hintState == 1){
			state.hintState = 10;
			String hint = state.loadMapOkHint;
			state.toolHintView.setText(hint.subSequence(0, hint.length()));	
			state.mapView.invalidate();
		}
		
		// While trackOpen is false, gpsCounter does not move, so it resumes from its old value
		// when tracking opens again.
		if(state.trackOpen){
			state.gpsCounter++;
			// Using > 50 with a reset to 0 means the phone position is relayed on every 51st tick
			// while trackOpen is true.
			if(state.gpsCounter > 50){
				state.gpsCounter = 0;
				if(state.location != null){
					// Position is sent only with more than four satellites. A null location or too
					// few satellites skips this round, but the counter has already restarted from
					// 0.
					if(state.satelliteCount > 4)
						state.session.sendFollowPosition((float)(state.location.getLatitude()), (float)(state.location.getLongitude()));
				}	
			}
		}
		
		state.tickCounter++;
		// tickCounter counts 1 to 100 and restarts at 0, so this block runs on every 100th call.
		if(state.tickCounter >= 100){
			state.tickCounter = 0;
			state.lineView.invalidate();
			// Registration is resent every 100th call, together with the redraw of lineView.
			state.session.sendRegistration();
			// total route length in km (haversine over consecutive points)
			double len = 0;
			// The loop stops at the last pair, so idx + 1 stays in range. With zero or one point,
			// size() - 1 is -1 or 0, the loop does not run, and len stays 0.
			for(int idx = 0; idx < state.pointList.points.size() - 1; idx++){
				MapPoint p1 = (MapPoint) state.pointList.points.elementAt(idx);
				MapPoint p2 = (MapPoint) state.pointList.points.elementAt(idx + 1);
				// Degrees are converted to radians, because Math.sin and Math.cos take radians.
				double lat1 = p1.latitude * Math.PI / 180.0;
				double lat2 = p2.latitude * Math.PI / 180.0;
				double lon1 = p1.longitude * Math.PI / 180.0;
				double lon2 = p2.longitude * Math.PI / 180.0;
				// sinLat is sin² of half the latitude difference, the first term of the haversine
				// sum.
				double sinLat = Math.pow(Math.sin((lat1 - lat2) / 2.0), 2.0);
				double cosProduct = Math.cos(lat2) * Math.cos(lat1);
				// The central angle times the radius 6378137 m gives metres, and /1000 gives km.
				// Example: two points 0.01° of latitude apart on one meridian give a half
				// difference of 0.0000872665 rad. Doubling gives 0.000174533 rad, and times
				// 6378137 that is about 1113.2 m, so len grows by about 1.113.
				len = Math.asin(Math.sqrt(Math.pow(Math.sin((lon1 - lon2) / 2.0), 2.0) * cosProduct + sinLat)) * 2.0 * 6378137.0 / 1000.0 + len;
			}
			float val = (float)len;
			String hint = "";
			// A total of 0 clears distanceView instead of formatting it. This happens with fewer
			// than two points, or when all points share one position.
			if(val > 0)
				hint = String.format(state.activity.getString(R.string.dlghint_pathlen).toString(), val);
			else
				hint = "";
			state.distanceView.setText(hint.subSequence(0, hint.length()));
			state.mapView.invalidate();
			
			// Each 100-call block is one speech step, so a full cycle of speechCycleStep lasts
			// 3100 calls.
			state.speechCycleStep++;
			// speechCycleStep takes the values 0 to 30, which is 31 steps of 100 ticks each, and then
			// wraps to 0.
			if(state.speechCycleStep > 30)state.speechCycleStep = 0;
			// selectTab clears speechBlocked, and opening the network settings dialog sets it to
			// 1. While it is nonzero, the toast is cancelled and nothing is spoken.
			if(state.speechBlocked == 0){
				state.ticksWithoutFrame++;
				// After two passes ticksWithoutFrame is pinned at 2, so every later pass shows the
				// toast and skips speech until other code lowers the counter again.
				if(state.ticksWithoutFrame > 2){
					state.ticksWithoutFrame = 2;
					state.shortToast.show();
				}else{
					// In the normal pass the warning toast is cancelled first, so a toast shown by
					// an earlier pass disappears once speech resumes.
					state.shortToast.cancel();
					
					String speechText = "";
					// Integer division test for "speechCycleStep is a multiple of 5". It is true at
					// 0, 5, 10, … 30.
					int quotient = state.speechCycleStep / 5;
					int multiple = quotient * 5;
					if(state.speechCycleStep == multiple){
						// Queued session text is taken only on steps that are multiples of 5. It
						// is then cleared, so each message is spoken at most once.
						if(state.session.pendingSpeechText.equals("") == false){
							speechText = state.session.pendingSpeechText;
							state.session.pendingSpeechText = "";
						}
					}
					
					// altitudeSpeechInterval 0 to 5 chooses how often the altitude is spoken. The period is (altitudeSpeechInterval
					// + 1) * 5 steps. For example, altitudeSpeechInterval 2 gives a period of 15, so the altitude is
					// spoken at speechCycleStep 0, 15 and 30. altitudeSpeechInterval 6 or higher turns it off. When
					// no alert precedes it, the text begins with a space.
					if(state.altitudeSpeechInterval < 6){
						quotient = state.speechCycleStep / ((state.altitudeSpeechInterval+1) * 5);
						multiple = quotient * ((state.altitudeSpeechInterval+1) * 5);
						if(state.speechCycleStep == multiple){
							speechText = speechText + " " + String.format(state.altFormat, state.session.currentAltitude);
						}
					}
					
					// Only non-empty text is handed on. It is stored in mainScreen.speechText even
					// when speechOff is nonzero, but then it is not spoken.
					if(speechText.equals("") == false){
						state.mainScreen.speechText = speechText;
						if(state.mainScreen.speechOff == 0){
							try{
								// QUEUE_FLUSH drops whatever the speech engine still had queued,
								// so only the newest text is heard.
								state.mainScreen.tts.speak(state.mainScreen.speechText, TextToSpeech.QUEUE_FLUSH, null);
							}catch(Exception es){	
							}
						}	
					}
				}
			}
			else{
				// While speech is blocked, ticksWithoutFrame does not move, so its count resumes
				// when the block is lifted.
				state.shortToast.cancel();
			}
			
			
		}
		
		state.uploadTickCounter++;
		// advanceUpload runs on every 51st tick.
		if(state.uploadTickCounter > 50){
			state.uploadTickCounter = 0;
			// advanceUpload runs even while speech is blocked, because this counter is independent
			// of every other one.
			state.advanceUpload();
		}
		
		// With attitudeMode 0, the touch position becomes an axis code and an amount. Any other
		// value builds four channel values instead. Both paths send only when pollCounter passes
		// pollLimit.
		if(state.lineView.attitudeMode == 0){
			// touchMode 0 sends all zeros, touchMode 1 uses the direction from the centre, and
			// touchMode 2 uses which screen zone is touched. Any other touchMode value keeps the
			// codes from the previous call.
			if(state.lineView.touchMode == 0){
				state.firstAxisCode = 0;
				state.firstAxisAmount = 0;
				state.secondAxisCode = 0;
				state.secondAxisAmount = 0;
			}
			else if(state.lineView.touchMode == 1){
				// Codes are cleared first, so a branch that sets nothing below still sends zeros.
				state.firstAxisCode = 0;
				state.firstAxisAmount = 0;
				state.secondAxisCode = 0;
				state.secondAxisAmount = 0;
				
				// dx is positive when the touch is left of lineView's centre, and dy is positive
				// when it is above.
				int dx = state.lineView.centerX-state.lineView.touchX;
				int dy = state.lineView.centerY-state.lineView.touchY;
				// The larger offset picks the one axis used. A tie, including a touch exactly on
				// the centre, goes to the horizontal branch, where dx 0 gives code 6 with amount
				// 0.
				if(Math.abs(dy)>Math.abs(dx)){
					if(dy > 0){
        				state.firstAxisCode = 5;
        				// The offset is scaled to 0 to 50 over half the view size, using integer
        				// division. Example: a touch 120 px above the centre with centerY 240
        				// gives 120*50/240 = 25.
        				state.firstAxisAmount = (byte) (dy*50/state.lineView.centerY);
        				// Single-axis moves send the same code and amount in both slots.
        				state.secondAxisCode = state.firstAxisCode;
        				state.secondAxisAmount = state.firstAxisAmount;
					}else{
						state.firstAxisCode = 7;
        				state.firstAxisAmount = (byte) (-dy*50/state.lineView.centerY);
        				state.secondAxisCode = state.firstAxisCode;
        				state.secondAxisAmount = state.firstAxisAmount;
					}
				}
				else{
					if(dx > 0){
						state.firstAxisCode = 8;
        				state.firstAxisAmount = (byte) (dx*50/state.lineView.centerX);
        				state.secondAxisCode = state.firstAxisCode;
        				state.secondAxisAmount = state.firstAxisAmount;
					}
					else{
						state.firstAxisCode = 6;
        				state.firstAxisAmount = (byte) (-dx*50/state.lineView.centerX);
        				state.secondAxisCode = state.firstAxisCode;
        				state.secondAxisAmount = state.firstAxisAmount;
					}
				}
			}else if(state.lineView.touchMode == 2){
				// Four arm zones, each 90 px wide and starting 45 px from the centre, select codes
				// 1 to 4. Outside them and outside the 90 px centre square, the quadrant selects
				// codes 9 to 12 with a separate amount for each axis.
				state.firstAxisCode = 0;
				state.firstAxisAmount = 0;
				state.secondAxisCode = 0;
				state.secondAxisAmount = 0;
				
				int dx = state.lineView.centerX-state.lineView.touchX;
				int dy = state.lineView.centerY-state.lineView.touchY;
				
				// All zone bounds are strict. With the centre at (200, 300), the up zone covers x
				// 156 to 244 and y 1 to 254 in whole pixels.
				int upMinX = state.lineView.centerX - 45;
				int upMaxX = state.lineView.centerX + 45; 
				int upMaxY = state.lineView.centerY - 45;
				
				int rightMinX = state.lineView.centerX + 45;
				int rightMaxX = state.lineView.centerX*2; 
				int rightMinY = state.lineView.centerY - 45;
				int rightMaxY = state.lineView.centerY + 45;
				
				int downMinX = state.lineView.centerX - 45;
				int downMaxX = state.lineView.centerX + 45; 
				int downMinY = state.lineView.centerY + 45;
				int downMaxY = state.lineView.centerY*2;
				
				int leftMinX = 0; 
				int leftMaxX = state.lineView.centerX - 45;
				int leftMinY = state.lineView.centerY - 45;
				int leftMaxY = state.lineView.centerY + 45;
				
				// The four arms do not overlap. Each reads only its own offset. For example, up
				// uses dy: a touch at y 60 with centerY 300 gives dy 240 and amount 240*50/300 =
				// 40.
				if(state.lineView.touchX > upMinX && state.lineView.touchX < upMaxX
						&& state.lineView.touchY > 0 && state.lineView.touchY < upMaxY){
					state.firstAxisCode = 1;
    				state.firstAxisAmount = (byte) (dy*50/state.lineView.centerY);
    				state.secondAxisCode = state.firstAxisCode;
    				state.secondAxisAmount = state.firstAxisAmount;
				}else if(state.lineView.touchX > rightMinX && state.lineView.touchX < rightMaxX
					&& state.lineView.touchY > rightMinY && state.lineView.touchY < rightMaxY){
					state.firstAxisCode = 2;
    				state.firstAxisAmount = (byte) (-dx*50/state.lineView.centerX);
    				state.secondAxisCode = state.firstAxisCode;
    				state.secondAxisAmount = state.firstAxisAmount;
				}else if(state.lineView.touchX > downMinX && state.lineView.touchX < downMaxX
						&& state.lineView.touchY > downMinY && state.lineView.touchY < downMaxY){
					state.firstAxisCode = 3;
    				state.firstAxisAmount = (byte) (-dy*50/state.lineView.centerY);
    				state.secondAxisCode = state.firstAxisCode;
    				state.secondAxisAmount = state.firstAxisAmount;
				}else if(state.lineView.touchX > leftMinX && state.lineView.touchX < leftMaxX
						&& state.lineView.touchY > leftMinY && state.lineView.touchY < leftMaxY){
					state.firstAxisCode = 4;
    				state.firstAxisAmount = (byte) (dx*50/state.lineView.centerX);
    				state.secondAxisCode = state.firstAxisCode;
    				state.secondAxisAmount = state.firstAxisAmount;
				}else{
					int centerMinX = state.lineView.centerX - 45;
	        		int centerMaxX = state.lineView.centerX + 45; 
	        		int centerMinY = state.lineView.centerY - 45;
	        		int centerMaxY = state.lineView.centerY + 45;
					// Touches inside the centre square leave all four values at 0. Touches outside
					// the arms with dx or dy exactly 0 match no quadrant below and also send
					// zeros.
					if(state.lineView.touchX < centerMinX ||
							state.lineView.touchX > centerMaxX ||
							state.lineView.touchY < centerMinY ||
							state.lineView.touchY > centerMaxY){
						// Left and above gives 9, left and below 10, right and below 11, right and
						// above 12. The first amount comes from dx and the second from dy, each
						// scaled to 0 to 50 of half the size.
						if(dx > 0 && dy > 0){
							state.firstAxisCode = 9;
							state.firstAxisAmount = (byte) (dx*50/state.lineView.centerX);
							state.secondAxisCode = state.firstAxisCode;
							state.secondAxisAmount = (byte) (dy*50/state.lineView.centerY);
						}else if(dx > 0 && dy < 0){
							state.firstAxisCode = 10;
							state.firstAxisAmount = (byte) (dx*50/state.lineView.centerX);
							state.secondAxisCode = state.firstAxisCode;
							state.secondAxisAmount = (byte) (-dy*50/state.lineView.centerY);
						}else if(dx < 0 && dy > 0){
							state.firstAxisCode = 12;
							state.firstAxisAmount = (byte) (-dx*50/state.lineView.centerX);
							state.secondAxisCode = state.firstAxisCode;
							state.secondAxisAmount = (byte) (dy*50/state.lineView.centerY);
						}else if(dx < 0 && dy < 0){
							state.firstAxisCode = 11;
							state.firstAxisAmount = (byte) (-dx*50/state.lineView.centerX);
							state.secondAxisCode = state.firstAxisCode;
							state.secondAxisAmount = (byte) (-dy*50/state.lineView.centerY);
						}
					}
				}
        		
			}
			// pollCounter sends on every (pollLimit + 1)th call. With pollLimit 3, a command goes
			// out on every 4th call, carrying what this call computed.
			state.pollCounter++;
			if(state.pollCounter > state.pollLimit){
				state.pollCounter = 0;
				// openFlag travels with every command, so the menu's open toggle reaches the
				// session through this call.
				state.session.sendRepeatingCommand(state.firstAxisCode, state.secondAxisCode, state.firstAxisAmount, state.secondAxisAmount, state.openFlag);
			}
		}else{//手柄发送命令
			// Each call rebuilds all four channels from 1500, so a released touch returns channels
			// 2 and 3 to 1500 on the next call.
			state.channel1 = 1500;
			state.channel2 = 1500;
			state.channel3 = 1500;
			state.channel4 = 1500;
			// Channels 1 and 4 take the lineView offsets as they are. Only channels 2 and 3 go
			// through the 1100 to 1900 limits below.
			state.channel1 += state.lineView.rollOffset;
			state.channel4 += state.lineView.pitchOffset;
			if(state.lineView.touchMode == 2){
				// In this mode, offsets are measured from where the drag began (downX, downY), not
				// from the view centre.
				int dx = state.lineView.downX-state.lineView.touchX;
				int dy = state.lineView.downY-state.lineView.touchY;
				// Only the axis with the larger movement changes, and only beyond 20 px. A tie
				// goes to the vertical branch. Example: dragging 150 px right gives dx -150 and
				// channel3 = 1500 + 150*400/200 = 1800. Dragging 200 px or more reaches the 1900
				// limit.
				if(Math.abs(dx)>Math.abs(dy)){
						if(Math.abs(dx)>20){
							state.channel3 = 1500-dx*400/200;
							if(state.channel3 > 1900)state.channel3 = 1900;
							if(state.channel3 < 1100)state.channel3 = 1100;
						}
				}
				else{
					if(Math.abs(dy)>20){
						// Dragging up makes dy positive and lowers channel2. For example, 100 px
						// up gives 1500 - 100*400/200 = 1300.
						state.channel2 = 1500-dy*400/200;
						if(state.channel2 > 1900)state.channel2 = 1900;
						if(state.channel2 < 1100)state.channel2 = 1100;
					}
				}
			}
			state.pollCounter++;
			if(state.pollCounter > state.pollLimit){
				state.pollCounter = 0;
				// Arguments go in the order channel3, channel4, channel1, channel2, which differs
				// from the numbering.
				state.session.sendFourChannels(state.channel3, state.channel4, 
						state.channel1, state.channel2);
				// lineView is redrawn only on calls that actually send.
				state.lineView.invalidate();
			}
		}//手柄发送命令结束
		
		
		// The counter climbs to 100, and then the GPS setting is checked. The value 200 marks GPS
		// as set up and freezes the counter, so the check repeats every 100 calls only until it
		// succeeds.
		if(state.gpsRetryCounter != 200)
			state.gpsRetryCounter++;
		if(state.gpsRetryCounter == 100){
			// The counter restarts at 0 before the check, so a disabled provider is tried again
			// 100 calls later.
			state.gpsRetryCounter = 0;
			boolean gpsAvailable = android.provider.Settings.Secure.isLocationProviderEnabled(
					getContentResolver(), 
					LocationManager.GPS_PROVIDER);
			if(gpsAvailable){
				// The counter is parked at 200 before registering. An exception during
				// registration therefore ends the retries and only leaves state.location null.
				state.gpsRetryCounter = 200;
				try{
					locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					locationManager.addGpsStatusListener(gpsListener);
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 250, 0, this);
					// Seeds state.location with the last known position, which may be null until
					// the first update arrives.
					state.location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}catch(Exception es){
					state.location = null;
				}
			}
		}
	}
	
	/**
	 * Shows the given flipper child, clears speechBlocked so tick may speak again, and highlights
	 * only the matching button. A tab outside 0 to 4 leaves every button transparent.
	 */
	public final void selectTab(int tab){
		currentTab = tab;
		state.speechBlocked = 0;
		tabFlipper.setDisplayedChild(tab);
		// All five buttons are cleared first, so exactly one keeps the highlight after a valid
		// call.
		mainTab1.setBackgroundColor(Color.TRANSPARENT);
		mainTab2.setBackgroundColor(Color.TRANSPARENT);
		mainTab3.setBackgroundColor(Color.TRANSPARENT);
		mainTab4.setBackgroundColor(Color.TRANSPARENT);
		mainTab5.setBackgroundColor(Color.TRANSPARENT);
		if(tab == 0)mainTab1.setBackgroundResource(R.drawable.tabbuttoncolor);
		if(tab == 1)mainTab2.setBackgroundResource(R.drawable.tabbuttoncolor);
		if(tab == 2)mainTab3.setBackgroundResource(R.drawable.tabbuttoncolor);
		if(tab == 3)mainTab4.setBackgroundResource(R.drawable.tabbuttoncolor);
		if(tab == 4)mainTab5.setBackgroundResource(R.drawable.tabbuttoncolor);
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		switch(requestCode){
		case 1004:
			if(resultCode == Activity.RESULT_OK){
				Bundle extras = data.getExtras();
				String fileName = (String) extras.get("filename");
				// An empty name keeps the current route unchanged.
				if(fileName.equals("")==false){
					File file = new File(fileName);
					// A missing file has length 0, so the 20-byte minimum skips it and keeps the
					// current route.
					int length = (int) file.length();
					if(length >= 20){
						// Both the stored route and the route drawn in the page are cleared before
						// parsing, so a load replaces the route and never appends to it.
						state.pointList.points.clear();
						state.mapView.loadUrl("javascript:clearSkyway()");
						
						byte[] buf = new byte[length];
						// An IOException is ignored, and parsing goes on with the buffer as it
						// stands.
						try{
							RandomAccessFile reader = new RandomAccessFile(fileName, "r"); 
							reader.seek(0);
							reader.read(buf);
							reader.close();
						}catch(IOException e){
						}
						
						String remaining = null;
						try {
							// Bytes are decoded as GB2312. If that fails, break leaves the switch,
							// and the route stays cleared.
							remaining = new String(buf,"gb2312"); 
						} catch(Exception e) {
							break;
						}
						// US locale formatting keeps a dot as the decimal separator for the
						// coordinates.
						NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
						float coordinate = 0;
						int pointCount = 0;
						MapPoint firstPoint = new MapPoint();
						// A sentinel latitude of -1000000000 lets the centring step below tell
						// whether any line was parsed.
						firstPoint.latitude = -1000000000;
						firstPoint.longitude = firstPoint.latitude;
						while(remaining.length() > 0){
							// Only text ended by CRLF forms a line. A final line without CRLF, or
							// a file using LF alone, adds no further points, because remaining is
							// then emptied.
							int splitIndex = remaining.indexOf("\r\n");
							if(splitIndex >= 0){
								MapPoint point = new MapPoint();
								// The appended space ends the last field too, so indexOf(" ")
								// finds every field the same way.
								String line = remaining.substring(0, splitIndex) + " ";
								remaining = remaining.substring(splitIndex + 2, remaining.length());
								// Fields in order are longitude, latitude, altitude, speed,
								// pointType and holdTime, separated by single spaces. A missing
								// field becomes "0" and so parses to 0, and fields after the sixth
								// are ignored. Example: "10.5 20.25 50 3 0 10" gives longitude
								// 10.5, latitude 20.25, altitude 50, speed 3, type 0 and hold 10.
								for(int fieldIndex=0;fieldIndex<6;fieldIndex++){
									String field = "0";
									splitIndex = line.indexOf(" ");
									if(splitIndex >= 0){
										field = line.substring(0, splitIndex);
										line = line.substring(splitIndex + 1, line.length());
									}
									if(fieldIndex == 0){
										try {
											// The parse reads dot decimals, as savePoints writes
											// them, whatever the device locale.
											// An unparsable coordinate keeps the previous value of
											// coordinate, which may come from an earlier field or line.
											coordinate = (float) numberFormat.parse(field).doubleValue();
										} catch(Exception e) {}
										// The file lists longitude before latitude.
										point.longitude = coordinate;
									}
									if(fieldIndex == 1){
										try {
											coordinate = (float) numberFormat.parse(field).doubleValue();
										} catch(Exception e) {}
										point.latitude = coordinate;
									}
									// Fields 2 to 5 must be plain integers. Anything else,
									// such as the empty field of a doubled space, leaves the
									// point's default (altitude 9999 = default altitude).
									try {
										if(fieldIndex == 2)point.altitude = Integer.parseInt(field);
										if(fieldIndex == 3)point.speed = Integer.parseInt(field);
										if(fieldIndex == 4)point.pointType = Integer.parseInt(field);
										if(fieldIndex == 5)point.holdTime = Integer.parseInt(field);
									} catch(NumberFormatException e) {}
								}
								// Each parsed line is added even when every field failed, so a
								// blank CRLF line still adds a point built from defaults and the
								// carried coordinate.
								state.pointList.addPoint(point);
								// Whatever its coordinates, the first parsed line becomes
								// firstPoint for centring.
								if(pointCount == 0)firstPoint = point;
								pointCount++;
								// Each point is drawn by calling the page function AddPt with
								// latitude first, the reverse of the order in the file.
								String script="javascript:AddPt(" + String.valueOf(point.latitude)+","+String.valueOf(point.longitude)+")";
								state.mapView.loadUrl(script);
							}
							else remaining = "";
						}
						// The map is centred on the first point only when at least one line was
						// parsed.
						if(firstPoint.latitude != -1000000000){
							String script="javascript:centerAt(" + String.valueOf(firstPoint.latitude)+","+String.valueOf(firstPoint.longitude)+")";
							state.mapView.loadUrl(script);
						}
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Wires the UI and starts background work in a fixed order. The layout comes first, then the
	 * session from saved preferences, then views and listeners into state, then the map page,
	 * strings, tile thread, wake lock, accelerometer, GPS prompt and the first tab.
	 */
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        //强制显示menu键 
		try {
			// The flag is read by reflection. On platforms whose LayoutParams lacks the field,
			// NoSuchFieldException is caught silently and the window is left unchanged.
			getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
			Log.w("app.example", "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
		}
        
        // The tab views are kept in activity fields rather than in state, so only this class and
        // listeners given the activity can reach them.
        tabFlipper = (ViewFlipper)findViewById(R.id.flipper);
        mainTab1 = (Button)findViewById(R.id.ButtonMain01);
        mainTab2 = (Button)findViewById(R.id.ButtonMain02);
        mainTab3 = (Button)findViewById(R.id.ButtonMain03);
        mainTab4 = (Button)findViewById(R.id.ButtonMain04);
        mainTab5 = (Button)findViewById(R.id.ButtonMain05);
        
        mainTab1.setOnClickListener(tabClickListener);
        mainTab2.setOnClickListener(tabClickListener);
        mainTab3.setOnClickListener(tabClickListener);
        mainTab4.setOnClickListener(tabClickListener);
        mainTab5.setOnClickListener(tabClickListener);
        
        Display defaultDisplay = getWindowManager().getDefaultDisplay(); 
        // Screen size is read once here, so later rotations do not update state.screenWidth or
        // state.screenHeight.
        state.screenWidth = defaultDisplay.getWidth();
        state.screenHeight = defaultDisplay.getHeight();
        
        //得到默认配置
        state.session = new PacketHandler(this);
        // All connection settings come from the private "netinfo" preferences, with the shown
        // fallbacks on a first run. The session is started only after every one of them is set.
        SharedPreferences pref = getSharedPreferences("netinfo",Activity.MODE_PRIVATE);
		String userName = pref.getString("UserName", "admin");
		state.session.userName = userName;
		String password = pref.getString("Password", "admin");
		state.session.password = password;
		String apNo = pref.getString("Apno", "1000");
		state.session.apNumber = apNo;
		String p2pDomain = pref.getString("P2PDomain", state.session.defaultP2pDomain);
		state.session.p2pDomain = p2pDomain;
		String apIp = pref.getString("APIP", state.session.defaultApIp);
		state.session.apIp = apIp;
		// the relay address starts from the AP address setting, not from a fixed address
		state.session.remoteIp = apIp;
		// ConnMode 1 shows as the 3G checkbox ticked in the settings dialog.
		int connMode = pref.getInt("ConnMode", 0);
		state.session.connectionMode = connMode;
		// The session is started before state.activity and the views are set, so anything it reads
		// from state at this point is not yet filled.
		state.session.start(this);
		// A startState of 200 hides the RC on and off buttons below and the first two menu items.
		// Here it is set to 100.
		state.startState = 100;
		
		//mainscreen
		
		state.activity = this;
		SharedPreferences modePrefs = state.activity.getSharedPreferences("netinfo",Activity.MODE_PRIVATE);
		// TTSALT holds the altitude speech interval that tick uses. Values of 6 or more turn
		// altitude speech off.
		state.altitudeSpeechInterval = modePrefs.getInt("TTSALT", 0);
		state.handMode = modePrefs.getInt("HANDMODE", 0);
		// A single toast instance is kept, so tick can show and cancel the same one over and over.
		state.shortToast = Toast.makeText(state.activity.getApplicationContext(),  
				R.string.toast_commhint,  
                Toast.LENGTH_SHORT);
		state.shortToast.setGravity(Gravity.CENTER_HORIZONTAL,0,0);
		state.shortToast.getView().setBackgroundColor(Color.RED);
		state.tableTop = (TableLayout) state.activity.findViewById(R.id.layout_hide);
        state.tableBottom = (TableLayout) state.activity.findViewById(R.id.layoutWaiJieGPS);
        state.gameView = (GameGanView) state.activity.findViewById(R.id.GameGan);
        state.gameView.setVisibility(android.view.View.VISIBLE);
        state.lineView = (LineView) state.activity.findViewById(R.id.image);
        state.lineView.setVisibility(android.view.View.VISIBLE);
        // lineView takes focus, so key events reach it before other views.
        state.lineView.requestFocus();
    	state.lineView.vibrator = (Vibrator)state.activity.getSystemService(Context.VIBRATOR_SERVICE);
        
        state.mapView = (WebView) state.activity.findViewById(R.id.webview);
        state.distanceView = (TextView) state.activity.findViewById(R.id.disthint);
        state.toolHintView = (TextView) state.activity.findViewById(R.id.toolhint);
        state.planeButton = (Button) state.activity.findViewById(R.id.plane);
        state.flyToButton = (Button) state.activity.findViewById(R.id.flyto);
        state.toolButton = (Button) state.activity.findViewById(R.id.tool);
        state.gimbalLockButton = (Button) state.activity.findViewById(R.id.yuntaisuoding);
        state.gimbalLockButtonA = (Button) state.activity.findViewById(R.id.yuntaisuodingA);
        
    	// One controlClickListener serves every control button, so it must tell buttons apart by
    	// view.
    	state.planeButton.setOnClickListener(state.controlClickListener);
        state.flyToButton.setOnClickListener(state.controlClickListener);
        state.toolButton.setOnClickListener(state.controlClickListener);
        state.gimbalLockButton.setOnClickListener(state.controlClickListener);
        state.gimbalLockButtonA.setOnClickListener(state.controlClickListener);
        
        //mainsubb
        state.gpsSatNum = (TextView) state.activity.findViewById(R.id.TextViewGPSnum1);
        state.gpsVelX = (TextView) state.activity.findViewById(R.id.TextViewGPSvelx1);
        state.gpsVelY = (TextView) state.activity.findViewById(R.id.TextViewGPSvely1);
        state.ekfVelX = (TextView) state.activity.findViewById(R.id.TextViewxekfvelx1);
        state.ekfVelY = (TextView) state.activity.findViewById(R.id.TextViewxekfvely1);
        state.ekfVelD = (TextView) state.activity.findViewById(R.id.TextViewxekfveld1);
        state.attitudeText = (TextView) state.activity.findViewById(R.id.TextViewzitai1);
        state.targetNo = (TextView) state.activity.findViewById(R.id.TextViewtgtno1);
        state.stateText = (TextView) state.activity.findViewById(R.id.TextViewstate1);
        state.altText = (TextView) state.activity.findViewById(R.id.TextViewalt1);
        state.courseAngleText = (TextView) state.activity.findViewById(R.id.TextViewcourseAngle1);
        state.droneVoltage = (TextView) state.activity.findViewById(R.id.TextViewfeikongV1);
        state.droneMah = (TextView) state.activity.findViewById(R.id.TextViewfeikongmAH1);
        state.droneCurrent = (TextView) state.activity.findViewById(R.id.TextViewfeiDianliu1);
        state.gpsLat = (TextView) state.activity.findViewById(R.id.TextViewGPSlat1);
        state.gpsLon = (TextView) state.activity.findViewById(R.id.TextViewGPSlgn1);
        // gpsLat is looked up twice with the same id, and the second lookup gives the same view
        // again.
        state.gpsLat = (TextView) state.activity.findViewById(R.id.TextViewGPSlat1);
        state.photoCountText = (TextView) state.activity.findViewById(R.id.TextViewPaizhaoShu1);
        state.photoCount2 = (TextView) state.activity.findViewById(R.id.TextViewPaizhaoShu2);

        state.mRudder = (TextView) state.activity.findViewById(R.id.TextViewMRudder1);
        state.mAileron = (TextView) state.activity.findViewById(R.id.TextViewMALI1);
        state.mElevator = (TextView) state.activity.findViewById(R.id.TextViewMELE1);
        state.mThrottle = (TextView) state.activity.findViewById(R.id.TextViewMTHR1);
        state.rRudder = (TextView) state.activity.findViewById(R.id.TextViewRRudder1);
        state.rAileron = (TextView) state.activity.findViewById(R.id.TextViewRALI1);
        state.rElevator = (TextView) state.activity.findViewById(R.id.TextViewRELE1);
        state.rThrottle = (TextView) state.activity.findViewById(R.id.TextViewRTHR1);
        state.flyTime = (TextView) state.activity.findViewById(R.id.TextViewFlyTime1);
        
        state.gpsSatNumA = (TextView) state.activity.findViewById(R.id.TextViewGPSnum1A);
        state.gpsLonA = (TextView) state.activity.findViewById(R.id.TextViewGPSlgn1A);
        state.gpsLatA = (TextView) state.activity.findViewById(R.id.TextViewGPSlat1A);
        
        state.vibrationCoef = (TextView) state.activity.findViewById(R.id.TextViewzhendongxishu1);
        state.swayCoef = (TextView) state.activity.findViewById(R.id.TextViewhuangdongxishu1);
        
        state.lockRadius = (TextView) state.activity.findViewById(R.id.TextViewsuodingbanjing);
        state.apHint = (TextView) state.activity.findViewById(R.id.TextViewAPhint);
        // apHint starts hidden, and other code decides when it shows.
        state.apHint.setVisibility(View.GONE);
        state.distanceText = (TextView) state.activity.findViewById(R.id.TextViewjuli1);
        
        state.speedP = (TextView) state.activity.findViewById(R.id.TextViewSuduP);
    	state.speedI = (TextView) state.activity.findViewById(R.id.TextViewSuduI);
    	state.youmenMax = (TextView) state.activity.findViewById(R.id.TextViewYoumenMax);
    	
    	state.waiStartBen = (TextView) state.activity.findViewById(R.id.TextViewwaistartben);
    	state.waiStart = (TextView) state.activity.findViewById(R.id.TextViewwaistart);
    	state.waiHeadingBen = (TextView) state.activity.findViewById(R.id.TextViewwaihangxiangben);
    	state.waiHeading = (TextView) state.activity.findViewById(R.id.TextViewwaihangxiang);
    	state.waiCurrent = (TextView) state.activity.findViewById(R.id.TextViewwaidangqian);
    	state.waiCurrentMag = (TextView) state.activity.findViewById(R.id.TextViewwaidangqianmag);
    	state.waiCurrentImu = (TextView) state.activity.findViewById(R.id.TextViewwaidangqianimu);
    	state.waiCurrentImuA = (TextView) state.activity.findViewById(R.id.TextViewwaidangqianimuA);
    	state.waiErrorGps = (TextView) state.activity.findViewById(R.id.TextViewwaierrorgps);
    	state.waiErrorMag = (TextView) state.activity.findViewById(R.id.TextViewwaierrormag);
    	state.waiErrorImu = (TextView) state.activity.findViewById(R.id.TextViewwaierrorimu);
    	
    	state.compassButton = (Button) state.activity.findViewById(R.id.shuiping);
    	state.getParaButton = (Button) state.activity.findViewById(R.id.getpara);
    	// getParaButton is hidden but still receives the shared click listener below.
    	state.getParaButton.setVisibility(View.GONE);
    	state.zeroGyroButton = (Button) state.activity.findViewById(R.id.zerogyro);
    	state.zeroAltButton = (Button) state.activity.findViewById(R.id.zeroalt);
    	state.neutralButton = (Button) state.activity.findViewById(R.id.nuetral);
    	state.targetButton = (Button) state.activity.findViewById(R.id.target);
    	state.targetAltButton = (Button) state.activity.findViewById(R.id.targetAlt);

    	state.targetEdit = (EditText) state.activity.findViewById(R.id.targetedit);
    	state.targetEdit1 = (EditText) state.activity.findViewById(R.id.targetedit1);
    	state.targetAltEdit = (EditText) state.activity.findViewById(R.id.targeteditAlt);
    	state.targetAltEdit1 = (EditText) state.activity.findViewById(R.id.targetedittAlt1);
    	
    	state.paramEdit = (EditText) state.activity.findViewById(R.id.editpara1);

    	state.maxSpeedSpinner = (Spinner) state.activity.findViewById(R.id.spinnerYoumenMax);
    	state.youmenMinSpinner = (Spinner) state.activity.findViewById(R.id.spinnerYoumenMinGan);
    	state.youmenSwitchSpinner = (Spinner) state.activity.findViewById(R.id.spinnerYoumenKaiGuan);
    	state.remoteModeSpinner = (Spinner) state.activity.findViewById(R.id.spinnerYaokongFangshi);
    	state.voltAlertSpinner = (Spinner) state.activity.findViewById(R.id.spinnerVoltAlert);
    	state.powerCurveSpinner = (Spinner) state.activity.findViewById(R.id.spinnerDiantiao);
    	state.servoRateSpinner = (Spinner) state.activity.findViewById(R.id.spinnerDuojiPinlv);
    	state.controlSpinner = (Spinner) state.activity.findViewById(R.id.spinnerControl);
    	state.manualModeSpinner = (Spinner) state.activity.findViewById(R.id.spinnerShouGanMode);
    	state.vSpeedSpinner = (Spinner) state.activity.findViewById(R.id.spinnerVspeed);
    	state.planeTypeSpinner = (Spinner) state.activity.findViewById(R.id.spinnerPalneType);
    	
    	ArrayAdapter<CharSequence> remoteModeAdapter = ArrayAdapter.createFromResource(
    			state.activity, R.array.yaokongfangshi, android.R.layout.simple_spinner_item);
    	remoteModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	state.remoteModeSpinner.setAdapter(remoteModeAdapter);
    	
    	// Four alert choices from 3.55 V to 3.70 V in 0.05 V steps. Each is written as hundredths
    	// and formatted with two decimals, so 355/100 gives "3.55 V". String.format uses the
    	// device locale, so some locales show a comma.
    	ArrayList voltList = new ArrayList();
		double voltAlert = (double) 355/100;
		voltList.add(String.format("%.2f V",voltAlert));
		voltAlert = (double) 360/100;
		voltList.add(String.format("%.2f V",voltAlert));
		voltAlert = (double) 365/100;
		voltList.add(String.format("%.2f V",voltAlert));
		voltAlert = (double) 370/100;
		voltList.add(String.format("%.2f V",voltAlert));
		ArrayAdapter voltAdapter = new ArrayAdapter(state.activity,
				android.R.layout.simple_spinner_item, voltList);
		voltAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		state.voltAlertSpinner.setAdapter(voltAdapter);
		
		ArrayAdapter<CharSequence> powerCurveAdapter = ArrayAdapter.createFromResource(
    			state.activity, R.array.diantiao, android.R.layout.simple_spinner_item);
		powerCurveAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		state.powerCurveSpinner.setAdapter(powerCurveAdapter);
    	
		ArrayAdapter<CharSequence> servoRateAdapter = ArrayAdapter.createFromResource(
    			state.activity, R.array.duoji, android.R.layout.simple_spinner_item);
		servoRateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		state.servoRateSpinner.setAdapter(servoRateAdapter);
		
		// Five fixed limits of 3.6, 4.8, 6.0, 8.0 and 10.2 m/s, each tenths divided by 10, with
		// the user-defined entry added as the sixth item at index 5.
		ArrayList maxSpeedList = new ArrayList();
		double maxSpeed = 36;
		maxSpeed /= 10;
		maxSpeedList.add(String.format("%.1f m/s",maxSpeed));
		maxSpeed = 48;
		maxSpeed /= 10;
		maxSpeedList.add(String.format("%.1f m/s",maxSpeed));
		maxSpeed = 60;
		maxSpeed /= 10;
		maxSpeedList.add(String.format("%.1f m/s",maxSpeed));
		maxSpeed = 80;
		maxSpeed /= 10;
		maxSpeedList.add(String.format("%.1f m/s",maxSpeed));
		maxSpeed = 102;
		maxSpeed /= 10;
		maxSpeedList.add(String.format("%.1f m/s",maxSpeed));
		//最大速度限制自定义
		maxSpeedList.add(state.activity.getString(R.string.maxspeed_userdefine).toString());
		ArrayAdapter maxSpeedAdapter = new ArrayAdapter(state.activity,
				android.R.layout.simple_spinner_item, maxSpeedList);
		maxSpeedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		state.maxSpeedSpinner.setAdapter(maxSpeedAdapter);
		// Selection changes on this spinner go to SpinnerVisibilityListener. maxSpeedEdit starts
		// hidden further down.
		state.maxSpeedSpinner.setOnItemSelectedListener(new SpinnerVisibilityListener(state));
    	
    	
    	ArrayAdapter<CharSequence> youmenMinAdapter = ArrayAdapter.createFromResource(
    			state.activity, R.array.mingan, android.R.layout.simple_spinner_item);
    	youmenMinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	state.youmenMinSpinner.setAdapter(youmenMinAdapter);
    	
    	ArrayAdapter<CharSequence> switchAdapter = ArrayAdapter.createFromResource(
    			state.activity, R.array.kaiguan, android.R.layout.simple_spinner_item);
    	switchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	state.youmenSwitchSpinner.setAdapter(switchAdapter);
    	
    	ArrayAdapter<CharSequence> controlAdapter = ArrayAdapter.createFromResource(
    			state.activity, R.array.control, android.R.layout.simple_spinner_item);
    	controlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	state.controlSpinner.setAdapter(controlAdapter);
    	
    	ArrayAdapter<CharSequence> vSpeedAdapter = ArrayAdapter.createFromResource(
    			state.activity, R.array.vspeed, android.R.layout.simple_spinner_item);
		vSpeedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		state.vSpeedSpinner.setAdapter(vSpeedAdapter);
		
		ArrayAdapter<CharSequence> planeAdapter = ArrayAdapter.createFromResource(
    			state.activity, R.array.planetype, android.R.layout.simple_spinner_item);
		planeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		state.planeTypeSpinner.setAdapter(planeAdapter);
		state.planeTypeSpinner.setOnItemSelectedListener(new PlaneTypeListener(state));
		
		ArrayAdapter<CharSequence> manualAdapter = ArrayAdapter.createFromResource(
    			state.activity, R.array.shouganmode, android.R.layout.simple_spinner_item);
		manualAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		state.manualModeSpinner.setAdapter(manualAdapter);
		state.manualModeSpinner.setOnItemSelectedListener(new ManualModeListener(state));
		// Every spinner starts at its first entry. Listeners attached before setSelection may run
		// for that first selection.
		state.manualModeSpinner.setSelection(0);
		
		state.planeTypeSpinner.setSelection(0);
		state.vSpeedSpinner.setSelection(0);
    	state.controlSpinner.setSelection(0);
    	state.maxSpeedSpinner.setSelection(0);
    	state.youmenMinSpinner.setSelection(0);
    	state.youmenSwitchSpinner.setSelection(0);
    	state.remoteModeSpinner.setSelection(0);
    	state.voltAlertSpinner.setSelection(0);
    	state.powerCurveSpinner.setSelection(0);
    	state.servoRateSpinner.setSelection(0);
    	
    	state.returnButton = (Button) state.activity.findViewById(R.id.buttontHuijia);
    	state.landButton = (Button) state.activity.findViewById(R.id.buttontHhJl);
    	state.autoStartButton = (Button) state.activity.findViewById(R.id.buttontAutoStatrt);
    	state.rcOnButton = (Button) state.activity.findViewById(R.id.buttontOpenr);
    	state.rcOffButton = (Button) state.activity.findViewById(R.id.buttontCloser);
    	state.followButton = (Button) state.activity.findViewById(R.id.buttontFollow);
    	state.channelCalibrationButton = (Button) state.activity.findViewById(R.id.buttontThrottle);
    	state.openRouteButton = (Button) state.activity.findViewById(R.id.kaiqihangxian);
    	state.closeRouteButton = (Button) state.activity.findViewById(R.id.guanbihangxian);
    	state.setupButton = (Button) state.activity.findViewById(R.id.buttontSetup);
    	state.quitSetupButton = (Button) state.activity.findViewById(R.id.buttontQuitSetup);
    	state.stopMotorsButton = (Button) state.activity.findViewById(R.id.buttonguanbidianji);
    	state.stopMotorsButton.setVisibility(View.GONE);
    	state.quitAttitudeButton1 = (Button) state.activity.findViewById(R.id.buttonquitzitai1);
    	state.quitAttitudeButton2 = (Button) state.activity.findViewById(R.id.buttonquitzitai2);
    	state.quitAttitudeButton1.setVisibility(View.GONE);
    	state.quitAttitudeButton2.setVisibility(View.GONE);
    	state.quitAttitudeButton1.setOnClickListener(state.controlClickListener);
    	state.quitAttitudeButton2.setOnClickListener(state.controlClickListener);
    	
    	state.releaseSafetyButton = (Button) state.activity.findViewById(R.id.buttontdakaibaoxian);
    	state.featureLimitButton = (Button) state.activity.findViewById(R.id.buttonGongnengxianzhi);
    	state.customParamButton = (Button) state.activity.findViewById(R.id.buttonZidingyicanshu);
    	state.guideButton = (Button) state.activity.findViewById(R.id.buttonXiangDao);
    	state.data1minButton = (Button) state.activity.findViewById(R.id.buttonData1min);
    	state.closeParachuteButton = (Button) state.activity.findViewById(R.id.buttonXiaoSiRoll);
    	state.openParachuteButton = (Button) state.activity.findViewById(R.id.buttonXiaoSiPitch);
    	state.headingLockButton = (Button) state.activity.findViewById(R.id.buttonHangxiangSuoDing);
    	state.headingLockQuitButton = (Button) state.activity.findViewById(R.id.buttonHangxiangSuoDingQuit);
    	
    	state.selectGpsButton = (Button) state.activity.findViewById(R.id.buttonselectgps);
    	state.selectMagButton = (Button) state.activity.findViewById(R.id.buttonselectmag);
    	state.selectImuButton = (Button) state.activity.findViewById(R.id.buttonselectimu);
    	state.manualShotButton = (Button) state.activity.findViewById(R.id.buttontShouDongPaiZhao);
    	// manualShotButton gets both a touch listener and the shared click listener.
    	state.manualShotButton.setOnTouchListener(new MapTouchListener(state));
    	state.photoDataButton = (Button) state.activity.findViewById(R.id.buttontZhaoPianShuJu);
    	
    	state.manualShotButton.setOnClickListener(state.controlClickListener);
    	state.photoDataButton.setOnClickListener(state.controlClickListener);
    	
    	state.selectGpsButton.setOnClickListener(state.controlClickListener);
    	state.selectMagButton.setOnClickListener(state.controlClickListener);
    	state.selectImuButton.setOnClickListener(state.controlClickListener);
    	
    	state.headingLockButton.setOnClickListener(state.controlClickListener);
    	state.headingLockQuitButton.setOnClickListener(state.controlClickListener);
    	state.featureLimitButton.setOnClickListener(state.controlClickListener);
    	state.customParamButton.setOnClickListener(state.controlClickListener);
    	state.guideButton.setOnClickListener(state.controlClickListener);
    	state.closeParachuteButton.setOnClickListener(state.controlClickListener);
    	state.openParachuteButton.setOnClickListener(state.controlClickListener);
    	state.releaseSafetyButton.setOnClickListener(state.controlClickListener);
    	state.compassButton.setOnClickListener(state.controlClickListener);
    	state.getParaButton.setOnClickListener(state.controlClickListener);
    	state.zeroGyroButton.setOnClickListener(state.controlClickListener);
    	state.zeroAltButton.setOnClickListener(state.controlClickListener);
    	state.neutralButton.setOnClickListener(state.controlClickListener);
    	state.targetButton.setOnClickListener(state.controlClickListener);
    	state.targetAltButton.setOnClickListener(state.controlClickListener);
    	state.openRouteButton.setOnClickListener(state.controlClickListener);
    	state.closeRouteButton.setOnClickListener(state.controlClickListener);
    	state.data1minButton.setOnClickListener(state.controlClickListener);
    	// zeroAltButton is hidden after its listener is attached.
    	state.zeroAltButton.setVisibility(View.GONE);

    	state.returnButton.setOnClickListener(state.controlClickListener);
    	state.landButton.setOnClickListener(state.controlClickListener);
    	state.autoStartButton.setOnClickListener(state.controlClickListener);
    	state.rcOnButton.setOnClickListener(state.controlClickListener);
    	state.rcOffButton.setOnClickListener(state.controlClickListener);
    	state.followButton.setOnClickListener(state.controlClickListener);
    	state.channelCalibrationButton.setOnClickListener(state.controlClickListener);
    	state.setupButton.setOnClickListener(state.controlClickListener);
    	state.quitSetupButton.setOnClickListener(state.controlClickListener);
    	state.stopMotorsButton.setOnClickListener(state.controlClickListener);
    	
    	state.attitudePEdit = (EditText) state.activity.findViewById(R.id.EditTextZiTaiP);
    	state.attitudeIEdit = (EditText) state.activity.findViewById(R.id.EditTextZiTaiI);
    	state.attitudeDEdit = (EditText) state.activity.findViewById(R.id.EditTextZiTaiD);
    	
    	state.youmenPEdit = (EditText) state.activity.findViewById(R.id.EditTextYoumenP);
    	
    	state.rotateP = (EditText) state.activity.findViewById(R.id.EditTextXuanzhuanP);
    	state.rotateD = (EditText) state.activity.findViewById(R.id.EditTextXuanzhuanD);
    	state.brakeEdit = (EditText) state.activity.findViewById(R.id.EditTextShache);
    	state.controlEdit = (EditText) state.activity.findViewById(R.id.EditTextKongzhi);
    	state.magOffsetEdit = (EditText) state.activity.findViewById(R.id.EditTextCiPianJiao);
    	state.planeTypeEdit = (EditText) state.activity.findViewById(R.id.EditTextPalneType);
    	
    	state.pitchPEdit = (EditText) state.activity.findViewById(R.id.EditTextFuyangP);
    	state.pitchDEdit = (EditText) state.activity.findViewById(R.id.EditTextFuyangD);
    	state.pitchIEdit = (EditText) state.activity.findViewById(R.id.EditTextFuyangI);
    	state.gimbalRollEdit = (EditText) state.activity.findViewById(R.id.EditTextYunTaiHenggun);
    	state.gimbalPitchEdit = (EditText) state.activity.findViewById(R.id.EditTextYunTaiFuyang);
    	
    	state.speedPEdit = (EditText) state.activity.findViewById(R.id.EditTextSuduP);
    	state.speedIEdit = (EditText) state.activity.findViewById(R.id.EditTextSuduI);
    	state.maxSpeedEdit = (EditText) state.activity.findViewById(R.id.EditTextMaxSpeedDefine);
    	state.maxSpeedEdit.setVisibility(View.GONE);
    	state.getPButton = (Button) state.activity.findViewById(R.id.getP);
    	state.sendPButton = (Button) state.activity.findViewById(R.id.sendP);
    	state.defaultPButton = (Button) state.activity.findViewById(R.id.defaultP);
    	state.getPButton.setOnClickListener(state.controlClickListener);
    	state.sendPButton.setOnClickListener(state.controlClickListener);
    	state.defaultPButton.setOnClickListener(state.controlClickListener);
    	
    	// JavaScript must be on for the "javascript:" URLs in onActivityResult to run. The cache
    	// is disabled, and the bridge object is visible to page scripts as "android".
    	state.mapView.getSettings().setJavaScriptEnabled(true);
    	state.mapView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
    	state.mapView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
    	state.mapView.setWebViewClient(new MapWebViewClient(state));
    	state.mapView.addJavascriptInterface(new MapJsInterface(state), "android");
    	// The local asset page defines the AddPt, centerAt and clearSkyway functions called from
    	// onActivityResult.
    	state.mapView.loadUrl("file:///android_asset/index.html");
    	
    	// pointList and mainScreen are created only after the map page starts loading. tick reads
    	// both for the route length and for speech.
    	state.pointList = new PointList();
    	state.mainScreen = new MainActivity(state);
    	//mainscreen
    	
        state.loadMapHint = state.activity.getString(R.string.dlghint_loadmap).toString();
        state.loadMapOkHint = state.activity.getString(R.string.dlghint_loadmapok).toString();
        state.lineView.downDataText = state.activity.getString(R.string.lineview_downdata).toString();
        state.lineView.versionText = state.activity.getString(R.string.lineview_version).toString();
        state.lineView.noText = state.activity.getString(R.string.lineview_no).toString();
        state.lineView.powerCountText = state.activity.getString(R.string.lineview_powercount).toString();
        state.lineView.flyCountText = state.activity.getString(R.string.lineview_flycount).toString();
        
        state.gameView.rudderLabel = state.activity.getString(R.string.mainsubb_srudder).toString();
        state.gameView.elevatorLabel = state.activity.getString(R.string.mainsubb_sele).toString();
        state.gameView.throttleLabel = state.activity.getString(R.string.mainsubb_sthr).toString();
        state.gameView.aileronLabel = state.activity.getString(R.string.mainsubb_sali).toString();
        
        state.session.speedPLabel = state.activity.getString(R.string.pub_sudup).toString();
        state.session.speedPx10Label = state.activity.getString(R.string.pub_sudup1).toString();
        state.session.speedILabel = state.activity.getString(R.string.pub_sudui).toString();
        state.session.speedIx10Label = state.activity.getString(R.string.pub_sudui1).toString();
        state.session.meterSuffix = state.activity.getString(R.string.pub_meter).toString();
        state.session.upDownFormat = state.activity.getString(R.string.pub_ud).toString();
        state.session.leftRightFormat = state.activity.getString(R.string.pub_lr).toString();
        state.session.frontBackFormat = state.activity.getString(R.string.pub_hb).toString();
        state.session.lockRadiusFormat = state.activity.getString(R.string.pub_lockedr).toString();
        state.session.courseLabel = state.activity.getString(R.string.pub_course1).toString();
        state.session.courseFormat = state.activity.getString(R.string.pub_course2).toString();
        state.session.voltageFormat = state.activity.getString(R.string.pub_feikongv).toString();
        // The composite labels join two resource strings with a single space.
        state.session.leftUpFormat = state.activity.getString(R.string.pub_zitail).toString()+" "+ state.activity.getString(R.string.pub_zitaiu).toString(); 
        state.session.leftDownFormat = state.activity.getString(R.string.pub_zitail).toString()+" "+ state.activity.getString(R.string.pub_zitaid).toString();
        state.session.rightUpFormat = state.activity.getString(R.string.pub_zitair).toString()+" "+ state.activity.getString(R.string.pub_zitaiu).toString();
        state.session.rightDownFormat = state.activity.getString(R.string.pub_zitair).toString()+" "+ state.activity.getString(R.string.pub_zitaid).toString();
        state.session.modeTextZero = state.activity.getString(R.string.pub_state0).toString();
        state.session.modeTextOne = state.activity.getString(R.string.pub_state1).toString();
        state.session.modeTextTwo = state.activity.getString(R.string.pub_state2).toString();
        state.session.modeTextThree = state.activity.getString(R.string.pub_state3).toString();
        state.session.modeTextFour = state.activity.getString(R.string.pub_state4).toString();
        state.session.modeTextFive = state.activity.getString(R.string.pub_state5).toString();
        state.session.modeTextSix = state.activity.getString(R.string.pub_state6).toString();
        state.session.modeTextSeven = state.activity.getString(R.string.pub_state7).toString();
        state.session.modeTextEight = state.activity.getString(R.string.pub_state8).toString();
        state.session.modeTextNine = state.activity.getString(R.string.pub_state9).toString();
        state.session.modeTextTen = state.activity.getString(R.string.pub_state10).toString();
        state.session.modeTextEleven = state.activity.getString(R.string.pub_state11).toString();
        state.session.modeTextFifteen = state.activity.getString(R.string.pub_state15).toString();
        state.session.quitSetupText = state.activity.getString(R.string.pub_disableset).toString();
        state.session.enterSetupText = state.activity.getString(R.string.pub_enableset).toString();
        state.session.centredText = state.activity.getString(R.string.pub_mid).toString();
        state.session.rightFormat = state.activity.getString(R.string.pub_right).toString();
        state.session.leftFormat = state.activity.getString(R.string.pub_left).toString();
        state.session.pullFormat = state.activity.getString(R.string.pub_pull).toString();
        state.session.pushFormat = state.activity.getString(R.string.pub_push).toString();
        state.session.sticksMismatchText = state.activity.getString(R.string.pub_rrudder1a).toString();
        state.session.throttleLowText = state.activity.getString(R.string.pub_rrudder1b).toString();
        state.session.alignedText = state.activity.getString(R.string.pub_rrudder1c).toString();
        state.session.lowFormat = state.activity.getString(R.string.pub_rrudder1d).toString();
        state.session.highFormat = state.activity.getString(R.string.pub_rrudder1e).toString();
        state.session.oneMinuteToast = state.activity.getString(R.string.pub_1dataok).toString();
        state.session.rollDoneText = state.activity.getString(R.string.pub_sroll).toString();
        state.session.pitchDoneText = state.activity.getString(R.string.pub_spitch).toString();
        
        state.session.compassTurnLevelText = state.activity.getString(R.string.pub_mh).toString();
        state.session.compassTurnNoseDownText = state.activity.getString(R.string.pub_mv).toString();
        state.session.compassReadyText = state.activity.getString(R.string.pub_ms).toString();
        
        state.session.relayNotFoundText = state.activity.getString(R.string.pub_3g1).toString();
        state.session.relayRefusedText = state.activity.getString(R.string.pub_3g2).toString();
        state.session.relayBusyText = state.activity.getString(R.string.pub_3g3).toString();
        
        state.session.setupOnText = state.activity.getString(R.string.pub_setten).toString();
        state.session.setupOffText = state.activity.getString(R.string.pub_settex).toString();
        
        state.session.droneConnectedText = state.activity.getString(R.string.pub_xiangdaos10).toString();
        state.session.modeSwitchCheckedText = state.activity.getString(R.string.pub_xiangdaos12).toString();
        state.session.attitudeCheckedText = state.activity.getString(R.string.pub_xiangdaos15).toString();
        state.session.voltageLowText = state.activity.getString(R.string.dlghint_vlow).toString();
        
        state.session.builtInGpsText = state.activity.getString(R.string.pub_hintwai_gpsben).toString();
        state.session.externalGpsText = state.activity.getString(R.string.pub_hintwai_gpswai).toString();
        state.session.builtInCompassText = state.activity.getString(R.string.pub_hintwai_magben).toString();
        state.session.externalCompassText = state.activity.getString(R.string.pub_hintwai_magwai).toString();
        state.session.builtInImuText = state.activity.getString(R.string.pub_hintwai_imuben).toString();
        state.session.externalImuText = state.activity.getString(R.string.pub_hintwai_imuwai).toString();
        
        state.session.gpsOkText = state.activity.getString(R.string.pub_hintwai_gpserrorno).toString();
        state.session.builtInGpsFaultText = state.activity.getString(R.string.pub_hintwai_gpserrorben).toString();
        state.session.externalGpsFaultText = state.activity.getString(R.string.pub_hintwai_gpserrorwai).toString();
        state.session.compassOkText = state.activity.getString(R.string.pub_hintwai_magerrorno).toString();
        state.session.builtInCompassFaultText = state.activity.getString(R.string.pub_hintwai_magerrorben).toString();
        state.session.externalCompassFaultText = state.activity.getString(R.string.pub_hintwai_magerrorwai).toString();
        state.session.imuOkText = state.activity.getString(R.string.pub_hintwai_imuerrorno).toString();
        state.session.builtInImuFaultText = state.activity.getString(R.string.pub_hintwai_imuerrorben).toString();
        state.session.externalImuFaultText = state.activity.getString(R.string.pub_hintwai_imuerrorwai).toString();
        
        // altFormat formats the spoken altitude in tick. pathLenFormat holds the same resource
        // that tick looks up again for the route length.
        state.altFormat = state.activity.getString(R.string.dlghint_alt).toString();
        state.pathLenFormat = state.activity.getString(R.string.dlghint_pathlen).toString();

    	// lastMessage starts as the same text as the warning toast.
    	state.lastMessage = state.activity.getString(R.string.toast_commhint).toString();
        
        
        // Tile storage prefers a real SD card, then the fallback storage directory. When neither
        // is present, tiles have no folder.
        String tileLayerRootDir = "";
        // mapSettings.hasSdCard is true only for a real SD card. The fallback storage directory is used for
        // tiles, but the flag stays false.
        state.mapSettings.hasSdCard = false;
        if (SdCardStats.hasSdCard()) {
        	tileLayerRootDir = SdCardStats.getSdCardDir();
        	state.mapSettings.hasSdCard = true;
        }else if(SdCardStats.hasFallbackStorage()){
        	tileLayerRootDir = SdCardStats.getFallbackStorageDir();
        }
        
        state.mapSettings.cacheDir = "";
        // The tile downloader thread starts only when a storage directory was found. Otherwise
        // tileQueueDownloader is never created.
        if(tileLayerRootDir != ""){
        	// Language and country form a tag such as "de-DE". A missing country gives a tag such
        	// as "en-".
        	Locale aLocale = Locale.getDefault();
        	String lang = aLocale.getLanguage();
        	String country = aLocale.getCountry();
        	String langCode = String.format("%s-%s", lang, country);
        	// Only "zh-CN" chooses the first URL pattern and its own cache folder. Every other tag
        	// shares the "foreign" folder and passes the tag as the hl parameter.
        	if(langCode.equals("zh-CN")){
        		state.mapSettings.urlPattern = "http://mt2.google.cn/vt/lyrs=y&hl=zh-CN&gl=us&x=%d&y=%d&z=%d";
        		state.mapSettings.cacheDir = tileLayerRootDir + "/Zero/tiles/zh-CN/";
        	}else{
        		state.mapSettings.urlPattern = "http://mts0.googleapis.com/vt?lyrs=y&x=%d&y=%d&z=%d&hl="+langCode;
        		state.mapSettings.cacheDir = tileLayerRootDir + "/Zero/tiles/foreign/";
        	}
            
        	// The downloader gets mapSettings after urlPattern and cacheDir are set. It runs on
        	// its own thread, and the thread handle is not kept.
        	state.tileQueueDownloader = new TileQueueDownloader(state.mapSettings);
            Thread tileQueueThread;
            tileQueueThread = new Thread(state.tileQueueDownloader);
            tileQueueThread.start();
        }
    	
        // Hides the RC on and off buttons when startState is 200. The same value hides the first
        // two menu items.
        if(state.startState == 200){
        	state.rcOnButton.setVisibility(View.GONE);
        	state.rcOffButton.setVisibility(View.GONE);
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A SCREEN_DIM wake lock keeps the screen on, possibly dimmed, while held. Acquired with
		// no timeout, it is held until onDestroy.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"aa");
		wakeLock.acquire();
        
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		tiltListener = new TiltSensorListener(this);
		// The accelerometer is registered at normal delay and stays registered until onDestroy.
		sensorManager.registerListener(tiltListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		
		boolean gpsAvailable = Settings.Secure.isLocationProviderEnabled(
				getContentResolver(), 
				LocationManager.GPS_PROVIDER);
		// When GPS is off, a broadcast is sent to the settings app's widget provider. A cancelled
		// intent only prints a stack trace, and tick keeps checking the setting every 100 calls.
		if(!gpsAvailable){
			Intent intent = new Intent();
		    intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
		    intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		    intent.setData(Uri.parse("custom:3"));
		    try {
		      PendingIntent.getBroadcast(this, 0, intent, 0).send();
		    } catch (PendingIntent.CanceledException e) {
		      e.printStackTrace();
		    }
		}
		// Applies the button highlight and speech flag for tab 0 at start.
		selectTab(currentTab);
		
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
        // Only ROTATION_0 counts as 0. ROTATION_90, 180 and 270 all give 1.
        int rotation = display.getRotation();
        if(rotation == Surface.ROTATION_0)screenRotation = 0;
        else screenRotation = 1;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}
	
	//菜单改变
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem openItem = menu.getItem(0);
		if(state.openFlag == 0){
			openItem.setIcon(R.drawable.off);
			openItem.setTitle(R.string.menu_itemopen);
		}else{
			openItem.setIcon(R.drawable.on);
			openItem.setTitle(R.string.menu_itemclose);
		}
		if(state.startState == 200){
			openItem.setVisible(false);
		}
		MenuItem attitudeItem = menu.getItem(1);
		if(state.lineView.attitudeMode == 0){
			attitudeItem.setIcon(R.drawable.off);
			attitudeItem.setTitle(R.string.menu_itemopenzitai);
		}else{
			attitudeItem.setIcon(R.drawable.on);
			attitudeItem.setTitle(R.string.menu_itemclosezitai);
		}
		if(state.startState == 200){
			attitudeItem.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	//菜单选择事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.open:
			// resetSelection runs first in both directions of the toggle.
			state.resetSelection();
			if(state.openFlag == 0){
				// openFlag goes from 0 to 1 here, and any nonzero value goes back to 0 in the else
				// branch.
				state.openFlag++;
				state.stopMotorsButton.setVisibility(View.VISIBLE);
			}else{
				state.openFlag = 0;
				state.stopMotorsButton.setVisibility(View.GONE);
			}
			// displayStep restarts at 0 on each toggle, and the redraw shows it at once.
			state.lineView.displayStep = 0;
			state.lineView.invalidate();
			handled = true;
			break;
		case R.id.operation:
			// Entering attitude mode forces openFlag to 1 and shows both quit buttons. Leaving
			// goes through resetSelection.
			if(state.lineView.attitudeMode == 0){
				// Entering attitude mode also turns on openFlag, so the quit and stop buttons
				// appear together.
				state.lineView.attitudeMode = 1;
				state.openFlag = 1;
				state.stopMotorsButton.setVisibility(View.VISIBLE);
				state.quitAttitudeButton1.setVisibility(View.VISIBLE);
	        	state.quitAttitudeButton2.setVisibility(View.VISIBLE);
			}else{
				state.resetSelection();
			}
			handled = true;
			break;
		case R.id.set:
		{
			String title = getString(R.string.dlg_t_netinfo).toString();
			// Setting speechBlocked to 1 stops tick's speech and toast while the dialog is open.
			// selectTab clears it again.
			state.speechBlocked = 1;
			AlertDialog.Builder builder = new AlertDialog.Builder(state.activity);
			LayoutInflater inflater = LayoutInflater.from(state.activity);
			final View netInfoView = inflater.inflate(R.layout.netinfo, null);
			
			EditText user = (EditText) netInfoView.findViewById(R.id.EditTextUserName);
			EditText pass = (EditText) netInfoView.findViewById(R.id.EditTextPassword);
			EditText apno = (EditText) netInfoView.findViewById(R.id.EditTextApNo);
			EditText p2pDomain = (EditText) netInfoView.findViewById(R.id.EditTextDomain);
			EditText apIp = (EditText) netInfoView.findViewById(R.id.EditTextAPIP);
			CheckBox checkBox3G = (CheckBox) netInfoView.findViewById(R.id.CheckBox3G);
			
			Spinner altSpinner = (Spinner) netInfoView.findViewById(R.id.spinnerAlt);
	    	ArrayAdapter<CharSequence> altAdapter = ArrayAdapter.createFromResource(
	    			state.activity, R.array.altplay, android.R.layout.simple_spinner_item);
	    	altAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	altSpinner.setAdapter(altAdapter);
	    	altSpinner.setOnItemSelectedListener(new AltSelectListener(state));
	    	// The spinner starts at the current altitude speech interval, so its index and TTSALT
	    	// share one numbering.
	    	altSpinner.setSelection(state.altitudeSpeechInterval);
	    	
	    	Spinner handSpinner = (Spinner) netInfoView.findViewById(R.id.spinnerHand);
	    	ArrayAdapter<CharSequence> handAdapter = ArrayAdapter.createFromResource(
	    			state.activity, R.array.handtype, android.R.layout.simple_spinner_item);
	    	handAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	handSpinner.setAdapter(handAdapter);
	    	handSpinner.setOnItemSelectedListener(new HandSelectListener(state));
	    	
			SharedPreferences pref = state.activity.getSharedPreferences("netinfo",
					Activity.MODE_PRIVATE);
			// Hand mode is read again from the preferences and pushed into state and gameView
			// before the dialog shows, and both views are redrawn.
			int savedHandMode = pref.getInt("HANDMODE", 0);
			state.handMode = savedHandMode;
	    	handSpinner.setSelection(savedHandMode);
	    	state.gameView.handMode = savedHandMode;
	    	state.gameView.invalidate();
	    	state.lineView.invalidate();
	    	
	    	Button defaultButton = (Button) netInfoView.findViewById(R.id.ButtonMoRen);
	    	defaultButton.setOnClickListener(
					new DefaultButtonListener(state, user, pass, apno, p2pDomain, apIp, checkBox3G, altSpinner));

			// The dialog fields are filled from the live session values rather than from the
			// preferences, so they show what the session currently uses.
			String userText = state.session.userName;
			user.setText(userText.subSequence(0, userText.length()));
			String passwordText = state.session.password;
			pass.setText(passwordText.subSequence(0, passwordText.length()));
			String apNoText = state.session.apNumber;
			apno.setText(apNoText.subSequence(0, apNoText.length()));
			String domainText = state.session.p2pDomain;
			p2pDomain.setText(domainText.subSequence(0, domainText.length()));
			String apIpText = state.session.apIp;
			apIp.setText(apIpText.subSequence(0, apIpText.length()));
			if(state.session.connectionMode == 1)
				checkBox3G.setChecked(true);
			else
				checkBox3G.setChecked(false);
			
			builder.setTitle(title);
			builder.setView(netInfoView);
			// The positive button gets the same field views, so it saves whatever the user typed
			// when OK is pressed.
			builder.setPositiveButton(state.activity.getString(R.string.dlghint_ok).toString(),
					new SaveNetInfoListener(state, user, pass, apno, p2pDomain, apIp, checkBox3G));
			builder.setNegativeButton(state.activity.getString(R.string.dlghint_cancel).toString(),
					new DialogDismissListener(state));
			AlertDialog dialog = builder.create();
	    	dialog.show();
			handled = true;
			break;
		}
		case R.id.quit:
			// The worker is closed before ExitThread starts, so the link is shut on this thread
			// first.
			state.session.bluetooth.worker.close();
		    new ExitThread(this).start();
			handled = true;
			break;
		}
		return handled;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The back key is consumed and does nothing, so back never closes this activity. Other
		// keys go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		// What onCreate and tick() took is given back, so a recreated activity does not keep it.
		super.onDestroy();
		// The lock is released only if it is still held.
		if (wakeLock.isHeld())
			wakeLock.release();
		sensorManager.unregisterListener(tiltListener);
		// locationManager is null when GPS was never set up, so there is nothing to remove.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.removeGpsStatusListener(gpsListener);
		}
	}

	/**
	 * Each update replaces state.location. tick reads it for follow positions.
	 */
	public void onLocationChanged(Location location) {
		state.location = location;	
	}
	/**
	 * The remaining callbacks are required by LocationListener and do nothing.
	 */
	public void onProviderEnabled(String provider) {	
	}
	public void onProviderDisabled(String provider) {
	}
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
