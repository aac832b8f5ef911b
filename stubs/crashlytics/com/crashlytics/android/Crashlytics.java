// Stand-in for the Crashlytics kit, which no registry serves. MyApp hands it to Fabric.with; it
// reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
