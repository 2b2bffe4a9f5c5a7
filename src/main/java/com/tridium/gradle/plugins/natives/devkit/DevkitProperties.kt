/*
 * Loads devkit properties files into a commons-configuration PropertiesConfiguration and exposes
 * them through the Configuration interface. Values come either from one reader or from a base file
 * merged with optional override files. In those overrides, keys ending in + append, keys ending in
 * - remove values from the matching + list, and plain keys replace or clear. After loading,
 * validateAndMapDevkitKeys rejects plain keys that clash with + keys and copies each + key's
 * values onto its plain name. getDevkitProperty and resolve then read the + form of a key when it
 * exists, interpolated and without blank entries.
 */
package com.tridium.gradle.plugins.natives.devkit

import java.io.File
import java.io.Reader
import java.math.BigDecimal
import java.math.BigInteger
import java.util.Properties
import kotlin.text.Charsets
import org.apache.commons.configuration2.Configuration
import org.apache.commons.configuration2.ConfigurationDecoder
import org.apache.commons.configuration2.ImmutableConfiguration
import org.apache.commons.configuration2.PropertiesConfiguration
import org.apache.commons.configuration2.PropertiesConfigurationLayout
import org.apache.commons.configuration2.interpol.ConfigurationInterpolator
import org.apache.commons.configuration2.interpol.Lookup
import org.apache.commons.configuration2.sync.LockMode
import org.apache.commons.configuration2.sync.Synchronizer
/**
 * Instances are built only through make or copy, so every config passed in has already gone
 * through validateAndMapDevkitKeys or is a clone of one that has.
 */
