/*
 * An Activity subclass that declares no members and keeps all default behaviour.
 */
package com.alneto.mobile.account.tools.pdf;

import android.app.Activity;

public class HtmlViewerActivity extends Activity {
}
