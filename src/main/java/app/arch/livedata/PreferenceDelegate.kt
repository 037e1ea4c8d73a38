/*
 * Maps a delegated property onto an entry of the "paperall" preference file. Each get reads the
 * entry afresh, and each set writes it with apply. The type of default chooses the getter, and the
 * type of the assigned value chooses the setter.
 */
package app.arch.livedata

import android.content.Context
import com.ralvovio.paperall.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the app's SharedPreferences under [name]; [default] until one is stored.
 */
class PreferenceDelegate<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * A getter rather than a stored field, so the file is looked up through App.CONTEXT on every
     * access.
     */
    private val prefs get() = App.CONTEXT.getSharedPreferences("paperall", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // Anything not Long or Boolean is read as a String, so a default of another type, such as
        // Int, fails the cast.
        when (default) {
            is Long -> getLong(name, default)
            is Boolean -> getBoolean(name, default)
            else -> getString(name, default as String)
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        with(prefs.edit()) {
            // Only Long, Boolean and non-null String values get through; any other value fails the
            // cast before apply runs.
            when (value) {
                is Long -> putLong(name, value)
                is Boolean -> putBoolean(name, value)
                else -> putString(name, value as String)
            }
        }.apply()
    }
}
