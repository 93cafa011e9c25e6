package org.AlviTor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

/**
 * List adapter for OpenFileActivity's file entries, shown in the order they were added.
 */
final class FileListAdapter extends BaseAdapter {

    final OpenFileActivity activity;
    private Context context;

    private Vector files = new Vector();

    public FileListAdapter(OpenFileActivity f, Context c) {
        super();
        activity = f;
        context = c;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for a position outside 0..getCount()-1.
     */
    public final FileEntry getFile(int position) {
        return (FileEntry) files.elementAt(position);
    }

    public final void clear() {
        files.clear();
    }

    public final void addFile(FileEntry file) {
        files.add(file);
    }

    public final int getCount() {
        return files.size();
    }

    public final Object getItem(int i) {
        return getFile(i);
    }

    /**
     * The id is the position, so ids change after clear() or reordering.
     */
    public final long getItemId(int i) {
        return i;
    }

    /**
     * The recycled view argument is not used; a new row is inflated on every call.
     */
    public final View getView(int i, View view, ViewGroup viewgroup) {
        View v;
        ImageView imgView;
        TextView txtView;

        LayoutInflater li = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        v = li.inflate(R.layout.listfile, null);

        imgView = (ImageView) v.findViewById(R.id.img_pre);

        // type 1 gets the path icon; every other type gets the document icon.
        if (getFile(i).type == 1) {
            imgView.setImageResource(R.drawable.iconpath);
        } else {
            imgView.setImageResource(R.drawable.document);
        }

        txtView = (TextView) v.findViewById(R.id.fm_text_01);

        txtView.setText(getFile(i).name);
        txtView.setTextSize(18);

        return v;
    }

}
