// Stand-in for Fabric Answers (cannot run here): a kit that sends nothing.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