class DevkitProperties private constructor(
        private val config: PropertiesConfiguration
) : Configuration by config {
    companion object {
        /**
         * Loads a single source with no override merging; the reader is closed by use even if
         * loading fails.
         */
        fun make(reader: Reader): DevkitProperties {
            val layout = PropertiesConfigurationLayout()
            val config = PropertiesConfiguration().apply {
                this.layout = layout
            }
            reader.use {
                layout.load(config, it)
            }
            // Runs after the whole source is loaded, so the validation sees every key and the +
            // keys are mapped onto their plain names only once.
            config.validateAndMapDevkitKeys()

            return DevkitProperties(config)
        }

        /**
         * Override files are applied one after another in argument order, so a later file sees the
         * changes made by an earlier one, and files that do not exist are skipped without error.
         */
        fun make(baseFile: File, vararg overrides: File): DevkitProperties {
            val layout = PropertiesConfigurationLayout()
            val config = PropertiesConfiguration().apply {
                this.layout = layout
            }

            // ISO-8859-1 is the standard encoding for Java properties files.
            baseFile.reader(Charsets.ISO_8859_1).use {
                layout.load(config, it)
            }

            // Try each override resource file to see if it exists, and if it does... Add it to the final properties
            overrides.filter { it.exists() }.forEach { overrideFile ->
                val overrideLayout = PropertiesConfigurationLayout()
                val overrideConfig = PropertiesConfiguration().apply {
                    this.layout = overrideLayout

                }
                overrideFile.reader(Charsets.ISO_8859_1).use {
                    overrideLayout.load(overrideConfig, it)
                }

                // Each key from the override is handled in exactly one branch: it subtracts,
                // appends, clears a + list, or replaces a plain value.
                overrideConfig.keys.forEach { key ->
                    /*
                     * All subtract keys (-) end with a dash. They are keys that should
                     * remove values from the base devkit.properties list
                     */
                    if (key.endsWith('-')) {
                        // For example, the override key CFLAGS- targets the base list CFLAGS+.
                        val addKey = key.dropLast(1) + '+'
                        val propertyList = config.getList(addKey)
                        val propertyListToRemove = overrideConfig.getList(key)

                        // removeAll drops every occurrence of each listed value: base CFLAGS+
                        // values -O2, -g, -g with override CFLAGS- = -g leave just -O2.
                        propertyList.removeAll(propertyListToRemove)
                        config.setProperty(addKey, propertyList)
                        /* Otherwise check for add keys */
                    } else if (key.endsWith('+')) {
                        // Appends keep the base values and add the override values after them, so
                        // base CFLAGS+=-O2 plus override CFLAGS+=-g gives -O2, -g.
                        val additionalProperties = overrideConfig.getList(key)
                        additionalProperties.forEach { property ->
                            config.addProperty(key, property)
                        }
                    }
                        /*
                         * This Else If handles allowing overrides of keys that do not end w/ a modifier (+, -)
                         * However, the base key must end w/ a + modifier (eg: CFLAGS+)
                         */
                    else if (config.containsKey(key + '+')) {
                        // An empty plain value, such as CFLAGS= in an override, removes the whole
                        // CFLAGS+ list from the base.
                        if (overrideConfig.getString(key).isNullOrEmpty()) {
                            config.clearProperty(key + '+')
                        } else {
                            // A non-empty plain value cannot replace a + list, so it fails the
                            // load instead of being applied silently.
                            throw IllegalArgumentException("Key $key must not set a value ${overrideConfig.getProperty(key)}")
                        }
                    } else {
                        // We do not want to set the override for the modifier key as is, which is why this comes after
                        config.setProperty(key, overrideConfig.getProperty(key))
                    }
                }
            }

            // Validation runs once, on the merged result, so a conflict added by an override is
            // caught here.
            config.validateAndMapDevkitKeys()

            return DevkitProperties(config)
        }
    }

    /**
     * Values come from an interpolated view, so variable references are resolved at read time. For
     * example, with CFLAGS+=-O2 and CFLAGS+=-g, getDevkitProperty("CFLAGS") returns [-O2, -g]; a
     * missing key gives an empty list.
     */
    fun getDevkitProperty(key: String): List<String> {
        return config
                .interpolatedConfiguration()
                .getList(String::class.java, asDevkitKey(key), emptyList())
                .filter { !it.isBlank() }
    }

    /**
     * Prefers the + form whenever it exists, so values appended later to "key+" are read here even
     * though the plain key was filled only at load time.
     */
    private fun asDevkitKey(key: String): String {
        return if (containsKey("$key+")) {
            "$key+"
        } else {
            key
        }
    }

    /**
     * The copy wraps a clone of the underlying configuration, not the same instance.
     */
    fun copy(): DevkitProperties = DevkitProperties(config.clone() as PropertiesConfiguration)

    /**
     * setProperty replaces every existing value of the key with this single value.
     */
    fun put(key: String, value: String) = setProperty(key, value)

    /**
     * Joins the filtered values with single spaces, for example [-O2, -g] becomes "-O2 -g"; a
     * missing key yields "".
     */
    fun resolve(key: String): String = getDevkitProperty(key).joinToString(" ")

    /**
     * This override and each one below forward straight to config, the same object the class
     * delegates to.
     */
    override fun addProperty(key: String?, value: Any?) {
        config.addProperty(key, value)
    }

    override fun clear() {
        config.clear()
    }

    override fun clearProperty(key: String?) {
        config.clearProperty(key)
    }

    override fun containsKey(key: String?): Boolean {
        return config.containsKey(key)
    }

    override fun <T : Any?> get(cls: Class<T>?, key: String?): T {
        return config.get(cls, key)
    }

    override fun <T : Any?> get(cls: Class<T>?, key: String?, defaultValue: T): T {
        return config.get(cls, key, defaultValue)
    }

    override fun getArray(cls: Class<*>?, key: String?): Any? {
        return config.getArray(cls, key)
    }

    @Deprecated("Deprecated in Java")
    override fun getArray(cls: Class<*>?, key: String?, defaultValue: Any?): Any? {
        return config.getArray(cls, key, defaultValue)
    }

    override fun getBigDecimal(key: String?): BigDecimal? {
        return config.getBigDecimal(key)
    }

    override fun getBigDecimal(key: String?, defaultValue: BigDecimal?): BigDecimal? {
        return config.getBigDecimal(key, defaultValue)
    }

    override fun getBigInteger(key: String?): BigInteger? {
        return config.getBigInteger(key)
    }

    override fun getBigInteger(key: String?, defaultValue: BigInteger?): BigInteger? {
        return config.getBigInteger(key, defaultValue)
    }

    override fun getBoolean(key: String?): Boolean {
        return config.getBoolean(key)
    }

    override fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        return config.getBoolean(key, defaultValue)
    }

    override fun getByte(key: String?): Byte {
        return config.getByte(key)
    }

    override fun getByte(key: String?, defaultValue: Byte): Byte {
        return config.getByte(key, defaultValue)
    }

    override fun <T : Any?> getCollection(cls: Class<T>?, key: String?, defaultValue: Collection<T>?): Collection<T>? {
        return config.getCollection(cls, key, defaultValue)
    }

    override fun <T : Any?> getCollection(cls: Class<T>?, key: String?, defaultValue: Collection<T>?, target: Collection<T>?): Collection<T>? {
        return config.getCollection(cls, key, defaultValue, target)
    }

    override fun getDouble(key: String?): Double {
        return config.getDouble(key)
    }

    override fun getDouble(key: String?, defaultValue: Double): Double {
        return config.getDouble(key, defaultValue)
    }

    override fun getEncodedString(key: String?): String? {
        return config.getEncodedString(key)
    }

    override fun getEncodedString(key: String?, decoder: ConfigurationDecoder?): String? {
        return config.getEncodedString(key, decoder)
    }

    override fun getFloat(key: String?): Float {
        return config.getFloat(key)
    }

    override fun getFloat(key: String?, defaultValue: Float): Float {
        return config.getFloat(key, defaultValue)
    }

    override fun getInt(key: String?): Int {
        return config.getInt(key)
    }

    override fun getInt(key: String?, defaultValue: Int): Int {
        return config.getInt(key, defaultValue)
    }

    override fun getInteger(key: String?, defaultValue: Int?): Int? {
        return config.getInteger(key, defaultValue)
    }

    override fun getInterpolator(): ConfigurationInterpolator? {
        return config.interpolator
    }

    override fun getKeys(): MutableIterator<String> {
        return config.keys
    }

    override fun getKeys(prefix: String?): MutableIterator<String> {
        return config.getKeys(prefix)
    }

    override fun <T : Any?> getList(cls: Class<T>?, key: String?): MutableList<T>? {
        return config.getList(cls, key)
    }

    override fun <T : Any?> getList(cls: Class<T>?, key: String?, defaultValue: MutableList<T>?): MutableList<T>? {
        return config.getList(cls, key, defaultValue)
    }

    override fun getList(key: String?): MutableList<Any> {
        return config.getList(key)
    }

    override fun getList(key: String?, defaultValue: MutableList<*>?): MutableList<Any>? {
        return config.getList(key, defaultValue)
    }

    override fun getLong(key: String?): Long {
        return config.getLong(key)
    }

    override fun getLong(key: String?, defaultValue: Long): Long {
        return config.getLong(key, defaultValue)
    }

    override fun getProperties(key: String?): Properties {
        return config.getProperties(key)
    }

    override fun getProperty(key: String?): Any? {
        return config.getProperty(key)
    }

    override fun getShort(key: String?): Short {
        return config.getShort(key)
    }

    override fun getShort(key: String?, defaultValue: Short): Short {
        return config.getShort(key, defaultValue)
    }

    override fun getString(key: String?): String? {
        return config.getString(key)
    }

    override fun getString(key: String?, defaultValue: String?): String? {
        return config.getString(key, defaultValue)
    }

    override fun getStringArray(key: String?): Array<String> {
        return config.getStringArray(key)
    }

    override fun getSynchronizer(): Synchronizer {
        return config.synchronizer
    }

    override fun immutableSubset(prefix: String?): ImmutableConfiguration {
        return config.immutableSubset(prefix)
    }

    override fun installInterpolator(prefixLookups: MutableMap<String, out Lookup>?, defaultLookups: MutableCollection<out Lookup>?) {
        config.installInterpolator(prefixLookups, defaultLookups)
    }

    override fun isEmpty(): Boolean {
        return config.isEmpty()
    }

    override fun lock(lockType: LockMode?) {
        config.lock(lockType)
    }

    override fun setInterpolator(interpolator: ConfigurationInterpolator?) {
        config.interpolator = interpolator
    }

    override fun setProperty(key: String?, value: Any?) {
        config.setProperty(key, value)
    }

    override fun setSynchronizer(synchronizer: Synchronizer?) {
        config.synchronizer = synchronizer
    }

    override fun size(): Int {
        return config.size()
    }

    override fun subset(prefix: String?): Configuration {
        return config.subset(prefix)
    }

    override fun unlock(lockType: LockMode?) {
        config.unlock(lockType)
    }
}

