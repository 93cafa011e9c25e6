package org.AlviTor;

import android.widget.RadioButton;
import android.widget.RadioGroup;

final class ModeRadioListener implements RadioGroup.OnCheckedChangeListener {
  final MapPanel owner;
  private final RadioButton zeroButton;
private final RadioButton mode87Button;
private final RadioButton mode88Button;
private final RadioButton mode89Button;

  ModeRadioListener(final MapPanel h, final RadioButton b, final RadioButton c, final RadioButton d, final RadioButton e) {
    this.owner = h;
    this.zeroButton = b;
    this.mode87Button = c;
    this.mode88Button = d;
    this.mode89Button = e;
  }

  /**
   * The checked id is ignored; the first checked button in order sets modeCode, and with none
   * checked modeCode keeps its value.
   */
  @Override
  public final void onCheckedChanged(final RadioGroup g, final int i) {
    if (this.zeroButton.isChecked()) {
      this.owner.modeCode = 0;
      return;
    }
    if (this.mode87Button.isChecked()) {
      this.owner.modeCode = 87;
      return;
    }
    if (this.mode88Button.isChecked()) {
      this.owner.modeCode = 88;
      return;
    }
    if (this.mode89Button.isChecked()) {
      this.owner.modeCode = 89;
    }
  }
}
