/*
 * Skip button that delegates to its own WizardNextListener, so skipping advances installStep and
 * the flipper exactly as Next does and then disables Next.
 */
package org.AlviTor;

import android.view.View;

final class WizardSkipListener implements View.OnClickListener {
	final WizardNextListener next;

	WizardSkipListener(MainActivity mainActivity) {
		this.next = new WizardNextListener(mainActivity);
	}

	/**
	 * As Next; Skip is enabled whether or not the step is met.
	 */
	@Override
	public final void onClick(View v) {
		this.next.onClick(v);
	}
}
