/*
 * Turns clicks on the main control screen's buttons into actions, choosing the action by the
 * clicked view's id. Some buttons send one command byte at once through panel.session. Others
 * store a code in panel.pendingCode and open panel.createConfirmDialog, so the code is already set
 * while the user is asked. The rest inflate a layout into a dialog, give its widgets their own
 * listener objects, and put those widgets on panel or panel.mainScreen fields where other
 * listeners can reach them. The sendP case packs the parameter form into a 20-byte block for
 * session.sendParameters, and all shared state is held in the MapPanel.
 */
package org.AlviTor;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.NumberFormat;

import org.RenraRex.GameGanView;

/**
 * One instance can serve many buttons, and the switch in onClick is its only dispatch, so a button
 * wired to it whose id has no case does nothing.
 */
final class MainControlClickListener implements View.OnClickListener {
    /**
     * Carries every piece of state this listener reads or changes: activity, session, dialog
     * flags, pending codes and the form widgets. It is set once in the constructor and never
     * replaced.
     */
    final MapPanel panel;

    MainControlClickListener(MapPanel panel) {
        this.panel = panel;
    }

    /**
     * Runs as a view click callback on the UI thread. Every case ends in a break, including inside
     * the try blocks, so exactly one branch runs per click.
     */
    @Override
    public final void onClick(View v) {
        // The cast assumes this listener is attached only to Button views. A click from any other
        // view type throws ClassCastException before the switch is reached.
        Button button = (Button) v;
        switch (button.getId()) {
        // Both of these buttons only clear the map selection and send nothing to the session.
        case R.id.buttonquitzitai1:
            panel.resetSelection();
            break;
        case R.id.buttonquitzitai2:
            panel.resetSelection();
            break;
        case R.id.buttonguanbidianji:
            // The code is stored before the dialog is shown, so it is in place by the time the
            // user can answer. Because pendingCode is one field, a later confirm request
            // overwrites it, and only the most recent code is held.
            panel.pendingCode = 124;
            panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_closedianji).toString()).show();
            break;
        case R.id.buttonselectgps:
            // Each of these three sends a single command byte straight away, with no confirm step
            // in between.
            panel.session.sendCommand((byte) 0xdc);
            break;
        case R.id.buttonselectmag:
            panel.session.sendCommand((byte) 0xdd);
            break;
        case R.id.buttonselectimu:
            panel.session.sendCommand((byte) 0xde);
            break;
        // Builds the map-locate dialog from the locatemap layout. Its three radio groups are set
        // up to start with one shared default choice.
        case R.id.plane: {
            // pendingAction is reset before the dialog opens, so no earlier pick mode carries into the
            // locate dialog.
            panel.pendingAction = 0;
            String title = panel.activity.getString(R.string.dlghint_locatemap).toString();
            // dialogOpen is set to 1 here and in the flyto, gimbal, tool and compass dialogs.
            // Nothing in this method sets it back to 0.
            panel.dialogOpen = 1;
            AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
            LayoutInflater inflater = LayoutInflater.from(panel.activity);
            View view = inflater.inflate(R.layout.locatemap, null);

            RadioButton radioButton00 = (RadioButton)view.findViewById(R.id.RadioButton00);
            view.findViewById(R.id.RadioButton01);
            RadioButton radioButton02 = (RadioButton)view.findViewById(R.id.RadioButton02);
            RadioButton radioButton04 = (RadioButton)view.findViewById(R.id.RadioButton04);
            view.findViewById(R.id.RadioButton05);

            RadioGroup radioGroup00 = (RadioGroup)view.findViewById(R.id.RadioGroup00);
            RadioGroup radioGroup01 = (RadioGroup)view.findViewById(R.id.RadioGroup01);
            RadioGroup radioGroup02 = (RadioGroup)view.findViewById(R.id.RadioGroup02);

            // Clearing all three groups first ensures no button in any group keeps a checked state
            // from the layout, so the dialog starts with radioButton00 as the only checked button.
            radioGroup00.clearCheck();
            radioGroup01.clearCheck();
            radioGroup02.clearCheck();
            radioButton00.setChecked(true);
            // One listener object is shared by all three groups. It is built and attached after
            // the default check, so setting radioButton00 does not reach it.
            RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new LocateMapCheckListener(
                panel, radioGroup00, radioGroup01, radioGroup02, radioButton00, radioButton02, radioButton04);


            radioGroup00.setOnCheckedChangeListener(onCheckedChangeListener);
            radioGroup01.setOnCheckedChangeListener(onCheckedChangeListener);
            radioGroup02.setOnCheckedChangeListener(onCheckedChangeListener);
            builder.setTitle(title);
            builder.setView(view);
            // OK goes to LocateMapOkListener, and Cancel goes to ResetModeClickListener, the same
            // cancel handler the flyto dialog uses.
            builder.setPositiveButton(panel.activity.getString(R.string.dlghint_ok).toString(), new LocateMapOkListener(panel));
            builder.setNegativeButton(panel.activity.getString(R.string.dlghint_cancel).toString(), new ResetModeClickListener(panel));

            AlertDialog dialog = builder.create();
            dialog.show();
            break;
        }
        // Builds the fly-to dialog from the skywaylock layout, with two radio groups that start
        // with radioButton00 checked.
        case R.id.flyto: {

            String title = panel.activity.getString(R.string.mainsubc_flyto).toString();
            panel.dialogOpen = 1;
            AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
            LayoutInflater inflater = LayoutInflater.from(panel.activity);
            View view = inflater.inflate(R.layout.skywaylock, null);

            RadioButton radioButton00 = (RadioButton)view.findViewById(R.id.RadioButton00);
            view.findViewById(R.id.RadioButton01);
            view.findViewById(R.id.RadioButton02);

            RadioGroup radioGroup00 = (RadioGroup)view.findViewById(R.id.RadioGroup00);
            RadioGroup radioGroup01 = (RadioGroup)view.findViewById(R.id.RadioGroup01);

            radioGroup00.clearCheck();
            radioGroup01.clearCheck();
            radioButton00.setChecked(true);
            // Here pendingAction is cleared after the default check but still before the listener
            // is attached. The listener sees neither step.
            panel.pendingAction = 0;
            // The shared listener gets both groups and only the default button, radioButton00.
            RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RouteModeCheckListener(
                panel, radioGroup00, radioGroup01, radioButton00);

            radioGroup00.setOnCheckedChangeListener(onCheckedChangeListener);
            radioGroup01.setOnCheckedChangeListener(onCheckedChangeListener);

            builder.setTitle(title);
            builder.setView(view);

            // OK is handled by FlyToOkListener, and Cancel shares ResetModeClickListener with the
            // locate dialog.
            builder.setPositiveButton(panel.activity.getString(R.string.dlghint_ok).toString(), new FlyToOkListener(panel));
            builder.setNegativeButton(panel.activity.getString(R.string.dlghint_cancel).toString(), new ResetModeClickListener(panel));

            AlertDialog dialog = builder.create();
            dialog.show();

            break;
        }


