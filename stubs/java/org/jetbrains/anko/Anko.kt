/*
 * Stand-in for the members of Anko (org.jetbrains.anko, not served here) that the settings
 * screens call: starting activities with extras and the view property/listener helpers.
 */
@file:JvmName("AnkoStandIn")

package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import java.io.Serializable

/**
 * Fills an Intent with extras by each value's runtime type for the startActivity helpers, beside
 * write-only resource properties and listener shorthands; an unsupported type throws
 * IllegalArgumentException here, where Anko throws AnkoException.
 */
fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>): Intent {
    for ((key, value) in params) {
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Char -> intent.putExtra(key, value)
            is Short -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
    return intent
}

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(fillIntentArguments(Intent(this, T::class.java), params))

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(fillIntentArguments(Intent(this, T::class.java), params), requestCode)

/**
 * Reading this throws UnsupportedOperationException in this stub, where Anko throws AnkoException.
 */
var TextView.textResource: Int
    get() = throw UnsupportedOperationException("textResource has no getter")
    set(v) = setText(v)

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource has no getter")
    set(v) = setBackgroundResource(v)

var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource has no getter")
    set(v) = setImageResource(v)

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener(l)

fun AdapterView<*>.onItemClick(l: (p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) -> Unit) =
    setOnItemClickListener(l)
