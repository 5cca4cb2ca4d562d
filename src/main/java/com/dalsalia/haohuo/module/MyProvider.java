/*
 * Empty FileProvider subclass; as its own class it can be registered separately.
 */
package com.dalsalia.haohuo.module;

import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider {
}
