package org.AlviTor;

import android.content.DialogInterface;

final class ModeConfirmListener implements DialogInterface.OnClickListener {
  final MapPanel owner;

  ModeConfirmListener(final MapPanel panel) {
    this.owner = panel;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    this.owner.dialogState = 0;
    // Only modeCode 89 sets scanStep to 3; the other comparisons never change the result.
    if (this.owner.modeCode != 0 && this.owner.modeCode != 87 && this.owner.modeCode != 88
        && this.owner.modeCode == 89) {
      this.owner.scanStep = 3;
    }
    this.owner.paramEdit.setText(" ".subSequence(0, " ".length()));
    // Mode 0 sends nothing; other modes send the channel byte, then an ack 500 ms later.
    if (this.owner.modeCode > 0) {
      this.owner.session.sendChannelByte(this.owner.modeCode);
      try {
        Thread.sleep(500L);
        this.owner.session.sendAckH();
      } catch (final Exception e) {
      }
    }
  }
}
