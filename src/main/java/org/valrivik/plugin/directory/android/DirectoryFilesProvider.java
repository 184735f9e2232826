/*
 * FileProvider subclass that adds no behavior of its own.
 */
package org.valrivik.plugin.directory.android;

import androidx.core.content.FileProvider;

public class DirectoryFilesProvider extends FileProvider {
}
