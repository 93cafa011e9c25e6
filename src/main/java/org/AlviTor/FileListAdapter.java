/*
 * List adapter that keeps FileEntry rows in a Vector and builds one row view per position from the
 * listfile layout. Callers fill it through clear and addFile, and getCount, getItem and getItemId
 * all read that same vector. Each row shows an icon chosen by the entry's type and the entry's
 * name in 18-size text.
 */
package org.AlviTor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

final class FileListAdapter extends BaseAdapter {

    final OpenFileActivity activity;
    private Context context;

    /**
     * Raw Vector whose elements getFile casts to FileEntry; elementAt throws for any position
     * outside 0 to size-1.
     */
    private Vector files = new Vector();

    public FileListAdapter(OpenFileActivity openFileActivity, Context viewContext) {
        super();
        activity = openFileActivity;
        context = viewContext;
    }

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

    public final Object getItem(int position) {
        return getFile(position);
    }

    /**
     * The position doubles as the id, so an id names a different entry once the list is cleared
     * and refilled.
     */
    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View row;
        ImageView icon;
        TextView nameView;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not used, so every call inflates a new row.
        row = inflater.inflate(R.layout.listfile, null);

        icon = row.findViewById(R.id.img_pre);

        // Type 1 gets the iconpath image; any other type value, including 0, gets document.
        if (getFile(position).type == 1) {
            icon.setImageResource(R.drawable.iconpath);
        } else {
            icon.setImageResource(R.drawable.document);
        }

        nameView = row.findViewById(R.id.fm_text_01);

        nameView.setText(getFile(position).name);
        nameView.setTextSize(18);

        return row;
    }

}
