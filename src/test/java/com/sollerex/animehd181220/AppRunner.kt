package com.sollerex.animehd181220

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Loads the app's own classes declared in package kotlin into the sandbox, beside the app's other classes,
 * and names the VM as a phone's (Dalvik), so that libraries take their Android paths (Retrofit answers on
 * the main thread).
 */
class AppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    companion object {
        init {
            System.setProperty("java.vm.name", "Dalvik")
        }
    }

    override fun createClassLoaderConfig(method: FrameworkMethod?): InstrumentationConfiguration {
        val b = InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
        return object : InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
            b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
            b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            override fun shouldAcquire(name: String) = super.shouldAcquire(name) ||
                name.startsWith("kotlin.") && AppRunner::class.java.classLoader.getResource(name.replace('.', '/') + ".class")?.protocol == "file"
        }
    }
}
