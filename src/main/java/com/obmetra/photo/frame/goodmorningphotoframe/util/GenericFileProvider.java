/*
 * Inherits all behaviour from FileProvider, adding no members of its own.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.util;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
