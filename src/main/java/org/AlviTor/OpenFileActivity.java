/*
 * A file browser rooted at /mnt/sdcard. loadDirectory rebuilds the adapter with one FileEntry per
 * child, using type 1 for folders and 0 for files. Outside the root, a leading ".." entry is
 * added. Taps are handled by FileListItemClickListener, which receives this activity.
 */
package org.AlviTor;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;

import java.io.File;

public class OpenFileActivity extends Activity {
	ListView listView;
	/**
	 * The folder on show. It starts at the root of browsing, the path loadDirectory compares against.
	 */
	File currentDir = new File("/mnt/sdcard");
	String[] extensions = {"rw", "txt" };
	
	FileListAdapter adapter;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.openfile);
        
    	listView = findViewById(R.id.ListView01);
    	
    	listView.setCacheColorHint(Color.TRANSPARENT); //透明的缓存颜色提示
    	
    	adapter = new FileListAdapter(this, this);
    	listView.setAdapter(adapter);
    	
    	// The adapter must be attached before the first listing, because loadDirectory fills it in
    	// place.
    	loadDirectory(currentDir);
    	
    	FileListItemClickListener listener = new FileListItemClickListener(this);
    	listView.setOnItemClickListener(listener);
    }
	
	final void loadDirectory(File folder) 
	{
		// Old entries are removed before the new folder is read, so lists from different folders
		// never mix.
		adapter.clear();
		adapter.notifyDataSetChanged();
		listView.postInvalidate();

		//根目录
		if(!folder.getPath().equals("/mnt/sdcard"))
		{
			FileEntry entry = new FileEntry( this );
			entry.type = 1 ;
			entry.name = ".." ;
			adapter.addFile(entry);
		}
		
		File[] childFiles = folder.listFiles();
		// A folder that cannot be listed (not mounted, unreadable) shows as empty.
		if (childFiles == null)
			childFiles = new File[0];
		// Entries follow listFiles order, which is not sorted.
		for(File file : childFiles)
		{
			if(file.isDirectory())
			{
				FileEntry entry = new FileEntry( this );
				entry.name = file.getName();
				entry.type = 1 ;
				
				adapter.addFile( entry );
			}
			else
			{
				FileEntry entry = new FileEntry( this );
				entry.name = file.getName();
				entry.type = 0 ;
				
				adapter.addFile( entry );
			}
		}
		adapter.notifyDataSetChanged();
		listView.postInvalidate();
	}
}