/**
 * Validates / maps the properties read by devkit such that multiple-instance keys are derived from
 * other lines ending with `+`.
 */
internal fun PropertiesConfiguration.validateAndMapDevkitKeys() {
    // Validate keys, ensuring they will not be overwritten
    val keysWithPlusSuffix = mutableSetOf<String>()
    // Every key is checked before any mapping happens, so the plain keys added in the second loop
    // cannot trip these checks during the same call.
    keys.forEach { key ->
        // Check for invalid key configurations
        if ((key.endsWith('+') && containsKey(key.substring(0, key.length - 1))) ||
                containsKey("$key+") ||
                (!key.endsWith('+') && getList(key, emptyList<Any?>()).size > 1)) {
            // This is raised when a + key and its plain name are both present, in either
            // direction, or when a plain key holds more than one value.
            throw IllegalArgumentException(
                    "Multiple-value keys can only be appended to -- remove any instances of " +
                            "$key=value and replace with $key+=value")
        }
        // Only + keys that passed the checks are collected for mapping.
        if (key.endsWith('+')) keysWithPlusSuffix.add(key)
    }
    
    // Map keys with +=value suffix
    val interpolatedConfig = interpolatedConfiguration()
    // Each + key's values are appended to its plain name, so CFLAGS+=-O2 and CFLAGS+=-g make
    // CFLAGS hold [-O2, -g].
    keysWithPlusSuffix.forEach { key ->
        val realBaseKey = key.substring(0, key.length - 1)
        // Values are read from the interpolated copy, so the plain key stores the substituted text
        // rather than the variable references.
        val values = interpolatedConfig.getList(String::class.java, key)
        values.forEach { value -> addProperty(realBaseKey, value) }
    }
}
