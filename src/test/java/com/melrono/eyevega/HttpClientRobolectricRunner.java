package com.melrono.eyevega;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * android-all carries a few old org.apache.http classes (HttpParams, HttpConnectionParams,
 * CoreConnectionPNames, conn.ssl.SSLSocketFactory, ...). Robolectric's sandbox class loader
 * prefers android-all's bytes over the test class path, so httpclient 4.5 ends up mixed with
 * Android's 2009-era copies. Not acquiring org.apache.http.* makes the sandbox delegate them to
 * the normal class loader, which finds httpcore/httpclient first (they precede android-all on
 * the Maven test class path).
 *
 * Robolectric caches sandboxes by InstrumentationConfiguration.equals(), which ignores
 * packagesToNotAcquire; the extra doNotAcquireClass (classesToNotAcquire is compared) keeps this
 * runner from silently reusing a stock-runner sandbox (or lending its own to one).
 * Simplest in a real project: run every test with this runner (one sandbox for all).
 */
public class HttpClientRobolectricRunner extends RobolectricTestRunner {
    public HttpClientRobolectricRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass("org.apache.http.params.HttpParams")
                .build();
    }
}
