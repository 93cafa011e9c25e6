/*
 * Consumes the search and back keys for a dialog, so neither key can dismiss it. Every other key
 * returns false and is handled normally.
 */
package org.AlviTor;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchBackKeyListener implements DialogInterface.OnKeyListener {

	final MainActivity screen;

	SearchBackKeyListener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
       
        	 if(keyCode==KeyEvent.KEYCODE_SEARCH||keyCode==KeyEvent.KEYCODE_BACK){
        		 
                 return true;
             }
             else
                 return false;
    }
}