        // Builds the gimbal-lock control dialog from the skywaycontrol layout, holding its own
        // land, start, route, heading and target buttons.
        case R.id.yuntaisuoding: {//云台锁定
            String title = panel.activity.getString(R.string.mainsubc_yuntaisuoding).toString();
            panel.dialogOpen = 1;
            AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
            LayoutInflater inflater = LayoutInflater.from(panel.activity);
            View view = inflater.inflate(R.layout.skywaycontrol, null);

            // degreeEdit and degreeEditAlt stay local and go only to the two listeners below. The
            // second pair is stored on panel fields, so code outside this case reads those two
            // through panel.
            final EditText degreeEdit = (EditText) view.findViewById(R.id.targetedit);
            final EditText degreeEditAlt = (EditText) view.findViewById(R.id.targeteditAlt);
            final Button landButton = (Button) view.findViewById(R.id.buttontHhJl);
            panel.dialogTargetEdit1 = (EditText) view.findViewById(R.id.targetedit1);
            panel.dialogTargetAltEdit1 = (EditText) view.findViewById(R.id.targeteditAlt1);
		
		 
            // Each button in this dialog is given its own listener object rather than this one,
            // even where its id matches a case in this switch, such as buttontHhJl, target or
            // kaiqihangxian.
            landButton.setOnClickListener(new LandClickListener(panel));
            ((Button) view.findViewById(R.id.buttontAutoStatrt)).setOnClickListener(new AutoStartClickListener(panel));

            ((Button)view.findViewById(R.id.kaiqihangxian)).setOnClickListener(new OpenRouteClickListener(panel));
            ((Button)view.findViewById(R.id.guanbihangxian)).setOnClickListener(new CloseRouteClickListener(panel));
		  ((Button)view.findViewById(R.id.buttonHangxiangSuoDing)).setOnClickListener(new HeadLockClickListener(panel));
		  ((Button)view.findViewById(R.id.buttonHangxiangSuoDingQuit)).setOnClickListener(new HeadFreeClickListener(panel));
		  ((Button)view.findViewById(R.id.target)).setOnClickListener(new SendByteValueClickListener(panel, degreeEdit));
		  ((Button)view.findViewById(R.id.targetAlt)).setOnClickListener(new AltitudeChangeClickListener(panel, degreeEditAlt));

      
            builder.setTitle(title);
            builder.setView(view);
		 
            // OK and Cancel use dedicated gimbal-lock listeners, unlike the locate and fly-to
            // dialogs, which share ResetModeClickListener for Cancel.
            builder.setPositiveButton(panel.activity.getString(R.string.dlghint_ok).toString(), new GimbalLockOkListener(panel));
            builder.setNegativeButton(panel.activity.getString(R.string.dlghint_cancel).toString(), new GimbalLockCancelListener(panel));
            // gimbalLockDialogOpen is set before the dialog is created and shown, so it is already 1 by the
            // time any of the dialog's buttons can be pressed.
            panel.gimbalLockDialogOpen = 1;

            AlertDialog dialog = builder.create();

            dialog.show();
            break;
        }
        // Builds the map-tool dialog from the maptool layout, with seven radio groups and one
        // listener shared by all of them.
        case R.id.tool: {
            // As in the locate dialog, pendingAction is cleared before the dialog opens, so an
            // earlier pick mode does not carry over.
            panel.pendingAction = 0;
            String title = panel.activity.getString(R.string.dlghint_maptool).toString();
            panel.dialogOpen = 1;

            AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);

            LayoutInflater inflater = LayoutInflater.from(panel.activity);
            View view = inflater.inflate(R.layout.maptool, null);
            RadioButton radioButton00 = (RadioButton)view.findViewById(R.id.RadioButton00);
            view.findViewById(R.id.RadioButton01);
            RadioButton radioButton02 = (RadioButton)view.findViewById(R.id.RadioButton02);
            view.findViewById(R.id.RadioButton03);
            RadioButton radioButton04 = (RadioButton)view.findViewById(R.id.RadioButton04);
            view.findViewById(R.id.RadioButton05);
            RadioButton radioButton06 = (RadioButton)view.findViewById(R.id.RadioButton06);
            view.findViewById(R.id.RadioButton07);
            RadioButton radioButton08 = (RadioButton)view.findViewById(R.id.RadioButton08);
            view.findViewById(R.id.RadioButton09);
            RadioButton radioButton20 = (RadioButton)view.findViewById(R.id.RadioButton20);
            view.findViewById(R.id.RadioButton21);
            RadioButton radioButton18 = (RadioButton)view.findViewById(R.id.RadioButton18);

