package org.AlviTor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.io.File;

public class OpenFileActivity extends Activity {
	ListView listView;
	/**
	 * Root of browsing; loadDirectory compares paths against this same string.
	 */
	File rootDir = new File("/mnt/sdcard");
	String[] extensions = {"rw", "txt" };
	
	FileListAdapter adapter;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.openfile);
        
    	listView = ( ListView )findViewById(R.id.ListView01);
    	
    	listView.setCacheColorHint(0); //透明的缓存颜色提示
    	
    	adapter = new FileListAdapter(this, this);
    	listView.setAdapter(adapter);
    	
    	loadDirectory(rootDir);
    	
    	FileListItemClickListener listener = new FileListItemClickListener(this);
    	listView.setOnItemClickListener(listener);
    }
	
	final void loadDirectory(File folder) 
	{
		// Clears the list first so entries of the previous folder never remain.
		adapter.clear();
		adapter.notifyDataSetChanged();
		listView.postInvalidate();

		//根目录
		if(!folder.getPath().equals("/mnt/sdcard"))
		{
			FileEntry fe = new FileEntry( this );
			fe.type = 1 ;
			fe.name = ".." ;
			adapter.addFile(fe);
		}
		
		File[] childFiles = folder.listFiles();
		// A folder that cannot be listed (not mounted, unreadable) shows as empty.
		if (childFiles == null)
			childFiles = new File[0];
		for(File f : childFiles)
		{
			if(f.isDirectory())
			{
				FileEntry fe = new FileEntry( this );
				fe.name = f.getName();
				fe.type = 1 ;
				
				adapter.addFile( fe );
			}
			else
			{
				FileEntry fe = new FileEntry( this );
				fe.name = f.getName();
				fe.type = 0 ;
				
				adapter.addFile( fe );
			}
		}
		adapter.notifyDataSetChanged();
		listView.postInvalidate();
	}
}
