/*
 * Shows the about screen: the layout supplies the app name and text, and the version label is
 * built from the installed package's versionName, looked up by the app's own package name.
 */
package com.altevia.ucteuctarih

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * About screen: the app's name and text come from the layout, the version from the package.
 */
class HakkindaActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hakkinda)

        val surum = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.surum).text = "Sürüm $surum"
    }
}