            RadioGroup radioGroup00 = (RadioGroup)view.findViewById(R.id.RadioGroup00);
            RadioGroup radioGroup01 = (RadioGroup)view.findViewById(R.id.RadioGroup01);
            RadioGroup radioGroup02 = (RadioGroup)view.findViewById(R.id.RadioGroup02);
            RadioGroup radioGroup03 = (RadioGroup)view.findViewById(R.id.RadioGroup03);
            RadioGroup radioGroup04 = (RadioGroup)view.findViewById(R.id.RadioGroup04);
            RadioGroup radioGroup05 = (RadioGroup)view.findViewById(R.id.RadioGroup05);
            RadioGroup radioGroup20 = (RadioGroup)view.findViewById(R.id.RadioGroup20);

            radioGroup00.clearCheck();
            radioGroup01.clearCheck();
            radioGroup02.clearCheck();
            radioGroup03.clearCheck();
            radioGroup04.clearCheck();
            radioGroup05.clearCheck();
            radioGroup20.clearCheck();
            // Seven groups behave as one choice: all are cleared, only radioButton00 is checked,
            // and that happens before the shared listener is attached.
            radioButton00.setChecked(true);

            // The listener gets all seven groups and seven of the buttons. It is built only after
            // the default check is in place.
            RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new ModeGroupCheckListener(
                panel, radioGroup00, radioGroup01, radioGroup02, radioGroup03, radioGroup04, radioGroup05, radioGroup20,
                radioButton00, radioButton02, radioButton04, radioButton06, radioButton08, radioButton20, radioButton18);

            // The same listener instance is attached to every group. Attaching RadioGroup20 before
            // RadioGroup05 has no effect, since no check changes happen between these calls.
            radioGroup00.setOnCheckedChangeListener(onCheckedChangeListener);
            radioGroup01.setOnCheckedChangeListener(onCheckedChangeListener);
            radioGroup02.setOnCheckedChangeListener(onCheckedChangeListener);
            radioGroup03.setOnCheckedChangeListener(onCheckedChangeListener);
            radioGroup04.setOnCheckedChangeListener(onCheckedChangeListener);
            radioGroup20.setOnCheckedChangeListener(onCheckedChangeListener);
            radioGroup05.setOnCheckedChangeListener(onCheckedChangeListener);
            builder.setTitle(title);
            builder.setView(view);
            builder.setPositiveButton(panel.activity.getString(R.string.dlghint_ok).toString(), new ModeDialogOkListener(panel));
            // Cancel here goes to DialogDismissListener, not ResetModeClickListener as in the
            // locate and fly-to dialogs.
            builder.setNegativeButton(panel.activity.getString(R.string.dlghint_cancel).toString(), new DialogDismissListener(panel));

            AlertDialog dialog = builder.create();


