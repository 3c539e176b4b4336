/*
 * Stand-in for the Crashlytics kit of the Fabric crash-reporting service, which no registry
 * serves: it collects and sends no reports.
 */
package com.crashlytics.android;

public class Crashlytics {
}
