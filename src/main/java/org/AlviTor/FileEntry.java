/*
 * One row of OpenFileActivity's file list: a type code and a name.
 */
package org.AlviTor;

final class FileEntry {
    final OpenFileActivity activity;

    public int type;
    public String name;

    FileEntry(OpenFileActivity openFileActivity) {
        activity = openFileActivity;
    }
}