            dialog.show();
            break;
        }
        case R.id.buttontShouDongPaiZhao://手动拍照
            // invalidate only marks the map view for a later redraw and does not wait for it, so
            // the 0x94 command is sent right after, in the same click.
            panel.mapView.invalidate();
            panel.session.sendCommand((byte) 0x94);
            break;
        case R.id.nuetral:
            // These buttons follow the same confirm pattern. Each uses a distinct pendingCode
            // value (102, 117 and so on), and createConfirmDialog receives only the message text,
            // so that value is all that tells the buttons apart once the shared dialog is open.
            panel.pendingCode = 102;
            panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_buhuozhongwei).toString()).show();
            break;
        case R.id.buttontThrottle:
            panel.pendingCode = 117;
            panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_channel).toString()).show();
            break;

        // Builds the compass calibration dialog from the ciluopan layout: four choices in one
        // radio group, with the later two unlocked by calibrationStep.
        case R.id.shuiping: {
            String title = panel.activity.getString(R.string.dlghint_cijiaozhun).toString();
            panel.dialogOpen = 1;
            AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
            LayoutInflater inflater = LayoutInflater.from(panel.activity);
            View view = inflater.inflate(R.layout.ciluopan, null);
            RadioButton radioButton00 = (RadioButton)view.findViewById(R.id.RadioButton00);
            RadioButton radioButton01 = (RadioButton)view.findViewById(R.id.RadioButton01);
            RadioButton radioButton02 = (RadioButton)view.findViewById(R.id.RadioButton02);
            RadioButton radioButton03 = (RadioButton)view.findViewById(R.id.RadioButton03);

            RadioGroup radioGroup00 = (RadioGroup)view.findViewById(R.id.RadioGroup00);
            // The later two calibration choices start disabled. They are re-enabled only when
            // calibration has got far enough: radioButton02 needs calibrationStep of at least 1, and
            // radioButton03 needs at least 2.
            radioButton02.setEnabled(false);
            radioButton03.setEnabled(false);
            radioButton00.setChecked(true);

            // calibrationCode restarts at 0 every time the dialog opens, matching the default
            // choice radioButton00.
            panel.calibrationCode = 0;
            if (panel.calibrationStep > 0) {
                radioButton02.setEnabled(true);
            }
            if (panel.calibrationStep > 1) {
                radioButton03.setEnabled(true);
            }

            builder.setTitle(title);
            builder.setView(view);
            // The listener is attached only after the default check and the reset of
            // calibrationCode, so opening the dialog does not trigger it. It gets all four
            // buttons, including the disabled ones.
            RadioGroup.OnCheckedChangeListener modeRadioListener = new CompassStepRadioListener(
                panel, radioButton00, radioButton01, radioButton02, radioButton03);
            radioGroup00.setOnCheckedChangeListener(modeRadioListener);
            builder.setPositiveButton(panel.activity.getString(R.string.dlghint_ok).toString(), new CompassCalibrationOkListener(panel));
            // Cancel goes to ResetFlagDialogListener, which is used by no other dialog in this
            // method.
            builder.setNegativeButton(panel.activity.getString(R.string.dlghint_cancel).toString(), new ResetFlagDialogListener(panel));

            AlertDialog dialog = builder.create();


            dialog.show();
            break;
        }
        case R.id.buttonData1min://1分钟数据

            // Pending codes are not all positive: this one is -55, and -109, -119 and 0 appear
            // further down. So a negative or zero pendingCode is a real action code here, not a
            // marker for none.
            panel.pendingCode = -55;
            panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_min1data).toString()).show();
            break;



        // Builds the full-screen installation wizard. Its widgets are published on mainScreen, and
        // each step button gets a listener bound to mainScreen.
        case R.id.buttonXiangDao: {//安装向导

		  
            // The RepeatCommandThread is started before any wizard view exists and is given this
            // listener. It runs alongside everything built below.
            new RepeatCommandThread(this).start();
            // installStep is 0 while the views are built and becomes 10 only after the dialog is
            // shown and its content set.
            panel.mainScreen.installStep = 0;

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(panel.mainScreen.panel.activity);
            LayoutInflater inflater = LayoutInflater.from(panel.mainScreen.panel.activity);
            View layout = inflater.inflate(R.layout.installation, null);
            // The wizard's text views, spinner and edit fields are stored on mainScreen fields so
            // the wizard listeners, which receive mainScreen, can read and update them.
            panel.mainScreen.connectedText = (TextView) layout.findViewById(R.id.TextViewXiangDao0);
            MainActivity mainScreen=panel.mainScreen;
            mainScreen.connectionStatusText = (TextView) layout.findViewById(R.id.TextViewXiangDao0A);
            mainScreen.textFlightMode1 = (TextView) layout.findViewById(R.id.TextViewXiangDao2FlightMode1);
            mainScreen.textFlightMode3 = (TextView) layout.findViewById(R.id.TextViewXiangDao3FlightMode1);
            mainScreen.textThrottle = (TextView) layout.findViewById(R.id.TextViewXiangDao3Throttle1);
            mainScreen.planeTypeSpinner = (Spinner) layout.findViewById(R.id.spinnerPalneType);
            mainScreen.cellEdit = (EditText) layout.findViewById(R.id.EditTextCellXiangDao);
            mainScreen.declinationEdit = (EditText) layout.findViewById(R.id.EditTextCiXiangDao);

            // Plane types come from the planetype array resource, and the spinner starts at
            // position 0.
            ArrayAdapter<CharSequence> planeTypeAdapter = ArrayAdapter.createFromResource(mainScreen.panel.activity,
                R.array.planetype, android.R.layout.simple_spinner_item);
            planeTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mainScreen.planeTypeSpinner.setAdapter(planeTypeAdapter);
            mainScreen.planeTypeSpinner.setSelection(0);
            mainScreen.wizardAttitudeText = (TextView) layout.findViewById(R.id.TextViewAI1);

            mainScreen.flipper = (ViewFlipper) layout.findViewById(R.id.flipper);
            mainScreen.gameGan = (GameGanView) layout.findViewById(R.id.GameGan);
            // This local panel shadows the field of the same name. From here to the end of the
            // case, panel means mainScreen.panel.
            MapPanel panel = mainScreen.panel;
            // The stick view copies the panel's current handMode once, when the wizard opens. A
            // later change on the panel does not reach it.
            mainScreen.gameGan.handMode = panel.handMode;
		  
            // The four stick-axis labels for the stick view come from string resources, read once
            // when the wizard opens.
            mainScreen.gameGan.rudderLabel = mainScreen.panel.activity.getString(R.string.mainsubb_srudder).toString();
            mainScreen.gameGan.elevatorLabel = mainScreen.panel.activity.getString(R.string.mainsubb_sele).toString();
            mainScreen.gameGan.throttleLabel = mainScreen.panel.activity.getString(R.string.mainsubb_sthr).toString();
            mainScreen.gameGan.aileronLabel = mainScreen.panel.activity.getString(R.string.mainsubb_sali).toString();

            ((Button) layout.findViewById(R.id.ChannelAligment)).setOnClickListener(new ChannelAlignmentListener(mainScreen));
            ((Button) layout.findViewById(R.id.Checked2)).setOnClickListener(new WizardModeCheckedListener(mainScreen));
            mainScreen.setupModeButton = (Button) layout.findViewById(R.id.Checked3);
            mainScreen.setupModeButton.setOnClickListener(new WizardSetupModeListener(mainScreen));
            ((Button) layout.findViewById(R.id.Get4XiangDao)).setOnClickListener(new WizardParamsReadListener(mainScreen));
            ((Button) layout.findViewById(R.id.Send4XiangDao)).setOnClickListener(new WizardParamsSendListener(mainScreen));
            ((Button) layout.findViewById(R.id.Checked5)).setOnClickListener(new WizardAttitudeCheckedListener(mainScreen));

            mainScreen.nextButton = (Button) layout.findViewById(R.id.NextXiangDao);
            mainScreen.skipButton = (Button) layout.findViewById(R.id.SkipXiangDao);
            mainScreen.returnButton = (Button) layout.findViewById(R.id.returnXiangDao);
            // Next and Skip start disabled, so the user cannot move past the first step until
            // something enables them again. Return stays enabled.
            mainScreen.nextButton.setEnabled(false);
            mainScreen.skipButton.setEnabled(false);
            mainScreen.nextButton.setOnClickListener(new WizardNextListener(mainScreen));
            mainScreen.skipButton.setOnClickListener(new WizardSkipListener(mainScreen));
            mainScreen.returnButton.setOnClickListener(new WizardReturnListener(mainScreen));

            dialogBuilder.setOnKeyListener(new SearchBackKeyListener(mainScreen));
            // The wizard cannot be dismissed with the back key or an outside touch. Key handling
            // is left to SearchBackKeyListener.
            dialogBuilder.setCancelable(false);
            // setView is given a second, separate inflation of the installation layout. After
            // show, setContentView(layout) replaces it, so the widgets wired above are the ones
            // that end up on screen.
            dialogBuilder.setView(LayoutInflater.from(mainScreen.panel.activity).inflate(R.layout.installation, null));

            android.app.AlertDialog dialog = dialogBuilder.create();
            dialog.show();
            // Window attributes are applied after show, when the window exists. The dialog is
            // placed at y = 64 and sized from the panel's screenWidth and screenHeight.
            android.view.Window window = dialog.getWindow();
            android.view.WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.x = 0;
            windowParams.y = 64;
            // The dialog is sized to the panel's screenWidth and screenHeight and drawn fully
            // opaque with alpha 1.
            windowParams.width = mainScreen.panel.screenWidth;
            windowParams.height = mainScreen.panel.screenHeight;
            windowParams.alpha = 1f;
            window.setAttributes(windowParams);
            dialog.setContentView(layout);
            mainScreen.installStep = 10;

            // The dialog is kept in mainScreen.installDialog, which gives code outside this method
            // a handle to the open wizard.
            panel.mainScreen.installDialog = dialog;
            panel.mainScreen.installDialog.show();

            break;
        }


        case R.id.buttontSetup://进入设置

            panel.session.sendCommand((byte) 0x78);
            break;


        case R.id.buttontQuitSetup://退出设置

            panel.session.sendCommand((byte) 0x79);
            break;


        case R.id.zerogyro://陀螺清零


            panel.pendingCode = 100;
            panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_tuoluoqingling).toString()).show();
            break;
        case R.id.buttontZhaoPianShuJu://照片数据下载
            // receivedPicCount is reset to 0 before the confirm dialog appears, so it is reset even if
            // the user then cancels.
            panel.session.receivedPicCount = 0;
            panel.pendingCode = -109;
            panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_downloadpicture).toString()).show();
            break;


        // Builds the full-screen custom parameter dialog. canshuOpen is set in place of
        // dialogOpen.
        case R.id.buttonZidingyicanshu: {//自定义参数
            panel.mainScreen.canshuOpen = 1;
            String title = panel.mainScreen.panel.activity.getString(R.string.canshu_dingyi).toString();
            AlertDialog.Builder builder = new AlertDialog.Builder(panel.mainScreen.panel.activity);
            LayoutInflater inflater = LayoutInflater.from(panel.mainScreen.panel.activity);
            View canshuView = inflater.inflate(R.layout.canshu, null);

            MainActivity mainScreen = panel.mainScreen;
            // Thirty-two edit fields, eight per group (throttle, yaw, pitch, roll), are published
            // on mainScreen for the return, get and send listeners below.
            mainScreen.throttleEdit1 = (EditText) canshuView.findViewById(R.id.EditTextTHRM1);
            mainScreen.throttleEdit2 = (EditText) canshuView.findViewById(R.id.EditTextTHRM2);
            mainScreen.throttleEdit3 = (EditText) canshuView.findViewById(R.id.EditTextTHRM3);
            mainScreen.throttleEdit4 = (EditText) canshuView.findViewById(R.id.EditTextTHRM4);
            mainScreen.throttleEdit5 = (EditText) canshuView.findViewById(R.id.EditTextTHRM5);
            mainScreen.throttleEdit6 = (EditText) canshuView.findViewById(R.id.EditTextTHRM6);
            mainScreen.throttleEdit7 = (EditText) canshuView.findViewById(R.id.EditTextTHRM7);
            mainScreen.throttleEdit8 = (EditText) canshuView.findViewById(R.id.EditTextTHRM8);
		  
            mainScreen.yawEdit1 = (EditText) canshuView.findViewById(R.id.EditTextHXM1);
            mainScreen.yawEdit2 = (EditText) canshuView.findViewById(R.id.EditTextHXM2);
            mainScreen.yawEdit3 = (EditText) canshuView.findViewById(R.id.EditTextHXM3);
            mainScreen.yawEdit4 = (EditText) canshuView.findViewById(R.id.EditTextHXM4);
            mainScreen.yawEdit5 = (EditText) canshuView.findViewById(R.id.EditTextHXM5);
            mainScreen.yawEdit6 = (EditText) canshuView.findViewById(R.id.EditTextHXM6);
            mainScreen.yawEdit7 = (EditText) canshuView.findViewById(R.id.EditTextHXM7);
            mainScreen.yawEdit8 = (EditText) canshuView.findViewById(R.id.EditTextHXM8);

            mainScreen.pitchEdit1 = (EditText) canshuView.findViewById(R.id.EditTextPITCHM1);
            mainScreen.pitchEdit2 = (EditText) canshuView.findViewById(R.id.EditTextPITCHM2);
            mainScreen.pitchEdit3 = (EditText) canshuView.findViewById(R.id.EditTextPITCHM3);
            mainScreen.pitchEdit4 = (EditText) canshuView.findViewById(R.id.EditTextPITCHM4);
            mainScreen.pitchEdit5 = (EditText) canshuView.findViewById(R.id.EditTextPITCHM5);
            mainScreen.pitchEdit6 = (EditText) canshuView.findViewById(R.id.EditTextPITCHM6);
            mainScreen.pitchEdit7 = (EditText) canshuView.findViewById(R.id.EditTextPITCHM7);
            mainScreen.pitchEdit8 = (EditText) canshuView.findViewById(R.id.EditTextPITCHM8);

            mainScreen.rollEdit1 = (EditText) canshuView.findViewById(R.id.EditTextROLLM1);
            mainScreen.rollEdit2 = (EditText) canshuView.findViewById(R.id.EditTextROLLM2);
            mainScreen.rollEdit3 = (EditText) canshuView.findViewById(R.id.EditTextROLLM3);
            mainScreen.rollEdit4 = (EditText) canshuView.findViewById(R.id.EditTextROLLM4);
            mainScreen.rollEdit5 = (EditText) canshuView.findViewById(R.id.EditTextROLLM5);
            mainScreen.rollEdit6 = (EditText) canshuView.findViewById(R.id.EditTextROLLM6);
            mainScreen.rollEdit7 = (EditText) canshuView.findViewById(R.id.EditTextROLLM7);
            mainScreen.rollEdit8 = (EditText) canshuView.findViewById(R.id.EditTextROLLM8);

            ((Button) canshuView.findViewById(R.id.returnCanshu)).setOnClickListener(new CanshuReturnListener(panel.mainScreen));
            ((Button) canshuView.findViewById(R.id.getCanshu)).setOnClickListener(new CanshuGetListener(panel.mainScreen));
            ((Button) canshuView.findViewById(R.id.sendCanshu)).setOnClickListener(new ParamSendClickListener( panel.mainScreen));

            builder.setOnKeyListener(new SearchBackKeyListener(panel.mainScreen));
            builder.setCancelable(false);
            // As in the wizard, this separate inflation is replaced after show by
            // setContentView(canshuView), so the fields stored above are the ones displayed.
            builder.setView(LayoutInflater.from(panel.mainScreen.panel.activity).inflate(R.layout.canshu, null));
            AlertDialog dialog = builder.create();
            dialog.show();
            android.view.Window window = dialog.getWindow();
            android.view.WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.x = 0;
            windowParams.y = 64;
            windowParams.width = panel.mainScreen.panel.screenWidth;
            windowParams.height = panel.mainScreen.panel.screenHeight;
            windowParams.alpha = 1f;
            window.setAttributes(windowParams);
            dialog.setContentView(canshuView);
            // The dialog is kept in mainScreen.canshuDialog, which gives other code a handle to
            // close or update it.
            panel.mainScreen.canshuDialog = dialog;
            break;
        }




        case R.id.buttontFollow: {//开启追踪 /关闭追踪


            // The same prompt string serves as the button label when tracking is turned off and,
            // with a question mark added, as the confirm question.
            String prompt = panel.activity.getString(R.string.dlghint_opentrack).toString();
            // Turning tracking off needs no confirmation: the flag is cleared and the label reset
            // at once. Turning it on only asks, with code 91. trackOpen is not set to true in this
            // method.
            if (panel.trackOpen) {
                panel.trackOpen = false;
                panel.followButton.setText(prompt);
            } else {
                panel.pendingCode = 91;
                panel.createConfirmDialog(prompt + "?").show();
            }
            break;
        }
        case R.id.buttonXiaoSiRoll:

            // Each of these two opens its own one-off dialog instead of using pendingCode. The OK
            // listener is given this listener, and a null Cancel listener just dismisses the
            // dialog.
            new AlertDialog.Builder(panel.activity)
                .setTitle(panel.activity.getString(R.string.dlghint_closeparachute))
                .setPositiveButton(panel.activity.getString(R.string.dlghint_ok), new CloseParachuteListener(this))
                .setNegativeButton(panel.activity.getString(R.string.dlghint_cancel), null).create().show();
            break;
        case R.id.buttonXiaoSiPitch:
           
            new AlertDialog.Builder(panel.activity)
                .setTitle(panel.activity.getString(R.string.dlghint_openparachute))
                .setPositiveButton(panel.activity.getString(R.string.dlghint_ok), new OpenParachuteListener(this))
                .setNegativeButton(panel.activity.getString(R.string.dlghint_cancel), null).create().show();
            break;
        case R.id.buttontdakaibaoxian://打开保险
            // Code -119 is one of the negative pending codes, confirmed the same way as the
            // positive ones.
            panel.pendingCode = -119;
            panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_openbaoxian).toString()).show();
            break;
        case R.id.zeroalt:
            panel.pendingCode= 101;
            panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_gaoduqingling).toString()).show();
            break;
        case R.id.getpara://获取参数
            // paramEdit is blanked to a single space before the request goes out, so its earlier
            // contents are gone by then.
            panel.paramEdit.setText(" ");
            panel.session.requestParameters();
            break;




        case R.id.buttontOpenr:
            // Opening sends 0x59 with no confirmation, while closing (buttontCloser) asks first
            // with code 90.
            panel.session.sendCommand((byte) 0x59);
            break;
        case R.id.buttontCloser:
            panel.pendingCode = 90;
            panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_closerc).toString()).show();
            break;
        case R.id.kaiqihangxian:
            // This case opens its own mode dialog through the static
            // MapPanel.createSkywayModeDialog and leaves pendingCode unchanged.
            MapPanel.createSkywayModeDialog(panel, panel.activity.getString(R.string.dlghint_openhangxian).toString()).show();
            break;
        case R.id.guanbihangxian:
            panel.pendingCode = 123;
            panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_closerhangxian).toString()).show();
            break;
        case R.id.buttontHhJl:
            panel.pendingCode = 87;
            panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_land).toString()).show();
            break;
        case R.id.buttontAutoStatrt:
            panel.pendingCode = 88;
            panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_autostart).toString()).show();
            break;
        case R.id.yuntaisuodingA:

            // Both gimbal target values sent here are zero.
            panel.session.sendGimbalTarget(0.0f, 0.0f);
            break;

        case R.id.buttonHangxiangSuoDing:
            // Heading lock and its release are sent directly as 0x95 and 0x96, with no confirm
            // step.
            panel.session.sendCommand((byte) 0x95);
            break;

        case R.id.buttonHangxiangSuoDingQuit:
            panel.session.sendCommand((byte) 0x96);
            break;

        // The try covers the whole case. The break inside it skips the catch, so the bad-number
        // message appears only when parsing fails.
        case R.id.target: try {
            String targetText = panel.targetEdit.getText().toString();
            // targetText must hold a decimal integer, or it is reported and nothing is sent. Only
            // the low 8 bits are sent: for example, 300 is sent as 44.
            panel.session.sendGoToPoint((byte) Integer.parseInt(targetText));

            break;
        } catch (NumberFormatException e) {
            panel.showMessage(panel.activity.getString(R.string.dlghint_badnumber));
            break;
        }
        case R.id.targetAlt:
            panel.pendingCode = 106;
            panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_genggaigaodu).toString()).show();
            break;
		  

        case R.id.buttontHuijia://回家
            panel.pendingCode = 86;
            panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_home).toString()).show();
            break;






        // Builds the function-limit dialog from the function layout. functionOpen is set in place
        // of dialogOpen.
        case R.id.buttonGongnengxianzhi: {//功能限制




            panel.mainScreen.functionOpen=1;
            MainActivity mainScreen = panel.mainScreen;
		 
            String title = mainScreen.panel.activity.getString(R.string.function_flimit).toString();
            AlertDialog.Builder secondaryBuilder = new AlertDialog.Builder(mainScreen.panel.activity);
            LayoutInflater funcInflater = LayoutInflater.from(mainScreen.panel.activity);
            View functionView = funcInflater.inflate(R.layout.function, null);

            mainScreen.function0Text = (TextView) functionView.findViewById(R.id.TextViewFunction0);
            // The value 8 is View.GONE, so the first function text is hidden and takes no space in
            // the layout.
            mainScreen.function0Text.setVisibility(8);
            mainScreen.function1Text = (TextView) functionView.findViewById(R.id.TextViewFunction1);
            mainScreen.function2Text = (TextView) functionView.findViewById(R.id.TextViewFunction2);
            mainScreen.function3Text = (TextView) functionView.findViewById(R.id.TextViewFunction3);
            mainScreen.function4Text = (TextView) functionView.findViewById(R.id.TextViewFunction4);
            mainScreen.function5Text = (TextView) functionView.findViewById(R.id.TextViewFunction5);
            mainScreen.function6Text = (TextView) functionView.findViewById(R.id.TextViewFunction6);
            mainScreen.function7Text = (TextView) functionView.findViewById(R.id.TextViewFunction7);
            mainScreen.function8Text = (TextView) functionView.findViewById(R.id.TextViewFunction8);
            mainScreen.function9Text = (TextView) functionView.findViewById(R.id.TextViewFunction9);
            mainScreen.function10Text = (TextView) functionView.findViewById(R.id.TextViewFunction10);
            ((Button) functionView.findViewById(R.id.getFunction)).setOnClickListener(new FunctionGetListener(mainScreen));

            secondaryBuilder.setTitle(title);
            secondaryBuilder.setView(functionView);

            FunctionOkListener functionOkListener = new FunctionOkListener(mainScreen);
            String textOk = mainScreen.panel.activity.getString(R.string.dlghint_ok).toString();
            secondaryBuilder.setPositiveButton(textOk, functionOkListener);


            FunctionCancelListener functionCancelListener = new FunctionCancelListener(mainScreen);
            String textCancel = mainScreen.panel.activity.getString(R.string.dlghint_cancel).toString();
            secondaryBuilder.setNegativeButton(textCancel, functionCancelListener);

            secondaryBuilder.setOnKeyListener(new SearchBackKeyListener(mainScreen));
            // As with the other full-screen dialogs, back-key handling goes to SearchBackKeyListener
            // instead of cancelling.
            secondaryBuilder.setCancelable(false);
            AlertDialog secondaryDialog = secondaryBuilder.create();
            secondaryDialog.show();
            break;
        }



        case R.id.sendP: try {//发送参数
            // The NumberFormat is created per click and used only for the two decimal fields,
            // magOffsetEdit and maxSpeedEdit.
            NumberFormat numberFormat = NumberFormat.getInstance();
            // This builds the 20-byte parameter block. Every field read with parseInt must hold a
            // decimal integer: empty or non-numeric text in any field is reported and nothing
            // is sent. The byte casts keep only the low 8 bits.
            byte[] params = new byte[20];
            // Bytes 0 to 5 take six integer fields as they are, keeping the low 8 bits, so -1 goes
            // out as 0xFF.
            params[0] = (byte) Integer.parseInt(panel.attitudePEdit.getText().toString());
            params[1] = (byte) Integer.parseInt(panel.attitudeIEdit.getText().toString());
            params[2] = (byte) Integer.parseInt(panel.attitudeDEdit.getText().toString());
            params[3] = (byte) Integer.parseInt(panel.youmenPEdit.getText().toString());
            params[4] = (byte) Integer.parseInt(panel.rotateP.getText().toString());
            params[5] = (byte) Integer.parseInt(panel.rotateD.getText().toString());
		  
            // Byte 6 packs three values. manualModeSpinner sets bit 5 and up, youmenMinSpinner sets bit 4, and the
            // low nibble comes from brakeEdit. For example, positions 1 and 1 with the value 7
            // give 32 + 16 + 7 = 55.
            params[6] = (byte) (panel.manualModeSpinner.getSelectedItemPosition() * 32 + panel.youmenMinSpinner.getSelectedItemPosition() * 16 + (Integer.parseInt(panel.brakeEdit.getText().toString()) & 0xf));
		  
            // Byte 7 holds the low nibble of controlEdit plus controlSpinner's position times 16. For
            // example, 5 with position 2 gives 37.
            params[7] = (byte) ((Integer.parseInt(panel.controlEdit.getText().toString()) & 0xf) + panel.controlSpinner.getSelectedItemPosition() * 16);
		
            // If parsing fails, it is reported like the integer fields. NumberFormat follows the
            // device locale, so the decimal separator depends on the locale.
            float magOffset = 0.0f;
            try {
                magOffset = (float) numberFormat.parse(panel.magOffsetEdit.getText().toString()).doubleValue();
            } catch (Exception e) {
                throw new NumberFormatException();
            }
            // Offsets within ±10 are multiplied by 10, so 3.5 becomes 35 and -2 becomes -20.
            // Larger ones are moved 100 further from zero, so 12 becomes 112 and -15 becomes -115.
            // Zero stays 0.
            if (Math.abs(magOffset) <= 10.0f) {
                magOffset *= 10.0f;
            } else if (magOffset > 0.0f) {
                magOffset += 100.0f;
            } else if (magOffset < 0.0f) {
                magOffset -= 100.0f;
            }
            // The cast cuts toward zero, so 2.55 becomes 25.5 and is sent as 25. Results beyond
            // ±127 wrap, so 28 gives 128 and is sent as -128.
            params[8] = (byte) magOffset;
            int planeType = panel.planeTypeSpinner.getSelectedItemPosition();
            // Position 9 goes out as 10. Positions 0 to 8, and any above 9, go out unchanged.
            params[9] = (byte) (planeType == 9 ? 10 : planeType);
            params[10] = (byte) Integer.parseInt(panel.pitchPEdit.getText().toString());
            params[11] = (byte) Integer.parseInt(panel.pitchDEdit.getText().toString());
            // A negative angle has 256 added, so -20 becomes 236 and is sent as the byte 0xEC. The
            // pitch value below follows the same rule.
            int gimbalRoll = Integer.parseInt(panel.gimbalRollEdit.getText().toString());
            if (gimbalRoll < 0) {
                gimbalRoll += 256;
            }
            params[12] = (byte) gimbalRoll;
            int gimbalPitch = Integer.parseInt(panel.gimbalPitchEdit.getText().toString());
            if (gimbalPitch < 0) {
                gimbalPitch += 256;
            }
            params[13] = (byte) gimbalPitch;
            params[14] = (byte) Integer.parseInt(panel.pitchIEdit.getText().toString());
            // Positions 0 to 4 pick a fixed code. Read as unsigned bytes, -106, -56 and -1 are
            // 150, 200 and 255, so the table runs 90, 120, 150, 200, 255. A position above 5 keeps
            // the default 90.
            byte maxSpeedCode = 90;
            int maxSpeedSelection = panel.maxSpeedSpinner.getSelectedItemPosition();
            if (maxSpeedSelection == 0) {
                maxSpeedCode = 90;
            }
            if (maxSpeedSelection == 1) {
                maxSpeedCode = 120;
            }
            if (maxSpeedSelection == 2) {
                maxSpeedCode = -106;
            }
            if (maxSpeedSelection == 3) {
                maxSpeedCode = -56;
            }
            if (maxSpeedSelection == 4) {
                maxSpeedCode = -1;
            }
            if (maxSpeedSelection == 5) {
                float maxSpeed = 0.0f;
                try {
                    maxSpeed = (float) numberFormat.parse(panel.maxSpeedEdit.getText().toString()).doubleValue();
                } catch (Exception e) {
                    throw new NumberFormatException();
                }
                // Position 5 takes a free value scaled by 25. For example, 2.4 gives 60. If
                // parsing fails, it is reported and nothing is sent.
                maxSpeedCode = (byte) ((int) (maxSpeed * 25.0f));
            }
            // youmenSwitchSpinner position 1 overrides every choice above and sends 0.
            if (panel.youmenSwitchSpinner.getSelectedItemPosition() == 1) {
                maxSpeedCode = 0;
            }
            params[15] = maxSpeedCode;
            // From firmwareVersion 130320 on, the speed gains are capped at 2550 and divided by 10
            // to fit a byte: 1234 becomes 123 and 3000 becomes 255. Lower versions send the raw
            // value cut to its low 8 bits, so 300 goes out as 44.
            int speedP = Integer.parseInt(panel.speedPEdit.getText().toString());
            if (panel.session.firmwareVersion >= 130320) {
                if (speedP > 2550) {
                    speedP = 2550;
                }
                speedP /= 10;
            }
            params[16] = (byte) speedP;
            int speedI = Integer.parseInt(panel.speedIEdit.getText().toString());
            if (panel.session.firmwareVersion >= 130320) {
                if (speedI > 2550) {
                    speedI = 2550;
                }
                speedI /= 10;
            }
            params[17] = (byte) speedI;
            // Byte 18 holds two-bit fields. remoteModeSpinner uses bits 0-1, voltAlertSpinner bits 2-3 and
            // powerCurveSpinner bits 4-5, and servoRateSpinner adds 2 shifted into bits 6-7 when it is not at
            // position 0. For example, positions 1, 2, 3 with servoRateSpinner set give 1 + 8 + 48 + 128
            // = 185.
            int auxFlags = panel.remoteModeSpinner.getSelectedItemPosition();
            auxFlags += panel.voltAlertSpinner.getSelectedItemPosition() << 2;
            auxFlags += panel.powerCurveSpinner.getSelectedItemPosition() << 4;
            params[18] = (byte) (auxFlags + ((panel.servoRateSpinner.getSelectedItemPosition() == 0 ? 0 : 2) << 6));

            // Position 0 gives 0x64 (100), 1 gives 0xc8 (200), 2 gives 0xfa (250), and any other
            // position gives 0.
            int verticalSpeed = panel.vSpeedSpinner.getSelectedItemPosition() == 0 ? 0x64 : 0;
            if(panel.vSpeedSpinner.getSelectedItemPosition() == 1){
            	verticalSpeed = 0xc8;
            }
            if(panel.vSpeedSpinner.getSelectedItemPosition() == 2){
            	verticalSpeed = 0xfa;
            }
            
            params[19] = (byte) verticalSpeed;
      
            // This call is reached only when all 20 bytes were built. Any parse failure above
            // jumps to the catch first, so a partial block is never sent.
            panel.session.sendParameters(params);
		 
            break;
        } catch (NumberFormatException e) {
            panel.showMessage(panel.activity.getString(R.string.dlghint_badnumber));
            break;
        }




        // Besides requesting parameters, this case checks the text in brakeEdit to unlock the
        // hidden tableTop panel.
        case R.id.getP://解锁
            panel.session.requestParameters();
            panel.session.requestParameters();
             
            // The check reads whatever brakeEdit holds at this moment. Only an exact "9999" sets
            // passwordOk and reveals the hidden panel, and nothing here hides it again.
            if (panel.brakeEdit.getText().toString().equals("9999"))
            {
	            panel.passwordOk = 1;
	            panel.tableTop.setVisibility(android.view.View.VISIBLE);
            }
            break;
        case R.id.defaultP://恢复默认参数
            // pendingCode 0 is itself an action code here, confirmed like the others.
            panel.pendingCode = 0;
            panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_defaultpar).toString()).show();
           
		  
            break;
        // Any id without a case ends here, and the click has no effect.
        default:
            break;

        }
    }
}
