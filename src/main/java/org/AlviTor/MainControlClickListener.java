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
 * Single click handler shared by the main control buttons. It dispatches on the clicked view's id,
 * and most branches either send a one-byte command through the session or open a dialog.
 */
final class MainControlClickListener implements View.OnClickListener {
    final MapPanel screen;

    /**
     * Every branch acts through this panel: its activity, its session and its fields.
     */
    MainControlClickListener(MapPanel panel) {
        screen = panel;
    }

    @Override
    public final void onClick(View v) {
        // Every view registered with this listener must be a Button. Any other view type throws
        // ClassCastException here, before the id is even checked.
        Button button = (Button) v;
        switch (button.getId()) {
        // Both quit buttons do the same thing: they clear the current selection on the panel.
        case R.id.buttonquitzitai1:
            screen.resetSelection();
            break;
        case R.id.buttonquitzitai2:
            screen.resetSelection();
            break;
        case R.id.buttonguanbidianji:
            // Confirm-style branches store a numeric code in pendingCode and only then show the
            // dialog. The field holds one code at a time, so a later confirm request overwrites an
            // earlier one that was never answered.
            screen.pendingCode = 124;
            screen.createConfirmDialog(screen.activity.getString(R.string.dlghint_closedianji).toString()).show();
            break;
        case R.id.buttonselectgps:
            // Direct commands like this one are sent at once, with no confirmation step.
            screen.session.sendTripleByte((byte) 0xdc);
            break;
        case R.id.buttonselectmag:
            screen.session.sendTripleByte((byte) 0xdd);
            break;
        case R.id.buttonselectimu:
            screen.session.sendTripleByte((byte) 0xde);
            break;
        case R.id.plane: {
            // pickMode is reset before the dialog opens, so no earlier pick mode carries into the
            // locate dialog.
            screen.pendingAction = 0;
            final MapPanel panel = this.screen;
            String title = panel.activity.getString(R.string.dlghint_locatemap).toString();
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

            // All three groups are cleared first and one button is then checked. This leaves
            // exactly one choice selected across the groups, which the shared listener relies on
            // to keep them mutually exclusive.
            radioGroup00.clearCheck();
            radioGroup01.clearCheck();
            radioGroup02.clearCheck();
            // The default is checked before any listener is attached, so this initial selection
            // does not fire LocateMapCheckListener.
            radioButton00.setChecked(true);
            RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new LocateMapCheckListener(
                panel, radioGroup00, radioGroup01, radioGroup02, radioButton00, radioButton02, radioButton04);


            // One listener instance serves all three groups, so it can uncheck the other groups
            // whenever one of them changes.
            radioGroup00.setOnCheckedChangeListener(onCheckedChangeListener);
            radioGroup01.setOnCheckedChangeListener(onCheckedChangeListener);
            radioGroup02.setOnCheckedChangeListener(onCheckedChangeListener);
            builder.setTitle(title);
            builder.setView(view);
            builder.setPositiveButton(panel.activity.getString(R.string.dlghint_ok).toString(), new LocateMapOkListener(panel));
            builder.setNegativeButton(panel.activity.getString(R.string.dlghint_cancel).toString(), new ResetModeClickListener(panel));

            AlertDialog dialog = builder.create();
            dialog.show();
            break;
        }
        case R.id.flyto: {

            final MapPanel panel2 = this.screen;
            String title2 = panel2.activity.getString(R.string.mainsubc_flyto).toString();
            panel2.dialogOpen = 1;
            AlertDialog.Builder builder2 = new AlertDialog.Builder(panel2.activity);
            LayoutInflater inflater2 = LayoutInflater.from(panel2.activity);
            View view2 = inflater2.inflate(R.layout.skywaylock, null);

            RadioButton radioButton10 = (RadioButton)view2.findViewById(R.id.RadioButton00);
            view2.findViewById(R.id.RadioButton01);
            view2.findViewById(R.id.RadioButton02);

            RadioGroup radioGroup10 = (RadioGroup)view2.findViewById(R.id.RadioGroup00);
            RadioGroup radioGroup11 = (RadioGroup)view2.findViewById(R.id.RadioGroup01);

            radioGroup10.clearCheck();
            radioGroup11.clearCheck();
            // As in the locate dialog, the default choice is set before the listener is attached,
            // so it does not trigger RouteModeCheckListener.
            radioButton10.setChecked(true);
            panel2.pendingAction = 0;
            RadioGroup.OnCheckedChangeListener onCheckedChangeListener2 = new RouteModeCheckListener(
                panel2, radioGroup10, radioGroup11, radioButton10);

            radioGroup10.setOnCheckedChangeListener(onCheckedChangeListener2);
            radioGroup11.setOnCheckedChangeListener(onCheckedChangeListener2);

            builder2.setTitle(title2);
            builder2.setView(view2);

            builder2.setPositiveButton(panel2.activity.getString(R.string.dlghint_ok).toString(), new RouteConfirmClickListener(panel2));
            builder2.setNegativeButton(panel2.activity.getString(R.string.dlghint_cancel).toString(), new ResetModeClickListener(panel2));

            AlertDialog dialog2 = builder2.create();
            dialog2.show();

            break;
        }


        case R.id.yuntaisuoding: {//云台锁定
            final MapPanel panel4 = this.screen;
            String title4 = panel4.activity.getString(R.string.mainsubc_yuntaisuoding).toString();
            panel4.dialogOpen = 1;
            AlertDialog.Builder builder4 = new AlertDialog.Builder(panel4.activity);
            LayoutInflater inflater4 = LayoutInflater.from(panel4.activity);
            View view4 = inflater4.inflate(R.layout.skywaycontrol, null);

            final EditText degreeEdit = (EditText) view4.findViewById(R.id.targetedit);
            final EditText degreeEditAlt = (EditText) view4.findViewById(R.id.targeteditAlt);
            final Button buttontHhJl = (Button) view4.findViewById(R.id.buttontHhJl);
            // These two inputs are stored on the panel rather than passed to a listener, so code
            // outside this dialog can read them while it is open.
            panel4.searchInput = (EditText) view4.findViewById(R.id.targetedit1);
            panel4.pointInput = (EditText) view4.findViewById(R.id.targeteditAlt1);
		
		 
            buttontHhJl.setOnClickListener(new LandClickListener(panel4));
            ((Button) view4.findViewById(R.id.buttontAutoStatrt)).setOnClickListener(new AutoStartClickListener(panel4));

            ((Button)view4.findViewById(R.id.kaiqihangxian)).setOnClickListener(new OpenRouteClickListener(panel4));
            ((Button)view4.findViewById(R.id.guanbihangxian)).setOnClickListener(new CloseRouteClickListener(panel4));
		  ((Button)view4.findViewById(R.id.buttonHangxiangSuoDing)).setOnClickListener(new SendCommand107ClickListener(panel4));
		  ((Button)view4.findViewById(R.id.buttonHangxiangSuoDingQuit)).setOnClickListener(new SendCommand106ClickListener(panel4));
		  ((Button)view4.findViewById(R.id.target)).setOnClickListener(new SendByteValueClickListener(panel4, degreeEdit));
		  ((Button)view4.findViewById(R.id.targetAlt)).setOnClickListener(new AltitudeChangeClickListener(panel4, degreeEditAlt));

      
            builder4.setTitle(title4);
            builder4.setView(view4);
		 
            builder4.setPositiveButton(panel4.activity.getString(R.string.dlghint_ok).toString(), new ResetCListener(panel4));
            builder4.setNegativeButton(panel4.activity.getString(R.string.dlghint_cancel).toString(), new ResetCancelListener(panel4));
            // dialogStage is set before the dialog is created and shown, so it is already 1 by the
            // time any of the dialog's buttons can be pressed.
            panel4.dialogStage = 1;

            AlertDialog dialog4 = builder4.create();

            dialog4.show();
            break;
        }
        case R.id.tool: {
            screen.pendingAction = 0;
            final MapPanel panel3 = this.screen;
            String title3 = panel3.activity.getString(R.string.dlghint_maptool).toString();
            panel3.dialogOpen = 1;

            AlertDialog.Builder builder3 = new AlertDialog.Builder(panel3.activity);

            LayoutInflater inflater3 = LayoutInflater.from(panel3.activity);
            View view3 = inflater3.inflate(R.layout.maptool, null);
            RadioButton radioButton30 = (RadioButton)view3.findViewById(R.id.RadioButton00);
            view3.findViewById(R.id.RadioButton01);
            RadioButton radioButton32 = (RadioButton)view3.findViewById(R.id.RadioButton02);
            view3.findViewById(R.id.RadioButton03);
            RadioButton radioButton34 = (RadioButton)view3.findViewById(R.id.RadioButton04);
            view3.findViewById(R.id.RadioButton05);
            RadioButton radioButton36 = (RadioButton)view3.findViewById(R.id.RadioButton06);
            view3.findViewById(R.id.RadioButton07);
            RadioButton radioButton38 = (RadioButton)view3.findViewById(R.id.RadioButton08);
            view3.findViewById(R.id.RadioButton09);
            RadioButton radioButton320 = (RadioButton)view3.findViewById(R.id.RadioButton20);
            view3.findViewById(R.id.RadioButton21);
            RadioButton radioButton318 = (RadioButton)view3.findViewById(R.id.RadioButton18);

            RadioGroup radioGroup30 = (RadioGroup)view3.findViewById(R.id.RadioGroup00);
            RadioGroup radioGroup31 = (RadioGroup)view3.findViewById(R.id.RadioGroup01);
            RadioGroup radioGroup32 = (RadioGroup)view3.findViewById(R.id.RadioGroup02);
            RadioGroup radioGroup33 = (RadioGroup)view3.findViewById(R.id.RadioGroup03);
            RadioGroup radioGroup34 = (RadioGroup)view3.findViewById(R.id.RadioGroup04);
            RadioGroup radioGroup35 = (RadioGroup)view3.findViewById(R.id.RadioGroup05);
            RadioGroup radioGroup320 = (RadioGroup)view3.findViewById(R.id.RadioGroup20);

            radioGroup30.clearCheck();
            radioGroup31.clearCheck();
            radioGroup32.clearCheck();
            radioGroup33.clearCheck();
            radioGroup34.clearCheck();
            radioGroup35.clearCheck();
            radioGroup320.clearCheck();
            // Seven groups behave as one choice: all are cleared, only radioButton30 is checked,
            // and that happens before the shared listener is attached.
            radioButton30.setChecked(true);

            RadioGroup.OnCheckedChangeListener onCheckedChangeListener3 = new ModeGroupCheckListener(
                panel3, radioGroup30, radioGroup31, radioGroup32, radioGroup33, radioGroup34, radioGroup35, radioGroup320,
                radioButton30, radioButton32, radioButton34, radioButton36, radioButton38, radioButton320, radioButton318);

            // Each group gets the same listener. The order of attachment does not matter because
            // none fires until the user changes a selection.
            radioGroup30.setOnCheckedChangeListener(onCheckedChangeListener3);
            radioGroup31.setOnCheckedChangeListener(onCheckedChangeListener3);
            radioGroup32.setOnCheckedChangeListener(onCheckedChangeListener3);
            radioGroup33.setOnCheckedChangeListener(onCheckedChangeListener3);
            radioGroup34.setOnCheckedChangeListener(onCheckedChangeListener3);
            radioGroup320.setOnCheckedChangeListener(onCheckedChangeListener3);
            radioGroup35.setOnCheckedChangeListener(onCheckedChangeListener3);
            builder3.setTitle(title3);
            builder3.setView(view3);
            builder3.setPositiveButton(panel3.activity.getString(R.string.dlghint_ok).toString(), new ModeDialogOkListener(panel3));
            builder3.setNegativeButton(panel3.activity.getString(R.string.dlghint_cancel).toString(), new DialogDismissListener(panel3));

            AlertDialog dialog3 = builder3.create();


            dialog3.show();
            break;
        }
        case R.id.buttontShouDongPaiZhao://手动拍照
            screen.mapView.invalidate();
            screen.session.sendTripleByte((byte) 0x94);
            break;
        case R.id.nuetral:
            screen.pendingCode = 102;
            screen.createConfirmDialog(screen.activity.getString(R.string.dlghint_buhuozhongwei).toString()).show();
            break;
        case R.id.buttontThrottle:
            screen.pendingCode = 117;
            screen.createConfirmDialog(screen.activity.getString(R.string.dlghint_channel).toString()).show();
            break;

        case R.id.shuiping: {
            final MapPanel panel5 = this.screen;
            String title5 = panel5.activity.getString(R.string.dlghint_cijiaozhun).toString();
            panel5.dialogOpen = 1;
            AlertDialog.Builder builder5 = new AlertDialog.Builder(panel5.activity);
            LayoutInflater inflater5 = LayoutInflater.from(panel5.activity);
            View view5 = inflater5.inflate(R.layout.ciluopan, null);
            RadioButton radioButton50 = (RadioButton)view5.findViewById(R.id.RadioButton00);
            RadioButton radioButton51 = (RadioButton)view5.findViewById(R.id.RadioButton01);
            RadioButton radioButton52 = (RadioButton)view5.findViewById(R.id.RadioButton02);
            RadioButton radioButton53 = (RadioButton)view5.findViewById(R.id.RadioButton03);

            RadioGroup radioGroup50 = (RadioGroup)view5.findViewById(R.id.RadioGroup00);
            // The later two calibration choices start disabled. They are re-enabled only when
            // enough targets exist: radioButton52 needs targetCount of at least 1, and
            // radioButton53 needs at least 2.
            radioButton52.setEnabled(false);
            radioButton53.setEnabled(false);
            radioButton50.setChecked(true);

            // calibrationStep restarts at 0 every time the dialog opens, matching the default
            // choice radioButton50.
            panel5.modeCode = 0;
            if (panel5.scanStep > 0) {
                radioButton52.setEnabled(true);
            }
            if (panel5.scanStep > 1) {
                radioButton53.setEnabled(true);
            }

            builder5.setTitle(title5);
            builder5.setView(view5);
            RadioGroup.OnCheckedChangeListener mModeRadioListener = new ModeRadioListener(
                panel5, radioButton50, radioButton51, radioButton52, radioButton53);
            radioGroup50.setOnCheckedChangeListener(mModeRadioListener);
            builder5.setPositiveButton(panel5.activity.getString(R.string.dlghint_ok).toString(), new ModeConfirmListener(panel5));
            builder5.setNegativeButton(panel5.activity.getString(R.string.dlghint_cancel).toString(), new ResetFlagOnClickListener(panel5));

            AlertDialog dialog5 = builder5.create();


            dialog5.show();
            break;
        }
        case R.id.buttonData1min://1分钟数据

            screen.pendingCode = -55;
            screen.createConfirmDialog(screen.activity.getString(R.string.dlghint_min1data).toString()).show();
            break;



        case R.id.buttonXiangDao: {//安装向导

		  
            // The repeat thread is started before the wizard dialog is built, so it is already
            // running while the views are being bound.
            new RepeatCommandThread(this).start();
            screen.mainScreen.installStep = 0;

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(screen.mainScreen.panel.activity);
            LayoutInflater inflater = LayoutInflater.from(screen.mainScreen.panel.activity);
            // This inflation is the one whose views are bound to MainActivity fields and listeners
            // below. It becomes the dialog's content only through setContentView after show.
            View layout = inflater.inflate(R.layout.installation, null);
            screen.mainScreen.textChannel0 = (TextView) layout.findViewById(R.id.TextViewXiangDao0);
            MainActivity mMainActivity=screen.mainScreen;
            mMainActivity.textChannel0A = (TextView) layout.findViewById(R.id.TextViewXiangDao0A);
            mMainActivity.textFlightMode1 = (TextView) layout.findViewById(R.id.TextViewXiangDao2FlightMode1);
            mMainActivity.textFlightMode3 = (TextView) layout.findViewById(R.id.TextViewXiangDao3FlightMode1);
            mMainActivity.textThrottle = (TextView) layout.findViewById(R.id.TextViewXiangDao3Throttle1);
            mMainActivity.planeTypeSpinner = (Spinner) layout.findViewById(R.id.spinnerPalneType);
            mMainActivity.cellEdit = (EditText) layout.findViewById(R.id.EditTextCellXiangDao);
            mMainActivity.ciEdit = (EditText) layout.findViewById(R.id.EditTextCiXiangDao);

            ArrayAdapter<CharSequence> planeTypeAdapter = ArrayAdapter.createFromResource(mMainActivity.panel.activity,
                R.array.planetype, android.R.layout.simple_spinner_item);
            planeTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mMainActivity.planeTypeSpinner.setAdapter(planeTypeAdapter);
            mMainActivity.planeTypeSpinner.setSelection(0);
            mMainActivity.textAi1 = (TextView) layout.findViewById(R.id.TextViewAI1);

            mMainActivity.flipper = (ViewFlipper) layout.findViewById(R.id.flipper);
            mMainActivity.gameGan = (GameGanView) layout.findViewById(R.id.GameGan);
            MapPanel screen2 = mMainActivity.panel;
            // The stick view copies the panel's current gameMode once, when the wizard opens. A
            // later change on the panel does not reach it.
            mMainActivity.gameGan.handMode = screen2.handMode;
		  
            mMainActivity.gameGan.rudderLabel = mMainActivity.panel.activity.getString(R.string.mainsubb_srudder).toString();
            mMainActivity.gameGan.elevatorLabel = mMainActivity.panel.activity.getString(R.string.mainsubb_sele).toString();
            mMainActivity.gameGan.throttleLabel = mMainActivity.panel.activity.getString(R.string.mainsubb_sthr).toString();
            mMainActivity.gameGan.aileronLabel = mMainActivity.panel.activity.getString(R.string.mainsubb_sali).toString();

            ((Button) layout.findViewById(R.id.ChannelAligment)).setOnClickListener(new ChannelAlignmentListener(mMainActivity));
            ((Button) layout.findViewById(R.id.Checked2)).setOnClickListener(new ChannelCheck2Listener(mMainActivity));
            mMainActivity.checked3Button = (Button) layout.findViewById(R.id.Checked3);
            mMainActivity.checked3Button.setOnClickListener(new ChannelCheck3Listener(mMainActivity));
            ((Button) layout.findViewById(R.id.Get4XiangDao)).setOnClickListener(new ChannelGetListener(mMainActivity));
            ((Button) layout.findViewById(R.id.Send4XiangDao)).setOnClickListener(new ChannelSendListener(mMainActivity));
            ((Button) layout.findViewById(R.id.Checked5)).setOnClickListener(new ChannelCheck5Listener(mMainActivity));

            mMainActivity.nextButton = (Button) layout.findViewById(R.id.NextXiangDao);
            mMainActivity.skipButton = (Button) layout.findViewById(R.id.SkipXiangDao);
            mMainActivity.returnButton = (Button) layout.findViewById(R.id.returnXiangDao);
            // Next and Skip start disabled. The wizard steps that follow are expected to enable
            // them.
            mMainActivity.nextButton.setEnabled(false);
            mMainActivity.skipButton.setEnabled(false);
            mMainActivity.nextButton.setOnClickListener(new WizardNextListener(mMainActivity));
            mMainActivity.skipButton.setOnClickListener(new WizardSkipListener(mMainActivity));
            mMainActivity.returnButton.setOnClickListener(new WizardReturnListener(mMainActivity));

            dialogBuilder.setOnKeyListener(new SearchBackKeyListener(mMainActivity));
            // The wizard cannot be dismissed with the back key or an outside touch. Key handling
            // is left to WizardKeyListener.
            dialogBuilder.setCancelable(false);
            // This separate inflation is replaced by setContentView(layout) after show. Views in
            // this copy are never bound.
            dialogBuilder.setView(LayoutInflater.from(mMainActivity.panel.activity).inflate(R.layout.installation, null));

            android.app.AlertDialog dialog = dialogBuilder.create();
            dialog.show();
            // Window attributes are applied after show, when the window exists. The dialog is
            // placed at y = 64 and sized from the panel's dialogWidth and dialogHeight.
            android.view.Window window = dialog.getWindow();
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 64;
            lp.width = mMainActivity.panel.screenWidth;
            lp.height = mMainActivity.panel.screenHeight;
            lp.alpha = 1f;
            window.setAttributes(lp);
            // This swaps in the bound layout. Without it, the wizard would display the unbound
            // copy, and none of its buttons would respond.
            dialog.setContentView(layout);
            // installStep goes from 0 to 10 only after the content is in place.
            mMainActivity.installStep = 10;

            // The dialog is kept on MainActivity so the wizard listeners can reach it later.
            screen.mainScreen.installDialog = dialog;
            screen.mainScreen.installDialog.show();

            break;
        }


        case R.id.buttontSetup://进入设置

            screen.session.sendTripleByte((byte) 0x78);
            break;


        case R.id.buttontQuitSetup://退出设置

            screen.session.sendTripleByte((byte) 0x79);
            break;


        case R.id.zerogyro://陀螺清零


            screen.pendingCode = 100;
            screen.createConfirmDialog(screen.activity.getString(R.string.dlghint_tuoluoqingling).toString()).show();
            break;
        case R.id.buttontZhaoPianShuJu://照片数据下载
            // pictureIndex is reset to 0 before the confirm dialog appears, so it is reset even if
            // the user then cancels.
            screen.session.receivedPicCount = 0;
            screen.pendingCode = -109;
            screen.createConfirmDialog(screen.activity.getString(R.string.dlghint_downloadpicture).toString()).show();
            break;


        case R.id.buttonZidingyicanshu: {//自定义参数
            // canshuOpen is raised before the dialog is built. Each EditText below is stored on
            // MainActivity so the get and send listeners can read or fill it.
            screen.mainScreen.canshuOpen = 1;
            String title8 = screen.mainScreen.panel.activity.getString(R.string.canshu_dingyi).toString();
            AlertDialog.Builder secondaryBuilder2 = new AlertDialog.Builder(screen.mainScreen.panel.activity);
            LayoutInflater inflater2 = LayoutInflater.from(screen.mainScreen.panel.activity);
            View canshuView = inflater2.inflate(R.layout.canshu, null);

            MainActivity mainScreen2 = screen.mainScreen;
            mainScreen2.thrmEdit1 = (EditText) canshuView.findViewById(R.id.EditTextTHRM1);
            MainActivity mainScreen2b = screen.mainScreen;
            mainScreen2b.thrmEdit2 = (EditText) canshuView.findViewById(R.id.EditTextTHRM2);
            MainActivity mainScreen2c = screen.mainScreen;
            mainScreen2c.thrmEdit3 = (EditText) canshuView.findViewById(R.id.EditTextTHRM3);
            MainActivity mainScreen2d = screen.mainScreen;
            mainScreen2d.thrmEdit4 = (EditText) canshuView.findViewById(R.id.EditTextTHRM4);
            MainActivity mainScreen2e = screen.mainScreen;
            mainScreen2e.thrmEdit5 = (EditText) canshuView.findViewById(R.id.EditTextTHRM5);
            MainActivity mainScreen2f = screen.mainScreen;
            mainScreen2f.thrmEdit6 = (EditText) canshuView.findViewById(R.id.EditTextTHRM6);
            MainActivity mainScreen2g = screen.mainScreen;
            mainScreen2g.thrmEdit7 = (EditText) canshuView.findViewById(R.id.EditTextTHRM7);
            MainActivity mainScreen2h = screen.mainScreen;
            mainScreen2h.thrmEdit8 = (EditText) canshuView.findViewById(R.id.EditTextTHRM8);
		  
            MainActivity mainScreen1 = screen.mainScreen;
            mainScreen1.hxmEdit1 = (EditText) canshuView.findViewById(R.id.EditTextHXM1);
            MainActivity mainScreen1b = screen.mainScreen;
            mainScreen1b.hxmEdit2 = (EditText) canshuView.findViewById(R.id.EditTextHXM2);
            MainActivity mainScreen1c = screen.mainScreen;
            mainScreen1c.hxmEdit3 = (EditText) canshuView.findViewById(R.id.EditTextHXM3);
            MainActivity mainScreen1d = screen.mainScreen;
            mainScreen1d.hxmEdit4 = (EditText) canshuView.findViewById(R.id.EditTextHXM4);
            MainActivity mainScreen1e = screen.mainScreen;
            mainScreen1e.hxmEdit5 = (EditText) canshuView.findViewById(R.id.EditTextHXM5);
            MainActivity mainScreen1f = screen.mainScreen;
            mainScreen1f.hxmEdit6 = (EditText) canshuView.findViewById(R.id.EditTextHXM6);
            MainActivity mainScreen1g = screen.mainScreen;
            mainScreen1g.hxmEdit7 = (EditText) canshuView.findViewById(R.id.EditTextHXM7);
            MainActivity mainScreen1h = screen.mainScreen;
            mainScreen1h.hxmEdit8 = (EditText) canshuView.findViewById(R.id.EditTextHXM8);

            MainActivity mainScreen3 = screen.mainScreen;
            mainScreen3.pitchEdit1 = (EditText) canshuView.findViewById(R.id.EditTextPITCHM1);
            MainActivity mainScreen3b = screen.mainScreen;
            mainScreen3b.pitchEdit2 = (EditText) canshuView.findViewById(R.id.EditTextPITCHM2);
            MainActivity mainScreen3c = screen.mainScreen;
            mainScreen3c.pitchEdit3 = (EditText) canshuView.findViewById(R.id.EditTextPITCHM3);
            MainActivity mainScreen3d = screen.mainScreen;
            mainScreen3d.pitchEdit4 = (EditText) canshuView.findViewById(R.id.EditTextPITCHM4);
            MainActivity mainScreen3e = screen.mainScreen;
            mainScreen3e.pitchEdit5 = (EditText) canshuView.findViewById(R.id.EditTextPITCHM5);
            MainActivity mainScreen3f = screen.mainScreen;
            mainScreen3f.pitchEdit6 = (EditText) canshuView.findViewById(R.id.EditTextPITCHM6);
            MainActivity mainScreen3g = screen.mainScreen;
            mainScreen3g.pitchEdit7 = (EditText) canshuView.findViewById(R.id.EditTextPITCHM7);
            MainActivity mainScreen3h = screen.mainScreen;
            mainScreen3h.pitchEdit8 = (EditText) canshuView.findViewById(R.id.EditTextPITCHM8);

            MainActivity mainScreen4 = screen.mainScreen;
            mainScreen4.rollEdit1 = (EditText) canshuView.findViewById(R.id.EditTextROLLM1);
            MainActivity mainScreen4b = screen.mainScreen;
            mainScreen4b.rollEdit2 = (EditText) canshuView.findViewById(R.id.EditTextROLLM2);
            MainActivity mainScreen4c = screen.mainScreen;
            mainScreen4c.rollEdit3 = (EditText) canshuView.findViewById(R.id.EditTextROLLM3);
            MainActivity mainScreen4d = screen.mainScreen;
            mainScreen4d.rollEdit4 = (EditText) canshuView.findViewById(R.id.EditTextROLLM4);
            MainActivity mainScreen4e = screen.mainScreen;
            mainScreen4e.rollEdit5 = (EditText) canshuView.findViewById(R.id.EditTextROLLM5);
            MainActivity mainScreen4f = screen.mainScreen;
            mainScreen4f.rollEdit6 = (EditText) canshuView.findViewById(R.id.EditTextROLLM6);
            MainActivity mainScreen4g = screen.mainScreen;
            mainScreen4g.rollEdit7 = (EditText) canshuView.findViewById(R.id.EditTextROLLM7);
            MainActivity mainScreen4h = screen.mainScreen;
            mainScreen4h.rollEdit8 = (EditText) canshuView.findViewById(R.id.EditTextROLLM8);

            ((Button) canshuView.findViewById(R.id.returnCanshu)).setOnClickListener(new CanshuReturnListener(screen.mainScreen));
            ((Button) canshuView.findViewById(R.id.getCanshu)).setOnClickListener(new CanshuGetListener(screen.mainScreen));
            ((Button) canshuView.findViewById(R.id.sendCanshu)).setOnClickListener(new ParamSendClickListener( screen.mainScreen));

            secondaryBuilder2.setOnKeyListener(new SearchBackKeyListener(screen.mainScreen));
            // As with the wizard, the builder view is a second inflation that
            // setContentView(canshuView) replaces after show, and the window is sized the same
            // way.
            secondaryBuilder2.setCancelable(false);
            secondaryBuilder2.setView(LayoutInflater.from(screen.mainScreen.panel.activity).inflate(R.layout.canshu, null));
            AlertDialog secondaryDialog2 = secondaryBuilder2.create();
            secondaryDialog2.show();
            android.view.Window window2 = secondaryDialog2.getWindow();
            android.view.WindowManager.LayoutParams secondaryWindowParams2 = window2.getAttributes();
            secondaryWindowParams2.x = 0;
            secondaryWindowParams2.y = 64;
            secondaryWindowParams2.width = screen.mainScreen.panel.screenWidth;
            secondaryWindowParams2.height = screen.mainScreen.panel.screenHeight;
            secondaryWindowParams2.alpha = 1f;
            window2.setAttributes(secondaryWindowParams2);
            // Only canshuView has its fields and buttons bound. This call makes it the visible
            // content.
            secondaryDialog2.setContentView(canshuView);
            screen.mainScreen.canshuDialog = secondaryDialog2;
            break;
        }




        case R.id.buttontFollow: {//开启追踪 /关闭追踪


            String prompt6 = screen.activity.getString(R.string.dlghint_opentrack).toString();
            // Turning tracking off needs no confirmation: the flag clears and the label is reset
            // at once. Turning it on goes through a confirm dialog with code 91 and the same
            // prompt followed by "?".
            if (screen.trackOpen) {
                screen.trackOpen = false;
                screen.followButton.setText(prompt6.subSequence(0, prompt6.length()));
            } else {
                screen.pendingCode = 91;
                screen.createConfirmDialog(prompt6 + "?").show();
            }
            break;
        }
        case R.id.buttonXiaoSiRoll:

            // A null negative listener makes Cancel just dismiss the dialog. Only OK sends the
            // command, through a listener that holds this handler.
            new AlertDialog.Builder(screen.activity)
                .setTitle(screen.activity.getString(R.string.dlghint_closeparachute))
                .setPositiveButton(screen.activity.getString(R.string.dlghint_ok), new CommandClick111Listener(this))
                .setNegativeButton(screen.activity.getString(R.string.dlghint_cancel), null).create().show();
            break;
        case R.id.buttonXiaoSiPitch:
           
            new AlertDialog.Builder(screen.activity)
                .setTitle(screen.activity.getString(R.string.dlghint_openparachute))
                .setPositiveButton(screen.activity.getString(R.string.dlghint_ok), new CommandClick110Listener(this))
                .setNegativeButton(screen.activity.getString(R.string.dlghint_cancel), null).create().show();
            break;
        case R.id.buttontdakaibaoxian://打开保险
            screen.pendingCode = -119;
            screen.createConfirmDialog(screen.activity.getString(R.string.dlghint_openbaoxian).toString()).show();
            break;
        case R.id.zeroalt:
            screen.pendingCode= 101;
            screen.createConfirmDialog(screen.activity.getString(R.string.dlghint_gaoduqingling).toString()).show();
            break;
        case R.id.getpara://获取参数
            // The parameter text is blanked to a single space before the request, so old values
            // are not shown while new ones arrive.
            screen.paramEdit.setText(" ".subSequence(0, " ".length()));
            screen.session.sendCommandR();
            break;




        case R.id.buttontOpenr:
            screen.session.sendTripleByte((byte) 0x59);
            break;
        case R.id.buttontCloser:
            screen.pendingCode = 90;
            screen.createConfirmDialog(screen.activity.getString(R.string.dlghint_closerc).toString()).show();
            break;
        case R.id.kaiqihangxian:
            MapPanel.createSkywayModeDialog(screen, screen.activity.getString(R.string.dlghint_openhangxian).toString()).show();
            break;
        case R.id.guanbihangxian:
            screen.pendingCode = 123;
            screen.createConfirmDialog(screen.activity.getString(R.string.dlghint_closerhangxian).toString()).show();
            break;
        case R.id.buttontHhJl:
            screen.pendingCode = 87;
            screen.createConfirmDialog(screen.activity.getString(R.string.dlghint_land).toString()).show();
            break;
        case R.id.buttontAutoStatrt:
            screen.pendingCode = 88;
            screen.createConfirmDialog(screen.activity.getString(R.string.dlghint_autostart).toString()).show();
            break;
        case R.id.yuntaisuodingA:

            // This sends both angles as zero. No dialog or input is involved.
            screen.session.sendGpsSecondary(0.0f, 0.0f);
            break;

        case R.id.buttonHangxiangSuoDing:
            screen.session.sendTripleByte((byte) 0x95);
            break;

        case R.id.buttonHangxiangSuoDingQuit:
            screen.session.sendTripleByte((byte) 0x96);
            break;

        case R.id.target: try {
            String degreeString1 = screen.targetEdit.getText().toString();
            // targetText must hold a decimal integer, or it is reported and nothing is sent. Only
            // the low 8 bits are sent: for example, 300 is sent as 44.
            screen.session.sendSimpleCommand((byte) Integer.parseInt(degreeString1));

            break;
        } catch (NumberFormatException e) {
            screen.showMessage(screen.activity.getString(R.string.dlghint_badnumber));
            break;
        }
        case R.id.targetAlt:
            screen.pendingCode = 106;
            screen.createConfirmDialog(screen.activity.getString(R.string.dlghint_genggaigaodu).toString()).show();
            break;
		  

        case R.id.buttontHuijia://回家
            screen.pendingCode = 86;
            screen.createConfirmDialog(screen.activity.getString(R.string.dlghint_home).toString()).show();
            break;






        case R.id.buttonGongnengxianzhi: {//功能限制




            screen.mainScreen.functionOpen=1;
            MainActivity mainScreen = screen.mainScreen;
		 
            String title = mainScreen.panel.activity.getString(R.string.function_flimit).toString();
            AlertDialog.Builder secondaryBuilder = new AlertDialog.Builder(mainScreen.panel.activity);
            LayoutInflater funcInflater = LayoutInflater.from(mainScreen.panel.activity);
            View functionView = funcInflater.inflate(R.layout.function, null);

            mainScreen.function0Text = (TextView) functionView.findViewById(R.id.TextViewFunction0);
            // 8 is View.GONE, so the first function row is hidden and takes up no space.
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
            // As with the other full-screen dialogs, back-key handling goes to FunctionKeyListener
            // instead of cancelling.
            secondaryBuilder.setCancelable(false);
            AlertDialog secondaryDialog = secondaryBuilder.create();
            secondaryDialog.show();
            break;
        }



        case R.id.sendP: try {//发送参数
            MapPanel mapPanel = screen;
            NumberFormat numberFormat = NumberFormat.getInstance();
            // This builds the 20-byte parameter block. Every field read with parseInt must hold a
            // decimal integer: empty or non-numeric text in any field is reported and nothing
            // is sent. The byte casts keep only the low 8 bits.
            byte[] params = new byte[20];
            params[0] = (byte) Integer.parseInt(mapPanel.attitudePEdit.getText().toString());
            params[1] = (byte) Integer.parseInt(mapPanel.attitudeIEdit.getText().toString());
            params[2] = (byte) Integer.parseInt(mapPanel.attitudeDEdit.getText().toString());
            params[3] = (byte) Integer.parseInt(mapPanel.youmenPEdit.getText().toString());
            params[4] = (byte) Integer.parseInt(mapPanel.rotateP.getText().toString());
            params[5] = (byte) Integer.parseInt(mapPanel.rotateD.getText().toString());
		  
            // Byte 6 packs three values. spinner5 sets bit 5 and up, spinner4 sets bit 4, and the
            // low nibble comes from param6Edit. For example, positions 1 and 1 with the value 7
            // give 32 + 16 + 7 = 55.
            params[6] = (byte) (mapPanel.manualModeSpinner.getSelectedItemPosition() * 32 + mapPanel.youmenMinSpinner.getSelectedItemPosition() * 16 + (Integer.parseInt(mapPanel.brakeEdit.getText().toString()) & 0xf));
		  
            // Byte 7 holds the low nibble of param7Edit plus spinner7's position times 16. For
            // example, 5 with position 2 gives 37.
            params[7] = (byte) ((Integer.parseInt(mapPanel.controlEdit.getText().toString()) & 0xf) + mapPanel.controlSpinner.getSelectedItemPosition() * 16);
		
            // If parsing fails, it is reported like the integer fields. NumberFormat follows the
            // device locale, so the decimal separator depends on the locale.
            float param8 = 0.0f;
            try {
                param8 = (float) numberFormat.parse(mapPanel.magOffsetEdit.getText().toString()).doubleValue();
            } catch (Exception e) {
                throw new NumberFormatException();
            }
            // Small values are sent in tenths and larger ones are offset by 100. For example, 2.5
            // becomes 25, 12 becomes 112 and -15 becomes -115. Values whose magnitude is above 10
            // therefore land above 110 or below -110.
            if (Math.abs(param8) <= 10.0f) {
                param8 *= 10.0f;
            } else if (param8 > 0.0f) {
                param8 += 100.0f;
            } else if (param8 < 0.0f) {
                param8 -= 100.0f;
            }
            params[8] = (byte) param8;
            int modeSelection = mapPanel.planeTypeSpinner.getSelectedItemPosition();
            // Spinner position 9 is sent as 10, so the value 9 never goes out. Every other
            // position is sent as-is.
            params[9] = (byte) (modeSelection == 9 ? 10 : modeSelection);
            params[10] = (byte) Integer.parseInt(mapPanel.pitchPEdit.getText().toString());
            params[11] = (byte) Integer.parseInt(mapPanel.pitchDEdit.getText().toString());
            int param12 = Integer.parseInt(mapPanel.gimbalRollEdit.getText().toString());
            // A negative entry is shifted into the 0..255 range before the cast. For example, -10
            // becomes 246, which is byte 0xF6.
            if (param12 < 0) {
                param12 += 256;
            }
            params[12] = (byte) param12;
            int param13 = Integer.parseInt(mapPanel.gimbalPitchEdit.getText().toString());
            if (param13 < 0) {
                param13 += 256;
            }
            params[13] = (byte) param13;
            params[14] = (byte) Integer.parseInt(mapPanel.pitchIEdit.getText().toString());
            // The action byte follows the spinner position: 0 gives 90, 1 gives 120, 2 gives -106,
            // 3 gives -56 and 4 gives -1. Any other position keeps the default of 90.
            byte actionCode = 90;
            int actionSelection = mapPanel.youmenMaxSpinner.getSelectedItemPosition();
            if (actionSelection == 0) {
                actionCode = 90;
            }
            if (actionSelection == 1) {
                actionCode = 120;
            }
            if (actionSelection == 2) {
                actionCode = -106;
            }
            if (actionSelection == 3) {
                actionCode = -56;
            }
            if (actionSelection == 4) {
                actionCode = -1;
            }
            if (actionSelection == 5) {
                float actionValue = 0.0f;
                try {
                    actionValue = (float) numberFormat.parse(mapPanel.maxSpeedEdit.getText().toString()).doubleValue();
                } catch (Exception e) {
                    throw new NumberFormatException();
                }
                // Position 5 takes a free value scaled by 25. For example, 2.4 gives 60. If
                // parsing fails, it is reported and nothing is sent.
                actionCode = (byte) ((int) (actionValue * 25.0f));
            }
            // flagSpinner position 1 overrides every choice above and sends 0.
            if (mapPanel.youmenSwitchSpinner.getSelectedItemPosition() == 1) {
                actionCode = 0;
            }
            params[15] = actionCode;
            int autoPitch = Integer.parseInt(mapPanel.speedPEdit.getText().toString());
            // From firmware 130320 on, the value is capped at 2550 and sent in tens, so 1234 goes
            // out as 123. Older firmware gets the raw value's low byte. Negative values are not
            // capped.
            if (mapPanel.session.versionCode >= 130320) {
                if (autoPitch > 2550) {
                    autoPitch = 2550;
                }
                autoPitch /= 10;
            }
            params[16] = (byte) autoPitch;
            int autoRoll = Integer.parseInt(mapPanel.speedIEdit.getText().toString());
            if (mapPanel.session.versionCode >= 130320) {
                if (autoRoll > 2550) {
                    autoRoll = 2550;
                }
                autoRoll /= 10;
            }
            params[17] = (byte) autoRoll;
            // Byte 18 holds two-bit fields. spinner18 uses bits 0-1, spinner19 bits 2-3 and
            // spinner20 bits 4-5, and spinner21 adds 2 shifted into bits 6-7 when it is not at
            // position 0. For example, positions 1, 2, 3 with spinner21 set give 1 + 8 + 48 + 128
            // = 185.
            int auxFlags = mapPanel.remoteModeSpinner.getSelectedItemPosition();
            auxFlags += mapPanel.voltAlertSpinner.getSelectedItemPosition() << 2;
            auxFlags += mapPanel.powerCurveSpinner.getSelectedItemPosition() << 4;
            params[18] = (byte) (auxFlags + ((mapPanel.servoRateSpinner.getSelectedItemPosition() == 0 ? 0 : 2) << 6));

            // Position 0 gives 0x64 (100), 1 gives 0xC8 (200) and 2 gives 0xFA (250). Any other
            // position sends 0.
            int throttle0 = mapPanel.vSpeedSpinner.getSelectedItemPosition() == 0 ? 0x64 : 0;
            if(mapPanel.vSpeedSpinner.getSelectedItemPosition() == 1){
            	throttle0 = 0xc8;
            }
            if(mapPanel.vSpeedSpinner.getSelectedItemPosition() == 2){
            	throttle0 = 0xfa;
            }
            
            params[19] = (byte) throttle0;
      
            mapPanel.session.sendFrame(params);
		 
            break;
        } catch (NumberFormatException e) {
            screen.showMessage(screen.activity.getString(R.string.dlghint_badnumber));
            break;
        }




        case R.id.getP://解锁
            // The parameters are requested twice in a row.
            screen.session.sendCommandR();
            screen.session.sendCommandR();
             
            // The check reads whatever param6Edit holds at this moment. Only an exact "9999" sets
            // passwordOk and reveals the hidden panel, and nothing here hides it again.
            if (screen.brakeEdit.getText().toString().equals("9999"))
            {
	            screen.passwordOk = 1;
	            screen.tableTop.setVisibility(android.view.View.VISIBLE);
            }
            break;
        case R.id.defaultP://恢复默认参数
            // Restoring defaults uses pendingCode 0 and, like the other risky actions, waits for
            // confirmation.
            screen.pendingCode = 0;
            screen.createConfirmDialog(screen.activity.getString(R.string.dlghint_defaultpar).toString()).show();
           
		  
            break;
        default:
            break;

        }
    }
}
