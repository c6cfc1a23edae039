package com.briledor.android.library.components.activities

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the library's activities.
 */
open class BriledorActivity : AppCompatActivity()
