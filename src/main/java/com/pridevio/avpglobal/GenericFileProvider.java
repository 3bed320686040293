/*
 * Reuses FileProvider's behaviour unchanged under a class of the app's own.
 */
package com.pridevio.avpglobal;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
