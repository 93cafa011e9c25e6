/*
 * Handles a tap in the file browser list. A row of type 1 moves the browser into that folder or
 * its parent and reloads the list. Any other row returns its full path to the caller and closes
 * the activity. The row id, cast to int, is used as the adapter index for every lookup.
 */
package org.AlviTor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class FileListItemClickListener implements AdapterView.OnItemClickListener {

	final OpenFileActivity activity;
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String path = "";
		if (activity.adapter.getFile((int)id).type == 1) {
            String name = activity.adapter.getFile((int)id).name;
            // The ".." row climbs to currentDir's parent instead of appending a name.
            if (name.equals("..")) {
                path = activity.currentDir.getParent();
            } else {
                // Example: currentDir "/sdcard" and name "maps" give "/sdcard/maps/". File drops the
                // trailing slash.
                path = activity.currentDir.getPath() + "/" + name +"/";
            }
            //获得当前目录
            activity.currentDir = new File(path);
            //重新加载
            activity.loadDirectory(activity.currentDir);
		} else {
            // The caller reads the full path from the "filename" frameTag.
            Bundle result = new Bundle();
            /*把文件路径放到Bundle中*/
            result.putString("filename", activity.currentDir.getPath() + "/" + 
                activity.adapter.getFile((int)id).name);
            // The intent names no target; setResult hands it back to whichever activity started
            // this one for a result.
            Intent intent = new Intent();
            /*把Bundle放到Intent*/
            intent.putExtras(result);
            /*设置结果码及返回的Intent*/
            activity.setResult(Activity.RESULT_OK, intent);
            /*结束当前的Activity*/
            activity.finish();
		}
	}

	FileListItemClickListener(OpenFileActivity activity) {
		this.activity = activity;
	}

}
