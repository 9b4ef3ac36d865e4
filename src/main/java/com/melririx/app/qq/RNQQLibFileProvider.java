/*
 * Inherits all FileProvider behaviour unchanged and adds no members of its own.
 */
package com.melririx.app.qq;

import androidx.core.content.FileProvider;

public class RNQQLibFileProvider extends FileProvider {
}
